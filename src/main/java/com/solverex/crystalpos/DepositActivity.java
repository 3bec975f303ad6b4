/*
 * Runs the deposit screen of the point-of-sale app. On creation it loads translated labels for its
 * views from the local translation tables and clears the temporary deposit table unless the page
 * is view-only. It also reads the company VAT rate, hides the VAT rows for one VAT type, and wires
 * up barcode and receiver input. Scanned codes reach SetNewItem by two paths: the product search
 * field when its text gains a newline, and a 300 ms poll of _gb.lastBarcode while isRefresh
 * is set. Item rows live in the tlInvItems table, and their totals in dSumQty and dTotalPaidAmt,
 * which the handler that OnclickSell installs in mHandlerDel lowers when it removes the newest
 * row. Saving goes through SaveLoopRunnable, which retries a failed save before asking the user to
 * try again.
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
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import java.util.List;
import java.util.Locale;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.ViewGroup;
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
import android.graphics.Color;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.widget.ScrollView;
import android.graphics.BitmapFactory;
import android.view.inputmethod.InputMethodManager;
import android.Manifest;
import android.graphics.Matrix;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import org.json.JSONArray;
import android.view.Gravity;
import android.view.WindowManager;
import java.util.Iterator;

/**
 * The static fields ctx, thisapp, cvTextItem, dfRunning and the handlers are shared across
 * instances and are overwritten each time onCreate or OnclickSell runs, so they always point at
 * the most recent activity.
 */
public class DepositActivity extends AppCompatActivity {
    /**
     * Starts as a plain Handler whose handleMessage does nothing, so messages sent before
     * OnclickSell has installed the row-deleting handler have no effect.
     */
    public static Handler mHandlerDel = new Handler();
    static final int SCAN_BARCODE = 2;
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int METROSTYLE = 4;
    static final String BD_QTY = "qty";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CODE = "code";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";
    static final String BD_BARCODE = "barcode";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_UNIT = "unit";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
     * Static URI used as a fallback when a result intent carries no data; the camera branch
     * overwrites it from CameraAndGallery.fileUri1.
     */
    private static Uri fileUri = null;
    final int SELECT_ACCOUNT = 51;

    /**
     * Request code used when starting GenQrcodeActivity, so a result for this screen can be
     * matched to the QR payment.
     */
    int QR_PAYMENT = 16;
    int SELECT_FILE = 12;

    /**
     * boolChangeImg flags which of the three image slots changed and img holds their bytes by the
     * same index. strXSactSuffix is stored as the head suffix. isSave becomes true after a
     * successful head insert.
     */
    boolean boolChangeImg[];
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    private TextView txtCusName, txtCusBarcode;
    EditText edtCUACC1;

    ImageView Metro;
    /**
     * Preview of the bill image; the crop branch reads its current drawable back to build img1.
     */
    ImageView image1;
    /**
     * Context used by the help-tip and cancel dialog callbacks and by the cancel branch for
     * strings and the inflater service; being static, it is shared by every instance of this
     * activity.
     */
    static Context ctx;
    ContentValues cvText;

    /**
     * Default texts keyed by view resource name; getTranslateFromDbItem passes
     * cvTextItem.getAsString(name) to genView for each translated view.
     */
    static ContentValues cvTextItem;
    /**
     * Assigned in onCreate with the pattern "*0####0"; it is static, so other users see the format
     * set by the latest instance.
     */
    static DecimalFormat dfRunning;
    /**
     * Customer code from the last RefreshHeader call. Being static, it is shared by every instance
     * of this activity.
     */
    static String sCode;
    String strMobilePosRefType;

    /**
     * Reset to today each time the date dialog opens, then overwritten with the picked date.
     */
    int mYear,mMonth,mDay;
    String strToday;
    String strXSactBook, strXSactSuffix;

    /**
     * Installed only by OnclickCusMetro, and only outside view-only mode; every message it
     * receives runs RefreshHeader.
     */
    public static Handler mHandlerCustomerMetro;

    /**
     * Static, so it can be reached without an instance of the activity; only onClickAddItemFromBar
     * installs it, and its handler calls ScanProdBarcode on any message.
     */
    public static Handler mHandlerScanMore;

    static final int SCAN_WALLET = 20;
    /**
     * Running quantity and amount of the listed items; the delete handler subtracts the removed
     * row's quantity and quantity times price from these.
     */
    double dSumQty = 0;

    /**
     * Amount fields that SaveTransaction reads and writes into the head record as two-decimal
     * strings. dVATRate starts at 7 and is also passed to AppHelper.mapVatCode to pick the VAT
     * type code.
     */
    double dTotalPaidAmt = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;

    /**
     * Deposit amounts for the head record: dDeposit must be above zero for SaveTransaction to
     * write anything, and it is stored as the balance, the before-balance and the deposit paid
     * total.
     */
    double dDeposit = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Holds 7 until onCreate runs; in edit mode onCreate replaces it with the company rate and
     * copies it into dDepVatRate, while in view-only mode it keeps this value.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dDepVatAmt = 0;
    double dDepVatRate = 0;
    double dDepEarnedAmt = 0;
    double dDepTempAmt = 0;
    double dDepNet = 0;

    /**
     * Created fresh on each onClickPayment call and kept static, so code outside this activity
     * instance can post to it and trigger RefreshPayment3.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Created alongside mHandlerPaymentDetails; any message posted to it runs SaveTransaction on
     * the thread that created it.
     */
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerUnit;

    /**
     * Replaced by each item entry point with a Handler whose only action is RefreshAllItems, so
     * the latest installer decides nothing else happens on a message.
     */
    static Handler mHandlerItemDetails;
    /**
     * Handler handed to HelpTipDialog; created in setupHelpTip, so the dialog must not open before
     * that runs.
     */
    static Handler mHandlerHelpTip;
    /**
     * Created in onClickCustomerDetails. Any message it receives re-reads the header through
     * RefreshHeader. It is built without a looper argument inside a click handler, so it runs on
     * the UI thread.
     */
    static Handler mHandlerCustomer;
    /**
     * The delete handler takes iMemRowCount - 1 as the index of the newest row in tlInvItems, so
     * this must track the number of rows added.
     */
    int iMemRowCount = 0;

    /**
     * Count of each note pressed since the last clearChangeAmt; showBigChange puts each count in
     * its own label and leaves the label blank at zero.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * One-based number of the item row being handled; the table child index is this value minus
     * one.
     */
    int intSelectedItem = 0;
    /**
     * Reused on every help-tip call, so keys such as PARAM1 outlive the call that set them until
     * they are overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();
    TextView txtCountDown;
    TextView txtErrorMsg;
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";

    /**
     * Also the index where the next chip is inserted, so chips keep their order ahead of the
     * children after them.
     */
    int intCUACCCount1 = 0;         // no. of address (to)
    /**
     * Recomputed on each focus change as the receiver block width minus the label width.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Selected slot, 1 to 3; arrays are indexed with Image1 - 1, so slot 1 maps to the main image
     * column, 2 to the customer column and 3 to the transfer column. The confirm's clear branch
     * sets it to 0.
     */
    int Image1;
    /**
     * Width of the last line found by RedrawLayout, or 0 when it has one child or none;
     * setEditTextPosition adds the box width to it to test for a fit.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * Set by RedrawLayout for the last child it places; when true, setEditTextPosition does
     * nothing.
     */
    boolean boolJustNewLine = true;

    /**
     * Picks the target in showBigChange: true measures against dDeposit with the cash and credit
     * split, false measures against dTempAmt only.
     */
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
    /**
     * Request codes passed to startActivityForResult; results come back tagged with these numbers,
     * so the three values (11, 13, 14) must stay distinct.
     */
    int CAMERA_CAPTURE = 11;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action was pending when storage permission was requested: false for camera,
     * true for gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Latest JPEG bytes of the working image, overwritten by resizePic, the confirm button,
     * rotation, Remove and setImgBill; in view-only mode a null value means there is no attachment
     * to show.
     */
    byte[] img1 = null;

    boolean boolChangeImg1 = false;
    /**
     * Options menu kept so SwitchHelpTip and setupHelpTip can find action_helptip; both need it
     * non-null, so they can only run once the menu exists.
     */
    private Menu menu0;

    /**
     * Used by the static dialog classes only to report a failed provider call through
     * AppHelper.errWaitCsgaccount, together with ctx.
     */
    static AppCompatActivity thisapp;
    /**
     * After setupEncrypt this is true exactly when the stored flag is "1"; each SwitchEncrypt call
     * applies the state opposite to this value and then flips it.
     */
    boolean isLock = false;

    int lastRunning = 0;

    /**
     * Failure counter for SaveLoopRunnable; it is reset to zero once the retry limit is reached.
     */
    int intTrySavingCount = 0;
    /**
     * Calls SaveTransaction and treats a result of zero or less as a failure; a positive result
     * ends the loop without touching intTrySavingCount.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int iResult = 0;
            iResult = SaveTransaction();
            if (iResult <= 0) {
                // Post-increment compares the old value: the first failure sees 0 and the second
                // sees 1, so both retry; the third sees 2, resets the counter and shows the retry
                // toast, giving three attempts in all.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Retry saving after one second
                    Handler hnd = new Handler(Looper.myLooper());
                    // The runnable reposts itself on the looper of the calling thread, so the
                    // retry runs on that same thread.
                    hnd.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * Decoded image bytes by slot, as RefreshHeader fills them: 0 from the main image column, 1
     * from the customer image column, 2 from the transfer image column. setImgBillFromData
     * replaces entries with set, so each slot must already exist before that call.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    int maxImage = 3;
    boolean isImageFitToScreen = false;
    /**
     * Bitmap for the open dialog: the confirm button saves it when non-null and clears the slot
     * when null; set by resizePic and decodeUri, cleared by Remove.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    boolean isRefresh = false;

    /**
     * A Handler built without a looper argument posts to the thread that constructs the activity,
     * here the main thread.
     */
    final Handler timerHandler = new Handler();
    /**
     * Poll loop for barcode input from outside the search field; it acts only once
     * _gb.lastBarcode holds a CR or LF terminator, so a partly received code is left for
     * the next tick.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                if (!_gb.lastBarcode.isEmpty()) {
                    if (_gb.lastBarcode.indexOf(13) != -1 || _gb.lastBarcode.indexOf(10) != -1) {
                        // CR and LF are stripped before the code is passed on, and lastBarcode is
                        // then emptied so the same scan is not added twice.
                        String sCode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                        SetNewItem(sCode);
                        _gb.lastBarcode = "";
                    }
                }
                // Reposting only inside the isRefresh check means that clearing isRefresh ends the
                // loop after the current tick.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    /**
     * Unless this is set, an editable screen saves its payment on destroy.
     */
    boolean isSave = false;
    static boolean isDownload = false;
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;

    /**
     * Id of the most recent payment request; getLoadItemFromCloud reuses it to poll again, and the
     * polling loop reads it to check the local confirmation flag.
     */
    String sq = "";

    /**
     * True from the moment a request is made until the polling runnable reaches a final outcome: a
     * result, not found, an error or the timeout.
     */
    boolean reqLitecall = false;

    /**
     * Shared click handler for the photo buttons, dispatching on the clicked view's id.
     */
    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int id = v.getId();
            Integer requestCode = 1;
            if (id == R.id.imgTakePhoto) {
                // From API 23 on, storage permission is checked at run time; before that, it is
                // granted at install and the intent starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        // The flag is set before the request so the choice is still known when the
                        // permission answer arrives.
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
                // Reset the attachment to the default picture
                image1.setImageResource(R.drawable.change_attach);
                // The default drawable is re-encoded as JPEG at quality 100, so img1 always holds
                // valid image bytes after a clear.
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Dropping tmpBill means no earlier bitmap outlives the cleared attachment.
                tmpBill = null;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the default user before the layout and any database-backed setup.
        CsgProviderHelper.getDefaultUser(DepositActivity.this);
        /* Set the application layout */
        setContentView(R.layout.activity_deposit);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Setting the static references here makes them point to this instance for the handlers
        // and callbacks used later.
        ctx = this;
        thisapp = this;

        // The company warning dialog is asynchronous, so onCreate keeps running even when no
        // company profile exists.
        checkCompanyProfile();

        // cvText must be filled before getTranslateFromDb, which passes cvText values to genView
        // as fallback text.
        setCvTextDefault();
        /* Get Translate for all Items in View */
        getTranslateFromDb();

        setImageDefault();

        if (!_Global.boolPageViewOnly)// If it is view only, don't reset View from temp
        {
            dbDepositTemp dbDT = new dbDepositTemp(this);
            dbDT.resetView();
        }

        Metro = (ImageView) findViewById(R.id.MetroProduct);
        // Assigned here on every creation; the field is static, so every instance shares the last
        // format set.
        dfRunning = new DecimalFormat("*0####0");

        setUpRadioType();
        setMoney();

        //Call xActBook no.
        ResetXSactRunning();

        // In view-only mode the include checkbox is disabled and only the first pair of VAT rows
        // is hidden; the rate and search listener are not set up.
        if (_Global.boolPageViewOnly) {
            CheckBox chkInclude = findViewById(R.id.CheckInclude);
            chkInclude.setEnabled(false);
            dbCompany datasourcecompany = new dbCompany(this);
            boolean boolVatType = datasourcecompany.getVatTypeByCompany();
            if (boolVatType) {
                TableRow rwVatTable = findViewById(R.id.rwVatTable);
                TableRow rwVatRate = findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            dbCompany datasourcecompany = new dbCompany(this);
            // The company rate replaces the default of 7 and is copied into dDepVatRate so deposit
            // VAT uses the same rate.
            dVATRate = datasourcecompany.getVatByCompany();
            dDepVatRate = dVATRate;


            TextView textVATRate = findViewById(R.id.textVATRate);
            TextView textVATRate1 = findViewById(R.id.textVATRate1);

            // %.0f rounds to a whole number, so a rate of 7.0 shows as "VAT 7%" on both labels.
            textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
            textVATRate1.setText(String.format("VAT %.0f", dVATRate) + "%");

            boolean boolVatType = datasourcecompany.getVatTypeByCompany();
            // When the company VAT type is true, both pairs of VAT table and rate rows are hidden.
            if (boolVatType) {
                TableRow rwVatTable = findViewById(R.id.rwVatTable);
                TableRow rwVatRate = findViewById(R.id.rwVatRate);

                TableRow rwVatTable1 = findViewById(R.id.rwVatTable1);
                TableRow rwVatRate1 = findViewById(R.id.rwVatRate1);

                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);

                rwVatTable1.setVisibility(View.GONE);
                rwVatRate1.setVisibility(View.GONE);
            }


            final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                    // A scanner typing into this field ends its code with Enter; the item is added
                    // only once a newline arrives, then CR and LF are removed.
                    if (s.toString().indexOf("\n") != -1) {
                        String sCode = edtProdSearch.getText().toString().replace("\r", "").replace("\n", "");
                        if (!sCode.isEmpty()) {
                            SetNewItem(sCode);
                            // Clearing the field fires onTextChanged again with empty text, which
                            // has no newline, so the watcher does not loop.
                            edtProdSearch.setText("");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }


                @Override
                public void afterTextChanged(final Editable s) {


                }
            });
        }

        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        // Adds the typed receiver entry when the keyboard sends Next or Done, or when a hardware
        // Enter key arrives.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_NEXT) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    handled = true;
                    add1RecAddress(edtCUACC1.getText().toString());
                }
                // IME actions can come with a null event, so the event is checked before reading
                // its key code, and a second add is avoided once handled.
                if (!handled && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    handled = true;
                    add1RecAddress(edtCUACC1.getText().toString());
                }

                return handled;
            }
        });
        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Runs on every change to the receiver field so its position stays in step with
                // the typed text.
                setEditTextPosition();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }


            @Override
            public void afterTextChanged(final Editable s) {


            }
        });

        final Uri data = getIntent().getData();
        if (data != null) {
            final String scheme = data.getScheme();
            final String host = data.getHost();
            final List<String> params = data.getPathSegments();
            final String first = params.get(0);
        }
        getProdSearch();
    }

    /**
     * Fallback labels keyed by view id name; genView gets cvText.getAsString(r_id), which is null
     * for names missing here.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารซื้อ");
        cvText.put("txtDeposit", "มัดจำ");
        cvText.put("txtMoneyDeposit", "เงินมัดจำ :");
        cvText.put("Payment", "คลิกเลือก ชำระเงินสด / โอนเงิน");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        // Static labels for the item fields, shared by every instance.
        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");

    }

    /**
     * Reads the user's language, fetches the translation rows for DEPOSIT_ACTIVITY, and applies
     * each row to the view whose id name matches its r_id. If the cursor is null, nothing is
     * applied and nothing is closed.
     */
    private void getTranslateFromDb() {
        String sLang = "";
        int iLangCount = 0;
        dbUserProfile dbUser = new dbUserProfile(this);
        sLang = dbUser.getMyLanguage();

        dbTranslate dbtrans = new dbTranslate(this);
        Cursor curTrans = dbtrans.getAllItemFromActivity("DEPOSIT_ACTIVITY", sLang);
        if (curTrans != null) {
            curTrans.moveToFirst();
            iLangCount = curTrans.getCount();
            if (iLangCount > 0) {
                // Fewer than 29 rows is treated as an incomplete set: the rows are generated again
                // and the cursor re-queried before the labels are applied.
                if (iLangCount < 29) {
                    dbtrans.genTextFromActivityDeposit(null);
                    dbtrans.genEmptyTextActivityDeposit(sLang);
                    curTrans.close();
                    curTrans = dbtrans.getAllItemFromActivity("DEPOSIT_ACTIVITY", sLang);
                    curTrans.moveToFirst();
                    iLangCount = curTrans.getCount();
                }

                String r_id;
                String s_trans;
                String s_type;
                for (int i = 0; i < iLangCount; i++) {
                    r_id = curTrans.getString(curTrans.getColumnIndex("s_translate_item_r_id"));
                    s_trans = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                    s_type = curTrans.getString(curTrans.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no id of that name exists, so rows naming views
                    // that are not in this layout are skipped.
                    int resourceId = getResources().getIdentifier(r_id, "id", getPackageName());
                    if (resourceId > 0) {
                        dbtrans.genView(this, getWindow().getDecorView(), resourceId, s_trans, s_type, r_id, sLang, "DEPOSIT_ACTIVITY", cvText.getAsString(r_id));
                    }
                    curTrans.moveToNext();
                }
            } else//ไม่มีดาต้าสักที ให้ไปRead มาใส่ก่อน
            {
                // With no rows at all, the text is generated first and then read back; the second
                // query is checked for null because it is a new cursor.
                dbtrans.genTextFromActivityDeposit(null);
                dbtrans.genEmptyTextActivityDeposit(sLang);
                curTrans.close();
                curTrans = dbtrans.getAllItemFromActivity("DEPOSIT_ACTIVITY", sLang);
                if (curTrans != null) {
                    curTrans.moveToFirst();
                    iLangCount = curTrans.getCount();
                    String r_id;
                    String s_trans;
                    String s_type;
                    for (int i = 0; i < iLangCount; i++) {
                        r_id = curTrans.getString(curTrans.getColumnIndex("s_translate_item_r_id"));
                        s_trans = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                        s_type = curTrans.getString(curTrans.getColumnIndex("s_translate_item_type"));
                        int resourceId = getResources().getIdentifier(r_id, "id", getPackageName());
                        if (resourceId > 0) {
                            dbtrans.genView(this, getWindow().getDecorView(), resourceId, s_trans, s_type, r_id, sLang, "DEPOSIT_ACTIVITY", cvText.getAsString(r_id));
                        }
                        curTrans.moveToNext();
                    }
                }
            }
            // Closes the cursor last assigned to curTrans, which may be a re-queried one.
            curTrans.close();
        }
        dbtrans.close();
    }


    /**
     * Shows a Yes/No warning when no company row exists: Yes opens Company2Activity, and No
     * finishes this activity.
     */
    private void checkCompanyProfile() {
        dbCompany dbcom = new dbCompany(this);
        Cursor curCompany = dbcom.getCompany();
        // A null cursor counts as zero rows, so it also shows the warning.
        int cnt = curCompany != null ? curCompany.getCount() : 0;
        if (curCompany != null) curCompany.close();
        dbcom.close();
        if (cnt <= 0) {
            DialogInterface.OnClickListener ll = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            };

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", view);
            String sDesc = "กรุณา Download หรือ กรอกข้อมูล Company profile";
            alert.setsDetail1(sDesc);
            alert.setShowImage(false);
            alert.setTextFromDb();

            alert.setPositiveButton("Yes", ll).setNegativeButton("No", ll).show();
        }
    }


    /**
     * Outside view-only mode this opens the product picker for a METROSTYLE result and updates the
     * product page globals.
     */
    public void OnclickSell(final View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FourthProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 3;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced on every call, in both modes, and it is bound to the looper of
        // the UI thread that runs the click.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                //delete latest scanned
                int iLastRecAdded = iMemRowCount - 1;

                final LayoutInflater inflater = getLayoutInflater();
                final TableLayout tlInvoice = (TableLayout) findViewById(R.id.tlInvItems);
                final dbDepositTemp dbDT = new dbDepositTemp(ctx);
                // getChildAt returns null for an index that is out of range, so the instanceof
                // check below also covers the case of no rows.
                final View mRowView = tlInvoice.getChildAt(iLastRecAdded);
                String sCurQty = "", sCurPrice = "";
                double dDeleteQty = 0.00D, dDeletePrice = 0.00D;

                if (mRowView instanceof TableRow) {
                    final TableRow rSelect = (TableRow) mRowView;
                    // Row text is "qty @ price"
                    String sCurQtyNPrice = String.valueOf(((TextView) rSelect.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // For the text "2 @ 1,250.00", the price is the text after "@", "1,250.00";
                    // the quantity has commas removed and is cut before "@", giving "2".
                    sCurPrice = sCurQtyNPrice.substring(sCurQtyNPrice.indexOf("@") + 1).trim();
                    sCurQty = sCurQtyNPrice.replace(",", "");
                    sCurQty = sCurQty.substring(0, sCurQty.indexOf("@")).trim();

                    dDeleteQty = Double.parseDouble(sCurQty);

                    try {
                        // The price is parsed with the default locale's number format so grouping
                        // separators are accepted; "1,250.00" gives 1250.0, and a ParseException
                        // leaves the price at 0.
                        NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = f.parse(sCurPrice);
                        dDeletePrice = Double.parseDouble(num.toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tlInvoice.removeView(rSelect);

                    // After the removal, the remaining rows get their detail and delete icon tags
                    // renumbered from 1 so the tags match the new row positions.
                    for (int i = 0; i < tlInvoice.getChildCount(); i++) {
                        TableRow tableRow = (TableRow) tlInvoice.getChildAt(i);
                        ((ImageView) tableRow.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(i + 1));
                        ((ImageView) tableRow.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(i + 1));
                    }
                }

                // For the example row the quantity total drops by 2 and the paid total by 2 × 1250
                // = 2500; when no row was found, both amounts are 0 and the totals are unchanged.
                dSumQty -= dDeleteQty;
                dTotalPaidAmt -= (dDeleteQty * dDeletePrice);

                // The screen is redrawn even when nothing was removed.
                RefreshAllItems();
            }
        };


    }

    /**
     * Shows a short toast using the static ctx, so it relies on onCreate having run.
     */
    public void onClickQtyStatus(final View view) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code handed to BarcodeLibZxing.onScan; ScanProdBarcode sets it to 2 again before
     * each scan.
     */
    static int iSCAN = 2;

    /*
     * Runs a deposit entry screen. It opens product and customer pickers and keeps running quantity
     * and amount totals for the item table. It limits the transaction date to a window around today
     * and to the company start date, lays out receiver chips in a wrapping flow, pastes clipboard text
     * and shows an encryption toggle in the menu. Row deletion and header refresh go through the
     * static handlers mHandlerDel and mHandlerCustomerMetro, which only the picker click methods
     * install. add1RecAddress inserts a hidden chip and posts RedrawLayout, which places every child
     * and records the last line's width for setEditTextPosition. Menu creation stores the menu before
     * setupEncrypt, because SwitchEncrypt reads its lock item.
     */

    /**
     * Opens ProductMetro for a result with request code METROSTYLE and sets the global product flags
     * (boolPageProduct true, intPageProduct 3), unless the screen is view-only.
     */
    public void OnclickGroupProd(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(DepositActivity.this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("FourthProduct", "Product");
            intent.putExtra("HashTag", "");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 3;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Replaced on every click, even in view-only mode. The handler reads the row's "quantity @
        // price" text, removes the row, renumbers the rest and subtracts from the totals.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                double iSumQtyList = 0;
                double iPaidAmtList = 0;

                // An index out of range makes getChildAt return null, the instanceof test fails,
                // and the totals stay unchanged because both amounts remain 0.
                int i = iMemRowCount-1; //rowcount
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbDepositTemp(ctx);

                View v = tl.getChildAt(i);
                if (v instanceof TableRow) {
                    TableRow row = (TableRow) v;
                    TextView TxTQty = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyPrice = String.valueOf(TxTQty.getText());

                    // The text must contain "@". Example: "2 @ 1,250.00" gives the price text
                    // "1,250.00" with commas kept for the locale parser, and quantity 2 from "2 @
                    // 1250.00".
                    int priceAt = strQtyPrice.indexOf("@");
                    String strProductPrice = strQtyPrice.substring(priceAt + 1).trim();
                    strQtyPrice = strQtyPrice.replace(",", "");
                    double curQty = Double.parseDouble(strQtyPrice.substring(0, strQtyPrice.indexOf("@")).trim());
                    double curProdPrice = 0;

                    // In a locale that groups with commas this reads "1,250.00" as 1250; if
                    // parsing fails the price stays 0, so only the quantity is taken out.
                    try {
                        curProdPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strProductPrice).toString());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    iSumQtyList = curQty;
                    iPaidAmtList = curProdPrice;

                    // Later rows shift down one index. The loop rewrites the detail and delete
                    // icon tags to their new 1-based positions so the next delete finds the right
                    // row; every remaining child must be a TableRow or the cast throws.
                    tl.removeView(row);
                    int idx = tl.getChildCount();

                    for (int c = 0; c < idx; c++) {
                        TableRow tr = (TableRow) tl.getChildAt(c);
                        ImageView imgDetail = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imgDetail.setTag(Integer.toString(c + 1));
                        ImageView imgDel = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(c + 1));
                    }
                }
                // With the example row, dSumQty falls by 2 and dTotalPaidAmt by 2 × 1250 = 2500.
                dSumQty -= iSumQtyList;
                dTotalPaidAmt -= (iPaidAmtList * iSumQtyList);

                // Runs on every message, even when no row was removed.
                RefreshAllItems();
            }
        };
    }

    /**
     * Works like OnclickGroupProd, but sets boolPageProduct false and sends no HashTag extra; its
     * delete handler behaves the same way.
     */
    public void OnclickSellList(View v) {
        if (!_Global.boolPageViewOnly) {
        Intent intent = new Intent(DepositActivity.this, ProductMetro.class);
        intent.putExtra("SelectProduct", "ProductMetro");
        intent.putExtra("ListProduct", "ProductList");
        intent.putExtra("FourthProduct", "Product");
        startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
        CrystalPosConstants.intPageProduct = 3;

        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                double iSumQtyList = 0;
                double iPaidAmtList = 0;

                int i = iMemRowCount-1; //rowcount
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbDepositTemp(ctx);

                View v = tl.getChildAt(i);
                if (v instanceof TableRow) {
                    TableRow row = (TableRow) v;
                    TextView TxTQty = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyPrice = String.valueOf(TxTQty.getText());

                    int priceAt = strQtyPrice.indexOf("@");
                    String strProductPrice = strQtyPrice.substring(priceAt + 1).trim();
                    strQtyPrice = strQtyPrice.replace(",", "");
                    double curQty = Double.parseDouble(strQtyPrice.substring(0, strQtyPrice.indexOf("@")).trim());
                    double curProdPrice = 0;

                    try {
                        curProdPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strProductPrice).toString());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    iSumQtyList = curQty;
                    iPaidAmtList = curProdPrice;

                    tl.removeView(row);
                    int idx = tl.getChildCount();

                    for (int c = 0; c < idx; c++) {
                        TableRow tr = (TableRow) tl.getChildAt(c);
                        ImageView imgDetail = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imgDetail.setTag(Integer.toString(c + 1));
                        ImageView imgDel = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(c + 1));
                    }
                }
                dSumQty -= iSumQtyList;
                dTotalPaidAmt -= (iPaidAmtList * iSumQtyList);

                RefreshAllItems();
            }
        };
    }

    /**
     * Starts CustomerMetro as a plain activity with no result; the header is refreshed only when a
     * message reaches the handler installed here.
     */
    public void OnclickCusMetro(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intentC = new Intent(getApplicationContext(), CustomerMetro.class);
            intentC.putExtra("SelectCustomer", "SelectMetroDeposit");
            intentC.putExtra("FirstCustomer", "Customer");
            startActivity(intentC);

            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a date picker seeded with today. A date within 60 days back and 7 days ahead is kept;
     * otherwise the field gets the nearest bound and a long toast. CheckChangeDate can then move
     * the date forward to the company start date.
     */
    public void onClickDate(View v) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) v;

            // Reads the current date every time, so the previous pick saved at the end of
            // onDateSet is not used to seed the next opening.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday,null,null);

            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {

                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, monthOfYear);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // The same date in two forms: input format for the field, database format for
                    // comparing with the bounds.
                    String str_date = _Global.toInputDateFormat(cal.getTime(),null,null);
                    TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
                    String strSetDateOutput = _Global.toDbDateFormat(str_date, null, null);


                    // Bounds are taken from the current clock on each pick: 60 days back and 7
                    // days ahead.
                    Calendar calMinDate = Calendar.getInstance();
                    Calendar calMaxDate = Calendar.getInstance();
                    calMinDate.add(Calendar.DATE,-60);
                    calMaxDate.add(Calendar.DATE, 7);

                    Date dateMinDate = calMinDate.getTime();
                    Date dateMaxDate = calMaxDate.getTime();

                    // Bounds are formatted dd-MM-yyyy, which is also what a clamped field shows,
                    // then converted to database format so both sides of each comparison match.
                    SimpleDateFormat dateFormatCurDate = new SimpleDateFormat("dd-MM-yyyy");
                    String strMinDate = dateFormatCurDate.format(dateMinDate);
                    String strMaxDate = dateFormatCurDate.format(dateMaxDate);

                    String strMinDateDb = _Global.toDbDateFormat(strMinDate,null,null);
                    String strMaxDateDb = _Global.toDbDateFormat(strMaxDate,null,null);

                    ValidateFuction validateFuction = new ValidateFuction(DepositActivity.ctx);
                    // Lower check first; picking 90 days back fails it and the field shows the
                    // date 60 days back.
                    boolean isFarOld = validateFuction.date1BeforDate2(strMinDateDb,strSetDateOutput);
                    if(isFarOld) {
                        // Upper check; picking 10 days ahead fails it and the field shows the date
                        // 7 days ahead.
                        boolean isOverFeatureThanAWeek = validateFuction.date1BeforDate2(strSetDateOutput,strMaxDateDb);
                        if (isOverFeatureThanAWeek) {
                            txtdate.setText(str_date+"");
                        }else {
                            txtdate.setText(strMaxDate +"");
                            Toast.makeText(DepositActivity.ctx,"วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(strMinDate +"");
                        Toast.makeText(DepositActivity.ctx,"วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้",Toast.LENGTH_LONG).show();
                    }

                    // Runs after the field is set, because it reads textXSactDate.
                    CheckChangeDate();

                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);


            datePickerDialog.show();
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites the field text from DD-MM-YYYY to YYYY-MM-DD and compares it with
     * s_company_cal_date. If the company date is later, the field gets that date and a toast. Text
     * with fewer than three dash parts becomes empty, the parse throws, the exception is swallowed
     * and the field stays. A company date whose length is not 10 skips the check.
     */
    private void CheckChangeDate(){
        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        String strTrxDate = textXSactDate.getText().toString();
        String strYear = "";
        String strMonth = "";
        String strDay = "";

        String[] strChkTrx;
        strChkTrx = strTrxDate.split("-");

        if (strChkTrx.length >= 3) {
            strDay = strChkTrx[0];
            strMonth = strChkTrx[1];
            strYear = strChkTrx[2];
            strTrxDate = strYear+"-"+strMonth+"-"+strDay;
        }else{
            strTrxDate = "";
        }

        dbCompany lc = new dbCompany(ctx);
        Cursor toDate = lc.getCompany();
        String strToCalDate = toDate.getString(toDate.getColumnIndex("s_company_cal_date"));
        if (strToCalDate.length() == 10) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date cal1 = dateFormat.parse(strToCalDate);
                Date cal2 = dateFormat.parse(strTrxDate);

                // Only a strictly later company date replaces the field; an equal date is kept.
                if (cal1.getTime() > cal2.getTime()) {
                    textXSactDate.setText(_Global.toInputDateFormat(cal1, 1, null));
                    Toast.makeText(ctx,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ",Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }
    }


    /**
     * In view-only mode the tap's new checked state is ignored and the box is disabled.
     */
    public void onClickCheckInclude(View v) {
        CheckBox chk = (CheckBox) this.findViewById(R.id.CheckInclude);
        TextView textNameVat = (TextView) this.findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (chk.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only" ,Toast.LENGTH_LONG).show();
            chk.setEnabled(false);
        }
    }

    /**
     * Widths are read here, after the window has been laid out; the block width is recomputed on
     * every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        final RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);

        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Flow layout over llCUACCList1. Each child is placed END_OF the previous one while the
     * running width fits the padded width; otherwise it starts a new line BELOW the first view of
     * the previous line.
     */
    protected void RedrawLayout(){

        final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        int intParentWidth = llCUACCList1.getMeasuredWidth();
        int intTotalWidth = intParentWidth - (llCUACCList1.getPaddingLeft()+llCUACCList1.getPaddingRight());

        // first view of the previous line, rows below are placed under it
        TextView tempView = null;
        // first view of the current line
        TextView lineStartView;
        int intThisViewTotalWidth = 0;
        int intThisViewWidth = 0;

        // With one child or none nothing is rearranged and intReceiverListTotalWidth becomes 0.
        if(llCUACCList1.getChildCount()>1) {

            lineStartView = (TextView) llCUACCList1.getChildAt(0);

            int i;
            for (i = 0; i < llCUACCList1.getChildCount(); i++) {

                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) passes UNSPECIFIED specs, so the width is the child's natural
                // width, whatever the parent's size.
                llCUACCList1.getChildAt(i).measure(0, 0);

                intThisViewWidth = llCUACCList1.getChildAt(i).getMeasuredWidth();

                if(i == 0){
                    intThisViewTotalWidth += intThisViewWidth;
                }else{

                    lparams.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(i-1).getId());

                    int intNewWidth = intThisViewTotalWidth+intThisViewWidth;

                    // Example: available 300, widths 120, 100, 110. Child 1 sums to 220 and stays
                    // END_OF child 0; child 2 sums to 330, wraps BELOW child 0, and the running
                    // width restarts at 110.
                    if(intNewWidth > intTotalWidth){
                        boolJustNewLine = true;

                        // The last child is cast to EditText, so it must be one; either cast
                        // yields a TextView.
                        TextView newLineView = i == llCUACCList1.getChildCount()-1
                                ? (EditText) llCUACCList1.getChildAt(i)
                                : (TextView) llCUACCList1.getChildAt(i);
                        lparams.removeRule(RelativeLayout.END_OF);
                        // The previous line's first view becomes the BELOW anchor for every later
                        // child.
                        tempView = lineStartView;
                        lineStartView = newLineView;
                    }else{
                        boolJustNewLine = false;

                        intThisViewWidth = intNewWidth;
                    }
                    // Children on the first line have no anchor; after the first wrap, every later
                    // child also gets BELOW, including ones that continue the same line.
                    if(tempView!=null){
                        lparams.addRule(RelativeLayout.BELOW, tempView.getId());
                    }
                    intThisViewTotalWidth = intThisViewWidth;
                }

                // Fresh params replace whatever the child had, including the LinearLayout params
                // set in add1RecAddress.
                llCUACCList1.getChildAt(i).setLayoutParams(lparams);
            }
            // Reveals the second-to-last child; chips start GONE in add1RecAddress and appear only
            // after they are placed.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount()-2).setVisibility(View.VISIBLE);
        }

        intReceiverListTotalWidth = intThisViewTotalWidth;
    }

    protected void setEditTextPosition(){
        if(!boolJustNewLine) {
            final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int intParentWidth = llCUACCList1.getMeasuredWidth();
            int intTotalWidth = intParentWidth - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
            EditText lastBox;
            TextView tempView;
            if (llCUACCList1.getChildCount() > 1) {
                tempView = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                lastBox = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

                lastBox.measure(0, 0);
                int intLastBoxWidth = lastBox.getMeasuredWidth();

                RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + intLastBoxWidth > intTotalWidth) {
                    lparams.addRule(RelativeLayout.BELOW, tempView.getId());
                } else {
                    lparams.addRule(RelativeLayout.END_OF, tempView.getId());
                    // The top margin copies the chip's top so the box sits on that chip's row.
                    lparams.topMargin = tempView.getTop();
                }


                lastBox.setLayoutParams(lparams);
            }
        }
    }

    /**
     * Adds a receiver chip: a hidden TextView inserted at intCUACCCount1, after which the count
     * goes up. RedrawLayout is posted to run after this call returns, and the edit box is reset to
     * a single space.
     */
    private void add1RecAddress(String strReceiver){
        final RelativeLayout  llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView x1TxtRec = new TextView(this);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(6,0,0, 0);
        x1TxtRec.setLayoutParams(p);

        x1TxtRec.setVisibility(View.GONE);
        // The id is the current time cut to an int; the END_OF and BELOW rules in RedrawLayout
        // refer to children by these ids.
        x1TxtRec.setId((int) System.currentTimeMillis());

        // Tapping a chip removes it, lowers the count and posts a redraw of the rest.
        x1TxtRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intCUACCCount1--;
                RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
                vwParentRow.removeView(v);

                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        x1TxtRec.setText(strReceiver.trim());
        x1TxtRec.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        llCUACCList1.addView(x1TxtRec, intCUACCCount1++);
        llCUACCList1.post(new Runnable(){
            @Override
            public void run(){
                RedrawLayout();
            }
        });
        edtCUACC1.setText(" ");
    }


    /**
     * With judge1 true the text of x1 is replaced; with false, x1 must be an EditText and the text
     * is inserted at its selection start. Only text is pasted; an empty clipboard or a non-text
     * first item leaves the view unchanged.
     */
    public void paste(View x1, boolean judge1) {
        CharSequence paste = "";
        // Below API 11 only the text clipboard in android.text exists; later levels use ClipData.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            if (!(clipboard.getText() == null)) {
                paste = clipboard.getText();
                if (judge1) {
                    TextView tv = (TextView) x1;
                    tv.setText(paste);
                } else {
                    EditText et = (EditText) x1;
                    et.getText().insert(et.getSelectionStart(), paste);
                }
            }
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData abc = clipboard.getPrimaryClip();
            // the clipboard may be empty
            if (abc == null || abc.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is used.
            ClipData.Item item = abc.getItemAt(0);

            if (item.getText() != null) {
                paste = item.getText();
                if (judge1) {
                    TextView tv = (TextView) x1;
                    tv.setText(paste);
                } else {
                    EditText et = (EditText) x1;
                    et.getText().insert(et.getSelectionStart(), paste);
                }

            }
        }
    }

    /**
     * Applies the stored encryption flag. "1" gives the lock icon, keeps the flag "1" and leaves
     * isLock true; any other value gives the unlock icon, rewrites the flag as "0" and leaves
     * isLock false. isLock is set to the opposite first because SwitchEncrypt applies the state
     * for !isLock.
     */
    private void setupEncrypt(){
        dbCookies sds = new dbCookies(this);
        sds.getLockTrx();;
        sds.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        } else{
            isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Needs menu0, so it only works after the edit branch of onCreateOptionsMenu. isLock false
     * writes the lock icon and "1"; true writes the unlock icon and "0". The cookie and
     * _gb.iEncryptTrx are written together, then isLock flips so the next call applies the other
     * state.
     */
    private void SwitchEncrypt(){
        dbCookies cookies = new dbCookies(this);
        MenuItem mn = menu0.findItem(R.id.action_lock);

        if(!isLock){
            mn.setIcon(getResources().getDrawable(R.drawable.lock));
            cookies.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        }else{
            mn.setIcon(getResources().getDrawable(R.drawable.unlock));
            cookies.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        cookies.close();
        isLock = !isLock;
    }

    /**
     * Edit mode inflates menu_edit and stores it before setupEncrypt; the lock item is hidden but
     * its icon is still updated. View-only mode shows the print menu with cancel visible and
     * leaves menu0 unset.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);

            this.menu0 = menu;

            RefreshPayment3();
            MenuItem mn = menu.findItem(R.id.action_lock);
            mn.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print,menu);
            MenuItem actionCancel = menu.findItem(R.id.action_cancel);
            actionCancel.setVisible(true);
        }
        return true;
    }

    /*
     * Drives a deposit screen: the options menu leads to saving after a time and start-date check, to
     * clearing, to the help-tip setting, to the account screens, and to output or cancelling of a
     * document, while banknote buttons build up a received amount and showBigChange works out change
     * and refreshes the counters. Most actions branch on _Global.boolPageViewOnly: editing runs only
     * when it is false, while output and cancelling act on the head row from dbDepositTemp when it is
     * true. The cash, credit, deposit and change fields are shared between the note buttons,
     * clearChangeAmt, clearEditCash and showBigChange. The static ctx is read by dialog callbacks and
     * must be set before the help-tip or cancel items are used.
     */

    // Deposit screen: menu handling, document printing and cancelling, warning dialogs,
    // and the cash and change counting for deposits.

    /**
     * Returns true for items it fully handles; print, cancel and any unknown id break out instead
     * and reach the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_done:

                // Saving is refused in page-view mode; otherwise automatic device time,
                // ValidateInput and date1BeforDate2 on the company start date against the document
                // date are checked in that order, and each later step runs only after the earlier
                // one passes.
                if (!_Global.boolPageViewOnly) {
                    if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                        if (ValidateInput()) {
                            dbCompany dbC = new dbCompany(this);
                            String sStartDate = dbC.getStartDateSystem();
                            dbC.close();

                            // The date label is in display format and goes through
                            // _Global.toDbDateFormat so it can be compared with the start date
                            // read from dbCompany, which is closed straight after the read.
                            String sDocDate = (((TextView) findViewById(R.id.textXSactDate)).getText()).toString();
                            sDocDate = _Global.toDbDateFormat(sDocDate, null, null);
                            if (new ValidateFuction(DepositActivity.this).date1BeforDate2(sStartDate, sDocDate))
                            {
                                // Only when the date check passes is the transaction saved and
                                // showButtonOK called with true; otherwise the start-date warning
                                // appears and nothing is saved.
                                SaveTransactionWithTip();
                                showButtonOK(true);
                            }
                            else
                            {
                                warrningDate();
                            }

                        }
                    }

                } else {
                    Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_clear:

                if (!_Global.boolPageViewOnly) {
                    ClearAllItemWithTip();
                } else {
                    Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
                }

                return true;


            case R.id.action_helptip:
                // Each button stores the help-tip flag twice, in dbCookie under the signed-in
                // user's email and in _Global: 0 for the positive (warn) button and 1 for the
                // negative (don't warn) one. setupHelpTip then applies it. Dismissing the dialog
                // without a button stores nothing.
                DialogInterface.OnClickListener alertlistener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dbCookie dbCookie = new dbCookie(ctx);
                                dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                                _Global.setHelpTip(0);

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dbCookie = new dbCookie(ctx);
                                dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                                _Global.setHelpTip(1);

                                break;
                        }

                        setupHelpTip();
                    }
                };


                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The message names the two moments a warning appears, on save and on deleting an
                // item.
                builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                        .setPositiveButton("เตือน", alertlistener)
                        .setNegativeButton("ไม่เตือน", alertlistener)
                        .show();
                return true;

            case R.id.action_settings:
                return true;

            case R.id.action_sign_in:

                SignIn();
                return true;

            case R.id.action_sign_up:

                SignUp();
                return true;

            case R.id.action_sign_out:
                SignOut();
                return true;

            // The toolbar up arrow is handled as a back press, so it also resets the temp view in
            // onBackPressed.
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_about:
                About();
                return true;

            case R.id.action_print:

                    // The radio buttons choose the output: picture gives jpg and anything else
                    // pdf. Print, save and share each call loadFileFromserver with 0, 1 or 2
                    // respectively, and each checked one runs independently.
                    LayoutInflater inflater = getLayoutInflater();

                    View alertLayout = inflater.inflate(R.layout.alert_dialog_file, null);

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setView(alertLayout);

                    final RadioButton rdPicture = (RadioButton) alertLayout.findViewById(R.id.rdPicture);
                    final RadioButton rdPrint = (RadioButton) alertLayout.findViewById(R.id.rdPrint);
                    final RadioButton rdSave = (RadioButton) alertLayout.findViewById(R.id.rdSave);
                    final RadioButton rdShare = (RadioButton) alertLayout.findViewById(R.id.rdShare);



                    alert.setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {


                                    String sTypeFile = "";

                                    boolean boolToPrint, boolToSave, boolToShare;

                                    boolToPrint = rdPrint.isChecked();
                                    boolToSave = rdSave.isChecked();
                                    boolToShare = rdShare.isChecked();

                                    if (rdPicture.isChecked()) {
                                        sTypeFile = "jpg";
                                    } else {
                                        sTypeFile = "pdf";
                                    }

                                    if (boolToPrint) {

                                        loadFileFromserver(0, sTypeFile);
                                    }

                                    if (boolToSave) {

                                        loadFileFromserver(1, sTypeFile);
                                    }

                                    if (boolToShare) {

                                        loadFileFromserver(2, sTypeFile);
                                    }


                                }
                            });

                    alert.setNegativeButton(android.R.string.no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.cancel();
                                }
                            });

                    alert.show();



                break;

            case R.id.action_lock:

                SwitchEncrypt();
                return true;

            case R.id.action_cancel:

                // Cancelling acts only in page-view mode, that is, on an existing document; in
                // edit mode this item only reaches the superclass.
                if (_Global.boolPageViewOnly){

                    dbDepositTemp dbH1 = new dbDepositTemp(this);
                    dbDeposit dbPH2 = new dbDeposit(this);

                    // Only the first head row of the temp table is used; with no row, the
                    // upload-in-progress message is shown instead of any cancel choice.
                    Cursor cursor = dbH1.getPOSHead();
                    int numrow = cursor.getCount();

                    String sMsg = "";
                    String sYes = ctx.getString(android.R.string.yes);
                    String sButton = sYes;

                    if(numrow > 0){
                        cursor.moveToFirst();

                        final String sHeadNum = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));

                        String sReqDeleteFlag = cursor.getString(cursor.getColumnIndex("s_req_cancel"));
                        String sReqCloseFlag  = cursor.getString(cursor.getColumnIndex("s_req_closed"));
                        String sRefList = cursor.getString(cursor.getColumnIndex("s_ref_by_list"));
                        String sACDC = cursor.getString(cursor.getColumnIndex("s_addchgdelcancel"));

                        // Null reference list and action values are treated as empty so the string
                        // tests below cannot throw.
                        if (sRefList == null) sRefList = "";
                        if (sACDC == null) sACDC = "";

                        //--get s_posted
                        String s_posted = dbPH2.getPosByGID(cursor.getString(cursor.getColumnIndex("s_gid")));
                        // The posted state is looked up in dbDeposit by the head's s_gid; only the
                        // value "50" leads to a dialog, and any other value leaves the item with
                        // no response.
                        if (s_posted == null) s_posted = "";

                        cursor.close();

                        // An already closed or cancelled document only gets a notice. A non-empty
                        // s_ref_by_list means the document is referenced and can only be closed,
                        // so the positive button takes the close label. Otherwise a plain cancel
                        // is asked.
                        if (s_posted.equalsIgnoreCase("50")) {
                            if (sACDC.equalsIgnoreCase("close")||sACDC.equalsIgnoreCase("cancel")) {
                                sMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                            }else if(!sRefList.isEmpty()){
                                sButton = "ปิด";
                                sMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            }
                            else{
                                sMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }

                            if (sReqDeleteFlag == null){
                                sReqDeleteFlag = "0";
                            }
                            if (sReqCloseFlag == null){
                                sReqCloseFlag = "0";
                            }

                            // A pending cancel or close request on a document with no recorded
                            // action overrides the message and forces sACDC to close, so the
                            // positive button then does nothing. Example: s_addchgdelcancel null
                            // and s_req_cancel 1 give the cannot-cancel text and no database
                            // change.
                            if (sACDC.isEmpty()
                                    && (sReqDeleteFlag.equalsIgnoreCase("1")||sReqCloseFlag.equalsIgnoreCase("1"))){
                                sMsg = "เอกสารนี้ไม่สามารถยกเลิกได้";
                                sACDC = "close";
                            }

                            // Final copies let the anonymous listener capture the values as they
                            // stand after the reassignments above.
                            final String sACDC_Temp = sACDC;
                            final String sRefList_Temp = sRefList;

                            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                            View view = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog alertW = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);
                            alertW.setsDetail1(sMsg);
                            alertW.setShowImage(false);
                            alertW.setTextFromDb();

                            alertW.setPositiveButton(sButton,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {

                                            // Closed or cancelled documents are left untouched.
                                            // Otherwise a referenced document is closed with
                                            // ClosePos and an unreferenced one cancelled with
                                            // CancelPos. The outcome is returned to the caller as
                                            // the status extra with RESULT_OK before the activity
                                            // finishes.
                                            if (sACDC_Temp.equalsIgnoreCase("close")||sACDC_Temp.equalsIgnoreCase("cancel")){
                                                //nothing
                                            }else {
                                                dbDeposit dbPH23 = new dbDeposit(ctx);
                                                String status = "";
                                                if(!sRefList_Temp.isEmpty()) {
                                                    dbPH23.ClosePos(sHeadNum);
                                                    status = "close";
                                                }else{
                                                    dbPH23.CancelPos(sHeadNum);
                                                    status = "cancel";
                                                }

                                                getIntent().putExtra("status",status);
                                                setResult(RESULT_OK, getIntent());

                                                finish();
                                            }
                                        }
                                    });

                            alertW.setNegativeButton(android.R.string.no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.dismiss();

                                        }
                                    });

                            alertW.show();
                        }

                    }
                    else {

                        // With no head row there is nothing to cancel, and the dialog only reports
                        // that the upload is still in progress.
                        String sYes2 = ctx.getString(android.R.string.yes);

                        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
                        View view = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertW = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);
                        alertW.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                        alertW.setShowImage(false);
                        alertW.setTextFromDb();

                        alertW.setPositiveButton(sYes2,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();

                                    }
                                });

                        alertW.show();

                    }

                }


                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In page-view mode it takes the head number from one cursor and s_gid from a second read of
     * the same head row, and a jpg request opens the layout screen through genInvJPG. Outside
     * page-view mode it runs the same checks and save as the done item. The return value is always
     * true.
     */
    private boolean loadFileFromserver(int iStatus, String sType){
        if (_Global.boolPageViewOnly) {
            dbDepositTemp dbH1 = new dbDepositTemp(this);

            Cursor cursor = dbH1.getPOSHead();
            int numrow = cursor.getCount();

            if (numrow > 0) {
                cursor.moveToFirst();

                final String sHeadNum = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));

                Cursor cursor2 = dbH1.getPOSHead();
                int numrow2 = cursor2.getCount();

                if (numrow2 > 0) {
                    cursor2.moveToFirst();

                    String sHeadGid = cursor2.getString(cursor2.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint requestDoc = new RequestDocumentCloudPrint();
                    requestDoc.setiStatus(iStatus);

                    if (sType.equalsIgnoreCase("jpg")) {
                        genInvJPG(sHeadGid, sHeadNum);

                    }
                }

            }
        }
        else{
            // Choosing any output while editing first goes through the time, start-date and save
            // steps used by the done menu item.
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                dbCompany dbC = new dbCompany(this);
                String sStartDate = dbC.getStartDateSystem();
                dbC.close();

                String sDocDate = (((TextView) findViewById(R.id.textXSactDate)).getText()).toString();
                sDocDate = _Global.toDbDateFormat(sDocDate, null, null);
                if (new ValidateFuction(DepositActivity.this).date1BeforDate2(sStartDate, sDocDate)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            }
        }

        return true;
    }

    /**
     * Slashes are stripped from the document number to form the display file name, while the
     * unchanged number goes as doccode; for example DP/0001 gives file name DP0001. The head s_gid
     * and reference type SDP are passed to TestPrinterLayout with them.
     */
    private void genInvJPG(String sGid, String sSHNumber) {
        String sHNumber = sSHNumber.replace("/","");

        Intent intent = new Intent(this, TestPrinterLayout.class);
        intent.putExtra("s_gid", sGid);
        intent.putExtra("s_file_display_name",sHNumber);
        intent.putExtra("doccode",sSHNumber);
        intent.putExtra("s_ref_type","SDP");
        startActivity(intent);
    }

    /**
     * Shows the start-date warning under the key ALERT_DOC_START_DATE, with setTextFromDb called
     * after the local header and detail are set. Yes has an empty handler, no cancels the dialog,
     * and the neutral edit button opens Company2Activity before cancelling it.
     */
    private void warrningDate() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertW = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",view);
        alertW.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertW.setsHeader("Warrning");
        alertW.setShowImage(false);
        alertW.setTextFromDb();


        alertW.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                    }
                });

        alertW.setNegativeButton(android.R.string.no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                });

        alertW.setNeutralButton("edit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        Intent inte = new Intent(getApplicationContext(), Company2Activity.class);
                        startActivity(inte);
                        dialog.cancel();
                    }
                });

        alertW.show();
    }


    /**
     * The temp deposit view is reset after the superclass has handled back, so the reset still
     * runs while the activity is finishing.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        dbDepositTemp db = new dbDepositTemp(this);
        db.resetView();
    }

    private void SignIn(){
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp(){
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    /**
     * Sign-out goes through CsgProviderHelper and then opens MainActivity; this activity is not
     * finished here.
     */
    private void SignOut(){
        new CsgProviderHelper().SignOut(this);

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About(){
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Opens the store page for the ZXing scanner app through a market URI; if no installed app
     * handles that URI, startActivity throws ActivityNotFoundException.
     */
    private void InstallZXingFromPlayStore(){
        Uri mktUri = Uri.parse("market://details?id=com.google.zxing.client.android");
        Intent intent = new Intent(Intent.ACTION_VIEW, mktUri);
        startActivity(intent);
    }



    /**
     * The lookup handlers here and below only show a toast naming the lookup.
     */
    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Returns early when nothing has been received. Otherwise it zeroes the note counts and
     * received amount, empties the typed cash field, recomputes change and calls showButtonOK with
     * true.
     */
    public void onClickBigChangeAmt(View view){

        if(dReceivedAmt == 0) return;

        clearChangeAmt();
        clearEditCash();
        showBigChange();
        showButtonOK(true);

    }


    /**
     * Reveals the total panel if it is invisible or gone and swaps its icon to the reduce image;
     * an already visible panel is left as is, and requestLayout runs in both cases.
     */
    public void showTotal() {
        ImageView imgTotal = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        if ((rlTotal.getVisibility() == View.INVISIBLE) || (rlTotal.getVisibility() == View.GONE)) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotal.setImageResource(R.drawable.reduce);
        }

        rlTotal.requestLayout();

    }


    /**
     * Resets the note counts and dReceivedAmt but not dReceivedCashAmt or dReceivedCreditAmt,
     * which showBigChange later sums again.
     */
    public void clearChangeAmt(){
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0.0F;
    }



    /**
     * Clears the typed cash field only when it holds text and zeroes dReceivedAmt along with it,
     * so a note button never adds to a typed amount.
     */
    private void clearEditCash(){

        EditText editText = (EditText) findViewById(R.id.editMoney);
        if(!editText.getText().toString().isEmpty()) {
            editText.setText("");
            dReceivedAmt = 0.0;
        }
    }


    /**
     * Every note button follows the same order: clear typed cash, count the note, add its value to
     * dReceivedAmt, recompute change, show the totals panel and call showButtonOK with false. In
     * page-view mode only a toast appears. The 500, 100, 50 and 20 handlers differ only in counter
     * and value.
     */
    public void onClick1000(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived1000++;
            dReceivedAmt = dReceivedAmt + 1000.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick500(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived500++;
            dReceivedAmt = dReceivedAmt + 500.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }


    }

    public void onClick100(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived100++;
            dReceivedAmt = dReceivedAmt + 100.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }


    }

    public void onClick50(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived50++;
            dReceivedAmt = dReceivedAmt + 50.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick20(View view) {

        if(!_Global.boolPageViewOnly) {

            clearEditCash();
            iReceived20++;
            dReceivedAmt = dReceivedAmt + 20.0;
            showBigChange();
            showTotal();
            showButtonOK(false);

        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * First sets dReceivedAmt to cash plus credit, then computes change against dDeposit or
     * dTempAmt according to boolInclude, and finally refreshes the change and note-count labels.
     */
    public void showBigChange() {

        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;

        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dDeposit;

            CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
            CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);

            boolean boolUseCash = radioCash.isChecked();
            boolean boolUseCredit = radioCredit.isChecked();

            EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

            // With both boxes ticked, credit covers exactly what cash leaves unpaid. Example:
            // deposit 1500 and cash 1000 give credit 500, received 1500 and change 0; cash 2000
            // gives credit 0 and change 500.
            if (boolUseCash && boolUseCredit) {
                if (dReceivedCashAmt <= dDeposit) {
                    dReceivedCreditAmt = dDeposit - dReceivedCashAmt;
                } else if (dReceivedCashAmt > dDeposit) {
                    dReceivedCreditAmt = 0.0F;
                }

                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = dReceivedAmt - dDeposit;

                editMoneyCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));

            } else if (boolUseCredit) {
                if (dChangeAmt > 0.0F) {
                    dReceivedCreditAmt = dDeposit;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0.0F;

                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
                }
            }

        } else {
            dChangeAmt = dReceivedAmt - dTempAmt;
        }


        // Zero or negative change shows as 0.00, so a short payment never appears as a negative
        // amount.
        TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
        if(dChangeAmt > 0.0) {

            textBigChange.setText(new CsgProviderHelper().Format(1, dChangeAmt));
        }else{

            textBigChange.setText("0.00");
        }


        // Zero counts leave their label blank rather than showing 0.
        TextView text1000cnt = (TextView) findViewById(R.id.text1000cnt);
        if(iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        }else{
            text1000cnt.setText("");
        }


        TextView text500cnt = (TextView) findViewById(R.id.text500cnt);
        if(iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        }else {
            text500cnt.setText("");
        }


        TextView text100cnt = (TextView) findViewById(R.id.text100cnt);
        if(iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        }else {
            text100cnt.setText("");
        }


        TextView text50cnt = (TextView) findViewById(R.id.text50cnt);
        if(iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        }else{
            text50cnt.setText("");
        }


        TextView text20cnt = (TextView) findViewById(R.id.text20cnt);
        if(iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        }else{
            text20cnt.setText("");
        }


    }


    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }


    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }



    /**
     * Scanning is blocked in page-view mode like the other editing actions.
     */
    public void onClickScanProdBarcode(View button) {
        if(!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode(){
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    /*
     * Drives the deposit screen: it fills the document header (date, reference type, book and running
     * number) and the customer and payment panels from local tables, and lets the user scan or edit
     * the customer. ResetXSactRunning picks the running number from the local deposit table and the
     * "DocRuning" preferences. When those preferences are missing it calls requestData, which polls a
     * server request on the main thread and, once it completes, stores the result and runs
     * ResetXSactRunning again. RefreshHeader and RefreshPayment copy the first row of the temp deposit
     * tables into views. Hidden header views keep customer fields that onClickCustomerDetails later
     * reads back into the dialog's bundle.
     */

    /**
     * Every editing action below follows the same guard: while _Global.boolPageViewOnly is true it
     * only shows a "Page View Only" toast.
     */
    public void onClickMemberDetails(View view) {
        if(_Global.boolPageViewOnly==false) {
            OnclickCusMetro(null);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if(_Global.boolPageViewOnly==false) {
            ScanCustomerBarcode();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Behaves exactly like onClickScanCustomerBarcode and is bound to a different view.
     */
    public void onClickMemberDetailsQR(View view) {
        if(_Global.boolPageViewOnly==false) {
            ScanCustomerBarcode();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    /**
     * Toggles the customer panel between VISIBLE and GONE, then calls inValidateAll so the layout
     * is redrawn with the new size.
     */
    public void onClickCustomer(View view) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.llCus);
        if (ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
        inValidateAll();
    }

    public void onClickCustomerDetails(View view) {
        if(_Global.boolPageViewOnly==false) {
            // The handler is replaced on every click, so only the latest one receives messages; a
            // message makes the header reload from the temp table.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            // These views are filled by RefreshHeader, and most are kept GONE, so the values
            // passed to the dialog are the ones last loaded from the temp head row.
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            String memBarcode = textMemBarcode.getText().toString().trim();
            String cusBarcode = textCusCode.getText().toString().trim();
            String cusTaxID = textCusTaxID.getText().toString().trim();
            String cusName = textCusName.getText().toString().trim();
            String cusBranch = textCusBranch.getText().toString().trim();
            String cusBranchName = textCusBranchName.getText().toString().trim();
            String cusContactID = textCusContactID.getText().toString().trim();

            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", memBarcode);
            bundle.putString("cus_barcode", cusBarcode);
            bundle.putString("cus_name", cusName);
            bundle.putString("cus_tax_id", cusTaxID);
            bundle.putString("cus_branch", cusBranch);
            bundle.putString("cus_branch_name", cusBranchName);
            bundle.putString("cus_contact_id", cusContactID);
            getCustomerDetailsDialog(bundle);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Builds the header's document number. It reads the local running value for the DEPOSIT
     * reference type, then raises it to the stored deposit counter unless UseDepositRuning is set.
     * When no POS or BUY counters are stored yet, it starts a server request and still shows a
     * number computed without them. The request later calls this method again.
     */
    private void ResetXSactRunning() {
        dbCookie db = new dbCookie(this);
        int i = 0;
        // Sets decimal places and amount formatting before any amount is shown on this screen.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = db.getMobileRefType("DEPOSIT");
        strXSactBook = db.getXSactBook(strMobilePosRefType);
        dbDeposit dbd = new dbDeposit(this);

        // A hardware number of "--" falls back to "1", so the book suffix always ends in a usable
        // value.
        String hardware = _Global.getHardwareNumber();
        if(hardware.equalsIgnoreCase("--"))
            hardware = "1";
        // Example: ref type "DP" and book "A" give "DPA/1", which is the key used to look up the
        // last running value.
        String ref_type = strMobilePosRefType + strXSactBook + "/1";
        int n_running = dbd.getXsactRunning(ref_type,strXSactBook,strXSactSuffix);

        // "POSRuning" and "BuyRuning" default to -1 when absent. Either one missing is what
        // triggers the server request.
        SharedPreferences pref = this.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        int n_pos_num = pref.getInt("POSRuning",-1);
        int n_buy_num = pref.getInt("BuyRuning",-1);
        if(n_pos_num == -1 || n_buy_num == -1)
        {
            // No local running numbers yet: ask the server for the last document numbers
            String curr_book = strXSactSuffix + hardware;
            String buy_book = db.getMobileRefType("BUY");
            strXSactBook = db.getXSactBook(buy_book);
            String s_ref_type_where = "";
            // Joins every prefix in _gb.sRefTypes with the BUY book and suffix into a
            // comma-separated list. Example: prefixes "X" and "Y" with book "B" and suffix "S"
            // give "XB/S,YB/S".
            for(String str : _gb.sRefTypes)
            {
                str += db.getXSactBook(buy_book) + "/" + strXSactSuffix;
                if(i == 0)
                    s_ref_type_where = str;
                else
                    s_ref_type_where += "," + str;
                i++;
            }
            // This request is asynchronous, so the code below still runs now with the local
            // n_running.
            requestData(s_ref_type_where,curr_book);
        }
        else
        {
            boolean use_dep = pref.getBoolean("UseDepositRuning",false);
            if(use_dep == false)
            {
                // The next number after the stored deposit counter wins when it is at least as
                // high. Example: n_running 100005 and DepositRuning 100010 give i_dep 100011, so
                // n_running becomes 100011.
                int i_dep = pref.getInt("DepositRuning", -1); i_dep++;
                if(n_running <= i_dep)
                    n_running = i_dep;
            }
        }
        // Any value from 0 to 99999 is lifted to 100001. Example: 42 becomes 100001. Negative
        // values pass through unchanged.
        if(n_running >= 0 &&  n_running < 100000)
            n_running = 100001;
        // The displayed running text is the formatted number, a dash, then the suffix and hardware
        // number. Example: 100001, "S" and "1" give the formatted 100001 followed by "-S1".
        String book = dfRunning.format(n_running) + "-" + strXSactSuffix + hardware;

        TextView PSact_Date = (TextView) findViewById(R.id.textXSactDate);
        TextView PSact_Ref_Type = (TextView) findViewById(R.id.textRefType);
        TextView PSact_Book = (TextView) findViewById(R.id.textXSactBook);
        TextView PSact_Running = (TextView) findViewById(R.id.textXSactRunning);
        TextView PSact_Suffix = (TextView) findViewById(R.id.textXSactSuffix);

        PSact_Date.setText(strToday);
        PSact_Ref_Type.setText(strMobilePosRefType);
        PSact_Book.setText(strXSactBook);
        PSact_Running.setText(book);
    }

    /**
     * Sends the prefix list and current book to the server function s_get_last_doc_number_v2. The
     * JSON body carries the user email and org code. It returns at once, without a request, when
     * no secure key is available.
     */
    public void requestData(String tb,String curr_book)
    {
        String api_key = CsgProviderHelper.getSecureKey();
        if(api_key.isEmpty())
            return;
        JSONObject json = new JSONObject();
        try {
            json.put("s_cuacc", _Global.getUserEmail());
            json.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) { }

        String jo = json.toString();
        Bundle bundle = new Bundle();
        _Global.getGID("request");
        bundle.putString("s_prefix",tb);
        bundle.putString("xsact_suffix",curr_book);
        bundle.putString("s_function","s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number",jo);

        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        // The last argument, 15, is passed through to the request helper together with the wait
        // message shown to the user.
        request.DownloadingContinue(this,bundle,"รอค้นเลขที่เอกสาร",15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Poll the request until it completes or fails
        handler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(request.isComplete)
                        {
                            final JSONObject jResult = request.jResult;
                            // setRunning stores the server's counters first. The recursive
                            // ResetXSactRunning can then find them in preferences instead of
                            // requesting again.
                            request.setRunning(jResult,getApplicationContext());
                            ResetXSactRunning();
                        }else if (request.isError())
                        {
                            // On error the activity closes only when the request reports isClose.
                            // Otherwise polling simply stops and the locally computed number
                            // stays.
                            if(request.isClose())
                                finish();
                        }
                        else
                        {
                            handler.postDelayed(this,300);
                        }
                    }
                });
    }

    /**
     * Shows the payment details of the first payment row. Edit mode reads getPosPayment, while
     * view-only mode reads getPosPaymentView. No row hides the whole payment panel.
     */
    private void RefreshPayment() {
        dbDepositTemp dbc = new dbDepositTemp(this);
        if(_Global.boolPageViewOnly == false) {
            Cursor cursor = dbc.getPosPayment();
            TextView txtPayType = (TextView) findViewById(R.id.payType);
            TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
            TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
            TextView txtotp = (TextView) findViewById(R.id.txtotp);
            TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayout Paymentlayout = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                int indexPayment_meth = cursor.getColumnIndex("s_deposit_head_payment_type");
                int indexCredit_card = cursor.getColumnIndex("s_deposit_head_credit_card");
                int indexid = cursor.getColumnIndex("s_deposit_head_id_card");
                int indexotp = cursor.getColumnIndex("s_deposit_head_otp_promptpay");
                Paymentlayout.setVisibility(LinearLayout.VISIBLE);

                String s_payment_method = cursor.getString(indexPayment_meth);
                String s_credit_card = cursor.getString(indexCredit_card);
                String s_id_card = cursor.getString(indexid);
                String s_otp_promptpay = cursor.getString(indexotp);

                // Null columns become empty strings here, so the switch below never receives null
                // in edit mode.
                if (s_payment_method == null) {
                    s_payment_method = "";
                }
                if (s_credit_card == null) {
                    s_credit_card = "";
                }
                if (s_id_card == null) {
                    s_id_card = "";
                }
                if (s_otp_promptpay == null) {
                    s_otp_promptpay = "";
                }

                // An empty payment type is shown and treated as "Cash", which falls to the default
                // branch and clears the detail fields.
                if (s_payment_method.isEmpty()) {
                    s_payment_method = "Cash";
                }

                txtPayType.setText(s_payment_method);

                // PromptPay shows the ID and OTP labels and values. CreditCard shows only the card
                // number. Any other type hides the labels and clears both details. The bank row is
                // hidden in all three branches.
                switch (s_payment_method) {

                    case "PromptPay":

                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");

                        Detailpay.setText(s_id_card);
                        Detailpay2.setText(s_otp_promptpay);

                        Detailpay2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);

                        break;

                    case "CreditCard":

                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);

                        Detailpay.setText(s_credit_card);

                        Detailpay2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;

                    default:

                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);

                        Detailpay.setText("");
                        Detailpay2.setText("");

                        rlbank.setVisibility(View.GONE);

                }

            } else {
                LinearLayout Paymentlayout = (LinearLayout) findViewById(R.id.reczonePayment);
                Paymentlayout.setVisibility(LinearLayout.GONE);
            }
        } else {
            // View-only mode shows the stored values as they are: no null replacement, no "Cash"
            // default, and it never touches the bank row.
            Cursor cursor = dbc.getPosPaymentView();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                LinearLayout Paymentlayout = (LinearLayout) findViewById(R.id.reczonePayment);
                Paymentlayout.setVisibility(LinearLayout.VISIBLE);

                TextView txtPayType = (TextView) findViewById(R.id.payType);
                TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
                TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
                TextView txtotp = (TextView) findViewById(R.id.txtotp);
                TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

                int indexPayment_meth = cursor.getColumnIndex("s_deposit_head_payment_type");
                int indexCredit_card = cursor.getColumnIndex("s_deposit_head_credit_card");
                int indexid = cursor.getColumnIndex("s_deposit_head_id_card");
                int indexotp = cursor.getColumnIndex("s_deposit_head_otp_promptpay");

                String s_payment_method = cursor.getString(indexPayment_meth);
                String s_credit_card = cursor.getString(indexCredit_card);
                String s_id_card = cursor.getString(indexid);
                String s_otp_promptpay = cursor.getString(indexotp);

                // The text colour is forced to black only in view-only mode.
                txtPayType.setText(s_payment_method);
                txtPayType.setTextColor(Color.BLACK);
                switch (s_payment_method) {

                    case "PromptPay":

                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");

                        Detailpay.setText(s_id_card);
                        Detailpay2.setText(s_otp_promptpay);
                        Detailpay2.setVisibility(View.VISIBLE);
                        break;

                    case "CreditCard":

                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        Detailpay.setText(s_credit_card);
                        Detailpay2.setVisibility(View.GONE);
                        break;

                    default:

                        txtPayType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        Detailpay.setText("");
                        Detailpay2.setText("");

                }

            } else {
                LinearLayout Paymentlayout = (LinearLayout) findViewById(R.id.reczonePayment);
                Paymentlayout.setVisibility(LinearLayout.GONE);
            }
        }
    }

    /**
     * Copies the first temp head row into the customer views and the image slots. Nothing changes
     * when the table is empty. onClickCustomerDetails and the customer handler rely on these views
     * being current.
     */
    private void RefreshHeader() {
        dbDepositTemp dbh = new dbDepositTemp(this);
        Cursor cursor = dbh.getPosHead();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            int indMemBarcode = cursor.getColumnIndex("s_deposit_head_member_barcode");
            int ind = cursor.getColumnIndex("s_deposit_head_gperson_code");
            int indName = cursor.getColumnIndex("s_deposit_head_gperson_name");
            int indTaxID = cursor.getColumnIndex("s_deposit_head_gperson_taxid");
            int indBranch = cursor.getColumnIndex("s_deposit_head_gperson_branch");
            int indBranchName = cursor.getColumnIndex("s_deposit_head_gperson_branch_name");
            int indContactID = cursor.getColumnIndex("s_contact_id");

            String memBarcode = cursor.getString(indMemBarcode);
            // Also stored in the static sCode, so the customer code outlives this call.
            sCode = cursor.getString(ind);
            String name = cursor.getString(indName);
            String taxid = cursor.getString(indTaxID);
            String branch = cursor.getString(indBranch);
            String branchName = cursor.getString(indBranchName);
            String contactID = cursor.getString(indContactID);

            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            int indQrcode = cursor.getColumnIndex("s_deposit_head_gperson_qrcode");
            String qrcode = cursor.getString(indQrcode);
            textCusQrcode.setText(qrcode);
            // The QR code, customer code, tax ID, branch and contact views are filled but kept
            // GONE. They act as hidden storage for onClickCustomerDetails.
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(name);
            textMemBarcode.setText(memBarcode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);

            textCusTaxID.setText(taxid);
            textCusTaxID.setVisibility(View.GONE);

            textCusBranch.setText(branch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(branchName);
            textCusBranchName.setVisibility(View.GONE);

            textCusContactID.setText(contactID);
            textCusContactID.setVisibility(View.GONE);
            int mainImageColumn = cursor.getColumnIndex("pos_head_main_image_data");
            int cusImageColumn = cursor.getColumnIndex("pos_head_customer_image_data");
            int tfImageColumn = cursor.getColumnIndex("pos_head_transfer_image_data");
            String strImgMain = cursor.getString(mainImageColumn);
            String strImgCus = cursor.getString(cusImageColumn);
            String strImgTf = cursor.getString(tfImageColumn);

            // Slots 0, 1 and 2 take the main, customer and transfer images in that order. A null
            // or empty column leaves that slot unchanged.
            setImgBillFromData(strImgMain,0);
            setImgBillFromData(strImgCus,1);
            setImgBillFromData(strImgTf,2);
        }
    }

    /**
     * Decodes Base64 image text into img at the given index and marks boolChangeImg. Null or empty
     * input leaves both untouched, so a previously loaded image survives.
     */
    private void setImgBillFromData(String imgData,int _Code) {
        if (imgData != null) {
            if (!imgData.isEmpty()) {
                if (imgData != null) {
                    img.set(_Code, Base64.decode(imgData, Base64.DEFAULT));
                    boolChangeImg[_Code] = true;
                }
            }
        }
    }

    /**
     * Opens the customer detail dialog with the given bundle. Any fragment already tagged "dialog"
     * is removed in the same transaction, so only one copy is shown.
     */
    private void getCustomerDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets the back button reverse this transaction.
        ft.addToBackStack(null);

        // The first argument, 0, and the Holo light dialog theme are passed to
        // CustomerDetailDialog.newInstance with the bundle, and the dialog is shown under the
        // "dialog" tag that the lookup above searches for.
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft, "dialog");
    }

    /*
     * Runs the deposit screen: it reads the results of other activities and turns them into changes to
     * the deposit record. A scanner result is read according to the static iSCAN mode: a partner
     * lookup, a wallet payment or a product line. Image results (gallery, crop, camera) end up as a
     * scaled bitmap in image1. A chosen bank account becomes a single transfer payment row. Deleting
     * and saving can go through a help-tip dialog first: RunByHelpTip opens HelpTipDialog, and the
     * dialog's reply reaches mHandlerHelpTip, which calls runAction. bundleHelpTipSet carries the
     * action code and row index between those steps.
     */

    /**
     * Handles every returned activity result in two passes. First, any scanner result is parsed
     * (or the legacy requestCode 2 extras are read). Then METROSTYLE and, when resultCode is
     * RESULT_OK, the image, payment and bank-account codes are checked on their own. Because of
     * this, a single call can trigger both a scan action and a later branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The header is not refreshed in view-only mode.
        if(!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        // parseActivityResult returns null for request codes that do not belong to the integrator,
        // so non-scan results skip the first block.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            // Empty contents means the user left the scanner without a read.
            if(result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else
            if (iSCAN == 3) {
                if (resultCode == RESULT_OK) {
                    String sBarcode = result.getContents();
                    String formatName = result.getFormatName();
                    // Accepted when CrystalPosConstants reports a valid barcode (value 1) or when the
                    // scan is any QR code.
                    if (CrystalPosConstants.isBarcodeFormat(sBarcode,getApplicationContext())==1
                        ||  formatName.equalsIgnoreCase("QR_CODE")){
                        dbPartner dbcus=new dbPartner(this);
                        if(formatName.equalsIgnoreCase("QR_CODE")){
                            Cursor qrode = dbcus.getQrode(sBarcode,strXSactBook);
                            // A null cursor counts as zero rows. An unknown QR code opens
                            // CustomerMetro to pick a partner; the handler installed afterwards
                            // refreshes the header and saves the QR-to-sCode mapping, so the next
                            // scan of the same code resolves directly.
                            if((qrode!=null?qrode.getCount():0)==0){
                                Intent intent_cust = new Intent(getApplicationContext(),CustomerMetro.class);
                                intent_cust.putExtra("SelectCustomer","SelectMetroDeposit");
                                intent_cust.putExtra("SecondSupplier","Second");
                                intent_cust.putExtra("Qrcode",sBarcode);
                                startActivity(intent_cust);
                                mHandlerCustomerMetro = new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(sBarcode,sCode,strXSactBook);
                                    }
                                };
                                Toast.makeText(this , "เลือกคู่ค้า",Toast.LENGTH_SHORT).show();
                            }else{
                                // Known QR code: the stored partner code is loaded through
                                // getCusDetail in "Barcode" mode, and the partner fields are
                                // copied into the deposit head.
                                Cursor cusDetail = dbcus.getCusDetail(qrode.getString(qrode.getColumnIndex("partner_qrcode_partner_code")), "Barcode");
                                if (cusDetail == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String s_gperson_code = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                    String s_partner_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                    String s_partner_tax_id = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                    String s_partner_branch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                    String s_partner_branch_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                    String CONTACT_ID = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                    // This call passes sBarcode a second time as a trailing
                                    // argument, unlike the plain-barcode call below.
                                    new dbDepositTemp(this).updatePosHead(null,sBarcode, s_gperson_code, s_partner_name, s_partner_tax_id, s_partner_branch, s_partner_branch_name, null, CONTACT_ID,sBarcode);
                                    RefreshHeader();
                                }
                            }
                        }else {
                            // A plain barcode is looked up directly as a partner barcode.
                            Cursor cusDetail = dbcus.getCusDetail(sBarcode, "Barcode");
                            if (cusDetail == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String s_gperson_code = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                String s_partner_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                String s_partner_tax_id = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                String s_partner_branch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                String s_partner_branch_name = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                String CONTACT_ID = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                new dbDepositTemp(this).updatePosHead(null, sBarcode, s_gperson_code, s_partner_name, s_partner_tax_id, s_partner_branch, s_partner_branch_name, null, CONTACT_ID);
                                RefreshHeader();
                            }
                        }
                    }
                }
            }else {
                // Product mode: a known product whose s_prod_for_sale is "1" is added as one unit
                // at its catalogue price; a known product not for sale only shows a message.
                String contents = result.getContents();
                if (CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext())==1) {
                    Cursor prodDetail = new dbProduct(this).getProdDetail(contents, "Barcode");
                    if (prodDetail != null && prodDetail.moveToFirst()) {
                        String s_prod_for_sale = prodDetail.getString(prodDetail.getColumnIndex("s_prod_for_sale"));
                        if(s_prod_for_sale.equalsIgnoreCase("1")) {
                            double d_gprod_price = prodDetail.getDouble(prodDetail.getColumnIndex("s_gprod_price"));
                            String s_gprod_code = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_code"));
                            String s_gprod_name = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_name"));
                            String s_gprod_unitm = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_unitm"));
                            String s_gprod_type = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_type"));

                            addItems(contents, s_gprod_name, 1, d_gprod_price, s_gprod_code, s_gprod_type);
                        }else{
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Unknown barcode: the item form is pre-filled with the barcode as name
                        // and code, price "0.00" and quantity "1.00". The current row count is
                        // passed as the item index.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", contents);
                        bundle.putString("pdname", contents);
                        bundle.putString("price", CsgProviderHelper.Format(2,0.00));
                        bundle.putString("qty", CsgProviderHelper.Format(2,1.0));
                        bundle.putString("unit", "");
                        bundle.putString("code", contents);
                        GetItemDetails(new dbDepositTemp(this).getPosItemRowCount(), bundle);
                    }
                    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                }
            }
        } else
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                if (CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext())==1) {
                    Cursor prodDetail = new dbProduct(this).getProdDetail(contents,"Barcode");
                    if (prodDetail != null && prodDetail.moveToFirst()) {
                        String s_prod_for_sale = prodDetail.getString(prodDetail.getColumnIndex("s_prod_for_sale"));
                        if(s_prod_for_sale.equalsIgnoreCase("1")) {
                            double d_gprod_price = prodDetail.getDouble(prodDetail.getColumnIndex("s_gprod_price"));
                            String s_gprod_code = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_code"));
                            String s_gprod_name = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_name"));
                            String s_gprod_unitm = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_unitm"));
                            String s_gprod_type = prodDetail.getString(prodDetail.getColumnIndex("s_gprod_type"));

                            addItems(contents, s_gprod_name, 1, d_gprod_price, s_gprod_code, s_gprod_type);
                        }else{
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", contents);
                        bundle.putString("pdname", "");
                        bundle.putString("price", CsgProviderHelper.Format(2,0.00));
                        bundle.putString("qty", CsgProviderHelper.Format(2,1.0));
                        bundle.putString("unit", "");
                        bundle.putString("code", "");
                        GetItemDetails(new dbDepositTemp(this).getPosItemRowCount(), bundle);
                    }
                }
            }
        }
        // Item list is reloaded whatever the result code.
        if (requestCode == METROSTYLE) {
            RefreshAllItems();
        }
        if (resultCode == RESULT_OK) {
            // Gallery selection is handed to CropImage rather than shown directly.
            if (requestCode == SELECT_FILE) {
                Uri selectedImageUri = intent.getData();
                if (null != selectedImageUri) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }
            }else
            if(requestCode == REQ_CODE_PICK_IMAGE) {
                if (null != intent) {
                    Uri selectedImageUri = intent.getData();
                    if(selectedImageUri==null){
                        selectedImageUri = fileUri;
                    }

                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = null;
                    boolean isphotofromGallery=false;
                    try {
                        cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        isphotofromGallery=true;
                    }catch (Exception e){
                    }
                    File tempFile = getTempFile();
                    String str_imagepath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + str_imagepath);
                    try {
                        Bitmap thumbnail = new CsgProviderHelper().getThumbNailByPath(str_imagepath, 3);
                        if (isphotofromGallery){
                            new ImageBeforeCropActivity();
                            // Each image path uses the same pipeline: decode bounded by 350, fix
                            // rotation, resizePic to 700, upsizePic to 700, then display.
                            Bitmap scaledBitmap = decodeUri(this,selectedImageUri,350);
                            tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri,scaledBitmap);
                            Bitmap resize = resizePic(tmpBill,700);
                            Bitmap upsizeBitmap = upsizePic(resize,700);
                            image1.setImageBitmap(upsizeBitmap);
                        }else
                        if (selectedImageUri != null) {
                            Bitmap scaledBitmap = decodeUri(this,selectedImageUri,350);
                            Bitmap resize = resizePic(scaledBitmap,700);
                            Bitmap upsizeBitmap = upsizePic(resize,700);
                            image1.setImageBitmap(upsizeBitmap);
                        }else
                            if (thumbnail != null) {
                                Bitmap resize = resizePic(thumbnail,700);
                                Bitmap upsizeBitmap = upsizePic(resize,700);
                                image1.setImageBitmap(upsizeBitmap);
                            }

                    }catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
            else if (requestCode == CROPED_IMAGE_OK) {
                // After cropping, the displayed bitmap is compressed as JPEG at quality 100 into
                // img1. If decoding failed, image1 still holds its previous drawable, and img1 is
                // built from that.
                Uri selectedImageUri = intent.getData();
                if(selectedImageUri==null){
                    selectedImageUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                Bundle extras = intent.getExtras();

                try {
                    new ImageBeforeCropActivity();
                    Bitmap scaledBitmap = decodeUri(this,selectedImageUri,350);
                    tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri,scaledBitmap);
                    Bitmap resize = resizePic(tmpBill,700);
                    Bitmap upsizeBitmap = upsizePic(resize,700);
                    image1.setImageBitmap(upsizeBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                boolChangeImg1 = true;
            }
            else if (requestCode == CAMERA_CAPTURE) {

                // The camera URI is copied into fileUri so later fallbacks use it. A failure shows a
                // notice and leaves the preview unchanged.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    new ImageBeforeCropActivity();
                    Bitmap scaledBitmap = decodeUri(this,fileUri,350);
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri,scaledBitmap);
                    Bitmap resize = resizePic(tmpBill,700);
                    Bitmap upsizeBitmap = upsizePic(resize,700);
                    image1.setImageBitmap(upsizeBitmap);

                } catch (Exception e) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            }
            else
            if (requestCode == QR_PAYMENT) {
                // The transaction is saved once the QR payment screen returns OK.
                SaveTransaction();
            }
            else
            if (iSCAN == 20) {
                String sBarcode;
                String strWalletType = "02";
                if (resultCode == RESULT_OK) {
                    sBarcode = result.getContents();
                    String formatName = result.getFormatName();
                    GenWalletQrcode GenWalletQrcode = new GenWalletQrcode();
                    GenWalletQrcode.setQrcode(sBarcode);
                    String strWalletId ="";
                    GenWalletQrcode.DecodeQrcode();
                    if(!GenWalletQrcode.getTypeid().equalsIgnoreCase(strWalletType)){
                        Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                    }
                    else {
                        strWalletId = GenWalletQrcode.getWalletid();
                        ContentValues contentValues = new dbWallet(ctx).payWallet(GenWalletQrcode.getWalletid(),dTotalPaidAmt);
                        String strStatus = contentValues.getAsString("s_wallet_msg");
                        String format = "%.2f";

                        String strPoint;
                        strPoint = String.format(format,contentValues.getAsDouble("s_wallet_point").doubleValue());

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Pressing OK closes the whole screen, not just the dialog.
                                finish();
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setTitle(R.string.app_name);
                        builder.setIcon(R.mipmap.ic_launcher);
                        if(strStatus.equalsIgnoreCase("success")){
                            if(SaveTransaction()>0) {
                                builder.setMessage("ยอดเงินคงเหลือ " + strPoint + " บาท");
                            }else
                                builder.setMessage("ทำรายการไม่สำเร็จ");
                        }
                        else if(strStatus.equalsIgnoreCase("not enough")){
                            builder.setMessage("ยอดเงินคงเหลือไม่พอ");
                        }
                        else
                        if(strStatus.equalsIgnoreCase("no data")){
                            builder.setMessage("ไม่มี wallet นี้ในระบบ");
                        }
                        builder.show();
                    }
                }
            }
            else
            if (requestCode == SELECT_ACCOUNT) {
                // The chosen account is stored in the book temp table, keyed by the context's
                // class name. The deposit then gets exactly one Transfer payment for
                // dTotalPaidAmt, e.g. 1500 becomes "1500.00".
                String strBookBankAccNo=intent.getStringExtra("s_bookbank_acc_no");
                ContentValues contentValues = new ContentValues();
                contentValues.put("s_bookbank_acc_no", strBookBankAccNo);
                contentValues.put("s_orgcode", _Global.getOrgCode());
                new dbBookBank(ctx).insertBookTemp(ctx.getClass().getName(), contentValues);
                dbDepositTemp deposit = new dbDepositTemp(ctx);
                ContentValues values = new ContentValues();
                values.put("s_deposit_payment_acc_no",strBookBankAccNo);

                // Existing payment rows are deleted first, so a repeated selection replaces the
                // payment instead of adding another.
                deposit.deleteItemByHeaderKey("", "deposit_item_payment");
                String format = "%.2f";
                String strDepositPaymentAmt = String.format(format, dTotalPaidAmt);
                values.put("my_desposit_new_or_view", "");
                values.put("s_deposit_payment_type", "Transfer");
                values.put("s_deposit_payment_amt", strDepositPaymentAmt);
                values.put("s_deposit_payment_acc_no",strBookBankAccNo);
                values.put("s_deposit_payment_acc_ref", "");
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                deposit.AddPaymentsInDb("",values);
                deposit.close();
                RefreshPayment3();

            }
        }
    }

    /**
     * Saving is blocked when the change is negative and its size differs from dDeposit: -200
     * against a 200 deposit passes, -150 against 200 shows the warning. Otherwise the save loop is
     * posted 100 ms later and the button is hidden so it cannot be tapped again.
     */
    public void onClickOK(View v){
        if(!(dChangeAmt >= 0) && Math.abs(dChangeAmt) != Math.abs(dDeposit)){
            warrningDialog();
            return;
        }
        new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
        v.setVisibility(View.GONE);
    }

    /**
     * Help tips are on when the value is 0. This flips the stored value in dbCookie for the
     * current user and swaps the icon; _Global.getHelpTip() is not changed in this method.
     */
    private void SwitchHelpTip(){
        dbCookie cookie = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if(_Global.getHelpTip()==0) {
            cookie.setHelpTip(_Global.getUserEmail(),1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(),R.string.helptips_off,Toast.LENGTH_LONG).show();
        }else{
            cookie.setHelpTip(_Global.getUserEmail(),0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(),R.string.helptips_on,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's help-tip setting into _Global and sets the icon to match. It also builds
     * the handler that receives HelpTipDialog replies: CLICK 2 switches the icon to tips-off and
     * then runs the action like CLICK 0, and other values do nothing.
     */
    private void setupHelpTip(){
        String email = _Global.getUserEmail();
        int getHelpTip = new dbCookie(this).getHelpTip(email);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(getHelpTip);

        if(getHelpTip==0){
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        }else{
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        mHandlerHelpTip = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle)msg.obj;
                int click = bundle.getInt("CLICK");
                if(click==2){
                    click=0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if(click==0) {
                    String sActionCode = bundle.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }

    /**
     * With tips on, null texts get defaults and the dialog opens, so the action runs only after
     * the handler receives a confirming click. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String sActionCode,String sClickedOn,String sExplaination,String sConfirmation){

        if(_Global.getHelpTip()==0){
            if(sActionCode==null)
                sActionCode = "None";

            if(sClickedOn==null)
                sClickedOn = "Clicked on : ??";

            if(sExplaination==null)
                sExplaination = "That mean...";

            if(sConfirmation==null)
                sConfirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE",sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON",sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION",sExplaination);
            bundleHelpTipSet.putString("CONFIRMATION",sConfirmation);
            openHelpTip(bundleHelpTipSet);
        }else{
            runAction(sActionCode);
        }
    }

    /**
     * Dispatches on the action code string; codes not listed here are ignored.
     */
    private void runAction(String sActionCode){
        switch (sActionCode){
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // Same guard as onClickOK, but the OK button stays visible here.
                if(!(dChangeAmt >= 0) && Math.abs(dChangeAmt) != Math.abs(dDeposit)) {
                    warrningDialog();
                }else
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                break;
        }

    }

    /**
     * An existing "dialog" fragment is removed first, so only one help tip shows. Adding to the
     * back stack lets Back undo the transaction.
     */
    private void openHelpTip(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this,mHandlerHelpTip,0,android.R.style.Theme_Holo_Light_Dialog,bundle)
                .show(ft,"dialog");
    }

    /**
     * The view's tag holds the row index as a string that parseInt must accept. On the tip path
     * the index is kept in PARAM1 until Clear1Item reads it back.
     */
    public void onClickDeleteItem(View v){
        if(!_Global.boolPageViewOnly) {
            String nIndex = (String) v.getTag();
            if(_Global.getHelpTip()==0) {
                DeleteItemWithTip(nIndex);
            }
            else {
                deleteItem(Integer.parseInt(nIndex));
                Toast.makeText(getApplicationContext(), "Delete item " + nIndex, Toast.LENGTH_LONG).show();
            }
        }
        else Toast.makeText(getApplicationContext(),"Page View Only" , Toast.LENGTH_LONG).show();
    }

    private void DeleteItemWithTip(String nIndex){
        bundleHelpTipSet.putString("PARAM1",nIndex);
        RunByHelpTip("clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp)
                ,null);
    }

    /**
     * Relies on DeleteItemWithTip having set PARAM1 on the shared bundle before the dialog
     * confirmed.
     */
    private void Clear1Item(){
        String nIndex = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(nIndex));
        Toast.makeText(getApplicationContext(),"Delete item "+nIndex,Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip(){
        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp)
                ,null);
    }

    /**
     * Clears items and change, updates the change display and shows the OK button again, since
     * onClickOK hides it.
     */
    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip(){
        RunByHelpTip("save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp)
                ,null);
    }

    /**
     * Recomputes dChangeAmt, which the save guards use later. For example, received 500 against
     * 420 gives 80 and true; received 300 gives -120, a toast and false.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = dReceivedAmt - dTempAmt;
        if(dChangeAmt>=0){
            return true;
        }else{
            Toast.makeText(this,"ยังไม่ได้ชำระเงิน",Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /*
     * An activity that saves a deposit document and lets the user add, edit or view its items.
     * SaveTransaction copies every row of the temporary deposit item table into the deposit item table
     * under a document number built from on-screen fields. It then builds one head record from the
     * temporary head row, the customer and payment fields on screen, and the amount fields held by the
     * activity, and inserts it. The item handlers open an ItemDetailsDialog fragment and install
     * static Handlers that call RefreshAllItems or ScanProdBarcode when they get a message. When
     * _Global.boolPageViewOnly is set, saving and adding are refused, and tapping an item shows a
     * read-only AlertDialog instead.
     */

    // Asks whether to go on saving when the paid amount is below the goods' value
    private void warrningDialog() {
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(DepositActivity.this, "ALERT_DOC_SAVE", view);
        dialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // SaveLoopRunnable is posted on the looper of the thread running this click, 100
                // ms later, so it runs only after this handler has cancelled the dialog.
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                dialogInterface.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns the last id from the database, which is above zero only when the head record was
     * inserted, or 0. It returns 0 when the deposit is zero or less, in view-only mode, and when
     * any item insert fails. On success it resets the screen and calls finish.
     */
    private int SaveTransaction() {
        int item_inserted_id=0;

        if (!_Global.boolPageViewOnly) {
            dbDepositTemp dbDepositTemp = new dbDepositTemp(DepositActivity.this);
            Cursor cursor_pos_items = dbDepositTemp.getPOSItems();
            int item_count = 0;
            // With a null cursor item_count stays 0, the copy loop is skipped, and the head is
            // still saved because the condition below accepts zero items.
            if (cursor_pos_items != null) {
                item_count = cursor_pos_items.getCount();
                cursor_pos_items.moveToFirst();
            }

            if (item_count >= 0) {
                // This check runs before any table is touched, so a rejected deposit leaves both
                // the temporary and the saved tables unchanged.
                if (dDeposit <= 0) {
                    Toast.makeText(DepositActivity.this, "จำนวนเงินมัดจำต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView textRefType = findViewById(R.id.textRefType);
                TextView textBook = findViewById(R.id.textXSactBook);
                TextView textRunning = findViewById(R.id.textXSactRunning);
                TextView textSuffix = findViewById(R.id.textXSactSuffix);
                String tid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();

                String refType = textRefType.getText().toString().trim();
                String book = textBook.getText().toString().trim();
                String running = textRunning.getText().toString().trim();
                String suffix = textSuffix.getText().toString().trim();

                // The document number joins refType and book, then a slash and running. For
                // example, refType "DP", book "01" and running "0005-1" give "DP01/0005-1". The
                // same number keys every item row and the head.
                String docnumber = refType + book + "/" + running;
                String docdate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                String docDateSave = _Global.toDbDateFormat(docdate, null, null);
                String month = "";
                String year = "";
                // Month is taken from characters 5–6 and year from characters 0–3, which fits a
                // yyyy-MM-dd prefix; if the date cannot be converted both stay empty.
                if (docDateSave != null) {
                    month = docDateSave.substring(5, 7);
                    year = docDateSave.substring(0, 4);
                }
                dbProduct dbProduct = new dbProduct(DepositActivity.this);

                dbDeposit dbDIT = new dbDeposit(DepositActivity.this);
                // The reset for docnumber runs before the copy loop, so the items below are added
                // after it.
                dbDIT.resetItemTables(docnumber);

                // Each pass copies the current temporary row into fresh ContentValues, sets the
                // document keys on it, then advances the cursor. The loop stops at the first
                // insert that returns an id of zero or less. That value is left in
                // item_inserted_id and blocks the head insert below.
                for (int i = 0; i < item_count; i++) {
                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor_pos_items, cv);

                    cv.put("s_deposit_item_head_internal_number", docnumber);
                    // The sequence is the zero-based loop index, so the first item gets 0.
                    cv.put("s_deposit_item_seq",i);
                    cv.put("my_desposit_new_or_view","V");
                    cv.put("desposit_item_date_report", docDateSave.substring(0, 10));
                    cv.put("s_docdate", docDateSave);
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());
                    String barcodee=cursor_pos_items.getString(cursor_pos_items.getColumnIndex("s_deposit_item_barcode"));
                    double qtyy=cursor_pos_items.getDouble(cursor_pos_items.getColumnIndex("s_deposit_item_qty"));
                    double unitt=cursor_pos_items.getDouble(cursor_pos_items.getColumnIndex("s_deposit_item_price"));
                    // Price is rewritten with two decimals and quantity with four. For example, a
                    // quantity of 2 and a price of 15.5 become "2.0000" and "15.50".
                    cv.put("s_deposit_item_price",String.format("%.2f", unitt));
                    cv.put("s_deposit_item_qty", String.format("%.4f", qtyy));
                    // The temporary row's _id came in with cursorRowToContentValues; removing it
                    // keeps that id from being written into the deposit item table.
                    cv.remove("_id");

                    item_inserted_id = dbDIT.AddItemsInDb(docnumber, cv);
                    if (item_inserted_id <= 0) {
                        break;
                    }

                    cursor_pos_items.moveToNext();
                }

                // The head is written only when the last item insert succeeded, or when there were
                // no items. For example, with three items and a failed second insert, the loop
                // breaks with an id of 0, this test fails, and the method returns 0.
                if ((item_inserted_id > 0 && item_count > 0) || item_count == 0) {

                    Cursor c1 = dbDepositTemp.getPosHead();
                    TextView t1 = findViewById(R.id.textMemBarcode);
                    TextView t2 = findViewById(R.id.textCusCode);
                    TextView t3 = findViewById(R.id.textCusName);
                    TextView t4 = findViewById(R.id.textCusTaxID);
                    TextView t5 = findViewById(R.id.textCusBranch);
                    TextView t6 = findViewById(R.id.textCusBranchName);
                    TextView t7 = findViewById(R.id.textCusContactID);
                    TextView t8 = findViewById(R.id.textCusQrcode);

                    String membarcode = t1.getText().toString().trim();
                    String cuscode = t2.getText().toString().trim();
                    String cusname = t3.getText().toString().trim();
                    String custaxid = t4.getText().toString().trim();
                    String cusbranch = t5.getText().toString().trim();
                    String cusbranchname = t6.getText().toString().trim();
                    String cusqrcodeid = t8.getText().toString().trim();

                    TextView PayType = findViewById(R.id.payType);
                    TextView D1 = findViewById(R.id.Detailpay);
                    TextView D2 = findViewById(R.id.Detailpay2);

                    String sPayType = PayType.getText().toString().trim();
                    String sD1 = D1.getText().toString().trim();
                    String sD2 = D2.getText().toString().trim();

                    ContentValues cv = new ContentValues();
                    // Head values start from the temporary head row; every put below overrides or
                    // adds to them.
                    DatabaseUtils.cursorRowToContentValues(c1, cv);

                    // An existing reference number is kept; docnumber is used only when the stored
                    // one is null or empty.
                    if (cv.getAsString("s_ref_number") == null || cv.getAsString("s_ref_number").isEmpty())
                        cv.put("s_ref_number", docnumber);

                    cv.put("s_ref_type", "SDP");
                    cv.put("s_hasret", "Y");
                    cv.put("s_deposit_head_gperson_code", cuscode);
                    cv.put("s_deposit_head_gperson_name", cusname);
                    cv.put("s_deposit_head_gperson_taxid", custaxid);
                    cv.put("s_deposit_head_gperson_branch", cusbranch);
                    cv.put("s_deposit_head_gperson_branch_name", cusbranchname);
                    cv.put("s_deposit_head_gperson_qrcode", cusqrcodeid);


                    // num is the part of running before the first hyphen, so "0005-1" gives
                    // "0005"; it fills both running columns.
                    String num = running.substring(0,running.indexOf("-"));
                    cv.put("xsact_suffix", strXSactSuffix);
                    cv.put("s_book", "@" + book);
                    cv.put("s_deposit_head_running", num);
                    cv.put("pos_credit_head_get_running", num);

                    cv.put("s_deposit_head_vat_rate", String.format("%.2f",dVATRate));
                    cv.put("s_deposit_head_vat_type", AppHelper.mapVatCode(dVATRate,"อยู่ในระบบภาษีมูลค่าเพิ่ม", DepositActivity.this));
                    cv.put("s_deposit_head_currency", _Global.getXSactBookCurrencyCode());
                    // With boolInclude the VAT-included flag comes from the company book setting
                    // and the earned amount from dTotalEarnedAmt; otherwise the flag is "N" and
                    // the earned amount is dTempAmt.
                    if (boolInclude == true) {
                        cv.put("s_deposit_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        cv.put("s_deposit_head_vat_included", "N");
                    }

                    if (boolInclude == true) {
                        cv.put("s_deposit_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
                    } else {
                        cv.put("s_deposit_head_total_earned_amt", String.format("%.2f",dTempAmt));
                    }
                    cv.put("s_deposit_head_vat_amt", String.format("%.2f",dVATAmt));
                    cv.put("s_deposit_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));

                    cv.put("s_deposit_head_balance", String.format("%.2f",dDeposit));
                    cv.put("s_deposit_head_before_balance", String.format("%.2f",dDeposit));
                    cv.put("s_deposit_head_disc_amt", "0.0");
                    cv.put("s_deposit_head_payment_type", sPayType);

                    cv.put("s_deposit_head_deposit_vat_rate", String.format("%.2f",dDepVatRate));
                    cv.put("s_deposit_head_deposit_vat_amt", String.format("%.2f",dDepVatAmt));
                    cv.put("s_deposit_head_deposit_total_paid_amt", String.format("%.2f",dDeposit));
                    cv.put("s_deposit_head_deposit_total_earned_amt", String.format("%.2f",dDepEarnedAmt));


                    //The credit card type
                    if (sPayType.equalsIgnoreCase("CreditCard")) {
                        // For card payments, the first detail field is stored as the card and the
                        // full paid amount as the credit payment, with no change.
                        cv.put("s_deposit_head_credit_card", sD1);
                        cv.put("s_deposit_head_payment_credit", String.format("%.2f",dTotalPaidAmt));
                        cv.put("s_deposit_head_change_amt", 0);

                    } else if (sPayType.equalsIgnoreCase("PromptPay")) {


                        //id number
                        cv.put("s_deposit_head_id_card", sD1);
                        // For PromptPay, the first detail field is stored as the id card and the
                        // second as the OTP, with the full paid amount and zero change.
                        cv.put("s_deposit_head_otp_promptpay", sD2);
                        cv.put("s_deposit_head_payment_promptpay", String.format("%.2f",dTotalPaidAmt));


                        cv.put("s_deposit_head_change_amt", "0");
                    } else {
                        // In the cash branch, a received amount of 0 means the deposit itself is
                        // recorded as cash with zero change. Otherwise the received amount and
                        // dChangeAmt are stored. For example, 500 received against a 300 deposit
                        // stores 500 and whatever change was computed elsewhere.
                        if (dReceivedAmt == 0) {
                            if (boolInclude == true) {
                                cv.put("s_deposit_head_payment_cash", String.format("%.2f",dDeposit));
                            } else {
                                cv.put("s_deposit_head_payment_cash",String.format("%.2f",dDeposit));
                            }
                            cv.put("s_deposit_head_change_amt", "0.00");
                        } else {
                            cv.put("s_deposit_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            cv.put("s_deposit_head_change_amt",  String.format("%.2f",dChangeAmt));
                        }
                    }

                    cv.put("pos_credit_head_month", month);
                    cv.put("pos_credit_head_year", year);
                    cv.put("pos_credit_head_tid", tid);


                    cv.put("my_desposit_new_or_view", "V");

                    cv.put("s_addchgdelcancel", "");

                    cv.put("s_deposit_head_inumber", docnumber);
                    cv.put("s_code_inumber", docnumber);

                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_activity_name", this.getClass().getSimpleName());

                    cv.put("s_docdate", docDateSave);
                    cv.put("pos_credit_head_date_report", docDateSave.substring(0, 10));

                    //save picture from byte
                    if (boolChangeImg[0]) {
                        // Each flagged slot's bytes are Base64-encoded, stored through dbImage,
                        // and only the returned id goes into the head. Slot 0 is the main image, 1
                        // the customer image and 2 the transfer image. boolChangeImg must hold at
                        // least three flags, and img must have an entry at every flagged index.
                        String encodedImage = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage db = new dbImage(this);
                        String idImg = db.saveImage(encodedImage);

                        cv.put("s_main_image", idImg);

                    }
                    if (boolChangeImg[1]) {
                        String encodedImage = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage db = new dbImage(this);
                        String idImg = db.saveImage(encodedImage);

                        cv.put("s_pos_head_customer_image", idImg);

                    }
                    if (boolChangeImg[2]) {
                        String encodedImage = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage db = new dbImage(this);
                        String idImg = db.saveImage(encodedImage);

                        cv.put("s_pos_head_transfer_image", idImg);

                    }


                    cv.put("s_receive_by", _Global.getUserEmail());


                    // Removing _id and the raw image data columns means the head insert does not
                    // reuse the temporary row id or copy the image bytes; only the image ids set
                    // above are stored.
                    cv.remove("_id");
                    cv.remove("pos_head_main_image_data");
                    cv.remove("pos_head_customer_image_data");
                    cv.remove("pos_head_transfer_image_data");

                    //save payment
                    SavePaymentItem(docnumber, true);
                    // The payment items above are written before the head insert and whether or
                    // not it succeeds; s_contact_id is left out of the head.
                    cv.remove("s_contact_id");

                    // A positive id sets isSave and stores UseDepositRuning as true in the
                    // DocRuning preferences. commit writes synchronously, so the flag is stored
                    // before the screen is reset.
                    item_inserted_id = (int)dbDIT.InsertPosHead(docnumber, cv);
                    if (item_inserted_id > 0) {
                        isSave = true;
                        SharedPreferences sharedPref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("UseDepositRuning", true);
                        editor.commit();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }


            // The reset steps and finish run only after a successful head insert; on failure the
            // activity stays open with its data. finish does not end this method, so the id is
            // still returned.
            if (item_inserted_id > 0) {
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

        return item_inserted_id;
    }


    /**
     * Opens the details dialog with every field empty, for a new item, after installing both
     * handlers so a message from the dialog can refresh the list or start another barcode scan.
     */
    public void onClickAddItemFromBar(View v) {

        if (!_Global.boolPageViewOnly) {


            // A Handler created without a Looper binds to the looper of the current thread, here
            // the UI thread that delivered the click.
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

            Bundle bundle = new Bundle();
            bundle.putString("barcode", "");
            bundle.putString("pdname", "");
            bundle.putString("price", "");
            bundle.putString("qty", "");
            bundle.putString("unit", "");
            bundle.putString("code", "");

            getItemDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Entry point for code that already holds an item's index and a prepared bundle. It installs
     * only the refresh handler, so mHandlerScanMore keeps whatever was set last.
     */
    public void GetItemDetails(int intListItemIndex, Bundle bundle) {
        intSelectedItem = intListItemIndex;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bundle);
    }


    /**
     * The tapped view's grandparent must be a TableRow whose tag holds the one-based item number.
     * In edit mode the row's text and the product's stock data go to the details dialog. In
     * view-only mode only the row's text is shown in a plain AlertDialog.
     */
    public void onClickItemDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            String code = "";
            String barcode = "";
            String name = "";
            String qty = "";
            String price = "";
            String sUnitName = "";

            int listItemIndex = intSelectedItem - 1; //index from 0 base,list 1 base

            TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) table.getChildAt(listItemIndex);

            TextView tv = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tname = (TextView) tr.findViewById(R.id.textItemName);
            TextView tq = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tunit = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvvv = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvvv2 = (TextView) tr.findViewById(R.id.textValCode);

            barcode = tvvv.getText().toString().trim();
            code = tvvv2.getText().toString().trim();
            name = tname.getText().toString().trim();
            sUnitName = tunit.getText().toString().trim();
            // The row text is expected as quantity, a space, "@" and price. For example, "2 @
            // 15.00" gives price "15.00" from after the "@", and quantity "2" from before the
            // character preceding it.
            String sss = String.valueOf(tq.getText());
            price = sss.substring(sss.indexOf("@") + 1).trim();
            qty = sss.substring(0, sss.indexOf("@") - 1).trim();


            dbProduct dbProduct = new dbProduct(DepositActivity.ctx);
            Cursor cursor = dbProduct.getProductByCode(code);

            double dStockQtyOrg = 0;
            double dStockQtyShop = 0;
            double dStockQtyUser = 0;
            String sStockStatusOrg = "";
            String sStockStatusShop = "";
            String sStockStatusUser = "";
            String sGenProdType = "";
            String sStockUnit = "";

            // Stock data is read only when a product row is found for the code; otherwise the
            // quantities stay 0 and the strings stay empty. Null statuses are turned into empty
            // strings, so the bundle never holds null for them.
            if (cursor != null) {
                cursor.moveToFirst();
                int cItems = cursor.getCount();
                if (cItems > 0) {

                    sStockUnit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));

                    dStockQtyOrg = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_org"));
                    dStockQtyShop = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_shop"));
                    dStockQtyUser = cursor.getDouble(cursor.getColumnIndex("gprod_qty_by_cuacc"));

                    sStockStatusOrg = cursor.getString(cursor.getColumnIndex("gprod_qty_org_status"));
                    sStockStatusShop = cursor.getString(cursor.getColumnIndex("gprod_qty_shop_status"));
                    sStockStatusUser = cursor.getString(cursor.getColumnIndex("gprod_qty_cuacc_status"));
                    sGenProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));

                    if (sStockStatusOrg == null) sStockStatusOrg = "";
                    if (sStockStatusShop == null) sStockStatusShop = "";
                    if (sStockStatusUser == null) sStockStatusUser = "";

                }

                // The cursor and the product database are closed before the dialog opens, so the
                // dialog gets only the copied values.
                cursor.close();
            }

            dbProduct.close();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", name);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", sUnitName);
            bundle.putString("code", code);
            bundle.putString("stock_unit", sStockUnit);
            bundle.putString("stock_org_qty", CsgProviderHelper.Format(1, dStockQtyOrg));
            bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, dStockQtyShop));
            bundle.putString("stock_user_qty", CsgProviderHelper.Format(1, dStockQtyUser));
            bundle.putString("stock_org_status", sStockStatusOrg);
            bundle.putString("stock_shop_status", sStockStatusShop);
            bundle.putString("stock_user_status", sStockStatusUser);
            bundle.putString("type_prod", sGenProdType);

            getItemDetailsDialog(bundle);
        } else {
            // The view-only branch parses the row in the same way but skips the stock lookup.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            String code = "";
            String barcode = "";
            String name = "";
            String qty = "";
            String price = "";
            String sUnitName = "";

            int listItemIndex = intSelectedItem - 1; //index from 0 base,list 1 base

            TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) table.getChildAt(listItemIndex);

            TextView tv = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tname = (TextView) tr.findViewById(R.id.textItemName);
            TextView tq = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tunit = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvvv = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvvv2 = (TextView) tr.findViewById(R.id.textValCode);

            barcode = tvvv.getText().toString().trim();
            code = tvvv2.getText().toString().trim();
            name = tname.getText().toString().trim();
            sUnitName = tunit.getText().toString().trim();
            String sss = String.valueOf(tq.getText());
            price = sss.substring(sss.indexOf("@") + 1).trim();
            qty = sss.substring(0, sss.indexOf("@") - 1).trim();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", name);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", sUnitName);
            bundle.putString("code", code);
            ViewItemDetails(bundle);
        }
    }

    /**
     * Builds a read-only AlertDialog with six labelled lines. A key missing from the bundle comes
     * back as null from getString and shows as the text "null".
     */
    private void ViewItemDetails(Bundle bundle) {

        String sBarcode = bundle.getString("barcode");
        String sCode = bundle.getString("code");
        String sPdName = bundle.getString("pdname");
        String sPrice = bundle.getString("price");
        String sQty = bundle.getString("qty");
        String sUnit = bundle.getString("unit");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Item Detail")
                .setMessage("Barcode : " + sBarcode + "\n" +
                        "Code : " + sCode + "\n" +
                        "Product : " + sPdName + "\n" +
                        "Price : " + sPrice + "\n" +
                        "QTY : " + sQty + "\n" +
                        "UNIT : " + sUnit
                )
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Any fragment tagged "dialog" is removed in the same transaction that shows the new one, so
     * only one details dialog is present. Adding to the back stack lets Back undo the transaction.
     * show commits the transaction with the tag "dialog".
     */
    private void getItemDetailsDialog(Bundle bundle) {
        ItemDetailsDialog fDetail;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        //Remove previous fragment
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        //Create and show the Dialog.
        fDetail = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle);
        fDetail.show(ft, "dialog");
    }

/*
 * Keeps a deposit item list in a TableLayout, holds running totals for quantity, paid amount, VAT
 * and earned amount in fields, and mirrors each row change to a dbDepositTemp store. addItems
 * either merges a scanned item into the row that has the same barcode or inflates a new row, then
 * recomputes VAT and redraws the total views. deleteItem reverses one row's amounts, removes it
 * from the store and the table, and then clears and reloads the list. ResetItems zeroes the
 * fields, the views and the store together. onResume decides whether to reload from the in-memory
 * row count.
 */
    
    /**
     * Adds itemQty of an item at itemPrice, merging into an existing row when one has the same
     * barcode. In both paths it records the addition in dbDepositTemp, adds to the running totals
     * and refreshes every total view.
     */
    private void addItems(String itemBarcode, String itemName, double itemQty, double itemPrice, String itemDiscountAmt, String flagInclude)
    {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tablelayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbDepositTemp dbdepositTemp = new dbDepositTemp(DepositActivity.this);

        // If the item is already in the table, add to its quantity instead of adding a new row
        boolean isCheckSameItem = false;
        // The barcode match ignores case and stops at the first matching row. Children that are
        // not TableRows are skipped.
        for (int irow = 0, nrows = tablelayout.getChildCount();irow < nrows;irow++)
        {
            View rowView = tablelayout.getChildAt(irow);
            if (rowView instanceof TableRow) {
                TableRow row = (TableRow) rowView;
                if (((TextView) row.findViewById(R.id.textItemBarcode)).getText().toString().equalsIgnoreCase(itemBarcode)) {
                    TextView textItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    // The quantity is read back from the row's own text, the part before "@" with
                    // commas removed. For example "1,200.00 @ 50.00" gives 1200.00, so this parse
                    // depends on the format written when the row was built.
                    String sJusQty = String.valueOf(textItemQtyAndPrice.getText()).replace(",","");
                    double dJusQty = Double.parseDouble(sJusQty.substring(0, sJusQty.indexOf("@")).trim());

                    dJusQty += itemQty;

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,dJusQty) + " @" + CsgProviderHelper.Format(2,itemPrice));

                    TextView textItemAmt  = (TextView) row.findViewById(R.id.textItemAmt);
                    textItemAmt.setText(CsgProviderHelper.Format(1,dJusQty * itemPrice));

                    TextView textCurrency = (TextView) row.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) row.findViewById(R.id.textValCode);
                    textValBarcode.setText(itemBarcode);
                    textValCode.setText(itemDiscountAmt);

                    String sUnitSale = new dbProduct(this).getUnitSale(itemBarcode);
                    TextView textUnitname = (TextView) row.findViewById(R.id.textUnitname);
                    textUnitname.setText(sUnitSale);

                    // Only the newly added itemQty goes to the store, not the merged quantity
                    // shown in the row.
                    dbdepositTemp.AddPosItem(itemBarcode, itemName, 1, itemQty, itemPrice, sUnitSale, sUnitSale, null, itemDiscountAmt,"");

                    isCheckSameItem = true;
                    break;
                }
            }
        }
        if (isCheckSameItem == false)
        {
            TableRow row = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tablelayout, false);
            // The tag is computed before addView, so it is the row's 1-based position. With 2 rows
            // already present, the new row gets "3". deleteItem relies on these tags matching
            // positions.
            row.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            TextView textItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(itemBarcode);
            textItemBarcode.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            TextView textItemName = (TextView) row.findViewById(R.id.textItemName);
            textItemName.setText(itemName);
            textItemName.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            TextView textItemQtyAndPrice   = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemAmt    = (TextView) row.findViewById(R.id.textItemAmt);
            textItemAmt.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            TextView textCurrency = (TextView) row.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());

            ImageView iViewItemDetails = (ImageView) row.findViewById(R.id.imageItemsDetails);
            iViewItemDetails.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            ImageView iViewDeleteItems = (ImageView) row.findViewById(R.id.imageDeleteItem);
            iViewDeleteItems.setTag(Integer.toString(tablelayout.getChildCount() + 1));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,itemQty) + " @" + CsgProviderHelper.Format(1,itemPrice));
            textItemQtyAndPrice.setTag(Integer.toString(tablelayout.getChildCount() + 1));
            textItemAmt.setText(CsgProviderHelper.Format(1,itemQty * itemPrice));

            TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) row.findViewById(R.id.textValCode);
            textValBarcode.setText(itemBarcode);
            textValCode.setText(itemDiscountAmt);

            // Must come after the row tag is set, since AddItemNumber shows that tag as the item
            // number, for example "3.".
            AddItemNumber(row);
            tablelayout.addView(row);

            String sUnitSale = new dbProduct(this).getUnitSale(itemBarcode);
            TextView textUnitname = (TextView) row.findViewById(R.id.textUnitname);
            textUnitname.setTag(Integer.toString(tablelayout.getChildCount() + 1));
            textUnitname.setText(sUnitSale);

            dbdepositTemp.AddPosItem(itemBarcode,itemName,1, itemQty,itemPrice,sUnitSale,sUnitSale,null,itemDiscountAmt,"");

            // The empty-list hint is hidden once any row has been added.
            RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rlitemHint);
            rl.setVisibility(View.GONE);

            iMemRowCount += 1;
        }

        // Totals grow by the added quantity and amount only, not by the merged row total, so each
        // call adds its own delta.
        dSumQty += itemQty;
        dTotalPaidAmt += (itemQty * itemPrice);

        if(boolInclude)
        {
            // Extracts VAT already inside the total: total × rate / (100 + rate). For a total of
            // 107 at rate 7: 107 × 7 / 100 = 7.49, then 7.49 / 1.07 = 7.00 VAT, leaving 100
            // earned.
            dVATAmt = (((dTotalPaidAmt * dVATRate) / 100) / ((dVATRate + 100) / 100));
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        else
        {
            // Adds VAT on top: a total of 100 at rate 7 gives 7 VAT and 107 earned.
            dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = (dReceivedAmt - dTempAmt);

        TextView txtViewSumQty       = (TextView) this.findViewById(R.id.textSumQty);
        TextView textViewTotalPaid   = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textViewVAT         = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textViewTotalEarned = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textViewBigTotal    = (TextView) this.findViewById(R.id.textBigTotalAmt);
        TextView textViewNet   = (TextView) this.findViewById(R.id.textNetAmt);

        // The net view shows what is payable. That is the paid total when VAT is included, and the
        // total plus VAT when it is not.
        if(boolInclude){
            textViewNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        }
        else{
            textViewNet.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        txtViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textViewTotalPaid.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textViewVAT.setText(CsgProviderHelper.Format(1,dVATAmt));
        if(boolInclude){
            textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        else{
            textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        // The big total copies the net text that was just formatted, so the two always match.
        textViewBigTotal.setText(textViewNet.getText());
        showBigChange();
        showButtonOK(false);
    }

    /**
     * Toggles the totals panel. Both INVISIBLE and GONE count as hidden, and showing or hiding
     * also swaps the expand/reduce icon.
     */
    public void onClickTotal(View view)
    {
        ImageView iView = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.rlTotal);
        if((rl.getVisibility() == View.INVISIBLE) || (rl.getVisibility() == View.GONE))
        {
            rl.setVisibility(View.VISIBLE);
            iView.setImageResource(R.drawable.reduce);
        }
        else
        {
            rl.setVisibility(View.GONE);
            iView.setImageResource(R.drawable.expand);
        }

        // Requests a new layout and redraws the enclosing ScrollView, so the list height follows
        // the panel's new size.
        rl.requestLayout();

        inValidateAll();

    }
    /**
     * Same toggle as onClickTotal, for the deposit panel and its own icon.
     */
    public void onClickDeposit(View view)
    {
        ImageView iView = (ImageView) findViewById(R.id.imgTotalLookup1);
        LinearLayout rl = (LinearLayout) this.findViewById(R.id.rlDeposit);
        if((rl.getVisibility() == View.INVISIBLE) || (rl.getVisibility() == View.GONE))
        {
            rl.setVisibility(View.VISIBLE);
            iView.setImageResource(R.drawable.reduce);
        }
        else
        {
            rl.setVisibility(View.GONE);
            iView.setImageResource(R.drawable.expand);
        }

        rl.requestLayout();

        inValidateAll();

    }
    private void inValidateAll() {
        ScrollView allView = (ScrollView) this.findViewById(R.id.allView);
        allView.invalidate();
    }

    /**
     * irow is the 1-based position stored in the row tags, so the child index is irow - 1. If that
     * child is not a TableRow, dJusQty and dPrice stay 0.0 and the totals below are recomputed
     * unchanged.
     */
    private void deleteItem(int irow) {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tablelayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbDepositTemp dbdepositTemp = new dbDepositTemp(this);

        double dJusQty = 0.0, dPrice = 0.0;

        View rowView = tablelayout.getChildAt(irow - 1);
        if (rowView instanceof TableRow)
        {
            TableRow row = (TableRow) rowView;
            TextView textItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            TextView textItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);

            String sItemBarcode = textItemBarcode.getText().toString().trim();
            String sPrice = String.valueOf(textItemQtyAndPrice.getText()); // Ex. 400.00 @ 200.00
            // The unit price is the text after "@", for example "200.00" from "400.00 @ 200.00".
            sPrice = sPrice.substring(sPrice.indexOf("@") + 1).trim();

            String sJusQty = String.valueOf(textItemQtyAndPrice.getText()).replace(",","");
            dJusQty = Double.parseDouble(sJusQty.substring(0, sJusQty.indexOf("@")).trim());
            try {
                // The price is parsed with the default-locale NumberFormat, so grouping separators
                // are accepted. On a ParseException dPrice stays 0.0, and the quantity is removed
                // while no amount is subtracted.
                NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                Number number = format.parse(sPrice);
                dPrice = Double.parseDouble(number.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) row.findViewById(R.id.textValCode);

            String sItemBarcode2 = textValBarcode.getText().toString();
            String sCode = textValCode.getText().toString();

            int deleteType = 0; // delete by barcode
            if(sItemBarcode2.isEmpty())
            {
                sItemBarcode2 = sCode;
                deleteType = 3; // no barcode: delete by product code
            }

            dbdepositTemp.deleteItem(sItemBarcode2,deleteType);

            tablelayout.removeView(row);

            // Renumber the tags of the remaining rows
            int iChildNumber = 0;
            // Re-tags the detail and delete icons with 1-based positions after the removal. Every
            // remaining child is cast to TableRow.
            for(int jrow = 0,jrows = tablelayout.getChildCount();jrow < jrows;jrow++){
                TableRow row3 = (TableRow) tablelayout.getChildAt(jrow);
                ++iChildNumber;

                ImageView iViewItemDetails = (ImageView) row3.findViewById(R.id.imageItemsDetails);
                iViewItemDetails.setTag(Integer.toString(iChildNumber));

                ImageView iViewDeleteItems = (ImageView) row3.findViewById(R.id.imageDeleteItem);
                iViewDeleteItems.setTag(Integer.toString(iChildNumber));
            }
        }

        // Reverses this row's full shown quantity and its quantity × price from the totals, then
        // reruns the same VAT rules as addItems.
        dSumQty -= dJusQty;
        dTotalPaidAmt -= (dJusQty * dPrice);

        if(boolInclude){
            dVATAmt = (((dTotalPaidAmt * dVATRate) / 100) / ((dVATRate + 100) / 100));
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        else{
            dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = (dReceivedAmt - dTempAmt);

        TextView txtViewSumQty       = (TextView) this.findViewById(R.id.textSumQty);
        TextView textViewTotalPaid   = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textViewVAT         = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textViewTotalEarned = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textViewBigTotal    = (TextView) this.findViewById(R.id.textBigTotalAmt);
        TextView textViewNet   = (TextView) this.findViewById(R.id.textNetAmt);

        if(boolInclude)textViewNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        else         textViewNet.setText(CsgProviderHelper.Format(1, dTempAmt));

        txtViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textViewTotalPaid.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textViewVAT.setText(CsgProviderHelper.Format(1,dVATAmt));
        if(boolInclude){
            textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        else{
            textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        textViewBigTotal.setText(textViewNet.getText());
        showBigChange();
        showButtonOK(false);
        iMemRowCount -= 1;

        // Clears the table and rebuilds it through ReloadAllItems, so the shown item numbers
        // follow the new order.
        RefreshAllItems();
    }

    /**
     * Empties the table, zeroes totals, received amounts and denomination counters, hides the
     * payment details and resets the dbDepositTemp tables. dVATAmt is not zeroed here; the VAT
     * view is set to 0 directly, and the next add or delete recomputes the field from
     * dTotalPaidAmt.
     */
    private void ResetItems() {
        TableLayout tablelayout = (TableLayout) findViewById(R.id.tlInvItems);
        tablelayout.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0.0;
        dTotalPaidAmt = 0.0;
        dTempAmt = 0.0;
        dTotalEarnedAmt = 0.0;

        TextView txtViewSumQty          = (TextView) this.findViewById(R.id.textSumQty);
        TextView textViewTotalPaid      = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textViewVAT            = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textViewTotalEarned    = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textViewBigTotal       = (TextView) this.findViewById(R.id.textBigTotalAmt);
        TextView textViewNet      = (TextView) this.findViewById(R.id.textNetAmt);

        txtViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textViewTotalPaid.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textViewVAT.setText(CsgProviderHelper.Format(1,0.0));
        textViewTotalEarned.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
        // Net and big total copy the freshly formatted paid total, which is zero at this point.
        textViewNet.setText(textViewTotalPaid.getText());
        textViewBigTotal.setText(textViewTotalPaid.getText());

        // With the count at 0, the next onResume in normal mode reloads the list.
        iMemRowCount = 0;

        dReceivedAmt = 0.0;
        dChangeAmt = 0.0;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView payType = (TextView)findViewById(R.id.payType);
        TextView txtcredit  = (TextView)findViewById(R.id.txtcredit);
        TextView textDallar = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView)findViewById(R.id.txtotp);
        TextView textDallar2 = (TextView) findViewById(R.id.Detailpay2);


        // Payment type, credit and OTP details are cleared and hidden along with the items.
        payType.setText("");
        payType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        textDallar.setText("");
        textDallar2.setText("");


        dbDepositTemp dbdepositTemp = new dbDepositTemp(DepositActivity.this);
        dbdepositTemp.resetTables();

    }

    // The OK button is always hidden, whatever is passed in
    public void showButtonOK(boolean isShow)
    {
        TextView btnOK = (TextView) findViewById(R.id.textButtonOK);
        btnOK.setVisibility(View.GONE);
    }

    /**
     * In view-only mode the list and payment are always refreshed. Otherwise they are reloaded
     * only while no rows are held in memory, so rows already built are not rebuilt on every
     * resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (_Global.boolPageViewOnly == true)
        {
            RefreshAllItems();
            RefreshPayment3();

        }
        else
        {
            if(iMemRowCount == 0)
            {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }

        // Bluetooth barcode scanner detection runs again on every resume, whichever branch ran
        // above.
        new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();
    }

    /**
     * Writes the view's tag followed by "." into its item-number text. The tag must be a String,
     * otherwise the cast throws; a null tag shows "null.".
     */
    public void AddItemNumber(View v)
    {
        String tag = (String)v.getTag();
        TextView tv = (TextView)v.findViewById(R.id.textItemNum);
        tv.setText(tag + ".");
    }

    /**
     * Clears every row before calling ReloadAllItems.
     */
    private void RefreshAllItems()
    {
        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();

        ReloadAllItems();
    }

    /**
     * Turns off input in the money entry box.
     */
    private void EditMoneyIsDisable()
    {
        EditText eBox = (EditText)findViewById(R.id.editMoney);
        eBox.setEnabled(false);
    }

    /*
     * Builds the deposit screen from the local dbDepositTemp tables: it fills an items table, sums
     * quantities and line amounts, and splits the total into VAT and net amounts. In view-only mode it
     * also reads a saved deposit head to fill customer fields, the VAT flag, the rates and the deposit
     * amount. Otherwise it lists the working items and leaves the money fields editable. The double
     * fields carry totals between ReloadAllItems, calDeposit and the payment flow, so boolInclude and
     * the VAT rates must be set before any totals are computed. onClickPayment opens a single payment
     * dialog and installs two static handlers that later rerun RefreshPayment3 or SaveTransaction when
     * messages arrive.
     */

    /**
     * Screen state lives in instance fields rather than locals, so every method reads and writes the
     * same running totals, rates and flags.
     */

    /**
     * Inflates one tablerow_inv_items row per item cursor row and accumulates dSumQty and
     * dTotalPaidAmt. It then derives VAT and net amounts and writes them to the summary views. The
     * view-only branch reads the saved head before the items; the editable branch reads only the
     * working item list and finishes with showBigChange.
     */
    private void ReloadAllItems() {
        if (_Global.boolPageViewOnly == true) { // view-only mode
            //Link to LOCAL Database
            dbDepositTemp localdb = new dbDepositTemp(this);

            // The item cursor is opened before the head is checked, so it exists even when the
            // head turns out empty and no item rows are drawn.
            Cursor cursor_i = localdb.getPOSItemsView();
            int rowCount = 0;

            EditMoneyIsDisable();

            TextView txt_monvatrate = (TextView) findViewById(R.id.textVATRate);

            Cursor cursor = localdb.getPOSHead();

            // A null cursor leaves rowCount at 0, so the whole view-only fill is skipped instead
            // of reading a missing row.
            if (cursor != null) {
                rowCount = cursor.getCount();
                cursor.moveToFirst();
            }
            if (rowCount > 0) {

                String _s_deposit_head_inumber = "";
                String _docdate = "";

                // Only the first head row is used; moveToFirst above positions the cursor on it.
                _s_deposit_head_inumber = cursor.getString(cursor.getColumnIndex("s_deposit_head_inumber"));
                _docdate = _Global.toInputDateFormat(cursor.getString(cursor.getColumnIndex("s_docdate")), null, null);

                ((TextView) findViewById(R.id.textXSactDate)).setText(_docdate);

                // Any '@' characters are stripped from the book code before it is shown.
                String _s_pos_head_book = cursor.getString(cursor.getColumnIndex("s_book")).replace("@", "");
                String _s_pos_head_doc_type = cursor.getString(cursor.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                ((TextView) findViewById(R.id.textRefType)).setText(_s_pos_head_doc_type);
                ((TextView) findViewById(R.id.textXSactBook)).setText(_s_pos_head_book);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(_s_deposit_head_inumber.substring(_s_deposit_head_inumber.indexOf("/") + 1));

                String t_memberbarcode = "";
                String t_membername = "";
                String t_memberTax = "";
                String t_member1stTel = "";
                String t_memberBranch = "";
                String t_memberBranchCode = "";
                String t_include = "";

                t_memberbarcode = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_code"));
                t_membername = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_name"));
                t_memberTax = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_taxid"));
                // The phone value comes from a column with a different prefix than the other
                // customer fields, so the head query must return it under that exact name.
                t_member1stTel = cursor.getString(cursor.getColumnIndex("pos_credit_head_tid"));
                t_memberBranch = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_branch"));
                t_memberBranchCode = cursor.getString(cursor.getColumnIndex("s_deposit_head_gperson_branch_name"));

                t_include = cursor.getString(cursor.getColumnIndex("s_deposit_head_vat_included"));

                final TextView txt_barcode = (TextView) findViewById(R.id.textMemBarcode);
                final TextView txt_taxid = (TextView) findViewById(R.id.textCusTaxID);
                final TextView txt_membername = (TextView) findViewById(R.id.textCusName);
                final TextView txt_memberBranch = (TextView) findViewById(R.id.textCusBranch);
                final TextView txt_memberBranchCode = (TextView) findViewById(R.id.textCusBranchName);
                final EditText txt_membertid = (EditText) findViewById(R.id.textCusTid);
                final CheckBox chk_include = (CheckBox) findViewById(R.id.CheckInclude);

                final TextView txt_vat = (TextView) findViewById(R.id.txtNameVat);
                final TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                // Show SCN
                String s_deposit_head_deposit_from_doc_num = cursor.getString(cursor.getColumnIndex("s_deposit_head_deposit_from_doc_num"));
                // A null document number is turned into an empty string so that isEmpty below does
                // not fail; the SCN block stays hidden unless a number is present.
                if (s_deposit_head_deposit_from_doc_num == null)
                    s_deposit_head_deposit_from_doc_num = "";

                if (!s_deposit_head_deposit_from_doc_num.isEmpty()) {
                    LinearLayout llScn = (LinearLayout) findViewById(R.id.llSCN);
                    TextView txtScn = (TextView) findViewById(R.id.txtSCNDoc);
                    txtScn.setText(s_deposit_head_deposit_from_doc_num);
                    llScn.setVisibility(View.VISIBLE);
                }

                double dTemp2 = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_change_amt"));
                // A negative saved change amount is shown as 0.0, so a shortfall never appears as
                // a negative change on screen.
                if (dTemp2 < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, dTemp2));
                }

                // VAT included flag
                if (t_include.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    chk_include.setChecked(true);
                } else {
                    boolInclude = false;
                    chk_include.setChecked(false);
                }

                dVATRate = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_vat_rate"));
                dDepVatRate = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_deposit_vat_rate"));
                // dDeposit and dDepVatRate loaded here are the inputs calDeposit later splits, so
                // calDeposit depends on this branch having run first in view mode.
                dDeposit = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_deposit_total_paid_amt"));

                EditText editDepositPrice = (EditText) findViewById(R.id.editDepositPrice);
                editDepositPrice.setText(CsgProviderHelper.Format(1, dDeposit));
                editDepositPrice.setEnabled(false);

                // The rate is rounded to a whole number for display, e.g. 7.0 shows as "VAT 7%".
                txt_monvatrate.setText(String.format("VAT %.0f", dVATRate) + "%");


                txt_barcode.setText(t_memberbarcode);

                txt_taxid.setText(t_memberTax);
                txt_membername.setText(t_membername);
                txt_memberBranch.setText(t_memberBranch);
                txt_memberBranchCode.setText(t_memberBranchCode);

                // Making the phone field non-focusable and clearing its hint leaves the saved
                // value readable but not editable.
                txt_membertid.setFocusable(false);
                txt_membertid.setHint("");
                txt_membertid.setText(t_member1stTel);

                String s_main_image = cursor.getString(cursor.getColumnIndex("s_main_image"));
                String s_pos_head_customer_image = cursor.getString(cursor.getColumnIndex("s_pos_head_customer_image"));
                String s_pos_head_transfer_image = cursor.getString(cursor.getColumnIndex("s_pos_head_transfer_image"));

                // The second argument is the image slot, 0 to 2, one for each image column of the
                // head row.
                setImgBill(s_main_image, 0);
                setImgBill(s_pos_head_customer_image, 1);
                setImgBill(s_pos_head_transfer_image, 2);


//Items Details

                rowCount = 0;
                // The item count is reused from the same rowCount variable; it is reset first so
                // the head count does not leak into the item loop.
                if (cursor_i != null) {
                    rowCount = cursor_i.getCount();
                    cursor_i.moveToFirst();
                }
                if (rowCount > 0) {
                    iMemRowCount = rowCount;

                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

                    // Totals are zeroed only when items exist; they are rebuilt from scratch on
                    // each load with rows.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;

                    ((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.GONE);

                    for (int i = 0; i < rowCount; i++) {
                        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is computed before addView, so each row and its child views
                        // share a 1-based position string, e.g. the first row added to an empty
                        // table gets "1".
                        tr.setTag(Integer.toString(tl.getChildCount() + 1));

                        String s_deposit_item_barcode = "";
                        String s_deposit_item_name = "";
                        String s_deposit_item_code = "";

                        String s_barcode = "";

                        double d_qty = 0;
                        double d_price = 0;
                        double d_amt = 0;

                        s_deposit_item_barcode = cursor_i.getString(cursor_i.getColumnIndex("s_deposit_item_barcode"));
                        s_deposit_item_code = cursor_i.getString(cursor_i.getColumnIndex("s_deposit_item_code"));

                        // The visible barcode falls back to the item code when the barcode is
                        // empty. The raw barcode and code are still stored separately in the
                        // hidden value fields.
                        if (s_deposit_item_barcode.isEmpty() == true)
                            s_barcode = s_deposit_item_code;
                        else
                            s_barcode = s_deposit_item_barcode;

                        TextView txt_Val_Barcode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView txt_Val_Code = (TextView) tr.findViewById(R.id.textValCode);
                        txt_Val_Barcode.setText(s_deposit_item_barcode);
                        txt_Val_Code.setText(s_deposit_item_code);


                        TextView txt_Barcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        txt_Barcode.setText(s_barcode);
                        txt_Barcode.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_Name = (TextView) tr.findViewById(R.id.textItemName);
                        s_deposit_item_name = cursor_i.getString(cursor_i.getColumnIndex("s_deposit_item_name"));

                        txt_Name.setText(s_deposit_item_name);
                        txt_Name.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_Unitname = (TextView) tr.findViewById(R.id.textUnitname);
                        txt_Unitname.setText(cursor_i.getString(cursor_i.getColumnIndex("s_unitm_name")));
                        txt_Unitname.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_QtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        txt_QtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_Amt = (TextView) tr.findViewById(R.id.textItemAmt);
                        txt_Amt.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView txt_Currency = (TextView) tr.findViewById(R.id.textCurrency);
                        txt_Currency.setText(_Global.getXSactBookCurrencyCode());

                        d_qty = cursor_i.getDouble(cursor_i.getColumnIndex("s_deposit_item_qty"));
                        d_price = cursor_i.getDouble(cursor_i.getColumnIndex("s_deposit_item_price"));

                        txt_QtyAndPrice.setText(CsgProviderHelper.Format(2, d_qty) + " @" + CsgProviderHelper.Format(2, d_price));

                        // The line amount is price times quantity, e.g. 2 @ 53.50 gives 107.00;
                        // the same value is added to dTotalPaidAmt below.
                        d_amt = d_price * d_qty;
                        txt_Amt.setText(CsgProviderHelper.Format(1, d_amt));

                        ImageView image_Items = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        image_Items.setTag(Integer.toString(tl.getChildCount() + 1));

                        ImageView image_Delete = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        image_Delete.setTag(Integer.toString(tl.getChildCount() + 1));

                        // Always true inside this branch, because the outer test already required
                        // view-only mode.
                        if (_Global.boolPageViewOnly == true) { // items text black, no delete

                            txt_Barcode.setTextColor(Color.BLACK);
                            txt_Name.setTextColor(Color.BLACK);
                            txt_QtyAndPrice.setTextColor(Color.BLACK);

                            image_Delete.setVisibility(View.GONE);
                        }

                        AddItemNumber(tr);
                        tl.addView(tr);

                        dSumQty += d_qty;
                        dTotalPaidAmt += d_amt;

                        // Advances to the next row so the next loop pass reads the next item; the
                        // loop is bounded by getCount, not by moveToNext's result.
                        cursor_i.moveToNext(); //next row
                    }

                    // Included VAT is extracted from the gross amount: with a rate of 7 and a
                    // total of 107, VAT = (7*107/100)/(107/100) = 7 and the net amount is 100.
                    if (boolInclude) {
                        dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;

                    } else {
                        dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;

                    }

                    // The received amount minus the amount due gives the change; in this branch it
                    // is replaced below by the saved change amount.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView txt_Qty = (TextView) findViewById(R.id.textSumQty);
                    TextView txt_TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView txt_VATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView txt_TotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);

                    TextView txt_SumTotal = (TextView) findViewById(R.id.textBigTotalAmt);

                    TextView txt_Net = (TextView) findViewById(R.id.textNetAmt);

                    // With VAT included, the net figure shown is the gross item total; otherwise
                    // it is the total with VAT added, which is the amount the customer pays in
                    // both cases.
                    if (boolInclude) {
                        txt_Net.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    } else {
                        txt_Net.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    txt_Qty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    txt_TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    txt_VATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    if (boolInclude) {
                        txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    // The large total and the footer net are copied from txt_Net's text, so they
                    // always match its formatting.
                    txt_SumTotal.setText(txt_Net.getText());

                    TextView txt_TotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView txt_TotalNet = (TextView) findViewById(R.id.txtTotalNet);

                    txt_TotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                    txt_TotalNet.setText(txt_Net.getText());

                    showButtonOK(false);

                    // saved change amount of the document
                    dChangeAmt = cursor.getDouble(cursor.getColumnIndex("s_deposit_head_change_amt"));

                } else // if(rowCount > 0) items count
                {
                    // With a head but no items, the empty-list hint is shown and all totals keep
                    // their earlier values.
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rl.setVisibility(View.VISIBLE);
                }
            }

        } else {

            //Link to LOCAL Database
            dbDepositTemp localdb = new dbDepositTemp(this);

            // Editable mode reads only the working item list; the VAT flag, rates and deposit come
            // from the current field values, not from a head row.
            Cursor cursor = localdb.getPOSItems();
            int rowCount = 0;

            if (cursor != null) {
                rowCount = cursor.getCount();
                cursor.moveToFirst();
            }
            // With no rows, dSumQty and dTotalPaidAmt are not reset here, so the totals below are
            // computed from whatever those fields already hold.
            if (rowCount > 0) {
                iMemRowCount = rowCount;

                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;

                ((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.GONE);

                for (int i = 0; i < rowCount; i++) {
                    TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tr.setTag(Integer.toString(tl.getChildCount() + 1));

                    String s_deposit_item_barcode = "";
                    String s_deposit_item_name = "";
                    String s_deposit_item_code = "";

                    String s_barcode = "";

                    double d_qty = 0;
                    double d_price = 0;
                    double d_amt = 0;

                    s_deposit_item_barcode = cursor.getString(cursor.getColumnIndex("s_deposit_item_barcode"));
                    s_deposit_item_code = cursor.getString(cursor.getColumnIndex("s_deposit_item_code"));

                    if (s_deposit_item_barcode.isEmpty() == true)
                        s_barcode = s_deposit_item_code;
                    else
                        s_barcode = s_deposit_item_barcode;

                    TextView txt_Val_Barcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView txt_Val_Code = (TextView) tr.findViewById(R.id.textValCode);
                    txt_Val_Barcode.setText(s_deposit_item_barcode);
                    txt_Val_Code.setText(s_deposit_item_code);


                    TextView txt_Barcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    txt_Barcode.setText(s_barcode);
                    txt_Barcode.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_Name = (TextView) tr.findViewById(R.id.textItemName);
                    s_deposit_item_name = cursor.getString(cursor.getColumnIndex("s_deposit_item_name"));

                    txt_Name.setText(s_deposit_item_name);
                    txt_Name.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_Unitname = (TextView) tr.findViewById(R.id.textUnitname);
                    txt_Unitname.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                    txt_Unitname.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_QtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    txt_QtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_Amt = (TextView) tr.findViewById(R.id.textItemAmt);
                    txt_Amt.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView txt_Currency = (TextView) tr.findViewById(R.id.textCurrency);
                    txt_Currency.setText(_Global.getXSactBookCurrencyCode());

                    d_qty = cursor.getDouble(cursor.getColumnIndex("s_deposit_item_qty"));
                    d_price = cursor.getDouble(cursor.getColumnIndex("s_deposit_item_price"));

                    txt_QtyAndPrice.setText(CsgProviderHelper.Format(2, d_qty) + " @" + CsgProviderHelper.Format(2, d_price));

                    d_amt = d_price * d_qty;
                    txt_Amt.setText(CsgProviderHelper.Format(1, d_amt));

                    ImageView image_Items = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    image_Items.setTag(Integer.toString(tl.getChildCount() + 1));

                    ImageView image_Delete = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    image_Delete.setTag(Integer.toString(tl.getChildCount() + 1));

                    // Always false inside this branch, because the outer test already excluded
                    // view-only mode; rows keep their delete icon.
                    if (_Global.boolPageViewOnly == true) { // items text black, no delete

                        txt_Barcode.setTextColor(Color.BLACK);
                        txt_Name.setTextColor(Color.BLACK);
                        txt_QtyAndPrice.setTextColor(Color.BLACK);

                        image_Delete.setVisibility(View.GONE);
                    }

                    AddItemNumber(tr);

                    tl.addView(tr);

                    dSumQty += d_qty;
                    dTotalPaidAmt += d_amt;

                    cursor.moveToNext(); //next row
                }
            } else // if(rowCount > 0) items count
            {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl.setVisibility(View.VISIBLE);
            }

            // The same VAT formulas as in the view branch, applied here whether or not any rows
            // were loaded.
            if (boolInclude) {
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;

            } else {
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // The change here is based on the current dReceivedAmt; it is not overwritten from a
            // saved document.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView txt_Qty = (TextView) findViewById(R.id.textSumQty);
            TextView txt_TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txt_VATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView txt_TotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);

            TextView txt_SumTotal = (TextView) findViewById(R.id.textBigTotalAmt);

            TextView txt_Net = (TextView) findViewById(R.id.textNetAmt);

            if (boolInclude) {
                txt_Net.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                txt_Net.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            txt_Qty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            txt_TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            txt_VATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

            if (boolInclude) {
                txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            txt_SumTotal.setText(txt_Net.getText());

            TextView txt_TotalQty = (TextView) findViewById(R.id.txtTotalQty);
            TextView txt_TotalNet = (TextView) findViewById(R.id.txtTotalNet);

            txt_TotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            txt_TotalNet.setText(txt_Net.getText());

            // Runs after dChangeAmt and the totals are set, so it sees the updated figures.
            showBigChange();
            showButtonOK(false);

        }

    } //ReloadAllItems()


    /**
     * In view-only mode it only shows a toast; the handlers are not replaced and no dialog opens.
     */
    public void onClickPayment(View view) {

        if (_Global.boolPageViewOnly == false) { // not in view-only mode
            // refresh payment details
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment3();
                }
            };

            // save transaction when the payment dialog is confirmed
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            // The payment type is read from the text of a view, so the switch matches only the
            // exact text "Transfer"; every type currently gets the same blank credit, id and otp
            // arguments.
            String payType = ((TextView) findViewById(R.id.payType)).getText().toString();

            Bundle args = new Bundle();

            switch (payType) {
                case "Transfer":
                    args.putString("payment_type", payType);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");

                    break;
                default:
                    args.putString("payment_type", payType);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");

                    break;
            }

            getPaymentDetailsDialog(args);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one payment
     * dialog is showing at a time.
     */
    private void getPaymentDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // Adding the transaction to the back stack lets the back key reverse it, which dismisses
        // the dialog and restores any fragment removed above.
        ft.addToBackStack(null);

        //Will call onCreateView here
        PaymentDetailsDialog dialog = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);

        // show commits the transaction built above under the "dialog" tag, which the next call
        // looks up to replace it.
        dialog.show(ft, "dialog");

    }

    /**
     * Attaches a TextWatcher_Bath to each money field. Each watcher gets the same front-digit and
     * decimal-digit limits from _Global and its own integer argument (3, 4 or 19), and receives
     * this activity as its last argument.
     */
    private void setMoney() {

        //Payment amounts
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final EditText editDepositPrice = (EditText) findViewById(R.id.editDepositPrice);

        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 3, this));
        editDepositPrice.addTextChangedListener(new TextWatcher_Bath(editDepositPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 4, this));

        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        editMoneyCredit.addTextChangedListener(new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 19, this));

        // Only the keyboard's Done action is handled; any other action returns false so the
        // default handling still runs.
        editMoney.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // The received-note counters are zeroed before showBigChange runs, so counts
                    // from earlier entries are cleared when cash is typed by hand.
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();

                    // Hides the soft keyboard and clears focus so the field stops taking input
                    // after Done.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Clear focus here from edittext
                    editMoney.clearFocus();

                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Always uses the VAT-included formula, whatever boolInclude holds: with dDepVatRate 7 and
     * dDeposit 214, VAT = (7*214/100)/(107/100) = 14 and the net amount is 200. The results are
     * written to the second set of summary views, whose ids end in 1.
     */
    public void calDeposit() {
        // With a rate of 0 the VAT amount is 0 and the whole deposit is net; the divisor is 1,
        // never 0, for any rate above -100.
        dDepVatAmt = ((dDepVatRate * dDeposit) / 100) / ((dDepVatRate + 100) / 100);
        dDepEarnedAmt = dDeposit - dDepVatAmt;
        dDepTempAmt = dDepEarnedAmt;

        TextView txt_VATAmt = (TextView) findViewById(R.id.textVATAmt1);
        TextView txt_TotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt1);
        TextView txt_Net = (TextView) findViewById(R.id.textNetAmt1);
        txt_Net.setText(CsgProviderHelper.Format(1, dDeposit));
        txt_VATAmt.setText(CsgProviderHelper.Format(1, dDepVatAmt));

        if (boolInclude) {
            txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dDepTempAmt));
        } else {
            txt_TotalEarnedAmt.setText(CsgProviderHelper.Format(1, dDepTempAmt));
        }
    }

    /**
     * Shows the byte array at position Image1 - 1 in image1, scaled by upsizePic with 700. A null
     * entry leaves the current picture unchanged.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        tmpBill = null;
        if (img1 != null) {
            // decodeByteArray returns null when the bytes are not a decodable image, and that null
            // is passed straight on to upsizePic.
            Bitmap bm = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bm;
            image1.setImageBitmap(upsizePic(bm, 700));
        }
    }

    /*
     * Manages the photo attachments of a deposit screen. A dialog lets the user take, pick, rotate or
     * clear a photo for one of three slots. Confirming stores the JPEG bytes in the slot list and
     * writes them, Base64-encoded, into the matching column of the deposit temp table.
     * OnclickTakePhoto records the chosen slot in Image1, and the confirm handler and rotation read it
     * later, so they must run after a slot is chosen; img and boolChangeImg must first be sized by
     * setImageDefault. On start a delayed refresh is posted, and on destroy an editable, unsaved
     * deposit is saved under a reference built from three text views.
     */




    /**
     * Shrinks in steps until the bitmap has at most 180000 pixels: 50% per step above 1000000
     * pixels, 70% above 600000, otherwise 90%. Example: 2000x1500 (3000000 px) becomes 1000x750
     * (750000), then 700x525 (367500), then 90% steps. The final bitmap is also kept in tmpBill.
     */
    private Bitmap resizePic(Bitmap bitmap1,int maxSizeWidth){
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        while(w*h > 180000){
            if((w*h) > 1000000){
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (w * 0.5), (int) (h * 0.5), true);
            }else if((w*h) > 600000){
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (w * 0.7), (int) (h * 0.7), true);
            }else{
                // Only in the 90% band are the bytes encoded, at JPEG quality 100, into img1, so
                // the loop may stop above 180000 pixels once the file is small enough.
                bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (w * 0.9), (int) (h * 0.9), true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Kilobytes plus one: 150000 bytes gives 146 + 1 = 147, which ends the loop; it
                // ends for any length below 152576 bytes.
                int asc1 = (img1.length / 1024)+1;
                if (asc1 < 150)
                {
                    break;
                }
            }
            // Re-read after each scaling so both the loop test and the band choice use the new
            // size.
            w = bitmap1.getWidth();
            h = bitmap1.getHeight();
        }
        tmpBill = bitmap1;
        return bitmap1;

    }

    /**
     * Enlarges by 20% per step until the width reaches maxSizeWidth; a bitmap already that wide
     * comes back unchanged. Example with 700: width 400 goes 480, 576, 691, 829.
     */
    private Bitmap upsizePic(Bitmap bitmap1,int maxSizeWidth){
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        while(w < maxSizeWidth)
        {
            bitmap1 = Bitmap.createScaledBitmap(bitmap1, (int) (w * 1.2), (int) (h * 1.2), true);
            w = bitmap1.getWidth();
            h = bitmap1.getHeight();
        }
        return bitmap1;
    }


    /**
     * Builds the attachment dialog for the tapped view. The view id picks the slot and header
     * text, the four icons share onClickFunctionPhoto, and the header text comes from the
     * translation table. In editable mode the positive button commits the shown image to the slot;
     * when _Global.boolPageViewOnly is set, only a back button is offered and the image is
     * enlarged for display.
     */
    public void OnclickTakePhoto(View view) {

        AlertDialog.Builder selectImage = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_image_view_function,null);
        selectImage.setView(dialogView);
        image1 = (ImageView)dialogView.findViewById(R.id.imageAlert);

        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView)dialogView.findViewById(R.id.txtHeader);
        // Two view ids both select slot 3; an id not listed leaves Image1 at its previous value.
        switch(view.getId())
        {
            case R.id.imgPhotoDeposit:
            {
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            }
            case R.id.imgPhoto:
            {
                txtHeader.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            }
            case R.id.imgPhotoCus:
            {
                txtHeader.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            }
            case R.id.photoImage:
            {
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            }
        }


        // Set All View
        ImageView imgTake = (ImageView)dialogView.findViewById(R.id.imgTakePhoto);
        ImageView imgSelect = (ImageView)dialogView.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView)dialogView.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView)dialogView.findViewById(R.id.imgClear);

        imgTake.setOnClickListener(onClickFunctionPhoto);
        imgSelect.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);




        // Load Language View
        dbUserProfile user = new dbUserProfile(this);
        String myLanguage = user.getMyLanguage();
        dbTranslate dbT = new dbTranslate(getApplicationContext());
        // Looks up the header key txtHeader1 for the user's language under DEPOSIT_ACTIVITY.
        Cursor cur1 = dbT.getItemFromActivityView("DEPOSIT_ACTIVITY", "txtHeader1", myLanguage);
        if (cur1 != null) {
            int rowCount = cur1.getCount();
            if (rowCount > 0) {
                cur1.moveToFirst();
                for (int i = 0; i < rowCount; i++) {
                    // Applies the row text to R.id.txtHeader inside the dialog view, with the
                    // value stored in cvText for the same key passed alongside.
                    dbT.genView(this, dialogView, R.id.txtHeader, cur1.getString(cur1.getColumnIndex("s_translate_item_text")), "1", "txtHeader1", myLanguage, "DEPOSIT_ACTIVITY", cvText.getAsString("txtHeader1"));
                }
            } else {
                // No translation yet: generate the texts and read again
                dbT.genTextFromActivityDeposit(null);
                dbT.genEmptyTextActivityDeposit(myLanguage);
                cur1.close();
                cur1 = dbT.getItemFromActivityView("DEPOSIT_ACTIVITY", "txtHeader1", myLanguage);
                if (cur1 != null) {
                    int rowCount2 = cur1.getCount();
                    if (rowCount2 > 0) {
                        cur1.moveToFirst();
                        for (int i = 0; i < rowCount2; i++) {
                            dbT.genView(this, dialogView, R.id.txtHeader, cur1.getString(cur1.getColumnIndex("s_translate_item_text")), "1", "txtHeader1", myLanguage, "DEPOSIT_ACTIVITY", cvText.getAsString("txtHeader1"));
                        }
                    }

                }

            }
            // Reached only when the first query returned a cursor; after regeneration this closes
            // the second cursor.
            cur1.close();
            dbT.close();


        }



        setPicTemp();
        if (_Global.boolPageViewOnly == false) {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            selectImage.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // A non-null tmpBill means a picture is in place: it is encoded at quality
                    // 100, its size shown in kilobytes, stored in the slot and flagged changed,
                    // then written as Base64 to that slot's column.
                    if (tmpBill != null) {
                        Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img1 = stream.toByteArray();
                        int asc1 = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(asc1) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);

                        int tmp = Image1 - 1;
                        byte[] imgCr = img.get(tmp);
                        String strImgCr = Base64.encodeToString(imgCr, Base64.DEFAULT);
                        ContentValues cv = new ContentValues();
                        // Indexes 0, 1 and 2 map to the main, customer and transfer columns; any
                        // other index leaves cv empty for updatePosImage.
                        if (tmp == 0) {
                            cv.put("pos_head_main_image_data", strImgCr);
                        }
                        if (tmp == 1) {

                            cv.put("pos_head_customer_image_data", strImgCr);
                        }

                        if (tmp == 2) {
                            cv.put("pos_head_transfer_image_data", strImgCr);
                        }
                        dbDepositTemp db = new dbDepositTemp(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    } else {
                        // With no bitmap the slot is cleared: its column is written as an empty
                        // string, its list entry set to null and its flag reset.
                        boolChangeImg1 = false;
                        int tmp = Image1 - 1;
                        ContentValues cv = new ContentValues();
                        if (tmp == 0) {
                            cv.put("pos_head_main_image_data", "");
                        }
                        if (tmp == 1) {
                            cv.put("pos_head_customer_image_data", "");
                        }

                        if (tmp == 2) {
                            cv.put("pos_head_transfer_image_data", "");
                        }
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        // Reset only after the slot writes above, since they index with Image1 - 1
                        // and a 0 would give -1.
                        Image1 = 0;
                        dbDepositTemp db = new dbDepositTemp(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    }
                    dialog.cancel();
                }
            });
            selectImage.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });


        }else{

            // View-only with no stored bytes: a toast is shown and no dialog opens.
            if(img1 == null ){
                Toast.makeText(this,"ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;

            }
            Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            // Enlarged to at least 700 pixels wide for viewing; only the displayed bitmap changes,
            // not img1.
            image1.setImageBitmap(upsizePic(bitmap1,700));
            int asc1 = (img1.length / 1024) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(asc1) + "Kilobyte", Toast.LENGTH_LONG).show();

            selectImage.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                }
            });

        }
        selectImage.setView(dialogView);


        selectImage.show();

    }

    /**
     * Turns the dialog image view another 90 degrees, rebuilds a bitmap from its drawable using
     * the view's matrix, stores the JPEG bytes in img1 and the current slot, and flags the slot
     * changed. A slot must already be chosen, with Image1 at least 1, and the img list must be
     * initialized.
     */
    public void onClickRotate(){
        if(image1 != null) {
            //we create new bitmap from current imageview bitmap and rotate imageview by 90degrees

            image1.setRotation(image1.getRotation() + 90);

            //convert imageview to bitmap
            Bitmap src=((BitmapDrawable)image1.getDrawable()).getBitmap();
            Matrix matrix=image1.getMatrix();
            Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),matrix,true);

            //convert bitmap to byte[]
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Also leaves the reduced bitmap in tmpBill, which the confirm button encodes.
            resizePic(out,700);
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Shows a menu of actions; each choice is matched by its label, case-insensitively, so the
     * branch depends on the item text and not on its position.
     */
    public void onClickAddPhoto(View view) {

        final CharSequence[] items = { "Take photo", "Choose from gallery","Remove","Cancel" ,"Rotate"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].toString().equalsIgnoreCase("Take photo")) {


                    // On API 23 and above, storage read permission is checked first; if it is
                    // missing, the requested action is recorded and permission is requested with
                    // code 1, and no intent is launched on that path.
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


                }else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                }else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Puts the placeholder drawable back, keeps its JPEG bytes in img1 and clears
                    // tmpBill, so a later confirm takes the clear branch.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();

                }
            }
        });
        builder.show();
    }

    /**
     * Requests the single permission with the given code when it is not granted; both rationale
     * branches make the same request. Returns false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);

            }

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
     * Opens a chooser over an image pick with crop extras and an output URI in the public Pictures
     * folder; the result returns with REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // fileUri is static, so all instances share the latest output URI.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(
                Intent.createChooser(intent, "Pick a picture with"),
                REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {

        CameraAndGallery.cameraIntent(DepositActivity.this, CAMERA_CAPTURE);

    }
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }
    /**
     * Names Pictures/MyCameraApp/IMG_yyyyMMdd_HHmmss.jpg, creating the folder if needed, and
     * returns null when the folder cannot be made. Nothing is written to the file here, and two
     * calls within the same second give the same name.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }


    /**
     * Decodes the content URI in two passes, each on a newly opened stream: the first reads only
     * the bounds, the second decodes at sample size 1, so the result is full resolution. The
     * bitmap is also kept in tmpBill; a URI that cannot be opened throws FileNotFoundException.
     */
    public Bitmap decodeUri(Context context, Uri selectedImage, int maxSizeWidth) throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();

        o2.inSampleSize = 1;
        InputStream in2 = context.getContentResolver().openInputStream(selectedImage);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    private Uri getTempUri(){
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns temporary_holder.jpg in the external storage root when storage is mounted, creating
     * it if absent. If creation fails, only a global toast message is set and the File is still
     * returned; when storage is not mounted, null is returned.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            //补全：如果f文件木有创建的话，就创建这个文件
            try {
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Sends the image URI to a crop action through a chooser; the result returns with
     * CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);

    }


    /**
     * Loads the stored Base64 image for id into img1; a null or empty id, or no stored image,
     * leaves img1 as it was.
     */
    private void setImgBill(String id){

        if(id != null && !id.isEmpty()){
            dbImage dbImg = new dbImage(this);
            String image = dbImg.getImage(id);
            if(image != null) {
                img1 = Base64.decode(image, Base64.DEFAULT);
            }
            dbImg.close();
        }

    }

    /**
     * The same lookup for a slot: stores the decoded bytes at idx and flags the slot changed. idx
     * must be between 0 and maxImage - 1 after setImageDefault.
     */
    private void setImgBill(String id,int idx){

        if(id != null && !id.isEmpty()){
            dbImage dbImg = new dbImage(this);
            String image = dbImg.getImage(id);
            if(image != null) {
                img.set(idx,Base64.decode(image, Base64.DEFAULT));
                boolChangeImg[idx] = true;
            }
            dbImg.close();
        }

    }

    /**
     * Runs only while the list is empty, so repeated calls keep existing slots. It adds maxImage
     * null entries and false flags, and must run before any slot is set.
     */
    private void setImageDefault(){
        if(img.size() == 0 ){
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for(int i = 0 ;i<maxImage;i++){
                img.add(i,null);
                boolChangeImg[i] = false;
            }
        }
    }


    @Override
    protected void onStart() {



        super.onStart();
        // Starts the delayed refresh each time the screen becomes visible.
        TimerRefresh();
    }



    private void TimerRefresh()
    {
        // The isRefresh guard keeps at most one pending post. It clears the last scanned barcode,
        // then runs timerRunnable after 3000 ms. onDestroy resets the flag and removes the
        // callback.
        if(!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }


    /**
     * Only codes for which CrystalPosConstants.isBarcodeFormat returns 1 are looked up. A product whose
     * s_prod_for_sale is "1" is added with quantity 1 and its own price, code, name and type; any
     * other value shows a toast. With no product row, the item details open with the barcode as
     * name and code, price 0.0, quantity 1.0 and the current item count.
     */
    private void SetNewItem(String barcode){


        if(CrystalPosConstants.isBarcodeFormat(barcode, this.getApplicationContext()) == 1){
            dbProduct db = new dbProduct(DepositActivity.this);
            Cursor prod = db.getProdDetail(barcode, "Barcode");

            if (prod != null && prod.moveToFirst()) {
                String amt =  prod.getString(prod.getColumnIndex("s_prod_for_sale")) ;
                if(amt.equalsIgnoreCase("1")){
                    double price = prod.getDouble(prod.getColumnIndex("s_gprod_price"));
                    String code = prod.getString(prod.getColumnIndex("s_gprod_code"));
                    String name1 = prod.getString(prod.getColumnIndex("s_gprod_name"));
                    String unit = prod.getString(prod.getColumnIndex("s_gprod_unitm"));
                    String type = prod.getString(prod.getColumnIndex("s_gprod_type"));
                    double qty = 1;
                    addItems(barcode, name1, qty,price, code, type);



                }else{
                    Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย",Toast.LENGTH_LONG).show();
                }

            }
            else {
                Bundle args = new Bundle();
                args.putString("barcode", barcode);
                args.putString("pdname", barcode);
                args.putString("price", CsgProviderHelper.Format(2,0.0));
                args.putString("qty",CsgProviderHelper.Format(2,1.0));
                args.putString("unit","");
                args.putString("code", barcode);
                dbDepositTemp db2 = new dbDepositTemp(this);
                int intSelectedItem = db2.getPosItemRowCount();
                GetItemDetails(intSelectedItem, args);
            }


        }

        // Shown for every barcode, matched or not.
        Toast.makeText(this,barcode,Toast.LENGTH_LONG).show();


        EditText editText = (EditText) findViewById(R.id.editMoney);
        // Clearing focus from the money field after a scan keeps later input from going into it.
        editText.clearFocus();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;

        if(!isSave && !_Global.boolPageViewOnly){
            TextView txtRefType = (TextView)findViewById(R.id.textRefType);
            TextView txtBillBook = (TextView)findViewById(R.id.textXSactBook);
            TextView txtBillRunning = (TextView)findViewById(R.id.textXSactRunning);
            // Each part is trimmed and joined as type, book, "/", running: "AB", "001" and "15"
            // give "AB001/15".
            String ref = txtRefType.getText().toString().trim()+txtBillBook.getText().toString().trim()+"/"+txtBillRunning.getText().toString().trim();
            SavePaymentItem(ref,false);
        }
        // Resets the global view-only flag so the next screen opens editable, and removes the
        // pending refresh so it cannot run after destroy.
        _Global.boolPageViewOnly = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /*
     * Keeps a deposit's payment-method screen (cash, credit card, transfer/PromptPay and wallet check
     * boxes with their amount, card and bank-account fields) in step with payment rows kept through
     * dbDepositTemp and dbDeposit. RefreshPayment3 reads the stored rows and ticks boxes and fills
     * fields, taking a separate path when _Global.boolPageViewOnly is set. setUpRadioType attaches
     * click handlers that switch the method, write the chosen type through updatePosPayment and enable
     * the matching fields. onClickWallet gates the wallet flow, and SavePaymentItem rewrites the
     * payment rows for one header key. The double fields are shared state: RefreshPayment3 fills some
     * of them and SavePaymentItem reads them, so they must hold current totals before a save.
     */

    /**
     * Rebuilds the payment widgets from stored data. Editable mode reads getPOSPayment2 rows and
     * enables the matching fields. View-only mode reads getPOSPaymentView2 rows, and if there are
     * none it falls back to the single head record from getPosPaymentView.
     */
    private void RefreshPayment3() {

        dbDepositTemp dbDp = new dbDepositTemp(this);
        Cursor cursor;
        int n;

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        TextView txtPaytype = (TextView) findViewById(R.id.payType);

        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);


        // Clears every box and disables every field first, so only the methods found in the stored
        // rows end up ticked and editable. Without this, the state from an earlier refresh would
        // remain.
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

        if (!_Global.boolPageViewOnly){

            // Each row describes one payment method. Cash and credit rows can both be present, so
            // several boxes may end up ticked.
            cursor = dbDp.getPOSPayment2();

            // With zero rows the loop is skipped and the else branch below makes cash the default.
            n = cursor.getCount();
            if (n > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < n; i++) {

                    String ptype = cursor.getString(cursor.getColumnIndex("s_deposit_payment_type"));
                    String pamount = cursor.getString(cursor.getColumnIndex("s_deposit_payment_amt"));

                    // The amount is shown as the stored string, and it is also read as a double
                    // into dReceivedCashAmt so a later save can use it.
                    if (ptype.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(pamount);
                        editMoney.setEnabled(true);
                        dReceivedCashAmt =  cursor.getDouble(cursor.getColumnIndex("s_deposit_payment_amt"));
                    } else if (ptype.equalsIgnoreCase("CreditCard")) {

                        // The card number and amount go to the credit fields, which stay enabled
                        // so they can be edited.
                        String pCardNumber = cursor.getString(cursor.getColumnIndex("s_deposit_payment_card_number"));

                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(pamount);
                        edtCredit.setText(pCardNumber);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_deposit_payment_amt"));
                    } else if (ptype.equalsIgnoreCase("Transfer") || ptype.equalsIgnoreCase("PromptPay")) {

                        // Both "Transfer" and "PromptPay" rows tick the same prompt box and fill
                        // the account number and reference fields.
                        radioPrompt.setChecked(true);
                        String accNo = cursor.getString(cursor.getColumnIndex("s_deposit_payment_acc_no"));
                        String accRef = cursor.getString(cursor.getColumnIndex("s_deposit_payment_acc_ref"));
                        edtAccNo.setText(accNo);
                        edtAccRef.setText(accRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                        // A null account number is turned into "" so the emptiness check below
                        // cannot throw.
                        if (accNo == null) {
                            accNo = "";
                        }
                        // With no stored account number, the field is prefilled with the book
                        // number that dbBookBank returns for this activity's class name.
                        if (accNo.isEmpty()) {
                            dbBookBank dbBookBank = new dbBookBank(ctx);
                            String bookno = dbBookBank.getBookNoFromActivity(ctx.getClass().getName());
                            edtAccNo.setText(bookno);
                        }
                    }else if (ptype.equalsIgnoreCase("Wallet") ) {
                        // A wallet row hides the done action, matching what the wallet click
                        // handler does.
                        radioWallet.setChecked(true);
                        if(menu0!=null) {
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                // No stored rows means a new payment, so cash is ticked and its amount field
                // enabled as the default.
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }else{
            //view only
            cursor = dbDp.getPOSPaymentView2();
            // View-only rows only tick boxes and fill text. The fields stay disabled from the
            // reset above.
            n = cursor.getCount();
            if (n > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < n; i++) {

                    String ptype = cursor.getString(cursor.getColumnIndex("s_deposit_payment_type"));
                    String pamount = cursor.getString(cursor.getColumnIndex("s_deposit_payment_amt"));

                    if (ptype.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);

                        dReceivedCashAmt =  cursor.getDouble(cursor.getColumnIndex("s_deposit_payment_amt"));
                        // When the stored cash equals the deposit, the change is added back so the
                        // field shows the cash handed over. For example, deposit 500 and change 20
                        // display 520 through CsgProviderHelper.Format.
                        if (dDeposit == dReceivedCashAmt){
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1,dReceivedCashAmt));
                    } else if (ptype.equalsIgnoreCase("CreditCard")) {

                        String pCardNumber = cursor.getString(cursor.getColumnIndex("s_deposit_payment_card_number"));

                        radioCredit.setChecked(true);
                        // Unlike the cash branch, the credit amount is shown as the raw stored
                        // string, with no formatting.
                        editMoneyCredit.setText(pamount);
                        edtCredit.setText(pCardNumber);

                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_deposit_payment_amt"));
                    } else if (ptype.equalsIgnoreCase("Transfer") ) {

                        // Only "Transfer" matches in view-only mode, so a "PromptPay" row ticks no
                        // box here.
                        radioPrompt.setChecked(true);
                        String accNo = cursor.getString(cursor.getColumnIndex("s_deposit_payment_acc_no"));
                        String accRef = cursor.getString(cursor.getColumnIndex("s_deposit_payment_acc_ref"));
                        edtAccNo.setText(accNo);
                        edtAccRef.setText(accRef);
                    }else if (ptype.equalsIgnoreCase("Wallet") ) {
                        radioWallet.setChecked(true);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                // With no item rows, the payment is read from the head record instead. Only its
                // first row is used.
                Cursor cursor2 = dbDp.getPosPaymentView();
                if(cursor2.getCount()>0){
                    cursor2.moveToFirst();
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                    reczonePayment.setVisibility(View.VISIBLE);
                    String svalue = cursor2.getString(cursor2.getColumnIndex("s_deposit_head_payment_type"));
                    String svalue2 = cursor2.getString(cursor2.getColumnIndex("s_deposit_head_credit_card"));
                    String svalue3 = cursor2.getString(cursor2.getColumnIndex("s_deposit_head_id_card"));
                    String svalue4 = cursor2.getString(cursor2.getColumnIndex("s_deposit_head_otp_promptpay"));
                    // The head cash column fills both dReceivedAmt and dReceivedCashAmt, so a
                    // later saved credit or cash row can use it.
                    dReceivedAmt = cursor2.getDouble(cursor2.getColumnIndex("s_deposit_head_payment_cash"));

                    dReceivedCashAmt = cursor2.getDouble(cursor2.getColumnIndex("s_deposit_head_payment_cash"));

                    CsgProviderHelper CsgH = new CsgProviderHelper();

                    String ddcr = CsgH.Format(1,dReceivedAmt);
                    editMoney.setText(ddcr);
                    txtPaytype.setText(svalue);

                    // Any type not listed falls into the shared Cash/default branch. That includes
                    // "Transfer", so a head record with that type ticks cash. Every branch hides
                    // the bank layout.
                    switch (svalue) {
                        case "Cash":
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;

                        case "CreditCard":
                            // The head record's credit-card column is shown in the card field. The
                            // id-card and OTP columns read above are not put on screen.
                            edtCredit.setText(svalue2);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;

                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                }else{
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    // With neither item rows nor a head record, the whole payment zone is hidden.
                    reczonePayment.setVisibility(View.GONE);
                }
                cursor2.close();
            }
        }

    }

    /**
     * In view-only mode this only disables the four boxes. Otherwise it installs one click handler
     * per box. The handlers call menu0.findItem directly, so menu0 must be assigned before any box
     * is clicked.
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

        String ptypedoc = txtPaytype.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);

        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        if (_Global.boolPageViewOnly){
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
        }else {
            // Cash can be combined with credit, but it clears transfer and wallet. The type "Cash"
            // is written through updatePosPayment before the handler checks whether the click
            // actually left cash ticked.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbDepositTemp dbPOS = new dbDepositTemp(ctx);
                    dbPOS.updatePosPayment("Cash", "", "", "");
                    txtPaytype.setText("Cash");
                    editMoney.setEnabled(true);
                    boolean isCheck = false;
                    boolean isCheckCredit = false;
                    isCheck = radioCash.isChecked();
                    isCheckCredit = radioCredit.isChecked();

                    // If credit is ticked and cash was just unticked, the cash amount is set to
                    // 0.00 and locked. If credit is not ticked, cash is forced back on, so at
                    // least one method always stays selected.
                    if (isCheckCredit) {
                        if (isCheck) {

                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }

                    // When both cash and credit are ticked, the label prefers "Cash".
                    if (isCheck) {
                        //show cash
                        txtPaytype.setText("Cash");
                    } else if (isCheckCredit) {
                        //show credit
                        txtPaytype.setText("CreditCard");
                    }
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            // This mirrors the cash handler with the roles swapped: cash and credit can coexist,
            // and transfer and wallet are cleared.
            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isCheck, isCheckCredit;
                    menu0.findItem(R.id.action_done).setVisible(true);

                    // Both box states are read before the other boxes are cleared, so the branches
                    // below see the result of this click.
                    isCheck = radioCash.isChecked();
                    isCheckCredit = radioCredit.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbDepositTemp dbPOS = new dbDepositTemp(ctx);
                    dbPOS.updatePosPayment("CreditCard", "", "", "");

                    // If cash is ticked and credit was just unticked, the credit amount becomes
                    // 0.00 and the credit fields lock. If cash is not ticked, credit is forced
                    // back on.
                    if (isCheck) {
                        if (isCheckCredit) {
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

                    // When both are ticked, the label here prefers "CreditCard", unlike the cash
                    // handler.
                    if (isCheckCredit) {
                        //show credit
                        txtPaytype.setText("CreditCard");
                    } else if (isCheck) {
                        //show cash
                        txtPaytype.setText("Cash");
                    }
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            // Transfer excludes every other method. It zeroes the cash and credit amounts, clears
            // the card number, shows the QR image and unlocks the account fields.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbDepositTemp dbPOS = new dbDepositTemp(ctx);
                    dbPOS.updatePosPayment("Transfer", "", "", "");
                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(CsgProviderHelper.Format(1,0));
                    editMoney.setText(CsgProviderHelper.Format(1,0));
                    editMoney.setEnabled(false);
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);

                    // The account number is trimmed, and if it is blank it is prefilled from
                    // dbBookBank in the same way RefreshPayment3 does.
                    String b = edtAccNo.getText().toString();
                    if (b == null) {
                        b = "";
                    }
                    b = b.trim();
                    if (b.isEmpty()) {
                        dbBookBank dbBookBank = new dbBookBank(ctx);
                        String bookno = dbBookBank.getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(bookno);
                    }

                }
            });

            // Wallet also excludes every other method and zeroes the amounts. It hides the done
            // action, so this flow does not finish through that menu item.
            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbDepositTemp dbPOS = new dbDepositTemp(ctx);
                    dbPOS.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(CsgProviderHelper.Format(1,0));
                    editMoney.setText(CsgProviderHelper.Format(1,0));
                    editMoney.setEnabled(false);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });
        }


    }

    /**
     * Checks in order that the wallet box is ticked, that the temp deposit has item rows, that
     * dTotalPaidAmt is above zero, and that the current user email or org code is in a fixed list
     * of two each. Only then is scanWallet called; each failed check shows its own toast.
     */
    public void onClickWallet(View v){

        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);

        if(chkWallet.isChecked()){
            int nLine = 0;
            Cursor mCursor;

            dbDepositTemp dbDeposit = new dbDepositTemp(this);
            mCursor = dbDeposit.getPOSItems();
            // nLine stays 0 when getPOSItems returns null, which leads to the no-items toast.
            if (mCursor != null) {
                nLine = mCursor.getCount();
                if (nLine > 0) {
                    mCursor.moveToFirst();
                }
            }

            if (nLine > 0) {

                if(dTotalPaidAmt <= 0){

                    Toast t = Toast.makeText(DepositActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG);
                    t.show();

                }else if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")
                        ||  _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")
                ||_Global.getOrgCode().equalsIgnoreCase("@demo")
                || _Global.getOrgCode().equalsIgnoreCase("@akk6")){
                    scanWallet();
                }else{
                    Toast t = Toast.makeText(DepositActivity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG);
                    t.show();
                }

            } else {
                Toast t = Toast.makeText(DepositActivity.this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT);
                t.show();
            }

        }else{
            Toast t = Toast.makeText(DepositActivity.this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT);
            t.show();
        }

    }

    /**
     * Replaces every payment row under the header key mByCuAcc with one row per ticked box. When
     * mSaveTemp is true the rows go through dbDeposit, marked "V", with amounts taken from the
     * shared totals. Otherwise they go through dbDepositTemp with an empty marker, and cash and
     * credit amounts come from the edit fields.
     */
    private void SavePaymentItem(String mByCuAcc, boolean mSaveTemp) {

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText)findViewById(R.id.editMoneyCredit);

        boolean isCheckCash = radioCash.isChecked();
        boolean isCheckCredit = radioCredit.isChecked();
        boolean isCheckPrompt = radioPrompt.isChecked();
        boolean isCheckWallet = radioWallet.isChecked();

        EditText edtAccNo  = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef  = (EditText) findViewById(R.id.edtAccRef);

        // The account number and reference are trimmed once here and are written only on transfer
        // rows.
        String sAccNo = edtAccNo.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();

        if(mSaveTemp == true) {
            // saved deposit: amounts are taken from the received/deposit totals, not the edit fields
            dbDeposit dbDeposit = new dbDeposit(this);

            // Existing payment rows are deleted first, so saving twice replaces the rows instead
            // of adding duplicates.
            dbDeposit.deleteItemByHeaderKey(mByCuAcc, "deposit_item_payment");

            if (isCheckCash) {
                String e1 = editMoney.getText().toString().trim().replace(",", "");

                String sMoneyPay;
                // Cash alone: dDeposit is used when no cash was received, otherwise
                // dReceivedCashAmt. Positive change overrides this with dDeposit. For example,
                // deposit 500, received 520 and change 20 are saved as "500.00".
                if (!isCheckCredit) {
                    if (dReceivedCashAmt == 0) {
                        sMoneyPay = String.format("%.2f", dDeposit);
                    } else {
                        sMoneyPay = String.format("%.2f", dReceivedCashAmt);
                    }
                    if (dChangeAmt > 0) {
                        sMoneyPay = String.format("%.2f", dDeposit);
                    }
                } else {
                    // With credit also ticked, the received cash is kept unless there is no credit
                    // amount and change is positive, in which case dDeposit is used.
                    sMoneyPay = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0 && dChangeAmt > 0) {
                        sMoneyPay = String.format("%.2f", dDeposit);
                    }
                }

                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "V");
                value.put("s_deposit_payment_type", "Cash");
                value.put("s_deposit_payment_amt", sMoneyPay);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckCredit) {
                String e2 = editMoneyCredit.getText().toString().trim().replace(",", "");

                String sCreditPay;
                // Credit alone uses dReceivedCreditAmt, or dReceivedAmt when that is zero. With
                // cash also ticked it uses dReceivedCreditAmt, but switches to dReceivedAmt when
                // no cash was received.
                if (!isCheckCash) {
                    if (dReceivedCreditAmt == 0) {
                        sCreditPay = String.format("%.2f", dReceivedAmt);
                    } else {
                        sCreditPay = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    sCreditPay = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0) {
                        sCreditPay = String.format("%.2f", dReceivedAmt);
                    }
                }

                String e3 = edtCredit.getText().toString().trim();

                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "V");
                value.put("s_deposit_payment_type", "CreditCard");
                value.put("s_deposit_payment_amt", sCreditPay);
                // The card number is saved as typed and trimmed, even when it is empty.
                value.put("s_deposit_payment_card_number", e3);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckPrompt) {

                // A transfer always records the full total, with the account number and reference
                // from the fields.
                String sTotal2 = String.format("%.2f", dTotalPaidAmt);
                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "V");
                value.put("s_deposit_payment_type", "Transfer");
                value.put("s_deposit_payment_amt", sTotal2);
                value.put("s_deposit_payment_acc_no", sAccNo);
                value.put("s_deposit_payment_acc_ref", sAccRef);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckWallet) {


                // A wallet row also records the full dTotalPaidAmt, with no account data.
                String sTotal2 = String.format("%.2f", dTotalPaidAmt);
                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "V");
                value.put("s_deposit_payment_type", "Wallet");
                value.put("s_deposit_payment_amt", sTotal2);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            dbDeposit.close();
        }else{
            // In the temp path, the cash amount is the field text exactly as typed, so any commas
            // in it are kept.
            dbDepositTemp dbDeposit = new dbDepositTemp(this);

            dbDeposit.deleteItemByHeaderKey(mByCuAcc, "deposit_item_payment");

            if (isCheckCash) {
                String e1 = editMoney.getText().toString().trim();

                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "");
                value.put("s_deposit_payment_type", "Cash");
                value.put("s_deposit_payment_amt", e1);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckCredit) {
                String e2 = editMoneyCredit.getText().toString().trim();

                // Credit alone records the full total, formatted to two decimals; for example,
                // 1200 becomes "1200.00". With cash also ticked, the credit field's text is used
                // instead.
                if (!isCheckCash) {
                    e2 = String.format("%.2f", Double.parseDouble(dTotalPaidAmt + ""));
                }

                String e3 = edtCredit.getText().toString().trim();

                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "");
                value.put("s_deposit_payment_type", "CreditCard");
                value.put("s_deposit_payment_amt", e2);
                value.put("s_deposit_payment_card_number", e3);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckPrompt) {

                // Transfer and wallet temp rows store the total formatted the same way as the
                // credit-only case.
                String sTotal2 = String.format("%.2f", Double.parseDouble(dTotalPaidAmt + ""));
                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "");
                value.put("s_deposit_payment_type", "Transfer");
                value.put("s_deposit_payment_amt", sTotal2);
                value.put("s_deposit_payment_acc_no", sAccNo);
                value.put("s_deposit_payment_acc_ref", sAccRef);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            if (isCheckWallet) {
                String sTotal2 = String.format("%.2f", Double.parseDouble(dTotalPaidAmt + ""));
                ContentValues value = new ContentValues();
                value.put("my_desposit_new_or_view", "");
                value.put("s_deposit_payment_type", "Wallet");
                value.put("s_deposit_payment_amt", sTotal2);
                value.put("s_cuacc", _Global.getUserEmail());
                value.put("s_orgcode", _Global.getOrgCode());
                value.put("s_company", _Global.getCompanyCode());

                dbDeposit.AddPaymentsInDb(mByCuAcc, value);

            }
            // Both paths close their helper after all rows are added.
            dbDeposit.close();
        }
    }

    /*
     * Runs a deposit screen whose main flow is a QR (PromptPay) payment. When the prompt option is
     * ticked, the temporary deposit table has items and the total is positive, the screen records a
     * payment request locally. It then polls a content provider of a separate account app on the main
     * thread until a QR code arrives, and passes that code to GenQrcodeActivity. The screen also adds
     * products found by barcode or product code, checks the cash and credit inputs, and remembers
     * whether the search panel is open. The fields reqLitecall, sq and dTotalPaidAmt tie these steps
     * together: one request may be in flight at a time, sq is the id of the latest request, and
     * dTotalPaidAmt is the amount charged.
     */

    private void scanWallet() {
        iSCAN = 20;
        BarcodeLibZxing.onScan(DepositActivity.this, 20, false);
    }

    /**
     * Checks run in a fixed order: the prompt checkbox, then whether the temporary deposit table
     * has any rows, then the amount; each failure shows its own toast and stops before QRPayment.
     */
    public void onClickQRPrompt(View v) {
        CheckBox cToggle = (CheckBox) findViewById(R.id.radioPrompt);
        if (cToggle.isChecked()) {
            Cursor c = null;
            dbDepositTemp dbSale = new dbDepositTemp(DepositActivity.this);

            int iItemNum = 0;
            c = dbSale.getPOSItems();
            if (c != null) {
                iItemNum = c.getCount();
                c.moveToFirst();
            }
            if (iItemNum > 0) {
                // The negated test lets positive totals through, so a total of 0 or below gets the
                // toast instead of a request.
                if (!(dTotalPaidAmt <= 0)) {
                    QRPayment();
                } else {
                    Toast.makeText(DepositActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DepositActivity.this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DepositActivity.this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    private void QRPayment() {
        // The request flow is open only to a fixed set of user emails and organisation codes;
        // every other account gets the not-enabled toast.
        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")
                || (_Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")
                || (_Global.getUserEmail().equalsIgnoreCase("tester3@mail.example")
                || _Global.getOrgCode().equalsIgnoreCase("@demo")
                || _Global.getOrgCode().equalsIgnoreCase("@akk6")))) {
            // While a poll is in flight, a second tap only shows a wait message, so two requests
            // never poll at the same time.
            if (reqLitecall) {
                Toast.makeText(DepositActivity.this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
                return;
            }
            // If the account-app check fails, the method returns before the flag is set, so a
            // later tap can try again.
            if (!AppHelper.getUpCsgAccount(ctx, DepositActivity.this)) {
                return;
            }
            // Set before polling starts; the polling runnable returns at once whenever this is
            // false, so it must be true before LoadItemFromCloud posts it.
            reqLitecall = true;

            dbCsgsysPayment dbPayment = new dbCsgsysPayment(DepositActivity.this);

            // A fresh request id is made for every attempt; this local hides the field until it is
            // copied into it below.
            String sq = _Global.getGID("request");
            ContentValues cntValue = new ContentValues();
            cntValue.put("s_teminal_id", "12340000");
            cntValue.put("s_total_price", String.format("%.2f", dTotalPaidAmt));

            // The request row is stored under its id before polling starts; each retry tick later
            // reads that row's confirmation flag through getDataConfirm.
            dbPayment.InsertData(sq, cntValue);
            LoadItemFromCloud(sq);
            this.sq = sq;
        } else {
            Toast.makeText(DepositActivity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Retry handler that polls again with the stored request id; it does not set reqLitecall, so
     * it has an effect only while a request is still marked as outstanding.
     */
    public void getLoadItemFromCloud(View v) {
        LoadItemFromCloud(sq);
    }

    /**
     * Shows the waiting panel, then posts a self-repeating runnable that calls the provider with
     * the request id. It returns true as soon as the runnable is posted; the result arrives later
     * through the UI. It returns false only if setup throws, in which case the error is reported
     * through AppHelper.
     */
    private boolean LoadItemFromCloud(String sQuest) {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown text comes from _Global.intGCM_Timeout; later ticks replace it with
        // the seconds left in the 30-second window.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);

        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try {
            // Captured once, so every repost of the same runnable measures elapsed time from the
            // first attempt.
            final long lStartTimeLoop = System.currentTimeMillis();
            // The handler uses the main looper, so the runnable can update views directly, and
            // each provider call blocks the UI thread while it runs.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Polls the account provider until a result arrives or 30 seconds pass
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!reqLitecall) {
                        return;
                    }
                    // The key comes from CsgProviderHelper and is passed as the call's argument,
                    // with the request id, user email and org code in the extras.
                    String Key = CsgProviderHelper.getSecureKey();
                    String _METHOD_GET_LITE_DETAIL_FROM_CSGSYS = "GET_DOWNLOADING_DATA";

                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", sQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());
                    String baseUrl = "content://com.solverex.csgaccount.contentprovider/";
                    Uri call = Uri.parse(baseUrl + _METHOD_GET_LITE_DETAIL_FROM_CSGSYS);
                    Bundle bundleCsgSys = getContentResolver()
                            .call(call, _METHOD_GET_LITE_DETAIL_FROM_CSGSYS, Key, extras);
                    // A null bundle ends polling with the server-error text plus an "(rn)" suffix,
                    // and the refresh icon is shown so the user can retry.
                    if (bundleCsgSys == null) {

                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;

                    } else if (bundleCsgSys.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);

                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                        String jStr = bundleCsgSys.getString("ja_list_data");

                        RelativeLayout rlLinkPP = (RelativeLayout) findViewById(R.id.rlLinkPP);
                        if (jStr == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                        } else if (jStr.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;

                        } else {
                            // Only the first array element is read. A status of "1" opens
                            // GenQrcodeActivity with the QR code and transaction id, "-1" opens
                            // the registration dialog, and any other status shows err_msg. A
                            // missing key throws JSONException, which is caught here.
                            JSONArray ja = null;
                            try {
                                ja = new JSONArray(jStr);
                                if (ja.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);
                                    JSONObject jo = ja.getJSONObject(0);
                                    String status = jo.getString("status");
                                    String err_msg = jo.getString("err_msg");

                                    if (status.equalsIgnoreCase("1")) {
                                        String qCode = jo.getString("qrCode");
                                        String tId = jo.getString("transactionId");
                                        Intent intent = new Intent(ctx, GenQrcodeActivity.class);

                                        intent.putExtra("transactionId", tId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qCode);
                                        intent.putExtra("q_price", dTotalPaidAmt);

                                        startActivityForResult(intent, QR_PAYMENT);
                                    } else if (status.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(err_msg);
                                    }


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The flag is cleared after every parse outcome, including a JSON
                            // failure, so a new request can be made afterwards.
                            reqLitecall = false;
                        }

                    } else if (bundleCsgSys.getInt("iResult") != 0) {
                        if (bundleCsgSys.getString("s_err_msg") != null) {
                            if (!bundleCsgSys.getString("s_err_msg").isEmpty()) {
                                String err_msg = bundleCsgSys.getString("s_err_msg");
                                Log.d("error_msg", bundleCsgSys.getString("s_err_msg"));
                                txtErrorMsg.setText(err_msg);
                            }
                        }
                        if (System.currentTimeMillis() - lStartTimeLoop < 30000L) {
                            // The integer division happens before the subtraction: after 12,400
                            // ms, 12400/1000 gives 12, so 18 is shown.
                            int lTimeOut = (int) (30L - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                            txtCountDown.setText(String.valueOf(lTimeOut).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            dbCsgsysPayment dbPayment = new dbCsgsysPayment(ctx);
                            // Reads the field sq rather than sQuest. In the QRPayment path both
                            // hold the same id, since the field is assigned right after polling is
                            // posted.
                            boolean isConfirm = dbPayment.getDataConfirm(sq);
                            if (isConfirm) {
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            } else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            // Reposts the same runnable every 300 ms, which gives about 100
                            // provider calls in the 30-second window.
                            handler.postDelayed(this, 300);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // After each timeout the global timeout grows by intGCM_UP until it
                            // reaches intGCM_MaxTimeout. The check comes before the addition, so
                            // with a step of 10 and a maximum of 60, a value of 55 becomes 65.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }
                    }
                }
            });
            return true;
        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
    }

    /**
     * Shows a warning dialog to accounts with no QR payment registration: the positive button
     * opens the contact page in a browser, and the negative button closes this activity.
     */
    private void alertLinkRegister() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        LayoutInflater inflater = getLayoutInflater();
        // The layout is inflated with no parent and given to AlertWarningDialog, which shows it as
        // the dialog body.
        View alertLoc = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog builder = new AlertWarningDialog(DepositActivity.this, "", alertLoc);
        builder.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\n" +
                "โปรดสมัครเพื่อเปิดบัญชีได้ที่\n" +
                "http://www.vendor.example/contact.html");
        builder.setShowImage(false);
        builder.setTextFromDb();

        builder.setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * The clicked view must be a TextView whose text is a full URL, because that text is parsed as
     * the link target.
     */
    public void goToPP(View view) {
        TextView tView = (TextView) view;
        String url = tView.getText().toString();
        goToUrl(url);
    }

    /**
     * Opens the URL with ACTION_VIEW; if no app can handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * A ticked credit option needs a card number. When both cash and credit are ticked, both
     * amounts are parsed with the default-locale number format. Both at zero is rejected, and a
     * zero credit amount unticks the credit option. Text that cannot be parsed is caught and
     * counts as 0.
     */
    private boolean ValidateInput() {

        EditText edtCreditInfo = (EditText) findViewById(R.id.edtCredit);
        CheckBox cCredit = (CheckBox) findViewById(R.id.radioCredit);
        String sCreditID = edtCreditInfo.getText().toString().trim();
        if (cCredit.isChecked()) {
            if (sCreditID.isEmpty()) {
                edtCreditInfo.requestFocus();
                Toast.makeText(DepositActivity.this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        EditText edtMoneyAmt = (EditText) findViewById(R.id.editMoney);
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        CheckBox cb = (CheckBox) findViewById(R.id.radioCash);
        if (cb.isChecked() && cCredit.isChecked()) {
            String sMoneyAmt1 = edtMoneyAmt.getText().toString().trim();
            String sMoneyAmt2 = edtMoneyCredit.getText().toString().trim();

            Number numbercash = 0;
            Number numbercredit = 0;
            Double dCash = 0.00, dCredit = 0.00;

            try {
                // In an English locale, "1,250.50" parses to 1250.5; "abc" throws ParseException,
                // which is caught, so numbercash stays 0.
                numbercash = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoneyAmt1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The parser may return a Long or a Double, so the number goes through toString before
            // becoming a double: a Long 1250 becomes "1250", which gives 1250.0.
            dCash = Double.parseDouble(numbercash.toString());
            try {
                numbercredit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoneyAmt2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dCredit = Double.parseDouble(numbercredit.toString());

            if (dCash == 0 && dCredit == 0) {
                edtMoneyAmt.requestFocus();
                Toast.makeText(DepositActivity.this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }
            // With cash only, the credit box is unticked here, so later code sees a plain cash
            // payment.
            if (dCredit == 0) {
                cCredit.setChecked(false);
            }
        }

        return true;
    }

    /**
     * Opens BankMetroPOS for request code SELECT_ACCOUNT with an empty Select extra; CLEAR_TOP reuses an
     * existing instance in the task by finishing the activities above it.
     */
    public void onClickAccList(View view){
        Intent intent = new Intent(DepositActivity.this, BankMetroPOS.class);
        intent.putExtra("Select", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SELECT_ACCOUNT);

    }

    public void onClickNumber(View v){
        // The message appears only when the page is not in view-only mode.
        if(!_Global.boolPageViewOnly){
            Toast.makeText(DepositActivity.this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }
    //-----------------show Product Search------------------------------//
    private void getProdSearch(){
        // Restores the search panel state saved by onClickShowSearch; when nothing is saved yet,
        // the panel is shown.
        ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences getPrefs = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        final RelativeLayout rlProdShowSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        boolean isShowSearch = getPrefs.getBoolean("isSearch", true);
        if(isShowSearch){
            img.setImageResource(R.drawable.reduce);
            rlProdShowSearch.setVisibility(View.VISIBLE);
        }else{
            img.setImageResource(R.drawable.expand);
            rlProdShowSearch.setVisibility(View.GONE);
        }

    }
    /**
     * Flips the search panel between shown and hidden and saves the new state under "isSearch";
     * commit writes it synchronously, so getProdSearch reads the same value afterwards.
     */
    public void onClickShowSearch(View v){
        ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        RelativeLayout rlProdShowSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
        SharedPreferences getPrefs = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        SharedPreferences.Editor editor = getPrefs.edit();
        if(rlProdShowSearch.getVisibility()==View.VISIBLE){
            rlProdShowSearch.setVisibility(View.GONE);
            img.setImageResource(R.drawable.expand);
            editor.putBoolean("isSearch", false);

        }else {
            rlProdShowSearch.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.reduce);
            editor.putBoolean("isSearch", true);

        }
        editor.commit();
    }
    /**
     * Adds a product to the deposit. One result is added directly if it is for sale. With several
     * results, an exact barcode match is tried first, then an exact product code match. If neither
     * matches, the product list opens filtered by the search text; with no results, a toast is
     * shown.
     */
    public void onClickProdSearch(View v){
        EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
        String sProdSearch = edtProdSearch.getText().toString().trim();
        // In view-only mode nothing is searched, and an empty search box is ignored, so the
        // matching loops never compare against a blank string.
        if(_Global.boolPageViewOnly){
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }else{
            if(sProdSearch.isEmpty()){
                return;
            }
            final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard before the lookup, using the clicked view's window token.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            Cursor crItem = null;
            dbProduct dbProd=new dbProduct(ctx);
            crItem = dbProd.getProductItem(sProdSearch, 0,"0", "10");
            if (crItem != null) {
                int crItemSize = crItem.getCount();
                // A single row is added whenever its for-sale flag is "1", even if neither its
                // barcode nor its code equals the search text exactly.
                if (crItemSize == 1) {
                    crItem.moveToFirst();

                    String s_prod_for_sale=crItem.getString(crItem.getColumnIndex("s_prod_for_sale"));

                    if (s_prod_for_sale.equalsIgnoreCase("1")) {
                        //-------------get ItemAdd to AddSale-----------------------//
                        String sBarCode =crItem.getString(crItem.getColumnIndex("s_gprod_barcode"));
                        double dItem=crItem.getDouble(crItem.getColumnIndex("s_gprod_price"));
                        double dQuantity=1;
                        String scodeItem=crItem.getString(crItem.getColumnIndex("s_gprod_code"));
                        String sNameItem = crItem.getString(crItem.getColumnIndex("s_gprod_name"));
                        String sUnit = crItem.getString(crItem.getColumnIndex("s_gprod_unitm"));
                        String sMoreDesc = crItem.getString(crItem.getColumnIndex("s_more_desc1"));
                        String sProdType = crItem.getString(crItem.getColumnIndex("s_gprod_type"));
                        // Each match adds a quantity of 1 at the row's stored price.
                        addItems(sBarCode, sNameItem, dQuantity, dItem, scodeItem, sProdType);

                        edtProdSearch.setText("");
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }
                }else if(crItemSize>1){
                    crItem.moveToFirst();
                    boolean bSearchBarcode=false;
                    // First look for an exact barcode match
                    search:{
                        // The cursor advances only at the end of each pass, and "break search"
                        // leaves the labelled block, skipping that move. For example, with three
                        // rows where row 2's barcode equals "8850001", row 2 is added and the loop
                        // stops.
                        for (int i = 0; i < crItemSize; i++) {
                            String s_prod_for_sale = crItem.getString(crItem.getColumnIndex("s_prod_for_sale"));
                            if (s_prod_for_sale.equalsIgnoreCase("1")) {
                                String sBarCodeItem = crItem.getString(crItem.getColumnIndex("s_gprod_barcode"));
                                // A null barcode is turned into an empty string so the
                                // case-insensitive comparison cannot throw.
                                if (sBarCodeItem == null) {
                                    sBarCodeItem = "";
                                }
                                if (sBarCodeItem.equalsIgnoreCase(sProdSearch)) {
                                    //-------------get ItemAdd to AddSale-----------------------//
                                    double dPrice = crItem.getDouble(crItem.getColumnIndex("s_gprod_price"));
                                    double dQuantity = 1;
                                    String scodeItem = crItem.getString(crItem.getColumnIndex("s_gprod_code"));
                                    String sNameItem = crItem.getString(crItem.getColumnIndex("s_gprod_name"));
                                    String sUnit = crItem.getString(crItem.getColumnIndex("s_gprod_unitm"));
                                    String sMoreDesc = crItem.getString(crItem.getColumnIndex("s_more_desc1"));
                                    String sProdType = crItem.getString(crItem.getColumnIndex("s_gprod_type"));
                                    addItems(sBarCodeItem, sNameItem, dQuantity, dPrice, scodeItem, sProdType);
                                    edtProdSearch.setText("");
                                    bSearchBarcode = true;
                                    break search;
                                }
                            }
                            crItem.moveToNext();
                        }
                    }

                   // Then look for an exact product code match
                   if(!bSearchBarcode){
                       // Rewinds the cursor for the second pass. For example, a search for "A01"
                       // that matches no barcode but matches row 3's product code adds row 3 here.
                       crItem.moveToFirst();
                       for (int i=0;i<crItemSize; i++){

                        String s_prod_for_sale = crItem.getString(crItem.getColumnIndex("s_prod_for_sale"));
                           if (s_prod_for_sale.equalsIgnoreCase("1")){

                               String scodeItemSearch=crItem.getString(crItem.getColumnIndex("s_gprod_code"));
                               if (scodeItemSearch==null)scodeItemSearch="";
                               if(scodeItemSearch.equalsIgnoreCase(sProdSearch)){
                                   //-------------get ItemAdd to AddSale-----------------------//
                                   String sBarCodeItem=crItem.getString(crItem.getColumnIndex("s_gprod_barcode"));
                                   double dPrice = crItem.getDouble(crItem.getColumnIndex("s_gprod_price"));
                                   double dQuantity = 1;
                                   String scodeItem = crItem.getString(crItem.getColumnIndex("s_gprod_code"));
                                   String sNameItem = crItem.getString(crItem.getColumnIndex("s_gprod_name"));
                                   String sUnit = crItem.getString(crItem.getColumnIndex("s_gprod_unitm"));
                                   String sMoreDesc = crItem.getString(crItem.getColumnIndex("s_more_desc1"));
                                   String sProdType = crItem.getString(crItem.getColumnIndex("s_gprod_type"));
                                   addItems(sBarCodeItem, sNameItem, dQuantity, dPrice, scodeItem, sProdType);
                                   edtProdSearch.setText("");
                                   bSearchBarcode = true;
                                   // This plain break leaves only the for loop; the flag it sets
                                   // stops the product list from opening below.
                                   break;
                               }

                           }
                           crItem.moveToNext();
                       }
                   }

                   // No exact match: open the product list filtered by the search text
                   if(!bSearchBarcode){
                       // ProductMetro is the default list screen; when isOpenPOSPrice is true,
                       // ProductMetroAddActivity opens instead. Both start with request code METROSTYLE and
                       // the search text as HashTag.
                       Intent goProduct = new Intent(this, ProductMetro.class);
                       dbOndemand dbOD = new dbOndemand(this);
                       if(dbOD.isOpenPOSPrice()) goProduct = new Intent(this, ProductMetroAddActivity.class);
                       goProduct.putExtra("SelectProduct", "ProductMetro");
                       goProduct.putExtra("ListProduct", "ProductList");
                       goProduct.putExtra("HashTag", sProdSearch);
                       goProduct.putExtra("FirstProduct", "Product");
                       startActivityForResult(goProduct, METROSTYLE);
                       // The global page flags are set after the list activity starts; they are
                       // read by other screens.
                       _Global.boolPageProduct=false;
                       CrystalPosConstants.intPageProduct = 3;
                   }
                }else{
                    Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
                }

                // Reached by every branch where the cursor is non-null, so the cursor is always
                // closed once it has been opened.
                crItem.close();
            }

        }


    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View v) {
    }

    /*
     * Holds the dialogs of a deposit screen: one for entering the customer (contact) of a deposit, and
     * one for item details. The customer dialog fills its fields from an argument Bundle. The user can
     * look up a partner by tax ID, first in the local partner table and otherwise through a separate
     * account app's content provider. On confirm it writes the fields to the deposit head through
     * dbDepositTemp and posts them as a Bundle to the static mHandlerCustomer. The remote lookup has
     * two steps: one call submits a request keyed by a quest number, then a main-thread Runnable polls
     * once a second for the result until it arrives or the timeout runs out. The static ctx and
     * thisapp are shared with the dialogs and must be set before either dialog uses them.
     */

    public static class CustomerDetailDialog extends myDialogFragment {

        /**
         * The style and theme are assigned without an instance, so they are static fields reached
         * through myDialogFragment and shared by every dialog built this way; only the Bundle is
         * stored on the new fragment, as the arguments that onCreateView reads.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle data) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            // Supply input as an argument.
            iStyle = style;
            iTheme = theme;
            f.setArguments(data);

            return f;
        }

        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtErrorMsg, txtCountDown;
        /**
         * True from onCreateView until Yes or No dismisses the dialog; the polling Runnable reads
         * it to choose between filling the visible fields and saving directly, and to decide
         * whether a pending (-3) result keeps polling.
         */
        boolean boolDialogOpen = false;

        EditText edtMemBarcode, edtCusCode, edtCusName, edtTaxID, edtB, edtBName;
        EditText editContact;

        /**
         * Builds the form from the arguments and wires four actions: the refresh icon and leaving
         * the tax ID field both start a lookup, Yes validates and saves, and No just closes.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            String memBarcode;
            String cusName;
            String cusb;
            String cusbname;
            String cusContact;

            // Without arguments every field starts blank, and strTaxIDForSearch is set to "" so
            // the first refresh has a non-null value to send.
            Bundle bundle = getArguments();
            if (bundle == null) {
                memBarcode = "";
                cusName = "";
                strTaxIDForSearch = "";
                cusb = "";
                cusbname = "";
                cusContact = "";
            } else {
                // Keys must match those written by the Yes handler, so reopening the dialog with a
                // saved Bundle restores the same values; the contact ID comes from
                // "cus_contact_id".
                memBarcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode");
                cusName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                cusb = bundle.getString("cus_branch");
                cusbname = bundle.getString("cus_branch_name");
                cusContact = bundle.getString("cus_contact_id");
            }


            // Outside taps are disabled so the dialog can only close through Yes or No, which also
            // clear boolDialogOpen.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            // Kept final so the focus listener below can query the local partner table with it.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            editContact = (EditText) v.findViewById(R.id.editContactID);
            editContact.setText(cusContact);

            edtMemBarcode.setText(memBarcode);
            // The customer code field starts with the member barcode value, not a separate code.
            edtCusCode.setText(memBarcode);
            edtCusName.setText(cusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cusb);
            edtBName.setText(cusbname);

            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The current field text becomes the search key; strQuestForGPerson is not
                    // cleared here, so a retry reuses the previous quest number, unlike the focus
                    // path below.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the current timeout in seconds; the polling loop
                    // then counts it down.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            // Typing in the tax ID field is handled by TextWatcher_TaxID, given this field and 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // On leaving the tax id field, fill from the local customer table or ask the server
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs only when focus leaves the field, so typing does not start a search.
                    if (hasFocus == false) {
                        EditText edt = (EditText) v;
                        String searchString = edt.getText().toString().trim();
                        // A non-null cursor from dbPartner.getCustomer is read at its current row
                        // and fills all six fields, including the tax ID as stored locally; no
                        // remote request is made in that case.
                        Cursor cursor = dbcus.getCustomer(searchString, 2);
                        if (cursor != null) {
                            edtCusCode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor.getString(cursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_member_barcode")));

                        } else {

                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID ends the handler with no request and no change to
                            // the progress views.
                            if (strTaxIDForSearch.isEmpty()) return;
                            gPerProgressBar.setVisibility(View.VISIBLE);
                            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            txtErrorMsg.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                            imgRefreshGPerson.setVisibility(View.GONE);
                            // Clearing the quest number makes RequestGPerson generate a new one,
                            // so a result for an earlier search is not picked up.
                            strQuestForGPerson = null;
                            RequestGPerson();
                        }
                    }
                }
            });


            TextView txtBtnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            txtBtnYes.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {
                    String memBarcode = edtMemBarcode.getText().toString().trim();
                    String cusName = edtCusName.getText().toString().trim();
                    String cusCode = edtCusCode.getText().toString();
                    String cusTaxId = edtTaxID.getText().toString();
                    String cusb = edtB.getText().toString();
                    String cusbname = edtBName.getText().toString();
                    String cusContact = editContact.getText().toString();
                    // Fields are checked in this order and only the first empty one gets a toast
                    // and focus; member barcode and contact may stay empty, and only the name is
                    // trimmed, so a code of spaces passes.
                    if (cusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (cusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (cusTaxId.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cusb.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (cusbname.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The deposit head is saved first, then the same values are posted to the
                        // activity's handler, then the dialog closes; the Bundle keys match those
                        // read back in onCreateView.
                        new dbDepositTemp(getActivity().getApplicationContext())
                                .updatePosHead(null, memBarcode, cusCode, cusName, cusTaxId, cusb, cusbname, null, cusContact);

                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", memBarcode);
                        bundle.putString("cus_name", cusName);
                        bundle.putString("cus_barcode", cusCode);
                        bundle.putString("cus_tax_id", cusTaxId);
                        bundle.putString("cus_branch", cusb);
                        bundle.putString("cus_branch_name", cusbname);
                        bundle.putString("cus_contact_id", cusContact);

                        Message message = new Message();
                        message.obj = bundle;
                        mHandlerCustomer.sendMessage(message);
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView txtBtnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            txtBtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without saving or posting anything; a lookup still polling then stops
                    // at its next pending reply, because boolDialogOpen is false.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Search key shared by the UI handlers and the result check; a result is used only if its
         * tax ID matches this value ignoring case.
         */
        String strTaxIDForSearch;
        /**
         * Null means the next RequestGPerson call generates a fresh quest number; otherwise the
         * existing one is sent again and used for every poll.
         */
        String strQuestForGPerson = null;

        /**
         * Returns false when no secure key is available or the submit call throws; otherwise true,
         * even when the provider answers null and only an error message is shown.
         */
        boolean RequestGPerson() {

            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) return false;

            // Request sent to the account app's content provider
            Bundle bundleSend = new Bundle();
            // The quest number ties the submit call to the later result calls, so it must not
            // change while polling.
            if (strQuestForGPerson == null) strQuestForGPerson = _Global.getGID("request");
            bundleSend.putString("package_name", _Global.getPackageName());
            bundleSend.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundleSend.putString("s_quest_num", strQuestForGPerson);
            bundleSend.putString("s_priority", "000");

            bundleSend.putString("s_common_tabname", "gperson");
            bundleSend.putString("s_function", "s_g_person_tax_id");
            bundleSend.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundleSend.putString("s_cuacc", _Global.getUserEmail());
            bundleSend.putString("s_orgcode", _Global.getOrgCode());

            // Submits the lookup to the other app's provider; a null reply means nothing was
            // queued, so the progress bar is hidden and the refresh icon comes back with the "(n)"
            // error.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secureKey, bundleSend);
                if (bundle == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // Start time for the timeout check in the polling loop; it is captured once,
                    // so each repost measures from the original submit.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper Handler lets the Runnable update views directly; each retry
                    // reposts the same Runnable through this Handler.
                    final Handler mHandler = new Handler(Looper.getMainLooper());
                    // Poll for the result every second until it is ready or the timeout passes
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll re-reads the secure key and asks only for the result of
                            // strQuestForGPerson for the current user.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle bundleSend = new Bundle();
                            bundleSend.putString("s_quest_num", strQuestForGPerson);
                            bundleSend.putString("s_cuacc", _Global.getUserEmail());

                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secureKey, bundleSend);
                            // A null result reply ends polling with the "(rn)" error; unlike the
                            // not-found case, the countdown is left as it was.
                            if (bundle == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else {
                                int iResult = bundle.getInt("iResult");
                                // Code 8 ends polling as not found, code 0 carries data, and -3
                                // means pending; any other code ends polling with no change to the
                                // views.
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

                                    bundle.getString("s_quest_num");
                                    String taxID = bundle.getString("s_g_person_tax_id");
                                    String jajson = bundle.getString("ja_list_data");
                                    // The result is accepted only if it has a data list and its
                                    // tax ID matches the current search; otherwise "Server result
                                    // fail." is shown, which covers a reply for an earlier search.
                                    if (jajson != null && strTaxIDForSearch.equalsIgnoreCase(taxID)) {

                                        // An empty JSON array is reported as not found without
                                        // parsing.
                                        if (jajson.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {

                                            ContentValues values = new ContentValues();

                                            JSONArray j = null;
                                            try {
                                                j = new JSONArray(jajson);
                                                // Only the first object of the array is used,
                                                // converted to ContentValues by CsgProviderHelper.
                                                if (j.length() > 0) {
                                                    JSONObject joFirst = (JSONObject) j.get(0);

                                                    values = new CsgProviderHelper().toContentValues(joFirst);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Values stay empty both for an array that fails to
                                            // parse and for one that yields no columns, and both
                                            // show "Not found.".
                                            if (values.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {

                                                new dbPartner(ctx);
                                                // While the dialog is open, only member barcode,
                                                // name and code are filled in; the tax ID, branch
                                                // and contact fields keep what the user entered.
                                                if (boolDialogOpen) {

                                                    edtMemBarcode.setText(values.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(values.getAsString("gperson_name"));
                                                    edtCusCode.setText(values.getAsString("s_gperson_code"));
                                                } else {
                                                    // With the dialog already closed, the result is
                                                    // saved straight to the deposit head, using the
                                                    // branch fields left in the closed form and the same
                                                    // validation order as the Yes button.
                                                    String memBarcode = values.getAsString("s_gperson_member_barcode");
                                                    String cusName = values.getAsString("gperson_name");
                                                    String cusCode = values.getAsString("s_gperson_code");
                                                    String cusb = edtB.getText().toString();
                                                    String cusbname = edtBName.getText().toString();

                                                    if (cusCode.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    } else if (cusName.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    } else if (taxID.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    } else if (cusb.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    } else if (cusbname.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    } else {
                                                        new dbDepositTemp(getActivity().getApplicationContext())
                                                                .updatePosHead(null, memBarcode, cusCode, cusName, taxID, cusb, cusbname, null);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    }
                                } else if ((iResult == -3) && boolDialogOpen) {
                                    // Example: with intGCM_Timeout 30 and 12,400 ms elapsed,
                                    // 12,400 < 30,000, so the countdown shows 30 - 12 = 18 and the
                                    // Runnable runs again in 1000 ms.
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        int iResultTimeout = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iResultTimeout).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        mHandler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // A timeout raises the shared timeout by intGCM_UP for
                                        // later searches, but only while it is still below
                                        // intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Only the submit call and the posting are inside this try; the polling Runnable
                // runs later on the main looper, outside it.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;

        }
    }

    /**
     * Modal item-entry dialog; its arguments decide whether it opens blank, prefilled from a known
     * product, or in search mode for an unknown one.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
		
		/**
		 * Root view that is searched for the edit fields when a lookup result is applied.
		 */
		View vFragDialog;

        /**
         * Built like CustomerDetailDialog.newInstance: style and theme go to the shared static
         * fields and the Bundle becomes the arguments.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle data) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            // Supply input as an argument.
            iStyle = style;
            iTheme = theme;
            f.setArguments(data);

            return f;
        }

        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName, edtQty, edtPrice, edtUnit;
        LinearLayout llOrgStock, llShopStock, llUserStock;
        LinearLayout llRequestGProduct;
        ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        TextView txtOrgStockQty, txtOrgStockUnit, txtShopStockQty, txtShopStockUnit, txtUserStockQty,
                txtUserStockUnit;

        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * Barcode that RequestGProduct works from; each path that starts a search updates it first
         * from the argument or from edtBarcode.
         */
        String strBarcodeForSearch;

        /**
         * Starts as an empty string rather than null, so it can be compared or shown before a unit
         * is chosen.
         */
        String sSelectUm = "";

        String sUnitCode = "";

        /**
         * Set to true when the view is built and back to false on either button, so it tracks
         * whether the dialog was closed through its own buttons.
         */
        boolean boolDialogOpen = false;

        /**
         * Null until a product request generates a quest number, the same convention as
         * strQuestForGPerson.
         */
        String strQuestForGProduct = null;

        /**
         * This dialog's own flag, cleared in onDestroy; the activity's field of the same name is a
         * separate instance field that this static nested class cannot reach.
         */
        boolean reqLitecall = false;

        /*
         * Builds and validates one deposit line item in a modal dialog and, on confirm, writes it to the
         * temporary deposit table and the product table. The activity's static ctx, cvTextItem and
         * mHandlerItemDetails must be set before the dialog is shown, because the dialog reads them
         * directly. Incoming arguments prefill the fields. The item is then looked up locally by barcode
         * or by code. If the local lookup finds nothing, the dialog shows a countdown search row and calls
         * RequestGProduct. Confirming sends the entered values as a Bundle to mHandlerItemDetails and
         * closes the dialog.
         */

        /**
         * Host activity that holds the static state the nested ItemDetailsDialog reads, since the static
         * nested class cannot reach the activity's instance fields.
         */

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is inflated before translation so that getTranslateFromDbItem can find and
            // relabel its children by resource id.
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);

            getTranslateFromDbItem(vFragDialog);

            String strName = "";
            String strPrice = "";
            String strQty = "";
            String strCode = "";
            String sTypeProd = "";

            String strStockOrg;
            String strStockShop;
            String strStockUser;

            String strStockOrgFlag;
            String strStockShopFlag;
            String strStockUserFlag;

            String strStockUnit;

            boolean boolEdit = false;

            // With no arguments every prefill value becomes an empty string, and the lookup block
            // at the end of onCreateView is skipped.
            Bundle bundle = getArguments();
            if(bundle == null) {
                strBarcodeForSearch = "";
                strName = "";
                strPrice = "";
                strQty = "";
                strCode = "";
                strStockOrg = "";
                strStockShop = "";
                strStockUser = "";
                strStockOrgFlag = "";
                strStockShopFlag = "";
                strStockUserFlag = "";
                strStockUnit = "";
                sTypeProd = "";
            } else {
                // Missing keys come back as null from getString; the stock flags and type are
                // null-checked later, but strCode is tested with isEmpty directly.
                strBarcodeForSearch = bundle.getString("barcode");
                strName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");

                strStockOrg = bundle.getString("stock_org_qty");
                strStockShop = bundle.getString("stock_shop_qty");
                strStockUser = bundle.getString("stock_user_qty");

                strStockOrgFlag = bundle.getString("stock_org_status");
                strStockShopFlag = bundle.getString("stock_shop_status");
                strStockUserFlag = bundle.getString("stock_user_status");

                strStockUnit = bundle.getString("stock_unit");

                sTypeProd = bundle.getString("type_prod");

                // A non-empty incoming code marks edit mode, which later skips the duplicate-code
                // check on confirm.
                if(!strCode.isEmpty()){
                    boolEdit = true;
                }
            }

            // Touching outside does not close the dialog, so it ends only through the Yes or No
            // buttons, which both clear boolDialogOpen.
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally; the attributes are
            // read, changed and written back as one object.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(layoutParams);

            // get edittext view
            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);

            // For team users, the price comes only from the prefill or the product lookup and
            // cannot be edited.
            dbCookies dbCki = new dbCookies(ctx);
            if(dbCki.IsTeam())
                edtPrice.setEnabled(false);

            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = vFragDialog.findViewById(R.id.llRequestGProduct);
            txtOrgStockQty = vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = vFragDialog.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit = vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = vFragDialog.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus = vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgShopStockStatus = vFragDialog.findViewById(R.id.imgQtyShopStatus);
            imgUserStockStatus = vFragDialog.findViewById(R.id.imgQtyCuaccStatus);
            llOrgStock = vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock = vFragDialog.findViewById(R.id.llShopStock);
            llUserStock = vFragDialog.findViewById(R.id.llUserStock);
            // Manual retry: takes the current barcode text, shows the spinner and a countdown
            // starting at _Global.intGCM_Timeout, hides this refresh icon, then calls
            // RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts as the timeout value printed as text, for example 30
                    // becomes "30".
                    String sCounDownSecond = String.valueOf(_Global.intGCM_Timeout).trim();
                    txtCountDown.setText(sCounDownSecond);
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    RequestGProduct();
                }
            });
            // These views are looked up after the refresh listener is attached; that works because
            // the listener reads them only when clicked, after this line has run.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            // The barcode field is filled before its TextWatcher is attached below, so the prefill
            // is not run through that watcher.
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            txtOrgStockQty.setText(strStockOrg);
            txtShopStockQty.setText(strStockShop);
            txtUserStockQty.setText(strStockUser);

            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);

            // Null flags become empty strings, so a status image appears only when a flag is
            // non-empty.
            if(strStockOrgFlag==null) strStockOrgFlag="";
            if(strStockShopFlag==null) strStockShopFlag="";
            if(strStockUserFlag==null) strStockUserFlag="";

            // Any non-empty flag value shows its image; the value itself is not inspected.
            if(strStockOrgFlag != null && !strStockOrgFlag.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
            if(strStockUserFlag != null && !strStockUserFlag.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
            if(strStockShopFlag != null && !strStockShopFlag.isEmpty()) imgShopStockStatus.setVisibility(View.VISIBLE);

            // Product type "3", a missing type or an empty type hides all three stock rows; any
            // other value, for example "1", leaves them visible.
            if (sTypeProd == null) sTypeProd = "";
            if (sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            dbProduct dbprod = new dbProduct(getActivity());
            // Input filters: the barcode watcher is given 14 as its length argument, and price and
            // quantity use the front and decimal digit counts from _Global.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // A new item starts on the barcode field; a prefilled barcode moves straight to price
            // entry.
            if(strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            // Leaving the barcode field triggers a local lookup; nothing happens while the field
            // gains focus or when it is left empty.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus) {
                        EditText editText = (EditText) v;
                        String strBarCode = edtBarcode.getText().toString().trim();

                        if(!strBarCode.isEmpty()) {
                            // Scan type 0 searches by barcode, as opposed to type 3, which
                            // searches by code in the argument lookup further down.
                            Cursor crDataIn = dbprod.getProd(strBarCode,0);
                            if(crDataIn != null) {
                                edtBarcode.setText(crDataIn.getString(crDataIn.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(crDataIn.getString(crDataIn.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(crDataIn.getString(crDataIn.getColumnIndex("s_gprod_price")));
                                sSelectUm = crDataIn.getString(crDataIn.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                // A local hit sets the quantity to 1 and keeps price and quantity
                                // editable, so only the amounts are left to enter.
                                edtQty.setText("1");

                                // Locks the identity fields so the saved code, barcode, unit and
                                // name match the product row.
                                edtCode.setEnabled(false);
                                edtBarcode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // On a local miss the typed barcode becomes the search key, the
                                // form is reset through clearItem, and a search is started.
                                strBarcodeForSearch = strBarCode;
                                if (!strBarcodeForSearch.isEmpty() ) {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    String sCounDownSecond = String.valueOf(_Global.intGCM_Timeout).trim();
                                    txtCountDown.setText(sCounDownSecond);
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    // Cleared before each search started from the barcode field.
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

            // Copied to an effectively final local so the Yes listener can read it.
            boolean finalBoolEdit = boolEdit;
            TextView txtDialogBtnYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogBtnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    String strBarCode = edtBarcode.getText().toString().trim();
                    String strName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String strCode = edtCode.getText().toString();

                    dbProduct dbPrd = new dbProduct(ctx);
                    // The unit is re-read from the field, so a manual entry overrides any value
                    // set earlier by a lookup.
                    sSelectUm = edtUnit.getText().toString();

                    // Both values start at 0 and are parsed in the device locale. If the price
                    // fails to parse, the quantity is never parsed and stays 0, so the quantity
                    // check below rejects the entry.
                    Number nmPrice = 0;
                    Number nmQty =0;
                    try {
                        nmPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        nmQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Number is turned to double through its string form; for example a parsed
                    // 12.5 gives "12.5", which becomes 12.5.
                    double dbPrice = Double.parseDouble(nmPrice.toString());
                    double dbQty = Double.parseDouble(nmQty.toString());

                    // Checks run in a fixed order: code, duplicate code (new items only), name,
                    // quantity above 0, then unit. Only the first failure is reported, and the
                    // price is not checked here, so 0 is accepted.
                    if(strCode.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalBoolEdit && dbPrd.CheckCode(strCode)){
                        Toast.makeText(ctx,"Duplicate code",Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (strName.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (dbQty <= 0){
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        // The temporary deposit row is written first with type 2 and the sUnitCode
                        // field, then the product table is updated with the same barcode, code,
                        // unit, name and price.
                        dbDepositTemp dbDepT = new dbDepositTemp(getActivity().getApplicationContext());
                        dbDepT.AddPosItem(strBarCode, strName, 2, dbQty, dbPrice, sUnitCode, sSelectUm, null,strCode,"");

                        _Global.getToday().substring(0,10);
                        dbProduct dbPdt = new dbProduct(getActivity().getApplicationContext());
                        dbPdt.insertFromSale(strBarCode, strCode,sUnitCode,sSelectUm,strName,dbPrice,0.0);

                        bundle.putString("barcode", strBarCode);
                        bundle.putString("pdname", strName);
                        bundle.putString("price", strPrice);
                        bundle.putString("qty", strQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", strCode);

                        // The Message is sent only after both inserts, so the handler sees data
                        // that is already stored; the dialog is then closed.
                        Message msg = new Message();
                        msg.obj = bundle;
                        //handler to refresh data here
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // Runs on every click, whether validation failed or the item was saved.
                    dbPrd.close();
                }
            });

            TextView txtDialogBtnNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogBtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving and without notifying mHandlerItemDetails.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // An existing comment notes code versus barcode lookup. For example, arguments with
            // code "A1" and an empty barcode search type 3 for "A1", while barcode "885" searches
            // type 0 for "885".
            if(bundle != null) {
                // look up by code (type 3) unless a barcode is given
                String strRowID = strCode;
                int dbScanType = 3;
                if(!strBarcodeForSearch.isEmpty()) {
                    dbScanType = 0;
                    strRowID = strBarcodeForSearch;
                }
                dbProduct dbPdt = new dbProduct(ctx);
                Cursor crDataIn = dbPdt.getProd(strRowID, dbScanType);

                // A null cursor and an empty cursor both lead to the same delayed remote search.
                if(crDataIn != null) {
                    // A known product locks its identity fields and makes the quantity field's
                    // keyboard action Done, leaving only price and quantity to change.
                    if(crDataIn.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        // Unknown product: the search UI is shown at once, and RequestGProduct
                        // runs 500 ms later on this thread's looper, after onCreateView has
                        // returned the view.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        String sCounDownSecond = String.valueOf(_Global.intGCM_Timeout).trim();
                        txtCountDown.setText(sCounDownSecond);
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        };
                        handler.postDelayed(r, 500);
                    }
                    // The cursor is closed only on this non-null path.
                    crDataIn.close();
                } else {
                    // Same search setup as the empty-cursor case, used when getProd returns null.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    String sCounDownSecond = String.valueOf(_Global.intGCM_Timeout).trim();
                    txtCountDown.setText(sCounDownSecond);
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    };
                    handler.postDelayed(r, 500);
                }
            }
            return vFragDialog;
        }

        /**
         * Resets reqLitecall when the fragment is destroyed.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        /**
         * Relabels the dialog's views from the POS_ITEM_DIALOG translation rows for the user's
         * language, generating the rows first when they are missing.
         */
        private void getTranslateFromDbItem(View vFrgDialog) {
            dbUserProfile dbUP = new dbUserProfile(ctx);
            String sLanguage = dbUP.getMyLanguage();

            dbTranslate dbtT = new dbTranslate(ctx);
            // A null cursor skips translation entirely and leaves the layout's own texts.
            Cursor cTranslate = dbtT.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
            if(cTranslate != null) {
                cTranslate.moveToFirst();
                int nRow = cTranslate.getCount();
                if(nRow > 0) {
                    // Fewer than 15 rows counts as incomplete: the rows are regenerated and
                    // queried again, so 10 stored rows trigger a rebuild, while 15 or more are
                    // used as they are.
                    if (nRow < 15) {
                        dbtT.genTextForPOSItemDialog(null);
                        dbtT.genEmptyTextPOSItemDialog(sLanguage);
                        cTranslate.close();
                        cTranslate = dbtT.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                        cTranslate.moveToFirst();
                        nRow = cTranslate.getCount();
                    }

                    // Each row names a view by resource name, gives the text and type, and the
                    // cursor is advanced once per row.
                    for (int i = 0; i < nRow; i++) {
                        String sStringR = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sValue = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String sType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 for a name with no matching id in this package,
                        // so such rows are skipped rather than applied.
                        int nStringResId = getResources().getIdentifier(sStringR, "id", ctx.getPackageName());
                        if (nStringResId > 0) {
                            dbtT.genView(ctx, vFrgDialog, nStringResId, sValue, sType, sStringR, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sStringR));
                        }
                        cTranslate.moveToNext();
                    }
                } else {
                    // No rows at all: the texts are generated and queried again, then applied with
                    // the same per-row loop as above.
                    dbtT.genTextForPOSItemDialog(null);
                    dbtT.genEmptyTextPOSItemDialog(sLanguage);
                    cTranslate.close();
                    cTranslate = dbtT.getAllItemFromActivity("POS_ITEM_DIALOG", sLanguage);
                    if (cTranslate != null) {
                        cTranslate.moveToFirst();
                        nRow = cTranslate.getCount();
                        for (int i = 0; i < nRow; i++) {
                            String sStringR = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                            String sValue = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                            String sType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));

                            int nStringResId = getResources().getIdentifier(sStringR, "id", ctx.getPackageName());
                            if (nStringResId > 0) {
                                dbtT.genView(ctx, vFrgDialog, nStringResId, sValue, sType, sStringR, sLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(sStringR));
                            }
                            cTranslate.moveToNext();
                        }
                    }
                }
                // Closes the cursor after either branch; this runs only when the first
                // query returned a cursor.
                cTranslate.close();
            }
            dbtT.close();
        }

		/*
		 * Two dialog fragments for a deposit screen. One looks up a product by barcode through another
		 * app's content provider and fills an item form. The other picks Cash or Transfer as the payment
		 * type. The lookup sends one request call, then polls a result call once a second on the main
		 * looper and shows a countdown against _Global.intGCM_Timeout. Both dialogs share the static ctx
		 * and mHandlerPaymentDetails, which must be non-null before either dialog uses them. The payment
		 * choice is written to dbDepositTemp and also posted as a Bundle to mHandlerPaymentDetails.
		 */
		public void clearItem(){
		}
		
		/**
		 * Returns false when a lookup is already running, when the secure key is empty, or when
		 * the first provider call throws. Otherwise it returns true, even if the provider's first
		 * reply was null and an error is shown.
		 */
		boolean RequestGProduct(){
			if(reqLitecall){return false;}
			reqLitecall = true;

			String strSecureKey = CsgProviderHelper.getSecureKey();
			if (strSecureKey.isEmpty()) {
				reqLitecall = false;
				gProdProgressBar.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
				return false;
			}
			
			Bundle bundle = new Bundle();

			strQuestForGProduct=_Global.getGID("request");
			bundle.putString("package_name", _Global.getPackageName());
			bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
			bundle.putString("s_quest_num", strQuestForGProduct);
			bundle.putString("s_priority", "000");
			
			bundle.putString("s_common_tabname", "gprod");
			bundle.putString("s_g_product_barcode", strBarcodeForSearch);
			
			bundle.putString("s_function", "s_g_product_barcode");
			bundle.putString("s_cuacc", _Global.getUserEmail());
			bundle.putString("s_orgcode", _Global.getOrgCode());

            // The URI path and the method name are both REQ_LOOKUP_LITE_CALL, and the secure key
            // travels as the call's arg string.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try{
            	Bundle bundle_lited = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKey, bundle);
                // A null reply means the provider gave no answer, so the error text gets the "(n)"
                // suffix and the guard flag is cleared so the user can retry.
                if(bundle_lited==null){
					gProdProgressBar.setVisibility(View.GONE);
					imgRefreshGProduct.setVisibility(View.VISIBLE);
					txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
					
					reqLitecall = false;
                }else{
                	// Captured once, so every later poll measures elapsed time from the original
                	// request rather than from the previous poll.
                	final long lStartTimeLoop = System.currentTimeMillis();
    				final Handler handler = new Handler(Looper.getMainLooper());
    				// poll for the lookup result once a second until it arrives or times out
    				handler.post(
					new Runnable(){
						@Override
						public void run() {
							if(reqLitecall){
								// The key is fetched again on every poll instead of reusing the
								// one from the request.
								String strSecureKeyLoop = CsgProviderHelper.getSecureKey();
								
								Bundle bundle = new Bundle();
								bundle.putString("s_quest_num", strQuestForGProduct);
								bundle.putString("s_cuacc", _Global.getUserEmail());

					            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
					            Bundle bundle_lited = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKeyLoop, bundle);
				                if(bundle_lited==null){
									gProdProgressBar.setVisibility(View.GONE);
									imgRefreshGProduct.setVisibility(View.VISIBLE);
									txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
									reqLitecall = false;

				                }else{
					                // Codes handled here are 8 for not found, 0 for done and -3
					                // for still pending. Any other code ends the polling without
					                // rescheduling or changing the views.
					                int iRes = bundle_lited.getInt("iResult");
					                String s_quest_num = bundle_lited.getString("s_quest_num");
					                
					                if(iRes==8){
					                	Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

										gProdProgressBar.setVisibility(View.GONE);
										txtCountDown.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
										reqLitecall = false;
										
					                }else  if(iRes==0){
										reqLitecall = false;
										gProdProgressBar.setVisibility(View.GONE);
										imgRefreshGProduct.setVisibility(View.VISIBLE);
										txtCountDown.setVisibility(View.GONE);
										txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
										
							        	String s_g_product_barcode_loop = bundle_lited.getString("s_g_product_barcode");
										
							        	String ja_list_data = bundle_lited.getString("ja_list_data");
				                		if(ja_list_data==null){
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
											reqLitecall = false;
				                			return;
				                		}

				                		// Rejects a result whose echoed barcode differs from the
				                		// one searched, and marks the error with "(b)".
				                		if(!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode_loop)){
    										txtCountDown.setVisibility(View.GONE);
	    									llRequestGProduct.setVisibility(View.VISIBLE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
											reqLitecall = false;
				                			return;
				                		}
				                		
				                		// An empty JSON array from the provider means no product
				                		// matched the barcode.
				                		if(ja_list_data.equalsIgnoreCase("[]")){
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
											clearItem();
											reqLitecall = false;
				                			return;
				                		}
							            ContentValues cv = new ContentValues();
				    					ContentValues cv_ret = new ContentValues();
										try {
											// The expected shape is an array whose first element
											// has a string field _plain_app_upload_field holding
											// JSON text. The value under that object's first key
											// is the product record. Because "[]" has already
											// returned above, index 0 exists for a non-empty
											// array. A JSONException is only printed, which leaves
											// cv_ret empty.
											JSONArray jo_ret = new JSONArray( ja_list_data );
											JSONObject joTemp = jo_ret.getJSONObject(0);
		                					if (jo_ret.length() > 0) {
		                						JSONObject joGetData = new JSONObject((String) joTemp.get("_plain_app_upload_field"));
		                						JSONObject joForReadList = null;
		                						Iterator<?> keys = joGetData.keys();
		    
     											// Only the first key is read, so any further records
     											// in the object are ignored.
     											if (keys.hasNext()) {
     												String key = (String) keys.next();
     												joForReadList = (JSONObject) joGetData.get(key);
     												cv_ret = new CsgProviderHelper().toContentValues(joForReadList);
     											}
		                					}
										} catch (JSONException e) {
											e.printStackTrace();
										}

				                		// Empty here covers both a parse failure and a record that
				                		// converted to no values; both show "not found" and clear
				                		// the item.
				                		if(cv_ret.size()==0){
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
											clearItem();
											reqLitecall = false;
				                			return;
				                		}

				    					cv.clear();
				    					cv = cv_ret;
				
			            				if(cv.size()==0){
											gProdProgressBar.setVisibility(View.GONE);
											imgRefreshGProduct.setVisibility(View.VISIBLE);
											txtCountDown.setVisibility(View.GONE);
											txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
											clearItem();
											reqLitecall = false;
		                			        return;
			            				}
			            				
			            				dbProduct dbPOSProd = new dbProduct(ctx);
			            				
										// The fields are looked up again from vFragDialog each
										// time. Price is reset to "0" and quantity to "1", and the
										// code field receives the product's barcode.
										if(boolDialogOpen){
											llRequestGProduct.setVisibility(EditText.GONE);
											
											edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
											edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
											edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
											edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
											edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
											edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

							    			edtProdName.setText(cv.getAsString("s_gprod_name"));
							    			
							    			edtPrice.setText("0");
							    			
							    			edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
							    			
							    			edtCode.setText(cv.getAsString("s_gprod_barcode"));
							    			
							    			edtQty.setText("1");
										}
										reqLitecall = false;
					                }else  if(iRes==-3){

										if(boolDialogOpen){
											// Example: with intGCM_Timeout = 30 and 12.4 s
											// elapsed, integer division gives 12, so the countdown
											// shows 18 and the same Runnable is posted again after
											// 1000 ms.
											if((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)){
												int secs = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
												txtCountDown.setText(String.valueOf(secs).trim());
												txtCountDown.setVisibility(View.VISIBLE);
												
												handler.postDelayed(this, 1000);
											}else{
												gProdProgressBar.setVisibility(View.GONE);
												imgRefreshGProduct.setVisibility(View.VISIBLE);
												txtCountDown.setVisibility(View.GONE);
												txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
												// Each timeout raises the wait for later lookups by
												// intGCM_UP while the current value is below
												// intGCM_MaxTimeout. For example, 30 with a step of
												// 10 and a max of 35 becomes 40, because only the
												// value before the step is checked.
												if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout){
													_Global.intGCM_Timeout += _Global.intGCM_UP;
												}
												reqLitecall = false;
											}
											
										}
					                	
					                }
				                }
							}
						}
					});
                }
			}catch (Throwable e) {

				// Only exceptions from the first provider call land here. The polled Runnable runs
				// later on the looper, outside this try block.
				AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
				reqLitecall = false;
				gProdProgressBar.setVisibility(View.GONE);
				imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
			}
			return true;
		}
    }
	  public static class PaymentDetailsDialog extends myDialogFragment {
		  String sPayType;
		  /**
		   * iStyle and iTheme are assigned from a static method, so they are static fields.
		   * Creating one dialog therefore sets the style and theme for every instance that reads
		   * them.
		   */
		  static PaymentDetailsDialog newInstance(int style, int theme, Bundle bundle){
			  PaymentDetailsDialog f = new PaymentDetailsDialog();
		        iStyle = style;
		        iTheme = theme;
		        f.setArguments(bundle);
		        return f;
		    }

		  @Override
		    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		        super.onCreateView(inflater, container, savedInstanceState);
		        View v = inflater.inflate(R.layout.frag_dialog_deposit_payment, container, false);
		        Bundle bundle = getArguments();
		        if(bundle==null){
					sPayType="";
		        }else{
					sPayType=bundle.getString("payment_type");
					bundle.getString("credit_number");
					bundle.getString("id_card");
					bundle.getString("otp");
		        }
		        
		        getDialog().setTitle("Payment Details");
				getDialog().setCanceledOnTouchOutside(false);
		        // The window is sized to wrap its content and is centred horizontally.
		        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		        params.gravity = Gravity.CENTER_HORIZONTAL;
		        getDialog().getWindow().setAttributes(params);

		        
		      	final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
				final RadioButton radioTransfer = (RadioButton) v.findViewById(R.id.radioTransfer);

				// Any value other than "Transfer", such as "", falls through to Cash, so sPayType
				// always ends up as either "Cash" or "Transfer".
				switch (sPayType) {
		  	        case "Transfer":
						radioTransfer.setChecked(true);
		  	        	sPayType = "Transfer";
		  	            break;
		  	        case "Cash":
		  	        default:
						radioCash.setChecked(true);
						sPayType = "Cash";
		  	            break;
		  	    }
				// Tapping a radio button commits at once, exactly as the Yes button does: it saves
				// the choice, notifies the handler and closes the dialog. credit_number, id_card
				// and otp are always sent empty.
				radioCash.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						radioCash.setChecked(true);
						sPayType = "Cash";
						dbDepositTemp dbPOSTemp = new dbDepositTemp(ctx);
						dbPOSTemp.updatePosPayment(sPayType, "", "", "");
						
						Bundle bundle = new Bundle();
						bundle.putString("payment_type", sPayType);
						bundle.putString("credit_number", "");
						bundle.putString("id_card", "");
						bundle.putString("otp", "");
						Message msg = new Message(); msg.obj = bundle;
						mHandlerPaymentDetails.sendMessage(msg);
						
						PaymentDetailsDialog.this.dismiss();

					}
				});
				// Same commit sequence as the Cash button, with "Transfer" as the payment type.
				radioTransfer.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						radioTransfer.setChecked(true);
						sPayType = "Transfer";
						dbDepositTemp dbPOSTemp = new dbDepositTemp(ctx);
						dbPOSTemp.updatePosPayment(sPayType, "", "", "");
						
						Bundle bundle = new Bundle();
						bundle.putString("payment_type", sPayType);
						bundle.putString("credit_number", "");
						bundle.putString("id_card", "");
						bundle.putString("otp", "");
						Message msg = new Message(); msg.obj = bundle;
						mHandlerPaymentDetails.sendMessage(msg);
						
						PaymentDetailsDialog.this.dismiss();

					}
				});

				// Commits whatever sPayType currently holds, which is the preselected value if no
				// radio button was tapped.
				TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
				textDialogButtonYes.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dbDepositTemp dbPOSTemp = new dbDepositTemp(ctx);
						dbPOSTemp.updatePosPayment(sPayType, "", "", "");
						
						Bundle bundle = new Bundle();
						bundle.putString("payment_type", sPayType);
						bundle.putString("credit_number", "");
						bundle.putString("id_card", "");
						bundle.putString("otp", "");
						Message msg = new Message(); msg.obj = bundle;
						mHandlerPaymentDetails.sendMessage(msg);
						
						PaymentDetailsDialog.this.dismiss();
						
					}
				});
			    
				// Closes the dialog without writing to dbDepositTemp or notifying
				// mHandlerPaymentDetails, so the previous payment type stays in effect.
				TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
				textDialogButtonNo.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						PaymentDetailsDialog.this.dismiss();
					}
				});
				return v;
		      	
		  }
						
		  
	  }
}
