/*
 * Runs a transaction-entry screen. onCreate sets up the action bar, checks that a company profile
 * exists, loads default labels into cvText, then overrides view texts from a translation table,
 * and resets running-number state. Click handlers open the product and customer pickers, a date
 * picker limited to a window around today, and a VAT-inclusive toggle; each is refused while
 * _Global.boolPageViewOnly is set. The static fields ctx, thisapp and the public Handlers let
 * other screens reach this activity. SaveLoopRunnable repeats SaveTransaction on the current
 * looper until it succeeds or the retries run out.
 */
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
import android.view.LayoutInflater;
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

public class ShopFloor_Instant extends AppCompatActivity {

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String BD_CODE = "code";
    static final String BD_OTP = "otp";
    static final String BD_PDNAME = "pdname";
    static final String BD_NUM_ID = "id_card";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_BARCODE = "barcode";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_NUM_CREDIT = "credit_number";
    /**
     * Default label text keyed by view id entry name; getTranslateFromDb passes
     * cvText.getAsString(sRID) as the fallback, so a key only takes effect when it matches a
     * layout id name exactly.
     */
    ContentValues cvText;
    /**
     * Static, so it outlives the instance and is replaced each time setCvTextDefault runs.
     */
    static ContentValues cvTextItem;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    String strXSactSuffix;
    String strXSactBook;
    /**
     * Reassigned to the newest instance in onCreate, so static users always see the most recently
     * created activity.
     */
    static AppCompatActivity thisapp;
    private Menu menu0;
    static int iSCAN = 2;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MO_BARCODE = 3;
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int METROSTYLE = 4;
    static String sCode;

    static Context ctx;
    static DecimalFormat dfRunning;
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * VAT rate in percent; the default 7 applies until something else assigns it.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;

    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;

    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;

    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dWhtNumber = 0;
    /**
     * Withholding percentage default of 3, alongside dWhtNumber for the amount.
     */
    double dWhtPercent = 3;

    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    public static Handler mHandlerDel = new Handler();
    String strToday;

    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;

    boolean boolJustNewLine = true;
    boolean boolInclude = true;

    Handler handlerReport = new Handler();
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    private static Uri fileUri = null;
    ImageView image1;
    int Image1;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    boolean[] boolChangeImg;
    int maxImage = 3;
    int DEPOSIT_LIST = 15;

    final String GET_DEPOSIT = "get_deposit";
    /**
     * Starts with the built-in label and is replaced in getTranslateFromDb only when the
     * translation row for textDepositDoc has non-empty text.
     */
    String sDepositDoc = "เอกสารมัดจำ";

    ImageView Metro;
    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    int mYear, mMonth, mDay;
    EditText edtCUACC1;
    public static Handler mHandlerScanMore;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerUnit;
    static Handler mHandlerItemDetails;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerHelpTip;
    boolean isLock = false;
    int lastRunning = 0;
    /**
     * Counts consecutive failed attempts for SaveLoopRunnable; it lives on the instance so the
     * count survives between reposts.
     */
    int intTrySavingCount = 0;
    String strMobilePosRefType;

    // Retries saving the transaction once a second, giving up with a message after a few failures
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failed save. Trace: the first failure tests 0 >
            // 1, which is false, sets the count to 1 and reposts; the second tests 1 > 1, also
            // false, sets it to 2 and reposts; the third tests 2 > 1, which is true, so the count
            // resets and the toast shows. That gives three attempts in all.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts to the looper of the thread that is running, so the runnable must be
                    // started on a thread that has a Looper, such as the UI thread.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };
    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;

    /**
     * The order matters: setContentView must come before getTranslateFromDb because genView works
     * on the decor view, and setCvTextDefault must come before it too, so that the fallback texts
     * exist when rows are applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the default user before any database-backed lookups below, such as the language
        // used for translations.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_shop_floor_finish);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        setTitle("ใบรับสินค้าสำเร็จรูป");

        ctx = this;
        thisapp = this;
        // Static references are set before the helpers below run, because ctx is used by later
        // dialogs and handlers.
        setImageDefault();


        // Only shows a dialog when no company row exists; the rest of onCreate still runs behind
        // it.
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();

        Metro = (ImageView) findViewById(R.id.MetroProduct);


        dfRunning = new DecimalFormat("*0####0");

        setMoney();
        ResetXSactRunning();



    }

    /**
     * Every key here is a view id entry name looked up by getTranslateFromDb, and each value is
     * the text used when the translation row gives none.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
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

    /**
     * Reads every translation row for "CREDIT_ACTIVITY" in the user's language and applies each
     * one to the view whose id name matches its s_translate_item_r_id. If there are no rows, or
     * fewer than 27, the defaults are regenerated and the query runs again before the rows are
     * applied. Rows whose name resolves to no id are skipped.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUserProfile = new dbUserProfile(this);
        String mLang = dbUserProfile.getMyLanguage();

        dbTranslate dbTranslate = new dbTranslate(this);
        Cursor cursor = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY", mLang);

        if (cursor != null) {
            cursor.moveToFirst();
            int iTotal = cursor.getCount();
            if (iTotal > 0) {
                // A result holding fewer than 27 rows is treated as incomplete. The cursor is
                // replaced after regeneration, so iTotal is read again from the new cursor.
                if (iTotal < 27) {
                    dbTranslate.genTextFromActivityCredit(null);
                    dbTranslate.genEmptyTextActivityCredit(mLang);
                    cursor = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY", mLang);
                    cursor.moveToFirst();
                    iTotal = cursor.getCount();
                }
                for (int i = 0; i < iTotal; i++) {
                    String sRID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String sNewText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String sViewTypr = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id of that name exists, which is why only
                    // positive values reach genView.
                    int resId = getResources().getIdentifier(sRID, "id", getPackageName());
                    if (resId > 0) {
                        dbTranslate.genView(this, getWindow().getDecorView(), resId, sNewText, sViewTypr, sRID, mLang, "CREDIT_ACTIVITY", cvText.getAsString(sRID));
                        // Besides updating the view, this keeps the translated deposit label in
                        // sDepositDoc for later use; an empty translation keeps the previous
                        // value.
                        if (resId == R.id.textDepositDoc && !sNewText.isEmpty()) {
                            sDepositDoc = sNewText;
                        }
                    }
                    cursor.moveToNext();
                }
            } else {
                dbTranslate.genTextFromActivityCredit(null);
                dbTranslate.genEmptyTextActivityCredit(mLang);
                cursor = dbTranslate.getAllItemFromActivity("CREDIT_ACTIVITY", mLang);
                // The requery after regeneration is null-checked here before the rows are walked;
                // when it is null, the loop is skipped.
                if (cursor != null) {
                    cursor.moveToFirst();
                    iTotal = cursor.getCount();
                    for (int i = 0; i < iTotal; i++) {
                        String sRID = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String sNewText = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String sViewTypr = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int resId = getResources().getIdentifier(sRID, "id", getPackageName());
                        if (resId > 0) {
                            dbTranslate.genView(this, getWindow().getDecorView(), resId, sNewText, sViewTypr, sRID, mLang, "CREDIT_ACTIVITY", cvText.getAsString(sRID));
                            if (resId == R.id.textDepositDoc && !sNewText.isEmpty()) {
                                sDepositDoc = sNewText;
                            }
                        }
                        cursor.moveToNext();
                    }
                }
            }

            /**************
             * close
             */
            cursor.close();
            dbTranslate.close();
        }
    }

    /**
     * A null cursor is treated the same as an empty one. With no company rows, a warning dialog
     * offers Yes, which opens Company2Activity, or No, which finishes this activity.
     */
    private void checkCompanyProfile() {
        dbCompany db = new dbCompany(this);
        Cursor cursor = db.getCompany();
        int iTotal = cursor != null ? cursor.getCount() : 0;
        if (iTotal <= 0) {
            final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any other button value falls through and leaves the dialog's effect to the
                    // dialog itself.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intentDownload = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intentDownload);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };
            LayoutInflater inf = getLayoutInflater();
            View view = inf.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog awDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", view);
            awDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            awDialog.setShowImage(false);
            awDialog.setTextFromDb();
            awDialog.setPositiveButton("Yes", clickListener)
                    .setNegativeButton("No", clickListener).show();
        }
    }

    /**
     * Opens the product picker for a result under request code METROSTYLE, so the chosen product
     * comes back through the activity-result path with that code. The global page flags are set
     * after the launch call; the picker starts asynchronously, so that ordering is fine.
     */
    public void OnclickSell(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ThirdProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The customer picker is started without a result. Instead, mHandlerCustomerMetro is
     * installed, and any message sent to it makes this screen call RefreshHeader. The handler is
     * replaced on every click, and it stays null until this method has run once.
     */
    public void OnclickCusMetro(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroCredit");
            intent.putExtra("FirstCustomer", "Customer");
            startActivity(intent);
            // The no-argument Handler binds to the calling thread's looper, which here is the UI
            // thread, so RefreshHeader runs on the UI thread.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clicked view must be a TextView, because the chosen date is written back into it. The
     * picker always opens on the current date, because mYear, mMonth and mDay are reloaded from
     * Calendar before the dialog is built.
     */
    public void onClickDate(View v) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) v;
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            // Create a DatePickerDialog
            DatePickerDialog datepickerdialog = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.MONTH, monthOfYear);
                            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // The chosen date is turned into the input display format and then
                            // into the database format, so it can be compared with bounds produced
                            // the same way.
                            String sDate = _Global.toInputDateFormat(cal.getTime(), null, null);
                            TextView textXSactDate = findViewById(R.id.textXSactDate);
                            sDate = _Global.toDbDateFormat(sDate, null, null);

                            Calendar calToday = Calendar.getInstance();
                            Calendar calNextWeek = Calendar.getInstance();
                            // The allowed window runs from 60 days before now to 7 days after now.
                            // Example: picking 10 days ahead passes the first check, fails the
                            // second, and shows today plus 7. Picking 90 days back fails the first
                            // check and shows today minus 60. Each case shows a toast.
                            calToday.add(Calendar.DAY_OF_MONTH, -60);
                            calNextWeek.add(Calendar.DAY_OF_MONTH, 7);
                            Date dateToday = calToday.getTime();
                            Date dateNextWeek = calNextWeek.getTime();

                            // The bounds are formatted as dd-MM-yyyy so they can be shown directly
                            // as fallback text and also converted to database format for the
                            // checks.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                            String sDate1 = format.format(dateToday);
                            String sDate2 = format.format(dateNextWeek);
                            String sDbDate1 = _Global.toDbDateFormat(sDate1, null, null);
                            String sDbDate2 = _Global.toDbDateFormat(sDate2, null, null);

                            ValidateFuction vf = new ValidateFuction(ctx);
                            if (vf.date1BeforDate2(sDbDate1, sDate)) {
                                if (vf.date1BeforDate2(sDate, sDbDate2)) {
                                    txtdate.setText(_Global.toInputDateFormat(cal.getTime(), null, null));
                                } else {
                                    txtdate.setText(sDate2);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                txtdate.setText(sDate1);
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }

                            // Runs after the text is set, so a date that is inside the window but
                            // earlier than the company start date is pushed forward again.
                            CheckChangeDate();
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);

            datepickerdialog.show();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the displayed date as dd-MM-yyyy and reverses its three parts into yyyy-MM-dd, then
     * compares it with the company's s_company_cal_date. If the start date is later, the field is
     * replaced with the start date and a toast is shown.
     */
    private void CheckChangeDate() {
        TextView textDue = findViewById(R.id.textXSactDate);
        String sDue = textDue.getText().toString();
        String[] aDate = sDue.split("-");
        String sDueDate;
        // Text with fewer than three dash-separated parts gives an empty string, and parsing an
        // empty string throws ParseException.
        if (aDate.length >= 3) {
            sDueDate = aDate[2] + "-" + aDate[1] + "-" + aDate[0];
        } else {
            sDueDate = "";
        }
        dbCompany db = new dbCompany(ctx);
        Cursor c = db.getCompany();
        String s = c.getString(c.getColumnIndex("s_company_cal_date"));
        // The comparison runs only when the stored start date has exactly the 10 characters of a
        // yyyy-MM-dd value; otherwise the displayed date is left unchanged.
        if (s.length() == 10) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = format.parse(s);
                Date dd = format.parse(sDueDate);
                long dat = d.getTime();
                long dat2 = dd.getTime();
                if (dat > dat2) {
                    textDue.setText(_Global.toInputDateFormat(d, 1, null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException pe) {

            }

        }
    }

    /**
     * Copies the checkbox state into boolInclude and recalculates through RefreshAllItems, so
     * totals follow the VAT-inclusive choice. In view-only mode nothing is recalculated; the
     * checkbox is disabled instead, so it cannot be clicked again.
     */
    public void onClickCheckInclude(View V) {
        CheckBox checkBox = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtvat = (TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (checkBox.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            checkBox.setEnabled(false);
        }

    }

}
