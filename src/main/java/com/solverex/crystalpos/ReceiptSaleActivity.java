/*
 * Runs the sales receipt screen, which holds the line items, quantity and money totals, VAT,
 * discount, withholding and the attached bill photo. onCreate sets the layout and static context
 * first, then checks the company profile, loads translated labels over the defaults in cvText, and
 * reads the VAT settings. OnclickSell opens the product picker and installs mHandlerDel, which
 * removes the last item row and subtracts its quantity and amount from dSumQty and dTotalPaidAmt
 * before calling RefreshAllItems. Much state is static (ctx, thisapp, the handlers, cvTextItem,
 * dfRunning), so it is shared with other classes and overwritten by each new instance.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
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
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.widget.RadioButton;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.RadioGroup;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.Manifest;
import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Iterator;

/**
 * Suppresses lint checks on newer-API calls and on String.format without an explicit Locale, as
 * used for the VAT label in onCreate.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class ReceiptSaleActivity extends AppCompatActivity {

    /**
     * Static context that the listeners and RefreshPayment3 use to build dbRITemp and dbBookBank,
     * and whose class name is the key for the default bank account. It is dereferenced without a
     * check, so it must be assigned before any click or a Transfer row with an empty account
     * number is loaded.
     */
    static Context ctx;

    /**
     * Held statically and used by helpers and Intent construction, so they must hold this activity
     * and its context before the QR path runs.
     */
    static AppCompatActivity thisapp;

    // Request codes for startActivityForResult; each result handler must use the same value to
    // tell which child activity returned.
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;
    static final int METROSTYLE = 4;
    // Bundle and extra keys shared with the screens that exchange product, customer and stock data
    // with this one.
    static final String BD_PDNAME = "pdname";
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";

    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";

    static final String BD_OTP = "otp";
    static final String BD_NUM_ID = "id_card";
    static final String BD_PROD_ROW = "prod_row";

    /**
     * Replaced each time onClickAddItemFromBar runs; any message it receives calls
     * ScanProdBarcode. Being static, it is reachable through the class name without an activity
     * reference.
     */
    public static Handler mHandlerScanMore;
    /**
     * Starts as a plain Handler that ignores messages; OnclickSellList replaces it with one that
     * removes the last item row.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Handler created each time an unknown QR code sends the user to CustomerMetro; a message
     * posted to it refreshes the header and stores the QR-to-partner link.
     */
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerInvList;

    static final String BD_NUM_CREDIT = "credit_number";

    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_UNIT = "unit";
    /**
     * Reassigned by every add or detail click; any message it receives rebuilds the item rows
     * through RefreshAllItems.
     */
    static Handler mHandlerItemDetails;
    /**
     * Created in setupHelpTip and handed to every HelpTipDialog by openHelpTip; being static, the
     * handler from the latest setupHelpTip call is the one that receives answers.
     */
    static Handler mHandlerHelpTip;
    /**
     * Static, so code holding no reference to this activity can post to it; any message it
     * receives reloads the header from the database.
     */
    static Handler mHandlerCustomer;
    static Handler mHandlerUnit;

    /**
     * Receives each confirmed payment choice as a Message whose obj is a Bundle with the keys
     * payment_type, credit_number, id_card and otp; the dialogs send to it directly, so it is
     * expected to be assigned before a choice is confirmed.
     */
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static boolean isDownload = false;

    /**
     * Partner code that the handler in onActivityResult reads when it links a new QR code; the
     * value is read when the message arrives, not when the handler is created.
     */
    static String sCode;

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    /**
     * Running sums that the delete handler lowers. For example, removing a row "2 @ 1,250.00"
     * takes 2 off dSumQty and 2500 off dTotalPaidAmt.
     */
    double dSumQty = 0;
    /**
     * The wallet path is gated on this amount, not on dTotalDiffDeposit.
     */
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Default rate in percent, used until a header row supplies s_ri_head_vat_rate. The VAT
     * formulas divide by (rate + 100) / 100, so a rate of 0 gives zero VAT and leaves amounts
     * unchanged.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    /**
     * Amount sent in the QR request and passed on to the QR screen. Both QR checks require it to
     * be above zero.
     */
    double dTotalDiffDeposit = 0;
    /**
     * Bases for percent conversion: discount percents are taken against dTotalNet and withholding
     * percents against dTotalWht, and a base of zero gives a percent of 0.
     */
    double dTotalNet = 0;
    double dBalance = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    /**
     * Earned amount, before VAT is added, that view mode subtracts from dReceivedAmt when it works
     * out change.
     */
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    /**
     * Each amount field is paired with a percent field; whichever the user edits, the watcher
     * derives the other from it.
     */
    double dDiscountNumber = 0;
    /**
     * Invoice-level discount, subtracted from dTotalPaidAmt after each add.
     */
    double dDiscountInvNumber = 0;
    /**
     * Amount and percent written unchanged into s_wht_head_amt and s_wht_head_percent of each new
     * WHT row.
     */
    double dWhtNumber = 0;
    /**
     * Taxable base computed by onDiscountChange; saved as s_wht_head_total_earned_amt with two
     * decimals.
     */
    double dTotalWht = 0;
    double dDiscountPercent = 0;
    double dDiscountInvPercent = 0;
    double dWhtPercent = 0;
    /**
     * The delete handler uses this minus one as the child index of the row to remove, so 3 means
     * index 2.
     */
    int iMemRowCount = 0;
    /**
     * Number of times each note button was pressed; calBank multiplies these by face value, and
     * clearChangeAmt zeroes all five together.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * 1-based position of the row last opened, taken from the row's tag.
     */
    int intSelectedItem=0;
    // Static default texts for the item entry fields, filled in setCvTextDefault.
    static ContentValues cvTextItem;
    String strMobilePosRefType;
    /**
     * Book key passed along with every QR code lookup and insert, so links are kept per book.
     */
    String strXSactBook;
    /**
     * Written as xsact_suffix on the saved head row.
     */
    String strXSactSuffix;
    String strToday;

    /**
     * One bundle reused for every help tip; each call overwrites the four text keys, while PARAM1
     * stays from the last delete click until it is overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * Options menu holding action_done; RefreshPayment3 checks it for null, but every click
     * listener calls findItem on it directly, so it must exist before the user taps a checkbox.
     */
    private Menu menu0;

    int mYear;
    int mMonth;
    int mDay;

    private TextView txtCusBarcode;
    private TextView txtCusName;

    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width used on the last line by the previous RedrawLayout pass, read by setEditTextPosition.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * Reflects whether the last child placed by RedrawLayout, the trailing EditText, started a new
     * line; while true, setEditTextPosition does nothing.
     */
    boolean boolJustNewLine = true;

    /**
     * True when prices include VAT; RefreshHeader sets it false only when the stored included flag
     * is "N".
     */
    boolean boolInclude = true;
    /**
     * False only when the header's VAT type is 4, in which case the VAT selector and VAT rows are
     * hidden.
     */
    boolean boolInVat = true;

    Handler handlerReport = new Handler();
    /**
     * Request codes that onActivityResult compares against once the result is RESULT_OK; they are
     * distinct from 2, 4 and 51, which are tested as literals.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Preview view inside the attachment dialog; it is replaced each time OnclickTakePhoto
     * inflates a new dialog, and onClickRotate does nothing while it is null.
     */
    ImageView image1;
    /**
     * Index 0 is the main image, 1 the customer image and 2 the transfer image; a true flag means
     * the matching entry of img holds bytes to store with the head row, so img needs at least that
     * many entries.
     */
    boolean[] boolChangeImg;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
     * Static so that the output file chosen in galleryIntent outlives this instance until the pick
     * result comes back.
     */
    private static Uri fileUri = null;
    /**
     * Records which action was waiting on the storage permission: false for camera and true for
     * gallery, so the permission result can resume the right one.
     */
    boolean boolCemareOrGallery = false;
    /**
     * JPEG bytes of the cropped picture, filled only by the CROPED_IMAGE_OK branch.
     */
    byte[] img1 = null;

    /**
     * Static code for the last scan started: 2 for a product and 3 for a customer, the same value
     * passed to BarcodeLibZxing.onScan.
     */
    static int iSCAN = SCAN_BARCODE;
    /**
     * Attachment bytes indexed by slot minus one; it needs at least three entries because set and
     * get are used on indexes 0 to 2 and never add.
     */
    ArrayList<byte[]> img = new ArrayList<>();

    boolean boolChangeImg1 = false;
    int maxImage = 3;

    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    String sDepositDoc = "เอกสารมัดจำ";

    double dAllWht = 0;
    double dDcWht = 0;
    double dWhtAfDc = 0;
    boolean isLock = false;
    int lastRunning = 0;
    double dAllScn = 0;

    // Created in onCreate with the pattern "*0####0".
    static DecimalFormat dfRunning;
    int intTrySavingCount = 0;
    // Retries SaveTransaction while it returns zero or less, waiting one second between tries.
    // Because the counter is post-incremented, failures at counts 0 and 1 reschedule and the
    // failure at count 2 resets it and shows the retry toast, so there are at most three tries.
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int i = ReceiptSaleActivity.this.SaveTransaction();
            if (i <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // The retry is posted to the looper of the thread running this runnable, so
                    // later tries run on that same thread.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;

    Bitmap tmpBill = null;
    int maxRequiredSize = 300;

    boolean isEditDiscount = false;
    boolean isEditWht = false;
    boolean isEditDiscountInv = false;
    /**
     * Reset to a single space after each receiver chip is added.
     */
    EditText edtCUACC1;

    boolean isSave = false;

    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    ImageView Metro;
    int Image1;
    int QR_PAYMENT = 16;
    TextView txtCountDown;
    TextView txtErrorMsg;
    LinearLayout llRequestGProduct;
    String sq = "";

    boolean reqLitecall = false;

    String sSCNRefs = "";

    String sRIRefs = "";

    final int SELECT_ACCOUNT = 51;

    // Photo buttons: take, pick, rotate or clear the attached bill image
    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Integer requestCode = 1;
            if (id == R.id.imgTakePhoto) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
                // Clearing shows the placeholder image and stores its JPEG bytes at quality 100 in
                // img1, so img1 never stays null after a clear. The cast assumes change_attach
                // loads as a BitmapDrawable.
                image1.setImageResource(R.drawable.change_attach);
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Dropping tmpBill means no real bill photo is kept once the placeholder is shown.
                tmpBill = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        // The layout must be set before any findViewById call below, including the ones made by
        // the helper methods.
        ReceiptSaleActivity.this.setContentView(R.layout.activity_receipt_pos_partial);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ReceiptSaleActivity.this.setTitle("ใบเสร็จขาย");

        // Setting the static context here makes this instance available to the handlers and other
        // classes from now on.
        ctx = thisapp = this;

        ReceiptSaleActivity.this.setImageDefault();

        // The dialog opened here does not block, so onCreate continues setting up the screen while
        // it is shown.
        checkCompanyProfile();
        // Must run before getTranslateFromDb, which uses cvText for the default text of each view.
        setCvTextDefault();
        getTranslateFromDb();
        // In view-only mode the temporary item rows are left untouched, so the saved document can
        // be shown as it is.
        if (!_Global.boolPageViewOnly)
            new dbRITemp(ReceiptSaleActivity.this).resetView();

        Metro = (ImageView) findViewById(R.id.MetroProduct);
        dfRunning = new DecimalFormat("*0####0");

        ReceiptSaleActivity.this.setUpRadioType();
        ReceiptSaleActivity.this.setMoney();
        ReceiptSaleActivity.this.ResetXSactRunning();
        CheckBox chk = (CheckBox) findViewById(R.id.CheckInclude);

        // In view-only mode the include-VAT box is locked and dVATRate keeps its default of 7,
        // because the company rate is read only in the editable branch.
        if (_Global.boolPageViewOnly) {
            chk.setEnabled(false);
            dbCompany dbCompany = new dbCompany(ReceiptSaleActivity.this);
            if (dbCompany.getVatTypeByCompany()) {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            dbCompany dbCompany = new dbCompany(ReceiptSaleActivity.this);
            // The label rounds with no decimals: a rate of 7 shows "VAT 7%", and 7.5 shows "VAT
            // 8%" because Java's formatter rounds half up.
            dVATRate = dbCompany.getVatByCompany();
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f", dVATRate) + "%");

            // When the company VAT type is true, both VAT rows are hidden in either mode.
            if (dbCompany.getVatTypeByCompany()) {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        }

        ReceiptSaleActivity.this.setEditDiscount();
        ReceiptSaleActivity.this.setEditDiscountInv();
        ReceiptSaleActivity.this.setEditDWHT();

    }

    // Shows the withholding row and defaults the percentage to 3 only when no fixed withholding
    // amount has been entered.
    private void ShowWht() {
        ((TableRow) findViewById(R.id.rwWHT)).setVisibility(View.VISIBLE);
        if (dWhtNumber == 0)
            dWhtPercent = 3;
    }

    // Copies dWhtNumber into its field only while the withholding row is visible, so a hidden row
    // keeps its old text.
    private void checkWht() {
        if (((TableRow) findViewById(R.id.rwWHT)).getVisibility() == View.VISIBLE) {
            ((EditText) findViewById(R.id.edtWHTNumber)).setText(CsgProviderHelper.Format(1, dWhtNumber));
        }
    }

    ContentValues cvText;

    // Keys are view resource-id names; getTranslateFromDb passes the value under a view's name to
    // genView as that view's default text.
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("textTotalQty", "ชิ้น");


        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    // Loads translation rows for "RI_ACTIVITY" in the user's language, resolves each row's
    // resource-id name to a view, and applies its text.
    private void getTranslateFromDb() {
        dbUserProfile dbUserProfile = new dbUserProfile(ReceiptSaleActivity.this);
        String myLanguage = dbUserProfile.getMyLanguage();

        dbTranslate dbTranslate = new dbTranslate(ReceiptSaleActivity.this);

        Cursor cr = dbTranslate.getAllItemFromActivity("RI_ACTIVITY", myLanguage);

        if (cr != null) {
            cr.moveToFirst();
            int count = cr.getCount();
            if (count > 0) {
                // Fewer than 27 rows is treated as an incomplete set: default and empty rows are
                // generated and the query is repeated before applying.
                if (count < 27) {
                    dbTranslate.genTextFromActivityRI(null);
                    dbTranslate.genEmptyTextActivityRI(myLanguage);
                    cr.close();
                    cr = dbTranslate.getAllItemFromActivity("RI_ACTIVITY", myLanguage);
                    cr.moveToFirst();

                    count = cr.getCount();
                }

                for (int i = 0; i < count; i++) {
                    String rId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                    String itemText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                    String itemType = cr.getString(cr.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for an unknown id name, so rows with no matching
                    // view are skipped.
                    int vId = getResources().getIdentifier(rId, "id", getPackageName());

                    if (vId > 0) {
                        dbTranslate.genView(this, this.getWindow().getDecorView(), vId, itemText, itemType, rId, myLanguage, "RI_ACTIVITY", cvText.getAsString(rId));
                        // A non-empty translation for textDepositDoc also replaces sDepositDoc, so
                        // other code that reads it uses the translated label.
                        if (vId == R.id.textDepositDoc)
                            if (!itemText.isEmpty())
                                sDepositDoc = itemText;
                    }
                    cr.moveToNext();
                }
            } else {
                dbTranslate.genTextFromActivityRI(null);
                dbTranslate.genEmptyTextActivityRI(myLanguage);
                cr.close();
                cr = dbTranslate.getAllItemFromActivity("RI_ACTIVITY", myLanguage);

                if (cr != null) {
                    cr.moveToFirst();
                    count = cr.getCount();
                    for (int i = 0; i < count; i++) {
                        String rId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                        String itemText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                        String itemType = cr.getString(cr.getColumnIndex("s_translate_item_type"));

                        int vId = getResources().getIdentifier(rId, "id", getPackageName());

                        if (vId > 0) {
                            dbTranslate.genView(this, this.getWindow().getDecorView(), vId, itemText, itemType, rId, myLanguage, "RI_ACTIVITY", cvText.getAsString(rId));
                            if (vId == R.id.textDepositDoc)
                                if (!itemText.isEmpty())
                                    sDepositDoc = itemText;
                        }
                        cr.moveToNext();
                    }
                }
            }
            // The cursor is closed only when the first query returned a cursor.
            cr.close();
        }
        dbTranslate.close();
    }

    private void checkCompanyProfile() {
        dbCompany dbc = new dbCompany(ReceiptSaleActivity.this);
        Cursor crs = dbc.getCompany();

        int c = 0;

        if (crs != null)
            c = crs.getCount();
        if (crs != null) crs.close();
        dbc.close();
        // A null cursor counts as zero companies. Yes opens Company2Activity to enter a profile
        // and No closes this screen.
        if (c <= 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dg, int i) {
                    switch (i) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;
                    }
                }
            };

            View v = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
            alertWarningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alertWarningDialog.setShowImage(false);
            alertWarningDialog.setTextFromDb();
            alertWarningDialog.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    // Opens ProductMetro for a result with METROSTYLE and sets the shared product page flags,
    // unless the page is view-only.
    public void OnclickSell(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intentProduct = new Intent(this, ProductMetro.class);
            intentProduct.putExtra("SelectProduct", "ProductMetro");
            intentProduct.putExtra("ThirdProduct", "Product");
            startActivityForResult(intentProduct, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }

        // Removes the last item row and subtracts its quantity and amount from the totals
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                final dbRITemp dbInvTemp = new dbRITemp(ctx);
                int iCount2 = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout invItemsTable = (TableLayout) findViewById(R.id.tlInvItems);
                View child = invItemsTable.getChildAt(iCount2);
                String sQtyAndPrice = "0";
                double dQty = 0;
                double dPrice = 0;
                // If there is no TableRow at that index, dQty and dPrice stay 0, so the totals are
                // unchanged but RefreshAllItems still runs.
                if (child instanceof TableRow) {
                    TableRow row = (TableRow) child;
                    TextView tvItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);

                    // The row text has the form "qty @ price". For "2 @ 1,250.00", dQty becomes 2
                    // after commas are removed, and dPrice is 1250 parsed from "1,250.00" with the
                    // default locale.
                    sQtyAndPrice = String.valueOf(tvItemQtyAndPrice.getText());

                    String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();

                    String plainText = sQtyAndPrice.replace(",", "");
                    dQty = Double.parseDouble(plainText.substring(0, plainText.indexOf("@")).trim());

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(sPrice);
                        dPrice = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    invItemsTable.removeView(row);
                    // Renumbering Item
                    for (int i = 0; i < invItemsTable.getChildCount(); i++) {
                        TableRow rw = (TableRow) invItemsTable.getChildAt(i);
                        ImageView iv = (ImageView) rw.findViewById(R.id.imageItemsDetails);
                        int iItemNo = i + 1;
                        iv.setTag(Integer.toString(iItemNo));
                        iv = (ImageView) rw.findViewById(R.id.imageDeleteItem);
                        iv.setTag(Integer.toString(iItemNo));
                    }
                }

                dSumQty -= dQty;
                // Subtracts quantity times unit price. In the example above, dSumQty goes down by
                // 2 and dTotalPaidAmt by 2500.
                dTotalPaidAmt -= dQty * dPrice;
                RefreshAllItems();

            }
        };


    }

    /*
     * Drives the sale-receipt screen. It opens product and customer pickers and keeps running quantity
     * and amount totals in step with the item table. The public static handlers let code outside the
     * activity post messages back: one removes the last item row and the other refreshes the header.
     * Picked transaction dates are clamped to a window around today and to the company start date.
     * Receiver entries are laid out as wrapping chips before a trailing EditText, using the width
     * found in onWindowFocusChanged. The options menu restores and toggles the stored lock flag.
     */

    /**
     * Opens ProductMetro for result code 4 and clears the product-page flags. The delete handler
     * is installed even in view-only mode.
     */
    public void OnclickSellList(View v){
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("ThirdProduct", "Product");
            startActivityForResult(intent, METROSTYLE);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(ReceiptSaleActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // A new handler is created on every click; it refers to this activity's views and totals.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                getLayoutInflater();
                TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
                new dbRITemp(ctx);

                double dRow = iMemRowCount - 1;
                double dQty = 0, dPrice = 0;
                String sQtyAndPrice = "";

                // row of the last item
                View viewThis_ll = tableLayout.getChildAt((int) dRow);
                if (viewThis_ll instanceof  TableRow) {
                    TableRow trThisRow = (TableRow) viewThis_ll;
                    TextView txtQtyAndPrice = (TextView) trThisRow.findViewById(R.id.textItemQtyAndPrice);
                    // Row text has the form "qty @ price". For "1,000 @ 12.50", sPlain is "1000 @
                    // 12.50", giving dQty 1000. sPrice is "12.50", giving dPrice 12.5 where '.' is
                    // the decimal mark, so 12500 is taken off the amount.
                    sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());

                    String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    String sPlain = sQtyAndPrice.replace(",", "");
                    dQty = Double.parseDouble(sPlain.substring(0, sPlain.indexOf("@")).trim());
                    // price is parsed with the default locale's number format
                    try {
                        // If parsing fails, dPrice stays 0, so only the quantity total changes.
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    //Remove View_TR
                    tableLayout.removeView(trThisRow);

                    // renumber the remaining rows
                    for (int idx = 0; idx < tableLayout.getChildCount(); idx++) {
                        TableRow trNextRow = (TableRow) tableLayout.getChildAt(idx);
                        ImageView imgItems = (ImageView) trNextRow.findViewById(R.id.imageItemsDetails);
                        imgItems.setTag(Integer.toString(idx + 1));
                        ImageView imgDel = (ImageView) trNextRow.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(idx + 1));
                    }
                }
                // If the child at that index is not a TableRow, both values stay 0 and the totals
                // are unchanged, but the items are still refreshed.
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    /**
     * Uses startActivity rather than a result request; the picked customer reaches this screen
     * only via messages posted to mHandlerCustomerMetro, which calls RefreshHeader.
     */
    public void OnclickCusMetro(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroRI");
            intent.putExtra("FirstCustomer", "Customer");
            startActivity(intent);
            mHandlerCustomerMetro = new Handler(){
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }else {
            Toast.makeText(ReceiptSaleActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clicked view is the TextView that receives the chosen date.
     */
    public void onClickDate(View view){
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;
            // default to today
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            // The return value is discarded.
            _Global.ToDate1(strToday,null,null);

            DatePickerDialog dpd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    //DatePicker Date> Buddhist > Input Date
                    Calendar date = Calendar.getInstance();
                    date.set(Calendar.YEAR, year);
                    date.set(Calendar.MONTH, monthOfYear);
                    date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The picked day is formatted for display, then converted to database form so
                    // it can be compared with the bounds.
                    String strDate = _Global.toInputDateFormat(date.getTime(), null, null);

                    TextView txtDate = (TextView) findViewById(R.id.textXSactDate);

                    // Input Date to DB Date
                    String dbDate = _Global.toDbDateFormat(strDate,null,null);

                    // allowed range: Min - Max
                    Calendar currentTime1 = Calendar.getInstance();
                    Calendar currentTime2 = Calendar.getInstance();

                    int minDay = -60;
                    currentTime1.add(Calendar.DATE, minDay);
                    int maxDay = +7;
                    currentTime2.add(Calendar.DATE, maxDay);

                    Date today1 = currentTime1.getTime();
                    Date today2 = currentTime2.getTime();

                    SimpleDateFormat dtf = new SimpleDateFormat("dd-MM-yyyy");
                    String minCurrentDate = dtf.format(today1);
                    String maxCurrentDate = dtf.format(today2);
                    String minDbDate = _Global.toDbDateFormat(minCurrentDate, null,null);
                    String maxDbDate = _Global.toDbDateFormat(maxCurrentDate, null,null);

                    ValidateFuction valDate = new ValidateFuction(ctx);

                    // A pick outside the window is replaced by the nearest bound in dd-MM-yyyy
                    // text, and a long toast is shown.
                    if (valDate.date1BeforDate2(minDbDate, dbDate)){
                        if (valDate.date1BeforDate2(dbDate, maxDbDate)){
                            txtdate.setText(strDate);
                        }else {
                            txtdate.setText(maxCurrentDate);
                            Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e40\u0e01\u0e34\u0e19 7 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", Toast.LENGTH_LONG).show();
                        }
                    }else {
                        txtdate.setText(minCurrentDate);
                        Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e22\u0e49\u0e2d\u0e19\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e34\u0e19 60 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", Toast.LENGTH_LONG).show();
                    }

                    // Runs after the field text is set, so the company start-date check also
                    // applies to a clamped value.
                    CheckChangeDate();
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            dpd.show();
        }else {
            Toast.makeText(ReceiptSaleActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses the field's dd-MM-yyyy text into yyyy-MM-dd. With fewer than three parts NewDate
     * stays empty, parsing throws, and the exception is swallowed, so the field is left unchanged.
     */
    private void CheckChangeDate(){
        TextView txtdate = (TextView) findViewById(R.id.textXSactDate);
        String[] RequestDate = txtdate.getText().toString().split("-");
        String NewDate = "";
        if (RequestDate.length>=3){
            NewDate = RequestDate[2] + "-" + RequestDate[1] + "-" + RequestDate[0];
        }

        dbCompany dbBr = new dbCompany(ctx);
        Cursor cur = dbBr.getCompany();
        // Reads the start date from the row the cursor is on when getCompany returns it.
        String s_company_cal_date = cur.getString(cur.getColumnIndex("s_company_cal_date"));

        // a date before the company's start date is reset to that date
        if (s_company_cal_date.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1;
            try {
                date1 = sdf.parse(s_company_cal_date);
                Date date2 = sdf.parse(NewDate);
                // An equal date passes; only an earlier pick is replaced by the start date.
                if (date1.getTime() > date2.getTime()) {
                    txtdate.setText(_Global.toInputDateFormat(date1, 1, null));
                    Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e40\u0e23\u0e34\u0e48\u0e21\u0e43\u0e0a\u0e49\u0e23\u0e30\u0e1a\u0e1a", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }
    }
    //============================================= [onClickCheckInclude] Include VAT ===========================================\\
    public void onClickCheckInclude(View v) {
        // In view-only mode boolInclude is left as it was and the box is disabled, so later taps
        // cannot change it.
        CheckBox Check = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (Check.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            Check.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rla = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txPlaceHolder = (TextView) findViewById(R.id.textCUACCLabel);
        // The room for receiver chips is the container width minus the label width. This is
        // recomputed on every focus change and is 0 before layout.
        intCUACC_ReceiverBlockWidth = rla.getWidth() - txPlaceHolder.getWidth();
    }
    //============================================= [Add Receiver ] ===========================================\\
    protected void RedrawLayout() {
        // Flows children left to right, each placed after the previous one. When the running width
        // would pass the usable width, the child starts a new line below the first view of the
        // previous line. With widthSum 300 and widths 100, 120 and 90: 100, then 220, then 310 >
        // 300, so the third wraps and widthLeft becomes 90.
        RelativeLayout llItemView = (RelativeLayout) findViewById(R.id.llCUACCList1);

        // Uses the measured width minus padding, so the container must already have been measured.
        int widthSum = llItemView.getMeasuredWidth() - (llItemView.getPaddingLeft() + llItemView.getPaddingRight());
        int widthLeft = 0;
        if (llItemView.getChildCount() > 1) {
            TextView tmpView = null;
            View childView = null;
            View topView = null;
            tmpView = (TextView) llItemView.getChildAt(0);
            widthLeft = 0;

            for (int i = 0; i < llItemView.getChildCount(); i++) {
                int newWidthLeft;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                childView = llItemView.getChildAt(i);

                // UNSPECIFIED lets each child report its natural width.
                childView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int viewWidth = childView.getMeasuredWidth();

                if (i == 0) {
                    // Hold
                    tmpView = (TextView) llItemView.getChildAt(i);
                    newWidthLeft = (widthLeft + viewWidth);
                    widthLeft = newWidthLeft;
                } else {
                    params.addRule(RelativeLayout.END_OF, llItemView.getChildAt(i - 1).getId());   // Other childs to the RHS
                    newWidthLeft = (widthLeft + viewWidth);
                    if (newWidthLeft > widthSum) {
                        boolJustNewLine = true;
                        TextView nextLineStart;
                        // The last child is the trailing EditText; every earlier child is a chip
                        // TextView.
                        if (i == llItemView.getChildCount() - 1) {
                            nextLineStart = (EditText) llItemView.getChildAt(i);
                        }else {
                            nextLineStart = (TextView) llItemView.getChildAt(i);
                        }
                        params.removeRule(RelativeLayout.END_OF);  // this will make it start from a new line
                        // the new line goes below the first view of the previous line
                        topView = tmpView;
                        tmpView = nextLineStart;
                        widthLeft = viewWidth;
                    } else {
                        widthLeft = newWidthLeft;
                        boolJustNewLine = false;
                    }

                    // Once a wrap has happened, every later child on that line gets both BELOW
                    // that line's anchor and END_OF its predecessor.
                    if (topView != null) {
                        params.addRule(RelativeLayout.BELOW, topView.getId()); // Below the previous line
                    }
                }

                childView.setLayoutParams(params);
            }

            // Shows the newest chip, which add1RecAddress adds as GONE until it has been
            // positioned.
            llItemView.getChildAt(llItemView.getChildCount() - 2).setVisibility(View.VISIBLE);
        }

        intReceiverListTotalWidth = widthLeft;
    }

    protected void setEditTextPosition() {
        // Places the EditText right of the last chip, with its top margin matching that chip, when
        // the last-line width plus the EditText's natural width fits. Otherwise it goes below that
        // chip.
        if (!boolJustNewLine) {
            RelativeLayout llItemView = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int widthSum = llItemView.getMeasuredWidth() - (llItemView.getPaddingLeft() + llItemView.getPaddingRight());
            if (llItemView.getChildCount() > 1) {
                TextView lastTextView = (TextView) llItemView.getChildAt(llItemView.getChildCount() - 2);
                EditText lastEditText = (EditText) llItemView.getChildAt(llItemView.getChildCount() - 1);

                lastEditText.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int maxWidth = lastEditText.getMeasuredWidth();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + maxWidth > widthSum) {
                    params.addRule(RelativeLayout.BELOW, lastTextView.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, lastTextView.getId()); // Right of the last entry
                    // END_OF sets only the horizontal position, so the top margin puts the
                    // EditText on the chip's row.
                    params.topMargin = lastTextView.getTop();
                }

                lastEditText.setLayoutParams(params);
            }
        }

    }

    /**
     * Inserts a chip at index intCUACCCount1, keeping every chip before the trailing EditText.
     * Tapping a chip removes it, decrements the count and posts a redraw.
     */
    private void add1RecAddress(String inString) {
        final RelativeLayout llItemView = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView tvEdt = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(6, 0, 0, 0);
        // These params are replaced by RelativeLayout params when RedrawLayout runs.
        tvEdt.setLayoutParams(lp);
        tvEdt.setVisibility(View.GONE);

        // Generate a non-conflict ID
        tvEdt.setId((int)System.currentTimeMillis());

        tvEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrement count
                intCUACCCount1--;
                // Remove from view
                ((RelativeLayout) v.getParent()).removeView(v);
                // Refresh Size
                llItemView.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tvEdt.setText(inString.trim());
        tvEdt.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        llItemView.addView(tvEdt, intCUACCCount1++);

        //Redraw
        llItemView.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        edtCUACC1.setText(" ");
    }

    @SuppressLint("NewApi")
    public void paste(View v, boolean boolTextView ) {
        ClipboardManager clipboard = null;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            clipboard = (ClipboardManager) this.getSystemService(ReceiptSaleActivity.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (boolTextView) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    EditText editText = (EditText) v;
                    editText.getText().insert(editText.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipManager = (android.content.ClipboardManager) this.getSystemService(ReceiptSaleActivity.CLIPBOARD_SERVICE);
            ClipData clip = clipManager.getPrimaryClip();
            // the clipboard may be empty
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null ) {
                    if (boolTextView) {
                        ((TextView) v).setText(item.getText());
                    } else {
                        EditText editText = (EditText) v;
                        editText.getText().insert(editText.getSelectionStart(), item.getText());
                    }
                }
            }
        }
    }


    //========================================================= setupEncrypt ==================================================\\
    private void setupEncrypt() {
        // getLockTrx is called before _gb.iEncryptTrx is read.
        dbCookies dbC = new dbCookies(ReceiptSaleActivity.this);
        dbC.getLockTrx();
        dbC.close();

        // isLock is set to the opposite of the stored state because SwitchEncrypt flips it. For
        // "1": isLock becomes false, SwitchEncrypt shows the lock icon and writes "1", and isLock
        // ends as true.
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }
        SwitchEncrypt();
    }
    private void SwitchEncrypt() {
        MenuItem action_lock = null;
        dbCookies dbC = new dbCookies(ReceiptSaleActivity.this);

        // Needs menu0, so this works only after onCreateOptionsMenu has run in edit mode. Each
        // call writes is_encrypt and _gb.iEncryptTrx and flips isLock, so the next call writes the
        // opposite value.
        action_lock = menu0.findItem(R.id.action_lock);
        if (!isLock) {
            action_lock.setIcon(getResources().getDrawable(R.drawable.lock));
            dbC.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            action_lock.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbC.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        dbC.close();
        isLock = !isLock;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In edit mode menu0 is stored before setupEncrypt needs it. The lock item is hidden, but
        // its icon is still updated. View-only mode inflates the print menu and shows Cancel.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu0 = menu;
            RefreshPayment3();

            MenuItem MenuView = menu.findItem(R.id.action_lock);
            MenuView.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem MenuCancel = menu.findItem(R.id.action_cancel);
            MenuCancel.setVisible(true);
        }
        return true;
    }

    /*
     * Runs a receipt-sale screen. The options menu handler sends each action item to saving, clearing,
     * help-tip settings, account screens, printing, locking or cancelling, and the shared
     * _Global.boolPageViewOnly flag decides which of these may run. Saving passes through an
     * automatic-time check, input validation and a comparison of the document date with the system
     * start date from dbCompany. It then either saves at once or shows a warning from which the user
     * can still save. In view mode, printing and cancelling both read the posted head row from
     * dbRITemp and act on its number and gid. Banknote buttons count notes and add to the received
     * total, and showBigChange splits the payment between cash and credit and displays the change.
     */

    /**
     * Payment state lives in instance fields that the button handlers and showBigChange read and
     * overwrite in turn, so the order of calls inside each handler matters.
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch below matches one menu id and, apart from print, returns true to consume the
        // event; unmatched ids reach the superclass call at the end.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings is consumed with no action.
            return true;
        }

        // The up arrow behaves as back, so the temp view reset in onBackPressed also runs for it.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            // Saving is blocked in view-only mode with a short toast instead.
            if (!_Global.boolPageViewOnly) {
                // A failed automatic-time check stops the save before input or dates are examined.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
                    return true;

                // Validation runs before any database read, so invalid input never reaches the
                // date comparison.
                if (!ValidateInput())
                    return true;

                // compare document date with system start date
                dbCompany dbC = new dbCompany(this);
                // The helper is closed as soon as the start date is read, since only that one
                // value is needed.
                String sStartDate = dbC.getStartDateSystem();
                dbC.close();

                TextView etSactDate = (TextView) findViewById(R.id.textXSactDate);
                String sactDate = etSactDate.getText().toString();
                String sactDate2Db;
                // The displayed date is converted to the database format so that both strings in
                // the comparison share one format.
                sactDate2Db = _Global.toDbDateFormat(sactDate, null, null);

                // validate  date
                if (new ValidateFuction(this).date1BeforDate2(sStartDate, sactDate2Db)) {
                    SaveTransactionWithTip();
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
            // Clearing is blocked in view-only mode, like saving.
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

            }
            return true;
        }


        if (id == R.id.action_helptip) {
            // Both buttons store the choice for the signed-in email in the cookie database and in
            // _Global (positive stores 0, negative 1), and setupHelpTip then reapplies the setting
            // to this screen.
            DialogInterface.OnClickListener listener= new
                    DialogInterface.OnClickListener() {
                        public  void onClick(DialogInterface dialog, int which) {
                            dbCookie db = new dbCookie(ctx);
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    db.setHelpTip(_Global.getUserEmail(), 0);
                                    _Global.setHelpTip(0);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    db.setHelpTip(_Global.getUserEmail(), 1);
                                    _Global.setHelpTip(1);
                                    break;

                            }
                            setupHelpTip();
                        }
                    };
            AlertDialog.Builder builder= new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", listener)
                    .setNegativeButton("ไม่เตือน", listener).show();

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

        if (id == R.id.action_print) {
            // Printing acts only in view mode; in edit mode the branch does nothing and falls
            // through to the superclass call.
            if (_Global.boolPageViewOnly) {
                AlertDialog.Builder alertDialogBuilder;
                //set alert for executing sub task
                alertDialogBuilder = new AlertDialog.Builder(this);
                final LayoutInflater inflater = getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.alert_dialog_file, null);
                alertDialogBuilder.setView(dialogLayout);

                final RadioButton rdPicture = (RadioButton) dialogLayout.findViewById(R.id.rdPicture);
                final RadioButton rdPrint = (RadioButton) dialogLayout.findViewById(R.id.rdPrint);
                final RadioButton rdSave = (RadioButton) dialogLayout.findViewById(R.id.rdSave);
                final RadioButton rdShare = (RadioButton) dialogLayout.findViewById(R.id.rdShare);
                final RadioButton rdProd = (RadioButton) dialogLayout.findViewById(R.id.rdProd);

                // set yes button
                alertDialogBuilder.setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                boolean bPrint;
                                boolean bOnsave;
                                boolean bshare;

                                // Each selected radio triggers one loadFileFromserver call, always
                                // with type jpg and status 0 for print, 1 for save and 2 for
                                // share.
                                bPrint = rdPrint.isChecked();
                                bOnsave = rdSave.isChecked();
                                bshare = rdShare.isChecked();
                                rdPicture.isChecked();

                                if (bPrint) loadFileFromserver(0, "jpg");
                                if (bOnsave) loadFileFromserver(1, "jpg");
                                if (bshare) loadFileFromserver(2, "jpg");
                            }
                        });

                // set no button
                alertDialogBuilder.setNegativeButton(android.R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                //show alert dialog
                alertDialogBuilder.show();
            }
        }

        if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }

        // cancel or close the POS document in view mode
        if (id == R.id.action_cancel) {
            if (_Global.boolPageViewOnly) {
                // Only a document opened in view mode can be closed or cancelled.
                dbRITemp dbri = new dbRITemp(this);
                dbRI db = new dbRI(this);
                // With no head row the else branch shows a notice that the document is still
                // uploading and cannot be cancelled, and it offers only a dismiss button.
                Cursor cr = dbri.getPOSHead();
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    // Head fields are read into finals so that the positive-button listener can
                    // still use them after the cursor is closed.
                    final String sHeadNum = cr.getString(cr.getColumnIndex("s_ri_head_inumber"));
                    final String sReqCancel = cr.getString(cr.getColumnIndex("s_req_cancel"));
                    final String sReqClose = cr.getString(cr.getColumnIndex("s_req_closed"));
                    final String sRefByList = cr.getString(cr.getColumnIndex("s_ref_by_list"));
                    final String sACDC = cr.getString(cr.getColumnIndex("s_addchgdelcancel"));
                    final String sRefGID = cr.getString(cr.getColumnIndex("s_ri_head_inv_ref_gid"));

                    String sRefGidCanBeDel = sRefGID;
                    String sCanCancelAccept = sACDC;
                    String sCanCancelList = sRefByList;
                    // Null columns become empty strings so the later isEmpty and equalsIgnoreCase
                    // calls cannot throw.
                    if (sRefGidCanBeDel == null) sRefGidCanBeDel = "";
                    if (sCanCancelList == null) sCanCancelList = "";
                    if (sCanCancelAccept == null) sCanCancelAccept = "";

                    String sRIGID = cr.getString(cr.getColumnIndex("s_gid"));
                    // The POS status is looked up by the head gid; a null result becomes empty,
                    // fails the "50" test, and no dialog appears.
                    String st = db.getPosByGID(sRIGID);
                    if (st == null) st = "";

                    // The cursor is closed before any dialog opens, so it is not held while the
                    // user decides.
                    cr.close();
                    // only documents whose POS link is "50"
                    if (st.equalsIgnoreCase("50")) {
                        String sDetail;
                        String sBtPost = ctx.getString(android.R.string.yes);

                        // The dialog text depends on state: an already closed or cancelled
                        // document gets an informational message, one referenced by other
                        // documents can only be closed (so the button is relabelled), and
                        // otherwise a plain cancel confirmation is shown.
                        if (sCanCancelAccept.equalsIgnoreCase("close") || sCanCancelAccept.equalsIgnoreCase("cancel")) {
                            sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            if (!sCanCancelList.isEmpty()) {
                                sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                sBtPost = "ปิด";
                            } else {
                                sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }

                        String sReqCancel1 = sReqCancel;
                        // Missing request flags default to "0", meaning no pending request.
                        if (sReqCancel1 == null) sReqCancel1 = "0";

                        String sReqClose1 = sReqClose;
                        if (sReqClose1 == null) sReqClose1 = "0";

                        // If no close or cancel is recorded yet but either request flag is "1",
                        // the text changes and the state is forced to "close", which turns the
                        // positive button into a no-op; for example a null s_addchgdelcancel with
                        // s_req_cancel "1" gives "close" and the listener skips all work.
                        if (sCanCancelAccept.isEmpty()) if (sReqCancel1.equalsIgnoreCase("1") || sReqClose1.equalsIgnoreCase("1")) {
                            sDetail = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sCanCancelAccept = "close";
                        }

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View PENDINGLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
                        final AlertWarningDialog alertDialogBuilder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", PENDINGLayout);
                        alertDialogBuilder.setsDetail1(sDetail);
                        alertDialogBuilder.setShowImage(false);
                        alertDialogBuilder.setTextFromDb();

                        // Final copies of the normalised values for the anonymous listener.
                        final String finalSACDC = sCanCancelAccept;
                        final String finalSRefByList = sCanCancelList;
                        final String finalSRefGID = sRefGidCanBeDel;
                        alertDialogBuilder.setPositiveButton(sBtPost, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing to do when the document is already closed or cancelled
                                if (!finalSACDC.equalsIgnoreCase("close") && !finalSACDC.equalsIgnoreCase("cancel")) {
                                    dbRI dbPos = new dbRI(ctx);
                                    String sStatus = "close";
                                    // A non-empty referencing list means close only; a cancel also
                                    // clears the credit invoice link when the head carries an
                                    // invoice reference gid.
                                    if (!finalSRefByList.isEmpty()) {
                                        // referenced documents can only be closed
                                        dbPos.ClosePos(sHeadNum);
                                    } else {
                                        dbPos.CancelPos(sHeadNum);
                                        if (!finalSRefGID.isEmpty()) {
                                            dbPOSCredit dbCr = new dbPOSCredit(ctx);
                                            dbCr.clearINVRef(finalSRefGID, sHeadNum);
                                        }
                                        sStatus = "cancel";
                                    }
                                    // The status extra tells the calling screen whether the
                                    // document was closed or cancelled before RESULT_OK is set and
                                    // the activity finishes.
                                    getIntent().putExtra("status", sStatus);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialogBuilder.show();
                    }
                } else {
                    // This runs when dbRITemp has no head row for the document.
                    String sBtPost = ctx.getString(android.R.string.yes);
                    String sDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";

                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View PENDINGLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
                    final AlertWarningDialog alertDialogBuilder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", PENDINGLayout);
                    alertDialogBuilder.setsDetail1(sDetail);
                    alertDialogBuilder.setShowImage(false);
                    alertDialogBuilder.setTextFromDb();
                    alertDialogBuilder.setPositiveButton(sBtPost, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialogBuilder.show();
                }
        }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In view mode this turns the posted head row into a JPG layout request; otherwise it repeats
     * the done action's time check, date comparison and save. Every path returns true.
     */
    private boolean loadFileFromserver(int iStatus, String sType) {
        if (_Global.boolPageViewOnly) {
            dbRITemp dbri = new dbRITemp(this);
            Cursor cr = dbri.getPOSHead();
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                // The document number serves as the file name source and the doccode passed to
                // genInvJPG.
                String defaultFormat = cr.getString(cr.getColumnIndex("s_ri_head_inumber"));

                RequestDocumentCloudPrint request = new RequestDocumentCloudPrint();
                request.setiStatus(iStatus);
                if (cr.getCount() > 0) {
                    String sGID = cr.getString(cr.getColumnIndex("s_gid"));
                    if (sType.equalsIgnoreCase("jpg")) genInvJPG(sGID, defaultFormat);
                }
            }
        } else {
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
                return true;

            // compare document date with system start date
            dbCompany dbC = new dbCompany(this);
            String sStartDate = dbC.getStartDateSystem();
            dbC.close();

            TextView etSactDate = (TextView) findViewById(R.id.textXSactDate);
            String sactDate = etSactDate.getText().toString();
            String sactDate2Db;
            sactDate2Db = _Global.toDbDateFormat(sactDate, null, null);

            // validate  date
            if (new ValidateFuction(this).date1BeforDate2(sStartDate, sactDate2Db)) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }
        return true;
    }

    private void genInvJPG(String sGID, String sNumber) {
        // Slashes are removed to form the display file name, so "RI/001" becomes "RI001", while
        // doccode keeps the number unchanged.
        String sFileName = sNumber.replace("/", "");
        Intent myIntent = new Intent(this, PrinterRiLayoutActivity.class);
        myIntent.putExtra("s_gid", sGID);
        myIntent.putExtra("s_file_display_name", sFileName);
        myIntent.putExtra("doccode", sNumber);
        // The RI reference type and the gid are what PrinterRiLayoutActivity receives, together
        // with the file display name and doccode.
        myIntent.putExtra("s_ref_type", "RI");
        startActivity(myIntent);
    }

    /**
     * Shown when the document date is not after the system start date. Yes saves anyway but,
     * unlike the direct path, does not call showButtonOK, No just closes, and edit opens
     * Company2Activity.
     */
    private void warrningDate() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialogBuilder = new AlertWarningDialog(ReceiptSaleActivity.this, "ALERT_DOC_START_DATE", dialogLayout);
        String defaultFormat = "วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ";
        alertDialogBuilder.setsDetail1(defaultFormat);
        alertDialogBuilder.setsHeader("Warrning");
        alertDialogBuilder.setShowImage(false);
        alertDialogBuilder.setTextFromDb();
        alertDialogBuilder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveTransactionWithTip();
                    }
                });
        alertDialogBuilder.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                ReceiptSaleActivity.this.startActivity(intent);
                dialogInterface.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first, so the temp view reset happens while the activity is already
        // finishing.
        super.onBackPressed();

        dbRITemp dbTemp = new dbRITemp(this);
        dbTemp.resetView();
    }


    private void SignIn() {
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut() {
        // The helper's sign-out runs before MainActivity is opened.
        CsgProviderHelper myh = new CsgProviderHelper();
        myh.SignOut(this);
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    private void InstallZXingFromPlayStore() {
        // Opens the store listing for the ZXing barcode scanner through a market URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v) {
        // Placeholder handler that only shows a toast.
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View view) {
// touch big change amount for clearing cash amount and change amount for user next time
        if (dReceivedAmt == 0) {
            // nothing to clear
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }

    }

    /**
     * Resets the note counters and received total but leaves dChangeAmt alone; showBigChange
     * recomputes it afterwards.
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
     * Only a non-empty field is cleared, and only then is dReceivedAmt zeroed; the cash and credit
     * part fields are not touched.
     */
    private void clearEditCash() {
        // clear user input
        EditText cash = (EditText) findViewById(R.id.editMoney);
        String sCash = cash.getText().toString();

        if (!sCash.isEmpty()) {
            cash.setText("");
            dReceivedAmt = 0d;
        }
    }

    /**
     * Each note handler follows one sequence: increment the counter, add the face value, let
     * calBank rebuild the sum from all counters, refresh the change and total displays, then pass
     * false to showButtonOK. View-only mode shows a long toast instead.
     */
    public void onClick1000(View v) {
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

    /**
     * Same sequence as onClick1000 with a face value of 500.
     */
    public void onClick500(View v) {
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

    /**
     * Same sequence with a face value of 100.
     */
    public void onClick100(View v) {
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

    /**
     * Same sequence with a face value of 50.
     */
    public void onClick50(View v) {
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

    /**
     * Same sequence with a face value of 20.
     */
    public void onClick20(View v) {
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
     * Sums integer counters times face value and stores the result as a double; one 1000, one 50
     * and two 20 presses give 1090.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) +
                (iReceived50 * 50) +
                (iReceived100 * 100) +
                (iReceived500 * 500) +
                (iReceived1000 * 1000);
    }

    /**
     * Starts from cash plus credit, then rebalances credit by which payment boxes are ticked, and
     * finally shows only a positive change.
     */
    public void showBigChange() {
// calculate and show big change amount
       dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        CheckBox ckCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox ckCredit = (CheckBox) findViewById(R.id.radioCredit);
        final boolean bCheckCash = ckCash.isChecked();
        final boolean bCheckCredit = ckCredit.isChecked();
        EditText credit = (EditText) findViewById(R.id.editMoneyCredit);

        // With both boxes ticked, credit fills whatever cash leaves unpaid, and received and
        // change are recomputed from the new credit; with 1000 due, 600 cash gives 400 credit and
        // 0 change, while 1200 cash gives 0 credit and 200 change.
        if (bCheckCash && bCheckCredit) {
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            }
            else if (dReceivedCashAmt > dTotalDiffDeposit) {
                dReceivedCreditAmt = 0;
            }
            // re-calculate back cuz credit amount was change
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            credit.setText(CsgProviderHelper.Format(1, dReceivedCreditAmt));

        } else if (bCheckCredit && dChangeAmt > 0) {
            // credit only: no change, credit covers the total
            dReceivedCreditAmt = dTotalDiffDeposit;
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = 0;
            credit.setText(CsgProviderHelper.Format(1, dReceivedCreditAmt));
        }


        TextView bigChange = (TextView) findViewById(R.id.textBigChangeAmt);
        // Zero or negative change, meaning an exact or short payment, is shown as 0.00.
        if (dChangeAmt > 0) {
            bigChange.setText(CsgProviderHelper.Format(1, dChangeAmt));
        } else {
            bigChange.setText("0.00");
        }
    }

    public void ClickProductLookup(View v) {
        // Placeholder handler that only shows a toast.
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View v) {
        // Placeholder handler that only shows a toast.
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }
    /**
     * Product scanning is blocked in view-only mode.
     */
    public void onClickScanProdBarcode(View view) {

        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void ScanProdBarcode() {
        // The mode is set before the scan starts, so it already holds SCAN_BARCODE when the scan
        // is under way.
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(ReceiptSaleActivity.this, SCAN_BARCODE, false);
    }

    public void onClickMemberDetails(View v) {
        // The member details button starts the same customer scan as the scan customer button.
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClickScanCustomerBarcode(View v) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void ScanCustomerBarcode() {
        // Sets the customer mode, SCAN_MEMBER_BARCODE, before the scan starts, just as
        // ScanProdBarcode sets SCAN_BARCODE.
        iSCAN = SCAN_MEMBER_BARCODE;
        BarcodeLibZxing.onScan(ReceiptSaleActivity.this, SCAN_MEMBER_BARCODE, false);
    }

    /*
     * Runs one receipt-sale screen: it fills the header, the VAT and discount fields, the payment
     * panel and the running document number from the temporary receipt tables and shared preferences.
     * RefreshHeader reads the single head row, decodes the attached images, sets up the VAT controls,
     * and totals the linked credit notes through getInvNum and getScnPrice to show the remaining
     * balance. ResetXSactRunning picks the next document number from local data and stored counters.
     * When no counters are stored, it asks the server through requestData, which polls for the reply
     * and then calls ResetXSactRunning again. The customer dialog reports back through the static
     * handler, which reloads the header.
     */

    /**
     * Much of the screen state lives in the fields below, and several methods depend on it.
     * RefreshHeader writes the discount, deposit, VAT and balance values that later calculations read,
     * so it must run after the img list and boolChangeImg array are set up.
     */

    //----- Customer ----//

    public void onClickCustomer(View v) {

        // Each tap toggles the customer panel between shown and gone.
        LinearLayout llCus = findViewById(R.id.llCus);
        if(llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        }else llCus.setVisibility(View.GONE);

    }

    public void onClickCustomerDetails(View v) {

        // In view-only mode nothing is edited and only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            // Created on the UI thread, so the no-argument constructor binds it to the main
            // looper, and the header refresh runs there.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textMemBarcode = findViewById(R.id.textMemBarcode);
            TextView textCusCode = findViewById(R.id.textCusCode);
            TextView textCusTaxID = findViewById(R.id.textCusTaxID);
            TextView textCusName = findViewById(R.id.textCusName);
            TextView textCusBranch = findViewById(R.id.textCusBranch);
            TextView textCusBranchName = findViewById(R.id.textCusBranchName);
            TextView textCusContactID = findViewById(R.id.textCusContactID);

            // The current on-screen values, trimmed, are passed so the dialog opens prefilled with
            // them.
            String memBarcode = textMemBarcode.getText().toString().trim();
            String cusCode = textCusCode.getText().toString().trim();
            String cusTaxID = textCusTaxID.getText().toString().trim();
            String cusName = textCusName.getText().toString().trim();
            String cusBranch = textCusBranch.getText().toString().trim();
            String cusBranchName = textCusBranchName.getText().toString().trim();
            String cusContactID = textCusContactID.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", memBarcode);
            bundle.putString("cus_barcode", cusCode);
            bundle.putString("cus_name", cusName);
            bundle.putString("cus_tax_id", cusTaxID);
            bundle.putString("cus_branch", cusBranch);
            bundle.putString("cus_branch_name", cusBranchName);
            bundle.putString("cus_contact_id", cusContactID);
            getCustomerDetailsDialog(bundle);
        } else Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
    }
    //----- Customer -----//

    //---------------------------------Start Sale Documents-----------------------------------------------------------
    private void ResetXSactRunning() {
        // Format settings are applied before any amounts are formatted on this screen.
        dbCookie dCookie = new dbCookie(ReceiptSaleActivity.this);

        CsgProviderHelper.setDecimalDigit( 2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();

        strMobilePosRefType = dCookie.getMobileRefType("RI");
        strXSactBook = dCookie.getXSactBook(strMobilePosRefType);

        dbRI dRI = new dbRI(this);
        String hardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the suffix always ends with a digit.
        if (hardwareNumber.equalsIgnoreCase("--")) hardwareNumber = "1";
        // Takes the local next running number for the RI book under this prefix and suffix.
        int xsactRunning = dRI.getXsactRunning(strMobilePosRefType+strXSactBook+"/1", strXSactBook, strXSactSuffix);

        SharedPreferences sharedPref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // Both stored counters must exist (neither at the -1 default); otherwise the server is
        // asked for the last numbers.
        if (sharedPref.getInt("POSRuning",-1) != -1 && sharedPref.getInt("RIRuning",-1) != -1) {
            if (!sharedPref.getBoolean("UseRIRuning",false)) {
                // Unless UseRIRuning is set, the larger of the local number and the stored
                // RIRuning plus one wins, e.g. local 100003 and stored 100010 give 100011.
                int riRunning = sharedPref.getInt("RIRuning",-1) + 1;
                if (xsactRunning <= riRunning) xsactRunning = riRunning;
            }
        } else {

            // Check Last Running Document
            String suffix = strXSactSuffix + hardwareNumber;
            // In this branch strXSactBook is reassigned to the book of the BUY ref type, and that
            // book is what gets displayed below.
            String posRefType = dCookie.getMobileRefType("BUY");
            strXSactBook = dCookie.getXSactBook(posRefType);
            String strPrefix = "";
            // Builds one comma-joined prefix per ref type, each as type + book + "/" + suffix.
            // With two types "A" and "B", book "01" and suffix "S", the result is "A01/S,B01/S".
            for(String s : _gb.sRefTypes) {
                String posBook = dCookie.getXSactBook(posRefType);
                if (strPrefix.isEmpty()) {
                    strPrefix = s + posBook + "/" + strXSactSuffix;
                } else
                    strPrefix = strPrefix + "," + s + posBook + "/" + strXSactSuffix;
            }

            // Returns at once; the reply arrives asynchronously, and this method is called again
            // once it is stored.
            requestData(strPrefix,suffix);
        }

        // Values from 0 to 99999 are raised to 100001, e.g. 57 becomes 100001; 100005 stays, and a
        // negative value is left unchanged.
        if (xsactRunning >=0 && xsactRunning < 100000) {
            xsactRunning = 100001;  // Running numbers start with 100001
        }

        // Displayed number = formatted running + "-" + suffix + hardware number.
        String docNumber = dfRunning.format(xsactRunning) + "-" + strXSactSuffix + hardwareNumber;

        TextView pXSactDate = (TextView)findViewById(R.id.textXSactDate);
        TextView pXSactRefType = (TextView)findViewById(R.id.textRefType);
        TextView pXSactBook = (TextView)findViewById(R.id.textXSactBook);
        TextView pXSactRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView pXSactSuffix = (TextView)findViewById(R.id.textXSactSuffix);

        pXSactDate.setText(strToday);

        pXSactRefType.setText(strMobilePosRefType);
        pXSactBook.setText(strXSactBook);
        pXSactRunning.setText(docNumber);

    }



    /**
     * Sends a last-document-number request for the given prefixes and suffix, then polls on the
     * main thread for the result.
     */
    public void requestData(String strPrefixRunning,String suffix) {

        String key = CsgProviderHelper.getSecureKey();
        // Without a secure key no request is sent, so the running number stays as the local
        // computation left it.
        if (key.isEmpty()) {
            return;
        }

        JSONObject jnInput = new JSONObject();
        // A JSONException is ignored, so the payload may lack these fields.
        try {
            jnInput.put("s_cuacc", _Global.getUserEmail());
            jnInput.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException ex) {
        }
        final String jsonString = jnInput.toString();
        Bundle bData = new Bundle();
        _Global.getGID("request");

        bData.putString("s_prefix", strPrefixRunning);
        bData.putString("xsact_suffix",suffix);
        // Names the server function; the account payload travels under s_get_last_doc_number.
        bData.putString("s_function", "s_get_last_doc_number_v2");
        bData.putString("s_get_last_doc_number", jsonString);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // wait up to 15 seconds
        rr.DownloadingContinue(ReceiptSaleActivity.this, bData,"รอค้นเลขที่เอกสาร",15);
        // Polls every 300 ms. Completion stores the counters through setRunning and recomputes the
        // number. An error with a close flag ends the activity. An error without it stops polling
        // without retrying.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject jnRunningNumber = rr.jResult;
                    rr.setRunning(jnRunningNumber, ReceiptSaleActivity.this.getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    if (rr.isClose()) {
                        finish();
                    }
                } else handler.postDelayed(this, 300);
            }
        });

    }


    //---------------------------------End Sale Documents-----------------------------------------------------------

    //---Payment --------//

    private void RefreshPayment() {

        // Edit mode reads the working payment row; view-only mode reads the saved one and also
        // restores the cash received.
        dbRITemp mdbRITemp = new dbRITemp(ReceiptSaleActivity.this);
        if (!_Global.boolPageViewOnly) {
            Cursor pPayment = mdbRITemp.getPosPayment();

            TextView payType, txtcredit, payDetail, txtotp, payReceiveDetail;
            payType = findViewById(R.id.payType);
            txtcredit = findViewById(R.id.txtcredit);
            payDetail = findViewById(R.id.Detailpay);
            payReceiveDetail = findViewById(R.id.Detailpay2);
            txtotp = findViewById(R.id.txtotp);


            EditText EdtReceivedAmt = (EditText) findViewById(R.id.editMoney);
            // With no payment row the whole payment zone is hidden.
            if (pPayment.getCount() > 0) {
                pPayment.moveToFirst();

                LinearLayout llpayment = findViewById(R.id.reczonePayment);
                llpayment.setVisibility(View.VISIBLE);

                String paymentType = pPayment.getString(pPayment.getColumnIndex("s_ri_head_payment_type"));
                String credit = pPayment.getString(pPayment.getColumnIndex("s_ri_head_credit_card"));
                String idcard = pPayment.getString(pPayment.getColumnIndex("s_ri_head_id_card"));
                String opt_promptpay = pPayment.getString(pPayment.getColumnIndex("s_ri_head_otp_promptpay"));

                // Null columns become empty strings so the switch and setText calls below get a
                // string.
                if (paymentType == null) {
                    paymentType = "";
                }
                if (credit == null) {
                    credit = "";
                }
                if (idcard == null) {
                    idcard = "";
                }
                if (opt_promptpay == null) {
                    opt_promptpay = "";
                }

                // An empty payment type is shown and handled as "Cash".
                if (paymentType.isEmpty()) {
                    paymentType = "Cash";
                }

                payType.setText(paymentType);

                switch (paymentType) {
                    case "Cash":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText("");
                        payReceiveDetail.setText("");
                        // Only cash (and unknown types) accept a received amount; card and
                        // PromptPay hide that field.
                        EdtReceivedAmt.setVisibility(View.VISIBLE);
                        break;
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText(credit);
                        payReceiveDetail.setVisibility(View.GONE);
                        EdtReceivedAmt.setVisibility(View.GONE);
                        break;
                    // PromptPay shows both labelled lines: the ID in the first and the OTP in the
                    // second.
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        payDetail.setText(idcard);
                        payReceiveDetail.setText(opt_promptpay);
                        payReceiveDetail.setVisibility(View.VISIBLE);
                        EdtReceivedAmt.setVisibility(View.GONE);
                        break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText("");
                        payReceiveDetail.setText("");
                        EdtReceivedAmt.setVisibility(View.VISIBLE);
                        break;
                }

            } else {
                LinearLayout llpayment = findViewById(R.id.reczonePayment);
                llpayment.setVisibility(View.GONE);
            }
        } else {
            Cursor pPayment = mdbRITemp.getPosPaymentView();
            if (pPayment.getCount() > 0) {
                pPayment.moveToFirst();

                LinearLayout llpayment = findViewById(R.id.reczonePayment);
                llpayment.setVisibility(View.VISIBLE);

                TextView payType, txtcredit, payDetail, txtotp, payReceiveDetail;
                payType = findViewById(R.id.payType);
                txtcredit = findViewById(R.id.txtcredit);
                payDetail = findViewById(R.id.Detailpay);
                txtotp = findViewById(R.id.txtotp);
                payReceiveDetail = findViewById(R.id.Detailpay2);

                String paymentType = pPayment.getString(pPayment.getColumnIndex("s_ri_head_payment_type"));
                String credit = pPayment.getString(pPayment.getColumnIndex("s_ri_head_credit_card"));
                String idcard = pPayment.getString(pPayment.getColumnIndex("s_ri_head_id_card"));
                String opt_promptpay = pPayment.getString(pPayment.getColumnIndex("s_ri_head_otp_promptpay"));
                // The stored cash received is kept in dReceivedAmt and echoed into the amount
                // field.
                dReceivedAmt = pPayment.getDouble(pPayment.getColumnIndex("s_ri_head_payment_cash"));

                EditText EdtReceivedAmt = (EditText) findViewById(R.id.editMoney);
                new CsgProviderHelper();
                EdtReceivedAmt.setText(CsgProviderHelper.Format(1, dReceivedAmt));

                payType.setText(paymentType);

                // Unlike edit mode, a null type is not defaulted here, and cash falls into default
                // with the detail lines cleared.
                switch (paymentType) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText(credit);
                        payReceiveDetail.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        payDetail.setText(idcard);
                        payReceiveDetail.setText(opt_promptpay);
                        payReceiveDetail.setVisibility(View.VISIBLE);
                        break;
                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        payDetail.setText("");
                        payReceiveDetail.setText("");
                        break;
                }
            } else {
                LinearLayout llpayment = findViewById(R.id.reczonePayment);
                llpayment.setVisibility(View.GONE);
            }

        }

    }

    //---Payment --------//


    //-----------------------------------------Start Header---------------------------------------------
    private void RefreshHeader()  {

        dbRITemp mdbRITemp = new dbRITemp(ReceiptSaleActivity.this);
        String memBarcode, CusName, CusTaxID, CusBranch, CusBranchName, CusContactID, CusQrCode, invRef;
        // Only the first head row is used; with no row nothing on screen changes.
        Cursor pSaleHead = mdbRITemp.getPosHead();

        if (pSaleHead.getCount() > 0) {
            pSaleHead.moveToFirst();

            TextView textMemBarcode = findViewById(R.id.textMemBarcode);
            TextView textCusCode = findViewById(R.id.textCusCode);
            TextView textCusName = findViewById(R.id.textCusName);
            TextView textCusTaxID = findViewById(R.id.textCusTaxID);
            TextView textCusBranch = findViewById(R.id.textCusBranch);
            TextView textCusBranchName = findViewById(R.id.textCusBranchName);
            TextView textCusContactID = findViewById(R.id.textCusContactID);

            memBarcode = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_member_barcode"));
            sCode = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_code"));
            CusName = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_name"));
            CusTaxID = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_taxid"));
            CusBranch = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_branch"));
            CusBranchName = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_branch_name"));
            CusContactID = pSaleHead.getString(pSaleHead.getColumnIndex("s_contact_id"));
            CusQrCode = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_gperson_qrcode"));
            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            textCusQrcode.setText(CusQrCode);
            // These customer fields are filled but kept hidden, so other code can read them from
            // the views.
            textCusQrcode.setVisibility(View.GONE);


            invRef = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_inv_ref_number"));
            EditText objEditInv = (EditText) findViewById(R.id.editInv);
            objEditInv.setText(invRef);

            textCusName.setText(CusName);
            textMemBarcode.setText(memBarcode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(CusTaxID);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(CusBranch);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(CusBranchName);
            textCusBranchName.setVisibility(View.GONE);
            textCusContactID.setText(CusContactID);
            textCusContactID.setVisibility(View.GONE);

            // The image columns hold Base64 text; null or empty values leave the slot unchanged.
            String sMainImg = pSaleHead.getString(pSaleHead.getColumnIndex("ri_head_main_image_data"));
            String sCustomerImg = pSaleHead.getString(pSaleHead.getColumnIndex("ri_head_customer_image_data"));
            String sSignature = pSaleHead.getString(pSaleHead.getColumnIndex("ri_head_transfer_image_data"));
            dDiscountNumber =pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_discount_number"));
            dDiscountPercent = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_discount_percent"));
            EditText objEdtNumber = (EditText) findViewById(R.id.edtNumber);
            // Line discount amount is shown formatted; its percent is kept in a field only.
            objEdtNumber.setText(CsgProviderHelper.Format( 1, dDiscountNumber));


            dDiscountInvNumber =pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_invoice_discount_number"));
            dDiscountInvPercent = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_invoice_discount_percent"));
            EditText objEdtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
            objEdtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));



            setImgBillFromData(sMainImg, 0);
            setImgBillFromData(sCustomerImg, 1);
            setImgBillFromData(sSignature, 2);

            // Deposit fields are cleared first, then reloaded from the head row.
            clearDeposit();
            dDepositBalance = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_head_deposit_balance"));
            dDeposit = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_head_deposit_total_paid_amt"));

            TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
            TextView objTxtDepBalance = (TextView) findViewById(R.id.txtDepBalance);
            objTxtDepBalance .setText(CsgProviderHelper.Format( 1, dDepositBalance));
            textDepositNum.setText(CsgProviderHelper.Format( 1, dDeposit));

            dWhtNumber = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_wht_amt"));
            TextView textVATRate = (TextView)findViewById(R.id.textVATRate);
            CheckBox checkInclude = (CheckBox)findViewById(R.id.CheckInclude);
            TextView objVatName = (TextView) findViewById(R.id.txtNameVat);


            String vatIncluded = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_vat_included"));
            dVATRate = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_head_vat_rate"));

            String CusTypeVat = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_vat_type"));

            RadioGroup objVatGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
            if (CusTypeVat == null) CusTypeVat = "";
            if (vatIncluded == null) vatIncluded = "";

            // VAT type "4" means no VAT: the rate is forced to 0 and the VAT controls and rows are
            // hidden.
            if (CusTypeVat.equalsIgnoreCase("4")) {
                boolInVat = false;
                objVatGroup.setVisibility(View.GONE);
                dVATRate = 0;

                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            } else {
                boolInVat = true;
                objVatGroup.setVisibility(View.VISIBLE);
                textVATRate.setText(String.format("VAT %.0f",dVATRate) + "%");
                RadioButton rdVATIN = (RadioButton) findViewById(R.id.rdVatIN);
                RadioButton rdVATOut = (RadioButton) findViewById(R.id.rdVatOut);
                // An included flag of "N" selects VAT-exclusive: the checkbox is ticked and the
                // out radio chosen. Any other value, including empty, selects VAT-inclusive.
                boolean isIncVat = vatIncluded.equalsIgnoreCase("N");
                if (isIncVat) {
                    boolInclude = false;
                    checkInclude.setChecked(true);
                    rdVATOut.setChecked(true);
                } else {
                    boolInclude = true;
                    checkInclude.setChecked(false);
                    rdVATIN.setChecked(true);
                }
            }

            // The discount and totals are recomputed only after the discount, deposit, WHT and VAT
            // fields above are loaded.
            onDiscountChange();
            reCalculate();

            String listRef = pSaleHead.getString(pSaleHead.getColumnIndex("s_ri_head_scn_ref_list"));
            sSCNRefs = listRef;
            TextView txtSCN = findViewById(R.id.txtSCN);
            // getInvNum also sets dAllScn, so it must run before the balance is computed below.
            String sCancel = getInvNum(listRef); // SCN
            txtSCN.setText(sCancel);

            sRIRefs = listRef;
            TextView txtInvoice = findViewById(R.id.txtReceipt);
            String sSC = getInvNumRi(listRef);  // Invoice
            txtInvoice.setText(sSC);

            double balance = pSaleHead.getDouble(pSaleHead.getColumnIndex("s_ri_head_sim_balance"));
            // Remaining balance = stored balance minus linked credit notes, e.g. 1000.00 - 150.00
            // = 850.00.
            dBalance = balance - dAllScn;
            TextView txtBalance = findViewById(R.id.txtBalance);
            txtBalance.setText(CsgProviderHelper.Format(1,dBalance));
        }
    }
    //-----------------------------------------End Header---------------------------------------------

    //----------------------------------Get SCN Price----------------------------------------------
    private double getScnPrice(String listRef) {
        // Reads the reference list as pairs: even positions hold document numbers, and odd
        // positions the matching GID.
        String invNum = "";
        double dScnPrice = 0 ;

        if (listRef == null) listRef = "";
        String[] listIvsubRef = listRef.split(",");

        int count = listIvsubRef.length;
        int index = 0 ;
        ArrayList<String> arrayList = new ArrayList<String>();
        while (index < count) {
            // Only even-position entries containing "SC" count. For "SC001,g1,RI002,g2" only g1 is
            // collected.
            if (index % 2 == 0) {
                if (listIvsubRef[index].indexOf("SC") != -1) {
                    invNum = invNum + listIvsubRef[index] + "\n";

                    // the entry after each SCN number is its GID
                    if (index + 1 < count) {
                        String pRefIvnum = listIvsubRef[index + 1];
                        arrayList.add(pRefIvnum);
                    }
                }
            }
            index += 1;
        }

        //------- Get SCN
        dbSCN dScn = new dbSCN(ReceiptSaleActivity.this);
        // Looks up every collected GID at once; an empty list or a null cursor gives a sum of 0.
        Cursor pSCNCredit = dScn.getPosHeadByGID(arrayList.size(),0,arrayList);
        double sumScn = 0;
        if (pSCNCredit != null){
            int countScn = pSCNCredit.getCount();
            if (countScn > 0 )
            {
                pSCNCredit.moveToFirst();
                int i = 0;
                while (i < countScn) {
                    // Adds the credit-note amount of each returned row.
                    sumScn = sumScn + pSCNCredit.getDouble(pSCNCredit.getColumnIndex("s_scn_head_credit_note"));
                    pSCNCredit.moveToNext();
                    i += 1;
                }
                pSCNCredit.close();
            }
        }
        dScn.close();
        //------- Get SCN

        dScnPrice = sumScn;
        return dScnPrice;
    }
    //----------------------------------Get SCN Price----------------------------------------------


    //---- Checked Invoice Running Number ----
    private String getInvNum(String listRef) {
        // Returns the credit-note numbers from the list, each followed by a newline. It shows or
        // hides the SCN panel and refreshes dAllScn when any are found.
        LinearLayout llSCN = (LinearLayout)findViewById(R.id.llSCN);
        String invNum = "";
        boolean isInv = false;


        if (listRef == null) listRef = "";
        String[] listIvsubRef = listRef.split(",");

        int count = listIvsubRef.length;
        int index = 0 ;
        while (index < count) {
            // Uses the same pair rule as getScnPrice, so "SC001,g1,SC002,g2" returns
            // "SC001\nSC002\n".
            if (index % 2 == 0) {
                if (listIvsubRef[index].indexOf("SC") != -1) {
                    invNum = invNum + listIvsubRef[index] + "\n";
                    isInv = true;
                }
            }
            index += 1;
        }

        // When no credit note is found the panel is hidden and dAllScn keeps its current value.
        if (isInv == false) {
            llSCN.setVisibility(View.GONE);
        }else {
            dAllScn =  getScnPrice(listRef);
            llSCN.setVisibility(View.VISIBLE);
        }




        return invNum;

    }
    //----Checked Invoice Running Number ----

    private void setImgBillFromData(String sMainImg, int idx){
        // Null or empty input is a no-op, so a missing image never clears a slot already loaded.
        if (sMainImg == null || sMainImg.isEmpty()) return;
        if (sMainImg != null) {
            // Replaces the slot rather than appending, so img must already hold an entry at idx.
            this.img.set(idx, android.util.Base64.decode(sMainImg, android.util.Base64.DEFAULT));
            boolChangeImg[idx] = true;
        }
    }

    private void getCustomerDetailsDialog(Bundle bundle) {
        // Any existing "dialog" fragment is removed in the same transaction, so only one customer
        // dialog is shown at a time.
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) fragmentTransaction.remove(prev);
        // Adding to the back stack lets Back close the dialog and undo this transaction.
        fragmentTransaction.addToBackStack(null);

        // The bundle carries the current customer fields into the new dialog.
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(fragmentTransaction, "dialog");
    }

    /*
     * Runs a point-of-sale receipt screen. It takes results from barcode and QR scans, image pickers,
     * deposit and bank-account pickers and a wallet payment, writes them as item, header and payment
     * rows in the temporary receipt store (dbRITemp), then refreshes the views. onActivityResult is
     * the hub: the request code, the result code and the static iSCAN mode choose the branch. Money
     * sits in double fields shared across methods. setDeposit clamps the deposit and calls
     * reCalculate, which derives VAT, totals, the amount due and the change and shows them. onClickOK
     * starts saving only when the change allows it.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The ZXing integration returns null here unless the request code is its own scan request
        // code, so the other request codes fall through to the else-if chain below.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // A non-null result with null contents means the scan was cancelled, which the final else
        // of this block reports.
        if (scanResult != null) {
            if (scanResult.getContents() != null) {

                // Partner scan mode: the code identifies a customer, not a product.
                if (iSCAN == SCAN_MEMBER_BARCODE) {

                    if (resultCode == RESULT_OK) {
                        String sBarcode = scanResult.getContents();
                        String sFormat = scanResult.getFormatName();

                        // QR codes go through even when isBarcodeFormat rejects them; plain
                        // barcodes must pass that check and return 1.
                        if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1 || sFormat.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(this);

                            if (sFormat.equalsIgnoreCase("QR_CODE")) {
                                // Looks up a stored link from this QR code to a partner within the
                                // current book; an empty or null cursor means the code is new.
                                Cursor qrcode = dbcus.getQrode(sBarcode, strXSactBook);
                                if ((qrcode != null ? qrcode.getCount() : 0) == 0) {
                                    // The partner is chosen on CustomerMetro; the QR code travels
                                    // along as the "Qrcode" extra so that screen has it.
                                    Intent iMetroCust = new Intent(getApplicationContext(), CustomerMetro.class);
                                    iMetroCust.putExtra("SelectCustomer", "SelectMetroRI");
                                    iMetroCust.putExtra("SecondSupplier", "Second");
                                    iMetroCust.putExtra("Qrcode", sBarcode);
                                    startActivity(iMetroCust);

                                    // Links the scanned QR code to the partner once one has been chosen
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();

                                            dbcus.insertQrode(sBarcode, sCode, strXSactBook);

                                        }
                                    };
                                    Toast.makeText(ReceiptSaleActivity.this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The known link gives the partner code, and the partner's
                                    // details are then fetched with the same "Barcode" lookup as
                                    // in the plain-barcode branch.
                                    String par_code = qrcode.getString(qrcode.getColumnIndex("partner_qrcode_partner_code"));
                                    Cursor cprod = dbcus.getCusDetail(par_code, "Barcode");

                                    if (cprod == null) {
                                        Toast.makeText(ReceiptSaleActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String scode = cprod.getString(cprod.getColumnIndex("s_gperson_code"));
                                        String sname = cprod.getString(cprod.getColumnIndex("s_partner_name"));
                                        String staxid = cprod.getString(cprod.getColumnIndex("s_partner_tax_id"));
                                        String sbranch = cprod.getString(cprod.getColumnIndex("s_partner_branch"));
                                        String sbranch_name = cprod.getString(cprod.getColumnIndex("s_partner_branch_name"));
                                        String sContact = cprod.getString(cprod.getColumnIndex(dbcus.CONTACT_ID));
                                        // Writes the partner's code, name, tax id, branch and
                                        // contact into the receipt header, with the scanned code
                                        // passed both as the second argument and as an extra last
                                        // argument that the plain-barcode call does not pass.
                                        new dbRITemp(ReceiptSaleActivity.this).updatePosHead(null, sBarcode, scode, sname, staxid, sbranch, sbranch_name, null, sContact, sBarcode);

                                        RefreshHeader();
                                    }
                                }
                            } else {
                                // Plain barcode: the scanned text itself is the partner lookup
                                // key.
                                Cursor cprod = dbcus.getCusDetail(sBarcode, "Barcode");

                                if (cprod == null) {
                                    Toast.makeText(ReceiptSaleActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String scode = cprod.getString(cprod.getColumnIndex("s_gperson_code"));
                                    String sname = cprod.getString(cprod.getColumnIndex("s_partner_name"));
                                    String staxid = cprod.getString(cprod.getColumnIndex("s_partner_tax_id"));
                                    String sbranch = cprod.getString(cprod.getColumnIndex("s_partner_branch"));
                                    String sbranch_name = cprod.getString(cprod.getColumnIndex("s_partner_branch_name"));
                                    String sContact = cprod.getString(cprod.getColumnIndex(dbcus.CONTACT_ID));
                                    new dbRITemp(ReceiptSaleActivity.this).updatePosHead(null, sBarcode, scode,
                                            sname, staxid, sbranch, sbranch_name, null, sContact);
                                    RefreshHeader();

                                }
                            }
                        }
                    }
                } else {
                    // Product scan mode: a known, saleable product is added at once; an unknown
                    // barcode opens the item editor.
                    String barcode = scanResult.getContents();
                    if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                        dbProduct dbprod = new dbProduct(ReceiptSaleActivity.this);
                        Cursor cprod = dbprod.getProdDetail(barcode, "Barcode");
                        // The cursor must be moved to its first row before any column is read; a
                        // null or empty cursor counts as an unknown product.
                        if (cprod != null && cprod.moveToFirst()) {
                            String spd_sale = cprod.getString(cprod.getColumnIndex("s_prod_for_sale"));
                            // Only products whose sale flag is the string "1" may be sold; any
                            // other value shows a warning toast and adds nothing.
                            if (spd_sale.equalsIgnoreCase("1")) {
                                double dPrice = cprod.getDouble(cprod.getColumnIndex("s_gprod_price"));
                                String scode = cprod.getString(cprod.getColumnIndex("s_gprod_code"));
                                String sname = cprod.getString(cprod.getColumnIndex("s_gprod_name"));
                                String sunit = cprod.getString(cprod.getColumnIndex("s_gprod_unitm"));
                                // Each scan adds exactly one unit at the product's stored price;
                                // the unit read just above is not passed to addItems.
                                double dQty = 1.00;
                                String stype = cprod.getString(cprod.getColumnIndex("s_gprod_type"));
                                addItems(barcode, sname, dQty, dPrice, scode, stype);
                            } else {
                                Toast.makeText(ReceiptSaleActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Unknown barcode: open the item details for a new row
                            Bundle rowdata = new Bundle();
                            dbRITemp db = new dbRITemp(ReceiptSaleActivity.this);
                            int irowId = 0;
                            rowdata.putString("barcode", barcode);
                            rowdata.putString("pdname", "");
                            rowdata.putString("price", CsgProviderHelper.Format(2, 0.00));
                            rowdata.putString("qty", CsgProviderHelper.Format(2, 1.00));
                            rowdata.putString("unit", "");
                            rowdata.putString("code", "");
                            // The new row's id is the current row count, so with three item rows
                            // the editor opens for row id 3.
                            irowId = db.getPosItemRowCount();
                            GetItemDetails(irowId, rowdata);
                        }

                        // Shown after both the found and the not-found cases, including the
                        // not-for-sale warning.
                        Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == SCAN_BARCODE) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                if (CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1) {
                    dbProduct dbprod = new dbProduct(ReceiptSaleActivity.this);
                    Cursor cprod = dbprod.getProdDetail(contents, "Barcode");
                    if (cprod != null && cprod.moveToFirst()) {
                        String spd_sale = cprod.getString(cprod.getColumnIndex("s_prod_for_sale"));
                        if (spd_sale.equalsIgnoreCase("1")) {
                            double dPrice = cprod.getDouble(cprod.getColumnIndex("s_gprod_price"));
                            String scode = cprod.getString(cprod.getColumnIndex("s_gprod_code"));
                            String sname = cprod.getString(cprod.getColumnIndex("s_gprod_name"));
                            String sunit = cprod.getString(cprod.getColumnIndex("s_gprod_unitm"));
                            double dQty = 1.00;
                            String stype = cprod.getString(cprod.getColumnIndex("s_gprod_type"));
                            addItems(contents, sname, dQty, dPrice, scode, stype);
                        } else {
                            Toast.makeText(ReceiptSaleActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle rowdata = new Bundle();

                        dbRITemp db = new dbRITemp(ReceiptSaleActivity.this);
                        int irowId = 0;

                        rowdata.putString("barcode", contents);
                        rowdata.putString("pdname", "");
                        rowdata.putString("price", CsgProviderHelper.Format(2, 0.00));
                        rowdata.putString("qty", CsgProviderHelper.Format(2, 1.00));
                        rowdata.putString("unit", "");
                        rowdata.putString("code", "");

                        irowId = db.getPosItemRowCount();
                        GetItemDetails(irowId, rowdata);

                    }

                }
            }
        }

        // Checked whatever the result code is, so the item list is reloaded even when that screen
        // was cancelled.
        if (requestCode == METROSTYLE) {
            RefreshAllItems();
        }


        // Everything below needs RESULT_OK; each branch uses the returned intent except the camera
        // and QR_PAYMENT branches.
        if (resultCode == RESULT_OK) {
            // A gallery pick is passed on to cropping; the crop result comes back later as
            // CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                Uri uriImage = intent.getData();
                if (uriImage != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uriImage);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (null != intent) {
                    Uri selectedImageUri = intent.getData();
                    if (selectedImageUri == null) {
                        selectedImageUri = fileUri;
                    }
                    // Querying the URI for the media data column decides the source: if the query
                    // and moveToFirst throw, the image is not treated as coming from the gallery.
                    boolean isFromGallery = false;
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    try {
                        Cursor c = getContentResolver().query(selectedImageUri, filePath, null, null, null);
                        c.moveToFirst();
                        isFromGallery = true;
                    } catch (Exception e) {
                        isFromGallery = false;
                    }
                    getTempFile();
                    // Path of a temporary holder file in external storage; it is only used for the
                    // thumbnail fallback when there is no URI.
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);
                    try {
                        Bitmap bm = new CsgProviderHelper().getThumbNailByPath(path, 3);
                        // Branch order: a gallery image is rotation-corrected first, any other URI
                        // is just decoded, and the holder-file thumbnail is used only when there
                        // is no URI at all.
                        if (isFromGallery) {
                            ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
                            tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri, decodeUri(ReceiptSaleActivity.this, selectedImageUri, 350));
                            // Every display path resizes to 700 and then upsizes to 700 before
                            // showing the picture in image1.
                            Bitmap resized = resizePic(tmpBill, 700);
                            resized = upsizePic(resized, 700);
                            image1.setImageBitmap(resized);
                        } else if (selectedImageUri != null) {
                            Bitmap resized = decodeUri(ReceiptSaleActivity.this, selectedImageUri, 350);
                            resized = resizePic(resized, 700);
                            resized = upsizePic(resized, 700);
                            image1.setImageBitmap(resized);
                        } else if (bm != null) {
                            bm = resizePic(bm, 700);
                            bm = upsizePic(bm, 700);
                            image1.setImageBitmap(bm);
                        }
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // The cropper may return no data URI, in which case the stored fileUri is used.
                Uri u = intent.getData();
                if (u == null) {
                    u = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                Bundle extras = intent.getExtras();

                try {
                    ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(u, decodeUri(ReceiptSaleActivity.this, u, 350));
                    Bitmap resized = resizePic(tmpBill, 700);
                    resized = upsizePic(resized, 700);
                    image1.setImageBitmap(resized);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Reads the bitmap back from image1 rather than tmpBill, so img1 holds exactly
                // what is shown, saved as JPEG at quality 100.
                Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera writes to a URI held by CameraAndGallery, which is copied into
                // fileUri so later crop results can fall back to it.
                fileUri = CameraAndGallery.fileUri1;

                try {
                    ImageBeforeCropActivity imageBeforeCropActivity = new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(ReceiptSaleActivity.this, fileUri, 350));
                    Bitmap resized = resizePic(tmpBill, 700);
                    resized = upsizePic(resized, 700);
                    image1.setImageBitmap(resized);
                } catch (Exception e) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == DEPOSIT_LIST) {
                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositฺBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                final String strDeposit = intent.getStringExtra("s_deposit_head_inumber");
                final double dDepAmt = intent.getDoubleExtra("s_deposit_head_balance", 0.00);
                ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A deposit with a positive balance is applied: its VAT rate and balance are kept,
                // its number is shown, and setDeposit clamps the amount; a zero or negative
                // balance clears any deposit.
                if (dDepAmt > 0.00) {
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.00);
                    dDepositBalance = dDepAmt;
                    textDepositDoc.setText(strDeposit);
                    setDeposit(dDepAmt);
                    EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
                    textDepositNum.requestFocus();
                    RefreshAllItems();
                    showBigChange();
                } else {
                    clearDeposit();
                }
                // Runs for both outcomes, so totals and change are redrawn after a clear too.
                RefreshAllItems();
                showBigChange();
            } else if (requestCode == QR_PAYMENT) {
                // A RESULT_OK result from the QR payment screen saves the transaction directly.
                SaveTransaction();
            } else if (iSCAN == SCAN_WALLET) {

                if (resultCode == RESULT_OK) {
                    String contents = scanResult.getContents();
                    String format = scanResult.getFormatName();

                    GenWalletQrcode WalletQrcodeClass = new GenWalletQrcode();
                    WalletQrcodeClass.setQrcode(contents);
                    WalletQrcodeClass.DecodeQrcode();

                    // Only wallet QR codes whose decoded type id is "02" are paid; any other type
                    // just shows a toast.
                    if (!WalletQrcodeClass.getTypeid().equalsIgnoreCase("02")) {
                        Toast.makeText(ReceiptSaleActivity.this, "Type incorrect", Toast.LENGTH_LONG).show();
                    } else {
                        String WalletId = WalletQrcodeClass.getWalletid();
                        String msg = "";
                        // The wallet is charged the amount still due after deposit, discount and
                        // withholding, as last computed by reCalculate.
                        double dAmt = dTotalDiffDeposit;
                        String strPoint = "";

                        dbWallet dbWallet = new dbWallet(ctx);
                        ContentValues cvTmp = dbWallet.payWallet(WalletQrcodeClass.getWalletid(), dAmt);
                        msg = cvTmp.getAsString("s_wallet_msg");
                        // Wallet balance left after the payment, formatted with two decimals for
                        // the dialog.
                        strPoint = String.format("%.2f", cvTmp.getAsDouble("s_wallet_point").doubleValue());

                        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK closes the whole screen, whatever message the dialog
                                // showed.
                                finish();
                                dialog.dismiss();
                            }
                        });

                        alertDialog.setTitle(R.string.app_name);
                        alertDialog.setIcon(R.mipmap.ic_launcher);

                        // The sale is saved only after the wallet reports success; a save count of
                        // 0 or less shows a failure message although the wallet was charged.
                        if (msg.equalsIgnoreCase("success")) {
                            if (SaveTransaction() > 0) {
                                alertDialog.setMessage("ยอดเงินคงเหลือ " + strPoint + " บาท");
                            } else {
                                alertDialog.setMessage("ทำรายการไม่สำเร็จ");
                            }

                        } else if (msg.equalsIgnoreCase("not enough")) {
                            alertDialog.setMessage("ยอดเงินคงเหลือไม่พอ");
                        } else if (msg.equalsIgnoreCase("no data")) {
                            alertDialog.setMessage("ไม่มี wallet นี้ในระบบ");
                        }

                        alertDialog.show();
                    }

                }
            }

            // A separate if, not part of the else-if chain, so it runs for request code 51
            // whenever the result is RESULT_OK.
            if (requestCode == 51) {
                String strAccNo = intent.getStringExtra("s_bookbank_acc_no");
                ContentValues cvTmp = new ContentValues();
                cvTmp.put("s_bookbank_acc_no", strAccNo);
                cvTmp.put("s_orgcode", _Global.getOrgCode());
                dbBookBank dbaccno = new dbBookBank(ctx);
                // Keeps the chosen account in a temporary table keyed by this context's class
                // name.
                dbaccno.insertBookTemp(ctx.getClass().getName(), cvTmp);
                dbRITemp theTemp = new dbRITemp(ctx);
                ContentValues cvValue = new ContentValues();

                cvValue.put("s_ri_payment_acc_no", strAccNo);
                //Payment
                theTemp.deleteItemByHeaderKey("", "ri_item_payment");

                // The transfer covers the full amount still due, for example 79.5 becomes "79.50".
                String strNet = String.format("%.2f", dTotalDiffDeposit);
                cvValue.put("my_ri_new_or_view", "");
                cvValue.put("s_ri_payment_type", "Transfer");
                cvValue.put("s_ri_payment_amt", strNet);
                cvValue.put("s_ri_payment_acc_no", strAccNo);
                cvValue.put("s_ri_payment_acc_ref", "");
                cvValue.put("s_cuacc", _Global.getUserEmail());
                cvValue.put("s_orgcode", _Global.getOrgCode());
                cvValue.put("s_company", _Global.getCompanyCode());
                theTemp.AddPaymentsInDb("", cvValue);
                theTemp.close();

                RefreshPayment3();
            }
        }

    }

    /**
     * Clamps the requested deposit to the paid total. With balance 500 and paid total 300, a
     * request of 400 applies 300; a request of 250 applies 250. Does nothing in view-only mode.
     */
    public void setDeposit(double dDeposit) {
        if (!_Global.boolPageViewOnly) {
            EditText depositNumber = (EditText) findViewById(R.id.textDepositNum);

            // Within the deposit balance, the applied value is the smaller of the request and
            // dTotalPaidAmt, which is the total from the previous reCalculate.
            if (dDeposit <= dDepositBalance) {
                if (dTotalPaidAmt >= dDeposit) {
                    depositNumber.setText(CsgProviderHelper.Format(1, dDeposit));
                    this.dDeposit = dDeposit;
                    reCalculate();
                } else if (dTotalPaidAmt < dDeposit) {
                    depositNumber.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    this.dDeposit = dTotalPaidAmt;
                    reCalculate();
                }

            } else {

                // The balance is written first but is replaced at once by the same
                // request-or-paid-total clamp, and a warning toast follows.
                depositNumber.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= dDeposit) {
                    depositNumber.setText(CsgProviderHelper.Format(1, dDeposit));
                    this.dDeposit = dDeposit;
                    reCalculate();
                } else if (dTotalPaidAmt < dDeposit) {
                    depositNumber.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    this.dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(ReceiptSaleActivity.this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Rebuilds every total from dTotalNet and the discount, deposit and withholding fields, then
     * writes them to the views; skipped in view-only mode.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // Starts from the net less the invoice discount, so repeated calls do not pile VAT
            // onto an earlier total.
            dTotalPaidAmt = dTotalNet - dDiscountInvNumber;

            if (dTotalDiffDeposit <= 0.00)
                dTotalDiffDeposit = 0.00;

            if (boolInclude) {
                // Extracts VAT from an inclusive total: paid times rate over (100 + rate). With
                // 107.00 paid at 7 percent, VAT is 7.00 and earned is 100.00.
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Adds VAT on top: 100.00 at 7 percent gives VAT 7.00, earned 100.00 and a paid
                // total of 107.00.
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalPaidAmt;
                dTotalPaidAmt += dVATAmt;
            }

            // Amount still due: with dBalance 107, deposit 20, discount 5 and withholding 3 it is
            // 79. This value is what the large total shows.
            dTotalDiffDeposit = dBalance - dDeposit - dDiscountNumber - dWhtNumber;
            // Change is measured against dTempAmt, the amount without VAT in both modes; 120
            // received against 100 gives 20.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " +  CsgProviderHelper.Format(1,dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            // Change and withholding displays are refreshed last, after all the amounts above are
            // set.
            showBigChange();
            checkWht();
        }
    }

    /**
     * Saving goes ahead when the change is zero or more, or when the shortfall has the same size
     * as the amount due, for example change -79 with 79 due; otherwise a warning dialog shows.
     */
    public void onClickOK(View v){
        if (dChangeAmt >= 0.00 || Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)) {

            // Runs SaveLoopRunnable 100 ms later on the current thread's looper, and the button is
            // hidden so it cannot be pressed twice.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            v.setVisibility(View.GONE);



        } else {
            warrningDialog();
        }

    }

    /**
     * Toggles the user's stored help-tip setting between 0 and 1 and updates the menu icon to
     * match; menu0 must already hold the options menu.
     */
    private void SwitchHelpTip() {

        dbCookie dbCurrentCookie = new dbCookie(ReceiptSaleActivity.this);

        MenuItem item = menu0.findItem(R.id.action_helptip);
        // The stored value is written as the opposite of the current one: 0 stores 1 with the
        // "off" icon and toast, and any other value stores 0 with the "on" icon and toast.
        if (_Global.getHelpTip() == 0) {
            dbCurrentCookie.setHelpTip(_Global.getUserEmail(), 1);

            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            dbCurrentCookie.setHelpTip(_Global.getUserEmail(), 0);

            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG
            ).show();

        }
    }

    /*
     * Handles the receipt-sale screen's actions: deleting one item, clearing all items and saving the
     * sale into the receipt tables. Each action gets an action code and runs through RunByHelpTip.
     * When help tips are on (flag 0) a HelpTipDialog is shown first, and its answer returns through
     * mHandlerHelpTip to runAction; otherwise runAction is called at once. bundleHelpTipSet is shared
     * across these calls and carries PARAM1 from a delete click to Clear1Item. Saving posts
     * SaveLoopRunnable after a change check; SaveTransaction then copies the temp POS rows into item
     * and head rows, saves payments, withholding tax, deposit and credit balances, resets the screen
     * and finishes the activity.
     */

    /**
     * Reads the current user's help-tip flag from dbCookie, copies it into _Global and shows the
     * info icon for 0 (tips on) or info_no otherwise; menu0 must already hold the inflated menu or
     * findItem fails.
     */
    private void setupHelpTip() {
        String email = _Global.getUserEmail();
        dbCookie mDba = new dbCookie(this);
        int helpTip = mDba.getHelpTip(email);
        // set menu for help tip control
        MenuItem mi = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(helpTip);
        if (helpTip == 0) {
            mi.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // set event on completed help tip
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bun = (Bundle) msg.obj;
                int click_result = bun.getInt("CLICK");
                // 2 = help tip turned off, then continue as "yes" (0)
                if (click_result == 2) {
                    click_result = 0;
                    menu0.findItem(R.id.action_helptip)
                            .setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (click_result == 0) {
                    String action_code = bun.getString("ACTION_CODE");
                    runAction(action_code);
                }
            }
        };
    }

    /**
     * With tips on, missing texts get defaults and the dialog is shown, so the action runs later
     * only if the dialog answers through mHandlerHelpTip; with tips off the action runs now, and a
     * null action_code would make runAction's string switch throw NullPointerException.
     */
    private void RunByHelpTip(@org.jetbrains.annotations.Nullable String action_code, @org.jetbrains.annotations.Nullable String clicked_on, @org.jetbrains.annotations.Nullable String explain, @org.jetbrains.annotations.Nullable String confirm) {
        if (_Global.getHelpTip() == 0) {
            if (action_code == null) {
                action_code = "None";
            }
            if (clicked_on == null) {
                clicked_on = "Clicked on : ??";
            }
            if (explain == null) {
                explain = "That mean...";
            }
            if (confirm == null) {
                confirm = getString(R.string.helptips_confirm);
            }
            // Because the bundle is shared, a PARAM1 stored before this call travels with these
            // keys.
            bundleHelpTipSet.putString("ACTION_CODE", action_code);
            bundleHelpTipSet.putString("CLICKED_ON", clicked_on);
            bundleHelpTipSet.putString("EXPLAINATION", explain);
            bundleHelpTipSet.putString("CONFIRMATION", confirm);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(action_code);
        }

    }

    /**
     * Unknown codes fall to default and do nothing.
     */
    private void runAction(String action_code) {
        switch (action_code) {
            case "clear_all_item":
                ClearAllItem();
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "save_trans":
                // Saving goes ahead when change is zero or positive, or when the shortfall equals
                // the deposit difference in size: change -150 with difference 150 saves, while
                // change -100 with difference 150 opens the warning dialog.
                if (dChangeAmt >= 0.00 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
                    // handler loop
                    Handler mHandler = new Handler(android.os.Looper.myLooper());
                    // Define the code block to be executed
                    mHandler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;


            default:
                break;
        }
    }

    /**
     * Removes any fragment already tagged "dialog" so only one help tip shows, and adds the
     * transaction to the back stack so Back pops it.
     */
    private void openHelpTip(Bundle bundleHelpTip) {
        FragmentTransaction mFt = getFragmentManager().beginTransaction();
        Fragment mPrev = getFragmentManager().findFragmentByTag("dialog");
        if (mPrev != null) {
            mFt.remove(mPrev);
        }
        mFt.addToBackStack(null);
        // Create and show the dialog
        HelpTipDialog.newInstance(
                this,  // <== Put context of this activity is needed
                mHandlerHelpTip, // <== Put variable handler to that class
                0,
                android.R.style.Theme_Holo_Light_Dialog, bundleHelpTip) // <== put style of that dialog
                .show(mFt, "dialog");
    }

    /**
     * The clicked view's tag must be the item index as text, since Integer.parseInt throws
     * NumberFormatException on anything else; in page-view-only mode nothing is deleted.
     */
    public void onClickDeleteItem(View view) {
        if (!_Global.boolPageViewOnly) {
            // convert to string
            String itemsEq = (String) view.getTag();
            // check help tip on or off
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(itemsEq);
            } else {
                // delete the selected item
                deleteItem(Integer.parseInt(itemsEq));
                Toast.makeText(getApplicationContext(), "Delete item " + itemsEq, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only reached when tips are on; the index goes into PARAM1 because the dialog answer returns
     * just the action code, and Clear1Item reads the index back from the bundle.
     */
    private void DeleteItemWithTip(String itemsEq) {
        // กำหนดค่าให้ตัวแปรใน bundle ที่ต้องข้ามไปทำงานต่อ
        bundleHelpTipSet.putString("PARAM1", itemsEq);
        // ส่งอธิบายว่า Action ที่จะทำเป็นอะไร
        String action_code = "clear_1_item";
        // แสดงว่าคลิ้กโดนอะไร
        String clicked_on = getString(R.string.helptips_click_delete_item);
        // หมายถึงอะไร
        String phrase = getString(R.string.helptips_click_delete_item_exp);
        // Method ถูกต้องไหม ให้เรียงเองจะโชว์ให้เลือก
        String sure = null;
        // ส่งไปให้ run
        RunByHelpTip(action_code, clicked_on, phrase, sure);
    }

    /**
     * Relies on PARAM1 from DeleteItemWithTip; if it was never set, Integer.parseInt(null) throws
     * NumberFormatException.
     */
    private void Clear1Item() {

        String itemsEq = bundleHelpTipSet.getString("PARAM1");
        // delete the selected item
        deleteItem(Integer.parseInt(itemsEq));
        Toast.makeText(getApplicationContext(), "Delete item " + itemsEq, Toast.LENGTH_LONG).show();

    }

    /**
     * Needs no PARAM entry, since clearing all items takes no argument.
     */
    private void ClearAllItemWithTip() {
        // ช่องนี้ไม่ต้องกำหนดค่าเพิ่ม
        // ส่งอธิบายว่า Action ที่จะทำเป็นอะไร
        String action_code = "clear_all_item";
        // แสดงว่าคลิ้กโดนอะไร
        String clicked_on = getString(R.string.helptips_click_delete_all_item);
        // ชื่ออะไร
        String phrase = getString(R.string.helptips_click_delete_all_item_exp);
        // Method ยืนยันว่า ถูกต้องไหม ให้เรียงเองจะโชว์ให้เลือก
        String sure = null;
        // ส่งไปให้ run
        RunByHelpTip(action_code, clicked_on, phrase, sure);
    }

    /**
     * Runs the same reset sequence SaveTransaction runs after a save, but leaves the running
     * number as it is.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * Passing null for confirm makes RunByHelpTip use the helptips_confirm string.
     */
    private void SaveTransactionWithTip() {
            // ส่งอธิบายว่า Action ที่จะทำเป็นอะไร
            String action_code = "save_trans";
            // แสดงว่าคลิ้กโดนอะไร
            String clicked_on = getString(R.string.helptips_click_save_transaction);
            // หมายถึงอะไร
            String phrase = getString(R.string.helptips_click_save_transaction_exp);
            // Method ยืนยันว่า ถูกต้องไหม ให้เรียงเองจะโชว์ให้เลือก
            String confirm = null;

            RunByHelpTip(action_code, clicked_on, phrase, confirm);
    }

    /**
     * Recomputes dChangeAmt, the field the save check in runAction reads: received 300 against 250
     * gives 50 and returns true, and received 200 against 250 gives -50, shows a toast and returns
     * false.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = dReceivedAmt - dTempAmt;
        if(dChangeAmt >= 0.00){
            return true;
        }
        Toast.makeText( this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Asks whether to save although the payment is short; yes posts the same SaveLoopRunnable as a
     * normal save and closes the dialog, no only closes it.
     */
    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", alertLayout);
        alert.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // handler loop
                Handler mHandler = new Handler(android.os.Looper.myLooper());
                // Define the code block to be executed
                mHandler.postDelayed(SaveLoopRunnable , 100);
                dialog.cancel();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Returns above zero on success, 0 when items exist but the total is not positive, or the
     * failing result of an item insert or WHT save; with no items and no total it returns 1 and
     * still resets and finishes.
     */
    private int SaveTransaction(){
        int intResultx = 1;
        int intItemCount = 0;
        if (!_Global.boolPageViewOnly) {
            dbRI mDbRI = new dbRI(this);
            // One GID is shared by the item rows, head row, payment rows and WHT record of this
            // sale, which links them together.
            String sGid = mDbRI.genTableGID(null);
            dbRITemp mDbRITemp = new dbRITemp(this);
            Cursor cursor = mDbRITemp.getPOSItems();
            // A null cursor leaves the item count at 0, so only a positive paid total can lead
            // into the save branch.
            if (cursor != null) {
                intItemCount = cursor.getCount();
                cursor.moveToFirst();
            }
            if (intItemCount > 0 || dTotalPaidAmt > 0) {
                if (dTotalPaidAmt <= 0.00) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                } else {
                    // STEP # 001 Do for table item
                    TextView txRefType = (TextView) findViewById(R.id.textRefType);
                    TextView txXSactBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView txXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView txXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                    EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
                    String strCusTid = textCusTid.getText().toString().trim();
                    String strRefType = txRefType.getText().toString().trim();
                    String strXSactBook = txXSactBook.getText().toString().trim();
                    String strXSactRunning = txXSactRunning.getText().toString().trim();
                    String strXSactSuffixNow = txXSactSuffix.getText().toString().trim();
                    // Built as ref type, book, "/" and running text, so "A", "B" and "7" give
                    // "AB/7"; every item and head row of the sale is keyed by this number.
                    String strInternalNumber = strRefType + strXSactBook + "/" + strXSactRunning ;
                    TextView txDate = (TextView) findViewById(R.id.textXSactDate);
                    String sXSactDateFullDateTime = _Global.toDbDateFormat(txDate.getText().toString().trim(), null, null);
                    // for ri_head_month
                    String yearAndMonth ="";
                    String year ="";
                    // The database date format must begin with a four-digit year and, after one
                    // separator, a two-digit month, as characters 0–3 and 5–6 are cut out here.
                    if(sXSactDateFullDateTime != null){
                        yearAndMonth = sXSactDateFullDateTime.substring(5, 7);
                        year = sXSactDateFullDateTime.substring(0, 4);
                    }
                    // reset item table before re-inserted
                    mDbRI.resetItemTables(strInternalNumber);
                    // insert each item to item table
                    for (int i = 0; i < intItemCount; i++) {
                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, cv);
                        cv.put("s_ri_item_head_internal_number", strInternalNumber);
                        cv.put("s_ri_item_seq", i);
                        cv.put("my_ri_new_or_view", "V");
                        cv.put("ri_item_date_report", sXSactDateFullDateTime.substring(0, 10));
                        cv.put("s_docdate", sXSactDateFullDateTime);
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());
                        String strBarcode = cursor.getString(cursor.getColumnIndex("s_ri_item_barcode"));
                        double myQty = cursor.getDouble(cursor.getColumnIndex("s_ri_item_qty"));
                        double price = cursor.getDouble(cursor.getColumnIndex("s_ri_item_price"));
                        cv.put("s_ri_item_price", String.format("%.2f", price));
                        cv.put("s_ri_item_qty", String.format("%.4f", myQty));
                        cv.put("s_head_gid", sGid);
                        // The temp table's _id is dropped so it is not copied into the item table.
                        cv.remove("_id");
                        // The loop stops at the first failed insert; the result stays at zero or
                        // below, so the head step and final reset are skipped and that value is
                        // returned.
                        intResultx = mDbRI.AddItemsInDb(strInternalNumber, cv);
                        if (intResultx > 0) {
                            cursor.moveToNext();
                        } else {
                            break;
                        }
                    }
                    if (intResultx > 0) {

                        // STEP # 002 Do for table head
                        // get for insert head
                        Cursor cur = mDbRITemp.getPosHead();
                        TextView txMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                        TextView txCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView txCusName = (TextView) findViewById(R.id.textCusName);
                        TextView txCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView txCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        TextView txCusContactID = (TextView) findViewById(R.id.textCusContactID);
                        txCusContactID.getText().toString().trim();
                        TextView txCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
                        String strQrcode = txCusQrcode.getText().toString().trim();
                        String strCusCode = txCusCode.getText().toString().trim();
                        String strCustomerName = txCusName.getText().toString().trim();
                        String strCustomTaxID = txCusTaxID.getText().toString().trim();
                        String strCusBranchCode = txCusBranch.getText().toString().trim();
                        String strCusBranchName = textCusBranchName.getText().toString().trim();
                        TextView txPayType = (TextView) findViewById(R.id.payType);
                        TextView txDetailpay = (TextView) findViewById(R.id.Detailpay);
                        TextView txDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
                        String strpaymentType = txPayType.getText().toString().trim();
                        String strDetailPay = txDetailpay.getText().toString().trim();
                        String strDetailPay2 = txDetailpay2.getText().toString().trim();
                        // insert ri_head
                        ContentValues cv1 = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cur, cv1);
                        // An existing reference number is kept; only a null or empty one is
                        // replaced by the internal number.
                        if (cv1.getAsString("s_ref_number") == null || cv1.getAsString("s_ref_number").isEmpty()) {
                            cv1.put("s_ref_number", strInternalNumber);
                        }
                        cv1.put("s_ref_type", "RIM");
                        cv1.put("s_hasret", "Y");
                        cv1.put("s_ri_head_gperson_code", strCusCode); //s_gperson_code
                        cv1.put("s_ri_head_gperson_name", strCustomerName); //s_gperson_name
                        cv1.put("s_ri_head_gperson_taxid", strCustomTaxID); //s_gperson_taxid

                        cv1.put("s_ri_head_gperson_branch", strCusBranchCode); //s_gperson_branch
                        cv1.put("s_ri_head_gperson_branch_name", strCusBranchName); //s_gperson_branch_name
                        cv1.put("s_ri_head_gperson_qrcode", strQrcode); //s_gperson_qrcode

                        // Keeps only the text before the first "-", so "12-X" gives "12"; the
                        // running text must contain "-", or substring(0, -1) throws
                        // StringIndexOutOfBoundsException.
                        String strXSactRunNow = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));
                        cv1.put("xsact_suffix", strXSactSuffix);
                        cv1.put("s_book", "@" + strXSactBook);
                        cv1.put("s_ri_head_running", strXSactRunNow);
                        cv1.put("ri_head_get_running", strXSactRunNow);

                        cv1.put("s_ri_head_vat_rate", String.format("%.2f", dVATRate));
                        cv1.put("s_ri_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                        cv1.put("s_ri_head_currency", _Global.getXSactBookCurrencyCode());
                        if(boolInVat) {
                            cv1.put("s_ri_head_vat_rate", String.format("%.2f", dVATRate));
                            cv1.put("s_ri_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                        }else{
                            cv1.put("s_ri_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this));
                        }
                        // Uses the company book setting when VAT is included, otherwise "N".
                        if(boolInclude) {
                            cv1.put("s_ri_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        }else{
                            cv1.put("s_ri_head_vat_included", "N");
                        }
                        cv1.put("s_ri_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                        cv1.put("s_ri_head_vat_amt", String.format("%.2f", dVATAmt));
                        // paid amount is capped at the received amount
                        double dPaidAmt = dTotalPaidAmt > dReceivedAmt ? dReceivedAmt : dTotalPaidAmt;
                        if (dReceivedAmt == 0) {
                            cv1.put("s_ri_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                        } else {
                            cv1.put("s_ri_head_total_paid_amt", String.format("%.2f", dPaidAmt));
                        }
                        cv1.put("s_ri_head_disc_amt", String.format("%.2f", dDiscountNumber));
                        cv1.put("s_ri_invoice_discount_number", String.format("%.2f", dDiscountInvNumber));
                        cv1.put("s_ri_invoice_discount_percent", String.format("%.2f", dDiscountInvPercent));

                        cv1.put("s_ri_head_payment_type", strpaymentType);
                        TextView textDepositNo = (TextView) findViewById(R.id.textDepositDoc);
                        String strDepositNo = textDepositNo.getText().toString().trim();
                        // Deposit fields are written only when a deposit is applied.
                        if (dDeposit > 0) {
                            cv1.put("s_ri_head_deposit_doc", strDepositNo);//s_ri_head_deposit_doc
                            cv1.put("s_ri_head_deposit_total_paid_amt", dDeposit);
                            cv1.put("s_ri_head_deposit_balance", dDepositBalance);
                            cv1.put("s_ri_head_deposit_vat_rate", dDepVatRate);
                        }
                        // When nothing was received, cash is the deposit difference if VAT is
                        // included or the temp amount if not, and change is 0; otherwise cash is
                        // the received amount and change is dChangeAmt.
                        if (dReceivedAmt == 0) {
                            if(boolInclude){
                                cv1.put("s_ri_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            }else{
                                cv1.put("s_ri_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            cv1.put("s_ri_head_change_amt", "0.00");
                        } else {
                            cv1.put("s_ri_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            cv1.put("s_ri_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                        cv1.put("ri_head_month", yearAndMonth);
                        cv1.put("ri_head_year", year);
                        cv1.put("ri_head_tid", strCusTid);
                        cv1.put("my_ri_new_or_view", "V");
                        cv1.put("s_addchgdelcancel", "" );
                        cv1.put("s_ri_head_inumber", strInternalNumber);
                        cv1.put("s_code_inumber", strInternalNumber);
                        cv1.put("s_orgcode", _Global.getOrgCode());
                        cv1.put("s_company", _Global.getCompanyCode());
                        cv1.put("s_cuacc", _Global.getUserEmail());
                        cv1.put("s_activity_name", this.getClass().getSimpleName());
                        cv1.put("s_docdate", sXSactDateFullDateTime);
                        cv1.put("ri_head_date_report", sXSactDateFullDateTime.substring(0, 10));

                        // Each changed image is Base64-encoded and passed to dbImage.saveImage,
                        // and the returned value is stored on the head row.
                        if (boolChangeImg[0]) {
                            String sMainIv = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                            dbImage mDbImg = new dbImage(this);
                            cv1.put("s_main_image", mDbImg.saveImage(sMainIv));
                        }

                        if (boolChangeImg[1]) {
                            String sCustomerIv = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                            dbImage mDbImg = new dbImage(this);
                            cv1.put("s_ri_head_customer_image", mDbImg.saveImage(sCustomerIv));
                        }

                        if (boolChangeImg[2]) {
                            String sTransferIv = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                            dbImage mDbImg = new dbImage(this);
                            cv1.put("s_ri_head_transfer_image", mDbImg.saveImage(sTransferIv));
                        }
                        cv1.put("s_ri_discount_percent", String.format("%.2f", dDiscountPercent));
                        cv1.put("s_ri_discount_number", String.format("%.2f", dDiscountNumber));
                        cv1.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                        cv1.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                        cv1.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));
                        cv1.put("s_wht_dc_number", String.format("%.2f", dDcWht));
                        cv1.put("s_wht_dc_percent", String.format("%.2f", dDiscountInvPercent));
                        cv1.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));
                        cv1.put("s_receive_by", _Global.getUserEmail());
                        // Drops the temp key and the raw image columns copied from the temp head,
                        // so the inserted row keeps only the values set above.
                        cv1.remove("_id");
                        cv1.remove("ri_head_main_image_data");
                        cv1.remove("ri_head_customer_image_data");
                        cv1.remove("ri_head_transfer_image_data");

                        // Payment rows are saved under the same internal number and GID before the
                        // head row is inserted.
                        SavePaymentItem(strInternalNumber, true, sGid);

                        cv1.put("s_gid", sGid);

                        // A WHT record is saved only for a positive WHT amount; a result of zero
                        // or less is returned at once, before the head insert and screen reset,
                        // while the item and payment rows written above stay in place.
                        if (dWhtNumber > 0) {
                            int intWhtStat = (int) saveWht(strCusCode, sGid, strInternalNumber, sXSactDateFullDateTime);
                            if (intWhtStat <= 0) { // กรณีมีข้อมูล wht แต่บันทึกไม่สำเร็จ
                                return intWhtStat;
                            }
                        }

                        cv1.remove("s_contact_id");

                        intResultx = (int) mDbRI.InsertPosHead(strInternalNumber, cv1);

                        // The follow-up updates run only when the head insert succeeds; the
                        // deposit balance drops by the deposit used, so a balance of 1000 with 300
                        // applied becomes 700.
                        if (intResultx > 0) {
                            if (dDeposit > 0) {
                                double dNewDepositbalance = dDepositBalance - dDeposit;
                                dbDeposit mDeposut = new dbDeposit(this);
                                mDeposut.updateBalance(strDepositNo, dNewDepositbalance);
                            }
                            // set use RI on running gen
                            SharedPreferences sharedPref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putBoolean("UseRIRuning", true);
                            // commit writes synchronously, so the UseRIRuning flag is stored
                            // before the save continues.
                            editor.commit();
                            dbPOSCredit mDbCredit = new dbPOSCredit(ctx);
                            ContentValues mCcv = new ContentValues();
                            double dNewBalance;
                            mCcv.put("s_inv_process_status", "complete");
                            String strInvRef = cv1.getAsString("s_ri_head_inv_ref_number");
                            // Underpaid sales keep a balance of balance plus dAllScn minus
                            // received, so 1000 + 50 − 400 = 650, or 0 when nothing was received;
                            // fully paid ones subtract the total, so 1000 − 300 = 700.
                            if(dTotalPaidAmt > dReceivedAmt){
                                dNewBalance = dBalance + dAllScn - dReceivedAmt;
                                if (dReceivedAmt == 0) {
                                    dNewBalance = 0.00;
                                }
                            }else{
                                dNewBalance = dBalance - dTotalPaidAmt;
                            }
                            mCcv.put("s_pos_credit_head_ri_balance", String.format( "%.2f", dNewBalance));
                            // The credit header is found by the head row's
                            // s_ri_head_inv_ref_number and marked complete together with its new
                            // balance.
                            mDbCredit.updateHeader(strInvRef, mCcv);
                            updateDocRef(strInvRef, strInternalNumber);
                            dbSCNTemp mDbTemp = new dbSCNTemp(this);
                            mDbTemp.resetTables();
                        }
                    }
                }
            } else {
                // Nothing to save counts as success, so the screen is still reset and closed.
                intResultx = 1;
            }
            // On success the screen is reset, the running number is advanced, and the activity
            // finishes.
            if (intResultx > 0) {
                isSave = true;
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
        return intResultx;
    }

    /*
     * Builds a sale receipt as rows in a TableLayout, each row matched by a record in the temporary
     * table behind dbRITemp. addItems either merges a scanned item into an existing row with the same
     * barcode or adds a new row, then recomputes the running totals, VAT, net and change held in
     * instance fields and shows them in the footer labels. Deleting works on the temporary table
     * first, and RefreshAllItems then clears the rows and rebuilds them. Item dialogs report back
     * through two static Handlers that refresh the rows or start another scan. When
     * _Global.boolPageViewOnly is set, clicks open read-only alerts instead of editable dialogs.
     */

    /**
     * Instance fields hold the receipt totals between calls, so every add recalculates from the
     * previous values rather than from the rows on screen.
     */

    // update the document reference of the credit record using the POS head's ID
    public void updateDocRef(String strDocRef, String strPosDocNo) {
        // Both helpers are opened here and closed at the end whatever the lookup returns, and the
        // cursor is closed whenever it is non-null.
        dbPOSCredit credit = new dbPOSCredit(this);
        dbRI ri = new dbRI(this);
        Cursor posHead = ri.getPosHead(strPosDocNo);
        // With no head row for strPosDocNo, or an empty cursor, no credit record is updated.
        if (posHead != null) {
            if (posHead.getCount() > 0) {
                posHead.moveToFirst();
                credit.UpdateDocRef(strDocRef, posHead.getString(posHead.getColumnIndex("s_gid")), strPosDocNo);
            }
            posHead.close();
        }
        credit.close();
        ri.close();
    }
    
    /**
     * Builds one fragment transaction that removes any earlier dialog and shows the new one.
     */
    private void getItemDetailsDialog(Bundle args) {
        // custom dialog

        android.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removing the earlier fragment tagged "dialog" in the same transaction means at most one
        // item dialog is on screen at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the Back key pop this transaction and close the dialog.
        ft.addToBackStack(null);
        
        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(1,android.R.style.Theme_Holo_Light_Dialog,args);
        
        // show commits the transaction under the tag "dialog", which is the tag the next call
        // looks up and removes.
        newFragment.show(ft, "dialog");
    }

    // ------------------------------------------------------------ //
    // process when confirm adding an item to the receipt before payment
    // ------------------------------------------------------------ //
    private void addItems(String barcode, String name, double qty, double price, String procode, String proType) {        
        // Updates the on-screen row first, records the item in the temporary table, then
        // recomputes every total and refreshes all footer labels, the change display and the OK
        // button.
        final LayoutInflater inflater = getLayoutInflater();
        final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        boolean boolMerge = false;

        // Items of type "3" call ShowWht before any row is touched.
        if (proType.equalsIgnoreCase("3"))
        {
            ShowWht(); 
        }

        dbRITemp tmp = new dbRITemp(this);
                
        // if duplicate item from the previous record, merge qty
        int childCount = tl.getChildCount();
        // Scans the rows for a barcode match, ignoring case; the first match is merged and the
        // loop stops.
        for (int i = 0; i < childCount; i++) {
            View v = tl.getChildAt(i);
            if (v instanceof TableRow) {
                final TableRow row = (TableRow) v;
                TextView rowBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
                if (rowBarcode.getText().toString().equalsIgnoreCase(barcode)) {
                    TextView rowQTYPrice = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
                    TextView rowAmt = (TextView)row.findViewById(R.id.textItemAmt);
                    // The row text has the form "qty @price", so after the commas are removed the
                    // quantity is everything before the "@"; for "1,200.00 @5.00" this gives
                    // "1200.00 @5.00", "@" at index 8, quantity 1200.0.
                    String strQTYPrice = String.valueOf(rowQTYPrice.getText()).replace(",","");  // remove the comma
                    int iPosition = strQTYPrice.indexOf("@");
                    double iQty = Double.parseDouble(strQTYPrice.substring(0, iPosition).trim());
                    // Adding 2 to 1200 gives 1202, and the row amount becomes 1202 times the newly
                    // passed price, so the new price applies to the whole merged quantity.
                    iQty = iQty + qty;
                    rowQTYPrice.setText(CsgProviderHelper.Format(1, iQty) + " @" + CsgProviderHelper.Format(2, price));
                    rowAmt.setText(CsgProviderHelper.Format(1, iQty * price));
                    
                    // when merging, set the IDs and get the unit name
            		TextView h_Currency = (TextView) row.findViewById(R.id.textCurrency);
	            	TextView hBKA_ID = (TextView) row.findViewById(R.id.textValBarcode);
	            	TextView hITE_ID = (TextView) row.findViewById(R.id.textValCode);
	            	hBKA_ID.setText(barcode);
	            	hITE_ID.setText(procode);
	            	h_Currency.setText(_Global.getXSactBookCurrencyCode());
	            	
	            	dbProduct pd = new dbProduct(this);
        			String strUnitName = pd.getUnitSale(barcode);
        			TextView hUnitName = (TextView) row.findViewById(R.id.textUnitname);
        			hUnitName.setText(strUnitName);
        			
	            	// add item record to the temporary table
	            	tmp.AddPosItem(barcode, name, 1, qty, price, strUnitName, strUnitName, null, procode, proType);
	            	
	            	// Stops the new-row branch below from also creating a row.
	            	boolMerge = true;
	            	break;
                }
            }
        }        
        
        // create new record
	    if (!boolMerge) {
	        // inflate the table row from the XML
	        final TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

	        // define attribute
            row.setTag(Integer.toString(tl.getChildCount()+1));

	        // Tags are computed before the row is added, so childCount + 1 is the new row's
	        // 1-based position; with 3 rows present the tag is "4". The detail click handlers
	        // parse this tag and subtract 1 to find the row again.
	        TextView hBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            hBarcode.setText(barcode);
            hBarcode.setTag(Integer.toString(tl.getChildCount()+1));
            
	        TextView hName = (TextView) row.findViewById(R.id.textItemName);
	        hName.setText(name);
            hName.setTag(Integer.toString(tl.getChildCount()+1));
            
	        TextView hQTYPrice = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
	        TextView hAmt = (TextView)row.findViewById(R.id.textItemAmt);
            hAmt.setTag(Integer.toString(tl.getChildCount()+1));
	        
            TextView h_Currency = (TextView) row.findViewById(R.id.textCurrency);
            h_Currency.setText(_Global.getXSactBookCurrencyCode());

            ImageView hImgDet = (ImageView) row.findViewById(R.id.imageItemsDetails);
            hImgDet.setTag(Integer.toString(tl.getChildCount()+1));

            ImageView hImgDel = (ImageView) row.findViewById(R.id.imageDeleteItem);
            hImgDel.setTag(Integer.toString(tl.getChildCount()+1));

            // New rows use the same "qty @price" layout that the merge branch and
            // onClickItemDetails parse.
            hQTYPrice.setText(CsgProviderHelper.Format(1, qty) + " @" + CsgProviderHelper.Format(1, price));
            hQTYPrice.setTag(Integer.toString(tl.getChildCount()+1));
            
            hAmt.setText(CsgProviderHelper.Format(1, (qty * price)));
	        
            TextView hBKA_ID = (TextView) row.findViewById(R.id.textValBarcode);
            TextView hITE_ID = (TextView) row.findViewById(R.id.textValCode);
            hBKA_ID.setText(barcode);
            hITE_ID.setText(procode);

            // AddItemNumber reads the row tag set above, so it must run after setTag; tag "4"
            // shows as "4.".
            AddItemNumber(row);  // auto numbering
            
            // Once added, the row counts in getChildCount, so later position tags in this branch
            // come out one higher.
            tl.addView(row);

        	dbProduct pd = new dbProduct(this);
            String strUnitName = pd.getUnitSale(barcode);
            TextView hUnitName = (TextView) row.findViewById(R.id.textUnitname);
            hUnitName.setTag(Integer.toString(tl.getChildCount()+1));
            hUnitName.setText(strUnitName);
            
            // Add an item record to the temporary table
        	tmp.AddPosItem(barcode, name, 1, qty, price, strUnitName, strUnitName, null, procode, proType);

        	 // The add-item hint is hidden as soon as any new row exists.
        	 RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
            // Hide hints for add an item
        	rl.setVisibility(View.GONE);
        	
        	// Counts new rows only, not merges; onResume treats 0 as "rows not loaded yet".
        	iMemRowCount = iMemRowCount + 1;  // add one row
	    }
	    
	    // update amount
	    dSumQty = dSumQty + qty;
	    // Both fields receive the same gross sum here; the footer labels below show it before the
	    // invoice discount is taken off.
	    dTotalNet = dTotalPaidAmt = dTotalNet + (qty * price);

	    TextView hTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

	    TextView txtNet = (TextView) findViewById(R.id.txtTotalNet);
	    txtNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
	    hTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
	    
	    // get Total Paid Amount after the invoice discount
        dTotalPaidAmt = dTotalPaidAmt - dDiscountInvNumber;
	    
	    // Amount due after deposit and item discount; for a paid amount of 107, deposit 10 and
	    // discount 5 the big total is 92.
	    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;  // total paid amount less deposit and discount
	    
	    // Inclusive VAT is P * rate / (100 + rate): for P = 107 and rate 7, 7.49 / 1.07 = 7.00 and
	    // the earned amount is 100. Exclusive VAT is added on top: for P = 100 the VAT is 7 and
	    // the earned amount is 107.
	    if (boolInclude) {
	    	// total earned amount
	    	dVATAmt = ((dVATRate * dTotalPaidAmt) / 100.0) / ((100 + dVATRate)/100);  // price includes VAT
	    	dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
	    	// dTempAmt is the amount the change is measured against, so receiving 100 against 107
	    	// gives a change of -7.
	    	dTempAmt = dTotalEarnedAmt;
	    	
	    } else {
	    	dVATAmt = ((dVATRate * dTotalPaidAmt) / 100.0);  // vat amount	    	
	    	dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
	    	dTempAmt = dTotalEarnedAmt;
	    }
	    
	    // CHANGE AMOUNT RELATED TO NET PRICE
	    dChangeAmt = dReceivedAmt - dTempAmt;
	    
	    TextView hSumQty = (TextView) findViewById(R.id.textSumQty);
	    TextView hVATAmt = (TextView) findViewById(R.id.textVATAmt);
	    TextView hTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
	    TextView hBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
	    TextView hNetAmt = (TextView) findViewById(R.id.textNetAmt);

	    // The net label shows the paid amount when VAT is included, and the VAT-added amount
	    // otherwise.
	    if(boolInclude){
	    	hNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
	    }else{
	    	hNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
	    }
	    	
	    hSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
	    hVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
	    if(boolInclude)
	    {
	    	hTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
	    }else
	    {
	    	hTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
	    }
	    // The big total shows the deposit- and discount-adjusted figure, without the VAT
	    // adjustment.
	    hBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
	    
	    TextView hTotalQty = (TextView) findViewById(R.id.txtTotalQty);
	    hTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
	
	    // Show Cash Change
	    showBigChange();	    
	    	    
	    // showButtonOK always hides the button, so every add hides it.
	    showButtonOK(false);
	    
	    // If WHT is not yet selected, display it.
	    checkWht();
	}
	
	// ------------------------------------------------------------ //
	// process when view an item before deleting from the receipt
	// ------------------------------------------------------------ //
	private void ViewItemDetails(Bundle args) {
		// Only the six listed keys are read; a missing key is concatenated into the message as the
		// text "null".
		String barcode = args.getString("barcode");
		String itemcode = args.getString("code");
		String pdName = args.getString("pdname");
		String price = args.getString("price");
		String qty = args.getString("qty");
		String unit = args.getString("unit");
		
		// show an alert dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(ReceiptSaleActivity.this);
		builder.setTitle("Item Detail");
		
		String dialogBody = "";
		dialogBody += "Barcode : " + barcode;
		dialogBody += "\nCode : " + itemcode;
		dialogBody += "\nProduct : " + pdName;
		dialogBody += "\nPrice : " + price;
		dialogBody += "\nQTY : " + qty;
		dialogBody += "\nUNIT : " + unit;
			
		builder.setMessage(dialogBody);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The alert is read-only; OK only dismisses it and nothing is refreshed.
		builder.show();
	}
	
	/**
	 * selected is the row's 1-based tag. The delete is keyed by the txtRowID text in the temporary
	 * table, and the rows are then rebuilt from scratch.
	 */
	private void deleteItem(int selected) {
		// delete item that has been touched from listview
		final LayoutInflater inflater = getLayoutInflater();
		final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		String strRowID;  // item's id
		
		dbRITemp tmp = new dbRITemp(this);
        
		// An index outside the table gives null, which fails the instanceof test, so nothing is
		// deleted but the rows are still refreshed.
		View v = tl.getChildAt(selected - 1);
		if (v instanceof TableRow) {
       		final TableRow row = (TableRow) v;
        	TextView hRowID = (TextView) row.findViewById(R.id.txtRowID);
        	strRowID = hRowID.getText().toString().trim();
        	
        	// delete the item
        	tmp.deleteItemByID(strRowID);
		}		
		
        // refresh items
        RefreshAllItems();
	}
	
	/**
	 * Clears the rows, the totals, the cash counters, the payment labels and the temporary tables
	 * for a new sale.
	 */
	private void ResetItems() {
		final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		
		tl.removeAllViews();
		CsgProviderHelper.resetAmtToSmartFormat(true);
		
		// reset variables
	    dSumQty = 0;
	    dTotalPaidAmt = 0.00;
	    dTempAmt = 0.00;
	    dTotalEarnedAmt = 0.00;
	    dTotalDiffDeposit = 0.00;
	    dTotalNet = 0;

	    TextView hSumQty = (TextView) findViewById(R.id.textSumQty);
	    TextView hTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
	    TextView hVATAmt = (TextView) findViewById(R.id.textVATAmt);
	    TextView hTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
	    TextView hBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
	
	    hSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
	    hTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
	    hVATAmt.setText(CsgProviderHelper.Format(1, 0.00));
	    hTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
	    TextView hNetAmt = (TextView) findViewById(R.id.textNetAmt);
	    // The net and big total labels copy the formatted zero text of the paid amount label so
	    // all three read the same.
	    hNetAmt.setText(hTotalPaidAmt.getText());

	    hBigTotalAmt.setText(hTotalPaidAmt.getText());
	    
	    // reset Item Row Count
	    iMemRowCount = 0;
	    
	    // reset Currency Notes
	    dReceivedAmt = 0.00;
	    dChangeAmt = 0.00;
	    
	    iReceived1000 = 0;
	    iReceived500 = 0;
	    iReceived100 = 0;
	    iReceived50 = 0;
	    iReceived20 = 0;
	    
	    // remove credit card data
	    TextView hppt1 = (TextView) findViewById(R.id.payType);
    	TextView hppt2 = (TextView) findViewById(R.id.txtcredit);
    	TextView hppt3 = (TextView) findViewById(R.id.Detailpay);
    	TextView hppt4 = (TextView) findViewById(R.id.txtotp);
    	TextView hppt5 = (TextView) findViewById(R.id.Detailpay2);
    	
    	hppt1.setText("");  // pay type
    	hppt1.setVisibility(View.GONE);
    	hppt2.setVisibility(View.GONE);
    	hppt4.setVisibility(View.GONE);

    	hppt3.setText("");
    	hppt5.setText("");
    	
	    // delete all items in tables
	    dbRITemp tmp = new dbRITemp(this);
	    // The temporary tables are cleared last, after the screen is already empty.
	    tmp.resetTables();
	}
	
	/**
	 * Only disables the cash entry field; nothing here enables it again.
	 */
	private void EditMoneyIsDisable() {
		EditText edMoney = (EditText) findViewById(R.id.editMoney);
		edMoney.setEnabled(false);
	}
	
	// the OK button is always hidden, whatever is passed in
	public void showButtonOK(boolean boolShow) {
		TextView iButtonOK = (TextView)findViewById(R.id.textButtonOK);
	
		iButtonOK.setVisibility(View.GONE);
	}

    @Override
    protected void onResume() {
    	// called after popup dialog from another class
    	
        super.onResume();
    	
        // View-only mode always reloads payment and rows. Edit mode reloads only when no rows are
        // counted, so returning from a dialog keeps the current rows until mHandlerItemDetails is
        // messaged.
        if (_Global.boolPageViewOnly) {
        	
        	// load items that have been inputed in the last time.
        	RefreshPayment3();  // update payment type and change
        	RefreshAllItems();
        	
        } else {
        	if (iMemRowCount == 0) {  // not yet loaded
                ReloadAllItems();        	
                RefreshHeader();    		
                RefreshPayment3();  // payment info (e.g. pay type, credit au detail, etc)    		
        	}
        }
    }

	//--------------------------------------------------------//
	//	Function:	For auto numbering by tag				//
	//	Param:		the row view holding the number tag		//
	//	Return:		None									//
	//--------------------------------------------------------//
	public void  AddItemNumber( View view  ) {
		TextView tItemCur;
		String strTag;
		// The view's tag is cast to String, so a non-String tag throws ClassCastException and a
		// null tag shows as "null.".
		strTag = (String) view.getTag();
		
		tItemCur =(TextView)view.findViewById(R.id.textItemNum);   
		tItemCur.setText(strTag+".");
	}
	
	private void RefreshAllItems() {
		
		// Rows are removed first so the reload starts from an empty table.
		final TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);  // remove first!
		tl.removeAllViews();

		// LOAD ALL ITEMS FROM TABLE	
		ReloadAllItems();
	}
	
	public void onClickAddItemFromBar(View v) {
		// Both handlers are installed before the dialog opens, and the dialog receives a bundle of
		// empty strings for a new item.
		if (!_Global.boolPageViewOnly)   {
			// handler
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();  // refresh
				}	
			};
			
			mHandlerScanMore = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ScanProdBarcode();
				}
			};

			// add new item
			Bundle args = new Bundle();
			args.putString("barcode", "");
			args.putString("pdname", "");
			args.putString("price", "");
			args.putString("qty", "");
			args.putString("unit", "");
			args.putString("code", "");
			getItemDetailsDialog(args);  // new item detail
			
		}	else   {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
    
	/**
	 * Stores the row index and installs only the refresh handler; unlike the bar button it neither
	 * checks view-only mode nor replaces mHandlerScanMore.
	 */
	public void GetItemDetails(int iRowIndex,Bundle b) 
	{
		intSelectedItem =iRowIndex;
		
		// handler
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				RefreshAllItems();  // refresh
			}	
		};

		getItemDetailsDialog(b);  // item detail
	}


	public void onClickTotal(View v) {
		// fired when clicking on the lookup button
		
		ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
			
    	// INVISIBLE and GONE both count as hidden, so the first click on a hidden panel always
    	// shows it.
    	if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
    		rlTotal.setVisibility(View.VISIBLE);
    		imgTotalLookup.setImageResource(R.drawable.reduce);
    	} else {
    		rlTotal.setVisibility(View.GONE);
    		imgTotalLookup.setImageResource(R.drawable.expand);
    	}
    	rlTotal.requestLayout();
	}
	
	public void onClickItemDetails(View v) {
		
    	if (!_Global.boolPageViewOnly) {
		
            // get selected row number
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
            
            // handler
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) 
				{
					RefreshAllItems();  // refresh
				}	
			};
			
			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
			
			String strBarcode;
			String strCode;
			String strItemName;
			String strQtyAndPrice;
			String strItemPrice;
			String strItemQty;
			String strItemUnit;
			TextView hBarcode;
			TextView hName;
			TextView hPrice;
			TextView hUnit;
			TextView hValBarcode;
			TextView hItemCode;
			
       		// The tag is 1-based and child indexes are 0-based, hence the minus 1.
       		final TableRow row = (TableRow) tl.getChildAt(intSelectedItem - 1);
       		
           	hBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
           	hName = (TextView) row.findViewById(R.id.textItemName);
           	hPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
            hUnit = (TextView) row.findViewById(R.id.textUnitname);
            hValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            hItemCode = (TextView) row.findViewById(R.id.textValCode);
            
           	strBarcode = hValBarcode.getText().toString().trim();  // item's barcode
           	strCode = hItemCode.getText().toString().trim();  // item's code
           	strItemName = hName.getText().toString().trim();
           	strItemUnit = hUnit.getText().toString().trim();
           	strQtyAndPrice = String.valueOf(hPrice.getText());  // the text field holds "qty @ price"
           	// For "2.00 @5.00", "@" is at index 5: the price is the text from index 6 on ("5.00"),
           	// and the quantity ends at index 4, dropping the space before "@" ("2.00").
           	strItemPrice = strQtyAndPrice.substring((strQtyAndPrice.indexOf("@") + 1)).trim();
           	strItemQty = strQtyAndPrice.substring(0, (strQtyAndPrice.indexOf("@")-1)).trim();

    		// Reads the product's unit and alert thresholds by item code; the cursor is closed
    		// when non-null and pd is always closed.
    		dbProduct pd = new dbProduct(ReceiptSaleActivity.ctx);
    		Cursor c = pd.getProductByCode(strCode);
    		
    		if (c != null) {
    			c.moveToFirst();
    			// moveToFirst runs before the count check, but the columns are read only when a
    			// row exists.
    			if (c.getCount() > 0) {    			
    	    		double dQtyByOrg;
    	    		double dQtyByShop;
    	    		double dQtyByCuacc;
    	    		String strOrgStatus;
    	    		String strShopStatus;
    	    		String strCUACCStatus;
    	    		String strProType;
    	    		String strUnitCode;
    	    		
    	    		// get threshold
    	    		strUnitCode = c.getString(c.getColumnIndex("s_gprod_unitm"));  // get unit code
    	    		dQtyByOrg = c.getDouble(c.getColumnIndex("gprod_qty_by_org"));  // quantity by group code
    	    		dQtyByShop = c.getDouble(c.getColumnIndex("gprod_qty_by_shop"));  // quantity by shop code
    	    		dQtyByCuacc = c.getDouble(c.getColumnIndex("gprod_qty_by_cuacc"));  // quantity by global code (account ID)
    	    		strOrgStatus = c.getString(c.getColumnIndex("gprod_qty_org_status"));  // alert status by group code
    	    		strShopStatus = c.getString(c.getColumnIndex("gprod_qty_shop_status"));  // alert status by shop code
    	    		strCUACCStatus = c.getString(c.getColumnIndex("gprod_qty_cuacc_status"));  // alert status by global code
    	    		strProType = c.getString(c.getColumnIndex("s_gprod_type"));  
    	    		
    			}  // if array > 0
    			c.close();
    		}  // if not null
    		pd.close();
			
    	}else{
            // get selected row number
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
		
            // handler
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) 
				{
					RefreshAllItems();  // refresh
				}	
			};
			
			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
			
			String strBarcode;
			String strCode;
			String strItemName;
			String strQtyAndPrice;
			String strItemPrice;
			String strItemQty;
			String strItemUnit;
			TextView hBarcode;
			TextView hName;
			TextView hPrice;
			TextView hUnit;
			TextView hValBarcode;
			TextView hItemCode;
			
       		final TableRow row = (TableRow) tl.getChildAt(intSelectedItem - 1);
       		
           	hBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
           	hName = (TextView) row.findViewById(R.id.textItemName);
           	hPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
            hUnit = (TextView) row.findViewById(R.id.textUnitname);
            hValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            hItemCode = (TextView) row.findViewById(R.id.textValCode);
            
           	strBarcode = hValBarcode.getText().toString().trim();  // item's barcode
           	strCode = hItemCode.getText().toString().trim();  // item's code
           	strItemName = hName.getText().toString().trim();
           	strItemUnit = hUnit.getText().toString().trim();
           	strQtyAndPrice = String.valueOf(hPrice.getText());  // the text field holds "qty @ price"
           	strItemPrice = strQtyAndPrice.substring((strQtyAndPrice.indexOf("@") + 1)).trim();
           	strItemQty = strQtyAndPrice.substring(0, (strQtyAndPrice.indexOf("@")-1)).trim();
           	
           	// The bundle keys match the ones ViewItemDetails and getItemDetailsDialog read.
           	Bundle args = new Bundle();
    		args.putString("barcode", strBarcode);
    		args.putString("pdname", strItemName);
    		args.putString("price", strItemPrice);
    		args.putString("qty", strItemQty);
    		args.putString("unit", strItemUnit);
    		args.putString("code", strCode);
    		
    		ViewItemDetails(args);  // view item detail
    	}
	}

    /*
     * Fills a sale receipt screen from a local temporary store (dbRITemp) and computes the money
     * totals shown on it. ReloadAllItems takes one of two paths, chosen by _Global.boolPageViewOnly.
     * View-only mode reads a saved header and its item view and locks the money inputs. Edit mode
     * reads the working items and the working header. Both paths inflate one table row per item, sum
     * quantity, amount and withholding base, then derive VAT, earned amount, the amount still due and
     * change. The results are kept in instance fields as well as in views, so each step in a pass
     * depends on fields set by earlier steps in the same pass.
     */

    /**
     * Every amount is a double field of the activity, and ReloadAllItems overwrites most of them on
     * each call. dReceivedAmt and dAllScn are only read here, so they keep whatever value they had
     * before the reload.
     */

    /**
     * Rebuilds the item table and all totals. The withholding sums are cleared first because the
     * item loops add to dTotalWht; without the reset, a second reload would double the base.
     */
    private void ReloadAllItems(){
        HideWht();
        dTotalWht = 0;
        dDcWht = 0;
        dAllWht = 0;
        dWhtAfDc = 0;
        // View-only path: shows a stored document as it was saved, with money inputs disabled and
        // every delete icon hidden.
        if (_Global.boolPageViewOnly){
            dbRITemp obj = new dbRITemp(ReceiptSaleActivity.this);
            Cursor dataTap = obj.getPOSHead();
            Cursor getItem = obj.getPOSItemsView();
            int rows = 0;
            EditMoneyIsDisable();
            String strinum = dataTap.getString(dataTap.getColumnIndex("s_ri_head_inumber"));
            String sDate = dataTap.getString(dataTap.getColumnIndex("s_docdate"));
            // The stored date is converted to the input display format before it is shown.
            sDate = _Global.toInputDateFormat(sDate, null, null);
            TextView textDate = (TextView) findViewById(R.id.textXSactDate);
            textDate.setText(sDate);

            TextView textVat = (TextView) findViewById(R.id.textVATRate);
            if (dataTap!=null) {
                rows = dataTap.getCount();
                dataTap.moveToFirst();
            }
            if (rows > 0 ) {
                // The book code is shown with every '@' character removed.
                String xBook = dataTap.getString(dataTap.getColumnIndex("s_book")).replace("@", "");
                String xType = dataTap.getString(dataTap.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView textType = (TextView) findViewById(R.id.textRefType);
                textType.setText(xType);

                TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                textBook.setText(xBook);

                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Keeps only the text after the first '/', so "RI/000123" shows "000123". With no
                // '/', indexOf returns -1 and substring(0) shows the whole number.
                textRunning.setText(strinum.substring(strinum.indexOf("/") + 1));

                String xGperCode = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_code"));
                String xGperName = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_name"));
                String xGperTaxId = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_taxid"));
                String xGperTId = dataTap.getString(dataTap.getColumnIndex("ri_head_tid"));
                String xBranchCode = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_branch"));
                String xBranchName = dataTap.getString(dataTap.getColumnIndex("s_ri_head_gperson_branch_name"));
                String xVatIn = dataTap.getString(dataTap.getColumnIndex("s_ri_head_vat_included"));
                // Discount and withholding amounts come from the stored header, not from the
                // inputs, and they feed dTotalDiffDeposit further down.
                dDiscountNumber = dataTap.getDouble(dataTap.getColumnIndex("s_ri_discount_number"));
                dDiscountPercent = dataTap.getDouble(dataTap.getColumnIndex("s_ri_discount_percent"));
                dWhtNumber = dataTap.getDouble(dataTap.getColumnIndex("s_wht_amt"));
                dWhtPercent = dataTap.getDouble(dataTap.getColumnIndex("s_wht_rate"));
                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

                EditText edtWHTNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
                // The WHT print row is shown only for a positive stored withholding amount; a zero
                // leaves the row as the layout set it.
                if (dWhtNumber > 0){
                    TableRow rwWHT = (TableRow) findViewById(R.id.rwPrintWHT);
                    rwWHT.setVisibility(View.VISIBLE);
                }
                edtWHTNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
                TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText editCusTid = (EditText) findViewById(R.id.textCusTid);
                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                // This local shadows the dChangeAmt field, which is set separately at the end of
                // this branch.
                double dChangeAmt = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_change_amt"));
                // A negative stored change is shown as 0.00 rather than as a negative number.
                if (dChangeAmt < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.00));
                } else {

                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, dChangeAmt));
                }
                CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
                String sVatInclude = dataTap.getString(dataTap.getColumnIndex("s_ri_head_vat_included"));
                dVATRate = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_vat_rate"));
                String xVatType = dataTap.getString(dataTap.getColumnIndex("s_ri_head_vat_type"));
                RadioGroup rdoGroup = (RadioGroup) findViewById(R.id.rdGroupVat);

                // VAT type 4 hides the VAT selector and VAT rows and zeroes the rate. Any other
                // type shows the rate formatted with %.0f, so 7 shows as "VAT 7%".
                if (xVatType.equalsIgnoreCase("4")) {
                    boolInVat = false;
                    rdoGroup.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);

                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);

                } else {
                    boolInVat = true;
                    rdoGroup.setVisibility(View.VISIBLE);
                    String str = String.format("VAT %.0f", dVATRate) + "%";
                    textVat.setText(str);
                    RadioButton rdoIN = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdoOut = (RadioButton) findViewById(R.id.rdVatOut);


                    // Only "N" means VAT is excluded. In that case the CheckInclude box is checked
                    // and the "out" radio button is selected; any other value clears the box and
                    // selects "in".
                    if (sVatInclude.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        checkInclude.setChecked(true);
                        rdoOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        checkInclude.setChecked(false);
                        rdoIN.setChecked(true);
                    }
                }

                dVATRate = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_vat_rate"));
                String str = String.format("VAT %.0f", dVATRate) + "%";
                textVat.setText(str);
                textMemBarcode.setText(xGperCode);
                textCusTaxId.setText(xGperTaxId);
                textCusName.setText(xGperName);
                textCusBranch.setText(xBranchCode);
                textCusBranchName.setText(xBranchName);

                // The TID field is made non-focusable and its hint is cleared, so in this mode it
                // only displays the stored value.
                editCusTid.setFocusable(false);
                editCusTid.setHint("");
                editCusTid.setText(xGperTId);

                // The deposit already paid is shown in the deposit label, and it is subtracted
                // from the amount due further down.
                dDeposit = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_deposit_total_paid_amt"));
                dDepositBalance = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_deposit_balance"));
                String strDepDoc = dataTap.getString(dataTap.getColumnIndex("s_ri_head_deposit_doc"));
                TextView textDepDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDeposit = (TextView) findViewById(R.id.textDepositNum);
                textDepDoc.setTextColor(Color.BLACK);
                textDepDoc.setText(strDepDoc);
                textDeposit.setText(CsgProviderHelper.Format(1, dDeposit));
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_deposit_vat_rate"));

                int q = Double.compare(dDepositBalance, 0);

                // The balance is shown here, but its row is hidden a few steps later in view mode.
                dBalance = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_sim_balance"));
                TextView txtBalance = (TextView) findViewById(R.id.txtBalance);
                txtBalance.setText(CsgProviderHelper.Format(1, dBalance));



                String strHead = dataTap.getString(dataTap.getColumnIndex("s_main_image"));
                String strPaper = dataTap.getString(dataTap.getColumnIndex("s_ri_head_customer_image"));
                String strTransfer = dataTap.getString(dataTap.getColumnIndex("s_ri_head_transfer_image"));

                // Each image string goes to a fixed slot of img, which the check below relies on.
                setImgBill(strHead, 0);
                setImgBill(strPaper, 1);
                setImgBill(strTransfer, 2);
                // The deposit photo icon is shown only when slot 2 holds an image. This get throws
                // if img has fewer than three entries.
                if (img.get(2) != null) {
                    ImageView imgRemoveCus = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgRemoveCus.setVisibility(View.VISIBLE);
                }
                String sRef = dataTap.getString(dataTap.getColumnIndex("s_ri_head_inv_ref_number"));
                EditText editInv = (EditText) findViewById(R.id.editInv);
                editInv.setText(sRef);

                // The same ref list is formatted twice: getInvNum fills the SCN label and
                // getInvNumRi fills the receipt label. The list is also kept in both ref fields.
                String strScn = dataTap.getString(dataTap.getColumnIndex("s_ri_head_scn_ref_list"));
                TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
                txtSCN.setText(getInvNum(strScn));
                sSCNRefs = strScn;
                sRIRefs = strScn;
                TextView txtReceipt = (TextView) findViewById(R.id.txtReceipt);
                txtReceipt.setText(getInvNumRi(strScn));

                // View mode never shows the balance row.
                TableRow tmp = (TableRow) findViewById(R.id.rwBalance);
                tmp.setVisibility(View.GONE);
                if (getItem!=null) {
                    rows = getItem.getCount();
                    getItem.moveToFirst();
                } else {
                    rows = 0;
                }
                if (rows > 0) {
                    iMemRowCount = rows;
                    LayoutInflater inflaterPayItem = getLayoutInflater();
                    TableLayout tlPayTable = (TableLayout) findViewById(R.id.tlInvItems);

                    // The running sums restart here because the loop below adds into them.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlTemp.setVisibility(View.GONE);

                    for (int i = 0; i < rows; i++) {
                        TableRow rw = (TableRow) inflaterPayItem.inflate(R.layout.tablerow_inv_items, tlPayTable, false);
                        // The tag is the 1-based position this row will take. It is computed
                        // before addView, so the row and all its child views share the same tag;
                        // with 2 rows already in the table, every view of the new row gets "3".
                        rw.setTag(Integer.toString(tlPayTable.getChildCount() + 1));
                        String xItemBarcode = getItem.getString(getItem.getColumnIndex("s_ri_item_barcode"));
                        String xItemCode = getItem.getString(getItem.getColumnIndex("s_ri_item_code"));
                        // shown barcode falls back to the item code
                        String xItembc = xItemBarcode == null ? "" : xItemBarcode;
                        if (xItembc.isEmpty()) xItembc = xItemCode;
                        TextView Tcode = (TextView) rw.findViewById(R.id.textValBarcode);
                        TextView Tbc = (TextView) rw.findViewById(R.id.textValCode);
                        // The raw barcode and the raw code go into separate fields, even when the
                        // shown barcode fell back to the code.
                        Tcode.setText(xItemBarcode);
                        Tbc.setText(xItemCode);
                        TextView textItemBarcode = (TextView) rw.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(xItembc);
                        textItemBarcode.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        TextView textItemName = (TextView) rw.findViewById(R.id.textItemName);
                        textItemName.setText(getItem.getString(getItem.getColumnIndex("s_ri_item_name")));
                        textItemName.setTag(Integer.toString(tlPayTable.getChildCount() + 1));


                        TextView textUnitName = (TextView) rw.findViewById(R.id.textUnitname);
                        textUnitName.setText(getItem.getString(getItem.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        TextView textItemQtyAndPrice = (TextView) rw.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        TextView textItemAmt = (TextView) rw.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        TextView textCurrency = (TextView) rw.findViewById(R.id.textCurrency);
                        // The currency code comes from the current book and is the same for every
                        // row.
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        ImageView imageItemDetails = (ImageView) rw.findViewById(R.id.imageItemsDetails);
                        imageItemDetails.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        double dQty = getItem.getDouble(getItem.getColumnIndex("s_ri_item_qty"));
                        double dPrice = getItem.getDouble(getItem.getColumnIndex("s_ri_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                        //this is amount of item
                        double dAmt = dPrice * dQty;
                        // For example, qty 2.5 at 40.00 prints 100.00. No per-line discount is
                        // applied here.
                        textItemAmt.setText(CsgProviderHelper.Format(1, dAmt));

                        ImageView imgRemove = (ImageView) rw.findViewById(R.id.imageDeleteItem);
                        imgRemove.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                        textMemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        // The delete icon is hidden on every row in this path.
                        imgRemove.setVisibility(View.GONE);
                        String prodType = getItem.getString(getItem.getColumnIndex("s_gprod_type"));
                        if (prodType == null) prodType = "";
                        // Items whose s_gprod_type is 3 form the withholding base: the WHT section
                        // is shown and the line amount is added to dTotalWht. A null type is
                        // treated as empty and skipped.
                        if (prodType.equalsIgnoreCase("3")){
                            ShowWht();
                            dTotalWht += dAmt;
                        }
                        // The row is numbered before it is added, while getChildCount still
                        // excludes it.
                        AddItemNumber(rw);
                        tlPayTable.addView(rw);

                        dSumQty += dQty;
                        dTotalPaidAmt += dAmt;

                        getItem.moveToNext();
                    }
                } else {
                    RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlTemp.setVisibility(View.VISIBLE);
                    dTotalPaidAmt = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_total_paid_amt"));

                }
                // dTotalNet and both total labels take the sum before the invoice discount is
                // subtracted below.
                dTotalNet = dTotalPaidAmt;
                edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                dDiscountInvNumber = dataTap.getDouble(dataTap.getColumnIndex("s_ri_invoice_discount_number"));
                dDiscountInvPercent = dataTap.getDouble(dataTap.getColumnIndex("s_ri_invoice_discount_percent"));
                EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
                edtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));
                // From here on, dTotalPaidAmt is the total after the fixed invoice discount, so
                // 1000 - 50 gives 950.
                dTotalPaidAmt -= dDiscountInvNumber;
                if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0;
                dAllWht = dTotalWht;
                // The withholding base is cut by the invoice discount percent. A base of 200 at
                // 10% gives dDcWht 20 and dTotalWht 180, which is stored in dWhtAfDc.
                dDcWht =  (dTotalWht * dDiscountInvPercent) /100;
                dTotalWht -= dDcWht;

                dWhtAfDc = dTotalWht;

                // VAT inclusive: VAT is extracted as amount × rate / (100 + rate). At 7%, 1070
                // gives dVATAmt 70 and dTotalEarnedAmt 1000, and a withholding base of 180 becomes
                // about 168.22.
                if (boolInclude) {
                    double dVAT = ((dVATRate + 100) / 100);
                    dTotalWht = dTotalWht -( ((dTotalWht * dVATRate) / 100) / dVAT);

                    dVATAmt = ((dTotalPaidAmt * dVATRate) / 100) / dVAT;
                    dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                    dTempAmt = dTotalEarnedAmt;
                } else {
                    dVATAmt = (dTotalPaidAmt * dVATRate) / 100;
                    dTotalEarnedAmt = dTotalPaidAmt;
                    dTempAmt = dTotalEarnedAmt;
                    dTotalPaidAmt += dVATAmt;
                }
                TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
                // Amount still due: the total less the deposit, the stored withholding, the stored
                // discount and dAllScn. For example, 1070 - 200 - 30 - 40 - 0 gives 800. Nothing
                // clamps the result after this line, so it can be negative.
                dTotalDiffDeposit = (dTotalPaidAmt - dDeposit)-dWhtNumber-dDiscountNumber-dAllScn;
                // This assigns the field, not the local of the same name, using dReceivedAmt as it
                // stands. The value is replaced by the stored change amount at the end of this
                // branch.
                this.dChangeAmt = dReceivedAmt - dTempAmt;

                TextView textSumQty = (TextView) findViewById(R.id.textSumQty);

                TextView textVatAmt = (TextView) findViewById(R.id.textVATAmt);

                TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                TextView txtNetAmt  = (TextView) findViewById(R.id.textNetAmt);
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

                textVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                TextView txtTotalQty  = (TextView) findViewById(R.id.txtTotalQty);
                txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                // showButtonOK is called with false after all view-mode labels are filled.
                showButtonOK(false);
                // The field ends with the saved change amount, so view mode keeps the recorded
                // change instead of the value computed above.
                this.dChangeAmt = dataTap.getDouble(dataTap.getColumnIndex("s_ri_head_change_amt"));
            }
        }else{
            // Edit path: rows come from the working item table and each row carries its record's
            // _id in txtRowID.
            dbRITemp obj = new dbRITemp(ReceiptSaleActivity.this);
            Cursor getData = obj.getPOSItems();
            int rows=0;
            if(getData!=null) {
                rows = getData.getCount();
                getData.moveToFirst();
            }
            if (rows > 0) {

                iMemRowCount = rows;
                LayoutInflater inflaterPayItem = getLayoutInflater();
                TableLayout tlPayTable = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlTemp.setVisibility(View.GONE);

                for (int i = 0; i < rows; i++) {
                    TableRow rw = (TableRow) inflaterPayItem.inflate(R.layout.tablerow_inv_items, tlPayTable, false);
                    rw.setTag(Integer.toString(tlPayTable.getChildCount() + 1));


                    String xItemBarcode = getData.getString(getData.getColumnIndex("s_ri_item_barcode"));
                    String xItemCode = getData.getString(getData.getColumnIndex("s_ri_item_code"));

                    // shown barcode falls back to the item code
                    String xItembc = xItemBarcode.isEmpty() ? xItemCode : xItemBarcode;
                    TextView Tcode = (TextView) rw.findViewById(R.id.textValBarcode);
                    TextView Tbc = (TextView) rw.findViewById(R.id.textValCode);
                    Tcode.setText(xItemBarcode);
                    Tbc.setText(xItemCode);

                    TextView textItemBarcode = (TextView) rw.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(xItembc);
                    textItemBarcode.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textItemName = (TextView) rw.findViewById(R.id.textItemName);
                    textItemName.setText(getData.getString(getData.getColumnIndex("s_ri_item_name")));
                    textItemName.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textUnitName = (TextView) rw.findViewById(R.id.textUnitname);
                    textUnitName.setText(getData.getString(getData.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textItemQtyAndPrice = (TextView) rw.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textItemAmt = (TextView) rw.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    TextView textCurrency = (TextView) rw.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    ImageView imageItemDetails = (ImageView) rw.findViewById(R.id.imageItemsDetails);
                    imageItemDetails.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    double dQty = getData.getDouble(getData.getColumnIndex("s_ri_item_qty"));
                    double dPrice = getData.getDouble(getData.getColumnIndex("s_ri_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                    //this is amount of item
                    double dAmt = dPrice * dQty;

                    textItemAmt.setText(CsgProviderHelper.Format(1, dAmt));

                    ImageView imgRemove = (ImageView) rw.findViewById(R.id.imageDeleteItem);
                    imgRemove.setTag(Integer.toString(tlPayTable.getChildCount() + 1));

                    textItemBarcode.setTextColor(Color.BLACK);
                    textItemName.setTextColor(Color.BLACK);
                    textItemQtyAndPrice.setTextColor(Color.BLACK);
                    imgRemove.setVisibility(View.GONE);
                    // The _id is written into the row so the row can be tied to its stored item
                    // record.
                    String strID = getData.getString(getData.getColumnIndex("_id"));

                    TextView rowId = (TextView) rw.findViewById(R.id.txtRowID);
                    rowId.setText(strID);
                    String prodType = getData.getString(getData.getColumnIndex("s_gprod_type"));
                    if (prodType == null) prodType = "";
                    // The same withholding rule as view mode applies: only type-3 items add to
                    // dTotalWht.
                    if (prodType.equalsIgnoreCase("3")){
                        ShowWht();
                        dTotalWht += dAmt;
                    }
                    AddItemNumber(rw);
                    tlPayTable.addView(rw);

                    dSumQty += dQty;
                    dTotalPaidAmt += dAmt;

                    getData.moveToNext();

                }
                // After the items are added, the header balance is read and dAllScn is subtracted
                // from it. dBalance later becomes the starting point of dTotalDiffDeposit.
                Cursor getPos = obj.getPosHead();
                if(getPos.getCount()>0) {
                    getPos.moveToFirst();
                    String strSCN = getPos.getString(getPos.getColumnIndex("s_ri_head_scn_ref_list"));
                    dBalance = getPos.getDouble(getPos.getColumnIndex("s_ri_head_sim_balance"));
                    String strReturn = getInvNum(strSCN);
                    dBalance=dBalance-dAllScn;
                    getPos.close();
                }
            } else {
                // With no items, the quantity, the withholding base, the fixed discount and the
                // edtNumber text are reset, so nothing from an earlier reload carries over.
                dSumQty = 0;
                dTotalWht = 0;
                dDiscountNumber = 0;
                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                edtNumber.setText("0");
                dTotalPaidAmt = 0;
                RelativeLayout rlTemp = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlTemp.setVisibility(View.VISIBLE);

                Cursor getPos = obj.getPosHead();
                if(getPos.getCount()>0){
                    getPos.moveToFirst();

                    String strInvNum = getPos.getString(getPos.getColumnIndex("s_ri_head_inv_ref_number"));
                    if (strInvNum == null) strInvNum = "";
                    // Only a header that references an invoice loads the VAT settings and the
                    // balance. Otherwise dTotalPaidAmt stays 0 and boolInclude, boolInVat and
                    // dVATRate keep their previous values.
                    if(!strInvNum.isEmpty()){
                        String strSCN = getPos.getString(getPos.getColumnIndex("s_ri_head_scn_ref_list"));

                        TextView textVat = (TextView) findViewById(R.id.textVATRate);
                        CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
                        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
                        String sVatInclude = getPos.getString(getPos.getColumnIndex("s_ri_head_vat_included"));
                        dVATRate = getPos.getDouble(getPos.getColumnIndex("s_ri_head_vat_rate"));
                        String xVatType = getPos.getString(getPos.getColumnIndex("s_ri_head_vat_type"));
                        RadioGroup rdoGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
                        // A null VAT type or null include flag becomes empty, which leads to VAT
                        // being shown and treated as included.
                        if (xVatType == null) xVatType = "";
                        if (sVatInclude == null) sVatInclude = "";

                        if (xVatType.equalsIgnoreCase("4")) {
                            boolInVat = false;
                            rdoGroup.setVisibility(View.GONE);
                            dVATRate = 0;
                            TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);

                            TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                            rwVatTable.setVisibility(View.GONE);
                            rwVatRate.setVisibility(View.GONE);

                        } else {
                            boolInVat = true;
                            rdoGroup.setVisibility(View.VISIBLE);
                            String str = String.format("VAT %.0f", dVATRate) + "%";
                            textVat.setText(str);
                            RadioButton rdoIN = (RadioButton) findViewById(R.id.rdVatIN);
                            RadioButton rdoOut = (RadioButton) findViewById(R.id.rdVatOut);

                            if (sVatInclude.equalsIgnoreCase("N")) {
                                boolInclude = false;
                                checkInclude.setChecked(true);
                                rdoOut.setChecked(true);
                            } else {
                                boolInclude = true;
                                checkInclude.setChecked(false);
                                rdoIN.setChecked(true);
                            }
                        }


                        TextView txtSCN = (TextView) findViewById(R.id.txtSCN);
                        sSCNRefs = strSCN;
                        txtSCN.setText(getInvNum(strSCN));
                        sRIRefs = strSCN;
                        TextView txtReceipt = (TextView) findViewById(R.id.txtReceipt);
                        txtReceipt.setText(getInvNumRi(strSCN));
                        // The header balance less dAllScn becomes the amount to pay on this path.
                        dBalance = getPos.getDouble(getPos.getColumnIndex("s_ri_head_sim_balance"));
                        dBalance=dBalance-dAllScn;
                        if(!boolInclude){
                            // VAT out: take the VAT part off the balance
                            double dVAT = ((dVATRate + 100) / 100);
                            dBalance = dBalance - (((dBalance * dVATRate) / 100) / dVAT);
                        }
                        TextView txtBalance = (TextView) findViewById(R.id.txtBalance);
                        txtBalance.setText(CsgProviderHelper.Format(1, dBalance));
                        // With no item lines to sum, the balance is used as the total paid.
                        dTotalPaidAmt = dBalance;
                    }
                }
                getPos.close();
            }

            // Shared totals for edit mode follow the same VAT and withholding steps as view mode.
            // No invoice discount number is subtracted here, and dDiscountInvPercent keeps the
            // value it had before this call.
            dTotalNet = dTotalPaidAmt;
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));


            if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0;
            dAllWht = dTotalWht;
            dDcWht =  (dTotalWht * dDiscountInvPercent) /100;
            dTotalWht -= dDcWht;

            dWhtAfDc = dTotalWht;

            if (boolInclude) {
                double dVAT = ((dVATRate + 100) / 100);

                dTotalWht = dTotalWht -( ((dTotalWht * dVATRate) / 100) / dVAT);

                dVATAmt = ((dTotalPaidAmt * dVATRate) / 100) / dVAT;
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dTotalWht =dTotalWht;

                dVATAmt = (dTotalPaidAmt * dVATRate) / 100;

                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt += dVATAmt;
            }


            TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));


            // Here the amount due starts from dBalance, not the item total. A balance of 1000,
            // deposit 200, discount 40 and withholding 30 gives 730. dAllScn has already been
            // taken out of dBalance.
            dTotalDiffDeposit = (dBalance - dDeposit) - dDiscountNumber - dWhtNumber ;

            // Change is the received amount minus the amount due, so a negative value means money
            // is still owed.
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);

            TextView textVatAmt = (TextView) findViewById(R.id.textVATAmt);

            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView txtNetAmt  = (TextView) findViewById(R.id.textNetAmt);
            txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

            textVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            TextView txtTotalQty  = (TextView) findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            // All total labels are filled before showBigChange, showButtonOK and checkWht run.
            showBigChange();
            showButtonOK(false);
            checkWht();
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Setting the text to its own value makes Android run any TextWatcher attached to
            // edtNumber again.
            edtNumber.setText(edtNumber.getText().toString());


        }
    }

    /*
     * Drives a sale receipt screen: it collects payment details through a dialog fragment and manages
     * up to three image attachments, each stored as JPEG bytes. Payment flows from onClickPayment
     * through a Bundle into PaymentDetailsDialog, and two static handlers route its messages back to
     * RefreshPayment3 and SaveTransaction. For attachments, OnclickTakePhoto sets the slot number
     * Image1 and opens a preview dialog. onClickAddPhoto, camera and gallery intents, rotation and
     * decoding feed a working bitmap in tmpBill, which the confirm button encodes into img and the
     * temporary receipt table. Image1, img1, tmpBill, img and boolChangeImg are shared mutable state,
     * so a slot must be chosen before any image action runs.
     */

    /**
     * In view-only mode only a toast appears; otherwise the handlers are rebuilt on each tap so
     * that the latest instance receives the dialog's messages.
     */
    public void onClickPayment(View v) {
        if (_Global.boolPageViewOnly) {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        } else {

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
            TextView textPay = findViewById(R.id.Detailpay);
            TextView textPay2 = findViewById(R.id.Detailpay2);
            String paymentType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle bPaymentInfo = new Bundle();
            // Every branch puts all four keys, using empty strings for unused ones, so the dialog
            // can read any key without a null check; for example, PromptPay puts the ID from
            // Detailpay and the OTP from Detailpay2.
            switch (paymentType) {
                case "CreditCard":
                    bPaymentInfo.putString("payment_type", paymentType);
                    bPaymentInfo.putString("credit_number", textPay.getText().toString());
                    bPaymentInfo.putString("id_card", "");
                    bPaymentInfo.putString("otp", "");
                    break;
                case "PromptPay":

                    bPaymentInfo.putString("payment_type", paymentType);
                    bPaymentInfo.putString("credit_number", "");
                    bPaymentInfo.putString("id_card", textPay.getText().toString());
                    bPaymentInfo.putString("otp", textPay2.getText().toString());
                    break;
                default:

                    bPaymentInfo.putString("payment_type", paymentType);
                    bPaymentInfo.putString("credit_number", "");
                    bPaymentInfo.putString("id_card", "");
                    bPaymentInfo.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(bPaymentInfo);
        }
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one payment
     * dialog is ever shown; addToBackStack lets Back undo the transaction.
     */
    private void getPaymentDetailsDialog(Bundle bPaymentInfo) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragment dialogFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bPaymentInfo);
        dialogFragment.show(ft, "dialog");
    }

    /**
     * Both fields get a TextWatcher_Bath that uses the global integer and decimal digit limits;
     * the last numeric arguments are passed through as given.
     */
    private void setMoney() {
        final EditText editMoney = findViewById(R.id.editMoney);
        final EditText dateDeposit = findViewById(R.id.textDepositNum);
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 17, this));
        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed; returning false for other actions lets the
                // default editor behaviour run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //clear....
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();
                    // Hide Keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    //clear edittext (focus)
                    editMoney.clearFocus();
                    handled = true;
                }
                return handled;
            }
        });

        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        editMoneyCredit.addTextChangedListener(new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 23, this));

    }
    /**
     * Shows the stored bytes for the current slot, enlarged to at least 700 pixels wide; it also
     * copies them into img1, which the view-only branch of OnclickTakePhoto tests for null
     * afterwards.
     */
    public void setPicTemp(){

            // Requires Image1 to be between 1 and the size of img; with Image1 at 0 this index is
            // -1.
            byte[] data = img.get(Image1 - 1);
            img1 = data;
            tmpBill = null;
            if (img1 != null) {


                Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
                tmpBill = bitmap;

                bitmap = upsizePic(bitmap, 700);

                image1.setImageBitmap(bitmap);
            }


    }

    /**
     * Shrinks in steps until the area is at most 180000 pixels, using larger steps for larger
     * images; for example, 2000x1500 (3,000,000) halves to 1000x750, then 0.7 gives 700x525, then
     * 0.9 gives 630x472 and 567x424, and so on down to 459x342 (156,978), unless an earlier 0.9
     * step encodes to under 150 KB and stops.
     */
    private Bitmap resizePic(Bitmap bitmap, int width) {
        int maxPix, delimiter;
        int currpix;

        // The area check is made on each pass, so a bitmap that is already 180000 pixels or
        // smaller is returned unchanged and only stored in tmpBill.
        while(bitmap.getWidth()*bitmap.getHeight()>180000){
            currpix = bitmap.getWidth()*bitmap.getHeight();
            if(currpix>1000000){
                maxPix =  bitmap.getWidth();
                delimiter = (int)(maxPix*0.5);
                bitmap = Bitmap.createScaledBitmap(bitmap, delimiter, (int)(bitmap.getHeight() * 0.5), true);
            } else if(currpix>600000) {
                maxPix =  bitmap.getWidth();
                delimiter = (int)(maxPix*0.7);
                bitmap = Bitmap.createScaledBitmap(bitmap, delimiter, (int)(bitmap.getHeight() * 0.7), true);
            }else{
                maxPix =  bitmap.getWidth();
                delimiter = (int)(maxPix*0.9);
                bitmap = Bitmap.createScaledBitmap(bitmap, delimiter, (int)(bitmap.getHeight() * 0.9), true);
                // only the finest step checks the encoded size
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
                // Integer kilobytes rounded up by adding one: 150,000 bytes gives 146 + 1 = 147,
                // which stops the loop, while 153,600 bytes gives 151, which does not.
                int volume = img1.length/1024+1;
                if(volume<150){
                    break;
                }
            }
        }

        // The result is also kept in tmpBill, so the confirm button saves this reduced version.
        tmpBill = bitmap;
        return bitmap;
    }

    /**
     * Grows by 20 percent per step until the width reaches the target, keeping the aspect ratio
     * approximately; for example, a width of 400 with a target of 700 goes to 480, 576, 691 and
     * then 829, so the result can exceed the target.
     */
    private Bitmap upsizePic(Bitmap bitmap, int width) {
        int maxPix, delimiter;
        if (bitmap.getWidth() < width) {
            maxPix = bitmap.getWidth();
                while (maxPix < width) {
                    delimiter = (int) (maxPix * 1.2);
                    bitmap = Bitmap.createScaledBitmap(bitmap, delimiter, (int) (bitmap.getHeight() * 1.2), true);
                    maxPix = bitmap.getWidth();
                }
        }

        return bitmap;
    }

    /**
     * Builds the attachment dialog for the tapped view; the view id decides the slot, and both the
     * payment photo and deposit photo views share slot 3.
     */
    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater2 = this.getLayoutInflater();
        View dialogView2 = inflater2.inflate(R.layout.alert_image_view_function, null);
        builder.setView(dialogView2);

            image1 = (ImageView) dialogView2.findViewById(R.id.imageAlert);
            image1.setImageResource(R.drawable.change_attach);
            TextView txHeader = (TextView) dialogView2.findViewById(R.id.txtHeader);
            switch (view.getId()) {
                case R.id.photoImage:
                    txHeader.setText("แนบรูปการชำระเงิน");
                    Image1 = 3;
                    break;
                case R.id.imgPhotoCus:
                    txHeader.setText("แนบรูปลูกค้า");
                    Image1 = 2;
                    break;
                case R.id.imgPhotoDeposit:
                    txHeader.setText("แนบรูปการชำระเงิน");
                    Image1 = 3;
                    break;
                case R.id.imgPhoto:
                    txHeader.setText("แนบรูปเอกสารขายเชื่อ");
                    Image1 = 1;
                    break;
            }

            final ImageView imgTakePhoto = (ImageView) dialogView2.findViewById(R.id.imgTakePhoto);
            final ImageView imgSelectPhoto = (ImageView) dialogView2.findViewById(R.id.imgSelectPhoto);
            final ImageView imgRotate = (ImageView) dialogView2.findViewById(R.id.imgRotate);
            final ImageView imgClear = (ImageView) dialogView2.findViewById(R.id.imgClear);

            // All four action icons share one listener, which tells them apart by view id.
            imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
            imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
            imgRotate.setOnClickListener(onClickFunctionPhoto);
            imgClear.setOnClickListener(onClickFunctionPhoto);

            // Looks up the translated header under the key "txtHeader" plus the slot number for
            // the user's language; if there are no rows, it generates the texts and queries again.
            String userId = new dbUserProfile(this).getMyLanguage();
            String text = "txtHeader" + String.valueOf(Image1);
            dbTranslate dbTranslate = null;
            dbTranslate  = new dbTranslate(getApplicationContext());
            Cursor allDataTranslate = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY", text, userId);
            if (allDataTranslate != null) {
                int count = allDataTranslate.getCount();
                if (count > 0) {
                    allDataTranslate.moveToFirst();
                    for (int i = 0; i < count; i++) {
                        // This overload also passes the default text from cvText, so cvText must
                        // hold that key whenever translation rows exist.
                        dbTranslate.genView(this, dialogView2, R.id.txtHeader, allDataTranslate.getString(allDataTranslate.getColumnIndex("s_translate_item_text")), "1", text, userId, "CREDIT_ACTIVITY", cvText.getAsString(text));
                    }
                }else{
                    dbTranslate.genTextFromActivityCredit(null);
                    dbTranslate.genEmptyTextActivityCredit(userId);
                    allDataTranslate.close();
                    allDataTranslate = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY", text, userId);
                    if (allDataTranslate != null) {
                        count = allDataTranslate.getCount();
                        if (count > 0) {
                            allDataTranslate.moveToFirst();
                            for (int i = 0; i < count; i++) {
                                dbTranslate.genView(this, dialogView2, R.id.txtHeader,  allDataTranslate.getString(allDataTranslate.getColumnIndex("s_translate_item_text")), "1", text, userId, "CREDIT_ACTIVITY");
                            }
                        }
                    }
                }
                // Both the cursor and the helper are closed only when the first query returned a
                // cursor.
                allDataTranslate.close();
                dbTranslate.close();
            }
            // Loads the slot's stored image into the preview before the mode check, which relies
            // on img1 that setPicTemp has just set.
            setPicTemp();

            // In view-only mode the dialog only offers a back button, and it is not shown at all
            // when the slot has no image; in that case the method returns before builder.show.
            if(_Global.boolPageViewOnly) {
                if(img1 != null) {
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable())
                            .getBitmap();
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);
                // Size in kilobytes is shown using the same round-up formula as resizePic.
                int volume = img1.length / 1024 + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(volume) + "Kilobyte", Toast
                        .LENGTH_LONG).show();

                 builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                }else{
                    Toast.makeText(ReceiptSaleActivity.this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else {
                            image1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Saves tmpBill, not the preview drawable, re-encoded
                                            // as JPEG at quality 100; the bytes go into img, the
                                            // slot is marked changed, and the Base64 text is
                                            // written to the column that matches the slot in the
                                            // temporary receipt table.
                                            if (tmpBill != null) {
                                                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                                img1 = baos.toByteArray();
                                                int volume = img1.length/1024+1;
                                                Toast.makeText(getApplicationContext(), String.valueOf(volume) + "Kilobyte", Toast.LENGTH_LONG).show();
                                                boolChangeImg[Image1 - 1] = true;
                                                img.set(Image1 - 1, img1);

                                                int index = Image1 - 1;
                                                String imgBase64 = Base64.encodeToString(img.get(index), Base64.DEFAULT);
                                                ContentValues cValues = new ContentValues();
                                                // Index 0 is the main document image, 1 the customer
                                                // image and 2 the transfer image; any other index
                                                // leaves cValues empty.
                                                if (index == 0) {
                                                    cValues.put("ri_head_main_image_data", imgBase64);
                                                }
                                                if (index == 1) {
                                                    cValues.put("ri_head_customer_image_data", imgBase64);
                                                }
                                                if (index == 2) {
                                                    cValues.put("ri_head_transfer_image_data", imgBase64);
                                                }
                                                dbRITemp dbTemp = new dbRITemp(getApplicationContext());
                                                dbTemp.updatePosImage(cValues);
                                                dbTemp.close();

                                                // Resetting the slot to 0 means a later rotate or
                                                // pick must run after a new slot is chosen.
                                                Image1 = 0;
                                            } else {
                                                    //clear image in db
                                                    int index = Image1 - 1;
                                                    ContentValues cValues = new ContentValues();
                                                    if (index == 0) {
                                                        cValues.put("ri_head_main_image_data", "");
                                                    }
                                                    if (index == 1) {
                                                        cValues.put("ri_head_customer_image_data", "");
                                                    }
                                                    if (index == 2) {
                                                        cValues.put("ri_head_transfer_image_data", "");
                                                    }
                                                    dbRITemp dbTemp = new dbRITemp(getApplicationContext());
                                                    dbTemp.updatePosImage(cValues);
                                                    dbTemp.close();
                                                img1 = null; // change value of img array
                                                img.set(Image1 - 1, img1);
                                                boolChangeImg[Image1 - 1] = false;
                                            }
                                            dialog.cancel();
                                        }
                                    }

                            );

                            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    }
                            );

                        }
            // Sets the same view a second time before showing; this is harmless because the
            // builder keeps only the last view set.
            builder.setView(dialogView2);
            // create and show the alert dialog
            AlertDialog dialog = builder.show();

        }

    /**
     * Adds 90 degrees to the view rotation, bakes the view matrix into a new bitmap, and stores
     * the JPEG bytes as the slot's image and marks it changed; it requires a bitmap drawable in
     * image1 and a non-zero Image1.
     */
    public void onClickRotate(){
        if(image1 != null) {
            float rota = 90;
            float dgri = image1.getRotation();
            image1.setRotation(dgri + rota);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The stream is filled before resizePic runs, so the bytes stored below are the
            // unreduced encoding; resizePic still updates tmpBill with the reduced bitmap.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            scaledBitmap = resizePic(scaledBitmap, 700);
            img1 = baos.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1-1] = true;
        }
    }

    /**
     * Actions are chosen by comparing item labels, so renaming an entry in items without updating
     * the matching comparison breaks that action.
     */
    public void onClickAddPhoto(View view) {

        final CharSequence[] items = { "Take photo", "Choose from gallery","Remove", "Cancel","Rotate" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // From API 23 on, camera and gallery need the storage permission first; if it is missing,
        // the chosen action is recorded in boolCemareOrGallery and the request uses code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].toString().equalsIgnoreCase("Take photo")) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                cameraIntent();
                            }else{
                                boolCemareOrGallery = false;
                                askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                            }
                        }else{
                            cameraIntent();
                        }
                    } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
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
                    } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                        onClickRotate();
                    } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                        // Removal shows the placeholder, encodes it into img1 and clears tmpBill,
                        // so a later confirm in the attachment dialog takes the branch that clears
                        // the slot.
                        image1.setImageResource(R.drawable.change_attach);
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        tmpBill = null;
                    } else if (items[item].toString().equalsIgnoreCase("Cancel")) {


                        dialog.dismiss();
                    }
                }
            });
        } else {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].toString().equalsIgnoreCase("Take photo")) {
                        cameraIntent();
                    } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                        galleryIntent();
                    } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                        onClickRotate();
                    } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                        image1.setImageResource(R.drawable.change_attach);
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        tmpBill = null;

                    } else if (items[item].toString().equalsIgnoreCase("Cancel")) {

                        dialog.dismiss();
                    }
                }
            });
        }
        builder.show();

    }

    /**
     * Requests the permission only when it is not granted; both branches make the same request,
     * and the returned flag stays false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        boolean result = false;
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //This is called if user has denied the permission before
                    //In this case I am just asking the permission again
                    ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
                } else {
                    ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
                }
            }
        return result;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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
     * Opens a gallery picker with crop extras and an output file; the result arrives with
     * REQ_CODE_PICK_IMAGE, and fileUri holds the target path for reading it back.
     */
    private void galleryIntent()
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(); //create a file to save the image
        photoPickerIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); //set the image file name
        photoPickerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);

    }

    /**
     * Camera capture is handled by CameraAndGallery, and its result uses the CAMERA_CAPTURE
     * request code.
     */
    private void cameraIntent()
    {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {

        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * The first decode only reads the bounds; the second decode runs at full resolution because
     * inSampleSize is 1, and its bitmap becomes tmpBill so that confirm can save it.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Each decode opens its own stream from the content resolver because the bounds pass uses
        // up the first stream.
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, options);
        CameraAndGallery.closeStream(in1);

        int width_tmp = options.outWidth, height_tmp = options.outHeight;
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);

        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns a fixed file name in the external storage root, or null when the storage is not
     * mounted; a failed create only sets a toast message and still returns the file.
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
        }
        return null;
    }

    /**
     * Only a read-write mount counts; states such as read-only mounts return false.
     */
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * The crop result comes back with the CROPED_IMAGE_OK request code through the chooser.
     */
    private void CropImage(Uri imageUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads the Base64 image stored under the given name into img1; an empty or null name, or a
     * missing entry, leaves img1 unchanged.
     */
    private void setImgBill(String imagename)
    {
        if (imagename != null && !imagename.isEmpty()) {
            dbImage db = new dbImage(this);
            String encode = db.getImage(imagename);
            if (encode != null)
                img1 = Base64.decode(encode, Base64.DEFAULT);
            db.close();
        }
    }

    /**
     * Does nothing in view-only mode; otherwise it opens the deposit list for the customer code
     * shown and waits for its result with DEPOSIT_LIST.
     */
    public void onClickDepositList(View view) {
        if (_Global.boolPageViewOnly) {

        } else {
            String sCusAR = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent i = new Intent(this, DepositListActivity.class);
            i.putExtra("get_deposit", "");
            i.putExtra("s_gperson_code", sCusAR);
            startActivityForResult(i, DEPOSIT_LIST);
        }
    }

    /*
     * Runs a point-of-sale receipt screen. Running totals for quantity, paid amount, deposit,
     * discounts and withholding are kept in instance fields, and text watchers keep each pair of
     * amount and percent inputs in step. Static handlers let later events call back into the screen:
     * mHandlerDel removes one item row and takes its quantity and value off the totals, and
     * mHandlerInvList clears payment state and redraws. Attached images are held as decoded bytes in a
     * fixed number of slots. Unless isSave is set, onPause writes the discount and withholding figures
     * to the temporary store and onDestroy saves payment items under a code built from the header
     * labels.
     */




    /**
     * Returns the deposit area to its empty state: it zeroes the balance and VAT rate, restores
     * the document label to its default caption, blanks the balance label and passes 0 to
     * setDeposit.
     */
    public void clearDeposit(){
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositฺBalance = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepositBalance = 0;
        dDepVatRate = 0;
        textDepositDoc.setText("เอกสารมัดจำ");
        textDepositฺBalance.setText("");
        setDeposit(0);
    }

    /**
     * Loads a stored image by id, Base64-decodes it and places the bytes in slot pos, then flags
     * that slot as changed. A null or empty id does nothing, and a null lookup leaves the slot as
     * it was. pos must be below the list size, so setImageDefault has to run first or set throws.
     */
    private void setImgBill(String img_id,int pos){
        if(img_id == null || img_id.isEmpty()){
            return;
        }

        dbImage  m_dbImage = new dbImage(this);
        String imgString = m_dbImage.getImage(img_id);
        if(imgString != null){
            byte[] byteArray = null;
            byteArray = Base64.decode(imgString, Base64.DEFAULT);
            this.img.set(pos,byteArray);
            boolChangeImg[pos] = true;
        }
        m_dbImage.close();
        m_dbImage = null;
    }

    /**
     * Fills the list with maxImage null slots and all-false flags, but only when the list is
     * empty, so calling it again never discards images already loaded.
     */
    private void setImageDefault(){
        if(img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i,null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Accepts or rejects a keystroke by checking the field's current text (dest) against the
     * pattern. It returns "" to drop the insertion and null to keep it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (6, 2) this builds "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?", which matches up to
            // five digits with an optional dot and one decimal digit, an empty string, or a lone
            // dot. So while the field holds "123.4" further input is kept, and once it holds
            // "123.45" new input is dropped.
            String format2 = "[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?";
            mPattern = Pattern.compile(format2);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only the field's current text in dest is matched, not the inserted source. A
            // mismatch returns "" to drop the edit, and null leaves the edit as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Outside view-only mode, opens the product picker with request code 4 and marks the product
     * page state. In either mode it then installs the delete handler that later callers use to
     * remove an item row.
     */
    public void OnclickGroupProd(View view) {
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("ThirdProduct", "Product");
            intent.putExtra("HashTag", "");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {

                Double dQty = 0D;
                Double dPrice = 0D;
                String iQtyAndPrice = "";
                int iMemPos;

                // Row text is expected in the form "qty @ price"; both parts are read back from
                // the label rather than from stored values.
                int iPos = iMemRowCount - 1;
                getLayoutInflater();
                final TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                dbRITemp m_dbRITemp = new dbRITemp(ctx);
                View v = table.getChildAt(iPos);
                if (v instanceof TableRow) {
                    TableRow tr = (TableRow) v;
                    TextView tvQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    iQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
                    // The price is cut out before commas are stripped, so the locale NumberFormat
                    // can read grouping separators such as "1,250.00".
                    String sPrice = iQtyAndPrice.substring(iQtyAndPrice.indexOf("@") + 1).trim();

                    iQtyAndPrice = iQtyAndPrice.replace(",", "");
                    // The text must contain "@": if indexOf returns -1, substring(0, -1) throws.
                    dQty = Double.parseDouble(iQtyAndPrice.substring(0, iQtyAndPrice.indexOf("@")).trim());

                    try {
                        // If parsing fails, dPrice stays 0, so only the quantity comes off the
                        // totals and the paid amount is left unchanged.
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    table.removeView(tr);

                    // renumber the tags of the remaining rows
                    for (int i = 0; i < table.getChildCount(); i++) {
                        TableRow trDis = (TableRow) table.getChildAt(i);
                        iMemPos = i + 1;
                        ImageView imgDesc = (ImageView) trDis.findViewById(R.id.imageItemsDetails);
                        imgDesc.setTag(Integer.toString(iMemPos));

                        ImageView imgDel = (ImageView) trDis.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(iMemPos));
                    }
                }

                // If the child at iPos is not a TableRow, dQty and dPrice stay 0 and the totals
                // are left unchanged.
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    /**
     * Links the discount amount and percent boxes. Each watcher parses its own box, writes the
     * derived value into the other box, then calls onDiscountChange and reCalculate.
     */
    private void setEditDiscount() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        TextWatcher textWatcherNumber = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!isEditDiscount) {
                    isEditDiscount = true;

                    // The watcher detaches itself while it writes, and isEditDiscount stops the
                    // partner watcher from writing back, so the two never trigger each other in a
                    // loop.
                    edtNumber.removeTextChangedListener(this);

                    String qty = "";
                    dDiscountPercent = 0;

                    // Commas are removed before parsing. Empty or non-numeric text throws
                    // ParseException, and the amount then falls back to 0.
                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dDiscountNumber = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }

                    if(dTotalNet == 0){
                        dDiscountPercent = 0.0;
                    }else{
                        // Example: with dTotalNet 1000 and an amount of 50, the percent is 5.00.
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountPercent));
                    onDiscountChange();
                    reCalculate();

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        TextWatcher textWatcherPercent = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if(_Global.boolPageViewOnly) return;

                if (!isEditDiscount) {
                    isEditDiscount = true;

                    edtPercent.removeTextChangedListener(this);

                    String qty = "";
                    dDiscountNumber = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dDiscountPercent = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    EditText edtDiscountNumber = (EditText) findViewById(R.id.edtNumber);
                    // Rounded to two places through String.format. For example, 10 percent of 1000
                    // gives 100.00.
                    dDiscountNumber = Double.valueOf(String.format("%.2f", (dDiscountPercent * dTotalNet) / 100));
                    edtDiscountNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    onDiscountChange();
                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        edtNumber.addTextChangedListener(textWatcherNumber);
        edtPercent.addTextChangedListener(textWatcherPercent);

    }

    /**
     * Same pairing as the discount boxes, but for withholding against dTotalWht. These watchers
     * only sync the two fields and call no recalculation, and both stop at once in view-only mode.
     */
    private void setEditDWHT() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtWHTPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        TextWatcher textWatcherNumber = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if(_Global.boolPageViewOnly) return;

                if (!isEditWht) {
                    isEditWht = true;

                    edtNumber.removeTextChangedListener(this);

                    String qty = "";
                    dWhtPercent = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dWhtNumber = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }

                    if(dTotalWht == 0){
                        dWhtPercent = 0.0;
                    }else{
                        // Example: with dTotalWht 2000 and an amount of 60, the percent is 3.00.
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    }

                    edtPercent.setText(String.format("%.2f", dWhtPercent));


                    edtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        TextWatcher textWatcherPercent = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if(_Global.boolPageViewOnly) return;

                if (!isEditWht) {
                    isEditWht = true;

                    edtPercent.removeTextChangedListener(this);

                    String qty = "";
                    dWhtPercent = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dWhtPercent = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }

                    // Example: 3 percent of 2000 gives 60.00, written back into the amount box.
                    dWhtNumber = Double.valueOf(String.format("%.2f", (dWhtPercent * dTotalWht) / 100));
                    edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));

                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        edtNumber.addTextChangedListener(textWatcherNumber);
        edtPercent.addTextChangedListener(textWatcherPercent);

    }

    /**
     * Opens the credit list and installs mHandlerInvList. When that handler gets a message, it
     * zeroes the received, change, deposit, discount and withholding state and then redraws the
     * items, the header and the payment area.
     */
    public void onClickInvList(View v) {
        Intent intent = new Intent(this, POSCreditListActivity.class);
        intent.putExtra("ri_head", "");
        startActivity(intent);

        mHandlerInvList = new Handler() {
            public void handleMessage(Message msg) {

                dReceivedAmt = 0;
                dChangeAmt = 0;
                dTempAmt = 0;
                dDeposit = 0;
                dDepositBalance = 0;
                dDepVatRate = 0;
                dDiscountNumber = 0;
                dDiscountPercent = 0;
                dWhtNumber = 0;
                dWhtPercent = 0;

                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };
    }

    /**
     * Pairing for the invoice-level discount. The amount watcher calls reCalculate before it works
     * out the percent, so the percent uses dTotalNet as it stands after that call. The percent
     * watcher works out the amount first and recalculates afterwards.
     */
    private void setEditDiscountInv() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtInvNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtInvPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        TextWatcher textWatcherNumber = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;

                    edtNumber.removeTextChangedListener(this);

                    String qty = "";
                    dDiscountInvPercent = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dDiscountInvNumber = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dDiscountInvNumber = 0;
                        e.printStackTrace();
                    }

                    reCalculate();
                    if(dTotalNet >0) {
                        // Only a positive dTotalNet is used as a divisor; zero or a negative total
                        // gives a percent of 0.
                        dDiscountInvPercent = (dDiscountInvNumber * 100) / dTotalNet;
                    }else {
                        dDiscountInvPercent = 0;
                    }
                    edtPercent.setText(String.format("%.2f", dDiscountInvPercent));


                    edtNumber.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        TextWatcher textWatcherPercent = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if(_Global.boolPageViewOnly) return;

                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;

                    edtPercent.removeTextChangedListener(this);

                    String qty = "";
                    dDiscountInvNumber = 0;

                    qty = arg0.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(qty);
                        dDiscountInvPercent = Double.parseDouble(num.toString());
                    }catch (ParseException e) {
                        dDiscountInvPercent = 0;
                        e.printStackTrace();
                    }

                    // Example: 5 percent of a dTotalNet of 1000 sets the amount to 50.00.
                    dDiscountInvNumber = Double.valueOf(String.format("%.2f", (dDiscountInvPercent * dTotalNet) / 100));
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));

                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

        edtNumber.addTextChangedListener(textWatcherNumber);
        edtPercent.addTextChangedListener(textWatcherPercent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless the sale was saved and the page is view-only, payment items are saved under a
        // code of type + book + "/" + running, for example "AB" + "01" + "/" + "0005" gives
        // "AB01/0005".
        if(!isSave) {
            dbRITemp m_dbRITemp = new dbRITemp(this);
            if (!_Global.boolPageViewOnly) {
                TextView textHRTypeShortName = (TextView) findViewById(R.id.textRefType);
                TextView textHRBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textHRRunning = (TextView) findViewById(R.id.textXSactRunning);

                String xsact_code = textHRTypeShortName.getText().toString().trim() + textHRBook.getText().toString().trim() + "/" + textHRRunning.getText().toString().trim();
                SavePaymentItem(xsact_code, false, "");
            }
        }
        // The global view-only flag is cleared on every destroy, so the next screen does not start
        // in view-only mode.
        _Global.boolPageViewOnly = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Discount amount, discount percent and withholding amount are written as two-decimal
        // strings, so they are kept whenever the screen leaves the foreground before it is saved.
        if(!isSave) {
            dbRITemp m_dbRITemp = new dbRITemp(this);
            if (!_Global.boolPageViewOnly) {
                ContentValues cv = new ContentValues();
                cv.put("s_ri_discount_percent", String.format("%.2f",dDiscountPercent));
                cv.put("s_ri_discount_number", String.format("%.2f",dDiscountNumber));
                cv.put("s_wht_amt",String.format("%.2f",dWhtNumber));

                m_dbRITemp.updatePosImage(cv);
            }
        }
    }

    /*
     * Manages the payment part of a receipt sale screen, where four checkboxes (Cash, CreditCard,
     * Transfer, Wallet) choose how the sale is paid. setUpRadioType wires click listeners that keep
     * the checkboxes consistent, record the chosen type through dbRITemp.updatePosPayment and enable
     * or clear the matching input fields. RefreshPayment3 rebuilds the checkboxes and fields from
     * stored payment rows and loads the received amounts into the double fields. SavePaymentItem later
     * reads those fields and the screen to rewrite one payment row per checked type. The amount
     * fields, menu0 and the static ctx are shared across all three, so they must be set before the
     * listeners fire or a save runs.
     */

    /**
     * pRIOption keys the rows to delete and insert. When isNew, rows go through dbRI, are flagged
     * "V" and carry cHeadGid; otherwise they go through dbRITemp with an empty flag and no head
     * gid. Existing ri_item_payment rows are deleted first, so calling this twice replaces the
     * rows instead of duplicating them. One row is written per checked checkbox, in the order
     * Cash, CreditCard, Transfer, Wallet.
     */
    private void SavePaymentItem(String pRIOption, boolean isNew, String cHeadGid){

        final EditText editMoney = findViewById(R.id.editMoney);
        final CheckBox radioCash = findViewById(R.id.radioCash);
        final CheckBox radioCredit = findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = findViewById(R.id.radioWallet);

        final EditText edtCredit = findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);

        boolean isChkRadioCash = radioCash.isChecked();
        boolean isChkRadioCredit = radioCredit.isChecked();
        boolean isChkRadioPromptPay = radioPrompt.isChecked();
        boolean isChkRadioWallet = radioWallet.isChecked();

        final EditText edtAccNo = findViewById(R.id.edtAccNo);
        final EditText edtAccRef = findViewById(R.id.edtAccRef);

        // Account number and reference are read up front but written only into Transfer rows.
        String cAccNo = (edtAccNo.getText().toString().trim());
        String cAccRef = (edtAccRef.getText().toString().trim());

        ContentValues pi;
        String cPayType;
        String cPayAmt;
        String cCardNumber;

        if (isNew) {

            dbRI dl = new dbRI(this);
            // Clearing before inserting keeps a single set of payment rows per header even when
            // the user changes types between saves.
            dl.deleteItemByHeaderKey(pRIOption, "ri_item_payment");
            if (isChkRadioCash) {
                String cCash = editMoney.getText().toString().trim();
                cCash = cCash.replace(",", "");
                cPayType = "Cash";

                // Cash only: 0 received cash means the whole dTotalDiffDeposit is taken as cash,
                // otherwise the received amount is used; positive change then overrides either
                // choice. E.g. diff 100, received 0 gives "100.00"; received 80 and change 0 gives
                // "80.00".
                if (!isChkRadioCredit) {
                    if (dReceivedCashAmt == 0) {
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }else {
                        cPayAmt = String.format("%.2f", dReceivedCashAmt);
                    }
                    if(dChangeAmt > 0.00) {
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }else{
                    // Cash with credit: the received cash is saved as is, unless no credit was
                    // received and there is change, in which case the diff deposit is saved.
                    cPayAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0.00){
                        if(dChangeAmt > 0.00) {
                            cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                        }
                    }
                }

                pi = new ContentValues();
                pi.put("my_ri_new_or_view", "V");
                pi.put("s_ri_payment_type", cPayType);
                pi.put("s_ri_payment_amt", cPayAmt);
                pi.put("s_cuacc", _Global.getUserEmail());
                pi.put("s_orgcode", _Global.getOrgCode());
                pi.put("s_company", _Global.getCompanyCode());
                pi.put("s_head_gid", cHeadGid);
                dl.AddPaymentsInDb(pRIOption, pi);

            }
            if (isChkRadioCredit){

                String cCredit = editMoneyCredit.getText().toString().trim();
                cCredit = cCredit.replace(",", "");
                cPayType = "CreditCard";

                // Credit only follows the same rules as cash only, using dReceivedCreditAmt.
                if (!isChkRadioCash) {
                    if (dReceivedCreditAmt == 0) {
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }else {
                        cPayAmt = String.format("%.2f", dReceivedCreditAmt);
                    }
                    if(dChangeAmt > 0.00) {
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }

                }else{
                    // Credit with cash: if no cash was received, the whole diff deposit goes on
                    // the card whatever the change; e.g. cash 0, credit 30, diff 100 gives
                    // "100.00".
                    cPayAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0.00){
                        cPayAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }
                // The card number is stored exactly as typed, after trimming.
                cCardNumber = edtCredit.getText().toString().trim();

                pi = new ContentValues();
                pi.put("my_ri_new_or_view", "V");
                pi.put("s_ri_payment_type", cPayType);
                pi.put("s_ri_payment_amt", cPayAmt);
                pi.put("s_ri_payment_card_number", cCardNumber);
                pi.put("s_cuacc", _Global.getUserEmail());
                pi.put("s_orgcode", _Global.getOrgCode());
                pi.put("s_company", _Global.getCompanyCode());
                pi.put("s_head_gid", cHeadGid);
                dl.AddPaymentsInDb(pRIOption, pi);
            }
            if (isChkRadioPromptPay) {

                // Transfer always records the full dTotalPaidAmt along with the account number and
                // reference, independent of the other checkboxes.
                cPayAmt = String.format("%.2f", dTotalPaidAmt);
                cPayType = "Transfer";

                pi = new ContentValues();
                pi.put("my_ri_new_or_view", "V");
                pi.put("s_ri_payment_type", cPayType);
                pi.put("s_ri_payment_amt", cPayAmt);
                pi.put("s_ri_payment_acc_no", cAccNo);
                pi.put("s_ri_payment_acc_ref", cAccRef);
                pi.put("s_cuacc", _Global.getUserEmail());
                pi.put("s_orgcode", _Global.getOrgCode());
                pi.put("s_company", _Global.getCompanyCode());
                pi.put("s_head_gid", cHeadGid);
                dl.AddPaymentsInDb(pRIOption, pi);

            }

            if (isChkRadioWallet) {

                // Wallet likewise records dTotalPaidAmt, with no account or card fields.
                cPayAmt = String.format("%.2f", dTotalPaidAmt);
                cPayType = "Wallet";

                pi = new ContentValues();
                pi.put("my_ri_new_or_view", "V");
                pi.put("s_ri_payment_type", cPayType);
                pi.put("s_ri_payment_amt", cPayAmt);
                pi.put("s_cuacc", _Global.getUserEmail());
                pi.put("s_orgcode", _Global.getOrgCode());
                pi.put("s_company", _Global.getCompanyCode());
                pi.put("s_head_gid", cHeadGid);
                dl.AddPaymentsInDb(pRIOption, pi);

            }

            // The helper is opened per call and closed here after every insert has run.
            dl.close();


        }else{
            // Non-new path uses dbRITemp and omits s_head_gid, so these rows are linked only
            // through pRIOption.
            dbRITemp dl = new dbRITemp(this);
            dl.deleteItemByHeaderKey(pRIOption, "ri_item_payment");
                if (isChkRadioCash) {
                    String cCash = editMoney.getText().toString().trim();
                    // Unlike the new branch, the cash text is stored as typed, commas included,
                    // rather than taken from the double fields.
                    cPayAmt = cCash;
                    cPayType = "Cash";
                    pi = new ContentValues();
                    pi.put("my_ri_new_or_view", "");
                    pi.put("s_ri_payment_type", cPayType);
                    pi.put("s_ri_payment_amt", cPayAmt);
                    pi.put("s_cuacc", _Global.getUserEmail());
                    pi.put("s_orgcode", _Global.getOrgCode());
                    pi.put("s_company", _Global.getCompanyCode());
                    dl.AddPaymentsInDb(pRIOption, pi);
                }
                if (isChkRadioCredit) {

                    String cCredit = editMoneyCredit.getText().toString().trim();
                    // A credit-only payment takes the full dTotalPaidAmt; with cash also checked,
                    // the typed credit text is stored instead.
                    if (!isChkRadioCash) { //has credit card only
                        cPayAmt = String.format("%.2f", dTotalPaidAmt);
                    }else{ //have both credit card and cash
                        cPayAmt = cCredit;
                    }

                    cPayType = "CreditCard";
                    cCardNumber = edtCredit.getText().toString().trim();
                    pi = new ContentValues();
                    pi.put("my_ri_new_or_view", "");
                    pi.put("s_ri_payment_type", cPayType);
                    pi.put("s_ri_payment_amt", cPayAmt);
                    pi.put("s_ri_payment_card_number", cCardNumber);
                    pi.put("s_cuacc", _Global.getUserEmail());
                    pi.put("s_orgcode", _Global.getOrgCode());
                    pi.put("s_company", _Global.getCompanyCode());
                    dl.AddPaymentsInDb(pRIOption, pi);
                }
                if (isChkRadioPromptPay) {

                    cPayAmt = String.format("%.2f", dTotalPaidAmt);
                    cPayType = "Transfer";

                    pi = new ContentValues();
                    pi.put("my_ri_new_or_view", "");
                    pi.put("s_ri_payment_type", cPayType);
                    pi.put("s_ri_payment_amt", cPayAmt);
                    pi.put("s_ri_payment_acc_no", cAccNo);
                    pi.put("s_ri_payment_acc_ref", cAccRef);
                    pi.put("s_cuacc", _Global.getUserEmail());
                    pi.put("s_orgcode", _Global.getOrgCode());
                    pi.put("s_company", _Global.getCompanyCode());
                    dl.AddPaymentsInDb(pRIOption, pi);
                }

                if (isChkRadioWallet) {

                    cPayAmt = String.format("%.2f", dTotalPaidAmt);
                    cPayType = "Wallet";

                    pi = new ContentValues();
                    pi.put("my_ri_new_or_view", "");
                    pi.put("s_ri_payment_type", cPayType);
                    pi.put("s_ri_payment_amt", cPayAmt);
                    pi.put("s_cuacc", _Global.getUserEmail());
                    pi.put("s_orgcode", _Global.getOrgCode());
                    pi.put("s_company", _Global.getCompanyCode());
                    dl.AddPaymentsInDb(pRIOption, pi);
                }

            dl.close();
        }
    }

    /**
     * Resets every checkbox and disables every input first, so only types found in storage are
     * re-enabled. Edit mode reads itemised rows from getPOSPayment2. View-only mode reads
     * getPOSPaymentView2 and, when that is empty, falls back to the payment stored on the header.
     */
    private void RefreshPayment3() {

        dbRITemp dl = new dbRITemp(this);

        final EditText edtCredit = findViewById(R.id.edtCredit);
        final EditText editMoney = findViewById(R.id.editMoney);
        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        final TextView payType = findViewById(R.id.payType);
        final CheckBox radioCash = findViewById(R.id.radioCash);
        final CheckBox radioCredit = findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = findViewById(R.id.radioWallet);

        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        final EditText edtAccNo = findViewById(R.id.edtAccNo);
        final EditText edtAccRef = findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        // In edit mode the amounts loaded here feed the next SavePaymentItem call.
        if (!_Global.boolPageViewOnly) {

                String cPayType;
                String cPayAmt, cCardNumber, cBookNo, cAccNo, cAccRef;
                Cursor c = dl.getPOSPayment2();
                int rows = c.getCount();
                // An empty row set leaves cash checked and editable as the default choice.
                if (rows > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < rows; i++) {

                        // Each row is matched on its type text without regard to case; a type that
                        // matches nothing is skipped without changing the screen.
                        cPayType = c.getString(c.getColumnIndex("s_ri_payment_type"));
                        cPayAmt = c.getString(c.getColumnIndex("s_ri_payment_amt"));
                        if (cPayType.equalsIgnoreCase("Cash")) {
                            radioCash.setChecked(true);
                            editMoney.setText(cPayAmt);
                            editMoney.setEnabled(true);
                            // Copies the numeric cash amount into dReceivedCashAmt so
                            // SavePaymentItem can apply its amount rules to it.
                            dReceivedCashAmt = c.getDouble(c.getColumnIndex("s_ri_payment_amt"));

                        } else {
                            if (cPayType.equalsIgnoreCase("CreditCard")) {
                                cCardNumber = c.getString(c.getColumnIndex("s_ri_payment_card_number"));
                                radioCredit.setChecked(true);
                                editMoneyCredit.setText(cPayAmt);
                                edtCredit.setText(cCardNumber);
                                editMoneyCredit.setEnabled(true);
                                edtCredit.setEnabled(true);
                                // Same for credit; a 0 here makes SavePaymentItem fall back to
                                // dTotalDiffDeposit.
                                dReceivedCreditAmt = c.getDouble(c.getColumnIndex("s_ri_payment_amt"));

                            } else {
                                if (cPayType.equalsIgnoreCase("Wallet")) {
                                    radioWallet.setChecked(true);
                                    // A stored Wallet payment hides the done action, matching what
                                    // the Wallet listener does on click.
                                    if (menu0 != null) {
                                        menu0.findItem(R.id.action_done).setVisible(false);
                                    }
                                } else {
                                    // "PromptPay" is accepted as another name for Transfer on
                                    // read, although this class only writes "Transfer".
                                    if (cPayType.equalsIgnoreCase("Transfer") || cPayType.equalsIgnoreCase("PromptPay")) {

                                        radioPrompt.setChecked(true);
                                        cAccNo = c.getString(c.getColumnIndex("s_ri_payment_acc_no"));
                                        cAccRef = c.getString(c.getColumnIndex("s_ri_payment_acc_ref"));

                                        edtAccNo.setText(cAccNo);
                                        edtAccRef.setText(cAccRef);
                                        edtAccNo.setEnabled(true);
                                        edtAccRef.setEnabled(true);
                                        // A null account number is treated as empty, and an empty
                                        // one is replaced by the default book number that
                                        // dbBookBank returns for this activity's class name.
                                        if(cAccNo == null){
                                            cAccNo = "";
                                        }
                                        if(cAccNo.isEmpty()) {
                                            String cDefaultBookNoBankAcc = new dbBookBank(ReceiptSaleActivity.ctx).getBookNoFromActivity(ReceiptSaleActivity.ctx.getClass().getName());
                                            edtAccNo.setText(cDefaultBookNoBankAcc);
                                        }
                                    }

                                }
                            }
                        }
                        c.moveToNext();
                    }
                    c.close();
                } else {

                    // No stored rows: default to cash, the same state the cash listener forces
                    // when nothing else is checked.
                    radioCash.setChecked(true);
                    editMoney.setEnabled(true);
                }

        } else { //### page show only


            double cashPaid;
            String cPayType, cPayAmt, cAccNo, cAccRef, cCardNumber;
            Cursor c = dl.getPOSPaymentView2();
            int rows = c.getCount();
            if (rows > 0) {

                c.moveToFirst();
                for (int i = 0; i < rows; i++) {

                    cPayType = c.getString(c.getColumnIndex("s_ri_payment_type"));
                    cPayAmt = c.getString(c.getColumnIndex("s_ri_payment_amt"));

                    // View-only rows fill the fields but never enable them, so the stored payment
                    // is displayed and not edited.
                    if (cPayType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);

                        cashPaid = c.getDouble(c.getColumnIndex("s_ri_payment_amt"));
                        dReceivedCashAmt = cashPaid;
                        // Reverses the save rule: when the stored cash equals the diff deposit,
                        // the change is added back so the field shows what was handed over. E.g.
                        // stored 100, diff 100, change 20 shows 120.
                        if (dTotalDiffDeposit == cashPaid) {
                            dReceivedCashAmt = cashPaid + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));


                    } else {
                        if (cPayType.equalsIgnoreCase("CreditCard")) {
                            cCardNumber = c.getString(c.getColumnIndex("s_ri_payment_card_number"));
                            radioCredit.setChecked(true);
                            editMoneyCredit.setText(cPayAmt);
                            edtCredit.setText(cCardNumber);
                            dReceivedCreditAmt = c.getDouble(c.getColumnIndex("s_ri_payment_amt"));
                        } else {
                            if (cPayType.equalsIgnoreCase("Wallet")) {
                                radioWallet.setChecked(true);
                            } else {
                                if (cPayType.equalsIgnoreCase("Transfer") || cPayType.equalsIgnoreCase("PromptPay")) {
                                    radioPrompt.setChecked(true);

                                    cAccNo = c.getString(c.getColumnIndex("s_ri_payment_acc_no"));
                                    cAccRef = c.getString(c.getColumnIndex("s_ri_payment_acc_ref"));

                                    edtAccNo.setText(cAccNo);
                                    edtAccRef.setText(cAccRef);

                                }
                            }
                        }
                    }
                    c.moveToNext();
                }


                c.close();
            }else{

                // no itemised payments: fall back to the payment stored on the header
                c = dl.getPosPaymentView();
                // The header fallback reveals the payment zone only when a header row exists;
                // otherwise the zone is hidden entirely.
                if (c.getCount() > 0) {
                    c.moveToFirst();

                    final LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.VISIBLE);

                    cPayType = c.getString(c.getColumnIndex("s_ri_head_payment_type"));
                    cCardNumber = c.getString(c.getColumnIndex("s_ri_head_credit_card"));
                    cAccNo = c.getString(c.getColumnIndex("s_ri_head_id_card"));
                    cAccRef = c.getString(c.getColumnIndex("s_ri_head_otp_promptpay"));
                    // The header's single cash column fills both dReceivedAmt and
                    // dReceivedCashAmt, and is what the cash field shows.
                    dReceivedAmt = c.getDouble(c.getColumnIndex("s_ri_head_payment_cash"));
                    dReceivedCashAmt = c.getDouble(c.getColumnIndex("s_ri_head_payment_cash"));

                    CsgProviderHelper p = new CsgProviderHelper();
                    editMoney.setText(p.Format(1, dReceivedAmt));

                    final RelativeLayout rlbank = findViewById(R.id.rlbank);
                    payType.setText(cPayType);

                    // Any type other than CreditCard, Transfer or Wallet, "Cash" included, lands
                    // in the default case and checks cash; the bank layout is hidden in every
                    // case.
                    switch (cPayType) {

                        case "CreditCard":
                            edtCredit.setText(cCardNumber);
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
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                    }

                } else {

                    final LinearLayout reczonePayment = findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.GONE);
                }
                c.close();
            }
        }

    }

    /**
     * View-only mode just disables the four checkboxes. Otherwise each listener shows or hides the
     * done action, records its type through updatePosPayment with three empty strings and adjusts
     * the fields. Cash and CreditCard may be checked together; Transfer and Wallet clear all the
     * others.
     */
    private void setUpRadioType() {

        final EditText editMoney = findViewById(R.id.editMoney);
        final CheckBox radioCash = findViewById(R.id.radioCash);
        final CheckBox radioCredit = findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = findViewById(R.id.radioWallet);

        final EditText edtCredit = findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = findViewById(R.id.payType);
        final ImageView imgQRPrompt = findViewById(R.id.imgQRPrompt);
        String cPayTypeTxt = txtPaytype.getText().toString();
        final RelativeLayout rlbank = findViewById(R.id.rlbank);
        final EditText edtAccNo = findViewById(R.id.edtAccNo);
        final EditText edtAccRef = findViewById(R.id.edtAccRef);

        if (_Global.boolPageViewOnly) {

            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);

        }else{

            // A CheckBox toggles before its click listener runs, so isChecked below already
            // reflects the new state.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbRITemp dl = new dbRITemp(ReceiptSaleActivity.ctx);
                    // Cash is recorded as the stored type on every click of this box, whether it
                    // ends up checked or unchecked.
                    dl.updatePosPayment("Cash", "", "","");
                    editMoney.setEnabled(true);

                    boolean isChkRadioCash = radioCash.isChecked();
                    boolean isChkRadioCredit = radioCredit.isChecked();

                    // Cash unchecked while credit stays checked zeroes and disables the cash
                    // field; with credit unchecked, cash is forced back on, so unticking it can
                    // never leave no type selected.
                    if (isChkRadioCredit) {
                        if (isChkRadioCash) {

                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }

                    // The label shows Cash whenever cash is checked, otherwise CreditCard when
                    // only credit remains.
                    if (isChkRadioCash) {
                        txtPaytype.setText("Cash");
                    } else {
                        if (isChkRadioCredit) {
                            txtPaytype.setText("CreditCard");
                        }
                    }

                    // Selecting cash or credit always disables the transfer account fields and
                    // hides the bank layout.
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    rlbank.setVisibility(View.GONE);

                }
            });


            final CheckBox radioCreditRef = radioCredit;
            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean isChkRadioCash = radioCash.isChecked();
                    boolean isChkRadioCredit = radioCreditRef.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbRITemp dl = new dbRITemp(ReceiptSaleActivity.ctx);
                    dl.updatePosPayment("CreditCard", "", "","");

                    // Mirrors the cash listener: unchecking credit while cash stays checked zeroes
                    // the credit amount and disables both credit fields; unchecking it alone
                    // re-checks it.
                    if (isChkRadioCash) {
                        if (isChkRadioCredit) {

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
                        radioCreditRef.setChecked(true);
                    }

                    // Credit takes priority for the label when both cash and credit are checked.
                    if (isChkRadioCredit) {
                        txtPaytype.setText("CreditCard");
                    } else {
                        if (isChkRadioCash) {
                            txtPaytype.setText("Cash");
                        }
                    }

                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    rlbank.setVisibility(View.GONE);

                }
            });

            // Transfer is exclusive: it clears the other three, zeroes both amount fields, enables
            // the account fields and shows the QR image.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu0.findItem(R.id.action_done).setVisible(true);

                    radioCash.setChecked(false);
                    radioCreditRef.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbRITemp dl = new dbRITemp(ReceiptSaleActivity.ctx);
                    dl.updatePosPayment("Transfer", "", "","");

                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");

                    new CsgProviderHelper();
                    editMoneyCredit.setText(CsgProviderHelper.Format(1, 0.0));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, 0.0));
                    editMoney.setEnabled(false);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);

                    // Only an empty account number gets the default book number, so a value the
                    // user already typed is kept.
                    if(edtAccNo.getText().toString().trim().isEmpty()) {
                        String cDefaultBookNoBankAcc = new dbBookBank(ReceiptSaleActivity.ctx).getBookNoFromActivity(ReceiptSaleActivity.ctx.getClass().getName());
                        edtAccNo.setText(cDefaultBookNoBankAcc);
                    }

                }
            });

            // Wallet is exclusive too, hides the done action, zeroes both amounts and leaves every
            // input disabled.
            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    menu0.findItem(R.id.action_done).setVisible(false);

                    radioCash.setChecked(false);
                    radioCreditRef.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbRITemp dl = new dbRITemp(ReceiptSaleActivity.ctx);
                    dl.updatePosPayment("Wallet", "", "","");

                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");

                    new CsgProviderHelper();
                    editMoneyCredit.setText(CsgProviderHelper.Format(1, 0.0));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1, 0.0));
                    editMoney.setEnabled(false);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                    rlbank.setVisibility(View.GONE);

                }
            });
        }
    }

    /*
     * Handles the payment step of a sale. Checkboxes choose PromptPay QR, wallet or cash/credit, and
     * each path first checks that the temporary receipt item table has rows and that an amount is
     * above zero. The QR path writes a request row locally and then polls a content provider on the
     * main thread, switching the progress, countdown and error views as states change. On success it
     * opens a QR display screen that returns a result. reqLitecall is the shared flag that blocks a
     * second request while one is running and stops the poller once cleared.
     */

    /**
     * Click handler for the QR button. The box must be checked, the temp item table must be
     * non-empty, and the amount must be positive before a request is made.
     */
    public void onClickQRPrompt(View v) {
        boolean checked = ((CheckBox) findViewById(R.id.radioPrompt)).isChecked();
        if (!checked) {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        } else {
            //--check product in table tmp_receipt_items.
            int results = 0;
            dbRITemp dbrit_temp = new dbRITemp(this);
            // The cursor is used only for its row count, and a null cursor counts as zero items.
            Cursor cur = dbrit_temp.getPOSItems();
            if(cur != null) {
                results = cur.getCount();
                cur.moveToFirst();
            }
            // With 3 items and a total of 150.00, QRPayment runs; with 3 items and a total of 0,
            // only a toast is shown.
            if (results > 0) {
                if (dTotalDiffDeposit > 0)
                    QRPayment();
                else
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void QRPayment() {
        // the account check has no effect: QR payment is open to every account
        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") ||
                _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") ||
                _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example") ||
                _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            // ok
        }
        // Guards against a second tap while the poller from an earlier request is still active.
        if (reqLitecall) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }

        //---Current csgAccount
        if (!AppHelper.getUpCsgAccount(ctx, ReceiptSaleActivity.this)) {
            return;
        }

        // Must be true before the runnable's first run, because the runnable returns at once when
        // the flag is false.
        reqLitecall = true;

        // request litecall
        dbCsgsysPayment db = new dbCsgsysPayment(this);
        // The generated id keys the local request row and is sent as s_quest_num on every poll.
        String quest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");
        // Formatted with two decimals, so 150 becomes "150.00". String.format uses the default
        // locale, so the decimal separator follows the device setting.
        cv.put("s_total_price", String.format("%.2f", dTotalDiffDeposit));
        db.InsertData(quest, cv);
        // The runnable is only posted here, so its first run comes after this method returns; sq
        // is therefore set by the time the retry branch reads it.
        LoadItemFromCloud(quest);
        sq = quest;
        // end request litecall
    }

    /**
     * Refresh button handler that resets the status views and polls again for the request id held
     * in sq.
     */
    public void getLoadItemFromCloud(View v) {
        LoadItemFromCloud(sq);
    }

    /**
     * Returns true once the runnable is posted, so the value reflects only setup and not the
     * payment outcome. The views are looked up again on every call.
     */
    private boolean LoadItemFromCloud(final String sQuest) {
        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown first shows _Global.intGCM_Timeout, while the loop below counts down from
        // a fixed 30 seconds.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Captured once, outside the runnable, so every repeat measures elapsed time from the
            // first post.
            final long lStartTimeLoop = System.currentTimeMillis();
            // Using the main looper lets the runnable touch views directly. Each run calls the
            // provider synchronously on the UI thread.
            final Handler h = new Handler(Looper.getMainLooper());
            // polls the csgAccount provider every 300 ms until a result arrives or 30 s pass
            h.post(new Runnable() {
                public void run() {
                    // Stops the chain without reposting once the flag has been cleared.
                    if (!reqLitecall) {
                        return;
                    }
                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("s_quest_num", sQuest);
                    dataBundle.putString("s_cuacc", _Global.getUserEmail());
                    dataBundle.putString("s_orgcode", _Global.getOrgCode());

                    Uri csgAccount = Uri.parse("content://" + "com.solverex.csgaccount.contentprovider" + "/" + "GET_DOWNLOADING_DATA");
                    // The secure key goes in the arg parameter and the request fields in the
                    // extras bundle. A null reply is shown as a server error with an "rn" suffix.
                    Bundle bundle = getContentResolver().call(csgAccount,
                            "GET_DOWNLOADING_DATA",
                            secureKey, dataBundle);

                    if (bundle == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"("+"rn"+")");
                        reqLitecall = false;
                        return;
                    } else {
                        // An iResult of 0 means a final answer is present; any other value means
                        // still pending or an error, and the runnable retries until the deadline.
                        if ( bundle.getInt("iResult") == 0 ) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                            //---------
                            String siProdData = bundle.getString("ja_list_data");
                            RelativeLayout rlLinkPp = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            if (siProdData == null)
                            {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"("+"a"+")");
                                reqLitecall = false;
                                return;
                            }
                            else if (siProdData.equalsIgnoreCase("[]"))
                            {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall = false;
                                return;
                            } else {
                                try {
                                    JSONArray jsonArray = new JSONArray(siProdData);
                                    if (jsonArray.length() > 0)
                                    {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.GONE);
                                        // Only the first element is read. Status "1" opens the QR
                                        // screen with the qrCode, transactionId, request id and
                                        // amount; "-1" shows the registration alert; anything else
                                        // shows err_msg.
                                        JSONObject obj = jsonArray.getJSONObject(0);
                                        String s_status     = obj.getString("status");
                                        String s_error_mess = obj.getString("err_msg");

                                        if (s_status.equalsIgnoreCase("1")){
                                            String qrCode = obj.getString("qrCode");
                                            String transactionId = obj.getString("transactionId");
                                            Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                            intent.putExtra("transactionId", transactionId);
                                            intent.putExtra("s_quest_num", sQuest);
                                            intent.putExtra("qrCode", qrCode);
                                            intent.putExtra("q_price", dTotalDiffDeposit);
                                            startActivityForResult(intent, QR_PAYMENT);

                                        } else if (s_status.equalsIgnoreCase("-1")) {
                                            alertLinkRegister();
                                        } else {
                                            txtErrorMsg.setText("" + s_error_mess);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                reqLitecall = false;
                                return;
                            }
                        } //..end wait server
                        else if ( bundle.getInt("iResult") != 0 ) {
                            // The provider's message is shown while waiting; null and empty
                            // messages leave the previous text in place.
                            if (bundle.getString("s_err_msg")!=null && !bundle.getString("s_err_msg").isEmpty()) {
                                String s_err_msg = bundle.getString("s_err_msg");
                                Log.d("error_msg", bundle.getString("s_err_msg"));
                                txtErrorMsg.setText(s_err_msg);

                            }
                            if (System.currentTimeMillis()-lStartTimeLoop < 30000) {
                                // Integer division truncates, so after 12,400 ms elapsed this is
                                // 30 - 12 = 18 seconds shown.
                                int namRemaining = (int)(30-(System.currentTimeMillis()-lStartTimeLoop)/1000);
                                txtCountDown.setText(String.valueOf(namRemaining).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                // The local confirmation state for sq picks which of the two
                                // waiting messages is shown.
                                boolean retResp = new dbCsgsysPayment(ctx).getDataConfirm(sq);
                                if (retResp) {
                                    txtErrorMsg.setText("ร้องขอแล้ว"+"รอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอ"+"รอสักครู่...");
                                }
                                // Reposts this same runnable, so polling runs roughly every 300 ms
                                // plus the time the provider call takes.
                                h.postDelayed(this, 300);
                            } else {
                                //timeout
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // The limit is checked before adding, so the timeout can pass the
                                // maximum by less than one step. With timeout 20, step 10 and max
                                // 25, 20 < 25 gives 30.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout+ _Global.intGCM_UP; // ปรับ timeoutใหม่
                                }
                                reqLitecall = false;
                                return;
                            }
                        }
                    }
                }});
        } catch (Exception e) {
            // Only exceptions thrown while setting up and posting land here; exceptions thrown
            // later inside the runnable are not caught by this block.
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
        return true;

    }

    /**
     * Yes opens the contact page in a browser, and No finishes this activity, which closes the
     * sale screen.
     */
    private void alertLinkRegister() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        goToUrl("http://www.vendor.example/contact.html");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        finish();
                        break;
                }
            }
        };
        View alert_dialog_policy = getLayoutInflater().inflate(R.layout.alert_dialog_warning,null);
        String img_logo = "";
        AlertWarningDialog alertD = new AlertWarningDialog(this, img_logo, alert_dialog_policy);
        alertD.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.vendor.example/contact.html");
        alertD.setShowImage(false);
        alertD.setTextFromDb();
        alertD.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * The clicked view must be a TextView, or the cast throws ClassCastException. Its visible text
     * is used as the URL.
     */
    public void goToPP(View v){
        TextView et = (TextView) v;
        goToUrl(et.getText().toString());
    }

    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        // If no installed app handles ACTION_VIEW for the URI, startActivity throws
        // ActivityNotFoundException.
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Returns false when credit is chosen without a card number, or when cash and credit are both
     * chosen and both amounts are zero. If the credit amount is zero, credit is unchecked and true
     * is returned.
     */
    private boolean ValidateInput() {
        EditText edtCredit = (EditText)findViewById(R.id.edtCredit);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);

        String input_credit = edtCredit.getText().toString().trim();
        boolean checked_credit = radioCredit.isChecked();
        if (checked_credit && input_credit.isEmpty()) {
            edtCredit.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText et_input_money_cash = (EditText) findViewById(R.id.editMoney);
        EditText et_input_money_credit = (EditText) findViewById(R.id.editMoneyCredit);
        if (((CheckBox)findViewById(R.id.radioCash)).isChecked() &&
                ((CheckBox)findViewById(R.id.radioCredit)).isChecked()) {
            String sCashPrice = et_input_money_cash.getText().toString().trim();
            String sCreditPrice = et_input_money_credit.getText().toString().trim();
            // These defaults stay at 0 when parsing fails, so an empty field such as "" counts as
            // zero rather than an error.
            Number iCashPrice = 0;
            Number iCreditPrice = 0;
            try {
                // A locale number parse accepts grouping separators, so "1,250.50" parses to
                // 1250.5 in an English locale before going through toString and
                // Double.parseDouble.
                iCashPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCashPrice);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double p_cash = Double.parseDouble(iCashPrice.toString());

            try {
                iCreditPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCreditPrice);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double p_credit = Double.parseDouble(iCreditPrice.toString());

            if (p_cash==0 && p_credit==0) {
                et_input_money_cash.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }
            // With cash 500 and credit 0, the credit box is unchecked and validation passes as a
            // cash-only payment.
            if (p_credit==0) {
                radioCredit.setChecked(false);
            }
        }

        return true;
    }


    /**
     * Uses the same item-count check as the QR path, but gates on dTotalPaidAmt and on a fixed
     * list of accounts and organizations.
     */
    public void onClickWallet(View v) {
        boolean checked = ((CheckBox) findViewById(R.id.radioWallet)).isChecked();
        if (!checked) {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        } else {
            //check product in table tmp_receipt_items.
            int results = 0;
            dbRITemp dbrit_temp = new dbRITemp(this);
            Cursor cur = dbrit_temp.getPOSItems();
            if(cur != null) {
                results = cur.getCount();
                cur.moveToFirst();
            }
            if (results > 0) {
                //actual price have not down to zero
                if (dTotalPaidAmt > 0) {
                    // wallet is only enabled for these accounts
                    if  ( _Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") ||
                            _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example") ||
                            _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                            _Global.getOrgCode().equalsIgnoreCase("@akk6") ) {

                        scanWallet();

                    } else {

                        Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void scanWallet() {
        // SCAN_WALLET identifies this scan's result. Because the field is static, later reads
        // from any instance see it.
        iSCAN = SCAN_WALLET;
        BarcodeLibZxing.onScan(ReceiptSaleActivity.this, iSCAN, false);

    }

    /**
     * The local copy turns null into an empty string, so the list opens only for a non-empty
     * reference, and the field's original value is passed on.
     */
    public void onClickSCN (View v) {
        String sSCNRefs = this.sSCNRefs;
        if(sSCNRefs == null) {
            sSCNRefs = "";
        }
        if (!sSCNRefs.isEmpty()) {
            Intent intent = new Intent(this, SaleCreditNoteListActivity.class);
            intent.putExtra("s_pos_lay_head_scn_ref", this.sSCNRefs);
            startActivity(intent);
        }
    }

    /*
     * Handles WHT documents for a POS receipt screen. It picks or fetches a running document number,
     * saves a WHT header row, and opens PrintWHTLayoutActivity to render it. genWhtInvJPG and saveWht
     * take the dbWPM/getWhtCorpRunning path when the customer's s_personty is "Y", and the
     * dbWLM/getWhtNormalRunning path otherwise. When no last number is cached in the "DocRuning"
     * preferences, the running methods return an empty string and start requestDataWht instead. That
     * method polls a server call on the main thread and, once it completes, stores the numbers and
     * re-enters genWhtInvJPG. The running methods also overwrite the shared fields strXSactSuffix,
     * strXSactBook and strMobilePosRefType, so they must run before the row values are built.
     */

    /**
     * Ensures a WHT row exists for invoice sGid, then opens the print screen. An empty running
     * number means a server fetch was started, so the method returns and is called again from
     * requestDataWht.
     */
    private void genWhtInvJPG(String sGid, String sDocNo) {
        // Slashes are removed so the document number can serve as a file display name.
        String sDFN = sDocNo.replace("/","");
        Intent intent = new Intent(this, PrintWHTLayoutActivity.class);
        intent.putExtra("s_gid", sGid);
        intent.putExtra("s_file_display_name", sDFN);
        intent.putExtra("doccode", sDocNo);
        intent.putExtra("s_ref_type","BRM");
        // Placeholder value only; it is replaced below by a boolean under the same key.
        intent.putExtra("s_personty", "N");

        dbRITemp objRITemp = new dbRITemp(this);
        Cursor c = objRITemp.getPOSHead();
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                String sPerson = c.getString(c.getColumnIndex("s_ri_head_gperson_code"));
                String sAcc = c.getString(c.getColumnIndex("s_docdate"));
                // Stays 1 when a row for this invoice already exists, so an existing number is
                // printed again without another insert.
                long lResult = 1;       // set default result : ok
                Cursor cCustomer = (new dbPartner(ctx)).getCustomer(sPerson, 0);
                if (cCustomer != null) {
                    cCustomer.moveToFirst();
                    if(cCustomer.getCount()>0) {
                        String sConPerson = cCustomer.getString(cCustomer.getColumnIndex("s_personty"));
                        if(sConPerson == null) { sConPerson = "";}
                        String sNo = "";
                        if (sConPerson.equalsIgnoreCase("Y")) {
                            ContentValues cvIH = new ContentValues();
                            dbWPM objWPM = new dbWPM(this);
                            // An earlier number for the same invoice GID is reused, which keeps
                            // repeated prints from consuming new running numbers.
                            sNo = objWPM.getRunningByInvGID(sGid);
                            if (sNo.isEmpty()) {
                                sNo = getWhtCorpRunning(sGid,sDocNo);
                                if (sNo.isEmpty()){ return;
                                }else {
                                    cvIH.put("s_wht_head_inumber", sNo);
                                    // The number has the form prefix/running-suffix; for example
                                    // "PB/100005-S1" splits into "PB" and "100005-S1", and the
                                    // running part becomes "100005".
                                    String[] aString = sNo.split("/");
                                    String number = aString[1];
                                    String sRunning = number.substring(0, number.indexOf("-"));
                                    cvIH.put("xsact_suffix", strXSactSuffix);
                                    cvIH.put("s_wht_head_running", sRunning);
                                    cvIH.put("wht_head_get_running", sRunning);
                                    cvIH.put("s_wht_head_inv_number", sDocNo);
                                    cvIH.put("s_wht_head_inv_gid", sGid);
                                    cvIH.put("s_wht_head_amt", dWhtNumber);
                                    cvIH.put("s_wht_head_percent", dWhtPercent);
                                    cvIH.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                    // This path writes ref type "WLM" into dbWPM, while the other
                                    // path writes "WPM" into dbWLM.
                                    cvIH.put("s_ref_type", "WLM");
                                    cvIH.put("s_book", "@" + strXSactBook);
                                    cvIH.put("s_addchgdelcancel", "");
                                    cvIH.put("s_code_inumber", sNo);

                                    cvIH.put("s_orgcode", _Global.getOrgCode());
                                    cvIH.put("s_company", _Global.getCompanyCode());
                                    cvIH.put("s_cuacc", _Global.getUserEmail());
                                    cvIH.put("s_docdate", sAcc);

                                    lResult = objWPM.InsertData(sNo,cvIH);
                                }
                            }
                            objWPM.close();
                        }else {
                            ContentValues cvIH = new ContentValues();
                            dbWLM objWLM = new dbWLM(this);
                            sNo = objWLM.getRunningByInvGID(sGid);
                            if (sNo.isEmpty()) {
                                sNo = getWhtNormalRunning(sGid,sDocNo);
                                if (sNo.isEmpty()){ return;
                                }else {

                                    cvIH.put("s_wht_head_inumber", sNo);
                                    String[] aString = sNo.split("/");
                                    String number = aString[1];
                                    String sRunning = number.substring(0, number.indexOf("-"));
                                    cvIH.put("xsact_suffix", strXSactSuffix);
                                    cvIH.put("s_wht_head_running", sRunning);
                                    cvIH.put("wht_head_get_running", sRunning);
                                    cvIH.put("s_wht_head_inv_number", sDocNo);
                                    cvIH.put("s_wht_head_inv_gid", sGid);
                                    cvIH.put("s_wht_head_amt", dWhtNumber);
                                    cvIH.put("s_wht_head_percent", dWhtPercent);
                                    cvIH.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                    cvIH.put("s_book", "@" + strXSactBook);
                                    cvIH.put("s_ref_type", "WPM");
                                    cvIH.put("s_addchgdelcancel", "");
                                    cvIH.put("s_code_inumber", sNo);

                                    cvIH.put("s_orgcode", _Global.getOrgCode());
                                    cvIH.put("s_company", _Global.getCompanyCode());
                                    cvIH.put("s_cuacc", _Global.getUserEmail());
                                    cvIH.put("s_docdate", sAcc);

                                    lResult = objWLM.InsertData(sNo,cvIH);
                                }
                            }
                            objWLM.close();
                        }
                        // Overwrites the earlier "N" string extra with a boolean.
                        intent.putExtra("s_personty", sConPerson.equalsIgnoreCase("Y"));
                        intent.putExtra("s_wht_head_inumber",sNo);
                        // The print screen opens only when the insert succeeded or the number
                        // already existed. A failed insert shows a failure toast instead.
                        if(lResult > 0) {
                            startActivity(intent);
                        }else { Toast.makeText(this,"สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ",Toast.LENGTH_LONG).show();}

                    }
                    cCustomer.close();
                } else {
                    // No customer cursor: a fresh partner load runs, and nothing is printed on
                    // this pass.
                    dbPartner objPartner = new dbPartner(this);
                    objPartner.getCustomer();
                    objPartner.close();
                }
            }
            c.close();
        }
    }

    /**
     * Builds the next normal-path number as type+book/running-suffix+hardware, or returns "" after
     * starting a server fetch when preferences hold no last number yet.
     */
    private String getWhtNormalRunning(String sGid,String sDocNo){
        dbCookie objCookie = new dbCookie(this);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        // The ref type comes from the cookie entry for "WPM", and the book is looked up from that
        // type.
        strMobilePosRefType = objCookie.getMobileRefType("WPM");
        strXSactBook = objCookie.getXSactBook(strMobilePosRefType);

        dbWLM objWLM = new dbWLM(this);
        String sHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" so the suffix always ends in a usable
        // value.
        if (sHardwareNumber.equalsIgnoreCase("--")) {
            sHardwareNumber = "1";
        }
        String refTypeK = strMobilePosRefType + strXSactBook + "/" + "1";
        // Local last running for the key type+book+"/1", taken from the dbWLM table.
        int iMobilePosXsactRunning = objWLM.getXsactRunning(refTypeK,strXSactBook,strXSactSuffix);

        SharedPreferences PREFS_RUNING = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // -1 means no last number has been stored under "WPMRuning" yet, so the server is asked
        // first.
        int iRunningWLM = PREFS_RUNING.getInt("WPMRuning", -1);
        if (iRunningWLM == -1) {
            String xsactSuffix2 = strXSactSuffix + sHardwareNumber;
            String sRefType = "";
            sRefType = objCookie.getMobileRefType("POS");
            // strXSactBook is switched to the POS book here, and every prefix in the loop uses
            // that same book.
            strXSactBook = objCookie.getXSactBook(sRefType);
            String[] refTypeAll = _gb.sRefTypes;
            refTypeK = "";
            int l = 0;
            // Joins one prefix per entry of _gb.sRefTypes; with types A and B, book X and suffix S
            // the result is "AX/S,BX/S".
            for (String refType : refTypeAll) {
                String strXSactBook2 = objCookie.getXSactBook(sRefType);
                if (l == 0) {
                    refTypeK = refType + strXSactBook2 + "/" + strXSactSuffix;
                } else {
                    refTypeK = refTypeK + "," + refType + strXSactBook2 + "/" + strXSactSuffix;
                }
                l++;
            }
                // The fetch completes asynchronously, so the empty string tells the caller to stop
                // and wait for the retry.
                requestDataWht(refTypeK, xsactSuffix2,sGid,sDocNo);
            return "";
        }

        // Unless UseWPMRuning is set, the number is raised to at least the stored value plus one;
        // local 100003 with stored 100007 gives 100008.
        boolean bUseRunning = PREFS_RUNING.getBoolean("UseWPMRuning", false);
        if (!bUseRunning) {
            int iNextRunning = iRunningWLM + 1;
            if (iMobilePosXsactRunning <= iNextRunning) {
                iMobilePosXsactRunning = iNextRunning;
            }
        }

        // Values 0 to 99999 jump to 100001. Negative values and 100000 itself are left unchanged.
        if (iMobilePosXsactRunning >= 0 && iMobilePosXsactRunning < 100000) {    // start from 100001
            iMobilePosXsactRunning = 100001;
        }

        String strRunning = dfRunning.format(iMobilePosXsactRunning);
        return strMobilePosRefType + strXSactBook + "/" + strRunning + "-" + strXSactSuffix + sHardwareNumber;
    }

    /**
     * Same steps as getWhtNormalRunning, but for the "WHTCorp" ref type, the dbWPM table and the
     * WLMRuning/UseWLMRuning preference keys.
     */
    private String getWhtCorpRunning(String sGid,String sDocNo){
        dbCookie objCookie = new dbCookie(this);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = objCookie.getMobileRefType("WHTCorp");
        strXSactBook = objCookie.getXSactBook(strMobilePosRefType);

        dbWPM objWPM = new dbWPM(this);
        String sHardwareNumber = _Global.getHardwareNumber();
        if (sHardwareNumber.equalsIgnoreCase("--")) {
            sHardwareNumber = "1";
        }
        String refTypeK = strMobilePosRefType + strXSactBook + "/" + "1";
        int iMobilePosXsactRunning = objWPM.getXsactRunning(refTypeK,strXSactBook,strXSactSuffix);

        SharedPreferences PREFS_RUNING = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // The preference keys here are the WLM ones, while the normal path reads the WPM keys.
        int iRunningWLM = PREFS_RUNING.getInt("WLMRuning", -1);
        if (iRunningWLM == -1) {
            String xsactSuffix2 = strXSactSuffix + sHardwareNumber;
            String sRefType = "";
            sRefType = objCookie.getMobileRefType("POS");
            strXSactBook = objCookie.getXSactBook(sRefType);
            String[] refTypeAll = _gb.sRefTypes;
            refTypeK = "";
            int l = 0;
            for (String refType : refTypeAll) {
                String strXSactBook2 = objCookie.getXSactBook(sRefType);
                if (l == 0) {
                    refTypeK = refType + strXSactBook2 + "/" + strXSactSuffix;
                } else {
                    refTypeK = refTypeK + "," + refType + strXSactBook2 + "/" + strXSactSuffix;
                }
                l++;
            }
                requestDataWht(refTypeK, xsactSuffix2,sGid,sDocNo);
            return "";
        }

        boolean bUseRunning = PREFS_RUNING.getBoolean("UseWLMRuning", false);
        if (!bUseRunning) {
            int iNextRunning = iRunningWLM + 1;
            if (iMobilePosXsactRunning <= iNextRunning) {
                iMobilePosXsactRunning = iNextRunning;
            }
        }
        if (iMobilePosXsactRunning >= 0 && iMobilePosXsactRunning < 100000) {    // start from 100001
            iMobilePosXsactRunning = 100001;
        }
        String strRunning = dfRunning.format(iMobilePosXsactRunning);
        return strMobilePosRefType + strXSactBook + "/" + strRunning + "-" + strXSactSuffix + sHardwareNumber;
    }

    /**
     * Asks the server for the last document numbers of all listed prefixes for this device suffix,
     * then waits for the answer without blocking the UI thread.
     */
    public void requestDataWht(String sRefTypeK, String sHardwareXSactSuffix,String sGid,String sDocNo) {
        JSONObject jsonGetNumber = new JSONObject();
        try {
            jsonGetNumber.put("s_cuacc", _Global.getUserEmail());
            jsonGetNumber.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException je) {    // Do nothing
        }
        // The JSON carries only user and organisation. If a put fails, the fields are silently
        // left out.
        String sGetLastDoc2 = jsonGetNumber.toString();
        Bundle bParam = new Bundle();
        bParam.putString("s_prefix", sRefTypeK);
        bParam.putString("s_company", _Global.getCompanyCode());
        bParam.putString("xsact_suffix", sHardwareXSactSuffix);
        bParam.putString("s_function", "s_get_last_doc_number_v2");
        bParam.putString("s_get_last_doc_number", sGetLastDoc2);

        final RequestLiteCallWaitLiteResult wf = new RequestLiteCallWaitLiteResult();
        // Shows a progress dialog and allows the request a waiting limit of 15.
        wf.DownloadingContinue(this,
                bParam,
                "รอค้นเลขที่เอกสาร",    // message of ProgressDialog
                15);               // set limit time waiting

        Handler handler2;
        handler2 = new Handler(Looper.getMainLooper());
        // Polls every 300 ms until the request either completes or reports an error.
        handler2.post(new Runnable() {
            @Override
            public void run() {
                if (wf.isComplete) {
                    // set prefs
                    JSONObject jo = wf.jResult;
                    // Stores the returned numbers through setRunning so the running methods can
                    // take the non-fetch path on the next call.
                    wf.setRunning(jo, getApplicationContext());

                    // Completion always continues with the print path, even when the fetch was
                    // started from saveWht.
                    genWhtInvJPG(sGid,sDocNo);
                } else if (wf.isError()) {
                    // On an error without a close request, polling stops with no message shown.
                    if (wf.isClose()) { // if close requested
                        finish();
                    }
                } else {
                    // check again later
                    handler2.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Same row creation as genWhtInvJPG but without printing. Returns 0 when there is no customer
     * row or a number fetch was started, 1 when a row already exists, and otherwise the insert
     * result.
     */
    private long saveWht(String sPerson,String sGid,String sDocNo,String sAcc){
        dbPartner objPartner = new dbPartner(ctx);
        Cursor cCustomer = objPartner.getCustomer(sPerson, 0);
        if (cCustomer == null) {
            // If the first lookup gives no cursor, a partner reload runs and the original lookup
            // is repeated once.
            dbPartner objPartner2 = new dbPartner(this);
            objPartner2.getCustomer();
            objPartner2.close();
            cCustomer = objPartner.getCustomer(sPerson, 0);
        }
        long lResult = 0;
        if (cCustomer != null) {
            cCustomer.moveToFirst();
            if (cCustomer.getCount() > 0) {
                String sConPerson = cCustomer.getString(cCustomer.getColumnIndex("s_personty"));
                if (sConPerson == null) {
                    sConPerson = "";
                }
                String sNo = "";
                // Set only once a customer row is found, so an empty customer cursor returns 0.
                lResult = 1;       // set default result : ok

                if (sConPerson.equalsIgnoreCase("Y")) {
                    ContentValues cvIH = new ContentValues();
                    dbWPM objWPM = new dbWPM(this);
                    sNo = objWPM.getRunningByInvGID(sGid);
                    if (sNo.isEmpty()) {
                        sNo = getWhtCorpRunning(sGid,sDocNo);
                        if (sNo.isEmpty()){ return 0;
                        }else {
                            cvIH.put("s_wht_head_inumber", sNo);
                            String[] aString = sNo.split("/");
                            String number = aString[1];
                            String sRunning = number.substring(0, number.indexOf("-"));
                            cvIH.put("xsact_suffix", strXSactSuffix);
                            cvIH.put("s_wht_head_running", sRunning);
                            cvIH.put("wht_head_get_running", sRunning);
                            cvIH.put("s_wht_head_inv_number", sDocNo);
                            cvIH.put("s_wht_head_inv_gid", sGid);
                            cvIH.put("s_wht_head_amt", dWhtNumber);
                            cvIH.put("s_wht_head_percent", dWhtPercent);
                            cvIH.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                            cvIH.put("s_ref_type", "WLM");
                            cvIH.put("s_book", "@" + strXSactBook);
                            cvIH.put("s_addchgdelcancel", "");
                            cvIH.put("s_code_inumber", sNo);

                            cvIH.put("s_orgcode", _Global.getOrgCode());
                            cvIH.put("s_company", _Global.getCompanyCode());
                            cvIH.put("s_cuacc", _Global.getUserEmail());
                            cvIH.put("s_docdate", sAcc);

                            lResult = objWPM.InsertData(sNo, cvIH);
                        }
                    }
                    objWPM.close();
                } else {
                    ContentValues cvIH = new ContentValues();
                    dbWLM objWLM = new dbWLM(this);
                    sNo = objWLM.getRunningByInvGID(sGid);
                    if (sNo.isEmpty()) {
                        sNo = getWhtNormalRunning(sGid, sDocNo);
                        if (sNo.isEmpty()) {
                            return 0;
                        } else {

                            cvIH.put("s_wht_head_inumber", sNo);
                            String[] aString = sNo.split("/");
                            String number = aString[1];
                            String sRunning = number.substring(0, number.indexOf("-"));
                            cvIH.put("xsact_suffix", strXSactSuffix);
                            cvIH.put("s_wht_head_running", sRunning);
                            cvIH.put("wht_head_get_running", sRunning);
                            cvIH.put("s_wht_head_inv_number", sDocNo);
                            cvIH.put("s_wht_head_inv_gid", sGid);
                            cvIH.put("s_wht_head_amt", dWhtNumber);
                            cvIH.put("s_wht_head_percent", dWhtPercent);
                            cvIH.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                            cvIH.put("s_book", "@" + strXSactBook);
                            cvIH.put("s_ref_type", "WPM");
                            cvIH.put("s_addchgdelcancel", "");
                            cvIH.put("s_code_inumber", sNo);

                            cvIH.put("s_orgcode", _Global.getOrgCode());
                            cvIH.put("s_company", _Global.getCompanyCode());
                            cvIH.put("s_cuacc", _Global.getUserEmail());
                            cvIH.put("s_docdate", sAcc);

                            lResult = objWLM.InsertData(sNo, cvIH);
                        }
                    }
                    objWLM.close();
                }
                // Any result of zero or less, including a failed insert, shows the failure toast.
                if (lResult <= 0) {
                    Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
                }
            }
            cCustomer.close();
        }
        return lResult;
    }

    /**
     * Shows a dialog with output choices and runs genWHTFile once for each checked choice: 0
     * print, 1 save, 2 share.
     */
    public void onclickPrintWht(View view){
        View mView = getLayoutInflater().inflate(R.layout.alert_dialog_file,null);
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setView(mView);
        final RadioButton rdPicture = (RadioButton) mView.findViewById(R.id.rdPicture);
        final RadioButton rdPrint = (RadioButton) mView.findViewById(R.id.rdPrint);
        final RadioButton rdSave = (RadioButton) mView.findViewById(R.id.rdSave);
        final RadioButton rdShare = (RadioButton) mView.findViewById(R.id.rdShare);

        mBuilder.setPositiveButton(android.R.string.yes,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                boolean bPrintSelected = rdPrint.isChecked();
                boolean bSaveSelected = rdSave.isChecked();
                boolean bShareSelected = rdShare.isChecked();
                String sType ;
                // Any choice other than the picture button produces "pdf".
                if (!rdPicture.isChecked()) {
                    sType = "pdf";
                }else {
                    sType = "jpg";
                }

                if (bPrintSelected) {
                    genWHTFile(0,sType);
                }
                if (bSaveSelected) {
                    genWHTFile(1,sType);
                }
                if (bShareSelected) {
                    genWHTFile(2,sType);
                }
            }
        });
        mBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mBuilder.show();
    }

    /**
     * In view-only mode, the saved document's GID and number are read back and used for the jpg
     * print. Otherwise the transaction is saved, subject to device time and start date. Always
     * returns true.
     */
    private boolean genWHTFile(int iStatus,String sType){
        if (_Global.boolPageViewOnly) { // ----------v--- page view -----------v--------------
            String sGid = "";
            String sDocNo = "";

            dbRITemp objRITemp = new dbRITemp(this);
            Cursor cItems = objRITemp.getPOSItemsView();
            // The document number comes from the items view and the GID from the head row; without
            // both, nothing is generated.
            if(cItems.getCount()>0) {
                sDocNo = cItems.getString(cItems.getColumnIndex("s_ri_item_head_internal_number"));
                Cursor c = objRITemp.getPOSHead();
                if(c.getCount()>0) {
                    sGid = c.getString(c.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint cloud = new RequestDocumentCloudPrint();
                    cloud.setiStatus(iStatus);
                    // Only the jpg type goes on to genWhtInvJPG in this branch.
                    if (sType.equalsIgnoreCase("jpg")){
                        genWhtInvJPG(sGid,sDocNo);
                    }
                }
            }
        }else {
            // check automatic time
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }

            dbCompany objCompany = new dbCompany(this);
            String sDate = objCompany.getStartDateSystem();
            objCompany.close();
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            String sDateChange = textXSactDate.getText().toString();
            sDateChange = _Global.toDbDateFormat(sDateChange, null, null);
            // The transaction is saved only when the company system start date is before the date
            // shown on screen, after both are converted to the database date format.
            if(new ValidateFuction(this).date1BeforDate2(sDate,sDateChange)){
                SaveTransactionWithTip();
                showButtonOK(true);
            }else { warrningDate();}
        }
        return true;
    }



    /**
     * Opens the bank account list; its result comes back under request code 51.
     */
    public void onClickAccList(View view){
        Intent intentAccList = new Intent(ReceiptSaleActivity.this, BankMetroPOS.class);
        intentAccList.putExtra("Select", "");
        intentAccList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intentAccList,51);
    }

    public void ClickCustomerDetail(View view){

    }
    public void showTotal(){
    }

    private void setCamera(){

    }

    /**
     * Collects every even-position entry (0, 2, 4...) of the comma list that contains "RI", one
     * per line, and shows the receipt panel only when at least one is found.
     */
    private String getInvNumRi(String sRefs){
        String sInvNum = "";
        LinearLayout llReceipt = (LinearLayout) findViewById(R.id.llReceipt);
        // Null is treated as empty; splitting "" gives one empty entry that never matches, so the
        // panel is hidden.
        sRefs = sRefs == null ? "" : sRefs;
        String[] aRefs = sRefs.split(",");
        boolean aBool = false;
        int i = 0;
        // For "RI1,a,X2,b,RI3,c" the result is "RI1\nRI3\n"; odd positions are skipped even if
        // they contain "RI".
        for (String sRef : aRefs) {
            if (i%2 == 0) {
                int iPostFixIndex = sRef.indexOf("RI");
                if (iPostFixIndex != -1) {
                    sInvNum += sRef + "\n";
                    aBool = true;
                }
            }
            i += 1;
        }
        if (!aBool) {
            llReceipt.setVisibility(View.GONE);
        }else {
            llReceipt.setVisibility(View.VISIBLE);
        }
        return sInvNum;
    }

    public void onClickReceipt(View view) {
        String sRef = sRIRefs == null ? "" : sRIRefs;
        if (!sRef.isEmpty()) {
            Intent i = new Intent(this, ReceiptSaleListActivity.class);
            i.putExtra("ri", sRef);
            startActivity(i);
        }
    }

    public void onClickNumber(View view) {
        // The toast appears only in editable mode.
        if (!_Global.boolPageViewOnly) {
            Toast.makeText(this,"Pre-print number",Toast.LENGTH_SHORT).show();
        }
    }

    private void HideWht(){
    }

    /**
     * Recomputes dTotalWht from dAllWht after the invoice discount. Nothing changes when dAllWht
     * is zero or less.
     */
    public void onDiscountChange() {
        if(dAllWht>0){
            dDcWht = (dAllWht * dDiscountInvPercent)/100;
            dWhtAfDc = dAllWht - dDcWht;
            if(boolInclude){
                // Removes VAT from an inclusive amount; this equals dWhtAfDc / (1 + rate/100).
                // With 1070 and a 10% discount, 963 leaves 963 − 63 = 900 at 7%.
                dTotalWht = dWhtAfDc - (dWhtAfDc*dVATRate/100)/ ((100+dVATRate)/100);
            }else {
                dTotalWht = dWhtAfDc;
            }
            TextView txtAmtWht = (TextView) findViewById(R.id.txtTotalWht);
            txtAmtWht.setText(CsgProviderHelper.Format(1,dTotalWht));


            checkWht();
        }

    }

    /*
     * Collects customer contact details for a receipt sale in a dialog, and can fill them in by tax
     * ID. It first checks the local partner table and otherwise sends a lookup request to the
     * csgaccount content provider. The activity's static ctx, mHandlerCustomer and thisapp are shared
     * with its static nested dialogs, which use them for the content resolver, toasts, error reporting
     * and handing results back. A lookup is queued with REQ_LOOKUP_LITE_CALL under a quest number.
     * REQ_LOOKUP_LITE_RESULT is then polled once a second on the main looper until a result, a
     * not-found answer, the timeout or the dialog closing ends it. Confirmed details are written to
     * the POS head through dbRITemp and sent to mHandlerCustomer as a Bundle.
     */

    /**
     * Customer contact dialog. It shows fields prefilled from its arguments, searches by tax ID
     * locally or remotely, and on Yes validates, saves and reports the details.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText editContact;
        EditText edtB;
        EditText edtBName;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        /**
         * True from onCreateView until Yes or No closes the dialog. The polling loop reads it to
         * decide whether to fill fields or save directly, and whether to keep polling.
         */
        boolean boolDialogOpen = false;
        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        /**
         * Tax ID the current lookup is for. A returned result is accepted only when its tax ID
         * matches this value, ignoring case.
         */
        String strTaxIDForSearch;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * Quest number of the pending lookup. Null makes RequestGPerson generate a new one through
         * _Global.getGID.
         */
        String strQuestForGPerson = null;

        /**
         * Assigns iStyle and iTheme from a static method, so they are shared values rather than
         * per-instance ones, and each call overwrites them for every dialog of this kind.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle bundle) {
            CustomerDetailDialog frag = new CustomerDetailDialog();
            iStyle = style;
            iTheme = theme;

            frag.setArguments(bundle);

            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set first so that any lookup started from this view treats the dialog as open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle args = getArguments();

            String memBarcode = "";
            String cusName = "";
            String cusBarcode = "";
            String cusB = "";
            String cusBName = "";
            String cusContact = "";

            // Without arguments every field starts empty. With arguments, a missing key yields
            // null from getString, and that includes strTaxIDForSearch.
            if (args == null) {
                memBarcode = "";
                cusBarcode = "";
                cusName = "";
                strTaxIDForSearch = "";
                cusB = "";
                cusBName = "";
                cusContact = "";
            } else {
                memBarcode = args.getString("mem_barcode");
                cusBarcode = args.getString("cus_barcode");
                cusName = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                cusB = args.getString("cus_branch");
                cusBName = args.getString("cus_branch_name");
                cusContact = args.getString("cus_contact_id");
            }


            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centers it horizontally. The changed attributes
            // take effect by being written back with setAttributes.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wlp);

            // One partner helper is created here and captured by the focus listener for local tax
            // ID lookups.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) vFragDialog.findViewById(R.id.editCusCode);
            edtCusName = (EditText) vFragDialog.findViewById(R.id.editCusName);
            edtTaxID = (EditText) vFragDialog.findViewById(R.id.editTaxId);
            edtB = (EditText) vFragDialog.findViewById(R.id.editCusBranch);
            edtBName = (EditText) vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            editContact = (EditText) vFragDialog.findViewById(R.id.editContactID);
            editContact.setText(cusContact);

            edtMemBarcode.setText(memBarcode);
            edtCusCode.setText(cusBarcode);
            edtCusName.setText(cusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cusB);
            edtBName.setText(cusBName);

            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            // Refresh re-runs the remote lookup for whatever tax ID is typed, with no empty check.
            // It keeps the current strQuestForGPerson, so a retry reuses the previous quest
            // number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the full timeout in seconds; the polling loop counts
                    // it down.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // The refresh icon stays hidden while a lookup runs. It reappears on a null
                    // reply, not found, success or timeout, but not after an unmatched result or
                    // an unlisted result code.
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // On leaving the tax id field, fill from the local partner table or ask the server.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Acts only when focus leaves the field. A local match from getCustomer fills
                    // all six fields from the partner columns, including the tax ID itself. With
                    // no match and a non-empty tax ID, a remote lookup starts instead.
                    if (!hasFocus) {
                        String sTaxSearch = ((EditText) v).getText().toString().trim();
                        Cursor c = dbcus.getCustomer(sTaxSearch, 2);
                        if (c != null) {
                            edtCusCode.setText(c.getString(c.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(c.getString(c.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(c.getString(c.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(c.getString(c.getColumnIndex("s_partner_branch")));
                            edtBName.setText(c.getString(c.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(c.getString(c.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the quest number makes RequestGPerson issue a fresh
                                // request for this new tax ID instead of reusing the old one.
                                strQuestForGPerson =null;
                                RequestGPerson();
                            }
                        }
                    }

                }
            });

            TextView t = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only member barcode and name are trimmed; the other values are checked and
                    // saved exactly as typed.
                    String memBarcode = edtMemBarcode.getText().toString().trim();
                    String cusName = edtCusName.getText().toString().trim();
                    String cusCode = edtCusCode.getText().toString();

                    String cusTaxId = edtTaxID.getText().toString();
                    String cusBranch = edtB.getText().toString();
                    String cusBranchName = edtBName.getText().toString();
                    String cusContactId = editContact.getText().toString();

                    // Fields are checked in the order contact ID, code, name, tax ID, branch,
                    // branch name. The first empty one gets a toast and focus, and nothing is
                    // saved. Member barcode may stay empty.
                    if (cusContactId.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (cusCode.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (cusName.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (cusTaxId.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cusBranch.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (cusBranchName.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // Saves first, then notifies. The POS head is updated with the first and
                        // eighth arguments left null. The same values go to mHandlerCustomer under
                        // the argument keys, so passing that Bundle back to newInstance would
                        // prefill the dialog.
                        new dbRITemp(getActivity().getApplicationContext())
                                .updatePosHead(null, memBarcode, cusCode, cusName, cusTaxId
                                        , cusBranch, cusBranchName, null, cusContactId);
                        Bundle b = new Bundle();
                        b.putString("mem_barcode", memBarcode);
                        b.putString("cus_name", cusName);
                        b.putString("cus_barcode", cusCode);
                        b.putString("cus_tax_id", cusTaxId);
                        b.putString("cus_branch", cusBranch);
                        b.putString("cus_branch_name", cusBranchName);
                        b.putString("cus_contact_id", cusContactId);

                        Message msg = new Message();
                        msg.obj = b;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismiss, so a poll still in progress stops filling fields
                        // and stops re-posting at its next pending answer.
                        boolDialogOpen = false;
                        dismiss();
                    }

                }
            });

            TextView t2 = vFragDialog.findViewById(R.id.textDialogButtonNo);
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel saves nothing. Clearing the flag also makes any running poll stop the
                    // next time it gets a pending -3 answer.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return vFragDialog;
        }

        /**
         * Starts a remote tax ID lookup and, if the provider answers, polls for the result.
         * Returns false when no secure key is available or the first call throws. Returns true
         * when polling was scheduled or the provider gave no bundle, so true says nothing about
         * whether a person was found.
         */
        boolean RequestGPerson() {
            String secure_key = CsgProviderHelper.getSecureKey();
            if (secure_key.isEmpty()) {
                return false;
            }

            Bundle bundle = new Bundle();
            // Reuses an existing quest number so that repeated calls refer to the same request;
            // the result poll is keyed by it.
            if (strQuestForGPerson == null) strQuestForGPerson = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_function", "s_g_person_tax_id");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            // The provider call is synchronous. A null reply is shown as a server error tagged
            // (n), and no polling starts.
            final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bundle_result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secure_key, bundle);
                if (bundle_result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);

                    String strErrMsg = getResources().getString(R.string.respond_servererror) + "(n)";
                    txtErrorMsg.setText(strErrMsg);
                } else {

                    // Start time for the timeout; every poll measures the elapsed time against it.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // Polls for the lookup result every second until it arrives or the timeout passes.
                    Handler handlerLoop = new Handler(Looper.getMainLooper());
                    // Each run asks for the result by quest number and user. Code 8 ends with not
                    // found, 0 processes the data, and -3 re-posts the runnable after 1000 ms
                    // while the dialog is open and time remains. Any other code ends the loop
                    // without changing the UI. Exceptions thrown here happen later on the main
                    // looper, outside the surrounding catch.
                    Runnable runnableLoop = new Runnable() {
                        @Override
                        public void run() {
                            String secure_key = CsgProviderHelper.getSecureKey();

                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());

                            final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundle_result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secure_key, bundle);
                            // A null reply stops polling and shows the server error tagged (rn).
                            if (bundle_result == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);

                                String strErrMsg = getResources().getString(R.string.respond_servererror) + "(rn)";
                                txtErrorMsg.setText(strErrMsg);
                            } else {
                                int iResult = bundle_result.getInt("iResult");
                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (iResult == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");


                                    String strQuestFromQueue = bundle_result.getString("s_quest_num");
                                    String strTaxIdFromQueue = bundle_result.getString("s_g_person_tax_id");
                                    String strJSONList = bundle_result.getString("ja_list_data");
                                    // The result is used only if list data is present and its tax
                                    // ID matches the current search. A reply for an earlier tax ID
                                    // therefore falls through to "Server result fail."
                                    if (strJSONList != null && strTaxIDForSearch.equalsIgnoreCase(strTaxIdFromQueue)) {
                                        // An empty JSON array string is treated as no match.
                                        if (strJSONList.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            // rc stays empty if parsing fails or the array has no
                                            // elements, and both cases end in "Not found." Only
                                            // the first element is converted.
                                            ContentValues rc = new ContentValues();
                                            try {
                                                JSONArray jaListData = new JSONArray(strJSONList);
                                                if (jaListData.length() > 0) {
                                                    JSONObject jCurGroup = (JSONObject) jaListData.get(0);
                                                    CsgProviderHelper hp = new CsgProviderHelper();
                                                    rc = hp.toContentValues(jCurGroup);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (rc.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                dbPartner dbpartner = new dbPartner(ctx);
                                                // While the dialog is open, only member barcode,
                                                // name and code are filled in, and the user still
                                                // confirms with Yes. Once it is closed, the values
                                                // are checked in the same order as the Yes button
                                                // and written straight to the POS head, using the
                                                // branch fields still held by the view.
                                                if (boolDialogOpen) {
                                                    edtMemBarcode.setText(rc.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(rc.getAsString("gperson_name"));
                                                    edtCusCode.setText(rc.getAsString("s_gperson_code"));
                                                } else {
                                                    String sMemBarcode = rc.getAsString("s_gperson_member_barcode");
                                                    String sCusName = rc.getAsString("gperson_name");
                                                    String sCusCode = rc.getAsString("s_gperson_code");
                                                    String sTaxId = strTaxIdFromQueue;
                                                    String sBranch = edtB.getText().toString();
                                                    String sBranchName = edtBName.getText().toString();

                                                    if (sCusCode.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    } else if (sCusName.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    } else if (sTaxId.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    } else if (sBranch.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    } else if (sBranchName.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    } else {

                                                        new dbRITemp(getActivity().getApplicationContext())
                                                                .updatePosHead(null, sMemBarcode, sCusCode, sCusName, sTaxId
                                                                        , sBranch, sBranchName, null);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    }


                                } else if (iResult == -3) {
                                    if (boolDialogOpen) {
                                        // Example: with intGCM_Timeout at 30 and 12,400 ms
                                        // elapsed, integer division gives 12400 / 1000 = 12, so
                                        // the countdown shows 18 and the next poll runs one second
                                        // later.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int countDown = (int) ((_Global.intGCM_Timeout) -
                                                    ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(countDown).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handlerLoop.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // After a timeout, the shared timeout grows by
                                            // intGCM_UP for later lookups while it is below
                                            // intGCM_MaxTimeout. It can therefore end one step
                                            // above the maximum: 28 with a step of 5 and a maximum
                                            // of 30 becomes 33.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // The first poll runs on a later main-looper turn, not inside this call.
                    handlerLoop.post(runnableLoop);
                }
            } catch (Throwable e) {
                // A failure of the initial call or of the posting is reported through AppHelper
                // with the exception message.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());

                return false;
            }

            return true;
        }
    }

    /**
     * Item details dialog. It declares state for a product barcode search (strBarcodeForSearch,
     * strQuestForGProduct, boolDialogOpen, reqLitecall), edit fields for the item, and three stock
     * panels, each with quantity, unit and status views.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View vFragDialog;
        /**
         * Unit text, first taken from the "unit" argument and then overwritten from the unit field
         * when Yes is pressed.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * Row key of the line in the dbRITemp table; it is used to read the product type and is
         * passed back to AddPosItem.
         */
        String sRowID = "";
        /**
         * Product type read from the s_gprod_type column of the row; it stays empty when no row
         * matches.
         */
        String sProdType = "";
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * True while the dialog is showing; both buttons set it false before dismissing.
         */
        boolean boolDialogOpen = false;
        /**
         * Request id created fresh for each lookup and sent again on every poll, so the provider
         * can return the matching result.
         */
        String strQuestForGProduct = null;
        /**
         * Set when a lookup starts and cleared by each branch that ends it, so a second
         * RequestGProduct call returns false while one is pending.
         */
        boolean reqLitecall = false;

        LinearLayout llRequestGProduct;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        /**
         * Barcode used for the product search; the refresh icon reloads it from the barcode field.
         */
        String strBarcodeForSearch;

        ProgressBar gProdProgressBar;
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtQty;
        EditText edtPrice;

        LinearLayout llOrgStock;
        LinearLayout llUserStock;
        LinearLayout llShopStock;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;

        ImageView imgOrgStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgShopStockStatus;

        /**
         * Same factory pattern as CustomerDetailDialog: style and theme go into the shared iStyle
         * and iTheme, and the bundle becomes the fragment's arguments.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            ItemDetailsDialog frag = new ItemDetailsDialog();
            iStyle = style;
            iTheme = theme;

            frag.setArguments(bundle);

            return frag;
        }

        /*
         * Shows a modal dialog for entering or editing one sale line on a receipt, then saves it and
         * reports the typed values back to the screen that opened it. The activity's static context,
         * handler and text map are shared with the nested dialog, so they must be set before the dialog is
         * shown. When the dialog is created it applies translated labels, fills the fields and stock
         * panels from its arguments, and may start a product search by barcode. It also locks the identity
         * fields when the product already exists locally. On confirm it validates the input, writes the
         * line through dbRITemp and sends a Bundle to mHandlerItemDetails.
         */

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Translated labels are applied to the freshly inflated view before any field is
            // filled.
            getTranslateFromDbItem(vFragDialog);
            Bundle bundle = getArguments();
            String barcode = "";
            String pdName = "";
            String price = "";
            String qty = "";
            String sUnit = "";
            String code = "";
            String stock_org_qty = "";
            String stock_shop_qty = "";
            String stock_user_qty = "";
            String stock_org_status = "";
            String stock_shop_status = "";
            String stock_user_status = "";
            String stock_unit = "";
            boolean isEdit = false;
            String type_prod = "";
            // With no arguments the dialog opens as a blank new item with empty barcode and row
            // key.
            if (bundle == null) {
                strBarcodeForSearch = "";
                sRowID = "";
            } else {
                barcode = bundle.getString("barcode");
                strBarcodeForSearch = barcode;
                pdName = bundle.getString("pdname");
                price = bundle.getString("price");
                qty = bundle.getString("qty");
                sUnit = bundle.getString("unit");
                sSelectUm = sUnit;
                code = bundle.getString("code");
                sRowID = bundle.getString("prod_row");

                stock_org_qty = bundle.getString("stock_org_qty");
                stock_shop_qty = bundle.getString("stock_shop_qty");
                stock_user_qty = bundle.getString("stock_user_qty");
                stock_org_status = bundle.getString("stock_org_status");
                stock_shop_status = bundle.getString("stock_shop_status");
                stock_user_status = bundle.getString("stock_user_status");
                stock_unit = bundle.getString("stock_unit");
                type_prod = bundle.getString("type_prod");

                // A non-empty code marks an edit of an existing line. For example, code "A12"
                // gives isEdit true, which later skips the duplicate-code check on confirm.
                if (!code.isEmpty()) {
                    isEdit = true;
                } else {
                    isEdit = false;
                }
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // Lets the window size to its content and centres it horizontally; touching outside
            // does not close it.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
            //Team users cannot edit the price

            dbCookies dbk = new dbCookies(ctx);
            if (dbk.IsTeam()) {
                edtPrice.setEnabled(false);
            }


            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);

            txtOrgStockQty = (TextView) vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView) vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView) vFragDialog.findViewById(R.id.txtUserStockQty);

            txtOrgStockUnit = (TextView) vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView) vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView) vFragDialog.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgShopStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyShopStatus);
            imgUserStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = (LinearLayout) vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock = (LinearLayout) vFragDialog.findViewById(R.id.llShopStock);
            llUserStock = (LinearLayout) vFragDialog.findViewById(R.id.llUserStock);


            // Tapping refresh searches again with the barcode currently typed. It shows the
            // progress bar and a countdown starting at _Global.intGCM_Timeout, and hides the
            // refresh icon while the request runs.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);

                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    RequestGProduct();
                }
            });

            // These lookups come after the listener is registered but still work, because the
            // listener only runs on a tap after onCreateView has finished.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);


            edtBarcode.setText(strBarcodeForSearch);
            // The automatic search starts only when a barcode was passed in and no product name
            // came with it. For example, barcode "885..." with an empty pdname starts a search,
            // while the same barcode with a name does not.
            if (strBarcodeForSearch != null) {
                if (!strBarcodeForSearch.isEmpty()) {
                    if (pdName == null || pdName.isEmpty()) {
                        gProdProgressBar.setVisibility(View.VISIBLE);

                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        // Clears any earlier search key before the automatic request starts.
                        strQuestForGProduct = null;
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        RequestGProduct();
                    }
                }
            }
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdName);
            edtPrice.setText(price);
            edtQty.setText(qty);

            txtOrgStockQty.setText(stock_org_qty);
            txtShopStockQty.setText(stock_shop_qty);
            txtUserStockQty.setText(stock_user_qty);

            txtOrgStockUnit.setText(stock_unit);
            txtShopStockUnit.setText(stock_unit);
            txtUserStockUnit.setText(stock_unit);

            // Missing status arguments become empty strings, so the isEmpty checks below cannot
            // fail on null.
            if (stock_org_status == null) stock_org_status = "";
            if (stock_shop_status == null) stock_shop_status = "";
            if (stock_user_status == null) stock_user_status = "";

            // A status icon is shown only when its status string is non-empty; the shop icon is
            // also skipped when its view is null.
            if (!stock_org_status.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
            if (!stock_user_status.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
            if (!stock_shop_status.isEmpty() && imgShopStockStatus != null) imgShopStockStatus.setVisibility(View.VISIBLE);

            if (type_prod == null) type_prod = "";
            // Product type "3", or no type at all, hides all three stock panels; any other type
            // keeps them visible.
            if (type_prod.equalsIgnoreCase("3") || type_prod.isEmpty()) {
                //No stock details for product type 3 or an unknown type
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            new dbProduct(getActivity());

            // The watchers are attached after the initial setText calls, so they only react to
            // later edits and not to the prefilled values.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));


            // With no barcode, focus goes to the barcode field; otherwise the product is known and
            // focus goes to price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            dbRITemp dbriTemp = new dbRITemp(ctx);
            // Reads the product type of the existing receipt row. The cursor is closed whether or
            // not a row matched.
            Cursor cursor = dbriTemp.getItemsByRowID(sRowID);
            if (cursor != null) {
                int rows = cursor.getCount();
                if (rows > 0) {
                    cursor.moveToFirst();
                    sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                }
                cursor.close();
            }

            // Copied into a final local so the anonymous click listener can read it.
            final boolean finalIsEdit = isEdit;
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();
                    // Price and qty are kept as raw text for the result Bundle, and are parsed
                    // separately for the database write.
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();

                    //Convert_Price
                    dbProduct dbp = new dbProduct(ctx);

                    // Both values default to 0 and are parsed with the default locale, so
                    // "1,234.5" becomes 1234.5 under an English locale. If price fails to parse,
                    // qty is never parsed and stays 0, and the qty check below then rejects the
                    // input.
                    Number nPrice = 0;
                    Number nQty = 0;
                    try {
                        nPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        nQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The parser may return a Long or a Double; going through toString handles
                    // both, for example Long 3 becomes "3" and then 3.0.
                    double dPrice = Double.parseDouble(nPrice.toString());
                    double dQty = Double.parseDouble(nQty.toString());


                    // The checks run in order: code, duplicate code, name, qty, then unit. The
                    // first one that fails shows a toast and moves focus to its field, and the
                    // dialog stays open.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalIsEdit && dbp.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                    else {
                        // Writes the line using the parsed numbers, along with the unit code, unit
                        // name, product type and row key kept by the dialog.
                        dbRITemp dril = new dbRITemp(getActivity().getApplicationContext());
                        dril.AddPosItem(sBarcode, sProdName, 2, dQty, dPrice, sUnitCode, sSelectUm, null, sCode, sProdType, sRowID);

                        Bundle b = new Bundle();
                        b.putString("barcode", sBarcode);
                        b.putString("pdname", sProdName);
                        b.putString("price", sPrice);
                        b.putString("qty", sQty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", sCode);
                        // The Bundle carries the text exactly as typed, for example "1,234.5"
                        // rather than the parsed 1234.5.
                        Message msg = new Message();
                        msg.obj = b;

                        mHandlerItemDetails.sendMessage(msg);

                        boolDialogOpen = false;
                        dismiss();
                    }

                    // The product helper is closed on every path, whether validation passed or
                    // failed.
                    dbp.close();
                }
            });
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without saving and without sending a message.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // Locks the identity fields when the product already exists locally. The lookup uses
            // the barcode with mode 0, or the code with mode 3 when the barcode is empty. For
            // example, barcode "" and code "A12" looks up "A12" with mode 3.
            if (bundle != null) {
                String gprod_code = barcode;
                int iSearchBy = 0;
                if (strBarcodeForSearch.isEmpty()) {
                    iSearchBy = 3;
                    gprod_code = code;
                }
                //Not check from server, but from local
                Cursor cur = new dbProduct(ctx).getProd(gprod_code, iSearchBy);
                if (cur != null) {
                    if (cur.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // With the other fields disabled, the qty keyboard shows a Done action.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }

                }
            }


            return vFragDialog;
        }

        /**
         * Applies the user's language to the dialog's labels from the POS_ITEM_DIALOG translation
         * rows. If there are no rows, or fewer than 15, the default and empty texts are generated
         * and the rows are reloaded before the labels are applied. Each row's
         * s_translate_item_r_id is resolved to a view id, and rows that match no view give 0 and
         * are skipped.
         */
        private void getTranslateFromDbItem(View v) {
            String at = "";
            int itemCur = 0;
            String idItem = "";
            String nameItem = "";
            String typeItem = "";
            int idR = 0;
            dbUserProfile dbprofile = new dbUserProfile(ctx);
            at = dbprofile.getMyLanguage();
            dbTranslate dbran = new dbTranslate(ctx);

            Cursor curTranslate = dbran.getAllItemFromActivity("POS_ITEM_DIALOG", at);
            if (curTranslate != null) {
                curTranslate.moveToFirst();
                itemCur = curTranslate.getCount();
                if (itemCur > 0) {
                    // For example, 10 stored rows trigger the regeneration and reload, while 15 or
                    // more are used as they are.
                    if (itemCur < 15) {
                        dbran.genTextForPOSItemDialog(null);
                        dbran.genEmptyTextPOSItemDialog(at);
                        curTranslate.close();
                        curTranslate = dbran.getAllItemFromActivity("POS_ITEM_DIALOG", at);
                        curTranslate.moveToFirst();
                        itemCur = curTranslate.getCount();
                    }
                    for (int i = 0; i < itemCur; i++) {
                        idR = 0;
                        idItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_r_id"));
                        nameItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_text"));
                        typeItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_type"));

                        // Resolves the stored id name to a resource id at runtime, so the row text
                        // must exactly match an id in this package.
                        idR = getResources().getIdentifier(idItem, "id", ctx.getPackageName());
                        if (idR > 0) {
                            dbran.genView(ctx, v, idR, nameItem, typeItem, idItem, at, "POS_ITEM_DIALOG", cvTextItem.getAsString(idItem));
                        }
                        curTranslate.moveToNext();
                    }
                } else {
                    dbran.genTextForPOSItemDialog(null);
                    dbran.genEmptyTextPOSItemDialog(at);
                    curTranslate.close();
                    curTranslate = dbran.getAllItemFromActivity("POS_ITEM_DIALOG", at);
                    if (curTranslate != null) {
                        curTranslate.moveToFirst();
                        itemCur = curTranslate.getCount();
                        for (int i = 0; i < itemCur; i++) {
                            idR = 0;
                            idItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_r_id"));
                            nameItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_text"));
                            typeItem = curTranslate.getString(curTranslate.getColumnIndex("s_translate_item_type"));

                            idR = getResources().getIdentifier(idItem, "id", ctx.getPackageName());
                            if (idR > 0) {
                                dbran.genView(ctx, v, idR, nameItem, typeItem, idItem, at, "POS_ITEM_DIALOG", cvTextItem.getAsString(idItem));
                            }
                            curTranslate.moveToNext();
                        }
                    }
                }
                // The cursor is closed only when the first query returned a cursor.
                curTranslate.close();
            }
            dbran.close();
        }

        /**
         * Empties the name, price, qty and unit fields, leaving barcode and code as they are. It
         * looks the views up again from vFragDialog, so onCreateView must have run first.
         */
        public void clearItem() {
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        /*
         * Hosts two dialog fragments used during a sale. The payment dialog lets the cashier pick Cash,
         * CreditCard or PromptPay, saves the choice and its fields through dbRITemp.updatePosPayment, and
         * reports it to the static handler mHandlerPaymentDetails as a Bundle. The item dialog sends a
         * barcode lookup to the csgaccount content provider, then polls the provider on the main looper
         * for the answer and copies the product's fields into its edit boxes. Both dialogs rely on the
         * static ctx for databases, toasts and provider calls. The reqLitecall flag keeps one lookup from
         * overlapping another.
         */

        /**
         * Starts a barcode lookup and returns at once; the answer arrives later through the
         * polling runnable, which updates the progress bar, refresh icon, countdown and error
         * text. Returns false if a lookup is already pending, if no secure key is available, or if
         * the first provider call throws.
         */
        boolean RequestGProduct()
        {
            if(reqLitecall)
                return false;
            reqLitecall = true;

            // The secure key is passed as the arg parameter of each provider call.
            String s_secure = CsgProviderHelper.getSecureKey();

            if(s_secure.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            Bundle bnd = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            bnd.putString("package_name", _Global.getPackageName());
            // The request carries the package, the current database date, the new request id, the
            // user account and the organisation code.
            bnd.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));
            bnd.putString("s_quest_num",strQuestForGProduct);
            // Marks the request as a gprod lookup by the s_g_product_barcode function, with the
            // barcode to search for.
            bnd.putString("s_priority","000");
            bnd.putString("s_common_tabname", "gprod");
            bnd.putString("s_g_product_barcode", strBarcodeForSearch);
            bnd.putString("s_function", "s_g_product_barcode");
            bnd.putString("s_cuacc", _Global.getUserEmail());
            bnd.putString("s_orgcode", _Global.getOrgCode());

            // Provider URI under the csgaccount authority; the method name given to call() matches
            // the last path segment.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // Synchronous call that queues the lookup. A null response shows a server error
                // tagged "(n)" and clears the pending flag.
                Bundle ret = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", s_secure, bnd);
                if (ret == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Poll for the lookup result every second until it arrives or the timeout runs out
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The handler runs on the main looper so the view updates happen on the UI
                    // thread. The first poll is posted at once, and each later poll is reposted by
                    // the runnable itself.
                    final Handler handlerCountDown = new Handler(Looper.getMainLooper());
                    handlerCountDown.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll fetches the secure key again and asks for the result by
                            // request id and user account.
                            String s_sec = CsgProviderHelper.getSecureKey();
                            Bundle bnd2 = new Bundle();

                            bnd2.putString("s_quest_num", strQuestForGProduct);
                            bnd2.putString("s_cuacc", _Global.getUserEmail());

                            Uri uri2 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle ret = ctx.getContentResolver().call(uri2, "REQ_LOOKUP_LITE_RESULT", s_sec, bnd2);
                                // A null response ends polling with a server error tagged "(rn)".
                                if (ret == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (ret.getInt("iResult") == 8) {
                                Toast.makeText(ctx,"Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (ret.getInt("iResult") == 0) {

                                // For iResult 0, the pending flag is cleared first and the
                                // progress UI is closed; the payload is then checked in the order
                                // below.
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                ret.getString("s_quest_num");
                                String g_product_barcode = ret.getString("s_g_product_barcode");
                                String result     = ret.getString("ja_list_data");
                                // Checks run in order. Missing list data gives error "(a)". A
                                // barcode different from the one sent gives "(b)" and shows the
                                // request panel again. An empty array "[]" gives not-found and
                                // clears the item.
                                if(result == null){
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                }else if(!strBarcodeForSearch.equalsIgnoreCase(g_product_barcode)){
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                }else if(result.equalsIgnoreCase("[]")){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                }else {
                                    ContentValues cnt = new ContentValues();
                                    try {
                                        // Only the first element is used. Its
                                        // "_plain_app_upload_field" value is itself JSON text, and
                                        // only the first key of that object is read; that key's
                                        // object is turned into ContentValues. A JSON error is
                                        // printed and leaves cnt empty, which is then reported as
                                        // not found.
                                        JSONArray jsonArray = new JSONArray(result);
                                        JSONObject c = jsonArray.getJSONObject(0);
                                        if(jsonArray.length()>0) {
                                            JSONObject json = new JSONObject((String)c.get("_plain_app_upload_field"));
                                            Iterator<String> keys= json.keys();
                                                if (keys.hasNext()) {
                                                    String key = keys.next();
                                                    JSONObject json1 = (JSONObject) json.get(key);
                                                    CsgProviderHelper cProvider = new CsgProviderHelper();
                                                    cnt = cProvider.toContentValues(json1);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // An empty cnt, from a parse error or from no keys, reports
                                    // not found and clears the item fields.
                                    if (cnt.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                    } else {
                                        ContentValues cnt2 = new ContentValues();
                                        if(cnt.size()==0) {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                            clearItem();
                                            reqLitecall = false;
                                        }else{
                                            dbProduct db = new dbProduct(ctx);
                                            // If the dialog has closed in the meantime, the result
                                            // is dropped, but the pending flag is still cleared
                                            // below.
                                            if (boolDialogOpen) {
                                                llRequestGProduct.setVisibility(View.GONE);

                                                // The edit fields are found again in vFragDialog
                                                // before filling, so the fields always refer to the
                                                // current dialog view.
                                                edtBarcode   = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                                edtProdName  = (EditText) vFragDialog.findViewById(R.id.editName);
                                                edtPrice     = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                                edtQty       = (EditText) vFragDialog.findViewById(R.id.editQty);
                                                edtUnit      = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                                edtCode      = (EditText) vFragDialog.findViewById(R.id.editCode);

                                                // Name, selling price, sales unit and barcode are
                                                // taken from the s_gprod_* values, and the quantity
                                                // starts at 1.
                                                edtProdName.setText(cnt.getAsString("s_gprod_name"));
                                                edtPrice.setText(cnt.getAsString("s_gprod_price"));
                                                edtUnit.setText(cnt.getAsString("s_gprod_umsold"));
                                                edtCode.setText(cnt.getAsString("s_gprod_barcode"));
                                                edtQty.setText("1");
                                            }
                                            reqLitecall = false;
                                        }
                                    }
                                }
                            } else if (ret.getInt("iResult") == -3) {
                                // iResult -3 makes the poll repeat every second while the dialog
                                // is open, until intGCM_Timeout seconds have passed since the
                                // first poll.
                                if (boolDialogOpen) {
                                    long curTimeLoop = System.currentTimeMillis();
                                    // Whole seconds elapsed; for example, with intGCM_Timeout 30
                                    // and 12,400 ms gone, chkTimeLoop is 12, the check 12400 <
                                    // 30000 holds, and the countdown shows 18.
                                    long chkTimeLoop = (curTimeLoop - lStartTimeLoop) / 1000;
                                    if (curTimeLoop - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        int sec = (int) (_Global.intGCM_Timeout - chkTimeLoop);

                                        txtCountDown.setText(String.valueOf(sec).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Reposting this same runnable keeps lStartTimeLoop, so
                                        // the countdown is measured from the first poll.
                                        handlerCountDown.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout, the next lookup waits longer:
                                        // intGCM_Timeout grows by intGCM_UP while it is below
                                        // intGCM_MaxTimeout. For example, 30 with a step of 10 and
                                        // a maximum of 60 goes 40, 50, 60 and then stays.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable th) {
                // An exception from the first call is passed with its message to
                // AppHelper.errWaitCsgaccount, and the method returns false.
                AppHelper.errWaitCsgaccount(ctx,thisapp, th.getMessage());
                reqLitecall = false;
                return false;
            }
            // True means the first call returned without throwing, even when its response was null
            // and an error is already on screen.
            return true;
        }
    }

    public static class PaymentDetailsDialog extends myDialogFragment
    {
        /**
         * Current payment type. It starts from the arguments, becomes "Cash" when they name no
         * known type, and follows the radio selection; it is the value that is saved and sent on
         * confirm.
         */
        String sPayType;
        /**
         * The style and theme are written to static fields, not to f, so every instance uses
         * whatever values the most recent call set.
         */
        static PaymentDetailsDialog newInstance(int style,int theme,Bundle arg) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(arg);
            return f;
        }
        /**
         * Reads any earlier payment values from the arguments, restores the matching radio and
         * input row, and wires the listeners that save and report the choice.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String sCredit="";
            String sOTP ="";
            String sNumberCard ="";
            // With no arguments, all values fall back to empty strings, and the switch below then
            // treats the empty payment type as Cash.
            Bundle mArg = getArguments();
            if(mArg==null){
                sPayType = "";
                sNumberCard = "";
                sCredit = "";
                sOTP = "";
            }else{
                sPayType = mArg.getString("payment_type");
                sNumberCard = mArg.getString("credit_number");
                sCredit = mArg.getString("id_card");
                sOTP = mArg.getString("otp");
            }
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            // The window attributes are read, changed and written back with setAttributes so the
            // dialog wraps its content and sits centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(sNumberCard);
            editid.setText(sCredit);
            editotp.setText(sOTP);
            // Restores the earlier state: PromptPay shows the phone and OTP row (llprompt),
            // CreditCard shows the card row, and anything else, for example "", checks Cash and
            // hides both rows.
            switch (sPayType) {
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }


            // Tapping Cash commits at once without waiting for Yes: it stores the payment with
            // empty card, id and OTP, sends the same empty values to the handler and closes the
            // dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbRITemp db = new dbRITemp(ctx);
                    db.updatePosPayment(sPayType,"","","");
                    Bundle m = new Bundle();
                    m.putString("payment_type", sPayType);
                    m.putString("credit_number", "");
                    m.putString("id_card", "");
                    m.putString("otp", "");
                    Message msg1 = new Message();
                    msg1.obj = m;
                    mHandlerPaymentDetails.sendMessage(msg1);
                    dismiss();
                }
            });

            // On a selection change, Cash commits exactly like the click listener above.
            // CreditCard and PromptPay only switch the visible input row and update sPayType, so
            // saving is left to the Yes button. Calling setChecked on the button that is already
            // checked raises no second change event.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radioCash:
                        radioCash.setChecked(true);
                                    sPayType = "Cash";
                                    llprompt.setVisibility(View.GONE);
                                    llcredit.setVisibility(View.GONE);
                                    dbRITemp db = new dbRITemp(ctx);
                                    db.updatePosPayment(sPayType,"","","");
                                    Bundle m = new Bundle();
                                    m.putString("payment_type", sPayType);
                                    m.putString("credit_number", "");
                                    m.putString("id_card", "");
                                    m.putString("otp", "");
                                    Message msg1 = new Message();
                                    msg1.obj = m;
                                    mHandlerPaymentDetails.sendMessage(msg1);
                                    dismiss();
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


            }
            );

            // Yes checks the input according to the checked radio. Cash saves whatever the fields
            // hold. Credit needs a card number. PromptPay needs a phone number and then an OTP. A
            // failed check shows a toast, focuses the empty field and leaves the dialog open.
            TextView tvYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed, so "  " counts as empty for the credit
                    // check, while a phone number or OTP made of spaces passes isEmpty.
                    String sCredit = editCredit.getText().toString().trim();
                    String sId = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    dbRITemp db = new dbRITemp(ctx);
                    // In the Cash branch the current text of all fields is saved and sent. Any
                    // card or OTP text typed earlier is therefore kept with Cash here, whereas
                    // tapping Cash directly blanks those values.
                    if(radioCash.isChecked()){

                        db.updatePosPayment(sPayType,sCredit,sId,sOTP);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("payment_type",sPayType);
                        mBundle.putString("credit_number",sCredit);
                        mBundle.putString("id_card",sId);
                        mBundle.putString("otp",sOTP);
                        Message msg = new Message();
                        msg.obj = mBundle;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();

                    }else{
                        if(radiocredit.isChecked()){
                            if(sCredit.isEmpty()){
                                Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                            }else{
                                db.updatePosPayment(sPayType,sCredit,sId,sOTP);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("payment_type",sPayType);
                                mBundle.putString("credit_number",sCredit);
                                mBundle.putString("id_card",sId);
                                mBundle.putString("otp",sOTP);
                                Message msg = new Message();
                                msg.obj = mBundle;
                                mHandlerPaymentDetails.sendMessage(msg);
                                dismiss();
                            }
                        }else if(radioPrompt.isChecked()){
                            if(sId.isEmpty()){
                                Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                            }else if(sOTP.isEmpty()){
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                            }else{
                                db.updatePosPayment(sPayType,sCredit,sId,sOTP);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("payment_type",sPayType);
                                mBundle.putString("credit_number",sCredit);
                                mBundle.putString("id_card",sId);
                                mBundle.putString("otp",sOTP);
                                Message msg = new Message();
                                msg.obj = mBundle;
                                mHandlerPaymentDetails.sendMessage(msg);
                                dismiss();
                            }
                        }else{
                            // With no radio checked, the entered values are saved and sent without
                            // any check.
                            db.updatePosPayment(sPayType,sCredit,sId,sOTP);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("payment_type",sPayType);
                            mBundle.putString("credit_number",sCredit);
                            mBundle.putString("id_card",sId);
                            mBundle.putString("otp",sOTP);
                            Message msg = new Message();
                            msg.obj = mBundle;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                        }
                    }
                }
            });

            // No closes the dialog without saving anything and without sending a message.
            TextView tvNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return v;
        }
    }

}
