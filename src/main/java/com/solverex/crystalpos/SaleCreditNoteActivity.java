package com.solverex.crystalpos;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SaleCreditNoteActivity extends AppCompatActivity {


    public static Handler mHandlerCustomerMetro;
    static final int METROSTYLE = 4;
    ImageView Metro;
    final String GET_DEPOSIT = "get_deposit";

    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "code";
    static final String BD_QTY = "qty";
    static final String BD_BARCODE = "barcode";

    static final String BD_OTP = "otp";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";

    static final String BD_TYPE_PROD = "type_prod";

    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";

    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_PAYTYPE = "payment_type";

    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_NUM_ID = "id_card";

    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;

    public static Handler mHandlerDel = new Handler();
    static Context ctx;
    private static Uri fileUri = null;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    static AppCompatActivity thisapp;
    int intTrySavingCount = 0;
    public static Handler mHandlerInvList;
    public static Handler mHandlerScanMore;

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static Handler mHandlerHelpTip, mHandlerCustomer, mHandlerPaymentDetails, mHandlerPaymentDetailSave, mHandlerItemDetails, mHandlerUnit;

    static DecimalFormat dfRunning;
    String strXSactBook, strXSactSuffix, strToday;
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0;
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0, dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0;
    static String sCode;
    String sInvSelect;
    int iMemRowCount = 0, iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    static ContentValues cvTextItem;

    //for ACC
    int intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    final int SELECT_ACCOUNT = 51;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;

    private TextView txtCusName, txtCusBarcode;
    private Menu menu0;

    //gen report
    Handler handlerReport = new Handler();

    EditText edtCUACC1;
    TextView txtErrorMsg, txtCountDown;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;

    ImageView image1;

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    boolean boolCemareOrGallery = false;

    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<byte[]>();

    boolean boolChangeImg1 = false;
    boolean[] boolChangeImg;
    int maxImage = 3;

    int Image1;
    int mDay, mMonth, mYear;

    static int iSCAN = 2;

    String strMobilePosRefType;
    int DEPOSIT_LIST = 15;
    String sDepositDoc = "เอกสารมัดจำ", gidReferenceOld, gidReferenceNew;
    boolean boolInVat = false;
    String sComVatSystem = "";
    boolean isLock = false;
    int lastRunning = 0;

    ContentValues cvText;

    static boolean isDownload = false;

    private Runnable SaveLoopRunnable = new Runnable() {
        public void run() {
            // Saving is retried on a one-second delay while SaveTransaction returns zero or less.
            // The counter is tested before it increments, so at most three attempts are made (the
            // first and two retries). The third failure resets the counter and shows the retry
            // message.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Posting on the current thread's looper keeps the retry on the same thread
                    // that ran the failed attempt.
                    final Handler handler = new Handler(Looper.myLooper());
                    final int delay = 1000; //milliseconds

                    handler.postDelayed(this, delay);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    String s = "";
    long timereceive = 0;
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    // Polls the scanner input buffer while refreshing and adds a completed barcode as a new item
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Polling stops once isRefresh is false: the runnable is not reposted, so it must be
            // posted again to resume.
            if (isRefresh) {
                // A scanned code counts as complete only after a carriage return or line feed
                // arrives. Partial input is left in the buffer for the next poll.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Both line-break characters are stripped, so a scanner sending "\r\n" and one
                    // sending "\n" give the same code.
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    // The buffer is cleared after the item is added, so the same scan is not added
                    // twice on the next poll.
                    _gb.lastBarcode = "";
                }
                // This reschedules itself every 300 ms, so input can wait up to that long before
                // it shows up as an item.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    boolean isSave = false;
    double dReceivedCashAmt = 0, dReceivedCreditAmt = 0;
    int QR_PAYMENT = 16;
    String sq = "";
    boolean reqLitecall = false;

    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.imgTakePhoto) {

                // Runtime permission checks exist only from API 23. Older devices were granted
                // permissions at install, so the camera or gallery opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        // This flag records which action asked for permission (false for camera,
                        // true for gallery) so the matching intent can be opened once permission
                        // is granted.
                        boolCemareOrGallery = false;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                    }
                } else {
                    cameraIntent();
                }

            } else if (id == R.id.imgSelectPhoto) {

                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                    } else {
                        boolCemareOrGallery = true;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                    }
                } else {
                    galleryIntent();
                }

            } else if (id == R.id.imgRotate) {

                onClickRotate();

            } else if (id == R.id.imgClear) {
                // Clearing puts back the placeholder drawable and stores its JPEG bytes in img1.
                // The stored image is then never null after a clear, and tmpBill is dropped.
                image1.setImageResource(R.drawable.change_attach);
                // This cast holds only while R.drawable.change_attach is a bitmap resource. A
                // vector or other drawable type would throw here.
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                tmpBill = null;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default user is loaded before the layout is set up, ahead of any database helpers
        // constructed below.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_scn);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Both static references point at this instance, so they stay valid only while this
        // activity is alive and are overwritten by the next instance.
        ctx = SaleCreditNoteActivity.this;
        thisapp = SaleCreditNoteActivity.this;
        setImageDefault();
        checkCompanyProfile();
        setCvTextDefault();

        getTranslateFromDb();

        // In view-only mode the temporary item table is not reset, so the existing document can be
        // displayed.
        if (!_Global.boolPageViewOnly) {
            new dbSCNTemp(this).resetView();
        }
        Metro = findViewById(R.id.MetroProduct);
        // This pattern sets the format used for running document numbers.
        dfRunning = new DecimalFormat("*0####0");

        setUpRadioType();

        setMoneyAndInv();

        ResetXSactRunning();
        final String GUID = _Global.getPackageName();
        // View-only mode locks the VAT-include checkbox and reads only the VAT type, not the rate,
        // so dVATRate keeps its default of 7.
        if (_Global.boolPageViewOnly) {
            final CheckBox cbInclude = findViewById(R.id.CheckInclude);
            cbInclude.setEnabled(false);
            boolean boolVatType = new dbCompany(this).getVatTypeByCompany();
            if (boolVatType) {
                //ซ่อน vat ที่ตารางสรปุ
                TableRow rwVatTable = findViewById(R.id.rwVatTable), rwVatRate = findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            ContentValues cvCompanyVat = new dbCompany(this).getVatByCompany2();
            final TextView VatRate = findViewById(R.id.textVATRate);
            // The company VAT rate replaces the default of 7. It is later forced to 0 when the
            // company is outside the VAT system.
            dVATRate = cvCompanyVat.getAsDouble("s_company_vat_rate");
            final String strOutIn = cvCompanyVat.getAsString("s_company_vat_is_out");
            sComVatSystem = cvCompanyVat.getAsString("s_company_in_vat_system");
            final RadioGroup rdVatType = findViewById(R.id.rdGroupVat);
            // Companies outside the VAT system get no VAT choice and a zero rate, and the VAT
            // summary rows are hidden.
            if (sComVatSystem.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม")) {
                rdVatType.setVisibility(View.GONE);
                boolInVat = false;
                dVATRate = 0;

                //ซ่อน vat ที่ตารางสรปุ
                TableRow rwVatTable = findViewById(R.id.rwVatTable), rwVatRate = findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            } else {
                rdVatType.setVisibility(View.VISIBLE);
                boolInVat = true;
                // The rate is shown with no decimals, for example 7.0 becomes "VAT 7%".
                VatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                // The company setting gives the first include or exclude choice. For the package
                // names listed below it is overridden by the stored cookie value.
                if (strOutIn.equalsIgnoreCase("ภาษีแยกนอก")) {
                    boolInclude = false;
                } else {
                    boolInclude = true;
                }
            }
            // Only these package names show the VAT in/out radio choice. It is preset from the
            // scm_vat_is_out option, where "1" means VAT is added on top and anything else,
            // including the default "0", means VAT is included.
            if (GUID.equalsIgnoreCase("com.solverex.crystalpos") || GUID.equalsIgnoreCase("com.solverex.clouderp") || GUID.equalsIgnoreCase("com.solverex.eaccditor")) {
                String strVatType = new dbOptionCookie(this).getString("scm_vat_is_out", "0");
                if (strVatType.equalsIgnoreCase("1")) {
                    boolInclude = false;
                    RadioButton rdVatOut = findViewById(R.id.rdVatOut);
                    rdVatOut.setChecked(true);
                } else {
                    RadioButton rdVatIn = findViewById(R.id.rdVatIN);
                    rdVatIn.setChecked(true);
                    boolInclude = true;
                }
            } else {
                // For other package names the radio group is hidden, but boolInclude keeps the
                // company default set above.
                rdVatType.setVisibility(View.GONE);
            }

            final EditText edtProdSearch = findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A scanner feeding the search box ends each code with a newline, and that
                    // newline triggers adding the item. Typing alone searches without adding.
                    if (s.toString().indexOf("\n") != -1) {

                        String sCode = edtProdSearch.getText().toString();
                        sCode = sCode.replace("\r", "").replace("\n", "");
                        // A bare newline with no code adds nothing and leaves the field as it is.
                        if (!sCode.isEmpty()) {
                            SetNewItem(sCode);
                            // Clearing the field fires onTextChanged again, but the empty text has
                            // no newline, so there is no loop.
                            edtProdSearch.setText("");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // The convert panel is shown only for these package names and stays hidden for all others.
        if (GUID.equalsIgnoreCase("com.solverex.crystalpos") || GUID.equalsIgnoreCase("com.solverex.technopos2") || GUID.equalsIgnoreCase("com.solverex.clouderp")) {
            RelativeLayout rlConvert = findViewById(R.id.rlConvert);
            rlConvert.setVisibility(View.VISIBLE);
        }
        getProdSearch();
    }

    /**
     * These are the default Thai labels, keyed by view name. cvTextItem holds the labels for the
     * item-detail fields.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ขอลดหนี้ :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("texInv", "Invoice อ้างอิง : ");
        cvText.put("ckReturn", "คืนของ");
        cvText.put("ckNoReturn", "ไม่คืนของ");
        cvText.put("textReturnRemark", "สาเหตุการคืนของ : ");
        cvText.put("ckCash", "สด");
        cvText.put("ckCredit", "เชื่อ");
        cvText.put("textTotalQty", "ชิ้น");
        cvText.put("ckIsBill", "inv ที่อ้างอิงเป็นใบกำกับภาษีหรือไม่");
        cvText.put("rdVatIN", "VAT รวมใน");
        cvText.put("rdVatOut", "VAT แยกนอก");
        cvText.put("rdOutVat", "ไม่มี VAT");
        cvText.put("txtDate", "วันที่ :");
        cvText.put("selectprod", "เลือกสินค้า");
        cvText.put("textSearhProd", "ค้นหา :");
        cvText.put("edtProdSearch", "Barcode/รหัสสินค้า/ชื่อสินค้า");
        cvText.put("ProductList", "รายการสินค้า");
        cvText.put("textMember", "สมาชิก :");
        cvText.put("radioCash", "นสด");
        cvText.put("radioCredit", "credit");
        cvText.put("radioPrompt", "โอน");
        cvText.put("edtCredit", "หมายเลขบัตรเครดิต");
        cvText.put("edtAccNo", "หมายเลขบัญชี");
        cvText.put("edtAccRef", "หมายเลขอ้างอิง");
        cvText.put("ckToDep", "เปลี่ยนเป็นเงินมัดจำ");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ยอดลดหนี้");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }


}
