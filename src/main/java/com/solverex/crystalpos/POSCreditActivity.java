/*
 * Sets up a point-of-sale credit-sale screen. onCreate loads the default user and the layout, then
 * resets the temporary credit table unless the page is view-only. It decides which VAT, deposit
 * and reference controls show, using the company record and stored option cookies, and keeps the
 * VAT state in boolInVat, boolInclude and dVATRate for the rest of the class. Scanned codes reach
 * SetNewItem in two ways: the product search box reacts to a typed newline, and timerRunnable
 * polls _gb.lastBarcode every 300 ms while isRefresh is true. SaveLoopRunnable retries
 * SaveTransaction a second apart, and HideWht, ShowWht and checkWht control the withholding-tax
 * rows.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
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
import android.view.inputmethod.InputMethodManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Iterator;

public class POSCreditActivity extends AppCompatActivity {
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int METROSTYLE = 4;
    private TextView txtCusName;

    private TextView txtCusBarcode;
    /**
     * Default label texts keyed by view resource name; each translation row looks up its own entry
     * by s_translate_item_r_id and passes it to genView.
     */
    static ContentValues cvTextItem;

	/**
	 * Current customer code, compared case-insensitively with the code the customer picker posts
	 * back.
	 */
	static String sCode;
    /**
     * Receives the confirmed customer Bundle from CustomerDetailDialog, so it must be assigned
     * before the confirm button is pressed.
     */
    static Handler mHandlerCustomer;

    /**
     * Set in onActivityResult when an unknown QR code starts CustomerMetro; each such scan
     * replaces it, so a later message links only the most recent scanned code.
     */
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerHelpTip;
	/**
	 * These handlers are static, so the handler installed most recently by any instance of this
	 * screen receives the messages sent to it.
	 */
	static Handler mHandlerItemDetails;
    /**
     * Receives one Message per committed payment choice, with a Bundle in obj. It must be non-null
     * before any choice is committed.
     */
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    /**
     * Assigned in onClickInvList; the list screen posts here to make this screen refresh items,
     * header and payment.
     */
    public static Handler mHandlerInvList;
    public static  Handler mHandlerScanMore;
	/**
	 * Starts as a plain Handler with no behaviour; OnclickSell and OnclickSellList replace it with
	 * the item-delete logic.
	 */
	public static Handler mHandlerDel = new Handler();

    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
     * ctx and thisapp are static, and onCreate assigns them to the instance being created, so they
     * always point at the most recently created screen.
     */
    static Context ctx;
    /**
     * Passed to the error helper when a provider call throws inside RequestGPerson.
     */
    static AppCompatActivity thisapp;
    static Handler mHandlerUnit;

    /**
     * Formats the numeric running part of the document code in ResetXSactRunning. It is static and
     * must be assigned before that method runs.
     */
    static DecimalFormat dfRunning;

    /**
     * Fallback image Uri when a pick or crop result carries no data; CAMERA_CAPTURE results
     * overwrite it from CameraAndGallery.fileUri1. Being static, it outlives a single instance of
     * this activity.
     */
    private static Uri fileUri = null;
    static final String BD_CODE = "code";
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_TYPE_PROD = "type_prod";

    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_TID = "cus_tid";

    static final String BD_UNIT = "unit";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_DESCRIPTION = "description";
    ImageView Metro;

    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_PROD_ROW = "prod_row";

    // Head
    static int iSCAN = 2;

    int Image1;
    ImageView image1;
	/**
	 * Running item quantity for the bill; the delete handler subtracts the removed row's quantity
	 * from it.
	 */
	double dSumQty = 0;
    /**
     * Amount after discount with VAT included; reCalculate rebuilds it from dTotalNet each time,
     * and setDeposit caps the deposit at it.
     */
    double dTotalPaidAmt = 0;
    double dTotalNet = 0;
    double dTotalWht = 0;
	/**
	 * Reset to 0 and written to the temp credit head whenever the customer picker returns a
	 * different customer code.
	 */
	double dDepositBalance = 0;

    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Starts at 7, but an editable page replaces it with the company rate in onCreate and sets it
     * to 0 when the company is outside the VAT system or the option cookie turns VAT off.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    /**
     * Amount still due after deposit and withholding; showBigChange takes it from dReceivedAmt
     * to give dChangeAmt.
     */
    double dTotalDiffDeposit= 0;
    /**
     * Cash received in the editable path. calBank rebuilds it from the banknote counters, and
     * clearChangeAmt and clearEditCash zero it. In view-only mode RefreshPayment copies it from
     * the stored payment row.
     */
    double dReceivedAmt = 0;
    /**
     * Received minus still due; negative when too little has been received.
     */
    double dChangeAmt = 0;
    double dTempAmt = 0;

    /**
     * Running amount passed into and returned from each dbDeposit.clearINVRef call when a document
     * is cancelled, so several deposit references update one total; it starts at 0.
     */
    double dDeposit=0;
    double dDepVatRate = 0;

    double dWhtNumber = 0;
    /**
     * Default percentage that checkWht writes into edtWHTPercent while the withholding row is
     * visible.
     */
    double dWhtPercent = 3;
    /**
     * Set to the item count only when at least one row exists; an empty reload leaves the previous
     * value in place.
     */
    int iMemRowCount = 0;


    /**
     * How many times each banknote button was pressed. calBank multiplies each counter by its face
     * value, so two 100s and one 20 give 220.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
	/**
	 * Maps view resource id names to default label text; getTranslateFromDb looks up each
	 * translated row's id name here for the fallback value.
	 */
	ContentValues cvText;

    int intSelectedItem = 0;

    int mDay, mMonth, mYear;
    String strToday, strXSactBook, strXSactSuffix;
	/**
	 * Carries PARAM1, the item index, from DeleteItemWithTip to Clear1Item across the help-tip
	 * step.
	 */
	Bundle bundleHelpTipSet = new Bundle();

    EditText edtCUACC1;
    /**
     * Number of tag views in llCUACCList1. It serves as the insertion index, so new tags go after
     * the existing tags and before the views that follow them, and it is decremented when a tag is
     * clicked away.
     */
    int intCUACCCount1 = 0;

    /**
     * Width of the receiver block minus its label, set in onWindowFocusChanged.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row as computed by RedrawLayout, compared against the inner width in
     * setEditTextPosition.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * Set by RedrawLayout to whether the last child it placed started a new row; it starts true,
     * so setEditTextPosition does nothing before the first redraw.
     */
    boolean boolJustNewLine = true;
    /**
     * True means item prices already contain VAT, so VAT is extracted from the total. False means
     * VAT is added on top. The view-only path sets it from the head's inclusion flag.
     */
    boolean boolInclude = true;

    String strMobilePosRefType;

    Handler handlerReport = new Handler();

    /* #### Help tips Menu Option #### */
    private Menu menu0;
    /**
     * Request codes 11 to 15 for image and deposit results; they must stay distinct from 2 and 4,
     * which onActivityResult checks separately.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK =13;
    int REQ_CODE_PICK_IMAGE=14;
    /**
     * Records which action waited on the storage permission: false for camera, true for gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Working bytes of the image shown in the attach dialog; several methods overwrite it as side
     * effects.
     */
    byte[] img1 = null;

    /**
     * Indexed by slot: setImgBill is called with 0 for the main image, 1 for the customer image
     * and 2 for the transfer image.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
	/**
	 * Flags at indexes 0, 1 and 2 choose whether the main, customer or transfer image in img is
	 * stored. The header step reads all three, so the array needs at least three entries and img
	 * needs an entry at every flagged index.
	 */
	boolean[] boolChangeImg;
    int maxImage = 3;

    /* #### Deposit record constants #### */
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    String sDepositDoc = "เอกสารมัดจำ";

    boolean isSave = false;

    boolean isEditDiscount = false;
    boolean isEditWht = false;

    boolean boolInVat = false;

    double dAllWht = 0;
    double dDcWht = 0;
    double dWhtAfDc = 0;

    /**
     * After each SwitchEncrypt call this is true exactly when the stored is_encrypt value is "1",
     * so the next toggle writes the other value.
     */
    boolean isLock = false;

    int lastRunning= 0;
    /**
     * Counts consecutive failed save attempts for SaveLoopRunnable; it is reset to 0 only when the
     * retries give up.
     */
    int intTrySavingCount = 0;

    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failed save. Because the counter is
            // post-incremented, the first failure tests 0>1 and the second tests 1>1, so both
            // reschedule; the third tests 2>1, resets the counter and shows the retry toast,
            // giving three attempts about one second apart.
            int n = SaveTransaction();
            if (n<=0) {
                if(intTrySavingCount++>1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(),R.string.please_retry_save_again,Toast.LENGTH_LONG).show();
                }
                else {
                    // Reposts this same runnable on the looper of the thread running it, so the
                    // retry runs on that thread after 1000 ms.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;

    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    String sInvSelect = "";

    String gidReferenceOld = "";
    String gidReferenceNew = "";

    String s = "";
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Polling only continues while isRefresh is true; once it is false this run does not
            // reschedule, and the loop stops until something posts the runnable again.
            if(isRefresh) {
                if (!_gb.lastBarcode.isEmpty()) {
                    // A code is treated as complete only once it contains a CR or LF terminator.
                    // Input without one stays in _gb.lastBarcode and is checked again on the next
                    // tick.
                    if (_gb.lastBarcode.indexOf((char) 13) != -1 || _gb.lastBarcode.indexOf((char) 10)!= -1) {
                        // All CR and LF characters are removed before the lookup, so "885123\r\n"
                        // becomes "885123".
                        String text = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                        SetNewItem(text);
                        // Clearing the shared buffer after the item is added stops the next 300 ms
                        // tick from adding the same code again.
                        _gb.lastBarcode = "";
                    }
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };


    String sSCNRefs = "";
    String sRIRefs = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_pos_credit);

        // Initialize the action bar
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        thisapp = this;

        setImageDefault();
        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();

        // The temporary credit table is reset only on an editable page; a view-only page leaves it
        // untouched.
        if (!_Global.boolPageViewOnly) {
            dbPOSCreditTemp dbT = new dbPOSCreditTemp(this);
            dbT.resetView();
        }


        String packageName = _Global.getPackageName();

        // The deposit zone and the reference-invoice layout become visible only when the package
        // name matches one of these three; otherwise they keep their layout visibility.
        if(packageName.equalsIgnoreCase("com.solverex.crystalpos")
                || packageName.equalsIgnoreCase("com.solverex.technopos2")
                || packageName.equalsIgnoreCase("com.solverex.clouderp"))
        {
            LinearLayout reczoneDeposit = (LinearLayout) findViewById(R.id.reczoneDeposit);
            reczoneDeposit.setVisibility(View.VISIBLE);
            RelativeLayout rlRefInv = (RelativeLayout) findViewById(R.id.rlRefInv);
            rlRefInv.setVisibility(View.VISIBLE);
        }

        Metro = (ImageView) this.findViewById(R.id.MetroProduct);


        dfRunning = new DecimalFormat("*0####0");

        setMoney();

        ResetXSactRunning();

        // A view-only page disables the include checkbox and skips all VAT radio setup. It hides
        // the VAT rows only when getVatTypeByCompany returns true.
        if (_Global.boolPageViewOnly) {
            CheckBox chkInclude = (CheckBox) findViewById(R.id.CheckInclude);
            chkInclude.setEnabled(false);
            dbCompany dbC = new dbCompany(this);
            boolean is_in_vat = dbC.getVatTypeByCompany();
            if(is_in_vat)
            {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            dbOptionCookie dbC = new dbOptionCookie(this);

            dbCompany dbCp2 = new dbCompany(this);
            ContentValues cvRet = dbCp2.getVatByCompany2();

            TextView vatRate = (TextView) findViewById(R.id.textVATRate);
            // Rate and VAT mode come from the company record; the two strings read here decide the
            // branches below.
            dVATRate = cvRet.getAsDouble("s_company_vat_rate");
            String isVatType = cvRet.getAsString("s_company_vat_is_out");
            String inVatSystem = cvRet.getAsString("s_company_in_vat_system");

            RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

            // When the company text equals this fixed value, VAT is switched off completely: the
            // radio group and both VAT rows are hidden and the rate becomes 0.
            if(inVatSystem.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม"))
            {
                rdGroupVat.setVisibility(View.GONE);
                boolInVat =false;
                dVATRate = 0;
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
            else
            {
                rdGroupVat.setVisibility(View.VISIBLE);
                boolInVat =true;
                // %.0f rounds the rate half-up to a whole number, so 7 shows "VAT 7%" and 7.5
                // shows "VAT 8%".
                vatRate.setText(String.format("VAT %.0f",dVATRate)+"%");
                // boolInclude becomes false only when s_company_vat_is_out equals this fixed text;
                // any other value means true.
                if (isVatType.equalsIgnoreCase("ภาษีแยกนอก")) {
                    boolInclude = false;
                }
                else
                {
                    boolInclude = true;
                }
            }

            // For these three packages the option cookie overrides the company setting, and the
            // radio group is shown even if the company branch above hid it.
            if(packageName.equalsIgnoreCase("com.solverex.crystalpos")
                    || packageName.equalsIgnoreCase("com.solverex.clouderp")
                    || packageName.equalsIgnoreCase("com.solverex.eaccditor"))
            {
                // Defaults to "1", so VAT stays on unless the cookie holds exactly "0".
                String isInVat = dbC.getString("sim_in_vat", "1");
                rdGroupVat.setVisibility(View.VISIBLE);
                // "0" selects the no-VAT radio button, sets the rate to 0 and hides the VAT rows,
                // the same end state as a company outside the VAT system.
                if(isInVat.equalsIgnoreCase("0"))
                {
                    RadioButton rdOutVat = (RadioButton) findViewById(R.id.rdOutVat);
                    rdOutVat.setChecked(true);
                    boolInVat =false;
                    dVATRate = 0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                }
                else
                {
                    boolInVat =true;
                    vatRate.setText(String.format("VAT %.0f",dVATRate)+"%");

                    if (isVatType.equalsIgnoreCase("ภาษีแยกนอก")) {
                        boolInclude = false;
                    }
                    else
                    {
                        boolInclude = true;
                    }

                    // The cookie sets the final boolInclude in both branches and checks the
                    // matching radio button. It defaults to "0", which selects included VAT.
                    String sim_vat_is_out = dbC.getString("sim_vat_is_out","0");
                    if(sim_vat_is_out.equalsIgnoreCase("1"))
                    {
                        boolInclude = false;
                        RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                        rdVatOut.setChecked(true);
                    }
                    else {
                        RadioButton rdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
                        rdVatIn.setChecked(true);
                        boolInclude = true;
                    }
                }
            }
            else
            {
                rdGroupVat.setVisibility(View.GONE);
            }

            // Handles scanners that type into the search box. Nothing happens until a newline
            // arrives, then the whole field text, with CR and LF removed, is added as one item.
            final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.toString().indexOf("\n") != -1) {
                        String text = edtProdSearch.getText().toString();
                        String barcode = text.replace("\r", "").replace("\n", "");

                        // A lone Enter leaves nothing after stripping, so no item is added and the
                        // field is not cleared.
                        if(!barcode.isEmpty()) {
                            SetNewItem(barcode);
                            // Clearing the field fires onTextChanged again with empty text, which
                            // has no newline, so it does not recurse.
                            edtProdSearch.setText("");
                        }
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });

        }

        // Both chat views auto-link all supported patterns.
        TextView txtChatText = (TextView) findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        txtChatText.setAutoLinkMask(Linkify.ALL);

        final EditText edtChatText = (EditText) findViewById(R.id.editChatText);
        edtChatText.setLinksClickable(true);
        edtChatText.setAutoLinkMask(Linkify.ALL);
        // After each edit, link spans are added to the editable text and the text is copied into
        // txtChatText, so the display always mirrors the input.
        edtChatText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                Linkify.addLinks(s, Linkify.ALL);
                txtChatText.setText(edtChatText.getText());
            }
        });

        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        // The Next and Done IME actions submit the typed address through add1RecAddress. Returning
        // true consumes the action, so focus does not move on.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener () {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }

                if (!handled) {
                    // Covers a hardware Enter key, which may arrive with an action id other than
                    // Next or Done, so the same address is submitted.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        add1RecAddress(edtCUACC1.getText().toString());
                        handled = true;
                    }
                }

                // Return true if you have consumed the action, else false
                return handled;
            }
        });

        // Every change to the address text calls setEditTextPosition so the field is repositioned
        // as it grows or shrinks.
        edtCUACC1.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextPosition();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });


        // read the parts of the incoming URL
        Intent intentThis = getIntent();
        // When the screen is opened with a data URI, only local copies of its scheme, host and
        // first path segment are read.
        Uri dataURL = intentThis.getData();
        if(dataURL != null) {
            String protocol = dataURL.getScheme();
            String server = dataURL.getHost();

            List<String> params = dataURL.getPathSegments();
            String parameter = params.get(0);
        }

        // These run last, after all views and the VAT state are set up.
        setEditDiscount();
        setEditDWHT();
        setSORef();
        getProdSearch();
    }

    /**
     * Both withholding-tax rows are always hidden together.
     */
    private void HideWht() {
        TableRow return_Row = (TableRow) findViewById(R.id.rwWHT);
        return_Row.setVisibility(View.GONE);
        TableRow wht_Row = (TableRow) findViewById(R.id.rwTotalWHT);
        wht_Row.setVisibility(View.GONE);
    }

    /**
     * Shows the same two rows that HideWht hides.
     */
    private void ShowWht() {
        TableRow return_Row = (TableRow) findViewById(R.id.rwWHT);
        return_Row.setVisibility(View.VISIBLE);
        TableRow wht_Row = (TableRow) findViewById(R.id.rwTotalWHT);
        wht_Row.setVisibility(View.VISIBLE);
    }

    /**
     * Writes dWhtPercent into the percentage field, formatted with CsgProviderHelper.Format, only while the
     * withholding row is visible; when it is hidden the field is left unchanged.
     */
    private void checkWht() {
        TableRow return_Row = (TableRow) findViewById(R.id.rwWHT);
        if(return_Row.getVisibility() == View.VISIBLE) {
            EditText edtWHT = (EditText) findViewById(R.id.edtWHTPercent);
            edtWHT.setText(CsgProviderHelper.Format(1, dWhtPercent));
        }
    }

/*
 * Runs the credit-sale screen. It fills default Thai label text, then overlays translations from
 * the database, and it warns when no company profile exists. It opens the product and customer
 * picker screens, and keeps the running totals dSumQty and dTotalPaidAmt, which drop when the
 * item-delete handler removes the last row. mHandlerDel and mHandlerCustomerMetro are static
 * handlers that are replaced each time a picker is opened, so messages go to the latest instance.
 * setCvTextDefault must run before getTranslateFromDb, because cvText supplies the fallback text
 * handed to genView. The chosen document date is clamped to a window around today and never
 * earlier than the company start date.
 */
	
	/**
	 * Keys must equal view id names used in the translation table, since getTranslateFromDb passes
	 * cvText.getAsString(sRid) as the default for that view.
	 */
	private void setCvTextDefault(){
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
		cvText.put("rdVatIN", "VAT รวมใน");
		cvText.put("rdVatOut", "VAT แยกนอก");
		cvText.put("rdOutVat", "ไม่มี VAT");

		cvText.put("txtDate", "วันที่ :");
		cvText.put("texInv", "SaleOrder :");
		cvText.put("selectprod", "เลือกสินค้า");
		cvText.put("textSearhProd", "ค้นหา :");
		cvText.put("edtProdSearch", "Barcode/รหัสสินค้า/ชื่อสินค้า");
		cvText.put("ProductList", "รายการสินค้า");
		cvText.put("textView12", "Total");
		cvText.put("textDiscount", "ส่วนลด");
		cvText.put("textTotalWht", "ค่าบริการรวม");
		cvText.put("txtList", "รายการเงินมัดจำ");
		cvText.put("textDepositBalance", "เงินมัดจำทั้งหมด");
		cvText.put("txtDeposit", "เงินมัดจำที่ใช้ในเอกสาร");
		cvText.put("vendorNo", "รหัสสาขาของผู้ซื้อ :");
		cvText.put("remarkVendor", "หมายเหตุ :");
		cvTextItem = new ContentValues();
		cvTextItem.put("editInName", "ชื่อสินค้า");
		cvTextItem.put("editInPrice", "ราคาสินค้า");
		cvTextItem.put("editInQty", "จำนวนสินค้า");
		cvTextItem.put("editInUnitM", "หน่วยนับ");
	}
	/**
	 * Loads the CREDIT_ACTIVITY rows for the user's language and applies each one to the view
	 * whose id name matches the row's r_id. When there are too few rows or none, the table is
	 * regenerated and queried again before the loop runs.
	 */
	private void getTranslateFromDb(){
		dbUserProfile idbU = new dbUserProfile(POSCreditActivity.this);
		String language = idbU.getMyLanguage();
		dbTranslate idbT = new dbTranslate(this);
		Cursor itemCounts = idbT.getAllItemFromActivity("CREDIT_ACTIVITY",language);
		String sRid;
		String sValue;
		String sLogType;
		int iView;
		if (itemCounts != null){
			itemCounts.moveToFirst();
			// If fewer than 27 rows exist, the rows are regenerated and re-queried. For example, a
			// count of 20 triggers regeneration, and the loop then walks the new count.
			int iTfixItem = 27;//จำนวนรายการที่ fix ใน db
			int iItem = itemCounts.getCount();
			if (iItem > 0) {//เช็คว่าใน database ไม่เท่ากับ 0	
				if(iItem < iTfixItem){
					idbT.genTextFromActivityCredit(null);
					idbT.genEmptyTextActivityCredit(language);
					itemCounts.close();
					itemCounts = idbT.getAllItemFromActivity("CREDIT_ACTIVITY", language);
					itemCounts.moveToFirst();
					iItem = itemCounts.getCount();
				}
				for (int i = 0; i < iItem; i++) {
					sRid = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_r_id"));
					sValue = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_text"));
					sLogType = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_type"));
					// getIdentifier returns 0 for a name with no matching id, so such rows are
					// skipped by the iView > 0 test.
					iView = getResources().getIdentifier(sRid, "id", getPackageName());
					if(iView > 0){
						idbT.genView(POSCreditActivity.this, this.getWindow().getDecorView(), iView, sValue, sLogType, sRid,language, "CREDIT_ACTIVITY", cvText.getAsString(sRid));
						// The deposit-document caption is also stored in sDepositDoc, but only
						// when non-empty, so a blank translation keeps the earlier value.
						if(iView == R.id.textDepositDoc){//ดึงข้อความดึงเอกสารมัดจำมาจาก db
							if(!sValue.isEmpty()){
								sDepositDoc = sValue;
							}
						}
					}
					itemCounts.moveToNext();
				}//for (int i = 0; i < iItem; i++) 
			}	 else {////ถ้าเป็น 0
				idbT.genTextFromActivityCredit( null);
				idbT.genEmptyTextActivityCredit( language);
				itemCounts.close();
				itemCounts = idbT.getAllItemFromActivity("CREDIT_ACTIVITY", language);
				if (itemCounts != null) {
					itemCounts.moveToFirst();
					iItem = itemCounts.getCount();
					for (int i = 0; i < iItem; i++) {
						sRid = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_r_id"));
						sValue = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_text"));
						sLogType = itemCounts.getString(itemCounts.getColumnIndex("s_translate_item_type"));
						iView = getResources().getIdentifier(sRid, "id", getPackageName());
						if(iView > 0){
							idbT.genView(POSCreditActivity.this, this.getWindow().getDecorView(), iView, sValue, sLogType, sRid,language, "CREDIT_ACTIVITY", cvText.getAsString(sRid));
							if(iView == R.id.textDepositDoc ){//ดึงข้อความดึงเอกสารมัดจำมาจาก db
								if(!sValue.isEmpty()){
									sDepositDoc = sValue;
								}
							}
						}
						itemCounts.moveToNext();
					}
				}
			}//if (iItem > 0) 
			// The cursor is closed only when the first query returned a cursor.
			itemCounts.close();
		}//if (itemCounts != null)
		idbT.close();
	}
	/**
	 * With no company row, shows a warning. Yes opens Company2Activity to enter the profile; No
	 * finishes this screen.
	 */
	private void checkCompanyProfile(){
		dbCompany db = new dbCompany(POSCreditActivity.this);
		Cursor itemCounts = db.getCompany();
		// A null cursor counts as zero rows and so also shows the warning.
		int iItem = itemCounts != null ? itemCounts.getCount() : 0;
		if (itemCounts != null) itemCounts.close();
		db.close();
		if(iItem <= 0){
			//alert
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
							startActivity(intent);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							finish();
							break;
					}
				}
			};
			View vi =  getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);// mView layout
			AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", vi);
			alertWarningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
			alertWarningDialog.setShowImage(false);
			alertWarningDialog.setTextFromDb();
			alertWarningDialog.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No",dialogClickListener)
					.show();
		}// if(iItem <= 0)
	}
	
	/**
	 * Opens ProductMetro with request code METROSTYLE unless the page is view-only. The delete handler
	 * below is installed in either case.
	 */
	public void OnclickSell(View v) {
		if (!_Global.boolPageViewOnly) {	
			Intent i = new Intent(this,ProductMetro.class);
			i.putExtra("SelectProduct","ProductMetro");
			i.putExtra("ThirdProduct","Product");
			startActivityForResult(i,METROSTYLE);	
			_Global.boolPageProduct = false;

			CrystalPosConstants.intPageProduct = 2;
		} else {
				Toast.makeText(POSCreditActivity.this, "Page View Only" ,Toast.LENGTH_SHORT).show();
		}	

		// Each message removes the row at index iMemRowCount - 1, renumbers the remaining rows'
		// tags, subtracts that row's quantity and amount from the totals, and refreshes the list.
		mHandlerDel = new Handler(){
			public void handleMessage(Message msg){
				int iPosCreditRowCount = iMemRowCount - 1;
				
				getLayoutInflater();
				
				TableLayout ttl = (TableLayout) findViewById(R.id.tlInvItems);

				new dbPOSCreditTemp(ctx);

				TextView itemQty;
				double dItemQty = 0.0D;
				double dItemPrice = 0.0D;
				String soItemPrice;
				String sItemUnitMeasure;
				// An out-of-range index gives null from getChildAt, which fails instanceof, so the
				// else branch leaves the totals unchanged.
				View ttr = ttl.getChildAt(iPosCreditRowCount);
				if(ttr instanceof TableRow){
					TableRow row = (TableRow) ttr;
					itemQty = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
					//get text between current and @
					//EX. 1 ชิ้น @ 5.00 THB, Get item qty is 1.00
					soItemPrice = String.valueOf(itemQty.getText());
					// Price is the text after '@'. For "... @ 5.00 THB", trimming gives "5.00
					// THB", and NumberFormat.parse reads the leading number 5 and ignores the
					// trailing currency text.
					soItemPrice = soItemPrice.substring(soItemPrice.indexOf("@") + 1);
					sItemUnitMeasure = soItemPrice.trim();

					String sQty = String.valueOf(itemQty.getText());
					// The part before '@', with commas removed, is passed to Double.parseDouble,
					// so it must be a plain number and the text must contain '@'; otherwise
					// substring or parseDouble throws.
					String sQty2 = sQty.replace(",", "");
					
					int iTextdotIndex = sQty2.indexOf("@");
					String sQty3 = sQty2.substring(0, iTextdotIndex);
					dItemQty = Double.parseDouble(sQty3.trim());//ค่า จำนวนสินค้า
					
					try {
						Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemUnitMeasure);
						sItemUnitMeasure = num.toString();
						dItemPrice = Double.parseDouble(sItemUnitMeasure);//ค่า ราคาสินค้าต่อชิ้น
					} catch (ParseException e) {
						e.printStackTrace();
					}			
				
					// After removal, the tags are rewritten to 1-based positions. For example,
					// deleting the second of three rows makes the former third row's detail and
					// delete icons carry "2".
					ttl.removeView(row);
					
					int ic = ttl.getChildCount();
					TableRow rowUpdateTag;
					for(int ix  = 0; ix < ic; ix++) {
						rowUpdateTag = (TableRow) ttl.getChildAt(ix);
						//set tag for id in current producton line
					    ImageView itemDetails = (ImageView)rowUpdateTag.findViewById(R.id.imageItemsDetails);
					    itemDetails.setTag(Integer.toString(ix + 1));
					    
					    ImageView itemDelete = (ImageView)rowUpdateTag.findViewById(R.id.imageDeleteItem); 
					    itemDelete.setTag(Integer.toString(ix + 1));	    
					}
				} else {
					dItemQty = 0;
					dItemPrice = 0;
				}
	
				// Example: a removed row of 2 at 5.00 lowers dSumQty by 2 and dTotalPaidAmt by 10.
				dSumQty = dSumQty - dItemQty;
				dTotalPaidAmt = dTotalPaidAmt - (dItemQty * dItemPrice);
				
				RefreshAllItems();	
							
			}//public void handleMessage(Message msg){
		};//mHandlerDel = new Handler(){
	}
	
	/**
	 * Same as OnclickSell, but it also passes ListProduct so the picker opens in list mode. The
	 * installed delete handler is identical.
	 */
	public void OnclickSellList(View v) {
		if (!_Global.boolPageViewOnly) {	
			Intent i = new Intent(this,ProductMetro.class);
			i.putExtra("SelectProduct","ProductMetro");
			i.putExtra("ListProduct","ProductList");
			i.putExtra("ThirdProduct","Product");
			startActivityForResult(i,METROSTYLE);
			
			_Global.boolPageProduct = false;

			CrystalPosConstants.intPageProduct = 2;
		} else {
				Toast.makeText(POSCreditActivity.this, "Page View Only" ,Toast.LENGTH_SHORT).show();
		}

		// Identical delete logic to the handler in OnclickSell: last indexed row removed, tags
		// renumbered, totals reduced.
		mHandlerDel = new Handler(){
			public void handleMessage(Message msg){
				int iPosCreditRowCount = iMemRowCount - 1;
				
				getLayoutInflater();
				
				TableLayout ttl = (TableLayout) findViewById(R.id.tlInvItems);
				
				new dbPOSCreditTemp(ctx);	

				TextView itemQty;
				double dItemQty = 0.0D;
				double dItemPrice = 0.0D;
				String soItemPrice;
				String sItemUnitMeasure;
				View ttr = ttl.getChildAt(iPosCreditRowCount);
				if(ttr instanceof TableRow){
					TableRow row = (TableRow) ttr;
					itemQty = (TextView)row.findViewById(R.id.textItemQtyAndPrice);
					//get text between current and @
					//EX. 1 ชิ้น @ 5.00 THB, Get item qty is 1.00
					soItemPrice = String.valueOf(itemQty.getText());
					soItemPrice = soItemPrice.substring(soItemPrice.indexOf("@") + 1);
					sItemUnitMeasure = soItemPrice.trim();				
					
					String sQty = String.valueOf(itemQty.getText());
					String sQty2 = sQty.replace(",", "");
				
					int iTextdotIndex = sQty2.indexOf("@");
					String sQty3 = sQty2.substring(0, iTextdotIndex);
					dItemQty = Double.parseDouble(sQty3.trim());//ค่า จำนวนสินค้า
					
					try {
						Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemUnitMeasure);
						sItemUnitMeasure = num.toString();
						dItemPrice = Double.parseDouble(sItemUnitMeasure);//ค่า ราคาสินค้าต่อชิ้น
					} catch (ParseException e) {
						e.printStackTrace();
					}			
			
					ttl.removeView(row);
					
					int ic = ttl.getChildCount();
					TableRow rowUpdateTag;
					for(int ix  = 0; ix < ic; ix++) {
						rowUpdateTag = (TableRow) ttl.getChildAt(ix);
						//set tag for id in current producton line
					    ImageView itemDetails = (ImageView)rowUpdateTag.findViewById(R.id.imageItemsDetails);
					    itemDetails.setTag(Integer.toString(ix + 1));
					    
					    ImageView itemDelete = (ImageView)rowUpdateTag.findViewById(R.id.imageDeleteItem); 
					    itemDelete.setTag(Integer.toString(ix + 1));	    
					}
				} else {
					dItemQty = 0;
					dItemPrice = 0;
				}
	
				dSumQty = dSumQty - dItemQty;
				dTotalPaidAmt = dTotalPaidAmt - (dItemQty * dItemPrice);
				
				RefreshAllItems();		
						
			}//public void handleMessage(Message msg){
		};//mHandlerDel = new Handler(){
	}
	
	/**
	 * Changing the customer is refused when gidReferenceNew is non-empty; gidReferenceNew must be
	 * non-null here. Otherwise the customer picker opens and a handler waits for the chosen code.
	 */
	public void OnclickCusMetro(View v) {	
		if (!_Global.boolPageViewOnly) {
			if(!gidReferenceNew.isEmpty()){
				DialogInterface.OnClickListener okDialog = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				};
				new AlertDialog.Builder(POSCreditActivity.this)
						.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
						.setPositiveButton("ปิด",okDialog)
						.show();
			}else {
				Intent i = new Intent(getApplicationContext(),CustomerMetro.class);
				i.putExtra("SelectCustomer", "SelectMetroCredit");
				i.putExtra("FirstCustomer", "Customer");
				startActivity(i);
				// Installed right after startActivity. msg.obj must be the new customer code as a
				// String, and it must not be null.
				mHandlerCustomerMetro = new Handler() {
					public void handleMessage(Message msg) {
						String sNewCode;
						sNewCode = (String) msg.obj;
						
						// A different customer clears the deposit balance in the temp head and on
						// screen. The header is refreshed whether or not the code changed.
						if(!sNewCode.equalsIgnoreCase(sCode)){
							dbPOSCreditTemp iCreditTemp = new dbPOSCreditTemp(ctx);					
							
							dDepositBalance = 0;
							ContentValues updateValue = new ContentValues();
							updateValue.put("s_pos_credit_head_deposit_balance", dDepositBalance);
							iCreditTemp.updatePosHead(updateValue);
							
							setDeposit(0.0);
						}
						
						RefreshHeader();
					}
				};
			}
		} else {
				Toast.makeText(POSCreditActivity.this, "Page View Only" ,Toast.LENGTH_SHORT).show();
		}
	}
	
	//select date
	public void onClickDate(View v){
		// Opens a date picker seeded with today and writes the result into the tapped TextView,
		// clamped to between 60 days back and 7 days ahead.
		if (!_Global.boolPageViewOnly) {
			final TextView txtdate = (TextView)v;
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			_Global.ToDate1(strToday,null,null);
			
			DatePickerDialog dpd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {				
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					  Calendar newCalendar = Calendar.getInstance();
					  newCalendar.set(Calendar.YEAR, year);
			          newCalendar.set(Calendar.MONTH, month);
			          newCalendar.set(Calendar.DAY_OF_MONTH, day);	          
			          			
						// The picked date is formatted for display, then converted to database
						// format so it compares in the same format as the bounds below.
						String sTrueInput = _Global.toInputDateFormat(newCalendar.getTime(), null,null);
						TextView headerdateDoc = (TextView)findViewById(R.id.textXSactDate);
						String sDateToString = sTrueInput;
						String sDbInput = _Global.toDbDateFormat(sDateToString,null,null);
						//--------- date 2 field------------------						
						Calendar cCalMinimum = Calendar.getInstance();
						Calendar cCal = Calendar.getInstance();
						// Bounds are built from today rather than from the picked date, formatted
						// as dd-MM-yyyy and converted the same way as the input.
						cCalMinimum.add(Calendar.DAY_OF_MONTH, -60); //ย้อนหลัง
						cCal.add(Calendar.DAY_OF_MONTH, 7);//ล่วงหน้า
						Date dMin = cCalMinimum.getTime();
						Date date = cCal.getTime();
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
						String sMin = sdf.format(dMin);
						String sMax = sdf.format(date);
						String sMin2 = _Global.toDbDateFormat(sMin,null,null);
						String sMax2 = _Global.toDbDateFormat(sMax,null,null);

						ValidateFuction v1 = new ValidateFuction(ctx);

						// The lower bound is checked first. A date too early shows sMin, and one
						// too late shows sMax, each with a warning toast.
						if(v1.date1BeforDate2(sMin2, sDbInput)){
							if (v1.date1BeforDate2(sDbInput, sMax2)){

								txtdate.setText(sTrueInput);
							}else {
								txtdate.setText(sMax);
								Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
							}
						} else {
							txtdate.setText(sMin);
							Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
						}
					// Runs after the field is set, so it can still raise a clamped date to the
					// company start date.
					CheckChangeDate();
				    mDay = day;
				    mMonth = month;
				    mYear = year;
				}
			}, mYear, mMonth, mDay);
				     
		    dpd.show();
		} else {
				Toast.makeText(POSCreditActivity.this, "Page View Only" ,Toast.LENGTH_SHORT).show();
		}	    
	}
	/**
	 * Reads textXSactDate as dd-MM-yyyy and reorders its three parts to yyyy-MM-dd. If that date
	 * is before s_company_cal_date, the company date is displayed instead.
	 */
	private void CheckChangeDate(){
		TextView tvDocDate = (TextView) findViewById(R.id.textXSactDate);
		String sSale = tvDocDate.getText().toString();
		String sDateDc = "";
		String[] sItem = sSale.split("-");
		int ii = sItem.length;
		// With fewer than three parts sCurrent stays empty, sdf.parse throws ParseException, and
		// the empty catch leaves the field unchanged.
		if(ii >= 3){
			sDateDc = sItem[2] +"-"+ sItem[1] +"-"+ sItem[0];//yyyy-MM-dd
		}
		String sCurrent = sDateDc;
		//check is smaller 1st install
		dbCompany cCompany = new dbCompany(ctx);
		Cursor cc = cCompany.getCompany();
		final String sCompanyDate = cc.getString(cc.getColumnIndex("s_company_cal_date"));


		// Only a 10-character company date is parsed; any other length skips the check entirely.
		if(sCompanyDate.length() == 10){//yyyy-MM-dd check valid input
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date firstInstallDate = sdf.parse(sCompanyDate);
				Date currntInputDate = sdf.parse(sCurrent);
				if(firstInstallDate.getTime() > currntInputDate.getTime()){
					//input new date
					String newInputDate = _Global.toInputDateFormat(firstInstallDate, 1, null);
					tvDocDate.setText(newInputDate);
					Toast.makeText(POSCreditActivity.ctx,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
				}
			} catch (ParseException e) {
			}
		}
	}

    /*
     * Drives a credit sale document screen. It flows removable tag views into rows inside a
     * RelativeLayout ahead of a trailing edit field, pastes from the clipboard, keeps an encryption
     * flag stored through dbCookies, and builds an options menu whose contents depend on
     * _Global.boolPageViewOnly. In edit mode the menu saves, clears, sets help tips and toggles the
     * lock; in view-only mode it exports, or cancels or closes the stored document. The layout methods
     * share state through fields: add1RecAddress posts RedrawLayout, which records the last row width
     * and a wrap flag that setEditTextPosition later reads. onCreateOptionsMenu must store the menu
     * before SwitchEncrypt can update it.
     */
    private Menu optionsMenu;

    
    /**
     * Copies the CheckInclude state into boolInclude and rebuilds the items either way; in
     * view-only mode it only shows a toast and disables the box so it cannot be tapped again.
     */
    public void onClickCheckInclude(View v) {

        CheckBox chkBox = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView) findViewById(R.id.txtNameVat);

        if(!_Global.boolPageViewOnly){

            if(chkBox.isChecked()){

                boolInclude = true;

                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();

            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            chkBox.setEnabled(false);
        }
    }


    /**
     * Runs once the window gains or loses focus, by which point layout has given the views real
     * widths; calling getWidth before layout would return 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView tv = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = rl.getWidth() - tv.getWidth();

    }


    /**
     * Flows the children of llCUACCList1 into rows that fit its inner width by rewriting each
     * child's RelativeLayout rules. A child that fits goes END_OF the previous child; one that
     * overflows starts a new row. Example with inner width 300 and widths 120, 150, 80: row one
     * grows to 120 and then 270; adding 80 gives 350, so the third child starts row two at width
     * 80, BELOW the first child.
     */
    protected void RedrawLayout() {

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int intRLWidth = rl.getMeasuredWidth() - (rl.getPaddingLeft() + rl.getPaddingRight());

        int intRowWidth = 0;
        int intTVWidth = 0;

        // With one child or none, nothing is repositioned and intReceiverListTotalWidth becomes 0.
        if(rl.getChildCount() > 1){

            // tv: first view of the row above, tv2: first view of the current row
            TextView tv = null;
            TextView tv2 = (TextView) rl.getChildAt(0);

            for (int i = 0; i < rl.getChildCount(); i++) {
                // A fresh params object for each child, so rules from an earlier pass never carry
                // over.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) is an UNSPECIFIED measure, giving each child its natural width
                // whatever the current layout.
                rl.getChildAt(i).measure(0, 0);
                intTVWidth = rl.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    // Add first add to row with its width
                    intRowWidth += intTVWidth;

                } else {

                    params.addRule(RelativeLayout.END_OF, rl.getChildAt(i - 1)
                            .getId());

                    if ((intRowWidth + intTVWidth) > intRLWidth) {

                        // Current add can not fit in current row
                        intRowWidth = intTVWidth;

                        boolJustNewLine = true;

                        TextView tvNewRow;
                        // The last child is cast to EditText, so the list must end with the input
                        // field or this cast throws.
                        if (i == rl.getChildCount() - 1) {

                            tvNewRow = (EditText) rl.getChildAt(i);

                        } else {

                            tvNewRow = (TextView) rl.getChildAt(i);

                        }

                        // A wrapped child starts at the left edge, so the END_OF rule added above
                        // is dropped.
                        params.removeRule(RelativeLayout.END_OF);

                        // The previous row's first view becomes the BELOW anchor, and this child
                        // becomes the first view of its own row.
                        tv = tv2;
                        tv2 = tvNewRow;

                    } else {

                        boolJustNewLine = false;
                        intRowWidth += intTVWidth;

                    }

                    // After the first wrap, every child in the row, not only the row starter, gets
                    // BELOW the first view of the row above; in the first row tv is still null and
                    // only END_OF applies.
                    if (tv != null) {

                        params.addRule(RelativeLayout.BELOW, tv.getId());

                    }

                }

                rl.getChildAt(i).setLayoutParams(params);

            }

            // Reveals the second-to-last child, the newest tag that add1RecAddress created as
            // GONE, assuming the edit field is last.
            rl.getChildAt(rl.getChildCount() - 2).setVisibility(View.VISIBLE);

        }

        // Records the width of the final row, counting every child placed on it, for
        // setEditTextPosition.
        intReceiverListTotalWidth = intRowWidth;

    }

    /**
     * Puts the trailing edit field after or below the last tag using the row width left by
     * RedrawLayout. It changes nothing when the last redraw ended by starting a new row, or when
     * the list has fewer than two children.
     */
    protected void setEditTextPosition() {

        if(!boolJustNewLine){

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int intRLWidth = rl.getMeasuredWidth() - (rl.getPaddingLeft() + rl.getPaddingRight());

            int intTVWidth = 0;


            if(rl.getChildCount() > 1) {

                TextView tv = (TextView) rl.getChildAt(rl.getChildCount() - 2);
                EditText et = (EditText) rl.getChildAt(rl.getChildCount() - 1);

                et.measure(0, 0);
                intTVWidth = et.getMeasuredWidth();


                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Example: inner width 300, last row 220 and an edit field 100 wide make 320, so
                // the field goes BELOW the tag; a field 60 wide makes 280 and stays on the row.
                if ((intReceiverListTotalWidth + intTVWidth) > intRLWidth) {

                    // Add new row
                    params.addRule(RelativeLayout.BELOW, tv.getId());

                } else {

                    // Add New Column
                    params.addRule(RelativeLayout.END_OF, tv.getId());
                    // Lines the field up vertically with the tag it follows, since END_OF alone
                    // sets no vertical position.
                    params.topMargin = tv.getTop();

                }

                et.setLayoutParams(params);

            }


        }

    }

    /**
     * Adds a clickable tag with the trimmed text just after the existing tags; clicking a tag
     * removes it and reflows the list.
     */
    private void add1RecAddress(String sText){

        final RelativeLayout rlAddress = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView tv = new TextView(POSCreditActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(6, 0, 0, 0);
        tv.setLayoutParams(params);
        // Stays hidden until RedrawLayout reveals it as the second-to-last child.
        tv.setVisibility(View.GONE);
        // RedrawLayout's END_OF and BELOW rules refer to views by id, so each tag gets an id taken
        // from the current time cast to int.
        tv.setId((int) System.currentTimeMillis());

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the insertion index in step with the number of tags left.
                intCUACCCount1--;

                RelativeLayout parent = (RelativeLayout)v.getParent();
                parent.removeView(v);

                // Posting the reflow runs it after the removal has been applied to the view tree.
                rlAddress.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        tv.setText(sText.trim());
        tv.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserts at index intCUACCCount1 and then increments it; with two tags, the third goes at
        // index 2, ahead of the edit field.
        rlAddress.addView(tv, intCUACCCount1++);

        // Posted for the same reason, so the new view is attached before it is measured.
        rlAddress.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");

    }


    /**
     * Copies the first clipboard text into view. boolReplaceText replaces the whole text;
     * otherwise the text is inserted at the cursor, which needs view to be an EditText. Nothing
     * happens when there is no text to paste.
     */
    public void paste(View view, boolean boolReplaceText) {

        // Below API 11 only the text-only android.text.ClipboardManager exists; from API 11 the
        // ClipData-based manager is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){

            // SDK < Api11
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);

            if (clipboard.getText() != null) {
                if (boolReplaceText){
                    ((TextView)view).setText(clipboard.getText());
                } else {
                    ((EditText)view).getText().insert(((EditText)view).getSelectionStart(), clipboard.getText());
                }
            }

        } else {

            // SDK >= Api11
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // No clip, or a clip with no items, ends the paste without touching the view.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);


            if (item.getText() != null) {
                if (boolReplaceText){
                    ((TextView)view).setText(item.getText());
                } else {
                    ((EditText)view).getText().insert(((EditText)view).getSelectionStart(), item.getText());
                }
            }

        }

    }


    /* Settings =============================================================================== */
    private void setupEncrypt() {
        // Loads the stored lock state and sets isLock to the opposite, so SwitchEncrypt rewrites
        // the same value and only sets the icon. For example, "1" gives isLock false;
        // SwitchEncrypt then keeps "1", shows the lock icon and leaves isLock true. The flag is
        // read only after getLockTrx has run.
        dbCookies dbCks = new dbCookies(this);
        dbCks.getLockTrx();
        dbCks.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        } else {
            isLock = true;
        }

        SwitchEncrypt();
    }

    /**
     * Writes the encryption flag to both dbCookies and _gb.iEncryptTrx, sets the matching lock or
     * unlock icon, then flips isLock so the next call writes the other value. optionsMenu must
     * already be set by onCreateOptionsMenu, or findItem throws on null.
     */
    private void SwitchEncrypt() {

        dbCookies dbCks = new dbCookies(this);

        MenuItem myMenuItem = optionsMenu.findItem(R.id.action_lock);

        if(!isLock){
            myMenuItem.setIcon(getResources().getDrawable(R.drawable.lock));
            dbCks.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            myMenuItem.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbCks.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        dbCks.close();

        isLock = !isLock;
    }
    /* End Settings =========================================================================== */


    /* Menu Implementation =========================================================================== */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Edit mode gets the edit menu with lock and clear hidden, and only here is optionsMenu
        // stored and the lock state loaded; view-only mode gets the print menu with its cancel
        // action shown.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);

            optionsMenu = menu;
            menu0 = menu;

            MenuItem item = menu.findItem(R.id.action_lock);
            item.setVisible(false);

            item = menu.findItem(R.id.action_clear);
            item.setVisible(false);

            // Must follow the assignment of optionsMenu, since SwitchEncrypt reads it.
            setupEncrypt();
            setupHelpTip();

        } else {

            getMenuInflater().inflate(R.menu.menu_print, menu);

            MenuItem item = menu.findItem(R.id.action_cancel);
            item.setVisible(true);

        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        // Settings is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        switch (id)
        {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_about :
                About();
                return true;


            // Saving needs edit mode, a passing automatic-time check, and date1BeforDate2
            // returning true for the system start date and the document date; otherwise
            // warrningDate offers to save anyway, cancel, or open company settings.
            case R.id.action_done:

                if (!_Global.boolPageViewOnly) {

                    if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;

                    dbCompany dbComp = new dbCompany(this);
                    String sStartDate = dbComp.getStartDateSystem();
                    dbComp.close();

                    TextView tvDocDate = (TextView) findViewById(R.id.textXSactDate);
                    // The on-screen date is converted to the database date format so it can be
                    // compared with the stored start date.
                    String dDate = _Global.toDbDateFormat(tvDocDate.getText().toString(), null, null);

                    ValidateFuction vali = new ValidateFuction(this);
                    boolean dateCheck = vali.date1BeforDate2(sStartDate,dDate);

                    if(dateCheck){
                        SaveTransactionWithTip();
                        // showButtonOK runs only on this path, not when saving from the date
                        // warning.
                        showButtonOK(true);
                    }else{
                        warrningDate();
                    }
                } else {
                    Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_clear:

                if (!_Global.boolPageViewOnly) {

                    ClearAllItemWithTip();

                } else {
                    Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
                }

                return true;

            case R.id.action_helptip:

                // Positive stores help tip 0 and negative stores 1, both under the current user
                // email and in _Global, and setupHelpTip then applies the setting again.
                DialogInterface.OnClickListener dialogHelpTipListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int btn) {
                        dbCookie dbCookie = new dbCookie(ctx);
                        switch (btn) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                                _Global.setHelpTip(0);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                                _Global.setHelpTip(1);
                                break;
                        }
                        setupHelpTip();
                    }
                };

                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                        .setPositiveButton("เตือน", dialogHelpTipListener)
                        .setNegativeButton("ไม่เตือน", dialogHelpTipListener).show();

                return true;

            case R.id.action_sign_in :
                SignIn();
                return true;
            case R.id.action_sign_up :
                SignUp();
                return true;
            case R.id.action_sign_out :
                SignOut();
                return true;

            case R.id.action_print :

                final CharSequence[] items = {"Print","Save","Share","Cancel"};
                final View viewFile = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(POSCreditActivity.this);
                alert.setView(viewFile);

                final RadioButton rdPicture = (RadioButton) viewFile.findViewById(R.id.rdPicture);
                final RadioButton rdPrint = (RadioButton) viewFile.findViewById(R.id.rdPrint);
                final RadioButton rdSave = (RadioButton) viewFile.findViewById(R.id.rdSave);
                final RadioButton rdShare = (RadioButton) viewFile.findViewById(R.id.rdShare);

                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        boolean boolPrint = rdPrint.isChecked();
                        boolean boolSave = rdSave.isChecked();
                        boolean boolShare = rdShare.isChecked();
                        boolean boolPicture = rdPicture.isChecked();
                        // A checked picture option selects jpg; anything else gives pdf.
                        String sType = (!boolPicture ? "pdf" : "jpg");

                        // loadFileFromserver's first argument picks the action: 0 print, 1 save, 2
                        // share. Each check is separate, so any checked option triggers its own
                        // call.
                        if(boolPrint) {
                            loadFileFromserver(0,sType);

                        }

                        if(boolSave) {
                            loadFileFromserver(1,sType);

                        }

                        if(boolShare) {
                            loadFileFromserver(2,sType);

                        }

                    }
                });
                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();

                    }
                });
                alert.show();

                // This case leaves the switch instead of returning, so the result comes from the
                // superclass handler.
                break;

            case R.id.action_lock:

                SwitchEncrypt();
                return true;

            // Cancelling acts only in view-only mode and works on the first head row of the
            // temporary credit table.
            case R.id.action_cancel :

                if (_Global.boolPageViewOnly) {

                    dbPOSCreditTemp dbTmp = new dbPOSCreditTemp(this);
                    dbPOSCredit dbr = new dbPOSCredit(this);
                    Cursor AllHeadInv = dbTmp.getPOSHead();

                    // With no head row, the else branch shows a warning with only an acknowledge
                    // button.
                    if(AllHeadInv.getCount() > 0){
                        AllHeadInv.moveToFirst();

                        String sHeadDocNo = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_pos_credit_head_inumber"));
                        String sReqCancel = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_req_cancel"));
                        String sReqClosed = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_req_closed"));
                        String sRefByList = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_ref_by_list"));
                        String sAddChgDelCancel = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_addchgdelcancel"));
                        String sSO = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_pos_credit_head_so_ref_gid"));
                        String sDepGID = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_pos_head_deposit_gid"));

                        // Null columns become empty strings so the isEmpty and equalsIgnoreCase
                        // checks below cannot throw.
                        sSO = sSO == null? "":sSO;
                        sRefByList = sRefByList == null? "":sRefByList;
                        sAddChgDelCancel = sAddChgDelCancel == null? "":sAddChgDelCancel;

                        String sHeadGid = AllHeadInv.getString(AllHeadInv.getColumnIndex("s_gid"));
                        // The bill status comes from the stored document looked up by gid; the
                        // cursor is closed only after this lookup.
                        String bill_status = dbr.getPosByGID(sHeadGid);
                        AllHeadInv.close();
                        bill_status = bill_status == null? "":bill_status;

                        // Only status "50" opens the cancel dialog; any other status ends the
                        // action without a message.
                        if(bill_status.equalsIgnoreCase("50")){
                            String txt = ctx.getString(android.R.string.yes);
                            String header = txt;
                            String Detail1;

                            // The message covers three cases: already closed or cancelled;
                            // referenced by other documents, where the button label changes and
                            // the action becomes closing; or free to cancel.
                            if (sAddChgDelCancel.equalsIgnoreCase("close") || sAddChgDelCancel.equalsIgnoreCase("cancel")) {

                                Detail1 ="คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";

                            } else {

                                if (!sRefByList.isEmpty()) {
                                    Detail1 ="เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                    header = "ปิด";
                                } else {
                                    Detail1 ="คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                                }

                            }

                            // Missing request flags count as "0".
                            sReqCancel = sReqCancel == null?"0":sReqCancel;
                            sReqClosed = sReqClosed == null?"0":sReqClosed;

                            // A pending cancel or close request on a document with no recorded
                            // action replaces the message and forces the action to "close", so the
                            // confirm button below does nothing.
                            if(sAddChgDelCancel.isEmpty() && ((sReqCancel.equalsIgnoreCase("1")) || (sReqClosed.equalsIgnoreCase("1")))){
                                Detail1 = "เอกสารนี้ไม่สามารถยกเลิกได้";
                                sAddChgDelCancel = "close";
                            }

                            LayoutInflater inflaters = (LayoutInflater) ctx
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View view = inflaters.inflate(R.layout.alert_dialog_warning, null);

                            final AlertWarningDialog alertDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

                            alertDialog.setsDetail1(Detail1);
                            alertDialog.setShowImage(false);
                            alertDialog.setTextFromDb();

                            // Final copies let the anonymous listener capture these values, since
                            // the originals are reassigned above.
                            final String sACDC = sAddChgDelCancel;
                            final String sRefList = sRefByList;
                            final String sSOGID = sSO;

                            alertDialog.setPositiveButton(header,new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {

                                    String sCanCel = "cancel";

                                    // An already closed or cancelled document leaves the dialog
                                    // with no change.
                                    if (!sACDC.equalsIgnoreCase("close") && !sACDC.equalsIgnoreCase("cancel")) {

                                        dbPOSCredit dbInv = new dbPOSCredit(ctx);

                                        if (!sRefList.isEmpty()) {
                                            dbInv.ClosePos(sHeadDocNo);
                                            sCanCel = "close";
                                        } else {
                                            dbInv.CancelPos(sHeadDocNo);
                                            sCanCel = "cancel";

                                            if(sDepGID != null) {
                                                String[] sDeposit = sDepGID.split(",");
                                                // sDepGID is a comma-separated list, and empty
                                                // entries are skipped: "a,,b" processes a and b.
                                                // Each clearINVRef call receives and returns the
                                                // running dDeposit.
                                                for (String s : sDeposit) {

                                                    if(!s.isEmpty()){
                                                        dbDeposit dbSO = new dbDeposit(ctx);
                                                        dDeposit = dbSO.clearINVRef(s,sHeadDocNo, dDeposit);
                                                    }

                                                }
                                            }

                                            // A linked SO reference is cleared only when one was
                                            // stored.
                                            if(!sSOGID.isEmpty()){
                                                dbSO dbSO = new dbSO(ctx);
                                                dbSO.clearINVRef(sSOGID,sHeadDocNo);
                                            }

                                        }
                                        // The SCN and RI temporary tables are reset on both the
                                        // close and the cancel path.
                                        dbSCNTemp dbSCN = new dbSCNTemp(ctx);
                                        dbSCN.resetTables(sHeadDocNo);

                                        dbRITemp dbRI = new dbRITemp(ctx);
                                        dbRI.resetTables();

                                        // The calling activity receives "close" or "cancel" in the
                                        // status extra.
                                        Intent intent = getIntent();
                                        intent.putExtra("status",sCanCel);
                                        setResult(RESULT_OK, intent);
                                        finish();

                                    }
                                }
                            });

                            alertDialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });

                            alertDialog.show();
                        }

                    } else {

                        String txt = ctx.getString(android.R.string.yes);
                        String header = txt;
                        String Detail1 = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";

                        LayoutInflater inflaters = (LayoutInflater) ctx
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View view = inflaters.inflate(R.layout.alert_dialog_warning, null);

                        final AlertWarningDialog alertDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

                        alertDialog.setsDetail1(Detail1);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();
                        alertDialog.setPositiveButton(header,new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();

                    }
                }

            }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Warns that the document date failed the start-date check. Yes saves anyway, no dismisses,
     * and edit opens Company2Activity.
     */
    private void warrningDate(){

        LayoutInflater li = getLayoutInflater();
        View vi = li.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog alertDialog = new AlertWarningDialog(POSCreditActivity.this, "ALERT_DOC_START_DATE", vi);
        alertDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertDialog.setsHeader("Warrning");
        alertDialog.setShowImage(false);
        alertDialog.setTextFromDb();

        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SaveTransactionWithTip();

            }
        });
        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        alertDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                final Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);

                dialog.cancel();

            }
        });
        alertDialog.show();

    }

    /*
     * Drives the credit-sale screen. It fills its views from the temporary credit tables in
     * dbPOSCreditTemp and builds the next document running number from cookie settings, the
     * "DocRuning" shared preferences and, when those are missing, a server lookup. It also tallies
     * cash received through banknote buttons, starts barcode scans and opens the print layout. The
     * static flag _Global.boolPageViewOnly splits almost every handler into an editable path and a
     * read-only path that only shows a toast or stored data. dfRunning must hold a formatter before
     * ResetXSactRunning runs. img and boolChangeImg must each have three slots before RefreshHeader
     * loads images.
     */

    /**
     * Takes one of two paths. In view-only mode it reads the head internal number from the temp
     * items view and the invoice gid from the head row, then opens the print layout when
     * downloadType is "jpg" (compared without regard to case). Otherwise it saves only if the
     * device passes the automatic-time check and the company start date comes before the document
     * date. If the date check fails it calls warrningDate instead. Every path returns true.
     */
    private boolean loadFileFromserver(int iStatus, String downloadType) {

        if (_Global.boolPageViewOnly) {
            dbPOSCreditTemp pc = new dbPOSCreditTemp(POSCreditActivity.this);
            Cursor cView = pc.getPOSItemsView();

            if (cView.getCount() > 0) {
                // Invoice
                String head_internal_number = cView.getString(cView.getColumnIndex("s_pos_credit_item_head_internal_number"));
                Cursor posHeadcursor = pc.getPOSHead();
                if (posHeadcursor.getCount() > 0) {
                    String gidInvoice = posHeadcursor.getString(posHeadcursor.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint docCloud = new RequestDocumentCloudPrint();
                    docCloud.setiStatus(iStatus);

                    if (downloadType.equalsIgnoreCase("jpg")) {
                        genInvJPG(gidInvoice, head_internal_number);
                    }

                }
            }
        } else {
            // When automatic time is not in use, the method returns at once without saving or
            // warning.
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                dbCompany c = new dbCompany(this);

                String currentDateSystem = c.getStartDateSystem();
                c.close();

                // Converts the date shown on screen to the database format so it can be compared
                // with the company start date from dbCompany.
                final String inputdate = _Global.toDbDateFormat( ((TextView) findViewById(R.id.textXSactDate)).getText().toString(), null, null);
                if ((new ValidateFuction(this))
                        .date1BeforDate2(currentDateSystem, inputdate)) {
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

    /**
     * Starts PrinterPosCreditLayoutActivity for one invoice. For example, "INV/001" becomes the
     * display name "INV001". The original code, slashes included, still goes out as "doccode", and
     * the reference type is always "POM".
     */
    private void genInvJPG(String gidInvoice, String invCode) {

        // the file name must not contain slashes
        String displayName = invCode.replace("/", "");

        Intent i = new Intent(this, PrinterPosCreditLayoutActivity.class);
        i.putExtra("s_gid", gidInvoice);
        i.putExtra("s_file_display_name", displayName);
        i.putExtra("doccode", invCode);
        i.putExtra("s_ref_type", "POM");
        startActivity(i);
    }

    /**
     * Runs the default back handling first and then calls resetView on the temp credit table, so
     * the reset happens as the screen is being left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbPOSCreditTemp pc = new dbPOSCreditTemp(this);
        pc.resetView();

    }
    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    private void SignOut() {
        CsgProviderHelper csg = new CsgProviderHelper();
        csg.SignOut(this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * Opens the store listing for the ZXing barcode scanner app through a market: URI. This needs
     * an app on the device that can handle that scheme.
     */
    private void InstallZXingFromPlayStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
    }

    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only when some cash has been received. It then zeroes the counters and the typed cash,
     * sets the change from dTotalDiffDeposit and re-enables the OK button.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt == 0) {
            if(iMemRowCount==0){
                double dTotalAmountKeying = 0.0;
            }
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    /**
     * Resets all five counters together with the total. If a counter were left non-zero, the next
     * calBank would bring the old notes back into dReceivedAmt.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0.0;
    }

    /**
     * Zeroes dReceivedAmt only when the cash field held text. An empty field leaves the total as
     * it is.
     */
    private void clearEditCash() {
        EditText v = (EditText) findViewById(R.id.editMoney);
        String s = v.getText().toString();
        if (!s.isEmpty()) {
            v.setText("");
            dReceivedAmt = 0.0;
        }
    }

    /**
     * All five banknote handlers follow one pattern. They increment the counter and add the face
     * value, then call calBank, which recomputes the same total from every counter. Next they
     * refresh the change and the total and disable the OK button. In view-only mode they only show
     * a toast.
     */
    public void onClick1000(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Rebuilds the received total from the counters alone. For example, one 1000, two 50s and
     * three 20s give 1000 + 100 + 60 = 1160. The sum is computed in int and widened to double, and
     * the 1 * factors do not change the value.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) +((iReceived50 * 50))+ (1 * iReceived100 * 100) +
                (1 * iReceived500 * 500) + (1 * iReceived1000 * 1000);
    }

    /**
     * Sets the change to the received amount less dTotalDiffDeposit.
     */
    public void showBigChange() {
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
    }

    // Item lookup

    public void ClickProductLookup(View v) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View v) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View v) {
        if(!_Global.boolPageViewOnly){
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the request code in the static iSCAN as well, so iSCAN records which scan was started
     * last: SCAN_BARCODE here, SCAN_MEMBER_BARCODE in ScanCustomerBarcode. Scanning is
     * single-shot, not continuous.
     */
    public void ScanProdBarcode() {
        int requestCode = iSCAN = SCAN_BARCODE;
        boolean isContinuousScan = false;
        BarcodeLibZxing.onScan(this, requestCode, isContinuousScan);
    }

    /**
     * Toggles the customer detail panel and swaps the icon: expand when the panel is hidden,
     * reduce when it is shown.
     */
    public void onClickMemberDetails(View v) {

        ImageView imgCusDetail = (ImageView) findViewById(R.id.imgCusDetail);
        LinearLayout ll = (LinearLayout) findViewById(R.id.llDetailCustomer);
        boolean isOpen = ll.getVisibility() == View.VISIBLE;
        if (isOpen) {
            ll.setVisibility(View.GONE);
            imgCusDetail.setImageResource(R.drawable.expand);
        } else {
            ll.setVisibility(View.VISIBLE);
            imgCusDetail.setImageResource(R.drawable.reduce);
        }

    }

    /**
     * This handler and onClickScanCustomerBarcode both start the same customer scan and are
     * blocked in view-only mode.
     */
    public void onClickMemberDetailsQR(View v) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View v) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void ScanCustomerBarcode() {
        int requestCode = iSCAN = SCAN_MEMBER_BARCODE;
        boolean isContinuousScan = false;
        BarcodeLibZxing.onScan(this, requestCode, isContinuousScan);
    }

    /**
     * Only GONE counts as hidden here. A panel that is INVISIBLE is switched to GONE.
     */
    public void onClickCustomer(View v) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.llCus);
        if (ll.getVisibility() == View.GONE)
            ll.setVisibility(View.VISIBLE);
        else
            ll.setVisibility(View.GONE);
    }

    /**
     * Passes a null View to OnclickCusMetro instead of the clicked view.
     */
    public void onClickCustomerDetails(View v) {

        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the document number shown on screen. The local highest running number comes from
     * dbPOSCredit using the prefix refType + book + "/1". The branch is the hardware number, with
     * "--" mapped to "1". If either running number stored in the "DocRuning" preferences is
     * missing, a server lookup starts. Otherwise, unless UsePOSCreditRuning is set, the number is
     * raised to at least the stored credit running number + 1. Values from 0 to 99999 are then
     * replaced by 100001.
     */
    private void ResetXSactRunning() {
        // HEAD
        int iRunning = 0;
        dbCookie cookie = new dbCookie(this);

        // Resets the shared decimal settings before any amount is formatted for this document.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("CREDIT");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);

        dbPOSCredit posCredit = new dbPOSCredit(this);
        String strProRefType = strMobilePosRefType + strXSactBook + "/1";
        String strBranch = _Global.getHardwareNumber();

        if (strBranch.equalsIgnoreCase("--"))
            strBranch = "1";

        // RUNNING
        iRunning = posCredit.getXsactRunning(strProRefType, strXSactBook, strXSactSuffix);

        SharedPreferences  _preference = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iPOSRuning = _preference.getInt("POSRuning", -1);
        int iCreditRuning = _preference.getInt("CreditRuning", -1);
        if(iPOSRuning == -1 || iCreditRuning == -1){
            // no stored running numbers yet: ask the server for the last document numbers
            String strAppRunningKey = strXSactSuffix + strBranch;
            // In this branch strXSactBook is replaced by the book of the "BUY" reference type, and
            // that book is what textXSactBook shows at the end of this call.
            String strAppRefType = cookie.getMobileRefType("BUY");
            strXSactBook = cookie.getXSactBook(strAppRefType);
            String strRefList = "";
            int c = 0;
            // Builds a comma-separated prefix list in which every entry uses the BUY book b. With
            // reference types A and B, book 01 and suffix 66, the list is "A01/66,B01/66".
            for (String sRefType : _gb.sRefTypes) {
                String b = cookie.getXSactBook(strAppRefType);
                if (c == 0)
                    strRefList = sRefType + b + "/" + strXSactSuffix;
                else
                    strRefList += "," + sRefType + b + "/" + strXSactSuffix;
                c++;
            }

            // requestData is asynchronous. This call still goes on to display a number now, and
            // the poll calls ResetXSactRunning again once the server answers.
            requestData(strRefList, strAppRunningKey);
        }else if(!_preference.getBoolean("UsePOSCreditRuning", false)){
            // continue after the stored credit running number
            if(iRunning <= (iCreditRuning + 1))
                iRunning = iCreditRuning + 1;
        }


        // Forces at least six digits. For example, 57 becomes 100001 and 100005 stays as it is.
        // Negative values are left unchanged.
        if (iRunning >= 0 && iRunning < 100000)
            iRunning = 100001;

        final int running = iRunning;

        String docCodePart = (strXSactSuffix + strBranch);
        // Joins the formatted running number to suffix + branch. With a running number of 100001,
        // suffix X and branch 1, the text is "100001-X1" if dfRunning prints the digits plainly.
        String strRunning = dfRunning.format(running) + "-" + docCodePart;
        TextView tvDocDate = (TextView) findViewById(R.id.textXSactDate);
        TextView tvRefType = (TextView) findViewById(R.id.textRefType);
        TextView tvXsactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tvXsactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tvXsactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        tvDocDate.setText(strToday);
        tvRefType.setText(strMobilePosRefType);
        tvXsactBook.setText(strXSactBook);
        tvXsactRunning.setText(strRunning);
    }

    /**
     * Asks the server for the last document numbers. It returns without requesting anything when
     * the secure key is empty. A JSONException is ignored, so the body may lack the email or org
     * code. The docCodePart parameter receives strAppRunningKey (suffix + branch) from
     * ResetXSactRunning.
     */
    public void requestData(final String strRefList, final String docCodePart) {
        final String key = CsgProviderHelper.getSecureKey();
        if (key.isEmpty())
            return;

        JSONObject oRef = new JSONObject();
        try {
            oRef.put("s_cuacc", _Global.getUserEmail());
            oRef.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String s = oRef.toString();
        Bundle extraParams = new Bundle();
        _Global.getGID("request");
        extraParams.putString("s_prefix", strRefList);
        extraParams.putString("xsact_suffix", docCodePart);
        extraParams.putString("s_function",  "s_get_last_doc_number_v2");
        extraParams.putString("s_get_last_doc_number", s);
        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with a waiting message. The result is read later from rr's fields by
        // the poll below.
        rr.DownloadingContinue(POSCreditActivity.this, extraParams, "รอค้นเลขที่เอกสาร", 15);

        // poll until the request has finished
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable runnable = new Runnable() {
            public void run() {
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    rr.setRunning(jResult, POSCreditActivity.this.getApplicationContext());
                    ResetXSactRunning();
                } else if (rr.isError()) {
                    if (rr.isClose()) {
                        POSCreditActivity.this.finish();
                    }
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        };

        handler.post(runnable);
    }

    /**
     * Shows the first payment row. In editable mode null columns become "" and an empty type
     * becomes "Cash". PromptPay shows ID and OTP labels with the id card and OTP values,
     * CreditCard shows the card value, and any other type shows the cash field. The bank layout is
     * hidden in every case, and with no rows the payment zone is hidden.
     */
    private void RefreshPayment() {
        dbPOSCreditTemp dbPC = new dbPOSCreditTemp(POSCreditActivity.this);
        if(!_Global.boolPageViewOnly) {
            Cursor c = dbPC.getPosPayment();
            final TextView payType = (TextView) findViewById(R.id.payType);
            final TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
            final TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
            final TextView txtpromptpay = (TextView) findViewById(R.id.txtotp);
            final TextView DetailpayDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
            final EditText editMoney = (EditText) findViewById(R.id.editMoney);
            if (c.getCount() > 0) {

                c.moveToFirst();
                LinearLayout zonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                zonePayment.setVisibility(View.VISIBLE);

                String strPayType = c.getString(c.getColumnIndex("s_pos_credit_head_payment_type"));
                String strBankAccount = c.getString(c.getColumnIndex("s_pos_credit_head_credit_card"));
                String strMemberCardCode = c.getString(c.getColumnIndex("s_pos_credit_head_id_card"));
                String strTransferDate = c.getString(c.getColumnIndex("s_pos_credit_head_otp_promptpay"));
                if (strPayType == null)
                    strPayType = "";
                if (strBankAccount == null)
                    strBankAccount = "";
                if (strMemberCardCode == null)
                    strMemberCardCode = "";
                if (strTransferDate == null)
                    strTransferDate = "";
                if (strPayType.isEmpty())

                    strPayType = "Cash";
                payType.setText(strPayType);

                switch (strPayType) {
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtpromptpay.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtpromptpay.setText("OTP:");

                        Detailpay.setText(strMemberCardCode);
                        DetailpayDetailpay2.setText(strTransferDate);
                        DetailpayDetailpay2.setVisibility(View.VISIBLE);

                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtpromptpay.setVisibility(View.GONE);

                        Detailpay.setText(strBankAccount);
                        DetailpayDetailpay2.setVisibility(View.GONE);

                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtpromptpay.setVisibility(View.GONE);

                        Detailpay.setText("");
                        DetailpayDetailpay2.setText("");

                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                }

            } else {
                LinearLayout zonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                zonePayment.setVisibility(View.GONE);
            }
        }else{
            // The view-only path uses the stored values as read, without the null and empty
            // defaults of the editable path, and leaves the cash field's visibility unchanged.
            Cursor c = dbPC.getPosPaymentView();
            if (c.getCount() > 0) {

                c.moveToFirst();
                LinearLayout zonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                zonePayment.setVisibility(View.VISIBLE);
                final TextView payType = (TextView) findViewById(R.id.payType);
                final TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
                final TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
                final TextView txtpromptpay = (TextView) findViewById(R.id.txtotp);
                final TextView DetailpayDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
                String strPayType = c.getString(c.getColumnIndex("s_pos_credit_head_payment_type"));
                String strBankAccount = c.getString(c.getColumnIndex("s_pos_credit_head_credit_card"));
                String strMemberCardCode = c.getString(c.getColumnIndex("s_pos_credit_head_id_card"));
                String strTransferDate = c.getString(c.getColumnIndex("s_pos_credit_head_otp_promptpay"));
                double dPaymentCashValue = c.getDouble(c.getColumnIndex("s_pos_credit_head_payment_cash"));

                // Loads the stored cash into dReceivedAmt and into the field as Java prints a
                // double, so 150 appears as "150.0".
                dReceivedAmt = dPaymentCashValue;
                final EditText editMoney = (EditText) findViewById(R.id.editMoney);
                editMoney.setText(dPaymentCashValue+"");

                payType.setText(strPayType);

                switch (strPayType) {
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtpromptpay.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtpromptpay.setText("OTP:");

                        Detailpay.setText(strMemberCardCode);
                        DetailpayDetailpay2.setText(strTransferDate);
                        DetailpayDetailpay2.setVisibility(View.VISIBLE);

                        rlbank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtpromptpay.setVisibility(View.GONE);

                        Detailpay.setText(strBankAccount);
                        DetailpayDetailpay2.setVisibility(View.GONE);

                        rlbank.setVisibility(View.GONE);
                        break;
                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtpromptpay.setVisibility(View.GONE);

                        Detailpay.setText("");
                        DetailpayDetailpay2.setText("");

                        rlbank.setVisibility(View.GONE);
                }

            } else {
                LinearLayout zonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                zonePayment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the first head row into the customer, invoice, image, remark, deposit and discount
     * views. Code, tax ID, branch, branch name, contact ID and QR views are filled but hidden,
     * which keeps the values on screen without showing them. Null invoice number and gid become
     * "".
     */
    private void RefreshHeader() {
        dbPOSCreditTemp dbPC = new dbPOSCreditTemp(POSCreditActivity.this);
        Cursor c = dbPC.getPosHead();

        if (c.getCount() > 0) {
            c.moveToFirst();
            final TextView tvMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            final TextView tvCusCode = (TextView) findViewById(R.id.textCusCode);
            final TextView tvCusName = (TextView) findViewById(R.id.textCusName);
            final TextView tvCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            final TextView tvCusBranch = (TextView) findViewById(R.id.textCusBranch);
            final TextView tvCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            final TextView tvCusContactID = (TextView) findViewById(R.id.textCusContactID);
            final TextView tvCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

            String MemBarcode = c.getString(c.getColumnIndex("s_pos_credit_head_member_barcode"));
            sCode = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_code"));
            String CusName = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_name"));
            String CusTaxID = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_taxid"));
            String CusBranch = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_branch"));
            String CusBranchName = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_branch_name"));
            String CusContactID = c.getString(c.getColumnIndex("s_contact_id"));
            String CusQrcode = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_qrcode"));

            tvCusQrcode.setText(CusQrcode);
            tvCusQrcode.setVisibility(View.GONE);
            tvCusName.setText(CusName);

            String invNumber = c.getString(c.getColumnIndex("s_pos_credit_head_so_ref_num"));
            String invGid = c.getString(c.getColumnIndex("s_pos_credit_head_so_ref_gid"));
            if (invGid == null)
                invGid = "";
            if(invNumber == null)
                invNumber = "";
            // Chained assignments. gidReferenceNew first takes the invoice number and is then
            // overwritten by the gid on the next line, so both gid fields end up holding invGid
            // while sInvSelect holds the number.
            gidReferenceNew = sInvSelect = invNumber;
            gidReferenceOld = gidReferenceNew = invGid;

            final EditText editInv = (EditText) findViewById(R.id.editInv);
            final TextView txtInvGID = (TextView) findViewById(R.id.txtInvGID);
            editInv.setText(invNumber);
            txtInvGID.setText(invGid);

            tvMemBarcode.setText(MemBarcode);
            tvCusCode.setText(sCode);
            tvCusCode.setVisibility(View.GONE);

            tvCusTaxID.setText(CusTaxID);
            tvCusTaxID.setVisibility(View.GONE);

            tvCusBranch.setText(CusBranch);
            tvCusBranch.setVisibility(View.GONE);

            tvCusBranchName.setText(CusBranchName);
            tvCusBranchName.setVisibility(View.GONE);

            tvCusContactID.setText(CusContactID);
            tvCusContactID.setVisibility(View.GONE);

            // Each head column holds Base64 image text for one slot: main 0, customer 1, transfer
            // 2.
            String sImgData0 = c.getString(c.getColumnIndex("pos_head_main_image_data"));
            String sImgData1 = c.getString(c.getColumnIndex("pos_head_customer_image_data"));
            String sImgData2 = c.getString(c.getColumnIndex("pos_head_transfer_image_data"));
            setImgBillFromData(sImgData0, 0);
            setImgBillFromData(sImgData1, 1);
            setImgBillFromData(sImgData2, 2);

            EditText editRemark = (EditText) findViewById(R.id.editRemark);
            EditText txtBranchCode = (EditText) findViewById(R.id.txtBranchCode);
            String strRemark = c.getString(c.getColumnIndex("s_contact_remark"));
            String strBranchCode = c.getString(c.getColumnIndex("s_contact_branch"));
            // A missing contact branch is shown as "00000".
            if( strBranchCode == null)
                strBranchCode = "00000";
            editRemark.setText(strRemark);
            txtBranchCode.setText(strBranchCode);

            TextView txtDepBalance = (TextView) findViewById(R.id.txtDepBalance);
            // Clears the deposit first and then loads the stored balance, shown with format 1 of
            // CsgProviderHelper.Format.
            clearDeposit();
            dDepositBalance  =  c.getDouble(c.getColumnIndex("s_pos_credit_head_deposit_balance"));
            txtDepBalance.setText((CsgProviderHelper.Format(1, dDepositBalance)));

            checkWht();

            // Both discount values are kept in fields, but only dDiscountNumber is written, with
            // format 2, into the edtNumber field.
            dDiscountPercent = c.getDouble(c.getColumnIndex("s_pos_credit_discount_percent"));
            dDiscountNumber = c.getDouble(c.getColumnIndex("s_pos_credit_discount_number"));

            final EditText edtPercent = (EditText) findViewById(R.id.edtNumber);
            edtPercent.setText(CsgProviderHelper.Format(2, dDiscountNumber));

        }
    }

    /**
     * Skips null or empty data, which leaves the slot and its flag unchanged. Otherwise it decodes
     * with Base64.DEFAULT, stores the bytes at index i and sets boolChangeImg[i]. Text that is not
     * valid Base64 makes decode throw IllegalArgumentException.
     */
    private void setImgBillFromData(String sImg, int i) {
        if(sImg!=null) {
            if (!sImg.isEmpty()) {
                if (sImg != null) {
                    byte[] data = Base64.decode(sImg, Base64.DEFAULT);
                    img.set(i, data);
                    boolChangeImg[i] = true;
                }
            }
        }
    }

    /*
     * Runs a credit sale screen: scan and pick results either fill the sale header with a partner or
     * add product lines, image results are decoded into image1 and, after cropping, into img1 bytes,
     * and a chosen deposit is capped and applied. The double fields are shared state: setDeposit sets
     * dDeposit, and reCalculate turns dTotalNet, dDiscountNumber, dDeposit, dWhtNumber and
     * dReceivedAmt into VAT, amount due and change. Help tips need setupHelpTip after menu0 exists; it
     * builds mHandlerHelpTip, which openHelpTip hands to HelpTipDialog and which routes confirmed
     * actions to runAction. Saving posts SaveLoopRunnable only when the change check passes.
     */

    /**
     * Shows CustomerDetailDialog built from b; any fragment already tagged dialog is removed in
     * the same transaction so only one such dialog is on screen, and the transaction goes on the
     * back stack so Back pops it.
     */
    private void getCustomerDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment =CustomerDetailDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog,
                b);
        newFragment.show(ft, "dialog");
    }


    /**
     * Flips the stored help-tip setting for the current user: a current value of 0 (tips on)
     * stores 1 and shows the no-info icon, anything else stores 0 and shows the info icon. menu0
     * must already hold the options menu.
     */
    private void SwitchHelpTip()
    {
        dbCookie dbCookie = new dbCookie(POSCreditActivity.this);
        MenuItem itemHelpTip = menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's help-tip value from dbCookie into _Global and sets the icon to match, then
     * creates the handler that HelpTipDialog messages; call it after menu0 is set, because both
     * the icon step and the handler use menu0.
     */
    private void setupHelpTip()
    {

        String email = _Global.getUserEmail();
        dbCookie dbCookie = new dbCookie(POSCreditActivity.this);
        int iHelpTip = dbCookie.getHelpTip(email);

        MenuItem itemHelpTip = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(iHelpTip);
        if (iHelpTip == 0) {
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Expects m.obj to be a Bundle with CLICK and ACTION_CODE. CLICK 0 runs the action; CLICK
        // 2 also runs it but first switches to the icon used when tips are off; any other value
        // does nothing.
        mHandlerHelpTip = new Handler()
        {
            @Override
            public void handleMessage(Message m)
            {
                Bundle b = (Bundle) m.obj;
                int gotClick = b.getInt("CLICK");
                // Turning 2 into 0 lets the following check run the action as well.
                if (gotClick == 2) {
                    gotClick = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (gotClick == 0) {
                    String strAction = b.getString("ACTION_CODE");

                    runAction(strAction);

                }
            }
        };

    }

    /**
     * With tips on (value 0) it fills null texts with defaults, stores all four in the shared
     * bundleHelpTipSet and opens the tip dialog, leaving the action to the dialog's reply;
     * otherwise it runs the action at once. The bundle is reused, so each call overwrites the
     * previous values.
     */
    private void RunByHelpTip(String actioncode, String txtClickOn, String txtExplain, String txtQClick)
    {
        String sAction = actioncode;
        String sClickOn = txtClickOn;
        String sExplain = txtExplain;
        String sQClick = txtQClick;
        if (_Global.getHelpTip() == 0) {
            if (sAction == null) sAction = "None";
            if (sClickOn == null) sClickOn = "Clicked on : ??";
            if (sExplain == null) sExplain = "That mean...";
            if (sQClick == null) sQClick = getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", sAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClickOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplain);
            bundleHelpTipSet.putString("CONFIRMATION", sQClick);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sAction);
        }
    }

    /**
     * Maps an action code to its work; unknown codes do nothing. save_trans uses the same change
     * check as onClickOK: due 87 with received 0 gives change -87, equal in size to 87, so a sale
     * with no money taken saves; received 50 gives -37 and opens the warning dialog.
     */
    private void runAction(String strAction)
    {
        switch (strAction)
        {
            case "clear_1_item" :
                Clear1Item();
                break;

            case "clear_all_item" :
                ClearAllItem();
                break;

            case "save_trans" :
                if(dChangeAmt >= 0 || Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)) {
                    // The Runnable is posted on the current thread's Looper after 100 ms instead
                    // of being run inline.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable, 100);
                }else {
                    warrningDialog();
                }
                break;
        }
    }

    /**
     * Same replace-and-show pattern as getCustomerDetailsDialog, but for HelpTipDialog, which gets
     * mHandlerHelpTip so its reply reaches the handler built in setupHelpTip.
     */
    private void openHelpTip(Bundle bArg)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment newFragment =HelpTipDialog.newInstance(POSCreditActivity.this, mHandlerHelpTip,0,
                android.R.style.Theme_Holo_Light_Dialog,
                bArg);
        newFragment.show(ft, "dialog");

    }

    /* #########################
        @ Result Management / Handling
     ############################ */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dat) {

        // Every result, whatever its request code, first refreshes the header unless the page is
        // view-only.
        if (!_Global.boolPageViewOnly) RefreshHeader();

        //การ scan barcode ของ zxing
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, dat);
        // parseActivityResult returns null unless the request code is the one IntentIntegrator
        // uses, so other results fall through to the checks below.
        if (scanningResult != null) {
            String scanContent = null;

            // Null contents means the scan was cancelled.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                //we have a result
                if (iSCAN == SCAN_MEMBER_BARCODE) {
                    // Partner mode: a 1D barcode is looked up directly as a partner barcode, a QR
                    // code through the stored QR-to-partner links for strXSactBook.
                    if (resultCode == RESULT_OK) {
                        String code = scanningResult.getContents();
                        String format = scanningResult.getFormatName();
                        int isBarcode1D = CrystalPosConstants.isBarcodeFormat(code, getApplicationContext());
                        // Only isBarcodeFormat result 1 counts as an acceptable 1D code; QR codes
                        // pass on their format name alone.
                        if (isBarcode1D == 1 || format.equalsIgnoreCase("QR_CODE")) {

                            dbPartner dbcus = new dbPartner(this);
                            if (format.equalsIgnoreCase("QR_CODE")) {
                                Cursor qrCursor = dbcus.getQrode(code, strXSactBook);
                                int q = 0;
                                if (qrCursor != null) {
                                    q = qrCursor.getCount();
                                }
                                // No stored link: start CustomerMetro so the user picks a partner,
                                // and install a handler that, when messaged, refreshes the header
                                // and stores the link for this code.
                                if (q == 0) {
                                    Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
                                    i.putExtra("SelectCustomer", "SelectMetroCredit");
                                    i.putExtra("SecondSupplier","Second");
                                    i.putExtra("Qrcode", code);
                                    startActivity(i);
                                    mHandlerCustomerMetro = new Handler()
                                    {
                                        @Override
                                        public void handleMessage(Message m) {
                                            RefreshHeader();
                                            dbcus.insertQrode(code,sCode,strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // A link exists: its partner code fetches the full partner
                                    // row, which is written into the sale header.
                                    String scode = qrCursor.getString(qrCursor.getColumnIndex("partner_qrcode_partner_code"));
                                    Cursor cusCursor = dbcus.getCusDetail(scode, "Barcode");
                                    if (cusCursor == null) {
                                        Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String cuscode = cusCursor.getString(cusCursor.getColumnIndex("s_gperson_code"));
                                        String strName = cusCursor.getString(cusCursor.getColumnIndex("s_partner_name"));
                                        String strTaxIden = cusCursor.getString(cusCursor.getColumnIndex("s_partner_tax_id"));
                                        String strBranch = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch"));
                                        String strBranch_name = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch_name"));
                                        String contact_id = cusCursor.getString(cusCursor.getColumnIndex(dbcus.CONTACT_ID));
                                        dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(POSCreditActivity.this);
                                        // The scanned code is passed again as a trailing argument,
                                        // which the 1D branch's call leaves out.
                                        dbPOSCreditTemp.updatePosHead(null, code, cuscode, strName, strTaxIden, strBranch, strBranch_name, null,contact_id,code);
                                        RefreshHeader();
                                    }

                                }
                            } else {
                                Cursor cusCursor = dbcus.getCusDetail(code, "Barcode"); //เอาข้อมูลลูกค้าออกมา
                                if (cusCursor == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String cuscode = cusCursor.getString(cusCursor.getColumnIndex("s_gperson_code"));
                                    String strName = cusCursor.getString(cusCursor.getColumnIndex("s_partner_name"));
                                    String strTaxIden = cusCursor.getString(cusCursor.getColumnIndex("s_partner_tax_id"));
                                    String strBranch = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch"));
                                    String strBranch_name = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch_name"));
                                    String contact_id = cusCursor.getString(cusCursor.getColumnIndex(dbcus.CONTACT_ID));

                                    dbPOSCreditTemp dbPOSCreditTemp = new dbPOSCreditTemp(POSCreditActivity.this);
                                    dbPOSCreditTemp.updatePosHead(null, code, cuscode, strName, strTaxIden, strBranch, strBranch_name, null,contact_id);
                                    RefreshHeader();
                                }
                            }
                        }
                    }
                } else {

                    //add item
                    scanContent = scanningResult.getContents();


                    // Product mode: only a format result of 1 adds anything; other codes get an
                    // error toast.
                    int isBarcode1D = CrystalPosConstants.isBarcodeFormat(scanContent, getApplicationContext());
                    if (isBarcode1D == 1 ) {

                        dbProduct dbProd = new dbProduct(this);
                        Cursor c = dbProd.getProdDetail(scanContent, "Barcode");
                        // Unknown barcode: open the item details with the barcode prefilled, price
                        // 0, quantity 1 and empty text fields, passing the current item row count
                        // as the row argument.
                        if (c == null || !(c.moveToFirst())) {
                            //Agent ปล่อยสแกนและลงสินค้าเล่นเอง
                            Bundle b = new Bundle();
                            b.putString("barcode", scanContent );
                            b.putString("pdname", "");
                            b.putString("price", CsgProviderHelper.Format(2,Double.valueOf(0)));
                            b.putString("qty", CsgProviderHelper.Format(2,Double.valueOf(1)));
                            b.putString("unit", "");
                            b.putString("code", "");
                            b.putString("description", "");
                            b.putString("prod_row", "");

                            int r = new dbPOSCreditTemp(this).getPosItemRowCount();

                            GetItemDetails(r, b);

                        } else {
                            String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                            // Known product: only rows whose s_prod_for_sale is 1 are added, with
                            // quantity 1 at the stored price; others show a toast.
                            if (forSale.equalsIgnoreCase("1")) {
                                double dUp = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                String sCode = c.getString(c.getColumnIndex("s_gprod_code"));
                                String sName = c.getString(c.getColumnIndex("s_gprod_name"));
                                c.getString(c.getColumnIndex("s_gprod_unitm"));
                                String ProductType = c.getString(c.getColumnIndex("s_gprod_type"));
                                String mDesc = c.getString(c.getColumnIndex("s_more_desc1"));
                                addItems(scanContent, sName, 1, dUp, sCode,ProductType,mDesc);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        }
                        Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }

                }

            }

        }// end zxing result
        else if (requestCode == SCAN_BARCODE) {

            // SCAN_BARCODE reads a scanner's SCAN_RESULT extra and follows the product-mode path
            // above, but shows no Scanned toast and nothing for an invalid barcode.
            if (resultCode == RESULT_OK) {

                String barcode = dat.getStringExtra("SCAN_RESULT");
                dat.getStringExtra("SCAN_RESULT_FORMAT");

                int isBarcode1D = CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext());

                if (isBarcode1D == 1 ) {

                    dbProduct dbProd = new dbProduct(this);
                    Cursor c = dbProd.getProdDetail(barcode, "Barcode");

                    if (c == null || !(c.moveToFirst())) {
                        //Agent ปล่อยสแกนและลงสินค้าเล่นเอง
                        Bundle b = new Bundle();
                        b.putString("barcode", barcode );
                        b.putString("pdname", "");
                        b.putString("price", CsgProviderHelper.Format(2,Double.valueOf(0)));
                        b.putString("qty", CsgProviderHelper.Format(2,Double.valueOf(1)));
                        b.putString("unit", "");
                        b.putString("code", "");
                        b.putString("description", "");
                        b.putString("prod_row", "");

                        int r = new dbPOSCreditTemp(this).getPosItemRowCount();

                        GetItemDetails(r, b);

                    } else {
                        String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                        if (forSale.equalsIgnoreCase("1")) {
                            double dUp = c.getDouble(c.getColumnIndex("s_gprod_price"));
                            String sCode = c.getString(c.getColumnIndex("s_gprod_code"));
                            String sName = c.getString(c.getColumnIndex("s_gprod_name"));
                            c.getString(c.getColumnIndex("s_gprod_unitm"));
                            String ProductType = c.getString(c.getColumnIndex("s_gprod_type"));
                            String mDesc = c.getString(c.getColumnIndex("s_more_desc1"));
                            addItems(barcode, sName, 1, dUp, sCode,ProductType,mDesc);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }
                    }

                }

            }

        }



        // METROSTYLE reloads the item list whatever the result code.
        if (requestCode ==METROSTYLE) {
            RefreshAllItems();
        }

        // Image and deposit results are handled only when the called activity returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            // A picked file is handed to CropImage; nothing is shown yet.
            if (requestCode == SELECT_FILE) {
                Uri selectedUri = dat.getData();

                if (selectedUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedUri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                // bl_img records whether the media query on the Uri succeeded; it decides which
                // source is shown below.
                boolean bl_img = false;
                if (dat != null) {
                    Uri uri = dat.getData();
                    // With no Uri in the result, the stored fileUri is used instead.
                    if (uri == null) uri = fileUri;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    ContentResolver cr = this.getContentResolver();
                    Cursor cursor = null;
                    try {
                        cursor = cr.query(uri, filePathColumn, null, null, null);
                        //moves the cursor to the first entry
                        cursor.moveToFirst();
                        bl_img = true;
                    }catch(Exception e){

                    }
                    getTempFile();
                    // A thumbnail of this temporary file, read with factor 3, is the last
                    // fallback. Order of choice: the Uri decoded at 350 and rotation-checked when
                    // the query worked, else the Uri decoded without that check, else the
                    // thumbnail; each passes through resizePic and upsizePic with 700.
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);
                    try {
                        CsgProviderHelper inst = new CsgProviderHelper();
                        Bitmap thumnail = inst.getThumbNailByPath(path, 3);

                        if (bl_img){
                            ImageBeforeCropActivity ins = new ImageBeforeCropActivity();
                            tmpBill = ins.checkRotate(uri, decodeUri(this, uri, 350));
                            Bitmap bitmap = upsizePic(resizePic(tmpBill,700),700);
                            image1.setImageBitmap(bitmap);
                        } else if (uri != null) {
                            Bitmap b = resizePic(decodeUri(this, uri, 350),700);
                            b = upsizePic(b,700);
                            image1.setImageBitmap(b);
                        } else if (thumnail != null) {
                            image1.setImageBitmap(upsizePic(resizePic(thumnail,700),700));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // Cropped result: decode and show as in the other branches, then compress whatever
                // image1 displays to JPEG at quality 100 into img1. If decoding fails, the
                // previous picture is the one compressed.
                Uri result = dat.getData();
                if (result == null) result = fileUri;
                Log.i("TAG", "Start Crop!!");
                dat.getExtras();
                try {
                    ImageBeforeCropActivity ins = new ImageBeforeCropActivity();
                    tmpBill = ins.checkRotate(result, decodeUri(this, result, 350));
                    Bitmap bitmap = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(bitmap);
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                }
                // The cast needs image1 to hold a BitmapDrawable, which an earlier setImageBitmap
                // provides.
                Bitmap bitmap1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream b1 = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, b1);
                img1 = b1.toByteArray();

            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera's output Uri comes from CameraAndGallery.fileUri1 and is kept in
                // fileUri for later fallbacks; a decode error shows a notice and image1 keeps its
                // old picture.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    ImageBeforeCropActivity ins = new ImageBeforeCropActivity();
                    tmpBill = ins.checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    Bitmap bitmap = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == DEPOSIT_LIST) {
                /* #####Deposit list ##### */
                TextView tvDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView tvDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                // The deposit picker returns the document number, balance and deposit VAT rate. A
                // positive balance stores the rate and balance, labels the document and applies
                // the deposit; zero or less clears the deposit.
                String sDep = dat.getStringExtra("s_deposit_head_inumber");
                double dbal = dat.getDoubleExtra("s_deposit_head_balance", 0);

                ImageView imgDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                if (dbal > 0) {
                    dDepVatRate = dat.getDoubleExtra("s_deposit_head_deposit_vat_rate",0);
                    // The field is set before setDeposit so that call takes its first branch and
                    // caps only at dTotalPaidAmt.
                    dDepositBalance = dbal ;
                    tvDepositDoc.setText(sDep);
                    tvDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1,dbal));
                    setDeposit(dbal);

                    EditText edtDepositNum = (EditText)findViewById(R.id.textDepositNum);
                    edtDepositNum.requestFocus();

                    RefreshAllItems();
                    showBigChange();
                } else {
                    clearDeposit();
                }
                RefreshAllItems();
                showBigChange();
            }

        }
    }

    /**
     * The parameter shadows the field of the same name, and this.dDepositBalance is the limit. The
     * applied deposit is the requested or limited amount, further capped at dTotalPaidAmt, written
     * to textDepositNum before reCalculate. Example: limit 50, paid 30, request 40 gives 30;
     * request 60 with limit 50 and paid 80 gives 50 plus an over-limit toast.
     */
    public void setDeposit(double dDepositBalance) {

        if (!_Global.boolPageViewOnly) {


            EditText edtDepositNum = (EditText) findViewById(R.id.textDepositNum);

            if (dDepositBalance <= this.dDepositBalance) {
                if (dTotalPaidAmt >= dDepositBalance) {
                    edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(dDepositBalance)));
                    dDeposit = dDepositBalance;
                    reCalculate();
                } else if (dTotalPaidAmt < dDepositBalance) {
                    edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(dTotalPaidAmt)));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(this.dDepositBalance)));
                if (dTotalPaidAmt >= this.dDepositBalance) {
                    edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(this.dDepositBalance)));
                    dDeposit = this.dDepositBalance;

                    reCalculate();
                } else if (dTotalPaidAmt < this.dDepositBalance) {
                    edtDepositNum.setText(CsgProviderHelper.Format(1, Double.valueOf(dTotalPaidAmt)));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Does nothing on a view-only page. With VAT 7 included: net 107, discount 0 gives VAT
     * 107*7/100/1.07 = 7 and earned 100. With VAT excluded: net 100 gives VAT 7, earned 100, paid
     * 107. Then deposit 20, withholding 0 and received 100 give due 87 and change 13.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // The discount is taken before VAT is worked out.
            dTotalPaidAmt = dTotalNet - dDiscountNumber ;


            if (boolInclude) { //รวม VAT แล้ว
                dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                // dTempAmt is updated only in the VAT-inclusive case.
                dTempAmt = dTotalEarnedAmt;
            } else { //ยังไม่รวม vat
                dVATAmt = dTotalPaidAmt * dVATRate / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }
            // Deposit and withholding both come off after VAT.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit -dWhtNumber;

            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));


            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            // The big total shows the amount still due, not dTotalPaidAmt.
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            // Every recalculation redraws the change, calls showButtonOK(false) and checkWht.
            showBigChange();
            showButtonOK(false);
            checkWht();
        }
    }

    /**
     * Same change check as save_trans in runAction; on success the save is queued 100 ms later and
     * the clicked view is hidden.
     */
    public void onClickOK(View v) {
        if(dChangeAmt >= 0 || Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)) {
            Handler handler = new Handler(Looper.myLooper());
            handler.postDelayed(SaveLoopRunnable, 100);
            v.setVisibility(View.GONE);
        }else {
            warrningDialog();
        }
    }

    /**
     * The view's tag holds the item row number as text. With tips on it goes through
     * DeleteItemWithTip; otherwise it is parsed to int and deleted at once with a toast. View-only
     * pages only show a toast.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String tag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(tag);
            } else {
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

	/*
	 * An Android screen that records a credit sale. SaveTransaction copies each row from the temporary
	 * item table into the credit item tables under a document number built from on-screen fields. It
	 * then builds one header row from the temporary header, the screen's text views and the totals
	 * kept in this class's fields, and inserts it. On success it may also record a deposit, stored
	 * images and an invoice reference. The totals, image flags and deposit fields must be set before a
	 * save, because SaveTransaction only reads them. Item dialogs report back through static handlers,
	 * so the most recently installed handler decides which instance reacts.
	 */

	/**
	 * Passes the "clear_all_item" key and its tip texts to RunByHelpTip, which decides when the
	 * clear happens.
	 */
	private void ClearAllItemWithTip() {
    	RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp) , null);
	}

	/**
	 * Empties the items first and then clears the change amount, so the header, item and payment
	 * refreshes draw from the emptied data.
	 */
	private void ClearAllItem() {
		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
		RefreshHeader();
		RefreshAllItems();
		RefreshPayment();
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException if PARAM1 is missing or not a whole number, so
	 * DeleteItemWithTip must have stored it before this runs.
	 */
	private void Clear1Item() {
		String strItem = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(strItem));
	   	Toast.makeText(getApplicationContext(), "Delete item " + strItem, Toast.LENGTH_LONG).show();
	}
    
    /**
     * The index is stored in the bundle before RunByHelpTip because the deleting method,
     * Clear1Item, takes no arguments and reads it back from there.
     */
    private void DeleteItemWithTip(String strItem) {
		bundleHelpTipSet.putString("PARAM1", strItem);
    	RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp) , null);
    }    

	private void SaveTransactionWithTip() {
    	RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp) , null);
	}
	
	/**
	 * Always overwrites dChangeAmt. For example, received 500 and dTempAmt 420 give a change of 80
	 * and return true. Received 400 gives -20, shows a warning toast and returns false. A change
	 * of exactly zero counts as paid.
	 */
	private boolean CheckChangeAmt() {
	    	dChangeAmt = this.dReceivedAmt - this.dTempAmt;
			if (dChangeAmt >= 0) {
				return true;
			}
			Toast.makeText(POSCreditActivity.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
           
    	return false;
	}
	
	/**
	 * Looks up the credit header by the given key, reads that row's s_gid, and passes it together
	 * with docRef to dbSO.UpdateDocRef. If no row is found, nothing is updated. Both database
	 * helpers are closed afterwards.
	 */
	public void updateDocRef(String docRef, String gid){
		dbSO	myDbSO	=	new	dbSO(this);
		dbPOSCredit db = new dbPOSCredit(this);
		
		Cursor cursor =	db.getPosHead(gid);
		if(cursor !=null){
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				myDbSO.UpdateDocRef(docRef, cursor.getString(cursor.getColumnIndex("s_gid")) ,gid);
			}
			cursor.close();
		}
		myDbSO.close();
		db.close();
	}

	private void warrningDialog(){
		
		// ALERT_DOC_SAVE
		View editDialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
		// The dialog is keyed "ALERT_DOC_SAVE", and setTextFromDb runs after the detail and header
		// are set.
		AlertWarningDialog showWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", editDialogLayout);

		showWarningDialog.setsDetail1("ยืนยันการทำรายการ");
		showWarningDialog.setsHeader("Warning");
		showWarningDialog.setShowImage(false);
		showWarningDialog.setTextFromDb();
			
		showWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// Posting puts the save on the current looper after this click handler returns and
				// the dialog has been cancelled, instead of running it inside the click.
				new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
				dialog.cancel();
			}
	    });
	   
	    // display a negative button and listen for events
		showWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// show the dialog
		showWarningDialog.show();
	}
	
	
	/**
	 * Returns a positive value only when every item and the header were inserted, and otherwise 0.
	 * The item loop and the header insert both write to r, so a failed item also stops the header
	 * from being written.
	 */
	private int SaveTransaction() {
    	int r = 0;  
    	
		if(!_Global.boolPageViewOnly) {
		   // Save to Credit 
		   // 1. Save Items
		   // 2. Save Header
			dbPOSCreditTemp db = new dbPOSCreditTemp(this);
			// The temporary item cursor is moved to its first row so the loop below can read rows
			// in order with moveToNext.
			Cursor c = db.getPOSItems();
			int sCount = 0;
			if (c != null) {
				sCount = c.getCount();
				c.moveToFirst();
			}		      
			if(sCount>0){
				// Checked before anything is written, so a zero or negative total leaves the item
				// and header tables untouched.
				if(dTotalPaidAmt<=0) {
				    // Check for Total Paid Amount > 0
				   	Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();	
				    return 0;
				}

				  EditText editTextCusTid = (EditText) findViewById(R.id.textCusTid);
				  String sTId = editTextCusTid.getText().toString().trim();
				 
				  TextView tvDocType = (TextView) findViewById(R.id.textRefType); 
				  TextView tvBook = (TextView) findViewById(R.id.textXSactBook);
				  TextView tvRun = (TextView) findViewById(R.id.textXSactRunning); 
				  TextView tvSuff = (TextView) findViewById(R.id.textXSactSuffix);
				  
				  String strDocType = tvDocType.getText().toString().trim();
				  String strBook = tvBook.getText().toString().trim();
				  String strRun = tvRun.getText().toString().trim();
				  String strSuff = tvSuff.getText().toString().trim();
							  	
				  // Type, book and running number make the document number. For example, "IV", "A"
				  // and "12-X" give "IV A/12-X" without the space, that is "IVA/12-X", which keys
				  // both the items and the header.
				  String docNumber = strDocType + strBook + "/" + strRun;
				  
				  TextView tvDocDate = (TextView) findViewById(R.id.textXSactDate);
				  String strDocDateDisplay = tvDocDate.getText().toString().trim();
				  // Convert the display date to DB format (year first)
				  String strDocDate = _Global.toDbDateFormat(strDocDateDisplay, null, null);
				 
				  String targetMonth = "";
					String tYear = "";
					if (strDocDate != null) {
						// Assumes the converted date starts with a four-digit year, a separator
						// and a two-digit month, so positions 0–3 give the year and 5–6 the month.
						targetMonth = strDocDate.substring(5, 7);
						tYear = strDocDate.substring(0, 4);
					}
				   
				   // Save Item details first, if Write Item False, not save head
				   new dbProduct(this);
				   dbPOSCredit db2 = new dbPOSCredit(this);
				   // Called with docNumber before any item for that document number is inserted.
				   db2.resetItemTables(docNumber);
				   // Save Items
				   for(int i=0; i<sCount; i++){
				     ContentValues poscredit_items = new ContentValues();
 					 // Load Items data, then Change value, save to db
 					 DatabaseUtils.cursorRowToContentValues(c, poscredit_items);
					 
					 // Put new Docid
					 poscredit_items.put("s_pos_credit_item_head_internal_number", docNumber);
					 
				     // Item sequence numbers are renumbered 0 to n-1 in cursor order.
				     poscredit_items.put("s_pos_credit_item_seq", i);
					 poscredit_items.put("my_pos_credit_new_or_view", "V");
					 // The first ten characters keep only the date part for the report column,
					 // while s_docdate below gets the full value.
					 String docDate = strDocDate.substring(0,10);
					 poscredit_items.put("pos_credit_item_date_report", docDate);
					 docDate = strDocDate;
					 poscredit_items.put("s_docdate", docDate);
					 poscredit_items.put("s_cuacc", _Global.getUserEmail()); 
					 poscredit_items.put("s_orgcode", _Global.getOrgCode());
					 poscredit_items.put("s_company", _Global.getCompanyCode()); 
				     String barCode = c.getString(c.getColumnIndex("s_pos_credit_item_barcode"));
				     double qtyScan = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));
				     double priceEach = c.getDouble(c.getColumnIndex("s_pos_credit_item_price"));; 
				     
				     // Price
				     String tAmtFormatPrice = String.format("%.2f", priceEach);
				     poscredit_items.put("s_pos_credit_item_price", tAmtFormatPrice);
				 
				     // Qty
				     String tAmtFormatQty = String.format("%.4f", qtyScan);
				     poscredit_items.put("s_pos_credit_item_qty", tAmtFormatQty);

                     // Dropping _id keeps the temporary table's row id out of the credit item row.
                     poscredit_items.remove("_id");
				     
				     r = db2.AddItemsInDb(docNumber, poscredit_items);
					 
				     // The first failed item insert ends the loop with r at or below zero, so the
				     // header block below is skipped.
				     if(r<=0) {
						break;
				     }
				     c.moveToNext();
				   }
				   
				   if(r>0){ 
					   // Save Header of Sale Document
					  Cursor HeadTemp = db.getPosHead();
					  
					  // Person ID & Code & Name      
					  TextView tid = (TextView) findViewById(R.id.textMemBarcode);
                      
					  TextView cadd1 = (TextView) findViewById(R.id.textCusCode);
					  TextView cadd2 = (TextView) findViewById(R.id.textCusName);
					  TextView cadd3 = (TextView) findViewById(R.id.textCusTaxID);
					  TextView cadd4 = (TextView) findViewById(R.id.textCusBranch);
					  TextView cadd5 = (TextView) findViewById(R.id.textCusBranchName);
					  String strCusContactID = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
					  TextView QRcode = (TextView) findViewById(R.id.textCusQrcode);
					  String cqrCode = QRcode.getText().toString().trim();
					  
					  String cusPesonCode = cadd1.getText().toString().trim();
				      String cusPesonName = cadd2.getText().toString().trim();
				      String cusTaxId = cadd3.getText().toString().trim();
				      String branch = cadd4.getText().toString().trim();
				      String branchCodename = cadd5.getText().toString().trim();

                      TextView txtPayType = (TextView) findViewById(R.id.payType);
                      TextView txtdetail  = (TextView) findViewById(R.id.Detailpay);
                      TextView txtdetail2  = (TextView) findViewById(R.id.Detailpay2);
                      String payType = txtPayType.getText().toString().trim();
                      String detailpay = txtdetail.getText().toString().trim();
                      String detailpay2 = txtdetail2.getText().toString().trim();

                      ContentValues cv = new ContentValues();
					  
					  // Check and put Ref Number
					  DatabaseUtils.cursorRowToContentValues(HeadTemp, cv);
					  // A blank or missing reference number falls back to docNumber.
					  if(cv.getAsString("s_ref_number")==null || cv.getAsString("s_ref_number").isEmpty()){
					      cv.put("s_ref_number", docNumber);
					  }
					  cv.put("s_ref_type", "SIM");
					  cv.put("s_hasret", "Y");
					  
					  cv.put("s_pos_credit_head_gperson_code", cusPesonCode);
					  cv.put("s_pos_credit_head_gperson_name", cusPesonName);
					  cv.put("s_pos_credit_head_gperson_taxid", cusTaxId);
					  cv.put("s_pos_credit_head_gperson_branch", branch);
					  cv.put("s_pos_credit_head_gperson_branch_name", branchCodename);
					  cv.put("s_pos_credit_head_gperson_qrcode", cqrCode);

					  // Keeps only the text before the first "-", so "12-X" becomes "12". A
					  // running number with no "-" makes substring throw.
					  strRun = strRun.substring(0,strRun.indexOf("-"));
					  
					  cv.put("xsact_suffix", strXSactSuffix);
					  cv.put("s_book", "@" + strBook);
					  cv.put("s_pos_credit_head_running", strRun);
					  cv.put("pos_credit_head_get_running", strRun);

					  cv.put("s_pos_credit_head_currency", _Global.getXSactBookCurrencyCode());
					  if(boolInVat) {
						  cv.put("s_pos_credit_head_vat_rate", String.format("%.2f", dVATRate));
						  cv.put("s_pos_credit_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
					  } else {
						  // Non Vat
						  cv.put("s_pos_credit_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this));
					  } 
					  if(boolInclude) { 
					    cv.put("s_pos_credit_head_vat_included", _Global.getCompanyXSactBookVatIncluded()); 
					  } else {
					    cv.put("s_pos_credit_head_vat_included", "N");
					  }
					  
					  cv.put("s_pos_credit_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
					  
					  cv.put("s_pos_credit_head_vat_amt", String.format("%.2f", dVATAmt));
					  cv.put("s_pos_credit_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                      cv.put("s_pos_credit_head_disc_amt",String.format("%.2f", dDiscountNumber));

                      cv.put("s_pos_credit_head_payment_type", payType);
					  
					  cv.put("s_pos_credit_head_ri_balance", String.format("%.2f", dTotalPaidAmt));
					  // Card and PromptPay store dTotalDiffDeposit with zero change. In the cash
					  // branch, received 0 stores dTotalDiffDeposit with change "0.00". Received
					  // 500 with dChangeAmt 80 stores "500.00" and "80.00".
					  if(payType.equalsIgnoreCase("CreditCard")){
                          cv.put("s_pos_credit_head_credit_card" ,detailpay);
						  cv.put("s_pos_credit_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
						  cv.put("s_pos_credit_head_change_amt" , 0);
					  }
					  else if(payType.equalsIgnoreCase("PromptPay")){
					      cv.put("s_pos_credit_head_id_card" ,detailpay);
                          cv.put("s_pos_credit_head_otp_promptpay" ,detailpay2);
						  cv.put("s_pos_credit_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
						  cv.put("s_pos_credit_head_change_amt" ,"0");
					  }
					  else{
                        if(dReceivedAmt == 0){
							cv.put("s_pos_credit_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
							cv.put("s_pos_credit_head_change_amt" ,"0.00");
						}
						else{
							cv.put("s_pos_credit_head_payment_cash", String.format("%.2f", dReceivedAmt));
							cv.put("s_pos_credit_head_change_amt" , String.format("%.2f", dChangeAmt));
						}
                      }
					  
					  cv.put("pos_credit_head_month", targetMonth);
					  cv.put("pos_credit_head_year", tYear);
					  cv.put("pos_credit_head_tid", sTId);
                      cv.put("my_pos_credit_new_or_view", "V");
                      cv.put("s_addchgdelcancel", "");
					  cv.put("s_pos_credit_head_inumber", docNumber);
                      cv.put("s_code_inumber", docNumber);
					  cv.put("s_orgcode", _Global.getOrgCode());
					  cv.put("s_company", _Global.getCompanyCode());
					  cv.put("s_cuacc", _Global.getUserEmail());
					  cv.put("s_activity_name", this.getClass().getSimpleName());
					  cv.put("s_docdate", strDocDate);
					  String docDate = strDocDate.substring(0,10);
					  cv.put("pos_credit_head_date_report", docDate);
					  
					  // Put Images
					  if(boolChangeImg[0]) {
                          String base64 = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                          dbImage dbi = new dbImage(this);
                          String image = dbi.saveImage(base64);
                          cv.put("s_main_image", image);}
					  if(boolChangeImg[1]) {
                          String base64 = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                          dbImage dbi = new dbImage(this);
                          String image = dbi.saveImage(base64);
                          cv.put("s_pos_credit_head_customer_image", image);}
					  if(boolChangeImg[2]) {
                          String base64 = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                          dbImage dbi = new dbImage(this);
                          String image = dbi.saveImage(base64);
                          cv.put("s_pos_credit_head_transfer_image", image);}

                      cv.put("s_pos_credit_discount_percent",String.format("%.2f",dDiscountPercent));
                      cv.put("s_pos_credit_discount_number",String.format("%.2f",dDiscountNumber));

                      cv.put("s_wht_amt",String.format("%.2f",dWhtNumber));
                      cv.put("s_wht_rate",String.format("%.2f",dWhtPercent));
                      cv.put("s_wht_total_earned_amt",String.format("%.2f",dTotalWht));
                      cv.put("s_wht_dc_number",String.format("%.2f",dDcWht));
                      cv.put("s_wht_dc_percent",String.format("%.2f",dDiscountPercent));
                      cv.put("s_wht_before_discount",String.format("%.2f",dWhtAfDc));

                      cv.put("s_receive_by", _Global.getUserEmail());

                      // These columns came over from the temporary header row and are removed
                      // before the credit header insert.
                      cv.remove("_id");
                      cv.remove("pos_head_main_image_data");
                      cv.remove("pos_head_customer_image_data");
                      cv.remove("pos_head_transfer_image_data");

                      EditText EditInv = (EditText) findViewById(R.id.editInv);
                      TextView TxtInv = (TextView) findViewById(R.id.txtInvGID);
                      String sInvRefNum = EditInv.getText().toString().trim();
                      String sInvRefGID = TxtInv.getText().toString().trim();
                      // The two invoice reference columns are written only when a reference number
                      // was typed. The gid comes from gidReferenceNew, not from the txtInvGID
                      // view.
                      if(!sInvRefNum.isEmpty()) {
                          // Update 2 Fields
                          cv.put("s_pos_credit_head_so_ref_num",sInvRefNum);
                          cv.put("s_pos_credit_head_so_ref_gid",gidReferenceNew);
                      }
                      EditText TxtRemark = (EditText) findViewById(R.id.editRemark);
                      EditText TxtBranch = (EditText) findViewById(R.id.txtBranchCode);
                      String sBranch = TxtBranch.getText().toString().trim();
                      String sRemark = TxtRemark.getText().toString().trim();
                      // An empty branch code is stored as "00000".
                      if(sBranch.isEmpty()) {
                          sBranch = "00000";
                      }
                      cv.put("s_contact_branch",sBranch);
                      cv.put("s_contact_remark",sRemark);

                      //Genterate GID
                      String sGid = db2.genTableGID(null);
                      cv.put("s_gid",sGid);

                      // Deposit
                        if(dDeposit>0){
                            dbDeposit dbDeposit = new dbDeposit(this);
                            // The deposit document number and gid are taken from the values
                            // updateBalanceByContact returns.
                            ContentValues val = dbDeposit.updateBalanceByContact(sCode,dDeposit,docNumber,sGid);
                            // put depost doc
                            cv.put("s_pos_head_deposit_doc",val.getAsString("s_pos_head_deposit_doc"));
                            cv.put("s_pos_head_deposit_gid",val.getAsString("s_pos_head_deposit_gid"));

                            cv.put("s_pos_credit_head_deposit_total_paid_amt",dDeposit);
                            cv.put("s_pos_credit_head_deposit_balance",dDepositBalance);
                            cv.put("s_pos_credit_head_deposit_vat_rate",dDepVatRate);
                        }

                      // Remove After
                        cv.remove("s_contact_id");
                        // The insert result is narrowed to int, and any positive value counts as
                        // success.
                        r = (int) db2.InsertPosHead(docNumber, cv);

					  if(r>0) {
                          isSave = true;

                          // commit writes the "UsePOSCreditRuning" flag synchronously before the
                          // screen finishes.
                          SharedPreferences settingsDoc = getSharedPreferences("DocRuning", MODE_PRIVATE);
                          SharedPreferences.Editor mDocRunning = settingsDoc.edit();
                          mDocRunning.putBoolean("UsePOSCreditRuning",true);
                          mDocRunning.commit();

                          if(!sInvRefNum.isEmpty()){
                              // Update Document Ref
                              updateDocRef(sInvRefNum,docNumber);

                          }
					  }
				   }
			} else {
				r = 0;
			    Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}
			// Only a successful save resets the change amount, items and running number and then
			// closes the screen. A failure keeps the screen as it is.
			if(r>0) {
               // Reset the screen and close
                  clearChangeAmt();
                  ResetItems();
                  ResetXSactRunning();
                  showBigChange();
                  showButtonOK(true);
              Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
              finish();
           }
		} else {
	    	r = 0;
	    	Toast.makeText(getApplicationContext(), "Page View Only" , Toast.LENGTH_LONG ).show();
		}
	    return r;
	}
	
	/**
	 * Recomputes growth per customer and inserts it with the year-to-date figures. For example,
	 * SaveYTD 1200 and SaveLY_YTD 1000 give (200 / 1000 × 100) / 100 = 0.2. When last year's
	 * figure is zero or less, the growth stays 0, avoiding a division by zero.
	 */
	private void getDataSaveReportSaleByCus() {
		dbPOSCredit db = new dbPOSCredit(this);
		Cursor c = db.getPosReport();
		
		if (c!= null){
			double amtFirstRound = 0;
			double amtSecondRound = 0;
			int countData = c.getCount();
			c.moveToFirst();
			if(countData > 0){
				for(int i = 0; i<countData; i++) {
					// amtSecondRound is reset for every row, so a row with no prior-year sales
					// never inherits the previous row's growth.
					amtSecondRound = 0;
					String customerCode = c.getString(c.getColumnIndex("s_pos_credit_head_gperson_name"));
					double SaveYTD = c.getDouble(c.getColumnIndex("SaveYTD"));
					double SaveLY_YTD = c.getDouble(c.getColumnIndex("SaveLY_YTD"));
					double SaveTOTAL_LY = c.getDouble(c.getColumnIndex("SaveTOTAL_LY"));
					amtFirstRound = SaveYTD - SaveLY_YTD;
					if(SaveLY_YTD >0.0){
						amtSecondRound = amtFirstRound / SaveLY_YTD * 100;
						amtSecondRound /= 100.0d;
					}
					db.InsertPosReport(customerCode, SaveYTD, SaveLY_YTD, SaveTOTAL_LY, amtSecondRound);
					c.moveToNext();
				}
			}
		}
		
	}
	
	public void onClickAddItemFromBar(View view){
		if(!_Global.boolPageViewOnly){
			// Both handlers are created here with the no-argument constructor, so they are bound
			// to the looper of the thread that handles this click.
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
			// Every key is set to an empty string, and that bundle is what getItemDetailsDialog is
			// opened with for a new bar entry.
			Bundle bSetPopupMessageDialog = new Bundle(); 
			bSetPopupMessageDialog.putString("barcode", "");
			bSetPopupMessageDialog.putString("pdname", "");
			bSetPopupMessageDialog.putString("price", "");
			bSetPopupMessageDialog.putString("qty", "");
			bSetPopupMessageDialog.putString("unit", "");
			bSetPopupMessageDialog.putString("code", "");
			bSetPopupMessageDialog.putString("description", "");
			bSetPopupMessageDialog.putString("prod_row", "");

			getItemDetailsDialog(bSetPopupMessageDialog);
		} else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Records the chosen row in intSelectedItem and replaces only the item-details handler,
	 * leaving mHandlerScanMore as it was. It then opens the dialog with the caller's bundle.
	 */
	public void GetItemDetails(int row , Bundle bSetPopupMessageDialog) {
		intSelectedItem = row;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}	
		};
		getItemDetailsDialog(bSetPopupMessageDialog);
	}

	/*
	 * Runs a credit sale cart whose visible rows in the tlInvItems table mirror a temporary store held
	 * by dbPOSCreditTemp. Adding or deleting an item writes to that store first, then RefreshAllItems
	 * clears the table and rebuilds it through ReloadAllItems. Tapping a row reads its text back into
	 * a Bundle. When _Global.boolPageViewOnly is false, the bundle also gets stock figures from
	 * dbProduct and opens the ItemDetailsDialog fragment; when it is true, it opens a plain read-only
	 * alert. The running totals, payment counters and iMemRowCount are shared state that ResetItems
	 * zeroes together with the temporary tables.
	 */

	/**
	 * Request code passed to ItemDetailsDialog.newInstance each time the item dialog is opened.
	 */
	private static final int DIALOG_FRAGMENT = 1;



	/**
	 * The rows are removed first because ReloadAllItems adds rows to the table; without the clear,
	 * each refresh would duplicate the cart.
	 */
	private void RefreshAllItems() {

		TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
		tlItems.removeAllViews();
		ReloadAllItems();

	}

	private void EditMoneyIsDisable(){

		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		editMoney.setEnabled(false);

	}

	/**
	 * itemRow is 1-based, so row 1 is child 0. The hidden txtRowID text is the key passed to the
	 * store. If that child is not a TableRow, nothing is deleted, but the table is still rebuilt.
	 */
	private void deleteItem(int itemRow){
		String xRowID = "";
		LayoutInflater layoutInflater = getLayoutInflater();

		TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

		dbPOSCreditTemp dbPosItems = new dbPOSCreditTemp(POSCreditActivity.this);

		View viewRow = tlItems.getChildAt(itemRow - 1);
		if (viewRow instanceof TableRow) {

			xRowID = ((TextView) ((TableRow) viewRow).findViewById(R.id.txtRowID)).getText().toString().trim();

			dbPosItems.deleteItemByID(xRowID);

		}

		RefreshAllItems();
	}

	private void ResetItems() {

		TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

		tlItems.removeAllViews();



		// Resets the shared amount formatting before the zero totals below are formatted.
		CsgProviderHelper.resetAmtToSmartFormat(true);

		dSumQty = 0;
		dTotalPaidAmt = 0;
		dTempAmt = 0;

		dTotalEarnedAmt = 0;
		dTotalDiffDeposit = 0;
		dTotalNet =0;

		TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

		// Every amount label uses Format(1, …). The VAT label has no field of its own and is
		// written as 0.0.
		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
		// Net and big-total labels copy the already formatted paid total, so all three show the
		// same zero text.
		textNetAmt.setText(textTotalPaidAmt.getText());

		textBigTotalAmt.setText(textTotalPaidAmt.getText());

		iMemRowCount = 0;

		// Clears the cash received, the change and the per-note counters so the next sale starts
		// with no tendered money.
		dReceivedAmt = 0;
		dChangeAmt = 0;
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50=0;
		iReceived20=0;

		TextView textPay = (TextView) findViewById(R.id.payType);


		textPay.setText("");
		textPay.setVisibility(View.GONE);

		TextView textPaycredit = (TextView) findViewById(R.id.txtcredit);
		textPaycredit.setVisibility(View.GONE);

		TextView textOTP = (TextView) findViewById(R.id.txtotp);
		textOTP.setVisibility(View.GONE);

		TextView detailpay = (TextView) findViewById(R.id.Detailpay);
		detailpay.setText("");

		TextView detailpay2 = (TextView) findViewById(R.id.Detailpay2);
		detailpay2.setText("");

		dbPOSCreditTemp dbPosItems = new dbPOSCreditTemp(POSCreditActivity.this);

		// The temporary store is cleared last, so the next ReloadAllItems finds an empty cart that
		// matches the emptied table.
		dbPosItems.resetTables();

	}

	/**
	 * The TableRow is the grandparent of the tapped view, and its tag holds the row's 1-based
	 * position as text. A tag that is not numeric makes parseInt throw.
	 */
	public void onClickItemDetails(View v){



		if (!_Global.boolPageViewOnly) {

			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());


			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			int pos = intSelectedItem - 1;
			View currentItemView;
			TableLayout tlCart1 = (TableLayout) findViewById(R.id.tlInvItems);
			currentItemView = tlCart1.getChildAt(pos);

			TextView textItemBarcode = (TextView) currentItemView.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView) currentItemView.findViewById(R.id.textItemName);
			TextView textItemPrice = (TextView) currentItemView.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitName = (TextView) currentItemView.findViewById(R.id.textUnitname);
			TextView textItemCode = (TextView) currentItemView.findViewById(R.id.textValBarcode);
			TextView textItemStockCode = (TextView) currentItemView.findViewById(R.id.textValCode);

			String strBarcode = textItemCode.getText().toString().trim();
			String sCode = textItemStockCode.getText().toString().trim();
			String sPdName = textItemName.getText().toString().trim();
			String sUnitName = textUnitName.getText().toString().trim();

			// text is "<qty> @ <price>"
			String sTemp = String.valueOf(textItemPrice.getText());
			// Needs "@" with one character just before it. For "2 @ 35.00", indexOf gives 2, so
			// price is substring(3).trim() = "35.00" and qty is substring(0, 1) = "2".
			String sPrice = sTemp.substring(sTemp.indexOf("@") + 1).trim();
			String sQty = sTemp.substring(0, sTemp.indexOf("@") - 1).trim();

			TextView textItemDescription = (TextView) currentItemView.findViewById(R.id.textDetail);
			String sDescription = textItemDescription.getText().toString();


			dbProduct dbStock = new dbProduct(ctx);
			Cursor cStock = dbStock.getProductByCode(sCode);

			String stock_unit = "";
			String stock_org_status = "";
			String stock_type		= "";
			String stock_shop_status = "";
			String stock_user_status = "";
			double stock_org_qty = 0;
			double stock_shop_qty = 0;
			double stock_user_qty = 0;
			// Without a matching product, the defaults stay as empty strings and zero quantities.
			// Null status columns become "" so the dialog never gets null for them.
			if (cStock!= null){

				cStock.moveToFirst();
				if (cStock.getCount()>0){
					stock_unit 			= cStock.getString(cStock.getColumnIndex("s_gprod_unitm"));
					stock_org_qty 		= cStock.getDouble(cStock.getColumnIndex("gprod_qty_by_org"));
					stock_shop_qty 		= cStock.getDouble(cStock.getColumnIndex("gprod_qty_by_shop"));
					stock_user_qty 		= cStock.getDouble(cStock.getColumnIndex("gprod_qty_by_cuacc"));

					stock_org_status 	= cStock.getString(cStock.getColumnIndex("gprod_qty_org_status"));
					stock_shop_status 	= cStock.getString(cStock.getColumnIndex("gprod_qty_shop_status"));
					stock_user_status 	= cStock.getString(cStock.getColumnIndex("gprod_qty_cuacc_status"));

					stock_type 		= cStock.getString(cStock.getColumnIndex("s_gprod_type"));

					stock_org_status = stock_org_status == null ? "" : stock_org_status;
					stock_shop_status = stock_shop_status == null ? "" : stock_shop_status;
					stock_user_status = stock_user_status == null ? "" : stock_user_status;

				}

				// The cursor is closed whether or not it had a row, and dbStock is closed even
				// when the cursor was null.
				cStock.close();
			}
			dbStock.close();



			Bundle args = new Bundle();
			args.putString("barcode", strBarcode);
			args.putString("pdname", sPdName);
			args.putString("price", sPrice);
			args.putString("qty", sQty);
			args.putString("unit", sUnitName);
			args.putString("code",sCode);
			args.putString("description",sDescription);
			args.putString("stock_unit",stock_unit);
			// Quantities are formatted to strings because every value in this bundle is carried as
			// a string.
			args.putString("stock_org_qty",CsgProviderHelper.Format(1,stock_org_qty));
			args.putString("stock_shop_qty",CsgProviderHelper.Format(1,stock_shop_qty));
			args.putString("stock_user_qty",CsgProviderHelper.Format(1,stock_user_qty));
			args.putString("stock_org_status",stock_org_status);
			args.putString("stock_shop_status",stock_shop_status);
			args.putString("stock_user_status",stock_user_status);
			args.putString("type_prod",stock_type);

			TextView txt_tag = (TextView) currentItemView.findViewById(R.id.txtRowID);
			// prod_row carries the store's row ID so a change made in the dialog can find the same
			// record.
			args.putString("prod_row",txt_tag.getText().toString().trim());

			getItemDetailsDialog(args);

		}else {

			// View-only path: it does no stock lookup, leaves description and prod_row empty, and
			// shows a read-only alert instead of the fragment.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();
				}
			};

			int pos = intSelectedItem - 1;
			View currentItemView;
			TableLayout tlCart1 = (TableLayout) findViewById(R.id.tlInvItems);
			currentItemView = tlCart1.getChildAt(pos);

			TextView textItemBarcode = (TextView) currentItemView.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView) currentItemView.findViewById(R.id.textItemName);
			TextView textItemPrice = (TextView) currentItemView.findViewById(R.id.textItemQtyAndPrice);
			TextView textUnitName = (TextView) currentItemView.findViewById(R.id.textUnitname);
			TextView textItemCode = (TextView) currentItemView.findViewById(R.id.textValBarcode);
			TextView textItemStockCode = (TextView) currentItemView.findViewById(R.id.textValCode);

			String strBarcode = textItemCode.getText().toString().trim();
			String sCode = textItemStockCode.getText().toString().trim();
			String sPdName = textItemName.getText().toString().trim();
			String sUnitName = textUnitName.getText().toString().trim();

			String sTemp = String.valueOf(textItemPrice.getText());
			String sPrice = sTemp.substring(sTemp.indexOf("@") + 1).trim();
			String sQty = sTemp.substring(0, sTemp.indexOf("@") - 1).trim();

			Bundle args = new Bundle();
			args.putString("barcode", strBarcode);
			args.putString("pdname", sPdName);
			args.putString("price", sPrice);
			args.putString("qty", sQty);
			args.putString("unit", sUnitName);
			args.putString("code",sCode);
			args.putString("description","");
			args.putString("prod_row","");

			ViewItemDetails(args);

		}

	}

	/**
	 * Reads only the six basic keys from the bundle and shows them as one multi-line message with
	 * a single OK button that dismisses it.
	 */
	private void ViewItemDetails(final Bundle args){

		String strBarcode = args.getString("barcode");
		String sCode = args.getString("code");
		String sPdName = args.getString("pdname");
		String sPrice = args.getString("price");
		String sQty = args.getString("qty");
		String sUnitName = args.getString("unit");

		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);


		dlgAlert.setTitle("Item Detail");
		dlgAlert.setMessage("Barcode : " + strBarcode + "\n" + "Code : " +sCode + "\nProduct : " + sPdName + "\nPrice : " + sPrice + "\nQTY : " + sQty + "\nUNIT : " + sUnitName) ;
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//dismiss the dialog
				dialog.dismiss();

			}
		});
		dlgAlert.show();
	}
	/**
	 * Any fragment already tagged "dialog" is removed in the same transaction, so only one item
	 * dialog exists at a time. addToBackStack lets Back undo the transaction.
	 */
	private void getItemDetailsDialog(Bundle args){

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(DIALOG_FRAGMENT, android.R.style.Theme_Holo_Light_Dialog, args);
		newFragment.show(ft, "dialog");
	}

	/**
	 * Adds one unit of the scanned item to the store and rebuilds the table. When wht_code is "1",
	 * ShowWht runs before the item is added.
	 */
	private void addItems(String sBarcode, String sPdName, double dPrice, double dVAT, String sBCcode, String wht_code, String wht_rate){
		LayoutInflater layoutInflater = getLayoutInflater();

		TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

		if (wht_code.equalsIgnoreCase("1")) {
			ShowWht();
		}

		dbPOSCreditTemp dbPosItems =  new dbPOSCreditTemp(POSCreditActivity.this);

		boolean bFound = false;

		// Scans the rows for a barcode equal to sBarcode, ignoring case. Both the matching path
		// and the not-found path make the same AddPosItem call with quantity 1, so any merging of
		// a repeat item is left to the store.
		for (int x = 0; x <  tlItems.getChildCount(); x++) {

			View viewRow = tlItems.getChildAt(x);

			if (viewRow instanceof TableRow) {
				String sBarcode1 = ((TextView) ((TableRow) viewRow).findViewById(R.id.textItemBarcode)).getText().toString();

				if (sBarcode1.equalsIgnoreCase(sBarcode)) {

					String stock_unit = new dbProduct(POSCreditActivity.this).getUnitSale(sBarcode);
					dbPosItems.AddPosItem(sBarcode, sPdName, 1, dPrice, dVAT,stock_unit, stock_unit, null, sBCcode, wht_code, wht_rate);

					bFound = true;
					break;
				}
			}
		}

		if (!bFound){

			String stock_unit = new dbProduct(POSCreditActivity.this).getUnitSale(sBarcode);
			dbPosItems.AddPosItem(sBarcode, sPdName, 1, dPrice, dVAT, stock_unit, stock_unit, null, sBCcode, wht_code, wht_rate);

		}
		// The table is rebuilt so that the new or updated quantity shows.
		RefreshAllItems();
	}


	public void onClickTotal(View V){

		ImageView imgTotalLookup;
		imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);

		final RelativeLayout relativeLayoutTotal = (RelativeLayout) findViewById(R.id.rlTotal);

		// INVISIBLE and GONE both count as hidden, so one tap always shows the panel and the next
		// tap always collapses it to GONE. The icon switches between reduce and expand to match.
		if (relativeLayoutTotal.getVisibility() == View.INVISIBLE  || relativeLayoutTotal.getVisibility() == View.GONE) {

			relativeLayoutTotal.setVisibility(View.VISIBLE);
			imgTotalLookup.setImageResource(R.drawable.reduce);
		}
		else{

			relativeLayoutTotal.setVisibility(View.GONE);
			imgTotalLookup.setImageResource(R.drawable.expand);

		}

		// Asks for a new layout pass so the space the panel frees or takes is applied.
		relativeLayoutTotal.requestLayout();

	}
	public void showButtonOK(boolean bShow){
		TextView textButtonOK;
		textButtonOK = (TextView) findViewById(R.id.textButtonOK);
		textButtonOK.setVisibility(View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// In view-only mode the table is rebuilt on every resume. Otherwise the cart is loaded
		// only while iMemRowCount is zero, so returning to a cart that has rows keeps its table as
		// it is.
		if (_Global.boolPageViewOnly){

			RefreshAllItems();
			RefreshPayment();

		} else {
			if (iMemRowCount == 0) {
				ReloadAllItems();
				RefreshHeader();
				RefreshPayment();

			}
		}



		// A new ScanbarcodeBluetooth runs its detection each time the activity resumes.
		new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();

	}

	/**
	 * Writes the view's tag followed by a period as the row number, so tag "3" shows as "3.".
	 */
	public void AddItemNumber(View V){

		String sTemp = (String)V.getTag();
		TextView textItemNum;
		textItemNum = (TextView) V.findViewById(R.id.textItemNum);
		textItemNum.setText(sTemp + ".");


	}

    /*
     * Rebuilds the credit sale screen from the temporary credit database. It fills the item table with
     * one inflated row per stored item and recomputes quantity, discount, VAT, withholding tax and
     * deposit totals into the activity's fields and footer labels. When _Global.boolPageViewOnly is
     * set, it also loads the saved document header (customer, VAT mode, discount, WHT, deposit,
     * references and bill images) and calls EditMoneyIsDisable. Otherwise it reads the editable item
     * list and keeps whatever header values the fields already hold. Both paths run the same order:
     * sum the items, subtract the fixed discount, split out or add VAT, then subtract the deposit and
     * the WHT amount to get the amount due.
     */

    /**
     * Rebuilds rows and totals in one of two modes chosen by _Global.boolPageViewOnly. It writes
     * its results into the activity's double fields as well as into the labels, so those fields
     * must be read after this call returns.
     */
    private void ReloadAllItems() {
        HideWht();
        // The item loops add into dTotalWht with +=, so the WHT sums must start at zero. Without
        // this reset, a second reload would count WHT items twice.
        dTotalWht = 0; dDcWht = 0; dAllWht = 0; dWhtAfDc=0.0;
        if (_Global.boolPageViewOnly) {
            dbPOSCreditTemp db = new dbPOSCreditTemp(this);

            Cursor c = db.getPOSItemsView();

            EditMoneyIsDisable();

            String showInguid = c.getString(c.getColumnIndex("s_pos_credit_item_head_internal_number"));
            String sDate = _Global.toInputDateFormat(c.getString(c.getColumnIndex("s_docdate")),null,null);
            ((TextView) findViewById(R.id.textXSactDate)).setText(sDate);
            TextView vat_rate = (TextView) findViewById(R.id.textVATRate);

            int iHeadRowCount = 0;
            Cursor cHead = db.getPOSHead();
            // A null head cursor leaves the count at 0, which skips the whole header and item
            // block, so view-only mode shows nothing without a head row.
            if (cHead != null) {
                iHeadRowCount = cHead.getCount();
                cHead.moveToFirst();
            }

            if (iHeadRowCount > 0) {

                EditText txt_remark = (EditText) findViewById(R.id.editRemark);
                EditText txt_branchcode = (EditText) findViewById(R.id.txtBranchCode);
                String branch = cHead.getString(cHead.getColumnIndex("s_contact_branch"));
                String branch_remark = cHead.getString(cHead.getColumnIndex("s_contact_remark"));
                LinearLayout lldetail = (LinearLayout) findViewById(R.id.llDetailCustomer);


                // Missing branch and remark are replaced with "00000" and an empty string, so the
                // comparison below and setText never receive null.
                if (branch == null) {
                    branch = "00000";
                }
                if (branch_remark == null) {
                    branch_remark = "";
                }
                // The detail panel is only ever made visible here, never hidden. It opens when
                // there is a remark or a branch other than "00000".
                if (!branch_remark.isEmpty() || !branch.equalsIgnoreCase("00000")) {
                    lldetail.setVisibility(View.VISIBLE);
                }
                txt_remark.setText(branch_remark);
                txt_branchcode.setText(branch);

                // Strips every '@' from the book code before it is displayed.
                String sBook = cHead.getString(cHead.getColumnIndex("s_book")).replace("@", "");
                String RefType = cHead.getString(cHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                ((TextView) findViewById(R.id.textRefType)).setText(RefType);
                ((TextView) findViewById(R.id.textXSactBook)).setText(sBook);
                // Shows only the text after the first '/'. For example, "AB/00012" shows "00012".
                // With no slash, indexOf returns -1, so substring(0) shows the whole string.
                int iInd = showInguid.indexOf("/");
                ((TextView) findViewById(R.id.textXSactRunning)).setText(showInguid.substring(iInd+1));

                // Customer header
                String memberBarCodeOrCode = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_code"));
                String memberName = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_name"));
                String memberTax = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_taxid"));
                String tid = cHead.getString(cHead.getColumnIndex("pos_credit_head_tid"));
                String memberBranch = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_branch"));
                String memberBranchName = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_gperson_branch_name"));
                cHead.getString(cHead.getColumnIndex("s_pos_credit_head_vat_included"));

                // header vat group
                CheckBox ch_include = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txt_namevat = (TextView) findViewById(R.id.txtNameVat);
                String boolincludevat = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_vat_included"));
                dVATRate = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_vat_rate"));

                String sVatType = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_vat_type"));
                RadioGroup rd_group = (RadioGroup) findViewById(R.id.rdGroupVat);
                // A stored vat type of "4" checks the VAT-out radio button, hides the radio group
                // and both VAT rows, and zeros the rate for this branch.
                if(sVatType.equalsIgnoreCase("4"))
                {
                    ((RadioButton) findViewById(R.id.rdVatOut)).setChecked(true);
                    rd_group.setVisibility(View.GONE);
                    dVATRate = 0.0; // Set VAT
                    TableRow tbrVat = (TableRow)findViewById(R.id.rwVatTable);
                    TableRow tbrVatRate = (TableRow)findViewById(R.id.rwVatRate);
                    tbrVat.setVisibility(View.GONE);
                    tbrVatRate.setVisibility(View.GONE);
                }
                else
                {
                    rd_group.setVisibility(View.VISIBLE);
                    rd_group.setEnabled(false);
                    vat_rate.setText(String.format("VAT %.0f",dVATRate) + "%");

                    RadioButton rd_vatin = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rd_vatout = (RadioButton) findViewById(R.id.rdVatOut);
                    // An inclusion flag of "N" gives boolInclude false with the checkbox checked.
                    // Any other value gives true with the checkbox unchecked, so the checkbox
                    // state is always the inverse of boolInclude.
                    if(boolincludevat.equalsIgnoreCase("N"))
                    { // No Include Vat
                        boolInclude = false;
                        ch_include.setChecked(true);
                        rd_vatout.setChecked(true);
                    }
                    else
                    {
                        boolInclude = true;
                        ch_include.setChecked(false);
                        rd_vatin.setChecked(true);
                    }
                }

                // Discount
                dDiscountNumber = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_discount_number"));
                dDiscountPercent = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_discount_percent"));

                //WHT
                dWhtNumber = cHead.getDouble(cHead.getColumnIndex("s_wht_amt"));
                dWhtPercent = cHead.getDouble(cHead.getColumnIndex("s_wht_rate"));
                EditText evtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText evtPercent = (EditText) findViewById(R.id.edtPercent);
                EditText evtWhtNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText evtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);

                evtWhtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                evtWhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));

                TextView txtMemCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView txtTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView txtName = (TextView) findViewById(R.id.textCusName);
                TextView txtBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView txtBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText txtTid = (EditText) findViewById(R.id.textCusTid);

                TextView tv_changeamt =  (TextView) findViewById(R.id.textBigChangeAmt);
                double dHeadChangeAmt = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_change_amt"));
                // A negative stored change amount is shown as zero instead of a negative figure.
                if (dHeadChangeAmt<0) {
                    tv_changeamt.setText(CsgProviderHelper.Format(1,0.0));
                }
                else {
                    tv_changeamt.setText(CsgProviderHelper.Format(1, dHeadChangeAmt));
                }
                dVATRate = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_vat_rate"));
                vat_rate.setText(String.format("VAT %.0f",dVATRate) + "%");

                txtMemCode.setText(memberBarCodeOrCode);
                txtTaxID.setText(memberTax);
                txtName.setText(memberName);
                txtBranch.setText(memberBranch);
                txtBranchName.setText(memberBranchName);
                // Making the tid field non-focusable and clearing its hint turns it into a display
                // of the stored value.
                txtTid.setFocusable(false);
                txtTid.setHint("");
                txtTid.setText(tid);

                // Deposit Contact
                dDeposit = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_deposit_total_paid_amt"));
                dDepositBalance = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_deposit_balance"));
                String sDupDeposit = cHead.getString(cHead.getColumnIndex("s_pos_head_deposit_doc"));
                TextView txtDupDeposit = (TextView) findViewById(R.id.textDepositDoc);
                TextView txtDupDepositNum = (TextView) findViewById(R.id.textDepositNum);
                // 0xFF000000 is opaque black in Android's ARGB colour format.
                txtDupDeposit.setTextColor(0xFF000000);
                txtDupDeposit.setText(sDupDeposit);
                txtDupDepositNum.setText(CsgProviderHelper.Format(1,dDeposit));

                // Ref Sale Order
                EditText edt_invCode = (EditText) findViewById(R.id.editInv);
                edt_invCode.setText(cHead.getString(cHead.getColumnIndex("s_pos_credit_head_so_ref_num")));


                TextView tv_deposit_balance = (TextView) findViewById(R.id.textDepositฺBalance);


                dDepVatRate = cHead.getDouble(cHead.getColumnIndex("s_pos_credit_head_deposit_vat_rate"));

                // ADD BILL IMAGE
                String sXMLImgMain    = cHead.getString(cHead.getColumnIndex("s_main_image"));
                String sXMLImgCus     = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_customer_image"));
                String sXMLImgTran    = cHead.getString(cHead.getColumnIndex("s_pos_credit_head_transfer_image"));
                // The three header images are passed in a fixed slot order that the check below
                // relies on.
                setImgBill(sXMLImgMain,0);
                setImgBill(sXMLImgCus,1);
                setImgBill(sXMLImgTran,2);
                // Show the deposit photo marker when a transfer image exists
                if(img.get(2)!=null) {
                    ((ImageView)findViewById(R.id.imgPhotoDeposit)).setVisibility(View.VISIBLE);
                }

                //Ref SO
                String sRefByList = cHead.getString(cHead.getColumnIndex("s_ref_by_list"));
                ((TextView)findViewById(R.id.txtSCN)).setText(getInvNum(sRefByList));
                // Both reference fields keep the same raw list; the SCN and receipt labels are
                // produced from it by getInvNum and getInvNumRi.
                sRIRefs = sSCNRefs = sRefByList;
                ((TextView)findViewById(R.id.txtReceipt)).setText(getInvNumRi(sRefByList));

                int iRowCount = 0;

                if (c != null) {
                    iRowCount = c.getCount();
                    c.moveToFirst();
                }
                // Rows are built only when the item cursor has rows. Otherwise the empty-list hint
                // is shown and every total keeps its previous value.
                if (iRowCount > 0) {
                    iMemRowCount = iRowCount;

                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout itemTable1 = (TableLayout) findViewById(R.id.tlInvItems);
                    // Per-reload sums restart at zero because the loop below adds into these
                    // fields.
                    dSumQty = 0.0;

                    dTotalPaidAmt = 0.0;
                    dTotalDiffDeposit = 0.0;

                    RelativeLayout rl_hint = (RelativeLayout)findViewById(R.id.rlitemHint);
                    rl_hint.setVisibility(View.GONE);

                    for (int i = 0; i < iRowCount; i++) {
                        // Inflating with attachToRoot false returns the row itself; it is attached
                        // by addView at the end of each pass.
                        TableRow row = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, itemTable1, false);
                        // getChildCount stays the same for the whole loop body because addView
                        // runs last. So every tag in one row is the same 1-based position. For
                        // example, a table already holding 2 rows tags the new row "3".
                        row.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                        String barcode = c.getString(c.getColumnIndex("s_pos_credit_item_barcode"));
                        String code = c.getString(c.getColumnIndex("s_pos_credit_item_code"));
                        String sShowCode = barcode;
                        // An empty barcode makes the row show the item code instead.
                        if(barcode.isEmpty())
                        {
                            sShowCode = code;
                        }

                        TextView textViewBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                        TextView textViewCode = (TextView) row.findViewById(R.id.textValCode);


                        textViewBarcode.setText(barcode);
                        textViewCode.setText(code);


                        TextView textViewItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
                        textViewItemBarcode.setText(sShowCode);
                        textViewItemBarcode.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                        // Set New Pos Item
                        TextView textViewItemName = (TextView) row.findViewById(R.id.textItemName);
                        textViewItemName.setText(c.getString(c.getColumnIndex("s_pos_credit_item_name")));
                        textViewItemName.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                        TextView textViewUnitName = (TextView) row.findViewById(R.id.textUnitname);
                        textViewUnitName.setText(c.getString(c.getColumnIndex("s_unitm_name")));
                        textViewUnitName.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                        TextView textViewItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                        textViewItemQtyAndPrice.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                        TextView textViewItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                        textViewItemAmt.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                        // Currency

                        TextView textViewItemCurrency = (TextView) row.findViewById(R.id.textCurrency);
                        textViewItemCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dQty = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));
                        double dPrice = c.getDouble(c.getColumnIndex("s_pos_credit_item_price"));

                        String sItemQtyAndPrice =  CsgProviderHelper.Format(2,dQty) + " @" + CsgProviderHelper.Format(2,dPrice);
                        textViewItemQtyAndPrice.setText(sItemQtyAndPrice);

                        // Line amount is price times quantity. For example, 2 @ 53.50 gives
                        // 107.00, which is added to dTotalPaidAmt and, for WHT items, to
                        // dTotalWht.
                        double dItemAmt = dPrice * dQty;
                        textViewItemAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                        ImageView imageViewInfo = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        imageViewInfo.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                        ImageView imageViewDelete = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        imageViewDelete.setTag(Integer.toString(itemTable1.getChildCount() + 1));


                        String sRowID = c.getString(c.getColumnIndex("_id"));
                        ((TextView) row.findViewById(R.id.txtRowID)).setText(sRowID);

                        // This code sits inside the view-only branch, so the flag is true here:
                        // rows always get black text and the delete icon is always hidden.
                        if (_Global.boolPageViewOnly) {
                            txtMemCode.setTextColor(0xFF000000);
                            textViewItemName.setTextColor(0xFF000000);
                            textViewItemQtyAndPrice.setTextColor(0xFF000000);
                            imageViewDelete.setVisibility(View.GONE);
                        }
                        //WHT
                        String sType =  c.getString(c.getColumnIndex("s_gprod_type"));
                        // A null product type becomes an empty string so equalsIgnoreCase does not
                        // throw; such items never count toward WHT.
                        if(sType==null)
                            sType="";
                        // Only items of product type "3" show the WHT controls and add their line
                        // amount to the WHT base.
                        if(sType.equalsIgnoreCase("3")){
                            ShowWht();
                            dTotalWht += dItemAmt;
                        }
                        // AddItemNumber receives the row before it is attached to the table.
                        AddItemNumber(row);

                        itemTable1.addView(row);
                        dSumQty += dQty;
                        dTotalPaidAmt += dItemAmt;
                        c.moveToNext();
                    }

                    TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
                    TextView totalNet =  (TextView) findViewById(R.id.txtTotalNet);
                    totalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    txtTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    // dTotalNet is taken before the discount, so it keeps the gross sum of all
                    // line amounts.
                    dTotalNet = dTotalPaidAmt;

                    //Discount



                    evtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));
                    // Fixed discount comes off before VAT, so VAT is computed on the discounted
                    // amount.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;


                    if(dTotalDiffDeposit <=0)
                        dTotalDiffDeposit = 0;
                    //WHT
                    dAllWht = dTotalWht; // Total All WHT (Vat, Before Discount)
                    dDcWht = dDiscountPercent * dTotalWht / 100; // Discount WHT
                    dWhtAfDc =  dTotalWht - dDcWht; // After WHT Discount
                    dTotalWht =  dWhtAfDc;
                    if (boolInclude)
                    {
                        // Removes the VAT share from a VAT-inclusive WHT base. With rate 7: 192.6
                        // - 7*192.6/100/1.07 = 192.6 - 12.6 = 180.0.
                        dTotalWht = dTotalWht - (dVATRate * (dTotalWht) / 100 / ((dVATRate + 100) / 100)); // Net Not VAT

                        // Extracts VAT from an inclusive total. With rate 7 and total 107:
                        // 7*107/100/1.07 = 7.00 VAT, leaving 100.00 earned. The paid total is left
                        // unchanged.
                        dVATAmt = dVATRate * (dTotalPaidAmt) / 100 / ((dVATRate + 100) / 100); // SUM VAT

                        dTotalEarnedAmt = dTotalPaidAmt - (dVATAmt); // Sum Amt No include VAT
                        dTempAmt = dTotalEarnedAmt ;
                    }
                    else
                    {
                        // Exclusive case: VAT is added on top. With rate 7, 100 gives 7.00 VAT,
                        // 100.00 earned and a paid total of 107.00.
                        dVATAmt = dVATRate * (dTotalPaidAmt) / 100; // SUM VAT
                        dTotalEarnedAmt = dTotalPaidAmt; // Sum Amt No include VAT
                        dTempAmt = dTotalEarnedAmt ;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                    }
                    TextView totalWht =  (TextView) findViewById(R.id.txtTotalWht);

                    totalWht.setText(CsgProviderHelper.Format(1,dTotalWht));

                    // Amount due is the paid total with VAT, minus the deposit and the fixed WHT
                    // amount. For example, 107 - 50 - 3 = 54. With dReceivedAmt at 0, dChangeAmt
                    // becomes -54.
                    dTotalDiffDeposit = dTotalPaidAmt;
                    dTotalDiffDeposit -= dDeposit;
                    dTotalDiffDeposit -= dWhtNumber;
                    dChangeAmt =dReceivedAmt- dTotalDiffDeposit;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textViewVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textViewTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textViewBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textViewVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    textViewTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textViewBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    ((TextView) findViewById(R.id.txtTotalQty)).setText(CsgProviderHelper.Format(1,dSumQty));
                    showButtonOK(false);
                }else
                {
                    // No item rows: only the hint is shown, and the footer labels keep their
                    // previous text in view-only mode.
                    RelativeLayout rl_hint = (RelativeLayout)findViewById(R.id.rlitemHint);
                    rl_hint.setVisibility(View.VISIBLE);
                }

            }

        }
        else
        {
            // Editable mode reads the editable item list and no head row. Discount, VAT rate,
            // inclusion, WHT amount and deposit come from whatever the fields currently hold, such
            // as the 7.0 and 3.0 defaults.
            dbPOSCreditTemp oInv = new dbPOSCreditTemp(this);
            int iRowCount = 0;

            // Unlike the view-only path, this cursor is checked for null before any read and is
            // closed once the rows are built.
            final Cursor c = oInv.getPOSItems();
            if (c != null) {
                iRowCount = c.getCount();
                c.moveToFirst();
            }

            if (iRowCount > 0) {
                iMemRowCount = iRowCount;

                LayoutInflater inflater = getLayoutInflater();
                TableLayout itemTable1 = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0.0;

                dTotalPaidAmt = 0.0;
                dTotalDiffDeposit = 0.0;



                RelativeLayout rl_hint = (RelativeLayout)findViewById(R.id.rlitemHint);
                rl_hint.setVisibility(View.GONE);

                for (int i = 0; i < iRowCount; i++) {
                    TableRow row = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, itemTable1, false);
                    row.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                    String barcode = c.getString(c.getColumnIndex("s_pos_credit_item_barcode"));
                    String code = c.getString(c.getColumnIndex("s_pos_credit_item_code"));
                    String sShowCode = barcode;
                    if(barcode.isEmpty())
                    {
                        sShowCode = code;
                    }

                    TextView textViewBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                    TextView textViewCode = (TextView) row.findViewById(R.id.textValCode);


                    textViewBarcode.setText(barcode);
                    textViewCode.setText(code);


                    TextView textViewItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
                    textViewItemBarcode.setText(sShowCode);
                    textViewItemBarcode.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                    TextView textViewItemName = (TextView) row.findViewById(R.id.textItemName);
                    textViewItemName.setText(c.getString(c.getColumnIndex("s_pos_credit_item_name")));
                    textViewItemName.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                    TextView textViewUnitName = (TextView) row.findViewById(R.id.textUnitname);
                    textViewUnitName.setText(c.getString(c.getColumnIndex("s_unitm_name")));
                    textViewUnitName.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                    TextView textViewItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    textViewItemQtyAndPrice.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                    TextView textViewItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                    textViewItemAmt.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                    // Currency

                    TextView textViewItemCurrency = (TextView) row.findViewById(R.id.textCurrency);
                    textViewItemCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dQty = c.getDouble(c.getColumnIndex("s_pos_credit_item_qty"));
                    double dPrice = c.getDouble(c.getColumnIndex("s_pos_credit_item_price"));

                    String sItemQtyAndPrice =  CsgProviderHelper.Format(2,dQty) + " @" + CsgProviderHelper.Format(2,dPrice);
                    textViewItemQtyAndPrice.setText(sItemQtyAndPrice);

                    double dItemAmt = dPrice * dQty;
                    textViewItemAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                    ImageView imageViewInfo = (ImageView) row.findViewById(R.id.imageItemsDetails);
                    imageViewInfo.setTag(Integer.toString(itemTable1.getChildCount() + 1));

                    ImageView imageViewDelete = (ImageView) row.findViewById(R.id.imageDeleteItem);
                    imageViewDelete.setTag(Integer.toString(itemTable1.getChildCount() + 1));


                    // Only editable rows fill the detail text from s_more_desc1; view-only rows
                    // leave it as inflated.
                    TextView textViewDetail = (TextView) row.findViewById(R.id.textDetail);
                    textViewDetail.setTag(Integer.toString(itemTable1.getChildCount() + 1));
                    textViewDetail.setText(c.getString(c.getColumnIndex("s_more_desc1")));

                    String sRowID = c.getString(c.getColumnIndex("_id"));
                    ((TextView) row.findViewById(R.id.txtRowID)).setText(sRowID);

                    if (_Global.boolPageViewOnly) {
                        textViewItemBarcode.setTextColor(0xFF000000);
                        textViewItemName.setTextColor(0xFF000000);
                        textViewItemQtyAndPrice.setTextColor(0xFF000000);
                        imageViewDelete.setVisibility(View.GONE);
                    }

                    //WHT
                    String sType =  c.getString(c.getColumnIndex("s_gprod_type"));
                    if(sType==null)
                        sType="";
                    if(sType.equalsIgnoreCase("3")){
                        ShowWht();
                        dTotalWht += dItemAmt;
                    }
                    AddItemNumber(row);

                    itemTable1.addView(row);
                    dSumQty += dQty;
                    dTotalPaidAmt += dItemAmt;
                    c.moveToNext();
                }

            }else
            {
                // An empty list clears the quantity, WHT base, discount field and paid total, so
                // the footer below shows zeros instead of stale figures.
                dTotalWht = 0.0;
                dSumQty =0.0;

                dDiscountNumber = 0.0;
                ((EditText) findViewById(R.id.edtNumber)).setText("0");
                dTotalPaidAmt  = 0.0;
                RelativeLayout rl_hint = (RelativeLayout)findViewById(R.id.rlitemHint);
                rl_hint.setVisibility(View.VISIBLE);
            }

            // The cursor is no longer needed once the rows exist; the totals below use only the
            // activity fields.
            if (c!=null)
                c.close();
            TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            TextView totalNet =  (TextView) findViewById(R.id.txtTotalNet);
            totalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            txtTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            // dTotalNet keeps the gross before the fixed discount; dTotalPaidAmt becomes the
            // discounted figure that VAT is based on.
            dTotalNet = dTotalPaidAmt;
            dTotalPaidAmt = dTotalNet - dDiscountNumber ;


            if(dTotalDiffDeposit <=0)
                dTotalDiffDeposit = 0;
            if (dTotalDiffDeposit <=0)
                dTotalDiffDeposit = 0;
            //WHT
            dAllWht = dTotalWht; // Total All WHT (Vat, Before Discount)
            dDcWht = dDiscountPercent * dTotalWht / 100; // Discount WHT
            dWhtAfDc =  dTotalWht - dDcWht; // After WHT Discount
            dTotalWht =  dWhtAfDc;
            if (boolInclude)
            {

                dTotalWht = dTotalWht - (dVATRate * (dTotalWht) / 100 / ((dVATRate + 100) / 100)); // Net Not VAT
                // Inclusive VAT is taken out of the discounted total rather than added, so
                // dTotalPaidAmt stays the same in this branch.
                dVATAmt = dVATRate * (dTotalPaidAmt) / 100 / ((dVATRate + 100) / 100); // Net VAT
                dTotalEarnedAmt = dTotalPaidAmt - (dVATAmt); // Sum Amt No include VAT
                dTempAmt = dTotalEarnedAmt ;
            }
            else
            {

                dVATAmt = dVATRate * (dTotalPaidAmt) / 100; // Net VAT

                dTotalEarnedAmt = dTotalPaidAmt; // Sum Amt No include VAT
                dTempAmt = dTotalEarnedAmt ;

                // In the exclusive case the paid total grows by the VAT, and the amount due below
                // is based on that larger figure.
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;

            }
            TextView totalWht =  (TextView) findViewById(R.id.txtTotalWht);

            totalWht.setText(CsgProviderHelper.Format(1,dTotalWht));

            // Deposit and the fixed WHT amount are subtracted after VAT. This result fills the
            // large total label and sets dChangeAmt against dReceivedAmt.
            dTotalDiffDeposit = dTotalPaidAmt;
            dTotalDiffDeposit -= dDeposit;
            dTotalDiffDeposit -= dWhtNumber;
            dChangeAmt =dReceivedAmt- dTotalDiffDeposit;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textViewVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textViewTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textViewBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textViewVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            textViewTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textViewBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            ((TextView) findViewById(R.id.txtTotalQty)).setText(CsgProviderHelper.Format(1,dSumQty));
            // These follow-up calls come after every total field has been assigned, so any of them
            // that reads those fields sees this reload's values.
            showBigChange();
            showButtonOK(false);
            // Checking WHT
            checkWht();

            // Setting Deposit
            setDepositFromContact(sCode);
            EditText etNumber = (EditText)findViewById(R.id.edtNumber);
            etNumber.setText(etNumber.getText().toString()); // re-apply the current discount text
        }
    }

    /*
     * Runs the credit-sale screen: it gathers payment details through a dialog fragment, manages three
     * image attachments (credit document, customer and payment proof) and picks or clears a deposit.
     * Each attachment lives in a slot of the img list with a matching boolChangeImg flag. Image1 holds
     * the 1-based slot chosen by the last attach button, and the picker, rotate and confirm code all
     * read it. Confirmed images are stored as Base64 in the temporary credit table through
     * dbPOSCreditTemp. setImageDefault must have filled the slots before any image method runs,
     * because they index img and boolChangeImg directly.
     */
    /**
     * Both handlers are built again on every click, so they always point at this instance.
     */
    public void onClickPayment(View v) {
        if (!_Global.boolPageViewOnly) {
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };
            TextView txtPayNo1 = (TextView) findViewById(R.id.Detailpay);
            TextView txtPayNo2 = (TextView) findViewById(R.id.Detailpay2);
            String sPayType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle b = new Bundle();
            // Example: with PromptPay, Detailpay goes to id_card and Detailpay2 to otp. With
            // CreditCard, Detailpay goes to credit_number. Any other type sends every field empty,
            // so the dialog always receives all four keys.
            switch (sPayType) {
                case "PromptPay":
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", "");
                    b.putString("id_card", txtPayNo1.getText().toString());
                    b.putString("otp", txtPayNo2.getText().toString());
                    break;
                case "CreditCard":
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", txtPayNo1.getText().toString());
                    b.putString("id_card", "");
                    b.putString("otp", "");
                    break;
                default:
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", "");
                    b.putString("id_card", "");
                    b.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(b);
        }
        else {
            Toast toast=Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * Removes any fragment already tagged "dialog" so that only one payment dialog exists. Adding
     * to the back stack lets Back pop the transaction.
     */
    private void getPaymentDetailsDialog(Bundle b) {
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog, b);
        newFragment.show(ft, "dialog");
    }
    /**
     * Both fields use the global digit counts and differ only in the last int argument passed to
     * TextWatcher_Bath.
     */
    private void setMoney() {
        EditText etMoney = (EditText) findViewById(R.id.editMoney);
        EditText etDeposit = (EditText) findViewById(R.id.textDepositNum);
        TextWatcher_Bath textWatcher1 = new TextWatcher_Bath(etMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 2,this);
        etMoney.addTextChangedListener(textWatcher1);
        TextWatcher_Bath textWatcher2 = new TextWatcher_Bath(etDeposit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 6, this);
        etDeposit.addTextChangedListener(textWatcher2);
    }
    /**
     * Converts the 1-based Image1 into a list index, so Image1 must be 1 to 3 here. An empty slot
     * leaves img1 null and the dialog keeps its placeholder.
     */
    public void setPicTemp(){
        int ingImg=Image1;
        ingImg--;
        img1 = img.get(ingImg);
        tmpBill = null;
        if (img1 != null) {
            // enlarge the image for display
            Bitmap mtmpBill = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = mtmpBill;
            image1.setImageBitmap(upsizePic(mtmpBill,700));
        }
    }

    /**
     * Shrinks until width times height is at most 180000 pixels, stepping by 0.5 above 1,000,000,
     * 0.7 above 600,000 and 0.9 otherwise. Example: 2000x1500 becomes 1000x750, then 700x525, then
     * 630x472 (297,360). That last 0.9 step also JPEG-encodes into img1 and stops early if the
     * result is under 150 KB. Without that early stop, 0.9 steps give 567x424, 510x381 and 459x342
     * (156,978), which ends the loop.
     */
    private Bitmap resizePic(Bitmap mtmpBill, int sizePic) {
        while (mtmpBill.getWidth() * mtmpBill.getHeight() > 180000){
            if (mtmpBill.getWidth() * mtmpBill.getHeight()>1000000) {
                mtmpBill = Bitmap.createScaledBitmap(mtmpBill,
                        (int) (mtmpBill.getWidth() * .5),
                        (int) (mtmpBill.getHeight() * .5), true);
            } else if (mtmpBill.getWidth() * mtmpBill.getHeight() > 600000) {
                mtmpBill = Bitmap.createScaledBitmap(mtmpBill,
                        (int) (mtmpBill.getWidth() * .7),
                        (int) (mtmpBill.getHeight() * .7), true);

            } else {
                mtmpBill = Bitmap.createScaledBitmap(mtmpBill,
                        (int) (mtmpBill.getWidth() * .9),
                        (int) (mtmpBill.getHeight() * .9), true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                mtmpBill.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                img1 = byteArrayOutputStream.toByteArray();
                // Rounds the size up to whole KB: 150,000 bytes gives 146 + 1 = 147.
                int file_size1 = img1.length;
                file_size1 = file_size1 / 1024;
                file_size1++;
                if (file_size1 < 150) {
                    break;
                }
            }
        }
        // The final bitmap also becomes tmpBill, so a later confirm saves this reduced copy.
        tmpBill = mtmpBill;
        return tmpBill;
    }
    /**
     * Grows by 1.2 with truncation until the width reaches sizePic. Example for 700 starting at
     * width 300: 360, 432, 518, 621, then 745 ends the loop.
     */
    private Bitmap upsizePic(Bitmap mtmpBill, int sizePic) {
        while (mtmpBill.getWidth() < sizePic){
            mtmpBill = Bitmap.createScaledBitmap(mtmpBill,
                    (int) (mtmpBill.getWidth() * 1.2),
                    (int)(mtmpBill.getHeight() * 1.2), true);
        }
        return mtmpBill;
    }

    /**
     * The tapped button picks the slot: imgPhoto is 1, imgPhotoCus is 2 and imgPhotoDeposit is 3.
     * The slot selects both the header text and the database column.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        View viewAlert = getLayoutInflater().inflate(R.layout.alert_image_view, null);
        builder.setView(viewAlert);
        image1 = (ImageView) viewAlert.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtAlert = (TextView) viewAlert.findViewById(R.id.txtHeader);
        switch (v.getId()) {
            case R.id.imgPhoto:
                txtAlert.setText("แนบรูปเอกสารขายเชื่อ");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtAlert.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtAlert.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        dbUserProfile userProfile = new dbUserProfile(this);
        String sLanguage = userProfile.getMyLanguage();
        // Translation key is "txtHeader" plus the slot, for example "txtHeader2".
        String sB1 = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor cTemp = translate.getItemFromActivityView("CREDIT_ACTIVITY", sB1, sLanguage);
        if (cTemp != null) {
            int n = cTemp.getCount();
            if (n > 0) {
                cTemp.moveToFirst();
                for (int i = 0; i < n; i++) {
                    translate.genView(POSCreditActivity.this, viewAlert, R.id.txtHeader, cTemp.getString(cTemp.getColumnIndex("s_translate_item_text")), "1", sB1, sLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sB1));
                }
            } else {
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(sLanguage);
                cTemp.close();
                cTemp = translate.getItemFromActivityView("CREDIT_ACTIVITY", sB1, sLanguage);
                if (cTemp != null) {
                    n = cTemp.getCount();
                    if (n > 0) {
                        cTemp.moveToFirst();
                        for (int i = 0; i < n; i++) {
                            translate.genView(POSCreditActivity.this, viewAlert, R.id.txtHeader, cTemp.getString(cTemp.getColumnIndex("s_translate_item_text")), "1", sB1, sLanguage, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            cTemp.close();
            translate.close();
        }
        setPicTemp();
        // In view-only mode an empty slot shows a toast and returns before the dialog is shown.
        // Otherwise only a Back button is offered.
        if(_Global.boolPageViewOnly){
            if(img1==null){
                Toast.makeText(POSCreditActivity.this,"ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;
            }
            BitmapDrawable d = (BitmapDrawable) image1.getDrawable();
            Bitmap mtmpBill = d.getBitmap();
            image1.setImageBitmap(upsizePic(mtmpBill, 700));
            // Size is shown rounded up to whole KB: 2048 bytes shows 3.
            int x = (img1.length / 1024) + 1;
            Toast toast = Toast.makeText(getApplicationContext(), String.valueOf(x) + "Kilobyte", Toast.LENGTH_LONG);
            toast.show();
           builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.cancel();
               }
           });
        }
        else{
            image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAddPhoto(v);
            }
          });
            // Confirm writes the chosen image. It re-encodes tmpBill as JPEG quality 100, stores
            // it in the slot, marks the slot changed and saves it as Base64 into the column for
            // that slot.
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (tmpBill != null) {
                        BitmapDrawable d = (BitmapDrawable) image1.getDrawable();
                        d.getBitmap();
                        ByteArrayOutputStream saveImage = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, saveImage);
                        img1 = saveImage.toByteArray();
                        int x = (img1.length / 1024) + 1;
                        Toast toast = Toast.makeText(getApplicationContext(), String.valueOf(x) + "Kilobyte", Toast.LENGTH_LONG);
                        toast.show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int ingImg = Image1;
                        ingImg--;
                        ContentValues cvBill = new ContentValues();
                        String sImageData = Base64.encodeToString(img.get(ingImg), Base64.DEFAULT);
                        switch (ingImg) {
                            case 0:
                                cvBill.put("pos_head_main_image_data", sImageData);
                                break;
                            case 1:
                                cvBill.put("pos_head_customer_image_data", sImageData);
                                break;
                            case 2:
                                cvBill.put("pos_head_transfer_image_data", sImageData);
                                break;
                        }
                        dbPOSCreditTemp creditTemp = new dbPOSCreditTemp(getApplicationContext());
                        creditTemp.updatePosImage(cvBill);
                        creditTemp.close();
                        // Image1 is reset only on this path, so a later confirm without a new
                        // button press would index slot -1.
                        Image1 = 0;
                    } else {
                        // With no pending bitmap the slot's column is written as an empty string,
                        // and the in-memory slot and its flag are cleared.
                        int ingImg = Image1;
                        ingImg--;
                        ContentValues cvBill = new ContentValues();
                        String sImageData = "";
                        switch (ingImg) {
                            case 0:
                                cvBill.put("pos_head_main_image_data", sImageData);
                                break;
                            case 1:
                                cvBill.put("pos_head_customer_image_data", sImageData);
                                break;
                            case 2:
                                cvBill.put("pos_head_transfer_image_data", sImageData);
                                break;
                        }
                        dbPOSCreditTemp creditTemp = new dbPOSCreditTemp(getApplicationContext());
                        creditTemp.updatePosImage(cvBill);
                        creditTemp.close();
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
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
        builder.setView(viewAlert);
        builder.show();
    }

    /**
     * Turns the view 90 degrees more, then bakes the view's transform matrix into a new bitmap.
     * The slot gets that bitmap's full-size JPEG. resizePic runs on the same bitmap so that
     * tmpBill, which confirm saves, holds a reduced copy of the rotated image.
     */
    public void onClickRotate() {
        if (image1 != null) {
            float nowRotate = image1.getRotation();
            image1.setRotation(nowRotate + 90);
            BitmapDrawable d = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = d.getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream saveImage = new ByteArrayOutputStream();
            b2.compress(Bitmap.CompressFormat.JPEG, 100, saveImage);
            resizePic(b2, 700);
            // Assigned after resizePic, because resizePic may leave its own smaller JPEG in img1.
            img1 = saveImage.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Choices are matched by their label text, so renaming an item requires changing its
     * comparison below.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    int currentAPIVersion = Build.VERSION.SDK_INT;
                    // From API 23 the storage permission is checked at runtime. Before a request
                    // is made, the chosen action is noted in boolCemareOrGallery.
                    if (currentAPIVersion >= Build.VERSION_CODES.M) {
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
                    int currentAPIVersion = Build.VERSION.SDK_INT;
                    if (currentAPIVersion >= Build.VERSION_CODES.M) {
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
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable d = (BitmapDrawable) image1.getDrawable();
                    Bitmap mtmpBill = d.getBitmap();
                    ByteArrayOutputStream saveImage = new ByteArrayOutputStream();
                    mtmpBill.compress(Bitmap.CompressFormat.JPEG, 100, saveImage);
                    img1 = saveImage.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Both rationale branches make the same request with the given code. The method returns false
     * on every path, and callers ignore the result.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            }
        } else {

            return false;
        }
        return false;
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
     * Asks a picker for an image with a crop hint and an output file, and returns under
     * REQ_CODE_PICK_IMAGE (14).
     */
    private void galleryIntent() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(); // create a file to save the image
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(i, "Pick a picture with" ), REQ_CODE_PICK_IMAGE);
    }
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE
        );
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Files go under Pictures/MyCameraApp, named by the second, for example
     * IMG_20240101_120000.jpg. Two calls in the same second get the same name. Returns null when
     * the folder cannot be made.
     */
    private static File getOutputMediaFile(){
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        String mImageName="IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    /**
     * The first decode reads only the bounds. The URI is opened a second time for the real decode
     * because the first stream has been read. With inSampleSize 1 the image is decoded at full
     * resolution, and the result is also kept in tmpBill.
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
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = scale;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, option);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }
    private Uri getTempUri() {

        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates temporary_holder.jpg in the external storage root. On an IOException it sets a toast
     * message but still returns the File. Returns null when storage is not mounted.
     */
    private File getTempFile() {

        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {

                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else
            return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts, so read-only storage reports false.
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }
    private void CropImage(Uri picUri) {
        // call the standard crop action intent (the user device may not support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri
        cropIntent.setDataAndType(picUri, "image/*");
        // The cropped result comes back under CROPED_IMAGE_OK (13).
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with" ), CROPED_IMAGE_OK);
    }
    /**
     * Loads a stored Base64 image by reference into img1. A null or empty reference, or a missing
     * row, leaves img1 unchanged.
     */
    private void setImgBill(String sRef) {
        if (sRef == null) {
            return;
        }
        if (sRef.isEmpty()) {
            return;
        }
        dbImage imageDb = new dbImage(POSCreditActivity.this);
        String sTemp = imageDb.getImage(sRef);
        if (sTemp != null) {
            img1 = Base64.decode(sTemp, Base64.DEFAULT);
        }
        imageDb.close();
    }

    /**
     * Sends the current customer code to the deposit list and expects a result under DEPOSIT_LIST
     * (15). Does nothing in view-only mode.
     */
    public void onClickDepositList(View view) {
        if (!_Global.boolPageViewOnly) {
            TextView textCusId = (TextView) findViewById(R.id.textCusCode);
            String sgperson_code = textCusId.getText().toString();
            Intent i = new Intent(POSCreditActivity.this, DepositListActivity.class);
            i.putExtra("get_deposit", "");
            i.putExtra("s_gperson_code", sgperson_code);
            startActivityForResult(i, DEPOSIT_LIST);
        }
    }
    /**
     * Restores the deposit label to the text held in sDepositDoc and zeroes the balance, the VAT
     * rate and the displayed deposit.
     */
    public void clearDeposit(){
        TextView textDepDoc = (TextView) findViewById(R.id.textDepositDoc);
        dDepVatRate = 0;
        dDepositBalance = 0;
        textDepDoc.setText(sDepositDoc);
        setDeposit(0);
    }

    /**
     * Same lookup as setImgBill(String), but the decoded bytes go into slot nImg (0 to 2) and that
     * slot is flagged as changed.
     */
    private void setImgBill(String sRef, int nImg) {
        if (sRef == null) {
            return;
        }
        if (sRef.isEmpty()) {
            return;
        }
        dbImage imageDb = new dbImage(POSCreditActivity.this);
        String sTemp = imageDb.getImage(sRef);
        if (sTemp != null) {
            img.set(nImg, Base64.decode(sTemp, Base64.DEFAULT));
            boolChangeImg[nImg] = true;
        }
        imageDb.close();
    }
    /**
     * Runs only while img is empty, so repeated calls keep loaded images. It creates maxImage (3)
     * null slots and a new flag array together, keeping both the same length.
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
     * Uses the static ctx, which must be set before this is clicked.
     */
    public void onClickQtyStatus(View view) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    /*
     * Runs a credit-sale screen whose running totals (quantity, paid amount, discount, withholding,
     * deposit balance) live in instance fields and are kept in step with amount and percent edit boxes
     * by paired text watchers. Deposit loading reads the customer's deposit heads from dbDeposit and
     * adds up the positive balances. It stores that total on the temporary credit head and can copy
     * the deposit items into the temporary item table, either added to the current items or replacing
     * them. Row deletion and returns from the invoice list arrive as messages on static Handlers,
     * which rebuild the totals and refresh the screen. When the screen is destroyed unsaved and not
     * view-only, the reference, branch, remark and discount percent are written back to the temporary
     * table.
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isRefresh is cleared and pending timer callbacks are dropped before any state is saved.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
        // The form is persisted only when it was not saved and the page is editable; a saved or
        // view-only page leaves the temporary table untouched.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                EditText editInv = findViewById(R.id.editInv);
                //Update Remark
                String sInv = editInv.getText().toString().trim();

                String bAction = "";
                dbPOSCreditTemp dbPOS = new dbPOSCreditTemp(POSCreditActivity.this);
                ContentValues contentValues = new ContentValues();
                contentValues.put("my_pos_credit_new_or_view", bAction);
                contentValues.put("s_pos_credit_head_so_ref_num", sInv);
                contentValues.put("s_pos_credit_head_so_ref_gid", gidReferenceNew);

                EditText editRemark = findViewById(R.id.editRemark);
                EditText editBranch = findViewById(R.id.txtBranchCode);

                String sRemark = editRemark.getText().toString().trim();
                contentValues.put("s_contact_branch", editBranch.getText().toString().trim());
                contentValues.put("s_contact_remark", sRemark);
                // The percent is stored as two-decimal text in the default locale, so 7.5 becomes
                // "7.50".
                contentValues.put("s_pos_credit_discount_percent", String.format("%.2f", dDiscountPercent));
                dbPOS.updatePosImage(contentValues);
            }
        }
        // Reset on every destroy, saved or not, so the next screen does not inherit view-only
        // mode.
        _Global.boolPageViewOnly = false;
    }

	/**
	 * Rejects an edit by returning "" whenever the field's current content (dest) fails the
	 * pattern; returning null accepts the edit unchanged. The incoming source text is not tested.
	 */
	public class DecimalDigitsInputFilter implements InputFilter {
        /**
         * Compiled once per filter instance and reused for every keystroke.
         */
        Pattern mPattern;

		public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
			// Quantifiers are one less than the arguments. For (5, 2) the pattern allows up to
			// four integer digits and one decimal digit, such as "1234.5". The "||" alternation
			// also lets an empty string or a lone "." match.
			mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1)
					+ "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
		}

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is tested against dest, the text as it was before this edit; returning
            // "" rejects the inserted source and returning null accepts it unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }


    /*---------------------------------------------------*/
    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            // Opens the product picker with request code METROSTYLE and passes the three page names and an
            // empty hashtag as extras.
            Intent go = new Intent(POSCreditActivity.this, ProductMetro.class);

            go.putExtra("SelectProduct", "ProductMetro");
            go.putExtra("ListProduct", "ProductList");
            go.putExtra("ThirdProduct", "Product");
            go.putExtra("HashTag", "");
            startActivityForResult(go, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Replaced even in view-only mode, so a delete message is always handled by the latest
        // handler.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int iRowCount = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tableInvoiceItem = findViewById(R.id.tlInvItems);
                dbPOSCreditTemp dbPOSTemp = new dbPOSCreditTemp(ctx);
                double dQuantity = 0, dTotalItem = 0;
                // If the child at that index is not a TableRow, dQuantity and dTotalItem stay 0,
                // and only RefreshAllItems runs.
                View view = tableInvoiceItem.getChildAt(iRowCount);
                if (view instanceof TableRow) {
                    TableRow row = (TableRow) view;
                    TextView textView = row.findViewById(R.id.textItemQtyAndPrice);
                    String QTY = String.valueOf(textView.getText());
                    // The row text has the form "qty @ price"; for "1,234 @ 12.50", amt is "12.50"
                    // and QTY becomes "1234" after commas are removed.
                    String amt = QTY.substring(QTY.indexOf("@") + 1).trim();
                    QTY = QTY.replace(",", "");
                    QTY = QTY.substring(0, QTY.indexOf("@")).trim();

                    dQuantity = Double.parseDouble(QTY);
                    try {
                        // The price is parsed with the default-locale NumberFormat; on
                        // ParseException dTotalItem stays 0, so only the quantity is subtracted.
                        dTotalItem = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(amt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tableInvoiceItem.removeView(row);
                    // renumber the remaining rows
                    for (int i = 0; i < tableInvoiceItem.getChildCount(); i++) {
                        TableRow r = (TableRow) tableInvoiceItem.getChildAt(i);
                        ((ImageView) r.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(i + 1));
                        ((ImageView) r.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(i + 1));
                    }
                }
                dSumQty -= dQuantity;
                // Removes the line value from the running total; qty 2 at 12.50 takes 25.00 off
                // dTotalPaidAmt.
                dTotalPaidAmt -= (dTotalItem * dQuantity);
                RefreshAllItems();
            }
        };
    }

    private void setEditDiscount() {
        EditText editNumber = findViewById(R.id.edtNumber);
        final EditText editPercent = findViewById(R.id.edtPercent);
        // The amount box allows the larger integer part; the percent box allows only short
        // integers.
        editNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        editPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        final TextWatcher txtNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Detaching this watcher and setting isEditDiscount stops the write into the
                // percent box from looping back into this code.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    editNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    String edtWd = edt.toString().replaceAll("\\,", "");
                    try {
                        // An empty or unparsable box throws ParseException and sets the discount
                        // amount to 0.
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtWd);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    // The percent is derived from the net total; 50 off a net of 1000 gives 5.00,
                    // and a net of 0 gives 0 so there is never a division by zero.
                    if (dTotalNet > 0) {
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    } else {
                        dDiscountPercent = 0;
                    }

                    // Setting the percent box fires txtPercent, which returns at once because
                    // isEditDiscount is still true.
                    editPercent.setText(String.format("%.2f", dDiscountPercent));
                    onDiscountChange();
                    reCalculate();
                    editNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };
        final TextWatcher txtPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                // In view-only mode, changes to the percent box leave the discount values as they
                // are.
                if (_Global.boolPageViewOnly) return;
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    editPercent.removeTextChangedListener(this);
                    dDiscountNumber = 0;
                    String edtWd = edt.toString().replaceAll("\\,", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtWd);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }
                    EditText edtNumber = findViewById(R.id.edtNumber);
                    // The amount is rounded to two decimals through format and back; 5 percent of
                    // a net of 1000 gives 50.00.
                    dDiscountNumber = Double.valueOf(String.format("%.2f", (((dDiscountPercent) * dTotalNet) / 100)));
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    onDiscountChange();
                    reCalculate();
                    editPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        // Both watchers are attached here, so this method should run once per screen, after the
        // layout is inflated.
        editNumber.addTextChangedListener(txtNumber);
        editPercent.addTextChangedListener(txtPercent);
    }

    private void setEditDWHT() {
        EditText editNumber = findViewById(R.id.edtWHTNumber);
        final EditText editPercent = findViewById(R.id.edtWHTPercent);
        // Same limits as the discount boxes; the withholding watchers below update only the
        // withholding fields and call neither onDiscountChange nor reCalculate.
        editNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        editPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        final TextWatcher txtNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                if (_Global.boolPageViewOnly) return;
                if (!isEditWht) {
                    isEditWht = true;
                    editNumber.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String edtWd = edt.toString().replaceAll("\\,", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtWd);
                        dWhtNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }
                    // 30 withheld on a base of 1000 gives 3.00 percent; when dTotalWht is 0, both
                    // the percent and the amount end as 0.
                    if (dTotalWht > 0) {
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    } else {
                        dWhtNumber = 0;
                    }

                    // Writing the percent box fires its watcher, which skips because isEditWht is
                    // still set.
                    editPercent.setText(String.format("%.2f", dWhtPercent));
                    editNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };
        final TextWatcher txtPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                if (_Global.boolPageViewOnly) return;
                if (!isEditWht) {
                    isEditWht = true;
                    editPercent.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String edtWd = edt.toString().replaceAll("\\,", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtWd);
                        dWhtPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }
                    // The percent is turned back into a two-decimal amount on dTotalWht; 3 percent
                    // of 1000 gives 30.00.
                    dWhtNumber = Double.valueOf(String.format("%.2f", (((dWhtPercent) * dTotalWht) / 100)));
                    editNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                    editPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        editNumber.addTextChangedListener(txtNumber);
        editPercent.addTextChangedListener(txtPercent);
    }

    /**
     * The customer code argument is not read; the deposit is applied only when the loaded balance
     * is positive.
     */
    private void setDepositFromContact(String sCusCode) {
        if (dDepositBalance > 0) {
            setDeposit(dDepositBalance);
        }
    }


    private void setLoadItem() {
        dbDeposit dbDep = new dbDeposit(POSCreditActivity.this);
        dbPOSCreditTemp dbPOSTemp = new dbPOSCreditTemp(POSCreditActivity.this);

        final ArrayList<String> sTempSPD = new ArrayList<>();
        // One cursor row per deposit head of the current customer code.
        Cursor DepositContact = dbDep.getHeadDepositByContact(sCode);
        if (DepositContact != null) {
            int rowCount = DepositContact.getCount();
            if (rowCount > 0) {
                DepositContact.moveToFirst();
                double dBalance = 0;
                for (int i = 0; i < rowCount; i++) {
                    String sHeadNO = DepositContact.getString(DepositContact.getColumnIndex("s_deposit_head_inumber"));
                    String sBalance = DepositContact.getString(DepositContact.getColumnIndex("s_deposit_head_balance"));
                    double dbal = 0;

                    try {
                        dbal = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sBalance).toString());
                    } catch (ParseException e) {
                        dbal = 0;
                        e.printStackTrace();
                    }
                    // Only positive balances are added, but every head number goes into the list;
                    // balances 500, -100 and 200 give 700.
                    if (dbal > 0) {
                        dBalance += dbal;
                    }
                    sTempSPD.add(sHeadNO);
                    DepositContact.moveToNext();
                }
                dDepositBalance = dBalance;
                ContentValues contentValues = new ContentValues();
                // The summed balance is stored on the temporary credit head before the header is
                // redrawn.
                contentValues.put("s_pos_credit_head_deposit_balance", dDepositBalance);
                dbPOSTemp.updatePosHead(contentValues);
                RefreshHeader();
            } else {
                // With a cursor that has no rows, only a toast is shown, and the list stays empty
                // for the check below.
                Toast.makeText(POSCreditActivity.this, "ไม่มีรายการมัดจำ", Toast.LENGTH_LONG).show();
            }
            DepositContact.close();
        }

        // The merge-or-replace dialog appears only when dbDeposit reports items for the collected
        // head numbers.
        if (dbDep.checkItemFromListSDP(sTempSPD)) {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // The positive button appends each head's deposit items to the existing
                        // temporary items and refreshes after each head.
                        case DialogInterface.BUTTON_POSITIVE:
                            int rows = sTempSPD.size();
                            for (int i = 0; i < rows; i++) {
                                String sSDP = sTempSPD.get(i);
                                Cursor contact = dbDep.getItemDepositByHeadID(sSDP);
                                if (contact != null) {
                                    int rowCount = contact.getCount();
                                    if (rowCount > 0) {
                                        contact.moveToFirst();
                                        for (int j = 0; j < rowCount; j++) {
                                            String barcode = contact.getString(contact.getColumnIndex("s_deposit_item_barcode"));
                                            String sItemName = contact.getString(contact.getColumnIndex("s_deposit_item_name"));
                                            String sItemCode = contact.getString(contact.getColumnIndex("s_deposit_item_code"));
                                            String sItemType = contact.getString(contact.getColumnIndex("s_gprod_type"));
                                            String sUnitCode = contact.getString(contact.getColumnIndex("s_unitm_code"));
                                            String iQty = contact.getString(contact.getColumnIndex("s_deposit_item_qty"));
                                            String sPrice = contact.getString(contact.getColumnIndex("s_deposit_item_price"));
                                            double dQty = contact.getDouble(contact.getColumnIndex("s_deposit_item_qty"));
                                            double dPrice = contact.getDouble(contact.getColumnIndex("s_deposit_item_price"));

                                            // Each item keeps its own quantity and price; the unit
                                            // code is passed for both unit arguments.
                                            dbPOSTemp.AddPosItem(barcode, sItemName, 1, dQty, dPrice, sUnitCode, sUnitCode, null, sItemCode, sItemType, "");
                                            contact.moveToNext();
                                        }
                                    }
                                    contact.close();
                                }
                                RefreshAllItems();
                            }
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // The negative button first clears the temporary item table, so the
                            // deposit items replace the current ones.
                            dbPOSTemp.resetTablesItem();
                            int rowsA = sTempSPD.size();
                            for (int i = 0; i < rowsA; i++) {
                                String sSDP = sTempSPD.get(i);
                                Cursor contact = dbDep.getItemDepositByHeadID(sSDP);
                                if (contact != null) {
                                    int rowCount = contact.getCount();
                                    if (rowCount > 0) {
                                        contact.moveToFirst();
                                        for (int j = 0; j < rowCount; j++) {
                                            String barcode = contact.getString(contact.getColumnIndex("s_deposit_item_barcode"));
                                            String sItemName = contact.getString(contact.getColumnIndex("s_deposit_item_name"));
                                            String sItemCode = contact.getString(contact.getColumnIndex("s_deposit_item_code"));
                                            String sItemType = contact.getString(contact.getColumnIndex("s_gprod_type"));
                                            String sUnitCode = contact.getString(contact.getColumnIndex("s_unitm_code"));
                                            String iQty = contact.getString(contact.getColumnIndex("s_deposit_item_qty"));
                                            String sPrice = contact.getString(contact.getColumnIndex("s_deposit_item_price"));
                                            double dQty = contact.getDouble(contact.getColumnIndex("s_deposit_item_qty"));
                                            double dPrice = contact.getDouble(contact.getColumnIndex("s_deposit_item_price"));
                                            dbPOSTemp.AddPosItem(barcode, sItemName, 1, dQty, dPrice, sUnitCode, sUnitCode, null, sItemCode, sItemType, "");
                                            contact.moveToNext();
                                        }
                                    }
                                    contact.close();
                                }
                                RefreshAllItems();
                            }
                            break;

                    }
                }

            };
            LayoutInflater Inflater = getLayoutInflater();
            View layout = Inflater.inflate(R.layout.alert_dialog_warning, null);
            // Builds the warning dialog from a custom layout with the image hidden; both buttons
            // share the same listener, which switches on the button pressed.
            AlertWarningDialog dialog = new AlertWarningDialog(POSCreditActivity.this, "ALERT_HAS_COMPANY", layout);
            dialog.setsDetail1("ต้องการเอาสินค้าในรายการมัดจำมา รวมหรือทับ");
            dialog.setShowImage(false);
            dialog.setTextFromDb();
            dialog.setPositiveButton("รวม", onClickListener).setNegativeButton("ทับ", onClickListener).show();

        }
        dbPOSTemp.close();
        dbDep.close();
    }

    private void getItemDepositDefault(String sCustomer) {
        // The customer argument is ignored; loading always uses the static sCode.
        setLoadItem();
    }

    public void onClickInvList(View v) {
        // Opens the sales-order list and passes an empty pos_credit_head extra.
        Intent SOList = new Intent(POSCreditActivity.this, SOListActivity.class);
        SOList.putExtra("pos_credit_head", "");
        startActivity(SOList);

        // Reassigned on every click; any message posted to it refreshes items, header and payment
        // in that order.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        };
    }

    private void setSORef() {
        final EditText editInv = findViewById(R.id.editInv);
        editInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                String sInv = edt.toString();
                // Matching ignores case; any other text clears the new reference gid to "".
                if (sInv.equalsIgnoreCase(sInvSelect)) {
                    gidReferenceNew = gidReferenceOld;
                } else {
                    gidReferenceNew = "";
                }
            }
        });
    }

    public void onClickDownloadDeposit(View view) {
        if (!_Global.boolPageViewOnly) {
            // setLoadItem runs first because it updates dDepositBalance, which the label and
            // setDepositFromContact then use.
            getItemDepositDefault(sCode);
            TextView txtDBalance = findViewById(R.id.txtDepBalance);
            txtDBalance.setText(CsgProviderHelper.Format(1, dDepositBalance));
            setDepositFromContact(sCode);
        } else {
            Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickViewDeposit(View view) {
        if (!_Global.boolPageViewOnly) {
            TextView textCusName = findViewById(R.id.textCusName);
            String sCName = textCusName.getText().toString().trim();
            Intent go = new Intent(POSCreditActivity.this, POSViewDepositActivity.class);
            // The deposit view gets the static customer code and the trimmed name shown on screen.
            go.putExtra("CustomerCode", sCode);
            go.putExtra("CustomerName", sCName);
            startActivity(go);
        } else {
            Toast.makeText(POSCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

	/*
	 * Runs a credit-sale screen: items are added by scanned barcode or by a typed search, and each
	 * match is passed to addItems. Unknown barcodes open the item-detail editor instead. VAT mode,
	 * discount and withholding totals are kept in fields that onClickSetVat and onDiscountChange
	 * recalculate. onPause writes the header fields back to the temporary credit table. Most actions
	 * check _Global.boolPageViewOnly first and do nothing, or only show a toast, when the page is
	 * view-only.
	 */

	/**
	 * Looks up a scanned code only when CrystalPosConstants.isBarcodeFormat returns 1; any other result skips
	 * the lookup but still shows the toast and clears state at the end.
	 */
	private void SetNewItem(String item) {

		String barcode = item;
		int FLAG_BARCODE = CrystalPosConstants.isBarcodeFormat(barcode,
				getApplicationContext());
		if (FLAG_BARCODE == 1) {
			Cursor curProd = new dbProduct(this).getProdDetail(barcode,
					"Barcode");
			if (curProd != null && curProd.moveToFirst()) {
				int intProdForSale_Colindex = curProd
						.getColumnIndex("s_prod_for_sale");
				String Prod_for_sale = curProd
						.getString(intProdForSale_Colindex);
				// Only rows whose s_prod_for_sale is "1" are added, always with quantity 1; other
				// products only raise a toast.
				if (Prod_for_sale.equalsIgnoreCase("1")) {
					int intColindex = curProd.getColumnIndex("s_gprod_price");
					double price = curProd.getDouble(intColindex);
					int intColindex_code = curProd
							.getColumnIndex("s_gprod_code");
					String code = curProd.getString(intColindex_code);
					int intColindex_name = curProd
							.getColumnIndex("s_gprod_name");
					String name = curProd.getString(intColindex_name);
					int intColindex_type = curProd
							.getColumnIndex("s_gprod_type");
					String type = curProd.getString(intColindex_type);
					int intColindex_unit_m = curProd
							.getColumnIndex("s_gprod_unitm");
					curProd.getString(intColindex_unit_m);

					String desc1 = curProd.getString(curProd
							.getColumnIndex("s_more_desc1"));
					addItems(item, name, 1, price, code, type, desc1);

				} else {
					Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// unknown barcode: open the item details with default values
				Bundle dataBundle = new Bundle();
				dataBundle.putString("barcode", item);
				dataBundle.putString("pdname", item);
				dataBundle.putString("price", CsgProviderHelper.Format(2, 0));
				dataBundle.putString("qty", CsgProviderHelper.Format(2, 1));
				dataBundle.putString("unit", "sku");
				dataBundle.putString("code", item);
				dataBundle.putString("description", "");
				// The current row count of the temp table is passed as the position for the new
				// line, and prod_row stays empty.
				int lastRow = new dbPOSCreditTemp(this).getPosItemRowCount();
				dataBundle.putString("prod_row", "");
				GetItemDetails(lastRow, dataBundle);
			}
		}

		// Runs on every path, so the scanned text is always echoed, s is reset and the money field
		// loses focus.
		Toast.makeText(this, item, Toast.LENGTH_LONG).show();
		s = "";
		((EditText) findViewById(R.id.editMoney)).clearFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		TimerRefresh();
	}

	/**
	 * The isRefresh flag means a second onStart posts nothing while the flag is still true, so
	 * only one 3000 ms callback is queued.
	 */
	private void TimerRefresh() {
		if (!isRefresh) {
			isRefresh = true;
			timerHandler.postDelayed(timerRunnable, 3000);
		}
	}

	/**
	 * Skipped in view-only mode so a read-only page never overwrites stored header data. Both
	 * discounts are stored as two-decimal strings, e.g. 5 becomes "5.00".
	 */
	@Override
	public void onPause() {
		super.onPause();

		dbPOSCreditTemp dbpse = new dbPOSCreditTemp(this);
		if (!_Global.boolPageViewOnly) {
			String Inv = ((EditText) findViewById(R.id.editInv)).getText()
					.toString().trim();
			ContentValues cvs = new ContentValues();
			cvs.put("s_pos_credit_head_so_ref_num", Inv);
			cvs.put("s_pos_credit_head_so_ref_gid", gidReferenceNew);
			cvs.put("s_pos_credit_discount_percent",
					String.format("%.2f", dDiscountPercent));
			cvs.put("s_pos_credit_discount_number",
					String.format("%.2f", dDiscountNumber));
			EditText EditRemark = (EditText) findViewById(R.id.editRemark);
			EditText txtBranchCode = (EditText) findViewById(R.id.txtBranchCode);
			String branchCode = txtBranchCode.getText().toString().trim();
			String Remark = EditRemark.getText().toString().trim();
			cvs.put("s_contact_branch", branchCode);
			cvs.put("s_contact_remark", Remark);
			dbpse.updatePosImage(cvs);
		}

	}

	/**
	 * Maps the three radio buttons onto two stored flags; rdOutVat changes only sim_in_vat and
	 * leaves sim_vat_is_out as it was.
	 */
	public void onClickSetVat(View view) {
		if (!_Global.boolPageViewOnly) {
			dbOptionCookie cookie = new dbOptionCookie(this);
			int Id = view.getId();
			if (Id == R.id.rdVatIN) {
				cookie.setString("sim_vat_is_out", "0");
				cookie.setString("sim_in_vat", "1");
				boolInclude = true;
				boolInVat = true;
			} else if (Id == R.id.rdVatOut) {
				cookie.setString("sim_vat_is_out", "1");
				cookie.setString("sim_in_vat", "1");
				boolInclude = false;
				boolInVat = true;
			} else if (Id == R.id.rdOutVat) {
				cookie.setString("sim_in_vat", "0");
				boolInclude = false;
				boolInVat = false;
			}

			// With no VAT the rate becomes 0, so onDiscountChange subtracts nothing, and the VAT
			// rows are hidden. Otherwise the company rate is loaded and shown rounded, e.g. 7.0
			// becomes "VAT 7%".
			if (!boolInVat) {
				dVATRate = 0;
				TableRow VatTable = (TableRow) findViewById(R.id.rwVatTable);
				TableRow VatRate = (TableRow) findViewById(R.id.rwVatRate);
				VatTable.setVisibility(View.GONE);
				VatRate.setVisibility(View.GONE);
			} else {
				ContentValues cvsVat = new dbCompany(this).getVatByCompany2();
				TextView VATRate = (TextView) findViewById(R.id.textVATRate);
				dVATRate = cvsVat.getAsDouble("s_company_vat_rate");
				VATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
				TableRow VatTable = (TableRow) findViewById(R.id.rwVatTable);
				TableRow VatRate = (TableRow) findViewById(R.id.rwVatRate);
				VatTable.setVisibility(View.VISIBLE);
				VatRate.setVisibility(View.VISIBLE);
			}
			// The items are recalculated after the rate changes and before the cookie store is
			// closed.
			RefreshAllItems();
			cookie.close();
		}
	}

	/**
	 * Opens the sale credit note list only when there are references to pass along.
	 */
	public void onClickSCN(View view) {
		String SCNRebtes = sSCNRefs == null ? "" : sSCNRefs;
		if (!SCNRebtes.isEmpty()) {
			Intent intent = new Intent(this, SaleCreditNoteListActivity.class);
			intent.putExtra("s_pos_lay_head_scn_ref", sSCNRefs);
			startActivity(intent);
		}
	}

	public void onClickReceipt(View view) {
		String RI = sRIRefs == null ? "" : sRIRefs;
		if (!RI.isEmpty()) {
			Intent intent = new Intent(this, ReceiptSaleListActivity.class);
			intent.putExtra("ri", sRIRefs);
			startActivity(intent);
		}
	}

	/**
	 * Collects the even-indexed entries of the list that contain "SC", one per line, and shows or
	 * hides llSCN to match. Example: "SC001,a,IV002,b" checks only "SC001" and "IV002" and returns
	 * "SC001\n". Null or empty input yields [""], so the layout is hidden and "" is returned.
	 */
	private String getInvNum(String _SaleRefs) {
		LinearLayout SCN = (LinearLayout) findViewById(R.id.llSCN);
		String SCNs = "";
		_SaleRefs = _SaleRefs == null ? "" : _SaleRefs;
		String Refs[] = _SaleRefs.split(",");

		boolean isSCN = false;
		int length = Refs.length;
		// references come in pairs; the document number is at the even index
		for (int i = 0; i < length; i++) {
			if (i % 2 == 0) {
				String SCINV = Refs[i];
				if (SCINV.indexOf("SC") != -1) {
					SCNs = SCNs + Refs[i] + "\n";
					isSCN = true;
				}
			}
		}
		if (!isSCN) {
			SCN.setVisibility(View.GONE);
		} else {
			SCN.setVisibility(View.VISIBLE);
		}
		return SCNs;
	}

	/**
	 * Same pairing rule as getInvNum, but it matches "RI" and toggles llReceipt.
	 */
	private String getInvNumRi(String _SaleRefs) {
		LinearLayout Receipt = findViewById(R.id.llReceipt);
		String RIs = "";
		_SaleRefs = _SaleRefs == null ? "" : _SaleRefs;
		String Refs[] = _SaleRefs.split(",");

		boolean isRI = false;
		int length = Refs.length;
		for (int i = 0; i < length; i++) {
			if (i % 2 == 0) {
				String RINV = Refs[i];
				if (RINV.indexOf("RI") != -1) {
					RIs = RIs + Refs[i] + "\n";
					isRI = true;
				}
			}
		}
		if (!isRI) {
			Receipt.setVisibility(View.GONE);
		} else {
			Receipt.setVisibility(View.VISIBLE);
		}
		return RIs;
	}

	public void onClickNumber(View view) {
		if (!_Global.boolPageViewOnly) {
			Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Does nothing unless dAllWht is positive. Example with 10% off and 7% VAT included: 1070
	 * gives a discount of 107 and leaves 963; the VAT part 67.41 / 1.07 = 63 comes off, so
	 * dTotalWht is 900. checkWht runs after the label is updated.
	 */
	public void onDiscountChange() {
		if (dAllWht > 0) {
			dDcWht = (dDiscountPercent * dAllWht) / 100;
			dWhtAfDc = dAllWht - dDcWht;
			if (boolInclude) {
				// prices include VAT: take the VAT part out of the discounted amount
				dTotalWht = dWhtAfDc
						- ((dVATRate * dWhtAfDc / 100) / ((dVATRate + 100) / 100));
			} else {
				dTotalWht = dWhtAfDc;
			}
			TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
			txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
			checkWht();
		}
	}

	/**
	 * Restores the search panel's shown or hidden state from the same preference that
	 * onClickShowSearch writes; it is shown by default.
	 */
	private void getProdSearch() {
		ImageView imProdSearch = (ImageView) findViewById(R.id.MetroProduct);
		SharedPreferences pref = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
		RelativeLayout rlProdSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
		boolean isSearch = pref.getBoolean("isSearch", true);
		if (isSearch) {
			imProdSearch.setImageResource(R.drawable.reduce);
			rlProdSearch.setVisibility(View.VISIBLE);
		} else {
			imProdSearch.setImageResource(R.drawable.expand);
			rlProdSearch.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles the panel and its icon, and saves the new state with a synchronous commit so that
	 * getProdSearch reads it next time.
	 */
	public void onClickShowSearch(View view) {
		ImageView imProdSearch = (ImageView) findViewById(R.id.MetroProduct);
		RelativeLayout rlProdSearch = (RelativeLayout) findViewById(R.id.rlProdSearch);
		SharedPreferences.Editor editor = getSharedPreferences("ShowProdSearch", MODE_PRIVATE).edit();
		if (rlProdSearch.getVisibility() == View.VISIBLE) {
			rlProdSearch.setVisibility(View.GONE);
			imProdSearch.setImageResource(R.drawable.expand);
			editor.putBoolean("isSearch", false);
		} else {
			rlProdSearch.setVisibility(View.VISIBLE);
			imProdSearch.setImageResource(R.drawable.reduce);
			editor.putBoolean("isSearch", true);
		}
		editor.commit();
	}

	/**
	 * The keyboard is hidden before querying. A single match is added directly; with several
	 * matches an exact barcode is preferred, then an exact code; otherwise a product picker opens.
	 */
	public void onClickProdSearch(View view) {
		EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
		String SearchText = edtProdSearch.getText().toString().trim();
		if (!_Global.boolPageViewOnly) {
			if (!SearchText.isEmpty()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				Cursor curProductItem = new dbProduct(ctx).getProductItem(SearchText, 0, "0", "10");
				if (curProductItem != null) {
					int count = curProductItem.getCount();
					if (count == 1) {
						curProductItem.moveToFirst();
						int intProdForSale_Colindex = curProductItem.getColumnIndex("s_prod_for_sale");
						String Prod_for_sale = curProductItem.getString(intProdForSale_Colindex);
						if (Prod_for_sale.equalsIgnoreCase("1")) {
							String barcode = curProductItem
									.getString(curProductItem.getColumnIndex("s_gprod_barcode"));
							double price = curProductItem.getDouble(curProductItem.getColumnIndex("s_gprod_price"));
							String code = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_code"));
							String name = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_name"));
							curProductItem.getString(curProductItem.getColumnIndex("s_gprod_unitm"));
							String desc1 = curProductItem.getString(curProductItem.getColumnIndex("s_more_desc1"));
							addItems(barcode, name, 1, price, code,
									curProductItem.getString(curProductItem.getColumnIndex("s_gprod_type")), desc1);
							edtProdSearch.setText("");
						} else {
							Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
						}
					} else if (count > 1) {
						// several matches: first look for an exact barcode, then an exact code
						curProductItem.moveToFirst();
						boolean searchByBarcode = false;
						for (int i = 0; i < count; i++) {
							String forSale = curProductItem
									.getString(curProductItem.getColumnIndex("s_prod_for_sale"));
							if (forSale.equalsIgnoreCase("1")) {
								String barcode = curProductItem
										.getString(curProductItem.getColumnIndex("s_gprod_barcode"));
								barcode = barcode == null ? "" : barcode;
								if (barcode.equalsIgnoreCase(SearchText)) {
									double price = curProductItem
											.getDouble(curProductItem.getColumnIndex("s_gprod_price"));
									String code = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_code"));
									String name = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_name"));
									curProductItem.getString(curProductItem.getColumnIndex("s_gprod_unitm"));
									String desc1 = curProductItem
											.getString(curProductItem.getColumnIndex("s_more_desc1"));
									addItems(barcode, name, 1, price, code,
											curProductItem.getString(curProductItem.getColumnIndex("s_gprod_type")),
											desc1);
									edtProdSearch.setText("");
									searchByBarcode = true;
									break;
								}
							}
							curProductItem.moveToNext();
						}
						boolean searchByCode = false;
						if (!searchByBarcode) {
							curProductItem.moveToFirst();
							for (int i = 0; i < count; i++) {
								String forSale = curProductItem
										.getString(curProductItem.getColumnIndex("s_prod_for_sale"));
								if (forSale.equalsIgnoreCase("1")) {
									String code = curProductItem.getString(curProductItem.getColumnIndex("s_gprod_code"));
									code = code == null ? "" : code;
									if (code.equalsIgnoreCase(SearchText)) {
										String barcode = curProductItem
												.getString(curProductItem.getColumnIndex("s_gprod_barcode"));
										double price = curProductItem
												.getDouble(curProductItem.getColumnIndex("s_gprod_price"));
										String codeSearch = curProductItem
												.getString(curProductItem.getColumnIndex("s_gprod_code"));
										String name = curProductItem
												.getString(curProductItem.getColumnIndex("s_gprod_name"));
										curProductItem.getString(curProductItem.getColumnIndex("s_gprod_unitm"));
										String desc1 = curProductItem
												.getString(curProductItem.getColumnIndex("s_more_desc1"));
										addItems(barcode, name, 1, price, codeSearch,
												curProductItem.getString(curProductItem.getColumnIndex("s_gprod_type")),
												desc1);
										edtProdSearch.setText("");
										searchByCode = true;
										break;
									}
								}
								curProductItem.moveToNext();
							}
						}
						// The picker is opened with request code METROSTYLE and the search text as HashTag.
						// The add-capable screen is used when isOpenPOSPrice is true.
						if (!searchByBarcode && !searchByCode) {
							Intent intent = new Intent(this, ProductMetro.class);
							if (new dbOndemand(this).isOpenPOSPrice()) {
								intent = new Intent(this, ProductMetroAddActivity.class);
							}
							intent.putExtra("SelectProduct", "ProductMetro");
							intent.putExtra("ListProduct", "ProductList");
							intent.putExtra("HashTag", SearchText);
							intent.putExtra("FirstProduct", "Product");
							startActivityForResult(intent, METROSTYLE);
							_Global.boolPageProduct = false;
							CrystalPosConstants.intPageProduct = 2;
						}
					} else {
						Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
					}
					// Closed on every count branch once the cursor is non-null.
					curProductItem.close();
				}
			}
		} else {
			Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	private void setCamera() {

	}

	public void ClickCustomerDetail(View view) {

	}

	public void showTotal() {

	}

    /*
     * Defines a point-of-sale credit screen whose nested dialog fragments collect customer and item
     * details for a pending sale. The activity's static context, activity and customer handler are
     * shared with the dialogs, so they must be set before a dialog opens. CustomerDetailDialog fills
     * its fields from its arguments and looks a tax ID up in the local partner table when that field
     * loses focus. If the table has no match, it asks an external content provider to start a lookup
     * and then polls for the result every second on the main looper until an answer or a timeout. Its
     * confirm button checks the fields, writes them to the temporary sale header and posts them to
     * mHandlerCustomer.
     */

    /**
     * Shows and edits a sale's contact, customer code, name, tax ID, branch and member barcode,
     * with local and remote lookup by tax ID.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText edtMemBarcode;
        EditText editContact;
        ImageView imgRefreshGPerson;
        /**
         * Tax ID used by the current remote search; a poll result is accepted only when its
         * returned tax ID equals this value.
         */
        String strTaxIDForSearch;
        /**
         * True while the view is shown; the polling runnable reads it to decide whether to fill
         * the fields, keep polling or save straight to the sale header.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number shared by the start call and every poll of one search; null means the
         * next RequestGPerson call generates a new one.
         */
        String strQuestForGPerson = null;

        /**
         * The style and theme are assigned through the class name, so they are held at class level
         * and the latest call's values apply to every instance.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set before anything else so a poll already in flight sees the dialog as open again.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View pView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String strMemBar = "";
            String strCusBar = "";
            String strCusName = "";
            strTaxIDForSearch = "";
            String strCusBranch = "";
            String strCusBranchName = "";
            String editContactID="";
            // Missing arguments leave the empty defaults in place; present keys overwrite them,
            // using the same keys that the confirm button later sends to mHandlerCustomer.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                strMemBar = bundle.getString("mem_barcode");
                strCusBar = bundle.getString("cus_barcode");
                strCusName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strCusBranchName = bundle.getString("cus_branch_name");
                editContactID = bundle.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally instead of using the
            // default dialog size.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) pView.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) pView.findViewById(R.id.editCusCode);
            edtCusName = (EditText) pView.findViewById(R.id.editCusName);
            edtTaxID = (EditText) pView.findViewById(R.id.editTaxId);
            edtB = (EditText) pView.findViewById(R.id.editCusBranch);
            edtBName = (EditText) pView.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) pView.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) pView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) pView.findViewById(R.id.textErrorMsg);
            editContact=(EditText) pView.findViewById(R.id.editContactID);

            editContact.setText(editContactID);
            edtMemBarcode.setText(strMemBar);
            // The customer code field is filled from the member barcode argument, while strCusBar
            // is read but not shown.
            edtCusCode.setText(strMemBar);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBranchName);

            imgRefreshGPerson = (ImageView) pView.findViewById(R.id.imageRefreshGPerson);

            // The manual refresh reuses strQuestForGPerson without clearing it, so a retry polls
            // under the same request number; only the focus-loss path resets it.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();

                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the full timeout in seconds, and the polling
                    // runnable lowers it once per second.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // Hiding the refresh icon blocks a second request until a final poll state
                    // shows it again.
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }

            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Only leaving the tax ID field starts a lookup, so typing alone never hits
                    // the database or the provider.
                    if (!hasFocus) {
                        EditText etxt = (EditText) v;

                        // look the customer up locally by tax id first
                        Cursor cur = dbcus.getCustomer(etxt.getText().toString().trim(), 2);
                        // A local match overwrites every customer field, including the tax ID
                        // itself, and no remote request is sent.
                        if (cur != null) {

                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID starts no remote search, and the dialog stays as it
                            // is.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Clearing the request number makes RequestGPerson create a new
                                // one, so results of an earlier search are not polled.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            final TextView button_dialog_ok = (TextView) pView.findViewById(R.id.textDialogButtonYes);
            button_dialog_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Fields are checked in a fixed order: contact ID, code, name, tax ID, branch,
                    // branch name. Only the first empty one gets a toast and focus. The member
                    // barcode is optional. Only the barcode and name are trimmed, so a code of
                    // spaces passes the check.
                    String strMemBar = edtMemBarcode.getText().toString().trim();
                    String strCusName = edtCusName.getText().toString().trim();
                    String strCusCode = edtCusCode.getText().toString();
                    String strCusTaxID = edtTaxID.getText().toString();
                    String strCusBranchID = edtB.getText().toString();
                    String strCusBranchName = edtBName.getText().toString();
                    String strContactID=editContact.getText().toString();
                    if(strContactID.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (strCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strCusTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (strCusBranchID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (strCusBranchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbPOSCreditTemp dbTempSale =
                                new dbPOSCreditTemp(getActivity().getApplicationContext());
                        // This nine-argument overload passes null in the first and eighth
                        // positions; the remaining values are saved before the handler is told.
                        dbTempSale.updatePosHead(null,
                                strMemBar,
                                strCusCode,
                                strCusName,
                                strCusTaxID,
                                strCusBranchID,
                                strCusBranchName,
                                null,
                                strContactID);

                        Bundle bundles = new Bundle();
                        bundles.putString("mem_barcode", strMemBar);
                        bundles.putString("cus_name", strCusName);
                        bundles.putString("cus_barcode", strCusCode);
                        bundles.putString("cus_tax_id", strCusTaxID);
                        bundles.putString("cus_branch", strCusBranchID);
                        bundles.putString("cus_branch_name", strCusBranchName);
                        bundles.putString("cus_contact_id", strContactID);
                        // The Bundle travels as Message.obj, so the handler on the other side must
                        // cast obj back to a Bundle to read the keys.
                        Message mmsgCustomer = new Message();
                        mmsgCustomer.obj = bundles;
                        mHandlerCustomer.sendMessage(mmsgCustomer);
                        // Cleared before dismiss so a poll still running stops filling views and
                        // no longer retries.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });
            final TextView button_dialog_cancel = (TextView) pView.findViewById(R.id.textDialogButtonNo);
            button_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return pView;
        }

        /**
         * Returns true once the lookup is requested and polling is scheduled, or once the provider
         * returns null and the error is shown. It returns false when there is no secure key or
         * when a call throws. It uses strTaxIDForSearch, which callers set first.
         */
        boolean RequestGPerson() {
            boolean rtn = false;
            String strSecureKey = CsgProviderHelper.getSecureKey();
            // With no secure key the method returns at once, without calling the provider or
            // changing the views the caller has already switched to searching.
            if (strSecureKey.isEmpty()) {
                return rtn;
            }

            Bundle bundle;
            bundle = new Bundle();
            // The request number is created once per search and kept in the field so each poll
            // asks for the same request.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");

            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            // Describes a tax ID lookup on the gperson table, scoped to the signed-in user's email
            // and organisation code.
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_function", "s_g_person_tax_id");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bdState = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKey, bundle);

                // A null reply means the request was not accepted, so no polling starts and the
                // refresh icon comes back for a retry.
                if (bdState == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The start time is captured once so every later run of the runnable measures
                    // total time since the request, not time since its last poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler mHandler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result until it arrives or the timeout passes
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The secure key is fetched again on each poll instead of reusing the
                            // one the outer call used.
                            String strSecureKey = CsgProviderHelper.getSecureKey();
                            Bundle bundle;
                            bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bdState = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKey, bundle);
                            if (bdState == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (bdState.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            } else if (bdState.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");
                                String strQuest = bdState.getString("s_quest_num");
                                String strTaxID = bdState.getString("s_g_person_tax_id");
                                String strJsonAll = bdState.getString("ja_list_data");

                                // A missing payload, or a tax ID that no longer matches the
                                // field's search value, is reported as a server failure. This
                                // drops a reply for an older search after the user changed the tax
                                // ID.
                                if ((strJsonAll != null) && (strTaxIDForSearch.equalsIgnoreCase(strTaxID))) {
                                    if (strJsonAll.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        JSONArray jary;
                                        JSONObject jobj;
                                        ContentValues objCV = new ContentValues();
                                        try {
                                            // Only the first element of the returned array is
                                            // used. A parse error or an empty array leaves objCV
                                            // empty and falls through to not found.
                                            jary = new JSONArray(strJsonAll);
                                            if (jary.length() > 0) {
                                                jobj = (JSONObject) jary.get(0);
                                                CsgProviderHelper csgpro = new CsgProviderHelper();
                                                objCV = csgpro.toContentValues(jobj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (objCV.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            dbPartner dbpartner = new dbPartner(ctx);
                                            String strMemBar;
                                            String strGPersonName;
                                            String strGPersonCode;
                                            String strCusTaxID;
                                            String strBranch;
                                            String strBranchName;
                                            // While the dialog is open, only the barcode, name and
                                            // code fields are filled, and the user still confirms
                                            // with the OK button. The tax ID and branch fields
                                            // keep what the user typed.
                                            if (boolDialogOpen) {
                                                strMemBar = objCV.getAsString("s_gperson_member_barcode");
                                                strGPersonName = objCV.getAsString("gperson_name");
                                                strGPersonCode = objCV.getAsString("s_gperson_code");
                                                edtMemBarcode.setText(strMemBar);
                                                edtCusName.setText(strGPersonName);
                                                edtCusCode.setText(strGPersonCode);
                                            } else {

                                                // With the dialog closed, the result is checked in
                                                // the same order as the OK button and saved straight
                                                // to the sale header. No message goes to
                                                // mHandlerCustomer.
                                                strMemBar = objCV.getAsString("s_gperson_member_barcode");
                                                strGPersonName = objCV.getAsString("gperson_name");
                                                strGPersonCode = objCV.getAsString("s_gperson_code");
                                                // The tax ID is the one the lookup returned.
                                                strCusTaxID = strTaxID;
                                                strBranch = edtB.getText().toString();
                                                strBranchName = edtBName.getText().toString();

                                                if (strGPersonCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                } else if (strGPersonName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                } else if (strCusTaxID.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                } else if (strBranch.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                } else if (strBranchName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                } else {
                                                    dbPOSCreditTemp dbTempSale =
                                                            new dbPOSCreditTemp(getActivity().getApplicationContext());
                                                    // This eight-argument overload has no contact ID,
                                                    // unlike the OK button's save.
                                                    dbTempSale.updatePosHead(null,
                                                            strMemBar,
                                                            strGPersonCode,
                                                            strGPersonName,
                                                            strCusTaxID,
                                                            strBranch,
                                                            strBranchName,
                                                            null);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }
                            } else if (bdState.getInt("iResult") == -3) {
                                // An iResult of -3 means the result is not ready yet. If the
                                // dialog has closed, polling stops without touching the views.
                                if (boolDialogOpen) {

                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {

                                        // Elapsed milliseconds are divided with integer division
                                        // before subtracting, for example a timeout of 30 with
                                        // 12,400 ms elapsed shows 30 - 12 = 18.
                                        int iCountDown = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iCountDown).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);

                                        // Re-posts the same runnable one second later on the same
                                        // handler, so the state captured at the start carries
                                        // through the whole search.
                                        mHandler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // Each timeout raises the shared timeout by intGCM_UP
                                        // while below intGCM_MaxTimeout, so later searches wait
                                        // longer. With 30, a step of 15 and a maximum of 40, it
                                        // becomes 45, which ends above the maximum by less than
                                        // one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    });
                }
                rtn = true;
            } catch (Throwable e) {
                // Any exception from the provider calls is handed to the error helper with the
                // activity, and the method reports failure.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return rtn;
        }
    }

    /**
     * Before RequestGProduct is called, vFragDialog, gProdProgressBar, imgRefreshGProduct,
     * txtErrorMsg, txtCountDown, llRequestGProduct and strBarcodeForSearch must all be set,
     * because the request and polling paths use them directly.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtQty;
        EditText edtPrice;
        EditText edtDes;
        TextView txtShopStockQty;
        TextView txtUserStockQty;
        TextView txtOrgStockQty;
        TextView txtShopStockUnit;
        TextView txtUserStockUnit;
        TextView txtOrgStockUnit;
        ImageView imgShopStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgOrgStockStatus;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        LinearLayout llShopStock;
        LinearLayout llUserStock;
        LinearLayout llOrgStock;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        View vFragDialog;

        String sDes;
        /**
         * These start as empty strings rather than null, so code that reads them before they are
         * set gets an empty value.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        String sRowID = "";
        String sProdType = "";
        /**
         * Barcode used for the local lookup and the remote request; it is re-read from the barcode
         * field before each request so user edits are picked up.
         */
        String strBarcodeForSearch;

        /**
         * Set true when the view is created and false only when the Yes path succeeds or No is
         * pressed, just before dismiss.
         */
        boolean boolDialogOpen = false;

        /**
         * Id of the request in flight; the polling runnable sends it back so the provider returns
         * the result for this request.
         */
        String strQuestForGProduct = null;
        /**
         * Blocks a second request while one is pending. It is set before the call, cleared on
         * every final outcome, and the polling runnable stops as soon as it reads false.
         */
        boolean reqLitecall = false;

        /**
         * As with the customer dialog, the style and theme are stored at class level, so the
         * latest call's values apply to every instance.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            f.setArguments(args);

            return f;
        }

        /*
         * Shows a dialog for entering or editing one line of a credit sale. It fills the fields from the
         * fragment arguments and shows or hides the stock rows. It looks the product up locally and, if
         * the product is not found, starts a remote product request after a short delay. On confirm it
         * checks the input, adds the line to the temporary credit table, records a positive price in the
         * product table, and posts the entered values as a Bundle to mHandlerItemDetails. The static ctx,
         * cvTextItem and mHandlerItemDetails are shared between the activity and the dialog, so they must
         * be set before the dialog opens.
         */

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_pos, container, false);

            // Labels are applied to the freshly inflated view before any argument values are
            // written into the fields.
            getTranslateFromDbItem(vFragDialog);

            String name = "", code = "";
            String price = "", qty = "";
            boolean addid;

            // pull data
            Bundle bBundle = getArguments();
            String strStockOrg,strStockShop,strStockUser;
            String strStockOrgStatus,strStockShopStatus,strStockUserStatus;
            String strStockUnit, strProdType;
            // With no arguments every value is empty and addid is false, so a confirm on a new
            // item runs the duplicate-code check.
            if (bBundle == null) {

                name = "";
                qty = "";
                price = "";
                code = "";
                strBarcodeForSearch = "";
                addid = false;
                sRowID = "";
                strStockOrg = "";
                strStockShop = "";
                strStockUser = "";
                strStockOrgStatus = "";
                strStockShopStatus = "";
                strStockUserStatus = "";
                strStockUnit = "";
                strProdType = "";

            } else {
                strBarcodeForSearch = bBundle.getString("barcode");
                name = bBundle.getString("pdname");
                price = bBundle.getString("price");
                qty = bBundle.getString("qty");
                sSelectUm = bBundle.getString("unit");
                code = bBundle.getString("code");
                sDes = bBundle.getString("description");
                sRowID = bBundle.getString("prod_row");
                strStockOrg = bBundle.getString("stock_org_qty");
                strStockShop = bBundle.getString("stock_shop_qty");
                strStockUser = bBundle.getString("stock_user_qty");
                strStockOrgStatus = bBundle.getString("stock_org_status");
                strStockShopStatus = bBundle.getString("stock_shop_status");
                strStockUserStatus = bBundle.getString("stock_user_status");
                strStockUnit = bBundle.getString("stock_unit");
                strProdType = bBundle.getString("type_prod");
                // addid is true when the caller passed a non-empty code, meaning an existing item
                // is being edited; the confirm handler then skips the duplicate-code check.
                if (!code.isEmpty()) {
                    addid = true;
                } else {
                    addid = false;
                }

            }

            // set dialog
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // The window wraps its content and is centred horizontally; tapping outside does not
            // cancel, so only the Yes and No buttons close it.
            WindowManager.LayoutParams params = getDialog().getWindow()
                    .getAttributes();

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(
                    params);

            edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = vFragDialog.findViewById(R.id.editName);
            edtPrice = vFragDialog.findViewById(R.id.editPrice);
            edtQty = vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = vFragDialog.findViewById(R.id.editCode);
            edtDes = vFragDialog.findViewById(R.id.editTextDes);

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

            // A manual refresh re-reads the barcode and shows the progress bar and a countdown
            // that starts at _Global.intGCM_Timeout. It swaps the refresh icon for the request
            // panel and then calls RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);

                    String strRefreshErr = "Searching..." + strBarcodeForSearch;
                    txtErrorMsg.setText(strRefreshErr);

                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    // Request the product data
                    RequestGProduct();
                }
            });

            // These views are looked up after the refresh listener is attached, which works
            // because the listener only reads them when clicked, by which time they are assigned.
            txtCountDown = vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = vFragDialog.findViewById(R.id.textErrorMsg);

            // setup
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(name);
            edtPrice.setText(price);
            edtQty.setText(qty);
            edtDes.setText(sDes);
            txtOrgStockQty.setText(strStockOrg);
            txtShopStockQty.setText(strStockShop);
            txtUserStockQty.setText(strStockUser);
            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);

            // Missing statuses become empty strings so the isEmpty checks below cannot fail, and
            // any non-empty status makes its icon visible.
            if(strStockOrgStatus == null){
                strStockOrgStatus = "";
            }

            if(strStockShopStatus == null){
                strStockShopStatus = "";
            }

            if(strStockUserStatus == null){
                strStockUserStatus = "";
            }

            if(!strStockOrgStatus.isEmpty()){
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockUserStatus.isEmpty()){
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockShopStatus.isEmpty()){
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            if(strProdType == null){
                strProdType = "";
            }
            // A product type of "3" or no type hides all three stock rows; for example, a type of
            // "1" leaves them visible.
            if(strProdType.equalsIgnoreCase("3") || strProdType.isEmpty()){
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            dbProduct objProd = new dbProduct(getActivity());

            // text watchers limiting the input
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,
                    14, false));
            // Quantity uses the same front and decimal digit limits as price, both taken from
            // _Global.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,
                            _Global.getPriceFrontDigit(),
                            _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,
                    _Global.getPriceFrontDigit(),
                    _Global.getPriceDecimalDigit(), null));
            // Focus goes to the barcode when none was given; otherwise it goes to price, since the
            // item is already identified.
            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            // Reads the product type from the temporary row for sRowID; if no row matches,
            // sProdType stays empty and is saved that way.
            Cursor crsCheckProdType = new dbPOSCreditTemp(ctx).getItemsByRowID(sRowID);
            if (crsCheckProdType != null) {
                if (crsCheckProdType.getCount() > 0) {
                    crsCheckProdType.moveToFirst();
                    sProdType = crsCheckProdType.getString(crsCheckProdType.getColumnIndex("s_gprod_type"));
                }
                crsCheckProdType.close();
            }

            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String barcode = edtBarcode.getText().toString().trim();
                            String strProdName = edtProdName.getText().toString().trim();
                            String strPrice = edtPrice.getText().toString();
                            String strQty = edtQty.getText().toString();
                            String strDes = edtDes.getText().toString();
                            sSelectUm = edtUnit.getText().toString();
                            String strCode = edtCode.getText().toString();

                            dbProduct objDbProduct = new dbProduct( ctx);

                            // Parsing follows the default locale, so "1,5" becomes 1.5 where a
                            // comma is the decimal mark. An empty or unparsable price throws
                            // before qty is parsed, which leaves qty at 0 so that the quantity
                            // check rejects it.
                            Number numPrice = 0,numQty = 0;
                            try {
                                numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                                numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The parse result may be a Long or a Double; going through toString
                            // turns both into a double, for example "12" gives Long 12, then "12",
                            // then 12.0.
                            double doublePrice = Double.parseDouble(numPrice.toString());
                            double doubleQty = Double.parseDouble(numQty.toString());

                            if (strCode.isEmpty()) {
                                Toast.makeText(ctx,
                                        "Please Fill Code",
                                        Toast.LENGTH_SHORT).show();
                                edtCode.requestFocus();
                            } else if (!addid && objDbProduct.CheckCode(strCode)) {
                                Toast.makeText(ctx,
                                        "Duplicate code",
                                        Toast.LENGTH_LONG).show();
                                edtCode.requestFocus();
                            } else if (strProdName.isEmpty()) {
                                Toast.makeText(ctx,
                                        "Please Fill Name",
                                        Toast.LENGTH_SHORT).show();
                                edtProdName.requestFocus();
                            } else if (strPrice.isEmpty()) {
                                Toast.makeText(ctx,
                                        "Please Fill Price",
                                        Toast.LENGTH_SHORT).show();
                                edtPrice.requestFocus();
                            } else if (doubleQty <= 0) {
                                Toast.makeText(ctx,
                                        "Please Fill Qty More Than 0",
                                        Toast.LENGTH_SHORT).show();
                                edtQty.requestFocus();
                            } else if (sSelectUm.isEmpty()) {
                                Toast.makeText(ctx,
                                        "Please Fill Unit",
                                        Toast.LENGTH_SHORT).show();
                                edtUnit.requestFocus();
                            } else {
                                // Adds the line to the temporary credit table with the parsed
                                // quantity and price, the unit text, the code, the type read from
                                // the temporary row, and the description.
                                new dbPOSCreditTemp(getActivity()
                                        .getApplicationContext()).AddPosItem(
                                        barcode,
                                        strProdName,
                                        2,
                                        doubleQty,
                                        doublePrice,
                                        sUnitCode,
                                        sSelectUm,
                                        null,
                                        strCode,
                                        sProdType,
                                        strDes);
                                String strCurrentDate = _Global.getToday().substring(0,10);

                                dbProduct objProduct = new dbProduct(getActivity().getApplicationContext());
                                // A price of 0 skips insertFromSale, so only lines with a positive
                                // price are written to the product table.
                                if (doublePrice > 0) {
                                    objProduct.insertFromSale(barcode, strCode, sUnitCode, sSelectUm, strProdName, doublePrice, 0.0);
                                }

                                // The bundle carries the raw field strings rather than the parsed
                                // numbers, so the receiver sees price and quantity exactly as
                                // typed.
                                Bundle bundle = new Bundle();

                                bundle.putString("barcode", barcode);
                                bundle.putString("pdname", strProdName);

                                bundle.putString("price", strPrice);
                                bundle.putString("qty", strQty);
                                bundle.putString("unit", sSelectUm);
                                bundle.putString("code", strCode);
                                bundle.putString("description", strDes);

                                // Put bundle in message.
                                Message msg = new Message();
                                msg.obj = bundle;

                                // The handler is notified only after both database writes, and the
                                // dialog is dismissed right after, so the receiver may rely on the
                                // line already being stored.
                                mHandlerItemDetails.sendMessage(msg);

                                boolDialogOpen = false;
                                dismiss();
                            }

                            // The product helper opened for CheckCode is closed on every path,
                            // whether a check failed or the item was saved.
                            objDbProduct.close();
                        }
                    });
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolDialogOpen = false;
                            dismiss();
                        }
                    });


            // With arguments, the product is looked up by barcode in mode 0, or by code in mode 3
            // when no barcode was given. If found, the identity fields are locked and only price,
            // quantity and description stay editable, and the quantity keyboard shows Done.
            if (bBundle != null) {
                Cursor c;
                if (!strBarcodeForSearch.isEmpty()) {
                    c = new dbProduct(ctx).getProd(strBarcodeForSearch, 0);
                }else{
                    c = new dbProduct(ctx).getProd(code, 3);
                }

                if (c != null) {
                    if (c.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        // The product is not known locally, so the same searching state as a
                        // manual refresh is shown and the remote request starts after the delay
                        // below.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);

                        String strRefreshErr = "Searching..." + strBarcodeForSearch;
                        txtErrorMsg.setText(strRefreshErr);

                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);


                        // The 500 ms delay runs on a Handler for the current thread's looper, so
                        // RequestGProduct starts only after onCreateView has returned the view.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Request the product data
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    c.close();
                } else {
                    // A null cursor is handled like an empty result and also triggers the remote
                    // request.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);

                    String strRefreshErr = "Searching..." + strBarcodeForSearch;
                    txtErrorMsg.setText(strRefreshErr);

                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Request the product data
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
            reqLitecall = false;
        }

        /**
         * Loads the translated texts for "POS_ITEM_DIALOG" in the user's language and applies each
         * one to the view whose resource name it stores. If the table holds no rows, or fewer than
         * 15, it regenerates the default and empty entries and queries again.
         */
        private void getTranslateFromDbItem(View vFragAddItemDialog) {
            // Get Language
            dbUserProfile dbUser = new dbUserProfile(ctx);
            String lang = dbUser.getMyLanguage();
            // Check MyLanguage Record
            dbTranslate objDb = new dbTranslate(ctx);
            Cursor crs = objDb.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
            if (crs != null) {
                crs.moveToFirst();
                int intCount = crs.getCount();

                if (intCount > 0) {
                    // For example, 10 stored rows are treated as incomplete; the texts are
                    // regenerated and the loop then runs over the new count.
                    if (intCount < 15) {
                        objDb.genTextForPOSItemDialog(null);
                        objDb.genEmptyTextPOSItemDialog(lang);
                        crs.close();
                        crs = objDb.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
                        crs.moveToFirst();
                        intCount = crs.getCount();
                    }
                    // Edit View
                    for (int i = 0; i < intCount; i++) {
                        final String strVoiceID = crs.getString(crs.getColumnIndex("s_translate_item_r_id"));
                        final String strText = crs.getString(crs.getColumnIndex("s_translate_item_text"));
                        final String strVoiceType = crs.getString(crs.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 for a name that is not a resource id in this
                        // package, so such rows are skipped rather than passed to genView.
                        int intResId = getResources().getIdentifier(strVoiceID, "id", ctx.getPackageName());
                        // skip ids that are not in the resources
                        if (intResId > 0) {
                            objDb.genView(ctx, vFragAddItemDialog, intResId,
                                    strText, strVoiceType, strVoiceID, lang,
                                    "POS_ITEM_DIALOG" ,cvTextItem.getAsString(strVoiceID));
                        }
                        // The cursor is advanced at the end of every pass, including skipped rows,
                        // so the loop visits exactly intCount rows.
                        crs.moveToNext();
                    }
                } else {
                    // An empty result is regenerated in the same way as an incomplete one, and the
                    // fresh cursor is checked for null before use.
                    objDb.genTextForPOSItemDialog(null);
                    objDb.genEmptyTextPOSItemDialog(lang);
                    crs.close();
                    crs = objDb.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
                    if (crs != null) {
                        crs.moveToFirst();
                        int intCount2 = crs.getCount();
                        // Edit View
                        for (int i = 0; i < intCount2; i++) {
                            final String strVoiceID = crs.getString(crs.getColumnIndex("s_translate_item_r_id"));
                            final String strText = crs.getString(crs.getColumnIndex("s_translate_item_text"));
                            final String strVoiceType = crs.getString(crs.getColumnIndex("s_translate_item_type"));
                            int intResId = getResources().getIdentifier(strVoiceID, "id", ctx.getPackageName());
                            // skip ids that are not in the resources
                            if (intResId > 0) {
                                objDb.genView(ctx, vFragAddItemDialog, intResId,
                                        strText, strVoiceType, strVoiceID, lang,
                                        "POS_ITEM_DIALOG" ,cvTextItem.getAsString(strVoiceID));
                            }
                            crs.moveToNext();
                        }
                    }
                }
                // The cursor is closed only inside the non-null branch, after whichever loop ran.
                crs.close();
            }
            objDb.close();
        }

        /*
         * Holds two dialog fragments used at the point of sale, sharing the static context, activity and
         * handler declared at the bottom of the class. ItemDetailsDialog submits a barcode lookup to an
         * external content provider, then polls that provider on the main thread once a second until it
         * answers or times out, and copies the first product found into its edit fields.
         * PaymentDetailsDialog lets the user pick Cash, CreditCard or PromptPay and validates the matching
         * details. It stores the choice through dbPOSCreditTemp and posts the same values as a Bundle to
         * mHandlerPaymentDetails before closing. ctx, thisapp and mHandlerPaymentDetails must be assigned
         * before either dialog is used.
         */

        /**
         * Returns false if a request is already running, the secure key is empty, or the provider
         * call throws. Returns true once the request is submitted, and also when the provider
         * returns null and the error is already shown. The lookup result arrives later, through
         * the runnable posted below.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;

            reqLitecall = true;

            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            Bundle queryArgs = new Bundle();

            // A fresh id is generated on every call, so each request is tracked on its own.
            strQuestForGProduct = _Global.getGID("request");

            queryArgs.putString("package_name", _Global.getPackageName());
            queryArgs.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            queryArgs.putString("s_quest_num", strQuestForGProduct);
            queryArgs.putString("s_priority", "000");
            queryArgs.putString("s_common_tabname", "gprod");
            queryArgs.putString("s_g_product_barcode", strBarcodeForSearch);
            queryArgs.putString("s_function", "s_g_product_barcode");
            queryArgs.putString("s_cuacc", _Global.getUserEmail());
            queryArgs.putString("s_orgcode", _Global.getOrgCode());

            ///////////////////// LOOKUP_LITE /////////////////////////
            final String CallFunctionLiteLookup = "REQ_LOOKUP_LITE_CALL";
            // The provider method name is also used as the last path segment of the URI.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + CallFunctionLiteLookup);
            try {
                // Synchronous submit; the secure key goes in the arg parameter. A null Bundle is
                // shown to the user with the suffix "(n)" and ends the request.
                Bundle result = ctx.getContentResolver().call(uri, CallFunctionLiteLookup, secureKey, queryArgs);
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                    return true;
                }

                /////////// Loop to check Server respond////////////////
                final long lStartTimeLoop = System.currentTimeMillis();
                // Uses the main looper so the polling runnable can change the dialog's views
                // directly. The provider call inside it also runs on the main thread.
                final Handler lookup_handler = new Handler(Looper.getMainLooper());
                // Runs once right away, then reposts itself every 1000 ms only while the provider
                // reports -3.
                lookup_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Lets a finished or abandoned request end any polling still queued.
                        if (!reqLitecall) return;

                        String secureKey = CsgProviderHelper.getSecureKey();
                        Bundle queryArgs = new Bundle();
                        queryArgs.putString("s_quest_num", strQuestForGProduct);
                        queryArgs.putString("s_cuacc", _Global.getUserEmail());

                        String CallFunction = "REQ_LOOKUP_LITE_RESULT";
                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + CallFunction);

                        // Polls by request id and user account only; the barcode is not sent
                        // again.
                        Bundle restResult = ctx.getContentResolver().call(uri, CallFunction, secureKey, queryArgs);
                        if (restResult == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            reqLitecall = false;
                            return;
                        }

                        // iResult 8 means not found, 0 means done with data, and -3 means still
                        // pending. Any other value matches no branch and the loop ends without
                        // rescheduling.
                        if (restResult.getInt("iResult") == 8) {
                            Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                            reqLitecall = false;
                            return;
                        } else if (restResult.getInt("iResult") == 0) {
                            // Looks the status views up again from vFragDialog rather than
                            // trusting the fields.
                            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
                            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
                            reqLitecall = false;
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String strId = restResult.getString("s_quest_num");
                            String strBarcode = restResult.getString("s_g_product_barcode");
                            String strJsonData = restResult.getString("ja_list_data");

                            if (strJsonData == null) {
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                reqLitecall = false;
                                return;
                            }

                            // Rejects a reply whose barcode differs from the current search,
                            // ignoring case, and shows the suffix "(b)".
                            if (!strBarcodeForSearch.equalsIgnoreCase(strBarcode)) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                reqLitecall = false;
                                return;
                            }

                            // Only the exact text "[]" counts as an empty result here. Any other
                            // form with no rows reaches the parser below.
                            if (strJsonData.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            ContentValues values = new ContentValues();
                            try {
                                // getJSONObject(0) runs before the length check, so an array with
                                // no elements throws. The catch then leaves values empty, which is
                                // reported as not found below.
                                JSONArray jAry = new JSONArray(strJsonData);
                                JSONObject jGproduct = jAry.getJSONObject(0);

                                if (jAry.length() > 0) {
                                    // _plain_app_upload_field holds a JSON string that is itself
                                    // an object of rows keyed by name. It is parsed a second time,
                                    // and only the first key's row becomes values.
                                    JSONObject jFields = new JSONObject((String) jGproduct.get("_plain_app_upload_field"));

                                    // Only the first row of the upload field is used
                                    Iterator iterator = jFields.keys();
                                    if (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        JSONObject jRow = (JSONObject) jFields.get(key);
                                        CsgProviderHelper h = new CsgProviderHelper();
                                        values = h.toContentValues(jRow);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // values is still empty if parsing failed or the upload field had no
                            // keys.
                            if (values.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            ContentValues cvRow = new ContentValues();
                            if (values.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            dbProduct db = new dbProduct(ctx);

                            // Fills the form only while the dialog is showing. Price is reset to 0
                            // and quantity to 1, and the code field gets s_gprod_barcode.
                            if (boolDialogOpen) {
                                llRequestGProduct.setVisibility(View.GONE);

                                edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                edtProdName.setText(values.getAsString("s_gprod_name"));
                                edtPrice.setText("0");
                                edtUnit.setText(values.getAsString("s_gprod_umpurch"));
                                edtCode.setText(values.getAsString("s_gprod_barcode"));

                                sProdType = values.getAsString("s_gprod_type");
                                if (sProdType==null) sProdType="";

                                edtQty.setText("1");
                            }

                            reqLitecall = false;

                        } else
                        if (restResult.getInt("iResult") == -3) {
                            if (boolDialogOpen) {
                                // The countdown shows whole seconds left, using integer division.
                                // For example, with intGCM_Timeout 30 and 12500 ms elapsed,
                                // 12500/1000 = 12, so the screen shows 18.
                                if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    txtCountDown.setText(String.valueOf((int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000)).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    lookup_handler.postDelayed(this, 1000);
                                    return;
                                }

                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                // Each timeout raises the limit by intGCM_UP for later requests
                                // while it is below intGCM_MaxTimeout. The last step can
                                // overshoot: with 55, UP 10 and max 60, it becomes 65.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout += _Global.intGCM_UP;
                                }

                                reqLitecall = false;
                            }
                            return;
                        }
                    }
                });

                return true;

            } catch (Throwable e) {
                // Any Throwable from the initial call is reported through
                // AppHelper.errWaitCsgaccount, and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
            }

            return false;

        }

        public void clearItem() {
        }

    }

    /**
     * Edits the payment method for the current sale. Every commit writes to dbPOSCreditTemp and
     * then notifies mHandlerPaymentDetails with the keys payment_type, credit_number, id_card and
     * otp.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * iStyle and iTheme are assigned from a static method, so they are static in
         * myDialogFragment. Calling this changes style and theme for every later instance, not
         * only the one returned.
         */
        static PaymentDetailsDialog newInstance(int num,int themeID, Bundle bundle) {
            PaymentDetailsDialog pdd = new PaymentDetailsDialog();
            iStyle = num;
            iTheme = themeID;
            pdd.setArguments(bundle);

            return pdd;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            // Arguments are read with the same four keys this dialog sends, so a caller can reopen
            // it with the last saved values.
            String _credit = "", _idcard = "", _otp = "";
            Bundle bundle1 = getArguments();
            if (bundle1 == null) {
                sPayType = "";
                _credit = "";
                _idcard = "";
                _otp = "";
            } else {
                sPayType = bundle1.getString("payment_type");
                _credit = bundle1.getString("credit_number");
                _idcard = bundle1.getString("id_card");
                _otp = bundle1.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams lpDialog = getDialog().getWindow().getAttributes();
            lpDialog.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lpDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lpDialog.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lpDialog);

            final RadioButton radioCash = v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid= v.findViewById(R.id.editid);
            final EditText editotp = v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = v.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = v.findViewById(R.id.radiogroup);

            editCredit.setText(_credit);
            editid.setText(_idcard);
            editotp.setText(_otp);

            // An empty or unknown type hits default, which falls through into Cash and sets
            // sPayType to "Cash". For example, with no arguments sPayType becomes "Cash" and both
            // detail panels are hidden. These setChecked calls come before the listeners are
            // attached, so restoring a saved choice does not commit or close the dialog.
            switch (sPayType) {
                case "CreditCard":
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                default:
                case "Cash":
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Cash needs no details, so tapping it commits at once. It clears any stored card,
            // phone and OTP values, notifies the handler and closes the dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbPOSCreditTemp posCT = new dbPOSCreditTemp(ctx);
                    posCT.updatePosPayment(sPayType,"","","");

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");

                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();
                }
            });

            // Choosing CreditCard or PromptPay only switches the visible panel and waits for Yes.
            // Switching to Cash commits and closes, the same way the click listener does.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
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
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);

                            dbPOSCreditTemp posCT = new dbPOSCreditTemp(ctx);
                            posCT.updatePosPayment(sPayType,"","","");

                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type", sPayType);
                            bundle.putString("credit_number", "");
                            bundle.putString("id_card", "");
                            bundle.putString("otp", "");

                            Message message = new Message();
                            message.obj = bundle;
                            mHandlerPaymentDetails.sendMessage(message);

                            dismiss();

                            break;
                    }
                }
            });

            TextView txtYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            TextView txtNo = (TextView) v.findViewById(R.id.textDialogButtonNo);

            // Only the fields for the chosen method are checked. The card number is trimmed and
            // must not be empty, while PromptPay needs a phone number and an OTP that are not
            // trimmed, so a value of only spaces passes. Cash skips every check.
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String _credit = "", _idcard = "", _otp = "";

                    _credit = editCredit.getText().toString().trim();
                    _idcard = editid.getText().toString();
                    _otp = editotp.getText().toString();

                    dbPOSCreditTemp posCT = new dbPOSCreditTemp(ctx);

                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (_credit.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else
                        if (radioPrompt.isChecked()) {
                            if (_idcard.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if (_otp.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // All three detail strings are saved and sent whatever the method, so text
                    // left in a hidden panel is kept too.
                    posCT.updatePosPayment(sPayType, _credit, _idcard, _otp);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", _credit);
                    bundle.putString("id_card", _idcard);
                    bundle.putString("otp", _otp);

                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();

                }
            });

            // Closes without saving or sending anything; the stored payment stays as it was.
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return v;
        }
    }
}
