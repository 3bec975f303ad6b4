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
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Message;
import android.widget.DatePicker;
import android.widget.TableLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.content.ClipData;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.content.SharedPreferences;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.widget.Spinner;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.util.Iterator;

public class SaleOrderActivity extends AppCompatActivity {
    /**
     * One-based picture slot the open dialog edits: 1 and 2 for the PO and customer pictures, 3
     * for both payment buttons; confirm resets it to 0.
     */
    int Image1;
    double dTotalNet = 0;

    double dSumQty = 0.0;

    /**
     * Amount written for Transfer and Wallet rows, and for a CreditCard-only row in the temporary
     * table.
     */
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * The 7.0 default is replaced in onCreate by the company's s_company_vat_rate. It is forced to
     * 0.0 when the company is outside the VAT system or the so_in_vat cookie is "0".
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    /**
     * Amount still due; SavePaymentItem uses it in place of the received cash when change is owed,
     * and onClickQRPrompt refuses to continue unless it is above zero.
     */
    double dTotalDiffDeposit = 0.0;
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;

    /**
     * Cash received on the cash and change screen; onClickBigChangeAmt does nothing while it is
     * zero, and clearChangeAmt and clearEditCash set it back to zero.
     */
    double dReceivedAmt = 0.0; //สำหรับหน้าจอ เงินสด-เงินทอน
    /**
     * Change given back; in view mode it is added back onto a cash row equal to the amount due so
     * the shown figure is what the customer handed over.
     */
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dTotalProDiscount = 0.0;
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
    /**
     * Starts as a plain Handler that ignores messages, until a product click installs one that
     * deletes a row.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Receives a Message whose obj is a Bundle with the keys barcode, pdname, price, qty, unit and
     * code once the user confirms a valid item. No message is sent on cancel or when validation
     * fails.
     */
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;

    /**
     * Replaced on each customer-details open. Any message it receives reloads the header from the
     * temporary table.
     */
    static Handler mHandlerCustomer;
    static Handler mHandlerHelpTip;
    /**
     * Static for the same reason; any message posted here triggers `SaveTransaction`.
     */
    static Handler mHandlerPaymentDetailSave;

    /**
     * Static so the payment dialog can post to it without holding this activity; any message makes
     * the activity re-run `RefreshPayment3`.
     */
    static Handler mHandlerPaymentDetails;
	/**
	 * Public and static so code outside this activity can post to it; each post runs
	 * ScanProdBarcode. Only onClickAddItemFromBar assigns it.
	 */
	public static Handler mHandlerScanMore;
    /**
     * onCreate sets both of these to the newest instance, so they always point at the most
     * recently created screen.
     */
    static AppCompatActivity thisapp;

    /**
     * Shared static context used by the cancel dialogs to inflate layouts and to open dbSO, dbQS
     * and the temp tables; it must be assigned before the action_cancel path runs, or those calls
     * fail with a NullPointerException.
     */
    static Context ctx;
    /**
     * Default label texts keyed by view resource name. getTranslateFromDbItem passes them to
     * dbTranslate.genView for every translated view, so this must be non-null before the dialog is
     * created.
     */
    static ContentValues cvTextItem;

    /**
     * Pattern used to print the running part of the document number in ResetXSactRunning.
     */
    static DecimalFormat dfRunning;

    TextView txtErrorMsg;
    TextView txtCountDown;
    /**
     * Partner code read by the mHandlerCustomerMetro handler when it stores a new QR mapping. It
     * is static, so whatever assigns it must do so before that handler's message arrives.
     */
    static String sCode;
    /**
     * Seed date for the picker; onClickDate resets these to today before every dialog, so the
     * values stored by onDateSet never seed the next dialog.
     */
    int mYear, mMonth, mDay;

    /**
     * Shared with the camera flow. When a returned Intent carries no data URI, the image branches
     * fall back to this value.
     */
    private static Uri fileUri = null;

    /**
     * Chooses how onActivityResult reads a scan: SCAN_MEMBER_BARCODE attaches a member, 21 attaches a member plus a
     * discount code, and SCAN_WALLET pays from a wallet. Any other value treats the scan as a product
     * barcode.
     */
    static int iSCAN = SCAN_BARCODE;

    /**
     * Request code compared in onActivityResult. A result with this code recomputes promotions and
     * then moves free items.
     */
    static int PROMOTION_SELECT =31;
    static boolean isDownload=false;
    ImageView Metro;
    /**
     * Entry i becomes true when image slot i is loaded from stored Base64 data; it must be at
     * least three long.
     */
    boolean[] boolChangeImg;
    /**
     * Starts true. onCreate sets it false when the company's s_company_vat_is_out text matches the
     * fixed comparison value, or, for the listed packages, when the so_vat_is_out cookie is "1".
     */
    boolean boolInclude = true;
    /**
     * Becomes false together with dVATRate dropping to 0.0 and the VAT table rows being hidden; it
     * is true whenever those rows remain visible.
     */
    boolean boolInVat = true;

    boolean isSave = false;
    /**
     * Gates timerRunnable. Once this is false the runnable stops rescheduling itself, so it has to
     * be posted again after isRefresh is set back to true.
     */
    boolean isRefresh = false;
    /**
     * Acts as a set of matched sale codes: the key is the code and the value is always an empty
     * string. Neither method clears it, so codes gather across calls. A put on it throws
     * NullPointerException if the field was never assigned.
     */
    ContentValues cvPromotion;
    /**
     * Default label text keyed by view id name; getTranslateFromDb reads it for every translation
     * row, so setCvTextDefault must run before that method.
     */
    ContentValues cvText ;

    /**
     * Receiver input field; add1RecAddress resets its text to a single space after each receiver
     * chip is added.
     */
    EditText edtCUACC1;
    ProgressBar gProdProgressBar;
    /**
     * Referenced document id; OnclickCusMetro calls isEmpty on it, so it must be non-null there,
     * and only an empty value lets the customer picker open.
     */
    String gidReferenceNew;
    String strXSactSuffix;
    String gidReferenceOld;
    ImageView image1;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    /**
     * Options menu whose action_done item is hidden for Wallet and shown for the other types;
     * RefreshPayment3 checks it for null, but the click handlers call it directly, so it must be
     * set before any checkbox is clicked.
     */
    private Menu menu0;

    /**
     * Both values are loaded from the head row by RefreshHeader: the invoice reference text and
     * its gid.
     */
    String sInvSelect;

    /**
     * The document type, book and suffix are filled by ResetXSactRunning and shown in the header
     * views.
     */
    String strMobilePosRefType;
	/**
	 * Date text used as the delivery date when the saved head row has no delivery date.
	 */
	String strToday;
    /**
     * Book identifier passed to the partner QR lookups and inserts.
     */
    String strXSactBook;
    private TextView txtCusBarcode;
    private TextView txtCusName;
    double dDepVatRate = 0.0;
    /**
     * Item row count; the delete handler removes the child at iMemRowCount - 1, so a count of 3
     * removes child index 2.
     */
    int iMemRowCount = 0;

    /**
     * Counts of received notes per denomination; clearChangeAmt zeroes all of them together with
     * dReceivedAmt.
     */
    int iReceived1000   = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

		/**
		 * 1-based row number taken from the TableRow tag, so row 1 is child index 0 of tlInvItems.
		 */
		int intSelectedItem=0;
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Number of receiver chips, which is also the child index where the next chip is inserted, so
     * chips always stay ahead of any later children such as the input field; a chip click
     * decrements it.
     */
    int intCUACCCount1           = 0 ;   //Count in CUACC1
    /**
     * Set in onWindowFocusChanged as the receiver block width minus the label width.
     */
    int intCUACC_ReceiverBlockWidth           = 0 ;   //Common width for receiver
    /**
     * Width of the final row as summed by RedrawLayout; setEditTextPosition compares it against
     * the available width.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * True when the last child RedrawLayout handled had to wrap to a new row; setEditTextPosition
     * does nothing while it is true, including before the first redraw.
     */
    boolean boolJustNewLine = true;

    /**
     * Request codes for `startActivityForResult`; each must stay distinct so the returned result
     * can be routed.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which picker the user asked for before the permission prompt: false means camera and
     * true means gallery.
     */
    boolean boolCemareOrGallery = false;

    /**
     * Working JPEG bytes of the current slot, shared by preview, rotate, resize and confirm, and
     * overwritten by each of them.
     */
    byte[] img1=null;
	/**
	 * Bill images held as raw bytes; the reload tests entry 2, the index it passes together with
	 * the transfer image, to decide whether the deposit photo view is shown.
	 */
	ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    /**
     * Number of picture slots; `setImageDefault` sizes both `img` and `boolChangeImg` from it.
     */
    int maxImage=3;
    int DEPOSIT_LIST = 15;
    String sDepositDoc = "\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e21\u0e31\u0e14\u0e08\u0e33";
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above the runtime grant is checked. Both the camera and gallery branches
                    // check read-external-storage; the camera permission itself is never checked
                    // here.
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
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

    /*
     * Runs the sale order screen. It labels its views from a per-language translation table and warns
     * when no company record exists. It opens the product and customer pickers and keeps running item
     * quantity and amount totals. Each product click starts ProductMetro with request code METROSTYLE and
     * installs a new static mHandlerDel, whose message removes an item row, renumbers the rows left
     * and subtracts that row from dSumQty and dTotalPaidAmt before RefreshAllItems runs. A customer
     * click installs mHandlerCustomerMetro, which calls RefreshHeader, and date clicks hold the sale
     * date between 60 days back and 7 days ahead, then CheckChangeDate applies the company start date.
     */

    private void setCvTextDefault(){
        // Both maps are rebuilt on each call, so earlier edits to either map are lost.
        cvText = new ContentValues();
        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt","ทอน :");
        cvText.put("textDepositDoc","เอกสารมัดจำ");
        cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2","แนบรูปลูกค้า");
        cvText.put("txtHeader3","แนบรูปการชำระเงิน");
        cvText.put("Payment","คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel","เลขที่");
        cvText.put("textTotalQty","ชิ้น");
        cvText.put("rdVatIN","VAT รวมใน");
        cvText.put("rdVatOut","VAT แยกนอก");
        cvText.put("rdOutVat","ไม่มี VAT");
        cvText.put("txtDate","วันที่ :");
        cvText.put("texInv","ใบเสนอราคาอ้างอิง :");
        cvText.put("selectprod","เลือกสินค้า");
        cvText.put("textSearhProd","ค้นหา :");
        cvText.put("edtProdSearch","Barcode/รหัสสินค้า/ชื่อสินค้า");
        cvText.put("ProductList","รายการสินค้า");
        cvText.put("textView12","Total");
        cvText.put("textDiscount","ส่วนลด");
        cvText.put("textTotalWht","ค่าบริการรวม");
        cvText.put("txtList","รายการเงินมัดจำ");
        cvText.put("textDepositBalance","เงินมัดจำทั้งหมด");
        cvText.put("txtDeposit","เงินมัดจำที่ใช้ในเอกสาร");
        cvText.put("vendorNo","รหัสสาขาของผู้ซื้อ :");
        cvText.put("remarkVendor","หมายเหตุ :");
        cvText.put("textMember1","เลขสมาชิก");
        cvText.put("radioCash","เงินสด");
        cvText.put("radioCredit","credit");
        cvText.put("radioPrompt","โอน");
        cvText.put("edtCredit","หมายเลขบัตรเครดิต");
        cvText.put("edtAccNo","หมายเลขบัญชี");
        cvText.put("edtAccRef","หมายเลขอ้างอิง");

        cvTextItem =new ContentValues();
        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ราคาสินค้า");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");
    }

    private void getTranslateFromDb(){
        dbUserProfile dbup=new dbUserProfile(this);
        // The language returned here selects which translation rows are loaded and is passed on to
        // every genView call.
        String xUserRole= dbup.getMyLanguage();
        dbTranslate dt=new dbTranslate(this);
        Cursor cursor = dt.getAllItemFromActivity("SO_ACTIVITY",xUserRole);
        // Positions the cursor on the first row so that the loop can read it and then step with
        // moveToNext once per counted row.
        if (cursor != null)
            cursor.moveToFirst();
        if(cursor != null) {
            int iRowCount = cursor.getCount();
            if (iRowCount > 0) {
                // A partial set of rows is regenerated and queried again, e.g. 20 rows triggers
                // generation, then the loop runs over the reloaded count.
                if(iRowCount<34){
                    dt.genTextFromActivitySO(null);
                    dt.genEmptyTextActivitySO(xUserRole);
                    // Queries again so that the loop below sees the regenerated rows rather than
                    // the partial set.
                    cursor.close();
                    cursor=dt.getAllItemFromActivity("SO_ACTIVITY",xUserRole);
                    cursor.moveToFirst();
                    iRowCount=cursor.getCount();
                }
                for (int i = 0; i < iRowCount; i++) {
                    String r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                    String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                    String type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id resource has that name, so rows naming
                    // views absent from this build are skipped.
                    int rId=this.getResources().getIdentifier(r_id,"id",this.getPackageName());
                    if (rId>0){
                        // genView gets the window's decor view, the stored text and type, and the
                        // cvText default for that id name.
                        dt.genView(this,this.getWindow().getDecorView(),rId,text,type,r_id,xUserRole,"SO_ACTIVITY",cvText.getAsString(r_id));
                    }
                    cursor.moveToNext();
                }
            }else{
                // With no rows at all the same generation runs, and here the re-queried cursor is
                // null-checked before use.
                dt.genTextFromActivitySO(null);
                dt.genEmptyTextActivitySO(xUserRole);
                cursor.close();
                cursor=dt.getAllItemFromActivity("SO_ACTIVITY",xUserRole);
                if (cursor != null) {
                    cursor.moveToFirst();
                    iRowCount=cursor.getCount();
                    for (int i = 0; i < iRowCount; i++) {
                        String r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        String text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        String type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));
                        int rId=this.getResources().getIdentifier(r_id,"id",this.getPackageName());
                        if (rId>0){
                            dt.genView(this,this.getWindow().getDecorView(),rId,text,type,r_id,xUserRole,"SO_ACTIVITY",cvText.getAsString(r_id));
                        }
                        cursor.moveToNext();
                    }
                }
            }
            // Runs only when the first query returned a cursor, and closes whichever cursor was
            // assigned last.
            cursor.close();
        }
        dt.close();
    }

    private void checkCompanyProfile(){
        boolean hasData = false;
        dbCompany dc=new dbCompany(this);
        int count=0;
        // A null cursor leaves count at 0, which is handled the same as an empty company table.
        Cursor cursor =dc.getCompany();
        if(cursor!=null){
            count = cursor.getCount();
        }
        if (cursor != null) cursor.close();
        dc.close();
        if (count>0){
            hasData=true;
        }
        // With no company row the user must either go to Company2Activity (Yes) or leave this
        // screen, because No calls finish.
        if (!hasData){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent comInfoAct=new Intent(getApplicationContext(),Company2Activity.class);
                            startActivity(comInfoAct);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };

            View view =getLayoutInflater().inflate(R.layout.alert_dialog_warning,null);
            // The dialog is built on the alert_dialog_warning layout under the key
            // ALERT_HAS_COMPANY, with its detail line set before setTextFromDb is called.
            AlertWarningDialog warningDialog = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",view);
            warningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes",dialogClickListener)
                    .setNegativeButton("No",dialogClickListener)
                    .show();
        }
    }

    public void OnclickSell(View view){
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FirstProduct_so", "Product");
            // Request code METROSTYLE identifies this product pick when its result comes back to the
            // activity.
            startActivityForResult(intent, METROSTYLE);
            // Both globals are set after the picker is started and before it returns, for
            // ProductMetro and later code to read.
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 7;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Removes the last item row and takes its quantity and amount off the totals
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int iRow = iMemRowCount-1;
                getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbSOTemp(ctx);
                // getChildAt returns null for an index out of range, so the instanceof test fails
                // and both totals drop by zero, but RefreshAllItems still runs.
                View vSotL = tlInvItems.getChildAt(iRow);
                double dPrice = 0;
                double dQty = 0;
                if(vSotL instanceof TableRow){
                    TableRow trSotL = (TableRow) vSotL;
                    TextView textItemQtyAndPrice = (TextView) trSotL.findViewById(R.id.textItemQtyAndPrice);
                    String tQty = String.valueOf(textItemQtyAndPrice.getText());
                    // The row text has the form "qty @ price"; for "1,200 @ 1,500.00" the price
                    // part "1,500.00" keeps its grouping commas for the locale parser, while the
                    // quantity has its commas stripped and parses to 1200.
                    String tPrice = tQty.substring(tQty.indexOf("@")+1).trim();
                    tQty = tQty.replace(",","");
                    dQty = Double.parseDouble(tQty.substring(0,tQty.indexOf("@")).trim());

                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(tPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlInvItems.removeView(trSotL);
                    // Renumbers the detail and delete icon tags from 1 in the new row order, so
                    // two remaining rows get tags "1" and "2"; every child must be a TableRow for
                    // the cast.
                    for(int i = 0; i<tlInvItems.getChildCount(); i++){
                        TableRow trNew = (TableRow) tlInvItems.getChildAt(i);
                        ImageView imageItemsDetails = (ImageView) trNew.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i+1));
                        ImageView imageDeleteItem = (ImageView) trNew.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i+1));
                    }
                }
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dQty*dPrice);
                RefreshAllItems();
            }
        };
    }

    public void OnclickSellList(View view){
        if (!_Global.boolPageViewOnly) {
            // Same as OnclickSell, except that the extra ListProduct=ProductList is added before
            // launch.
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct","ProductList");
            intent.putExtra("FirstProduct_so", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 7;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Removes the last item row and takes its quantity and amount off the totals
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int iRow = iMemRowCount-1;
                getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbSOTemp(ctx);
                View vSotL = tlInvItems.getChildAt(iRow);
                double dPrice = 0;
                double dQty = 0;
                if(vSotL instanceof TableRow){
                    TableRow trSotL = (TableRow) vSotL;
                    TextView textItemQtyAndPrice = (TextView) trSotL.findViewById(R.id.textItemQtyAndPrice);
                    String tQty = String.valueOf(textItemQtyAndPrice.getText());

                    String tPrice = tQty.substring(tQty.indexOf("@")+1).trim();
                    tQty = tQty.replace(",","");
                    dQty = Double.parseDouble(tQty.substring(0,tQty.indexOf("@")).trim());

                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(tPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlInvItems.removeView(trSotL);
                    for(int i = 0; i<tlInvItems.getChildCount(); i++){
                        TableRow trNew = (TableRow) tlInvItems.getChildAt(i);
                        ImageView imageItemsDetails = (ImageView) trNew.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i+1));
                        ImageView imageDeleteItem = (ImageView) trNew.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i+1));
                    }
                }
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dQty*dPrice);
                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View view) {
        if (!_Global.boolPageViewOnly) {
            // The customer cannot be changed once a document is referenced
            if (gidReferenceNew.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
                intent.putExtra("SelectCustomer", "SelectMetroSO");
                intent.putExtra("FirstCustomer", "Customer");
                startActivity(intent);
                // The handler is assigned just after startActivity and is only reached through the
                // static field, which then holds it for the customer screen to message.
                mHandlerCustomerMetro = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RefreshHeader();
                    }

                };
            } else {
                // The single button only closes the dialog, so the referenced document keeps its
                // customer.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(SaleOrderActivity.this);
                builder.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                        .setPositiveButton("ปิด",dialogClickListener)
                        .show();
            }
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(View view){
        if (!_Global.boolPageViewOnly) {
            // The clicked view must be a TextView, because the selected date is written back into
            // it.
            final TextView txtdate = (TextView) view;

            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // The return value is not used, so this call only feeds strToday through
            // _Global.ToDate1.
            _Global.ToDate1(strToday, null, null);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // Display Selected date in textbox
                            final Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String dString = _Global.toInputDateFormat(c.getTime(), null, null);
                            TextView tx = (TextView) findViewById(R.id.textXSactDate);
                            String strDateDb = _Global.toDbDateFormat(dString,null,null);

                            // The allowed window is worked out from the time of selection: today
                            // minus 60 days and today plus 7 days, both formatted as dd-MM-yyyy
                            // and then converted to the database format for comparison.
                            Calendar oMonthBefore = Calendar.getInstance();
                            Calendar oMonthAfter = Calendar.getInstance();

                            oMonthBefore.add(Calendar.DATE,-60);
                            oMonthAfter.add(Calendar.DATE,7);

                            Date d1MonthBefore = oMonthBefore.getTime();
                            Date d7DayAfter = oMonthAfter.getTime();

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                            String sDMBefore = sdf.format(d1MonthBefore);
                            String sD7DayAfter = sdf.format(d7DayAfter);

                            String sDbMonthBefore = _Global.toDbDateFormat(sDMBefore,null,null);
                            String sDb7DayAfter = _Global.toDbDateFormat(sD7DayAfter,null,null);

                            ValidateFuction oVf = new ValidateFuction(ctx);

                            // The delivery date field takes the picked date as is; every other
                            // date field is clamped to the window.
                            if(txtdate.getId()==R.id.txtDeliveryDate){
                                txtdate.setText(dString);
                            }else{
                                // Dates before the window are replaced by its start, dates inside
                                // are kept, and dates after are replaced by its end, e.g. picking
                                // 10 days ahead shows the date 7 days ahead with a toast.
                                if(!oVf.date1BeforDate2(sDbMonthBefore,strDateDb)){ // 1 เก่ากว่า 2 ใหม่กว่า
                                    txtdate.setText(sDMBefore);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }else if (oVf.date1BeforDate2(strDateDb,sDb7DayAfter) ){    // 1 เก่ากว่า 2 ใหม่กว่า
                                    txtdate.setText(dString);
                                }else{
                                    txtdate.setText(sD7DayAfter);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            }

                            // Runs after clamping and always checks the textXSactDate field,
                            // whichever date field was clicked.
                            CheckChangeDate();
                            // The stored pick is overwritten with today at the start of the next
                            // onClickDate call.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }

                    }, mYear, mMonth, mDay);

            dpd.show();
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    // Resets the sale date to the company's start date when an earlier date was chosen
    private void CheckChangeDate(){
        TextView tx = (TextView) findViewById(R.id.textXSactDate);
        String xSactDate = tx.getText().toString();
        // Rewrites dd-MM-yyyy text as yyyy-MM-dd; with fewer than three parts tDate stays empty,
        // parsing throws, and the empty catch leaves the date unchanged.
        String [] strDate =  xSactDate.split("-");
        String tDate = "";
        if(strDate.length>=3){
            String tDay = strDate[0];
            String tMount = strDate[1];
            String tYear = strDate[2];
            tDate = tYear+"-"+tMount+"-"+tDay;
        }

        dbCompany oDbc = new dbCompany(ctx);
        Cursor cCom = oDbc.getCompany();
        // Reads the start date from the cursor exactly as getCompany returns it, since no move
        // call is made here.
        String sCaleDate = cCom.getString(cCom.getColumnIndex("s_company_cal_date"));

        // Only a ten-character value, the length of yyyy-MM-dd, is compared; any other length
        // skips the check.
        if(sCaleDate.length()==10){
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdf.parse(sCaleDate);
                d2 = sdf.parse(tDate);
                long time1 = d1.getTime();
                long time2 = d2.getTime();
                // The test is strictly greater, so a sale date on the start day itself is kept and
                // only earlier dates are replaced by the start date.
                if(time1>time2){
                    String tReturn = _Global.toInputDateFormat(d1,1,null);
                    tx.setText(tReturn);
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }

        }

    }

    /*
     * Drives a sale order screen that works in two modes chosen by _Global.boolPageViewOnly: edit mode
     * offers save and clear actions, and view-only mode offers print, save-file, share and cancel
     * actions. Receiver addresses appear as clickable chips in a RelativeLayout, and RedrawLayout
     * arranges them into wrapped rows. RedrawLayout leaves boolJustNewLine and
     * intReceiverListTotalWidth behind, and setEditTextPosition reads them to place the input after
     * the last chip. Saving first checks automatic time, then the input, then whether the company
     * start date falls before the document date. Cancelling reads the head row of the temporary order
     * table and returns "close" or "cancel" to the caller through the result intent.
     */

    /**
     * In view-only mode the flag is left unchanged and the checkbox is disabled, so later clicks
     * cannot reach this handler.
     */
    public void onClickCheckInclude(View view) {
        CheckBox obj = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txt = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
         if(obj.isChecked()){
             boolInclude = true;
             RefreshAllItems();
         }else {
             boolInclude = false;
             RefreshAllItems();
         }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            obj.setEnabled(false);
        }
    }

    //Determine width of CUACC Edittext
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        //Get Max Width of Receiver
        RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

        // Widths are read here because views report zero width until the window has been laid out;
        // for example, a 600px block with a 120px label leaves 480. This runs on both focus gain
        // and focus loss.
        intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - txtCUACCLabel.getWidth();
    }

    /**
     * Flow layout for the chips: each child goes END_OF the previous one until the summed natural
     * widths would pass the padded container width, and then it starts a new row BELOW the first
     * child of the row above. Example with 300px available and widths 120, 100, 90: the running
     * total reaches 220, and 220+90=310 is more than 300, so the third child wraps and the row
     * width restarts at 90.
     */
    protected void RedrawLayout() {
        RelativeLayout containerView = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int availableWidth = containerView.getMeasuredWidth() - (containerView.getPaddingLeft() + containerView.getPaddingRight());

        int rowWidth =0;
        if (containerView.getChildCount()>1)
        {
            // first child of the row above the current one
            TextView previousChild = null;
            // first child of the current row
            TextView rowStartChild = (TextView) containerView.getChildAt(0);

            for (int i=0; i < containerView.getChildCount(); i++)
            {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // measure(0, 0) asks for the unspecified size, which gives each child's natural
                // width whatever its current params are.
                containerView.getChildAt(i).measure(0, 0);
                int textViewWidth = containerView.getChildAt(i).getMeasuredWidth();

                if(i == 0){
                    rowWidth += textViewWidth;
                }
                else
                {
                    // END_OF is the default placement; it is removed below when the child wraps,
                    // so a wrapped child starts at the left edge of its new row.
                    layoutParams.addRule(RelativeLayout.END_OF, containerView.getChildAt(i-1).getId());

                    if (rowWidth + textViewWidth > availableWidth){
                        boolJustNewLine = true;
                        TextView currentChild;
                        // The last child is always handled as the EditText input, while every
                        // earlier child is a chip TextView.
                        if (i == containerView.getChildCount()-1){
                            currentChild = (EditText) containerView.getChildAt(i);
                        }
                        else {
                            currentChild = (TextView) containerView.getChildAt(i);
                        }

                        layoutParams.removeRule(RelativeLayout.END_OF);
                        // start a new row below the current one
                        previousChild = rowStartChild;
                        rowStartChild = currentChild;
                        rowWidth = textViewWidth;
                    }
                    else
                    {
                        boolJustNewLine = false;
                        rowWidth += textViewWidth;
                    }

                    // Children of the first row never get a BELOW rule because previousChild stays
                    // null until the first wrap.
                    if (previousChild != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, previousChild.getId());
                    }

                }

                containerView.getChildAt(i).setLayoutParams(layoutParams);
            }

        // Chips are created GONE in add1RecAddress, so this reveals the child just before the last
        // one; that is the newest chip when chips sit directly before the final input child.
        View line = containerView.getChildAt(containerView.getChildCount()-2);
        line.setVisibility(View.VISIBLE);
        }

       // Keeps the width of the final row, as summed above, for setEditTextPosition.
       intReceiverListTotalWidth = rowWidth ;
      }

    //Place keypad input after the last receiver
    protected void setEditTextPosition(){
        // Runs only when the last redraw did not wrap; it places the input (the last child)
        // relative to the child just before it.
        if (!boolJustNewLine){
            RelativeLayout containerView = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int availableWidth = containerView.getMeasuredWidth() - (containerView.getPaddingLeft() + containerView.getPaddingRight());

            TextView previousChild = null;
            if (containerView.getChildCount()>1)
            {
                TextView currentChild = null;
                previousChild = (TextView) containerView.getChildAt(containerView.getChildCount()-2);
                currentChild = (EditText) containerView.getChildAt(containerView.getChildCount()-1);

                currentChild.measure(0, 0);
                //Get TextView width
                int textViewWidth = currentChild.getMeasuredWidth();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // If the remaining row space cannot fit the input, it drops BELOW the preceding
                // child; otherwise it sits END_OF that child.
                if ((intReceiverListTotalWidth + textViewWidth) > availableWidth){
                    layoutParams.addRule(RelativeLayout.BELOW, previousChild.getId());
                }
                else
                {
                    layoutParams.addRule(RelativeLayout.END_OF, previousChild.getId());
                    // getTop reflects the last layout pass, so this margin aligns the input with
                    // the row of the preceding child only after layout has run.
                    layoutParams.topMargin = previousChild.getTop();
                }

                currentChild.setLayoutParams(layoutParams);
               }

        }

    }

    /**
     * Builds one receiver chip, inserts it ahead of the other children and schedules a redraw;
     * clicking the chip removes it again.
     */
    private void add1RecAddress(String saddress) {
        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView empty = new TextView(SaleOrderActivity.this);
        // RedrawLayout replaces these params with RelativeLayout params on every child, so this
        // 6px left margin lasts only until the first redraw.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(6, 0, 0, 0);
        empty.setLayoutParams(lp2);
        empty.setVisibility(View.GONE);
        // The id comes from the clock time in milliseconds cast to int; RedrawLayout's END_OF and
        // BELOW rules refer to children by this id.
        empty.setId((int)System.currentTimeMillis() );

        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing before removal keeps the insert index equal to the number of
                // remaining chips.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // Posting defers the redraw until the current event has finished, so RedrawLayout
                // measures the container without the removed chip.
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }});
                }
            });

        //Fill Receiver Address
        empty.setText(saddress.trim());
        empty.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // The chip is inserted at the current count and the count then increases; with 2 chips the
        // new one goes to index 2 and the count becomes 3.
        layout1.addView(empty, intCUACCCount1++);
        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");
    }

    /**
     * Pastes the clipboard text into v; when is_textview is true it replaces the text, otherwise
     * it inserts at the cursor. Below API 11 the older text ClipboardManager is used, and
     * otherwise only the first item of the primary clip is used; an empty or non-text clipboard
     * leaves v unchanged.
     */
    public void paste(View v, boolean is_textview) {

        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB)
        {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if(clipboard.getText() != null) {
                if (is_textview)
                    ((TextView) v).setText(clipboard.getText());
                else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), clipboard.getText());
                }
            }
        }
        else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);

            if(item.getText() != null) {
                if (is_textview)
                    ((TextView) v).setText(item.getText());
                else {
                    EditText et = (EditText) v;
                    et.getText().insert(et.getSelectionStart(), item.getText());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
     // Edit mode inflates the edit menu and calls RefreshPayment3 and setupHelpTip after menu0 is
     // stored; view-only mode inflates the print menu and shows the cancel item.
     if(!_Global.boolPageViewOnly){
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.menu_edit, menu);
             this.menu0 = menu;

             RefreshPayment3();
             setupHelpTip();

     } else {
         MenuInflater inflater = getMenuInflater();
         inflater.inflate(R.menu.menu_print, menu);
         MenuItem item = menu.findItem(R.id.action_cancel);
         item.setVisible(true);
     }

        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {

            // The save path runs in a fixed order: view-only guard, automatic-time check,
            // ValidateInput, then a date check comparing the company start date with the document
            // date converted to database format.
            if(!_Global.boolPageViewOnly){
                if (ValidateAutomaticTime.checkAutomaticTime(this)==true) {

                    if(ValidateInput()){
                        dbCompany obj = new dbCompany(this);
                        String sPeriodDate1 = obj.getStartDateSystem();
                        obj.close();

                        TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);
                        String sDocDate = txtDocDate.getText().toString();
                        String sPeriodDate2 = _Global.toDbDateFormat(sDocDate, null, null);

                        // If the start date is before the document date, the transaction is saved
                        // and the OK button is shown; otherwise warrningDate lets the user save
                        // anyway, open the company screen or back out.
                        if(new ValidateFuction(this).date1BeforDate2(sPeriodDate1, sPeriodDate2) == true) {
                            SaveTransactionWithTip();
                            showButtonOK(true);
                        } else {
                            warrningDate();
                        }
                        // Reset once validation passes, whichever date branch was taken.
                        _Global.checklineitem = 0;
                    } else {
                        return true;
                    }

                } else {
                    return true;
                }
            } else {
                Toast.makeText(SaleOrderActivity.this, "Page View Only", Toast.LENGTH_SHORT ).show();
            }

            return true;
        }

        if (id == R.id.action_clear) {

            if(!_Global.boolPageViewOnly){
                ClearAllItemWithTip();
            } else {
                Toast.makeText(SaleOrderActivity.this, "Page View Only", Toast.LENGTH_SHORT ).show();
            }
            return true;
        }

        if(id == R.id.action_helptip) {
            SwitchHelpTip();
            return true;
        }

        if(id == R.id.action_sign_in) {
            SignIn();
            return true;
        }

        if(id == R.id.action_sign_up) {
            SignUp();
            return true;
        }

        if(id == R.id.action_sign_out) {
            SignOut();
            return true;
        }

        if (id == R.id.action_print) {
            final CharSequence[] items = {"Print", "Save", "Share", "Cancel"};


            LayoutInflater li = getLayoutInflater();
            View FileOptionView = li.inflate(R.layout.alert_dialog_file,  null);

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setView(FileOptionView);

            final RadioButton rdPicture = (RadioButton) FileOptionView.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) FileOptionView.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) FileOptionView.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) FileOptionView.findViewById(R.id.rdShare);


            builder .setPositiveButton(android.R.string.yes, new DialogInterface
                            .OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            boolean boolSharePrint = false;
                            boolean boolSaveFile = false;
                            boolean boolShare = false;
                            String sFileType = "";


                            // Each checked radio button starts its own loadFileFromserver call: 0
                            // to print, 1 to save and 2 to share. The file type is jpg when the
                            // picture option is checked and pdf otherwise.
                            boolSharePrint = rdPrint.isChecked();
                            boolSaveFile = rdSave.isChecked();
                            boolShare = rdShare.isChecked();
                            sFileType = "jpg";
                            if(!rdPicture.isChecked()){
                                sFileType = "pdf";
                            }

                            //Print
                            if(boolSharePrint){
                                loadFileFromserver(0, sFileType);
                            }
                            //Save
                            if(boolSaveFile){
                                loadFileFromserver(1, sFileType);
                            }
                            //Share
                            if(boolShare){
                                loadFileFromserver(2, sFileType);
                            }

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface
                            .OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        } else if (id == R.id.action_cancel && _Global.boolPageViewOnly) {
            String sHelpTipCode = "ALERT_DOC_CANCEL";

            dbSOTemp objSOTemp = new dbSOTemp(this);
            dbSO objSO = new dbSO(this);

            Cursor obj = objSOTemp.getPOSHead();

            if (obj.getCount()>0){
                obj.moveToFirst();
                final String sPosHeadINumber = obj.getString(obj.getColumnIndex("s_so_head_inumber"));
                String sPosReqCancel = obj.getString(obj.getColumnIndex("s_req_cancel"));
                String sPosReqClosed = obj.getString(obj.getColumnIndex("s_req_closed"));
                String sPosRefByList = obj.getString(obj.getColumnIndex("s_ref_by_list"));
                String sPosAddChgDelCloseStatus = obj.getString(obj.getColumnIndex("s_addchgdelcancel"));
                String sDocRef = obj.getString(obj.getColumnIndex("s_so_head_inv_gid"));

                if (sDocRef == null){
                    sDocRef = "";
                }

                if(sPosRefByList == null)
                {
                    sPosRefByList = "";
                }

                if(sPosAddChgDelCloseStatus == null) {
                    sPosAddChgDelCloseStatus = "";
                }

                String sPosGID = obj.getString(obj.getColumnIndex("s_gid"));

                String sStatus = objSO.getPosByGID(sPosGID);
                obj.close();

                if(sStatus == null)sStatus = "";
                // The cancel dialog appears only when the stored order status is "50"; any other
                // status, including a missing one, does nothing.
                if (sStatus.equalsIgnoreCase("50")) {

                    String sDetail1 = "",  sOK = ctx.getString(android.R.string.yes);

                    // Message choice: a document already closed or cancelled gets an informational
                    // text; a referenced document gets a close offer and its button label changes;
                    // otherwise the user is asked to confirm the cancel.
                    if (sPosAddChgDelCloseStatus.equalsIgnoreCase("close") || sPosAddChgDelCloseStatus.equalsIgnoreCase("cancel")) {
                        sDetail1 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                    } else if(!sPosRefByList.isEmpty()) {
                        sDetail1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                        sOK = "ปิด";
                    } else {
                        sDetail1 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                    }

                    if (sPosReqCancel == null) sPosReqCancel = "0";
                    if (sPosReqClosed == null) sPosReqClosed = "0";
                    // With no status recorded but a pending cancel or close request, the state is
                    // forced to "close", so the positive button below does nothing.
                    if (sPosAddChgDelCloseStatus.isEmpty()) {
                        if(sPosReqCancel.equalsIgnoreCase("1") || sPosReqClosed.equalsIgnoreCase("1")) {
                            sDetail1 = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sPosAddChgDelCloseStatus = "close";
                        }
                    }

                    final String sACDC = sPosAddChgDelCloseStatus;


                    //CANCEL POS
                    // get alert_dialog_warning.xml view
                    LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View promptsView = li.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog dialog = new AlertWarningDialog(ctx, sHelpTipCode, promptsView);

                    dialog.setsDetail1(sDetail1);
                    dialog.setShowImage(false);
                    dialog.setTextFromDb();
                    final String finalPosRefByList = sPosRefByList;
                    final String finalDocRef = sDocRef;
                    dialog.setPositiveButton(sOK, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The action runs only when the document is not already closed or
                            // cancelled: a referenced document is closed, and any other document
                            // is cancelled and, if it has a doc ref, has that reference cleared
                            // through clearINVRef.
                            if (!sACDC.equalsIgnoreCase("close") && !sACDC.equalsIgnoreCase("cancel")) {
                                dbSO objSO = new dbSO(ctx);
                                String sStatus = "close";
                                if(!finalPosRefByList.isEmpty()) {
                                    objSO.ClosePos(sPosHeadINumber);
                                } else {
                                    objSO.CancelPos(sPosHeadINumber);
                                    if(!finalDocRef.isEmpty()) {
                                        dbQS objQS = new dbQS(ctx);
                                        objQS.clearINVRef(finalDocRef, sPosHeadINumber);
                                    }
                                    sStatus = "cancel";
                                }

                                dbPOSTemp objPT = new dbPOSTemp(ctx);
                                dbPOSCreditTemp objPCT = new dbPOSCreditTemp(ctx);

                                // Resets the temp tables for this order number, then returns
                                // "close" or "cancel" in the "status" extra and finishes the
                                // activity.
                                objPT.resetTables(sPosHeadINumber);
                                objPCT.resetTables(sPosHeadINumber);

                                getIntent().putExtra("status", sStatus);
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }

                        }

                    });

                    dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }


            } else {

                // With no head row in the temp table, only a message is shown saying an upload is
                // in progress and the document cannot be cancelled.
                String sBtnOK = ctx.getString(android.R.string.yes);

                String sDetail1 = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";

                //Show alert_dialog_warning.xml view
                LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View promptsView = li.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog dialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", promptsView);

                dialog.setsDetail1(sDetail1);
                dialog.setShowImage(false);
                dialog.setTextFromDb();
                dialog.setPositiveButton(sBtnOK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                dialog.show();


            }
        }

        // The print and cancel branches, along with unknown ids, fall through to the superclass
        // handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * In view-only mode it reads the item head number and the head gid, and only the jpg file type
     * leads on to genInvJPG. In edit mode it ignores both arguments and runs the same time and
     * date checks and save as the done action. It always returns true.
     */
    private boolean loadFileFromserver(int iStatus, String sFileType) {

        if(_Global.boolPageViewOnly){
            dbSOTemp objSOTemp = new dbSOTemp(this);
            Cursor obj = objSOTemp.getPOSItemsView();

            if ( obj.getCount()>0){
                obj.moveToFirst();
                String sPosItemHeadINumber = obj.getString(obj.getColumnIndex("s_so_item_head_internal_number"));
                Cursor obj2 = objSOTemp.getPOSHead();

                if (obj2.getCount()>0){
                    obj2.moveToFirst();
                    String sGID = obj2.getString(obj2.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint objRDCP = new RequestDocumentCloudPrint();
                    objRDCP.setiStatus(iStatus);

                    if (sFileType.equalsIgnoreCase("jpg")) {
                        genInvJPG(sGID, sPosItemHeadINumber);
                    }

                }
            }

       } else {
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this) == false) {
                return true;
            }

            dbCompany obj = new dbCompany(this);
            String sPeriodDate1 = obj.getStartDateSystem();
            obj.close();

            TextView txtDocDate = (TextView) findViewById(R.id.textXSactDate);
            String sDocDate = txtDocDate.getText().toString();
            String sPeriodDate2 = _Global.toDbDateFormat(sDocDate, null, null);

            if (new ValidateFuction(this).date1BeforDate2(sPeriodDate1, sPeriodDate2)) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }

            return true;
    }

    private void genInvJPG(String sGID, String sPosItemHeadINumber) {


        //Generate JPG in next activity
        String sPDFName  = "";

        // Slashes are stripped for the display file name, so "SO/001" becomes "SO001", while
        // doccode keeps the original number.
        sPDFName = sPosItemHeadINumber.replace("/","");

        Intent intentPrinter = new Intent(this, PrinterSOActivity.class);
        intentPrinter.putExtra("s_gid", sGID);
        intentPrinter.putExtra("s_file_display_name", sPDFName);
        intentPrinter.putExtra("doccode", sPosItemHeadINumber);
        intentPrinter.putExtra("s_ref_type", "POM");
        startActivity(intentPrinter);
    }

    private void warrningDate() {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", promptsView);

        // The message says the transaction date is earlier than the system start date; unlike the
        // done action, confirming here saves without calling showButtonOK.
        String  sDetail1 = "วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ";
        String sHeader = "Warrning";

        dialog.setsDetail1(sDetail1);
        dialog.setsHeader(sHeader);
        dialog.setShowImage(false);
        dialog.setTextFromDb();

        dialog.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveTransactionWithTip();
            }
        });

        dialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        dialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Intent intentPrinter = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intentPrinter);

                dialog.cancel();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {

        // The superclass call comes first and the temp view is reset after it, so leaving the
        // screen always clears that view state.
        super.onBackPressed();

        dbSOTemp objPOST = new dbSOTemp(this);
        objPOST.resetView();

    }

    private void SignIn(){
        startActivity(new Intent(this, SignInActivity.class));
    }
    private void SignUp(){
        startActivity(new Intent(this, SignUpActivity.class));
    }
    private void SignOut(){
        // Signs out through CsgProviderHelper and then opens MainActivity.
        CsgProviderHelper obj = new CsgProviderHelper();
        obj.SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About(){
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v){
        Toast.makeText(getApplicationContext(),"customer lookup", Toast.LENGTH_LONG).show();
    }

    //For BigChange Function
    public void onClickBigChangeAmt(View v) {
        // The received amount and note counts are zeroed and the cash field is cleared before
        // showBigChange runs, so showBigChange sees zero cash received.
        if(dReceivedAmt==0) {
            return ;
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    public void showTotal () {
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup) ;
        RelativeLayout rlLayout2 = (RelativeLayout) findViewById(R.id.rlTotal);

        // Only expands the total panel and switches its icon to reduce; nothing here collapses it
        // again.
        if(rlLayout2.getVisibility() == View.INVISIBLE || rlLayout2.getVisibility() == View.GONE ){
            rlLayout2.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        }

        rlLayout2.requestLayout();

    }

    public void clearChangeAmt() {

        iReceived1000   = 0;
        iReceived500    = 0;
        iReceived100    = 0;
        iReceived50     = 0;
        iReceived20     = 0;
        dReceivedAmt = 0;

    }

    private void clearEditCash() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // The received amount is reset only when the cash field had text; an empty field leaves
        // dReceivedAmt as it is.
        if (editMoney.getText().toString().isEmpty() == false) {
            editMoney.setText("");
            dReceivedAmt = 0;
        }
    }

    /*
     * Runs a sale-order screen: note buttons and a cash/credit choice drive the received and change
     * amounts, a document number is built for the order, and the header and payment rows of the
     * temporary sale-order table are loaded into the views. The note handlers and showBigChange share
     * the amount fields, with dTotalDiffDeposit as the amount due. ResetXSactRunning takes the running
     * number from the local table and the DocRuning preferences. When those preferences are missing it
     * starts requestData, which polls the server call on the main thread and runs ResetXSactRunning
     * again when the call completes. Most actions check _Global.boolPageViewOnly first and only show a
     * toast in view-only mode.
     */

    /**
     * Plain fields hold state for one screen instance, while sCode, iSCAN, dfRunning and
     * mHandlerCustomer are static and shared by every instance of this activity.
     */

    /**
     * In edit mode, clears the cash field, counts one 1000 note and adds 1000 to dReceivedAmt,
     * then refreshes change and total and calls showButtonOK(false). In view-only mode it only
     * shows a toast.
     */
    public void onClick1000(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived1000 += 1;
            dReceivedAmt += 1000;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same flow as onClick1000 with a 500 note.
     */
    public void onClick500(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived500 += 1;
            dReceivedAmt += 500;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as onClick1000 with a 100 note.
     */
    public void onClick100(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived100 += 1;
            dReceivedAmt += 100;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same flow as onClick1000 with a 50 note.
     */
    public void onClick50(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived50 += 1;
            dReceivedAmt += 50;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same flow as onClick1000 with a 20 note.
     */
    public void onClick20(View view)
    {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived20 += 1;
            dReceivedAmt += 20;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out change against dTotalDiffDeposit from the cash and credit amounts, and may rewrite
     * the credit amount. With both boxes ticked, cash is used first and credit covers the rest:
     * with 1000 due and 300 cash, credit becomes 700 and change is 0. With 1200 cash, credit
     * becomes 0 and change is 200. With credit alone, credit is capped at the amount due: with 500
     * due and 800 credit, credit becomes 500 and change 0. With cash alone, change is received
     * minus due.
     */
    public void showBigChange() {
        // These first values are the final result when only cash is ticked, or when neither box is
        // ticked.
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        CheckBox mRadiocash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox mRadiocredit = (CheckBox) findViewById(R.id.radioCredit);
        boolean bIsCash = mRadiocash.isChecked();
        boolean bIsCredit = mRadiocredit.isChecked();
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        if (bIsCash && bIsCredit) {
            // เงินสดก่อน
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                // Cash falls short or matches exactly, so credit takes the remainder. At an exact
                // match, credit is 0.
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                // Cash alone covers the amount due, so no credit is used and the surplus becomes
                // change.
                dReceivedCreditAmt = 0;
            }

            // Recomputed because dReceivedCreditAmt was just changed. The values from the start of
            // the method no longer hold.
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            CsgProviderHelper csgProvider = new CsgProviderHelper();
            // Writes the computed credit back into the credit field so the user sees the split
            // that was applied.
            editMoneyCredit.setText(csgProvider.Format(1, dReceivedCreditAmt));
        } else if (bIsCredit) {
            // Only when credit exceeds the amount due: credit is cut to exactly the amount due and
            // no change is given. Otherwise the values typed in are kept.
            if (dChangeAmt > 0) {
                // ยอดติด 0 บาท เงินสดเท่าไรก็ได้
                dReceivedCreditAmt = dTotalDiffDeposit;
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = 0;
                CsgProviderHelper csgProvider = new CsgProviderHelper();
                editMoneyCredit.setText(csgProvider.Format(1, dReceivedCreditAmt));
            }
        }
        TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
        // A zero or negative result, meaning underpayment, is shown as 0.00 rather than as a
        // negative amount.
        if (dChangeAmt > 0) {
            CsgProviderHelper csgProvider = new CsgProviderHelper();
            textBigChange.setText(csgProvider.Format(1, dChangeAmt));
        } else {
            textBigChange.setText("0.00");
        }
    }


    public void ClickProductLookup(View view)
    {
        Toast.makeText(getApplicationContext(),"product lookup",Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view)
    {
        Toast.makeText(getApplicationContext(),"payment lookup",Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode()
    {
        // Sets SCAN_BARCODE before the scan starts, so iSCAN holds the product request code when the scan
        // begins.
        iSCAN=SCAN_BARCODE;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }

    public void onClickMemberDetails(View view)
    {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view)
    {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanCustomerBarcode()
    {
        // Sets SCAN_MEMBER_BARCODE so the same scan entry point is marked as a customer scan.
        iSCAN=SCAN_MEMBER_BARCODE;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }

    public void onClickCustomer(View view)
    {
        // Any state other than GONE, including INVISIBLE, goes to GONE, so each tap flips between
        // shown and GONE.
        LinearLayout mLinearLayoutCus = (LinearLayout)findViewById(R.id.llCus);
        if(mLinearLayoutCus.getVisibility() == View.GONE) {
            mLinearLayoutCus.setVisibility(View.VISIBLE);
        }
        else {
            mLinearLayoutCus.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails(View view)
    {

        if (!_Global.boolPageViewOnly) {
            // The handler is created before the dialog opens. It ignores the message content and
            // always runs RefreshHeader. new Handler() with no looper binds to the calling
            // thread's looper, here the UI thread.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textCusBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusID = (TextView) findViewById(R.id.textCusCode);
            TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textContactID =(TextView) findViewById(R.id.textCusContactID);


            // The customer views hidden by RefreshHeader still hold their text, so these reads
            // return the values last loaded from the head row.
            String sCusBarcode = textCusBarcode.getText().toString().trim();
            String sCusID = textCusID.getText().toString().trim();
            String sTaxID = textTaxID.getText().toString().trim();
            String sCusName = textCusName.getText().toString().trim();
            String sCusBranch = textCusBranch.getText().toString().trim();
            String sCusBranchName = textCusBranchName.getText().toString().trim();
            String sContactID =  textContactID.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", sCusBarcode);
            // The key "cus_barcode" carries the customer code from textCusCode. The member barcode
            // goes under "mem_barcode".
            bundle.putString("cus_barcode", sCusID);
            bundle.putString("cus_name", sCusName);
            bundle.putString("cus_tax_id", sTaxID);
            bundle.putString("cus_branch", sCusBranch);
            bundle.putString("cus_branch_name", sCusBranchName);
            bundle.putString("cus_contact_id", sContactID);

            getCustomerDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the next document number: number, dash, suffix and hardware number. It starts from
     * the local highest running number, may raise it from stored preferences, and otherwise asks
     * the server. In that case it still shows the local value now and runs again when the request
     * completes.
     */
    private void ResetXSactRunning()
    {
        dbCookie objCookie = new dbCookie(this);
        // Sets the decimal and format settings of CsgProviderHelper before any amount is
        // formatted.
        CsgProviderHelper.setDecimalDigit(2,2,0);

        int iRunning_so=0;

        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = objCookie.getMobileRefType("SO");
        strXSactBook = objCookie.getXSactBook(strMobilePosRefType);

        dbSO objDBSO = new dbSO(this);
        String strHardWareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the suffix and prefixes always get a
        // value.
        if(strHardWareNumber.equals("--"))
            strHardWareNumber = "1";

        // Prefix shape: type plus book plus "/1". It is used with book and suffix to find the
        // local running number.
        String strXSactPrefix = strMobilePosRefType + strXSactBook + "/1";

        iRunning_so = objDBSO.getXsactRunning(strXSactPrefix, strXSactBook, strXSactSuffix);

        SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iPOSRuning = preferences.getInt("POSRuning", -1);
        int iSORuning = preferences.getInt("SORuning", -1);
        boolean bUseSORuning = preferences.getBoolean("UseSORuning",false);
        // A stored value of -1 means the key is missing. Both keys must be present to skip the
        // server request.
        if (iPOSRuning != -1 && iSORuning != -1) {
            // When UseSORuning is true, the stored SO value is ignored and the local number is
            // kept. Otherwise the next stored number wins if it is at least the local one. For
            // example, local 100005 and stored 100007 give 100008. Local 100005 and stored 100002
            // keep 100005.
            if (!bUseSORuning) {
                iSORuning += 1;
                if (iRunning_so <= iSORuning) {
                    iRunning_so = iSORuning;
                }
            }
        } else {
            // No stored running numbers yet: ask the server for the last document numbers
            String strXSactPrefixDOS = strXSactSuffix + strHardWareNumber;

            String strMobileRefType_BUY = objCookie.getMobileRefType("BUY");
            // strXSactBook is replaced by the BUY book, and that is the book shown in the header
            // on this branch.
            strXSactBook = objCookie.getXSactBook(strMobileRefType_BUY);

            String strXSactPrefixSOS = "";
            // Builds a comma-separated list with one entry per code in _gb.sRefTypes. For
            // codes A and B, book K and suffix S, it yields "AK/S,BK/S".
            for(String code_in : _gb.sRefTypes)
            {
                String prefix = code_in + objCookie.getXSactBook(strMobileRefType_BUY);

                if(strXSactPrefixSOS.isEmpty()) {
                    strXSactPrefixSOS = prefix + "/" + strXSactSuffix;
                }
                else {
                    strXSactPrefixSOS += "," + prefix + "/" + strXSactSuffix;
                }
            }
            // The list goes to the first parameter, sent as "s_prefix". The suffix plus hardware
            // string goes to the second, sent as "xsact_suffix". The call returns at once and
            // numbering goes on with the local value.
            requestData(strXSactPrefixSOS,strXSactPrefixDOS);
        }

        // Values from 0 to 99999 become 100001, so the first number has six digits. For example,
        // an empty local table giving 0 becomes 100001. Negative values are left as they are.
        if (iRunning_so >= 0 && iRunning_so < 100000) {
            iRunning_so = 100001;
        }

        // For example, 100008 with suffix S and hardware number 1 gives dfRunning's output for
        // 100008, then "-S1".
        String strXSactNumber = dfRunning.format(iRunning_so) + "-" + strXSactSuffix + strHardWareNumber;

        TextView Date = (TextView) findViewById(R.id.textXSactDate);
        Date.setText(strToday);
        TextView RefType = (TextView) findViewById(R.id.textRefType);
        TextView XSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView XSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView XSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        RefType.setText(strMobilePosRefType);
        XSactBook.setText(strXSactBook);
        XSactRunning.setText(strXSactNumber);
    }

    /**
     * Sends the last-document-number request, then checks its state on the main thread every 300
     * ms. It returns without sending when CsgProviderHelper.getSecureKey() is empty.
     */
    public void requestData(String strXSactPrefix, String strXSactPrefixSOS)
    {
        if (CsgProviderHelper.getSecureKey().isEmpty())
            return;

        JSONObject jSend = new JSONObject();
        // If put throws, the exception is ignored and the JSON is sent with only the fields added
        // before the failure.
        try {
            jSend.put("s_cuacc", _Global.getUserEmail());
            jSend.put("s_orgcode",_Global.getOrgCode());
        } catch (JSONException e) {
        }
        // The user and organisation JSON goes in as a string under the key
        // "s_get_last_doc_number", with the function name in "s_function".
        String wh_code = jSend.toString();

        Bundle bundle = new Bundle();
        bundle.putString("s_prefix",strXSactPrefix);
        bundle.putString("xsact_suffix",strXSactPrefixSOS);
        bundle.putString("s_function","s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number",wh_code);
        RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue(this, bundle,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);

        // Poll the request on the main thread until it completes or fails
        Handler handler = new Handler(Looper.getMainLooper());
        // The first check is posted at once, and each later check reposts the same Runnable 300 ms
        // ahead. Polling ends on completion or on error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(request.isComplete)
                {
                    JSONObject jObject = request.jResult;
                    // The result is handed to request.setRunning, then the whole numbering runs
                    // again. The second pass takes the stored branch only if both DocRuning keys
                    // are present by then; otherwise it sends another request.
                    request.setRunning(jObject,getApplicationContext());

                    ResetXSactRunning();
                }
                else{
                    // On error, polling stops. The activity closes only when isClose() is true;
                    // otherwise it stays open with the number already shown.
                    if(request.isError()) {
                        if(request.isClose())
                            finish();
                    }
                    else {
                        // Still running with no error, so the check is repeated after 300 ms.
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }

    /**
     * Shows the first payment row. Edit mode reads getPosPayment and view-only mode reads
     * getPosPaymentView. With no rows, the payment zone is hidden. The switch sets labels per
     * type: CreditCard shows the card text, PromptPay shows ID and OTP, and any other type clears
     * the detail texts.
     */
    private void RefreshPayment() {
        dbSOTemp dbTemp = new dbSOTemp(this);
        if (!_Global.boolPageViewOnly) {
            Cursor cPayment = dbTemp.getPosPayment();
            TextView txtPayType = (TextView) findViewById(R.id.payType);
            TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtOtp = (TextView) findViewById(R.id.txtotp);
            TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);

            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout recPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout recBank = (RelativeLayout) findViewById(R.id.rlbank);
                recPayment.setVisibility(View.VISIBLE);
                String strPayment;
                String s_so_head_payment_type = cPayment.getString(cPayment.getColumnIndex("s_so_head_payment_type"));
                String s_so_head_credit_card = cPayment.getString(cPayment.getColumnIndex("s_so_head_credit_card"));
                String s_so_head_id_card = cPayment.getString(cPayment.getColumnIndex("s_so_head_id_card"));
                String s_so_head_otp_promptpay = cPayment.getString(cPayment.getColumnIndex("s_so_head_otp_promptpay"));

                // Null columns become empty strings, so the later isEmpty check and the switch on
                // the type always get a non-null string.
                if (s_so_head_payment_type == null)
                    s_so_head_payment_type = "";

                if (s_so_head_credit_card == null)
                    s_so_head_credit_card = "";

                if (s_so_head_id_card == null)
                    s_so_head_id_card = "";

                if (s_so_head_otp_promptpay == null)
                    s_so_head_otp_promptpay = "";

                // A blank type is shown as "Cash" and falls into the default branch.
                if (s_so_head_payment_type.isEmpty())
                    s_so_head_payment_type = "Cash";

                strPayment = s_so_head_payment_type;
                txtPayType.setText(strPayment);

                switch (s_so_head_payment_type) {
                    // Listed first, default still runs only when no case label matches, so it
                    // covers Cash and any unknown type.
                    default: {
                        txtCredit.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText("");
                        txtDetailPay2.setText("");
                        // In edit mode, every branch hides the bank block.
                        recBank.setVisibility(View.GONE);
                        break;
                    }
                    case "CreditCard": {
                        txtCredit.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText(s_so_head_credit_card);
                        // Here the second detail is hidden, not cleared. The PromptPay branch is
                        // the only one that makes it visible again, and default clears its text
                        // but leaves its visibility as it was.
                        txtDetailPay2.setVisibility(View.GONE);
                        recBank.setVisibility(View.GONE);
                        break;
                    }
                    case "PromptPay": {
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOtp.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOtp.setText("OTP:");
                        txtDetailPay.setText(s_so_head_id_card);
                        txtDetailPay2.setText(s_so_head_otp_promptpay);
                        txtDetailPay2.setVisibility(View.VISIBLE);
                        recBank.setVisibility(View.GONE);
                        break;
                    }
                } //end switch
            } else {
                LinearLayout recPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                recPayment.setVisibility(View.GONE);
            }

        } else {
            // The view-only source gives the same columns, but here the values are used as read,
            // with no null or blank handling and no bank block change.
            Cursor cPayment = dbTemp.getPosPaymentView();
            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout recPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                recPayment.setVisibility(View.VISIBLE);
                TextView text = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtOtp = (TextView) findViewById(R.id.txtotp);
                TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
                String s_so_head_payment_type = cPayment.getString(cPayment.getColumnIndex("s_so_head_payment_type"));
                String s_so_head_credit_card = cPayment.getString(cPayment.getColumnIndex("s_so_head_credit_card"));
                String s_so_head_id_card = cPayment.getString(cPayment.getColumnIndex("s_so_head_id_card"));
                String s_so_head_otp_promptpay = cPayment.getString(cPayment.getColumnIndex("s_so_head_otp_promptpay"));

                text.setText(s_so_head_payment_type);

                switch (s_so_head_payment_type) {
                    default: {
                        text.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText("");
                        txtDetailPay2.setText("");
                        break;
                    }
                    case "CreditCard": {
                        txtCredit.setVisibility(View.GONE);
                        txtOtp.setVisibility(View.GONE);
                        txtDetailPay.setText(s_so_head_credit_card);
                        txtDetailPay2.setVisibility(View.GONE);
                        break;
                    }
                    case "PromptPay": {
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOtp.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOtp.setText("OTP:");
                        txtDetailPay.setText(s_so_head_id_card);
                        txtDetailPay2.setText(s_so_head_otp_promptpay);
                        txtDetailPay2.setVisibility(View.VISIBLE);
                        break;
                    }
                } //end switch
            } else {
                LinearLayout recPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                recPayment.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the header views from the first row of getPosHead: customer, member, invoice link,
     * delivery, receiver, images, discount and warehouse. When no row exists, nothing is changed.
     * It also sets sCode, gidReferenceOld, sInvSelect and both discount fields, which other code
     * in the class reads.
     */
    private void RefreshHeader()
    {
        dbSOTemp dbTemp = new dbSOTemp(this);

        Cursor c = dbTemp.getPosHead();
        if (c.getCount() > 0 ) {
            c.moveToFirst();
            TextView   textCusBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView   textCusID = (TextView) findViewById(R.id.textCusCode);
            TextView   textCusName = (TextView) findViewById(R.id.textCusName);
            TextView   textTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView   textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView   textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID =(TextView) findViewById(R.id.textCusContactID);
            TextView textCusQrcode =(TextView) findViewById(R.id.textCusQrcode);
            EditText   editInv =(EditText) findViewById(R.id.editInv);
            EditText editDelivery =(EditText)findViewById( R.id.editDelivery);

            String sCusBarcode = c.getString(c.getColumnIndex("s_so_head_member_barcode"));
            sCode = c.getString(c.getColumnIndex("s_so_head_gperson_code"));
            String sCusName = c.getString(c.getColumnIndex("s_so_head_gperson_name"));
            String sTaxID = c.getString(c.getColumnIndex("s_so_head_gperson_taxid"));
            String sCusBranch = c.getString(c.getColumnIndex("s_so_head_gperson_branch"));
            String sCusBranchName = c.getString(c.getColumnIndex("s_so_head_gperson_branch_name"));
            String sCusContactID = c.getString(c.getColumnIndex("s_contact_id"));
            String sCusQrcode = c.getString(c.getColumnIndex("s_so_head_gperson_qrcode"));

            RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
            TextView txtMemDetail =(TextView) findViewById(R.id.txtMemberDetail);
            String sMemberContactID = c.getString(c.getColumnIndex("s_member_contact_id"));
            String sMemberName = c.getString(c.getColumnIndex("s_member_name"));
            // A null member contact id is treated as empty. The member panel is shown only when an
            // id is present, with the id and name joined by a space.
            if (sMemberContactID == null)
                sMemberContactID = "";
            if (!sMemberContactID.isEmpty()) {
                txtMemDetail.setText(sMemberContactID+" "+ sMemberName);
                rlMember.setVisibility(View.VISIBLE);
            }else{
                rlMember.setVisibility(View.GONE);
            }


            String sInvRef = c.getString(c.getColumnIndex("s_so_head_inv_ref"));
            String sInvGid = c.getString(c.getColumnIndex("s_so_head_inv_gid"));
            String sDelivery = c.getString(c.getColumnIndex("s_so_head_delivery"));

            // Kept in fields as well as shown, so the loaded invoice gid and reference stay
            // available after the views change.
            gidReferenceOld = sInvGid;
            sInvSelect = sInvRef;

            editDelivery.setText(sDelivery);
            editInv.setText(sInvSelect);

            textCusQrcode.setText(sCusQrcode);
            // These customer views are filled but hidden. They serve as storage that
            // onClickCustomerDetails reads back into its bundle.
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(sCusName);

            textCusBarcode.setText(sCusBarcode);
            textCusID.setText(sCode);
            textCusID.setVisibility(View.GONE);

            textTaxID.setText(sTaxID);
            textTaxID.setVisibility(View.GONE);

            textCusBranch.setText(sCusBranch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(sCusBranchName);
            textCusBranchName.setVisibility(View.GONE);

            textCusContactID.setText(sCusContactID);
            textCusContactID.setVisibility(View.GONE);

            String sMainImageData = c.getString(c.getColumnIndex("so_head_main_image_data"));
            String sCustomerImageData = c.getString(c.getColumnIndex("so_head_customer_image_data"));
            String sTransferImageData = c.getString(c.getColumnIndex("so_head_transfer_image_data"));

            // Slots 0, 1 and 2 match the main, customer and transfer image columns. A null or
            // empty column leaves that slot as it was.
            setImgBillFromData(sMainImageData, 0);
            setImgBillFromData(sCustomerImageData, 1);
            setImgBillFromData(sTransferImageData, 2);

            EditText edtNumber = (EditText)findViewById(R.id.edtNumber);
            // Both discounts are kept in fields, but only the number discount is written to
            // edtNumber, formatted with the 2 option.
            dDiscountPercent = c.getDouble(c.getColumnIndex("s_so_head_discount_percent"));
            dDiscountNumber = c.getDouble(c.getColumnIndex("s_so_head_discount_number"));
            edtNumber.setText(CsgProviderHelper.Format(2,dDiscountNumber));

            EditText edtName=(EditText)findViewById(R.id.edtDeliveryName);
            EditText edtDeliveryPrice=(EditText)findViewById(R.id.edtDeliveryPrice);
            EditText edtDeliveryTrackno=(EditText)findViewById(R.id.edtDeliveryTrackno);
            TextView  txtDate=(TextView)findViewById(R.id.txtDeliveryDate );
            CheckBox ckVat = (CheckBox)findViewById(R.id.ckDeliveryVat);

            EditText edtReceviedName=(EditText)findViewById(R.id.edtReceivedName);
            EditText editReceivedEmail=(EditText)findViewById(R.id.edtReceivedEmail);
            EditText editReceivedTel=(EditText)findViewById(R.id.edtReceivedTel);
            EditText editReceviedAddress=(EditText)findViewById(R.id.edtReceivedAddress);
            RadioButton rdTransfered=(RadioButton)findViewById(R.id.rdTransfered);
            RadioButton rdWaitTransfer=(RadioButton)findViewById(R.id.rdWaitTransfer);


            String s_delivery_name = c.getString(c.getColumnIndex("s_so_head_delivery_name"));
            String dDatePost = c.getString(c.getColumnIndex("s_so_head_delivery_date"));
            String dIsVat = c.getString(c.getColumnIndex("s_so_head_delivery_is_vat"));
            String s_delivery_tracking_no = c.getString(c.getColumnIndex("s_so_head_delivery_tracking_no"));
            double dDeliveryPrice = c.getDouble(c.getColumnIndex("s_so_head_delivery_price"));

            // A missing delivery date shows strToday, which is set by ResetXSactRunning. A stored
            // date is converted to the input date format.
            if(dDatePost==null)
                dDatePost=strToday;
            else
                dDatePost = _Global.toInputDateFormat(dDatePost,null,null);

            edtName.setText(s_delivery_name);
            txtDate.setText(dDatePost);

            if(dIsVat==null)
                dIsVat = "";

            // Only "1" ticks the VAT box. Any other value leaves the box in its current state
            // rather than unticking it.
            if(dIsVat.equalsIgnoreCase("1"))
            {
                ckVat.setChecked(true);
            }
            edtDeliveryPrice.setText(CsgProviderHelper.Format(2, dDeliveryPrice));
            edtDeliveryTrackno.setText(s_delivery_tracking_no);

            String s_received_name = c.getString(c.getColumnIndex("s_so_head_received_name"));
            String s_received_phone = c.getString(c.getColumnIndex("s_so_head_received_phone"));
            String s_received_email = c.getString(c.getColumnIndex("s_so_head_received_email"));
            String s_received_adddress = c.getString(c.getColumnIndex("s_so_head_received_adddress"));

            edtReceviedName.setText(s_received_name);
            editReceivedEmail.setText(s_received_email);
            editReceivedTel.setText(s_received_phone);
            editReceviedAddress.setText(s_received_adddress);

            String s_so_head_warehouse_branch_code = c.getString(c.getColumnIndex("s_so_head_warehouse_branch_code"));
            String s_so_head_warehouse_branch_name = c.getString(c.getColumnIndex("s_so_head_warehouse_branch_name"));
            String s_so_head_warehouse_branch_status = c.getString(c.getColumnIndex("s_so_head_warehouse_branch_status"));

            if(s_so_head_warehouse_branch_status==null)
                s_so_head_warehouse_branch_status = "";
            // Only the status "Transfer", in any letter case, checks rdTransfered. rdWaitTransfer
            // is not changed here.
            if(s_so_head_warehouse_branch_status.equalsIgnoreCase("Transfer"))
                rdTransfered.setChecked(true);

            setSpinnerWHAndAutoComplete(s_so_head_warehouse_branch_name);
        }
    }

    /**
     * Decodes a non-empty Base64 string into slot iIndex and flags that slot as changed.
     * Base64.decode throws IllegalArgumentException on malformed input, and set() and the array
     * write need iIndex to be inside both containers.
     */
    private void setImgBillFromData(String sBillImageData, int iIndex) {
        if (sBillImageData != null && !sBillImageData.isEmpty()) {
            img.set(iIndex, Base64.decode(sBillImageData, Base64.DEFAULT));
            boolChangeImg[iIndex] = true;
        }
    }

    /*
     * Runs a point-of-sale sale-order screen that keeps running totals for VAT, deposit and change and
     * routes every returned activity result into the order. onActivityResult is the hub: barcode and
     * QR scans add products, pick a partner or attach a member or wallet; picked, cropped or captured
     * photos go into image1; and bank-transfer, delivery and promotion results update the temporary
     * order tables through dbSOTemp. reCalculate turns dTotalNet, dDiscountNumber, dVATRate,
     * boolInclude and dDeposit into the amounts shown on screen. Static fields such as iSCAN, sCode,
     * ctx and fileUri carry state between the code that starts an external activity and the code that
     * handles its result.
     */

    /**
     * Most money fields are plain doubles that reCalculate reads and overwrites. The static handlers
     * let other screens post messages back into the live instance.
     */

    /**
     * Opens CustomerDetailDialog with getData as its arguments. Any fragment already tagged
     * "dialog" is removed first, so two copies never stack. addToBackStack lets the back key
     * dismiss the dialog as one transaction.
     */
    private void getCustomerDetailsDialog(Bundle getData) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        SaleOrderActivity.CustomerDetailDialog dialog = SaleOrderActivity.CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, getData);
        dialog.show(ft, "dialog");
    }


    /**
     * Both branches cap the stored deposit at dTotalPaidAmt. For example, with a paid total of
     * 100, Price 150 stores 100 and Price 80 stores 80, and each case then calls reCalculate. When
     * Price exceeds dDepositBalance, the field briefly shows the balance, but the later setText
     * overwrites it, so only the cap and the extra toast differ.
     */
    public void setDeposit(double Price) {
        // In view-only mode the deposit and totals are left untouched.
        if (!_Global.boolPageViewOnly) {
            EditText editTextDepositNum = (EditText) findViewById(R.id.textDepositNum);
            if (Price > dDepositBalance) {
                editTextDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= Price) {
                    editTextDepositNum.setText(CsgProviderHelper.Format(1, Price));
                    this.dDeposit = Price;
                    reCalculate();
                } else if (dTotalPaidAmt < Price) {
                    editTextDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    this.dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();

            } else {
                if (dTotalPaidAmt >= Price) {
                    editTextDepositNum.setText(CsgProviderHelper.Format(1, Price));
                    this.dDeposit = Price;
                    reCalculate();
                } else if (dTotalPaidAmt < Price) {
                    editTextDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    this.dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            }
        }
    }


    /**
     * Derives every displayed total from dTotalNet, dDiscountNumber, dVATRate, boolInclude and
     * dDeposit, then refreshes the change display and the OK button. Example with net 107, no
     * discount and 7% VAT: when VAT is included, paid stays 107, VAT is 7 and earned is 100. When
     * VAT is excluded, VAT is 7.49, earned is 107 and paid becomes 114.49.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            dTotalPaidAmt = dTotalNet - dDiscountNumber;
            if (boolInclude) {
                // VAT is included in the price: extract it from the total
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalPaidAmt - dVATAmt;
            } else {
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                // Only in this branch does the payable amount grow by the VAT, so dTotalPaidAmt
                // means the gross amount in both modes afterwards.
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }
            // Remaining amount after the deposit. For example, 114.49 minus a deposit of 50 leaves
            // 64.49, while a deposit of 200 would go negative and is clamped to 0 below.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0.0f;
            }
            // dTempAmt is assigned only in the VAT-included branch, so in the other mode this uses
            // whatever value it last held.
            dChangeAmt = (dReceivedAmt - dTempAmt);
            TextView textViewSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textViewTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textViewVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textViewTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textViewNetAmt = (TextView) findViewById(R.id.textNetAmt);
            textViewNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            // The totals label shows dTotalNet before discount and VAT, while textNetAmt above
            // shows the final payable dTotalPaidAmt.
            textViewTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalNet));
            textViewVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textViewTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            // The large display shows what is still owed after the deposit, not the full order
            // total.
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            showBigChange();
            showButtonOK(false);

        }
    }
    /**
     * Saving runs through SaveLoopRunnable 100 ms later on the current thread's looper. Hiding the
     * pressed view right away means it cannot be tapped again while the save is pending.
     */
    public void onClickOK(View v) {
        new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100L);
        v.setVisibility(View.GONE);
    }

    /**
     * Toggles the stored help-tip flag for the current user, where 0 means tips are on and 1 means
     * off, and swaps the menu icon to match. It relies on menu0 already holding the inflated
     * options menu.
     */
    private void SwitchHelpTip() {
        dbCookie DbCookie = new dbCookie(this);

        MenuItem MI = menu0.findItem(R.id.action_helptip);

        // The decision reads the flag cached in _Global, not the database, so the cache must agree
        // with what setupHelpTip loaded.
        if (_Global.getHelpTip() == 0) {
            DbCookie.setHelpTip(_Global.getUserEmail(), 1);
            MI.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            DbCookie.setHelpTip(_Global.getUserEmail(), 0);
            MI.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Loads the user's help-tip flag from dbCookie into _Global, sets the icon and installs
     * mHandlerHelpTip. menu0 must be non-null before this runs.
     */
    private void setupHelpTip() {
        String s_cuacc = _Global.getUserEmail();
        dbCookie DbCookie = new dbCookie(this);
        int iHelpTip = DbCookie.getHelpTip(s_cuacc);

        MenuItem MI = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(iHelpTip);
        if (iHelpTip == 0)
            MI.setIcon(getResources().getDrawable(R.drawable.info_96));
        else
            MI.setIcon(getResources().getDrawable(R.drawable.info_no_96));

        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = (Bundle) msg.obj;
                int iClick = data.getInt("CLICK");

                if (iClick == 2) {
                    iClick = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (iClick == 0) {
                    String strTit = data.getString("ACTION_CODE");
                    runAction(strTit);
                }
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, data);

        if (scanResult != null) {
            // No contents means the scan was cancelled, whatever the mode.
            if (scanResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else if (iSCAN == SCAN_MEMBER_BARCODE) {
                if (resultCode == RESULT_OK) {
                    String sBarcode = scanResult.getContents();
                    String sFormat = scanResult.getFormatName();

                    // Member QR codes are decoded locally. They are accepted only when the decoded
                    // key matches the expected QR format.
                    GenMemberQrcode genMemberQrcode = new GenMemberQrcode(sBarcode);
                    genMemberQrcode.DecodeQrcode();

                    String sFormatMember = genMemberQrcode.getsKey();
                    String sContactId = genMemberQrcode.getContactid();
                    String sCustomerName = genMemberQrcode.getsName();

                    if (sFormatMember.equalsIgnoreCase(genMemberQrcode.getQRFormat())) {
                        // A null contact id is turned into an empty string so the isEmpty check
                        // below covers both cases. Either way, the header is still refreshed.
                        if (sContactId==null)
                            sContactId ="";
                        if (!sContactId.isEmpty() ) {
                            ContentValues cvs = new ContentValues();
                            cvs.put("s_member_contact_id", sContactId);
                            cvs.put("s_member_name", sCustomerName);
                            cvs.put("s_member_card", "crystal_member");
                            dbSOTemp dbtemp = new dbSOTemp(ctx);
                            // Member fields are written through updatePosImage, the same call used
                            // for the delivery fields further down.
                            dbtemp.updatePosImage(cvs);
                        }
                        RefreshHeader();
                    }

                }

            } else if (iSCAN == 21) {
                String sBarcode = scanResult.getContents();
                GenMemberQrcode genMemberQrcode = new GenMemberQrcode(sBarcode);
                genMemberQrcode.DecodeQrcode();

                String sFormatMember = genMemberQrcode.getsKey();
                String sContactId = genMemberQrcode.getContactid();
                String sCustomerName = genMemberQrcode.getsName();

                if (sFormatMember.equalsIgnoreCase(genMemberQrcode.getQRFormat())) {
                    if (sContactId==null)
                        sContactId ="";
                    if (!sContactId.isEmpty() ) {
                        String sDisc = genMemberQrcode.getsName();
                        ContentValues cvs = new ContentValues();
                        cvs.put("s_member_contact_id", sContactId);
                        cvs.put("s_member_name", sCustomerName);
                        cvs.put("s_member_card", "crystal_member");
                        cvs.put("s_member_discount_code", sDisc);
                        dbSOTemp dbtemp = new dbSOTemp(ctx);
                        dbtemp.updatePosImage(cvs);
                    }
                    RefreshHeader();
                }
            } else {
                if (resultCode == RESULT_OK) {
                    String sBarcode = scanResult.getContents();
                    String sFormat = scanResult.getFormatName();

                    // Only a value that CrystalPosConstants classifies as format 1 is looked up. Any
                    // other scan is silently ignored.
                    if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1) {

                        dbProduct dbprod = new dbProduct(this);
                        Cursor dcProdbr = dbprod.getProdDetail(sBarcode, "Barcode");
                        String sBarcodePd = sBarcode;
                        Bundle dataBarcode;

                        if (dcProdbr != null && dcProdbr.moveToFirst()) {
                            // A product found with s_prod_for_sale other than "1" is rejected with
                            // a toast and not added.
                            if (dcProdbr.getString(dcProdbr.getColumnIndex("s_prod_for_sale")).equals("1")) {
                                double pdPrice = dcProdbr.getDouble(dcProdbr.getColumnIndex("s_gprod_price"));
                                String pdCode = dcProdbr.getString(dcProdbr.getColumnIndex("s_gprod_code"));
                                String pdname = dcProdbr.getString(dcProdbr.getColumnIndex("s_gprod_name"));
                                String pdUnit = dcProdbr.getString(dcProdbr.getColumnIndex("s_gprod_unitm"));
                                String pdType = dcProdbr.getString(dcProdbr.getColumnIndex("s_gprod_type"));
                                // A known product is always added as a quantity of 1 at its stored
                                // price.
                                addItems(sBarcode, pdname, 1, pdPrice, pdCode, pdType);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // unknown barcode: let the user enter the item details
                            dataBarcode = new Bundle();
                            // Unknown barcodes prefill the item dialog with the barcode as both
                            // name and code, a price of 0 and a quantity of 1.
                            dataBarcode.putString("barcode", sBarcodePd);
                            dataBarcode.putString("pdname", sBarcodePd);
                            String sPrice = CsgProviderHelper.Format(2, 0.0);
                            String sQty = CsgProviderHelper.Format(2, 1.0);
                            dataBarcode.putString("price", sPrice);
                            dataBarcode.putString("qty", sQty);
                            dataBarcode.putString("unit", "");
                            dataBarcode.putString("code", sBarcodePd);
                            // The current row count becomes the new item's position, so the item
                            // goes after the existing rows.
                            int position = new dbSOTemp(this).getPosItemRowCount();
                            GetItemDetails(position, dataBarcode);
                        }
                    }
                }

            }

        } else if (requestCode == SCAN_MEMBER_BARCODE) {
            if (resultCode == RESULT_OK) {
                String sBarcode = data.getStringExtra("SCAN_RESULT");
                String sFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
                if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1 || sFormat.equals("QR_CODE")) {

                    dbPartner dbcus = new dbPartner(this);
                    String scanqrcode = "";
                    Cursor cr = null;
                    String Contact_id = "";
                    if (sFormat.equals("QR_CODE")) {
                        cr = dbcus.getQrode(sBarcode, strXSactBook);
                        int r = 0;
                        if (cr != null) {
                            r = cr.getCount();
                        }
                        // When no mapping exists, the user picks a partner on CustomerMetro. The
                        // mapping is inserted only when that screen later messages
                        // mHandlerCustomerMetro, using sCode at that moment.
                        if (r == 0) {
                            Intent mainMenu = new Intent(getApplicationContext(), CustomerMetro.class);
                            mainMenu.putExtra("SelectCustomer", "SelectMetroCredit");
                            mainMenu.putExtra("SecondSupplier", "Second");
                            mainMenu.putExtra("Qrcode", sBarcode);
                            startActivity(mainMenu);
                            mHandlerCustomerMetro = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    RefreshHeader();
                                    dbcus.insertQrode(sBarcode, sCode, strXSactBook);
                                }
                            };
                            Toast toast = Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT);
                            toast.show();
                        } else {

                            // Reads the first mapping row. getCount was above zero, but the cursor
                            // is read without an explicit move.
                            scanqrcode = cr.getString(cr.getColumnIndex("partner_qrcode_partner_code"));
                            cr = dbcus.getCusDetail(scanqrcode, "Barcode");

                            if (cr == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String sSupplierCode = cr.getString(cr.getColumnIndex("s_gperson_code"));
                                String sSupplier_name = cr.getString(cr.getColumnIndex("s_partner_name"));

                                String sSupplierTaxId = cr.getString(cr.getColumnIndex("s_partner_tax_id"));
                                String sSupplierBranch = cr.getString(cr.getColumnIndex("s_partner_branch"));
                                String sSupplierBranchName = cr.getString(cr.getColumnIndex("s_partner_branch_name"));
                                Contact_id = cr.getString(cr.getColumnIndex(dbcus.CONTACT_ID));
                                dbSOTemp dbtemp = new dbSOTemp(this);
                                // For QR lookups the scanned value is passed again as an extra
                                // final argument. The plain barcode path below omits it.
                                dbtemp.updatePosHead(null, sBarcode, sSupplierCode, sSupplier_name, sSupplierTaxId, sSupplierBranch, sSupplierBranchName, null, Contact_id, sBarcode);
                                RefreshHeader();
                            }
                        }

                    } else {
                        cr = dbcus.getCusDetail(sBarcode, "Barcode");
                        if (cr == null) {
                            Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                        } else {
                            String sSupplierCode = cr.getString(cr.getColumnIndex("s_gperson_code"));
                            String sSupplier_name = cr.getString(cr.getColumnIndex("s_partner_name"));

                            String sSupplierTaxId = cr.getString(cr.getColumnIndex("s_partner_tax_id"));
                            String sSupplierBranch = cr.getString(cr.getColumnIndex("s_partner_branch"));
                            String sSupplierBranchName = cr.getString(cr.getColumnIndex("s_partner_branch_name"));
                            Contact_id = cr.getString(cr.getColumnIndex(dbcus.CONTACT_ID));
                            dbSOTemp dbtemp = new dbSOTemp(this);
                            dbtemp.updatePosHead(null, sBarcode, sSupplierCode, sSupplier_name, sSupplierTaxId, sSupplierBranch, sSupplierBranchName, null, Contact_id);
                            RefreshHeader();
                        }
                    }


                }
            }
        } else if (requestCode == METROSTYLE) {
            // Request code METROSTYLE only reloads the item list.
            RefreshAllItems();
        }



        // The image, transfer and camera branches below run only on RESULT_OK. The QR payment,
        // wallet, promotion and delivery checks after this block run whatever the result code.
        if (resultCode == RESULT_OK) {


            if (requestCode == SELECT_FILE) {
                Uri uri = data.getData();
                if (uri != null) {

                    Log.i("TAG", "Start Crop!!");

                    // Picked files are sent to CropImage. The cropped picture comes back under
                    // CROPED_IMAGE_OK.
                    CropImage(uri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {


                if (data != null) {
                    Uri uri = data.getData();

                    boolean isContentUri = false;
                    if (uri == null) {
                        // use a shared variable that is set in "take photo" button click handler
                        uri = SaleOrderActivity.fileUri;
                    }

                    String[] projection = {MediaStore.MediaColumns.DATA};
                    // If the URI can be queried, it is treated as a content URI. Any exception
                    // from the query just leaves isContentUri false.
                    try {
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        cursor.moveToFirst();
                        isContentUri = true;
                    } catch (Exception e) {

                    }

                    getTempFile();
                    // Fallback source: a fixed temporary file on external storage, used only when
                    // there is no URI at all.
                    String Path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                    System.out.println("path " + Path);

                    try {

                        CsgProviderHelper CPH = new CsgProviderHelper();
                        Bitmap bitmap = CPH.getThumbNailByPath(Path, 3);

                        Bitmap newBitmap;
                        // Picked and captured pictures are decoded with 350 passed to decodeUri
                        // and then resized and upsized with a width of 700 before display.
                        int width = 700;

                        if (isContentUri == true) {
                            Bitmap bitmap2 = decodeUri(this, uri, 350);
                            newBitmap = resizePic(bitmap2, width);
                            newBitmap = upsizePic(newBitmap, width);
                            image1.setImageBitmap(newBitmap);
                        } else if (uri != null) {
                            Bitmap bitmap2 = decodeUri(SaleOrderActivity.this, uri, 350);
                            newBitmap = resizePic(bitmap2, width);
                            newBitmap = upsizePic(newBitmap, width);
                            image1.setImageBitmap(newBitmap);
                        }else{
                            if (bitmap != null) {

                                newBitmap = resizePic(bitmap, width);
                                newBitmap = upsizePic(newBitmap, width);
                                image1.setImageBitmap(newBitmap);

                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }


            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri uri = data.getData();
                if (uri == null) {
                    // use a shared variable that is set in "take photo" button click handler
                    uri = SaleOrderActivity.fileUri;
                }
                Log.i("TAG", "Start Crop!!");

                Bundle extras = data.getExtras();

                try {
                    // Cropped images use 100 instead of 350 and 700. If decoding throws, image1
                    // keeps its previous picture.
                    Bitmap temp = decodeUri(SaleOrderActivity.this, uri, 100);
                    temp = resizePic(temp, 100);
                    temp = upsizePic(temp, 100);
                    image1.setImageBitmap(temp);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The bytes come from whatever bitmap image1 currently shows, so a failed decode
                // stores the earlier image.
                Bitmap resizedBitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();


                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();


            } else if (requestCode == CAMERA_CAPTURE) {
                try{

                    // The captured photo's URI is taken from CameraAndGallery and also kept in
                    // fileUri for later fallbacks. It is rotated by checkRotate before resizing,
                    // and an exception shows a notice and leaves image1 unchanged.
                    fileUri = CameraAndGallery.fileUri1;
                    Uri uri = fileUri;
                    ImageBeforeCropActivity IBCA = new ImageBeforeCropActivity();
                    tmpBill = IBCA.checkRotate(uri, decodeUri(SaleOrderActivity.this, uri, 350));
                    Bitmap newBitmap = resizePic(tmpBill, 700);
                    newBitmap = upsizePic(newBitmap, 700);
                    image1.setImageBitmap(newBitmap);
                }catch(Exception e){

                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == SELECT_ACCOUNT) {
                String sBookAccNo = data.getStringExtra("s_bookbank_acc_no");

                //add bookbank_acc_no in to db
                ContentValues dicDataItem = new ContentValues();
                dicDataItem.put("s_bookbank_acc_no", sBookAccNo);
                dicDataItem.put("s_orgcode", _Global.getOrgCode());
                dbBookBank dbbk = new dbBookBank(ctx);
                String sLocalClassName = ctx.getClass().getName();
                dbbk.insertBookTemp(sLocalClassName, dicDataItem);

                dbSOTemp dbtemp = new dbSOTemp(ctx);

                ContentValues cv = new ContentValues();

                // The payment amount is the deposit-adjusted balance formatted to two decimals,
                // for example 64.49.
                String s_so_payment_amt = String.format("%.2f", dTotalDiffDeposit);

                cv.put("my_so_new_or_view", "");
                cv.put("s_so_payment_type", "Transfer");
                cv.put("s_so_payment_amt", s_so_payment_amt);
                cv.put("s_so_payment_acc_no", sBookAccNo);
                cv.put("s_so_payment_acc_ref", "");
                cv.put("s_cuacc", _Global.getUserEmail());
                cv.put("s_orgcode", _Global.getOrgCode());
                cv.put("s_company", _Global.getCompanyCode());
                // Existing payment rows are deleted before insertion, so only one payment line
                // remains.
                dbtemp.deleteItemByHeaderKey("", "so_item_payment");
                dbtemp.AddPaymentsInDb("", cv);
                dbtemp.close();
                RefreshPayment3();
            }


        }

        // Only one of the following branches runs: a QR payment result saves the transaction, the
        // wallet mode comes next, then promotions and delivery. Because iSCAN is tested before
        // PROMOTION_SELECT and SELECT_DELIVERY, leaving iSCAN at SCAN_WALLET routes every later result
        // whose code is not QR_PAYMENT into the wallet branch.
        if (requestCode == QR_PAYMENT) {


            SaveTransaction();

        } else if (iSCAN == SCAN_WALLET) {
            if (resultCode == RESULT_OK) {
                String sBarcode = scanResult.getContents();

                String sFormat = scanResult.getFormatName();

                GenWalletQrcode genWalletQrcode = new GenWalletQrcode( );
                genWalletQrcode.setQrcode(sBarcode);
                genWalletQrcode.DecodeQrcode();

                // Only wallet QR codes whose type id is "02" are charged.
                if (!genWalletQrcode.getTypeid().equalsIgnoreCase("02")) {
                    Toast toast = Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG);
                    toast.show();
                }else{

                    String sWalletCode = genWalletQrcode.getWalletid();
                    dbWallet dbWallet1  = new dbWallet(ctx);
                    // Charges dTotalDiffDeposit to the wallet. The returned values carry a status
                    // message and the remaining point balance.
                    ContentValues  cv = dbWallet1 .payWallet(genWalletQrcode.getWalletid(), dTotalDiffDeposit);
                    String sToastShow="";

                    String sWalletmessage = cv.getAsString("s_wallet_msg");
                    double dWalletPoint = cv.getAsDouble("s_wallet_point");
                    String strMyNumber = String.format("%.2f", dWalletPoint);

                    androidx.appcompat.app.AlertDialog.Builder builder  = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK closes the whole activity, whatever message was shown.
                            finish();
                            dialog.dismiss();
                        }
                    });
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.mipmap.ic_launcher);
                    if (sWalletmessage.equalsIgnoreCase("success")){
                        // The transaction is saved only after the wallet reports success. The
                        // remaining balance is shown only when SaveTransaction returns a positive
                        // value.
                        if (SaveTransaction()>0) {
                            sToastShow = "ยอดเงินคงเหลือ " + strMyNumber + " บาท";
                            builder.setMessage(sToastShow);
                        }else{
                            sToastShow="ทำรายการไม่สำเร็จ";
                            builder.setMessage(sToastShow);
                        }
                    }else if (sWalletmessage.equalsIgnoreCase("not enough")){
                        sToastShow="ยอดเงินคงเหลือไม่พอ";
                        builder.setMessage(sToastShow);
                    }else if (sWalletmessage.equalsIgnoreCase("no data")){
                        sToastShow="ไม่มี wallet นี้ในระบบ";
                        builder.setMessage(sToastShow);
                    }
                    builder.show();



                }

            }
        }else if (requestCode == PROMOTION_SELECT) {
            // Promotions are recalculated before free items are moved, so the move acts on the new
            // promotion results.
            calPromotion();
            moveFreeToProDoc();
        } else if (requestCode == SELECT_DELIVERY) {
            if (resultCode == RESULT_OK) {

                String strCode = data.getStringExtra("_id");
                dbHow2Delivery dbHow2Delivery = new dbHow2Delivery(this);
                Cursor cr = dbHow2Delivery.getByID(strCode);
                // A delivery id with no matching row leaves the delivery fields unchanged.
                if (cr != null && cr.getCount() > 0) {
                    cr.moveToFirst();
                    double delivery_price = cr.getDouble(cr.getColumnIndex("s_how2delivery_price"));
                    String delivery_code = cr.getString(cr.getColumnIndex("s_how2delivery_code"));
                    String delivery_name = cr.getString(cr.getColumnIndex("s_how2delivery_name"));

                    EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                    EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                    edtDeliveryName.setText(delivery_name);
                    edtDeliveryPrice.setText(CsgProviderHelper.Format(1, delivery_price));
                    ContentValues cv = new ContentValues();
                    cv.put("s_so_head_delivery_name", delivery_name);
                    // The price shown on screen uses CsgProviderHelper.Format, while the stored
                    // value is a plain two-decimal string such as "50.00".
                    cv.put("s_so_head_delivery_price", String.format("%.2f", delivery_price));
                    dbSOTemp dbtemp = new dbSOTemp(this);
                    dbtemp.updatePosImage(cv);
                    dbtemp.close();
                }
            }
        }

    }

    /*
     * Checks out a sale order. Items and a head are read from the dbSOTemp working tables, merged with
     * values typed on the screen, and written as a permanent order through dbSO. Delete, clear-all and
     * save requests go through RunByHelpTip: in help-tip mode they open a HelpTipDialog, otherwise
     * runAction runs them at once. bundleHelpTipSet carries the action and its parameter between those
     * steps. A save is never run inline; SaveLoopRunnable is posted to the looper, either directly or
     * after the underpayment warning. Only a successful SaveTransaction resets the screen and finishes
     * the activity.
     */

    /**
     * In help-tip mode (getHelpTip() == 0) the four texts are put into the shared bundle and a
     * dialog is shown instead of acting, and null arguments get defaults first; in any other mode
     * the action runs at once through runAction.
     */
    private void RunByHelpTip(String actionCode, String displayText, String explaination, String confirmation) {
        if (_Global.getHelpTip() == 0) {
            if (actionCode == null) actionCode = "None";
            if (displayText == null) displayText = "Clicked on : ??";
            if (explaination == null) explaination = "That mean...";
            if (confirmation == null) confirmation = getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", actionCode);
            bundleHelpTipSet.putString("CLICKED_ON", displayText);
            bundleHelpTipSet.putString("EXPLAINATION", explaination);
            bundleHelpTipSet.putString("CONFIRMATION", confirmation);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(actionCode);
        }
    }

    private void runAction(String actionCode) {
        // Unknown action codes fall through the switch and do nothing.
        switch (actionCode) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // A save goes ahead when no money is owed, or when the shortfall equals the whole
                // amount due; for example, with dTotalDiffDeposit 500, a dChangeAmt of -500 saves
                // directly, while -200 opens the confirmation warning instead.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
                    // The save is posted 100 ms later on the current thread's looper instead of
                    // being called here, so the click handler returns first.
                    Handler mHandler = new Handler(Looper.myLooper());
                    mHandler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;
        }
    }
    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so at most one help
     * tip is shown; adding to the back stack lets Back dismiss it.
     */
    private void openHelpTip(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
    }
    /**
     * The view's tag must be a numeric string, because it is parsed with Integer.parseInt and
     * passed to deleteItem as an int.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String Barcode = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(Barcode);
            } else {
                deleteItem(Integer.parseInt(Barcode));
                Toast.makeText(getApplicationContext(), "Delete item " + Barcode, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    private void DeleteItemWithTip(String Barcode) {
        // PARAM1 must be stored in the shared bundle before RunByHelpTip, because Clear1Item reads
        // the item back from there and not from an argument.
        bundleHelpTipSet.putString("PARAM1", Barcode);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null);
    }
    private void Clear1Item() {
        String Barcode = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(Barcode));
        Toast.makeText(getApplicationContext(), "Delete item " + Barcode, Toast.LENGTH_LONG).show();
    }
    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null);
    }
    /**
     * Clears the cart, then resets the change amount and its display, and enables the OK button
     * again.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        RunByHelpTip("save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp),
                null);
    }

    /**
     * The change is recomputed as received minus dTempAmt and kept in dChangeAmt; for example,
     * 1000 received against 850 gives 150 and true, while 800 gives -50, a short not-yet-paid
     * toast, and false.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            return true;
        } else {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Asks whether to save even though less was paid than the goods are worth; Yes posts the same
     * SaveLoopRunnable as a direct save, and No only closes the dialog.
     */
    private void warrningDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog mWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", v);
        mWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        mWarningDialog.setsHeader("Warning");
        mWarningDialog.setShowImage(false);
        mWarningDialog.setTextFromDb();
        mWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Handler mHandler = new Handler(Looper.myLooper());
                mHandler.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        mWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mWarningDialog.show();
    }
    /**
     * Returns a positive value only when the head insert succeeds. It returns 0 for view-only
     * mode, an empty cart or a non-positive total, and it returns the promotion result when saving
     * the promotion document fails.
     */
    private int SaveTransaction() {
        int iReturn = 0;

        if (!_Global.boolPageViewOnly) {

            dbSOTemp db = new dbSOTemp(this);
            Cursor csItems = db.getPOSItems();
            dbSO pos = new dbSO(this);
            // One head GID is made up front and written to every item row, to the payment items
            // and to the head, so all of them stay linked.
            String gidHead = pos.genTableGID(null);
            int total_items = 0;
            if (csItems != null) {
                total_items = csItems.getCount();
                csItems.moveToFirst();
            }
            if (total_items > 0) {
                // An order whose paid total is zero or negative is refused before anything is
                // written.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }
                TextView txtXSactType = (TextView) findViewById(R.id.textRefType);
                TextView xsactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView xsactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView xsactSufffix = (TextView) findViewById(R.id.textXSactSuffix);
                String Tid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();

                String transType = txtXSactType.getText().toString().trim();
                String book = xsactBook.getText().toString().trim();
                String Running = xsactRunning.getText().toString().trim();
                String suffix = xsactSufffix.getText().toString().trim();

                // The document number is type plus book, a slash, then the running text, and it
                // keys the item, head, payment and promotion writes.
                String DocRef = transType + book + "/" + Running;
                String currentDateTimeString = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
                String month = "", year = "";
                // The converted date is read as year in characters 0 to 3 and month in characters
                // 5 and 6. The item and head writes take substring(0, 10) of it without a null
                // check, so a convertible date is needed whenever items exist.
                if (currentDateTimeString != null) {
                    month = currentDateTimeString.substring(5, 7);
                    year = currentDateTimeString.substring(0, 4);
                }
                // Existing item rows for this document number are cleared first, so the copy below
                // stores the cart as it is now and not merged with earlier rows.
                pos.resetItemTables(DocRef);
                ContentValues updateValues;
                // Each temp item row is copied with document fields added, price formatted to 2
                // decimals and quantity to 4, and _id dropped so the insert gets a fresh key. The
                // loop stops at the first insert that does not return a positive value.
                for (int i = 0; i < total_items; i++) {
                    updateValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(csItems, updateValues);
                    updateValues.put("s_so_item_head_internal_number", DocRef);
                    updateValues.put("s_so_item_seq", i);
                    updateValues.put("s_so_new_or_view", "V");
                    updateValues.put("so_item_date_report", currentDateTimeString.substring(0, 10));
                    updateValues.put("s_docdate", currentDateTimeString);
                    updateValues.put("s_cuacc", _Global.getUserEmail());
                    updateValues.put("s_orgcode", _Global.getOrgCode());  // Organization
                    updateValues.put("s_company", _Global.getCompanyCode());
                    String Barcode = csItems.getString(csItems.getColumnIndex("s_so_item_barcode"));
                    double qty = csItems.getDouble(csItems.getColumnIndex("s_so_item_qty"));
                    updateValues.put("s_so_item_price", String.format("%.2f", csItems.getDouble(csItems.getColumnIndex("s_so_item_price"))));
                    updateValues.put("s_so_item_qty", String.format("%.4f", qty));
                    updateValues.put("s_head_gid", gidHead);
                    updateValues.remove("_id");
                    iReturn = pos.AddItemsInDb(DocRef, updateValues);
                    if (iReturn > 0)
                        csItems.moveToNext();
                    else
                        break;
                }

                //Save Head

                if (iReturn >= 0) {
                    // The head starts as a copy of the temp head row. Values from the screen then
                    // replace or add fields, and s_ref_number falls back to DocRef only when it is
                    // missing or empty.
                    Cursor csPosHead = db.getPosHead();
                    TextView txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                    TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                    TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView txtCusContactID = (TextView) findViewById(R.id.textCusContactID);
                    TextView txtCusQr = (TextView) findViewById(R.id.textCusQrcode);

                    String CusCode = txtCusCode.getText().toString().trim();
                    String CusName = txtCusName.getText().toString().trim();
                    String CusTaxID = txtCusTaxID.getText().toString().trim();
                    String CusBranch = txtCusBranch.getText().toString().trim();
                    String CusBranchName = txtCusBranchName.getText().toString().trim();
                    String CusQr = txtCusQr.getText().toString().trim();

                    TextView payType = (TextView) findViewById(R.id.payType);
                    TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
                    TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

                    String transPayType = payType.getText().toString().trim();
                    String transIdCard = Detailpay.getText().toString().trim();
                    String transOTPPromptpay = Detailpay2.getText().toString().trim();

                    EditText invRefHead = (EditText) findViewById(R.id.editInv);
                    String invRef = invRefHead.getText().toString().trim();

                    updateValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(csPosHead, updateValues);

                    if (updateValues.getAsString("s_ref_number") == null || updateValues.getAsString("s_ref_number").isEmpty()) {
                        updateValues.put("s_ref_number", DocRef);
                    }
                    updateValues.put("s_ref_type", "SOM");
                    updateValues.put("s_hasret", "Y");
                    updateValues.put("s_so_head_inv_ref", invRef);//invRef

                    updateValues.put("s_so_head_gperson_code", CusCode);
                    updateValues.put("s_so_head_gperson_name", CusName);//CusName
                    updateValues.put("s_so_head_gperson_taxid", CusTaxID);//CusTaxID
                    updateValues.put("s_so_head_gperson_branch", CusBranch);//CusBranch
                    updateValues.put("s_so_head_gperson_branch_name", CusBranchName);//CusBranchName
                    updateValues.put("s_so_head_gperson_qrcode", CusQr);//CusQr

                    // Running must contain a hyphen; the text before the first one becomes the
                    // stored running number, for example "00012-A" gives "00012".
                    String r = Running.substring(0, Running.indexOf("-"));
                    updateValues.put("xsact_suffix", strXSactSuffix);
                    updateValues.put("s_book", "@" + book);
                    updateValues.put("s_so_head_running", r);
                    updateValues.put("so_head_get_running", r);

                    // VAT type is mapped from the rate plus a Thai label meaning either registered
                    // for VAT or below the VAT registration threshold, and the rate itself is
                    // stored only in the registered case.
                    if (boolInVat) {
                        updateValues.put("s_so_head_vat_rate", String.format("%.2f", dVATRate));
                        updateValues.put("s_so_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                    } else {
                        updateValues.put("s_so_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม",this));
                    }

                    if (boolInclude) {
                        updateValues.put("s_so_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        updateValues.put("s_so_head_vat_included", "N");
                    }
                    updateValues.put("s_so_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    updateValues.put("s_so_head_vat_amt", String.format("%.2f", dVATAmt));
                    updateValues.put("s_so_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    // Both s_so_head_disc_amt and s_so_head_discount_number hold the same flat
                    // discount, dDiscountNumber.
                    updateValues.put("s_so_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    updateValues.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    updateValues.put("s_so_head_discount_number", String.format("%.2f", dDiscountNumber));
                    updateValues.put("s_so_head_payment_type", transPayType);
                    String depositDoc = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();

                    // For card and PromptPay the recorded payment is dReceivedAmt, or
                    // dTotalDiffDeposit when nothing was entered, and change is zero. For cash,
                    // change is dChangeAmt; for example, 1000 received with 150 change stores
                    // 1000.00 and 150.00.
                    if (transPayType.equals("CreditCard")) {
                        updateValues.put("s_so_head_credit_card", transIdCard);
                        if (dReceivedAmt == 0) {
                            updateValues.put("s_so_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        } else {
                            updateValues.put("s_so_head_payment_credit", String.format("%.2f", dReceivedAmt));
                        }
                        updateValues.put("s_so_head_change_amt", 0);
                    } else if (transPayType.equals("PromptPay")) {
                        updateValues.put("s_so_head_id_card", transIdCard);
                        updateValues.put("s_so_head_otp_promptpay", transOTPPromptpay);
                        if (dReceivedAmt == 0) {
                            updateValues.put("s_so_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                        } else {
                            updateValues.put("s_so_head_payment_promptpay", String.format("%.2f", dReceivedAmt));
                        }
                        updateValues.put("s_so_head_change_amt", "0");
                    } else {
                        if (dReceivedAmt == 0) {
                            updateValues.put("s_so_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            updateValues.put("s_so_head_change_amt", "0.00");
                        } else {
                            updateValues.put("s_so_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            updateValues.put("s_so_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }
                    // After the branch, s_so_head_payment_cash is set again for every payment
                    // type, to dTotalDiffDeposit when nothing was received and to dReceivedAmt
                    // otherwise.
                    if (dReceivedAmt == 0) {
                        updateValues.put("s_so_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                    } else {
                        updateValues.put("s_so_head_payment_cash", String.format("%.2f", dReceivedAmt));
                    }
                    updateValues.put("s_so_head_inv_gid", gidReferenceNew);
                    updateValues.put("so_head_month", month);
                    updateValues.put("so_head_year", year);
                    updateValues.put("so_head_tid", Tid);
                    updateValues.put("s_so_new_or_view", "V");
                    updateValues.put("s_addchgdelcancel", "");//add / chg / del / cancel
                    updateValues.put("s_so_head_inumber", DocRef);
                    updateValues.put("s_code_inumber", DocRef);
                    updateValues.put("s_orgcode", _Global.getOrgCode());
                    updateValues.put("s_company", _Global.getCompanyCode());
                    updateValues.put("s_cuacc", _Global.getUserEmail());
                    updateValues.put("s_activity_name", this.getClass().getSimpleName()); // SaleOrderActivity
                    updateValues.put("s_docdate", currentDateTimeString);
                    updateValues.put("so_head_date_report", currentDateTimeString.substring(0, 10));
                    // Only flagged images are stored: each byte array is Base64-encoded and saved
                    // through dbImage, and the value it returns goes into the head column.
                    if (boolChangeImg[0]) {
                        String s = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        updateValues.put("s_main_image", new dbImage(this).saveImage(s));
                    }
                    if (boolChangeImg[1]) {
                        String s = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        updateValues.put("s_so_head_customer_image", new dbImage(this).saveImage(s));
                    }
                    if (boolChangeImg[2]) {
                        String s = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        updateValues.put("s_so_head_transfer_image", new dbImage(this).saveImage(s));
                    }
                    updateValues.put("s_receive_by", _Global.getUserEmail());

                    // _id is dropped so the head insert gets a new key, and the three image data
                    // columns copied from the temp head are removed from the values.
                    updateValues.remove("_id");
                    updateValues.remove("so_head_main_image_data");
                    updateValues.remove("so_head_customer_image_data");
                    updateValues.remove("so_head_transfer_image_data");

                    // Payment items are saved before the head is inserted, under the same DocRef
                    // and head GID.
                    SavePaymentItem(DocRef, true, gidHead);
                    updateValues.put("s_gid", gidHead);
                    String strFreeDoc = ((TextView) findViewById(R.id.txtProFree)).getText().toString().trim();
                    // A promotion free document is saved only when the txtProFree label has text.
                    // A non-positive result ends the save at once and the head is not inserted.
                    if (!strFreeDoc.isEmpty()) {
                        iReturn = savePromotionFreeDoc(DocRef, gidHead);
                        if (iReturn <= 0) {
                            intTrySavingCount = 20; return iReturn;
                        }
                    }
                    updateValues.remove("s_contact_id");
                    //Delivery

                    EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                    EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                    EditText edtDeliveryTrackno = (EditText) findViewById(R.id.edtDeliveryTrackno);
                    TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
                    CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);
                    //ช่องทางรับสินค้า
                    EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
                    EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
                    EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel);
                    EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress);
                    RadioButton rdTransfered = (RadioButton) findViewById(R.id.rdTransfered);
                    RadioButton rdWaitTransfer = (RadioButton) findViewById(R.id.rdWaitTransfer);
                    Spinner spWh= (Spinner)findViewById(R.id.spWh);


                    // The delivery date goes through the same date conversion as the document
                    // date, and the VAT checkbox is stored as "1" or "0".
                    String strDeliveryDate = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(), null, null);
                    String strDeliveryVAT = ckDeliveryVat.isChecked() ? "1" : "0";

                    updateValues.put("s_so_head_delivery_date", strDeliveryDate);
                    updateValues.put("s_so_head_delivery_name", edtDeliveryName.getText().toString().trim());
                    // Thousands separators are stripped from the delivery price, so "1,250.00" is
                    // stored as "1250.00".
                    updateValues.put("s_so_head_delivery_price", edtDeliveryPrice.getText().toString().trim().replaceAll(",", ""));
                    updateValues.put("s_so_head_delivery_is_vat", strDeliveryVAT);
                    updateValues.put("s_so_head_delivery_tracking_no", edtDeliveryTrackno.getText().toString().trim());
                    //ช่องทางรับสินค้า
                    updateValues.put("s_so_head_received_name", edtReceivedName.getText().toString().trim());
                    updateValues.put("s_so_head_received_email", edtReceivedEmail.getText().toString().trim());
                    updateValues.put("s_so_head_received_phone", edtReceivedTel.getText().toString().trim());
                    updateValues.put("s_so_head_received_adddress", edtReceivedAddress.getText().toString().trim());
                    // The warehouse status is "Transfer" when rdTransfered is checked and "wait"
                    // in every other case.
                    updateValues.put("s_so_head_warehouse_branch_status", rdTransfered.isChecked()?"Transfer":"wait");
                    updateValues.put("s_so_head_warehouse_branch_code", sApWhCode[iSpWH]);
                    updateValues.put("s_so_head_warehouse_branch_name", sApWhName[iSpWH]);
                    // Only a positive return from the head insert counts as success, and only then
                    // are the deposit, preferences and reference updates done.
                    iReturn = (int) pos.InsertPosHead(DocRef, updateValues);

                    if (iReturn > 0) {
                        if (dDeposit > 0) {
                            // The deposit used is subtracted from the deposit document's balance;
                            // for example, a balance of 2000 with a deposit of 500 writes 1500 to
                            // the document named in textDepositDoc.
                            double newDepBalance = dDepositBalance - dDeposit;
                            dbDeposit dao = new dbDeposit(this);
                            dao.updateBalance(depositDoc, newDepBalance);
                        }
                        // Sets UseSORuning to true in the private DocRuning preferences; commit
                        // writes the change before continuing.
                        SharedPreferences sharedpreferences = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("UseSORuning", true);
                        editor.commit();
                        updateDocRef(invRef, DocRef);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
                iReturn = 0;
            }

            // On success the change amount, cart and running number are reset, the display and OK
            // button are restored, and the activity finishes.
            if (iReturn > 0) {
                isSave = true;
                //Reset all var
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        return iReturn;

    }

    /**
     * Finds the head just saved by its document number and passes its s_gid, with invRef, to
     * dbQS.UpdateDocRef. Nothing is updated when no row matches, and the cursor and both database
     * helpers are closed either way.
     */
    public void updateDocRef(String invRef, String doc_number) {
        dbQS dbQs = new dbQS(this);
        dbSO dbPos = new dbSO(this);
        Cursor cusQs = dbPos.getPosHead(doc_number);
        if (cusQs != null) {
            if (cusQs.getCount() > 0) {
                cusQs.moveToFirst();
                String gidRef = cusQs.getString(cusQs.getColumnIndex("s_gid"));
                dbQs.UpdateDocRef(invRef, gidRef, doc_number);
            }
            cusQs.close();
        }
        dbQs.close();
        dbPos.close();
    }

		/*
		 * Runs the sale-order screen: a table of item rows (tlInvItems) backed by a temporary sale-order
		 * store (dbSOTemp), plus running totals, payment labels and banknote counts kept in fields.
		 * Tapping a row reads its text views and either opens the editable ItemDetailsDialog fragment or,
		 * in page-view-only mode, a read-only AlertDialog. Before either dialog opens, a static Handler is
		 * set so that a message posted to it calls RefreshAllItems, which clears the table and rebuilds it
		 * through ReloadAllItems. addItems and deleteItem change the temp store first and then refresh.
		 * ResetItems zeroes every total and clears the store.
		 */

		/**
		 * Opens the item dialog with blank fields so a new item can be entered; in view-only mode
		 * it only shows a toast.
		 */
		public void onClickAddItemFromBar(View view) {
			if (_Global.boolPageViewOnly == false){
				// Replaced on every call, so only the most recent dialog's message reaches the
				// current refresh logic.
				mHandlerItemDetails = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						RefreshAllItems();
					}
				};
		
				mHandlerScanMore = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ScanProdBarcode();
					}
				};

				// Every key is an empty string rather than missing, so the dialog reads "" and
				// never null for a new item.
				Bundle bundle = new Bundle();
				bundle.putString("barcode", "");
				bundle.putString("pdname", "");
				bundle.putString("price", "");
				bundle.putString("qty", "");
				bundle.putString("unit", "");
				bundle.putString("code", "");

				getItemDetailsDialog(bundle);
			}else{
				Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Lets other code open the editable dialog for row iSelectedItem with a bundle it built
		 * itself, after setting the refresh handler.
		 */
		public void GetItemDetails(int iSelectedItem, Bundle bundle){
			this.intSelectedItem = iSelectedItem;
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			getItemDetailsDialog(bundle);
		}
		
		/**
		 * Both branches read the same row fields. The editable branch adds product stock data and
		 * a "1"/"0" promotion flag and opens ItemDetailsDialog; the view-only branch passes the
		 * discount text and calls ViewItemDetails.
		 */
		public void onClickItemDetails(View view) {
			if (_Global.boolPageViewOnly == false){
				// The clicked view must sit two levels under the TableRow, and that row's tag must
				// be an integer string, or parseInt throws.
				intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString()); //Get tag of TableRow
				mHandlerItemDetails = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						RefreshAllItems();
					}
				};


				int intRec = intSelectedItem-1;

				TableLayout eTable = (TableLayout)findViewById(R.id.tlInvItems);
				// getChildAt returns null when intRec is out of range, and the findViewById calls
				// below would then fail.
				TableRow eRow = (TableRow)eTable.getChildAt(intRec);

				TextView txtBarcode = eRow.findViewById(R.id.textItemBarcode);
				TextView txtItemName = (TextView) eRow.findViewById(R.id.textItemName);
				TextView txtItemQtyAmt = (TextView) eRow.findViewById(R.id.textItemQtyAndPrice);
				TextView txtUnitName = (TextView) eRow.findViewById(R.id.textUnitname);
				TextView txtValBarcode = (TextView) eRow.findViewById(R.id.textValBarcode);
				TextView txtValCode = (TextView) eRow.findViewById(R.id.textValCode);

				String strItemBarcode = txtValBarcode.getText().toString().trim();
				String strItemCode = txtValCode.getText().toString().trim();
				String strItemName = txtItemName.getText().toString().trim();
				String strUnitSale = txtUnitName.getText().toString().trim();
				// The combined text must hold "@" with one character in front of it. For "1 @
				// 65.00", indexOf gives 2, so price is substring(3).trim() = "65.00" and qty is
				// substring(0,1) = "1". For "12 @ 5.00", indexOf gives 3 and qty becomes "12".
				String strQtyAndPrice = String.valueOf(txtItemQtyAmt.getText()),strPrice,strQty;

				strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim(); //Get substring after "@" =:=> Eg.65.00
				strQty = strQtyAndPrice.substring(0,strQtyAndPrice.indexOf("@")-1).trim(); //Get substring before "@" =:=> Eg.1 -1 ( ) space

				String strStockUnit = "";
				double dStockOrgQty = 0, dStockShopQty = 0, dStockCuAccQty = 0;
				String strStockOrgStatus = "", strStockShopStatus = "", strStockCuAccStatus = "";
				String strTypeProduct = "";

				//Look up stock details in product table by item code.
				dbProduct dbProd = new dbProduct(ctx);
				// If no product matches the code, or the cursor is null, the stock fields keep
				// their defaults of "" and 0.
				Cursor c = dbProd.getProductByCode(strItemCode);

				if(c!=null){
					c.moveToFirst();

					//แสดงจำนวน Stock, และบอกสถานะ Stock .
					if (c.getCount() > 0) {

						strStockUnit = c.getString(c.getColumnIndex("s_gprod_unitm")); //หน่วย
						dStockOrgQty = c.getDouble(c.getColumnIndex("gprod_qty_by_org"));
						dStockShopQty = c.getDouble(c.getColumnIndex("gprod_qty_by_shop"));
						dStockCuAccQty = c.getDouble(c.getColumnIndex("gprod_qty_by_cuacc"));
						strStockOrgStatus = c.getString(c.getColumnIndex("gprod_qty_org_status"));
						strStockShopStatus = c.getString(c.getColumnIndex("gprod_qty_shop_status"));
						strStockCuAccStatus = c.getString(c.getColumnIndex("gprod_qty_cuacc_status"));

						strTypeProduct = c.getString(c.getColumnIndex("s_gprod_type"));

						// Null status columns become "", so the bundle never carries null for
						// these keys.
						if(strStockOrgStatus == null){ strStockOrgStatus = "";}
						if(strStockShopStatus == null){ strStockShopStatus = "";}
						if(strStockCuAccStatus == null){ strStockCuAccStatus = "";}

					}

					c.close();
				}

				// The product helper is closed whether or not the lookup returned rows.
				dbProd.close();
						
				//Get data from table
				Bundle bundle = new Bundle();
				bundle.putString("barcode", strItemBarcode );
				bundle.putString("pdname", strItemName);
				bundle.putString("price", strPrice);
				bundle.putString("qty", strQty);
				bundle.putString("unit", strUnitSale);
				bundle.putString("code", strItemCode);
				bundle.putString("stock_unit", strStockUnit);

				// Quantities go through CsgProviderHelper.Format(1, …), the same helper that
				// formats the totals labels, so the dialog shows them in the screen's number
				// format.
				bundle.putString("stock_org_qty", CsgProviderHelper.Format(1, dStockOrgQty));
				bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, dStockShopQty));
				bundle.putString("stock_user_qty", CsgProviderHelper.Format(1, dStockCuAccQty));
				bundle.putString("stock_org_status", strStockOrgStatus);
				bundle.putString("stock_shop_status", strStockShopStatus);
				bundle.putString("stock_user_status", strStockCuAccStatus);
				bundle.putString("type_prod", strTypeProduct);

				
				//Promotion
				ImageView ivPromotion = (ImageView)eRow.findViewById(R.id.imgPromotion);

				// The editable dialog receives only a flag here; the view-only branch below sends
				// the discount text itself under the same key.
				if (ivPromotion.getVisibility()==View.VISIBLE){
					bundle.putString("promotion", "1");
				}else{
					bundle.putString("promotion", "0");
				}
				
				//Show dialog
				getItemDetailsDialog(bundle);


			}else{

				// View-only path: the same row parsing, but no stock lookup and no editable
				// dialog.
				intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString()); //Get tag of TableRow
				mHandlerItemDetails = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						RefreshAllItems();
					}
				};

				//Eg. intSelectedItem 2 ======> 2-1 = 1 ,1 position which is index is 0
				int intRec = intSelectedItem-1;

				TableLayout eTable = (TableLayout)findViewById(R.id.tlInvItems);
				TableRow eRow = (TableRow)eTable.getChildAt(intRec);

				TextView txtBarcode = eRow.findViewById(R.id.textItemBarcode);
				TextView txtItemName = (TextView) eRow.findViewById(R.id.textItemName);
				TextView txtItemQtyAmt = (TextView) eRow.findViewById(R.id.textItemQtyAndPrice);
				TextView txtUnitName = (TextView) eRow.findViewById(R.id.textUnitname);
				TextView txtValBarcode = (TextView) eRow.findViewById(R.id.textValBarcode);
				TextView txtValCode = (TextView) eRow.findViewById(R.id.textValCode);

				String strItemBarcode = txtValBarcode.getText().toString().trim();
				String strItemCode = txtValCode.getText().toString().trim();
				String strItemName = txtItemName.getText().toString().trim();
				String strUnitSale = txtUnitName.getText().toString().trim();

				String strQtyAndPrice = String.valueOf(txtItemQtyAmt.getText()),strPrice,strQty;
				strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim(); //Get substring after "@" =:=> Eg.65.00
				strQty = strQtyAndPrice.substring(0,strQtyAndPrice.indexOf("@")-1).trim(); //Get substring before "@" =:=> Eg.1 -1 ( ) space
				
				//Get data from table
				Bundle bundle = new Bundle();
				bundle.putString("barcode", strItemBarcode );
				bundle.putString("pdname", strItemName);
				bundle.putString("price", strPrice);
				bundle.putString("qty", strQty);
				bundle.putString("unit", strUnitSale);
				bundle.putString("code", strItemCode);
				
				//Promotion
				ImageView ivPromotion = (ImageView)eRow.findViewById(R.id.imgPromotion);
				// Read only when the promotion icon is visible; otherwise "promotion" is "", which
				// ViewItemDetails treats as no promotion line.
				TextView txtSumDiscount = eRow.findViewById(R.id.txtSumDiscount);

				if (ivPromotion.getVisibility()==View.VISIBLE){
					bundle.putString("promotion", txtSumDiscount.getText().toString().trim()); //เอาค่ามาจากตาราง TableRow
				}else{
					bundle.putString("promotion", "");
				}
				
				//Show read-only details
				ViewItemDetails(bundle);

			}
		}

	
	/**
	 * Builds a plain text summary from the bundle keys. A missing key shows as "null" in the text.
	 */
	private void ViewItemDetails(Bundle bundle){
		final String strProductBarcode = bundle.getString("barcode"),
					strProductCode=bundle.getString("code"),
					strProductName = bundle.getString("pdname"),
					strProductPrice = bundle.getString("price"),
					strProductQty	= bundle.getString("qty"),
					strProductUnit = bundle.getString("unit");

		
		AlertDialog.Builder mDetails = new AlertDialog.Builder(this);
		
		mDetails.setTitle("Item Detail");
		String strViewDetail = "Barcode : "  +strProductBarcode + "\n"
				+ "Code : " + strProductCode + "\n"
				+ "Product : "  +strProductName + "\n"
				+ "Price : " +strProductPrice + "\n"
				+ "QTY : "  +strProductQty +"\n"
				+ "UNIT : "  + strProductUnit +"";
	
    	String strPromotion = bundle.getString("promotion");

    	// "promotion" must be present, since isEmpty is called on it directly; the view-only
    	// caller always sets it to the discount text or "".
    	if (!strPromotion.isEmpty()){
    		strViewDetail = strViewDetail + "\n" + strPromotion;
		}

		mDetails.setMessage(strViewDetail);

		mDetails.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {

				dialog.dismiss();
			}
		});

		mDetails.show();
	}


	//Alert dialog to create and view
	private void getItemDetailsDialog(Bundle bundle){

		// Any fragment already tagged "dialog" is removed in the same transaction, so at most one
		// item dialog is shown at a time.
		FragmentTransaction ftDialog = getFragmentManager().beginTransaction();
		//Find previous screen and then hide old dialog
		Fragment prevDialog = getFragmentManager().findFragmentByTag("dialog");	//Remove old screen
		if(prevDialog != null){
			ftDialog.remove(prevDialog);
		}

		// Putting the transaction on the back stack lets Back pop the dialog and bring back any
		// fragment removed above.
		ftDialog.addToBackStack(null);
		// The bundle is passed straight through, so the dialog sees exactly the keys set by the
		// calling method.
		ItemDetailsDialog dag = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog,  bundle); //Call dialog screen !!
		dag.show(ftDialog, "dialog");

	}

	/**
	 * Add item to the temp table and refresh the item list.
	 * @param strItemBarcode
	 * @param strItemCode
	 * @param amt
	 * @param extra
	 * @param strItemCodeName
	 * @param strItemCodeprice
	 */
	private void addItems(String strItemBarcode,String strItemCode,double amt,double extra
			,String strItemCodeName,String strItemCodeprice){
		getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		
		//Add to temp table
		dbSOTemp dbSOt = new dbSOTemp(this);
		boolean isFound=false;
		
		String strUnisale; //For update product unit if empty.
		
		// Scans the rows shown on screen, not the store, to decide whether this barcode is already
		// listed. Both outcomes call the same AddPosItem with qty 1, so the store merges
		// duplicates or inserts new rows.
		for (int i = 0; i < tl.getChildCount(); i++) {
			View child = tl.getChildAt(i);
		    if (child instanceof TableRow) {
		    	
		        TableRow tableRow = (TableRow)child;
		        
		        //Check and find item is already or not in view UI ?
		        TextView txtBarcode = tableRow.findViewById(R.id.textItemBarcode);
				// Compares the visible barcode text; a row whose barcode is blank never matches
				// here.
				if(txtBarcode.getText().equals(strItemBarcode)) {

					dbProduct dbP = new dbProduct(this);
					strUnisale = dbP.getUnitSale(strItemBarcode);
					
					//Save data update item-changed.
					dbSOt.AddPosItem(strItemBarcode,strItemCode,1, amt,extra,strUnisale,strUnisale,null,strItemCodeName,strItemCodeprice); //Add or update this table.
					// Stops at the first matching row, so a barcode listed twice is only added
					// once.
					isFound=true;
					break;
				}
		        
		    }		
		}

		/*
		 * Do when not found in list will add item to temp file 
		 */
		if(!isFound){
			
			dbProduct dbP = new dbProduct(this);
			strUnisale = dbP.getUnitSale(strItemBarcode);
			
			//Save data update item-changed.
			dbSOt.AddPosItem(strItemBarcode,strItemCode,1, amt,extra,strUnisale,strUnisale,null,strItemCodeName,strItemCodeprice); //Add or update this table.
			
			// Hides rlitemSO only when a new item goes in, not when an existing one is updated.
			RelativeLayout rlitemSO = (RelativeLayout) findViewById(R.id.rlitemSO);
			rlitemSO.setVisibility(View.GONE);
					
		}

		//Select data here..Make it summary UI
		RefreshAllItems();
		
	}


	/**
	 * intRec is the 1-based row number. The row's stored values choose the delete key, and the
	 * table is rebuilt afterwards whether or not a row was found.
	 */
	private void deleteItem(int intRec){

		getLayoutInflater();
		TableLayout tl = findViewById(R.id.tlInvItems);

		final dbSOTemp dbSOt = new dbSOTemp(this);

		// Converts to a 0-based index, so row 1 is child 0. An out-of-range value gives null,
		// fails the instanceof test, and skips the delete.
		View child = tl.getChildAt(intRec-1);

		if(child instanceof TableRow){

			TableRow tableRow = (TableRow)child;

			//Get accept UI item
			TextView txtItemBarcode = (TextView)tableRow.findViewById(R.id.textItemBarcode);
			TextView txtItemQty = (TextView)tableRow.findViewById(R.id.textItemQtyAndPrice);
			TextView txtValBarcode = (TextView)tableRow.findViewById(R.id.textValBarcode); //Get item barcode
			TextView txtValCode = (TextView)tableRow.findViewById(R.id.textValCode); //Get item code

			String strItemBarcode = txtValBarcode.getText().toString();
			String strItemCode = txtValCode.getText().toString(); //Use barcode or code to delete...
			int intType = 0; //จัดการข้อมูลบน Database : 0=ลบแบบ Barcode,3=ลบแบบ Code

			//Will check if item barcode is empty item will be change value to code
			if(strItemBarcode.isEmpty()){
				strItemBarcode = strItemCode;
				intType = 3;
			}

			// Deletes by barcode with type 0, or by item code with type 3 when the barcode was
			// empty.
			dbSOt.deleteItem(strItemBarcode,intType);

		}

		RefreshAllItems(); 

	}

	/**
	 * Clears the item table, the totals, the received cash, the banknote counts and the payment
	 * labels, then empties the temp tables. After this, iMemRowCount is 0, so the next onResume
	 * reloads.
	 */
	private void ResetItems(){

		TableLayout tlCus = (TableLayout) findViewById(R.id.tlInvItems);
		tlCus.removeAllViews();

		// Called with true before the amounts are set to zero, so the labels below are formatted
		// under that reset state.
		CsgProviderHelper.resetAmtToSmartFormat(true);
		dSumQty=0;
		dTotalPaidAmt=0;
		dTempAmt=0;
		dTotalEarnedAmt=0;
		dTotalDiffDeposit=0;
		dTotalNet=0;
		//Update label
		TextView textValQty = (TextView) findViewById(R.id.textSumQty);
		TextView textValTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView textValVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView textValTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView textValTotalDiffDepositAmt = (TextView) findViewById(R.id.textBigTotalAmt);

		textValQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textValTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textValVATAmt.setText(CsgProviderHelper.Format(1, 0));
		textValTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
		// Net and big-total labels copy the freshly formatted paid total, so all three show the
		// same zero value.
		textNetAmt.setText(textValTotalPaidAmt.getText()); //Update Net Total Amt.

		textValTotalDiffDepositAmt.setText(textValTotalPaidAmt.getText()); //Big total shows the paid total

		//Reset receive information
		iMemRowCount = 0;
		dReceivedAmt = 0;
		dChangeAmt = 0;

		//Reset received banknote counts
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;

		// The payment-type, credit and OTP views are hidden and the payment detail texts are
		// emptied, so no payment info is left from the previous sale.
		final TextView txtview = (TextView) findViewById(R.id.payType);
		final TextView txtcredit = findViewById(R.id.txtcredit);
		final TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
		final TextView txtotp = (TextView) findViewById(R.id.txtotp);
		final TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

		txtview.setText("");
		txtview.setVisibility(View.GONE);

		txtcredit.setVisibility(View.GONE);
		txtotp.setVisibility(View.GONE);

		Detailpay.setText("");

		Detailpay2.setText("");

		dbSOTemp dbSOt = new dbSOTemp(this);
		// The stored rows are cleared last. A RefreshAllItems call after this would rebuild an
		// empty table.
		dbSOt.resetTables();

	}

	public void showButtonOK(boolean isShow) {


		TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);

		if(isShow == true) {
			textButtonOK.setVisibility(View.GONE);
		}
		else{
			textButtonOK.setVisibility(View.GONE);
		}
	}



	/**
	 * In view-only mode, items and payment are always refreshed. Otherwise a reload happens only
	 * when iMemRowCount is 0, so resuming in the middle of a sale keeps the rows already shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (_Global.boolPageViewOnly==true){
			RefreshAllItems();
			RefreshPayment3();
		}else{

			if(iMemRowCount==0){ //Reload by reset
				ReloadAllItems();
				RefreshHeader();
				RefreshPayment3();
			}
		}

		//1. Detect barcode has on..
		ScanbarcodeBluetooth scb = new ScanbarcodeBluetooth();
		scb.DetectScanBarcodeBluetooth();
	}

	//<< Total Payment details >>
	/**
	 * Show and hidden Lookup item.
	 * @param view
	 */
	public void onClickTotal(View view) {
		//Check hidden or visible
		ImageView ivTotalLookup=(ImageView)findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
		
		// INVISIBLE and GONE are both treated as hidden. Each tap flips the panel and swaps the
		// expand/reduce icon to match.
		if(rlTotal.getVisibility()==View.INVISIBLE || rlTotal.getVisibility()==View.GONE){
			rlTotal.setVisibility(View.VISIBLE);
			ivTotalLookup.setImageResource(R.drawable.reduce);
		}
		else{
			rlTotal.setVisibility(View.GONE);
			ivTotalLookup.setImageResource(R.drawable.expand);
		}
		
		rlTotal.requestLayout();
	}

	/**
	 * Labels a row with its tag followed by a dot, so a row tagged "3" shows "3.". The tag must be
	 * a String, or the cast throws.
	 */
	public void AddItemNumber(View v){
		String sTag = (String) v.getTag();
		TextView txtItemNum = (TextView)v.findViewById(R.id.textItemNum);
		txtItemNum.setText(sTag + ".");
	}

	/**
	 * Removing all rows first stops ReloadAllItems from adding a second copy of each line.
	 */
	private void RefreshAllItems(){
		//Reset textviewlayout to-zero
		TableLayout tlProduct = (TableLayout) findViewById(R.id.tlInvItems);
		tlProduct.removeAllViews();

		//Select & Reload data from member table
		ReloadAllItems();

	}

	/**
	 * Only disables editMoney; no shown method turns it back on.
	 */
	private void EditMoneyIsDisable(){
		EditText EditMoneyPaid = (EditText) findViewById(R.id.editMoney);
		EditMoneyPaid.setEnabled(false);
	}

	/*
	 * Builds the sale-order screen from rows read through dbSOTemp, in one of two modes chosen by
	 * _Global.boolPageViewOnly. In view mode the saved head row fills the document, customer, VAT,
	 * image, delivery, receiver and warehouse fields and disables editing, then the saved item rows
	 * are listed. In sale mode only the current item rows are listed. Both paths inflate one table row
	 * per item and add each item's quantity, amount and promotion discount into the activity's double
	 * fields. They then derive the VAT, net and balance-after-deposit totals from those sums and write
	 * them to the summary views; dDeposit and dReceivedAmt are only read here, so they keep whatever
	 * value they held before the reload.
	 */

	/**
	 * Activity whose double fields are the shared running totals that ReloadAllItems resets,
	 * accumulates and displays on every reload.
	 */



	// Reloads the sale order's header fields, delivery and received details,
	// warehouse and item rows, then recalculates the totals.
	private void ReloadAllItems(){

		//View Mode
		if (_Global.boolPageViewOnly) {

			//SALE ORDER
			int icountSOHead = 0;
			// The item cursor is opened first, but it is only walked after all the head fields
			// have been filled.
			dbSOTemp soTemp = new dbSOTemp(SaleOrderActivity.this);
			Cursor          cSOItemsTemp = soTemp.getPOSItemsView();

			EditMoneyIsDisable();

			final TextView txt_haeder_vat = (TextView) findViewById(R.id.textVATRate);
			Cursor cSOHeadTemp = soTemp.getPOSHead();
			// A null head cursor leaves the count at 0, so the whole view-mode fill, items
			// included, is skipped.
			if (cSOHeadTemp != null) {
				icountSOHead = cSOHeadTemp.getCount();
				cSOHeadTemp.moveToFirst();
			}
			// Only the first head row is used; every field below reads from it.
			if (icountSOHead > 0){
				String strSOHeadINumber = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_inumber"));
				String strSOHeadDate = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_docdate"));
				strSOHeadDate = _Global.toInputDateFormat(strSOHeadDate, null, null);
				TextView textXSactDate = findViewById(R.id.textXSactDate);
				textXSactDate.setText(strSOHeadDate);

				String strSOHeadBook = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_book"));
				// Every "@" is removed from the book code before it is shown.
				strSOHeadBook = strSOHeadBook.replace("@", "");
				String refType = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_ref_type"));

				EditMoneyIsDisable();

				TextView textRefType = findViewById(R.id.textRefType);
				textRefType.setText(refType);

				TextView textXSactBook = findViewById(R.id.textXSactBook);
				textXSactBook.setText(strSOHeadBook);

				TextView textXSactRunning = findViewById(R.id.textXSactRunning);
				// Shows only the part after the first "/": "SO/00012" gives "00012", and a number
				// without a slash gives the whole string because indexOf returns −1 and −1 + 1 =
				// 0.
				textXSactRunning.setText(strSOHeadINumber.substring(strSOHeadINumber.indexOf("/") + 1));

				RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
				TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
				String MemBarcode = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_member_contact_id"));
				String MemName = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_member_name"));

				// A null member id is treated as empty, which hides the member panel instead of
				// showing "null".
				if (MemBarcode == null) {
					MemBarcode = "";
				}
				if (!MemBarcode.isEmpty()) {
					txtMemberDetail.setText(MemBarcode + " " + MemName);
					rlMember.setVisibility(View.VISIBLE);
				} else {
					rlMember.setVisibility(View.GONE);
				}

				String Barcode = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_code"));
				String Name = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_name"));
				String TaxID = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_taxid"));
				String tid = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("so_head_tid"));

				String Branch = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_branch"));
				String BranchName = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_gperson_branch_name"));
				String VatIncluded = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_vat_included"));
				String Delivery = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery"));

				TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
				TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
				TextView textCusName = (TextView) findViewById(R.id.textCusName);
				TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
				TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
				EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
				CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
				TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
				TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
				EditText editMoney = (EditText) findViewById(R.id.editMoney);
				EditText editDelivery = (EditText) findViewById(R.id.editDelivery);
				// The saved delivery value is shown read-only; the same view is looked up again
				// below as editDeliveryDisable and disabled a second time.
				editDelivery.setText(Delivery);
				editDelivery.setEnabled(false);

				EditText editInv = (EditText) findViewById(R.id.editInv);
				EditText editDeliveryDisable = (EditText) findViewById(R.id.editDelivery);
				ImageView imgInv = (ImageView) findViewById(R.id.imgInv);

				textBigChangeAmt.setEnabled(false);
				editDeliveryDisable.setEnabled(false);
				editInv.setEnabled(false);
				imgInv.setEnabled(false);

				textBigChangeAmt.setTextColor(Color.BLACK);
				editInv.setTextColor(Color.BLACK);
				editMoney.setTextColor(Color.BLACK);

				String Inv_ref = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_inv_ref"));
				editInv.setText(Inv_ref);

				double dBigChangeAmt = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_change_amt"));
				// A negative stored change is shown as zero, so a short payment never appears as a
				// minus amount.
				if (dBigChangeAmt < 0) {
					textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0));
				} else {
					textBigChangeAmt.setText(CsgProviderHelper.Format(1, dBigChangeAmt));
				}

				VatIncluded = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_vat_included"));
				// The saved VAT rate replaces the field's default of 7, so the VAT totals below
				// use the rate the order was saved with.
				dVATRate = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_vat_rate"));

				String VatType = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_vat_type"));
				final RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

				// VAT type "4" forces the rate to 0 and hides the VAT choice and rows; boolInclude
				// is left as it was, but with a rate of 0 both formulas give 0 VAT (inclusive: 0 ×
				// x / 100 / 1 = 0).
				if (VatType.equalsIgnoreCase("4")) {
					RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
					rdVatOut.setChecked(true);
					rdGroupVat.setVisibility(View.GONE);
					dVATRate = 0;

					final TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
					final TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
					rwVatTable.setVisibility(View.GONE);
					rwVatRate.setVisibility(View.GONE);
				} else {
					rdGroupVat.setVisibility(View.VISIBLE);
					rdGroupVat.setEnabled(false);
					// The rate is printed with no decimals, e.g. 7 gives "VAT 7%"; the radio group
					// is shown but disabled.
					txt_haeder_vat.setText(String.format("VAT %.0f", dVATRate)+ "%");
					RadioButton rdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
					RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
					// "N" (any case) means VAT is excluded, which checks checkInclude and
					// rdVatOut; any other value is treated as VAT included.
					if (VatIncluded.equalsIgnoreCase("N")) {
						boolInclude = false;
						checkInclude.setChecked(true);
						rdVatOut.setChecked(true);
					} else {
						boolInclude = true;
						checkInclude.setChecked(false);
						rdVatIn.setChecked(true);
					}
				}
				textMemBarcode.setText(Barcode);
				textCusTaxID.setText(TaxID);
				textCusName.setText(Name);
				textCusBranch.setText(Branch);
				textCusBranchName.setText(BranchName);
				// The tax id field cannot take focus and its hint is cleared, so only the saved
				// value appears.
				textCusTid.setFocusable(false);
				textCusTid.setHint("");
				textCusTid.setText(tid);

				//แสดงรูป
				String img_product = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_main_image"));
				String img_customer = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_customer_image"));
				String img_transfer = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_transfer_image"));
				// The product, customer and transfer images are handed over with indexes 0, 1 and
				// 2, the positions the img list is read at.
				setImgBill(img_product, 0);
				setImgBill(img_customer, 1);
				setImgBill(img_transfer, 2);

				// The deposit photo view is only made visible here; it is never hidden when entry
				// 2 is null.
				if (img.get(2) != null) {
					ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
					imgPhotoDeposit.setVisibility(View.VISIBLE);
				}

				//ส่งสินค้า(delivery)
				EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
				EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
				EditText edtDeliveryTrackNo = (EditText) findViewById(R.id.edtDeliveryTrackno);
				TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
				CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);

				//ที่อยู่จัดส่ง (Received)
				EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
				EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
				EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel);
				EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress);

				//ข้อมูลการโอนสินค้า (Warehouse branch)
				RadioButton rdTransfered = (RadioButton) findViewById(R.id.rdTransfered);
				RadioButton rdWaitTransfer = (RadioButton) findViewById(R.id.rdWaitTransfer);

				//ส่งสินค้า(delivery)
				String deliveryName = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery_name"));
				String deliveryDate = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery_date"));
				String deliveryIsVat = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery_is_vat"));
				String deliveryTrackingNo = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_delivery_tracking_no"));
				double deliveryPrice = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_delivery_price"));

				// A missing delivery date falls back to strToday; a present one is converted with
				// the same input-date helper as the document date.
				if (deliveryDate == null) {
					deliveryDate = strToday;
				} else {
					deliveryDate = _Global.toInputDateFormat(deliveryDate, null, null);
				}

				edtDeliveryName.setText(deliveryName);
				txtDeliveryDate.setText(deliveryDate);

				// A null flag becomes empty so the comparison cannot throw; only "1" checks the
				// delivery-VAT box, and otherwise the box keeps its current state.
				if (deliveryIsVat == null) {
					deliveryIsVat = "";
				}

				if (deliveryIsVat.equalsIgnoreCase("1")) {
					ckDeliveryVat.setChecked(true);
				}

				edtDeliveryPrice.setText(CsgProviderHelper.Format(2, deliveryPrice));
				edtDeliveryTrackNo.setText(deliveryTrackingNo);

				//ที่อยู่จัดส่ง (Received)
				String edtReceivedename = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_received_name"));
				String edtReceivedetel = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_received_phone"));
				String edtReceivedeemail = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_received_email"));
				String edtReceivedeaddress = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_received_adddress"));

				edtReceivedName.setText(edtReceivedename);
				edtReceivedEmail.setText(edtReceivedeemail);
				edtReceivedTel.setText(edtReceivedetel);
				edtReceivedAddress.setText(edtReceivedeaddress);

				//Warehouse branch

				String Blink = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_warehouse_branch_code"));
				String warehouseBranchName = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_warehouse_branch_name"));
				String warehouseBranchStatus = cSOHeadTemp.getString(cSOHeadTemp.getColumnIndex("s_so_head_warehouse_branch_status"));

				if (warehouseBranchStatus == null) {
					warehouseBranchStatus = "";
				}

				// Only the status "Transfer" (any case) checks rdTransfered; any other value
				// leaves both transfer radio buttons as they were.
				if (warehouseBranchStatus.equalsIgnoreCase("Transfer")) {
					rdTransfered.setChecked(true);
				}
				setSpinnerWHAndAutoComplete(warehouseBranchName);

				//รายการสินค้า
				int cBuyCount = 0;
				// A null item cursor counts as zero items, which leads to the empty-list branch.
				if (cSOItemsTemp != null) {
					cBuyCount = cSOItemsTemp.getCount();
					cSOItemsTemp.moveToFirst();
				}
				if (cBuyCount > 0) {
					iMemRowCount = cBuyCount;
					//(1) Create Table Row
					TableRow trItems;
					//(2) Each Column (Text View) in Table Row
					TextView textItemBarcode;
					TextView textValBarCode;
					TextView textItemName;
					TextView textItemUnitName;
					TextView textValCode;
					TextView textItemQtyAndPrice;
					ImageView imageItemsDetails;
					ImageView imageDeleteItem;
					TextView textItemAmt;
					TextView textCurrency;
					ImageView imgPromotion;
					TextView txtSumDiscount;

					//(3) Layout ใน XML
					LayoutInflater inflater = getLayoutInflater();

					//(4) Table Layout ใน Main Layout
					TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

					// The running sums are reset before the rows are added up, so repeated reloads
					// do not double-count.
					dSumQty = 0;
					dTotalPaidAmt = 0;
					dTotalDiffDeposit = 0;
					dTotalProDiscount = 0;

					// The item panel is hidden when there are items and shown in the else branch
					// when there are none.
					RelativeLayout rlitem = (RelativeLayout) findViewById(R.id.rlitemSO);
					rlitem.setVisibility(View.GONE);

					// Collects the free-item codes of every row, joined by commas, for the
					// promotion summary.
					String strPromotion = "";
					//(5) วนลูปตาม Row ของ cSOItemsTemp
					for(int i = 0 ; i < cBuyCount ; i++) {
						//(6) เปิดไฟล์ข้อมูล tablerow_inv_items_promotion.xml
						// เพื่อสร้าง ข้อมูล ในตำแหน่งดังนี้
						trItems = (TableRow)inflater.inflate(R.layout.tablerow_inv_items_promotion, tlInvItems, false);
						// The tag is the 1-based position the row will take once it is added: a
						// table with 2 child rows tags the new row "3". Every clickable view in
						// the row gets the same tag.
						trItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

						String itemBarcode = cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_barcode"));
						String itemCode = cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_code"));

						// An empty barcode is replaced by the item code for display; the hidden
						// textValBarcode below still gets the raw barcode.
						if (itemBarcode.isEmpty()) {
							itemBarcode = itemCode;
						}

						textValBarCode = (TextView) trItems.findViewById(R.id.textValBarcode);
						textValCode = (TextView) trItems.findViewById(R.id.textValCode);

						textValBarCode.setText(cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_barcode")));
						textValCode.setText(cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_code")));

						//item barcode
						textItemBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);
						textItemBarcode.setText(itemBarcode);
						textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//item name
						textItemName = (TextView) trItems.findViewById(R.id.textItemName);
						textItemName.setText(cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_so_item_name")));
						textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//item unit name
						textItemUnitName = (TextView) trItems.findViewById(R.id.textUnitname);
						textItemUnitName.setText(cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_unitm_name")));
						textItemUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//item qty and price
						textItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);
						textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//item amt
						textItemAmt = (TextView) trItems.findViewById(R.id.textItemAmt);
						textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
						//currency

						textCurrency = (TextView) trItems.findViewById(R.id.textCurrency);
						textCurrency.setText(_Global.getXSactBookCurrencyCode());

						double dItemQty = cSOItemsTemp.getDouble(cSOItemsTemp.getColumnIndex("s_so_item_qty"));
						double dItemPrice = cSOItemsTemp.getDouble(cSOItemsTemp.getColumnIndex("s_so_item_price"));
						// Shown as quantity, " @", then unit price.
						textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

						//buttons
						imageItemsDetails = (ImageView) trItems.findViewById(R.id.imageItemsDetails);
						imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

						//delete row button
						imageDeleteItem = (ImageView) trItems.findViewById(R.id.imageDeleteItem);
						imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

						double dItemsDiscount = cSOItemsTemp.getDouble(cSOItemsTemp.getColumnIndex("s_promotion_item_sum_discount_number"));
						// Per-item promotion discounts are added up so the pre-promotion total can
						// be rebuilt later.
						dTotalProDiscount += dItemsDiscount;

						String promo_item_sale_code = cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_promotion_item_m_prod_sale_code"));
						String promo_item_free_code = cSOItemsTemp.getString(cSOItemsTemp.getColumnIndex("s_promotion_item_m_prod_free_code"));

						// Null promotion codes become empty strings so the emptiness tests below
						// cannot throw.
						if (promo_item_sale_code == null) {
							promo_item_sale_code = "";
						}
						if (promo_item_free_code == null) {
							promo_item_free_code = "";
						}

						// The first code, even an empty one, replaces the string; later ones are
						// appended only when non-empty. Free codes "A:1", "" and "B:2" give
						// "A:1,B:2".
						if (strPromotion.isEmpty()){
							strPromotion = promo_item_free_code;
						}else{
							if (!promo_item_free_code.isEmpty()) {
								strPromotion = strPromotion + "," + promo_item_free_code;
							}
						}

						imgPromotion = (ImageView) trItems.findViewById(R.id.imgPromotion);
						txtSumDiscount = (TextView) trItems.findViewById(R.id.txtSumDiscount);

						// The promotion icon shows when the row has either a sale or a free code;
						// the discount text then also lists the free code.
						if (promo_item_sale_code.isEmpty() && promo_item_free_code.isEmpty()) {
							imgPromotion.setVisibility(View.GONE);
							txtSumDiscount.setText(CsgProviderHelper.Format(2, 0));
						} else {
							imgPromotion.setVisibility(View.VISIBLE);
							txtSumDiscount.setText("Discount : " + CsgProviderHelper.Format(2, dItemsDiscount)+"\n"+ "ของแถม : " + promo_item_free_code);
						}

						// Row amount is quantity × price minus the promotion discount: 2 × 50 − 10
						// = 90.
						textItemAmt.setText(CsgProviderHelper.Format(1, (dItemQty * dItemPrice) - dItemsDiscount));

						//ทำให้ select is disable เท่านั้น
						if (_Global.boolPageViewOnly) {
							textMemBarcode.setTextColor(Color.BLACK);
							textItemName.setTextColor(Color.BLACK);
							textItemQtyAndPrice.setTextColor(Color.BLACK);

							imageDeleteItem.setVisibility(View.GONE);
						}

						// AddItemNumber receives the row before it is added to the table.
						AddItemNumber(trItems); //จำข้อมูลใส่ ตัวเลข
						tlInvItems.addView(trItems);
						//โพสข้อมูลทศนิยม
						dSumQty += dItemQty;
						// Accumulates the same amount that is shown on the row, so the total
						// matches the sum of the row amounts.
						dTotalPaidAmt = dTotalPaidAmt + (dItemQty * dItemPrice) - dItemsDiscount;
						cSOItemsTemp.moveToNext();
					}
					// In view mode the extra discount comes from the saved head row, not from the
					// discount field.
					dDiscountNumber = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_discount_number"));
					dDiscountPercent = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_discount_percent"));
					EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
					EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

					TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
					TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
					txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					// Both views show the total after promotion discounts but before the extra
					// discount and VAT.
					textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));		//แสดงยอดก่อน discount

					dTotalNet = dTotalPaidAmt; //แสดงยอดสุทธิ ก่อน vat

					edtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));

					//ลดหลังแจกแถม
					dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

					if (dTotalDiffDeposit <= 0) {
						dTotalDiffDeposit = 0;
					}

					if (boolInclude) {
						// Inclusive VAT is extracted from the total: at 7% on 107, 7 × 107 / 100 /
						// 1.07 = 7, leaving 100 as the earned amount.
						dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
						dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					} else {
						// Exclusive VAT is added on top: at 7% on 100, VAT is 7, the paid total
						// becomes 107 and the earned amount stays 100.
						dVATAmt = (dTotalPaidAmt * dVATRate/100);
						dTotalEarnedAmt = dTotalPaidAmt;
						dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					}

					// Balance still to pay is the VAT-inclusive total minus dDeposit: 107 − 50 =
					// 57.
					dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

					dChangeAmt = dReceivedAmt - dTempAmt;
					TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
					TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
					TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
					TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

					TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

					// In view mode the net view shows the VAT-inclusive total before the deposit,
					// while textBigTotalAmt shows the balance after it.
					textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					textSumQty.setText("QTY : "+CsgProviderHelper.Format(1, dSumQty));
					textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
					textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
					textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

					TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
					txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));		//แสดงยอด QTY รวม

					showButtonOK(false);

					// The change computed above is replaced by the change stored in the head row.
					dChangeAmt = cSOHeadTemp.getDouble(cSOHeadTemp.getColumnIndex("s_so_head_change_amt"));

					TextView txtProDiscount = (TextView) findViewById(R.id.txtProDiscount);
					TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
					TextView txtBeforPro = (TextView) findViewById(R.id.txtBeforPro);

					LinearLayout llTotalPro = (LinearLayout) findViewById(R.id.llTotalPro);

					// Each ":" in the free-item list is shown as " = ".
					strPromotion = strPromotion.replace(":", " = ");

					// The promotion summary is hidden only when there are no free codes and the
					// promotion discount total is zero or less.
					if (strPromotion.isEmpty() && dTotalProDiscount <= 0){
						llTotalPro.setVisibility(View.GONE);
					}else{
						llTotalPro.setVisibility(View.VISIBLE);
					}

					// Adding the promotion discounts back to dTotalNet gives the total before
					// promotions: net 90 with 10 of discount shows 100.
					txtBeforPro.setText(CsgProviderHelper.Format(1, dTotalNet + dTotalProDiscount)); //ก่อนลดรวม ดส.
					txtProFree.setText(strPromotion);
					txtProDiscount.setText(CsgProviderHelper.Format(1, dTotalProDiscount));
				} else {
					// A saved order with no items shows the empty-item panel and only fills the
					// money field from dReceivedAmt.
					RelativeLayout rlitem = (RelativeLayout) findViewById(R.id.rlitemSO);
					rlitem.setVisibility(View.VISIBLE);

					new CsgProviderHelper();
					editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
				}
			}

		}else{

			//Main Sale
			dbSOTemp mydb = new dbSOTemp(SaleOrderActivity.this);
			// Sale mode lists the current items only; no head fields are loaded, and the extra
			// discount keeps its current field value.
			Cursor cBuy= mydb.getPOSItems();
			int icountPOSbuyTemp = 0;
			String strPromotion = "";

			// A null cursor is treated as an empty list and goes to the branch that zeroes the
			// totals.
			if (cBuy != null) {
				icountPOSbuyTemp = cBuy.getCount();
				cBuy.moveToFirst();
			}

			if (icountPOSbuyTemp > 0) {
				iMemRowCount = icountPOSbuyTemp;
				//(1) Create Table Row
				TableRow trItems;
				//(2) Each Column (Text View) in Table Row
				TextView textItemBarcode;
				TextView textValBarCode;
				TextView textItemName;
				TextView textItemUnitName;
				TextView textValCode;
				TextView txtSumDiscount;
				TextView textItemQtyAndPrice;
				ImageView imageItemsDetails;
				ImageView imageDeleteItem;
				ImageView imgPromotion;
				TextView textItemAmt;
				TextView textCurrency;

				//(3) Layout ใน XML
				LayoutInflater inflater = getLayoutInflater();
				//(4) Table Layout ใน Main Layout
				TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

				// The running sums are cleared before the rows are added up, so a reload does not
				// double-count.
				dSumQty = 0;
				dTotalPaidAmt = 0;
				dTotalDiffDeposit= 0;
				dTotalProDiscount = 0;

				RelativeLayout rlitem = (RelativeLayout) findViewById(R.id.rlitemSO);
				rlitem.setVisibility(View.GONE);

				//(5) วนลูปตาม Row ของ cBuy
				for(int i = 0 ; i < icountPOSbuyTemp ; i++) {
					//(6) เปิดไฟล์ข้อมูล tablerow_inv_items_promotion.xml
					// เพื่อสร้าง ข้อมูล ในตำแหน่งดังนี้
					trItems = (TableRow)inflater.inflate(R.layout.tablerow_inv_items_promotion, tlInvItems, false);
					// Gives the row its 1-based position in the table, and the same number is set
					// on its clickable views below.
					trItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					String itemBarcode = cBuy.getString(cBuy.getColumnIndex("s_so_item_barcode"));
					String itemCode = cBuy.getString(cBuy.getColumnIndex("s_so_item_code"));

					// An empty barcode is replaced by the item code on screen only; the hidden
					// barcode field keeps the raw value.
					if (itemBarcode.isEmpty()) {
						itemBarcode = itemCode;
					}

					textValBarCode = (TextView) trItems.findViewById(R.id.textValBarcode);
					textValCode = (TextView) trItems.findViewById(R.id.textValCode);
					textValBarCode.setText(cBuy.getString(cBuy.getColumnIndex("s_so_item_barcode")));
					textValCode.setText(cBuy.getString(cBuy.getColumnIndex("s_so_item_code")));

					//item barcode
					textItemBarcode = (TextView) trItems.findViewById(R.id.textItemBarcode);
					textItemBarcode.setText((itemBarcode));
					textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					//item name
					textItemName = (TextView) trItems.findViewById(R.id.textItemName);
					textItemName.setText(cBuy.getString(cBuy.getColumnIndex("s_so_item_name")));
					textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					//item unit name
					textItemUnitName = (TextView) trItems.findViewById(R.id.textUnitname);
					textItemUnitName.setText(cBuy.getString(cBuy.getColumnIndex("s_unitm_name")));
					textItemUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					//item qty and price
					textItemQtyAndPrice = (TextView) trItems.findViewById(R.id.textItemQtyAndPrice);
					textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					//item amt
					textItemAmt = (TextView) trItems.findViewById(R.id.textItemAmt);
					textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					// Currency
					textCurrency = (TextView) trItems.findViewById(R.id.textCurrency);
					textCurrency.setText(_Global.getXSactBookCurrencyCode());

					double        dItemQty = cBuy.getDouble(cBuy.getColumnIndex("s_so_item_qty"));
					double        dItemPrice = cBuy.getDouble(cBuy.getColumnIndex("s_so_item_price"));
					textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

					//ส่วนลดของ Promotion
					double        dPromoItemDiscount = cBuy.getDouble(cBuy.getColumnIndex("s_promotion_item_sum_discount_number"));
					//ยอดส่วนลดสะสม
					dTotalProDiscount = dTotalProDiscount + dPromoItemDiscount; //เพิ่อยอดสุทธิ
					//สินค้าที่ซื้อ
					String promo_item_sale_code = cBuy.getString(cBuy.getColumnIndex("s_promotion_item_m_prod_sale_code"));
					//สินค้าที่แจก
					String promo_item_free_code = cBuy.getString(cBuy.getColumnIndex("s_promotion_item_m_prod_free_code"));
					//รายการของแถม
					if (promo_item_sale_code == null) {
						promo_item_sale_code = "";
					}
					if (promo_item_free_code == null) {
						promo_item_free_code = "";
					}

					// Builds the comma-joined free-item list the same way as in view mode: empty
					// codes are never appended.
					if (strPromotion.isEmpty()){
						strPromotion = promo_item_free_code;
					}else{
						if (!promo_item_free_code.isEmpty()) {
							strPromotion = strPromotion + "," + promo_item_free_code;
						}
					}


					//ของแถม
					imgPromotion = (ImageView) trItems.findViewById(R.id.imgPromotion);
					txtSumDiscount = (TextView) trItems.findViewById(R.id.txtSumDiscount);

					// Sale mode shows only the formatted discount on a promotion row, without the
					// free-item label used in view mode.
					if (promo_item_sale_code.isEmpty() && promo_item_free_code.isEmpty()) {
						imgPromotion.setVisibility(View.GONE);
						txtSumDiscount.setText(CsgProviderHelper.Format(2, 0));
					} else {
						imgPromotion.setVisibility(View.VISIBLE);
						txtSumDiscount.setText(CsgProviderHelper.Format(2, dPromoItemDiscount));
					}

					// Row amount after the promotion: 3 × 20 − 5 = 55.
					double        ItemAmt = (dItemQty * dItemPrice) - dPromoItemDiscount; //ยอด item นั้น ๆ

					textItemAmt.setText(CsgProviderHelper.Format(1, ItemAmt));


					//buttons
					imageItemsDetails = (ImageView) trItems.findViewById(R.id.imageItemsDetails);
					imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
					//delete row button
					imageDeleteItem = (ImageView) trItems.findViewById(R.id.imageDeleteItem);
					imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

					//ทำให้ select is disable เท่านั้น
					if (_Global.boolPageViewOnly) {
						textItemBarcode.setTextColor(Color.BLACK);
						textItemName.setTextColor(Color.BLACK);
						textItemQtyAndPrice.setTextColor(Color.BLACK);

						imageDeleteItem.setVisibility(View.GONE);
					}

					// AddItemNumber receives the row before it is added to the table.
					AddItemNumber(trItems); //จำข้อมูลใส่ ตัวเลข
					tlInvItems.addView(trItems);
					//แสดงยอดรายการ
					dSumQty += dItemQty;
					// The promotion discount is already taken off here; the extra discount is
					// subtracted once after the loop.
					dTotalPaidAmt = dTotalPaidAmt + (dItemQty * dItemPrice) - dPromoItemDiscount; //ยอดเงินสะสมทั้งหมดที่ยังไม่ลด ดส.ด้วย ดส.อื่น ๆ
					cBuy.moveToNext();
				}

			} else {
				// With no items the quantity, extra discount and paid total are zeroed and the
				// discount field shows "0", so the totals below all come out as 0.
				dSumQty = 0;
				dDiscountNumber = 0;
				EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
				edtNumber.setText("0");

				dTotalPaidAmt = 0;

				RelativeLayout rlitem = (RelativeLayout) findViewById(R.id.rlitemSO);
				rlitem.setVisibility(View.VISIBLE);
			}
			TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

			TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
			txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			// Both views show the total after promotion discounts but before the extra discount
			// and VAT.
			textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));		//แสดงยอดก่อน discount

			dTotalNet = dTotalPaidAmt; //เพิ่มยอดสุทธิ
			//กรณีมี ดส.เพิ่มเติม
			dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber; //ราคาสุทธิ ไม่ Prom

			if (boolInclude) {
				// Inclusive: at 7% on 214, VAT is 14 and the earned amount is 200; dTempAmt takes
				// the earned amount.
				dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
				dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			} else {
				// Exclusive: at 7% on 200, VAT is 14 and the paid total grows to 214 while the
				// earned amount stays 200.
				dVATAmt = (dTotalPaidAmt * dVATRate/100);
				dTotalEarnedAmt = dTotalPaidAmt;
				dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}

			dTotalDiffDeposit = dTotalPaidAmt - dDeposit; //ยอดเงินคงเหลือ รวม VAT
			// In sale mode a deposit larger than the total is clamped: 107 − 120 = −13 is shown as
			// 0.
			if (dTotalDiffDeposit <= 0) {
				dTotalDiffDeposit = 0;
			}

			// Change is measured against the pre-VAT amount, not the VAT-inclusive total.
			dChangeAmt = dReceivedAmt - dTempAmt;

			TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
			TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
			TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt); //ยอดสุทธิ รวม VAT

			TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt); //ยอดสุทธิ รวม VAT


			// In sale mode both the net and big total views show the balance after the deposit.
			textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit)); //ยอดสุทธิ รวม VAT
			textSumQty.setText("QTY : "+CsgProviderHelper.Format(1, dSumQty));		//แสดงยอด item รวม
			textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));     // แสดง VAT
			textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt)); //แสดงราคาไม่ VAT
			textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit)); //แสดงสุทธิ รวม VAT

			TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
			txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));		//แสดงยอด QTY รวม

			// showBigChange runs only after dChangeAmt and the totals have been updated.
			showBigChange();
			showButtonOK(false);

			EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
			// setText writes the field's current text back into it, which notifies any TextWatcher
			// attached to it.
			edtNumber.setText(String.valueOf(edtNumber.getText()));

			TextView txtProDiscount = (TextView) findViewById(R.id.txtProDiscount);
			TextView txtProFree = (TextView) findViewById(R.id.txtProFree);
			TextView txtBeforPro = (TextView) findViewById(R.id.txtBeforPro);

			LinearLayout llTotalPro = (LinearLayout) findViewById(R.id.llTotalPro);

			// In sale mode each ":" is replaced with the Thai word in the literal, instead of " =
			// " as in view mode.
			strPromotion = strPromotion.replace(":", " แถม ");

			// The promotion summary is hidden only when there are no free codes and the promotion
			// discount total is zero or less.
			if (strPromotion.isEmpty() && dTotalProDiscount <= 0){
				llTotalPro.setVisibility(View.GONE);
			}else{
				llTotalPro.setVisibility(View.VISIBLE);
			}

			// Adding the promotion discounts back to dTotalNet gives the total before promotions,
			// e.g. 90 + 10 = 100.
			txtBeforPro.setText(CsgProviderHelper.Format(1, dTotalNet + dTotalProDiscount)); //ก่อนลดรวม ดส.
			txtProFree.setText(strPromotion);
			txtProDiscount.setText(CsgProviderHelper.Format(1, dTotalProDiscount));
		}

	}

    /*
     * Drives the attachment and payment parts of a sale-order screen. Up to three pictures live in the
     * `img` list, one slot each. `OnclickTakePhoto` picks a slot and opens a preview dialog. Camera,
     * gallery, rotate and remove actions replace the working bitmap `tmpBill` and bytes `img1`, and
     * the dialog's confirm button Base64-encodes the slot into the temporary sale-order table through
     * `dbSOTemp`. Payment entry opens a `PaymentDetailsDialog` fragment that reaches back through two
     * static handlers, and `_Global.boolPageViewOnly` turns every editing path into read-only viewing.
     */



    /**
     * Packs the chosen pay type and its fields into a Bundle and opens the payment dialog. Every
     * pay type puts all four keys, with unused ones set to "", so the dialog can read them without
     * null checks. For example, "PromptPay" sends `Detailpay` as "id_card" and `Detailpay2` as
     * "otp".
     */
    public void onClickPayment(View view) {

        if(!_Global.boolPageViewOnly) {
            // Both handlers are rebuilt on each click, so they always point at the current
            // activity instance.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment3();
                }
            };


            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            TextView Detailpay = (TextView) this.findViewById(R.id.Detailpay);
            TextView Detailpay2 = (TextView) this.findViewById(R.id.Detailpay2);
            TextView tvPayType = (TextView) this.findViewById(R.id.payType);
            String payType = tvPayType.getText().toString();
            Bundle data = new Bundle();
            switch (payType) {
                case "CreditCard":
                    data.putString("payment_type", payType);
                    data.putString("credit_number", Detailpay.getText().toString());
                    data.putString("id_card", "");
                    data.putString("otp", "");
                    break;
                case "PromptPay":
                    data.putString("payment_type", payType);
                    data.putString("credit_number", "");
                    data.putString("id_card", Detailpay.getText().toString());
                    data.putString("otp", Detailpay2.getText().toString());
                    break;
                default:
                    data.putString("payment_type", payType);
                    data.putString("credit_number", "");
                    data.putString("id_card", "");
                    data.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(data);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows `PaymentDetailsDialog` under the tag "dialog". Any fragment already using that tag is
     * removed in the same transaction, so repeated clicks never stack two dialogs, and the back
     * stack entry lets Back dismiss it.
     */
    private void getPaymentDetailsDialog(Bundle data) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog,data);
        newFragment.show(ft, "dialog");

    }

    /**
     * Keeps the saved reference tied to the invoice text: retyping exactly `sInvSelect` restores
     * `gidReferenceOld`, and any other text blanks `gidReferenceNew`.
     */
    private void setMoneyAndInv()
    {
        final EditText editInv = (EditText) findViewById(R.id.editInv);
        editInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                if(text.toString().equals(sInvSelect))
                    gidReferenceNew=gidReferenceOld;
                else
                    gidReferenceNew="";

            }
        });
    }

    /**
     * Attaches `TextWatcher_Bath` formatting to the money, deposit and credit fields, using the
     * global front and decimal digit counts; the credit field gets 24 where the other two get 12.
     */
    private void setMoney()
    {
        final EditText editText = (EditText) findViewById(R.id.editMoney);
        final EditText editDeposit = (EditText) findViewById(R.id.textDepositNum);
        TextWatcher_Bath tWatcher0 = new TextWatcher_Bath(editText, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 12, SaleOrderActivity.this);
        editText.addTextChangedListener(tWatcher0);
        TextWatcher_Bath tWatcher1 = new TextWatcher_Bath(editDeposit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 12, SaleOrderActivity.this);
        editDeposit.addTextChangedListener(tWatcher1);

        final EditText editLastMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextWatcher_Bath tWatcherLastMoneyCredit = new TextWatcher_Bath(editLastMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 24,  SaleOrderActivity.this);
        editLastMoneyCredit.addTextChangedListener(tWatcherLastMoneyCredit);

    }



    /**
     * Loads slot `Image1` into `img1` and previews it enlarged to at least 700 pixels wide.
     * `Image1` must already be 1 to 3 and `img` filled by `setImageDefault`, or `get` throws. An
     * empty slot leaves the placeholder in place.
     */
    public void setPicTemp()
    {
        img1=img.get(Image1-1);
        tmpBill = null;
        if(img1!=null) {
            Bitmap tmpBill = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            this.tmpBill = tmpBill;
            tmpBill=upsizePic(tmpBill,700);
            image1.setImageBitmap(tmpBill);
        }

    }
    /**
     * Shrinks until the area is at most 300*600 = 180,000 pixels. Large bitmaps scale by 0.5, then
     * 0.7, then 0.9. For example, 2000x1500 (3,000,000) becomes 1000x750 (750,000), then 700x525
     * (367,500), then 630x472 (297,360). Only 0.9 steps re-encode into `img1` and may stop early
     * once the JPEG is under 150 KB. The result also replaces `this.tmpBill`.
     */
    private Bitmap resizePic(Bitmap tmpBill, int width)
    {
        int bound=300*600;
        while(tmpBill.getWidth()*tmpBill.getHeight()>bound){
            int size=tmpBill.getWidth()*tmpBill.getHeight();
            if (size > 1000000) {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.5), (int) (tmpBill.getHeight() * 0.5), true);
            } else if (size > 600000) {

                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.7), (int) (tmpBill.getHeight() * 0.7), true);
            } else {
                tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 0.9), (int) (tmpBill.getHeight() * 0.9), true);
                // only the fine-step scaling checks the encoded size
                ByteArrayOutputStream btArray = new ByteArrayOutputStream();
                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, btArray);
                img1 = btArray.toByteArray();
                // Rounds up to whole kilobytes; a buffer of exactly 2048 bytes counts as 3 KB.
                int nowKb=(img1.length / 1024) + 1;
                if(nowKb<150)
                    break;
            }

        }

        this.tmpBill=tmpBill;
        return tmpBill;
    }

    /**
     * Grows the bitmap by 1.2 per step until its width reaches `width`. For example, 400 wide
     * becomes 480, 576, 691, then 829, which stops the loop. A bitmap already wide enough is
     * returned as given.
     */
    private Bitmap upsizePic(Bitmap tmpBill, int width)
    {
        int w=tmpBill.getWidth();
        while(w<width) {
            tmpBill = Bitmap.createScaledBitmap(tmpBill, (int) (tmpBill.getWidth() * 1.2), (int) (tmpBill.getHeight() * 1.2), true);
            w=tmpBill.getWidth();
        }
        return tmpBill;
    }
    /**
     * Opens the attachment dialog for the tapped button. It maps the button to slot `Image1`,
     * loads the header translation, and previews the slot. Read-only mode only shows the picture
     * and its size. Edit mode adds a confirm button that writes the slot to `dbSOTemp`.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(SaleOrderActivity.this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_image_view_function, null);
        alertDialog2.setView(view);

        // Stored in a field so rotate, remove and confirm act on this dialog's preview.
        image1 = (ImageView) view.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader=(TextView) view.findViewById(R.id.txtHeader);

        switch (v.getId()) {
            case R.id.photoImage: {
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;

            }
            case R.id.imgPhoto: {
                txtHeader.setText("แนบรูป PO ของลูกค้า");
                Image1 = 1;
                break;

            }
            case R.id.imgPhotoCus: {
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;

            }
            case R.id.imgPhotoDeposit: {
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;

            }
        }



        ImageView imgTakePhoto = (ImageView) view.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = (ImageView) view.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView) view.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) view.findViewById(R.id.imgClear);

        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        dbUserProfile dbUser_obj=new dbUserProfile(this);
        String productLanguage=dbUser_obj.getMyLanguage();
        // The translation key depends on the slot, so each slot can carry its own header text.
        String sTextName="txtHeader"+String.valueOf(Image1);
        dbTranslate dbTranslate_obj = new dbTranslate(getApplicationContext());
        Cursor itemListView = dbTranslate_obj.getItemFromActivityView("CREDIT_ACTIVITY", sTextName, productLanguage);
        if (itemListView != null) {
            int itemViewCount = itemListView.getCount();
            if (itemViewCount > 0) {
                itemListView.moveToFirst();
                for (int c = 0; c < itemViewCount; c++) {
                    dbTranslate_obj.genView(SaleOrderActivity.this, view, R.id.txtHeader, itemListView.getString(itemListView.getColumnIndex("s_translate_item_text")), "1", sTextName, productLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sTextName));
                }
            }else{
                dbTranslate_obj.genTextFromActivityCredit(null);
                dbTranslate_obj.genEmptyTextActivityCredit(productLanguage);
                itemListView.close();
                itemListView = dbTranslate_obj.getItemFromActivityView("CREDIT_ACTIVITY", sTextName, productLanguage);
                if (itemListView != null) {
                    itemViewCount = itemListView.getCount();
                    if (itemViewCount > 0) {
                        itemListView.moveToFirst();
                        for (int c = 0; c < itemViewCount; c++) {
                            dbTranslate_obj.genView(SaleOrderActivity.this, view, R.id.txtHeader, itemListView.getString(itemListView.getColumnIndex("s_translate_item_text")), "1", sTextName, productLanguage, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }

            // The cursor and database are closed only when the first query returned a cursor.
            itemListView.close();
            dbTranslate_obj.close();
        }


        setPicTemp();
        // Read-only: with nothing attached it toasts and returns before the dialog is built, so no
        // empty dialog appears.
        if(_Global.boolPageViewOnly)
        {
            if(img1==null) {
                Toast.makeText(SaleOrderActivity.this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                Bitmap currImage = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                currImage=upsizePic(currImage,700);

                image1.setImageBitmap(currImage);
                int nowKb=(img1.length / 1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(nowKb)+"Kilobyte", Toast.LENGTH_LONG).show();

            }
            alertDialog2.setNegativeButton("กลับ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }else{

            image1.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                        }});

            // Confirm either saves or clears the slot, depending on whether `tmpBill` holds a
            // picture.
            alertDialog2.setPositiveButton("ยืนยัน",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (tmpBill != null) {
                                Bitmap currImage = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                                ByteArrayOutputStream btArray = new ByteArrayOutputStream();
                                // Re-encodes `tmpBill` at quality 100, so the saved bytes come
                                // from the edited bitmap rather than from the preview view.
                                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, btArray);
                                img1 = btArray.toByteArray();
                                int nowKb=(img1.length / 1024) + 1;
                                Toast.makeText(getApplicationContext(), String.valueOf(nowKb)+"Kilobyte", Toast.LENGTH_LONG).show();
                                boolChangeImg[Image1 - 1] = true;
                                img.set(Image1 - 1, img1);

                                String encodedImage = null;
                                // Flag 0 is `Base64.DEFAULT`. Slot 0, 1 or 2 picks the main,
                                // customer or transfer image column, so only one column is
                                // updated.
                                encodedImage = Base64.encodeToString(img.get(Image1 - 1), 0);
                                ContentValues cvImage = new ContentValues();
                                if((Image1-1)==0)
                                    cvImage.put("so_head_main_image_data",encodedImage);
                                if((Image1-1)==1)
                                    cvImage.put("so_head_customer_image_data",encodedImage);
                                if((Image1-1)==2)
                                    cvImage.put("so_head_transfer_image_data",encodedImage);

                                dbSOTemp dbSOTemp_obj=new dbSOTemp(getApplicationContext());
                                dbSOTemp_obj.updatePosImage(cvImage);
                                dbSOTemp_obj.close();

                                // Clearing `Image1` marks that no slot is being edited once the
                                // dialog closes.
                                Image1=0;

                            }else{
                                //what to do when image is null
                                ContentValues cvImage = new ContentValues();
                                if((Image1-1)==0)
                                    cvImage.put("so_head_main_image_data","");
                                if((Image1-1)==1)
                                    cvImage.put("so_head_customer_image_data","");
                                if((Image1-1)==2)
                                    cvImage.put("so_head_transfer_image_data","");


                                dbSOTemp dbSOTemp_obj=new dbSOTemp(getApplicationContext());
                                dbSOTemp_obj.updatePosImage(cvImage);
                                dbSOTemp_obj.close();

                                img1=null;
                                img.set(Image1 - 1, img1);
                                boolChangeImg[Image1 - 1] = false;

                            }
                            dialog.cancel();
                        }
                    });
            alertDialog2.setNegativeButton("กลับ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
        alertDialog2.setView(view);
        alertDialog2.show();
    }


    /**
     * Turns the preview a quarter turn, then bakes the view's matrix into a new `tmpBill` and
     * stores its JPEG in the current slot. `resizePic` runs after the encode, so it only replaces
     * `this.tmpBill`. `img1` keeps the bytes encoded before the resize, because it is assigned
     * afterwards.
     */
    public void onClickRotate()
    {
        if(image1!=null) {
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            tmpBill = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream btArray = new ByteArrayOutputStream();
            tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, btArray);
            resizePic(tmpBill,700);
            img1 = btArray.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }

    }

    /**
     * Menu for the current slot. Camera and gallery both check storage read permission first and
     * record which one was requested. "Remove" shows the placeholder and sets `tmpBill` to null,
     * so a later confirm takes the clearing branch.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }

                } else if (items[item].equals("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }


                }else if(items[item].equals("Rotate")){
                    onClickRotate();
                }
                else if (items[item].equals("Remove")) {
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap currImage = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream btArray = new ByteArrayOutputStream();
                    // `img1` now holds the placeholder drawable's JPEG until the dialog is
                    // confirmed or reopened.
                    currImage.compress(Bitmap.CompressFormat.JPEG, 100, btArray);
                    img1 = btArray.toByteArray();
                    tmpBill = null;
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission only when it is not already granted, and asks the same way whether
     * or not a rationale should be shown. It returns false on every path, so the grant can only be
     * seen through the activity's permission result.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }
        } else {
            return false;
        }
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

    /**
     * Opens the image picker with crop extras and asks for the result to be written to a new file
     * in the public Pictures folder; the result returns under `REQ_CODE_PICK_IMAGE`.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Hands the camera launch to `CameraAndGallery`, with its result coming back under
     * `CAMERA_CAPTURE`.
     */
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){

            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +"IMG_"+ timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * The first decode reads only the bounds, and that stream is then used up. So the URI is
     * opened again for the real decode, which uses a sample size of 1 (full resolution). The
     * bitmap is also kept in `tmpBill`. `requiredSize` is not read.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);


        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns a file at the root of external storage when the card is mounted, or null otherwise.
     * A failed create only sets a global toast message and still returns the file.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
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

        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Sends the picture to any app that answers the crop action, through a chooser, with the
     * result coming back under `CROPED_IMAGE_OK`.
     */
    private void CropImage(Uri uri){
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri
        cropIntent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Fills only `img1` from the Base64 text stored for `ref_id`. A blank reference or a missing
     * image leaves `img1` as it was.
     */
    private void setImgBill(String ref_id)
    {
        if(ref_id==null || ref_id.isEmpty())
            return;

        dbImage dbImage_obj = new dbImage(SaleOrderActivity.this);
        String strImg = dbImage_obj.getImage(ref_id);
        if(strImg!=null) {
            img1 = Base64.decode(strImg, 0);
        }
        dbImage_obj.close();

    }

    /**
     * Opens the deposit list for the customer code on screen. The "get_deposit" extra is sent with
     * an empty value, and the result returns under `DEPOSIT_LIST`. In read-only mode the click
     * does nothing, with no message.
     */
    public void onClickDepositList(View v)
    {

        if(!_Global.boolPageViewOnly) {
        TextView textDepositCusCode = (TextView) findViewById(R.id.textCusCode);

        String strCusCode = textDepositCusCode.getText().toString();
        String sType = "get_deposit";

        Intent intent = new Intent(SaleOrderActivity.this, DepositListActivity.class);
        intent.putExtra(sType, "");
        intent.putExtra("s_gperson_code", strCusCode);

        startActivityForResult(intent, DEPOSIT_LIST);
        }
    }


    /**
     * Like the single-image version, but stores into slot `index` and sets its change flag.
     * `setImageDefault` must have run first, since `set` on an unfilled list throws.
     */
    private void setImgBill(String ref_id, int index)
    {
        if(ref_id==null || ref_id.isEmpty())
            return;


        dbImage dbImage_obj = new dbImage(SaleOrderActivity.this);
        String strImg = dbImage_obj.getImage(ref_id);
        if(strImg!=null) {
            img.set(index,Base64.decode(strImg, 0));
            boolChangeImg[index]=true;
        }
        dbImage_obj.close();

    }

    /**
     * Fills `img` with `maxImage` empty slots and cleared flags only when the list is empty, so
     * calling it again never wipes loaded pictures.
     */
    private void setImageDefault()
    {
        if(img.size()==0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }
    /**
     * Shows or hides the remark block; `GONE` also frees its layout space, unlike `INVISIBLE`.
     */
    public void setVisableRemark(boolean boolValue)
    {
        RelativeLayout rlReturnRemark=(RelativeLayout)findViewById(R.id.rlReturnRemark);

        if(boolValue)
            rlReturnRemark.setVisibility(View.VISIBLE);
        else
            rlReturnRemark.setVisibility(View.GONE);
    }

    /*
     * Drives a sale-order screen that builds a table of items from scanned barcodes or product picks.
     * It keeps running quantity, paid amount and discount totals in fields. Handlers stored in static
     * fields let other screens trigger a refresh or a row removal here once they act. A timer is
     * started from onStart, guarded by isRefresh, and stopped in onDestroy. When the screen pauses or
     * is destroyed, the header data (invoice reference, discount, delivery, receiver and warehouse
     * choice) is written to dbSOTemp unless isSave or view-only mode is set.
     */

    /**
     * Opens MainSOActivity with an empty so_head extra and then installs a new mHandlerInvList,
     * which refreshes items, header and payment whenever a message reaches it; each click replaces
     * the previous handler.
     */
    public void onClickInvList(View v){
        Intent i = new Intent(this, MainSOActivity.class);
        i.putExtra("so_head", "");
        startActivity(i);

        // startActivity returns at once, so this handler is in place before the opened screen can
        // post to it.
        mHandlerInvList = new Handler() {
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }

        };
    }

    public void onClickQtyStatus(View v){
        Toast.makeText(ctx, "\u0e22\u0e2d\u0e14\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13\u0e01\u0e32\u0e23 \u0e2a\u0e15\u0e47\u0e2d\u0e01", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unless the page is view-only, opens ProductMetro for a result with request code METROSTYLE and sets
     * the product-page flags; in both cases it installs the mHandlerDel row-removal handler.
     */
    public void OnclickGroupProd(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent i = new Intent(SaleOrderActivity.this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("ListProduct", "ProductList");
            i.putExtra("FirstProduct_so", "Product");
            i.putExtra("HashTag", "");
            startActivityForResult(i, METROSTYLE);
            _Global.boolPageProduct = true;
            // The value 7 is stored in CrystalPosConstants.intPageProduct together with boolPageProduct
            // before the picker runs.
            CrystalPosConstants.intPageProduct = 7;
        } else {
            Toast.makeText(SaleOrderActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Removes the row at iMemRowCount - 1, reads its "qty @ price" text to take that row out
        // of the totals, numbers the remaining rows again and refreshes the item list; if that
        // child is not a TableRow, only the refresh runs.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                int i = iMemRowCount - 1;
                double intQty = 0;
                double dblPrice = 0;
                getLayoutInflater();
                TableLayout myTable = (TableLayout) findViewById(R.id.tlInvItems);
                dbSOTemp db = new dbSOTemp(SaleOrderActivity.ctx);
                View vRow = myTable.getChildAt(i);
                if (vRow instanceof TableRow) {
                    TableRow row = (TableRow) vRow;
                    TextView textQP = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String scbQP = String.valueOf(textQP.getText());

                    // The row text must contain "@". Example: "1,234 @ 25.50" gives price "25.50";
                    // after the commas are removed the part before "@" is "1234", so intQty is
                    // 1234.0. The price is cut before the comma removal, and the locale number
                    // parser reads any grouping separators in it.
                    String price = scbQP.substring(scbQP.indexOf("@") + 1).trim();
                    scbQP = scbQP.replace(",", "");
                    scbQP = scbQP.substring(0, scbQP.indexOf("@")).trim();
                    intQty = Double.parseDouble(scbQP);
                    try {
                        // The locale parse turns a text such as "1,250.00" into a Number; if it
                        // fails, dblPrice stays 0 and only the quantity comes off the totals.
                        dblPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(price).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Removing a row shifts the later rows up, so the loop sets the tags of both
                    // image views to the new 1-based position j + 1.
                    myTable.removeView(row);
                    for (int j = 0;j < myTable.getChildCount(); j++) {
                        TableRow rows = (TableRow) myTable.getChildAt(j);
                        ImageView layout = (ImageView) rows.findViewById(R.id.imageItemsDetails);
                        layout.setTag(Integer.toString(j + 1));
                        ImageView layouts = (ImageView) rows.findViewById(R.id.imageDeleteItem);
                        layouts.setTag(Integer.toString(j + 1));
                    }

                    // Example: a removed row of 2 @ 25.50 lowers dSumQty by 2 and dTotalPaidAmt by
                    // 51.0.
                    dSumQty = dSumQty - intQty;
                    dTotalPaidAmt = dTotalPaidAmt - (intQty * dblPrice);
                }


                RefreshAllItems();
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the barcode timer each time the screen becomes visible; TimerRefresh ignores
        // repeat calls while isRefresh is set.
        TimerRefresh();
    }

    /**
     * On the first call it clears _gb.lastBarcode, marks the timer as running and posts
     * timerRunnable after 3000 ms; onDestroy clears the flag and removes the callback.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Only acts on a barcode when CrystalPosConstants.isBarcodeFormat returns 1. A product found by barcode
     * is added as one unit at its list price if it is for sale; a barcode that is not found opens
     * GetItemDetails with a new-item bundle.
     */
    private void SetNewItem(String barcode) {
        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
            dbProduct db = new dbProduct(this);
            Cursor cProd = db.getProdDetail(barcode, "Barcode");
            if (cProd != null && cProd.moveToFirst()) {
                // The sale flag is a text column, compared with "1" ignoring case.
                if (cProd.getString(cProd.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
                    double price = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                    String pid = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                    String name = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                    String unit = cProd.getString(cProd.getColumnIndex("s_gprod_unitm"));
                    addItems(barcode, name, 1, price, pid, cProd.getString(cProd.getColumnIndex("s_gprod_type")));
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else {
                // Add New Item
                Bundle b = new Bundle();
                b.putString("barcode", barcode);
                b.putString("pdname", barcode);
                b.putString("price", CsgProviderHelper.Format(2, 0.0));
                b.putString("qty", CsgProviderHelper.Format(2, 1.0));
                b.putString("unit", "");
                b.putString("code", barcode);
                // The current row count from dbSOTemp is passed as the position for the new item.
                GetItemDetails(new dbSOTemp(this).getPosItemRowCount(), b);
            }
        }

        // Runs whatever the format check and lookup returned, so every scanned barcode is echoed
        // and the money field loses focus.
        Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();
        EditText et = (EditText) findViewById(R.id.editMoney);
        et.clearFocus();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer, then, unless the order was saved or is view-only, writes the header
        // fields and calls SavePaymentItem with the invoice number built from the header labels.
        super.onDestroy();
        isRefresh = false;
        // Without this the delayed timerRunnable could still run after the screen is gone.
        timerHandler.removeCallbacks(timerRunnable);

        dbSOTemp temp = new dbSOTemp(this);

        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                EditText xinv = (EditText) findViewById(R.id.editInv);
                String XInvNo = xinv.getText().toString().trim();
                ContentValues values = new ContentValues();
                values.put("s_so_head_inv_ref", XInvNo);
                values.put("s_so_head_inv_gid", gidReferenceNew);
                // Stored as text with two decimals, e.g. 12.5 becomes "12.50".
                values.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));

                EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                EditText edtDeliveryTrackno = (EditText) findViewById(R.id.edtDeliveryTrackno);
                TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
                CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);
                EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
                EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
                EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel);
                EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress);

                RadioButton rdTransfered = (RadioButton) findViewById(R.id.rdTransfered);
                RadioButton rdWaitTransfer = (RadioButton) findViewById(R.id.rdWaitTransfer);
                Spinner spWh1 = (Spinner) findViewById(R.id.spWh);

                String sDeliveryName = edtDeliveryName.getText().toString().trim();
                String sDeliveryDate = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(), null, null);
                // Grouping commas are removed, so "1,250.00" is stored as "1250.00".
                String sDeliveryPrice = edtDeliveryPrice.getText().toString().trim().replaceAll(",", "");
                String sDeliveryIsVat = ckDeliveryVat.isChecked() ? "1" : "0";
                String sDeliveryTrackno = edtDeliveryTrackno.getText().toString().trim();

                String sReceivedName = edtReceivedName.getText().toString().trim();
                String sReceivedEmail = edtReceivedEmail.getText().toString().trim();
                String sReceivedTel = edtReceivedTel.getText().toString().trim();
                String sReceivedAddress = edtReceivedAddress.getText().toString().trim();

                values.put("s_so_head_delivery_date", sDeliveryDate);
                values.put("s_so_head_delivery_name", sDeliveryName);
                values.put("s_so_head_delivery_price", sDeliveryPrice);
                values.put("s_so_head_delivery_is_vat", sDeliveryIsVat);
                values.put("s_so_head_delivery_tracking_no", sDeliveryTrackno);

                values.put("s_so_head_received_name", sReceivedName);
                values.put("s_so_head_received_email", sReceivedEmail);
                values.put("s_so_head_received_phone", sReceivedTel);
                values.put("s_so_head_received_adddress", sReceivedAddress);

                // Any state other than the Transferred button being checked is stored as "wait".
                values.put("s_so_head_warehouse_branch_status", (rdTransfered.isChecked() ? "Transfer" : "wait"));
                values.put("s_so_head_warehouse_branch_code", sApWhCode[iSpWH]);
                values.put("s_so_head_warehouse_branch_name", sApWhName[iSpWH]);

                temp.updatePosImage(values);

                TextView refType = (TextView) findViewById(R.id.textRefType);
                TextView xsact1 = (TextView) findViewById(R.id.textXSactBook);
                TextView xsact2 = (TextView) findViewById(R.id.textXSactRunning);

                // Example: type "SO", book "A01" and running number "0005" give "SOA01/0005".
                String invNo = refType.getText().toString().trim() + xsact1.getText().toString().trim() + "/" + xsact2.getText().toString().trim();

                SavePaymentItem(invNo, false, "");
            }
        }
        // Reset even when the order was saved, so the next screen opens editable unless it is set
        // again.
        _Global.boolPageViewOnly = false;
    }

    @Override
    public void onPause() {
        // Keeps unsaved header edits when the screen leaves the foreground, and stores both
        // discount forms; unlike onDestroy it writes no invoice reference, gid or payment.
        super.onPause();
        dbSOTemp temp = new dbSOTemp(this);
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues values = new ContentValues();
                values.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));
                values.put("s_so_head_discount_number", String.format("%.2f", dDiscountNumber));

                EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                EditText edtDeliveryTrackno = (EditText) findViewById(R.id.edtDeliveryTrackno);
                TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
                CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);
                EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
                EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
                EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel);
                EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress);

                RadioButton rdTransfered = (RadioButton) findViewById(R.id.rdTransfered);
                RadioButton rdWaitTransfer = (RadioButton) findViewById(R.id.rdWaitTransfer);
                Spinner spWh1 = (Spinner) findViewById(R.id.spWh);

                String sDeliveryName = edtDeliveryName.getText().toString().trim();
                String sDeliveryDate = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(), null, null);
                String sDeliveryPrice = edtDeliveryPrice.getText().toString().trim().replaceAll(",", "");
                String sDeliveryIsVat = ckDeliveryVat.isChecked() ? "1" : "0";
                String sDeliveryTrackno = edtDeliveryTrackno.getText().toString().trim();

                String sReceivedName = edtReceivedName.getText().toString().trim();
                String sReceivedEmail = edtReceivedEmail.getText().toString().trim();
                String sReceivedTel = edtReceivedTel.getText().toString().trim();
                String sReceivedAddress = edtReceivedAddress.getText().toString().trim();

                values.put("s_so_head_delivery_date", sDeliveryDate);
                values.put("s_so_head_delivery_name", sDeliveryName);
                values.put("s_so_head_delivery_price", sDeliveryPrice);
                values.put("s_so_head_delivery_is_vat", sDeliveryIsVat);
                values.put("s_so_head_delivery_tracking_no", sDeliveryTrackno);

                values.put("s_so_head_received_name", sReceivedName);
                values.put("s_so_head_received_email", sReceivedEmail);
                values.put("s_so_head_received_phone", sReceivedTel);
                values.put("s_so_head_received_adddress", sReceivedAddress);

                values.put("s_so_head_warehouse_branch_status", (rdTransfered.isChecked() ? "Transfer" : "wait"));
                values.put("s_so_head_warehouse_branch_code", sApWhCode[iSpWH]);
                values.put("s_so_head_warehouse_branch_name", sApWhName[iSpWH]);
                temp.updatePosImage(values);
            }
        }
    }

    /**
     * Rejects a keystroke by returning "" and accepts it by returning null; the pattern is matched
     * against dest, the text already in the field, not against the text the keystroke would
     * produce.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (6, 2) this gives up to 5 digits, then an optional "." with at most 1 digit; the
            // empty alternative and the lone "." also match.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The match runs on dest, which is the text before this edit, not on the result of the
            // edit.
            Matcher matcher = mPattern.matcher(dest);
            // Under the InputFilter contract, returning "" discards the incoming characters, and
            // returning null keeps them unchanged.
            if(!matcher.matches()) return "";
            return null;
        }

    }

    private void setEditDiscount() {
        // Limits the amount field to (6, 2) and the percent field to (2, 2), then links the two
        // fields with watchers so that editing one recomputes the other.
        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2,2)});

        final TextWatcher number = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(final Editable editable) {
                // Detaches itself while it works so the rest of this pass cannot call it again.
                if (!isEditDiscount) {
                    isEditDiscount = true;

                    edtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    String x = editable.toString().replaceAll(",", "");

                    try {
                        // Empty or unreadable text makes dDiscountNumber 0.
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse( x );
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    // reCalculate runs before dTotalNet is read below, so the percent is taken
                    // from the recalculated net.
                    reCalculate();

                    if (dTotalNet > 0) {
                        // Example: a discount of 50 on a net of 400 gives 12.5, shown as "12.50";
                        // a net of zero or less gives 0 and avoids dividing by zero.
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    } else {
                        dDiscountPercent = 0;
                    }

                    edtPercent.setText(String.format("%.2f",dDiscountPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        final TextWatcher percent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(final Editable editable) {
                // Changes to the percent are ignored in view-only mode; the amount watcher has no
                // such check.
                if (!_Global.boolPageViewOnly) {
                    if (!isEditDiscount) {
                        isEditDiscount = true;

                        edtPercent.removeTextChangedListener(this);
                        dDiscountNumber = 0;
                        String x = editable.toString().replaceAll(",", "");

                        try {
                            Number percent = NumberFormat.getNumberInstance(Locale.getDefault()).parse( x );
                            dDiscountPercent = Double.parseDouble(percent.toString());
                        } catch (ParseException e) {
                            dDiscountPercent = 0;
                            e.printStackTrace();
                        }

                        // Re-calculate discount number
                        EditText disc = (EditText) findViewById(R.id.edtNumber);
                        // Rounds through "%.2f": 12.5% of 400 gives "50.00", so the amount is
                        // 50.0. Setting the amount text fires the amount watcher, which stops at
                        // isEditDiscount.
                        String fi = String.format("%.2f",(dDiscountPercent * dTotalNet) / 100);
                        dDiscountNumber = Double.valueOf(fi);
                        disc.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                        // Here reCalculate runs after dDiscountNumber is set, and dTotalNet above
                        // is the value from before this recalculation.
                        reCalculate();

                        edtPercent.addTextChangedListener(this);
                        isEditDiscount = false;
                    }
                }

            }
        };

        // The watchers are attached after the filters, so the first text change goes through both.
        edtNumber.addTextChangedListener(number);

        edtPercent.addTextChangedListener(percent);
    }

    /*
     * Drives the payment section of a sale-order screen, where the user picks Cash, CreditCard,
     * Transfer/PromptPay or Wallet. RefreshPayment3 rebuilds the checkboxes and input fields from
     * stored payment rows. setUpRadioType attaches click handlers that keep the choices consistent and
     * record the chosen type through dbSOTemp.updatePosPayment. SavePaymentItem turns the checked
     * boxes and the shared amount fields into payment rows in either the sale-order table or the
     * temporary one. The double fields are shared between these methods, so RefreshPayment3 must run
     * before SavePaymentItem for the received amounts to reflect stored rows.
     */


    /**
     * Starts from every checkbox cleared and every input disabled, then re-enables only what the
     * stored rows justify, so leftover state from an earlier refresh cannot survive. Editable mode
     * reads getPOSPayment2; view-only mode reads getPOSPaymentView2 and, if that is empty, falls
     * back to the header row from getPosPaymentView.
     */
    private void RefreshPayment3(){
        dbSOTemp dbTemp = new dbSOTemp(this);
        EditText edtCredit = (EditText)findViewById(R.id.edtCredit);
        EditText editMoney= (EditText)findViewById(R.id.editMoney);
        EditText editMoneyCredit= (EditText)findViewById(R.id.editMoneyCredit);
        TextView txtPayType = (TextView) findViewById(R.id.payType);

        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        // Editable mode: each payment row checks its box, fills its fields and enables them for
        // editing.
        if(!_Global.boolPageViewOnly) {
            Cursor taborders = dbTemp.getPOSPayment2();
            int intCount = taborders.getCount();

            String strpaytype;
            String strpayamt;

            String strcardno;
            // Several rows can be present, so Cash and CreditCard may both end up checked; the
            // loop walks exactly getCount rows after moving to the first.
            if(intCount > 0)
            {

                taborders.moveToFirst();
                for(int cc=0;cc < intCount;cc++)
                {
                    strpaytype = taborders.getString(taborders.getColumnIndex("s_so_payment_type"));
                    strpayamt = taborders.getString(taborders.getColumnIndex("s_so_payment_amt"));

                    if(strpaytype.equalsIgnoreCase("Cash"))
                    {
                        radioCash.setChecked(true);
                        editMoney.setText(strpayamt);
                        editMoney.setEnabled(true);
                        // Kept as a double for SavePaymentItem, separate from the text shown in
                        // editMoney.
                        dReceivedCashAmt = taborders.getDouble(taborders.getColumnIndex("s_so_payment_amt"));
                    }
                    else if(strpaytype.equalsIgnoreCase("CreditCard"))
                    {
                        strcardno = taborders.getString(taborders.getColumnIndex("s_so_payment_card_number"));

                        radioCredit.setChecked(true);

                        editMoneyCredit.setText(strpayamt);
                        edtCredit.setText(strcardno);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = taborders.getDouble(taborders.getColumnIndex("s_so_payment_amt"));
                    }
                    else if(strpaytype.equalsIgnoreCase("Transfer") || strpaytype.equalsIgnoreCase("PromptPay"))
                    {
                        radioPrompt.setChecked(true);
                        String strAccNo = taborders.getString(taborders.getColumnIndex("s_so_payment_acc_no"));
                        String strAccRef = taborders.getString(taborders.getColumnIndex("s_so_payment_acc_ref"));
                        edtAccNo.setText(strAccNo);
                        edtAccRef.setText(strAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                        // A null account number is turned into an empty string so the isEmpty test
                        // below can prefill it from the book-bank lookup.
                        if(strAccNo == null) strAccNo = "";
                        if (strAccNo.isEmpty()) {
                            dbBookBank dBook = new dbBookBank(ctx);
                            String strBookNo = ctx.getClass().getName();
                            strBookNo = dBook.getBookNoFromActivity(strBookNo);
                            edtAccNo.setText(strBookNo);
                        }
                    }
                    else if(strpaytype.equalsIgnoreCase("Wallet"))
                    {
                        radioWallet.setChecked(true);
                        // Wallet payments hide the done action; the menu may not exist yet when
                        // this runs, hence the null check.
                        if(menu0 != null)
                        {
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }
                    taborders.moveToNext();
                }
                taborders.close();
            }
            else
            {
                // With no stored payment rows, the screen defaults to cash with the cash amount
                // editable.
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }
        else
        {
            // View-only mode: fields are filled but stay disabled because they were disabled at
            // the top and never re-enabled here.
            Cursor taborders = dbTemp.getPOSPaymentView2();
            int intCount = taborders.getCount();

            String strpaytype;
            String strpayamt;

            String strcardno;
            if(intCount > 0)
            {

                taborders.moveToFirst();
                for(int cc=0;cc < intCount;cc++)
                {
                    strpaytype = taborders.getString(taborders.getColumnIndex("s_so_payment_type"));
                    strpayamt = taborders.getString(taborders.getColumnIndex("s_so_payment_amt"));

                    if(strpaytype.equalsIgnoreCase("Cash"))
                    {
                        radioCash.setChecked(true);

                        dReceivedCashAmt = taborders.getDouble(taborders.getColumnIndex("s_so_payment_amt"));

                        // Exact double comparison: when the stored cash equals the amount due, the
                        // change is added back. Example: due 100.00, stored cash 100.00, change
                        // 20.00 shows 120.00.
                        if(dTotalDiffDeposit == dReceivedCashAmt)
                        {
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    }
                    else if(strpaytype.equalsIgnoreCase("CreditCard"))
                    {
                        strcardno = taborders.getString(taborders.getColumnIndex("s_so_payment_card_number"));

                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(strpayamt);
                        edtCredit.setText(strcardno);
                        dReceivedCreditAmt = taborders.getDouble(taborders.getColumnIndex("s_so_payment_amt"));
                    }
                    else if(strpaytype.equalsIgnoreCase("Transfer"))
                    {
                        radioPrompt.setChecked(true);
                        String strAccNo = taborders.getString(taborders.getColumnIndex("s_so_payment_acc_no"));
                        String strAccRef = taborders.getString(taborders.getColumnIndex("s_so_payment_acc_ref"));
                        edtAccNo.setText(strAccNo);
                        edtAccRef.setText(strAccRef);
                    }
                    else if(strpaytype.equalsIgnoreCase("Wallet"))
                    {
                        radioWallet.setChecked(true);
                    }
                    taborders.moveToNext();
                }
                taborders.close();
            }
            else {
                String strpaytypeview;
                String strcardnoview;
                Cursor taborders2 = dbTemp.getPosPaymentView();
                int recCount = taborders2.getCount();
                if (recCount > 0) {
                    taborders2.moveToFirst();

                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    // The payment zone is shown only when a header row exists and hidden
                    // otherwise.
                    reczonePayment.setVisibility(View.VISIBLE);

                    strpaytypeview = taborders2.getString(taborders2.getColumnIndex("s_so_head_payment_type"));
                    strcardnoview = taborders2.getString(taborders2.getColumnIndex("s_so_head_credit_card"));
                    taborders2.getString(taborders2.getColumnIndex("s_so_head_id_card"));
                    taborders2.getString(taborders2.getColumnIndex("s_so_head_otp_promptpay"));

                    // Both received fields take the header's cash column, so SavePaymentItem later
                    // sees the same cash figure the user is shown.
                    dReceivedAmt = taborders2.getDouble(taborders2.getColumnIndex("s_so_head_payment_cash"));
                    dReceivedCashAmt = taborders2.getDouble(taborders2.getColumnIndex("s_so_head_payment_cash"));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));

                    txtPayType.setText(strpaytypeview);
                    // The bank layout is hidden in every case; any type other than Wallet,
                    // PromptPay or CreditCard, Cash included, falls to the default and checks
                    // Cash.
                    switch (strpaytypeview) {
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "CreditCard":
                            edtCredit.setText(strcardnoview);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.GONE);
                }
                // Closed in both branches because it was opened before the row-count test.
                taborders2.close();
            }
        }
    }

    /**
     * In view-only mode the checkboxes are just disabled and no handlers are attached, so the
     * stored choice cannot change. Otherwise each handler records its type through
     * updatePosPayment and adjusts the other boxes: Cash and CreditCard may be combined, while
     * Transfer and Wallet clear every other box.
     */
    private void setUpRadioType()
    {
        final EditText editMoney= (EditText)findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText)findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText)findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView)findViewById(R.id.imgQRPrompt);

        txtPaytype.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        if(_Global.boolPageViewOnly)
        {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);

        }else {

            // A CheckBox has already toggled when onClick runs, so isChecked below gives the state
            // after the click.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);

                    dbSOTemp dbTemp = new dbSOTemp(ctx);
                    // The type is recorded on every click, including one that unchecks Cash.
                    dbTemp.updatePosPayment("Cash", "", "", "");

                    editMoney.setEnabled(true);

                    boolean bolCash = (radioCash.isChecked() == true);
                    boolean bolCredit = (radioCredit.isChecked() == true);
                    // Unchecking Cash is allowed only while CreditCard stays checked; then the
                    // cash amount becomes 0.00 and is locked. With CreditCard unchecked, Cash is
                    // forced back on so at least one type stays selected.
                    if (bolCredit == true) {
                        if (bolCash == true) {
                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }
                    // The label follows whichever box is still checked, preferring Cash.
                    if (bolCash == true) txtPaytype.setText("Cash");
                    else if (bolCredit == true) txtPaytype.setText("CreditCard");

                    rlbank.setVisibility(View.GONE);

                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            // Mirror of the Cash handler: CreditCard can be unchecked only while Cash is checked,
            // in which case its amount is zeroed and its fields locked; otherwise it is forced
            // back on.
            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean bolCash = (radioCash.isChecked() == true);
                    boolean bolCredit = (radioCredit.isChecked() == true);

                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);


                    dbSOTemp dbTemp = new dbSOTemp(ctx);

                    dbTemp.updatePosPayment("CreditCard", "", "", "");

                    if (bolCash == true) {
                        if (bolCredit == true) {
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
                    // The label prefers CreditCard when it is checked, otherwise falls back to
                    // Cash.
                    if (bolCredit == true) txtPaytype.setText("CreditCard");
                    else if (bolCash == true) txtPaytype.setText("Cash");

                    rlbank.setVisibility(View.GONE);

                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            // Transfer is exclusive: it clears the other boxes, zeroes and locks both money
            // fields, shows the QR image and opens the account fields.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);

                    dbSOTemp dbTemp = new dbSOTemp(ctx);

                    // Stored under the name "Transfer", which RefreshPayment3 reads back in both
                    // modes.
                    dbTemp.updatePosPayment("Transfer", "", "", "");

                    txtPaytype.setText("Transfer");

                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    new CsgProviderHelper();
                    editMoneyCredit.setText(CsgProviderHelper.Format(1, 0.0));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, 0.0));
                    editMoney.setEnabled(false);

                    imgQRPrompt.setVisibility(View.VISIBLE);

                    rlbank.setVisibility(View.GONE);

                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);

                    // An account number the user already typed is kept; only an empty one is
                    // prefilled from the book-bank lookup keyed by the context's class name.
                    String strAccNo ="";
                    strAccNo =edtAccNo.getText().toString().trim();
                    if(strAccNo.isEmpty())
                    {
                        dbBookBank dBook = new dbBookBank(ctx);
                        strAccNo = ctx.getClass().getName();
                        strAccNo = dBook.getBookNoFromActivity(strAccNo);
                        edtAccNo.setText(strAccNo);

                    }
                }
            });
            // Wallet is exclusive like Transfer but hides the done action and keeps the account
            // fields locked; RefreshPayment3 also hides the done action when it restores a Wallet
            // row.
            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);

                    dbSOTemp dbTemp = new dbSOTemp(ctx);

                    dbTemp.updatePosPayment("Wallet", "", "", "");

                    txtPaytype.setText("Wallet");

                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    new CsgProviderHelper();
                    editMoneyCredit.setText(CsgProviderHelper.Format(1, 0.0));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, 0.0));
                    editMoney.setEnabled(false);

                    rlbank.setVisibility(View.GONE);

                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);

                }
            });
        }
    }

    /**
     * Rewrites every payment row for strPrefix from the checked boxes. bolInSO true writes to dbSO
     * with flag "V" and the header gid strGid; false writes to dbSOTemp with an empty flag and no
     * gid. Existing rows are deleted first, so calling it twice does not duplicate payments.
     */
    private void SavePaymentItem(String strPrefix,boolean bolInSO, String strGid){
        EditText editMoney= (EditText)findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText)findViewById(R.id.edtCredit);
        EditText editMoneyCredit= (EditText)findViewById(R.id.editMoneyCredit);
        boolean bolCash = (radioCash.isChecked() == true);
        boolean bolCredit = (radioCredit.isChecked() == true);
        boolean bolPrompt = (radioPrompt.isChecked() == true);
        boolean bolWallet = (radioWallet.isChecked() == true);

        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        // Account fields are read up front, but only the Transfer rows use them.
        String strAccNo ="",strAccRef="";
        strAccNo =edtAccNo.getText().toString().trim();
        strAccRef =edtAccRef.getText().toString().trim();

        // Sale-order rows take their cash and credit amounts from the received-amount fields, not
        // from the text in the money fields.
        if (bolInSO == true) {
            dbSO dbTemp = new dbSO(this);
            dbTemp.deleteItemByHeaderKey(strPrefix, "so_item_payment");
            if (bolCash == true) {
                String strcashamt = editMoney.getText().toString().trim().replace(",", "");

                String strformatCashAmt;

               // Cash alone: the received cash is saved, but when change is owed the amount due is
               // saved instead. Example: due 350, received 500, change 150 saves "350.00".
               if(!bolCredit)
                {
                    if(dReceivedCashAmt == 0.0) strformatCashAmt =String.format("%.2f", 0.0);
                    else strformatCashAmt = String.format("%.2f", dReceivedCashAmt);

                    if(dChangeAmt > 0.0)
                    {
                        strformatCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }else
                {
                    strformatCashAmt = String.format("%.2f", dReceivedCashAmt);

                    if(dReceivedCreditAmt == 0.0 && dChangeAmt > 0.0)
                    {
                        strformatCashAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
                ContentValues args = new ContentValues();
                // Identity columns come from _Global so the row is tied to the current user,
                // organisation and company.
                args.put("my_so_new_or_view", "V");
                args.put("s_so_payment_type", "Cash");
                args.put("s_so_payment_amt", strformatCashAmt);

                args.put("s_head_gid", strGid);
                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            if (bolCredit == true) {
                String strcreditamt = editMoneyCredit.getText().toString().trim().replace(",", "");

                String strformatCreditAmt;

                // CreditCard alone saves the received credit amount as is.
                if(!bolCash)
                {
                    if(dReceivedCreditAmt == 0.0) strformatCreditAmt =String.format("%.2f", 0.0);
                    else strformatCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                }else
                {
                    // CreditCard with Cash: when no cash was received the card covers the amount
                    // due. Example: cash 0, due 200 saves "200.00".
                    strformatCreditAmt = String.format("%.2f", dReceivedCreditAmt);

                    if(dReceivedCashAmt == 0.0)
                    {
                        strformatCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
                String strcardno = edtCredit.getText().toString().trim();
                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "V");
                args.put("s_so_payment_type", "CreditCard");
                args.put("s_so_payment_amt", strformatCreditAmt);
                args.put("s_so_payment_card_number", strcardno);

                args.put("s_head_gid", strGid);
                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            // Transfer and Wallet always save the whole paid total rather than any field's text.
            if (bolPrompt == true) {

                String strformatPromptPayAmt;
                strformatPromptPayAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "V");
                args.put("s_so_payment_type", "Transfer");
                args.put("s_so_payment_amt", strformatPromptPayAmt);
                args.put("s_so_payment_acc_no", strAccNo);
                args.put("s_so_payment_acc_ref", strAccRef);

                args.put("s_head_gid", strGid);
                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            if (bolWallet == true) {

                String strformatWalletAmt;
                strformatWalletAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "V");
                args.put("s_so_payment_type", "Wallet");
                args.put("s_so_payment_amt", strformatWalletAmt);

                args.put("s_head_gid", strGid);
                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            // The helper is closed only after every checked type has been added.
            dbTemp.close();
        }
        else
        {
            // Temporary-table path: cash is saved as the trimmed text of editMoney.
            dbSOTemp dbTemp = new dbSOTemp(this);
            dbTemp.deleteItemByHeaderKey(strPrefix, "so_item_payment");
            if (bolCash == true){
                String strcashamt = editMoney.getText().toString().trim();

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "");
                args.put("s_so_payment_type", "Cash");
                args.put("s_so_payment_amt", strcashamt);

                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            if (bolCredit == true){
                String strcreditamt = editMoneyCredit.getText().toString().trim();

                // Credit alone saves the paid total; with Cash checked it saves the trimmed text
                // of editMoneyCredit.
                if(!bolCash)
                {
                    strcreditamt = String.format("%.2f", dTotalPaidAmt);
                }

                String strcardno = edtCredit.getText().toString().trim();
                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "");
                args.put("s_so_payment_type", "CreditCard");
                args.put("s_so_payment_amt", strcreditamt);
                args.put("s_so_payment_card_number", strcardno);

                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            // Transfer keeps the account number and reference typed by the user, or the prefilled
            // account number.
            if (bolPrompt == true){
                String strformatPromptPayAmt;
                strformatPromptPayAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "");
                args.put("s_so_payment_type", "Transfer");
                args.put("s_so_payment_amt", strformatPromptPayAmt);
                args.put("s_so_payment_acc_no", strAccNo);
                args.put("s_so_payment_acc_ref", strAccRef);

                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            if (bolWallet == true){
                String strformatWalletAmt;
                strformatWalletAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues args = new ContentValues();
                args.put("my_so_new_or_view", "");
                args.put("s_so_payment_type", "Wallet");
                args.put("s_so_payment_amt", strformatWalletAmt);

                args.put("s_cuacc", _Global.getUserEmail());
                args.put("s_orgcode", _Global.getOrgCode());
                args.put("s_company", _Global.getCompanyCode());

                dbTemp.AddPaymentsInDb(strPrefix, args);
            }
            dbTemp.close();
        }
    }

    /**
     * Has the public void (View) shape Android uses for click handlers named in a layout. Checks
     * in order: the Transfer box must be checked, the temporary order must hold at least one item,
     * and the amount due must be above zero; only then is QRPayment called. Each failed check
     * shows its own toast and stops.
     */
    public void onClickQRPrompt(View v) {
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        boolean bolPrompt = (radioPrompt.isChecked() == true);

        if(bolPrompt == true){

            int intProdCount = 0;
            dbSOTemp dbItem = new dbSOTemp(this);
            Cursor cursor = dbItem.getPOSItems();
            // A null cursor leaves the item count at 0, which leads to the no-items toast.
            if(cursor != null)
            {
                intProdCount = cursor.getCount();
                cursor.moveToFirst();

            }
            if(intProdCount > 0)
            {
                // Zero or negative due amounts are rejected. Example: due 0.00 shows the long
                // toast and no QR is produced.
                if(dTotalDiffDeposit <= 0.0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();

                }else{
                    QRPayment();
                }
            }else{
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            // Reached when the QR image is tapped without Transfer checked.
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();

        }
    }

    /*
     * Drives the payment actions of a sale order screen: a QR payment request, a wallet scan, a
     * promotion lookup and checks on the cash and credit inputs. A QR payment stores a local request
     * row. A main-thread handler then repeatedly calls the account content provider with that request
     * id and updates the progress views. On success it opens GenQrcodeActivity with the returned QR
     * code and transaction id. The reqLitecall flag is shared by the button handler and the polling
     * runnable: it blocks a second request while one is pending, and it stops the loop once a final
     * answer, an error or a timeout is reached.
     */

    private void QRPayment() {
        // Only listed user accounts or organization codes may use QR payment; anyone else gets a
        // toast, and nothing is written or sent.
        if (!_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example")
                && !_Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")
                && !_Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example")
                && !_Global.getOrgCode().equalsIgnoreCase("@demo")
                && !_Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }

        if (reqLitecall) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }

        // Returns here if the account helper reports it is not ready; the flag is set only after
        // this check, so a failed check leaves no request marked as pending.
        if (!AppHelper.getUpCsgAccount(ctx, this)) return;

        reqLitecall = true;

        dbCsgsysPayment dbCsgsysPayment = new dbCsgsysPayment(this);
        // The new request id ties together the local payment row, the provider call and the QR
        // screen extras.
        String sQuest = _Global.getGID("request");

        ContentValues _csgsys_payment = new ContentValues();
        _csgsys_payment.put("s_teminal_id", "12340000");
        // The amount is stored with two decimals, so 125.5 becomes "125.50".
        _csgsys_payment.put("s_total_price", String.format("%.2f", dTotalDiffDeposit));

        // The row must exist before polling begins, because each retry reads it back through
        // getDataConfirm to choose the waiting message.
        dbCsgsysPayment.InsertData(sQuest, _csgsys_payment);

        LoadItemFromCloud(sQuest);

        // sq is assigned after LoadItemFromCloud returns, but the first poll runs only when the
        // posted runnable is taken from the main looper, so it already sees the new id.
        sq = sQuest;
    }

    /**
     * Click handler for the refresh icon; polls again for the request id stored in sq instead of
     * creating a new request.
     */
    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

    /**
     * Looks up the progress views, shows the waiting state, then posts the polling runnable to the
     * main looper and returns true at once; the outcome arrives later through the views and
     * GenQrcodeActivity. Returns false only if setting up the loop throws, after reporting the
     * message through AppHelper.errWaitCsgaccount.
     */
    private boolean LoadItemFromCloud(String sQuest) {
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);

        // The first countdown shows _Global.intGCM_Timeout, while the loop later shows the seconds
        // left of its fixed 30 second window.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Start time of the whole polling loop; each retry measures elapsed time from here,
            // not from the previous attempt.
            final long lStartTimeLoop = System.currentTimeMillis();

            final Handler handler;
            // Using the main looper lets the runnable change views directly and reschedule itself
            // with postDelayed.
            handler = new Handler(Looper.getMainLooper());

            // Polls the account provider every 300 ms until it answers or 30 seconds pass
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // A cleared flag ends the loop, whether a final answer cleared it here or
                    // another path did.
                    if (!reqLitecall) return;

                    String secureKey = CsgProviderHelper.getSecureKey();

                    Bundle myData = new Bundle();
                    myData.putString("s_quest_num", sQuest);

                    myData.putString("s_cuacc", _Global.getUserEmail());
                    myData.putString("s_orgcode", _Global.getOrgCode());

                    Bundle response;

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"
                            + "GET_DOWNLOADING_DATA");
                    response = getContentResolver().call(uri,
                            "GET_DOWNLOADING_DATA", secureKey, myData);

                    // A missing bundle from the provider ends the loop with a server error tagged
                    // "(rn)", and the refresh icon is shown for a retry.
                    if (response == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources()
                                .getString(R.string.respond_servererror) + "(rn)");

                        reqLitecall = false;
                    } else if (response.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String sData = response.getString("ja_list_data");
                        RelativeLayout relLinkPP = findViewById(R.id.rlLinkPP);
                        // A missing list is reported as a server error tagged "(a)", unlike an
                        // empty list, which is reported as not found.
                        if (sData == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources()
                                    .getString(R.string.respond_servererror)+ "(a)");
                            reqLitecall = false;
                            return;
                        }

                        if (sData.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(
                                    R.string.respond_notfound));

                            reqLitecall = false;
                            return;
                        }

                        try {
                            JSONArray aData = new JSONArray(sData);
                            // Only the first element is read. Status "1" opens the QR screen, "-1"
                            // leads to the registration prompt, and any other value shows err_msg
                            // from the same object.
                            if (aData.length() > 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.GONE);

                                JSONObject jo = aData.getJSONObject(0);
                                String status = jo.getString("status");
                                String err_msg = jo.getString("err_msg");

                                if (status.equalsIgnoreCase("1")) {
                                    String qrCode = jo.getString("qrCode");
                                    String transactionId = jo.getString("transactionId");

                                    Intent qrcode = new Intent(ctx, GenQrcodeActivity.class);
                                    qrcode.putExtra("transactionId", transactionId);
                                    qrcode.putExtra("s_quest_num", sQuest);
                                    qrcode.putExtra("qrCode", qrCode);
                                    qrcode.putExtra("q_price", dTotalDiffDeposit);
                                    startActivityForResult(qrcode, QR_PAYMENT);
                                } else if (status.equalsIgnoreCase("-1")) {
                                    alertLinkRegister();
                                } else {
                                    txtErrorMsg.setText(err_msg);
                                }

                            }

                        } catch (JSONException e) {
                            // A malformed list or a missing key is only logged; the flag is still
                            // cleared below, so the loop ends with the views as they were last
                            // set.
                            e.printStackTrace();
                        }
                        reqLitecall = false;
                    } else if (response.getInt("iResult") != 0) {
                        if (response.getString("s_err_msg") != null
                                && !response.getString("s_err_msg").isEmpty()) {
                            String sErr = response.getString("s_err_msg");

                            Log.d("error_msg",response.getString("s_err_msg"));
                            txtErrorMsg.setText(sErr);
                        }

                        if (System.currentTimeMillis() - lStartTimeLoop < 30000L) {

                            // Whole seconds left, using integer division: after 12,400 ms, 12400 /
                            // 1000 is 12, so the countdown shows 18.
                            int intCheckTimeout = (int) (30L
                                    - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                            txtCountDown.setText(String.valueOf(intCheckTimeout).trim());
                            txtCountDown.setVisibility(View.VISIBLE);

                            dbCsgsysPayment dbCsgsysPayment = new dbCsgsysPayment(ctx);
                            // Reads the local row for this request; a confirmed row switches the
                            // waiting text to the already-requested message.
                            boolean bResult = dbCsgsysPayment.getDataConfirm(sq);
                            if (bResult){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else{
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }

                            // The next attempt runs 300 ms later on the same handler, reusing this
                            // runnable and its start time.
                            handler.postDelayed(this, 300);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(
                                    R.string.respond_timeout));

                            // After a timeout, the shared timeout value grows by intGCM_UP while
                            // it is below intGCM_MaxTimeout.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            reqLitecall = false;
                        }
                    }
                }
            };

            handler.post(run);

            return true;
        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
    }

    /**
     * Asks the user to register for QR payment; yes opens the registration page through goToUrl,
     * and no closes this activity.
     */
    private void alertLinkRegister() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        String path =  "http://www.partner.example/contact.html";
                        goToUrl (path);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        finish();
                        break;
                }
            }
        };

        // The warning layout is inflated without a parent and handed to AlertWarningDialog
        // together with the activity.
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog builder = new AlertWarningDialog(this, "", view);
        builder.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n"
                + "\n"
                + "โปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.partner.example/contact.html");
        builder.setShowImage(false);
        builder.setTextFromDb();

        builder.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    public void goToPP(View view) {
        String sPath = ((TextView) view).getText().toString();

        goToUrl ( sPath);
    }

    /**
     * Opens the address with an ACTION_VIEW intent, so the system picks the app that handles it.
     */
    private void goToUrl (String url ) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Checks the payment inputs: a card number is needed when credit is ticked, and when both cash
     * and credit are ticked at least one amount must be nonzero. On failure it focuses the field,
     * shows a toast and returns false; it may also untick credit.
     */
    private boolean ValidateInput() {
        EditText editCredit = findViewById(R.id.edtCredit);
        CheckBox radioCredit = findViewById(R.id.radioCredit);

        String strCredit = editCredit.getText().toString().trim();
        boolean bRadioCredit = radioCredit.isChecked();
        Number number = 0;

        if (bRadioCredit && strCredit.isEmpty()) {
            editCredit.requestFocus();
            Toast.makeText(this,
                    "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }


        EditText editMoney = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        CheckBox radioCash = findViewById(R.id.radioCash);
        // The amount checks apply only to a split payment with both boxes ticked.
        if (radioCash.isChecked() && radioCredit.isChecked()) {
            String moneyCash = editMoney.getText().toString().trim();
            String moneyCredit = editMoneyCredit.getText().toString().trim();

            Number numberCash;
            try {
                // Parsing follows the device locale, so in an English locale "1,250.50" gives
                // 1250.5; an empty or non-numeric field throws ParseException and counts as 0.
                numberCash = NumberFormat.getNumberInstance(Locale.getDefault()).parse(moneyCash);
            } catch (ParseException e) {
                e.printStackTrace();
                numberCash = number;
            }
            double nCash = Double.parseDouble(numberCash.toString());

            try {
                // The credit amount reuses number, which still holds the 0 fallback if this parse
                // fails.
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(moneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double nCredit = Double.parseDouble(number.toString());

            if (nCash == 0.0 && nCredit == 0.0) {
                editMoney.requestFocus();
                Toast.makeText(this,
                        "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if (nCredit == 0.0) {
                radioCredit.setChecked(false);
            }
        }

        return true;
    }

    /**
     * A wallet payment needs the wallet box ticked, at least one item in the temporary sale table,
     * a positive paid total and a listed user or organization; only then does the scanner open.
     */
    public void onClickWallet(View view) {
        CheckBox checkBox = findViewById(R.id.radioWallet);
        if (checkBox.isChecked()) {
            dbSOTemp detailDb = new dbSOTemp(this);
            Cursor crSO;

            int nRecordSO = 0;
            crSO = detailDb.getPOSItems();
            if (crSO != null) {
                nRecordSO = crSO.getCount();
                crSO.moveToFirst();
            }
            if (nRecordSO > 0) {
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example")
                        && !_Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example")
                        && !_Global.getOrgCode().equalsIgnoreCase("@demo")
                        && !_Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                    return;
                }
                scanWallet();
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the scanner with request code SCAN_WALLET, so its result can be told apart from other scans.
     */
    private void scanWallet() {
        iSCAN = SCAN_WALLET;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    /**
     * Only users whose email matches an entry in _gb.listSPUSer can look up promotions; the
     * match ignores case, and the loop stops at the first hit.
     */
    public void onClickPromotion(View view) {
        boolean bPromotion = false;
        for (String item : _gb.listSPUSer) {
            if (_Global.getUserEmail().equalsIgnoreCase(item)) {
                findPromotion();
                bPromotion = true;
                break;
            }
        }
        if (!bPromotion)
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
    }

    /**
     * Collects promotions for the sale date shown on screen, and opens the selection only if a
     * member or customer promotion was found.
     */
    private void findPromotion() {
        cvPromotion = new ContentValues();
        TextView textDate = findViewById(R.id.textXSactDate);
        String strDate = textDate.getText().toString().trim();
        String sactdate = _Global.toDbDateFormat(strDate, null, null);
        // In view-only mode nothing is looked up, but cvPromotion has already been reset.
        if (_Global.boolPageViewOnly)
            return;

        dbSOTemp sotempDb = new dbSOTemp(this);
        dbPromotion promotionDb = new dbPromotion(this);
        Cursor crSO = sotempDb.getPOSItems();
        if (crSO != null) {
            // Earlier promotion rows are cleared first, so results from a previous lookup cannot
            // mix with this one.
            promotionDb.deleteItemPromotion();
            promotionDb.deleteItemPromotionMember();
            boolean bMember = false;
            boolean bCus = false;

            RelativeLayout rlMember = findViewById(R.id.rlMember);
            // Member promotions are searched only when the member section is on screen, while
            // customer promotions are always searched.
            if (rlMember.getVisibility() == View.VISIBLE) {
                bMember = findMember(sactdate);
            }

            bCus = findCustomer(sactdate);
            if (bMember || bCus) {
                selectPromotion();
            } else {
                Toast.makeText(this, "ไม่มีโปรโมชั่น", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Builds promotion records for every priced line of the current sale, and lets the cashier start
     * promotion selection. findMember and findCustomer follow the same path. They read the lines from
     * dbSOTemp.getPOSItems, look up matching promotion rows by item code and the given id, and write
     * one record per match through dbPromotion. Finally they reset the promotion fields on the first
     * line's _id. Both add each matched sale code to the shared cvPromotion field, so that field must
     * hold a ContentValues before either runs. selectPromotion asks whether to choose automatically,
     * then launches PromotionSelectActivity under PROMOTION_SELECT; the static ctx it uses must be set
     * before a button is pressed.
     */
    /**
     * Rebuilds the member promotion records from the current sale lines. It returns true only when
     * at least one promotion row was written. It returns false when getPOSItems gives null, when
     * there are no lines, when no line has a positive price, or when no line matches any promotion
     * row for pid.
     */
    private boolean findMember(String pid) {
        boolean isFound = false;
        dbSOTemp wd = new dbSOTemp(this);
        dbPromotion dbPromotion = new dbPromotion(this);
        // A null cursor skips all work, including the delete and the final reset, and the method
        // returns false.
        Cursor cTxt = wd.getPOSItems();
        if (cTxt != null) {
            int row = cTxt.getCount();
            if (row > 0) {
                cTxt.moveToFirst();
                // Read while the cursor is still on the first row, because the loop below moves
                // it. This _id is the target of the reset after the loop.
                String hid =  cTxt.getString(cTxt.getColumnIndex("_id"));
                // Old member records are cleared only when the sale has lines. With an empty sale
                // the previous records stay, and only the toast below is shown.
                dbPromotion.deleteItemPromotionMember();
                for (int i = 0; i < row; i++) {
                    String scode = cTxt.getString(cTxt.getColumnIndex("s_so_item_code"));
                    String sbarcode = cTxt.getString(cTxt.getColumnIndex("s_so_item_barcode"));
                    double dqty = cTxt.getDouble(cTxt.getColumnIndex("s_so_item_qty"));
                    double dprice = cTxt.getDouble(cTxt.getColumnIndex("s_so_item_price"));
                    // Lines priced zero or below are skipped entirely: no lookup, no record, no
                    // quantity update.
                    if (dprice > 0) {
                        dbPromotion pb = new dbPromotion(this);
                        // Matches promotion rows against both this line's item code and the pid
                        // passed in. A null result skips the line quietly.
                        Cursor cPromotion = pb.getItemMemberByCode(scode, pid);
                        if (cPromotion != null) {
                            // Created once per sale line and reused for every matching promotion
                            // row. The line fields put here stay the same for each insert. The
                            // promotion columns below are overwritten on every pass, so no value
                            // from an earlier row survives into a later insert.
                            ContentValues cv = new ContentValues();
                            cv.put("s_promotion_item_code", scode);
                            cv.put("s_promotion_item_barcode", sbarcode);
                            cv.put("s_promotion_item_qty", dqty);
                            cv.put("s_promotion_item_price", dprice);
                            cv.put("s_orgcode", _Global.getOrgCode());
                            cv.remove("_id");
                            int num = cPromotion.getCount();
                            cPromotion.moveToFirst();
                            // Every record for this line carries the number of matches. For
                            // example, three matching promotion rows give three inserts, each with
                            // relation_num 3. With zero matches the inner loop does not run and
                            // nothing is written for the line.
                            cv.put("s_promotion_item_relation_num", num);
                            ContentValues cvPromotionItem = new ContentValues();
                            // One pass per matching promotion row. The cursor was positioned on
                            // the first row just above and is advanced inside the loop.
                            for (int b = 0; b < num; b++) {
                                String scodefree = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String snamefree = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String scode1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String sname1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                // The value read from prod_sale_qty is stored back under the same
                                // column name further down. The variable name does not change what
                                // is copied.
                                double dprice1 = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double dqty1 = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double dpriority = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_priority"));
                                String spgid = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String promo_type = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String is_on_top = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                                String s_qty_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String s_qty_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String s_qty_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String s_qty_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String s_qty_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
                                String s_value_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String s_value_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String s_value_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String s_value_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String s_value_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_5"));
                                String s_price_amt_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String s_price_amt_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String s_price_amt_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String s_price_amt_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String s_price_amt_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
                                String s_price_dis_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String s_price_dis_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String s_price_dis_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String s_price_dis_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String s_price_dis_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
                                String s_qty_or_price = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                                // These puts copy the tiered quantity, value, amount and discount
                                // columns (slots 1 to 5) straight from the promotion row as
                                // strings, without converting them.
                                cv.put("s_promotion_item_prod_qty_or_price", s_qty_or_price);
                                cv.put("s_promotion_item_prod_sale_price_amt_1",s_price_amt_1);
                                cv.put("s_promotion_item_prod_sale_price_amt_2",s_price_amt_2);
                                cv.put("s_promotion_item_prod_sale_price_amt_3",s_price_amt_3);
                                cv.put("s_promotion_item_prod_sale_price_amt_4",s_price_amt_4);
                                cv.put("s_promotion_item_prod_sale_price_amt_5",s_price_amt_5);
                                cv.put("s_promotion_item_prod_sale_price_dis_1",s_price_dis_1);
                                cv.put("s_promotion_item_prod_sale_price_dis_2",s_price_dis_2);
                                cv.put("s_promotion_item_prod_sale_price_dis_3",s_price_dis_3);
                                cv.put("s_promotion_item_prod_sale_price_dis_4",s_price_dis_4);
                                cv.put("s_promotion_item_prod_sale_price_dis_5",s_price_dis_5);
                                String shead = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_head_code"));
                                cv.put("s_promotion_item_prod_sale_qty_1", s_qty_1);
                                cv.put("s_promotion_item_prod_sale_qty_2", s_qty_2);
                                cv.put("s_promotion_item_prod_sale_qty_3", s_qty_3);
                                cv.put("s_promotion_item_prod_sale_qty_4", s_qty_4);
                                cv.put("s_promotion_item_prod_sale_qty_5", s_qty_5);
                                cv.put("s_promotion_item_prod_sale_value_1", s_value_1);
                                cv.put("s_promotion_item_prod_sale_value_2", s_value_2);
                                cv.put("s_promotion_item_prod_sale_value_3", s_value_3);
                                cv.put("s_promotion_item_prod_sale_value_4", s_value_4);
                                cv.put("s_promotion_item_prod_sale_value_5", s_value_5);
                                cv.put("s_promotion_item_prod_sale_type", promo_type);
                                cv.put("s_promotion_item_prod_sale_is_on_top", is_on_top);
                                cv.put("s_promotion_item_m_prod_free_code",scodefree);
                                cv.put("s_promotion_item_m_prod_free_name",snamefree);
                                cv.put("s_promotion_item_m_prod_sale_code",scode1);
                                cv.put("s_promotion_item_m_prod_sale_name",sname1);
                                cv.put("s_promotion_item_prod_sale_qty",dprice1);
                                cv.put("s_promotion_item_prod_free_qty",dqty1);
                                cv.put("s_promotion_item_priority", dpriority);
                                cv.put("s_promotion_item_head_gid",spgid);
                                // Balance and max quantity both start at the sale line's quantity.
                                // A line of qty 4 gives 4 for both, whatever the promotion's own
                                // sale or free quantities are.
                                cv.put("s_promotion_item_my_balance",dqty);
                                cv.put("s_promotion_item_prod_max_qty", dqty);
                                cv.put("s_promotion_item_head_code",shead);
                                // Writes one record for this match, keyed by the promotion's sale
                                // code, and also passes the line quantity separately.
                                dbPromotion.AddPromotionMemberItem(scode1,cv, dqty);
                                // Keyed by sale code, so several matches with the same code
                                // collapse into one entry. Every value is the same line quantity
                                // dqty, so nothing is lost when an entry is replaced.
                                cvPromotionItem.put(scode1, dqty);
                                // Advancing here is fine because every column of the current row
                                // has already been read. The two statements after it do not use
                                // the cursor.
                                cPromotion.moveToNext();
                                // Marks this sale code as matched. Callers can test cvPromotion's
                                // keys after the call; its values carry nothing.
                                cvPromotion.put(scode1,"");
                                isFound = true;
                            }
                            // Runs after all inserts for the line. The quantity update happens
                            // once per distinct sale code, not once per promotion row.
                            for (String key : cvPromotionItem.keySet()) {
                                dbPromotion.updatePromotionMemberQty(key, cvPromotionItem.getAsDouble(key));
                            }
                            // Closed per line. Only the lookup cursor is closed here; the
                            // sale-line cursor stays open until the outer loop ends.
                            cPromotion.close();
                        }
                    }
                    // Moves to the next sale line on every pass, including lines skipped for price
                    // or lookup, so the row count and cursor position stay in step.
                    cTxt.moveToNext();
                }
                // Runs once after every line is processed. It zeroes the discount number and
                // blanks the sale and free codes on the row whose _id was read first, whether or
                // not any promotion matched.
                ContentValues cv1 = new ContentValues();
                cv1.put("s_promotion_item_sum_discount_number", 0);
                cv1.put("s_promotion_item_m_prod_sale_code", "");
                cv1.put("s_promotion_item_m_prod_free_code", "");
                wd.updatePromotion(hid, cv1);
            } else {
                // Shown only when the cursor is non-null but holds no rows. Nothing is deleted in
                // that case and the method returns false.
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            // Reached for both the empty and non-empty case, so the sale-line cursor is always
            // closed once it was obtained.
            cTxt.close();
        }
        return isFound;
    }


    /**
     * Mirrors findMember but works on the customer promotion set. It clears with
     * deleteItemPromotion, looks up with getItemCusByCode, writes with AddPromotionItem and
     * adjusts with updatePromotionQty. The member records are left untouched. It returns true only
     * if some customer promotion row matched a priced line.
     */
    private boolean findCustomer(String pid) {
        boolean isFound = false;
        dbSOTemp wd = new dbSOTemp(this);
        dbPromotion dbPromotion = new dbPromotion(this);
        Cursor cTxt = wd.getPOSItems();
        if (cTxt != null) {
            int row = cTxt.getCount();
            if (row > 0) {
                cTxt.moveToFirst();
                // Taken before the loop moves the cursor off the first line. It is the row reset
                // at the end.
                String hid =  cTxt.getString(cTxt.getColumnIndex("_id"));
                // Customer records are wiped before rebuilding, so calling this twice does not
                // duplicate them. An empty sale keeps the old ones.
                dbPromotion.deleteItemPromotion();
                for (int i = 0; i < row; i++) {
                    String scode = cTxt.getString(cTxt.getColumnIndex("s_so_item_code"));
                    String sbarcode = cTxt.getString(cTxt.getColumnIndex("s_so_item_barcode"));
                    double dqty = cTxt.getDouble(cTxt.getColumnIndex("s_so_item_qty"));
                    double dprice = cTxt.getDouble(cTxt.getColumnIndex("s_so_item_price"));
                    // The same price filter as the member path: only lines with a positive price
                    // are matched against promotions.
                    if (dprice > 0) {
                        dbPromotion pb = new dbPromotion(this);
                        // The lookup uses the line's item code plus the id passed to this method.
                        Cursor cPromotion = pb.getItemCusByCode(scode, pid);
                        if (cPromotion != null) {
                            ContentValues cv = new ContentValues();
                            cv.put("s_promotion_item_code", scode);
                            cv.put("s_promotion_item_barcode", sbarcode);
                            cv.put("s_promotion_item_qty", dqty);
                            cv.put("s_promotion_item_price", dprice);
                            cv.put("s_orgcode", _Global.getOrgCode());
                            cv.remove("_id");
                            int num = cPromotion.getCount();
                            cPromotion.moveToFirst();
                            // For example, two matching rows mean two AddPromotionItem calls, each
                            // carrying relation_num 2.
                            cv.put("s_promotion_item_relation_num", num);
                            ContentValues cvPromotionItem = new ContentValues();
                            for (int b = 0; b < num; b++) {
                                String scodefree = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String snamefree = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String scode1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String sname1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double dprice1 = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double dqty1 = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double dpriority = cPromotion.getDouble(cPromotion.getColumnIndex("s_promotion_item_priority"));
                                String spgid = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String promo_type = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String is_on_top = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                                String s_qty_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String s_qty_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String s_qty_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String s_qty_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String s_qty_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_qty_5"));
                                String s_value_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String s_value_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String s_value_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String s_value_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String s_value_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_value_5"));
                                String s_price_amt_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String s_price_amt_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String s_price_amt_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String s_price_amt_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String s_price_amt_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));
                                String s_price_dis_1 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String s_price_dis_2 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String s_price_dis_3 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String s_price_dis_4 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String s_price_dis_5 = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));
                                String s_qty_or_price = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                                cv.put("s_promotion_item_prod_qty_or_price", s_qty_or_price);
                                cv.put("s_promotion_item_prod_sale_price_amt_1",s_price_amt_1);
                                cv.put("s_promotion_item_prod_sale_price_amt_2",s_price_amt_2);
                                cv.put("s_promotion_item_prod_sale_price_amt_3",s_price_amt_3);
                                cv.put("s_promotion_item_prod_sale_price_amt_4",s_price_amt_4);
                                cv.put("s_promotion_item_prod_sale_price_amt_5",s_price_amt_5);
                                cv.put("s_promotion_item_prod_sale_price_dis_1",s_price_dis_1);
                                cv.put("s_promotion_item_prod_sale_price_dis_2",s_price_dis_2);
                                cv.put("s_promotion_item_prod_sale_price_dis_3",s_price_dis_3);
                                cv.put("s_promotion_item_prod_sale_price_dis_4",s_price_dis_4);
                                cv.put("s_promotion_item_prod_sale_price_dis_5",s_price_dis_5);
                                String shead = cPromotion.getString(cPromotion.getColumnIndex("s_promotion_item_head_code"));
                                cv.put("s_promotion_item_prod_sale_qty_1", s_qty_1);
                                cv.put("s_promotion_item_prod_sale_qty_2", s_qty_2);
                                cv.put("s_promotion_item_prod_sale_qty_3", s_qty_3);
                                cv.put("s_promotion_item_prod_sale_qty_4", s_qty_4);
                                cv.put("s_promotion_item_prod_sale_qty_5", s_qty_5);
                                cv.put("s_promotion_item_prod_sale_value_1", s_value_1);
                                cv.put("s_promotion_item_prod_sale_value_2", s_value_2);
                                cv.put("s_promotion_item_prod_sale_value_3", s_value_3);
                                cv.put("s_promotion_item_prod_sale_value_4", s_value_4);
                                cv.put("s_promotion_item_prod_sale_value_5", s_value_5);
                                cv.put("s_promotion_item_prod_sale_type", promo_type);
                                cv.put("s_promotion_item_prod_sale_is_on_top", is_on_top);
                                cv.put("s_promotion_item_m_prod_free_code",scodefree);
                                cv.put("s_promotion_item_m_prod_free_name",snamefree);
                                cv.put("s_promotion_item_m_prod_sale_code",scode1);
                                cv.put("s_promotion_item_m_prod_sale_name",sname1);
                                cv.put("s_promotion_item_prod_sale_qty",dprice1);
                                cv.put("s_promotion_item_prod_free_qty",dqty1);
                                cv.put("s_promotion_item_priority", dpriority);
                                cv.put("s_promotion_item_head_gid",spgid);
                                // Both fields start from the sale line's quantity, as in the
                                // member path.
                                cv.put("s_promotion_item_my_balance",dqty);
                                cv.put("s_promotion_item_prod_max_qty", dqty);
                                cv.put("s_promotion_item_head_code",shead);
                                // One insert per promotion row. It is keyed by that row's sale
                                // code and receives the line quantity as its third argument.
                                dbPromotion.AddPromotionItem(scode1,cv, dqty);
                                cvPromotionItem.put(scode1, dqty);
                                cPromotion.moveToNext();
                                // Adds the code to the same cvPromotion set that findMember fills,
                                // so codes from both paths end up together.
                                cvPromotion.put(scode1,"");
                                isFound = true;
                            }
                            // After the line's inserts, each distinct sale code gets a single
                            // updatePromotionQty with the line quantity.
                            for (String key : cvPromotionItem.keySet()) {
                                dbPromotion.updatePromotionQty(key, cvPromotionItem.getAsDouble(key));
                            }
                            cPromotion.close();
                        }
                    }
                    cTxt.moveToNext();
                }
                // The same reset as the member path: discount number 0 and both codes blank on the
                // first line's _id.
                ContentValues cv1 = new ContentValues();
                cv1.put("s_promotion_item_sum_discount_number", 0);
                cv1.put("s_promotion_item_m_prod_sale_code", "");
                cv1.put("s_promotion_item_m_prod_free_code", "");
                wd.updatePromotion(hid, cv1);
            } else {
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            cTxt.close();
        }
        return isFound;
    }

    /**
     * Shows a two-button warning dialog. Either button clears the temporary promotion header for
     * this activity class and opens PromotionSelectActivity. The button choice only changes the
     * "auto" extra.
     */
    private void selectPromotion(){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the static ctx rather than the dialog, so ctx must point at a live activity
                // when the click arrives.
                Intent intent = new Intent(ctx,PromotionSelectActivity.class);
                // The runtime class name of ctx is the key passed to resetHeadTemp. This clears
                // that screen's temporary header before selection starts.
                String classname = ctx.getClass().getName();
                dbPromotionDoc db = new dbPromotionDoc(ctx) ;
                db.resetHeadTemp(classname);
                // The reset and close run for any button value, before the switch. A value other
                // than the two handled below still resets the header but starts nothing.
                db.close();
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE: {
                        //yes button clicked
                        intent.putExtra("auto","1");
                        // The positive button sends "1" for auto. The result returns to this
                        // activity under request code PROMOTION_SELECT.
                        startActivityForResult(intent,PROMOTION_SELECT);
                        break;

                    }
                    case DialogInterface.BUTTON_NEGATIVE: {
                        //no button clicked
                        intent.putExtra("auto","0");
                        // The negative button sends "0" for manual selection, using the same
                        // request code as the automatic case.
                        startActivityForResult(intent,PROMOTION_SELECT);
                        break;
                    }
                }
            }
        };

        // Inflated with no parent and handed to AlertWarningDialog as its content view.
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        // Passes the key "ALERT_HAS_COMPANY" and the inflated view to the dialog as they stand.
        AlertWarningDialog builder = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",view);
        builder.setsDetail1("เลือกโปรโมชั่นอัตโนมัติหรือไม่");
        builder.setShowImage(false);
        builder.setTextFromDb();
        // Both buttons share one listener, which tells them apart only by the which value it
        // receives.
        builder.setPositiveButton("อัตโนมัติ", dialogClickListener).setNegativeButton("เลือกเอง", dialogClickListener).show();
    }

    /*
     * Recomputes promotion discounts and free-item totals for every line of a temporary sale order,
     * writes the results back, and handles member clearing, the member QR scan and opening the
     * free-item selection screen. calPromotion reads each line from dbSOTemp and looks up product
     * promotions, then member promotions, from dbPromotion. It hands each promotion row to
     * calDiscountOnTop or calDiscountPriceOnTop, stores comma-joined summaries with updatePromotion,
     * and finally calls RefreshAllItems. moveFreeToProDoc copies the order head into the
     * promotion-document temp tables and turns the free-item text shown in txtProFree into temp item
     * rows. Handlers check _Global.boolPageViewOnly, and the class name of the static ctx is the
     * document key passed to PromotionDocumentActivity.
     */

    /**
     * Activity for one sale order whose lines live in dbSOTemp; the methods here recalculate
     * promotions per line and route to the promotion document screen.
     */
    /**
     * Rebuilds promotion results for every order line. For each line priced above zero it runs
     * product promotions, then member promotions; every promotion row adds to the line's discount
     * and per-sale-name totals, and the summaries are then written back by row _id. The screen is
     * refreshed at the end even when the line cursor is null.
     */
    private void calPromotion() {
        dbSOTemp dbPOS         = new dbSOTemp(this);
        dbPromotion dbProMotion = new dbPromotion((this));

        Cursor cursor = dbPOS.getPOSItems();
        if (cursor != null){
            String psItemCode;
            String psItemBarcode;
            double pdQty;
            double pdPrice;
            String psSOItemRunno;
            // The loop is driven by the row count, not by the result of moveToNext, so the cursor
            // must advance exactly once per pass; that happens at the end of the loop body.
            int SumRows = cursor.getCount();
            cursor.moveToFirst();
            ContentValues cvSumFree = new ContentValues();
            //จำสินค้าโปรโมชั่น
            ContentValues cvPro = new ContentValues();
            // cvPro and cvSumFree are created outside this loop, so they carry state from one
            // order line to the next; all other maps below are rebuilt for each line.
            for ( int j = 0; j < SumRows; j++ ){
                psItemCode    = cursor.getString(cursor.getColumnIndex("s_so_item_code"));
                psItemBarcode = cursor.getString(cursor.getColumnIndex("s_so_item_barcode"));
                pdQty         = cursor.getDouble(cursor.getColumnIndex("s_so_item_qty"));
                pdPrice       = cursor.getDouble(cursor.getColumnIndex("s_so_item_price"));
                // The _id value identifies the row that updatePromotion rewrites at the end of
                // this pass.
                psSOItemRunno = cursor.getString(cursor.getColumnIndex("_id"));

                // Per-line accumulators, reset for each order line. pdSumDiscount collects the
                // discount of every product and member promotion row that matches this line.
                double pdSumDiscount = 0;
                double pdSaleQty = 0;
                double pdSelectNum = 0;
                double pdSaleDiscount = 0;
                String psSaleName = "";
                String psSaleType = "";
                String psFreeCode = "";
                String psFreeName = "";
                String psOnTop = "";
                String psHeadCode = "";
                double pdFreeQty = 0;
                double pdX = 0;

                // Per-line maps. cvHeadCode works as a set of promotion head codes: its values are
                // empty strings, so duplicates collapse. cvSaleCode sums the discount per sale
                // name. cvSaleStep keeps, per sale name, the step code of the last row with a
                // positive discount. cvFreeCode sums the free quantity per free item name.
                ContentValues cvHeadCode = new ContentValues();
                ContentValues cvSaleCode = new ContentValues();
                ContentValues cvSaleStep = new ContentValues();
                ContentValues cvFreeCode = new ContentValues();

                // Only priced lines get promotions. A line priced at zero or below skips the
                // update entirely and keeps whatever promotion columns it already had.
                if ( pdPrice > 0) {

                    // Promotions by product
                    Cursor cursorPro = dbProMotion.getProForSelectByProdCode(psItemCode);
                    if (cursorPro != null) {
                        // Rows are walked by count after moveToFirst. An empty result gives zero
                        // passes, and the cursor is still closed afterwards.
                        int iRowsPro = cursorPro.getCount();
                        cursorPro.moveToFirst();
                        for (int ip = 0; ip < iRowsPro; ip++) {
                            psSaleName = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            psFreeCode = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            String psFreeItemName = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            psOnTop = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            psHeadCode = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_head_code"));

                            pdSelectNum = cursorPro.getDouble(cursorPro.getColumnIndex("s_promotion_item_select_num"));
                            pdFreeQty = cursorPro.getDouble(cursorPro.getColumnIndex("s_promotion_item_prod_free_qty"));
                            pdSaleQty = cursorPro.getDouble(cursorPro.getColumnIndex("s_promotion_item_prod_sale_qty"));
                            psSaleType = cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_prod_sale_type"));
                            pdSaleDiscount = cursorPro.getDouble(cursorPro.getColumnIndex("s_promotion_item_use_qty"));
                            // Counts how many whole promotion sets the selected number covers: 7
                            // selected with a sale quantity of 3 gives 2.33, which the cast
                            // truncates to 2. If the sale quantity is 0, the double division
                            // yields Infinity or NaN, which the cast turns into Integer.MAX_VALUE
                            // or 0.
                            int iFreeMulti = (int)(pdSelectNum/pdSaleQty);

                            double pdChkQty;
                            // Compares the order-line index j with the last promotion-row index.
                            // The remaining pdQty is passed to the percent calculations only when
                            // they are equal; otherwise 0 is passed.
                            if (j==iRowsPro-1)
                            {
                                pdChkQty = pdQty;
                            }else{
                                pdChkQty = 0;
                            }
                            // If the column is "qty" (case-insensitive), the row goes to
                            // calDiscountOnTop; any other value goes to calDiscountPriceOnTop. A
                            // null in that column throws a NullPointerException at
                            // equalsIgnoreCase.
                            if ( cursorPro.getString(cursorPro.getColumnIndex("s_promotion_item_prod_qty_or_price")).equalsIgnoreCase("qty") ) {
                                    if ( psSaleType.equalsIgnoreCase("percent") ) {
                                        // The on-top flag is true only for the string "1". Percent
                                        // rows pass pdChkQty, so they see the remaining quantity
                                        // only when the index check above matched.
                                        ContentValues cvDisWC = dbProMotion.calDiscountOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorPro, pdChkQty);

                                        // The returned values must contain
                                        // s_promotion_item_sum_discount, because unboxing a
                                        // missing Double into pdX throws a NullPointerException.
                                        pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                        String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                        if ( pdX > 0 ){
                                            // getAsDouble returns null for a sale name not yet
                                            // seen, so the first row starts from 0. Two rows under
                                            // one sale name with 15 and 5 give a total of 20 here,
                                            // while cvSaleStep keeps only the later row's step
                                            // code.
                                            Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                            dCountStep += pdX;
                                            cvSaleCode.put(psSaleName, dCountStep);
                                            cvSaleStep.put(psSaleName, psStepSaleCode);
                                        }
                                        // The head code is recorded even when this row gave no
                                        // discount, so every matching promotion head is listed on
                                        // the line.
                                        cvHeadCode.put(psHeadCode,"");
                                        pdSumDiscount += pdX;

                                         // Lowers the quantity left for later rows of this line
                                         // and for the member loop. For example, 10 units with a
                                         // select number of 4 leave 6. Nothing stops pdQty from
                                         // going below zero.
                                         pdQty -= pdSelectNum;
                                    }else{
                                        cvSumFree.getAsString(psSaleName);
                                        cvSumFree.put(psSaleName,"");

                                        // Non-percent qty rows pass the remaining pdQty directly
                                        // instead of pdChkQty, so the row-index check does not
                                        // apply to them.
                                        ContentValues cvDisWC = dbProMotion.calDiscountOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorPro, pdQty);

                                        pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                        String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                        if ( pdX > 0 ){
                                            Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                            dCountStep += pdX;
                                            cvSaleCode.put(psSaleName, dCountStep);

                                            cvSaleStep.put(psSaleName, psStepSaleCode);

                                        }
                                        cvHeadCode.put(psHeadCode,"");

                                        pdSumDiscount += pdX;

                                        pdQty -= pdSelectNum;
                                    }

                            }else {

                                if ( psSaleType.equalsIgnoreCase("percent") ) {
                                    // Price-based percent rows follow the same pattern as the qty
                                    // percent case, but use calDiscountPriceOnTop and still pass
                                    // pdChkQty.
                                    ContentValues cvDisWC = dbProMotion.calDiscountPriceOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorPro, pdChkQty);

                                    pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                    String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                    if ( pdX > 0 ){
                                        Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                        dCountStep += pdX;
                                        cvSaleCode.put(psSaleName, dCountStep);
                                        cvSaleStep.put(psSaleName, psStepSaleCode);
                                    }
                                    cvHeadCode.put(psHeadCode,"");
                                    pdSumDiscount += pdX;

                                    pdQty -= pdSelectNum;
                                }else{

                                    cvSumFree.getAsString(psSaleName);
                                    // Price-based non-percent rows pass pdSelectNum as the
                                    // quantity. Unlike the other three cases, they do not reduce
                                    // pdQty.
                                    ContentValues cvDisWC = dbProMotion.calDiscountPriceOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorPro, pdSelectNum);

                                    pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                    String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                    if ( pdX > 0 ){
                                        Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                        dCountStep += pdX;
                                        cvSaleCode.put(psSaleName, dCountStep);
                                        cvSaleStep.put(psSaleName, psStepSaleCode);
                                    }
                                    cvHeadCode.put(psHeadCode,"");
                                    pdSumDiscount += pdX;

                                }

                            }

                            String psData;
                            // cvPro spans all order lines and maps a sale name to the item code
                            // that first claimed it. Free goods are counted only when the sale
                            // name is unclaimed or was claimed by this same item code (compared
                            // case-insensitively). If another line claimed it first, this row adds
                            // no free quantity, though its discount above still counts.
                            psData = cvPro.getAsString(psSaleName);
                            if ( ( psData != null ) && psData.equalsIgnoreCase(psItemCode)) {
                                psData = null;
                            }
                            if ( psData == null ){
                                cvPro.put(psSaleName,psItemCode);
                                //สินค้าแจก
                                if ( psFreeItemName == null ){
                                    psFreeItemName = "";
                                }
                                if ( !psFreeItemName.isEmpty() ) {
                                    Double dFreeCode = cvFreeCode.getAsDouble(psFreeItemName) == null ? (double) 0 : cvFreeCode.getAsDouble(psFreeItemName);
                                    // The free quantity per set is multiplied by the number of
                                    // whole sets before summing. With 2 sets and 1 free unit per
                                    // set, 2 is added to that free item's total.
                                    pdFreeQty = iFreeMulti * pdFreeQty;
                                    dFreeCode += pdFreeQty;
                                    cvFreeCode.put(psFreeItemName, dFreeCode);
                                }
                            }

                            cursorPro.moveToNext();

                        }
                        cursorPro.close();
                    }

                    // Promotions for members
                    Cursor cursorProMember = dbProMotion.getProMemberForSelectByProdCode(psItemCode);
                    if (cursorProMember != null) {

                        int iRowsPro = cursorProMember.getCount();
                        cursorProMember.moveToFirst();
                        for (int ip = 0; ip < iRowsPro; ip++) {
                            psSaleName = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            // The member loop keeps the free name in psFreeName, which is declared
                            // per line, whereas the product loop reads it into a per-row local.
                            psFreeName = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            psFreeCode = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            psOnTop = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            psHeadCode = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_head_code"));

                            pdSelectNum = cursorProMember.getDouble(cursorProMember.getColumnIndex("s_promotion_item_select_num"));
                            pdFreeQty = cursorProMember.getDouble(cursorProMember.getColumnIndex("s_promotion_item_prod_free_qty"));
                            pdSaleQty = cursorProMember.getDouble(cursorProMember.getColumnIndex("s_promotion_item_prod_sale_qty"));


                            pdSaleDiscount = cursorProMember.getDouble(cursorProMember.getColumnIndex("s_promotion_item_use_qty"));
                            int iFreeMulti = (int)(pdSelectNum/pdSaleQty);

                            double pdChkQty;
                            // Same index check as in the product loop: the remaining quantity
                            // reaches the percent calculations only when j equals the last
                            // member-row index.
                            if (j==iRowsPro-1)
                            {
                                pdChkQty = pdQty;
                            }else{
                                pdChkQty = 0;
                            }
                            // The qty/price column is read into a local here, but a null value
                            // still throws at equalsIgnoreCase below.
                            String psSaleUnit = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                            psSaleType = cursorProMember.getString(cursorProMember.getColumnIndex("s_promotion_item_prod_sale_type"));
                            if ( psSaleUnit.equalsIgnoreCase("qty") ) {
                                    if ( psSaleType.equalsIgnoreCase("percent") ) {
                                        // Member rows reuse the same discount calculations and
                                        // accumulation as product rows, so a sale name present in
                                        // both sources sums into one cvSaleCode entry.
                                        ContentValues cvDisWC = dbProMotion.calDiscountOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorProMember, pdChkQty);

                                        pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                        String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                        if ( pdX > 0 ){
                                            Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                            dCountStep += pdX;
                                            cvSaleCode.put(psSaleName, dCountStep);
                                            cvSaleStep.put(psSaleName, psStepSaleCode);
                                        }
                                        cvHeadCode.put(psHeadCode,"");
                                        pdSumDiscount += pdX;

                                         pdQty -= pdSelectNum;
                                    }else{
                                        cvSumFree.getAsString(psSaleName);
                                        cvSumFree.put(psSaleName,"");

                                        ContentValues cvDisWC = dbProMotion.calDiscountOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorProMember, pdQty);

                                        pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                        String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                        if ( pdX > 0 ){
                                            Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                            dCountStep += pdX;
                                            cvSaleCode.put(psSaleName, dCountStep);

                                            cvSaleStep.put(psSaleName, psStepSaleCode);

                                        }
                                        cvHeadCode.put(psHeadCode,"");

                                        pdSumDiscount += pdX;

                                        pdQty -= pdSelectNum;
                                    }

                            }else {

                                cvSumFree.getAsString(psSaleName);
                                if ( psSaleType.equalsIgnoreCase("percent") ) {
                                    ContentValues cvDisWC = dbProMotion.calDiscountPriceOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorProMember, pdChkQty);

                                    pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                    String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                    if ( pdX > 0 ){
                                        Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                        dCountStep += pdX;
                                        cvSaleCode.put(psSaleName, dCountStep);
                                        cvSaleStep.put(psSaleName, psStepSaleCode);
                                    }
                                    cvHeadCode.put(psHeadCode,"");
                                    pdSumDiscount += pdX;

                                    pdQty -= pdSelectNum;
                                }else{

                                    // As in the product loop, price-based non-percent member rows
                                    // pass pdSelectNum and leave pdQty unchanged.
                                    ContentValues cvDisWC = dbProMotion.calDiscountPriceOnTop(psOnTop.equalsIgnoreCase("1")?true:false, cursorProMember, pdSelectNum);

                                    pdX = cvDisWC.getAsDouble("s_promotion_item_sum_discount");
                                    String psStepSaleCode = cvDisWC.getAsString("s_promotion_item_sum_step");
                                    if ( pdX > 0 ){
                                        Double dCountStep = cvSaleCode.getAsDouble(psSaleName) == null ? 0 : cvSaleCode.getAsDouble(psSaleName);
                                        dCountStep += pdX;
                                        cvSaleCode.put(psSaleName, dCountStep);
                                        cvSaleStep.put(psSaleName, psStepSaleCode);
                                    }
                                    cvHeadCode.put(psHeadCode,"");
                                    pdSumDiscount += pdX;

                                }

                            }

                            String psData;
                            // This is the same cvPro map the product loop writes. A sale name
                            // claimed by a product promotion on another line therefore also blocks
                            // member free quantity here.
                            psData = cvPro.getAsString(psSaleName);
                            if ( ( psData != null ) && psData.equalsIgnoreCase(psItemCode)) {
                                psData = null;
                            }
                            if ( psData == null ){
                                cvPro.put(psSaleName,psItemCode);
                                //สินค้าแจก
                                if ( psFreeName == null ){
                                    psFreeName = "";
                                }
                                if ( !psFreeName.isEmpty() ) {
                                    Double dFreeCode = cvFreeCode.getAsDouble(psFreeName) == null ? (double) 0 : cvFreeCode.getAsDouble(psFreeName);
                                    pdFreeQty = iFreeMulti * pdFreeQty;
                                    dFreeCode += pdFreeQty;
                                    cvFreeCode.put(psFreeName, dFreeCode);
                                }
                            }

                            cursorProMember.moveToNext();

                        }
                        cursorProMember.close();
                    }

                    // Flattens the per-sale-name totals into two parallel comma lists. pSaleCode
                    // holds name=amount entries, with the amount formatted by
                    // CsgProviderHelper.Format(2, ...); pSaleStep holds the matching step code at the
                    // same position, or a blank when there is none. Both are built in one pass
                    // over the same keySet, so entry n of each list belongs to the same sale name.
                    String pSaleCode = "";
                    String pSaleStep = "";
                    boolean bFirstRec = true;
                    for (String key : cvSaleCode.keySet()) {
                        String keyV = key +"="+ CsgProviderHelper.Format(2, (cvSaleCode.getAsDouble(key)));
                        String psStep = cvSaleStep.getAsString(key) == null ? "" : cvSaleStep.getAsString(key);
                        if ( bFirstRec ){
                            pSaleCode = keyV;
                            pSaleStep = psStep;
                            bFirstRec = false;
                        }else{
                            pSaleCode += ","+keyV;
                            pSaleStep += ","+psStep;
                        }
                    }

                    // Free totals are joined the same way as name=quantity entries, formatted by
                    // CsgProviderHelper.Format with 3, where sale amounts use 2. An empty map leaves
                    // an empty string.
                    String pFreeCode = "";
                    bFirstRec = true;
                    for (String key : cvFreeCode.keySet()) {
                        String keyV = key +"="+ CsgProviderHelper.Format(3, (cvFreeCode.getAsDouble(key)));
                        if ( bFirstRec ){
                            pFreeCode = keyV;
                            bFirstRec = false;
                        }else{
                            pFreeCode += ","+keyV;
                        }
                    }

                    // Head codes are joined bare, with no values, because cvHeadCode only records
                    // which heads matched.
                    String pHeadCode = "";
                    bFirstRec = true;
                    for (String key : cvHeadCode.keySet()) {
                        if ( bFirstRec ){
                            pHeadCode = key;
                            bFirstRec = false;
                        }else{
                            pHeadCode += ","+key;
                        }
                    }

                    //UPDATE
                    Double dSumDiscount = pdSumDiscount;

                    // All five columns are always written. A line whose promotions no longer apply
                    // therefore gets a 0 discount and empty strings, which replaces its earlier
                    // results.
                    ContentValues cv = new ContentValues();

                    cv.put("s_promotion_item_sum_discount_number",dSumDiscount);
                    cv.put("s_promotion_item_head_code",pHeadCode);
                    cv.put("s_promotion_item_m_prod_sale_code",pSaleCode);
                    cv.put("s_promotion_item_m_prod_free_code",pFreeCode);
                    cv.put("s_promotion_item_sum_step",pSaleStep);

                    // The row is updated by its _id, so each order line receives only its own
                    // totals.
                    dbPOS.updatePromotion(psSOItemRunno, cv);

                }
                // The advance sits outside the price check, so zero-priced lines still move the
                // cursor.
                cursor.moveToNext();
            }
            cursor.close();
        }

        // Called after the cursor is closed, so the screen reflects the rewritten promotion
        // columns.
        RefreshAllItems();
    }

    /**
     * Clears the member on the order head by writing an empty contact id and name through
     * updatePosImage, then redraws the header. In view-only mode it only shows a toast and changes
     * nothing.
     */
    public void onClickClearMember(View view) {
        if ( !_Global.boolPageViewOnly ) {
            dbSOTemp dbPOS = new dbSOTemp(this);
            ContentValues cv = new ContentValues();
            cv.put("s_member_contact_id", "");
            cv.put("s_member_name", "");
            dbPOS.updatePosImage(cv);
            RefreshHeader();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The QR member scan is allowed only when the logged-in email matches an entry of
     * _gb.listSPUSer, compared case-insensitively. The first match starts ScanCustomerBarcode and
     * ends the search; any other user gets a toast saying the feature is not yet enabled.
     */
    public void onClickMemberDetailsQR(View view) {
        if ( !_Global.boolPageViewOnly ) {
            boolean isHavePermission = false;
            for (String sEmail : _gb.listSPUSer) {
                if (_Global.getUserEmail().equalsIgnoreCase(sEmail)) {
                    ScanCustomerBarcode();
                    isHavePermission = true;
                    break;
                }
            }
            if ( !isHavePermission ){
                Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens PromotionDocumentActivity for choosing free items, keyed by the class name of ctx.
     * Editable mode may first ask for confirmation; view-only mode opens it with the head's s_gid
     * instead.
     */
    public void onClickSelectFree(View view) {
        if ( !_Global.boolPageViewOnly ) {
            final String sActivityName = this.ctx.getClass().getName();

            dbPromotionDoc dbFree = new dbPromotionDoc(this);

            // When hasSelectFree is false for this document key, the user must confirm in a yes/no
            // warning dialog before navigation. When it is true, the screen opens at once.
            if ( !dbFree.hasSelectFree(sActivityName) ) {

                DialogInterface.OnClickListener dialogOnclickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent is built for every button press, but it is started only for
                        // the positive button; the negative button just closes the dialog.
                        Intent intent = new Intent(ctx, PromotionDocumentActivity.class);
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                // PromotionDocumentActivity forward and drops the activities above
                                // it, instead of stacking another copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("s_pro_doc_head_from_document", sActivityName);
                                startActivity(intent);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                View v = this.getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

                AlertWarningDialog awp = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
                // The dialog asks whether to pick new free items. The picture is hidden, and
                // setTextFromDb runs before the buttons are attached.
                awp.setsDetail1("ต้องการเลือกของแถมใหม่");
                awp.setShowImage(false);

                awp.setTextFromDb();
                awp.setPositiveButton("ใช่", dialogOnclickListener)
                        .setNegativeButton("ไม่", dialogOnclickListener).show();


            } else {
                Intent iPro = new Intent(getApplicationContext(), PromotionDocumentActivity.class);
                iPro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                iPro.putExtra("s_pro_doc_head_from_document", sActivityName);
                startActivity(iPro);
            }

            // dbFree is closed as soon as the dialog is shown. The listener never uses dbFree, so
            // the later button press does not depend on it.
            dbFree.close();

        }else{
            // In view-only mode the head's s_gid is passed along with the document key. Nothing
            // opens when the head cursor is null or empty.
            final String sActivityName = this.ctx.getClass().getName();
            dbSOTemp dbPOS = new dbSOTemp(this);
            Cursor cursor = dbPOS.getPOSHead();

            if ( cursor != null ) {
                if ( cursor.getCount() > 0 ) {
                    cursor.moveToFirst();

                    String s_comp_gid = cursor.getString(cursor.getColumnIndex("s_gid"));

                    Intent iPro = new Intent(this.ctx, PromotionDocumentActivity.class);
                    iPro.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    iPro.putExtra("s_gid", s_comp_gid);
                    iPro.putExtra("s_pro_doc_head_from_document", sActivityName);
                    startActivity(iPro);
                }
                cursor.close();
            }
        }
    }

    /**
     * Copies the order head and the free-item summary into the promotion-document temp tables
     * under this screen's document key, replacing any temp data already stored for that key.
     */
    private void moveFreeToProDoc() {
        final String sActivityName = this.ctx.getClass().getName();

        dbPromotionDoc dbFree = new dbPromotionDoc(this);

        dbSOTemp dbPOS = new dbSOTemp(this);
        Cursor cursor = dbPOS.getPosHead();
        String s_pro_doc_head_member_barcode;
        String s_pro_doc_head_gperson_code;
        String s_pro_doc_head_gperson_name;
        String s_pro_doc_head_gperson_taxid;
        String s_pro_doc_head_gperson_branch;
        String s_pro_doc_head_gperson_branch_name;
        String s_member_contact_id;
        String s_member_name;

        // Everything here, including the temp reset, happens only when a head row exists. With no
        // head row, the promotion-document temp tables are left as they were.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            s_pro_doc_head_member_barcode = cursor.getString(cursor.getColumnIndex("s_so_head_member_barcode"));
            s_pro_doc_head_gperson_code = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_code"));
            s_pro_doc_head_gperson_name = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_name"));
            s_pro_doc_head_gperson_taxid = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_taxid"));
            s_pro_doc_head_gperson_branch = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_branch"));
            s_pro_doc_head_gperson_branch_name = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_branch_name"));
            s_member_contact_id = cursor.getString(cursor.getColumnIndex("s_member_contact_id"));
            s_member_name = cursor.getString(cursor.getColumnIndex("s_member_name"));

            // The reset runs before the head is written, so the items added below go into an empty
            // temp set for this document key.
            dbFree.resetAllTemp(sActivityName);

            ContentValues cv = new ContentValues();
            cv.put("s_pro_doc_head_member_barcode", s_pro_doc_head_member_barcode);
            cv.put("s_pro_doc_head_gperson_name", s_pro_doc_head_gperson_name);
            cv.put("s_pro_doc_head_gperson_code", s_pro_doc_head_gperson_code);
            cv.put("s_pro_doc_head_gperson_taxid", s_pro_doc_head_gperson_taxid);
            cv.put("s_pro_doc_head_gperson_branch", s_pro_doc_head_gperson_branch);
            cv.put("s_pro_doc_head_gperson_branch_name", s_pro_doc_head_gperson_branch_name);
            cv.put("s_pro_doc_head_from_document", sActivityName);

            cv.put("s_member_contact_id", s_member_contact_id);
            cv.put("s_member_name", s_member_name);

            dbFree.updateHeadTemp(cv, sActivityName);

            TextView txtProFree = findViewById(R.id.txtProFree);
            // txtProFree is read as comma-separated name=quantity pairs, the same shape
            // calPromotion builds for free codes. Pieces without "=" are skipped, and only the
            // first two parts of each split are used.
            String strProFree = txtProFree.getText().toString().trim();
            String[] arrFree = strProFree.split(",");

            for ( String strFree : arrFree ){
                String arrFreeItem[] = strFree.split("=");
                if ( arrFreeItem.length>1 ) {
                    String strFreeName = arrFreeItem[0];
                    String strFreeBalance = arrFreeItem[1];

                    double lForamt = 0;
                    // The quantity is parsed with the device locale's number format; for example,
                    // "2" parses to 2.0. On a ParseException the stack trace is printed and the
                    // balance stays 0, so the items are still added with a zero balance.
                    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number number = formatter.parse(strFreeBalance);
                        lForamt = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dbMProductFree dbItem = new dbMProductFree(this);
                    // Every product row linked to this free-item name becomes a temp item. Each
                    // starts at qty 0 and receives the whole parsed balance, not a share of it.
                    Cursor cursorItem = dbItem.getItemByName(strFreeName);
                    if (cursorItem != null) {

                        int iRows = cursorItem.getCount();
                        if (iRows > 0) {
                            cursorItem.moveToFirst();

                            ContentValues cvItem;
                            for (int j = 0; j < iRows; j++) {

                                cvItem = new ContentValues();

                                // Copies all columns of the current free-product row, so the
                                // fields below can be read by column name.
                                DatabaseUtils.cursorRowToContentValues(cursorItem, cvItem);

                                ContentValues cvX = new ContentValues();

                                cvX.put("s_pro_doc_head_from_document", sActivityName);
                                cvX.put("s_pro_doc_item_free_code", cvItem.getAsString("s_m_product_free_code"));
                                cvX.put("s_pro_doc_item_free_name", strFreeName);
                                cvX.put("s_pro_doc_item_barcode", cvItem.getAsString("s_product_free_item_barcode"));
                                cvX.put("s_pro_doc_item_code", cvItem.getAsString("s_product_free_item_code"));
                                cvX.put("s_pro_doc_item_name", cvItem.getAsString("s_product_free_item_name"));
                                cvX.put("s_pro_doc_item_qty", 0);
                                cvX.put("s_pro_doc_item_price", cvItem.getAsString("s_product_free_item_price"));
                                cvX.put("s_pro_doc_item_balance", lForamt);
                                cvX.put("s_unitm_code", cvItem.getAsString("s_product_free_item_unit"));
                                // Each temp item is stamped with the current organisation code and
                                // user email from _Global.
                                cvX.put("s_orgcode", _Global.getOrgCode());
                                cvX.put("s_cuacc", _Global.getUserEmail());
                                dbFree.AddItemsTemp(cvX);

                                cursorItem.moveToNext();
                            }

                        }
                        cursorItem.close();
                    }

                }
            }
        }
        // The head cursor is closed whether or not it had a row, and dbFree is closed last.
        cursor.close();

        dbFree.close();
    }

    /*
     * Drives a sale-order screen: product lookup by typed text, a warehouse picker, a VAT mode switch,
     * a collapsible search panel, and saving a free-gift promotion document tied to the sale.
     * savePromotionFreeDoc first checks for gift balance still owed. If some remains, it sends the
     * user to PromotionDocumentActivity. Otherwise it builds a running number with getXSactFRMRunning
     * and copies the item and head rows keyed by this activity's class name into a new document.
     * getXSactFRMRunning fills the book, suffix, ref type and today fields that later steps read.
     * onClickSetVat sets dVATRate, boolInclude and boolInVat, and the spinner keeps sApWhCode,
     * sApWhName and iSpWH aligned.
     */

    // Save the promotion free-gift document linked to this sale
    private int savePromotionFreeDoc(String sPromotionFreeDocNumber, String sPromotionFreeDocGroupID){
        // The full class name of ctx is the key for balance, item and head lookups, and it is
        // passed to PromotionDocumentActivity so that screen picks the same rows.
        String sFromDoc = ctx.getClass().getName();
        dbPromotionDoc dbPromotionFreeDoc = new dbPromotionDoc(this);
        Cursor crsPromotionFreeDocItem = null;
        // Result: -1 when gift balance remains or the running number has no '/', 0 when there is
        // no balance cursor or no items, else the last AddItemsInDb result or the InsertPosHead
        // result.
        int iPromotionFreeDocStatus = 0;

        // Check Promotion Document Balance
        crsPromotionFreeDocItem = dbPromotionFreeDoc.getBalanceByActivity(sFromDoc);

        if( crsPromotionFreeDocItem!=null) {
            // Any balance row means gifts are still unchosen, so the sale cannot close its
            // promotion document yet.
            if(crsPromotionFreeDocItem.getCount() > 0){

                // Only the first balance row is shown in the message, even if several items have
                // balance left.
                crsPromotionFreeDocItem.moveToFirst();

                String sPromotionItemName = crsPromotionFreeDocItem.getString(crsPromotionFreeDocItem.getColumnIndex("s_pro_doc_item_name"));
                Double dPromotionItemBalance = crsPromotionFreeDocItem.getDouble(crsPromotionFreeDocItem.getColumnIndex("s_pro_doc_item_balance"));
                String sPromotionItemUnitm = crsPromotionFreeDocItem.getString(crsPromotionFreeDocItem.getColumnIndex("s_unitm_code"));

                // Message is item name, remaining quantity formatted by CsgProviderHelper with 1 as
                // its first argument, and the unit code.
                String msgPromotionItemWidthdraw = sPromotionItemName +" สามารถเลือกของแถมได้อีก "+ CsgProviderHelper.Format(1,dPromotionItemBalance) + " " +sPromotionItemUnitm;
                String msgButtonYes = ctx.getString(android.R.string.yes);

                // Move to Promotion Document
                {
                    View viewDoc = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertDialogDoc = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", viewDoc);
                    alertDialogDoc.setsDetail1(msgPromotionItemWidthdraw);
                    alertDialogDoc.setShowImage(false);
                    alertDialogDoc.setTextFromDb();
                    alertDialogDoc.setPositiveButton(msgButtonYes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(ctx, PromotionDocumentActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("s_pro_doc_head_from_document", sFromDoc);
                            // CLEAR_TOP reuses an existing PromotionDocumentActivity in the task
                            // instead of stacking another, and it receives the activity key to
                            // load this sale's gifts.
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    alertDialogDoc.show();
                }

                // The dialog is non-blocking, so the method returns -1 at once; callers must treat
                // -1 as "not saved yet".
                iPromotionFreeDocStatus = -1;
            }else {

                final TextView mPromotionFreeDocRefType = (TextView) findViewById(R.id.textRefType);
                final TextView mPromotionFreeDocBook = (TextView) findViewById(R.id.textXSactBook);
                final TextView mPromotionFreeDocRunning = (TextView) findViewById(R.id.textXSactRunning);
                final TextView mPromotionDocXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                String sPromotionFreeDocRefType = mPromotionFreeDocRefType.getText().toString().trim();
                String sPromotionFreeDocBook = mPromotionFreeDocBook.getText().toString().trim();
                String sPromotionFreeDocStDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                // The displayed date is converted to database format; its first ten characters
                // later serve as the report date, so the converted string must be at least that
                // long.
                sPromotionFreeDocStDate = _Global.toDbDateFormat(sPromotionFreeDocStDate,null,null);
                // This call also sets strXSactSuffix, which the head uses below, so it must run
                // before the head is built.
                String sPromotionFreeDocRunning = getXSactFRMRunning();

                String[] sAccCodeSelect = sPromotionFreeDocRunning.split("/");
                // The running always has the form ref+book/number-suffix+host, so a normal result
                // splits into two parts; fewer parts stops the save with -1.
                if (sAccCodeSelect.length > 1) {

                    // Clear existing Promotion Document items
                    String sTxnDocNo = (sPromotionFreeDocRunning);
                    // Existing items under this document number are cleared first so a repeated
                    // save does not duplicate lines.
                    dbPromotionFreeDoc.resetItemTables(sTxnDocNo);

                    // Save Promotion Document Item
                    int iRowCount = 0;
                    Cursor cursorTxaSJDitem = dbPromotionFreeDoc.getItemByActivity(sFromDoc);
                    // With zero rows the loop never runs and the status stays 0, so no head is
                    // inserted and 0 is returned.
                    iRowCount = cursorTxaSJDitem.getCount();
                    for (int iRow = 0; iRow < iRowCount; iRow++) {
                        ContentValues itemValue = new ContentValues();

                        // Each pending row is copied whole, then the keys that tie it to this
                        // document are overwritten.
                        DatabaseUtils.cursorRowToContentValues(cursorTxaSJDitem, itemValue);
                        itemValue.put("s_pro_doc_item_head_internal_number", sTxnDocNo);
                        // Sequence numbers restart at 0 in cursor order for each save.
                        itemValue.put("s_pro_doc_item_seq", iRow);
                        itemValue.put("my_pro_doc_new_or_view", "V");
                        // For example, a database date of "2020-01-31 10:15:00" gives "2020-01-31"
                        // here.
                        itemValue.put("pro_doc_item_date_report", sPromotionFreeDocStDate.substring(0, 10));
                        itemValue.put("s_docdate", sPromotionFreeDocStDate);

                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());

                        //Get Current Pro Item
                        String sPromotionItemBarcode =  cursorTxaSJDitem.getString(cursorTxaSJDitem.getColumnIndex("s_pro_doc_item_barcode"));
                        Double d_pro_doc_item_amtNet = cursorTxaSJDitem.getDouble(cursorTxaSJDitem.getColumnIndex("s_pro_doc_item_qty"));

                        Double d_pro_doc_item_cost = cursorTxaSJDitem.getDouble(cursorTxaSJDitem.getColumnIndex("s_pro_doc_item_price"));
                        // Price and quantity are stored as text with 2 and 4 decimals; for
                        // example, price 12.5 becomes "12.50" and quantity 3 becomes "3.0000".
                        itemValue.put("s_pro_doc_item_price", String.format("%.2f", d_pro_doc_item_cost));
                        itemValue.put("s_pro_doc_item_qty", String.format("%.4f", d_pro_doc_item_amtNet));

                        //Save Promotion Document Item
                        int iRet = dbPromotionFreeDoc.AddItemsInDb(sTxnDocNo, itemValue);
                        // A positive result moves to the next row; the first non-positive result
                        // stops the loop and keeps that value, so the head is skipped.
                        if (iRet > 0) {

                            cursorTxaSJDitem.moveToNext();
                            iPromotionFreeDocStatus = iRet;
                        } else {
                            iPromotionFreeDocStatus = iRet;
                            break;
                        }
                    }


                    // Save Promotion Document Head
                    if (iPromotionFreeDocStatus > 0) {
                        cursorTxaSJDitem.close();
                        Cursor cursorTxaSJDHead = dbPromotionFreeDoc.getHeadByActivity(sFromDoc);


                        TextView mTextCusCode = (TextView) findViewById(R.id.textCusCode);
                        String sGpCode = mTextCusCode.getText().toString().trim();

                        TextView mTextCusName = (TextView) findViewById(R.id.textCusName);
                        String sGpName = mTextCusName.getText().toString().trim();

                        TextView mTextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        String sGpTaxID = mTextCusTaxID.getText().toString().trim();

                        TextView mTextCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        String sGpBranch = mTextCusBranch.getText().toString().trim();

                        TextView mTextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        String sGpBranchName = mTextCusBranchName.getText().toString().trim();

                        ContentValues headValue = new ContentValues();

                        // Head fields start as a copy of the pending head row for this activity,
                        // then the values below override them.
                        DatabaseUtils.cursorRowToContentValues(cursorTxaSJDHead, headValue);

                        String pZrefNum = headValue.getAsString("s_ref_number");
                        // A ref number already on the pending head is kept; a blank or missing one
                        // falls back to the new document number.
                        if (pZrefNum == null || pZrefNum.isEmpty()) {
                            headValue.put("s_ref_number", sTxnDocNo);
                        }
                        String ref_type = "PRM";

                        headValue.put("s_ref_type", ref_type);
                        headValue.put("s_pro_doc_head_gperson_code", sGpCode);
                        headValue.put("s_pro_doc_head_gperson_name", sGpName);
                        headValue.put("s_pro_doc_head_gperson_taxid", sGpTaxID);
                        headValue.put("s_pro_doc_head_gperson_branch", sGpBranch);
                        headValue.put("s_pro_doc_head_gperson_branch_name", sGpBranchName);

                        // These link the free-gift document back to the invoice number and group
                        // id passed in by the caller.
                        headValue.put("s_pro_doc_head_inv_doc_no", sPromotionFreeDocNumber);
                        headValue.put("s_pro_doc_head_inv_doc_gid", sPromotionFreeDocGroupID);
                        headValue.put("s_pro_doc_head_from_type", "SRM");
                        String sNumberTxa = sAccCodeSelect[1];
                        // Keeps only the numeric part between '/' and '-': for example
                        // "PRMAB/100001-X1" splits into "PRMAB" and "100001-X1", giving "100001".
                        sNumberTxa = sNumberTxa.substring(0, sNumberTxa.indexOf("-"));
                        headValue.put("xsact_suffix", strXSactSuffix);
                        // The book is stored with a leading '@' added to the book text shown on
                        // screen.
                        headValue.put("s_book", "@" + sPromotionFreeDocBook);

                        headValue.put("s_pro_doc_head_running", sNumberTxa);
                        headValue.put("pro_doc_head_get_running", sNumberTxa);
                        headValue.put("my_pro_doc_new_or_view", "V");
                        headValue.put("s_addchgdelcancel", "");
                        headValue.put("s_pro_doc_head_inumber", sTxnDocNo);
                        headValue.put("s_code_inumber", sTxnDocNo);
                        headValue.put("s_orgcode", _Global.getOrgCode());
                        headValue.put("s_company", _Global.getCompanyCode());
                        headValue.put("s_cuacc", _Global.getUserEmail());
                        headValue.put("s_activity_name", getClass().getSimpleName());
                        headValue.put("s_docdate", sPromotionFreeDocStDate);

                        // _id is dropped so the insert creates a new row instead of colliding with
                        // the copied row's key, and a fresh gid is generated.
                        headValue.remove("_id");
                        headValue.put("s_gid", dbPromotionFreeDoc.genTableGID(null));

                        //Save Promotion Free Document Head
                        iPromotionFreeDocStatus = (int) dbPromotionFreeDoc.InsertPosHead(sTxnDocNo, headValue);

                        cursorTxaSJDHead.close();
                    }
                } else {
                    return -1;
                }
            }
            crsPromotionFreeDocItem.close();
        }
        return iPromotionFreeDocStatus;
    }

    // Build the next promotion document running number
    private String getXSactFRMRunning() {
        dbCookie dbCookie = new dbCookie(this);

        // Side effect: resets the shared CsgProviderHelper digits and smart format before any
        // amounts are formatted.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType =  "PRM";

        strXSactBook = dbCookie.getXSactBook(strMobilePosRefType);


        dbPromotionDoc dbInvDoc = new dbPromotionDoc(this);

        String strXscBook = strXSactBook;

        String strHostId = _Global.getHardwareNumber();

        // A hardware number of "--" is replaced by "1", so the host part of the running is never
        // that placeholder.
        if (strHostId.equalsIgnoreCase("--")) {
            strHostId = "1";
        }


        int iNewNum;
        int iCurNum;
        // The lookup key is ref type + book + "/1", which is the same pattern used for each entry
        // in the request list below.
        String sMaxRunning = strMobilePosRefType + strXSactBook + "/1";
        iCurNum = dbInvDoc.getXsactRunning(sMaxRunning, strXSactBook, strXSactSuffix);
        SharedPreferences myPref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        // -1 means no stored promotion running yet; that case asks for the runnings by requestData
        // instead of adjusting the database value.
        int iDocRuning = myPref.getInt("ProRuning", -1);
        if (iDocRuning == -1) {
            final String[] sActArr;
            String listdoc = "";

            String sRef = "";

            sActArr = _gb.sRefTypes;

            // Builds a comma-separated key list; for example, ref types {"A","B"} with book "X"
            // give "AX/1,BX/1".
            for (int i = 0; i < sActArr.length; i++) {
                if (i == 0) {
                    sRef = sActArr[i] + strXscBook + "/1";
                    listdoc = sRef;
                } else {
                    sRef = sActArr[i] + strXscBook + "/1";
                    listdoc = listdoc + "," + sRef;
                }
            }
            requestData(listdoc, strXSactSuffix);

        } else {
            // When UseProRuning is false, the number becomes the larger of the database value and
            // the stored value plus one. For example, database 100005 with stored 100009 gives
            // 100010, while database 100020 stays 100020. When it is true, the database value is
            // used as is.
            boolean boolIsUseRunning = myPref.getBoolean("UseProRuning", false);
            if (boolIsUseRunning == false) {
                iNewNum = iDocRuning + 1;
                if (iCurNum <= iNewNum) {
                    iCurNum = iNewNum;
                }
            }
        }

        // Values from 0 to 99999 are lifted to 100001, so the numbering starts above 100000; a
        // negative value or 100000 and up passes unchanged.
        if (iCurNum >= 0 && iCurNum < 100000) {
            iCurNum = 100000 + 1;
        }

        // For example, ref "PRM", book "AB", running 100001, suffix "X" and host "1" give "PRMAB/"
        // + the dfRunning form of 100001 + "-X1".
        return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(iCurNum) + "-" + strXSactSuffix + strHostId;
    }




    /**
     * Opens BankMetroPOS with an empty Select extra and waits for a result under request code SELECT_ACCOUNT.
     */
    public void onClickAccList(View v) {
        final Intent intent = new Intent(this, BankMetroPOS.class);
        intent.putExtra("Select", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SELECT_ACCOUNT);
    }

    /**
     * Only shows a toast when the page is editable; nothing is changed.
     */
    public  void  onClickNumber(View view){
        if( !_Global.boolPageViewOnly ){
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    // Select Inline VAT
    public void onClickSetVat(View view) {
        // In view-only mode the VAT choice is ignored entirely, with no option write and no
        // refresh.
        if( !_Global.boolPageViewOnly ) {
            dbOptionCookie dbOption = new dbOptionCookie(this);

            int iViewId = view.getId();
            // rdVatIN stores VAT as included, rdVatOut stores VAT added on top, and rdOutVat turns
            // VAT off. rdOutVat does not touch so_vat_is_out, so its earlier value stays stored.
            if (iViewId == R.id.rdVatIN) {
                dbOption.setString("so_vat_is_out", "0");
                dbOption.setString("so_in_vat", "1");
                boolInclude = true;
                boolInVat = true;
            } else if (iViewId == R.id.rdVatOut) {
                dbOption.setString("so_vat_is_out", "1");
                dbOption.setString("so_in_vat", "1");
                boolInclude = false;
                boolInVat = true;
            } else if (iViewId == R.id.rdOutVat) {
                dbOption.setString("so_in_vat", "0");
                boolInclude = false;
                boolInVat = false;
            }

            // boolInVat keeps its previous value if the clicked view matches none of the three
            // ids, so that case repeats the last mode.
            if (boolInVat == false) {
                dVATRate = 0;
                TableRow mTxtVAT = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                mTxtVAT.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            } else {
                ContentValues com2 = new dbCompany(this).getVatByCompany2();
                final TextView textVatRate = (TextView) findViewById(R.id.textVATRate);
                // The rate comes from the company record, and the label rounds it to whole
                // percent; for example, 7 shows "VAT 7%".
                dVATRate = com2.getAsDouble("s_company_vat_rate");
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                TableRow mTxtVAT = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                mTxtVAT.setVisibility(View.VISIBLE);
                rwVatRate.setVisibility(View.VISIBLE);
            }

            // Called after the flags and rate change so the items are refreshed against the new
            // VAT settings.
            RefreshAllItems();
            dbOption.close();
        }
    }

    // Toggle button for product search
    private void getProdSearch() {
        final ImageView imageProductMetro = (ImageView) findViewById(R.id.MetroProduct);

        //Show or Hide for Product Metro
        SharedPreferences sharedProductViewer = this.getSharedPreferences("ShowProdSearch", Context.MODE_PRIVATE);
        final RelativeLayout rlProdSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);

        boolean boolIsSearch = sharedProductViewer.getBoolean("isSearch",true);
        if( boolIsSearch == true )
        {
            imageProductMetro.setImageResource(R.drawable.reduce);
            rlProdSearch.setVisibility(View.VISIBLE);
        }else{
            imageProductMetro.setImageResource(R.drawable.expand);
            rlProdSearch.setVisibility(View.GONE);
        }
    }

    public void onClickShowSearch(View view) {
        final ImageView imageProductMetro = (ImageView) findViewById(R.id.MetroProduct);

        //Show or Hide for Product Metro
        final RelativeLayout rlProdSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        SharedPreferences sharedProductViewer = this.getSharedPreferences("ShowProdSearch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedProductViewer.edit();

        // The current visibility decides the new state, which is saved with commit so it is
        // written before the method returns and is read back by getProdSearch.
        if( rlProdSearch.getVisibility() == View.VISIBLE )
        {
            rlProdSearch.setVisibility(View.GONE);
            imageProductMetro.setImageResource(R.drawable.expand);
            editor.putBoolean("isSearch",false);
        }else{
            rlProdSearch.setVisibility(View.VISIBLE);
            imageProductMetro.setImageResource(R.drawable.reduce);
            editor.putBoolean("isSearch",true);
        }
        editor.commit();
    }

    // Search Product when key in
    public void onClickProdSearch(View v) {
        double dPrice = 0;
        String strBCode = "", strCode = "";
        String strName = "";
        String strUnitM = "";
        String strDesc = "";
        String strSProdType = "";


        final EditText textSearch = (EditText) findViewById(R.id.edtProdSearch);
        String strSearchx = textSearch.getText().toString().trim();

        if( _Global.boolPageViewOnly ){
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }

        // Blank input does nothing, and the keyboard stays up.
        if( strSearchx.isEmpty() ){
            return;
        }
        //to hide keyboard
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);


        dbProduct dbProd = new dbProduct(ctx);
        Cursor c2 = dbProd.getProductItem(strSearchx, 0, "0", "10");

        if (c2 != null) {

            int iCount = c2.getCount();
            // A single hit is added with quantity 1 only if s_prod_for_sale is "1"; otherwise the
            // user is told it is not a sale product.
            if (iCount == 1) {
                c2.moveToFirst();
                //check sale
                String s_prod_for_sale = c2.getString(c2.getColumnIndex("s_prod_for_sale"));

                if( s_prod_for_sale.equalsIgnoreCase("1") ) {
                    strBCode = c2.getString(c2.getColumnIndex("s_gprod_barcode"));
                    dPrice = c2.getDouble(c2.getColumnIndex("s_gprod_price"));
                    strCode = c2.getString(c2.getColumnIndex("s_gprod_code"));
                    strName = c2.getString(c2.getColumnIndex("s_gprod_name"));
                    strUnitM = c2.getString(c2.getColumnIndex("s_gprod_unitm"));
                    strDesc = c2.getString(c2.getColumnIndex("s_more_desc1"));
                    strSProdType = c2.getString(c2.getColumnIndex("s_gprod_type"));

                    //Add Product
                    addItems(strBCode, strName, 1, dPrice, strCode, strSProdType);

                    // The search box is cleared only after a product is added, so a rejected
                    // search keeps its text.
                    textSearch.setText("");
                }else{
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else if (iCount > 1) {

                String sPManualSearchTxt = strSearchx;
                c2.moveToFirst();
                //scan by Barcode
                boolean boolBarcode = false;
                // The first pass adds the first for-sale row whose barcode equals the text,
                // ignoring case. For example, "885123" matching one row's barcode adds that row
                // and skips the code pass.
                for (int i = 0; i < iCount; i++) {
                    //check sale
                    String s_prod_for_sale = c2.getString(c2.getColumnIndex("s_prod_for_sale"));

                    if( s_prod_for_sale.equalsIgnoreCase("1") ) {

                        String sPrBar = c2.getString(c2.getColumnIndex("s_gprod_barcode"));
                        // A null barcode becomes empty so equalsIgnoreCase can be called on it;
                        // the code pass does the same.
                        if (sPrBar == null) {
                            sPrBar = "";
                        }
                        if (sPrBar.equalsIgnoreCase(sPManualSearchTxt)) {
                            strBCode = sPrBar;
                            dPrice = c2.getDouble(c2.getColumnIndex("s_gprod_price"));
                            strCode = c2.getString(c2.getColumnIndex("s_gprod_code"));
                            strName = c2.getString(c2.getColumnIndex("s_gprod_name"));
                            strUnitM = c2.getString(c2.getColumnIndex("s_gprod_unitm"));
                            strDesc = c2.getString(c2.getColumnIndex("s_more_desc1"));
                            strSProdType = c2.getString(c2.getColumnIndex("s_gprod_type"));

                            //Add Product
                            addItems(strBCode, strName, 1, dPrice, strCode, strSProdType);

                            textSearch.setText("");


                            boolBarcode = true;

                            break;
                        }
                    }


                    c2.moveToNext();
                }

                //scan Code
                if( boolBarcode == false ) {
                    c2.moveToFirst();
                    for (int i = 0; i < iCount; i++) {
                        //check sale
                        String s_prod_for_sale = c2.getString(c2.getColumnIndex("s_prod_for_sale"));

                        if( s_prod_for_sale.equalsIgnoreCase("1") ) {
                            String sPrCode = c2.getString(c2.getColumnIndex("s_gprod_code"));
                            if (sPrCode == null) {
                                sPrCode = "";
                            }
                            if (sPrCode.equalsIgnoreCase(sPManualSearchTxt)) {
                                strBCode = c2.getString(c2.getColumnIndex("s_gprod_barcode"));
                                dPrice = c2.getDouble(c2.getColumnIndex("s_gprod_price"));
                                strCode = c2.getString(c2.getColumnIndex("s_gprod_code"));
                                strName = c2.getString(c2.getColumnIndex("s_gprod_name"));
                                strUnitM = c2.getString(c2.getColumnIndex("s_gprod_unitm"));
                                strDesc = c2.getString(c2.getColumnIndex("s_more_desc1"));
                                strSProdType = c2.getString(c2.getColumnIndex("s_gprod_type"));

                                //Add Product
                                addItems(strBCode, strName, 1, dPrice, strCode, strSProdType);

                                textSearch.setText("");


                                boolBarcode = true;

                                break;
                            }
                        }

                        c2.moveToNext();
                    }
                }

                //No exact match: open the product list
                if( boolBarcode == false ) {
                    Intent intent = new Intent(this, ProductMetro.class);
                    if ( new dbOndemand(this).isOpenPOSPrice() ) {
                        intent = new Intent(this, ProductMetroAddActivity.class);
                    }
                    intent.putExtra("SelectProduct", "ProductMetro");
                    intent.putExtra("ListProduct", "ProductList");
                    intent.putExtra("HashTag", sPManualSearchTxt);
                    intent.putExtra("FirstProduct", "Product");

                    // The result comes back under request code METROSTYLE, and the page flags are set right
                    // after launching.
                    startActivityForResult(intent, METROSTYLE);
                    _Global.boolPageProduct = false;
                    CrystalPosConstants.intPageProduct = 7;
                }
            }else {
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
            }
            c2.close();
        }
    }

    // Spinner Warehouse and Auto complete begin
    private void setSpinnerWHAndAutoComplete(String StrWH) {
        final Spinner sIdWH = (Spinner) findViewById(R.id.spWh);

        final TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate);
        // The callers have already shown the stored delivery date; only an empty field takes today.
        if (txtDeliveryDate.getText().toString().isEmpty())
            txtDeliveryDate.setText(strToday);

        int iWHCount = 0;
        // In view-only mode the list holds just the given name with an empty code, so only that
        // name can be shown.
        if (_Global.boolPageViewOnly) {

            sApWhCode = new String[1];
            sApWhName = new String[1];

            sApWhCode[0] = "";
            sApWhName[0] = StrWH;



        } else {

            // This single-entry placeholder stays the whole list when the cursor is null or empty.
            sApWhCode = new String[1];
            sApWhName = new String[1];

            sApWhCode[0] = "";
            sApWhName[0] = "-------ไม่ระบุ--------";


            dbWarehouse dbWh = new dbWarehouse(this);
            Cursor curWH = dbWh.getAllData();

            String sCode = "";
            String sName = "";
            if (curWH != null) {

                iWHCount = curWH.getCount();
                if (iWHCount > 0) {
                    // One extra slot keeps the placeholder at index 0, so warehouse i goes to
                    // index i+1; for example, 3 warehouses give arrays of length 4.
                    sApWhCode = new String[iWHCount + 1];
                    sApWhName = new String[iWHCount + 1];

                    sApWhCode[0] = "";
                    sApWhName[0] = "-------ไม่ระบุ--------";

                    curWH.moveToFirst();
                    for (int i = 0; i < iWHCount; i++) {
                        sCode = curWH.getString(curWH.getColumnIndex("s_warehouse_branch_code"));
                        sName = curWH.getString(curWH.getColumnIndex("s_warehouse_branch_name"));

                        sApWhCode[i + 1] = sCode;
                        sApWhName[i + 1] = sName;
                        curWH.moveToNext();
                    }
                }
                curWH.close();
            }

        }

        ArrayAdapter<String> spinnerWHAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sApWhName);
        sIdWH.setAdapter(spinnerWHAdapter);
        // A new adapter starts at position 0, so iSpWH begins at the placeholder unless a name
        // matches below.
        iSpWH =  sIdWH.getSelectedItemPosition(); // default always at position 0

        if (StrWH != null) {
            if (!StrWH.isEmpty()) {
                for (int i = 0; i < sApWhName.length; i++) {
                    // The first name match wins; a name that appears more than once always selects
                    // the earlier index.
                    if (sApWhName[i].equalsIgnoreCase(StrWH) ) {
                        sIdWH.setSelection(i);
                        iSpWH = i;
                        break;
                    }
                }
            }
        }

        sIdWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                int iID = iSpWH;
                // iSpWH follows every user selection, including the placeholder at 0, which maps
                // to the empty code in sApWhCode.
                iSpWH = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /*
     * Screen logic for a sale order. It fills the receiver fields from the stored customer record,
     * opens the delivery-method picker, and confirms a warehouse transfer of the order header. It also
     * rebuilds the activity on every orientation change and supplies an input filter for decimal text.
     * Partner data comes from dbPartner, and the order header from dbSOTemp. A confirmed transfer is
     * written to both dbSO and dbSOTemp.
     */
    /**
     * Copies name, phone, email and a one-line address from the customer whose code is shown in
     * textCusCode into the four receiver fields. If the cursor is null or has no row, all four
     * fields are set to empty strings.
     */
    public void onClickCopyContact(View v){
        String fullAddress = "";
        String name = "";
        String tel = "";
        String email = "";
        String addressNo = "";
        String floor = "";
        String room = "";
        String building = "";
        String moo = "";
        String soi = "";
        String street = "";
        String subDistrict = "";
        String district = "";
        String province = "";
        String zipcode  = "";
        dbPartner db = new dbPartner(this);
        TextView txtCusCode = (TextView)findViewById(R.id.textCusCode);
        Cursor c = db.getCustomer(txtCusCode.getText().toString().trim(),0);
        if (c != null){
            c.moveToFirst();
            int row = c.getCount();
            if(row > 0) {
                name = c.getString(c.getColumnIndex("s_partner_name"));
                email  = c.getString(c.getColumnIndex("s_partner_email"));
                tel  = c.getString(c.getColumnIndex("s_partner_phone"));
                c.getString(c.getColumnIndex("s_partner_fax"));
                c.getString(c.getColumnIndex("s_partner_branch"));

                addressNo  = c.getString(c.getColumnIndex("s_partner_address_number"));
                floor  = c.getString(c.getColumnIndex("s_partner_floor"));
                room  = c.getString(c.getColumnIndex("s_partner_room"));
                building  = c.getString(c.getColumnIndex("s_partner_building"));
                moo  = c.getString(c.getColumnIndex("s_partner_village_no"));
                soi  = c.getString(c.getColumnIndex("s_partner_lane"));
                street  = c.getString(c.getColumnIndex("s_partner_road"));
                subDistrict  = c.getString(c.getColumnIndex("s_partner_sub_district"));
                district  = c.getString(c.getColumnIndex("s_partner_district"));
                province  = c.getString(c.getColumnIndex("s_partner_province"));
                zipcode  = c.getString(c.getColumnIndex("s_partner_zip_code"));

                // Null columns become empty strings so that the isEmpty checks below can be called
                // on every part.
                if(addressNo == null) addressNo = "";
                if(floor == null) floor = "";
                if(room == null) room = "";
                if(building == null) building = "";
                if(moo == null) moo = "";
                if(soi == null) soi = "";
                if(street == null) street = "";
                if(subDistrict == null) subDistrict = "";
                if(district == null) district = "";
                if(province == null) province = "";
                if(zipcode == null) zipcode = "";

                // Parts are appended in a fixed order, and each non-empty part gets its label. For
                // example, house number "12", road "Main" and zip "10110", with everything else
                // empty, give "เลขที่ 12 ถนน Main 10110". When the house number is empty, the text
                // starts with a space.
                if(!addressNo.isEmpty()){
                    fullAddress = "เลขที่ " + addressNo;
                }
                if(!floor.isEmpty()){
                    fullAddress += " ชั้น " + floor;
                }
                if(!room.isEmpty()){
                    fullAddress += " ห้อง " + room;
                }
                if(!building.isEmpty()){
                    fullAddress += " อาคาร " + building;
                }
                if(!moo.isEmpty()){
                    fullAddress += " หมู่ที่ " + moo;
                }
                if(!soi.isEmpty()){
                    fullAddress += " ซอย " + soi;
                }
                if(!street.isEmpty()){
                    fullAddress += " ถนน " + street;
                }
                if(!subDistrict.isEmpty()){
                    fullAddress += " ตำบล/แขวง " + subDistrict;
                }
                if(!district.isEmpty()){
                    fullAddress += " อำเภอ/เขต " + district;
                }
                if(!province.isEmpty()){
                    fullAddress += " จังหวัด " + province;
                }
                if(!zipcode.isEmpty()){
                    fullAddress += " " + zipcode;
                }
            }
            // The cursor and the helper are closed before the views are filled, so nothing stays
            // open on any path.
            c.close();

        }
        db.close();
        EditText edtReceivedName = (EditText)findViewById(R.id.edtReceivedName);
        EditText edtReceivedEmail = (EditText)findViewById(R.id.edtReceivedEmail);
        EditText edtReceivedTel = (EditText)findViewById(R.id.edtReceivedTel);
        EditText edtReceivedAddress = (EditText)findViewById(R.id.edtReceivedAddress);
        edtReceivedName.setText(name);
        edtReceivedTel.setText(tel);
        edtReceivedEmail.setText(email);
        edtReceivedAddress.setText(fullAddress);
    }


    /**
     * Shows a toast for the new orientation, then rebuilds the activity whether it is landscape or
     * portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "ORIENTATION LANDSCAPE", Toast.LENGTH_SHORT).show();

            // recreate() exists only from Honeycomb on. Older platforms restart the activity by
            // finishing it and launching its own intent again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                recreate();
            else
            {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

        } else {
            Toast.makeText(this, "ORIENTATION PORTRAIT", Toast.LENGTH_SHORT).show();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                recreate();
            else
            {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    }

    private void setCamera(){
    }


    /**
     * Opens How2DeliveryListActivity for a result. The "select" extra is empty, and CLEAR_TOP
     * drops any activities above an existing instance of that screen.
     */
    public void onClickDelivery(View v){
        Intent i = new Intent(SaleOrderActivity.this, How2DeliveryListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("select","");
        startActivityForResult(i, SELECT_DELIVERY);
    }


    /**
     * Acts only in view-only mode and only when the "transferred" radio button is the view that
     * was clicked.
     */
    public void onClickTransfer(View v){
        if(_Global.boolPageViewOnly){
            if (v.getId() == R.id.rdTransfered){
                String status = "";
                String sGID = "";
                dbSOTemp db = new dbSOTemp(this);
                Cursor c = db.getPOSHead();
                if (c != null){
                    int row = c.getCount();
                    c.moveToFirst();
                    if(row > 0) {
                        status = c.getString(c.getColumnIndex("s_so_head_warehouse_branch_status"));
                        // A missing status counts as "Wait". The status stays "" when the cursor
                        // is null or empty, and then no dialog appears.
                        if(status == null) status = "Wait";
                        sGID =  c.getString(c.getColumnIndex("s_gid"));
                    }
                    c.close();
                }
                db.close();
                // The confirmation is offered only while the status is "Wait", compared without
                // regard to case. Orders that are already transferred are left alone.
                if(status.equalsIgnoreCase("Wait")) {
                    alertConfirmTransfer(sGID);
                }
            }
        }
    }

    /**
     * Asks the user to confirm the transfer of the order with this s_gid. Yes records the
     * transfer, and No puts the radio buttons back.
     */
    private void alertConfirmTransfer(final String sGID){
        final RadioButton rdTransfered = (RadioButton)findViewById(R.id.rdTransfered);
        final RadioButton rdWaitTransfer = (RadioButton)findViewById(R.id.rdWaitTransfer);

        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog
                (SaleOrderActivity.this, "ALERT_DOC_START_DATE", dialogView);
        dialog.setsDetail1("ยืนยันการโอนสินค้า");
        dialog.setsHeader("โอนสินค้า");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Both stores are updated. UpdateTransfer marks the saved order, and the temp
                // header's branch status is set to "Transfer", so a later click no longer sees
                // "Wait".
                dbSO dbHead = new dbSO(ctx);
                dbHead.UpdateTransfer(sGID);
                dbHead.close();

                dbSOTemp dbTemp = new dbSOTemp(ctx);
                ContentValues values = new ContentValues();
                values.put("s_so_head_warehouse_branch_status","Transfer");
                dbTemp.getUpdateTempByGID(sGID,values);
                dbTemp.close();

                dialogInterface.cancel();
            }
        });

        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Declining undoes the click, so the radio group shows "waiting for transfer"
                // again.
                rdTransfered.setChecked(false);
                rdWaitTransfer.setChecked(true);
                dialogInterface.cancel();
            }
        });

        dialog.show();
    }

    public void ClickCustomerDetail(View v){
    }

    /*
     * Holds the sale-order screen's dialog fragments; CustomerDetailDialog carries the working logic.
     * The customer dialog fills its fields from the launch Bundle, then resolves a tax ID either from
     * the local dbPartner table when the field loses focus or, if no row matches, by a remote lookup
     * through the companion account app's content provider. That lookup has two steps: one call
     * submits a request keyed by a quest number, then a main-thread Runnable polls a result call once
     * a second until data, a not-found code or the timeout arrives. Confirming writes the contact into
     * the temporary sale-order head through dbSOTemp and hands a Bundle to the activity through the
     * static mHandlerCustomer.
     */

    /**
     * Activity hosting the order dialogs; its static fields are the only link the nested static dialog
     * classes have back to it.
     */

    /**
     * Dialog that fills product fields from a remote barcode lookup; its status views (progress
     * bar, refresh icon, countdown, error text) are updated by RequestGProduct as the request
     * moves through its states.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtCode;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtUnit;
        EditText edtQty;
        TextView txtErrorMsg;
        TextView txtCountDown;
        LinearLayout llUserStock;
        LinearLayout llOrgStock;
        LinearLayout llShopStock;
        LinearLayout llRequestGProduct;
        ImageView imgOrgStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;
        ProgressBar gProdProgressBar;
        /**
         * Barcode used by the product lookup and by the RequestGProduct search. It is re-read from
         * the barcode field each time a search starts, so edits made after opening are used.
         */
        String strBarcodeForSearch;
        /**
         * Unit text, seeded from the "unit" argument and overwritten with the unit field's text
         * when Yes is pressed.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * Per-instance open flag, kept separate from the dialog flag of the same name in
         * CustomerDetailDialog.
         */
        boolean boolDialogOpen = false;
        /**
         * Request id created per lookup and sent again with each result poll, so the provider can
         * return the answer for this particular request.
         */
        String strQuestForGProduct = null;
        /**
         * Re-entrancy guard: true from the moment a lookup starts until one of the terminal result
         * branches or the exception handler clears it.
         */
        boolean reqLitecall = false;

        /**
         * The style and theme are written to fields assigned here with no instance, so they are
         * static and shared by every dialog built from myDialogFragment; the caller's Bundle
         * becomes the arguments as is.
         */
        static ItemDetailsDialog newInstance(int numMethod, int numTheme, Bundle settingsBundle) {
            ItemDetailsDialog fragment = new ItemDetailsDialog();
            iStyle = numMethod;
            iTheme = numTheme;
            Bundle args = settingsBundle;
            fragment.setArguments(args);
            return fragment;
        }

        /*
         * Shows a modal dialog for adding or editing one sale-order line. It fills the dialog from
         * argument strings, shows stock figures and any promotion stored in the temporary sale-order
         * table, and checks the product against the local product table. When nothing matches, it starts
         * RequestGProduct half a second later. Translated labels are loaded from dbTranslate before the
         * views are bound. On confirm it validates the fields in a fixed order, writes the line to
         * dbSOTemp and dbProduct, and posts a Bundle to the static mHandlerItemDetails. The activity must
         * therefore set ctx, mHandlerItemDetails and cvTextItem before the dialog is shown.
         */

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Inflating first and translating right after means every label is replaced before any
            // field values are set.
            boolDialogOpen=true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_promotion, container, false);
            getTranslateFromDbItem(vFragDialog);

            final String barcode;
            final String pdname;
            final String price;
            final String qty;
            final String unit;
            final String code;
            final String promotion;
            final String stock_org_qty;
            final String stock_shop_qty;
            final String stock_user_qty;
            String stock_org_status;
            String stock_shop_status;
            String stock_user_status;
            final String stock_unit;
            String type_prod;

            final boolean isEdit;
            // Without arguments every value becomes an empty string and isEdit is false, so the
            // dialog acts as a blank new-item form and skips the product lookup at the end.
            Bundle b = getArguments();
            if(b == null) {
                barcode = "";
                pdname = "";
                price = "";
                qty = "";
                unit = "";
                code = "";
                promotion="";
                stock_org_qty="";
                stock_shop_qty ="";
                stock_user_qty="";
                stock_org_status="";
                stock_shop_status="";
                stock_user_status="";
                stock_unit="";
                type_prod="";
                isEdit = false;
            }else {
                barcode = b.getString("barcode");
                pdname = b.getString("pdname");
                price = b.getString("price");
                qty = b.getString("qty");
                unit = b.getString("unit");
                code = b.getString("code");
                promotion = b.getString("promotion");
                stock_org_qty= b.getString("stock_org_qty");
                stock_shop_qty = b.getString("stock_shop_qty");
                stock_user_qty= b.getString("stock_user_qty");
                stock_org_status= b.getString("stock_org_status");
                stock_shop_status= b.getString("stock_shop_status");
                stock_user_status= b.getString("stock_user_status");
                stock_unit= b.getString("stock_unit");
                type_prod = b.getString("type_prod");

                sSelectUm = unit;
                // A non-empty code marks an existing line. In that case the duplicate-code check
                // on Yes is skipped, so saving an item under its own code is not rejected.
                isEdit = !code.isEmpty();
            }
            strBarcodeForSearch = barcode;

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            // Both sizes are set to WRAP_CONTENT and the dialog is centred horizontally, so its
            // size follows the inflated layout.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);

            //Stock Screen
            txtOrgStockQty=vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty=vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty=vFragDialog.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit=vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit=vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit=vFragDialog.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus = vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgShopStockStatus = vFragDialog.findViewById(R.id.imgQtyShopStatus);
            imgUserStockStatus = vFragDialog.findViewById(R.id.imgQtyCuaccStatus);
            llOrgStock =vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock =vFragDialog.findViewById(R.id.llShopStock);
            llUserStock =vFragDialog.findViewById(R.id.llUserStock);

            //Check Users Team
            dbCookies dbCoo = new dbCookies(ctx);
            // Team users cannot change the price. A promotion line below also disables it,
            // independent of this check.
            boolean isTeam = dbCoo.IsTeam();
            if(isTeam){
                edtPrice.setEnabled(false);
            }

            //Product request views
            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct=vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct=vFragDialog.findViewById(R.id.llRequestGProduct);

            // txtCountDown and txtErrorMsg are looked up a few lines below. This listener only
            // reads them when clicked, which happens after onCreateView has finished. The click
            // shows the progress bar, a countdown starting at _Global.intGCM_Timeout and a
            // "Searching..." message, then hides the refresh icon before calling RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    RequestGProduct();
                }
            });

            txtCountDown=vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg=vFragDialog.findViewById(R.id.textErrorMsg);


            edtBarcode.setText(barcode);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);

            edtProdName.setText(pdname);
            edtPrice.setText(price);
            edtQty.setText(qty);

            txtOrgStockQty.setText(stock_org_qty);
            txtShopStockQty.setText(stock_shop_qty);
            txtUserStockQty.setText(stock_user_qty);

            txtOrgStockUnit.setText(stock_unit);
            txtShopStockUnit.setText(stock_unit);
            txtUserStockUnit.setText(stock_unit);

            //Show stock status icons
            if(stock_org_status==null){
                stock_org_status="";
            }
            if(stock_shop_status==null){
                stock_shop_status="";
            }
            if(stock_user_status==null){
                stock_user_status="";
            }
            if(!stock_org_status.isEmpty()){
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if(!stock_user_status.isEmpty()){
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if(!stock_shop_status.isEmpty()){
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }
            //Hide Some Stock Section
            if(type_prod==null){
                type_prod="";

            }
            // Product type "3", or no type at all, hides all three stock rows. Any other type
            // keeps them visible.
            if(type_prod.equalsIgnoreCase("3")||type_prod.isEmpty()){
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            //Promotion details
            dbSOTemp dbSOT = new dbSOTemp(ctx);
            // Promotion data comes from the temporary sale-order row with this code, not from the
            // arguments. When no row exists, the promotion section keeps whatever visibility the
            // layout gives it.
            Cursor c = dbSOT.getItemsByCode(code);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    double sum_discount_number = c.getDouble(c.getColumnIndex("s_promotion_item_sum_discount_number"));
                    double price_number = c.getDouble(c.getColumnIndex("s_so_item_price"));
                    double qty_number = c.getDouble(c.getColumnIndex("s_so_item_qty"));
                    String m_prod_sale_code = c.getString(c.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                    String m_prod_free_code = c.getString(c.getColumnIndex("s_promotion_item_m_prod_free_code"));
                    String sum_step = c.getString(c.getColumnIndex("s_promotion_item_sum_step"));
                    final LinearLayout llPromotion = (LinearLayout) vFragDialog.findViewById(R.id.llPromotion);
                    final LinearLayout llProCal = (LinearLayout) vFragDialog.findViewById(R.id.llProCal);
                    final LinearLayout llFree = (LinearLayout) vFragDialog.findViewById(R.id.llFree);
                    TextView txtDiscount = (TextView) vFragDialog.findViewById(R.id.txtDiscount);
                    TextView txtFree = (TextView) vFragDialog.findViewById(R.id.txtFree);
                    TextView txtTotal = (TextView) vFragDialog.findViewById(R.id.txtTotal);
                    // Line total is price times quantity from the stored row. For example, 25.5 ×
                    // 4 = 102, which is then formatted through CsgProviderHelper.Format with 2.
                    double total = price_number*qty_number;
                    txtTotal.setText(CsgProviderHelper.Format(2,total));
                    // Only promotion "1" shows the promotion block and locks the price, with focus
                    // moved to quantity. Any other value hides the block.
                    if (promotion.equalsIgnoreCase("1")) {
                        edtQty.requestFocus();
                        llPromotion.setVisibility(View.VISIBLE);
                        edtPrice.setEnabled(false);
                        txtDiscount.setText(CsgProviderHelper.Format(2,sum_discount_number));

                        // Sale codes and calculation steps are parallel comma-separated lists
                        // matched by position. For example, codes "A,B" with steps "s1" give two
                        // rows: A opens an alert showing s1, and B has no step, so it is drawn
                        // black with no click action.
                        String sItem[] = m_prod_sale_code.split(",");
                        if(sum_step==null){
                            sum_step="";
                        }
                        String sStep[] = sum_step.split(",");

                        for (int i=0;i<sItem.length;i++) {
                            RelativeLayout vPromotion = (RelativeLayout) inflater.inflate(R.layout.promotion_item_step_calculate, llProCal, false);
                            TextView txtSaleDiscount = (TextView) vPromotion.findViewById(R.id.txtSaleDiscount);
                            txtSaleDiscount.setText(sItem[i]);
                            if(sStep.length>i) {
                                // The step is copied into a final local so that each row's click
                                // listener keeps its own text.
                                final String sStepi = sStep[i];
                                txtSaleDiscount.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                                        alertDialog.setPositiveButton("ปิด", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                        // The key listener returns true for every key, so all keys
                                        // are consumed while the alert is open. Only Back
                                        // dismisses it.
                                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                                 KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {

                                                    arg0.dismiss();
                                                }
                                                return true;
                                            }
                                        });
                                        alertDialog.setTitle("การคำนวณ");
                                        alertDialog.setMessage(sStepi);
                                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface arg0) {
                                                arg0.dismiss();
                                            }
                                        });
                                        AlertDialog al = alertDialog.create();
                                        al.show();
                                    }
                                });
                            } else {
                                txtSaleDiscount.setTextColor(Color.BLACK);
                            }
                            llProCal.addView(vPromotion);
                        }
                        if(m_prod_free_code==null){
                            m_prod_free_code="";
                        }
                        if (m_prod_free_code.isEmpty()) {
                            llFree.setVisibility(View.GONE);
                        } else {
                            // Free-item codes are shown one per line. For example, "X,Y" is
                            // displayed as X and Y on separate lines; an empty or null list hides
                            // the free section.
                            m_prod_free_code = m_prod_free_code.replace(",", "\n");
                            txtFree.setText(m_prod_free_code);
                        }
                    } else {
                        llPromotion.setVisibility(View.GONE);
                    }
                }
                // The cursor is closed whether or not it had rows. dbSOT itself is not closed
                // here.
                c.close();
            }

            dbProduct dbPro = new dbProduct(getActivity());
            //Barcode
            TextWatcher tWBarcode = new TextWatcher_Code(edtBarcode,14,false);
            edtBarcode.addTextChangedListener(tWBarcode);
            //Price
            TextWatcher tWPrice = new TextWatcher_Number(edtPrice,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null);
            edtPrice.addTextChangedListener(tWPrice);
            //Qty
            TextWatcher tWQty = new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null);
            edtQty.addTextChangedListener(tWQty);
            //Set Focus
            if(barcode.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            TextView textYes = vFragDialog.findViewById(R.id.textDialogButtonYes);
            textYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String barcode = edtBarcode.getText().toString().trim();
                    String pdname = edtProdName.getText().toString().trim();
                    String price = edtPrice.getText().toString();
                    String qty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String code = edtCode.getText().toString();
                    dbProduct dbProd = new dbProduct(ctx);
                    Number parsed_price = 0;
                    Number parsed_qty = 0;
                    try {
                        // Price and quantity are parsed with the device locale's number format, so
                        // grouping separators are accepted. If parsing throws, both values that
                        // were not yet parsed stay 0. A quantity of 0 then fails the "more than 0"
                        // check, while a price of 0 is allowed.
                        parsed_price = NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
                        parsed_qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parsed Number is converted to text and back to a double, so a Long
                    // result such as 5 becomes 5.0.
                    double dprice = Double.parseDouble(parsed_price.toString());
                    double dqty = Double.parseDouble(parsed_qty.toString());
                    // Checks run in this order: code present, code not a duplicate (new items
                    // only), name present, quantity above zero, unit present. Only the first
                    // failure is reported, and focus moves to its field.
                    if(code.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }else if (!isEdit && dbProd.CheckCode(code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }else if(pdname.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    }else if(dqty<=0){
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }else if(sSelectUm.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }else {
                        dbSOTemp dbTmp = new dbSOTemp(getActivity().getApplicationContext());
                        // Adds the line to the temporary sale order with the fixed value 2, the
                        // parsed quantity and price, sUnitCode and the unit text. The product
                        // table then gets the same item through insertFromSale with 0.0 as its
                        // last value.
                        dbTmp.AddPosItem(barcode, pdname, 2, dqty, dprice, sUnitCode, sSelectUm,null,code);

                        String today = _Global.getToday().substring(0, 10);
                        dbProduct dbProd2 = new dbProduct(getActivity().getApplicationContext());
                        dbProd2.insertFromSale(barcode, code, sUnitCode, sSelectUm, pdname, dprice, 0.0);
                        // Price and quantity are sent as the text the user typed, not the parsed
                        // numbers. The receiver gets locale-formatted strings.
                        Bundle b = new Bundle();
                        b.putString("barcode", barcode);
                        b.putString("pdname", pdname);
                        b.putString("price", price);
                        b.putString("qty", qty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", code);
                        Message msg = new Message();
                        msg.obj = b;
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen=false;
                        dismiss();
                    }
                    // dbProd is closed after every Yes tap, including the ones that fail
                    // validation.
                    dbProd.close();
                }
            });

            TextView textNo = vFragDialog.findViewById(R.id.textDialogButtonNo);
            // Cancel only dismisses. Nothing is written and no message is sent to the handler.
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            // The lookup runs only when arguments were supplied. With an empty barcode it searches
            // by code in mode 3, otherwise by barcode in mode 0.
            if(b!=null){
                dbProduct dbProd = new dbProduct(ctx);
                String sCodeBarCode = strBarcodeForSearch;
                int iMode=0;
                if(sCodeBarCode.isEmpty()){
                    sCodeBarCode = code;
                    iMode=3;
                }
                //Search Item in POS before Request Count Stock
                Cursor cProd= dbProd.getProd(sCodeBarCode,iMode);
                if (cProd != null) {
                    // Any matching row locks barcode, code, unit and name, so only price and
                    // quantity stay editable.
                    if (cProd.getCount() > 0) {
                        //Known product: lock its identifying fields
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                    } else {
                        strBarcodeForSearch=edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // When the product is missing, or the query returns no cursor, the same
                        // searching UI as the refresh icon is shown. RequestGProduct is then
                        // posted 500 ms later on the current thread's looper, after this view has
                        // been returned.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    cProd.close();
                }else{
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);
                }
            }
            return vFragDialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Only the dialog's own reqLitecall is reset. The activity field with the same name is
            // untouched.
            reqLitecall=false;
        }
        /**
         * Applies translated texts for screen "POS_ITEM_DIALOG" in the user's language. Each row's
         * r_id is resolved to a view id in this package, and rows whose name matches no view id
         * are skipped.
         */
        private void getTranslateFromDbItem(View v) {
            String myLanguage = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTrl = new dbTranslate(ctx);
            Cursor c = dbTrl.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
            //Load text
            if (c != null) {
                c.moveToFirst();
                int count = c.getCount();
                if (count > 0) {
                    // Between one and three rows counts as incomplete. The texts are regenerated
                    // and re-queried before the loop, and an empty result takes the same
                    // regenerate path in the else branch.
                    if (count < 4) {
                        dbTrl.genTextForPOSItemDialog(null);
                        dbTrl.genEmptyTextPOSItemDialog(myLanguage);
                        c.close();
                        c = dbTrl.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
                        c.moveToFirst();
                        count = c.getCount();
                    }
                    for (int i = 0; i < count; i++) {
                        String r_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String text = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String type = c.getString(c.getColumnIndex("s_translate_item_type"));
                        int view_id = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if (view_id > 0) {
                            // Each view gets the stored text and type, plus the default from
                            // cvTextItem for the same r_id.
                            dbTrl.genView(ctx, v, view_id, text, type, r_id, myLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(r_id));
                        }
                        c.moveToNext();
                    }
                } else {
                    dbTrl.genTextForPOSItemDialog(null);
                    dbTrl.genEmptyTextPOSItemDialog(myLanguage);
                    c.close();
                    c = dbTrl.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);

                    if (c != null) {
                        c.moveToFirst();
                        count = c.getCount();
                        for (int i = 0; i < count; i++) {
                            String r_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                            String text = c.getString(c.getColumnIndex("s_translate_item_text"));
                            String type = c.getString(c.getColumnIndex("s_translate_item_type"));
                            int view_id = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                            if (view_id > 0) {
                                dbTrl.genView(ctx, v, view_id, text, type, r_id, myLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(r_id));
                            }
                            c.moveToNext();
                        }
                    }
                }
                // The final cursor is closed here. When the first query returns null, no
                // translation happens.
                c.close();
            }
            dbTrl.close();
        }

        /*
         * Item lookup and payment-method dialogs for a sale order screen, sharing the static context and
         * payment handler that the outer activity holds. The item dialog asks the account content provider
         * to look up a product barcode, then polls the provider once a second on the main thread until a
         * result, a failure or a timeout arrives, and copies the first returned record into its edit
         * fields. The payment dialog lets the user pick cash, card or PromptPay, saves the choice through
         * dbSOTemp and posts it as a Bundle to mHandlerPaymentDetails before dismissing itself. Both
         * dialogs read these static fields directly, so they must be set before either dialog runs.
         */

        public void clearItem() {
        }

        /**
         * Returns false without calling the provider if a lookup is already running or no secure
         * key is available, and also returns false if the call throws. Otherwise it returns true
         * after the request call, including when the provider returns null, and any result arrives
         * later through the polling runnable.
         */
        boolean RequestGProduct() {

            if (this.reqLitecall){
                return false;
            }

            // Set before the key check so that a second call made during this request returns
            // false straight away; each early exit below has to clear it again.
            reqLitecall = true;
            String secret = CsgProviderHelper.getSecureKey();
            if (secret.isEmpty()) {
                reqLitecall = false;
                return false;
            }
            final Bundle bundle = new Bundle();
            // A fresh request id for every lookup; the polling runnable reads the field, so
            // starting a new lookup changes which result is polled for.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_function", "s_g_product_barcode");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key travels as the call's arg string and the request fields as
                // extras; a null Bundle means the provider did not accept the request, and the
                // "(n)" suffix marks that case in the error text.
                Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secret, bundle);
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                }
                else{
                    // Captured once, so the countdown and the timeout measure from the first poll
                    // and not from each re-post.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Bound to the main looper so that each poll, and the view updates it makes,
                    // runs on the UI thread; the runnable schedules itself again with postDelayed
                    // while the result is pending.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Polls the provider for the lookup result until it arrives or the timeout passes.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll reads the key again and sends only the request id and user
                            // account, which is enough for the provider to find the stored result.
                            String secret = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secret, bundle);
                            if (result == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                                reqLitecall = false;
                            }
                            else if (result.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            }
                            else if (result.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String respond_quest_num = result.getString("s_quest_num");
                                String respond_s_g_product_barcode = result.getString("s_g_product_barcode");
                                String respond_ja_list_data = result.getString("ja_list_data");

                                if (respond_ja_list_data!=null) {
                                    // Guards against a result that belongs to a different barcode
                                    // than the one now being searched; the request panel is shown
                                    // again with the "(b)" error.
                                    if (!strBarcodeForSearch.equals(respond_s_g_product_barcode)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                        reqLitecall=false;
                                        return;
                                    }
                                    // The literal empty-array string means the lookup succeeded
                                    // but found no product.
                                    if (respond_ja_list_data.equals("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall=false;
                                        return;
                                    }

                                    ContentValues contentGProduct = new ContentValues();
                                    JSONObject objRegSeller = null;
                                    try {
                                        JSONArray ja = new JSONArray(respond_ja_list_data);
                                        JSONObject jsonObj = ja.getJSONObject(0);
                                        if (ja.length() > 0) {
                                            // The first array element carries a JSON object
                                            // serialized as a string under
                                            // _plain_app_upload_field. Its first key's value is
                                            // the product record, which CsgProviderHelper
                                            // converts into ContentValues. A JSONException is only
                                            // printed, leaving contentGProduct empty so that the
                                            // not-found branch below handles it.
                                            JSONObject jo = new JSONObject((String) jsonObj.get("_plain_app_upload_field"));
                                            Iterator<?> nit = jo.keys();
                                            if (nit.hasNext()) {
                                                String k =  (String)nit.next();
                                                objRegSeller= (JSONObject) jo.get(k);
                                                contentGProduct = new CsgProviderHelper().toContentValues(objRegSeller);
                                            }
                                        }
                                    }
                                    catch (JSONException e1) {e1.printStackTrace();}
                                    // Empty values come from either a parse failure or an upload
                                    // object with no keys; both are reported to the user as not
                                    // found.
                                    if (contentGProduct.size()==0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues update_gproduct = new ContentValues();
                                    if (contentGProduct.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    dbProduct db = new dbProduct(ctx);

                                    // Edit fields are looked up again from vFragDialog and filled
                                    // only while the dialog is open. Price comes from the
                                    // s_gprod_price value, and quantity starts at 1.
                                    if (boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = vFragDialog.findViewById(R.id.editName);
                                        edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = vFragDialog.findViewById(R.id.editCode);

                                        edtProdName.setText(contentGProduct.getAsString("s_gprod_name"));
                                        edtPrice.setText(contentGProduct.getAsString("s_gprod_price"));
                                        edtUnit.setText(contentGProduct.getAsString("s_gprod_umsold"));
                                        edtCode.setText(contentGProduct.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;
                                }
                                else
                                {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall=false;
                                    return;
                                }
                            }
                            else if (result.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)){
                                        // Elapsed milliseconds are divided with integer division.
                                        // For example, with a 30 second timeout and 7400 ms
                                        // elapsed, 7400/1000 gives 7, and 30 - 7 shows 23.
                                        int iCountDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iCountDown).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    }
                                    else{
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout, the next lookup gets a longer wait:
                                        // intGCM_Timeout grows by intGCM_UP while it is still
                                        // below intGCM_MaxTimeout. It is a static global, so the
                                        // increase applies to every later lookup.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        { _Global.intGCM_Timeout = (_Global.intGCM_Timeout + _Global.intGCM_UP); }
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Any throwable from the request call, such as an unavailable provider, clears the
                // guard and is reported through errWaitCsgaccount before returning false.
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Contact editor for a sale order: it edits the buyer's member barcode, code, name, tax ID,
     * branch and contact ID, and can fill them from a local table or a remote person lookup.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText editContact;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtB;
        EditText edtBName;
        EditText edtTaxID;
        EditText edtMemBarcode;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;
        TextView txtErrorMsg;
        TextView txtCountDown;
        /**
         * True from onCreateView until Yes or No closes the dialog; the polling Runnable checks it
         * to decide whether to fill fields or keep waiting.
         */
        boolean boolDialogOpen = false;
        /**
         * Request ID for the remote lookup; it is created on first use and reused by later polls
         * so every result call asks about the same request.
         */
        String strQuestForGPerson = null;

        /**
         * Same factory pattern as ItemDetailsDialog.newInstance, so the static style and theme set
         * here also apply to every other dialog built later.
         */
        static CustomerDetailDialog newInstance(int numMethod, int numTheme, Bundle settingsBundle) {
            CustomerDetailDialog fragment = new CustomerDetailDialog();
            iStyle = numMethod;
            iTheme = numTheme;
            Bundle args = settingsBundle;
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Builds the contact form, seeds it from the arguments and wires the refresh button, the
         * tax-ID focus lookup and the Yes and No buttons.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else so a lookup result that arrives while the view is still
            // being built is treated as belonging to an open dialog.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String strMBarcode;
            String strContactID;
            String strCusName;
            String strCusBranch;
            String strCusBranchName;

            // Without arguments every field starts empty; with them, a missing key gives null,
            // which setText shows as an empty field.
            Bundle bundle = this.getArguments();
            if (null == bundle) {
                strMBarcode = "";
                strContactID = "";
                strCusName = "";
                strTaxIDForSearch = "";
                strCusBranch = "";
                strCusBranchName = "";
            } else {
                strMBarcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode"); //No use this data fetch
                strCusName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strCusBranchName = bundle.getString("cus_branch_name");
                strContactID = bundle.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Touching outside cannot dismiss the dialog, so in normal use only Yes or No close it
            // and clear boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            // Local partner table used for the instant lookup on focus loss, before any remote
            // request is made.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) view.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) view.findViewById(R.id.editCusCode);
            edtCusName = (EditText) view.findViewById(R.id.editCusName);
            edtTaxID = (EditText) view.findViewById(R.id.editTaxId);
            edtB = (EditText) view.findViewById(R.id.editCusBranch);
            edtBName = (EditText) view.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) view.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) view.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) view.findViewById(R.id.textErrorMsg);

            editContact = (EditText) view.findViewById(R.id.editContactID);

            editContact.setText(strContactID);
            edtMemBarcode.setText(strMBarcode);
            // The code field is seeded from the member barcode as well, because the cus_barcode
            // value read above is not kept.
            edtCusCode.setText(strMBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBranchName);

            // Manual retry: reads the current tax ID, shows the countdown at the present timeout
            // and hides itself until the poll finishes, so only one search is started from this
            // button at a time.
            imgRefreshGPerson = view.findViewById(R.id.imageRefreshGPerson);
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
                    // Unlike the focus-loss path, this keeps any existing strQuestForGPerson, so a
                    // retry reuses the earlier request ID.
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The lookup runs only when the tax-ID field loses focus, so typing does not
                    // trigger a query for every character.
                    if (hasFocus == false) {
                        EditText customer = (EditText) v;
                        // A non-null cursor is read at its current row and overwrites all six
                        // customer fields, including the tax ID itself, with the stored partner
                        // record.
                        Cursor cur = dbcus.getCustomer(customer.getText().toString().trim(), 2);
                        if (null != cur) {
                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // No local match: a remote search starts only for a non-empty tax ID,
                            // so leaving a blank field does nothing.
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (strTaxIDForSearch.isEmpty() == false) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Cleared so RequestGPerson creates a new request ID for this new
                                // tax ID instead of polling an older request.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView textYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            textYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMemBarcode = edtMemBarcode.getText().toString().trim();
                    String strCusName = edtCusName.getText().toString().trim();
                    String strCusBarcode = edtCusCode.getText().toString();
                    String strCusTaxId = edtTaxID.getText().toString();
                    String strCusBranch = edtB.getText().toString();
                    String strCusBranchName = edtBName.getText().toString();
                    String strContactNo = editContact.getText().toString();

                    // Checks the fields in order and stops at the first empty one; the contact ID
                    // and member barcode are not trimmed, while the name is, so a name of only
                    // spaces counts as empty.
                    if (strContactNo.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (strCusBarcode.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strCusTaxId.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (strCusBranch.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (strCusBranchName.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The order head is updated before the activity is told, so the temporary
                        // sale order already holds the contact when the handler reads the Bundle.
                        dbSOTemp db = new dbSOTemp(getActivity().getApplicationContext());
                        db.updatePosHead(null, strMemBarcode, strCusBarcode, strCusName, strCusTaxId, strCusBranch, strCusBranchName, null, strContactNo);

                        // Uses the same keys that onCreateView reads, so the Bundle can be passed
                        // back as arguments to reopen the dialog with these values.
                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", strMemBarcode);
                        bundle.putString("cus_name", strCusName);
                        bundle.putString("cus_barcode", strCusBarcode);
                        bundle.putString("cus_tax_id", strCusTaxId);
                        bundle.putString("cus_branch", strCusBranch);
                        bundle.putString("cus_branch_name", strCusBranchName);
                        bundle.putString("cus_contact_id", strContactNo);

                        Message mes = new Message();
                        mes.obj = bundle;
                        mHandlerCustomer.sendMessage(mes);

                        // Cleared before dismiss so any poll still running stops retrying and does
                        // not fill fields on a closed dialog.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView textNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves the order head unchanged; clearing the flag also ends any
                    // pending poll at its next timeout check.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Sends a person-by-tax-ID request to the account app's provider, then starts polling for
         * its result; returns false when there is no secure key or a call throws, and true once
         * polling has been set up.
         */
        boolean RequestGPerson() {
            String sSecureKey = CsgProviderHelper.getSecureKey();
            // Without a secure key neither provider call can be made, so the method returns at
            // once and the progress views shown by the caller stay as they are.
            if (sSecureKey.isEmpty()) {
                return false;
            } else {
                Bundle bundle = new Bundle();
                // Keeps an existing request ID so repeated calls and the polls below refer to one
                // request.
                if (null == strQuestForGPerson) {
                    strQuestForGPerson = _Global.getGID("request");
                }
                bundle.putString("package_name", _Global.getPackageName());
                bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                bundle.putString("s_quest_num", strQuestForGPerson);
                bundle.putString("s_priority", "000");
                bundle.putString("s_common_tabname", "gperson");
                bundle.putString("s_function", "s_g_person_tax_id");
                bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
                bundle.putString("s_cuacc", _Global.getUserEmail());
                bundle.putString("s_orgcode", _Global.getOrgCode());


                // The method name and the URI path share one identifier, so the provider can route
                // the call by either.
                String sIdentify = "REQ_LOOKUP_LITE_CALL";
                Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sIdentify);
                try {
                    Bundle bundleProvider = ctx.getContentResolver().call(uri, sIdentify, sSecureKey, bundle);
                    // A null reply means the request was not accepted, so the progress bar is
                    // hidden and the retry button is shown again with the (n) marker.
                    if (bundleProvider != null) {
                        // Start time for the whole poll, captured once so every retry measures
                        // elapsed time from the original request.
                        final long lStartTimeLoop = System.currentTimeMillis();
                        // Posting to the main looper means each poll runs on the UI thread, where
                        // the views can be changed directly.
                        Handler looper = new Handler(Looper.getMainLooper());
                        // Polls the provider for the lookup result once a second until it arrives or times out
                        looper.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each poll fetches the secure key again and asks only by quest
                                // number and user account.
                                String sSecureKey = CsgProviderHelper.getSecureKey();
                                Bundle bundle = new Bundle();
                                bundle.putString("s_quest_num", strQuestForGPerson);
                                bundle.putString("s_cuacc", _Global.getUserEmail());

                                String sIdentify = "REQ_LOOKUP_LITE_RESULT";
                                Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sIdentify);
                                Bundle res = ctx.getContentResolver().call(uri, sIdentify, sSecureKey, bundle);

                                // A null result is a provider failure: the search stops and the
                                // retry button returns, marked (rn) to tell it apart from the
                                // submit failure.
                                if (res == null) {

                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                                } else {

                                    // Code 8 ends polling with a not-found state; any code other
                                    // than 8, 0 or -3 ends polling without changing the views.
                                    if (res.getInt("iResult") == 8) {
                                        Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();

                                        gPerProgressBar.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText("Not found.");

                                    } else if (res.getInt("iResult") == 0) {

                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);

                                        txtErrorMsg.setText("Search OK.");

                                        res.getString("s_quest_num");
                                        // The tax ID echoed back is compared below with the
                                        // current search text, so a reply to an older search is
                                        // ignored.
                                        String _tax_id = res.getString("s_g_person_tax_id");

                                        String DataString = res.getString("ja_list_data");
                                        // The data is applied only when it is present and matches
                                        // the tax ID now being searched; otherwise the search is
                                        // reported as failed.
                                        if (DataString != null && strTaxIDForSearch.equals(_tax_id)) {

                                            // An empty JSON array is handled as not found without
                                            // parsing it.
                                            if (DataString.equals("[]")) {

                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");

                                            } else {

                                                // Only the first record of the array is used; if
                                                // parsing fails the ContentValues stay empty and the
                                                // next check reports not found.
                                                ContentValues contentValues = new ContentValues();
                                                JSONArray ar = null;
                                                try {
                                                    ar = new JSONArray(DataString);
                                                    if (ar.length() > 0) {
                                                        JSONObject obj = (JSONObject) ar.get(0);
                                                        CsgProviderHelper objCsg = new CsgProviderHelper();
                                                        contentValues = objCsg.toContentValues(obj);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                if (contentValues.size() == 0) {
                                                    gPerProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText("Not found.");

                                                } else {

                                                    new dbPartner(ctx);

                                                    // While the dialog is open only barcode, name and
                                                    // code are filled in, and the user still confirms
                                                    // with Yes.
                                                    if (boolDialogOpen) {

                                                        String BarcodeData = contentValues.getAsString("s_gperson_member_barcode");
                                                        String NameData = contentValues.getAsString("gperson_name");
                                                        String CodeData = contentValues.getAsString("s_gperson_code");

                                                        edtMemBarcode.setText(BarcodeData);
                                                        edtCusName.setText(NameData);
                                                        edtCusCode.setText(CodeData);

                                                    } else {

                                                        // Once the dialog is closed, the same checks as the
                                                        // Yes button run against the fetched values and the
                                                        // branch fields still on screen, and pass only if
                                                        // none is empty before the order head is written.
                                                        String BarcodeData = contentValues.getAsString("s_gperson_member_barcode");
                                                        String NameData = contentValues.getAsString("gperson_name");
                                                        String CodeData = contentValues.getAsString("s_gperson_code");
                                                        String TaxIDData = _tax_id;

                                                        String CusBranch = edtB.getText().toString();
                                                        String CusBranchName = edtBName.getText().toString();

                                                        if (CodeData.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                            edtCusCode.requestFocus();
                                                        } else if (NameData.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                            edtCusName.requestFocus();
                                                        } else if (TaxIDData.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                            edtTaxID.requestFocus();
                                                        } else if (CusBranch.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                            edtB.requestFocus();
                                                        } else if (CusBranchName.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                            edtBName.requestFocus();
                                                        } else {
                                                            dbSOTemp db = new dbSOTemp(getActivity().getApplicationContext());
                                                            db.updatePosHead(null, BarcodeData, CodeData, NameData, TaxIDData, CusBranch, CusBranchName, null);
                                                        }
                                                    }

                                                }

                                            }
                                        } else {
                                            // The progress bar stays visible here; only the
                                            // countdown is hidden and the failure is shown.
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Server result fail.");
                                        }
                                    } else if (res.getInt("iResult") == -3) {
                                        // Code -3 means the result is not ready; polling goes on
                                        // only while the dialog is open, so a closed dialog stops
                                        // it.
                                        if (boolDialogOpen) {

                                            long lTimeWait = System.currentTimeMillis() - lStartTimeLoop;
                                            if (lTimeWait < _Global.intGCM_Timeout * 1000) {
                                                // Integer division of the elapsed milliseconds: with
                                                // a 20-second timeout and 7500 ms gone, 7500 / 1000
                                                // = 7, so 13 is shown.
                                                int lCountShow = (int) (_Global.intGCM_Timeout - lTimeWait / 1000);
                                                txtCountDown.setText(String.valueOf(lCountShow).trim());
                                                txtCountDown.setVisibility(View.VISIBLE);
                                                // Schedules this same Runnable again after one
                                                // second, which gives the once-a-second loop.
                                                looper.postDelayed(this, 1000);
                                            } else {

                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Time out.");

                                                // Each timeout raises the shared timeout by
                                                // intGCM_UP for later searches until it reaches
                                                // intGCM_MaxTimeout; it may go past that limit by up
                                                // to one step.
                                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        gPerProgressBar.setVisibility(View.GONE);
                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    }
                } catch (Throwable e) {
                    AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Dialog for choosing the payment method of the current sale; the choice is written to
     * dbSOTemp and also sent to mHandlerPaymentDetails so the caller can update its own state.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * iStyle and iTheme are set without an instance qualifier in a static method, so they are
         * static and shared by all instances; the last call decides the style. The data Bundle
         * becomes the fragment arguments read in onCreateView.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle data) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(data);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View vPayType = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String scredit_number = "";
            String id_card = "";
            String otp = "";
            // With no arguments the type is blank and the switch below falls to Cash; otherwise
            // the previous card number, id and OTP pre-fill the fields.
            Bundle arg = getArguments();
            if (arg == null) {
                sPayType = "";
            } else {
                sPayType = arg.getString("payment_type");
                scredit_number = arg.getString("credit_number");
                id_card = arg.getString("id_card");
                otp = arg.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The dialog window wraps its content and is centred horizontally; tapping outside
            // does not cancel it, so the user has to confirm or press No.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            final RadioButton radioCash = (RadioButton) vPayType.findViewById(R.id.radioCash);
            final RadioButton radioCredit = (RadioButton) vPayType.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) vPayType.findViewById(R.id.radioPrompt);
            final EditText editCredit = vPayType.findViewById(R.id.editCredit);
            final EditText editid = vPayType.findViewById(R.id.editid);
            final EditText editotp = vPayType.findViewById(R.id.editOTP);
            final LinearLayout llCredit = (LinearLayout) vPayType.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) vPayType.findViewById(R.id.llprompt);

            RadioGroup radiogroup = vPayType.findViewById(R.id.radiogroup);
            editCredit.setText(scredit_number);
            editid.setText(id_card);
            editotp.setText(otp);

            // The starting radio button and the visible detail panel are chosen here, before any
            // listener is attached, so setting the initial check does not save anything or dismiss
            // the dialog.
            switch (sPayType){
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llCredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radioCredit.setChecked(true);
                    llCredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    break;
            }

            // Cash needs no details, so choosing it saves at once with blank card, id and OTP,
            // notifies the handler and closes the dialog, without waiting for the Yes button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    new dbSOTemp(ctx).updatePosPayment(sPayType,"","","");

                    Bundle sHandlerbundle = new Bundle();
                    sHandlerbundle.putString("payment_type",sPayType);
                    sHandlerbundle.putString("credit_number","");
                    sHandlerbundle.putString("id_card","");
                    sHandlerbundle.putString("otp","");

                    Message msg = new Message();
                    msg.obj = sHandlerbundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    dismiss();
                    return;
                }
            });

            // Switching to card or PromptPay only shows that option's input panel and records the
            // type; saving waits for the Yes button. Selecting cash here takes the same immediate
            // save-and-dismiss path as the cash click listener.
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radioCredit) {
                        radioCredit.setChecked(true);
                        sPayType = "CreditCard";
                        llCredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (i == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        new dbSOTemp(ctx).updatePosPayment(sPayType,"","","");

                        Bundle sHandlerbundle = new Bundle();
                        sHandlerbundle.putString("payment_type",sPayType);
                        sHandlerbundle.putString("credit_number","");
                        sHandlerbundle.putString("id_card","");
                        sHandlerbundle.putString("otp","");

                        Message msg = new Message();
                        msg.obj = sHandlerbundle;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    } else if (i == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llCredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });


            TextView btnDialogYes = (TextView) vPayType.findViewById(R.id.textDialogButtonYes);
            btnDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; the id and OTP are checked and saved
                    // exactly as typed.
                    String sNumbercredit = editCredit.getText().toString().trim();
                    String sId = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    boolean ckfill = true;
                    dbSOTemp db = new dbSOTemp(ctx);
                    // Validation reports only the first missing field: for card, the number; for
                    // PromptPay, the phone number first, then the OTP. The missing field gets
                    // focus and the dialog stays open.
                    if(radioCash.isChecked()){
                        ckfill = true;
                    }else if (radioCredit.isChecked()) {
                        if (sNumbercredit.isEmpty()) {
                            ckfill = false;
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                        }
                    }else if(radioPrompt.isChecked()) {
                        if (sId.isEmpty()) {
                                ckfill = false;
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                        }
                        else if (sOTP.isEmpty()) {
                                ckfill = false;
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                        }
                    }

                    // The Bundle uses the same keys that onCreateView reads from its arguments, so
                    // a receiver can pass it back to newInstance to reopen the dialog with the
                    // saved choice.
                    if (ckfill) {
                        db.updatePosPayment(sPayType, sNumbercredit, sId, sOTP);

                        Bundle sHandlerbundle = new Bundle();
                        sHandlerbundle.putString("payment_type", sPayType);
                        sHandlerbundle.putString("credit_number", sNumbercredit);
                        sHandlerbundle.putString("id_card", sId);
                        sHandlerbundle.putString("otp", sOTP);

                        Message msg = new Message();
                        msg.obj = sHandlerbundle;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    }
                    return;
                }
            });


            TextView btnDialogNo = (TextView) vPayType.findViewById(R.id.textDialogButtonNo);
            // Closes without saving and without messaging the handler, so the previously stored
            // payment stays in place.
            btnDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    return;
                }
            });

            return vPayType;
        }
    }
}
