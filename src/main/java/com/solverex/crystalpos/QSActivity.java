/*
 * Runs a quick-sale checkout screen. On creation it loads the default user, the layout, translated
 * labels and the company profile, then decides whether VAT applies and whether prices include it.
 * That decision comes from the company record and, for three listed packages, from saved cookie
 * options. Scanned barcodes reach SetNewItem by two paths: a search-field watcher that fires on a
 * newline, and a 300 ms polling runnable over a shared lastBarcode value. Saves go through a
 * runnable that reposts itself, and the many instance fields hold running totals and flags shared
 * by the screen's methods.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.os.Build;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Pattern;
import android.view.inputmethod.InputMethodManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import java.util.regex.Matcher;
import org.json.JSONArray;
import java.util.Iterator;

public class QSActivity extends AppCompatActivity {
    private TextView txtCusName, txtCusBarcode;
    private Menu menu0;
    //db field
    static final String BD_PRICE = "price";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_QTY = "qty";
    static final String BD_BARCODE = "barcode";
    static final String BD_PDNAME = "pdname";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "code";

    //Stock
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";

    static final String BD_PAYTYPE = "payment_type";
    static final String BD_OTP = "otp";
    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	/**
	 * Static so it survives while the camera or picker activity runs. It is the fallback source
	 * when a result intent carries no data Uri.
	 */
	private static Uri fileUri=null;
    String strMobilePosRefType;

    String strToday;
    String strXSactBook;

    /**
     * Written as xsact_suffix on the saved head row; the suffix text on screen is read in
     * SaveTransaction but not used.
     */
    String strXSactSuffix;

    /**
     * Default hint texts for the item-entry fields. It is static, so all instances share one map,
     * and each onCreate replaces it through setCvTextDefault.
     */
    static ContentValues cvTextItem;
    /**
     * Replaced with a new handler each time OnclickGroupProd runs, so a message posted to it
     * reaches the handler built by the latest call.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Set by RefreshHeader to the customer code of the current head row. Because it is static, it
     * outlives the activity instance.
     */
    static String sCode;

    //Member
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_MEMBER_BARCODE = "mem_barcode";

    /**
     * Public and static; onClickAddItemFromBar replaces it each time with a handler that calls
     * ScanProdBarcode for any message it gets.
     */
    public static Handler mHandlerScanMore;
	/**
	 * Static context, assigned outside this class's shown methods and used by the help-tip
	 * listener and the cancel dialogs; ctx.getString in the cancel branch throws if it is still
	 * null.
	 */
	static Context ctx;

    /**
     * Static activity and context used by the dialogs for toasts, content-provider calls and error
     * reporting; they must be set before a dialog runs, since every lookup and validation message
     * dereferences ctx.
     */
    static AppCompatActivity thisapp;
    double dSumQty = 0.00;

    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;
    double dTotalDiffDeposit = 0.00;
	/**
	 * Running total of cash received: each note tap adds its face value, so taps on 1000, 500 and
	 * 20 give 1520.00, and only clearChangeAmt or clearEditCash set it back to zero.
	 */
	double dReceivedAmt=0.00;
    double dChangeAmt = 0.00;

    double dDiscountNumber = 0.00;
    double dDiscountPercent = 0.00;
    double dTempAmt = 0.00;
    double dTotalNet = 0.00;
    /**
     * A default only: outside view-only mode onCreate overwrites it from the company record, and
     * forces it to 0 when VAT does not apply.
     */
    double dVATRate = 7.00;
    double dVATAmt = 0.00;

    double dDeposit = 0.00;
    double dDepositBalance = 0.00;
    double dDepVatRate = 0.00;
    /**
     * Rebuilt on every onCreate; as a static field, all instances share whichever was built last.
     */
    static DecimalFormat dfRunning;

    ImageView Metro;
	/**
	 * Read by the delete handlers as the 1-based position of the row to remove, so it must be set
	 * before a message is posted.
	 */
	int iMemRowCount = 0;
	/**
	 * Tap counts per denomination, kept in step with dReceivedAmt and zeroed only by
	 * clearChangeAmt.
	 */
	int iReceived1000=0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int METROSTYLE = 4;  // The request code

    /**
     * Receives the confirmed customer details: the OK button sends a Message whose obj is a Bundle
     * keyed mem_barcode, cus_name, cus_barcode, cus_tax_id, cus_branch, cus_branch_name and
     * cus_contact_id.
     */
    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerUnit;

    static final int SCAN_BARCODE = 2;
    static int iSCAN = SCAN_BARCODE;
    static final int SCAN_MEMBER_BARCODE = 3;

    int mYear;
    int mMonth;
    int mDay;

	/**
	 * Created in setupHelpTip, so it is null until that runs. Its messages must carry a Bundle in
	 * msg.obj with a CLICK int and an ACTION_CODE string.
	 */
	static Handler mHandlerHelpTip;

    /**
     * The static fields for the payment dialog's callbacks: the first refreshes the payment and
     * the second saves the transaction. Both are assigned in onClickPayment.
     */
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    /**
     * Replaced before each item-details dialog with a handler that calls RefreshAllItems on any
     * message.
     */
    static Handler mHandlerItemDetails;

    /**
     * Set by GetItemDetails to the position of the line being edited.
     */
    int intSelectedItem = 0;

    /**
     * Holds PARAM1, the line id waiting for the help-tip delete; it has one slot, so a second
     * DeleteItemWithTip before Clear1Item runs overwrites the first id.
     */
    Bundle bundleHelpTipSet = new Bundle();

	//CUACC
	int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;

	// flag for new line
	boolean boolJustNewLine = true;

    EditText edtCUACC1;

    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    /**
     * True means prices include VAT. It becomes false when the company VAT type matches the fixed
     * label compared in onCreate, or when the qs_vat_is_out cookie is "1" for the listed packages.
     */
    boolean boolInclude = true;

    /**
     * False when the company is marked outside the VAT system or the qs_in_vat cookie is "0"; in
     * both cases onCreate also forces dVATRate to 0.
     */
    boolean boolInVat = true;
    Handler handlerReport = new Handler();

    /**
     * The request codes 11, 13, 14 and 15 are all different, so each activity result can be told
     * apart by its code.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Parallel to img: a true entry means setImgBillFromData replaced the bytes at that index. It
     * must be allocated with at least three slots before RefreshHeader runs.
     */
    boolean[] boolChangeImg;
    /**
     * Records which action was wanted when a permission request was raised: false for the camera,
     * true for the gallery.
     */
    boolean boolCemareOrGallery = false;
    ContentValues cvText;
    byte[] img1 = null;
    ImageView image1;
    /**
     * Selected slot, 1 to 3. It is used as Image1-1 to index img and boolChangeImg, so any other
     * value here will fail on those lookups.
     */
    int Image1;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;

	/**
	 * Request code for the deposit picker; it must differ from the image request codes 11 to 14
	 * because onActivityResult tells them apart only by this number.
	 */
	int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    String sDepositDoc = "เอกสารมัดจำ";

    boolean isLock = false;
    int lastRunning = 0;
    /**
     * Counts consecutive failed attempts for SaveLoopRunnable; it is reset to 0 only when the loop
     * gives up.
     */
    int intTrySavingCount = 0;

    // retries saving the transaction every second, giving up after a few failed tries
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of 0 or less counts as a failed save; a positive result ends the loop
            // without reposting.
            if (SaveTransaction() <= 0) {
                // The post-increment makes the test see the old value. Failures at counts 0 and 1
                // repost, and the third failure (count 2) resets the count and shows the toast, so
                // three attempts run in all, one second apart.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    /**
     * Gates timerRunnable: while true the runnable keeps rescheduling itself, and setting it false
     * stops polling after the current tick.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    // polls for a scanned barcode that ends with a line break
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // When isRefresh is false the runnable returns without reposting, so the poll chain
            // ends and must be posted again to restart.
            if (isRefresh) {
                // Waits for a line break so a partly received scan is not taken; e.g. "12345\r\n"
                // is stripped to "12345" before SetNewItem.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    String barcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(barcode);
                    // Cleared after handling so the same scan is not added again on the next 300
                    // ms tick.
                    _gb.lastBarcode = "";
                }
                timerHandler.postDelayed(this, 300L);
            }
        }
    };

    boolean isSave = false;
    boolean isEditDiscount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get user
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_qs);
        //ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        thisapp = this;
        setImageDefault();
        // With no company row this only shows a dialog, which does not block, so onCreate goes on
        // with the VAT setup below regardless.
        checkCompanyProfile();

        // Must run before getTranslateFromDb, which reads cvText for each translated view's
        // fallback text; a null cvText there would throw.
        setCvTextDefault();
        getTranslateFromDb();

        // In view-only mode the temporary QS rows are left untouched; otherwise resetView runs on
        // them first.
        if(!_Global.boolPageViewOnly){
            dbQSTemp db = new dbQSTemp(this);
            db.resetView();
        }


        Metro = (ImageView) findViewById(R.id.MetroProduct);


        dfRunning = new DecimalFormat("*0####0");

        //set editEnd Discount
        setEditDiscount();
        //set Edit Money
        setMoney();

        //initText
        ResetXSactRunning();



        // View-only: VAT inclusion cannot be changed, and the VAT rows are hidden when
        // getVatTypeByCompany returns true.
        if (_Global.boolPageViewOnly) {
            CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
            CheckInclude.setEnabled(false);
            dbCompany dbcom = new dbCompany(this);
            if (dbcom.getVatTypeByCompany()) {
                TableRow rwVATTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVATTable.setVisibility(View.GONE);
                rwRate.setVisibility(View.GONE);
            }
        } else {
            dbOptionCookie dbcookie = new dbOptionCookie(this);
            dbCompany dbc = new dbCompany(this);
            // Supplies the company VAT rate, VAT type and VAT-system status; the status string
            // decides whether VAT applies at all.
            ContentValues cvcom = dbc.getVatByCompany2();
            TextView Vatrate = (TextView) findViewById(R.id.textVATRate);
            dVATRate = cvcom.getAsDouble("s_company_vat_rate");
            String strVATType = cvcom.getAsString("s_company_vat_is_out");
            String strInVat = cvcom.getAsString("s_company_in_vat_system");

            RadioGroup rdGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
            // Matches a fixed label for a company outside the VAT system. The radio group and VAT
            // rows are hidden and the rate is forced to 0.
            if (strInVat.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม")) {
                rdGroup.setVisibility(View.GONE);
                boolInVat = false;
                dVATRate = 0;
                TableRow rwVATTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVATTable.setVisibility(View.GONE);
                rwRate.setVisibility(View.GONE);
            } else {
                rdGroup.setVisibility(View.VISIBLE);
                boolInVat = true;
                // A rate of 7.0 formats as "VAT 7%"; %.0f rounds half up, so 7.5 would show as
                // "VAT 8%".
                Vatrate.setText(String.format("VAT %.0f", dVATRate) + "%");
                if (strVATType.equalsIgnoreCase("ภาษีแยกนอก")) {
                    boolInclude = false;
                } else {
                    boolInclude = true;
                }
            }
            String packageName = _Global.getPackageName();
            // For these three packages the saved cookie options override the company settings. The
            // radio group is always shown here, even where the branch above hid it.
            if (packageName.equalsIgnoreCase("com.solverex.crystalpos")
            || packageName.equalsIgnoreCase("com.solverex.clouderp")
            || packageName.equalsIgnoreCase("com.solverex.eaccditor")
            ) {
                // Defaults to "1" (VAT applies); only "0" turns VAT off.
                String sVatIsOut = dbcookie.getString("qs_in_vat", "1");
                rdGroup.setVisibility(View.VISIBLE);

                if (sVatIsOut.equalsIgnoreCase("0")) {
                    RadioButton rdOutVat = (RadioButton) findViewById(R.id.rdOutVat);
                    rdOutVat.setChecked(true);
                    boolInVat = false;
                    dVATRate = 0;
                    TableRow rwVATTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVATTable.setVisibility(View.GONE);
                    rwRate.setVisibility(View.GONE);
                } else {
                    boolInVat = true;
                    Vatrate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    if (strVATType.equalsIgnoreCase("ภาษีแยกนอก")) {
                        boolInclude = false;
                    } else {
                        boolInclude = true;
                    }
                    // Defaults to "0", so prices count as VAT-inclusive unless the cookie holds
                    // "1", whatever the company VAT type set just above.
                    String sVatOut = dbcookie.getString("qs_vat_is_out", "0");
                    if (sVatOut.equalsIgnoreCase("1")) {
                        boolInclude = false;
                        RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                        rdVatOut.setChecked(true);
                    } else {
                        RadioButton rdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
                        rdVatIn.setChecked(true);
                        boolInclude = true;
                    }
                }
            } else {
                // Other packages keep the company-derived settings and show no radio group.
                rdGroup.setVisibility(View.GONE);
            }

            EditText edtProdSearch = findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A scanner typing into the field ends its input with a line feed; a bare
                    // carriage return does not trigger this.
                    if(s.toString().indexOf("\n") != -1){
                        String barcode = edtProdSearch.getText().toString().replace("\r","").replace("\n","");
                        // Pressing Enter on an empty field adds nothing, and the field is not
                        // cleared in that case.
                        if(!barcode.isEmpty()) {
                            SetNewItem(barcode);
                            // Clearing fires onTextChanged again, but the empty text holds no
                            // newline, so this does not loop.
                            edtProdSearch.setText("");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        RelativeLayout rlFwOrg = findViewById(R.id.rlFwOrg);
        // The rlFwOrg block stays visible for only one listed package.
        if(!_Global.getPackageName().equalsIgnoreCase("com.solverex.clouderp")){
            rlFwOrg.setVisibility(View.GONE);
        }

        getProdSearch();

    }

    /**
     * Fallback texts keyed by view id name; getTranslateFromDb passes each view's entry to
     * genView.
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
        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    /**
     * Loads translated labels for the QS_ACTIVITY screen in the user's language and applies each
     * one to the view whose id name matches.
     */
    private void getTranslateFromDb(){
        dbUserProfile dbUser = new dbUserProfile(QSActivity.this);
        String sLanguage = dbUser.getMyLanguage();
        dbTranslate dbT = new dbTranslate(this);
        Cursor cur = dbT.getAllItemFromActivity("QS_ACTIVITY", sLanguage);
        if(cur != null) {
            cur.moveToFirst();
            int countEmpty = cur.getCount();
            if (countEmpty > 0) {
                //get data from db to view
                if(countEmpty < 30){
                    dbT.genTextFromActivityQS(null);
                    dbT.genEmptyTextActivityQS(sLanguage);
                    cur.close();
                    cur = dbT.getAllItemFromActivity("QS_ACTIVITY", sLanguage);
                    cur.moveToFirst();
                    countEmpty = cur.getCount();
                }
                int id;
                for (int i = 0; i < countEmpty; i++) {
                    String sIdName = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    String sText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    String sType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id of that name exists, so rows for ids
                    // absent from this layout are skipped.
                    if ((id = getResources().getIdentifier(sIdName, "id", this.getPackageName())) > 0) {
                        dbT.genView(QSActivity.this, getWindow().getDecorView(), id, sText, sType, sIdName, sLanguage, "QS_ACTIVITY", cvText.getAsString(sIdName));
                        // A non-empty translation of the deposit-document label also replaces the
                        // default held in sDepositDoc.
                        if(id == R.id.textDepositDoc && !sText.isEmpty()){
                            sDepositDoc = sText;
                        }
                    }
                    cur.moveToNext();
                }
            } else {
                dbT.genTextFromActivityQS(null);
                dbT.genEmptyTextActivityQS(sLanguage);
                cur.close();
                cur = dbT.getAllItemFromActivity("QS_ACTIVITY", sLanguage);
                if(cur != null) {
                    cur.moveToFirst();
                    countEmpty = cur.getCount();
                    int id;
                    for (int i = 0; i < countEmpty; i++) {
                        String sIdName = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String sText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String sType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        if ((id = getResources().getIdentifier(sIdName, "id", this.getPackageName())) > 0) {
                            dbT.genView(QSActivity.this, getWindow().getDecorView(), id, sText, sType, sIdName, sLanguage, "QS_ACTIVITY", cvText.getAsString(sIdName));
                            if(id == R.id.textDepositDoc && !sText.isEmpty()){
                                sDepositDoc = sText;
                            }
                        }
                        cur.moveToNext();
                    }
                }
            }
            // Reached only when the first cursor was not null.
            cur.close();
        }
        dbT.close();
    }

    /**
     * Calls getCompanyDefault when a company row exists; otherwise asks the user to download or
     * fill in a company profile.
     */
    private void checkCompanyProfile(){
        //check company
        dbCompany dbc = new dbCompany(this);
        Cursor curCom = dbc.getCompany();
        // A null cursor counts as zero rows, so it also leads to the dialog.
        int count = (curCom != null)?curCom.getCount():0;
        if (curCom != null) curCom.close();
        dbc.close();
        if(count > 0) {
            getCompanyDefault();
        }else{
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes opens Company2Activity, and this screen stays underneath it.
                            Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // No closes this screen.
                            finish();
                            break;
                    }
                }
            };
            View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alert = new AlertWarningDialog(QSActivity.this, "ALERT_HAS_COMPANY", dialogView);
            alert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alert.setShowImage(false);
            alert.setTextFromDb();
            alert.setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

	/*
	 * Drives an Android entry screen for a sales document: it opens product and customer picker
	 * screens and keeps running quantity and amount totals for the item table. A static Handler lets
	 * another screen ask it to delete an item row, and the totals shrink by that row's amount. Date
	 * entry is kept within a window around today and no earlier than the company start date. Entered
	 * receivers appear as views that wrap from line to line in a RelativeLayout. An options menu holds
	 * an encrypt switch that is saved to storage. When _Global.boolPageViewOnly is set, every editing
	 * action only shows a "Page View Only" toast.
	 */

	/**
	 * Opens the product picker with request code 4 and records page 4 in the shared globals. The
	 * delete handler below is installed even in view-only mode.
	 */
	public void OnclickSell(View view) {
		if(!_Global.boolPageViewOnly) {
			Intent go_to_product = new Intent(QSActivity.this, ProductMetro.class);
			go_to_product.putExtra("SelectProduct", "ProductMetro");
			go_to_product.putExtra("FiveProduct", "Product");
			startActivityForResult(go_to_product,METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 4;
		}
		else
		{
			Toast.makeText(QSActivity.this,"Page View Only",Toast.LENGTH_SHORT).show();
		}

		mHandlerDel = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Converts the 1-based iMemRowCount into a child index. If no TableRow sits there,
				// nothing is removed, fQty stays 0 and the totals stay the same, but the items are
				// still refreshed.
				int iRowCount = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
				new dbQSTemp(ctx);
				View LoopRow = tlInvItems.getChildAt(iRowCount);
				double fQty = 0;
				double fPrice = 0;
				String strPrice = "";
				String strQtyAndPrice = "";

				if (LoopRow instanceof TableRow) {
					TableRow mTableRow = (TableRow) LoopRow;
					TextView textItemCode = (TextView) mTableRow.findViewById(R.id.textItemQtyAndPrice);
					strQtyAndPrice = String.valueOf(textItemCode.getText());
					// The price is cut from the text after '@' before commas are stripped, because
					// NumberFormat parses grouping separators itself. The quantity needs the
					// commas removed before Double.parseDouble. For "1,200 @ 1,500.00" this gives
					// qty 1200 and price 1500.0, so dTotalPaidAmt drops by 1,800,000. The text
					// must contain '@'.
					strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();
					strQtyAndPrice = strQtyAndPrice.replace(",", "");
					fQty = Double.parseDouble(strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim());
					NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						// If the price does not parse, fPrice stays 0, so only the quantity is
						// taken off the totals.
						fPrice = Double.parseDouble(nf.parse(strPrice).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					//Delete row
					tlInvItems.removeView(mTableRow);
					// After the removal, the details and delete icons of every remaining row get
					// 1-based tags again so they still match their rows; for example, the row that
					// was third becomes tag "2".
					for (int f = 0; f < tlInvItems.getChildCount(); f++) {
						TableRow Loop2Row = (TableRow) tlInvItems.getChildAt(f);
						//update imagetag
						ImageView imageView = (ImageView) Loop2Row.findViewById(R.id.imageItemsDetails);
						imageView.setTag(Integer.toString(f + 1));
						//Delete
						imageView = (ImageView) Loop2Row.findViewById(R.id.imageDeleteItem);
						imageView.setTag(Integer.toString(f + 1));

					}

				} else {
					//Empty row
				}

				dSumQty = dSumQty - fQty;
				dTotalPaidAmt = dTotalPaidAmt - (fQty * fPrice);
				RefreshAllItems();
			}
		};
	}

	/**
	 * Same as OnclickSell, but adds the "ListProduct" extra so the picker opens in its list form;
	 * the delete handler it installs is identical.
	 */
	public void OnclickSellList(View view){
		if(!_Global.boolPageViewOnly) {
			Intent go_to_product_List = new Intent(QSActivity.this, ProductMetro.class);
			go_to_product_List.putExtra("SelectProduct", "ProductMetro");
			go_to_product_List.putExtra("ListProduct", "ProductList");
			go_to_product_List.putExtra("FiveProduct", "Product");
			startActivityForResult(go_to_product_List,METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 4;
		}
		else
		{
			Toast.makeText(QSActivity.this,"Page View Only",Toast.LENGTH_SHORT).show();
		}

		mHandlerDel = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int iRowCount = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
				new dbQSTemp(ctx);
				View LoopRow = tlInvItems.getChildAt(iRowCount);
				double fQty = 0;
				double fPrice = 0;
				String strPrice = "";
				String strQtyAndPrice = "";

				if (LoopRow instanceof TableRow) {
					TableRow mTableRow = (TableRow) LoopRow;
					TextView textItemCode = (TextView) mTableRow.findViewById(R.id.textItemQtyAndPrice);
					strQtyAndPrice = String.valueOf(textItemCode.getText());
					strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();
					strQtyAndPrice = strQtyAndPrice.replace(",", "");
					fQty = Double.parseDouble(strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim());
					NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
					try {
						fPrice = Double.parseDouble(nf.parse(strPrice).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					//Delete row
					tlInvItems.removeView(mTableRow);
					for (int f = 0; f < tlInvItems.getChildCount(); f++) {
						TableRow Loop2Row = (TableRow) tlInvItems.getChildAt(f);
						//update imagetag
						ImageView imageView = (ImageView) Loop2Row.findViewById(R.id.imageItemsDetails);
						imageView.setTag(Integer.toString(f + 1));
						//Delete
						imageView = (ImageView) Loop2Row.findViewById(R.id.imageDeleteItem);
						imageView.setTag(Integer.toString(f + 1));

					}

				} else {
					//Empty row
				}

				dSumQty = dSumQty - fQty;
				dTotalPaidAmt = dTotalPaidAmt - (fQty * fPrice);
				RefreshAllItems();
			}
		};
	}

	/**
	 * Opens the customer picker with startActivity, not for a result, so the chosen customer
	 * reaches this screen only through a message to mHandlerCustomerMetro.
	 */
	public void OnclickCusMetro(View view){
		if(!_Global.boolPageViewOnly) {
			Intent go_to_customer_Metro = new Intent(getApplicationContext(), CustomerMetro.class);
			go_to_customer_Metro.putExtra("SelectCustomer", "SelectMetroQS");
			go_to_customer_Metro.putExtra("FirstCustomer", "Customer");
			startActivity(go_to_customer_Metro);
			mHandlerCustomerMetro = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};
		}
		else
		{
			Toast.makeText(QSActivity.this,"Page View Only",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows a date picker that opens on today's date. The chosen date is kept between 60 days
	 * before and 7 days after today, then checked against the company start date.
	 */
	public void onClickDate(View view) {
		if(!_Global.boolPageViewOnly) {
			final TextView txtdate = (TextView) view;

			// Initialize Var
			final Calendar c = Calendar.getInstance();
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			_Global.ToDate1(strToday, null, null);
			DatePickerDialog DatePicker = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDay) {
					//initialize Calendar
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, mYear);
					calendar.set(Calendar.MONTH, mMonth);
					calendar.set(Calendar.DAY_OF_MONTH, mDay);
					String input_date = _Global.toInputDateFormat(calendar.getTime(), null, null);
					TextView txt = (TextView) findViewById(R.id.textXSactDate);
					String date = _Global.toDbDateFormat(input_date, null, null);
					Calendar beforDay = Calendar.getInstance(); //ตอนนี้
					Calendar afterDay = Calendar.getInstance(); //ตอนนี้//7 วันหลัง
					//เพิ่มวันที่ หาวันที่ห้ามเพิ่มวันที่ป้อนมาทีหลัง 60 วัน และ 7 วัน
					beforDay.add(Calendar.DATE, -60);
					afterDay.add(Calendar.DATE, +7);
					Date mBeforeDate = beforDay.getTime();
					Date mAfterDate = afterDay.getTime();
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
					final String mBeforedat = dateFormat.format(mBeforeDate);
					final String mAfterdat = dateFormat.format(mAfterDate);

					String mBeforedat1 = _Global.toDbDateFormat(mBeforedat, null, null);
					String mAfterdat1 = _Global.toDbDateFormat(mAfterdat, null, null);

					ValidateFuction mFunction = new ValidateFuction(ctx);
					//เทียบ mbefore < date < after
					if (mFunction.date1BeforDate2(mBeforedat1, date)) {
						if (mFunction.date1BeforDate2(date, mAfterdat1)) {
							txtdate.setText(input_date);
						} else {
							//เทียบวันที่ แล้ววันที่ใส่เป็นวันที่นเลยกำหนด
							txtdate.setText(mAfterdat);
							Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e40\u0e01\u0e34\u0e19 7 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", Toast.LENGTH_LONG).show();
						}
					} else {
						//เทียบวันที่ แล้ววันที่ใส่เป็นวันที่นเลยกำหนด
						txtdate.setText(mBeforedat);
						Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e22\u0e49\u0e2d\u0e19\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e34\u0e19 60 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", Toast.LENGTH_LONG).show();
					}
					//check company period cal date
					CheckChangeDate();
					QSActivity.this.mDay = mDay;
					QSActivity.this.mMonth = mMonth;
					QSActivity.this.mYear = mYear;
				}
				},mYear,mMonth,mDay);
			DatePicker.show();
		} else {
			Toast.makeText(QSActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads textXSactDate as dd-MM-yyyy and reverses it to yyyy-MM-dd: the parts "a-b-c" become
	 * "c-b-a". If the company date is later than the chosen one, the text is set to the company
	 * date and a toast is shown.
	 */
	private void CheckChangeDate()
	{
		TextView clock_date = (TextView) findViewById(R.id.textXSactDate);

		String ster = clock_date.getText().toString();
		String[] sepstar = ster.split("-");

		String new_clocks = "";
		// When the text has fewer than three parts, new_clocks stays empty, the parse below
		// throws, and the catch leaves the field unchanged.
		if (sepstar.length >= 3)
		{
			new_clocks = sepstar[2] + "-" + sepstar[1] + "-" + sepstar[0];
		}
		//เลือกเวลากับ period cal company
		dbCompany mCompany = new dbCompany(ctx);
		Cursor mRsCompany = mCompany.getCompany();
		String sCalDate = mRsCompany.getString(mRsCompany.getColumnIndex("s_company_cal_date"));
		//เวลา
		if (sCalDate.length() ==10)
		{
			SimpleDateFormat dateFormat_com = new SimpleDateFormat("yyyy-MM-dd");
			try
			{
				Date date_com = dateFormat_com.parse(sCalDate);
				Date date_new = dateFormat_com.parse(new_clocks);
				if ((date_com.getTime()) > (date_new.getTime()))
				{
					//เทียบวัน ต้องตกข้อมูลใหม่
					clock_date.setText(_Global.toInputDateFormat(date_com, 1, null));

					// แจ้ง user เพื่อให้ทราบว่าใส่วันเกิน
					Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e40\u0e23\u0e34\u0e48\u0e21\u0e43\u0e0a\u0e49\u0e23\u0e30\u0e1a\u0e1a", Toast.LENGTH_LONG).show();
				}
			}
			catch (ParseException e)
			{ //แปลง text to date time
			}
		}
	}

	//-------------- Include -------------
	public void onClickCheckInclude(View View)
	{
		CheckBox ckInclude = (CheckBox) findViewById(R.id.CheckInclude);
		TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

		if (!_Global.boolPageViewOnly)
		{

			if (ckInclude.isChecked())
			{
				// flag
				boolInclude = true;
				//refresh item
				RefreshAllItems();
			}
			else
			{
				// flag
				boolInclude = false;
				//refresh item
				RefreshAllItems();

			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			ckInclude.setEnabled(false);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
		TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
		intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
	}

	/*
	* Function to re draw layout after completing layout rendering(this includes size calculation)
	* */
	protected void RedrawLayout()
	{
	    RelativeLayout RLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
	    //calculate available space(pixel) : total space - padding space.
	    int intAvailableSpaceInPixel = RLayout.getMeasuredWidth() - (RLayout.getPaddingLeft() + RLayout.getPaddingRight());
	    int intcCurrentRowWidthInPixel = 0;
	    int intApproximatelyMax = 0;

	    if(RLayout.getChildCount() > 1){
	        RelativeLayout.LayoutParams EditTextLayoutParams;
	        TextView txtCurrentRowStartingView = (TextView) RLayout.getChildAt(0);
	        TextView txtPreviousRowStartingView = null;

	        for (int intLoopChildView = 0; intLoopChildView < RLayout.getChildCount(); intLoopChildView++)
	        {
	            EditTextLayoutParams = new RelativeLayout.LayoutParams(
	                    LinearLayout.LayoutParams.WRAP_CONTENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT
	            );

	            // measure(0, 0) gives each view its natural width, which the wrap test below
	            // needs.
	            RLayout.getChildAt(intLoopChildView).measure(0, 0);
	            int thisViewWidth = RLayout.getChildAt(intLoopChildView).getMeasuredWidth();

	            if(intLoopChildView == 0){
	                intcCurrentRowWidthInPixel += thisViewWidth;
	            }
	            else{
	                // By default each child is placed after the one before it, in the same row.
	                EditTextLayoutParams.addRule(RelativeLayout.END_OF, RLayout.getChildAt(intLoopChildView - 1).getId());

	                intApproximatelyMax = intcCurrentRowWidthInPixel + thisViewWidth;

	                // Wraps when the row would overflow. With 300 px available and widths 120, 100
	                // and 90, the row grows to 120 and then 220, and 310 > 300 starts a new row at
	                // 90.
	                if(intApproximatelyMax > intAvailableSpaceInPixel){
	                    boolJustNewLine = true;
	                    TextView txtNewRowStartingView = (TextView) RLayout.getChildAt(intLoopChildView);

	                    if(intLoopChildView == RLayout.getChildCount() - 1){
	                        txtNewRowStartingView = (EditText) RLayout.getChildAt(intLoopChildView);
	                    }

	                    // A row-starting child loses END_OF so it moves to the left edge.
	                    EditTextLayoutParams.removeRule(RelativeLayout.END_OF);

	                    //the row that just ended becomes the previous row
	                    txtPreviousRowStartingView = txtCurrentRowStartingView;
	                    txtCurrentRowStartingView = txtNewRowStartingView;
	                    intcCurrentRowWidthInPixel = thisViewWidth;
	                }
	                else{
	                    boolJustNewLine = false;
	                    intcCurrentRowWidthInPixel = intApproximatelyMax;
	                }

	                // Once any wrap has happened, every later child is placed below the first view
	                // of the row before, which keeps it in its current row.
	                if(txtPreviousRowStartingView != null){
	                    EditTextLayoutParams.addRule(RelativeLayout.BELOW, txtPreviousRowStartingView.getId());
	                }
	            }

	            RLayout.getChildAt(intLoopChildView).setLayoutParams(EditTextLayoutParams);
	        }

	        // New receiver views are added hidden, so the newest one (second-to-last, just before
	        // the entry box) only appears once it has a position.
	        RLayout.getChildAt(RLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
	    }

	    // Width of the last row, used by setEditTextPosition to decide if the entry box still fits
	    // there.
	    intReceiverListTotalWidth = intcCurrentRowWidthInPixel;
	}


	/*
	 * Function to adjust the position of the input textbox after the receiver list.
	 * */
	protected void setEditTextPosition()
	{
	    if(boolJustNewLine == false)
	    {
	        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
	        //calculate available space(pixel) : total space - padding space.
	        int intAvailableSpaceInPixel = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

	        if(llCUACCList1.getChildCount() > 1)
	        {
	            TextView txtLastContainer = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
	            TextView edtTextboxCustomerAccountCode = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

	            edtTextboxCustomerAccountCode.measure(0, 0);
	            int measuredWidth = edtTextboxCustomerAccountCode.getMeasuredWidth();

	            RelativeLayout.LayoutParams EditTextLayoutParams = new RelativeLayout.LayoutParams(
	                    LinearLayout.LayoutParams.WRAP_CONTENT,
	                    LinearLayout.LayoutParams.WRAP_CONTENT
	            );

	            // Moves the entry box below the last receiver if it would overflow the row.
	            // Otherwise it goes after the receiver, and topMargin is set to that receiver's
	            // top so both sit on the same line.
	            if(intReceiverListTotalWidth + measuredWidth > intAvailableSpaceInPixel)
	            {
	                //below
	                EditTextLayoutParams.addRule(RelativeLayout.BELOW, txtLastContainer.getId());
	            }
	            else
	            {
	                //after the last item
	                EditTextLayoutParams.addRule(RelativeLayout.END_OF, txtLastContainer.getId());
	                EditTextLayoutParams.topMargin = txtLastContainer.getTop();
	            }

	            edtTextboxCustomerAccountCode.setLayoutParams(EditTextLayoutParams);
	        }

	    }
	}

	/*
	 * Add 1 receiver entry to panel
	 * @param strValue 1 receiver entry text
	 * */
	private void add1RecAddress(String strValue)
	{
	    // Creates one clickable receiver view in front of the entry box. Clicking it removes the
	    // view and redraws the list.
	    final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
	    final TextView textView = new TextView(this);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.WRAP_CONTENT,
	            LinearLayout.LayoutParams.WRAP_CONTENT);

	    params.setMargins(6, 0, 0, 0);
	    textView.setLayoutParams(params);
	    textView.setVisibility(View.GONE);
	    // An id is needed because RedrawLayout places views with END_OF and BELOW rules, which
	    // point to ids.
	    textView.setId((int) System.currentTimeMillis());

	    textView.setOnClickListener(new View.OnClickListener()
	    {
	        @Override
	        public void onClick(View v)
	        {
	            //update
	            intCUACCCount1 = intCUACCCount1 - 1;

	            //remove
	            RelativeLayout v1 = (RelativeLayout) v.getParent();

	            // Removing the view from its parent and decreasing the count keep intCUACCCount1
	            // equal to the insert index for the next receiver.
	            v1.removeView(v);

	            // Posted so the redraw runs after the removal has been laid out and the widths are
	            // up to date.
	            llCUACCList1.post(new Runnable(){

	                @Override
	                public void run() {
	                    RedrawLayout();
	                }

	            });
	        }
	    });

	    textView.setText(strValue.trim());
	    // Inserted at index intCUACCCount1 and then counted, so receivers stay in the order they
	    // were added and the entry box stays last.
	    textView.setBackground(getResources().getDrawable( R.drawable.csg_enabled_input_border ));

	    //add view and increase count
	    llCUACCList1.addView(textView, intCUACCCount1++);

	    //redrawing all view in container layout
	    llCUACCList1.post(new Runnable(){

	        @Override
	        public void run() {
	            RedrawLayout();
	        }

	    });

	    //reset
	    edtCUACC1.setText(" ");
	}
	//END CUACC

	public void paste(View view,boolean replaceText) {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.getText() != null) { // check clipboard is not empty

				if (replaceText) {
					((TextView) view).setText(clipboard.getText()); // Replace text
				} else {
					((EditText) view).getText().insert(((EditText) view).getSelectionStart(), clipboard.getText()); // Add text
				}
			}
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip == null || clip.getItemCount() == 0) { // nothing on the clipboard
				return;
			}
			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null) { // check clipboard is not empty

				if (replaceText) {
					((TextView) view).setText(item.getText()); // Replace text
				} else {
					((EditText) view).getText().insert(((EditText) view).getSelectionStart(), item.getText()); // Add text
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Edit mode loads menu_edit and hides the lock and clear items. menu0 must be set before
		// setupEncrypt, because SwitchEncrypt reads the lock item from it. View-only mode loads
		// the print menu with cancel shown.
		if(!_Global.boolPageViewOnly) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_edit, menu);
			menu0 = menu;
			menu0.findItem(R.id.action_lock).setVisible(false);
			setupEncrypt();
			setupHelpTip();
			menu0.findItem(R.id.action_clear).setVisible(false);
		}else{
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.menu_print, menu);
			menu.findItem(R.id.action_cancel).setVisible(true);
		}
		return true;
	}

	/**
	 * Sets isLock to the opposite of the stored state, because SwitchEncrypt flips it. A stored
	 * "1" gives isLock false, then the lock icon, "1" written back, and isLock true. Any other
	 * value ends as "0" with isLock false.
	 */
	private void setupEncrypt() {
		dbCookies sp = new dbCookies(this);
		// loads the stored encrypt flag into _gb.iEncryptTrx
		sp.getLockTrx();
		sp.close();
		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}
		SwitchEncrypt();
	}

	/**
	 * Applies the state given by isLock to the icon, the is_encrypt cookie and
	 * _gb.iEncryptTrx, then flips isLock so the next call switches the other way.
	 */
	private void SwitchEncrypt() {
		dbCookies sp = new dbCookies(this);
		MenuItem mItem = menu0.findItem(R.id.action_lock);
		if (!isLock) {//Encrypt
			mItem.setIcon(getResources().getDrawable(R.drawable.lock));
			sp.setString("is_encrypt", "1");
			_gb.iEncryptTrx = "1";
		}else {//Unlock
			mItem.setIcon(getResources().getDrawable(R.drawable.unlock));
			sp.setString("is_encrypt", "0");
			_gb.iEncryptTrx = "0";
		}
		sp.close();
		isLock = !isLock;
	}


	/**
	 * Rewrites editDelivery with its trimmed text minus the characters that AppHelper.removeEmoji
	 * removes.
	 */
	private void CheckValidEmoji()
	{
		//clear emoji
		EditText editDelivery = (EditText)findViewById(R.id.editDelivery);
		String name = editDelivery.getText().toString().trim();
		String name2 = AppHelper.removeEmoji(name);
		editDelivery.setText(name2);
	}

/*
 * Runs a cash-sale screen. The options menu dispatches to save, clear, help-tip preference,
 * account screens, printing, and cancelling the stored document, while the banknote buttons add up
 * the cash received. Saving needs the automatic-time check to pass and the on-screen document date
 * to fall after the company's system start date; otherwise a warning dialog still lets the user
 * save. _Global.boolPageViewOnly blocks the editing actions, and it is the mode in which printing
 * a picture and cancelling a stored document take place. dReceivedAmt and the per-note counters
 * are shared by the note handlers and are zeroed together by clearChangeAmt.
 */
	
	
	/**
	 * Items handled here return true to consume the event; unmatched ids end at the superclass
	 * handler.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		if (id == android.R.id.home) {
			QSActivity.this.onBackPressed();
			return true;
		}
		if (id == R.id.action_about) {
			About();
			return true;
		}
        // Done requires edit mode and automatic network time; CheckValidEmoji runs before the date
        // rule decides between saving and the start-date warning.
        if (id == R.id.action_done) {
            if (!_Global.boolPageViewOnly) {
                if(!ValidateAutomaticTime.checkAutomaticTime(this)){
                    return true;
                }
				CheckValidEmoji();

				dbCompany dbC = new dbCompany(this);
				String sStartDate = dbC.getStartDateSystem();
				dbC.close();
				TextView tv1 = findViewById(R.id.textXSactDate);
				// The displayed date is converted to the database format so it is compared with
				// the stored start date in the same form.
				String sDocDate = _Global.toDbDateFormat(tv1.getText().toString(), null, null);
				ValidateFuction vf = new ValidateFuction(this);
				if (vf.date1BeforDate2(sStartDate, sDocDate)) {
                    SaveTransactionWithTip();
                    // Passes true here, whereas every note button passes false after adding cash.
                    showButtonOK(true);
                    return true;
                }
                warrningDate();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_helptip) {
			// Positive stores 0 and negative stores 1 for the signed-in email through dbCookie,
			// mirrors the value into _Global, then setupHelpTip reapplies the setting on screen.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dbCookie dbc=new dbCookie(ctx);
					int intHelpTip=0;

					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							intHelpTip = 0;
							dbc.setHelpTip(_Global.getUserEmail(), intHelpTip);
							_Global.setHelpTip(intHelpTip);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							intHelpTip =1;
							dbc.setHelpTip(_Global.getUserEmail(), intHelpTip);
							_Global.setHelpTip(intHelpTip);
							break;
					}
					setupHelpTip();

				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
					.setNegativeButton("ไม่เตือน", dialogClickListener).show();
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

        // Picture selects jpg, anything else pdf; the Print, Save and Share radios map to status
        // 0, 1 and 2, and each checked one makes its own loadFileFromserver call.
        if(id == R.id.action_print){
            final CharSequence[] items = {"Print","Save","Share","Cancel"};
            View view = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(view);
            final RadioButton rdPicture = (RadioButton) view.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) view.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) view.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) view.findViewById(R.id.rdShare);


            dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean blnPrint = rdPrint.isChecked();
                    boolean blnSave = rdSave.isChecked() ;
                    boolean blnShare = rdShare.isChecked();
                    boolean blnPicture = rdPicture.isChecked();
                    String s_type = "jpg";
                    if (!blnPicture){
                        s_type = "pdf";
                    }
                    if (blnPrint){
                        int I_status = 0;
                        loadFileFromserver(I_status, s_type);
                    }

                    if (blnSave){
                        int I_status = 1;
                        loadFileFromserver(I_status, s_type);
                    }

                    if (blnShare){
                        int I_status = 2;
                        loadFileFromserver(I_status, s_type);
                    }
                }
            });
            dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            dialogBuilder.show();
        }
		if(id == R.id.action_lock){
			SwitchEncrypt();
			return true;
		}

		// Cancelling acts only in page-view mode and reads the single head row of the temporary
		// document.
		if (id == R.id.action_cancel){
			if(_Global.boolPageViewOnly){
				dbQSTemp dbT = new dbQSTemp(this);

				dbQS dbQ = new dbQS(this);
				Cursor cur = dbT.getPOSHead();
				if(cur.getCount() >0){
					cur.moveToFirst();
					String sHeadNum = cur.getString(cur.getColumnIndex("s_qs_head_inumber"));
					String sReqCancel = cur.getString(cur.getColumnIndex("s_req_cancel"));
					String sReqClose = cur.getString(cur.getColumnIndex("s_req_closed"));
					String sRef = cur.getString(cur.getColumnIndex("s_ref_by_list"));
					String sStatus = cur.getString(cur.getColumnIndex("s_addchgdelcancel"));
					// Null columns become "" (or "0" for the request flags below) so the later
					// equalsIgnoreCase and isEmpty calls cannot throw.
					if (sRef == null) {
						sRef = "";
					}
					if (sStatus == null) {
						sStatus = "";
					}
					// The s_gid column is read before the cursor is closed; only a result of "50"
					// from getPosByGID opens the cancel dialog, any other value shows nothing.
					String sRetValue = dbQ.getPosByGID(cur.getString(cur.getColumnIndex("s_gid")));
					cur.close();
					if (sRetValue == null) {
						sRetValue = "";
					}
					if(sRetValue.equalsIgnoreCase("50")){
						String sButton = ctx.getString(android.R.string.yes);
						String sDetail = "";

						// Message choice: an s_addchgdelcancel of close or cancel means nothing
						// more is done; a non-empty reference list relabels the button to close
						// the document instead; otherwise the button cancels it.
						if(sStatus.equalsIgnoreCase("close")||sStatus.equalsIgnoreCase("cancel")){
							sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
						}else{
							if(!sRef.isEmpty()){
								sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
								sButton = "ปิด";
							}else{
								sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
							}
						}
						if (sReqCancel == null) {
							sReqCancel = "0";
						}
						if (sReqClose == null) {
							sReqClose = "0";
						}
						// A pending cancel or close request on an untouched document overrides the
						// message and forces the status to close, which makes the positive button
						// a no-op.
						if(sStatus.isEmpty()&&(sReqCancel.equalsIgnoreCase("1")||sReqClose.equalsIgnoreCase("1"))){
							sDetail = "เอกสารนี้ไม่สามารถยกเลิกได้";
							sStatus = "close";
						}
						LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.alert_dialog_warning, null);
						AlertWarningDialog dlg = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);
						dlg.setsDetail1(sDetail);
						dlg.setShowImage(false);
						dlg.setTextFromDb();
						final String finalSStatus = sStatus;
						final String finalSRefList = sRef;
						dlg.setPositiveButton(sButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A referenced document is closed with ClosePos, an unreferenced
								// one cancelled with CancelPos; dbSOTemp is then reset and "close"
								// or "cancel" is returned to the caller as the "status" extra with
								// RESULT_OK before finishing.
								if(!(finalSStatus.equalsIgnoreCase("close") || finalSStatus.equalsIgnoreCase("cancel"))){
									String sStorLockCancel = "close";
									dbQS dbQ = new dbQS(ctx);
									if(!finalSRefList.isEmpty()){
										dbQ.ClosePos(sHeadNum);
									}else{
										dbQ.CancelPos(sHeadNum);
										sStorLockCancel = "cancel";
									}
									dbSOTemp so = new dbSOTemp(ctx);
									so.resetTables();
									getIntent().putExtra("status", sStorLockCancel);
									setResult(RESULT_OK, getIntent());
									finish();

								}
							}
						});
						dlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
						dlg.show();

					}
				}else{
					String sButton = ctx.getString(android.R.string.yes);
					String sDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
					LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.alert_dialog_warning, null);
					AlertWarningDialog dlg = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);
					dlg.setsDetail1(sDetail);
					dlg.setShowImage(false);
					dlg.setTextFromDb();
					dlg.setPositiveButton(sButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dlg.show();

				}
				
			}

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * In page-view mode, takes the internal number from the first item row and the gid from the
	 * head row; only the jpg type goes on to genInvJPG. Outside that mode it repeats Done's
	 * date-gated save, using checkAutomaticTimeOnly instead. Always returns true.
	 */
	private boolean loadFileFromserver(int iStatus, String sFileType) {
		if (_Global.boolPageViewOnly) {
			dbQSTemp dbT = new dbQSTemp(this);
			Cursor cur = dbT.getPOSItemsView();
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				String sRefNum = cur.getString(cur.getColumnIndex("s_qs_item_head_internal_number"));
				cur = dbT.getPOSHead();
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					String sRefGID = cur.getString(cur.getColumnIndex("s_gid"));
					RequestDocumentCloudPrint rdc = new RequestDocumentCloudPrint();
					rdc.setiStatus(iStatus);
					if (sFileType.equalsIgnoreCase("jpg")) {
						genInvJPG(sRefGID, sRefNum);
					}
				}
			}
		} else {
			if(ValidateAutomaticTime.checkAutomaticTimeOnly(this)){

				dbCompany dbC = new dbCompany(this);
				String sStartDate = dbC.getStartDateSystem();
				dbC.close();
				TextView tv1 = findViewById(R.id.textXSactDate);
				String sDocDate = _Global.toDbDateFormat(tv1.getText().toString(), null, null);
				ValidateFuction vf = new ValidateFuction(this);
				if(vf.date1BeforDate2(sStartDate,sDocDate)){
					SaveTransactionWithTip();
					showButtonOK(true);
				}else{
					warrningDate();
				}
			}
		}
		return true;
	}


	private void genInvJPG(String gid, String s_file_header_number) {

		// Every "/" is stripped only from the display name, so a number like A/12/3 becomes A123,
		// while doccode keeps the original text.
		String s_file_display_name = s_file_header_number.replace("/", "");
		Intent intent = new Intent(this, PrinterQSActivity.class);
		intent.putExtra("s_gid", gid);
		intent.putExtra("s_file_display_name", s_file_display_name);
		intent.putExtra("doccode", s_file_header_number);
		intent.putExtra("s_ref_type","POM");
		startActivity(intent);
	}

	/**
	 * Shown when the document date is not after the system start date.
	 */
	private void warrningDate() {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog dlg = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", view);
        dlg.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        dlg.setsHeader("Warrning");
        dlg.setShowImage(false);
        dlg.setTextFromDb();
        // Yes saves despite the date rule, No just closes, and edit opens Company2Activity and
        // closes the dialog.
        dlg.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveTransactionWithTip();

            }
        });
        dlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dlg.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dlg.show();
    }



	@Override
	public void onBackPressed() {
		// The superclass runs first, then the temporary view state is reset so the next visit
		// starts clean.
		super.onBackPressed();
		dbQSTemp dbQ = new dbQSTemp(this);
		dbQ.resetView();
	}

	private void SignIn() {
		Intent iLogin = new Intent(this,SignInActivity.class);
		startActivity(iLogin);

	}

	private void SignUp() {
		Intent iLogin = new Intent(this,SignUpActivity.class);
		startActivity(iLogin);
	}

	/**
	 * The provider helper signs the user out before MainActivity is started.
	 */
	private void SignOut() {
		CsgProviderHelper ph = new CsgProviderHelper();
		ph.SignOut(this);
		Intent iLogin = new Intent(this,MainActivity.class);
		startActivity(iLogin);
	}

	private void About() {
		Intent iAbout = new Intent(this,AboutActivity.class);
		startActivity(iAbout);
	}

	private void InstallZXingFromPlayStore() {
		// Uses the market scheme; on a device with nothing to handle it, startActivity throws
		// ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
	}



	public void ClickCustomerLookup(View v){
		Toast.makeText(getApplicationContext(),"customer lookup",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Acts only when some cash has been received: zeroes the counters and any typed amount,
	 * refreshes the change display and passes true to showButtonOK. The exact comparison with 0.00
	 * holds because the total is only ever whole note values or reset to zero.
	 */
	public void onClickBigChangeAmt(View v){
		if(dReceivedAmt==0.00 ){
			if(iMemRowCount != 0){
			}
		}else{
		clearChangeAmt();
		clearEditCash();
		showBigChange();
		showButtonOK(true);

		}
	}

	/**
	 * Reveals the total panel only if it is invisible or gone, switching the icon to the reduce
	 * image; an already visible panel just gets a relayout.
	 */
	public void showTotal(){

		ImageView ivt = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout rlt = (RelativeLayout) findViewById(R.id.rlTotal);
		if(rlt.getVisibility()==View.INVISIBLE ||rlt.getVisibility()==View.GONE ){
			rlt.setVisibility(View.VISIBLE);
			ivt.setImageResource(R.drawable.reduce);

		}
		rlt.requestLayout();
	}

	public void clearChangeAmt(){

		iReceived1000=0;
		iReceived500=0;
		iReceived100=0;
		iReceived50=0;
		iReceived20=0;
		dReceivedAmt = 0;
	}

	/**
	 * A typed amount and note taps do not mix: only when the field has text is it emptied and the
	 * total zeroed, so with "300" typed a 100 tap leaves the total at 100, and a second 100 tap
	 * makes it 200.
	 */
	private void clearEditCash(){

		EditText editmoney =(EditText) findViewById(R.id.editMoney);
          String moneyStr = editmoney.getText().toString();
		if(!moneyStr.isEmpty()){
			editmoney.setText("");
			dReceivedAmt=0.00;
		}
	}

	// 1000
	public void onClick1000(View v){
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived1000++;
			dReceivedAmt=dReceivedAmt + (1000.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}
	//500

	public void onClick500(View v){
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived500++;
			dReceivedAmt=dReceivedAmt + (500.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}

	//100
	public void onClick100(View v){
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived100++;
			dReceivedAmt=dReceivedAmt + (100.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}

	//50
	public void onClick50(View v){
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived50++;
			dReceivedAmt=dReceivedAmt + (50.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}

	//20
	public void onClick20(View v){
		// The smallest note follows the same steps, and page-view mode only shows a toast.
		if(!_Global.boolPageViewOnly){
			clearEditCash();
			iReceived20++;
			dReceivedAmt=dReceivedAmt + (20.00);
			showBigChange();
			showTotal();
			showButtonOK(false);
		}else{
			Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
		}
	}

    /*
     * Runs a quick-sale document screen. It works out and shows the document running number, loads the
     * pending sale's head and payment rows from local temp storage into the views, and computes the
     * change owed. ResetXSactRunning picks the running number from local data and stored preferences.
     * When no stored numbers exist, it asks the server through requestData, whose polling callback
     * applies the result and calls ResetXSactRunning again. RefreshHeader writes customer fields into
     * mostly hidden TextViews, and onClickCustomerDetails later reads them back into a Bundle. Most
     * click handlers only show a toast while _Global.boolPageViewOnly is set.
     */

    /**
     * Keeps the amounts, counts and image state of the sale on screen as instance fields, so the
     * refresh methods and showBigChange read whatever an earlier step left in them.
     */

    /**************************************** Change Amount Popup ****************************************************/
    public void showBigChange(){

        // Change is received minus total. For example, 1000 received against 850 gives 150, while
        // 850 against 1000 gives -150, which the branch below shows as "0.00".
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        TextView textview = (TextView) findViewById(R.id.textBigChangeAmt);
        if(dChangeAmt > 0){
            // The instance created here is discarded; Format is called statically on the next
            // line.
            new CsgProviderHelper();
            textview.setText(CsgProviderHelper.Format(1,dChangeAmt));
        }
        else
            textview.setText("0.00");

        textview = (TextView) findViewById(R.id.text1000cnt);
        // A zero or negative count leaves the label empty rather than showing "0".
        if(iReceived1000 > 0){
            textview.setText(Integer.toString(iReceived1000));
        }
        else
            textview.setText("");

        textview = (TextView) findViewById(R.id.text500cnt);
        if(iReceived500 > 0){
            textview.setText(Integer.toString(iReceived500));
        }
        else
            textview.setText("");

        textview = (TextView) findViewById(R.id.text100cnt);
        if(iReceived100 > 0){
            textview.setText(Integer.toString(iReceived100));
        }
        else
            textview.setText("");

        textview = (TextView) findViewById(R.id.text50cnt);
        if(iReceived50 > 0){
            textview.setText(Integer.toString(iReceived50));
        }
        else
            textview.setText("");

        textview = (TextView) findViewById(R.id.text20cnt);
        if(iReceived20 > 0){
            textview.setText(Integer.toString(iReceived20));
        }
        else
            textview.setText("");

    }

    public void ClickProductLookup(View v) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }
    public void ClickPaymentLookup(View v) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    /**
     * In page-view-only mode scanning is blocked and only a toast appears. The same guard protects
     * every member and customer entry point below.
     */
    public void onClickScanProdBarcode(View v) {
        if (!_Global.boolPageViewOnly){
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode(){
        // iSCAN is set before the scanner opens so that code handling the scan result can tell a
        // product scan from a customer scan.
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this,SCAN_BARCODE,false);
    }

    public void onClickMemberDetails(View v) {
        if (!_Global.boolPageViewOnly){
            // Passes null as the view, so OnclickCusMetro must not depend on its argument here.
            OnclickCusMetro(null);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View v) {
        if (!_Global.boolPageViewOnly){
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }


    public void onClickScanCustomerBarcode(View v) {
        if (!_Global.boolPageViewOnly){
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }



    public void ScanCustomerBarcode(){
        // Same pattern as ScanProdBarcode, but for a customer scan.
        iSCAN = SCAN_MEMBER_BARCODE;
        BarcodeLibZxing.onScan(this,SCAN_MEMBER_BARCODE,false);
    }

    public void onClickCustomer(View v) {
        // Toggles the customer panel. Only GONE counts as hidden, so an INVISIBLE panel is
        // switched to GONE rather than shown.
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    public void onClickCustomerDetails(View v) {
        if (!_Global.boolPageViewOnly){
            // The handler is created with the no-argument constructor, so it binds to the looper
            // of the calling thread, which for a click is the UI thread, and RefreshHeader then
            // runs there.
            mHandlerCustomer = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            // These views, most of which RefreshHeader hides, act as the store for the current
            // customer. Their trimmed text is what the dialog receives as its starting values.
            TextView mem_barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView cus_barcode = (TextView) findViewById(R.id.textCusCode);
            TextView cus_tax_id = (TextView) findViewById(R.id.textCusTaxID);
            TextView cus_name = (TextView) findViewById(R.id.textCusName);
            TextView cus_branch = (TextView) findViewById(R.id.textCusBranch);
            TextView cus_branch_name = (TextView) findViewById(R.id.textCusBranchName);
            TextView cus_contact_id = (TextView) findViewById(R.id.textCusContactID);

            String s_mem_barcode = mem_barcode.getText().toString().trim();
            String s_cus_barcode = cus_barcode.getText().toString().trim();
            String s_cus_tax_id = cus_tax_id.getText().toString().trim();
            String s_cus_name = cus_name.getText().toString().trim();
            String s_cus_branch = cus_branch.getText().toString().trim();
            String s_cus_branch_name = cus_branch_name.getText().toString().trim();
            String s_cus_contact_id = cus_contact_id.getText().toString().trim();

            // The Bundle keys are the names the dialog reads. Renaming one here without changing
            // the reader drops that field.
            Bundle args = new Bundle();
            args.putString("mem_barcode", s_mem_barcode);
            args.putString("cus_barcode", s_cus_barcode);
            args.putString("cus_name", s_cus_name);
            args.putString("cus_tax_id", s_cus_tax_id);
            args.putString("cus_branch", s_cus_branch);
            args.putString("cus_branch_name", s_cus_branch_name);
            args.putString("cus_contact_id", s_cus_contact_id);

            getCustomerDetailsDialog(args);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }

    }



    private void ResetXSactRunning() {

        dbCookie db = new dbCookie(this);

        // Fixes the decimal settings before any amount is formatted on this screen. Later
        // CsgProviderHelper.Format calls depend on them.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        // The book is looked up from the QS reference type. Both values are shown on screen and
        // form the key for the local running lookup.
        strMobilePosRefType = db.getMobileRefType("QS");
        strXSactBook = db.getXSactBook(strMobilePosRefType);

        dbQS dbqs = new dbQS(this);
        String strHardwareNum = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced with "1", so the number source and the displayed
        // suffix always carry a usable digit.
        if (strHardwareNum.equalsIgnoreCase("--")) {
            strHardwareNum = "1";
        }
        // Local running lookup keyed by reference type plus book plus "/1". For example, type "QS"
        // with book "01" uses "QS01/1".
        int iXSactRunning = dbqs.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", strXSactBook,strXSactSuffix);

        // A value of -1 marks a missing stored number. If either one is missing, the server is
        // asked instead of the stored values being used.
        SharedPreferences preferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iPOSRuning= preferences.getInt("POSRuning", -1);
        int iQSRuning = preferences.getInt("QSRuning", -1);
        boolean UseQSRuning = preferences.getBoolean("UseQSRuning", false);

        if (iPOSRuning == -1 || iQSRuning == -1){
            // No stored running numbers yet: ask the server for the last document numbers
            String strNumSrc = strXSactSuffix + strHardwareNum ;

            // Builds one comma-separated prefix per reference type, each using the BUY book. For
            // types A and B with book "01" and suffix "S", this gives "A01/S,B01/S".
            String[] sRefTypes = _gb.sRefTypes;

            String strBuyRefType = db.getMobileRefType("BUY");
            // In this branch strXSactBook is replaced by the BUY book, and that is the book shown
            // at the end of this method.
            strXSactBook = db.getXSactBook(strBuyRefType);

            String s_prefix = "";
            for (int i = 0; i < sRefTypes.length; i++) {

                String s_ref_type= sRefTypes[i];
                String s_xsact_book = db.getXSactBook(strBuyRefType);

                if (i==0) {
                    s_prefix = s_ref_type+ s_xsact_book + "/" + strXSactSuffix;
                } else {
                    s_prefix += "," + s_ref_type + s_xsact_book + "/" + strXSactSuffix;
                }


            }

            // The request is asynchronous, so this call continues straight away with the local
            // running number. The polling callback later calls this method again once the result
            // has been applied.
            requestData(s_prefix, strNumSrc);

        } else if (!UseQSRuning){
            // take the later of the local running number and the stored QS running number
            int iNextQSRuning = iQSRuning + 1;
            // Keeps the larger of the two. For example, local 100010 and stored QS 100020 give
            // 100021, while local 100030 stays 100030. When UseQSRuning is true, the local value
            // is used unchanged.
            if (iXSactRunning <= iNextQSRuning){
                iXSactRunning = iNextQSRuning;
            }
        }
        // Any running number from 0 to 99999 is raised to 100001, so 42 becomes 100001. Values of
        // 100000 or more, and negative values, pass through untouched.
        if (iXSactRunning<100000 && iXSactRunning>=0){
                iXSactRunning = 100001;
        }

        // A head row with a non-empty revise source invoice marks a revised bill, whose own
        // invoice number is shown instead of a new running number.
        Cursor cTheHead = new dbQSTemp(this).getPosHead();
        int iHasRevisedbill = 0;
        String strInv = "";
        if (cTheHead != null) {
            // Only the first row is read. The cursor is closed here because the code after this
            // point does not use it.
            cTheHead.moveToFirst();
            if (cTheHead.getCount() > 0) {

                String strReviseSourceInv = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_revise_src_inv"));
                strInv = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_inumber"));
                strReviseSourceInv =strReviseSourceInv!=null ? strReviseSourceInv :"";
                if (!strReviseSourceInv.isEmpty()){
                    iHasRevisedbill = 1;
                }
            }
            cTheHead.close();

        }

        // The display form is the running number formatted by dfRunning, a dash, then the suffix
        // and hardware number. dfRunning is static and must already be set before this line.
        String strXSactRunningDisplay = dfRunning.format(iXSactRunning) + "-" + strXSactSuffix + strHardwareNum;

        if (iHasRevisedbill == 1 ){
            // Keeps the text after the first "/", so "QS01/100123-S1" shows "100123-S1". With no
            // "/", indexOf returns -1 and the whole invoice number is kept.
            strXSactRunningDisplay =strInv.substring(strInv.indexOf("/") + 1);
        }

        TextView textview = (TextView) findViewById(R.id.textXSactDate);
        textview.setText(strToday);

        textview = (TextView) findViewById(R.id.textRefType);
        TextView bookview = (TextView) findViewById(R.id.textXSactBook);
        TextView runningview = (TextView) findViewById(R.id.textXSactRunning);
        TextView suffixview = (TextView) findViewById(R.id.textXSactSuffix);
        textview.setText(strMobilePosRefType);
        bookview.setText(strXSactBook);
        runningview.setText(strXSactRunningDisplay);

    }



    public void requestData(String prefix, String running) {

        // With no secure key, nothing is sent and the polling below never starts, so
        // ResetXSactRunning is not called back.
        if (CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }
        JSONObject mainObj = new JSONObject();
        try {

            // Any JSONException from these puts is ignored, and the request goes out with whatever
            // fields were added.
            mainObj.put("s_cuacc", _Global.getUserEmail());
            mainObj.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException error) {

        }
        final String json_string = mainObj.toString();
        Bundle args = new Bundle();

        _Global.getGID("request");

        args.putString("s_prefix", prefix);
        // The key is named xsact_suffix, but it carries the suffix followed by the hardware number
        // built in ResetXSactRunning.
        args.putString("xsact_suffix", running);
        args.putString("s_function", "s_get_last_doc_number_v2");
        args.putString("s_get_last_doc_number", json_string);

        RequestLiteCallWaitLiteResult requestLiteCallWaitLiteResult = new RequestLiteCallWaitLiteResult();
        requestLiteCallWaitLiteResult.DownloadingContinue(this, args, "รอค้นเลขที่เอกสาร", 15);
        Handler handler = new Handler(Looper.getMainLooper());
        // poll until the request completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (requestLiteCallWaitLiteResult.isComplete) {
                    JSONObject jResult = requestLiteCallWaitLiteResult.jResult;
                    // setRunning applies the server result before ResetXSactRunning runs again, so
                    // the second pass reads whatever that call stored.
                    requestLiteCallWaitLiteResult.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();

                    return;
                } else if (requestLiteCallWaitLiteResult.isError()) {
                    // On an error, the activity closes only when isClose is set. Otherwise polling
                    // stops and the screen stays open with the local running number.
                    if (requestLiteCallWaitLiteResult.isClose()) {
                        finish();
                    }
                    return;
                }
                handler.postDelayed(this, 300);
            }
        });

    }




    private void RefreshPayment() {

        dbQSTemp dbTemp = new dbQSTemp(this);

        // Editing mode reads getPosPayment and maps null columns to empty strings. View-only mode
        // reads getPosPaymentView and uses the raw column values.
        if (!_Global.boolPageViewOnly) {
            Cursor cPayment = dbTemp.getPosPayment();
            TextView txtPaymentType = (TextView) findViewById(R.id.payType);
            TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView txtDetail = (TextView) findViewById(R.id.Detailpay);
            TextView txtOTP = (TextView) findViewById(R.id.txtotp);
            TextView txtDetail2 = (TextView) findViewById(R.id.Detailpay2);

            // With no payment row, the whole payment zone is hidden and no labels are touched.
            if (cPayment.getCount() > 0) {

                cPayment.moveToFirst();
                LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczone.setVisibility(View.VISIBLE);
                String payment_type = cPayment.getString(cPayment.getColumnIndex("s_qs_head_payment_type"));
                String credit_card = cPayment.getString(cPayment.getColumnIndex("s_qs_head_credit_card"));
                String id_card = cPayment.getString(cPayment.getColumnIndex("s_qs_head_id_card"));
                String otp = cPayment.getString(cPayment.getColumnIndex("s_qs_head_otp_promptpay"));


                payment_type = payment_type !=null? payment_type : "";
                credit_card = credit_card !=null? credit_card : "";
                id_card = id_card !=null? id_card : "";
                otp = otp !=null? otp : "";

                // An empty payment type is shown as "Cash". Since editing mode has no Cash case,
                // it then takes the default branch and clears both detail lines.
                if (payment_type.isEmpty()) {
                    payment_type = "Cash";
                }


                txtPaymentType.setText(payment_type);
                switch (payment_type) {
                    // A credit card shows only its card text. The bank row and the second detail
                    // line are hidden.
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText(credit_card);
                        txtDetail2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    // PromptPay shows both the ID and OTP label pairs and hides the bank row.
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOTP.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        txtDetail.setText(id_card);
                        txtDetail2.setText(otp);
                        txtDetail2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    // The default branch leaves txtDetail2 and rlbank with whatever visibility
                    // they already had.
                    default:
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");

                }

            } else {
                LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                reczone.setVisibility(View.GONE);
            }
        } else {

            Cursor cPayment = dbTemp.getPosPaymentView();
            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                reczone.setVisibility(View.VISIBLE);
                TextView txtPaymentType = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetail = (TextView) findViewById(R.id.Detailpay);
                TextView txtOTP = (TextView) findViewById(R.id.txtotp);
                TextView txtDetail2 = (TextView) findViewById(R.id.Detailpay2);
                String payment_type = cPayment.getString(cPayment.getColumnIndex("s_qs_head_payment_type"));
                String credit_card = cPayment.getString(cPayment.getColumnIndex("s_qs_head_credit_card"));
                String id_card = cPayment.getString(cPayment.getColumnIndex("s_qs_head_id_card"));
                String otp = cPayment.getString(cPayment.getColumnIndex("s_qs_head_otp_promptpay"));

                txtPaymentType.setText(payment_type);

                // In view-only mode Cash has its own case, but it acts like the default branch
                // apart from both making the type label visible.
                switch (payment_type) {
                    case "Cash":
                        txtPaymentType.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");
                        break;
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText(credit_card);
                        txtDetail2.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOTP.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        txtDetail.setText(id_card);
                        txtDetail2.setText(otp);
                        txtDetail2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txtPaymentType.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");
                }

            } else {
                LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                reczone.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads only the first head row. With an empty cursor, every view keeps its previous content.
     */
    private void RefreshHeader() {
        Cursor cTheHead = new dbQSTemp(this).getPosHead();
        if (cTheHead.getCount() > 0) {
            cTheHead.moveToFirst();

            TextView mem_barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView cus_barcode = (TextView) findViewById(R.id.textCusCode);
            TextView cus_name = (TextView) findViewById(R.id.textCusName);
            TextView cus_tax_id = (TextView) findViewById(R.id.textCusTaxID);
            TextView cus_branch = (TextView) findViewById(R.id.textCusBranch);
            TextView cus_branch_name = (TextView) findViewById(R.id.textCusBranchName);
            TextView cus_contact_id = (TextView) findViewById(R.id.textCusContactID);

            String m_barcode = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_member_barcode"));
            String g_person_code = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_code"));
            String g_person_name = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_name"));
            String g_person_taxid = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_taxid"));
            String g_person_branch = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_branch"));
            String g_person_branch_name = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_branch_name"));
            String g_person_cus_contact_id = cTheHead.getString(cTheHead.getColumnIndex("s_contact_id"));

            // The QR code and the customer code, tax ID, branch and contact fields are filled but
            // hidden. They serve as the values onClickCustomerDetails reads back.
            TextView cus_qr = (TextView) findViewById(R.id.textCusQrcode);
            cus_qr.setText(cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_qrcode")));
            cus_qr.setVisibility(View.GONE);

            cus_name.setText(g_person_name);
            mem_barcode.setText(m_barcode);
            cus_barcode.setText(g_person_code);
            cus_barcode.setVisibility(View.GONE);
            sCode=g_person_code;
            cus_tax_id.setText(g_person_taxid);
            cus_tax_id.setVisibility(View.GONE);
            cus_branch.setText(g_person_branch);
            cus_branch.setVisibility(View.GONE);
            cus_branch_name.setText(g_person_branch_name);
            cus_branch_name.setVisibility(View.GONE);
            cus_contact_id.setText(g_person_cus_contact_id);
            cus_contact_id.setVisibility(View.GONE);

            // This visible label repeats the tax ID stored in the hidden field above.
            TextView Taxid = (TextView) findViewById(R.id.txtCusTaxid);
            Taxid.setText(g_person_taxid);

            String strMainImageData = cTheHead.getString(cTheHead.getColumnIndex("qs_head_main_image_data"));
            String strCustomerImageData = cTheHead.getString(cTheHead.getColumnIndex("qs_head_customer_image_data"));
            String strTransferImageData = cTheHead.getString(cTheHead.getColumnIndex("qs_head_transfer_image_data"));

            // Both discounts are loaded into fields, but only the fixed-amount discount is written
            // back to the screen, using Format type 2.
            dDiscountPercent = cTheHead.getDouble(cTheHead.getColumnIndex("s_qs_head_discount_percent"));
            dDiscountNumber = cTheHead.getDouble(cTheHead.getColumnIndex("s_qs_head_discount_number"));
            EditText number  = (EditText) findViewById(R.id.edtNumber);

            number.setText(CsgProviderHelper.Format(2, dDiscountNumber));

            // Slots 0 to 2 match the main, customer and transfer images. Null or empty data leaves
            // a slot's earlier image in place.
            setImgBillFromData(strMainImageData, 0);
            setImgBillFromData(strCustomerImageData, 1);
            setImgBillFromData(strTransferImageData, 2);
            clearDeposit();

            String s_head_gperson_orgcode = cTheHead.getString(cTheHead.getColumnIndex("s_qs_head_gperson_orgcode"));
            String s_dest_orgcode = cTheHead.getString(cTheHead.getColumnIndex("s_dest_orgcode"));
            RelativeLayout rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);
            ImageView imgSendInv = (ImageView) findViewById(R.id.imgSendInv);

            s_head_gperson_orgcode = s_head_gperson_orgcode!=null ? s_head_gperson_orgcode : "";
            s_dest_orgcode = s_dest_orgcode!=null ? s_dest_orgcode : "";
            // A destination org code makes the send icon blink: alpha runs from 0.2 to 1.0 over
            // 800 ms after a 300 ms offset, reversing forever. The destination code then replaces
            // the customer org code for display.
            if (!s_dest_orgcode.isEmpty()){

                Animation anim = new AlphaAnimation(0.2f, 1.0f);
                anim.setDuration(800); //You can manage the blinking time with this parameter
                anim.setStartOffset(300);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                imgSendInv.setAnimation(anim);
                imgSendInv.startAnimation(anim);
                s_head_gperson_orgcode = s_dest_orgcode;
            }else{
                imgSendInv.clearAnimation();
            }

            EditText txtorgcode = (EditText) findViewById(R.id.txtCusOrgcode);
            TextView txtContactId = (TextView) findViewById(R.id.txtCusContactID);

            // With no org code, the org and contact fields are cleared. The forward-org row
            // appears only when the user's email matches an entry in _gb.listSPUSer, ignoring
            // case.
            if (s_head_gperson_orgcode.isEmpty()){
                txtContactId.setText("");
                txtorgcode.setText("");
                boolean boolSPUser = false;
                for (String str : _gb.listSPUSer) {
                    if (_Global.getUserEmail().equalsIgnoreCase(str)) {
                        boolSPUser = true;
                        break;
                    }
                }

                if (boolSPUser) {
                    rlFwOrg.setVisibility(View.VISIBLE);
                } else {
                    rlFwOrg.setVisibility(View.GONE);
                }
            } else {

                rlFwOrg.setVisibility(View.VISIBLE);
                txtorgcode.setText(s_head_gperson_orgcode);
                txtContactId.setText(g_person_cus_contact_id);

            }
            // Checked last, so it overrides every earlier choice: under any other package name the
            // forward-org row is always hidden.
            if(!_Global.getPackageName().equalsIgnoreCase("com.solverex.clouderp")){
                rlFwOrg.setVisibility(View.GONE);
            }


        }
        cTheHead.close();
    }

    /**
     * Decodes Base64 text into the image slot iTag and flags it as changed. Null or empty input is
     * ignored and leaves both the slot and the flag as they were. Text that is not valid Base64
     * makes Base64.decode throw IllegalArgumentException.
     */
    private void setImgBillFromData(String strData, int iTag) {
        if (strData != null) {
            if (!strData.isEmpty()) {
                if (strData != null) {
                    img.set(iTag, Base64.decode(strData, Base64.DEFAULT));
                    boolChangeImg[iTag] = true;
                }
            }
        }
    }

	/*
	 * Runs a point-of-sale quick-sale screen. It turns scan, image, camera and deposit-list results
	 * into sale items, customer header data, a picture and an applied deposit. reCalculate derives
	 * every total from shared double fields (net, discount, VAT rate, deposit, received amount) and
	 * shows them, and the save path reads the resulting change. When help tips are on, user actions go
	 * through RunByHelpTip to openHelpTip, and the tip answer comes back through mHandlerHelpTip into
	 * runAction. setupHelpTip needs menu0 to be set first. Saving always posts SaveLoopRunnable with a
	 * 100 ms delay on the current looper.
	 */

	/**
	 * Removes any fragment already tagged "dialog" in the same transaction, so only one customer
	 * dialog is shown. addToBackStack lets Back undo the transaction, and show commits it.
	 */
	private void getCustomerDetailsDialog(Bundle bundle0) {
		FragmentTransaction crystalTransection0 = getFragmentManager().beginTransaction();
		Fragment fragmentDialog = getFragmentManager().findFragmentByTag("dialog");
		if (fragmentDialog != null) {
			crystalTransection0.remove(fragmentDialog);
		}

		crystalTransection0.addToBackStack(null);
		CustomerDetailDialog cuDialog = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle0);
		cuDialog.show(crystalTransection0, "dialog");
	}
	
	/**
	 * A stored value of 0 means tips are on and 1 means off. The method flips the value saved for
	 * the current user email and swaps the menu icon to match.
	 */
	private void SwitchHelpTip () {
        dbCookie myCookie = new dbCookie(this);
		MenuItem mu = menu0.findItem(R.id.action_helptip);
		if (_Global.getHelpTip()==0) {
			myCookie.setHelpTip(_Global.getUserEmail(), 1);
			mu.setIcon(getResources().getDrawable(R.drawable.info_no_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
		} else {
			myCookie.setHelpTip(_Global.getUserEmail(), 0);
			mu.setIcon(getResources().getDrawable(R.drawable.info_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Reads menu0, so it must run after the options menu exists. It copies the per-user flag into
	 * _Global before choosing the icon, and RunByHelpTip later reads that flag.
	 */
	private void setupHelpTip () {
		String email00 = _Global.getUserEmail();
		dbCookie myCookie = new dbCookie(this);
		int CLICK=myCookie.getHelpTip(email00);			
		MenuItem mu = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(CLICK);
		if (CLICK==0) {
			mu.setIcon(getResources().getDrawable(R.drawable.info_96));   //sign show
        } else  {
			mu.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

		// CLICK 2 switches the icon to tips-off and is then treated as 0, so the action still
		// runs. CLICK 0 runs the action, and any other value does nothing.
		mHandlerHelpTip = new Handler() {	
        	public void handleMessage(Message msg) {    
        		Bundle bundle001 = (Bundle) msg.obj;
        		int CLICK = bundle001.getInt("CLICK");
				if (CLICK==2) {
					CLICK=0; //clear helptip
					MenuItem mu = menu0.findItem(R.id.action_helptip);
			        mu.setIcon(getResources().getDrawable(R.drawable.info_no_96));
				}
				
				if (CLICK==0) {
					String ACTION_CODE_MAIN = bundle001.getString("ACTION_CODE");
                    runAction(ACTION_CODE_MAIN);
				}		
        	}
        };		
	}
	
	/**
	 * With tips on (flag 0), null arguments get default texts and the tip is shown; the action
	 * then runs only when the tip posts back to mHandlerHelpTip. With tips off, the action runs at
	 * once.
	 */
	private void RunByHelpTip(String ACTION_CODE, String CLICKED_ON, String EXPLANATION, String CONFIRMATION) {
		String CLICKED_ON00;
		String EXPLANATION00;
		String CONFIRMATION00;
		String ACTION_CODE00;
		
		if (_Global.getHelpTip()==0) {			
			if (ACTION_CODE==null) {
				ACTION_CODE00="None";
			} else {
				ACTION_CODE00=ACTION_CODE;
			}
            if (CLICKED_ON==null) {
                CLICKED_ON00="Clicked on : ??";
            } else {
                CLICKED_ON00=CLICKED_ON;
            }
			if (EXPLANATION==null) {
				EXPLANATION00="That mean...";
			} else {
				EXPLANATION00=EXPLANATION;
			}
			if (CONFIRMATION==null) {
				CONFIRMATION00=getString(R.string.helptips_confirm);
			} else {
				CONFIRMATION00=CONFIRMATION;
			}

			
            // The reader of this bundle must use these exact keys, including the "EXPLAINATION"
            // spelling.
            bundleHelpTipSet.putString("ACTION_CODE",ACTION_CODE00);
            bundleHelpTipSet.putString("CLICKED_ON",CLICKED_ON00);
            bundleHelpTipSet.putString("EXPLAINATION",EXPLANATION00);
            bundleHelpTipSet.putString("CONFIRMATION",CONFIRMATION00);

			openHelpTip(bundleHelpTipSet);
		} else {
                runAction(ACTION_CODE);
			}
	}

    /**
     * A switch on a null String throws NullPointerException in Java; unknown codes match no case
     * and do nothing.
     */
    private void runAction(String ACTION_CODE) {
        switch (ACTION_CODE) {
            case "save_trans":
                // Saving goes ahead when change is zero or more, or when the shortfall equals the
                // balance after deposit. For example, change -50 with dTotalDiffDeposit 50 saves,
                // while -30 against 50 shows the warning.
                if (!(this.dChangeAmt >= 0.0)) {
                    if (!(Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit))) {
                        warrningDialog();
                        break;
                    }
                }
                // The post runs SaveLoopRunnable on this same thread after the current event
                // finishes.
                Handler h = new Handler(Looper.myLooper());
				h.postDelayed(this.SaveLoopRunnable, 100);
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
        }
    }
	/**
	 * Result handling runs in two stages: first scan results, then, on RESULT_OK, image and
	 * deposit results. The header is refreshed first unless the page is view-only.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {

		if (!_Global.boolPageViewOnly) {
			RefreshHeader();
		}
        boolean isIntentFile = false;

		// IntentIntegrator returns null for request codes that are not its own, which sends codes
		// 3 and 4 to the else branch.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, result);
		if (scanResult != null) {
			String contents= "Cancelled";
			// Null contents mean the scan was cancelled, so only a toast is shown.
			if (scanResult.getContents() == null) {
				Toast toast = Toast.makeText(this, contents, Toast.LENGTH_LONG);
				toast.show();
			} else {
				if(iSCAN == SCAN_MEMBER_BARCODE) {
                    if (resultCode == RESULT_OK) { // Handle successful scan
                        String contents00 = scanResult.getContents();
                        String format = scanResult.getFormatName(); // Format name of the scan ex : EAN_8,QR_CODE
                        if (CrystalPosConstants.isBarcodeFormat(contents00, getApplicationContext()) == 1 || format.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(this);
                            if (format.equalsIgnoreCase("QR_CODE")) {
                                //Check Qrcode Not NULL
                                Cursor cusqrcode = dbcus.getQrode(contents00, strXSactBook);
                                // A count of 0 means the QR code has no stored link for
                                // strXSactBook. CustomerMetro is opened, and the handler installed
                                // next writes the link once a message arrives. A known code
                                // changes nothing here.
                                int icheck = cusqrcode != null ? cusqrcode.getCount() : 0;
                                if (icheck == 0) {
                                    Intent Intent = new Intent(getApplicationContext(), CustomerMetro.class);
                                    Intent.putExtra("SelectCustomer", "SelectMetroQS");
                                    Intent.putExtra("SecondSupplier", "Second");
                                    Intent.putExtra("Qrcode", contents00);
                                    startActivity(Intent);
                                    mHandlerCustomerMetro = new Handler() {
                                        @SuppressWarnings("deprecation")
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();
                                            dbcus.insertQrode(contents00, sCode, strXSactBook);

                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (!format.equalsIgnoreCase("QR_CODE")) {
                                Cursor cusDetail = dbcus.getCusDetail(contents00, "Barcode");
                                //check Qrcode is null in customer
                                if (cusDetail == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();

                                }else {
                                // These partner columns are copied into the sale header by
                                // updatePosHead, with the scanned value passed as its second
                                // argument.
                                String CusGroup = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                String CusName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                String CusTax = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                String CusBranch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                String CusBranchName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                String cuscode = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                dbQSTemp addhead = new dbQSTemp(this);
                                addhead.updatePosHead(null,contents00,CusGroup,CusName,CusTax,CusBranch,CusBranchName,null,cuscode);
                                RefreshHeader();

                                }
                            }
                        }

                    }
                }else {
                if (resultCode == RESULT_OK) { // Handle successful scan
					String contents00 = scanResult.getContents();
					String format = scanResult.getFormatName(); // Format name of the scan ex : EAN_8,QR_CODE
					// Only a result of 1 from isBarcodeFormat is handled; other values ignore the
					// scan.
					int iFormat = CrystalPosConstants.isBarcodeFormat(contents00,getApplicationContext());
					if (iFormat == 1) {
						dbProduct myProduct=new dbProduct(this);
						Cursor row0=myProduct.getProdDetail(contents00,"Barcode");
						// A found product is added only when s_prod_for_sale is "1", as one unit
						// at its stored price.
						if (row0!=null&&row0.moveToFirst()) {
							String stats = row0.getString(row0.getColumnIndex("s_prod_for_sale"));
							if (!stats.equalsIgnoreCase("1")) {
								Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
							} else {
								double PdPrice = row0.getDouble(row0.getColumnIndex("s_gprod_price"));
								String PdCode = row0.getString(row0.getColumnIndex("s_gprod_code"));
								String PdName = row0.getString(row0.getColumnIndex("s_gprod_name"));
								String PdType = row0.getString(row0.getColumnIndex("s_gprod_type"));
								String PdUnit = row0.getString(row0.getColumnIndex("s_gprod_unitm"));
								addItems(contents00, PdName, 1.0000, PdPrice, PdCode, PdType);
							}
						} else {
							// For an unknown barcode, the item dialog is pre-filled with the
							// barcode as both name and code, price 0.00 and quantity 1.00. It is
							// given the current item row count.
							Bundle bundlePD = new Bundle();
							bundlePD.putString("barcode", contents00);
							bundlePD.putString("pdname", contents00);
							bundlePD.putString("price", CsgProviderHelper.Format(2, 0.0));
							bundlePD.putString("qty", CsgProviderHelper.Format(2, 1.0));
							bundlePD.putString("unit", "");
							bundlePD.putString("code", contents00);
							dbQSTemp addItems = new dbQSTemp(this);
							int lastItem = addItems.getPosItemRowCount();
							GetItemDetails(lastItem, bundlePD);
						}
					}
				}
			}
			}
		} else {
			// Results from request code 3 arrive as SCAN_RESULT extras. They use the same customer
			// lookup, but CustomerMetro is opened with "SelectMetroCredit".
			if (requestCode == SCAN_MEMBER_BARCODE) { // Check if the result in response from the correct scan activity
				if (resultCode == RESULT_OK) { // Handle successful scan
					String contents00 = result.getStringExtra("SCAN_RESULT");
					String format = result.getStringExtra("SCAN_RESULT_FORMAT"); // Format name of the scan ex : EAN_8,QR_CODE
					int iFormat = CrystalPosConstants.isBarcodeFormat(contents00,getApplicationContext());
					// The scan is accepted if it is a product-style barcode or a QR code; QR codes
					// go to lookup by QR code, others to lookup by barcode.
					if (iFormat==1 || format.equalsIgnoreCase("QR_CODE")) {

						dbPartner dbcus = new dbPartner(this);
						if (format.equalsIgnoreCase("QR_CODE")) {
							//Check Qrcode Not NULL
							Cursor cusqrcode = dbcus.getQrode(contents00,strXSactBook);
							int icheck = cusqrcode != null ? cusqrcode.getCount() : 0;
							if (icheck == 0) {
								Intent Intent = new Intent(getApplicationContext(), CustomerMetro.class);
								Intent.putExtra("SelectCustomer","SelectMetroCredit");
								Intent.putExtra("SecondSupplier", "Second");
								Intent.putExtra("Qrcode", contents00);
								startActivity(Intent);
								mHandlerCustomerMetro = new Handler() {
									@SuppressWarnings("deprecation")
									public void handleMessage(Message msg) {
										RefreshHeader();
										dbcus.insertQrode(contents00,sCode,strXSactBook);

									}
								};
								Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
							}

						}
						if (!format.equalsIgnoreCase("QR_CODE")) {
							Cursor cusDetail = dbcus.getCusDetail(contents00, "Barcode");
							//check Qrcode is null in customer
							if (cusDetail == null) {
								Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();

							}else {
								String CusGroup = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
								String CusName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
								String CusTax = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
								String CusBranch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
								String CusBranchName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
								String cuscode = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
								dbQSTemp addhead = new dbQSTemp(this);
								addhead.updatePosHead(null, contents00, CusGroup, CusName, CusTax, CusBranch, CusBranchName, null, cuscode);
								RefreshHeader();

							}
						}
					}
				}
			} else if (requestCode == METROSTYLE) {
				// Request code 4 only reloads the item list.
				RefreshAllItems();
			}
		}
				
		//Image Select
		if(resultCode==RESULT_OK){
		    // A picked file goes to cropping; its result comes back as CROPED_IMAGE_OK.
		    if(requestCode == SELECT_FILE){
		    	Uri selectedImageUri = result.getData();
		    	if (selectedImageUri!=null) {
		            Log.i("TAG", "Start Crop!!");
		            CropImage(selectedImageUri);
	            }
		    } 
		    //Image Select
		  	else if(requestCode == REQ_CODE_PICK_IMAGE&& result != null) {
		    	Uri Selectedimage = result.getData();
		    	if (Selectedimage==null) {
		    		Selectedimage = fileUri;
		    }
		    	
		    	String[] filePathColumn = { MediaStore.Images.Media.DATA };
		    	Cursor cur = null;
				// A successful query sets isIntentFile. Any exception is swallowed and leaves it
				// false, so the later branches fall back to the Uri or the thumbnail.
				try {
			    	cur = this.getContentResolver().query(Selectedimage, filePathColumn, null, null, null);
			    	cur.moveToFirst();
			    	isIntentFile = true;
				} catch (Exception e) {
				} finally {
					if (cur != null) cur.close();
				}

				File root = getTempFile();
				final String mImageLocationStr =Environment.getExternalStorageDirectory()+ "/temporary_holder.jpg";
				System.out.println("path " + mImageLocationStr);

				CsgProviderHelper myHelper = new CsgProviderHelper();
				Bitmap bm;
				try {
					
					// The thumbnail from the fixed temporary path is shown only when there is no
					// Uri.
					bm = myHelper.getThumbNailByPath(mImageLocationStr,3);
					if (isIntentFile) {
						// Decodes at 350, then resizes and upsizes to 700 for display.
						Bitmap bmp = decodeUri(this, Selectedimage, 350);
						image1.setImageBitmap(upsizePic(resizePic(bmp, 700),700));
					} else if (Selectedimage!=null) {
						Bitmap bmp = decodeUri(this, Selectedimage, 350);
						image1.setImageBitmap(upsizePic(resizePic(bmp, 700),700));
					} else if (bm !=null) {
						image1.setImageBitmap(upsizePic(resizePic(bm, 700),700));
					}	
					
					
				} catch (IOException ex) {
					ex.printStackTrace();
				}			
		    }
			else if (requestCode == CROPED_IMAGE_OK){
		    		Uri Selectedimage = result.getData();
		    		Uri fileUri00;
		    		if (Selectedimage!=null) {
		    			fileUri00 = Selectedimage;
		    		} else {
		    			fileUri00 = fileUri;
		    			}
		    	    Log.i("TAG", "Start Crop!!");
		            Bundle extras = result.getExtras();
		            Bitmap bmp;
					try {
						bmp = decodeUri(this, fileUri00, 100);
						image1.setImageBitmap(upsizePic(resizePic(bmp, 100),100));

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
		            // Reads the bitmap back from image1, so img1 always holds whatever image is
		            // showing, even if decoding failed.
		            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
		            Bitmap bbicon = drawable.getBitmap();
		            ByteArrayOutputStream bs = new ByteArrayOutputStream();
		            bbicon.compress(Bitmap.CompressFormat.JPEG, 100, bs);
		            img1 =bs.toByteArray();
		            
		        }
			else if (requestCode == CAMERA_CAPTURE){
					try {
						Bitmap bmp = decodeUri(this, fileUri, 700);
						Bitmap bsize=resizePic(bmp,700);
						image1.setImageBitmap(upsizePic(bsize,700));
						
						} catch (Exception e) {
							Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
						}
				
		        }
          else if (requestCode == DEPOSIT_LIST) {
				TextView textDoc = (TextView) findViewById(R.id.textDepositDoc);
				TextView textBalance = (TextView) findViewById(R.id.textDepositฺBalance);
				double dBalance = 0.00;
				String sDoc = result.getStringExtra("s_deposit_head_inumber");
				dBalance = result.getDoubleExtra("s_deposit_head_balance", 0.00);
				ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

				if (dBalance > 0) {
					dDepVatRate = result.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0.00);
					// Must be set before setDeposit, because setDeposit caps the new deposit
					// against dDepositBalance.
					dDepositBalance =dBalance;
					textDoc.setText(sDoc);
					textBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dBalance));
					setDeposit(dBalance);

					EditText textDeposit = (EditText) findViewById(R.id.textDepositNum);
					textDeposit.requestFocus();
					this.RefreshAllItems();
					this.showBigChange();
				} else {
					this.clearDeposit();
				}
				// Runs in both branches, so after an applied deposit the list and change are
				// refreshed twice.
				this.RefreshAllItems();
				this.showBigChange();
			}

		}

	}
	
	/**
	 * Caps the deposit by the document balance and then by the amount due. For example, with a
	 * balance of 500, a due amount of 300 and a request of 600, the field first shows 500, then
	 * 300. dDeposit becomes 300 and the over-limit toast appears. A request of 200 within the
	 * balance simply sets 200.
	 */
	public void setDeposit(double dNewDep) {
        if (!_Global.boolPageViewOnly) {
		EditText edtDeposit = (EditText) findViewById(R.id.textDepositNum);
		if (dNewDep > this.dDepositBalance) {
			edtDeposit.setText(CsgProviderHelper.Format(1, this.dDepositBalance));
			if (this.dTotalPaidAmt >= dNewDep) {
				edtDeposit.setText(CsgProviderHelper.Format(1, dNewDep));
				this.dDeposit = dNewDep;
				this.reCalculate();
			} else if (this.dTotalPaidAmt < dNewDep) {
				edtDeposit.setText(CsgProviderHelper.Format(1, this.dTotalPaidAmt));
				this.dDeposit = this.dTotalPaidAmt;
				this.reCalculate();
			}
			Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
		} else {
			if (this.dTotalPaidAmt >= dNewDep) {
				edtDeposit.setText(CsgProviderHelper.Format(1, dNewDep));
				this.dDeposit = dNewDep;
				this.reCalculate();
			} else if (this.dTotalPaidAmt < dNewDep) {
				edtDeposit.setText(CsgProviderHelper.Format(1, this.dTotalPaidAmt));
				this.dDeposit = this.dTotalPaidAmt;
				this.reCalculate();
			}
		}
        }
	}
	
	/**
	 * With VAT included, rate 7 and 107 due, VAT is 107*7/100/1.07 = 7 and the earned amount is
	 * 100. With VAT excluded and a 100 base, VAT is 7, the amount due becomes 107 and the earned
	 * amount stays 100.
	 */
	public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            this.dTotalPaidAmt = this.dTotalNet - this.dDiscountNumber;
            if (boolInclude) {
                // VAT already included in the price
                this.dVATAmt = (this.dTotalPaidAmt * this.dVATRate / 100 / ((this.dVATRate + 100) / 100));
                this.dTotalEarnedAmt = (this.dTotalPaidAmt - this.dVATAmt);
                this.dTempAmt = this.dTotalEarnedAmt;
            } else {
                this.dVATAmt = (this.dTotalPaidAmt * this.dVATRate / 100);
                this.dTotalEarnedAmt = this.dTotalPaidAmt;
                this.dTotalPaidAmt = this.dTotalPaidAmt + this.dVATAmt;

            }

            // A deposit of 30 against 107 leaves 77; a deposit above the amount due gives zero,
            // not a negative value.
            this.dTotalDiffDeposit = (this.dTotalPaidAmt - this.dDeposit);
            if (dTotalDiffDeposit <= 0) {
                this.dTotalDiffDeposit = 0;
            }
            // In the VAT-included case change is measured against the earned amount: 120 received
            // minus 100 gives 20.
            this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textDiffAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // textNetAmt shows the amount due after VAT and discount, while textTotalPaidAmt shows
            // dTotalNet before the discount.
            textNetAmt.setText(CsgProviderHelper.Format(1, this.dTotalPaidAmt));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, this.dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, this.dTotalNet));
            textVATAmt.setText(CsgProviderHelper.Format(1, this.dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, this.dTotalEarnedAmt));
            textDiffAmt.setText(CsgProviderHelper.Format(1, this.dTotalDiffDeposit));

            this.showBigChange();

            // Every recalculation hides the OK button by passing false.
            this.showButtonOK(false);
        }
	}

	/**
	 * Uses the same save condition as the save_trans action, and hides the button once saving is
	 * posted so it cannot be posted twice.
	 */
	public void onClickOK(View viewOK) {
        if (this.dChangeAmt >= 0) {
            Handler h = new Handler(Looper.myLooper());
            h.postDelayed(this.SaveLoopRunnable, 100);
            viewOK.setVisibility(View.GONE);
        } else if(Math.abs(dChangeAmt)==Math.abs(dTotalDiffDeposit)) {
            Handler h = new Handler(Looper.myLooper());
            h.postDelayed(this.SaveLoopRunnable, 100);
            viewOK.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
	}

    /*
     * Deletes one or all lines of the current sale, saves the sale to the POS database, and opens the
     * item-details dialog for new or existing lines. When _Global.getHelpTip() returns 0, deletes,
     * clear-all and save are sent through RunByHelpTip, and the pending line id waits in
     * bundleHelpTipSet until Clear1Item reads it back. SaveTransaction reads the temporary lines and
     * header from dbQSTemp and many on-screen fields. It copies each line into dbQS under a document
     * number built from reference type, book and running number, then inserts one head row with
     * amounts, VAT, payment and image references. The amount fields are shared state that
     * SaveTransaction only reads, apart from dChangeAmt, which CheckChangeAmt rewrites.
     */

    // This file is an excerpt of the QSActivity class. It holds the part that handles
    // deleting items, clearing the sale, saving the transaction, and the add-item and
    // item-details dialogs. The members used here that are declared elsewhere in the class:
    //   public void clearChangeAmt();
    //   public void showBigChange();
    //   public void ScanProdBarcode();
    //   private void ResetXSactRunning();
    //   private void RefreshHeader();
    //   private void RunByHelpTip(String tag, String title, String detail, String extra);
    //   private void getItemDetailsDialog(Bundle bundle);
    //   private void deleteItem(int index);
    //   private void ResetItems();
    //   public void showButtonOK(boolean show);
    //   private void RefreshAllItems();
    //   private void ReloadAllItems();

    /**
     * Shows one help-tip dialog at a time under the fragment tag "dialog", passing the bundle b
     * through to HelpTipDialog.
     */
    private void openHelpTip(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // Removing the fragment already tagged "dialog" keeps two tip dialogs from stacking on top
        // of each other.
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets the back key undo it, dismissing the
        // dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        HelpTipDialog.newInstance(this, mHandlerHelpTip, 0,
                android.R.style.Theme_Holo_Light_Dialog, b).show(ft, "dialog");
    }

    /**
     * The view's tag carries the line id as a String; the cast throws if the tag holds another
     * type.
     */
    public void onClickDeleteItem(View view) {

        // View-only mode blocks every delete and shows a toast instead.
        if (!_Global.boolPageViewOnly) {

            String strLineId = (String) (view.getTag());
            int intLineId = 0;

            // A help-tip value of 0 defers the delete to the tip flow; any other value deletes at
            // once and confirms with a toast.
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(strLineId);
            } else {
                // parseInt throws NumberFormatException for a null or non-numeric tag, so the
                // delete never runs in that case.
                intLineId = Integer.parseInt(strLineId);
                deleteItem(intLineId);
                Toast toast = Toast.makeText(getApplicationContext(), "Delete item " + strLineId, Toast.LENGTH_LONG);
                toast.show();
            }

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Parks the id in bundleHelpTipSet and starts the "clear_1_item" tip; Clear1Item later
     * completes the delete from that stored id.
     */
    private void DeleteItemWithTip(String strLineId) {
        bundleHelpTipSet.putString("PARAM1", strLineId);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp), null);
    }

    /**
     * Same delete and toast as the immediate branch of onClickDeleteItem, but the id comes from
     * PARAM1; parseInt throws if PARAM1 was never stored.
     */
    private void Clear1Item() {
        int intLineId = 0;
        String strLineId = bundleHelpTipSet.getString("PARAM1");
        intLineId = Integer.parseInt(strLineId);
        deleteItem(intLineId);
        Toast toast = Toast.makeText(getApplicationContext(), "Delete item " + strLineId, Toast.LENGTH_LONG);
        toast.show();
    }


    /**
     * Starts the "clear_all_item" tip instead of clearing straight away; ClearAllItem does the
     * actual work.
     */
    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    /**
     * Empties the sale and the change display, then redraws header and list and resets the running
     * number, without leaving the activity as a successful save does.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
        RefreshHeader();
        ReloadAllItems();
        ResetXSactRunning();
    }

    /**
     * Starts the "save_trans" tip in place of an immediate save.
     */
    private void SaveTransactionWithTip() {
        RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp), null);

    }

    /**
     * Returns false when the received amount is less than dTempAmt: received 100, dTempAmt 120
     * gives change −20, a toast and false; received 150 gives change 30 and true.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt < 0) {
            Toast toast = Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Confirmation dialog using the key "ALERT_DOC_SAVE"; Yes schedules SaveLoopRunnable and
     * closes, No only closes.
     */
    private void warrningDialog() {
        View extraView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", extraView);
        // The detail text is a Thai-language literal written as Unicode escapes.
        dialog.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32 \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A new Handler is built on each Yes press, bound to the looper of the thread
                // running the click.
                Handler mHandlerSaveLoop = new Handler(Looper.myLooper());
                mHandlerSaveLoop.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns a positive value only when all lines and the head row were inserted; returns 0 in
     * view-only mode, with no lines, or with a total paid of zero or less.
     */
    private int SaveTransaction() {

        int intCount, i, intRtn = 0;

        if (!_Global.boolPageViewOnly) {

            dbQSTemp dbTemp = new dbQSTemp(this);
            Cursor cursor = dbTemp.getPOSItems();
            // A null cursor counts as zero lines; moveToFirst puts the cursor on the first row for
            // the copy loop.
            if (cursor != null) {
                intCount = cursor.getCount();
                cursor.moveToFirst();
            } else {
                intCount = 0;
            }

            if (intCount > 0) {

                // Checked only after lines were found, so an empty sale gets the "no item" toast
                // instead.
                if (dTotalPaidAmt <= 0) {
                    Toast toastReset = Toast.makeText(this, "\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0", Toast.LENGTH_LONG);
                    toastReset.show();
                    return intRtn;
                }

                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
                String strTID, strRefType, strXSactBook, strXSactRunning, strDocNumber,
                        strMonth, strYear;
                strTID = textCusTid.getText().toString().trim();
                strRefType = textRefType.getText().toString().trim();
                strXSactBook = textXSactBook.getText().toString().trim();
                strXSactRunning = textXSactRunning.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();
                // Joins reference type, book and running text with one slash, e.g. "QS" + "A" +
                // "/" + "12-1" gives "QSA/12-1".
                strDocNumber = strRefType + strXSactBook + "/" + strXSactRunning;
                String strXSactDateTemp = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                // For a database date shaped yyyy-MM-dd…, characters 0–3 give the year and 5–6 the
                // month; a null result leaves both empty.
                String strXSactDateTemp2 = _Global.toDbDateFormat(strXSactDateTemp, null, null);
                strMonth = "";
                strYear = "";
                if (strXSactDateTemp2 != null) {
                    strMonth = strXSactDateTemp2.substring(5, 7);
                    strYear = strXSactDateTemp2.substring(0, 4);
                }

                EditText edtCusCuacc = (EditText) findViewById(R.id.edtCusCuacc);
                EditText edtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                TextView txtCusContactId = (TextView) findViewById(R.id.txtCusContactID);

                String textCusCuacc = edtCusCuacc.getText().toString().trim();
                String txtCusOrgcode = edtCusOrgcode.getText().toString().trim();
                String strCusContactId = txtCusContactId.getText().toString().trim();


                ContentValues initialValues;

                dbProduct dbPd = new dbProduct(this);
                dbQS dbPOS = new dbQS(this);

                // Runs once for this document number before any line is added under it.
                dbPOS.resetItemTables(strDocNumber);

                //###################### Saving  TempQSItem ######################//
                for (i = 0; i < intCount; i++) {
                    // Each temporary row is copied column by column, then the keys below override
                    // or add document-specific values.
                    initialValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, initialValues);
                    initialValues.put("s_qs_item_head_internal_number", strDocNumber);
                    // Sequence numbers follow cursor order starting at 0.
                    initialValues.put("s_qs_item_seq", i);
                    initialValues.put("my_qs_new_or_view", "V");
                    initialValues.put("qs_item_date_report", strXSactDateTemp2.substring(0, 10));
                    initialValues.put("s_docdate", strXSactDateTemp2);
                    initialValues.put("s_cuacc", _Global.getUserEmail());
                    initialValues.put("s_orgcode", _Global.getOrgCode());
                    initialValues.put("s_company", _Global.getCompanyCode());

                    String strTemp = cursor.getString(cursor.getColumnIndex("s_qs_item_barcode"));
                    double dTempQty = cursor.getDouble(cursor.getColumnIndex("s_qs_item_qty"));
                    double dTempPrice = cursor.getDouble(cursor.getColumnIndex("s_qs_item_price"));

                    // Price is saved as text with two decimals and quantity with four, e.g. 12.5
                    // becomes "12.50" and 3 becomes "3.0000".
                    initialValues.put("s_qs_item_price", String.format("%.2f", dTempPrice));

                    initialValues.put("s_qs_item_qty", String.format("%.4f", dTempQty));

                    // Dropping _id keeps the temporary table's row id out of the insert.
                    initialValues.remove("_id");
                    intRtn = dbPOS.AddItemsInDb(strDocNumber, initialValues);

                    // The loop stops at the first failed insert; a non-positive intRtn then skips
                    // the head row, while lines already inserted stay.
                    if (intRtn <= 0) {
                        break;
                    }
                    cursor.moveToNext();
                }

                if (intRtn > 0) {

                    Cursor cursorHead = dbTemp.getPosHead();

                    TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView textCusCode = findViewById(R.id.textCusCode);
                    TextView textCusName = findViewById(R.id.textCusName);
                    TextView textCusTaxId = findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = findViewById(R.id.textCusBranchName);

                    String strDelivery = ((EditText) findViewById(R.id.editDelivery)).getText().toString().trim();
                    String strQrcode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();

                    String strGPersonCode = textCusCode.getText().toString().trim();
                    String strGPersonName = textCusName.getText().toString().trim();
                    String strGPersonTaxId = textCusTaxId.getText().toString().trim();
                    String strGPersonBranch = textCusBranch.getText().toString().trim();
                    String strGPersonBranchName = textCusBranchName.getText().toString().trim();

                    TextView textPay = findViewById(R.id.payType);
                    TextView textDetailPay = findViewById(R.id.Detailpay);
                    TextView textDetailPay2 = findViewById(R.id.Detailpay2);

                    String strPay = textPay.getText().toString().trim();
                    String strDetailPay = textDetailPay.getText().toString().trim();
                    String strDetailPay2 = textDetailPay2.getText().toString().trim();

                    //###################### Saving  POS Head ######################//
                    initialValues = new ContentValues();
                    // The head row starts as a full copy of the temporary head, then fields are
                    // overridden.
                    DatabaseUtils.cursorRowToContentValues(cursorHead, initialValues);

                    // An existing reference number is kept; a null or empty one is replaced by the
                    // document number.
                    String sRefNumber = initialValues.getAsString("s_ref_number");
                    if (sRefNumber == null) {
                        sRefNumber = "";
                    }

                    if (sRefNumber.isEmpty()) {
                        initialValues.put("s_ref_number", strDocNumber);
                    }
                    initialValues.put("s_ref_type", "QSM");
                    initialValues.put("s_hasret", "Y");
                    initialValues.put("s_qs_head_gperson_code", strGPersonCode);
                    initialValues.put("s_qs_head_gperson_name", strGPersonName);
                    initialValues.put("s_qs_head_gperson_taxid", strGPersonTaxId);
                    initialValues.put("s_qs_head_gperson_branch", strGPersonBranch);
                    initialValues.put("s_qs_head_gperson_branch_name", strGPersonBranchName);
                    initialValues.put("s_qs_head_gperson_qrcode", strQrcode);
                    // Keeps only the text before the first hyphen, e.g. "12-1" becomes "12"; a
                    // running text with no hyphen makes substring throw.
                    strXSactRunning = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));
                    initialValues.put("xsact_suffix", strXSactSuffix);
                    initialValues.put("s_book", "@" + strXSactBook);
                    initialValues.put("s_qs_head_running", strXSactRunning);
                    initialValues.put("qs_head_get_running", strXSactRunning);

                    // Both branches get the VAT type from AppHelper.mapVatCode, each with its own
                    // Thai label; only the in-VAT branch also stores the rate.
                    if (boolInVat) {
                        //เก็บ Vat
                        initialValues.put("s_qs_head_vat_rate", String.format("%.2f", dVATRate));
                        initialValues.put("s_qs_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                    } else {
                        //ไม่เก็บ Vat
                        initialValues.put("s_qs_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this));
                    }
                    //Included
                    if (boolInclude) {
                        // With boolInclude true, the company book setting decides included VAT;
                        // otherwise "N" is stored.
                        initialValues.put("s_qs_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        initialValues.put("s_qs_head_vat_included", "N");
                    }

                    initialValues.put("s_qs_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    initialValues.put("s_qs_head_vat_amt", String.format("%.2f", dVATAmt));
                    initialValues.put("s_qs_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));

                    initialValues.put("s_qs_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    initialValues.put("s_qs_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    initialValues.put("s_qs_head_discount_number", String.format("%.2f", dDiscountNumber));

                    //Payment
                    initialValues.put("s_qs_head_payment_type", strPay);

                    String itemdocno = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();

                    // Payment type text picks which fields are filled; any value other than
                    // CreditCard or PromptPay, compared ignoring case, is treated as cash.
                    if (strPay.equalsIgnoreCase("CreditCard")) {
                        initialValues.put("s_qs_head_credit_card", strDetailPay);
                        initialValues.put("s_qs_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        initialValues.put("s_qs_head_change_amt", 0);
                    } else if (strPay.equalsIgnoreCase("PromptPay")) {
                        initialValues.put("s_qs_head_id_card", strDetailPay);
                        initialValues.put("s_qs_head_otp_promptpay", strDetailPay2);
                        initialValues.put("s_qs_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                        initialValues.put("s_qs_head_change_amt", "0");
                    } else {
                        // With received 0.00, cash equals dTotalDiffDeposit and change is "0.00";
                        // with received 500 and change 120, cash is "500.00" and change "120.00".
                        if (dReceivedAmt == 0.00) {
                            initialValues.put("s_qs_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            initialValues.put("s_qs_head_change_amt", "0.00");
                        } else {
                            initialValues.put("s_qs_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            initialValues.put("s_qs_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }
                    initialValues.put("qs_head_month", strMonth);
                    initialValues.put("qs_head_year", strYear);
                    initialValues.put("qs_head_tid", strTID);
                    initialValues.put("my_qs_new_or_view", "V");
                    initialValues.put("s_addchgdelcancel", "");
                    initialValues.put("s_qs_head_inumber", strDocNumber);
                    initialValues.put("s_code_inumber", strDocNumber);
                    initialValues.put("s_orgcode", _Global.getOrgCode());
                    initialValues.put("s_company", _Global.getCompanyCode());
                    initialValues.put("s_cuacc", _Global.getUserEmail());
                    initialValues.put("s_activity_name", this.getClass().getSimpleName());
                    initialValues.put("s_docdate", strXSactDateTemp2);
                    initialValues.put("qs_head_date_report", strXSactDateTemp2.substring(0, 10));
                    // Changed images are Base64-encoded with the DEFAULT flag, passed to
                    // dbImage.saveImage, and the string it returns is stored in the head row.
                    if (boolChangeImg[0]) {
                        String img_str = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage ImgDb = new dbImage(this);
                        img_str = ImgDb.saveImage(img_str);
                        initialValues.put("s_main_image", img_str);
                    }
                    if (boolChangeImg[1]) {
                        String img_str = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage ImgDb = new dbImage(this);
                        img_str = ImgDb.saveImage(img_str);
                        initialValues.put("s_qs_head_customer_image", img_str);
                    }
                    if (boolChangeImg[2]) {
                        String img_str = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage ImgDb = new dbImage(this);
                        img_str = ImgDb.saveImage(img_str);
                        initialValues.put("s_qs_head_transfer_image", img_str);
                    }
                    initialValues.put("s_receive_by", _Global.getUserEmail());
                    initialValues.put("s_qs_head_delivery", strDelivery);

                    // The copied _id and the three raw image-data columns are removed so they are
                    // not part of the insert.
                    initialValues.remove("_id");
                    initialValues.remove("qs_head_main_image_data");
                    initialValues.remove("qs_head_customer_image_data");
                    initialValues.remove("qs_head_transfer_image_data");

                    // Destination and supplier fields are added only when a customer org code or
                    // account was entered.
                    if (!txtCusOrgcode.isEmpty() || !textCusCuacc.isEmpty()) {

                        initialValues.put("s_dest_orgcode", txtCusOrgcode);
                        initialValues.put("s_dest_cuacc", textCusCuacc);
                        initialValues.put("s_dest_package_name", _Global.getPackageName());
                        initialValues.put("s_dest_role", "Purchasing manager");
                        initialValues.put("s_dest_gid", "");
                        initialValues.put("s_dest_contact_id", strCusContactId);

                        TextView textSupplierName = findViewById(R.id.txtSupplierName);
                        TextView textSupplierName2 = findViewById(R.id.txtSupplierName2);
                        TextView textSupplierTaxId = findViewById(R.id.txtSupplierTaxID);
                        String strName = textSupplierName.getText().toString().trim();
                        String strName2 = textSupplierName2.getText().toString().trim();
                        String strTaxId = textSupplierTaxId.getText().toString().trim();

                        initialValues.put("s_qs_head_supplier_name", strName);
                        initialValues.put("s_qs_head_supplier_name2", strName2);
                        initialValues.put("s_qs_head_tax_id", strTaxId);

                    }

                    // A fresh GID is made for each save and also passed to CancelByGID when a
                    // revised document is replaced.
                    String pdf_gid = dbPOS.genTableGID(null);
                    initialValues.put("s_gid", pdf_gid);

                    // The copied s_contact_id is removed; the contact id is stored only as
                    // s_dest_contact_id in the destination branch.
                    initialValues.remove("s_contact_id");
                    long longRtn = dbPOS.InsertPosHead(strDocNumber, initialValues);
                    // The long row result is cast to int and becomes the method's return value.
                    intRtn = (int) longRtn;
                    if (intRtn > 0) {
                        dbTemp = new dbQSTemp(QSActivity.this);
                        Cursor cur = dbTemp.getPosHead();
                        if (cur != null) {
                            cur.moveToFirst();
                            if (cur.getCount() > 0) {
                                // A non-empty revise source GID on the temporary head cancels that
                                // source through CancelByGID and sets QSListActivity.isRevise.
                                String s_qs_head_revise_src_gid = cur.getString(cur.getColumnIndex("s_qs_head_revise_src_gid"));
                                if (s_qs_head_revise_src_gid == null) {
                                    s_qs_head_revise_src_gid = "";
                                }
                                if (!s_qs_head_revise_src_gid.isEmpty()) {
                                    dbPOS.CancelByGID(s_qs_head_revise_src_gid, strDocNumber, pdf_gid);
                                    QSListActivity.isRevise = true;
                                }
                            }
                            cur.close();
                        }
                        if (dDeposit > 0) {
                            dbDeposit dbD = new dbDeposit(this);
                            dbD.updateBalance(itemdocno, dDepositBalance - dDeposit);
                        }

                        // commit() writes the UsePOSCreditRuning flag to the "DocRuning"
                        // preferences synchronously before the activity closes.
                        SharedPreferences pref = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("UsePOSCreditRuning", true);
                        editor.commit();

                    }

                }

            } else {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT);
                toast.show();
            }

            // On success the screen state is reset and the activity is closed with finish().
            if (intRtn > 0) {
                isSave = true;

                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);

                Toast toastReset = Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG);
                toastReset.show();
                finish();

            }


        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }
        return intRtn;
    }

    /**
     * Installs fresh refresh and scan-more handlers, then opens the item-details dialog with blank
     * fields for a manual entry.
     */
    public void onClickAddItemFromBar(View v) {

        if (!_Global.boolPageViewOnly) {
            // The no-argument Handler binds to the looper of the thread running this click.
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

            // Every field key is set to an empty string so the dialog opens with nothing filled
            // in.
            Bundle temp = new Bundle();
            temp.putString("barcode", "");
            temp.putString("pdname", "");
            temp.putString("price", "");
            temp.putString("qty", "");
            temp.putString("unit", "");
            temp.putString("code", "");

            getItemDetailsDialog(temp);

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Records the edited position and replaces only the refresh handler; mHandlerScanMore keeps
     * whatever was last assigned.
     */
    public void GetItemDetails(int intPosition, Bundle b) {
        intSelectedItem = intPosition;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(b);
    }

    /*
     * Keeps the quick-sale item table (tlInvItems) and its totals panel in step with the records held
     * through dbQSTemp. Every add or delete writes through dbQSTemp and then calls RefreshAllItems,
     * which clears the table and calls ReloadAllItems. Each row carries a 1-based number as its tag,
     * and that number is turned back into a child index to find the row. Tapping a row reads the row's
     * text views. In editable mode it adds stock data from dbProduct and opens ItemDetailsDialog; when
     * _Global.boolPageViewOnly is set it shows a plain AlertDialog instead. The running totals, the
     * cash counters and iMemRowCount are shared fields that ResetItems sets back to zero, and onResume
     * reloads only while iMemRowCount is 0.
     */

    /**
     * Row click handler: the clicked view must sit two levels below its TableRow, and the row tag
     * must hold the row's 1-based number. Editable mode gathers stock data and opens a fragment
     * dialog; view-only mode shows only the six row fields.
     */
    public void onClickItemDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            TableRow row = (TableRow) view.getParent().getParent();
            // parseInt throws NumberFormatException if the tag is not a plain integer.
            int secondaryKeyValue = Integer.parseInt(row.getTag().toString());
            intSelectedItem = secondaryKeyValue;
            // Any message to this handler rebuilds the whole table, so changes made in the details
            // dialog appear once it signals back.
            mHandlerItemDetails = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            // Tags are 1-based and getChildAt is 0-based: tag "3" reads the child at index 2.
            int index = secondaryKeyValue - 1;
            TableLayout tabListItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow _row = (TableRow) tabListItems.getChildAt(index);
            TextView textItemBarcode = (TextView) _row.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) _row.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) _row.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = (TextView) _row.findViewById(R.id.textUnitname);
            TextView textBarcode = (TextView) _row.findViewById(R.id.textValBarcode);
            TextView textCode = (TextView) _row.findViewById(R.id.textValCode);
            String barcode = textBarcode.getText().toString().trim();
            String code = textCode.getText().toString().trim();
            String pdname = textItemName.getText().toString().trim();
            String unit = textUnitname.getText().toString().trim();
            // The row shows "qty @ price"
            String QAP = String.valueOf(textItemQtyAndPrice.getText());
            // Worked example: "2 @ 15.00" has "@" at index 2, so price is substring(3).trim() =
            // "15.00" and qty is substring(0, 1) = "2". The -1 drops the space before "@", so the
            // text must contain "@" with at least one character before it.
            String price = QAP.substring(QAP.indexOf("@") + 1).trim();
            String qty = QAP.substring(0, QAP.indexOf("@") - 1).trim();
            // These defaults go into the bundle unchanged when no product matches the code: empty
            // strings and zero quantities.
            String stockUnit = "";
            double orgStock = 0, shopStock = 0, userStock = 0;
            String orgStockStatus = "", shopStockStatus = "", userStockStatus = "";
            String typeProd = "";
            dbProduct product = new dbProduct(ctx);
            Cursor cursor_temp = null;
            // The lookup uses the item code, not the barcode.
            cursor_temp = product.getProductByCode(code);
            if (cursor_temp != null) {
                // getCount() is checked after moveToFirst, so the columns are read only when a
                // first row exists.
                cursor_temp.moveToFirst();
                if (cursor_temp.getCount() > 0) {
                    stockUnit = cursor_temp.getString(cursor_temp.getColumnIndex("s_gprod_unitm"));
                    orgStock = cursor_temp.getDouble(cursor_temp.getColumnIndex("gprod_qty_by_org"));
                    shopStock = cursor_temp.getDouble(cursor_temp.getColumnIndex("gprod_qty_by_shop"));
                    userStock = cursor_temp.getDouble(cursor_temp.getColumnIndex("gprod_qty_by_cuacc"));
                    orgStockStatus = cursor_temp.getString(cursor_temp.getColumnIndex("gprod_qty_org_status"));
                    shopStockStatus = cursor_temp.getString(cursor_temp.getColumnIndex("gprod_qty_shop_status"));
                    userStockStatus = cursor_temp.getString(cursor_temp.getColumnIndex("gprod_qty_cuacc_status"));
                    typeProd = cursor_temp.getString(cursor_temp.getColumnIndex("s_gprod_type"));
                    // Null status columns become "", so the bundle never holds a null status.
                    if (orgStockStatus == null) {
                        orgStockStatus = "";
                    }
                    if (shopStockStatus == null) {
                        shopStockStatus = "";
                    }
                    if (userStockStatus == null) {
                        userStockStatus = "";
                    }
                }
                // The cursor is closed only when one was returned, but the dbProduct helper is
                // closed on every path.
                cursor_temp.close();
            }
            product.close();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", pdname);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);
            bundle.putString("stock_unit", stockUnit);
            // Stock quantities use the same CsgProviderHelper.Format(1, ...) call as the totals in
            // ResetItems.
            bundle.putString("stock_org_qty", CsgProviderHelper.Format(1, orgStock));
            bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1, shopStock));
            bundle.putString("stock_user_qty", CsgProviderHelper.Format(1, userStock));
            bundle.putString("stock_org_status", orgStockStatus);
            bundle.putString("stock_shop_status", shopStockStatus);
            bundle.putString("stock_user_status", userStockStatus);
            bundle.putString("type_prod", typeProd);
            // The bundle reaches ItemDetailsDialog through newInstance.
            getItemDetailsDialog(bundle);

        } else {
            // The view-only branch repeats the row parsing but skips the database. It sends only
            // barcode, name, price, qty, unit and code.
            TableRow row = (TableRow) view.getParent().getParent();
            int secondaryKeyValue = Integer.parseInt(row.getTag().toString());
            intSelectedItem = secondaryKeyValue;
            mHandlerItemDetails = new Handler() {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int index = secondaryKeyValue - 1;
            TableLayout tabListItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow _row = (TableRow) tabListItems.getChildAt(index);
            TextView textItemBarcode = (TextView) _row.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) _row.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) _row.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = (TextView) _row.findViewById(R.id.textUnitname);
            TextView textBarcode = (TextView) _row.findViewById(R.id.textValBarcode);
            TextView textCode = (TextView) _row.findViewById(R.id.textValCode);
            String barcode = textBarcode.getText().toString().trim();
            String code = textCode.getText().toString().trim();
            String pdname = textItemName.getText().toString().trim();
            String unit = textUnitname.getText().toString().trim();
            String QAP = String.valueOf(textItemQtyAndPrice.getText());
            String price = QAP.substring(QAP.indexOf("@") + 1).trim();
            String qty = QAP.substring(0, QAP.indexOf("@") - 1).trim();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", pdname);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);
            ViewItemDetails(bundle);
        }
    }

    /**
     * Builds a read-only message from the bundle; a missing key shows as "null" through string
     * concatenation.
     */
    private void ViewItemDetails(Bundle bundle) {
        String barcode = bundle.getString("barcode");
        String code = bundle.getString("code");
        String pdname = bundle.getString("pdname");
        String price = bundle.getString("price");
        String qty = bundle.getString("qty");
        String unit = bundle.getString("unit");

        AlertDialog.Builder builder = new AlertDialog.Builder(QSActivity.this);
        builder.setTitle("Item Detail");
        builder.setMessage("Barcode : " + barcode + "\n" +
                "Code : " + code + "\n" +
                "Product : " + pdname + "\n" +
                "Price : " + price + "\n" +
                "QTY : " + qty + "\n" +
                "UNIT : " + unit);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction before showing the new
     * one, so only one details dialog is attached. addToBackStack lets Back undo the transaction.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog dialogFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle);
        dialogFragment.show(ft, "dialog");
    }

    /**
     * Looks for a displayed row whose barcode matches, ignoring case. Either way the item is
     * written with AddPosItem using the sale unit from dbProduct. A match also sets that row's
     * unit label. No match hides the empty-list hint. The final refresh removes every row, so the
     * label set here is dropped along with the old row.
     */
    private void addItems(String barcode, String code, double price, double qty, String unit, String pdname) {
        LayoutInflater li = getLayoutInflater();
        TableLayout tabListItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbQSTemp qsTemp = new dbQSTemp(QSActivity.this);

        boolean _gotIt = false;
        for (int i = 0; i < tabListItems.getChildCount(); i++) {
            View child = tabListItems.getChildAt(i);
            if (child instanceof TableRow) {
                TableRow nextRow = (TableRow) child;
                TextView textItemBarcode = (TextView) nextRow.findViewById(R.id.textItemBarcode);
                // Matches against the visible barcode view (textItemBarcode), while deleteItem
                // reads the textValBarcode view.
                String _barcode = textItemBarcode.getText().toString();
                if (_barcode.equalsIgnoreCase(barcode)) {
                    dbProduct product = new dbProduct(QSActivity.this);
                    String defaultUnit = product.getUnitSale(barcode);
                    TextView textUnitname = (TextView) nextRow.findViewById(R.id.textUnitname);
                    textUnitname.setText(defaultUnit);
                    // Price and qty are boxed with Double.valueOf; the sale unit is passed in both
                    // unit positions, and the caller's unit goes in a later argument.
                    qsTemp.AddPosItem(barcode, code, 1, Double.valueOf(price), Double.valueOf(qty), defaultUnit, defaultUnit, null, unit, pdname);
                    _gotIt = true;
                    // Stops at the first match, so only one row's label is changed even if
                    // barcodes repeat.
                    break;
                }
            }
        }

        if (!_gotIt) {
            dbProduct product = new dbProduct(QSActivity.this);
            String defaultUnit = product.getUnitSale(barcode);
            qsTemp.AddPosItem(barcode, code, 1, Double.valueOf(price), Double.valueOf(qty), defaultUnit, defaultUnit, null, unit, pdname);
            // The hint is hidden only when the barcode was not already in the table.
            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
        }
        RefreshAllItems();
    }

    public void onClickTotal(View view) {

        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
        // INVISIBLE and GONE both count as collapsed. Expanding always sets VISIBLE and collapsing
        // sets GONE, and the icon swaps between reduce and expand to match.
        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }

        rlTotal.requestLayout();
    }


    /**
     * secondaryKeyNum is the 1-based row number. If the child at that index is not a TableRow (for
     * example null when out of range), nothing is deleted, but the table is still rebuilt.
     */
    private void deleteItem(int secondaryKeyNum) {

        LayoutInflater li = getLayoutInflater();
        TableLayout tabListItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbQSTemp qsTemp = new dbQSTemp(QSActivity.this);
        View child = tabListItems.getChildAt(secondaryKeyNum - 1);
        if (child instanceof TableRow) {
            TableRow nextRow = (TableRow) child;
            TextView textItemBarcode = (TextView) nextRow.findViewById(R.id.textItemBarcode);
            TextView textItemQtyAndPrice = (TextView) nextRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textBarcode = (TextView) nextRow.findViewById(R.id.textValBarcode);
            TextView textCode = (TextView) nextRow.findViewById(R.id.textValCode);
            String barcode = textBarcode.getText().toString();
            String code = textCode.getText().toString();
            int position = 0;
            // Items without a barcode are deleted by their code
            if (barcode.isEmpty()) {
                // Position 3 with the code, instead of position 0 with the barcode, is what tells
                // dbQSTemp.deleteItem which value it was given.
                position = 3;
                barcode = code;
            }
            qsTemp.deleteItem(barcode, position);
        }
        // Runs whether or not a row was deleted, so the displayed table always reflects the stored
        // items afterwards.
        RefreshAllItems();
    }


    /**
     * Clears the rows and zeroes every total, counter and payment label. After that it resets the
     * dbQSTemp tables, so screen and storage both start empty.
     */
    private void ResetItems() {
        TableLayout ll = (TableLayout) findViewById(R.id.tlInvItems);
        ll.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        dTotalNet = 0;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        // Net and big total copy the paid-amount text, so all three show the same formatted zero.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());
        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView textType = (TextView) findViewById(R.id.payType);
        TextView txtCreditCard = (TextView) findViewById(R.id.txtcredit);
        TextView txtPay = (TextView) findViewById(R.id.Detailpay);
        TextView txtOTH = (TextView) findViewById(R.id.txtotp);
        TextView txtOth = (TextView) findViewById(R.id.Detailpay2);

        // The payment type, credit card and other-payment labels are hidden, and their detail
        // texts are emptied.
        textType.setText("");
        textType.setVisibility(View.GONE);
        txtCreditCard.setVisibility(View.GONE);
        txtOTH.setVisibility(View.GONE);
        txtPay.setText("");
        txtOth.setText("");

        dbQSTemp qsTemp = new dbQSTemp(QSActivity.this);
        // The stored tables are reset last, after the screen has already been cleared.
        qsTemp.resetTables();
    }

    public void showButtonOK(boolean showbuttonOK) {
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    /**
     * View-only mode always rebuilds items and payment. Editable mode reloads items, header and
     * payment only while iMemRowCount is 0. Scanner detection is set up again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment();
        } else {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        }
        ScanbarcodeBluetooth scan = new ScanbarcodeBluetooth();
        scan.DetectScanBarcodeBluetooth();
    }

    /**
     * Writes the view's tag plus a dot into its number label, e.g. tag "4" shows "4."; the tag
     * must be a String, or the cast throws.
     */
    public void AddItemNumber(View v) {
        String tagNum = (String) v.getTag();
        TextView textItemNum = (TextView) v.findViewById(R.id.textItemNum);
        textItemNum.setText(tagNum + ".");
    }

    /**
     * Clears every row before calling ReloadAllItems. It runs after each add and delete and from
     * the item-details handler.
     */
    private void RefreshAllItems() {
        TableLayout ll = (TableLayout) findViewById(R.id.tlInvItems);
        ll.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Only disables editMoney; nothing in this class enables it again.
     */
    private void EditMoneyIsDisable() {
        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        edtMoney.setEnabled(false);
    }

	/*
	 * Builds the quotation screen's item table and totals from the quotation data, either for a new
	 * quotation being entered or for a stored one being viewed. ReloadAllItems picks the path from
	 * _Global.boolPageViewOnly: the create path reads item rows only, while the view path also reads a
	 * head row for the customer, supplier, VAT, discount, delivery, image and forwarding fields and
	 * locks those inputs. Both paths inflate one table row per item cursor row, sum quantity and
	 * amount into the activity fields, then derive VAT, earned amount, deposit difference and change
	 * from those fields. Because the totals live in fields shared with the rest of the activity, their
	 * values after a reload depend on the discount, deposit, received amount, VAT rate and inclusion
	 * flag set before the call.
	 */

	/**
	 * Activity that holds the running totals of the current quotation in fields and redraws its item
	 * table and summary views from the database through ReloadAllItems.
	 */

	/*
	 * Fills the item list, totals and the customer, supplier and document
	 * fields from the stored quotation data.
	 */
	private void ReloadAllItems() {
		// Create path: item rows only, totals driven by the discount, deposit and VAT fields
		// already set on the activity.
		if (!_Global.boolPageViewOnly) {// โหมดสร้าง สร้างใหม่
			dbQSTemp mydbQSTemp = new dbQSTemp(this);
			Cursor mCur = mydbQSTemp.getPOSItems();
			// A null cursor leaves the count at zero, which sends control to the hint branch
			// instead of the row loop.
			int DCount = 0;
			if (mCur != null) {
				DCount = mCur.getCount();
				mCur.moveToFirst();
			}

			// With at least one item the hint is hidden and totals are rebuilt from scratch.
			if (DCount > 0) {
				iMemRowCount = DCount;
				LayoutInflater inflator = this.getLayoutInflater();
				TableLayout mTableLayoutItem = (TableLayout) findViewById(R.id.tlInvItems);
				dSumQty = 0;
				dTotalPaidAmt = 0;
				dTotalDiffDeposit = 0;
				((RelativeLayout) findViewById(R.id.rlitemHint))
						.setVisibility(View.GONE);
				for (int i = 0; i < DCount; i++) {
					TableRow mTableRowItem = (TableRow) inflator.inflate(
							R.layout.tablerow_inv_items, mTableLayoutItem,
							false);
					// The tag is the 1-based position this row will take, read before the row is
					// added; with two rows already in the table every tag set on this row is "3".
					mTableRowItem.setTag(Integer
							.toString(mTableLayoutItem.getChildCount() + 1));
					String itembarcode = "";
					String itemcode = "";
					String showbarcode = "";
					{

						itembarcode = mCur
								.getString(mCur
										.getColumnIndex("s_qs_item_barcode"));
						itemcode = mCur.getString(mCur
								.getColumnIndex("s_qs_item_code"));

						// show the item code when the item has no barcode
						showbarcode = itembarcode;
						// Falls back to the item code only for an empty barcode, so the visible
						// label is never blank when a code exists.
						if (itembarcode.isEmpty()) {
							showbarcode = itemcode;
						}
					}
					TextView mTextValBarcode = (TextView) mTableRowItem
							.findViewById(R.id.textValBarcode);
					TextView mTextValCode = (TextView) mTableRowItem
							.findViewById(R.id.textValCode);
					// The raw barcode and code are kept in their own views apart from the display
					// label, so both stay available on the row.
					mTextValBarcode.setText(itembarcode);
					mTextValCode.setText(itemcode);

					TextView mTextItemBarcode = (TextView) mTableRowItem
							.findViewById(R.id.textItemBarcode);
					mTextItemBarcode.setText(showbarcode);
					mTextItemBarcode.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));

					TextView mTextItemName = (TextView) mTableRowItem
							.findViewById(R.id.textItemName);
					mTextItemName.setText(mCur.getString(mCur
							.getColumnIndex("s_qs_item_name")));
					mTextItemName.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));
					
					TextView mTextItemUnit = (TextView) mTableRowItem
							.findViewById(R.id.textUnitname);
					mTextItemUnit.setText(mCur.getString(mCur
							.getColumnIndex("s_unitm_name")));
					mTextItemUnit.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));
					

					TextView mTextItemQtyAndPrice = (TextView) mTableRowItem
							.findViewById(R.id.textItemQtyAndPrice);
					mTextItemQtyAndPrice.setTag(Integer
							.toString(mTableLayoutItem.getChildCount() + 1));

					TextView mTextItemAmt = (TextView) mTableRowItem
							.findViewById(R.id.textItemAmt);
					mTextItemAmt.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));

					TextView mTextCurrency = (TextView) mTableRowItem
							.findViewById(R.id.textCurrency);
					mTextCurrency.setText(_Global.getXSactBookCurrencyCode());

					double itemQty = mCur.getDouble(mCur
							.getColumnIndex("s_qs_item_qty"));
					double itemPrice = mCur.getDouble(mCur
							.getColumnIndex("s_qs_item_price"));
					// Quantity and unit price are shown together; for qty 3 and price 2.5 the line
					// total below is 7.5.
					mTextItemQtyAndPrice.setText(CsgProviderHelper
							.Format(2, itemQty)
							+ " @"
							+ CsgProviderHelper.Format(2, itemPrice));

					double itemAmt = itemQty * itemPrice;
					mTextItemAmt.setText(CsgProviderHelper.Format(1, itemAmt));

					ImageView mimageItemsDetails = (ImageView) mTableRowItem
							.findViewById(R.id.imageItemsDetails);
					mimageItemsDetails.setTag(Integer
							.toString(mTableLayoutItem.getChildCount() + 1));

					ImageView mimageDeleteItem = (ImageView) mTableRowItem
							.findViewById(R.id.imageDeleteItem);
					mimageDeleteItem.setTag(Integer.toString(mTableLayoutItem
							.getChildCount() + 1));

					if(_Global.boolPageViewOnly){
						mTextItemBarcode.setTextColor(Color.BLACK);
						mTextItemName.setTextColor(Color.BLACK);
						mTextItemQtyAndPrice.setTextColor(Color.BLACK);
						mimageDeleteItem.setVisibility(View.GONE);
					}

					// The number is set before the row is attached, so the tags computed above
					// still match the row's position once it is added.
					AddItemNumber(mTableRowItem);
					mTableLayoutItem.addView(mTableRowItem);
					// Each row adds to the running sums, so after the loop dSumQty and
					// dTotalPaidAmt cover every cursor row.
					dSumQty = dSumQty + itemQty;
					dTotalPaidAmt = dTotalPaidAmt + itemAmt;

					// Advances the cursor for the next pass; the loop is bounded by the count, not
					// by moveToNext's result.
					mCur.moveToNext();
				} // for
			} // DCount
			else{
				// Show Hint
				((RelativeLayout) findViewById(R.id.rlitemHint))
						.setVisibility(View.VISIBLE);
			}

			// TotalPaidAmt
			TextView mTextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
			// The gross total is shown before the discount is subtracted, so this view never
			// includes the discount.
			mTextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			dTotalNet = dTotalPaidAmt;
			// Discount is a fixed amount; with a 200 gross and 10 discount, VAT is worked out on
			// 190.
			dTotalPaidAmt = dTotalPaidAmt -dDiscountNumber;

			// TotalEarnedAmt
			if ( boolInclude ){
				// Backs the VAT out of a price that contains it: 107 at 7% gives 7.49 / 1.07 = 7,
				// leaving 100 earned.
				dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((dVATRate + 100) / 100);//VAT รวมในราคา
				dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}else {
				// Adds VAT on top: 100 at 7% gives 7, the paid total becomes 107 and the earned
				// amount stays 100.
				dVATAmt = dTotalPaidAmt * dVATRate / 100; //VAT แยก
				dTotalEarnedAmt = dTotalPaidAmt ;
				dTempAmt = dTotalPaidAmt;
				dTotalPaidAmt += dVATAmt;
			}

			// Subtracts the deposit from the total after VAT; a deposit at or above that total
			// shows as zero rather than a negative net.
			dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
			if (dTotalDiffDeposit <= 0) {
				dTotalDiffDeposit = 0;
			}
			// Change is worked from dTempAmt, the amount before VAT in both modes, not from the
			// VAT-inclusive total.
			dChangeAmt = dReceivedAmt - dTempAmt;

			TextView mtextSumQty = (TextView) findViewById(R.id.textSumQty);
			TextView mTextVATAmt = (TextView) findViewById(R.id.textVATAmt);
			TextView mtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			TextView mTextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			TextView mTextNetAmt = (TextView) findViewById(R.id.textNetAmt);
			// In this path the net and big total both show the deposit difference.
			mTextNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
			
			mtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
			mTextVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
			mtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1,
					dTotalEarnedAmt));
			mTextBigTotalAmt.setText(CsgProviderHelper.Format(1,
					dTotalDiffDeposit));
			
			// Called after dChangeAmt is set so it sees the updated values.
			showBigChange();
			EditText medtNumber = (EditText) findViewById(R.id.edtNumber);
			// Writes the discount field's own text back into it.
			medtNumber.setText(medtNumber.getText().toString());

		} else {// โหมดดู ดูใบเสนอราคา
			dbQSTemp mydbQSTemp = new dbQSTemp(this);
			// View path: items come from a separate view query, and the head row supplies
			// everything else.
			Cursor mCur = mydbQSTemp.getPOSItemsView();
			
			EditMoneyIsDisable();
			int DCount = 0;
			String im_number = mCur
					.getString(mCur
							.getColumnIndex("s_qs_item_head_internal_number"));
			String date = mCur.getString(mCur.getColumnIndex("s_docdate"));
			// The stored document date is reformatted before display.
			date = _Global.toInputDateFormat(date, null, null);
			TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
			textXSactDate.setText(date);
			TextView textVATRate = (TextView) findViewById(R.id.textVATRate);

			// Head row of the stored quotation; all field filling and the item loop below run only
			// when it holds at least one row.
			Cursor Curhead = mydbQSTemp.getPOSHead();
			int Cound1 = 0;
			if (Curhead != null) {
				Cound1 = Curhead.getCount();
				Curhead.moveToFirst();
			}
			if (Cound1 > 0) {
				String mXSActBook = "";
				String ref_type = "";
				mXSActBook = Curhead.getString(Curhead.getColumnIndex("s_book"));
				// Every "@" is removed from the book value before it is shown.
				mXSActBook = mXSActBook.replace("@", "");
				ref_type = Curhead.getString(Curhead.getColumnIndex("s_ref_type"));
				EditMoneyIsDisable();
				TextView textRefType = (TextView) findViewById(R.id.textRefType);
				textRefType.setText(ref_type);
				TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
				textXSactBook.setText(mXSActBook);
				TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
				// Shows the part after the first "/"; "X/12" shows "12", and a number with no "/"
				// is shown whole because indexOf returns -1.
				textXSactRunning.setText(im_number.substring(im_number.indexOf("/")+1));
				
				String qs_order_code = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_code"));
				String qs_order_name = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_name"));
				String qs_order_taxid = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_taxid"));
				String qs_order_tid = Curhead.getString(Curhead
						.getColumnIndex("qs_head_tid"));
				String qs_order_branch = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_branch"));
				String qs_order_branch_name = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_gperson_branch_name"));
				
				String qs_order_va_include = Curhead
						.getString(Curhead
								.getColumnIndex("s_qs_head_vat_included"));
				
				String delivery = Curhead.getString(Curhead
						.getColumnIndex("s_qs_head_delivery"));

				TextView mtextMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
				TextView mtextCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
				TextView mtextCusName = (TextView) findViewById(R.id.textCusName);
				TextView mtextCusBranch = (TextView) findViewById(R.id.textCusBranch);
				TextView mtextCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
				EditText edTextCusTid = (EditText) findViewById(R.id.textCusTid);
				CheckBox mChBoxInclude = (CheckBox) findViewById(R.id.CheckInclude);
				
				TextView mTxtNameVat = (TextView) findViewById(R.id.txtNameVat);  
			    // The stored rate replaces the default 7 before either VAT formula runs.
			    dVATRate = Curhead.getDouble(Curhead.getColumnIndex("s_qs_head_vat_rate"));
			    String gettype_vat = Curhead
						.getString(Curhead
										.getColumnIndex("s_qs_head_vat_type"));
			    RadioGroup mRgVat = (RadioGroup) findViewById(R.id.rdGroupVat);
			    
			    // For VAT type "4" the rate is forced to 0 and the VAT choice and VAT rows are
			    // hidden, so both formulas below give zero VAT.
			    if ( gettype_vat.equalsIgnoreCase("4")) {
			    	RadioButton mrdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
			    	mrdVatOut.setChecked(true);
			    	mRgVat.setVisibility(View.GONE);
			    	dVATRate = 0;
			    	TableRow mTRwVat = (TableRow) findViewById(R.id.rwVatTable);
			    	TableRow mTRwVatRate = (TableRow) findViewById(R.id.rwVatRate);
			    	mTRwVat.setVisibility(View.GONE);
			    	mTRwVatRate.setVisibility(View.GONE);
			    }else {
			    	mRgVat.setVisibility(View.VISIBLE);
			    	// The VAT choice is shown but disabled so a stored quotation cannot be
			    	// switched.
			    	mRgVat.setEnabled(false);
			    
			    	
					// VatRate
			    	String stringVatRate = String.format("VAT %.0f", dVATRate);
			    	textVATRate.setText(stringVatRate + "%");
			    	RadioButton mrdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
			    	RadioButton mrdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
			    		// Only "N" means VAT is added on top; any other value, including an
			    		// unexpected one, is treated as included. The checkbox is checked for the
			    		// not-included case.
			    		if ( qs_order_va_include.equalsIgnoreCase("N")) {
			    			boolInclude = false;
			    			mChBoxInclude.setChecked(true);
			    			mrdVatOut.setChecked(true);
			    		}else {
			    			boolInclude = true;
			    			mChBoxInclude.setChecked(false);
			    			mrdVatIn.setChecked(true);
			    		}	
			    }
				
				
				
				TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
			    EditText mEditDelivery = (EditText) findViewById(R.id.editDelivery);
			    mEditDelivery .setText(delivery);
			    // Delivery text is shown read-only.
			    mEditDelivery.setEnabled(false);
			    
			   
			    String name_supplier = Curhead.getString(Curhead.getColumnIndex("s_qs_head_supplier_name"));
			    String  name_supplier2 =  Curhead.getString(Curhead.getColumnIndex("s_qs_head_supplier_name2"));
			    String  taxid_supplier =Curhead.getString(Curhead.getColumnIndex("s_qs_head_tax_id"));
			    
			    
		    // Supplier views are filled only when a supplier name is stored; otherwise they keep
		    // whatever they held.
		    if (!(name_supplier == null)) {
			       TextView editsupplier_name =  (TextView) findViewById(R.id.txtSupplierName);
		           TextView editsupplier_name2 = (TextView) findViewById(R.id.txtSupplierName2);
		           TextView editsupplier_taxid =  (TextView) findViewById(R.id.txtSupplierTaxID);
			    	editsupplier_name.setText(name_supplier);
					editsupplier_name2.setText(name_supplier2);
					editsupplier_taxid.setText(taxid_supplier);
			    }
			   
				
				
			double changeAmt = Curhead.getDouble(Curhead
										.getColumnIndex("s_qs_head_change_amt"));
			// A negative stored change is shown as 0.
			if ( changeAmt < 0) {
				textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
			}else {
				textBigChangeAmt.setText(CsgProviderHelper.Format(1, changeAmt));
			}
			

				mtextMemBarcode.setText(qs_order_code);
				mtextCusTaxID.setText(qs_order_taxid);
				mtextCusName.setText(qs_order_name);
				mtextCusBranch.setText(qs_order_branch);
				mtextCusBranchName.setText(qs_order_branch_name);
				// The tid field cannot take focus and loses its hint so it reads as a fixed value.
				edTextCusTid.setFocusable(false);
				edTextCusTid.setHint("");
				edTextCusTid.setText(qs_order_tid);
				final TextView mtxtCusTaxid = (TextView) findViewById(R.id.txtCusTaxid);
				mtxtCusTaxid.setText(qs_order_taxid);

				// Receives the head cursor still on its first row.
				setViewReviseLog(Curhead);
				
				String main_pic = Curhead.getString(Curhead.getColumnIndex("s_main_image"));
				String customer_pic = Curhead.getString(Curhead.getColumnIndex("s_qs_head_customer_image"));
				String transfer_pic = Curhead.getString(Curhead.getColumnIndex("s_qs_head_transfer_image"));
				// Image slot 0 takes the main image and slot 1 the customer image.
				setImgBill(main_pic, 0);
				setImgBill(customer_pic, 1);

				String sOrgCode = Curhead.getString(Curhead.getColumnIndex("s_dest_orgcode"));
				String sCuacc = Curhead.getString(Curhead.getColumnIndex("s_dest_cuacc"));
				String sContractID = Curhead.getString(Curhead.getColumnIndex("s_dest_contact_id"));

				// A null org code is treated as empty so the isEmpty test below cannot fail on
				// null.
				sOrgCode = sOrgCode == null ? "" : sOrgCode;

                RelativeLayout rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);
                // The forwarding block appears only when an org code is stored; then the
                // send-invoice image is hidden and the org, contact and account fields are filled.
                if (sOrgCode.isEmpty()) {
                    rlFwOrg.setVisibility(View.GONE);
                }
                else {
                    ((ImageView) findViewById(R.id.imgSendInv)).setVisibility(View.GONE);
                    rlFwOrg.setVisibility(View.VISIBLE);

                    final EditText mtxtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                    final EditText medtCusCuacc = (EditText) findViewById(R.id.edtCusCuacc);
                    final TextView mtxtCusContactID = (TextView) findViewById(R.id.txtCusContactID);
                    mtxtCusOrgcode.setText(sOrgCode);
                    mtxtCusContactID.setText(sContractID);
                    medtCusCuacc.setText(sCuacc);
                }

				// Item rows are read only here, after the head row is known to exist.
				if (mCur != null) {
					DCount = mCur.getCount();
					mCur.moveToFirst();
				}
				if (DCount > 0) {
					iMemRowCount = DCount;
					LayoutInflater inflator = this.getLayoutInflater();
					TableLayout mTableLayoutItem = (TableLayout) findViewById(R.id.tlInvItems);
					dSumQty = 0;
					dTotalPaidAmt = 0;
					dTotalDiffDeposit = 0;
					((RelativeLayout) findViewById(R.id.rlitemHint))
							.setVisibility(View.GONE);
					// Same row building as the create path; tags again hold each row's 1-based
					// position before it is added.
					for (int i = 0; i < DCount; i++) {
						TableRow mTableRowItem = (TableRow) inflator.inflate(
								R.layout.tablerow_inv_items, mTableLayoutItem,
								false);
						mTableRowItem.setTag(Integer
								.toString(mTableLayoutItem.getChildCount() + 1));
						String itembarcode = "";
						String itemcode = "";
						String showbarcode = "";
						
						{

							itembarcode = mCur
									.getString(mCur
											.getColumnIndex("s_qs_item_barcode"));
							itemcode = mCur.getString(mCur
									.getColumnIndex("s_qs_item_code"));

							// show the item code when the item has no barcode
							showbarcode = itembarcode;
							if (itembarcode.isEmpty()) {
								showbarcode = itemcode;
							}
						}
						TextView mTextValBarcode = (TextView) mTableRowItem
								.findViewById(R.id.textValBarcode);
						TextView mTextValCode = (TextView) mTableRowItem
								.findViewById(R.id.textValCode);
						mTextValBarcode.setText(itembarcode);
						mTextValCode.setText(itemcode);

						TextView mTextItemBarcode = (TextView) mTableRowItem
								.findViewById(R.id.textItemBarcode);
						mTextItemBarcode.setText(showbarcode);
						mTextItemBarcode.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));

						TextView mTextItemName = (TextView) mTableRowItem
								.findViewById(R.id.textItemName);
						mTextItemName.setText(mCur.getString(mCur
								.getColumnIndex("s_qs_item_name")));
						mTextItemName.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));
						
						TextView mTextItemUnit = (TextView) mTableRowItem
								.findViewById(R.id.textUnitname);
						mTextItemUnit.setText(mCur.getString(mCur
								.getColumnIndex("s_unitm_name")));
						mTextItemUnit.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));

						TextView mTextItemQtyAndPrice = (TextView) mTableRowItem
								.findViewById(R.id.textItemQtyAndPrice);
						mTextItemQtyAndPrice.setTag(Integer
								.toString(mTableLayoutItem.getChildCount() + 1));

						TextView mTextItemAmt = (TextView) mTableRowItem
								.findViewById(R.id.textItemAmt);
						mTextItemAmt.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));

						TextView mTextCurrency = (TextView) mTableRowItem
								.findViewById(R.id.textCurrency);
						mTextCurrency.setText(_Global.getXSactBookCurrencyCode());

						double itemQty = mCur.getDouble(mCur
								.getColumnIndex("s_qs_item_qty"));
						double itemPrice = mCur.getDouble(mCur
								.getColumnIndex("s_qs_item_price"));
						
						
						mTextItemQtyAndPrice.setText(CsgProviderHelper
								.Format(2, itemQty)
								+ " @"
								+ CsgProviderHelper.Format(2, itemPrice));

						double itemAmt = itemQty * itemPrice;

						mTextItemAmt.setText(CsgProviderHelper.Format(1, itemAmt));

						ImageView mimageItemsDetails = (ImageView) mTableRowItem
								.findViewById(R.id.imageItemsDetails);
						mimageItemsDetails.setTag(Integer
								.toString(mTableLayoutItem.getChildCount() + 1));

						ImageView mimageDeleteItem = (ImageView) mTableRowItem
								.findViewById(R.id.imageDeleteItem);
						
						mimageDeleteItem.setTag(Integer.toString(mTableLayoutItem
								.getChildCount() + 1));
						
						// Always true in this branch, so the delete image is hidden on every row
						// of a stored quotation.
						if(_Global.boolPageViewOnly){
							mtextMemBarcode.setTextColor(Color.BLACK);
							mTextItemName.setTextColor(Color.BLACK);
							mTextItemQtyAndPrice.setTextColor(Color.BLACK);
							mimageDeleteItem.setVisibility(View.GONE);
						}
						
						AddItemNumber(mTableRowItem);
						mTableLayoutItem.addView(mTableRowItem);
						dSumQty = dSumQty + itemQty;
						dTotalPaidAmt = dTotalPaidAmt + itemAmt;
						mCur.moveToNext();

					} // for

					
					TextView mTextTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
				    
					// The stored discount amount replaces whatever the field held; the percent is
					// read into dDiscountPercent, but only the amount is subtracted below.
					dDiscountNumber = Curhead.getDouble(Curhead
							.getColumnIndex("s_qs_head_discount_number"));
					dDiscountPercent = Curhead.getDouble(Curhead
							.getColumnIndex("s_qs_head_discount_percent"));

					EditText mEditDiscountBaht = (EditText) findViewById(R.id.edtNumber);
					EditText mEditDiscountPercent = (EditText) findViewById(R.id.edtPercent);
					mTextTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					// Keeps the gross total before the stored discount is applied.
					dTotalNet = dTotalPaidAmt;
					mEditDiscountBaht.setText(CsgProviderHelper.Format(1,dDiscountNumber));
					
					// Worked as in the create path: gross 200 with discount 10 leaves 190 for the
					// VAT step.
					dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;
					
					if (dTotalDiffDeposit <= 0) {
						dTotalDiffDeposit = 0;
					}
					// TotalEarnedAmt
					if ( boolInclude ){					
						dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((dVATRate + 100) / 100);//VAT รวมในราคา
						dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
						dTempAmt = dTotalEarnedAmt;
					}else {
						dVATAmt = dTotalPaidAmt * dVATRate / 100; //VAT แยก
						dTotalEarnedAmt = dTotalPaidAmt ;
						dTempAmt = dTotalPaidAmt;
						dTotalPaidAmt += dVATAmt;
					}

					// Computed after the VAT step, so here it follows dTotalPaidAmt - dDeposit
					// with no clamp applied to the result.
					dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
					dChangeAmt = dReceivedAmt - dTempAmt;

					TextView mtextSumQty = (TextView) findViewById(R.id.textSumQty);
					TextView mTextVATAmt = (TextView) findViewById(R.id.textVATAmt);
					TextView mtextTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
					TextView mTextBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
					TextView mTextNetAmt = (TextView) findViewById(R.id.textNetAmt);
					
					// Unlike the create path, the net view shows the total after discount and VAT
					// rather than the deposit difference.
					mTextNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
					mtextSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
					mTextVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
					mtextTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
					mTextBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
					
					// Called with false once a stored quotation's rows have been listed.
					showButtonOK(false);
				} // DCount
				else{
					// Show Hint
					((RelativeLayout) findViewById(R.id.rlitemHint)).setVisibility(View.VISIBLE);
				}// dcount
			}
		}
	}// ReloadAllItems

    /*
     * Lets the user attach up to three pictures (a document, a customer photo and a payment proof) to
     * the record kept through dbQSTemp, and also opens a payment dialog and a deposit list and clears
     * the deposit fields. The img list holds one JPEG byte array per slot, and boolChangeImg flags
     * which slots were changed. Image1 carries the chosen slot, 1 to 3, from the button that opened
     * the picture dialog through to setPicTemp, rotation and the confirm button. Picked or captured
     * pictures land in tmpBill, and confirming compresses tmpBill, Base64-encodes it and writes it to
     * that slot's column. setImageDefault must run before any slot is read or set.
     */

    /**
     * Runs only while img is empty, so a second call keeps the pictures already loaded. It fills
     * maxImage slots (3) with null and false, which lets later img.set and img.get calls by index
     * work.
     */
    private void setImageDefault(){
        if(img.size()==0){
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i=0; i<maxImage; i++){
                img.add(i,null);
                boolChangeImg[i] = false;
            }
        }
    }

    public void onClickPayment(View v) {// click ชำระ


        // In view-only mode no dialog opens; the user only gets a toast.
        if (!_Global.boolPageViewOnly) {
            // handlers the payment dialog uses to refresh the payment and to save the transaction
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

            TextView txtDetail = (TextView) findViewById(R.id.Detailpay);
            TextView txtDetail2 = (TextView) findViewById(R.id.Detailpay2);
            String stype_pay = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle bundle = new Bundle();
            // Cash and any unknown type share one branch that sends empty card, id and otp values.
            // For example, "PromptPay" sends the Detailpay text as id_card and the Detailpay2 text
            // as otp, and leaves credit_number empty.
            switch (stype_pay) {
                case "Cash":// ชำระเงินสด
                default:
                    bundle.putString("payment_type", stype_pay);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                case "CreditCard":
                    bundle.putString("payment_type", stype_pay);
                    bundle.putString("credit_number", txtDetail.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                case "PromptPay":
                    bundle.putString("payment_type", stype_pay);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", txtDetail.getText().toString());
                    bundle.putString("otp", txtDetail2.getText().toString());
                    break;
            }
            getPaymentDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes any fragment already tagged "dialog" before showing the new one, so only one payment
     * dialog stays on screen. Adding to the back stack lets Back dismiss it.
     */
    private void getPaymentDetailsDialog(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog,bundle);
        newFragment.show(ft, "dialog");
    }

    private void setMoney(){
        EditText txt = (EditText)findViewById(R.id.editMoney);
    }

    /**
     * Copies the selected slot into img1, then shows it scaled up to at least 700 pixels wide.
     * When the slot is null, the ImageView keeps whatever image it already had.
     */
    public void setPicTemp(){
        byte[] img1= img.get(Image1-1);
        this.img1 = img1;
        tmpBill = null;
        if(img1!=null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bmp;
            image1.setImageBitmap(upsizePic(bmp, 700)); // Set ImageView
        }
    }

    /**
     * Shrinks both sides by 20% per pass while both are over 600 pixels, truncating each time. For
     * example, 1000x800 becomes 800x640, then 640x512, and stops because 512 is not over 600. The
     * result is also stored in tmpBill.
     */
    private Bitmap resizePic(Bitmap bitmap, int max_size){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double x;

        while (width > 600 && height > 600) {      //Width and height are greater than 600 pixels
            x = width * 0.80;    //reduce by 20 %
            width = (int)x;
            x = height * 0.80;    //reduce by 20 %
            height = (int)x;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        this.tmpBill = bitmap;
        return bitmap;
    }

    /**
     * Grows both sides by 20% per pass until the width reaches min_size, with int truncation each
     * time. For example, a width of 400 with min_size 700 goes 480, 576, 691, 829. The loop only
     * ends if the width grows, so a bitmap 4 or fewer pixels wide would not grow.
     */
    private Bitmap upsizePic(Bitmap bitmap, int min_size){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double x;
        while (width < min_size) {      //Width is smaller than min_size
            x = width * 1.20;    //enlarge by 20 %
            width = (int)x;
            x = height * 1.20;    //enlarge by 20 %
            height = (int)x;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v1 = inflater.inflate(R.layout.alert_image_view, null, false);
        builder.setView(v1);
        image1 = (ImageView) v1.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView txtTitle = (TextView)v1.findViewById(R.id.txtHeader);

        // The button that was pressed decides the slot: the document button is 1, the customer
        // button is 2 and the payment button is 3. Any other view leaves Image1 at its previous
        // value.
        switch (v.getId()) {
            case R.id.imgPhoto:// โหลดรูป เอกสาร
                txtTitle.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:// โหลดรูปลูกค้า
                txtTitle.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:// โหลดเอกสารการชำระเงิน
                txtTitle.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            default: break;
        }

        String sLanguage = new dbUserProfile(this).getMyLanguage();
        // The translation key is built from the slot number, for example "txtHeader2" for the
        // customer picture.
        String sGperson_text = "txtHeader"+String.valueOf(Image1);
        dbTranslate dbT = new dbTranslate(getApplicationContext());
        Cursor cItem = dbT.getItemFromActivityView("CREDIT_ACTIVITY", sGperson_text, sLanguage);
        if(cItem!=null) {
            int count = cItem.getCount();
            if(count>0){
                cItem.moveToFirst();
                for (int i = 0; i < count; i++){
                    dbT.genView(QSActivity.this,v1, R.id.txtHeader,cItem.getString(cItem.getColumnIndex("s_translate_item_text")),"1", sGperson_text, sLanguage, "CREDIT_ACTIVITY"
                        ,cvText.getAsString(sGperson_text)
                    );
                }
            }
            else {
                dbT.genTextFromActivityCredit(null);
                dbT.genEmptyTextActivityCredit(sLanguage);
                cItem.close();
                cItem = dbT.getItemFromActivityView("CREDIT_ACTIVITY", sGperson_text, sLanguage);
                if(cItem!=null){
                    count = cItem.getCount();
                    if (count > 0) {
                        cItem.moveToFirst();
                        for (int i=0; i<count; i++) {
                            dbT.genView(this, v1, R.id.txtHeader,cItem.getString(cItem.getColumnIndex("s_translate_item_text")),"1", sGperson_text, sLanguage,
                                    "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            cItem.close();
            dbT.close();
        }

        // Image1 must already be 1 to 3 at this point, because setPicTemp reads img at Image1-1.
        setPicTemp();

        if(_Global.boolPageViewOnly){
            // With nothing attached, the method returns before builder.show, so no dialog appears
            // at all.
            if(img1==null){
                Toast.makeText(this,"ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700)); // Set ImageView
            int size = img1.length;
            // Reported size in kilobytes, always rounded up by one. For example, 2500 bytes gives
            // 2 + 1 = 3, and exactly 2048 bytes also gives 3.
            size = (size / 1024) + 1;
            Toast.makeText(getApplicationContext(),size+"Kilobyte",Toast.LENGTH_LONG).show();
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
        }
        else {
            // Tapping the picture opens the take, choose, remove, rotate menu for the same slot.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });

            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A non-null tmpBill means a picture is in place. A null tmpBill takes the
                    // else branch, which blanks the slot's column and empties the slot.
                    if (tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The stored bytes come from tmpBill at JPEG quality 100, not from the
                        // bitmap currently shown in image1.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        int size = img1.length;
                        size = (size / 1024) + 1;
                        Toast.makeText(getApplicationContext(), size + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int iSlot = Image1 - 1;
                        // Base64.DEFAULT output contains line breaks; this text is what gets
                        // written to the column.
                        String sImage = Base64.encodeToString(img.get(iSlot), Base64.DEFAULT);
                        ContentValues cvImg = new ContentValues();
                        // Slot index 0 maps to the main image column, 1 to the customer column and
                        // 2 to the transfer column.
                        if (iSlot == 0) cvImg.put("qs_head_main_image_data", sImage); // image doc
                        if (iSlot == 1) cvImg.put("qs_head_customer_image_data", sImage); //image customer
                        if (iSlot == 2) cvImg.put("qs_head_transfer_image_data", sImage); // image deposit
                        dbQSTemp dbtmp = new dbQSTemp(getApplicationContext());
                        dbtmp.updatePosImage(cvImg);
                        dbtmp.close();
                        // Resetting the slot means the next picture dialog must set Image1 again
                        // before any slot lookup.
                        Image1 = 0;
                    } else {
                        int iSlot = Image1 - 1;
                        ContentValues cvImg = new ContentValues();
                        if (iSlot == 0) cvImg.put("qs_head_main_image_data", ""); // image doc
                        if (iSlot == 1) cvImg.put("qs_head_customer_image_data", ""); //image customer
                        if (iSlot == 2) cvImg.put("qs_head_transfer_image_data", ""); // image deposit
                        dbQSTemp dbtmp = new dbQSTemp(getApplicationContext());
                        dbtmp.updatePosImage(cvImg);
                        dbtmp.close();
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;
                    }
                    dialogInterface.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
        }
        builder.setView(v1);
        builder.show();
    }
    /**
     * Each call turns the view by another 90 degrees and rebuilds a bitmap using the view's
     * matrix. That bitmap is compressed into the slot and the slot is marked changed.
     */
    public void onClickRotate(){
        if(image1!=null){
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix mtx = image1.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);

            // The slot bytes were taken from baos before this call, so they keep the unresized
            // bitmap. resizePic only updates tmpBill, which the confirm button later stores.
            bitmap = resizePic(bitmap,700);

            img1 = baos.toByteArray();
            img.set(Image1-1,img1);

            boolChangeImg[Image1-1] = true;
        }
    }

    public void onClickAddPhoto(View v) {// ถ่ายภาพ , เลือกรูป , ยกเลิก ,หมุน รูปในกล่อง imageview
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove","Cancel","Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Menu choices are matched by their label text, so changing a label in items means
                // changing the matching string here too.
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and later, READ_EXTERNAL_STORAGE is checked first. When it is
                    // missing, the flag remembers the camera choice and a request is raised with
                    // code 1 instead of opening the camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }else{
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else{
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        }else{
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }else{
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    // Remove puts the placeholder back and keeps its JPEG bytes in img1. Clearing
                    // tmpBill steers the confirm button into its else branch.
                    image1.setImageResource(R.drawable.change_attach);

                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")){
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }
    /**
     * Both branches raise the same request with the given code. The result arrives later through
     * the activity's permission callback, not through this return value.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);

        //if permission not granted...ask for permission
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else
            {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            }

        } else {
            //permission already granted
            return false;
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
        // Picks from external images with a crop extra and asks the picker to write its result to
        // a new file under the public Pictures folder. The answer comes back with
        // REQ_CODE_PICK_IMAGE (14).
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        //sets the select file to all types of image
        intent.putExtra("crop", "true");
        //allows to crop image

        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);

    }

    private void cameraIntent() {
        // set the response ID int
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Creates the MyCameraApp folder on first use and returns null if that fails. Names carry a
     * second-level timestamp, so two calls within the same second produce the same file name.
     */
    private static File getOutputMediaFile(){
        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        if(!mediaStorageDir.exists())
        {
            if (!mediaStorageDir.mkdirs())
            {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }
    /**
     * The first decode only reads the bounds without loading pixels. The second decodes the full
     * image at sample size 1 into tmpBill. A FileNotFoundException is thrown when the uri cannot
     * be opened.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;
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
     * Creates the placeholder file at the external storage root when storage is mounted. After an
     * IOException the message is queued and the file object is still returned; null is returned
     * when storage is not mounted.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");

            }
            return f;
        } else {
            return null;
        }
    }



    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Sends the picture to any app that handles the crop action; the result returns with
     * CROPED_IMAGE_OK (13).
     */
    private void CropImage(Uri picUri){
        final Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Loads the stored Base64 picture for the given id into img1 only. A null or empty id, or a
     * missing picture, leaves img1 as it was.
     */
    private void setImgBill(String spos_sale_sid){
        if(spos_sale_sid != null && !spos_sale_sid.isEmpty()) {
            dbImage dbimg = new dbImage(QSActivity.this);
            String sImageText = dbimg.getImage(spos_sale_sid);
            if(sImageText!=null){
                img1 = Base64.decode(sImageText, Base64.DEFAULT);
            }
            dbimg.close();
        }
    }

    /**
     * Sends the customer code to the deposit list and waits for its result under DEPOSIT_LIST
     * (15). Nothing happens in view-only mode.
     */
    public void onClickDepositList(View v){
        if (!_Global.boolPageViewOnly){
            TextView textCode = (TextView)findViewById(R.id.textCusCode);
            String sCusCode = textCode.getText().toString();

            Intent intent = new Intent(this,DepositListActivity.class);
            intent.putExtra("get_deposit","");
            intent.putExtra("s_gperson_code",sCusCode);
            startActivityForResult(intent,DEPOSIT_LIST);
        }
    }
    /**
     * Resets the deposit rate, the balance and both labels, then applies a deposit of 0.
     */
    public void clearDeposit(){
        TextView tdeposit = (TextView)findViewById(R.id.textDepositDoc);
        TextView tdepbalance = (TextView)findViewById(R.id.textDepositฺBalance);

        dDepVatRate = 0;
        dDepositBalance = 0;
        tdeposit.setText("เอกสารมัดจำ");
        tdepbalance.setText("");

        setDeposit(0);
    }
    /**
     * Same lookup as the one-argument version, but stores the decoded bytes into slot num and
     * marks that slot changed. num must be 0 to 2, and setImageDefault must have run first.
     */
    private void setImgBill(String spos_sale_sid, int num){
        if(spos_sale_sid != null && !spos_sale_sid.isEmpty()) {
            dbImage dbimg = new dbImage(QSActivity.this);
            String sImageText = dbimg.getImage(spos_sale_sid);
            if(sImageText!=null){
                img.set(num, Base64.decode(sImageText, Base64.DEFAULT));
                boolChangeImg[num] = true;
            }
            dbimg.close();
        }
    }

    public void onClickQtyStatus(View v){
        // Uses the static ctx, so ctx must be assigned before this click handler runs.
        Toast.makeText(ctx,"ยอดประมาณการ สต็อก",Toast.LENGTH_SHORT).show();
    }

    /*
     * Drives a quotation screen that scans or picks products into a temporary quotation held by
     * dbQSTemp and keeps running quantity and amount totals. It also keeps a discount amount and a
     * discount percentage in step with each other, measured against dTotalNet. Lifecycle callbacks
     * start a delayed refresh runnable on start and cancel it on destroy. On pause and on destroy they
     * write the discount back to the temporary header, unless isSave or view-only mode is set. A
     * static handler, installed when products are picked, removes the last item row and subtracts it
     * from the totals. Revision handling walks the revise chain in both directions, shows the history
     * and can turn the newest document into the next numbered revision.
     */


    /**
     * Input filter that judges each edit by matching the field's current text, dest, against a
     * digits-and-decimal pattern; returning an empty string drops the inserted characters and
     * returning null accepts them unchanged.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // For example, digitsBeforeZero 5 and digitsAfterZero 3 build
            // "[0-9]{0,4}+((\.[0-9]{0,2})?)||(\.)?", which allows up to four integer digits with
            // an optional point and up to two decimals, or an empty string, or a lone point.
            mPattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is tested against dest, the text before the edit, and not against the
            // text that would result from inserting source.
            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Opens the product picker for request code 4 unless the page is view-only, then installs a
     * new delete handler that removes the last item row.
     */
    public void OnclickGroupProd(View view) {
        Intent intent = null;
        if (!_Global.boolPageViewOnly) {
            intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("FiveProduct", "Product");
            intent.putExtra("HashTag", "");
            // The same request code 4 is stored in CrystalPosConstants.intPageProduct, and
            // _Global.boolPageProduct is set after the picker starts.
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 4;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is installed even in view-only mode; it ignores the message content and
        // always acts on the row at index iMemRowCount - 1.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                double qty = 0;
                double price = 0;
                int iLastRow = iMemRowCount - 1;
                LayoutInflater li = getLayoutInflater();
                final TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);
                dbBUYTemp dbMemTemp = new dbBUYTemp(ctx);

                // If that index holds no TableRow, for example iMemRowCount 0 giving index -1,
                // nothing is removed and qty and price stay 0, so only the refresh runs.
                View row = tlItems.getChildAt(iLastRow);
                if (row instanceof TableRow) {
                    TableRow tr = (TableRow) row;
                    // The row text has the form quantity @ price; for "2 @ 1,500.00" the part
                    // after @ is "1,500.00", and the part before it, with commas stripped, parses
                    // to 2.
                    String sQtyPrice = String.valueOf(((TextView) tr
                            .findViewById(R.id.textItemQtyAndPrice))
                            .getText());
                    String sPrice = sQtyPrice.substring(sQtyPrice.indexOf("@") + 1).trim();
                    String sQty = sQtyPrice.replace(",", "");
                    qty = Double.parseDouble(sQty.substring(0, sQty.indexOf("@")).trim());
                    try {
                        // The price goes through the default-locale number parser so grouping
                        // separators are accepted, turning "1,500.00" into 1500; if parsing fails,
                        // price stays 0 and only the quantity is subtracted.
                        price = Double.parseDouble(NumberFormat
                                .getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tlItems.removeView(tr);
                    // After removal, the remaining rows' detail and delete icons are re-tagged
                    // 1..n, so each tag again equals its row position plus one.
                    for (int irow = 0; irow < tlItems.getChildCount(); irow++) {
                        TableRow trNew = (TableRow) tlItems.getChildAt(irow);
                        ((ImageView) trNew.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(irow + 1));
                        ((ImageView) trNew.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(irow + 1));
                    }
                }

                // With qty 2 and price 1500, dSumQty drops by 2 and dTotalPaidAmt by 3000 before
                // RefreshAllItems redraws.
                dSumQty = dSumQty - qty;
                dTotalPaidAmt = dTotalPaidAmt - (price * qty);
                RefreshAllItems();

            }

        };
    }


    /**
     * Starts the refresh timer each time the activity becomes visible; TimerRefresh itself
     * prevents double scheduling.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Clears _gb.lastBarcode and schedules timerRunnable once, 3000 ms later; repeat calls
     * do nothing while isRefresh stays true.
     */
    private void TimerRefresh() {

        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Adds a scanned barcode to the quotation. Only codes for which CrystalPosConstants.isBarcodeFormat
     * returns 1 are looked up; for any other result nothing is added, but the barcode is still
     * shown in a toast.
     */
    private void SetNewItem(String BarCode) {
        if (CrystalPosConstants.isBarcodeFormat(BarCode, getApplicationContext()) == 1) {
            dbProduct db = new dbProduct(this);
            Cursor c = db.getProdDetail(BarCode, "Barcode");
            // A known product is added with quantity 1 at its stored price only when
            // s_prod_for_sale equals "1", ignoring case; otherwise a toast refuses it.
            if (c != null && c.moveToFirst()) {
                String sProdSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                if (sProdSale.equalsIgnoreCase("1")) {
                    double Price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                    String SProdCode = c.getString(c.getColumnIndex("s_gprod_code"));
                    String SProdName = c.getString(c.getColumnIndex("s_gprod_name"));
                    String SProdUnit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                    String SProdType = c.getString(c.getColumnIndex("s_gprod_type"));
                    addItems(BarCode, SProdName, 1, Price, SProdCode,SProdType);
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
            } else {
                // Unknown barcode: open the item details with default values
                Bundle mBundle = new Bundle();
                mBundle.putString("barcode", BarCode);
                mBundle.putString("pdname", BarCode);
                // The bundle uses the barcode as both name and code, with price formatted 0 and
                // quantity 1; the current temporary row count is passed as the position for the
                // details screen.
                mBundle.putString("price", CsgProviderHelper.Format(2, 0));
                mBundle.putString("qty", CsgProviderHelper.Format(2, 1));
                mBundle.putString("unit", "");
                mBundle.putString("code", BarCode);
                dbQSTemp dbMemTemp = new dbQSTemp(this);
                int rowCount = dbMemTemp.getPosItemRowCount();
                GetItemDetails(rowCount, mBundle);
            }

        }
        // Runs on every path, so the scanned code is always echoed and the money field loses
        // focus.
        Toast.makeText(this, BarCode, Toast.LENGTH_LONG).show();
        EditText edt = findViewById(R.id.editMoney);
        edt.clearFocus();
    }

    /**
     * Stops the refresh timer and, unless isSave is set or the page is view-only, stores only the
     * discount percent in the temporary header; the view-only flag is then reset to false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);

        dbQSTemp dbQSTemp = new dbQSTemp(this);
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues c = new ContentValues();
                // String.format uses the default locale, so the stored text follows its decimal
                // separator; 5.5 becomes "5.50" in a point-decimal locale.
                String formatted = String.format("%.2f", dDiscountPercent);
                c.put("s_qs_head_discount_percent", formatted);
                dbQSTemp.updatePosImage(c);
            }
        }
        _Global.boolPageViewOnly = false;
    }


    /**
     * Installs digit filters on the discount amount and percent fields, plus two watchers that
     * keep them consistent: editing one field rewrites the other through dTotalNet.
     */
    private void setEditDiscount() {

        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
        // The amount field takes DecimalDigitsInputFilter(6, 2) and the percent field (2, 2), so
        // their patterns differ only in how many digits they allow before the point.
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        final EditText edtPercentTemp = edtPercent;

        TextWatcher watchNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // isEditDiscount stops the percent watcher from reacting to the setText below;
                // this watcher also detaches itself from its own field while it works and
                // reattaches at the end.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    edtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    // Commas are stripped before parsing; an unparsable or empty entry throws
                    // ParseException and makes the amount 0.
                    String valueNumber = s.toString().replaceAll(",", "");
                    Number num = 0;
                    try {
                        num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(valueNumber);
                        dDiscountNumber = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    reCalculate();

                    // The percent is derived from dTotalNet after reCalculate has run: an amount
                    // of 50 on a net of 1000 gives 5.00. A net of 0 or less yields 0 instead of
                    // dividing.
                    if (dTotalNet > 0) {
                        dDiscountPercent = ((dDiscountNumber * 100) / dTotalNet);
                    } else {
                        dDiscountPercent = 0;
                    }
                    edtPercentTemp.setText(String.format("%.2f", dDiscountPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };
        TextWatcher watchpercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In view-only mode the percent watcher ignores edits entirely, leaving the amount
                // field and the totals untouched.
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    edtPercentTemp.removeTextChangedListener(this);
                    dDiscountNumber = 0;
                    String valueNumber = s.toString().replaceAll(",", "");
                    Number num = 0;
                    try {
                        num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(valueNumber);
                        dDiscountPercent = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }
                    EditText edtNumber = findViewById(R.id.edtNumber);
                    // The amount is rounded to two places through String.format and parsed back,
                    // so 5 percent of 1000 gives 50.00, which is shown via CsgProviderHelper.Format and
                    // then fed to reCalculate.
                    dDiscountNumber = Double.valueOf(String.format("%.2f", (dDiscountPercent * dTotalNet) / 100));
                    // This setText fires the amount watcher, which returns at once because
                    // isEditDiscount is still true.
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    reCalculate();
                    edtPercentTemp.addTextChangedListener(this);
                    isEditDiscount = false;
                }

            }
        };

        edtNumber.addTextChangedListener(watchNumber);
        edtPercent.addTextChangedListener(watchpercent);
    }

    /**
     * Unlike onDestroy, saves both the discount percent and the discount amount, each formatted to
     * two places, and only when isSave is false and the page is editable.
     */
    @Override
    public void onPause() {
        super.onPause();
        dbQSTemp dbQSTemp = new dbQSTemp(this);

    if (!isSave) {
        if (!_Global.boolPageViewOnly) {
            ContentValues c = new ContentValues();
            String formatted = String.format("%.2f", dDiscountPercent);
            c.put("s_qs_head_discount_percent", formatted);
            formatted = String.format("%.2f", dDiscountNumber);
            c.put("s_qs_head_discount_number", formatted);
            dbQSTemp.updatePosImage(c);
        }
       }
    }



    /**
     * Toggles the forward-to-organisation target on the temporary head. When either the
     * destination org code or the account name is empty, it stores the code from txtCusOrgcode
     * with role Purchasing manager and starts the send icon blinking; otherwise it clears both and
     * stops the blinking.
     */
    public void onClickFwOrg(View view) {
        TextView txtCusOrgCode = findViewById(R.id.txtCusOrgcode);
        String Orgcode = txtCusOrgCode.getText().toString().trim();
        ImageView imgSendInv = findViewById(R.id.imgSendInv);
        dbQSTemp db = new dbQSTemp(this);
        Cursor p = db.getPosHead();
        if (p != null) {
            if (p.getCount() > 0) {
                p.moveToFirst();
                String org_code = p.getString(p.getColumnIndex("s_dest_orgcode"));
                String org_name = p.getString(p.getColumnIndex("s_dest_cuacc"));
                // A null org code or account is treated as empty.
                org_code = (org_code == null) ? "" : org_code;
                org_name = (org_name == null) ? "" : org_name;
                ContentValues c = new ContentValues();

                if ((org_code.isEmpty()) || (org_name.isEmpty())) {
                    // Alpha runs from 0.2 to 1.0 over 800 ms after a 300 ms offset, reversing and
                    // repeating until clearAnimation in the other branch.
                    Animation animation = new AlphaAnimation(0.2f, 1.0f);
                    animation.setDuration(800);
                    animation.setStartOffset(300);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setRepeatCount(Animation.INFINITE);
                    c.put("s_dest_orgcode", Orgcode);
                    c.put("s_dest_role", "Purchasing manager");
                    imgSendInv.setAnimation(animation);
                    imgSendInv.startAnimation(animation);
                } else {
                    c.put("s_dest_orgcode", "");
                    c.put("s_dest_role", "");
                    imgSendInv.clearAnimation();
                }

                db.updatePosImage(c);
            }
            p.close();
        }
        db.close();
    }



    /**
     * Copies the name, second name line and tax ID of the first company row into the supplier text
     * views; nothing changes when the cursor is null or empty.
     */
    private void getCompanyDefault() {
        dbCompany dComp = new dbCompany(this);
        Cursor pd = dComp.getCompany();
        if (pd != null) {
            if (pd.getCount() > 0) {
                pd.moveToFirst();
                String SName = pd.getString(pd.getColumnIndex("s_company_name"));
                String SAdress = pd.getString(pd.getColumnIndex("s_company_name2"));
                String STAXID = pd.getString(pd.getColumnIndex("s_company_tax_id"));

                TextView tName = findViewById(R.id.txtSupplierName);
                TextView tAdr = findViewById(R.id.txtSupplierName2);
                TextView tTaxID = findViewById(R.id.txtSupplierTaxID);
                tName.setText(SName);
                tAdr.setText(SAdress);
                tTaxID.setText(STAXID);
            }
            pd.close();
        }
    }


    /**
     * Builds the revision history of the document in the temporary head, then either offers to
     * create the next revision (txtReviseGen) or just lists the history; in both dialogs, tapping
     * a listed number loads that document.
     */
    public void onClickRevise(final View view) {
        final int id = view.getId();

        final dbQSTemp db = new dbQSTemp(this);
        Cursor p = db.getPOSHead();

        if (p != null) {
            int c = p.getCount();
            // Nothing happens when the head has no rows; the cursor is closed either way.
            p.moveToFirst();
            if (c > 0) {
                final String DocumentNumber = p.getString(p.getColumnIndex("s_qs_head_inumber"));

                final String GID = p.getString(p.getColumnIndex("s_gid"));

                final dbQS dbv = new dbQS(this);

                // hasReviseFromGID returns the revision made from a GID; an empty s_gid in its
                // result ends the forward walk.
                ContentValues cv = dbv.hasReviseFromGID(GID);
                String cvGID = cv.getAsString("s_gid");
                String cvDocumentNUmber = cv.getAsString("s_qs_head_inumber");
                ArrayList<String> l = new ArrayList<String>();
                l.add(DocumentNumber);
                // Follow the revisions made from this document up to the latest one
                String sLastDoc = DocumentNumber;
                String sLastGID = GID;
                // Each step appends the revision just found and advances, so l holds the original
                // followed by later revisions in order, and sLastDoc and sLastGID name the newest;
                // for A revised into B and then C, l is [A, B, C] and sLastDoc is C.
                while (!cvGID.isEmpty()) {
                    cv = dbv.hasReviseFromGID(cvGID);
                    l.add(cvDocumentNUmber);
                    sLastDoc = cvDocumentNUmber;
                    sLastGID = cvGID;
                    cvGID = cv.getAsString("s_gid");
                    cvDocumentNUmber = cv.getAsString("s_qs_head_inumber");
                }

                // Follow the documents this one was revised from
                cv = dbv.hasReviseLogGID(GID);
                cvGID = cv.getAsString("s_gid");
                cvDocumentNUmber = cv.getAsString("s_qs_head_inumber");

                // hasReviseLogGID walks the other way; each earlier document is inserted at index
                // 0, so with an older document Z the list becomes [Z, A, B, C].
                while (!cvGID.isEmpty()) {
                    cv = dbv.hasReviseLogGID(cvGID);
                    cvGID = cv.getAsString("s_gid");

                    l.add(0, cvDocumentNUmber);
                    cvDocumentNUmber = cv.getAsString("s_qs_head_inumber");

                }

                int ll = l.size();

                String log = "\n";
                while (ll > 0) {
                    log += l.get(ll - 1) + "\n";
                    ll--;
                }

                // The next number comes from the newest document: "QS/001/2" has three parts and
                // becomes "QS/001/3", while "QS/001" becomes "QS/001/1".
                String[] spl = sLastDoc.split("/");
                String DocumentNumberRevise = "";
                if (spl.length > 2) {
                    int iR = Integer.valueOf(spl[2]) + 1;
                    DocumentNumberRevise = spl[0] + "/" + spl[1] + "/" + String.valueOf(iR);
                } else {
                    DocumentNumberRevise = sLastDoc + "/1";
                }

                if (id == R.id.txtReviseGen) {

                    // The dialog revises the newest document and GID in the chain, not necessarily
                    // the one on screen.
                    final String finalDocumentNumberRevise = DocumentNumberRevise;
                    final String finalDocumentNumber = sLastDoc;
                    final String finalGID = sLastGID;
                    final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    db.resetTables();
                                    long lg = db.ConvertViewToRevise(finalDocumentNumberRevise, finalDocumentNumber, finalGID);
                                    if (lg > 0) {
                                        Intent i = new Intent(ctx, QSActivity.class);
                                        _Global.boolPageViewOnly = false;
                                        startActivity(i);
                                        finish();
                                    }
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };
                    String sDetail1 = "ต้องการสร้าง Revise\n";
                    sDetail1 += DocumentNumberRevise + " ใหม่ใช่ไหม\n";

                    LayoutInflater inflater = this.getLayoutInflater();
                    final View dialoLayout = inflater.inflate(R.layout.alert_dialog_list, null);
                    LinearLayout llItem = (LinearLayout) dialoLayout.findViewById(R.id.llItem);
                    AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", dialoLayout);

                    // With history present, the dialog lists documents newest first; rows are
                    // added to llItem after dlg.show(), and each tap calls loadNewItem for that
                    // number and cancels the dialog.
                    if (l.size() > 1) {
                        sDetail1 += "ประวัติการ Revise ";
                        mAlertWarningDialog.setsDetail1(sDetail1);
                        mAlertWarningDialog.setShowImage(false);
                        mAlertWarningDialog.setTextFromDb();
                        mAlertWarningDialog.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
                        final AlertDialog dlg = mAlertWarningDialog.create();
                        dlg.show();
                        ll = l.size();
                        while (ll > 0) {
                            final String sDocNumber = l.get(ll - 1);

                            View dialoLayoutItem = inflater.inflate(R.layout.alert_item, null);
                            TextView txt = (TextView) dialoLayoutItem.findViewById(R.id.txtView);
                            txt.setText(sDocNumber);
                            txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadNewItem(sDocNumber);
                                    dlg.cancel();
                                }
                            });
                            llItem.addView(dialoLayoutItem);
                            ll--;
                        }
                    } else {
                        mAlertWarningDialog.setsDetail1(sDetail1);
                        mAlertWarningDialog.setShowImage(false);
                        mAlertWarningDialog.setTextFromDb();
                        mAlertWarningDialog.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
                        mAlertWarningDialog.create().show();
                    }

                } else {

                    // History-only mode: the close button's listener does nothing of its own.
                    final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    LayoutInflater inflater = this.getLayoutInflater();
                    final View dialoLayout = inflater.inflate(R.layout.alert_dialog_list, null);
                    LinearLayout llItem = (LinearLayout) dialoLayout.findViewById(R.id.llItem);
                    AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", dialoLayout);
                    mAlertWarningDialog.setsDetail1("ประวัติการ Revise ");
                    mAlertWarningDialog.setShowImage(false);
                    mAlertWarningDialog.setTextFromDb();
                    mAlertWarningDialog.setPositiveButton("ปิด", dialogClickListener);
                    final AlertDialog dlg = mAlertWarningDialog.create();

                    // With a single document the list stays empty and only the heading text is
                    // shown.
                    if (l.size() > 1) {
                        ll = l.size();
                        while (ll > 0) {
                            final String sDocNumber = l.get(ll - 1);
                            LinearLayout dialoLayoutItem = (LinearLayout) inflater.inflate(R.layout.alert_item, null);
                            TextView txt = (TextView) dialoLayoutItem.findViewById(R.id.txtView);
                            txt.setText(sDocNumber);
                            txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadNewItem(sDocNumber);
                                    dlg.cancel();
                                }
                            });
                            llItem.addView(dialoLayoutItem);
                            ll--;

                        }

                    }

                    dlg.show();

                }

            }
            p.close();
        }


    }

    /*
     * Loads a stored sales document into a temporary view table and a print table, switches VAT modes,
     * shows or hides the product-search panel, and adds products found by typed search text.
     * loadNewItem empties dbQSTemp and dbGenPrint. It then copies every item row and head row from
     * dbQS into both, and calls RefreshAllItems and RefreshPayment. Edit handlers check
     * _Global.boolPageViewOnly first, so view-only pages ignore them. The VAT choice lives both in
     * dbOptionCookie and in the dVATRate, boolInclude and boolInVat fields. The search panel's shown
     * state persists in the ShowProdSearch preferences.
     */

    /**
     * Activity whose fields hold the current VAT settings that onClickSetVat changes before it calls
     * RefreshAllItems.
     */

    /**
     * Shows the revise panel and picks which of its two texts to show from the cursor's current
     * row. Cancel or close shows the log text only when the temp head's gid has a revision; any
     * other status shows the generate text. The cursor is read where it stands and is neither
     * moved nor closed.
     */
    private void setViewReviseLog(Cursor c) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlRevise);
        // The loop body always ends in a break, so it runs once. The break inside the cancel/close
        // branch acts as an early exit that skips the generate text.
        do {
            rl.setVisibility(View.VISIBLE);
            TextView tReviseGen = (TextView) findViewById(R.id.txtReviseGen);
            TextView tReviseLog = (TextView) findViewById(R.id.txtReviseLog);
            // Both texts start hidden so that only the branch below decides what becomes visible.
            // For cancel or close without a revision, neither text is shown.
            tReviseGen.setVisibility(View.GONE);
            tReviseLog.setVisibility(View.GONE);

            // Compared ignoring case, so CANCEL and Close take the same branch. A null status
            // would throw on equalsIgnoreCase.
            String s = c.getString(c.getColumnIndex("s_addchgdelcancel"));
            if (s.equalsIgnoreCase("cancel") ||
                    s.equalsIgnoreCase("close")) {
                dbQSTemp qsTemp = new dbQSTemp(this);
                // Only the first head row of the temp table is consulted; an empty result leaves
                // the log text hidden.
                Cursor c1 = qsTemp.getPOSHead();
                if (c1 != null) {
                    int iRec = c1.getCount();
                    c1.moveToFirst();
                    if (iRec > 0) {
                        String sRevGID = c1.getString(c1.getColumnIndex("s_gid"));
                        dbQS qs = new dbQS(this);
                        // s is reused to hold the revising gid; an empty value keeps the log text
                        // hidden.
                        ContentValues cc = qs.hasReviseFromGID(sRevGID);
                        s = cc.getAsString("s_gid");
                        if (!s.isEmpty()) {
                            tReviseLog.setVisibility(View.VISIBLE);
                        }
                    }
                    // Closed only on the non-null path, after the count check.
                    c1.close();
                }
                break;
            }
            // Reached for every status other than cancel or close.
            tReviseGen.setVisibility(View.VISIBLE);
            break;
        } while (true);
    }

    /**
     * Loads document gid for viewing. It resets the temp view table and the print tables, copies
     * each item row and each head row from dbQS into dbQSTemp and dbGenPrint, then refreshes the
     * item list and payment display. Rows are copied in cursor order, and with no item rows only
     * the head is copied.
     */
    private void loadNewItem(String gid) {

        dbQS oQS = new dbQS(this.ctx);
        Cursor cItems = oQS.getPosViewItems(gid);
        int m = 0;
        dbQSTemp t = new dbQSTemp(this.ctx);
        // Cleared first so rows from a previously viewed document do not mix with this one. This
        // helper is closed at once because each copied row below opens its own.
        t.resetView();
        t.close();
        dbGenPrint gPrnt = new dbGenPrint(this.ctx);
        // Print tables are emptied for the same reason before any item or head row is inserted.
        gPrnt.resetTables();
        // A null cursor leaves m at 0, which skips the item loop entirely.
        if (cItems != null) {
            m = cItems.getCount();
            cItems.moveToFirst();
        }
        if (m > 0) {
            // Copies each item row twice: once into the temp view table, and once under s_print_
            // prefixed keys into the print table. The cursor advances at the end of each pass.
            for (int n = 0; n < m; n++) {
                String s_qs_item_head_internal_number = cItems.getString(cItems.getColumnIndex("s_qs_item_head_internal_number"));
                String s_qs_item_barcode = cItems.getString(cItems.getColumnIndex("s_qs_item_barcode"));
                String s_qs_item_name = cItems.getString(cItems.getColumnIndex("s_qs_item_name"));
                String s_qs_item_qty = cItems.getString(cItems.getColumnIndex("s_qs_item_qty"));
                String s_qs_item_price = cItems.getString(cItems.getColumnIndex("s_qs_item_price"));
                String s_qs_item_currency = cItems.getString(cItems.getColumnIndex("s_qs_item_currency"));
                String s_qs_item_amt = cItems.getString(cItems.getColumnIndex("s_qs_item_amt"));
                String s_docdate = cItems.getString(cItems.getColumnIndex("s_docdate"));
                // The stored flag is read but discarded; the temp row is always stamped V below.
                cItems.getString(cItems.getColumnIndex("my_qs_new_or_view"));
                String s_unitm_name = cItems.getString(cItems.getColumnIndex("s_unitm_name"));

                dbQSTemp oPos = new dbQSTemp(this.ctx);
                ContentValues v = new ContentValues();
                v.put("s_qs_item_head_internal_number", s_qs_item_head_internal_number);
                v.put("s_qs_item_barcode", s_qs_item_barcode);
                v.put("s_qs_item_name", s_qs_item_name);
                v.put("s_qs_item_qty", s_qs_item_qty);
                v.put("s_qs_item_price", s_qs_item_price);
                v.put("s_qs_item_currency", s_qs_item_currency);
                v.put("s_qs_item_amt", s_qs_item_amt);
                v.put("my_qs_new_or_view", "V");
                // Account and org code come from the current session, not from the stored row.
                v.put("s_cuacc", _Global.getUserEmail());
                v.put("s_orgcode", _Global.getOrgCode());
                v.put("s_docdate", s_docdate);
                v.put("s_unitm_name", s_unitm_name);
                v.put("s_qs_item_code", cItems.getString(cItems.getColumnIndex("s_qs_item_code")));
                // Hands the assembled temp item row, including the item code, to dbQSTemp.
                oPos.getViewItemsPos(v);

                // The print row repeats the item's values but has neither the view flag nor the
                // item code.
                ContentValues v1 = new ContentValues();
                v1.put("s_print_item_head_internal_number", s_qs_item_head_internal_number);
                v1.put("s_print_item_barcode", s_qs_item_barcode);
                v1.put("s_print_item_name", s_qs_item_name);
                v1.put("s_print_item_qty", s_qs_item_qty);
                v1.put("s_print_item_price", s_qs_item_price);
                v1.put("s_print_item_currency", s_qs_item_currency);
                v1.put("s_print_item_amt", s_qs_item_amt);
                v1.put("s_cuacc", _Global.getUserEmail());
                v1.put("s_orgcode", _Global.getOrgCode());
                v1.put("s_docdate", s_docdate);
                v1.put("s_unitm_name", s_unitm_name);

                dbGenPrint oGPrt = new dbGenPrint(this.ctx);
                oGPrt.insertViewItems(v1);

                // Advances last so that every read above comes from the same row.
                cItems.moveToNext();
            }
        }
        // Head
        Cursor cHead = oQS.getPosViewHead(gid);
        // iHead stays 0 unless the count is read, and 0 skips the head copy.
        int iHead = 0;
        if (cHead != null) {
            iHead = cHead.getCount();
            cHead.moveToFirst();
        }
        if (iHead > 0) {
            // Every returned head row is copied, in the same read, insert, advance order as the
            // item loop.
            for (int n = 0; n < iHead; n++) {
                String s_qs_head_gperson_code = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_code"));
                String s_qs_head_gperson_name = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_name"));
                String s_qs_head_gperson_branch = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_branch"));
                String s_qs_head_gperson_branch_name = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_branch_name"));
                String s_qs_head_gperson_taxid = cHead.getString(cHead.getColumnIndex("s_qs_head_gperson_taxid"));
                String s_tid = cHead.getString(cHead.getColumnIndex("qs_head_tid"));
                cHead.getString(cHead.getColumnIndex("my_qs_new_or_view"));
                String s_qs_head_vat_included = cHead.getString(cHead.getColumnIndex("s_qs_head_vat_included"));
                String s_qs_head_payment_type = cHead.getString(cHead.getColumnIndex("s_qs_head_payment_type"));
                String s_qs_head_credit_card = cHead.getString(cHead.getColumnIndex("s_qs_head_credit_card"));
                String s_qs_head_id_card = cHead.getString(cHead.getColumnIndex("s_qs_head_id_card"));
                String s_qs_head_otp_promptpay = cHead.getString(cHead.getColumnIndex("s_qs_head_otp_promptpay"));
                String s_book = cHead.getString(cHead.getColumnIndex("s_book"));
                String s_gid = cHead.getString(cHead.getColumnIndex("s_gid"));
                // Read as a double, so the temp head stores the change amount as a number while
                // most other fields stay strings.
                double s_qs_head_change_amt = cHead.getDouble(cHead.getColumnIndex("s_qs_head_change_amt"));
                String s_qs_head_vat_rate = cHead.getString(cHead.getColumnIndex("s_qs_head_vat_rate"));
                double s_qs_head_payment_cash = cHead.getDouble(cHead.getColumnIndex("s_qs_head_payment_cash"));
                cHead.getString(cHead.getColumnIndex("s_qs_head_inumber"));

                String s_qs_head_discount_percent = cHead.getString(cHead.getColumnIndex("s_qs_head_discount_percent"));
                String s_qs_head_discount_number = cHead.getString(cHead.getColumnIndex("s_qs_head_discount_number"));

                String s_qs_head_supplier_name = cHead.getString(cHead.getColumnIndex("s_qs_head_supplier_name"));
                String s_qs_head_supplier_name2 = cHead.getString(cHead.getColumnIndex("s_qs_head_supplier_name2"));
                String s_qs_head_tax_id = cHead.getString(cHead.getColumnIndex("s_qs_head_tax_id"));

                dbQSTemp oPos = new dbQSTemp(this.ctx);
                ContentValues v = new ContentValues();
                v.put("qs_head_tid", s_tid);
                v.put("s_qs_head_gperson_code", s_qs_head_gperson_code);
                // Stamped V like the items, rather than taken from the stored flag read above.
                v.put("my_qs_new_or_view", "V");
                v.put("s_qs_head_gperson_branch", s_qs_head_gperson_branch);
                v.put("s_qs_head_gperson_branch_name", s_qs_head_gperson_branch_name);
                v.put("s_qs_head_gperson_name", s_qs_head_gperson_name);
                v.put("s_qs_head_gperson_taxid", s_qs_head_gperson_taxid);
                v.put("s_qs_head_vat_included", s_qs_head_vat_included);
                v.put("s_qs_head_payment_type", s_qs_head_payment_type);
                v.put("s_qs_head_credit_card", s_qs_head_credit_card);
                v.put("s_qs_head_id_card", s_qs_head_id_card);
                v.put("s_qs_head_otp_promptpay", s_qs_head_otp_promptpay);
                v.put("s_qs_head_change_amt", s_qs_head_change_amt);
                v.put("s_qs_head_supplier_name", s_qs_head_supplier_name);
                v.put("s_qs_head_supplier_name2", s_qs_head_supplier_name2);
                v.put("s_qs_head_tax_id", s_qs_head_tax_id);

                v.put("s_cuacc", _Global.getUserEmail());
                v.put("s_orgcode", _Global.getOrgCode());
                v.put("s_gid", s_gid);
                v.put("s_book", s_book);
                v.put("s_ref_type", cHead.getString(cHead.getColumnIndex("s_ref_type")));
                v.put("s_qs_head_vat_rate", s_qs_head_vat_rate);
                String s_main_image = cHead.getString(cHead.getColumnIndex("s_main_image"));
                String s_qs_head_customer_image = cHead.getString(cHead.getColumnIndex("s_qs_head_customer_image"));
                String s_qs_head_transfer_image = cHead.getString(cHead.getColumnIndex("s_qs_head_transfer_image"));

                v.put("s_main_image", s_main_image);
                v.put("s_qs_head_customer_image", s_qs_head_customer_image);
                v.put("s_qs_head_transfer_image", s_qs_head_transfer_image);

                v.put("s_main_image", s_main_image);
                v.put("s_qs_head_delivery", cHead.getString(cHead.getColumnIndex("s_qs_head_delivery")));

                String s_qs_head_inumber = cHead.getString(cHead.getColumnIndex("s_qs_head_inumber"));
                v.put("s_qs_head_inumber", s_qs_head_inumber);
                String s_req_cancel = cHead.getString(cHead.getColumnIndex("s_req_cancel"));
                String s_req_closed = cHead.getString(cHead.getColumnIndex("s_req_closed"));
                String s_ref_by_list = cHead.getString(cHead.getColumnIndex("s_ref_by_list"));
                // Carries over the same s_addchgdelcancel status column that setViewReviseLog
                // tests for cancel or close.
                v.put("s_addchgdelcancel", cHead.getString(cHead.getColumnIndex("s_addchgdelcancel")));
                v.put("s_req_cancel", s_req_cancel);
                v.put("s_req_closed", s_req_closed);
                v.put("s_ref_by_list", s_ref_by_list);

                v.put("s_qs_head_discount_number", s_qs_head_discount_number);
                v.put("s_qs_head_discount_percent", s_qs_head_discount_percent);
                v.put("inv_print_status", cHead.getString(cHead.getColumnIndex("inv_print_status")));

                v.put("s_dest_role", cHead.getString(cHead.getColumnIndex("s_dest_role")));
                v.put("s_dest_orgcode", cHead.getString(cHead.getColumnIndex("s_dest_orgcode")));
                v.put("s_dest_cuacc", cHead.getString(cHead.getColumnIndex("s_dest_cuacc")));
                v.put("s_dest_package_name", cHead.getString(cHead.getColumnIndex("s_dest_package_name")));
                v.put("s_dest_contact_id", cHead.getString(cHead.getColumnIndex("s_dest_contact_id")));

                // The temp head row is written before the print head values are read from the same
                // cursor row.
                oPos.getViewHeadPos(v);

                cHead.getDouble(cHead.getColumnIndex("s_qs_head_payment_cash"));
                // Discount and totals are read as doubles. For example, the discount reaches the
                // temp head as a string but the print head as a number.
                double dDisc = cHead.getDouble(cHead.getColumnIndex("s_qs_head_discount_number"));
                double dEarned = cHead.getDouble(cHead.getColumnIndex("s_qs_head_total_earned_amt"));
                double dVat = cHead.getDouble(cHead.getColumnIndex("s_qs_head_vat_amt"));
                double dPayTotal = cHead.getDouble(cHead.getColumnIndex("s_qs_head_total_paid_amt"));
                String s_docdate = cHead.getString(cHead.getColumnIndex("s_docdate"));

                // The print head takes only the identity, payment, total and date fields, under
                // s_print_ keys.
                ContentValues v2 = new ContentValues();
                v2.put("s_print_head_inumber", s_qs_head_inumber);
                v2.put("s_print_head_gperson_code", s_qs_head_gperson_code);
                v2.put("s_print_head_gperson_branch", s_qs_head_gperson_branch);
                v2.put("s_print_head_gperson_branch_name", s_qs_head_gperson_branch_name);
                v2.put("s_print_head_gperson_name", s_qs_head_gperson_name);
                v2.put("s_print_head_gperson_taxid", s_qs_head_gperson_taxid);
                v2.put("s_print_head_payment_cash", s_qs_head_payment_cash);
                v2.put("s_print_head_payment_cash", dPayTotal);
                v2.put("s_print_discount_number", dDisc);
                v2.put("s_print_head_total_earned_amt", dEarned);
                v2.put("s_print_head_vat_amt", dVat);
                v2.put("s_print_head_total_paid_amt", dPayTotal);
                v2.put("s_docdate", s_docdate);

                dbGenPrint oGPrt2 = new dbGenPrint(this.ctx);
                oGPrt2.insertViewHead(v2);
                cHead.moveToNext();
            }
        }
        // Refreshes only after both tables are filled, so the screen shows the copied items and
        // their totals together.
        RefreshAllItems();
        RefreshPayment();
    }



    /**
     * Shows a notice and changes nothing; does nothing at all on view-only pages.
     */
    public void onClickNumber(View v) {
        if (!_Global.boolPageViewOnly) {
            Toast.makeText(QSActivity.this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the chosen VAT radio button. It saves the choice to dbOptionCookie, sets boolInclude
     * and boolInVat, loads the rate, shows or hides the VAT rows and recomputes the items.
     * View-only pages skip all of this.
     */
    public void onClickSetVat(View v) {
        if (!_Global.boolPageViewOnly) {
            dbOptionCookie o = new dbOptionCookie(this);

            // Any other id leaves both flags unchanged, so the code below repeats the previous
            // choice.
            switch (v.getId()) {
                case R.id.rdVatIN:
                    o.setString("qs_vat_is_out", "0");
                    o.setString("qs_in_vat", "1");
                    boolInclude = true;

                    boolInVat = true;
                    break;
                case R.id.rdVatOut:
                    o.setString("qs_vat_is_out", "1");
                    o.setString("qs_in_vat", "1");
                    boolInclude = false;
                    boolInVat = true;
                    break;
                // Only qs_in_vat is written here, so qs_vat_is_out keeps whatever value it had
                // before.
                case R.id.rdOutVat:
                    o.setString("qs_in_vat", "0");
                    boolInclude = false;
                    boolInVat = false;
                    break;
            }
            // With no VAT, the rate is forced to 0 and both VAT rows are hidden.
            if (boolInVat == false) {
                dVATRate = 0;
                final TableRow rwTable = (TableRow) findViewById(R.id.rwVatTable);
                final TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);
                rwTable.setVisibility(View.GONE);
                rwRate.setVisibility(View.GONE);
            } else {
                dbCompany oC = new dbCompany(this);
                ContentValues c1 = oC.getVatByCompany2();
                final TextView tVatRate = (TextView) findViewById(R.id.textVATRate);
                // The rate is fetched from the company record every time VAT is turned on, which
                // replaces the default of 7.
                dVATRate = c1.getAsDouble("s_company_vat_rate");
                // %.0f rounds to a whole number, so 7.0 shows VAT 7% and 7.5 shows VAT 8%. The
                // percent sign is appended after formatting, outside the format string.
                tVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                final TableRow rwTable = (TableRow) findViewById(R.id.rwVatTable);
                final TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);

                rwTable.setVisibility(View.VISIBLE);
                rwRate.setVisibility(View.VISIBLE);
            }
            // Items are recomputed for either choice, before the cookie helper is closed.
            RefreshAllItems();
            o.close();
        }
    }

    /**
     * Restores the search panel from the saved ShowProdSearch flag. When nothing is saved, the
     * default true shows the panel with the reduce icon.
     */
    private void getProdSearch() {
        final ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences prefs = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        RelativeLayout ll_inv = (RelativeLayout) findViewById(R.id.rlProdSearch);
        if (prefs.getBoolean("isSearch", true)) {
            img.setImageResource(R.drawable.reduce);
            ll_inv.setVisibility(View.VISIBLE);
        } else {
            img.setImageResource(R.drawable.expand);
            ll_inv.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the panel from its current visibility, swaps the icon, and saves the new state so
     * getProdSearch restores it later.
     */
    public void onClickShowSearch(View v) {
        final ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        RelativeLayout ll_inv = (RelativeLayout) findViewById(R.id.rlProdSearch);
        SharedPreferences prefs = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();

        if (ll_inv.getVisibility() == View.VISIBLE) {
            ll_inv.setVisibility(View.GONE);
            img.setImageResource(R.drawable.expand);
            edit.putBoolean("isSearch", false);
        } else {
            ll_inv.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.reduce);
            edit.putBoolean("isSearch", true);
        }
        // commit writes synchronously and reports the result, so the state is saved before the
        // handler returns.
        edit.commit();
    }

    /**
     * Adds one unit of the product matching the typed text. A single result is taken as the match.
     * With several results, the first for-sale row whose barcode equals the text wins, then the
     * first whose code equals it; otherwise the product list opens filtered by the text. Example:
     * for text ABC returning three rows, none with barcode ABC but the second with code abc, the
     * second row is added.
     */
    public void onClickProdSearch(View v) {
        int i;
        boolean bFirst = false;
        EditText e = (EditText) findViewById(R.id.edtProdSearch);
        // Trimmed, so text of only spaces counts as empty and the handler returns without
        // searching.
        String s_gid = e.getText().toString().trim();
        // View-only pages skip the search entirely and only show a notice.
        if (!_Global.boolPageViewOnly) {
            if (s_gid.isEmpty()) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            dbProduct o = new dbProduct(this.ctx);
            Cursor c = o.getProductItem(s_gid, 0, "0", "10");

            if (c != null) {
                int rec = c.getCount();
                // A single row is accepted without comparing its barcode or code to the search
                // text.
                if (rec == 1) {
                    c.moveToFirst();
                    String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                    // Only the value 1 counts as for sale. Any other value shows a toast and adds
                    // nothing.
                    if (forSale.equalsIgnoreCase("1")) {
                        // s_price holds the barcode, which goes to addItems in the same position
                        // that s_barcode takes below.
                        String s_price = c.getString(c.getColumnIndex("s_gprod_barcode"));
                        double d_price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                        String s_code = c.getString(c.getColumnIndex("s_gprod_code"));
                        String s_desc = c.getString(c.getColumnIndex("s_gprod_name"));
                        c.getString(c.getColumnIndex("s_gprod_unitm"));
                        c.getString(c.getColumnIndex("s_more_desc1"));
                        String s_prodtype = c.getString(c.getColumnIndex("s_gprod_type"));
                        // Adds quantity 1 at the stored price; the search box is cleared only
                        // after a successful add.
                        addItems(s_price, s_desc, 1, d_price, s_code, s_prodtype);
                        e.setText("");
                    } else {
                        Toast.makeText(QSActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (rec > 1) {
                        c.moveToFirst();
                        // First pass: barcode match. A null barcode becomes empty, so it can never
                        // equal the non-empty search text.
                        for(i=0;i<rec;++i) {
                            String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                            if (forSale.equalsIgnoreCase("1")) {
                                String s_barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                                if (s_barcode == null) {
                                    s_barcode = "";
                                }
                                if (s_barcode.equalsIgnoreCase(s_gid)) {
                                    double d_price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                    String s_code = c.getString(c.getColumnIndex("s_gprod_code"));
                                    String s_desc = c.getString(c.getColumnIndex("s_gprod_name"));
                                    c.getString(c.getColumnIndex("s_gprod_unitm"));
                                    c.getString(c.getColumnIndex("s_more_desc1"));
                                    String s_prodtype = c.getString(c.getColumnIndex("s_gprod_type"));
                                    addItems(s_barcode, s_desc, 1, d_price, s_code, s_prodtype);
                                    e.setText("");
                                    // Setting bFirst skips the code pass and the list fallback,
                                    // and break stops at the matched row.
                                    bFirst = true;
                                    break;
                                }
                            }
                            c.moveToNext();
                        }

                        // No barcode match: fall back to matching the product code
                        if (bFirst == false) {
                            c.moveToFirst();
                            // Restarts at the first row; a null code becomes empty, as with
                            // barcodes.
                            for(i=0;i<rec;++i) {
                                String forSale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                                if (forSale.equalsIgnoreCase("1")) {
                                    String s_catcode = c.getString(c.getColumnIndex("s_gprod_code"));
                                    if (s_catcode == null) {
                                        s_catcode = "";
                                    }
                                    if (s_catcode.equalsIgnoreCase(s_gid)) {

                                        String s_barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                                        double d_price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                        String s_code = c.getString(c.getColumnIndex("s_gprod_code"));
                                        String s_desc = c.getString(c.getColumnIndex("s_gprod_name"));
                                        c.getString(c.getColumnIndex("s_gprod_unitm"));
                                        c.getString(c.getColumnIndex("s_more_desc1"));
                                        String s_prodtype = c.getString(c.getColumnIndex("s_gprod_type"));
                                        addItems(s_barcode, s_desc, 1, d_price, s_code, s_prodtype);
                                        e.setText("");
                                        bFirst = true;
                                        break;
                                    }
                                }
                                c.moveToNext();
                            }
                        }

                        // Still no exact match: open the product list filtered by the search text
                        if (bFirst == false) {
                            // The target list depends on dbOndemand: when isOpenPOSPrice is true,
                            // ProductMetroAddActivity opens instead.
                            Intent CallNewPage = new Intent(QSActivity.this, ProductMetro.class);

                            dbOndemand o_od = new dbOndemand(this);
                            boolean boolOpenPOSPrice = o_od.isOpenPOSPrice();
                            if(boolOpenPOSPrice ==true) {
                                CallNewPage = new Intent(QSActivity.this, ProductMetroAddActivity.class);
                            }

                            CallNewPage.putExtra("SelectProduct", "ProductMetro");
                            CallNewPage.putExtra("ListProduct", "ProductList");
                            // HashTag carries the search text as the list's filter.
                            CallNewPage.putExtra("HashTag", s_gid);
                            CallNewPage.putExtra("FirstProduct", "Product");
                            // Request code 4 identifies this search when the result comes back,
                            // and intPageProduct is set to the same 4.
                            startActivityForResult(CallNewPage, METROSTYLE);
                            _Global.boolPageProduct = false;
                            CrystalPosConstants.intPageProduct = 4;
                        }

                    } else {
                        // Reached when rec is 0, meaning the query returned no rows.
                        Toast.makeText(QSActivity.this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
                    }
                }
                // Closed on every non-null path, after any add, list launch or toast.
                c.close();
            }
        } else {
            Toast.makeText(QSActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * A point-of-sale screen whose dialog collects a customer's contact, code, name, tax ID and branch
     * details. The dialog is filled from its arguments. When the tax ID field loses focus, it looks
     * the ID up in the local partner table. If no row is found, it asks a content provider in the
     * csgaccount app, then polls that provider once a second for the answer. Confirming writes the
     * details into the temporary POS header and posts them as a Bundle to mHandlerCustomer. The
     * dialogs rely on the static ctx for toasts and for the content resolver.
     */

    /**
     * Activity hosting the customer and item dialogs; its static fields are shared with the nested
     * dialog classes, which have no reference to an activity instance of their own.
     */

    /**
     * Dialog for entering or looking up a customer; the local table is tried first and the remote
     * provider second, and both paths write into the same EditText fields that the OK button later
     * reads.
     */
    public static class CustomerDetailDialog
            extends myDialogFragment {
        EditText edtMemBarcode, edtCusName, edtCusCode;
        EditText edtTaxID, edtB, edtBName, editContact;
        ProgressBar gPerProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGPerson;
        /**
         * Tax ID of the current search; it is set from the arguments, then from the field before
         * each remote request, and compared with the tax ID in the remote result so that an answer
         * for an older search is rejected.
         */
        String strTaxIDForSearch;
        /**
         * True while the dialog is shown; the polling loop only reposts itself while this is true,
         * and a successful result fills the fields when it is true but validates and saves
         * directly when it is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number shared by the request call and every result poll; null means the next
         * RequestGPerson generates a new one, otherwise the previous number is reused.
         */
        String strQuestForGPerson = null;

        /**
         * Stores s and t in iStyle and iTheme, which are static because this static method assigns
         * them without an instance, so the last call sets the style for every instance.
         */
        static CustomerDetailDialog newInstance(int s, int t, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle = s;
            iTheme = t;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set first so that any lookup started from this view treats the dialog as open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String intent_mem_barcode;
            String intent_cus_barcode;
            String intent_cus_name;
            String intent_cus_tax_id;
            String intent_cus_branch;
            String intent_cus_branch_name;
            String intent_cus_contact_id;

            // Without arguments every field starts empty; with arguments, each value is read under
            // the same key that the OK button later puts into the handler bundle.
            Bundle args = getArguments();
            if (args == null) {
                intent_mem_barcode = "";
                intent_cus_barcode = "";
                intent_cus_name = "";
                strTaxIDForSearch = "";
                intent_cus_branch = "";
                intent_cus_branch_name = "";
                intent_cus_contact_id = "";
            } else {
                intent_mem_barcode = args.getString("mem_barcode");
                intent_cus_barcode = args.getString("cus_barcode");
                intent_cus_name = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                intent_cus_branch = args.getString("cus_branch");
                intent_cus_branch_name = args.getString("cus_branch_name");
                intent_cus_contact_id = args.getString("cus_contact_id");
            }

            // Touching outside does not close the dialog, so it is only dismissed by the OK or
            // Cancel buttons.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centres it horizontally.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);
            // Final so that the focus listener below can use the same partner database helper.
            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = view.findViewById(R.id.editMemBarcode);
            edtCusCode = view.findViewById(R.id.editCusCode);
            edtCusName = view.findViewById(R.id.editCusName);
            edtTaxID = view.findViewById(R.id.editTaxId);
            edtB = view.findViewById(R.id.editCusBranch);
            edtBName = view.findViewById(R.id.editCusBranchName);
            gPerProgressBar = view
                    .findViewById(R.id.progressWebConnect);
            txtCountDown = view
                    .findViewById(R.id.textCountDown);
            txtErrorMsg = view.findViewById(R.id.textErrorMsg);
            editContact= view.findViewById(R.id.editContactID);
            editContact.setText(intent_cus_contact_id);
            edtMemBarcode.setText(intent_mem_barcode);
            edtCusCode.setText(intent_cus_barcode);
            edtCusName.setText(intent_cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(intent_cus_branch);
            edtBName.setText(intent_cus_branch_name);
            imgRefreshGPerson = view
                    .findViewById(R.id.imageRefreshGPerson);
            // Manual retry: shows the progress bar, a countdown starting at _Global.intGCM_Timeout
            // and a searching message, hides the refresh icon, then requests. strQuestForGPerson
            // is not cleared here, so a retry keeps the previous request number.
            imgRefreshGPerson
                    .setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    strTaxIDForSearch = edtTaxID
                                            .getText()
                                            .toString()
                                            .trim();
                                    gPerProgressBar
                                            .setVisibility(View.VISIBLE);
                                    txtCountDown
                                            .setText(String.valueOf(_Global.intGCM_Timeout)
                                                    .trim());
                                    txtCountDown
                                            .setVisibility(View.VISIBLE);
                                    txtErrorMsg
                                            .setVisibility(View.VISIBLE);
                                    txtErrorMsg
                                            .setText("Searching..."
                                                    + strTaxIDForSearch);
                                    imgRefreshGPerson
                                            .setVisibility(View.GONE);
                                    RequestGPerson();
                                }
                            });
            edtTaxID.addTextChangedListener(new
                    TextWatcher_TaxID(edtTaxID, 17));
            // Runs the lookup when the tax ID field loses focus, not while the user is typing.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean bFocus) {
                    if (!bFocus) {
                        EditText editText = (EditText) view;
                        // A non-null cursor is taken as a local match, and its current row is read
                        // as the customer.
                        Cursor cursor2 = dbcus.getCustomer(editText.getText().toString().trim(), 2);
                        if (cursor2 != null) {
                            // A local match overwrites all six customer fields, including the tax
                            // ID itself, with the stored values.
                            edtCusCode.setText(cursor2.getString(cursor2.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor2.getString(cursor2.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor2.getString(cursor2.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor2.getString(cursor2.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor2.getString(cursor2.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor2.getString(cursor2.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // Not in the local database: look the tax ID up remotely
                            strTaxIDForSearch = edtTaxID
                                    .getText()
                                    .toString()
                                    .trim();
                            // An empty tax ID starts no remote search, so clearing the field
                            // leaves the other fields as they are.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar
                                        .setVisibility(View.VISIBLE);
                                txtCountDown
                                        .setText(String.valueOf(_Global.intGCM_Timeout)
                                                .trim());
                                txtCountDown
                                        .setVisibility(View.VISIBLE);
                                txtErrorMsg
                                        .setVisibility(View.VISIBLE);
                                txtErrorMsg
                                        .setText("Searching..."
                                                + strTaxIDForSearch);
                                imgRefreshGPerson
                                        .setVisibility(View.GONE);
                                // Cleared so that RequestGPerson generates a fresh request number
                                // for this new tax ID.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });
            TextView txtOK = view
                    .findViewById(R.id.textDialogButtonYes);
            // Confirms the dialog; nothing is saved or sent until every required field is filled.
            txtOK.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     String memBarCode = edtMemBarcode.getText().toString().trim();
                     String cusName = edtCusName.getText().toString().trim();
                     String cusCode = edtCusCode.getText().toString();
                     String TaxID = edtTaxID.getText().toString();
                     String cusBranch = edtB.getText().toString();
                     String cusBranchName = edtBName.getText().toString();
                     String cusContactId = editContact.getText().toString();
                     // Fields are checked in a fixed order: contact ID, code, name, tax ID,
                     // branch, branch name. Only the first empty one gets a toast and the focus.
                     // Only the member barcode and the name are trimmed, so a value made only of
                     // spaces counts as filled in the other fields.
                     if(cusContactId.isEmpty())
                     {
                         Toast.makeText(QSActivity.ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                         editContact.requestFocus();
                     }
                         else if(cusCode.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                         edtCusCode.requestFocus();
                     }
                     else if(cusName.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                         edtCusName.requestFocus();
                     }
                     else if (TaxID.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                         edtTaxID.requestFocus();
                     }
                     else if(cusBranch.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                         edtB.requestFocus();
                     }
                     else if(cusBranchName.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                         edtBName.requestFocus();
                     }
                     else{
                         dbQSTemp db = new dbQSTemp(getActivity().getApplicationContext());
                         // Saves to the temporary POS header before notifying the handler, so
                         // whatever reads the message finds the header already updated.
                         db.updatePosHead(null, memBarCode, cusCode, cusName, TaxID, cusBranch, cusBranchName, null,cusContactId);
                         Bundle bundle = new Bundle();
                         bundle.putString("mem_barcode", memBarCode);
                         bundle.putString("cus_name", cusName);
                         bundle.putString("cus_barcode", cusCode);
                         bundle.putString("cus_tax_id", TaxID);
                         bundle.putString("cus_branch", cusBranch);
                         bundle.putString("cus_branch_name", cusBranchName);
                         bundle.putString("cus_contact_id", cusContactId);
                         // The Bundle travels as message.obj; mHandlerCustomer must cast it back
                         // to read the fields.
                         Message message = new Message();
                         message.obj = bundle;
                         mHandlerCustomer.sendMessage(message);
                         // Cleared before dismiss so that a pending result poll stops instead of
                         // updating a closed dialog.
                         boolDialogOpen = false;
                         dismiss();
                     }
                 }
             });

            final TextView txtCancel = view
                    .findViewById(R.id.textDialogButtonNo);
            // Cancel saves nothing and only marks the dialog closed, which also stops any result
            // polling in progress.
            txtCancel.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     boolDialogOpen = false;
                     dismiss();
                 }
             });
           return view;
        }
            /**
             * Sends a tax ID lookup to the csgaccount provider and, if the provider accepts it,
             * starts a polling loop on the main thread. It returns false when there is no secure
             * key or the call throws, and true once the request is accepted, whatever the later
             * result. The poll results update the progress bar, countdown, error text and the
             * customer fields.
             */
            boolean RequestGPerson() {
                // The secure key goes with every provider call, and an empty key aborts before any
                // UI change other than what the caller already showed.
                String csg_key = CsgProviderHelper.getSecureKey();
                if (csg_key.isEmpty())
                    return false;

                // Ask the csgaccount provider to look up the person by tax ID
                Bundle bundle = new Bundle();
                // Reuses an existing request number, so a retry asks about the same request; the
                // focus path clears the number first to force a new one.
                if (strQuestForGPerson == null)
                    strQuestForGPerson = _Global.getGID("request");
                bundle.putString("package_name", _Global.getPackageName());
                // Stamps the request with the current database date from _Global.CurrentDbDate(0,
                // 0, 0).
                bundle.putString("s_save_timestamp_upd_edit",
                        _Global.CurrentDbDate(0, 0, 0));
                bundle.putString("s_quest_num", strQuestForGPerson);
                bundle.putString("s_priority", "000");
                bundle.putString("s_common_tabname", "gperson");
                bundle.putString("s_function", "s_g_person_tax_id");
                bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
                bundle.putString("s_cuacc", _Global.getUserEmail());
                bundle.putString("s_orgcode", _Global.getOrgCode());

                // The request and the result use the same provider authority, and the path and
                // method name both select the operation.
                Uri contentUri = Uri.parse(new StringBuilder()
                        .append("content://com.solverex.csgaccount.contentprovider/")
                        .append("REQ_LOOKUP_LITE_CALL").toString());
                try {
                    // A null Bundle means the provider did not accept the request, and the error
                    // text is suffixed "(n)" to tell it apart from the "(rn)" failure while
                    // polling.
                    Bundle result = QSActivity.ctx.getContentResolver().call(
                            contentUri, "REQ_LOOKUP_LITE_CALL", csg_key,
                            bundle);
                    if (result == null) {
                        gPerProgressBar.setVisibility(View.GONE);
                        imgRefreshGPerson.setVisibility(View.VISIBLE);

                        txtErrorMsg.setText(getResources().getString(
                                R.string.respond_servererror)
                                + "(n)");
                    } else {
                        // Captured once, before the first poll, so that every repeat of the
                        // Runnable measures elapsed time from when the request was accepted.
                        final long lStartTimeLoop = System.currentTimeMillis();
                        final Handler handler = new Handler(Looper
                                .getMainLooper());
                        // The first poll is posted rather than run inline, so it executes on the
                        // main looper after the current click or focus event finishes.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each poll fetches the secure key again and asks for the result
                                // by request number and user email only.
                                String csg_key = CsgProviderHelper
                                        .getSecureKey();
                                Bundle bundle = new Bundle();
                                bundle.putString("s_quest_num",
                                        strQuestForGPerson);
                                bundle.putString("s_cuacc",
                                        _Global.getUserEmail());

                                Uri contentUri = Uri.parse(new StringBuilder()
                                        .append("content://com.solverex.csgaccount.contentprovider/")
                                        .append("REQ_LOOKUP_LITE_RESULT").toString());
                                Bundle result = QSActivity.ctx.getContentResolver().call(
                                        contentUri,
                                        "REQ_LOOKUP_LITE_RESULT",
                                        csg_key, bundle);
                                if (result == null) {
                                    gPerProgressBar
                                            .setVisibility(View.GONE);
                                    imgRefreshGPerson
                                            .setVisibility(View.VISIBLE);

                                    txtErrorMsg
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.respond_servererror)
                                                    + "(rn)");
                                } else if (result.getInt("iResult") == 8) {
                                    // An iResult of 8 means the person was not found; polling
                                    // stops and the refresh icon comes back for a retry.
                                    Toast
                                            .makeText(QSActivity.ctx,
                                                    "Lookup GPerson not found...",
                                                    Toast.LENGTH_LONG).show();

                                    gPerProgressBar
                                            .setVisibility(View.GONE);
                                    txtCountDown
                                            .setVisibility(View.GONE);
                                    imgRefreshGPerson
                                            .setVisibility(View.VISIBLE);
                                    txtErrorMsg
                                            .setText("Not found.");
                                } else if (result.getInt("iResult") == 0) {
                                    // An iResult of 0 means a finished answer; the fields below
                                    // decide whether it holds usable data. Any iResult other than
                                    // 0, 8 or -3 changes nothing and schedules no further poll.
                                    gPerProgressBar
                                            .setVisibility(View.GONE);
                                    imgRefreshGPerson
                                            .setVisibility(View.VISIBLE);
                                    txtCountDown
                                            .setVisibility(View.GONE);
                                    txtErrorMsg
                                            .setText("Search OK.");

                                    String strQuestNumResult = result
                                            .getString("s_quest_num");
                                    String strTaxIDResult = result
                                            .getString("s_g_person_tax_id");
                                    String jsStr = result
                                            .getString("ja_list_data");
                                    // A missing list, or a tax ID different from the one now being
                                    // searched (ignoring case), is treated as a failed result, so
                                    // a late answer for an earlier ID cannot fill the fields.
                                    if (jsStr == null
                                            || !strTaxIDForSearch
                                            .equalsIgnoreCase(strTaxIDResult)) {
                                        txtCountDown
                                                .setVisibility(View.GONE);
                                        txtErrorMsg
                                                .setText("Server result fail.");
                                        return;
                                    }
                                    // The literal empty JSON array is reported as not found
                                    // without parsing.
                                    if (jsStr.equalsIgnoreCase("[]")) {
                                        gPerProgressBar
                                                .setVisibility(View.GONE);
                                        imgRefreshGPerson
                                                .setVisibility(View.VISIBLE);
                                        txtCountDown
                                                .setVisibility(View.GONE);
                                        txtErrorMsg
                                                .setText("Not found.");
                                        return;
                                    }
                                    // Starts empty so that a parse error, an empty array or a
                                    // conversion that yields no values all end in the "Not found."
                                    // branch below.
                                    ContentValues values = new ContentValues();
                                    try {
                                        JSONArray ja = new JSONArray(jsStr);
                                        // Only the first object of the array is used; any further
                                        // matches are ignored.
                                        if (ja.length() > 0) {
                                            JSONObject resultObj = (JSONObject) ja
                                                    .get(0);
                                            CsgProviderHelper helper = new CsgProviderHelper();
                                            values = helper
                                                    .toContentValues(resultObj);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (values.size() == 0) {
                                        gPerProgressBar
                                                .setVisibility(View.GONE);
                                        imgRefreshGPerson
                                                .setVisibility(View.VISIBLE);
                                        txtCountDown
                                                .setVisibility(View.GONE);
                                        txtErrorMsg
                                                .setText("Not found.");
                                        return;
                                    }
                                    dbPartner dc = new dbPartner(
                                            QSActivity.ctx);
                                    // While the dialog is shown, only the member barcode, name and
                                    // code are filled in, and the user still confirms with OK.
                                    if (boolDialogOpen) {
                                        edtMemBarcode
                                                .setText(values
                                                        .getAsString("s_gperson_member_barcode"));
                                        edtCusName
                                                .setText(values
                                                        .getAsString("gperson_name"));
                                        edtCusCode
                                                .setText(values
                                                        .getAsString("s_gperson_code"));

                                    } else {
                                        // When the dialog is already closed, the remote values are
                                        // checked in the same order as the OK button, and if all
                                        // are present they are written straight to the temporary
                                        // POS header.
                                        String strCustCodeAdd = values
                                                .getAsString("s_gperson_member_barcode");
                                        String s_partner_name = values
                                                .getAsString("gperson_name");
                                        String s_gperson_code = values
                                                .getAsString("s_gperson_code");
                                        String s_partner_tax_id = strTaxIDResult;
                                        // Branch and branch name are not part of the remote
                                        // result, so they come from whatever the dialog fields
                                        // still hold.
                                        String cusBranch = edtB.getText().toString();
                                        String cusBranchName = edtBName.getText().toString();
                                        if(s_gperson_code.isEmpty()) {
                                            Toast.makeText(QSActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                            edtCusCode.requestFocus();
                                        }
                                        else if(s_partner_name.isEmpty()){
                                            Toast.makeText(QSActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                            edtCusName.requestFocus();
                                        }
                                        else if (s_partner_tax_id.isEmpty()){
                                            Toast.makeText(QSActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                            edtTaxID.requestFocus();
                                        }
                                        else if(cusBranch.isEmpty()){
                                            Toast.makeText(QSActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                            edtB.requestFocus();
                                        }
                                        else if(cusBranchName.isEmpty()){
                                            Toast.makeText(QSActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                            edtBName.requestFocus();
                                        }
                                        else {
                                            dbQSTemp db = new dbQSTemp(getActivity().getApplicationContext());
                                            db.updatePosHead(null, strCustCodeAdd, s_gperson_code, s_partner_name, s_partner_tax_id, cusBranch, cusBranchName, null);
                                        }
                                    }
                                } else if (result.getInt("iResult") == -3) {
                                    // Result not ready yet: poll again every second until the timeout
                                    if (boolDialogOpen) {
                                        // Keeps polling while the elapsed time is under
                                        // intGCM_Timeout seconds; for example, with a timeout of
                                        // 30, a poll at 12,500 ms continues and one at 30,000 ms
                                        // stops with "Time out."
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                            // Remaining seconds shown in the countdown, using
                                            // whole elapsed seconds: 30 - (12,500 / 1000) = 30 -
                                            // 12 = 18.
                                            long lWaitLoop = _Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(lWaitLoop).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposts this same Runnable one second later, which
                                            // is what makes the result check loop.
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar
                                                    .setVisibility(View.GONE);
                                            imgRefreshGPerson
                                                    .setVisibility(View.VISIBLE);
                                            txtCountDown
                                                    .setVisibility(View.GONE);
                                            txtErrorMsg
                                                    .setText("Time out.");

                                            // After a timeout, the shared timeout grows by
                                            // intGCM_UP while it is below intGCM_MaxTimeout, so
                                            // later searches wait longer; it is never reduced
                                            // here.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // True only means the request was accepted; the lookup outcome arrives later
                    // through the polling Runnable.
                    return true;
                } catch (Throwable ee) {
                    // Any exception from the provider calls, including one thrown by a missing
                    // provider, is passed to AppHelper.errWaitCsgaccount along with its message,
                    // and the method returns false.
                    AppHelper.errWaitCsgaccount(QSActivity.ctx,
                            QSActivity.thisapp, ee.getMessage());
                }
                return false;
            }
    }



    private void setCamera() {
    }

        public void ClickCustomerDetail(View view)
        {
        }


    /**
     * Dialog holding views for an item's quantity, unit, code, barcode, name and price, plus
     * stock-status icons and layouts for the organisation, shop and user levels.
     */
    public static class ItemDetailsDialog
            extends myDialogFragment {
        EditText edtQty, edtUnit,edtCode, edtBarcode, edtProdName, edtPrice;
        ImageView imgRefreshGProduct;
        ImageView imgOrgStockStatus,
                imgShopStockStatus,
                imgUserStockStatus;
        /**
         * Barcode used for the local lookup and for RequestGProduct; it is re-read from the
         * barcode field before each search, so edits made by the user are what gets searched.
         */
        String strBarcodeForSearch;
        LinearLayout llRequestGProduct, llOrgStock, llShopStock, llUserStock;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGPerson;

        /*
         * Shows a modal item dialog for the quick-sale screen. It fills barcode, name, price, quantity,
         * unit, code and three stock rows from the arguments Bundle, checks the user's edits, and on
         * confirm writes the item to dbQSTemp and dbProduct before passing the typed values back through a
         * Message. The dialog reads three static fields of the outer activity without null checks, so ctx,
         * cvTextItem and mHandlerItemDetails must hold live values before it is shown. When the product is
         * not found locally, the dialog switches to a searching state and calls RequestGProduct, and a
         * refresh icon repeats that search. Translated texts are applied right after inflation, before the
         * fields are filled.
         */

        /**
         * Root view of the dialog; the success branch looks up the edit fields from it again
         * before writing to them.
         */
        View vFragDialog;
        /**
         * Unit text: seeded from the "unit" argument, then replaced with the unit field's text on
         * each Yes click.
         */
        String sSelectUm = "";
        /**
         * Passed as the unit code to AddPosItem and insertFromSale; nothing in this class assigns
         * it, so it keeps its initial value unless other code in the package sets it.
         */
        String sUnitCode = "";
        /**
         * Set true when the view is built and false just before a successful Yes or a No dismisses
         * the dialog.
         */
        boolean boolDialogOpen = false;

        /**
         * Request id made by each RequestGProduct call and sent again on every poll, so the two
         * provider calls refer to the same lookup.
         */
        String strQuestForGProduct = null;
        TextView txtCountDown,txtErrorMsg;
        /**
         * In-flight flag: set when a request starts and cleared by each finishing branch. The poll
         * runnable exits at once when it is false.
         */
        boolean reqLitecall = false;
        TextView txtOrgStockQty,
                txtShopStockQty,
                txtUserStockQty;
        TextView txtOrgStockUnit,
                txtShopStockUnit,
                txtUserStockUnit;

        /**
         * iStyle and iTheme are assigned through the class name, so they are static and each call
         * changes them for every ItemDetailsDialog, not just the returned one; only the Bundle is
         * per instance.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            ItemDetailsDialog newFragment = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            newFragment.setArguments(bundle);
            return newFragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            Bundle bData = null;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Translation runs on the freshly inflated view, so the argument values set further
            // down are written after any translated text and are not replaced by it.
            getTranslateFromDbItem(vFragDialog);
            bData = getArguments();
            // Bundle.getString returns null for a missing key, so any of these can become null;
            // the status strings and type_prod are set to "" below, while the rest go straight to
            // setText.
            String pdname = "",
                    price = "",
                    qty = "",
                    unit = "",
                    code = "",
                    stock_org_qty = "",
                    stock_shop_qty = "",
                    stock_user_qty = "",
                    stock_org_status = "",
                    stock_shop_status = "",
                    stock_user_status = "",
                    stock_unit = "";
            boolean add_new = false;
            String type_prod = "";
            if (bData == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = bData.getString("barcode");
                pdname = bData.getString("pdname");
                price = bData.getString("price");
                qty = bData.getString("qty");
                sSelectUm = bData.getString("unit");
                code = bData.getString("code");

                stock_org_qty = bData.getString("stock_org_qty");
                stock_shop_qty = bData.getString("stock_shop_qty");
                stock_user_qty = bData.getString("stock_user_qty");

                stock_org_status = bData.getString("stock_org_status");
                stock_shop_status = bData.getString("stock_shop_status");
                stock_user_status = bData.getString("stock_user_status");

                stock_unit = bData.getString("stock_unit");
                type_prod = bData.getString("type_prod");

                // A non-empty code marks an existing item: add_new becomes isEdit, which skips the
                // duplicate-code check on Yes. Example: code "A01" in the arguments means
                // dbP.CheckCode("A01") is never called when confirming.
                if(!code.isEmpty())
                {
                    add_new = true;
                }
            }
            getDialog().setTitle("Item details");
            // Tapping outside does not close the dialog, so it is normally closed through the Yes
            // and No handlers, which also clear boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally; the attributes are
            // read, changed and written back with setAttributes.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            txtOrgStockQty = (TextView) vFragDialog.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView) vFragDialog.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView) vFragDialog.findViewById(R.id.txtUserStockQty);

            txtOrgStockUnit = (TextView) vFragDialog.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView) vFragDialog.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView) vFragDialog.findViewById(R.id.txtUserStockUnit);

            imgOrgStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyOrgStatus);
            imgShopStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyShopStatus);
            imgUserStockStatus = (ImageView) vFragDialog.findViewById(R.id.imgQtyCuaccStatus);

            llOrgStock = (LinearLayout) vFragDialog.findViewById(R.id.llOrgStock);
            llShopStock = (LinearLayout) vFragDialog.findViewById(R.id.llShopStock);
            llUserStock = (LinearLayout) vFragDialog.findViewById(R.id.llUserStock);

            dbCookies dbc = new dbCookies(ctx);
            // When IsTeam reports true, the price field is read-only, so the price given in the
            // arguments is the one that gets saved.
            if(dbc.IsTeam()) {
                edtPrice.setEnabled(false);
            }
            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            // Manual retry: reads the current barcode, shows the progress bar and a countdown
            // starting at _Global.intGCM_Timeout, hides the refresh icon and calls
            // RequestGProduct. txtCountDown and txtErrorMsg are looked up a few lines later, which
            // works because a click can only arrive after onCreateView has returned.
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
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdname);
            edtPrice.setText(price);
            edtQty.setText(qty);

            //-------------stock
            txtOrgStockQty.setText(stock_org_qty);
            txtShopStockQty.setText(stock_shop_qty);
            txtUserStockQty.setText(stock_user_qty);

            txtOrgStockUnit.setText(stock_unit);
            txtShopStockUnit.setText(stock_unit);
            txtUserStockUnit.setText(stock_unit);

            // A status icon is shown only for a non-empty status, so null is mapped to "" first to
            // keep isEmpty from failing.
            if(stock_org_status==null)
                stock_org_status = "";

            if(stock_shop_status==null)
                stock_shop_status = "";

            if(stock_user_status==null)
                stock_user_status = "";

            if(!stock_org_status.isEmpty())
                imgOrgStockStatus.setVisibility(View.VISIBLE);

            if(!stock_user_status.isEmpty())
                imgUserStockStatus.setVisibility(View.VISIBLE);

            if(!stock_shop_status.isEmpty())
                imgShopStockStatus.setVisibility(View.VISIBLE);

            if(type_prod==null)
                type_prod = "";

            // Type "3", a missing type and an empty type all hide the three stock rows; any other
            // value leaves them as laid out.
            if(type_prod.equalsIgnoreCase("3") || type_prod.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }
            //------------end stock

            new dbProduct(getActivity());
            // Price and quantity share the same digit limits, both taken from _Global's price
            // settings.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            // With no barcode this is a fresh entry, so focus goes to the barcode; otherwise it
            // starts at the price.
            if(strBarcodeForSearch.isEmpty())
            {
                edtBarcode.requestFocus();
            }
            else
            {
                edtPrice.requestFocus();
            }
            final boolean isEdit = add_new;
            TextView txtDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this handler, code is the barcode text and pdcode is the product code,
                    // matching the "barcode" and "code" keys of the Bundle sent below.
                    String code = edtBarcode.getText().toString().trim();
                    String pdname = edtProdName.getText().toString().trim();
                    String price = edtPrice.getText().toString();
                    String qty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String pdcode = edtCode.getText().toString();

                    Number MPrice = 0, MQty = 0;
                    dbProduct dbP = new dbProduct(ctx);

                    // Parsing follows the device locale, so "1,5" is 1.5 where the comma is the
                    // decimal mark. NumberFormat.parse reads the longest valid prefix, so "12abc"
                    // gives 12. Text with no leading number throws, the exception is only printed,
                    // and the values stay 0. Example: an empty price throws before qty is parsed,
                    // so dqty stays 0 and the quantity check rejects the entry.
                    try {
                        MPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(price);
                        MQty = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(qty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Converts the parsed Number through its string form, e.g. a Long 3 becomes
                    // "3" and then 3.0.
                    double dprice = Double.parseDouble(MPrice.toString());
                    double dqty = Double.parseDouble(MQty.toString());


                    // Checks run in a fixed order and stop at the first failure, focusing the
                    // field at fault: product code, duplicate code (new items only), name,
                    // quantity above zero, then unit. Price and barcode are not checked, so a zero
                    // price or an empty barcode is accepted.
                    if(pdcode.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if(!isEdit && dbP.CheckCode(pdcode))
                    {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if(pdname.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    }
                    else if(dqty <= 0)
                    {
                        Toast.makeText(ctx,"Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }
                    else if(sSelectUm.isEmpty())
                    {
                        Toast.makeText(ctx,"Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        // On success the item is added to the quick-sale temp table and saved to
                        // dbProduct through insertFromSale. The entered strings are then handed to
                        // mHandlerItemDetails, and the Message carries price and qty as typed, not
                        // the parsed dprice and dqty.
                        dbQSTemp dbTmp = new dbQSTemp(getActivity().getApplicationContext());
                        dbTmp.AddPosItem(code, pdname, 2, dqty, dprice, sUnitCode, sSelectUm, null, pdcode, "");
                        String dExpdate = _Global.getToday().substring(0, 10);
                        new dbProduct(getActivity().getApplicationContext()).insertFromSale(code, pdcode, sUnitCode, sSelectUm, pdname, dprice, 0d);
                        Bundle bData = new Bundle();
                        bData.putString("barcode", code);
                        bData.putString("pdname", pdname);
                        bData.putString("price", price);
                        bData.putString("qty", qty);
                        bData.putString("unit", sSelectUm);
                        bData.putString("code", pdcode);
                        Message m = new Message();
                        m.obj = bData;
                        mHandlerItemDetails.sendMessage(m);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    // Runs after every branch, so this helper is closed whether validation failed
                    // or the item was saved.
                    dbP.close();
                }
            });

            TextView txtDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel saves nothing and sends no Message.
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            // With arguments present, the item is looked up locally: by barcode with type 0, or by
            // product code with type 3 when the barcode is empty. Example: barcode "" and code
            // "A01" lead to getProd("A01", 3).
            if(bData != null) {
                int intType = 0;
                String sTmp = strBarcodeForSearch;
                if (strBarcodeForSearch.isEmpty()) {
                    intType = 3;
                    sTmp = code;
                }
                dbProduct db2 = new dbProduct(ctx);
                Cursor cProd = db2.getProd(sTmp, intType);
                if (cProd != null) {
                    // A local match locks barcode, code, unit and name, leaving price and quantity
                    // editable; price also stays locked under IsTeam.
                    if (cProd.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                    }
                    else
                    {
                        // No local match gives the same searching state as the refresh icon.
                        // RequestGProduct is posted to this thread's Looper 500 ms later, so it
                        // runs after onCreateView has returned the view.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();

                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // product not found locally: ask for it after a short delay
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    cProd.close();
                }
                else
                {
                    // A null cursor is treated like an empty one and starts the same delayed
                    // search.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            RequestGProduct();
                        }
                    }, 500);

                }
            }
            return vFragDialog;
        }
        /**
         * Resets reqLitecall when the fragment is destroyed.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall=false;
        }
        /**
         * Loads every translation row for POS_ITEM_DIALOG in the user's language and applies each
         * row to the view whose id name matches s_translate_item_r_id. Rows whose name is not an
         * id resource get 0 from getIdentifier and are skipped.
         */
        private void getTranslateFromDbItem(View view) {
            dbUserProfile db = new dbUserProfile(ctx);
            String sLang = db.getMyLanguage();
            dbTranslate dbT = new dbTranslate(ctx);
            String sActivityName = "POS_ITEM_DIALOG";
            Cursor cAll = dbT.getAllItemFromActivity(sActivityName, sLang);
            if (cAll != null) {
                cAll.moveToFirst();
                int iCountItem = cAll.getCount();
                if(iCountItem>0) {
                    // Fewer than 15 rows is treated as an incomplete set: the rows are generated,
                    // the query is run again, and the loop below works on the refreshed cursor and
                    // count.
                    if (iCountItem < 15) {//มีไม่ครบ 15
                        dbT.genTextForPOSItemDialog(null);
                        dbT.genEmptyTextPOSItemDialog(sLang);
                        cAll.close();
                        cAll = dbT.getAllItemFromActivity(sActivityName, sLang);
                        cAll.moveToFirst();
                        iCountItem = cAll.getCount();
                    }
                    // The cursor was already moved to its first row; each pass reads one row and
                    // then advances.
                    for (int i = 0; i < iCountItem; i++) {
                        String sID = cAll.getString(cAll.getColumnIndex("s_translate_item_r_id"));
                        String sTextEx = cAll.getString(cAll.getColumnIndex("s_translate_item_text"));
                        String sType = cAll.getString(cAll.getColumnIndex("s_translate_item_type"));
                        int resID = this.getResources().getIdentifier(sID, "id", ctx.getPackageName());
                        if(resID>0) {
                            dbT.genView(ctx, view, resID, sTextEx, sType, sID, sLang, sActivityName, cvTextItem.getAsString(sID));
                        }
                        cAll.moveToNext();
                    }//ENd For
                }else{ //ยังไม่เคยมี
                    // No rows at all: the rows are generated the same way and the new set is
                    // applied with the same per-row logic.
                    dbT.genTextForPOSItemDialog(null);
                    dbT.genEmptyTextPOSItemDialog(sLang);
                    cAll.close();
                    cAll = dbT.getAllItemFromActivity(sActivityName, sLang);
                    if (cAll != null) {
                        cAll.moveToFirst();
                        iCountItem = cAll.getCount();
                        for (int i = 0; i < iCountItem; i++) {
                            String sID = cAll.getString(cAll.getColumnIndex("s_translate_item_r_id"));
                            String sTextEx = cAll.getString(cAll.getColumnIndex("s_translate_item_text"));
                            String sType = cAll.getString(cAll.getColumnIndex("s_translate_item_type"));
                            int resID = this.getResources().getIdentifier(sID, "id", ctx.getPackageName());
                            if (resID > 0) {
                                dbT.genView(ctx, view, resID, sTextEx, sType, sID, sLang, sActivityName, cvTextItem.getAsString(sID));
                            }
                            cAll.moveToNext();
                        }//ENd For
                    }
                }//end else
                cAll.close();
            }
            dbT.close();
        }

        /*
         * Shows a barcode lookup dialog and a payment-details dialog, both driven through static state
         * shared with the rest of the app. The item dialog sends one lookup call to an external content
         * provider. It then polls for the result on the main thread, once a second, until it gets an
         * answer or the timeout passes. On success it fills the form fields from the first product record.
         * The payment dialog records the chosen payment type and its fields through dbQSTemp. It then
         * passes the same values as a Bundle to mHandlerPaymentDetails before it dismisses itself.
         */

        // The item dialog that looks up product data for a barcode, and the payment details dialog
        // that collects the payment type and its fields.

        // for litecallapi
        boolean RequestGProduct () {
            // Returns false when no lookup was started: the device clock check fails, a lookup is
            // already running, the key is empty, or the call throws. It returns true once the
            // request was sent or its immediate failure was shown.
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }

            // Blocks a second lookup while one is pending, so only one poll loop runs at a time.
            if (reqLitecall == true) {
                return false;
            }
            reqLitecall = true;

            // The same key is sent as the arg of both the request call and every result call.
            String secretKey = CsgProviderHelper.getSecureKey();
            if (secretKey.isEmpty()) {
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                reqLitecall = false;
                return false;
            }

            Bundle bundle = new Bundle();

            // A fresh id per request, so a result left over from an earlier lookup is not matched
            // by its id.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");

            // The barcode to look up; s_function names which field the provider searches on.
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);

            bundle.putString("s_function", "s_g_product_barcode");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // A null Bundle from the provider counts as a server error, marked "(n)". The
                // refresh icon is shown again and the flag is cleared, but the method still
                // returns true.
                Bundle bundleRet = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secretKey, bundle);
                if (bundleRet == null) {
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    reqLitecall = false;
                    return true;
                }
            } catch (Throwable t) {
                // Any Throwable from the provider call is reported through CsgAccountErrors, and
                // no poll is scheduled.
                AppHelper.errWaitCsgaccount(ctx, thisapp, t.getMessage());
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                reqLitecall = false;
                return false;
            }

            //----------------------------
            long lStartTimeLoop = System.currentTimeMillis();
            // The start time above and this main-looper Handler are captured by the runnable. The
            // first poll is posted at once, and the -3 branch reposts the same runnable with a
            // one-second delay.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (reqLitecall == false) return;

                    // Each poll reads the key again and sends only the request id and user
                    // account.
                    String secretKey = CsgProviderHelper.getSecureKey();
                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", strQuestForGProduct);
                    bundle.putString("s_cuacc", _Global.getUserEmail());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                    Bundle bundleRet = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secretKey, bundle);
                    // A null reply ends polling with error marker "(rn)". The markers (n), (rn),
                    // (a) and (b) tell the failure points apart in the same error text.
                    if (bundleRet == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else if (bundleRet.getInt("iResult") == 8) {
                        Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                        gProdProgressBar.setVisibility(View.GONE);
                        txtCountDown.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                        reqLitecall = false;
                    } else if (bundleRet.getInt("iResult") == 0) {
                        reqLitecall = false;
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        bundleRet.getString("s_quest_num");
                        String strBarcodeForThis = bundleRet.getString("s_g_product_barcode");
                        String strLlistData =  bundleRet.getString("ja_list_data");

                        // A reply with no ja_list_data key gives error "(a)".
                        if (strLlistData==null) {
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        }

                        // The reply must be for the barcode still being searched. Otherwise it
                        // gives error "(b)", and the request panel is shown again instead of
                        // filling the form.
                        if (strBarcodeForSearch.equalsIgnoreCase(strBarcodeForThis)==false) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                            reqLitecall = false;
                            return;
                        }

                        // An empty JSON array means no product. clearItem lets the subclass blank
                        // its fields.
                        if (strLlistData.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            clearItem();
                            reqLitecall = false;
                            return;
                        }

                        ContentValues contentValuesTemp = new ContentValues();
                        try {
                            //-------------------------------------------------------------------------------------------
                            JSONArray jsonArr = new JSONArray(strLlistData);
                            JSONObject jobjTemp = jsonArr.getJSONObject(0);
                            if (jsonArr.length() > 0) {
                                JSONObject jobjAppUploadField = new JSONObject((String) jobjTemp.get("_plain_app_upload_field"));
                                Iterator<String> keys = jobjAppUploadField.keys();
                                if (keys.hasNext()) {
                                    //gProduct
                                    JSONObject jobjItem = (JSONObject) jobjAppUploadField.get(keys.next());
                                    contentValuesTemp = new CsgProviderHelper().toContentValues(jobjItem);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves contentValuesTemp empty, so the size check
                            // below reports not found and does not fill the form with partial
                            // data.
                            e.printStackTrace();
                        }
                        //-------------------------------------------------------------------------------------------
                        if (contentValuesTemp.size()==0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            clearItem();
                            reqLitecall = false;
                            return;
                        }

                        ContentValues cv = new ContentValues();

                        if (contentValuesTemp.size()==0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            clearItem();
                            reqLitecall = false;
                            return;
                        }

                        dbProduct dbprod = new dbProduct(ctx);
                        // The fields are filled only while the dialog is open, because the reply
                        // can arrive after it has closed. The name, the purchase unit and the
                        // barcode as code come from the record. The price starts at 0 and the
                        // quantity at 1 for the user to edit.
                        if (boolDialogOpen) {
                            llRequestGProduct.setVisibility(View.GONE);
                            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
                            edtProdName.setText(contentValuesTemp.getAsString("s_gprod_name"));
                            edtPrice.setText("0");
                            edtUnit.setText(contentValuesTemp.getAsString("s_gprod_umpurch"));
                            edtCode.setText(contentValuesTemp.getAsString("s_gprod_barcode"));
                            edtQty.setText("1");
                        }

                        // Cleared last, so a new lookup can start only after the form has been
                        // filled.
                        reqLitecall = false;
                        //-------------------------------------------------------------------------------------------
                    } else
                    if (bundleRet.getInt("iResult") == -3) {
                        // iResult -3 means the provider has no answer yet. This branch only
                        // reposts, so polling stops without clearing reqLitecall if the dialog has
                        // closed.
                        if (boolDialogOpen==false) return;
                        // poll again every second until intGCM_Timeout seconds have passed
                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                            // Whole seconds left. With intGCM_Timeout 30 and 12400 ms elapsed, the
                            // integer division gives 12, and the display shows 18.
                            int iTimeDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            txtCountDown.setText(String.valueOf(iTimeDown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(this, 1000);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // The wait grows for the next lookup after a timeout. With timeout 30,
                            // max 60 and step 10 it goes 30, 40, 50, 60 and then stays. It can
                            // pass the max once if the step does not divide the gap evenly.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            reqLitecall = false;
                            return;
                        }
                    }
                }
            });
            return true;
        }

        /**
         * Called when the lookup finds no product; it does nothing here, so a subclass that needs
         * its fields blanked must override it.
         */
        public void clearItem() {
            // override for dialog
        }

    }

        public void onClickSearchOrg(View view) {
        }

    /**
     * Lets the user choose Cash, CreditCard or PromptPay and commits the choice to dbQSTemp and
     * mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * After onCreateView this holds one of the three type strings; any unknown starting value
         * is turned into Cash.
         */
        String sPayType;
        /**
         * iStyle and iTheme are static, because this static method sets them with no instance.
         * Every PaymentDetailsDialog therefore shares the most recent style and theme.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            iStyle=style;
            iTheme=theme;
            frag.setArguments(bundle);
            return frag;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View viewDialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String CreditNumber="";
            String IDCard="";
            String OTP="";

            // With no arguments all fields start empty, and the switch below falls to the default
            // and selects Cash.
            Bundle bundle = getArguments();
            if (bundle==null) {
                sPayType = "";
                CreditNumber = "";
                IDCard = "";
                OTP="";
            } else {
                sPayType = bundle.getString("payment_type");
                CreditNumber = bundle.getString("credit_number");
                IDCard = bundle.getString("id_card");
                OTP = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            // Touching outside cannot cancel the dialog, so it closes only through a choice, Yes,
            // or No. The window wraps its content and is centred horizontally.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton  radioCash=(RadioButton) viewDialog.findViewById(R.id.radioCash);
            final RadioButton radiocredit=(RadioButton) viewDialog.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt=(RadioButton) viewDialog.findViewById(R.id.radioPrompt);
            final EditText editCredit=(EditText) viewDialog.findViewById(R.id.editCredit);
            final  EditText editid=(EditText) viewDialog.findViewById(R.id.editid);
            final  EditText editotp=(EditText) viewDialog.findViewById(R.id.editOTP);
            final LinearLayout llcredit=(LinearLayout) viewDialog.findViewById(R.id.llCredit);
            final LinearLayout llprompt=(LinearLayout) viewDialog.findViewById(R.id.llprompt);
            final RadioGroup radioGroup=(RadioGroup) viewDialog.findViewById(R.id.radiogroup);

            // The previous values are shown again, so reopening the dialog keeps what was entered
            // before.
            editCredit.setText(CreditNumber);
            editid.setText(IDCard);
            editotp.setText(OTP);
            // Each case checks the radio button that matches and shows only its panel: the credit
            // panel for CreditCard, the prompt panel for PromptPay, neither for Cash.
            switch (sPayType){
                case "Cash":
                    radioCash.setChecked(true);
                    sPayType="Cash";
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
                default:
                    radioCash.setChecked(true);
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }
            // Picking Cash commits at once with empty fields. This click listener also covers
            // tapping Cash when it is already checked, which fires no checked-change event.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbQSTemp dbQSTempTemp = new dbQSTemp(ctx);
                    dbQSTempTemp.updatePosPayment(sPayType,"",  "","");
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp","");
                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);
                    dismiss();
                }
            });

            // Changing to Cash commits the same way as the click above. Credit and PromptPay only
            // show their fields, and the Yes button commits them.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType="Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        dbQSTemp dbQSTempTemp = new dbQSTemp(ctx);
                        dbQSTempTemp.updatePosPayment(sPayType,"",  "","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp","");
                        Message message = new Message();
                        message.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(message);
                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType="CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType="PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Yes checks the fields of the chosen type. Cash needs nothing, credit needs a
            // non-blank card number, and PromptPay needs both the phone and OTP fields non-empty.
            // On a failed check, focus moves to the missing field and the dialog stays open.
            TextView txtDialogButtonYes = (TextView) viewDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String NumberCreditCard = editCredit.getText().toString().trim();
                    // Unlike the card number, these two fields are not trimmed, so spaces alone
                    // pass the empty check and are saved.
                    String IDCard = editid.getText().toString();
                    String OTPP = editotp.getText().toString();
                    dbQSTemp dbQSTempTemp = new dbQSTemp(ctx);
                    if(!radioCash.isChecked()){
                        if(radiocredit.isChecked()){
                            if(NumberCreditCard.isEmpty()){
                                Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        }else if(radioPrompt.isChecked()){
                            if(IDCard.isEmpty()){
                                Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if(OTPP.isEmpty()){
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                    // The stored row and the message carry the same four values. For Cash,
                    // whatever text is still in the hidden fields is sent as well.
                    dbQSTempTemp.updatePosPayment(sPayType, NumberCreditCard, IDCard,OTPP);
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", NumberCreditCard);
                    bundle.putString("id_card", IDCard);
                    bundle.putString("otp", OTPP);
                    Message message = new Message();
                    message.obj = bundle;
                    // The listener gets the values from message.obj using the same keys that the
                    // arguments Bundle uses.
                    mHandlerPaymentDetails.sendMessage(message);
                    dismiss();
                }
            });
            TextView txtDialogButtonNo = (TextView) viewDialog.findViewById(R.id.textDialogButtonNo);
            // No closes the dialog without saving or sending a message, so the earlier payment
            // choice stays in place.
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return viewDialog;
        }

    }

}
