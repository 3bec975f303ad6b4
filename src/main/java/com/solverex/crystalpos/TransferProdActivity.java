/*
 * Hosts a screen for composing a product transfer document, backed by local database helpers for
 * company settings, translated labels and transfer rows. onCreate loads the layout, checks that a
 * company profile exists, fills labels from the translation table with built-in fallback texts,
 * resets the transfer view unless the global view-only flag is set, and wires listeners for the
 * note, address and date fields. Each product-picker launch also replaces the shared static
 * mHandlerDel, whose message removes the last item row and subtracts its quantity and amount from
 * the running totals. Many fields are static, so handlers reach this instance through ctx and
 * thisapp, which onCreate sets.
 */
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
import java.util.Locale;

public class TransferProdActivity extends AppCompatActivity {
    /**
     * Set to the current instance in onCreate; being static, they always point at the most
     * recently created instance, which the delete handler relies on when it opens dbTransfer with
     * ctx.
     */
    static AppCompatActivity thisapp;
    static Context ctx;
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";

    static final int SCAN_WALLET = 20;

    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    /**
     * The picker launches below pass the literal 4 to startActivityForResult, the same value as
     * this constant.
     */
    static final int METROSTYLE = 4;

    /**
     * Bundle and Intent extra keys; BD_CUS_CODE maps to "cus_barcode", so senders and readers must
     * use the constant rather than guess the key from its name.
     */
    static final String BD_PDNAME = "pdname";
    static final String BD_QTY = "qty";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
    static final String BD_MEMBER_BARCODE = "mem_barcode";

    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";

    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_DEBIT = "cus_debit";

    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";

    static final String BD_PAYTYPE = "payment_type";
    static final String BD_OTP = "otp";

    static String sCode;
    static String sCredit;
    /**
     * Assigned in onCreate with pattern "*0####0"; it stays null until an instance has been
     * created.
     */
    static DecimalFormat dfRunning;

    ImageView Metro;

    // Activity BUY view
    String strMobilePosRefType;
    String strXSactSuffix;
    String strXSactBook;
    String strToday;

    int mYear;
    int mMonth;
    int mDay;

    ProgressDialog mProgressDialog;

    /**
     * Running totals; the delete handler subtracts the removed row's quantity and quantity times
     * price from dSumQty and dTotalPaidAmt.
     */
    double dSumQty = 0.0;
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * Used until onCreate replaces it with the company VAT rate; in view-only mode it keeps this
     * value.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;

    /**
     * The delete handler removes the row at index iMemRowCount-1, so this must equal the current
     * item row count for it to hit the last row.
     */
    int iMemRowCount = 0;

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    private TextView txtCusBarcode;
    private TextView txtCusName;

    // Item Details
    int intSelectedItem = 0;

    Bundle bundleHelpTipSet = new Bundle();


    // Receiver Address
    int intCUACCCount1 = 0; // Amount of Address
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;

    boolean boolJustNewLine = true;

    boolean boolInclude = true;

    /**
     * Starts as a plain Handler with no message handling; OnclickSell and OnclickSellList replace
     * it each time they run.
     */
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerItemDetails;
    static Handler mHandlerCustomer;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;

    public static Handler mHandlerCustomerMetro;


    static Handler mHandlerHelpTip;

    static int iSCAN = 2;

    private static Uri fileUri = null;
    static boolean isDownload = false;

    // init var from db
    static ContentValues cvTextItem;
    ContentValues cvText;

    public static Handler mHandlerScanMore;

    Handler handlerReport = new Handler();

    int lastRunning = 0;
    boolean isLock = false;

    int intTrySavingCount = 0;

    /**
     * Retries SaveTransaction while it returns zero or less, at most three attempts in all before
     * asking the user to retry.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Try to save...
            if (SaveTransaction() <= 0) {
                // trying to save.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts on the current thread's looper, one second later.
                    Handler mainHandler = new Handler(Looper.myLooper());
                    mainHandler.postDelayed(this, 1000);
                }
            }
        }
    };
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private Menu menu0;


    // new add photo
    String mCurrentPhotoPath;

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;

    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    /**
     * Parallel per-slot data: img holds each slot's image bytes and boolChangeImg whether that
     * slot changed; both are sized by maxImage in setImageDefault.
     */
    boolean[] boolChangeImg;
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;

    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean boolChangeImg1 = false;

    ImageView image1;
    int Image1;

    int maxImage = 3;

    boolean isImageFitToScreen = false;

    EditText edtCUACC1;

    Bitmap tmpBill = null;

    int maxRequiredSize = 300;

    boolean isRefresh = false;


    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;

    ProgressBar gProdProgressBar;

    TextView txtErrorMsg;
    TextView txtCountDown;

    final Handler timerHandler = new Handler();
    String sItemProdCode ="";

    // reload the sale lots every 10 seconds while none are shown
    Runnable timerRunnable =  new Runnable() {
        @Override
        public void run() {
            // Stops by itself: once isRefresh is false the runnable returns without posting again.
            if(isRefresh) {
                LinearLayout llReserv = (LinearLayout) findViewById(R.id.llReserv);
                if (llReserv.getChildCount() <= 0) {
                    ReloadAllSaleLot(sItemProdCode);
                }
                // Reposted on every pass while isRefresh stays true, whether or not a reload
                // happened.
                timerHandler.postDelayed(this, 10 * 1000);


            }
        }
    };

    boolean isSave = false;

    // Discount
    double dDiscountNumber = 0.000;
    double dDiscountPercent = 0.00;
    double dTotalNet = 0.00;

    String s = "";

    // Credit Card
    long timereceive = 0;
    double dReceivedCashAmt = 0.00;
    double dReceivedCreditAmt = 0.00;

    int QR_PAYMENT = 16;


    String sq = "";

    boolean reqLitecall = false;

    boolean isEditDiscount = false;
    boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the default user before any other database work in this screen.
        CsgProviderHelper.getDefaultUser(this);

        // Must precede every findViewById call and getTranslateFromDb, which finds views through
        // the window's decor view.
        setContentView(R.layout.activity_tra);
        setTitle("ใบขอโอน");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.setImageDefault();

        ctx = this;
        thisapp = this;

        this.checkCompanyProfile();
        // Must run before getTranslateFromDb, which passes cvText values as the fallback text for
        // each translated view.
        this.setCvTextDefault();
        this.getTranslateFromDb();

        // In view-only mode the stored transfer view is kept so an existing document can be shown
        // unchanged.
        if(!_Global.boolPageViewOnly){
            // init
            dbTransfer dbTra = new dbTransfer(this);
            dbTra.resetView();
        }

        Metro = (ImageView) findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");

        // set init val
        this.setEditDiscount();

        this.ResetXSactRunning();
        this.setMoney();
        this.setUpRadioType();

        // View-only mode disables the VAT include checkbox and skips loading the company rate, so
        // the VAT label keeps its layout text.
        if(_Global.boolPageViewOnly) {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);

        } else {
            // Company VAT
            dbCompany dbcomp = new dbCompany(this);
            dVATRate = dbcomp.getVatByCompany();

            // set VAT text
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f", dVATRate) + "%");
        }

        final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        txtChatText.setAutoLinkMask(Linkify.ALL);

        final EditText edtChatText = (EditText) findViewById(R.id.editChatText);
        edtChatText.setLinksClickable(true);
        edtChatText.setAutoLinkMask(Linkify.ALL);

        // Mirrors the note editor into the display view; each edit re-applies Linkify to the
        // editable text before copying it.
        edtChatText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Linkify.addLinks(editable, Linkify.ALL);
                txtChatText.setText(edtChatText.getText());
            }
        });

        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        // Adds the typed receiver address when the keyboard's Next or Done action fires.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }

                // Fallback for a hardware Enter key when no matching IME action arrived; both
                // paths pass the field's full current text to add1RecAddress.
                if (!handled && event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        add1RecAddress(edtCUACC1.getText().toString());
                        handled = true;
                    }
                }

                return handled;
            }
        });
        edtCUACC1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change so the field's position keeps up with its
                // content.
                setEditTextPosition();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Uri data = getIntent().getData();

        String scheme = null;
        String host = null;
        String lastPathSegment = null;
        if (data != null) {
            scheme = data.getScheme();
            host = data.getHost();

            lastPathSegment = data.getPathSegments().get(0);
        }

        TextView txtCUACCID = (TextView)findViewById(R.id.textXSactDate);
        // Every change to the document date, including the replacement that CheckChangeDate itself
        // makes, re-runs the start-date check.
        txtCUACCID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CheckChangeDate();
            }
        });
    }

    // default show
    private void setCvTextDefault(){
        // Edit text
        cvText = new ContentValues();
        // set text
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        // Dialog
        cvTextItem = new ContentValues();
        // set text
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    // default show
    private void getTranslateFromDb(){
        // The user's language selects which translation rows are loaded for the "POS_ACTIVITY"
        // screen.
        dbUserProfile dbu = new dbUserProfile(this);
        String myLanguage = dbu.getMyLanguage();
        final String _ACTIVITY_BUY = "POS_ACTIVITY";

        dbTranslate dbt = new dbTranslate(this);

        Cursor cursor = dbt.getAllItemFromActivity(_ACTIVITY_BUY, myLanguage);
        if(cursor != null) {
            cursor.moveToFirst();
            // find and translate the text from database
            int cursorIndex = 0;
            // check count for create
            int iCursorSize = 0;

            iCursorSize = cursor.getCount();
            if(iCursorSize > 0){
                // Fewer than 26 rows counts as an incomplete set, so the texts are regenerated and
                // the cursor and count are reloaded.
                if(iCursorSize < 26){
                    // create empty text
                    dbt.genTextFromActivityBuy(null);
                    dbt.genEmptyTextActivityBuy(myLanguage);
                    // update count
                    cursor = dbt.getAllItemFromActivity(_ACTIVITY_BUY, myLanguage);
                    cursor.moveToFirst();
                    // change count
                    iCursorSize = cursor.getCount();

                }
            } else {
                // create empty text
                dbt.genTextFromActivityBuy(null);
                // insert empty text
                dbt.genEmptyTextActivityBuy(myLanguage);
                // update count
                cursor = dbt.getAllItemFromActivity(_ACTIVITY_BUY, myLanguage);
                if (cursor != null){
                    cursor.moveToFirst();
                    // change count
                    iCursorSize = cursor.getCount();
                }
            }

            // Walks the rows by count rather than by cursor position, so iCursorSize must match
            // the cursor currently held.
            while(cursorIndex < iCursorSize)
            {
                String str_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                String str_text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                String str_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                // getIdentifier returns 0 when the package has no id resource with that name, so
                // such rows are skipped.
                int viewId = getResources().getIdentifier(str_id, "id", getPackageName());
                // check view in database
                if(viewId > 0) {
                    View view = getWindow().getDecorView();
                    // The last argument is the fallback text from cvText for this id, or null when
                    // cvText has no entry for it.
                    dbt.genView(this, view, viewId, str_text, str_type, str_id, myLanguage, _ACTIVITY_BUY, cvText.getAsString(str_id));

                }
                // move to next
                cursor.moveToNext();
                cursorIndex++;
            }
            cursor.close();
            dbt.close();
        }
    }

    // set img default
    private void setImageDefault(){
        // Runs only while the list is empty, so a later call cannot wipe images already chosen;
        // with maxImage 3 it adds three null slots and three false flags.
        if(img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    private void CheckChangeDate(){
        TextView txtCUACCID = (TextView)findViewById(R.id.textXSactDate);
        String sDate = txtCUACCID.getText().toString();

        // Reorders a dash-separated day-month-year text into year-month-day for parsing; with
        // fewer than three parts temp stays empty, parsing fails and no check is done.
        String[] aDate = sDate.split("-");
        String temp = "";
        if(aDate.length >= 3){
            temp = aDate[2] + "-" + aDate[1] + "-" + aDate[0];
        }

        Cursor cu = new dbCompany(this).getCompany();
        String sCal_date = cu.getString(cu.getColumnIndex("s_company_cal_date"));

        // Only a ten-character start date, the length of yyyy-MM-dd, is compared; any other length
        // skips the check.
        if (sCal_date.length() == 10){
            Date date0;
            Date date1;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date0 = dateFormat.parse(sCal_date);
                date1 = dateFormat.parse(temp);
                // A date earlier than the start date is replaced by the start date; that setText
                // fires the date watcher, so this method runs again on the new text.
                if (date0.getTime() > date1.getTime()) {
                    txtCUACCID.setText(_Global.toInputDateFormat(date0, 1, null));
                    Toast.makeText(this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }

    }

    private void checkCompanyProfile(){
        dbCompany dbcom = new dbCompany(this);
        Cursor itemCursor = dbcom.getCompany();
        int iTotalItems = 0;
        if(itemCursor != null) {
            iTotalItems = itemCursor.getCount();
        }
        // if no company profile in the database
        if(iTotalItems <= 0) {
            // if no profiles call alertdialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // go to company info
                            Intent intentCompany1Info = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intentCompany1Info);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // close this // return to open view
                            finish();
                            break;
                    }
                }
            };

            LayoutInflater dialogInflater = getLayoutInflater();
            View alert_dialog_warning_view = dialogInflater.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog dialogAlertWarning = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", alert_dialog_warning_view);
            dialogAlertWarning.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            dialogAlertWarning.setShowImage(false);
            dialogAlertWarning.setTextFromDb();
            dialogAlertWarning.setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .show();

        }
    }


    public void OnclickSell(View v){
        if (_Global.boolPageViewOnly == false) {
            Intent intentProductMetro = new Intent(this, ProductMetroForResultActivity.class);
            intentProductMetro.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intentProductMetro.putExtra("TraProduct", "Product");
            // Opens the product picker with request code 4 and the "TraProduct" extra.
            startActivityForResult(intentProductMetro, 4);

            // These global flags are set only when the picker is actually launched.
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Replaced on every click, even in view-only mode; a message to it deletes the last item
        // row and updates the totals.
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int iLastItems = iMemRowCount-1;

                double  currentPrice = 0.00;
                double currentQty = 0;
                TableRow rowTransfer = null;

                // Get table member variables into the programs variables
                LayoutInflater inflaterTransferItem = getLayoutInflater();
                TableLayout tlTransferItem = (TableLayout) findViewById(R.id.tlInvItems);

                dbTransfer dbTra = new dbTransfer(ctx);
                // getChildAt returns null for an index out of range, so the instanceof test fails
                // and only zero amounts are subtracted before the refresh.
                View child = tlTransferItem.getChildAt(iLastItems);
                if(child instanceof TableRow){
                    rowTransfer= (TableRow) child;
                    TextView lblTransferQties = (TextView) rowTransfer.findViewById(R.id.textItemQtyAndPrice);
                    String strTransferQties = String.valueOf(lblTransferQties.getText());
                    // The row label has the form "qty @ price": for "2 @ 1,250.00" the quantity is
                    // 2 and the price text is "1,250.00".
                    String sPrice = strTransferQties.substring(strTransferQties.indexOf("@")+1).trim();
                    currentQty = Double.parseDouble(strTransferQties.substring(0, strTransferQties.indexOf("@")).trim());
                    try {
                        // The default-locale number format accepts grouping separators, so
                        // "1,250.00" becomes 1250.0; if parsing fails the price stays 0 and only
                        // the quantity is subtracted.
                        currentPrice =  Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlTransferItem.removeView(rowTransfer);

                    // Recount old List
                    int intRefItemCount = tlTransferItem.getChildCount();
                    // Renumbers the detail and delete icon tags from 1 so that every tag matches
                    // its row's position after the removal.
                    for(int r = 0; r < intRefItemCount; r++){
                        TableRow nextRowTransfer = (TableRow) tlTransferItem.getChildAt(r);
                        ImageView iImageMore = (ImageView) nextRowTransfer.findViewById(R.id.imageItemsDetails);
                        iImageMore.setTag(Integer.toString(r+1));

                        ImageView iImageDel = (ImageView) nextRowTransfer.findViewById(R.id.imageDeleteItem);
                        iImageDel.setTag(Integer.toString(r+1));
                    }
                }

                //  RecountTotalAmount
                dSumQty = dSumQty - currentQty;
                dTotalPaidAmt = dTotalPaidAmt - (currentQty * currentPrice);

                RefreshAllItems();
            }
        };
    }

    public void OnclickSellList(View v){
        if (_Global.boolPageViewOnly == false) {
            Intent intentProductMetro = new Intent(this, ProductMetroForResultActivity.class);
            intentProductMetro.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intentProductMetro.putExtra("POProduct", "Product");
            intentProductMetro.putExtra("ListProduct", "ProductList");
            // Same picker and request code as OnclickSell, but with the "POProduct" and
            // "ListProduct" extras instead of "TraProduct".
            startActivityForResult(intentProductMetro, 4);

            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Same delete logic as in OnclickSell; whichever click ran last installs the handler that
        // is used.
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int iLastItems = iMemRowCount-1;

                double  currentPrice = 0.00;
                double currentQty = 0;
                TableRow rowTransfer = null;

                // Get table member variables into the programs variables
                LayoutInflater inflaterTransferItem = getLayoutInflater();
                TableLayout tlTransferItem = (TableLayout) findViewById(R.id.tlInvItems);

                dbTransfer dbTra = new dbTransfer(ctx);
                // An out-of-range index yields null, leaving currentQty and currentPrice at zero.
                View child = tlTransferItem.getChildAt(iLastItems);
                if(child instanceof TableRow){
                    rowTransfer= (TableRow) child;
                    TextView lblTransferQties = (TextView) rowTransfer.findViewById(R.id.textItemQtyAndPrice);
                    String strTransferQties = String.valueOf(lblTransferQties.getText());
                    String sPrice = strTransferQties.substring(strTransferQties.indexOf("@")+1).trim();
                    currentQty = Double.parseDouble(strTransferQties.substring(0, strTransferQties.indexOf("@")).trim());
                    try {
                        // A failed parse leaves currentPrice at 0, so the amount total is not
                        // reduced.
                        currentPrice =  Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlTransferItem.removeView(rowTransfer);

                    // Recount old List
                    int intRefItemCount = tlTransferItem.getChildCount();
                    // Keeps the row tags 1-based and contiguous after the removal.
                    for(int r = 0; r < intRefItemCount; r++){
                        TableRow nextRowTransfer = (TableRow) tlTransferItem.getChildAt(r);
                        ImageView iImageMore = (ImageView) nextRowTransfer.findViewById(R.id.imageItemsDetails);
                        iImageMore.setTag(Integer.toString(r+1));

                        ImageView iImageDel = (ImageView) nextRowTransfer.findViewById(R.id.imageDeleteItem);
                        iImageDel.setTag(Integer.toString(r+1));
                    }
                }

                //  RecountTotalAmount
                dSumQty = dSumQty - currentQty;
                // The amount removed is quantity times unit price, the same product the row added.
                dTotalPaidAmt = dTotalPaidAmt - (currentQty * currentPrice);

                // Redraws the list from the updated totals and the remaining rows.
                RefreshAllItems();
            }
        };
    }
}
