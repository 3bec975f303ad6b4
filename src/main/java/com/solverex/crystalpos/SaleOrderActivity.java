/*
 * Sets up a sale-order screen. onCreate loads the default user and inflates the layout. Unless the
 * page is view-only, it resets the temporary sale-order view and works out the VAT mode and rate
 * from the company record and stored option cookies. It also wires up the product-search, address
 * and photo inputs. A product code reaches SetNewItem by one of two paths: the search field's text
 * watcher, or timerRunnable polling _gb.lastBarcode. Many fields are static (ctx, thisapp,
 * dfRunning, the handlers), so every instance shares one copy and each onCreate overwrites it.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import java.util.ArrayList;
import java.util.List;

public class SaleOrderActivity extends AppCompatActivity {

    int Image1;
    double dTotalNet = 0;
    static final int METROSTYLE = 4;

    Bitmap tmpBill = null;
    final String DOC_RUNNING = "ProRuning";
    final String USE_RUNNING = "UseProRuning";
    final String GET_DEPOSIT = "get_deposit";
    int QR_PAYMENT = 16;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
     * Key names are kept as shared string constants so that every writer and reader of an item or
     * customer entry spells each key the same way.
     */
    static final String BD_CODE = "code";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_PROMOTION = "promotion";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_BARCODE = "barcode";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_UNIT = "unit";

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    /**
     * Activity request codes. Most are distinct across the class (PROMOTION_SELECT 31,
     * CAMERA_CAPTURE 11 to REQ_CODE_PICK_IMAGE 14, DEPOSIT_LIST 15, QR_PAYMENT 16, SELECT_ACCOUNT
     * 51, SELECT_DELIVERY 60), but iSCAN also holds 2, the same value as SCAN_BARCODE, so pick an
     * unused number when adding a new one.
     */
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;
    static final int SCAN_POINT = 21;


    /**
     * These handlers are static, so each holds a single value for the whole process rather than
     * one per activity instance.
     */
    public static Handler mHandlerCustomerMetro;

    /**
     * Created during construction, which for an activity happens on the main thread, so work
     * posted here runs on the UI thread.
     */
    Handler handlerReport = new Handler();

    public static Handler mHandlerInvList;
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    static Handler mHandlerCustomer;
    static Handler mHandlerHelpTip;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;

    public static Handler mHandlerScanMore;
    /**
     * onCreate sets both of these to the newest instance, so they always point at the most
     * recently created screen.
     */
    static AppCompatActivity thisapp;
    static Context ctx;
    static ContentValues cvTextItem;
    static DecimalFormat dfRunning;

    TextView txtErrorMsg;
    static String sCode;

    int mYear, mMonth, mDay;

    private static Uri fileUri = null;

    static int iSCAN = 2;
    static int PROMOTION_SELECT = 31;
    static boolean isDownload=false;
    ImageView Metro;

    boolean[] boolChangeImg;
    ContentValues cvPromotion;
    ContentValues cvText;
    EditText edtCUACC1;
    ProgressBar gProdProgressBar;
    String gidReferenceNew;
    String gidReferenceOld;
    ImageView image1;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    private Menu menu0;
    String sInvSelect;
    String strMobilePosRefType;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    TextView txtCountDown;
    private TextView txtCusBarcode;
    private TextView txtCusName;

    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * The 7.0 default is replaced in onCreate by the company's s_company_vat_rate. It is forced to
     * 0.0 when the company is outside the VAT system or the so_in_vat cookie is "0".
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    double dTotalProDiscount = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    /**
     * Starts true. onCreate sets it false when the company's s_company_vat_is_out text matches the
     * fixed comparison value, or, for the listed packages, when the so_vat_is_out cookie is "1".
     */
    boolean boolInclude = true;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which picker the user asked for before the permission prompt: false means camera and
     * true means gallery.
     */
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;
    int DEPOSIT_LIST = 15;
    String sDepositDoc = "\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e21\u0e31\u0e14\u0e08\u0e33";
    /**
     * Becomes false together with dVATRate dropping to 0.0 and the VAT table rows being hidden; it
     * is true whenever those rows remain visible.
     */
    boolean boolInVat = true;
    int lastRunning = 0;
    /**
     * Counts failed attempts for SaveLoopRunnable and is reset to 0 only when the retry limit is
     * reached.
     */
    int intTrySavingCount = 0;

    // Retries a failed save every second; after repeated failures asks the user to save again.
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first failure moves the count 0 to 1 and schedules a retry, and the
            // second moves it 1 to 2 and retries again. The third failure sees 2 > 1, resets the
            // count to 0 and shows the toast. So the user is prompted after three failed attempts
            // spaced one second apart. A result above zero schedules nothing further.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again,
                            Toast.LENGTH_LONG).show();
                } else {
                    // The retry goes to the looper of the thread running this attempt, so every
                    // retry stays on that same thread.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    int maxRequiredSize = 300;
    /**
     * Gates timerRunnable. Once this is false the runnable stops rescheduling itself, so it has to
     * be posted again after isRefresh is set back to true.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    // While refreshing, picks up a scanned barcode once it ends with CR or LF.
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // For example, a lastBarcode of "885123\r" is stripped to "885123", passed to
                // SetNewItem, and then cleared. A partial value with no CR or LF yet is left alone
                // to keep growing until a later 300 ms tick sees the terminator.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    String barcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(barcode);
                    _gb.lastBarcode = "";
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    boolean isSave = false;
    boolean isEditDiscount = false;
    double dReceivedCashAmt = 0.0;
    double dReceivedCreditAmt = 0.0;
    String sq = "";
    boolean reqLitecall = false;

    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            Integer requestCode = 1;
            if (id == R.id.imgTakePhoto) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // On API 23 and above the runtime grant is checked; 0 is
                    // PackageManager.PERMISSION_GRANTED. Both the camera and gallery branches
                    // check read-external-storage; the camera permission itself is never checked
                    // here.
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                        cameraIntent();
                    } else {
                        // Remembers that the camera was wanted, so the choice is still known after
                        // the permission prompt returns.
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
                // Clearing restores the placeholder image and re-encodes its bitmap as JPEG at
                // quality 100. img1 therefore ends up holding the placeholder's bytes, not null.
                // The cast requires change_attach to be a bitmap resource.
                image1.setImageResource(R.drawable.change_attach);
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                tmpBill = null;
            }
        }
    };

    final int SELECT_ACCOUNT = 51;
    int iSpWH = 0;
    /**
     * These start as empty arrays, so their length is 0 until a warehouse list is loaded.
     */
    String[] sApWhCode = new String[0];
    String[] sApWhName = new String[0];
    int SELECT_DELIVERY = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_sale_order_warehouse);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme provides no action bar, so this layout
        // needs a theme that has one.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Both statics are refreshed here, before any of the helper calls below run.
        ctx = SaleOrderActivity.this;
        thisapp = SaleOrderActivity.this;
        setTitle("ใบสั่งขาย");
        setImageDefault();

        checkCompanyProfile();

        setCvTextDefault();
        getTranslateFromDb();

        if(!_Global.boolPageViewOnly){
            // In view-only mode this reset is skipped, leaving the temporary sale-order table as
            // it is.
            dbSOTemp sot = new dbSOTemp(SaleOrderActivity.this);
            sot.resetView();
        }

        Metro = (ImageView) findViewById(R.id.MetroProduct);
        DecimalFormat df2 = new DecimalFormat("*0####0");
        dfRunning = df2;
        setEditDiscount();

        setMoneyAndInv();
        setMoney();
        setUpRadioType();
        ResetXSactRunning();

        // View-only mode only locks the include checkbox and may hide the VAT rows. The
        // product-search listener and the cookie-based VAT choice are set up only in the editable
        // branch below.
        if (_Global.boolPageViewOnly) {
            CheckBox chkInclude = (CheckBox)findViewById(R.id.CheckInclude);
            chkInclude.setEnabled(false);
            dbCompany db = new dbCompany(SaleOrderActivity.this);
            boolean is_vat = db.getVatTypeByCompany();
            if (is_vat == true) {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            dbOptionCookie cookie = new dbOptionCookie(SaleOrderActivity.this);
            dbCompany db = new dbCompany(SaleOrderActivity.this);
            String vat_type = "";
            ContentValues cvAx = db.getVatByCompany2();
            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            // Unboxing getAsDouble and calling equalsIgnoreCase on in_vat_type both require the
            // company record to contain these keys with non-null values.
            dVATRate = cvAx.getAsDouble("s_company_vat_rate");
            vat_type = cvAx.getAsString("s_company_vat_is_out");
            String in_vat_type = cvAx.getAsString("s_company_in_vat_system");
            RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);
            if (in_vat_type.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม")) {
                rdGroupVat.setVisibility(View.GONE);
                boolInVat = false;
                dVATRate = 0.0;
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            } else {

                rdGroupVat.setVisibility(View.VISIBLE);
                boolInVat = true;
                // %.0f rounds half up, so a rate of 7.0 shows as "VAT 7%" and 7.5 shows as "VAT
                // 8%".
                textVATRate.setText(String.format("VAT %.0f", dVATRate)+"%");

                if (vat_type.equalsIgnoreCase("ภาษีแยกนอก")) {
                    boolInclude = false;
                } else {
                    boolInclude = true;
                }
            }
            // For the listed packages, the stored cookies decide the VAT mode on top of the
            // company settings, and the radio group is always shown, even when the company branch
            // above hid it.
            String pnName = _Global.getPackageName();
            if(pnName.equalsIgnoreCase("com.solverex.crystalpos")
                    ||pnName.equalsIgnoreCase("com.solverex.clouderp")
                    ||pnName.equalsIgnoreCase("com.solverex.eaccditor"))
            {
                // so_in_vat defaults to "1". Only "0" selects the out-of-VAT button, zeroes the
                // rate and hides the VAT rows. Any other value keeps VAT on, and the label then
                // shows the current dVATRate, which is "VAT 0%" if the company branch had already
                // set it to 0.0.
                String soInVat = cookie.getString("so_in_vat", "1");
                rdGroupVat.setVisibility(View.VISIBLE);
                if (soInVat.equalsIgnoreCase("0")) {
                    RadioButton rdOutVat = (RadioButton) findViewById(R.id.rdOutVat);
                    rdOutVat.setChecked(true);
                    boolInVat = false;
                    dVATRate = 0.0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                } else {
                    boolInVat = true;
                    textVATRate.setText(String.format("VAT %.0f", dVATRate)+"%");
                    if(vat_type.equalsIgnoreCase("ภาษีแยกนอก")){
                        boolInclude = false;
                    }else {
                        boolInclude = true;
                    }
                    // so_vat_is_out defaults to "0", and this result overrides the boolInclude
                    // just derived from the company's vat_type. For example, a company vat_type
                    // that sets it false is switched back to true when the cookie is "0".
                    String sInOut_vat = cookie.getString("so_vat_is_out", "0");
                    if (sInOut_vat.equalsIgnoreCase("1")) {
                        boolInclude = false;
                        RadioButton rdGroupVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                        rdGroupVatOut.setChecked(true);
                    } else {
                        RadioButton rdGroupVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                        rdGroupVatIN.setChecked(true);
                        boolInclude = true;
                    }
                }
            } else{
                // For other packages the radio group is hidden, but boolInVat, boolInclude and
                // dVATRate keep the values derived from the company record.
                rdGroupVat.setVisibility(View.GONE);
            }

            final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {}
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    final String findValue;
                    // Acts only once the text holds a line feed, as a scanner typing "885123\n"
                    // produces. CR and LF are stripped, the code is added, and the field is
                    // cleared. The setText("") call fires this watcher again with empty text,
                    // which does nothing. Text that is only "\n" leaves findValue empty, so the
                    // field is not cleared.
                    if (s.toString().indexOf("\n")!=-1)
                    {
                        String ss = edtProdSearch.getText().toString();
                        ss = ss.replace("\r", "");
                        ss = ss.replace("\n", "");
                        findValue = ss;
                        if (!findValue.isEmpty()){
                            SetNewItem(findValue);
                            edtProdSearch.setText("");
                        }
                    }
                }
            });
        }

        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Soft-keyboard Next or Done and a hardware Enter key all add the typed address.
                // For IME actions the event can be null, which is why the key-code check first
                // tests for null.
                if ((actionId == EditorInfo.IME_ACTION_NEXT)||(actionId == EditorInfo.IME_ACTION_DONE)) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }

                if (!handled)
                {
                    if (event!=null){
                        int sKey;
                        sKey = event.getKeyCode();
                        if(sKey==KeyEvent.KEYCODE_ENTER) {
                            add1RecAddress(edtCUACC1.getText().toString());
                            handled = true;
                        }
                    }
                }
                return handled;
            }
        });

        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change, keeping the field's position updated as the text
                // grows or shrinks.
                setEditTextPosition();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


        // Link data the activity was started with
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null){
            String scheme = data.getScheme();
            String host   = data.getHost();
            List<String> params = data.getPathSegments();
            String first = params.get(0);
        }

        String packageName =_Global.getPackageName();
        // The promotion button stays visible only for these two package names and is hidden for
        // every other build.
        if(packageName.equalsIgnoreCase("com.solverex.crystalpos")
                ||packageName.equalsIgnoreCase("com.solverex.clouderp"))
        {

        } else{
            ImageView imgPromotion = (ImageView) findViewById(R.id.imgPromotion);
            imgPromotion.setVisibility(View.GONE);
        }

        // This runs last, after the VAT state and input listeners above are in place.
        getProdSearch();

    }
}
