package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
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
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.inputmethod.InputMethodManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import java.util.Iterator;

/**
 * Purchase-on-credit document screen: builds the item list, works out VAT, deposit and change, and
 * attaches a bill image.
 */
/**
 * Screen for buying on credit. It also creates the withholding-tax document for an invoice and
 * opens its printable layout.
 */
/**
 * The static fields below are shared by the dialogs in this file. They must be set before a dialog
 * uses the provider, the database or the payment handler.
 */
public class BuyCreditActivity
        extends AppCompatActivity {

    int Image1;
    ImageView Metro;
    /**
     * One flag per slot in img; a slot's flag is set when its image has been replaced.
     */
    boolean[] boolChangeImg;
    ImageView image1;
    EditText edtCUACC1;
    // Totals and amounts for the current document.
    double dSumQty = 0, dTotalPaidAmt =0, dTotalEarnedAmt = 0;
    /**
     * VAT rate as a percentage, so 7.00 means 7%.
     */
    /**
	 * VAT percent. onDiscountChange uses it to take VAT out of VAT-inclusive amounts.
	 */
    double dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0, dTotalWht = 0, dTotalNet = 0;
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    double dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0;
    double dDiscountNumber = 0, dDiscountPercent = 0;
    /**
	 * Withholding percent stored on each new withholding record.
	 */
    double dWhtNumber =0, dWhtPercent = 3;
    int iMemRowCount = 0;
    /**
     * Partner code stored against a newly scanned QR code when the partner chooser reports back.
     */
    static String sCode;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 =0, iReceived50 = 0, iReceived20 =0, intSelectedItem = 0;
    // Options menu, used for the help tip icon.
    private Menu menu0;
    Bundle bundleHelpTipSet = new Bundle();

    private TextView txtCusName, txtCusBarcode;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    int intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    // Whether the prices already include VAT.
    /**
	 * When true, the discounted amount is treated as VAT-inclusive and VAT is removed before
	 * withholding.
	 */
    boolean boolJustNewLine = true, boolInclude = true;
    static Context ctx;
    Handler handlerReport = new Handler();

    //******************************* START  Camera
    private static Uri fileUri = null;

    ContentValues cvText;

    static final int METROSTYLE = 4;

    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;  // The request code
    static int iSCAN = SCAN_BARCODE;  // The request code
    static final int SCAN_MEMBER_BARCODE = 3;  // The request code
    /**
     * Receives the entered item as a Bundle in msg.obj when the dialog is confirmed.
     */
    /**
     * This handler receives the chosen payment details as a Bundle in Message.obj.
     */
    static Handler mHandlerCustomer, mHandlerItemDetails, mHandlerPaymentDetails, mHandlerPaymentDetailSave, mHandlerHelpTip, mHandlerUnit;
    // Receives the result of choosing a partner in CustomerMetro.
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerInvList;
    public static Handler mHandlerScanMore;
    public static Handler mHandlerDel = new Handler();

    static final String BD_CODE = "code";
    static final String BD_PDNAME = "pdname";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_BARCODE = "barcode";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_PROD_ROW = "prod_row";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";
    static final String BD_TYPE_PROD = "type_prod";

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    /**
     * Static references that the dialogs use for toasts, provider calls and the result handler.
     * They must be assigned before any dialog is shown.
     */
    static AppCompatActivity thisapp;
    static DecimalFormat dfRunning;
    /**
     * Default texts keyed by resource id name, passed to genView for each translated view.
     */
    static ContentValues cvTextItem;

    int mYear, mMonth, mDay;
    String strMobilePosRefType;
    String strToday, strXSactBook, strXSactSuffix;

    // Image capture flow: choose photo, open camera, or crop the captured picture.
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    String sDepositDoc = "เอกสารมัดจำ";
    double dAllWht = 0, dDcWht = 0, dWhtAfDc = 0;
    boolean isLock = false;
    int lastRunning = 0;
    String sInvSelect = "";
    String gidReferenceOld = "";
    String gidReferenceNew = "";
    int intTrySavingCount = 0;

    // retries saving every second; gives up with a message after a few failed attempts
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failed save; the counter lets two retries run
            // one second apart, and the third failure stops the loop and asks the user to save
            // again.
            if (SaveTransaction() <= 0) {
                // Post-increment compares the old count, so the message appears on the third
                // consecutive failure and the counter is reset for the next save attempt.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // The retry is posted on the current thread's looper, so SaveTransaction runs
                    // again on the same thread one second later.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    boolean isEditDiscount = false;
    boolean isEditWht = false;
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    // while refreshing, picks up a scanned barcode once it ends with a line break
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // A barcode is only taken once the scanner has appended a carriage return or line
                // feed; partial input stays in the buffer for the next tick.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Both line-break characters are stripped before lookup so the item code
                    // matches regardless of which terminator the scanner sends.
                    String barcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(barcode);
                    // Clearing the buffer after use keeps the same scan from being added again on
                    // the next 300 ms tick.
                    _gb.lastBarcode = "";
                }
                // The poll reschedules itself only while isRefresh is true; setting it false ends
                // the loop after the current tick.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    boolean isSave = false;
    boolean boolInVat = false;

    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The same request code is used for both camera and gallery permission requests;
            // boolCemareOrGallery records which action to resume once permission is granted.
            Integer requestCode = 1;
            if (id == R.id.imgTakePhoto) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        // false marks the camera as the pending action after the permission
                        // prompt.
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
                        // true marks the gallery as the pending action after the permission
                        // prompt.
                        boolCemareOrGallery = true;
                        askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                    }
                } else {
                    galleryIntent();
                }
            } else if (id == R.id.imgRotate) {
                onClickRotate();
            } else if (id == R.id.imgClear) {
                // Clearing resets the view to the placeholder drawable and stores that
                // placeholder's JPEG bytes in img1, so img1 is never left null after a clear.
                image1.setImageResource(R.drawable.change_attach);
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Dropping tmpBill discards the previously loaded bill image along with the
                // attachment.
                tmpBill = null;
            }
        }
    };

    final int SELECT_ACCOUNT = 51;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the default user before the layout is built.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_buy_credit);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The static ctx and thisapp references are replaced by each new instance of this screen.
        ctx = this;
        thisapp = this;
        setImageDefault();

//-- initiate default company profile
        checkCompanyProfile();

//-- initiate default translation fields
        setCvTextDefault();

//-- get translation so as for field names to be set to the current language
        getTranslateFromDb();
        // The temporary buy-credit table is reset only in edit mode; view-only mode leaves the
        // stored rows as they are.
        if (!_Global.boolPageViewOnly) {
            dbBuyCreditTemp db = new dbBuyCreditTemp(this);
            db.resetView();
        }
        Metro = (ImageView) findViewById(R.id.MetroProduct);
        // Running numbers are formatted with this pattern for generated document numbers.
        dfRunning = new DecimalFormat("*0####0");

        setMoney();
        ResetXSactRunning();
        // View-only mode locks the VAT-inclusive checkbox and hides the VAT rows when the
        // company's VAT type flag is set.
        if(_Global.boolPageViewOnly) {
            CheckBox cbInclude = (CheckBox) findViewById(R.id.CheckInclude);
            cbInclude.setEnabled(false);
            dbCompany dbc = new dbCompany(this);
            boolean vatType = dbc.getVatTypeByCompany();
            if(vatType) {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            dbOptionCookie dbCookie = new dbOptionCookie(this);
            dbCompany dbc = new dbCompany(this);
            ContentValues cvVatProfile = dbc.getVatByCompany2();
            TextView tvVatRate = (TextView) findViewById(R.id.textVATRate);
            // The company profile supplies the default VAT rate; later branches may force it to
            // zero.
            dVATRate = cvVatProfile.getAsDouble("s_company_vat_rate");
            String sVatIO = cvVatProfile.getAsString("s_company_vat_is_out");
            String sInVatSystem = cvVatProfile.getAsString("s_company_in_vat_system");

            RadioButton rdIN, rdOUT;

            RadioGroup rdGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
            // A company outside the VAT system gets no VAT choice, a zero rate and hidden VAT
            // rows.
            if (sInVatSystem.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม")) {
                rdGroup.setVisibility(View.GONE);

                boolInVat = false;
                dVATRate = 0;
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            } else {
                rdGroup.setVisibility(View.VISIBLE);
                boolInVat = true;
                tvVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                // "Separate, added on top" VAT means prices exclude VAT, so boolInclude is false.
                if (sVatIO.equalsIgnoreCase("ภาษีแยกนอก")) {
                    boolInclude = false;
                } else {
                    boolInclude = true;
                }
            }
            String pname = _Global.getPackageName();
            // For these packages the saved cookie settings override the company profile and the
            // VAT choice is always shown.
            if (pname.equalsIgnoreCase("com.solverex.crystalpos") || pname.equalsIgnoreCase("com.solverex.clouderp") || pname.equalsIgnoreCase("com.solverex.eaccditor")) {
                rdGroup.setVisibility(View.VISIBLE);
                // Cookie default "1" means VAT applies unless the user last chose no VAT.
                String sInVat = dbCookie.getString("bim_in_vat", "1");
                // "0" means no VAT: the rate is forced to zero and the VAT rows are hidden, even
                // if the company profile has a rate.
                if (sInVat.equalsIgnoreCase("0")) {
                    rdOUT = (RadioButton) findViewById(R.id.rdOutVat);
                    rdOUT.setChecked(true);
                    boolInVat = false;
                    dVATRate = 0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                } else {
                    boolInVat = true;
                    tvVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    if (sVatIO.equalsIgnoreCase("ภาษีแยกนอก")) {
                        boolInclude = false;
                    } else {
                        boolInclude = true;
                    }
                    // Cookie default "0" keeps VAT included; "1" switches to VAT added on top and
                    // overrides the company setting chosen just above.
                    String sInVatOut = dbCookie.getString("bim_vat_is_out", "0");
                    if (sInVatOut.equalsIgnoreCase("1")) {
                        boolInclude = false;
                        rdIN = (RadioButton) findViewById(R.id.rdVatOut);
                        rdIN.setChecked(true);
                    } else {
                        rdOUT = (RadioButton) findViewById(R.id.rdVatIN);
                        rdOUT.setChecked(true);
                        boolInclude = true;
                    }
                }
            } else {
                rdGroup.setVisibility(View.GONE);
            }

            // a line break in the search box means a scanned barcode was entered
            final EditText editProdSearch = (EditText) findViewById(R.id.edtProdSearch);
            editProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String s = charSequence.toString();
                    // Only text containing a line feed is treated as a complete scan; typed text
                    // without one is left for searching.
                    if (s.indexOf("\n") != -1) {
                        String barcode = editProdSearch.getText().toString();
                        barcode = barcode.replace("\r", "").replace("\n", "");
                        // An input that is only line breaks is ignored and left in the box.
                        if (!barcode.isEmpty()) {
                            SetNewItem(barcode);
                            // Clearing the box fires this watcher again, but the empty text
                            // contains no line feed so no item is added twice.
                            editProdSearch.setText("");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

        }

        final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        txtChatText.setAutoLinkMask(Linkify.ALL);
        final EditText edtChatText = (EditText) findViewById(R.id.editChatText);
        edtChatText.setLinksClickable(true);
        edtChatText.setAutoLinkMask(Linkify.ALL);

        edtChatText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Links are re-detected on every edit so the mirrored chat text stays clickable.
                Linkify.addLinks(editable, Linkify.ALL);
                txtChatText.setText(edtChatText.getText());
            }
        });

        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;

                // Next, Done or a hardware Enter key all add the typed receiver as one entry.
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    ret = true;
                } else if ((event != null) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    ret = true;
                } else {
                    ret = false;
                }
                return ret;
            }
        });

        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The input box is repositioned on every keystroke as the text length changes.
                setEditTextPosition();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Intent intentLoad = getIntent();
        Uri dataRet = intentLoad.getData();
        if (dataRet != null) {
            String sScm = dataRet.getScheme();
            String hScm = dataRet.getHost();
            // getPathSegments().get(0) throws IndexOutOfBoundsException when the incoming URI has
            // no path segments.
            String pScm = dataRet.getPathSegments().get(0);
        }
        String pname = _Global.getPackageName();
        // The invoice reference area is shown only for these packages and stays at its layout
        // default otherwise.
        if (pname.equalsIgnoreCase("com.solverex.technopos2") || pname.equalsIgnoreCase("com.solverex.clouderp")) {
            RelativeLayout rlRefInv = (RelativeLayout) findViewById(R.id.rlRefInv);
            rlRefInv.setVisibility(View.VISIBLE);
        }
        // Discount and withholding-tax editors are set up after the VAT mode is known.
        setEditDiscount();
        setEditDWHT();
        getProdSearch();
    }

    /**
     * Hides both the withholding-tax input row and its total row together.
     */
    private void HideWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        rwWHT.setVisibility(View.GONE);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwTotalWHT.setVisibility(View.GONE);
    }
    private void ShowWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        rwWHT.setVisibility(View.VISIBLE);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwTotalWHT.setVisibility(View.VISIBLE);
    }
    /**
     * Refreshes the withholding-tax percent text only while its row is visible, formatted to one
     * decimal place, e.g. the default 3 becomes "3.0" if CsgProviderHelper.Format(1, …) means one decimal.
     */
    private void checkWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        if (rwWHT.getVisibility() == View.VISIBLE) {
            EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
            String sEt = CsgProviderHelper.Format(1, dWhtPercent);
            edtWHTPercent.setText(sEt);

        }
    }

    /**
     * Keys match view id names; getTranslateFromDb looks them up by the same names when it fills
     * the views.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");
    }

    private void getTranslateFromDb(){
        dbUserProfile db = new dbUserProfile(this);
        String lang = db.getMyLanguage();
        dbTranslate dbS = new dbTranslate(this);
        Cursor cr = dbS.getAllItemFromActivity("BUY_CREDIT_ACTIVITY",lang);
        if(cr != null){
            cr.moveToFirst();
            String viewId = "";
            String viewText = "";
            String viewType = "";
            int length = cr.getCount();
            int id;
            if(length > 0) {
                // A count of 1 to 27 rows is treated as an incomplete set: the texts are generated
                // again and the cursor is re-read before any view is filled.
                if(length < 28){//ตรวจสอบ ข้อมูล กรณีไม่ครบ 28 รายการ
                    dbS.genTextFromActivityBuyCredit(null);
                    dbS.genEmptyTextActivityBuyCredit(lang);
                    cr.close();
                    cr = dbS.getAllItemFromActivity("BUY_CREDIT_ACTIVITY",lang);
                    cr.moveToFirst();
                    length = cr.getCount();
                }
                for(int i=0;i<length;i++){
                    viewId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                    viewText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                    viewType = cr.getString(cr.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when the layout has no view with this name, so rows
                    // naming unknown ids are skipped and do not stop the loop.
                    id = getResources().getIdentifier(viewId, "id", getPackageName());
                    if(id>0){
                        // cvText holds the default text for this view id and is passed to genView
                        // alongside the stored text; ids with no default pass null.
                        dbS.genView(this,getWindow().getDecorView(),id,viewText,viewType,viewId,lang,"BUY_CREDIT_ACTIVITY",cvText.getAsString(viewId) );
                        // sDepositDoc keeps its previous value when the stored text is empty.
                        if(id == R.id.textDepositDoc && !viewText.isEmpty())
                            sDepositDoc = viewText;
                    }
                    cr.moveToNext();
                }
            } else {
                // With no rows at all the texts are generated first and then applied in the same
                // way as the branch above.
                dbS.genTextFromActivityBuyCredit(null);
                dbS.genEmptyTextActivityBuyCredit(lang);
                cr.close();
                cr = dbS.getAllItemFromActivity("BUY_CREDIT_ACTIVITY",lang);
                if(cr!=null) {
                    cr.moveToFirst();
                    length = cr.getCount();
                    for (int i = 0; i < length; i++) {
                        viewId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                        viewText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                        viewType = cr.getString(cr.getColumnIndex("s_translate_item_type"));
                        id = getResources().getIdentifier(viewId, "id", getPackageName());
                        if (id > 0) {
                            dbS.genView(this, getWindow().getDecorView(), id, viewText, viewType, viewId, lang, "BUY_CREDIT_ACTIVITY", cvText.getAsString(viewId));
                            if (id == R.id.textDepositDoc && !viewText.isEmpty())
                                sDepositDoc = viewText;
                        }
                        cr.moveToNext();
                    }
                }
            }
            // The cursor is closed only when the first query returned a cursor.
            cr.close();
        }
        dbS.close();
    }

    private void checkCompanyProfile(){
        dbCompany db = new dbCompany(this);
        Cursor cr = db.getCompany();
        // A null cursor counts as zero rows, so the company prompt is shown in that case too.
        int iCountRow = cr!=null?cr.getCount():0;
        if (cr != null) cr.close();
        db.close();
        if(iCountRow <=0){
			final DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						// Declining the prompt closes this screen, because it is not used without
						// a company profile.
						BuyCreditActivity.this.finish();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						Intent i = new Intent(getApplicationContext(),
								Company2Activity.class);
						startActivity(i);
						break;
					default:
						break;
					}
				}
			};

			View viewAlertPackage = this.getLayoutInflater().inflate(
					R.layout.alert_dialog_warning, null);
			AlertWarningDialog alert = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",viewAlertPackage);
			alert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
			alert.setShowImage(false);
			alert.setTextFromDb();
			alert.setPositiveButton("Yes",ocl).setNegativeButton("No", ocl).show();

        }
    }

    public void OnclickSell(View view)
    {
        // In view-only mode no product picker opens, but the delete handler below is still
        // replaced.
        if(!_Global.boolPageViewOnly){
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("BIProduct","Product");
            // Request code 4 marks the product picker result; OnclickSellList uses the same code
            // so both lead to one result path.
            startActivityForResult(intent, 4);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 8;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced on every click, so a delete message is handled by the handler
        // from the latest click.
        mHandlerDel = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // removes the last item row and takes its amounts off the totals
                int iChildCount = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout BLNinjaTable=(TableLayout)findViewById(R.id.tlInvItems);

                dbBuyCreditTemp BCdb = new dbBuyCreditTemp(ctx);
                double dSumTotalPrice = 0;
                double dSumQty = 0;
                String strQty = "";
                View view = BLNinjaTable.getChildAt(iChildCount);

                if (view instanceof TableRow) {
                    TableRow selectedRow = (TableRow) view;
                    TextView txtQtyAndPrice = (TextView) selectedRow.findViewById(R.id.textItemQtyAndPrice);
                    String txtPrice = String.valueOf(txtQtyAndPrice.getText());
                    // The row text has the form "qty @ price": the price is the part after "@",
                    // and the quantity is the part before it with commas removed. For "1,200 @
                    // 35.50" the quantity is 1200 and the price 35.50.
                    txtPrice = txtPrice.substring(txtPrice.indexOf("@") + 1);
                    txtPrice = txtPrice.trim();
                    txtQtyAndPrice = (TextView) selectedRow.findViewById(R.id.textItemQtyAndPrice);
                    strQty = String.valueOf(txtQtyAndPrice.getText());
                    strQty = strQty.replace(",", "");
                    strQty = strQty.substring(0, strQty.indexOf("@"));
                    strQty = strQty.trim();
                    dSumQty = Double.parseDouble(strQty);
                    try {
                        // The price is parsed with the device locale, so grouping separators in it
                        // are accepted; if parsing fails the price stays 0 and only the quantity
                        // comes off the totals.
                        NumberFormat F_price = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = F_price.parse(txtPrice);
                        dSumTotalPrice = Double.parseDouble(num.toString());
                    } catch (ParseException p) {
                        p.printStackTrace();
                    }
                    BLNinjaTable.removeView(selectedRow);
                    int imageTag = 0;
                    // After a removal the remaining rows get tags 1, 2, 3 … again, so the tag on
                    // each detail and delete image matches the row's position from 1.
                    if(BLNinjaTable.getChildCount() > 0){
                        for (int searchRow = 0; searchRow < BLNinjaTable.getChildCount(); searchRow++) {
                            TableRow selectRow = (TableRow) BLNinjaTable.getChildAt(searchRow);
                            imageTag++;
                            ImageView i = (ImageView) selectRow.findViewById(R.id.imageItemsDetails);
                            i.setTag(Integer.toString(imageTag));

                            i = (ImageView) selectRow.findViewById(R.id.imageDeleteItem);
                            i.setTag(Integer.toString(imageTag));
                        }
                    }

                }

                // The qualified name is needed because the local dSumQty hides the field; the
                // field total loses this row's quantity. With quantity 1200 and price 35.50,
                // dTotalPaidAmt goes down by 42600.
                BuyCreditActivity.this.dSumQty = BuyCreditActivity.this.dSumQty - dSumQty;
                dTotalPaidAmt = dTotalPaidAmt - (dSumQty * dSumTotalPrice);

                RefreshAllItems();
            }
        };

    }

    public void OnclickSellList(View view)
    {
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("BIProduct", "Product");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 8;
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }

        // Same delete handler as in OnclickSell, installed for the list-style product picker.
        mHandlerDel = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // removes the last item row and takes its amounts off the totals
                int iChildCount = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout BLNinjaTable=(TableLayout)findViewById(R.id.tlInvItems);

                dbBuyCreditTemp BCdb = new dbBuyCreditTemp(ctx);
                double dSumTotalPrice = 0;
                double dSumQty = 0;
                String strQty = "";
                View view = BLNinjaTable.getChildAt(iChildCount);

                if (view instanceof TableRow) {
                    TableRow selectedRow = (TableRow) view;
                    TextView txtQtyAndPrice = (TextView) selectedRow.findViewById(R.id.textItemQtyAndPrice);
                    String txtPrice = String.valueOf(txtQtyAndPrice.getText());
                    txtPrice = txtPrice.substring(txtPrice.indexOf("@") + 1);
                    txtPrice = txtPrice.trim();
                    txtQtyAndPrice = (TextView) selectedRow.findViewById(R.id.textItemQtyAndPrice);
                    strQty = String.valueOf(txtQtyAndPrice.getText());
                    strQty = strQty.replace(",", "");
                    strQty = strQty.substring(0, strQty.indexOf("@"));
                    strQty = strQty.trim();
                    dSumQty = Double.parseDouble(strQty);
                    try {
                        NumberFormat F_price = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = F_price.parse(txtPrice);
                        dSumTotalPrice = Double.parseDouble(num.toString());
                    } catch (ParseException p) {
                        p.printStackTrace();
                    }
                    BLNinjaTable.removeView(selectedRow);
                    int imageTag = 0;
                    if(BLNinjaTable.getChildCount() > 0){
                        for (int searchRow = 0; searchRow < BLNinjaTable.getChildCount(); searchRow++) {
                            TableRow selectRow = (TableRow) BLNinjaTable.getChildAt(searchRow);
                            imageTag++;
                            ImageView i = (ImageView) selectRow.findViewById(R.id.imageItemsDetails);
                            i.setTag(Integer.toString(imageTag));

                            i = (ImageView) selectRow.findViewById(R.id.imageDeleteItem);
                            i.setTag(Integer.toString(imageTag));
                        }
                    }

                }

                BuyCreditActivity.this.dSumQty = BuyCreditActivity.this.dSumQty - dSumQty;
                dTotalPaidAmt = dTotalPaidAmt - (dSumQty * dSumTotalPrice);

                RefreshAllItems();
            }
        };
    }

    public void OnclickCusMetro(View view)
    {
        if(!_Global.boolPageViewOnly) {
            // Once a reference document is set, the trading partner is locked and only a message
            // is shown.
            if(!gidReferenceNew.isEmpty()){
				android.content.DialogInterface.OnClickListener doNothing = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				};
				new AlertDialog.Builder(this)
				.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
				.setPositiveButton("ปิด", doNothing).show();


            }else{
                Intent i = new Intent(getApplicationContext(),CustomerMetro.class);
                i.putExtra("SelectCustomer", "SelectMetroBuyCredit");
                i.putExtra("SecondSupplier", "Second");
                startActivity(i);

                // CustomerMetro posts to this handler after a customer is chosen, so the header is
                // refreshed with the new partner.
                mHandlerCustomerMetro = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RefreshHeader();
                    }
                };
            }
        }else
        {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    // picked date must lie between 60 days back and 7 days ahead
    public void onClickDate(View view) {
        if(!_Global.boolPageViewOnly) {

            final TextView txtdate = (TextView) view;

            Calendar cal = Calendar.getInstance();
            mYear = cal.get(Calendar.YEAR);
            mMonth = cal.get(Calendar.MONTH);
            mDay = cal.get(Calendar.DAY_OF_MONTH);

                _Global.ToDate1(strToday, null, null);
                DatePickerDialog dateex = new DatePickerDialog(ctx,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                Calendar calcUtil = Calendar.getInstance();
                                calcUtil.set(Calendar.YEAR, year);
                                calcUtil.set(Calendar.MONTH, monthOfYear);
                                calcUtil.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                String tempdate = _Global.toInputDateFormat(calcUtil.getTime(), null, null);
                                TextView txtxsactDate = (TextView) findViewById(R.id.textXSactDate);
                                String tempdateDb = _Global.toDbDateFormat(tempdate, null, null);

                                Calendar cFirst = Calendar.getInstance();
                                Calendar cEnd = Calendar.getInstance();

                                // The bounds are 60 days before and 7 days after now; both are
                                // compared in database format through date1BeforDate2.
                                cFirst.add(Calendar.DAY_OF_MONTH, -60);
                                cEnd.add(Calendar.DAY_OF_MONTH, 7);

                                Date dFirst = cFirst.getTime();
                                Date dEnd = cEnd.getTime();

                                SimpleDateFormat dFormat = new SimpleDateFormat("dd-MM-yyyy");
                                String s_First = dFormat.format(dFirst);
                                String s_End = dFormat.format(dEnd);

                                String s_FirstDb = _Global.toDbDateFormat(s_First, null, null);
                                String s_EndDb = _Global.toDbDateFormat(s_End, null, null);
                                ValidateFuction validate = new ValidateFuction(ctx);
                        if(validate.date1BeforDate2(s_FirstDb, tempdateDb))
                        {
                            if(validate.date1BeforDate2(tempdateDb, s_EndDb))
                            {
                                txtdate.setText(tempdate);
                            }
                            else
                            {
                                // A date past the upper bound is clamped to it and not rejected,
                                // so the field always ends up holding a date.
                                txtdate.setText(s_End);
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // A date before the lower bound is clamped to that bound in the same
                            // way.
                            txtdate.setText(s_First);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }

                                // The company start date check runs after clamping, so it can move
                                // the date later than the 60-day bound.
                                CheckChangeDate();
                                // The chosen date, not the clamped one, seeds the next picker.
                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;
                            }
                        }, mYear, mMonth, mDay);
                dateex.show();

        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    // a date before the company's start date is reset to that start date
    private void CheckChangeDate() {
        TextView txtxsactDate = (TextView) findViewById(R.id.textXSactDate);
        // The field holds dd-MM-yyyy; the parts are put back together as yyyy-MM-dd to match
        // s_company_cal_date. For "05-03-2024" this gives "2024-03-05".
        String[] dateParts = txtxsactDate.getText().toString().split("-");
        String sTempDate = dateParts.length >= 3
                ? dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0]
                : "";

        dbCompany c_Company = new dbCompany(ctx);
        Cursor cr_Company = c_Company.getCompany();
        String sDate = cr_Company.getString(cr_Company
                .getColumnIndex("s_company_cal_date"));

        // Only a stored start date of exactly ten characters, yyyy-MM-dd, is compared; any other
        // length skips the check.
        if(sDate.length()==10){
            SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d_ChkfCalDate = dbFormat.parse(sDate);
                Date d_ChkfDate = dbFormat.parse(sTempDate);

                // The date is moved forward only when it is strictly before the start date; the
                // same day is kept.
                if (d_ChkfCalDate.getTime() > d_ChkfDate.getTime()) {
                    txtxsactDate.setText(_Global.toInputDateFormat(d_ChkfCalDate, 1,null));

                    Toast.makeText(ctx,"วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG)
                            .show();

                }
            } catch (ParseException e) {

            }
        }
    }

    public void onClickCheckInclude(View view) {
        CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtTypeInclude = (TextView) findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly) {
            // Both branches call RefreshAllItems so the totals are worked out again under the new
            // VAT mode.
            if (checkInclude.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else
        {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            // In view-only mode the box is disabled after the first tap, so the VAT setting cannot
            // change.
            checkInclude.setEnabled (false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // width left for the receiver block beside its label
        RelativeLayout layoutReceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textLabelCUACC = (TextView) findViewById(R.id.textCUACCLabel);

        intCUACC_ReceiverBlockWidth = layoutReceiver.getWidth()- textLabelCUACC.getWidth();
    }

    protected void RedrawLayout() {

        // lays out the receiver tags in rows that fit the width of the list

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        // Width available to the tags. It reads 0 until the list has been laid out once, which is
        // why callers run this through post() instead of calling it directly.
        int fullWidth = relativeLayout.getMeasuredWidth()
                - relativeLayout.getPaddingLeft()
                - relativeLayout.getPaddingRight();

        int allViewWidth = 0;
        int viewCount = relativeLayout.getChildCount();

        if (viewCount > 1) {
            // viewRelateTo is the first view of the current row and viewBefore is the first view
            // of the row above. A new row is anchored BELOW viewBefore, so rows stack under each
            // other's leading views.
            TextView viewBefore = null, viewRelateTo = ((TextView) relativeLayout.getChildAt(0));

            for (int i = 0; i < relativeLayout.getChildCount(); i++) {
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                // measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural width,
                // independent of the parent size.
                relativeLayout.getChildAt(i).measure(0, 0);
                int viewW = relativeLayout.getChildAt(i).getMeasuredWidth();


                if (i == 0) {

                    allViewWidth += viewW;
                } else {

                    // Each view after the first is placed END_OF the previous child. That only
                    // chains correctly while every child has a distinct id.
                    lp.addRule(RelativeLayout.END_OF, relativeLayout.getChildAt(i - 1).getId());
                    allViewWidth += viewW;

                    // The running width includes this view. For example, with fullWidth 300 and
                    // tags 120, 120 and 90, the third makes 330 > 300, so it starts a new row and
                    // the running width resets to 90.
                    if (allViewWidth > fullWidth) {
                        boolJustNewLine = true;
                        // this view starts a new row
                        allViewWidth = viewW;

                        // the new row goes below the first view of the previous row
                        viewBefore = viewRelateTo;
                        // The last child is the edit text and every other child is a tag TextView.
                        // The cast is chosen to match.
                        viewRelateTo = (i == relativeLayout.getChildCount() - 1 ? (EditText) relativeLayout.getChildAt(i) : (TextView) relativeLayout.getChildAt(i));

                        // The first view of a new row drops END_OF and keeps only the BELOW rule,
                        // so it starts at the left edge.
                        lp.removeRule(RelativeLayout.END_OF);

                    } else {
                        boolJustNewLine = false;
                    }
                }


                // Once any row has wrapped, every later view also gets BELOW. Views on the same
                // row therefore share one vertical anchor.
                if (viewBefore != null) {
                    lp.addRule(RelativeLayout.BELOW, viewBefore.getId());
                }
                relativeLayout.getChildAt(i).setLayoutParams(lp);
            }
            // New tags are added GONE so they do not flash at the wrong place. The child just
            // before the edit text is the newest tag, and it is shown only after its rules are
            // set.
            relativeLayout.getChildAt(relativeLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }

        // Holds the width of the last row only, because the running width resets on each wrap.
        // setEditTextPosition compares against this value.
        intReceiverListTotalWidth = allViewWidth;

    }

    protected void setEditTextPosition() {
        // Runs only when the last redraw did not wrap. After a wrap, RedrawLayout has already
        // placed the edit text on a row.
        if (!boolJustNewLine) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int fullWidth = relativeLayout.getMeasuredWidth()
                    - relativeLayout.getPaddingLeft()
                    - relativeLayout.getPaddingRight();

            int viewCount = relativeLayout.getChildCount();

            if (viewCount > 1) {
                TextView viewBefore
                        = ((TextView) relativeLayout.getChildAt(relativeLayout.getChildCount() - 2));
                EditText viewEdit = ((EditText) relativeLayout.getChildAt(relativeLayout.getChildCount() - 1));

                viewEdit.measure(0, 0);
                int viewW = viewEdit.getMeasuredWidth();

                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                // The edit text moves to a new row when it does not fit after the last row's
                // width. Otherwise it sits END_OF the last tag, aligned by that tag's top.
                if (intReceiverListTotalWidth + viewW > fullWidth) {
                    // add new layer
                    lp.addRule(RelativeLayout.BELOW, viewBefore.getId());
                } else {
                    // add same layer
                    lp.addRule(RelativeLayout.END_OF, viewBefore.getId());
                    lp.topMargin = viewBefore.getTop();
                }

                viewEdit.setLayoutParams(lp);

            }
        }
    }

    private void add1RecAddress(String cuacc) {
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView tv = new TextView(this);
        // These are LinearLayout params, but RedrawLayout replaces them with RelativeLayout params
        // before layout, so the margin set here does not survive a redraw.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(6, 0, 0, 0);
        tv.setLayoutParams(params);
        tv.setVisibility(View.GONE);
        // The id is the current time truncated to int. RelativeLayout rules reference children by
        // id, so two tags created in the same millisecond would share one and break the
        // END_OF/BELOW chain.
        tv.setId((int) System.currentTimeMillis()
        );
        // Tapping a tag removes it. The count is decremented first so that the next insert index
        // stays right before the edit text, then the rows are recomputed after the removal has
        // taken effect.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intCUACCCount1--;
                ((RelativeLayout) view.getParent()).removeView(view);
                rl.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tv.setText(
                cuacc.trim()

        );

        Drawable border = getResources().getDrawable(R.drawable.csg_enabled_input_border);
        tv.setBackground(border);

        // added after the existing tags, before the edit text
        rl.addView(tv, intCUACCCount1++);

        // Relayout is posted so it runs after the new child is attached and the parent has a
        // measured width.
        rl.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        // The input is reset to a single space, not to empty.
        edtCUACC1.setText(" ");
    }

    /**
     * isTextView replaces the whole text of v; otherwise the clipboard text is inserted at the
     * cursor of an EditText. Only the first clip item is used, and non-text clips are ignored.
     */
    public void paste(View v, boolean isTextView){
        // Before Honeycomb only the text-only android.text.ClipboardManager exists.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    EditText editText = (EditText)v;
                    editText.getText().insert(editText.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            android.content.ClipData clip = clipboard.getPrimaryClip();
            // nothing to paste when the clipboard is empty
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            android.content.ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(item.getText());
                } else {
                    EditText editText = (EditText)v;
                    editText.getText().insert(editText.getSelectionStart(), item.getText());
                }
            }
        }
    }


    /*==============================================================================
    ================================ Ecrypt ========================================
    ==============================================================================*/
    private void setupEncrypt() {
        dbCookies cookies = new dbCookies(this);
        cookies.getLockTrx();
        cookies.close();

        // isLock is set to the opposite of the stored flag because SwitchEncrypt applies the
        // current state and then flips it. For example, stored "1" gives isLock false, which shows
        // the lock icon, saves "1", and leaves isLock true. The saved state is unchanged and the
        // next tap switches it off.
        if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            isLock = false;
        } else {
            isLock = true;
        }

        SwitchEncrypt();
    }

    private void SwitchEncrypt() {
        dbCookies cookies = new dbCookies(this);
        // menu0 must already be assigned. onCreateOptionsMenu sets it before calling setupEncrypt.
        MenuItem action_lock = menu0.findItem(R.id.action_lock);

        if (!isLock) {
            action_lock.setIcon(getResources().getDrawable(R.drawable.lock));
            // The preference and _gb.iEncryptTrx are written together so that later reads agree
            // with the icon.
            cookies.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";

        } else {
            action_lock.setIcon(getResources().getDrawable(R.drawable.unlock));
            cookies.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }

        cookies.close();
        isLock = !isLock;
    }

    /*==============================================================================
    =============================== Option Menu ====================================
    ==============================================================================*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // In view-only mode the print menu is shown instead, and edit actions show a toast rather
        // than saving.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // Stored here because SwitchEncrypt looks up the lock item through this field.
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);

            menu.findItem(R.id.action_cancel).setVisible(true);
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
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                // Saving happens only when automatic time passes the check. The transaction date
                // must then not be before the system start date; otherwise warrningDate offers to
                // save anyway, go back, or edit the start date.
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    // check calendar date first
                    dbCompany dbC = new dbCompany(this);
                    String ssdate = dbC.getStartDateSystem();
                    dbC.close();

                    String s1 = ((TextView) findViewById(R.id.textXSactDate)).getText()
                            .toString();
                    s1 = _Global.toDbDateFormat(s1, null, null);

                    ValidateFuction vf = new ValidateFuction(this);
                    if (vf.date1BeforDate2(ssdate, s1)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        // warning date
                        warrningDate();
                    }
                }
                return true;
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
                return true;
            }

        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_helptip) {

            DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The choice is written both to stored cookies for this user and to the
                    // in-memory global, then the tip state is reloaded.
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();

                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogListener)
                    .setNegativeButton("ไม่เตือน", dialogListener).show();
            return true;
        } else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        } else if (id == R.id.action_print) {
            if (!_Global.boolPageViewOnly) {
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    // check calendar date first
                    dbCompany dbC = new dbCompany(this);
                    String ssdate = dbC.getStartDateSystem();
                    dbC.close();

                    String s1 = ((TextView) findViewById(R.id.textXSactDate)).getText()
                            .toString();
                    s1 = _Global.toDbDateFormat(s1, null, null);

                    ValidateFuction vf = new ValidateFuction(this);
                    if (vf.date1BeforDate2(ssdate, s1)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        // warning date
                        warrningDate();
                    }
                }
            } else {
                dbBuyCreditTemp dbBCT = new dbBuyCreditTemp(this);
                Cursor iCur = dbBCT.getPOSItemsView();

                if (iCur.getCount() > 0) {
                    String iNumber = iCur.getString(iCur.getColumnIndex("s_buy_credit_item_head_internal_number"));

                    Cursor hCur = dbBCT.getPOSHead();
                    if (hCur.getCount() > 0) {
                        dbDocument dbD = new dbDocument(this);
                        String book = hCur.getString(hCur.getColumnIndex("s_book"));
                        String gid = hCur.getString(hCur.getColumnIndex("s_gid"));

                        dbBuyCredit dbBC = new dbBuyCredit(this);
                        // The header is updated before the document lookup and the print.
                        dbBC.updateHeaderByGid(gid);

                        String sFile = dbD.getDocument(gid);

                        RequestDocumentCloudPrint rdcp = new RequestDocumentCloudPrint();
                        // A null or empty stored document is downloaded again from cloud print.
                        // Only non-empty stored content is saved locally as a pdf.
                        if (sFile == null) {
                            // Download from cloud print
                            rdcp.DownloadPdf(BuyCreditActivity.this, iNumber, "BIM", book, gid, "pdf");
                        } else if (!sFile.isEmpty()) {
                            rdcp.savepdf(BuyCreditActivity.this, gid);
                        } else {
                            rdcp.DownloadPdf(BuyCreditActivity.this, iNumber, "BIM", book, gid, "pdf");
                        }

                    }
                }
            }

        } else if (id == R.id.action_lock) {
            // encryption
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {
            if (_Global.boolPageViewOnly) {
                dbBuyCreditTemp dBCT = new dbBuyCreditTemp(this);
                dbBuyCredit dBC = new dbBuyCredit(this);

                Cursor cur = dBCT.getPOSHead();
                // A missing head row means the document is still uploading, so the dialog there
                // only reports that it cannot be cancelled.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    // get from posHead
                    final String sHeadNum = cur.getString(cur.getColumnIndex("s_buy_credit_head_inumber"));
                    String sReqCancel = cur.getString(cur.getColumnIndex("s_req_cancel"));
                    String sReqClosed = cur.getString(cur.getColumnIndex("s_req_closed"));
                    String sRefList = cur.getString(cur.getColumnIndex("s_ref_by_list"));
                    sRefList = sRefList == null ? "" : sRefList;
                    String sACDC = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));
                    String sACDC1 = sACDC == null ? "" : sACDC;
                    // last status of the document
                    String sLastStatus = dBC.getPosByGID(cur.getString(cur.getColumnIndex("s_gid")));
                    sLastStatus = sLastStatus == null ? "" : sLastStatus;
                    cur.close();

                    // The cancel/close dialog appears only when the stored document status is
                    // "50". Any other status does nothing.
                    if (sLastStatus.equalsIgnoreCase("50")) {
                        String sCancelOrPrint = ctx.getString(android.R.string.yes);
                        String sDetailDialog = "";
                        if (sACDC1.equalsIgnoreCase("close") || sACDC1.equalsIgnoreCase("cancel")) {
                            sDetailDialog = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            // A document already referenced by others cannot be cancelled, only
                            // closed, so the positive button is relabelled.
                            if (!sRefList.isEmpty()) {
                                // for close
                                sDetailDialog = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... " +
                                        "หรือ เปิดไว้เช่นเดิม ";
                                sCancelOrPrint = "ปิด";
                            } else {
                                // for cancel
                                sDetailDialog = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";

                            }

                        }
                        // for check permission only view ==> can't cancel
                        sReqCancel = sReqCancel == null ? "0" : sReqCancel;
                        sReqClosed = sReqClosed == null ? "0" : sReqClosed;
                        // With no action recorded yet, a pending cancel or close request blocks
                        // the action. Marking it "close" makes the positive button return without
                        // changing anything.
                        if (sACDC1.isEmpty() && (sReqCancel.equalsIgnoreCase("1") || sReqClosed.equalsIgnoreCase("1"))) {
                            sDetailDialog = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sACDC1 = "close";
                        }

                        View CustomAlertViewOrder = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertDialog = new AlertWarningDialog(ctx
                                , "ALERT_DOC_CANCEL", CustomAlertViewOrder);


                        alertDialog.setsDetail1(sDetailDialog);
                        alertDialog.setShowImage(false);
                        alertDialog.setTextFromDb();
                        final String finalSACDC = sACDC1;
                        final String finalSACDC1 = sACDC1;
                        final String finalSRefList = sRefList;
                        alertDialog.setPositiveButton(sCancelOrPrint, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel or close
                                String sActionCancel = "close";
                                // do not action when cancel already
                                if (finalSACDC.equalsIgnoreCase("close") || finalSACDC1.equalsIgnoreCase("cancel")) {
                                    return;
                                }

                                dbBuyCredit dbBC = new dbBuyCredit(ctx);

                                // The same rule as the dialog text: a referenced document is
                                // closed, an unreferenced one is cancelled, and the result status
                                // reports which.
                                if (!finalSRefList.isEmpty()) {
                                    dbBC.ClosePos(sHeadNum);
                                } else {
                                    dbBC.CancelPos(sHeadNum);
                                    sActionCancel = "cancel";
                                }
                                // clear temp and return to activity
                                new dbPITemp(ctx).resetTables();

                                // The launching intent is reused as the result, so its extras go
                                // back to the caller along with "status".
                                Intent returnIntent = getIntent();
                                returnIntent.putExtra("status", sActionCancel);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });

                        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // canceled.
                                dialog.dismiss();
                            }
                        });


                        alertDialog.show();


                    }
                } else {
                    // show alert cannot be delete

                    final String sOK = ctx.getString(android.R.string.yes);
                    View CustomAlertViewOrder = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertDialog = new AlertWarningDialog(ctx
                            , "ALERT_DOC_CANCEL", CustomAlertViewOrder);
                    alertDialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alertDialog.setShowImage(false);
                    alertDialog.setTextFromDb();
                    alertDialog.setPositiveButton(sOK, new DialogInterface.OnClickListener() {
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

    private void warrningDate() {
        LayoutInflater layoutInflaterAndroid = getLayoutInflater();
        View CustomAlertLongtimeNoSee = layoutInflaterAndroid.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertDialog = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", CustomAlertLongtimeNoSee);

        alertDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertDialog.setsHeader("Warrning");
        alertDialog.setShowImage(false);

        alertDialog.setTextFromDb();

        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                SaveTransactionWithTip();
            }
        });

        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();

            }
        });

        alertDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();

            }
        });

        alertDialog.show();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The temp view is reset after leaving the screen by Back; other exits do not do this.
        dbBuyCreditTemp buyCreditTemp = new dbBuyCreditTemp(this);
        buyCreditTemp.resetView();
    }


    /*==============================================================================
    =============================== OPTIONS MENU ===================================
    ==============================================================================*/
    private void SignIn() {
        startActivity(new Intent(this, SignInActivity.class));
    }

    private void SignUp() {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    private void SignOut() {
        CsgProviderHelper cs = new CsgProviderHelper();
        cs.SignOut(BuyCreditActivity.this);
        startActivity(new Intent(this, MainActivity.class));
    }

    private void About() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void InstallZXingFromPlayStore() {
        String url = "market://details?id=com.google.zxing.client.android";
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }


//  *****************************************************************************
//    Whole Page Onclick
//  *****************************************************************************

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing while nothing has been received; otherwise clears the note counts and cash box
     * and redraws with the OK button enabled.
     */
    public void onClickBigChangeAmt(View v) {
        if (dReceivedAmt == 0.00) {
        } else {
            clearChangeAmt();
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
        dReceivedAmt = 0.00;

    }

    /**
     * dReceivedAmt is zeroed only when the box held text.
     */
    private void clearEditCash() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        if (!editMoney.getText().toString().isEmpty()) {
            editMoney.setText("");
            dReceivedAmt = 0.00;
        }
    }

    /**
     * Each note button adds one note of its value, then recomputes and redraws the totals; in
     * view-only mode nothing changes.
     */
    public void onClick1000(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000 = iReceived1000 + 1;
            dReceivedAmt = dReceivedAmt + 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived500 = iReceived500 + 1;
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
        if (!_Global.boolPageViewOnly) {
            iReceived100 = iReceived100 + 1;
            dReceivedAmt = dReceivedAmt + 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived50 = iReceived50 + 1;
            dReceivedAmt = dReceivedAmt + 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View v) {
        if (!_Global.boolPageViewOnly) {
            iReceived20 = iReceived20 + 1;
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
     * Recomputes the received amount from the note counts alone, so any amount typed into the cash
     * box is dropped on the next note tap.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20) * 20 +
                (iReceived50) * 50 +
                (iReceived100) * 100 +
                (iReceived500) * 500 +
                (iReceived1000) * 1000;
    }

    /**
     * Change is received minus the deposit difference when boolInclude is set, otherwise minus
     * dTempAmt; a negative result is shown as "0.00", e.g. receiving 1000 against 1250 shows no
     * change.
     */
    public void showBigChange() {
        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        } else {
            dChangeAmt = dReceivedAmt - dTempAmt;
        }

        EditText r = (EditText) findViewById(R.id.editMoney);
        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
        r.setText(csgProviderHelper.Format(1, dReceivedAmt));

        TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        if (dChangeAmt > 0.00) {
            csgProviderHelper = new CsgProviderHelper();
            textBigChangeAmt.setText(csgProviderHelper.Format(1, dChangeAmt));
        } else {
            textBigChangeAmt.setText("0.00");
        }

        // A count of zero shows an empty label instead of "0".
        TextView textx1000cnt = (TextView) findViewById(R.id.text1000cnt);
        if (iReceived1000 > 0) {
            textx1000cnt.setText(Integer.toString(iReceived1000));
        } else {
            textx1000cnt.setText("");
        }

        TextView textx500cnt = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            textx500cnt.setText(Integer.toString(iReceived500));
        } else {
            textx500cnt.setText("");
        }

        TextView textx100cnt = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            textx100cnt.setText(Integer.toString(iReceived100));
        } else {
            textx100cnt.setText("");
        }

        TextView textx50cnt = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            textx50cnt.setText(Integer.toString(iReceived50));
        } else {
            textx50cnt.setText("");
        }

        TextView textx20cnt = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            textx20cnt.setText(Integer.toString(iReceived20));
        } else {
            textx20cnt.setText("");
        }
    }

    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * iSCAN is static and shared by the activity, so the last scan started decides how the result
     * is handled: 2 for a product barcode, 3 for a customer barcode.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickMemberDetails(View view) {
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

    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickCustomer(View view) {
        //show hide customer details
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void ResetXSactRunning() {
        int xsact_runnning = 0;
        dbCookie pDirtycookie = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        // set date
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        String strRefType = "BuyCredit";
        strMobilePosRefType = pDirtycookie.getMobileRefType(strRefType);
        strXSactBook = pDirtycookie.getXSactBook(strMobilePosRefType);

        dbBuyCredit pDirty = new dbBuyCredit(this);

        String strHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" so the document number always ends in a
        // digit.
        if (strHardwareNumber.equalsIgnoreCase("--")) {
            strHardwareNumber = "1";
        }

        // The book key used for the local lookup always ends in "/1".
        String strRefBookRunningNumber = strMobilePosRefType + strXSactBook + "/1";

        xsact_runnning = pDirty.getXsactRunning(strRefBookRunningNumber, strXSactBook, strXSactSuffix);

        SharedPreferences sharedPref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // Both document counters must already be cached in the "DocRuning" preferences; if either
        // is missing the last numbers are fetched from the server and this method runs again once
        // the reply is stored.
        if (sharedPref.getInt("POSRuning", -1) == -1 || sharedPref.getInt("BuyCreditRuning", -1) == -1) {
            String strRefBookRunningNumberFull = strXSactSuffix + strHardwareNumber;

            String selection = "";
            String strNewSeparator = ",";
            strRefType = "BUY";
            String strBuyRefType = pDirtycookie.getMobileRefType(strRefType);
            // strXSactBook is reassigned here to the book of the "BUY" type, so that book, not the
            // BuyCredit book read above, is what the header shows after this branch.
            strXSactBook = pDirtycookie.getXSactBook(strBuyRefType);
            // Builds a comma-separated list with one entry per reference type, each as type + book
            // + "/" + suffix, so a single request covers every type; the first entry has no
            // leading separator.
            for (int i = 0; i < _gb.sRefTypes.length; i++) {
                String strHead = _gb.sRefTypes[i];
                String strPrefix = strHead + pDirtycookie.getXSactBook(strBuyRefType);

                if (i == 0) {
                    selection = strPrefix + "/" + strXSactSuffix;
                } else {
                    selection = selection + strNewSeparator + strPrefix + "/" + strXSactSuffix;
                }
            }
            // The request is asynchronous; the running number worked out below in this same call
            // still uses only the local value, and the corrected number appears when the callback
            // calls ResetXSactRunning again.
            requestData(selection, strRefBookRunningNumberFull);
        } else if (sharedPref.getBoolean("UseBuyCreditRuning", false) == false) {
            if (xsact_runnning <= sharedPref.getInt("BuyCreditRuning", -1) + 1) {
                xsact_runnning = sharedPref.getInt("BuyCreditRuning", -1) + 1;
            }
        }

        // Any value from 0 to 99999 is lifted to 100001, so numbers always start at six digits;
        // negative values and values of 100000 or more pass through unchanged.
        if (xsact_runnning >= 0 && xsact_runnning < 100000) {
            xsact_runnning = 100001;
        }

        // The shown number is the formatted running value, a dash, the suffix and the hardware
        // number, e.g. running 100001, suffix "A" and hardware "1" give the running value followed
        // by "-A1".
        String strXsactRunning = dfRunning.format(xsact_runnning) + "-" + strXSactSuffix + strHardwareNumber;
        // set text view
        TextView textDateView = (TextView) findViewById(R.id.textXSactDate);
        textDateView.setText(strToday);

        TextView textRefTypeView = (TextView) findViewById(R.id.textRefType);
        TextView textXsactBookView = (TextView) findViewById(R.id.textXSactBook);
        TextView textXsactRunningView = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXsactSuffixView = (TextView) findViewById(R.id.textXSactSuffix);

        textRefTypeView.setText(strMobilePosRefType);
        textXsactBookView.setText(strXSactBook);
        textXsactRunningView.setText(strXsactRunning);
    }

    /**
     * Asks the server for the last document numbers of the given prefixes, then polls for the
     * reply on the main thread.
     */
    public void requestData(String prefix, String xsact_suffix) {
        // Without a secure key no request is sent, so the running number stays at the local value.
        if (CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }

        JSONObject s_refbooks = new JSONObject();
        try {
            s_refbooks.put("s_cuacc", _Global.getUserEmail());
            s_refbooks.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String data = s_refbooks.toString();

        Bundle postData = new Bundle();
        // The result of getGID is not used here.
        _Global.getGID("request");

        postData.putString("s_prefix", prefix);
        postData.putString("xsact_suffix", xsact_suffix);
        postData.putString("s_function", "s_get_last_doc_number_v2");
        postData.putString("s_get_last_doc_number", data);

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, postData,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);

        // Polls every 300 ms until the request completes or reports an error; a completed reply is
        // stored with setRunning before ResetXSactRunning runs again, and that second run finds
        // the counters cached and does not request again.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    rr.setRunning(rr.jResult, getApplicationContext());
                    ResetXSactRunning();
                } else {
                    if (rr.isError()) {
                        // On an error the activity closes only if the request reports that it
                        // should; otherwise polling just stops.
                        if (rr.isClose()) {
                            finish();
                        }
                    } else {
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }

    /**
     * In edit mode the payment comes from the pending record; in view-only mode it comes from the
     * saved record along with its cash amount.
     */
    private void RefreshPayment() {
        dbBuyCreditTemp pPayment = new dbBuyCreditTemp(this);
        Cursor posPayment;
        if (!_Global.boolPageViewOnly) {
            posPayment = pPayment.getPosPayment();

            TextView pTextPaymentType = (TextView) findViewById(R.id.payType);
            TextView pTextPaymentDetail = (TextView) findViewById(R.id.Detailpay);
            TextView pTextPaymentDetail2 = (TextView) findViewById(R.id.Detailpay2);
            TextView pTextxxx = (TextView) findViewById(R.id.txtcredit);
            TextView pTextyyy = (TextView) findViewById(R.id.txtotp);
            EditText pEditReceived = (EditText) findViewById(R.id.editMoney);


            if (posPayment.getCount() > 0) {
                posPayment.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout pRelLayout = (RelativeLayout) findViewById(R.id.rlbank);

                reczonePayment.setVisibility(View.VISIBLE);
                String paymentType = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_payment_type"));
                String paymentDetail = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_credit_card"));
                String paymentDetail2 = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_id_card"));
                String paymentDetail3 = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_otp_promptpay"));

                // Null columns become empty strings so the switch below cannot fail, and an empty
                // type is shown as "Cash".
                paymentType = (paymentType == null ? "" : paymentType);
                paymentDetail = (paymentDetail == null ? "" : paymentDetail);
                paymentDetail2 = (paymentDetail2 == null ? "" : paymentDetail2);
                paymentDetail3 = (paymentDetail3 == null ? "" : paymentDetail3);

                paymentType = paymentType.isEmpty() ? "Cash" : paymentType;


                pTextPaymentType.setText(paymentType);
                switch (paymentType) {
                    case "CreditCard":
                        pTextxxx.setVisibility(View.GONE);
                        pTextyyy.setVisibility(View.GONE);
                        pTextPaymentDetail.setText(paymentDetail);
                        pTextPaymentDetail2.setVisibility(View.GONE);
                        pRelLayout.setVisibility(View.GONE);
                        // Card and PromptPay payments hide the cash box, and only the default case
                        // shows it again.
                        pEditReceived.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        pTextxxx.setVisibility(View.VISIBLE);
                        pTextyyy.setVisibility(View.VISIBLE);
                        pTextxxx.setText("ID:");
                        pTextyyy.setText("OTP:");
                        // For PromptPay the ID card and OTP columns fill both detail lines instead
                        // of the card number.
                        pTextPaymentDetail.setText(paymentDetail2);
                        pTextPaymentDetail2.setText(paymentDetail3);
                        pTextPaymentDetail2.setVisibility(View.VISIBLE);
                        pRelLayout.setVisibility(View.GONE);
                        pEditReceived.setVisibility(View.GONE);
                        break;

                    default:
                        pTextxxx.setVisibility(View.GONE);
                        pTextyyy.setVisibility(View.GONE);
                        pTextPaymentDetail.setText("");
                        pTextPaymentDetail2.setText("");
                        pRelLayout.setVisibility(View.GONE);
                        pEditReceived.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        } else {
            posPayment = pPayment.getPosPaymentView();

            if (posPayment.getCount() > 0) {
                posPayment.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout pRelLayout = (RelativeLayout) findViewById(R.id.rlbank);

                reczonePayment.setVisibility(View.VISIBLE);

                TextView pTextPaymentType = (TextView) findViewById(R.id.payType);
                TextView pTextPaymentDetail = (TextView) findViewById(R.id.Detailpay);
                TextView pTextxxx = (TextView) findViewById(R.id.txtcredit);
                TextView pTextPaymentDetail2 = (TextView) findViewById(R.id.Detailpay2);
                TextView pTextyyy = (TextView) findViewById(R.id.txtotp);

                // In view-only mode the type is not checked for null, so a null payment type makes
                // the switch throw.
                String paymentType = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_payment_type"));
                String paymentDetail = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_credit_card"));
                String paymentDetail2 = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_id_card"));
                String paymentDetail3 = posPayment.getString(posPayment.getColumnIndex("s_buy_credit_head_otp_promptpay"));
                // The cash amount is restored from the saved record so the cash box matches the
                // stored receipt.
                dReceivedAmt = posPayment.getDouble(posPayment.getColumnIndex("s_buy_credit_head_payment_cash"));
                CsgProviderHelper csgProviderHelper;
                EditText r = (EditText) findViewById(R.id.editMoney);
                csgProviderHelper = new CsgProviderHelper();
                r.setText(csgProviderHelper.Format(1, dReceivedAmt));

                pTextPaymentType.setText(paymentType);

                switch (paymentType) {
                    case "CreditCard":
                        pTextxxx.setVisibility(View.GONE);
                        pTextyyy.setVisibility(View.GONE);
                        pTextPaymentDetail.setText(paymentDetail);
                        pTextPaymentDetail2.setVisibility(View.GONE);
                        pRelLayout.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        pTextxxx.setVisibility(View.VISIBLE);
                        pTextyyy.setVisibility(View.VISIBLE);
                        pTextxxx.setText("ID:");
                        pTextyyy.setText("OTP:");
                        pTextPaymentDetail.setText(paymentDetail2);
                        pTextPaymentDetail2.setText(paymentDetail3);
                        pTextPaymentDetail2.setVisibility(View.VISIBLE);
                        pRelLayout.setVisibility(View.GONE);
                        break;

                    default:
                        pTextxxx.setVisibility(View.GONE);
                        pTextyyy.setVisibility(View.GONE);
                        pTextPaymentType.setVisibility(View.VISIBLE);
                        pTextPaymentDetail.setText("");
                        pTextPaymentDetail2.setText("");
                        pRelLayout.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the pending header into the customer fields and reference box; the only visible
     * customer fields are name and member barcode.
     */
    private void RefreshHeader() {
        dbBuyCreditTemp pHead = new dbBuyCreditTemp(this);
        Cursor posHead = pHead.getPosHead();

        if (posHead.getCount() > 0) {
            posHead.moveToFirst();

            TextView pTextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView pTextGPlaceCode = (TextView) findViewById(R.id.textCusCode);
            TextView pTextGPlaceName = (TextView) findViewById(R.id.textCusName);
            TextView pTextGPlaceTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView pTextGPlaceBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView pTextGPlaceBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView pTextContactID = (TextView) findViewById(R.id.textCusContactID);
            TextView pTextQRcode = (TextView) findViewById(R.id.textCusQrcode);

            String strMemBarcode = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_member_barcode"));

            sCode = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_code"));
            String strName = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_name"));
            String strTaxID = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_taxid"));
            String strBranch = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_branch"));
            String strBranchName = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_branch_name"));
            String strContact = posHead.getString(posHead.getColumnIndex("s_contact_id"));

            String strQrcode = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_gperson_qrcode"));

            pTextQRcode.setText(strQrcode);
            pTextQRcode.setVisibility(View.GONE);
            pTextGPlaceName.setText(strName);
            pTextMemBarcode.setText(strMemBarcode);
            pTextGPlaceCode.setText(sCode);
            pTextGPlaceCode.setVisibility(View.GONE);
            pTextGPlaceTaxID.setText(strTaxID);
            pTextGPlaceTaxID.setVisibility(View.GONE);
            pTextGPlaceBranch.setText(strBranch);
            pTextGPlaceBranch.setVisibility(View.GONE);
            pTextGPlaceBranchName.setText(strBranchName);
            pTextGPlaceBranchName.setVisibility(View.GONE);
            pTextContactID.setText(strContact);
            pTextContactID.setVisibility(View.GONE);

            String sImageData0 = posHead.getString(posHead.getColumnIndex("buy_credit_head_main_image_data"));
            String sImageData1 = posHead.getString(posHead.getColumnIndex("buy_credit_head_customer_image_data"));
            String sImageData2 = posHead.getString(posHead.getColumnIndex("buy_credit_head_transfer_image_data"));

            setImgBillFromData(sImageData0, 0);
            setImgBillFromData(sImageData1, 1);
            setImgBillFromData(sImageData2, 2);
            // The deposit is cleared and withholding tax checked before the discount is read, so
            // both start from this header.
            clearDeposit();
            checkWht();
            dDiscountNumber = posHead.getDouble(posHead.getColumnIndex("s_buy_credit_discount_number"));
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            edtNumber.setText(CsgProviderHelper.Format(2, dDiscountNumber));


            String sInvSelect = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_po_ref_number"));
            String gidInv = posHead.getString(posHead.getColumnIndex("s_buy_credit_head_po_ref_gid"));
            EditText editInv = (EditText) findViewById(R.id.editInv);
            TextView txtInvGID = (TextView) findViewById(R.id.txtInvGID);
            gidInv = (gidInv == null ? "" : gidInv);
            sInvSelect = (sInvSelect == null ? "" : sInvSelect);

            // The local sInvSelect hides the field, so the field is set here on purpose; old and
            // new GID start equal so an unchanged reference keeps its GID.
            this.sInvSelect = sInvSelect;
            this.gidReferenceNew = gidInv;
            this.gidReferenceOld = gidInv;
            editInv.setText(sInvSelect);
            txtInvGID.setText(gidInv);
        }
    }

    /**
     * Keeps the reference GID only while the box text matches the loaded reference, ignoring case;
     * any other text clears it until the text matches again.
     */
    private void setPORef() {
        EditText editInv = (EditText) findViewById(R.id.editInv);
        editInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sInv = s.toString();
                if (sInv.equalsIgnoreCase(sInvSelect)) {
                    gidReferenceNew = gidReferenceOld;
                } else {
                    gidReferenceNew = "";
                }
            }
        });
    }

    // Updates state when the user chooses or uses a saved deposit.
    public void setDeposit(double D) {


        // In view-only mode the deposit and totals are left as loaded.
        if (_Global.boolPageViewOnly) {

            return;
        }

        EditText textDepositNum = (EditText)findViewById(R.id.textDepositNum);

        // A deposit within the chosen document's balance is accepted, but never more than
        // dTotalPaidAmt; for example, a balance of 500 against a bill of 300 keeps the deposit at
        // 300.
        if (D <= dDepositBalance) {

            if (dTotalPaidAmt >= D) {
                textDepositNum.setText(CsgProviderHelper.Format(1,D));
                dDeposit = D;
                reCalculate();

            } else if (dTotalPaidAmt < D) {
                textDepositNum.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                dDeposit = dTotalPaidAmt;
                reCalculate();
            }

        } else {
            // The field shows the balance first and is then overwritten by one of the branches
            // below.
            textDepositNum.setText(CsgProviderHelper.Format(1,dDepositBalance));

            if (dTotalPaidAmt >= D) {
                textDepositNum.setText(CsgProviderHelper.Format(1,D));
                dDeposit = D;
                reCalculate();

            } else if (dTotalPaidAmt < D) {
                textDepositNum.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                dDeposit = dTotalPaidAmt;
                reCalculate();
            }
            // The warning is shown after the value is applied, so the toast follows the field
            // update.
            Toast.makeText(this,"เกินจำนวนมัดจำ",Toast.LENGTH_LONG).show();
        }
    }

    // Stores a bill image decoded from Base64 data.
    private void setImgBillFromData(String blob, int i) {

        // Null or empty data leaves the slot and its change flag untouched.
        if (blob == null || blob.isEmpty()){
            return;
        }

        if (blob != null && !blob.equals("")) {
            byte[] decode = Base64.decode(blob, Base64.DEFAULT);
            // i must be a valid index in both img and boolChangeImg, or this throws.
            img.set(i, decode);
            boolChangeImg[i] = true;
        }
    }

    // Opens the dialog that asks for customer details.
    private void getCustomerDetailsDialog(Bundle bundle) {

        // Opens a popup so the user can choose, enter, or verify information without leaving this page.
        FragmentTransaction t = getFragmentManager().beginTransaction();
        // An existing "dialog" fragment is removed first so that only one popup is ever open.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null)
            t.remove(prev);

        // On the back stack, Back closes the popup rather than the whole screen.
        t.addToBackStack(null);

        CustomerDetailDialog newDialog = CustomerDetailDialog.newInstance(
                0,
                android.R.style.Theme_Holo_Light_Dialog,
                bundle);

        newDialog.show(t, "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The header is reloaded on every return, because a child screen may have changed the head
        // record.
        if (!_Global.boolPageViewOnly) RefreshHeader();

        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);

        // parseActivityResult returns null for results that are not from the scanner, so those
        // fall through to the request-code checks below.
        if (scanningResult != null) {
            // Null contents means the scan was cancelled.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();

            } else {

                if (iSCAN == 3) {
                    if (resultCode == RESULT_OK) {
                        //retrieve scan result
                        String sData = scanningResult.getContents();
                        String sForm = scanningResult.getFormatName();
                        int numCodes = 0;

                        // Only a valid barcode or any QR code is treated as a partner code.
                        if (CrystalPosConstants.isBarcodeFormat(sData, getApplicationContext()) == 1 || sForm.equalsIgnoreCase("QR_CODE")) {
                            final dbPartner dbcus = new dbPartner(this);

                            if (sForm.equalsIgnoreCase("QR_CODE")) {

                                Cursor qCus = dbcus.getQrode(sData, strXSactBook);
                                if (qCus != null) {
                                    numCodes = qCus.getCount();
                                } else {
                                    numCodes = 0;
                                }

                                // An unknown QR code opens the partner chooser, and the code is
                                // linked to the chosen partner afterwards.
                                if (numCodes == 0) {
                                    Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
                                    Bundle b = new Bundle();
                                    final String qrbarcode = sData;
                                    b.putString("SelectCustomer", "SelectMetroBuyCredit");
                                    b.putString("SecondSupplier","Second");
                                    b.putString("Qrcode", sData);
                                    i.putExtras(b);
                                    this.startActivity(i);

                                    // Runs when CustomerMetro reports a choice; it stores the QR
                                    // code against sCode, so sCode must be set before the message
                                    // is sent.
                                    mHandlerCustomerMetro = new Handler() {
                                        public void handleMessage(android.os.Message msg) {
                                            RefreshHeader();
                                            dbcus.insertQrode(qrbarcode, sCode, strXSactBook);
                                        }
                                    };
                                    Toast.makeText(BuyCreditActivity.this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The QR code is known, so the partner is loaded through its
                                    // mapped partner code.
                                    Cursor qData = dbcus.getCusDetail(qCus.getString(qCus.getColumnIndex("partner_qrcode_partner_code")), "Barcode");
                                    if (qData == null) {
                                        Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {

                                        String cusCode = qData.getString(qData.getColumnIndex("s_gperson_code"));
                                        String cusName = qData.getString(qData.getColumnIndex("s_partner_name"));
                                        String taxID = qData.getString(qData.getColumnIndex("s_partner_tax_id"));
                                        String taxBranch = qData.getString(qData.getColumnIndex("s_partner_branch"));
                                        String taxBranchName = qData.getString(qData.getColumnIndex("s_partner_branch_name"));
                                        String cusCont = qData.getString(qData.getColumnIndex(dbcus.CONTACT_ID));

                                        //update customer code ,customer name and barcode scan
                                        new dbBuyCreditTemp(this).updatePosHead(null, sData, cusCode, cusName, taxID, taxBranch, taxBranchName, null, cusCont, sData);


                                        RefreshHeader();
                                    }
                                }

                            } else {
                                Cursor cData = dbcus.getCusDetail(sData, "Barcode");
                                if (cData == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String cusCode = cData.getString(cData.getColumnIndex("s_gperson_code"));
                                    String cusName = cData.getString(cData.getColumnIndex("s_partner_name"));
                                    String taxID = cData.getString(cData.getColumnIndex("s_partner_tax_id"));
                                    String taxBranch = cData.getString(cData.getColumnIndex("s_partner_branch"));
                                    String taxBranchName = cData.getString(cData.getColumnIndex("s_partner_branch_name"));
                                    String cusCont = cData.getString(cData.getColumnIndex(dbcus.CONTACT_ID));

                                    //update customer code ,customer name and barcode scan
                                    new dbBuyCreditTemp(this).updatePosHead(null, sData, cusCode, cusName, taxID, taxBranch, taxBranchName, null, cusCont);

                                    RefreshHeader();
                                }
                            }
                        }

                    }

                } else {

                    //retrieve scanning result

                    final String sContents = scanningResult.getContents();
                    //check validations
                    if (CrystalPosConstants.isBarcodeFormat(sContents, getApplicationContext()) == 1) {

                        Cursor cs = new dbProduct(this).getProdDetail(sContents, "Barcode");

                        // A matching product is added directly with quantity 1 at its cost price.
                        if (cs != null && cs.moveToFirst()) {

                            String isPurch = cs.getString(cs.getColumnIndex("s_prod_for_purch"));

                            // Only products flagged as purchasable, with the value "1", can be
                            // added here.
                            if (isPurch.equalsIgnoreCase("1")) {

                                double dPrice = cs.getDouble(cs.getColumnIndex("s_gprod_cost_price"));
                                String prodCode = cs.getString(cs.getColumnIndex("s_gprod_code"));
                                String pdName = cs.getString(cs.getColumnIndex("s_gprod_name"));
                                String unit = cs.getString(cs.getColumnIndex("s_gprod_unitm"));
                                String sItem = cs.getString(cs.getColumnIndex("s_gprod_type"));

                                double qty = 1.00d;

                                addItems(sContents, pdName, qty, dPrice, prodCode, sItem);

                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }


                        } else {

                            // An unknown barcode opens the item detail form, prefilled with the
                            // code, price 0 and quantity 1.
                            Bundle bItem = new Bundle();
                            //find new item on details
                            bItem.putString("barcode", sContents);
                            bItem.putString("pdname", sContents);
                            bItem.putString("price", CsgProviderHelper.Format(2, 0.00D));
                            bItem.putString("qty", CsgProviderHelper.Format(2, 1.00D));
                            bItem.putString("unit", "");
                            bItem.putString("code", sContents);
                            bItem.putString("prod_row", "");

                            // The current row count becomes the position of the new row.
                            int rowCount = new dbBuyCreditTemp(this).getPosItemRowCount();

                            GetItemDetails(rowCount, bItem);

                        }

                        Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }


            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                //barcode data
                String barcode = intent.getStringExtra("SCAN_RESULT");

                //barcode format
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

                //check validations
                if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {

                    Cursor cs = new dbProduct(this).getProdDetail(barcode, "Barcode");

                    if (cs != null && cs.moveToFirst()) {

                        String isSale = cs.getString(cs.getColumnIndex("s_prod_for_sale"));

                        // This path checks the for-sale flag, while the scanner path above checks
                        // the for-purchase flag.
                        if (isSale.equalsIgnoreCase("1")) {

                            double dPrice = cs.getDouble(cs.getColumnIndex("s_gprod_cost_price"));
                            String prodCode = cs.getString(cs.getColumnIndex("s_gprod_code"));
                            String pdName = cs.getString(cs.getColumnIndex("s_gprod_name"));
                            String unit = cs.getString(cs.getColumnIndex("s_gprod_unitm"));
                            String sItem = cs.getString(cs.getColumnIndex("s_gprod_type"));

                            double qty = 1.00d;

                            addItems(barcode, pdName, qty, dPrice, prodCode, sItem);

                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }


                    } else {

                        Bundle bItem = new Bundle();
                        //find new item on details
                        bItem.putString("barcode", barcode);
                        bItem.putString("pdname", "");
                        bItem.putString("price", CsgProviderHelper.Format(2, 0.00D));
                        bItem.putString("qty", CsgProviderHelper.Format(2, 1.00D));
                        bItem.putString("unit", "");
                        bItem.putString("code", "");
                        bItem.putString("prod_row", "");

                        int rowCount = new dbBuyCreditTemp(this).getPosItemRowCount();

                        GetItemDetails(rowCount, bItem);

                    }
                }
            }


        }

        // Request 4 returns from item editing, so the list is reloaded whatever the result code
        // is.
        if (requestCode == 4) {
            RefreshAllItems();
        }

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == SELECT_FILE) {

                Uri u = intent.getData();
                if (u != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(u);
                }

            // picked up from Gallery
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                // An intent is required; when the picker gives no URI, the camera output URI is
                // used instead.
                if (intent != null) {
                    boolean bSetImg = false;
                    Uri u;
                    u = intent.getData();
                    if (u == null) {
                        u = fileUri;
                    }
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // A failed query leaves bSetImg false, and the image is then decoded straight
                    // from the URI or from the temporary file's thumbnail.
                    try {
                        Cursor cursor = getContentResolver()
                                .query(u, projection, null, null, null);
                        cursor.moveToFirst();
                        bSetImg = true;
                    } catch (Exception e) {
                        bSetImg = false;
                    }

                    //ใช้กับการ Load รูป
                    File file = getTempFile();
                    String url1 = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                    System.out.println("path " + url1);

                    try {

                        Bitmap thumbnail;
                        CsgProviderHelper hp = new CsgProviderHelper();
                        thumbnail = hp.getThumbNailByPath(url1, 3);

                        if (bSetImg == true) {

                            ImageBeforeCropActivity x = new ImageBeforeCropActivity();
                            // The rotation is corrected before resizing, so width and height come
                            // out the right way round.
                            tmpBill = ImageBeforeCropActivity.checkRotate(u,
                                    decodeUri(this, u, 350));
                            // resizePic followed by upsizePic with the same 700 limit brings the
                            // preview to a standard size whether the source was larger or smaller.
                            Bitmap bitmap = resizePic(tmpBill, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);

                        } else {


                            if (u != null) {
                                Bitmap bitmap = decodeUri(this, u, 350);
                                bitmap = resizePic(bitmap, 700);
                                bitmap = upsizePic(bitmap, 700);
                                image1.setImageBitmap(bitmap);

                            } else if (thumbnail != null) {

                                thumbnail = resizePic(thumbnail, 700);
                                thumbnail = upsizePic(thumbnail, 700);
                                image1.setImageBitmap(thumbnail);

                            }

                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            } else if (requestCode == CROPED_IMAGE_OK) {

                Uri u;
                u = intent.getData();
                // Croppers that return no data fall back to the URI saved when the photo was
                // taken.
                if (u == null) {
                    u = fileUri;
                }

                Log.i("TAG", "Start Crop!!");
                Bundle extras = intent.getExtras();

                try {

                    // กรณีที่เลือกไฟล์จาก Gallery จะทำ Cropped DONE ส่งข้อมูล URI มา
                    ImageBeforeCropActivity x = new ImageBeforeCropActivity();

                    tmpBill = x.checkRotate(u, decodeUri(this, u, 350));
                    Bitmap bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The bitmap is read back from the ImageView, so this uses whatever image it last
                // showed, even if decoding above failed.
                Bitmap bitmapOrg = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream bao = new ByteArrayOutputStream();

                // Quality 100 keeps the JPEG as close to the shown bitmap as possible; img1 holds
                // the stored bytes.
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                img1 = bao.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE) {

                // The camera screen keeps the output location in a static field, which is copied
                // here before decoding.
                fileUri = CameraAndGallery.fileUri1;

                try {

                    ImageBeforeCropActivity x = new ImageBeforeCropActivity();

                    tmpBill = x.checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    Bitmap bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);

                } catch (Exception e) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }


            } else if (requestCode == DEPOSIT_LIST) {

                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);

                String docNo = intent.getStringExtra("s_deposit_head_inumber");
                double balance = intent.getDoubleExtra("s_deposit_head_balance", 0.00);
                ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A document with no remaining balance clears the deposit instead of applying it.
                if (balance > 0.00) {
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.00);
                    dDepositBalance = balance;
                    textDepositDoc.setText(docNo);
                    textDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, balance));

                    //ขอมัดจำเท่ากับยอดคงเหลือ
                    setDeposit(balance);

                    //document no. -> go next ll be num
                    EditText textDepositNum = (EditText) findViewById(R.id.textDepositNum);
                    textDepositNum.requestFocus();

                    RefreshAllItems();
                    showBigChange();

                } else {
                    // Both branches end by refreshing the items and the change shown on screen.
                    clearDeposit();
                }


                RefreshAllItems();
                showBigChange();
            }
        }
    }

    // Recalculates totals after quantity, discount, deposit, payment, or VAT changes.
    public void reCalculate() {


        // View-only documents keep their stored totals.
        if (_Global.boolPageViewOnly) {

            return;
        }

        // This uses the paid total from the previous calculation, because dTotalPaidAmt is
        // reassigned below; a negative result is held at 0.
        dTotalDiffDeposit = (dTotalPaidAmt - dDeposit) - dDiscountNumber;
        if (dTotalDiffDeposit <= 0.00D)
            dTotalDiffDeposit = 0.00D;


        dTotalPaidAmt = dTotalNet - dDiscountNumber; //totalnet
        if (boolInclude) {
            //VAT included
            dVATAmt = (dVATRate * dTotalPaidAmt / 100) / ((100 + dVATRate) / 100);
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;


        } else {
            //un-VAT included or separate VAT
            dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
            dTotalEarnedAmt = dTotalPaidAmt;
            dTempAmt = dTotalPaidAmt;
            dTotalPaidAmt += dVATAmt;

        }
        // Change is measured against the amount before VAT, dTempAmt, not against the displayed
        // total.
        dChangeAmt = dReceivedAmt - dTempAmt; // change invoice ,net total

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        // textTotalPaidAmt shows dTotalNet, while textNetAmt shows the total after discount and
        // VAT.
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalNet));
        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        textBigTotalAmt.setText(textNetAmt.getText()); // must be textNetAmt same textBigTotal
        showBigChange();
        // Any change to the totals hides OK until it is allowed again.
        showButtonOK(false);

        // Withholding tax is checked last so that it sees the updated totals.
        checkWht();

    }

    // Starts the save loop shortly after and hides the button, or shows a warning.
    public void onClickOK(View view) {

        // Saving is allowed only when the amount left after deposit and discount is not negative.
        if (dTotalDiffDeposit >= 0) {

            Handler handler = new Handler(Looper.myLooper());
            // Saving starts 100 ms later on the current thread's looper, after this click has been
            // handled.
            handler.postDelayed(SaveLoopRunnable, 100);

            // The button is hidden at once so that a second tap cannot start another save.
            view.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }

    }

    // Switches help tips on or off for the current user.
    private void SwitchHelpTip() {
        dbCookie db = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);

        // A stored value of 0 means tips are on, so this turns them off by storing 1; the icons
        // and toasts follow the same mapping.
        if (_Global.getHelpTip() == 0) {
            db.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    // Loads the user's help tip setting and handles clicks on help tips.
    private void setupHelpTip() {
        String cEmail = _Global.getUserEmail();
        dbCookie db = new dbCookie(this);
        // The stored setting is copied into _Global so that other screens read the same state.
        int onHelpTip = db.getHelpTip(cEmail);

        MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(onHelpTip);

        if (onHelpTip == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        mHandlerHelpTip = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle b = (Bundle) msg.obj;
                int iClick = b.getInt("CLICK");
                // CLICK 2 switches the icon to tips-off and then carries on as a normal click, 0,
                // so the action still runs.
                if (iClick == 2) {
                    iClick = 0;
                    MenuItem item = menu0.findItem(R.id.action_helptip);
                    item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iClick == 0) {
                    String sAction = b.getString("ACTION_CODE");
                    runAction(sAction);
                }
            }
        };
    }
	/**
	 * When help tips are on (value 0), the action waits for confirmation in the tip dialog;
	 * otherwise it runs at once. Null texts get default wording so the dialog always has content.
	 */
	private void RunByHelpTip(String pCode, String pTopic, String pExplain, String pConfirm){
        if (_Global.getHelpTip() == 0){
    	    if (pCode == null){ pCode = "None";}
    	    if (pTopic == null){pTopic = "Clicked on : ??";}
    	    if (pExplain == null){pExplain = "That mean...";}
    	    if (pConfirm == null){pConfirm = getString(R.string.helptips_confirm);}
    	    
    	    bundleHelpTipSet.putString("ACTION_CODE", pCode);
    	    bundleHelpTipSet.putString("CLICKED_ON", pTopic);
    	    bundleHelpTipSet.putString("EXPLAINATION",pExplain);
    	    bundleHelpTipSet.putString("CONFIRMATION", pConfirm);
    	    
    	    openHelpTip(bundleHelpTipSet);
        } else {
        	runAction(pCode);
        }
    }
	private void runAction(String pCommand){
    	switch (pCommand) {
		case "clear_all_item":
			ClearAllItem();
			break;
		case "clear_1_item":
			Clear1Item();
			break;
		case "save_trans":
			final Handler handler = new Handler(Looper.myLooper());
	    	// Saving is posted with a 100 ms delay on the current looper instead of running inline
	    	// from the click or confirmation.
	    	handler.postDelayed(SaveLoopRunnable, 100);
			break;
		default:
			break;
		}
	}
	private void openHelpTip(Bundle pBundle){
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Any dialog already shown under the "dialog" tag is removed first, so only one help tip
		// is open at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        
        HelpTipDialog helpTipDialog = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, pBundle);
        helpTipDialog.show(fragmentTransaction, "dialog");
    }
	public void onClickDeleteItem(View v){
		boolean boolViewOnly = _Global.boolPageViewOnly;
		
		if (!boolViewOnly){
			String cCode = (String) v.getTag();
			
			if (_Global.getHelpTip() == 0){
				DeleteItemWithTip(cCode);
			}else {
				deleteItem(Integer.parseInt(cCode));
				Toast.makeText(getApplicationContext(), "Delete item " + cCode, Toast.LENGTH_LONG).show();
			}
		}else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	private void DeleteItemWithTip(String pTag){
		String cCode = pTag;
		String cTopic = getString(R.string.helptips_click_delete_item);
		String cExplain = getString(R.string.helptips_click_delete_item_exp);
		String cConfirm = null;
		
		// The item code is kept in the shared bundle so Clear1Item can read it back after the tip
		// is confirmed; a later tip call overwrites it.
		bundleHelpTipSet.putString("PARAM1", cCode);
		RunByHelpTip("clear_1_item", cTopic, cExplain, cConfirm);
	}
	private void Clear1Item(){
		String cCode = bundleHelpTipSet.getString("PARAM1");
		// The code comes from the view tag and must parse as an integer, or parseInt throws.
		deleteItem(Integer.parseInt(cCode));
		Toast.makeText(getApplicationContext(), "Delete item " + cCode, Toast.LENGTH_LONG).show();
	}
	private void ClearAllItemWithTip(){
		String cCode = "clear_all_item";
		String cTopic = getString(R.string.helptips_click_delete_all_item);
		String cExplain = getString(R.string.helptips_click_delete_all_item_exp);
		String cConfirm = null;
		
		RunByHelpTip(cCode, cTopic, cExplain, cConfirm);
	}
	private void ClearAllItem(){
		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
	}
	private void SaveTransactionWithTip(){
		String cCode = "save_trans";
		String cTopic = getString(R.string.helptips_click_save_transaction);
		String cExplain = getString(R.string.helptips_click_save_transaction_exp);
		String cConfirm = null;
		
		RunByHelpTip(cCode, cTopic, cExplain, cConfirm);
	}
	private boolean CheckChangeAmt(){
		// The change is the received amount minus dTempAmt; a negative result means underpayment
		// and blocks the caller's save. For 500 received against 480 the change is 20.
		dChangeAmt = dReceivedAmt - dTempAmt;
		
		if (dChangeAmt >= 0){
			return true;
		}else {
			Toast.makeText(BuyCreditActivity.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	private void warrningDialog(){
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.alert_dialog_warning, null);
		
		AlertWarningDialog mDialog = new AlertWarningDialog(BuyCreditActivity.this, "ALERT_DOC_SAVE", v);
		mDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
		mDialog.setsHeader("Warning");
		mDialog.setShowImage(false);
		mDialog.setTextFromDb();
		mDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes saves anyway despite the short payment, using the same delayed save as the
				// confirmed action.
				final Handler handler = new Handler(Looper.myLooper());
		    	handler.postDelayed(SaveLoopRunnable, 100);
				dialog.cancel();
		    }
		});
		mDialog.setNegativeButton(android.R.string.no,
		    new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	// NEGATIVE
		        	dialog.cancel();
		        }
		});
		mDialog.show();
	}
	private int SaveTransaction(){
		int nResult = 0;
		boolean boolViewOnly = _Global.boolPageViewOnly;
		
		if (!boolViewOnly){
			dbBuyCreditTemp dbTemp = new dbBuyCreditTemp(BuyCreditActivity.this);
			Cursor cursorPOSItems = dbTemp.getPOSItems();
			int nCountItems = 0;
			double dItemQTY;
			
			if (cursorPOSItems != null) {
				nCountItems = cursorPOSItems.getCount();
				cursorPOSItems.moveToFirst();
			} 
			
			if (nCountItems > 0) {
				// A total of 0 or less is refused even when items exist, and nothing is written.
				if (dTotalPaidAmt <= 0) {
					Toast.makeText(BuyCreditActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
					return 0;
				}
				
				TextView mTextRefType, mTextXSactBook, mTextXSactRunning, mTextXSactSuffix, mTextDocDate, mTextCusTID;
				mTextRefType = (TextView) findViewById(R.id.textRefType);
				mTextXSactBook = (TextView) findViewById(R.id.textXSactBook);
				mTextXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				mTextXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
				mTextDocDate = (TextView) findViewById(R.id.textXSactDate);
				mTextCusTID = (EditText) findViewById(R.id.textCusTid);
				
				String cCusTID = mTextCusTID.getText().toString().trim();
				String cRefType = mTextRefType.getText().toString().trim();
				String cBook = mTextXSactBook.getText().toString().trim();
				String cRunningNumber = mTextXSactRunning.getText().toString().trim();
				String cSuffixNumber = mTextXSactSuffix.getText().toString().trim();
				String cInternalNumber = cRefType + cBook + "/" + cRunningNumber;
				String cDocdate = _Global.toDbDateFormat(mTextDocDate.getText().toString().trim(), null, null);
				String cMonth = "";
				String cYear = "";
				
				if (cDocdate != null){
					// Positions 0-3 and 5-6 assume the converted date starts as YYYY-MM; for
					// "2024-03-15 ..." the year is "2024" and the month is "03".
					cMonth = cDocdate.substring(5, 7);
					cYear = cDocdate.substring(0, 4);
				}
				
				dbBuyCredit db = new dbBuyCredit(BuyCreditActivity.this);
				dbProduct dbProd = new dbProduct(BuyCreditActivity.this);
				
				// Clears any item rows already stored under this internal number, so a repeated
				// save replaces them and does not append a second set.
				db.resetItemTables(cInternalNumber);
				
				for (int i = 0; i < nCountItems; i++) {
					ContentValues contentItem = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursorPOSItems, contentItem);
					contentItem.put("s_buy_credit_item_head_internal_number", cInternalNumber);
					contentItem.put("s_buy_credit_item_seq", i);
					contentItem.put("my_buy_credit_new_or_view", "V");
					// cDocdate is only checked for null above, but here it is dereferenced, so a
					// date that cannot be converted makes this throw instead of saving without a
					// date.
					contentItem.put("buy_credit_item_date_report", cDocdate.substring(0, 10));//YYYY-MM-DD
					contentItem.put("s_docdate", cDocdate);
					contentItem.put("s_cuacc", _Global.getUserEmail());
					contentItem.put("s_orgcode", _Global.getOrgCode());
					contentItem.put("s_company", _Global.getCompanyCode());
					
					String cBarcode = cursorPOSItems.getString(cursorPOSItems
							.getColumnIndex("s_buy_credit_item_barcode"));
					dItemQTY = cursorPOSItems.getDouble(cursorPOSItems
							.getColumnIndex("s_buy_credit_item_qty"));
					double dItemPrice = cursorPOSItems.getDouble(cursorPOSItems
							.getColumnIndex("s_buy_credit_item_price"));
					
					// Price is stored with 2 decimals and quantity with 4, both as strings,
					// overriding the numeric values copied from the temp row.
					contentItem.put("s_buy_credit_item_price", String.format("%.2f", dItemPrice));
					contentItem.put("s_buy_credit_item_qty", String.format("%.4f", dItemQTY));
					
					contentItem.remove("_id");
					
					// The loop stops at the first item insert that returns 0 or less; nResult then
					// stays non-positive, the head is never written and the activity stays open.
					nResult = db.AddItemsInDb(cInternalNumber, contentItem);
					
					if (nResult <= 0){
						break;
					}
					cursorPOSItems.moveToNext();
				}// end for(i)
				
				if (nResult > 0) {
					Cursor cursorPOSHead = dbTemp.getPosHead();
					
					TextView mTextMemBarcode, mTextCusCode, mTextCusName, mTextCusTaxID, mTextCusBranch, 
					mTextCusBranchName, mTextContactID, mtextCusQrcode;
					mTextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
					mTextCusCode = (TextView) findViewById(R.id.textCusCode);
					mTextCusName = (TextView) findViewById(R.id.textCusName);
					mTextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
					mTextCusBranch = (TextView) findViewById(R.id.textCusBranch);
					mTextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
					mTextContactID = (TextView) findViewById(R.id.textCusContactID);
					mtextCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
					
					String cCusCode = mTextCusCode.getText().toString().trim();
					String cCusName = mTextCusName.getText().toString().trim();
					String cCusTaxID = mTextCusTaxID.getText().toString().trim();
					String cCusBranch = mTextCusBranch.getText().toString().trim();
					String cCusBranchName = mTextCusBranchName.getText().toString().trim();
					String cContactID = mTextContactID.getText().toString().trim();
					String cCusQrcode = mtextCusQrcode.getText().toString().trim();
					
					TextView mTextPayType,mTextDetajpay,mTextDetajpay2 ;
					mTextPayType = (TextView) findViewById(R.id.payType);
					String paytype = mTextPayType.getText().toString().trim();
					mTextDetajpay = (TextView) findViewById(R.id.Detailpay);
					String Detailpay = mTextDetajpay.getText().toString().trim();
					mTextDetajpay2 = (TextView) findViewById(R.id.Detailpay2);
					String Detailpay2 = mTextDetajpay2.getText().toString().trim();
					
					
					
					ContentValues contentPOSHead = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cursorPOSHead, contentPOSHead);
					
					// Set customer code, name, taxID
					EditText mEditRef = (EditText) findViewById(R.id.editRefNo);
					String cRef = mEditRef.getText().toString();
					contentPOSHead.put("s_ref_number", cRef);
					contentPOSHead.put("s_ref_type", "BIM");
					contentPOSHead.put("s_hasret",  "Y");
					contentPOSHead.put("s_buy_credit_head_gperson_code", cCusCode);
					contentPOSHead.put("s_buy_credit_head_gperson_name", cCusName);
					contentPOSHead.put("s_buy_credit_head_gperson_taxid", cCusTaxID);
					contentPOSHead.put("s_buy_credit_head_gperson_branch", cCusBranch);
					contentPOSHead.put("s_buy_credit_head_gperson_branch_name", cCusBranchName);
					contentPOSHead.put("s_buy_credit_head_gperson_qrcode", cCusQrcode);
					
					
					// Separate number and suffix of running number
					int nDash = cRunningNumber.indexOf("-");
					// The running number must contain a dash: indexOf returns -1 otherwise and
					// substring(0, -1) throws. For "000123-01" the stored running part is
					// "000123".
					String cRunning = cRunningNumber.substring(0, nDash);
					
					contentPOSHead.put("xsact_suffix", strXSactSuffix);
					contentPOSHead.put("s_book", "@" + cBook);
					contentPOSHead.put("s_buy_credit_head_running", cRunning);
					contentPOSHead.put("buy_credit_head_get_running", cRunning);
					contentPOSHead.put("s_buy_credit_head_vat_rate", String.format("%.2f", dVATRate));
					contentPOSHead.put("s_buy_credit_head_vat_type", AppHelper.mapVatCode(dVATRate, 
							"อยู่ในระบบภาษีมูลค่าเพิ่ม", BuyCreditActivity.this));
					contentPOSHead.put("s_buy_credit_head_currency", _Global.getXSactBookCurrencyCode());
					
					
					
					// The VAT rate and type are written just above in any case; this branch
					// overwrites the type with the registered or not-registered wording, and the
					// rate is left as already set.
					if (boolInVat == true){
						contentPOSHead.put("s_buy_credit_head_vat_rate", String.format("%.2f", dVATRate));
						contentPOSHead.put("s_buy_credit_head_vat_type", 
								AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", BuyCreditActivity.this));
					}else {
						contentPOSHead.put("s_buy_credit_head_vat_type", 
								AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", BuyCreditActivity.this));
					}
					
					// When VAT is included, the flag comes from the company's document-book
					// setting, so it can still end up "N"; when not included it is always "N".
					if (boolInclude == true){
						contentPOSHead.put("s_buy_credit_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
					}else {						
						contentPOSHead.put("s_buy_credit_head_vat_included", "N");
					}
					
					contentPOSHead.put("s_buy_credit_head_vat_amt", String.format("%.2f", dVATAmt));
					contentPOSHead.put("s_buy_credit_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
					contentPOSHead.put("s_buy_credit_head_total_earned_amt", 
							String.format("%.2f", dTotalEarnedAmt));
					
					contentPOSHead.put("s_buy_credit_head_disc_amt", String.format("%.2f", dDiscountNumber));
					contentPOSHead.put("s_buy_credit_head_payment_type", paytype);
					
					String depdoc = ((TextView)findViewById(R.id.textDepositDoc)).getText().toString().trim();
					
					if (dDeposit > 0){
						contentPOSHead.put("s_pos_head_deposit_doc", depdoc);
						contentPOSHead.put("s_buy_credit_head_deposit_total_paid_amt", dDeposit);
						contentPOSHead.put("s_buy_credit_head_deposit_balance", dDepositBalance);
						contentPOSHead.put("s_buy_credit_head_deposit_vat_rate", dDepVatRate);
					}
					
					// Card and PromptPay record the full paid amount under their own payment
					// column with zero change; every other payment type is treated as cash.
					if (paytype.equalsIgnoreCase("CreditCard")) {
						contentPOSHead.put("s_buy_credit_head_credit_card", Detailpay);
						contentPOSHead.put("s_buy_credit_head_payment_credit", 
								String.format("%.2f", dTotalPaidAmt));
						contentPOSHead.put("s_buy_credit_head_change_amt", 0);
						
					} else if (paytype.equalsIgnoreCase("PromptPay")) {
						
						contentPOSHead.put("s_buy_credit_head_id_card", Detailpay);
						contentPOSHead.put("s_buy_credit_head_otp_promptpay", Detailpay2);
						
						contentPOSHead.put("s_buy_credit_head_payment_promptpay", 
								String.format("%.2f", dTotalPaidAmt));
						contentPOSHead.put("s_buy_credit_head_change_amt", "0");
						
						
					} else {// Cash 
						// A received amount of 0 means no cash was entered, so the change is
						// written as "0.00" rather than the negative difference held in
						// dChangeAmt.
						if (dReceivedAmt == 0){
							contentPOSHead.put("s_buy_credit_head_payment_cash", String.format("%.2f", dTotalPaidAmt));
							contentPOSHead.put("s_buy_credit_head_change_amt",  "0.00");
							
						}else {
							contentPOSHead.put("s_buy_credit_head_payment_cash", String.format("%.2f", dTotalPaidAmt));
							contentPOSHead.put("s_buy_credit_head_change_amt",  String.format("%.2f", dChangeAmt));						
						}
					}
					contentPOSHead.put("buy_credit_head_month", cMonth);
					contentPOSHead.put("buy_credit_head_year", cYear);
					contentPOSHead.put("buy_credit_head_tid", cCusTID);
					contentPOSHead.put("my_buy_credit_new_or_view", "V");
					contentPOSHead.put("s_addchgdelcancel", "");
					contentPOSHead.put("s_buy_credit_head_inumber", cInternalNumber);
					contentPOSHead.put("s_code_inumber", cInternalNumber);
					contentPOSHead.put("s_orgcode", _Global.getOrgCode());
					contentPOSHead.put("s_company", _Global.getCompanyCode());
					contentPOSHead.put("s_cuacc", _Global.getUserEmail());
					contentPOSHead.put("s_activity_name", this.getClass().getSimpleName());
					contentPOSHead.put("s_docdate", cDocdate);
					contentPOSHead.put("buy_credit_head_date_report", cDocdate.substring(0, 10));
					
					
					String BasePhoto;
					// Store changed images and keep their ids
					
					
					if(boolChangeImg[0] == true){
						BasePhoto = Base64.encodeToString(img.get(0), Base64.DEFAULT);
						dbImage dbImg = new dbImage(this);
						String cuid = dbImg.saveImage(BasePhoto);
						contentPOSHead.put("s_main_image", cuid);
					}
					
					if (boolChangeImg[1] == true) {
						BasePhoto = Base64.encodeToString(img.get(1), Base64.DEFAULT);
						dbImage dbImg = new dbImage(this);
						String cuid = dbImg.saveImage(BasePhoto);
						contentPOSHead.put("s_buy_credit_head_customer_image", cuid);
					}

					if (boolChangeImg[2] == true) {
						BasePhoto = Base64.encodeToString(img.get(2), Base64.DEFAULT);
						dbImage dbImg = new dbImage(this);
						String cuid = dbImg.saveImage(BasePhoto);
						contentPOSHead.put("s_buy_credit_head_transfer_image", cuid);
					}


					contentPOSHead.put("s_buy_credit_discount_percent", String.format("%.2f", dDiscountPercent));
					contentPOSHead.put("s_buy_credit_discount_number", String.format("%.2f", dDiscountNumber));
					//WHT
					contentPOSHead.put("s_wht_amt", String.format("%.2f", dWhtNumber));
					contentPOSHead.put("s_wht_rate", String.format("%.2f", dWhtPercent));
					contentPOSHead.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));					
					contentPOSHead.put("s_wht_dc_number", String.format("%.2f", dDcWht));
					contentPOSHead.put("s_wht_dc_percent", String.format("%.2f", dDiscountPercent));
					contentPOSHead.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));
					
					contentPOSHead.put("s_receive_by", _Global.getUserEmail());
					
					// The copied temp row's own id and raw image data columns are dropped so the
					// head insert gets a new id and stores only image ids.
					contentPOSHead.remove("_id");
					contentPOSHead.remove("buy_credit_head_main_image_data");
					contentPOSHead.remove("buy_credit_head_customer_image_data");
					contentPOSHead.remove("buy_credit_head_transfer_image_data");
					
					// A fresh GID is taken before the withholding record is saved, so that record
					// and the head share the same gid.
					String gid = _Global.getGID("xsact");
					contentPOSHead.put("s_gid", gid);
					
					EditText editInv = (EditText)findViewById(R.id.editInv);
					String cInv = editInv.getText().toString().trim();
					
					if (!cInv.isEmpty()){
						contentPOSHead.put("s_buy_credit_head_po_ref_number", cInv);
						contentPOSHead.put("s_buy_credit_head_po_ref_gid", gidReferenceNew);
					}
					
					// Withholding tax is saved before the head; if it fails the method returns at
					// once, and the item rows already written are left in place.
					if (dWhtNumber > 0) {
						nResult = (int) saveWht(cCusCode, gid, cInternalNumber, cDocdate);
						if (nResult <= 0) {
							return nResult;
						}
					}
					
					// The contact id is left out of the head row even if the temp head contains
					// it.
					contentPOSHead.remove("s_contact_id");
					nResult = (int) db.InsertPosHead(cInternalNumber, contentPOSHead);
					
					if (nResult > 0){// Save Head Success	
						
						// The deposit document's balance is lowered by the deposit used, only
						// after the head insert succeeds. For a balance of 1000 and a deposit of
						// 300 the new balance is 700.
						if (dDeposit > 0){
							double dBalance = dDepositBalance - dDeposit;
							dbDeposit dbDep = new dbDeposit(BuyCreditActivity.this);
							dbDep.updateBalance(depdoc, dBalance);
						}
						
						// Marks that the buy-credit running number has been used; commit() writes
						// it synchronously before the activity finishes.
						SharedPreferences shareRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = shareRuning.edit();
						prefsEditor.putBoolean("UseBuyCreditRuning", true);
						prefsEditor.commit();
						
						if (!cInv.isEmpty()){
							updateDocRef(cInv, cInternalNumber);
						}
					}
				}
			}// end if
			else {
				Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
		
		// A successful save resets the screen state and closes the activity; a failure keeps the
		// entered data for another try.
		if (nResult > 0){
			isSave = true;
			clearChangeAmt();
			ResetItems();
			ResetXSactRunning();
			showBigChange();
			showButtonOK(true);
			Toast.makeText(getApplicationContext(), 
					"Saving", Toast.LENGTH_LONG).show();
			finish();
		}
		
		return nResult;
	}

    public void updateDocRef(final String sDocRefNo, final String sDocRefId){
        final dbPO dbpo = new dbPO(BuyCreditActivity.this);
        dbBuyCredit dbsale1 = new dbBuyCredit(BuyCreditActivity.this);
        // The head record is looked up by document id, and its s_gid is written together with the
        // reference number. Both helpers are closed even when no head row exists.
        Cursor csr = dbsale1.getPosHead(sDocRefId);

        if (csr != null) {
            if (csr.getCount() > 0) {
                csr.moveToFirst();
                dbpo.UpdateDocRefAndClose(
                        sDocRefNo
                        , csr.getString(csr.getColumnIndex("s_gid"))
                        , sDocRefId
                );
            }
            csr.close();
        }
        dbpo.close();
        dbsale1.close();
    }

    private void getDataSaveReportSaleByCus(){
        String cuacc_name="";
        double dYTD, dLY_YTD, dTOTAL_LY;
        double dGrowth;
        dbBuyCredit dbsale = new dbBuyCredit(BuyCreditActivity.this);
        Cursor csr = dbsale.getPosReport();

        if (csr != null) {
            int csrCnt = csr.getCount();
            // The cursor moves forward once per row while its count is positive, and each source
            // row inserts one report row. An empty result inserts nothing.
            csr.moveToFirst();

            if (csrCnt > 0) {
                for (int i = 0; i < csrCnt; i++) {
                    cuacc_name = (csr.getString(csr.getColumnIndex("s_buy_credit_head_gperson_name")));
                    dYTD = csr.getDouble(csr.getColumnIndex("SaveYTD"));
                    dLY_YTD = csr.getDouble(csr.getColumnIndex("SaveLY_YTD"));
                    dTOTAL_LY = csr.getDouble(csr.getColumnIndex("SaveTOTAL_LY"));
                    dGrowth = 0.0;

                    if (dLY_YTD > 0){
                        // Growth is the change against last year's year-to-date as a fraction. For
                        // example, 150 this year against 100 last year gives 0.5, because the *100
                        // and /100 cancel. It is left at 0 when last year's value is zero or
                        // negative, which avoids dividing by zero.
                        dGrowth = ((dYTD - dLY_YTD) / dLY_YTD) *100 / 100;
                    }

                    dbsale.InsertPosReport(cuacc_name, dYTD, dLY_YTD, dTOTAL_LY, dGrowth );
                    csr.moveToNext();
                }
            }
        }
    }


    public void onClickAddItemFromBar(View v) {
        if (_Global.boolPageViewOnly == false) {
            // Both handlers are static and are replaced on every open. The dialog posts to them so
            // the list is rebuilt after an edit, or a new scan starts for "scan more".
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
            Bundle args = new Bundle();

            String sBarcode = "";

            // Empty values open the dialog as a new item with no preset barcode or row id.
            args.putString("barcode", sBarcode);
            args.putString("pdname", "");
            args.putString("price", "");
            args.putString("qty", "");
            args.putString("unit", "");
            args.putString("code", "");
            args.putString("prod_row", "");

            getItemDetailsDialog(args);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int i, Bundle args) {
        //remember the selected item and show the item details dialog
        intSelectedItem = i;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(args);
    }


    //A method to view the selected item details
    public void onClickItemDetails(View v) {
        if (_Global.boolPageViewOnly == false) {
            // The row tag is its 1-based position, set when the row is created in addItems, so it
            // is reduced by one further down to index the table. The view clicked must sit two
            // levels inside the TableRow, or the cast fails.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int iRow = intSelectedItem - 1;

            double dStockOrgQty = 0;
            double dStockShopQty = 0;
            double dStockUserQty = 0;
            String sStockOrgStatus = "";
            String sStockShopStatus = "";
            String sStockUserStatus = "";
            String sTypeProd = "";
            String sStockUnit = "";

            //get the data that selected
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(iRow);
            TextView tvItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tvProdName = (TextView) tr.findViewById(R.id.textItemName);
            TextView tvUnitPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnitName = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvtextValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvtextValCode = (TextView) tr.findViewById(R.id.textValCode);
            String sBarcode = tvtextValBarcode.getText().toString().trim();
            String sCode = tvtextValCode.getText().toString().trim();
            String sProdName = tvProdName.getText().toString().trim();
            String sUnitName = tvUnitName.getText().toString().trim();
            String sQtyAndPrice = String.valueOf(tvUnitPrice.getText());
            String sUnitPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
            // The row text has the form "<qty> @<price>", so the price is everything after "@" and
            // the quantity ends one character before it, dropping the separating space. For "2.00
            // @15.50" this gives price "15.50" and qty "2.00". A row with no "@" makes indexOf
            // return -1 and the substring call throws.
            String sUnitQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@") - 1).trim();

            //read the stock info of the product to display on product dialog
            dbProduct acp = new dbProduct(ctx);
            Cursor acpCsrOrg = acp.getProductByCode(sCode);

            if (acpCsrOrg != null) {
                // Stock fields keep their zero or empty defaults when the product code is not
                // found. Status strings come back null for NULL columns and are turned into ""
                // before they go into the bundle.
                acpCsrOrg.moveToFirst();
                if (acpCsrOrg.getCount() > 0) {
                    sStockUnit = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("s_gprod_unitm")); // Unit
                    dStockOrgQty = acpCsrOrg.getDouble(acpCsrOrg.getColumnIndex("gprod_qty_by_org"));
                    dStockShopQty = acpCsrOrg.getDouble(acpCsrOrg.getColumnIndex("gprod_qty_by_shop"));
                    dStockUserQty = acpCsrOrg.getDouble(acpCsrOrg.getColumnIndex("gprod_qty_by_cuacc"));

                    sStockOrgStatus = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("gprod_qty_org_status"));
                    sStockShopStatus = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("gprod_qty_shop_status"));
                    sStockUserStatus = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("gprod_qty_cuacc_status"));

                    sTypeProd = acpCsrOrg.getString(acpCsrOrg.getColumnIndex("s_gprod_type"));
                    if(sStockOrgStatus==null)
                        sStockOrgStatus="";
                    if(sStockShopStatus==null)
                        sStockShopStatus="";
                    if(sStockUserStatus==null)
                        sStockUserStatus="";
                }
                acpCsrOrg.close();
            }
            acp.close();


            Bundle args = new Bundle();

            args.putString("barcode", sBarcode);
            args.putString("pdname", sProdName);
            args.putString("price", sUnitPrice);
            args.putString("qty", sUnitQty);
            args.putString("unit", sUnitName);
            args.putString("code", sCode);
            args.putString("stock_unit", sStockUnit);
            args.putString("stock_org_qty", CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt,dStockOrgQty));
            args.putString("stock_shop_qty", CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt,dStockShopQty));
            args.putString("stock_user_qty", CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt,dStockUserQty));
            args.putString("stock_org_status", sStockOrgStatus);
            args.putString("stock_shop_status", sStockShopStatus);
            args.putString("stock_user_status", sStockUserStatus);
            args.putString("type_prod", sTypeProd);
            args.putString("prod_row", ((TextView) tr.findViewById(R.id.txtRowID)).getText().toString().trim());

            getItemDetailsDialog(args);
        }
        else
        {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    RefreshAllItems();
                }
            };

            int iRow = intSelectedItem - 1;

            //get the data that selected
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(iRow);
            TextView tvItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tvProdName = (TextView) tr.findViewById(R.id.textItemName);
            TextView tvUnitPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnitName = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvtextValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvtextValCode = (TextView) tr.findViewById(R.id.textValCode);
            String sBarcode = tvtextValBarcode.getText().toString().trim();
            String sCode = tvtextValCode.getText().toString().trim();
            String sProdName = tvProdName.getText().toString().trim();
            String sUnitName = tvUnitName.getText().toString().trim();
            String sQtyAndPrice = String.valueOf(tvUnitPrice.getText());
            String sUnitPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
            String sUnitQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@") - 1).trim();

            //generate bundle to display on the item detail view
            Bundle args = new Bundle();

            args.putString("barcode", sBarcode);
            args.putString("pdname", sProdName);
            args.putString("price", sUnitPrice);
            args.putString("qty", sUnitQty);
            args.putString("unit", sUnitName);
            args.putString("code", sCode);
            args.putString("prod_row", "");

           // In view-only mode a read-only alert is shown in place of the editable dialog, and no
           // stock lookup is made.
           ViewItemDetails(args);

        }
    }

    private void ViewItemDetails(Bundle args) {
        String Barcode;
        String sCode;
        String sProdName;
        String sUnitPrice;
        String sUnitQty;
        String sUnitName;


        Barcode = args.getString("barcode");
        sCode = args.getString("code");
        sProdName = args.getString("pdname");
        sUnitPrice = args.getString("price");
        sUnitQty = args.getString("qty");
        sUnitName = args.getString("unit");


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Item Detail");
        StringBuilder strMessage = new StringBuilder();
        strMessage.append("Barcode : " + Barcode);
        strMessage.append("\nCode : "+sCode);
        strMessage.append("\nProduct : "+sProdName);
        strMessage.append("\nPrice : "+sUnitPrice);
        strMessage.append("\nQTY : "+sUnitQty);
        strMessage.append("\nUNIT : "+sUnitName);

        builder.setMessage(strMessage);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }

    private void getItemDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the "dialog" tag is removed in the same transaction, so
        // only one item dialog is open at a time. Adding it to the back stack lets Back undo the
        // show.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Holo_Light_Dialog;
        ItemDetailsDialog newFragment = BuyCreditActivity.ItemDetailsDialog.newInstance(style, theme, args);
        newFragment.show(ft, "dialog");
    }

    //add the sold item into use style table layout
    private void addItems(String sbarcode, String sunitName, double dqty, double dprice, String sCode, String sWHT) {
        boolean boolFound = false;
        TableRow BarcodeItems;

        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        // A value of "1" switches on the withholding display. Any other value leaves it unchanged.
        if (sWHT.equalsIgnoreCase("1")){
            ShowWht();
        }

        //para cal qty & Amt of temp item list
        dbBuyCreditTemp dbSaleTemp = new dbBuyCreditTemp(BuyCreditActivity.this);
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {

            View v = tlInvItems.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow row = (TableRow) v;
                TextView tvItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
                String itemBarcode = tvItemBarcode.getText().toString();
                if (itemBarcode.equalsIgnoreCase(sbarcode)) {
                    boolFound = true;

                    //set item quantity and price
                    TextView tvItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String sQtyAndPrice = String.valueOf(tvItemQtyAndPrice.getText()).replace(",", "");
                    // Commas are stripped before parsing because formatted amounts may carry
                    // thousands separators. The new quantity is the old quantity plus the one
                    // being added, so scanning the same barcode twice gives a single row showing
                    // the summed quantity.
                    double dQty = dqty + Double.parseDouble(sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim());
                    tvItemQtyAndPrice.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dQty) + " @" +
                            CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Cost, dprice));

                    //set amount of sold item
                    TextView tvItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                    tvItemAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dQty * dprice));

                    TextView tvCurrency = (TextView) row.findViewById(R.id.textCurrency);

                    //set item barcode
                    TextView tvtextValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                    TextView tvtextValCode = (TextView) row.findViewById(R.id.textValCode);
                    tvtextValBarcode.setText(sbarcode);
                    tvtextValCode.setText(sCode);

                    // set Currency
                    tvCurrency.setText(_Global.getXSactBookCurrencyCode());

                    // set unit name
                    dbProduct products = new dbProduct(this);
                    String sunitNames = products.getUnitSale(sbarcode);
                    TextView tvUnitName = (TextView) row.findViewById(R.id.textUnitname);
                    tvUnitName.setText(sunitNames);

                    //save the sold item into po item list
                    dbSaleTemp.AddPosItem(sbarcode, sunitName, 1, dqty, dprice, sunitNames, sunitNames, null, sCode, sWHT);
                    // Only the first row with a matching barcode is updated, and the barcode match
                    // ignores case.
                    break;
                }
            }
        }

        //create the item row at run time if it has not
        if (!boolFound) {
            BarcodeItems = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // The tag is the 1-based row number taken before addView, so the first row gets "1".
            // deleteItem and onClickItemDetails subtract one from it to reach the child index.
            BarcodeItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemBarcode = (TextView) BarcodeItems.findViewById(R.id.textItemBarcode);
            tvItemBarcode.setText(sbarcode);
            tvItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemName = (TextView) BarcodeItems.findViewById(R.id.textItemName);
            tvItemName.setText(sunitName);
            tvItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView tvItemQtyAndPrice = (TextView) BarcodeItems.findViewById(R.id.textItemQtyAndPrice);
            TextView tvItemAmt = (TextView) BarcodeItems.findViewById(R.id.textItemAmt);
            tvItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            // set Currency
            TextView tvCurrency = (TextView) BarcodeItems.findViewById(R.id.textCurrency);
            tvCurrency.setText(_Global.getXSactBookCurrencyCode());

            ImageView tvImageDetails = (ImageView) BarcodeItems.findViewById(R.id.imageItemsDetails);
            tvImageDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            ImageView tvImageDelete = (ImageView) BarcodeItems.findViewById(R.id.imageDeleteItem);
            tvImageDelete.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            //set the sold item qty and price
            tvItemQtyAndPrice.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dqty) + " @" +
                    CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dprice));
            tvItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            //set the item amount
            tvItemAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dqty * dprice));

            //set item barcode
            TextView tvtextValBarcode = (TextView) BarcodeItems.findViewById(R.id.textValBarcode);
            TextView tvtextValCode = (TextView) BarcodeItems.findViewById(R.id.textValCode);
            tvtextValBarcode.setText(sbarcode);
            tvtextValCode.setText(sCode);

            AddItemNumber(BarcodeItems);
            tlInvItems.addView(BarcodeItems);

            //save the sold item into po items list
            dbProduct products = new dbProduct(this);
            String sunitNames = products.getUnitSale(sbarcode);
            TextView tvUnitName = (TextView) BarcodeItems.findViewById(R.id.textUnitname);
            // This runs after addView, so the unit name tag is one higher than the other tags on
            // the same row.
            tvUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            tvUnitName.setText(sunitNames);
            dbSaleTemp.AddPosItem(sbarcode, sunitName, 1, dqty, dprice, sunitNames, sunitNames, null, sCode, sWHT);
        }
        // The table is rebuilt from the temp tables after every add. The rows drawn above are
        // replaced by the reloaded ones, and the temp tables remain the source of the list.
        RefreshAllItems();
    } //end addItems();

    // set On Click (Default) Section /////////////////////////////////////////////////////////////

    public void onClickTotal(View v) {
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        // The totals panel toggles on each click. It counts as hidden when either INVISIBLE or
        // GONE, and after a click it is only ever VISIBLE or GONE.
        if (!(rlTotal.getVisibility() == View.INVISIBLE) && !(rlTotal.getVisibility() == View.GONE)) {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        } else {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        }
        rlTotal.requestLayout();
    }

    //delete the selected item from the list
    private void deleteItem(int iRow) {
        TableRow tr;
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        dbBuyCreditTemp dbSaleTemp = new dbBuyCreditTemp(BuyCreditActivity.this);

        // iRow is 1-based like the row tags. The record is removed from the temp table by its row
        // id, and the table is then rebuilt from the database rather than by removing the view.
        View v = tlInvItems.getChildAt(iRow - 1);
        if (v instanceof TableRow) {
            tr = (TableRow) v;
            TextView tvRowID = (TextView) tr.findViewById(R.id.txtRowID);
            String sRowID = tvRowID.getText().toString().trim();
            dbSaleTemp.deleteItemByID(sRowID);
        }
        RefreshAllItems();
    }

    //Reset the all values and items list
    private void ResetItems() {
        boolean isSmartFormat=true;
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        // Views, running totals, the count of received bills and the payment labels are cleared
        // before the temp tables, so the screen and the data both start from zero.
        tlInvItems.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(isSmartFormat);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView)findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dSumQty));
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dTotalPaidAmt));
        tvVATAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, 0.0));
        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(CsgProviderHelper.iNumberType_Amt, dTotalEarnedAmt));
        ((TextView)findViewById(R.id.textNetAmt)).setText(tvTotalPaidAmt.getText());
        tvBigTotalAmt.setText(tvTotalPaidAmt.getText());

        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0; //cash received in term of 1,000 bill(s)
        iReceived500 = 0; //cash received in term of 500 bill(s)
        iReceived100 = 0; //cash received in term of 100 bill(s)
        iReceived50 = 0; //cash received in term of 50 bill(s)
        iReceived20 = 0; //cash received in term of 20 bill(s)

        TextView paytype = (TextView) findViewById(R.id.payType);
        TextView tvcredit = (TextView) findViewById(R.id.txtcredit);
        TextView DetailPay = (TextView) findViewById(R.id.Detailpay);
        TextView otp = (TextView) findViewById(R.id.txtotp);
        TextView DetailPay2 = (TextView) findViewById(R.id.Detailpay2);
        paytype.setText("");
        paytype.setVisibility(View.GONE);
        tvcredit.setVisibility(View.GONE);
        otp.setVisibility(View.GONE);
        DetailPay.setText("");
        DetailPay2.setText("");


        dbBuyCreditTemp dbSaleTemp = new dbBuyCreditTemp(BuyCreditActivity.this);
        dbSaleTemp.resetTables();
    }

    public void showButtonOK(boolean param) {
        TextView tvOK = (TextView) findViewById(R.id.textButtonOK);
        // The parameter is ignored, and the OK button is always hidden.
        tvOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (_Global.boolPageViewOnly) { // LookUp Mode
            RefreshAllItems();
            RefreshPayment();
        } else {
            // In edit mode the data reloads only while iMemRowCount is 0, so returning to the
            // screen keeps the current state once that count is set. View-only mode always
            // refreshes the items and the payment.
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        }

        ScanbarcodeBluetooth scanbarcodebluetooth = new ScanbarcodeBluetooth();
        scanbarcodebluetooth.DetectScanBarcodeBluetooth();
    }

    //A method to add the number to selected item
    public void AddItemNumber(View itemRow){
        String sItemNumber = (String)itemRow.getTag();
        TextView tvItemNum =  (TextView)itemRow.findViewById(R.id.textItemNum);
        // The row number shown is the row tag followed by a dot, for example "3.".
        tvItemNum.setText(sItemNumber + ".");
    }

    //A method to refresh all the sale items list for any change of its elements
    private void RefreshAllItems() {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        // The views are cleared before the reload, because ReloadAllItems adds rows and a second
        // load would otherwise duplicate them.
        tlInvItems.removeAllViews();
        ReloadAllItems();
    } //end RefreshAllItems();

    private void EditMoneyIsDisable() {
        EditText etMoney = (EditText) findViewById(R.id.editMoney);
        etMoney.setEnabled(false);
    }

    private void ReloadAllItems() {

        // Clear the withholding totals before the item loop adds to dTotalWht again. Without this,
        // each reload would add the same items' amounts a second time.
        HideWht();
        dTotalWht = 0;
        dTotalNet = 0;
        dDcWht = 0;
        dAllWht = 0;
        dWhtAfDc = 0;
        //it's PageViewOnly
        if (_Global.boolPageViewOnly) {
            // The view-only branch shows a saved document from dbBuyCreditTemp. The else branch
            // builds the screen from the items still being edited.
            dbBuyCreditTemp mdb = new dbBuyCreditTemp(BuyCreditActivity.this);

            Cursor objCursorItems = mdb.getPOSItemsView(); //item listing


            TextView mTextViewXSactDate = (TextView) findViewById(R.id.textXSactDate);
            TextView mTextViewVATRateVatIN = (TextView) findViewById(R.id.textVATRate);


            EditMoneyIsDisable();


            //Get string String from the cursor
            String stempTransID = objCursorItems.getString(objCursorItems.getColumnIndex("s_buy_credit_item_head_internal_number"));

            String stempDocDate = objCursorItems.getString(objCursorItems.getColumnIndex("s_docdate"));
            // Turns the stored document date into the date format shown on screen.
            String stempDocDate1 = _Global.toInputDateFormat(stempDocDate, null, null);

            //Set document date and time
            mTextViewXSactDate.setText(stempDocDate1);

            Cursor sCursor = mdb.getPOSHead();

            int iMemRow = 0;
            if (sCursor != null) {
                iMemRow = sCursor.getCount();
                sCursor.moveToFirst();
            }
            if (iMemRow > 0) {
                //Get string String from the cursor
                String stempBook = sCursor.getString(sCursor.getColumnIndex("s_book"));
                // The book code is stored with "@" characters that are removed before display.
                stempBook = stempBook.replace("@", "");

                String stempRefNumber = sCursor.getString(sCursor.getColumnIndex("s_ref_number"));
                EditText mEditTextRefNoDeposit = (EditText) findViewById(R.id.editRefNo);
                mEditTextRefNoDeposit.setText(stempRefNumber);

                EditMoneyIsDisable();

                String stempRefType = sCursor.getString(sCursor.getColumnIndex("s_ref_type"));
                TextView mTextRefType = (TextView) findViewById(R.id.textRefType);
                mTextRefType.setText(stempRefType);


                TextView mTextViewXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView mTextViewXSactRunning = (TextView) findViewById(R.id.textXSactRunning);

                //Set document book
                mTextViewXSactBook.setText(stempBook);
                //Set document running (from internal_number)
                mTextViewXSactRunning.setText(stempTransID.substring(stempTransID.indexOf("/") + 1));


                //Load Customer Group
                String stempGpersonCode = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_code"));
                String stempGpersonName = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_name"));
                String stempGpersonTaxId = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_taxid"));
                String stempGpersonTaxIdForm = sCursor.getString(sCursor.getColumnIndex("buy_credit_head_tid"));
                String stempGpersonBranchCode = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_branch"));
                String stempGpersonBranchName = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_gperson_branch_name"));

                String buy_creditVATIncluded = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_vat_included"));
                dDiscountNumber = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_discount_number"));
                dDiscountPercent = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_discount_percent"));
                dWhtNumber = sCursor.getDouble(sCursor.getColumnIndex("s_wht_amt"));
                dWhtPercent = sCursor.getDouble(sCursor.getColumnIndex("s_wht_rate"));
                //Set value to Discount
                EditText mEdtNum = (EditText) findViewById(R.id.edtNumber);
                EditText mEdtPercent = (EditText) findViewById(R.id.edtPercent);

                EditText mEdtWHTNum = (EditText) findViewById(R.id.edtWHTNumber);
                EditText mEdtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
                mEdtWHTNum.setText(CsgProviderHelper.Format(1, dWhtNumber));
                mEdtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));

                //Set Customer Information
                TextView mTextViewCusBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView mTextViewCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView mTextViewCusName = (TextView) findViewById(R.id.textCusName);
                TextView mTextViewCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView mTextViewCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText mEditTextCustomerTaxId = (EditText) findViewById(R.id.textCusTid);

                mTextViewCusBarcode.setText(stempGpersonCode);
                mTextViewCusTaxID.setText(stempGpersonTaxId);
                mTextViewCusName.setText(stempGpersonName);
                mTextViewCusBranch.setText(stempGpersonBranchCode);
                mTextViewCusBranchName.setText(stempGpersonBranchName);
                // In view-only mode the customer tax id field can't be focused, and its hint is
                // cleared so only the saved value shows.
                mEditTextCustomerTaxId.setFocusable(false);
                mEditTextCustomerTaxId.setHint("");
                mEditTextCustomerTaxId.setText(stempGpersonTaxIdForm);
                //Display VAT
                CheckBox mCheckVatIncluded = (CheckBox) findViewById(R.id.CheckInclude);
                TextView mTxtVatType = (TextView) findViewById(R.id.txtNameVat);
                String stempVATType = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_vat_included"));
                // dVATRate is overwritten by the saved document rate, which replaces the default
                // of 7.
                dVATRate = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_head_vat_rate"));
                String stempVATPost = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_vat_type"));
                final RadioGroup mRdGroupSelectVat = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" means no VAT. The rate is forced to 0, so every VAT formula below
                // gives 0 and the paid total equals the discounted net. The VAT rows and the radio
                // group are hidden.
                if (stempVATPost.equalsIgnoreCase("4")) {
                    final RadioButton mVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    mVatOut.setChecked(true);// true checkbox VatOut
                    mRdGroupSelectVat.setVisibility(View.GONE);// Not show radioButton
                    dVATRate = 0;
                    TableRow mRowVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow mRowVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    mRowVatTable.setVisibility(View.GONE);
                    mRowVatRate.setVisibility(View.GONE);

                } else {
                    mRdGroupSelectVat.setVisibility(View.VISIBLE);
                    // %.0f drops decimals, so a rate of 7.5 shows as "VAT 8%".
                    mTextViewVATRateVatIN.setText(String.format("VAT %.0f", dVATRate) + "%");//// Display number format
                    //Check vat number
                    final RadioButton mRdoVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                    final RadioButton mRdoVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    //Check BuyCredit VAT Included
                    if (stempVATType.equalsIgnoreCase("N")) {
                        //RadioButton set to True
                        boolInclude = false;
                        mCheckVatIncluded.setChecked(true);
                        mRdoVatOut.setChecked(true);
                    } else {
                        //RadioButton set to True
                        boolInclude = true;
                        mCheckVatIncluded.setChecked(false);
                        mRdoVatIN.setChecked(true);
                    }
                }
                //Get Deposit Total from "s_buy_credit_head_deposit_total_paid_amt"
                dDeposit = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_head_deposit_total_paid_amt"));
                //Get Deposit Balance
                dDepositBalance = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_head_deposit_balance"));
                String tdDepositDoc = sCursor.getString(sCursor.getColumnIndex("s_pos_head_deposit_doc"));

                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(tdDepositDoc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));
                TextView mTxtDepositBal = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = sCursor.getDouble(sCursor.getColumnIndex("s_buy_credit_head_deposit_vat_rate"));
                // The remaining deposit balance is shown only when it is above zero. Otherwise the
                // label keeps its layout text.
                if (!(dDepositBalance <= 0)) {
                    mTxtDepositBal.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dDepositBalance));
                    mTxtDepositBal.setTextColor(Color.BLACK);
                }

                //String to set image Bill
                String mpathMain = sCursor.getString(sCursor.getColumnIndex("s_main_image"));
                String mpathCustomer = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_customer_image"));
                String mpathDeposit = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_transfer_image"));
                // Slots 0, 1 and 2 of img hold the main, customer and transfer images in that
                // order. img.get(2) below relies on all three calls having run.
                setImgBill(mpathMain, 0);
                setImgBill(mpathCustomer, 1);
                setImgBill(mpathDeposit, 2);
                //Check imgPhotoDeposit to show icon photo set visible
                if (img.get(2) != null) {
                    ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgPhotoDeposit.setVisibility(View.VISIBLE);
                }

                //Set values of reference PO
                String stempPORefNumber = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_po_ref_number"));
                String stempPORefGid = sCursor.getString(sCursor.getColumnIndex("s_buy_credit_head_po_ref_gid"));
                // Null PO references become "" so the old and new reference gids compare as equal
                // strings, and the fields show blank instead of "null".
                if (stempPORefGid == null) {
                    stempPORefGid = "";
                }
                if (stempPORefNumber == null) {
                    stempPORefNumber = "";
                }
                // Old and new start the same. A later difference between them marks a changed PO
                // reference.
                gidReferenceOld = stempPORefGid;
                gidReferenceNew = stempPORefGid;
                sInvSelect = stempPORefNumber;
                EditText mEdtInv = (EditText) findViewById(R.id.editInv);
                TextView mTextViewPurExpGID = (TextView) findViewById(R.id.txtInvGID);
                mEdtInv.setText(stempPORefNumber);
                mTextViewPurExpGID.setText(stempPORefGid);

                Cursor mCursor = objCursorItems;
                int mroot = 0;
                if (mCursor != null) {
                    mroot = mCursor.getCount();
                    mCursor.moveToFirst();

                }
                if (mroot > 0) {
                    iMemRowCount = mroot;

                    LayoutInflater mInflater = getLayoutInflater();
                    TableLayout mTableLayoutItems = (TableLayout) findViewById(R.id.tlInvItems);

                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout mlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    mlItemHint.setVisibility(View.GONE);

                    for (int itemRow = 0; itemRow < mroot; itemRow++) {

                        //Use predefined layout for inflation, not attached to the table yet
                        TableRow mTableRowItems = (TableRow) mInflater.inflate(R.layout.tablerow_inv_items, mTableLayoutItems, false);

                        // The tag is the 1-based position this row will take. It is computed
                        // before addView, so the row and each of its child views carry the same
                        // tag. Views that have not been given this tag can't be matched to the row
                        // by position.
                        mTableRowItems.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        String stempItemsBarcode = mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_barcode"));
                        String stempItemsCode = mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_code"));

                        // Show the item code where there is no barcode
                        String stempDisplayCode = stempItemsBarcode.isEmpty() ? stempItemsCode : stempItemsBarcode;
                        TextView mTxtValBarcode = (TextView) mTableRowItems.findViewById(R.id.textValBarcode);
                        TextView mTxtValCode = (TextView) mTableRowItems.findViewById(R.id.textValCode);
                        mTxtValBarcode.setText(stempItemsBarcode);
                        mTxtValCode.setText(stempItemsCode);


                        TextView tempItemBarcode = (TextView) mTableRowItems.findViewById(R.id.textItemBarcode);
                        tempItemBarcode.setText(stempDisplayCode);
                        tempItemBarcode.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView tempItemName = (TextView) mTableRowItems.findViewById(R.id.textItemName);
                        tempItemName.setText(mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_name")));
                        tempItemName.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView tempItemUnit = (TextView) mTableRowItems.findViewById(R.id.textUnitname);
                        tempItemUnit.setText(mCursor.getString(mCursor.getColumnIndex("s_unitm_name")));
                        tempItemUnit.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView tempItemQtyAndPrice = (TextView) mTableRowItems.findViewById(R.id.textItemQtyAndPrice);
                        tempItemQtyAndPrice.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView tempItemAmt = (TextView) mTableRowItems.findViewById(R.id.textItemAmt);
                        tempItemAmt.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        TextView mTextViewCurrency = (TextView) mTableRowItems.findViewById(R.id.textCurrency);
                        mTextViewCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double lqty = mCursor.getDouble(mCursor.getColumnIndex("s_buy_credit_item_qty"));
                        double lprice = mCursor.getDouble(mCursor.getColumnIndex("s_buy_credit_item_price"));
                        tempItemQtyAndPrice.setText(CsgProviderHelper.Format(2, lqty) + " @" + CsgProviderHelper.Format(2, lprice));
                        // Line amount is price times quantity, with no rounding until display. For
                        // example, 3 at 12.50 gives 37.5.
                        double lAmt = lprice * lqty;
                        tempItemAmt.setText(CsgProviderHelper.Format(1, lAmt));

                        ImageView tempImageItemDetals = (ImageView) mTableRowItems.findViewById(R.id.imageItemsDetails);
                        tempImageItemDetals.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        ImageView tempImageDeleteItem = (ImageView) mTableRowItems.findViewById(R.id.imageDeleteItem);
                        tempImageDeleteItem.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                        String stempID = mCursor.getString(mCursor.getColumnIndex("_id"));
                        TextView txtvRowID = (TextView) mTableRowItems.findViewById(R.id.txtRowID);
                        // The database _id is kept in a hidden field so the row can be mapped back
                        // to its record.
                        txtvRowID.setText(stempID);

                        if (_Global.boolPageViewOnly) {
                            mTextViewCusBarcode.setTextColor(Color.BLACK);
                            tempItemName.setTextColor(Color.BLACK);
                            tempItemQtyAndPrice.setTextColor(Color.BLACK);
                            tempImageDeleteItem.setVisibility(View.GONE);
                        }
                        String mTxtGprodType = mCursor.getString(mCursor.getColumnIndex("s_gprod_type"));
                        if (mTxtGprodType == null) {
                            mTxtGprodType = "";
                        }
                        // Only products of type "3" count toward the withholding-tax base, and any
                        // such item makes the withholding section visible.
                        if (mTxtGprodType.equalsIgnoreCase("3")) {
                            ShowWht();
                            dTotalWht += lAmt;

                        }
                        AddItemNumber(mTableRowItems);

                        mTableLayoutItems.addView(mTableRowItems);
                        dSumQty += lqty;
                        dTotalPaidAmt += lAmt;
                        mCursor.moveToNext();

                    }

                    // dTotalNet keeps the undiscounted item sum for the total-paid label before
                    // dTotalPaidAmt is changed below.
                    dTotalNet = dTotalPaidAmt;
                    mEdtNum.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // In view-only mode the remaining amount after the deposit also subtracts the
                    // discount, and it is floored at 0. For example, 500 - 200 - 50 gives 250,
                    // while 100 - 200 gives 0.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - (dDiscountNumber);
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0;
                    }

                    dTotalPaidAmt = dTotalPaidAmt - (dDiscountNumber);

                    dAllWht = dTotalWht;
                    // The withholding base is reduced by the header discount percent. For example,
                    // a base of 200 at 10% gives dDcWht 20 and dWhtAfDc 180.
                    dDcWht = (dDiscountPercent * dTotalWht) / 100;
                    dWhtAfDc = dTotalWht - dDcWht;
                    if (boolInclude) {
                        // With VAT included, the VAT part is taken out of a gross amount: amount *
                        // rate / (100 + rate). For example, with a rate of 7, a gross of 107 gives
                        // VAT 7 and earned 100. A withholding base of 180 becomes 180 - 12.78,
                        // which is 168.22.
                        dTotalWht = dWhtAfDc - ((dVATRate * dWhtAfDc) / 100 / ((dVATRate + 100) / 100));
                        dVATAmt = ((dVATRate * dTotalPaidAmt) / 100 / ((dVATRate + 100) / 100));
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;

                    } else {
                        dTotalWht = dWhtAfDc;
                        // With VAT excluded, VAT is added on top. For example, 100 at 7% gives VAT
                        // 7, earned 100 and paid 107.
                        dVATAmt = ((dVATRate * dTotalPaidAmt) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;

                    }
                    TextView mTxtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                    mTxtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

                    // Change is measured against the amount before VAT, not against the paid
                    // total.
                    dChangeAmt = (dReceivedAmt - dTempAmt);

                    TextView mTextViewSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView mTextViewTotalPaid = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView mTextViewVatAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView mTextViewTotalEarned = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView mTextViewBigTotal = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView mTextViewNetCal = (TextView) findViewById(R.id.textNetAmt);

                    mTextViewNetCal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    mTextViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    mTextViewTotalPaid.setText(CsgProviderHelper.Format(1, dTotalNet));
                    mTextViewVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    mTextViewTotalEarned.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    // The big total copies the net label text, so both always show the same
                    // formatted value.
                    mTextViewBigTotal.setText(mTextViewNetCal.getText());

                    TextView mTxtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView mTxtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    mTxtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                    mTxtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    showButtonOK(false);
                    // The withholding amount and rate are read again from the head cursor. A saved
                    // amount above 0 hides the print-withholding row.
                    dWhtNumber = sCursor.getDouble(sCursor.getColumnIndex("s_wht_amt"));
                    dWhtPercent = sCursor.getDouble(sCursor.getColumnIndex("s_wht_rate"));
                    boolean m = (dWhtNumber > 0);
                    if (m) {
                        TableRow rwPrint = (TableRow) findViewById(R.id.rwPrintWHT);
                        rwPrint.setVisibility(View.GONE);
                    }
                }//end if(mroot>0
                else {
                    // An empty item list shows the hint panel in place of the table.
                    RelativeLayout mlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    mlItemHint.setVisibility(View.VISIBLE);
                }// end else(mroot>0


            }// end if(iMemRow>0


        }//end if it's viewOnly
        else {
            //Get New Items
            dbBuyCreditTemp mdb = new dbBuyCreditTemp(BuyCreditActivity.this);

            // In edit mode the discount, deposit and boolInclude are not read from the database.
            // They keep whatever values the fields hold from earlier on this screen.
            Cursor mCursor = mdb.getPOSItems();
            int mroot = 0;
            if (mCursor != null) {
                mroot = mCursor.getCount();
                mCursor.moveToFirst();

            }
            if (mroot > 0) {
                iMemRowCount = mroot;

                LayoutInflater mInflater = getLayoutInflater();
                TableLayout mTableLayoutItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout mlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                mlItemHint.setVisibility(View.GONE);

                for (int itemRow = 0; itemRow < mroot; itemRow++) {

                    //Use predefined layout for inflation, not attached to the table yet
                    TableRow mTableRowItems = (TableRow) mInflater.inflate(R.layout.tablerow_inv_items, mTableLayoutItems, false);

                    mTableRowItems.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    String stempItemsBarcode = mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_barcode"));
                    String stempItemsCode = mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_code"));

                    // Show the item code where there is no barcode
                    String stempDisplayCode = stempItemsBarcode.isEmpty() ? stempItemsCode : stempItemsBarcode;
                    TextView mTxtValBarcode = (TextView) mTableRowItems.findViewById(R.id.textValBarcode);
                    TextView mTxtValCode = (TextView) mTableRowItems.findViewById(R.id.textValCode);
                    mTxtValBarcode.setText(stempItemsBarcode);
                    mTxtValCode.setText(stempItemsCode);

                    TextView tempItemBarcode = (TextView) mTableRowItems.findViewById(R.id.textItemBarcode);
                    tempItemBarcode.setText(stempDisplayCode);
                    tempItemBarcode.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView tempItemName = (TextView) mTableRowItems.findViewById(R.id.textItemName);
                    tempItemName.setText(mCursor.getString(mCursor.getColumnIndex("s_buy_credit_item_name")));
                    tempItemName.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView tempItemUnit = (TextView) mTableRowItems.findViewById(R.id.textUnitname);
                    tempItemUnit.setText(mCursor.getString(mCursor.getColumnIndex("s_unitm_name")));
                    tempItemUnit.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView tempItemQtyAndPrice = (TextView) mTableRowItems.findViewById(R.id.textItemQtyAndPrice);
                    tempItemQtyAndPrice.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView tempItemAmt = (TextView) mTableRowItems.findViewById(R.id.textItemAmt);
                    tempItemAmt.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    TextView mTextViewCurrency = (TextView) mTableRowItems.findViewById(R.id.textCurrency);
                    mTextViewCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double lqty = mCursor.getDouble(mCursor.getColumnIndex("s_buy_credit_item_qty"));
                    double lprice = mCursor.getDouble(mCursor.getColumnIndex("s_buy_credit_item_price"));
                    tempItemQtyAndPrice.setText(CsgProviderHelper.Format(2, lqty) + " @" + CsgProviderHelper.Format(2, lprice));
                    double lAmt = lprice * lqty;
                    tempItemAmt.setText(CsgProviderHelper.Format(1, lAmt));

                    ImageView tempImageItemDetals = (ImageView) mTableRowItems.findViewById(R.id.imageItemsDetails);
                    tempImageItemDetals.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    ImageView tempImageDeleteItem = (ImageView) mTableRowItems.findViewById(R.id.imageDeleteItem);
                    tempImageDeleteItem.setTag(Integer.toString(mTableLayoutItems.getChildCount() + 1));

                    String stempID = mCursor.getString(mCursor.getColumnIndex("_id"));
                    TextView txtvRowID = (TextView) mTableRowItems.findViewById(R.id.txtRowID);
                    txtvRowID.setText(stempID);

                    // boolPageViewOnly is always false inside this branch, so this block does not
                    // run here.
                    if (_Global.boolPageViewOnly) {
                        tempItemBarcode.setTextColor(Color.BLACK);
                        tempItemName.setTextColor(Color.BLACK);
                        tempItemQtyAndPrice.setTextColor(Color.BLACK);
                        tempImageDeleteItem.setVisibility(View.GONE);
                    }
                    String mTxtGprodType = mCursor.getString(mCursor.getColumnIndex("s_gprod_type"));
                    if (mTxtGprodType == null) {
                        mTxtGprodType = "";
                    }
                    if (mTxtGprodType.equalsIgnoreCase("3")) {
                        ShowWht();
                        dTotalWht += lAmt;

                    }
                    AddItemNumber(mTableRowItems);

                    mTableLayoutItems.addView(mTableRowItems);
                    dSumQty += lqty;
                    dTotalPaidAmt += lAmt;
                    mCursor.moveToNext();

                }


            }//end if(mroot>0
            else {
                // With no items, all sums are zeroed so the shared total calculation below shows
                // zeros.
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;
                dTotalWht = 0;
                RelativeLayout mlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                mlItemHint.setVisibility(View.VISIBLE);
            }// end else(mroot>0

            // This runs for both empty and non-empty item lists, so the labels are always
            // refreshed.
            dTotalNet = dTotalPaidAmt;

            // Unlike the view-only branch, the discount is not subtracted from the deposit
            // difference here. For example, 500 - 200 gives 300, and a negative result is floored
            // at 0 below.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

            // The discount is a fixed amount subtracted before VAT. With VAT included, the VAT is
            // then extracted from the discounted gross.
            dTotalPaidAmt = dTotalPaidAmt - (dDiscountNumber);

            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            dAllWht = dTotalWht;
            dDcWht = (dDiscountPercent * dTotalWht) / 100;
            dWhtAfDc = dTotalWht - dDcWht;
            if (boolInclude) {
                dTotalWht = dWhtAfDc - ((dVATRate * dWhtAfDc) / 100 / ((dVATRate + 100) / 100));
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100 / ((dVATRate + 100) / 100));
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;

            } else {
                dTotalWht = dWhtAfDc;
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100);
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;

            }
            TextView mTxtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            mTxtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

            dChangeAmt = (dReceivedAmt - dTempAmt);

            TextView mTextViewSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView mTextViewTotalPaid = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView mTextViewVatAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView mTextViewTotalEarned = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView mTextViewBigTotal = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView mTextViewNetCal = (TextView) findViewById(R.id.textNetAmt);

            mTextViewNetCal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            mTextViewSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            mTextViewTotalPaid.setText(CsgProviderHelper.Format(1, dTotalNet));
            mTextViewVatAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            mTextViewTotalEarned.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            mTextViewBigTotal.setText(mTextViewNetCal.getText());

            TextView mTxtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            TextView mTxtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            mTxtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            mTxtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            // The change display and the withholding check run after every total is final, because
            // they read those totals.
            showBigChange();
            showButtonOK(false);// enabled =false
            checkWht();
            // Setting the discount field to its own text fires any TextWatcher attached to it,
            // which runs the discount handling again against the new totals.
            EditText e = (EditText) findViewById(R.id.edtNumber);
            String tt = e.getText().toString();
            e.setText(tt);

        }
    }

	/**
	 * Any existing "dialog" fragment is removed before showing, so only one payment dialog exists;
	 * the back stack entry lets Back dismiss it.
	 */
	private void getPaymentDetailsDialog(Bundle args) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
			ft.remove(prev); 
		ft.addToBackStack(null);
		
		PaymentDetailsDialog  newFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args);
		newFragment.show(ft, "dialog");

	}

	private void setMoney() {
		final EditText editMoney = (EditText) findViewById(R.id.editMoney);
				final EditText editDeposit = (EditText) findViewById(R.id.textDepositNum);

		// The watcher gets the digit limits from _Global and 11, presumably a length cap on the
		// amount field.
		editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 11, BuyCreditActivity.this));

			
	}
	public void setPicTemp() {

		// Image1 is 1-based (1 bill, 2 customer, 3 payment), so the slot is Image1 - 1; img must
		// already hold at least Image1 entries, null where nothing is attached.
		img1 = null;
		img1 = img.get(Image1 - 1);
		tmpBill = null;
		if (img1 != null) {
			Bitmap bm = BitmapFactory.decodeByteArray(img1, 0, img1.length);
			tmpBill = bm;
			image1.setImageBitmap(upsizePic(bm, 700));
		}

	}

	/**
	 * Shrinks until the pixel count is at most 180000, or, in the gentlest band, until the JPEG at
	 * quality 100 is under about 150 KB. Above 1000000 pixels each pass halves both sides, above
	 * 600000 it scales by 0.7, otherwise by 0.9. Example: 2000x1500 (3000000 px) goes to 1000x750
	 * (750000), then 700x525 (367500), then 0.9 steps. The size argument is not read.
	 */
	private Bitmap resizePic(Bitmap bitmap, int size) {
		boolean boolInloop = true;
		Bitmap bb = bitmap;
		while (boolInloop) {
			if ((bb.getWidth() * bb.getHeight()) > 180000) {
				int res = (bb.getWidth() * bb.getHeight());
				if (res > 2 * 500000) {
					bb = Bitmap.createScaledBitmap(bb, (int) (bb.getWidth() * 0.5), (int) (bb.getHeight() * 0.5), true);
				} else if (res > 600000) {
					bb = Bitmap.createScaledBitmap(bb, (int) (bb.getWidth() * 0.7), (int) (bb.getHeight() * 0.7), true);
				} else {
					bb = Bitmap.createScaledBitmap(bb, (int) (bb.getWidth() * 0.9), (int) (bb.getHeight() * 0.9), true);
					ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
					bb.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
					// Side effect: the last 0.9 pass leaves its JPEG bytes in img1, so callers
					// that read img1 afterwards see the resized image, not the original.
					img1 = bytearroutstream.toByteArray();
					// Kilobytes rounded up by one: 153600 bytes gives 151, so the loop keeps going
					// at exactly 150 KB.
					int kb = img1.length / 1024;
					kb++;
					if (kb < 150) {
						boolInloop = false;
					}
				}

			} else {
				boolInloop = false;
			}
		}

		// tmpBill is what the confirm button compresses and saves, so resizing here decides what
		// gets stored.
		tmpBill = bb;
		return bb;
	}

	/**
	 * Grows by 1.2 per pass until the width reaches size. Example: 300 wide becomes 360, 432, 518,
	 * 622, 746. A zero-width bitmap never grows, so this loop would not end on it.
	 */
	private Bitmap upsizePic(Bitmap bitmap, int size) {
		Bitmap bb = bitmap;
		while (bb.getWidth() < size) {
			bb = Bitmap.createScaledBitmap(bb, (int) (bb.getWidth() * 1.2), (int) (bb.getHeight() * 1.2), true);
		}
		return bb;
	}

	/**
	 * Builds the attach dialog for whichever photo view was tapped. The switch sets Image1 before
	 * setPicTemp and the translation lookup, both of which depend on it; an unmatched id leaves
	 * Image1 as it was.
	 */
	public void OnclickTakePhoto(View view) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(this);
				int resid = com.solverex.crystalpos.R.layout.alert_image_view_function;
		
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(resid, null);
		builder.setView(v);
		image1 = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imageAlert);
		image1.setImageResource(com.solverex.crystalpos.R.drawable.change_attach);
		TextView txtHeader = (TextView) v.findViewById(com.solverex.crystalpos.R.id.txtHeader);
		
				switch (view.getId()) {
				case com.solverex.crystalpos.R.id.imgPhoto:
					txtHeader.setText("แนบรูปบิลซื้อของผู้จำหน่าย");
					Image1 = 1;
					break;
				case com.solverex.crystalpos.R.id.imgPhotoCus:
					txtHeader.setText("แนบรูปลูกค้า");
					Image1 = 2;
					break;
				case com.solverex.crystalpos.R.id.imgPhotoDeposit:
					txtHeader.setText("แนบรูปการชำระเงิน");
					Image1 = 3;
					break;
				case com.solverex.crystalpos.R.id.photoImage:
					txtHeader.setText("แนบรูปการชำระเงิน");
					Image1 = 3;
					break;
		}
		
		ImageView imgTakePhoto = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imgTakePhoto);
		ImageView imgSelectPhoto = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imgSelectPhoto);
		ImageView imgRotate = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imgRotate);
		ImageView imgClear = (ImageView) v.findViewById(com.solverex.crystalpos.R.id.imgClear);
		imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
		imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
		imgRotate.setOnClickListener(onClickFunctionPhoto);
		imgClear.setOnClickListener(onClickFunctionPhoto);
		
		String strLang = new dbUserProfile(this).getMyLanguage();
		// Translation keys are txtHeader1..txtHeader3, one per image slot.
		String pTranslateItemCodeHeader = "txtHeader" + String.valueOf(Image1);
		Cursor curLangTmp;
		dbTranslate dbTranslate = new dbTranslate(this.getApplicationContext());
		curLangTmp = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY", pTranslateItemCodeHeader, strLang);

		if (curLangTmp != null) {
			int rowCount = curLangTmp.getCount();
			if (rowCount > 0) {
				curLangTmp.moveToFirst();
				for (int i = 0; i < rowCount; i++) {
					// Reads cvText, which must be set before this dialog opens or this line fails.
					// The cursor is not advanced, so every pass applies the first row.
					dbTranslate.genView(BuyCreditActivity.this, v, com.solverex.crystalpos.R.id.txtHeader, curLangTmp.getString(curLangTmp.getColumnIndex("s_translate_item_text")), "1", pTranslateItemCodeHeader, strLang, "CREDIT_ACTIVITY", cvText.getAsString(pTranslateItemCodeHeader));
				}

			} else {
				// No translation row yet: generate defaults and empty entries for this language,
				// then query once more.
				dbTranslate.genTextFromActivityCredit(null); //action Gennew เป็น null เพื่อ default
				dbTranslate.genEmptyTextActivityCredit(strLang);
				curLangTmp.close();
				curLangTmp = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY", pTranslateItemCodeHeader, strLang);
				if (curLangTmp != null) {
					rowCount = curLangTmp.getCount();
					if (rowCount > 0) {
						curLangTmp.moveToFirst();
						for (int i = 0; i < rowCount; i++) {
							dbTranslate.genView(BuyCreditActivity.this, v, com.solverex.crystalpos.R.id.txtHeader, curLangTmp.getString(curLangTmp.getColumnIndex("s_translate_item_text")), "1", pTranslateItemCodeHeader, strLang, "CREDIT_ACTIVITY");
						}
					}
				}
			}
			curLangTmp.close();
			dbTranslate.close();

		}
		
		setPicTemp();
				
		// In view-only mode there is no confirm button; the dialog only shows the stored image and
		// its size.
		if (_Global.boolPageViewOnly) {
			if (img1 == null) {
				Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Relies on image1 holding a BitmapDrawable, which setPicTemp has just set whenever
			// img1 is non-null.
			Bitmap bm1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
			image1.setImageBitmap(upsizePic(bm1, 700));
			int kb = img1.length / 1024;
			kb++;
			Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
			builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			
		} else {
		
		image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		
		builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton)

			{
				// tmpBill non-null means an image is in place; null means the slot is empty or it
				// was removed, so the slot's column is saved as an empty string and its flags cleared.
				if (tmpBill != null) {
					Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
					ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
					tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
					img1 = bytearroutstream.toByteArray();
					int kb = img1.length / 1024;
					kb++;
					Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
					boolChangeImg[Image1 - 1] = true;
					// img, boolChangeImg and the temp table must agree; slot 0, 1 and 2 map to the
					// main, customer and transfer image columns.
					img.set(Image1 - 1, img1);
					String encodedString = "";
					int i = Image1 - 1;
					encodedString = Base64.encodeToString(img.get(i), Base64.DEFAULT);
					
					ContentValues cv = new ContentValues();
					if (i == 0) {
						cv.put("buy_credit_head_main_image_data", encodedString);						
					}
					if (i == 1) {
						cv.put("buy_credit_head_customer_image_data", encodedString);						
					}
					if (i == 2) {
						cv.put("buy_credit_head_transfer_image_data", encodedString);						
					}
					
					dbBuyCreditTemp dbBuyCreditTemp = new dbBuyCreditTemp(getApplicationContext());
					dbBuyCreditTemp.updatePosImage(cv);
					dbBuyCreditTemp.close();
					// Resetting Image1 to 0 only on save; a later setPicTemp before another tap
					// would index -1.
					Image1 = 0;
					
				} else {
					int i = Image1 - 1;
					
					ContentValues cv = new ContentValues();
					if (i == 0) {
						cv.put("buy_credit_head_main_image_data", "");						
					}
					if (i == 1) {
						cv.put("buy_credit_head_customer_image_data", "");						
					}
					if (i == 2) {
						cv.put("buy_credit_head_transfer_image_data", "");						
					}
					
					dbBuyCreditTemp dbBuyCreditTemp = new dbBuyCreditTemp(getApplicationContext());
					dbBuyCreditTemp.updatePosImage(cv);
					dbBuyCreditTemp.close();
					
					img1 = null;
					img.set(Image1 - 1, img1);
					boolChangeImg[Image1 - 1] = false;

					
				}
				dialog.cancel();
			}
		});
		
		builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
				});
		}
		
		builder.setView(v);
		builder.show();
	}

	/**
	 * Rotates the view by 90 degrees and rebuilds the bitmap with the view's matrix. resizePic
	 * runs after compression and overwrites img1 on its 0.9 branch, but img1 is then set again
	 * from the unresized stream, so the stored bytes are full size while tmpBill holds the resized
	 * bitmap.
	 */
	public void onClickRotate() {
		if (image1 != null) {
			image1.setRotation(image1.getRotation() + 90);
			Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
			Matrix matrix = image1.getMatrix();
			Bitmap bmRotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
			bmRotated.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
			resizePic(bmRotated, 700);
			img1 = bytearroutstream.toByteArray();
			img.set(Image1 - 1, img1);
			boolChangeImg[Image1 - 1] = true;
		}
	}

	public void onClickAddPhoto(View view) {
		final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				Integer requestCode = 1;
				if (items[item].toString().equalsIgnoreCase("Take photo")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// The flag records which action to resume once permission comes back.
						if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
							cameraIntent();
						} else {
							boolCemareOrGallery = false;
							askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
						}
					} else {
						cameraIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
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
				} else if (items[item].toString().equalsIgnoreCase("Rotate")) {
					onClickRotate();
				} else if (items[item].toString().equalsIgnoreCase("Remove")) {
					// Remove swaps in the placeholder drawable and clears tmpBill, so a later
					// confirm takes the clearing branch even though img1 holds the placeholder's
					// bytes.
					image1.setImageResource(R.drawable.change_attach);
					Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
					ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
					img1 = bytearroutstream.toByteArray();
					tmpBill = null;
				} else if (items[item].toString().equalsIgnoreCase("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Both branches make the same request; the return value is always false and only tells callers
	 * nothing was granted here.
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
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (boolCemareOrGallery) {
				galleryIntent();
			} else {
				cameraIntent();
			}
		}
	}

	private void galleryIntent() {
		// Extras ask the picker to crop and write JPEG output to fileUri; fileUri is static so it
		// survives until the result arrives. If the folder cannot be made, getOutputMediaFile
		// returns null and Uri.fromFile will throw.
		Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		fileUri = getOutputMediaFileUri();
		intent.putExtra("output", fileUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
	}

	private void cameraIntent() {
		CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
	}

	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	private static File getOutputMediaFile() {
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("MyCameraApp", "failed to create directory");
			return null;
		}
		// Second-resolution timestamp: two picks in the same second reuse the same file name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	}

	/**
	 * The first decode reads only the bounds and opens a second stream for the real decode; the
	 * bounds and requiredSize are not used, since inSampleSize stays 1 and the image is decoded at
	 * full size. Each stream is closed after its decode.
	 */
	public Bitmap decodeUri(Context c, Uri uri, int requiredSize) throws FileNotFoundException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in1 = c.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in1, null, o);
		CameraAndGallery.closeStream(in1);
		int widthTmp = o.outWidth;
		int heightTmp = o.outHeight;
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
	 * Returns null when external storage is not mounted; a file that already exists is reused, and
	 * a creation failure only sets a toast message and still returns the file.
	 */
	private File getTempFile() {
		if (isSDCARDMounted()) {
			File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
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
		if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
			return true;
		}
		return false;
	}

	private void CropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
	}

	/**
	 * Leaves img1 unchanged when the id is empty or no image is stored for it.
	 */
	private void setImgBill(String strImageId) {
		if (strImageId != null && !strImageId.isEmpty()) {
			dbImage dbImage = new dbImage(this);
			String strImage = dbImage.getImage(strImageId);
			if (strImage != null) {
				img1 = Base64.decode(strImage, Base64.DEFAULT);
			}
			dbImage.close();
		}
	}

	
	/**
	 * The handlers are static and recreated on every tap, so the dialog always reaches the current
	 * activity; they refresh the payment view and save the transaction.
	 */
	public void onClickPayment(View view) {

			if (_Global.boolPageViewOnly == false) {
	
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
	
	
		String strPayType = "";
		
		TextView tvDetailpay = (TextView) findViewById(R.id.Detailpay);
		TextView tvDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
		strPayType = ((TextView) (findViewById(R.id.payType))).getText().toString();
		
		Bundle args = new Bundle();
		
		
			// Each payment type fills a different field from Detailpay: PromptPay takes id card
			// and OTP, CreditCard the card number; every other type sends all three empty. All
			// four keys are always present.
			switch (strPayType) {
			case "PromptPay":
				args.putString("payment_type", strPayType);
				args.putString("credit_number", "");//credit number
				args.putString("id_card", tvDetailpay.getText().toString());//id card
				args.putString("otp", tvDetailpay2.getText().toString());//otp
				
				break;
			case "CreditCard":
				args.putString("payment_type", strPayType);
				args.putString("credit_number", tvDetailpay.getText().toString());//credit number
				args.putString("id_card", "");//id card
				args.putString("otp", "" );//otp
				
				break;
			default:
				
				args.putString("payment_type", strPayType);
				args.putString("credit_number", "");//credit number
				args.putString("id_card", "");//id card
				args.putString("otp", "");//otp 
				
				break;
			}	

		
		getPaymentDetailsDialog(args);
			}else{
			 			
				Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			}
	}


    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }
    private void TimerRefresh(){
        if(!isRefresh){
            _gb.lastBarcode = "";
            isRefresh = true;
            // isRefresh makes sure the timer is posted only once even though onStart runs again
            // after each return to this screen; lastBarcode is cleared so a scan left over from
            // before is not taken as new.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }
    private void SetNewItem(String strCode ) {

        if(CrystalPosConstants.isBarcodeFormat(strCode,getApplicationContext()) == 1){
            dbProduct dbHelper = new dbProduct(this);
            Cursor crw = dbHelper.getProdDetail(strCode,"Barcode");
            if (crw != null && crw.moveToFirst()) {

                //pick product for purchase
                String strProdForPuch = crw.getString(crw.getColumnIndex("s_prod_for_purch"));
                // Only products whose s_prod_for_purch is "1" may be added; a null value here
                // throws.
                if(!strProdForPuch.equalsIgnoreCase("1")){
                    Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ",Toast.LENGTH_LONG).show();
                }else{
                    //Product ที่มีอยู่ใน database
                    double dUnitPrice = crw.getDouble(crw.getColumnIndex("s_gprod_cost_price"));
                    String strProdCode = crw.getString(crw.getColumnIndex("s_gprod_code"));
                    String strProdName = crw.getString(crw.getColumnIndex("s_gprod_name"));
                    String strUnitCode = crw.getString(crw.getColumnIndex("s_gprod_unitm"));
                    double dQty = 1;
                    addItems(strCode,strProdName,dQty,dUnitPrice,strProdCode,
                            crw.getString(crw.getColumnIndex("s_gprod_type")));
                }
            } else {

                //Product ที่ไม่มีอยู่ใน database
                String strProdCode = strCode;
                String strProdName = strCode;
                String strUnitCode = "";
                double dUnitPrice = 0;
                double dQty = 1;

                Bundle mBundle = new Bundle();
                mBundle.putString("barcode", strCode);
                mBundle.putString("pdname", strProdName);
                mBundle.putString("price", CsgProviderHelper.Format(2,dUnitPrice));
                mBundle.putString("qty", CsgProviderHelper.Format(2,dQty));
                mBundle.putString("unit", strUnitCode);
                mBundle.putString("code", strProdCode);
                mBundle.putString("prod_row", "");

                //Add items
                dbBuyCreditTemp dbTemp = new dbBuyCreditTemp(this);
                // The current row count of the temp table is passed so the new unknown item is
                // placed after the existing rows.
                int row = dbTemp.getPosItemRowCount();
                GetItemDetails(row,mBundle);
            }

        }//isBarcodeFormat
        Toast.makeText(this, strCode, Toast.LENGTH_LONG).show();
        ((EditText) findViewById(R.id.editMoney)).clearFocus();

    }//SetNewItem

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and removing the pending runnable stops the timer from running after
        // the activity is gone.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }//onDestroy

    /**
     * Input filter that accepts a keystroke only while the field's current text still fits a
     * number with a limited count of digits before and after the decimal point.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
            // The pattern allows at most digitsBeforeDecimal-1 integer digits and
            // digitsAfterDecimal-1 fraction digits, e.g. (6, 2) accepts up to "12345.6"; the "||"
            // alternative also lets the empty string match, so a cleared field is allowed.
            mPattern = Pattern.compile("[0-9]{0,"+(digitsBeforeDecimal-1)+"}+((\\.[0-9]{0,"+(digitsAfterDecimal-1)+
                    "})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The match is run on dest, the text before this edit, not on the result, so a
            // keystroke is rejected only when the existing text already fails the pattern; the
            // character that first breaks the pattern still gets through.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    public void onClickDepositList(View v){
        if(!_Global.boolPageViewOnly){
            String strSupCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit","");
            intent.putExtra("s_gperson_code",strSupCode);
            startActivityForResult(intent,DEPOSIT_LIST);
        }
    }
    public void clearDeposit() {
        TextView textDepositDoc = findViewById(R.id.textDepositDoc);
        TextView textDepositBalance = findViewById(R.id.textDepositฺBalance);

        dDepVatRate = 0;
        dDepositBalance = 0;

        textDepositDoc.setText("เอกสารมัดจำ");
        textDepositBalance.setText("");

        setDeposit(dDepositBalance);
    }

    private void setImgBill(String strKey,int imgID){
        if (strKey != null && !strKey.isEmpty()){
            dbImage dbImage = new dbImage(this) ;
            String sImg = dbImage.getImage(strKey);
            if (sImg != null){
                byte[] decodedString = Base64.decode(sImg, Base64.DEFAULT);
                // The slot must already exist, so setImageDefault has to run before this or set
                // throws.
                img.set(imgID,decodedString);
                boolChangeImg[imgID] = true;
            }
            dbImage.close();
        }
    }
    private void setImageDefault(){

        // The image slots are created only once; later calls keep the loaded images and change
        // flags.
        if(img.size() == 0 ){
            boolChangeImg = new boolean[maxImage];
            int j;
            img.clear();
            for(j=0;j<maxImage;j++){
                img.add(j,null);
                boolChangeImg[j] = false;
            }
        }
    }
    
    public void onClickQtyStatus(View view) {
        Toast.makeText(ctx,"ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    public void OnclickGroupProd(View view) {

        if(!_Global.boolPageViewOnly){
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("ListProduct","ProductList");
            intent.putExtra("BIProduct","Product");
            intent.putExtra("HashTag","");
            startActivityForResult(intent,4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 8;
        }else{
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }
        //Delete
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // iMemRowCount is read as a 1-based row number, so the child at iMemRowCount - 1
                // is the row removed; it must be set before this handler runs.
                int iRowIndex = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                final TableLayout tabInv = (TableLayout)findViewById(R.id.tlInvItems);
                dbBuyCreditTemp dbPos = new dbBuyCreditTemp(ctx);

                TableRow rowItems;
                View childItem = tabInv.getChildAt(iRowIndex);

                double dQty = 0;
                double dPrice = 0;

                if (childItem instanceof TableRow) {
                    rowItems = (TableRow) childItem;
                    String sQtyAndPrice = String.valueOf(((TextView) rowItems.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // The price is cut before the commas are removed so NumberFormat can parse
                    // grouped digits, while the quantity below is cut after removal because
                    // Double.parseDouble rejects commas; e.g. "2 @ 1,250.00" gives qty 2 and price
                    // 1250.
                    String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    sQtyAndPrice = sQtyAndPrice.replace(",", "");
                    String sQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim();

                    // A quantity text without "@" or with non-numeric text throws here and is not
                    // caught, unlike the price parse.
                    dQty = Double.parseDouble(sQty);
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(sPrice);
                        dPrice = Double.parseDouble(mDouble.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tabInv.removeView(rowItems);

                    int i;
                    //Update ImageViewTag for Description
                    for (i = 0; i < tabInv.getChildCount(); i++) {
                        rowItems = (TableRow) tabInv.getChildAt(i);
                        ImageView imageItemsDetails = (ImageView) rowItems.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i + 1));

                        ImageView imageDeleteItem = (ImageView) rowItems.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(i + 1));
                    }

                }

                // Totals are adjusted by the removed row's qty times price before RefreshAllItems
                // redraws; if the child was not a TableRow both values are 0 and the totals are
                // unchanged.
                dSumQty -= dQty;
                dTotalPaidAmt -= dQty*dPrice;
                RefreshAllItems();
            }
        };

    }

    private void setEditDiscount() {

        final EditText edtNumber = findViewById(R.id.edtNumber);
        final EditText edtPercent = findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        TextWatcher textWatcher_Number = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // isEditDiscount guards against the two discount watchers triggering each other,
                // since each writes into the other's field; the listener is also removed while
                // this field is being handled.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    edtNumber.removeTextChangedListener(this);

                    // The percent is cleared first so it stays 0 whenever the total is not
                    // positive.
                    dDiscountPercent = 0;

                    String digit = s.toString().replaceAll(",", "") ;
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(digit);
                        dDiscountNumber = Double.parseDouble(mDouble.toString());

                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }

                    // The test is on dTotalPaidAmt but the divisor is dTotalNet; when the paid
                    // total is positive while the net total is 0 the result is infinite or NaN.
                    if (dTotalPaidAmt > 0){
                        // Example: a discount of 50 on a net total of 1000 gives 5 percent.
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    }else{
                        dDiscountPercent = 0;
                    }

                    // Writing the percent field does not re-enter the percent watcher's work
                    // because isEditDiscount is still true here.
                    edtPercent.setText(String.format("%.2f", dDiscountPercent));

                    onDiscountChange();

                    reCalculate();

                    edtNumber.addTextChangedListener(this);

                    isEditDiscount = false;
                }
            }
        };

        TextWatcher textWatcher_percent = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){
                    return;
                }
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    edtPercent.removeTextChangedListener(this);

                    dDiscountNumber = 0;

                    String digit = s.toString().replaceAll(",", "") ;
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(digit);
                        dDiscountPercent = Double.parseDouble(mDouble.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    EditText mNumber = findViewById(R.id.edtNumber);

                    // The amount is rounded to two decimals before storing, e.g. 7.5 percent of
                    // 1234.56 gives 92.59; the "%.2f" text follows the default locale, so
                    // Double.valueOf can fail where the decimal separator is a comma.
                    String strTotals = String.format("%.2f",(dDiscountPercent * dTotalNet) / 100);
                    dDiscountNumber = Double.valueOf(strTotals);
                    mNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));

                    onDiscountChange();

                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }//isEditDiscount
            }//afterTextChanged
        };

        edtNumber.addTextChangedListener(textWatcher_Number);
        edtPercent.addTextChangedListener(textWatcher_percent);
    }

    private void setEditDWHT() {

        final EditText edtNumber = findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = findViewById(R.id.edtWHTPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        final TextWatcher textWatcher_Number = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                if(_Global.boolPageViewOnly){
                    return;
                }

                if (!isEditWht) {
                    isEditWht = true;
                    edtNumber.removeTextChangedListener(this);

                    // The withholding watchers follow the same guard pattern as the discount ones
                    // but do not call onDiscountChange or reCalculate, so a withholding edit does
                    // not refresh the totals here.
                    dWhtPercent = 0;

                    String digit = s.toString().replaceAll(",", "") ;
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(digit);
                        dWhtNumber = Double.parseDouble(mDouble.toString());

                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }

                    // When dTotalWht is not positive the percent is left at the 0 set above.
                    if (dTotalWht > 0){
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    }

                    edtPercent.setText(String.format("%.2f", dWhtPercent));

                    edtNumber.addTextChangedListener(this);

                    isEditWht = false;
                }
            }
        };

        final TextWatcher textWatcher_percent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {

                if(_Global.boolPageViewOnly){
                    return;
                }

                if (!isEditWht) {
                    isEditWht = true;
                    edtPercent.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String digit = s.toString().replaceAll(",", "") ;
                    try {
                        NumberFormat m_Format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number mDouble = m_Format.parse(digit);
                        dWhtPercent = Double.parseDouble(mDouble.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }

                    // Example: 3 percent of a withholding base of 2000 gives 60.00.
                    String strTotals = String.format("%.2f", (dWhtPercent * dTotalWht) / 100);
                    dWhtNumber = Double.valueOf(strTotals);

                    edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));

                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }//isEditWht
            }//afterTextChanged
        };

        edtNumber.addTextChangedListener(textWatcher_Number);
        edtPercent.addTextChangedListener(textWatcher_percent);
    }

    @Override
    public void onPause() {

        super.onPause();
        dbBuyCreditTemp dbPosImage = new dbBuyCreditTemp(this);

        // Draft header values are stored on every pause unless the bill was saved or the page is
        // view-only, so they come back after leaving the screen.
        if (!isSave && !_Global.boolPageViewOnly ){

            ContentValues values = new ContentValues();
            values.put("s_buy_credit_head_po_ref_number",((EditText) findViewById(R.id.editInv)).getText().toString().trim());
            values.put("s_buy_credit_head_po_ref_gid",gidReferenceNew);
            // Discount values are stored as two-decimal strings, not numbers, and follow the
            // default locale's format.
            values.put("s_buy_credit_discount_percent",String.format("%.2f", dDiscountPercent));
            values.put("s_buy_credit_discount_number",String.format("%.2f", dDiscountNumber));


            dbPosImage.updatePosImage(values);

        }

    }

    public void onClickInvList(View v) {

        Intent intent = new Intent(this, POListActivity.class);
        intent.putExtra("buy_credit_head", "");
        startActivity(intent);

        //Refresh items and header when the PO list reports back
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                RefreshAllItems();

                RefreshHeader();
            }
        };

    }

    public void onClickSetVat(View v) {

        if(!_Global.boolPageViewOnly){

            dbOptionCookie dbOptionCookie = new dbOptionCookie(this);

            // VAT-included and VAT-excluded both set bim_in_vat to 1 and differ only in
            // bim_vat_is_out; the no-VAT choice leaves bim_vat_is_out as it was.
            switch(v.getId()) {
                case R.id.rdVatIN:
                    dbOptionCookie.setString("bim_vat_is_out","0");
                    dbOptionCookie.setString("bim_in_vat","1");
                    boolInclude = true;
                    boolInVat = true;

                    break;

                case R.id.rdVatOut:
                    dbOptionCookie.setString("bim_vat_is_out","1");
                    dbOptionCookie.setString("bim_in_vat","1");
                    boolInclude = false;
                    boolInVat = true;
                    break;

                case R.id.rdOutVat:

                    dbOptionCookie.setString("bim_in_vat","0");
                    boolInclude = false;
                    boolInVat = false;
                    break;
            }
            // With no VAT the rate is forced to 0 and the VAT rows are hidden, so later totals
            // carry no tax.
            if(!boolInVat){
                dVATRate = 0;
                TableRow rwVatTable = (TableRow)findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow)findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }else{
                //get VAT From database
                dbCompany dbHelper = new dbCompany(this);
                ContentValues val= dbHelper.getVatByCompany2();

                TextView textVATRate = (TextView)findViewById(R.id.textVATRate);

                // getAsDouble returns null when the key is missing, and unboxing it into dVATRate
                // then throws.
                dVATRate = val.getAsDouble("s_company_vat_rate");
                // The rate is shown with no decimals, so 7.5 appears as "VAT 8%".
                textVATRate.setText("VAT "+String.format("%.0f", dVATRate) + "%");

                TableRow rwVatTable = (TableRow)findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow)findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.VISIBLE);
                rwVatRate.setVisibility(View.VISIBLE);
            }

            // Items are refreshed after the rate and the include flag change so every line is
            // recalculated with the new VAT mode.
            RefreshAllItems();

            dbOptionCookie.close();
        }

    }


    public void onclickPrintWht(View v) {
        View customView = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        final RadioButton rdPicture = customView.findViewById(R.id.rdPicture);
        final RadioButton rdPrint = customView.findViewById(R.id.rdPrint);
        final RadioButton rdSave = customView.findViewById(R.id.rdSave);
        final RadioButton rdShare = customView.findViewById(R.id.rdShare);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                boolean boolPrint = rdPrint.isChecked();
                boolean boolSave = rdSave.isChecked();
                boolean boolShare = rdShare.isChecked();
                boolean boolPicture = rdPicture.isChecked();
                // jpg is used only when the picture option is checked; otherwise the file is pdf.
                String strMineType = "pdf";
                if(!boolPicture){
                    strMineType = "pdf";
                }else{
                    strMineType = "jpg";
                }

                // The actions are separate checks, so each checked option starts its own download
                // with mode 0 for print, 1 for save and 2 for share.
                if (boolPrint){
                    loadFileFromserver(0,strMineType);
                }//boolPrint

                if (boolSave){
                    loadFileFromserver(1,strMineType);
                }//boolSave

                if (boolShare){
                    loadFileFromserver(2,strMineType);
                }//boolShare
            }//onClick
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }//onclickPrintWht

	/**
	 * In view-only mode this builds the JPG document for the stored head. Otherwise it saves only
	 * when automatic time is on and the document date passes the company start-date check. It
	 * returns true on every path, so the result carries no outcome.
	 */
	private boolean loadFileFromserver(final int iStatus, String sFileType) {
		if (_Global.boolPageViewOnly) {
			dbBuyCreditTemp buyTemp = new dbBuyCreditTemp(this);
			Cursor cItemsDB = buyTemp.getPOSItemsView();
			String itemDocCode = "";
			String itemId = "";
			// An empty item view means nothing is generated. The head cursor is read without being
			// moved first.
			if (cItemsDB.getCount() > 0) {
				itemDocCode = cItemsDB.getString(cItemsDB.getColumnIndex("s_buy_credit_item_head_internal_number"));
				Cursor cPrintHead = buyTemp.getPOSHead();
				if (cPrintHead.getCount() > 0)
				{
					itemId = cPrintHead.getString(cPrintHead.getColumnIndex("s_gid"));
					RequestDocumentCloudPrint requestDocumentCloudPrint = new
							RequestDocumentCloudPrint();
					requestDocumentCloudPrint.setiStatus(iStatus); //Set Print type
					if(sFileType.equalsIgnoreCase("jpg")){
						//Generate the document as a JPG
						genInvJPG(itemId, itemDocCode);
					}
				}
			}
		}
		else {
			// With automatic time off, nothing is saved, but the call still reports true.
			if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
				return true;
			}
			dbCompany compDB = new dbCompany(this);
			String sCompStartDateSystem = compDB.getStartDateSystem();
			compDB.close();

			TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
			String sDate = _Global.toDbDateFormat(txtXSactDate.getText().toString(), null, null);
			ValidateFuction vf = new ValidateFuction(this);
			// The company system start date must come before the transaction date, or a date
			// warning is shown instead of saving.
			boolean isPass = vf.date1BeforDate2(sCompStartDateSystem, sDate);
			if (isPass) {
				SaveTransactionWithTip();
				showButtonOK(true);
			}
			else {
				warrningDate();
			}
		}
		return true;
	}

	/**
	 * Finds or creates the withholding record for this invoice, then opens PrintWHTLayoutActivity.
	 * The person type "Y" picks the corporate table (XLM); anything else, including null, picks
	 * the normal table (XPM). If no local running number exists yet, this returns early. A server
	 * request then stores one and calls this method again.
	 */
	private void genInvJPG(String invGid, String invNumber) {
		String displayName = invNumber.replace("/", "");
		Intent i = new Intent(this, PrintWHTLayoutActivity.class);
		i.putExtra("s_gid", invGid);
		i.putExtra("s_file_display_name", displayName);
		i.putExtra("doccode", invNumber);
		i.putExtra("s_ref_type", "BRM");
		i.putExtra("s_personty", "N");

		String customerCode;
		dbBuyCreditTemp buyTemp = new dbBuyCreditTemp(this);
		Cursor cHeadDB = buyTemp.getPOSHead();
		String s_wht_head_running = "";
		String invDateDB = "";
		if (cHeadDB != null) {
			if (cHeadDB.getCount() > 0) {
				cHeadDB.moveToFirst();
				customerCode = cHeadDB.getString(cHeadDB.getColumnIndex("s_buy_credit_head_gperson_code"));
				invDateDB = cHeadDB.getString(cHeadDB.getColumnIndex("s_docdate"));
				dbPartner partDB = new dbPartner(ctx);
				Cursor cCustDB = partDB.getCustomer(customerCode, 0);
				if (cCustDB != null) {
					cCustDB.moveToFirst();
					if (cCustDB.getCount() > 0) {
						String sCustType = cCustDB.getString(cCustDB.getColumnIndex("s_personty"));
						sCustType = sCustType == null ? "" : sCustType;
						
						// Stays 1 when a record already exists for the invoice, so an existing
						// record still opens the print screen.
						long lWhtStatus = 1;
						if (sCustType.equalsIgnoreCase("Y")) {
							dbWhtCorporate whtCorpDB = new dbWhtCorporate(this);
							s_wht_head_running = whtCorpDB.getRunningByInvGID(invGid);
							if (s_wht_head_running.isEmpty()) {
								s_wht_head_running = getWhtCorpRunning(invGid, invNumber);
								// An empty result means a server lookup is in flight. Its callback
								// re-enters genInvJPG, so nothing is printed here.
								if (s_wht_head_running.isEmpty())
									return;

								ContentValues newCV = new ContentValues();
								newCV.put("s_wht_head_inumber", s_wht_head_running);
								// The document number has the form
								// <reftype><book>/<running>-<suffix><pos>. For "XB/100001-S1" this
								// yields "100001". A number without "/" or "-" would throw here.
								String t = s_wht_head_running.split("/")[1];
								t = t.substring(0, t.indexOf("-"));
								newCV.put("xsact_suffix",  strXSactSuffix);
								newCV.put("s_wht_head_running", t);
								newCV.put("wht_head_get_running",t);
								newCV.put("s_wht_head_inv_number", invNumber);
								newCV.put("s_wht_head_inv_gid", invGid);
								newCV.put("s_wht_head_amt", dWhtNumber);
								newCV.put("s_wht_head_percent",dWhtPercent);
								newCV.put("s_wht_head_total_earned_amt",String.format("%.2f",dTotalWht));
								newCV.put("s_ref_type", "XLM");
								newCV.put("s_book", "@" + strXSactBook);
								newCV.put("s_addchgdelcancel", "");
								newCV.put("s_code_inumber", s_wht_head_running);
								newCV.put("s_orgcode", _Global.getOrgCode());
								newCV.put("s_company", _Global.getCompanyCode());
								newCV.put("s_cuacc", _Global.getUserEmail());
								newCV.put("s_docdate", invDateDB);

								lWhtStatus = whtCorpDB.InsertData(s_wht_head_running, newCV);
							}
							whtCorpDB.close();
						}
						else {
							dbWhtNormal whtDB = new dbWhtNormal(this);
							s_wht_head_running = whtDB.getRunningByInvGID(invGid);
							if (s_wht_head_running.isEmpty()) {
								s_wht_head_running = getWhtNormalRunning(invGid, invNumber);
								if (s_wht_head_running.isEmpty())
									return;

								ContentValues newCV = new ContentValues();
								newCV.put("s_wht_head_inumber", s_wht_head_running);
								String t = s_wht_head_running.split("/")[1];
								t = t.substring(0, t.indexOf("-"));
								newCV.put("xsact_suffix",  strXSactSuffix);
								newCV.put("s_wht_head_running", t);
								newCV.put("wht_head_get_running",t);
								newCV.put("s_wht_head_inv_number", invNumber);
								newCV.put("s_wht_head_inv_gid", invGid);
								newCV.put("s_wht_head_amt", dWhtNumber);
								newCV.put("s_wht_head_percent",dWhtPercent);
								newCV.put("s_wht_head_total_earned_amt",String.format("%.2f",dTotalWht));
								newCV.put("s_book", "@" + strXSactBook);
								newCV.put("s_ref_type", "XPM");
								newCV.put("s_addchgdelcancel", "");
								newCV.put("s_code_inumber", s_wht_head_running);
								newCV.put("s_orgcode", _Global.getOrgCode());
								newCV.put("s_company", _Global.getCompanyCode());
								newCV.put("s_cuacc", _Global.getUserEmail());
								newCV.put("s_docdate", invDateDB);

								lWhtStatus = whtDB.InsertData(s_wht_head_running, newCV);
							}
							whtDB.close();
						}

						// This replaces the "N" string extra set earlier with a boolean under the
						// same key.
						i.putExtra("s_personty", sCustType.equalsIgnoreCase("Y"));
						i.putExtra("s_wht_head_inumber", s_wht_head_running);
						if (lWhtStatus > 0) {
							startActivity(i);
						}
						else{
							Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
						}
					}
					cCustDB.close();
				}
				else {
					// With no customer cursor, the customer list is refreshed and nothing is
					// printed on this call.
					dbPartner partDB1 = new dbPartner(this);
					partDB1.getCustomer();
					partDB1.close();
				}
			}
			cHeadDB.close();
		}
	}

	//Get WHT NORMAL last running number
	private String getWhtNormalRunning(final String gid, final String docCode) {
		dbCookie cookieActivityDB = new dbCookie(this);
		strToday = _Global.CurrentInputDate(0);
		strXSactSuffix = _Global.getXSactSuffix();
		strMobilePosRefType = cookieActivityDB.getMobileRefType("WHTNormal");
		strXSactBook = cookieActivityDB.getXSactBook(strMobilePosRefType);
		dbWhtNormal dObject = new dbWhtNormal(this);

		String hardwareNumber = _Global.getHardwareNumber();
		String pos = "";
		// A hardware number of "--" maps to terminal "1".
		if (hardwareNumber.equalsIgnoreCase("--")) {
			pos = "1";
		}
		else{
			pos = hardwareNumber;
		}

		String refType = "" + strMobilePosRefType + strXSactBook + "/" + "1";
		int lastRunning = dObject.getXsactRunning(refType,strXSactBook,strXSactSuffix);
		SharedPreferences mpref = getSharedPreferences("DocRuning",
				Context.MODE_PRIVATE);
		int lRunning = mpref.getInt("XPMRuning", -1);
		String xCode="",refTypeList="";
		// First use: ask the server for last numbers across every prefix in _gb.sRefTypes.
		// The reply is stored through setRunning, and genInvJPG runs again.
		if(lRunning==-1){
			xCode=strXSactSuffix+pos;

			//get refType,xsact book
			String mRefType = cookieActivityDB.getMobileRefType("POS");
			// This overwrites strXSactBook with the POS book, which is later written into the
			// record's s_book.
			strXSactBook = cookieActivityDB.getXSactBook(mRefType);
			for(int i=0;i<_gb.sRefTypes.length;i++){
				String xRef=_gb.sRefTypes[i];
				String xBook = cookieActivityDB.getXSactBook(mRefType);
				if(i==0)
					refTypeList=xRef+xBook+"/"+strXSactSuffix;
				else
					refTypeList += ","+xRef+xBook+"/"+strXSactSuffix;
			}
			//request to server
			this.requestDataWht(refTypeList,xCode,gid ,docCode);
			return "";
		}
		else{
			int rLastSequence = lastRunning;
			boolean mUseSeq=mpref.getBoolean("UseXPMRuning", false);

			// Unless "UseXPMRuning" is set, the larger of the table running and the stored
			// preference plus one wins. For example, table 5 and preference 7 give 8.
			if(!mUseSeq)
			{
				int prefSequence=mpref.getInt("XPMRuning", -1)+1;
				if(rLastSequence<=prefSequence)
					rLastSequence=prefSequence;
			}
			// a running number in 0..99999 is replaced by 100001
			if(rLastSequence>=0 && rLastSequence<100000)
				rLastSequence=100001;

			xCode=strXSactSuffix+pos;
			return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(rLastSequence) + "-"+ xCode;
		}
	}

	//Get WHT Corp last running number
	private String getWhtCorpRunning(final String gid, final String docCode) {
		dbCookie cookieActivityDB = new dbCookie(this);
		strToday = _Global.CurrentInputDate(0);
		strXSactSuffix = _Global.getXSactSuffix();
		strMobilePosRefType = cookieActivityDB.getMobileRefType("WHTCorp");
		strXSactBook = cookieActivityDB.getXSactBook(strMobilePosRefType);
		dbWhtCorporate dObject = new dbWhtCorporate(this);

		String hardwareNumber = _Global.getHardwareNumber();
		String pos = "";
		if (hardwareNumber.equalsIgnoreCase("--")) {
			pos = "1";
		}
		else{
			pos = hardwareNumber;
		}

		String refType = "" + strMobilePosRefType + strXSactBook + "/" + "1";
		int lastRunning = dObject.getXsactRunning(refType,strXSactBook,strXSactSuffix);

		SharedPreferences mpref = getSharedPreferences("DocRuning",
				Context.MODE_PRIVATE);
		int lRunning = mpref.getInt("XLMRuning", -1);
		String xCode="",refTypeList="";
		if(lRunning==-1){
			xCode=strXSactSuffix+pos;

			//get refType,xsact book
			String mRefType = cookieActivityDB.getMobileRefType("POS");
			strXSactBook = cookieActivityDB.getXSactBook(mRefType);
			for(int i=0;i<_gb.sRefTypes.length;i++){
				String xRef=_gb.sRefTypes[i];
				String xBook = cookieActivityDB.getXSactBook(mRefType);
				if(i==0)
					refTypeList=xRef+xBook+"/"+strXSactSuffix;
				else
					refTypeList += ","+xRef+xBook+"/"+strXSactSuffix;
			}
			//request to server
			this.requestDataWht(refTypeList,xCode,gid ,docCode);
			return "";
		}else{
			int rLastSequence = lastRunning;
			boolean mUseSeq=mpref.getBoolean("UseXLMRuning", false);

			if(!mUseSeq)
			{
				int prefSequence=mpref.getInt("XLMRuning", -1)+1;
				if(rLastSequence<=prefSequence)
					rLastSequence=prefSequence;
			}
			// a running number in 0..99999 is replaced by 100001
			if(rLastSequence>=0 && rLastSequence<100000)
				rLastSequence=100001;

			xCode=strXSactSuffix+pos;
			return strMobilePosRefType + strXSactBook + "/" + dfRunning.format(rLastSequence) + "-"+ xCode;
		}
	}

	/**
	 * Sends a last-document-number request, waiting up to 15 seconds behind a progress message.
	 * The result is then polled on the main thread.
	 */
	public void requestDataWht(final String refTypeList,String xCode,final String gid ,final String docCode) {
		//Json Request
		final JSONObject jRequest = new JSONObject();
		Bundle pushData = new Bundle();
		try {
			jRequest.put("s_cuacc",_Global.getUserEmail());
			jRequest.put("s_orgcode",_Global.getOrgCode());

		} catch (JSONException e) {}
		final String requestTarget = "s_get_last_doc_number_v2";
		final String requestText = jRequest.toString();
		pushData.putString("s_prefix", refTypeList);
		pushData.putString("s_company",_Global.getCompanyCode());
		pushData.putString("xsact_suffix",xCode);
		pushData.putString("s_function",requestTarget);
		pushData.putString("s_get_last_doc_number", requestText);
		//Push To Server and Wait Result
		final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
		String message = "รอค้นเลขที่เอกสาร";
		int iTimeout = 15;  //sec
		request.DownloadingContinue(this, pushData, message, iTimeout);

		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// On success, the stored running is updated before genInvJPG, so the retry finds a
				// running number and does not loop back to the server.
				if (request.isComplete) {
					//store the new running, then build the document again
					JSONObject jResult  = request.jResult;
					request.setRunning(jResult , getApplicationContext() );
					genInvJPG(gid ,docCode);
				}
				else {
					// Error occurred, close the page if requested
					if (request.isError()) {
						// On error, the activity closes only when the request asks for it.
						// Otherwise the error just stops polling.
						if (request.isClose()) {
							finish();
						}
					}
					else {
						// Continue wait for complete
						handler.postDelayed(this, 300);
					}
				}
			}
		});
	}

	/**
	 * Same record creation as genInvJPG, but it does not print. It returns the insert result, 1 if
	 * a record already existed, or 0 when the customer is missing or a server number lookup is
	 * pending.
	 */
	private long saveWht(final String customerCode, final String invGid, final String invNumber, final String docDate) {
		long lWhtStatus = 1;
		dbPartner partDB = new dbPartner(ctx);
		Cursor cCustDB = partDB.getCustomer(customerCode, 0);
		// A missing customer triggers a refresh of the partner list, then one more lookup.
		if (cCustDB == null) {
			dbPartner partDB1 = new dbPartner(this);
			partDB1.getCustomer();
			partDB1.close();
			cCustDB = partDB.getCustomer(customerCode, 0);
		}
		if (cCustDB != null) {
			cCustDB.moveToFirst();

			if (cCustDB.getCount() > 0) {
				String sCustType = cCustDB.getString(cCustDB.getColumnIndex("s_personty"));
				sCustType = sCustType == null ? "" : sCustType;
				if (sCustType.equalsIgnoreCase("Y")) {
					dbWhtCorporate whtCorpDB = new dbWhtCorporate(this);
					String s_wht_head_running = whtCorpDB.getRunningByInvGID(invGid);
					if (s_wht_head_running.isEmpty()) {
						s_wht_head_running = getWhtCorpRunning(invGid, invNumber);
						if (s_wht_head_running.isEmpty()) {
							// 0 here means "number pending", not a failed insert. The server
							// callback then runs genInvJPG, not saveWht.
							return 0;
						}
						ContentValues newCV = new ContentValues();
						newCV.put("s_wht_head_inumber", s_wht_head_running);
						String t = s_wht_head_running.split("/")[1];
						t = t.substring(0, t.indexOf("-"));
						newCV.put("xsact_suffix", strXSactSuffix);
						newCV.put("s_wht_head_running", t);
						newCV.put("wht_head_get_running", t);
						newCV.put("s_wht_head_inv_number", invNumber);
						newCV.put("s_wht_head_inv_gid", invGid);
						newCV.put("s_wht_head_amt", dWhtNumber);
						newCV.put("s_wht_head_percent", dWhtPercent);
						newCV.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
						newCV.put("s_ref_type", "XLM");
						newCV.put("s_book", "@" + strXSactBook);
						newCV.put("s_addchgdelcancel", "");
						newCV.put("s_code_inumber", s_wht_head_running);
						newCV.put("s_orgcode", _Global.getOrgCode());
						newCV.put("s_company", _Global.getCompanyCode());
						newCV.put("s_cuacc", _Global.getUserEmail());
						newCV.put("s_docdate", docDate);

						lWhtStatus = whtCorpDB.InsertData(s_wht_head_running, newCV);
					}
					whtCorpDB.close();
				} else {
					dbWhtNormal whtDB = new dbWhtNormal(this);
					String s_wht_head_running = whtDB.getRunningByInvGID(invGid);
					if (s_wht_head_running.isEmpty()) {
						s_wht_head_running = getWhtNormalRunning(invGid, invNumber);
						if (s_wht_head_running.isEmpty()) {
							return 0;
						}

						ContentValues newCV = new ContentValues();
						newCV.put("s_wht_head_inumber", s_wht_head_running);
						String t = s_wht_head_running.split("/")[1];
						t = t.substring(0, t.indexOf("-"));
						newCV.put("xsact_suffix", strXSactSuffix);
						newCV.put("s_wht_head_running", t);
						newCV.put("wht_head_get_running", t);
						newCV.put("s_wht_head_inv_number", invNumber);
						newCV.put("s_wht_head_inv_gid", invGid);
						newCV.put("s_wht_head_amt", dWhtNumber);
						newCV.put("s_wht_head_percent", dWhtPercent);
						newCV.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
						newCV.put("s_book", "@" + strXSactBook);
						newCV.put("s_ref_type", "XPM");
						newCV.put("s_addchgdelcancel", "");
						newCV.put("s_code_inumber", s_wht_head_running);
						newCV.put("s_orgcode", _Global.getOrgCode());
						newCV.put("s_company", _Global.getCompanyCode());
						newCV.put("s_cuacc", _Global.getUserEmail());
						newCV.put("s_docdate", docDate);

						lWhtStatus = whtDB.InsertData(s_wht_head_running, newCV);
					}
					whtDB.close();
				}

				if (lWhtStatus <= 0) {
					Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
				}
			}
			else {
				lWhtStatus = 0;
			}
			cCustDB.close();
		}
		else {
			lWhtStatus = 0;
		}
		return lWhtStatus;

	}

	public void onClickAccList(View v){
		//Go to accunt list page
		Intent intent = new Intent(this,BankMetroPOS.class);
		intent.putExtra("Select", "");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // The result is expected under request code 51.
	    startActivityForResult(intent, 51);
	}

	public void onClickNumber(View v){
		if(!_Global.boolPageViewOnly) {
            Toast.makeText(this,"Pre-print number",Toast.LENGTH_SHORT).show();
		}
	}
  
	/**
	 * Recomputes the withholding base after a discount. It does nothing when dAllWht is 0 or less,
	 * so the displayed total keeps its old value. Example: dAllWht 1070, 0% discount, VAT 7,
	 * inclusive: 1070 − (74.9 / 1.07) = 1070 − 70 = 1000.
	 */
	public void onDiscountChange()
	{
		if(dAllWht > 0)
		{
			dDcWht = dDiscountPercent * dAllWht / 100;
			dWhtAfDc = dAllWht - dDcWht;
			if (boolInclude)
				dTotalWht = (dWhtAfDc) - (((dWhtAfDc) * dVATRate / 100) / (((100 + dVATRate) / 100)));
			else
				dTotalWht = dWhtAfDc;
				
			TextView txtTotalWht = (TextView)findViewById(R.id.txtTotalWht);
			String wht = CsgProviderHelper.Format(1,dTotalWht);
			txtTotalWht.setText(wht);
			checkWht();
		}
	}

	private void getProdSearch()
	{
		ImageView imgs =(ImageView)findViewById(R.id.MetroProduct);
		SharedPreferences slicePref = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlProdSearch);
		// The search panel is shown by default when no preference is saved.
		boolean onOff = slicePref.getBoolean("isSearch",true);
		if (onOff)
		{
			imgs.setImageResource(R.drawable.reduce);
			rl.setVisibility(View.VISIBLE);
		}
		else
		{
			imgs.setImageResource(R.drawable.expand);
			rl.setVisibility(View.GONE);
		}
	}
	
	public void onClickShowSearch(View v)
	{
		ImageView imgs =(ImageView)findViewById(R.id.MetroProduct);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.rlProdSearch);
		SharedPreferences slicePref = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
		SharedPreferences.Editor editor = slicePref.edit();
		// Toggles the search panel and saves the new state so getProdSearch restores it next time.
		int visibilty = rl.getVisibility();
		if (visibilty == View.VISIBLE)
		{
			rl.setVisibility(View.GONE);
			imgs.setImageResource(R.drawable.expand);
			editor.putBoolean("isSearch", false);
		}
		else
		{
			rl.setVisibility(View.VISIBLE);
			imgs.setImageResource(R.drawable.reduce);
			editor.putBoolean("isSearch", true);
		}
		// commit writes synchronously, so the saved state is in place before the next
		// getProdSearch call.
		editor.commit();
	}

    public void ClickCustomerDetail(View v){}


    public void onClickProdSearch(View v) {
        EditText ed_pr_search = (EditText) findViewById(R.id.edtProdSearch);
        String prodSearch = ed_pr_search.getText().toString().trim();

        // The view-only check comes before the empty check, so the toast shows even when nothing
        // was typed.
        if (_Global.boolPageViewOnly) {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }
        if (prodSearch.isEmpty()) {
            return;
        }
        //*** HIDE KEYBOARD ***
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only once a search will really run.
        keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
        dbProduct dbP = new dbProduct(ctx);

        Cursor csrpurchase_prod = dbP.getProductItem(prodSearch, 0, "0", "10");
        if(csrpurchase_prod != null){
            int countResult = csrpurchase_prod.getCount();
            // With exactly one row, that row is used without comparing barcode or code. It is
            // still refused if s_prod_for_purch is not "1".
            if (countResult == 1) {
                csrpurchase_prod.moveToFirst();
                String status_purch = csrpurchase_prod.getString(csrpurchase_prod.getColumnIndex("s_prod_for_purch"));
                if (status_purch.equalsIgnoreCase("1")) {
                    int index_colbarcode = csrpurchase_prod.getColumnIndex("s_gprod_barcode");
                    String prodBarcode = csrpurchase_prod.getString(index_colbarcode);
                    int index_colprodprice = csrpurchase_prod.getColumnIndex("s_gprod_cost_price");
                    double prodPrice = csrpurchase_prod.getDouble(index_colprodprice);
                    int index_colprodcode = csrpurchase_prod.getColumnIndex("s_gprod_code");
                    String prodCode = csrpurchase_prod.getString(index_colprodcode);
                    int index_colprodname = csrpurchase_prod.getColumnIndex("s_gprod_name");
                    String prodName = csrpurchase_prod.getString(index_colprodname);
                    int index_colprodunit = csrpurchase_prod.getColumnIndex("s_gprod_unitm");
                    String prodUnit = csrpurchase_prod.getString(index_colprodunit);
                    int index_colprodserial = csrpurchase_prod.getColumnIndex("s_more_desc1");
                    String prodSerial = csrpurchase_prod.getString(index_colprodserial);
                    int index_colprodtype = csrpurchase_prod.getColumnIndex("s_gprod_type");
                    String prodType = csrpurchase_prod.getString(index_colprodtype);

                    // Each successful search adds a quantity of one.
                    int tmpQty = 1;
                    addItems(prodBarcode, prodName, tmpQty, prodPrice, prodCode, prodType);
                    ed_pr_search.setText("");
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                }
            } else if (countResult > 1) {
                // With several rows, an exact barcode match wins first. Only if none is found are
                // product codes tried. Both compare without regard to case, and the first matching
                // purchasable row is taken.
                boolean checkSelectBarcode = false;
                //FIRST CHECK BARCODE
                csrpurchase_prod.moveToFirst();
                for (int i = 0; i < countResult; i++) {
                    String status_purch = csrpurchase_prod.getString(csrpurchase_prod.getColumnIndex("s_prod_for_purch"));
                    if (status_purch.equalsIgnoreCase("1")) {
                        int index_colbarcode = csrpurchase_prod.getColumnIndex("s_gprod_barcode");
                        String prodBarcode = csrpurchase_prod.getString(index_colbarcode);
                        // A null barcode becomes "" so the comparison below cannot throw on it.
                        if (prodBarcode == null || prodBarcode.isEmpty()) {
                            prodBarcode = "";
                        }
                        if (prodBarcode.equalsIgnoreCase(prodSearch)) {
                            checkSelectBarcode = true;
                            int index_colprodprice = csrpurchase_prod.getColumnIndex("s_gprod_cost_price");
                            double prodPrice = csrpurchase_prod.getDouble(index_colprodprice);
                            int index_colprodcode = csrpurchase_prod.getColumnIndex("s_gprod_code");
                            String prodCode = csrpurchase_prod.getString(index_colprodcode);
                            int index_colprodname = csrpurchase_prod.getColumnIndex("s_gprod_name");
                            String prodName = csrpurchase_prod.getString(index_colprodname);
                            int index_colprodunit = csrpurchase_prod.getColumnIndex("s_gprod_unitm");
                            String prodUnit = csrpurchase_prod.getString(index_colprodunit);
                            int index_colprodserial = csrpurchase_prod.getColumnIndex("s_more_desc1");
                            String prodSerial = csrpurchase_prod.getString(index_colprodserial);
                            int index_colprodtype = csrpurchase_prod.getColumnIndex("s_gprod_type");
                            String prodType = csrpurchase_prod.getString(index_colprodtype);

                            int tmpQty = 1;
                            addItems(prodBarcode, prodName, tmpQty, prodPrice, prodCode, prodType);
                            ed_pr_search.setText("");
                            break;
                        }
                    }
                    // The cursor advances at the end of every pass, including rows that are not
                    // for purchase. The break above leaves the cursor on the row that was picked.
                    csrpurchase_prod.moveToNext();
                }
                //THEN CHECK CODE
                if (!checkSelectBarcode) {
                    // Rewind, since the barcode pass may have left the cursor at the end.
                    csrpurchase_prod.moveToFirst();
                    for (int i = 0; i < countResult; i++) {
                        String status_purch = csrpurchase_prod.getString(csrpurchase_prod.getColumnIndex("s_prod_for_purch"));
                        if (status_purch.equalsIgnoreCase("1")) {
                            int index_colprodcode = csrpurchase_prod.getColumnIndex("s_gprod_code");
                            String prodCode = csrpurchase_prod.getString(index_colprodcode);
                            // A null code becomes "" so the comparison below cannot throw on it.
                            if (prodCode == null || prodCode.isEmpty()) {
                                prodCode = "";
                            }
                            if (prodCode.equalsIgnoreCase(prodSearch)) {
                                int index_colbarcode = csrpurchase_prod.getColumnIndex("s_gprod_barcode");
                                String prodBarcode = csrpurchase_prod.getString(index_colbarcode);
                                int index_colprodprice = csrpurchase_prod.getColumnIndex("s_gprod_cost_price");
                                double prodPrice = csrpurchase_prod.getDouble(index_colprodprice);
                                int index_colprodname = csrpurchase_prod.getColumnIndex("s_gprod_name");
                                String prodName = csrpurchase_prod.getString(index_colprodname);
                                int index_colprodunit = csrpurchase_prod.getColumnIndex("s_gprod_unitm");
                                String prodUnit = csrpurchase_prod.getString(index_colprodunit);
                                int index_colprodserial = csrpurchase_prod.getColumnIndex("s_more_desc1");
                                String prodSerial = csrpurchase_prod.getString(index_colprodserial);
                                int index_colprodtype = csrpurchase_prod.getColumnIndex("s_gprod_type");
                                String prodType = csrpurchase_prod.getString(index_colprodtype);

                                int tmpQty = 1;
                                addItems(prodBarcode, prodName, tmpQty, prodPrice, prodCode, prodType);
                                ed_pr_search.setText("");
                                // Set so that the product picker below does not open after a code
                                // match.
                                checkSelectBarcode = true;
                                break;
                            }
                        }
                        csrpurchase_prod.moveToNext();
                    }
                }
                if (!checkSelectBarcode) {// no exact match: let the user pick from the product list
                    Intent it2 = new Intent(this, ProductMetro.class);

                    // When POS price editing is open, the picker that allows price entry is
                    // launched instead of the plain product list.
                    dbOndemand dbo = new dbOndemand(this);
                    boolean isEditPOSPrice = dbo.isOpenPOSPrice();
                    if (isEditPOSPrice) {
                        it2 = new Intent(this, ProductMetroAddActivity.class);
                    }
                    it2.putExtra("SelectProduct", "ProductMetro");
                    it2.putExtra("ListProduct", "ProductList");
                    // The search text is passed on as the picker's filter.
                    it2.putExtra("HashTag", prodSearch);
                    it2.putExtra("BIProduct", "Product");
                    // Request code 4 marks this result as coming from the product picker.
                    startActivityForResult(it2, 4);
                    _Global.boolPageProduct = false;
                    // The page flags are updated after the picker is started.
                    CrystalPosConstants.intPageProduct = 8;
                }
            } else {
                // No rows matched the search text.
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
            }
            // The cursor is closed on every count branch. A null cursor skips all handling and
            // shows no message.
            csrpurchase_prod.close();
        }

    }

    private void setCamera(){
    }

    public void showTotal(){
    }

    public static class CustomerDetailDialog extends myDialogFragment {

        boolean boolDialogOpen = false;
        EditText edtMemBarcode;
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;

        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGPerson;

        String strTaxIDForSearch;
        String strQuestForGPerson = null;

        /**
         * newInstance stores the style and theme in the shared iStyle and iTheme fields rather
         * than on the new instance, so the last call decides them for every dialog of this type.
         */
        static CustomerDetailDialog newInstance(int num, int style, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle = num;
            iTheme = style;
            f.setArguments(args);
            return f;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Set while the view exists, and read by the lookup poll to decide whether to fill
            // fields or stop.
            boolDialogOpen = true;

            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            Bundle args = getArguments();
            String cus_contact_id = "";
            String strOrgCode;
            String strPosNumber;
            String strMemBarcode;
            String strCustomerName;

            // With no arguments, every field starts as an empty string, so the later setText calls
            // and the tax ID search never receive null.
            if (args == null) {
                strMemBarcode = "";
                strCustomerName = "";
                strTaxIDForSearch = "";
                strOrgCode = "";
                strPosNumber = "";
                cus_contact_id = "";

            }
            else {
                strMemBarcode = args.getString("mem_barcode");
                args.getString("cus_barcode");
                strCustomerName = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                strOrgCode = args.getString("cus_branch");
                strPosNumber = args.getString("cus_branch_name");
                cus_contact_id = args.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);

            final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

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

            editContact = (EditText)  v.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);

            edtMemBarcode.setText(strMemBarcode);
            // The code field starts with the member barcode, and the "cus_barcode" argument is not
            // used for it.
            edtCusCode.setText(strMemBarcode);
            edtCusName.setText(strCustomerName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strOrgCode);
            edtBName.setText(strPosNumber);



            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The refresh icon searches again with the trimmed tax ID, keeping the current
                    // request number. The icon is hidden until the lookup ends so it cannot start
                    // a second lookup while one is running.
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


            // The tax ID input goes through TextWatcher_TaxID with 17 as its length argument.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {

                        EditText edt = (EditText) v;
                        // When focus leaves the tax ID field, the local partner table is checked
                        // first by tax ID. Only a local miss with a non-blank tax ID starts a
                        // remote lookup.
                        Cursor c = dbcus.getCustomer(edt.getText().toString().trim(), 2);
                        if (c != null) {
                            edtCusCode.setText(c.getString(c.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(c.getString(c.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(c.getString(c.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(c.getString(c.getColumnIndex("s_partner_branch")));
                            edtBName.setText(c.getString(c.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(c.getString(c.getColumnIndex("s_gperson_member_barcode")));
                        }
                        else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (strTaxIDForSearch.isEmpty()) {
                                return;
                            }

                            gPerProgressBar.setVisibility(View.VISIBLE);
                            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            txtErrorMsg.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                            imgRefreshGPerson.setVisibility(View.GONE);
                            // Clearing the request number makes RequestGPerson create a new quest
                            // for this tax ID instead of reusing the previous one.
                            strQuestForGPerson = null;

                            RequestGPerson();



                        }
                    }
                }
            });


            TextView btnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String cus_mem_barcode = edtMemBarcode.getText().toString().trim();
                    String cus_name = edtCusName.getText().toString().trim();
                    String cus_code = edtCusCode.getText().toString();
                    String cus_tax_id = edtTaxID.getText().toString();
                    String cus_branch = edtB.getText().toString();
                    String cus_branch_name = edtBName.getText().toString();
                    String cus_contact_id = editContact.getText().toString();

                    // Fields are checked in screen order, and the first empty one gets focus.
                    // Code, tax ID, branch and branch name are not trimmed here, so spaces alone
                    // count as filled.
                    if (cus_contact_id.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (cus_code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (cus_name.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }
                    else if (cus_tax_id.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }
                    else if (cus_branch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }
                    else if (cus_branch_name.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }
                    else {

                        // The chosen customer is saved to the temporary credit head before the
                        // handler is told, so the activity reads data that is already stored.
                        new dbBuyCreditTemp(getActivity().getApplicationContext()).updatePosHead(null, cus_mem_barcode, cus_code,
                                cus_name, cus_tax_id, cus_branch, cus_branch_name, null, cus_contact_id);

                        Bundle target = new Bundle();
                        target.putString("mem_barcode", cus_mem_barcode);
                        target.putString("cus_name", cus_name);
                        target.putString("cus_barcode", cus_code);
                        target.putString("cus_tax_id", cus_tax_id);
                        target.putString("cus_branch", cus_branch);
                        target.putString("cus_branch_name", cus_branch_name);
                        target.putString("cus_contact_id", cus_contact_id);

                        Message m = new Message();
                        m.obj = target;

                        // The customer bundle goes to the activity through the static handler and
                        // uses the same keys as the incoming arguments. mHandlerCustomer must be
                        // set before this dialog is confirmed.
                        mHandlerCustomer.sendMessage(m);
                        // The flag is cleared before dismissing so that pending polls stop, or
                        // take the closed-dialog path.
                        boolDialogOpen = false;
                        dismiss();
                    }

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


            return v;
        }


        boolean RequestGPerson() {

            String sKey = CsgProviderHelper.getSecureKey();

            // Without a secure key from the provider helper, no lookup is sent and the method
            // returns false, leaving the progress UI shown by the caller as it is.
            if (sKey.isEmpty()) {
                return false;
            }


            Bundle bundle = new Bundle();

            // The request number is created once and reused. Repeated refreshes for the same
            // dialog ask for the same quest, and the focus listener clears it to force a new one.
            // The polling Runnable reads this field later, so changing it while a poll is running
            // changes which result is fetched.
            if (strQuestForGPerson == null) {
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



            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {

                Bundle res = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bundle);

                // A null reply from the call means the provider did not accept the request. The
                // spinner is hidden and the refresh icon comes back so the user can try again. The
                // "(n)" suffix tells this case apart from a null poll reply, which shows "(rn)".
                if (res == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    return true;
                }


                // Poll the lookup result once a second until it arrives or the timeout passes
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                // The first poll is posted at once on the main looper, and later polls reschedule
                // this same Runnable. Every view update inside therefore runs on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        String sKey = CsgProviderHelper.getSecureKey();
                        Bundle bundle = new Bundle();

                        bundle.putString("s_quest_num", strQuestForGPerson);
                        bundle.putString("s_cuacc", _Global.getUserEmail());

                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                        Bundle bundleRes = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", sKey,
                                bundle);

                        if (bundleRes == null) {
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+
                                    "(rn"
                                    + ")");
                        }
                        else {

                            // An iResult of 8 means no record was found, and 0 means success. Any
                            // other value except -3 ends polling without changing the UI.
                            if (bundleRes.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            } else if (bundleRes.getInt("iResult") == 0) {

                                String strValueResult;
                                String sData;
                                int iLoop = 0;

                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                bundleRes.getString("s_quest_num");
                                strValueResult = bundleRes.getString("s_g_person_tax_id");

                                sData = bundleRes.getString("ja_list_data");

                                // The result is used only if it carries list data and its tax ID
                                // matches the current search, ignoring case. This drops an answer
                                // for an older search after the user has changed the tax ID.
                                if (sData != null && strTaxIDForSearch.equalsIgnoreCase(strValueResult)) {



                                    if (sData.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {

                                        ContentValues values = new ContentValues();

                                        JSONArray jsonArray;
                                        try {
                                            jsonArray = new JSONArray(sData);
                                            // Only the first element of the returned array is
                                            // used. An empty array, or a parse failure, leaves
                                            // values empty and falls into the "Not found." branch
                                            // below.
                                            if (jsonArray.length() > 0) {

                                                JSONObject jsonObject = (JSONObject) jsonArray.get(iLoop);
                                                values = new CsgProviderHelper().toContentValues(jsonObject);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }

                                        // An empty ContentValues, whether from no rows or bad
                                        // JSON, ends the lookup as "Not found." before any field
                                        // is read.
                                        if (values.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            return;
                                        }

                                        new dbPartner(ctx);
                                        String cus_mem_barcode;
                                        String cus_name;
                                        String cus_code;
                                        String cus_tax_id;
                                        String cus_branch;
                                        String cus_branch_name;

                                        // When the dialog is already closed, the fields are not
                                        // filled. Instead the lookup values are checked with the
                                        // same rules as the Yes button and written straight into
                                        // the temporary credit head. The contact ID is not part of
                                        // this write.
                                        if (boolDialogOpen == false) {
                                            cus_mem_barcode = values.getAsString("s_gperson_member_barcode");
                                            cus_name = values.getAsString("gperson_name");
                                            cus_code = values.getAsString("s_gperson_code");
                                            cus_tax_id = strValueResult;
                                            cus_branch = edtB.getText().toString();
                                            cus_branch_name = edtBName.getText().toString();

                                            if (cus_code.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            }
                                            else if (cus_name.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            }
                                            else if (cus_tax_id.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            }
                                            else if (cus_branch.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            }
                                            else if (cus_branch_name.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            }
                                            else {

                                                new dbBuyCreditTemp(getActivity().getApplicationContext()).updatePosHead(null, cus_mem_barcode, cus_code,
                                                        cus_name, cus_tax_id, cus_branch, cus_branch_name, null);
                                                return;

                                            }
                                            return;
                                        }

                                        edtMemBarcode.setText(values.getAsString("s_gperson_member_barcode"));
                                        edtCusName.setText(values.getAsString("gperson_name"));
                                        edtCusCode.setText(values.getAsString("s_gperson_code"));

                                    }
                                }
                                else {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }
                            } else if (bundleRes.getInt("iResult") == -3) {

                                // A result of -3 means the answer is still pending. Polling stops
                                // at once if the dialog was closed, so no further provider calls
                                // or delayed posts are made for a dismissed dialog.
                                if (boolDialogOpen == false) return;

                                // Polling continues only while the elapsed time is under
                                // intGCM_Timeout seconds. With a timeout of 30 and 12000 ms
                                // elapsed, cd is 30 - 12 = 18 and the next poll runs 1000 ms
                                // later.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                    int cd = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)  / 1000));
                                    txtCountDown.setText(String.valueOf(cd).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);
                                } else {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");

                                    // After a timeout, the shared timeout grows by intGCM_UP for
                                    // later lookups, but only while it is below intGCM_MaxTimeout.
                                    // It can pass the maximum by up to one step, because the check
                                    // happens before the increase.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }

                                }

                            }

                        }

                    }
                });

                return true;

            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            }

            return false;

        }
    }


    /**
     * The dialog looks up a product by barcode through the account content provider and fills the
     * item form from the result.
     */
    public static class ItemDetailsDialog extends myDialogFragment {


        boolean boolDialogOpen = false;
        EditText edtProdName;
        EditText edtBarcode;
        EditText edtCode;
        EditText edtQty;
        EditText edtUnit;
        EditText edtPrice;
        View vFragDialog;

        LinearLayout llRequestGProduct;
        LinearLayout llOrgStock;
        LinearLayout llShopStock;
        LinearLayout llUserStock;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ImageView imgOrgStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgUserStockStatus;

        String sSelectUm = "";
        String sUnitCode = "";
        String sRowID = "";
        String sProdType = "";
        String strBarcodeForSearch;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;


        /**
         * Like the customer dialog, this writes the shared iStyle and iTheme before attaching the
         * arguments.
         */
        static ItemDetailsDialog newInstance(int num, int style, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = num;
            iTheme = style;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            getTranslateFromDbItem(vFragDialog);

            String strPDName, strPrice, strQty, strCode, strStockOrgQty, strStockShopQty, strStockUserQty, strStockOrgStatus, strStockUserStatus, strStockShopStatus, strStockUnit,strGProdType;
            boolean boolFromBuyItem = false;
            Bundle bundle = getArguments();
            if (bundle == null) {
                strBarcodeForSearch = ""; sRowID=""; strPDName = "";  strPrice = "";  strQty = "";  strCode = "";
                strStockOrgQty="";strStockShopQty="";strStockUserQty="";strStockOrgStatus="";strStockShopStatus="";strStockUserStatus="";strStockUnit="";
                strGProdType="";

            } else {
                strBarcodeForSearch = bundle.getString("barcode");
                strPDName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");
                sRowID = bundle.getString("prod_row");
                strStockOrgQty= bundle.getString("stock_org_qty");
                strStockShopQty= bundle.getString("stock_shop_qty");
                strStockUserQty= bundle.getString("stock_user_qty");
                strStockOrgStatus= bundle.getString("stock_org_status");
                strStockShopStatus= bundle.getString("stock_shop_status");
                strStockUserStatus= bundle.getString("stock_user_status");
                strStockUnit= bundle.getString("stock_unit");
                strGProdType= bundle.getString("type_prod");

                // The dialog counts as opened from a bought item only when arguments carry a
                // non-empty code; that flag later relaxes the duplicate-code check.
                boolFromBuyItem = !strCode.isEmpty();
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity= Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            // Team users cannot change the price; it keeps whatever value the arguments supplied.
            if(new dbCookies(ctx).IsTeam()) edtPrice.setEnabled(false);

            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct= (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct= (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);

            txtOrgStockQty = vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty= vFragDialog.findViewById(R.id.txtShopStockQty); txtUserStockQty= vFragDialog.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit= vFragDialog.findViewById(R.id.txtOrgStockUnit); txtShopStockUnit= vFragDialog.findViewById(R.id.txtShopStockUnit); txtUserStockUnit= vFragDialog.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus= vFragDialog.findViewById(R.id.imgQtyOrgStatus); imgUserStockStatus= vFragDialog.findViewById(R.id.imgQtyCuaccStatus); imgShopStockStatus= vFragDialog.findViewById(R.id.imgQtyShopStatus);
            llOrgStock= vFragDialog.findViewById(R.id.llOrgStock); llShopStock= vFragDialog.findViewById(R.id.llShopStock); llUserStock= vFragDialog.findViewById(R.id.llUserStock);

            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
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

            // The refresh listener above reads these two views only when clicked, so they just
            // have to be assigned before the dialog is shown, not before the listener is attached.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strPDName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            txtOrgStockQty.setText(strStockOrgQty);txtShopStockQty.setText(strStockShopQty);txtUserStockQty.setText(strStockUserQty);
            txtOrgStockUnit.setText(strStockUnit);txtShopStockUnit.setText(strStockUnit);txtUserStockUnit.setText(strStockUnit);

            // Missing status extras are treated as empty so the isEmpty checks below cannot meet
            // null.
            if(strStockOrgStatus==null) strStockOrgStatus="";if(strStockShopStatus==null) strStockShopStatus="";if(strStockUserStatus==null) strStockUserStatus="";

            if(!strStockOrgStatus.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE); if(!strStockUserStatus.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE); if(!strStockShopStatus.isEmpty()) imgShopStockStatus.setVisibility(View.VISIBLE);
            if(strGProdType==null) strGProdType="";
            // Type "3" or an unknown type hides all three stock rows.
            if(strGProdType.equalsIgnoreCase("3") || strGProdType.isEmpty()) { llOrgStock.setVisibility(View.GONE); llShopStock.setVisibility(View.GONE); llUserStock.setVisibility(View.GONE); }

            new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),null));

            // With a barcode already known the user usually only needs to enter the price, so
            // focus goes there.
            if(strBarcodeForSearch.isEmpty()){edtBarcode.requestFocus();} //If String Barcode >> Set Focus On Price
            else {edtPrice.requestFocus();}

            dbBuyCreditTemp dbSellTemp = new dbBuyCreditTemp(ctx);
            // The row's product type is kept in sProdType and passed on when the item is saved; it
            // stays empty if the row is not found.
            Cursor cursor = dbSellTemp.getItemsByRowID(sRowID);

            if(cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                }
                cursor.close();
            }

            final boolean finalBoolFromBuyItem = boolFromBuyItem;
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();

                    dbProduct db = new dbProduct(ctx);

                    // Both start at zero so that a ParseException on either field leaves a usable
                    // Number; an unparsable quantity then stays 0 and is rejected by the "more
                    // than 0" check below.
                    Number priceFloat = 0;
                    Number qtyFloat = 0;
                    try {
                        // Parsing uses the device locale, so "1,5" is one and a half on a
                        // comma-decimal device; the parse stops at the first character it cannot
                        // read, so "12abc" yields 12.
                        priceFloat = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        qtyFloat = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The parsed Number may be a Long or a Double; going through its string turns
                    // either into a double, e.g. Long 3 becomes 3.0.
                    double dPrice = Double.parseDouble(priceFloat.toString());
                    double dQty = Double.parseDouble(qtyFloat.toString());

                    // Checks run in this order and only the first failure is reported, with focus
                    // moved to that field; nothing is written until all pass.
                    if(sCode.isEmpty()) { Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show(); edtCode.requestFocus(); }
                    else if(!finalBoolFromBuyItem && db.CheckCode(sCode)) { Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show(); edtCode.requestFocus(); }
                    else if(sName.isEmpty()){ Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show(); edtProdName.requestFocus(); }
                    else if(dQty <=0) { Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT ).show(); edtQty.requestFocus(); }
                    else if(sSelectUm.isEmpty()) { Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT ).show(); edtUnit.requestFocus(); }
                    else {
                        dbBuyCreditTemp ds = new dbBuyCreditTemp(getActivity().getApplicationContext());
                        // The temp line is always added; the product table is only updated below
                        // when a positive price was entered.
                        ds.AddPosItem(sBarcode, sName, 2, dQty, dPrice, sUnitCode, sSelectUm, null, sCode, sProdType );
                        _Global.getToday().substring(0, 10);

                        dbProduct prod = new dbProduct(getActivity().getApplicationContext());
                        if (dPrice > 0) {
                            prod.insertFromBuy(sBarcode, sCode, sUnitCode, sSelectUm, sName, dPrice, 0.0);
                        }

                        Bundle bundle_task=new Bundle();
                        bundle_task.putString("barcode", sBarcode);
                        bundle_task.putString("pdname", sName);
                        bundle_task.putString("price", sPrice);
                        bundle_task.putString("qty", sQty);
                        bundle_task.putString("unit", sSelectUm);
                        bundle_task.putString("code", sCode);
                        Message msg = new Message();

                        msg.obj = bundle_task;
                        // The caller receives the raw text of price and quantity, not the parsed
                        // doubles, so it must parse them in the same locale.
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;

                        dismiss();
                    }
                    // The product helper is closed on every path, whether validation failed or the
                    // item was saved.
                    db.close();
                }
            });

            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    boolDialogOpen = false;

                    dismiss();
                }
            });

            if(bundle != null)
            {
                // Without a barcode, look the product up by its code (type 3)
                String sCompare_Bar = (strBarcodeForSearch.isEmpty()? strCode : strBarcodeForSearch);
                // Type 0 searches by barcode, type 3 by code.
                int sBarType = (strBarcodeForSearch.isEmpty()?3: 0);

                dbProduct prod = new dbProduct(ctx);
                Cursor cursorCheckBarcodeExist = prod.getProd(sCompare_Bar, sBarType); //check if barcode already exist in product
                if (cursorCheckBarcodeExist != null) {
                    // A product already on file locks its identifying fields, leaving only price
                    // and quantity editable, and Done on quantity ends input.
                    if (cursorCheckBarcodeExist.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        strBarcodeForSearch=edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // The remote lookup is started half a second later, after the view has
                        // been returned and shown, instead of inside onCreateView.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);

                    }
                    cursorCheckBarcodeExist.close();

                } else {
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);

                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);
                }
            }


            return vFragDialog;
        }
        /**
         * Clears the flags this dialog set so later screens do not see them as still active.
         */
        @Override
        public void onDestroy(){
            super.onDestroy();
            reqLitecall=false;
            _Global.boolPageViewOnly = false;
        }

        /**
         * Applies stored translations to the dialog's views for the user's language, seeding the
         * table first when it has no rows or fewer than 15.
         */
        private void getTranslateFromDbItem(View v)
        {
            dbUserProfile dbUs = new dbUserProfile(ctx);
            String language = dbUs.getMyLanguage();

            String ACTIVITY_NAME = "POS_ITEM_DIALOG";

            dbTranslate dbTran = new dbTranslate(ctx);
            Cursor cursor = dbTran.getAllItemFromActivity(ACTIVITY_NAME, language);

            if(cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getCount();

                String r_id = "";
                String item_text = "";
                String item_type = "";

                if(count > 0) { // row already exists
                    // Fewer than 15 rows means the set is incomplete, so default entries are
                    // generated and the cursor is requery'd before use.
                    if (count < 15){
                        dbTran.genTextForPOSItemDialog(null); // add r_id entries
                        dbTran.genEmptyTextPOSItemDialog(language); // add rows with default text in selected language


                        cursor.close();
                        cursor = dbTran.getAllItemFromActivity(ACTIVITY_NAME, language); // get items from db
                        cursor.moveToFirst();

                        count = cursor.getCount();
                    }

                    for (int i = 0; i < count; i++) {
                        r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                        item_text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                        item_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                        // Only ids that exist in the app resources are applied; unknown names
                        // return 0 and are skipped.
                        int resID = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if (resID > 0) {
                            dbTran.genView(ctx, v, resID, item_text, item_type, r_id, language, ACTIVITY_NAME, cvTextItem.getAsString(r_id));
                        }
                        cursor.moveToNext();
                    }

                } else { //insert
                    dbTran.genTextForPOSItemDialog(null); // add r_id
                    dbTran.genEmptyTextPOSItemDialog(language); // add rows with default text

                    cursor.close();
                    cursor = dbTran.getAllItemFromActivity(ACTIVITY_NAME, language); // get items from db
                    if(cursor != null) {
                        cursor.moveToFirst();

                        count = cursor.getCount();
                        for (int i = 0; i < count; i++) {
                            r_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                            item_text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                            item_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                            int resID = getResources().getIdentifier(r_id, "id", ctx.getPackageName());

                            if (resID > 0) {
                                dbTran.genView(ctx, v, resID, item_text, item_type, r_id, language, ACTIVITY_NAME, cvTextItem.getAsString(r_id));
                            }
                            cursor.moveToNext();
                        }
                    }
                }

                // Only the last cursor is closed here; the one replaced by the requery was closed
                // before it.
                cursor.close();
            }
            dbTran.close();
        }

        /**
         * Only one lookup runs at a time. The reqLitecall flag is set here and must be cleared on
         * every exit path, including each outcome of the polling loop below. If any path misses
         * it, later requests are refused until the dialog is rebuilt.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;
            reqLitecall = true;
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            String Function = "s_g_product_barcode";
            final Bundle extras = new Bundle();

            strQuestForGProduct = _Global.getGID("request");
            extras.putString("package_name", _Global.getPackageName());
            extras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            extras.putString("s_quest_num", strQuestForGProduct);
            extras.putString("s_priority", "000");
            extras.putString("s_common_tabname", "gprod");
            extras.putString("s_g_product_barcode", strBarcodeForSearch);
            extras.putString("s_function", Function);
            extras.putString("s_cuacc", _Global.getUserEmail());
            extras.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // This call only queues the lookup, keyed by strQuestForGProduct. The result is
                // fetched separately by polling REQ_LOOKUP_LITE_RESULT with the same quest number.
                // A null bundle means the provider did not accept the request.
                Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secureKey, extras);
                if (bundle != null) {
                    // The start time is captured once, before polling begins. This lets every
                    // retry measure total elapsed time, not time since the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Polling runs on the main looper, so the view updates inside the runnable are
                    // made on the UI thread. The provider call itself also runs on the UI thread
                    // each time.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result every second until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Once any outcome has cleared the flag, a retry that is still pending
                            // stops without calling the provider again.
                            if (reqLitecall == false) return;
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle extras = new Bundle();
                            extras.putString("s_quest_num", strQuestForGProduct);
                            extras.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri_list = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            final Bundle bundle = ctx.getContentResolver().call(uri_list, "REQ_LOOKUP_LITE_RESULT", secureKey, extras);
                            if (bundle == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (bundle.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (bundle.getInt("iResult") == 0) {
                                reqLitecall = false;
                                String strGproductBarcode;
                                String listJson;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                bundle.getString("s_quest_num");
                                strGproductBarcode = bundle.getString("s_g_product_barcode");
                                listJson = bundle.getString("ja_list_data");
                                // If the list data is missing, the result is treated as a server
                                // error marked "(a)" rather than as "not found".
                                if (listJson == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // The answer must belong to the barcode that is still being
                                // searched for. The comparison ignores case. On a mismatch the
                                // request panel is shown again so the user can retry.
                                if (!strBarcodeForSearch.equalsIgnoreCase(strGproductBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty JSON array means the server found no product. The form
                                // is cleared so it does not keep values from an earlier lookup.
                                if (listJson.equalsIgnoreCase("[]")) {

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                } else {

                                    ContentValues cv = new ContentValues();
                                    try {
                                        JSONArray jaAll = new JSONArray(listJson);
                                        JSONObject jo = jaAll.getJSONObject(0);
                                        String SimplePlainAppUploadFieldString;
                                        if (jaAll.length() > 0) {
                                            SimplePlainAppUploadFieldString = (String) jo.get("_plain_app_upload_field");
                                            JSONObject jo_data = new JSONObject(SimplePlainAppUploadFieldString);
                                            Iterator<?> jo_iterator = jo_data.keys();
                                            String jo_field_name;
                                            JSONObject jo_field_value;
                                            // Only the first key of the upload-field object is
                                            // read. Its value becomes the product's ContentValues.
                                            if (jo_iterator.hasNext()) {
                                                jo_field_name = (String) jo_iterator.next();
                                                jo_field_value = (JSONObject) jo_data.get(jo_field_name);
                                                cv = new CsgProviderHelper().toContentValues(jo_field_value);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // An empty cv covers two cases: the JSON could not be parsed
                                    // (the exception above is only logged), or no field object was
                                    // present. Either way the product is reported as not found.
                                    if (cv.size() == 0) {

                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    ContentValues cvSync = new ContentValues();
                                    if (cv.size() == 0) {

                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    new dbProduct(ctx);

                                    // Fields are filled only while the dialog is still open,
                                    // because the result may arrive after it has been closed.
                                    if (boolDialogOpen) {

                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                        edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                        edtProdName.setText(cv.getAsString("s_gprod_name"));
                                        // Price always starts at 0 and quantity at 1. Only name,
                                        // unit, code and type come from the looked-up product.
                                        edtPrice.setText("0");
                                        edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                        sProdType = cv.getAsString("s_gprod_type");
                                        // sProdType is never left null, so later string use does
                                        // not need its own null check.
                                        if (sProdType == null) sProdType = "";

                                    }

                                    reqLitecall = false;

                                }

                            } else if (bundle.getInt("iResult") == -3) {
                                // A result code of -3 means the result is not ready yet. If the
                                // dialog has been closed, nothing is rescheduled and polling
                                // simply stops.
                                if (boolDialogOpen) {
                                    long lLoopTime = System.currentTimeMillis() - lStartTimeLoop;
                                    if (lLoopTime < _Global.intGCM_Timeout * 1000) {
                                        // This is the remaining whole seconds for the countdown.
                                        // For example, with a 30 s timeout and 12 500 ms elapsed,
                                        // 12 500 / 1000 = 12, so 18 is shown.
                                        int iLoopTime = (int) (_Global.intGCM_Timeout - (lLoopTime / 1000));
                                        txtCountDown.setText(String.valueOf(iLoopTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // The next poll is one second later, using the same
                                        // runnable so the captured start time is kept.
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After each timeout the shared timeout grows by
                                        // intGCM_UP, so later lookups wait longer. It stops
                                        // growing once it is no longer below intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;

                                    }
                                }
                            }
                        }
                    });
                } else {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                }
            } catch (Throwable e) {
                // Any failure while calling the provider clears the flag and is reported through
                // AppHelper instead of crashing the dialog.
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            // True only means the request was handed over or answered. The actual outcome is shown
            // later by the polling runnable.
            return true;
        }


    public void clearItem() {}
    }

    /**
     * The dialog chooses Cash, CreditCard or PromptPay. Each saved choice is written to the
     * temporary buy-credit table and also sent to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment{

        String sPayType;

        /**
         * Style and theme are stored on the fragment itself. The arguments may carry earlier
         * values under payment_type, credit_number, id_card and otp.
         */
        static PaymentDetailsDialog newInstance(int iStyles,int iTheme,Bundle args){
            PaymentDetailsDialog paymentDetailsDialog=new PaymentDetailsDialog();
            paymentDetailsDialog.iStyle = iStyles;
            paymentDetailsDialog.iTheme = iTheme;
            paymentDetailsDialog.setArguments(args);
            return paymentDetailsDialog;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            final View view =inflater.inflate(R.layout.frag_dialog_paymentdetail,container,false);
            Bundle DataPaymentDetails=getArguments();
            String sCreditNumber,sIdCard,sOtp;

            // Without arguments, every field starts empty and the payment type falls through to
            // Cash below.
            if (DataPaymentDetails == null){
                sPayType= "";
                sCreditNumber = "";
                sIdCard = "";
                sOtp= "";
            }else {
                this.sPayType=DataPaymentDetails.getString("payment_type");
                sCreditNumber=DataPaymentDetails.getString("credit_number");
                sIdCard=DataPaymentDetails.getString("id_card");
                sOtp=DataPaymentDetails.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            final WindowManager.LayoutParams wl=getDialog().getWindow().getAttributes();
            wl.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wl);

            final RadioButton radioCash=(RadioButton)view.findViewById(R.id.radioCash);
            final RadioButton radiocredit=(RadioButton)view.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt=(RadioButton)view.findViewById(R.id.radioPrompt);
            final EditText editCredit=(EditText)view.findViewById(R.id.editCredit);
            final EditText editid=(EditText)view.findViewById(R.id.editid);
            final EditText editotp=(EditText)view.findViewById(R.id.editOTP);
            final LinearLayout llcredit=(LinearLayout)view.findViewById(R.id.llCredit);
            final LinearLayout llprompt=(LinearLayout)view.findViewById(R.id.llprompt);
            RadioGroup radioGroup=(RadioGroup)view.findViewById(R.id.radiogroup);


            editCredit.setText(sCreditNumber);
            editid.setText(sIdCard);
            editotp.setText(sOtp);

            // Any value other than CreditCard or PromptPay is normalised to Cash. That keeps
            // sPayType within the three known types.
            switch (this.sPayType){
                default:
                    radioCash.setChecked(true);
                    this.sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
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
            }



            // Tapping Cash saves and closes even when Cash is already selected. The checked-change
            // listener does not fire in that case, so it could not do this on its own.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    // Cash clears the card, ID and OTP fields in both the table and the message,
                    // so values from another type are not kept.
                    dbBuyCreditTemp dbCreditTemp = new dbBuyCreditTemp(ctx);
                    dbCreditTemp.updatePosPayment(sPayType, "", "", "");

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



            // Choosing Cash commits at once. Choosing CreditCard or PromptPay only shows its input
            // panel, and saving waits for the Yes button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            dbBuyCreditTemp dbCreditTemp = new dbBuyCreditTemp(ctx);
                            dbCreditTemp.updatePosPayment(sPayType, "", "", "");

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
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType="CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                            sPayType="PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }

                }
            });

            TextView textDialogButtonYes=(TextView)view.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String CreditNumber,IdCard,Otp;
                    CreditNumber = editCredit.getText().toString().trim();
                    IdCard = editid.getText().toString();
                    Otp = editotp.getText().toString();

                    dbBuyCreditTemp dbCreditTemp = new dbBuyCreditTemp(ctx);

                    // Cash needs no input. CreditCard needs a card number, which is trimmed.
                    // PromptPay needs both the phone number and the OTP, which are not trimmed.
                    if (radioCash.isChecked()){

                    }else if (radiocredit.isChecked()){
                        if (CreditNumber.isEmpty()){
                            Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    }else if (radioPrompt.isChecked()){
                        if (IdCard.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }
                        if (Otp.isEmpty()){
                            Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            return;
                        }
                    }

                    // The table is updated before the handler is told, so a receiver that reads
                    // the table sees the new values.
                    dbCreditTemp.updatePosPayment(sPayType,CreditNumber,IdCard,Otp);

                    Bundle bundle =new Bundle();
                    bundle.putString("payment_type",sPayType);
                    bundle.putString("credit_number",CreditNumber);
                    bundle.putString("id_card",IdCard);
                    bundle.putString("otp",Otp);
                    Message message=new Message();
                    message.obj=bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();

                }
            });
            TextView textDialogButtonNo=(TextView)view.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without saving and without sending a message. The
                    // table keeps whatever was committed last.
                    dismiss();
                }
            });
            return view;
        }
    }

}
