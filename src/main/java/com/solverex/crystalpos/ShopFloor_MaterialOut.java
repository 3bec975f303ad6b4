/*
 * Runs the material requisition screen: onCreate loads the layout, checks for a company profile,
 * applies translated labels from the database over Thai defaults, then calls setMoney and
 * ResetXSactRunning. Control then moves through click handlers that open the product and customer
 * pickers, pick and clamp the transaction date, and toggle VAT-inclusive pricing. Static fields
 * (ctx, thisapp, the public handlers) hold the most recently created instance's state, so later
 * calls reach whichever screen was created last. SaveLoopRunnable retries SaveTransaction on the
 * thread it was posted to, and intTrySavingCount carries the failure count between attempts.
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

public class ShopFloor_MaterialOut extends AppCompatActivity {
    /**
     * Request codes for started activities; METROSTYLE further down is the code OnclickSell uses
     * when it launches ProductMetro for a result.
     */
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MO_BARCODE = 3;
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    /**
     * Bundle keys shared between screens for item, customer and payment data.
     */
    static final String BD_CODE = "code";
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";
    static final String BD_QTY = "qty";
    static final String BD_OTP = "otp";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    /**
     * Set in onCreate, so these static references always point at the last created instance of
     * this activity.
     */
    static AppCompatActivity thisapp;
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerCustomer;
    static Handler mHandlerHelpTip;
    static String sCode;
    static Context ctx;
    static DecimalFormat dfRunning;
    /**
     * Holds a request code, SCAN_BARCODE by default, so it says which scan result is expected.
     */
    static int iSCAN = SCAN_BARCODE;
    static ContentValues cvTextItem;
    /**
     * Replaced on each customer-picker click; any message posted to it runs RefreshHeader on this
     * screen.
     */
    public static Handler mHandlerCustomerMetro;
    ImageView Metro;
    public static Handler mHandlerScanMore;
    public static Handler mHandlerDel = new Handler();
    static final int METROSTYLE = 4;
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_DEBIT = "cus_debit";
    String strMobilePosRefType;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dVATRate = 7.0;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    double dVATAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    double dWhtNumber = 0.0;
    double dWhtPercent = 3.00;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    ContentValues cvText;
    private Menu menu0;
    Handler handlerReport = new Handler();
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    ImageView image1;
    EditText edtCUACC1;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;
    boolean[] boolChangeImg;
    private static Uri fileUri = null;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    //Deposit
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    /**
     * Default label for the deposit document; getTranslateFromDb overwrites it when the
     * textDepositDoc translation is non-empty.
     */
    String sDepositDoc = "เอกสารมัดจำ"; //Default
    int mYear, mMonth, mDay;
    //Sigle Running
    boolean isLock = false;
    int lastRunning = 0;
    int intTrySavingCount = 0;
    // Retries the save once a second; after repeated failures asks the user to save again
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failure. intTrySavingCount is read, then
            // incremented. Counts 0 and 1 reschedule, and count 2 resets it and shows the toast,
            // so there are three attempts in all. A successful save stops the loop without
            // resetting the counter.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts to the looper of the thread now running the runnable, one second
                    // later.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
                }
            }
        }
    };
    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    int Image1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so the default user is resolved before any
        // database-backed label or company lookup.
        CsgProviderHelper.getDefaultUser(ShopFloor_MaterialOut.this);

        setContentView(R.layout.activity_shop_floor_materail);
        ActionBar aBar = getSupportActionBar();
        aBar.setDisplayShowTitleEnabled(true);
        aBar.setHomeButtonEnabled(true);
        aBar.setDisplayHomeAsUpEnabled(true);

        setTitle("ใบเบิกวัตถุดิบ");

        // Both statics must be assigned before getTranslateFromDb and the click handlers, which
        // use ctx for dialogs, toasts and ValidateFuction.
        ctx = this;
        thisapp = this;

        setImageDefault();
        // Only shows a dialog when no company exists; onCreate keeps going, and the user's choice
        // is handled later in the listener.
        checkCompanyProfile();

        // Defaults must exist before getTranslateFromDb, which passes cvText values to genView as
        // fallback text keyed by control id name.
        setCvTextDefault();
        getTranslateFromDb();

        Metro = (ImageView) findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");
        setMoney();
        ResetXSactRunning();
    }

    private void setCvTextDefault() {
        // Keys are resource id names such as "textDepositDoc", so each value can be looked up by
        // the s_translate_item_r_id column.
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
     * Loads the CREDIT_ACTIVITY translation rows for the user's language and applies each to the
     * view whose id name matches. An empty result or fewer than 27 rows first regenerates the rows
     * and queries again.
     */
    private void getTranslateFromDb() {
        dbUserProfile dbUser = new dbUserProfile(this);

        String myLanguage = dbUser.getMyLanguage();

        dbTranslate dbT = new dbTranslate(this);
        Cursor cTrans = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", myLanguage);
        if (cTrans != null) {
            cTrans.moveToFirst();
            int countCTrans = cTrans.getCount();
            if (countCTrans > 0) {
                // A partial set, for example 20 rows, is rebuilt so every expected control gets a
                // row before any text is applied.
                if (countCTrans < 27) {
                    dbT.genTextFromActivityCredit(null);
                    dbT.genEmptyTextActivityCredit(myLanguage);
                    cTrans = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", myLanguage);
                    cTrans.moveToFirst();
                    countCTrans = cTrans.getCount();
                }

                for (int i = 0; i < countCTrans; i++) {
                    String sControlRId = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                    String sControlText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                    String sControlType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no matching id, so rows for controls
                    // absent from this layout are skipped by the check below.
                    int ctrlResId = getResources().getIdentifier(sControlRId, "id", this.getPackageName());

                    if (ctrlResId > 0) {
                        dbT.genView(this, getWindow().getDecorView(), ctrlResId, sControlText, sControlType, sControlRId, myLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sControlRId));
                        if (ctrlResId == R.id.textDepositDoc) {
                            if (!sControlText.isEmpty()) {
                                sDepositDoc = sControlText;
                            }
                        }
                    }
                    // Moves after each row, including skipped ones, so the loop index and cursor
                    // position stay in step.
                    cTrans.moveToNext();
                }
            } else {
                // Zero rows: generate the defaults and empty entries for this language, then query
                // again and apply the new rows the same way.
                dbT.genTextFromActivityCredit(null);
                dbT.genEmptyTextActivityCredit(myLanguage);
                cTrans = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", myLanguage);

                if (cTrans != null) {
                    cTrans.moveToFirst();
                    countCTrans = cTrans.getCount();
                    for (int i = 0; i < countCTrans; i++) {
                        String sControlRId = cTrans.getString(cTrans.getColumnIndex("s_translate_item_r_id"));
                        String sControlText = cTrans.getString(cTrans.getColumnIndex("s_translate_item_text"));
                        String sControlType = cTrans.getString(cTrans.getColumnIndex("s_translate_item_type"));

                        int ctrlResId = getResources().getIdentifier(sControlRId, "id", this.getPackageName());

                        if (ctrlResId > 0) {
                            dbT.genView(this, getWindow().getDecorView(), ctrlResId, sControlText, sControlType, sControlRId, myLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sControlRId));
                            if (ctrlResId == R.id.textDepositDoc) {
                                if (!sControlText.isEmpty()) {
                                    sDepositDoc = sControlText;
                                }
                            }
                        }
                        cTrans.moveToNext();
                    }
                }
            }
            cTrans.close();
            dbT.close();
        }

    }

    private void checkCompanyProfile() {
        dbCompany dbComp = new dbCompany(this);
        Cursor c = dbComp.getCompany();
        int countCount = 0;

        if (c != null) {
            countCount = c.getCount();
        }
        // A null cursor leaves countCount at 0, so it is treated the same as an empty company
        // table.
        if (countCount <= 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent iCompany = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(iCompany);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // Declining closes this screen, because it cannot be used without a
                            // company profile.
                            finish();
                            break;
                    }
                }
            };

            View vAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog awd = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", vAlert);
            awd.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            awd.setShowImage(false);
            awd.setTextFromDb();
            awd.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    public void OnclickSell(View v) {
        // In view-only mode every editing handler here shows "Page View Only" instead of acting.
        if (!_Global.boolPageViewOnly) {
            Intent i = new Intent(ShopFloor_MaterialOut.this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("ThirdProduct", "Product");


            // Started for a result with METROSTYLE as the request code; the global page flags are
            // set right after the launch.
            startActivityForResult(i, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(ShopFloor_MaterialOut.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void OnclickCusMetro(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent metroCusIntent = new Intent(getApplicationContext(), CustomerMetro.class);
            metroCusIntent.putExtra("SelectCustomer", "SelectMetroCredit");
            metroCusIntent.putExtra("FirstCustomer", "Customer");
            startActivity(metroCusIntent);
            // Created after startActivity on the UI thread, so the no-argument Handler binds to
            // the main looper. The message content is ignored; any message refreshes the header.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(ShopFloor_MaterialOut.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(View view) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;
            final Calendar c = Calendar.getInstance();
            // The picker always opens on the current date, not on the last stored selection.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);
            DatePickerDialog dp = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String sDate = _Global.toInputDateFormat(c.getTime(), null, null);
                    TextView txtDate = (TextView) findViewById(R.id.textXSactDate);

                    String sDateSql = _Global.toDbDateFormat(sDate, null, null);

                    // Builds the allowed window: 60 days before today through 7 days after. The
                    // bounds are formatted as dd-MM-yyyy, then converted with toDbDateFormat so
                    // they compare in the same format as the picked date.
                    Calendar c1 = Calendar.getInstance();
                    Calendar c2 = Calendar.getInstance();
                    c1.add(Calendar.DAY_OF_MONTH, -60);
                    c2.add(Calendar.DAY_OF_MONTH, 7);

                    Date dateBefore = c1.getTime();
                    Date dateAfter = c2.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String fromDate = sdf.format(dateBefore);
                    String toDate = sdf.format(dateAfter);

                    String sDateFromSql = _Global.toDbDateFormat(fromDate, null, null);
                    String sDateToSql = _Global.toDbDateFormat(toDate, null, null);

                    ValidateFuction vF = new ValidateFuction(ctx);

                    // A date before the window is replaced by the lower bound, and one after it by
                    // the upper bound, each with a toast. The displayed text therefore never
                    // leaves the window.
                    if (vF.date1BeforDate2(sDateFromSql, sDateSql)) {
                        if (vF.date1BeforDate2(sDateSql, sDateToSql)) {
                            txtdate.setText(sDate);
                        } else {
                            txtdate.setText(toDate);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(fromDate);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Runs after the window check, so the company start date can push the shown
                    // date forward again.
                    CheckChangeDate();
                    mDay = dayOfMonth;
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            dp.show();
        } else {
            Toast.makeText(ShopFloor_MaterialOut.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reorders the displayed dd-MM-yyyy text into yyyy-MM-dd by splitting on "-" and reversing the
     * three parts. It then compares that with the company's s_company_cal_date and moves the
     * display to the value toInputDateFormat builds from that date when the picked date is
     * earlier.
     */
    private void CheckChangeDate() {
        TextView txtDate = (TextView) findViewById(R.id.textXSactDate);

        String sSQLdate = txtDate.getText().toString();

        String[] sOut = sSQLdate.split("-");

        // Text with fewer than three dash-separated parts becomes an empty string, which the parse
        // below rejects.
        if (sOut.length < 3) {
            sSQLdate = "";
        } else {
            sSQLdate = sOut[2] + "-" + sOut[1] + "-" + sOut[0];
        }

        dbCompany db = new dbCompany(ctx);
        Cursor c = db.getCompany();
        String sLastRec = c.getString(c.getColumnIndex("s_company_cal_date"));
        // Only a 10-character stored value, the length of yyyy-MM-dd, is compared; any other value
        // leaves the date unchanged.
        if (sLastRec.length() == 10) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date date1 = format.parse(sLastRec);
                Date date2 = format.parse(sSQLdate);

                if (date1.getTime() > date2.getTime()) {
                    txtDate.setText(_Global.toInputDateFormat(date1, Integer.valueOf(1), null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException Ex) {

            }
        }
    }

    public void onClickCheckInclude(View v) {
        final CheckBox CheckIn = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txt = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {

            // boolInclude mirrors the checkbox, and RefreshAllItems is called in both cases so
            // totals are recalculated under the new VAT mode.
            if (CheckIn.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            // In view-only mode the checkbox is disabled after the first attempt, so later taps
            // never reach this handler.
            CheckIn.setEnabled(false);
        }
    }


}
