package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ETAX1Activity extends AppCompatActivity {

    public static Handler mHandlerDel = new Handler() ;
    public static Handler mHandlerInvList ;
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_COUPON_CASH = 15;
    static final int SCAN_COUPON_DISCOUNT = 16;
    static final int SCAN_WALLET = 20 ;
    static final int METROSTYLE =4;
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM       = "clear_1_item" ;
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM     = "clear_all_item" ;
    static final String RUN_WITH_HELPTIP_SAVE_TRANS         = "save_trans" ;
    static String sCode ;
    static final String BD_CODE ="code" ;
    static final String BD_BARCODE ="barcode" ;
    static final String BD_PDNAME ="pdname" ;
    static final String BD_UNIT ="unit" ;
    static final String BD_QTY ="qty" ;
    static final String BD_PRICE ="price" ;
    static final String BD_OTP ="otp" ;
    static final String BD_NUM_ID ="id_card" ;
    static final String BD_CUS_TAX_ID ="cus_tax_id" ;
    static final String BD_CUS_CODE ="cus_barcode" ;
    static final String BD_CUS_TID ="cus_tid" ;
    static final String BD_CUS_NAME ="cus_name" ;
    static final String BD_CUS_BRANCH ="cus_branch" ;
    static final String BD_CUS_BRANCH_NAME ="cus_branch_name" ;
    static final String BD_CUS_DEBIT="cus_debit" ;
    static final String BD_CUS_CONTACT_ID="cus_contact_id" ;
    static final String BD_PAYTYPE ="payment_type" ;
    static final String BD_MEMBER_BARCODE="mem_barcode" ;
    static final String BD_NUM_CREDIT="credit_number" ;
    static Context ctx ;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    private static Uri fileUri = null;

    private TextView txtCusName;
    private TextView txtCusBarcode;
    TextView txtErrorMsg;

    static AppCompatActivity thisapp;

    static DecimalFormat dfRunning ;
    static String sWalletID = "" ;
    static int iSCAN = 2;
    private Menu menu0;

    static ContentValues cvTextItem ;

    ContentValues cvText ;

    static Handler mHandlerItemDetails ;
    static Handler mHandlerCustomer ;
    public static Handler mHandlerCustomerMetro ;
    public static Handler mHandlerScanMore ;
    static Handler mHandlerPaymentDetails ;
    static Handler mHandlerPaymentDetailSave ;
    static Handler mHandlerHelpTip ;
    static Handler mHandlerUnit ;
    ImageView Metro;

    ImageView image1;
    int Image1;
    boolean[] boolChangeImg ;

    String strToday ;
    String strXSactBook ;
    String strXSactSuffix ;
    String strMobilePosRefType;
    double dTotalPaidAmt_NotTakeAway = 0 ;
    double dSumQty = 0 ;
    double dTotalPaidAmt = 0 ;
    double dTotalEarnedAmt = 0 ;
    double dVATRate = 7.0 ;
    double dServiceRate = 0.0 ;
    double dVATAmt = 0 ;
    double dTotalDiffDeposit = 0.0 ;
    double dTotalNetpoint = 0.0 ;
    double dTotalNet = 0 ;
    double dTempServiceAmtIncludeVat =0 ;
    double dTotalWht=0 ;
    double dReceivedAmt = 0 ;
    double dChangeAmt = 0 ;
    TextView txtCountDown;
    double dTempAmt = 0 ;
    double dDeposit = 0 ;
    double dDepositBalance = 0 ;
    double dDepVatRate =0 ;
    double dWhtNumber =0.0;
    double dWhtPercent=3.0;

    int mYear;
    int mMonth;
    int mDay;

    int iMemRowCount = 0 ;
    int iReceived1000 = 0 ;
    int iReceived500 = 0 ;
    int iReceived100 = 0 ;
    int iReceived50 = 0 ;
    int iReceived20 = 0 ;
    int intSelectedItem = 0 ;
    Bundle bundleHelpTipSet = new Bundle();
    EditText edtCUACC1 ;
    int intCUACCCount1 = 0 ;
    int intCUACC_ReceiverBlockWidth = 0 ;
    int intReceiverListTotalWidth = 0 ;
    boolean boolJustNewLine = true ;
    boolean boolInclude = true ;
    Handler handlerReport = new Handler();
    ProgressBar gProdProgressBar;

    ImageView imgRefreshGProduct ;
    LinearLayout llRequestGProduct ;

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false ;
    byte[] img1 = null ;
    ArrayList<byte[]> img = new ArrayList<byte[]>() ;

    boolean boolChangeImg1 = false ;
    int maxImage = 3 ;
    String sDepositDoc = "เอกสารมัดจำ" ;//textDepositDoc

    int DEPOSIT_LIST = 15 ;
    final String GET_DEPOSIT = "get_deposit" ;
    boolean isSave = false ;

    int QR_PAYMENT = 16;

    int lastRunning = 0 ;
    boolean isLock = false ;

    int intTrySavingCount = 0 ;
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // SaveTransactioneTax returns a count; zero or below is treated as a failed save and
            // retried.
            int iCount = SaveTransactioneTax();
            if (iCount <=0)
            {
                // Post-increment means the first two failures (count 0 and 1) schedule a retry and
                // the third shows the toast, so at most three attempts run before the user is
                // asked to save again; the counter is reset so a later manual save gets its own
                // three tries.
                if ((intTrySavingCount++)>1)
                {
                    intTrySavingCount=0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                }else {
                    // Each retry is posted one second later on the current thread's looper, so the
                    // runnable must run on a thread that has one.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen = false ;
    Bitmap tmpBill = null ;
    int maxRequiredSize = 300 ;
    String s = "" ;
    long timereceive = 0 ;
    boolean isEditWht = false ;
    String sq = "" ;
    boolean reqLitecall = false ;
    boolean isRefresh = false ;
    final Handler timerHandler = new Handler();
    // Polls the last scanned barcode and adds it as an item once a line ending arrives
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The poll stops rescheduling itself as soon as isRefresh is false; setting it back to
            // true does not restart it, the runnable must be posted again.
            if (isRefresh)
            {
                // A barcode counts as complete only once a CR or LF has arrived, so a scan still
                // being typed in is left alone until the next tick.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1))
                {
                    // Both CR and LF are stripped so "ABC\r\n" and "ABC\n" give the same code
                    // "ABC".
                    String s = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(s);
                    // Cleared after use so the same scan is not added again on the next 300 ms
                    // tick.
                    _gb.lastBarcode = "" ;
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };
    String sInvSelect = "" ;
    String gidReferenceOld = "" ;
    String gidReferenceNew = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the default user before the layout so later database and translation calls see the
        // current user.
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_etax1);

        ActionBar actBar = getSupportActionBar();
        actBar.setDisplayShowTitleEnabled(true);
        actBar.setHomeButtonEnabled(true);
        actBar.setDisplayHomeAsUpEnabled(true);

        String subTitle = "Inv" ;
        setTitle(subTitle) ;

        ctx = this ;
        thisapp = this ;

        // setCvTextDefault must run before getTranslateFromDb because genView reads default texts
        // from cvText; calling them in the other order throws on a null cvText.
        setImageDefault();

        checkCompanyProfile();

        setCvTextDefault();
        getTranslateFromDb();
        Metro = (ImageView) findViewById(R.id.MetroProduct);
        // Pattern pads the running number: the trailing "0####0" keeps at least two digits, so 7
        // formats as "07"; the leading "*" is literal text in the output.
        dfRunning = new DecimalFormat("*0####0");
        setMoney();
        ResetXSactRunning();

        // View-only mode disables the VAT-inclusive checkbox and keeps the 7% default in dVATRate
        // instead of the company rate.
        if (_Global.boolPageViewOnly)
        {
            CheckBox vinclude = (CheckBox) findViewById(R.id.CheckInclude);
            vinclude.setEnabled(false);
        }
        else
        {
            dbCompany dbc = new dbCompany(this);
            dVATRate = dbc.getVatByCompany();
            // Rate is shown with no decimals, so 7.0 shows as "VAT 7%" and 7.5 is rounded in the
            // label only.
            String svat = "VAT " + String.format("%.0f", dVATRate) + "%" ;
            TextView txtVat = (TextView)findViewById(R.id.textVATRate) ;
            txtVat.setText(svat);
        }
        final TextView txtChatText = (TextView)findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        final int MASK_ALL = Linkify.ALL;
        txtChatText.setAutoLinkMask(MASK_ALL);
        final EditText edtChatText1 = (EditText)findViewById(R.id.editChatText);
        edtChatText1.setLinksClickable(true);
        edtChatText1.setAutoLinkMask(MASK_ALL);

        edtChatText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Links are found in the edited text first, and the mirrored TextView then gets
                // the already linkified text.
                Linkify.addLinks(s, MASK_ALL);
                txtChatText.setText(edtChatText1.getText());
            }
        });

        edtCUACC1 = (EditText)findViewById(R.id.editCUACC1);
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                // Next, Done and a hardware Enter all add the typed address; event is null for
                // soft-keyboard actions, hence the check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }

                if (!handled && event != null) {
                    if (event.getKeyCode()== KeyEvent.KEYCODE_ENTER)
                    {
                        add1RecAddress(edtCUACC1.getText().toString());
                        handled = true;
                    }
                }
                return handled;
            }
        });
        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Re-layout on every keystroke so the input field keeps its place after the
                // address blocks as it grows.
                setEditTextPosition();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Uri data = this.getIntent().getData();
        if (data!=null)
        {
            final String scheme = data.getScheme();
            final String host = data.getHost();
            final java.util.List<String> params = data.getPathSegments();
            // Throws IndexOutOfBoundsException when the incoming URI has no path segments.
            final String first = params.get(0);
        }

        final LinearLayout llCoupon = (LinearLayout)findViewById(R.id.llCoupon);

        TextView textTotalNet = (TextView)findViewById(R.id.textTotalNet);

        String defCur = _Global.getXSactBookCurrencyCode();
        // Currency code may be null; the label then keeps its layout text.
        if (defCur!=null)
            textTotalNet.setText(defCur.toLowerCase());

        setEditDWHT();
        setUpRadioType();

        // Clears any barcode left from an earlier screen so the poll does not add it as an item
        // here.
        _gb.lastBarcode = "" ;
        // Deposit and reference-invoice zones are shown only when running under this exact package
        // name.
        if (_Global.getPackageName().equalsIgnoreCase("com.solverex.crystalpos"))
        {
            ((LinearLayout)findViewById(R.id.reczoneDeposit)).setVisibility(View.VISIBLE);
            ((RelativeLayout)findViewById(R.id.rlRefInv)).setVisibility(View.VISIBLE);
        }

        setSORef();

    }
    private void setCvTextDefault()
    {
        cvText = new ContentValues();
        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt","ทอน :");
        cvText.put("textDepositDoc","เอกสารมัดจำ");

        cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2","แนบรูปลูกค้า");
        cvText.put("txtHeader3","แนบรูปการชำระเงิน");
        cvText.put("Payment","รับเงิน");
        cvText.put("textDocLabel","เลขที่");
        cvText.put("textTotalQty","ชิ้น");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ราคาสินค้า");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");

    }
    private void HideWht()
    {
        TableRow rwWHT = (TableRow)findViewById(R.id.rwWHT);
        TableRow rwWHTDoc = (TableRow)findViewById(R.id.rwWHTDoc);

        rwWHT.setVisibility(View.GONE);
        rwWHTDoc.setVisibility(View.GONE);
    }
    private void ShowWht()
    {
        TableRow rwWHT = (TableRow)findViewById(R.id.rwWHT);
        TableRow rwWHTDoc = (TableRow)findViewById(R.id.rwWHTDoc);
        rwWHT.setVisibility(View.VISIBLE);
        rwWHTDoc.setVisibility(View.VISIBLE);
    }
    private void getTranslateFromDb()
    {
        dbUserProfile user = new dbUserProfile(this);
        String pLang = user.getMyLanguage() ;
        dbTranslate dbt = new dbTranslate(this);
        Cursor c = dbt.getAllItemFromActivity("POS_ACTIVITY", pLang);
        // If the query returns null, nothing is translated and the database helper is not closed
        // here.
        if (c!=null)
        {
            c.moveToFirst();
            int iCount = c.getCount();
            if (iCount>0)
            {
                // Too few translated items: regenerate the defaults and reload
                if (iCount<39)
                {
                    dbt.genTextFromActivityPOS(null);
                    dbt.genEmptyTextActivityPOS(pLang);
                    c = dbt.getAllItemFromActivity("POS_ACTIVITY",pLang);
                    c.moveToFirst();
                    iCount = c.getCount() ;
                }

                for (int i=0 ; i < iCount ; i++)
                {
                    String _id = c.getString(c.getColumnIndex("s_translate_item_r_id")) ;
                    String _text = c.getString(c.getColumnIndex("s_translate_item_text")) ;
                    String _type = c.getString(c.getColumnIndex("s_translate_item_type")) ;

                    // Resource ids are looked up by name at runtime; rows whose name has no
                    // matching view id give 0 and are skipped.
                    int rId = getResources().getIdentifier(_id, "id", getPackageName());
                    if (rId>0)
                    {
                        dbt.genView(this, getWindow().getDecorView(), rId, _text, _type, _id, pLang,"POS_ACTIVITY",cvText.getAsString(_id));
                        // A non-empty translation for the deposit-document label also replaces the
                        // Thai default used elsewhere in sDepositDoc.
                        if (rId==R.id.textDepositDoc)
                        {
                            if (!_text.isEmpty())
                            {
                                sDepositDoc = _text ;
                            }
                        }
                    }
                    c.moveToNext();
                }
            }else {
                dbt.genTextFromActivityPOS(null);
                dbt.genEmptyTextActivityPOS(pLang);
                c = dbt.getAllItemFromActivity("POS_ACTIVITY",pLang);
                if (c!=null)
                {
                    c.moveToFirst();
                    iCount = c.getCount() ;

                    for (int i=0 ; i < iCount ; i++)
                    {
                        String _id = c.getString(c.getColumnIndex("s_translate_item_r_id")) ;
                        String _text = c.getString(c.getColumnIndex("s_translate_item_text")) ;
                        String _type = c.getString(c.getColumnIndex("s_translate_item_type")) ;

                        int rId = getResources().getIdentifier(_id, "id", getPackageName());
                        if (rId>0)
                        {
                            dbt.genView(this, getWindow().getDecorView(), rId, _text, _type, _id, pLang,"POS_ACTIVITY", cvText.getAsString(_id));
                            if (rId==R.id.textDepositDoc)
                            {
                                if (!_text.isEmpty())
                                {
                                    sDepositDoc = _text ;
                                }
                            }

                        }
                        c.moveToNext();
                    }
                }
            }
            // Only the last cursor is closed here; the first one is replaced without closing when
            // defaults are regenerated.
            c.close();
            dbt.close();
        }

    }
    private void checkCompanyProfile()
    {
        dbCompany dbCom = new dbCompany(this) ;
        Cursor cCom = dbCom.getCompany();
        int iCount = 0 ;
        if (cCom!=null)
        {
            iCount = cCom.getCount();
        }
        // A null cursor counts as no company, so the prompt also appears when the query fails.
        if (iCount<=0)
        {
            final DialogInterface.OnClickListener yesnoClick =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // No leaves the screen since selling needs a company profile; Yes
                            // opens the profile screen on top of this one without finishing it.
                            if (whichButton==DialogInterface.BUTTON_NEGATIVE)
                            {
                                finish();
                            }else if (whichButton==DialogInterface.BUTTON_POSITIVE)
                            {
                                Intent a = new Intent(getApplicationContext(), Company2Activity.class) ;
                                startActivity(a);
                            }
                        }
                    };

            final View textAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog myAlert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY",textAlert);

            myAlert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            myAlert.setShowImage(false);
            myAlert.setTextFromDb();
            myAlert.setPositiveButton("Yes",yesnoClick)
                    .setNegativeButton("No",yesnoClick)
                    .show();
        }
    }
}
