/*
 * Runs a voucher entry screen whose document type is send, receive, pay or adjust. Items come from
 * the product picker, a camera scan, a hardware barcode scanner or the item dialog, and are kept
 * as pending rows through dbBigVoucher. ReloadAllItems redraws them into the tlInvItems table and
 * works out quantity, VAT and net totals from boolInclude and dVATRate, while banknote buttons set
 * dReceivedAmt and showBigChange turns it into change. Saving copies every pending item and a head
 * row under an ID built from ref type, book and running number, then resets the screen and
 * finishes. With _Global.boolPageViewOnly set, the same screen shows a stored voucher read-only
 * and offers cancel or close instead. The nested dialog fragments report back through static
 * Handler fields, so each handler must be assigned before its dialog sends a message.
 */
package com.solverex.crystalpos;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.res.Configuration;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.io.File;
import java.io.FileInputStream;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import android.widget.RadioButton;
import java.util.Iterator;

/**
 * Keeps the whole voucher state in instance fields shared by the click handlers. The totals are
 * updated step by step by addItems and deleteItem and from scratch by ReloadAllItems, so any new
 * path that changes items should end in RefreshAllItems to keep them consistent.
 */
public class BigVoucherActivity extends AppCompatActivity {
    /**
     * Set to the activity in onCreate. The static nested dialogs use it for toasts, database
     * helpers and content-provider calls, so it refers to whichever instance of this screen was
     * created last.
     */
    static Context ctx;
    /**
     * Also set in onCreate; passed to AppHelper.errWaitCsgaccount when a provider lookup in a
     * nested dialog throws.
     */
    static AppCompatActivity thisapp;
    private TextView txtCusBarcode;
    private TextView txtCusName;
    /**
     * Bundle keys for item and payment data. The shown code writes the same literal strings
     * ("qty", "pdname", "payment_type" and so on) directly, so these values must stay equal to
     * those literals.
     */
    static final String BD_QTY = "qty";
    static final String BD_PDNAME = "pdname";
    static final String BD_CODE = "code";
    static final String BD_UNIT = "unit";
    static final String BD_BARCODE = "barcode";
    static final String BD_PRICE = "price";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_OTP = "otp";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";
    /**
     * Filled by ResetXSactRunning from the cookie table for "BigVOC". It begins the search key for
     * the running number and is shown in textRefType, which SaveTransaction reads back to build
     * the head ID.
     */
    String strMobilePosRefType;
    /**
     * Request codes given to the scanner: ScanProdBarcode uses 2 and ScanCustomerBarcode uses 3,
     * matching iSCAN. onActivityResult also tests the literal 2 for a result that the scan
     * integrator does not recognise.
     */
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;
    static final int
            SCAN_MEMBER_BARCODE = 3;
    /**
     * Same file name as the literal used by getTempFile and by the gallery branch of
     * onActivityResult.
     */
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Output URI shared by galleryIntent and the camera branch. The picked-image and crop branches
     * fall back to it when the result intent carries no data URI.
     */
    private static Uri fileUri = null;
    /**
     * dSumQty and dTotalPaidAmt are the plain sums of quantity and of quantity times price over
     * the item rows. dTotalPaidAmt is the figure the VAT split below is computed from.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    /**
     * With VAT included this is dTotalPaidAmt minus the VAT inside it; with VAT excluded it is
     * dTotalPaidAmt plus VAT. SaveTransaction stores it as the earned amount, and as the cash
     * payment when no cash was entered.
     */
    double dTotalEarnedAmt = 0;

    /**
     * Starts at 7, but onCreate sets it to 0 outside view-only mode, and ReloadAllItems replaces
     * it with the stored head rate in view-only mode.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    /**
     * Cash received. calBank recomputes it from the note counters, and clearChangeAmt,
     * clearEditCash and ResetItems set it to 0.
     */
    double dReceivedAmt = 0;
    /**
     * Received minus the amount due; it can be negative. runAction and onClickOK read its sign to
     * decide whether to warn before saving.
     */
    double dChangeAmt = 0;
    /**
     * Amount due as used for change when VAT is excluded; every total calculation sets it equal to
     * dTotalEarnedAmt.
     */
    double dTempAmt = 0;
    /**
     * Number of rows in tlInvItems. The mHandlerDel handlers use it minus one as the index of the
     * last row to remove, and onResume reloads from the database only while it is 0.
     */
    int iMemRowCount = 0;
    /**
     * Counts of each banknote tapped. calBank multiplies them by their face values, and
     * showBigChange shows each count, or a blank when it is 0.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * Tells onActivityResult how to treat a scan result: 3 sends it to the customer lookup and any
     * other value to the product lookup. It must therefore be set before the scanner starts.
     */
    static int iSCAN = 2;
    /**
     * Set in onCreate before ResetXSactRunning runs, because ResetXSactRunning formats the running
     * number with it after the hyphen.
     */
    static DecimalFormat dfRunning;
    /**
     * Indexed by radioIndex when the document type is saved. ReloadAllItems maps a stored value
     * back to one of the four radio buttons in the same order.
     */
    static String[] radioValue = {"send", "receive", "pay", "adjust"};
    /**
     * Partner code of the current head, set by RefreshHeader. The QR handler reads it right after
     * calling RefreshHeader to link the scanned code to the chosen partner.
     */
    static String sCode;
    static String sCredit;

    /**
     * One-based number of the item row being opened, taken from the row tag.
     */
    int intSelectedItem = 0;
    /**
     * Reused for every help tip. DeleteItemWithTip stores PARAM1 in it before the tip dialog
     * opens, so Clear1Item can read the row number after confirmation.
     */
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Set only in the edit branch of onCreateOptionsMenu. SwitchHelpTip, SwitchEncrypt,
     * setupHelpTip and the help-tip handler all find menu items through it.
     */
    private Menu menu0;

    /**
     * runAction switches on the same literal strings, so these values and its case labels must
     * match.
     */
    final static String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM="clear_all_item";
    final static String RUN_WITH_HELPTIP_CLEAR_1_ITEM="clear_1_item";
    final static String RUN_WITH_HELPTIP_SAVE_TRANS="save_trans";

    /**
     * Request code 4 for the product picker. onActivityResult reloads all items whenever it sees
     * code 4, whatever the result code.
     */
    final static int METROSTYLE = 0x4;
    /**
     * Assigned when the partner picker opens, with a handler that calls RefreshHeader. The QR
     * branch replaces it with one that also stores the QR-to-partner link.
     */
    public static Handler mHandlerCustomerMetro;

    /**
     * Assigned before each item dialog opens. ItemDetailsDialog sends a message here after a
     * confirmed item so the activity rebuilds its rows.
     */
    static Handler mHandlerItemDetails;
    public static Handler mHandlerScanMore;
    /**
     * Starts as a plain Handler. OnclickSell, OnclickSellList and OnclickGroupProd replace it with
     * one that removes the last row and adjusts the totals.
     */
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerHelpTip;
    static Handler mHandlerCustomer;

    /**
     * Default label texts keyed by view-id names. OnclickTakePhoto passes the "txtHeader1" entry
     * to the translation helper as its fallback text.
     */
    ContentValues cvText;
    /**
     * The same idea for the item dialog: getTranslateFromDbItem passes the entry whose key equals
     * each translated view id.
     */
    static ContentValues cvTextItem;

    /**
     * Date shown when the picker opens; onClickDate sets it to today each time before showing the
     * dialog.
     */
    int mYear, mMonth, mDay;
    /**
     * Suffix from _Global; ResetXSactRunning joins it with the store code before the hyphen of the
     * running number.
     */
    String strXSactSuffix;
    String strXSactBook;
    /**
     * Today's date in input format, written into textXSactDate by ResetXSactRunning.
     */
    String strToday;
    EditText edtCUACC1;
    /**
     * Number of receiver entries in llCUACCList1. It is also the insertion index, so new entries
     * go before the trailing input field.
     */
    int intCUACCCount1 = 0;

    /**
     * Space left for receiver entries, measured in onWindowFocusChanged because view widths are 0
     * before layout.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width used on the last row of receiver entries, left by RedrawLayout and read by
     * setEditTextPosition.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * True when RedrawLayout last wrapped to a new row; setEditTextPosition only moves the input
     * when it is false.
     */
    boolean boolJustNewLine = true;
    /**
     * True when item prices already contain VAT. It picks the VAT formula in every total
     * calculation and decides which amount showBigChange subtracts from.
     */
    boolean boolInclude = true;
    Handler handlerReport = new Handler();

    /**
     * Two radio groups that act as one group of four choices; the listeners below uncheck the
     * other group.
     */
    RadioGroup rg1;
    RadioGroup rg2;


    /**
     * Index into radioValue: 0 send and 1 receive come from rg1, 2 pay and 3 adjust come from rg2.
     * It stays 0 until a button is touched.
     */
    int radioIndex = 0;

    /**
     * A check in rg1 clears rg2 and records the index; only the ids radioSend and radioReceive
     * change the index.
     */
    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                // The listener is detached while rg2 is cleared, so clearCheck cannot run
                // listener2 during the change, and then it is put back.
                rg2.setOnCheckedChangeListener(null);
                rg2.clearCheck();
                rg2.setOnCheckedChangeListener(listener2);
                if (checkedId == R.id.radioSend) {
                    radioIndex = 0;
                }
                else if (checkedId == R.id.radioReceive) {
                    radioIndex = 1;
                }
            }
        }
    };

    /**
     * Mirror of listener1 for the second group, mapping radioPay to 2 and radioAdjust to 3.
     */
    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId != -1) {
                rg1.setOnCheckedChangeListener(null);
                rg1.clearCheck();
                rg1.setOnCheckedChangeListener(listener1);
                if (checkedId == R.id.radioPay) {
                    radioIndex = 2;
                }
                else if (checkedId == R.id.radioAdjust) {
                    radioIndex = 3;
                }
            }
        }
    };

    int lastRunning = 0;
    /**
     * Flipped by SwitchEncrypt after each use. setupEncrypt sets it to the opposite of the stored
     * flag so that the first SwitchEncrypt applies the stored state again.
     */
    boolean isLock = false;
    /**
     * Attempt counter for SaveLoopRunnable; reset to 0 when it gives up.
     */
    int intTrySavingCount = 0;

    /**
     * Save step posted with a delay by onClickOK, runAction and warrningDialog. A result above 0
     * means saved, and in that case SaveTransaction finishes the activity itself.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace of the retries: the first failure sees count 0, reposts and leaves 1; the
            // second sees 1, reposts and leaves 2; the third sees 2, resets the count and shows
            // the toast. That gives at most three attempts, one second apart.
            if (SaveTransaction() <= 0) {
                // retry the save a few times before asking the user to do it again
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                }
                else {
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Request codes for the image flows handled in onActivityResult: camera 11, file 12, crop
     * result 13 and gallery pick 14.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Remembers which picker was chosen when a storage permission request had to be made, so
     * onRequestPermissionsResult can open the same one.
     */
    boolean boolCemareOrGallery = false;
    /**
     * JPEG bytes of the attached image. SaveTransaction Base64-encodes them into dbImage when
     * boolChangeImg1 is true.
     */
    byte[] img1 = null;
    /**
     * Set whenever img1 is replaced from a picture or from stored data; SaveTransaction writes the
     * image key only when it is true.
     */
    boolean boolChangeImg1 = false;
    boolean isImageFitToScreen = false;
    /**
     * Latest decoded bitmap. The confirm button of the photo dialog compresses it into img1, and
     * "Remove" sets it to null so that confirming clears the stored image.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    /**
     * Keystroke buffer that dispatchKeyEvent fills with printable characters until Enter.
     */
    String s = "";
    /**
     * Time the current keystroke burst started, not the time of the last key. It is only updated
     * when more than 1000 ms have passed, so a whole barcode must arrive within 1000 ms of its
     * first key; keys at 0, 300 and 900 ms followed by Enter at 1200 ms submit an empty buffer.
     */
    long timereceive = 0;
    /**
     * Keeps timerRunnable rescheduling; TimerRefresh sets it and onDestroy clears it.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    /**
     * Polls _gb.lastBarcode for barcodes that did not come through this activity's key events, and
     * adds each completed one as an item.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // a scanned barcode is complete once a line break has arrived
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Line breaks are stripped so only the barcode characters are passed on. The
                    // field is emptied afterwards so the same scan is not added twice.
                    String s = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(s);
                    _gb.lastBarcode = "";
                }
                // Reschedules itself every 300 ms while isRefresh is true; once the flag is false
                // the loop ends at the next run.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    ImageView Metro;
    int Image1;
    /**
     * Image view of the photo dialog, assigned in OnclickTakePhoto. The picture branches of
     * onActivityResult draw into it, so they rely on that dialog having been opened first.
     */
    ImageView image1;
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_big_voucher);

        setTitle("ใบสำคัญรับจ่าย");

        ActionBar aBar = getSupportActionBar();
        aBar.setDisplayShowTitleEnabled(true);
        aBar.setHomeButtonEnabled(true);
        aBar.setDisplayHomeAsUpEnabled(true);

        // Both statics are set before checkCompanyProfile and the other setup calls, since the
        // nested dialogs and callbacks started from them read ctx.
        ctx = this;
        thisapp = this;

        // Shows a dialog when no company profile row exists; Yes opens Company2Activity and No
        // finishes this screen.
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();
        Metro = (ImageView)this.findViewById(R.id.MetroProduct);
        // Must run before ResetXSactRunning, which formats the running number with this pattern.
        dfRunning = new DecimalFormat("*0####0");

        // Fills the date, ref type, book and running number. On a first run with no stored running
        // it also starts a server request that calls this method again when it completes.
        ResetXSactRunning();
        // Attaches the cash input formatter and its Done-key action to editMoney.
        setMoney();

        // View-only mode keeps the VAT box inert. Editing sets the rate to 0, so new vouchers
        // start with no VAT and the label shows "VAT 0%".
        if (_Global.boolPageViewOnly) {
            CheckBox chk = (CheckBox)findViewById(R.id.CheckInclude);
            chk.setEnabled(false);
        }
        else {
            dVATRate = 0;
            TextView tvVATRate = (TextView)findViewById(R.id.textVATRate);
            // With rate 0 the format gives "VAT 0", and the percent sign is appended separately,
            // which keeps the % out of the format pattern.
            tvVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
        }

        TextView tvXSactDate = (TextView)findViewById(R.id.textXSactDate);
        // Every change of the date text, including setText calls made by code, triggers
        // CheckChangeDate. When that clamps the date, the second call finds the date equal to the
        // start date and stops.
        tvXSactDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit of the date text, so any way of changing the date passes
                // the start-date check.
                CheckChangeDate();
            }
        });

        // Runs after setContentView, since it looks up both radio groups and attaches the
        // listeners that keep only one choice checked across them.
        setRadioCheck();
    }

    private void setRadioCheck() {
        rg1 = (RadioGroup) findViewById(R.id.radiogroup1);
        rg2 = (RadioGroup) findViewById(R.id.radiogroup2);
        rg1.setOnCheckedChangeListener(listener1);
        rg2.setOnCheckedChangeListener(listener2);
    }

    /**
     * Builds the fallback texts from scratch on each call, replacing any earlier maps.
     */
    private void setCvTextDefault() {

        cvText = new ContentValues();

        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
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
     * Compares the chosen voucher date with the company's start date, and resets an earlier date
     * to the start date with a toast.
     */
    private void CheckChangeDate() {
        TextView tvXSactDate = (TextView)findViewById(R.id.textXSactDate);

        String strBD = tvXSactDate.getText().toString();
        String str01 = "";
        String str02 = "";
        // The shown date is split on hyphens and its three parts reversed, so a day-month-year
        // text becomes year-month-day for parsing with yyyy-MM-dd.
        String[] arr1 =strBD.split("-");

        // With fewer than three parts str01 stays empty, parsing it throws ParseException, and the
        // catch leaves the date unchanged.
        if (arr1.length >= 3) {
            str01 = arr1[2] + "-" + arr1[1] + "-" + arr1[0];
        }

        dbCompany dpc = new dbCompany(this);
        Cursor cursor = dpc.getCompany();
        str02 = cursor.getString(cursor.getColumnIndex("s_company_cal_date"));
        cursor.close();

        // Only a start date of exactly ten characters is compared; any other length skips the
        // check.
        if (str02.length() == 10) {
            SimpleDateFormat ft01;
            ft01 = new SimpleDateFormat("yyyy-MM-dd");
            Date date01 = null;
            Date date02 = null;
            try{
                date01 = ft01.parse(str02);
                date02 = ft01.parse(str01);

                // Only strictly earlier dates are replaced; a date equal to the start date is
                // kept.
                if (date01.getTime() > date02.getTime()) {
                    tvXSactDate.setText(_Global.toInputDateFormat(date01, 1, null));
                    Toast toast = Toast.makeText(BigVoucherActivity.this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG);
                    toast.show();
                }
            }catch (ParseException e){
            }
        }
    }

    private void checkCompanyProfile() {
        int int_no_company = 0;

        dbCompany dc = new dbCompany(this);
        Cursor cursor = dc.getCompany();
        // A null cursor counts as no company, the same as an empty one.
        int_no_company = cursor != null ? cursor.getCount() : 0;
        if (cursor != null) cursor.close();
        dc.close();
        if ( int_no_company <= 0) {
            final String ALERT_HAS_COMPANY = "ALERT_HAS_COMPANY";
            AlertWarningDialog alertNew;

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent01 = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent01);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };

            LayoutInflater inflater = getLayoutInflater();
            View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
            alertNew = new AlertWarningDialog(this, ALERT_HAS_COMPANY, alertLayout);
            alertNew.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alertNew.setShowImage(false);
            alertNew.setTextFromDb();
            alertNew.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * Opens ProductMetro for a result with request code 4, so onActivityResult reloads the rows on
     * return. Outside edit mode only a toast is shown.
     */
    public void OnclickSell(View view){
        if (!_Global.boolPageViewOnly) {
            Intent intent_sell = new Intent(this, ProductMetro.class);
            intent_sell.putExtra("SelectProduct", "ProductMetro");
            intent_sell.putExtra("FTRProduct", "Product");
            startActivityForResult(intent_sell, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 12;
        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Assigned in both modes because it sits outside the if. The handler takes the last row,
        // reads its quantity and price, removes it and subtracts them from the totals.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // iMemRowCount minus one is the index of the last row. When the table is empty
                // getChildAt returns null, and only the subtraction of zeros and the reload run.
                int IMemRowCount = iMemRowCount - 1;

                LayoutInflater inflater = getLayoutInflater();
                TableRow trRow;
                TableLayout tlBoard = (TableLayout) findViewById(R.id.tlInvItems);
                dbBigVoucher dpc = new dbBigVoucher(ctx);
                double dItemQty = 0;
                double dItemPrice = 0;
                View v;
                v = tlBoard.getChildAt(IMemRowCount);
                if (v instanceof TableRow) {
                    trRow = (TableRow) v;
                    TextView tvItemQtyAndUnit = (TextView) trRow.findViewById(R.id.textItemQtyAndPrice);
                    String sItemQtyAndPrice = String.valueOf(tvItemQtyAndUnit.getText());
                    // The row text has the form "qty @price". The part after "@" is parsed with
                    // the locale number format so grouping separators are accepted; "2 @1,250.00"
                    // gives price 1250 in a locale that groups with commas.
                    String sItemPrice = sItemQtyAndPrice.substring((sItemQtyAndPrice.indexOf("@")+1)).trim();

                    String sItemQtyAndUnit = sItemQtyAndPrice.substring(0, sItemQtyAndPrice.indexOf("@")).trim();
                    // The part before "@" is parsed with Double.parseDouble, so it must be a plain
                    // number such as "2".
                    dItemQty = Double.parseDouble(sItemQtyAndUnit);

                    try {
                        dItemPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemPrice).toString());
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // After the removal, the details and delete icons of the remaining rows get
                    // 1-based tags again so each tag matches the row's new position.
                    tlBoard.removeView(trRow);
                    for (int i = 0; i < tlBoard.getChildCount(); i++) {
                        trRow = (TableRow) tlBoard.getChildAt(i);
                        ImageView imgDetails = (ImageView) trRow.findViewById(R.id.imageItemsDetails);
                        imgDetails.setTag(Integer.toString(i + 1));
                        ImageView imgDelete = (ImageView) trRow.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i + 1));
                    }
                }

                // RefreshAllItems recomputes the sums when rows remain, so these subtractions
                // decide the totals only when the table ends up empty.
                dSumQty = dSumQty - dItemQty;
                dTotalPaidAmt = dTotalPaidAmt - (dItemQty * dItemPrice);
                RefreshAllItems();
            }
        };

    }

    /**
     * Same as OnclickSell but adds the ListProduct extra, and installs the same last-row delete
     * handler.
     */
    public void OnclickSellList(View view){
        if (!_Global.boolPageViewOnly) {
            Intent intent_sell = new Intent(this, ProductMetro.class);
            intent_sell.putExtra("SelectProduct", "ProductMetro");
            intent_sell.putExtra("FTRProduct", "Product");
            intent_sell.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent_sell, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 12;
        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int IMemRowCount = iMemRowCount - 1;

                LayoutInflater inflater1 = getLayoutInflater();
                TableRow trRow;
                TableLayout tlBoard = (TableLayout) findViewById(R.id.tlInvItems);
                dbBigVoucher dpc = new dbBigVoucher(ctx);
                double dItemQty = 0;
                double dItemPrice = 0;
                View v;
                v = tlBoard.getChildAt(IMemRowCount);
                if (v instanceof TableRow) {
                    trRow = (TableRow) v;
                    TextView tvItemQtyAndUnit = (TextView) trRow.findViewById(R.id.textItemQtyAndPrice);
                    String sItemQtyAndPrice = String.valueOf(tvItemQtyAndUnit.getText());
                    String sItemPrice = sItemQtyAndPrice.substring((sItemQtyAndPrice.indexOf("@")+1)).trim();

                    String sItemQtyAndUnit = sItemQtyAndPrice.substring(0, sItemQtyAndPrice.indexOf("@")).trim();
                    dItemQty = Double.parseDouble(sItemQtyAndUnit);

                    try {
                        dItemPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemPrice).toString());
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlBoard.removeView(trRow);
                    for (int i = 0; i < tlBoard.getChildCount(); i++) {
                        trRow = (TableRow) tlBoard.getChildAt(i);
                        ImageView imgDetails = (ImageView) trRow.findViewById(R.id.imageItemsDetails);
                        imgDetails.setTag(Integer.toString(i + 1));
                        ImageView imgDelete = (ImageView) trRow.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i + 1));
                    }
                }

                dSumQty = dSumQty - dItemQty;
                dTotalPaidAmt = dTotalPaidAmt - (dItemQty * dItemPrice);

                RefreshAllItems();
            }
        };

    }



    /**
     * Opens CustomerMetro without waiting for a result; the handler assigned afterwards reloads
     * the header when a message arrives.
     */
    public void OnclickCusMetro(View view){

        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroBigVoucher");
            intent.putExtra("SecondSupplier", "Second");

            // startActivity returns at once, so the handler below is in place before the partner
            // screen can send anything.
            startActivity(intent);

            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The tapped view is itself the date TextView, and the picker result is written back into it.
     */
    public void onClickDate(View view) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate;

            txtdate = (TextView) view;

            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            // The picker always opens at today's date, not at the date currently shown.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            final Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // Setting the text runs the date watcher, which moves a date before
                            // the company start date up to that start date.
                            String strIDate = _Global.toInputDateFormat(c.getTime(), null, null);

                            txtdate.setText(strIDate);

                            // Stores the picked date so these fields match the last choice until
                            // the next open resets them to today.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);
            dpd.show();
        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In page view only mode the box is disabled instead of acting on the tap. Otherwise both
     * branches reload all items; the checked branch labels VAT as included and the other clears
     * the label.
     */
    public void onClickCheckInclude(View view) {
        // Both the checkbox and the label are looked up on every tap, so the handler needs no
        // stored references.
        CheckBox checkBoxInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView textNameVat = (TextView) findViewById(R.id.txtNameVat);
        if (_Global.boolPageViewOnly == false) {
            if (checkBoxInclude.isChecked()) {
                boolInclude = true;
                textNameVat.setText("VAT Included");
                // RefreshAllItems recomputes VAT with the new flag. With dVATRate at its edit-mode
                // value of 0 the totals stay equal and only the label changes.
                RefreshAllItems();
            } else {
                boolInclude = false;
                textNameVat.setText("");
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            checkBoxInclude.setEnabled(false);
        }
    }

    /**
     * The widths are read here because they are only known after layout, which has happened once
     * the window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout bcsgReceiverList = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        // Space for receiver entries is the container width minus the width of the label beside
        // it.
        intCUACC_ReceiverBlockWidth = bcsgReceiverList.getWidth() - txtCUACCLabel.getWidth();
    }

    // Lays the receiver entries out in rows, starting a new row below the previous row's first entry
    // when the available width is used up.
    protected void RedrawLayout(){
        // Rows of receiver entries are laid out in llCUACCList1, whose last child is the input
        // field.
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        // Usable width excludes the left and right padding.
        int intWidth = parent.getMeasuredWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
        int intTotalWidth = 0;
        // Runs only when there is at least one entry besides the trailing input; with the input
        // alone nothing moves.
        if (parent.getChildCount() > 1) {
            TextView prevView = null;
            TextView nowView = (TextView) parent.getChildAt(0);
                for (int i = 0; i < parent.getChildCount(); i++){
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                )
                    ;
                    // measure(0, 0) asks each child for its natural size with no constraint, which
                    // gives the width used to fill rows.
                    parent.getChildAt(i).measure(0, 0);
                    int temp = parent.getChildAt(i).getMeasuredWidth();
                    if (i == 0){
                        intTotalWidth += temp;
                    }
                    else {
                        // By default each child is placed just after the previous child on the
                        // same row.
                        params.addRule(RelativeLayout.END_OF, parent.getChildAt(i - 1).getId());
                        // Trace with usable width 300 and widths 120, 100 and 90: the first row
                        // reaches 220, and the third child would make 310. It therefore starts a
                        // new row below the first row's first child, and the running width becomes
                        // 90.
                        if (intTotalWidth + temp > intWidth){
                            boolJustNewLine = true;
                            TextView lineStartView;
                            // The last child is the input field, so it is cast to EditText; the
                            // others are the entry TextViews.
                            if (i == parent.getChildCount() -1){
                                lineStartView = (EditText) parent.getChildAt(i);
                            }
                            else {
                                lineStartView = (TextView) parent.getChildAt(i);
                            }
                            // A wrapped child loses its end-of rule so it starts at the left edge,
                            // and it becomes the line start that later rows refer to.
                            params.removeRule(RelativeLayout.END_OF);
                            prevView = nowView;
                            nowView = lineStartView;
                        }
                        else {
                            boolJustNewLine = false;
                            temp = intTotalWidth + temp;
                        }
                        // Every child after the first wrap is also placed below the line start of
                        // the row before it, which keeps later rows under earlier ones.
                        if (prevView != null) {
                            params.addRule(RelativeLayout.BELOW, prevView.getId());
                        }
                        intTotalWidth = temp;
                    }
                    parent.getChildAt(i).setLayoutParams(params);
                }
            // Entries are added hidden. The one just before the input is the newest entry, and it
            // is made visible here once placed.
            parent.getChildAt(parent.getChildCount() - 2).setVisibility(View.VISIBLE);
            }
        // Records how wide the last row is, for setEditTextPosition.
        intReceiverListTotalWidth = intTotalWidth;

    }

    /**
     * Places the input field after the last entry on the same row, or under that entry when it
     * would not fit.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int intWidth = parent.getMeasuredWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
            if (parent.getChildCount() > 1) {
                View prev = (TextView) parent.getChildAt(parent.getChildCount() - 2);
                View lastView = (EditText) parent.getChildAt(parent.getChildCount() - 1);
                lastView.measure(0, 0);
                int temp = lastView.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Trace with usable width 300, last-row width 250 and input width 80: 330 is wider
                // than 300, so the input goes below the last entry.
                if (intReceiverListTotalWidth + temp > intWidth){
                    params.addRule(RelativeLayout.BELOW, prev.getId());
                }
                else {
                    params.addRule(RelativeLayout.END_OF, prev.getId());
                    // An end-of rule alone would place the input on the top row, so the top margin
                    // is set to the last entry's top to keep it on that entry's row.
                    params.topMargin = prev.getTop();
                }
                lastView.setLayoutParams(params);
            }
        }
    }

    // Adds a receiver entry to the list; tapping the entry removes it again.
    private void add1RecAddress(String sAddress) {
        // Entries are inserted into this container, and the layout is redone after each change.
        final RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView txtAddress = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(6, 0, 0, 0);
        txtAddress.setLayoutParams(params);
        txtAddress.setVisibility(View.GONE);
        // A view id is needed because RedrawLayout refers to entries by id in its layout rules;
        // the current time is cast to int to make one.
        txtAddress.setId((int) System.currentTimeMillis());
        txtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowering the count keeps the insertion index pointing just before the input
                // after an entry is removed.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // The redraw is posted so it runs after the removal has been applied to the
                // layout.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        txtAddress.setText(sAddress.trim());
        txtAddress.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // Inserting at the count places the new entry before the trailing input; the count is then
        // raised for the next entry.
        parent.addView(txtAddress, intCUACCCount1++);
        parent.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        // The input is reset to a single space after each entry is added.
        edtCUACC1.setText(" ");
    }

    /**
     * Copies the first clipboard item into a view. With boolTxt true it replaces a TextView's
     * text; otherwise it is inserted into an EditText at the cursor.
     */
    public void paste(final View v, final boolean boolTxt) {
        // Below API 11 the old text clipboard is used; from API 11 the primary clip is read
        // instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() != null)
            {
                if (boolTxt) {
                    TextView textView = (TextView) v;
                    textView.setText(clipboard.getText());
                } else {
                    EditText editText = (EditText) v;
                    editText.getText().insert(editText.getSelectionStart(), clipboard.getText());
                }

            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Nothing changes when the clip is absent or its first item has no text.
            if (clip != null && clip.getItemAt(0).getText() != null)
            {
                if (boolTxt) {
                    TextView textView = (TextView) v;
                    textView.setText(clip.getItemAt(0).getText());
                } else {
                    EditText editText = (EditText) v;
                    editText.getText().insert(editText.getSelectionStart(), clip.getItemAt(0).getText());
                }

            }
        }
    }

    /**
     * Edit mode gets the edit menu with the lock item; view-only mode gets the print menu with
     * print hidden and cancel shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (_Global.boolPageViewOnly == false) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);

            // Both setups use menu0, so they run only after it is assigned just above.
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }
        return true;
    }

    /**
     * Reads the whole stream line by line and appends "\n" after each line. The result therefore
     * ends with a newline when the stream has content, and is "" when it does not.
     */
    public static String convertStreamToString(java.io.InputStream is)
            throws Exception {
        java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Reads a whole file as text through convertStreamToString; any read error is thrown to the
     * caller.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Each handled item returns true except print, which goes on to the super call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id==android.R.id.home){
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        // Saving is blocked in view-only mode and when ValidateAutomaticTime reports that
        // automatic time is off.
        if (id == R.id.action_done) {
            if (_Global.boolPageViewOnly == false) {

                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this) == false) {
                    return true;
                }
                dbCompany dbc = new dbCompany(this);
                String sStartDate = dbc.getStartDateSystem();
                dbc.close();

                TextView txtDate = (TextView) findViewById(R.id.textXSactDate);

                String sActDate = txtDate.getText().toString();

                // The shown date is converted to the database format so it can be compared with
                // the stored system start date.
                sActDate = _Global.toDbDateFormat(sActDate,null,null);

                // When the start-date check passes, saving goes through the help-tip flow.
                // Otherwise warrningDate lets the user save anyway, cancel, or edit the company
                // profile.
                if (new ValidateFuction(this).date1BeforDate2(sStartDate,sActDate)) {

                    SaveTransactionWithTip();

                    // Passing true hides the OK text.
                    showButtonOK(true);

                } else {
                    warrningDate();
                }
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_clear) {

            if (_Global.boolPageViewOnly == false) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }


        if (id == R.id.action_helptip) {
            // Positive stores 0, meaning tips are shown, and negative stores 1. Both the database
            // and _Global are updated before setupHelpTip refreshes the icon.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie db = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            db.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            db.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
            return true;
        }

        if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }


        if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        // Prints the stored voucher through RequestDocumentCloudPrint, using the internal number
        // from the item view and the book and gid of the head. Nothing happens when either cursor
        // is empty.
        if (id == R.id.action_print) {
            dbBigVoucher dbH = new dbBigVoucher(this);

            Cursor POSItems = dbH.getPOSItemsView();

            if (POSItems.getCount() > 0) {
                String sDocno = POSItems.getString(POSItems.getColumnIndex("s_bigstore_voucher_item_head_internal_number"));
                Cursor POSHead = dbH.getPOSHead();

                if (POSHead.getCount() > 0) {
                    String sBook = POSHead.getString(POSHead.getColumnIndex("s_book"));
                    String sGid = POSHead.getString(POSHead.getColumnIndex("s_gid"));

                    new RequestDocumentCloudPrint().DownloadPdf(this, sDocno, "FTM", sBook, sGid, "pdf");
                }
            }

        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;

        } else if (id == R.id.action_cancel) {
            // Cancel acts only in view-only mode. The head must exist; otherwise a notice with a
            // single dismiss button is shown.
            if (_Global.boolPageViewOnly == true) {
                final dbBigVoucher dbH = new dbBigVoucher(this);

            final String message;
            // The head is moved to its first row before any column is read.
            Cursor POSHead = dbH.getPOSHead();
            if (POSHead.getCount() > 0) {
                POSHead.moveToFirst();
                final String sHeadNum = POSHead.getString(POSHead.getColumnIndex("s_bigstore_voucher_head_inumber"));
                POSHead.getString(POSHead.getColumnIndex("s_req_cancel"));
                POSHead.getString(POSHead.getColumnIndex("s_req_closed"));
                String sRefList = POSHead.getString(POSHead.getColumnIndex("s_ref_by_list"));
                String sACDC = POSHead.getString(POSHead.getColumnIndex("s_addchgdelcancel"));

                if (sRefList == null) {
                    sRefList = "";
                }
                if (sACDC == null) {
                    sACDC = "";
                }
                final String sACDC1 = sACDC;
                final String sRefList1 = sRefList;

                // The book code found from the head gid decides the path: only code "50" offers
                // cancel or close, and any other code does nothing.
                String bookCode = dbH.getPosByGID(POSHead.getString(POSHead.getColumnIndex("s_gid")));
                POSHead.close();
                if (bookCode == null){
                    bookCode = "";
                }

                // A document already closed or cancelled only shows a notice, one with no
                // references can be cancelled, and one already referenced can only be closed, with
                // the button label changed to match.
                if (bookCode.equalsIgnoreCase("50")) {
                    String ok = ctx.getString(android.R.string.yes);
                    if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
                        message = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                    } else if (sRefList.isEmpty()) {
                        message = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                    } else {
                        ok = "ปิด";
                        message = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                    }
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertWarningView = inflater.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertWarningView);
                    alertWarningDialog.setsDetail1(message);
                    alertWarningDialog.setShowImage(false);
                    alertWarningDialog.setTextFromDb();

                    alertWarningDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String status = "close";
                            // The same closed-or-cancelled check guards the action, so the button
                            // on that notice takes no action.
                            if (!sACDC1.equalsIgnoreCase("close") && !sACDC1.equalsIgnoreCase("cancel")) {
                                dbBigVoucher dbV = new dbBigVoucher(ctx);
                                // A referenced document is closed and one without references is
                                // cancelled; the status returned to the caller says which.
                                if (!sRefList1.isEmpty()) {
                                    dbV.ClosePos(sHeadNum);
                                } else {
                                    dbV.CancelPos(sHeadNum);
                                    status = "cancel";
                                }
                                // The status extra is put on this activity's own intent, which is
                                // returned with RESULT_OK before finishing.
                                getIntent().putExtra("status", status);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }
                    });

                    alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertWarningDialog.show();
                }

            } else {
                // Shown when the head cursor has no rows; its only button dismisses the dialog.
                message = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                String ok = ctx.getString(android.R.string.yes);

                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View alertWarningView = inflater.inflate(R.layout.alert_dialog_warning, null);

                AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertWarningView);
                alertWarningDialog.setsDetail1(message);
                alertWarningDialog.setShowImage(false);
                alertWarningDialog.setTextFromDb();

                alertWarningDialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertWarningDialog.show();
            }
            }
        }

        // Items not handled above, and print, end here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen ends view-only mode and resets the stored view data, so the next time the
     * screen opens it starts in edit mode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        dbBigVoucher dbPV = new dbBigVoucher(this);
        dbPV.resetView();
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs out through CsgProviderHelper and then opens MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper SignOut = new CsgProviderHelper();
        SignOut.SignOut(this);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears tapped notes and typed cash; with nothing received yet it does nothing.
     */
    public void onClickBigChangeAmt(View v) {

        if (dReceivedAmt == 0) {
            if (iMemRowCount == 0) {
            }
        } else {
            // The order matters: counters and the received amount are cleared first, so
            // showBigChange then shows zero received.
            clearChangeAmt();
            clearEditCash();
            showBigChange();

            showButtonOK(true);
        }
    }

    /**
     * Clears note counts and the received amount but not dChangeAmt; showBigChange recomputes
     * that.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    /**
     * The field is only cleared when it has text, so an empty field is left untouched.
     */
    private void clearEditCash() {
        EditText editCashReceived = (EditText) findViewById(R.id.editMoney);
        if (!editCashReceived.getText().toString().isEmpty()) {
            editCashReceived.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Replaces any earlier received amount with the sum of the counters, so 2 × 1000, 1 × 500 and
     * 3 × 20 give 2560. A typed amount is dropped as soon as any note is tapped.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
    }

    /**
     * Adds one 1000 note. The direct addition is overwritten by calBank right after, so the
     * counters alone decide the received amount.
     */
    public void onClick1000(View v) {
        if (_Global.boolPageViewOnly != true) {
            iReceived1000++;
            dReceivedAmt = dReceivedAmt + 1000;
            calBank();
            showBigChange();
            showTotal();

            // Passing false leaves the OK text as it is.
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View v) {
        if (_Global.boolPageViewOnly != true) {
            iReceived500++;
            dReceivedAmt = dReceivedAmt + 500;
            calBank();
            showBigChange();
            showTotal();

            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View v) {
        if (_Global.boolPageViewOnly != true) {
            iReceived100++;
            dReceivedAmt = dReceivedAmt + 100;
            calBank();
            showBigChange();
            showTotal();

            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

	public void onClick50(View target) {
		if (_Global.boolPageViewOnly == false) {
			iReceived50++;
			dReceivedAmt = dReceivedAmt + 50;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick20(View target) {
		if (_Global.boolPageViewOnly == false) {
			iReceived20++;
			dReceivedAmt = dReceivedAmt + 20;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Works out and shows the change and the note counts from the current fields.
	 */
	public void showBigChange() {
		if (boolInclude) {
			// With VAT included the amount due is the item sum; for example, 500 received against
			// 107 gives change 393.
			dChangeAmt = dReceivedAmt - dTotalPaidAmt;
		} else {
			// With VAT excluded the amount due is dTempAmt, the sum plus VAT.
			dChangeAmt = (dReceivedAmt - dTempAmt);
		}

		EditText mMoney = (EditText) findViewById(R.id.editMoney);

		new CsgProviderHelper();

		// Writing the received amount into editMoney also runs that field's text watcher.
		mMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
		
		TextView mChange = (TextView) findViewById(R.id.textBigChangeAmt);
		
		// A negative or zero change is shown as "0.00".
		if (dChangeAmt > 0) {
			new CsgProviderHelper();
			mChange.setText(CsgProviderHelper.Format(1, dChangeAmt));
			
		} else {
			mChange.setText("0.00");
		}
	

		TextView m1000 = (TextView) findViewById(R.id.text1000cnt);
		TextView m500 = (TextView) findViewById(R.id.text500cnt);
		TextView m100 = (TextView) findViewById(R.id.text100cnt);
		TextView m50 = (TextView) findViewById(R.id.text50cnt);
		TextView m20 = (TextView) findViewById(R.id.text20cnt);

		// A zero count leaves its label blank rather than showing 0.
		if (iReceived1000 > 0) {
			m1000.setText(Integer.toString(iReceived1000));
		} else {
			m1000.setText("");
		}

		if (iReceived500 > 0) {
			m500.setText(Integer.toString(iReceived500));
		} else {
			m500.setText("");
		}

		if (iReceived100 > 0) {
			m100.setText(Integer.toString(iReceived100));
		} else {
			m100.setText("");
		}

		if (iReceived50 > 0) {
			m50.setText(Integer.toString(iReceived50));
		} else {
			m50.setText("");
		}

		if (iReceived20 > 0) {
			m20.setText(Integer.toString(iReceived20));
		} else {
			m20.setText("");
		}
	}

	// Product LookUp button
	public void ClickProductLookup(View target) {
		Toast.makeText(getApplicationContext(), "product lookup",
				Toast.LENGTH_LONG).show();
	}

	public void ClickPaymentLookup(View target) {
		Toast.makeText(getApplicationContext(), "payment lookup",
				Toast.LENGTH_LONG).show();
	}

	// Product Barcode Scan button
	public void onClickScanProdBarcode(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			ScanProdBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanProdBarcode() {
		// scan Main Product Barcode
		iSCAN = 2;
		// iSCAN is set first because onActivityResult routes the scan by it.
		BarcodeLibZxing.onScan(this, 2, false);
	}

	// total button
	public void onClickTotal(View arg0) {
		// Toggles the totals panel and swaps the expand and reduce icons.
		ImageView mImageTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout mTotal = (RelativeLayout) findViewById(R.id.rlTotal);

		// INVISIBLE and GONE both count as hidden, so the first tap always shows the panel.
		if ((mTotal.getVisibility() == View.INVISIBLE)
				|| (mTotal.getVisibility() == View.GONE)) {
			mTotal.setVisibility(View.VISIBLE);
			mImageTotalLookup.setImageResource(R.drawable.reduce);
		} else {
			mTotal.setVisibility(View.GONE);
			mImageTotalLookup.setImageResource(R.drawable.expand);
		}
		mTotal.requestLayout();
	}
	////////////////////// Customer Metro ///////////////////////////////////////

	public void onClickMemberDetails(View arg0) {
		// Opens the partner picker as if the customer block had been tapped, passing no view.
		if (_Global.boolPageViewOnly == false) {
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts a customer scan; QR results are then resolved through the partner QR table.
	 */
	public void onClickMemberDetailsQR(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	
	}

	public void onClickScanCustomerBarcode(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Code 3 is stored in iSCAN before the scan starts so the result is handled as a customer.
	 */
	public void ScanCustomerBarcode() {
		// scan customer barcode
		iSCAN = 3;
		BarcodeLibZxing.onScan(this, 3, false);
	}

	/**
	 * Opens the customer dialog filled from the header fields; when the dialog confirms, the
	 * handler reloads the header.
	 */
	public void onClickCustomerDetails(View arg0) {
		if (_Global.boolPageViewOnly == false) {
			// The handler must exist before the dialog is shown, since the dialog's Yes button
			// sends to mHandlerCustomer.
			mHandlerCustomer = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};

			TextView mTextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
			TextView mTextCusCode = (TextView) findViewById(R.id.textCusCode);
			TextView mTextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
			TextView mTextCusName = (TextView) findViewById(R.id.textCusName);
			TextView mTextCusBranch = (TextView) findViewById(R.id.textCusBranch);
			TextView mTextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
			TextView mTextCusContactID = (TextView) findViewById(R.id.textCusContactID);

			String mem_barcode = "";
			String cus_barcode = "";
			String cus_tax_id = "";
			String cus_name = "";
			String cus_branch = "";
			String cus_branch_name = "";
			String cus_contact_id = "";

			mem_barcode = mTextMemBarcode.getText().toString().trim();
			cus_barcode = mTextCusCode.getText().toString().trim();
			cus_tax_id = mTextCusTaxID.getText().toString().trim();
			cus_name = mTextCusName.getText().toString().trim();
			cus_branch = mTextCusBranch.getText().toString().trim();
			cus_branch_name = mTextCusBranchName.getText().toString().trim();
			cus_contact_id = mTextCusContactID.getText().toString().trim();

			// These bundle keys are the ones CustomerDetailDialog reads from its arguments.
			Bundle bundle = new Bundle();
			bundle.putString("mem_barcode", mem_barcode);
			bundle.putString("cus_barcode", cus_barcode);
			bundle.putString("cus_name", cus_name);
			bundle.putString("cus_tax_id", cus_tax_id);
			bundle.putString("cus_branch", cus_branch);
			bundle.putString("cus_branch_name", cus_branch_name);
			bundle.putString("cus_contact_id", cus_contact_id);
			getCustomerDetailsDialog(bundle);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////

	private void ResetXSactRunning() {
		// Works out the next running number and fills the document header fields. It is also
		// called after every successful save and after the server request for numbers completes.
		String myTemp = "";
		String xsactStoreCode = "";
		String mPOSRefType = "";
		String mPOSXSactBook = "";
		dbCookie mCookie = new dbCookie(this);

		CsgProviderHelper.setDecimalDigit(2, 2, 0);

		CsgProviderHelper.resetAmtToSmartFormat(true);

		// get new today
		strToday = _Global.CurrentInputDate(0);

		// get xsact suffix
		strXSactSuffix = _Global.getXSactSuffix();

		// The ref type comes from the cookie table under "BigVOC" and is also used to find the
		// book.
		strMobilePosRefType = mCookie.getMobileRefType("BigVOC");

		// get book code
		String strTableBook = "";
		strTableBook = mCookie.getXSactBook(strMobilePosRefType);
		strXSactBook = strTableBook;

		dbBigVoucher mBigVoucher = new dbBigVoucher(
				this);

		///////////////////////////////////////////////////
		// Get Running of Mobile Document
		///////////////////////////////////////////////////
		xsactStoreCode = _Global.getHardwareNumber();
		// A hardware number of "--" is replaced by "1" as the store code.
		if (xsactStoreCode.equalsIgnoreCase("--")) {
			xsactStoreCode = "1";
		}

		// The search key is ref type, book, "/", suffix and store code joined together, so ref
		// type "RV", book "01", suffix "A" and store "1" give "RV01/A1".
		int RetailReceiptRunning = mBigVoucher.getXsactRunning(
				strMobilePosRefType + strXSactBook + "/" + strXSactSuffix + xsactStoreCode,
				strXSactBook);

		int MobileRunning = 0;

		// A missing "BigVOCRuning" value reads as -1, meaning no running has been stored yet.
		SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
		MobileRunning = preferences.getInt("BigVOCRuning", -1);
		if (MobileRunning == -1) { // No stored running yet.
			myTemp = strXSactSuffix + xsactStoreCode;
			mPOSRefType = mCookie.getMobileRefType("POS");
			// On this path strXSactBook is replaced by the POS book, so the book shown below is
			// the POS book.
			strXSactBook = mCookie.getXSactBook(mPOSRefType);
			String[] sRefTypes = _gb.sRefTypes;

			// Collect the prefixes of all ref types and ask the server for their last numbers.
			String strPrefix = "";
			String strRefType = "";
			int iCount = 0;
			// Builds one prefix for each ref type in _gb.sRefTypes, all with the POS book and the
			// same suffix and store code, joined with commas, for example "A01/B1,C01/B1".
			for (String single_ref : sRefTypes) {
				mPOSXSactBook = mCookie.getXSactBook(mPOSRefType);
				strPrefix = single_ref + mPOSXSactBook + "/" + myTemp;
				if (iCount == 0) {
					strRefType = strPrefix;
				} else {
					strRefType = strRefType + "," + strPrefix;
				}
				iCount++;
			}
			// The reply is handled asynchronously; requestData calls this method again once the
			// result has arrived.
			requestData(strRefType);
		} else { // Already Active.
			// While "UseBigVOCRuning" is false the stored running is taken into account;
			// SaveTransaction sets it to true after its first save.
			boolean boolDontUseMobile = preferences.getBoolean("UseBigVOCRuning", false);
			if (boolDontUseMobile == false) {
				// use the stored running + 1 when it is not lower
				if (RetailReceiptRunning <= (MobileRunning + 1)) {
					// The stored running plus one is used unless the database running is higher:
					// database 5 and stored 7 give 8, while database 10 and stored 7 keep 10.
					RetailReceiptRunning = MobileRunning + 1;
				}
			}
		}

		// The shown running is the suffix and store code, a hyphen, then the formatted number.
		// SaveTransaction later takes the part after the hyphen as the running number.
		String runningWithHW = strXSactSuffix + xsactStoreCode + "-"
				+ dfRunning.format(RetailReceiptRunning);

		TextView tvXSactDate 
				= (TextView) findViewById(R.id.textXSactDate);
		// Setting the date runs the date watcher, which clamps it to the company start date.
		tvXSactDate.setText(strToday);

		TextView tvXSactRefType 
				= (TextView) findViewById(R.id.textRefType);
		TextView tvXSactBook 
				= (TextView) findViewById(R.id.textXSactBook);
		TextView tvXSactRunning 
				= (TextView) findViewById(R.id.textXSactRunning);
		TextView tvXSactSuffix 
				= (TextView) findViewById(R.id.textXSactSuffix);

		tvXSactRefType.setText(strMobilePosRefType);
		// These three fields are read back by SaveTransaction to build the head ID.
		tvXSactBook.setText(strXSactBook);
		tvXSactRunning.setText(runningWithHW);
	}

	/**
	 * Asks the server for the last document numbers of the given comma-separated prefixes, then
	 * polls the wait object until it finishes.
	 */
	public void requestData(String runningprefix) {
		JSONObject jsonToSend = new JSONObject();
		try {
			jsonToSend.put("s_cuacc", _Global.getUserEmail());
			jsonToSend.put("s_orgcode", _Global.getOrgCode());
		} catch (JSONException e) {
		}
		// The user and organisation codes travel as a JSON string inside the bundle, under the
		// function-name key.
		String strEncodedJSON = jsonToSend.toString();
		Bundle params = new Bundle();
		params.putString("s_prefix", runningprefix);
		params.putString("s_company", _Global.getCompanyCode());
		params.putString("s_function", "s_get_last_doc_number");
		params.putString("s_get_last_doc_number", strEncodedJSON);

		// The wait object carries the request state; its isComplete, jResult and error flags are
		// read by the poll below.
		final RequestLiteCallWaitLiteResult wait = new RequestLiteCallWaitLiteResult();
		// The third argument is the progress text shown while waiting.
		wait.DownloadingContinue(this, params,
				"\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
				15);

		// poll until the request completes or fails
		final Handler handler = new Handler(Looper.getMainLooper());
		// The first check runs as soon as the main looper is free, and later checks follow every
		// 300 ms.
		handler.post(new Runnable() {
			@Override
			public void run() {


				// On completion the result is stored through setRunning and the header is rebuilt
				// with ResetXSactRunning.
				if (wait.isComplete) {
					JSONObject jsonobject = wait.jResult;
					wait.setRunning(jsonobject, getApplicationContext());
					ResetXSactRunning();
				} else {
					// On error polling stops; the activity finishes only when the wait object also
					// reports that it was closed.
					if (wait.isError()) { // use to stop
						if (wait.isClose()) {
							finish(); // main activity finish.
						}
					} else {
						// Neither complete nor failed yet, so the check runs again after 300 ms.
						handler.postDelayed(this, 300);
					}
				}
			}
		});

	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	private void RefreshHeader() {
		// Copies the partner and image data of the pending head into the header views.
		dbBigVoucher xDBProduct = new dbBigVoucher(this);
		Cursor crsr = xDBProduct.getPosHead();
		int count = crsr.getCount();

		// With no head row nothing is changed, and the cursor is closed.
		if (count > 0) {
			crsr.moveToFirst();

			TextView mTextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
			TextView mTextCusCode = (TextView) findViewById(R.id.textCusCode);
			TextView mTextCusName = (TextView) findViewById(R.id.textCusName);
			TextView mTextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
			TextView mTextCusBranch = (TextView) findViewById(R.id.textCusBranch);
			TextView mTextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
			TextView mTextCusContactID = (TextView) findViewById(R.id.textCusContactID);
			String mem_barcode =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_member_barcode"));
			// Kept in the static sCode as well as shown, since the QR handler reads it after this
			// method returns.
			sCode =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_code"));
			String cus_name =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_name") );
			String cus_tax_id =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_taxid") );
			String cus_branch =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_branch") );
			String cus_branch_name =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_branch_name") );
			String cus_contact_id =  crsr.getString(crsr
					.getColumnIndex("s_bigstore_contact_id") );

			TextView mTextCusQRCODE = (TextView) findViewById(R.id.textCusQrcode);
			mTextCusQRCODE.setText(crsr.getString(crsr
					.getColumnIndex("s_bigstore_voucher_head_gperson_qrcode")));
			// The QR code, partner code, tax id, branch, branch name and contact id are kept in
			// hidden views, and SaveTransaction reads them back from there.
			mTextCusQRCODE.setVisibility(View.GONE);
			mTextCusName.setText(cus_name);
			mTextMemBarcode.setText(mem_barcode);
			mTextCusCode.setText(sCode);
			mTextCusCode.setVisibility(View.GONE);
			mTextCusTaxID.setText(cus_tax_id);
			mTextCusTaxID.setVisibility(View.GONE);
			mTextCusBranch.setText(cus_branch);
			mTextCusBranch.setVisibility(View.GONE);
			mTextCusBranchName.setText(cus_branch_name);
			mTextCusBranchName.setVisibility(View.GONE);
			mTextCusContactID.setText(cus_contact_id);
			mTextCusContactID.setVisibility(View.GONE);

			String img_path = crsr
					.getString(crsr
							.getColumnIndex("bigstore_voucher_head_main_image_data")  );
			
			// Loads the stored image into img1 so the photo dialog and the next save can use it.
			setImgBillFromData(img_path, 0);
		}
		crsr.close();
	}

	/**
	 * Decodes the Base64 bill image data into img1.
	 */
	private void setImgBillFromData(String data, int item) {

		// A null value returns at once, leaving img1 as it was.
		if (data == null)
			return;
		

		// An empty string also leaves img1 and the flag untouched, so an image decoded earlier
		// stays.
		if (!data.isEmpty()) {
			if(data!=null)
			img1 = Base64.decode(data, Base64.DEFAULT);
			boolChangeImg1 = true;
		}

	}

	/**
	 * Removes any fragment tagged "dialog" before showing the customer dialog under the same tag,
	 * so only one such dialog is open.
	 */
	private void getCustomerDetailsDialog(Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// Adding to the back stack lets Back close the dialog by reverting the transaction.
		ft.addToBackStack(null);

		CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0,
				android.R.style.Theme_Holo_Light_Dialog, bundle);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Sends the image to any app that handles the crop action; the result comes back under
	 * CROPED_IMAGE_OK.
	 */
	private void CropImage(Uri picUri) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// indicate image type and Uri
		cropIntent.setDataAndType(picUri, "image/*");
		// start the activity - we handle returning in onActivityResult
		startActivityForResult(
				Intent.createChooser(cropIntent, "Crop a picture with"),
				CROPED_IMAGE_OK);
	}

	/**
	 * Handles scan results first, then the product picker's return, then the image flows; the
	 * image branches need RESULT_OK.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {   
    	// convert intent to a scan result
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// A non-null result means the ZXing integrator parsed this as its own scan result.
		if (result != null)
			{
	         // null contents mean the scan was canceled
	         if(result.getContents() == null)
	          {
	          Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
	          }
	         else
	          {
	          // iSCAN 3 means a customer scan started by ScanCustomerBarcode.
	          if (iSCAN==3)
	          {

   	    		 //**** Barcode Scanner
   	    		 if(resultCode == RESULT_OK){
   	    			 // The scanned text and its format name, such as "QR_CODE", decide which
   	    			 // lookup runs.
   	    			 String sBarcode = result.getContents();
   	    			 String sBarcodeFormat = result.getFormatName();
		    		    // A code is accepted when CrystalPosConstants.isBarcodeFormat returns 1 or
		    		    // when it is a QR code.
		    		    if(CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext())==1 || sBarcodeFormat.equalsIgnoreCase("QR_CODE"))
		    		    {
			    		     dbPartner dbcus = new dbPartner(this);
			    		     if(sBarcodeFormat.equalsIgnoreCase("QR_CODE")){
			    		    	 // A QR code is looked up in the partner QR table for the current
			    		    	 // book.
			    		    	 Cursor qrode = dbcus.getQrode(sBarcode, this.strXSactBook);
			    		 		 int numrowqrode = (qrode != null) ? qrode.getCount() : 0;
			    		 		 // An unknown QR code opens the partner picker with the code
			    		 		 // attached; the link is stored once a partner is chosen.
			    		 		 if(numrowqrode == 0){
									 Intent intent1 = new Intent(getApplicationContext(),
											 CustomerMetro.class);
									 intent1.putExtra("SelectCustomer",
											 "SelectMetroBigVoucher");
									 intent1.putExtra("SecondSupplier",
											 "Second");
									 intent1.putExtra("Qrcode", sBarcode);
			    		    	         	 startActivity(intent1);

			    		    	 // RefreshHeader runs first because it sets sCode to the chosen
			    		    	 // partner, which insertQrode then stores with the QR code.
			    		    	 mHandlerCustomerMetro = new Handler() {
									 @Override
									 public void handleMessage(
											 Message msg) {

										 RefreshHeader();									 
										 dbcus.insertQrode(sBarcode,
												 BigVoucherActivity.sCode, strXSactBook);
									 }
									 
								 };
									 // Shown while the partner picker opens.
									 Toast.makeText(this,"เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
			    		 		 }else{

			    		    	 // A known QR code gives the partner code, whose details are then
			    		    	 // copied into the pending head.
			    		    	 String sPartnerCode =  qrode.getString(qrode.getColumnIndex("partner_qrcode_partner_code"));
                                 
			    		    	 Cursor res = dbcus.getCusDetail(sPartnerCode,
											 "Barcode");
			    		 		 // A null detail cursor only shows a toast.
			    		 		 if (res==null) {
						 	          Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
			    		 		 }else{
					    		 	 String strperson_code = res.getString(res.getColumnIndex("s_gperson_code"));
					    		 	 String strpartner_name = res.getString(res.getColumnIndex("s_partner_name"));
					    		 	 String strpartner_tax_id = res.getString(res.getColumnIndex("s_partner_tax_id"));
					    		 	 String strpartner_branch = res.getString(res.getColumnIndex("s_partner_branch"));
					    		 	 String strpartner_branch_name = res.getString(res.getColumnIndex("s_partner_branch_name"));
					    		 	 String strcontact_id = res.getString(res.getColumnIndex(dbcus.CONTACT_ID));
					    		 
					    		 	 dbBigVoucher dbbvc = new dbBigVoucher(this);
					    		 
					    		 	 // The scanned text goes into the member-barcode argument and
					    		 	 // also into the extra last argument of this call form.
					    		 	 dbbvc.updatePosHead(null, sBarcode,strperson_code,strpartner_name,
					    		 			 strpartner_tax_id,strpartner_branch,strpartner_branch_name,
											null,strcontact_id,sBarcode);
					    			 RefreshHeader();
			    		 		 }
			    		 		 			    		     
			    		     }
			    		     }
			    		     else
			    		     {
					    		 // For a barcode that is not a QR code, the partner is looked up
					    		 // by barcode directly.
					    		 Cursor res = dbcus.getCusDetail(sBarcode, "Barcode");
					    		 if (res==null) {
				 	          Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
					    		 }else{
					    			 String strperson_code = res.getString(res.getColumnIndex("s_gperson_code"));
					    		 	 String strpartner_name = res.getString(res.getColumnIndex("s_partner_name"));
					    		 	 String strpartner_tax_id = res.getString(res.getColumnIndex("s_partner_tax_id"));
					    		 	 String strpartner_branch = res.getString(res.getColumnIndex("s_partner_branch"));
					    		 	 String strpartner_branch_name = res.getString(res.getColumnIndex("s_partner_branch_name"));
					    		 	 String strcontact_id = res.getString(res.getColumnIndex(dbcus.CONTACT_ID));
					    		 
					    		 	 dbBigVoucher dbbvc = new dbBigVoucher(this);
					    		 
					    		 	 // Same update as on the QR path, without the extra last
					    		 	 // argument.
					    		 	 dbbvc.updatePosHead(null, sBarcode,strperson_code,strpartner_name,
					    		 			 strpartner_tax_id,strpartner_branch,strpartner_branch_name,null,strcontact_id);
									RefreshHeader();
					    			 
					    		 }

			    		     }
			    		     // The partner helper is closed on every customer path that passed the
			    		     // format check.
			    		     dbcus.close();
		    		    	 
		    		    }
	              }	    	 		
	          }
	          else
	            {
	        	 // Any scan other than a customer scan is treated as a product barcode.
	        	 String Barcode = result.getContents();   
	    	         //****  Barcode Scanner    	    		   
     			 if(CrystalPosConstants.isBarcodeFormat(Barcode, getApplicationContext())==1) 
     			 {
     				 // Product details come from the local product table, found by barcode.
     				 dbProduct db = new dbProduct(this);
     				 Cursor cur = db.getProdDetail(Barcode, "Barcode");
     				 String pdcode = "";
     				 String pdname = "";
     				 double price = 0.00d;
     				 String unit = "";

     				 int numrow=	0;
     				 // A null cursor leaves numrow at 0, so the item dialog opens with the barcode
     				 // and empty fields.
     				 if (cur!=null)
     				 {	
     					numrow = cur.getCount();	
     					cur.moveToFirst();
     				
     					// The purchase cost price and the purchase unit are used.
     					price = cur.getDouble(cur.getColumnIndex("s_gprod_cost_price")); 
     					pdcode =  cur.getString(cur.getColumnIndex("s_gprod_code"));
     					unit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
     					pdname = cur.getString(cur.getColumnIndex("s_gprod_name"));
     					
     				}
     				 
     				 int iItemRow = 0;
					 String stockType = "";
     				 // A known product is added with quantity 1 only when it is marked for
     				 // purchase with "1"; otherwise a toast refuses it.
     				 if (numrow>0)
     				 {
     					String bulkBill = cur.getString(cur.getColumnIndex("s_prod_for_purch"));
     					if(bulkBill.equalsIgnoreCase("1")){
							stockType = cur.getString(cur.getColumnIndex("s_gprod_type"));
							// The product type is passed as the last argument, which addItems
							// forwards as the final AddPosItem argument.
							addItems(Barcode,pdname,1,price,pdcode,stockType);
     					}else{
     						Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย",Toast.LENGTH_LONG).show();
     					}
						 
     				 }
     				 else
     				 {
     					 // An unknown barcode opens the item dialog prefilled with the barcode,
     					 // quantity 1 and the next row index.
     					 Bundle args = new Bundle();
     					 iItemRow = new dbBigVoucher(this).getPosItemRowCount();
     					args.putString("barcode",Barcode); //Barcode
     					args.putString("pdname",pdname);
     					args.putString("price",CsgProviderHelper.Format(2, price));
     					args.putString("qty",CsgProviderHelper.Format(2, 1.0));
     					args.putString("unit", unit);
     					args.putString("code",pdcode);//Product Barcode Code
     					GetItemDetails(iItemRow,args);	
     				 }
     				
     				    // Shown for every barcode that passed the format check, whether or not it
     				    // was added.
     				    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
     			 }	    		   
	     		else{
     			 
            	    Toast.makeText(this, "Barcode fail: " + result.getContents(), Toast.LENGTH_LONG).show();
	    		 }
	          }
			}
			}
		else if (requestCode == 2) 
		   {
	           // Code 2 results not recognised by the integrator arrive here with the code in the
	           // SCAN_RESULT extra, and go through the same product lookup.
	           if (resultCode == RESULT_OK) 
	           {
	             // get String data from Intent
	           		String Barcode = intent.getStringExtra("SCAN_RESULT"); 
	           		intent.getStringExtra("SCAN_RESULT_FORMAT");
	           		
					 // Codes that fail the format check are ignored on this path, with no toast.
					 if(CrystalPosConstants.isBarcodeFormat(Barcode, getApplicationContext())==1) 
					 {
						 dbProduct db = new dbProduct(this);
						 Cursor cur = db.getProdDetail(Barcode, "Barcode");
						 String pdcode = "";
						 String pdname = "";
						 double price = 0.00d;
						 String unit = "";

						 int numrow = 0 ;
						 if (cur!=null)
						 {	
							numrow = cur.getCount();	
							cur.moveToFirst();
						
							price = cur.getDouble(cur.getColumnIndex("s_gprod_cost_price")); 
							pdcode =  cur.getString(cur.getColumnIndex("s_gprod_code"));
							unit = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
							pdname = cur.getString(cur.getColumnIndex("s_gprod_name"));
							
						 }
						 
						 int iItemRow = 0;
						 String stockType = "";
						 if (numrow>0)
						 {
							String bulkBill = cur.getString(cur.getColumnIndex("s_prod_for_purch"));
	     					if(bulkBill.equalsIgnoreCase("1")){
								stockType = cur.getString(cur.getColumnIndex("s_gprod_type"));
								addItems(Barcode,pdname,1,price,pdcode,stockType);
	     					}else{
	     						Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย",Toast.LENGTH_LONG).show();
	     					}
						 }
						 else
						 {
							 Bundle args = new Bundle();
							 iItemRow = new dbBigVoucher(this).getPosItemRowCount();
							args.putString("barcode",Barcode); //Barcode
							args.putString("pdname",pdname);
							args.putString("price",CsgProviderHelper.Format(2, price));
							args.putString("qty",CsgProviderHelper.Format(2, 1.0));
							args.putString("unit", unit);
							args.putString("code",pdcode);//Product Barcode Code
							GetItemDetails(iItemRow,args);
						 }
						 
					 }
	           		
	       			// Lets the item dialog ask for another product scan through mHandlerScanMore.
	       			mHandlerScanMore = new Handler() {
	   	         	 @Override
	   	                public void handleMessage(Message msg) {
	   	 	    		 
	   	    				ScanProdBarcode(); 
	   		         		
	   	                }//Handle Message
	   		     	};           		
	           }
	       }
		
		 // Code 4 is the product picker; the rows are rebuilt from the database whatever it
		 // returned.
		 if (requestCode == 4) {
				RefreshAllItems();
		 }  
				// The image branches below run only for RESULT_OK.
				if (resultCode == RESULT_OK) {

				// A file chosen for editing is passed straight to the crop step.
				if (requestCode == SELECT_FILE) {
					Uri selectedImageUri = intent.getData();

					if (selectedImageUri != null) {
						Log.i("TAG", "Start Crop!!");
						CropImage(selectedImageUri);

					}
				} else if (requestCode == REQ_CODE_PICK_IMAGE) {
					
					// The gallery pick uses the returned URI, or fileUri when the intent has no
					// data.
					if (intent != null){
						Uri selectedImageUri = intent.getData();
						if ( selectedImageUri == null ) {
							/*
							 * no data in the intent, so use the file the camera wrote
							 */
							selectedImageUri = fileUri;
						}
						
						String imagePath = null;

						// Creates the temporary file in external storage; its fixed path is used
						// for the thumbnail fallback.
						getTempFile();

						imagePath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

						// a successful query marks the image as readable through the content resolver
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						// Stays false when the query or the use of its cursor throws, for example
						// on a null cursor.
						boolean hasCursor = false;
						try{
							
						 Cursor imgCursor = getContentResolver().query(selectedImageUri,filePathColumn, null, null, null);
						 imgCursor.moveToFirst();
						 imgCursor.close();
						 hasCursor = true;
						}catch(Exception ex){
							
						}
						
						System.out.println("path " + imagePath);
				        
				        CsgProviderHelper CSGP = new CsgProviderHelper();
				        Bitmap bitmap = null;
				        try {
				        	
				        	// Thumbnail of the temporary file, used only when no URI can be
				        	// decoded.
				        	bitmap = CSGP.getThumbNailByPath(imagePath,  3);
				        	
				        	// The first branch that applies wins: a queryable URI is decoded with
				        	// rotation correction, any other URI without it, and the thumbnail is
				        	// the last resort.
				        	if (hasCursor){
				        		ImageBeforeCropActivity imgcrop = new ImageBeforeCropActivity();
				        	// Decoded near 350 pixels, rotated by checkRotate, reduced by
				        	// resizePic and then widened by upsizePic to at least 700 pixels for
				        	// display.
				        	this.tmpBill  = imgcrop.checkRotate(selectedImageUri , this.decodeUri(this,selectedImageUri, 350));
				        	bitmap= resizePic(this.tmpBill, 700);
				        	bitmap = upsizePic(bitmap, 700);
				        	//from gallery
				        	image1
				        	.setImageBitmap(bitmap);
					        
						} else if (  selectedImageUri != null ) {
				        	// The same sizing steps without checkRotate.
				        	bitmap= resizePic(  this.decodeUri(this,selectedImageUri, 350) , 700);
				        	bitmap = upsizePic(bitmap, 700);
				        	
				        	image1
							.setImageBitmap(bitmap);
						}else if (bitmap != null){
				        	bitmap = resizePic(bitmap, 700);
				        	bitmap = upsizePic(bitmap, 700);
				        	
				        	image1
				        	.setImageBitmap(bitmap);
						}
					
						} catch (IOException e) {
							e.printStackTrace();
						}
				        
					}
				} else if (requestCode == CROPED_IMAGE_OK) {
					// The crop result uses its data URI or, when that is absent, fileUri.
					Uri selectedImageUri = intent.getData();
					if (selectedImageUri == null)
						selectedImageUri = fileUri;
					// Crop Complete
					Log.i("TAG", "Start Crop!!");
					intent.getExtras();

					try {
						ImageBeforeCropActivity imgcrop = new ImageBeforeCropActivity();
						// The cropped picture is decoded, rotated if needed and sized for display
						// like the other branches.
						this.tmpBill  = imgcrop.checkRotate(selectedImageUri , this.decodeUri(this,selectedImageUri, 350));
						Bitmap bitmap = resizePic(this.tmpBill, 700);
						bitmap = upsizePic(bitmap, 700);
						image1
						.setImageBitmap(bitmap);
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// The bytes are taken from the image now on screen.
					BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
					Bitmap bitmapt = drawable.getBitmap();

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
		             // Compress image to JPEG at quality 100
		             bitmapt.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		             // Saved at JPEG quality 100 as the attached image.
		             img1 = bos.toByteArray();
					
					// Marks the image as changed so SaveTransaction stores it.
					boolChangeImg1=true;

				} else  if (requestCode == CAMERA_CAPTURE) {

						try {  
		    		    	// Camera output is read from the URI CameraAndGallery stored, since
		    		    	// the capture intent returns no data; a failure only shows a notice.
		    		    	fileUri = CameraAndGallery.fileUri1;
			    			// Camera output is decoded near 350 pixels, rotation-checked and sized
			    			// like a gallery pick.
			    			ImageBeforeCropActivity imgcrop = new ImageBeforeCropActivity();
			    			// fileUri now holds the camera's URI, so later branches that fall back
			    			// to fileUri use the camera file.
			    			this.tmpBill  = imgcrop.checkRotate(fileUri , this.decodeUri(this,fileUri,350));
			    			Bitmap bitmap = resizePic(this.tmpBill,700);
			    			bitmap = upsizePic(bitmap, 700);
			    			

		    				image1
			    			.setImageBitmap(bitmap);
		    			
						} catch (Exception e) {
							Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
						}
					
					}
         }
	}
	    
	 /**
	  * The OK button saves when the change is not negative or its label is empty; otherwise
	  * warrningDialog asks before saving.
	  */
	 public void onClickOK(View view) {
		 TextView text_change = (TextView) findViewById(R.id.textBigChangeAmt);
		 String str_change = text_change.getText().toString().trim();
		 // The change label is read only to check whether it is empty.
		 if(dChangeAmt>= 0 || str_change.isEmpty() )
		 {
	     // The save runs 100 ms later on this thread's looper through SaveLoopRunnable, which
	     // retries on failure.
	     new Handler(Looper.myLooper()).postDelayed(this.SaveLoopRunnable, 100);
		 // The button is hidden once saving has started.
		 view.setVisibility(View.GONE);
		 }
		 else
		 warrningDialog();
	 }
	//"image1" resize picture
	    private Bitmap resizePic(Bitmap bmBill,int resize){
	    	// Shrinks a bitmap step by step until it has at most 180,000 pixels, and also stores
	    	// each small step's JPEG in img1.
	    	Bitmap bitmap = bmBill;
	    	int size;
	    	// Trace from 2000 × 1500: 3,000,000 pixels halve to 1000 × 750, 750,000 scales by 0.7
	    	// to 700 × 525, and 0.9 steps then give 630 × 472, 567 × 424, 510 × 381 and 459 × 342.
	    	// At 156,978 pixels the loop ends, unless the size check stops it sooner.
	    	while(bitmap.getWidth()*bitmap.getHeight()>180000)
	    	{
	    		size=bitmap.getWidth()*bitmap.getHeight();
	    		// Larger images shrink faster: above 1,000,000 pixels by half, above 600,000 by
	    		// 0.7, and otherwise by 0.9.
	    		if(size>1000000)
	    		{
	    			bitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*0.5),(int)(bitmap.getHeight()*0.5),true);
	    		}
	    		else if(size<=1000000 && size>600000)
	    		{
	    			bitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*0.7),(int)(bitmap.getHeight()*0.7),true);
	    		}
	    		else
	    		{
	    			// In the 0.9 steps the result is compressed at quality 100 into img1, so img1
	    			// holds the last step's bytes when this method returns.
	    			bitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*0.9),(int)(bitmap.getHeight()*0.9),true);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
		            // Compress image to JPEG at quality 100
		            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		            img1 = bos.toByteArray();
	    			// Stops early once the JPEG is under 150 KB as counted here; 120,000 bytes
	    			// give 117 + 1 = 118, which is below 150.
	    			if(img1.length/1024+1<150)
	    				break;
	    		}
	    	}

	    	// The reduced bitmap also becomes tmpBill, which the photo dialog compresses on
	    	// confirm.
	    	this.tmpBill=bitmap;

	    	return bitmap;
	    	
	    }
	    
	    // Scale a bitmap into a new bitmap of the given size
		public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
		    // Makes a new bitmap of exactly the given size by drawing the source centred and
		    // scaling it about the centre, so the aspect ratio is not kept.
		    Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		    float ratioX = newWidth / (float) bitmap.getWidth();
		    float ratioY = newHeight / (float) bitmap.getHeight();
		    float middleX = newWidth / 2.0f;
		    float middleY = newHeight / 2.0f;

		    Matrix scaleMatrix = new Matrix();
		    // Separate x and y ratios stretch the source to fill both sides.
		    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		    Canvas canvas = new Canvas(scaledBitmap);
		    canvas.setMatrix(scaleMatrix);
		    // Centring first and then scaling about the middle makes the source edges meet the new
		    // bitmap's edges.
		    canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		    return scaledBitmap;
		}

        // Enlarge the picture until it is at least the given width
	    private Bitmap upsizePic(Bitmap bitmap,int height){

	    	// Each pass enlarges by 1.2, so with 700 a width of 500 becomes 600 and then 720,
	    	// which ends the loop.
	    	while(bitmap.getWidth()<height)
	    	{
	    		bitmap=Bitmap.createScaledBitmap(bitmap,(int)(bitmap.getWidth()*1.2),(int)(bitmap.getHeight()*1.2),true);
	    	}

	    	return bitmap;
	    }
	    
	  //Helptip	  	   
		private void SwitchHelpTip() {
			// Writes the opposite of the current tip setting for the user, and swaps the icon and
			// toast to match.
			dbCookie db = new dbCookie(this);
			
			MenuItem item = menu0.findItem(R.id.action_helptip);
			
			int iHelpTip = _Global.getHelpTip();
			// 0 means tips are on, so they are switched off and the crossed icon is shown.
			if (iHelpTip == 0) {
				db.setHelpTip(_Global.getUserEmail(), 1);
				item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
				Toast.makeText(getApplicationContext(), R.string.helptips_off,
						Toast.LENGTH_LONG).show();

			} else {
				db.setHelpTip(_Global.getUserEmail(), 0);
				item.setIcon(getResources().getDrawable(R.drawable.info_96));
				Toast.makeText(getApplicationContext(), R.string.helptips_on,
						Toast.LENGTH_LONG).show();
			}

		}
		
		//ENCRYPT
  	  private void setupEncrypt() {
  	    	dbCookies db = new dbCookies(this);
			db.getLockTrx();
			db.close();
	  		// _gb.iEncryptTrx is read right after getLockTrx. A value of "1" sets isLock to false,
	  		// so the SwitchEncrypt call below writes "1" again, shows the lock icon and leaves
	  		// isLock true.
	  		if (_gb.iEncryptTrx.equalsIgnoreCase("1"))
	  			isLock = false;
	  		else
	  			isLock = true;
	  		
	        SwitchEncrypt();
	    }
	    
	    /**
	     * Applies the lock state given by the current isLock to the icon, the cookie and _gb, then
	     * flips isLock for the next tap.
	     */
	    private void SwitchEncrypt() {
	    	dbCookies db = new dbCookies(this);
	    	
	    	MenuItem item = menu0.findItem(R.id.action_lock);
	    	// isLock false means turn the lock on, with the lock icon and "1"; true turns it off
	    	// with "0".
	    	if (!isLock) {
	    		item.setIcon(getResources().getDrawable(R.drawable.lock));
	    		db.setString("is_encrypt", "1");
         		_gb.iEncryptTrx = "1";
	    	    
  	    	
	    	} else {
	    		item.setIcon(getResources().getDrawable(R.drawable.unlock));
	    		db.setString("is_encrypt", "0");
         		_gb.iEncryptTrx = "0";
	    	    
  			
	    	}
	    	db.close();
	    	// Flipped last, so isLock ends true exactly when the lock was just turned on.
	    	isLock = !isLock;
	    }
	    
	    /**
	     * Reads the user's tip setting, mirrors it into _Global, sets the icon, and installs the
	     * handler that runs a confirmed action.
	     */
	    private void setupHelpTip() {
			String sEmail = _Global.getUserEmail();
			dbCookie db = new dbCookie(this);  			
  			int iHelpTip = db.getHelpTip(sEmail);
  			
  			MenuItem item = menu0.findItem(R.id.action_helptip);
  			// _Global is updated here because RunByHelpTip and onClickDeleteItem read the setting
  			// from _Global, not from the database.
  			_Global.setHelpTip(iHelpTip);
  			if (iHelpTip == 0) {
  				item.setIcon(getResources().getDrawable(R.drawable.info_96));
  			} else {
  				item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
  				
  			}
  			
			// Replaced on each setup; HelpTipDialog is given whichever handler is current when it
			// opens.
			mHandlerHelpTip = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {

					Bundle bundle = (Bundle) msg.obj;

					String sActionCode;
					int nClicked = bundle.getInt("CLICK");
					// A cancel answer (2) marks tips off on the icon and is then treated as OK, so
					// the action still runs.
					if (nClicked == 2) { //Cancel
						nClicked = 0;
						menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
					}
					// Answer 0 runs the stored action; any other answer does nothing.
					if (nClicked == 0) { //OK
						sActionCode = bundle.getString("ACTION_CODE");
						runAction(sActionCode);
					}
					

				}
			};
	    	  
		}
	    
	  
	    
		/**
		 * With tips on (0) the tip dialog is shown and the action waits for its answer; with tips
		 * off the action runs at once.
		 */
		private void RunByHelpTip(String sActionCode, String sClickedOn,
				String sExplanation, String sConfirmation) {
			// Null texts are replaced with defaults so the dialog always has something to show.
			if (_Global.getHelpTip() == 0) {

				if (sActionCode == null) sActionCode = "None";
				if (sClickedOn == null) sClickedOn = "Clicked on : ??";
				if (sExplanation == null) sExplanation = "That mean...";
				if (sConfirmation == null) sConfirmation = getString(R.string.helptips_confirm);
				
				// The shared bundle keeps any PARAM1 stored before this call.
				bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
				bundleHelpTipSet.putString("CLICKED_ON",
						sClickedOn);
				bundleHelpTipSet.putString("EXPLAINATION",
						sExplanation);
				bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);

				openHelpTip(bundleHelpTipSet);

			} else {
				// With tips off the action runs without any confirmation.
				runAction(sActionCode);
				
			}
		}
		
		/**
		 * Runs one of the three confirmable actions; any other code does nothing.
		 */
		private void runAction(String sActionCode) {
			switch (sActionCode) {
				case "clear_all_item": ClearAllItem();
					break;
				case "clear_1_item": Clear1Item();
					break;
				case "save_trans":
					// A warning appears only when the change is negative and its size differs from
					// the paid amount. With no cash received, VAT 0 and a total of 107, the change
					// is -107, equal in size, so saving starts directly.
					if (!(dChangeAmt >= 0) && Math.abs(dChangeAmt) != Math.abs(dTotalPaidAmt)) 
					 warrningDialog();
				   else
					 new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
					break;
			}
		}
		
		/**
		 * Opens the tip dialog under the "dialog" tag, replacing any fragment already shown under
		 * it.
		 */
		private void openHelpTip(Bundle bundle) {
	       
	        FragmentTransaction ft = getFragmentManager().beginTransaction();
	        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
	        ft.addToBackStack(null);

	        // Create and show the dialog.
	        HelpTipDialog.newInstance(this, mHandlerHelpTip,0, 
	        		android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
	    }

    /**
     * Deletes the row whose 1-based number is the tapped icon's tag, asking first when tips are
     * on.
     */
    public void onClickDeleteItem(View view) {
        if (! _Global.boolPageViewOnly) {
            String item = (String)view.getTag();
            // The tip setting is read from _Global, which setupHelpTip keeps in step with the
            // database.
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(item);
            }
            else {
                // The tag is a string such as "3", parsed to the row number.
                deleteItem(Integer.parseInt(item));
                Toast.makeText(getApplicationContext(), "Delete item " + item, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String ITagDelete) {
        // The row number is kept in the shared bundle so Clear1Item can read it after the tip
        // dialog answers.
        bundleHelpTipSet.putString("PARAM1", ITagDelete);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }

    /**
     * Reads the row number saved by DeleteItemWithTip and deletes that row.
     */
    private void Clear1Item() {
        String strDelITag = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(strDelITag));
        Toast.makeText(getApplicationContext(), "Delete item " + strDelITag, Toast.LENGTH_LONG).show();
    }

    /**
     * Clearing all items goes through the tip flow under the "clear_all_item" code.
     */
    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    /**
     * Empties the table, totals, cash and pending rows, then shows zero change.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * On the very first save it asks whether to show tips before running the save flow; later
     * saves go straight to RunByHelpTip.
     */
    private void SaveTransactionWithTip() {
        SharedPreferences checkfirstTime = getSharedPreferences("HelpTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = checkfirstTime.edit();
        // -1 means the "firstTime" key has never been written.
        if(checkfirstTime.getInt("firstTime", -1) == -1){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie db  = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            db.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            db.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        }else{
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }
        // The key is written at once, before the question is answered, so the question appears
        // only once.
        editor.putInt("firstTime",1);
        editor.commit();
    }

    /**
     * Sets the change from dTempAmt, and reports false with a toast when it is negative.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt < 0D) {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Warns that the voucher date is before the system start date, and offers yes, no or edit.
     */
    private void warrningDate(){
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog noticeDialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",alertLayout);
        noticeDialog.setsDetail1("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e34\u0e48\u0e21\u0e23\u0e30\u0e1a\u0e1a");
        noticeDialog.setsHeader("Warrning");
        noticeDialog.setShowImage(false);
        noticeDialog.setTextFromDb();
        // Yes saves anyway through the help-tip flow.
        noticeDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                SaveTransactionWithTip();
            }
        });
        noticeDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }

        });
        // The neutral button opens the company profile, where the start date can be changed.
        noticeDialog.setNeutralButton("edit", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                Intent i = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(i);
                dialog.cancel();
            }
        });
        noticeDialog.show();
    }

    /**
     * Warns before saving when less was received than is due; Yes saves anyway.
     */
    private void warrningDialog(){
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog noticeDialog = new AlertWarningDialog(this,"ALERT_DOC_SAVE",alertLayout);
        noticeDialog.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
        noticeDialog.setsHeader("Warning");
        noticeDialog.setShowImage(false);
        noticeDialog.setTextFromDb();
        noticeDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The save is delayed by 100 ms on this thread's looper, like the other save
                // paths.
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable, 100);
                arg0.cancel();
            }
        });
        noticeDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }

        });

        noticeDialog.show();
    }

    /**
     * Writes the pending items and then the head for the voucher. It returns a value above 0 on
     * success, and 0 or less when nothing was saved.
     */
    private int SaveTransaction() {

        int iSaveSuccess = 0;
        // In view-only mode nothing is written and 0 is returned.
        if (! _Global.boolPageViewOnly) {

            dbBigVoucher db = new dbBigVoucher(this);
            // Every pending item row is read once and copied below.
            Cursor cIAll = db.getPOSItems();
            int cIAll_count = 0;
            if (cIAll != null) {
                cIAll_count = cIAll.getCount();
                cIAll.moveToFirst();
            }

            // With no items a toast is shown and 0 is returned, so a call from SaveLoopRunnable is
            // attempted again.
            if (cIAll_count > 0) {

                // A total of zero or less is refused before anything is written.
                if (dTotalPaidAmt <= 0D) { // Check for Not allow to zero
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return iSaveSuccess; // No Changes
                }

                // Compile Head ID
                TextView textRefType = findViewById(R.id.textRefType);
                TextView textXSactBook = findViewById(R.id.textXSactBook);
                TextView textXSactRunning = findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = findViewById(R.id.textXSactSuffix);
                final EditText textCusTid = findViewById(R.id.textCusTid);
                String strCusTid = textCusTid.getText().toString().trim();
                String strRefType = textRefType.getText().toString().trim();
                String strXSactBook = textXSactBook.getText().toString().trim();
                String strXSactRunning = textXSactRunning.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();
                // The head ID is ref type, book, "/" and the shown running, so "RV", "01" and
                // "A1-123" give "RV01/A1-123".
                String strXSactHeadID = strRefType + strXSactBook + "/" + strXSactRunning;
                // The part after the first hyphen is the running number alone, so "A1-123" gives
                // "123".
                String strRuning = strXSactRunning.substring(strXSactRunning.indexOf("-") + 1);
                TextView text = findViewById(R.id.textXSactDate);
                String strXSactDate = text.getText().toString().trim();
                strXSactDate = _Global.toDbDateFormat(strXSactDate, null, null); //DateForDb
                String tempMonth = "";
                String tempYear = "";
                // Month and year are cut from fixed positions of the database date, characters 5–6
                // and 0–3, so the date must be in year-month-day form.
                if (strXSactDate != null) {
                    tempMonth = strXSactDate.substring(5,7);
                    tempYear = strXSactDate.substring(0,4);
                }

                new dbProduct(this);

                int iItemSeq = 0;
                dbBigVoucher dbSave = new dbBigVoucher(this);
                dbSave.resetItemTables(strXSactHeadID);

                // Items are written in cursor order and numbered from 0 in
                // s_bigstore_voucher_item_seq.
                while (iItemSeq < cIAll_count) {

                    ContentValues cv = new ContentValues();
                    // All columns of the pending row are copied, and the head-specific values
                    // below then overwrite or add to them.
                    DatabaseUtils.cursorRowToContentValues(cIAll, cv);
                    cv.put("s_bigstore_voucher_item_head_internal_number",strXSactHeadID);
                    cv.put("s_bigstore_voucher_item_seq",iItemSeq);
                    // "V" marks the saved rows, as it does the head below.
                    cv.put("bigstore_my_voucher_new_or_view","V");
                    cv.put("bigstore_voucher_item_date_report",strXSactDate.substring(0,10));
                    cv.put("s_docdate",strXSactDate);
                    cv.put("s_cuacc",_Global.getUserEmail());
                    cv.put("s_orgcode",_Global.getOrgCode());
                    cIAll.getString(cIAll.getColumnIndex("s_bigstore_voucher_item_barcode"));
                    double dItemQty = cIAll.getDouble(cIAll.getColumnIndex("s_bigstore_voucher_item_qty"));
                    double dItemPrice = cIAll.getDouble(cIAll.getColumnIndex("s_bigstore_voucher_item_price"));
                    // Price is stored with two decimals and quantity with four, both as text.
                    cv.put("s_bigstore_voucher_item_price",String.format("%.2f",dItemPrice));
                    cv.put("s_bigstore_voucher_item_qty",String.format("%.4f",dItemQty));
                    // The pending row's _id is dropped so the target table assigns its own key.
                    cv.remove("_id");

                    iSaveSuccess = dbSave.AddItemsInDb(strXSactHeadID,cv);
                    // The loop stops at the first failed insert, leaving a result of 0 or less so
                    // the head is not written.
                    if (iSaveSuccess <= 0) break;

                    cIAll.moveToNext();
                    iItemSeq++;
                }

                if (iSaveSuccess > 0) {

                    // The head is copied from the pending head row and then overwritten field by
                    // field.
                    Cursor cHAll = db.getPosHead();

                    // Update bigstore_voucher_head
                    ContentValues cvHead = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cHAll, cvHead);
                    TextView textMemBarcode = findViewById(R.id.textMemBarcode);

                    TextView textCusCode = findViewById(R.id.textCusCode);
                    TextView textCusName = findViewById(R.id.textCusName);
                    TextView textCusTaxID = findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = findViewById(R.id.textCusContactID);
                    TextView textCusQrcode = findViewById(R.id.textCusQrcode);
                    textCusContactID.getText().toString().trim();
                    String strCusQrcode = textCusQrcode.getText().toString().trim();
                    String strCusCode = textCusCode.getText().toString().trim();
                    String strCusName = textCusName.getText().toString().trim();
                    String strCusTaxID = textCusTaxID.getText().toString().trim();
                    String strCusBranch = textCusBranch.getText().toString().trim();
                    String strCusBranchName = textCusBranchName.getText().toString().trim();
                    TextView textPayType = findViewById(R.id.payType);
                    TextView textPayDetail = findViewById(R.id.Detailpay);
                    TextView textPayDetail2 = findViewById(R.id.Detailpay2);
                    String strPayType = textPayType.getText().toString().trim();
                    String strPayDetail = textPayDetail.getText().toString().trim();
                    String strPayDetail2 = textPayDetail2.getText().toString().trim();

                    // Every saved voucher gets ref type "FTN" here, whatever was shown in the
                    // header.
                    cvHead.put("s_ref_type","FTN");
                    cvHead.put("s_bigstore_hasret","Y");
                    cvHead.put("s_bigstore_voucher_head_gperson_code", strCusCode);
                    cvHead.put("s_bigstore_voucher_head_gperson_name", strCusName);
                    cvHead.put("s_bigstore_voucher_head_gperson_taxid", strCusTaxID);
                    cvHead.put("s_bigstore_voucher_head_gperson_branch", strCusBranch);
                    cvHead.put("s_bigstore_voucher_head_gperson_branch_name", strCusBranchName);
                    cvHead.put("s_bigstore_voucher_head_gperson_qrcode", strCusQrcode);
                    // The book is stored with a leading "@", which ReloadAllItems strips when
                    // showing it.
                    cvHead.put("s_book","@" + strXSactBook);
                    // The same running number is stored in two columns.
                    cvHead.put("s_bigstore_voucher_head_running", strRuning);
                    cvHead.put("bigstore_voucher_head_get_running",strRuning);
                    // The rate is stored with two decimals, for example "7.00".
                    cvHead.put("s_bigstore_voucher_head_vat_rate", String.format("%.2f",dVATRate));
                    cvHead.put("s_bigstore_voucher_head_vat_type", _Global.getCompanyVatType());
                    cvHead.put("s_bigstore_voucher_head_currency", _Global.getXSactBookCurrencyCode());

                    // With VAT included the head takes the company's included flag and the earned
                    // amount; otherwise it takes "N" and dTempAmt.
                    if (boolInclude) {
                        cvHead.put("s_bigstore_voucher_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        cvHead.put("s_bigstore_voucher_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
                    } else {
                        cvHead.put("s_bigstore_voucher_head_vat_included", "N");
                        cvHead.put("s_bigstore_voucher_head_total_earned_amt", String.format("%.2f",dTempAmt));
                    }
                    cvHead.put("s_bigstore_voucher_head_vat_amt", String.format("%.2f",dVATAmt));
                    cvHead.put("s_bigstore_voucher_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));
                    cvHead.put("s_bigstore_voucher_head_disc_amt","0.0");
                    // The payment type decides which payment columns are filled; card and
                    // PromptPay record the full paid amount with change 0.
                    cvHead.put("s_bigstore_voucher_head_payment_type", strPayType);
                    if(strPayType.equalsIgnoreCase("CreditCard")){
                        cvHead.put("s_bigstore_voucher_head_credit_card", strPayDetail);
                        cvHead.put("s_bigstore_voucher_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
                        cvHead.put("s_bigstore_voucher_head_change_amt", "0");
                    }else if(strPayType.equalsIgnoreCase("PromptPay")){
                        cvHead.put("s_bigstore_voucher_head_id_card", strPayDetail);
                        cvHead.put("s_bigstore_voucher_head_otp_promptpay", strPayDetail2);
                        cvHead.put("s_bigstore_voucher_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));
                        cvHead.put("s_bigstore_voucher_head_change_amt", "0");
                    }else{
                        // Cash with nothing entered records the amount due as paid, with change
                        // "0.00". Otherwise it records the received amount and the computed
                        // change, which may be negative.
                        if (dReceivedAmt == 0D) {
                            if (boolInclude) {
                                cvHead.put("s_bigstore_voucher_head_payment_cash", String.format("%.2f",dTotalEarnedAmt));
                            } else {
                                cvHead.put("s_bigstore_voucher_head_payment_cash", String.format("%.2f",dTempAmt));
                            }
                            cvHead.put("s_bigstore_voucher_head_change_amt", "0.00");
                        } else {
                            cvHead.put("s_bigstore_voucher_head_payment_cash", String.format("%.2f",dReceivedAmt));
                            cvHead.put("s_bigstore_voucher_head_change_amt", String.format("%.2f",dChangeAmt));
                        }
                    }
                    cvHead.put("bigstore_voucher_head_month", tempMonth);
                    cvHead.put("bigstore_voucher_head_year", tempYear);
                    cvHead.put("bigstore_voucher_head_tid", strCusTid);
                    cvHead.put("bigstore_my_voucher_new_or_view","V");
                    cvHead.put("s_addchgdelcancel","");
                    cvHead.put("s_bigstore_voucher_head_inumber",strXSactHeadID);
                    cvHead.put("s_code_inumber",strXSactHeadID);
                    cvHead.put("s_orgcode",_Global.getOrgCode());
                    cvHead.put("s_company",_Global.getCompanyCode());
                    cvHead.put("s_cuacc",_Global.getUserEmail());
                    cvHead.put("s_activity_name",this.getClass().getSimpleName());
                    cvHead.put("s_docdate",strXSactDate);
                    cvHead.put("bigstore_voucher_head_date_report",strXSactDate.substring(0,10));
                    EditText EditRefNo = findViewById(R.id.editRefNo);
                    cvHead.put("s_ref_number", EditRefNo.getText().toString().trim());
                    // Stores "send", "receive", "pay" or "adjust"; with no button touched
                    // radioIndex is 0 and "send" is stored.
                    cvHead.put("s_bigstore_voucher_head_doc_type", radioValue[radioIndex]);
                    // The image is saved separately and only its key goes into the head.
                    if(boolChangeImg1){
                        String base64 = Base64.encodeToString(img1, Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String imgKey = dbImage.saveImage(base64);
                        cvHead.put("s_main_image",imgKey);
                    }

                    cvHead.remove("_id");
                    // The raw image column is removed so only the key is stored in the head.
                    cvHead.remove("bigstore_voucher_head_main_image_data");

                    // The long result of the insert is cast to int and becomes the method's
                    // result.
                    iSaveSuccess = (int)dbSave.InsertPosHead(strXSactHeadID, cvHead);

                    // After the first successful save, ResetXSactRunning no longer uses the stored
                    // running.
                    if (iSaveSuccess > 0) {
                        SharedPreferences prefs = getSharedPreferences("DocRuning",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("UseBigVOCRuning",true);
                        editor.commit();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // On success the screen is reset, a new running number is prepared, and the activity
            // finishes.
            if (iSaveSuccess > 0) {
                clearChangeAmt();
                ResetItems();
                // Prepares the next number from the database before finish() closes the screen.
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

        return iSaveSuccess;

    }

    /**
     * Opens an empty item dialog for typing in an item. The handlers are set first so the dialog
     * can refresh the rows or ask for a scan.
     */
    public void onClickAddItemFromBar(View view){
        if (! _Global.boolPageViewOnly) {
            mHandlerItemDetails 	= new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    RefreshAllItems();
                }
            };

            mHandlerScanMore 	= new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    ScanProdBarcode();
                }
            };
            // All fields are empty, so the dialog runs no lookup and treats the item as new,
            // checking its code for duplicates.
            Bundle bundle = new Bundle();
            bundle.putString("barcode","");
            bundle.putString("pdname","");
            bundle.putString("price","");
            bundle.putString("qty","");
            bundle.putString("unit","");
            bundle.putString("code","");

            getItemDetailsDialog(bundle);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int iSelIndex, Bundle bundle) {
        // Stores the index given by the caller, which for new items is the current pending row
        // count.
        intSelectedItem = iSelIndex;

        // The dialog's confirm sends here to rebuild the rows.
        mHandlerItemDetails = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

    /**
     * Opens the tapped row's data in the edit dialog, or as a read-only alert in view-only mode.
     */
    public void onClickItemDetails(View v)
    {
        if (!_Global.boolPageViewOnly) {
            // The row is two parents above the tapped view, and its tag is its 1-based number.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {

                /*
                 * handleMessage() defines the operations to perform when
                 * the Handler receives a new Message to process.
                 */
                @Override
                public void handleMessage(Message inputMessage) {
                    RefreshAllItems();
                }
            };

            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            // The row is found at its number minus one.
            TableRow trItemsDetails = (TableRow) tlInvItems.getChildAt(intSelectedItem - 1);
            TextView xxtextItemBarcode = (TextView) trItemsDetails.findViewById(R.id.textItemBarcode);
            TextView xxtextItemName = (TextView) trItemsDetails.findViewById(R.id.textItemName);
            TextView xxtextItemQtyAndPrice = (TextView) trItemsDetails.findViewById(R.id.textItemQtyAndPrice);
            TextView xxUnitname = (TextView) trItemsDetails.findViewById(R.id.textUnitname);
            TextView xxValBarcode = (TextView) trItemsDetails.findViewById(R.id.textValBarcode);
            TextView xxValCode = (TextView) trItemsDetails.findViewById(R.id.textValCode);


            String strValBarcode = xxValBarcode.getText().toString().trim();
            String strValCode = xxValCode.getText().toString().trim();
            String strPdname = xxtextItemName.getText().toString().trim();
            String strUnit= xxUnitname.getText().toString().trim();
            String strQtyandprice = String.valueOf(xxtextItemQtyAndPrice.getText());

            // Price is everything after "@", for example "12.50" from "3 @12.50".
            String strPrice = strQtyandprice.substring(strQtyandprice.indexOf("@") + 1).trim();
            // Quantity stops one character before "@" to drop the space, so "3 @12.50" gives "3".
            String strQty = strQtyandprice.substring(0,strQtyandprice.indexOf("@")-1).trim();

            Bundle bundle = new Bundle();
            bundle.putString("barcode",strValBarcode);
            bundle.putString("pdname",strPdname);
            bundle.putString("price",strPrice);
            bundle.putString("qty",strQty);
            bundle.putString("unit",strUnit);
            bundle.putString("code",strValCode);

            getItemDetailsDialog(bundle);

        }else{
            // View-only page: show the item details read-only
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {

                /*
                 * handleMessage() defines the operations to perform when
                 * the Handler receives a new Message to process.
                 */
                @Override
                public void handleMessage(Message inputMessage) {
                    RefreshAllItems();

                }
            };

            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItemsDetails = (TableRow) tlInvItems.getChildAt(intSelectedItem - 1);
            TextView xxtextItemBarcode = (TextView) trItemsDetails.findViewById(R.id.textItemBarcode);
            TextView xxtextItemName = (TextView) trItemsDetails.findViewById(R.id.textItemName);
            TextView xxtextItemQtyAndPrice = (TextView) trItemsDetails.findViewById(R.id.textItemQtyAndPrice);
            TextView xxUnitname = (TextView) trItemsDetails.findViewById(R.id.textUnitname);
            TextView xxValBarcode = (TextView) trItemsDetails.findViewById(R.id.textValBarcode);
            TextView xxValCode = (TextView) trItemsDetails.findViewById(R.id.textValCode);


            String strValBarcode = xxValBarcode.getText().toString().trim();
            String strValCode = xxValCode.getText().toString().trim();
            String strPdname = xxtextItemName.getText().toString().trim();
            String strUnit= xxUnitname.getText().toString().trim();
            String strQtyandprice = String.valueOf(xxtextItemQtyAndPrice.getText());

            String strPrice = strQtyandprice.substring(strQtyandprice.indexOf("@") + 1).trim();
            String strQty = strQtyandprice.substring(0,strQtyandprice.indexOf("@")-1).trim();
            Bundle bundle = new Bundle();
            bundle.putString("barcode",strValBarcode);
            bundle.putString("pdname",strPdname);
            bundle.putString("price",strPrice);
            bundle.putString("qty",strQty);
            bundle.putString("unit",strUnit);
            bundle.putString("code",strValCode);


            // View-only mode shows the same values in a plain alert instead of the edit dialog.
            ViewItemDetails(bundle);

        }
    }

    /**
     * Lists barcode, code, name, price, quantity and unit in an alert that has only an OK button.
     */
    private void ViewItemDetails(Bundle bundle)
    {

        String strbarcode  = bundle.getString("barcode");
        String strcode  = bundle.getString("code");
        String strpdname  = bundle.getString("pdname");
        String strprice= bundle.getString("price");
        String strqty  = bundle.getString("qty");
        String strunit = bundle.getString("unit");
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(BigVoucherActivity.this);
            alertDialog.setTitle("Item Detail");
            alertDialog.setMessage("Barcode : " + strbarcode + "\nCode : " + strcode
            + "\nProduct : " + strpdname
            + "\nPrice : " + strprice
            + "\nQTY : " + strqty
            + "\nUNIT : " + strunit
            );
            alertDialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int which){
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

    }

    /**
     * Shows the item dialog under the "dialog" tag after removing any fragment with that tag.
     */
    private void getItemDetailsDialog(Bundle bundle)
    {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog (style 0 is the normal style).
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle);

        newFragment.show(ft, "dialog");                         // Now show the dialog

    }


    /**
     * Adds one item to the table and the pending rows, or raises the quantity of a row with the
     * same barcode, then recomputes totals and change.
     */
    private void addItems(String strBarcode, String pdName, double iQty, double dPrice, String code, String strUnit)
    {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbBigVoucher objTableT = new dbBigVoucher(BigVoucherActivity.this);

        // Stays true until a row with the same barcode is found.
        boolean boolNotFound = true;

        //CHECK ITEM ALREADY IN RECEIPT OR NOT. IF FOUND! INCREASE ONLY QUANTITY.
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {

            View v = tlInvItems.getChildAt(i);

            if (v instanceof TableRow) {

                TableRow trItems = (TableRow) v;
                TextView valBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);

                // Rows match on the shown barcode text, ignoring case.
                if (valBarcode.getText().toString().equalsIgnoreCase(strBarcode)) {

                    TextView xxtextItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyandprice = String.valueOf(xxtextItemQtyAndPrice.getText());
                    // The existing quantity is read from before "@", and the added quantity is
                    // added to it.
                    String strQty = strQtyandprice.substring(0,strQtyandprice.indexOf("@")).trim();

                    double dNewQty = Double.parseDouble(strQty) + iQty;

                    // The row's price is replaced with the given price, and the amount becomes the
                    // new quantity times that price.
                    xxtextItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dNewQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                    TextView xxtextItemAmt = (TextView) trItems.findViewById(R.id.textItemAmt);
                    //สูตรสำหรับแสดงยอดใน Cell ของ Item. QTY * Price
                    xxtextItemAmt.setText(CsgProviderHelper.Format(1, dNewQty * dPrice));

                    TextView textCurrency = (TextView) trItems.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());


                    TextView xxValBarcode = (TextView) trItems.findViewById(R.id.textValBarcode);
                    TextView xxValCode = (TextView) trItems.findViewById(R.id.textValCode);


                    xxValBarcode.setText(strBarcode);
                    xxValCode.setText(code);

                    dbProduct objProduct = new dbProduct(BigVoucherActivity.this);

                    String strUnitBuy = objProduct.getUnitBuy(strBarcode);
                    TextView xxUnitnames = (TextView) trItems.findViewById(R.id.textUnitname);
                    xxUnitnames.setText(strUnitBuy);

                    // AddPosItem receives the added quantity iQty, not the row's new total.
                    objTableT.AddPosItem(strBarcode, pdName, 1, iQty, dPrice, strUnitBuy, strUnitBuy,null,code,strUnit);

                    boolNotFound = false;
                    break;
                }
            }
        }

        if (boolNotFound) {

            TableRow trItems = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // A new row is tagged with the child count plus one, its 1-based position once added.
            trItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView xxtextItemBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);
            xxtextItemBarcode.setText(strBarcode);
            xxtextItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView xxtextItemName = (TextView) trItems.findViewById(R.id.textItemName);
            xxtextItemName.setText(pdName);
            xxtextItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView xxtextItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);
            TextView xxtextItemAmt = (TextView) trItems.findViewById(R.id.textItemAmt);
            xxtextItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            TextView textCurrency = (TextView) trItems.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());


            ImageView xxImageItemsDetails = (ImageView) trItems.findViewById(R.id.imageItemsDetails);
            xxImageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            ImageView xxImageDeleteItem = (ImageView) trItems.findViewById(R.id.imageDeleteItem);
            xxImageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            xxtextItemQtyAndPrice.setText(CsgProviderHelper.Format(1, iQty) + " @" + CsgProviderHelper.Format(1, dPrice));
            xxtextItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            xxtextItemAmt.setText(CsgProviderHelper.Format(1, iQty * dPrice));

            TextView xxValBarcode = (TextView) trItems.findViewById(R.id.textValBarcode);
            TextView xxValCode = (TextView) trItems.findViewById(R.id.textValCode);


            xxValBarcode.setText(strBarcode);
            xxValCode.setText(code);

            // Numbering reads the row tag, so it runs after the tag is set.
            AddItemNumber(trItems);

            tlInvItems.addView(trItems);

            dbProduct objProduct = new dbProduct(BigVoucherActivity.this);

            String strUnitBuy = objProduct.getUnitBuy(strBarcode);
            TextView xxUnitname = (TextView) trItems.findViewById(R.id.textUnitname);
            xxUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            xxUnitname.setText(strUnitBuy);

            // The pending row is written after the view row is added.
            objTableT.AddPosItem(strBarcode, pdName, 1, iQty, dPrice, strUnitBuy, strUnitBuy,null,code,strUnit);
            // The empty-list hint is hidden once a row exists.
            RelativeLayout rlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlItemHint.setVisibility(View.GONE);

            // Counts new rows only; raising an existing row's quantity leaves the count unchanged.
            iMemRowCount += 1;
        }

        // The totals grow by this item only, so they rely on having been correct before the call.
        dSumQty = dSumQty + iQty;
        dTotalPaidAmt = dTotalPaidAmt + iQty * dPrice;

        if (boolInclude )
        {
            // With VAT included, the VAT inside the total is rate × total / 100 / (1 + rate/100):
            // a total of 53.50 at 7 gives 3.50 and an earned amount of 50.
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00d;
            dVATAmt = dVATAmt / ((dVATRate + 100.00d) / 100.00d);

            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else
        {
            // With VAT excluded, VAT is added on top: 50 at 7 gives 3.50 and 53.50 due.
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00d;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalPaidAmt + dVATAmt;
        }

        // Change against the new amount due; it is negative while less has been received.
        dChangeAmt=dReceivedAmt-dTempAmt;

        TextView xxtextSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView xxtextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView xxtextNetAmt = (TextView) findViewById(R.id.textNetAmt);
        TextView xxtextVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView xxtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView xxtextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);


        // With VAT included the net is the item sum; otherwise it is the sum plus VAT.
        if (boolInclude == true)
        {
            //textNetAmt
            xxtextNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        } else {
            xxtextNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        //textSumQty
        xxtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

        //textTotalPaidAmt
        xxtextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        //textVATAmt
        xxtextVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude == true) {
            //textTotalEarnedAmt
            xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            //textTotalEarnedAmt
            xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        // The large total copies the net text so both always show the same value.
        xxtextBigTotalAmt.setText(xxtextNetAmt.getText());

        /* Refresh Mini Screen */
        TextView xxTxtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        TextView xxTxtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

        xxTxtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
        xxTxtTotalNet.setText(xxtextNetAmt.getText());
        // Shows the new change; passing false leaves the OK text as it is.
        showBigChange();
        showButtonOK(false);
    }


    /**
     * Removes the row with the given 1-based number from the table and the pending rows, adjusts
     * the totals, then rebuilds all rows.
     */
    private void deleteItem(int intItemNo)
    {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbBigVoucher objTableT = new dbBigVoucher(BigVoucherActivity.this);

        double dNewQty = 0d;
        double dNewPrice = 0d;

        // A number outside the rows gives no TableRow, so nothing is deleted and zeros are
        // subtracted.
        View v = tlInvItems.getChildAt(intItemNo - 1);

        if (v instanceof TableRow)
        {

            TableRow trItems = (TableRow) v;

            TextView xxtextItemBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);
            TextView xxtextItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);

            String strBarcode = xxtextItemBarcode.getText().toString().trim();

            String strQtyandprice = String.valueOf(xxtextItemQtyAndPrice.getText());
            // The price after "@" is parsed with the locale format, so grouping separators are
            // accepted; the quantity before it is parsed directly.
            String strPrice = strQtyandprice.substring(strQtyandprice.indexOf("@") + 1).trim();
            String strQty = strQtyandprice.substring(0,strQtyandprice.indexOf("@")).trim();

            dNewQty = Double.parseDouble(strQty);


            NumberFormat numberinstance = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                Number parse = numberinstance.parse(strPrice);
                dNewPrice = Double.parseDouble(parse.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            TextView xxValBarcode = (TextView) trItems.findViewById(R.id.textValBarcode);
            TextView xxValCode = (TextView) trItems.findViewById(R.id.textValCode);


            String strValBarcode = xxValBarcode.getText().toString();
            String strValCode = xxValCode.getText().toString();

            // Rows without a barcode are deleted by their code with mode 3; all others by barcode
            // with mode 0.
            if(strValBarcode.isEmpty()){
                strValCode = xxValCode.getText().toString();
                objTableT.deleteItem(strValCode,3);

            }else{

                objTableT.deleteItem(strValBarcode,0);

            }

            tlInvItems.removeView(trItems);

            // The remaining icons get 1-based tags matching their new positions.
            for (int i = 0; i < tlInvItems.getChildCount(); i++) {

                trItems = (TableRow) tlInvItems.getChildAt(i);
                ImageView xxImageItemsDetails = (ImageView) trItems.findViewById(R.id.imageItemsDetails);
                xxImageItemsDetails.setTag(Integer.toString(i + 1));

                ImageView xxImageDeleteItem = (ImageView) trItems.findViewById(R.id.imageDeleteItem);
                xxImageDeleteItem.setTag(Integer.toString(i + 1));

            }
        }

        // The totals are adjusted here, but RefreshAllItems below recalculates them from the
        // database when rows remain.
        dSumQty = dSumQty - dNewQty;
        dTotalPaidAmt = dTotalPaidAmt - (dNewQty * dNewPrice);

        if ( boolInclude ==true ) {
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00d;
            dVATAmt = dVATAmt / ((dVATRate + 100.00d) / 100.00d);

            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00d;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalPaidAmt + dVATAmt;
        }

        dChangeAmt=dReceivedAmt-dTempAmt;

        TextView xxtextSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView xxtextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView xxtextNetAmt = (TextView) findViewById(R.id.textNetAmt);
        TextView xxtextVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView xxtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView xxtextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);


        if (boolInclude == true) {
            //textNetAmt
            xxtextNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        } else {
            xxtextNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        //textSumQty
        xxtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

        //textTotalPaidAmt
        xxtextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        //textVATAmt
        xxtextVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

        if (boolInclude == true) {
            //textTotalEarnedAmt
            xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            //textTotalEarnedAmt
            xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        xxtextBigTotalAmt.setText(xxtextNetAmt.getText());

        showBigChange();
        showButtonOK(false);
        // The count is lowered before the rebuild, which sets it again when rows remain.
        iMemRowCount -=1;
        RefreshAllItems();
    }

    /**
     * Clears the item table, all totals, cash and payment fields, and the pending rows in
     * dbBigVoucher.
     */
    private void ResetItems()
    {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        // Every row is removed at once, so the count is set to 0 below to match.
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0d;
        dTotalPaidAmt = 0d;
        dTempAmt = 0d;
        dTotalEarnedAmt = 0d;

        TextView xxtextSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView xxtextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView xxtextVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView xxtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView xxtextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);


        //textSumQty
        xxtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        //textTotalPaidAmt
        xxtextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        //textVATAmt
        xxtextVATAmt.setText(CsgProviderHelper.Format(1, 0d));
        //textTotalEarnedAmt
        xxtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        //textNetAmt
        TextView xxTxtNetAmt = (TextView) findViewById(R.id.textNetAmt);
        xxTxtNetAmt.setText(xxtextTotalPaidAmt.getText());
        xxtextBigTotalAmt.setText(xxtextTotalPaidAmt.getText());
        iMemRowCount = 0;

        // Received cash and change start again at 0, as do all note counts.
        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        // The payment details are hidden and blanked so a new voucher starts without them.
        TextView txtPayType = (TextView) findViewById(R.id.payType);
        TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
        TextView DetailPay = (TextView) findViewById(R.id.Detailpay);
        TextView txtOTP = (TextView)findViewById(R.id.txtotp);
        TextView DetailPay2 = (TextView) findViewById(R.id.Detailpay2);
        txtPayType.setText("");
        txtPayType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtOTP.setVisibility(View.GONE);
        DetailPay.setText("");
        DetailPay2.setText("");

        dbBigVoucher objTableT = new dbBigVoucher(BigVoucherActivity.this);
        // Clears the pending tables, so a reload after this shows no rows.
        objTableT.resetTablesT();
    }

    /**
     * Only true has an effect, hiding textButtonOK; false leaves its visibility as it is.
     */
    public void showButtonOK(boolean show) {

        TextView buttonOK = (TextView) findViewById(R.id.textButtonOK);
        if (show == true) {
            buttonOK.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the screen each time it returns to the foreground.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // View-only mode rebuilds from the stored view every time.
        if(_Global.boolPageViewOnly){
            RefreshAllItems();
            RefreshPayment();
        } else{
            // In edit mode rows are loaded only while none are shown, since ReloadAllItems appends
            // rows without clearing the table.
            if( iMemRowCount == 0){
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        }
    }

    /**
     * Writes the row's tag followed by a period, so tag "3" shows "3.".
     */
    public void AddItemNumber(View view){
        String strTag=(String) view.getTag();

        TextView xxNumItems = (TextView)view.findViewById(R.id.textItemNum);
        xxNumItems.setText(strTag + ".");
    }

    /**
     * Clears the table before reloading, since ReloadAllItems only appends rows.
     */
    private void RefreshAllItems(){
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();

        ReloadAllItems();
    }

    /**
     * Rebuilds the item rows and totals from dbBigVoucher; in view-only mode it also fills the
     * header from the stored voucher.
     */
    private void ReloadAllItems(){
        int i, iNumRow = 0;
        TextView textViewName, textUnitName;
        String runNumber = "";

        // View-only mode reads the stored voucher view and its head; the other branch reads the
        // items still being edited.
        if (_Global.boolPageViewOnly){
            dbBigVoucher _db= new dbBigVoucher(this);
            // View-only mode reads the stored item view instead of the pending rows.
            Cursor cur_items = _db.getPOSItemsView();
            // The running number is taken from the items cursor's internal number column and shown
            // later after splitting at the first slash.
            runNumber = cur_items.getString(cur_items.getColumnIndex("s_bigstore_voucher_item_head_internal_number"));
            // The stored date is shown in the input format.
            String sDate = _Global.toInputDateFormat(cur_items.getString(cur_items.getColumnIndex("s_docdate")),null,null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(sDate);

            //VAT
            TextView textVatRate = findViewById(R.id.textVATRate);
            Cursor cur_head = _db.getPOSHead();
            iNumRow = 0;
            // A null cursor leaves iNumRow at 0, so the whole header block below is skipped.
            if (cur_head != null) {
                iNumRow = cur_head.getCount();
                cur_head.moveToFirst();
            }

            if (iNumRow > 0) {
                // Any "@" characters are removed from the book code before it is shown.
                String vstrBook = cur_head.getString(cur_head.getColumnIndex("s_book")).replace("@","");
                String vstrRefType = cur_head.getString(cur_head.getColumnIndex("s_ref_type"));
                EditText edtRefNo = findViewById(R.id.editRefNo);
                edtRefNo.setText(cur_head.getString(cur_head.getColumnIndex("s_ref_number")));
                // Cash cannot be typed for a stored voucher.
                EditMoneyIsDisable();

                TextView textRefType = findViewById(R.id.textRefType);
                textRefType.setText(vstrRefType);
                TextView textXSactBook = (TextView)findViewById(R.id.textXSactBook);
                textXSactBook.setText(vstrBook);
                TextView textXSactRunning = (TextView)findViewById(R.id.textXSactRunning);

                // running number is the part after the first "/"
                textXSactRunning.setText(runNumber.substring(runNumber.indexOf("/") + 1));

                String vstrCodeNo = cur_head.getString(cur_head.getColumnIndex("s_bigstore_voucher_head_gperson_code"));
                String vstrCodeName = cur_head.getString(cur_head.getColumnIndex("s_bigstore_voucher_head_gperson_name"));
                String Taxid = cur_head.getString(cur_head.getColumnIndex("s_bigstore_voucher_head_gperson_taxid"));
                String tid = cur_head.getString(cur_head.getColumnIndex("bigstore_voucher_head_tid"));
                String vstrgBranch = cur_head.getString(cur_head.getColumnIndex("s_bigstore_voucher_head_gperson_branch"));
                String vstrgBranchName = cur_head.getString(cur_head.getColumnIndex("s_bigstore_voucher_head_gperson_branch_name"));
                String vatInclude = cur_head.getString(cur_head.getColumnIndex("s_bigstore_voucher_head_vat_included"));

                TextView textViewCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText edtTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox ckVatInclude = findViewById(R.id.CheckInclude);
                TextView textViewNameofvat = findViewById(R.id.txtNameVat);
                RadioButton rbs = findViewById(R.id.radioSend);
                RadioButton rbr = findViewById(R.id.radioReceive);
                RadioButton rbp = findViewById(R.id.radioPay);
                RadioButton rba = findViewById(R.id.radioAdjust);
                // Each comparison is independent, so at most the one button whose value matches is
                // checked; an unknown type checks none.
                String rtext = cur_head.getString(cur_head.getColumnIndex("s_bigstore_voucher_head_doc_type"));
                if (rtext.equalsIgnoreCase(radioValue[0])){
                    rbs.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[1])){
                    rbr.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[2])){
                    rbp.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[3])){
                    rba.setChecked(true);
                }

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                double dHeadChangeAmt = cur_head.getDouble(cur_head.getColumnIndex("s_bigstore_voucher_head_change_amt"));
                // A negative stored change, for example -5.00, is shown as 0 rather than as a
                // negative amount.
                if (dHeadChangeAmt < 0)
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,0.0));
                else
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,dHeadChangeAmt));

                // Only "Y" or "y" marks the prices as VAT-inclusive; any other value clears both
                // the flag and the checkbox.
                if (vatInclude.equalsIgnoreCase("Y"))   {
                    boolInclude = true;
                    ckVatInclude.setChecked(true);
                }else {
                    boolInclude = false;
                    ckVatInclude.setChecked(false);
                }

                dVATRate = cur_head.getDouble(cur_head.getColumnIndex("s_bigstore_voucher_head_vat_rate"));
                // A stored rate of 7 is shown as "VAT 7%"; the format drops any decimals.
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                textViewCode.setText(vstrCodeNo);
                textTaxID.setText(Taxid);
                textName.setText(vstrCodeName);
                textBranch.setText(vstrgBranch);
                textBranchName.setText(vstrgBranchName);
                // Making the field non-focusable keeps the stored terminal id read-only, and
                // clearing the hint avoids showing a prompt over stored data.
                edtTid.setFocusable(false);
                edtTid.setHint("");
                edtTid.setText(tid);
                // Only loads the bytes into img1; nothing is drawn until setPicTemp runs.
                setImgBillFromData(cur_head.getString(cur_head.getColumnIndex("bigstore_voucher_head_main_image_data")), 0);
                iNumRow = 0;
                if (cur_items != null) {
                    iNumRow = cur_items.getCount();
                    cur_items.moveToFirst();
                }
                // Rows are built only when the items cursor has data; otherwise the empty-list
                // hint is shown instead.
                if (iNumRow>0) {
                    iMemRowCount = iNumRow;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = findViewById(R.id.tlInvItems);
                    TableRow tableRow;
                    // Sums restart at zero so a reload does not add to a previous total.
                    dSumQty = 0; dTotalPaidAmt = 0;

                    RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                    rlHint.setVisibility(View.GONE);
                    for (i = 0; i < iNumRow; i++) {
                        tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is the row's 1-based position, taken from the child count before
                        // addView; every clickable view in the row gets the same tag so a handler
                        // can tell which row it belongs to. New rows are appended after whatever
                        // the table already holds.
                        tableRow.setTag(Integer.toString(tl.getChildCount() + 1));

                        final String barcode = cur_items.getString(cur_items.getColumnIndex("s_bigstore_voucher_item_barcode"));
                        final String code = cur_items.getString(cur_items.getColumnIndex("s_bigstore_voucher_item_code"));
                        String show = "";
                        // The row shows the barcode when one exists and falls back to the item
                        // code, so barcode "" with code "A01" shows "A01"; both raw values are
                        // kept in their own hidden fields.
                        if (!barcode.isEmpty())
                            show = barcode.isEmpty() ? "" : barcode;
                        else
                            show = code;
                        TextView textValBarcode = tableRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = tableRow.findViewById(R.id.textValCode);
                        textValBarcode.setText(barcode);
                        textValCode.setText(code);
                        TextView textItemBarcode = tableRow.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(show);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));
                        textViewName = tableRow.findViewById(R.id.textItemName);
                        textViewName.setText(cur_items.getString(cur_items.getColumnIndex("s_bigstore_voucher_item_name")));
                        textViewName.setTag(Integer.toString(tl.getChildCount() + 1));
                        textUnitName = tableRow.findViewById(R.id.textUnitname);
                        textUnitName.setText(cur_items.getString(cur_items.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewQtyandPrice = tableRow.findViewById(R.id.textItemQtyAndPrice);
                        textViewQtyandPrice.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewAmt = tableRow.findViewById(R.id.textItemAmt);
                        textViewAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewCurrency = tableRow.findViewById(R.id.textCurrency);
                        textViewCurrency.setText(_Global.getXSactBookCurrencyCode());
                        double dQty = cur_items.getDouble(cur_items.getColumnIndex("s_bigstore_voucher_item_qty"));
                        double dPrice = cur_items.getDouble(cur_items.getColumnIndex("s_bigstore_voucher_item_price"));
                        // Quantity and price are formatted with different CsgProviderHelper formats,
                        // giving text such as "3 @12.50".
                        textViewQtyandPrice.setText(CsgProviderHelper.Format(1,dQty) + " @" + CsgProviderHelper.Format(2,dPrice));
                        // The line amount is price times quantity, for example 12.50 * 3 = 37.50,
                        // and is added to dTotalPaidAmt below.
                        double dItemAmt = dPrice * dQty;
                        textViewAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                        ImageView ivItemsDetails = tableRow.findViewById(R.id.imageItemsDetails);
                        ivItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));

                        ImageView imageViewDel = tableRow.findViewById(R.id.imageDeleteItem);
                        imageViewDel.setTag(Integer.toString(tl.getChildCount() + 1));
                        // In view-only mode text is drawn in black and the delete icon is hidden
                        // so no row can be removed.
                        if (_Global.boolPageViewOnly){
                            // textViewCode here is the header's member-barcode view set above, so
                            // it is recoloured once per row; the row's own barcode view is
                            // textItemBarcode.
                            textViewCode.setTextColor(Color.BLACK);
                            textViewName.setTextColor(Color.BLACK);
                            textViewQtyandPrice.setTextColor(Color.BLACK);
                            imageViewDel.setVisibility(View.GONE);
                        }
                        AddItemNumber(tableRow);
                        // Adding the row only after the tags are set keeps each tag equal to the
                        // row's final position.
                        tl.addView(tableRow);
                        dSumQty += dQty;
                        dTotalPaidAmt += dItemAmt;
                        // Advancing after the sums keeps each row's values read from the current
                        // cursor position.
                        cur_items.moveToNext();
                    }

                    if (boolInclude) {
                        // Inclusive prices carry VAT inside them: with rate 7 and sum 107, VAT = 7
                        // * 107 / 100 / 1.07 = 7 and the earned amount is 100.
                        dVATAmt = dVATRate*dTotalPaidAmt/100.0/((dVATRate+100.0)/100.0);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else {
                        // Exclusive prices get VAT added on top: with rate 7 and sum 100, VAT = 7
                        // and the earned amount is 107.
                        dVATAmt = dVATRate*dTotalPaidAmt/100.0;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    // Change is the received money minus dTempAmt, for example 200 - 107 = 93; it
                    // goes negative when less was received.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView tvSumQty = findViewById(R.id.textSumQty);
                    TextView tvTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
                    TextView tvVATAmt = findViewById(R.id.textVATAmt);
                    TextView tvTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
                    TextView tvBigTotalAmt = findViewById(R.id.textBigTotalAmt);
                    TextView tvNetAmt = findViewById(R.id.textNetAmt);

                    // With inclusive prices the net equals the raw item sum; otherwise it is the
                    // sum plus VAT held in dTempAmt.
                    if (boolInclude) {
                        tvNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    }else {
                        tvNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }
                    tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
                    tvTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    tvVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    if (boolInclude) {
                        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }else {
                        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }
                    // The big total and the footer net copy the net field's text, so all three
                    // always show the same value.
                    tvBigTotalAmt.setText(tvNetAmt.getText());

                    TextView txtTotalQty = findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = findViewById(R.id.txtTotalNet);

                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
                    txtTotalNet.setText(tvNetAmt.getText());

                    // The OK button is hidden after a view-only reload.
                    showButtonOK(false);
                } else {
                    RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                    rlHint.setVisibility(View.VISIBLE);
                }
            }
            // Both cursors are closed at the end of the view-only branch.
            if (cur_head != null) cur_head.close();
            cur_items.close();
        } else{
            // Edit mode reads the pending rows being entered.
            dbBigVoucher _db= new dbBigVoucher(this);

            // Edit mode reads the items being entered; the header fields are left as they are.
            Cursor cur_items = _db.getPOSItems();

            iNumRow = 0;
            if (cur_items != null) {
                iNumRow = cur_items.getCount();
                cur_items.moveToFirst();
            }
            if (iNumRow>0) {
                // Set only when rows exist; an empty result leaves the count as it was.
                iMemRowCount = iNumRow;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                TableRow tableRow;

                // Sums are reset only when there are items to add up.
                dSumQty = 0; dTotalPaidAmt = 0;
                RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                rlHint.setVisibility(View.GONE);
                for (i = 0; i < iNumRow; i++) {
                    tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tableRow.setTag(Integer.toString(tl.getChildCount() + 1));

                    final String barcode = cur_items.getString(cur_items.getColumnIndex("s_bigstore_voucher_item_barcode"));
                    final String code = cur_items.getString(cur_items.getColumnIndex("s_bigstore_voucher_item_code"));
                    String show = "";
                    if (!barcode.isEmpty())
                        show = barcode.isEmpty() ? "" : barcode;
                    else
                        show = code;
                    TextView textValBarcode = tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = tableRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(barcode);
                    textValCode.setText(code);
                    // In this branch textViewCode is the row's own barcode view.
                    TextView textViewCode = tableRow.findViewById(R.id.textItemBarcode);
                    textViewCode.setText(show);
                    textViewCode.setTag(Integer.toString(tl.getChildCount() + 1));
                    textViewName = tableRow.findViewById(R.id.textItemName);
                    textViewName.setText(cur_items.getString(cur_items.getColumnIndex("s_bigstore_voucher_item_name")));
                    textViewName.setTag(Integer.toString(tl.getChildCount() + 1));
                    textUnitName = tableRow.findViewById(R.id.textUnitname);
                    textUnitName.setText(cur_items.getString(cur_items.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textViewQtyandPrice = tableRow.findViewById(R.id.textItemQtyAndPrice);
                    textViewQtyandPrice.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textViewAmt = tableRow.findViewById(R.id.textItemAmt);
                    textViewAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textViewCurrency = tableRow.findViewById(R.id.textCurrency);
                    textViewCurrency.setText(_Global.getXSactBookCurrencyCode());
                    double dQty = cur_items.getDouble(cur_items.getColumnIndex("s_bigstore_voucher_item_qty"));
                    double dPrice = cur_items.getDouble(cur_items.getColumnIndex("s_bigstore_voucher_item_price"));
                    textViewQtyandPrice.setText(CsgProviderHelper.Format(1,dQty) + " @" + CsgProviderHelper.Format(2,dPrice));
                    double dItemAmt = dPrice * dQty;
                    textViewAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                    ImageView ivItemsDetails = tableRow.findViewById(R.id.imageItemsDetails);
                    ivItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));

                    ImageView imageViewDel = tableRow.findViewById(R.id.imageDeleteItem);
                    imageViewDel.setTag(Integer.toString(tl.getChildCount() + 1));
                    // Row text turns black and the delete icon is hidden only in view-only mode.
                    if (_Global.boolPageViewOnly){
                        textViewCode.setTextColor(Color.BLACK);
                        textViewName.setTextColor(Color.BLACK);
                        textViewQtyandPrice.setTextColor(Color.BLACK);
                        imageViewDel.setVisibility(View.GONE);
                    }
                    AddItemNumber(tableRow);
                    tl.addView(tableRow);
                    dSumQty += dQty;
                    dTotalPaidAmt += dItemAmt;
                    cur_items.moveToNext();
                }
            } else {
                RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                rlHint.setVisibility(View.VISIBLE);
            }
            // The totals below are worked out even when there are no rows, from whatever sums were
            // kept.
            if (cur_items != null) cur_items.close();
            // Same VAT split as in view-only mode, using whatever dVATRate and boolInclude
            // currently hold; with rate 7 and an inclusive sum of 214, VAT is 14 and the earned
            // amount is 200.
            if (boolInclude) {
                dVATAmt = dVATRate*dTotalPaidAmt/100.0/((dVATRate+100.0)/100.0);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }else {
                dVATAmt = dVATRate*dTotalPaidAmt/100.0;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            // Uses the received amount already held, so the change follows the latest item totals.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView tvSumQty = findViewById(R.id.textSumQty);
            TextView tvTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
            TextView tvVATAmt = findViewById(R.id.textVATAmt);
            TextView tvTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView tvBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            TextView tvNetAmt = findViewById(R.id.textNetAmt);

            if (boolInclude) {
                tvNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            }else {
                tvNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }
            tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            tvTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            tvVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            if (boolInclude) {
                tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }else {
                tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }
            tvBigTotalAmt.setText(tvNetAmt.getText());

            TextView txtTotalQty = findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = findViewById(R.id.txtTotalNet);

            txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
            txtTotalNet.setText(tvNetAmt.getText());
            // Called only after every total field has been set, then the OK button is hidden.
            showBigChange();
            showButtonOK(false);
        }
    }

    /**
     * Disables the cash input field.
     */
    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }


    /**
     * Attaches the cash formatter to editMoney, and makes the Done key clear the note counts and
     * redraw the change.
     */
    private void setMoney() {
        EditText editTextCashReceive = findViewById(R.id.editMoney);
        // The formatter is given the price front and decimal digit counts, the value 15 and this
        // activity.
        editTextCashReceive.addTextChangedListener(new TextWatcher_Bath(editTextCashReceive, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 15 , this));
        editTextCashReceive.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done clears the note counts, then redraws the change.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {///Press Done
                        iReceived1000 = 0;
                        iReceived500 = 0;
                        iReceived100 = 0;
                        iReceived50 = 0;
                        iReceived20 = 0;
                        // The keyboard is closed and the event is consumed; other actions are left
                        // to the default handling.
                        showBigChange();

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                return false;
            }
        });
    }

    /**
     * Shows img1 in the photo view after decoding it, and keeps the decoded bitmap as tmpBill.
     */
    public void setPicTemp() {
        if (img1 != null) {
            // Decoding uses the full byte array, so a larger stored image gives a larger bitmap.
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitmap;
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }


    /**
     * Builds the photo dialog: the image view, a translated header, and buttons that depend on
     * view-only mode.
     */
    public void OnclickTakePhoto(View v) {
        final AlertDialog.Builder builderTmp= new AlertDialog.Builder(this);
            LayoutInflater inflaterTmp = getLayoutInflater();
            View txt2MsgTmp = inflaterTmp.inflate(R.layout.alert_image_view, null);

        builderTmp.setView(txt2MsgTmp);

            // The field image1 is set to this dialog's view, so picker results drawn later appear
            // in it.
            image1 = txt2MsgTmp.findViewById(R.id.imageAlert);
            image1.setImageResource(R.drawable.change_attach);

        TextView textViewTmp = txt2MsgTmp.findViewById(R.id.txtHeader);
        textViewTmp.setText("แนบรูปเอกสาร");

        String sLanguage = new dbUserProfile(this).getMyLanguage();
        // The header's translation key is "txtHeader1", which is also the key of its default text
        // in cvText.
        String sKey="txtHeader"+String.valueOf(1);
        dbTranslate tb = new dbTranslate(getApplicationContext());
        // The header text is looked up in the "BUY_ACTIVITY" translations for the user's language.
        Cursor oItem = tb.getItemFromActivityView("BUY_ACTIVITY",sKey,  sLanguage);
        if(oItem != null) {
            int n = oItem.getCount();
            if(n > 0)
            {
                oItem.moveToFirst();
                for (int j = 0; j < n; j++) {
                    String txtView = oItem.getString(oItem.getColumnIndex("s_translate_item_text"));
                    // Each found entry is applied to the header, with the cvText default passed as
                    // fallback.
                    tb.genView(this, txt2MsgTmp, R.id.txtHeader, txtView, "1", sKey, sLanguage, "BUY_ACTIVITY", cvText.getAsString(sKey));
                }
            }
            else
            {
                // When no entry is found, translations are generated, empty ones for this language
                // are added, and the lookup is repeated.
                tb.genTextFromActivityBuy(null);
                tb.genEmptyTextActivityBuy(sLanguage);
                oItem.close();
                oItem = tb.getItemFromActivityView("BUY_ACTIVITY", sKey, sLanguage);
                if (oItem != null) {
                    int nn = oItem.getCount();
                        if(nn > 0)
                        {
                            oItem.moveToFirst();
                            for (int i = 0; i < nn; i++) {
                                String txtView = oItem.getString(oItem.getColumnIndex("s_translate_item_text"));
                                tb.genView(this, txt2MsgTmp, R.id.txtHeader, txtView, "1", sKey, sLanguage, "BUY_ACTIVITY");
                            }
                        }
                }
            }
            oItem.close();
            tb.close();
        }

        // A stored image is shown before the dialog opens.
        if(img1 != null) {
            setPicTemp();
        }

        // In edit mode, tapping the picture opens the photo options, and confirm stores the
        // choice.
        if (!_Global.boolPageViewOnly) {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            builderTmp.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // tmpBill is set by decodeUri and setPicTemp and cleared by "Remove". If it is
                    // null, confirming writes an empty string as the stored image, which clears it.
                    if (  tmpBill != null) {

                        BitmapDrawable bd = (BitmapDrawable) image1.getDrawable();
                        Bitmap bitmap = bd.getBitmap();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The stored bytes come from tmpBill, the reduced bitmap, not from the
                        // enlarged one on screen.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        //////////////////////// SHOW KILOBYTE
                        int init_kilob = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(init_kilob) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg1 = true;
                        Image1 = 0;
                        // Base64.DEFAULT adds line breaks to long output.
                        String encodeImg2 = Base64.encodeToString(img1, Base64.DEFAULT);
                        ContentValues values = new ContentValues();
                        values.put("bigstore_voucher_head_main_image_data", encodeImg2);
                        dbBigVoucher db = new dbBigVoucher(getApplicationContext());
                        // The encoded image is stored in the pending head, where RefreshHeader
                        // reads it back.
                        db.updatePosImage(values);
                        db.close();
                    }else{ //// delete

                        // With tmpBill null, confirm clears img1 and stores an empty string as the
                        // image.
                        img1 = null;
                        boolChangeImg1 = false;
                        String encodeImg2 = "";
                        ContentValues values = new ContentValues();
                        values.put("bigstore_voucher_head_main_image_data", encodeImg2);
                        dbBigVoucher db = new dbBigVoucher(getApplicationContext());
                        db.updatePosImage(values);
                        db.close();
                    }
                    dialog.cancel();
                }
            });

            builderTmp.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {        ////////////////////////////////// Page View Only
            // A view-only voucher with no image only shows a toast, and the dialog is not opened.
            if(img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

            BitmapDrawable bd = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = bd.getBitmap();
            // The stored image is enlarged to at least 700 pixels wide for viewing.
            image1.setImageBitmap(upsizePic(bitmap, 700));
            int init_kilob = (img1.length / 1024) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(init_kilob) + "Kilobyte", Toast.LENGTH_LONG).show();
            builderTmp.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        // The view is set again before the dialog is shown.
        builderTmp.setView(txt2MsgTmp);
        builderTmp.show();
    }

    /**
     * Turns the shown image by another 90 degrees and stores the turned picture in img1.
     */
    public void onClickRotate() {
        if(image1 != null) {
            // The view's rotation grows by 90 on every tap.
            image1.setRotation(image1.getRotation() + 90);
            BitmapDrawable bd = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = bd.getBitmap();

            Matrix matrix = image1.getMatrix();
            // The copy uses the view's own matrix, so the stored picture follows the view's
            // transform.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // resizePic may write smaller bytes into img1, but the next line replaces them with
            // the full-size JPEG.
            bitmap = resizePic(scaledBitmap, 700);
            img1 = baos.toByteArray();
            boolChangeImg1 = true;
        }
    }

    /**
     * Offers take photo, gallery, remove, cancel and rotate for the attached picture.
     */
    public void onClickAddPhoto(final View v)
    {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel"  , "Rotate" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The permission request code 1 is the one onRequestPermissionsResult checks.
                Integer REQUEST_ID_MULTI_PERMISSIONS = 1;
                if (items[item].toString().equalsIgnoreCase("Take photo"))
                {
                    //-------------------------------------------------------------------------------------------------
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 the storage read permission is checked first; without it the
                    // permission is requested, and the camera opens once it is granted.
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                     } else {
                        boolCemareOrGallery = false;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_ID_MULTI_PERMISSIONS);
                     }
                    }else{
                        cameraIntent();
                    }
                    //--------------------------------------------------------------------------------------------------
                }
                else if (items[item].toString().equalsIgnoreCase("Choose from gallery"))
                {
                    //-------------------------------------------------------------------------------------------------
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                     } else {
                        // Gallery was chosen, so the flag makes onRequestPermissionsResult open
                        // the gallery.
                        boolCemareOrGallery = true;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_ID_MULTI_PERMISSIONS);
                     }
                    }else{
                       galleryIntent();
                    }
                    //--------------------------------------------------------------------------------------------------
                }
                else if (items[item].toString().equalsIgnoreCase("Rotate"))
                {
                    onClickRotate();
                }
                else if (items[item].toString().equalsIgnoreCase("Remove"))
                {
                    // Remove shows the placeholder and stores it as img1; tmpBill is set to null
                    // so that confirming clears the stored image.
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable bd = (BitmapDrawable) image1.getDrawable();
                    Bitmap bitmap = bd.getBitmap();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill=null;
                    boolChangeImg1 = true;
                }
                else if (items[item].toString().equalsIgnoreCase("Cancel"))
                {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission when it is not granted. Both branches make the same request, and the
     * result is always false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a granted first permission opens a picker; a denial does
        // nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }

    /**
     * Opens the image picker with the crop hint, and with EXTRA_OUTPUT pointing at a new file that
     * onActivityResult can fall back to.
     */
    private void galleryIntent(){
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // fileUri is set before the picker starts, so the result handler can use it when the
        // returned intent has no URI.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Creates an empty temporary JPEG in Pictures/CSGCamera and records its path with a "file:"
     * prefix.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";

        File albumF = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "CSGCamera");

        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        // The "file:" prefix makes the path usable where a URI string is expected.
        mCurrentPhotoPath = "file:" + imageF.getAbsolutePath();
        return imageF;
    }

    private  void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    /**
     * Wraps the new file in a file URI.
     */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Names a new file IMG_ followed by the date and time in yyyyMMdd_HHmmss form, inside
     * Pictures/MyCameraApp. It returns null when the folder cannot be created.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // mkdirs returns false on failure, which is logged before returning null.
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Decodes the image at a power-of-two reduction so neither side falls below requiredSize, and
     * stores the result in tmpBill as well as returning it.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the image size. scale doubles while both sides stay at least
        // twice requiredSize, so the second pass decodes large photos at a reduced size.
        o.inJustDecodeBounds = true;
        // The stream is opened twice, once for the size pass and once for the real decode, and
        // each is closed after use.
        java.io.InputStream in = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, o);
        CameraAndGallery.closeStream(in);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        // Trace for 4000 × 3000 with 350: the halves 2000 × 1500, 1000 × 750 and 500 × 375 all
        // fit, giving scale 8. The next half, 250, is below 350, so the image decodes near 500 ×
        // 375.
        while (width_tmp / 2 >= requiredSize && height_tmp / 2 >= requiredSize) {
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize skips pixels while decoding, so the full-size bitmap is never built.
        o2.inSampleSize = scale;
        in = c.getContentResolver().openInputStream(uri);
        // The decoded bitmap replaces tmpBill.
        tmpBill = BitmapFactory.decodeStream(in, null, o2);
        CameraAndGallery.closeStream(in);
        return tmpBill;
    }

    /**
     * Wraps the temporary file in a file URI.
     */
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns the fixed temporary file in external storage, creating it when needed, or null when
     * storage is not mounted.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                // createNewFile leaves an existing file as it is.
                f.createNewFile();
            } catch (IOException e) {
                // A failure only sets a global message; the file object is still returned.
                _Global.setStrToastMsg2("File open error..");
            }

            return f;
        } else {
            return null;
        }

    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED, compared without regard to
     * case.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }


    /**
     * Opens the product list for request code 4 with an empty HashTag, and installs the same
     * last-row delete handler as OnclickSell.
     */
    public void OnclickGroupProd(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FTRProduct", "Product");
            intent.putExtra("HashTag", "");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 12;
        } else
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

        // As with the other pickers, the handler is assigned in both modes.
        mHandlerDel = new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nRow = (iMemRowCount-1);
                double dQty = 0;
                double dPrice = 0;
                LayoutInflater inflaterTmp = getLayoutInflater();
                TableLayout table = findViewById(R.id.tlInvItems);

                dbBigVoucher db = new dbBigVoucher(ctx);
                View rowItems = table.getChildAt(nRow);

                if(rowItems instanceof TableRow)
                {
                    TableRow tableRow = (TableRow) rowItems;
                    String qtyPrice = String.valueOf(((TextView) tableRow.findViewById(R.id.textItemQtyAndPrice)).getText());
                    String pricelalala = qtyPrice.substring(qtyPrice.indexOf("@")+1);
                    pricelalala = pricelalala.trim();
                    int i = qtyPrice.indexOf("@");
                    dQty = Double.parseDouble(qtyPrice.substring(0, i).trim());
                    //// pricelalala to numeric Price String--------------------------------
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(pricelalala).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    table.removeView(tableRow);
                    // Renumber the tags of the remaining rows
                    for (int n = 0; n < table.getChildCount(); n++) {
                        View viewTmp = table.getChildAt(n);
                        TableRow rowNew   = (TableRow) viewTmp;

                        ImageView iv1 = (ImageView) rowNew.findViewById(R.id.imageItemsDetails);
                        iv1.setTag(Integer.toString(n+1));

                        ImageView iv2 = (ImageView) rowNew.findViewById(R.id.imageDeleteItem);
                        iv2.setTag(Integer.toString(n+1));
                    }
                }

                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);

                RefreshAllItems();
            }
        };
    }

    /**
     * Collects scanner keystrokes into s and submits them on Enter.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        char pressedKey;
        // Only key-down events are collected; key-up events go straight to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed",String.valueOf(event.getKeyCode()));
            int code = event.getKeyCode();
            long diff;
            long mTime = System.currentTimeMillis();

            // The scanner types a barcode as fast keystrokes and ends it
            // with Enter. If more than 1000 ms passed since the last key, the buffer is cleared
            // first, so an Enter pressed on its own submits an empty string to SetNewItem.
            if (code == KeyEvent.KEYCODE_ENTER) {
                diff = mTime - timereceive;
                if (diff > 1000) {
                    timereceive = mTime;
                    s = "";
                }
                // The buffer is submitted and then emptied for the next barcode.
                SetNewItem(s);
                s = "";
                // Enter is consumed, so it does not also reach the focused view.
                return true;
            } else {
                diff = mTime - timereceive;
                if (diff > 1000) {
                    timereceive = mTime;
                    s = "";

                }
                // Keys with no printable character, such as Shift, give 0 and are not added.
                pressedKey = (char) event.getUnicodeChar();
                if(pressedKey!=0)
                    s =s+pressedKey;
            }
        }
        // Keys other than Enter also go on to the default handling, so a focused field receives
        // them as well.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the barcode polling loop each time the screen starts; TimerRefresh guards against
        // starting it twice.
        TimerRefresh();
    }

    private void TimerRefresh()
    {
        // The flag keeps a second onStart from starting a second loop.
        if(!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            // Any old barcode is cleared first, and the first check runs 3 seconds later.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Adds a scanned product the same way as a camera scan, or opens the item dialog for an
     * unknown barcode.
     */
    private void SetNewItem(String Barcode)
    {
        // A barcode that fails the format check is not looked up, but the toast below still shows
        // it.
        if (CrystalPosConstants.isBarcodeFormat(Barcode, getApplicationContext())==1) {
            dbProduct d = new dbProduct(this);
            double amt = 0;
            double dCost = 0;
            String sPdCode = "";
            String sFTRProduct = "Barcode";
            String NewProduct = "";
            String sUnit = "";
            // Looks the product up by barcode in the local table.
            Cursor dbCursor = d.getProdDetail(Barcode, sFTRProduct);
            if (dbCursor != null) {
                amt = dbCursor.getCount();
                dbCursor.moveToFirst();
                dCost = dbCursor.getDouble(dbCursor.getColumnIndex("s_gprod_cost_price"));
                sPdCode = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_code"));
                sUnit = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_umpurch"));
                NewProduct = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_name"));
            }
            if (amt > 0) {
                // Only products marked "1" for purchase are added; others are refused with a
                // toast.
                if( dbCursor.getString(dbCursor.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1") ) {
                    String sType = dbCursor.getString(dbCursor.getColumnIndex("s_gprod_type"));

                    addItems(Barcode, NewProduct, 1, dCost, sPdCode, sType);
                }
                else
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
            }
            else{

                // An unknown product opens the item dialog with quantity 1 and the next row index.
                Bundle bundle = new Bundle();
                bundle.putString("barcode",Barcode);
                bundle.putString("pdname", NewProduct);
                bundle.putString("price",CsgProviderHelper.Format(2,dCost));
                bundle.putString("qty", CsgProviderHelper.Format(2,1.0));
                bundle.putString("unit", sUnit);
                bundle.putString("code", sPdCode);
                int iNewRow = new dbBigVoucher(this).getPosItemRowCount();
                GetItemDetails(iNewRow,bundle);
            }
        }

        Toast.makeText(this, Barcode, Toast.LENGTH_LONG).show();

        EditText editText_Money = findViewById(R.id.editMoney);
        // Focus is taken from the cash field after every barcode.
        editText_Money.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling loop and drops any scheduled run.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Empty body; onResume calls it with no effect.
     */
    private void RefreshPayment() {
    }

    /**
     * Empty body; onCreate calls it with no effect.
     */
    private void getTranslateFromDb() {
    }


    /**
     * Empty body.
     */
    private void setCamera() {
    }

	/**
	 * Empty body, so the click does nothing.
	 */
	public void ClickCustomerDetail(View view) {
    }

    /**
     * Empty body; the note buttons call it with no effect.
     */
    public void showTotal() {
    }

    /**
     * Dialog for editing the voucher's partner. It can look up a tax id locally or through the
     * account provider, and it saves into the pending head.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText edtMemBarcode;
        EditText editContact;

        ProgressBar gPerProgressBar;

        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;

        /**
         * True while the dialog is showing. A lookup result fills the fields only while it is
         * true; otherwise the result is written to the head directly.
         */
        boolean boolDialogOpen = false;

        TextView txtErrorMsg;
        TextView txtCountDown;
        /**
         * Request number reused between lookups; the tax-id focus path sets it to null first so
         * that a new one is made.
         */
        String strQuestForGPerson = null;

        /**
         * Assigns iStyle and iTheme through the class name, so they are static and apply to
         * whichever instance is shown next.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            CustomerDetailDialog customerDetailDialog = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            customerDetailDialog.setArguments(bundle);
            return customerDetailDialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView;

            // Marked open before the view is built, so a lookup started below can fill the fields.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);

            // Get View
            rootView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            // Get Argument
            Bundle args = getArguments();
            String mem_barcode = "";
            String cus_barcode = "";
            String cus_name = "";
            String cus_branch = "";
            String cus_branch_name = "";
            String contact = "";
            // Without arguments every field starts empty, and the tax id is set to "".
            if (args != null) {
                mem_barcode = args.getString("mem_barcode");
                cus_barcode = args.getString("cus_barcode");
                cus_name = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                cus_branch = args.getString("cus_branch");
                cus_branch_name = args.getString("cus_branch_name");
                contact = args.getString("cus_contact_id");
            } else {
                strTaxIDForSearch = "";
            }

            getDialog().setTitle("Contact details");
            // Touching outside the dialog does not close it, so unsaved input is not lost that
            // way.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            // Shared by the tax-id focus listener for local lookups.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) rootView.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) rootView.findViewById(R.id.editCusCode);
            edtCusName = (EditText) rootView.findViewById(R.id.editCusName);
            edtTaxID = (EditText) rootView.findViewById(R.id.editTaxId);
            edtB = (EditText) rootView.findViewById(R.id.editCusBranch);
            edtBName = (EditText) rootView.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);
            editContact = (EditText) rootView.findViewById(R.id.editContactID);

            editContact.setText(contact);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView) rootView.findViewById(R.id.imageRefreshGPerson);
            // The refresh icon repeats the remote lookup with the tax id now typed.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });

            // The tax-id watcher is given a limit of 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // Leaving the tax id field first tries the local partner table with mode 2.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText strTaxId = (EditText) v;
                        // A found partner fills all fields from the local row.
                        Cursor cu = dbcus.getCustomer(strTaxId.getText().toString().trim(), 2);
                        if (cu != null) {
                            edtCusCode.setText(cu.getString(cu.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cu.getString(cu.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cu.getString(cu.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cu.getString(cu.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cu.getString(cu.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cu.getString(cu.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // Otherwise a non-empty tax id is looked up remotely with a new
                            // request number.
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                strQuestForGPerson = null;

                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            // YES Button
            TextView btnDialogYes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            // Validates in order contact, code, name, tax id, branch and branch name, focusing the
            // first empty one, then saves and notifies the activity.
            btnDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMemBarcode = edtMemBarcode.getText().toString().trim();
                    String strCusName = edtCusName.getText().toString().trim();
                    String strCusCode = edtCusCode.getText().toString();
                    String strTaxIDID = edtTaxID.getText().toString();
                    String strBranch = edtB.getText().toString();
                    String strBName = edtBName.getText().toString();
                    String strContact = editContact.getText().toString();

                    // Contact is checked first, so a dialog with every field empty asks for it
                    // before anything else.
                    if(strContact.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (strCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strTaxIDID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (strBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (strBName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbBigVoucher dbBV = new dbBigVoucher(getActivity().getApplicationContext());

                        // The partner data goes to the pending head without the extra last
                        // argument.
                        dbBV.updatePosHead(null, strMemBarcode, strCusCode, strCusName, strTaxIDID, strBranch, strBName, null,strContact);

                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", strMemBarcode);
                        bundle.putString("cus_name", strCusName);
                        bundle.putString("cus_barcode", strCusCode);
                        bundle.putString("cus_tax_id", strTaxIDID);
                        bundle.putString("cus_branch", strBranch);
                        bundle.putString("cus_branch_name", strBName);
                        bundle.putString("cus_contact_id", strContact);

                        // Handler
                        Message m = new Message();
                        m.obj = bundle;
                        // mHandlerCustomer must have been set by the activity; its handler reloads
                        // the header.
                        mHandlerCustomer.sendMessage(m);

                        // The dialog is marked closed before it is dismissed.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            // NO Button
            TextView btnDialogNo = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            // Closing without saving also marks the dialog closed.
            btnDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return rootView;
        }

        // Asks the account app to look up the person by tax ID, then polls for the result once a second
        boolean RequestGPerson() {
            // Returns false when there is no secure key or the call throws, and true once a
            // request has been sent or refused with a message.
            Bundle bLiteCall = new Bundle();
            Uri uLiteCall;
            String sSecKey = CsgProviderHelper.getSecureKey();
            // Without a secure key no request is sent.
            if (sSecKey.isEmpty()) return false;

            // An existing request number is reused, so a repeated lookup asks about the same
            // request.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            bLiteCall.putString("package_name", _Global.getPackageName());
            bLiteCall.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bLiteCall.putString("s_quest_num", strQuestForGPerson);
            bLiteCall.putString("s_priority", "000");
            bLiteCall.putString("s_common_tabname", "gperson");
            bLiteCall.putString("s_g_person_tax_id", strTaxIDForSearch);
            bLiteCall.putString("s_function", "s_g_person_tax_id");
            bLiteCall.putString("s_cuacc", _Global.getUserEmail());
            bLiteCall.putString("s_orgcode", _Global.getOrgCode());

            // The content URI ends with the method name, which is also passed to call.
            uLiteCall = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // Start the lookup in the Csgaccount provider
                Bundle b = ctx.getContentResolver().call(uLiteCall, "REQ_LOOKUP_LITE_CALL", sSecKey, bLiteCall);
                // A null reply from the provider means the request was refused, shown as a server
                // error marked "(n)".
                if (b == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    return true;
                }

                // The start time bounds the total time spent waiting for the result.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                // The first poll runs as soon as the main looper is free.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String sSecKey = CsgProviderHelper.getSecureKey();

                        Bundle bLiteCall = new Bundle();
                        bLiteCall.putString("s_quest_num", strQuestForGPerson);
                        bLiteCall.putString("s_cuacc", _Global.getUserEmail());
                        Uri uLiteCall = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                        // Each poll asks for the result of the request number sent above.
                        Bundle b = ctx.getContentResolver().call(uLiteCall, "REQ_LOOKUP_LITE_RESULT", sSecKey, bLiteCall);

                        if (b == null) {
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            return;
                        } else {
                            // 8 means not found and 0 means done; -3, further down, means still
                            // pending, and any other code ends polling with no message.
                            if (b.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                                return;
                            } else if (b.getInt("iResult") == 0) {

                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                // The reply's request number is read but not compared.
                                String strRespond_quest_num = b.getString("s_quest_num");
                                String strTaxIDFromBundle = b.getString("s_g_person_tax_id");

                                String strOfgperson_result = b.getString("ja_list_data");
                                // A result with no data, or for another tax id, is rejected, so an
                                // answer to an older search is not applied.
                                if (strOfgperson_result == null || !strTaxIDForSearch.equalsIgnoreCase(strTaxIDFromBundle)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                    return;
                                }

                                // "[]" is an empty list, meaning no person was found.
                                if (strOfgperson_result.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }

                                ContentValues outPutValue;
                                outPutValue = new ContentValues();
                                JSONArray ja = null;
                                JSONObject jo;

                                try {
                                    ja = new JSONArray(strOfgperson_result);
                                    if (ja.length() > 0) {
                                        // Only the first person in the list is used.
                                        jo = (JSONObject) ja.get(0);

                                        // Convert JSONObject to content values
                                        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                        outPutValue = csgProviderHelper.toContentValues(jo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // An empty conversion is treated as not found.
                                if (outPutValue.size() == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }

                                dbPartner dbPartner1 = new dbPartner(ctx);

                                // While the dialog is open only the barcode, name, code and
                                // contact fields are filled, and the user then confirms.
                                if (boolDialogOpen == true) {
                                    edtMemBarcode.setText(outPutValue.getAsString("s_gperson_member_barcode"));
                                    edtCusName.setText(outPutValue.getAsString("gperson_name"));
                                    edtCusCode.setText(outPutValue.getAsString("s_gperson_code"));
                                    editContact.setText(outPutValue.getAsString("partner_contact"));
                                    return;
                                } else {
                                    // With the dialog closed, the result is validated and written
                                    // to the head directly.
                                    String strNewMemberBarcode = outPutValue.getAsString("s_gperson_member_barcode");
                                    String strNewCusName = outPutValue.getAsString("gperson_name");
                                    String strNewCusCode = outPutValue.getAsString("s_gperson_code");
                                    // The tax id comes from the reply, while branch and branch
                                    // name come from the dialog fields.
                                    String strNewTaxID = strTaxIDFromBundle;
                                    String strBranch = edtB.getText().toString();
                                    String strBName = edtBName.getText().toString();

                                    if (strNewCusCode.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                        edtCusCode.requestFocus();
                                    } else if (strNewCusName.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                        edtCusName.requestFocus();
                                    } else if (strNewTaxID.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                        edtTaxID.requestFocus();
                                    } else if (strBranch.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                        edtB.requestFocus();
                                    } else if (strBName.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                        edtBName.requestFocus();
                                    }
                                    else {
                                        dbBigVoucher db = new dbBigVoucher(getActivity().getApplicationContext());
                                        // An empty contact id is written on this path.
                                        db.updatePosHead(null, strNewMemberBarcode, strNewCusCode, strNewCusName, strNewTaxID, strBranch, strBName, null,"");
                                    }
                                }
                            } else if (b.getInt("iResult") == -3) {
                                // Pending results are polled again only while the dialog is open.
                                if (boolDialogOpen == true) {
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                        // Seconds left on the countdown: a timeout of 30 with 12
                                        // seconds passed shows 18.
                                        int iDiff = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iDiff).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        //Break Loop
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // After a time-out the next lookup waits longer, by
                                        // intGCM_UP, up to intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    }
                });

            } catch (Throwable e) {
                // Any failure calling the provider is reported through AppHelper, and the method
                // returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Dialog for entering or editing one item. It can look up a barcode locally or through the
     * account provider, and it writes confirmed items to the pending rows and the product table.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtCode;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        LinearLayout llRequestGProduct;
        View v;
        String strBarcodeForSearch;
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * True while the dialog is shown; lookup results fill the fields only then.
         */
        boolean boolDialogOpen = false;

        String strQuestForGProduct = null;
        /**
         * Set while a remote lookup is running so a second one cannot start; every finishing path
         * sets it back to false.
         */
        boolean reqLitecall = false;

        /**
         * Sets the shared static style and theme, then attaches the arguments.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {

            ItemDetailsDialog itemDetailsDialog = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            itemDetailsDialog.setArguments(bundle);
            return itemDetailsDialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail,
                    container, false);

            // Marked open before a lookup can start below.
            boolDialogOpen = true;

            // Labels are translated before the fields are filled.
            getTranslateFromDbItem(v);


            Bundle args = getArguments();

            String strName="",strPrice="",strQty="",strCode="";
            boolean boolEdit = false;

            // With no arguments every field starts empty and the item is treated as new.
            if (args == null) {
                strBarcodeForSearch = "";
                strName = "";
                strPrice = "";
                strQty = "";
                strCode = "";

                boolEdit = false;
            } else {
                strBarcodeForSearch = args.getString("barcode");
                strName = args.getString("pdname");
                strPrice = args.getString("price");
                strQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                strCode = args.getString("code");
                // A non-empty code marks an existing item, which skips the duplicate-code check on
                // confirm.
                if (!strCode.isEmpty()) {
                    boolEdit = true;
                } else {
                    boolEdit = false;
                }
            }

            getDialog().setTitle("Item details");

            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(
                    params);

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);

            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);

            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            // The refresh icon clears name, price, quantity and unit, and starts a remote lookup
            // for the typed barcode.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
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

            // A barcode without a name starts a remote lookup at once, with a new request number.
            if(strBarcodeForSearch!=null && !strBarcodeForSearch.isEmpty() &&
                    (strName==null || strName.isEmpty())) {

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

            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            final dbProduct dbprod = new dbProduct(getActivity());

            // The barcode watcher is given a limit of 14.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,
                    14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,
                    _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(),
                    null));

            // Focus goes to the barcode when it is empty, and to the price otherwise.
            if(strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            // Leaving the barcode field looks it up locally with mode 0, and remotely when it is
            // not found.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText edtBarcode = (EditText) v;
                    if (!hasFocus) {
                        if(!edtBarcode.getText().toString().trim()
                                .isEmpty()) {
                            // A found product fills name, price, unit and quantity 1, and locks
                            // the identifying fields.
                            Cursor cPdList = dbprod.getProd(edtBarcode
                                    .getText().toString().trim(), 0);
                            if (cPdList != null) {
                                edtBarcode.setText(cPdList
                                        .getString(cPdList
                                                .getColumnIndex("s_gprod_barcode")));
                                edtProdName
                                        .setText(cPdList
                                                .getString(cPdList
                                                        .getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cPdList
                                        .getString(cPdList
                                                .getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cPdList.getString(cPdList
                                        .getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);

                                edtQty.setText("1");


                                // Barcode, code, unit and name are locked so a found product
                                // cannot be renamed here.
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);

                            } else {
                                // A barcode not found locally starts a remote lookup with a new
                                // request number.
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();

                                if (!strBarcodeForSearch.isEmpty()) {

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

            // Copied into a final local so the click listener can read it.
            final boolean boolEdited = boolEdit;

            TextView btnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Parses price and quantity and validates them; on success it adds the item, saves the
            // product and notifies the activity.
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strPdName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String strCode = edtCode.getText().toString();

                    dbProduct db = new dbProduct(ctx);

                    sSelectUm = edtUnit.getText().toString();


                    // If parsing fails the value stays 0, so an unreadable quantity is refused as
                    // not above 0.
                    Number nPrice = 0;
                    Number nQty = 0;

                    try {
                        nPrice = NumberFormat.getNumberInstance(
                                Locale.getDefault()).parse(strPrice);

                        nQty = NumberFormat.getNumberInstance(
                                Locale.getDefault()).parse(strQty);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Values come from the locale parse, so "1,250.50" reads as 1250.5 where the
                    // comma groups digits.
                    double price = Double.parseDouble(nPrice.toString());
                    double qty = Double.parseDouble(nQty.toString());

                    // Checks run in order: code, duplicate code for new items, name, quantity
                    // above 0, then unit.
                    if (strCode.isEmpty()) {
                        Toast.makeText(ctx,
                                "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if(!boolEdited && db.CheckCode(strCode)) {
                        Toast.makeText(ctx,
                                "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if(strPdName.isEmpty()) {

                        Toast.makeText(ctx,
                                "Please Fill Name", Toast.LENGTH_SHORT).show();

                    } else if (qty <= 0) {
                        Toast.makeText(ctx,
                                "Please Fill Qty More Than 0", Toast.LENGTH_SHORT)
                                .show();

                    }
                    else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx,
                                "Please Fill Unit", Toast.LENGTH_SHORT).show();

                    }
                    else {
                        dbBigVoucher dbPos = new dbBigVoucher(getActivity().getApplicationContext());

                        // The pending row is written with mode 2 and sUnitCode, which stays empty
                        // in this class.
                        dbPos.AddPosItem(strBarcode,strPdName, 2, qty, price, sUnitCode,
                                sSelectUm, null, strCode, "");

                        final String strToday = _Global.getToday().substring(0, 10);

                        dbProduct dbPd = new dbProduct(getActivity().getApplicationContext());

                        // The product is also saved to the local product table with the entered
                        // price.
                        dbPd.insertFromBuy(strBarcode, strCode, sUnitCode, sSelectUm, strPdName, price, 0.0);

                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", strBarcode);
                        bundle.putString("pdname", strPdName);
                        bundle.putString("price", strPrice);
                        bundle.putString("qty", strQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", strCode);
                        Message msg = new Message();
                        msg.obj = bundle;

                        // mHandlerItemDetails must have been set by the activity; its handler
                        // rebuilds the rows.
                        mHandlerItemDetails.sendMessage(msg);

                        boolDialogOpen = false;
                        dismiss();
                    }
                    // The product helper is closed on every path, whether or not the input was
                    // valid.
                    db.close();
                }
            });
            TextView btnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            // Lock barcode, code, unit and name when the product already exists
            if (args != null) {
                String sSearch = strBarcodeForSearch;

                int nSearchMode = 0;

                // An empty barcode falls back to a search by code with mode 3.
                if (sSearch.isEmpty()) {
                    nSearchMode = 3;
                    sSearch = strCode;
                }


                dbProduct dbPd = new dbProduct(ctx);

                Cursor cPdData = dbPd.getProd(sSearch, nSearchMode);

                // An existing product locks its identifying fields, and Done on the quantity
                // closes the keyboard.
                if (cPdData != null && cPdData.getCount() > 0) {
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
         * Applies the translated texts of "POS_ITEM_DIALOG" to matching views, generating the
         * texts first when fewer than 15 exist.
         */
        private void getTranslateFromDbItem(View rootView) {

            String strLanguage = "";
            dbUserProfile dbprofile = new dbUserProfile(ctx);
            strLanguage = dbprofile.getMyLanguage();

            dbTranslate dbTrans = new dbTranslate(ctx);

            // Fetches all translations of the dialog in the user's language.
            Cursor cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",
                    strLanguage);

            if (cTrans != null) {
                cTrans.moveToFirst();

                int nC = cTrans.getCount();
                String strRId = "";
                String strText = "";
                String strType = "";
                int nId = 0;

                if (nC > 0) {
                    // Fewer than 15 entries makes the helper generate default and empty texts,
                    // after which they are read again.
                    if (nC < 15) {
                        dbTrans.genTextForPOSItemDialog(null);

                        dbTrans.genEmptyTextPOSItemDialog(strLanguage);
                        cTrans.close();
                        cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",
                                strLanguage);
                        cTrans.moveToFirst();
                        nC = cTrans.getCount();

                    }
                    for (int i = 0; i < nC; i++) {
                        strRId = cTrans.getString(cTrans
                                .getColumnIndex("s_translate_item_r_id"));

                        strText = cTrans.getString(cTrans
                                .getColumnIndex("s_translate_item_text"));
                        strType = cTrans.getString(cTrans
                                .getColumnIndex("s_translate_item_type"));

                        // Each entry names a view id by its resource name; 0 means there is no
                        // such view, and the entry is skipped.
                        nId = getResources().getIdentifier(strRId, "id",
                                ctx.getPackageName());

                        if (nId > 0) {
                            dbTrans.genView(ctx, rootView, nId, strText,
                                    strType, strRId, strLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(strRId));
                        }
                        cTrans.moveToNext();
                    }
                } else {
                    // With no entries at all, the texts are generated and read again.
                    dbTrans.genTextForPOSItemDialog(null);

                    dbTrans.genEmptyTextPOSItemDialog(strLanguage);
                    cTrans.close();
                    cTrans = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",
                            strLanguage);

                    if (cTrans != null) {
                        cTrans.moveToFirst();
                        nC = cTrans.getCount();

                        for (int i = 0; i < nC; i++) {
                            strRId = cTrans.getString(cTrans
                                    .getColumnIndex("s_translate_item_r_id"));

                            strText = cTrans.getString(cTrans
                                    .getColumnIndex("s_translate_item_text"));
                            strType = cTrans.getString(cTrans
                                    .getColumnIndex("s_translate_item_type"));

                            nId = getResources().getIdentifier(strRId, "id",
                                    ctx.getPackageName());

                            if (nId > 0) {
                                dbTrans.genView(ctx, rootView, nId, strText,
                                        strType, strRId, strLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(strRId));
                            }
                            cTrans.moveToNext();
                        }
                    }
                }

                // The cursor is closed only when the first cursor was not null.
                cTrans.close();
            }
            dbTrans.close();
        }


        /**
         * Blanks name, price, quantity and unit before a new lookup; barcode and code stay as
         * typed.
         */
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

        /**
         * Starts a remote product lookup by barcode and polls for its result. It returns false
         * when one is already running, when no key exists, or when the call throws.
         */
        boolean RequestGProduct(){
            // Only one lookup runs at a time per dialog.
            if(reqLitecall){
                return false;
            }
            reqLitecall = true;
            String b_modPassword = CsgProviderHelper.getSecureKey();
            if(b_modPassword.isEmpty()){
                reqLitecall = false;
                return false;
            }
            Bundle bObj = new Bundle();

            // Every call makes a new request number.
            strQuestForGProduct = _Global.getGID("request");
            bObj.putString("package_name",_Global.getPackageName());
            bObj.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            bObj.putString("s_quest_num",strQuestForGProduct);
            bObj.putString("s_priority","000");
            bObj.putString("s_common_tabname","gprod");
            bObj.putString("s_g_product_barcode",strBarcodeForSearch);
            bObj.putString("s_cuacc",_Global.getUserEmail());
            bObj.putString("s_orgcode",_Global.getOrgCode());
            bObj.putString("s_function","s_g_product_barcode");
            Uri cpuri = null;
            cpuri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The URI and method name are the same as in the person lookup, with the function
                // and table set for products.
                Bundle bRetObj = BigVoucherActivity.ctx.getContentResolver().call(cpuri, "REQ_LOOKUP_LITE_CALL", b_modPassword, bObj);
                // A null reply shows a server error marked "(n)" and releases the guard.
                if(bRetObj==null){
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                }else {
                    // The start time bounds the waiting for the result.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Polls the provider for the lookup result until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String b_modPassword = CsgProviderHelper.getSecureKey();
                            Bundle bObj = new Bundle();
                            bObj.putString("s_quest_num",strQuestForGProduct);
                            bObj.putString("s_cuacc",_Global.getUserEmail());
                            Uri cpuri = null;
                            cpuri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            // Each poll asks for the result of the request number sent above.
                            Bundle bRetObj = BigVoucherActivity.ctx.getContentResolver().call(cpuri, "REQ_LOOKUP_LITE_RESULT", b_modPassword, bObj);
                            if(bRetObj==null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            }else if (bRetObj.getInt("iResult") == 8) {
                                Toast.makeText(BigVoucherActivity.ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            }
                            else if (bRetObj.getInt("iResult") == 0) {
                                // Done: the guard is released and the reply is checked step by
                                // step.
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                bRetObj.getString("s_quest_num");
                                // The barcode in the reply must equal the one searched; otherwise
                                // the answer is rejected as "(b)".
                                String strBarcode = bRetObj.getString("s_g_product_barcode");
                                String gProdData = bRetObj.getString("ja_list_data");

                                if (gProdData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                if(!strBarcodeForSearch.equalsIgnoreCase(strBarcode)){
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+ "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // "[]" means no product was found, and the fields are cleared.
                                if (gProdData.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues cvdata = new ContentValues();
                                try {
                                    // The data is a JSON array whose first object holds, under
                                    // "_plain_app_upload_field", a JSON string of keyed product
                                    // objects.
                                    JSONArray jsonArray = new JSONArray(gProdData);

                                    JSONObject objPM =  jsonArray.getJSONObject(0);
                                    if(jsonArray.length()>0){
                                        JSONObject objPM2 =  new JSONObject((String) objPM.get("_plain_app_upload_field"));

                                        Iterator<String> iterator = objPM2.keys();

                                        // Only the first entry is used
                                        if(iterator.hasNext()){
                                            // Only the first key's product is used.
                                            String crtKey = iterator.next();

                                            JSONObject objCustodian = (JSONObject) objPM2.get(crtKey);

                                            cvdata = new CsgProviderHelper().toContentValues(objCustodian);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // An empty conversion is treated as not found.
                                if(cvdata.size()==0){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                new dbProduct(BigVoucherActivity.ctx);

                                // The fields are filled only while the dialog is open.
                                if(boolDialogOpen){
                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) v.findViewById(R.id.editName);
                                    edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                    edtQty = (EditText) v.findViewById(R.id.editQty);
                                    edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) v.findViewById(R.id.editCode);

                                    edtProdName.setText(cvdata.getAsString("s_gprod_name"));
                                    edtPrice.setText(cvdata.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cvdata.getAsString("s_gprod_umpurch"));
                                    // The code field receives the product barcode from the reply,
                                    // and quantity is set to 1.
                                    edtCode.setText(cvdata.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");
                                }

                                reqLitecall = false;
                            }else if (bRetObj.getInt("iResult") == -3) {
                                // Pending: polling continues every second until the timeout, and
                                // stops at once if the dialog has closed.
                                if (boolDialogOpen) {
                                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                        int iTimeDiff = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iTimeDiff).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                }else{
                                    reqLitecall = false;
                                }
                            } else {
                                reqLitecall = false;
                            }
                        }
                    });
                }
            } catch (Throwable t) {
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(BigVoucherActivity.ctx, BigVoucherActivity.thisapp, t.getMessage());
                return false;
            }
            return true;
        }
    }

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            PaymentDetailsDialog dialogFragment = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            final View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);


            String sCreditNumber = "";
            String sIdCard = "";
            String sOtp = "";
            Bundle arg = getArguments();
            if (arg == null) {
                sPayType = "Cash";
            } else {
                sPayType = arg.getString("payment_type");
                sCreditNumber = arg.getString("credit_number");
                sIdCard = arg.getString("id_card");
                sOtp = arg.getString("otp");
            }

            String strTitle = "Payment Details";

            getDialog().setTitle(strTitle);
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = this.getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            final RadioButton radioCash = (RadioButton)v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton)v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton)v.findViewById(R.id.radioPrompt);

            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);

            final LinearLayout llcredit = (LinearLayout)v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout)v.findViewById(R.id.llprompt);
            final RadioGroup group = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(sCreditNumber);
            editid.setText(sIdCard);
            editotp.setText(sOtp);
            switch(sPayType){
                case "Cash":
                default: {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                }
                case "CreditCard": {
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                }
                case "PromptPay": {
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                }

            }

            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        new dbBigVoucher(BigVoucherActivity.ctx).updatePosPayment(sPayType,"","","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type",sPayType);
                        bundle.putString("credit_number","");
                        bundle.putString("id_card","");
                        bundle.putString("otp","");
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(msg);
                        PaymentDetailsDialog.this.dismiss();
                    }
                }

            });

            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            new dbPOSTemp(BigVoucherActivity.ctx).updatePosPayment(sPayType,"","","");
                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type",sPayType);
                            bundle.putString("credit_number","");
                            bundle.putString("id_card","");
                            bundle.putString("otp","");
                            Message msg = new Message();
                            msg.obj = bundle;
                            mHandlerPaymentDetails.sendMessage(msg);
                            PaymentDetailsDialog.this.dismiss();
                            break;

                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;

                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            TextView textDialogButtonYes = (TextView)v.findViewById(R.id.textDialogButtonYes);

            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String editCreditvalue = editCredit.getText().toString().trim();
                    String editIdcardvalue = editid.getText().toString();
                    String editOtpvalue = editotp.getText().toString();
                    dbBigVoucher dbPos = new dbBigVoucher(BigVoucherActivity.ctx);
                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (editCreditvalue.isEmpty()) {
                                Toast.makeText(BigVoucherActivity.ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (editIdcardvalue.isEmpty()) {
                                Toast.makeText(BigVoucherActivity.ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            } else if (editOtpvalue.isEmpty()) {
                                Toast.makeText(BigVoucherActivity.ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    dbPos.updatePosPayment(sPayType,editCreditvalue,editIdcardvalue,editOtpvalue);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type",sPayType);
                    bundle.putString("credit_number",editCreditvalue);
                    bundle.putString("id_card",editIdcardvalue);
                    bundle.putString("otp",editOtpvalue);
                    Message msg = new Message();
                    msg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    PaymentDetailsDialog.this.dismiss();
                }
            });

            TextView textDialogButtonNo = (TextView)v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentDetailsDialog.this.dismiss();
                }
            });


            return v;
        }
    }

}
