/*
 * Runs the purchase-request screen. onCreate loads the default user, asks for a company profile if
 * none exists, and fills on-screen labels from the translation table, using cvText as per-view
 * fallback text. It also wires listeners for the chat box, the receiver-address field and the
 * document date, whose changes are checked against the company start date. OnclickSell opens the
 * ProductMetro picker for a result and installs mHandlerDel, which removes the newest item row and
 * takes its quantity and amount off the running totals before RefreshAllItems. Static ctx, thisapp
 * and the handlers always point at the most recently created instance.
 */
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
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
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
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Most state is kept in instance fields, but the handlers, ctx, thisapp, cvTextItem and dfRunning
 * are static, so a second instance overwrites what the first one set.
 */
public class PRActivity extends AppCompatActivity {
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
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
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_UNIT = "unit";
    public static Handler mHandlerCustomerMetro;
    /**
     * Assigned in onCreate. The handler created in OnclickSell builds its dbPR helper from this
     * field rather than from its own enclosing activity.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    static ContentValues cvTextItem;
    static DecimalFormat dfRunning;
    static Handler mHandlerCustomer;
    static String sCode;
    static Handler mHandlerItemDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerPaymentDetails;
    static String sCredit;
    /**
     * Starts as a plain Handler whose handleMessage does nothing, so a message sent before
     * OnclickSell runs is dropped. OnclickSell replaces it with the row-deleting handler.
     */
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerScanMore;
    static boolean isDownload = false;
    String strToday;
    String strMobilePosRefType;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    ImageView Metro;
    static Handler mHandlerHelpTip;
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    int mYear, mMonth, mDay;
    TextView txtErrorMsg;
    TextView txtCountDown;

    private static Uri fileUri = null;
    static final int SCAN_WALLET = 20;
    ContentValues cvText;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    /**
     * These running totals are changed in place, for example by mHandlerDel, rather than being
     * recomputed from the table.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * The rate of 7 stays only in view-only mode; otherwise onCreate overwrites it with the
     * company's VAT rate.
     */
    double dVATRate = 7, dVATAmt = 0;
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    int iMemRowCount = 0;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    String strXSactBook;
    String strXSactSuffix;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;  // The request code
    static final int SCAN_MEMBER_BARCODE = 3;
    /**
     * Starts as SCAN_BARCODE. It is static, so its value is shared by every instance.
     */
    static int iSCAN = SCAN_BARCODE;
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;

    boolean boolInclude = true;

    Handler handlerReport = new Handler();
    int lastRunning = 0;
    boolean isLock = false;
    int intTrySavingCount = 0;
    /**
     * Retries a failed save. A result of zero or less counts as a failure and reposts this
     * runnable one second later. The first two failures raise the count to 1 and 2 and retry; the
     * third raises it to 3, resets it to 0 and shows a toast instead. That makes three attempts in
     * all before the user is asked to save again.
     */
    private Runnable SaveLoopRunnable = new Runnable()
    {
        @Override
        public void run() {
            if(SaveTransaction()<=0){// check save error and add delay
                intTrySavingCount++;
                if(intTrySavingCount>2){
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(),R.string.please_retry_save_again,Toast.LENGTH_LONG).show();
                }else {
                    // A new Handler is bound to the looper of the thread running the retry, so the
                    // delayed repost comes back on that same thread.
                    Handler h = new Handler(Looper.myLooper());
                    h.postDelayed(this, 1000);
                }
            }

        }
    };
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Request code that OnclickSell passes to startActivityForResult when it opens the product
     * picker.
     */
    static final int METROSTYLE = 4;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    /**
     * setImageDefault fills this list with maxImage null slots, which keeps indexes 0 to
     * maxImage-1 valid before any image is attached.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean boolChangeImg1 = false;
    boolean[] boolChangeImg;
    int Image1;

    int maxImage = 3;
    boolean isImageFitToScreen = false;

    Bitmap tmpBill = null;

    String mCurrentPhotoPath;
    EditText edtCUACC1;
    ImageView image1;
    int maxRequiredSize = 300;
    private Menu menu0;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    /**
     * Polls _gb.lastBarcode every 300 ms while isRefresh is true. When isRefresh becomes
     * false, the loop stops reposting and has to be posted again to restart. Input such as
     * "885123\r\n" counts as a finished scan: it is passed to SetNewItem as "885123" and the
     * buffer is then cleared. Text without a line break is left alone for a later tick to pick up.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // a scanned barcode is complete once it carries a line break
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    String strBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(strBarcode);
                    _gb.lastBarcode = "";
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };
    boolean isSave = false;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dTotalNet = 0;
    String s = "";
    long timereceive = 0;
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    int QR_PAYMENT = 16;
    String sq = "";
    boolean reqLitecall = false;
    boolean isEditDiscount = false;

    /**
     * The steps run in a set order. setCvTextDefault has to run before getTranslateFromDb, because
     * genView is passed cvText.getAsString for each view id. ctx and thisapp are assigned before
     * any later code that reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_pr);
        setTitle("ใบขอซื้อ");
        // Show the Up button in the action bar.
        ActionBar abar = getSupportActionBar();

        abar.setDisplayShowTitleEnabled(true);
        abar.setHomeButtonEnabled(true);
        abar.setDisplayHomeAsUpEnabled(true);
        setImageDefault();

        ctx = this;
        thisapp = this;

        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();
        // The dbPR view state is reset only when the page is editable, so a view-only visit leaves
        // the stored state as it was.
        if(!_Global.boolPageViewOnly) {
            dbPR prdb = new dbPR(this);
            prdb.resetView();
        }
        Metro = findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");
        setEditDiscount();
        ResetXSactRunning();
        setMoney();
        setUpRadioType();

        // View-only mode locks the include checkbox and leaves the default rate. Otherwise the
        // rate comes from dbCompany, and %.0f rounds it for the label: 7 shows "VAT 7%", and 7.5
        // shows "VAT 8%".
        if (_Global.boolPageViewOnly) {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);
        }else{
            dbCompany db = new dbCompany(this);
            dVATRate = db.getVatByCompany();
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f", dVATRate) + "%");
        }

        // Chat text
        final EditText edtChatText = (EditText) findViewById(R.id.editChatText);
        final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        txtChatText.setAutoLinkMask( Linkify.ALL );
        edtChatText.setLinksClickable(true);
        edtChatText.setAutoLinkMask( Linkify.ALL );
        // After every edit, links are added to the chat text and the result is copied into the
        // read-only TextView, so the two stay the same.
        edtChatText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                Linkify.addLinks( s, Linkify.ALL );
                txtChatText.setText(edtChatText.getText());
            }
        });

        edtCUACC1 = (EditText)findViewById(R.id.editCUACC1);
        // An address is added when the keyboard sends NEXT or DONE, or when a hardware Enter key
        // arrives with some other action id. The handled flag stops one event from adding the same
        // address twice. Returning true consumes the event, so focus does not move on.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }
                if(!handled && event != null) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        add1RecAddress(edtCUACC1.getText().toString());
                        handled = true;
                    }
                }
                return handled;
            }
        });
        // Runs setEditTextPosition on every character change, so the field's position follows what
        // is being typed.
        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextPosition();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // if i get value from intent
        Intent i = getIntent();
        Uri uri = i.getData();
        if(uri != null){
            String strScheme = uri.getScheme();
            String strHost = uri.getHost();
            List<String> listParam =  uri.getPathSegments();
            String s = listParam.get(0);
        }

        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
        // Every change to the date text runs CheckChangeDate, including the setText that
        // CheckChangeDate does itself. That second pass finds the shown date no longer earlier
        // than the start date, so it does not loop again.
        txtXSactDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                CheckChangeDate();
            }
        });
    }
    /**
     * The keys match view resource names. getTranslateFromDb looks up each translated view's name
     * here and passes the value on as that view's default text; a name with no entry gives null.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ราคาสินค้า");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");
    }
    /**
     * Loads the translation rows for "POS_ACTIVITY" in the user's language. If there are rows but
     * fewer than 26, or none at all, the rows are generated and queried again. For example, a
     * table holding 20 rows is rebuilt and re-read before labelling starts. Each row's view name
     * is resolved to a layout id, and names not found in this layout resolve to 0 and are skipped.
     * The cursor and helper are closed only when the first query returned a cursor.
     */
    private void getTranslateFromDb(){
        String strLang = new dbUserProfile(this).getMyLanguage();
        dbTranslate db = new dbTranslate(this);
        Cursor c = db.getAllItemFromActivity("POS_ACTIVITY",strLang);
        if (c!=null){
            c.moveToFirst();
            int needcount = 26;
            int count = c.getCount();
            if (count>0){
                if (count<needcount){
                    db.genTextFromActivityBuy(null);
                    db.genEmptyTextActivityBuy(strLang);
                    c = db.getAllItemFromActivity("POS_ACTIVITY",strLang);
                    c.moveToFirst();
                    count = c.getCount();
                }

                for (int i =0;i<count;i++){
                    String strView = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String strLbl = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String textViewPH = c.getString(c.getColumnIndex("s_translate_item_type"));
                    int resourceID = getResources().getIdentifier(strView, "id", getPackageName());
                    if (resourceID>0) {
                        db.genView(this,getWindow().getDecorView(), resourceID, strLbl, textViewPH, strView, strLang, "POS_ACTIVITY",cvText.getAsString(strView));
                    }
                    c.moveToNext();
                }
            }
            else {//db empty
                db.genTextFromActivityBuy(null);
                db.genEmptyTextActivityBuy(strLang);
                c = db.getAllItemFromActivity("POS_ACTIVITY",strLang);
                if (c!=null){
                    c.moveToFirst();
                    count = c.getCount();
                    for (int i =0;i<count;i++){
                        String strView = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String strLbl = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String textViewPH = c.getString(c.getColumnIndex("s_translate_item_type"));
                        int resourceID = getResources().getIdentifier(strView, "id", getPackageName());
                        if (resourceID>0) {
                            db.genView(this,getWindow().getDecorView(), resourceID, strLbl, textViewPH, strView, strLang, "POS_ACTIVITY",cvText.getAsString(strView));
                        }
                        c.moveToNext();
                    }
                }
            }
            c.close();
            db.close();
        }

    }

    /**
     * Fills the slots only while the list is empty, so calling this again keeps images that are
     * already attached. boolChangeImg is reallocated to the same size and starts with every entry
     * false.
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
     * The field is expected to hold three dash-separated parts in day-month-year order. They are
     * reversed into yyyy-MM-dd so one parser can read both the field and the company date. With
     * fewer than three parts, strInput stays empty and parsing fails, so the field is left
     * unchanged.
     */
    private void CheckChangeDate(){
        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
        String strCurr = txtXSactDate.getText().toString();
        String[] arr = strCurr.split("-");
        String strInput = "";
        if (arr.length>=3)
            strInput = arr[2] + "-" + arr[1] + "-" + arr[0];
        dbCompany db = new dbCompany(this);
        Cursor c = db.getCompany();
        String strDBDate = c.getString(c.getColumnIndex("s_company_cal_date"));
        // The comparison runs only when the stored start date is exactly ten characters long,
        // which is the length of the yyyy-MM-dd pattern.
        if (strDBDate.length()==10){
            SimpleDateFormat dfDB = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateDB = dfDB.parse(strDBDate);
                Date dateCurr = dfDB.parse(strInput);
                // A chosen date earlier than the company start date is replaced with the start
                // date, and the user is told why.
                if (dateDB.getTime()>dateCurr.getTime()){
                    txtXSactDate.setText(_Global.toInputDateFormat(dateDB, 1, null));
                    Toast.makeText(this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }

        }

    }
    /**
     * A null cursor counts as zero records. In that case a dialog offers to open Company2Activity
     * to enter a profile, or to close this screen.
     */
    private void checkCompanyProfile(){
        dbCompany db = new dbCompany(this);
        Cursor c = db.getCompany();
        int rec_count = 0;
        if (c!=null)rec_count = c.getCount();
        if (rec_count<=0){// no company profile yet: ask to download or enter one
            DialogInterface.OnClickListener onAlertClick = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Choosing No finishes this activity, because the screen cannot work
                        // without a company profile.
                        case DialogInterface.BUTTON_NEGATIVE:
                        {
                            PRActivity.this.finish();
                            break;
                        }
                        // Choosing Yes starts the profile screen on top and does not finish this
                        // activity.
                        case DialogInterface.BUTTON_POSITIVE: {
                            Intent companyInfoIntent = new Intent(getApplicationContext(), Company2Activity.class);
                            PRActivity.this.startActivity(companyInfoIntent);
                            break;
                        }
                    }
                }
            };
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
            String strAlertMessage = "กรุณา Download หรือ กรอกข้อมูล Company profile";
            alert.setsDetail1(strAlertMessage);
            alert.setShowImage(false);
            alert.setTextFromDb();
            alert.setPositiveButton("Yes",onAlertClick)
                    .setNegativeButton("No", onAlertClick)
                    .show();
        }
    }

    /**
     * In edit mode this opens the product picker and sets the global page flags. In view-only mode
     * it only shows a toast. Either way, mHandlerDel is replaced below.
     */
    public void OnclickSell(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("PRProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 20;
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }

        // Removes the row at index iMemRowCount - 1, which is the newest item row. Its text has
        // the form "qty @ price". For "2 @ 1,250.00", the quantity 2 is read directly and the
        // price is parsed with the default locale to 1250, so 2500 is subtracted from
        // dTotalPaidAmt and 2 from dSumQty. If that child is not a TableRow, nothing is removed
        // and both amounts subtracted are 0.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msgDel) {
                int intTotalRecord = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tlnvItems = (TableLayout) findViewById(R.id.tlInvItems);
                dbPR prdb = new dbPR(ctx);
                double mAmount = 0, mQty = 0;

                View v = tlnvItems.getChildAt(intTotalRecord);
                if (v instanceof TableRow) {
                    TableRow tRow = (TableRow) v;
                    TextView tvQtyPrice = (TextView) tRow.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndPrice = String.valueOf(tvQtyPrice.getText());
                    String strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();
                    String strQty = strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim();
                    double dUP = 0;

                    mQty = Double.parseDouble(strQty);
                    try {
                        // The price goes through the locale number parser because the shown price
                        // can carry grouping separators, which Double.parseDouble cannot read.
                        dUP = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mAmount = mQty * dUP;
                    tlnvItems.removeView(tRow);
                    // Once the row is gone, the details and delete icons of the remaining rows get
                    // new tags from 1 to n. This keeps each tag equal to its row's position.
                    for (int i = 0; i < tlnvItems.getChildCount(); i++) {
                        TableRow x = (TableRow) tlnvItems.getChildAt(i);
                        ImageView iv = (ImageView) x.findViewById(R.id.imageItemsDetails);
                        String temp = Integer.toString(i + 1);
                        iv.setTag(temp);
                        iv = (ImageView) x.findViewById(R.id.imageDeleteItem);
                        iv.setTag(temp);
                    }
                } else {
                    mQty = 0;
                }
                dSumQty -= mQty;
                dTotalPaidAmt = dTotalPaidAmt - mAmount;
                // RefreshAllItems runs after both totals are updated, so the refreshed screen
                // shows the amounts with the deleted row taken off.
                RefreshAllItems();
            }
        };

    }

}
