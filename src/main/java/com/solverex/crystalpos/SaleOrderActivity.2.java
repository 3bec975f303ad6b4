/*
 * Runs the sale order screen. It labels its views from a per-language translation table and warns
 * when no company record exists. It opens the product and customer pickers and keeps running item
 * quantity and amount totals. Each product click starts ProductMetro with request code 4 and
 * installs a new static mHandlerDel, whose message removes an item row, renumbers the rows left
 * and subtracts that row from dSumQty and dTotalPaidAmt before RefreshAllItems runs. A customer
 * click installs mHandlerCustomerMetro, which calls RefreshHeader, and date clicks hold the sale
 * date between 60 days back and 7 days ahead, then CheckChangeDate applies the company start date.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SaleOrderActivity extends AppCompatActivity {

    /**
     * Static context used by the delete handler, the date picker, ValidateFuction, dbCompany and
     * the toasts in the date paths, so it must hold a live context before any of them run.
     */
    static Context ctx;
    /**
     * Static item-entry label defaults keyed by view id name; each setCvTextDefault call replaces
     * the whole map, and every instance of this activity shares it.
     */
    static ContentValues cvTextItem;
    /**
     * Default label text keyed by view id name; getTranslateFromDb reads it for every translation
     * row, so setCvTextDefault must run before that method.
     */
    ContentValues cvText ;
    /**
     * Referenced document id; OnclickCusMetro calls isEmpty on it, so it must be non-null there,
     * and only an empty value lets the customer picker open.
     */
    String gidReferenceNew;
    /**
     * Seed date for the picker; onClickDate resets these to today before every dialog, so the
     * values stored by onDateSet never seed the next dialog.
     */
    int mYear, mMonth, mDay;
    String strToday;
    /**
     * Running totals that the delete handler reduces, e.g. a row reading "2 @ 150.00" lowers
     * dSumQty by 2 and dTotalPaidAmt by 300.
     */
    double dSumQty = 0 ,dTotalPaidAmt = 0;
    /**
     * Item row count; the delete handler removes the child at iMemRowCount - 1, so a count of 3
     * removes child index 2.
     */
    int iMemRowCount = 0;

    /**
     * Replaced on each customer picker launch and null until the first one; any message it
     * receives triggers RefreshHeader.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Starts as a plain Handler that ignores messages, until a product click installs one that
     * deletes a row.
     */
    public static Handler mHandlerDel = new Handler();

    private void setCvTextDefault(){
        // Both maps are rebuilt on each call, so earlier edits to either map are lost.
        cvText = new ContentValues();
        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt","ทอน :");
        cvText.put("textDepositDoc","เอกสารมัดจำ");
        cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2","แนบรูปลูกค้า");
        cvText.put("txtHeader3","แนบรูปการชำระเงิน");
        cvText.put("Payment","คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel","เลขที่");
        cvText.put("textTotalQty","ชิ้น");
        cvText.put("rdVatIN","VAT รวมใน");
        cvText.put("rdVatOut","VAT แยกนอก");
        cvText.put("rdOutVat","ไม่มี VAT");
        cvText.put("txtDate","วันที่ :");
        cvText.put("texInv","ใบเสนอราคาอ้างอิง :");
        cvText.put("selectprod","เลือกสินค้า");
        cvText.put("textSearhProd","ค้นหา :");
        cvText.put("edtProdSearch","Barcode/รหัสสินค้า/ชื่อสินค้า");
        cvText.put("ProductList","รายการสินค้า");
        cvText.put("textView12","Total");
        cvText.put("textDiscount","ส่วนลด");
        cvText.put("textTotalWht","ค่าบริการรวม");
        cvText.put("txtList","รายการเงินมัดจำ");
        cvText.put("textDepositBalance","เงินมัดจำทั้งหมด");
        cvText.put("txtDeposit","เงินมัดจำที่ใช้ในเอกสาร");
        cvText.put("vendorNo","รหัสสาขาของผู้ซื้อ :");
        cvText.put("remarkVendor","หมายเหตุ :");
        cvText.put("textMember1","เลขสมาชิก");
        cvText.put("radioCash","เงินสด");
        cvText.put("radioCredit","credit");
        cvText.put("radioPrompt","โอน");
        cvText.put("edtCredit","หมายเลขบัตรเครดิต");
        cvText.put("edtAccNo","หมายเลขบัญชี");
        cvText.put("edtAccRef","หมายเลขอ้างอิง");

        cvTextItem =new ContentValues();
        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ราคาสินค้า");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");
    }

    private void getTranslateFromDb(){
        dbUserProfile dbup=new dbUserProfile(this);
        // The language returned here selects which translation rows are loaded and is passed on to
        // every genView call.
        String xUserRole= dbup.getMyLanguage();
        dbTranslate dt=new dbTranslate(this);
        Cursor cursor = dt.getAllItemFromActivity("SO_ACTIVITY",xUserRole);
        // Positions the cursor on the first row so that the loop can read it and then step with
        // moveToNext once per counted row.
        if (cursor != null)
            cursor.moveToFirst();
        if(cursor != null) {
            int iRowCount = cursor.getCount();
            if (iRowCount > 0) {
                // A partial set of rows is regenerated and queried again, e.g. 20 rows triggers
                // generation, then the loop runs over the reloaded count.
                if(iRowCount<34){
                    dt.genTextFromActivitySO(null);
                    dt.genEmptyTextActivitySO(xUserRole);
                    // Queries again so that the loop below sees the regenerated rows rather than
                    // the partial set.
                    cursor=dt.getAllItemFromActivity("SO_ACTIVITY",xUserRole);
                    cursor.moveToFirst();
                    iRowCount=cursor.getCount();
                }
                for (int i = 0; i < iRowCount; i++) {
                    String r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource has that name, so rows naming
                    // views absent from this build are skipped.
                    int rId=this.getResources().getIdentifier(r_id,"id",this.getPackageName());
                    if (rId>0){
                        // genView gets the window's decor view, the stored text and type, and the
                        // cvText default for that id name.
                        dt.genView(this,this.getWindow().getDecorView(),rId,text,type,r_id,xUserRole,"SO_ACTIVITY",cvText.getAsString(r_id));
                    }
                    cursor.moveToNext();
                }
            }else{
                // With no rows at all the same generation runs, and here the re-queried cursor is
                // null-checked before use.
                dt.genTextFromActivitySO(null);
                dt.genEmptyTextActivitySO(xUserRole);
                cursor=dt.getAllItemFromActivity("SO_ACTIVITY",xUserRole);
                if (cursor != null) {
                    cursor.moveToFirst();
                    iRowCount=cursor.getCount();
                    for (int i = 0; i < iRowCount; i++) {
                        String r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int rId=this.getResources().getIdentifier(r_id,"id",this.getPackageName());
                        if (rId>0){
                            dt.genView(this,this.getWindow().getDecorView(),rId,text,type,r_id,xUserRole,"SO_ACTIVITY",cvText.getAsString(r_id));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Runs only when the first query returned a cursor, and closes whichever cursor was
            // assigned last.
            cursor.close();
            dt.close();
        }
    }

    private void checkCompanyProfile(){
        boolean hasData = false;
        dbCompany dc=new dbCompany(this);
        int count=0;
        // A null cursor leaves count at 0, which is handled the same as an empty company table.
        Cursor cursor =dc.getCompany();
        if(cursor!=null){
            count = cursor.getCount();
        }
        if (count>0){
            hasData=true;
        }
        // With no company row the user must either go to Company2Activity (Yes) or leave this
        // screen, because No calls finish.
        if (!hasData){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent comInfoAct=new Intent(getApplicationContext(),Company2Activity.class);
                            startActivity(comInfoAct);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };

            View view =getLayoutInflater().inflate(R.layout.alert_dialog_warning,null);
            // The dialog is built on the alert_dialog_warning layout under the key
            // ALERT_HAS_COMPANY, with its detail line set before setTextFromDb is called.
            AlertWarningDialog warningDialog = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",(View) view);
            warningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes",dialogClickListener)
                    .setNegativeButton("No",dialogClickListener)
                    .show();
        }
    }

    public void OnclickSell(View view){
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FirstProduct_so", "Product");
            // Request code 4 identifies this product pick when its result comes back to the
            // activity.
            startActivityForResult(intent, 4);
            // Both globals are set after the picker is started and before it returns, for
            // ProductMetro and later code to read.
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 7;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Removes the last item row and takes its quantity and amount off the totals
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int iRow = iMemRowCount-1;
                getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbSOTemp(ctx);
                // getChildAt returns null for an index out of range, so the instanceof test fails
                // and both totals drop by zero, but RefreshAllItems still runs.
                View vSotL = (View) tlInvItems.getChildAt(iRow);
                double dPrice = 0;
                double dQty = 0;
                if(vSotL instanceof TableRow){
                    TableRow trSotL = (TableRow) vSotL;
                    TextView textItemQtyAndPrice = (TextView) trSotL.findViewById(R.id.textItemQtyAndPrice);
                    String tQty = String.valueOf(textItemQtyAndPrice.getText());
                    // The row text has the form "qty @ price"; for "1,200 @ 1,500.00" the price
                    // part "1,500.00" keeps its grouping commas for the locale parser, while the
                    // quantity has its commas stripped and parses to 1200.
                    String tPrice = tQty.substring(tQty.indexOf("@")+1).trim();
                    tQty = tQty.replace(",","");
                    dQty = Double.parseDouble(tQty.substring(0,tQty.indexOf("@")).trim());

                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(tPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlInvItems.removeView(trSotL);
                    // Renumbers the detail and delete icon tags from 1 in the new row order, so
                    // two remaining rows get tags "1" and "2"; every child must be a TableRow for
                    // the cast.
                    for(int i = 0; i<tlInvItems.getChildCount(); i++){
                        TableRow trNew = (TableRow) tlInvItems.getChildAt(i);
                        ImageView imageItemsDetails = (ImageView) trNew.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i+1));
                        ImageView imageDeleteItem = (ImageView) trNew.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i+1));
                    }
                }
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dQty*dPrice);
                RefreshAllItems();
            }
        };
    }

    public void OnclickSellList(View view){
        if (!_Global.boolPageViewOnly) {
            // Same as OnclickSell, except that the extra ListProduct=ProductList is added before
            // launch.
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct","ProductList");
            intent.putExtra("FirstProduct_so", "Product");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 7;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Removes the last item row and takes its quantity and amount off the totals
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int iRow = iMemRowCount-1;
                getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbSOTemp(ctx);
                View vSotL = (View) tlInvItems.getChildAt(iRow);
                double dPrice = 0;
                double dQty = 0;
                if(vSotL instanceof TableRow){
                    TableRow trSotL = (TableRow) vSotL;
                    TextView textItemQtyAndPrice = (TextView) trSotL.findViewById(R.id.textItemQtyAndPrice);
                    String tQty = String.valueOf(textItemQtyAndPrice.getText());

                    String tPrice = tQty.substring(tQty.indexOf("@")+1).trim();
                    tQty = tQty.replace(",","");
                    dQty = Double.parseDouble(tQty.substring(0,tQty.indexOf("@")).trim());

                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(tPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlInvItems.removeView(trSotL);
                    for(int i = 0; i<tlInvItems.getChildCount(); i++){
                        TableRow trNew = (TableRow) tlInvItems.getChildAt(i);
                        ImageView imageItemsDetails = (ImageView) trNew.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i+1));
                        ImageView imageDeleteItem = (ImageView) trNew.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i+1));
                    }
                }
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dQty*dPrice);
                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View view) {
        if (!_Global.boolPageViewOnly) {
            // The customer cannot be changed once a document is referenced
            if (gidReferenceNew.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
                intent.putExtra("SelectCustomer", "SelectMetroSO");
                intent.putExtra("FirstCustomer", "Customer");
                startActivity(intent);
                // The handler is assigned just after startActivity and is only reached through the
                // static field, which then holds it for the customer screen to message.
                mHandlerCustomerMetro = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RefreshHeader();
                    }

                };
            } else {
                // The single button only closes the dialog, so the referenced document keeps its
                // customer.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(SaleOrderActivity.this);
                builder.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                        .setPositiveButton("ปิด",dialogClickListener)
                        .show();
            }
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(View view){
        if (!_Global.boolPageViewOnly) {
            // The clicked view must be a TextView, because the selected date is written back into
            // it.
            final TextView txtdate = (TextView) view;

            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // The return value is not used, so this call only feeds strToday through
            // _Global.ToDate1.
            _Global.ToDate1(strToday, null, null);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            final Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String dString = _Global.toInputDateFormat(c.getTime(), null, null);
                            TextView tx = (TextView) findViewById(R.id.textXSactDate);
                            String strDateDb = _Global.toDbDateFormat(dString,null,null);

                            // The allowed window is worked out from the time of selection: today
                            // minus 60 days and today plus 7 days, both formatted as dd-MM-yyyy
                            // and then converted to the database format for comparison.
                            Calendar oMonthBefore = Calendar.getInstance();
                            Calendar oMonthAfter = Calendar.getInstance();

                            oMonthBefore.add(Calendar.DATE,-60);
                            oMonthAfter.add(Calendar.DATE,7);

                            Date d1MonthBefore = oMonthBefore.getTime();
                            Date d7DayAfter = oMonthAfter.getTime();

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                            String sDMBefore = sdf.format(d1MonthBefore);
                            String sD7DayAfter = sdf.format(d7DayAfter);

                            String sDbMonthBefore = _Global.toDbDateFormat(sDMBefore,null,null);
                            String sDb7DayAfter = _Global.toDbDateFormat(sD7DayAfter,null,null);

                            ValidateFuction oVf = new ValidateFuction(ctx);

                            // The delivery date field takes the picked date as is; every other
                            // date field is clamped to the window.
                            if(txtdate.getId()==R.id.txtDeliveryDate){
                                txtdate.setText(dString);
                            }else{
                                // Dates before the window are replaced by its start, dates inside
                                // are kept, and dates after are replaced by its end, e.g. picking
                                // 10 days ahead shows the date 7 days ahead with a toast.
                                if(!oVf.date1BeforDate2(sDbMonthBefore,strDateDb)){ // 1 เก่ากว่า 2 ใหม่กว่า
                                    txtdate.setText(sDMBefore);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }else if (oVf.date1BeforDate2(strDateDb,sDb7DayAfter) ){    // 1 เก่ากว่า 2 ใหม่กว่า
                                    txtdate.setText(dString);
                                }else{
                                    txtdate.setText(sD7DayAfter);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            }

                            // Runs after clamping and always checks the textXSactDate field,
                            // whichever date field was clicked.
                            CheckChangeDate();
                            // The stored pick is overwritten with today at the start of the next
                            // onClickDate call.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }

                    }, mYear, mMonth, mDay);

            dpd.show();
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    // Resets the sale date to the company's start date when an earlier date was chosen
    private void CheckChangeDate(){
        TextView tx = (TextView) findViewById(R.id.textXSactDate);
        String xSactDate = tx.getText().toString();
        // Rewrites dd-MM-yyyy text as yyyy-MM-dd; with fewer than three parts tDate stays empty,
        // parsing throws, and the empty catch leaves the date unchanged.
        String [] strDate =  xSactDate.split("-");
        String tDate = "";
        if(strDate.length>=3){
            String tDay = strDate[0];
            String tMount = strDate[1];
            String tYear = strDate[2];
            tDate = tYear+"-"+tMount+"-"+tDay;
        }

        dbCompany oDbc = new dbCompany(ctx);
        Cursor cCom = oDbc.getCompany();
        // Reads the start date from the cursor exactly as getCompany returns it, since no move
        // call is made here.
        String sCaleDate = cCom.getString(cCom.getColumnIndex("s_company_cal_date"));

        // Only a ten-character value, the length of yyyy-MM-dd, is compared; any other length
        // skips the check.
        if(sCaleDate.length()==10){
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdf.parse(sCaleDate);
                d2 = sdf.parse(tDate);
                long time1 = d1.getTime();
                long time2 = d2.getTime();
                // The test is strictly greater, so a sale date on the start day itself is kept and
                // only earlier dates are replaced by the start date.
                if(time1>time2){
                    String tReturn = _Global.toInputDateFormat(d1,1,null);
                    tx.setText(tReturn);
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }

        }

    }

}
