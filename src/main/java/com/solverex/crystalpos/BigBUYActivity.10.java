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

public class BigBUYActivity extends AppCompatActivity {

    static Context ctx ;
    static ContentValues cvTextItem;
    static Handler mHandlerItemDetails = null;

    public static class ItemDetailsDialog extends myDialogFragment{
        View v;
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg, txtCountDown;
        ImageView imgRefreshGProduct;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit
                , edtCode;
        LinearLayout llRequestGProduct;
        String sSelectUm="",sUnitCode="";
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;

        String strBarcodeForSearch;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;
            getTranslateFromDbItem( v);

            String sProdName = "", sPrice, sQty, sCode;

            Bundle args = this.getArguments();
            boolean boolEdit = false;
            if (args == null) {
                strBarcodeForSearch = "";
                sPrice = "";
                sQty = "";
                sCode = "";
            } else {
                strBarcodeForSearch = args.getString("barcode");
                sProdName = args.getString("pdname");
                sPrice = args.getString("price");
                sQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                sCode = args.getString("code");
                if (!sCode.isEmpty())
                    boolEdit = true;
            }


            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);


            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);

            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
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

            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            if ((strBarcodeForSearch != null)&&(!(strBarcodeForSearch.isEmpty()))&&((sProdName == null)||(sProdName.isEmpty()))) {
                // No product name yet: look the barcode up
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

            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            final dbProduct dbprod = new dbProduct(getActivity());
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14 ,false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));
            if(strBarcodeForSearch.isEmpty())
            {
                edtBarcode.requestFocus();
            }
            else
            {
                edtPrice.requestFocus();
            }
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus)
                    {
                        EditText editText = (EditText) view;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            Cursor crPd = dbprod.getProd(editText.getText().toString().trim(),0);
                            if (crPd != null){
                                edtBarcode.setText(crPd.getString(crPd.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(crPd.getString(crPd.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(crPd.getString(crPd.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = crPd.getString(crPd.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);
                            }else{
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if(!strBarcodeForSearch.isEmpty()) {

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


            final boolean isEdit = boolEdit;
            TextView tvDialogYesBtn = (TextView) v.findViewById(R.id.textDialogButtonYes);
            tvDialogYesBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String tbarcode = edtBarcode.getText().toString().trim();
                    String tproname = edtProdName.getText().toString().trim();
                    String tprice = edtPrice.getText().toString();
                    String tqty = edtQty.getText().toString();
                    String tucode = edtCode.getText().toString();
                    dbProduct dbpp = new dbProduct(ctx);

                    sSelectUm = edtUnit.getText().toString();

                    Number number1 = 0, number2 = 0;
                    try {
                        number1 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(tprice);
                        number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(tqty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double dPrice, dQty;
                    dPrice = Double.parseDouble(number1.toString());
                    dQty = Double.parseDouble(number2.toString());

                    if(tucode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!isEdit && dbpp.CheckCode(tucode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if(tproname.isEmpty())
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    else if(dQty <= 0)
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    else if(sSelectUm.isEmpty())
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    else
                    {
                        dbBigBUY obj = new dbBigBUY(getActivity().getApplicationContext());
                        obj.AddPosItem(tbarcode, tproname, 2,dQty,
                                dPrice, sUnitCode, sSelectUm,null, tucode, "");

                        double dRetail = 0;
                        String sDate = _Global.getToday().substring(0, 10);
                        dbProduct dbProd = new dbProduct(getActivity().getApplicationContext());
                        dbProd.insertFromBuy(tbarcode,tucode,sUnitCode,sSelectUm,tproname,dPrice,dRetail);

                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", tbarcode);
                        bundle.putString("pdname", tproname);
                        bundle.putString("price", tprice);
                        bundle.putString("qty", tqty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", tucode);

                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerItemDetails.sendMessage(msg);

                        boolDialogOpen = false;
                        dismiss();
                    }
                    dbpp.close();

                }
            });

            TextView tvDialogNoBtn = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvDialogNoBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            if (args!=null) {
                // Look up by barcode (mode 0), or by code (mode 3) when no barcode was given
                int searchMode = 0;
                String tBarcodeInputed = strBarcodeForSearch;
                if(tBarcodeInputed.isEmpty()){
                    tBarcodeInputed = sCode;
                    searchMode = 3;
                }
                Cursor crPro = new dbProduct(ctx).getProd(tBarcodeInputed,searchMode);
                if ((crPro != null) && (crPro.getCount() > 0)) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }

            return v;
        }

        /**
         * Applies the translated texts stored in the database to the dialog's views.
         * @param view the dialog's root view
         */
        private void getTranslateFromDbItem(View view) {
            dbUserProfile dbLockScreen = new dbUserProfile(ctx);
            String language = dbLockScreen.getMyLanguage();

            dbTranslate dbtr = new dbTranslate(ctx);
            Cursor cursor1 = dbtr.getAllItemFromActivity("POS_ITEM_DIALOG",language);
            if( cursor1 != null ){
                cursor1.moveToFirst();
                int count_cursor1 = cursor1.getCount();
                if(count_cursor1 > 0) {
                    if(count_cursor1 < 15) {
                        dbtr.genTextForPOSItemDialog(null);
                        dbtr.genEmptyTextPOSItemDialog(language);
                        cursor1 = dbtr.getAllItemFromActivity("POS_ITEM_DIALOG",language);
                        cursor1.moveToFirst();
                        count_cursor1 = cursor1.getCount();
                    }
                    for (int i=0; i<count_cursor1; i++){
                        String sRId = cursor1.getString(cursor1.getColumnIndex("s_translate_item_r_id"));
                        String sTranslate = cursor1.getString(cursor1.getColumnIndex("s_translate_item_text"));
                        String sType = cursor1.getString(cursor1.getColumnIndex("s_translate_item_type"));

                        int r_id = getResources().getIdentifier(sRId, "id", ctx.getPackageName());
                        if(r_id > 0)
                            dbtr.genView(ctx,view ,r_id,sTranslate,sType,sRId,language,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRId));
                        cursor1.moveToNext();
                    }
                }
                else {
                    dbtr.genTextForPOSItemDialog(null);
                    dbtr.genEmptyTextPOSItemDialog(language);
                    cursor1 = dbtr.getAllItemFromActivity("POS_ITEM_DIALOG",language);
                    if( cursor1 != null ){
                        cursor1.moveToFirst();
                        count_cursor1 = cursor1.getCount();
                        for (int i=0; i<count_cursor1; i++){
                            String sRId = cursor1.getString(cursor1.getColumnIndex("s_translate_item_r_id"));
                            String sTranslate = cursor1.getString(cursor1.getColumnIndex("s_translate_item_text"));
                            String sType = cursor1.getString(cursor1.getColumnIndex("s_translate_item_type"));

                            int r_id = getResources().getIdentifier(sRId, "id", ctx.getPackageName());

                            if(r_id > 0)
                                dbtr.genView(ctx,view ,r_id,sTranslate,sType,sRId,language,"POS_ITEM_DIALOG",cvTextItem.getAsString(sRId));
                            cursor1.moveToNext();
                        }
                    }
                }
                cursor1.close();
                dbtr.close();
            }

        }

        public void clearItem(){
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }
    }

}//BigBuy
