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
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BuyCreditActivity
        extends AppCompatActivity {

    int Image1;
    ImageView Metro;
    boolean[] boolChangeImg;
    ImageView image1;
    EditText edtCUACC1;
    double dSumQty = 0, dTotalPaidAmt =0, dTotalEarnedAmt = 0;
    double dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0, dTotalWht = 0, dTotalNet = 0;
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    double dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0;
    double dDiscountNumber = 0, dDiscountPercent = 0;
    double dWhtNumber =0, dWhtPercent = 3;
    int iMemRowCount = 0;
    static String sCode;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 =0, iReceived50 = 0, iReceived20 =0, intSelectedItem = 0;
    private Menu menu0;
    Bundle bundleHelpTipSet = new Bundle();

    private TextView txtCusName, txtCusBarcode;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    int intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true, boolInclude = true;
    static Context ctx;
    Handler handlerReport = new Handler();

    private static Uri fileUri = null;

    ContentValues cvText;

    static final int METROSTYLE = 4;

    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;  // The request code
    static int iSCAN = SCAN_BARCODE;  // The request code
    static final int SCAN_MEMBER_BARCODE = 3;  // The request code
    static Handler mHandlerCustomer, mHandlerItemDetails, mHandlerPaymentDetails, mHandlerPaymentDetailSave, mHandlerHelpTip, mHandlerUnit;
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
    static AppCompatActivity thisapp;
    static DecimalFormat dfRunning;
    static ContentValues cvTextItem;

    int mYear, mMonth, mDay;
    String strMobilePosRefType;
    String strToday, strXSactBook, strXSactSuffix;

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
                    // Zero is PackageManager.PERMISSION_GRANTED.
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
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
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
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

}
