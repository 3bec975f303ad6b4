/*
 * Shows a modal item dialog for the quick-sale screen. It fills barcode, name, price, quantity,
 * unit, code and three stock rows from the arguments Bundle, checks the user's edits, and on
 * confirm writes the item to dbQSTemp and dbProduct before passing the typed values back through a
 * Message. The dialog reads three static fields of the outer activity without null checks, so ctx,
 * cvTextItem and mHandlerItemDetails must hold live values before it is shown. When the product is
 * not found locally, the dialog switches to a searching state and calls RequestGProduct, and a
 * refresh icon repeats that search. Translated texts are applied right after inflation, before the
 * fields are filled.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;

public class QSActivity extends AppCompatActivity {

    /**
     * Context used for every database helper and Toast in the dialog; it is static, so all dialog
     * instances share it.
     */
    static Context ctx;
    /**
     * Default texts keyed by view-id name; getTranslateFromDbItem passes
     * cvTextItem.getAsString(sID) to genView for each translated view.
     */
    static ContentValues cvTextItem;
    /**
     * Receives the confirmed item: the Yes button sends a Message whose obj is a Bundle holding
     * barcode, pdname, price, qty, unit and code as the strings the user typed.
     */
    static Handler mHandlerItemDetails;

    /**
     * Created through newInstance; the arguments Bundle carries the strings to prefill, and the
     * result leaves only through mHandlerItemDetails.
     */
    public static class ItemDetailsDialog extends myDialogFragment{
        View vFragDialog;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit,edtCode;
        /**
         * Unit text: seeded from the "unit" argument, then replaced with the unit field's text on
         * each Yes click.
         */
        String sSelectUm = "";
        /**
         * Passed as the unit code to AddPosItem and insertFromSale; nothing in this class assigns
         * it, so it keeps its initial value unless other code in the package sets it.
         */
        String sUnitCode = "";
        /**
         * Set true when the view is built and false just before a successful Yes or a No dismisses
         * the dialog.
         */
        boolean boolDialogOpen = false;
        /**
         * Barcode used for the local lookup and for RequestGProduct; it is re-read from the
         * barcode field before each search, so edits made by the user are what gets searched.
         */
        String strBarcodeForSearch;
        String strQuestForGProduct = null;
        TextView txtCountDown,txtErrorMsg;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        boolean reqLitecall = false;
        TextView txtOrgStockQty,
                txtShopStockQty,
                txtUserStockQty;
        TextView txtOrgStockUnit,
                txtShopStockUnit,
                txtUserStockUnit;
        LinearLayout llOrgStock,
                llShopStock,
                llUserStock;
        ImageView imgOrgStockStatus,
                imgShopStockStatus,
                imgUserStockStatus;

        /**
         * iStyle and iTheme are assigned through the class name, so they are static and each call
         * changes them for every ItemDetailsDialog, not just the returned one; only the Bundle is
         * per instance.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            ItemDetailsDialog newFragment = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            newFragment.setArguments(bundle);
            return newFragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            Bundle bData = null;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Translation runs on the freshly inflated view, so the argument values set further
            // down are written after any translated text and are not replaced by it.
            getTranslateFromDbItem(vFragDialog);
            bData = getArguments();
            // Bundle.getString returns null for a missing key, so any of these can become null;
            // the status strings and type_prod are set to "" below, while the rest go straight to
            // setText.
            String pdname = "",
                    price = "",
                    qty = "",
                    unit = "",
                    code = "",
                    stock_org_qty = "",
                    stock_shop_qty = "",
                    stock_user_qty = "",
                    stock_org_status = "",
                    stock_shop_status = "",
                    stock_user_status = "",
                    stock_unit = "";
            boolean add_new = false;
            String type_prod = "";
            if (bData == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = bData.getString("barcode");
                pdname = bData.getString("pdname");
                price = bData.getString("price");
                qty = bData.getString("qty");
                sSelectUm = bData.getString("unit");
                code = bData.getString("code");

                stock_org_qty = bData.getString("stock_org_qty");
                stock_shop_qty = bData.getString("stock_shop_qty");
                stock_user_qty = bData.getString("stock_user_qty");

                stock_org_status = bData.getString("stock_org_status");
                stock_shop_status = bData.getString("stock_shop_status");
                stock_user_status = bData.getString("stock_user_status");

                stock_unit = bData.getString("stock_unit");
                type_prod = bData.getString("type_prod");

                // A non-empty code marks an existing item: add_new becomes isEdit, which skips the
                // duplicate-code check on Yes. Example: code "A01" in the arguments means
                // dbP.CheckCode("A01") is never called when confirming.
                if(!code.isEmpty())
                {
                    add_new = true;
                }
            }
            getDialog().setTitle("Item details");
            // Tapping outside does not close the dialog, so it is normally closed through the Yes
            // and No handlers, which also clear boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally; the attributes are
            // read, changed and written back with setAttributes.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            txtOrgStockQty = (TextView) vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView) vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView) vFragDialog.findViewById(R.id.txtUserStockQty);

            txtOrgStockUnit = (TextView) vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView) vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView) vFragDialog.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = (LinearLayout) vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock = (LinearLayout) vFragDialog.findViewById(R.id.llShopStock);
            llUserStock = (LinearLayout) vFragDialog.findViewById(R.id.llUserStock);

            dbCookies dbc = new dbCookies(ctx);
            // When IsTeam reports true, the price field is read-only, so the price given in the
            // arguments is the one that gets saved.
            if(dbc.IsTeam()) {
                edtPrice.setEnabled(false);
            }
            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            // Manual retry: reads the current barcode, shows the progress bar and a countdown
            // starting at _Global.intGCM_Timeout, hides the refresh icon and calls
            // RequestGProduct. txtCountDown and txtErrorMsg are looked up a few lines later, which
            // works because a click can only arrive after onCreateView has returned.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    RequestGProduct();
                }
            });
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdname);
            edtPrice.setText(price);
            edtQty.setText(qty);

            //-------------stock
            txtOrgStockQty.setText(stock_org_qty);
            txtShopStockQty.setText(stock_shop_qty);
            txtUserStockQty.setText(stock_user_qty);

            txtOrgStockUnit.setText(stock_unit);
            txtShopStockUnit.setText(stock_unit);
            txtUserStockUnit.setText(stock_unit);

            // A status icon is shown only for a non-empty status, so null is mapped to "" first to
            // keep isEmpty from failing.
            if(stock_org_status==null)
                stock_org_status = "";

            if(stock_shop_status==null)
                stock_shop_status = "";

            if(stock_user_status==null)
                stock_user_status = "";

            if(!stock_org_status.isEmpty())
                imgOrgStockStatus.setVisibility(View.VISIBLE);

            if(!stock_user_status.isEmpty())
                imgUserStockStatus.setVisibility(View.VISIBLE);

            if(!stock_shop_status.isEmpty())
                imgShopStockStatus.setVisibility(View.VISIBLE);

            if(type_prod==null)
                type_prod = "";

            // Type "3", a missing type and an empty type all hide the three stock rows; any other
            // value leaves them as laid out.
            if(type_prod.equalsIgnoreCase("3") || type_prod.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }
            //------------end stock

            new dbProduct(getActivity());
            // Price and quantity share the same digit limits, both taken from _Global's price
            // settings.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            // With no barcode this is a fresh entry, so focus goes to the barcode; otherwise it
            // starts at the price.
            if(strBarcodeForSearch.isEmpty())
            {
                edtBarcode.requestFocus();
            }
            else
            {
                edtPrice.requestFocus();
            }
            final boolean isEdit = add_new;
            TextView txtDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this handler, code is the barcode text and pdcode is the product code,
                    // matching the "barcode" and "code" keys of the Bundle sent below.
                    String code = edtBarcode.getText().toString().trim();
                    String pdname = edtProdName.getText().toString().trim();
                    String price = edtPrice.getText().toString();
                    String qty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String pdcode = edtCode.getText().toString();

                    Number MPrice = 0, MQty = 0;
                    dbProduct dbP = new dbProduct(ctx);

                    // Parsing follows the device locale, so "1,5" is 1.5 where the comma is the
                    // decimal mark. NumberFormat.parse reads the longest valid prefix, so "12abc"
                    // gives 12. Text with no leading number throws, the exception is only printed,
                    // and the values stay 0. Example: an empty price throws before qty is parsed,
                    // so dqty stays 0 and the quantity check rejects the entry.
                    try {
                        MPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(price);
                        MQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Converts the parsed Number through its string form, e.g. a Long 3 becomes
                    // "3" and then 3.0.
                    double dprice = Double.parseDouble(MPrice.toString());
                    double dqty = Double.parseDouble(MQty.toString());


                    // Checks run in a fixed order and stop at the first failure, focusing the
                    // field at fault: product code, duplicate code (new items only), name,
                    // quantity above zero, then unit. Price and barcode are not checked, so a zero
                    // price or an empty barcode is accepted.
                    if(pdcode.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if(!isEdit && dbP.CheckCode(pdcode))
                    {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if(pdname.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    }
                    else if(dqty <= 0)
                    {
                        Toast.makeText(ctx,"Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }
                    else if(sSelectUm.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        // On success the item is added to the quick-sale temp table and saved to
                        // dbProduct through insertFromSale. The entered strings are then handed to
                        // mHandlerItemDetails, and the Message carries price and qty as typed, not
                        // the parsed dprice and dqty.
                        dbQSTemp dbTmp = new dbQSTemp(getActivity().getApplicationContext());
                        dbTmp.AddPosItem(code, pdname, 2, dqty, dprice, sUnitCode, sSelectUm, null, pdcode, "");
                        String dExpdate = _Global.getToday().substring(0, 10);
                        new dbProduct(getActivity().getApplicationContext()).insertFromSale(code, pdcode, sUnitCode, sSelectUm, pdname, dprice, 0d);
                        Bundle bData = new Bundle();
                        bData.putString("barcode", code);
                        bData.putString("pdname", pdname);
                        bData.putString("price", price);
                        bData.putString("qty", qty);
                        bData.putString("unit", sSelectUm);
                        bData.putString("code", pdcode);
                        Message m = new Message();
                        m.obj = bData;
                        mHandlerItemDetails.sendMessage(m);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // Runs after every branch, so this helper is closed whether validation failed
                    // or the item was saved.
                    dbP.close();
                }
            });

            TextView txtDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel saves nothing and sends no Message.
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            // With arguments present, the item is looked up locally: by barcode with type 0, or by
            // product code with type 3 when the barcode is empty. Example: barcode "" and code
            // "A01" lead to getProd("A01", 3).
            if(bData != null) {
                int intType = 0;
                String sTmp = strBarcodeForSearch;
                if (strBarcodeForSearch.isEmpty()) {
                    intType = 3;
                    sTmp = code;
                }
                dbProduct db2 = new dbProduct(ctx);
                Cursor cProd = db2.getProd(sTmp, intType);
                if (cProd != null) {
                    // A local match locks barcode, code, unit and name, leaving price and quantity
                    // editable; price also stays locked under IsTeam.
                    if (cProd.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                    }
                    else
                    {
                        // No local match gives the same searching state as the refresh icon.
                        // RequestGProduct is posted to this thread's Looper 500 ms later, so it
                        // runs after onCreateView has returned the view.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();

                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // product not found locally: ask for it after a short delay
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    cProd.close();
                }
                else
                {
                    // A null cursor is treated like an empty one and starts the same delayed
                    // search.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);

                }
            }
            return vFragDialog;
        }
        /**
         * Resets reqLitecall when the fragment is destroyed.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall=false;
        }
        /**
         * Loads every translation row for POS_ITEM_DIALOG in the user's language and applies each
         * row to the view whose id name matches s_translate_item_r_id. Rows whose name is not an
         * id resource get 0 from getIdentifier and are skipped.
         */
        private void getTranslateFromDbItem(View view) {
            dbUserProfile db = new dbUserProfile(ctx);
            String sLang = db.getMyLanguage();
            dbTranslate dbT = new dbTranslate(ctx);
            String sActivityName = "POS_ITEM_DIALOG";
            Cursor cAll = dbT.getAllItemFromActivity(sActivityName, sLang);
            if (cAll != null) {
                cAll.moveToFirst();
                int iCountItem = cAll.getCount();
                if(iCountItem>0) {
                    // Fewer than 15 rows is treated as an incomplete set: the rows are generated,
                    // the query is run again, and the loop below works on the refreshed cursor and
                    // count.
                    if (iCountItem < 15) {//มีไม่ครบ 15
                        dbT.genTextForPOSItemDialog(null);
                        dbT.genEmptyTextPOSItemDialog(sLang);
                        cAll = dbT.getAllItemFromActivity(sActivityName, sLang);
                        cAll.moveToFirst();
                        iCountItem = cAll.getCount();
                    }
                    // The cursor was already moved to its first row; each pass reads one row and
                    // then advances.
                    for (int i = 0; i < iCountItem; i++) {
                        String sID = cAll.getString(cAll.getColumnIndex("s_translate_item_r_id"));
                        String sTextEx = cAll.getString(cAll.getColumnIndex("s_translate_item_text"));
                        String sType = cAll.getString(cAll.getColumnIndex("s_translate_item_type"));
                        int resID = this.getResources().getIdentifier(sID, "id", ctx.getPackageName());
                        if(resID>0) {
                            dbT.genView(ctx, view, resID, sTextEx, sType, sID, sLang, sActivityName, cvTextItem.getAsString(sID));
                        }
                        cAll.moveToNext();
                    }//ENd For
                }else{ //ยังไม่เคยมี
                    // No rows at all: the rows are generated the same way and the new set is
                    // applied with the same per-row logic.
                    dbT.genTextForPOSItemDialog(null);
                    dbT.genEmptyTextPOSItemDialog(sLang);
                    cAll = dbT.getAllItemFromActivity(sActivityName, sLang);
                    if (cAll != null) {
                        cAll.moveToFirst();
                        iCountItem = cAll.getCount();
                        for (int i = 0; i < iCountItem; i++) {
                            String sID = cAll.getString(cAll.getColumnIndex("s_translate_item_r_id"));
                            String sTextEx = cAll.getString(cAll.getColumnIndex("s_translate_item_text"));
                            String sType = cAll.getString(cAll.getColumnIndex("s_translate_item_type"));
                            int resID = this.getResources().getIdentifier(sID, "id", ctx.getPackageName());
                            if (resID > 0) {
                                dbT.genView(ctx, view, resID, sTextEx, sType, sID, sLang, sActivityName, cvTextItem.getAsString(sID));
                            }
                            cAll.moveToNext();
                        }//ENd For
                    }
                }//end else
                cAll.close();
                dbT.close();
            }
        }
    }


}
