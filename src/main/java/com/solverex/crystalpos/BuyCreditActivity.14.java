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

public class BuyCreditActivity extends AppCompatActivity {

    /**
     * Receives the entered item as a Bundle in msg.obj when the dialog is confirmed.
     */
    static Handler mHandlerItemDetails;                              //Handle ItemDetailsDialog
    public static class ItemDetailsDialog extends myDialogFragment {
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;

        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        TextView txtErrorMsg,
                txtCountDown,
                txtShopStockQty,
                txtOrgStockQty,
                txtUserStockQty,
                txtShopStockUnit,
                txtOrgStockUnit,
                txtUserStockUnit;

        LinearLayout llShopStock, llOrgStock, llUserStock;
        ImageView imgShopStockStatus, imgOrgStockStatus, imgUserStockStatus;

        String sSelectUm="", sUnitCode="", sRowID="", sProdType="";
        View vFragDialog;

        String strBarcodeForSearch;
        boolean boolDialogOpen=false, reqLitecall=false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            getTranslateFromDbItem(vFragDialog);

            String strPDName, strPrice, strQty, strCode, strStockOrgQty, strStockShopQty, strStockUserQty, strStockOrgStatus, strStockUserStatus, strStockShopStatus, strStockUnit,strGProdType;
            boolean boolFromBuyItem = false;
            Bundle bundle = getArguments();
            if (bundle == null) {
                strBarcodeForSearch = ""; sRowID=""; strPDName = "";  strPrice = "";  strQty = "";  strCode = "";
                strStockOrgQty="";strStockShopQty="";strStockUserQty="";strStockOrgStatus="";strStockShopStatus="";strStockUserStatus="";strStockUnit="";
                strGProdType="";

            } else {
                strBarcodeForSearch = bundle.getString("barcode");
                strPDName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");
                sRowID = bundle.getString("prod_row");
                strStockOrgQty= bundle.getString("stock_org_qty");
                strStockShopQty= bundle.getString("stock_shop_qty");
                strStockUserQty= bundle.getString("stock_user_qty");
                strStockOrgStatus= bundle.getString("stock_org_status");
                strStockShopStatus= bundle.getString("stock_shop_status");
                strStockUserStatus= bundle.getString("stock_user_status");
                strStockUnit= bundle.getString("stock_unit");
                strGProdType= bundle.getString("type_prod");

                // The dialog counts as opened from a bought item only when arguments carry a
                // non-empty code; that flag later relaxes the duplicate-code check.
                boolFromBuyItem = !strCode.isEmpty();
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity= Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            // Team users cannot change the price; it keeps whatever value the arguments supplied.
            if(new dbCookies(ctx).IsTeam()) edtPrice.setEnabled(false);

            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct= (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct= (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);

            txtOrgStockQty = vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty= vFragDialog.findViewById(R.id.txtShopStockQty); txtUserStockQty= vFragDialog.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit= vFragDialog.findViewById(R.id.txtOrgStockUnit); txtShopStockUnit= vFragDialog.findViewById(R.id.txtShopStockUnit); txtUserStockUnit= vFragDialog.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus= vFragDialog.findViewById(R.id.imgQtyOrgStatus); imgUserStockStatus= vFragDialog.findViewById(R.id.imgQtyCuaccStatus);
            llOrgStock= vFragDialog.findViewById(R.id.llOrgStock); llShopStock= vFragDialog.findViewById(R.id.llShopStock); llUserStock= vFragDialog.findViewById(R.id.llUserStock);

            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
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

            // The refresh listener above reads these two views only when clicked, so they just
            // have to be assigned before the dialog is shown, not before the listener is attached.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strPDName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            txtOrgStockQty.setText(strStockOrgQty);txtShopStockQty.setText(strStockShopQty);txtUserStockQty.setText(strStockUserQty);
            txtOrgStockUnit.setText(strStockUnit);txtShopStockUnit.setText(strStockUnit);txtUserStockUnit.setText(strStockUnit);

            // Missing status extras are treated as empty so the isEmpty checks below cannot meet
            // null.
            if(strStockOrgStatus==null) strStockOrgStatus="";if(strStockShopStatus==null) strStockShopStatus="";if(strStockUserStatus==null) strStockUserStatus="";

            if(!strStockOrgStatus.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE); if(!strStockUserStatus.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE); if(!strStockShopStatus.isEmpty()) imgShopStockStatus.setVisibility(View.VISIBLE);
            if(strGProdType==null) strGProdType="";
            // Type "3" or an unknown type hides all three stock rows.
            if(strGProdType.equalsIgnoreCase("3") || strGProdType.isEmpty()) { llOrgStock.setVisibility(View.GONE); llShopStock.setVisibility(View.GONE); llUserStock.setVisibility(View.GONE); }

            new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));

            // With a barcode already known the user usually only needs to enter the price, so
            // focus goes there.
            if(strBarcodeForSearch.isEmpty()){edtBarcode.requestFocus();} //If String Barcode >> Set Focus On Price
            else {edtPrice.requestFocus();}

            dbBuyCreditTemp dbSellTemp = new dbBuyCreditTemp(ctx);
            // The row's product type is kept in sProdType and passed on when the item is saved; it
            // stays empty if the row is not found.
            Cursor cursor = dbSellTemp.getItemsByRowID(sRowID);

            if(cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                }
                cursor.close();
            }

            final boolean finalBoolFromBuyItem = boolFromBuyItem;
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();

                    dbProduct db = new dbProduct(ctx);

                    // Both start at zero so that a ParseException on either field leaves a usable
                    // Number; an unparsable quantity then stays 0 and is rejected by the "more
                    // than 0" check below.
                    Number priceFloat = 0;
                    Number qtyFloat = 0;
                    try {
                        // Parsing uses the device locale, so "1,5" is one and a half on a
                        // comma-decimal device; the parse stops at the first character it cannot
                        // read, so "12abc" yields 12.
                        priceFloat = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        qtyFloat = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The parsed Number may be a Long or a Double; going through its string turns
                    // either into a double, e.g. Long 3 becomes 3.0.
                    double dPrice = Double.parseDouble(priceFloat.toString());
                    double dQty = Double.parseDouble(qtyFloat.toString());

                    // Checks run in this order and only the first failure is reported, with focus
                    // moved to that field; nothing is written until all pass.
                    if(sCode.isEmpty()) { Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show(); edtCode.requestFocus(); }
                    else if(!finalBoolFromBuyItem && db.CheckCode(sCode)) { Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show(); edtCode.requestFocus(); }
                    else if(sName.isEmpty()){ Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show(); edtProdName.requestFocus(); }
                    else if(dQty <=0) { Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT ).show(); edtQty.requestFocus(); }
                    else if(sSelectUm.isEmpty()) { Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT ).show(); edtUnit.requestFocus(); }
                    else {
                        dbBuyCreditTemp ds = new dbBuyCreditTemp(getActivity().getApplicationContext());
                        // The temp line is always added; the product table is only updated below
                        // when a positive price was entered.
                        ds.AddPosItem(sBarcode, sName, 2, dQty, dPrice, sUnitCode, sSelectUm, null, sCode, sProdType );
                        _Global.getToday().substring(0, 10);

                        dbProduct prod = new dbProduct(getActivity().getApplicationContext());
                        if (dPrice > 0) {
                            prod.insertFromBuy(sBarcode, sCode, sUnitCode, sSelectUm, sName, dPrice, 0.0);
                        }

                        Bundle bundle_task=new Bundle();
                        bundle_task.putString("barcode", sBarcode);
                        bundle_task.putString("pdname", sName);
                        bundle_task.putString("price", sPrice);
                        bundle_task.putString("qty", sQty);
                        bundle_task.putString("unit", sSelectUm);
                        bundle_task.putString("code", sCode);
                        Message msg = new Message();

                        msg.obj = bundle_task;
                        // The caller receives the raw text of price and quantity, not the parsed
                        // doubles, so it must parse them in the same locale.
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;

                        dismiss();
                    }
                    // The product helper is closed on every path, whether validation failed or the
                    // item was saved.
                    db.close();
                }
            });

            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    boolDialogOpen = false;

                    dismiss();
                }
            });

            if(bundle != null)
            {
                // Without a barcode, look the product up by its code (type 3)
                String sCompare_Bar = (strBarcodeForSearch.isEmpty()? strCode : strBarcodeForSearch);
                // Type 0 searches by barcode, type 3 by code.
                int sBarType = (strBarcodeForSearch.isEmpty()?3: 0);

                dbProduct prod = new dbProduct(ctx);
                Cursor cursorCheckBarcodeExist = prod.getProd(sCompare_Bar, sBarType); //check if barcode already exist in product
                if (cursorCheckBarcodeExist != null) {
                    // A product already on file locks its identifying fields, leaving only price
                    // and quantity editable, and Done on quantity ends input.
                    if (cursorCheckBarcodeExist.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        strBarcodeForSearch=edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // The remote lookup is started half a second later, after the view has
                        // been returned and shown, instead of inside onCreateView.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);

                    }
                    cursorCheckBarcodeExist.close();

                } else {
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);

                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);
                }
            }


            return vFragDialog;
        }
        /**
         * Clears the flags this dialog set so later screens do not see them as still active.
         */
        @Override
        public void onDestroy(){
            super.onDestroy();
            reqLitecall=false;
            _Global.boolPageViewOnly = false;
        }

        /**
         * Applies stored translations to the dialog's views for the user's language, seeding the
         * table first when it has no rows or fewer than 15.
         */
        private void getTranslateFromDbItem(View v)
        {
            dbUserProfile dbUs = new dbUserProfile(ctx);
            String language = dbUs.getMyLanguage();

            String ACTIVITY_NAME = "POS_ITEM_DIALOG";

            dbTranslate dbTran = new dbTranslate(ctx);
            Cursor cursor = dbTran.getAllItemFromActivity(ACTIVITY_NAME, language);

            if(cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getCount();

                String r_id = "";
                String item_text = "";
                String item_type = "";

                if(count > 0) { // row already exists
                    // Fewer than 15 rows means the set is incomplete, so default entries are
                    // generated and the cursor is requery'd before use.
                    if (count < 15){
                        dbTran.genTextForPOSItemDialog(null); // add r_id entries
                        dbTran.genEmptyTextPOSItemDialog(language); // add rows with default text in selected language


                        cursor = dbTran.getAllItemFromActivity(ACTIVITY_NAME, language); // get items from db
                        cursor.moveToFirst();

                        count = cursor.getCount();
                    }

                    for (int i = 0; i < count; i++) {
                        r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        item_text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        item_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                        // Only ids that exist in the app resources are applied; unknown names
                        // return 0 and are skipped.
                        int resID = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if (resID > 0) {
                            dbTran.genView(ctx, v, resID, item_text, item_type, r_id, language, ACTIVITY_NAME, cvTextItem.getAsString(r_id));
                        }
                        cursor.moveToNext();
                    }

                } else { //insert
                    dbTran.genTextForPOSItemDialog(null); // add r_id
                    dbTran.genEmptyTextPOSItemDialog(language); // add rows with default text

                    cursor = dbTran.getAllItemFromActivity(ACTIVITY_NAME, language); // get items from db
                    if(cursor != null) {
                        cursor.moveToFirst();

                        count = cursor.getCount();
                        for (int i = 0; i < count; i++) {
                            r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                            item_text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                            item_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                            int resID = getResources().getIdentifier(r_id, "id", ctx.getPackageName());

                            if (resID > 0) {
                                dbTran.genView(ctx, v, resID, item_text, item_type, r_id, language, ACTIVITY_NAME, cvTextItem.getAsString(r_id));
                            }
                            cursor.moveToNext();
                        }
                    }
                }

                // Only the last cursor is closed here; the one replaced by the requery is not
                // referenced any more.
                cursor.close();
                dbTran.close();
            }
        }
    }
    /**
     * Default texts keyed by resource id name, passed to genView for each translated view.
     */
    static ContentValues cvTextItem;                                 //Contain All Translate String
    static Context ctx;                                              //Context Application

}
