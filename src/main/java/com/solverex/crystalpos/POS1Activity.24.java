/*
 * Shows a point-of-sale dialog where the user checks or enters one sale line: barcode, code, name,
 * unit, price, quantity and description. The line is then written into the temporary sale table.
 * The hosting code must set the static ctx, cvTextItem and mHandlerItemDetails before the dialog
 * opens, and it passes the item in as fragment arguments. On creation the dialog applies
 * translated labels, fills the fields, reads the stored sale row and looks the product up locally;
 * if the product is not found it starts RequestGProduct after a short delay. Confirming validates
 * the input, saves the line, may record the price in the product table, and posts the entered
 * texts as a Bundle to mHandlerItemDetails before closing.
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
 * ItemDetailsDialog is a static nested class, so it reaches this activity's state only through the
 * static fields below, not through the instance fields.
 */
public class POS1Activity extends AppCompatActivity  {


    /**
     * Reset to false whenever either button of the dialog closes it.
     */
    static boolean isDownload = false;
    /**
     * Context the dialog uses for database helpers, toasts and resource lookups; it must be set
     * before the dialog is shown, because onCreateView and getTranslateFromDbItem read it at once.
     */
    static Context ctx;
    boolean reqLitecall;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    ProgressBar gProdProgressBar;
    /**
     * Default texts keyed by view resource name; getTranslateFromDbItem passes the entry for each
     * translated view to genView.
     */
    static ContentValues cvTextItem;
    /**
     * Receives one Message for each confirmed item; its obj is a Bundle with the keys barcode,
     * pdname, price, qty, unit and code, plus description, all holding the raw field text.
     */
    static Handler mHandlerItemDetails;

    /**
     * Dialog for one sale line. Every argument is read as a string; with no arguments at all,
     * every field starts empty and no product search is started.
     */
    public static class ItemDetailsDialog extends myDialogFragment {


        View vFragDialog;
        String sDes;
        EditText edtProdName, edtUnit;
        EditText edtQty;
        EditText edtPrice;
        EditText edtCode;
        EditText edtDes;
        EditText edtBarcode;
        String strBarcodeForSearch;
        /**
         * sRowID names the row of the temporary sale table that is read on open and passed to
         * AddPosItem on save; sProdType is taken from that row, so it stays empty when no row
         * matches.
         */
        String sSelectUm = "", sUnitCode = "", sRowID = "", sProdType = "";
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtOrgStockQty,txtShopStockQty,txtUserStockQty;
        TextView txtOrgStockUnit,txtShopStockUnit,txtUserStockUnit;
        ImageView imgOrgStockStatus,imgUserStockStatus,imgShopStockStatus;
        LinearLayout llOrgStock,llShopStock,llUserStock;
        TextView txtCountDown;
        TextView txtErrorMsg;

        /**
         * Set when the view is created and cleared when either button closes the dialog.
         */
        boolean boolDialogOpen = false;
        boolean reqLitecall = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_promotion, container, false);
            // Translation runs on the freshly inflated view before any field is looked up or
            // filled.
            getTranslateFromDbItem(vFragDialog);

            Bundle mArgs = getArguments();
            String cdPrice = "", sQty = "", sName = "", sCode = "";
            String stock_org_qty = "", stock_shop_qty = "", stock_user_qty = "";
            String stock_org_status = "", stock_shop_status = "", stock_user_status = "";
            String stock_unit = "";
            String sTypeProd = "";
            boolean boolISCodeNotEmpty = false;
            // Without arguments the search block at the end of onCreateView is skipped, so only
            // manual refresh can start RequestGProduct.
            if (mArgs == null) {
                strBarcodeForSearch = "";
                sRowID = "";
                sTypeProd = "";
                sCode = "";
                stock_org_qty = "";
                stock_shop_qty = "";
                stock_user_qty = "";
                stock_org_status = "";
                stock_shop_status = "";
                stock_user_status = "";
                stock_unit = "";
            } else {
                strBarcodeForSearch = mArgs.getString("barcode");
                sName = mArgs.getString("pdname");
                cdPrice = mArgs.getString("price");
                sQty = mArgs.getString("qty");
                sSelectUm = mArgs.getString("unit");
                sCode = mArgs.getString("code");
                sDes = mArgs.getString("description");
                mArgs.getString("promotion");
                sRowID = mArgs.getString("prod_row");
                stock_org_qty = mArgs.getString("stock_org_qty");
                stock_shop_qty = mArgs.getString("stock_shop_qty");
                stock_user_qty = mArgs.getString("stock_user_qty");
                stock_org_status = mArgs.getString("stock_org_status");
                stock_shop_status = mArgs.getString("stock_shop_status");
                stock_user_status = mArgs.getString("stock_user_status");
                stock_unit = mArgs.getString("stock_unit");
                sTypeProd = mArgs.getString("type_prod");
                // A non-empty code marks an existing item; this later becomes isEdit, which skips
                // the duplicate-code check on save.
                if (!sCode.isEmpty()) {
                    boolISCodeNotEmpty = true;

                } else {
                    boolISCodeNotEmpty = false;
                }

            }
            getDialog().setTitle("Item details");
            // Outside taps do not close the dialog, so they cannot bypass the flag resets the
            // buttons perform.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);
            edtDes = vFragDialog.findViewById(R.id.editTextDes);
            dbCookies dbCookies = new dbCookies(ctx);

            // In team mode the price field is locked, so the price passed in is kept unchanged.
            if (dbCookies.IsTeam()) {
                edtPrice.setEnabled(false);
            }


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

            // Manual refresh takes the barcode as currently typed, shows the progress row with the
            // countdown starting at _Global.intGCM_Timeout, hides the refresh icon and starts
            // RequestGProduct. txtCountDown and txtErrorMsg are looked up just below; onCreateView
            // finishes before any click can arrive, so they are set by then.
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
            txtCountDown = vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = vFragDialog.findViewById(R.id.textErrorMsg);


            // Fields are filled before the text watchers below are attached, so these initial
            // values do not pass through them.
            edtBarcode.setText(strBarcodeForSearch);

            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sName);
            edtPrice.setText(cdPrice);
            edtQty.setText(sQty);
            edtDes.setText(sDes);

            txtOrgStockQty.setText(stock_org_qty);
            txtShopStockQty.setText(stock_shop_qty);
            txtUserStockQty.setText(stock_user_qty);

            txtOrgStockUnit.setText(stock_unit);
            txtShopStockUnit.setText(stock_unit);
            txtUserStockUnit.setText(stock_unit);

            // Missing status arguments become empty strings; any non-empty status, whatever its
            // value, just makes the matching status icon visible.
            if (stock_org_status == null)
                stock_org_status = "";
            if (stock_shop_status == null)
                stock_shop_status = "";
            if (stock_user_status == null)
                stock_user_status = "";

            if (!stock_org_status.isEmpty()) {
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if (!stock_user_status.isEmpty()) {
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }

            if (!stock_shop_status.isEmpty()) {
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            if (sTypeProd == null)
                sTypeProd = "";
            // Type "3", or a missing type, hides all three stock rows; any other type keeps them
            // showing the quantities set above.
            if (sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }
            dbProduct dbproduct = new dbProduct(getActivity());


            TextWatcher_Code textListener = new TextWatcher_Code(edtBarcode, 14, false);
            edtBarcode.addTextChangedListener(textListener);
            TextWatcher_Number textListener_cdprice = new TextWatcher_Number(edtPrice
                    , _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null);
            edtPrice.addTextChangedListener(textListener_cdprice);


            // Quantity uses the same front and decimal digit limits as price.
            TextWatcher_Number textListener_qty = new TextWatcher_Number(edtQty
                    , _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null);
            edtQty.addTextChangedListener(textListener_qty);


            // With no barcode the user starts by entering one; otherwise focus goes to the price.
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();
            dbPOSTemp dbpostemp = new dbPOSTemp(ctx);
            // Reads the stored sale row so that its product type can be kept for the save and the
            // line total shown.
            Cursor cPromotion = dbpostemp.getItemsByRowID(sRowID);
            if (cPromotion != null) {
                if (cPromotion.getCount() > 0) {
                    cPromotion.moveToFirst();
                    double item_discount = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_sum_discount_number"));

                    double price = cPromotion.getDouble(cPromotion.getColumnIndex("s_pos_item_price"));
                    double qty = cPromotion.getDouble(cPromotion.getColumnIndex("s_pos_item_qty"));
                    sProdType = cPromotion.getString(cPromotion.getColumnIndex("s_gprod_type"));
                    String sPromotionCode_Sale = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                    String sPromotionCode_Free = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_code"));
                    String sStep = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_sum_step"));

                    LinearLayout ll_promotion, ll_total, ll_free;
                    ll_promotion = vFragDialog.findViewById(R.id.llPromotion);
                    TextView tDis, tFree, tvTotal;
                    ll_total = vFragDialog.findViewById(R.id.llProCal);
                    ll_free = vFragDialog.findViewById(R.id.llFree);
                    tDis = vFragDialog.findViewById(R.id.txtDiscount);
                    tFree = vFragDialog.findViewById(R.id.txtFree);
                    tvTotal = vFragDialog.findViewById(R.id.txtTotal);

                    // For example, price 12.5 and quantity 4 give a total of 50, formatted by
                    // CsgProviderHelper.Format with 2. The promotion block is hidden whatever the
                    // row contains.
                    double dbTotal = price * qty;
                    tvTotal.setText(CsgProviderHelper.Format(2, dbTotal));

                    ll_promotion.setVisibility(View.GONE);

                }
                cPromotion.close();
            }
            dbpostemp.close();
            boolean isEdit = boolISCodeNotEmpty;
            // an item opened with a code is being edited; only a new item is checked for a duplicate code
            TextView yesBtn = vFragDialog.findViewById(R.id.textDialogButtonYes);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Barcode and name are trimmed; price, quantity, code and description are
                    // taken exactly as typed.
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();

                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    String sCode = edtCode.getText().toString();
                    String sDes = edtDes.getText().toString();

                    dbProduct dbproduct = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();

                    Number dbPrice = 0.00d;
                    Number dbQty = 0.00d;
                    // Both values are parsed with the device locale, so a comma decimal separator
                    // works where the locale uses one. They share one try block: if the price text
                    // fails to parse, the quantity is never parsed and stays 0.00, so the quantity
                    // check below rejects the entry unless an earlier check fails first.
                    try {
                        dbPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        dbQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // parse returns a Long for whole numbers and a Double otherwise; going through
                    // toString gives a double either way. For example, Long 12 becomes 12.0.
                    double dPrice = Double.parseDouble(dbPrice.toString());
                    double dQty = Double.parseDouble(dbQty.toString());
                    // Checks run in order and stop at the first failure, showing a toast and
                    // focusing that field; the dialog stays open until every check passes.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!isEdit && dbproduct.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (sPrice.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Price", Toast.LENGTH_SHORT).show();
                        edtPrice.requestFocus();
                    } else if (dQty <= 0.0d) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }

                    else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        dbPOSTemp dbpostemp = new dbPOSTemp(getActivity().getApplicationContext());
                        // Saves the line under the stored row id, with the product type read from
                        // that row when the dialog opened.
                        dbpostemp.AddPosItem(sBarcode, sProdName, 2, dQty, dPrice, sUnitCode, sSelectUm, null, sCode, sProdType, sDes, sRowID);


                        String sDate = _Global.getToday().substring(0, 10);

                        dbProduct dbproduct2 = new dbProduct(getActivity().getApplicationContext());

                        // Only a positive price is copied into the product table; a zero-price
                        // line is added to the sale without touching it.
                        if (dPrice > 0.0d) {
                            dbproduct2.insertFromSale(sBarcode, sCode, sUnitCode, sSelectUm, sProdName, dPrice, 0.0d);
                        }

                        Bundle res = new Bundle();
                        res.putString("barcode", sBarcode);
                        res.putString("pdname", sProdName);
                        res.putString("price", sPrice);
                        res.putString("qty", sQty);
                        res.putString("unit", sSelectUm);
                        res.putString("code", sCode);
                        res.putString("description", sDes);
                        // The handler gets the field texts rather than the parsed numbers, so
                        // price and qty arrive in the locale format the user typed.
                        Message m = new Message();
                        m.obj = res;
                        mHandlerItemDetails.sendMessage(m);
                        boolDialogOpen = false;
                        isDownload = false;
                        dismiss();
                    }
                    // Runs after every confirm click, whether validation passed or not.
                    dbproduct.close();
                }
            });

            TextView noBtn = vFragDialog.findViewById(R.id.textDialogButtonNo);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling saves nothing and posts no message; it just resets the flags and
                    // closes.
                    boolDialogOpen = false;
                    isDownload = false;
                    dismiss();
                }
            });

            if (mArgs != null) {
                // search by barcode (type 0) or, without a barcode, by code (type 3)
                String sBarcodeForsendToGProduct = sCode;
                // For example, with an empty barcode and code "A1" the lookup is getProd("A1", 3);
                // with barcode "885" it is getProd("885", 0).
                int searchType = 0;
                if (!strBarcodeForSearch.isEmpty()) {
                    sBarcodeForsendToGProduct = strBarcodeForSearch;
                    searchType =  0;
                } else {
                    searchType = 3;
                }
                dbProduct db_product = new dbProduct(ctx);
                Cursor cQty = db_product.getProd(sBarcodeForsendToGProduct, searchType);
                if (cQty != null) {
                    if (cQty.getCount() > 0) {
                        // known product: its identifying fields are locked
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // With the other fields locked, the keyboard action on quantity ends input
                        // instead of moving to the next field.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        //to cloud
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        // The search is posted to the main looper to start 500 ms later, after
                        // onCreateView has returned the view. The same steps run when getProd
                        // returns no cursor at all.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    cQty.close();
                } else {
                    //to cloud
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);
                }
            }
            return vFragDialog;
        }


        @Override
        public void onDestroy() {
            super.onDestroy();

            // Clears reqLitecall when the fragment is destroyed; boolDialogOpen and isDownload are
            // reset by the buttons, not here.
            reqLitecall = false;
        }

        /**
         * Applies the translated texts for POS_ITEM_DIALOG in the user's language. If that
         * language has fewer than 15 rows, or none, the texts are generated and read again before
         * use. Each row names a view by its resource name, and genView gets the default text for
         * that name from cvTextItem.
         */
        private void getTranslateFromDbItem(View v)
        {
            dbUserProfile dbUser = new dbUserProfile(ctx);
            String sUserLang =dbUser.getMyLanguage();

            dbTranslate dbTrans = new dbTranslate(ctx);
            Cursor cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sUserLang);

            if(cTrans != null)
            {
                cTrans.moveToFirst();
                int iRowCnt = cTrans.getCount();
                if(iRowCnt > 0)
                {
                    // A partial set, for example 10 rows against the threshold of 15, is
                    // regenerated and read again, and the loop then runs over the new count.
                    if(iRowCnt < 15)
                    {
                        dbTrans.genTextForPOSItemDialog(null);
                        dbTrans.genEmptyTextPOSItemDialog(sUserLang);
                        cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sUserLang);
                        cTrans.moveToFirst();
                        iRowCnt = cTrans.getCount();
                    }

                    for(int i=0; i<iRowCnt; i++)
                    {
                        String sRid = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                        String sText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                        String sType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no id has that name, so rows naming views
                        // that do not exist are skipped.
                        int rid = getResources().getIdentifier(sRid, "id", ctx.getPackageName());
                        if(rid > 0)
                        {
                            dbTrans.genView(ctx,v,rid,sText,sType,sRid,sUserLang,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRid));
                        }
                        cTrans.moveToNext();
                    }
                }else{

                    // With no rows at all the texts are generated first, and the re-read cursor is
                    // checked for null before the loop.
                    dbTrans.genTextForPOSItemDialog(null);
                    dbTrans.genEmptyTextPOSItemDialog(sUserLang);
                    cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sUserLang);
                    if(cTrans != null)
                    {
                        cTrans.moveToFirst();
                        iRowCnt = cTrans.getCount();
                        for(int i=0; i<iRowCnt; i++)
                        {
                            String sRid = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                            String sText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                            String sType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));
                            int rid = getResources().getIdentifier(sRid, "id", ctx.getPackageName());
                            if(rid > 0)
                            {
                                dbTrans.genView(ctx,v,rid,sText,sType,sRid,sUserLang,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRid));
                            }
                            cTrans.moveToNext();
                        }
                    }
                }
                // Closes the cursor last assigned and the translation helper; this happens only
                // when the first query returned a cursor.
                cTrans.close();
                dbTrans.close();
            }
        }


    }
}
