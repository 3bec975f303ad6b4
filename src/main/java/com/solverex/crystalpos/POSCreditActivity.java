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

public class POSCreditActivity extends AppCompatActivity {
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int METROSTYLE = 4;
    private TextView txtCusName;

    private TextView txtCusBarcode;

    static ContentValues cvTextItem;
    static String sCode;
    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerHelpTip;
    static Handler mHandlerItemDetails;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    public static  Handler mHandlerInvList;
    public static  Handler mHandlerScanMore;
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
    static AppCompatActivity thisapp;
    static Handler mHandlerUnit;
    static DecimalFormat dfRunning;

    private static Uri fileUri=null;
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
    static int iSCAN = 2;

    int Image1;
    ImageView image1;

    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Starts at 7, but an editable page replaces it with the company rate in onCreate and sets it
     * to 0 when the company is outside the VAT system or the option cookie turns VAT off.
     */
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dTotalNet = 0;
    double dTotalWht = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;

    double dDiscountNumber = 0;
    double dDiscountPercent = 0;

    double dWhtNumber = 0;
    /**
     * Default percentage that checkWht writes into edtWHTPercent while the withholding row is
     * visible.
     */
    double dWhtPercent = 3;

    int iMemRowCount = 0;

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    ContentValues cvText;

    int intSelectedItem = 0;

    int mDay, mMonth, mYear;
    String strToday, strXSactBook, strXSactSuffix;
    Bundle bundleHelpTipSet = new Bundle();

    EditText edtCUACC1;
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;

    String strMobilePosRefType;

    Handler handlerReport = new Handler();

    private Menu menu0;

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK =13;
    int REQ_CODE_PICK_IMAGE=14;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    boolean[] boolChangeImg;
    int maxImage = 3;
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    String sDepositDoc = "เอกสารมัดจำ";

    boolean isSave = false;

    boolean boolInVat = false;

    double dAllWht = 0;
    double dDcWht = 0;
    double dWhtAfDc = 0;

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

    boolean isEditDiscount = false;
    boolean isEditWht = false;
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
}
