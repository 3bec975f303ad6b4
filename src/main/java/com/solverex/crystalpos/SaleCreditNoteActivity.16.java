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

public class SaleCreditNoteActivity extends AppCompatActivity {

    /**
     * Dialog for entering or editing one credit-note line: barcode, code, name, price, quantity
     * and unit, plus stock shown per level.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View vFragDialog;
        EditText edtBarcode;
        EditText edtPrice;
        EditText edtQty, edtUnit;
        EditText edtProdName, edtCode;
        String sSelectUm ="", sUnitCode = "";
        double dMaxQty = 0, dMaxPrice = 0;
        String strBarcodeForSearch;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtCountDown, txtErrorMsg;

        TextView txtOrgStockQty,txtShopStockQty,txtUserStockQty,txtOrgStockUnit, txtShopStockUnit,txtUserStockUnit;
        ImageView imgOrgStockStatus,imgShopStockStatus,imgUserStockStatus;

        LinearLayout llOrgStock, llUserStock, llShopStock;

        /**
         * Set while the dialog is shown and cleared on both Yes-success and No, so other code can
         * tell whether a detail dialog is open.
         */
        boolean boolDialogOpen = false;

        boolean reqLitecall = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
            getTranslateFromDbItem(vFragDialog);

            boolean isEdit;

            String strName="";
            String strPrice="";
            String strQty="";
            String strCode = "";
            String strOrgStockQty = "";
            String strShopStockQty = "";
            String strUserStockQty = "";
            String strOrgStockStatus = "";
            String strShopStockStatus = "";
            String strUserStockStatus = "";
            String strStockUnit = "";
            String strTypeProd = "";

            Bundle bund = this.getArguments();
            if (bund == null) {
                isEdit = false;

                strBarcodeForSearch = "";
                strName = "";
                strPrice = "";
                strQty = "";
                strCode = "";

                strOrgStockQty = "";
                strShopStockQty = "";
                strUserStockQty = "";

                strOrgStockStatus = "";
                strShopStockStatus = "";
                strUserStockStatus = "";

                strStockUnit = "";
                strTypeProd = "";

            } else
            {
                // Any of these keys can be absent and come back null. The status and type strings
                // are null-guarded further down; the others go straight into views or string
                // calls.
                strBarcodeForSearch = bund.getString("barcode"); strName = bund.getString("pdname"); strPrice = bund.getString("price");
                strQty = bund.getString("qty"); sSelectUm = bund.getString("unit"); strCode = bund.getString("code");
                strOrgStockQty = bund.getString("stock_org_qty"); strShopStockQty = bund.getString("stock_shop_qty");
                strUserStockQty = bund.getString("stock_user_qty");
                strOrgStockStatus = bund.getString("stock_org_status"); strShopStockStatus = bund.getString("stock_shop_status"); strUserStockStatus = bund.getString("stock_user_status");
                strStockUnit = bund.getString("stock_unit");
                strTypeProd = bund.getString("type_prod");
                // A non-empty code marks an edit of an existing line. isEdit later suppresses the
                // duplicate-code check, so the line's own code is not rejected.
                if (!strCode.isEmpty()) {
                    dbSCNTemp dbSt = new dbSCNTemp(ctx);
                    Number priceDigit = 0;
                    try {
                        // Parsed with the device locale, so a grouped entry such as "1,234.50"
                        // becomes 1234.5. If parsing fails, priceDigit stays 0 and the lookup runs
                        // with price 0.
                        priceDigit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The temp line is looked up by barcode and code joined into one key, together
                    // with the parsed price, so an edited line matches only when all three agree
                    // with what was stored.
                    Cursor curr = dbSt.getItemsTemp(strBarcodeForSearch+strCode,Double.parseDouble(priceDigit.toString()));
                    if (curr != null) {
                        if (curr.getCount() > 0) {
                            curr.moveToFirst();
                            // These become the caps for this line. If no temp row matches, both
                            // stay 0, and the cap check in the Yes handler is skipped entirely.
                            dMaxPrice = curr.getDouble(curr.getColumnIndex("s_scn_item_amt"));
                            dMaxQty = curr.getDouble(curr.getColumnIndex("s_scn_item_qty"));
                        }
                        curr.close();
                        dbSt.close();
                    }
                    isEdit = true;
                } else {
                    isEdit = false;
                }
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);

            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            dbCookies dbCookies = new dbCookies(ctx);
            if(dbCookies.IsTeam()){
                edtPrice.setEnabled(false);
            }

            //for product search
            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);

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
            // These are assigned after the refresh listener is attached. That works only because
            // the listener reads the fields when clicked, not when created.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode); edtUnit.setText(sSelectUm);
            edtProdName.setText(strName); edtPrice.setText(strPrice); edtQty.setText(strQty);

            txtOrgStockQty.setText(strOrgStockQty);
            txtShopStockQty.setText(strShopStockQty);
            txtUserStockQty.setText(strUserStockQty);

            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);
            
            // Bundle values may be null. Mapping them to "" lets isEmpty() decide whether each
            // status icon is shown.
            strOrgStockStatus = (strOrgStockStatus == null ? "" : strOrgStockStatus);
            strShopStockStatus = (strShopStockStatus == null ? "" : strShopStockStatus);
            strUserStockStatus = (strUserStockStatus == null ? "" : strUserStockStatus);

            if (!strOrgStockStatus.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
            if (!strUserStockStatus.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
            if (!strShopStockStatus.isEmpty()) imgShopStockStatus.setVisibility(View.VISIBLE);

            strTypeProd = (strTypeProd == null ? "" : strTypeProd);
            // Stock rows are hidden when the product type is "3" or no type was passed.
            if (strTypeProd.equalsIgnoreCase("3") || strTypeProd.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            final dbProduct dbCB = new dbProduct(getActivity());

            // Barcode input goes through TextWatcher_Code with a limit of 14.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));

            // Price and quantity share the same front and decimal digit limits taken from the
            // global price settings.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
            // With no barcode there is nothing to search, so input starts at the barcode.
            // Otherwise the product is presumed known and focus goes to price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }
            TextView textView = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            final boolean finalIsEdit = isEdit;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strProdName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String strCode = edtCode.getText().toString();
                    dbProduct dbCB = new dbProduct(ctx);
                    Number priceDigit = 0;
                    Number qtyDigit = 0;
                    try {
                        priceDigit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        qtyDigit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // If either parse failed, the value is 0 here. An empty or unparseable
                    // quantity therefore fails the "more than 0" check below instead of throwing.
                    double dMoney = Double.parseDouble(priceDigit.toString());
                    double iQty = Double.parseDouble(qtyDigit.toString());

                    if (strCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalIsEdit && dbCB.CheckCode(strCode) ) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (strProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (strPrice.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Price", Toast.LENGTH_SHORT).show();
                        edtPrice.requestFocus();
                    } else if (iQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        // The caps apply only when the reference line gave a positive quantity or
                        // amount. Quantity is checked before price, and either failure keeps the
                        // dialog open.
                        if (dMaxPrice > 0 || dMaxQty > 0) {
                            if (iQty > dMaxQty) {
                                Toast.makeText(ctx, "ใส่จำนวนมากกว่าจำนวนในเอกสารอ้างอิง",
                                        Toast.LENGTH_SHORT).show();
                                edtQty.requestFocus();
                                return;
                            } else if (dMoney > dMaxPrice) {
                                Toast.makeText(ctx, "ใส่ราคามากกว่าราคาในเอกสารอ้างอิง",
                                        Toast.LENGTH_SHORT).show();
                                edtPrice.requestFocus();
                                return;
                            }
                        }
                        // The line is written to the temp table with a type argument of 2.
                        // sUnitCode is always passed as "" here because nothing in this dialog
                        // assigns it.
                        dbSCNTemp dbSCN = new dbSCNTemp(getActivity().getApplicationContext());
                        dbSCN.AddPosItem(strBarcode, strProdName, 2, iQty, dMoney, sUnitCode,
                                sSelectUm, null, strCode,"");

                        String strToday = _Global.getToday().substring(0,10);
                        dbProduct dbProduct = new dbProduct( getActivity().getApplicationContext());
                        // Only a positive price is recorded back into the product table, so
                        // zero-price lines never overwrite catalog prices.
                        if(dMoney > 0) {
                            dbProduct.insertFromSale(strBarcode, strCode, sUnitCode, sSelectUm, strProdName, dMoney, 0.00);
                        }

                        // The unparsed text of price and quantity is returned, so the receiver
                        // gets exactly what the user typed.
                        Bundle result = new Bundle();
                        result.putString("barcode", strBarcode); result.putString("pdname", strProdName);
                        result.putString("price", strPrice); result.putString("qty", strQty);
                        result.putString("unit", sSelectUm); result.putString("code",strCode);

                        // The result goes through the activity's static handler. This must run
                        // before dismiss, while the fragment still holds the values.
                        Message msg = new Message();
                        msg.obj = result;
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        ItemDetailsDialog.this.dismiss();
                    }
                    // dbCB is closed on every path, including each validation failure.
                    dbCB.close();
                }
            });

            TextView textView2 = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    ItemDetailsDialog.this.dismiss();
                }
            });

            // An automatic lookup happens only when arguments were passed. With no barcode, it
            // searches by code using type 3; otherwise it searches by barcode using type 0.
            if (bund != null) {
                int type;
                String strText;
                if (strBarcodeForSearch.isEmpty()) {
                    type = 3;
                    strText = strCode;
                } else {
                    type = 0;
                    strText = strBarcodeForSearch;
                }

                dbProduct d_partner = new dbProduct(ctx);
                Cursor curr = d_partner.getProd(strText, type);
                if (curr != null) {
                    // For a known product, identity fields are locked so only price and quantity
                    // can change, and Done on quantity closes the input flow.
                    if (curr.getCount() > 0){
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);

                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        // For an unknown product, the UI switches to searching and the remote
                        // request is sent 500 ms after the view is built.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // The delay defers RequestGProduct until after onCreateView has returned
                        // the view.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    curr.close();
                } else {
                    // A null cursor is treated the same as an empty one and also starts the remote
                    // search.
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
            // The flag is reset when the dialog is destroyed.
            reqLitecall = false;
        }

        private void getTranslateFromDbItem(View view)
        {
            dbUserProfile dbUserProfile = new dbUserProfile(ctx);
            String MyCField = dbUserProfile.getMyLanguage();
            dbTranslate dbTranslate = new dbTranslate(ctx);

            String stActivityName = "PRODUCT_ITEM_DIALOG_SCN";
            Cursor mTransItem = dbTranslate.getAllItemFromActivity(stActivityName, MyCField);
            if (mTransItem != null) {
                mTransItem.moveToFirst();
                int iAllItem = mTransItem.getCount();
                if(iAllItem > 0) {
                    // Fewer than 4 rows counts as an incomplete set. Texts are regenerated and the
                    // cursor is re-read before views are updated.
                    if(iAllItem < 4) { //regenerate incomplete translations
                        dbTranslate.genTextForSCNItemDialog(null);
                        dbTranslate.genEmptyTextSCNItemDialog(MyCField);
                        mTransItem = dbTranslate.getAllItemFromActivity(stActivityName, MyCField);
                        mTransItem.moveToFirst();
                        iAllItem = mTransItem.getCount();
                    }
                    for (int il = 0; il < iAllItem; il++) {
                        String tr_item_r_id_text = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_r_id"));
                        String tr_item_text = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_text"));
                        String tr_item_type = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 for an unknown name, so rows naming views absent
                        // from this layout are skipped.
                        int rID = getResources().getIdentifier(tr_item_r_id_text, "id", ctx.getPackageName());
                        if (rID > 0) {
                            // cvTextItem is read by view-id name, so it must be filled before this
                            // dialog is created.
                            dbTranslate.genView(ctx, view, rID, tr_item_text, tr_item_type, tr_item_r_id_text, MyCField,stActivityName,cvTextItem.getAsString(tr_item_r_id_text));
                        }
                        mTransItem.moveToNext();
                    }
                }else{
                    // With no rows at all, the default and empty texts are generated first, then
                    // applied the same way.
                    dbTranslate.genTextForSCNItemDialog(null);
                    dbTranslate.genEmptyTextSCNItemDialog(MyCField);
                    mTransItem = dbTranslate.getAllItemFromActivity(stActivityName, MyCField);
                    if(mTransItem != null){
                        mTransItem.moveToFirst();
                        iAllItem = mTransItem.getCount();
                        for (int il = 0; il < iAllItem; il++) {
                            String tr_item_r_id_text = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_r_id"));
                            String tr_item_text = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_text"));
                            String tr_item_type = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_type"));
                            int rID = getResources().getIdentifier(tr_item_r_id_text, "id", ctx.getPackageName());
                            if (rID > 0) {
                                dbTranslate.genView(ctx, view, rID, tr_item_text, tr_item_type, tr_item_r_id_text, MyCField,stActivityName,cvTextItem.getAsString(tr_item_r_id_text));
                            }
                            mTransItem.moveToNext();
                        }
                    }
                }
                // The cursor and database are closed only when the first query returned a cursor.
                mTransItem.close();
                dbTranslate.close();
            }
        }
        
    }

    /**
     * These statics are shared between the activity and the static dialog class. The dialog
     * depends on ctx, cvTextItem and mHandlerItemDetails being set before it is shown.
     */
    static Context ctx;
    static ContentValues cvTextItem;
    static Handler mHandlerItemDetails;

    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    TextView txtCountDown, txtErrorMsg;
    ImageView imgRefreshGProduct;

    boolean reqLitecall = false;


}
