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
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.view.MenuItem;
import android.widget.DatePicker;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.widget.TableLayout;
import android.graphics.Color;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.content.ContentResolver;
import org.json.JSONArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.util.Iterator;

// Purchase (buy) screen.
// This file is one part of the BUYActivity class. It holds the menu handling, the
// cash and credit receipt keys, the change display, and the barcode and lookup actions.
// Members used here but declared in other parts of the class:
//   public void OnclickCusMetro(View view)
//   private void SwitchEncrypt()
//   private void setupHelpTip()
//   private void ClearAllItemWithTip()
//   private void SaveTransactionWithTip()
//   private void warrningDate()
//   public void showButtonOK(boolean z)
//   private boolean ValidateInput()
//   public void showTotal()
/**
 * Purchase screen. onActivityResult routes every returned result (product scan, partner QR, image
 * pick, crop, camera, payment, book bank) and always ends by calling checkWht().
 */
/**
 * Point-of-sale purchase screen. Help-tip mode decides whether save and delete actions first show
 * an explanation dialog or run at once.
 */
/**
 * Purchase entry screen: copies the buffered lines and header from dbBUYTemp into dbBUY under one
 * internal number, then closes.
 */
/**
 * Screen for a buy document. Running totals live in fields so that ReloadAllItems can rebuild them
 * and other handlers can read them. Every amount is a double formatted through
 * CsgProviderHelper.Format.
 */
/**
 * Purchase payment screen. The double fields carry totals between refreshing the payment controls
 * and saving the payment rows, so RefreshPayment3 must run before SavePaymentItem for the received
 * amounts to hold current values.
 */
// Handlers for withholding-tax running numbers and documents, VAT selection,
// discount totals and product search.
/*
 * Purchase activity. Holds an item details dialog that lets the user enter or look up
 * a product, validates the entry, saves it to the temporary purchase list, and loads
 * translated labels for its views.
 */
public class BUYActivity extends AppCompatActivity {

    public static Handler mHandlerDel = new Handler();
    /**
	 * Both handlers are static and are created again on each matching result, so a later scan
	 * replaces the earlier callback.
	 */
    public static Handler mHandlerScanMore;
    public static Handler mHandlerCustomerMetro;
    /**
     * This field is static, so it holds the handler, and through it this activity, until it is
     * replaced.
     */
    public static Handler mHandlerInvList;
    static AppCompatActivity thisapp;
    static Handler mHandlerCustomer;
    // Notified by the item details dialog to refresh the item list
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

    /**
	 * Decides how a returned zxing result is read. 3 means partner lookup, 20 means wallet QR
	 * payment, and any other value means product barcode.
	 */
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
	//@@ Variables for SELECT ITEMS
	// ||===========================================================================||
	// || Local Variable Declare
	// ||===========================================================================||
	double dSumQty 			= 0;
    String strXSactBook, strXSactSuffix, strToday, strMobilePosRefType;
    int iMemRowCount = 0;
    //@@ Variables for CHANGE
    // use in detect click on Items
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0
            , intSelectedItem = 0, intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    /**
     * True means item prices already contain VAT and VAT is extracted from them. False means VAT
     * is added on top.
     */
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
    // Empty String variable
    String s = "";
    long timereceive = 0;
    boolean isEditDiscount = false;
    double dTotalPaidAmt = 0, dTotalDiffDeposit = 0, dReceivedAmt = 0, dChangeAmt = 0, dReceivedCashAmt = 0, dReceivedCreditAmt = 0;
    int QR_PAYMENT = 16;
    ContentValues cvText;
    static ContentValues cvTextItem;
    Bundle bundleHelpTipSet = new Bundle();
    String sq = "";
    boolean reqLitecall = false;
    // ************* calculate amount *************/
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Below API 23 permissions are granted at install time, so the picker opens
                    // directly.
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        boolCemareOrGallery = false;
                        askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                    }
                } else {
                    cameraIntent();
                }
            } else if (id == R.id.imgSelectPhoto) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // In view-only mode the print menu is shown with printing hidden and only cancel offered.
        // menu0 is not set on this path.
        if(_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem mnuPrint = menu.findItem(R.id.action_print);
            mnuPrint.setVisible(false);

            MenuItem mnuCancel = menu.findItem(R.id.action_cancel);
            mnuCancel.setVisible(true);
        }else{
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu0 = menu;
            // menu0 is stored before RefreshPayment3 runs, since that refresh may use the menu.
            RefreshPayment3();
            // mnuPaidReceipt to off
            MenuItem mnuPaidReceipt = menu.findItem(R.id.action_lock);
            mnuPaidReceipt.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        }

        return true;


    }

    /* Set texts */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");    // Docnumber Label
        cvText.put("textTotalQty", "ชิ้น"); //Total item qty


        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    private void getTranslateFromDb(){
        dbUserProfile dbUP = new dbUserProfile(this);
        String strTargetLanguage = dbUP.getMyLanguage();
        dbTranslate dbCTS = new dbTranslate(this);


        Cursor crsText = dbCTS.getAllItemFromActivity("BUY_ACTIVITY", strTargetLanguage);
        int intCount = 0;

        if(crsText != null) {
            crsText.moveToFirst();
            intCount = crsText.getCount();
            if(intCount>0) {
                // Fewer than 26 stored texts counts as incomplete. The texts are generated again
                // and the cursor is re-read, so intCount reflects the new rows.
                if(intCount<26){
                    // too few texts stored: regenerate them and read again
                    dbCTS.genTextFromActivityBuy(null);
                    dbCTS.genEmptyTextActivityBuy(strTargetLanguage);
                    crsText.close();
                    crsText = dbCTS.getAllItemFromActivity("BUY_ACTIVITY", strTargetLanguage);
                    crsText.moveToFirst();
                    intCount = crsText.getCount();

                }
                for(int i=0;i<intCount;i++){
                    String strID = crsText.getString(crsText.getColumnIndex("s_translate_item_r_id"));
                    String strText = crsText.getString(crsText.getColumnIndex("s_translate_item_text"));
                    String strType = crsText.getString(crsText.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when no view id has that name, so rows naming
                    // unknown ids are skipped.
                    int intID = getResources().getIdentifier(strID, "id", getPackageName());
                    if(intID > 0) {
                        // The default text from cvText is looked up by the same resource id name.
                        // Names not put in setCvTextDefault give null.
                        dbCTS.genView(this, getWindow().getDecorView(), intID, strText,strType,strID,strTargetLanguage,"BUY_ACTIVITY",cvText.getAsString(strID));
                    }
                    crsText.moveToNext();
                }
            }else{
                dbCTS.genTextFromActivityBuy(null);
                dbCTS.genEmptyTextActivityBuy(strTargetLanguage);

                crsText.close();
                crsText = dbCTS.getAllItemFromActivity("BUY_ACTIVITY", strTargetLanguage);
                if(crsText != null) {
                    crsText.moveToFirst();
                    intCount = crsText.getCount();

                    for (int i = 0; i < intCount; i++) {
                        String strID = crsText.getString(crsText.getColumnIndex("s_translate_item_r_id"));
                        String strText = crsText.getString(crsText.getColumnIndex("s_translate_item_text"));
                        String strType = crsText.getString(crsText.getColumnIndex("s_translate_item_type"));
                        int intID = getResources().getIdentifier(strID, "id", getPackageName());
                        if (intID > 0) {
                            dbCTS.genView(this, getWindow().getDecorView(), intID, strText, strType, strID, strTargetLanguage, "BUY_ACTIVITY",cvText.getAsString(strID));
                        }
                        crsText.moveToNext();
                    }
                }
            }
            // The cursor is closed only when the first query returned a cursor.
            crsText.close();

        }
        dbCTS.close();
    }

    private void CheckChangeDate(){
        TextView txtSACTDate = (TextView) findViewById(R.id.textXSactDate);
        String strSACTDate = txtSACTDate.getText().toString();
        String artdate = "";

        String[] arrSACTDate = strSACTDate.split("-");
        if(arrSACTDate.length >= 3){
            // Turns the shown dd-MM-yyyy text into yyyy-MM-dd so it can be parsed with the same
            // pattern as the stored company date. With fewer than three parts artdate stays empty,
            // the parse throws, and the date is left as it is.
            artdate = arrSACTDate[2]+"-"+arrSACTDate[1]+"-"+arrSACTDate[0];

        }

        dbCompany dbCom = new dbCompany(this);
        Cursor cs_company = dbCom.getCompany();
        String date2 =  cs_company.getString(cs_company.getColumnIndex("s_company_cal_date"));
        // Only a stored date exactly 10 characters long, in yyyy-MM-dd form, is compared. Any
        // other length skips the check.
        if(date2.length()==10) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date3 = sdf.parse(date2);
                Date date4 = sdf.parse(artdate);
                // A chosen date earlier than the company's start date is replaced by the start
                // date, and a warning is shown.
                if(date3.getTime() > date4.getTime()){
                    txtSACTDate.setText(_Global.toInputDateFormat(date3,1,null));
                    Toast.makeText(this,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();

                }
            } catch (ParseException e) {

            }
        }

    }
    private void checkCompanyProfile(){
        dbCompany dbcp = new dbCompany(this);
        Cursor cvcp = dbcp.getCompany();
        int cropcp = 0;
        if(cvcp != null){
            cropcp = cvcp.getCount();
        }
        if (cvcp != null) cvcp.close();
        dbcp.close();
        // A company record exists, so nothing is asked.
        if(cropcp > 0){

        }else{
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = null;
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes opens the company profile screen, while No closes this activity
                            // because it needs a company record.
                            intent = new Intent(getApplicationContext(),Company2Activity.class);
                            BUYActivity.this.startActivity(intent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            BUYActivity.this.finish();
                            break;
                    }
                }
            };

            View view = BUYActivity.this.getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alert = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",view);
            alert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alert.setShowImage(false);
            alert.setTextFromDb();
            alert.setPositiveButton("Yes", onClickListener).setNegativeButton("No", onClickListener).show();
        }
    }

    public void OnclickSell(View view) {
        if(! _Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("SecondProduct","Product");

            // Request code 4 identifies the product picker result. The product page flags are set
            // after the launch.
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 1;
        }else{
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }
        // The static handler is replaced on every click, even in view-only mode, so a message
        // posted from another screen refreshes the items of this instance.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
    }

    public void OnclickSellList(View view){
        if(! _Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("SecondProduct","Product");
            // The extra "ListProduct" is the only difference from OnclickSell.
            intent.putExtra("ListProduct","ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 1;
        }else{
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View view) {

        if (!_Global.boolPageViewOnly) {
            Intent intentSupplier = new Intent(getApplicationContext(), CustomerMetro.class);
            intentSupplier.putExtra("SelectCustomer","SelectMetroBuy");
            intentSupplier.putExtra("SecondSupplier","Second");
            startActivity(intentSupplier);
            // This handler is only assigned when not in view-only mode. Before the first such
            // click it is null.
            mHandlerCustomerMetro = new Handler() {
                public void handleMessage(Message msg) {

                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }
    public void onClickDate(View view) {

        if (! _Global.boolPageViewOnly) {
            final TextView txtdate = (TextView)view;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            String datecontrol = strToday;
            _Global.ToDate1(datecontrol,null,null);

            // The picker opens on today's date, because mYear, mMonth and mDay are reset from the
            // current calendar each time. The values saved in onDateSet are overwritten on the
            // next open.
            DatePickerDialog dialog = new DatePickerDialog(BUYActivity.ctx,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                            Calendar cDate = Calendar.getInstance();
                            cDate.set(Calendar.YEAR, year);
                            cDate.set(Calendar.MONTH, monthOfYear);
                            cDate.set(Calendar.DATE, dayOfMonth);
                            String stInputDate = _Global.toInputDateFormat(cDate.getTime(), null, null);
                            TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
                            String stDbDate = _Global.toDbDateFormat(stInputDate, null, null);

                            // allowed range: 60 days back to 7 days ahead
                            Calendar cdate3 = Calendar.getInstance();
                            Calendar cdate4 = Calendar.getInstance();
                            cdate3.add(Calendar.DATE,-60);
                            cdate4.add(Calendar.DATE,7);
                            Date dateBefore7Day = cdate3.getTime();
                            Date dateEqualNext7day = cdate4.getTime();

                            String dateBefore7DayInDb = "";
                            String dateEqualNext7dayInDb ="";
                            // The boundaries are first formatted as dd-MM-yyyy and then converted
                            // to the database format, so they compare in the same form as
                            // stDbDate.
                            SimpleDateFormat dateFormatter2 = new SimpleDateFormat("dd-MM-yyyy");
                            dateBefore7DayInDb = dateFormatter2.format(dateBefore7Day);
                            dateEqualNext7dayInDb = dateFormatter2.format(dateEqualNext7day);
                            dateBefore7DayInDb = _Global.toDbDateFormat(dateBefore7DayInDb, null, null);
                            dateEqualNext7dayInDb = _Global.toDbDateFormat(dateEqualNext7dayInDb, null, null);

                            ValidateFuction vlf = new ValidateFuction(ctx);
                            // A date outside the window is not rejected. The field is set to the
                            // nearer boundary, formatted dd-MM-yyyy, and a warning toast is shown.
                            if(vlf.date1BeforDate2(dateBefore7DayInDb,stDbDate)) {
                                if(vlf.date1BeforDate2(stDbDate,dateEqualNext7dayInDb)) {
                                    txtdate.setText(stInputDate);
                                }else {
                                    txtdate.setText(dateFormatter2.format(dateEqualNext7day));
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                txtdate.setText(dateFormatter2.format(dateBefore7Day));
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }

                            // The picked values are stored even when the field was clamped to a
                            // boundary.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;

                        }


                    }, mYear, mMonth, mDay);
            dialog.show();
        }else{
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickCheckInclude(View v){
        CheckBox chkVAT = (CheckBox)findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView)findViewById(R.id.txtNameVat);
        if(! _Global.boolPageViewOnly) {
            if (chkVAT.isChecked()) {
                boolInclude = true;
                txtVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                // Unchecking clears the VAT label text and recalculates the items.
                boolInclude = false;
                txtVat.setText("");
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
            // In view-only mode the checkbox is disabled after the first tap, and the VAT mode is
            // left unchanged.
            chkVAT.setEnabled(false);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout llCUACC = (RelativeLayout)findViewById(R.id.relaCUACCreceiver);
        TextView textCUAccLabel = (TextView)findViewById(R.id.textCUACCLabel);
        // Widths are only known after layout, so the receiver block width is taken when the window
        // gains focus rather than in onCreate.
        intCUACC_ReceiverBlockWidth = llCUACC.getWidth()-textCUAccLabel.getWidth();
    }
    // Flows the receiver entries into rows that fit the list width
    protected void RedrawLayout(){

        RelativeLayout layCUACCList = (RelativeLayout)findViewById(R.id.llCUACCList1);
        int width = layCUACCList.getMeasuredWidth();
        int padding = layCUACCList.getPaddingLeft() + layCUACCList.getPaddingRight();
        int w=width-padding;
        int childCount = layCUACCList.getChildCount();
        int linewidth=0;
        View childView;
        TextView viewOfSpace2;
        TextView viewOfSpace;


        // The list must hold more than the edit box. The last child is the edit text, the one
        // before it is the spacer text, and the rest are receiver entries.
        if(childCount>1) {
            viewOfSpace2 = null;
            viewOfSpace = (TextView)layCUACCList.getChildAt(0);
            for (int i = 0; i < layCUACCList.getChildCount(); ++i) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                childView = layCUACCList.getChildAt(i);
                // measure(0, 0) measures each child unconstrained, so the widths are the natural
                // text widths used to fill rows.
                childView.measure(0, 0);

                if(i ==0) {
                    linewidth += childView.getMeasuredWidth();
                }else{
                    lp.addRule(RelativeLayout.END_OF,layCUACCList.getChildAt(i-1).getId());
                    // When adding this child would pass the usable width w (measured width minus
                    // left and right padding), it starts a new row. The first view of the previous
                    // row becomes the anchor that the new row is placed below.
                    if(linewidth + childView.getMeasuredWidth()>w){
                        boolJustNewLine = true;
                        TextView viewOfNewLine;
                        if (i == layCUACCList.getChildCount() - 1) {
                            viewOfNewLine = (EditText) layCUACCList.getChildAt(i);
                        } else {
                            viewOfNewLine = (TextView) layCUACCList.getChildAt(i);
                        }
                        lp.removeRule(RelativeLayout.END_OF);
                        // viewOfSpace holds the first view of the current row, and viewOfSpace2
                        // the first view of the row above. Children after the first row get BELOW
                        // that anchor in addition to END_OF the previous child.
                        viewOfSpace2 = viewOfSpace;
                        viewOfSpace = viewOfNewLine;
                        linewidth = 0;
                        // The running width restarts with the child that opened the row. For
                        // example, w = 300 with children 120, 120, 100 wraps at the third, and the
                        // row width becomes 100.
                        linewidth += childView.getMeasuredWidth();
                    }else{
                        boolJustNewLine = false;
                        linewidth += childView.getMeasuredWidth();
                    }
                    if(viewOfSpace2 != null) {

                        lp.addRule(RelativeLayout.BELOW, viewOfSpace2.getId());
                    }
                }
                childView.setLayoutParams(lp);
            }
            // The second-last child is the spacer. It is made visible after any relayout with at
            // least two children.
            TextView txtCUACCSpace = (TextView)layCUACCList.getChildAt(layCUACCList.getChildCount() - 2);
            txtCUACCSpace.setVisibility(View.VISIBLE);
        }
        // The width of the last row is kept for setEditTextPosition to decide whether the edit box
        // still fits on that row.
        intReceiverListTotalWidth = linewidth;
    }

    protected void setEditTextPosition(){
        // boolJustNewLine is set by RedrawLayout when the last child wrapped. The edit box was
        // then already placed on its own row.
        if(! boolJustNewLine) {// If new line is added by itself no need to set its position
            RelativeLayout layCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int width = layCUACCList.getMeasuredWidth();
            int padding = layCUACCList.getPaddingLeft() + layCUACCList.getPaddingRight();
            int w = width - padding;
            if (layCUACCList.getChildCount() > 1) {
                TextView viewOfSpace = (TextView) layCUACCList.getChildAt(layCUACCList.getChildCount() - 2);
                EditText curEdt = (EditText) layCUACCList.getChildAt(layCUACCList.getChildCount() - 1);
                curEdt.measure(0, 0);
                int curEdtWidth = curEdt.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (intReceiverListTotalWidth + curEdtWidth > w) {
                    layoutParams.addRule(RelativeLayout.BELOW, viewOfSpace.getId());

                } else {
                    layoutParams.addRule(RelativeLayout.END_OF, viewOfSpace.getId());
                    // When the edit box stays on the spacer's row, the spacer's top is copied as
                    // margin so both line up vertically.
                    layoutParams.topMargin = viewOfSpace.getTop();
                }
                curEdt.setLayoutParams(layoutParams);
            }
        }
    }
    private void add1RecAddress(final String data){
        final RelativeLayout layCUACCList = (RelativeLayout)findViewById(R.id.llCUACCList1);
        final TextView textCUACCReceiver = new TextView(this);
        LinearLayout.LayoutParams	params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(6, 0, 0, 0);
        textCUACCReceiver.setLayoutParams(params);
        textCUACCReceiver.setVisibility(TextView.GONE);
        // The id comes from the current time cast to int, so that RelativeLayout rules (END_OF,
        // BELOW) in RedrawLayout can refer to this view.
        textCUACCReceiver.setId((int) System.currentTimeMillis());
        textCUACCReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing an entry decrements the count so that the next insert index stays in
                // front of the spacer and the edit box.
                intCUACCCount1--;
                RelativeLayout vg = (RelativeLayout) v.getParent();
                vg.removeView(v);
                layCUACCList.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        textCUACCReceiver.setText(data.trim());
        textCUACCReceiver.setBackground(getResources().getDrawable((R.drawable.csg_enabled_input_border)));
        // Entries are inserted at index intCUACCCount1, which keeps every receiver entry before
        // the spacer and edit text that RedrawLayout expects at the end.
        layCUACCList.addView(textCUACCReceiver, intCUACCCount1++);
        // Relayout is posted so that it runs after the new view is attached and measurable.
        layCUACCList.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        // The edit box is reset to a single space after an entry is added.
        edtCUACC1.setText(" ");
    }

    public void paste(final View view,final boolean boolTextView) {
        // Before Honeycomb only the older text clipboard exists. From Honeycomb on, the primary
        // clip's first item is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (boolTextView) {
                    ((TextView) view).setText(clipboard.getText());
                } else {
                    EditText et = (EditText)view;
                    // For an EditText the clipboard text is inserted at the cursor rather than
                    // replacing the content.
                    int start = et.getSelectionStart();
                    et.getText().insert(start, clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An absent or empty clip pastes nothing.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if(item.getText() != null){
                if (boolTextView) {
                    ((TextView) view).setText(item.getText());
                } else {
                    EditText et = (EditText)view;
                    int start = et.getSelectionStart();
                    et.getText().insert(start, item.getText());
                }
            }
        }
    }

	private void SignIn() {
		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
	}

	private void SignUp()
	{Intent intent = new Intent(this, SignUpActivity.class);
		startActivity(intent);
	}
    private void SignOut()
    {
        CsgProviderHelper CsgFn = new CsgProviderHelper();
        CsgFn.SignOut(this);

        Intent intent2 = new Intent(this, MainActivity.class);
        startActivity(intent2);
    }

	private void About()
	{Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void InstallZXingFromPlayStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int iItemId = item.getItemId();
		if (iItemId == R.id.action_settings) {
			return true;
		}

		if (iItemId == android.R.id.home) {
			onBackPressed();
			return true;
		}

		if (iItemId == R.id.action_about) {
			About();
			return true;
		}

		// Saving needs an editable page, automatic time switched off, valid input, and a document
		// date that passes the date1BeforDate2 check against the system start date. Each failed
		// check returns true, so the menu event is consumed without saving.
		if (iItemId == R.id.action_done) {
			if (!_Global.boolPageViewOnly) {

				// automatic time must be off
				Boolean boolAllow = ValidateAutomaticTime.checkAutomaticTimeOnly(this);
				if (!boolAllow) return true;


				boolAllow = this.ValidateInput();
				if (!boolAllow) {
					return true;
				}

				// check date
				dbCompany dbc_ = new dbCompany(this);
				String sDateStartSystem = dbc_.getStartDateSystem();
				dbc_.close();
				TextView myTempTextViewFocusDate = (TextView) findViewById(R.id.textXSactDate);
				String sDate_Focus = _Global.toDbDateFormat(myTempTextViewFocusDate.getText().toString(), null, null);
				ValidateFuction validate_check = new ValidateFuction(this);
				Boolean check_bolean = validate_check.date1BeforDate2(sDateStartSystem, sDate_Focus);
				if (check_bolean) {
					SaveTransactionWithTip();
					showButtonOK(true);
				} else
					warrningDate();

			} else {
					Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		if (iItemId == R.id.action_clear) {
			if (!_Global.boolPageViewOnly) {
				ClearAllItemWithTip();
			} else {
					Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
			return true;
		}


		if (iItemId == R.id.action_helptip) {

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses the static ctx, so ctx must be set before this dialog's buttons are
					// pressed.
					dbCookie dbk_ = new dbCookie(ctx);
					// Positive stores help tip 0 and negative stores 1, both in the database for
					// the current user and in _Global. setupHelpTip then reapplies the choice.
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							dbk_.setHelpTip(_Global.getUserEmail(), 0);
							_Global.setHelpTip(0);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							dbk_.setHelpTip(_Global.getUserEmail(), 1);
							_Global.setHelpTip(1);
							break;
					}
					setupHelpTip();
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
					.setPositiveButton("เตือน", dialogClickListener)
					.setNegativeButton("ไม่เตือน", dialogClickListener).show();
					return true;
		}



		if (iItemId == R.id.action_sign_in) {
			SignIn();
			return true;
		}
        if (iItemId == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        if (iItemId == R.id.action_sign_out) {
            SignOut();
            return true;
        }
		// Print uses the internal number from the item view and the book and gid from the head
		// row. Nothing is printed when either cursor is empty. Unlike the other branches, this one
		// falls through to the superclass call.
		if (iItemId == R.id.action_print) {


            dbBUYTemp dbs = new dbBUYTemp(this);
            Cursor cursorDataItems = dbs.getPOSItemsView();
            int iTempRow = cursorDataItems.getCount();
            if (iTempRow > 0) {
                Integer columnIndex = cursorDataItems.getColumnIndex("s_buy_item_head_internal_number");
                String sInternal = cursorDataItems.getString(columnIndex);

                // get book from head
                Cursor cursorHead = dbs.getPOSHead();
                if (cursorHead.getCount() > 0) {
                    columnIndex = cursorHead.getColumnIndex("s_book");
                    String sBook = cursorHead.getString(columnIndex);
                    columnIndex = cursorHead.getColumnIndex("s_gid");
                    String sGID = cursorHead.getString(columnIndex);
					RequestDocumentCloudPrint do_ = new RequestDocumentCloudPrint();
					do_.DownloadPdf(this, sInternal, "BRM", sBook, sGID, "pdf");
                }
            }
			// ----------------------------------------------------------------
		} else if (iItemId==R.id.action_lock){
            SwitchEncrypt();
            return true;
		}else if (iItemId==R.id.action_cancel && _Global.boolPageViewOnly) {

            dbBUYTemp dbs = new dbBUYTemp(this);
            dbBUY dbPos = new dbBUY(this);
            Integer columnIndex;

            Cursor CursorHead = dbs.getPOSHead();
            // With no head row, the document is taken to be still uploading and a notice is shown
            // in place of the cancel dialog.
            if (CursorHead.getCount() > 0) { // check this pos need to cancel or close
                CursorHead.moveToFirst();
                columnIndex = CursorHead.getColumnIndex("s_buy_head_inumber");
                String sIntNumber = CursorHead.getString(columnIndex);
                columnIndex = CursorHead.getColumnIndex("s_req_cancel");
                String sACancel = CursorHead.getString(columnIndex);
                columnIndex = CursorHead.getColumnIndex("s_req_closed");
                String sAClose = CursorHead.getString(columnIndex);
                columnIndex = CursorHead.getColumnIndex("s_ref_by_list");
                String sRefList = CursorHead.getString(columnIndex);

                columnIndex = CursorHead.getColumnIndex("s_addchgdelcancel");
                String sACDC = CursorHead.getString(columnIndex);
                // A null reference list or action is treated as empty so the equality and isEmpty
                // checks below cannot throw.
                if (sRefList == null) sRefList = "";
                if (sACDC == null) sACDC = "";

                String sInfo = "";
                columnIndex = CursorHead.getColumnIndex("s_gid");
                String sGID = CursorHead.getString(columnIndex);
                sInfo = dbPos.getPosByGID(sGID);
                CursorHead.close(); // always close Cursor
                if (sInfo == null) sInfo = "";

                // Only a document whose status from getPosByGID is "50" offers cancel or close.
                // Any other status shows nothing.
                if (sInfo.equalsIgnoreCase("50")) {    // only a document with status 50 can be cancelled or closed


                    String strMessage;
                    String strYes = ctx.getString(android.R.string.yes);

                    // The three cases, in order: already closed or cancelled gives a message only;
                    // referenced by other documents gives close instead of cancel; otherwise it is
                    // a plain cancel.
                    if (sACDC.equalsIgnoreCase("close") == true | sACDC.equalsIgnoreCase("cancel") == true) {
                        strMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                    } else if (!sRefList.isEmpty()) {
                        strMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                        strYes = "ปิด";
                    } else {
                        strMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                    }

                    LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = li.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog altd = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);

                    altd.setsDetail1(strMessage);
                    altd.setShowImage(false);
                    altd.setTextFromDb();
                    // Final copies are needed because the anonymous listener reads these values.
                    final String finalSACDC = sACDC;
                    final String finalSIntNumber = sIntNumber;
                    final String finalSRefList = sRefList;
                    altd.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Confirming on an already closed or cancelled document changes
                            // nothing and the activity stays open.
                            if (finalSACDC.equalsIgnoreCase("close") == true
                                    | finalSACDC.equalsIgnoreCase("cancel") == true) {
                                // do nothing
                            } else {
                                String sTemp = "close";
                                dbBUY dbPos = new dbBUY(ctx);
                                if (!finalSRefList.isEmpty()) {
                                    dbPos.ClosePos(finalSIntNumber);
                                } else {
                                    dbPos.CancelPos(finalSIntNumber);
                                    sTemp = "cancel";
                                }
                                // The caller receives "close" or "cancel" under the "status" extra
                                // with RESULT_OK, and this screen finishes.
                                Intent resultIntent = getIntent();
                                resultIntent.putExtra("status", sTemp);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }
                        }
                    });

                    altd.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    altd.show();
                }
            } else {
                String strMessage = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                String strYes = ctx.getString(android.R.string.yes);

                LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.alert_dialog_warning, null);

                AlertWarningDialog altd = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);

                altd.setsDetail1(strMessage);
                altd.setShowImage(false);
                altd.setTextFromDb();
                altd.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                altd.show();
            }
        }// end read only
        return super.onOptionsItemSelected(item);
	}

    /**
     * Reads the stream line by line and ends each line with "\n", so the result always ends in a
     * newline unless the stream is empty. A "\r\n" ending comes back as "\n".
     */
    public static String convertStreamToString(InputStream is)
            throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
    /**
     * The stream is left open if reading throws, because close is skipped on an exception.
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
	 * The temporary view is reset after the default back handling, which may have already begun
	 * finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dbBUYTemp dbReset = new dbBUYTemp(this);
		dbReset.resetView();
	}

	public void ClickCustomerLookup(View view) {

		Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
	}

	// region ****** Global ******
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	// endregion

	// region ****** Big Change ******
	public void onClickBigChangeAmt(View view) {
		if (dReceivedAmt == 0) {
			if (iMemRowCount > 0) {
			}
		} else {
			clearChangeAmt();
			dReceivedCashAmt = 0;
			clearEditCash();
			showBigChange();
			showButtonOK(true);
		}
	}

	public void clearChangeAmt() {
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;
		dReceivedAmt = 0.0;
	}

	/**
	 * Clears the typed cash only when the field holds text. An empty field leaves dReceivedAmt as
	 * it is.
	 */
	private void clearEditCash()
	{
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		if (!editMoney.getText().toString().isEmpty()) {
			editMoney.setText("");
			dReceivedAmt = 0.0;
		}
	}

	private void calBank()
	{
		// Rebuilds the received amount from the note counters, so the += in each note key is
		// replaced by this total. Two 1000 presses and one 20 give 2*1000 + 20 = 2020.
		dReceivedAmt = (iReceived1000 * 1000) + (iReceived500 * 500) + (iReceived100 * 100) + (iReceived50 * 50) + (iReceived20 * 20);
		dReceivedCashAmt = dReceivedAmt;
	}

	/**
	 * Each note key works only when the page is editable. It adds one note, refreshes the change
	 * and total, and hides the OK button until the entry is saved again.
	 */
	public void onClick1000(View view) {
		if (!_Global.boolPageViewOnly) {
			iReceived1000++;
			dReceivedAmt += 1000;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick500(View view) {
		if (!_Global.boolPageViewOnly) {
			iReceived500++;
			dReceivedAmt += 500;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick100(View view) {
		if (!_Global.boolPageViewOnly) {
			iReceived100++;
			dReceivedAmt += 100;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick50(View view) {
		if (!_Global.boolPageViewOnly) {
			iReceived50++;
			dReceivedAmt += 50;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClick20(View view) {
		if (!_Global.boolPageViewOnly) {
			iReceived20++;
			dReceivedAmt += 20;
			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Recomputes received amount and change from the stored cash and credit amounts; calBank keeps
     * the note-key total as the cash amount. With cash and
     * credit both checked, credit covers whatever cash leaves unpaid. For example, total 750 and
     * cash 500 give credit 250 and change 0. Cash of 1000 gives credit 0 and change 250.
     */
    public void showBigChange() {

        // The first change figure is taken against dTotalDiffDeposit. The cash-and-credit branch
        // below replaces it with one taken against dTotalPaidAmt.
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        CheckBox cbRadio = (CheckBox) findViewById(R.id.radioCash);
        CheckBox cbRadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        boolean isCash = cbRadio.isChecked();
        boolean isCredit = cbRadioCredit.isChecked();
        String sTemp = "";
        EditText eMoney_Credit = (EditText)findViewById(R.id.editMoneyCredit);


        if (isCash && isCredit) {
            if(dReceivedCashAmt <= dTotalPaidAmt)
                dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;
            else if(dReceivedCashAmt > dTotalPaidAmt)
                    dReceivedCreditAmt = 0;

            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalPaidAmt;

            CsgProviderHelper prvFn = new CsgProviderHelper();
            sTemp = prvFn.Format(1, dReceivedCreditAmt);
            eMoney_Credit.setText(sTemp);
        } else if (isCredit && dChangeAmt > 0) {
            dReceivedCreditAmt = dTotalPaidAmt;
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = 0.0;

            CsgProviderHelper prvFn = new CsgProviderHelper();
            sTemp = prvFn.Format(1, dReceivedCreditAmt);
            eMoney_Credit.setText(sTemp);
        }

        TextView textBigChageAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        // Zero or negative change (an underpaid bill) is always shown as "0.00", never as a
        // negative figure.
        if (dChangeAmt > 0) {
            CsgProviderHelper prvFn = new CsgProviderHelper();
            sTemp = prvFn.Format(1, dChangeAmt);
            textBigChageAmt.setText(sTemp);
        } else {
            textBigChageAmt.setText("0.00");
        }
    }
	// endregion

	public void ClickProductLookup(View view) {

		Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
	}

	public void ClickPaymentLookup(View view) {
		Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
	}

	// ---------------------------------- SCAN -------------------------------
	public void onClickScanProdBarcode(View view) {
		if (!_Global.boolPageViewOnly) {
			ScanProdBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * iSCAN 2 marks a product scan. ScanCustomerBarcode uses 3, so the scan result can be told
	 * apart by this static value.
	 */
	public void ScanProdBarcode()
	{
		iSCAN = 2;
		BarcodeLibZxing.onScan(this, iSCAN, false);
	}
	// -------------------------------------------------------------------
	public void onClickTotal(View view)
	{
		ImageView imgTotal = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

		// Either hidden state expands the panel.
		if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {

			rlTotal.setVisibility(View.VISIBLE);
			imgTotal.setImageResource(R.drawable.reduce);

		} else {

			rlTotal.setVisibility(View.GONE);
			imgTotal.setImageResource(R.drawable.expand);
		}

		rlTotal.requestLayout();
	}

	public void onClickMemberDetails(View view)
	{
		if (!_Global.boolPageViewOnly) {
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}


	public void onClickMemberDetailsQR(View view) {
		if (!_Global.boolPageViewOnly) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickScanCustomerBarcode(View view) {
		if (!_Global.boolPageViewOnly) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanCustomerBarcode()
	{
		iSCAN = 3;
		BarcodeLibZxing.onScan(this, iSCAN, false);
	}
    double dVATAmt = 0,dDiscountNumber = 0,dDiscountPercent = 0;

    /**
     * In editable mode, opens the customer dialog pre-filled with the values shown now. The static
     * handler lets the dialog trigger a header reload by sending any message once it has saved. In
     * view-only mode it only shows a toast.
     */
    public void onClickCustomerDetails(View v) {
        if (_Global.boolPageViewOnly == false) {
            // Replaced on every open, so only the handler from the most recent dialog reloads the
            // header.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
            TextView edtCusTel = findViewById(R.id.textMemBarcode);
            TextView edtCusBarcode = findViewById(R.id.textCusCode);
            TextView edtCusTaxId = findViewById(R.id.textCusTaxID);
            TextView edtCusName = findViewById(R.id.textCusName);
            TextView edtCusBranch = findViewById(R.id.textCusBranch);
            TextView edtCusBranchName = findViewById(R.id.textCusBranchName);
            TextView edtCusContact = findViewById(R.id.textCusContactID);

            String strCusTel = edtCusTel.getText().toString().trim();
            String strCusBarcode = edtCusBarcode.getText().toString().trim();
            String strCusTaxId = edtCusTaxId.getText().toString().trim();
            String strCusName = edtCusName.getText().toString().trim();
            String strCusBranch = edtCusBranch.getText().toString().trim();
            String strCusBranchName = edtCusBranchName.getText().toString().trim();
            String strCusContact = edtCusContact.getText().toString().trim();
            Bundle mExtra = new Bundle();
            mExtra.putString("mem_barcode", strCusTel);
            mExtra.putString("cus_barcode", strCusBarcode);
            mExtra.putString("cus_name", strCusName);
            mExtra.putString("cus_tax_id", strCusTaxId);
            mExtra.putString("cus_branch", strCusBranch);
            mExtra.putString("cus_branch_name", strCusBranchName);
            mExtra.putString("cus_contact_id", strCusContact);
            getCustomerDetailsDialog(mExtra);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out the next document number and shows it with the date, ref type and book. dfRunning
     * must be set before this runs, because it formats the number.
     */
    private void ResetXSactRunning() {
        boolean bUseBuyRunning = false;
        int intRef = -1, intXpmRunning = -1, intBuyRunning = -1, intOverRunning = 0;
        String sBook, sCon, sHardware = "", sRunningPrefix;
        dbCookie dbc = new dbCookie(this);

        // Sets the decimal digits and amount format used by later Format calls on this screen.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("BUY");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);
        dbBUY dbb = new dbBUY(BUYActivity.this);

        //Hardware
        sHardware = _Global.getHardwareNumber();
        // A hardware number of "--" is shown as "1", so the displayed suffix always ends in a
        // digit.
        if (sHardware.equalsIgnoreCase("--")) {
            sHardware = "1";
        }
        int intBuyFirstRunning = 1;
        // The lookup key is built from the BUY ref type, the book, "/" and a first running of 1.
        sRunningPrefix = strMobilePosRefType + strXSactBook + "/" + intBuyFirstRunning;
        intRef = dbb.getXsactRunning(sRunningPrefix, strXSactBook, strXSactSuffix);

        //get from Docrunning SharedPref
        SharedPreferences spDocPrefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
        intXpmRunning = spDocPrefs.getInt("XPMRuning", -1);
        intBuyRunning = spDocPrefs.getInt("BuyRuning", -1);
        bUseBuyRunning = spDocPrefs.getBoolean("UseBuyRuning", false);

        // If either running number is missing from the saved prefs, ask the server for the last
        // document numbers. When that request completes, this method runs again, so nothing below
        // the request is final on this pass.
        if (intXpmRunning == -1 || intBuyRunning == -1) {
            sRunningPrefix = strXSactSuffix + sHardware;
            sBook = dbc.getMobileRefType("POS");
            strXSactBook = dbc.getXSactBook(sBook);
            sCon = "";
            // Builds a comma-joined filter with one entry per ref type, each made as ref type +
            // POS book + "/" + suffix. For example, two types give "AB1/S,CD1/S".
            for (int i = 0, ii = _gb.sRefTypes.length; i < ii; i++) {
                String sBookFilter = _gb.sRefTypes[i];
                sBookFilter += dbc.getXSactBook(sBook);
                sBookFilter += "/";
                sBookFilter += strXSactSuffix;
                if (i == 0) {
                    sCon = sBookFilter;
                } else {
                    sCon += "," + sBookFilter;
                }
            }
            requestData(sCon, sRunningPrefix);
        } else {
            // Unless the buy running is used as it is, the number becomes at least one more than
            // the saved buy running. For example, a saved 120 and a local 90 give 121, and a local
            // 130 stays 130.
            if (!bUseBuyRunning) {
                //Add 1 to OverRunning
                intOverRunning = intBuyRunning + 1;
                if (intRef <= intOverRunning) {
                    intRef = intOverRunning;
                }

            }
        }
        // Any value from 0 to 99999 jumps to 100001, so shown numbers never drop below six digits.
        // For example, 42 becomes 100001 and 100005 stays 100005. -1, from no match, is left as it
        // is.
        if (intRef >= 0 && intRef < 100000) {
            //Reset to 100001
            intRef = 100001;
        }
        String xsactSuffixHardware = strXSactSuffix + sHardware;
        // The shown running is the formatted number, a dash, the suffix and the hardware number.
        String sDis = dfRunning.format(intRef) + "-" + xsactSuffixHardware;
        TextView edtXSactDate = findViewById(R.id.textXSactDate);
        edtXSactDate.setText(strToday);
        TextView edtRefType = findViewById(R.id.textRefType);
        TextView edtXSactBook = findViewById(R.id.textXSactBook);
        TextView edtXSactRunning = findViewById(R.id.textXSactRunning);
        TextView edtXSactSuffix = findViewById(R.id.textXSactSuffix);
        edtRefType.setText(strMobilePosRefType);

        edtXSactBook.setText(strXSactBook);

        edtXSactRunning.setText(sDis);

    }

    /**
     * Asks the server for the last document number for the given prefixes, with a wait message and
     * a time of 15. The result is checked on the main looper: every 300 ms until it completes or
     * fails.
     */
    public void requestData(String sRefBook, String sFunction) {

        JSONObject jDataPara = new JSONObject();
        try {
            jDataPara.put("s_cuacc", _Global.getUserEmail());
            jDataPara.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException ignored) {
        }
          String sDataPara = jDataPara.toString();
        Bundle extra = new Bundle();
        extra.putString("s_prefix", sRefBook);
        extra.putString("s_company", _Global.getCompanyCode());
        extra.putString("xsact_suffix", sFunction);
        extra.putString("s_function", "s_get_last_doc_number_v2");
        extra.putString("s_get_last_doc_number", sDataPara);
        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // The first comment says the call comes from the current screen so that it can receive
        // what is broadcast back. The second and third comments mark the message text and the
        // time.
        rr.DownloadingContinue(this/*เรียกจากหน้าที่อยู่ เพื่อรับสิ่งที่ Broadcast field*/
                , extra
                , "รอค้นเลขที่เอกสาร"/*Msg ข้อความ*/
                , 15/*Time เวลา*/);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On success the result is stored as the running numbers, then the number is
                // worked out again from the stored values.
                if (rr.isComplete) {
                      JSONObject jTmpResult = rr.jResult;
                    rr.setRunning(jTmpResult,getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                     // On an error the activity closes only when the request says to close.
                     // Otherwise polling stops and the screen stays open.
                     if (rr.isClose()) {
                         finish();
                    }
                }
                else {
                    // Repeat this the same runnable code block again another 300 ms
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Shows the saved payment. In edit mode it comes from getPosPayment, and in view-only mode
     * from getPosPaymentView, which also fills the received amount. With no payment row, the
     * payment zone is hidden.
     */
    private void RefreshPayment() {
        dbBUYTemp dbBuyTemp = new dbBUYTemp(this);
        if (_Global.boolPageViewOnly == false) {
            Cursor dt = dbBuyTemp.getPosPayment();
            TextView texPayType = findViewById(R.id.payType);
            TextView texOtp = findViewById(R.id.txtcredit), texPromtpay = findViewById(R.id.Detailpay);
            TextView texOtpPaot = findViewById(R.id.txtotp), texPromtpayAot = findViewById(R.id.Detailpay2);
            EditText edtMoney = findViewById(R.id.editMoney);
            if (dt.getCount() > 0) {
                dt.moveToFirst();
                LinearLayout linPayMent = findViewById(R.id.reczonePayment);
                RelativeLayout relBank = findViewById(R.id.rlbank);
                linPayMent.setVisibility(View.VISIBLE);
                String strRecPayType, strRecPayCredit, strRecPayId, strRecPayOtp_promptpay;
                strRecPayType = dt.getString(dt.getColumnIndex("s_buy_head_payment_type"));
                strRecPayCredit = dt.getString(dt.getColumnIndex("buy_head_credit_card"));
                strRecPayId = dt.getString(dt.getColumnIndex("s_buy_head_id_card"));
                strRecPayOtp_promptpay = dt.getString(dt.getColumnIndex("s_buy_head_otp_promptpay"));
                // Null columns become empty strings, so the switch and setText calls below get a
                // value.
                if (strRecPayType == null) {
                    strRecPayType = "";
                }
                if (strRecPayCredit == null) {
                    strRecPayCredit = "";
                }
                if (strRecPayId == null) {
                    strRecPayId = "";
                }
                if (strRecPayOtp_promptpay == null) {
                    strRecPayOtp_promptpay = "";
                }

                // A stored empty payment type is shown and handled as "Cash".
                if (strRecPayType.isEmpty()) {
                    strRecPayType = "Cash";
                }
                texPayType.setText(strRecPayType);
                // Credit card shows the card field. PromptPay shows the ID and OTP fields. Every
                // other type, including Cash, shows the money input instead. The bank row is
                // hidden in all cases.
                switch (strRecPayType) {
                    case ("CreditCard"):
                        texOtp.setVisibility(View.GONE);
                        texOtpPaot.setVisibility(View.GONE);
                        texPromtpay.setText(strRecPayCredit);
                        texPromtpayAot.setVisibility(View.GONE);
                        relBank.setVisibility(View.GONE);
                        edtMoney.setVisibility(View.GONE);
                        break;
                    case ("PromptPay"):
                        texOtp.setVisibility(View.VISIBLE);
                        texOtpPaot.setVisibility(View.VISIBLE);
                        texOtp.setText("ID:");
                        texOtpPaot.setText("OTP:");
                        texPromtpay.setText(strRecPayId);
                        texPromtpayAot.setText(strRecPayOtp_promptpay);
                        texPromtpayAot.setVisibility(View.VISIBLE);
                        relBank.setVisibility(View.GONE);
                        edtMoney.setVisibility(View.GONE);
                        break;
                    default:
                        texOtp.setVisibility(View.GONE);
                        texOtpPaot.setVisibility(View.GONE);
                        texPromtpay.setText("");
                        texPromtpayAot.setText("");
                        relBank.setVisibility(View.GONE);
                        edtMoney.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout linPayMent = findViewById(R.id.reczonePayment);
                linPayMent.setVisibility(View.GONE);
            }
        } else {
            Cursor dt = dbBuyTemp.getPosPaymentView();
            if (dt.getCount() > 0) {
                dt.moveToFirst();
                LinearLayout linPayMent = findViewById(R.id.reczonePayment);
                RelativeLayout relBank = findViewById(R.id.rlbank);
                linPayMent.setVisibility(View.VISIBLE);
                TextView texPayType = findViewById(R.id.payType);
                TextView texOtp = findViewById(R.id.txtcredit), texPromtpay = findViewById(R.id.Detailpay);
                TextView texOtpPaot = findViewById(R.id.txtotp), texPromtpayAot = findViewById(R.id.Detailpay2);
                EditText edtMoney = findViewById(R.id.editMoney);
                String strRecPayType, strRecPayCredit, strRecPayId, strRecPayOtp_promptpay;
                strRecPayType = dt.getString(dt.getColumnIndex("s_buy_head_payment_type"));
                strRecPayCredit = dt.getString(dt.getColumnIndex("buy_head_credit_card"));
                strRecPayId = dt.getString(dt.getColumnIndex("s_buy_head_id_card"));
                strRecPayOtp_promptpay = dt.getString(dt.getColumnIndex("s_buy_head_otp_promptpay"));
                // Only the view-only path loads the received amount into the money field.
                dReceivedAmt = dt.getDouble(dt.getColumnIndex("s_buy_head_payment"));
                CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                edtMoney.setText(csgProviderHelper.Format(1, dReceivedAmt));
                texPayType.setText(strRecPayType);
                switch (strRecPayType) {
                    case ("CreditCard"):
                        texOtp.setVisibility(View.GONE);
                        texOtpPaot.setVisibility(View.GONE);
                        texPromtpay.setText(strRecPayCredit);
                        texPromtpayAot.setVisibility(View.GONE);
                        edtMoney.setVisibility(View.GONE);
                        relBank.setVisibility(View.GONE);
                        break;
                    case ("PromptPay"):
                        texOtp.setVisibility(View.VISIBLE);
                        texOtpPaot.setVisibility(View.VISIBLE);
                        texOtp.setText("ID:");
                        texOtpPaot.setText("OTP:");
                        texPromtpay.setText(strRecPayId);
                        texPromtpayAot.setText(strRecPayOtp_promptpay);
                        texPromtpayAot.setVisibility(View.VISIBLE);
                        edtMoney.setVisibility(View.GONE);
                        relBank.setVisibility(View.GONE);
                        break;
                    default:
                        texPayType.setVisibility(View.VISIBLE);
                        texOtp.setVisibility(View.GONE);
                        texOtpPaot.setVisibility(View.GONE);
                        texPromtpay.setText("");
                        texPromtpayAot.setText("");
                        edtMoney.setVisibility(View.VISIBLE);
                        relBank.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout linPayMent = findViewById(R.id.reczonePayment);
                linPayMent.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the customer fields, images, objective, discount, PO reference and withholding tax
     * from the first temp head row. It does nothing when there is no row. sCode is kept static, so
     * it holds the last loaded customer code for the whole class.
     */
    private void RefreshHeader() {
        dbBUYTemp dbBuyTemp = new dbBUYTemp(this);
        Cursor dt = dbBuyTemp.getPosHead();

        if ((dt.getCount() > 0)) {
            dt.moveToFirst();
            TextView tMemBarcode = findViewById(R.id.textMemBarcode);
            TextView tCuacc = findViewById(R.id.textCusCode);
            TextView tName = findViewById(R.id.textCusName);
            TextView tTaxID = findViewById(R.id.textCusTaxID);
            TextView tBranch = findViewById(R.id.textCusBranch);
            TextView tBranchName = findViewById(R.id.textCusBranchName);
            TextView tContactId = findViewById(R.id.textCusContactID);
            String strBarcode, strCusName, strTaxId, strBranch, strCusQrcode, strBranchName, strContactId;
            String strMainImg, strCusImg, strPayImg;
            strBarcode = dt.getString(dt.getColumnIndex("s_buy_head_member_barcode"));
            sCode = dt.getString(dt.getColumnIndex("s_buy_head_gperson_code"));
            strCusName = dt.getString(dt.getColumnIndex("s_buy_head_gperson_name"));
            strTaxId = dt.getString(dt.getColumnIndex("s_buy_head_gperson_taxid"));
            strBranch = dt.getString(dt.getColumnIndex("s_buy_head_gperson_branch"));
            strBranchName = dt.getString(dt.getColumnIndex("s_buy_head_gperson_branch_name"));
            strContactId = dt.getString(dt.getColumnIndex("s_contact_id"));
            TextView tCusQrcode = findViewById(R.id.textCusQrcode);
            strCusQrcode = dt.getString(dt.getColumnIndex("s_buy_head_gperson_qrcode"));

            tCusQrcode.setText(strCusQrcode);
            tCusQrcode.setVisibility(View.GONE);
            tName.setText(strCusName);
            tMemBarcode.setText(strBarcode);
            tCuacc.setText(sCode);
            tCuacc.setVisibility(View.GONE);
            tTaxID.setText(strTaxId);
            tTaxID.setVisibility(View.GONE);
            tBranch.setText(strBranch);
            tBranch.setVisibility(View.GONE);
            tBranchName.setText(strBranchName);
            tBranchName.setVisibility(View.GONE);
            tContactId.setText(strContactId);
            tContactId.setVisibility(View.GONE);
            strMainImg = dt.getString(dt.getColumnIndex("pos_head_main_image_data"));
            strCusImg = dt.getString(dt.getColumnIndex("pos_head_customer_image_data"));
            strPayImg = dt.getString(dt.getColumnIndex("pos_head_transfer_image_data"));
            // Index 0 is the main image, 1 the customer image and 2 the transfer image. The image
            // list must already hold maxImage slots.
            setImgBillFromData(strMainImg, 0);
            setImgBillFromData(strCusImg, 1);
            setImgBillFromData(strPayImg, 2);
            String strJson = dt.getString(dt.getColumnIndex("s_objective"));
            if (strJson == null) {
                strJson = "";
            }
            // sSelectTypeFor changes only when s_objective holds JSON with an "op" key. Otherwise
            // the earlier value stays. The spinner is set up after this so that it can use the
            // value.
            if (!strJson.isEmpty()) {
                JSONObject jDataPara;
                try {
                    jDataPara = new JSONObject(strJson);
                    sSelectTypeFor = jDataPara.getString("op");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            SetupSpeiner();
            dDiscountPercent = dt.getDouble(dt.getColumnIndex("s_buy_head_discount_percent"));
            dDiscountNumber = dt.getDouble(dt.getColumnIndex("s_buy_head_discount_number"));
            EditText edtDisNumber = findViewById(R.id.edtNumber);

            edtDisNumber.setText(CsgProviderHelper.Format(2, dDiscountNumber));
            String strInvSelect, strInvSelectGid;
            strInvSelect = dt.getString(dt.getColumnIndex("s_buy_head_po_ref_number"));
            strInvSelectGid = dt.getString(dt.getColumnIndex("s_buy_head_po_ref_gid"));

            if (strInvSelectGid == null) {
                strInvSelectGid = "";
            }
            if (strInvSelect == null) {
                strInvSelect = "";
            }
            // The loaded reference and its gid are kept as the baseline that setPORef compares
            // against.
            sInvSelect= strInvSelect;
            gidReferenceNew = strInvSelectGid;
            gidReferenceOld = strInvSelectGid;
            EditText edtPORef = findViewById(R.id.editInv);
            TextView textORGid = findViewById(R.id.txtInvGID);
            edtPORef.setText(strInvSelect);
            textORGid.setText(strInvSelectGid);
            dWhtNumber = dt.getDouble(dt.getColumnIndex("s_wht_amt"));
            dWhtPercent = dt.getDouble(dt.getColumnIndex("s_wht_rate"));
            checkWht();
        }
    }

    /**
     * The PO gid stays linked only while the text equals the loaded reference, ignoring case. Any
     * other text clears the gid, and typing the original back restores it.
     */
    private void setPORef() {
        EditText editInv = findViewById(R.id.editInv);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equalsIgnoreCase(sInvSelect)) {
                    gidReferenceNew = gidReferenceOld;
                } else {
                    gidReferenceNew = "";
                }
            }

        };
        editInv.addTextChangedListener(textWatcher);
    }

    /**
     * Loads an image by key from dbImage. The slot changes only when a stored value is found. The
     * database is closed either way.
     */
    private void setImgBill(String strIg, int index) {
        if (strIg != null) {
            if (!strIg.isEmpty()) {
                dbImage dbm = new dbImage(this);
                String str;
                str = dbm.getImage(strIg);
                if (str != null) {
                    // A bad Base64 string throws IllegalArgumentException here.
                    img.set(index, Base64.decode(str, Base64.DEFAULT));
                    boolChangeImg[index] = true;
                }
                dbm.close();
            }
        }
    }

    /**
     * Like setImgBill, but the string is already Base64 image data. Null or empty input leaves the
     * slot and its flag unchanged.
     */
    private void setImgBillFromData(String strIg, int index) {
        if (strIg != null) {
            if (!strIg.isEmpty()) {
                if (strIg != null) {
                    img.set(index, Base64.decode(strIg, Base64.DEFAULT));
                    boolChangeImg[index] = true;
                }
            }
        }
    }

    /**
     * Creates maxImage empty slots and false flags, but only when the list is empty. Calling it
     * again keeps the images that are already loaded.
     */
    private void setImageDefault() {
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Removes any fragment tagged "dialog" first, so only one customer dialog is shown. The back
     * stack entry lets Back close it.
     */
    private void getCustomerDetailsDialog(Bundle mExtra) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, mExtra);
        newFragment.show(ft, "dialog");
    }

    /**
     * Sends the picture to any app that handles the crop action. The result comes back with
     * request code 13.
     */
    private void CropImage(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if(!_Global.boolPageViewOnly) {
			RefreshHeader();
		}

		// parseActivityResult returns null for request codes that did not come from
		// IntentIntegrator. That is why the later else-if chains on requestCode are only reached
		// for other launches.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

		if (result != null) {
			if (result.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {
				// Any iSCAN other than 3 treats the contents as a product barcode.
				if (iSCAN != 3) {
					String sBarcode = result.getContents();

					int iBarCodeType = CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext());
					if (iBarCodeType == 1) {
						Double price = 0d;
						int prodCount = 0;
						String prod_code = "";
						String pdName = "";
						Bundle bundle = new Bundle();
						Cursor prodData = new dbProduct(BUYActivity.this).getProdDetail(sBarcode, "Barcode");
						// prodCount stays 0 when the cursor is null, so the unknown-barcode path
						// opens the item detail form and nothing is read from a null cursor.
						if (prodData != null) {
							prodCount = prodData.getCount();
							prodData.moveToFirst();
						}
						if (prodCount > 0) {
							price = prodData.getDouble(prodData.getColumnIndex("s_gprod_cost_price"));
							prod_code = prodData.getString(prodData.getColumnIndex("s_gprod_code"));
							prodData.getString(prodData.getColumnIndex("s_gprod_umpurch"));
							pdName = prodData.getString(prodData.getColumnIndex("s_gprod_name"));
							String sProd_type, sObjectiv, sProd_for_purch;
							sProd_for_purch = prodData.getString(prodData.getColumnIndex("s_prod_for_purch"));
							// Only products whose purchase flag is the string "1" can be added.
							// Any other value only shows a toast.
							if (sProd_for_purch.equalsIgnoreCase("1")) {
								sProd_type = prodData.getString(prodData.getColumnIndex("s_gprod_type"));
								sObjectiv = prodData.getString(prodData.getColumnIndex("s_objective"));
								addItems(sBarcode, pdName, 1, price, prod_code, sProd_type, sObjectiv);
							} else {
								Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
							}
						} else {
							// An unknown barcode fills the form with the barcode as both name and
							// code, price 0.00 and qty 1.00. This lets the user enter the item by
							// hand.
							bundle.putString("barcode", sBarcode);
							bundle.putString("pdname", sBarcode);
							bundle.putString("price", CsgProviderHelper.Format(2, 0.00));
							bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
							bundle.putString("unit", "");
							bundle.putString("code", sBarcode);
							bundle.putString("prod_row", "");
							GetItemDetails(new dbBUYTemp(BUYActivity.this).getPosItemRowCount(), bundle);
						}

						Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(this, "Barcode fail: " + result.getContents(), Toast.LENGTH_LONG).show();
				} else {
					if (resultCode == RESULT_OK) {
						String barcodeValue = result.getContents();
						String sBarcodeFormat = result.getFormatName();
						// A code is accepted if it is a valid barcode type or if zxing reports it
						// as QR_CODE. QR codes go through the stored QR-to-partner mapping.
						if (CrystalPosConstants.isBarcodeFormat(barcodeValue, getApplicationContext()) == 1 || sBarcodeFormat.equalsIgnoreCase("QR_CODE")) {
							final dbPartner dbcus = new dbPartner(BUYActivity.this);
							if (sBarcodeFormat.equalsIgnoreCase("QR_CODE")) {
								final String sBarcode = barcodeValue;
								Cursor qrode = dbcus.getQrode(barcodeValue, strXSactBook);
								int rc = qrode != null ? qrode.getCount() : 0;
								// When a QR code is not mapped yet, the user picks a partner. The
								// handler then saves the mapping using the static sCode, which the
								// partner screen is expected to set before it sends a message.
								if (rc == 0) {
									Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
									i.putExtra("SelectCustomer", "SelectMetroBuy");
									i.putExtra("SecondSupplier", "Second");
									i.putExtra("Qrcode", barcodeValue);
									startActivity(i);
									mHandlerCustomerMetro = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											RefreshHeader();
											dbcus.insertQrode(sBarcode, sCode, strXSactBook);
										}
									};
									Toast.makeText(BUYActivity.this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
								} else {
									// The QR lookup cursor is read without moveToFirst. This
									// branch relies on getQrode returning a cursor that is already
									// positioned.
									String partner_code = qrode.getString(qrode.getColumnIndex("partner_qrcode_partner_code"));
									Cursor cus = dbcus.getCusDetail(partner_code, "Barcode");
									if (cus == null) {
										Toast.makeText(BUYActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
									} else {
										String code = cus.getString(cus.getColumnIndex("s_gperson_code"));
										String name = cus.getString(cus.getColumnIndex("s_partner_name"));
										String taxid = cus.getString(cus.getColumnIndex("s_partner_tax_id"));
										String branch = cus.getString(cus.getColumnIndex("s_partner_branch"));
										String branchname = cus.getString(cus.getColumnIndex("s_partner_branch_name"));
										String face = cus.getString(cus.getColumnIndex(dbcus.CONTACT_ID));
										dbBUYTemp dbigrTemp = new dbBUYTemp(BUYActivity.this);
										// The QR path passes sBarcode as an extra trailing
										// argument, while the plain-barcode path below calls the
										// shorter overload.
										dbigrTemp.updatePosHead(null, sBarcode, code, name, taxid, branch, branchname, null, face, sBarcode);
										RefreshHeader();
									}
								}
							} else {
								Cursor cus = dbcus.getCusDetail(barcodeValue, "Barcode");
								if (cus == null) {
									Toast.makeText(BUYActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
								} else {
									String code = cus.getString(cus.getColumnIndex("s_gperson_code"));
									String name = cus.getString(cus.getColumnIndex("s_partner_name"));
									String taxid = cus.getString(cus.getColumnIndex("s_partner_tax_id"));
									String branch = cus.getString(cus.getColumnIndex("s_partner_branch"));
									String branchname = cus.getString(cus.getColumnIndex("s_partner_branch_name"));
									String face = cus.getString(cus.getColumnIndex(dbcus.CONTACT_ID));
									dbBUYTemp dbigrTemp = new dbBUYTemp(BUYActivity.this);
									dbigrTemp.updatePosHead(null, barcodeValue, code, name, taxid, branch, branchname, null, face);
									RefreshHeader();
								}
							}
							dbcus.close();
						}
					}
				}
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				String sBarcode = data.getStringExtra("SCAN_RESULT");
				String sBarcodeFormat = data.getStringExtra("SCAN_RESULT_FORMAT");

				int iBarCodeType = CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext());

				if (iBarCodeType == 1) {
					Double price = 0d;
					int prodCount = 0;
					String prod_code = "";
					String unit = "";
					String pdName = "";
					Bundle bundle = new Bundle();
					Cursor prodData = new dbProduct(BUYActivity.this).getProdDetail(sBarcode, "Barcode");
					// In this path the price, code and unit are read before the count is checked,
					// so an empty cursor would be read after moveToFirst fails.
					if (prodData != null) {
						prodCount = prodData.getCount();
						prodData.moveToFirst();
						price = prodData.getDouble(prodData.getColumnIndex("s_gprod_cost_price"));
						prod_code = prodData.getString(prodData.getColumnIndex("s_gprod_code"));
						unit = prodData.getString(prodData.getColumnIndex("s_gprod_umpurch"));
						pdName = prodData.getString(prodData.getColumnIndex("s_gprod_name"));
					}
					if (prodCount > 0) {
						String sProd_type, sObjectiv, sProd_for_purch;
						sProd_for_purch = prodData.getString(prodData.getColumnIndex("s_prod_for_purch"));
						if (sProd_for_purch.equalsIgnoreCase("1")) {
							sProd_type = prodData.getString(prodData.getColumnIndex("s_gprod_type"));
							sObjectiv = prodData.getString(prodData.getColumnIndex("s_objective"));
							addItems(sBarcode, pdName, 1, price, prod_code, sProd_type, sObjectiv);
						} else {
							Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
						}
					} else {
						bundle.putString("barcode", sBarcode);
						bundle.putString("pdname", sBarcode);
						bundle.putString("price", CsgProviderHelper.Format(2, price));
						bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
						bundle.putString("unit", unit);
						bundle.putString("code", sBarcode);
						bundle.putString("prod_row", "");
						GetItemDetails(new dbBUYTemp(BUYActivity.this).getPosItemRowCount(), bundle);
					}


				}

				// Scanning more items is chained. A message on this handler starts the next
				// product scan.
				mHandlerScanMore = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ScanProdBarcode();
					}
				};

			}


		}

		// Request code 4 returns from item editing, and the item list is reloaded whatever the
		// resultCode is.
		if (requestCode == 4) {
			RefreshAllItems();
		}

		if (resultCode == RESULT_OK) {

			if (requestCode == REQ_CODE_PICK_IMAGE) {

				if (data != null) {
					boolean boolErr = false;
					Uri selectedImage = data.getData();
					// Some pickers return no data URI. In that case it falls back to the URI
					// prepared before launch.
					if(selectedImage == null){
						selectedImage = fileUri;
					}

					String[] filePath = {MediaStore.Images.Media.DATA};

					try {
						// This query only checks whether the URI can be resolved. If it throws,
						// boolErr switches to the decode-without-rotation fallback.
						Cursor c = getContentResolver()
								.query(selectedImage, filePath, null, null, null);
						c.moveToFirst();
					} catch (Exception e) {
						boolErr = true;
					}

					File tempFile = getTempFile();
					String path = android.os.Environment.getExternalStorageDirectory() + "/" + "temporary_holder.jpg";

					System.out.println("path " + path);

					try {
						// The thumbnail from the fixed temp path is only used when both the query
						// failed and there is no URI.
						Bitmap bm = new CsgProviderHelper().getThumbNailByPath(path, 3);

						if (!boolErr) {

							final ImageBeforeCropActivity t_old = new ImageBeforeCropActivity();
							Bitmap bm_new = null;
							// The image is decoded at 350, rotation is corrected, and the result
							// is stored in tmpBill before resizing. resizePic then overwrites
							// tmpBill with the downscaled copy.
							bm_new = ImageBeforeCropActivity.checkRotate(selectedImage, decodeUri(this, selectedImage, 350));
							tmpBill = bm_new;
							bm_new = resizePic(bm_new, 700);
							bm_new = upsizePic(bm_new, 700);
							image1.setImageBitmap(bm_new);
						} else {
							if (selectedImage != null) {
								Bitmap b = decodeUri(this, selectedImage, 350);
								b = resizePic(b, 700);
								b = upsizePic(b, 700);
								image1.setImageBitmap(b);
							} else if (bm != null) {
								Bitmap b = bm;
								b = resizePic(b, 700);
								b = upsizePic(b, 700);
								image1.setImageBitmap(b);
							}

						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

			} else if (requestCode == SELECT_FILE) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					Log.i("TAG", "Start Crop!!");
					CropImage(selectedImageUri);
				}

			} else if (requestCode == CROPED_IMAGE_OK) {
				Uri selectedImageUri = data.getData();
				if(selectedImageUri == null){
					selectedImageUri = fileUri;
				}
				Log.i("TAG", "Start Crop!!");
				Bundle extras = data.getExtras();
				try {
					final ImageBeforeCropActivity t_old = new ImageBeforeCropActivity();
					Bitmap bm_new = ImageBeforeCropActivity.checkRotate(selectedImageUri, decodeUri(this, selectedImageUri, 350));
					tmpBill = bm_new;
					bm_new = resizePic(bm_new, 700);
					bm_new = upsizePic(bm_new, 700);
					image1.setImageBitmap(bm_new);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// The crop branch encodes whatever image1 shows as JPEG quality 100 into img1 and
				// sets boolChangeImg1. If the decode above failed, this is the previous image.
				Bitmap bmp = ((BitmapDrawable) image1.getDrawable())
						.getBitmap();

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				img1 = stream.toByteArray();
				boolChangeImg1 = true;

			} else if (requestCode == CAMERA_CAPTURE) {
				try {
					// The camera result URI is taken from CameraAndGallery, not from the intent.
					fileUri = CameraAndGallery.fileUri1;
					final ImageBeforeCropActivity t_old = new ImageBeforeCropActivity();
					Bitmap bm_new = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(this, fileUri, 350));
					tmpBill = bm_new;
					bm_new = resizePic(bm_new, 700);
					bm_new = upsizePic(bm_new, 700);
					image1.setImageBitmap(bm_new);
				} catch (Exception e) {
					// keep the current image if the photo cannot be loaded
					Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
				}

			} else if (requestCode == QR_PAYMENT) {
				SaveTransaction();
			} else if (iSCAN == 20) {
				if (resultCode == RESULT_OK) {
					String barcodeValue = result.getContents();
					String sBarcodeFormat = result.getFormatName();

					GenWalletQrcode walletqrcode = new GenWalletQrcode();
					walletqrcode.setQrcode(barcodeValue);
					walletqrcode.DecodeQrcode();
					// Only wallet QR type "02" is accepted for payment.
					if (!walletqrcode.getTypeid().equalsIgnoreCase("02")) {
						Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
					} else {
						walletqrcode.getWalletid();
						ContentValues wallet;
						wallet = new dbWallet(ctx).payWallet(walletqrcode.getWalletid(), dTotalPaidAmt);
						String st = wallet.getAsString("s_wallet_msg");
						String point = "";
						double iPoint = wallet.getAsDouble("s_wallet_point");
						point = String.format("%.2f", iPoint);
						androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(ctx);
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								dialog.dismiss();
							}
						});
						dialog.setTitle(R.string.app_name);
						dialog.setIcon(R.mipmap.ic_launcher);
						// The transaction is saved only after the wallet reports "success". Any
						// status other than the three listed shows a dialog with no message.
						if (st.equalsIgnoreCase("success")) {

							if (SaveTransaction() > 0) {
								dialog.setMessage("ยอดเงินคงเหลือ " + point + " บาท");
							} else {
								dialog.setMessage("ทำรายการไม่สำเร็จ");
							}
						} else if (st.equalsIgnoreCase("not enough")) {
							dialog.setMessage("ยอดเงินคงเหลือไม่พอ");
						} else if (st.equalsIgnoreCase("no data")) {
							dialog.setMessage("ไม่มี wallet นี้ในระบบ");
						}

						dialog.show();
					}
				}
			} else if (requestCode == 51) {
				String bookId = data.getStringExtra("s_bookbank_acc_no");
				ContentValues bookInsert = new ContentValues();
				bookInsert.put("s_bookbank_acc_no", bookId);
				bookInsert.put("s_orgcode", _Global.getOrgCode());

				new dbBookBank(ctx).insertBookTemp(ctx.getClass().getName(),bookInsert);

				ContentValues cvItemData = new ContentValues();

				dbBUYTemp dbigrTemp = new dbBUYTemp(ctx);
				cvItemData.put("s_buy_payment_acc_no", bookId);

				dbigrTemp.deleteItemByHeaderKey("", "buy_item_payment");//clear old data
				// The amount is formatted to two decimals, for example 1234.5 becomes "1234.50".
				// String.format uses the default locale, so the decimal separator can differ.
				String total_paid_amt = String.format("%.2f", dTotalPaidAmt);

				cvItemData.put("buy_new_or_view", "");
				cvItemData.put("s_buy_payment_type", "Transfer");
				cvItemData.put("s_buy_payment_amt", total_paid_amt);
				cvItemData.put("s_buy_payment_acc_no", bookId);
				cvItemData.put("s_buy_payment_acc_ref", "");
				cvItemData.put("s_cuacc", _Global.getUserEmail());
				cvItemData.put("s_orgcode", _Global.getOrgCode());
				cvItemData.put("s_company", _Global.getCompanyCode());

				dbigrTemp.AddPaymentsInDb("", cvItemData);
				dbigrTemp.close();


				RefreshPayment3();

			}
		}

		checkWht();
	}
	/**
	 * Shrinks the image until it is at most 600*300 = 180000 pixels. Large images (over 1,000,000
	 * px) are halved, mid-size ones (over 600,000 px) go to 0.7, and the rest go to 0.9. For
	 * example, 2000x1500 becomes 1000x750 and then 700x525. The 0.9 step stops early once the JPEG
	 * is under 150 KB, and it leaves those bytes in img1. max is not used.
	 */
	private Bitmap resizePic(Bitmap pic, int max) {
		while ((pic.getWidth() * pic.getHeight()) > (600 * 300)) {
			if ((pic.getWidth() * pic.getHeight()) > (1000 * 1000)) {
				pic = Bitmap.createScaledBitmap(pic,
						(int) (pic.getWidth() * 0.5),
						(int) (pic.getHeight() * 0.5), true);
			} else if ((pic.getWidth() * pic.getHeight()) > (1000 * 600)) {
				pic = Bitmap.createScaledBitmap(pic,
						(int) (pic.getWidth() * 0.7),
						(int) (pic.getHeight() * 0.7), true);
			} else {
				pic = Bitmap.createScaledBitmap(pic,
						(int) (pic.getWidth() * 0.9),
						(int) (pic.getHeight() * 0.9), true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				pic.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				img1 = stream.toByteArray();
				int imgSize = img1.length / 1024 + 1;
				if (imgSize < 150) break;
			}
		}
		// The shrunk bitmap becomes tmpBill, replacing the larger copy that the caller stored.
		tmpBill = pic;
		return pic;
	}

	/**
	 * Draws the bitmap scaled about its centre into a new ARGB_8888 bitmap of exactly newWidth x
	 * newHeight. The aspect ratio is not kept.
	 */
	public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		float ratioX = newWidth / (float) bitmap.getWidth();
		float ratioY = newHeight / (float) bitmap.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		// The draw position uses integer division of the bitmap width and height, so odd sizes are
		// offset by half a pixel.
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}
	/**
	 * Enlarges by 1.2 per pass until the width reaches min. For example, width 500 goes to 600 and
	 * then 720. A bitmap of width 0 would never grow, so this loop would never end.
	 */
	private Bitmap upsizePic(Bitmap pic, int min) {
		while (pic.getWidth() < min) {
			pic = Bitmap.createScaledBitmap(pic,
					(int) (pic.getWidth() * 1.2),
					(int) (pic.getHeight() * 1.2), true);
		}
		return pic;
	}
	/**
	 * Toggles help tips for the current user. The stored value is the opposite of the current
	 * _Global value, and menu0 must already be set by the options menu.
	 */
	private void SwitchHelpTip() {
		dbCookie cu = new dbCookie(this);
		MenuItem _menuItem = menu0.findItem(R.id.action_helptip);

		if (_Global.getHelpTip() == 0) {
			cu.setHelpTip(_Global.getUserEmail(), 1);
			_menuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
		} else {
			cu.setHelpTip(_Global.getUserEmail(), 0);
			_menuItem.setIcon(getResources().getDrawable(R.drawable.info_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
		}
	}
    double dTempAmt = 0;
    private void setupEncrypt() {
        dbCookies db = new dbCookies(this);
        db.getLockTrx();
        db.close();

        // A stored value of "1" sets isLock to false here, because SwitchEncrypt flips the flag at
        // its end. The net effect restores the stored state and the matching icon.
        if (_gb.iEncryptTrx.equalsIgnoreCase("1"))
            isLock = false;
        else
            isLock = true;
        SwitchEncrypt();
    }
    /**
     * Needs menu0 to be set first, since findItem is called on it without a null check. The
     * "is_encrypt" setting and _gb.iEncryptTrx are always written together, so they stay equal.
     */
    private void SwitchEncrypt() {
        dbCookies db = new dbCookies(this);
        MenuItem lockMenuItem = menu0.findItem(R.id.action_lock);
        if (!isLock){
            lockMenuItem.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            lockMenuItem.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        db.close();
        // The flip comes last so the branch above acts on the state from before the toggle.
        isLock = !isLock;
    }

    private void setupHelpTip() {
        dbCookie db2 = new dbCookie(this);
        String userEmail = _Global.getUserEmail();
        // A tip value of 0 means help tips are shown. Any other value suppresses them and uses the
        // crossed-out icon.
        int iTipValue = db2.getHelpTip(userEmail);
        MenuItem helpTipMenuItem = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(iTipValue);
        if (iTipValue==0)
            helpTipMenuItem.setIcon(getResources().getDrawable(R.drawable.info_96));
        else {
            helpTipMenuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        // Replaced on every call to setupHelpTip. A dialog opened earlier keeps the handler it was
        // given.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundleReceived = (Bundle) msg.obj;
                int iClicked = bundleReceived.getInt("CLICK");

                String sActionCode;
                // A CLICK of 2 also switches the icon to "no tips" and then runs the action the
                // same way as a CLICK of 0. Other values do nothing.
                if (iClicked == 2) {
                    iClicked = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iClicked == 0) {
                    sActionCode = bundleReceived.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }

    /**
     * Null texts get defaults, but a null actionCode only becomes "None" on the tip path. In the
     * else branch, runAction(null) would throw in the string switch.
     */
    private void RunByHelpTip(String actionCode, String clickOn, String exp, String positiveTxt) {
        if (_Global.getHelpTip()==0) {
            // "None" matches no case in runAction, so confirming such a tip does nothing.
            if (actionCode==null) actionCode="None";
            if (clickOn==null) clickOn="Clicked on : ??";
            if (exp==null) exp="That mean...";
            if (positiveTxt==null) positiveTxt=getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", actionCode);
            bundleHelpTipSet.putString("CLICKED_ON", clickOn);
            bundleHelpTipSet.putString("EXPLAINATION", exp);
            bundleHelpTipSet.putString("CONFIRMATION", positiveTxt);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(actionCode);
        }
    }

    private void runAction(String sActionCode) {
        // Unknown codes fall through silently.
        switch (sActionCode) {
            case "save_trans" :
                // Saves when change is zero or more, or when the shortfall exactly equals
                // dTotalDiffDeposit. For example, change -50 with a deposit difference of 50 saves
                // without a warning.
                if ((dChangeAmt >= 0) || (Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit))) {
                    // The save runnable is posted 100 ms later on the current looper instead of
                    // running inline.
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;
            case "clear_all_item" :
                ClearAllItem();
                break;
            case "clear_1_item" :
                Clear1Item();
                break;
        }
    }

    private void openHelpTip(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already tagged "dialog" is removed first, so only one help tip is shown at a
        // time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        HelpTipDialog newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");
    }

    public void onClickDeleteItem(View v) {
        String sTag;
        // In view-only mode no deletion happens at all.
        if (!_Global.boolPageViewOnly) {
            sTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sTag);
            } else {
                // The view tag must be a numeric string, or parseInt throws.
                deleteItem(Integer.parseInt(sTag));
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    private void DeleteItemWithTip(String sItem) {
        // The item is parked in the shared bundle because the tip callback only carries the action
        // code. Clear1Item reads it back later, so a later delete overwrites any pending one.
        bundleHelpTipSet.putString("PARAM1", sItem);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }
    private void Clear1Item() {
        String sItem = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sItem));
        Toast.makeText(getApplicationContext(), "Delete item " + sItem, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }
    /**
     * The order resets the items, then the change amount, and only then refreshes the display and
     * the OK button.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        SharedPreferences sp = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // -1 means the preference has never been written. The choice dialog appears only on the
        // first save.
        int iFirstTime = sp.getInt("firstTime", -1);
        if (iFirstTime==-1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the static ctx, which must have been set before the user answers the
                    // dialog.
                    dbCookie db = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Warn button clicked
                            db.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //Don't-warn button clicked
                            db.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Called after either answer so the icon and handler match the new tip
                    // setting.
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

        } else {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }
        // Written right away, before the user answers. Closing the dialog without choosing still
        // counts as the first time being done.
        editor.putInt("firstTime",1);
        editor.commit();
    }

    private boolean CheckChangeAmt() {
        // Change is received minus dTempAmt, so 100 received against 80 gives 20. A negative
        // result shows the unpaid toast and returns false.
        dChangeAmt= dReceivedAmt - dTempAmt;
        if (dChangeAmt>=0){
            return true;
        }
        Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        return false;
    }
    private void warrningDate() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", view);
        alert.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alert.setsHeader("Warrning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        // The positive button only closes the dialog. Only the neutral button opens the company
        // screen.
        alert.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alert.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alert.setNeutralButton("edit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intentQueueDetail = new Intent(getApplicationContext(), Company2Activity.class);
                        startActivity(intentQueueDetail);
                        dialog.cancel();
                    }
                });

        alert.show();
    }
    private void warrningDialog() {

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", view);
        alert.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        alert.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The user confirmed saving even though the payment is short, so the same
                        // delayed save as the normal path is posted.
                        new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                        dialog.cancel();
                    }
                });
        alert.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
        alert.show();
    }
	double dTotalEarnedAmt 	= 0;

    /**
     * Default VAT rate in percent. In view-only mode it is replaced by the stored head rate, and
     * forced to 0 when the head VAT type is "4".
     */
    double dVATRate = 7.00;
    double dTotalWht = 0;

    /**
     * Returns a value above 0 only when every item row, any withholding row and the header were
     * inserted; 0 or less means nothing further was done on this screen.
     */
    private int SaveTransaction() {
        Cursor c;
        int iRecCount = 0;
        int iResult = 0;

        // View-only mode blocks saving and returns 0 before any database object is created.
        if (_Global.boolPageViewOnly) {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

            return iResult;
        }

        dbBUYTemp dbBUYTempObj = new dbBUYTemp(BUYActivity.this);


        c = dbBUYTempObj.getPOSItems();
        if (c != null) {
            iRecCount = c.getCount();
            c.moveToFirst();
        }

        if (iRecCount > 0) {
            // A document with items but a total of 0 or less is rejected, so no head or item rows
            // are written.
            if (dTotalPaidAmt <= 0) {
                Toast.makeText(BUYActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                return iResult = 0;
            } else {
                String sGID;
                sGID = _Global.getGID("xsact");

                TextView textRefType     = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook   = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning   = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);


                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);// customer tax id

                String strCusTid = textCusTid.getText().toString().trim();
                String strRefType = textRefType.getText().toString().trim();
                String strXSactBook = textXSactBook.getText().toString().trim();
                String strXSactRunning = textXSactRunning.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();

                // Internal number is type + book + "/" + running, e.g. "BRM" + "A1" + "/" +
                // "0005-1" gives "BRMA1/0005-1"; item rows, head row and reference update are all
                // keyed by it.
                String s_buy_item_head_internal_number = strRefType + strXSactBook + "/" + strXSactRunning;

                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String strXSactDate = textXSactDate.getText().toString().trim();
                String strXSactDateToDB = _Global.toDbDateFormat(strXSactDate, null, null);// Convert date to database format

                String sMonth = "";
                String sYear = "";
                // Month and year are cut from a date that begins "yyyy-MM"; later lines still call
                // substring on this value without a null check.
                if (strXSactDateToDB != null) {
                    sMonth = strXSactDateToDB.substring(5, 7);
                    sYear = strXSactDateToDB.substring(0, 4);
                }
                new dbProduct(BUYActivity.this);

                dbBUY db = new dbBUY(BUYActivity.this);

                // Existing item rows for this number are reset first, so saving the same document
                // again replaces its lines rather than adding to them.
                db.resetItemTables(s_buy_item_head_internal_number);

                String acc = "";
                ContentValues cv_Item;

                // The cursor walks in step with i; s_buy_item_seq takes i, so line order follows
                // the temp table order starting at 0.
                for (int i = 0; i < iRecCount; ++i) {
                    String acc_temp = "";
                    cv_Item = new ContentValues();

                    // Copy a row from Cursor and store it in ContentValues
                    DatabaseUtils.cursorRowToContentValues(c, cv_Item);
                    cv_Item.put("s_buy_item_head_internal_number", s_buy_item_head_internal_number);//เลขใบซื้อ
                    cv_Item.put("s_buy_item_seq", i);//ลำดับ
                    cv_Item.put("buy_new_or_view", "V");
                    cv_Item.put("buy_item_date_report", strXSactDateToDB.substring(0, 10));
                    cv_Item.put("s_docdate", strXSactDateToDB);
                    cv_Item.put("s_cuacc", _Global.getUserEmail());
                    cv_Item.put("s_orgcode", _Global.getOrgCode());

                    String strBuyItemBarcode = c.getString(c.getColumnIndex("s_buy_item_barcode"));

                    double dBuyItemQty = c.getDouble(c.getColumnIndex("s_buy_item_qty"));
                    double dBuyItemUnitPrice = c.getDouble(c.getColumnIndex("s_buy_item_price"));

                    cv_Item.put("s_head_gid", sGID);

                    // Price is stored with 2 decimals and quantity with 4, e.g. 12.5 becomes
                    // "12.50" and 3 becomes "3.0000".
                    String strBuyItemPrice = String.format("%.2f", dBuyItemUnitPrice);
                    cv_Item.put("s_buy_item_price", strBuyItemPrice);//ราคา

                    String strBuyItemQty = String.format("%.4f", dBuyItemQty);
                    cv_Item.put("s_buy_item_qty", strBuyItemQty);//จำนวน

                    // _id is dropped so the target table gives its own key; s_objective is dropped
                    // from the row but read from the cursor below for the account list.
                    cv_Item.remove("_id");

                    cv_Item.remove("s_objective");
                    iResult = db.AddItemsInDb(s_buy_item_head_internal_number, cv_Item);


                    // Any failed item insert stops the loop, and since iResult stays 0 or less the
                    // head row is never written.
                    if (iResult > 0) {

                        // Each line's s_objective is JSON; its "acc" values are joined with
                        // commas, and a row whose JSON fails to parse is skipped without stopping
                        // the save.
                        String objective = c.getString(c.getColumnIndex("s_objective"));
                        if(objective == null)objective="";
                        if (!objective.isEmpty()) {
                            try {
                                JSONObject body;
                                body = new JSONObject(objective);
                                acc_temp = body.getString("acc");
                                if(acc_temp == null)acc_temp = "";
                                if (!acc_temp.isEmpty()) {
                                    if (acc.isEmpty()) {
                                        acc = acc_temp;
                                    } else {
                                        acc = acc + "," + acc_temp;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        // error break
                        break;
                    }

                    // Advance only after reading s_objective, which still points at the current
                    // row.
                    c.moveToNext();
                }




                if (iResult > 0) {

                    c = dbBUYTempObj.getPosHead();
                    //คนจ่าย
                    TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    //ผู้รับเงิน
                    TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView textCusName = (TextView) findViewById(R.id.textCusName);
                    TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

                    TextView textQrcodeCus = (TextView) findViewById(R.id.textCusQrcode);

                    String strCusCode = textCusCode.getText().toString().trim();
                    String strCusName = textCusName.getText().toString().trim();
                    String strCusTaxID = textCusTaxID.getText().toString().trim();
                    String strCusBranch = textCusBranch.getText().toString().trim();
                    String strCusBranchName = textCusBranchName.getText().toString().trim();
                    String strCusContactID = textCusContactID.getText().toString().trim();
                    String strCusQrcode = textQrcodeCus.getText().toString().trim();
                    TextView payType = (TextView) this.findViewById(R.id.payType);
                    TextView Detailpay = (TextView) this.findViewById(R.id.Detailpay);
                    TextView Detailpay2 = (TextView) this.findViewById(R.id.Detailpay2);
                    String strPayType = payType.getText().toString().trim();
                    String strDetailpay = Detailpay.getText().toString().trim();
                    String strDetailpay2 = Detailpay2.getText().toString().trim();

                    // Head values start as a copy of the temp header row, and the puts below
                    // override them.
                    cv_Item = new ContentValues();
                    // Copy a row from Cursor and store it in ContentValues
                    DatabaseUtils.cursorRowToContentValues(c, cv_Item);


                    cv_Item.put("s_ref_type", "BRM");
                    cv_Item.put("s_hasret", "Y");

                    cv_Item.put("s_buy_head_gperson_code", strCusCode);//ผู้รับเงิน
                    cv_Item.put("s_buy_head_gperson_name", strCusName);
                    cv_Item.put("s_buy_head_gperson_taxid", strCusTaxID);
                    cv_Item.put("s_buy_head_gperson_branch", strCusBranch);
                    cv_Item.put("s_buy_head_gperson_branch_name", strCusBranchName);
                    cv_Item.put("s_buy_head_gperson_qrcode", strCusQrcode);

                    // Keeps only the part before the first "-", e.g. "0005-1" becomes "0005"; a
                    // running number without "-" makes indexOf return -1 and substring throw.
                    strXSactRunning = strXSactRunning.substring(0,strXSactRunning.indexOf("-"));
                    cv_Item.put("xsact_suffix", strXSactSuffix);
                    cv_Item.put("s_book", "@"+strXSactBook);
                    cv_Item.put("s_buy_head_running", strXSactRunning);
                    cv_Item.put("buy_head_get_running", strXSactRunning );


                    String strVatRate = String.format("%.2f", dVATRate);
                    cv_Item.put("s_buy_head_vat_rate", strVatRate);


                    String sVatCode = AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this);
                    cv_Item.put("s_buy_head_vat_type", sVatCode);

                    String s_vat_code = _Global.getXSactBookCurrencyCode();
                    cv_Item.put("s_buy_head_currency", s_vat_code);

                    // The VAT type set just above is overwritten here in both branches, so
                    // boolInVat decides the final value.
                    if (boolInVat) {
                        String strXSactBookVatRate = String.format("%.2f", dVATRate);
                        cv_Item.put("s_buy_head_vat_rate", strXSactBookVatRate);
                        s_vat_code = AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this);
                        cv_Item.put("s_buy_head_vat_type", s_vat_code);
                    }else{
                        s_vat_code = AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this);
                        cv_Item.put("s_buy_head_vat_type", s_vat_code);
                    }

                    if (boolInclude) {
                        String XSactBook_vat_included = _Global.getCompanyXSactBookVatIncluded();
                        cv_Item.put("s_buy_head_vat_included", XSactBook_vat_included);
                    }else {
                        cv_Item.put("s_buy_head_vat_included", "N");
                    }
                    // With VAT included the earned total is dTotalEarnedAmt; otherwise dTempAmt is
                    // stored in the same column.
                    if(boolInclude) {
                        String strxsact_net = String.format("%.2f", dTotalEarnedAmt);
                        cv_Item.put("s_buy_head_total_earned_amt", strxsact_net );
                    }else{
                        String strxsact_net = String.format("%.2f", dTempAmt);
                        cv_Item.put("s_buy_head_total_earned_amt", strxsact_net );
                    }
                    String strXsactVatAmt = String.format("%.2f", dVATAmt);
                    cv_Item.put("s_buy_head_vat_amt", strXsactVatAmt );

                    cv_Item.put("s_buy_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    String strDiscounNumber = String.format("%.2f", dDiscountNumber);
                    cv_Item.put("s_buy_head_disc_amt", strDiscounNumber );
                    String strDiscounPercent = String.format("%.2f", dDiscountPercent);
                    cv_Item.put("s_buy_head_discount_percent", strDiscounPercent );
                    cv_Item.put("s_buy_head_discount_number", strDiscounNumber );


                    cv_Item.put("s_buy_head_payment_type", strPayType );


                    // Card and PromptPay store the full paid total against that method and zero
                    // change; other types fall back to cash fields.
                    if (strPayType.equalsIgnoreCase("CreditCard")) {
                        cv_Item.put("buy_head_credit_card", strDetailpay );
                        cv_Item.put("s_buy_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
                        cv_Item.put("s_buy_head_change", "0");
                    }else if(strPayType.equalsIgnoreCase("PromptPay")){
                        cv_Item.put("s_buy_head_id_card", strDetailpay);
                        cv_Item.put("s_buy_head_otp_promptpay", strDetailpay2);
                        cv_Item.put("s_buy_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));
                        cv_Item.put("s_buy_head_change", "0");
                    }else {
                        //Regular payment
                        if(dReceivedAmt==0) {
                            String strDiffDeposit = String.format("%.2f", dTotalDiffDeposit);
                            cv_Item.put("s_buy_head_payment", strDiffDeposit);
                            cv_Item.put("s_buy_head_payment_cash", strDiffDeposit);
                            cv_Item.put("s_buy_head_change", "0.00");
                        } else {
                            String strReceivedAmt = String.format("%.2f", dReceivedAmt);
                            cv_Item.put("s_buy_head_payment", strReceivedAmt);
                            cv_Item.put("s_buy_head_payment_cash", strReceivedAmt);

                            String strXsactChangeAmt = String.format("%.2f", dChangeAmt);
                            cv_Item.put("s_buy_head_change", strXsactChangeAmt );
                        }

                    }


                    cv_Item.put("buy_head_month", sMonth);
                    cv_Item.put("buy_head_year", sYear);
                    cv_Item.put("buy_head_tid", strCusTid);

                    cv_Item.put("buy_new_or_view", "V");
                    cv_Item.put("s_addchgdelcancel", "");
                    cv_Item.put("s_buy_head_inumber", s_buy_item_head_internal_number);
                    cv_Item.put("s_code_inumber", s_buy_item_head_internal_number);
                    cv_Item.put("s_orgcode", _Global.getOrgCode() );
                    cv_Item.put("s_company", _Global.getCompanyCode() );  //Company Code
                    cv_Item.put("s_cuacc", _Global.getUserEmail());
                    cv_Item.put("s_activity_name", getClass().getSimpleName());
                    cv_Item.put("s_docdate", strXSactDateToDB );     //Transaction Date
                    cv_Item.put("s_buy_head_date_report", strXSactDateToDB.substring(0, 10));

                    EditText editRefNo = (EditText) findViewById(R.id.editRefNo);
                    String strRef = editRefNo.getText().toString().trim();
                    EditText editInv = (EditText) findViewById(R.id.editInv);

                    String strInv = editInv.getText().toString().trim();
                    if (!strInv.isEmpty()) {
                        cv_Item.put("s_buy_head_po_ref_number", strInv);
                        cv_Item.put("s_buy_head_po_ref_gid", gidReferenceNew);
                    }

                    cv_Item.put("s_ref_number", strRef);

                    //main
                    if(boolChangeImg[0]) {
                        String strImg = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage dbimage = new dbImage(this);
                        String gid = dbimage.saveImage(strImg);
                        cv_Item.put("s_main_image", gid);
                    }
                    //customer
                    if(boolChangeImg[1]) {
                        String strImg1 = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage dbimage1 = new dbImage(this);
                        String gid1 = dbimage1.saveImage(strImg1);
                        cv_Item.put("s_pos_head_customer_image", gid1);
                    }
                    //transfer
                    if(boolChangeImg[2]) {
                        String strImg2 = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage dbimage2 = new dbImage(this);
                        String gid2 = dbimage2.saveImage(strImg2);
                        cv_Item.put("s_pos_head_transfer_image", gid2);
                    }

                    cv_Item.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    cv_Item.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                    cv_Item.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));

                    cv_Item.put("s_wht_dc_number", String.format("%.2f", dDcWht));
                    cv_Item.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));
                    cv_Item.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));


                    // Image data columns and _id from the copied temp row are removed so only
                    // image gids go into the head table.
                    cv_Item.remove("_id");
                    cv_Item.remove("pos_head_main_image_data");

                    cv_Item.remove("pos_head_customer_image_data");

                    cv_Item.remove("pos_head_transfer_image_data");
                    cv_Item.put("s_gid", sGID);


                    // Withholding is saved before the head; if it fails the method returns early
                    // with no head row and no screen reset.
                    if(dWhtNumber>0){
                        iResult =  (int)saveWht(strCusCode,sGID,s_buy_item_head_internal_number,strXSactDateToDB);
                        if(iResult <= 0)return iResult;
                    }
                    // Only the first account of the joined list is stored, together with the
                    // selected purpose code from sProdFor.
                    acc = checkAcc(acc);
                    JSONObject tempObj = new JSONObject();
                    try {
                        tempObj.put("op",sProdFor[iCurrentSelection]);
                        tempObj.put("acc",acc);
                        cv_Item.put("s_objective",tempObj+"");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // Payment items are written before the head insert and are not rolled back if
                    // that insert fails.
                    SavePaymentItem(s_buy_item_head_internal_number, true,sGID);


                    cv_Item.remove("s_contact_id");

                    iResult = (int) db.InsertPosHead(s_buy_item_head_internal_number, cv_Item);
                    if(iResult >0){
                        // Marks in preferences that the purchase running number was used, so the
                        // next document number can move on.
                        SharedPreferences.Editor myEditor = this.getSharedPreferences("DocRuning", MODE_PRIVATE).edit();
                        myEditor.putBoolean("UseBuyRuning", true);
                        myEditor.commit();
                        isSave = true;
                        // The referenced document is linked only once the head exists, since
                        // updateDocRef reads its s_gid back.
                        if(!strInv.isEmpty()){
                            updateDocRef(strInv,s_buy_item_head_internal_number);
                        }
                    }

                } // end if iResult

            }//end else
        } else {

            Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
        }

        // Success resets totals, items and running number, then closes the screen; on failure the
        // entered data stays for a retry.
        if (iResult > 0) {
            clearChangeAmt();
            ResetItems();
            ResetXSactRunning();
            showBigChange();
            showButtonOK(true);
            Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
            BUYActivity.this.finish();
        }

        return iResult;
    }

    /**
     * Links document sInv to the saved purchase via its s_gid; nothing is updated if no head row
     * with intNumber exists.
     */
    public void updateDocRef(String sInv,String intNumber){
        dbPO db = new dbPO(this);
        dbBUY dbBUY = new dbBUY(this);
        String gidRef = "";
        Cursor mCursor = dbBUY.getPosHead(intNumber);
        if (mCursor != null) {
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                gidRef = mCursor.getString(mCursor.getColumnIndex("s_gid"));
                db.UpdateDocRefAndClose(sInv,gidRef,intNumber);
            }
            mCursor.close();
        }
        db.close();
        dbBUY.close();
    }

    // Returns the first account of the comma-separated list
    private String checkAcc(String acc){
        String[] accs = acc.split(",");
        ArrayList<String> used = new ArrayList<>();
        String temp = "";
        int length = accs.length;
        for(int i=0;i<length;i++){
            for(int j=i+1;j<length;j++){
                if(i!=j && accs[i].equalsIgnoreCase(accs[j])){
                    temp =  accs[i];
                }
            }
        }

        if(length>0){
            return accs[0];
        }
        return temp;
    }

    /**
     * Opens a blank item dialog; the handlers refresh the list after an item is saved and reopen
     * the barcode scan for the next item.
     */
    public void onClickAddItemFromBar(View v) {
        if (_Global.boolPageViewOnly) {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();

        }else {
            mHandlerItemDetails = new Handler() {

                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            mHandlerScanMore = new Handler() {

                public void handleMessage(Message msg) {

                    ScanProdBarcode();
                }
            };

            Bundle bMap = new Bundle();
            bMap.putString("barcode", "");
            bMap.putString("pdname", "");
            bMap.putString("price", "");
            bMap.putString("qty", "");
            bMap.putString("unit", "");
            bMap.putString("code", "");
            bMap.putString("prod_row", "");

            getItemDetailsDialog(bMap);

        }
    }

    /**
     * Remembers which row is being edited so the dialog's refresh acts on it, then opens the
     * dialog with that row's values.
     */
    public void GetItemDetails(int iSelectedItemID, Bundle bundle) {

        intSelectedItem = iSelectedItemID;

        mHandlerItemDetails = new Handler() {

            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };


        getItemDetailsDialog(bundle);
    }
	double dTotalNet 		= 0;

	// Shows the details of the clicked item row
	public void onClickItemDetails(View view) {
		// In view-only mode the product is not looked up in the database, and only a read-only
		// alert is shown.
		if (!_Global.boolPageViewOnly) {
			// The row tag holds a 1-based row number, so the TableRow is read at index tag - 1
			// below; a tag that is not an integer makes parseInt throw.
			intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());
			// A new handler replaces the shared static one on every click, so the details dialog
			// always refreshes the activity that opened it last.
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BUYActivity.this.RefreshAllItems();
				}
			};
			TableLayout tlInvItems 		= (TableLayout)findViewById(R.id.tlInvItems);
			TableRow trInvItem 			= (TableRow)tlInvItems.getChildAt(intSelectedItem - 1);
			TextView textItemBarcode 	= (TextView)trInvItem.findViewById(R.id.textItemBarcode);
			TextView textItemName 		= (TextView)trInvItem.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView)trInvItem.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitname 		= (TextView)trInvItem.findViewById(R.id.textUnitname);
			TextView textValBarcode 	= (TextView)trInvItem.findViewById(R.id.textValBarcode);
			TextView textValCode 		= (TextView)trInvItem.findViewById(R.id.textValCode);
			String barcode 		= textValBarcode.getText().toString().trim();
			String code 		= textValCode.getText().toString().trim();
			String pdname 		= textItemName.getText().toString().trim();
			String unit 		= textUnitname.getText().toString().trim();
			// Text has the form "<qty> @ <price>"
			String qtyAndPrice 	= String.valueOf(textItemQtyAndPrice.getText());
			// Price is everything after the first "@", trimmed; with no "@" at all atPos is -1, so
			// price becomes the whole text.
			int atPos 			= qtyAndPrice.indexOf("@");
			String stockUnit 	= "";
			String price 		= qtyAndPrice.substring(atPos + 1).trim();
			// Takes everything before the "@" and drops one more character, which assumes a single
			// space before it; for "2 @ 15.00" qty is "2". If the text holds no "@", indexOf gives
			// -1 and substring(0, -2) throws.
			String qty 			= qtyAndPrice.substring(0, qtyAndPrice.indexOf("@") - 1).trim();
			dbProduct dbPro 	= new dbProduct(ctx);
			Cursor cursor 		= dbPro.getProductByCode(code);
			double orgQty = 0;
			double userQty;
			String shopStatus;
			String orgStatus;
			String userStatus;
			String prodType;
			double shopQty;
			if (cursor != null) {
				// moveToFirst runs before the count check; on an empty cursor the else branch
				// below fills in defaults, leaving orgQty 0 and stockUnit "".
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					stockUnit 	= cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
					orgQty 		= cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
					shopQty 	= cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
					userQty 	= cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));
					orgStatus 	= cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
					shopStatus 	= cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
					userStatus 	= cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
					prodType 	= cursor.getString(cursor.getColumnIndex("s_gprod_type"));
					// Null statuses become "" so the bundle never carries null for these keys.
					if (orgStatus == null) {
						orgStatus = "";
					}
					if (shopStatus == null) {
						shopStatus = "";
					}
					if (userStatus == null) {
						userStatus = "";
					}
				} else {
					shopQty 	= 0;
					userQty 	= 0;
					shopStatus 	= "";
					orgStatus 	= "";
					userStatus 	= "";
					prodType 	= "";
				}
				cursor.close();
			} else {
				shopQty 	= 0;
				orgQty 		= 0;
				userQty 	= 0;
				stockUnit 	= "";
				userStatus 	= "";
				prodType 	= "";
				orgStatus 	= "";
				shopStatus 	= "";
			}
			dbPro.close();
			Bundle bundle = new Bundle();
			bundle.putString("barcode", barcode);
			bundle.putString("pdname", pdname);
			bundle.putString("price", price);
			bundle.putString("qty", qty);
			bundle.putString("unit", unit);
			bundle.putString("code", code);
			bundle.putString("stock_unit", stockUnit);
			// Stock quantities are passed to the dialog as formatted strings, not as raw doubles.
			bundle.putString("stock_org_qty", CsgProviderHelper.Format(1, orgQty));
			bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, shopQty));
			bundle.putString("stock_user_qty", CsgProviderHelper.Format(1, userQty));
			bundle.putString("stock_org_status", orgStatus);
			bundle.putString("stock_shop_status", shopStatus);
			bundle.putString("stock_user_status", userStatus);
			bundle.putString("type_prod", prodType);
			// The row id lets the dialog act on this row of the temp table.
			bundle.putString("prod_row", ((TextView)trInvItem.findViewById(R.id.txtRowID)).getText().toString().trim());
			getItemDetailsDialog(bundle);
		} else {
			intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					BUYActivity.this.RefreshAllItems();
				}
			};
			TableLayout tlInvItems 		= (TableLayout)findViewById(R.id.tlInvItems);
			TableRow trInvItem 			= (TableRow)tlInvItems.getChildAt(intSelectedItem - 1);
			TextView textItemBarcode 	= (TextView)trInvItem.findViewById(R.id.textItemBarcode);
			TextView textItemName 		= (TextView)trInvItem.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView)trInvItem.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitname 		= (TextView)trInvItem.findViewById(R.id.textUnitname);
			TextView textValBarcode 	= (TextView)trInvItem.findViewById(R.id.textValBarcode);
			TextView textValCode 		= (TextView)trInvItem.findViewById(R.id.textValCode);
			String barcode 		= textValBarcode.getText().toString().trim();
			String code 		= textValCode.getText().toString().trim();
			String pdname 		= textItemName.getText().toString().trim();
			String unit 		= textUnitname.getText().toString().trim();
			String qtyAndPrice 	= String.valueOf(textItemQtyAndPrice.getText());
			String price 		= qtyAndPrice.substring(qtyAndPrice.indexOf("@") + 1).trim();
			String qty 			= qtyAndPrice.substring(0, qtyAndPrice.indexOf("@") - 1).trim();
			Bundle bundle = new Bundle();
			bundle.putString("barcode", barcode);
			bundle.putString("pdname", pdname);
			bundle.putString("price", price);
			bundle.putString("qty", qty);
			bundle.putString("unit", unit);
			bundle.putString("code", code);
			// An empty row id is passed here, since view-only mode does not edit rows.
			bundle.putString("prod_row", "");
			ViewItemDetails(bundle);
		}
	}

	private void ViewItemDetails(Bundle bundle) {
		String barcode 	= bundle.getString("barcode");
		String code 	= bundle.getString("code");
		String pdname 	= bundle.getString("pdname");
		String price 	= bundle.getString("price");
		String qty 		= bundle.getString("qty");
		String unit 	= bundle.getString("unit");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : " + barcode + "\nCode : " + code + "\nProduct : " + pdname + "\nPrice : "
				+ price + "\nQTY : " + qty + "\nUNIT : " + unit);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Removes any earlier fragment tagged "dialog" before showing the new one, so only one item
	 * dialog stays open; adding to the back stack lets Back close it.
	 */
	private void getItemDetailsDialog(Bundle bundle) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
	}

	/**
	 * Scanned or selected items are written to the buy temp table and the table view is rebuilt
	 * from it.
	 */
	private void addItems(String barcode, String code, double qty, double price, String unit, String crd, String ocid) {
		getLayoutInflater();
		TableLayout tlInvItems 		= (TableLayout)findViewById(R.id.tlInvItems);
		boolean boolFound 			= false;
		// Credit type "3" also brings up the withholding display before the item is added.
		if (crd.equalsIgnoreCase("3")){
			ShowWht();
		}
		TableRow trInvItem;
		TextView textValCol;
		dbBUYTemp db = new dbBUYTemp(this);

		//@@ Add Items to POSTemp db
		for (int i=0;i<tlInvItems.getChildCount();i++) {
			View view = tlInvItems.getChildAt(i);

			if (view instanceof TableRow) {
				trInvItem	= (TableRow)view;
				textValCol 	= (TextView)trInvItem.findViewById(R.id.textItemBarcode);

				// A barcode match is compared case-insensitively. Both the matched branch and the
				// not-found branch below make the same AddPosItem call, so a repeat barcode is
				// still added as a new call and is not merged on screen.
				if (textValCol.getText().toString().equalsIgnoreCase(barcode)) {
					dbProduct dbPro 				= new dbProduct(this);
					String price_stock				= dbPro.getUnitBuy(barcode);
					db.AddPosItem(barcode, code, 1, qty, price,price_stock,price_stock, null,unit,crd,ocid);
					boolFound = true;
					break;
				}
			}
		}
		if (!boolFound) {
			dbProduct dbPro 				= new dbProduct(this);
			String price_stock				= dbPro.getUnitBuy(barcode);
			db.AddPosItem(barcode, code, 1, qty, price,price_stock,price_stock, null,unit,crd,ocid);
		}
		RefreshAllItems();
	}
	//&& Delete item from the BUY temp db
	private void deleteItem(int deletedItem) {
		getLayoutInflater();
		TableLayout tlInvItems 		= (TableLayout)findViewById(R.id.tlInvItems);
		TableRow trInvItem;
		dbBUYTemp db = new dbBUYTemp(this);

		//@@ delete Items from POSTemp db
		View view = tlInvItems.getChildAt(deletedItem-1);
		if (view instanceof TableRow) {
			trInvItem	= (TableRow)view;
			TextView txt = (TextView) trInvItem.findViewById(R.id.txtRowID);
			db.deleteItemByID(txt.getText().toString().trim());
		}
		RefreshAllItems();
	}

	//&& Reset item from buy
	private void ResetItems() {
		TableLayout 	tlInvItems 	= (TableLayout)findViewById(R.id.tlInvItems);
		tlInvItems.removeAllViews();
		CsgProviderHelper.resetAmtToSmartFormat(true);
		dSumQty 		= 0;
		dTotalPaidAmt 	= 0;
		dTempAmt 		= 0;
		dTotalEarnedAmt = 0;
		dTotalNet 		= 0;
		TextView textSumQty			= (TextView)findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt	= (TextView)findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt			= (TextView)findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt	= (TextView)findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt	= (TextView)findViewById(R.id.textBigTotalAmt);
		TextView textNetAmt			= (TextView)findViewById(R.id.textNetAmt);

		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		// Net and big total copy the already formatted paid total, which is 0 at this point.
		textNetAmt.setText(textTotalPaidAmt.getText());
		textBigTotalAmt.setText(textTotalPaidAmt.getText());
		iMemRowCount = 0;
		dReceivedAmt = 0;
		dChangeAmt = 0;
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;
		TextView payType=(TextView)findViewById(R.id.payType);
		TextView cre=(TextView)findViewById(R.id.txtcredit);
		TextView detailcr=(TextView)findViewById(R.id.Detailpay);
		TextView OT=(TextView)findViewById(R.id.txtotp);
		TextView detailot=(TextView)findViewById(R.id.Detailpay2);
		payType.setText("");
		payType.setVisibility(View.GONE);
		cre.setVisibility(View.GONE);
		OT.setVisibility(View.GONE);
		detailcr.setText("");
		detailot.setText("");
		dbBUYTemp dbduy = new dbBUYTemp(this);
		dbduy.resetTables();
	}


	public void showButtonOK(boolean boolShow) {
		TextView buttonOK		= (TextView)findViewById(R.id.textButtonOK);

		// Passing true hides the OK button; passing false leaves it as it is and never shows it
		// again.
		if (boolShow) {
			buttonOK.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();

		// View-only pages always rebuild the list. Editable pages reload only while iMemRowCount
		// is 0, so returning with rows already counted keeps the screen as it was.
		if (_Global.boolPageViewOnly) {
			RefreshAllItems();
			RefreshPayment3();
		}
		else {
			if (iMemRowCount == 0) {
				ReloadAllItems();
				RefreshHeader();
				RefreshPayment3();
			}
		}
		// Restarts Bluetooth barcode detection each time the screen comes back to the front.
		new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();

	}

	public void AddItemNumber(View view) {
		String itemNum = (String) view.getTag();
		TextView textItemNum = (TextView) view.findViewById(R.id.textItemNum);
		textItemNum.setText(itemNum + ".");
	}


	//&& Refresh all Items
	private void RefreshAllItems() {
		TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
		// Views are removed before reloading so rows are not added twice.
		tlInvItems.removeAllViews();

		ReloadAllItems();
	}

	private void EditMoneyIsDisable(){
		EditText money = (EditText) findViewById(R.id.editMoney);
		money.setEnabled(false);
	}

    /**
     * Rebuilds the item table and all totals. In view-only mode the head values come from the
     * stored document. Otherwise the temp items are combined with the discount, VAT mode and WHT
     * fields the screen already holds. The totals are accumulated with +=, so each call must start
     * from the resets below.
     */
    private void ReloadAllItems() {

        // WHT totals are summed per item with +=. Without this reset, a second reload would add
        // the same items again.
        dDcWht=0;
        dAllWht=0;
        dWhtAfDc=0;
        dTotalWht=0;
        if (_Global.boolPageViewOnly) {
            dbBUYTemp objHUse = new dbBUYTemp(BUYActivity.this);
            Cursor cursor = objHUse.getPOSItemsView();

            String sHead = cursor.getString(cursor.getColumnIndex("s_buy_item_head_internal_number"));
            String finalDocDate = _Global.toInputDateFormat(cursor.getString(cursor.getColumnIndex("s_docdate")), null, null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(finalDocDate);
            //----------------------------------------------------------------
            TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
            TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);

            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);

            Cursor cursorCount = objHUse.getPOSHead();

            int intRows = 0;

            if (cursorCount != null) {
                intRows = cursorCount.getCount();
                cursorCount.moveToFirst();
            }
            //----------------------------------------------------------------

            if (intRows > 0) {
                // "@" characters are stripped from the book code before display.
                String sBook = cursorCount.getString(cursorCount.getColumnIndex("s_book")).replace("@", "");
                String sRefType = cursorCount.getString(cursorCount.getColumnIndex("s_ref_type"));


                EditText editRefNo = (EditText) findViewById(R.id.editRefNo);
                editRefNo.setText(cursorCount.getString(cursorCount.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();
                //----------------------------------------------------------------
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(sRefType);
                //----------------------------------------------------------------
                textXSactBook.setText(sBook);
                //----------------------------------------------------------------
                textXSactRunning.setText(sHead.substring(sHead.indexOf("/") + 1));  // +1 ตัด / ออก
                //----------------------------------------------------------------

                String sternCode = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_code"));
                String sternName = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_name"));
                String sternTax = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_taxid"));
                String sternTid = cursorCount.getString(cursorCount.getColumnIndex("buy_head_tid"));


                String sternBranch = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_branch"));
                String sternBranchName = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_gperson_branch_name"));

                cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_vat_included"));


                TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranch_Name = (TextView) findViewById(R.id.textCusBranchName);
                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);


                CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
                final TextView txtNamVat = (TextView) findViewById(R.id.txtNameVat);

                String sVatType = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_vat_included"));
                dVATRate = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_vat_rate"));
                String sVatMode = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_vat_type"));


                final RadioGroup rdGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" hides the VAT selector and rows and zeroes the rate. All VAT
                // amounts below then come out 0.
                if (sVatMode.equalsIgnoreCase("4")) {
                    final RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    rdVatOut.setChecked(true);
                    rdGroup.setVisibility(View.GONE);
                    dVATRate = 0;

                    // hide VAT
                    final TableRow RwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    final TableRow RwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    RwVatTable.setVisibility(View.GONE);
                    RwVatRate.setVisibility(View.GONE);
                } else {
                    rdGroup.setVisibility(View.VISIBLE);
                    // %.0f drops decimals, so a rate of 7.5 is displayed as "VAT 8%". Only the
                    // label is rounded, not dVATRate.
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                    final RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                    final RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    // "N" means VAT is not included. The include checkbox is checked for this
                    // exclusive case, which is the inverse of boolInclude.
                    if (sVatType.equalsIgnoreCase("N")) {
                        boolInclude=false;
                        CheckInclude.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude=true;
                        CheckInclude.setChecked(false);
                        rdVatIN.setChecked(true);
                    }
                }

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                double dChange = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_change"));
                // A negative stored change is displayed as 0.
                if (dChange < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, dChange));
                }
                textMemBarcode.setText(sternCode);
                textCusTaxID.setText(sternTax);
                textCusName.setText(sternName);
                textCusBranch.setText(sternBranch);
                textCusBranch_Name.setText(sternBranchName);

                // Read only in view mode: the field cannot be focused and its hint is cleared.
                textCusTid.setFocusable(false);
                textCusTid.setHint("");
                textCusTid.setText(sternTid);

                // Image Show ----------------------------------
                String mainImage = cursorCount.getString(cursorCount.getColumnIndex("s_main_image"));
                String customerImage = cursorCount.getString(cursorCount.getColumnIndex("s_pos_head_customer_image"));
                String transferImage = cursorCount.getString(cursorCount.getColumnIndex("s_pos_head_transfer_image"));



                setImgBill(mainImage, 0);
                setImgBill(customerImage, 1);
                setImgBill(transferImage, 2);

                // Image Show ----------------------------------

                String invNo = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_po_ref_number"));
                String invGid = cursorCount.getString(cursorCount.getColumnIndex("s_buy_head_po_ref_gid"));

                // Null PO references become empty strings. Old and new gid start equal, so the
                // reference counts as unchanged until a new one is chosen.
                if (invGid == null) {
                    invGid = "";
                }
                if (invNo == null) {
                    invNo = "";
                }

                sInvSelect = invNo;
                gidReferenceNew = invGid;
                gidReferenceOld = invGid;

                EditText editInv = (EditText) findViewById(R.id.editInv);
                TextView txtInvGID = (TextView) findViewById(R.id.txtInvGID);

                editInv.setText(invNo);
                txtInvGID.setText(invGid);

                String sObj = cursorCount.getString(cursorCount.getColumnIndex("s_objective"));
                if (sObj == null) {
                    sObj = "";
                }
                // s_objective holds JSON whose "op" key selects sSelectTypeFor. On a parse error
                // or a missing key, the previous value is kept.
                if (!sObj.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(sObj);
                        sSelectTypeFor = jsonObject.getString("op");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after sSelectTypeFor is set, so the spinner can reflect it.
                SetupSpeiner();

                int i = 0;
                int intRows2 = 0;
                //==================================================================
                if (cursor != null) {
                    intRows2 = cursor.getCount();
                    cursor.moveToFirst();
                }
                //==================================================================
                if (intRows2 > 0) {
                    // Remembers how many item rows were loaded.
                    iMemRowCount=intRows2;

                    LayoutInflater inflater = getLayoutInflater();
                    TableRow tr;
                    TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                    //==================================================================
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);


                    for (i = 0; i < intRows2; i++) {
                        tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, table, false);
                        // The tag is the 1-based position the row will take once added, because it
                        // is read before addView. Every child view gets the same tag so a tap can
                        // find its row.
                        tr.setTag(Integer.toString(table.getChildCount() + 1));

                        String sValBarcode = cursor.getString(cursor.getColumnIndex("s_buy_item_barcode"));
                        String sValCode = cursor.getString(cursor.getColumnIndex("s_buy_item_code"));
                        // Show the item code when the item has no barcode
                        String sShowBarcode = sValBarcode.isEmpty() ? sValCode : sValBarcode;
                        // ||=================================================||
                        // || Declare TextView For Table
                        // ||=================================================||
                        TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
                        textValBarcode.setText(sValBarcode);
                        textValCode.setText(sValCode);


                        TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(sShowBarcode);
                        textItemBarcode.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                        textItemName.setText(cursor.getString(cursor.getColumnIndex("s_buy_item_name")));
                        textItemName.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                        textUnitname.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                        textUnitname.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(table.getChildCount() + 1));
                        TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);

                        /*To work currency*/
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        // ||=================================================||
                        // || Declare ImageView For Table
                        // ||=================================================||
                        ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(table.getChildCount() + 1));
                        ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(table.getChildCount() + 1));
                        // ||=================================================||
                        // || Get DoubleValue Change to Format
                        // ||=================================================||
                        double dbItemQty = cursor.getDouble(cursor.getColumnIndex("s_buy_item_qty"));
                        double dbItemPrice = cursor.getDouble(cursor.getColumnIndex("s_buy_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dbItemQty) +
                                " @" + CsgProviderHelper.Format(2, dbItemPrice));

                        // The line amount is price times quantity. For example, 3 @ 12.50 gives
                        // 37.50.
                        double dbItemAmt = dbItemPrice * dbItemQty;
                        textItemAmt.setText(CsgProviderHelper.Format(1, dbItemAmt));
                        // ||=================================================||
                        // || Get Id Set Text Row ID
                        // ||=================================================||
                        String iRowID = cursor.getString(cursor.getColumnIndex("_id"));
                        TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
                        // Keeps the temp-table _id on the row so row actions can address the
                        // stored item.
                        txtRowID.setText(iRowID);
                        // ||==========================================||
                        // ||  Hide Image Delete
                        // ||==========================================||
                        if (_Global.boolPageViewOnly) {
                            /*To work Colour*/
                            String sTextColor = "#000000";
                            textMemBarcode.setTextColor(Color.parseColor(sTextColor));
                            textItemName.setTextColor(Color.parseColor(sTextColor));
                            textItemQtyAndPrice.setTextColor(Color.parseColor(sTextColor));
                            imageDeleteItem.setVisibility(View.GONE);
                        }

                        String sGpRodType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                        if (sGpRodType == null) {
                            sGpRodType = "";
                        }
                        // Only product type "3" feeds the WHT base, using the line amount before
                        // discount and VAT. A null type is treated as empty and never matches.
                        if (sGpRodType.equalsIgnoreCase("3")) {
                            ShowWht();
                            // Without Vat.
                            dTotalWht = dTotalWht + dbItemAmt;
                        }

                        AddItemNumber(tr);
                        table.addView(tr);
                        dSumQty += dbItemQty;
                        dTotalPaidAmt += dbItemAmt;

                        cursor.moveToNext();
                    }

                    // ||============================||
                    // || Discount Value
                    // ||============================||

                    dDiscountNumber = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_discount_number"));
                    dDiscountPercent = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_discount_percent"));

                    final TextView edtNumber = (EditText) findViewById(R.id.edtNumber);
                    final TextView edtPercent = (EditText) findViewById(R.id.edtPercent);

                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);


                    txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dTotalNet = dTotalPaidAmt;

                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // The fixed discount is subtracted before VAT, so VAT is figured on the
                    // discounted amount. txtTotalNet and textTotalPaidAmt above still show the
                    // pre-discount sum.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                    dAllWht=dTotalWht;
                    // The percent discount is applied only to the WHT base. For example, a base of
                    // 1000 with 5% gives 50 off, leaving 950. The fixed discount was already taken
                    // off the paid total above.
                    dDcWht=(dTotalWht*dDiscountPercent)/100;   // แสดงคูณ ลด
                    dWhtAfDc=dAllWht-dDcWht;

                    if (boolInclude) {
                        // VAT-included WHT base: the included VAT is removed with x*r/(100+r). For
                        // example, 107 at 7% gives 107 - 7 = 100.
                        dTotalWht = dWhtAfDc - ((dWhtAfDc * dVATRate) / 100) /((dVATRate + 100) / 100);
                        // Extracts VAT already contained in the discounted total: paid*r/(100+r).
                        // For example, paid 107 at rate 7 gives VAT 7 and earned 100.
                        dVATAmt = ((dTotalPaidAmt * dVATRate) / 100) /((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        dTotalWht = dWhtAfDc;
                        // VAT-exclusive: VAT is added on top. For example, 100 at 7% gives VAT 7,
                        // and paid becomes 107 on the next line.
                        dVATAmt = (dTotalPaidAmt * dVATRate) / 100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // WHT
                    dWhtNumber = cursorCount.getDouble(cursorCount.getColumnIndex("s_wht_amt"));
                    dWhtPercent=cursorCount.getDouble(cursorCount.getColumnIndex("s_wht_rate"));

                    // The WHT print row is shown only when a positive WHT amount was saved.
                    if(dWhtNumber>0){
                        TableRow rwPrintWHT=(TableRow) findViewById(R.id.rwPrintWHT);
                        rwPrintWHT.setVisibility(View.VISIBLE);
                    }

                    // The deposit difference is the VAT-adjusted paid total minus the stored WHT
                    // amount. For example, 107 - 3 = 104.
                    dTotalDiffDeposit = dTotalPaidAmt - dWhtNumber;
                    TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                    txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));



                    // This change is overwritten a few lines below by the stored
                    // s_buy_head_change. Only the stored value survives in view-only mode.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);

                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));


                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                    //---------------------------------------------------
                    showButtonOK(false);
                    // The stored change replaces the computed one, so the view shows exactly what
                    // was saved.
                    dChangeAmt = cursorCount.getDouble(cursorCount.getColumnIndex("s_buy_head_change"));

                    checkWht();

                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Editable mode: the discount is not read from a stored head. The current
            // dDiscountNumber, dDiscountPercent and boolInclude fields drive the totals.
            dbBUYTemp objHUse = new dbBUYTemp(BUYActivity.this);
            Cursor cursor = objHUse.getPOSItems();

            int i = 0;
            int intRows = 0;
            //==================================================================
            if (cursor != null) {
                intRows = cursor.getCount();
                cursor.moveToFirst();
            }
            //==================================================================
            if (intRows > 0) {
                // Remembers how many item rows were loaded.
                iMemRowCount=intRows;

                LayoutInflater inflater = getLayoutInflater();
                TableRow tr;
                TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                //==================================================================
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);


                for (i = 0; i < intRows; i++) {
                    tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, table, false);
                    // The 1-based position the row will have once it is added to the table.
                    tr.setTag(Integer.toString(table.getChildCount() + 1));

                    String sValBarcode = cursor.getString(cursor.getColumnIndex("s_buy_item_barcode"));
                    String sValCode = cursor.getString(cursor.getColumnIndex("s_buy_item_code"));
                    // Show the item code when the item has no barcode
                    String sShowBarcode = sValBarcode.isEmpty() ? sValCode : sValBarcode;
                    // ||=================================================||
                    // || Declare TextView For Table
                    // ||=================================================||
                    TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);

                    textValBarcode.setText(sValBarcode);
                    textValCode.setText(sValCode);
                    TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(sShowBarcode);
                    textItemBarcode.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
                    textItemName.setText(cursor.getString(cursor.getColumnIndex("s_buy_item_name")));
                    textItemName.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    textUnitname.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                    textUnitname.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(table.getChildCount() + 1));
                    TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);

                    /*To work currency*/
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());


                    // ||=================================================||
                    // || Declare ImageView For Table
                    // ||=================================================||
                    ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString(table.getChildCount() + 1));
                    ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(table.getChildCount() + 1));
                    // ||=================================================||
                    // || Get DoubleValue Change to Format
                    // ||=================================================||
                    double dbItemQty = cursor.getDouble(cursor.getColumnIndex("s_buy_item_qty"));
                    double dbItemPrice = cursor.getDouble(cursor.getColumnIndex("s_buy_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dbItemQty) +
                            " @" + CsgProviderHelper.Format(2, dbItemPrice));

                    double dbItemAmt = dbItemPrice * dbItemQty;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dbItemAmt));
                    // ||=================================================||
                    // || Get Id Set Text Row ID
                    // ||=================================================||
                    String iRowID = cursor.getString(cursor.getColumnIndex("_id"));
                    TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
                    txtRowID.setText(iRowID);
                    // ||==========================================||
                    // ||  Hide Image Delete
                    // ||==========================================||
                    if (_Global.boolPageViewOnly) {
                        /*To work Colour*/
                        String sTextColor = "#000000";
                        textItemBarcode.setTextColor(Color.parseColor(sTextColor));
                        textItemName.setTextColor(Color.parseColor(sTextColor));
                        textItemQtyAndPrice.setTextColor(Color.parseColor(sTextColor));
                        imageDeleteItem.setVisibility(View.GONE);
                    }

                    AddItemNumber(tr);
                    table.addView(tr);

                    String sGpRodType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                    if (sGpRodType == null) {
                        sGpRodType = "";
                    }
                    // Type "3" items add their pre-VAT line amount to the WHT base. A null type is
                    // treated as empty.
                    if (sGpRodType.equalsIgnoreCase("3")) {
                        ShowWht();
                        // Without Vat.
                        dTotalWht = dTotalWht + dbItemAmt;

                    }
                    dSumQty += dbItemQty;
                    dTotalPaidAmt += dbItemAmt;
                    cursor.moveToNext();
                }
            } else {
                // With no items, the hint is shown and all totals below compute from zero.
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }
            if (cursor != null) {
                cursor.close();
            }
            //==================================================================
            // || Discount Value
            // ||============================||
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

            // Shows the sum before the fixed discount is taken off.
            txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            dTotalNet = dTotalPaidAmt;

            // The fixed discount comes off before VAT, as in view-only mode.
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

            dAllWht=dTotalWht;
            dDcWht=(dTotalWht*dDiscountPercent)/100;
            dWhtAfDc=dAllWht-dDcWht;

            if (boolInclude) {
                // Removes included VAT from the discounted WHT base with x*r/(100+r).
                dTotalWht = dWhtAfDc - ((dWhtAfDc * dVATRate) / 100) /((dVATRate + 100) / 100);
                dVATAmt = ((dTotalPaidAmt * dVATRate) / 100) /((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dTotalWht = dWhtAfDc;
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                // The earned amount is captured before VAT is added on the next line, so change is
                // measured against the pre-VAT figure.
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            // Runs before the deposit difference, so that line uses whatever dWhtNumber holds
            // after this call.
            checkWht();

            // Paid total after VAT minus the WHT amount. For example, 107 - 3 = 104.
            dTotalDiffDeposit = dTotalPaidAmt - dWhtNumber;

            TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

            // A negative result means the received amount is short of the earned amount.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

            //---------------------------------------------------
            showBigChange();
            showButtonOK(false);

            EditText editText = (EditText) findViewById(R.id.edtNumber);
            String dd = editText.getText().toString();
            editText.setText(dd);
        }


    }




    private void setImgBill(String imgName){


        if(imgName==null || imgName.isEmpty()){
            return;
        }

        dbImage db=new dbImage(this);
        String strImg= db.getImage(imgName);

        if(strImg!=null) {
            // If the database has no image for this name, img1 keeps its previous value.
            img1 = Base64.decode(strImg, Base64.DEFAULT);
        }
        db.close();

    }

    public void onClickPayment(View v){

            if (!_Global.boolPageViewOnly) {

                // Both handlers are static, so each call to onClickPayment replaces the previous
                // pair. The dialog can post to them later to refresh the payment or save the
                // transaction.
                mHandlerPaymentDetails = new Handler(){
                    public void handleMessage(Message msg)
                    {
                        RefreshPayment3();
                    }
                };

                mHandlerPaymentDetailSave = new Handler(){
                    public void handleMessage(Message msg)
                    {
                        SaveTransaction();
                    }
                };

                TextView tv = (TextView) findViewById(R.id.Detailpay);
                TextView tv2 = (TextView) findViewById(R.id.Detailpay2);

                TextView tvPayType = (TextView) findViewById(R.id.payType);
                String payType = tvPayType.getText().toString();

                Bundle bundle = new Bundle();
                // All three payment types put the same four keys into the bundle, with unused ones
                // set to "". Any other value in payType falls through to the Cash branch.
                switch (payType) {
                    case "CreditCard":
                        bundle.putString("payment_type", payType);
                        bundle.putString("credit_number", tv.getText().toString());
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");

                        break;
                    case "PromptPay":
                        bundle.putString("payment_type", payType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", tv.getText().toString());
                        bundle.putString("otp", tv2.getText().toString());
                        break;
                    case "Cash":
                    default:
                        bundle.putString("payment_type", payType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");

                        break;
                }
                getPaymentDetailsDialog(bundle);
            } else {
                Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            }
    }


    private void getPaymentDetailsDialog(Bundle bundle)
    {
        FragmentManager fm = getFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // Any dialog already shown under the "dialog" tag is removed first, so only one payment
        // dialog exists at a time.
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog editor = PaymentDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog,bundle);
        editor.show(ft, "dialog");
    }


    public void onClickSupplier(View v) {

        LinearLayout ll = findViewById(R.id.llCus);

        if (ll.getVisibility() == View.GONE)
            ll.setVisibility(View.VISIBLE);
        else
            ll.setVisibility(View.GONE);

    }


    private void setMoney()
    {
        EditText et = (EditText) findViewById(R.id.editMoney);
        et.addTextChangedListener(new TextWatcher_Bath(et, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 1, this));

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Confirming the amount resets every received-banknote counter to 0 before the
                    // change is shown again.
                    iReceived1000=0;iReceived500=0;iReceived100=0;iReceived50=0;iReceived20=0;

                    showBigChange();

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;}
                return handled;
            }
        });



        EditText et2 = (EditText) findViewById(R.id.editMoneyCredit);
        // The mode argument is 1 for the cash field and 21 for the credit field, which lets
        // TextWatcher_Bath tell the two inputs apart.
        et2.addTextChangedListener(new TextWatcher_Bath(et2, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 21, this));

    }

    public void setPicTemp(){

        // img is indexed by Image1 - 1, so img must already hold at least Image1 entries. Image1
        // of 0, which is what a cleared slot leaves behind, gives index -1 and throws
        // IndexOutOfBoundsException.
        img1=img.get(Image1-1);

        tmpBill = null;
        if(img1!=null){

            Bitmap photo = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = photo;

            image1.setImageBitmap(upsizePic(photo, 700));
        }



    }

    public void OnclickTakePhoto(View v){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v2 = getLayoutInflater().inflate(R.layout.alert_image_view_function, null);
        builder.setView(v2);

        image1 = (ImageView)v2.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView)v2.findViewById(R.id.txtHeader);

        //Determin which photo view to touch to open alert dialog

        switch (v.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปบิลซื้อของผู้จำหน่าย");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.photoImage:
            case R.id.imgPhotoDeposit:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        //Just Find Buttons all [taking image, select image, rotate, clear]

        ImageView imgTake = (ImageView)v2.findViewById(R.id.imgTakePhoto);
        ImageView imgSelect = (ImageView)v2.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView)v2.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView)v2.findViewById(R.id.imgClear);


        imgTake.setOnClickListener(onClickFunctionPhoto);
        imgSelect.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);




        //Header translation - BuyActivity
        dbUserProfile dbUser = new dbUserProfile(this);
        String langName = dbUser.getMyLanguage();
        String assign = "txtHeader"+String.valueOf(Image1);

        Cursor cur;
        int val = 0;
        dbTranslate db = new dbTranslate(getApplicationContext());
        cur = db.getItemFromActivityView("BUY_ACTIVITY",assign,langName);
        if(cur != null)
        {
            val = cur.getCount();
            if(val>0)
            {
                cur.moveToFirst();
                for(int i=0; i < val; i++)
                {
                    // Every pass of this loop reads the first row, because the cursor is never
                    // advanced. cvText must be set before this runs, or the lookup of assign fails
                    // on null.
                    db.genView(this,v2,R.id.txtHeader,cur.getString(cur.getColumnIndex("s_translate_item_text")),"1",assign,langName,"BUY_ACTIVITY",cvText.getAsString(assign));
                }

            }
            else
            {

                // When no translation row exists yet, default and empty rows are generated and the
                // query is run again once. Only that second result is used.
                db.genTextFromActivityBuy(null);
                db.genEmptyTextActivityBuy(langName);
                cur.close();
                cur = db.getItemFromActivityView("BUY_ACTIVITY",assign,langName);
                if(cur != null)
                {
                    val = cur.getCount();
                    if(val>0)
                    {
                        cur.moveToFirst();
                        for(int i=0; i < val; i++)
                        {
                            db.genView(this,v2,R.id.txtHeader,cur.getString(cur.getColumnIndex("s_translate_item_text")),"1",assign,langName,"BUY_ACTIVITY");
                        }

                    }

                }
            }
            // The cursor and database are closed only when the first query returned non-null. The
            // first cursor is closed before the retry replaces it, and the retry's cursor here.
            cur.close();
            db.close();
        }










        // This must run after Image1 is set by the switch above, so that the preview and the img1
        // check below refer to the slot that was tapped.
        setPicTemp();


        if (_Global.boolPageViewOnly) {

            if (img1 == null) {

                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

            // img1 is non-null at this point, and setPicTemp has already put a decoded bitmap into
            // image1, so the drawable cast holds.
            Bitmap photo = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(photo, 700));

            int sizeKb = (img1.length / 1024) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(sizeKb) + "Kilobyte", Toast.LENGTH_LONG).show();


            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });

            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // tmpBill is set by decodeUri, and by setPicTemp from the slot's stored image.
                    // When it is null the confirm button clears the slot instead of saving.
                    if (tmpBill != null) {
                        Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();

                        ByteArrayOutputStream out = new ByteArrayOutputStream();

                        // The saved bytes come from tmpBill, not from the bitmap shown in image1.
                        // Rotation done through onClickRotate is therefore not part of what is
                        // stored here.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        img1 = out.toByteArray();
                        // Integer division rounds down, and the +1 keeps the shown size at 1 or
                        // more. For example, 2048 bytes shows as 3 and 100 bytes shows as 1.
                        int sizeKb = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(sizeKb) + "Kilobyte", Toast.LENGTH_LONG).show();

                        // Image1 is 1, 2 or 3 as set when the dialog opened, so Image1 - 1 indexes
                        // img and boolChangeImg at 0..2. If the tapped view matched no case,
                        // Image1 keeps its previous value (0 at start), and this index would be -1
                        // and throw.
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int imgIndex = Image1 - 1;
                        String base64 = Base64.encodeToString(img.get(imgIndex), Base64.DEFAULT);
                        ContentValues cv = new ContentValues();

                        // Slot 0 is the supplier bill, slot 1 the customer photo and slot 2 the
                        // payment proof. Each slot is written to its own column, so only the
                        // column for this slot changes.
                        if (imgIndex == 0) {
                            cv.put("pos_head_main_image_data", base64);
                        }

                        if (imgIndex == 1) {
                            cv.put("pos_head_customer_image_data", base64);
                        }

                        if (imgIndex == 2) {
                            cv.put("pos_head_transfer_image_data", base64);
                        }
                        dbBUYTemp posT = new dbBUYTemp(getApplicationContext());
                        posT.updatePosImage(cv);
                        posT.close();
                    } else {
                        boolChangeImg1 = false;
                        int pos = Image1 - 1;
                        ContentValues cv = new ContentValues();
                        if (pos == 0) {
                            // An empty string, not null, marks a cleared image column. setImgBill
                            // treats an empty name as nothing to load.
                            cv.put("pos_head_main_image_data", "");

                        }
                        if (pos == 1) {
                            cv.put("pos_head_customer_image_data", "");
                        }
                        if (pos == 2) {
                            cv.put("pos_head_transfer_image_data", "");
                        }
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        // Resetting Image1 to 0 means any later rotate or setPicTemp call uses
                        // index -1 until a photo view is tapped again.
                        Image1 = 0;

                        dbBUYTemp posT = new dbBUYTemp(getApplicationContext());
                        posT.updatePosImage(cv);
                        posT.close();

                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }


        builder.setView(v2);
        builder.show();

    }


    public void onClickRotate(){

        if(image1==null) {return;}

        // The view's rotation grows by 90 degrees on each call. The bitmap below is rebuilt with
        // image1.getMatrix(), the view's own transform matrix, so the stored bytes depend on that
        // view state as well as the rotation.
        image1.setRotation(image1.getRotation()+90);
        Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
        Matrix matrix = image1.getMatrix();

        Bitmap rotate_photo = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        //Save Rotated Bitmap

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bytes are taken from rotate_photo before resizePic runs, and the result of resizePic
        // is discarded. The stored image therefore keeps its full size.
        rotate_photo.compress(Bitmap.CompressFormat.JPEG, 100, out);

        resizePic(rotate_photo,700);
        img1 = out.toByteArray();
        img.set(Image1-1,img1);
        boolChangeImg[Image1-1] = true;
    }


    //for image set magement :::::
        public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    //จะทำการถ่ายรูป


                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // On API 23 and above the camera and gallery both require
                        // READ_EXTERNAL_STORAGE. When it is missing, boolCemareOrGallery records
                        // which action was chosen (false for camera, true for gallery), and
                        // request code 1 is used for the permission request.
                        if (getApplication().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {

                    onClickRotate();


                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    image1.setImageResource(R.drawable.change_attach);

                    // The placeholder drawable is encoded into img1, so after a removal img1 holds
                    // JPEG bytes of the placeholder rather than null. tmpBill is cleared so that a
                    // later confirm clears the slot.
                    Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    img1 = out.toByteArray();

                    tmpBill = null;
                    boolChangeImg1 = true;

                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();


                }
            }
        });
        builder.show();
    }



    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(BUYActivity.this,
                permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(BUYActivity.this,
                    permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(BUYActivity.this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(BUYActivity.this, new String[]{permission}, requestCode);
            }
        }

        // This always returns false, whether or not a request was made, so callers cannot learn
        // the outcome from it.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (boolCemareOrGallery) {
                galleryIntent();
            } else {
                cameraIntent();
            }
        }
    }




    private void galleryIntent() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");

        i.putExtra("crop", "true");
        // The assignment stores the output URI in the static fileUri while the extra is being
        // built. If the directory cannot be created, getOutputMediaFile returns null and
        // Uri.fromFile throws.
        i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileUri = getOutputMediaFileUri()); // the selected img will be copied to this location
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(i, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");

        File image = File.createTempFile("JPEG_TEMP_", ".jpg", storageDir);

        // The "file:" prefix makes the stored path usable as a file URI string.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void cameraIntent() {

        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);

    }



    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }
    public Bitmap decodeUri(Context context, Uri selectedImage, int REQUIRED_SIZE) throws FileNotFoundException {
        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This first pass only reads the image size into o. The stream is opened again below
        // because the first one has been read through.
        InputStream in1 = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;


        //Decode with inSampleSize


        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize of 1 decodes at full resolution, and width_tmp and height_tmp are not used.
        // The decoded bitmap is also kept in tmpBill, which the confirm button checks.
        o2.inSampleSize = 1;
        InputStream in2 = context.getContentResolver().openInputStream(selectedImage);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);



        return tmpBill;
    }
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                // A failure to create the file only sets a message, and the file object is still
                // returned. A null return happens only when external storage is not mounted.
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }

    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

	public void onClickQtyStatus(View v) {
		Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
	}

	public void OnclickGroupProd(View v) {
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("SecondProduct", "Product");
			intent.putExtra("HashTag", "");
			intent.putExtra("ListProduct", "ProductList");
			// Request code 4 identifies the product picker result.
			startActivityForResult(intent, 4);
			_Global.boolPageProduct = true;
			CrystalPosConstants.intPageProduct = 1;
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}

		// The delete handler is replaced even in view-only mode. Each message it receives reloads
		// all items.
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		TimerRefresh();
	}

	private void TimerRefresh() {
		// The isRefresh flag keeps repeated onStart calls from posting the timer more than once.
		// onDestroy clears it and removes the callback.
		if (!isRefresh) {
			_gb.lastBarcode = "";
			isRefresh = true;
			int delay = 3000; // delay for 3 sec.
			timerHandler.postDelayed(timerRunnable, delay);
		}

	}

	private void SetNewItem(String barcode) {
		Cursor cr;
		final String strBarcode;

		strBarcode = barcode;
		// Only barcodes whose format check returns 1 are looked up. For any other format, the
		// cursor stays null and only the toast is shown.
		if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
			dbProduct db = new dbProduct(this);
			cr = db.getProdDetail(barcode, "Barcode");
		} else {
			cr = null;
		}

		if (cr != null) {
			if (cr.getCount() > 0) {
				cr.moveToFirst();
				double dCost = (cr.getDouble(cr.getColumnIndex("s_gprod_cost_price")));
				String Code = cr.getString(cr.getColumnIndex("s_gprod_code"));
				String Unit = cr.getString(cr.getColumnIndex("s_gprod_umpurch"));
				String ProdName = cr.getString(cr.getColumnIndex("s_gprod_name"));
				String sProdFor = cr.getString(cr.getColumnIndex("s_prod_for_purch"));
				String sProdType = cr.getString(cr.getColumnIndex("s_gprod_type"));
				String sProdDetail = cr.getString(cr.getColumnIndex("s_objective"));

				// A value of "1" in s_prod_for_purch marks a product as purchasable. Any other
				// value is refused with a message.
				if (sProdFor.equalsIgnoreCase("1")) {
					addItems(strBarcode, ProdName, 1, dCost, Code, sProdType, sProdDetail);
				} else {
					Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
				}
			} else {
				// An unknown barcode opens a new item whose name and code are the barcode itself,
				// with price 0.00 and quantity 1.
				Bundle bundleq = new Bundle();
				bundleq.putString("barcode", strBarcode);
				bundleq.putString("pdname", strBarcode);
				bundleq.putString("price", CsgProviderHelper.Format(2, 0.00));
				bundleq.putString("qty", CsgProviderHelper.Format(2, 1.00));
				bundleq.putString("unit", "");
				bundleq.putString("code", strBarcode);
				// set New Product Code = Barcode.
				GetItemDetails(new dbBUYTemp(BUYActivity.this).getPosItemRowCount(), bundleq);
			}
		}

		Toast.makeText(this, strBarcode, Toast.LENGTH_LONG).show();
		((EditText) findViewById(R.id.editMoney)).clearFocus();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRefresh = false;
		timerHandler.removeCallbacks(timerRunnable);

		dbBUYTemp dbi;
		dbi = new dbBUYTemp(BUYActivity.this);

		// Unsaved header fields are written back unless the document was saved or is view-only.
		// onDestroy also stores the purpose and the payment items.
		if (!isSave) {
			if (!_Global.boolPageViewOnly) {
				ContentValues cv = new ContentValues();
				try {
					JSONObject jsInfo = new JSONObject();
					// iCurrentSelection must stay within 0..3 to index sProdFor.
					jsInfo.put("op", sProdFor[iCurrentSelection]);
					cv.put("s_objective", String.valueOf(jsInfo));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cv.put("s_buy_head_discount_percent", String.format("%.2f", dDiscountPercent));
				cv.put("s_buy_head_discount_number", String.format("%.2f", dDiscountNumber));
				cv.put("s_buy_head_po_ref_number", ((EditText) findViewById(R.id.editInv)).getText().toString().trim());
				cv.put("s_buy_head_po_ref_gid", gidReferenceNew);
				dbi.updatePosImage(cv);

				TextView txtBookTypeCode = (TextView) findViewById(R.id.textRefType);
				TextView txtBookCode = (TextView) findViewById(R.id.textXSactBook);
				TextView txtRunnigCode = (TextView) findViewById(R.id.textXSactRunning);
				SavePaymentItem(txtBookTypeCode.getText().toString().trim() + txtBookCode.getText().toString().trim()
						+ "/" + txtRunnigCode.getText().toString().trim(), false, "");
			}
		}

		// The view-only flag is global, so it is reset last to prevent it leaking into the next
		// screen.
		_Global.boolPageViewOnly = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			Log.i("key pressed", String.valueOf(event.getKeyCode()));
			int keyCode = event.getKeyCode();
			long cur = System.currentTimeMillis();
			// Keys arriving more than 1000 ms after the previous one start a new buffer, so slow
			// manual typing is not mistaken for a scan.
			if (cur - timereceive > 1000) {
				timereceive = cur;
				s = "";
			}
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				// Only an Enter following more than 6 buffered characters counts as a scanner
				// burst. Enter is always consumed and never passed on.
				if (s.length() > 6) {
					new ScanbarcodeBluetooth().ResetScanner();
				}
				s = "";
				return true;
			} else {
				char pressedKey = (char) event.getUnicodeChar();
				if (pressedKey != 0) {
					s += pressedKey;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void setEditDiscount() {
		final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
		final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
		edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
		edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

		final TextWatcher watcherNumber = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The isEditDiscount flag, together with removing this listener, stops the number
				// and percent watchers from re-triggering each other through setText.
				if (!isEditDiscount) {
					isEditDiscount = true;
					edtNumber.removeTextChangedListener(this);
					dDiscountPercent = 0;
					String sPrice = s.toString().replaceAll(",", "");
					try {
						Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
						dDiscountNumber = Double.parseDouble(num.toString());
					} catch (ParseException e) {
						dDiscountNumber = 0;
						e.printStackTrace();
					}

					if (dTotalNet > 0) {
						// The percent is derived from the amount. A 50.00 discount on a 1000.00
						// net total gives 5.00. A net total of zero or less gives 0 so that
						// nothing is divided by zero.
						dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
					} else {
						dDiscountPercent = 0;
					}
					edtPercent.setText(String.format("%.2f", dDiscountPercent));

					onDiscountChange();
					reCalculate();
					edtNumber.addTextChangedListener(this);
					isEditDiscount = false;
				}
			}
		};

		final TextWatcher watcherPercent = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// In view-only mode, percent edits are ignored entirely. The number watcher has no
				// such check.
				if (_Global.boolPageViewOnly)
					return;
				if (!isEditDiscount) {
					isEditDiscount = true;
					edtPercent.removeTextChangedListener(this);
					dDiscountNumber = 0;
					String sPrice = s.toString().replaceAll(",", "");
					try {
						Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
						dDiscountPercent = Double.parseDouble(num.toString());
					} catch (ParseException e) {
						dDiscountPercent = 0;
						e.printStackTrace();
					}

					EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
					// The amount is rounded to two decimals through format-then-parse. For
					// example, 5% of 999.99 gives 49.9995, which is stored as 50.00.
					String e = String.format("%.2f", (dDiscountPercent * dTotalNet) / 100);
					dDiscountNumber = Double.valueOf(e);
					edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

					onDiscountChange();
					reCalculate();
					edtPercent.addTextChangedListener(this);
					isEditDiscount = false;
				}
			}
		};

		edtNumber.addTextChangedListener(watcherNumber);
		edtPercent.addTextChangedListener(watcherPercent);
	}

	public void reCalculate() {
		if (!_Global.boolPageViewOnly) {
			dTotalPaidAmt = dTotalNet - dDiscountNumber;
			if (boolInclude) {
				// With prices including VAT, the VAT is taken out of the gross. At a rate of 7 and
				// 107.00 paid, that is 107 * 7 / 100 / 1.07 = 7.00, which leaves 100.00 earned.
				dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100);
				dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			} else {
				// With prices excluding VAT, the VAT is added on top. At a rate of 7, 100.00
				// becomes 107.00 paid, and the earned amount stays 100.00.
				dVATAmt = dTotalPaidAmt * dVATRate / 100;
				dTempAmt = dTotalPaidAmt;
				dTotalEarnedAmt = dTotalPaidAmt;
				dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
			}

			// Change is measured against the pre-VAT amount in both branches, not against the
			// final paid total.
			dChangeAmt = dReceivedAmt - dTempAmt;
			// Withholding tax is subtracted after VAT, so the big total is the VAT-inclusive
			// amount less the withholding.
			dTotalDiffDeposit = dTotalPaidAmt - dWhtNumber;

			TextView sumQty = (TextView) findViewById(R.id.textSumQty);
			TextView dVATAmtLabel = (TextView) findViewById(R.id.textVATAmt);
			TextView dTotalAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			TextView dBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			TextView dNetAmt = (TextView) findViewById(R.id.textNetAmt);
			dNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			sumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
			dVATAmtLabel.setText(CsgProviderHelper.Format(1, dVATAmt));
			dTotalAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
			dBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

			showBigChange();
			showButtonOK(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		dbBUYTemp dbi;
		dbi = new dbBUYTemp(BUYActivity.this);
		if (!isSave) {
			if (!_Global.boolPageViewOnly) {
				ContentValues cv = new ContentValues();
				cv.put("s_buy_head_po_ref_number", ((EditText) findViewById(R.id.editInv)).getText().toString().trim());
				cv.put("s_buy_head_po_ref_gid", gidReferenceNew);
				cv.put("s_buy_head_discount_percent", String.format("%.2f", dDiscountPercent));
				cv.put("s_buy_head_discount_number", String.format("%.2f", dDiscountNumber));
				// Unlike onDestroy, onPause also stores the withholding tax amount and rate.
				cv.put("s_wht_amt", String.format("%.2f", dWhtNumber));
				cv.put("s_wht_rate", String.format("%.2f", dWhtPercent));
				dbi.updatePosImage(cv);
			}
		}
	}

	public class DecimalDigitsInputFilter implements InputFilter {

		Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern is checked against the field's current text, not the proposed change, so
            // with (6,2) it accepts up to five digits before the point and one after, an empty
            // string, or a lone point. A value that already fails makes every later edit return
            // "", which blocks the edit.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");

        }

		@Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
																				 int dstart, int dend) {

			// The pattern is matched against dest, the text before this edit is applied, not the
			// resulting text.
			Matcher matcher = mPattern.matcher(dest);
			// Returning an empty string rejects the typed characters, while returning null keeps
			// them unchanged.
			if (!matcher.matches())
				return "";

			return null;
		}
	}

    /**
     * Replaces every payment row for SaleKey with one row per checked method. isSendOnline picks
     * the dbBUY store, with rows marked "V" and carrying head_gid; otherwise rows go to dbBUYTemp
     * with an empty marker and no head_gid. When no box is checked the old rows are still deleted
     * and nothing is added.
     */
    private void SavePaymentItem(String SaleKey,boolean isSendOnline,String head_gid){
        EditText editMoney = findViewById(R.id.editMoney);
        CheckBox radioCash = findViewById(R.id.radioCash);
        CheckBox radioCredit = findViewById(R.id.radioCredit);
        CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        CheckBox radioWallet = findViewById(R.id.radioWallet);
        EditText edtCredit = findViewById(R.id.edtCredit);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);

        boolean isCash = radioCash.isChecked();
        boolean isCredit = radioCredit.isChecked();
        boolean isTransfer = radioPrompt.isChecked();
        boolean isWallet = radioWallet.isChecked();

        EditText edtAccNo = findViewById(R.id.edtAccNo);
        EditText edtAccRef = findViewById(R.id.edtAccRef);

        String AccNo = edtAccNo.getText().toString().trim();
        String AccRef = edtAccRef.getText().toString().trim();
        if (isSendOnline) {
            dbBUY adb = new dbBUY(this);
            // Deleting first makes the save idempotent: saving twice leaves one set of rows, not
            // duplicates.
            adb.deleteItemByHeaderKey(SaleKey, "buy_item_payment");

            if (isCash) {


                String sCashAmt = editMoney.getText().toString().trim();
                // Commas are stripped so a grouped figure such as "1,250.00" is stored as
                // "1250.00", but every branch below overwrites this value, so the typed text is
                // never what gets stored on this path.
                sCashAmt = sCashAmt.replace(",", "");
                // Cash only: store the recorded cash amount, or the outstanding total when no cash
                // amount was recorded. With change due the outstanding total wins, so a 1000.00
                // note for a 950.00 bill stores 950.00, not 1000.00.
                if (!isCredit) {
                    if (dReceivedCashAmt == 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        sCashAmt = String.format("%.2f", dReceivedCashAmt);
                    }
                    if (dChangeAmt > 0) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    sCashAmt = String.format("%.2f", dReceivedCashAmt);
                    // Cash with card: keep the recorded cash amount unless no card amount was
                    // recorded and change is due, in which case cash alone covers the outstanding
                    // total.
                    if ((dReceivedCreditAmt == 0) && (dChangeAmt > 0)) {
                        sCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }

                }

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "V");
                cv.put("s_buy_payment_type", "Cash");
                cv.put("s_buy_payment_amt", sCashAmt);
                cv.put("s_head_gid", head_gid);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                adb.AddPaymentsInDb(SaleKey, cv);
            }


            if (isCredit) {

                String sCreditAmt = editMoneyCredit.getText().toString().trim();
                sCreditAmt = sCreditAmt.replace(",", "");


                // Card only: fall back to the outstanding total when no card amount was recorded.
                // Card with cash: use the recorded card amount unless no cash was recorded, in
                // which case the card takes the whole outstanding total.
                if (!isCash) {
                    if (dReceivedCreditAmt == 0) {
                        sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        sCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    sCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0) {
                        sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }

                String sCredit = edtCredit.getText().toString().trim();

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "V");
                cv.put("s_buy_payment_type", "CreditCard");
                cv.put("s_buy_payment_amt", sCreditAmt);
                cv.put("s_buy_payment_card_number", sCredit);
                cv.put("s_head_gid", head_gid);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());

                adb.AddPaymentsInDb(SaleKey, cv);

            }

            if (isTransfer) {
                // Transfer and wallet always store the full outstanding total, whatever other
                // methods are checked, so combining them with cash or card can store more than the
                // total.
                String sManualAmt = String.format("%.2f", dTotalDiffDeposit);

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "V");
                cv.put("s_buy_payment_type", "Transfer");
                cv.put("s_buy_payment_amt", sManualAmt);
                cv.put("s_head_gid", head_gid);
                cv.put("s_buy_payment_acc_no", AccNo);
                cv.put("s_buy_payment_acc_ref", AccRef);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                adb.AddPaymentsInDb(SaleKey, cv);
            }

            if (isWallet) {
                String sManualAmt = String.format("%.2f", dTotalDiffDeposit);

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "V");
                cv.put("s_buy_payment_type", "Wallet");
                cv.put("s_buy_payment_amt", sManualAmt);
                cv.put("s_head_gid", head_gid);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                adb.AddPaymentsInDb(SaleKey, cv);
            }

            adb.close();
        } else {

            dbBUYTemp adb = new dbBUYTemp(this);
            adb.deleteItemByHeaderKey(SaleKey, "buy_item_payment");

            if (isCash) {
                // The local path stores the cash text as typed, including any grouping commas, and
                // takes no account of change.
                String sCashAmt = editMoney.getText().toString().trim();

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "");
                cv.put("s_buy_payment_type", "Cash");
                cv.put("s_buy_payment_amt", sCashAmt);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());

                adb.AddPaymentsInDb(SaleKey, cv);
            }


            if (isCredit) {
                String sCreditAmt = editMoneyCredit.getText().toString().trim();

                // A card amount is taken from the field only when cash is also checked; on its own
                // the card covers the outstanding total.
                if (!isCash) {
                    sCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                }
                String sCredit = edtCredit.getText().toString().trim();

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "");
                cv.put("s_buy_payment_type", "CreditCard");
                cv.put("s_buy_payment_amt", sCreditAmt);
                cv.put("s_buy_payment_card_number", sCredit);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                adb.AddPaymentsInDb(SaleKey, cv);

            }

            if (isTransfer) {
                String sManualAmt = String.format("%.2f", dTotalDiffDeposit);

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "");
                cv.put("s_buy_payment_type", "Transfer");
                cv.put("s_buy_payment_amt", sManualAmt);
                cv.put("s_buy_payment_acc_no", AccNo);
                cv.put("s_buy_payment_acc_ref", AccRef);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());

                adb.AddPaymentsInDb(SaleKey, cv);
            }

            if (isWallet) {
                String sManualAmt = String.format("%.2f", dTotalDiffDeposit);

                ContentValues cv = new ContentValues();
                cv.put("buy_new_or_view", "");
                cv.put("s_buy_payment_type", "Wallet");
                cv.put("s_buy_payment_amt", sManualAmt);
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());

                adb.AddPaymentsInDb(SaleKey, cv);
            }

            adb.close();
        }

    }

    /**
     * Rebuilds the payment controls from stored rows. Every box is cleared and every input
     * disabled first, so only methods found in the data end up checked and editable. Also reloads
     * dReceivedCashAmt, dReceivedCreditAmt and, in one branch, dReceivedAmt for SavePaymentItem.
     */
    private void RefreshPayment3(){
        dbBUYTemp dbSale = new dbBUYTemp(this);
        EditText edtCredit = findViewById(R.id.edtCredit);
        EditText editMoney = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        TextView payType = findViewById(R.id.payType);
        CheckBox radioCash = findViewById(R.id.radioCash);
        CheckBox radioCredit = findViewById(R.id.radioCredit);
        CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        CheckBox radioWallet = findViewById(R.id.radioWallet);

        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        EditText edtAccNo = findViewById(R.id.edtAccNo);
        EditText edtAccRef = findViewById(R.id.edtAccRef);

        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        // Editable mode reads the temporary payment rows; view-only mode reads the saved rows and
        // leaves the inputs disabled.
        if (!_Global.boolPageViewOnly) {

            Cursor posPaymentCash2 = dbSale.getPOSPayment2();

            int iRecCount = posPaymentCash2.getCount();
            if (iRecCount > 0) {
                posPaymentCash2.moveToFirst();
                for (int i = 0; i < iRecCount; i++) {
                    String sPayTyp = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_type"));
                    String sAmt = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_amt"));

                    if (sPayTyp.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(sAmt);
                        editMoney.setEnabled(true);
                        // The amount is read again as a double, because the string form fills the
                        // field but the numeric form is what the save branches compare with zero.
                        dReceivedCashAmt = posPaymentCash2.getDouble(posPaymentCash2.getColumnIndex("s_buy_payment_amt"));
                    } else if (sPayTyp.equalsIgnoreCase("CreditCard")) {
                        String sCard = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = posPaymentCash2.getDouble(posPaymentCash2.getColumnIndex("s_buy_payment_amt"));

                    } else if (sPayTyp.equalsIgnoreCase("Transfer") || sPayTyp.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        String sAccNo = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_acc_no"));
                        String sAccRef = posPaymentCash2.getString(posPaymentCash2.getColumnIndex("s_buy_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                    } else if (sPayTyp.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                        // A wallet payment hides the done action. menu0 may still be null if this
                        // runs before the menu is created, and then the action stays visible.
                        if (menu0 != null){
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }

                    posPaymentCash2.moveToNext();
                }
                posPaymentCash2.close();
            } else {

                // With no stored rows, cash is checked and editable by default.
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }

        } else {
            Cursor posPaymentView2 = dbSale.getPOSPaymentView2();

            int iRecCount = posPaymentView2.getCount();
            if (iRecCount > 0) {
                posPaymentView2.moveToFirst();
                for (int i = 0; i < iRecCount; i++) {
                    String sPayTyp = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_type"));
                    String sAmt = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_amt"));

                    if (sPayTyp.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = posPaymentView2.getDouble(posPaymentView2.getColumnIndex("s_buy_payment_amt"));
                        // When the stored cash equals the amount paid, the change is added back to
                        // show what was handed over: paid 950.00 with change 50.00 shows 1000.00.
                        // This compares doubles exactly, so it relies on both values coming from
                        // the same stored figure.
                        if(dTotalPaidAmt == dReceivedCashAmt){
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (sPayTyp.equalsIgnoreCase("CreditCard")) {
                        String sCard = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        dReceivedCreditAmt = posPaymentView2.getDouble(posPaymentView2.getColumnIndex("s_buy_payment_amt"));

                    } else if (sPayTyp.equalsIgnoreCase("Transfer")) {
                        radioPrompt.setChecked(true);
                        String sAccNo = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_acc_no"));
                        String sAccRef = posPaymentView2.getString(posPaymentView2.getColumnIndex("s_buy_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);

                    } else if (sPayTyp.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                    }

                    posPaymentView2.moveToNext();
                }
                posPaymentView2.close();
            } else {
                // No payment items: fall back to the payment stored on the header
                Cursor posPaymentView = dbSale.getPosPaymentView();
                iRecCount = posPaymentView.getCount();
                if (iRecCount > 0) {
                    posPaymentView.moveToFirst();
                    LinearLayout reczonePayment;
                    RelativeLayout rlbank;
                    reczonePayment = findViewById(R.id.reczonePayment);
                    rlbank = findViewById(R.id.rlbank);
                    reczonePayment.setVisibility(View.VISIBLE);

                    String sPayTyp = posPaymentView.getString(posPaymentView.getColumnIndex("s_buy_head_payment_type"));
                    String sCard = posPaymentView.getString(posPaymentView.getColumnIndex("buy_head_credit_card"));
                    // These two values are read and thrown away; the column lookups still run.
                    posPaymentView.getString(posPaymentView.getColumnIndex("s_buy_head_id_card"));
                    posPaymentView.getString(posPaymentView.getColumnIndex("s_buy_head_otp_promptpay"));
                    dReceivedAmt = posPaymentView.getDouble(posPaymentView.getColumnIndex("s_buy_head_payment"));
                    // The header holds one payment figure, so it is used both as the total
                    // received and as the cash received.
                    dReceivedCashAmt = posPaymentView.getDouble(posPaymentView.getColumnIndex("s_buy_head_payment"));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));

                    payType.setText(sPayTyp);

                    // An unknown header payment type falls through to cash. A null type would
                    // throw here, because switch on a String dereferences it.
                    switch (sPayTyp) {
                        case "Cash":
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "CreditCard":
                            edtCredit.setText(sCard);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Transfer":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    ((LinearLayout) findViewById(R.id.reczonePayment)).setVisibility(View.GONE);
                }
                // This cursor is closed on both paths, but the item cursors above are closed only
                // when they returned rows.
                posPaymentView.close();
            }
        }
    }


    /**
     * Entry point for QR payment. It requires the PromptPay box to be checked, at least one item
     * in the temporary buy table, and a total above 0.
     */
    public void onClickQRPrompt(View v) {
        CheckBox btradioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        if (btradioPrompt.isChecked()) {
            dbBUYTemp help = new dbBUYTemp(this);
            Cursor cursor = help.getPOSItems();
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
                cursor.moveToFirst();
            }
            if (count > 0) {
                // A zero or negative total is refused before any request is made.
                if (dTotalPaidAmt <= 0.00) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a QR payment request. Users or orgs outside the listed ones get a message and nothing
     * else. While reqLitecall is true, a second tap is refused, so only one request polls at a
     * time.
     */
    private void QRPayment() {
        if (_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example")
                || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")
                || _Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example")
                || _Global.getOrgCode().equalsIgnoreCase("@demo")
                || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            //ok
        } else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }

        // a request is already pending
        if (reqLitecall == true) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }
        // Stops here, leaving reqLitecall false, if the account app cannot be reached.
        boolean bool_conn = AppHelper.getUpCsgAccount(ctx, this);
        if (!bool_conn) {
            return;
        }
        // Set before the request row is inserted, so the poll started by LoadItemFromCloud sees an
        // active request.
        reqLitecall = true;

        dbCsgsysPayment cpay = new dbCsgsysPayment(this);
        String sQuest = _Global.getGID("request");

        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");
        // The total is stored as text with two decimals, for example 125.5 gives "125.50". The
        // default locale decides the decimal separator.
        cv.put("s_total_price", String.format("%.2f", this.dTotalPaidAmt));
        cpay.InsertData(sQuest, cv);

        LoadItemFromCloud(sQuest);

        // Saved so the refresh button and the poll's confirmation check use this request number.
        sq = sQuest;

    }

    /**
     * Refresh handler that re-polls the last request number. The runnable returns at once unless
     * reqLitecall is true, so it only polls while a request is still active.
     */
    public void getLoadItemFromCloud(View temp) {

        LoadItemFromCloud(sq);

    }

    /**
     * Shows the waiting panel and posts the polling runnable. It returns true once the runnable is
     * posted and false only if setting up the poll throws.
     */
    private boolean LoadItemFromCloud(String sQuest) {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // Shows the starting countdown from the shared timeout. The poll itself stops after a
        // fixed 30 s.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                private Handler mhandler = handler;

                // Runs on the main looper, so the UI updates below need no thread hop. The first
                // run is posted rather than called directly, so QRPayment has already stored sq by
                // the time getDataConfirm(sq) reads it.
                public void run() {
                    // request was cancelled or has finished
                    if (reqLitecall == false) {
                        return;
                    }

                    // The provider is called with the secure key as its argument string, and the
                    // request number, user and org are passed as extras.
                    String sCrtKey = CsgProviderHelper.getSecureKey();
                    //get arguments
                    Bundle arg = new Bundle();

                    arg.putString("s_quest_num", sQuest);
                    arg.putString("s_cuacc", _Global.getUserEmail());
                    arg.putString("s_orgcode", _Global.getOrgCode());

                    String sContUri = "content://com.solverex.csgaccount.contentprovider/";
                    Uri uriDb = Uri.parse(sContUri + "GET_DOWNLOADING_DATA");
                    ContentResolver cr = getContentResolver();
                    Bundle b = cr.call(uriDb, "GET_DOWNLOADING_DATA", sCrtKey, arg);
                    // A null Bundle means the provider call gave no answer. The request ends and
                    // the refresh icon is shown for a retry.
                    if (b == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else {
                        if (b.getInt("iResult") == 0) {//successful
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            //load item
                            String sResult = b.getString("ja_list_data");

                            RelativeLayout rlFormPP = (RelativeLayout) findViewById(R.id.rlLinkPP);

                            if (sResult == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall = false;
                            } else if (sResult.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                            } else {
                                try {
                                    JSONArray ja = new JSONArray(sResult);
                                    if (ja.length() > 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.GONE);

                                        JSONObject jo = ja.getJSONObject(0);
                                        String status = jo.getString("status");
                                        String err_msg = jo.getString("err_msg");
                                        // Only the first array element is read. "1" opens the QR
                                        // screen, "-1" means the account is not registered, and
                                        // any other status shows err_msg.
                                        if (status.equalsIgnoreCase("1")) {

                                            String qrCode = jo.getString("qrCode");
                                            String transactionId = jo.getString("transactionId");

                                            Intent intentGenQrcodeActivity = new Intent(ctx, GenQrcodeActivity.class);
                                            intentGenQrcodeActivity.putExtra("transactionId", transactionId);
                                            intentGenQrcodeActivity.putExtra("s_quest_num", sQuest);
                                            intentGenQrcodeActivity.putExtra("qrCode", qrCode);
                                            intentGenQrcodeActivity.putExtra("q_price", dTotalPaidAmt);
                                            // The result comes back with request code QR_PAYMENT
                                            // (16).
                                            startActivityForResult(intentGenQrcodeActivity, QR_PAYMENT);


                                        } else if (status.equalsIgnoreCase("-1")) {

                                            alertLinkRegister();

                                        } else {

                                            txtErrorMsg.setText(err_msg);

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Reached after success, after any other status, and after a
                                // JSONException, so a malformed reply still ends the request.
                                reqLitecall = false;

                            }
                        } else if (b.getInt("iResult") != 0) {//error
                            if (b.getString("s_err_msg") != null && !b.getString("s_err_msg").isEmpty()) {
                                String err_msg = b.getString("s_err_msg");
                                Log.d("error_msg", b.getString("s_err_msg"));
                                txtErrorMsg.setText(err_msg);
                            }
                            //loop until timeout
                            long timeUsed = System.currentTimeMillis() - lStartTimeLoop;
                            if (timeUsed < 30000) {
                                // Remaining whole seconds for the countdown. For example, 12400 ms
                                // used gives 30 - 12 = 18.
                                int iScd = (int) (30 - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                txtCountDown.setText(String.valueOf(iScd).trim());
                                txtCountDown.setVisibility(View.VISIBLE);

                                dbCsgsysPayment cpay = new dbCsgsysPayment(ctx);
                                // Only the status text changes while polling. A confirmed request
                                // shows the "already requested" wording.
                                boolean bool_confirm = cpay.getDataConfirm(sq);
                                if (bool_confirm == true) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }

                                mhandler.postDelayed(this, 300);// poll again
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                //increase timeout
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                }
                                reqLitecall = false;
                            }
                        }
                    }
                }
            });

            return true;
        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
        }
        return false;
    }

    /**
     * Shown when the service reports no linked account. Yes opens the contact page and No closes
     * this activity.
     */
    private void alertLinkRegister() {

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.vendor.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        View viewer = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog openDialog = new AlertWarningDialog(this, "", viewer);

        openDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.vendor.example/contact.html");
        openDialog.setShowImage(false);
        openDialog.setTextFromDb();
        openDialog.setPositiveButton(android.R.string.yes, listener)
                .setNegativeButton(android.R.string.no, listener)
                .show();
        return;


    }


    /**
     * The tapped TextView's own text is used as the URL to open.
     */
    public void goToPP(View v) {
        TextView TextViewPP = (TextView) v;
        String sPP_url = TextViewPP.getText().toString();
        goToUrl(sPP_url);
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Wires the payment-type checkboxes. Each tap also writes the chosen type to the temporary buy
     * table through updatePosPayment. menu0 must already be set before any tap, because every
     * handler changes the done action on it.
     */
    private void setUpRadioType() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        String sPayType = txtPaytype.getText().toString();
        //for bank
        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        // In view-only mode every choice is disabled and no listeners are attached.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
            return;
        }

        radioCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu0.findItem(R.id.action_done).setVisible(true);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbBUYTemp helpTemp = new dbBUYTemp(ctx);
                helpTemp.updatePosPayment("Cash", "", "", "");

                editMoney.setEnabled(true);
                boolean checkedCash = radioCash.isChecked();
                boolean checkedCredit = radioCredit.isChecked();
                // Cash and credit card may be combined. If credit is also checked and cash was
                // just unchecked, the cash amount is reset to 0.00 and locked.
                if (checkedCredit) {
                    if (checkedCash) {
                        editMoney.setEnabled(true);
                    } else {
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                } else {
                    // Without credit, cash is checked again, so unchecking the only active type is
                    // not possible.
                    editMoney.setEnabled(true);
                    radioCash.setChecked(true);
                }

                // The label follows cash first and falls back to credit when cash is unchecked.
                if (checkedCash) {
                    txtPaytype.setText("Cash");
                } else if (checkedCredit) {
                    txtPaytype.setText("CreditCard");
                }
                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);

            }
        });


        radioCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu0.findItem(R.id.action_done).setVisible(true);
                boolean checkedCash = radioCash.isChecked();
                boolean checkedCredit = radioCredit.isChecked();
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbBUYTemp helpTemp = new dbBUYTemp(ctx);
                helpTemp.updatePosPayment("CreditCard", "", "", "");

                // This mirrors the cash handler. Unchecking credit while cash stays checked clears
                // and locks the credit fields, and credit alone cannot be unchecked.
                if (checkedCash) {
                    if (checkedCredit) {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                    } else {
                        editMoneyCredit.setText("0.00");
                        edtCredit.setEnabled(false);
                        editMoneyCredit.setEnabled(false);
                    }
                } else {
                    edtCredit.setEnabled(true);
                    editMoneyCredit.setEnabled(true);
                    radioCredit.setChecked(true);

                }

                if (checkedCredit) {
                    txtPaytype.setText("CreditCard");
                } else if (checkedCash) {
                    txtPaytype.setText("Cash");
                }
                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);

            }
        });

        // Transfer excludes every other type. Both amount fields are zeroed and the cash amount is
        // locked.
        radioPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu0.findItem(R.id.action_done).setVisible(true);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(true);
                radioWallet.setChecked(false);

                dbBUYTemp helpTemp = new dbBUYTemp(ctx);
                helpTemp.updatePosPayment("Transfer", "", "", "");

                txtPaytype.setText("Transfer");

                edtCredit.setEnabled(false);
                edtCredit.setText("");
                editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                editMoney.setEnabled(false);

                imgQRPrompt.setVisibility(View.VISIBLE);

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(true);
                edtAccRef.setEnabled(true);
                // An empty account number is filled from the bank book table, looked up by the
                // class name of the stored context.
                if (edtAccNo.getText().toString().trim().isEmpty()) {
                    dbBookBank helpBank = new dbBookBank(ctx);
                    String sBankNo = helpBank.getBookNoFromActivity(ctx.getClass().getName());
                    edtAccNo.setText(sBankNo);

                }


            }
        });
        // Wallet excludes every other type and hides the done action, unlike the other choices.
        radioWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden here and shown again by any of the other three choices.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(true);

                dbBUYTemp helpTemp = new dbBUYTemp(ctx);
                helpTemp.updatePosPayment("Wallet", "", "", "");

                txtPaytype.setText("Wallet");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                editMoney.setEnabled(false);

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);
            }
        });


    }

    private boolean ValidateInput() {
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        String strCreditNo = edtCredit.getText().toString().trim();
        // A credit payment requires a card number. This check runs before the amount checks, so
        // focus goes to the card field first.
        if (radioCredit.isChecked())
            if (strCreditNo.isEmpty()) {
                edtCredit.requestFocus();
                Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }


        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);

        if (radioCash.isChecked() && radioCredit.isChecked()) {
            String strMoney = edtMoney.getText().toString().trim();
            String strMoneyCredit = edtMoneyCredit.getText().toString().trim();

            double _dMoney = 0;
            double _dCredit = 0;

            Number rcds = 0;
            Number rcdsMoney;

            // If the cash field fails to parse, it counts as zero. rcds is still 0 at this point,
            // which is why it serves as the fallback.
            try {
                rcdsMoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strMoney);
            } catch (ParseException e) {
                e.printStackTrace();
                rcdsMoney = rcds;
            }
            _dMoney = Double.parseDouble(rcdsMoney.toString());
            // If the credit field fails to parse, rcds keeps its initial 0, so the credit amount
            // becomes zero.
            try {
                rcds = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strMoneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _dCredit = Double.parseDouble(rcds.toString());

            // When both cash and credit are ticked, at least one of the two amounts must be
            // nonzero.
            if (_dMoney == 0 && _dCredit == 0) {
                edtMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }
            // A zero credit share unticks credit, so a split payment with nothing on the card is
            // saved as cash only.
            if (_dCredit == 0) {
                radioCredit.setChecked(false);
            }

        }

        return true;
    }

    public void onClickWallet(View v) {
        CheckBox cbxMax = (CheckBox) findViewById(R.id.radioWallet);
        if (cbxMax.isChecked()) {
            dbBUYTemp dbTemp = new dbBUYTemp(this);
            Cursor c = dbTemp.getPOSItems();
            int iRecord = 0;
            if (c != null) {
                iRecord = c.getCount();
                c.moveToFirst();
            }
            // Wallet payment requires at least one item in the temporary buy table and a positive
            // paid total.
            if (iRecord > 0) {
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Wallet scanning is only enabled for the listed user accounts or organisation
                // codes. Everyone else gets a not-enabled message.
                if (_Global.getUserEmail().equalsIgnoreCase("wallet.tester1@mail.example") ||
                    _Global.getUserEmail().equalsIgnoreCase("wallet.tester2@mail.example") ||
                    _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                    _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                    scanWallet();
                }else{
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // The request code is switched to 20 before scanning so the scan result can be told apart
        // from the default scan code 2. iSCAN is static and keeps this value afterwards.
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickInvList(View v) {
        // Launch InvList screen
        Intent myIntent = new Intent(this, POListActivity.class);
        myIntent.putExtra("buy_head", "");
        startActivity(myIntent);
        // The handler is static and assigned after the list screen is started. It refreshes items,
        // header and payment when a message is posted to it.
        mHandlerInvList = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }

        };

    }

    private void HideWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        TableRow rwWHTDoc = (TableRow) findViewById(R.id.rwWHTDoc);
        rwWHT.setVisibility(View.GONE);
        rwWHTDoc.setVisibility(View.GONE);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwTotalWHT.setVisibility(View.VISIBLE);
    }

    private void ShowWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        rwWHT.setVisibility(View.VISIBLE);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwTotalWHT.setVisibility(View.VISIBLE);
    }

    private void checkWht() {

        TableRow rwWHT = (TableRow)findViewById(R.id.rwWHT);

        if (rwWHT.getVisibility() == View.VISIBLE) {
            // A zero percent is treated as unset and defaults to 3, shown with one decimal. A
            // nonzero percent instead refreshes the amount field from dWhtNumber, but only while
            // the WHT row is visible.
            if (dWhtPercent == 0) {
                dWhtPercent = 3;
                EditText edtWHTPercent = (EditText)findViewById(R.id.edtWHTPercent);
                edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
            }else {
                EditText edtWHTNumber = (EditText)findViewById(R.id.edtWHTNumber);
                edtWHTNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
            }
        }else {
            if (dWhtPercent == 0) {
                dWhtPercent = 3;
                EditText edtWHTPercent = (EditText)findViewById(R.id.edtWHTPercent);
                edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
            }
        }
    }
    //****************** THE METHOD IS SETUP EDITTEXT FILTER INTEGRATE WITH DATA ******************/
    private void setEditDWHT() {
        final EditText edtNumber = (EditText)findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = (EditText)findViewById(R.id.edtWHTPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2,2)});

        //****************** edittext is wht number ******************/
        TextWatcher textAmount = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The two watchers update each other's fields. This flag, plus removing the
                // listener during the update, stops the other watcher's afterTextChanged from
                // running again on the programmatic setText and looping.
                if (isEditWht == false) {
                    isEditWht = true;
                    edtNumber.removeTextChangedListener(this);

                    dWhtPercent = 0.0;
                    Number rcds = null;

                    // Grouping commas are stripped before parsing, so "1,500" becomes 1500. A
                    // parse failure sets the amount to zero instead of keeping the previous value.
                    String strAmount = s.toString().replaceAll(",","");

                    try {
                        rcds = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strAmount);
                        dWhtNumber = Double.parseDouble(rcds.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0.0;
                        e.printStackTrace();
                    }
                    // The percent is only derived when a base exists. For example, 30 against
                    // dTotalWht 1000 gives 3%. With a zero base the percent stays at the 0.0 set
                    // above, so there is no division by zero.
                    if (dTotalWht > 0) {
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    }
                    // This setText would re-enter the percent watcher, but isEditWht is already
                    // true, so that watcher skips its body and reCalculate is not triggered from
                    // this path.
                    edtPercent.setText(String.format("%.2f", dWhtPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }
        };
        edtNumber.addTextChangedListener(textAmount);
        TextWatcher textPercent = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (isEditWht == false) {
                    isEditWht = true;
                    edtPercent.removeTextChangedListener(this);
                    dWhtPercent = 0.00;
                    Number rcds = null;
                    String strAmount = s.toString().replaceAll(",","");

                    try {
                        rcds = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strAmount);
                        dWhtPercent = Double.parseDouble(rcds.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0.0;
                        e.printStackTrace();
                    }
                    // The amount is derived from the percent, for example 3% of 1000 gives 30.00.
                    // dWhtNumber keeps the value rounded to two decimals, so the stored amount
                    // matches what the field shows.
                    double tset = dWhtPercent * dTotalWht /100;
                    String str = String.format("%.2f",tset);
                    edtNumber.setText(CsgProviderHelper.Format(1, tset));
                    // Double.valueOf on a String.format result assumes the default locale writes a
                    // point as the decimal separator.
                    dWhtNumber = Double.valueOf(str);

                    // Only a percent edit recalculates totals. An amount edit just rewrites the
                    // percent field and leaves reCalculate to this path.
                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        edtPercent.addTextChangedListener(textPercent);
    }
    //****************** METHOD IS PRINT INVOICE FORMAT JPG,PDF AND SHOW DIALOG ******************/
    public void onclickPrintWht(View v) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.alert_dialog_file, null);
        AlertDialog.Builder alertDialogAdapter = new AlertDialog.Builder(this);

        // set alert_dialog_file.xml to alertdialog builder
        alertDialogAdapter.setView(promptsView);

        final RadioButton rdPicture = (RadioButton) promptsView.findViewById(R.id.rdPicture);
        final RadioButton rdPrint = (RadioButton) promptsView.findViewById(R.id.rdPrint);
        final RadioButton rdSave = (RadioButton) promptsView.findViewById(R.id.rdSave);
        final RadioButton rdShare = (RadioButton) promptsView.findViewById(R.id.rdShare);

        alertDialogAdapter.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean print_,save,share;
                String  ext;
                print_ = rdPrint.isChecked();
                save = rdSave.isChecked();
                share = rdShare.isChecked();
                // Any choice other than the picture option produces a PDF. More than one of print,
                // save and share may be checked, and each one calls loadFileFromserver separately.
                if (rdPicture.isChecked()==false) {
                    ext = "pdf";
                }else {
                    ext = "jpg";
                }

                if (print_) {
                    loadFileFromserver(0, ext);
                }
                if (save) {
                    loadFileFromserver(1, ext);
                }
                if (share) {
                    loadFileFromserver(2, ext);
                }

            }
        });

        alertDialogAdapter.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogAdapter.show();
    }
    private boolean loadFileFromserver(int iStatus, final  String ext) {
        // In view-only mode the document already exists. Otherwise the transaction is saved first,
        // but only when automatic time is on and the document date passes the system start-date
        // check.
        if (_Global.boolPageViewOnly) {
            final dbBUYTemp dbTemp = new dbBUYTemp(this);
            Cursor dCur = dbTemp.getPOSItemsView();
            String doccode;
            if (dCur.getCount() > 0) {
                // The cursor is read without moveToFirst, so it must already be positioned on a
                // row when it is returned.
                doccode = dCur.getString(dCur.getColumnIndex("s_buy_item_head_internal_number"));
                Cursor cur = dbTemp.getPOSHead();
                String gid;
                if (cur.getCount() > 0) {
                    gid = cur.getString(cur.getColumnIndex("s_gid"));
                    // Only the jpg path launches anything here. iStatus is stored on the request
                    // object, which is not used further in this branch.
                    RequestDocumentCloudPrint set = new RequestDocumentCloudPrint();
                    set.setiStatus(iStatus);
                    if (ext.equalsIgnoreCase("jpg")) {
                        genInvJPG(gid, doccode);
                    }
                }

            }
        } else {
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                dbCompany mCompany = new dbCompany(this);
                String startDate = mCompany.getStartDateSystem();
                mCompany.close();

                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);

                String dXSactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                ValidateFuction vFun = new ValidateFuction(this);

                if (vFun.date1BeforDate2(startDate, dXSactDate)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            } else {
                return true;
            }

        }

        return true;
    }

    private void genInvJPG(String gid, String doccode) {
        // Slashes are removed so the document code can be used as a file name, for example
        // "AB/123" becomes "AB123".
        String fileName = doccode.replace("/", "");
        Intent myIntent = new Intent(this, PrintWHTLayoutActivity.class);
        myIntent.putExtra("s_gid", gid);
        myIntent.putExtra("s_file_display_name", fileName);
        myIntent.putExtra("doccode", doccode);
        myIntent.putExtra("s_ref_type", "BRM");

        // This is a default. It is overwritten below with a boolean once the partner's person type
        // is known.
        myIntent.putExtra("s_personty", "N");

        dbBUYTemp tmp = new dbBUYTemp(this);
        Cursor cur = tmp.getPOSHead();

        String personCode;

        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                personCode = cur.getString(cur.getColumnIndex("s_buy_head_gperson_code"));
                String dXSactDate = cur.getString(cur.getColumnIndex("s_docdate"));

                dbPartner dpartmas = new dbPartner(ctx);
                Cursor cp = dpartmas.getCustomer(personCode, 0);

                String personType, mINumber, mWhtRunning;
                boolean bResult = false;
                if (cp != null) {
                    cp.moveToFirst();
                    if (cp.getCount() > 0) {
                        personType = cp.getString(cp.getColumnIndex("s_personty"));
                        if (personType == null)
                            personType = "";
                        // A person type of "Y" uses the corporate WHT table and ref type XLM.
                        // Anything else, including null, uses the normal table and XPM.
                        if (personType.equalsIgnoreCase("Y") == true) {
                            dbWhtCorporate dCorp = new dbWhtCorporate(this);
                            String mXSCRunning = dCorp.getRunningByInvGID(gid);

                            // An empty running number means no WHT document exists yet for this
                            // invoice gid, so a new one is fetched and inserted. An existing one
                            // is reused and counts as success.
                            if (mXSCRunning.isEmpty()) {
                                mXSCRunning = getWhtCorpRunning(gid, doccode);
                                if (mXSCRunning.isEmpty()) {
                                    // Leaving here skips the print screen and also skips closing
                                    // the cursors.
                                    return;
                                }

                                ContentValues mNewValues = new ContentValues();
                                mNewValues.put("s_wht_head_inumber", mXSCRunning);
                                // The running number must contain "/" followed by a part that
                                // contains "-". For example, "X/0012-66" gives 0012, which is
                                // saved as the running value.
                                String[] arrs = mXSCRunning.split("/");
                                mINumber = arrs[1];
                                int spl = mINumber.indexOf("-");
                                mINumber = mINumber.substring(0, spl);

                                mNewValues.put("xsact_suffix", strXSactSuffix);
                                mNewValues.put("s_wht_head_running", mINumber);
                                mNewValues.put("wht_head_get_running", mINumber);
                                mNewValues.put("s_wht_head_inv_number", doccode);
                                mNewValues.put("s_wht_head_inv_gid", gid);
                                // The WHT amount, percent and base are taken from the current
                                // field values, so they must be settled before printing.
                                mNewValues.put("s_wht_head_amt", dWhtNumber);
                                mNewValues.put("s_wht_head_percent", dWhtPercent);
                                mNewValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                mNewValues.put("s_ref_type", "XLM");
                                mNewValues.put("s_book", "@"  + strXSactBook);
                                mNewValues.put("s_addchgdelcancel", "");
                                mNewValues.put("s_code_inumber", mXSCRunning);
                                mNewValues.put("s_orgcode", _Global.getOrgCode());
                                mNewValues.put("s_company", _Global.getCompanyCode());
                                mNewValues.put("s_cuacc", _Global.getUserEmail());
                                mNewValues.put("s_docdate", dXSactDate);

                                // Success means the insert returned a positive row id. If it did
                                // not, the user sees a failure toast and the print screen is not
                                // opened.
                                long mRef = dCorp.InsertData(mXSCRunning, mNewValues);
                                bResult = (mRef > 0);
                            } else {
                                bResult = true;
                            }
                            mWhtRunning = mXSCRunning;
                            dCorp.close();
                        } else {
                            dbWhtNormal dNormal = new dbWhtNormal(this);
                            String mRunning = dNormal.getRunningByInvGID(gid);
                            if (mRunning.isEmpty()) {
                                mRunning = getWhtNormalRunning(gid, doccode);

                                if (mRunning.isEmpty()) {
                                    return;
                                }
                                ContentValues mNewValues = new ContentValues();
                                mNewValues.put("s_wht_head_inumber", mRunning);
                                String[] arrs = mRunning.split("/");
                                mINumber = arrs[1];
                                int spl = mINumber.indexOf("-");
                                mINumber = mINumber.substring(0, spl);

                                mNewValues.put("xsact_suffix", strXSactSuffix);
                                mNewValues.put("s_wht_head_running", mINumber);
                                mNewValues.put("wht_head_get_running", mINumber);
                                mNewValues.put("s_wht_head_inv_number", doccode);
                                mNewValues.put("s_wht_head_inv_gid", gid);
                                mNewValues.put("s_wht_head_amt", dWhtNumber);
                                mNewValues.put("s_wht_head_percent", dWhtPercent);
                                mNewValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                mNewValues.put("s_book", "@"  + strXSactBook);
                                mNewValues.put("s_ref_type", "XPM");
                                mNewValues.put("s_addchgdelcancel", "");
                                mNewValues.put("s_code_inumber", mRunning);
                                mNewValues.put("s_orgcode", _Global.getOrgCode());
                                mNewValues.put("s_company", _Global.getCompanyCode());
                                mNewValues.put("s_cuacc", _Global.getUserEmail());
                                mNewValues.put("s_docdate", dXSactDate);

                                long mRef = dNormal.InsertData(mRunning, mNewValues);
                                bResult = mRef > 0;
                            } else {
                                bResult = true;
                            }
                            mWhtRunning = mRunning;
                            dNormal.close();
                        }
                        // s_personty is replaced with a boolean that is true for corporate
                        // partners.
                        myIntent.putExtra("s_personty", (personType.equalsIgnoreCase("Y")));
                        myIntent.putExtra("s_wht_head_inumber", mWhtRunning);
                        if (bResult) {
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
                        }
                    }
                    cp.close();
                } else {
                    // When the partner cursor is null, nothing is launched.
                    dbPartner dPartner = new dbPartner(this);

                    dPartner.getCustomer();
                    dPartner.close();

                }
            }
            cur.close();

        }
    }

    private String getWhtNormalRunning(final String inGid, final String inDocno){   //เอาเลขที่เอกสาร ภาษี หัก ณ ที่จ่าย ธรรมดา
        dbCookie Cookie = new dbCookie(this);
        String strRunning = "";
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = Cookie.getMobileRefType("WHTNormal");
        strXSactBook = Cookie.getXSactBook(strMobilePosRefType);

        dbWhtNormal dWhtNormal = new dbWhtNormal(this);
        String strStation = _Global.getHardwareNumber();
        // "--" means there is no hardware number, so station 1 is used in the running suffix.
        if(strStation.equalsIgnoreCase("--")){
            strStation = "1";
        }

        String strPrefixIn = strMobilePosRefType + strXSactBook + "/1";
        int intLastRunningMain = dWhtNormal.getXsactRunning(strPrefixIn, strXSactBook, strXSactSuffix);

        int intLastRumBrmPos;
        SharedPreferences PEuncrypt = getSharedPreferences("DocRuning", MODE_PRIVATE);
        intLastRumBrmPos = PEuncrypt.getInt("XPMRuning", -1);
        // -1 means no running has been stored for this device yet. In that case the last document
        // numbers are requested from the server and an empty string is returned, so the caller
        // must stop and not insert a row. Work continues later in requestDataWht.
        if(intLastRumBrmPos == -1){
            // No stored running yet: fetch the last document numbers, then continue in requestDataWht
            String strKey = strXSactSuffix + strStation;
            String MRTType = Cookie.getMobileRefType("POS");
            // strXSactBook is overwritten here with the POS book. This path returns before the
            // field is used to build a number.
            strXSactBook = Cookie.getXSactBook(MRTType);
            String strRefType = "";
            int in = 0;
            for (String item :  _gb.sRefTypes) {
                String strBook = Cookie.getXSactBook(MRTType);
                // This builds a comma-separated list with one prefix + book + "/" + suffix per ref
                // type, with no leading comma.
                if (in == 0) strRefType = item + strBook + "/" + strXSactSuffix;
                else strRefType += "," + item + strBook + "/" + strXSactSuffix;
                in++;
            }
            requestDataWht(strRefType, strKey, inGid, inDocno);
            return "";
        }else{
            boolean boolUseCloud = PEuncrypt.getBoolean("UseXPMRuning", false);
            if(!boolUseCloud) {
                // When the cloud running is not used, the stored value is the last number issued,
                // so the next one is stored + 1. The larger of this and the local table's last
                // running is taken, so the number never steps backwards.
                intLastRumBrmPos = intLastRumBrmPos + 1;    //เพิ่มข้อมูล ระบบ running ของ ตารางภาษี หัก ณ ที่จ่าย ระบบธรรมดา 1 จำนวน
                if (intLastRunningMain <= intLastRumBrmPos) intLastRunningMain = intLastRumBrmPos;
            }
        }

        // Any running number from 0 to 99999 is raised to 100001, so a fresh book starts at
        // 100001. A negative value from the lookup passes through unchanged.
        if(intLastRunningMain >=0 && intLastRunningMain < 100000) intLastRunningMain = 100001;
        // The result has the form type + book + "/" + formatted running + "-" + suffix + station.
        // saveWht depends on exactly one "/" before the running number and a "-" after it.
        strRunning = strMobilePosRefType + strXSactBook + "/" + dfRunning.format(intLastRunningMain) + "-" + strXSactSuffix + strStation;

        return strRunning;
    }

    private String getWhtCorpRunning(final String inGid, final String inDocno){   //เลขที่เอกสาร ภาษี หัก ณ บริษัท
        dbCookie Cookie = new dbCookie(this);
        String strRunning = "";
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = Cookie.getMobileRefType("WHTCorp");
        strXSactBook = Cookie.getXSactBook(strMobilePosRefType);

        dbWhtCorporate dWhtCorporate = new dbWhtCorporate(this);
        String strStation = _Global.getHardwareNumber();
        // "--" means there is no hardware number, so station 1 is used in the running suffix.
        if(strStation.equalsIgnoreCase("--")){
            strStation = "1";
        }

        String strPrefixIn = strMobilePosRefType + strXSactBook + "/1";
        int intLastRunningMain = dWhtCorporate.getXsactRunning(strPrefixIn, strXSactBook, strXSactSuffix);

        int intLastRumBrmPos;
        SharedPreferences PEuncrypt = getSharedPreferences("DocRuning", MODE_PRIVATE);
        intLastRumBrmPos = PEuncrypt.getInt("XLMRuning", -1);
        // -1 means no corporate running has been stored yet. The last numbers are fetched from the
        // server and an empty string is returned. saveWht then returns 0, and the document is
        // built again once the request completes.
        if(intLastRumBrmPos == -1){
            // No stored running yet: fetch the last document numbers, then continue in requestDataWht
            String strKey = strXSactSuffix + strStation;
            String MRTType = Cookie.getMobileRefType("POS");
            // strXSactBook is overwritten here with the POS book. This path returns before the
            // field is used to build a number.
            strXSactBook = Cookie.getXSactBook(MRTType);
            String strRefType="";
            int in =0;
            for (String item :  _gb.sRefTypes) {
                String strBook = Cookie.getXSactBook(MRTType);
                if (in == 0) strRefType = item + strBook + "/" + strXSactSuffix;
                else strRefType += "," + item + strBook + "/" + strXSactSuffix;
                in++;
            }
            requestDataWht(strRefType, strKey, inGid, inDocno);
            return "";
        }else{
            boolean boolUseCloud = PEuncrypt.getBoolean("UseXLMRuning", false);
            if(!boolUseCloud){
                // When the cloud running is not used, the stored value is the last number issued,
                // so the next one is stored + 1. The larger of this and the local table's last
                // running wins.
                intLastRumBrmPos = intLastRumBrmPos + 1;    //เพิ่มข้อมูล ระบบ running ของ ตารางภาษี หัก ณ ที่จ่าย ระบบบริษัท 1 จำนวน
                if(intLastRunningMain <= intLastRumBrmPos) intLastRunningMain = intLastRumBrmPos;
            }
        }

        if(intLastRunningMain >=0 && intLastRunningMain < 100000) intLastRunningMain = 100001;
        strRunning = strMobilePosRefType + strXSactBook + "/" + dfRunning.format(intLastRunningMain) + "-" + strXSactSuffix + strStation;

        return strRunning;
    }

    /**
     * strRunning is sent as xsact_suffix, which is the suffix + station key built by the caller,
     * not a full document number.
     */
    public void requestDataWht(final String strRefType, final String strRunning, final String strGid, final String strDocno){
        JSONObject arrMyProduct = new JSONObject();

        try {
            arrMyProduct.put("s_cuacc", _Global.getUserEmail());
            arrMyProduct.put("s_orgcode", _Global.getOrgCode());
        }catch (JSONException e){

        }

        String strData = arrMyProduct.toString();

        Bundle data = new Bundle();
        data.putString("s_prefix", strRefType);
        data.putString("s_company", _Global.getCompanyCode());
        data.putString("xsact_suffix", strRunning);
        data.putString("s_function", "s_get_last_doc_number_v2");
        data.putString("s_get_last_doc_number", strData);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this,data,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);

        // Poll until the request completes, then store the running and build the invoice image
        final Handler handler = new Handler(Looper.getMainLooper());
        // The request runs in the background. This runnable checks it every 300 ms on the main
        // thread until it completes or fails. On completion the returned running is stored first
        // and then genInvJPG runs, so the retry finds a stored running. On error the screen closes
        // only if the request asks for it; otherwise polling simply stops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject json = rr.jResult;
                    rr.setRunning(json, getApplicationContext());
                    genInvJPG(strGid,strDocno);
                } else if (rr.isError()) {
                    if (rr.isClose()) finish();
                } else handler.postDelayed(this, 300);
            }
        });
    }



    /**
     * Creates the withholding-tax document for one invoice, at most once per invoice GID.
     * Customers with s_personty "Y" get a corporate document (XLM); all others get a normal one
     * (XPM). Returns the insert result, 1 if a document already exists, or 0 if the customer is
     * not found or the running must first be fetched.
     */
    private long saveWht(final String cusGID, final String inGid, final String inDocno, final String docDate){
        dbPartner db = new dbPartner(ctx);
        Cursor dbC = db.getCustomer(cusGID,0);
        // If the customer is not found locally, the customer list is loaded and the lookup is
        // tried again.
        if (dbC == null) {
            dbPartner dbLoad = new dbPartner(this);
            dbLoad.getCustomer(); dbLoad.close();

            dbC =  db.getCustomer(cusGID,0);
        }
        long lngIns = 0;
        if (dbC != null) {
            dbC.moveToFirst();
            if (dbC.getCount() > 0) {
                String stPerson =  dbC.getString(dbC.getColumnIndex("s_personty")); stPerson = (stPerson==null)?"":stPerson;
                if(stPerson.equalsIgnoreCase("Y")){ //ภาษีหัก ณ ที่จ่ายของบริษัท
                    dbWhtCorporate dbWhtCorp = new dbWhtCorporate(this);
                    String strRun = dbWhtCorp.getRunningByInvGID(inGid);
                    // An empty result means no document has been made from this invoice yet. This
                    // prevents a second document for the same invoice.
                    if(strRun.isEmpty()){       //ยังไม่เคยสร้างจาก inv นี้
                        String strWhtRun = getWhtCorpRunning(inGid, inDocno);
                        // An empty running means a server fetch has started. Nothing is inserted
                        // now; the retry comes after the fetch.
                        if(strWhtRun.isEmpty()) return 0;

                        ContentValues values = new ContentValues();
                        values.put("s_wht_head_inumber",strWhtRun);
                        String[] strRuning   = strWhtRun.split("/");    //real running number
                        // This takes the running number from between the first "/" and the first
                        // "-" after it. With type XLM, book B, running 100001, suffix S and
                        // station 1, the text "XLMB/100001-S1" gives "100001".
                        String strClearRuning = strRuning[1].substring(0, strRuning[1].indexOf("-"));
                        values.put("xsact_suffix",strXSactSuffix);
                        values.put("s_wht_head_running",strClearRuning);
                        values.put("wht_head_get_running",strClearRuning);
                        values.put("s_wht_head_inv_number",inDocno);
                        values.put("s_wht_head_inv_gid",inGid);
                        values.put("s_wht_head_amt",dWhtNumber);
                        values.put("s_wht_head_percent",dWhtPercent);
                        // The earned amount is stored as text with two decimals, for example
                        // 934.58.
                        values.put("s_wht_head_total_earned_amt",String.format("%.2f",dTotalWht));
                        values.put("s_ref_type","XLM");
                        values.put("s_book","@"+strXSactBook);
                        values.put("s_addchgdelcancel","");
                        values.put("s_code_inumber",strWhtRun);

                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company",_Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_docdate",docDate);

                        lngIns = dbWhtCorp.InsertData(strWhtRun, values);
                    }else lngIns = 1;

                    dbWhtCorp.close();
                }else{  //ภาษีหัก ณ ที่จ่ายธรรมดา
                    dbWhtNormal dbWhtNor = new dbWhtNormal(this);
                    String strRun = dbWhtNor.getRunningByInvGID(inGid);
                    if(strRun.isEmpty()){       //ยังไม่เคยสร้างจาก inv นี้
                        String strWhtRun = getWhtNormalRunning(inGid, inDocno);
                        // An empty running means a server fetch has started. Nothing is inserted
                        // now; the retry comes after the fetch.
                        if(strWhtRun.isEmpty()) return 0;

                        ContentValues values = new ContentValues();
                        values.put("s_wht_head_inumber",strWhtRun);
                        String[] strRuning   = strWhtRun.split("/");    //real running number
                        // This takes the running number from between the first "/" and the first
                        // "-" after it. With type XPM, book B, running 100001, suffix S and
                        // station 1, the text "XPMB/100001-S1" gives "100001".
                        String strClearRuning = strRuning[1].substring(0, strRuning[1].indexOf("-"));
                        values.put("xsact_suffix",strXSactSuffix);
                        values.put("s_wht_head_running",strClearRuning);
                        values.put("wht_head_get_running",strClearRuning);
                        values.put("s_wht_head_inv_number",inDocno);
                        values.put("s_wht_head_inv_gid",inGid);
                        values.put("s_wht_head_amt",dWhtNumber);
                        values.put("s_wht_head_percent",dWhtPercent);
                        values.put("s_wht_head_total_earned_amt",String.format("%.2f",dTotalWht));
                        values.put("s_book","@"+strXSactBook);
                        values.put("s_ref_type","XPM");
                        values.put("s_addchgdelcancel","");
                        values.put("s_code_inumber",strWhtRun);
                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company",_Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_docdate",docDate);
                        lngIns = dbWhtNor.InsertData(strWhtRun, values);
                    }else lngIns = 1;

                    dbWhtNor.close();
                }
                if(lngIns <= 0) Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
            }


            dbC.close();
        }


        return lngIns;
    }


    public void onClickSetVat(View view) {  //เลือกประเภท VAT
        if(!_Global.boolPageViewOnly) {
            dbOptionCookie Cookie = new dbOptionCookie(this);

            int id = view.getId();
            if (id == R.id.rdVatIN) {
                Cookie.setString("buy_vat_is_out", "0"); //0 รวม  1 นอก
                Cookie.setString("brm_in_vat", "1");
                boolInclude = true;
                boolInVat = true;
            } else if (id == R.id.rdVatOut) {
                Cookie.setString("buy_vat_is_out", "1"); //0 รวม  1 นอก
                Cookie.setString("brm_in_vat", "1");
                boolInclude = false;
                boolInVat = true;
            } else if (id == R.id.rdOutVat) {
                Cookie.setString("brm_in_vat", "0");
                boolInclude = false;
                boolInVat = false;
            }

            // For goods with no VAT, the rate is set to 0 and both VAT rows are hidden, so totals
            // are computed with no VAT.
            if (!boolInVat) {
                dVATRate = 0;

                TableRow rowRate = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rowr = (TableRow) findViewById(R.id.rwVatRate);

                rowRate.setVisibility(View.GONE);
                rowr.setVisibility(View.GONE);
            } else {
                dbCompany company = new dbCompany(this);
                ContentValues contentValues = company.getVatByCompany2();
                TextView rate = (TextView) findViewById(R.id.textVATRate);

                // The VAT rate comes from the company record, and the label shows it with no
                // decimals, for example "VAT 7%".
                dVATRate = contentValues.getAsDouble("s_company_vat_rate");
                rate.setText(String.format("VAT %.0f", dVATRate) + "%");
                TableRow rowRate = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rowr = (TableRow) findViewById(R.id.rwVatRate);

                rowRate.setVisibility(View.VISIBLE);
                rowr.setVisibility(View.VISIBLE);
            }

            // Items are recalculated after the VAT mode changes, because the rate and the
            // included/excluded setting affect every line.
            RefreshAllItems();
            Cookie.close();
        }
    }

    public void onClickAccList(View view) { //ผังบัญชี  กำหนดบัญชี
        Intent intent = new Intent(this, BankMetroPOS.class);
        intent.putExtra("Select", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 51);
    }

    public void onClickNumber(View view) {  //เชอข้ง/แก้ไข เลขที่เอกสาร
        if(!_Global.boolPageViewOnly) {
                Toast.makeText(this, "Pre-print number",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works out the withholding base after a percentage discount. For a VAT-included price the VAT
     * is removed from the discounted amount. Example: all = 1000, discount 0%, VAT 7: vat =
     * 1000*7/100/1.07 = 65.42, base = 934.58. Nothing is recalculated when dAllWht is 0 or less.
     */
    public void onDiscountChange() {    //ลดเป็นเปอร์เซ็น
        if (dAllWht>0){
            dDcWht = (dAllWht * dDiscountPercent) /100;
            dWhtAfDc = dAllWht - dDcWht;

            if(boolInclude){
                // rate/100 divided by (100+rate)/100 gives the VAT share of a VAT-included amount:
                // 7/107 for a 7% rate.
                double dVatInc = dWhtAfDc * dVATRate /100 / ((100 + dVATRate) / 100); //vat ของ ยอดหลังลด
                dTotalWht = dWhtAfDc - dVatInc; //ยอดก่อน vat
            }
            else dTotalWht = dWhtAfDc;

            TextView txtAllIncome = (TextView) findViewById(R.id.txtTotalWht);
            txtAllIncome.setText(CsgProviderHelper.Format(1, dTotalWht));
            checkWht();
        }


    }




    private void getProdSearch(){

        ImageView imgButtonP = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences shard_Show = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);

        RelativeLayout rlSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        // The search panel is shown by default until the user hides it, and the choice is kept
        // across screens.
        if(shard_Show.getBoolean("isSearch",true)){
            imgButtonP.setImageResource(R.drawable.reduce);
            rlSearch.setVisibility(View.VISIBLE);
        }else{
            imgButtonP.setImageResource(R.drawable.expand);
            rlSearch.setVisibility(View.GONE);
        }
    }

    public void onClickShowSearch(View view) {

        ImageView imgButtonP = (ImageView) findViewById(R.id.MetroProduct);
        RelativeLayout rlSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        SharedPreferences shard_Show = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        SharedPreferences.Editor editor = shard_Show.edit();

        if(rlSearch.getVisibility() == View.VISIBLE){

            rlSearch.setVisibility(View.GONE);
            imgButtonP.setImageResource(R.drawable.expand);
            editor.putBoolean("isSearch",false);
        }else{
            rlSearch.setVisibility(View.VISIBLE);
            imgButtonP.setImageResource(R.drawable.reduce);
            editor.putBoolean("isSearch",true);

        }
        // commit writes synchronously, so the next screen reads the new value.
        editor.commit();
    }

    public void onClickProdSearch(View view) {
        EditText edtSearch = (EditText) findViewById(R.id.edtProdSearch);
        String srcStr = edtSearch.getText().toString().trim();
        int intBarcode = 0;
        if(_Global.boolPageViewOnly){
            Toast.makeText(BUYActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }else {
            if (srcStr.isEmpty()) return;
            //ค้นหาสินค้า หา Barcode ตรงๆ ก่อน
            InputMethodManager imm = (InputMethodManager) this.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            dbProduct brmProd = new dbProduct(ctx);
            // The search matches up to 10 products. Exactly one match is added directly. With
            // several, an exact barcode match is tried first, then an exact product code. Only
            // products flagged for purchase ("1") qualify.
            Cursor dbCheck = brmProd.getProductItem(srcStr, 0, "0", "10");
            if (dbCheck != null) {
                int c = dbCheck.getCount();
                if (c == 1) {
                    dbCheck.moveToFirst();
                    String strForPurch = dbCheck.getString(dbCheck.getColumnIndex("s_prod_for_purch")); //ใช้สำหรับ เอกสาร ซื้อ หรือไม่
                    if (strForPurch.equalsIgnoreCase("1")) {

                        String strBarcode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_barcode"));
                        double dPrice = dbCheck.getDouble(dbCheck.getColumnIndex("s_gprod_cost_price"));
                        String strPCode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_code"));
                        String strPName = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_name"));
                        String strUnit = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_unitm"));
                        String strDes = dbCheck.getString(dbCheck.getColumnIndex("s_more_desc1"));
                        String strProType = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_type"));
                        String strCusObj = dbCheck.getString(dbCheck.getColumnIndex("s_objective"));
                        addItems(strBarcode, strPName, 1, dPrice, strPCode, strProType, strCusObj);
                        edtSearch.setText("");
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }
                } else if (c > 1) {
//                ค้นหาแบบกึ่งๆ ไป Select หน้าใหม่
                    dbCheck.moveToFirst();
                    for (int i = 0; i < c; i++) { //ค้นหา รายการ Brm ที่ตรงกัน 100%
                        String strForPurch = dbCheck.getString(dbCheck.getColumnIndex("s_prod_for_purch")); //ใช้สำหรับ เอกสาร ซื้อ หรือไม่
                        if (strForPurch.equalsIgnoreCase("1")) {
                            intBarcode = 0;
                            String strBarcode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_barcode"));
                            strBarcode = (strBarcode == null) ? "" : strBarcode;
                            if (strBarcode.equalsIgnoreCase(srcStr)) {

                                double dPrice = dbCheck.getDouble(dbCheck.getColumnIndex("s_gprod_cost_price"));
                                String strPCode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_code"));
                                String strPName = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_name"));
                                String strUnit = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_unitm"));
                                String strDes = dbCheck.getString(dbCheck.getColumnIndex("s_more_desc1"));
                                String strProType = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_type"));
                                String strCusObj = dbCheck.getString(dbCheck.getColumnIndex("s_objective"));
                                addItems(strBarcode, strPName, 1, dPrice, strPCode, strProType, strCusObj);
                                edtSearch.setText("");
                                intBarcode = 1;
                                break;
                            }
                        }
                        dbCheck.moveToNext();
                    }
                    if (intBarcode == 0) { //ถ้าไม่ตรง Barcode 100%
                        dbCheck.moveToFirst();
                        for (int i = 0; i < c; i++) { //ค้นหา รหัสสินค้า ที่ตรงกัน 100%
                            String strForPurch = dbCheck.getString(dbCheck.getColumnIndex("s_prod_for_purch")); //ใช้สำหรับ เอกสาร ซื้อ หรือไม่
                            if (strForPurch.equalsIgnoreCase("1")) {
                                intBarcode = 0;
                                String strPCode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_code"));
                                strPCode = (strPCode == null) ? "" : strPCode;
                                if (strPCode.equalsIgnoreCase(srcStr)) {
                                    String strBarcode = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_barcode"));
                                    double dPrice = dbCheck.getDouble(dbCheck.getColumnIndex("s_gprod_cost_price"));
                                    String strPName = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_name"));
                                    String strUnit = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_unitm"));
                                    String strDes = dbCheck.getString(dbCheck.getColumnIndex("s_more_desc1"));
                                    String strProType = dbCheck.getString(dbCheck.getColumnIndex("s_gprod_type"));
                                    String strCusObj = dbCheck.getString(dbCheck.getColumnIndex("s_objective"));
                                    addItems(strBarcode, strPName, 1, dPrice, strPCode, strProType, strCusObj);
                                    edtSearch.setText("");
                                    intBarcode = 1;
                                    break;
                                }
                            }
                            dbCheck.moveToNext();
                        }
                    }
                    // With no exact match, the product list opens filtered by the search text. The
                    // price-entry variant is used when open POS price is on.
                    if (intBarcode == 0) {  //ELSE auto search in PRODUCTPOS
                        Intent intent = new Intent(this, ProductMetro.class);
                        if(new dbOndemand(this).isOpenPOSPrice()) intent = new Intent(this, ProductMetroAddActivity.class);
                        intent.putExtra("SelectProduct", "ProductMetro");
                        intent.putExtra("ListProduct", "ProductList");

                        intent.putExtra("HashTag", srcStr);
                        intent.putExtra("SecondProduct", "Product");

                        startActivityForResult(intent, 4);

                        // The product list is reset to its first page before it shows the search
                        // result.
                        _Global.boolPageProduct = false;
                        CrystalPosConstants.intPageProduct = 1;
                    }
                } else {
                    Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
                }

                dbCheck.close();
            }
        }

    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View view) {
    }

    public void showTotal() {
    }

    public static class CustomerDetailDialog extends myDialogFragment {

        boolean boolDialogOpen = false;

        EditText editContact;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;

        String strTaxIDForSearch;
        String strQuestForGPerson = null;

        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGPerson;



        static CustomerDetailDialog newInstance(int style, int theme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            // Style and theme are stored in static fields of the base class, so the most recent
            // call sets them for every instance.
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // This flag tells the poll loop whether it may still write to the fields. The Yes and
            // No buttons clear it before they dismiss the dialog.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            Bundle bundle = getArguments();

            String mem_barcode, cus_name, branch, branch_name, contact;
            String cus_barcode = "";
            if (bundle == null) {
                // With no arguments every field starts empty. If a bundle is given but a key is
                // missing, that field is set to null instead.
                strTaxIDForSearch = mem_barcode = cus_name = branch = branch_name = contact = "";
            } else {
                mem_barcode = bundle.getString("mem_barcode");
                cus_barcode = bundle.getString("cus_barcode");
                cus_name = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                branch = bundle.getString("cus_branch");
                branch_name = bundle.getString("cus_branch_name");
                contact = bundle.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // Set the dialog window to center of screen

            WindowManager.LayoutParams a = getDialog().getWindow().getAttributes();
            a.width = WindowManager.LayoutParams.WRAP_CONTENT;
            a.height = WindowManager.LayoutParams.WRAP_CONTENT;
            a.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(a);

            final dbPartner dbcus = new dbPartner(this.getActivity());

            edtMemBarcode = v.findViewById(R.id.editMemBarcode);
            edtCusCode = v.findViewById(R.id.editCusCode);
            edtCusName = v.findViewById(R.id.editCusName);
            edtTaxID = v.findViewById(R.id.editTaxId);
            edtB = v.findViewById(R.id.editCusBranch);
            edtBName = v.findViewById(R.id.editCusBranchName);

            gPerProgressBar = v.findViewById(R.id.progressWebConnect);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            editContact = v.findViewById(R.id.editContactID);

            editContact.setText(contact);

            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(branch);
            edtBName.setText(branch_name);


            imgRefreshGPerson = v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            // The text watcher is given the field and the value 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // On leaving the tax ID field, look the partner up locally first, then on the server.
            edtTaxID.setOnFocusChangeListener(

                    new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                Cursor cur;
                                EditText name = (EditText) v;
                                // The local partner table is searched first. A server lookup is
                                // sent only when that gives no row and the tax ID field is not
                                // empty.
                                cur = dbcus.getCustomer(name.getText().toString().trim(), 2);
                                if (cur != null) {
                                    // The row values overwrite every field, including the tax ID
                                    // that was just typed.
                                    edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                                    edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                                    edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                                    edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                                    edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                                    edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                                } else {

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
                    }
            );
            TextView txtYes;
            txtYes = v.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String memBarcode = edtMemBarcode.getText().toString().trim();
                            String corp_name = edtCusName.getText().toString().trim();
                            String corp_code = edtCusCode.getText().toString();
                            String corp_tax = edtTaxID.getText().toString();
                            String corp_branch = edtB.getText().toString();
                            String corp_branch_name = edtBName.getText().toString();
                            String contactNo = editContact.getText().toString();

                            // The checks run in order and stop at the first empty field, which
                            // then takes the focus. Only the name and member barcode are trimmed,
                            // so whitespace counts as filled in the other fields.
                            if (contactNo.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                                editContact.requestFocus();
                            } else if (corp_code.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                edtCusCode.requestFocus();
                            } else if (corp_name.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                edtCusName.requestFocus();
                            } else if (corp_tax.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                edtTaxID.requestFocus();
                            } else if (corp_branch.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                edtB.requestFocus();
                            } else if (corp_branch_name.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                edtBName.requestFocus();
                            } else {
                                dbBUYTemp dbTemp = new dbBUYTemp(getActivity().getApplicationContext());
                                // The POS head is saved before the activity handler is notified,
                                // so the handler sees the stored values. The bundle uses the same
                                // keys that onCreateView reads.
                                dbTemp.updatePosHead(null, memBarcode, corp_code, corp_name, corp_tax, corp_branch, corp_branch_name, null, contactNo);

                                Bundle bundle = new Bundle();
                                bundle.putString("mem_barcode", memBarcode);
                                bundle.putString("cus_name", corp_name);
                                bundle.putString("cus_barcode", corp_code);
                                bundle.putString("cus_tax_id", corp_tax);
                                bundle.putString("cus_branch", corp_branch);
                                bundle.putString("cus_branch_name", corp_branch_name);
                                bundle.putString("cus_contact_id", contactNo);

                                Message msgObj = new Message();
                                msgObj.obj = bundle;
                                // mHandlerCustomer is static and belongs to the activity. It has
                                // to be set before this dialog can be confirmed.
                                mHandlerCustomer.sendMessage(msgObj);

                                // close dialog.
                                boolDialogOpen = false;
                                dismiss();

                            }

                        }
                    }
            );


            TextView txtNo;
            txtNo = v.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolDialogOpen = false;
                            dismiss();
                        }
                    }
            );
            return v;
        }

        boolean RequestGPerson() {
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty())
                return false;


            Bundle in = new Bundle();
            // The request number is kept between calls, so a refresh click repeats the last
            // request number. Only the focus-loss path clears it to get a fresh one.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");
            in.putString("package_name", _Global.getPackageName());
            in.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            in.putString("s_quest_num", strQuestForGPerson);
            in.putString("s_priority", "000");
            in.putString("s_common_tabname", "gperson");
            in.putString("s_g_person_tax_id", strTaxIDForSearch);
            in.putString("s_function", "s_g_person_tax_id");
            in.putString("s_cuacc", _Global.getUserEmail());
            in.putString("s_orgcode", _Global.getOrgCode());

            Uri theURI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // The call goes through another app's content provider under the secure key.
                // Without that key, RequestGPerson returns false before sending anything.
                Bundle out = ctx.getContentResolver().call(theURI, "REQ_LOOKUP_LITE_CALL", secureKey, in);

                // A null reply means the provider sent nothing back. The "(n)" suffix marks a
                // failure on the request call, and "(rn)" marks one on the result call.
                if (out == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);

                    String strQuestPrefix = "(n)";
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + strQuestPrefix);

                } else {


                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll the lookup result on the main thread until it arrives or times out.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            String secureKey = CsgProviderHelper.getSecureKey();

                            Bundle in = new Bundle();
                            in.putString("s_quest_num", strQuestForGPerson);
                            in.putString("s_cuacc", _Global.getUserEmail());

                            Uri theURI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle out = ctx.getContentResolver().call(theURI, "REQ_LOOKUP_LITE_RESULT", secureKey, in);

                            if (out == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);

                                String strQuestPrefix = "(rn)";
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + strQuestPrefix);
                            } else if (out.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            } else if (out.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");


                                out.getString("s_quest_num");
                                String s_g_person_tax_id = out.getString("s_g_person_tax_id");
                                String ja_list_data = out.getString("ja_list_data");

                                // A result counts only if it carries a list and its tax ID matches
                                // the one currently searched for, case-insensitively. A reply to
                                // an older search with a different ID is therefore rejected.
                                if (ja_list_data != null && strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {

                                } else {
                                    // This path leaves the progress bar showing and the refresh
                                    // icon hidden, unlike the other failure paths.
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                    return;
                                }

                                // An empty JSON list from the server means no match. It is
                                // compared as text before any parsing.
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }

                                ContentValues gpersonContentValues = new ContentValues();
                                try {
                                    JSONArray jaGperson = new JSONArray(ja_list_data);
                                    if (jaGperson.length() > 0) {
                                        // Only the first record is used, even when the server
                                        // returns several.
                                        JSONObject record = (JSONObject) jaGperson.get(0); // get first record only.
                                        // change to contentvalues.
                                        CsgProviderHelper csgProviderHelper_Debtor = new CsgProviderHelper();
                                        gpersonContentValues = csgProviderHelper_Debtor.toContentValues(record);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // An empty set means the list had no records or the JSON failed to
                                // parse. Both cases are reported as "Not found."
                                if (gpersonContentValues.size() == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }

                                new dbPartner(ctx);

                                // When the dialog is open, matched values fill the fields and the
                                // user still has to confirm. Once it is closed, a valid result is
                                // written straight to the POS head, using the branch fields left
                                // on screen and an empty contact ID.
                                if (boolDialogOpen) {
                                    edtMemBarcode.setText(gpersonContentValues.getAsString("s_gperson_member_barcode"));
                                    edtCusName.setText(gpersonContentValues.getAsString("gperson_name"));
                                    edtCusCode.setText(gpersonContentValues.getAsString("s_gperson_code"));
                                    editContact.setText(gpersonContentValues.getAsString("partner_contact"));
                                } else {
                                    String member_barcode = gpersonContentValues.getAsString("s_gperson_member_barcode");
                                    String corp_name = gpersonContentValues.getAsString("gperson_name");
                                    String corp_code = gpersonContentValues.getAsString("s_gperson_code");
                                    String corp_tax = s_g_person_tax_id;
                                    String corp_branch = edtB.getText().toString();
                                    String corp_branch_name = edtBName.getText().toString();

                                    if (corp_code.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                        edtCusCode.requestFocus();
                                    } else if (corp_name.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                        edtCusName.requestFocus();
                                    } else if (corp_tax.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                        edtTaxID.requestFocus();
                                    } else if (corp_branch.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                        edtB.requestFocus();
                                    } else if (corp_branch_name.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                        edtBName.requestFocus();
                                    } else {

                                        dbBUYTemp dbTemp = new dbBUYTemp(getActivity().getApplicationContext());
                                        dbTemp.updatePosHead(null, member_barcode, corp_code, corp_name, corp_tax, corp_branch, corp_branch_name, null, "");

                                    }
                                }


                            } else if (out.getInt("iResult") == -3 && boolDialogOpen) {
                                // check time out...
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {

                                    // Seconds left for the countdown label. With intGCM_Timeout of
                                    // 30 and 12.4 s gone, the elapsed part truncates to 12 and the
                                    // label shows 18.
                                    int intDiffTime = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                                    txtCountDown.setText(String.valueOf(intDiffTime).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    // Poll again in one second. The loop continues only while
                                    // iResult stays -3 and the dialog is still open, so closing
                                    // the dialog stops the polling at the next tick.
                                    handler.postDelayed(this, 1 * 1000);
                                } else {

                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");

                                    // Each timeout raises the shared intGCM_Timeout by intGCM_UP
                                    // until it reaches intGCM_MaxTimeout, so later searches wait
                                    // longer. The new value can go above the maximum by at most
                                    // one step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }

                                }

                            }
                        } // run
                    });
                }

                return true;
            } catch (Throwable t) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, t.getMessage());
                return false;
            }
        }
    }

    // add buy item ///////////////////////////////////////////////////////////////////////////////
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtCode;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtPrice;
        EditText edtQty;

        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;

        ImageView imgShopStockStatus;
        ImageView imgOrgStockStatus;
        ImageView imgUserStockStatus;
        LinearLayout llRequestGProduct,llOrgStock,llShopStock,llUserStock;
        TextView txtCountDown,txtErrorMsg;
        String strBarcodeForSearch;
        TextView txtOrgStockQty,txtShopStockQty,txtUserStockQty;
        TextView txtOrgStockUnit,txtShopStockUnit,txtUserStockUnit;
        String sSelectUm = "", sUnitCode = "", sRowID = "",sProdType = "";
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        View v  = null;
        // --- create a new dialog ---

        static ItemDetailsDialog newInstance(int style, int theme,
                                          Bundle bundle) {

            ItemDetailsDialog dialog = new ItemDetailsDialog();

            iStyle = style;
            iTheme = theme;
            dialog.setArguments(bundle);

            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;
            getTranslateFromDbItem(v);
            Bundle args = getArguments();

            // get the arguments we passed to this dialog from our activity

            String strPdName = "", strPdPrice = "", strPdQty = "", strCode = "" , strTypeProd = "";
            String strStockOrgQty = "", strStockShopQty = "", strStockUserQty = "" ,strStockUnit = "";
            String strStockOrgStatusCode = "", strStockShopStatusCode = "", strStockUserStatusCode = "";

            boolean boolModeEdit = false;

            // With no arguments the dialog opens empty. The barcode search and the lookup further
            // down are both skipped.
            if(args == null){
                strBarcodeForSearch = "";
                sRowID = "";
            } else {
                strBarcodeForSearch = args.getString("barcode");
                strPdName = args.getString("pdname");
                strPdPrice = args.getString("price");
                strPdQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                strCode = args.getString("code");
                sRowID = args.getString("prod_row");
                strStockOrgQty = args.getString("stock_org_qty");
                strStockShopQty = args.getString("stock_shop_qty");
                strStockUserQty = args.getString("stock_user_qty");
                strStockOrgStatusCode = args.getString("stock_org_status");
                strStockShopStatusCode = args.getString("stock_shop_status");
                strStockUserStatusCode = args.getString("stock_user_status");
                strStockUnit = args.getString("stock_unit");
                strTypeProd = args.getString("type_prod");
                // A non-empty code marks edit mode. In edit mode the save button skips the
                // duplicate-code check, so an existing code can be saved again.
                if(!strCode.isEmpty()){
                    boolModeEdit = true;
                }else{
                    boolModeEdit = false;
                }

            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);//Dialog not close if user touch outside the dialog
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            lp.gravity = Gravity.CENTER_HORIZONTAL ;

            getDialog().getWindow().setAttributes(lp);
            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            txtOrgStockQty= (TextView) v.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty= (TextView) v.findViewById(R.id.txtShopStockQty);
            txtUserStockQty= (TextView) v.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit= (TextView) v.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit= (TextView) v.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit= (TextView) v.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus= (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus= (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);
            imgShopStockStatus= (ImageView) v.findViewById(R.id.imgQtyShopStatus);
            llOrgStock= (LinearLayout) v.findViewById(R.id.llOrgStock);
            llShopStock= (LinearLayout) v.findViewById(R.id.llShopStock);
            llUserStock= (LinearLayout) v.findViewById(R.id.llUserStock);
            // The refresh button re-reads the barcode, shows the countdown from the global
            // timeout, and clears the current item before it requests the product again.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // The refresh listener above reads these two views only when clicked, and by then they
            // are already assigned here.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strPdName);
            edtPrice.setText(strPdPrice);
            edtQty.setText(strPdQty);
            txtOrgStockQty.setText(strStockOrgQty);
            txtShopStockQty.setText(strStockShopQty);
            txtUserStockQty.setText(strStockUserQty);
            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);
            // Bundle.getString returns null for a missing key, so each status is defaulted to ""
            // before isEmpty is called.
            if(strStockOrgStatusCode == null){
                strStockOrgStatusCode = "";
            }
            if(strStockShopStatusCode == null){
                strStockShopStatusCode = "";
            }
            if(strStockUserStatusCode == null){
                strStockUserStatusCode = "";
            }
            if(!strStockOrgStatusCode.isEmpty()){
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockUserStatusCode.isEmpty()){
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockShopStatusCode.isEmpty()){
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }
            if(strTypeProd == null){
                strTypeProd = "";
            }
            // product type 3 or unknown: hide the stock rows
            if(strTypeProd.equalsIgnoreCase("3") ||  strTypeProd.isEmpty()){
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            new dbProduct(getActivity());
            // Barcode input goes through TextWatcher_Code with 14 as its numeric argument.
            TextWatcher_Code textWatcher =new TextWatcher_Code(edtBarcode, 14,false);
            edtBarcode.addTextChangedListener(textWatcher);
            // Price is limited by the global front and decimal digit counts.
            TextWatcher_Number textWatcher2 =new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null);
            edtPrice.addTextChangedListener(textWatcher2);
            TextWatcher_Number textWatcher3 =new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(),null);
            edtQty.addTextChangedListener(textWatcher3);

            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }
            // The product type is read from the temporary purchase row, if any, and later passed
            // to AddPosItem. An empty row id or no match leaves sProdType as "".
            dbBUYTemp _dbPosTemp = new dbBUYTemp(ctx);
            Cursor cursor = _dbPosTemp.getItemsByRowID(sRowID);
            if(cursor!=null){
                if(cursor.getCount() > 0){
                    cursor.moveToFirst();
                    sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                }
                cursor.close();
            }
            // A final copy is needed because the click listener below is an anonymous inner class.
            final  boolean  boolMode_Edit  = boolModeEdit;
            TextView finalDialog = (TextView) v.findViewById(R.id.textDialogButtonYes);
            finalDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sBarCode = edtBarcode.getText().toString().trim();
                    String sprodname = edtProdName.getText().toString().trim();
                    String sprice = edtPrice.getText().toString();
                    String sqty =  edtQty.getText().toString();
                    String sCode =  edtCode.getText().toString();
                    Number numPrice = 0,numQty = 0;
                    // parse input to extract number which may be non-ASCII digits:
                    dbProduct db = new dbProduct(ctx);

                    sSelectUm = edtUnit.getText().toString();

                    // Parsing uses the default locale, so its separators and digits are accepted.
                    // For example, in an English locale "1,234.5" gives 1234.5. If either parse
                    // fails, both values that have not been set yet stay 0.
                    try {
                        numPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sprice);
                        numQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(sqty);
                    } catch (ParseException ex){
                        ex.printStackTrace();
                    }

                    // The parsed Number may be a Long or a Double. Its text form is turned back
                    // into a double either way, so "3" gives 3.0.
                    double qty = Double.parseDouble(numQty.toString());
                    double price = Double.parseDouble(numPrice.toString());

                    // Checks run in order and only the first failure shows a toast. The dialog
                    // stays open until every check passes.
                    if(sCode.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if(!boolMode_Edit && db.CheckCode(sCode))
                    {
                        Toast.makeText(ctx,"Duplicate code",Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }

                    else if(sprodname.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
                    }
                    else if(qty <= 0)
                    {
                        Toast.makeText(ctx,"Please Fill Qty More Than 0",Toast.LENGTH_SHORT).show();
                    }
                    else if(sSelectUm.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Unit",Toast.LENGTH_SHORT).show();
                    }
                    else{

                        dbBUYTemp _dbBUYTemp = new dbBUYTemp(getActivity().getApplicationContext());
                        // The item is saved to the temporary purchase list with type 2.
                        _dbBUYTemp.AddPosItem(sBarCode
                                , sprodname
                                , 2 // set type 2
                                , qty
                                , price
                                , sUnitCode
                                , sSelectUm
                                , null
                                , sCode
                                , sProdType
                        );

                        // The result of this call is not kept.
                        _Global.getToday().substring(0,10);


                        dbProduct _dbProduct = new dbProduct(getActivity().getApplicationContext());
                        // Only a positive price is written back to the product table. A price of
                        // 0, including one that failed to parse, is saved only to the temporary
                        // list.
                        if(price > 0){
                            _dbProduct.insertFromBuy(sBarCode,sCode,sUnitCode,sSelectUm,sprodname,price,0);
                        }

                        // The entered values go back to the activity through the static handler.
                        // prod_row is sent empty.
                        Bundle b =new Bundle();
                        b.putString("barcode", sBarCode);
                        b.putString("pdname", sprodname);
                        b.putString("price", sprice);
                        b.putString("qty", sqty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", sCode);
                        b.putString("prod_row", "");
                        Message msg =new Message();
                        msg.obj=b;
                        mHandlerItemDetails.sendMessage(msg);
                        // The flag is cleared before dismiss on both the save path and the cancel
                        // path.
                        boolDialogOpen = false;
                        dismiss();

                    }
                    db.close();
                }
            });
            TextView cancel = (TextView) v.findViewById(R.id.textDialogButtonNo);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();

                }
            });
            // With arguments, the product is looked up locally. When the barcode is empty the
            // search uses the code with mode 3 instead of the barcode with mode 0.
            if(args != null){

                String sBarCode = strBarcodeForSearch;
                int intSearchMode = 0;
                if(sBarCode.isEmpty()){
                    sBarCode = strCode;
                    intSearchMode = 3;
                }
                dbProduct dbp = new dbProduct(ctx);
                Cursor cursorItems = dbp.getProd(sBarCode,intSearchMode);
                if(cursorItems!=null){
                    if(cursorItems.getCount()>0){
                        // A local match locks barcode, code, unit and name, so only price and
                        // quantity can change.
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // Quantity becomes the last field, so the keyboard shows Done.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }else{
                        // With no local match, the searching state is shown at once and the remote
                        // request is started 500 ms later on this thread's handler.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    cursorItems.close();
                }else{
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);
                }
            }
            return v;

        }

        /**
         * This loads translated labels for the views in this dialog, using the user's language and
         * the POS_ITEM_DIALOG group.
         */
        private void getTranslateFromDbItem(View v) {
            dbUserProfile _dbUserProfile = new dbUserProfile(ctx);
            String language = _dbUserProfile.getMyLanguage();
            dbTranslate  _dbTranslate = new dbTranslate(ctx);
            Cursor cursorTranslate = _dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", language);
            if(cursorTranslate!=null){
                cursorTranslate.moveToFirst();
                String value = "", strRid = "",strTranslateType = "";
                int rid = 0,rowCount = cursorTranslate.getCount();
                if(rowCount > 0){
                    // Fewer than 15 rows is treated as an incomplete set. The texts and empty
                    // placeholders are generated and the list is read again before it is applied.
                    if(rowCount < 15){
                        _dbTranslate.genTextForPOSItemDialog(null);// add translate
                        _dbTranslate.genEmptyTextPOSItemDialog(language);// add each empty translate for check
                        //get list again
                        cursorTranslate.close();
                        cursorTranslate = _dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", language);
                        cursorTranslate.moveToFirst();
                        rowCount = cursorTranslate.getCount();
                    }
                    for (int index = 0; index < rowCount; index++) {
                        strRid = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_r_id"));
                        value = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_text"));
                        strTranslateType = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 when no view id has that name, so rows for
                        // unknown ids are skipped.
                        rid = getResources().getIdentifier(strRid, "id", ctx.getPackageName());
                        if(rid > 0){
                            // The last argument is this row's default text from cvTextItem, looked
                            // up by the same resource name.
                            _dbTranslate.genView(ctx, v, rid, value, strTranslateType, strRid, language, "POS_ITEM_DIALOG",cvTextItem.getAsString(strRid));
                        }
                        cursorTranslate.moveToNext();
                    }
                }else{ // gen item for dialog then reload
                    _dbTranslate.genTextForPOSItemDialog(null);// add translate
                    _dbTranslate.genEmptyTextPOSItemDialog(language);// add each empty translate for check
                    //get list again
                    cursorTranslate.close();
                    cursorTranslate = _dbTranslate.getAllItemFromActivity("POS_ITEM_DIALOG", language);
                    if(cursorTranslate!=null){
                        cursorTranslate.moveToFirst();
                        rowCount = cursorTranslate.getCount();
                        for (int index = 0; index < rowCount; index++) {
                            strRid = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_r_id"));
                            value = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_text"));
                            strTranslateType = cursorTranslate.getString(cursorTranslate.getColumnIndex("s_translate_item_type"));

                            rid = getResources().getIdentifier(strRid, "id", ctx.getPackageName());
                            if(rid > 0){
                                _dbTranslate.genView(ctx, v, rid, value, strTranslateType, strRid, language, "POS_ITEM_DIALOG",cvTextItem.getAsString(strRid));
                            }
                            cursorTranslate.moveToNext();
                        }
                    }
                }
                cursorTranslate.close();
            }
            _dbTranslate.close();
        }


        @Override
        public void onDestroy() {
            super.onDestroy();

            // The request flag is cleared when the dialog is destroyed.
            reqLitecall = false;
        }


        boolean RequestGProduct() {
            boolean boolResult = false;

            // Nothing is requested unless the device uses automatic time, since the request
            // carries a timestamp from CurrentDbDate.
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) return boolResult;
            // reqLitecall lets only one lookup run at a time. Every branch that ends the lookup
            // sets it back to false, so a new branch added below must do the same or later lookups
            // are refused.
            if (reqLitecall) return boolResult;
            reqLitecall = true;

            String authorities = "com.solverex.csgaccount.contentprovider";
            String sSecureKey = CsgProviderHelper.getSecureKey();
            if (sSecureKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return boolResult;
            }

            Bundle input = new Bundle();

            // This quest number ties the REQ_LOOKUP_LITE_CALL request to the
            // REQ_LOOKUP_LITE_RESULT polls below, so it must stay the same for the whole polling
            // loop.
            strQuestForGProduct = _Global.getGID("request");
            input.putString("package_name", _Global.getPackageName());
            input.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            input.putString("s_quest_num", strQuestForGProduct);
            input.putString("s_priority", "000");
            input.putString("s_common_tabname", "gprod");
            input.putString("s_g_product_barcode", strBarcodeForSearch);
            input.putString("s_cuacc", _Global.getUserEmail());
            input.putString("s_orgcode", _Global.getOrgCode());
            input.putString("s_function", "s_g_product_barcode");
            String URL = "content://" + authorities + "/" + "REQ_LOOKUP_LITE_CALL";
            Uri CONTENT_URI = Uri.parse(URL);

            try {
                Bundle output = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_CALL", sSecureKey, input);
                if (output == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Start time of the polling loop. The timeout check compares against it, so it
                    // is taken once, outside the runnable.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // Poll the provider for the lookup result until it arrives or times out
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Runs on the main looper, so the view updates inside it are made on the UI
                    // thread. It posts itself again only while the provider answers -3.
                    final Runnable onreq = new Runnable() {
                        @Override
                        public void run() {
                            String authorities = "com.solverex.csgaccount.contentprovider";
                            String sSecureKey = CsgProviderHelper.getSecureKey();
                            Bundle input = new Bundle();
                            input.putString("s_quest_num", strQuestForGProduct);
                            input.putString("s_cuacc", _Global.getUserEmail());
                            String URL = "content://" + authorities + "/" + "REQ_LOOKUP_LITE_RESULT";
                            Uri CONTENT_URI = Uri.parse(URL);
                            Bundle output = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_RESULT", sSecureKey, input);
                            if (output == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (output.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (output.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String sQuestNumPmdata = output.getString("s_quest_num");
                                String sBarcode = output.getString("s_g_product_barcode");
                                String ja_list_data = output.getString("ja_list_data");
                                if (ja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                } else if (!strBarcodeForSearch.equalsIgnoreCase(sBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                } else {
                                    // An empty JSON array means no product has this barcode, so
                                    // the fields are cleared.
                                    if (ja_list_data.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                    } else {
                                        ContentValues mResult = new ContentValues();
                                        try {
                                            JSONArray j_ja_list_data = new JSONArray(ja_list_data);
                                            JSONObject obj_header = j_ja_list_data.getJSONObject(0);
                                            // Only the first object of the array is read, and only
                                            // the first key of its _plain_app_upload_field. The
                                            // labelled break stops after one entry even if there
                                            // are more.
                                            if (j_ja_list_data.length() > 0) {
                                                JSONObject j_plain_app_upload_field = new JSONObject((String) obj_header.get("_plain_app_upload_field"));
                                                Iterator<?> feedbackIterator = j_plain_app_upload_field.keys();
                                                feedbackTitle:
                                                while (feedbackIterator.hasNext()) {
                                                    String feedbackID = (String) feedbackIterator.next();
                                                    JSONObject _plain_app_upload_field_body = (JSONObject) j_plain_app_upload_field.get(feedbackID);
                                                    CsgProviderHelper helperresult = new CsgProviderHelper();
                                                    mResult = helperresult.toContentValues(_plain_app_upload_field_body);
                                                    break feedbackTitle;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // mResult is still empty if the JSON failed to parse or
                                        // held no fields. Both cases are shown as not found.
                                        if (mResult.size() == 0) {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                            clearItem();
                                            reqLitecall = false;
                                        } else {
                                            ContentValues values = new ContentValues();
                                            dbProduct dbPro = new dbProduct(ctx);
                                            // The form is filled only while the dialog is open, so
                                            // a late answer does not write into a closed dialog's
                                            // views.
                                            if (boolDialogOpen) {
                                                llRequestGProduct.setVisibility(View.GONE);
                                                edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                                edtProdName = (EditText) v.findViewById(R.id.editName);
                                                edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                                edtQty = (EditText) v.findViewById(R.id.editQty);
                                                edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                                edtCode = (EditText) v.findViewById(R.id.editCode);
                                                edtProdName.setText(mResult.getAsString("s_gprod_name"));
                                                // Price starts at 0 and quantity at 1. Only the
                                                // name, unit and code come from the lookup.
                                                edtPrice.setText("0");
                                                edtUnit.setText(mResult.getAsString("s_gprod_umpurch"));
                                                edtCode.setText(mResult.getAsString("s_gprod_barcode"));
                                                edtQty.setText("1");
                                                sProdType = mResult.getAsString("s_gprod_type");
                                                // Kept non-null so later string use of sProdType
                                                // does not meet null.
                                                if (sProdType == null) sProdType = "";
                                            }
                                            reqLitecall = false;
                                        }
                                    }
                                }
                            } else if (output.getInt("iResult") == -3) {
                                // Result still pending: show the countdown and poll again
                                if (boolDialogOpen) {
                                    // The timeout is in seconds and the elapsed time in
                                    // milliseconds. For example, with intGCM_Timeout 30 the loop
                                    // runs until 30000 ms have passed. After 12400 ms the
                                    // countdown shows 30 - 12 = 18.
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iCount).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Poll again in one second while the result is still
                                        // pending.
                                        handler.postDelayed(this, 1000L);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout the next lookup waits longer, by
                                        // intGCM_UP. It grows only while the timeout is below
                                        // intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        reqLitecall = false;
                                    }
                                } else reqLitecall = false;
                            }
                        }
                    };
                    handler.post(onreq);
                }
                // True means the first provider call was made without throwing, even if it
                // returned null. The product result arrives later through the polling runnable.
                boolResult = true;
            } catch (Throwable mErr) {
                // Any failure in the provider call, including a missing csgaccount provider, ends
                // here and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, mErr.getMessage());
                reqLitecall = false;
            }

            return boolResult;
        }

        public void clearItem() {

        }

        // add buy item=======//////////////////////////////////////////////////////////////////////////
    }



    // payment details dialog /////////////////////////////////////////////////////////////////////////////////////////////
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * iStyle and iTheme are static, so each newInstance call sets them for every
         * PaymentDetailsDialog, not just this one.
         */
        static PaymentDetailsDialog newInstance(int style, int theme,Bundle parms) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            frag.setArguments(parms);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
            super.onCreateView(inflater,group,savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, group,false);

            String sCredit_number="", sId_card="",sOTP="";
            Bundle args = getArguments();
            // With no arguments the dialog opens as Cash with empty card, id and OTP fields.
            if (args != null) {
                sPayType = args.getString("payment_type");
                sCredit_number = args.getString("credit_number");
                sId_card = args.getString("id_card");
                sOTP = args.getString("otp");
            }else{
                sPayType="Cash";
            }

            getDialog().setTitle("Payment Details");
            // The dialog can close only through its buttons or a Cash choice, so a choice is not
            // lost by an outside tap.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;//Center Horizontal
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = v.findViewById(R.id.radioCash);
            RadioButton radiocredit= v.findViewById(R.id.radioCredit);
            RadioButton radioPrompt= v.findViewById(R.id.radioPrompt);

            EditText editCredit = v.findViewById(R.id.editCredit);
            EditText editid = v.findViewById(R.id.editid);
            EditText editotp = v.findViewById(R.id.editOTP);

            LinearLayout llcredit = v.findViewById(R.id.llCredit);
            LinearLayout llprompt = v.findViewById(R.id.llprompt);

            RadioGroup radioGroup= v.findViewById(R.id.radiogroup);

            editCredit.setText(sCredit_number);
            editid.setText(sId_card);
            editotp.setText(sOTP);

            // Any payment_type other than CreditCard or PromptPay, including null, is treated as
            // Cash.
            switch(sPayType){
                case "CreditCard": radiocredit.setChecked(true); llcredit.setVisibility(View.VISIBLE); llprompt.setVisibility(View.GONE); break;
                case "PromptPay": radioPrompt.setChecked(true); llcredit.setVisibility(View.GONE) ; llprompt.setVisibility(View.VISIBLE); break;
                default: radioCash.setChecked(true); sPayType="Cash"; llprompt.setVisibility(View.GONE); llcredit.setVisibility(View.GONE);break;
            }

            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing Cash needs no more input. It clears the stored card, id and OTP,
                    // tells the handler and closes the dialog at once.
                    if(radioCash.isChecked()){
                        radioCash.setChecked(true); sPayType="Cash"; llprompt.setVisibility(View.GONE); llcredit.setVisibility(View.GONE);

                        dbBUYTemp db = new dbBUYTemp(ctx) ;
                        db.updatePosPayment(sPayType,"","","");

                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card","");
                        bundle.putString("otp","");

                        Message msg = new Message();
                        msg.obj = bundle;
                        // The caller learns the result through mHandlerPaymentDetails, which must
                        // be set before the dialog is shown.
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Credit and PromptPay only switch the visible fields here. They are saved and
                    // reported only when OK passes validation.
                    switch(checkedId){
                        case R.id.radioCredit: radiocredit.setChecked(true);sPayType="CreditCard"; llcredit.setVisibility(View.VISIBLE); llprompt.setVisibility(View.GONE); break;
                        case R.id.radioPrompt: radioPrompt.setChecked(true); sPayType="PromptPay";llcredit.setVisibility(View.GONE) ; llprompt.setVisibility(View.VISIBLE); break;
                        // Cash clears the stored details and closes the dialog at once, as the
                        // Cash click does.
                        case R.id.radioCash: radioCash.setChecked(true); sPayType="Cash"; llprompt.setVisibility(View.GONE); llcredit.setVisibility(View.GONE);
                            dbPOSTemp db = new dbPOSTemp(ctx) ;
                            db.updatePosPayment(sPayType,"","","");

                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type", sPayType);
                            bundle.putString("credit_number", "");
                            bundle.putString("id_card","");
                            bundle.putString("otp","");

                            Message msg = new Message();
                            msg.obj = bundle;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                            break;
                    }
                }
            });

            TextView ok = v.findViewById(R.id.textDialogButtonYes);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Send Data Back
                    String mCredit = editCredit.getText().toString().trim();
                    String mId = editid.getText().toString();
                    String mOTP = editotp.getText().toString();

                    dbBUYTemp db = new dbBUYTemp(ctx) ;

                    // Cash needs no fields. CreditCard needs a card number. PromptPay needs both
                    // the phone number and the OTP. A missing field focuses that field and leaves
                    // the dialog open.
                    if(radioCash.isChecked()){
                        //Cash
                    }else if(radiocredit.isChecked()) {
                        if(!mCredit.isEmpty()){
                        }else{
                            Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }

                    } else if(radioPrompt.isChecked()){
                        if(!mId.isEmpty()){
                            if(!mOTP.isEmpty()){
                            }else{
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }else{
                            Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }
                    }

                    // Reached only after the fields for the chosen type pass the checks, so a
                    // half-filled type is never stored.
                    db.updatePosPayment(sPayType,mCredit,mId,mOTP);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", mCredit);
                    bundle.putString("id_card",mId);
                    bundle.putString("otp",mOTP);

                    Message msg = new Message();
                    msg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    dismiss();
                }
            });

            TextView canceled = v.findViewById(R.id.textDialogButtonNo);
            canceled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel neither saves nor sends a message, so the payment stays as it was
                    // before the dialog opened.
                    dismiss();
                }
            });
            return v;
        }
    }

    // -----------------------------------------------------
    //payment details dialog  =============///////////////////////////////////////////////////////////////////////////////////////////////
}
