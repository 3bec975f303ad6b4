/*
 * Builds and validates one deposit line item in a modal dialog and, on confirm, writes it to the
 * temporary deposit table and the product table. The activity's static ctx, cvTextItem and
 * mHandlerItemDetails must be set before the dialog is shown, because the dialog reads them
 * directly. Incoming arguments prefill the fields. The item is then looked up locally by barcode
 * or by code. If the local lookup finds nothing, the dialog shows a countdown search row and calls
 * RequestGProduct. Confirming sends the entered values as a Bundle to mHandlerItemDetails and
 * closes the dialog.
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

/**
 * Host activity that holds the static state the nested ItemDetailsDialog reads, since the static
 * nested class cannot reach the activity's instance fields.
 */
public class DepositActivity extends AppCompatActivity {

    /**
     * Shared context for database helpers, toasts and resource lookups inside the dialog; it must
     * be non-null before onCreateView runs, or the dbCookies and translation calls fail.
     */
    static Context ctx;

    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    boolean reqLitecall = false;

    /**
     * Default texts keyed by view resource name; getTranslateFromDbItem passes
     * cvTextItem.getAsString(name) to genView for each translated view.
     */
    static ContentValues cvTextItem;
    /**
     * Receives one Message per confirmed item, with a Bundle in obj holding barcode, pdname,
     * price, qty, unit and code as strings.
     */
    static Handler mHandlerItemDetails;

    /**
     * Modal item-entry dialog; its arguments decide whether it opens blank, prefilled from a known
     * product, or in search mode for an unknown one.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;

        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;

        EditText edtCode;

        TextView txtOrgStockQty;
        TextView txtShopStockQty;
        TextView txtUserStockQty;
        TextView txtOrgStockUnit;
        TextView txtShopStockUnit;
        TextView txtUserStockUnit;

        ImageView imgOrgStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgUserStockStatus;
        LinearLayout llShopStock,llOrgStock,llUserStock,llRequestGProduct;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;

        /**
         * Unit of measure shown in edtUnit; it is overwritten from the product row on a barcode
         * hit and re-read from edtUnit when the user confirms.
         */
        String sSelectUm = "";
        String sUnitCode = "";

        /**
         * Set to true when the view is built and back to false on either button, so it tracks
         * whether the dialog was closed through its own buttons.
         */
        boolean boolDialogOpen = false;
        /**
         * Barcode that RequestGProduct works from; each path that starts a search updates it first
         * from the argument or from edtBarcode.
         */
        String strBarcodeForSearch;

        /**
         * Reset to null before a search started by leaving the barcode field.
         */
        String strQuestForGProduct = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated before translation so that getTranslateFromDbItem can find and
            // relabel its children by resource id.
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);

            getTranslateFromDbItem(vFragDialog);

            String strName = "";
            String strPrice = "";
            String strQty = "";
            String strCode = "";
            String sTypeProd = "";

            String strStockOrg;
            String strStockShop;
            String strStockUser;

            String strStockOrgFlag;
            String strStockShopFlag;
            String strStockUserFlag;

            String strStockUnit;

            boolean boolEdit = false;

            // With no arguments every prefill value becomes an empty string, and the lookup block
            // at the end of onCreateView is skipped.
            Bundle bundle = getArguments();
            if(bundle == null) {
                strBarcodeForSearch = "";
                strName = "";
                strPrice = "";
                strQty = "";
                strCode = "";
                strStockOrg = "";
                strStockShop = "";
                strStockUser = "";
                strStockOrgFlag = "";
                strStockShopFlag = "";
                strStockUserFlag = "";
                strStockUnit = "";
                sTypeProd = "";
            } else {
                // Missing keys come back as null from getString; the stock flags and type are
                // null-checked later, but strCode is tested with isEmpty directly.
                strBarcodeForSearch = bundle.getString("barcode");
                strName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");

                strStockOrg = bundle.getString("stock_org_qty");
                strStockShop = bundle.getString("stock_shop_qty");
                strStockUser = bundle.getString("stock_user_qty");

                strStockOrgFlag = bundle.getString("stock_org_status");
                strStockShopFlag = bundle.getString("stock_shop_status");
                strStockUserFlag = bundle.getString("stock_user_status");

                strStockUnit = bundle.getString("stock_unit");

                sTypeProd = bundle.getString("type_prod");

                // A non-empty incoming code marks edit mode, which later skips the duplicate-code
                // check on confirm.
                if(!strCode.isEmpty()){
                    boolEdit = true;
                }
            }

            // Touching outside does not close the dialog, so it ends only through the Yes or No
            // buttons, which both clear boolDialogOpen.
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally; the attributes are
            // read, changed and written back as one object.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(layoutParams);

            // get edittext view
            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);

            // For team users, the price comes only from the prefill or the product lookup and
            // cannot be edited.
            dbCookies dbCki = new dbCookies(ctx);
            if(dbCki.IsTeam())
                edtPrice.setEnabled(false);

            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = vFragDialog.findViewById(R.id.llRequestGProduct);
            txtOrgStockQty = vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = vFragDialog.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit = vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = vFragDialog.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus = vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus = vFragDialog.findViewById(R.id.imgQtyCuaccStatus);
            llOrgStock = vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock = vFragDialog.findViewById(R.id.llShopStock);
            llUserStock = vFragDialog.findViewById(R.id.llUserStock);
            // Manual retry: takes the current barcode text, shows the spinner and a countdown
            // starting at _Global.intGCM_Timeout, hides this refresh icon, then calls
            // RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts as the timeout value printed as text, for example 30
                    // becomes "30".
                    String sCounDownSecond = String.valueOf(_Global.intGCM_Timeout).trim();
                    txtCountDown.setText(sCounDownSecond);
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    RequestGProduct();
                }
            });
            // These views are looked up after the refresh listener is attached; that works because
            // the listener reads them only when clicked, after this line has run.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            // The barcode field is filled before its TextWatcher is attached below, so the prefill
            // is not run through that watcher.
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            txtOrgStockQty.setText(strStockOrg);
            txtShopStockQty.setText(strStockShop);
            txtUserStockQty.setText(strStockUser);

            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);

            // Null flags become empty strings, so a status image appears only when a flag is
            // non-empty.
            if(strStockOrgFlag==null) strStockOrgFlag="";
            if(strStockShopFlag==null) strStockShopFlag="";
            if(strStockUserFlag==null) strStockUserFlag="";

            // Any non-empty flag value shows its image; the value itself is not inspected.
            if(strStockOrgFlag != null && !strStockOrgFlag.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
            if(strStockUserFlag != null && !strStockUserFlag.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
            if(strStockShopFlag != null && !strStockShopFlag.isEmpty()) imgShopStockStatus.setVisibility(View.VISIBLE);

            // Product type "3", a missing type or an empty type hides all three stock rows; any
            // other value, for example "1", leaves them visible.
            if (sTypeProd == null) sTypeProd = "";
            if (sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            dbProduct dbprod = new dbProduct(getActivity());
            // Input filters: the barcode watcher is given 14 as its length argument, and price and
            // quantity use the front and decimal digit counts from _Global.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // A new item starts on the barcode field; a prefilled barcode moves straight to price
            // entry.
            if(strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            // Leaving the barcode field triggers a local lookup; nothing happens while the field
            // gains focus or when it is left empty.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        EditText editText = (EditText) v;
                        String strBarCode = edtBarcode.getText().toString().trim();

                        if(!strBarCode.isEmpty()) {
                            // Scan type 0 searches by barcode, as opposed to type 3, which
                            // searches by code in the argument lookup further down.
                            Cursor crDataIn = dbprod.getProd(strBarCode,0);
                            if(crDataIn != null) {
                                edtBarcode.setText(crDataIn.getString(crDataIn.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(crDataIn.getString(crDataIn.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(crDataIn.getString(crDataIn.getColumnIndex("s_gprod_price")));
                                sSelectUm = crDataIn.getString(crDataIn.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                // A local hit sets the quantity to 1 and keeps price and quantity
                                // editable, so only the amounts are left to enter.
                                edtQty.setText("1");

                                // Locks the identity fields so the saved code, barcode, unit and
                                // name match the product row.
                                edtCode.setEnabled(false);
                                edtBarcode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // On a local miss the typed barcode becomes the search key, the
                                // form is reset through clearItem, and a search is started.
                                strBarcodeForSearch = strBarCode;
                                if (!strBarcodeForSearch.isEmpty() ) {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    String sCounDownSecond = String.valueOf(_Global.intGCM_Timeout).trim();
                                    txtCountDown.setText(sCounDownSecond);
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    // Cleared before each search started from the barcode field.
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

            // Copied to an effectively final local so the Yes listener can read it.
            boolean finalBoolEdit = boolEdit;
            TextView txtDialogBtnYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogBtnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    String strBarCode = edtBarcode.getText().toString().trim();
                    String strName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String strCode = edtCode.getText().toString();

                    dbProduct dbPrd = new dbProduct(ctx);
                    // The unit is re-read from the field, so a manual entry overrides any value
                    // set earlier by a lookup.
                    sSelectUm = edtUnit.getText().toString();

                    // Both values start at 0 and are parsed in the device locale. If the price
                    // fails to parse, the quantity is never parsed and stays 0, so the quantity
                    // check below rejects the entry.
                    Number nmPrice = 0;
                    Number nmQty =0;
                    try {
                        nmPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        nmQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Number is turned to double through its string form; for example a parsed
                    // 12.5 gives "12.5", which becomes 12.5.
                    double dbPrice = Double.parseDouble(nmPrice.toString());
                    double dbQty = Double.parseDouble(nmQty.toString());

                    // Checks run in a fixed order: code, duplicate code (new items only), name,
                    // quantity above 0, then unit. Only the first failure is reported, and the
                    // price is not checked here, so 0 is accepted.
                    if(strCode.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalBoolEdit && dbPrd.CheckCode(strCode)){
                        Toast.makeText(ctx,"Duplicate code",Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (strName.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (dbQty <= 0){
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        // The temporary deposit row is written first with type 2 and the sUnitCode
                        // field, then the product table is updated with the same barcode, code,
                        // unit, name and price.
                        dbDepositTemp dbDepT = new dbDepositTemp(getActivity().getApplicationContext());
                        dbDepT.AddPosItem(strBarCode, strName, 2, dbQty, dbPrice, sUnitCode, sSelectUm, null,strCode,"");

                        _Global.getToday().substring(0,10);
                        dbProduct dbPdt = new dbProduct(getActivity().getApplicationContext());
                        dbPdt.insertFromSale(strBarCode, strCode,sUnitCode,sSelectUm,strName,dbPrice,0.0);

                        bundle.putString("barcode", strBarCode);
                        bundle.putString("pdname", strName);
                        bundle.putString("price", strPrice);
                        bundle.putString("qty", strQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", strCode);

                        // The Message is sent only after both inserts, so the handler sees data
                        // that is already stored; the dialog is then closed.
                        Message msg = new Message();
                        msg.obj = bundle;
                        //handler to refresh data here
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // Runs on every click, whether validation failed or the item was saved.
                    dbPrd.close();
                }
            });

            TextView txtDialogBtnNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogBtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving and without notifying mHandlerItemDetails.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // An existing comment notes code versus barcode lookup. For example, arguments with
            // code "A1" and an empty barcode search type 3 for "A1", while barcode "885" searches
            // type 0 for "885".
            if(bundle != null) {
                // look up by code (type 3) unless a barcode is given
                String strRowID = strCode;
                int dbScanType = 3;
                if(!strBarcodeForSearch.isEmpty()) {
                    dbScanType = 0;
                    strRowID = strBarcodeForSearch;
                }
                dbProduct dbPdt = new dbProduct(ctx);
                Cursor crDataIn = dbPdt.getProd(strRowID, dbScanType);

                // A null cursor and an empty cursor both lead to the same delayed remote search.
                if(crDataIn != null) {
                    // A known product locks its identity fields and makes the quantity field's
                    // keyboard action Done, leaving only price and quantity to change.
                    if(crDataIn.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        // Unknown product: the search UI is shown at once, and RequestGProduct
                        // runs 500 ms later on this thread's looper, after onCreateView has
                        // returned the view.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        String sCounDownSecond = String.valueOf(_Global.intGCM_Timeout).trim();
                        txtCountDown.setText(sCounDownSecond);
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        };
                        handler.postDelayed(r, 500);
                    }
                    // The cursor is closed only on this non-null path.
                    crDataIn.close();
                } else {
                    // Same search setup as the empty-cursor case, used when getProd returns null.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    String sCounDownSecond = String.valueOf(_Global.intGCM_Timeout).trim();
                    txtCountDown.setText(sCounDownSecond);
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            }
            return vFragDialog;
        }

        /**
         * This dialog's own flag, cleared in onDestroy; the activity's field of the same name is a
         * separate instance field that this static nested class cannot reach.
         */
        boolean reqLitecall = false;

        /**
         * Resets reqLitecall when the fragment is destroyed.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        /**
         * Relabels the dialog's views from the POS_ITEM_DIALOG translation rows for the user's
         * language, generating the rows first when they are missing.
         */
        private void getTranslateFromDbItem(View vFrgDialog) {
            dbUserProfile dbUP = new dbUserProfile(ctx);
            String sLanguage = dbUP.getMyLanguage();

            dbTranslate dbtT = new dbTranslate(ctx);
            // A null cursor skips translation entirely and leaves the layout's own texts.
            Cursor cTranslate = dbtT.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
            if(cTranslate != null) {
                cTranslate.moveToFirst();
                int nRow = cTranslate.getCount();
                if(nRow > 0) {
                    // Fewer than 15 rows counts as incomplete: the rows are regenerated and
                    // queried again, so 10 stored rows trigger a rebuild, while 15 or more are
                    // used as they are.
                    if (nRow < 15) {
                        dbtT.genTextForPOSItemDialog(null);
                        dbtT.genEmptyTextPOSItemDialog(sLanguage);
                        cTranslate = dbtT.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                        cTranslate.moveToFirst();
                        nRow = cTranslate.getCount();
                    }

                    // Each row names a view by resource name, gives the text and type, and the
                    // cursor is advanced once per row.
                    for (int i = 0; i < nRow; i++) {
                        String sStringR = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sValue = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String sType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 for a name with no matching id in this package,
                        // so such rows are skipped rather than applied.
                        int nStringResId = getResources().getIdentifier(sStringR, "id", ctx.getPackageName());
                        if (nStringResId > 0) {
                            dbtT.genView(ctx, vFrgDialog, nStringResId, sValue, sType, sStringR, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sStringR));
                        }
                        cTranslate.moveToNext();
                    }
                } else {
                    // No rows at all: the texts are generated and queried again, then applied with
                    // the same per-row loop as above.
                    dbtT.genTextForPOSItemDialog(null);
                    dbtT.genEmptyTextPOSItemDialog(sLanguage);
                    cTranslate = dbtT.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                    if (cTranslate != null) {
                        cTranslate.moveToFirst();
                        nRow = cTranslate.getCount();
                        for (int i = 0; i < nRow; i++) {
                            String sStringR = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                            String sValue = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                            String sType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));

                            int nStringResId = getResources().getIdentifier(sStringR, "id", ctx.getPackageName());
                            if (nStringResId > 0) {
                                dbtT.genView(ctx, vFrgDialog, nStringResId, sValue, sType, sStringR, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sStringR));
                            }
                            cTranslate.moveToNext();
                        }
                    }
                }
                // Closes the cursor and helper after either branch; this runs only when the first
                // query returned a cursor.
                cTranslate.close();
                dbtT.close();
            }
        }
    }
}
