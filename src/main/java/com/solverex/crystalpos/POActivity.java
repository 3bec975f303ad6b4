/*
 * Runs the purchase-order screen. onCreate loads the default user, checks that a company profile
 * exists, fills fallback label text and applies database translations, then sets the VAT mode from
 * company data and from option settings, and wires up barcode entry. Scanned codes arrive either
 * through the product search field's text watcher or through timerRunnable polling
 * _gb.lastBarcode; both strip CR/LF and hand the code to SetNewItem. The context, activity
 * and handler fields are static, so every instance shares them, and each onCreate overwrites them
 * with the newest instance. The photo buttons check storage permission before opening the camera
 * or the gallery.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class POActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate; because it is static, it keeps referring to that
     * activity until another onCreate replaces it.
     */
    static Context ctx;

    public static Handler mHandlerCustomerMetro;

    public static Handler mHandlerInvList;

    static final int METROSTYLE = 4;

    private Menu menu0;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    ContentValues cvText;

    static ContentValues cvTextItem;

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Default rate that onCreate overwrites with the company VAT rate, and sets to 0 when the
     * company or the PO option puts this document outside the VAT system.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;

    double dTempAmt = 0;

    String strToday;

    static String sCode;
    static String sCredit;

    static AppCompatActivity thisapp;

    TextView txtCountDown;

    int iMemRowCount = 0;

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    int intSelectedItem = 0;

    // 1. ชำระเงิน
    static Handler mHandlerPaymentDetails;

    static Handler mHandlerPaymentDetailSave;

    public static Handler mHandlerScanMore;

    Bundle bundleHelpTipSet = new Bundle();

    static Handler mHandlerHelpTip;
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;

    EditText edtCUACC1;

    boolean boolJustNewLine = true;

    String strXSactBook;
    String strXSactSuffix;
    /**
     * Cleared when the company's VAT-out value or the po_vat_is_out option selects the
     * out-of-price mode; otherwise true.
     */
    boolean boolInclude = true;
    boolean boolInVat = true;       // ใช้กับ VAT Table ที่ไม่อยู่ระบบภาษีมูลค่าเพิ่ม

    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;

    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    TextView txtErrorMsg;
    ImageView imgRefreshGProduct;

    static final String BD_CODE = "code";
    static final String BD_PDNAME = "pdname";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_PRICE = "price";
    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_QTY = "qty";
    static final String BD_BARCODE = "barcode";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_UNIT = "unit";
    static final String BD_OTP = "otp";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_UNIT = "stock_unit";

    /**
     * Allocated by setImageDefault with maxImage entries, one change flag per slot in img.
     */
    boolean boolChangeImg[];

    ImageView image1;

    static int iSCAN = 2;

    int Image1;
    ImageView Metro;
    private TextView txtCusName, txtCusBarcode;

    String mCurrentPhotoPath;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    int mDay, mMonth, mYear;
    byte[] img1 = null;
    /**
     * Holds exactly maxImage slots after setImageDefault, each null until an image is stored.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    private static Uri fileUri = null;
    /**
     * Controls how many slots setImageDefault creates in img and boolChangeImg.
     */
    int maxImage = 3;
    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    boolean isRefresh = false;
    /**
     * Created when the activity is constructed, so it posts to the thread that builds the
     * activity; timerRunnable reschedules itself through it.
     */
    final Handler timerHandler = new Handler();

    // Polls the last scanned barcode and adds it as an item once a line break arrives
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            // When isRefresh is false, the runnable neither reads the barcode nor posts itself
            // again, so polling stops until something posts it anew.
            if (isRefresh) {

                // A barcode counts as complete only once it contains CR (13) or LF (10); a partial
                // scan stays in lastBarcode for a later tick. Example: "885123\r\n" becomes
                // "885123" before it is added.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf(13) != -1 || _gb.lastBarcode.indexOf(10) != -1)) {

                    String strBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(strBarcode);
                    // Clearing after the add keeps the same code from being added again on every
                    // 300 ms tick.
                    _gb.lastBarcode = "";
                }

                timerHandler.postDelayed(this, 300);
            }
        }
    };

    boolean isSave = false;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dTotalNet = 0;
    String s = "";
    long timereceive = 0;
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;

    int QR_PAYMENT = 16;

    String sq = "";
    boolean reqLitecall = false;
    boolean isEditDiscount = false;
    String sInvSelect = "";

    String gidReferenceOld = "";
    String gidReferenceNew = "";

    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            // Both photo buttons share request code 1, so boolCemareOrGallery records which one
            // asked for permission: false for the camera, true for the gallery.
            Integer requestCode = 1;

            if (id == R.id.imgTakePhoto) {

                // Runtime permission checks exist only from API 23; on older devices the
                // permission is granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                            == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        boolCemareOrGallery = false;
                        askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                    }
                } else {
                    cameraIntent();
                }

            } else if (id == R.id.imgSelectPhoto) {

                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                            == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                    } else {
                        boolCemareOrGallery = true;
                        askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                    }
                } else {
                    galleryIntent();
                }

            } else if (id == R.id.imgRotate) {

                onClickRotate();

            } else if (id == R.id.imgClear) {

                // Clearing puts back the placeholder drawable and encodes it as a quality-100 JPEG
                // into img1. After a clear, img1 holds the placeholder's bytes rather than null.
                image1.setImageResource(R.drawable.change_attach);
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                tmpBill = null;
            }
        }
    };

    static Handler mHandlerCustomer;

    static Handler mHandlerItemDetails;

    public static Handler mHandlerDel = new Handler();

    String strMobilePosRefType;

    static DecimalFormat dfRunning;

    Handler handlerReport = new Handler();

    int lastRunning = 0;

    boolean isLock = false;

    int intTrySavingCount = 0;

    static boolean isDownload = false;

    /**
     * A SaveTransaction result of 0 or less counts as a failure. Because of the post-increment,
     * failures with the count at 0 and at 1 retry after one second, and the third consecutive
     * failure (2 > 1) resets the count and shows the retry toast, so there are at most three
     * attempts per run.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {

            int intSavingDoc = SaveTransaction();

            if (intSavingDoc <= 0) {

                if (intTrySavingCount++ > 1) {

                    intTrySavingCount = 0;

                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();

                } else {

                    // Built on the calling thread's looper, so the retry runs on the same thread
                    // as the failed attempt.
                    Handler handler = new Handler(Looper.myLooper());

                    handler.postDelayed(this, 1000);

                }
            }
        }
    };

    int iSpWH = 0;
    String[] sApWhCode = new String[0];
    String[] sApWhName = new String[0];

    final int SELECT_ACCOUNT = 51;

    int SELECT_DELIVERY = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbOptionCookie obj = null;

        // ดึงข้อมูล profile การใช้งาน
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_po_warehouse);

        setTitle("ใบสั่งซื้อ");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setImageDefault only fills the image slots when img is empty, so calling it here does
        // not discard images that are already stored.
        setImageDefault();

        // Both statics must be set before the helpers below run, since they pass this activity as
        // the context.
        ctx = this;
        thisapp = this;

        checkCompanyProfile();

        setCvTextDefault();

        getTranslateFromDb();

        // The view reset is skipped in view-only mode, so the data shown stays untouched.
        if (!_Global.boolPageViewOnly) {
            new dbPO(this).resetView();
        }

        Metro = (ImageView) findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");

        setEditDiscount();

        ResetXSactRunning();

        setMoney();

        setUpRadioType();

        // In view-only mode only the include checkbox is disabled; all of the VAT, option and
        // barcode setup in the else branch is skipped.
        if (_Global.boolPageViewOnly) {
            CheckBox chkInclude = (CheckBox) findViewById(R.id.CheckInclude);
            chkInclude.setEnabled(false);
        } else {

            obj = new dbOptionCookie(this);
            final dbCompany dbComp = new dbCompany(this);

            ContentValues cvVat = dbComp.getVatByCompany2();
            TextView txtVATRate = (TextView) findViewById(R.id.textVATRate);

            // The rate, the out-of-price flag and the VAT-system flag all come from the company's
            // VAT record.
            dVATRate = cvVat.getAsDouble("s_company_vat_rate");
            String sVat = cvVat.getAsString("s_company_vat_is_out");
            String sVatSystem = cvVat.getAsString("s_company_in_vat_system");

            RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

            // When the company's VAT-system value matches this literal, the VAT radio group and
            // the VAT rows are hidden and the rate is forced to 0, so no VAT is computed.
            if (sVatSystem.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e2d\u0e22\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21")) {

                rdGroupVat.setVisibility(View.GONE);
                boolInVat = false;
                dVATRate = 0;

                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);


            } else {

                rdGroupVat.setVisibility(View.VISIBLE);
                boolInVat = true;

                // %.0f rounds to a whole number: a rate of 7 shows "VAT 7%", and a rate of 7.5
                // shows "VAT 8%".
                txtVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                // The company's VAT-out value decides whether VAT is added outside the price
                // (boolInclude false) or kept inside it.
                if (sVat.equalsIgnoreCase("ภาษีแยกนอก")) {
                    boolInclude = false;
                } else {
                    boolInclude = true;
                }

            }

            String sPackageName = _Global.getPackageName();

            // For these three package names the PO option cookie overrides the company settings
            // above, and the radio group is shown again even if the company branch hid it.
            if (sPackageName.equalsIgnoreCase("com.solverex.crystalpos") || sPackageName.equalsIgnoreCase("com.solverex.clouderp")
                    || sPackageName.equalsIgnoreCase("com.solverex.eaccditor")) {

                rdGroupVat.setVisibility(View.VISIBLE);

                // The option defaults to "1"; only "0" puts the PO outside the VAT system,
                // checking rdOutVat and zeroing the rate.
                String strPoVatSystem = obj.getString("po_in_vat", "1");

                if (strPoVatSystem.equalsIgnoreCase("0")) {

                    RadioButton rdOutVat = (RadioButton) findViewById(R.id.rdOutVat);
                    rdOutVat.setChecked(true);
                    boolInVat = false;
                    dVATRate = 0;

                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);

                } else {

                    boolInVat = true;

                    txtVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    if (sVat.equalsIgnoreCase("ภาษีแยกนอก")) {
                        boolInclude = false;
                    } else {
                        boolInclude = true;
                    }

                    // ตั้งค่าการคิดภาาษีเริ่มต้น
                    String strVatIsOut = obj.getString("po_vat_is_out", "0");

                    // po_vat_is_out defaults to "0" (VAT inside the price); "1" selects rdVatOut
                    // and clears boolInclude, overriding the company default set just above.
                    if (strVatIsOut.equalsIgnoreCase("1")) {
                        boolInclude = false;
                        RadioButton rbVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                        rbVatOut.setChecked(true);
                    } else {
                        RadioButton rbVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                        rbVatIN.setChecked(true);
                        boolInclude = true;
                    }
                }
            } else {

                // Other packages hide the radio group but keep the rate and the include flag taken
                // from the company record.
                rdGroupVat.setVisibility(View.GONE);

            }

            final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String strBarcode = s.toString();
                    // The watcher acts only once a newline is present, which is how a
                    // keyboard-wedge scanner ends a code; partial typing returns early.
                    int intNewLine = strBarcode.indexOf("\n");

                    if (intNewLine != -1) {
                        // Reads the whole field and removes every CR and LF, so a code typed
                        // before the scanner's terminator is taken as one string.
                        strBarcode = edtProdSearch.getText().toString().replace("\r", "").replace("\n", "");
                    } else {
                        return;
                    }

                    if (!strBarcode.isEmpty()) {

                        SetNewItem(strBarcode);

                        // Clearing the field fires onTextChanged again with empty text; with no
                        // newline it returns at once, so the clear does not loop.
                        edtProdSearch.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Runs in both view-only and edit mode, after all of the VAT setup.
        setPORef();

    }

    /**
     * Fallback label text keyed by view resource name; getTranslateFromDb passes cvText's entry
     * for each view to genView, so this must run before it, as onCreate does. cvTextItem is static
     * and shared by every instance.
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
     * Loads the translation rows for "POS_ACTIVITY" in the user's language. When there are none or
     * too few, it regenerates them and queries again, then resolves each row's resource name to a
     * view id and applies the text and style to that view.
     */
    private void getTranslateFromDb() {

        String sLanguage = new dbUserProfile(this).getMyLanguage();
        dbTranslate dbTranslate = new dbTranslate(this);

        Cursor cursorT = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sLanguage);

        if (cursorT != null) {

            cursorT.moveToFirst();
            int intTotalRows = cursorT.getCount();

            if (intTotalRows > 0) {

                // Fewer than 26 rows is treated as an incomplete set: the rows are regenerated and
                // the cursor is re-queried before the loop runs.
                if (intTotalRows < 26) {
                    dbTranslate.genTextFromActivityBuy(null);
                    dbTranslate.genEmptyTextActivityBuy(sLanguage);

                    cursorT = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sLanguage);
                    cursorT.moveToFirst();
                    intTotalRows = cursorT.getCount();
                }

                // เรียงลำดับการปรับ ภาษา
                for (int i = 0; i < intTotalRows; i ++) {

                    String strResId = cursorT.getString(cursorT.getColumnIndex("s_translate_item_r_id"));
                    String strText = cursorT.getString(cursorT.getColumnIndex("s_translate_item_text"));
                    String strStyle = cursorT.getString(cursorT.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name, so rows for views
                    // absent from this layout are skipped by the check below.
                    int intResId = getResources().getIdentifier(strResId, "id", getPackageName());

                    if (intResId > 0) {

                        View mRootView = getWindow().getDecorView();
                        dbTranslate.genView(this, mRootView, intResId, strText, strStyle, strResId, sLanguage, "POS_ACTIVITY", cvText.getAsString(strResId));

                    }

                    // The cursor is advanced manually because the loop counts rows and does not
                    // use moveToNext as its condition.
                    cursorT.moveToNext();
                }

            } else {

                // With no rows at all, the same generate-and-requery path runs, guarded by a
                // second null check.
                dbTranslate.genTextFromActivityBuy(null);
                dbTranslate.genEmptyTextActivityBuy(sLanguage);

                cursorT = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sLanguage);

                if (cursorT != null) {

                    cursorT.moveToFirst();
                    intTotalRows = cursorT.getCount();

                    // เรียงลำดับการปรับ ภาษา
                    for (int i = 0; i < intTotalRows; i ++) {

                        String strResId = cursorT.getString(cursorT.getColumnIndex("s_translate_item_r_id"));
                        String strText = cursorT.getString(cursorT.getColumnIndex("s_translate_item_text"));
                        String strStyle = cursorT.getString(cursorT.getColumnIndex("s_translate_item_type"));
                        int intResId = getResources().getIdentifier(strResId, "id", getPackageName());

                        if (intResId > 0) {

                            View mRootView = getWindow().getDecorView();
                            dbTranslate.genView(this, mRootView, intResId, strText, strStyle, strResId, sLanguage, "POS_ACTIVITY", cvText.getAsString(strResId));

                        }

                        cursorT.moveToNext();
                    }
                }
            }

            // Closed only inside the outer null check, after whichever branch ran.
            cursorT.close();
            dbTranslate.close();
        }
    }

    /**
     * Runs only while img is empty: it allocates boolChangeImg and adds maxImage null slots with
     * false flags, so later calls leave existing images alone.
     */
    private void setImageDefault() {

        if (img.size() == 0) {

            boolChangeImg = new boolean[maxImage];
            img.clear();

            for (int intX = 0; intX < maxImage; intX++) {
                img.add(intX, null);
                boolChangeImg[intX] = false;
            }

        }
    }

    /**
     * Reverses the shown dd-MM-yyyy date into yyyy-MM-dd, so "aa-bb-cccc" becomes "cccc-bb-aa",
     * and compares it with the company's start date. An earlier date is replaced by the company
     * date, and a toast explains why.
     */
    private void CheckChangeDate() {

        TextView textDate = (TextView) findViewById(R.id.textXSactDate);

        String[] strFromDate = textDate.getText().toString().split("-");

        String strCheckDate = "";

        // With fewer than three dash-separated parts, strCheckDate stays empty, parsing it throws,
        // and the catch leaves the date unchanged.
        if (strFromDate.length >= 3) {
            strCheckDate = strFromDate[2] + "-" + strFromDate[1] + "-" + strFromDate[0];
        }

        dbCompany dbC = new dbCompany(this);
        Cursor curCom = dbC.getCompany();
        String strCompanyDate = curCom.getString(curCom.getColumnIndex("s_company_cal_date"));

        // The check runs only when the company date has exactly ten characters, the length of
        // yyyy-MM-dd.
        if (strCompanyDate.length() == 10) {

            String format = "yyyy-MM-dd";
            SimpleDateFormat inputFormat = new SimpleDateFormat(format);

            try {
                Date dateCurrent = inputFormat.parse(strCompanyDate);
                Date dateSend = inputFormat.parse(strCheckDate);

                // Dates that fall on or after the company date pass unchanged; only a strictly
                // earlier date is reset.
                if (dateCurrent.getTime() > dateSend.getTime()) {
                    textDate.setText(_Global.toInputDateFormat(dateCurrent, 1, null));
                    Toast.makeText(this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException pe) {
            }

        }
    }

    /**
     * Counts the company rows, treating a null cursor as zero. With no profile it shows a warning
     * dialog: Yes opens Company2Activity without finishing this screen, and No finishes this
     * activity.
     */
    private void checkCompanyProfile() {

        dbCompany dbCom = new dbCompany(this);

        // เช็คข้อมูลโปรไฟล์
        Cursor curCompany = dbCom.getCompany();
        int intCompanyCount = 0;

        if (curCompany != null) {
            intCompanyCount = curCompany.getCount();
        }

        if (intCompanyCount <= 0) {

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:

                            Intent registerUserIntent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(registerUserIntent);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            finish();
                            break;

                    }
                }
            };

            View alert_warning_dialog = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

            // The "ALERT_HAS_COMPANY" key and the inflated layout are passed to
            // AlertWarningDialog, and setTextFromDb is called after the detail text is set.
            AlertWarningDialog warningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", alert_warning_dialog);

            warningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", onClickListener).setNegativeButton("No", onClickListener).show();

        }

    }

}
