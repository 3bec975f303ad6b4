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
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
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
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import java.util.Iterator;

public class SaleOrderReservActivity
        extends AppCompatActivity {

    static AppCompatActivity thisapp;
    /**
     * Shared by the dialog listener to build intents and open the promotion database. It must be
     * set before selectPromotion is used.
     */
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

    //Payment
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;


    public  static Handler mHandlerDel = new Handler();
    public static Handler mHandlerScanMore;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    static int iSCAN = SCAN_BARCODE ;

    // EVENT SELECT PROMOTION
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
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";

    /**
     * This is static, so it holds the handler of the latest activity that called setupHelpTip.
     * openHelpTip passes it to the dialog, so setupHelpTip must run first.
     */
    static Handler mHandlerHelpTip;
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final int METROSTYLE = 4;
    ContentValues cvText;

    EditText edtCUACC1;
    static DecimalFormat dfRunning;
    ImageView Metro;

    boolean[] boolChangeImg;
    /**
     * Keyed by promotion sale product code with an empty string as value, so it acts as a set;
     * both find methods add to it and neither clears it, so keys from earlier calls stay. It must
     * be assigned before either find method runs, because both call put on it.
     */
    ContentValues cvPromotion;
    ProgressBar gProdProgressBar;
    String gidReferenceNew = "";
    String gidReferenceOld;

    //    ======= IMAGE =====
    ImageView image1;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    int mDay;
    int mMonth;
    int mYear;
    ProgressDialog mProgressDialog;

    //menu
    private Menu menu0;
    String sInvSelect;
    TextView txtCountDown;
    TextView txtErrorMsg;
    private TextView txtCusBarcode;
    private TextView txtCusName;

    //Sum
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    double dDiscountNumber = 0.0;
    double dTotalNet = 0.0;
    double dDiscountPercent = 0.0;
    double dPrTotalPrice = 0.0;
    double dTotalProDiscount = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dReceivedCashAmt = 0.0;
    double dReceivedCreditAmt = 0.0;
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
    /**
     * When true, dPrTotalPrice is taken to already include VAT.
     */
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
    boolean isSave = false;
    boolean isEditDiscount = false;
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
    int QR_PAYMENT = 16;
    String sq = "";
    boolean reqLitecall = false;
    final String DOC_RUNNING = "ProRuning";
    final String USE_RUNNING = "UseProRuning";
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
        Cursor cItemTran = dbt.getAllItemFromActivity("CREDIT_ACTIVITY",langCode);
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
                    // The earlier cursor is closed before it is replaced; the last cursor is closed
                    // at the end.
                    cItemTran.close();
                    cItemTran = dbt.getAllItemFromActivity("CREDIT_ACTIVITY",langCode);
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
                cItemTran.close();
                cItemTran = dbt.getAllItemFromActivity("CREDIT_ACTIVITY",langCode);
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
        if (c != null) c.close();
        db.close();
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

    public void OnclickSell(View v) {

        if(!_Global.boolPageViewOnly){

            Intent SelectProductMetro = new Intent(SaleOrderReservActivity.this, ProductMetro.class);
            SelectProductMetro.putExtra("SelectProduct","ProductMetro");
            SelectProductMetro.putExtra("FirstProduct_so","Product");
            startActivityForResult(SelectProductMetro, METROSTYLE);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 7;

        }else{

            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

        }

        // Each product pick replaces the shared static delete handler. A message sent to
        // mHandlerDel always runs the handler from the most recent OnclickSell or OnclickSellList
        // call, even in view-only mode.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // iMemRowCount is treated as a 1-based row count, so the last row is at index
                // iMemRowCount - 1. If the count is 0, getChildAt(-1) returns null and nothing is
                // removed.
                int RowCount = iMemRowCount - 1;

                double Qty = 0;
                double Price = 0;

                getLayoutInflater();

                TableLayout tblItemsSO = (TableLayout) findViewById(R.id.tlInvItems);

                dbSOTemp SaleOrderTemp = new dbSOTemp(ctx);

                View child = tblItemsSO.getChildAt(RowCount);
                if (child instanceof TableRow) {
                    //Ensure you are dealing with most recent row to be added.
                    //Since child Views are added upto bottom we must always target last row.
                    TableRow row = (TableRow) child;
                    //Find out specific child
                    String pQtyandPrice = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // The price is taken before commas are stripped, so it is parsed with the
                    // default-locale NumberFormat, which accepts grouping separators. The quantity
                    // is taken after stripping, so Double.parseDouble sees "1200" rather than
                    // "1,200". With "1,200 @ 35.50", Qty is 1200 and Price is 35.5.
                    String StrPrice = pQtyandPrice.substring(pQtyandPrice.indexOf("@") + 1).trim();
                    pQtyandPrice = pQtyandPrice.replace(",", "");
                    // If the text holds no '@', chk is -1 and substring(0, -1) throws. Each row's
                    // text must contain the "qty @ price" separator.
                    int chk = pQtyandPrice.indexOf('@');
                    String sQty = pQtyandPrice.substring(0, chk).trim();

                    // Double.parseDouble does not read locale separators. A quantity written with
                    // a comma as the decimal mark would lose the comma and be read a thousand
                    // times too large, or would fail to parse.
                    Qty = Double.parseDouble(sQty);

                    NumberFormat NumConvert = NumberFormat.getNumberInstance(Locale.getDefault());

                    // On a ParseException, Price stays 0, the row is still removed, and only the
                    // quantity is taken off the running totals.
                    try {
                        Number number = NumConvert.parse(StrPrice);
                        Price = number.doubleValue();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The row is removed before the delete tags are renumbered, so the remaining
                    // rows get tags "1" to "n" with no gap. Only the row at iMemRowCount - 1 is
                    // ever removed, not the row whose delete icon was tapped.
                    tblItemsSO.removeView(row);

                    int Row = tblItemsSO.getChildCount();

                    for (int i = 0; i < Row; i++) {
                        TableRow TBROW = (TableRow) tblItemsSO.getChildAt(i);
                        ImageView ImgView = (ImageView) TBROW.findViewById(R.id.imageDeleteItem);
                        ImgView.setTag(Integer.toString(i + 1));
                    }

                }

                // The totals are reduced by the removed row's amounts, Qty and Qty * Price. When
                // no TableRow is found at that index, both stay 0 and the totals are left
                // unchanged.
                dSumQty = dSumQty - Qty;
                dTotalPaidAmt = dTotalPaidAmt - (Qty * Price);
                RefreshAllItems();

            }
        };
    }

    public void OnclickSellList(View v) {

        if(!_Global.boolPageViewOnly){

            Intent SelectProductList = new Intent(SaleOrderReservActivity.this, ProductMetro.class);
            SelectProductList.putExtra("SelectProduct","ProductMetro");
            SelectProductList.putExtra("ListProduct","ProductList");
            SelectProductList.putExtra("FirstProduct_so","Product");
            startActivityForResult(SelectProductList, METROSTYLE);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 7;

        }else{

            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

        }

        // This is the same delete handler as in OnclickSell. The two copies must be changed
        // together or the totals will differ depending on which button opened the product picker.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                int RowCount = iMemRowCount - 1;

                double Qty = 0;
                double Price = 0;

                getLayoutInflater();

                TableLayout tblItemsSO = (TableLayout) findViewById(R.id.tlInvItems);

                dbSOTemp SaleOrderTemp = new dbSOTemp(ctx);

                View child = tblItemsSO.getChildAt(RowCount);
                if (child instanceof TableRow) {
                    //Ensure you are dealing with most recent row to be added.
                    //Since child Views are added upto bottom we must always target last row.
                    TableRow row = (TableRow) child;
                    //Find out specific child
                    String pQtyandPrice = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());
                    String StrPrice = pQtyandPrice.substring(pQtyandPrice.indexOf("@") + 1).trim();
                    pQtyandPrice = pQtyandPrice.replace(",", "");
                    int chk = pQtyandPrice.indexOf('@');
                    String sQty = pQtyandPrice.substring(0, chk).trim();

                    Qty = Double.parseDouble(sQty);

                    NumberFormat NumConvert = NumberFormat.getNumberInstance(Locale.getDefault());

                    try {
                        Number number = NumConvert.parse(StrPrice);
                        Price = number.doubleValue();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tblItemsSO.removeView(row);

                    int Row = tblItemsSO.getChildCount();

                    for (int i = 0; i < Row; i++) {
                        TableRow TBROW = (TableRow) tblItemsSO.getChildAt(i);
                        ImageView ImgView = (ImageView) TBROW.findViewById(R.id.imageDeleteItem);
                        ImgView.setTag(Integer.toString(i + 1));
                    }

                }

                dSumQty = dSumQty - Qty;
                dTotalPaidAmt = dTotalPaidAmt - (Qty * Price);
                RefreshAllItems();

            }
        };
    }

    public void OnclickCusMetro(View v) {

        if(!_Global.boolPageViewOnly){

            // Once a reference document is attached, the counterparty is locked.
            if (gidReferenceNew.isEmpty() == false) {

                DialogInterface.OnClickListener DialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้").setPositiveButton("ปิด", DialogClickListener).show();

                return;
            }

            Intent Intent = new Intent(getApplicationContext(), CustomerMetro.class);
            Intent.putExtra("SelectCustomer", "SelectMetroSO");
            Intent.putExtra("FirstCustomer", "Customer");
            Intent.putExtra("reserv", "Customer");
            startActivity(Intent);

            // The handler is created after startActivity returns, so CustomerMetro can only
            // refresh the header through it once the selection screen is open.
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

        }else{

            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();

        }

    }

    public void onClickDate(final View view) {

        if(!_Global.boolPageViewOnly){

            final int id = view.getId();
            final TextView txtdate = (TextView) view;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar SetDate = Calendar.getInstance();

                            SetDate.set(Calendar.YEAR, year);
                            SetDate.set(Calendar.MONTH, monthOfYear);
                            SetDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            if (id == R.id.textEndDate) {
                                String eDate = _Global.toInputDateFormat(SetDate.getTime(), null, null);
                                String endDate = _Global.toDbDateFormat(eDate, null, null);
                                String todayDb = _Global.toDbDateFormat(strToday, null, null);

                                ValidateFuction valFuction = new ValidateFuction(ctx);
                                // The end date must be after today. Any other choice falls back to
                                // today's date.
                                if (valFuction.date1BeforDate2(todayDb, endDate)) {
                                    txtdate.setText(eDate);
                                } else {
                                    txtdate.setText(strToday);
                                }
                            } else {

                                String mDate = _Global.toInputDateFormat(SetDate.getTime(), null, null);
                                TextView textSactDate = (TextView) findViewById(R.id.textXSactDate);

                                mDate = _Global.toDbDateFormat(mDate, null, null);

                                // Allowed range: 60 days back to 7 days ahead
                                Calendar start = Calendar.getInstance();
                                Calendar end = Calendar.getInstance();
                                start.add(Calendar.DATE, -60);
                                end.add(Calendar.DATE, 7);

                                Date startDate = start.getTime();
                                Date endDate = end.getTime();

                                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

                                String startDate1 = formatter.format(startDate);
                                String endDate1 = formatter.format(endDate);

                                startDate1 = _Global.toDbDateFormat(startDate1, null, null);
                                endDate1 = _Global.toDbDateFormat(endDate1, null, null);

                                ValidateFuction valFuction = new ValidateFuction(ctx);
                                if (valFuction.date1BeforDate2(startDate1, mDate)) {
                                    if (valFuction.date1BeforDate2(mDate, endDate1)) {
                                        txtdate.setText(_Global.toInputDateFormat(SetDate.getTime(), null, null));
                                    } else {
                                        formatter = new SimpleDateFormat("dd-MM-yyyy");
                                        txtdate.setText(formatter.format(endDate));
                                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // The clamped value is written in dd-MM-yyyy. Elsewhere
                                    // _Global.toInputDateFormat is used, so the two formats must
                                    // stay the same for CheckChangeDate to split the text
                                    // correctly.
                                    txtdate.setText(formatter.format(startDate));
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }

                                // This runs after clamping, so a date inside the 60-day window but
                                // earlier than the company start date is raised to the start date.
                                CheckChangeDate();

                            }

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

    private void CheckChangeDate() {
        TextView txt = (TextView) findViewById(R.id.textXSactDate);

        String dateS = txt.getText().toString();
        // The "dd-MM-yyyy" text is reversed into "yyyy-MM-dd", for example "05-03-2024" becomes
        // "2024-03-05". Text with fewer than three parts becomes "", which then fails to parse,
        // and the method returns without changing anything.
        String[] res = dateS.split("-");


        if (res.length >= 3) {
            dateS = res[2] + "-" + res[1] + "-" + res[0];
        } else {
            dateS = "";
        }

        dbCompany db = new dbCompany(ctx);
        Cursor c = db.getCompany();
        String dateSD = c.getString(c.getColumnIndex("s_company_cal_date"));
        String dateC = dateSD;

        // The comparison only runs when the stored start date is exactly ten characters long,
        // which is the length of a yyyy-MM-dd date.
        if (dateC.length() == 10) {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd");

            try {

                Date dateCal = sdf.parse(dateC);
                Date dateSel = sdf.parse(dateS);

                if (dateCal.getTime() > dateSel.getTime()) {
                    txt.setText(_Global.toInputDateFormat(dateCal, 1, null));

                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException ex) {
                return;
            }
        }


    }

    public void onClickCheckInclude(View view) {
        CheckBox chkInc = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (chkInc.isChecked()) {

                boolInclude = true;
                RefreshAllItems();

            } else {
                boolInclude = false;

                RefreshAllItems();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            chkInc.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout rellayCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        // The receiver area's usable width is known only after layout. That is why it is read when
        // window focus changes rather than in onCreate.
        intCUACC_ReceiverBlockWidth = rellayCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
    }

    // Lays the receiver entries out in rows, wrapping to a new row when the width is exceeded
    protected void RedrawLayout() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int maximumWidthAllowed = mainLayout.getMeasuredWidth() - (mainLayout.getPaddingLeft() + mainLayout.getPaddingRight());
        int neededWidth = 0;
        TextView textView = null;
        if (mainLayout.getChildCount() > 1) {
            TextView lastTextView = null;
            textView = (TextView) mainLayout.getChildAt(0);
            neededWidth = 0;
            for (int index = 0; index < mainLayout.getChildCount(); index++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mainLayout.getChildAt(index).measure(0, 0);
                int neededIncrement = mainLayout.getChildAt(index).getMeasuredWidth();
                if (index == 0) {
                    neededWidth += neededIncrement;
                } else {
                    // Each entry is placed after the previous one until adding it would exceed the
                    // padded width. Then it starts a new row below the entry that began the
                    // previous row.
                    layoutParams.addRule(RelativeLayout.END_OF, mainLayout.getChildAt(index - 1).getId());
                    if (neededWidth + neededIncrement > maximumWidthAllowed) {
                        boolJustNewLine = true;
                        lastTextView = textView;
                        if (index == mainLayout.getChildCount() - 1)
                            textView = (EditText) mainLayout.getChildAt(index);
                        else
                            textView = (TextView) mainLayout.getChildAt(index);
                        neededWidth = neededIncrement;
                        layoutParams.removeRule(RelativeLayout.END_OF);
                    } else {
                        boolJustNewLine = false;
                        neededWidth += neededIncrement;
                    }
                    if (lastTextView != null)
                        layoutParams.addRule(RelativeLayout.BELOW, lastTextView.getId());
                }
                mainLayout.getChildAt(index).setLayoutParams(layoutParams);
            }
            // The second-to-last child is forced visible after every redraw, because new entries
            // are added as GONE.
            mainLayout.getChildAt(mainLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // The width used on the last row is kept so that setEditTextPosition can decide whether
        // the input box fits beside it.
        intReceiverListTotalWidth = neededWidth;
    }

    protected void setEditTextPosition() {
        // This runs only when the last redraw did not wrap. After a wrap, the input box keeps the
        // position RedrawLayout gave it.
        if (!boolJustNewLine) {
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int maximumWidthAllowed = mainLayout.getMeasuredWidth() - (mainLayout.getPaddingLeft() + mainLayout.getPaddingRight());
            if (mainLayout.getChildCount() > 1) {
                TextView lastTextView = null;
                TextView tvAfterEditText = (TextView) mainLayout.getChildAt(mainLayout.getChildCount() - 2);
                lastTextView = (EditText) mainLayout.getChildAt(mainLayout.getChildCount() - 1);

                lastTextView.measure(0, 0);
                int neededWidth = lastTextView.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (intReceiverListTotalWidth + neededWidth > maximumWidthAllowed) {
                    layoutParams.addRule(RelativeLayout.BELOW, tvAfterEditText.getId());
                } else {
                    layoutParams.addRule(RelativeLayout.END_OF, tvAfterEditText.getId());
                    layoutParams.topMargin = tvAfterEditText.getTop();
                }
                lastTextView.setLayoutParams(layoutParams);
            }
        }
    }

    ////////// Add in Receiver String
    private void add1RecAddress(String strAddress) {

        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        final TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lp.setMargins(6, 0, 0, 0); //substitute parameters for left, top, right, bottom
        tv.setLayoutParams(lp);
        tv.setVisibility(View.GONE);

        // The id comes from the clock truncated to int. Views added within the same millisecond
        // would share an id, which would confuse the BELOW and END_OF rules.
        tv.setId((int) System.currentTimeMillis());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an entry removes it. The counter is the insert index for the next entry,
                // so it has to drop with every removal.
                intCUACCCount1--;
                RelativeLayout itemContainer = (RelativeLayout) v.getParent();
                itemContainer.removeView(v);
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });

            }
        });
        strAddress = strAddress.trim();
        tv.setText(strAddress);
        Drawable d = getResources().getDrawable(R.drawable.csg_enabled_input_border);
        tv.setBackground(d);
        // The entry is inserted at intCUACCCount1, which keeps entries ahead of the trailing
        // views. The count then increases for the next one.
        layout1.addView(tv, intCUACCCount1++);

        // The redraw is posted so it runs after the new view is attached and can be measured.
        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        edtCUACC1.setText(" ");
    }
    //// End Add in Receiver String

    public void paste(View v, boolean isTextView) {

        // Before Honeycomb, only the text clipboard exists. On later versions, only the first clip
        // item is pasted, and an empty clip does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(clipboard.getText());
                } else {
                    int startPos = ((EditText) v).getSelectionStart();
                    ((EditText) v).getText().insert(startPos, clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);

            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }

            ClipData.Item item = clip.getItemAt(0);

            if (item.getText() != null) {
                if (isTextView) {
                    ((TextView) v).setText(item.getText());
                } else {
                    int startPos = ((EditText) v).getSelectionStart();
                    ((EditText) v).getText().insert(startPos, item.getText());
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        if(!_Global.boolPageViewOnly){
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            menu0 = menu;

            MenuItem putmenu = menu.findItem(R.id.action_refresh);
            putmenu.setVisible(true);

            // The payment values are refreshed only after the edit menu exists. In view-only mode
            // the print menu is shown instead and no refresh is made.
            RefreshPayment3();

            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print, menu);

            MenuItem putmenu = menu.findItem(R.id.action_cancel);
            putmenu.setVisible(true);
        }



        return true;
    }

    // Sale order reservation screen: menu actions, printing and cancellation of the order, date checks,
    // and the cash-received counters with their totals.

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        //---Menu bar items
        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            //on Done Button
            if (!_Global.boolPageViewOnly) {
                if(!ValidateAutomaticTime.checkAutomaticTime(this)){
                    return true;
                }

                //----
                if (!ValidateInput())
                    return true;//---Validate Input

                //----check created date < system setup date
                dbCompany company = new dbCompany(this);
                String sStartDate = company.getStartDateSystem();
                company.close();
                TextView txtDocDate = findViewById(R.id.textXSactDate);
                String sDocDate = _Global.toDbDateFormat(txtDocDate.getText().toString(), null, null);

                ValidateFuction vf = new ValidateFuction(this);
                // Saving goes ahead only when the start date comes before the document date;
                // otherwise the warning dialog offers saving anyway, editing company setup, or
                // backing out.
                if (vf.date1BeforDate2(sStartDate, sDocDate)) {
                    SaveTransactionWithTip(); // when press save
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
                // The line item check counter is reset after every Done attempt, whether the save
                // happened or the date warning was shown.
                _Global.checklineitem = 0;
                //----
            } else
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly)
                ClearAllItemWithTip();
            else
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return true;
        }

        if (id == R.id.action_helptip) {
            SwitchHelpTip();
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
            //----
            CharSequence[] options = {"Print", "Save", "Share", "Cancel"};

            int layout = R.layout.alert_dialog_file;
            final View checkboxLayout = this.getLayoutInflater().inflate(layout, null);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(checkboxLayout);
            final RadioButton rdPicture = (RadioButton) checkboxLayout.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) checkboxLayout.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) checkboxLayout.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) checkboxLayout.findViewById(R.id.rdShare);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    //---
                    boolean bln1 = rdPrint.isChecked();
                    boolean bln2 = rdSave.isChecked();
                    boolean bln3 = rdShare.isChecked();
                    //---1 jpg else pdf
                    final String sExtension = !rdPicture.isChecked() ? "pdf" : "jpg";
                    // The three choices are checked one by one, so more than one action can run
                    // from a single confirm.
                    if (bln1)
                        loadFileFromserver(0, sExtension); //--Print
                    if (bln2)
                        loadFileFromserver(1, sExtension); //--Save
                    if (bln3)
                        loadFileFromserver(2, sExtension); //--Share
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    dialog.cancel();
                }
            });
            builder.show();
            //----
        } else if (id == R.id.action_cancel) {
            // Cancellation is handled only in page-view-only mode, where the stored document is
            // being shown rather than edited.
            if (_Global.boolPageViewOnly) {
                dbSOTemp daoT = new dbSOTemp(this);
                dbSO dao = new dbSO(this);
                Cursor c = daoT.getPOSHead();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    final String sHeadNum = c.getString(c.getColumnIndex("s_so_head_inumber"));
                    //-- check s_req_cancel, s_req_closed, s_so_head_inv_gid, s_addchgdelcancel, s_ref_by_list, s_gid,
                    String sReqCancel = c.getString(c.getColumnIndex("s_req_cancel"));
                    String sReqClosed = c.getString(c.getColumnIndex("s_req_closed"));
                    String sRefByList = c.getString(c.getColumnIndex("s_ref_by_list"));
                    String sAddChgDelCancel = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                    String sRefGID = c.getString(c.getColumnIndex("s_so_head_inv_gid"));
                    // Null columns are turned into empty strings so the equalsIgnoreCase and
                    // isEmpty checks below never meet null.
                    sRefGID = sRefGID == null ? "" : sRefGID;
                    sRefByList = sRefByList == null ? "" : sRefByList;
                    sAddChgDelCancel = sAddChgDelCancel == null ? "" : sAddChgDelCancel;
                    String sPending = dao.getPosByGID(c.getString(c.getColumnIndex("s_gid")));
                    c.close();
                    //---
                    sPending = sPending == null ? "" : sPending;
                    // Cancellation is offered only when the server-side status for this GID is
                    // "50"; a null status counts as empty and falls through with no dialog.
                    if (sPending.equalsIgnoreCase("50")) {
                        //----
                        String sMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        String sBtnTrue = ctx.getString(android.R.string.yes);
                        // Once the document is already closed or cancelled, the confirm button
                        // below does nothing; the dialog only shows the message.
                        if (sAddChgDelCancel.equalsIgnoreCase("close") || sAddChgDelCancel.equalsIgnoreCase("cancel")) {
                            sMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else if (!sRefByList.isEmpty()) {
                            sMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sBtnTrue = "ปิด";
                        }

                        sReqCancel = sReqCancel == null ? "0" : sReqCancel;
                        sReqClosed = sReqClosed == null ? "0" : sReqClosed;
                        // A pending cancel or close request with no local close/cancel flag is
                        // treated as closed, so the confirm button will not close or cancel it
                        // again.
                        if ((sAddChgDelCancel.isEmpty()) && (sReqCancel.equalsIgnoreCase("1") || sReqClosed.equalsIgnoreCase("1"))) {
                            sMsg = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sAddChgDelCancel = "close";
                        }

                        //----
                        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertView = li.inflate(R.layout.alert_dialog_warning, null);
                        final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertView);
                        alert.setsDetail1(sMsg);
                        alert.setShowImage(false);
                        alert.setTextFromDb();

                        // Final copies are needed because the dialog callback captures them after
                        // this method returns.
                        final String sACDC = sAddChgDelCancel;
                        final String sRefList = sRefByList;
                        final String sHeadGID = sRefGID;

                        alert.setPositiveButton(sBtnTrue, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                if (!(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel"))) {
                                    //---check refer ordered
                                    dbSO soDao = new dbSO(ctx);
                                    String sCancel = "close";
                                    // A document already referenced by another list can only be
                                    // closed, not cancelled; only a real cancel clears the invoice
                                    // reference and reports "cancel".
                                    if (!sRefList.isEmpty()) {
                                        soDao.ClosePos(sHeadNum);
                                    } else {
                                        soDao.CancelPos(sHeadNum);
                                        // The invoice reference is cleared only when the head
                                        // carries an invoice GID; an empty GID skips the call.
                                        if (!sHeadGID.isEmpty()) {
                                            dbQS dx = new dbQS(ctx);
                                            dx.clearINVRef(sHeadGID, sHeadNum);
                                        }
                                        sCancel = "cancel";
                                    }

                                    //---POSTemp
                                    dbPOSTemp dTmp = new dbPOSTemp(ctx);
                                    dbPOSCreditTemp dCTmp = new dbPOSCreditTemp(ctx);
                                    // Both temp tables are reset for this head number before
                                    // finishing, so the caller sees the status extra on an emptied
                                    // working copy.
                                    dTmp.resetTables(sHeadNum);
                                    dCTmp.resetTables(sHeadNum);
                                    //---
                                    // return back to screen
                                    getIntent().putExtra("status", sCancel);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });

                        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();
                    }

                } else { //--reject pos
                    //----
                    String sMsg = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                    String sBtnTrue = ctx.getString(android.R.string.yes);
                    //----
                    LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertView = li.inflate(R.layout.alert_dialog_warning, null);
                    final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertView);
                    alert.setsDetail1(sMsg);
                    alert.setShowImage(false);
                    alert.setTextFromDb();

                    alert.setPositiveButton(sBtnTrue, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                    //----
                }
            }
        } else if (id == R.id.action_refresh) {
            RequestQtyFromServer();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In page-view-only mode the stored document is opened as an image; otherwise the current
     * transaction is saved after the same date check used by Done. Always returns true.
     */
    private boolean loadFileFromserver(int iStatus, final String sExtension) {
        if (_Global.boolPageViewOnly) {
            //----Page view only
            dbSOTemp dT = new dbSOTemp(this);
            Cursor c = dT.getPOSItemsView();
            boolean bln = c.getCount() > 0;
            // Check item selected
            if (bln) {
                String sBookingDoc = c.getString(c.getColumnIndex("s_so_item_head_internal_number"));
                c = dT.getPOSHead();
                bln = c.getCount() > 0;
                if (bln) {
                    String sGID = c.getString(c.getColumnIndex("s_gid"));
                    //---gen SO jpg
                    RequestDocumentCloudPrint prt = new RequestDocumentCloudPrint();
                    prt.setiStatus(iStatus);
                    // Only the jpg path opens a screen; for pdf the print request is created and
                    // given its status but nothing else happens.
                    if (sExtension.equalsIgnoreCase("jpg"))
                        genInvJPG(sGID, sBookingDoc);
                }
            }
        } else if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
            return true;
        else {
            //----
            dbCompany company = new dbCompany(this);
            String sStartDate = company.getStartDateSystem();
            company.close();
            TextView txtDocDate = findViewById(R.id.textXSactDate);
            String sDocDate = _Global.toDbDateFormat(txtDocDate.getText().toString(), null, null);

            ValidateFuction vf = new ValidateFuction(this);
            if (vf.date1BeforDate2(sStartDate, sDocDate)) {
                SaveTransactionWithTip(); // when press save
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }
        return true;
    }

    private void genInvJPG(String sGID, String sDocCode) {
        // Slashes are removed so the document code can be used as a file display name, e.g.
        // "SO/0001" becomes "SO0001".
        String sName = sDocCode.replace("/", "");
        Intent it1 = new Intent(this, PrinterSOActivity.class);
        it1.putExtra("s_gid", sGID);
        it1.putExtra("s_file_display_name", sName);
        it1.putExtra("doccode", sDocCode);
        it1.putExtra("s_ref_type", "POM");
        startActivity(it1);
    }

    private void warrningDate() {
        LayoutInflater li = this.getLayoutInflater();
        View alertView = li.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", alertView);
        alert.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alert.setsHeader("Warrning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        // Confirming saves the transaction even though its date is earlier than the system start
        // date.
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SaveTransactionWithTip();
            }
        });

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent cpySetUp = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(cpySetUp);
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * The view temp table is reset after returning so the next open starts with an empty view.
     */
    public void onBackPressed() {
        // Back key pressed
        super.onBackPressed();
        //---
        new dbSOTemp(this).resetView();
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        CsgProviderHelper cld = new CsgProviderHelper();
        cld.SignOut(this);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onClickBigChangeAmt(View view) {
        // With nothing received there is no change to show, so the counters and cash field are
        // left unchanged.
        if (dReceivedAmt == 0) return;
        //-----
        clearChangeAmt();
        clearEditCash();
        //---
        showBigChange();
        //---
        showButtonOK(true);
    }

    public void showTotal() {
        final ImageView im = (ImageView) findViewById(R.id.imgTotalLookup);
        //---Total
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal); //-- Total
        // The total panel is only ever expanded here; an already visible panel is just re-laid
        // out.
        if (rl.getVisibility() == View.INVISIBLE || rl.getVisibility() == View.GONE) {
            rl.setVisibility(View.VISIBLE);
            im.setImageResource(R.drawable.reduce);
        }
        rl.requestLayout();
    }

    /**
     * Resets every note counter and the received amount together so the counters and the total
     * stay consistent.
     */
    public void clearChangeAmt() {
        //---clear received counters and amount to zero
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0.00;
    }

    private void clearEditCash() {
        EditText et = (EditText) findViewById(R.id.editMoney);
        // Typed cash and note buttons are mutually exclusive: pressing a note discards a typed
        // amount first. An empty field leaves the running note total untouched.
        if (!et.getText().toString().isEmpty()) {
            et.setText("");
            dReceivedAmt = 0.00;
        }
    }


    /**
     * Each press adds one note to its counter and its face value to the received amount; for
     * example 1000 then 500 twice gives 2000.00. These handlers and the ones below have no effect
     * in page-view-only mode.
     */
    public void onClick1000(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived1000 += 1;
            dReceivedAmt += 1000.00;
            //---
            showBigChange();
            showTotal();
            // The OK button is hidden while notes are still being added and shown again after the
            // change has been worked out.
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void onClick500(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived500 += 1;
            dReceivedAmt += 500.00;
            //---
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived100 += 1;
            dReceivedAmt += 100.00;
            //---
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void onClick50(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived50 += 1;
            dReceivedAmt += 50.00;
            //---
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }


    public void onClick20(View view) {
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived20 += 1;
            dReceivedAmt += 20.00;
            //---
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    public void showBigChange() {
        double dValue = dReceivedCashAmt + dReceivedCreditAmt;
        dReceivedAmt = dValue;
        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            CheckBox cbCash = (CheckBox) findViewById(R.id.radioCash);
            CheckBox cbCredit = (CheckBox) findViewById(R.id.radioCredit);
            boolean boolCash = cbCash.isChecked();
            boolean boolCredit = cbCredit.isChecked();
            EditText editCredit = (EditText) findViewById(R.id.editMoneyCredit);
            // With both cash and credit ticked, credit covers only what cash leaves unpaid; once
            // cash alone exceeds the amount due, credit drops to 0. Example: due 1000, cash 300
            // gives credit 700 and change 0.
            if (boolCash && boolCredit) {
                if (dReceivedCashAmt <= dTotalDiffDeposit) {
                    dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
                } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                    dReceivedCreditAmt = 0;
                }
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
                editCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
            } else if (boolCredit && (dChangeAmt > 0)) { // credit card
                dReceivedCreditAmt = dTotalDiffDeposit;
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = 0;
                editCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
            }
        } else { // for not change
            // With boolInclude off, change is measured against dTempAmt instead of the amount due.
            dChangeAmt = dReceivedAmt - dTempAmt;
        }
        TextView textChange = (TextView) findViewById(R.id.textBigChangeAmt);
        // Negative change (underpaid) is shown as "0.00" rather than as a minus amount.
        if (dChangeAmt > 0) {
            textChange.setText(new CsgProviderHelper().Format(1, dChangeAmt));
        } else {
            textChange.setText("0.00");
        }
        // 1000
        TextView text1000 = (TextView) findViewById(R.id.text1000cnt);
        // A note count of zero shows an empty label instead of "0".
        if (iReceived1000 > 0) {
            text1000.setText(Integer.toString(iReceived1000));
        } else {
            text1000.setText("");
        }
        // 500
        TextView text500 = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            text500.setText(Integer.toString(iReceived500));
        } else {
            text500.setText("");
        }
        // 100
        TextView text100 = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            text100.setText(Integer.toString(iReceived100));
        } else {
            text100.setText("");
        }
        // 50
        TextView text50 = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            text50.setText(Integer.toString(iReceived50));
        } else {
            text50.setText("");
        }
        // 20
        TextView text20 = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            text20.setText(Integer.toString(iReceived20));
        } else {
            text20.setText("");
        }
    }

    public void ClickProductLookup(View v){
        Toast.makeText(getApplicationContext(),"product lookup",Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View v){
        Toast.makeText(getApplicationContext(),"payment lookup",Toast.LENGTH_LONG).show();
    }


    public void onClickScanProdBarcode(View v){
        // In view-only mode every editing action only shows a toast.
        if(!(_Global.boolPageViewOnly)) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    public void ScanProdBarcode(){
        // iSCAN records which scan was started (SCAN_BARCODE for product, SCAN_MEMBER_BARCODE for customer) so the scan result
        // can be routed; the same code is passed to the scanner.
        iSCAN = SCAN_BARCODE;
        boolean bViewImage = false;
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, bViewImage);
    }

    public void onClickMemberDetails(View v){
        if(!(_Global.boolPageViewOnly)) {
            OnclickCusMetro(null);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    public void onClickScanCustomerBarcode(View v){
        if(!(_Global.boolPageViewOnly)) {
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }
    public void ScanCustomerBarcode(){
        iSCAN = SCAN_MEMBER_BARCODE;
        boolean bViewImage = false;
        BarcodeLibZxing.onScan(this, SCAN_MEMBER_BARCODE, bViewImage);
    }
    public void onClickCustomer(View v){
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llCus);
        if (linearLayout.getVisibility() == View.GONE) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails (View v){
        if(!(_Global.boolPageViewOnly)) {
            // The handler is static so the customer dialog can reach it; any message it gets
            // reloads the header from the temporary SO table.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView htextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView htextCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView htextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView htextCusName = (TextView) findViewById(R.id.textCusName);
            TextView htextCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView htextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView htextCusContactID = (TextView) findViewById(R.id.textCusContactID);

            String mem_barcode = htextMemBarcode.getText().toString().trim();
            String cus_barcode = htextCusCode.getText().toString().trim();
            String cus_tax_id = htextCusTaxID.getText().toString().trim();
            String cus_name = htextCusName.getText().toString().trim();
            String cus_branch = htextCusBranch.getText().toString().trim();
            String cus_branch_name = htextCusBranchName.getText().toString().trim();
            String cus_contact_id = htextCusContactID.getText().toString().trim();

            Bundle data = new Bundle();
            data.putString("mem_barcode", mem_barcode);
            data.putString("cus_barcode", cus_barcode);
            data.putString("cus_name", cus_name);
            data.putString("cus_tax_id", cus_tax_id);
            data.putString("cus_branch", cus_branch);
            data.putString("cus_branch_name", cus_branch_name);
            data.putString("cus_contact_id", cus_contact_id);

            getCustomerDetailsDialog(data);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }


    private void ResetXSactRunning() {
        dbCookie cookie = new dbCookie(this);

        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("SO");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);

        dbSO db = new dbSO(this);
        String strRunValue,strRunPrefix, strRunSuffix;
        String strHarwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1" so the running suffix always ends with a
        // digit.
        if(strHarwareNumber.equals("--")) strHarwareNumber = "1";
        // The lookup key always ends in "/1", whatever the hardware number is.
        int iXSactRunning = db.getXsactRunning(strMobilePosRefType + strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);

        SharedPreferences prefsDocRuning;
        prefsDocRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // No local running numbers stored yet: ask the server for the last document numbers
        if(prefsDocRuning.getInt("ResRuning", -1)  == -1 || prefsDocRuning.getInt("SORuning", -1)  == -1) {
            strRunSuffix = strXSactSuffix + strHarwareNumber;
            String temp = cookie.getMobileRefType("BUY");
            // This overwrites strXSactBook with the "BUY" book, and that value is what ends up in
            // textXSactBook below.
            strXSactBook = cookie.getXSactBook(temp);
            int i = 0;
            String strTemp = "";
            // Builds a comma-separated list of "prefix + book/suffix" entries, one per reference
            // type, all using the book of the "BUY" reference type; the first entry has no leading
            // comma.
            for (String strPrefix : _gb.sRefTypes) {
                String strBook = cookie.getXSactBook(temp);
                if (i == 0) {
                    strTemp = strPrefix + strBook + "/" + strXSactSuffix;
                } else {
                    strTemp += "," + strPrefix + strBook + "/" + strXSactSuffix;
                }
                i += 1;
            }
            requestData(strTemp, strRunSuffix);
        }else{
            if(!prefsDocRuning.getBoolean("UseSORuning", false)){
                int iTemp =  prefsDocRuning.getInt("SORuning", -1);
                // Takes the larger of the stored SO running plus one and the local database
                // running, so a number already used on either side is not issued again.
                iXSactRunning = (iTemp + 1 >= iXSactRunning) ?  iTemp + 1: iXSactRunning;
            }
        }

        // A running number from 0 to 99999 is lifted to 100001, so every document number starts at
        // six digits; negative values pass through unchanged.
        if ((iXSactRunning >= 0) && (iXSactRunning < 100000)) { //Check after Compare Local and Server
            iXSactRunning = 100001;
        }
        // Formatting needs dfRunning to be set before this method runs; it is a static field and
        // is not assigned in this class body.
        strRunValue = dfRunning.format(iXSactRunning);
        strRunSuffix = strXSactSuffix + strHarwareNumber;
        String strRunning = strRunValue + "-" + strRunSuffix;

        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);

        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(strRunning);
    }

    public void requestData(String prefix, String numberCheck){
        // With no secure key the server is not contacted and the running number stays as computed
        // locally.
        if (CsgProviderHelper.getSecureKey().isEmpty())
            return;

        String paramsDeleteCookie ;
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("s_cuacc", _Global.getUserEmail());
            jsonParams.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException ignored) { }
        paramsDeleteCookie = jsonParams.toString();

        Bundle data = new Bundle();
        data.putString("s_prefix", prefix);
        data.putString("xsact_suffix", numberCheck);
        data.putString("s_function", "s_get_last_doc_number_v2");
        data.putString("s_get_last_doc_number", paramsDeleteCookie);

        //Call Webservice
        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue(this,data,"รอค้นเลขที่เอกสาร",15);
        // Poll the request result on the main thread
        final Handler handlerPostExec = new Handler(Looper.getMainLooper());
        // The runnable checks the request every 300 ms until it completes or fails; on success the
        // result is stored and ResetXSactRunning runs again, which then reads the stored numbers.
        handlerPostExec.post(new Runnable() {
            @Override
            public void run() {
                if(request.isComplete ) {
                    JSONObject result = request.jResult;
                    request.setRunning(result,getApplicationContext());
                    ResetXSactRunning();
                }else if(request.isError()){
                    // On error the activity closes only when the request reports it should close;
                    // otherwise polling stops and the screen stays open.
                    if(request.isClose())
                        finish();//close window..
                }else
                    handlerPostExec.postDelayed(this,300);
            }
        });
    }

    @SuppressLint("Range")
    private void RefreshHeader() {
        dbSOTemp temp = new dbSOTemp(this);
        Cursor cursor = temp.getPosHead();
        // With no head row nothing on screen is changed.
        if (cursor.getCount()>0) {
            cursor.moveToFirst();

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView htextCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView htextCusName = (TextView) findViewById(R.id.textCusName);
            TextView htextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView htextCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView htextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView htextCusContactID = (TextView) findViewById(R.id.textCusContactID);
            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

            EditText editInv = (EditText) findViewById(R.id.editInv);
            EditText editDelivery = (EditText) findViewById(R.id.editDelivery);

            String gperson_barcode= cursor.getString(cursor.getColumnIndex("s_so_head_member_barcode"));

            sCode = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_code"));
            String gperson_name= cursor.getString(cursor.getColumnIndex("s_so_head_gperson_name"));
            String gperson_taxid= cursor.getString(cursor.getColumnIndex("s_so_head_gperson_taxid"));
            String gperson_branch= cursor.getString(cursor.getColumnIndex("s_so_head_gperson_branch"));
            String gperson_branch_name= cursor.getString(cursor.getColumnIndex("s_so_head_gperson_branch_name"));
            String gperson_contact_id= cursor.getString(cursor.getColumnIndex("s_contact_id"));
            String gperson_qrcode = cursor.getString(cursor.getColumnIndex("s_so_head_gperson_qrcode"));

            RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
            TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
            String member_contact_id= cursor.getString(cursor.getColumnIndex("s_member_contact_id"));
            String member_name= cursor.getString(cursor.getColumnIndex("s_member_name"));

            // A null member contact id is treated as empty, which hides the member panel.
            if (member_contact_id == null) member_contact_id ="";
            if (!member_contact_id.isEmpty())
            {
                txtMemberDetail.setText(member_contact_id + " " + member_name);
                rlMember.setVisibility(View.VISIBLE);
            }
            else rlMember.setVisibility(View.GONE);

            String sTempInv = cursor.getString(cursor.getColumnIndex("s_so_head_inv_ref"));
            String gidReference = cursor.getString(cursor.getColumnIndex("s_so_head_inv_gid"));
            String sDelivery = cursor.getString(cursor.getColumnIndex("s_so_head_delivery"));

            // The current invoice reference and its gid are kept in fields so later steps can
            // compare against the value loaded here.
            gidReferenceOld = gidReference;
            sInvSelect = sTempInv;
            editDelivery.setText(sDelivery);
            editInv.setText(sInvSelect);

            textCusQrcode.setText(gperson_qrcode);
            textCusQrcode.setVisibility(View.GONE);

            htextCusName.setText(gperson_name);
            textMemBarcode.setText(gperson_barcode);
            htextCusCode.setText(sCode);
            htextCusCode.setVisibility(View.GONE);
            htextCusTaxID.setText(gperson_taxid);
            htextCusTaxID.setVisibility(View.GONE);
            htextCusBranch.setText(gperson_branch);
            htextCusBranch.setVisibility(View.GONE);
            htextCusBranchName.setText(gperson_branch_name);
            htextCusBranchName.setVisibility(View.GONE);
            htextCusContactID.setText(gperson_contact_id);
            htextCusContactID.setVisibility(View.GONE);

            String imgMain = cursor.getString(cursor.getColumnIndex("so_head_main_image_data"));
            String imgCustomer = cursor.getString(cursor.getColumnIndex("so_head_customer_image_data"));
            String imgTransfer = cursor.getString(cursor.getColumnIndex("so_head_transfer_image_data"));
            // Slots 0, 1 and 2 hold the main, customer and transfer images; img and boolChangeImg
            // must already have at least three entries.
            setImgBillFromData(imgMain, 0);
            setImgBillFromData(imgCustomer, 1);
            setImgBillFromData(imgTransfer, 2);

            dDiscountPercent = cursor.getDouble(cursor.getColumnIndex("s_so_head_discount_percent"));
            dDiscountNumber = cursor.getDouble(cursor.getColumnIndex("s_so_head_discount_number"));
            EditText editDiscount = (EditText) findViewById(R.id.edtNumber);
            String sTemp = CsgProviderHelper.Format(2, dDiscountNumber);
            editDiscount.setText(sTemp);

            boolean boolReserv = temp.hasReservItem();

            TextView textEndDate = (TextView) findViewById(R.id.textEndDate);
            LinearLayout ll = (LinearLayout) findViewById(R.id.llEndDate);

            if (boolReserv) {
                String gidReservation = cursor.getString(cursor.getColumnIndex("s_so_head_end_reserv_date"));
                ll.setVisibility(View.VISIBLE);
                // With no stored end date for a reservation, the default shown is today plus 45
                // days in dd-MM-yyyy.
                if (gidReservation == null) gidReservation = "";
                if (gidReservation.isEmpty()) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 45);//minus number would decrement the days
                    Date date = cal.getTime();
                    sTemp = new SimpleDateFormat("dd-MM-yyyy").format(date);
                } else {
                    sTemp = _Global.toInputDateFormat(gidReservation, null, null);
                }
                textEndDate.setText(sTemp);
            } else {
                ll.setVisibility(View.GONE);
            }
        }
    }

    private void setImgBillFromData(String src, int type) {
        // A null or empty image string leaves the slot and its change flag untouched.
        if (src == null) return;
        if (src.isEmpty()) return;
        if (src != null) {
            byte[] decodedString = Base64.decode(src, Base64.DEFAULT);
            img.set(type, decodedString);
            // Marks the slot as loaded so it is treated as holding an image.
            boolChangeImg[type] = true;
        }
    }
    private void getCustomerDetailsDialog(Bundle data) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the "dialog" tag is removed first so only one stays open;
        // the transaction goes on the back stack so Back dismisses it.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        //static create new instance
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog  , data).show(ft, "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The header is refreshed before any result is processed, except in view-only mode.
        if(!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // parseActivityResult gives null when the result is not a ZXing scan. The partner, image
        // and payment branches further down depend on that.
        if (scanningResult != null) {

            if (scanningResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                // iSCAN SCAN_MEMBER_BARCODE links a member to the order. The decoded key must match the QR format,
                // and an empty contact id leaves the order unchanged.
                if(iSCAN == SCAN_MEMBER_BARCODE){
                    if (resultCode == RESULT_OK) {

                        String scanContent = scanningResult.getContents();
                        scanningResult.getFormatName();
                        GenMemberQrcode gtClass = new GenMemberQrcode(scanContent);
                        gtClass.DecodeQrcode();

                        String match = gtClass.getsKey();
                        String sContactid = gtClass.getContactid();
                        String sName = gtClass.getsName();

                        if(match.equalsIgnoreCase(gtClass.getQRFormat())){

                            sContactid = sContactid != null ? sContactid : "";
                            if(!sContactid.isEmpty()){
                                ContentValues cv = new ContentValues();
                                cv.put("s_member_contact_id", sContactid);
                                cv.put("s_member_name", sName);
                                cv.put("s_member_card", "crystal_member");


                                dbSOTemp sotemp = new dbSOTemp(ctx);
                                sotemp.updatePosImage(cv);
                            }
                            RefreshHeader();

                        }
                    }
                }else if(iSCAN == 21){
                    String scanContent = scanningResult.getContents();
                    GenMemberQrcode gtClass = new GenMemberQrcode(scanContent);
                    gtClass.DecodeQrcode();

                    String match = gtClass.getsKey();
                    String sContactid = gtClass.getContactid();
                    String sName = gtClass.getsName();


                    if(match.equalsIgnoreCase(gtClass.getQRFormat())) {

                        sContactid = sContactid != null ? sContactid : "";

                        if(!sContactid.isEmpty()){

                            // The discount code is read from the same getter as the member name,
                            // so both columns get the same value.
                            String sDisCount = gtClass.getsName();

                            ContentValues cv = new ContentValues();
                            cv.put("s_member_contact_id", sContactid);
                            cv.put("s_member_name", sName);
                            cv.put("s_member_card", "crystal_member");
                            cv.put("s_member_discount_code", sDisCount);

                            dbSOTemp sotemp = new dbSOTemp(ctx);
                            sotemp.updatePosImage(cv);
                        }

                        RefreshHeader();

                    }

                }
                else {

                    if (resultCode == RESULT_OK) {

                        String scanContent = scanningResult.getContents();
                        scanningResult.getFormatName();

                        // Product barcode scan. Only a barcode for a product marked for sale ("1")
                        // adds one unit at the stored price.
                        if (CrystalPosConstants.isBarcodeFormat(scanContent, getApplicationContext()) == 1) {

                            dbProduct db = new dbProduct(this);
                            Cursor p = db.getProdDetail(scanContent, "Barcode");

                            if (p != null && p.moveToFirst()) {
                                String sForSale = p.getString(p.getColumnIndex("s_prod_for_sale"));

                                if (sForSale.equals("1")) {
                                    double dPrice = p.getDouble(p.getColumnIndex("s_gprod_price"));
                                    String sCode = p.getString(p.getColumnIndex("s_gprod_code"));
                                    String sName = p.getString(p.getColumnIndex("s_gprod_name"));
                                    p.getString(p.getColumnIndex("s_gprod_unitm"));
                                    String sType = p.getString(p.getColumnIndex("s_gprod_type"));

                                    addItems(scanContent, sName, 1.00, dPrice, sCode, sType);
                                } else {
                                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG
                                    ).show();
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("barcode", scanContent);
                                bundle.putString("pdname", scanContent);
                                bundle.putString("price", CsgProviderHelper.Format(2, 0.00));
                                bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
                                bundle.putString("unit", "");
                                bundle.putString("code", scanContent);
                                int iRow = new dbSOTemp(this).getPosItemRowCount();
                                GetItemDetails(iRow, bundle);
                            }


                        }
                    }
                }
            }
        } else if (requestCode == SCAN_MEMBER_BARCODE) {//actual partner qrode     >>>costomer result<<<<
            if (resultCode == RESULT_OK) {

                String sBarcode = intent.getStringExtra("SCAN_RESULT");
                String scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

                if (CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext()) == 1 || scanFormat.equals("QR_CODE")) {


                    dbPartner dbcus = new dbPartner(this);

                    // A QR code not yet mapped to a partner sends the user to choose one. The
                    // handler stores the mapping once the choice comes back through
                    // mHandlerCustomerMetro.
                    if (scanFormat.equals("QR_CODE")) {

                        Cursor CusquotQrcode = dbcus.getQrode(sBarcode, strXSactBook);
                        int count = CusquotQrcode != null ? CusquotQrcode.getCount() : 0;

                        if (count == 0) {

                            Intent open = new Intent(getApplicationContext(), CustomerMetro.class);
                            open.putExtra("SelectCustomer", "SelectMetroCredit");
                            //for return metro customer qrcode
                            open.putExtra("SecondSupplier", "Second");
                            open.putExtra("Qrcode", sBarcode);
                            startActivity(open);

                            // The handler reads the static sCode when the message arrives, so the
                            // partner code has to be set before the message is sent.
                            mHandlerCustomerMetro = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    RefreshHeader();
                                    dbcus.insertQrode(sBarcode, sCode, strXSactBook);
                                }
                            };

                            Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();

                        } else {


                            // Reads the first row of the mapping cursor without moving to it
                            // first.
                            String getCode = CusquotQrcode.getString(CusquotQrcode.getColumnIndex("partner_qrcode_partner_code"));

                            Cursor c = dbcus.getCusDetail(getCode, "Barcode");

                            if (c == null)
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            else {


                                String scode = c.getString(c.getColumnIndex("s_gperson_code"));
                                String sname = c.getString(c.getColumnIndex("s_partner_name"));
                                String staxid = c.getString(c.getColumnIndex("s_partner_tax_id"));
                                String sbranch = c.getString(c.getColumnIndex("s_partner_branch"));
                                String sbranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                                String cont_num = c.getString(c.getColumnIndex(dbcus.CONTACT_ID));

                                String qrcode = sBarcode;
                                dbSOTemp opt = new dbSOTemp(this);
                                // For the QR path the raw scanned value is passed as an extra last
                                // argument, which the plain barcode path below does not pass.
                                opt.updatePosHead(null, qrcode, scode, sname, staxid, sbranch, sbranchname, null, cont_num, sBarcode);
                                //update data
                                RefreshHeader();
                            }
                        }

                    } else {

                        Cursor c = dbcus.getCusDetail(sBarcode, "Barcode");

                        if (c == null)
                            Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                        else {

                            String scode = c.getString(c.getColumnIndex("s_gperson_code"));
                            String sname = c.getString(c.getColumnIndex("s_partner_name"));
                            String staxid = c.getString(c.getColumnIndex("s_partner_tax_id"));
                            String sbranch = c.getString(c.getColumnIndex("s_partner_branch"));
                            String sbranchname = c.getString(c.getColumnIndex("s_partner_branch_name"));
                            String cont_num = c.getString(c.getColumnIndex(dbcus.CONTACT_ID));

                            String qrcode = sBarcode;
                            dbSOTemp opt = new dbSOTemp(this);
                            opt.updatePosHead(null, qrcode, scode, sname, staxid, sbranch, sbranchname, null, cont_num);
                            RefreshHeader();

                        }

                    }
                }




            }
        }else if (requestCode == METROSTYLE){
            RefreshAllItems();
        }

        if (resultCode == RESULT_OK) {

            // Image results are only handled on RESULT_OK. A file pick goes to cropping first, and
            // the crop returns with CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) // from file
            {
                Uri selectedImageUri = intent.getData();
                if (!(selectedImageUri == null)) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (intent != null) {
                    boolean resized = false;
                    Uri yourDatas = intent.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};

                    // Falls back to the stored fileUri when the picker returns no data Uri.
                    Uri imageUri = yourDatas != null ? yourDatas : fileUri;
                    try {
                        // A successful query marks the image as coming from a resolvable Uri. If
                        // the query throws, the code falls back to the temporary file thumbnail.
                        getContentResolver().query(imageUri, filePath, null, null, null).moveToFirst();
                        resized = true;
                    } catch (Exception e) {
                    }

                    getTempFile();
                    String imagePath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + imagePath);
                    try {
                        CsgProviderHelper cs = new CsgProviderHelper();
                        Bitmap bitmap = cs.getThumbNailByPath(imagePath, 3);
                        if (resized) {
                            // decodeUri, resizePic and upsizePic are chained to bring the image to
                            // a 700 size target.
                            Bitmap bitmapPic = decodeUri(this, imageUri, 350);
                            bitmapPic = resizePic(bitmapPic, 700);
                            bitmapPic = upsizePic(bitmapPic, 700);
                            image1.setImageBitmap(bitmapPic);
                        } else if (!(imageUri == null)) {
                            Bitmap bitmapPic = decodeUri(this, imageUri, 350);
                            bitmapPic = resizePic(bitmapPic, 700);
                            bitmapPic = upsizePic(bitmapPic, 700);
                            image1.setImageBitmap(bitmapPic);
                        } else if (!(bitmap == null)) {
                            bitmap = resizePic(bitmap, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) // image crop
            {
                Uri selectedImageUri = intent.getData();
                Uri yourDatas = selectedImageUri != null ? selectedImageUri : fileUri;
                Log.i("TAG", "Start Crop!!");
                intent.getExtras();

                try {
                    Bitmap bitmapPic = decodeUri(this, yourDatas, 100);
                    bitmapPic = resizePic(bitmapPic, 100);
                    bitmapPic = upsizePic(bitmapPic, 100);
                    image1.setImageBitmap(bitmapPic);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The cropped image is read back from the ImageView and stored as a JPEG at
                // quality 100 in img1. This runs even if the decode above failed, in which case
                // the view keeps its previous drawable.
                BitmapDrawable uu = (BitmapDrawable) image1.getDrawable();
                Bitmap bb = uu.getBitmap();

                ByteArrayOutputStream blob = new ByteArrayOutputStream();
                bb.compress(Bitmap.CompressFormat.JPEG, 100, blob);
                img1 = blob.toByteArray();

            } else if (requestCode == CAMERA_CAPTURE) {
                try {

                    // A camera capture uses the Uri set by CameraAndGallery and corrects the
                    // rotation before scaling. A failure shows a notice and leaves the image
                    // unchanged.
                    fileUri = CameraAndGallery.fileUri1;
                    tmpBill = new ImageBeforeCropActivity().checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    Bitmap bitmapPic = resizePic(tmpBill, 700);
                    bitmapPic = upsizePic(bitmapPic, 700);
                    image1.setImageBitmap(bitmapPic);
                } catch (Exception e) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }

            }
        }


        // A QR payment result saves the transaction without checking resultCode.
        if(requestCode == QR_PAYMENT){
            SaveTransaction();
        }else {
            // iSCAN SCAN_WALLET pays the remaining amount after the deposit from a wallet. It reads
            // scanningResult, which is only non-null for ZXing results.
            if (iSCAN == SCAN_WALLET) {//scan

                if (resultCode == RESULT_OK) {

                    String scanContent = scanningResult.getContents();
                    scanningResult.getFormatName();

                    GenWalletQrcode gtClass = new GenWalletQrcode();
                    gtClass.setQrcode(scanContent);
                    gtClass.DecodeQrcode();

                    String t_type = gtClass.getTypeid();

                    // Only wallet QR type "02" is accepted.
                    if (!t_type.equalsIgnoreCase("02")) {

                        Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();

                    } else {

                        gtClass.getWalletid();
                        ContentValues paywallet = new dbWallet(ctx).payWallet(gtClass.getWalletid(), dTotalDiffDeposit);

                        String msg = paywallet.getAsString("s_wallet_msg");
                        String point_change = String.format("%.2f", paywallet.getAsDouble("s_wallet_point"));
                        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(ctx);

                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK on the result dialog closes the activity whatever
                                // the outcome was.
                                finish();
                                dialog.dismiss();
                            }

                        });

                        alert.setTitle(R.string.app_name);
                        alert.setIcon(R.mipmap.ic_launcher);
                        if (msg.equalsIgnoreCase("success")) {

                            // The transaction is saved only after the wallet reports "success",
                            // and a returned id of 0 or less counts as a failure.
                            int id = SaveTransaction();
                            if (id > 0) {
                                alert.setMessage("ยอดเงินคงเหลือ " + point_change + " บาท");
                                //complete
                            } else
                                alert.setMessage("ทำรายการไม่สำเร็จ");

                        } else if (msg.equalsIgnoreCase("not enough"))
                            alert.setMessage("ยอดเงินคงเหลือไม่พอ");
                        else if (msg.equalsIgnoreCase("no data"))
                            alert.setMessage("ไม่มี wallet นี้ในระบบ");

                        alert.show();

                    }
                }

            }else if(requestCode == PROMOTION_SELECT){
            calPromotion();
            moveFreeToProDoc();
        }
        }

    }
    /**
     * Applies a deposit amount but never more than the paid amount. In view-only mode the call is
     * ignored.
     */
    public void setDeposit(double deposit){
        if(!_Global.boolPageViewOnly) {
            EditText tvDepositNum = (EditText) findViewById(R.id.textDepositNum);
            // When the deposit is within the remaining deposit balance, it is still capped at
            // dTotalPaidAmt, so the deposit can never exceed the bill.
            if (deposit <= dDepositBalance) {
                if (dTotalPaidAmt >= deposit) {
                    tvDepositNum.setText(CsgProviderHelper.Format(1, deposit));
                    dDeposit = deposit;
                    reCalculate();
                } else if (dTotalPaidAmt < deposit) {
                    tvDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                // The balance written here is overwritten straight after by the same capping as
                // the branch above. The only outcome that differs from that branch is the warning
                // toast.
                tvDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= deposit) {
                    tvDepositNum.setText(CsgProviderHelper.Format(1, deposit));
                    dDeposit = deposit;
                    reCalculate();
                } else if (dTotalPaidAmt < deposit) {
                    tvDepositNum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Recomputes every total from dTotalNet, dDiscountNumber, dDeposit and dReceivedAmt and writes
     * them to the screen. It does nothing in view-only mode.
     */
    public void reCalculate(){
        if(!_Global.boolPageViewOnly) {
            // The order matters: the discount comes off the net first, then the deposit comes off
            // the paid amount. The result is clamped at zero, so a deposit larger than the bill
            // never gives a negative amount due or negative VAT.
            dTotalPaidAmt = dTotalNet - dDiscountNumber;
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0.00;
            if (boolInclude) {
                // Inclusive VAT takes the tax share out of a gross amount: amt*rate/100 /
                // ((rate+100)/100). With 107.00 due and a 7% rate, VAT is 7.49/1.07 = 7.00 and the
                // earned amount is 100.00.
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = (dTotalDiffDeposit - dVATAmt);
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Exclusive VAT adds the tax on top of the amount due, so 100.00 at 7% gives a VAT
                // of 7.00 and a total of 107.00.
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100);
                dTotalEarnedAmt = (dTotalDiffDeposit + dVATAmt);
                dTempAmt = dTotalEarnedAmt;
            }
            // Change is worked out against dTempAmt, which is the pre-VAT amount in inclusive mode
            // and the VAT-added amount in exclusive mode. It goes negative while the received
            // amount is still short.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView tvTotalEarned = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView tvBigTotal = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);
            if (boolInclude) {
                tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                tvNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            tvTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalNet));
            tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude)
                tvTotalEarned.setText(CsgProviderHelper.Format(1, dTempAmt));
            else tvTotalEarned.setText(CsgProviderHelper.Format(1, dTempAmt));
            // The big total copies the net field's text, so it shows whatever was written there
            // just above for the current VAT mode.
            tvBigTotal.setText(tvNetAmt.getText());
            showBigChange();
            // Any change to the totals hides the OK button again, so an amount that has been
            // recalculated has to be confirmed again before saving.
            showButtonOK(false);
        }
    }
    /**
     * Saving is deferred by 100 ms through SaveLoopRunnable, and the button is hidden at once. A
     * second tap cannot start another save while that one is pending.
     */
    public void onClickOK(View v){

        Handler h = new Handler(Looper.myLooper());
        h.postDelayed(SaveLoopRunnable, 100);
        v.setVisibility(View.GONE);
    }
    /**
     * Toggles help tips for the current user. A stored value of 0 is switched to 1 with the "off"
     * icon and message, and any other value is switched to 0 with the "on" icon.
     */
    private void SwitchHelpTip(){
        dbCookie cookieDb = new dbCookie(this);
        MenuItem helpTips = menu0.findItem(R.id.action_helptip);

        if(_Global.getHelpTip()==0){
            cookieDb.setHelpTip(_Global.getUserEmail(),1);
            helpTips.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        }else{
            cookieDb.setHelpTip(_Global.getUserEmail(),0);
            helpTips.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }

    }

    private void setupHelpTip() {
        String sUserEmail = _Global.getUserEmail();
        dbCookie DbCookie = new dbCookie(this);
        int HelpTip = DbCookie.getHelpTip(sUserEmail);

        // menu0 must already be set from the options menu, or findItem here throws.
        MenuItem it = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(HelpTip);
        // Help tip 0 means tips are on. Then actions go through the dialog before they run, and
        // any other value runs them at once.
        if (HelpTip == 0) {
            it.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            it.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        // The handler gets the help-tip dialog's reply. CLICK 2 stops the tips and resets the menu
        // icon, then falls through as step 0. So both 0 and 2 run the action stored under
        // ACTION_CODE, and any other value does nothing.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message Message) {
                int nClick = 0;
                Bundle b = (Bundle) Message.obj;
                int nCurrentStep = b.getInt("CLICK");
                if (nCurrentStep == 2) {  //StopHelpTip
                    nCurrentStep = 0;
                    // Reset ด้วย
                    MenuItem it = menu0.findItem(R.id.action_helptip);
                    it.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                nClick = nCurrentStep;
                if (nClick == 0) {
                    String sCodeAction = b.getString("ACTION_CODE");
                    runAction(sCodeAction);
                }
            }
        };
    }

    /**
     * When tips are on, each null text gets a default before the bundle is shown. When tips are
     * off, sCodeAction goes straight to runAction, and a null there throws inside the switch.
     */
    private void RunByHelpTip(String sCodeAction, String sClickedOn, String sExplain, String sConfirm) {
        if (_Global.getHelpTip() == 0) {
            if (sCodeAction == null) {
                sCodeAction = "None";
            }
            if (sClickedOn == null) sClickedOn = "Clicked on : ??";
            if (sExplain == null) sExplain = "That mean...";
            if (sConfirm == null) sConfirm = getString(R.string.helptips_confirm);
            // The bundle is shared and kept between calls, so keys set earlier stay. PARAM1 from
            // an earlier delete stays until it is overwritten.
            bundleHelpTipSet.putString("ACTION_CODE", sCodeAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExplain);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sCodeAction);
        }
    }

    private void runAction(String sCodeAction) {
        // An unknown code such as the default "None" matches no case and does nothing.
        switch (sCodeAction) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // Save goes ahead when the change is zero or positive, or when the shortfall
                // equals the deposit difference exactly. With a deposit difference of 500 and a
                // change of -500, it saves without asking. Any other shortfall opens the confirm
                // dialog instead.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit))
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                else
                    warrningDialog();
                break;
        }
    }

    private void openHelpTip(Bundle bundle) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Any open dialog with tag "dialog" is removed first, so only one help tip shows at a
        // time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        int theme = android.R.style.Theme_Holo_Light_Dialog;
        fragmentTransaction.addToBackStack(null);
// Create and show the dialog.
        HelpTipDialog.newInstance(
                this, mHandlerHelpTip, 0, theme, bundle).show(fragmentTransaction, "dialog");
    }

    ///Buddon Clicked
    public void onClickDeleteItem(View view) {
        // In view-only mode, deleting is refused and only a toast is shown.
        if (_Global.boolPageViewOnly == false) {
            String tag = (String) view.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(tag);
            } else {
                // The view tag must hold an integer item number, or parseInt throws.
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        } else Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    private void DeleteItemWithTip(String sItemNo) {
        // The item number is stored before the tip opens, because Clear1Item reads it back from
        // the bundle after the user confirms.
        bundleHelpTipSet.putString("PARAM1", sItemNo);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        // This needs PARAM1 set by DeleteItemWithTip. If it is missing, parseInt fails on null.
        String sItemNo = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sItemNo));
        Toast.makeText(getApplicationContext(), "Delete item " + sItemNo, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp), null);
    }

    private boolean CheckChangeAmt() {
        // This overwrites the dChangeAmt that the save check in runAction reads. For example,
        // received 1000 minus temp 1200 gives -200, which returns false.
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            return true;
        } else {
            Toast.makeText(SaleOrderReservActivity.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void warrningDialog() {
        View viewAlert = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(SaleOrderReservActivity.this, "ALERT_DOC_SAVE", viewAlert);
        alertWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        alertWarningDialog.setsHeader("Warning");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();
        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Save is posted 100 ms later on this looper, the same as the direct save path in
                // runAction.
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertWarningDialog.show();
    }

	/**
	 * Saves the whole sale order: one item row per temp line, its reservation and warehouse-lot
	 * rows, then the head row and the reservation documents. Returns the last step's result; 0 or
	 * less means nothing usable was saved and the screen stays open.
	 */
	private int SaveTransaction()  {
		int intResult;
		// View-only pages never write; they report 0 so the caller treats it as not saved.
		if (!_Global.boolPageViewOnly) {
			dbSOTemp tempDb = new dbSOTemp(this);
			Cursor c = tempDb.getPOSItems();
			int nMax = 0;
			if (c != null) {
				nMax = c.getCount();
				c.moveToFirst();
			}
			if (nMax > 0) {
				// A sale with items but a total of zero or less is rejected before any table is
				// touched.
				if (dTotalPaidAmt <= 0) {
					Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
					return 0;
				}

				TextView textRefType = (TextView) findViewById(R.id.textRefType);
				TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
				TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
				String sCusTid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
				String sRefType = textRefType.getText().toString().trim();
				String sXSactBook = textXSactBook.getText().toString().trim();
				String sXSactRunning = textXSactRunning.getText().toString().trim();
				// The suffix is read but unused; sXSactSuffix below comes from _Global instead of
				// this field.
				textXSactSuffix.getText().toString().trim();

				// The document key for every row written below, e.g. type "SO", book "01" and
				// running "0005-A" give "SO01/0005-A".
				String sDocRef = sRefType + sXSactBook + "/" + sXSactRunning;
				// sDate is later cut by fixed position, so it must be at least 10 characters when
				// not null. The item loop calls substring on it unguarded, so a null date fails
				// there even though this block allows it.
				String sDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
				String xSactMonth = "";
				String xSactYear = "";
				if (sDate != null) {
					// Relies on a "yyyy-MM..." layout: characters 5-7 are the month and 0-4 the
					// year.
					xSactMonth = sDate.substring(5, 7);
					xSactYear = sDate.substring(0, 4);
				}

				new dbProduct(this);
				dbSO dbSO1 = new dbSO(this);
				// Clears any rows already stored under this document key so a retry does not
				// duplicate items or their reservation rows.
				dbSO1.resetItemTables(sDocRef);
				dbSO1.deleteItemByHeaderKey(sDocRef, "so_item_reserv");
				dbCookie dbCookie1 = new dbCookie(this);

				sRefGID = "";
				intResult = 0;

				int intWHRunning = 0;
				int intPORunning = 0;
				int intPRHRunning = 0;
				// One shared counter numbers the warehouse, PO and PR reservation documents in the
				// order they are first needed. With a start of 12 and all three used, they get 12,
				// 13 and 14.
				int intReserDocRunning = getRunningReserv();
				int intPRIRunning = getRunningPR();

				String sHardwareNumber = _Global.getHardwareNumber();
				String sXSactSuffix = _Global.getXSactSuffix();
				String sReservBook = dbCookie1.getXSactBook(strMobilePosRefType);
				// Reservation numbers start as placeholders; each gets its running number when first used
				String sWHDocRef = "SRV" + sReservBook + "/" + dfRunning.format(0) + "-" + sXSactSuffix + sHardwareNumber;
				String sPODocRef = "SRV" + sReservBook + "/" + dfRunning.format(0) + "-" + sXSactSuffix + sHardwareNumber;
				String sPRHDocRef = "SRV" + sReservBook + "/" + dfRunning.format(0) + "-" + sXSactSuffix + sHardwareNumber;
				// The PR item document gets its number at once, unlike the reservation documents,
				// which keep the 0 placeholder until first used.
				String sPRIDocRef = "PRM" + sReservBook + "/" + dfRunning.format(intPRIRunning) + "-" + sXSactSuffix + sHardwareNumber;
				boolean isSaveReserv = false;
				boolean isSavePO = false;
				boolean isSavePR = false;

				new dbSOTemp(this);
				dbReserv dbReserv1 = new dbReserv(this);
				dbPR dbPRI = new dbPR(this);

				String sTableGIDWH = dbReserv1.genTableGID(null);
				String sTableGIDPO = dbReserv1.genTableGID(null);
				String sTableGIDPRH = dbReserv1.genTableGID(null);
				String sTableGIDPRI = dbPRI.genTableGID(null);
				// Placeholder keys are cleared here. A document that is first used later gets a
				// new key that is not cleared.
				dbReserv1.resetItemTables(sWHDocRef);
				dbReserv1.resetItemTables(sPODocRef);
				dbReserv1.resetItemTables(sPRHDocRef);
				dbPRI.resetItemTables(sPRIDocRef);
				// One head GID links the head row to every reservation and warehouse row written
				// below.
				String sHeadGID = dbSO1.genTableGID(null);
				// Reset here because the genItemPR calls below may add to it.
				dPrTotalPrice = 0;

				// Each break leaves intResult at 0 or less, and the head block below only inserts
				// the head when it is still positive. A failed item therefore blocks the head. A
				// break in the inner loops only leaves those loops, so the item loop still goes
				// on.
				for (int i = 0; i < nMax; i++) {
					// Save item detail :
					ContentValues dataI = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(c, dataI);
					dataI.put("s_so_item_head_internal_number", sDocRef);
					// The sequence is the cursor position, so items keep their temp order.
					dataI.put("s_so_item_seq", i);
					dataI.put("s_so_new_or_view", "V");
					dataI.put("so_item_date_report", sDate.substring(0, 10));
					dataI.put("s_docdate", sDate);
					dataI.put("s_cuacc", _Global.getUserEmail());
					dataI.put("s_orgcode", _Global.getOrgCode());
					dataI.put("s_company", _Global.getCompanyCode());
					String sBarcode = c.getString(c.getColumnIndex("s_so_item_barcode"));
					String sProdCode = c.getString(c.getColumnIndex("s_so_item_code"));
					String sProdName = c.getString(c.getColumnIndex("s_so_item_name"));
					String sUnitCode = c.getString(c.getColumnIndex("s_unitm_code"));
					double dQty = c.getDouble(c.getColumnIndex("s_so_item_qty"));
					// กำหนดค่า
					dataI.put("s_so_item_price", String.format("%.2f", c.getDouble(c.getColumnIndex("s_so_item_price"))));
					dataI.put("s_so_item_qty", String.format("%.4f", dQty));
					// The temp row's _id must not be copied, so the target table can give its own
					// id.
					dataI.remove("_id");
					intResult = dbSO1.AddItemsInDb(sDocRef, dataI);
					if (intResult <= 0) {
						c.close();
						break;
					}

					String sEndDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textEndDate)).getText().toString().trim(), null, null);
					// The temp _id pairs this item with its row in the lot table through txtRowID.
					String strID = c.getString(c.getColumnIndex("_id"));
					// save lot
					TableLayout tlDivlotsItems = (TableLayout) findViewById(R.id.tlInvItems);
					int childCount = tlDivlotsItems.getChildCount();

					for (int p = 0; p < childCount; p++) {
						TableRow trLotChild = (TableRow) tlDivlotsItems.getChildAt(p);

						TextView edOrder = (TextView) trLotChild.findViewById(R.id.editUseQty);
						TextView edPO = (TextView) trLotChild.findViewById(R.id.editPOQty);
						TextView edPR = (TextView) trLotChild.findViewById(R.id.editPRQty);
						TextView valCode = (TextView) trLotChild.findViewById(R.id.textValCode);
						TextView valBarcode = (TextView) trLotChild.findViewById(R.id.textValBarcode);
						TextView valName = (TextView) trLotChild.findViewById(R.id.textItemName);
						TextView valUnit = (TextView) trLotChild.findViewById(R.id.textUnitname);
						TextView txtPOList = (TextView) trLotChild.findViewById(R.id.txtPOList);
						TextView txtRowID = (TextView) trLotChild.findViewById(R.id.txtRowID);
						String strRowID = txtRowID.getText().toString().trim();

						// only the row that belongs to the current item
						if (strRowID.equalsIgnoreCase(strID)) {
							String strValCode = valCode.getText().toString().trim();
							String strValBarcode = valBarcode.getText().toString().trim();
							String strValName = valName.getText().toString().trim();
							String strValUnit = valUnit.getText().toString().trim();
							// Thousands separators are stripped before parsing; "1,250.5" becomes
							// 1250.5. A new row holds 0 until the stock refresh fills it.
							String AlldPOVal = edPO.getText().toString().replaceAll(",", "");
							String AlldPRVal = edPR.getText().toString().replaceAll(",", "");
							String AlldOrder = edOrder.getText().toString().replaceAll(",", "");
							String sPOListStr = txtPOList.getText().toString().trim();

							double dPOVal = Double.valueOf(AlldPOVal);
							double dPRVal = Double.valueOf(AlldPRVal);

							ContentValues dataLot = new ContentValues();
							dataLot.put("s_so_item_head_internal_number", sDocRef);
							dataLot.put("my_so_new_or_view", "V");
							dataLot.put("s_cuacc", _Global.getUserEmail());
							dataLot.put("s_orgcode", _Global.getOrgCode());
							dataLot.put("s_item_reserv_item_barcode", strValBarcode);
							dataLot.put("s_item_reserv_item_code", strValCode);
							dataLot.put("s_item_reserv_item_name", strValName);
							dataLot.put("s_item_reserv_po_qty", AlldPOVal);
							dataLot.put("s_item_reserv_pr_qty", AlldPRVal);
							dataLot.put("s_item_reserv_cuacc", _Global.getUserEmail());
							dataLot.put("s_item_reserv_all_qty", AlldOrder);
							dataLot.put("s_item_reserv_po_list",sPOListStr);

							dataLot.put("s_unitm_code",strValUnit);
							dataLot.put("s_unitm_name",strValUnit);
							
							dataLot.put("s_head_gid",sHeadGID);
							dataLot.remove("_id");
							// Save reserv detail :
							intResult = dbSO1.AddReservInDb(sDocRef, dataLot);
							if (intResult <= 0) {
								break;
							}

							// warehouse lots of this row
							LinearLayout llDivLots = (LinearLayout) trLotChild.findViewById(R.id.llItemReserv);
							int childCountllDivLots = llDivLots.getChildCount();
							int i1 = 0;
							while (i1 < childCountllDivLots) {
								LinearLayout lotLinkEachChild = (LinearLayout) llDivLots.getChildAt(i1);
								CheckBox ckboxUse = (CheckBox) lotLinkEachChild.findViewById(R.id.ckUse);
								TextView valLot = (TextView) lotLinkEachChild.findViewById(R.id.valLot);
								TextView valWHCode = (TextView) lotLinkEachChild.findViewById(R.id.valCode);
								TextView valWHName = (TextView) lotLinkEachChild.findViewById(R.id.valName);
								TextView edtLotNumber = (TextView) lotLinkEachChild.findViewById(R.id.edtWhNumber);
								TextView edtItem = (TextView) lotLinkEachChild.findViewById(R.id.txtNumber);

								String strValWHCode = valWHCode.getText().toString().trim();
								String strValLot = valLot.getText().toString().trim();
								String strValWHName = valWHName.getText().toString().trim();
								String strUseLot = edtLotNumber.getText().toString().replace(",", "");
								
								String strValItem = edtItem.getText().toString().trim().replaceAll(",", "");
								
								double dUseLot = Double.valueOf(strUseLot);
								boolean isUse = ckboxUse.isChecked();
								
								// A lot counts only when it is checked and has a positive
								// quantity. Zero or unchecked lots write nothing.
								if (dUseLot > 0 && isUse == true) {
									// the warehouse reservation document takes the next running number on first use
									if (isSaveReserv == false) {
										sWHDocRef = "SRV" + sReservBook + "/" + dfRunning.format(intReserDocRunning) + "-" + sXSactSuffix + sHardwareNumber;
										intWHRunning = intReserDocRunning;
										intReserDocRunning++;
										isSaveReserv = true;
									}
									ContentValues dataIL = new ContentValues();
									dataIL.put("s_so_item_head_internal_number", sDocRef);
									dataIL.put("my_so_new_or_view", "V");
									dataIL.put("s_item_reserv_lot", strValLot);
									dataIL.put("s_item_reserv_wh_code", strValWHCode);
									dataIL.put("s_item_reserv_wh_name", strValWHName);
									dataIL.put("s_item_reserv_all_qty",strValItem);
									dataIL.put("s_item_reserv_warehouse_qty", String.format("%.2f", dUseLot));
									dataIL.put("s_cuacc", _Global.getUserEmail());
									dataIL.put("s_orgcode", _Global.getOrgCode());
									dataIL.put("s_head_gid",sHeadGID);
									intResult = dbSO1.AddItemsWhInDb(sDocRef, dataIL);
									if (intResult <= 0) {
										break;
									}

									String strYesNo = "0";
									if (isUse) {
										strYesNo = "1";
									}
									ContentValues upd = new ContentValues();
									upd.put("s_item_reserv_is_active", strYesNo);

									// dataLot is changed in place, so later PO and PR calls on
									// this row still carry the last used lot's warehouse fields.
									dataLot.put("s_item_reserv_lot", strValLot);
									dataLot.put("s_item_reserv_wh_code", strValWHCode);
									dataLot.put("s_item_reserv_wh_name", strValWHName);
									intResult = genReservDoc(sWHDocRef, strID, dataLot, dUseLot, sDate, sEndDate, sTableGIDWH, true);
									if (intResult <= 0) {
										c.close();
										break;
									}
								}
								i1++;
							}

							// The PO part gets its own reservation document, numbered on first
							// positive quantity the same way.
							if (dPOVal > 0) {
								// reservation header for PO
								if (isSavePO == false) {
									sPODocRef = "SRV" + sReservBook + "/" + dfRunning.format(intReserDocRunning) + "-" + sXSactSuffix + sHardwareNumber;
									intPORunning = intReserDocRunning;
									intReserDocRunning++;
									isSavePO = true;
								}
	
								intResult = genReservDoc(sPODocRef, strID, dataLot, dPOVal, sDate, sEndDate, sTableGIDPO, false);
								if (intResult <= 0) {
									c.close();
									break;
								}
							}

							if (dPRVal > 0) {
								if (isSavePR == false) {
									sPRHDocRef = "SRV" + sReservBook + "/" + dfRunning.format(intReserDocRunning) + "-" + sXSactSuffix + sHardwareNumber;
									intPRHRunning = intReserDocRunning;
									intReserDocRunning++;
									isSavePR = true;
								}
								intResult = genReservDoc(sPRHDocRef, strID, dataLot, dPRVal, sDate, sEndDate, sTableGIDPRH, false);
								if (intResult <= 0) {
									c.close();
									break;
								}
								// The PR quantity is written twice: once as a PR reservation and
								// once as an item on the PRM document.
								intResult = genItemPR(sPRIDocRef, dataI, dPRVal, sDate, dataLot, sTableGIDPRI);
								if (intResult <= 0) {
									c.close();
									break;
								}
							}
						}
					}

					// Stock-lot usage is only updated after all of this item's rows saved.
					if (intResult > 0) {
						dbStockLot dbStockLot1 = new dbStockLot(this);
						intResult = dbStockLot1.updateUseHeadByCode(sProdCode);
						if (intResult <= 0) {
							c.close();
							break;
						}
					}
					c.moveToNext();
				}
				// Runs when intResult is 0, for example after an empty lot scan, but the final
				// insert below still needs it positive.
				if (intResult >= 0) {
					// Save POS head :
					Cursor cHead = tempDb.getPosHead();

					TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
					TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
					TextView textCusName = (TextView) findViewById(R.id.textCusName);
					TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
					TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
					TextView textCusBranchNameView = (TextView) findViewById(R.id.textCusBranchName);
					String textCusContactID = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
					String textCusQrcode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();

					String memCode = textCusCode.getText().toString().trim();
					String memName = textCusName.getText().toString().trim();
					String memTaxID = textCusTaxID.getText().toString().trim();
					String textCusBranchCode = textCusBranch.getText().toString().trim();
					String textCusBranchName = textCusBranchNameView.getText().toString().trim();

					String spayType = ((TextView) findViewById(R.id.payType)).getText().toString().trim();
					String Detailpay = ((TextView) findViewById(R.id.Detailpay)).getText().toString().trim();
					String Detailpay2 = ((TextView) findViewById(R.id.Detailpay2)).getText().toString().trim();
					String getInvoiceRef = ((EditText) findViewById(R.id.editInv)).getText().toString().trim();

					ContentValues dataH = new ContentValues();
					DatabaseUtils.cursorRowToContentValues(cHead, dataH);
					// Keeps a reference number already on the temp head and only falls back to the
					// document key.
					if (dataH.getAsString("s_ref_number") == null || dataH.getAsString("s_ref_number").isEmpty()) {
						dataH.put("s_ref_number", sDocRef);
					}
					dataH.put("s_ref_type", "SOM");
					dataH.put("s_hasret", "Y");
					dataH.put("s_so_head_inv_ref", getInvoiceRef);//เลขที่อ้างอิง
					dataH.put("s_so_head_gperson_code", memCode);
					dataH.put("s_so_head_gperson_name", memName);
					dataH.put("s_so_head_gperson_taxid", memTaxID);
					dataH.put("s_so_head_gperson_branch", textCusBranchCode);
					dataH.put("s_so_head_gperson_branch_name", textCusBranchName);
					dataH.put("s_so_head_gperson_qrcode", textCusQrcode);
					// no delivery warehouse is picked here: the one SaleOrderActivity shows when none is
					dataH.put("s_so_head_warehouse_branch_code", "");
					dataH.put("s_so_head_warehouse_branch_name", "-------ไม่ระบุ--------");

					// Expects the running text to contain "-". "0005-A" gives "0005"; without a
					// dash, substring(0, -1) throws.
					String sRunning0 = sXSactRunning.substring(0, sXSactRunning.indexOf("-"));
					dataH.put("xsact_suffix", sXSactSuffix);

					dataH.put("s_book", "@" + sXSactBook);
					dataH.put("s_so_head_running", sRunning0);
					dataH.put("so_head_get_running", sRunning0);
					dataH.put("s_so_head_vat_rate", String.format("%.2f", dVATRate));
					dataH.put("s_so_head_vat_type", AppHelper.mapVatCode(dVATRate, "\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21", this));
					dataH.put("s_so_head_currency", _Global.getXSactBookCurrencyCode());

					// With VAT excluded, the amounts come from dTempAmt instead of the
					// VAT-inclusive totals.
					if (boolInclude) {
						dataH.put("s_so_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
					} else {
						dataH.put("s_so_head_vat_included", "N");
					}

					if (boolInclude) {
						dataH.put("s_so_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
					} else {
						dataH.put("s_so_head_total_earned_amt", String.format("%.2f", dTempAmt));
					}
					dataH.put("s_so_head_vat_amt", String.format("%.2f", dVATAmt));

					dataH.put("s_so_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));

					dataH.put("s_so_head_disc_amt", String.format("%.2f", dDiscountNumber));
					dataH.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));
					dataH.put("s_so_head_discount_number", String.format("%.2f", dDiscountNumber));

					dataH.put("s_so_head_payment_type", spayType);
					String depositdoc = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();
					if (spayType.equals("CreditCard")) {
						dataH.put("s_so_head_credit_card", Detailpay);
						// A received amount of 0 means the exact balance after deposit was paid.
						if (dReceivedAmt == 0) {
							dataH.put("s_so_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
						} else {
							dataH.put("s_so_head_payment_credit", String.format("%.2f", dReceivedAmt));
						}
						dataH.put("s_so_head_change_amt", 0);
					} else {
						if (spayType.equals("PromptPay")) {
							dataH.put("s_so_head_id_card", Detailpay);
							dataH.put("s_so_head_otp_promptpay", Detailpay2);

							if (dReceivedAmt == 0) {
								dataH.put("s_so_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
							} else {
								dataH.put("s_so_head_payment_promptpay", String.format("%.2f", dReceivedAmt));
							}
							dataH.put("s_so_head_change_amt", "0");
						} else {
							if (dReceivedAmt == 0) {
								if (boolInclude) {
									dataH.put("s_so_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
								} else {
									dataH.put("s_so_head_payment_cash", String.format("%.2f", dTempAmt));
								}
								dataH.put("s_so_head_change_amt", "0.00");
							} else {
								dataH.put("s_so_head_payment_cash", String.format("%.2f", dReceivedAmt));
								dataH.put("s_so_head_change_amt", String.format("%.2f", dChangeAmt));
							}
						}
					}
					// This overwrites payment_cash for every payment type, including card and
					// PromptPay, replacing the excluded-VAT value set above.
					if (dReceivedAmt == 0) {
						dataH.put("s_so_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));// Cash
					} else {
						dataH.put("s_so_head_payment_cash", String.format("%.2f", dReceivedAmt));// Cash
					}
					dataH.put("s_so_head_inv_gid", gidReferenceNew);
					dataH.put("so_head_month", xSactMonth);
					dataH.put("so_head_year", xSactYear);
					dataH.put("so_head_tid", sCusTid);
					dataH.put("s_so_new_or_view", "V");
					dataH.put("s_addchgdelcancel", "");
					dataH.put("s_so_head_inumber", sDocRef);
					dataH.put("s_code_inumber", sDocRef);
					dataH.put("s_orgcode", _Global.getOrgCode());
					dataH.put("s_company", _Global.getCompanyCode());
					dataH.put("s_cuacc", _Global.getUserEmail());
					dataH.put("s_activity_name", getClass().getSimpleName());
					dataH.put("s_docdate", sDate);
					String sReportDate = sDate.substring(0, 10);
					dataH.put("so_head_date_report", sReportDate);

					// boolChangeImg and img are indexed 0-2 together: main, customer ID copy,
					// transfer slip. Only changed images are stored, and the head keeps the
					// returned image key.
					if (boolChangeImg[0]) {
						String strBase64Img = Base64.encodeToString(img.get(0), 0);
						String pks = new dbImage(this).saveImage(strBase64Img);

						dataH.put("s_main_image", pks);
					}

					if (boolChangeImg[1]) {
						String strBase64Img = Base64.encodeToString(img.get(1), 0);
						String pks = new dbImage(this).saveImage(strBase64Img);
						dataH.put("s_so_head_customer_image", pks);// สำเนาบัตร-ประชาชน(รูป)
					}

					if (boolChangeImg[2]) {
						String strBase64Img = Base64.encodeToString(img.get(2), 0);
						String pks = new dbImage(this).saveImage(strBase64Img);
						dataH.put("s_so_head_transfer_image", pks);// สลิปโอนเงิน(รูป)
					}
					
					dataH.put("s_receive_by", _Global.getUserEmail());
									
					// The large image-data columns copied from the temp head are dropped; only the
					// image keys are kept.
					dataH.remove("_id");
					dataH.remove("so_head_main_image_data");
					dataH.remove("so_head_customer_image_data");
					dataH.remove("so_head_transfer_image_data");
					
					// Payment items are saved before the head, and their result is not checked.
					SavePaymentItem(sDocRef, true);
					
					dataH.put("s_gid", sHeadGID);
					
					// A promotion-free save failure returns at once and sets the retry count to
					// 20.
					if (((TextView) findViewById(R.id.txtProFree)).getText().toString().trim().isEmpty() != true ){
						intResult = savePromotionFreeDoc(sDocRef,sHeadGID);
						if (intResult <= 0) {
							this.intTrySavingCount = 20;
							return intResult;
						}
					}
					
					// Each header call overwrites intResult, so only the last one that ran decides
					// whether the head is inserted.
					if (isSaveReserv) {
						intResult = genReservHeader(sWHDocRef, intWHRunning, sDate, sReportDate, sDocRef, sHeadGID, dataH, "wh", sTableGIDWH);
					}
					if (isSavePO) {
						intResult = genReservHeader(sPODocRef, intPORunning, sDate, sReportDate, sDocRef, sHeadGID, dataH, "po", sTableGIDPO);
					}
					if (isSavePR) {
						intResult = genReservPRHeader(sPRHDocRef, intPRHRunning, sDate, sReportDate, sDocRef, sHeadGID, dataH, sPRIDocRef, intPRIRunning, sTableGIDPRH, sTableGIDPRI);
					}

					// The end-reservation date is kept only when at least one reservation document
					// exists. sRefGID is expected to be filled by the header calls.
					if (isSaveReserv == false && isSavePO == false && isSavePR == false) {
						dataH.remove("s_so_head_end_reserv_date");
					} else {
						dataH.put("s_ref_by_list", sRefGID);
						String sEndDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textEndDate)).getText().toString().trim(), null, null);
						dataH.put("s_so_head_end_reserv_date", sEndDate);
					}

					if (intResult > 0) {
						long intHeadID = dbSO1.InsertPosHead(sDocRef, dataH);
						intResult = (int) intHeadID;
						if (intResult > 0) {
							// The deposit balance is reduced only after the head row is inserted.
							if (dDeposit > 0) {
								double dBalance = dDepositBalance - dDeposit;
								dbDeposit dbDeposit1 = new dbDeposit(this);
								dbDeposit1.updateBalance(depositdoc, dBalance);
							}

							// Save Running
							SharedPreferences sharedPreferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
							SharedPreferences.Editor spEdit = sharedPreferences.edit();
							spEdit.putBoolean("UseSORuning", true);
							spEdit.commit();
							updateDocRef(getInvoiceRef, sDocRef);
						}
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
				intResult = 0;
			}

			// On success the screen is reset and closed. Failure leaves the entered data for
			// another try.
			if (intResult > 0) {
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
			intResult = 0;
		}
		return intResult;

	}


    private void ReloadAllItems() {

            // View-only mode shows a saved order from its head and item views. Edit mode rebuilds
            // the rows from the working item list and adds reservation controls.
            if (_Global.boolPageViewOnly) {
                dbSOTemp _dbSOTemp = new dbSOTemp(this);
                Cursor mCur = _dbSOTemp.getPOSItemsView();
                EditMoneyIsDisable();
                TextView textVATRate =(TextView) findViewById(R.id.textVATRate);
                Cursor mCurHead = _dbSOTemp.getPOSHead();

                int count = 0;
                if (mCurHead != null) {
                    count = mCurHead.getCount();
                    mCurHead.moveToFirst();
                }
                // The head row is read only when the cursor has at least one row. With a null or
                // empty head, no items, totals or header fields are shown at all in view-only
                // mode.
                if (count > 0) {
                    String sDocNumber = mCurHead.getString(mCurHead
                            .getColumnIndex("s_so_head_inumber"));
                    String sDocDate = mCurHead.getString(mCurHead
                            .getColumnIndex("s_docdate"));
                    sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
                   TextView txtXSalActDate = (TextView) findViewById(R.id.textXSactDate);
                    txtXSalActDate.setText(sDocDate);

                    String sBook = mCurHead.getString(mCurHead
                            .getColumnIndex("s_book"));
                    sBook = sBook.replace("@", "");
                    String sRefType = mCurHead.getString(mCurHead
                            .getColumnIndex("s_ref_type"));
                    EditMoneyIsDisable();

                    TextView txtRefType =(TextView) findViewById(R.id.textRefType);
                    txtRefType.setText(sRefType);

                    TextView txtXSalActBook = (TextView) findViewById(R.id.textXSactBook);
                    txtXSalActBook.setText(sBook);

                    TextView txtXSalActRunning = (TextView) findViewById(R.id.textXSactRunning);
                    // Keep only the running number after the first "/". If there is no "/",
                    // indexOf gives -1, so the whole string is kept.
                    sDocNumber = sDocNumber.substring(sDocNumber.indexOf("/")+1);
                    txtXSalActRunning.setText(sDocNumber);

                    RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
                    TextView txtMember = (TextView) findViewById(R.id.txtMemberDetail);
                    String sMemCardNumber = mCurHead.getString(mCurHead
                            .getColumnIndex("s_member_contact_id"));
                    String sMemName = mCurHead.getString(mCurHead
                            .getColumnIndex("s_member_name"));

                    // The member ID column can be null. It is turned into an empty string so that
                    // the isEmpty check hides the member panel instead of throwing.
                    if (sMemCardNumber==null) sMemCardNumber="";
                    if (!sMemCardNumber.isEmpty()) {
                        txtMember.setText(sMemCardNumber + " " + sMemName);
                        rlMember.setVisibility(View.VISIBLE);
                    } else {
                        rlMember.setVisibility(View.GONE);
                    }


                    String sCodeGPerson = mCurHead.getString(mCurHead
                            .getColumnIndex("s_so_head_gperson_code"));

                    String sNameGPerson = mCurHead.getString(mCurHead
                            .getColumnIndex("s_so_head_gperson_name"));

                    String sTaxIDPerson = mCurHead.getString(mCurHead.getColumnIndex("s_so_head_gperson_taxid"));
                    String sTIDPerson = mCurHead.getString(mCurHead.getColumnIndex("so_head_tid"));
                    String sBranchCode = mCurHead.getString(mCurHead.getColumnIndex("s_so_head_gperson_branch"));
                    String sBranchName =mCurHead.getString(mCurHead.getColumnIndex("s_so_head_gperson_branch_name"));
                    String sVATIncluded = mCurHead.getString(mCurHead.getColumnIndex("s_so_head_vat_included"));
                    String sDelivery = mCurHead.getString(mCurHead.getColumnIndex("s_so_head_delivery"));

                    TextView txtValBarcode = (TextView) findViewById(R.id.textMemBarcode);

                    TextView txtCusTID = (TextView) findViewById(R.id.textCusTaxID);
                    TextView txtCus = (TextView) findViewById(R.id.textCusName);
                    TextView txtBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView txtBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    EditText etTID = (EditText) findViewById(R.id.textCusTid);
                    CheckBox CkBoxIncline = (CheckBox) findViewById(R.id.CheckInclude);
                    TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                    TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                    EditText editMoney = (EditText) findViewById(R.id.editMoney);


                    EditText editDelivery = (EditText) findViewById(R.id.editDelivery);

                    editDelivery.setText(sDelivery);
                    editDelivery.setEnabled(false);



                    EditText editInv = (EditText) findViewById(R.id.editInv);
                    EditText editDelivery1 = (EditText) findViewById(R.id.editDelivery);
                    ImageView imgInv = (ImageView) findViewById(R.id.imgInv);
                    textBigChangeAmt.setEnabled(false);
                    editDelivery1.setEnabled(false);
                    editInv.setEnabled(false);
                    imgInv.setEnabled(false);
                    textBigChangeAmt.setTextColor(Color.BLACK);
                    editInv.setTextColor(Color.BLACK);
                    editMoney.setTextColor(Color.BLACK);
                    String nameCus = mCurHead.getString(mCurHead
                            .getColumnIndex("s_so_head_inv_ref"));
                    editInv.setText(nameCus);
                    double dHeadChangeAmt= mCurHead.getDouble(mCurHead
                            .getColumnIndex("s_so_head_change_amt"));
                    // A negative stored change is shown as zero, so a shortfall never shows as
                    // negative change.
                    if (dHeadChangeAmt<0) {
                        textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0));
                    } else {
                        textBigChangeAmt.setText(CsgProviderHelper.Format(1, dHeadChangeAmt));
                    }

                    // The VAT-included flag must be exactly "Y". Any other value selects exclusive
                    // VAT. A null value here would throw.
                    if (sVATIncluded.equals("Y")) {
                        boolInclude = true;
                        CkBoxIncline.setChecked(true);
                    } else {
                        boolInclude = false;
                        CkBoxIncline.setChecked(false);
                    }

                    dVATRate = mCurHead.getDouble(mCurHead
                            .getColumnIndex("s_so_head_vat_rate"));
                    // The VAT rate is shown with no decimals, so a rate of 7.5 is displayed
                    // rounded.
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                    txtValBarcode.setText(sCodeGPerson);
                    txtCus.setText(sNameGPerson);
                    txtCusTID.setText(sTaxIDPerson);
                    txtBranch.setText(sBranchCode);
                    txtBranchName.setText(sBranchName);

                    etTID.setFocusable(false);
                    etTID.setHint("");
                    etTID.setText(sTIDPerson);

                    String sImagePhoto = mCurHead.getString(mCurHead
                            .getColumnIndex(("s_main_image")));
                    String sImageInvoice = mCurHead.getString(mCurHead
                            .getColumnIndex(("s_so_head_customer_image")));
                    String sImageDelivery = mCurHead.getString(mCurHead
                            .getColumnIndex(("s_so_head_transfer_image")));

                    setImgBill(sImagePhoto,0);
                    setImgBill(sImageInvoice,1);
                    setImgBill(sImageDelivery,2);

                    // Index 2 holds the image set from the transfer image column. The deposit
                    // photo icon is only shown when that slot is not null. This relies on
                    // setImgBill filling the list in order 0, 1, 2.
                    if (img.get(2)!=null ) {
                        ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                        imgPhotoDeposit.setVisibility(View.VISIBLE);
                    }
                    int count2 = 0;
                    if ((mCur != null)) {
                        count2 = mCur.getCount();
                        mCur.moveToFirst();
                    }
                    if (count2> 0) {
                        iMemRowCount = count2;
                        LayoutInflater mInflater = getLayoutInflater();
                        TableLayout mTableLayoutItems = (TableLayout) findViewById(R.id.tlInvItems);

                        // The running totals are reset before the loop, because the fields keep
                        // their values between calls. If these resets were left out, a second call
                        // would double-count.
                        dSumQty = 0;
                        dTotalPaidAmt = 0;
                        dTotalDiffDeposit = 0;
                        dTotalProDiscount= 0;

                        RelativeLayout rlItem = (RelativeLayout)findViewById(R.id.rlitemSO);
                        rlItem.setVisibility(View.GONE);
                        String sFreeItems="";
                        for (int i = 0; i < count2; i++) {

                            TableRow mTR = (TableRow) mInflater.inflate(
                                    R.layout.tablerow_inv_items_promotion_reserv, mTableLayoutItems,
                                    false);

                            // The row tag is the 1-based position the row will take. It is read
                            // before addView, so the first row gets "1". The child views below are
                            // given the same number.
                            mTR.setTag(Integer.toString(mTableLayoutItems
                                    .getChildCount() + 1));

                            String sItemBarcode = mCur.getString(mCur
                                    .getColumnIndex("s_so_item_barcode"));
                            String sItemCode = mCur.getString(mCur
                                    .getColumnIndex("s_so_item_code"));

                            // Show the item code when the item has no barcode
                            String sItemDisplayCode = sItemBarcode.isEmpty() ? sItemCode : sItemBarcode;
                            TextView txtRowBarcode = (TextView) mTR
                                    .findViewById(R.id.textValBarcode);
                            TextView txtCode = (TextView) mTR
                                    .findViewById(R.id.textValCode);
                            txtRowBarcode.setText(sItemBarcode);
                            txtCode.setText(sItemCode);
                            TextView txtItemCode = (TextView) mTR
                                    .findViewById(R.id.textItemBarcode);
                            txtItemCode.setText(sItemDisplayCode);
                            txtItemCode
                                    .setTag(Integer.toString(mTableLayoutItems
                                            .getChildCount() + 1));

                            TextView txtItemName = (TextView) mTR
                                    .findViewById(R.id.textItemName);
                            txtItemName.setText(mCur.getString(mCur.getColumnIndex("s_so_item_name")));
                            txtItemName
                                    .setTag(Integer.toString(mTableLayoutItems
                                            .getChildCount() + 1));

                            TextView txtItemUnitName = (TextView) mTR
                                    .findViewById(R.id.textUnitname);
                            txtItemUnitName.setText(mCur.getString(mCur
                                    .getColumnIndex("s_unitm_name")));
                            txtItemUnitName.setTag(Integer
                                    .toString(mTableLayoutItems.getChildCount() + 1));

                            TextView txtQtyAndPrice = (TextView) mTR
                                    .findViewById(R.id.textItemQtyAndPrice);
                            txtQtyAndPrice.setTag(Integer.toString(mTableLayoutItems
                                    .getChildCount() + 1));

                            TextView txtTotalCost = (TextView) mTR
                                    .findViewById(R.id.textItemAmt);
                            txtTotalCost.setTag(Integer.toString(mTableLayoutItems
                                    .getChildCount() + 1));

                            TextView txtItemCurrencyCode= (TextView) mTR
                                    .findViewById(R.id.textCurrency);
                            txtItemCurrencyCode.setText(_Global.getXSactBookCurrencyCode());


                            double dItemQty = mCur.getDouble(mCur
                                    .getColumnIndex("s_so_item_qty"));
                            double dItemPrice = mCur.getDouble(mCur
                                    .getColumnIndex("s_so_item_price"));

                            txtQtyAndPrice.setText(CsgProviderHelper.Format(2,dItemQty) + " @" +
                                    CsgProviderHelper.Format(2,dItemPrice));

                            ImageView mImageDeleteItem = (ImageView) mTR
                                    .findViewById(R.id.imageDeleteItem);
                            mImageDeleteItem.setTag(Integer
                                    .toString(mTableLayoutItems.getChildCount() + 1));
                            if (_Global.boolPageViewOnly) {
                                txtItemCode.setTextColor(Color.BLACK);
                                txtItemName.setTextColor(Color.BLACK);
                                txtQtyAndPrice.setTextColor(Color.BLACK);
                                mImageDeleteItem.setVisibility(View.GONE);
                            }


                            // Line amount before the promotion discount
                            double dItemAmt = dItemPrice * dItemQty;

                            double dSumDiscount= mCur.getDouble(mCur
                                    .getColumnIndex("s_promotion_item_sum_discount_number"));
                            // Every line's promotion discount is added to the bill total,
                            // including lines that show no promotion code.
                            dTotalProDiscount= dTotalProDiscount+dSumDiscount;

                            String sProSale = mCur.getString(mCur
                                    .getColumnIndex("s_promotion_item_m_prod_sale_code"));

                            String sProFree = mCur.getString(mCur
                                    .getColumnIndex("s_promotion_item_m_prod_free_code"));


                            // Null promotion codes become empty strings, so that the empty checks
                            // and the joining of free items work.
                            if (sProSale== null) sProSale="";
                            if (sProFree== null) sProFree="";
                            // Free-item codes are joined with commas, and empty codes are skipped.
                            // Example: "A:1" then "" then "B:2" gives "A:1,B:2". An empty first
                            // code does not leave a leading comma, because the first non-empty
                            // code takes its place.
                            if (sFreeItems.isEmpty() ) {
                                sFreeItems=sProFree;
                            } else {
                                if (!sProFree.isEmpty() ) {
                                    sFreeItems = sFreeItems + "," + sProFree;
                                }
                            }

                            ImageView imgPromo = (ImageView)mTR.findViewById(R.id.imgPromotion);
                            TextView txtSum= (TextView)mTR.findViewById(R.id.txtSumDiscount);
                            if (sProSale.isEmpty() && sProFree.isEmpty()) {
                                imgPromo.setVisibility(View.GONE);
                                txtSum.setText(CsgProviderHelper.Format(2, 0));
                            } else {
                                imgPromo.setVisibility(View.VISIBLE);
                                txtSum.setText( "Discount : " +
                                        CsgProviderHelper.Format(2, dSumDiscount)+
                                        "\nของแถม : "+ sProFree
                                );
                            }


                            // The line amount is net of its promotion discount. Example: 3 @ 50.00
                            // with a 20.00 discount gives 130.00.
                            dItemAmt= dItemAmt - dSumDiscount;
                            txtTotalCost.setText(CsgProviderHelper.Format(1, dItemAmt));

                            LinearLayout llReserv = (LinearLayout) mTR.findViewById(R.id.llReserv);
                            // The reservation controls are hidden on each row in view-only mode.
                            // In edit mode, setUpReserv deals with them instead.
                            llReserv.setVisibility(View.GONE);

                            AddItemNumber(mTR);
                            mTableLayoutItems.addView(mTR);

                            dSumQty = dSumQty + dItemQty;
                            dTotalPaidAmt = dTotalPaidAmt + dItemAmt;
                            mCur.moveToNext();

                        }

                        dDiscountNumber = mCurHead.getDouble(mCurHead
                                .getColumnIndex("s_so_head_discount_number"));

                        dDiscountPercent = mCurHead.getDouble(mCurHead
                                .getColumnIndex("s_so_head_discount_percent"));
                        EditText edtNumberBill = (EditText) findViewById(R.id.edtNumber);
                        EditText edtPercentBill = (EditText) findViewById(R.id.edtPercent);


                        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                        TextView txtTotalNet= (TextView) findViewById(R.id.txtTotalNet);

                        txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                        // dTotalNet keeps the total after promotions but before the bill discount.
                        // It is used below to rebuild the pre-promotion total.
                        dTotalNet = dTotalPaidAmt;
                        edtNumberBill.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                        dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                        // The balance still owed is the total after the bill discount minus the
                        // deposit. Example: 500.00 with a 50.00 discount and a 100.00 deposit
                        // leaves 350.00.
                        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

                        // When the bill discount plus deposit cover the whole sale, the amount
                        // used for VAT falls back to the money received, or to zero if nothing was
                        // received, so VAT is never worked out on a negative amount.
                        if (dTotalDiffDeposit <= 0) {
                            if (dReceivedAmt>0)
                                dTotalDiffDeposit = dReceivedAmt;
                            else {
                                dTotalDiffDeposit = 0.00;
                            }
                        }
                        // VAT-inclusive mode: the amount due already contains VAT, so VAT is taken
                        // back out of it. Example at 7%: 107.00 due gives 7.49 / 1.07 = 7.00 VAT
                        // and 100.00 before VAT.
                        if (boolInclude ) {
                            dVATAmt = dVATRate*dTotalDiffDeposit/100;
                            dVATAmt = dVATAmt/((dVATRate+100)/100);
                            dTotalEarnedAmt = dTotalDiffDeposit-dVATAmt;
                            dTempAmt = dTotalEarnedAmt ;
                        } else {
                            dVATAmt = dVATRate*dTotalDiffDeposit/100;
                            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                            dTempAmt = dTotalEarnedAmt ;
                        }
                        dChangeAmt = dReceivedAmt - dTempAmt;

                        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
                        if (boolInclude) {
                            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

                        } else {
                            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }

                        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                        if (boolInclude) {
                            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        } else {
                            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }
                        // The large total shows the same text as the net amount: the balance for
                        // inclusive VAT, or the balance plus VAT for exclusive VAT.
                        textBigTotalAmt.setText(textNetAmt.getText());

                        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                        txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                        showButtonOK(false);
                        // After the totals are shown, dChangeAmt is overwritten with the change
                        // stored on the head record. The value computed above is not kept in
                        // view-only mode.
                        dChangeAmt = mCurHead.getDouble(mCurHead
                                .getColumnIndex("s_so_head_change_amt"));
                        TextView txtProMotionDiscount = (TextView)findViewById(R.id.txtProDiscount);
                        TextView txtFreeProMotion = (TextView)findViewById(R.id.txtProFree);
                        TextView txtBeforPromotion = (TextView)findViewById(R.id.txtBeforPro);
                        LinearLayout llTotalReserv = (LinearLayout)findViewById(R.id.llTotalPro);
                        // In view-only mode, the code:qty separator is shown as " = ". The edit
                        // branch uses a different label for the same list.
                        sFreeItems= sFreeItems.replace(":" , " = ");
                        // The promotion summary stays hidden only when there are no free items and
                        // the total promotion discount is not positive.
                        if (sFreeItems.isEmpty() && !(dTotalProDiscount>0) ) {
                            llTotalReserv.setVisibility(View.GONE);
                        } else {
                            llTotalReserv.setVisibility(View.VISIBLE);
                        }

                        // The total before promotions adds the promotion discounts back onto the
                        // net total. Example: a net of 900.00 with 100.00 of promotion discount
                        // shows 1000.00.
                        txtBeforPromotion.setText(CsgProviderHelper.Format(1, dTotalNet+ dTotalProDiscount));

                        txtFreeProMotion.setText(sFreeItems);
                        txtProMotionDiscount.setText(CsgProviderHelper.Format(1,dTotalProDiscount));
                    } else {

                        RelativeLayout rlItem = (RelativeLayout)findViewById(R.id.rlitemSO);
                        rlItem.setVisibility(View.VISIBLE);

                        // With a head but no items, only the received amount is shown, and the
                        // totals are left as they were.
                        EditText editMoney1 = (EditText) findViewById(R.id.editMoney);
                        CsgProviderHelper providerHelper= new CsgProviderHelper();
                        editMoney1.setText(providerHelper.Format(1,dReceivedAmt));
                    }
                }




            } else {
                dbSOTemp _dbSOTemp = new dbSOTemp(this);
                Cursor mCur = _dbSOTemp.getPOSItems();
                int count2 = 0;
                if (mCur != null) {
                    count2 = mCur.getCount();
                    mCur.moveToFirst();
                }
                String sFreeItems;
                if (count2 > 0) {
                    iMemRowCount = count2;
                    LayoutInflater mInflater = getLayoutInflater();
                    TableLayout mTableLayoutItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // Reset the accumulators before rebuilding the rows, so that a repeated reload
                    // does not add to the totals of the previous call.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    dTotalProDiscount= 0;

                    RelativeLayout rlItem = (RelativeLayout)findViewById(R.id.rlitemSO);
                    rlItem.setVisibility(View.GONE);
                    sFreeItems="";
                    for (int i = 0; i < count2; i++) {

                        TableRow mTR = (TableRow) mInflater.inflate(
                                R.layout.tablerow_inv_items_promotion_reserv, mTableLayoutItems,
                                false);

                        // The tag is the 1-based position taken before the row is added. The first
                        // row gets "1", and the child views share this tag.
                        mTR.setTag(Integer.toString(mTableLayoutItems
                                .getChildCount() + 1));

                        String sItemBarcode = mCur.getString(mCur
                                .getColumnIndex("s_so_item_barcode"));
                        String sItemCode = mCur.getString(mCur
                                .getColumnIndex("s_so_item_code"));
                        String sItemName = mCur.getString(mCur
                                .getColumnIndex("s_so_item_name"));
                        String sItemUnitName = mCur.getString(mCur
                                .getColumnIndex("s_unitm_name"));


                        // Show the item code when the item has no barcode
                        String sItemDisplayCode = sItemBarcode.isEmpty() ? sItemCode : sItemBarcode;
                        TextView txtValBarcode = (TextView) mTR
                                .findViewById(R.id.textValBarcode);
                        TextView txtCode = (TextView) mTR
                                .findViewById(R.id.textValCode);
                        txtValBarcode.setText(sItemBarcode);
                        txtCode.setText(sItemCode);
                        TextView txtItemCode = (TextView) mTR
                                .findViewById(R.id.textItemBarcode);
                        txtItemCode.setText(sItemDisplayCode);
                        txtItemCode
                                .setTag(Integer.toString(mTableLayoutItems
                                        .getChildCount() + 1));

                        TextView txtItemName = (TextView) mTR
                                .findViewById(R.id.textItemName);
                        txtItemName.setText(mCur.getString(mCur.getColumnIndex("s_so_item_name")));
                        txtItemName
                                .setTag(Integer.toString(mTableLayoutItems
                                        .getChildCount() + 1));

                        TextView txtItemUnitName = (TextView) mTR
                                .findViewById(R.id.textUnitname);
                        txtItemUnitName.setText(mCur.getString(mCur
                                .getColumnIndex("s_unitm_name")));
                        txtItemUnitName.setTag(Integer
                                .toString(mTableLayoutItems.getChildCount() + 1));

                        TextView txtQtyAndPrice = (TextView) mTR
                                .findViewById(R.id.textItemQtyAndPrice);
                        txtQtyAndPrice.setTag(Integer.toString(mTableLayoutItems
                                .getChildCount() + 1));

                        TextView txtTotalCost = (TextView) mTR
                                .findViewById(R.id.textItemAmt);
                        txtTotalCost.setTag(Integer.toString(mTableLayoutItems
                                .getChildCount() + 1));

                        TextView txtItemCurrencyCode= (TextView) mTR
                                .findViewById(R.id.textCurrency);
                        txtItemCurrencyCode.setText(_Global.getXSactBookCurrencyCode());


                        double dItemQty = mCur.getDouble(mCur
                                .getColumnIndex("s_so_item_qty"));
                        double dItemPrice = mCur.getDouble(mCur
                                .getColumnIndex("s_so_item_price"));

                        // The database _id is stored in a hidden text field on the row, so later
                        // actions on the row can find its record.
                        String s_id = mCur.getString(mCur
                                .getColumnIndex("_id"));

                        TextView txtRowID = (TextView) mTR
                                .findViewById(R.id.txtRowID);
                        txtRowID.setText(s_id);
                        txtQtyAndPrice.setText(CsgProviderHelper.Format(2,dItemQty) + " @" +
                                CsgProviderHelper.Format(2,dItemPrice));


                        double dSumDiscount= mCur.getDouble(mCur
                                .getColumnIndex("s_promotion_item_sum_discount_number"));
                        dTotalProDiscount= dTotalProDiscount+dSumDiscount;

                        String sProSale = mCur.getString(mCur
                                .getColumnIndex("s_promotion_item_m_prod_sale_code"));

                        String sProFree = mCur.getString(mCur
                                .getColumnIndex("s_promotion_item_m_prod_free_code"));


                        if (sProSale== null) sProSale="";
                        if (sProFree== null) sProFree="";
                        // Same joining as the view-only branch: non-empty free codes are joined
                        // with commas, with no leading or doubled separators.
                        if (sFreeItems.isEmpty() ) {
                            sFreeItems=sProFree;
                        } else {
                            if (!sProFree.isEmpty() ) {
                                sFreeItems = sFreeItems + "," + sProFree;
                            }
                        }
                        ImageView imgPromo = (ImageView)mTR.findViewById(R.id.imgPromotion);
                        TextView txtSum= (TextView)mTR.findViewById(R.id.txtSumDiscount);
                        if (sProSale.isEmpty() && sProFree.isEmpty()) {
                            imgPromo.setVisibility(View.GONE);
                            txtSum.setText(CsgProviderHelper.Format(2, 0));
                        } else {
                            imgPromo.setVisibility(View.VISIBLE);
                            txtSum.setText( CsgProviderHelper.Format(2, dSumDiscount)
                            );
                        }

                        // Line amount before the promotion discount
                        double dItemAmt = dItemPrice * dItemQty;

                        // Line total after promotion: for example, 2 @ 100.00 less 15.00 gives
                        // 185.00. This net amount is what goes into dTotalPaidAmt.
                        dItemAmt= dItemAmt - dSumDiscount;
                        txtTotalCost.setText(CsgProviderHelper.Format(1, dItemAmt));

                        ImageView mImageDeleteItem = (ImageView) mTR
                                .findViewById(R.id.imageDeleteItem);
                        mImageDeleteItem.setTag(Integer
                                .toString(mTableLayoutItems.getChildCount() + 1));
                        if (_Global.boolPageViewOnly) {
                            txtItemCode.setTextColor(Color.BLACK);
                            txtItemName.setTextColor(Color.BLACK);
                            txtQtyAndPrice.setTextColor(Color.BLACK);
                            mImageDeleteItem.setVisibility(View.GONE);
                        }

                        // The reservation controls are set up per row, using the row's _id. This
                        // runs before the row is numbered and added to the table.
                        setUpReserv(sItemCode, sItemBarcode, sItemName,
                                sItemUnitName, s_id,
                                dItemQty, mTR);


                        AddItemNumber(mTR);
                        mTableLayoutItems.addView(mTR);
                        dSumQty = dSumQty + dItemQty;
                        dTotalPaidAmt = dTotalPaidAmt + dItemAmt;
                        mCur.moveToNext();

                    }
                } else {
                    // With no item rows, the quantity, bill discount and paid total are cleared,
                    // and the empty-list panel is shown. The totals below then work out to zero,
                    // unless there is a deposit or money received.
                    dSumQty = 0;
                    dDiscountNumber= 0.00;
                    EditText edtNumberBill = (EditText) findViewById(R.id.edtNumber);
                    edtNumberBill.setText("0");
                    dTotalPaidAmt = 0;
                    RelativeLayout rlItem = (RelativeLayout)findViewById(R.id.rlitemSO);
                    rlItem.setVisibility(View.VISIBLE);
                    sFreeItems="";
                }
                TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                TextView txtTotalNet= (TextView) findViewById(R.id.txtTotalNet);
                txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                // Record the net total before the bill discount is subtracted. Changing this order
                // would change the before-promotion figure shown below.
                dTotalNet = dTotalPaidAmt;

                dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                // The deposit is taken off only after the bill discount. Example: 500.00 - 50.00 -
                // 100.00 = 350.00.
                dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

                // Same fallback as the view-only branch: a zero or negative balance after the
                // deposit is replaced by the money received, or by 0.00.
                if (dTotalDiffDeposit <=0) {
                    if (dReceivedAmt>0)
                        dTotalDiffDeposit = dReceivedAmt;
                    else {
                        dTotalDiffDeposit = 0.00;
                    }
                }
                // Same VAT split as the view-only branch. Inclusive: 107.00 at 7% gives 7.00 VAT
                // and 100.00 net. Exclusive: 100.00 gives 7.00 VAT and 107.00 total.
                if (boolInclude ) {
                    dVATAmt = dVATRate*dTotalDiffDeposit/100;
                    dVATAmt = dVATAmt/((dVATRate+100)/100);
                    dTotalEarnedAmt = dTotalDiffDeposit-dVATAmt;
                    dTempAmt = dTotalEarnedAmt ;
                } else {
                    dVATAmt = dVATRate*dTotalDiffDeposit/100;
                    dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                    dTempAmt = dTotalEarnedAmt ;
                }
                dChangeAmt = dReceivedAmt - dTempAmt;

                TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
                if (boolInclude) {
                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

                } else {
                    textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                }

                textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                if (boolInclude) {
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                } else {
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                }
                textBigTotalAmt.setText(textNetAmt.getText());

                TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                showBigChange();
                showButtonOK(false);

                EditText edtNumberBill = (EditText) findViewById(R.id.edtNumber);

                // The bill discount field is set to its own text.
                edtNumberBill.setText(edtNumberBill.getText().toString());

                TextView txtProMotionDiscount = (TextView)findViewById(R.id.txtProDiscount);
                TextView txtFreeProMotion = (TextView)findViewById(R.id.txtProFree);
                TextView txtBeforPromotion = (TextView)findViewById(R.id.txtBeforPro);
                LinearLayout llTotalReserv = (LinearLayout)findViewById(R.id.llTotalPro);
                sFreeItems= sFreeItems.replace(":" , " แถม ");
                // The summary is hidden only when there is nothing free and no positive promotion
                // discount.
                if (sFreeItems.isEmpty() && !(dTotalProDiscount>0) ) {
                    llTotalReserv.setVisibility(View.GONE);
                } else {
                    llTotalReserv.setVisibility(View.VISIBLE);
                }

                // Same rebuild of the pre-promotion total as the view-only branch: net plus all
                // promotion discounts.
                txtBeforPromotion.setText(CsgProviderHelper.Format(1, dTotalNet+ dTotalProDiscount));

                txtFreeProMotion.setText(sFreeItems);
                txtProMotionDiscount.setText(CsgProviderHelper.Format(1,dTotalProDiscount));
            }


    }

    // The methods below are the same as in SaleOrderActivity, which shares this screen's temp tables.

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
	 * labels, then empties the temp tables.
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

    /**
     * The handlers are static and are replaced on every click. The payment dialog posts to them to
     * refresh totals or save the transaction.
     */
    public void onClickPayment(View v){
        if(!_Global.boolPageViewOnly) {
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // process incoming messages here
                    RefreshPayment3();
                }
            };

            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // process incoming messages here
                    SaveTransaction();
                }
            };

            TextView txtv = (TextView) findViewById(R.id.Detailpay);
            TextView txtv2 = (TextView) findViewById(R.id.Detailpay2);
            TextView txtPayType = (TextView) findViewById(R.id.payType);
            String sPayType = txtPayType.getText().toString();
            Bundle bundle = new Bundle();
            switch (sPayType) {
                // Each payment type fills every key, using empty strings where a field does not
                // apply, so the dialog always receives all four values.
                case "PromptPay":
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", txtv.getText().toString());
                    bundle.putString("otp", txtv2.getText().toString());
                    break;
                case "CreditCard":
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", txtv.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                default:
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
            }
            getPaymentDetailsDialog(bundle);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        myDialogFragment newFragment = PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");
    }

    private void setMoneyAndInv(){
        final EditText editReminAction = (EditText) findViewById(R.id.editInv);
        editReminAction.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String sInv = s.toString();
                // Typing back the invoice that was selected restores the previous reference, and
                // any other text clears it.
                if (sInv.equals(sInvSelect)) {
                    gidReferenceNew = gidReferenceOld;
                }else{
                    gidReferenceNew = "";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }
    private void setMoney(){
        final EditText editReminAction = (EditText) findViewById(R.id.editMoney);
        final EditText editReminAction2 = (EditText) findViewById(R.id.textDepositNum);
        editReminAction.addTextChangedListener(new TextWatcher_Test_Bath(editReminAction, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 12, SaleOrderReservActivity.this));
        editReminAction2.addTextChangedListener(new TextWatcher_Test_Bath(editReminAction2, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 12, SaleOrderReservActivity.this));

        final EditText editReminActionCredit = (EditText) findViewById(R.id.editMoneyCredit);
        // The credit amount field allows 24 characters, while the money and deposit fields allow
        // 12.
        editReminActionCredit.addTextChangedListener(new TextWatcher_Test_Bath(editReminActionCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 24, SaleOrderReservActivity.this));
    }

//    =========== IMAGE ============
    public void setPicTemp(){
        // Image1 is the 1-based slot (1 to 3) chosen in OnclickTakePhoto, so img must already hold
        // an entry for each slot, or get() throws. If no button matched, Image1 keeps its previous
        // value, and if that is 0 the index is -1.
        img1 = img.get(Image1-1);

        tmpBill = null;
        if(img1 != null) {
            Bitmap bm = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bm;
            image1.setImageBitmap(upsizePic(bm,700));
        }
    }
    /**
     * The maxByte parameter is not read. The result is also kept in tmpBill, which the confirm
     * button later encodes as the attachment.
     */
    private Bitmap resizePic(Bitmap bitmapOrg, int maxByte){
        // Halves while above 1,000,000 pixels, shrinks by 0.7 while above 600,000, then by 0.9
        // until the area is at most 180,000 pixels (300*300*2). For example, 2000x1500 (3,000,000
        // px) halves to 1000x750 (750,000 px), then shrinks by 0.7 to 700x525 (367,500 px), then
        // takes 0.9 steps.
        while (bitmapOrg.getWidth() * bitmapOrg.getHeight() > (300*300*2)){
            int currentPixel = bitmapOrg.getWidth() * bitmapOrg.getHeight();
            if(currentPixel > (1000 * 1000)){
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int) (bitmapOrg.getWidth() * 0.5), (int) (bitmapOrg.getHeight() * 0.5), true);
            }else if(currentPixel > (600 * 1000)){
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int)(bitmapOrg.getWidth()*0.7), (int)(bitmapOrg.getHeight()*0.7), true);
            }else {
                bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int)(bitmapOrg.getWidth()*0.9), (int)(bitmapOrg.getHeight()*0.9), true);
                // Only the fine steps check the encoded size
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
                // Rounds the size up to whole kilobytes, so 153,600 bytes counts as 151 KB and
                // does not end the loop.
                int kbFull = (img1.length / 1024) + 1;
                if(kbFull >= 150){

                }else {
                    break;
                }
            }
        }
        tmpBill = bitmapOrg;
        return bitmapOrg;
    }
    /**
     * Grows by 20% per step until the width is at least maxByte, keeping the aspect ratio. A
     * 500-pixel-wide image becomes 600 and then 720. The loop never ends if the width is 0,
     * because 0 * 1.2 stays 0.
     */
    private Bitmap upsizePic(Bitmap bitmapOrg, int maxByte){
        while (bitmapOrg.getWidth() < maxByte) {
            bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, (int) (bitmapOrg.getWidth()*1.2), (int) (bitmapOrg.getHeight()*1.2), true);
        }
        return bitmapOrg;
    }

    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(SaleOrderReservActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.alert_image_view, null);
        alert.setView(convertView);
        image1 = (ImageView) convertView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtView = (TextView) convertView.findViewById(R.id.txtHeader);
        switch (v.getId()) {
            case R.id.imgPhoto:
                txtView.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtView.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtView.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            default:
                break;
        }

        // Translate
        dbUserProfile db = new dbUserProfile(this);
        String sLang = db.getMyLanguage();
        // The translation key depends on the slot, for example "txtHeader2" for the customer
        // photo, so Image1 must be set before this line.
        String sField = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor curTrans = translate.getItemFromActivityView("CREDIT_ACTIVITY", sField, sLang);
        if(curTrans != null) {
            int iNotNull = curTrans.getCount();
            if(iNotNull > 0) {
                curTrans.moveToFirst();
                // The loop does not move the cursor, so it applies the first row iNotNull times.
                for (int t = 0; t < iNotNull; t++ ) {
                    String sMes = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                    translate.genView(SaleOrderReservActivity.this, convertView, R.id.txtHeader, sMes, "1", sField, sLang, "CREDIT_ACTIVITY", cvText.getAsString(sField));
                }
            }else{ // Not found
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(sLang);
                curTrans.close();
                curTrans = translate.getItemFromActivityView("CREDIT_ACTIVITY", sField, sLang);
                if(curTrans != null) {
                    int iNotNull2 = curTrans.getCount();
                    if(iNotNull2 > 0) {
                        curTrans.moveToFirst();
                        for (int t = 0; t < iNotNull2; t++) {
                            String sMes = curTrans.getString(curTrans.getColumnIndex("s_translate_item_text"));
                            translate.genView(SaleOrderReservActivity.this, convertView, R.id.txtHeader, sMes, "1", sField, sLang, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and the translator are closed only when the first query returned a
            // cursor.
            curTrans.close();
            translate.close();
        }
        setPicTemp();

        if(_Global.boolPageViewOnly){
            if (img1 == null) {
                Toast.makeText(SaleOrderReservActivity.this, "ไม่มีเอกสารแนบ",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The cast assumes setPicTemp or the placeholder left a BitmapDrawable in the view.
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap,700));
            // Adding 1 after the integer division rounds up, so 2,048 bytes is reported as 3 KB.
            int imageInKB = img1.length / 1024;
            int countSize = imageInKB + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(countSize) + "Kilobyte",
                    Toast.LENGTH_LONG).show();
            alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });
            alert.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // tmpBill is set by resizePic, decodeUri or setPicTemp and cleared by "Remove".
                    // When it is null, confirming clears the stored image for the slot.
                    if (tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img1 = stream.toByteArray();
                        int imageInKB = img1.length / 1024;
                        int countSize = imageInKB + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(countSize) + "Kilobyte",
                                Toast.LENGTH_LONG).show();
                        // Slot indexes 0, 1 and 2 map to the document, customer and payment
                        // images, both in boolChangeImg and in the three so_head_*_image_data
                        // columns.
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int idx = Image1 - 1;
                        // The stored column holds Base64 text of the JPEG bytes rather than a
                        // blob.
                        String sImageBase64 = Base64.encodeToString(img.get(idx), Base64.DEFAULT);
                        ContentValues cvUpdate = new ContentValues();
                        if (idx == 0) {
                            cvUpdate.put("so_head_main_image_data", sImageBase64);
                        }
                        if (idx == 1) {
                            cvUpdate.put("so_head_customer_image_data", sImageBase64);
                        }
                        if (idx == 2) {
                            cvUpdate.put("so_head_transfer_image_data", sImageBase64);
                        }
                        dbSOTemp dbSOTemp = new dbSOTemp(getApplicationContext());
                        dbSOTemp.updatePosImage(cvUpdate);
                        dbSOTemp.close();

                        // Image1 is reset only on this path. The clearing path below still needs
                        // its value for the img and boolChangeImg indexes.
                        Image1 = 0;
                    } else {
                        // The column is set to an empty string rather than removed, so the stored
                        // image is cleared.
                        int idx = Image1 - 1;
                        ContentValues cvUpdate = new ContentValues();
                        if (idx == 0) {
                            cvUpdate.put("so_head_main_image_data", "");
                        }
                        if (idx == 1) {
                            cvUpdate.put("so_head_customer_image_data", "");
                        }
                        if (idx == 2) {
                            cvUpdate.put("so_head_transfer_image_data", "");
                        }
                        dbSOTemp dbSOTemp = new dbSOTemp(getApplicationContext());
                        dbSOTemp.updatePosImage(cvUpdate);
                        dbSOTemp.close();
                        img1 = null;

                        // A null entry means "no attachment" for this slot, which is what
                        // setPicTemp and the view-only check look for.
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });
            alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        alert.setView(convertView);
        alert.show();
    }

    public void onClickRotate() {
        if (image1 != null) {
            // Only the view is rotated here. The bitmap below is built with the view's matrix, so
            // the saved bytes follow the displayed rotation.
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix mat = image1.getMatrix();
            // Bitmap.createBitmap with a matrix returns a new bitmap and leaves the one in the
            // view as it is.
            Bitmap new_bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            new_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // resizePic is called for its side effect of setting tmpBill. It also overwrites img1,
            // which is then replaced by the full-size stream bytes on the next line.
            resizePic(new_bitmap, 700);
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery",
                "Remove", "Cancel", "Rotate"};

        final AlertDialog.Builder builder = new AlertDialog.Builder(SaleOrderReservActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The same storage permission is checked for both the camera and the
                        // gallery.
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            // The flag records which action to resume once the permission result
                            // arrives: false means camera, true means gallery.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[item].equals("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].equals("Rotate")) {
                    onClickRotate();
                } else if (items[item].equals("Remove")) {
                    // "Remove" shows the placeholder and puts its JPEG in img1, then clears
                    // tmpBill so that a later confirm takes the clearing branch.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Both branches request the permission in the same way, and the method always returns false
     * whatever the outcome. The result arrives later in the activity's permission callback.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, permission)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);
            } else {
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

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        // The picked or cropped image is asked to be written to a new timestamped file. fileUri is
        // static, so it is still available when the result returns.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"),
                REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        // Uri.fromFile throws if getOutputMediaFile returns null because the folder could not be
        // created.
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Returns a timestamped image file in the public pictures folder.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // The name has one-second resolution, so two picks in the same second get the same file
        // name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * The bounds pass fills width_tmp and height_tmp, but the second decode always uses
     * inSampleSize 1, so the full image is loaded and requiredSize has no effect. Each opened
     * stream is closed after its decode.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        this.tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
            try {
                // If the file already exists, createNewFile returns false and the existing file is
                // reused. On IOException the File is still returned.
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            return null;
        }
    }


	public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        /**
         * Builds the pattern from the digit limits. With (6, 2) it accepts up to five digits
         * before the point and one after, an empty text, or a lone point. filter() checks the
         * field's current text (dest), not the text after the edit. Returning "" drops the
         * incoming characters and returning null keeps them.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Only the text already in the field (dest) is tested, not the text being inserted, so
            // input is blocked once the existing content stops matching. Returning "" drops the
            // insertion and returning null accepts it unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

	private boolean isSDCARDMounted(){

		String status = Environment.getExternalStorageState();

		if(status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}


	private void CropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
	}

	private void setImgBill(String refNo){

		if(refNo != null && !refNo.isEmpty()) {

			dbImage image = new dbImage(this);

			byte[] byteArray = null;

			String img = image.getImage(refNo);

			if (img != null) {

				// Flag 0 is Base64.DEFAULT. The decoded bytes replace img1 only when an image
				// exists for refNo.
				byteArray = Base64.decode(img, 0);
				img1 = byteArray;
			}

			image.close();
		}
	}

	public void onClickDepositList(View view){

		if(!_Global.boolPageViewOnly) {

			TextView textView = (TextView) findViewById(R.id.textCusCode);
			String sGPersonCode = textView.getText().toString();

			Intent intent = new Intent(this, DepositListActivity.class);
			intent.putExtra("get_deposit", "");
			intent.putExtra("s_gperson_code", sGPersonCode);

			startActivityForResult(intent, DEPOSIT_LIST);
		}
	}


	private void setImgBill(String refNo, int i){

		if(refNo != null && !refNo.isEmpty()) {

			dbImage image = new dbImage(this);
			byte[] byteArray = null;

			String img2 = image.getImage(refNo);

			if (img2 != null) {
				byteArray = Base64.decode(img2, 0);
				// This requires setImageDefault to have run first. Otherwise img has no slot i and
				// boolChangeImg is null.
				img.set(i, byteArray);
				boolChangeImg[i] = true;
			}
			image.close();
		}
	}

	private void setImageDefault(){

		// The slots are set up only once, while the list is empty. maxImage null entries are added
		// so set(i, ...) in setImgBill works for i below maxImage.
		if(img.size() == 0) {
			boolChangeImg = new boolean[maxImage];

			img.clear();
			for (int i = 0; i < maxImage; i++) {

				img.add(i, null);
				boolChangeImg[i] = false;
			}
		}
	}

	public void setVisableRemark(boolean b) {

		RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.rlReturnRemark);

		if(b)
			linearLayout.setVisibility(View.VISIBLE);

		else
			linearLayout.setVisibility(View.GONE);
	}

	public void onClickInvList(View view) {
		Intent intent = new Intent(this, MainSOActivity.class);
		intent.putExtra("so_head", "");
		startActivity(intent);

		// The handler is replaced on each call. Any message sent to it refreshes the items, the
		// header and the payment totals.
		mHandlerInvList = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				RefreshAllItems();
				RefreshHeader();
				RefreshPayment3();
			}
		};
	}

	public void OnclickGroupProd(View view) {
		if (!_Global.boolPageViewOnly) {

			Intent intent = new Intent(this, ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("ListProduct", "ProductList");
			intent.putExtra("FirstProduct_so", "Product");
			intent.putExtra("HashTag", "");

			startActivityForResult(intent, METROSTYLE);
			_Global.boolPageProduct = true;
			CrystalPosConstants.intPageProduct = 7;

		} else {
			Toast.makeText(SaleOrderReservActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}

		// Removes the last item row, renumbers the delete buttons and updates the totals
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int iRowCount;
				double dPrice = 0, dQty = 0;

				iRowCount = iMemRowCount - 1;

				getLayoutInflater();
				TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

				new dbSOTemp(ctx);

				if (tl.getChildAt(iRowCount) instanceof TableRow) {

					TableRow row = (TableRow) tl.getChildAt(iRowCount);

					TextView qtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);

					String getQtyPrice = String.valueOf(qtyAndPrice.getText());

					// The price is taken from the raw text after "@" and parsed with the default
					// locale, so grouping separators are kept here. Only the quantity part has its
					// commas stripped.
					String getPrice = getQtyPrice.substring(getQtyPrice.indexOf("@") + 1).trim();
					String getQtyPrices = getQtyPrice.replace(",", "");
					dQty = Double.parseDouble(getQtyPrices.substring(0, getQtyPrices.indexOf("@")).trim());
					try {
						// If the price fails to parse, dPrice stays 0, and only the quantity is
						// taken out of the running totals.
						dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(getPrice).toString());

					} catch (ParseException e) {
						e.printStackTrace();
					}

					tl.removeView(tl.getChildAt(iRowCount));
					if (tl.getChildCount() > 0) {

						// Once a row is removed, every delete button is retagged 1..n so each tag
						// matches its row's new position.
						for (int i = 0; i < tl.getChildCount(); i++) {
							View setView = tl.getChildAt(i);
							TableRow tableRow = (TableRow) setView;
							ImageView imgDelete = tableRow.findViewById(R.id.imageDeleteItem);
							imgDelete.setTag(Integer.toString(i + 1));
						}
					}
				}

				// These subtractions run even when the child at that index is not a TableRow. In
				// that case dQty and dPrice are still 0, so the totals stay the same.
				dSumQty = dSumQty - dQty;
				dTotalPaidAmt = dTotalPaidAmt - (dQty * dPrice);

				RefreshAllItems();
			}
		};
	}

	private void setEditDiscount() {

		final EditText edtNumber = findViewById(R.id.edtNumber);
		final EditText edtPercent = findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter( 6,2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2,2)});

		TextWatcher watcherNumber = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// isEditDiscount stops the two watchers from re-entering each other. Writing to
				// edtPercent here would otherwise fire watcherPercent, which would write back to
				// edtNumber.
				if (!isEditDiscount) {
					isEditDiscount = true;

					edtNumber.removeTextChangedListener(this);
					dDiscountPercent = 0;

					String text = s.toString().replaceAll(",", "");

					try {
						Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(text);
						dDiscountNumber = Double.parseDouble(number.toString());

					} catch (ParseException e) {
						dDiscountNumber = 0;
						e.printStackTrace();
					}

					// reCalculate runs before the percent is derived, so dTotalNet is up to date.
					// For example, a discount of 50 on a net of 200 gives 25.00%.
					reCalculate();

					// A zero or negative net gives 0% instead of dividing by zero.
					if (dTotalNet > 0) {
						dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
					} else {
						dDiscountPercent = 0;
					}

					edtPercent.setText(String.format("%.2f", dDiscountPercent));
					edtNumber.addTextChangedListener(this);

					isEditDiscount = false;
				}
			}
		};

		TextWatcher watcherPercent = new TextWatcher() {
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
				if (_Global.boolPageViewOnly) {
					return;
				}

				if (!isEditDiscount) {
					isEditDiscount = true;

					edtPercent.removeTextChangedListener(this);

					dDiscountNumber = 0;

					String text = s.toString().replaceAll(",", "");

					try {
						Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(text);
						dDiscountPercent = Double.parseDouble(number.toString());

					} catch (ParseException e) {
						dDiscountPercent = 0;
						e.printStackTrace();
					}

					EditText edtNumber = findViewById(R.id.edtNumber);

					// The amount is rounded to two decimals through String.format before it is
					// parsed back. For example, 12.5% of 99.99 is 12.49875, which is stored as
					// 12.50. String.format uses the default locale here, so a comma decimal
					// separator would make Double.valueOf fail.
					text = String.format("%.2f", (dDiscountPercent * dTotalNet) / 100);
					dDiscountNumber = Double.valueOf(text);

					edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

					reCalculate();
					edtPercent.addTextChangedListener(this);

					isEditDiscount = false;
				}
			}
		};

		edtNumber.addTextChangedListener(watcherNumber);
		edtPercent.addTextChangedListener(watcherPercent);
	}

	@Override
	protected void onStart() {
		super.onStart();

		TimerRefresh();
	}

	private void TimerRefresh() {

		// isRefresh ensures only one pending timer post exists across repeated onStart calls.
		// onDestroy clears the flag and removes the callback.
		if (!isRefresh) {

			_gb.lastBarcode = "";
			isRefresh = true;
			// lastBarcode is cleared before the first tick, so an earlier scan is not processed
			// again.
			timerHandler.postDelayed(timerRunnable, 3000);
		}
	}

	private void SetNewItem(String barcode) {

		String eventPdName, eventPdCode, eventPdUnit, eventPdType;
		double eventPdQty, eventPdPrice1;
		int barcodeFormat = CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext());


		// Only format 1 is looked up as a product barcode. Any other format just shows the toast
		// below.
		if (barcodeFormat == 1) {

			dbProduct dbProduct = new dbProduct(SaleOrderReservActivity.this);
			Cursor cursorProduct = dbProduct.getProdDetail(barcode, "Barcode");

			if (cursorProduct != null && cursorProduct.moveToFirst()) {

				String boolSale = cursorProduct.getString(cursorProduct.getColumnIndex("s_prod_for_sale"));

				// Products whose s_prod_for_sale is not "1" are rejected with a toast and not
				// added.
				if (boolSale.equalsIgnoreCase("1")) {

					eventPdPrice1 = cursorProduct.getDouble(cursorProduct.getColumnIndex("s_gprod_price"));
					eventPdCode = cursorProduct.getString(cursorProduct.getColumnIndex("s_gprod_code"));
					eventPdQty = 1;
					eventPdType = cursorProduct.getString(cursorProduct.getColumnIndex("s_gprod_type"));

					eventPdName = cursorProduct.getString(cursorProduct.getColumnIndex("s_gprod_name"));
					eventPdUnit = cursorProduct.getString(cursorProduct.getColumnIndex("s_gprod_unitm"));

					addItems(barcode, eventPdName, eventPdQty, eventPdPrice1, eventPdCode, eventPdType);

				} else {
					Toast.makeText(SaleOrderReservActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
				}
			} else {

				// An unknown barcode opens the item detail entry with price 0, quantity 1 and the
				// barcode used as both its name and code.
				Bundle getbundle = new Bundle();
				getbundle.putString("barcode", barcode);
				getbundle.putString("pdname", barcode);
				getbundle.putString("price", CsgProviderHelper.Format(2,0.00));
				getbundle.putString("qty", CsgProviderHelper.Format(2,1.00));
				getbundle.putString("unit", "");

				getbundle.putString("code", barcode);

				dbSOTemp dbTemp = new dbSOTemp(SaleOrderReservActivity.this);

				GetItemDetails(dbTemp.getPosItemRowCount(), getbundle);

			}
		}

		Toast.makeText(SaleOrderReservActivity.this, barcode, Toast.LENGTH_LONG).show();
		EditText editMoney = findViewById(R.id.editMoney);
		editMoney.clearFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		isRefresh = false;
		timerHandler.removeCallbacks(timerRunnable);
		dbSOTemp posDB = new dbSOTemp(SaleOrderReservActivity.this);

		// An unsaved, editable order is written back to the temp tables on destroy, so it can be
		// restored later. The reference is rebuilt as type + book + "/" + running number.
		if (!isSave && !_Global.boolPageViewOnly) {

			EditText editText = findViewById(R.id.editInv);

			String invoice = editText.getText().toString().trim();

			ContentValues values = new ContentValues();
			values.put("s_so_head_inv_ref", invoice);
			values.put("s_so_head_inv_gid", gidReferenceNew);
			values.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));

			String text = ((TextView) findViewById(R.id.textEndDate)).getText().toString().trim();
			text = _Global.toDbDateFormat(text, null, null);
			values.put("s_so_head_end_reserv_date", text);

			posDB.updatePosImage(values);

			String refType = ((TextView) findViewById(R.id.textRefType)).getText().toString().trim();
			String xsactBook = ((TextView) findViewById(R.id.textXSactBook)).getText().toString().trim();
			String xsactRunning = ((TextView) findViewById(R.id.textXSactRunning)).getText().toString().trim();

			String refNo = refType + xsactBook + "/" + xsactRunning;

			SavePaymentItem(refNo, false);
		}

		// The view-only flag is global, so it is reset here to keep it from carrying into the next
		// screen.
		_Global.boolPageViewOnly = false;
	}

	@Override
	public void onPause() {
		super.onPause();

		dbSOTemp posDB = new dbSOTemp(SaleOrderReservActivity.this);

		// On pause, only the discount values and the temp items are stored. onDestroy also writes
		// the invoice, the end date and the payment.
		if (!isSave && !_Global.boolPageViewOnly) {

			ContentValues values = new ContentValues();

			values.put("s_so_head_discount_percent", String.format("%.2f", dDiscountPercent));
			values.put("s_so_head_discount_number", String.format("%.2f", dDiscountNumber));

			posDB.updatePosImage(values);

			saveAllToTemp();
		}
	}

    private void RefreshPayment3() {
        dbSOTemp db = new dbSOTemp(this);
        CheckBox RadioCash = (CheckBox) findViewById(R.id.radioCash);
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        TextView txtPaytype = (TextView) findViewById(R.id.payType);

        final CheckBox RadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox RadioPromptPay = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox RadioWallet = (CheckBox) findViewById(R.id.radioWallet);

        RadioCash.setChecked(false);
        RadioCredit.setChecked(false);
        RadioPromptPay.setChecked(false);
        RadioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        // Edit mode: a row per payment type can exist, so cash and credit card can both end up
        // checked together, while PromptPay and Wallet hide the Done action.
        if (_Global.boolPageViewOnly == false) {
            Cursor PosPayment = db.getPOSPayment2();
            int countPayment = PosPayment.getCount();
            // With no stored rows, cash is the default and its amount field is left enabled for
            // entry.
            if (countPayment > 0) {
                PosPayment.moveToFirst();
                for (int i = 0; i < countPayment; i++) {
                    String paytype = PosPayment.getString(PosPayment.getColumnIndex("s_so_payment_type"));
                    String payamt = PosPayment.getString(PosPayment.getColumnIndex("s_so_payment_amt"));
                    // Type strings are matched without case, so "cash" and "CASH" both select the
                    // cash box; an unknown type checks nothing but still advances the cursor.
                    if (paytype.equalsIgnoreCase("Cash")) {
                        RadioCash.setChecked(true);
                        editMoney.setText(payamt);
                        editMoney.setEnabled(true);
                        // The cash amount is also kept as a number because SavePaymentItem chooses
                        // between it and dTotalDiffDeposit by testing it against zero.
                        dReceivedCashAmt = PosPayment.getDouble(PosPayment.getColumnIndex("s_so_payment_amt"));
                    } else if (paytype.equalsIgnoreCase("CreditCard")) {
                        String creditcard = PosPayment.getString(PosPayment.getColumnIndex("s_so_payment_card_number"));
                        RadioCredit.setChecked(true);
                        editMoneyCredit.setText(payamt);
                        edtCredit.setText(creditcard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = PosPayment.getDouble(PosPayment.getColumnIndex("s_so_payment_amt"));
                    } else if (paytype.equalsIgnoreCase("PromptPay")) {
                        RadioPromptPay.setChecked(true);
                        // menu0 can still be null when this runs before the options menu exists,
                        // so the Done action is hidden only once the menu is available.
                        if (menu0 != null) {
                            MenuItem mn_Done = menu0.findItem(R.id.action_done);
                            mn_Done.setVisible(false);
                        }
                    } else if (paytype.equalsIgnoreCase("Wallet")) {
                        RadioWallet.setChecked(true);
                        if (menu0 != null) {
                            MenuItem mn_Done = menu0.findItem(R.id.action_done);
                            mn_Done.setVisible(false);
                        }
                    }

                    // The cursor is advanced at the end of every pass, including for unmatched
                    // types, so the loop reads exactly countPayment rows.
                    PosPayment.moveToNext();
                }
                PosPayment.close();
            } else {
                RadioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }

        else {

            // View-only mode: fields are filled but never enabled, since they were all disabled
            // above.
            Cursor Posview = db.getPOSPaymentView2();
            int countview = Posview.getCount();


            if (countview > 0) {
                Posview.moveToFirst();
                for (int i = 0; i < countview; i++) {
                    String paytype2 = Posview.getString(Posview.getColumnIndex("s_so_payment_type"));
                    String payamt2 = Posview.getString(Posview.getColumnIndex("s_so_payment_amt"));

                    if (paytype2.equalsIgnoreCase("Cash")) {
                        RadioCash.setChecked(true);
                        dReceivedCashAmt = Posview.getDouble(Posview.getColumnIndex("s_so_payment_amt"));
                        // When the stored cash equals the amount due, the change is added back so
                        // the field shows what was handed over. For example, with 350.00 due and
                        // 50.00 change, the field shows 400.00.
                        if (dTotalDiffDeposit == dReceivedCashAmt) {
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (paytype2.equalsIgnoreCase("CreditCard")) {
                        String creditcard2 = Posview.getString(Posview.getColumnIndex("s_so_payment_card_number"));
                        RadioCredit.setChecked(true);
                        editMoneyCredit.setText(payamt2);
                        edtCredit.setText(creditcard2);
                        dReceivedCreditAmt = Posview.getDouble(Posview.getColumnIndex("s_so_payment_amt"));
                    } else if (paytype2.equalsIgnoreCase("PromptPay")) {
                        RadioPromptPay.setChecked(true);
                    } else if (paytype2.equalsIgnoreCase("Wallet")) {
                        RadioWallet.setChecked(true);
                    }

                    Posview.moveToNext();
                }
                Posview.close();
            } else {

                // With no view payment rows, the single payment type and cash amount come from the
                // order head instead, and the payment zone is shown only when a head row exists.
                Cursor c = db.getPosPaymentView();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    LinearLayout linear = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout relative = (RelativeLayout) findViewById(R.id.rlbank);
                    linear.setVisibility(View.VISIBLE);

                    String paytypeX = c.getString(c.getColumnIndex("s_so_head_payment_type"));
                    String creditcardX = c.getString(c.getColumnIndex("s_so_head_credit_card"));
                    String IdCardX = c.getString(c.getColumnIndex("s_so_head_id_card"));
                    String OTPX = c.getString(c.getColumnIndex("s_so_head_otp_promptpay"));
                    dReceivedAmt = c.getDouble(c.getColumnIndex("s_so_head_payment_cash"));
                    dReceivedCashAmt = c.getDouble(c.getColumnIndex("s_so_head_payment_cash"));
                    editMoney.setText(new CsgProviderHelper().Format(1, dReceivedAmt));
                    txtPaytype.setText(paytypeX);
                    // A switch on a String throws if paytypeX is null, so the head row must carry
                    // a payment type; any value other than the three named types falls to cash.
                    switch (paytypeX) {
                        case "PromptPay":
                            RadioPromptPay.setChecked(true);
                            relative.setVisibility(View.GONE);
                            break;
                        case "CreditCard":
                            edtCredit.setText(creditcardX);
                            RadioCredit.setChecked(true);
                            relative.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            RadioWallet.setChecked(true);
                            relative.setVisibility(View.GONE);
                            break;
                        default:
                            RadioCash.setChecked(true);
                            relative.setVisibility(View.GONE);
                            break;


                    }
                } else {
                    LinearLayout linear = (LinearLayout) findViewById(R.id.reczonePayment);
                    // With no head row either, the whole payment zone is hidden.
                    linear.setVisibility(View.GONE);
                }
                c.close();
            }
        }
    }

    /**
     * Wires the payment-type boxes. In view-only mode they are only disabled. Otherwise cash and
     * credit card may be combined, while PromptPay and Wallet exclude all others. Each click
     * writes the chosen type to the temp payment record at once. The handlers call menu0 directly,
     * so a click before the options menu is created would fail.
     */
    private void setUpRadioType() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox RadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox RadioPromptPay = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox RadioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgPrompt = (ImageView)findViewById(R.id.imgQRPrompt);
        String setpay = txtPaytype.getText().toString();
        final  RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlbank);


        if (_Global.boolPageViewOnly == true) {
            radioCash.setEnabled(false);
            RadioCredit.setEnabled(false);
            RadioPromptPay.setEnabled(false);
            RadioWallet.setEnabled(false);
        } else {

            // The checked state read here is the state after the click has toggled it.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    RadioPromptPay.setChecked(false);
                    RadioWallet.setChecked(false);
                    new dbSOTemp(ctx).updatePosPayment("Cash", "", "", "");
                    editMoney.setEnabled(true);
                    boolean isCash = radioCash.isChecked();
                    boolean isCredit = RadioCredit.isChecked();
                    // Unchecking cash is allowed only while credit card stays checked; then the
                    // cash amount is zeroed and locked. With credit unchecked, cash is forced back
                    // on so at least one type stays selected.
                    if(isCredit){
                        if(isCash){
                            editMoney.setEnabled(true);
                        }else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    }else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);
                    }
                    // The label follows cash first, so with both boxes checked it reads "Cash".
                    if (isCash) {
                        txtPaytype.setText("Cash");
                    } else if (isCredit) {
                        txtPaytype.setText("CreditCard");
                    }

                    rl.setVisibility(View.GONE);

                }
            });

            RadioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean isCash = radioCash.isChecked();
                    boolean isCredit = RadioCredit.isChecked();
                    RadioPromptPay.setChecked(false);
                    RadioWallet.setChecked(false);
                    new dbSOTemp(ctx).updatePosPayment("CreditCard", "", "", "");
                    // This mirrors the cash handler: credit card may be unchecked only while cash
                    // stays checked, and then its amount is zeroed and its fields locked.
                    if (isCash) {
                        if (isCredit) {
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
                        RadioCredit.setChecked(true);
                    }
                    // Here credit card takes priority for the label when both are checked.
                    if (isCredit) {
                        txtPaytype.setText("CreditCard");
                    } else if (isCash) {
                        txtPaytype.setText("Cash");
                    }

                    rl.setVisibility(View.GONE);

                }
            });

            // PromptPay is exclusive: the other boxes are cleared, the amounts are set to zero,
            // the Done action is hidden, and the QR image is shown. PromptPay is confirmed through
            // onClickQRPrompt rather than Done.
            RadioPromptPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    RadioCredit.setChecked(false);
                    RadioPromptPay.setChecked(true);
                    RadioWallet.setChecked(false);
                    new dbSOTemp(ctx).updatePosPayment("PromptPay", "", "", "");
                    txtPaytype.setText("PromptPay");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);
                    imgPrompt.setVisibility(View.VISIBLE);
                    rl.setVisibility(View.GONE);
                }
            });
            // Wallet is exclusive in the same way, but it shows no QR image.
            RadioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    RadioCredit.setChecked(false);
                    RadioPromptPay.setChecked(false);
                    RadioWallet.setChecked(true);
                    new dbSOTemp(ctx).updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);
                    rl.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Rewrites all payment rows for header_key: existing rows are deleted first, then one row is
     * added per checked type. When createDoc is true the rows go to the document store and are
     * marked "V"; otherwise they go to the temp store with an empty mark.
     */
    private void SavePaymentItem(String header_key, boolean createDoc) {

        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox RadioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox RadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox RadioPromptPay = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox RadioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        boolean isCash = RadioCash.isChecked();
        boolean isCredit = RadioCredit.isChecked();
        boolean isPromptPay = RadioPromptPay.isChecked();
        boolean isWallet = RadioWallet.isChecked();

        // For the document store, amounts are derived from the saved numeric fields rather than
        // from the text boxes, so the text read into strMoney is overwritten before it is used.
        if (createDoc) {

            //Database
            dbSO db = new dbSO(this);
            db.deleteItemByHeaderKey(header_key, "so_item_payment");
            if (isCash) {
                String strMoney = editMoney.getText().toString().trim();
                strMoney = strMoney.replace(",", "");
                String strCreditMoney;
                // Cash-only case: the amount due is used when no cash has been loaded yet, or
                // whenever change was given, so the saved amount is net of change. For example,
                // with 400.00 received and 350.00 due, 350.00 is saved.
                if(!isCredit) {
                    if(dReceivedCashAmt==0){
                        strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                    } else{
                        strCreditMoney = String.format("%.2f", dReceivedCashAmt);
                    }
                    if(dChangeAmt>0){
                        strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                    }
                }else{
                    // Split case: the loaded cash amount is saved, but if no credit amount was
                    // loaded and change exists, the cash row takes the full amount due instead.
                    strCreditMoney = String.format("%.2f", dReceivedCashAmt);
                    if(dReceivedCreditAmt==0){
                        if(dChangeAmt>0){
                            strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                        }
                    }
                }


                strMoney = strCreditMoney;

                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "V");
                contentvalues.put("s_so_payment_type", "Cash");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());

                db.AddPaymentsInDb(header_key, contentvalues);
            }

            if (isCredit) {
                String strMoney = editMoneyCredit.getText().toString().trim();
                strMoney = strMoney.replace(",", "");
                String strCreditMoney;
                // Credit-only case: the amount due is used when no credit amount has been loaded.
                // In a split where cash is zero, the credit row takes the amount due.
                if(!isCash) {
                    if(dReceivedCreditAmt==0){
                        strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        strCreditMoney = String.format("%.2f", dReceivedCreditAmt);
                    }
                }else{
                    strCreditMoney = String.format("%.2f", dReceivedCreditAmt);
                    if(dReceivedCashAmt==0){
                        strCreditMoney = String.format("%.2f", dTotalDiffDeposit);
                    }
                }

                strMoney = strCreditMoney;

                final String strCardNumber = edtCredit.getText().toString().trim();
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "V");
                contentvalues.put("s_so_payment_type", "CreditCard");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_so_payment_card_number", strCardNumber);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());

                db.AddPaymentsInDb(header_key, contentvalues);
            }
            if (isPromptPay) {
                // PromptPay and Wallet always record dTotalPaidAmt and ignore the amount fields.
                String strMoney = String.format("%.2f", dTotalPaidAmt);
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "V");
                contentvalues.put("s_so_payment_type", "PromptPay");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }

            if (isWallet) {
                String strMoney = String.format("%.2f", dTotalPaidAmt);
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "V");
                contentvalues.put("s_so_payment_type", "Wallet");
                contentvalues.put("s_so_payment_amt", strMoney); ;
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }
            db.close();
        } else {
            //temp
            dbSOTemp db = new dbSOTemp(this);
            db.deleteItemByHeaderKey(header_key, "so_item_payment");
            // In the temp store the cash amount is saved as typed, commas included, unlike the
            // document branch which strips them.
            if (isCash) {
                String strMoney = editMoney.getText().toString().trim();

                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "");
                contentvalues.put("s_so_payment_type", "Cash");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }
            if (isCredit) {
                String strMoney = editMoneyCredit.getText().toString().trim();
                String strCreditMoney;
                // Credit card alone records dTotalPaidAmt; combined with cash, it keeps the typed
                // credit amount.
                if(!isCash){
                    strCreditMoney = String.format("%.2f", dTotalPaidAmt);
                }else {
                    strCreditMoney = strMoney;
                }

                strMoney = strCreditMoney;

                final String strCardNumber = edtCredit.getText().toString().trim();
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "");
                contentvalues.put("s_so_payment_type", "CreditCard");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_so_payment_card_number", strCardNumber);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());

                db.AddPaymentsInDb(header_key, contentvalues);
            }
            if (isPromptPay) {
                String strMoney = String.format("%.2f", dTotalPaidAmt);

                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "");
                contentvalues.put("s_so_payment_type", "PromptPay");
                contentvalues.put("s_so_payment_amt", strMoney);
                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }

            if (isWallet) {
                String strMoney = String.format("%.2f", dTotalPaidAmt);
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("my_so_new_or_view", "");
                contentvalues.put("s_so_payment_type", "Wallet");
                contentvalues.put("s_so_payment_amt", strMoney);

                contentvalues.put("s_cuacc", _Global.getUserEmail());
                contentvalues.put("s_orgcode", _Global.getOrgCode());
                contentvalues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(header_key, contentvalues);
            }
            db.close();
        }

    }

    /**
     * Starts the QR payment only when PromptPay is checked, there is at least one item, and the
     * amount due is above zero; otherwise a matching toast message is shown.
     */
    public void onClickQRPrompt(View v) {
        boolean isPromptPay ;
        CheckBox RadioPromptPay = (CheckBox) findViewById(R.id.radioPrompt);
        isPromptPay = RadioPromptPay.isChecked();
        if(isPromptPay) {
            int countPOSItem = 0;
            dbSOTemp dbPos = new dbSOTemp(this);
            Cursor cPOSItem = dbPos.getPOSItems();
            // A null cursor is treated as having no items.
            if (cPOSItem != null) {
                countPOSItem = cPOSItem.getCount();
                cPOSItem.moveToFirst();
            }


            if (countPOSItem > 0) {
                if (dTotalDiffDeposit <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a QR payment for dTotalDiffDeposit: stores a request row locally, then polls the
     * account provider for the generated code.
     */
    private void QRPayment(){
        // Only the listed accounts and organisation codes pass; everyone else gets the not-enabled
        // message and no request is made.
        if (_Global.getUserEmail().equalsIgnoreCase("user.one@mail.example")
                || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")
                || _Global.getUserEmail().equalsIgnoreCase("user.three@mail.example")
                || _Global.getOrgCode().equalsIgnoreCase("@demo")
                || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
        }else{
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }

        if(reqLitecall){
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }
        // Stops before reqLitecall is set, so a failed account check leaves the button usable.
        if(!AppHelper.getUpCsgAccount(ctx,SaleOrderReservActivity.this)){
            return;
        }
        // Set before the request is sent so a second tap is turned away by the check above until
        // the loop clears the flag on success, empty result, error or timeout.
        reqLitecall = true;

        //save data and query data
        dbCsgsysPayment dbCP = new dbCsgsysPayment(this);
        String sQuestNum = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");//test s_teminal_id
        // Amount is stored as text with two decimals, e.g. 150.5 becomes "150.50", using the
        // default locale.
        cv.put("s_total_price",String.format("%.2f", dTotalDiffDeposit));
        dbCP.InsertData(sQuestNum,cv);

        LoadItemFromCloud(sQuestNum);

        //save Temp value
        sq = sQuestNum;
    }

    /**
     * Retry handler for the refresh image; it reuses sq, so it depends on QRPayment having run
     * first in this activity.
     */
    public void getLoadItemFromCloud(View v){
        LoadItemFromCloud(sq);
    }

    //request data from web
    private boolean LoadItemFromCloud(final String sQuest){
        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        //start progress
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The starting countdown comes from intGCM_Timeout, while the live countdown below always
        // counts down from 30.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            long lStartTimeLoop = System.currentTimeMillis();

            final Handler handler = new Handler(Looper.getMainLooper());
            // The runnable re-posts itself every 300 ms while the provider answers with a non-zero
            // iResult, so one call to this method can drive a whole polling loop on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Each pass checks the flag first, so clearing reqLitecall anywhere ends the
                    // polling loop at its next step.
                    if (!reqLitecall){
                        return ;
                    }
                    String s_partner_secure = CsgProviderHelper.getSecureKey();
                    Bundle bg = new Bundle();
                    bg.putString("s_quest_num",sQuest);
                    bg.putString("s_cuacc",_Global.getUserEmail());
                    bg.putString("s_orgcode",_Global.getOrgCode());

                    Uri csgContentUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle bgRes = null;
                    // A null result means the provider could not be reached or returned nothing;
                    // it is shown as a server error with the "(rn)" marker and polling stops.
                    bgRes = SaleOrderReservActivity.this.getContentResolver().call(csgContentUri, "GET_DOWNLOADING_DATA", s_partner_secure, bg);

                    if(bgRes==null){
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        //show retry btn
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");   //Request fail
                        reqLitecall = false;
                        return ;
                    }

                    // iResult 0 means the provider has a final answer, so every branch below
                    // clears reqLitecall and stops polling.
                    if(bgRes.getInt("iResult")==0){
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String ja_list_data = bgRes.getString("ja_list_data");
                        JSONArray arrayList;
                        String status, err_msg;
                        RelativeLayout rlItemDescInfo = (RelativeLayout) findViewById(R.id.rlLinkPP);
                        if(ja_list_data==null){
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");  //Request fail
                            reqLitecall = false;
                            return ;
                        }
                        // An empty JSON array is reported as not found, separately from a missing
                        // list, which is shown as a server error with "(a)".
                        if( ja_list_data.equalsIgnoreCase("[]")){
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return ;
                        }

                        try {
                            arrayList = new JSONArray(ja_list_data);
                            if (arrayList.length() > 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.GONE);  //hide request layout

                                // Only the first element is read; status "1" opens the QR screen,
                                // "-1" means no QR payment account and offers registration, any
                                // other value shows err_msg.
                                JSONObject jsonPRO = arrayList.getJSONObject(0);
                                status = jsonPRO.getString("status");
                                err_msg = jsonPRO.getString("err_msg");
                                if(status.equalsIgnoreCase("1")){
                                    String qrCode = jsonPRO.getString("qrCode");
                                    String transactionId = jsonPRO.getString("transactionId");
                                    Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                    intent.putExtra("transactionId", transactionId);
                                    intent.putExtra("s_quest_num", sQuest);
                                    intent.putExtra("qrCode", qrCode);
                                    intent.putExtra("q_price", dTotalDiffDeposit);
                                    startActivityForResult(intent, QR_PAYMENT);
                                }else if(status.equalsIgnoreCase("-1")){
                                    alertLinkRegister();
                                }else {
                                    txtErrorMsg.setText(err_msg);
                                }
                            }


                        } catch (JSONException e) {
                            // A malformed list is only logged; the flag is still cleared below so
                            // the user can retry.
                            e.printStackTrace();
                        }
                        reqLitecall = false;
                        return ;

                    }else if(bgRes.getInt("iResult")!=0){

                        //show message
                        if(bgRes.getString("s_err_msg")!=null && !bgRes.getString("s_err_msg").isEmpty()){
                            String s_err_msg  = bgRes.getString("s_err_msg");
                            Log.d("error_msg",bgRes.getString("s_err_msg"));
                            txtErrorMsg.setText(s_err_msg);
                        }

                        //keep polling until 30 seconds have passed
                        long lExeTime = (System.currentTimeMillis()-lStartTimeLoop);
                        if (lExeTime<30000L){

                            // Remaining whole seconds shown to the user, e.g. 12,400 ms elapsed
                            // gives 30 - 12 = 18.
                            int iSecond = (int) (30L - lExeTime/1000L);
                            txtCountDown.setText(String.valueOf(iSecond).trim());
                            txtCountDown.setVisibility(View.VISIBLE);

                            //check temp table confirm
                            dbCsgsysPayment dbcsgpayment = new dbCsgsysPayment(ctx);
                            boolean isConfirm = dbcsgpayment.getDataConfirm(sq);
                            if(isConfirm){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else{
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            handler.postDelayed(this, 300);
                            return ;

                        }else{

                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                            //expand timeout for next time
                            if(_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            }

                            reqLitecall = false;
                            return ;
                        }
                    }
                    return ;
                }
            });

        }catch (Exception e){
            // Only exceptions raised while posting are caught here; failures inside the runnable
            // happen later and are not seen by this block.
            AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Positive opens the contact page; negative closes the whole activity, not just the dialog.
     */
    private void alertLinkRegister(){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.vendor-site.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        View sView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog builder = new AlertWarningDialog(this, "",sView);

        // set data
        builder.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.vendor-site.example/contact.html");
        builder.setShowImage(false);
        builder.setTextFromDb();

        builder.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    public void goToPP(View v){
        TextView tv = (TextView) v;
        String url = tv.getText().toString();
        goToUrl(url);
    }

    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Returns false and focuses the offending field when credit is checked without a card number,
     * or when cash and credit are both checked and both amounts are zero.
     */
    private boolean ValidateInput() {
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        String sNumCredit = edtCredit.getText().toString().trim();

        if (radioCredit.isChecked() && sNumCredit.isEmpty()) {
            edtCredit.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        //validation
        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        CheckBox radioCashCash = (CheckBox) findViewById(R.id.radioCash);

        if (radioCashCash.isChecked() && radioCredit.isChecked()) {
            String sMoney = edtMoney.getText().toString().trim();
            String sCredit = edtMoneyCredit.getText().toString().trim();
            // Both start at 0 so text that fails to parse counts as zero instead of aborting
            // validation.
            Number numMoney = 0, numCredit = 0;
            try {
                numMoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoney);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double dPayCashAmt = Double.parseDouble(numMoney.toString());

            try {
                numCredit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double dPayCreditAmt = Double.parseDouble(numCredit.toString());

            if (dPayCashAmt==0 && dPayCreditAmt==0 ){
                edtMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }

            // A zero credit amount unticks credit so the sale continues as cash only.
            if(dPayCreditAmt==0){radioCredit.setChecked(false);}
        }
        return true;
    }

    public void onClickWallet(View v) {
        CheckBox checkBoxWallet = (CheckBox) findViewById(R.id.radioWallet);
        if (checkBoxWallet.isChecked()) {

            dbSOTemp dbTempRes = new dbSOTemp(SaleOrderReservActivity.this);
            Cursor cursor = dbTempRes.getPOSItems();
            int iNumRec = 0;
            if(cursor!=null){
                iNumRec = cursor.getCount();
                cursor.moveToFirst();
            }
            // The wallet needs at least one item and a positive total before the access list is
            // checked.
            if(iNumRec>0){
                if (dTotalPaidAmt <=0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                }else if (_Global.getUserEmail().toString().equalsIgnoreCase("user.one@mail.example")
                        || _Global.getUserEmail().toString().equalsIgnoreCase("user.three@mail.example")
                        || _Global.getOrgCode().equalsIgnoreCase("@demo")
                        || _Global.getOrgCode().equalsIgnoreCase("@akk6"))
                {
                    scanWallet();
                }
                else
                {
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                }

            }else{
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * iSCAN is static, so the wallet request code SCAN_WALLET stays set for later scans until something
     * resets it.
     */
    private void scanWallet() {
        iSCAN = SCAN_WALLET;  //scan request code for wallet
        BarcodeLibZxing.onScan(this, SCAN_WALLET, false);
    }

    /**
     * Promotions are only enabled for emails listed in _gb.listSPUSer.
     */
    public void onClickPromotion(View v) {
        String[] listSPUser = _gb.listSPUSer;
        boolean isFound = false;
        for (String s : listSPUser) {
            if (_Global.getUserEmail().equalsIgnoreCase(s)) {
                findPromotion();
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }

    }

    private void findPromotion() {

        cvPromotion = new ContentValues();
        TextView txt = (TextView) findViewById(R.id.textXSactDate);
        String s_act_date = txt.getText().toString().trim();

        // The on-screen date is converted to the database format before it is used in member and
        // customer promotion lookups.
        s_act_date = _Global.toDbDateFormat(s_act_date, null, null);

        // View-only pages never recalculate promotions.
        if (!_Global.boolPageViewOnly) {

            dbSOTemp dbTempRes = new dbSOTemp(SaleOrderReservActivity.this);
            dbPromotion dbPro = new dbPromotion(SaleOrderReservActivity.this);
            Cursor cursorPOSItems = dbTempRes.getPOSItems();

            if (cursorPOSItems != null) {
                // Earlier promotion rows are cleared first so results from a previous search do
                // not linger.
                dbPro.deleteItemPromotion();
                dbPro.deleteItemPromotionMember();

                boolean b = false;
                RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
                // Member promotions are looked up only while the member panel is visible; customer
                // promotions are always checked.
                boolean PromotionStatus = (rlMember.getVisibility() == View.VISIBLE) ? true : false;
                if (PromotionStatus) {
                    b = findMember(s_act_date);
                }

                boolean b2 = findCustomer(s_act_date);
                if (b || b2) {

                    selectPromotion();

                } else {
                    Toast.makeText(SaleOrderReservActivity.this, "ไม่มีโปรโมชั่น", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(SaleOrderReservActivity.this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Activity that rebuilds the temporary promotion rows for the current order from promotions
     * matched to a member code or a customer code; matched sale product codes are collected in
     * cvPromotion.
     */

    /**
     * Rebuilds member promotion rows for every order line with a price above zero, using
     * promotions that getItemMemberByCode matches for the line's item code and the given Code.
     * Returns true only when at least one promotion row was added; returns false when the cursor
     * is null, the order is empty, or nothing matched.
     */
    private boolean findMember(String Code){
        boolean checkpromotion = false;
        dbSOTemp db = new dbSOTemp(this);
        dbPromotion dbP = new dbPromotion(this);
        Cursor c = db.getPOSItems();
        if(c != null) {
            int count = c.getCount();
            if(count > 0) {
                c.moveToFirst();
                // The master code is read from the first order row only, before the loop moves the
                // cursor, so the reset at the end is applied to that row's _id.
                String mastercode = c.getString(c.getColumnIndex("_id"));
                // Old member promotion rows are deleted only when the order has lines; with an
                // empty order they are left as they were and only the toast is shown.
                dbP.deleteItemPromotionMember();
                for (int i = 0; i < count; i++) {
                    String code = c.getString(c.getColumnIndex("s_so_item_code"));
                    String barcode = c.getString(c.getColumnIndex("s_so_item_barcode"));
                    double qty = c.getDouble(c.getColumnIndex("s_so_item_qty"));
                    // The line's price is held in a variable named discount; only lines with a
                    // price above zero are checked for promotions, so free or zero-priced lines
                    // never produce promotion rows.
                    double discount = c.getDouble(c.getColumnIndex("s_so_item_price"));
                    if(discount > 0) {
                        dbPromotion promotionitem = new dbPromotion(this);
                        Cursor cpromotionitem = promotionitem.getItemMemberByCode(code, Code);
                        if (cpromotionitem != null) {
                            ContentValues cit = new ContentValues();
                            cit.put("s_promotion_item_code", code);
                            cit.put("s_promotion_item_barcode", barcode);
                            cit.put("s_promotion_item_qty", qty);
                            cit.put("s_promotion_item_price", discount);
                            cit.put("s_orgcode", _Global.getOrgCode());

                            // cit is newly built and never had an _id put in, so this remove has
                            // no effect here.
                            cit.remove("_id");
                            // The number of matched promotions is stored on every row written for
                            // this order line, so each row records how many promotions relate to
                            // the same item. For example, three matches write three rows, each
                            // with relation_num 3.
                            int countr = cpromotionitem.getCount();
                            cpromotionitem.moveToFirst();
                            // A cursor with zero rows is not null, so an item with no matching
                            // promotion still reaches this point; the inner loop then runs zero
                            // times and nothing is written for it.
                            cit.put("s_promotion_item_relation_num", countr);
                            ContentValues myqtyProm = new ContentValues();
                            // One ContentValues, cit, is reused for every matched promotion of
                            // this line; each pass overwrites the promotion columns, while item
                            // code, barcode, qty, price, org code and relation count stay from the
                            // setup above.
                            for (int ci = 0; ci < countr; ci++) {
                                String s_promotion_item_m_prod_free_code = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String s_promotion_item_m_prod_free_name = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String s_promotion_item_m_prod_sale_code = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String s_promotion_item_m_prod_sale_name = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double s_promotion_item_prod_sale_qty = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double s_promotion_item_prod_free_qty = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double s_promotion_item_priority = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_priority"));
                                // head_gid is read from the sale name column, not from a gid
                                // column, so the stored head_gid always equals the sale product
                                // name.
                                String s_promotion_item_head_gid = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String s_promotion_item_prod_sale_type = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String s_promotion_item_prod_sale_is_on_top = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));

                                // The five tier columns are read as strings and passed through
                                // unchanged, so a null cell stays null in the new row instead of
                                // turning into zero.
                                String spromotion_item_price_dis1_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String spromotion_item_price_dis2_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String spromotion_item_price_dis3_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String spromotion_item_price_dis4_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String spromotion_item_price_dis5_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_5"));

                                String spromotion_item_price_dis1_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String spromotion_item_price_dis2_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String spromotion_item_price_dis3_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String spromotion_item_price_dis4_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String spromotion_item_price_dis5_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_5"));

                                String spromotion_item_price_amt1 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String spromotion_item_price_amt2 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String spromotion_item_price_amt3 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String spromotion_item_price_amt4 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String spromotion_item_price_amt5 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));

                                String spromotion_item_price_dis1 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String spromotion_item_price_dis2 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String spromotion_item_price_dis3 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String spromotion_item_price_dis4 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String spromotion_item_price_dis5 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));

                                String WSaleQty = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                                String swebheadcode = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_head_code"));

                                cit.put("s_promotion_item_prod_qty_or_price", WSaleQty);
                                cit.put("s_promotion_item_prod_sale_price_amt_1", spromotion_item_price_amt1);
                                cit.put("s_promotion_item_prod_sale_price_amt_2", spromotion_item_price_amt2);
                                cit.put("s_promotion_item_prod_sale_price_amt_3", spromotion_item_price_amt3);
                                cit.put("s_promotion_item_prod_sale_price_amt_4", spromotion_item_price_amt4);
                                cit.put("s_promotion_item_prod_sale_price_amt_5", spromotion_item_price_amt5);

                                cit.put("s_promotion_item_prod_sale_price_dis_1", spromotion_item_price_dis1);
                                cit.put("s_promotion_item_prod_sale_price_dis_2", spromotion_item_price_dis2);
                                cit.put("s_promotion_item_prod_sale_price_dis_3", spromotion_item_price_dis3);
                                cit.put("s_promotion_item_prod_sale_price_dis_4", spromotion_item_price_dis4);
                                cit.put("s_promotion_item_prod_sale_price_dis_5", spromotion_item_price_dis5);

                                cit.put("s_promotion_item_prod_sale_qty_1", spromotion_item_price_dis1_free);
                                cit.put("s_promotion_item_prod_sale_qty_2", spromotion_item_price_dis2_free);
                                cit.put("s_promotion_item_prod_sale_qty_3", spromotion_item_price_dis3_free);
                                cit.put("s_promotion_item_prod_sale_qty_4", spromotion_item_price_dis4_free);
                                cit.put("s_promotion_item_prod_sale_qty_5", spromotion_item_price_dis5_free);

                                cit.put("s_promotion_item_prod_sale_value_1", spromotion_item_price_dis1_price);
                                cit.put("s_promotion_item_prod_sale_value_2", spromotion_item_price_dis2_price);
                                cit.put("s_promotion_item_prod_sale_value_3", spromotion_item_price_dis3_price);
                                cit.put("s_promotion_item_prod_sale_value_4", spromotion_item_price_dis4_price);
                                cit.put("s_promotion_item_prod_sale_value_5", spromotion_item_price_dis5_price);

                                cit.put("s_promotion_item_prod_sale_type", s_promotion_item_prod_sale_type);
                                cit.put("s_promotion_item_prod_sale_is_on_top", s_promotion_item_prod_sale_is_on_top);
                                cit.put("s_promotion_item_m_prod_free_code", s_promotion_item_m_prod_free_code);
                                cit.put("s_promotion_item_m_prod_free_name", s_promotion_item_m_prod_free_name);
                                cit.put("s_promotion_item_m_prod_sale_code", s_promotion_item_m_prod_sale_code);
                                cit.put("s_promotion_item_m_prod_sale_name", s_promotion_item_m_prod_sale_name);
                                cit.put("s_promotion_item_prod_sale_qty", s_promotion_item_prod_sale_qty);
                                cit.put("s_promotion_item_prod_free_qty", s_promotion_item_prod_free_qty);
                                cit.put("s_promotion_item_priority", s_promotion_item_priority);
                                cit.put("s_promotion_item_head_gid", s_promotion_item_head_gid);
                                // Balance and max quantity both start at the order line's
                                // quantity, meaning the whole line quantity is available to the
                                // promotion at first.
                                cit.put("s_promotion_item_my_balance", qty);
                                cit.put("s_promotion_item_prod_max_qty", qty);
                                cit.put("s_promotion_item_head_code", swebheadcode);
                                // The row is written with the sale product code and the line
                                // quantity as extra arguments; what dbPromotion does with them is
                                // defined there.
                                dbP.AddPromotionMemberItem(s_promotion_item_m_prod_sale_code, cit, qty);
                                // Keyed by sale product code, so when two matches share a sale
                                // code only one entry remains; its qty is the same line qty either
                                // way.
                                myqtyProm.put(s_promotion_item_m_prod_sale_code, qty);
                                // The cursor is moved to the next row before the remaining
                                // statements of this pass; the values already read are kept in
                                // locals, so the reads above are not affected.
                                cpromotionitem.moveToNext();
                                cvPromotion.put(s_promotion_item_m_prod_sale_code, "");
                                checkpromotion = true;
                            }
                            // Quantity updates run once per distinct sale code, after all rows for
                            // this line have been added.
                            for (String key : myqtyProm.keySet()) {
                                dbP.updatePromotionMemberQty(key, myqtyProm.getAsDouble(key));
                            }
                            // The promotion cursor is closed on every path that opened it; the
                            // outer cursor is closed after the empty check below.
                            cpromotionitem.close();
                        }
                    }
                    // Advancing here, outside the price check, makes skipped zero-price lines
                    // still move the cursor, so every order line is visited exactly once.
                    c.moveToNext();
                }

                // After all lines are processed, the master row's discount count is set to 0 and
                // its sale and free codes are set to empty strings, so older totals do not remain
                // beside the new rows.
                ContentValues cvmaster = new ContentValues();
                cvmaster.put("s_promotion_item_sum_discount_number",0);
                cvmaster.put("s_promotion_item_m_prod_sale_code","");
                cvmaster.put("s_promotion_item_m_prod_free_code","");
                db.updatePromotion(mastercode,cvmaster);
            }else{
                // Shown when the order has no items; the text is Thai for "no products". No
                // promotion rows are deleted in that case.
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            c.close();
        }
        return checkpromotion;
    }

    /**
     * Customer version of findMember: the same steps, but it uses getItemCusByCode,
     * deleteItemPromotion, AddPromotionItem and updatePromotionQty, so it works on the customer
     * promotion rows, not the member rows. Return value and empty order handling are the same.
     */
    private boolean findCustomer(String Code){
        boolean checkpromotion = false;
        dbSOTemp db = new dbSOTemp(this);
        dbPromotion dbP = new dbPromotion(this);
        Cursor c = db.getPOSItems();
        if(c != null) {
            int count = c.getCount();
            if(count > 0) {
                c.moveToFirst();
                // As in findMember, the master code is taken from the first order row before the
                // loop begins.
                String mastercode = c.getString(c.getColumnIndex("_id"));
                // Customer promotion rows are cleared only when the order is not empty; the member
                // rows are not touched here.
                dbP.deleteItemPromotion();
                for (int i = 0; i < count; i++) {
                    String code = c.getString(c.getColumnIndex("s_so_item_code"));
                    String barcode = c.getString(c.getColumnIndex("s_so_item_barcode"));
                    double qty = c.getDouble(c.getColumnIndex("s_so_item_qty"));
                    double discount = c.getDouble(c.getColumnIndex("s_so_item_price"));
                    // Only lines with a price above zero are matched against customer promotions.
                    if(discount > 0) {
                        dbPromotion promotionitem = new dbPromotion(this);
                        Cursor cpromotionitem = promotionitem.getItemCusByCode(code, Code);
                        if (cpromotionitem != null) {
                            ContentValues cit = new ContentValues();
                            cit.put("s_promotion_item_code", code);
                            cit.put("s_promotion_item_barcode", barcode);
                            cit.put("s_promotion_item_qty", qty);
                            cit.put("s_promotion_item_price", discount);
                            cit.put("s_orgcode", _Global.getOrgCode());

                            cit.remove("_id");
                            // Every customer promotion row for this line stores the count of all
                            // matches for the item, the same as in findMember.
                            int countr = cpromotionitem.getCount();
                            cpromotionitem.moveToFirst();
                            cit.put("s_promotion_item_relation_num", countr);
                            ContentValues myqtyProm = new ContentValues();
                            for (int ci = 0; ci < countr; ci++) {
                                String s_promotion_item_m_prod_free_code = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_free_code"));
                                String s_promotion_item_m_prod_free_name = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_free_name"));
                                String s_promotion_item_m_prod_sale_code = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                                String s_promotion_item_m_prod_sale_name = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                double s_promotion_item_prod_sale_qty = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty"));
                                double s_promotion_item_prod_free_qty = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_prod_free_qty"));
                                double s_promotion_item_priority = cpromotionitem.getDouble(cpromotionitem.getColumnIndex("s_promotion_item_priority"));
                                // As in findMember, head_gid gets the sale name value because the
                                // same column is read.
                                String s_promotion_item_head_gid = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                                String s_promotion_item_prod_sale_type = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_type"));
                                String s_promotion_item_prod_sale_is_on_top = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));

                                String spromotion_item_price_dis1_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_1"));
                                String spromotion_item_price_dis2_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_2"));
                                String spromotion_item_price_dis3_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_3"));
                                String spromotion_item_price_dis4_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_4"));
                                String spromotion_item_price_dis5_free = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_qty_5"));

                                String spromotion_item_price_dis1_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_1"));
                                String spromotion_item_price_dis2_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_2"));
                                String spromotion_item_price_dis3_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_3"));
                                String spromotion_item_price_dis4_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_4"));
                                String spromotion_item_price_dis5_price = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_value_5"));

                                String spromotion_item_price_amt1 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_1"));
                                String spromotion_item_price_amt2 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_2"));
                                String spromotion_item_price_amt3 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_3"));
                                String spromotion_item_price_amt4 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_4"));
                                String spromotion_item_price_amt5 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_amt_5"));

                                String spromotion_item_price_dis1 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_1"));
                                String spromotion_item_price_dis2 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_2"));
                                String spromotion_item_price_dis3 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_3"));
                                String spromotion_item_price_dis4 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_4"));
                                String spromotion_item_price_dis5 = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_sale_price_dis_5"));

                                String WSaleQty = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                                String swebheadcode = cpromotionitem.getString(cpromotionitem.getColumnIndex("s_promotion_item_head_code"));

                                cit.put("s_promotion_item_prod_qty_or_price", WSaleQty);
                                cit.put("s_promotion_item_prod_sale_price_amt_1", spromotion_item_price_amt1);
                                cit.put("s_promotion_item_prod_sale_price_amt_2", spromotion_item_price_amt2);
                                cit.put("s_promotion_item_prod_sale_price_amt_3", spromotion_item_price_amt3);
                                cit.put("s_promotion_item_prod_sale_price_amt_4", spromotion_item_price_amt4);
                                cit.put("s_promotion_item_prod_sale_price_amt_5", spromotion_item_price_amt5);

                                cit.put("s_promotion_item_prod_sale_price_dis_1", spromotion_item_price_dis1);
                                cit.put("s_promotion_item_prod_sale_price_dis_2", spromotion_item_price_dis2);
                                cit.put("s_promotion_item_prod_sale_price_dis_3", spromotion_item_price_dis3);
                                cit.put("s_promotion_item_prod_sale_price_dis_4", spromotion_item_price_dis4);
                                cit.put("s_promotion_item_prod_sale_price_dis_5", spromotion_item_price_dis5);

                                cit.put("s_promotion_item_prod_sale_qty_1", spromotion_item_price_dis1_free);
                                cit.put("s_promotion_item_prod_sale_qty_2", spromotion_item_price_dis2_free);
                                cit.put("s_promotion_item_prod_sale_qty_3", spromotion_item_price_dis3_free);
                                cit.put("s_promotion_item_prod_sale_qty_4", spromotion_item_price_dis4_free);
                                cit.put("s_promotion_item_prod_sale_qty_5", spromotion_item_price_dis5_free);

                                cit.put("s_promotion_item_prod_sale_value_1", spromotion_item_price_dis1_price);
                                cit.put("s_promotion_item_prod_sale_value_2", spromotion_item_price_dis2_price);
                                cit.put("s_promotion_item_prod_sale_value_3", spromotion_item_price_dis3_price);
                                cit.put("s_promotion_item_prod_sale_value_4", spromotion_item_price_dis4_price);
                                cit.put("s_promotion_item_prod_sale_value_5", spromotion_item_price_dis5_price);

                                cit.put("s_promotion_item_prod_sale_type", s_promotion_item_prod_sale_type);
                                cit.put("s_promotion_item_prod_sale_is_on_top", s_promotion_item_prod_sale_is_on_top);
                                cit.put("s_promotion_item_m_prod_free_code", s_promotion_item_m_prod_free_code);
                                cit.put("s_promotion_item_m_prod_free_name", s_promotion_item_m_prod_free_name);
                                cit.put("s_promotion_item_m_prod_sale_code", s_promotion_item_m_prod_sale_code);
                                cit.put("s_promotion_item_m_prod_sale_name", s_promotion_item_m_prod_sale_name);
                                cit.put("s_promotion_item_prod_sale_qty", s_promotion_item_prod_sale_qty);
                                cit.put("s_promotion_item_prod_free_qty", s_promotion_item_prod_free_qty);
                                cit.put("s_promotion_item_priority", s_promotion_item_priority);
                                cit.put("s_promotion_item_head_gid", s_promotion_item_head_gid);
                                // The customer row's balance and max quantity both start at the
                                // full line quantity.
                                cit.put("s_promotion_item_my_balance", qty);
                                cit.put("s_promotion_item_prod_max_qty", qty);
                                cit.put("s_promotion_item_head_code", swebheadcode);
                                dbP.AddPromotionItem(s_promotion_item_m_prod_sale_code, cit, qty);
                                // Only one quantity update per distinct sale code reaches
                                // updatePromotionQty below.
                                myqtyProm.put(s_promotion_item_m_prod_sale_code, qty);
                                cpromotionitem.moveToNext();
                                // Customer matches are added to the same cvPromotion set as member
                                // matches, so the set can hold codes from both kinds.
                                cvPromotion.put(s_promotion_item_m_prod_sale_code, "");
                                checkpromotion = true;
                            }
                            for (String key : myqtyProm.keySet()) {
                                dbP.updatePromotionQty(key, myqtyProm.getAsDouble(key));
                            }
                            cpromotionitem.close();
                        }
                    }
                    // Moved outside the price check so every order line is advanced past,
                    // including lines skipped for a zero price.
                    c.moveToNext();
                }

                // The same master reset as in findMember: discount count 0 and empty sale and free
                // codes on the first row's _id.
                ContentValues cvmaster = new ContentValues();
                cvmaster.put("s_promotion_item_sum_discount_number",0);
                cvmaster.put("s_promotion_item_m_prod_sale_code","");
                cvmaster.put("s_promotion_item_m_prod_free_code","");
                db.updatePromotion(mastercode,cvmaster);
            }else{
                Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_LONG).show();
            }
            c.close();
        }
        return checkpromotion;
    }

    /**
     * Asks whether promotions should be chosen automatically, then opens the promotion picker with
     * extra "auto" set to "1" or "0". The result comes back under PROMOTION_SELECT.
     */
    private void selectPromotion() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ctx, PromotionSelectActivity.class);
                // Uses the class of the static ctx, not this instance. It names the right activity
                // only while ctx refers to it.
                final String nameActivity = ctx.getClass().getName();
                dbPromotionDoc pt = new dbPromotionDoc(ctx);
                // The promotion head temp data keyed by this activity's class name is reset before
                // either choice. Each pick therefore starts empty, whichever button is pressed.
                pt.resetHeadTemp(nameActivity);
                pt.close();
                // Dismissing the dialog any other way still resets the temp data, but it opens no
                // picker.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        intent.putExtra("auto", "1");
                        startActivityForResult(intent, PROMOTION_SELECT);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        intent.putExtra("auto", "0");
                        startActivityForResult(intent, PROMOTION_SELECT);
                        break;
                }
            }
        };
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog warningDialog = new AlertWarningDialog(SaleOrderReservActivity.this, "ALERT_HAS_COMPANY", view);
        warningDialog.setsDetail1("เลือกโปรโมชั่นอัตโนมัติหรือไม่");
        warningDialog.setShowImage(false);
        warningDialog.setTextFromDb();

        warningDialog.setPositiveButton("อัตโนมัติ", dialogClickListener)
                .setNegativeButton("เลือกเอง", dialogClickListener)
                // Show Message
                .show();
    }

    
    /**
     * Recomputes promotion discounts and free items for every priced line in the sale-order temp
     * table and writes the totals back per line.
     */
    private void calPromotion() { // process PRO
        dbSOTemp soTemp = new dbSOTemp(this);
        dbPromotion promotion = new dbPromotion(this);

        // Collect Item From Temp
        Cursor items = soTemp.getPOSItems();
        if (items != null) {
            // sale name -> product code that first added its free items
            ContentValues checkProductRefMix = new ContentValues();
            // Sale names already handled by a non-percent quantity promotion. It is kept across
            // all order items, and reads of it do not change any result here.
            ContentValues sumDiscountRefMix = new ContentValues();

            // Temp Data
            String sale_prod, sale_name, free_code, free_name,
                    isontop = "", saletype = "";
            double free_qty, price, used_qty = 0, selected_qty, use_qty, sale_qty,
                    total_use_discount;
            // Truncated bundle count used to multiply the free quantity per promotion row.
            int free_times;
            // Loop
            int count = items.getCount();
            items.moveToFirst();
            for (int i = 0; i < count; i++) {
                sale_prod = items.getString(items.getColumnIndex("s_so_item_code"));
                sale_name = items.getString(items.getColumnIndex("s_so_item_barcode"));
                used_qty = items.getDouble(items.getColumnIndex("s_so_item_qty"));
                total_use_discount = 0;
                price = items.getDouble(items.getColumnIndex("s_so_item_price"));

                String so_temp_id = items.getString(items.getColumnIndex("_id"));

                // These accumulators are created fresh for each order item, so sums never mix
                // between lines.
                ContentValues sumDiscount = new ContentValues();
                ContentValues sumFreeItem = new ContentValues();
                ContentValues head = new ContentValues();
                ContentValues sStep = new ContentValues();

                String mproductsalebyqty;

                // Lines with a zero or negative price are skipped entirely. Their stored promotion
                // fields are not rewritten by this pass.
                if (price > 0) {
                    // ******* PRODUCT ************************************************
                    Cursor pro = promotion.getProForSelectByProdCode(sale_prod);
                    // Promotion
                    if (pro != null) {
                        int cntpro = pro.getCount();
                        pro.moveToFirst();
                        for (int j = 0; j < cntpro; j++) {
                            sale_name = pro.getString(pro.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            free_code = pro.getString(pro.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            free_name = pro.getString(pro.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            isontop = pro.getString(pro.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            String head_promotion_code = pro.getString(pro.getColumnIndex("s_promotion_item_head_code"));
                            selected_qty = pro.getDouble(pro.getColumnIndex("s_promotion_item_select_num"));
                            free_qty = pro.getDouble(pro.getColumnIndex("s_promotion_item_prod_free_qty"));
                            sale_qty = pro.getDouble(pro.getColumnIndex("s_promotion_item_prod_sale_qty"));

                            saletype = pro.getString(pro.getColumnIndex("s_promotion_item_prod_sale_type"));
                            use_qty = pro.getDouble(pro.getColumnIndex("s_promotion_item_use_qty"));
                            // Whole bundles earned for this row: selected quantity divided by the
                            // promotion's sale quantity, truncated toward zero. A selected
                            // quantity of 7 with a sale quantity of 3 gives 2, so 2 times the free
                            // quantity is added later. A sale quantity of 0 makes the double
                            // division infinite or NaN, and the int cast then yields a large or
                            // zero count.
                            free_times = (int) ((selected_qty / sale_qty));

                            double use_discount = 0;

                            String curstep = "";

                            if (i==cntpro-1){
                                use_qty=used_qty;
                            }else{
                                use_qty=0;
                            }

                            mproductsalebyqty = pro.getString(pro.getColumnIndex("s_promotion_item_prod_qty_or_price"));

                            if (mproductsalebyqty.equalsIgnoreCase("qty")) {
                                if (saletype.equalsIgnoreCase("percent")) {
                                    ContentValues data = promotion.calDiscountOnTop(isontop.equalsIgnoreCase("1"), pro, use_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        // Discounts from several rows with the same sale name are
                                        // summed. Only the step text from the last contributing
                                        // row is kept.
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    // The percent path subtracts the selected quantity after the
                                    // discount is computed. The next promotion row for this item
                                    // therefore works with the remaining quantity, which can go
                                    // negative.
                                    used_qty = used_qty - selected_qty;
                                    total_use_discount = total_use_discount + use_discount;
                                } else {
                                    sumDiscountRefMix.getAsString(sale_name);
                                    sumDiscountRefMix.put(sale_name, "");
                                    // The non-percent quantity path passes the running remaining
                                    // quantity rather than use_qty. The discount therefore shrinks
                                    // as earlier rows consume the item's quantity.
                                    ContentValues data = promotion.calDiscountOnTop(isontop.equalsIgnoreCase("1"), pro, used_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    total_use_discount = total_use_discount + use_discount;
                                    used_qty = used_qty - selected_qty;
                                }
                            } else { // by price

                                if (saletype.equalsIgnoreCase("percent")) {
                                    ContentValues data = promotion.calDiscountPriceOnTop(isontop.equalsIgnoreCase("1"), pro, use_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    used_qty = used_qty - selected_qty;
                                    total_use_discount = total_use_discount + use_discount;
                                } else {
                                    sumDiscountRefMix.getAsString(sale_name);
                                    // For price-based amounts that are not percent, the
                                    // promotion's own selected quantity is passed, and the
                                    // remaining quantity is left unchanged.
                                    ContentValues data = promotion.calDiscountPriceOnTop(isontop.equalsIgnoreCase("1"), pro, selected_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    total_use_discount = total_use_discount + use_discount;
                                }
                            }

                            // Free items for one sale name are counted only once per order. The
                            // first product code that reaches this sale name claims it, and later
                            // rows for that same product code still add. Rows from any other
                            // product that share the sale name add nothing.
                            String hasRef = checkProductRefMix.getAsString(sale_name);
                            if (hasRef != null && hasRef.equalsIgnoreCase(sale_prod)) {
                                // it is first item
                                hasRef = null;
                            }
                            if (hasRef == null) { // not has ref

                                // Records which product claimed this sale name. The map lives
                                // outside the item loop, so the claim carries over to every later
                                // order item.
                                checkProductRefMix.put(sale_name, sale_prod);
                                if (free_name == null) {
                                    free_name = "";
                                }
                                if (!free_name.isEmpty()) {
                                    sumFreeItem.put(free_name, (sumFreeItem.getAsDouble(free_name) != null ? sumFreeItem.getAsDouble(free_name) : 0)
                                            + (free_times*free_qty));
                                }
                            }
                            pro.moveToNext();
                        }
                        pro.close();
                    }

                    // ******* MEMBER PRICE *******************************************
                    Cursor member = promotion.getProMemberForSelectByProdCode(sale_prod);

                    // Promotion
                    if (member != null) {
                        int cntpro = member.getCount();
                        member.moveToFirst();
                        for (int s = 0; s < cntpro; s++) {

                            sale_name = member.getString(member.getColumnIndex("s_promotion_item_m_prod_sale_name"));
                            free_name = member.getString(member.getColumnIndex("s_promotion_item_m_prod_free_name"));
                            free_code = member.getString(member.getColumnIndex("s_promotion_item_m_prod_free_code"));
                            isontop = member.getString(member.getColumnIndex("s_promotion_item_prod_sale_is_on_top"));
                            String head_promotion_code = member.getString(member.getColumnIndex("s_promotion_item_head_code"));

                            selected_qty = member.getDouble(member.getColumnIndex("s_promotion_item_select_num"));
                            free_qty = member.getDouble(member.getColumnIndex("s_promotion_item_prod_free_qty"));
                            sale_qty = member.getDouble(member.getColumnIndex("s_promotion_item_prod_sale_qty"));
                            use_qty = member.getDouble(member.getColumnIndex("s_promotion_item_use_qty"));

                            free_times = (int) ((selected_qty / sale_qty));

                            double use_discount = 0;
                            String curstep = "";

                            if (i==cntpro-1){
                                use_qty=used_qty;
                            }else{
                                use_qty=0;
                            }

                            mproductsalebyqty = member.getString(member.getColumnIndex("s_promotion_item_prod_qty_or_price"));
                            saletype = member.getString(member.getColumnIndex("s_promotion_item_prod_sale_type"));

                            if (mproductsalebyqty.equalsIgnoreCase("qty")) {

                                if (saletype.equalsIgnoreCase("percent")) {
                                    ContentValues da = promotion.calDiscountOnTop(isontop.equalsIgnoreCase("1"), member, use_qty);

                                    use_discount = da.getAsDouble("s_promotion_item_sum_discount");

                                    curstep = da.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    used_qty = used_qty - selected_qty;
                                    total_use_discount = total_use_discount + use_discount;
                                } else {
                                    sumDiscountRefMix.getAsString(sale_name);
                                    sumDiscountRefMix.put(sale_name, "");
                                    ContentValues da = promotion.calDiscountOnTop(isontop.equalsIgnoreCase("1"), member, used_qty);
                                    use_discount = da.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = da.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    total_use_discount = total_use_discount + use_discount;
                                    used_qty = used_qty - selected_qty;
                                }
                            } else {

                                sumDiscountRefMix.getAsString(sale_name);

                                if (saletype.equalsIgnoreCase("percent")) {
                                    ContentValues data = promotion.calDiscountPriceOnTop(isontop.equalsIgnoreCase("1"), member, use_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    used_qty = used_qty - selected_qty;
                                    total_use_discount = total_use_discount + use_discount;
                                } else {

                                    ContentValues data = promotion.calDiscountPriceOnTop(isontop.equalsIgnoreCase("1"), member, selected_qty);
                                    use_discount = data.getAsDouble("s_promotion_item_sum_discount");
                                    curstep = data.getAsString("s_promotion_item_sum_step");
                                    if (use_discount > 0) {
                                        sumDiscount.put(sale_name, (sumDiscount.getAsDouble(sale_name) != null ? sumDiscount.getAsDouble(sale_name) : 0) + use_discount);
                                        sStep.put(sale_name, curstep);
                                    }
                                    head.put(head_promotion_code, "");
                                    total_use_discount = total_use_discount + use_discount;
                                }
                            }

                            String hasRef = checkProductRefMix.getAsString(sale_name);
                            if (hasRef != null && hasRef.equalsIgnoreCase(sale_prod)) {
                                // it is first item
                                hasRef = null;
                            }
                            if (hasRef == null) { // not has ref
                                checkProductRefMix.put(sale_name, sale_prod);
                                if (free_name == null) {
                                    free_name = "";
                                }
                                if (!free_name.isEmpty()) {
                                    sumFreeItem.put(free_name, (sumFreeItem.getAsDouble(free_name) != null ? sumFreeItem.getAsDouble(free_name) : 0)
                                            + (free_times*free_qty));
                                }
                            }
                            member.moveToNext();
                        }
                        member.close();
                    }

                    // Make group Sale data to save in DB
                    String saleproduct = "";
                    String stepstr = "";
                    boolean first = true;
                    // Builds "name=discount" pairs with 2 decimals and a parallel comma list of
                    // steps in the same key order. For example, the pairs "A=10.00,B=5.50" go with
                    // the steps "s1,s2", and a key with no step leaves an empty slot such as
                    // "s1,".
                    for (String key : sumDiscount.keySet()) {
                        String s = key + "=" + CsgProviderHelper.Format(2, sumDiscount.getAsDouble(key));
                        String curstep = sStep.getAsString(key);
                        if (curstep == null) {
                            curstep = "";
                        }

                        if (first) {
                            saleproduct = s;
                            stepstr = curstep;
                            first = false;
                        } else {
                            saleproduct = saleproduct + "," + s;
                            stepstr = stepstr + "," + curstep;
                        }
                    }

                    String freeproduct = "";
                    first = true;
                    // Free items become "name=qty" pairs with 3 decimals. For example, 2 bundles
                    // of 1.5 give "X=3.000".
                    for (String key : sumFreeItem.keySet()) {
                        String item = key;
                        String itemqty = CsgProviderHelper.Format(3, sumFreeItem.getAsDouble(key));
                        String all = item + "=" + itemqty;
                        if (first) {
                            freeproduct = all;
                            first = false;
                        } else {
                            freeproduct = freeproduct + "," + all;
                        }
                    }

                    String all_head = "";
                    first = true;
                    // Head codes were stored as map keys, so each promotion code appears once even
                    // when several rows reference it.
                    for (String key : head.keySet()) {
                        if (first) {
                            all_head = key;
                            first = false;
                        } else {
                            all_head = all_head + "," + key;
                        }
                    }

                    // Update data
                    ContentValues da = new ContentValues();
                    da.put("s_promotion_item_sum_discount_number", total_use_discount);
                    da.put("s_promotion_item_head_code", all_head);
                    da.put("s_promotion_item_m_prod_sale_code", saleproduct);
                    da.put("s_promotion_item_m_prod_free_code", freeproduct);
                    da.put("s_promotion_item_sum_step", stepstr);
                    soTemp.updatePromotion(so_temp_id, da);
                }
                items.moveToNext();
            }
            items.close();
        }
        // Runs even when the cursor is null, so the item list is always reloaded after a
        // calculation attempt.
        RefreshAllItems();
    }

    //Button onclick
    public void onClickClearMember(View view) {
        // In view-only mode nothing is changed and only a notice is shown.
        if(!_Global.boolPageViewOnly){
            dbSOTemp soTemp = new dbSOTemp(this);
            ContentValues values = new ContentValues();
            // Clearing stores empty strings rather than removing the fields, then refreshes the
            // header so the member name disappears.
            values.put("s_member_contact_id", "");
            values.put("s_member_name", "");
            soTemp.updatePosImage(values);
            RefreshHeader();
        } else {
            Toast toast = Toast
                    .makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void onClickMemberDetailsQR(View view){
        if(!_Global.boolPageViewOnly){
            // Only emails listed in _gb.listSPUSer may scan a customer barcode, compared
            // case-insensitively. Everyone else gets a notice.
            boolean super_check = false;
            String[] super_user = _gb.listSPUSer;
            for (String s : super_user){
                // Assumes the current user email is non-null. A null email throws here before any
                // comparison is made.
                if (_Global.getUserEmail().equalsIgnoreCase(s)){
                    super_check = true;
                    break;
                }
            }
            if (super_check == true){
                ScanCustomerBarcode();
            }else {
                Toast.makeText(SaleOrderReservActivity.this,"ยังไม่เปิดใช้งาน",Toast.LENGTH_LONG).show();
            }
        } else {
            Toast toast = Toast
                    .makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public void onClickSelectFree(View view) {
        // In view-only mode no selection is made. Instead the promotion screen opens for the gid
        // of the stored head.
        if(!_Global.boolPageViewOnly) {
            // The activity's class name is the key that links the promotion rows to this screen.
            String sActivityName = ctx.getClass().getName();
            dbPromotionDoc dbProDoc = new dbPromotionDoc(this);
            // If a free-item selection already exists, the promotion screen opens directly.
            // Otherwise the user must first confirm starting a new selection.
            if(dbProDoc.hasSelectFree(sActivityName)) {
                Intent i = new Intent(getApplicationContext(), PromotionDocumentActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("s_pro_doc_head_from_document", sActivityName);
                startActivity(i);
            }else{
                DialogInterface.OnClickListener dialogConfirmed = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent i = new Intent(ctx, PromotionDocumentActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.putExtra("s_pro_doc_head_from_document", sActivityName);
                                SaleOrderReservActivity.this.startActivity(i);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //Nothing
                                break;
                        }
                    }
                };
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alert_warning = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
                alert_warning.setsDetail1("ต้องการเลือกของแถมใหม่");
                alert_warning.setShowImage(false);
                alert_warning.setTextFromDb();
                alert_warning.setPositiveButton("ใช่", dialogConfirmed)
                        .setNegativeButton("ไม่",dialogConfirmed)
                        .show();
            }
            dbProDoc.close();
        }else{
            String sActivityName = ctx.getClass().getName();
            dbSOTemp sot = new dbSOTemp(this);
            Cursor cHead = sot.getPOSHead();
            if(cHead!=null) {
                if (cHead.getCount() > 0) {
                    cHead.moveToFirst();
                    String sGid = cHead.getString(cHead.getColumnIndex("s_gid"));
                    Intent i = new Intent(ctx, PromotionDocumentActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("s_gid", sGid);
                    i.putExtra("s_pro_doc_head_from_document", sActivityName);
                    startActivity(i);
                }
                cHead.close();
            }
        }
    }

    private void moveFreeToProDoc(){
        String sActivityName = ctx.getClass().getName();
        dbPromotionDoc dbPDHelper = new dbPromotionDoc(this);
        dbSOTemp dbSOT = new dbSOTemp(this);
        Cursor c = dbSOT.getPosHead();
        ContentValues cv = new ContentValues();
        // With no sale-order head, nothing is copied, and the helpers are still closed.
        if(c.getCount()>0) {
            c.moveToFirst();
            String sGPersonBarcode = c.getString(c.getColumnIndex("s_so_head_member_barcode"));
            String sGPersonCode = c.getString(c.getColumnIndex("s_so_head_gperson_code"));
            String sGPersonName = c.getString(c.getColumnIndex("s_so_head_gperson_name"));
            String sGPersonTaxid = c.getString(c.getColumnIndex("s_so_head_gperson_taxid"));
            String sGPersonBranch = c.getString(c.getColumnIndex("s_so_head_gperson_branch"));
            String sGPersonBranchName = c.getString(c.getColumnIndex("s_so_head_gperson_branch_name"));
            String sMemberContactId = c.getString(c.getColumnIndex("s_member_contact_id"));
            String sMemberName = c.getString(c.getColumnIndex("s_member_name"));

            // The temporary promotion tables for this activity are reset before the head is
            // copied, so free items from an earlier selection are not mixed in.
            dbPDHelper.resetAllTemp(sActivityName);
            cv.put("s_pro_doc_head_member_barcode", sGPersonBarcode);
            cv.put("s_pro_doc_head_gperson_name", sGPersonName);
            cv.put("s_pro_doc_head_gperson_code", sGPersonCode);
            cv.put("s_pro_doc_head_gperson_taxid", sGPersonTaxid);
            cv.put("s_pro_doc_head_gperson_branch", sGPersonBranch);
            cv.put("s_pro_doc_head_gperson_branch_name", sGPersonBranchName);
            cv.put("s_pro_doc_head_from_document", sActivityName);
            cv.put("s_member_contact_id", sMemberContactId);
            cv.put("s_member_name", sMemberName);

            dbPDHelper.updateHeadTemp(cv, sActivityName);

            // free items are listed as "name=balance" pairs separated by commas
            String strFreeItem = ((TextView) findViewById(R.id.txtProFree)).getText().toString().trim();
            // Each comma-separated entry is split at "=". For example, "Cup=2" gives name "Cup"
            // and balance 2. Entries without "=" are skipped.
            String[] arrFreeItem = strFreeItem.split(",");
            for (String item : arrFreeItem) {
                String[] arrFree = item.split("=");
                if (arrFree.length > 1) {
                    String freeName = arrFree[0];
                    String balance = arrFree[1];
                    double balance_qty = 0;
                    try {
                        // The balance is parsed using the device locale's number format. If
                        // parsing fails, the balance stays 0 and the item is still added.
                        balance_qty = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(balance).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dbMProductFree dbProFree = new dbMProductFree(this);
                    Cursor cPro = dbProFree.getItemByName(freeName);
                    if (cPro != null) {
                        int iLenPro = cPro.getCount();
                        if (iLenPro > 0) {
                            cPro.moveToFirst();
                            // Every product row that matches the free name becomes one promotion
                            // item. Each starts with quantity 0 and the full balance left to
                            // choose.
                            for (int z = 0; z < iLenPro; z++) {
                                // cv is reused as a scratch buffer for each product row. The head
                                // values it held before were already written by updateHeadTemp.
                                cv.clear();
                                DatabaseUtils.cursorRowToContentValues(cPro, cv);
                                ContentValues cvProDocItem = new ContentValues();
                                cvProDocItem.put("s_pro_doc_head_from_document", sActivityName);
                                cvProDocItem.put("s_pro_doc_item_free_code", cv.getAsString("s_m_product_free_code"));
                                cvProDocItem.put("s_pro_doc_item_free_name", freeName);
                                cvProDocItem.put("s_pro_doc_item_barcode", cv.getAsString("s_product_free_item_barcode"));
                                cvProDocItem.put("s_pro_doc_item_code", cv.getAsString("s_product_free_item_code"));
                                cvProDocItem.put("s_pro_doc_item_name", cv.getAsString("s_product_free_item_name"));
                                cvProDocItem.put("s_pro_doc_item_qty", 0);
                                cvProDocItem.put("s_pro_doc_item_price", cv.getAsString("s_product_free_item_price"));
                                cvProDocItem.put("s_pro_doc_item_balance", balance_qty);
                                cvProDocItem.put("s_unitm_code", cv.getAsString("s_product_free_item_unit"));
                                cvProDocItem.put("s_orgcode", _Global.getOrgCode());
                                cvProDocItem.put("s_cuacc", _Global.getUserEmail());
                                dbPDHelper.AddItemsTemp(cvProDocItem);
                                cPro.moveToNext();
                            }
                        }
                        cPro.close();
                    }
                }
            }
        }
        c.close();
        dbPDHelper.close();
    }

    private int savePromotionFreeDoc(String sInternalNumber, String sGId){
        int iResult = 0;
        final String sActivityName = ctx.getClass().getName();
        dbPromotionDoc dbProDoc = new dbPromotionDoc(this);
        Cursor c = dbProDoc.getBalanceByActivity(sActivityName);
        if(c!=null){
            // Items may be written only when no free item in this activity still has an open
            // balance. Otherwise the else branch lists the first open item, sends the user back to
            // choose, and returns -1.
            if(c.getCount()<=0){
                TextView txtRefType = (TextView)findViewById(R.id.textRefType);
                TextView txtBook = (TextView)findViewById(R.id.textXSactBook);
                TextView txtRunning = (TextView)findViewById(R.id.textXSactRunning);
                TextView txtSuffix = (TextView)findViewById(R.id.textXSactSuffix);
                String strRefType = txtRefType.getText().toString().trim();
                String strBook = txtBook.getText().toString().trim();
                String strDate = ((TextView)findViewById(R.id.textXSactDate)).getText().toString().trim();
                strDate = _Global.toDbDateFormat(strDate, null, null);
                String strXSactRunning = getXSactFRMRunning();
                String[] arrRunning = strXSactRunning.split("/");
                String sRunning = "";
                // A running string with no "/" cannot yield a running number, so the save stops
                // with -1 before any table is touched.
                if(arrRunning.length>1){
                    sRunning = arrRunning[1];
                }else{
                    return -1;
                }
                // The item tables for this internal number are cleared first, so saving again with
                // the same running number does not add duplicate rows.
                dbProDoc.resetItemTables(strXSactRunning);
                Cursor cItem = dbProDoc.getItemByActivity(sActivityName);
                int iLen = cItem.getCount();
                String strBarcode = "";
                long lRet = -1;
                if(iLen>0){
                    int i=0;
                    for(;i<iLen;i++) {
                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cItem, cv);
                        cv.put("s_pro_doc_item_head_internal_number",strXSactRunning);
                        // The sequence number starts at 0 and follows the cursor order.
                        cv.put("s_pro_doc_item_seq", i);
                        cv.put("my_pro_doc_new_or_view", "V");
                        // The report date keeps only the first ten characters of the database
                        // date. This assumes toDbDateFormat returns a string of at least that
                        // length.
                        cv.put("pro_doc_item_date_report", strDate.substring(0, 10));
                        cv.put("s_docdate", strDate);
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());

                        strBarcode = cItem.getString(cItem.getColumnIndex("s_pro_doc_item_barcode"));
                        // The price is written with two decimals and the chosen quantity with
                        // four. For example, a price of 12.5 becomes "12.50" and a quantity of 2
                        // becomes "2.0000".
                        String price = String.format("%.2f" , cItem.getDouble(cItem.getColumnIndex("s_pro_doc_item_price")));
                        double dQty = cItem.getDouble(cItem.getColumnIndex("s_pro_doc_item_qty"));
                        String quantity1 = String.format("%.4f" , dQty) ;
                        cv.put("s_pro_doc_item_price", price);
                        cv.put("s_pro_doc_item_qty",quantity1);//ใช้ยอดที่เลือกมา
                        lRet = dbProDoc.AddItemsInDb(strXSactRunning,cv);
                        // The first failed insert stops the loop. lRet then holds that failure and
                        // becomes the result, so the head is written only after every item row was
                        // stored.
                        if(lRet<=0) break;
                        cItem.moveToNext();
                    }
                    iResult = (int)lRet;
                    if(lRet>0){//ทุก order บันทึกสำเร็จ
                        cItem.close();
                        Cursor cHead = dbProDoc.getHeadByActivity(sActivityName);
                        TextView txtCusCode = (TextView)findViewById(R.id.textCusCode);
                        TextView txtCusName = (TextView)findViewById(R.id.textCusName);
                        TextView txtCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
                        TextView txtCusBranch = (TextView)findViewById(R.id.textCusBranch);
                        TextView txtCusBranchName = (TextView)findViewById(R.id.textCusBranchName);

                        String strCusCode = txtCusCode.getText().toString().trim();
                        String strCusName = txtCusName.getText().toString().trim();
                        String strCusTaxID = txtCusTaxID.getText().toString().trim();
                        String strCusBranch = txtCusBranch.getText().toString().trim();
                        String strCusBranchName = txtCusBranchName.getText().toString().trim();

                        ContentValues cv = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cHead, cv);
                        // An existing reference number on the head is kept. Only an empty or
                        // missing one is replaced by this document's internal number.
                        if(cv.getAsString("s_ref_number")==null || cv.getAsString("s_ref_number").isEmpty()) {
                            cv.put("s_ref_number", strXSactRunning);
                        }
                        cv.put("s_ref_type","PRM");
                        cv.put("s_pro_doc_head_gperson_code", strCusCode);
                        cv.put("s_pro_doc_head_gperson_name", strCusName);
                        cv.put("s_pro_doc_head_gperson_taxid", strCusTaxID);
                        cv.put("s_pro_doc_head_gperson_branch", strCusBranch);
                        cv.put("s_pro_doc_head_gperson_branch_name", strCusBranchName);
                        cv.put("s_pro_doc_head_inv_doc_no",sInternalNumber);
                        cv.put("s_pro_doc_head_inv_doc_gid",sGId);
                        cv.put("s_pro_doc_head_from_type", "SRM");
                        // sRunning is the part after "/", so cutting at the first "-" keeps only
                        // the running digits. For example, "100001-X1" becomes "100001". A running
                        // part with no "-" makes indexOf return -1, and substring then throws.
                        String strRunning = sRunning.substring(0, sRunning.indexOf("-"));
                        cv.put("s_pro_doc_head_running", strRunning);
                        cv.put("pro_doc_head_get_running", strRunning);
                        cv.put("xsact_suffix", strXSactSuffix);
                        cv.put("s_book", "@" + strBook);
                        cv.put("my_pro_doc_new_or_view","V");
                        cv.put("s_addchgdelcancel", "");

                        cv.put("s_pro_doc_head_inumber", strXSactRunning);
                        cv.put("s_code_inumber", strXSactRunning);
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_activity_name", this.getClass().getSimpleName());
                        cv.put("s_docdate", strDate);
                        // The copied row's "_id" is dropped so the insert gets a new row id, and a
                        // new gid is generated so this head gets its own identifier.
                        cv.remove("_id");
                        cv.put("s_gid", dbProDoc.genTableGID(null));

                        lRet = dbProDoc.InsertPosHead(strXSactRunning,cv);
                        iResult = (int)lRet;
                        cHead.close();
                    }
                }
            }else{
                c.moveToFirst();
                String strItem = c.getString(c.getColumnIndex("s_pro_doc_item_name"));
                String strUnit = c.getString(c.getColumnIndex("s_unitm_code"));
                double dBalance = c.getDouble(c.getColumnIndex("s_pro_doc_item_balance"));
                String sCountWord = "";
                sCountWord+=strItem;
                sCountWord +=" สามารถเลือกของแถมได้อีก ";
                sCountWord += CsgProviderHelper.Format(1,dBalance);
                sCountWord+= " "+strUnit;

                String titleOk = ctx.getString(android.R.string.yes);

                LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                AlertWarningDialog alert_warning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
                alert_warning.setsDetail1(sCountWord);
                alert_warning.setShowImage(false);
                alert_warning.setTextFromDb();
                alert_warning.setPositiveButton(titleOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(ctx, PromotionDocumentActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("s_pro_doc_head_from_document", sActivityName);
                        startActivity(i);
                        dialog.dismiss();
                    }
                })
                        .show();
                iResult = -1;
            }
            c.close();
        }
        return iResult;
    }

    private String getXSactFRMRunning(){
        dbCookie dbCookie = new dbCookie(this);
        // The amount format is set here because the balance message in savePromotionFreeDoc
        // formats amounts after this call.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        this.strToday = _Global.CurrentInputDate(0);
        this.strXSactSuffix = _Global.getXSactSuffix();
        this.strMobilePosRefType = "PRM";
        this.strXSactBook = dbCookie.getXSactBook(strMobilePosRefType);
        dbPromotionDoc m_dbDoc = new dbPromotionDoc(this);

        String strRegNo = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the document number always ends in a
        // register digit.
        if (strRegNo.equalsIgnoreCase("--")) strRegNo = "1";

        int iRuning = m_dbDoc.getXsactRunning(this.strMobilePosRefType +
                this.strXSactBook + "/" + 1, this.strXSactBook, this.strXSactSuffix);
        SharedPreferences preferences_run_no = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // A stored value of -1 means no running number has been saved locally yet. The running
        // numbers for every ref type are then requested, each starting at book "/1", in a
        // comma-separated list such as "AAbook/1,BBbook/1".
        if(preferences_run_no.getInt("ProRuning", -1) == -1){
            String strRefTypes = "";
            int iLen = _gb.sRefTypes.length;
            for(int i = 0; i < iLen; i++){
                String strRefType = _gb.sRefTypes[i];
                String strRunning = strXSactBook + "/1";
                if(i==0){
                    strRefTypes = strRefType + strRunning;
                }else{
                    strRefTypes = strRefTypes + "," + strRefType + strRunning;
                }
            }
            requestData(strRefTypes, strXSactSuffix);
        }else if(!preferences_run_no.getBoolean("UseProRuning",false)){
            int iPrefRuning = preferences_run_no.getInt("ProRuning", -1);
            iPrefRuning++;
            if(iPrefRuning>=iRuning){
                //ใช้ข้อมูลใน Shared Prefer
                iRuning = iPrefRuning;
            }
        }
        // Any non-negative running number below 100000 is raised to 100001. For example, 5 becomes
        // 100001 and 100234 stays as it is. Negative values pass through unchanged.
        if(iRuning>=0){
            if(iRuning<100000){
                iRuning = 100001;
            }
        }

        // The result has the form ref type, book, "/", the padded running number, "-", suffix and
        // register number. For example, with book "A", running 100001, suffix "X" and register
        // "1", it gives "PRMA/100001-X1", assuming dfRunning prints the number unchanged.
        return this.strMobilePosRefType + this.strXSactBook + "/" + dfRunning.format(iRuning) + "-" + strXSactSuffix + strRegNo;
    }

    public void onClickItemReserv(View v){

        if(!_Global.boolPageViewOnly) {
            View parentRow = (View) v.getParent();
            // Walk up the view tree from the tapped view until its TableRow is reached. The row's
            // tag holds the 1-based position of the item.
            while (!(parentRow instanceof TableRow)) {
                parentRow = (View) parentRow.getParent();
            }
            String strID = parentRow.getTag().toString();
            intSelectedItem = Integer.parseInt(strID);
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

            // The tag is 1-based, but getChildAt is 0-based.
            int iID = intSelectedItem - 1;
            TableRow tr = (TableRow) tl.getChildAt(iID);
            TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
            String strRowID = txtRowID.getText().toString().trim();
            dbSOTemp dbSOT = new dbSOTemp(this);
            // The reserve marker is set on the selected row before the reserve screen opens with
            // the same row id.
            dbSOT.updateReservIDByID(strRowID);
            Intent intent = new Intent(this, SaleOrderSaleReservActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("_id", strRowID);
            startActivity(intent);
        }
    }

    private int genReservDoc(String sInternalNumber, String strDate, ContentValues cValue, double dQty, String sDocDate, String sReservDate, String sHeadGid, boolean isBach){
        int iResult = 0;
        dbReserv dbDoc = new dbReserv(this);
        ContentValues cv = new ContentValues();
        cv.put("s_reserv_item_head_internal_number", sInternalNumber);
        cv.put("my_reserv_new_or_view", "V");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_docdate", sDocDate);
        cv.put("s_reserv_item_barcode", cValue.getAsString("s_item_reserv_item_barcode"));
        cv.put("s_reserv_item_code", cValue.getAsString("s_item_reserv_item_code"));
        cv.put("s_reserv_item_name", cValue.getAsString("s_item_reserv_item_name"));
        cv.put("s_reserv_item_sale_cuacc", cValue.getAsString("s_item_reserv_cuacc"));
        // The line's quantity, the sale quantity and the approved quantity are all stored as the
        // same two-decimal text. For example, 3.456 is stored as "3.46".
        cv.put("s_reserv_item_qty", String.format("%.2f", dQty));
        cv.put("s_reserv_item_sale_qty", String.format("%.2f", dQty));
        cv.put("s_reserv_item_end_reserv_date1", sReservDate);
        cv.put("s_unitm_code", cValue.getAsString("s_unitm_code"));
        cv.put("s_unitm_name", cValue.getAsString("s_unitm_name"));
        cv.put("s_reserv_item_approve_qty", String.format("%.2f", dQty));
        cv.put("s_head_gid", sHeadGid);
        // Batch items also store the lot and the warehouse code and name. Both branches write
        // through the same AddItemsInDb call.
        if(isBach){
            // batch items also carry their lot and warehouse
            cv.put("s_reserv_item_lot", cValue.getAsString("s_item_reserv_lot"));
            cv.put("s_reserv_item_wh_code", cValue.getAsString("s_item_reserv_wh_code"));
            cv.put("s_reserv_item_wh_name", cValue.getAsString("s_item_reserv_wh_name"));
            iResult = dbDoc.AddItemsInDb(sInternalNumber, cv);
        }else{
            iResult = dbDoc.AddItemsInDb(sInternalNumber, cv);
        }
        return iResult;
    }

    private int getRunningReserv(){
        int iRet = -1;
        dbCookie dbCookie = new dbCookie(this);
        dbReserv dbReserv = new dbReserv(this);
        String strXSactSuffix = _Global.getXSactSuffix();
        String sRefType = "SRV";
        String strXSactBook = dbCookie.getXSactBook(sRefType);
        iRet = dbReserv.getXsactRunning(sRefType+strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);
        SharedPreferences preferences_run_no = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // otherwise the running number from the server is used
        if(!preferences_run_no.getBoolean("UseResRuning",false)){
            int iPrefRet = preferences_run_no.getInt("ResRuning", -1);
            iPrefRet++;
            // The saved reserve running number plus one replaces the database value when it is at
            // least as high. The same clamp as the promotion running number follows.
            if(iRet<=iPrefRet){
                iRet = iPrefRet;
            }
        }
        if(iRet>=0){
            if(iRet<100000){
                iRet = 100001;
            }
        }

        return iRet;
    }

    private int getRunningPR(){
        int iRet = -1;
        dbCookie dbCookie = new dbCookie(this);
        dbPR dbPR = new dbPR(this);
        String strXSactSuffix = _Global.getXSactSuffix();
        String sRefType = "PRM";
        String strXSactBook = dbCookie.getXSactBook(sRefType);
        iRet = dbPR.getXsactRunning(sRefType+strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);
        SharedPreferences preferences_run_no = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // otherwise the running number from the server is used
        if(!preferences_run_no.getBoolean("UsePRRuning",false)){
            int iPrefRet = preferences_run_no.getInt("PRRuning", -1);
            iPrefRet++;
            // This uses the same rule as getRunningReserv, applied to the PR keys "UsePRRuning"
            // and "PRRuning".
            if(iRet<=iPrefRet){
                iRet = iPrefRet;
            }
        }
        if(iRet>=0){
            if(iRet<100000){
                iRet = 100001;
            }
        }
        return iRet;
    }


    /**
     * Builds one PR item row from a sale-order item and adds its price times quantity into the
     * running PR total. Returns the database helper's result.
     */
    private int genItemPR(String xsact_head_number, ContentValues orgData , double dblQty_Edit, String docdate, ContentValues cvSelectedUnit, String pr_gid){

        dbPR db_pr = new dbPR(this);
        String fieldCuacc = _Global.getUserEmail();
        ContentValues values = new ContentValues();
        String barcode = orgData.getAsString("s_so_item_barcode");
        String orgcode = orgData.getAsString("s_so_item_code");
        String name = orgData.getAsString("s_so_item_name");
        String isUnit = orgData.getAsString("s_unitm_name");
        String unquList = orgData.getAsString("s_unitm_code");

        double lPrice = 0.0;
        String tPrice = orgData.getAsString("s_so_item_price");
        try
        {
            // The price string is parsed with the device locale's number format, so grouping
            // separators such as "1,234.50" in an English locale are accepted. If parsing fails,
            // the exception is printed and lPrice stays 0.0, which adds nothing to the running
            // total.
            NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
            // A null tPrice is not caught by the ParseException handler here.
            Number n = f.parse(tPrice);

            String strPrice =  n.toString();
            lPrice = Double.parseDouble(strPrice);
        }
        catch (ParseException e) { e.printStackTrace(); }

        double lPriceQty = lPrice * dblQty_Edit;
        // dPrTotalPrice accumulates across every call to this method, and genReservPRHeader later
        // reads it as the PR total. It has to be reset between documents, or totals carry over
        // from earlier ones.
        dPrTotalPrice = dPrTotalPrice + lPriceQty;

        String sCurrency = orgData.getAsString("s_so_item_currency");

        values.put("s_pr_item_head_internal_number", xsact_head_number);

        values.put("s_pr_item_barcode", barcode);

        values.put("s_pr_item_name", name);

        // The quantity is stored with four decimals, and String.format uses the default locale, so
        // the decimal separator can differ by device.
        values.put("s_pr_item_qty", String.format("%.4f", dblQty_Edit));
        // The item amount is stored as the raw unit price string, not the price multiplied by the
        // quantity computed above.
        values.put("s_pr_item_price", tPrice);
        values.put("s_pr_item_currency", sCurrency);
        values.put("s_pr_item_amt", tPrice);
        values.put("my_pr_new_or_view", "V");
        values.put("s_cuacc", fieldCuacc);
        values.put("s_orgcode", _Global.getOrgCode());

        values.put("s_docdate", docdate);

        values.put("s_unitm_name", isUnit);

        values.put("s_unitm_code", unquList);

        values.put("s_pr_item_code", orgcode);

        values.put("s_head_gid", pr_gid);

        // Returns the result of AddItemsInDbPlus, which is keyed by the head number, barcode, code
        // and quantity.
        return db_pr.AddItemsInDbPlus(xsact_head_number, barcode, orgcode, dblQty_Edit, values);
    }

    /**
     * Builds and inserts a reservation header copied from the sale-order header in orgData, marked
     * as approved. It is flagged as WH or PO from flag_Type, compared without regard to case. Any
     * other value sets neither flag, and a null flag_Type throws.
     */
    private int genReservHeader(String actual_reserv_code, int iRunning, String docdate, String formatDate, String griReserv_head_so_ref_number_code, String griReserv_head_so_ref_number_gid, ContentValues orgData, String flag_Type, String pReserv_gid)
    {
        ContentValues values = new ContentValues();


        values.put("s_ref_number", orgData.getAsString("s_ref_number"));
        values.put("s_ref_type", "SRV");
        values.put("s_hasret", "Y");


        /*-----------------Head Data--------------------*/
        values.put("s_reserv_head_gperson_code", orgData.getAsString("s_so_head_gperson_code"));
        values.put("s_reserv_head_gperson_name", orgData.getAsString("s_so_head_gperson_name"));
        values.put("s_reserv_head_gperson_taxid", orgData.getAsString("s_so_head_gperson_taxid"));
        values.put("s_reserv_head_gperson_branch", orgData.getAsString("s_so_head_gperson_branch"));
        values.put("s_reserv_head_gperson_branch_name", orgData.getAsString("s_so_head_gperson_branch_name"));
        values.put("s_reserv_head_gperson_qrcode", orgData.getAsString("s_so_head_gperson_qrcode"));

        values.put("s_book", orgData.getAsString("s_book"));
        values.put("s_reserv_head_vat_rate", orgData.getAsString("s_so_head_vat_rate"));
        values.put("s_reserv_head_vat_type", orgData.getAsString("s_so_head_vat_type"));
        values.put("s_reserv_head_currency", _Global.getXSactBookCurrencyCode());
        values.put("s_reserv_head_vat_included", _Global.getCompanyXSactBookVatIncluded());

        values.put("s_reserv_head_total_earned_amt", orgData.getAsString("s_so_head_total_earned_amt"));
        values.put("s_reserv_head_vat_amt", orgData.getAsString("s_so_head_vat_amt"));

        values.put("s_reserv_head_total_paid_amt", orgData.getAsString("s_so_head_total_paid_amt"));
        values.put("s_reserv_head_disc_amt", orgData.getAsString("s_so_head_disc_amt"));
        values.put("s_reserv_head_payment_type", orgData.getAsString("s_so_head_payment_type"));
        values.put("s_reserv_head_credit_card", orgData.getAsString("s_so_head_credit_card"));
        values.put("s_reserv_head_payment_credit", orgData.getAsString("s_so_head_payment_credit"));
        values.put("s_reserv_head_id_card", orgData.getAsString("s_so_head_id_card"));
        values.put("s_reserv_head_otp_promptpay", orgData.getAsString("s_so_head_otp_promptpay"));
        values.put("s_reserv_head_payment_promptpay", orgData.getAsString("s_so_head_payment_promptpay"));
        values.put("s_reserv_head_payment_cash", orgData.getAsString("s_so_head_payment_cash"));
        values.put("s_reserv_head_change_amt", orgData.getAsString("s_so_head_change_amt"));


        values.put("reserv_head_month", orgData.getAsString("so_head_month"));
        values.put("reserv_head_year", orgData.getAsString("so_head_year"));
        values.put("reserv_head_tid", orgData.getAsString("so_head_tid"));
        values.put("my_reserv_new_or_view", orgData.getAsString("s_so_new_or_view"));
        values.put("s_addchgdelcancel", "");
        values.put("s_reserv_head_inumber", actual_reserv_code);
        values.put("s_code_inumber", actual_reserv_code);
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_company", _Global.getCompanyCode());

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_activity_name", this.getClass().getSimpleName());
        values.put("s_docdate", docdate);
        values.put("reserv_head_date_report", formatDate);
        values.put("s_reserv_head_so_ref_number", griReserv_head_so_ref_number_code);
        values.put("s_reserv_head_so_ref_gid", griReserv_head_so_ref_number_gid);

        // dfRunning must be set before this runs, because it is static and never assigned in this
        // class. The same formatted running number fills both running columns.
        values.put("s_reserv_head_running", dfRunning.format(iRunning));
        values.put("reserv_head_get_running", dfRunning.format(iRunning));

        if(flag_Type.equalsIgnoreCase("wh")){
            values.put("s_reserv_head_is_wh", "1");

        }else if(flag_Type.equalsIgnoreCase("po")){
            values.put("s_reserv_head_is_po", "1");
        }

        values.put("s_reserv_head_is_approve","1");

        values.put("xsact_suffix", strXSactSuffix);

        // Removes any "_id" key so the insert can never carry a fixed row id.
        values.remove("_id");

        dbReserv db_Reserve = new dbReserv(this);


        values.put("s_gid", pReserv_gid);

        // Appends this reservation's code and gid pair to the shared comma-separated sRefGID list,
        // before the insert result is known. sRefGID must already be initialised, because isEmpty
        // on null throws.
        if(sRefGID.isEmpty()){
            sRefGID = actual_reserv_code +","+pReserv_gid;
        }else{
            sRefGID += ","+actual_reserv_code +","+pReserv_gid;
        }
        // The long insert result is narrowed to int.
        return (int)db_Reserve.InsertPosHead(actual_reserv_code, values);
    }

    /**
     * Inserts a PR header and a linked reservation header. Call it after all genItemPR calls for
     * the document, because the VAT and totals come from the accumulated dPrTotalPrice. The
     * reservation header points to the PR through s_ref_by_list, and the PR header points back
     * through the reservation ref fields.
     */
    private int genReservPRHeader(String actual_reserv_head_code, int iRunning, String docdate, String formatDate, String griReserv_head_so_ref_number_code, String griReserv_head_so_ref_number_gid, ContentValues orgData, String actual_pr_head_code, int iRunningPR, String pReserv_gid, String pr_gid)
    {
        dbPR db_pr1 = new dbPR(this);

        ContentValues values = new ContentValues();


        values.put("s_ref_number", orgData.getAsString("s_ref_number"));
        values.put("s_ref_type", "SRV");
        values.put("s_hasret", "Y");


        /*-----------------Head Data--------------------*/
        values.put("s_reserv_head_gperson_code", orgData.getAsString("s_so_head_gperson_code"));
        values.put("s_reserv_head_gperson_name", orgData.getAsString("s_so_head_gperson_name"));
        values.put("s_reserv_head_gperson_taxid", orgData.getAsString("s_so_head_gperson_taxid"));
        values.put("s_reserv_head_gperson_branch", orgData.getAsString("s_so_head_gperson_branch"));
        values.put("s_reserv_head_gperson_branch_name", orgData.getAsString("s_so_head_gperson_branch_name"));
        values.put("s_reserv_head_gperson_qrcode", orgData.getAsString("s_so_head_gperson_qrcode"));

        values.put("s_book", orgData.getAsString("s_book"));
        values.put("s_reserv_head_vat_rate", orgData.getAsString("s_so_head_vat_rate"));
        values.put("s_reserv_head_vat_type", orgData.getAsString("s_so_head_vat_type"));
        values.put("s_reserv_head_currency", _Global.getXSactBookCurrencyCode());
        values.put("s_reserv_head_vat_included", _Global.getCompanyXSactBookVatIncluded());

        values.put("s_reserv_head_total_earned_amt", orgData.getAsString("s_so_head_total_earned_amt"));
        values.put("s_reserv_head_vat_amt", orgData.getAsString("s_so_head_vat_amt"));

        values.put("s_reserv_head_total_paid_amt", orgData.getAsString("s_so_head_total_paid_amt"));
        values.put("s_reserv_head_disc_amt", orgData.getAsString("s_so_head_disc_amt"));
        values.put("s_reserv_head_payment_type", orgData.getAsString("s_so_head_payment_type"));
        values.put("s_reserv_head_credit_card", orgData.getAsString("s_so_head_credit_card"));
        values.put("s_reserv_head_payment_credit", orgData.getAsString("s_so_head_payment_credit"));
        values.put("s_reserv_head_id_card", orgData.getAsString("s_so_head_id_card"));
        values.put("s_reserv_head_otp_promptpay", orgData.getAsString("s_so_head_otp_promptpay"));
        values.put("s_reserv_head_payment_promptpay", orgData.getAsString("s_so_head_payment_promptpay"));
        values.put("s_reserv_head_payment_cash", orgData.getAsString("s_so_head_payment_cash"));
        values.put("s_reserv_head_change_amt", orgData.getAsString("s_so_head_change_amt"));

        values.put("reserv_head_month", orgData.getAsString("so_head_month"));
        values.put("reserv_head_year", orgData.getAsString("so_head_year"));
        values.put("reserv_head_tid", orgData.getAsString("so_head_tid"));
        values.put("my_reserv_new_or_view", orgData.getAsString("s_so_new_or_view"));
        values.put("s_reserv_head_is_pr", "1");

        values.put("s_addchgdelcancel", "");
        values.put("s_reserv_head_inumber", actual_reserv_head_code);
        values.put("s_code_inumber", actual_reserv_head_code);
        values.put("s_orgcode", _Global.getOrgCode());
        values.put("s_company", _Global.getCompanyCode());

        values.put("s_cuacc", _Global.getUserEmail());
        values.put("s_activity_name", this.getClass().getSimpleName());
        values.put("s_docdate", docdate);
        values.put("reserv_head_date_report", formatDate);
        values.put("s_reserv_head_so_ref_number", griReserv_head_so_ref_number_code);
        values.put("s_reserv_head_so_ref_gid", griReserv_head_so_ref_number_gid);

        values.put("s_reserv_head_running", dfRunning.format(iRunning));
        values.put("reserv_head_get_running", dfRunning.format(iRunning));

        values.put("s_reserv_head_is_approve","1");

        // Stored as "prCode,prGid", the same pair format used in sRefGID.
        values.put("s_ref_by_list", actual_pr_head_code+","+pr_gid);

        values.put("xsact_suffix", strXSactSuffix);

        values.remove("_id");

        dbReserv db_Reserve = new dbReserv(this);


        values.put("s_gid", pReserv_gid);
        /* VAT is taken out of the PR total when included, otherwise added on top */

        double dVatAmt, dVatEarned;

        if(boolInclude){
            // With VAT included, the VAT share is total*rate/(100+rate); at the default rate of 7,
            // a total of 107.00 gives 7.00 VAT and 100.00 earned. dPrTotalPrice is left unchanged
            // here.
            dVatAmt = (( (dPrTotalPrice*dVATRate)/100.00 ) / ((dVATRate+100.00)/100.00) );
            dVatEarned = dPrTotalPrice - dVatAmt;
        }else{
            // With VAT excluded, the accumulated total is treated as the net amount and VAT is
            // added on top, so at rate 7 a total of 100.00 becomes 107.00. dPrTotalPrice is
            // overwritten, so running this method twice without resetting it would add VAT a
            // second time.
            dVatEarned = dPrTotalPrice;
            dVatAmt = (dVATRate*dVatEarned)/100.0;
            dPrTotalPrice = dVatEarned + dVatAmt;
        }

        ContentValues values_pr = new ContentValues();

        values_pr.put("s_ref_number", orgData.getAsString("s_ref_number"));
        values_pr.put("s_ref_type", "PRM");
        values_pr.put("s_hasret", "Y");


        /*-----------------Head Data--------------------*/
        values_pr.put("s_pr_head_gperson_code", orgData.getAsString("s_so_head_gperson_code"));
        values_pr.put("s_pr_head_gperson_name", orgData.getAsString("s_so_head_gperson_name"));
        values_pr.put("s_pr_head_gperson_taxid", orgData.getAsString("s_so_head_gperson_taxid"));
        values_pr.put("s_pr_head_gperson_branch", orgData.getAsString("s_so_head_gperson_branch"));
        values_pr.put("s_pr_head_gperson_branch_name", orgData.getAsString("s_so_head_gperson_branch_name"));
        values_pr.put("s_pr_head_gperson_qrcode", orgData.getAsString("s_so_head_gperson_qrcode"));

        values_pr.put("s_book", orgData.getAsString("s_book"));
        // The PR uses this activity's dVATRate and the computed amounts, not the sale order's VAT
        // fields. The reservation header above copies its VAT and amount fields straight from the
        // sale order.
        values_pr.put("s_pr_head_vat_rate", String.format("%.2f",dVATRate));
        values_pr.put("s_pr_head_vat_type", orgData.getAsString("s_so_head_vat_type"));
        values_pr.put("s_pr_head_currency", _Global.getXSactBookCurrencyCode());
        values_pr.put("s_pr_head_vat_included", _Global.getCompanyXSactBookVatIncluded());

        values_pr.put("s_pr_head_total_earned_amt", String.format("%.2f",dVatEarned));
        values_pr.put("s_pr_head_vat_amt", String.format("%.2f",dVatAmt));

        values_pr.put("s_pr_head_total_paid_amt", String.format("%.2f",dPrTotalPrice));
        values_pr.put("s_pr_head_disc_amt", orgData.getAsString("s_so_head_disc_amt"));
        values_pr.put("s_pr_head_payment_type", orgData.getAsString("s_so_head_payment_type"));
        values_pr.put("s_pr_head_credit_card", orgData.getAsString("s_so_head_credit_card"));
        values_pr.put("s_pr_head_payment_credit", orgData.getAsString("s_so_head_payment_credit"));
        values_pr.put("s_pr_head_id_card", orgData.getAsString("s_so_head_id_card"));
        values_pr.put("s_pr_head_otp_promptpay", orgData.getAsString("s_so_head_otp_promptpay"));
        values_pr.put("s_pr_head_payment_promptpay", orgData.getAsString("s_so_head_payment_promptpay"));
        // The whole PR total is recorded as cash with zero change.
        values_pr.put("s_pr_head_payment_cash", String.format("%.2f",dPrTotalPrice));
        values_pr.put("s_pr_head_change_amt", String.format("%.2f",0.00));


        values_pr.put("pr_head_month", orgData.getAsString("so_head_month"));
        values_pr.put("pr_head_year", orgData.getAsString("so_head_year"));
        values_pr.put("pr_head_tid", orgData.getAsString("so_head_tid"));
        values_pr.put("my_pr_new_or_view", orgData.getAsString("s_so_new_or_view"));
        values_pr.put("s_addchgdelcancel", "");
        // The PR header takes the reservation code as its inumber, while the insert itself is
        // keyed by actual_pr_head_code.
        values_pr.put("s_pr_head_inumber", actual_reserv_head_code);
        values_pr.put("s_code_inumber", actual_reserv_head_code);
        values_pr.put("s_orgcode", _Global.getOrgCode());
        values_pr.put("s_company", _Global.getCompanyCode());

        values_pr.put("s_cuacc", _Global.getUserEmail());
        values_pr.put("s_activity_name", this.getClass().getSimpleName());
        values_pr.put("s_docdate", docdate);
        values_pr.put("pr_head_date_report", formatDate);
        values_pr.put("s_pr_head_reserv_ref_number", actual_reserv_head_code);
        values_pr.put("s_pr_head_reserv_ref_gid", pReserv_gid);

        // The PR running number comes from iRunningPR, which is separate from the reservation's
        // iRunning.
        values_pr.put("s_pr_head_running", dfRunning.format(iRunningPR));
        values_pr.put("pr_head_get_running", dfRunning.format(iRunningPR));

        values_pr.put("xsact_suffix", strXSactSuffix);

        values_pr.put("s_gid", pr_gid);

        values_pr.remove("_id");


        /*ForPR*/
        if(sRefGID.isEmpty()){
            sRefGID = actual_reserv_head_code+","+pReserv_gid+","+actual_pr_head_code +","+pr_gid;
        }else{
            sRefGID += ","+actual_reserv_head_code+","+pReserv_gid+","+actual_pr_head_code +","+pr_gid;
        }

        // The PR header is inserted first, and the reservation header is written only if that
        // insert returns a positive result. On failure the PR result is returned and no
        // reservation header is written.
        int iResultPR =  (int)db_pr1.InsertPosHead(actual_pr_head_code, values_pr);

        if(iResultPR > 0){
            return (int)db_Reserve.InsertPosHead(actual_reserv_head_code, values);
        }else{
            return iResultPR;
        }

    }

    private void RequestQtyFromServer(){
        mProgressDialog = new ProgressDialog(SaleOrderReservActivity.this);
        mProgressDialog.setTitle("Request Stock");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        mProgressDialog.setCancelable(false);
        // Cancel only clears the flag and closes the dialog. It does not withdraw the stored
        // request.
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reqLitecall = false;
                        mProgressDialog.dismiss();
                    }
                });

        JSONArray myList = new JSONArray();
        dbSOTemp dbHelper5 = new dbSOTemp(this);
        Cursor mCursor = dbHelper5.getPOSItems();
        // A null cursor still sends a request with an empty product list. A cursor with no rows
        // returns before the dialog is shown or reqLitecall is set.
        if (mCursor != null) {
            int ac = mCursor.getCount();
            mCursor.moveToFirst();
            if(ac>0){
                for (int c = 0; c < ac; c++) {
                    String code = mCursor.getString(mCursor.getColumnIndex("s_so_item_code"));
                    String barcode = mCursor.getString(mCursor.getColumnIndex("s_so_item_barcode"));
                    JSONObject js = new JSONObject();
                    try {
                        js.put("s_gprod_code", code);
                        js.put("s_gprod_barcode", barcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    myList.put(js);
                    mCursor.moveToNext();
                }
                mCursor.close();
            } else {
                return;
            }
        }

        mProgressDialog.show();
        reqLitecall = true;
        String strQuest = _Global.getGID("request");

        ContentValues contentValues = new ContentValues();
        contentValues.put("s_function", "s_get_reserv_prod_list_qty");
        contentValues.put("s_ja_prod_list", myList.toString());
        contentValues.put("s_report_source", "backenderp");
        contentValues.put("s_cuacc", _Global.getUserEmail());
        contentValues.put("s_orgcode", _Global.getOrgCode());

        dbRequest dbHelper2 = new dbRequest(this.ctx);
        // Older pending requests for the same function are removed, so the poll below only sees
        // the request created now.
        dbHelper2.deleteByFunction("s_get_reserv_prod_list_qty");
        Bundle bundle = dbHelper2.ReqData(strQuest, contentValues);
        dbHelper2.close();
        // When the request cannot be stored, the dialog is dismissed and no polling starts.
        if (bundle.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                final String finalStrQuest = strQuest;
                // Poll the account app's provider until the data arrives or the timeout passes
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A run that was already queued when Cancel was pressed ends here, so the
                        // dialog is not touched again.
                        if (!reqLitecall) {
                            return;
                        }
                        Bundle queryParams = new Bundle();
                        queryParams.putString("s_quest_num", finalStrQuest);
                        queryParams.putString("s_cuacc", _Global.getUserEmail());
                        queryParams.putString("s_orgcode", _Global.getOrgCode());
                        Uri callUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                        Bundle iXlist = ctx.getContentResolver().call(callUri, "GET_DOWNLOADING_DATA", "", queryParams);
                        if (iXlist == null) {
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                            return;
                        } else if (iXlist.getInt("iResult") == 0) {
                            isSuccess = true;
                            String ja_list_data = iXlist.getString("ja_list_data");
                            if (ja_list_data == null) {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                reqLitecall = false;
                                mProgressDialog.dismiss();
                                return;
                            } else {
                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = new JSONArray(ja_list_data);
                                    JSONObject arr = jsonArray.getJSONObject(0);
                                    // An empty list never reaches this point, because "[]" already
                                    // returned above. Only the first element's
                                    // _plain_app_upload_field is stored.
                                    if (jsonArray.length() > 0) {
                                        // The field is parsed and re-serialised as a JSON object
                                        // before it is put back into iXlist and saved by
                                        // MyServiceSaveToDb. If it is not a JSON object, the
                                        // JSONException is caught and the save and refresh are
                                        // skipped.
                                        JSONObject jso = new JSONObject(arr.get("_plain_app_upload_field").toString());
                                        iXlist.putString("_plain_app_upload_field", jso.toString());
                                        dbStockLot cInfo = new dbStockLot(ctx);
                                        cInfo.MyServiceSaveToDb(iXlist);
                                        cInfo.close();

                                        RefreshAllItems();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                mProgressDialog.setMessage("เสร็จสิ้น...");
                                _Global.boolHasDownload = true;
                                // The dialog stays open for one second so the finished message is
                                // visible.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressDialog.dismiss();
                                    }
                                }, 1000);

                                reqLitecall = false;
                                return;
                            }
                        } else {
                            // Any non-zero iResult counts as not ready yet and leads to a retry
                            // until the timeout.
                            _Global.boolHasDownload = true;
                            _Global.boolSendCompleted = true;
                            String s_result = "";
                            if (iXlist.getInt("iResult") != -3) {
                                s_result = iXlist.getString("sResult");
                                if (s_result != null && !s_result.isEmpty()) {
                                    s_result = s_result.replace("-1", "");
                                    s_result = s_result.replace("lost pw call fail", "");
                                    if (s_result.equalsIgnoreCase("Waiting")) {

                                    }
                                }
                            }
                            // intGCM_Timeout is in seconds, hence the * 1000 against milliseconds.
                            if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                // Remaining whole seconds shown in the dialog. For example, a
                                // timeout of 30 with 12.4 s elapsed gives 30 - 12 = 18.
                                int delta = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);

                                dbRequest dbHelper = new dbRequest(ctx);
                                boolean bConfirm = dbHelper.getDataConfirm(finalStrQuest);
                                String strComment = (bConfirm) ? "ร้องขอแล้วรอสักครู่..." : "กำลังร้องขอรอสักครู่...";
                                mProgressDialog.setMessage(strComment + String.valueOf(delta));

                                handler.postDelayed(this, 1000);
                            } else {
                                mProgressDialog.dismiss();
                                reqLitecall = false;
                            }
                        }
                    }
                });
            } catch (final Exception e) {
                AppHelper.errWaitCsgaccount(ctx, this, e.getMessage());
            }

        } else {
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }

    /**
     * Writes each lot's checked state for one product. The total use quantity is written only
     * after a lot row was actually updated. With no lot rows, nothing is written.
     */
    private void saveWhToTemp(String mprodcode,LinearLayout WH, double mQtyUse,String rowid) {
        LinearLayout a = WH;
        TextView valCode, valLot;
        CheckBox ck;
        String Code = "", Lot = "";
        Double numQtyUse = Double.valueOf(mQtyUse);
        dbSOTemp dbHelper6 = new dbSOTemp(SaleOrderReservActivity.this);
        for (int c = 0; c < a.getChildCount(); c++) {
            LinearLayout sl = (LinearLayout) a.getChildAt(c);
            ck = sl.findViewById(R.id.ckUse);
            valCode = sl.findViewById(R.id.valCode);
            valLot = sl.findViewById(R.id.valLot);
            Lot = valLot.getText().toString().trim();
            Code = valCode.getText().toString().trim();

            String ck_val = "0";
            if (ck.isChecked()) {
                ck_val = "1";
            }

            ContentValues createValues = new ContentValues();
            createValues.put("s_item_reserv_is_active", ck_val);
            if (dbHelper6.updateItemLot(mprodcode, Lot, Code, createValues) > 0) {
                createValues = new ContentValues();
                // The quantity is stored as text with two decimals in the default locale, so 12.5
                // becomes "12.50".
                createValues.put("s_item_reserv_all_qty", String.format("%.2f", numQtyUse));
                dbHelper6.updateReservByID(rowid, createValues);
            } else {
                Toast.makeText(SaleOrderReservActivity.this, "บันทึก temp ไม่สำเร็จ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same as saveWhToTemp for every table row. Rows with an empty use quantity are skipped
     * entirely, including their lot checkboxes. Thousands separators are stripped before parsing.
     */
    private void saveAllToTemp() {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        for (int i = 0; i < tl.getChildCount(); i++) {
            TableRow tr = (TableRow) tl.getChildAt(i);

            TextView editUseQty = (TextView) tr.findViewById(R.id.editUseQty);
            TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
            TextView txtRowID = (TextView) tr.findViewById(R.id.txtRowID);
            String tempRowID = txtRowID.getText().toString().trim();
            String tempValCode = textValCode.getText().toString().trim();
            String tempUseQty = editUseQty.getText().toString().trim().replaceAll(Pattern.quote(","), "");
            if (!tempUseQty.isEmpty()) {
                Double numQtyUse = Double.valueOf(tempUseQty);
                LinearLayout a = (LinearLayout) tr.findViewById(R.id.llItemReserv);
                TextView valCode, valLot;
                CheckBox ck;
                String Code = "", Lot = "";
                dbSOTemp dbHelper6 = new dbSOTemp(SaleOrderReservActivity.this);
                for (int c = 0; c < a.getChildCount(); c++) {
                    LinearLayout sl = (LinearLayout) a.getChildAt(c);
                    ck = sl.findViewById(R.id.ckUse);
                    valCode = sl.findViewById(R.id.valCode);
                    valLot = sl.findViewById(R.id.valLot);
                    Lot = valLot.getText().toString().trim();
                    Code = valCode.getText().toString().trim();

                    String ck_val = "0";
                    if (ck.isChecked()) {
                        ck_val = "1";
                    }
                    ContentValues createValues = new ContentValues();
                    createValues.put("s_item_reserv_is_active", ck_val);
                    int affectedRows = dbHelper6.updateItemLot(tempValCode, Lot, Code, createValues);
                    if (affectedRows > 0) {

                        createValues = new ContentValues();
                        createValues.put("s_item_reserv_all_qty", String.format("%.2f", numQtyUse));
                        dbHelper6.updateReservByID(tempRowID, createValues);
                    } else {
                        Toast.makeText(SaleOrderReservActivity.this, "บันทึก temp ไม่สำเร็จ", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Fills one table row's reservation panel. A default reservation row is inserted first so
     * getSaleReservByID can find it. Products with no stock head row have the panel hidden.
     */
    private void setUpReserv(String sProdCode, String sItemLCode, String sItemUnit,
                             String sItemTaxType, String sRowID, double dQty, TableRow tr) {
        LayoutInflater inflater;
        inflater = getLayoutInflater();

        TextView editPOQty = (TextView) tr.findViewById(R.id.editPOQty);
        TextView txtPOQty = (TextView) tr.findViewById(R.id.txtPOQty);
        TextView editPRQty = (TextView) tr.findViewById(R.id.editPRQty);
        EditText editUseQty = (EditText) tr.findViewById(R.id.editUseQty);
        LinearLayout llItemReserv = (LinearLayout) tr.findViewById(R.id.llItemReserv);
        LinearLayout llReserv = (LinearLayout) tr.findViewById(R.id.llReserv);
        TextView txtPOList = (TextView) tr.findViewById(R.id.txtPOList);
        dbSOTemp dbHelper = new dbSOTemp(SaleOrderReservActivity.this);
        dbStockLot dbHelper2 = new dbStockLot(SaleOrderReservActivity.this);
        Cursor mCursor = dbHelper2.getHeadByCode(sProdCode);
        if (mCursor != null) {
            mCursor.moveToNext();

            String PurList = "";

            dbHelper.insertDefaultReserv(sRowID, _Global.getUserEmail(), sProdCode, sItemLCode, sItemUnit, sItemTaxType);
            int ac = mCursor.getCount();
            double po_qty = 0;
            if (ac > 0) {
                po_qty = mCursor.getDouble(mCursor.getColumnIndex("s_po_qty"));
                PurList = mCursor.getString(mCursor.getColumnIndex("s_po_list"));

                txtPOList.setText(PurList);
                editUseQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
                editPOQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
                txtPOQty.setText(CsgProviderHelper.Format(1, po_qty));

                Cursor mCursor3 = dbHelper.getSaleReservByID(sRowID);
                if (mCursor3 != null) {
                    int b = mCursor3.getCount();
                    double dResQty = 0;
                    if (b > 0) {
                        mCursor3.moveToFirst();
                        dResQty = mCursor3.getDouble(mCursor3.getColumnIndex("s_item_reserv_all_qty"));
                        // A stored quantity of 0 is taken as unset, and the row's own quantity
                        // dQty is used instead.
                        if (dResQty == 0) {
                            dResQty = dQty;
                        }
                        // The listeners are attached before the lot rows are inflated. The setText
                        // after the loop then fires the distribution once, with all lot rows
                        // present.
                        editUseQty.addTextChangedListener(new TextWatcher_Number(editUseQty,
                                _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
                        editUseQty.addTextChangedListener(new TextWatcher() {
                            public void afterTextChanged(Editable s) {

                                Number number = 0;
                                try {
                                    number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(s.toString().replaceAll(Pattern.quote(","), ""));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // If parsing fails, number stays 0 and the distribution runs with
                                // nothing to assign.
                                double k = Double.parseDouble(number.toString());
                                // Spread the entered quantity over the checked lots; what is left goes to PO, then PR
                                double r = k;
                                for (int q = 0; q < llItemReserv.getChildCount(); q++) {
                                    LinearLayout a = (LinearLayout) llItemReserv.getChildAt(q);
                                    String nstr = ((TextView) a.findViewById(R.id.txtNumber)).getText().toString().trim()
                                            .replaceAll(Pattern.quote(","), "");
                                    double number2 = Double.valueOf(nstr);
                                    TextView tbNumber2 = a.findViewById(R.id.edtWhNumber);
                                    CheckBox ck = a.findViewById(R.id.ckUse);
                                    if (ck.isChecked()) {
                                        if (r > number2) {
                                            r = r - number2;
                                            tbNumber2.setText(CsgProviderHelper.Format(1, number2));
                                        } else {
                                            tbNumber2.setText(CsgProviderHelper.Format(1, r));
                                            r -= r;
                                        }
                                    }
                                }

                                double v = Double.valueOf(txtPOQty.getText().toString().trim().replaceAll(Pattern.quote(","), ""));

                                // The remainder goes to PO up to the PO quantity shown, and the
                                // rest goes to PR. PR is 0 whenever the remainder fits within PO.
                                if (r > v) {
                                    editPOQty.setText(CsgProviderHelper.Format(1, v));
                                    editPRQty.setText(CsgProviderHelper.Format(1, r - v));
                                } else {
                                    editPOQty.setText(CsgProviderHelper.Format(1, r));
                                    editPRQty.setText(CsgProviderHelper.Format(1, 0.0));
                                }
                            }

                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }


                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                        });

                        mCursor.close();
                        mCursor3.moveToNext();
                    }

                    Cursor mCursorWH = dbHelper2.getItemByCode(sProdCode);
                    if (mCursorWH != null) {
                        int p = mCursorWH.getCount();
                        if (p > 0) {
                            mCursorWH.moveToFirst();
                            for (int j = 0; j < p; j++) {
                                View tblayout = inflater.inflate(R.layout.tablerow_inv_items_reserv_qty, llItemReserv, false);
                                TextView txtName = tblayout.findViewById(R.id.txtName);
                                TextView txtNumber = tblayout.findViewById(R.id.txtNumber);
                                TextView edtWhNumber = tblayout.findViewById(R.id.edtWhNumber);
                                final CheckBox ck = tblayout.findViewById(R.id.ckUse);
                                // A checkbox change is saved at once, using the current use
                                // quantity, and then all rows are rebuilt. The use quantity is
                                // parsed here without a guard, so this path expects the field to
                                // hold a number.
                                ck.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String temp = editUseQty.getText().toString().trim();
                                        Double ttQty = Double.parseDouble(temp.replaceAll(Pattern.quote(","), ""));

                                        saveWhToTemp(sProdCode,llItemReserv, ttQty,sRowID);
                                        RefreshAllItems();
                                    }
                                });

                                String s_whouse_name = mCursorWH.getString(mCursorWH.getColumnIndex("s_whouse_name"));
                                String s_whouse_code = mCursorWH.getString(mCursorWH.getColumnIndex("s_whouse_code"));
                                String s_lot = mCursorWH.getString(mCursorWH.getColumnIndex("s_lot"));
                                double n_qty = mCursorWH.getDouble(mCursorWH.getColumnIndex("s_qty"));
                                // Negative stock is shown and distributed as 0, so a lot never
                                // takes a negative share.
                                if (n_qty < 0) {
                                    n_qty = 0;
                                }
                                TextView valName = tblayout.findViewById(R.id.valName);
                                TextView valLot = tblayout.findViewById(R.id.valLot);
                                TextView valCode = tblayout.findViewById(R.id.valCode);
                                valName.setText(s_whouse_name);
                                valLot.setText(s_lot);
                                valCode.setText(s_whouse_code);
                                // The raw warehouse name, which may be null, is set on valName.
                                // Only the visible label gets the fallback name.
                                if (s_whouse_name == null) {
                                    s_whouse_name = "";
                                }
                                if (s_whouse_name.equalsIgnoreCase("")) {
                                    s_whouse_name = "คลัง POS";
                                }
                                txtName.setText(s_whouse_name + " " + s_lot);
                                txtNumber.setText(CsgProviderHelper.Format(1, n_qty));

                                // The checked state comes from the temp table, so choices saved
                                // earlier survive RefreshAllItems rebuilding the rows.
                                Boolean isActive = dbHelper.checkActive(sProdCode, s_whouse_code, s_lot);
                                ck.setChecked(isActive);
                                llItemReserv.addView(tblayout);
                                mCursorWH.moveToNext();
                            }
                        }
                        mCursorWH.close();
                    }
                    // This setText triggers the TextWatchers, which format the value and fill the
                    // lot, PO and PR fields.
                    editUseQty.setText(CsgProviderHelper.Format(1, dResQty));
                    mCursor3.close();
                }

            } else {
                llReserv.setVisibility(View.GONE);
            }

            mCursor.close();
        }
    }

    private void setCamera(){

    }
    public void ClickCustomerDetail(View e){

    }

    /**
     * Sales-order reservation screen. Its dialogs report back through the static mHandlerCustomer and
     * use the static ctx and thisapp, so these must be set before a dialog is shown.
     */

    /**
     * Holds only the view references and lookup state for an item-details dialog; no behaviour is
     * defined here.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtPrice;
        EditText edtUnit;
            ImageView imgRefreshGPerson;
            ImageView imgRefreshGProduct;
            ProgressBar gProdProgressBar;
            TextView txtCountDown;
            TextView txtErrorMsg;

            View vFragDialog;
            LinearLayout llRequestGProduct;
            String strBarcodeForSearch;
            String strQuestForGProduct = null;
            String sSelectUm = "";
            String sUnitCode = "";
        boolean boolDialogOpen = false, reqLitecall = false;

        static ItemDetailsDialog newInstance(int num, int theme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            // These assignments go to fields shared by every ItemDetailsDialog, not to f, so the
            // style and theme from the latest newInstance call apply to any instance created
            // afterwards.
            iStyle = num;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_promotion, container, false);

            //Translate languages.
            getTranslateFromDbItem(vFragDialog);

            Bundle bnd = getArguments();
            String promotion = "", code = "", mMox = "", mPrice = "", mQty = "";

            boolean bIsEdit;
            if (bnd == null) {
                bIsEdit = false;
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = bnd.getString("barcode");
                mMox = bnd.getString("pdname");
                mPrice = bnd.getString("price");
                mQty = bnd.getString("qty");
                sSelectUm = bnd.getString("unit");
                code = bnd.getString("code");
                promotion = bnd.getString("promotion");
                // Edit mode means the arguments carry a non-empty code. In edit mode the
                // duplicate-code check on confirm is skipped, so an existing item can be saved
                // under its own code.
                if (!code.isEmpty()) bIsEdit = true;
                else bIsEdit = false;
            }
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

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
            gProdProgressBar = vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = vFragDialog.findViewById(R.id.llRequestGProduct);

            // This listener uses txtCountDown and txtErrorMsg, which are only assigned further
            // down. That works only because a click cannot arrive before onCreateView has
            // returned.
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
                    RequestGProduct();
                }
            });
            txtCountDown = vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(mMox);
            edtPrice.setText(mPrice);
            edtQty.setText(mQty);

            // The promotion panel is filled from the temporary sale-order row with the same code.
            // When there is no row, the panel keeps its layout default.
            dbSOTemp c = new dbSOTemp(ctx);
            Cursor cur_prom = c.getItemsByCode(code);
            if (cur_prom != null) {
                if (cur_prom.getCount() > 0) {
                    cur_prom.moveToFirst();
                    double sum_discount = cur_prom.getDouble(cur_prom.getColumnIndex("s_promotion_item_sum_discount_number"));
                    double price = cur_prom.getDouble(cur_prom.getColumnIndex("s_so_item_price"));
                    double qty = cur_prom.getDouble(cur_prom.getColumnIndex("s_so_item_qty"));
                    String sum_code = cur_prom.getString(cur_prom.getColumnIndex("s_promotion_item_m_prod_sale_code"));
                    String sum_free_code = cur_prom.getString(cur_prom.getColumnIndex("s_promotion_item_m_prod_free_code"));
                    String sum_step = cur_prom.getString(cur_prom.getColumnIndex("s_promotion_item_sum_step"));

                    LinearLayout ll_promotion = vFragDialog.findViewById(R.id.llPromotion),
                            ll_pro_cal = vFragDialog.findViewById(R.id.llProCal),
                            ll_free = vFragDialog.findViewById(R.id.llFree);

                    TextView txtDiscount = vFragDialog.findViewById(R.id.txtDiscount),
                            txtFree = vFragDialog.findViewById(R.id.txtFree),
                            txtTotal = vFragDialog.findViewById(R.id.txtTotal);
                    // The line total is unit price times quantity, shown with 2 decimals. For
                    // example, 12.5 × 4 gives 50.00. It comes from the stored row, not from the
                    // edit fields.
                    txtTotal.setText(CsgProviderHelper.Format(2, price * qty));
                    if (promotion.equalsIgnoreCase("1")) {
                        edtQty.requestFocus();
                        ll_promotion.setVisibility(View.VISIBLE);
                        edtPrice.setEnabled(false);
                        txtDiscount.setText(CsgProviderHelper.Format(2, sum_discount));
                        // Sale codes and calculation steps are parallel comma lists, matched by
                        // position. With codes "A,B" and steps "s1", A opens "s1" and B has no
                        // step.
                        String[] c_str = sum_code.split(",");
                        // A null step list is treated as empty, so every code shows without a
                        // step.
                        if (sum_step == null) sum_step = "";
                        String[] C_str2 = sum_step.split(",");
                        for (int i = 0; i < c_str.length; i++) {
                            final RelativeLayout llc = (RelativeLayout) inflater.inflate(R.layout.promotion_item_step_calculate, ll_pro_cal, false);
                            final TextView tv = llc.findViewById(R.id.txtSaleDiscount);
                            tv.setText(c_str[i]);

                            // Clicking a sale code shows its calculation step, when one exists.
                            if (C_str2.length > i) {
                                final String tmp = C_str2[i];
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialog.Builder b = new AlertDialog.Builder(SaleOrderReservActivity.ctx);
                                        b.setPositiveButton("ปิด", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        // The listener returns true for every key, so no key
                                        // reaches the dialog's default handling. Back is handled
                                        // here by dismissing.
                                        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    dialog.dismiss();
                                                }
                                                return true;
                                            }
                                        });
                                        b.setTitle("การคำนวณ");
                                        b.setMessage(tmp);
                                        b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                        b.create().show();
                                    }
                                });
                            } else tv.setTextColor(Color.BLACK);
                            ll_pro_cal.addView(llc);
                        }
                        if (sum_free_code == null) sum_free_code = "";
                        if (sum_free_code.isEmpty()) {
                            ll_free.setVisibility(View.GONE);
                        } else {
                            // Free-item codes are shown one per line.
                            txtFree.setText(sum_free_code.replace(",", "\n"));
                        }
                    } else {
                        ll_promotion.setVisibility(View.GONE);
                    }

                }
                cur_prom.close();
            }

            dbProduct dp = new dbProduct(getActivity());
            // The barcode field uses TextWatcher_Code with 14 as its limit.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));

            // Price and quantity use the same digit limits: the front and decimal digit counts for
            // prices.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // Focus goes to the barcode when none was passed in, and to the price when one was.
            if (strBarcodeForSearch.isEmpty()) edtBarcode.requestFocus();
            else {
                edtPrice.requestFocus();
            }

            final boolean finalBIsEdit = bIsEdit;
            TextView txtDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String _NumberBarcode = edtBarcode.getText().toString().trim();
                    String _ProductName = edtProdName.getText().toString().trim();
                    String _Price = edtPrice.getText().toString();
                    String _Qty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String _code = edtCode.getText().toString();

                    dbProduct dp = new dbProduct(ctx);

                    // Both values start at 0. If parsing fails, the value stays 0, so a bad
                    // quantity is rejected below as not more than 0, and a bad price is saved as
                    // 0.
                    Number num_price = 0, p_qty = 0;
                    try {
                        // Parsing uses the device locale. For example, "1,234.5" under an English
                        // locale gives 1234.5, because the comma is read as grouping.
                        num_price = NumberFormat.getNumberInstance(Locale.getDefault()).parse(_Price);
                        p_qty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(_Qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    double Dprice = Double.parseDouble(num_price.toString());
                    double Dqty = Double.parseDouble(p_qty.toString());

                    // The checks run in order, and only the first failure is reported. Its field
                    // gets focus and the dialog stays open.
                    if (_code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalBIsEdit && dp.CheckCode(_code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (_ProductName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (Dqty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        dbSOTemp p = new dbSOTemp(getActivity().getApplicationContext());
                        // The sale line is written first, then the product record. Both use
                        // sUnitCode, which this dialog never sets, so it stays "".
                        p.AddPosItem(_NumberBarcode, _ProductName, 2, Dqty, Dprice, sUnitCode, sSelectUm, null, _code);

                        String Date = _Global.getToday().substring(0, 10);

                        // Add Product
                        dbProduct d = new dbProduct(getActivity().getApplicationContext());
                        d.insertFromSale(_NumberBarcode, _code, sUnitCode, sSelectUm, _ProductName, Dprice, 0.0);

                        // The caller gets back the raw text of price and quantity, not the parsed
                        // numbers. The "promotion" key is not included.
                        Bundle b = new Bundle();
                        b.putString("barcode", _NumberBarcode);
                        b.putString("pdname", _ProductName);
                        b.putString("price", _Price);
                        b.putString("qty", _Qty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", _code);
                        Message msg = new Message();
                        msg.obj = b;
                        // The message goes to the activity's shared static handler. It must be set
                        // before this dialog confirms.
                        mHandlerItemDetails.sendMessage(msg);

                        // The open flag is cleared before dismissing, on both confirm and cancel.
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // The product helper is closed whether validation passed or not.
                    dp.close();
                }
            });

            TextView txtDialogButtonNo = vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // A lookup only runs when arguments were passed. Without a barcode it searches by code
            // using mode 3; otherwise it searches by barcode using mode 0.
            if (bnd != null) {
                Cursor C;
                if (strBarcodeForSearch.isEmpty()) {
                    C = new dbProduct(ctx).getProd(code, 3);
                } else {
                    C = new dbProduct(ctx).getProd(strBarcodeForSearch, 0);
                }
                if (C != null) {
                    // A known product locks its identity fields, leaving only price, quantity and
                    // promotion editable.
                    if (C.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                    } else {
                        // Not in the local product table: start the product lookup.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();

                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // The request is delayed 500 ms, so it starts after the view has been
                        // returned and attached.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    C.close();
                } else {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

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

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clearing this flag on destroy keeps the lookup state of a closed dialog from
            // carrying over.
            reqLitecall = false;
        }

        /**
         * Applies translated texts for the "POS_ITEM_DIALOG" screen in the user's language to the
         * views in this dialog.
         */
        private void getTranslateFromDbItem(View view) {
            dbUserProfile dbUProfile = new dbUserProfile(ctx);
            String myLanguage = dbUProfile.getMyLanguage();
            dbTranslate translate = new dbTranslate(ctx);
            Cursor cur = translate.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
            if (cur != null) {
                cur.moveToFirst();
                int count = cur.getCount();
                if (count > 0) {

                    // Fewer than 4 rows is treated as an incomplete set. The texts are regenerated
                    // and read again before they are applied.
                    if (count < 4) {
                        translate.genTextForPOSItemDialog(null);
                        translate.genEmptyTextPOSItemDialog(myLanguage);
                        cur.close();
                        cur = translate.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
                        cur.moveToFirst();
                        count = cur.getCount();
                    }

                    for (int i = 0; i < count; i++) {
                        String _id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String _text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String _type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no view id has that name, so rows for
                        // unknown ids are skipped.
                        int _genId = getResources().getIdentifier(_id, "id", ctx.getPackageName());
                        if (_genId > 0) {
                            // cvTextItem supplies the default text for each id, so it must be
                            // filled before the dialog is created.
                            translate.genView(ctx, view,
                                    _genId, _text, _type, _id, myLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(_id));
                        }
                        cur.moveToNext();
                    }
                } else {
                    // With no rows at all, the texts are generated first and then applied the same
                    // way.
                    translate.genTextForPOSItemDialog(null);
                    translate.genEmptyTextPOSItemDialog(myLanguage);
                    cur.close();
                    cur = translate.getAllItemFromActivity("POS_ITEM_DIALOG", myLanguage);
                    if (cur != null) {
                        cur.moveToFirst();
                        count = cur.getCount();
                        for (int i = 0; i < count; i++) {
                            String _id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                            String _text = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                            String _type = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                            int _genId = getResources().getIdentifier(_id, "id", ctx.getPackageName());
                            if (_genId > 0) {
                                translate.genView(ctx, view, _genId, _text, _type, _id, myLanguage, "POS_ITEM_DIALOG", cvTextItem.getAsString(_id));
                            }
                            cur.moveToNext();
                        }
                    }
                }
                // The cursor is closed only when the first query returned a cursor.
                cur.close();
            }
            translate.close();
        }

        public ItemDetailsDialog()
        {
            boolDialogOpen = false;
            strQuestForGProduct = null;
            reqLitecall = false;
        }

        public void clearItem() {
        }

        boolean RequestGProduct() {
            // reqLitecall guards against a second lookup while one is in flight. Every path that
            // ends the lookup sets it back to false so the refresh icon can start a new one.
            if (reqLitecall) return false;
            reqLitecall = true;

            final String secureKey = CsgProviderHelper.getSecureKey();
            if(secureKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            Bundle data = new Bundle();

            // A fresh request id is taken for each lookup. The polling loop asks for the result by
            // this id, so it must be stored before the loop is posted.
            strQuestForGProduct = _Global.getGID("request");
            data.putString("package_name", _Global.getPackageName());
            data.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            data.putString("s_quest_num", strQuestForGProduct);
            data.putString("s_priority", "000");
            data.putString("s_common_tabname", "gprod");
            data.putString("s_g_product_barcode", strBarcodeForSearch);
            data.putString("s_function", "s_g_product_barcode");
            data.putString("s_cuacc", _Global.getUserEmail());
            data.putString("s_orgcode", _Global.getOrgCode());

            String method = "REQ_LOOKUP_LITE_CALL";
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + method);
            try {
                // The first call only submits the lookup. The product arrives later through
                // REQ_LOOKUP_LITE_RESULT, which is polled below.
                Bundle result = SaleOrderReservActivity.ctx.getContentResolver().call(uri, method, secureKey, data);
                // A null bundle from the provider is reported as a server error tagged "(n)" and
                // still returns true, because the request was attempted.
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                    return true;
                }
            } catch (Throwable t) {
                AppHelper.errWaitCsgaccount(SaleOrderReservActivity.ctx, thisapp, t.getMessage());
                reqLitecall = false;
                return false;
            }

            final long lStartTimeLoop = System.currentTimeMillis();
            // Polling runs on the main looper because every branch updates views directly.
            final Handler handler =new Handler(Looper.getMainLooper());

            // Poll for the lookup result until it arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {

                    ContentValues dataProduct;

                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle data = new Bundle();
                    data.putString("s_quest_num", strQuestForGProduct);
                    data.putString("s_cuacc", _Global.getUserEmail());

                    String method = "REQ_LOOKUP_LITE_RESULT";
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + method);
                    // This call passes the secure key fetched for this pass, not the one captured
                    // when the request was sent.
                    Bundle result = SaleOrderReservActivity.ctx.getContentResolver().call(uri, method, secureKey, data);
                    if(result == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    }
                    else if(result.getInt("iResult") == 8) {
                        Toast.makeText(SaleOrderReservActivity.ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                        gProdProgressBar.setVisibility(View.GONE);
                        txtCountDown.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                        reqLitecall = false;

                    }
                    else if(result.getInt("iResult") == 0) {
                        reqLitecall = false;
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String str = null;
                        str = result.getString("s_quest_num");
                        String s_g_product_barcode = result.getString("s_g_product_barcode");
                        String ja_list_data = result.getString("ja_list_data");
                        if(ja_list_data == null) {
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                        }
                        else if(strBarcodeForSearch.equals(s_g_product_barcode)){
                            // An empty JSON array means the barcode has no product. It is reported
                            // as not found and the item is cleared.
                            if(ja_list_data.equals("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            dataProduct = new ContentValues();
                            try {
                                JSONArray ja = new JSONArray(ja_list_data);
                                JSONObject jo = ja.getJSONObject(0);
                                if(ja.length() > 0) {
                                    // The first row carries its fields as a JSON string under
                                    // _plain_app_upload_field. It is parsed again, and only the
                                    // first key's object is turned into ContentValues.
                                    JSONObject jo_plain_app_upload_field = new JSONObject((String) jo.get("_plain_app_upload_field"));
                                    Iterator keys = jo_plain_app_upload_field.keys();
                                    if (keys.hasNext()) {

                                        JSONObject jo_data = (JSONObject) jo_plain_app_upload_field.get((String) keys.next());
                                        CsgProviderHelper c = new CsgProviderHelper();
                                        dataProduct = c.toContentValues(jo_data);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(dataProduct.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            ContentValues dataItem = new ContentValues();

                            if(dataProduct.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            dbProduct dbGProd = new dbProduct(ctx);

                            // Fields are filled only while the dialog is open. A reply that
                            // arrives after it closes just ends the lookup.
                            if (boolDialogOpen) {
                                llRequestGProduct.setVisibility(View.GONE);

                                edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                edtProdName = vFragDialog.findViewById(R.id.editName);
                                edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                edtQty = vFragDialog.findViewById(R.id.editQty);
                                edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                edtCode = vFragDialog.findViewById(R.id.editCode);

                                edtProdName.setText(dataProduct.getAsString("s_gprod_name"));
                                edtPrice.setText(dataProduct.getAsString("s_gprod_price"));
                                edtUnit.setText(dataProduct.getAsString("s_gprod_umsold"));
                                edtCode.setText(dataProduct.getAsString("s_gprod_barcode"));
                                // A found product always starts at quantity 1.
                                edtQty.setText("1");
                            }

                            reqLitecall = false;
                        }
                        else {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                            reqLitecall = false;
                        }
                    }
                    else if(result.getInt("iResult") == -3) { //Wait to process
                        // When the dialog is closed, a -3 answer neither reschedules nor clears
                        // reqLitecall, so polling stops silently.
                        if(boolDialogOpen) {
                            // The result is polled for at most intGCM_Timeout seconds from
                            // lStartTimeLoop. Each pass that is still inside the window
                            // reschedules itself one second later, so polling ends on the first
                            // answer other than -3.
                            if( System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000) )
                            {
                                handler.postDelayed(this, 1000);
                                // Remaining seconds shown to the user, rounded down: a 30 s
                                // timeout reached 12.4 s into polling shows 30 - 12 = 18.
                                int isec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(isec).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                            }
                            else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // After a timeout the next lookup waits longer, growing by
                                // intGCM_UP per timeout. The step is skipped once intGCM_Timeout
                                // is no longer below intGCM_MaxTimeout, though one step can carry
                                // it past that value.
                                if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                reqLitecall = false;
                            }
                        }
                    }
                }
            });
            return true;
        }

    }
    /**
     * Dialog for entering or looking up the customer on the current sale-order head. A confirmed
     * entry is written to dbSOTemp and also sent as a Bundle to mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;

        boolean boolDialogOpen = false;
        String strQuestForGPerson = null;

        /**
         * Style and theme are stored in static fields of the class, not on the new instance, so
         * every dialog created afterwards shares the most recent values.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bndData)
        {
            CustomerDetailDialog dlg = new CustomerDetailDialog();
            // Static assignment: this overrides the style for any CustomerDetailDialog built
            // before this call that has not yet been shown.
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            dlg.setArguments(bndData);
            return dlg;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before any view exists. The polling Runnable reads this flag to decide whether
            // to keep waiting and whether to fill the fields or write the head directly.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            //<editor-fold desc="Variables">
            Bundle bndData = getArguments();
            // These default to empty strings so setText gets a value when no arguments are passed.
            // Bundle.getString returns null for a missing key, and setText shows null as empty.
            String strCusBarCode = "";
            String strCusName = "";
            String strCusBranch = "";
            String strCusBRName = "";
            String strContactID = "";
            if (bndData == null) {
                strTaxIDForSearch = "";
            } else {
                strCusBarCode = bndData.getString("mem_barcode");
                bndData.getString("cus_barcode");
                strCusName = bndData.getString("cus_name");
                strTaxIDForSearch = bndData.getString("cus_tax_id");
                strCusBranch = bndData.getString("cus_branch");
                strCusBRName = bndData.getString("cus_branch_name");
                strContactID = bndData.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Stops a tap outside the dialog from closing it, because that path would skip the
            // code that clears boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            //<editor-fold desc="New or Open">
            final dbPartner dbcus = new dbPartner(getActivity());
            //</editor-fold>

            //<editor-fold desc="Call find Views by Id">
            edtMemBarcode = (EditText) vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) vFragDialog.findViewById(R.id.editCusCode);
            edtCusName = (EditText) vFragDialog.findViewById(R.id.editCusName);
            edtTaxID = (EditText) vFragDialog.findViewById(R.id.editTaxId);
            edtB = (EditText) vFragDialog.findViewById(R.id.editCusBranch);
            edtBName = (EditText) vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            editContact = (EditText)vFragDialog.findViewById(R.id.editContactID);
            // The stored code is placed in both the member-barcode field and the code field; the
            // cus_barcode argument is read but not used.
            editContact.setText(strContactID);

            edtMemBarcode.setText(strCusBarCode);
            edtCusCode.setText(strCusBarCode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBRName);
            //</editor-fold>

                imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
                imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A manual refresh keeps strQuestForGPerson, so a repeated request reuses
                        // the earlier quest number. The focus-loss path clears it to get a new
                        // one.
                        strTaxIDForSearch = edtTaxID.getText().toString().trim();
                        gPerProgressBar.setVisibility(View.VISIBLE);
                        // The countdown starts at the current global timeout in seconds. The
                        // polling loop later counts this value down.
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                        imgRefreshGPerson.setVisibility(View.GONE);
                        RequestGPerson();
                    }
                });
                //<editor-fold desc="EditTextWatcher TaxID">
                edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
                //</editor-fold>

                // On leaving the tax ID field, fill from the local partner table or look it up remotely
                edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The lookup runs only when focus leaves the field, not on every
                        // keystroke.
                        if (!hasFocus) {
                            EditText edt = (EditText) v;
                            String strText = edt.getText().toString().trim();
                            // A local partner match fills the fields at once and needs no remote
                            // request. A null cursor means there is no local match.
                            Cursor cursorDbPartner = dbcus.getCustomer(strText, 2);
                            if (cursorDbPartner != null) {
                                edtCusCode.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_gperson_code")));
                                edtCusName.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_partner_name")));
                                edtTaxID.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_partner_tax_id")));
                                edtB.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_partner_branch")));
                                edtBName.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_partner_branch_name")));
                                edtMemBarcode.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_gperson_member_barcode")));
                            } else {
                                strTaxIDForSearch = edtTaxID.getText().toString().trim();
                                // An empty tax ID never starts a remote lookup.
                                if (!strTaxIDForSearch.isEmpty()) {
                                    gPerProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                                    imgRefreshGPerson.setVisibility(View.GONE);
                                    // Clearing the quest number makes RequestGPerson create a new
                                    // one, so a reply to an earlier search is not read as the
                                    // answer to this one.
                                    strQuestForGPerson = null;
                                    RequestGPerson();
                                }
                            }
                        }
                    }
                });

            //<editor-fold desc="TextView set onClickListener">
            TextView dialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //<editor-fold desc="BarCode Code TaxId Name Branch Branchname">
                    String cBarCode = edtMemBarcode.getText().toString().trim();
                    String cName = edtCusName.getText().toString().trim();
                    String cCode = edtCusCode.getText().toString();
                    String cTaxId = edtTaxID.getText().toString();
                    String cBranch = edtB.getText().toString();
                    String cBranchName = edtBName.getText().toString();
                    //</editor-fold>

                    String cContactID = editContact.getText().toString();
                    // The fields are checked in on-screen order, and only the first empty one is
                    // reported and focused. Contact ID and code are not trimmed, so a value of
                    // only spaces passes.
                    if(cContactID.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if(cCode.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }else if(cName.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if(cTaxId.isEmpty()){
                        Toast.makeText(ctx,"Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if(cBranch.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if(cBranchName.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        //<editor-fold desc="Pass Update Head">
                        dbSOTemp dbSOTemp = new dbSOTemp(getActivity().getApplicationContext());
                        // The head is written before the handler is told, so anything that reads
                        // the head when the message arrives sees the new values.
                        dbSOTemp.updatePosHead(null, cBarCode,cCode, cName, cTaxId, cBranch, cBranchName,null, cContactID);
                        //</editor-fold>

                        //<editor-fold desc="Bundle">
                        Bundle bndData = new Bundle();
                        bndData.putString("mem_barcode", cBarCode);
                        bndData.putString("cus_name", cName);
                        bndData.putString("cus_barcode", cCode);
                        bndData.putString("cus_tax_id", cTaxId);
                        bndData.putString("cus_branch", cBranch);
                        bndData.putString("cus_branch_name", cBranchName);
                        bndData.putString("cus_contact_id", cContactID);
                        //</editor-fold>

                        //<editor-fold desc="Send Message Handler">
                        Message msg = new Message();
                        msg.obj = bndData;
                        mHandlerCustomer.sendMessage(msg);
                        //</editor-fold>
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView dialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            //</editor-fold>

            return vFragDialog;
        }

        /**
         * Sends a remote tax-ID lookup through the account content provider, then polls for the
         * result on the main thread. Returns false if there is no secure key or the call throws,
         * and true once the request is sent, even if the reply was null.
         */
        boolean RequestGPerson(){
            String strCuacc = CsgProviderHelper.getSecureKey();
            // With no secure key the request is not sent, and the widgets are not changed here.
            if(strCuacc.isEmpty()) return false;
            Bundle bndContent = new Bundle();
            // The quest number links this request to the result polled later, so it must stay the
            // same while the polling runs.
            if(strQuestForGPerson == null) strQuestForGPerson = _Global.getGID("request");
            bndContent.putString("package_name", _Global.getPackageName());
            bndContent.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bndContent.putString("s_quest_num", strQuestForGPerson);
            // The priority and function names are passed as fixed literals that the provider
            // expects.
            bndContent.putString("s_priority", "000");
            bndContent.putString("s_common_tabname", "gperson");
            bndContent.putString("s_function", "s_g_person_tax_id");
            bndContent.putString("s_g_person_tax_id", strTaxIDForSearch);

            bndContent.putString("s_cuacc", _Global.getUserEmail());

            bndContent.putString("s_orgcode", _Global.getOrgCode());
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bnd = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strCuacc, bndContent);
                if (bnd == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The start time is taken once, and every poll measures the elapsed time from
                    // it.
                    long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handlerCheckRespond = new Handler(Looper.getMainLooper());
                    // Polls for the lookup result once a second until it arrives or the timeout passes
                    final Runnable rCheckRespondLongProcess = new Runnable() {
                        @Override
                        public void run() {
                            String strCuacc = CsgProviderHelper.getSecureKey();
                            Bundle bndContent = new Bundle();
                            bndContent.putString("s_quest_num", strQuestForGPerson);
                            bndContent.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bnd = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strCuacc, bndContent);
                            if (bnd == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (bnd.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            } else if (bnd.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                bnd.getString("s_quest_num");
                                String strRespondProdBarCode = bnd.getString("s_g_person_tax_id");
                                String strRespondcaJsonDataList = bnd.getString("ja_list_data");
                                // The reply must carry the tax ID that was searched. This drops a
                                // reply for an earlier search if the field has changed since.
                                if(strRespondcaJsonDataList != null && strTaxIDForSearch.equals(strRespondProdBarCode)) {
                                    // An empty JSON array is treated as not found before any
                                    // parsing is done.
                                    if(strRespondcaJsonDataList.equals("[]")){
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                        return;
                                    }
                                    ContentValues cv = new ContentValues();
                                    JSONArray resultArrayProductLite;
                                    try {
                                        resultArrayProductLite = new JSONArray(strRespondcaJsonDataList);
                                        if (resultArrayProductLite.length() > 0) {
                                            // Only the first match is used when several come back.
                                            JSONObject resultObjectProductLite = (JSONObject) resultArrayProductLite.get(0);
                                            cv = new CsgProviderHelper().toContentValues(resultObjectProductLite);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // An empty cv covers both a parse failure and an array with no
                                    // usable element, so both show "Not found."
                                    if (cv.size() == 0) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                        return;
                                    }

                                    new dbPartner(ctx);
                                    // While the dialog is open, only the looked-up fields are
                                    // filled and the user confirms them. Once it has closed, the
                                    // result is checked and written straight to the head, keeping
                                    // the branch fields that were already entered.
                                    if (boolDialogOpen) {
                                        edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                        edtCusName.setText(cv.getAsString("gperson_name"));
                                        edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                    } else {
                                        String cMemBarCode = cv.getAsString("s_gperson_member_barcode");
                                        String cName = cv.getAsString("gperson_name");
                                        String cCode = cv.getAsString("s_gperson_code");
                                        String cTaxId = strRespondProdBarCode;
                                        String cBranch = edtB.getText().toString();
                                        String cBranchName = edtBName.getText().toString();
                                        if(cCode.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Code", Toast.LENGTH_SHORT).show();
                                            edtCusCode.requestFocus();
                                        }else if(cName.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Name", Toast.LENGTH_SHORT).show();
                                            edtCusName.requestFocus();
                                        }else if(cTaxId.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                            edtTaxID.requestFocus();
                                        }else if(cBranch.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Branch", Toast.LENGTH_SHORT).show();
                                            edtB.requestFocus();
                                        }else if(cBranchName.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                            edtBName.requestFocus();
                                        } else {
                                            //<editor-fold desc="Pass Update Head">
                                            dbSOTemp dbSOTemp = new dbSOTemp(getActivity().getApplicationContext());
                                            // This write passes no contact ID, unlike the confirm
                                            // button.
                                            dbSOTemp.updatePosHead(null, cMemBarCode, cCode, cName, cTaxId, cBranch, cBranchName, null);
                                            //</editor-fold>
                                        }
                                    }
                                } else {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }
                            } else if (bnd.getInt("iResult") == -3 && boolDialogOpen) {
                                if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                    // Remaining seconds are the timeout minus the whole seconds
                                    // elapsed. For example, with a 30 s timeout and 12 400 ms
                                    // elapsed, the countdown shows 30 - 12 = 18.
                                    int iCounDown = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                                    txtCountDown.setText(String.valueOf(iCounDown).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    // The next poll is scheduled one second later from within the
                                    // Runnable, which makes this a loop with no separate thread.
                                    handlerCheckRespond.postDelayed(this, 1000L);
                                } else {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");
                                    // Each timeout raises the global timeout by intGCM_UP for
                                    // later searches, until it reaches intGCM_MaxTimeout. The step
                                    // can take it past the maximum by less than one step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout += _Global.intGCM_UP;
                                }
                            }
                        }
                    };
                    // The first poll runs straight away instead of after one second.
                    handlerCheckRespond.post(rCheckRespondLongProcess);
                }
            } catch (Throwable th) {
                // Any failure of the provider call, such as the account app not being available,
                // is passed to AppHelper. Only the initial call is covered, not the later polls.
                AppHelper.errWaitCsgaccount(ctx, thisapp, th.getMessage());
                return false;
            }
            return true;
        }
    }

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * Style and theme are stored in shared fields of the base class, not on the new instance,
         * so they apply to every dialog created afterwards.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle args) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;

            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String creditcard = "";
            String idcard = "";
            String otp = "";
            final Bundle args = getArguments();

            // Without arguments the dialog opens as a cash payment with empty fields.
            if( args != null ) {
                sPayType = args.getString("payment_type");
                creditcard = args.getString("credit_number");
                idcard = args.getString("id_card");
                otp = args.getString("otp");

            } else {
                sPayType = "";
                creditcard = "";
                idcard = "";
                otp = "";
            }

            String title = "Payment Details";
            getDialog().setTitle(title);

            // Touching outside the dialog does not close it, so a payment is only closed through
            // Save, Cancel, or choosing Cash.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);

            final EditText edtCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText edtid = (EditText) v.findViewById(R.id.editid);
            final EditText edtotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            RadioGroup radiogroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            edtCredit.setText(creditcard);
            edtid.setText(idcard);
            edtotp.setText(otp);

            // Any payment type other than CreditCard or PromptPay, including an empty one, falls
            // back to Cash, and sPayType is normalised to "Cash".
            switch(sPayType) {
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
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

                // Tapping Cash commits at once: it clears the card, id and OTP values in the temp
                // sale order, tells the activity through mHandlerPaymentDetails, and closes the
                // dialog without needing Save.
                radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    (new dbSOTemp(ctx)).updatePosPayment(sPayType,"","","");

                    Bundle newBundle = new Bundle();
                    newBundle.putString("payment_type", sPayType);
                    newBundle.putString("credit_number", "");
                    newBundle.putString("id_card", "");
                    newBundle.putString("otp", "");

                    Message mesg = new Message();
                    mesg.obj = newBundle;

                    mHandlerPaymentDetails.sendMessage(mesg);

                    dismiss();
                }
            });

            // Choosing Cash in the group commits the same way as the click handler. Credit and
            // PromptPay only show their input rows and wait for Save.
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId1) {
                    if (checkedId1 == R.id.radioCash) {
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);

                            (new dbSOTemp(ctx)).updatePosPayment(sPayType,"","","");

                            Bundle newBundle = new Bundle();
                            newBundle.putString("payment_type", sPayType);
                            newBundle.putString("credit_number", "");
                            newBundle.putString("id_card", "");
                            newBundle.putString("otp", "");

                            Message mesg = new Message();
                            mesg.obj = newBundle;

                            mHandlerPaymentDetails.sendMessage(mesg);

                            dismiss();
                    } else if (checkedId1 == R.id.radioCredit) {
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                    } else if (checkedId1 == R.id.radioPrompt) {
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            TextView btnSave = v.findViewById(R.id.textDialogButtonYes);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed, so the phone number and OTP are checked and
                    // saved exactly as typed.
                    String strCredit = edtCredit.getText().toString().trim();
                    String struid = edtid.getText().toString();
                    String strOtp = edtotp.getText().toString();
                    dbSOTemp dbTemp = new dbSOTemp(ctx);
                    // Cash needs no input. Credit needs a card number. PromptPay needs both phone
                    // number and OTP, and the first empty field gets the focus.
                    if(!radioCash.isChecked() ){
                        if(radiocredit.isChecked()){
                            if(strCredit.isEmpty()){
                                Toast.makeText(SaleOrderReservActivity.ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                edtCredit.requestFocus();
                                return;
                            }

                        }else if (radioPrompt.isChecked()){
                            if(struid.isEmpty()){
                                Toast.makeText(SaleOrderReservActivity.ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                edtid.requestFocus();
                                return;
                            }
                            if(strOtp.isEmpty()){
                                Toast.makeText(SaleOrderReservActivity.ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                edtotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // The card, id and OTP values are saved whatever the type, so text left in a
                    // hidden field is stored too.
                    dbTemp.updatePosPayment(sPayType, strCredit, struid, strOtp);

                    Bundle newBundle = new Bundle();
                    newBundle.putString("payment_type", sPayType);
                    newBundle.putString("credit_number", strCredit);
                    newBundle.putString("id_card", struid);
                    newBundle.putString("otp", strOtp);

                    Message mesg = new Message();
                    mesg.obj = newBundle;

                    // The activity receives the chosen payment as a Bundle in Message.obj, using
                    // the same keys the dialog reads from its arguments.
                    mHandlerPaymentDetails.sendMessage(mesg);

                    dismiss();
                }
            });

            // Cancel closes the dialog without touching the temp sale order or notifying the
            // activity.
            TextView btnCancel = v.findViewById(R.id.textDialogButtonNo);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }
    }
}
