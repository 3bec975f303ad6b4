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

/*
 * Purchase activity. Holds an item details dialog that lets the user enter or look up
 * a product, validates the entry, saves it to the temporary purchase list, and loads
 * translated labels for its views.
 */
public class BUYActivity extends AppCompatActivity {

    static Context ctx;
    static ContentValues cvTextItem;
    static Handler mHandlerItemDetails;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown,txtErrorMsg;
    boolean reqLitecall = false;
    public static class ItemDetailsDialog extends com.solverex.crystalpos.myDialogFragment
    {
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct,llOrgStock,llShopStock,llUserStock;
        TextView txtCountDown,txtErrorMsg;
        ImageView  imgRefreshGProduct,imgOrgStockStatus,imgUserStockStatus,imgShopStockStatus;
        String strBarcodeForSearch;
        TextView txtOrgStockQty,txtShopStockQty,txtUserStockQty;
        TextView txtOrgStockUnit,txtShopStockUnit,txtUserStockUnit;

        EditText  edtCode,edtPrice, edtQty, edtBarcode,edtProdName,edtUnit;
        String sSelectUm = "", sUnitCode = "", sRowID = "",sProdType = "";
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        View v  = null;
        // --- create a new dialog ---

        static ItemDetailsDialog newInstance(int style, int theme,
                                          Bundle bundle) {

            ItemDetailsDialog dialog = new ItemDetailsDialog();

            iStyle = style;
            iTheme = theme;
            dialog.setArguments(bundle);

            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;
            getTranslateFromDbItem(v);
            Bundle args = getArguments();

            // get the arguments we passed to this dialog from our activity

            String strPdName = "", strPdPrice = "", strPdQty = "", strCode = "" , strTypeProd = "";
            String strStockOrgQty = "", strStockShopQty = "", strStockUserQty = "" ,strStockUnit = "";
            String strStockOrgStatusCode = "", strStockShopStatusCode = "", strStockUserStatusCode = "";

            boolean boolModeEdit = false;

            // With no arguments the dialog opens empty. The barcode search and the lookup further
            // down are both skipped.
            if(args == null){
                strBarcodeForSearch = "";
                sRowID = "";
            } else {
                strBarcodeForSearch = args.getString("barcode");
                strPdName = args.getString("pdname");
                strPdPrice = args.getString("price");
                strPdQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                strCode = args.getString("code");
                sRowID = args.getString("prod_row");
                strStockOrgQty = args.getString("stock_org_qty");
                strStockShopQty = args.getString("stock_shop_qty");
                strStockUserQty = args.getString("stock_user_qty");
                strStockOrgStatusCode = args.getString("stock_org_status");
                strStockShopStatusCode = args.getString("stock_shop_status");
                strStockUserStatusCode = args.getString("stock_user_status");
                strStockUnit = args.getString("stock_unit");
                strTypeProd = args.getString("type_prod");
                // A non-empty code marks edit mode. In edit mode the save button skips the
                // duplicate-code check, so an existing code can be saved again.
                if(!strCode.isEmpty()){
                    boolModeEdit = true;
                }else{
                    boolModeEdit = false;
                }

            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);//Dialog not close if user touch outside the dialog
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            lp.gravity = Gravity.CENTER_HORIZONTAL ;

            getDialog().getWindow().setAttributes(lp);
            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            txtOrgStockQty= (TextView) v.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty= (TextView) v.findViewById(R.id.txtShopStockQty);
            txtUserStockQty= (TextView) v.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit= (TextView) v.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit= (TextView) v.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit= (TextView) v.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus= (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus= (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);
            llOrgStock= (LinearLayout) v.findViewById(R.id.llOrgStock);
            llShopStock= (LinearLayout) v.findViewById(R.id.llShopStock);
            llUserStock= (LinearLayout) v.findViewById(R.id.llUserStock);
            // The refresh button re-reads the barcode, shows the countdown from the global
            // timeout, and clears the current item before it requests the product again.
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
                    clearItem();
                    RequestGProduct();
                }
            });
            // The refresh listener above reads these two views only when clicked, and by then they
            // are already assigned here.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strPdName);
            edtPrice.setText(strPdPrice);
            edtQty.setText(strPdQty);
            txtOrgStockQty.setText(strStockOrgQty);
            txtShopStockQty.setText(strStockShopQty);
            txtUserStockQty.setText(strStockUserQty);
            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);
            // Bundle.getString returns null for a missing key, so each status is defaulted to ""
            // before isEmpty is called.
            if(strStockOrgStatusCode == null){
                strStockOrgStatusCode = "";
            }
            if(strStockShopStatusCode == null){
                strStockShopStatusCode = "";
            }
            if(strStockUserStatusCode == null){
                strStockUserStatusCode = "";
            }
            if(!strStockOrgStatusCode.isEmpty()){
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockUserStatusCode.isEmpty()){
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockShopStatusCode.isEmpty()){
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }
            if(strTypeProd == null){
                strTypeProd = "";
            }
            // product type 3 or unknown: hide the stock rows
            if(strTypeProd.equalsIgnoreCase("3") ||  strTypeProd.isEmpty()){
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            new dbProduct(getActivity());
            // Barcode input goes through TextWatcher_Code with 14 as its numeric argument.
            TextWatcher_Code textWatcher =new TextWatcher_Code(edtBarcode, 14,false);
            edtBarcode.addTextChangedListener(textWatcher);
            // Price is limited by the global front and decimal digit counts.
            TextWatcher_Number textWatcher2 =new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null);
            edtPrice.addTextChangedListener(textWatcher2);
            TextWatcher_Number textWatcher3 =new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(),null);
            edtQty.addTextChangedListener(textWatcher3);

            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }
            // The product type is read from the temporary purchase row, if any, and later passed
            // to AddPosItem. An empty row id or no match leaves sProdType as "".
            dbBUYTemp _dbPosTemp = new dbBUYTemp(ctx);
            Cursor cursor = _dbPosTemp.getItemsByRowID(sRowID);
            if(cursor!=null){
                if(cursor.getCount() > 0){
                    cursor.moveToFirst();
                    sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                }
                cursor.close();
            }
            // A final copy is needed because the click listener below is an anonymous inner class.
            final  boolean  boolMode_Edit  = boolModeEdit;
            TextView finalDialog = (TextView) v.findViewById(R.id.textDialogButtonYes);
            finalDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sBarCode = edtBarcode.getText().toString().trim();
                    String sprodname = edtProdName.getText().toString().trim();
                    String sprice = edtPrice.getText().toString();
                    String sqty =  edtQty.getText().toString();
                    String sCode =  edtCode.getText().toString();
                    Number numPrice = 0,numQty = 0;
                    // parse input to extract number which may be non-ASCII digits:
                    dbProduct db = new dbProduct(ctx);

                    sSelectUm = edtUnit.getText().toString();

                    // Parsing uses the default locale, so its separators and digits are accepted.
                    // For example, in an English locale "1,234.5" gives 1234.5. If either parse
                    // fails, both values that have not been set yet stay 0.
                    try {
                        numPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sprice);
                        numQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sqty);
                    } catch (ParseException ex){
                        ex.printStackTrace();
                    }

                    // The parsed Number may be a Long or a Double. Its text form is turned back
                    // into a double either way, so "3" gives 3.0.
                    double qty = Double.parseDouble(numQty.toString());
                    double price = Double.parseDouble(numPrice.toString());

                    // Checks run in order and only the first failure shows a toast. The dialog
                    // stays open until every check passes.
                    if(sCode.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if(!boolMode_Edit && db.CheckCode(sCode))
                    {
                        Toast.makeText(ctx,"Duplicate code",Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }

                    else if(sprodname.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
                    }
                    else if(qty <= 0)
                    {
                        Toast.makeText(ctx,"Please Fill Qty More Than 0",Toast.LENGTH_SHORT).show();
                    }
                    else if(sSelectUm.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Unit",Toast.LENGTH_SHORT).show();
                    }
                    else{

                        dbBUYTemp _dbBUYTemp = new dbBUYTemp(getActivity().getApplicationContext());
                        // The item is saved to the temporary purchase list with type 2.
                        _dbBUYTemp.AddPosItem(sBarCode
                                , sprodname
                                , 2 // set type 2
                                , qty
                                , price
                                , sUnitCode
                                , sSelectUm
                                , null
                                , sCode
                                , sProdType
                        );

                        // The result of this call is not kept.
                        _Global.getToday().substring(0,10);


                        dbProduct _dbProduct = new dbProduct(getActivity().getApplicationContext());
                        // Only a positive price is written back to the product table. A price of
                        // 0, including one that failed to parse, is saved only to the temporary
                        // list.
                        if(price > 0){
                            _dbProduct.insertFromBuy(sBarCode,sCode,sUnitCode,sSelectUm,sprodname,price,0);
                        }

                        // The entered values go back to the activity through the static handler.
                        // prod_row is sent empty.
                        Bundle b =new Bundle();
                        b.putString("barcode", sBarCode);
                        b.putString("pdname", sprodname);
                        b.putString("price", sprice);
                        b.putString("qty", sqty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", sCode);
                        b.putString("prod_row", "");
                        Message msg =new Message();
                        msg.obj=b;
                        mHandlerItemDetails.sendMessage(msg);
                        // The flag is cleared before dismiss on both the save path and the cancel
                        // path.
                        boolDialogOpen = false;
                        dismiss();

                    }
                    db.close();
                }
            });
            TextView cancel = (TextView) v.findViewById(R.id.textDialogButtonNo);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();

                }
            });
            // With arguments, the product is looked up locally. When the barcode is empty the
            // search uses the code with mode 3 instead of the barcode with mode 0.
            if(args != null){

                String sBarCode = strBarcodeForSearch;
                int intSearchMode = 0;
                if(sBarCode.isEmpty()){
                    sBarCode = strCode;
                    intSearchMode = 3;
                }
                dbProduct dbp = new dbProduct(ctx);
                Cursor cursorItems = dbp.getProd(sBarCode,intSearchMode);
                if(cursorItems!=null){
                    if(cursorItems.getCount()>0){
                        // A local match locks barcode, code, unit and name, so only price and
                        // quantity can change.
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // Quantity becomes the last field, so the keyboard shows Done.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }else{
                        // With no local match, the searching state is shown at once and the remote
                        // request is started 500 ms later on this thread's handler.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    cursorItems.close();
                }else{
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);
                }
            }
            return v;

        }

        /**
         * This loads translated labels for the views in this dialog, using the user's language and
         * the POS_ITEM_DIALOG group.
         */
        private void getTranslateFromDbItem(View v) {
            dbUserProfile _dbUserProfile = new dbUserProfile(ctx);
            String language = _dbUserProfile.getMyLanguage();
            dbTranslate  _dbTranslate = new dbTranslate(ctx);
            Cursor cursorTranslate = _dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", language);
            if(cursorTranslate!=null){
                cursorTranslate.moveToFirst();
                String value = "", strRid = "",strTranslateType = "";
                int rid = 0,rowCount = cursorTranslate.getCount();
                if(rowCount > 0){
                    // Fewer than 15 rows is treated as an incomplete set. The texts and empty
                    // placeholders are generated and the list is read again before it is applied.
                    if(rowCount < 15){
                        _dbTranslate.genTextForPOSItemDialog(null);// add translate
                        _dbTranslate.genEmptyTextPOSItemDialog(language);// add each empty translate for check
                        //get list again
                        cursorTranslate = _dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", language);
                        cursorTranslate.moveToFirst();
                        rowCount = cursorTranslate.getCount();
                    }
                    for (int index = 0; index < rowCount; index++) {
                        strRid = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_r_id"));
                        value = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_text"));
                        strTranslateType = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 when no view id has that name, so rows for
                        // unknown ids are skipped.
                        rid = getResources().getIdentifier(strRid, "id", ctx.getPackageName());
                        if(rid > 0){
                            // The last argument is this row's default text from cvTextItem, looked
                            // up by the same resource name.
                            _dbTranslate.genView(ctx, v, rid, value, strTranslateType, strRid, language, "POS_ITEM_DIALOG",cvTextItem.getAsString(strRid));
                        }
                        cursorTranslate.moveToNext();
                    }
                }else{ // gen item for dialog then reload
                    _dbTranslate.genTextForPOSItemDialog(null);// add translate
                    _dbTranslate.genEmptyTextPOSItemDialog(language);// add each empty translate for check
                    //get list again
                    cursorTranslate = _dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", language);
                    if(cursorTranslate!=null){
                        cursorTranslate.moveToFirst();
                        rowCount = cursorTranslate.getCount();
                        for (int index = 0; index < rowCount; index++) {
                            strRid = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_r_id"));
                            value = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_text"));
                            strTranslateType = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_type"));

                            rid = getResources().getIdentifier(strRid, "id", ctx.getPackageName());
                            if(rid > 0){
                                _dbTranslate.genView(ctx, v, rid, value, strTranslateType, strRid, language, "POS_ITEM_DIALOG",cvTextItem.getAsString(strRid));
                            }
                            cursorTranslate.moveToNext();
                        }
                    }
                }
                cursorTranslate.close();
                _dbTranslate.close();
            }
        }


        @Override
        public void onDestroy() {
            super.onDestroy();

            // The request flag is cleared when the dialog is destroyed.
            reqLitecall = false;
        }
    }


}
