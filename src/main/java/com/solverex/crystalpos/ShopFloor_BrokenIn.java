package com.solverex.crystalpos;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShopFloor_BrokenIn extends AppCompatActivity {

    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    static Handler mHandlerCustomer;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerHelpTip;
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerScanMore;

    static Context ctx;
    static AppCompatActivity thisapp;
    static DecimalFormat dfRunning ;
    static String sCode ;

    public static Handler mHandlerDel = new Handler();
    static final String
            BD_CODE             = "code",
            BD_PDNAME           = "pdname",
            BD_QTY              = "qty",
            BD_UNIT             = "unit",
            BD_PRICE    		= "price",
            BD_BARCODE          = "barcode",
            BD_OTP              = "otp",
            BD_CUS_CODE         = "cus_barcode",
            BD_CUS_TID          = "cus_tid",
            BD_CUS_NAME         = "cus_name",
            BD_CUS_BRANCH       = "cus_branch",
            BD_CUS_BRANCH_NAME  = "cus_branch_name",
            BD_CUS_TAX_ID       = "cus_tax_id",
            BD_CUS_CONTACT_ID   = "cus_contact_id",
            BD_CUS_DEBIT        = "cus_debit",
            BD_NUM_ID           = "id_card",
            BD_NUM_CREDIT       = "credit_number",
            BD_MEMBER_BARCODE   = "mem_barcode",
            BD_PAYTYPE          = "payment_type";

    static final int
            PICK_CUSTOMER_REQUEST       = 1,
            SCAN_BARCODE                = 2,
            SCAN_MO_BARCODE             = 3,
            METROSTYLE                  = 4;


    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    static ContentValues cvTextItem;
    String strToday;
    double dSumQty          	= 0;
    double dTotalPaidAmt    	= 0;
    double dTotalEarnedAmt    	= 0;
    double dVATRate             = 7.0;
    double dVATAmt              = 0;
    double dTotalDiffDeposit    = 0;
    double dReceivedAmt         = 0;
    double dChangeAmt           = 0;
    double dTempAmt             = 0;
    double dDeposit             = 0;
    double dDepositBalance      = 0;
    double dDepVatRate          = 0;
    double dDiscountNumber      = 0;
    double dDiscountPercent     = 0;

    double dWhtNumber           = 0;
    double dWhtPercent          = 3.0;

    int intSelectedItem         = 0;
    Bundle bundleHelpTipSet = new Bundle();
    boolean boolChangeImg[];
    int mDay,mMonth,mYear;

    ContentValues cvText;

    int intCUACCCount1      =   0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth   = 0;
    EditText edtCUACC1;
    boolean boolJustNewLine = true;

    boolean boolInclude = true; //checkbox include vat

    private TextView txtCusName,txtCusBarcode;

    private Menu menu0;
    String strXSactSuffix;
    String strXSactBook,strMobilePosRefType;

    ImageView Metro;
    ImageView image1;

    Handler handlerReport = new Handler();


    /** For Capture Image */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    /** Temporary file name */
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    static int iSCAN = 2;
    int Image1;

    byte[] img1=null;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;

    final String GET_DEPOSIT            = "get_deposit";
    int DEPOSIT_LIST                    = 15;
    String sDepositDoc                  = "เอกสารมัดจำ";

    boolean isLock = false;
    int lastRunning = 0;
    int intTrySavingCount = 0;

    /** Retries saving the transaction every second; after repeated failures asks the user to save again */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or below counts as a failed save; any positive result ends the loop
            // without rescheduling.
            if (SaveTransaction() <= 0) {
                // The post-increment allows two delayed retries (count 0 and 1); the third failure
                // resets the counter to zero and shows the retry toast instead of posting again.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts this same runnable on the current thread's looper, so each retry
                    // runs one second after the previous failure.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_shop_floor_broken);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setTitle("ใบรับของเสีย");

        // Stores this activity in static fields, so callers that use ctx or thisapp reach the most
        // recently created screen.
        this.ctx = this;
        this.thisapp=this;

        setImageDefault();
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();

        Metro = (ImageView)findViewById(R.id.MetroProduct);

        // The running number pattern is shared across instances because the field is static.
        dfRunning = new DecimalFormat("*0####0");
        setMoney();
        ResetXSactRunning();

    }

    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("txtHeader1",  "แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");


        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    private void getTranslateFromDb() {

        dbUserProfile db = new dbUserProfile(this);
        String sLanguage = db.getMyLanguage();
        String sRId = "", sText = "", sType = "";
        int intViewId;

        dbTranslate dbT = new dbTranslate(this);
        Cursor cursor = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLanguage);
        if (cursor!=null) {

            cursor.moveToFirst();
            int intNumberOfRow = cursor.getCount();
            if(intNumberOfRow>0) {

                // Regenerate the texts when the stored set is incomplete
                if(intNumberOfRow<27){
                    dbT.genTextFromActivityCredit(null);
                    dbT.genEmptyTextActivityCredit(sLanguage);
                    cursor = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLanguage);
                    cursor.moveToFirst();
                    intNumberOfRow = cursor.getCount();
                }

                for (int i = 0; i < intNumberOfRow; i++) {

                    sRId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                    // Stored view names are resolved to ids at run time; a name with no matching
                    // id in this package yields 0 and is skipped.
                    intViewId = getResources().getIdentifier(sRId, "id", getPackageName());
                    if (intViewId>0) {
                        // The default text put into cvText under the same view name is passed
                        // along; names with no entry there pass null.
                        dbT.genView(this, getWindow().getDecorView(), intViewId, sText, sType, sRId, sLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sRId));
                        if(intViewId==R.id.textDepositDoc){
                            // An empty translated text keeps the earlier deposit label instead of
                            // blanking it.
                            if(!sText.isEmpty()) sDepositDoc = sText;
                        }
                    }
                    cursor.moveToNext();
                }
            } else {

                dbT.genTextFromActivityCredit(null);
                dbT.genEmptyTextActivityCredit(sLanguage);
                cursor = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLanguage);
                if (cursor!=null) {
                    cursor.moveToFirst();
                    int intRows = cursor.getCount();

                    if (intRows > 0) {
                        for (int i = 0; i < intRows; i++) {

                            sRId = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                            sText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                            sType = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                            intViewId = getResources().getIdentifier(sRId, "id", getPackageName());
                            if (intViewId>0) {
                                dbT.genView(this, getWindow().getDecorView(), intViewId, sText, sType, sRId, sLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sRId));
                                if(intViewId==R.id.textDepositDoc){
                                    if(!sText.isEmpty()) sDepositDoc = sText;
                                }
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            }

            // Closes whichever cursor was read last; the first cursor is replaced without a close
            // when either regenerate branch runs.
            cursor.close();
            dbT.close();
        }
    }

    private void checkCompanyProfile() {

        dbCompany companyDB = new dbCompany(ShopFloor_BrokenIn.this);
        Cursor cursor3 = companyDB.getCompany();
        // A null cursor counts as no company, so the prompt below is shown in that case too.
        int intCountCompany = (cursor3 != null? cursor3.getCount() : 0 );
        if(intCountCompany <=0)
        {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case DialogInterface.BUTTON_POSITIVE:

                            Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:

                            // Declining to set up the company profile closes this screen.
                            finish();
                            break;
                    }
                }
            };

            View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", dialogLayout);
            dialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            dialog.setShowImage(false);
            dialog.setTextFromDb();

            dialog.setPositiveButton("Yes", listener)
                    .setNegativeButton("No", listener)
                    .show();

        }
    }



    public void OnclickSell(View view) {

        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("BrokenProduct","Product");
            // The result comes back to onActivityResult under METROSTYLE.
            startActivityForResult(intent, METROSTYLE);

            _Global.boolPageProduct = false;
            // Tells the product picker which page it was opened from; 9 marks this screen.
            CrystalPosConstants.intPageProduct = 9;
        }
        else
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();

    }

    public void OnclickCusMetro(View view) {

        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this.getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroCredit");
            intent.putExtra("FirstCustomer","Customer");
            startActivity(intent);
            // The handler is set after startActivity, so the customer screen must post to it only
            // after returning; RefreshHeader runs for any message.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }
        else
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
    }

    public void onClickDate(View v){
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) v;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // The returned value is not used here.
            _Global.ToDate1(strToday, null, null);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, month);
                            cal.set(Calendar.DATE, dayOfMonth);
                            String mDate;
                            mDate = _Global.toInputDateFormat(cal.getTime(), null, null);
                            TextView xsDate = (TextView) findViewById(R.id.textXSactDate);


                            String mDateD = _Global.toDbDateFormat(mDate, null, null);

                            Calendar calD = Calendar.getInstance();
                            Calendar calE = Calendar.getInstance();
                            // Allowed range: 60 days back to 7 days ahead
                            calD.add(Calendar.DATE,-60);
                            calE.add(Calendar.DATE,+7);
                            Date currentD= calD.getTime();
                            Date currentE = calE.getTime();

                            // Bounds are formatted as dd-MM-yyyy and then converted to the
                            // database format so they compare in the same form as the chosen date.
                            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd-MM-yyyy");
                            String minDate = sdf.format(currentD);
                            String dayE = sdf.format(currentE);
                            String minDateFilter = _Global.toDbDateFormat(minDate, null, null);
                            String maxDate = _Global.toDbDateFormat(dayE, null, null);

                            ValidateFuction validate = new ValidateFuction(ctx);
                            // A date earlier than 60 days back is replaced by the lower bound; a
                            // date later than 7 days ahead is replaced by the upper bound, each
                            // with a warning.
                            if (validate.date1BeforDate2(minDateFilter, mDateD)) {
                                if (validate.date1BeforDate2(mDateD, maxDate)) {
                                    txtdate.setText(mDate);
                                } else {
                                    txtdate.setText(dayE);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                txtdate.setText(minDate);
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }

                            // Runs after the range check, so a date before the company start date
                            // is raised to that start date even when it lies within the 60-day
                            // window.
                            CheckChangeDate();

                            // The chosen date, not the clamped one, is kept as the next default
                            // for the picker.
                            mDay = dayOfMonth;
                            mMonth = month;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    private void CheckChangeDate() {
        TextView xsDate = (TextView) findViewById(R.id.textXSactDate);
        String strDate = xsDate.getText().toString();
        String[]sDate = strDate.split("-");
        String yMdd = "";
        // The field is expected as dd-MM-yyyy; it is reversed into yyyy-MM-dd, for example
        // 05-03-2024 becomes 2024-03-05. With fewer than three parts yMdd stays empty and parsing
        // fails below.
        if(sDate.length>=3) {
            yMdd =  sDate[2]+"-"+sDate[1]+"-"+sDate[0];
        }

        dbCompany db = new dbCompany(ctx);
        Cursor cs = db.getCompany();
        // Reads the current row as returned, without moving the cursor first.
        String sCalDate = cs.getString(cs.getColumnIndex("s_company_cal_date"));

        // Only a ten-character yyyy-MM-dd value is checked; any other length skips the start-date
        // check.
        if(sCalDate.length()==10){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date D1 = sdf.parse(sCalDate);
                Date D2 = sdf.parse(yMdd);
                // Only dates strictly before the start date are moved; the same day is kept.
                if(D1.getTime()>D2.getTime()) {
                    String date = _Global.toInputDateFormat(D1, 1, null);
                    xsDate.setText(date);
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {

            }
        }
    }


    public void onClickCheckInclude(View v){
        CheckBox checkBox = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly) {
            // Both branches recompute every item so totals follow the new VAT-inclusive or
            // VAT-exclusive mode.
            if (checkBox.isChecked()) {
                boolInclude = true;
                RefreshAllItems();

            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
            // In view-only mode the checkbox is disabled after the first click, and boolInclude is
            // not changed.
            checkBox.setEnabled(false);
        }
    }

}
