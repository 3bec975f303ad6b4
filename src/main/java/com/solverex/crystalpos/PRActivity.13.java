/*
 * A dialog for entering one item with barcode, name, price, quantity, unit and code. It also shows
 * three stock rows with quantities and status icons. The static context, handler and translation
 * values on PRActivity must be set before the dialog opens, because the nested dialog reads them
 * directly. onCreateView fills the fields from the arguments. It looks the product up through
 * dbProduct, either when the barcode field loses focus or when a barcode arrives with no name, and
 * otherwise starts RequestGProduct. On confirm it validates the input and writes through
 * dbPR.AddPosItem and dbProduct.insertFromBuy. It then posts the entered values to the handler and
 * dismisses.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class PRActivity extends AppCompatActivity {

    /**
     * Shared with the nested dialog, which uses it for dbProduct, dbUserProfile, dbTranslate and
     * toasts. getTranslateFromDbItem already uses it while the view is being created, so it must
     * be non-null before the dialog is shown.
     */
    static Context ctx;

    /**
     * Receives one Message after each successful confirm. Its obj is a Bundle with the keys
     * barcode, pdname, price and qty, then unit and code. This must be assigned before the confirm
     * button is pressed.
     */
    static Handler mHandlerItemDetails;

    /**
     * Looked up by the resource-id name of each translation row and passed as the last argument to
     * dbTranslate.genView. It must be non-null whenever translation rows are present.
     */
    static ContentValues cvTextItem;
    /**
     * The dialog declares fields with these same names, so code inside ItemDetailsDialog always
     * refers to its own copies, not these.
     */
    TextView txtCountDown, txtErrorMsg;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;

    boolean reqLitecall = false;

    /**
     * The whole setup happens in onCreateView. Its click and focus listeners then drive the
     * lookup, the validation and the save.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * The inflated root view is kept so that clearItem can find the fields again after
         * creation.
         */
        View v;
        /**
         * sSelectUm holds the unit text; it comes from the "unit" argument, is replaced by a
         * database hit, and is reread from edtUnit on confirm. sUnitCode starts empty and is
         * passed unchanged to AddPosItem and insertFromBuy.
         */
        String sSelectUm = "", sUnitCode = "";

        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        /**
         * Barcode that RequestGProduct is started for. It is reread from edtBarcode before every
         * such call, so each search uses what is currently typed.
         */
        String strBarcodeForSearch;

        LinearLayout llRequestGProduct, llOrgStock, llShopStock, llUserStock;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct, imgOrgStockStatus, imgUserStockStatus, imgShopStockStatus;
        TextView txtCountDown, txtErrorMsg;

        TextView txtOrgStockQty, txtShopStockQty, txtUserStockQty, txtOrgStockUnit, txtShopStockUnit, txtUserStockUnit;

        /**
         * Set true on creation and false when either dialog button is pressed.
         */
        boolean boolDialogOpen = false;
        /**
         * Reset to null before each automatic or focus-triggered request.
         */
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            // Inflated without attaching to the container; the dialog fragment attaches the
            // returned view itself.
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;

            //region assign translate text from DB
            getTranslateFromDbItem(v);
            //endregion

            Bundle args = getArguments();
            String strQty, strPrice, strCode, strName;
            boolean isEdit = false;

            String strStockOrgQty, strStockShopQty, strStockUserQty, strStockOrgStatus, strStockShopStatus, strStockUserStatus, strStockUnit, strTypeProduct;

            // No arguments means a new blank item: every field starts empty and edit mode stays
            // off.
            if (args == null) {
                strBarcodeForSearch = "";
                strName = "";
                strPrice = "";
                strQty = "";
                strCode = "";

                strStockOrgQty = "";
                strStockShopQty = "";
                strStockUserQty = "";
                strStockOrgStatus = "";
                strStockShopStatus = "";
                strStockUserStatus = "";
                strStockUnit = "";
                strTypeProduct = "";
                isEdit = false;
            } else {
                // Each value comes from the key the caller put; a missing key yields null from
                // Bundle.getString.
                strBarcodeForSearch = args.getString("barcode");
                strName = args.getString("pdname");
                strPrice = args.getString("price");
                strQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                strCode = args.getString("code");

                strStockOrgQty = args.getString("stock_org_qty");
                strStockShopQty = args.getString("stock_shop_qty");
                strStockUserQty = args.getString("stock_user_qty");
                strStockOrgStatus = args.getString("stock_org_status");
                strStockShopStatus = args.getString("stock_shop_status");
                strStockUserStatus = args.getString("stock_user_status");
                strStockUnit = args.getString("stock_unit");
                strTypeProduct = args.getString("type_prod");

                // A non-empty code marks edit mode. On confirm, edit mode skips the duplicate-code
                // check, so saving an existing code is allowed.
                if (!strCode.isEmpty()) {
                    isEdit = true;
                }
            }
            getDialog().setTitle("Item details");
            // Keeps a stray tap outside the window from closing the dialog before either button is
            // pressed.
            getDialog().setCanceledOnTouchOutside(false);
            // The dialog window's attributes are WindowManager.LayoutParams, hence the casts. The
            // size wraps the content and the window is centred horizontally; nothing changes until
            // setAttributes is called below.
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            ((WindowManager.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);

            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);

            txtOrgStockQty = (TextView) v.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView) v.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView) v.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit = (TextView) v.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView) v.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView) v.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus = (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus = (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);
            llOrgStock = (LinearLayout) v.findViewById(R.id.llOrgStock);
            llShopStock= (LinearLayout) v.findViewById(R.id.llShopStock);
            llUserStock= (LinearLayout) v.findViewById(R.id.llUserStock);

            // The refresh icon starts a fresh search with the typed barcode. It shows the progress
            // bar and a countdown starting at _Global.intGCM_Timeout, hides itself and clears the
            // item fields. txtCountDown is assigned a few lines below, before any click can
            // arrive.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    clearItem();
                    RequestGProduct();
                }
            });

            // These two views must be bound before the automatic search below, which writes to
            // them at once.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            edtBarcode.setText(strBarcodeForSearch);
            // Searches automatically only when a barcode was passed without a name. For example,
            // barcode "123" with name "" starts RequestGProduct, while barcode "123" with name
            // "Soap" just shows the passed values. Unlike the refresh button, this path does not
            // clear the fields.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (strName == null || strName.isEmpty())) {
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                imgRefreshGProduct.setVisibility(View.GONE);
                strQuestForGProduct = null;
                llRequestGProduct.setVisibility(View.VISIBLE);
                RequestGProduct();
            }
            // Copies the arguments, or the empty defaults, into the form and the stock rows; all
            // three stock rows share one unit.
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);
            txtOrgStockQty.setText(strStockOrgQty);
            txtShopStockQty.setText(strStockShopQty);
            txtUserStockQty.setText(strStockUserQty);
            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);

            // Null statuses become empty strings so that the isEmpty checks below cannot throw.
            // Any non-empty status makes its icon visible.
            if(strStockOrgStatus==null){
                strStockOrgStatus="";
            }
            if(strStockShopStatus==null){
                strStockShopStatus="";
            }
            if(strStockUserStatus==null){
                strStockUserStatus="";
            }

            if(!strStockOrgStatus.isEmpty()) {
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockUserStatus.isEmpty()) {
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockShopStatus.isEmpty()) {
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            // A missing type counts as empty, which hides the stock rows just like type "3" does.
            if(strTypeProduct==null){ strTypeProduct = ""; }

            // All three stock rows are hidden for type "3" or an empty type; every other type
            // keeps them visible.
            if(strTypeProduct.equalsIgnoreCase("3") || strTypeProduct.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            // One instance is created here and captured by the barcode focus listener for the
            // dialog's whole life.
            dbProduct dbprod = new dbProduct(getActivity());

            // The watchers are attached after the fields were filled, so the setText calls above
            // do not pass through them. Price gets the global front and decimal digit limits.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));

            // With no barcode the cursor starts on the barcode field; otherwise the user goes
            // straight to the price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            // When the barcode field loses focus with text in it, the product is first looked up
            // locally with getProd(barcode, 0). A non-null cursor fills the form and locks the
            // identity fields; otherwise a search is started.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edtBc = (EditText) view;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            Cursor cs = null;
                            String strBarcode = edtBc.getText().toString().trim();
                            cs = dbprod.getProd(strBarcode, 0);
                            // On a hit, the price is taken from the cost-price column and the
                            // quantity defaults to 1. Barcode, code, unit and name are disabled
                            // and the request panel is hidden, so only price and quantity stay
                            // editable.
                            if (cs != null) {
                                edtBarcode.setText(cs.getString(cs.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cs.getString(cs.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cs.getString(cs.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cs.getString(cs.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // This is the same busy state as the refresh button, including
                                // clearing the old values before RequestGProduct.
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (!strBarcodeForSearch.isEmpty()) {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    strQuestForGProduct = null;
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }

                }
            });

            // Copied into a final local so that the anonymous confirm listener can capture it.
            final boolean finalIsEdit = isEdit;
            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Price and quantity are parsed with the default-locale NumberFormat, so in a
                    // US locale "1,250.5" reads as 1250.5. A ParseException only prints the stack
                    // trace. If the price is "abc", parsing stops before the quantity, dbQty stays
                    // 0, and the user sees the quantity message.
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sPdname = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    double dbPrice = 0, dbQty = 0;
                    String sCode = edtCode.getText().toString();

                    dbProduct dbp = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    try {
                        Number numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        dbPrice = Double.parseDouble(numPrice.toString());
                        Number numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                        dbQty = Double.parseDouble(numQty.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The checks run in a fixed order: code present, code not already used (new
                    // items only, via CheckCode), name present, quantity above 0, unit present.
                    // The first one that fails shows a toast and keeps the dialog open.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalIsEdit && dbp.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sPdname.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (dbQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    } else {
                        // The item is written through dbPR and dbProduct, each with a fresh
                        // application context. insertFromBuy receives the parsed price and 0.0 as
                        // its last argument.
                        new dbPR(getActivity().getApplicationContext()).AddPosItem(sBarcode, sPdname, 2, dbQty, dbPrice, sUnitCode, sSelectUm, null, sCode, "");
                        _Global.getToday().substring(0, 10);
                        new dbProduct(getActivity().getApplicationContext())
                                .insertFromBuy(sBarcode, sCode, sUnitCode, sSelectUm, sPdname, dbPrice,
                                        0.0);

                        //region refresh screen;
                        Bundle temp = new Bundle();
                        temp.putString("barcode", sBarcode);
                        temp.putString("pdname", sPdname);
                        temp.putString("price", sPrice);
                        temp.putString("qty", sQty);
                        temp.putString("unit", sSelectUm);
                        temp.putString("code", sCode);

                        Message m = new Message();
                        m.obj = temp;
                        // The message is posted before dismiss, so the handler runs after this
                        // click handler returns.
                        mHandlerItemDetails.sendMessage(m);

                        //endregion
                        boolDialogOpen = false;
                        dismiss();
                    }

                    // Closed on every path, whether the input passed validation or not.
                    dbp.close();
                }
            });

            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Cancel writes nothing and posts no message.
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            //region disable editing when the product already exists
            int iPos;
            // With arguments, the product is looked up by barcode using mode 0, or by code using
            // mode 3 when the barcode is empty. If any row comes back, the identity fields are
            // locked, as after a barcode hit.
            String strBarcode;
            if (args != null) {

                strBarcode = strBarcodeForSearch;
                if (strBarcode.isEmpty()) {
                    strBarcode = strCode;
                    iPos = 3;
                } else {
                    iPos = 0;
                }

                Cursor cs = new dbProduct(ctx).getProd(strBarcode, iPos);
                if (cs != null) {
                    if (cs.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);

                        // Makes the keyboard's action key on the quantity field finish input
                        // instead of moving on, since quantity is the last editable field.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
            }

            //endregion
            return v;
        }

        /**
         * Applies translated texts to rootView for the user's language from getMyLanguage. It runs
         * before the views are bound in onCreateView. Rows for "POS_ITEM_DIALOG" are regenerated
         * and queried again when there are none or fewer than 15.
         */
        private void getTranslateFromDbItem(View rootView) {
            dbUserProfile dbp = new dbUserProfile(ctx);
            String strTransLang = dbp.getMyLanguage();

            dbTranslate dbtrans = new dbTranslate(ctx);
            Cursor cs = dbtrans.getAllItemFromActivity("POS_ITEM_DIALOG", strTransLang);

            if (cs != null) {
                cs.moveToFirst();
                int itrans_item_count = cs.getCount();
                String strTransItemRId, strTransItemText, strTransItemType;
                int intResId;
                if (itrans_item_count > 0) {
                    // For example, 10 stored rows cause regeneration and a fresh query; 15 or more
                    // are used as they are.
                    if (itrans_item_count < 15) {
                        dbtrans.genTextForPOSItemDialog(null);
                        dbtrans.genEmptyTextPOSItemDialog(strTransLang);

                        cs = dbtrans.getAllItemFromActivity("POS_ITEM_DIALOG", strTransLang);
                        cs.moveToFirst();
                        itrans_item_count = cs.getCount();
                    }

                    for (int i = 0; i < itrans_item_count; i++) {
                        strTransItemRId = cs.getString(cs.getColumnIndex("s_translate_item_r_id"));
                        strTransItemText = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                        strTransItemType = cs.getString(cs.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 when no view id has that name, so rows for
                        // unknown ids are skipped instead of reaching genView.
                        intResId = getResources().getIdentifier(strTransItemRId, "id", ctx.getPackageName());
                        if (intResId > 0) {
                            dbtrans.genView(ctx, rootView, intResId, strTransItemText, strTransItemType, strTransItemRId, strTransLang, "POS_ITEM_DIALOG", cvTextItem.getAsString(strTransItemRId));
                        }
                        cs.moveToNext();
                    }
                } else {
                    dbtrans.genTextForPOSItemDialog(null);
                    dbtrans.genEmptyTextPOSItemDialog(strTransLang);

                    cs = dbtrans.getAllItemFromActivity("POS_ITEM_DIALOG", strTransLang);
                    if (cs != null) {
                        cs.moveToFirst();
                        itrans_item_count = cs.getCount();

                        for (int i = 0; i < itrans_item_count; i++) {
                            strTransItemRId = cs.getString(cs.getColumnIndex("s_translate_item_r_id"));
                            strTransItemText = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                            strTransItemType = cs.getString(cs.getColumnIndex("s_translate_item_type"));

                            intResId = getResources().getIdentifier(strTransItemRId, "id", ctx.getPackageName());
                            if (intResId > 0) {
                                dbtrans.genView(ctx, rootView, intResId, strTransItemText, strTransItemType, strTransItemRId, strTransLang, "POS_ITEM_DIALOG", cvTextItem.getAsString(strTransItemRId));
                            }
                            cs.moveToNext();
                        }
                    }
                }
                // Only the cursor and the translation helper are closed here.
                cs.close();
                dbtrans.close();
            }

        }

        /**
         * The views are looked up again from v, then name, price, quantity and unit are emptied.
         * Barcode and code keep their text, so the value being searched stays visible.
         */
        public void clearItem() {
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }
    }
}
