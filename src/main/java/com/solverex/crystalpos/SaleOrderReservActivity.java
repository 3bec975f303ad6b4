package com.solverex.crystalpos;
import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SaleOrderReservActivity
        extends AppCompatActivity {

    static AppCompatActivity thisapp;
    static Context ctx;
    static final int PICK_CUSTOMER_REQUEST = 1;

    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;
    static final int SCAN_POINT = 21;
    public static Handler mHandlerInvList;

    static String sCode;
    static Handler mHandlerCustomer;
    static ContentValues cvTextItem;
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;


    public  static Handler mHandlerDel = new Handler();
    public static Handler mHandlerScanMore;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    static int iSCAN = SCAN_BARCODE ;
    static int PROMOTION_SELECT = 31;

    static final String BD_PAYTYPE = "payment_type";
    static final String BD_UNIT = "unit";
    static final String BD_PDNAME = "pdname";
    static final String BD_BARCODE = "barcode";

    static final String BD_QTY = "qty";
    static final String BD_PRICE = "price";
    static final String BD_PROMOTION = "promotion";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static boolean isDownload = false;
    int     Image1;
    static final String BD_CODE = "code";
    static final String BD_OTP = "otp";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    String strMobilePosRefType;
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static Handler mHandlerHelpTip;
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final int METROSTYLE = 4;
    ContentValues cvText;

    EditText edtCUACC1;
    static DecimalFormat dfRunning;
    ImageView Metro;

    boolean[] boolChangeImg;
    ContentValues cvPromotion;
    ProgressBar gProdProgressBar;
    String gidReferenceNew;
    String gidReferenceOld;
    ImageView image1;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    int mDay;
    int mMonth;
    ProgressDialog mProgressDialog;
    int mYear;
    private Menu menu0;
    String sInvSelect;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    TextView txtCountDown;
    private TextView txtCusBarcode;
    private TextView txtCusName;
    TextView txtErrorMsg;
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    double dTotalNet = 0.0;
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
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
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
    String sRefGID = "";
    int lastRunning = 0;
    int intTrySavingCount = 0;

    // Retries saving the transaction every second; after repeated failures asks the user to retry.
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Non-positive from SaveTransaction counts as a failed save; the runnable reschedules
            // itself until the counter passes 1, so at most three attempts run before the toast
            // resets the counter for a manual retry.
            if (SaveTransaction() <= 0) {
                // Post-increment compares the old value: attempts with counts 0 and 1 retry, the
                // third failure (count 2) gives up. A success leaves the counter untouched, so a
                // later save starts from wherever it stopped.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts on the current thread's looper one second later; this runs on a
                    // thread with a looper, since the runnable itself arrives through a Handler.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
                }
            }
        }
    };
    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    // While refreshing, picks up a complete scanned barcode line and adds it as a new item.
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The poll stops rescheduling once isRefresh is false, so clearing the flag ends the
            // loop after at most one more tick.
            if (isRefresh) {
                // A barcode counts as complete only once a carriage return (13) or line feed (10)
                // has arrived; partial input is left in _gb.lastBarcode for the next 300 ms tick.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf(13) != -1 || _gb.lastBarcode.indexOf(10) != -1)) {
                    // Strips every CR and LF, not only the trailing one, before the code is used
                    // as an item key.
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    // Cleared after SetNewItem so the same scan is not added again on the next
                    // tick.
                    _gb.lastBarcode = "";
                }
                timerHandler.postDelayed(this, 300L);
            }
        }
    };
    boolean isSave = false;
    boolean isEditDiscount = false;
    double dReceivedCashAmt = 0.0;
    double dReceivedCreditAmt = 0.0;
    int QR_PAYMENT = 16;
    String sq = "";
    boolean reqLitecall = false;
    final String DOC_RUNNING = "ProRuning";
    final String USE_RUNNING = "UseProRuning";
    double dPrTotalPrice = 0.0;
    boolean isSuccess = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_sale_order_reserv);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle("Sale Order");
        ctx = this;
        thisapp = this;

        setImageDefault();

        checkCompanyProfile();

        setCvTextDefault();

        getTranslateFromDb();


        // In view-only mode the temporary sale-order rows are kept so the existing document can be
        // shown; otherwise they are reset for a fresh order.
        if (!_Global.boolPageViewOnly)
        new dbSOTemp(this).resetView();

        Metro = (ImageView) findViewById(R.id.MetroProduct);
        // Running-number pattern used to format document sequence numbers.
        dfRunning = new DecimalFormat("*0####0");
        setEditDiscount();
        setMoneyAndInv();
        setMoney();
        setUpRadioType();
        ResetXSactRunning();
        // View-only pages cannot toggle VAT inclusion and keep the default dVATRate of 7.0, since
        // the company rate is read only in the editable branch.
        if (_Global.boolPageViewOnly) {
            CheckBox checkInClude = (CheckBox)findViewById(R.id.CheckInclude);
            checkInClude.setEnabled(false);
            dbCompany dCompanyVatType = new dbCompany(this);
            // When the company VAT type flag is true, both VAT rows are hidden in either mode.
            if (dCompanyVatType.getVatTypeByCompany()) {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }

        } else {

            dbCompany myCompany = new dbCompany(this);
            dVATRate = myCompany.getVatByCompany();
            TextView textVATLabel = (TextView) findViewById(R.id.textVATRate);
            // Rate is shown with no decimals, e.g. 7.0 becomes "VAT 7%".
            textVATLabel.setText(String.format("VAT %.0f", dVATRate) + "%");
            if (myCompany.getVatTypeByCompany()) {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        }
        String mPackage = _Global.getPackageName();
        // The promotion button is only kept for these two package names.
        if (!mPackage.equalsIgnoreCase("com.solverex.crystalpos") && !mPackage.equalsIgnoreCase("com.solverex.clouderp")) {
            ImageView imgPromotion = (ImageView) findViewById(R.id.imgPromotion);

            imgPromotion.setVisibility(View.GONE);
        }
    }
    /**
     * Default Thai labels keyed by view id name; getTranslateFromDb passes these as fallbacks when
     * generating translated views.
     */
    private void setCvTextDefault(){

        cvText = new ContentValues();
        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ขอลดหนี้ :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
        cvText.put("Payment","คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("texInv", "Invoice อ้างอิง : ");
        cvText.put("ckReturn", "คืนของ");
        cvText.put("ckNoReturn", "ไม่คืนของ");
        cvText.put("textReturnRemark", "สาเหตุการคืนของ : ");
        cvText.put("ckCash", "สด");
        cvText.put("ckCredit", "เชื่อ");
        cvText.put("textTotalQty", "ชิ้น");


        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ยอดลดหนี้");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }
    /**
     * Loads the CREDIT_ACTIVITY translation rows for the user's language and applies each one to
     * the view whose resource id matches the stored id name.
     */
    private void getTranslateFromDb(){
        dbUserProfile dbUser = new dbUserProfile(this);
        String langCode = dbUser.getMyLanguage();
        dbTranslate dbt = new dbTranslate(this);
        Cursor cItemTran = (Cursor) dbt.getAllItemFromActivity("CREDIT_ACTIVITY",langCode);
        int i;
        if(cItemTran!=null) {
            cItemTran.moveToFirst();
            int iRowCount = cItemTran.getCount();
            if (iRowCount > 0) {
                // Fewer than 27 rows means the set is incomplete, so defaults are regenerated and
                // the cursor is reloaded before applying texts.
                if(iRowCount < 27){
                    dbt.genTextFromActivityCredit(null);
                    dbt.genEmptyTextActivityCredit(langCode);
                    // The earlier cursor is replaced without being closed; only the last cursor is
                    // closed at the end.
                    cItemTran = (Cursor) dbt.getAllItemFromActivity("CREDIT_ACTIVITY",langCode);
                    cItemTran.moveToFirst();
                    iRowCount = cItemTran.getCount();
                }
                for (i = 0; i < iRowCount; i++) {
                    String aR_id = cItemTran.getString(cItemTran.getColumnIndex("s_translate_item_r_id"));
                    String txtTemp = cItemTran.getString(cItemTran.getColumnIndex("s_translate_item_text"));
                    String tType = cItemTran.getString(cItemTran.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name, so rows for views
                    // absent from this layout are skipped.
                    int convert = getResources().getIdentifier(aR_id, "id", getPackageName());
                    if (convert > 0)
                        dbt.genView(this, getWindow().getDecorView(), convert, txtTemp, tType, aR_id, langCode, "CREDIT_ACTIVITY",cvText.getAsString(aR_id));
                    cItemTran.moveToNext();
                }
            }
            else{
                // Generate the default texts
                dbt.genTextFromActivityCredit(null);
                dbt.genEmptyTextActivityCredit(langCode);
                cItemTran = (Cursor) dbt.getAllItemFromActivity("CREDIT_ACTIVITY",langCode);
                if(cItemTran!=null) {
                    cItemTran.moveToFirst();
                    int iRowCnt = cItemTran.getCount();
                    for (i = 0; i < iRowCnt; i++) {
                        String aR_id = cItemTran.getString(cItemTran.getColumnIndex("s_translate_item_r_id"));
                        String txtTemp = cItemTran.getString(cItemTran.getColumnIndex("s_translate_item_text"));
                        String tType = cItemTran.getString(cItemTran.getColumnIndex("s_translate_item_type"));
                        int convert = getResources().getIdentifier(aR_id, "id", getPackageName());
                        if (convert > 0) { // if no have that resource it will be get value = 0
                            dbt.genView(this, getWindow().getDecorView(), convert, txtTemp, tType, aR_id, langCode, "CREDIT_ACTIVITY",cvText.getAsString(aR_id));
                        }
                        cItemTran.moveToNext();
                    }
                }
            }
            // Reached only when the first cursor was non-null; if the reload in the empty branch
            // returns null this close is called on null.
            cItemTran.close();
            dbt.close();
        }
    }

    /**
     * Without any company row the screen cannot work, so the user is asked to enter or download a
     * company profile or leave the activity.
     */
    private void checkCompanyProfile(){
        int iRowCount = 0;
        dbCompany db = new dbCompany(this);
        Cursor c = db.getCompany();
        if(c!=null)iRowCount = c.getCount();
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        // Opens the company screen on top of this one; this activity stays open
                        // underneath.
                        Intent intentCompanyActivity = new Intent(getApplicationContext(), Company2Activity.class);
                        SaleOrderReservActivity.this.startActivity(intentCompanyActivity);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Declining closes the sale order screen.
                        finish();
                        break;
                }
            }
        };
        // A null cursor leaves the count at 0 and is treated the same as no company.
        if(iRowCount<=0){
            View v = this.getLayoutInflater().inflate(R.layout.alert_dialog_warning,null);
            AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_HAS_COMPANY",v);
            dialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            dialog.setShowImage(false);
            dialog.setTextFromDb();
            // The dialog is shown after onCreate continues, so the rest of setup still runs while
            // it is visible.
            dialog.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No",dialogClickListener).show();
        }
    }
}
