/*
 * Runs a voucher entry screen that builds a list of items, a counterparty, a date and a voucher
 * type, with running quantity and amount totals kept in fields. onCreate checks for a company
 * profile, sets default labels, clears the temporary voucher table unless the page is view-only,
 * then wires the two radio groups. Item and customer pickers are other activities; they report
 * back through static handlers that this class replaces on each click, so a handler exists only
 * after its button has been pressed. A 300 ms poll reads scanned barcodes from a shared buffer,
 * and a one-second retry loop saves the transaction.
 */
package com.solverex.crystalpos;

import android.app.DatePickerDialog;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VoucherActivity extends AppCompatActivity {


    /**
     * Static references to the latest instance, set in onCreate before any dialog or handler uses
     * them; handlers and date dialogs built later use ctx as their Context.
     */
    static AppCompatActivity thisapp;

    static Context ctx;

    private Menu menu0;               //menu object

    /**
     * Default item-entry labels, static and so shared by every instance; refilled by
     * setCvTextDefault on each onCreate.
     */
    static ContentValues cvTextItem;
    ContentValues cvText;
    /**
     * Key names for extras and stored values that carry item, payment and customer fields between
     * screens; they must match the keys the receiving code reads.
     */
    static final String BD_PDNAME = "pdname";
    static final String BD_QTY = "qty";
    static final String BD_PRICE = "price";
    static final String BD_CODE = "code";
    static final String BD_BARCODE = "barcode";
    static final String BD_UNIT = "unit";
    static final String BD_OTP = "otp";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";



    /**
     * Request codes for startActivityForResult; METROSTYLE is the one both product buttons use.
     * iSCAN starts equal to SCAN_BARCODE.
     */
    static final int METROSTYLE = 4;
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static int iSCAN = 2;

    /**
     * Running totals: dSumQty is the item count and dTotalPaidAmt the sum of qty times price; the
     * delete handlers subtract from both.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0;

    /**
     * dVATRate starts at 7 but onCreate sets it to 0 when the page is editable, so 7 remains only
     * in view-only mode.
     */
    double dVATRate = 7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt = 0;
    double dTempAmt = 0;
    int iMemRowCount = 0 ;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    int intSelectedItem = 0;

    private TextView txtCusName,txtCusBarcode;
    EditText edtCUACC1;
    ImageView image1,Metro;

    Bundle bundleHelpTipSet = new Bundle();

    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerScanMore;
    static Handler mHandlerItemDetails;
    public static Handler mHandlerDel = new Handler();

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static Handler mHandlerHelpTip;

    // Set Customer
    int intCUACCCount1 = 0 ;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;

    // Misc
    static DecimalFormat dfRunning;    //decimal format
    static String sCode, sCredit;
    boolean boolJustNewLine = true, boolInclude = true;

    Handler handlerReport = new Handler();
    RadioGroup rg1,rg2;
    /**
     * Indexed by radioIndex: 0 send, 1 receive, 2 pay, 3 adjust.
     */
    static String[] radioValue = new String[]{"send","receive","pay","adjust"};

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    int Image1;

    String mCurrentPhotoPath;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    String strMobilePosRefType;

    int mYear,mMonth,mDay;


    /**
     * Defaults to 1, the receive entry in radioValue, until a radio button is checked.
     */
    int radioIndex = 1;

    /**
     * The two radio groups act as one choice: a check in rg1 clears rg2 and sets radioIndex from
     * the checked id.
     */
    private RadioGroup.OnCheckedChangeListener listener1 = new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A cleared group reports -1; ignoring it stops the clearCheck made by the other
            // listener from changing radioIndex.
            if(checkedId != -1){ //-1 means the thing has been cleared
                // The other listener is detached while its group is cleared and reattached right
                // after, so the two listeners never call each other in a loop.
                rg2.setOnCheckedChangeListener(null); //unbind the second listener so you don't trigger it
                rg2.clearCheck(); //now clear the second group selection
                rg2.setOnCheckedChangeListener(listener2); //re-bind second listener

                if (checkedId == R.id.radioSend){
                    radioIndex = 0;
                } else if(checkedId == R.id.radioReceive) {

                    radioIndex = 1;
                }else if(checkedId == R.id.radioPay) {

                    radioIndex = 2;
                }else if(checkedId == R.id.radioAdjust) {

                    radioIndex = 3;
                }
            }
        }
    };
    /**
     * Mirror of listener1 for rg2, which maps only the pay and adjust ids to 2 and 3; any other id
     * leaves radioIndex unchanged.
     */
    private RadioGroup.OnCheckedChangeListener listener2 = new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId != -1) { //-1 means the thing has been cleared
                rg1.setOnCheckedChangeListener(null); //unbind the first listener so you don't trigger it
                rg1.clearCheck(); //now clear the first group selection
                rg1.setOnCheckedChangeListener(listener1); //re-bind first listener

                if (checkedId == R.id.radioPay) {
                    radioIndex = 2;
                } else if (checkedId == R.id.radioAdjust) {
                    radioIndex = 3;
                }
            }
        }
    };

    int lastRunning = 0;
    boolean isLock = false;
    int intTrySavingCount = 0;

    // Retry saving every second; give up and ask the user after repeated failures
    private Runnable SaveLoopRunnable = new Runnable() {
        // Each run tries one save; a result of zero or less counts as a failure.
        @Override
        public void run() {
            if (SaveTransaction() <= 0) {
                // The post-increment compares the old count: failures one and two give 0 and 1,
                // which repost after 1000 ms; the third failure sees 2, resets the count to 0 and
                // shows the toast, so at most three attempts are made per start.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts on the looper of the thread now running, so retries stay on that
                    // thread.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    String s = "";
    long timereceive = 0;
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    // Poll the scanned barcode buffer and add an item once a full line has arrived
    Runnable timerRunnable = new Runnable() {
        // Checks the buffer every 300 ms, and only while isRefresh is true; once it is false the
        // runnable stops reposting and must be posted again to resume.
        @Override
        public void run() {
            if (isRefresh) {
                // A scan counts as complete only when it holds a CR or LF, so a partly filled
                // buffer is left alone until a later tick.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Both CR and LF are stripped, so a scan ending in "\r\n" becomes the bare
                    // code before it is added as an item.
                    String barcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(barcode);
                    // Cleared after the item is added so the same scan is not added again on the
                    // next tick.
                    _gb.lastBarcode = "";
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };


    /**
     * Setup order matters: ctx and thisapp are set before checkCompanyProfile, and default labels
     * are set before translations are loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Load default user
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_voucher);
        setTitle("ใบสำคัญรับจ่าย");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        ctx = this;
        thisapp = this;

        //Check Company profile
        checkCompanyProfile();

        setCvTextDefault();
        getTranslateFromDb();

        //Reset temp view if not "view only"
        if(! _Global.boolPageViewOnly){
            dbVoucherTemp dbXST = new dbVoucherTemp(this);
            dbXST.resetView();
        }

        Metro=(ImageView)findViewById(R.id.MetroProduct);

        // Number format set before ResetXSactRunning and setMoney run.
        dfRunning = new DecimalFormat("*0####0");

        ResetXSactRunning();
        setMoney();

        if(_Global.boolPageViewOnly){
            //Disable checkbox
            final CheckBox checkInclude = (CheckBox)findViewById(R.id.CheckInclude);
            checkInclude.setEnabled(false);
        }else{
            // Editable vouchers start with no VAT, and the label shows "VAT 0%".
            dVATRate = 0;
            TextView textVATRate = (TextView)findViewById(R.id.textVATRate);
            textVATRate.setText(String.format("VAT %.0f",dVATRate)+"%");
        }

        setRadioCheck();

    }

    private void setRadioCheck() {
        rg1 = (RadioGroup) findViewById(R.id.radiogroup1);
        rg2 = (RadioGroup) findViewById(R.id.radiogroup2);

        rg1.setOnCheckedChangeListener(listener1);
        rg2.setOnCheckedChangeListener(listener2);

    }

    /**
     * cvText holds default screen labels and cvTextItem holds default item-entry labels, each
     * keyed by view name; both are filled before getTranslateFromDb runs.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");

    }

    /**
     * Without a company profile the screen asks the user to add one: Yes opens Company2Activity,
     * No closes this activity.
     */
    private void checkCompanyProfile() {
        // Check is there any profile
        dbCompany db = new dbCompany(this);
        int rowCount = 0;
        Cursor profile = db.getCompany();
        // A null cursor is taken as zero rows, so the dialog also appears when the query returns
        // nothing.
        if(profile != null){
            rowCount = profile.getCount();
        }

        if(rowCount <= 0){
            DialogInterface.OnClickListener  dcl = new DialogInterface.OnClickListener () {
                @Override
                public void onClick(DialogInterface dialog, int option) {
                    switch (option){
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intentCompany = new Intent(getApplicationContext(),Company2Activity.class);
                            startActivity(intentCompany);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            VoucherActivity.this.finish();
                            break;
                    }
                }
            };

            LayoutInflater inflater = this.getLayoutInflater();
            View alert_dialog_warning = inflater.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", alert_dialog_warning);
            dialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            dialog.setShowImage(false);
            dialog.setTextFromDb();
            dialog.setPositiveButton("Yes", dcl)
                    .setNegativeButton("No", dcl)
                    .show();
        }
    }






    /**
     * Opens the product picker with request code METROSTYLE unless the page is view-only, and
     * always installs a new delete handler, replacing any earlier one.
     */
    public void OnclickSell(View v){

        if(! _Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FTRProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 6;
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }
        // On a message, removes the table row at position iMemRowCount - 1, takes its quantity and
        // price off the totals, renumbers the remaining rows and refreshes the display.
        mHandlerDel = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                int rowID = iMemRowCount;
                double qty = 0;
                double amount = 0, price = 0;

                getLayoutInflater();
                TableLayout tab = (TableLayout) findViewById(R.id.tlInvItems);
                new dbVoucherTemp(ctx);
                TableRow tRowItems = null;

                int iDeleteIndex = rowID - 1;

                View tableRowItems = tab.getChildAt(iDeleteIndex);
                if (tableRowItems instanceof TableRow) {
                    tRowItems = (TableRow) tableRowItems;
                    String strQty = String.valueOf(((TextView) tRowItems.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // Text is "qty @ price"
                    String strQty1 = strQty.substring(strQty.indexOf("@")+1).trim();
                    strQty = strQty.replace(",","");
                    // The quantity part is taken after commas are removed: "2 @ 1250.00" gives "2
                    // ", which parses to 2.0.
                    String strQty3 = strQty.substring(0, strQty.indexOf("@"));
                    qty = Double.parseDouble(strQty3.trim());
                    try{
                        amount =  Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty1).toString());
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                    price = amount;

                    // Remove Element
                    tab.removeView(tRowItems);

                    //Refresh ID's
                    for(int i = 0; i<tab.getChildCount(); i++) {

                        tRowItems = (TableRow) tab.getChildAt(i);
                        ImageView view = (ImageView) tRowItems.findViewById(R.id.imageItemsDetails);
                        view.setTag(Integer.toString(i + 1));
                        view = (ImageView) tRowItems.findViewById(R.id.imageDeleteItem);
                        view.setTag(Integer.toString(i+1));

                    }
                }

                // With qty 2 and price 1250 this lowers dSumQty by 2 and dTotalPaidAmt by 2500; if
                // the child was not a TableRow, both stay 0 and the totals do not change.
                dSumQty -= qty;
                dTotalPaidAmt -= qty * price;
                RefreshAllItems();

            }
        };

    }


    /**
     * Same as OnclickSell except for the extra "ListProduct", which asks the picker for its list
     * form; it installs an identical delete handler.
     */
    public void OnclickSellList(View v) {

        if(! _Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FTRProduct", "Product");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 6;
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                int rowID = iMemRowCount;
                double qty = 0;
                double amount = 0, price = 0;

                getLayoutInflater();
                TableLayout tab = (TableLayout) findViewById(R.id.tlInvItems);
                new dbVoucherTemp(ctx);
                TableRow tRowItems = null;

                int iDeleteIndex = rowID - 1;

                View tableRowItems = tab.getChildAt(iDeleteIndex);
                if (tableRowItems instanceof TableRow) {
                    tRowItems = (TableRow) tableRowItems;
                    String strQty = String.valueOf(((TextView) tRowItems.findViewById(R.id.textItemQtyAndPrice)).getText());
                    // Text is "qty @ price"
                    String strQty1 = strQty.substring(strQty.indexOf("@")+1).trim();
                    strQty = strQty.replace(",","");
                    String strQty3 = strQty.substring(0, strQty.indexOf("@"));
                    qty = Double.parseDouble(strQty3.trim());
                    try{
                        amount =  Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty1).toString());
                    }catch (ParseException e){
                        e.printStackTrace();
                    }
                    price = amount;

                    // Remove Element
                    tab.removeView(tRowItems);

                    //Refresh ID's
                    for(int i = 0; i<tab.getChildCount(); i++) {

                        tRowItems = (TableRow) tab.getChildAt(i);
                        ImageView view = (ImageView) tRowItems.findViewById(R.id.imageItemsDetails);
                        view.setTag(Integer.toString(i + 1));
                        view = (ImageView) tRowItems.findViewById(R.id.imageDeleteItem);
                        view.setTag(Integer.toString(i+1));

                    }
                }

                dSumQty -= qty;
                dTotalPaidAmt -= qty * price;

                RefreshAllItems();

            }
        };

    }



    /**
     * Opens the customer picker unless the page is view-only; the customer handler is created only
     * in that branch, and any message it gets redraws the header.
     */
    public void OnclickCusMetro(View v){

        if(! _Global.boolPageViewOnly) {
            Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
            i.putExtra("SelectCustomer", "SelectMetroVoucher");
            i.putExtra("SecondSupplier", "Second");
            startActivity(i);

            mHandlerCustomerMetro = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }


    }



    /**
     * Shows a date picker set to today and limits the chosen date to a window from 60 days before
     * today to 7 days after it.
     */
    public void onClickDate(View view){
        if(! _Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;
            //Get Current Date

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            DatePickerDialog dpd = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    Calendar ca = Calendar.getInstance();
                    ca.set(Calendar.YEAR, year);
                    ca.set(Calendar.MONTH, monthOfYear);
                    ca.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String strtemp = _Global.toInputDateFormat(ca.getTime(), null, null);

                    //Before set to text view
                    TextView textdateh = (TextView) findViewById(R.id.textXSactDate);
                    String strTextdate = _Global.toDbDateFormat(strtemp, null, null);

                    //ตั้งค่าวันที่เปลี่ยนได้ย้อนหลังไม่เกิน 60 วัน และ ล่วงหน้าไม่เกิน 7วัน
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    cal1.add(Calendar.DATE, -60);
                    cal2.add(Calendar.DATE, 7);

                    Date date1 = cal1.getTime();
                    Date date2 = cal2.getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    String stringDate1 = sdf.format(date1);
                    String stringDate2 = sdf.format(date2);

                    String strde1 = _Global.toDbDateFormat(stringDate1, null, null);
                    String strde2 = _Global.toDbDateFormat(stringDate2, null, null);

                    ValidateFuction vafu = new ValidateFuction(ctx);

                    // A date 61 days back fails the first check and shows the lower bound; a date
                    // 8 days ahead passes it, fails the second, and shows the upper bound, each
                    // with a toast.
                    if(vafu.date1BeforDate2(strde1, strTextdate)){

                        if(vafu.date1BeforDate2(strTextdate,strde2)){

                            txtdate.setText(strtemp);

                        }else {

                            // A clamped date is written in dd-MM-yyyy form, while an accepted date
                            // uses the toInputDateFormat result.
                            txtdate.setText(stringDate2);

                            Toast.makeText(ctx,"วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้",Toast.LENGTH_LONG).show();

                        }

                    }else {

                        txtdate.setText(stringDate1);

                        Toast.makeText(ctx,"วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้",Toast.LENGTH_LONG).show();

                    }

                    // Keeps the picked values even when the shown date was clamped; the next
                    // onClickDate resets them to today before opening the picker.
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;

                }
            }, mYear, mMonth, mDay);



            dpd.show();

        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }

    }



}
