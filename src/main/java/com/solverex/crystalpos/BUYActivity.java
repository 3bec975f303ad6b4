package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

// Purchase (buy) screen.
public class BUYActivity extends AppCompatActivity {

    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerScanMore;
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerInvList;
    static AppCompatActivity thisapp;
    static Handler mHandlerCustomer;
    static Handler mHandlerItemDetails;
    static Handler mHandlerHelpTip;

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    static Context ctx;
    static DecimalFormat dfRunning;

    static final int PICK_CUSTOMER_REQUEST = 1;

    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;

    static int iSCAN = 2;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    static boolean isDownload = false;
    final int SELECT_ACCOUNT = 51;
    static final int METROSTYLE = 4;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    int Image1;
    ImageView Metro;
    boolean[] boolChangeImg;
    ImageView image1;
    String mCurrentPhotoPath;
    int mDay;
    int mMonth;
    int mYear;
    private Menu menu0;
    TextView txtCountDown;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtErrorMsg;
    static final int SCAN_WALLET = 20;
    static String sCode, sCredit;
    static final String BD_CODE = "code";
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_QTY = "qty";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_PROD_ROW = "prod_row";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_UNIT = "stock_unit";
    private TextView txtCusBarcode;
    private TextView txtCusName;
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7.0, dVATAmt = 0, dDiscountNumber = 0
            , dDiscountPercent = 0, dTotalNet = 0, dTotalWht = 0, dTotalDiffDeposit = 0, dReceivedAmt = 0, dChangeAmt = 0
            , dTempAmt = 0;
    String strXSactBook, strXSactSuffix, strToday, strMobilePosRefType;
    int iMemRowCount = 0;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0
            , intSelectedItem = 0, intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true, boolInclude = true, boolInVat = false, boolCemareOrGallery = false, isRefresh = false;
    Handler handlerReport = new Handler();
    double dWhtNumber = 0;
    double dWhtPercent = 0;
    double dAllWht = 0;
    double dDcWht = 0;
    double dWhtAfDc = 0;
    String sSelectTypeFor = "";
    String sProdFor[] = {
            "1"// เพื่อนำไปขาย
            , "2"// เพื่อนำไปผลิต
            , "3"// ไปใช้ใน Office
            , "4"// ของเป็นทรัพย์สินของกิจการ
    };
    int lastRunning = 0;
    EditText edtCUACC1;
    int iCurrentSelection = 0;
    String sInvSelect = "", gidReferenceOld = "", gidReferenceNew = "";
    boolean isLock = false;
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {

            // Retries come from SaveLoopRunnable itself: a result of zero or less counts as a
            // failure and reposts this runnable one second later on the current thread's looper.
            // After the third consecutive failure the counter resets to zero and the user is asked
            // to save again by hand, so at most three attempts run per trigger.
            int iReturn = SaveTransaction();
            // A positive result ends the loop without resetting intTrySavingCount, so an earlier
            // failure count carries into the next save run.
            if (iReturn <= 0) {
                intTrySavingCount++;
                if (intTrySavingCount > 2) {
                    // clear try losing count
                    intTrySavingCount = 0;
                    // show error Toast
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // looping next send within 1 second
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 1000);
                }
            }
        }
    };
    int intTrySavingCount = 0;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;
    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    final Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The poll only reschedules itself while isRefresh is true; once it is false the loop
            // stops and must be posted again to resume.
            if (isRefresh) {
                // a complete scan ends with a line break
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Both carriage return and line feed are stripped, so "ABC123\r\n" becomes
                    // "ABC123" before it is added as an item.
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    // The barcode is consumed before lastBarcode is cleared; a scan that arrives
                    // between these two lines is lost.
                    SetNewItem(sBarcode);
                    _gb.lastBarcode = "";
                }
                // Polls the shared scanner buffer every 300 ms.
                timerHandler.postDelayed(this, 300);
            }
        }
    };
    boolean isSave = false;
    String s = "";
    long timereceive = 0;
    boolean isEditDiscount = false;
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    int QR_PAYMENT = 16;
    ContentValues cvText;
    static ContentValues cvTextItem;
    Bundle bundleHelpTipSet = new Bundle();
    String sq = "";
    boolean reqLitecall = false;
    boolean isEditWht = false;
    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Both the camera and gallery paths ask for the same permission with the same request
            // code, so boolCemareOrGallery is what tells the permission result which picker to
            // open: false for camera, true for gallery.
            Integer requestCode = 1;
            if (id == R.id.imgTakePhoto) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // A result of zero is PackageManager.PERMISSION_GRANTED. Below API 23
                    // permissions are granted at install time, so the picker opens directly.
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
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
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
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
                // reset the attachment to the default picture
                image1.setImageResource(R.drawable.change_attach);
                // The placeholder drawable is re-encoded as a full-quality JPEG so img1 always
                // holds valid image bytes, never null, after a clear.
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


        // Loads the default user before the layout and everything below that may depend on it.
        CsgProviderHelper.getDefaultUser(BUYActivity.this);

        setContentView(R.layout.activity_buy);
        setTitle("ซื้อ");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        setImageDefault();

        // These statics point at the latest created instance so static handlers can reach the
        // activity; a newer BUYActivity overwrites them.
        ctx = this;
        thisapp = this;

        // Get company profile data
        checkCompanyProfile();

        // Initialize CV variable
        setCvTextDefault();
        getTranslateFromDb();

        //****** เริ่มสร้างค่าราคาว่าจ้างทำของ
        setEditDWHT();

        // Temporary purchase rows are reset only in edit mode; in view-only mode the stored rows
        // are kept for display.
        if (!_Global.boolPageViewOnly) {
            // Reset temporary order data
            new dbBUYTemp(this).resetView();
        }

        Metro = (ImageView) findViewById(R.id.MetroProduct);

        // Set Running Suffix
        dfRunning = new DecimalFormat("*0####0");
        // Must follow creation of dfRunning because the running number is formatted with it.
        ResetXSactRunning();
        // ตั้งสถานะประเภทสินค้าเพื่อ
        setUpRadioType();

        // Set default format
        setMoney();

        if (_Global.boolPageViewOnly) {
            CheckBox checkInclude = (CheckBox) this.findViewById(R.id.CheckInclude);
            checkInclude.setEnabled(false);

            // In view-only mode the VAT rows are hidden when the company VAT type check returns
            // true; the VAT controls are not otherwise set up here.
            if ((new dbCompany(BUYActivity.this)).getVatTypeByCompany()) {
                TableRow rwVATTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVATRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVATTable.setVisibility(View.GONE);
                rwVATRate.setVisibility(View.GONE);
            }
        } else {

            dbOptionCookie dbCookie = new dbOptionCookie(BUYActivity.this);

            RadioButton radioinvat = (RadioButton) findViewById(R.id.rdOutVat);

            ContentValues cvVat = (new dbCompany(BUYActivity.this)).getVatByCompany2();

            // Set Vat
            TextView txtVATRate = (TextView) findViewById(R.id.textVATRate);
            // getAsDouble returns null for a missing key, and unboxing it into the primitive field
            // throws.
            dVATRate = cvVat.getAsDouble("s_company_vat_rate");
            String VatType = cvVat.getAsString("s_company_vat_is_out");
            String InVatSys = cvVat.getAsString("s_company_in_vat_system");

            RadioGroup rdGroup = (RadioGroup) findViewById(R.id.rdGroupVat);

            // A company outside the VAT system gets a zero VAT rate and no VAT choice, no matter
            // what the stored VAT type says.
            if (InVatSys.equalsIgnoreCase("ไม่อยู่ในระบบภาษีมูลค่าเพิ่ม")) {
                rdGroup.setVisibility(View.GONE);
                boolInVat = false;
                dVATRate = 0;
                TableRow rwVATTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVATRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVATTable.setVisibility(View.GONE);
                rwVATRate.setVisibility(View.GONE);
            } else {
                rdGroup.setVisibility(View.VISIBLE);
                boolInVat = true;
                txtVATRate.setText("VAT " + String.format("%.0f", dVATRate) + "%");
                // VAT is inclusive unless the company type is the separate-out option.
                boolInclude = !VatType.equalsIgnoreCase("ภาษีแยกนอก");

            }

            //Base on Package Name
            String packageName = _Global.getPackageName();
            // For these three packages the saved cookie overrides the company settings above,
            // including showing the VAT group again even for a company outside the VAT system.
            if (packageName.equalsIgnoreCase("com.solverex.crystalpos")
                    || packageName.equalsIgnoreCase("com.solverex.clouderp")
                    || packageName.equalsIgnoreCase("com.solverex.eaccditor")) {

                // A missing cookie defaults to "1", meaning VAT applies.
                String sInVat = dbCookie.getString("brm_in_vat", "1");

                rdGroup.setVisibility(View.VISIBLE);
                if (sInVat.equalsIgnoreCase("0")) {
                    // -- Out Vat
                    radioinvat.setChecked(true);
                    boolInVat = false;

                    // Choosing out-of-VAT zeroes the rate, so totals computed later carry no VAT.
                    dVATRate = 0;
                    TableRow rwVATTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVATRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVATTable.setVisibility(View.GONE);
                    rwVATRate.setVisibility(View.GONE);

                } else {

                    boolInVat = true;
                    txtVATRate.setText("VAT " + String.format("%.0f", dVATRate) + "%");
                    boolInclude = !VatType.equalsIgnoreCase("ภาษีแยกนอก");

                    // A missing cookie defaults to "0", which selects inclusive VAT.
                    String sBuyVat = dbCookie.getString("buy_vat_is_out", "0");
                    if (sBuyVat.equalsIgnoreCase("1")) {
                        boolInclude = false;
                        RadioButton radioVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                        radioVatOut.setChecked(true);

                    } else {

                        RadioButton radioVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                        radioVatIN.setChecked(true);
                        boolInclude = true;

                    }

                }
            } else {

                rdGroup.setVisibility(View.GONE);

            }

            final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A scanner acting as a keyboard ends its code with a newline; text is only
                    // taken as a barcode once that newline appears.
                    int indexChar = s.toString().indexOf("\n");
                    if (indexChar != -1) {

                        // take the scanned code from the search box
                        String sBarcode = edtProdSearch.getText().toString();
                        sBarcode = sBarcode.replace("\r", "").replace("\n", "");

                        // A bare newline leaves an empty code, which is ignored and left in the
                        // field.
                        if (!sBarcode.isEmpty()) {

                            SetNewItem(sBarcode);
                            // clear after get code
                            edtProdSearch.setText("");

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // เพิ่มการเช็คการเปลี่ยนวันที่
        TextView xsactDate = (TextView) findViewById(R.id.textXSactDate);
        xsactDate.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs on every edit of the date text, including ones the code makes itself.
                CheckChangeDate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        String packageName = _Global.getPackageName();
        // The reference invoice block is shown only for these packages; its default visibility
        // comes from the layout.
        if ((packageName.equalsIgnoreCase("com.solverex.crystalpos")
                || packageName.equalsIgnoreCase("com.solverex.technopos2")
                || packageName.equalsIgnoreCase("com.solverex.clouderp"))) {
            RelativeLayout rlRefInvNo = (RelativeLayout) this.findViewById(R.id.rlRefInv);
            rlRefInvNo.setVisibility(View.VISIBLE);
        }
        //***** ส่วนส่วนลดขึ้น
        setEditDiscount();

        setPORef();

        getProdSearch();

    }

    /**
     * Fills the purpose-of-purchase spinner. The labels are in the same order as sProdFor, so a
     * spinner position maps straight to its code.
     */
    private void SetupSpeiner() {
        Spinner spin = (Spinner) findViewById(R.id.spinTypeFor);
        String sHits[] = {
                "เพื่อนำไปขายต่อ"
                , "เพื่อนำไปผลิตสินค้า"
                , "เพื่อไปใช้ใน office"
                , "เพื่อเป็นทรัพย์สินของกิจการ"
        };
        spin.setAdapter(new ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line,
                sHits
        ));
        // Records the adapter's initial position before any saved selection is applied.
        iCurrentSelection = spin.getSelectedItemPosition();

        // A null sSelectTypeFor is left null and selects nothing. An empty one defaults to the
        // first code, while the spinner stays at position 0. An unknown code keeps the default
        // position.
        if (sSelectTypeFor != null) {
            if (!sSelectTypeFor.isEmpty()) {
                // The bound of 4 assumes sHits and sProdFor both hold four entries; adding an
                // option means changing all three.
                for (int i = 0; i < 4; i++) {
                    if (sSelectTypeFor.equalsIgnoreCase(sProdFor[i])) {
                        spin.setSelection(i);
                        iCurrentSelection = i;
                    }
                }
            } else {
                sSelectTypeFor = sProdFor[0];
            }
        }

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1,
                                       int position, long id) {
                iCurrentSelection = position;
                // Keeps the stored code in step with the spinner so the chosen purpose is the one
                // saved.
                sSelectTypeFor = sProdFor[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
