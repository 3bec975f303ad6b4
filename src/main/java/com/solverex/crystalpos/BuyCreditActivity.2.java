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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class BuyCreditActivity extends AppCompatActivity {

    static Context ctx;
    static ContentValues cvTextItem;
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerDel = new Handler();
    ContentValues cvText;
    int mYear,mMonth,mDay;
    String strToday;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    int iMemRowCount=0;
    int intCUACC_ReceiverBlockWidth = 0;
    boolean boolInclude = true;
    String sDepositDoc;
    String gidReferenceNew;

    /**
     * Keys match view id names; getTranslateFromDb looks them up by the same names when it fills
     * the views.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");
    }

    private void getTranslateFromDb(){
        dbUserProfile db = new dbUserProfile(this);
        String lang = db.getMyLanguage();
        dbTranslate dbS = new dbTranslate(this);
        Cursor cr = dbS.getAllItemFromActivity("BUY_CREDIT_ACTIVITY",lang);
        if(cr != null){
            cr.moveToFirst();
            String viewId = "";
            String viewText = "";
            String viewType = "";
            int length = cr.getCount();
            int id;
            if(length > 0) {
                // A count of 1 to 27 rows is treated as an incomplete set: the texts are generated
                // again and the cursor is re-read before any view is filled.
                if(length < 28){//ตรวจสอบ ข้อมูล กรณีไม่ครบ 28 รายการ
                    dbS.genTextFromActivityBuyCredit(null);
                    dbS.genEmptyTextActivityBuyCredit(lang);
                    cr = dbS.getAllItemFromActivity("BUY_CREDIT_ACTIVITY",lang);
                    cr.moveToFirst();
                    length = cr.getCount();
                }
                for(int i=0;i<length;i++){
                    viewId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                    viewText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                    viewType = cr.getString(cr.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when the layout has no view with this name, so rows
                    // naming unknown ids are skipped and do not stop the loop.
                    id = getResources().getIdentifier(viewId, "id", getPackageName());
                    if(id>0){
                        // cvText holds the default text for this view id and is passed to genView
                        // alongside the stored text; ids with no default pass null.
                        dbS.genView(this,getWindow().getDecorView(),id,viewText,viewType,viewId,lang,"BUY_CREDIT_ACTIVITY",cvText.getAsString(viewId) );
                        // sDepositDoc keeps its previous value when the stored text is empty.
                        if(id == R.id.textDepositDoc && !viewText.isEmpty())
                            sDepositDoc = viewText;
                    }
                    cr.moveToNext();
                }
            } else {
                // With no rows at all the texts are generated first and then applied in the same
                // way as the branch above.
                dbS.genTextFromActivityBuyCredit(null);
                dbS.genEmptyTextActivityBuyCredit(lang);
                cr = dbS.getAllItemFromActivity("BUY_CREDIT_ACTIVITY",lang);
                if(cr!=null) {
                    cr.moveToFirst();
                    length = cr.getCount();
                    for (int i = 0; i < length; i++) {
                        viewId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                        viewText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                        viewType = cr.getString(cr.getColumnIndex("s_translate_item_type"));
                        id = getResources().getIdentifier(viewId, "id", getPackageName());
                        if (id > 0) {
                            dbS.genView(this, getWindow().getDecorView(), id, viewText, viewType, viewId, lang, "BUY_CREDIT_ACTIVITY", cvText.getAsString(viewId));
                            if (id == R.id.textDepositDoc && !viewText.isEmpty())
                                sDepositDoc = viewText;
                        }
                        cr.moveToNext();
                    }
                }
            }
            // The cursor and dbS are closed only when the first query returned a cursor.
            cr.close();
            dbS.close();
        }
    }

    private void checkCompanyProfile(){
        dbCompany db = new dbCompany(this);
        Cursor cr = db.getCompany();
        // A null cursor counts as zero rows, so the company prompt is shown in that case too.
        int iCountRow = cr!=null?cr.getCount():0;
        if(iCountRow <=0){
			final DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						// Declining the prompt closes this screen, because it is not used without
						// a company profile.
						BuyCreditActivity.this.finish();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						Intent i = new Intent(getApplicationContext(),
								Company2Activity.class);
						startActivity(i);
						break;
					default:
						break;
					}
				}
			};

			View viewAlertPackage = this.getLayoutInflater().inflate(
					R.layout.alert_dialog_warning, null);
			AlertWarningDialog alert = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",viewAlertPackage);
			alert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
			alert.setShowImage(false);
			alert.setTextFromDb();
			alert.setPositiveButton("Yes",ocl).setNegativeButton("No", ocl).show();

        }
    }

    public void OnclickSell(View view)
    {
        // In view-only mode no product picker opens, but the delete handler below is still
        // replaced.
        if(!_Global.boolPageViewOnly){
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("BIProduct","Product");
            // Request code 4 marks the product picker result; OnclickSellList uses the same code
            // so both lead to one result path.
            startActivityForResult(intent, 4);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 8;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced on every click, so a delete message is handled by the handler
        // from the latest click.
        mHandlerDel = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // removes the last item row and takes its amounts off the totals
                int iChildCount = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout BLNinjaTable=(TableLayout)findViewById(R.id.tlInvItems);

                dbBuyCreditTemp BCdb = new dbBuyCreditTemp(ctx);
                double dSumTotalPrice = 0;
                double dSumQty = 0;
                String strQty = "";
                View view = (View) BLNinjaTable.getChildAt(iChildCount);

                if (view instanceof TableRow) {
                    TableRow selectedRow = (TableRow) view;
                    TextView txtQtyAndPrice = (TextView) selectedRow.findViewById(R.id.textItemQtyAndPrice);
                    String txtPrice = String.valueOf(txtQtyAndPrice.getText());
                    // The row text has the form "qty @ price": the price is the part after "@",
                    // and the quantity is the part before it with commas removed. For "1,200 @
                    // 35.50" the quantity is 1200 and the price 35.50.
                    txtPrice = txtPrice.substring(txtPrice.indexOf("@") + 1);
                    txtPrice = txtPrice.trim();
                    txtQtyAndPrice = (TextView) selectedRow.findViewById(R.id.textItemQtyAndPrice);
                    strQty = String.valueOf(txtQtyAndPrice.getText());
                    strQty = strQty.replace(",", "");
                    strQty = strQty.substring(0, strQty.indexOf("@"));
                    strQty = strQty.trim();
                    dSumQty = Double.parseDouble(strQty);
                    try {
                        // The price is parsed with the device locale, so grouping separators in it
                        // are accepted; if parsing fails the price stays 0 and only the quantity
                        // comes off the totals.
                        NumberFormat F_price = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = F_price.parse(txtPrice);
                        dSumTotalPrice = Double.parseDouble(num.toString());
                    } catch (ParseException p) {
                        p.printStackTrace();
                    }
                    BLNinjaTable.removeView(selectedRow);
                    int imageTag = 0;
                    // After a removal the remaining rows get tags 1, 2, 3 … again, so the tag on
                    // each detail and delete image matches the row's position from 1.
                    if(BLNinjaTable.getChildCount() > 0){
                        for (int searchRow = 0; searchRow < BLNinjaTable.getChildCount(); searchRow++) {
                            TableRow selectRow = (TableRow) BLNinjaTable.getChildAt(searchRow);
                            imageTag++;
                            ImageView i = (ImageView) selectRow.findViewById(R.id.imageItemsDetails);
                            i.setTag(Integer.toString(imageTag));

                            i = (ImageView) selectRow.findViewById(R.id.imageDeleteItem);
                            i.setTag(Integer.toString(imageTag));
                        }
                    }

                }

                // The qualified name is needed because the local dSumQty hides the field; the
                // field total loses this row's quantity. With quantity 1200 and price 35.50,
                // dTotalPaidAmt goes down by 42600.
                BuyCreditActivity.this.dSumQty = BuyCreditActivity.this.dSumQty - dSumQty;
                dTotalPaidAmt = dTotalPaidAmt - (dSumQty * dSumTotalPrice);

                RefreshAllItems();
            }
        };

    }

    public void OnclickSellList(View view)
    {
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("BIProduct", "Product");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 8;
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }

        // Same delete handler as in OnclickSell, installed for the list-style product picker.
        mHandlerDel = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // removes the last item row and takes its amounts off the totals
                int iChildCount = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout BLNinjaTable=(TableLayout)findViewById(R.id.tlInvItems);

                dbBuyCreditTemp BCdb = new dbBuyCreditTemp(ctx);
                double dSumTotalPrice = 0;
                double dSumQty = 0;
                String strQty = "";
                View view = (View) BLNinjaTable.getChildAt(iChildCount);

                if (view instanceof TableRow) {
                    TableRow selectedRow = (TableRow) view;
                    TextView txtQtyAndPrice = (TextView) selectedRow.findViewById(R.id.textItemQtyAndPrice);
                    String txtPrice = String.valueOf(txtQtyAndPrice.getText());
                    txtPrice = txtPrice.substring(txtPrice.indexOf("@") + 1);
                    txtPrice = txtPrice.trim();
                    txtQtyAndPrice = (TextView) selectedRow.findViewById(R.id.textItemQtyAndPrice);
                    strQty = String.valueOf(txtQtyAndPrice.getText());
                    strQty = strQty.replace(",", "");
                    strQty = strQty.substring(0, strQty.indexOf("@"));
                    strQty = strQty.trim();
                    dSumQty = Double.parseDouble(strQty);
                    try {
                        NumberFormat F_price = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = F_price.parse(txtPrice);
                        dSumTotalPrice = Double.parseDouble(num.toString());
                    } catch (ParseException p) {
                        p.printStackTrace();
                    }
                    BLNinjaTable.removeView(selectedRow);
                    int imageTag = 0;
                    if(BLNinjaTable.getChildCount() > 0){
                        for (int searchRow = 0; searchRow < BLNinjaTable.getChildCount(); searchRow++) {
                            TableRow selectRow = (TableRow) BLNinjaTable.getChildAt(searchRow);
                            imageTag++;
                            ImageView i = (ImageView) selectRow.findViewById(R.id.imageItemsDetails);
                            i.setTag(Integer.toString(imageTag));

                            i = (ImageView) selectRow.findViewById(R.id.imageDeleteItem);
                            i.setTag(Integer.toString(imageTag));
                        }
                    }

                }

                BuyCreditActivity.this.dSumQty = BuyCreditActivity.this.dSumQty - dSumQty;
                dTotalPaidAmt = dTotalPaidAmt - (dSumQty * dSumTotalPrice);

                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View view)
    {
        if(!_Global.boolPageViewOnly) {
            // Once a reference document is set, the trading partner is locked and only a message
            // is shown.
            if(!gidReferenceNew.isEmpty()){
				android.content.DialogInterface.OnClickListener doNothing = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				};
				new AlertDialog.Builder(this)
				.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
				.setPositiveButton("ปิด", doNothing).show();


            }else{
                Intent i = new Intent(getApplicationContext(),CustomerMetro.class);
                i.putExtra("SelectCustomer", "SelectMetroBuyCredit");
                i.putExtra("SecondSupplier", "Second");
                startActivity(i);

                // CustomerMetro posts to this handler after a customer is chosen, so the header is
                // refreshed with the new partner.
                mHandlerCustomerMetro = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RefreshHeader();
                    }
                };
            }
        }else
        {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    // picked date must lie between 60 days back and 7 days ahead
    public void onClickDate(View view) {
        if(!_Global.boolPageViewOnly) {

            final TextView txtdate = (TextView) view;

            Calendar cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DAY_OF_MONTH);

                _Global.ToDate1(strToday, null, null);
                DatePickerDialog dateex = new DatePickerDialog(ctx,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar calcUtil = Calendar.getInstance();
                                calcUtil.set(Calendar.YEAR, year);
                                calcUtil.set(Calendar.MONTH, monthOfYear);
                                calcUtil.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String tempdate = _Global.toInputDateFormat(calcUtil.getTime(), null, null);
                                TextView txtxsactDate = (TextView) findViewById(R.id.textXSactDate);
                                String tempdateDb = _Global.toDbDateFormat(tempdate, null, null);

                                Calendar cFirst = Calendar.getInstance();
                                Calendar cEnd = Calendar.getInstance();

                                // The bounds are 60 days before and 7 days after now; both are
                                // compared in database format through date1BeforDate2.
                                cFirst.add(Calendar.DAY_OF_MONTH, -60);
                                cEnd.add(Calendar.DAY_OF_MONTH, 7);

                                Date dFirst = cFirst.getTime();
                                Date dEnd = cEnd.getTime();

                                SimpleDateFormat dFormat = new SimpleDateFormat("dd-MM-yyyy");
                                String s_First = dFormat.format(dFirst);
                                String s_End = dFormat.format(dEnd);

                                String s_FirstDb = _Global.toDbDateFormat(s_First, null, null);
                                String s_EndDb = _Global.toDbDateFormat(s_End, null, null);
                                ValidateFuction validate = new ValidateFuction(ctx);
                        if(validate.date1BeforDate2(s_FirstDb, tempdateDb))
                        {
                            if(validate.date1BeforDate2(tempdateDb, s_EndDb))
                            {
                                txtdate.setText(tempdate);
                            }
                            else
                            {
                                // A date past the upper bound is clamped to it and not rejected,
                                // so the field always ends up holding a date.
                                txtdate.setText(s_End);
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // A date before the lower bound is clamped to that bound in the same
                            // way.
                            txtdate.setText(s_First);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }

                                // The company start date check runs after clamping, so it can move
                                // the date later than the 60-day bound.
                                CheckChangeDate();
                                // The chosen date, not the clamped one, seeds the next picker.
                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;
                            }
                        }, mYear, mMonth, mDay);
                dateex.show();

        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    // a date before the company's start date is reset to that start date
    private void CheckChangeDate() {
        TextView txtxsactDate = (TextView) findViewById(R.id.textXSactDate);
        // The field holds dd-MM-yyyy; the parts are put back together as yyyy-MM-dd to match
        // s_company_cal_date. For "05-03-2024" this gives "2024-03-05".
        String[] dateParts = txtxsactDate.getText().toString().split("-");
        String sTempDate = dateParts.length >= 3
                ? dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0]
                : "";

        dbCompany c_Company = new dbCompany(ctx);
        Cursor cr_Company = c_Company.getCompany();
        String sDate = cr_Company.getString(cr_Company
                .getColumnIndex("s_company_cal_date"));

        // Only a stored start date of exactly ten characters, yyyy-MM-dd, is compared; any other
        // length skips the check.
        if(sDate.length()==10){
            SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d_ChkfCalDate = dbFormat.parse(sDate);
                Date d_ChkfDate = dbFormat.parse(sTempDate);

                // The date is moved forward only when it is strictly before the start date; the
                // same day is kept.
                if (d_ChkfCalDate.getTime() > d_ChkfDate.getTime()) {
                    txtxsactDate.setText(_Global.toInputDateFormat(d_ChkfCalDate, 1,null));

                    Toast.makeText(ctx,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG)
                            .show();

                }
            } catch (ParseException e) {

            }
        }
    }

    public void onClickCheckInclude(View view) {
        CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtTypeInclude = (TextView) findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly) {
            // Both branches call RefreshAllItems so the totals are worked out again under the new
            // VAT mode.
            if (checkInclude.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else
        {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            // In view-only mode the box is disabled after the first tap, so the VAT setting cannot
            // change.
            checkInclude.setEnabled (false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // width left for the receiver block beside its label
        RelativeLayout layoutReceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textLabelCUACC = (TextView) findViewById(R.id.textCUACCLabel);

        intCUACC_ReceiverBlockWidth = layoutReceiver.getWidth()- textLabelCUACC.getWidth();
    }
}
