package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyCreditActivity extends AppCompatActivity{
    static Context ctx;
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerInvList;

    double dSumQty = 0, dTotalPaidAmt = 0,
            dVATRate = 7, dTotalWht = 0, dTotalNet = 0,
            dDepositBalance = 0, dDepVatRate = 0, dDiscountNumber = 0, dDiscountPercent = 0,
            dWhtNumber = 0, dWhtPercent = 3;
    ImageView image1;
    int iMemRowCount = 0;
    boolean boolInclude = true, isEditDiscount, isEditWht, isRefresh;
    ArrayList< byte[] > img = new ArrayList< byte[] >(); int maxImage = 3 ;
    boolean[] boolChangeImg;
    int DEPOSIT_LIST = 15;
    String gidReferenceNew;
    boolean isSave;
    boolean boolInVat;


    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }
    private void TimerRefresh(){
        if(!isRefresh){
            _gb.lastBarcode = "";
            isRefresh = true;
            // isRefresh makes sure the timer is posted only once even though onStart runs again
            // after each return to this screen; lastBarcode is cleared so a scan left over from
            // before is not taken as new.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }
    final Handler timerHandler;
    Runnable timerRunnable;
    private void SetNewItem(String strCode ) {

        if(CrystalPosConstants.isBarcodeFormat(strCode,getApplicationContext()) == 1){
            dbProduct dbHelper = new dbProduct(this);
            Cursor crw = dbHelper.getProdDetail(strCode,"Barcode");
            if (crw != null && crw.moveToFirst()) {

                //pick product for purchase
                String strProdForPuch = crw.getString(crw.getColumnIndex("s_prod_for_purch"));
                // Only products whose s_prod_for_purch is "1" may be added; a null value here
                // throws.
                if(!strProdForPuch.equalsIgnoreCase("1")){
                    Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ",Toast.LENGTH_LONG).show();
                }else{
                    //Product ที่มีอยู่ใน database
                    double dUnitPrice = crw.getDouble(crw.getColumnIndex("s_gprod_cost_price"));
                    String strProdCode = crw.getString(crw.getColumnIndex("s_gprod_code"));
                    String strProdName = crw.getString(crw.getColumnIndex("s_gprod_name"));
                    String strUnitCode = crw.getString(crw.getColumnIndex("s_gprod_unitm"));
                    double dQty = 1;
                    addItems(strCode,strProdName,dQty,dUnitPrice,strProdCode,
                            crw.getString(crw.getColumnIndex("s_gprod_type")));
                }
            } else {

                //Product ที่ไม่มีอยู่ใน database
                String strProdCode = strCode;
                String strProdName = strCode;
                String strUnitCode = "";
                double dUnitPrice = 0;
                double dQty = 1;

                Bundle mBundle = new Bundle();
                mBundle.putString("barcode", strCode);
                mBundle.putString("pdname", strProdName);
                mBundle.putString("price", CsgProviderHelper.Format(2,dUnitPrice));
                mBundle.putString("qty", CsgProviderHelper.Format(2,dQty));
                mBundle.putString("unit", strUnitCode);
                mBundle.putString("code", strProdCode);
                mBundle.putString("prod_row", "");

                //Add items
                dbBuyCreditTemp dbTemp = new dbBuyCreditTemp(this);
                // The current row count of the temp table is passed so the new unknown item is
                // placed after the existing rows.
                int row = dbTemp.getPosItemRowCount();
                GetItemDetails(row,mBundle);
            }

        }//isBarcodeFormat
        Toast.makeText(this, strCode, Toast.LENGTH_LONG).show();
        ((EditText) findViewById(R.id.editMoney)).clearFocus();

    }//SetNewItem

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and removing the pending runnable stops the timer from running after
        // the activity is gone.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }//onDestroy

    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
            // The pattern allows at most digitsBeforeDecimal-1 integer digits and
            // digitsAfterDecimal-1 fraction digits, e.g. (6, 2) accepts up to "12345.6"; the "||"
            // alternative also lets the empty string match, so a cleared field is allowed.
            mPattern = Pattern.compile("[0-9]{0,"+(digitsBeforeDecimal-1)+"}+((\\.[0-9]{0,"+(digitsAfterDecimal-1)+
                    "})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The match is run on dest, the text before this edit, not on the result, so a
            // keystroke is rejected only when the existing text already fails the pattern; the
            // character that first breaks the pattern still gets through.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    public void onClickDepositList(View v){
        if(!_Global.boolPageViewOnly){
            String strSupCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit","");
            intent.putExtra("s_gperson_code",strSupCode);
            startActivityForResult(intent,DEPOSIT_LIST);
        }
    }
    public void clearDeposit() {
        TextView textDepositDoc = findViewById(R.id.textDepositDoc);
        TextView textDepositBalance = findViewById(R.id.textDepositฺBalance);

        dDepVatRate = 0;
        dDepositBalance = 0;

        textDepositDoc.setText("เอกสารมัดจำ");
        textDepositBalance.setText("");

        setDeposit(dDepositBalance);
    }

    private void setImgBill(String strKey,int imgID){
        if (strKey != null && !strKey.isEmpty()){
            dbImage dbImage = new dbImage(this) ;
            String sImg = dbImage.getImage(strKey);
            if (sImg != null){
                byte[] decodedString = Base64.decode(sImg, Base64.DEFAULT);
                // The slot must already exist, so setImageDefault has to run before this or set
                // throws.
                img.set(imgID,decodedString);
                boolChangeImg[imgID] = true;
            }
            dbImage.close();
        }
    }
    private void setImageDefault(){

        // The image slots are created only once; later calls keep the loaded images and change
        // flags.
        if(img.size() == 0 ){
            boolChangeImg = new boolean[maxImage];
            int j;
            img.clear();
            for(j=0;j<maxImage;j++){
                img.add(j,null);
                boolChangeImg[j] = false;
            }
        }
    }
    
    public void onClickQtyStatus(View view) {
        Toast.makeText(ctx,"ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    public void OnclickGroupProd(View view) {

        if(!_Global.boolPageViewOnly){
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("ListProduct","ProductList");
            intent.putExtra("BIProduct","Product");
            intent.putExtra("HashTag","");
            startActivityForResult(intent,4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 8;
        }else{
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }
        //Delete
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // iMemRowCount is read as a 1-based row number, so the child at iMemRowCount - 1
                // is the row removed; it must be set before this handler runs.
                int iRowIndex = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                final TableLayout tabInv = (TableLayout)findViewById(R.id.tlInvItems);
                dbBuyCreditTemp dbPos = new dbBuyCreditTemp(ctx);

                TableRow rowItems;
                View childItem = tabInv.getChildAt(iRowIndex);

                double dQty = 0;
                double dPrice = 0;

                if (childItem instanceof TableRow) {
                    rowItems = (TableRow) childItem;
                    String sQtyAndPrice = String.valueOf(((TextView) rowItems.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // The price is cut before the commas are removed so NumberFormat can parse
                    // grouped digits, while the quantity below is cut after removal because
                    // Double.parseDouble rejects commas; e.g. "2 @ 1,250.00" gives qty 2 and price
                    // 1250.
                    String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    sQtyAndPrice = sQtyAndPrice.replace(",", "");
                    String sQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim();

                    // A quantity text without "@" or with non-numeric text throws here and is not
                    // caught, unlike the price parse.
                    dQty = Double.parseDouble(sQty);
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(sPrice);
                        dPrice = Double.parseDouble(mDouble.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tabInv.removeView(rowItems);

                    int i;
                    //Update ImageViewTag for Description
                    for (i = 0; i < tabInv.getChildCount(); i++) {
                        rowItems = (TableRow) tabInv.getChildAt(i);
                        ImageView imageItemsDetails = (ImageView) rowItems.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i + 1));

                        ImageView imageDeleteItem = (ImageView) rowItems.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i + 1));
                    }

                }

                // Totals are adjusted by the removed row's qty times price before RefreshAllItems
                // redraws; if the child was not a TableRow both values are 0 and the totals are
                // unchanged.
                dSumQty -= dQty;
                dTotalPaidAmt -= dQty*dPrice;
                RefreshAllItems();
            }
        };

    }

    private void setEditDiscount() {

        final EditText edtNumber = findViewById(R.id.edtNumber);
        final EditText edtPercent = findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        TextWatcher textWatcher_Number = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // isEditDiscount guards against the two discount watchers triggering each other,
                // since each writes into the other's field; the listener is also removed while
                // this field is being handled.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    edtNumber.removeTextChangedListener(this);

                    // The percent is cleared first so it stays 0 whenever the total is not
                    // positive.
                    dDiscountPercent = 0;

                    String digit = s.toString().replaceAll(",", "") ;
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(digit);
                        dDiscountNumber = Double.parseDouble(mDouble.toString());

                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }

                    // The test is on dTotalPaidAmt but the divisor is dTotalNet; when the paid
                    // total is positive while the net total is 0 the result is infinite or NaN.
                    if (dTotalPaidAmt > 0){
                        // Example: a discount of 50 on a net total of 1000 gives 5 percent.
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    }else{
                        dDiscountPercent = 0;
                    }

                    // Writing the percent field does not re-enter the percent watcher's work
                    // because isEditDiscount is still true here.
                    edtPercent.setText(String.format("%.2f", dDiscountPercent));

                    onDiscountChange();

                    reCalculate();

                    edtNumber.addTextChangedListener(this);

                    isEditDiscount = false;
                }
            }
        };

        TextWatcher textWatcher_percent = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){
                    return;
                }
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    edtPercent.removeTextChangedListener(this);

                    dDiscountNumber = 0;

                    String digit = s.toString().replaceAll(",", "") ;
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(digit);
                        dDiscountPercent = Double.parseDouble(mDouble.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    EditText mNumber = findViewById(R.id.edtNumber);

                    // The amount is rounded to two decimals before storing, e.g. 7.5 percent of
                    // 1234.56 gives 92.59; the "%.2f" text follows the default locale, so
                    // Double.valueOf can fail where the decimal separator is a comma.
                    String strTotals = String.format("%.2f",(dDiscountPercent * dTotalNet) / 100);
                    dDiscountNumber = Double.valueOf(strTotals);
                    mNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));

                    onDiscountChange();

                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }//isEditDiscount
            }//afterTextChanged
        };

        edtNumber.addTextChangedListener(textWatcher_Number);
        edtPercent.addTextChangedListener(textWatcher_percent);
    }

    private void setEditDWHT() {

        final EditText edtNumber = findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = findViewById(R.id.edtWHTPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        final TextWatcher textWatcher_Number = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                if(_Global.boolPageViewOnly){
                    return;
                }

                if (!isEditWht) {
                    isEditWht = true;
                    edtNumber.removeTextChangedListener(this);

                    // The withholding watchers follow the same guard pattern as the discount ones
                    // but do not call onDiscountChange or reCalculate, so a withholding edit does
                    // not refresh the totals here.
                    dWhtPercent = 0;

                    String digit = s.toString().replaceAll(",", "") ;
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(digit);
                        dWhtNumber = Double.parseDouble(mDouble.toString());

                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }

                    // When dTotalWht is not positive the percent is left at the 0 set above.
                    if (dTotalWht > 0){
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    }

                    edtPercent.setText(String.format("%.2f", dWhtPercent));

                    edtNumber.addTextChangedListener(this);

                    isEditWht = false;
                }
            }
        };

        final TextWatcher textWatcher_percent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                if(_Global.boolPageViewOnly){
                    return;
                }

                if (!isEditWht) {
                    isEditWht = true;
                    edtPercent.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String digit = s.toString().replaceAll(",", "") ;
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(digit);
                        dWhtPercent = Double.parseDouble(mDouble.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }

                    // Example: 3 percent of a withholding base of 2000 gives 60.00.
                    String strTotals = String.format("%.2f", (dWhtPercent * dTotalWht) / 100);
                    dWhtNumber = Double.valueOf(strTotals);

                    edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));

                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }//isEditWht
            }//afterTextChanged
        };

        edtNumber.addTextChangedListener(textWatcher_Number);
        edtPercent.addTextChangedListener(textWatcher_percent);
    }

    @Override
    public void onPause() {

        super.onPause();
        dbBuyCreditTemp dbPosImage = new dbBuyCreditTemp(this);

        // Draft header values are stored on every pause unless the bill was saved or the page is
        // view-only, so they come back after leaving the screen.
        if (!isSave && !_Global.boolPageViewOnly ){

            ContentValues values = new ContentValues();
            values.put("s_buy_credit_head_po_ref_number",((EditText) findViewById(R.id.editInv)).getText().toString().trim());
            values.put("s_buy_credit_head_po_ref_gid",gidReferenceNew);
            // Discount values are stored as two-decimal strings, not numbers, and follow the
            // default locale's format.
            values.put("s_buy_credit_discount_percent",String.format("%.2f", dDiscountPercent));
            values.put("s_buy_credit_discount_number",String.format("%.2f", dDiscountNumber));


            dbPosImage.updatePosImage(values);

        }

    }

    public void onClickInvList(View v) {

        Intent intent = new Intent(this, POListActivity.class);
        intent.putExtra("buy_credit_head", "");
        startActivity(intent);

        //Refresh items and header when the PO list reports back
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                RefreshAllItems();

                RefreshHeader();
            }
        };

    }

    public void onClickSetVat(View v) {

        if(!_Global.boolPageViewOnly){

            dbOptionCookie dbOptionCookie = new dbOptionCookie(this);

            // VAT-included and VAT-excluded both set bim_in_vat to 1 and differ only in
            // bim_vat_is_out; the no-VAT choice leaves bim_vat_is_out as it was.
            switch(v.getId()) {
                case R.id.rdVatIN:
                    dbOptionCookie.setString("bim_vat_is_out","0");
                    dbOptionCookie.setString("bim_in_vat","1");
                    boolInclude = true;
                    boolInVat = true;

                    break;

                case R.id.rdVatOut:
                    dbOptionCookie.setString("bim_vat_is_out","1");
                    dbOptionCookie.setString("bim_in_vat","1");
                    boolInclude = false;
                    boolInVat = true;
                    break;

                case R.id.rdOutVat:

                    dbOptionCookie.setString("bim_in_vat","0");
                    boolInclude = false;
                    boolInVat = false;
                    break;
            }
            // With no VAT the rate is forced to 0 and the VAT rows are hidden, so later totals
            // carry no tax.
            if(!boolInVat){
                dVATRate = 0;
                TableRow rwVatTable = (TableRow)findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow)findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }else{
                //get VAT From database
                dbCompany dbHelper = new dbCompany(this);
                ContentValues val= dbHelper.getVatByCompany2();

                TextView textVATRate = (TextView)findViewById(R.id.textVATRate);

                // getAsDouble returns null when the key is missing, and unboxing it into dVATRate
                // then throws.
                dVATRate = val.getAsDouble("s_company_vat_rate");
                // The rate is shown with no decimals, so 7.5 appears as "VAT 8%".
                textVATRate.setText("VAT "+String.format("%.0f", dVATRate) + "%");

                TableRow rwVatTable = (TableRow)findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow)findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.VISIBLE);
                rwVatRate.setVisibility(View.VISIBLE);
            }

            // Items are refreshed after the rate and the include flag change so every line is
            // recalculated with the new VAT mode.
            RefreshAllItems();

            dbOptionCookie.close();
        }

    }


    public void onclickPrintWht(View v) {
        View customView = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        final RadioButton rdPicture = customView.findViewById(R.id.rdPicture);
        final RadioButton rdPrint = customView.findViewById(R.id.rdPrint);
        final RadioButton rdSave = customView.findViewById(R.id.rdSave);
        final RadioButton rdShare = customView.findViewById(R.id.rdShare);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean boolPrint = rdPrint.isChecked();
                boolean boolSave = rdSave.isChecked();
                boolean boolShare = rdShare.isChecked();
                boolean boolPicture = rdPicture.isChecked();
                // jpg is used only when the picture option is checked; otherwise the file is pdf.
                String strMineType = "pdf";
                if(!boolPicture){
                    strMineType = "pdf";
                }else{
                    strMineType = "jpg";
                }

                // The actions are separate checks, so each checked option starts its own download
                // with mode 0 for print, 1 for save and 2 for share.
                if (boolPrint){
                    loadFileFromserver(0,strMineType);
                }//boolPrint

                if (boolSave){
                    loadFileFromserver(1,strMineType);
                }//boolSave

                if (boolShare){
                    loadFileFromserver(2,strMineType);
                }//boolShare
            }//onClick
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }//onclickPrintWht
}
