package com.solverex.crystalpos;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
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
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.DatePicker;
import android.widget.TableLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.content.ClipData;
import android.content.res.Configuration;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.content.SharedPreferences;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.app.DialogFragment;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import org.json.JSONArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.util.Iterator;

public class SaleCreditNoteActivity extends AppCompatActivity {

    /**
     * Set in OnclickCusMetro just before the customer picker opens. A message to it makes this
     * screen reload its header.
     */
    public static Handler mHandlerCustomerMetro;
    static final int METROSTYLE = 4;
    ImageView Metro;
    final String GET_DEPOSIT = "get_deposit";

    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";
    static final String BD_CODE = "code";
    static final String BD_QTY = "qty";
    static final String BD_BARCODE = "barcode";

    static final String BD_OTP = "otp";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";

    static final String BD_TYPE_PROD = "type_prod";

    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";

    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_PAYTYPE = "payment_type";

    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_NUM_ID = "id_card";

    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;
    /**
     * Replaced with a new handler each time OnclickSell or OnclickSellList runs. Until then a
     * message to it does nothing.
     */
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerInvList;

    /**
     * These statics are shared between the activity and the static dialog class. The dialog
     * depends on ctx, cvTextItem and mHandlerItemDetails being set before it is shown.
     */
    static Context ctx;
    private static Uri fileUri = null;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    static AppCompatActivity thisapp;
    int intTrySavingCount = 0;
    public static Handler mHandlerScanMore;

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static Handler mHandlerHelpTip, mHandlerCustomer, mHandlerPaymentDetails, mHandlerPaymentDetailSave, mHandlerItemDetails, mHandlerUnit;

    static DecimalFormat dfRunning;
    String strXSactBook, strXSactSuffix, strToday;
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0, dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0;
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0, dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0;
    static String sCode;
    String sInvSelect;
    int iMemRowCount = 0, iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();
    static ContentValues cvTextItem;

    //for ACC
    int intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    final int SELECT_ACCOUNT = 51;
    boolean boolJustNewLine = true;

    /**
     * Whether prices include VAT. onClickCheckInclude sets it from CheckInclude before
     * recalculating.
     */
    boolean boolInclude = true;

    private TextView txtCusName, txtCusBarcode;
    private Menu menu0;

    //gen report
    Handler handlerReport = new Handler();

    EditText edtCUACC1;
    TextView txtErrorMsg, txtCountDown;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;

    ImageView image1;

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    boolean boolCemareOrGallery = false;

    byte[] img1 = null;
    ArrayList<byte[]> img = new ArrayList<byte[]>();

    boolean boolChangeImg1 = false;
    boolean[] boolChangeImg;
    int maxImage = 3;

    int Image1;
    // calendar ##########################################################
    int mDay, mMonth, mYear;

    static int iSCAN = SCAN_BARCODE;

    String strMobilePosRefType;
    int DEPOSIT_LIST = 15;
    String sDepositDoc = "เอกสารมัดจำ", gidReferenceOld, gidReferenceNew;
    boolean boolInVat = false;
    String sComVatSystem = "";
    String s = "";
    boolean isLock = false;
    int lastRunning = 0;

    ContentValues cvText;

    static boolean isDownload = false;

    private Runnable SaveLoopRunnable = new Runnable() {
        public void run() {
            // Saving is retried on a one-second delay while SaveTransaction returns zero or less.
            // The counter is tested before it increments, so at most three attempts are made (the
            // first and two retries). The third failure resets the counter and shows the retry
            // message.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Posting on the current thread's looper keeps the retry on the same thread
                    // that ran the failed attempt.
                    final Handler handler = new Handler(Looper.myLooper());
                    final int delay = 1000; //milliseconds

                    handler.postDelayed(this, delay);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    long timereceive = 0;
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    // Polls the scanner input buffer while refreshing and adds a completed barcode as a new item
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Polling stops once isRefresh is false: the runnable is not reposted, so it must be
            // posted again to resume.
            if (isRefresh) {
                // A scanned code counts as complete only after a carriage return or line feed
                // arrives. Partial input is left in the buffer for the next poll.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    // Both line-break characters are stripped, so a scanner sending "\r\n" and one
                    // sending "\n" give the same code.
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    // The buffer is cleared after the item is added, so the same scan is not added
                    // twice on the next poll.
                    _gb.lastBarcode = "";
                }
                // This reschedules itself every 300 ms, so input can wait up to that long before
                // it shows up as an item.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    boolean isSave = false;
    double dReceivedCashAmt = 0, dReceivedCreditAmt = 0;
    int QR_PAYMENT = 16;
    String sq = "";
    boolean reqLitecall = false;

    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.imgTakePhoto) {

                // Runtime permission checks exist only from API 23. Older devices were granted
                // permissions at install, so the camera or gallery opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        // This flag records which action asked for permission (false for camera,
                        // true for gallery) so the matching intent can be opened once permission
                        // is granted.
                        boolCemareOrGallery = false;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                    }
                } else {
                    cameraIntent();
                }

            } else if (id == R.id.imgSelectPhoto) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                    } else {
                        boolCemareOrGallery = true;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                    }
                } else {
                    galleryIntent();
                }

            } else if (id == R.id.imgRotate) {

                onClickRotate();

            } else if (id == R.id.imgClear) {
                // Clearing puts back the placeholder drawable and stores its JPEG bytes in img1.
                // The stored image is then never null after a clear, and tmpBill is dropped.
                image1.setImageResource(R.drawable.change_attach);
                // This cast holds only while R.drawable.change_attach is a bitmap resource. A
                // vector or other drawable type would throw here.
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                tmpBill = null;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default user is loaded before the layout is set up, ahead of any database helpers
        // constructed below.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_scn);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Both static references point at this instance, so they stay valid only while this
        // activity is alive and are overwritten by the next instance.
        ctx = SaleCreditNoteActivity.this;
        thisapp = SaleCreditNoteActivity.this;
        setImageDefault();
        checkCompanyProfile();
        setCvTextDefault();

        getTranslateFromDb();

        // In view-only mode the temporary item table is not reset, so the existing document can be
        // displayed.
        if (!_Global.boolPageViewOnly) {
            new dbSCNTemp(this).resetView();
        }
        Metro = findViewById(R.id.MetroProduct);
        // This pattern sets the format used for running document numbers.
        dfRunning = new DecimalFormat("*0####0");

        setUpRadioType();

        setMoneyAndInv();

        ResetXSactRunning();
        final String GUID = _Global.getPackageName();
        // View-only mode locks the VAT-include checkbox and reads only the VAT type, not the rate,
        // so dVATRate keeps its default of 7.
        if (_Global.boolPageViewOnly) {
            final CheckBox cbInclude = findViewById(R.id.CheckInclude);
            cbInclude.setEnabled(false);
            boolean boolVatType = new dbCompany(this).getVatTypeByCompany();
            if (boolVatType) {
                //ซ่อน vat ที่ตารางสรปุ
                TableRow rwVatTable = findViewById(R.id.rwVatTable), rwVatRate = findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            ContentValues cvCompanyVat = new dbCompany(this).getVatByCompany2();
            final TextView VatRate = findViewById(R.id.textVATRate);
            // The company VAT rate replaces the default of 7. It is later forced to 0 when the
            // company is outside the VAT system.
            dVATRate = cvCompanyVat.getAsDouble("s_company_vat_rate");
            final String strOutIn = cvCompanyVat.getAsString("s_company_vat_is_out");
            sComVatSystem = cvCompanyVat.getAsString("s_company_in_vat_system");
            final RadioGroup rdVatType = findViewById(R.id.rdGroupVat);
            // Companies outside the VAT system get no VAT choice and a zero rate, and the VAT
            // summary rows are hidden.
            if (sComVatSystem.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม")) {
                rdVatType.setVisibility(View.GONE);
                boolInVat = false;
                dVATRate = 0;

                //ซ่อน vat ที่ตารางสรปุ
                TableRow rwVatTable = findViewById(R.id.rwVatTable), rwVatRate = findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            } else {
                rdVatType.setVisibility(View.VISIBLE);
                boolInVat = true;
                // The rate is shown with no decimals, for example 7.0 becomes "VAT 7%".
                VatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                // The company setting gives the first include or exclude choice. For the package
                // names listed below it is overridden by the stored cookie value.
                if (strOutIn.equalsIgnoreCase("ภาษีแยกนอก")) {
                    boolInclude = false;
                } else {
                    boolInclude = true;
                }
            }
            // Only these package names show the VAT in/out radio choice. It is preset from the
            // scm_vat_is_out option, where "1" means VAT is added on top and anything else,
            // including the default "0", means VAT is included.
            if (GUID.equalsIgnoreCase("com.solverex.crystalpos") || GUID.equalsIgnoreCase("com.solverex.clouderp") || GUID.equalsIgnoreCase("com.solverex.eaccditor")) {
                String strVatType = new dbOptionCookie(this).getString("scm_vat_is_out", "0");
                if (strVatType.equalsIgnoreCase("1")) {
                    boolInclude = false;
                    RadioButton rdVatOut = findViewById(R.id.rdVatOut);
                    rdVatOut.setChecked(true);
                } else {
                    RadioButton rdVatIn = findViewById(R.id.rdVatIN);
                    rdVatIn.setChecked(true);
                    boolInclude = true;
                }
            } else {
                // For other package names the radio group is hidden, but boolInclude keeps the
                // company default set above.
                rdVatType.setVisibility(View.GONE);
            }

            final EditText edtProdSearch = findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A scanner feeding the search box ends each code with a newline, and that
                    // newline triggers adding the item. Typing alone searches without adding.
                    if (s.toString().indexOf("\n") != -1) {

                        String sCode = edtProdSearch.getText().toString();
                        sCode = sCode.replace("\r", "").replace("\n", "");
                        // A bare newline with no code adds nothing and leaves the field as it is.
                        if (!sCode.isEmpty()) {
                            SetNewItem(sCode);
                            // Clearing the field fires onTextChanged again, but the empty text has
                            // no newline, so there is no loop.
                            edtProdSearch.setText("");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // The convert panel is shown only for these package names and stays hidden for all others.
        if (GUID.equalsIgnoreCase("com.solverex.crystalpos") || GUID.equalsIgnoreCase("com.solverex.technopos2") || GUID.equalsIgnoreCase("com.solverex.clouderp")) {
            RelativeLayout rlConvert = findViewById(R.id.rlConvert);
            rlConvert.setVisibility(View.VISIBLE);
        }
        getProdSearch();
    }

    /**
     * These are the default Thai labels, keyed by view name. cvTextItem holds the labels for the
     * item-detail fields.
     */
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ขอลดหนี้ :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("texInv", "Invoice อ้างอิง : ");
        cvText.put("ckReturn", "คืนของ");
        cvText.put("ckNoReturn", "ไม่คืนของ");
        cvText.put("textReturnRemark", "สาเหตุการคืนของ : ");
        cvText.put("ckCash", "สด");
        cvText.put("ckCredit", "เชื่อ");
        cvText.put("textTotalQty", "ชิ้น");
        cvText.put("ckIsBill", "inv ที่อ้างอิงเป็นใบกำกับภาษีหรือไม่");
        cvText.put("rdVatIN", "VAT รวมใน");
        cvText.put("rdVatOut", "VAT แยกนอก");
        cvText.put("rdOutVat", "ไม่มี VAT");
        cvText.put("txtDate", "วันที่ :");
        cvText.put("selectprod", "เลือกสินค้า");
        cvText.put("textSearhProd", "ค้นหา :");
        cvText.put("edtProdSearch", "Barcode/รหัสสินค้า/ชื่อสินค้า");
        cvText.put("ProductList", "รายการสินค้า");
        cvText.put("textMember", "สมาชิก :");
        cvText.put("radioCash", "นสด");
        cvText.put("radioCredit", "credit");
        cvText.put("radioPrompt", "โอน");
        cvText.put("edtCredit", "หมายเลขบัตรเครดิต");
        cvText.put("edtAccNo", "หมายเลขบัญชี");
        cvText.put("edtAccRef", "หมายเลขอ้างอิง");
        cvText.put("ckToDep", "เปลี่ยนเป็นเงินมัดจำ");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ยอดลดหนี้");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    /**
     * Sale credit note screen. It keeps running totals (dSumQty, dTotalPaidAmt) in step with the item
     * rows shown in tlInvItems, and blocks edits when _Global.boolPageViewOnly is set.
     */

    //getTranslateFromDb
    private void getTranslateFromDb() {
        // Applies translated labels to this screen's views. Rows come from the "SCN_ACTIVITY" set
        // for the user's language.
        dbUserProfile dbUser = new dbUserProfile(SaleCreditNoteActivity.this);
        String myLanguage = dbUser.getMyLanguage();
        dbTranslate dbTrans = new dbTranslate(SaleCreditNoteActivity.this);
        Cursor curTSCN = dbTrans.getAllItemFromActivity("SCN_ACTIVITY", myLanguage);
        if (curTSCN != null) {
            curTSCN.moveToFirst();
            int iCurTRecords = curTSCN.getCount();
            if (iCurTRecords > 0) {
                // Fewer than 31 rows means the set is incomplete. The texts are generated again
                // and the cursor is queried again before labels are applied.
                if (iCurTRecords < 31) {
                    dbTrans.genTextFromActivitySCN(null);
                    dbTrans.genEmptyTextActivitySCN(myLanguage);
                    curTSCN.close();
                    curTSCN = dbTrans.getAllItemFromActivity("SCN_ACTIVITY", myLanguage);
                    curTSCN.moveToFirst();
                    iCurTRecords = curTSCN.getCount();
                }
                for (int i = 0; i < iCurTRecords; i++) {
                    String sRId = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_r_id"));
                    String sTextTranslated = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_text"));
                    String sTextTranslateType = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name. Such rows are skipped
                    // instead of being passed to genView.
                    int intPkID = getResources().getIdentifier(sRId, "id", getPackageName());
                    if (intPkID > 0) {
                        dbTrans.genView(SaleCreditNoteActivity.this, getWindow().getDecorView(),
                                intPkID, sTextTranslated, sTextTranslateType, sRId, myLanguage, "SCN_ACTIVITY", cvText.getAsString(sRId));
                    }
                    curTSCN.moveToNext();
                }
            } else {
                // No rows at all for this language. The texts are generated first, then the same
                // apply loop runs on the new cursor.
                dbTrans.genTextFromActivitySCN(null);
                dbTrans.genEmptyTextActivitySCN(myLanguage);
                curTSCN.close();
                curTSCN = dbTrans.getAllItemFromActivity("SCN_ACTIVITY", myLanguage);
                if (curTSCN != null) {
                    curTSCN.moveToFirst();
                    iCurTRecords = curTSCN.getCount();
                    for (int i = 0; i < iCurTRecords; i++) {
                        String sRId = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_r_id"));
                        String sTextTranslated = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_text"));
                        String sTextTranslateType = curTSCN.getString(curTSCN.getColumnIndex("s_translate_item_type"));
                        int intPkID = getResources().getIdentifier(sRId, "id", getPackageName());
                        if (intPkID > 0) {
                            dbTrans.genView(SaleCreditNoteActivity.this, getWindow().getDecorView(),
                                    intPkID, sTextTranslated, sTextTranslateType, sRId, myLanguage, "SCN_ACTIVITY", cvText.getAsString(sRId));
                        }
                        curTSCN.moveToNext();
                    }
                }
            }
            // Only reached when the first query gave a cursor. This closes the cursor last
            // assigned to curTSCN.
            curTSCN.close();
        }
        dbTrans.close();
    }

    /**
     * With no company record, asks whether to open the company screen. Yes opens Company2Activity;
     * No finishes this screen.
     */
    private void checkCompanyProfile() {
        dbCompany mydbComp = new dbCompany(SaleCreditNoteActivity.this);
        Cursor myComp = mydbComp.getCompany();
        int recordCount = 0;
        if (myComp != null) {
            recordCount = myComp.getCount();
        }
        if (myComp != null) myComp.close();
        mydbComp.close();
        //*** ถ้าไม่มีข้อมูลบริษัท ให้แสดง Message
        if (recordCount <= 0) {
            //############ dialog ไปหน้าข้อมูลบริษัท ##############
            DialogInterface.OnClickListener dialogListenerBackLogin = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        //Yes button clicked
                        case DialogInterface.BUTTON_POSITIVE: {
                            Intent intLogin = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intLogin);
                        }
                        break;
                        //No button clicked
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };

            LayoutInflater mInflaterHasCompany = getLayoutInflater();
            View viewHasCompany = mInflaterHasCompany.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog mAlertDialogHasCompany = new AlertWarningDialog(SaleCreditNoteActivity.this, "ALERT_HAS_COMPANY", viewHasCompany);

            mAlertDialogHasCompany.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");

            mAlertDialogHasCompany.setShowImage(false);
            mAlertDialogHasCompany.setTextFromDb();

            mAlertDialogHasCompany.setPositiveButton("Yes", dialogListenerBackLogin)
                    .setNegativeButton("No", dialogListenerBackLogin)
                    .show();

        }
    }

    /**
     * Opens the product picker with request code METROSTYLE, but only while the invoice reference field is
     * empty. An entered reference blocks adding items.
     */
    public void OnclickSell(View v) {
        if(!_Global.boolPageViewOnly){
            EditText editInv = (EditText) findViewById(R.id.editInv);
            boolean boolText = editInv.getText().toString().trim().isEmpty();
            if (boolText) {
                Intent intentProduct = new Intent(this, ProductMetro.class);
                intentProduct.putExtra("SelectProduct", "ProductMetro");
                intentProduct.putExtra("SixProduct", "Product");
                startActivityForResult(intentProduct, METROSTYLE);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 5;
            } else {
                Toast.makeText(SaleCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // The delete handler is set up here, whether or not the picker opened.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int intRowCnt = (iMemRowCount - 1);
                LayoutInflater LayoutInflater = getLayoutInflater();
                TableLayout tableItems = (TableLayout) findViewById((R.id.tlInvItems));
                dbSCNTemp dbSaleSrn = new dbSCNTemp(ctx);
                double dPrice = 0.0;
                double dQty = 0.0;
                // Rows after the deleted one shift down by one. If the index is past the end,
                // getChildAt gives null and the totals are reduced by 0.
                View vRow = tableItems.getChildAt(intRowCnt);
                if (vRow instanceof TableRow) {
                    final TableRow rowSelect = (TableRow) vRow;
                    TextView textItemQtyAndPrice = (TextView) rowSelect.findViewById((R.id.textItemQtyAndPrice));
                    String sQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
                    // The text is "qty @ price". The price part keeps its grouping commas, which
                    // the locale NumberFormat parses below. The quantity is cut only after commas
                    // are removed, because Double.parseDouble rejects them. Example: "1,200 @
                    // 1,500.00" gives qty 1200 and price 1500. The total then drops by 1,800,000.
                    String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    sQtyAndPrice = sQtyAndPrice.replace(",", "");
                    int i = sQtyAndPrice.indexOf("@");
                    String sQty = sQtyAndPrice.substring(0, i).trim();

                    dQty = Double.parseDouble(sQty);

                    try {
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = nf.parse(sPrice);
                        sPrice = num.toString();
                        dPrice = Double.parseDouble(sPrice);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tableItems.removeView(rowSelect);
                    // Tags on the detail and delete icons are set again as 1..n, so each tag keeps
                    // matching the row's new 1-based position.
                    for (int j = 0; j < tableItems.getChildCount(); j++) {
                        TableRow tabletr = (TableRow) tableItems.getChildAt(j);
                        ImageView imageViewDetail = (ImageView) tabletr.findViewById((R.id.imageItemsDetails));
                        int tempTag = j + 1;
                        imageViewDetail.setTag(Integer.toString(tempTag));
                        ImageView imageViewDelete = (ImageView) tabletr.findViewById((R.id.imageDeleteItem));
                        imageViewDelete.setTag(Integer.toString(tempTag));
                    }
                }
                // Subtracts the removed line so the running totals still match the rows left.
                // RefreshAllItems then redraws from them.
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    //function [OnclickSellList]
    public void OnclickSellList(View v) {
        if(!_Global.boolPageViewOnly){
            EditText editInv = (EditText) findViewById(R.id.editInv);
            boolean boolText = editInv.getText().toString().trim().isEmpty();
            if (boolText) {
                Intent intentProduct = new Intent(this, ProductMetro.class);
                intentProduct.putExtra("SelectProduct", "ProductMetro");
                intentProduct.putExtra("ListProduct", "ProductList");
                intentProduct.putExtra("SixProduct", "Product");
                startActivityForResult(intentProduct, METROSTYLE);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 5;

            } else {
                Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Same delete handler as in OnclickSell. See the comments there for the "qty @ price"
        // parsing and the re-tagging.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int intRowCnt = (iMemRowCount - 1);
                LayoutInflater LayoutInflater = getLayoutInflater();
                TableLayout tableItems = (TableLayout) findViewById((R.id.tlInvItems));
                dbSCNTemp dbSaleSrn = new dbSCNTemp(ctx);
                double dPrice = 0.0;
                double dQty = 0.0;
                View vRow = tableItems.getChildAt(intRowCnt);
                if (vRow instanceof TableRow) {
                    final TableRow rowSelect = (TableRow) vRow;
                    TextView textItemQtyAndPrice = (TextView) rowSelect.findViewById((R.id.textItemQtyAndPrice));
                    String sQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
                    String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    sQtyAndPrice = sQtyAndPrice.replace(",", "");
                    int i = sQtyAndPrice.indexOf("@");
                    String sQty = sQtyAndPrice.substring(0, i).trim();

                    dQty = Double.parseDouble(sQty);

                    try {
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number num = nf.parse(sPrice);
                        sPrice = num.toString();
                        dPrice = Double.parseDouble(sPrice);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tableItems.removeView(rowSelect);
                    for (int j = 0; j < tableItems.getChildCount(); j++) {
                        TableRow tabletr = (TableRow) tableItems.getChildAt(j);
                        ImageView imageViewDetail = (ImageView) tabletr.findViewById((R.id.imageItemsDetails));
                        int tempTag = j + 1;
                        imageViewDetail.setTag(Integer.toString(tempTag));
                        ImageView imageViewDelete = (ImageView) tabletr.findViewById((R.id.imageDeleteItem));
                        imageViewDelete.setTag(Integer.toString(tempTag));
                    }
                }
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    //function [OnclickCusMetro]
    public void OnclickCusMetro(View v) {
        // Once gidReferenceNew refers to a document, the customer is fixed and only a notice is
        // shown.
        if(!_Global.boolPageViewOnly){
            if (gidReferenceNew.isEmpty()) {
                Intent mGoToCustomer = new Intent(this.getApplicationContext(), CustomerMetro.class);
                mGoToCustomer.putExtra("SelectCustomer", "SelectMetroSCN");
                mGoToCustomer.putExtra("FirstCustomer", "Customer");
                startActivity(mGoToCustomer);

                mHandlerCustomerMetro = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RefreshHeader();
                    }
                };
            } else {
                DialogInterface.OnClickListener dialogListenerHuman = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
                            }
                            break;
                        }
                    }
                };

                AlertDialog mAlertDialogNotChangeCustomer = new AlertDialog.Builder(SaleCreditNoteActivity.this)
                        .setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                        .setPositiveButton("ปิด", dialogListenerHuman)
                        .show();
            }
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    //function [Date  Calendar
    public void onClickDate(View v) {
        if(!_Global.boolPageViewOnly){
            final TextView txtdate = (TextView) v;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int year, int monthOfYear, int dayOfMonth) {
                    Calendar mCal = Calendar.getInstance();
                    mCal.set(Calendar.YEAR, year);
                    mCal.set(Calendar.MONTH, monthOfYear);
                    mCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String sDate = _Global.toInputDateFormat(mCal.getTime(), null, null);
                    TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);

                    String sStartDate = _Global.toDbDateFormat(sDate, null, null);
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    // Range limits are counted from the current time, not from the date picked.
                    cal1.add(Calendar.DAY_OF_MONTH, -60);
                    cal2.add(Calendar.DAY_OF_MONTH, 7);
                    Date dateStart = cal1.getTime();
                    Date dateEnd = cal2.getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    String sStartText = dateFormat.format(dateStart);
                    String sEndText = dateFormat.format(dateEnd);

                    sStartText = _Global.toDbDateFormat(sStartText, null, null);
                    sEndText = _Global.toDbDateFormat(sEndText, null, null);

                    ValidateFuction vFunc = new ValidateFuction(ctx);
                    // A date too far ahead is replaced with today + 7. A date too far back is
                    // replaced with today - 60. Either way a toast is shown.
                    if (vFunc.date1BeforDate2(sStartText, sStartDate)) {
                        if (vFunc.date1BeforDate2(sStartDate, sEndText)) {
                            txtdate.setText(sDate);
                        } else {
                            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            sEndText = dateFormat.format(dateEnd);
                            txtdate.setText(sEndText);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                        sStartText = dateFormat.format(dateStart);
                        txtdate.setText(sStartText);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }

                    //ตรวจสอบว่าวันที่เลือกมาน้อยกว่าวันเปิดใช้ระบบหรือไม่
                    CheckChangeDate();

                    // These fields are read from today's date again each time the picker opens.
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }

            };
            DatePickerDialog dpd = new DatePickerDialog(ctx, listener, mYear, mMonth, mDay);
            dpd.show();

        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    //private void [CheckChangeDate
    private void CheckChangeDate() {
        //ตรวจสอบว่าวันที่เลือกมาน้อยกว่าวันเปิดใช้ระบบหรือไม่
        TextView txtdate = (TextView) findViewById(R.id.textXSactDate);
        String sDate = txtdate.getText().toString();
        // The field holds dd-MM-yyyy. Reversing the parts gives yyyy-MM-dd, so both dates parse
        // with one format. Example: "05-03-2024" becomes "2024-03-05".
        String[] arrSplitDate = sDate.split("-");
        String sDateFormat = "";
        if (arrSplitDate.length >= 3) {
            sDateFormat = arrSplitDate[2] + "-" + arrSplitDate[1] + "-" + arrSplitDate[0];
        }
        dbCompany mydb = new dbCompany(ctx);
        Cursor mCompany = mydb.getCompany();
        String sCalDate = mCompany.getString(mCompany.getColumnIndex("s_company_cal_date"));
        // Only a 10-character yyyy-MM-dd start date is compared. Any other value, or a date that
        // fails to parse, leaves the field unchanged.
        if (sCalDate.length() == 10) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date startDate = dateFormat.parse(sCalDate);
                Date endDate = dateFormat.parse(sDateFormat);
                long enddate = endDate.getTime();
                long startdate = startDate.getTime();
                if (startdate > enddate) {
                    sCalDate = _Global.toInputDateFormat(startDate, 1, null);
                    txtdate.setText(sCalDate);
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {

            }
        }
    }

    //function [onClickCheckInclude]
    public void onClickCheckInclude(View v) {
        CheckBox box = (CheckBox) findViewById(R.id.CheckInclude);
        TextView textNameVat = (TextView) findViewById((R.id.txtNameVat));

        // In view-only mode the checkbox is disabled. boolInclude keeps its last value.
        if(!_Global.boolPageViewOnly){
            if (box.isChecked() == true) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            box.setEnabled(false);
        }
    }

    /**
     * View widths are 0 until layout is done. Focus change is the first point where the receiver
     * block has real sizes. The space left for receivers is the block width minus the label width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout mRelaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView mTextCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        this.intCUACC_ReceiverBlockWidth = mRelaCUACCreceiver.getWidth() - mTextCUACCLabel.getWidth();
    }

    //protected void [RedrawLayout()]
    protected void RedrawLayout() {
        RelativeLayout LL = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int totalWidth = LL.getMeasuredWidth() - (LL.getPaddingLeft() + LL.getPaddingRight());
        int totalView = LL.getChildCount();
        int iWidth = 0;
        // With one child or none, no layout is changed and the stored width becomes 0.
        if (totalView > 1) {
            TextView prev = null;
            TextView current = null;
            current = (TextView) LL.getChildAt(0);
            iWidth = 0;
            for (int i = 0; i < LL.getChildCount(); i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                View view = LL.getChildAt(i);
                // measure(0, 0) gives the child's own wrap-content width, independent of where it
                // sits now.
                view.measure(0, 0);
                int width = view.getMeasuredWidth();

                if (i == 0) {
                    iWidth += width;
                } else {

                    params.addRule(RelativeLayout.END_OF, LL.getChildAt(i - 1).getId());
                    if (iWidth + width > totalWidth) {
                        // Records whether the last child placed started a new line.
                        // setEditTextPosition skips its work when this is true.
                        boolJustNewLine = true;
                        // the row that just ended becomes the anchor for the next line
                        prev = current;
                        if (i == LL.getChildCount() - 1) {
                            // The last child is the input field, so it is cast as EditText rather
                            // than TextView.
                            current = (EditText) LL.getChildAt(i);
                        } else {
                            current = (TextView) LL.getChildAt(i);
                        }
                        params.removeRule(RelativeLayout.END_OF);
                        iWidth = 0;
                        iWidth += width;

                    } else {
                        boolJustNewLine = false;
                        iWidth += width;
                    }
                    if (prev != null) {
                        params.addRule(RelativeLayout.BELOW, prev.getId());
                    }
                }
                LL.getChildAt(i).setLayoutParams(params);
            }
            // Set Visible
            LL.getChildAt(LL.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Width used on the current last line. setEditTextPosition uses it to decide whether the
        // input still fits.
        this.intReceiverListTotalWidth = iWidth;
    }

    //protected void [setEditTextPosition]
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout LL = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int totalWidth = LL.getMeasuredWidth() - (LL.getPaddingLeft() + LL.getPaddingRight());
            if (LL.getChildCount() > 1) {
                TextView prev = (TextView) LL.getChildAt(LL.getChildCount() - 2);
                EditText view = (EditText) LL.getChildAt(LL.getChildCount() - 1);
                view.measure(0, 0);
                int width = view.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + width > totalWidth) {
                    params.addRule(RelativeLayout.BELOW, prev.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, prev.getId());
                    // Top margin is matched to the previous entry so the input lines up on the
                    // same row.
                    params.topMargin = prev.getTop();
                }
                view.setLayoutParams(params);
            }
        }
    }

	private void add1RecAddress(String text0)
	{
		final RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.llCUACCList1);

		TextView roweditText = new TextView(this);
		LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lprams.setMargins(6, 0, 0, 0);
		roweditText.setLayoutParams(lprams);
		roweditText.setVisibility(View.GONE);
		// The view id comes from the current time cast to int, so two rows added within the same
		// millisecond get the same id.
		roweditText.setId((int) System.currentTimeMillis());

		roweditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The counter is the insert index for the next row, so it must drop when a row is
				// removed; otherwise later addView calls would pass an index past the child count.
				intCUACCCount1--;
				RelativeLayout parent = (RelativeLayout) v.getParent();
				parent.removeView(v);

				// Redraw is posted rather than called directly so it runs after the removal has
				// been applied to the layout.
				layout1.post(new Runnable() {
					@Override
					public void run() {
						RedrawLayout();
					}
				});
			}
		});

		text0 = text0.trim();
		roweditText.setText(text0);
		roweditText.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
		// Rows are inserted at the running counter and the counter is then incremented, keeping
		// rows in the order they were added.
		layout1.addView(roweditText,intCUACCCount1++);
		layout1.post(new Runnable() {
			@Override
			public void run() {
				RedrawLayout();
			}
		});

		// The input is reset to a single space, not an empty string.
		edtCUACC1.setText(" ");
	}

	/**
	 * When setText is true the clipboard text replaces the view's text; otherwise it is inserted
	 * at the cursor, which requires v to be an EditText.
	 */
	public void paste(View v, boolean setText) {
		// Below API 11 only the older text clipboard exists; newer versions read the first item of
		// the primary clip.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.getText() != null) {
				if (setText) {
					((TextView) v).setText(clipboard.getText());
				} else {
					((EditText) v).getText().insert(((EditText) v).getSelectionStart(), clipboard.getText());
				}
			}
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			// nothing to paste when the clipboard is empty
			if (clip == null || clip.getItemCount() == 0) {
				return;
			}
			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null) {
				if (setText) {
					((TextView) v).setText(item.getText());
				} else {
					((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
				}

			}
		}
	}

	@Override
		public boolean onCreateOptionsMenu(Menu menu) {
		this.menu0 = menu;
		// In view-only mode the print menu with a cancel action is shown instead of the edit menu.
		if (!_Global.boolPageViewOnly) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);

			// The lock and clear actions are hidden but still looked up, because setupEncrypt and
			// SwitchEncrypt change the lock item's icon through menu0.
			RefreshPayment3();
			MenuItem pic = menu.findItem(R.id.action_lock);
			MenuItem clear = menu.findItem(R.id.action_clear);
			pic.setVisible(false);
			clear.setVisible(false);
			setupEncrypt();
			setupHelpTip();

		} else {
			getMenuInflater().inflate(R.menu.menu_print, menu);
			MenuItem cancel = menu.findItem(R.id.action_cancel);
			cancel.setVisible(true);
		}

		return true;
	}
	private void CheckValidEmoji() {
		EditText edt1 = (EditText)findViewById(R.id.editInv);
		EditText edt2 = (EditText)findViewById(R.id.editReturnRemark);
		AppHelper.removeEmoji(edt1);
		AppHelper.removeEmoji(edt2);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		} else
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (id == R.id.action_about) {
			About();
			return true;
		}
		if (id == R.id.action_done) {
			if (!_Global.boolPageViewOnly) {

				// Saving stops silently when automatic device time is off, since the start-date
				// check below depends on the device clock.
				if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;

				if (!ValidateInput()) return true;
				CheckValidEmoji();
				dbCompany dbc = new dbCompany(this);
				String s1 = dbc.getStartDateSystem();
				dbc.close();
				TextView t = (TextView) findViewById(R.id.textXSactDate);
				String sActDate = t.getText().toString();
				String s2 = _Global.toDbDateFormat(sActDate,null,null);

				ValidateFuction vd = new ValidateFuction(this);
				// A transaction dated before the company's system start date is not saved
				// directly; the warning dialog lets the user save anyway or edit company settings.
				Boolean bb = vd.date1BeforDate2(s1,s2);
				if (bb) {
					SaveTransactionWithTip();
					showButtonOK(true);
				}else{
					warrningDate();
				}
			} else {
				Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
				return true;
		}

		if (id == R.id.action_clear) {
			if (!_Global.boolPageViewOnly) {
				ClearAllItemWithTip();
			} else {
				Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		if (id == R.id.action_helptip) {
			DialogInterface.OnClickListener
					dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							//Yes button clicked
							dbCookie dbc = new dbCookie(SaleCreditNoteActivity.this.ctx);
							dbc.setHelpTip(_Global.getUserEmail(), 0);
							_Global.setHelpTip(0);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							//No button clicked
							dbCookie dbc2  = new dbCookie(SaleCreditNoteActivity.this.ctx);
							dbc2.setHelpTip(_Global.getUserEmail(), 1);
							_Global.setHelpTip(1);
							break;
					}
					setupHelpTip();
				}
			};

			// Set up the alert builder

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
			String sHelpTip = "แจ้งเตือน" + "\n" +
					"1.เมื่อทำการ save" + "\n" +
					"2.เมื่อทำการลบรายการ" ;

			builder.setMessage(sHelpTip)
					.setPositiveButton("เตือน", dialogClickListener)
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
		if (id == R.id.action_print) {

			// This array is never read; the choice comes from the radio buttons in the dialog
			// layout.
			final CharSequence[] items = {"Print", "Save", "Share","Cancel"};
			LayoutInflater inflater = this.getLayoutInflater();
			View alertLayout = inflater.inflate(R.layout.alert_dialog_file, null);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			//setView
			builder.setView(alertLayout);
			final RadioButton rdPicture = (RadioButton) alertLayout.findViewById(R.id.rdPicture);
			final RadioButton rdPrint = (RadioButton) alertLayout.findViewById(R.id.rdPrint);
			final RadioButton rdSave = (RadioButton) alertLayout.findViewById(R.id.rdSave);
			final RadioButton rdShare = (RadioButton) alertLayout.findViewById(R.id.rdShare);


			builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean bPrint = rdPrint.isChecked();
					boolean bSave = rdSave.isChecked();
					boolean bShare = rdShare.isChecked();
					String fileName;
					if (!rdPicture.isChecked()){
						fileName = "pdf";
					} else {
						fileName = "jpg";
					}
					// Print, save and share map to download status 0, 1 and 2; the picture radio
					// chooses jpg, otherwise pdf.
					if (bPrint) { loadFileFromserver(0,fileName); }
					if (bSave) {loadFileFromserver(1,fileName); }
					if (bShare) {loadFileFromserver(2,fileName); }

				}
			});
			builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});

			// No return follows, so after the dialog is shown control falls through to the
			// remaining checks and then to the super call.
			builder.show();

		}
		if (id == R.id.action_lock) {
			SwitchEncrypt();
			return true;
		}
		if (id == R.id.action_cancel) {
			if (_Global.boolPageViewOnly) {
				dbSCNTemp dbt = new dbSCNTemp(this);
				dbSCN dbPos = new dbSCN(this);
				Cursor c1 = dbt.getPOSHead();
				if (c1.getCount()>0) {
					c1.moveToFirst();
					final String sHeadNum               = c1.getString(c1.getColumnIndex("s_scn_head_inumber"));
					String sReqCancel                   = c1.getString(c1.getColumnIndex("s_req_cancel"));
					String sReqCloseRefByList           = c1.getString(c1.getColumnIndex("s_req_closed"));
					String sReferenceBy                 = c1.getString(c1.getColumnIndex("s_ref_by_list"));
					String sStatus                      = c1.getString(c1.getColumnIndex("s_addchgdelcancel"));
					String sInvGID                      = c1.getString(c1.getColumnIndex("s_scn_head_inv_gid"));
					String sCashCredit                  = c1.getString(c1.getColumnIndex("s_scn_head_cash_or_credit"));
					 // Null columns are replaced with defaults so the equalsIgnoreCase and isEmpty
					 // checks below cannot throw.
					 if (sCashCredit == null)         sCashCredit    = "1";
					 if (sInvGID == null)         sInvGID    = "";
					 if (sReferenceBy == null)         sReferenceBy    = "";
					 if (sStatus == null)         sStatus    = "";
					String sHead = dbPos.getPosByGID(c1.getString(c1.getColumnIndex("s_gid")));
					c1.close();
					 if (sHead == null) sHead = "";


					// Only a document whose header lookup returns "50" can be cancelled or closed
					// here; any other value falls back to default menu handling with no dialog.
					if (!sHead.equalsIgnoreCase("50")) return super.onOptionsItemSelected(item);

					String btnText = "";

					String sMessage = "";
					// The three branches are exclusive and checked in order: an already closed or
					// cancelled document only re-posts, a document referenced by others can only
					// be closed, and anything else is cancelled outright.
					if (sStatus.equalsIgnoreCase("close") || sStatus.equalsIgnoreCase("cancel") )
					{
						btnText = ctx.getString(android.R.string.yes);
						sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
					} else
					if (!sReferenceBy.isEmpty()){
						btnText = "ปิด";
						sMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
					} else {
						btnText = ctx.getString(android.R.string.yes);
						sMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
					}

					LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = li.inflate(R.layout.alert_dialog_warning, null);
					final AlertWarningDialog dialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
					dialog.setsDetail1(sMessage);
					dialog.setShowImage(false);
					dialog.setTextFromDb();
					final String sACDC = sStatus;
					final String sRefList = sReferenceBy;
					final String sRefGID = sInvGID;
					final String sIsCashCredit = sCashCredit;
					dialog.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
								dbSCN dbs1 = new dbSCN(SaleCreditNoteActivity.this.ctx);
								dbs1.RefreshPost(sHeadNum);
								dbs1.close();
							} else {
								dbSCN dbPos = new dbSCN(SaleCreditNoteActivity.this.ctx);
								String sStatus = "cancel";
								if (!sRefList.isEmpty()) {
									dbPos.ClosePos(sHeadNum);
									sStatus="close";
								} else {
									dbPos.CancelPos(sHeadNum);
									// Cancelling releases the invoice this note points at; the
									// reference is cleared from the cash table when the
									// cash/credit flag is "1" (also the default when the column is
									// null), otherwise from the credit table.
									if (!sRefGID.isEmpty()) {
										if (sIsCashCredit.equalsIgnoreCase("1")) {
											dbPOS dbs1 = new dbPOS(SaleCreditNoteActivity.this.ctx);
											dbs1.clearINVRef(sRefGID, sHeadNum);
										} else {
											dbPOSCredit dbs2 = new dbPOSCredit(SaleCreditNoteActivity.this.ctx);
											dbs2.clearINVRef(sRefGID, sHeadNum);
										}
									}

								}

								Intent intent = SaleCreditNoteActivity.this.getIntent();
								intent.putExtra("status", sStatus);
								// The "status" extra goes into the activity's own intent, and that
								// same intent is returned, so the caller receives "cancel" or
								// "close".
								setResult(RESULT_OK, SaleCreditNoteActivity.this.getIntent());
								SaleCreditNoteActivity.this.finish();
							}
						}
					});

					dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});


					dialog.show();

				}
				else
				{
					String btnText = ctx.getString(android.R.string.yes);
					LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = li.inflate(R.layout.alert_dialog_warning, null);
					final AlertWarningDialog dialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
					dialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
					dialog.setShowImage(false);
					dialog.setTextFromDb();
					dialog.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Do nothing but close the dialog
							dialog.dismiss();
						}
					});
					dialog.show();
				}

			}
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean loadFileFromserver(int downloadStatus,String fileType) {

		// In view-only mode only the jpg path does anything; in edit mode this runs the same
		// validate-and-save flow as the done action, regardless of the arguments.
		if (_Global.boolPageViewOnly) {
			dbSCNTemp dbt = new dbSCNTemp(this);
			Cursor cItems = dbt.getPOSItemsView();
			if (cItems.getCount() > 0) {
				// The item cursor is read without moveToFirst, so this depends on getPOSItemsView
				// returning a cursor that is already positioned on a row.
				String sInumberHead = cItems.getString(cItems.getColumnIndex("s_scn_item_head_internal_number"));
				Cursor c1 = dbt.getPOSHead();
				RequestDocumentCloudPrint b = new RequestDocumentCloudPrint();
				b.setiStatus(downloadStatus);
				if (c1.getCount()>0){

					String gID              = c1.getString(c1.getColumnIndex("s_gid"));
					if (fileType.equalsIgnoreCase("jpg")) {
						genInvJPG(gID, sInumberHead);
					}
				}
			}
		}else {

			if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;

			dbCompany dbc = new dbCompany(this);
			String s1 = dbc.getStartDateSystem();
			dbc.close();
			TextView t = (TextView) findViewById(R.id.textXSactDate);
			String sActDate = t.getText().toString();
			String s2 = _Global.toDbDateFormat(sActDate,null,null);

			ValidateFuction vd = new ValidateFuction(this);
			Boolean bb = vd.date1BeforDate2(s1,s2);
			if (bb) {
				SaveTransactionWithTip();
				showButtonOK(true);
			}else{
				warrningDate();
			}
		}
		return true;
	}


	private void genInvJPG(String sGID,String sInumberHead) {
		CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
		boolean isCash = ckCash.isChecked();
		// Slashes are removed from the document number so it can be used as a file display name.
		String s1 = sInumberHead.replace("/","");
		Intent intent = new Intent(this, PrinterSCNLayoutActivity.class);
		intent.putExtra("s_gid", sGID);
		intent.putExtra("s_file_display_name",s1);
		intent.putExtra("doccode",sInumberHead);
		// The extra carries the inverse of the cash checkbox, so true means credit.
		intent.putExtra("s_scn_head_cash_or_credit", !isCash);
		intent.putExtra("s_ref_type","RI");
		startActivity(intent);
	}
	private void setupEncrypt() {
		dbCookies dbc = new dbCookies(this);
		dbc.getLockTrx();
		dbc.close();
		// isLock is set to the opposite of the stored state because SwitchEncrypt flips it: a
		// stored "1" gives false, and SwitchEncrypt then shows the lock icon, writes "1" and
		// leaves isLock true.
		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}
		SwitchEncrypt();
	}

	/**
	 * Each call toggles the state and persists it as "is_encrypt" "1" or "0"; it needs menu0 to be
	 * set, so it can only run after the options menu has been created.
	 */
	private void SwitchEncrypt() {
		dbCookies dbookie = new dbCookies(this);
		MenuItem pic = menu0.findItem(R.id.action_lock);
		if (!isLock) {
			pic.setIcon(getResources().getDrawable(R.drawable.lock));
			dbookie.setString("is_encrypt", "1");
			_gb.iEncryptTrx = "1";

		} else {
			pic.setIcon(getResources().getDrawable(R.drawable.unlock));
			dbookie.setString("is_encrypt", "0");
			_gb.iEncryptTrx = "0";

		}
		dbookie.close();
		isLock = !isLock;
	}

	private void warrningDate() {
		LayoutInflater inflater = this.getLayoutInflater();
		final View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
		final AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",alertLayout);
		dialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
		dialog.setsHeader("Warrning");
		dialog.setShowImage(false);
		dialog.setTextFromDb();
		dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				SaveTransactionWithTip();
			}
		});

		dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent( getApplicationContext(), Company2Activity.class);
				startActivity(intent);
				dialog.cancel();
			}
		});


		dialog.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The temporary view data is reset after the activity has already started finishing.
		new dbSCNTemp(this).resetView();
	}

	private void SignIn() {
		Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
		startActivity(intent);
	}
	private void SignUp() {
		Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
		startActivity(intent);
	}
	private void SignOut() {
		CsgProviderHelper psh = new CsgProviderHelper();
		psh.SignOut(this);
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
	}

	private void About() {
		Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
		startActivity(intent);
	}


	private void InstallZXingFromPlayStore() {
		Intent i = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.google.zxing.client.android"));
		startActivity(i);
	}



	public void ClickCustomerLookup(View view) {
		Toast.makeText(getApplicationContext(),"customer lookup",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	public void onClickBigChangeAmt(View view) {

		// A zero received amount means there is nothing to reset, so the big-change display is not
		// shown.
		if (dReceivedAmt == 0) return;


		clearChangeAmt();
		clearEditCash();
		showBigChange();
		showButtonOK(true);


	}

	/**
	 * Clears the note counts for each denomination together with the total, so a later entry
	 * starts from zero.
	 */
	public void clearChangeAmt(){

		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;

		dReceivedAmt = 0.0;
	}

    /**
     * Clears the cash field and zeroes the received amount only when the field had text; an empty
     * field leaves dReceivedAmt as it is.
     */
    private void clearEditCash() {
        EditText editTextMoney = findViewById(R.id.editMoney);

        if(editTextMoney.getText().toString().isEmpty()){
            //DO NOTHING
        }else{
            editTextMoney.setText("");
            dReceivedAmt = 0.00f;
        }
    }

    /**
     * Rebuilds the received amount from the banknote counts. For example, two 100s and one 20 give
     * 220. Each onClick handler adds its note and then calls this, so the result is the count
     * total and not double-counted.
     */
    private void calBank(){
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
    }

    public void onClick1000(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived1000 += 1;
            this.dReceivedAmt += 1000f; // บวกหนื่งพัน
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived500 += 1;
            this.dReceivedAmt += 500f; // บวกห้าร้อย
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived100 += 1;
            this.dReceivedAmt += 100f;// บวกหนื่งร้อย
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived50 += 1;
            this.dReceivedAmt += 50f; // บวกห้าสิบ
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View v) {
        if (!_Global.boolPageViewOnly) {
            this.iReceived20 += 1;
            this.dReceivedAmt += 20f; // บวกยี่สิบ
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Recomputes the received total and change from the cash and credit amounts. The received
     * total is capped so it never exceeds dTotalDiffDeposit, and the capped amounts are written
     * back into the edit fields.
     */
    public void showBigChange() {
        // This overwrites the note-count total that the onClick handlers and calBank just built.
        // The displayed figure comes only from the cash and credit fields.
        dReceivedAmt = (dReceivedCashAmt+dReceivedCreditAmt) ;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        CheckBox checkCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox checkCredit = (CheckBox) findViewById(R.id.radioCredit);
        boolean isTicked1 = checkCash.isChecked();
        boolean isTicked2 = checkCredit.isChecked();
        EditText editCreditCard = (EditText) findViewById(R.id.editMoneyCredit);
        EditText editCash = (EditText) findViewById(R.id.editMoney);

        // With both boxes ticked, credit covers the remainder. For example, deposit 500 and cash
        // 300 give credit 200. If cash exceeds the deposit, cash is cut to the deposit and credit
        // becomes 0, so the change is 0.
        if(isTicked1 && isTicked2){
            if(dReceivedCashAmt <=dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit-dReceivedCashAmt;
            }else if(dReceivedCashAmt > dTotalDiffDeposit){
                dReceivedCreditAmt = 0.00f;
                dReceivedCashAmt = dTotalDiffDeposit;
                editCash.setText(new CsgProviderHelper().Format(1, dReceivedCashAmt));
            }
            //ทอน
            dReceivedAmt = (dReceivedCashAmt+dReceivedCreditAmt) ;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            editCreditCard.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
        }else if(isTicked2){
            if(dChangeAmt > 0){
                dChangeAmt = 0.00f;
                dReceivedCreditAmt = dTotalDiffDeposit;
                dReceivedAmt = (dReceivedCashAmt+dReceivedCreditAmt) ;
                editCreditCard.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
            }
        }else if(isTicked1){

            if(dReceivedCashAmt > dTotalDiffDeposit){
                dReceivedCreditAmt = 0.00f;
                dReceivedCashAmt = dTotalDiffDeposit;
                dReceivedAmt = (dTotalDiffDeposit+dReceivedCreditAmt) ;
                editCash.setText(new CsgProviderHelper().Format(1, dReceivedCashAmt));
            }
        }

        TextView tvChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

        String strChangeAmt = new CsgProviderHelper().Format(1, dReceivedAmt);

        // When nothing has been received, the big label shows the amount due instead of 0.00.
        if (dReceivedAmt == 0.00f){
            strChangeAmt = new CsgProviderHelper().Format(1, dTotalDiffDeposit);
        }

        tvChangeAmt.setText(strChangeAmt);
    }



    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    /**
     * A product scan is allowed only while the invoice field is empty; once an invoice number is
     * present, items cannot be added.
     */
    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            EditText edit_inv_text = findViewById(R.id.editInv);
            String inv = edit_inv_text.getText().toString().trim();
            if (inv.isEmpty()) {
                ScanProdBarcode();
            } else {
                Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * iSCAN is static and tells the scan result which kind of code was scanned: SCAN_BARCODE for a product, SCAN_MEMBER_BARCODE
     * for a customer. It must be set before onScan.
     */
    public void ScanProdBarcode() {
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            OnclickCusMetro(null);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    public void onClickMemberDetailsQR(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanCustomerBarcode() {
        iSCAN = SCAN_MEMBER_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickCustomer(View view) {
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the static handler so the header is refreshed after the customer dialog sends a
     * message. Being static, it holds a reference to this activity until it is replaced.
     */
    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView tv_mem_barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView tv_barcode = (TextView) findViewById(R.id.textCusCode);
            TextView tv_taxid = (TextView) findViewById(R.id.textCusTaxID);
            TextView tv_cusname = (TextView) findViewById(R.id.textCusName);
            TextView tv_branch = (TextView) findViewById(R.id.textCusBranch);
            TextView tv_branchname = (TextView) findViewById(R.id.textCusBranchName);
            TextView tv_contactid = (TextView) findViewById(R.id.textCusContactID);
            String strMemBarcode = tv_mem_barcode.getText().toString().trim();
            String strBarcode = tv_barcode.getText().toString().trim();
            String strTaxID = tv_taxid.getText().toString().trim();
            String strCusName = tv_cusname.getText().toString().trim();
            String strBranch = tv_branch.getText().toString().trim();
            String strBranchName = tv_branchname.getText().toString().trim();
            String strContactID = tv_contactid.getText().toString().trim();
            Bundle args = new Bundle();
            args.putString("mem_barcode", strMemBarcode);
            args.putString("cus_barcode", strBarcode);
            args.putString("cus_name", strCusName);
            args.putString("cus_tax_id", strTaxID);
            args.putString("cus_branch", strBranch);
            args.putString("cus_branch_name", strBranchName);
            args.putString("cus_contact_id", strContactID);
            getCustomerDetailsDialog(args);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out the next credit-note document number and writes the date, ref type, book and
     * running number into the header views.
     */
    private void ResetXSactRunning() {
        dbCookie dbc = new dbCookie(this);

        // Resets the shared CsgProviderHelper formatting to two decimals before any amount on this screen is
        // formatted. CsgProviderHelper is static, so this also affects other screens that read it.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("SCN");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbSCN dbs = new dbSCN(this);

        String strPreXSactSuffix = _Global.getHardwareNumber();
        // "--" from getHardwareNumber is replaced by "1", so the document-number suffix never
        // carries the dashes.
        if (strPreXSactSuffix.equalsIgnoreCase("--"))
            strPreXSactSuffix = "1";

        String strPrefixAll = "";

        int sr = dbs.getXsactRunning(strMobilePosRefType + strXSactBook + "/" + 1, strXSactBook, strXSactSuffix);

        SharedPreferences prefs = getSharedPreferences("DocRuning",MODE_PRIVATE);
        // A stored value of -1 (or no key at all) means no running number has been saved yet. This
        // path fires a server request whose completion calls ResetXSactRunning again, so the
        // number shown right now is only provisional.
        if (prefs.getInt("SCNRuning", -1) == -1) {
            // no stored running number yet: ask the server for the last document numbers
            String strRequestSuffix = strXSactSuffix + strPreXSactSuffix;
            String preRT = dbc.getMobileRefType("BUY");
            // strXSactBook is overwritten here with the BUY book, so the label set at the end of
            // this method shows that book whenever this branch runs.
            strXSactBook = dbc.getXSactBook(preRT);

            // Builds a comma-separated list with one "type+book/suffix" entry per ref type. Every
            // entry uses the book of the BUY ref type, not one looked up per type.
            for(int i=0;i< _gb.sRefTypes.length;i++){
                String ft = _gb.sRefTypes[i];
                String fb = dbc.getXSactBook(preRT);
                if (i == 0){
                    strPrefixAll = ft + fb + "/" + strXSactSuffix;
                } else {
                    strPrefixAll = strPrefixAll + "," + ft + fb + "/" + strXSactSuffix;
                }
            }

            requestData(strPrefixAll, strRequestSuffix);

        } else if (!prefs.getBoolean("UseSCNRuning", false)) {
            int iLastRefNum = prefs.getInt("SCNRuning", -1);
            iLastRefNum += 1;
            if (sr <= iLastRefNum) {
                sr = iLastRefNum;
            }
        }

        int iRefNum = sr;
        // Running numbers from 0 to 99999 are lifted to 100001, so the first document number
        // always has six digits; a negative value from the lookup is left unchanged.
        if (iRefNum >= 0 && iRefNum < 100000) {
            iRefNum = 100001;
        }
        // dfRunning must be assigned before this runs; it is a static field that is not set in
        // this class body, and a null value throws here.
        String strPreDocNumber = dfRunning.format(iRefNum) + "-" + strXSactSuffix + strPreXSactSuffix;

        TextView tvXSactDate = (TextView) findViewById(R.id.textXSactDate);

        tvXSactDate.setText(strToday);

        TextView tvRefType = (TextView) findViewById(R.id.textRefType);
        TextView tvXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tvXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tvXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        tvRefType.setText(strMobilePosRefType);
        tvXSactBook.setText(strXSactBook);
        tvXSactRunning.setText(strPreDocNumber);
    }

    /**
     * Asks the server for the last document numbers for the given prefixes. It returns silently
     * without a secure key, which leaves the provisional number in place.
     */
    public void requestData(String strPrefix, String strPreXSactSuffix) {
        if (CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }

        JSONObject o = new JSONObject();
        try {
            o.put("s_cuacc", _Global.getUserEmail());
            o.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException ex) {

        }
        String args = o.toString();

        Bundle b = new Bundle();
        b.putString("s_prefix", strPrefix);
        b.putString("xsact_suffix", strPreXSactSuffix);
        b.putString("s_function", "s_get_last_doc_number_v2");
        b.putString("s_get_last_doc_number", args);


        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(SaleCreditNoteActivity.this, b, "รอค้นเลขที่เอกสาร", 15);

        // poll until the request completes or fails
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            if (rr.isComplete) {
                JSONObject jRet = rr.jResult;
                rr.setRunning(jRet, getApplicationContext());

                ResetXSactRunning();
            } else if (rr.isError()) {
                if (rr.isClose())
                    finish();
            } else {
                // Without a terminal state this keeps rescheduling itself. The 15 passed above is
                // the only bound, provided the request itself reaches complete or error.
                handler.postDelayed(this, 300);
            }
            }
        });

    }

    private void RefreshPayment() {
        dbSCNTemp dbst = new dbSCNTemp(this);

    if (!_Global.boolPageViewOnly) {
        Cursor cursor = dbst.getPosPayment();

        TextView payType = findViewById(R.id.payType);
        TextView Detailpay = findViewById(R.id.Detailpay);
        TextView txtcredit = findViewById(R.id.txtcredit);
        TextView txtotp = findViewById(R.id.txtotp);
        TextView Detailpay2 = findViewById(R.id.Detailpay2);
        EditText editMoney = findViewById(R.id.editMoney);

        // Only the first payment row is shown. A null column value becomes empty, and an empty
        // payment type is shown as "Cash".
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
            RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
            reczonePayment.setVisibility(View.VISIBLE);

            String strScnPaymentType = cursor.getString(cursor.getColumnIndex("s_scn_head_payment_type"));
            String strScnHeadCrc = cursor.getString(cursor.getColumnIndex("s_scn_head_credit_card"));
            String strScnHeadIdCard = cursor.getString(cursor.getColumnIndex("s_scn_head_id_card"));
            String strScnHeadOTPorthtpay = cursor.getString(cursor.getColumnIndex("s_scn_head_otp_promptpay"));

            if(strScnPaymentType == null){
                strScnPaymentType = "";
            } if(strScnHeadCrc == null){
                strScnHeadCrc = "";
            } if(strScnHeadIdCard == null){
                strScnHeadIdCard = "";
            } if(strScnHeadOTPorthtpay == null){
                strScnHeadOTPorthtpay = "";
            }

            if (strScnPaymentType.isEmpty()) {
                strScnPaymentType = "Cash";
            }

            payType.setText(strScnPaymentType);

            // Each payment type toggles the same views, so every case must set every view's
            // visibility explicitly or state from an earlier type remains on screen.
            switch (strScnPaymentType) {
                case "CreditCard":
                    txtcredit.setVisibility(View.GONE);
                    txtotp.setVisibility(View.GONE);

                    Detailpay.setText(strScnHeadCrc);
                    Detailpay2.setVisibility(View.GONE);

                    rlbank.setVisibility(View.GONE);
                    editMoney.setVisibility(View.VISIBLE);

                    break;

                case "PromptPay":
                    txtcredit.setVisibility(View.VISIBLE);
                    txtotp.setVisibility(View.VISIBLE);

                    txtcredit.setText("ID:");
                    txtotp.setText("OTP:");
                    Detailpay.setText(strScnHeadIdCard);
                    Detailpay2.setText(strScnHeadOTPorthtpay);
                    Detailpay2.setVisibility(View.VISIBLE);

                     rlbank.setVisibility(View.GONE);
                    editMoney.setVisibility(View.VISIBLE);
                    break;

                default:
                    txtcredit.setVisibility(View.GONE);
                    txtotp.setVisibility(View.GONE);

                    Detailpay.setText("");
                    Detailpay2.setText("");

                    rlbank.setVisibility(View.GONE);
                    editMoney.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
            reczonePayment.setVisibility(View.GONE);
        }
    }else {
            Cursor cursorView = dbst.getPosPaymentView();
            if (cursorView.getCount() > 0) {
                cursorView.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);

                TextView payType = findViewById(R.id.payType);
                TextView Detailpay = findViewById(R.id.Detailpay);
                TextView txtcredit = findViewById(R.id.txtcredit);
                TextView txtotp = findViewById(R.id.txtotp);
                TextView Detailpay2 = findViewById(R.id.Detailpay2);
                EditText editMoney = findViewById(R.id.editMoney);

                String strScnPaymentType = cursorView.getString(cursorView.getColumnIndex("s_scn_head_payment_type"));
                String strScnHeadCrc = cursorView.getString(cursorView.getColumnIndex("s_scn_head_credit_card"));
                String strScnHeadIdCard = cursorView.getString(cursorView.getColumnIndex("s_scn_head_id_card"));
                String strScnHeadOTPorthtpay = cursorView.getString(cursorView.getColumnIndex("s_scn_head_otp_promptpay"));
                dReceivedAmt = cursorView.getDouble(cursorView.getColumnIndex("s_scn_head_payment_cash"));
                editMoney.setText(new CsgProviderHelper().Format(1, dReceivedAmt));

                payType.setText(strScnPaymentType);

                switch (strScnPaymentType) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);

                        Detailpay.setText(strScnHeadCrc);
                        Detailpay2.setVisibility(View.GONE);

                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;

                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        Detailpay.setText(strScnHeadIdCard);
                        Detailpay2.setText(strScnHeadOTPorthtpay);
                        Detailpay2.setVisibility(View.VISIBLE);

                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;

                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);

                        Detailpay.setText("");
                        Detailpay2.setText("");

                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }
    }
    private void RefreshHeader()
    {
        dbSCNTemp db = new dbSCNTemp(SaleCreditNoteActivity.this);
        Cursor csData = db.getPosHead();
        if (csData.getCount() > 0) {
            csData.moveToFirst();
            TextView textMemBarcode = (TextView)findViewById(R.id.textMemBarcode);

            TextView textCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView textCusName = (TextView)findViewById(R.id.textCusName);
            TextView textCusTaxId = (TextView)findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView textCusContactId = (TextView)findViewById(R.id.textCusContactID);

            CheckBox c_kReturn =(CheckBox)findViewById(R.id.ckReturn);
            CheckBox c_kNoReturn=(CheckBox)findViewById(R.id.ckNoReturn);
            CheckBox c_kCash=(CheckBox)findViewById(R.id.ckCash);
            CheckBox c_kCredit=(CheckBox)findViewById(R.id.ckCredit);
            TextView  textCusQrcode=(TextView)findViewById(R.id.textCusQrcode);

            EditText editInv=(EditText)findViewById(R.id.editInv);
            EditText editReturnRemark =(EditText)findViewById(R.id.editReturnRemark);

            RelativeLayout rlMember = (RelativeLayout) findViewById(R.id.rlMember);
            TextView txtMemberDetail = (TextView)findViewById(R.id.txtMemberDetail);

            String member_contact_id =csData.getString(csData.getColumnIndex("s_member_contact_id"));
            String member_name =csData.getString(csData.getColumnIndex("s_member_name"));
            if(member_contact_id==null)
            {
                member_contact_id="";
            }
            if(!member_contact_id.isEmpty())
            {
                txtMemberDetail.setText(member_contact_id+" "+ member_name);
                rlMember.setVisibility(View.VISIBLE);
            }
            else
            {
                rlMember.setVisibility(View.GONE);
            }
            String tmp =csData.getString(csData.getColumnIndex("s_scn_head_member_barcode"));
            textMemBarcode.setText(tmp);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_code"));
            sCode = tmp;
            textCusCode.setText(tmp);
            textCusCode.setVisibility(View.GONE);

            tmp = csData.getString(csData.getColumnIndex("s_scn_head_gperson_name"));
            textCusName.setText(tmp);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_taxid"));
            textCusTaxId.setText(tmp);
            textCusTaxId.setVisibility(View.GONE);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_branch"));
            textCusBranch.setText(tmp);
            textCusBranch.setVisibility(View.GONE);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_branch_name"));
            textCusBranchName.setText(tmp);
            textCusBranchName.setVisibility(View.GONE);

            tmp =csData.getString(csData.getColumnIndex("s_contact_id"));
            textCusContactId.setText(tmp);
            textCusContactId.setVisibility(View.GONE);

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_gperson_qrcode"));
            textCusQrcode.setText(tmp);
            textCusQrcode.setVisibility(View.GONE);

            String returnRemark =csData.getString(csData.getColumnIndex("s_scn_head_return_remark"));
            if(returnRemark == null) { returnRemark = ""; }

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_is_return_prod"));
            if(tmp == null){ tmp = "1"; }
            if(tmp.equalsIgnoreCase("0"))
            {
                c_kReturn.setChecked(false);
                c_kNoReturn.setChecked(true);
                if(!returnRemark.isEmpty())
                {
                    editReturnRemark.setText(returnRemark);
                }

            }
            else
            {
                c_kReturn.setChecked(true);
                c_kNoReturn.setChecked(false);
                if(!returnRemark.isEmpty())
                {
                    editReturnRemark.setText(returnRemark);
                }
            }

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_cash_or_credit"));
            if(tmp == null){ tmp = "1"; }
            if(tmp.equalsIgnoreCase("1")) {  c_kCash.setChecked(true); c_kCredit.setChecked(false); }
            else { c_kCash.setChecked(false); c_kCredit.setChecked(true);  }

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_inv_gid"));
            if(tmp == null) { tmp = "";    }
            gidReferenceOld =tmp;
            gidReferenceNew =tmp;

            tmp =csData.getString(csData.getColumnIndex("s_scn_head_inv_ref"));
            if(tmp == null) { tmp = "";    }
            sInvSelect = tmp;
            editInv.setText(tmp);

            String txtImg1=csData.getString(csData.getColumnIndex("scn_head_main_image_data"));
            String txtImg2=csData.getString(csData.getColumnIndex("scn_head_customer_image_data"));
            String txtImg3=csData.getString(csData.getColumnIndex("scn_head_transfer_image_data"));

            setImgBillFromData(txtImg1, 0);
            setImgBillFromData(txtImg2, 1);
            setImgBillFromData(txtImg3, 2);

        }

    }

    // Decodes Base64 image data into the given bill image slot
    private void setImgBillFromData(String imageData, int index)
    {
        if(imageData != null && !imageData.isEmpty())
        {
            byte[] decodedString = Base64.decode(imageData, Base64.DEFAULT);
            img.set(index,decodedString);

            boolChangeImg[index]=true;
        }
    }

    private void getCustomerDetailsDialog(Bundle bundle)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null){ ft.remove(prev); }
        ft.addToBackStack(null);
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(!_Global.boolPageViewOnly){RefreshHeader();}

        // parseActivityResult returns non-null only for the zxing scan request code, so every
        // branch below it handles scans started through IntentIntegrator; other request codes fall
        // through to the checks further down.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // iSCAN selects what a scan means: SCAN_MEMBER_BARCODE looks up a partner by barcode or QR code, any
                // other value is treated as a product barcode to add as an item.
                if(iSCAN == SCAN_MEMBER_BARCODE) {
                    if (resultCode == RESULT_OK) {
                        String sBarcode  = result.getContents();
                        String strFormat = result.getFormatName();
                        int iRes = CrystalPosConstants.isBarcodeFormat(sBarcode, getApplicationContext());
                        // A QR code is accepted even when isBarcodeFormat does not return 1, so QR
                        // content is never rejected by the barcode format check.
                        if (iRes == 1 || strFormat.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(SaleCreditNoteActivity.this);
                            if(strFormat.equalsIgnoreCase("QR_CODE")){
                                Cursor mCsQr = dbcus.getQrode(sBarcode,strXSactBook);
                                int  iRow =0;
                                if(mCsQr!=null){
                                    iRow = mCsQr.getCount();
                                }
                                // An unknown QR code opens CustomerMetro to pick a partner; the
                                // handler set next runs when that screen sends a message,
                                // refreshes the header and stores the QR code against the newly
                                // chosen sCode.
                                if( iRow == 0){
                                    Intent NewTransaction = new Intent(getApplicationContext(), CustomerMetro.class);
                                    NewTransaction.putExtra("SelectCustomer", "SelectMetroSCN");
                                    NewTransaction.putExtra("SecondSupplier", "Second");
                                    NewTransaction.putExtra("Qrcode",sBarcode);
                                    startActivity(NewTransaction);
                                    // The handler is assigned after startActivity, so it must be
                                    // in place before CustomerMetro posts to
                                    // mHandlerCustomerMetro; it captures sBarcode, strXSactBook
                                    // and dbcus from this scan.
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();

                                            // sCode is read here only after RefreshHeader has
                                            // reloaded it from the header row, so the QR code is
                                            // linked to the partner just selected rather than the
                                            // previous one.
                                            dbcus.insertQrode(sBarcode,sCode,strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    // The cursor is read at its current position without
                                    // moveToFirst, so the column read relies on getQrode returning
                                    // a cursor already positioned on a row.
                                    Cursor mCsPartner = dbcus.getCusDetail(mCsQr.getString(mCsQr.getColumnIndex("partner_qrcode_partner_code")),"Barcode");
                                    if (mCsPartner == null) {
                                        Toast.makeText(SaleCreditNoteActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        String gperson_code = mCsPartner.getString(mCsPartner.getColumnIndex("s_gperson_code"));
                                        String partner_name = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_name"));
                                        String taxid = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_tax_id"));
                                        String branch = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_branch"));
                                        String branch_nm = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_branch_name"));

                                        String contact_id = mCsPartner.getString(mCsPartner.getColumnIndex(dbcus.CONTACT_ID));

                                        dbSCNTemp dbBt = new dbSCNTemp(SaleCreditNoteActivity.this);
                                        //dynamic qrcode from partner
                                        dbBt.updatePosHead(null, sBarcode, gperson_code, partner_name, taxid, branch, branch_nm, null, contact_id, sBarcode);

                                        RefreshHeader();
                                    }

                                }
                            }
                            else
                            {
                                Cursor mCsPartner = dbcus.getCusDetail(sBarcode, "Barcode");

                                if (mCsPartner == null) {
                                    Toast.makeText(SaleCreditNoteActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String gperson_code = mCsPartner.getString(mCsPartner.getColumnIndex("s_gperson_code"));
                                    String partner_name = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_name"));
                                    String taxid = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_tax_id"));
                                    String branch = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_branch"));
                                    String branch_nm = mCsPartner.getString(mCsPartner.getColumnIndex("s_partner_branch_name"));

                                    String contact_id = mCsPartner.getString(mCsPartner.getColumnIndex(dbcus.CONTACT_ID));

                                    dbSCNTemp dbBt = new dbSCNTemp(SaleCreditNoteActivity.this);
                                    // Same header update as the QR path but without the trailing
                                    // QR code argument, since a plain barcode is not stored as a
                                    // partner QR code.
                                    dbBt.updatePosHead(null, sBarcode, gperson_code, partner_name, taxid, branch, branch_nm, null, contact_id);

                                    RefreshHeader();
                                }
                            }
                        }
                    }
                }
                else {
                    String s = result.getContents();
                    int iRes = CrystalPosConstants.isBarcodeFormat(s,getApplicationContext());
                    if(iRes == 1)
                    {
                        //check is barcode in prod ?
                        dbProduct dbProdDb = new dbProduct(SaleCreditNoteActivity.this);
                        Cursor c = dbProdDb.getProdDetail(s, "Barcode");
                        int  iRow =0;
                        if(c!=null){
                            if(c.moveToFirst()){
                                iRow = 1;
                            }
                        }
                        // Only a barcode found in the product table with s_prod_for_sale equal to
                        // "1" is added directly with quantity 1 at the stored price; others show a
                        // message.
                        if (iRow==1){
                            {
                                String for_sale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                                if (for_sale.equalsIgnoreCase("1"))
                                {
                                    double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                    String code = c.getString(c.getColumnIndex("s_gprod_code"));
                                    String name = c.getString(c.getColumnIndex("s_gprod_name"));
                                    c.getString(c.getColumnIndex("s_gprod_unitm"));
                                    String gtype=  c.getString(c.getColumnIndex("s_gprod_type"));
                                    //check exist in transact temp
                                    addItems(s, name, 1, price, code,gtype);
                                }
                                else {  Toast.makeText(SaleCreditNoteActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();}
                            }
                        }
                        else {
                            // An unknown barcode opens the item detail dialog prefilled with the
                            // barcode as name and code, price 0.00 and quantity 1.00, so the user
                            // can enter the rest.
                            Bundle bB = new Bundle();
                            bB.putString("barcode", s);
                            bB.putString("pdname", s);
                            bB.putString("price", CsgProviderHelper.Format(2, 0.0));
                            bB.putString("qty", CsgProviderHelper.Format(2, 1.0));
                            bB.putString("unit","");
                            bB.putString("code",s);

                            dbSCNTemp dbBt = new dbSCNTemp(SaleCreditNoteActivity.this);
                            // The current item row count is passed as the position for the new
                            // item.
                            int iItem = dbBt.getPosItemRowCount();
                            GetItemDetails(iItem,bB);
                        }
                    }
                }

            }
        } else if (requestCode == SCAN_BARCODE) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                int iRes = CrystalPosConstants.isBarcodeFormat(contents,getApplicationContext());
                if(iRes == 1)
                {
                    //check is barcode in prod ?
                    dbProduct dbProdDb = new dbProduct(SaleCreditNoteActivity.this);
                    Cursor c = dbProdDb.getProdDetail(contents, "Barcode");

                    int  iRow =0;
                    if(c!=null){
                        if(c.moveToFirst()){
                            iRow = 1;
                        }
                    }

                    if (iRow==1){
                        {
                            String for_sale = c.getString(c.getColumnIndex("s_prod_for_sale"));
                            if (for_sale.equalsIgnoreCase("1"))
                            {
                                double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                                String code = c.getString(c.getColumnIndex("s_gprod_code"));
                                String name = c.getString(c.getColumnIndex("s_gprod_name"));
                                c.getString(c.getColumnIndex("s_gprod_unitm"));
                                String gtype=  c.getString(c.getColumnIndex("s_gprod_type"));
                                //check exist in transact temp
                                addItems(contents, name, 1, price, code,gtype);
                            }
                            else {  Toast.makeText(SaleCreditNoteActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();}

                        }
                    }
                    else {
                        // Unlike the zxing path, name and code are left empty here so the user
                        // must fill them in.
                        Bundle bB = new Bundle();
                        bB.putString("barcode", contents);
                        bB.putString("pdname", "");
                        bB.putString("price", CsgProviderHelper.Format(2, 0.0));
                        bB.putString("qty", CsgProviderHelper.Format(2, 1.0));
                        bB.putString("unit","");
                        bB.putString("code","");

                        dbSCNTemp dbBt = new dbSCNTemp(SaleCreditNoteActivity.this);
                        int iItem = dbBt.getPosItemRowCount();
                        GetItemDetails(iItem,bB);
                    }

                }

            }
        }

        // Checked independently of resultCode, so the item list refreshes after request METROSTYLE even
        // when that screen was cancelled.
        if(requestCode ==METROSTYLE){
            RefreshAllItems();
        }


        // All image, payment and wallet handling below runs only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE){
                Uri selectedImageUri = data.getData();
                if (null!= selectedImageUri){
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }
            }
            else if(requestCode==REQ_CODE_PICK_IMAGE)
            {
                if (data != null)
                {
                    Uri selectedImageUri = data.getData();

                    if (null == selectedImageUri) {
                        // Some camera or gallery apps return no data URI; the shared fileUri from
                        // the last capture is used instead.
                        selectedImageUri = fileUri;
                    }

                    // file_exist becomes 1 only when the content resolver query succeeds and
                    // returns a cursor; any exception leaves it 0 and the later branches fall back
                    // to decoding the URI directly or the temp file on external storage.
                    int file_exist = 0;
                    try
                    {
                        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri,
                                filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        file_exist = 1;

                    }
                    catch (Exception ex){}


                    getTempFile();

                    String fileName = "temporary_holder.jpg";
                    String folderPath1 = Environment.getExternalStorageDirectory() + "/";
                    String pictureSavePath = folderPath1 + fileName;

                    System.out.println("path " + pictureSavePath);
                    Bitmap b = null;

                    try {
                        b = new CsgProviderHelper().getThumbNailByPath(pictureSavePath,3);

                        if (file_exist==1)
                        {
                            new ImageBeforeCropActivity();
                            // Images are decoded at 350, corrected for rotation, then resized and
                            // upsized to 700 so the preview has a consistent size whatever the
                            // source.
                            tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri,decodeUri(SaleCreditNoteActivity.this,selectedImageUri,350));
                            Bitmap bTMP = resizePic(tmpBill, 700);
                            bTMP = upsizePic(bTMP, 700);
                            image1.setImageBitmap(bTMP);
                        }
                        else if (selectedImageUri!=null)
                        {
                            Bitmap bitmap =decodeUri(SaleCreditNoteActivity.this, selectedImageUri,350);
                            Bitmap bTMP =resizePic(bitmap, 700);
                            bTMP = upsizePic(bTMP, 700);
                            image1.setImageBitmap(bTMP);
                        }
                        else if (b!=null)
                        {
                            Bitmap bTMP =resizePic(b, 700);
                            bTMP = upsizePic(bTMP, 700);
                            image1.setImageBitmap(bTMP);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            else if (requestCode == CROPED_IMAGE_OK){

                Uri selectedImageUri = data.getData();
                if (null== selectedImageUri ){
                    selectedImageUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                data.getExtras();
                try {
                    new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(selectedImageUri, decodeUri(SaleCreditNoteActivity.this, selectedImageUri, 350));
                    Bitmap bTMP = resizePic(tmpBill, 700);
                    bTMP = upsizePic(bTMP, 700);
                    image1.setImageBitmap(bTMP);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The bitmap is taken from the ImageView after the decode, so if decoding failed
                // above, img1 is built from whatever image was already shown.
                Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the JPEG as close as possible to the displayed bitmap; img1
                // holds the stored bytes for this bill image.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
            }
            else if (requestCode == CAMERA_CAPTURE)
            {
                // The camera writes to a URI owned by CameraAndGallery, copied here so later
                // requests can fall back to it.
                fileUri = CameraAndGallery.fileUri1;

                try {
                    new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri,decodeUri(SaleCreditNoteActivity.this,fileUri,350));
                    Bitmap bTMP = resizePic(tmpBill, 700);
                    bTMP = upsizePic(bTMP, 700);
                    image1.setImageBitmap(bTMP);
                } catch (Exception e){
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            }
            else if(requestCode==QR_PAYMENT)
            {
                SaveTransaction();
            }

            else if(iSCAN ==SCAN_WALLET)
            {
                String contents = result.getContents();

                String format = result.getFormatName();
                GenWalletQrcode temp=new GenWalletQrcode();
                temp.setQrcode(contents);
                temp.DecodeQrcode();

                // Only wallet QR codes with type id "02" are accepted for payment; other types are
                // rejected before any wallet is charged.
                if(!temp.getTypeid().equalsIgnoreCase("02"))
                {
                    Toast.makeText(this,"Type incorrect", Toast.LENGTH_LONG).show();
                }
                else {
                    String walletid = temp.getWalletid();
                    dbWallet ddd = new dbWallet(ctx);
                    // payWallet is asked to deduct dTotalDiffDeposit, the outstanding difference,
                    // from the wallet; its result carries a status message and the remaining point
                    // balance.
                    ContentValues cv = ddd.payWallet(temp.getWalletid(), dTotalDiffDeposit);

                    String cash_desc = cv.getAsString("s_wallet_msg");
                    // The remaining balance is formatted to two decimals, e.g. 125.5 is shown as
                    // "125.50".
                    String cash_point = String.format("%.2f",cv.getAsDouble("s_wallet_point").doubleValue());

                    androidx.appcompat.app.AlertDialog.Builder msg = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                    msg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK closes this screen whatever the outcome shown in the message.
                            finish();
                            dialog.dismiss();
                        }
                    });
                    msg.setTitle(R.string.app_name);
                    msg.setIcon(R.mipmap.ic_launcher);

                    // The transaction is saved only after the wallet reports success; a
                    // non-positive id from SaveTransaction is reported as a failure even though
                    // the wallet call already succeeded.
                    if (cash_desc .equalsIgnoreCase("success")){
                        long lid = SaveTransaction();
                        if (lid > 0){
                            msg.setMessage("ยอดเงินคงเหลือ "+cash_point+" บาท");
                        } else { msg.setMessage("ทำรายการไม่สำเร็จ"); }
                    } else if  (cash_desc .equalsIgnoreCase("not enough")){
                        msg.setMessage("ยอดเงินคงเหลือไม่พอ");
                    } else if  (cash_desc .equalsIgnoreCase("no data")){
                        msg.setMessage("ไม่มี wallet นี้ในระบบ");
                    }
                    msg.show();
                }
            }
            else if(requestCode==SELECT_ACCOUNT)
            {
                String bnk_card = data.getStringExtra("s_bookbank_acc_no");

                ContentValues cvTmp = new ContentValues();
                cvTmp.put("s_bookbank_acc_no",bnk_card);
                cvTmp.put("s_orgcode",_Global.getOrgCode());
                dbBookBank dbN = new dbBookBank(ctx);
                // The chosen bank account is remembered per screen class so it can be offered
                // again next time.
                dbN.insertBookTemp(ctx.getClass().getName(), cvTmp);

                dbSCNTemp temp = new dbSCNTemp(ctx);
                ContentValues i = new ContentValues();
                i.put("s_scn_payment_acc_no",bnk_card);

                // Existing payment rows are deleted first so the credit note holds a single
                // transfer payment instead of accumulating duplicates.
                temp.deleteItemByHeaderKey("","scn_item_payment");
                // The transfer amount is the outstanding difference formatted to two decimals,
                // e.g. 80 becomes "80.00".
                String dA =  String.format("%.2f", dTotalDiffDeposit);
                i.put("my_scn_new_or_view","");
                i.put("s_scn_payment_type","Transfer");
                i.put("s_scn_payment_amt",dA);
                i.put("s_scn_payment_acc_no",bnk_card);
                i.put("s_scn_payment_acc_ref","");
                i.put("s_cuacc",_Global.getUserEmail());
                i.put("s_orgcode",_Global.getOrgCode());
                i.put("s_company",_Global.getCompanyCode());

                temp.AddPaymentsInDb("", i);
                temp.close();

                RefreshPayment3();
            }
        }
    }

    // This file shows one part of the SaleCreditNoteActivity class. This part handles deposits,
    // totals and VAT recalculation, the help tip flow, and the running of deferred actions such as
    // clearing items or saving a transaction. The members used here but declared elsewhere are:
    //   public void clearChangeAmt()
    //   public void showBigChange()
    //   private void RefreshHeader()
    //   private void deleteItem(int i)
    //   private void ResetItems()
    //   public void showButtonOK(boolean z)
    //   private void RefreshAllItems()
    //   private void RefreshPayment3()


    public void setDeposit(double dDepositX) {

        // In view-only mode the deposit is not touched and nothing is recalculated.
        if(!_Global.boolPageViewOnly) {

        EditText editText = (EditText) findViewById(R.id.textDepositNum);

        // The deposit can never exceed the available deposit balance or the total paid. An
        // over-balance request is first shown as the balance, then overwritten by the request or
        // the total paid, and it still shows the warning toast. With balance 50, paid 80 and
        // request 60, the deposit becomes 60.
        if (!(dDepositX <= dDepositBalance)) {
            editText.setText(CsgProviderHelper.Format(1,dDepositBalance));
            // In both branches the deposit is capped at dTotalPaidAmt. Each path ends in
            // reCalculate so the totals and the change stay consistent with the new deposit.
            if (dTotalPaidAmt >= dDepositX) {
                editText.setText(CsgProviderHelper.Format(1,dDepositX));
                dDeposit = dDepositX;
                reCalculate();
            } else if (dTotalPaidAmt < dDepositX) {
                editText.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                dDeposit = dTotalPaidAmt;
                reCalculate();
            }
            Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (dTotalPaidAmt >= dDepositX) {
                editText.setText(CsgProviderHelper.Format(1,dDepositX));
                dDeposit = dDepositX;
                reCalculate();
            } else if (dTotalPaidAmt < dDepositX) {
                editText.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                dDeposit = dTotalPaidAmt;
                reCalculate();
            }
        }

        }   // if(!_Global.boolPageViewOnly)

    }

    public void reCalculate() {
        if(!_Global.boolPageViewOnly) {

            if (boolInclude) {
                // VAT-inclusive mode extracts the VAT already inside dTotalPaidAmt rather than
                // adding it. With rate 7 and paid 107: (7*107/100)/(107/100) = 7, leaving 100
                // earned. dTotalPaidAmt itself is not changed on this branch.
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((dVATRate + 100.0) / 100.0);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalPaidAmt - dVATAmt;
            } else {
                // VAT-exclusive mode adds VAT on top and grows dTotalPaidAmt in place, so each
                // call compounds the total again. With rate 7 and paid 100, the first call gives
                // 107 and a second call gives 114.49.
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt += dVATAmt;
            }

            // The amount still owed after the deposit is floored at zero, so a deposit larger than
            // the total never shows as a negative balance.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }

            // A negative change means the customer received less than the balance owed. runAction
            // checks the sign of this value before saving.
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));

            showBigChange();
            // Any recalculation hides the OK button. clearing all items shows it again.
            showButtonOK(false);

        }
    }

    public void onClickOK(View view) {
        // Saving runs on this thread's looper after a short delay instead of inline. The button is
        // hidden at once so it cannot start the save a second time.
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(SaveLoopRunnable, 100);
        view.setVisibility(View.GONE);
    }


    private void SwitchHelpTip() {
        dbCookie cookie = new dbCookie(this);
        final MenuItem item = menu0.findItem(R.id.action_helptip);
        // A help-tip value of 0 means tips are on. The stored setting is flipped, but _Global
        // keeps the old value until setupHelpTip reloads it.
        int iHelpTip = _Global.getHelpTip();
        if (iHelpTip == 0) {
            cookie.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            cookie.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();
        int iHelpTip;

        dbCookie cookie = new dbCookie(this);
        iHelpTip = cookie.getHelpTip(sEmail);
        final MenuItem item = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip);

        if (iHelpTip == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Replies from the help-tip dialog come back here. CLICK 0 runs the pending action. CLICK
        // 2 also runs it and switches the icon to tips-off. Any other value cancels the action.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle) msg.obj;
                int HelpTipClick = bundle.getInt("CLICK");

                // CLICK 2 is folded into 0 so the check below runs the action for both.
                if (HelpTipClick == 2) {
                    HelpTipClick = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (HelpTipClick == 0) {
                    String sAction = bundle.getString("ACTION_CODE");
                    runAction(sAction);
                }

            }
        };


    }

    private void RunByHelpTip(String theActionCode,
                              String theClickedOn,
                              String theExplanation,
                              String theConfirmation) {

        // With tips on, the action is deferred until the dialog confirms it through
        // mHandlerHelpTip. With tips off, it runs at once. Null texts are replaced with defaults
        // so the dialog always has content.
        if (_Global.getHelpTip() == 0) {
            if(theActionCode == null) theActionCode = "None";
            if(theClickedOn == null) theClickedOn = "Clicked on : ??";
            if(theExplanation == null) theExplanation = "That mean...";
            if(theConfirmation == null) theConfirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", theActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", theClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", theExplanation);
            bundleHelpTipSet.putString("CONFIRMATION", theConfirmation);

            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(theActionCode);
        }
    }

    private void runAction(String sAction) {
        // A null action code would throw here, which is why RunByHelpTip substitutes "None" on the
        // tip path. Unknown codes do nothing.
        switch (sAction) {
            case "clear_1_item":
                Clear1Item();
                break;

            case "clear_all_item":
                ClearAllItem();
                break;

            case "save_trans":
                // Saving goes ahead straight away when change is non-negative, or when the
                // magnitude of change equals the balance owed, as happens when nothing was
                // received. Any other underpayment goes through the warning dialog first.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                    return;
                }
                break;
        }
    }

    private void openHelpTip(Bundle bundle) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Any dialog already tagged "dialog" is removed first, so only one help tip is shown at a
        // time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        DialogFragment newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(fragmentTransaction, "dialog");
    }


    public void onClickDeleteItem(View view) {
        if (!_Global.boolPageViewOnly) {
            String sData = (String) view.getTag();

            if (_Global.getHelpTip() == 0) {
                // The item index is stashed in bundleHelpTipSet as PARAM1 so that Clear1Item can
                // read it back after confirmation. A newer delete overwrites the pending index.
                DeleteItemWithTip(sData);
            } else {
                // The view tag must hold a decimal index. Otherwise parseInt throws.
                deleteItem(Integer.parseInt(sData));

                Toast.makeText(getApplicationContext(), "Delete item " + sData, Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String sParam1) {
        bundleHelpTipSet.putString("PARAM1", sParam1);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item() {
        // This reads the index stored by DeleteItemWithTip. It relies on that call having come
        // before this one.
        String sData = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sData));

        Toast.makeText(getApplicationContext(), "Delete item " + sData, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem() {
        // Items are reset before the change and header are refreshed, so the refreshed views
        // reflect the empty list.
        ResetItems();

        clearChangeAmt();  //  Reset Data
        showBigChange();
        showButtonOK(true);

        RefreshHeader();
        RefreshAllItems();

        RefreshPayment3();

    }

    private void SaveTransactionWithTip() {

        SharedPreferences pref = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Only on the first save is the user asked whether to keep tips on. The answer is stored
        // for the user through dbCookie before the save action is routed.
        if (pref.getInt("firstTime", -1) == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The static ctx is used here, so it must already be set when the dialog is
                    // clicked.
                    dbCookie cookie = new dbCookie(ctx);
                    switch (whichButton) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // This reloads the stored setting into _Global and reinstalls the handler
                    // after the choice.
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String sMsg = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";
            builder.setMessage(sMsg).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp), null);
        }

        // The first-time flag is written as soon as the question is shown, not when it is
        // answered. Dismissing the dialog therefore skips the question from then on.
        editor.putInt("firstTime", 1);
        editor.commit();
    }

    private void warrningDialog() {

        View viewWarning = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", viewWarning);
        alert.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        // Confirming the warning saves despite the underpayment, using the same delayed runnable
        // as the normal save.
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.show();
    }


    /**
     * Writes the credit note on screen as one head row plus one item row per line in the temp
     * table, and optionally converts it into a deposit document with its own head and items.
     * Returns the last insert count: above zero on success, zero or less otherwise.
     */
    private int SaveTransaction() {

        int inCnt = 0;
        String docNo;
        String docDate;

        // In view-only mode nothing is written and the method returns 0 after a toast.
        if (!_Global.boolPageViewOnly)
        {
            dbSCNTemp dbTemp = new dbSCNTemp(this);
            Cursor itemTemp = dbTemp.getPOSItems();
            int inCountTemp = 0;
            if (itemTemp != null) {
                inCountTemp = itemTemp.getCount();
                itemTemp.moveToFirst();
            }

            // getCount never returns below zero, so this test is always true and the branch with
            // the no-item toast is never reached. An empty temp table still goes on to write a
            // head with no items.
            if (inCountTemp >= 0) {

                // The payment branch decides the write: with neither a paid amount nor a received
                // amount above zero, nothing is saved and the method returns 0 before the reset
                // block runs.
                if (dTotalPaidAmt > 0 || dReceivedAmt > 0) {

                    String headInternalRefBook;

                    TextView textRefType = (TextView) findViewById(R.id.textRefType);
                    TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView textSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                    String  strCusTaxID, sRefType, sBook, sRun;
                    EditText textCusTaxID = (EditText) findViewById(R.id.textCusTid);
                    strCusTaxID = textCusTaxID.getText().toString().trim();

                    sRefType = textRefType.getText().toString().trim();

                    sBook = textBook.getText().toString().trim();
                    headInternalRefBook = sBook;
                    sRun = textRunning.getText().toString().trim();
                    textSuffix.getText().toString().trim();

                    // The document number is the ref type, the book, a slash and the running text
                    // as shown on screen. With ref type "SCN", book "01" and running "0005-1" it
                    // becomes "SCN01/0005-1".
                    docNo = sRefType + sBook + "/" + sRun;
                    TextView txt;

                    txt = (TextView) findViewById(R.id.textXSactDate);
                    docDate = txt.getText().toString().trim();
                    // The stored date is later cut with substring(0, 10), substring(0, 4) and
                    // substring(5, 7). Those offsets expect a form that starts like yyyy-MM-dd.
                    docDate = _Global.toDbDateFormat(docDate, null, null);
                    String docYearPeriod ="";
                    String docMonthPeriod = "";

                    // Part of Deposit
                    boolean boolConvDeposit;
                    CheckBox ckToDep = (CheckBox) findViewById(R.id.ckToDep);
                    boolConvDeposit = ckToDep.isChecked();


                    String depositNewRunning  = "";
                    String newDepositDoc = "";
                    dbDeposit dbdp = new dbDeposit(this);

                    if (boolConvDeposit)
                    {
                        dbCookie dbCK = new dbCookie(this);
                        String sSuffix;
                        sSuffix = _Global.getXSactSuffix();

                        // Get Deposit RefType
                        String refType = dbCK.getMobileRefType("DEPOSIT");
                        String book = dbCK.getXSactBook(refType);
                        String runningNo;

                        String sComp = _Global.getHardwareNumber();
                        // A hardware number of "--" is replaced by "1", so the deposit prefix
                        // always carries a terminal part.
                        if (sComp.equalsIgnoreCase("--")) {
                            sComp = "1";
                        }

                        String prefingNo = refType + book + "/" + sSuffix + (sComp);
                        // The pattern is applied to every running value, both the one stored in
                        // the database and the preference value, and the result becomes part of
                        // the deposit document number.
                        DecimalFormat runningFmt = new DecimalFormat("*0####0");
                        runningNo = String.valueOf(dbdp.getXsactRunning(prefingNo, book));
                        int intRunning = Integer.parseInt(runningNo);
                        SharedPreferences dataRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        // Until a converted deposit has been saved once, the preference
                        // "UseDepositRuning" is false. Until then the preference counter plus one
                        // competes with the database running, and the higher of the two wins.
                        // Example: database 3, preference 7 gives 8.
                        boolean scnRuning = dataRuning.getBoolean("UseDepositRuning", false);
                        if (!scnRuning){
                            int intGetDepositRunning;
                            // When the key is absent, the default of -1 plus one gives 0, so the
                            // database running is taken unless it is below zero.
                            intGetDepositRunning = dataRuning.getInt("DepositRuning", -1) + 1;

                            // Take the higher of the stored running and the saved preference running
                            if (intRunning > intGetDepositRunning) {
                                runningNo = String.valueOf(runningFmt.format(intRunning));
                            } else {
                                runningNo = String.valueOf(runningFmt.format(intGetDepositRunning));
                            }

                        }else{
                            runningNo = String.valueOf(runningFmt.format(intRunning));
                        }

                        newDepositDoc = prefingNo + "-" + runningNo;

                        // This re-parses the formatted running and formats it again for the
                        // running fields of the deposit head. Double.valueOf can throw if the
                        // formatted text does not parse as a plain number.
                        depositNewRunning  = String.valueOf(runningFmt.format(Double.valueOf(runningNo)));
                    }


                    // The period fields stay empty when the date conversion returned null. The
                    // substring(0, 10) calls further down are not guarded the same way.
                    if (docDate != null) {
                        docMonthPeriod = docDate.substring(5, 7);
                        docYearPeriod = docDate.substring(0, 4);
                    }


                    new dbProduct(this);


                    dbSCN db = new dbSCN(this);
                    // Item rows already stored under this document number are cleared first, so
                    // saving the same number again does not duplicate items.
                    db.resetItemTables(docNo);
                    EditText editInv;

                    editInv = (EditText) findViewById(R.id.editInv);
                    String strInvREf = editInv.getText().toString().trim();
                    boolean boolStkComp = true;

                    dbSCNTemp dbTemp1 = new dbSCNTemp(this);
                    Cursor itemTemp1 = dbTemp1.getItemsTemp();
                    int inCntTemp = itemTemp1.getCount();
                    itemTemp1.close();
                    dbTemp1.close();

                    // The stock-complete flag is cleared when getItemsTemp returns more rows than
                    // getPOSItems. In that case not every line of the referenced invoice is part
                    // of this note.
                    if (inCntTemp > inCountTemp)
                    {
                        boolStkComp = false;
                    }


                    String stBarcode;
                    ContentValues cv;


                    for (int inLp = 0; inLp < inCountTemp; inLp++) {
                        cv = new ContentValues();

                        // The temp row is copied as a whole. The keys set next override the copied
                        // ones, and _id is removed so the insert creates a new row id.
                        DatabaseUtils.cursorRowToContentValues(itemTemp, cv);
                        cv.put("s_scn_item_head_internal_number", docNo);
                        cv.put("s_scn_item_seq", inLp);
                        cv.put("my_scn_new_or_view", "V");


                        String dbNameDate = docDate.substring(0, 10);
                        cv.put("scn_item_date_report", dbNameDate );
                        cv.put("s_docdate", docDate);


                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());


                        stBarcode = itemTemp.getString(itemTemp.getColumnIndex("s_scn_item_barcode"));
                        double dQty = itemTemp.getDouble(itemTemp.getColumnIndex("s_scn_item_qty"));
                        double dPrice = itemTemp.getDouble(itemTemp.getColumnIndex("s_scn_item_price"));


                        // Price is stored with 2 decimals and quantity with 4. Example: 12.5 and 3
                        // become "12.50" and "3.0000".
                        cv.put("s_scn_item_price", String.format("%.2f", dPrice));
                        cv.put("s_scn_item_qty", String.format("%.4f", dQty));

                        cv.remove("_id");

                        inCnt = db.AddItemsInDb(docNo, cv);

                        // The first failed item insert stops the loop. The remaining items, and
                        // the deposit item for this line, are not written.
                        if (inCnt <= 0) {
                            break;
                        }


                        // Check whether the referenced invoice still has quantity left for this item
                        if (!strInvREf.isEmpty())
                        {
                            String stCodeU;
                            stCodeU = itemTemp.getString(itemTemp.getColumnIndex("s_scn_item_code"));

                            dbSCNTemp dbTemp2 = new dbSCNTemp(this);
                            // The lookup key is the barcode joined to the code. Any quantity left
                            // after this line's quantity marks the invoice as only partly
                            // credited.
                            double dRestQty = dbTemp2.getItemsQtyTemp(stBarcode + stCodeU) - dQty;
                            if (dRestQty > 0)
                            {
                                boolStkComp = false;
                            }
                        }


                        // Part of Deposit
                        if (boolConvDeposit) {

                            String newStBarcode,newStCode, newStName,newStUnitCode,newStUnitMName, newStProdtype;
                            newStBarcode   = cv.getAsString("s_scn_item_barcode");
                            newStCode      = cv.getAsString("s_scn_item_code");
                            newStName      = cv.getAsString("s_scn_item_name");
                            newStProdtype  = cv.getAsString("s_gprod_type");
                            newStUnitCode  = cv.getAsString("s_unitm_code");
                            newStUnitMName = cv.getAsString("s_unitm_name");

                            ContentValues cd = new ContentValues();

                            cd.put("s_deposit_item_head_internal_number", newDepositDoc);
                            cd.put("s_deposit_item_seq", inLp);
                            cd.put("my_desposit_new_or_view", "V");

                            cd.put("desposit_item_date_report", dbNameDate );
                            cd.put("s_docdate", docDate);


                            cd.put("s_cuacc", _Global.getUserEmail());
                            cd.put("s_orgcode", _Global.getOrgCode());
                            cd.put("s_company", _Global.getCompanyCode());

                            cd.put("s_deposit_item_price", String.format("%.2f", dPrice));
                            cd.put("s_deposit_item_qty", String.format("%.4f", dQty));

                            cd.put("s_deposit_item_barcode", newStBarcode);
                            cd.put("s_deposit_item_code", newStCode);
                            cd.put("s_deposit_item_name", newStName);

                            cd.put("s_gprod_type", newStProdtype);

                            cd.put("s_unitm_code", newStUnitCode);
                            cd.put("s_unitm_name", newStUnitMName);


                            // When the note converts to a deposit, inCnt holds the deposit item
                            // result. That value, not the credit note item result, is what the
                            // head branch below tests.
                            inCnt = dbdp.AddItemsInDb(newDepositDoc, cd);
                        }


                        itemTemp.moveToNext();
                    }


                    // This test also passes when the loop never ran, because inCnt is still 0. The
                    // head is then written without any items.
                    if (inCnt >= 0) {

                        Cursor crsHead = dbTemp.getPosHead();
                        String stCusCode, stCusName, stCusTaxID, stCusBranch, stCusBranchName;

                        findViewById(R.id.textMemBarcode);
                        TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                        TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);

                        TextView txtCusAddrID = (TextView) findViewById(R.id.textCusContactID);
                        TextView txtQR = (TextView) findViewById(R.id.textCusQrcode);
                        String stQR;
                        txtCusAddrID.getText().toString().trim();
                        stQR = txtQR.getText().toString().trim();


                        stCusCode = txtCusCode.getText().toString().trim();
                        stCusName = txtCusName.getText().toString().trim();
                        stCusTaxID = txtCusTaxID.getText().toString().trim();
                        stCusBranch = txtCusBranch.getText().toString().trim();
                        stCusBranchName = txtCusBranchName.getText().toString().trim();

                        TextView txtType = (TextView) findViewById(R.id.payType);
                        TextView txtDet = (TextView) findViewById(R.id.Detailpay);
                        TextView txtDet2 = (TextView) findViewById(R.id.Detailpay2);
                        String strPayType, strPayDet1, strPayDet2;

                        strPayType = txtType.getText().toString().trim();
                        strPayDet1 = txtDet.getText().toString().trim();
                        strPayDet2 = txtDet2.getText().toString().trim();

                        CheckBox ckReturn = (CheckBox) findViewById(R.id.ckReturn);
                        EditText editReason = (EditText) findViewById(R.id.editReturnRemark);
                        CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
                        String strReason, strRetrun, strIsCash;
                        strReason = editReason.getText().toString().trim();
                        if (!ckReturn.isChecked()) {
                            strRetrun = "0";
                        } else {
                            strRetrun = "1";
                        }

                        if (!ckCash.isChecked()) {
                            strIsCash = "0";
                        } else {
                            strIsCash = "1";
                        }

                        cv = new ContentValues();

                        // The head starts as a copy of the current temp head row. The fields set
                        // next replace the copied values.
                        DatabaseUtils.cursorRowToContentValues(crsHead, cv);

                        String sInn = cv.getAsString("s_ref_number");
                        // An empty or missing external reference falls back to the document
                        // number.
                        if (sInn == null || sInn.isEmpty()) {
                            cv.put("s_ref_number", docNo);
                        }


                        cv.put("s_ref_type", "SCN");
                        cv.put("s_hasret", "Y");
                        cv.put("s_scn_head_inv_ref", strInvREf);


                        cv.put("s_scn_head_cash_or_credit", strIsCash);

                        cv.put("s_scn_head_is_return_prod", strRetrun);
                        cv.put("s_scn_head_return_remark", strReason);
                        cv.put("s_scn_head_gperson_code", stCusCode);
                        cv.put("s_scn_head_gperson_name", stCusName);
                        cv.put("s_scn_head_gperson_taxid", stCusTaxID);
                        cv.put("s_scn_head_gperson_branch", stCusBranch);
                        cv.put("s_scn_head_gperson_branch_name", stCusBranchName);
                        cv.put("s_scn_head_gperson_qrcode", stQR);  // Customer Referance = QR Code


                        // running number without the part from "-" on
                        String strRunning = sRun.substring(0, sRun.indexOf("-"));
                        cv.put("xsact_suffix", strXSactSuffix);
                        cv.put("s_book", "@" + headInternalRefBook);
                        cv.put("s_scn_head_running", strRunning);
                        cv.put("scn_head_get_running", strRunning);
                        cv.put("s_scn_head_currency",  _Global.getXSactBookCurrencyCode());

                        // The label passed to mapVatCode selects the VAT type. The rate is stored
                        // only when boolInVat is true.
                        if (boolInVat)
                        {
                            cv.put("s_scn_head_vat_rate", String.format("%.2f", dVATRate));
                            cv.put("s_scn_head_vat_type",
                                    AppHelper.mapVatCode(dVATRate, "\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21", this));
                        }else{
                            cv.put("s_scn_head_vat_type",
                                    AppHelper.mapVatCode(dVATRate, "\u0e44\u0e21\u0e48\u0e16\u0e36\u0e07\u0e40\u0e01\u0e13\u0e11\u0e4c\u0e08\u0e14\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21", this));
                        }

                        // When VAT is included the earned amount is dTotalEarnedAmt and the
                        // included flag comes from the company book. Otherwise the amount is
                        // dTempAmt and the flag is "N".
                        if (boolInclude)
                        {
                            cv.put("s_scn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        }else{
                            cv.put("s_scn_head_vat_included", "N");
                        }

                        if (boolInclude)
                            cv.put("s_scn_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                        else
                            cv.put("s_scn_head_total_earned_amt", String.format("%.2f", dTempAmt));

                        cv.put("s_scn_head_vat_amt", String.format("%.2f", dVATAmt));
                        cv.put("s_scn_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                        cv.put("s_scn_head_disc_amt", "0.0");
                        cv.put("s_scn_head_payment_type", strPayType);

                        if (strPayType.equalsIgnoreCase("CreditCard"))
                        {
                            cv.put("s_scn_head_credit_card", strPayDet1);
                            // Every payment type follows the same rule: when no received amount
                            // was entered, the amount paid is the difference to the deposit,
                            // dTotalDiffDeposit. Only cash with a received amount stores a change
                            // value.
                            if (dReceivedAmt==0)
                                cv.put("s_scn_head_payment_credit", String.format("%.2f", dTotalDiffDeposit) );
                            else{
                                cv.put("s_scn_head_payment_credit", String.format("%.2f", dReceivedAmt) );
                            }
                            cv.put("s_scn_head_change_amt", 0);
                        }else if (strPayType.equalsIgnoreCase("PromptPay"))
                        {
                            cv.put("s_scn_head_id_card", strPayDet1);
                            cv.put("s_scn_head_otp_promptpay", strPayDet2);
                            if (dReceivedAmt==0)
                                cv.put("s_scn_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit) );
                            else{
                                cv.put("s_scn_head_payment_promptpay", String.format("%.2f", dReceivedAmt) );
                            }
                            cv.put("s_scn_head_change_amt", "0");
                        }else{
                            if (dReceivedAmt==0) {
                                cv.put("s_scn_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                                cv.put("s_scn_head_change_amt", "0.00");
                            }else{
                                cv.put("s_scn_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                cv.put("s_scn_head_change_amt", String.format("%.2f", dChangeAmt));
                            }
                        }

                        if (dReceivedAmt==0) {
                            cv.put("s_scn_head_credit_note", String.format("%.2f", dTotalDiffDeposit));
                        }else{
                            cv.put("s_scn_head_credit_note", String.format("%.2f", dReceivedAmt));
                        }

                        cv.put("s_scn_head_inv_gid", gidReferenceNew);

                        cv.put("scn_head_month", docMonthPeriod);
                        cv.put("scn_head_year", docYearPeriod);
                        cv.put("scn_head_tid", strCusTaxID);

                        cv.put("my_scn_new_or_view", "V");
                        cv.put("s_addchgdelcancel", "");
                        cv.put("s_scn_head_inumber", docNo);
                        cv.put("s_code_inumber", docNo);
                        cv.put("s_orgcode", _Global.getOrgCode());
                        cv.put("s_company", _Global.getCompanyCode());
                        cv.put("s_cuacc", _Global.getUserEmail());
                        cv.put("s_activity_name", this.getClass().getSimpleName());

                        cv.put("s_docdate", docDate);
                        String dbNameDate = docDate.substring(0, 10);
                        cv.put("scn_head_date_report", dbNameDate );

                        // Each flag means its image was changed. That image is Base64-encoded and
                        // stored through dbImage, and the head keeps the returned reference. img
                        // has to hold an entry at each flagged index.
                        if (boolChangeImg[0]) {
                            String imgDB0 = Base64.encodeToString(img.get(0), Base64.DEFAULT);


                            dbImage dbI0 = new dbImage(this);
                            String result = dbI0.saveImage(imgDB0);
                            cv.put("s_main_image", result);
                        }
                        if (boolChangeImg[1]) {
                            String imgDB1 = Base64.encodeToString(img.get(1), Base64.DEFAULT);


                            dbImage dbI1 = new dbImage(this);
                            String result = dbI1.saveImage(imgDB1);
                            cv.put("s_scn_head_customer_image", result);
                        }
                        if (boolChangeImg[2]) {
                            String imgDB2 = Base64.encodeToString(img.get(2), Base64.DEFAULT);


                            dbImage dbI2 = new dbImage(this);
                            String result = dbI2.saveImage(imgDB2);
                            cv.put("s_scn_head_transfer_image", result);
                        }

                        String strIsBill;
                        CheckBox ckIsBill = (CheckBox) findViewById(R.id.ckIsBill);
                        if (!ckIsBill.isChecked()) {
                            strIsBill = "0";
                        }else{
                            strIsBill = "1";
                        }
                        cv.put("s_receive_by", _Global.getUserEmail());
                        cv.put("s_scn_head_is_bill", strIsBill);
                        if(boolConvDeposit) {
                            cv.put("s_scn_head_is_convert_to_deposit", "1");
                        }
                        // The row id and the raw image data columns copied from the temp head are
                        // removed so they are not written into the head row.
                        cv.remove("_id");
                        cv.remove("scn_head_main_image_data");
                        cv.remove("scn_head_customer_image_data");
                        cv.remove("scn_head_transfer_image_data");

                        // The GID is generated from the finished values, before the deposit head
                        // refers to it through s_deposit_head_deposit_from_doc_gid.
                        String docGID = db.genTableGID(cv);         // generate GID
                        cv.put("s_gid", docGID);

                        //save payment type
                        SavePaymentItem(docNo, true);


                        if(boolConvDeposit) {
                            // Create Deposit Head
                            ContentValues cd = new ContentValues();

                            // cd is still new here, so the reference is always missing and always
                            // set to the deposit number.
                            sInn = cd.getAsString("s_ref_number");
                            if (sInn == null || sInn.isEmpty()) {
                                cd.put("s_ref_number", newDepositDoc);
                            }


                            cd.put("s_ref_type", "SDP");
                            cd.put("s_hasret", "Y");

                            cd.put("s_deposit_head_gperson_code", stCusCode);
                            cd.put("s_deposit_head_gperson_name", stCusName);
                            cd.put("s_deposit_head_gperson_taxid", stCusTaxID);
                            cd.put("s_deposit_head_gperson_branch", stCusBranch);
                            cd.put("s_deposit_head_gperson_branch_name", stCusBranchName);
                            cd.put("s_deposit_head_gperson_qrcode", stQR);  // Customer Referance = QR Code


                            cd.put("s_book", "@" + headInternalRefBook);
                            cd.put("s_deposit_head_running", depositNewRunning);
                            cd.put("pos_credit_head_get_running", depositNewRunning);


                            cd.put("s_deposit_head_vat_rate", String.format("%.2f", dVATRate));
                            cd.put("s_deposit_head_vat_type",
                                    AppHelper.mapVatCode(dVATRate, "\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21", this));

                            cd.put("s_deposit_head_currency",  _Global.getXSactBookCurrencyCode());
                            if (boolInclude)
                            {
                                cd.put("s_deposit_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                            }else{
                                cd.put("s_deposit_head_vat_included", "N");
                            }

                            if (boolInclude)
                                cd.put("s_deposit_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                            else
                                cd.put("s_deposit_head_total_earned_amt", String.format("%.2f", dTempAmt));

                            cd.put("s_deposit_head_vat_amt", String.format("%.2f", dVATAmt));
                            cd.put("s_deposit_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                            // A new deposit opens with its balance, and its balance before, equal
                            // to the total paid amount.
                            cd.put("s_deposit_head_balance", String.format("%.2f", dTotalPaidAmt));
                            cd.put("s_deposit_head_before_balance", String.format("%.2f", dTotalPaidAmt));
                            cd.put("s_deposit_head_disc_amt", "0.0");
                            cd.put("s_deposit_head_payment_type", strPayType);

                            cd.put("s_deposit_head_deposit_vat_rate", String.format("%.2f", dVATRate));
                            cd.put("s_deposit_head_deposit_vat_amt", String.format("%.2f", dVATAmt));
                            cd.put("s_deposit_head_deposit_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                            cd.put("s_deposit_head_deposit_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));

                            if (dReceivedAmt==0) {
                                cd.put("s_deposit_head_payment_cash", String.format("%.2f", dDeposit));
                                cd.put("s_deposit_head_change_amt", "0.00");
                            }else{
                                cd.put("s_deposit_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                cd.put("s_deposit_head_change_amt", String.format("%.2f", dChangeAmt));
                            }

                            cd.put("pos_credit_head_month", docMonthPeriod);
                            cd.put("pos_credit_head_year", docYearPeriod);
                            cd.put("pos_credit_head_tid", strCusTaxID);

                            cd.put("my_desposit_new_or_view", "V");
                            cd.put("s_addchgdelcancel", "");
                            cd.put("s_deposit_head_inumber", newDepositDoc);
                            cd.put("s_code_inumber", newDepositDoc);
                            cd.put("s_orgcode", _Global.getOrgCode());
                            cd.put("s_company", _Global.getCompanyCode());
                            cd.put("s_cuacc", _Global.getUserEmail());
                            cd.put("s_activity_name", this.getClass().getSimpleName());


                            cd.put("s_docdate", docDate);

                            cd.put("pos_credit_head_date_report", dbNameDate);


                            cd.put("s_receive_by", _Global.getUserEmail());


                            // Ref to Original Document

                            cd.put("s_deposit_head_deposit_from_doc_num", docNo);
                            cd.put("s_deposit_head_deposit_from_doc_gid", docGID);

                            cv.remove("s_contact_id");
                            cd.remove("s_contact_id");

                            // The deposit head is inserted first. The credit note head is inserted
                            // only if that succeeds, and if the note insert then fails the deposit
                            // head is removed. The deposit items written in the loop are not
                            // removed.
                            inCnt = (int) dbdp.InsertPosHead(newDepositDoc, cd);

                            if (inCnt > 0) {
                                inCnt = (int) db.InsertPosHead(docNo, cv);

                                if (inCnt > 0)
                                {
                                    updateDepositRef(docNo, newDepositDoc);

                                    SharedPreferences dataRunning = getSharedPreferences("DocRuning", MODE_PRIVATE);
                                    SharedPreferences.Editor valueRunning = dataRunning.edit();
                                    valueRunning.putBoolean("UseDepositRuning", true);
                                    // Once this is set, the deposit running comes only from the
                                    // database, and the preference counter is ignored from then
                                    // on.
                                    valueRunning.commit();
                                }else{
                                    dbdp.resetHeaderTables(newDepositDoc);
                                }
                            }
                        }else {

                            cv.remove("s_contact_id");
                            inCnt = (int) db.InsertPosHead(docNo, cv);
                        }


                        if (inCnt > 0)
                        {

                            isSave = true;

                            // Update Deposit
                            if (dDeposit > 0)
                            {
                                double dNewBalance = dDepositBalance - dDeposit;
                                dbdp.updateBalance(sDepositDoc, dNewBalance);
                            }

                            SharedPreferences dataRuning = getSharedPreferences("DocRuning", MODE_PRIVATE);
                            SharedPreferences.Editor valueRunning = dataRuning.edit();
                            // Marks that a credit note has been saved under the book running.
                            valueRunning.putBoolean("UseSCNRuning", true);
                            valueRunning.commit();

                            // The referenced invoice is updated with this note and with whether
                            // its items were fully credited.
                            updateDocRef(strInvREf, docNo, boolStkComp);
                        }

                    }
                } else {
                    Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e25\u0e14\u0e2b\u0e19\u0e35\u0e49\u0e2b\u0e23\u0e37\u0e2d\u0e43\u0e2a\u0e48\u0e23\u0e32\u0e04\u0e32\u0e25\u0e14\u0e2b\u0e19\u0e35\u0e49", Toast.LENGTH_LONG).show();
                    return 0;
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }



            // reset POS after save
            if (inCnt > 0) {


                clearChangeAmt();           // clear total change amount

                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);

                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();

                finish();
            }
        }else{

            inCnt = 0;
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }



        return inCnt;

    }

    /**
     * The deposit reference is written against the s_gid of the first POS head row for scnGid.
     * When that head is missing or empty, nothing is written.
     */
    public void updateDepositRef(String depositRef, String scnGid) {
        dbSCN ntscn = new dbSCN(this);
        dbSCN depos = new dbSCN(this);
        Cursor cursorposhead=depos.getPosHead(scnGid);

        if(cursorposhead!=null) {
            if(cursorposhead.getCount()>0) {
                cursorposhead.moveToFirst();
                String gid= cursorposhead.getString(cursorposhead.getColumnIndex("s_gid"));
                ntscn.UpdateDocRef(depositRef,gid, scnGid);
            }
            cursorposhead.close();
        }
        depos.close();
        ntscn.close();
    }


    /**
     * A null docRef is treated as "". The first three letters choose the table: "SRM" updates POS
     * and "SIM" updates POS credit, in either case. References of three characters or fewer, or
     * with any other prefix, change nothing.
     */
    public void updateDocRef(String docRef, String scnGid, boolean isClosed) {

        // This lets the length check below run without a null test.
        if (docRef==null) { docRef = "";}
        dbPOS pos = new dbPOS(this);
        dbPOSCredit posCrd = new dbPOSCredit(this);
        dbSCN scn = new dbSCN(this);
        Cursor cursorPosHead = scn.getPosHead(scnGid);
        if(cursorPosHead!=null) {
            if (cursorPosHead.getCount()>0) {
                cursorPosHead.moveToFirst();
                String gid= cursorPosHead.getString(cursorPosHead.getColumnIndex("s_gid"));
                // The check is >3, so the reference must have something after its 3-letter prefix.
                if (docRef.length()>3) {
                    String docCode = docRef.substring(0,3);

                    if (docCode.equalsIgnoreCase("SRM")) {
                        // POS
                        if (isClosed) pos.UpdateDocRefAndClose(docRef, gid, scnGid);
                        else pos.UpdateDocRef(docRef, gid, scnGid);
                    }
                    else if (docCode.equalsIgnoreCase("SIM")) {
                        // Pos Credit
                        if (isClosed) posCrd.UpdateDocRefAndClose(docRef, gid, scnGid);
                        else posCrd.UpdateDocRef(docRef,gid ,scnGid );
                    }
                }
            }
            cursorPosHead.close();
        }

        // All three helpers are closed even when no update ran.
        posCrd.close(); pos.close();   scn.close();
    }

    public void onClickAddItemFromBar(View v) {
        // In view-only mode nothing is added and the user only gets a toast.
        if (!_Global.boolPageViewOnly) {

            // The handlers are recreated before each dialog opens. The dialog can then trigger a
            // list refresh, or another scan through mHandlerScanMore, on this activity's current
            // instance.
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
            // Every field is empty, so the dialog opens blank for a new item.
            Bundle bundle = new Bundle();
            bundle.putString("barcode", "");
            bundle.putString("pdname", "");
            bundle.putString("price", "");
            bundle.putString("qty", "");
            bundle.putString("unit", "");
            bundle.putString("code", "");
            getItemDetailsDialog(bundle);
        }
        else        {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    public void GetItemDetails(int item, Bundle bundle) {
        // The selected item is stored so later handling knows which row the dialog edits.
        this.intSelectedItem = item;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

    public void onClickItemDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            String txtBarcode;
            String txtPrice;
            String txtQty;
            String txtPdName;
            String txtUnit;
            String pdCode;
            // The clicked view must sit exactly two levels below the TableRow, or this cast fails.
            TableRow rowHeader = (TableRow) v.getParent().getParent();
            // The tag on the row two levels above the clicked view holds the item number. A tag
            // that is not an integer makes parseInt throw.
            intSelectedItem = Integer.parseInt(rowHeader.getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            // Same 1-based to 0-based shift as in deleteItem. It assumes every child of tlInvItems
            // is an item row in tag order.
            int iSelectedRow = intSelectedItem - 1;
            TableRow tablerow = (TableRow) ((TableLayout) this.findViewById(R.id.tlInvItems)).getChildAt(iSelectedRow);

            final TextView titleBarcode = (TextView) tablerow.findViewById(R.id.textItemBarcode);
            final TextView titleName = (TextView) tablerow.findViewById(R.id.textItemName);
            final TextView titleQtyPrc = (TextView) tablerow.findViewById(R.id.textItemQtyAndPrice);
            final TextView titleUnitName = (TextView) tablerow.findViewById(R.id.textUnitname);
            final TextView valueBarcode = (TextView) tablerow.findViewById(R.id.textValBarcode);
            final TextView valueCode = (TextView) tablerow.findViewById(R.id.textValCode);

            txtBarcode = valueBarcode.getText().toString().trim();
            pdCode = valueCode.getText().toString().trim();
            txtPdName = titleName.getText().toString().trim();
            txtUnit = titleUnitName.getText().toString().trim();
            txtPrice = String.valueOf(titleQtyPrc.getText());
            // the row shows "qty @ price"
            int loc1 = txtPrice.indexOf("@");
            // Price is everything after "@", trimmed, so "2.00 @ 35.00" gives "35.00". With no "@"
            // the whole text is taken, since indexOf -1 plus 1 is 0.
            txtPrice = txtPrice.substring(loc1 + 1).trim();
            txtQty = String.valueOf(titleQtyPrc.getText());
            loc1 = txtQty.indexOf("@");
            // Qty is the text before the "@" minus one more character, the space in "qty @ price".
            // With "2.00 @ 35.00", "@" is at 5 and the qty is substring(0,4) = "2.00". If the row
            // text has no "@", indexOf gives -1 and the end index -2 throws.
            txtQty = txtQty.substring(0, loc1 - 1).trim();
            // This uses the static ctx rather than this, so ctx must be set before any row is
            // clicked.
            dbProduct product = new dbProduct(ctx);
            String pdUnitStock = "";
            double pdStockOrgQty = 0.0;
            double pdStockShopQty = 0.0;
            double pdStockUserQty = 0.0;
            String pdStockOrgStatus = "";
            String pdStockShopStatus = "";
            String pdStockUserStatus = "";
            String pdTypeProd = "";
            Cursor cursorPd = product.getProductByCode(pdCode);
            if (cursorPd != null) {
                // The cursor is moved before the count is checked. For an empty result no columns
                // are read, and the stock fields keep their zero and empty defaults.
                cursorPd.moveToFirst();
                if (cursorPd.getCount() > 0) {
                    pdUnitStock = cursorPd.getString(cursorPd.getColumnIndex("s_gprod_unitm"));
                    pdStockOrgQty = cursorPd.getDouble(cursorPd.getColumnIndex("gprod_qty_by_org"));
                    pdStockShopQty = cursorPd.getDouble(cursorPd.getColumnIndex("gprod_qty_by_shop"));
                    pdStockUserQty = cursorPd.getDouble(cursorPd.getColumnIndex("gprod_qty_by_cuacc"));
                    pdStockOrgStatus = cursorPd.getString(cursorPd.getColumnIndex("gprod_qty_org_status"));
                    pdStockShopStatus = cursorPd.getString(cursorPd.getColumnIndex("gprod_qty_shop_status"));
                    pdStockUserStatus = cursorPd.getString(cursorPd.getColumnIndex("gprod_qty_cuacc_status"));
                    pdTypeProd = cursorPd.getString(cursorPd.getColumnIndex("s_gprod_type"));
                    // Status columns may be null, and they are normalised to "" so the dialog
                    // receives a string for every stock key.
                    if (pdStockOrgStatus==null) {pdStockOrgStatus = ""; }
                    if (pdStockShopStatus==null) {pdStockShopStatus = "";}
                    if (pdStockUserStatus==null) {pdStockUserStatus =""; }
                }
                cursorPd.close();
            }
            product.close();
            Bundle bundle = new Bundle();
            bundle.putString("barcode", txtBarcode);
            bundle.putString("pdname", txtPdName);
            bundle.putString("price", txtPrice);
            bundle.putString("qty", txtQty);
            bundle.putString("unit", txtUnit);
            bundle.putString("code", pdCode);
            bundle.putString("stock_unit",pdUnitStock);
            bundle.putString("stock_org_qty", CsgProviderHelper.Format(1,pdStockOrgQty));
            bundle.putString("stock_shop_qty", CsgProviderHelper.Format(1,pdStockShopQty));
            bundle.putString("stock_user_qty", CsgProviderHelper.Format(1,pdStockUserQty));
            bundle.putString("stock_org_status", pdStockOrgStatus);
            bundle.putString("stock_shop_status", pdStockShopStatus);
            bundle.putString("stock_user_status", pdStockUserStatus);
            bundle.putString("type_prod", pdTypeProd);

            getItemDetailsDialog(bundle);
        }
        else        {
            String txtBarcode;
            String txtPrice;
            String txtQty;
            String txtPdName;
            String txtUnit;
            String pdCode;
            TableRow rowHeader = (TableRow) v.getParent().getParent();
            intSelectedItem = Integer.parseInt(rowHeader.getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            int iSelectedRow = intSelectedItem - 1;
            TableRow tablerow = (TableRow)((TableLayout) this.findViewById(R.id.tlInvItems)).getChildAt(iSelectedRow);

            final TextView titleBarcode = (TextView) tablerow.findViewById(R.id.textItemBarcode);
            final TextView titleName = (TextView) tablerow.findViewById(R.id.textItemName);
            final TextView titleQtyPrc = (TextView) tablerow.findViewById(R.id.textItemQtyAndPrice);
            final TextView titleUnitName = (TextView) tablerow.findViewById(R.id.textUnitname);
            final TextView valueBarcode = (TextView) tablerow.findViewById(R.id.textValBarcode);
            final TextView valueCode = (TextView) tablerow.findViewById(R.id.textValCode);
            txtBarcode = valueBarcode.getText().toString().trim();
            pdCode = valueCode.getText().toString().trim();
            txtPdName = titleName.getText().toString().trim();
            txtUnit = titleUnitName.getText().toString().trim();
            txtPrice = String.valueOf(titleQtyPrc.getText());
            int loc1 = txtPrice.indexOf("@");
            txtPrice = txtPrice.substring(loc1 + 1).trim();
            txtQty = String.valueOf(titleQtyPrc.getText());
            loc1 = txtQty.indexOf("@");
            txtQty = txtQty.substring(0,loc1-1 ).trim();

            Bundle bundle = new Bundle();
            bundle.putString("barcode", txtBarcode);
            bundle.putString("pdname", txtPdName);
            bundle.putString("price", txtPrice);
            bundle.putString("qty", txtQty);
            bundle.putString("unit", txtUnit);
            bundle.putString("code", pdCode);

            ViewItemDetails(bundle);
        }
    }

    private void ViewItemDetails(Bundle bundle) {
        String barcodeValue = bundle.getString("barcode");
        String codeValue = bundle.getString("code");
        String pdNameValue = bundle.getString("pdname");
        String priceValue= bundle.getString("price");
        String qtyValue = bundle.getString("qty");
        String unitValue = bundle.getString("unit");

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Item Detail");
        alert.setMessage("Barcode : " +barcodeValue
                + "\nCode : "+ codeValue
                + "\nProduct : " +pdNameValue
                + "\nPrice : "+priceValue
                + "\nQTY : " +qtyValue
                + "\nUNIT : " +unitValue);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Any fragment already shown under the "dialog" tag is removed first, so only one item dialog
     * exists at a time. The transaction goes on the back stack so Back closes the dialog.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog,bundle);
        newFragment.show(ft, "dialog");
    }

    /**
     * If a row already shows this barcode, its unit text is refreshed before the temp-table write.
     * In both branches the row set is then rebuilt from the temp table.
     */
    private void addItems(String barcode, String code, double sum_qty, double sale_price, String pdName,String pd_code) {

        getLayoutInflater();
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        boolean res = false;
        dbSCNTemp scnTemp = new dbSCNTemp(this);
        // Only TableRow children are inspected, and the barcode match ignores case. The first
        // matching row wins.
        for (int barcodeCount = 0; barcodeCount < tableLayout.getChildCount(); barcodeCount++) {
            View curTableRow =  tableLayout.getChildAt(barcodeCount);
            if (curTableRow instanceof TableRow) {
                TableRow tablerow = (TableRow)curTableRow;
                final TextView title = (TextView) tablerow.findViewById(R.id.textItemBarcode);
                String textup1 =  title.getText().toString();
                if (textup1.equalsIgnoreCase(barcode)) {
                    res = true;

                    String fixUnit = "";
                    dbProduct product = new dbProduct(this);
                    fixUnit = product.getUnitSale(barcode);
                    TextView unitname = (TextView) tablerow.findViewById(R.id.textUnitname);

                    unitname.setText(fixUnit);

                    // The same AddPosItem call is used as for a new barcode, so merging duplicate
                    // lines is left to dbSCNTemp.
                    scnTemp.AddPosItem(barcode, code, 1, sum_qty, sale_price, fixUnit, fixUnit, null, pdName, pd_code);

                    break;
                }
            }
        }

        if (!res) {
            // get default unit from product
            String fixUnit = "";
            dbProduct product = new dbProduct(this);
            fixUnit = product.getUnitSale(barcode);

            scnTemp.AddPosItem(barcode, code, 1, sum_qty, sale_price, fixUnit, fixUnit, null, pdName, pd_code);
        }
        RefreshAllItems();
    }

    public void onClickTotal(View view) {
        ImageView imgSign = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
        int visible = rlTotal.getVisibility();
        // INVISIBLE and GONE both count as hidden. Showing swaps the icon to "reduce" and hiding
        // swaps it to "expand".
        if (visible == View.INVISIBLE || visible == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgSign.setImageResource(R.drawable.reduce);
        }
        else {
            rlTotal.setVisibility(View.GONE);
            imgSign.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }

    private void deleteItem(final int position) {
        getLayoutInflater();
        // .. find TableLayout for items
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

        dbSCNTemp scnTemp = new dbSCNTemp(this);

        // Row tags and positions are 1-based while TableLayout children are 0-based, so position 1
        // is child 0. A position past the last row gives null, fails the instanceof check, and
        // only the refresh runs.
        View curTableRow =  tableLayout.getChildAt(position - 1);
        if (curTableRow instanceof TableRow) {
            TableRow tablerow = (TableRow)curTableRow;
            final TextView titleBarcode = (TextView) tablerow.findViewById(R.id.textItemBarcode);
            final TextView titleQtyPrc = (TextView) tablerow.findViewById(R.id.textItemQtyAndPrice);

            final TextView valueBarcode = (TextView) tablerow.findViewById(R.id.textValBarcode);
            final TextView valueCode = (TextView) tablerow.findViewById(R.id.textValCode);

            String txtBarcode="";
            String txtPdName = "";
            String txtPrice = "0.00";
            String txtQty = "1.00";
            Double dAmount = 0.0;
            String pdCode = "";
            int iAmt = 0;

            txtBarcode = valueBarcode.getText().toString();
            pdCode = valueCode.getText().toString();

            // items without a barcode are deleted by product code
            if (txtBarcode.isEmpty()) {
                // The flag 3 tells deleteItem that the key passed is a product code, not a
                // barcode.
                iAmt=3;
                txtBarcode = pdCode;
            }

            txtPdName = titleBarcode.getText().toString().trim();
            txtPrice = String.valueOf(titleQtyPrc.getText());

            int loc1 = txtPrice.indexOf("@");
            txtPrice = txtPrice.substring(loc1+1).trim();
            txtQty = String.valueOf(titleQtyPrc.getText());
            txtQty = txtQty.replace(",","");
            loc1=txtQty.indexOf("@");
            // Unlike the detail dialog, this cut ends at "@" itself and relies on trim to drop the
            // space. Commas are stripped first so "1,200.00 @ 5.00" parses as 1200.00.
            txtQty = txtQty.substring(0,loc1).trim();
            // This qty value is overwritten by the price parse below, so only the price reaches
            // deleteItem. A qty that Double.parseDouble rejects still throws before that.
            dAmount = Double.parseDouble(txtQty);
            // Price is parsed with the device locale, so the grouping separators shown in the row
            // are accepted. If parsing fails the amount falls back to 0.0 rather than aborting the
            // delete.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
            Number number_txtPrice = null;
            try {
                number_txtPrice = nf.parse(txtPrice);
                dAmount = Double.parseDouble(number_txtPrice.toString());
            } catch (ParseException e) {
                e.printStackTrace();
                dAmount=0.0;
            }
            scnTemp.deleteItem(txtBarcode, iAmt, dAmount);

            tableLayout.removeView(curTableRow);

        }

        RefreshAllItems();
    }

    /**
     * Clears the on-screen rows, all running totals, the received cash counts and the payment
     * labels, then empties the temp tables. iMemRowCount is zeroed here, so the next onResume
     * reloads everything.
     */
    private void ResetItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        tableLayout.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0.0;
        dTotalPaidAmt = 0.0;
        dTempAmt=0.0;
        dTotalEarnedAmt = 0.0;
        dTotalDiffDeposit=0.0;

        // point views
        TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView txtTotalVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView txtOverallTotalPrice = (TextView) findViewById(R.id.textBigTotalAmt);

        txtSumQty.setText("QTY : "+ CsgProviderHelper.Format(1,dSumQty));
        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        txtTotalVATAmt.setText(CsgProviderHelper.Format(1, 0.00));
        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);
        // Net and big total copy the already formatted paid-amount text, so all three show the
        // same string.
        txtNetAmt.setText(txtTotalPaidAmt.getText());

        txtOverallTotalPrice.setText(txtTotalPaidAmt.getText());

        iMemRowCount=0;
        dReceivedAmt=0.0;
        dChangeAmt=0.0;
        iReceived1000=0;
        iReceived500=0;
        iReceived100=0;
        iReceived50=0;
        iReceived20=0;

        TextView payType = (TextView)findViewById(R.id.payType);
        TextView txtcredit= (TextView)findViewById(R.id.txtcredit);
        TextView Detailpay   = (TextView)findViewById(R.id.Detailpay);
        TextView txtotp   = (TextView)findViewById(R.id.txtotp);
        TextView Detailpay2   = (TextView)findViewById(R.id.Detailpay2);
        payType.setText("");
        payType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");


       new dbSCNTemp(this).resetTables();
    }


    /**
     * The parameter is ignored, and the OK button is always hidden.
     */
    public void showButtonOK(boolean isOK) {
        ((TextView) findViewById(R.id.textButtonOK)).setVisibility(View.GONE);
    }

    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    @Override
    protected void onResume()  {
        super.onResume();

        // View-only pages always refresh from stored items. Editable pages reload only while
        // iMemRowCount is 0, so a resume does not rebuild a list that is already in progress.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment3();
        }
        else {
            if (iMemRowCount==0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }
        // Bluetooth barcode detection is re-armed on every resume, whatever the mode.
        new ScanbarcodeBluetooth().DetectScanBarcodeBluetooth();
    }

    /**
     * Copies the view's string tag into its number label with a trailing ".", so tag "3" shows
     * "3.".
     */
    public void AddItemNumber(View v) {
        String txtNumb = (String) v.getTag();
        TextView barcodeRow = (TextView) v.findViewById(R.id.textItemNum);
        barcodeRow.setText(txtNumb+".");
    }

    /**
     * Existing rows are removed before the reload, so rows are not duplicated.
     */
    private void RefreshAllItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        tableLayout.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Screen for a sale credit note. The amounts here are kept in fields so that the totals, the VAT
     * split and the change worked out in ReloadAllItems can be reused after the item list is rebuilt.
     */

    /**
     * Rebuilds the item table and all total, VAT and payment labels from the temporary credit-note
     * tables. In view-only mode it reads the saved head and locks the inputs. Otherwise it reads
     * the items being edited and prefills the amount field.
     */
    private void ReloadAllItems() {
        int iCount = 0;

        String sScnItemBarcode = "",
                sScnCode = "",
                sItemBarcode = "",
                sScnName = "",
                sUnitname = "";

        if (_Global.boolPageViewOnly) {

            int iCountHead = 0;

            dbSCNTemp db = new dbSCNTemp(SaleCreditNoteActivity.this);
            Cursor vSCItems = db.getPOSItemsView();

            EditMoneyIsDisable();

            TextView textVatRate = (TextView) findViewById(R.id.textVATRate);

            Cursor vSCNHead = db.getPOSHead();
            if (vSCNHead != null) {
                iCountHead = vSCNHead.getCount();
                vSCNHead.moveToFirst();
            }

            if (iCountHead > 0) {
                final String sSCNumber = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_inumber"));

                String sDocDate = vSCNHead.getString(vSCNHead.getColumnIndex("s_docdate"));
                sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
                TextView textDate = (TextView) findViewById(R.id.textXSactDate);
                textDate.setText(sDocDate);

                String sBook = vSCNHead.getString(vSCNHead.getColumnIndex("s_book"));
                // Every "@" is removed from the book code before it is displayed.
                sBook = sBook.replace("@", "");

                String sRefType = vSCNHead.getString(vSCNHead.getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                TextView textType = (TextView) findViewById(R.id.textRefType);
                textType.setText(sRefType);

                TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                textBook.setText(sBook);

                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Only the part after the first "/" is shown. For example, "AB/0012" becomes
                // "0012". With no "/", indexOf returns -1 and the whole number is shown.
                textRunning.setText(sSCNumber.substring((sSCNumber.indexOf("/") + 1)));

                //เช็คว่าเป็นลูกค้าสมาชิกรึป่าว ------------------------
                RelativeLayout relateMember = (RelativeLayout) findViewById(R.id.rlMember);
                TextView txtMemberDetail = (TextView) findViewById(R.id.txtMemberDetail);
                String memberCode = vSCNHead.getString(vSCNHead.getColumnIndex("s_member_contact_id"));
                String memberName = vSCNHead.getString(vSCNHead.getColumnIndex("s_member_name"));
                // A null member code counts as no member, so the member panel is hidden.
                if (memberCode == null) memberCode = "";
                if (!memberCode.isEmpty()) {
                    txtMemberDetail.setText(memberCode + " " + memberName);
                    relateMember.setVisibility(View.VISIBLE);
                } else
                    relateMember.setVisibility(View.GONE);

                String sGrpCode = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_code"));
                String sGrpName = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_name"));
                String sGrpTaxID = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_taxid"));

                String scn_head_tid = vSCNHead.getString(vSCNHead.getColumnIndex("scn_head_tid"));

                String sGrpBranchCode = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_branch"));
                String sGrpBranchName = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_gperson_branch_name"));

                CheckBox ckInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView textNameVat = (TextView) findViewById(R.id.txtNameVat);

                String sVatInclude = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_vat_included"));
                dVATRate = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_vat_rate"));
                String vat_type = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_vat_type"));
                if (vat_type == null) vat_type = "";
                RadioGroup group = (RadioGroup) findViewById(R.id.rdGroupVat);
                if (vat_type.equalsIgnoreCase("4")) {
                    group.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwVatShow = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwShowRate = (TableRow) findViewById(R.id.rwVatRate);

                    rwVatShow.setVisibility(View.GONE);
                    rwShowRate.setVisibility(View.GONE);
                } else {

                    group.setVisibility(View.VISIBLE);
                    // "%.0f" rounds the rate to a whole number for display only. For example, 7.5
                    // shows as "VAT 8%". The exact rate is still used in the sums.
                    textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                    RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);

                    // Only "N" means VAT is excluded. Any other value, including an empty string,
                    // is treated as VAT included. This value must not be null here.
                    if (sVatInclude.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        ckInclude.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        ckInclude.setChecked(false);
                        rdVatIN.setChecked(true);
                    }
                }

                dReceivedAmt = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_credit_note"));
                TextView textMemCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textMemName = (TextView) findViewById(R.id.textCusName);
                TextView textMemBratchCode = (TextView) findViewById(R.id.textCusBranch);
                TextView textMemBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText edtCusTid = (EditText) findViewById(R.id.textCusTid);
                TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
                EditText edtMemo = (EditText) findViewById(R.id.editMoney);
                CheckBox ckReturn = (CheckBox) findViewById(R.id.ckReturn);
                CheckBox ckNoReturn = (CheckBox) findViewById(R.id.ckNoReturn);
                CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
                CheckBox ckCredit = (CheckBox) findViewById(R.id.ckCredit);
                CheckBox ckIsBill = (CheckBox) findViewById(R.id.ckIsBill);
                EditText edtinv = (EditText) findViewById(R.id.editInv);
                ImageView imgInvRef = (ImageView) findViewById(R.id.imgInv);
                EditText editReturnRemark = (EditText) findViewById(R.id.editReturnRemark);

                // In view-only mode, all payment and return inputs are disabled. Their text is set
                // to black so it stays readable while disabled.
                textBigChange.setEnabled(false);
                ckReturn.setEnabled(false);
                ckNoReturn.setEnabled(false);
                ckCash.setEnabled(false);
                ckCredit.setEnabled(false);
                edtinv.setEnabled(false);
                imgInvRef.setEnabled(false);
                ckIsBill.setEnabled(false);

                textBigChange.setTextColor(Color.BLACK);
                ckReturn.setTextColor(Color.BLACK);
                ckNoReturn.setTextColor(Color.BLACK);
                ckCash.setTextColor(Color.BLACK);
                ckCredit.setTextColor(Color.BLACK);
                edtinv.setTextColor(Color.BLACK);
                edtMemo.setTextColor(Color.BLACK);
                ckIsBill.setTextColor(Color.BLACK);

                String sRetu = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_is_return_prod"));
                String sRe_Remark = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_return_remark"));
                String sInv = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_cash_or_credit"));
                String sinvRef = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_inv_ref"));
                String sIsBill = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_is_bill"));

                // A head with no is-bill value is treated as a bill ("1").
                if (sIsBill == null) {
                    sIsBill = "1";
                }
                // Only "1" means goods were returned. In both cases the remark is shown, and the
                // field stays disabled.
                if (sRetu.equalsIgnoreCase("1")) {
                    editReturnRemark.setEnabled(false);
                    ckReturn.setChecked(true);
                    ckNoReturn.setChecked(false);
                    editReturnRemark.setText(sRe_Remark);
                } else {
                    ckReturn.setChecked(false);
                    ckNoReturn.setChecked(true);
                    editReturnRemark.setEnabled(false);
                    editReturnRemark.setText(sRe_Remark);
                }

                // Only "1" means cash. Any other value marks the note as credit.
                if (sInv.equalsIgnoreCase("1")) {
                    ckCash.setChecked(true);
                    ckCredit.setChecked(false);
                } else {
                    ckCash.setChecked(false);
                    ckCredit.setChecked(true);
                }

                if (sIsBill.equalsIgnoreCase("1")) {
                    ckIsBill.setChecked(true);
                } else {
                    ckIsBill.setChecked(false);
                }

                String sIsToDeposit = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_is_convert_to_deposit"));
                // A head with no convert-to-deposit value is treated as not converted ("0").
                if (sIsToDeposit == null) {
                    sIsToDeposit = "0";
                }

                CheckBox checkToDep = (CheckBox) findViewById(R.id.ckToDep);
                checkToDep.setEnabled(false);
                if (sIsToDeposit.equalsIgnoreCase("1")) {
                    checkToDep.setChecked(true);
                } else {
                    checkToDep.setChecked(false);
                }

                edtinv.setText(sinvRef);

                vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_change_amt"));

                textBigChange.setText(CsgProviderHelper.Format(1, dReceivedAmt));

                // The rate is read again from the head here. For VAT type "4" this brings back the
                // stored rate for the label, and the totals below use it in place of the 0 set
                // earlier.
                dVATRate = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_vat_rate"));
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                textMemCode.setText(sGrpCode);
                textTaxID.setText(sGrpTaxID);
                textMemName.setText(sGrpName);
                textMemBratchCode.setText(sGrpBranchCode);
                textMemBranchName.setText(sGrpBranchName);
                // The customer tax id is shown but cannot be focused, so it cannot be edited when
                // only viewing.
                edtCusTid.setFocusable(false);
                edtCusTid.setHint("");
                edtCusTid.setText(scn_head_tid);

                String main_img = vSCNHead.getString(vSCNHead.getColumnIndex("s_main_image"));
                String customer_image = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_customer_image"));
                String transfer_image = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_transfer_image"));

                // Image slots 0, 1 and 2 hold the main, customer and transfer images, in that
                // order. The check below relies on slot 2 being the transfer image.
                setImgBill(main_img, 0);
                setImgBill(customer_image, 1);
                setImgBill(transfer_image, 2);

                // The deposit photo button is shown only when a transfer image is in slot 2.
                if (img.get(2) != null) {
                    ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgPhotoDeposit.setVisibility(View.VISIBLE);
                }

                if (vSCItems != null) {
                    iCount = vSCItems.getCount();
                    vSCItems.moveToFirst();
                }
                if (iCount > 0) {
                    iMemRowCount = iCount;

                    LayoutInflater inflater = getLayoutInflater();
                    View tableRow;
                    TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // The totals are reset before the loop so that a reload does not add the items
                    // a second time.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    TextView textCurrency;

                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);

                    int i = 0;

                    while (i < iCount) {
                        // add items to view
                        tableRow = inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
                        // Each row and its child views are tagged with the row's 1-based position:
                        // the child count before the row is added, plus one. Handlers can use this
                        // tag to find the item a view belongs to.
                        tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        sScnItemBarcode = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_barcode"));
                        sScnCode = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_code"));

                        // When an item has an empty barcode, its item code is shown in the barcode
                        // column instead. The raw barcode and code are kept in hidden fields.
                        if (sScnItemBarcode.isEmpty())
                            sItemBarcode = sScnCode;
                        else
                            sItemBarcode = sScnItemBarcode;

                        TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);

                        textValBarcode.setText(sScnItemBarcode);
                        textValCode.setText(sScnCode);

                        TextView tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                        tv.setText(sItemBarcode);
                        tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        sScnName = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_name"));
                        tv = (TextView) tableRow.findViewById(R.id.textItemName);
                        tv.setText(sScnName);
                        tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        sUnitname = vSCItems.getString(vSCItems.getColumnIndex("s_unitm_name"));
                        tv = (TextView) tableRow.findViewById(R.id.textUnitname);
                        tv.setText(sUnitname);
                        tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // ---------------- qty and price
                        TextView tvQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                        tvQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // ---------------- total
                        TextView tvItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                        tvItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // ---------------- currency
                        textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dScnItemQty = vSCItems.getDouble(vSCItems.getColumnIndex("s_scn_item_qty"));
                        double dScnItemPrice = vSCItems.getDouble(vSCItems.getColumnIndex("s_scn_item_price"));
                        tvQtyAndPrice.setText(CsgProviderHelper.Format(2, dScnItemQty) + " @" + CsgProviderHelper.Format(2, dScnItemPrice));

                        // The line amount is quantity times price. For example, 2 @ 15.50 gives
                        // 31.00. The quantity total and the paid total below add up these
                        // unrounded values.
                        double dScnItemCalAmt = dScnItemQty * dScnItemPrice;
                        tvItemAmt.setText(CsgProviderHelper.Format(1, dScnItemCalAmt));


                        // image
                        ImageView imgItem = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                        imgItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                        // --------------- delete image view

                        ImageView imageview = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                        imageview.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // This branch already runs only in view-only mode, so this check is always
                        // true here.
                        if (_Global.boolPageViewOnly) {
                            textMemCode.setTextColor(Color.BLACK);

                            tv = (TextView) tableRow.findViewById(R.id.textItemName);
                            tv.setTextColor(Color.BLACK);

                            tvQtyAndPrice.setTextColor(Color.BLACK);

                            imageview.setVisibility(View.GONE);
                        }
                        AddItemNumber(tableRow);

                        tlInvItems.addView(tableRow);

                        dSumQty += dScnItemQty;
                        dTotalPaidAmt += dScnItemCalAmt;

                        // The cursor is moved once per row. The loop runs exactly getCount()
                        // times, so it never reads past the last row.
                        vSCItems.moveToNext();
                        i++;
                    }
                    TextView textNetAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    //Total
                    TextView textNet = (TextView) findViewById(R.id.txtTotalNet);
                    textNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    if (boolInclude) {
                        double v = (dVATRate + 100) / 100;
                        // With VAT included, the VAT is taken out of the gross. For example, rate
                        // 7 on 107 gives v = 1.07 and VAT = 7 * 107 / 100 / 1.07 = 7, which leaves
                        // 100 earned. The paid total stays at 107.
                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / v;
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // With VAT excluded, the VAT is added on top. For example, rate 7 on 100
                        // gives VAT 7, earned 100 and paid 107, since the paid total grows in the
                        // next lines.
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTempAmt = dTotalPaidAmt;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTotalPaidAmt += dVATAmt;
                    }
                    // The net due is the paid total less any deposit. For example, paid 107 with
                    // deposit 50 leaves 57.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

                    // When the deposit covers the whole total, the net due falls back to the
                    // amount received, or to 0 when nothing was received. For example, paid 100
                    // with deposit 150 gives -50, so the received amount is used instead.
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = (dReceivedAmt > 0) ? dReceivedAmt : 0;
                    }

                    // The change is the amount received less the net due. It is negative when less
                    // was received than is due.
                    dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    //Net
                    TextView textNetAmt2 = (TextView) findViewById(R.id.textNetAmt);
                    // In view-only mode, the net label shows the amount due after the deposit, and
                    // the big total shows the paid total.
                    textNetAmt2.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                    // payment
                    showButtonOK(false);

                    // In view-only mode, the change saved on the head replaces the change worked
                    // out just above.
                    dChangeAmt = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_change_amt"));

                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                    CsgProviderHelper chEdit = new CsgProviderHelper();
                    String sMoney = chEdit.Format(1, dReceivedAmt);
                    textBigChange.setText(sMoney);
                    edtMemo.setText(sMoney);
                }
            }
        } else {
            dbSCNTemp db = new dbSCNTemp(SaleCreditNoteActivity.this);
            Cursor vSCItems = db.getPOSItems();

            if (vSCItems != null) {
                iCount = vSCItems.getCount();
                vSCItems.moveToFirst();
            }

            // In edit mode, the head is read only when there are items. With an empty list, the
            // VAT flags keep their previous values.
            if (iCount > 0) {
                Cursor vSCNHead = db.getPosHead();
                if (vSCNHead.getCount() > 0) {
                    vSCNHead.moveToFirst();

                    TextView textVatRate = (TextView) findViewById(R.id.textVATRate);

                    String sVatInclude = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_vat_included"));
                    // When the head has no VAT-included value, the VAT fields and flags keep
                    // whatever values they already held.
                    if (sVatInclude != null) {
                        dVATRate = vSCNHead.getDouble(vSCNHead.getColumnIndex("s_scn_head_vat_rate"));

                        String vat_type = vSCNHead.getString(vSCNHead.getColumnIndex("s_scn_head_vat_type"));
                        RadioGroup group = (RadioGroup) findViewById(R.id.rdGroupVat);
                        //Option cookie
                        dbOptionCookie dbOption = new dbOptionCookie(SaleCreditNoteActivity.this);

                        //แสดงหรือไม่แสดง VAT
                        TableRow rwVatShow = (TableRow) findViewById(R.id.rwVatTable);
                        TableRow rwShowRate = (TableRow) findViewById(R.id.rwVatRate);
                        // When the head has no VAT type, the company VAT system setting decides
                        // it. A match with that text makes the type "4" (no VAT row shown), and
                        // anything else leaves the type empty. sComVatSystem must be set before
                        // this method runs.
                        if (vat_type == null) {
                            if (sComVatSystem.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม"))
                                vat_type = "4";
                            else
                                vat_type = "";
                        }
                        // Type "4" hides the VAT choice and the VAT rows and forces the rate to 0,
                        // so the included and excluded sums both give zero VAT.
                        if (vat_type.equalsIgnoreCase("4")) {
                            group.setVisibility(View.GONE);
                            boolInVat = false;
                            dVATRate = 0;
                            rwVatShow.setVisibility(View.GONE);
                            rwShowRate.setVisibility(View.GONE);

                        } else {
                            rwVatShow.setVisibility(View.VISIBLE);
                            rwShowRate.setVisibility(View.VISIBLE);

                            group.setVisibility(View.VISIBLE);
                            boolInVat = true;
                            textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                            RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                            RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);

                            if (sVatInclude.equalsIgnoreCase("N")) {
                                boolInclude = false;
                                rdVatOut.setChecked(true);
                                // The VAT-out choice is stored in the option cookie as "1" for
                                // excluded and "0" for included, matching the radio button checked
                                // above.
                                dbOption.setString("scm_vat_is_out", "1");
                            } else {
                                boolInclude = true;
                                rdVatIN.setChecked(true);
                                dbOption.setString("scm_vat_is_out", "0");
                            }
                        }
                    }
                    // The head cursor is closed once the VAT settings have been read from it.
                    vSCNHead.close();
                }
                //end เช็คสถานนะ vat

                iMemRowCount = iCount;

                LayoutInflater inflater = getLayoutInflater();
                View tableRow;
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                TextView textCurrency;

                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                for (int i=0; i< iCount; i++) {
                    tableRow = inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
                    tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    sScnItemBarcode = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_barcode"));
                    sScnCode = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_code"));

                    if(sScnItemBarcode.isEmpty())
                        sItemBarcode = sScnCode;
                    else
                        sItemBarcode = sScnItemBarcode;

                    TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);

                    textValBarcode.setText(sScnItemBarcode);
                    textValCode.setText(sScnCode);

                    TextView tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                    tv.setText(sItemBarcode);
                    tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    sScnName = vSCItems.getString(vSCItems.getColumnIndex("s_scn_item_name"));
                    tv = (TextView) tableRow.findViewById(R.id.textItemName);
                    tv.setText(sScnName);
                    tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    sUnitname = vSCItems.getString(vSCItems.getColumnIndex("s_unitm_name"));
                    tv = (TextView) tableRow.findViewById(R.id.textUnitname);
                    tv.setText(sUnitname);
                    tv.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // ---------------- qty and price
                    TextView tvQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    tvQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // ---------------- total
                    TextView tvItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    tvItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // ---------------- currency
                    textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dScnItemQty = vSCItems.getDouble(vSCItems.getColumnIndex("s_scn_item_qty"));
                    double dScnItemPrice = vSCItems.getDouble(vSCItems.getColumnIndex("s_scn_item_price"));

                    tvQtyAndPrice.setText(CsgProviderHelper.Format(2, dScnItemQty) +" @"+ CsgProviderHelper.Format(2, dScnItemPrice));

                    double dScnItemCalAmt = dScnItemQty * dScnItemPrice;
                    tvItemAmt.setText(CsgProviderHelper.Format(1,dScnItemCalAmt));

                    // image
                    ImageView imgItem = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                    imgItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    // --------------- delete image view
                    ImageView imageview = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                    imageview.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    if( _Global.boolPageViewOnly ) {
                        tv = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                        tv.setTextColor(Color.BLACK);

                        tv = (TextView) tableRow.findViewById(R.id.textItemName);
                        tv.setTextColor(Color.BLACK);

                        tvQtyAndPrice.setTextColor(Color.BLACK);

                        imageview.setVisibility(View.GONE);
                    }
                    AddItemNumber(tableRow);

                    tlInvItems.addView(tableRow);

                    dSumQty += dScnItemQty;
                    dTotalPaidAmt += dScnItemCalAmt;

                    vSCItems.moveToNext();
                }
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            // This block runs whether or not there were items, so the labels are always refreshed
            // from the current field values.
            TextView textNetAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            //Total
            TextView textNet = (TextView) findViewById(R.id.txtTotalNet);
            textNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            if(boolInclude){
                double v = (dVATRate + 100) / 100;
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / v;
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTempAmt = dTotalPaidAmt;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalPaidAmt += dVATAmt;
            }
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

            if(dTotalDiffDeposit <= 0)
            {
                dTotalDiffDeposit = (dReceivedAmt > 0) ? dReceivedAmt : 0;
            }

            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt3 = (TextView) findViewById(R.id.textNetAmt);
            // In edit mode, the net label shows the paid total before the deposit, and the big
            // total shows the amount due after the deposit. This is the opposite of view-only
            // mode.
            textNetAmt3.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            TextView textTotal = (TextView) findViewById(R.id.txtTotalQty);
            textTotal.setText(CsgProviderHelper.Format(1, dSumQty));
            //Edit Money -----------------
            EditText editMoney = (EditText) findViewById(R.id.editMoney);
            // The money field is prefilled with the amount due after the deposit, so by default
            // the change starts at zero.
            editMoney.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            // The change is shown before the OK button is set up, using the dChangeAmt worked out
            // above.
            showBigChange();
            showButtonOK(false);
        }
    }

    public void onClickPayment(View v){
        // In view-only mode the payment dialog is not opened and neither handler is replaced.
        if(!_Global.boolPageViewOnly) {
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment3();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };
            TextView detailPay = (TextView)findViewById(R.id.Detailpay);
            TextView detailPay2 = (TextView)findViewById(R.id.Detailpay2);
            TextView payment_type = (TextView)findViewById(R.id.payType);
            String payType = payment_type.getText().toString();
            Bundle bundle = new Bundle();
            // Only PromptPay sends id_card and otp, and only CreditCard sends credit_number;
            // unused keys are always present as empty strings.
            switch (payType) {
                case "PromptPay":{
                    bundle.putString("payment_type",payType);
                    bundle.putString("credit_number","");
                    bundle.putString("id_card",detailPay.getText().toString());
                    bundle.putString("otp",detailPay2.getText().toString());
                    break;
                }
                case "CreditCard" :{
                    bundle.putString("payment_type",payType);
                    bundle.putString("credit_number",detailPay.getText().toString());
                    bundle.putString("id_card","");
                    bundle.putString("otp","");
                    break;
                }
                default: {
                    bundle.putString("payment_type",payType);
                    bundle.putString("credit_number","");
                    bundle.putString("id_card","");
                    bundle.putString("otp","");
                    break;
                }
            }
            getPaymentDetailsDialog(bundle);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }
    private void getPaymentDetailsDialog(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any payment dialog still shown under the "dialog" tag is removed first so only one is
        // open.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if(prev != null){
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft,"dialog");
    }
    private void setMoneyAndInv(){

        final EditText editTextMoney = (EditText)findViewById(R.id.editMoney);
        // The cash field allows 7 front digits and the credit field 20.
        editTextMoney.addTextChangedListener(new TextWatcher_Bath(editTextMoney,
                _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),7,SaleCreditNoteActivity.this));
        EditText editText = (EditText)findViewById(R.id.editInv);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                String text = arg0.toString();
                if(text.equalsIgnoreCase(sInvSelect))
                {
                    // Typing back the exact invoice number chosen earlier, ignoring case, restores
                    // its reference; any other text drops it.
                    gidReferenceNew = gidReferenceOld;
                }
                else
                {
                    gidReferenceNew = "";
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }
        });



        editTextMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The banknote counts for the change display are reset on every Done so
                    // showBigChange starts from the new amount.
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;
                    showBigChange();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        EditText e = (EditText)findViewById(R.id.editMoneyCredit);e.addTextChangedListener(new TextWatcher_Bath(e,
                _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),20,SaleCreditNoteActivity.this));

    }



    public void setPicTemp(){
        // Image1 is 1-based (1 = invoice, 2 = customer, 3 = payment), so slot Image1-1 of img is
        // read; img must already hold at least Image1 entries or this throws.
        img1 = img.get(Image1-1);

        tmpBill = null;
        if(img1!=null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1,0,img1.length);
            tmpBill = bitmap;
            Bitmap resized = upsizePic(bitmap, 700);
            image1.setImageBitmap(resized);
        }


    }
    private Bitmap resizePic(Bitmap original, int targetWidth) {
        Bitmap resized = original;
        ByteArrayOutputStream baos = null;
        // Loops until the pixel count is at most 180000, shrinking in coarser steps for larger
        // images: above 1000000 pixels each side halves, above 600000 each side becomes 70%,
        // otherwise 90%. A 2000x1500 image (3000000 px) goes to 1000x750, then 700x525, then fine
        // 90% steps.
        while (resized.getWidth()*resized.getHeight() > 180000) {
            if (resized.getWidth() * resized.getHeight() > 1000000) {
                resized = Bitmap.createScaledBitmap(resized, (int) (resized.getWidth() * 0.5), (int) (resized.getHeight() * 0.5), true);
            }
            else if((resized.getWidth() * resized.getHeight() > 600000)) {
                resized = Bitmap.createScaledBitmap(resized, (int) (resized.getWidth() * 0.7), (int) (resized.getHeight() * 0.7), true);
            }else {
                resized = Bitmap.createScaledBitmap(resized, (int) (resized.getWidth() * 0.9), (int) (resized.getHeight() * 0.9), true);
                // only the fine-step scaling checks the compressed size
                baos = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                img1 = baos.toByteArray();
                int lengthBmp = img1.length;
                // Rounds up to whole kilobytes, so a 150000-byte JPEG gives 146 + 1 = 147 and
                // stops the loop; an exact multiple of 1024 still counts one extra.
                int kb = lengthBmp/1024+1;
                if(kb < 150)
                    break;
            }
        }
        // The shrunk bitmap is kept in tmpBill, which the confirm button of the attach dialog
        // compresses and stores; img1 here holds only the last fine-step JPEG, or is unchanged if
        // no fine step ran.
        tmpBill = resized;
        return resized;
    }
    private Bitmap upsizePic(Bitmap original,int targetWidth) {
        Bitmap resized = original;
        // Grows each side by 20% per pass until the width reaches targetWidth; a 300-wide image
        // goes 360, 432, 518, 621, 745. The loop does not end if the width is 0.
        while (resized.getWidth() < targetWidth) {
            resized = Bitmap.createScaledBitmap(resized, (int) (resized.getWidth() * 1.2), (int) (resized.getHeight() * 1.2), true);
        }
        return resized;
    }
    public void OnclickTakePhoto(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Get the layout inflater
        LayoutInflater inflater = this.getLayoutInflater();
        View converView = inflater.inflate(R.layout.alert_image_view_function,null);
        builder.setView(converView);

        image1 = converView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView textView = converView.findViewById(R.id.txtHeader);
        switch (view.getId()) {
            case R.id.imgPhoto:
                textView.setText("แนบรูป Invoice ขายที่จะลดหนี้");
                Image1 = 1;
                break;
            case R.id.photoImage:
                textView.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            case R.id.imgPhotoCus:
                textView.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                textView.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        ImageView takePhoto = converView.findViewById(R.id.imgTakePhoto);
        ImageView selectPhoto = converView.findViewById(R.id.imgSelectPhoto);
        ImageView rotate = converView.findViewById(R.id.imgRotate);
        ImageView clear = converView.findViewById(R.id.imgClear);
        takePhoto.setOnClickListener(onClickFunctionPhoto);
        selectPhoto.setOnClickListener(onClickFunctionPhoto);
        rotate.setOnClickListener(onClickFunctionPhoto);
        clear.setOnClickListener(onClickFunctionPhoto);

        dbUserProfile dbuser = new dbUserProfile(this);
        String language = dbuser.getMyLanguage();
        // The header translation key depends on the slot number, e.g. "txtHeader3" for both
        // payment buttons, so Image1 must be set by the switch above before this line.
        String sIdPage = "txtHeader"+String.valueOf(Image1);
        dbTranslate dbTranslate = new dbTranslate(getApplicationContext());

        Cursor translate = dbTranslate.getItemFromActivityView("SCN_ACTIVITY",
                sIdPage, language);
        int count = 0;
        if (translate != null) {
            count = translate.getCount();
            if (count > 0) {
                translate.moveToFirst();
                for (int i = 0; i < count; i++) {
                    dbTranslate.genView(this, converView,R.id.txtHeader, translate.getString(translate.getColumnIndex("s_translate_item_text")),
                            "1",sIdPage, language, "SCN_ACTIVITY",cvText.getAsString(sIdPage));

                }
            }else {
                // When no translation row exists yet, the texts are generated and the lookup is
                // repeated once; the second pass calls genView without the cvText default.
                dbTranslate.genTextFromActivitySCN(null);
                dbTranslate.genEmptyTextActivitySCN(language);
                translate.close();
                translate = dbTranslate.getItemFromActivityView("SCN_ACTIVITY", sIdPage, language);
                if (translate != null) {
                    count = translate.getCount();
                    if (count > 0) {
                        translate.moveToFirst();
                        for (int i = 0; i < count; i++) {
                            dbTranslate.genView(this, converView, R.id.txtHeader, translate.getString(translate.getColumnIndex("s_translate_item_text")), "1", sIdPage, language, "SCN_ACTIVITY");

                        }
                    }
                }
            }//count
            // translate is non-null at this point because the outer check guarded the first
            // cursor; the second cursor is closed here, and the first before it is replaced.
            translate.close();
            dbTranslate.close();
        }//translate
        // Loads the stored image of the chosen slot into image1 and sets img1, which the view-only
        // branch below tests for null.
        setPicTemp();
        if(_Global.boolPageViewOnly){
            if(img1 == null){
                Toast.makeText(this, "ไม่มีเอกสารแนบ",Toast.LENGTH_SHORT).show();
                return;
            }
            // Assumes image1 holds a BitmapDrawable, which holds after setPicTemp or the
            // change_attach resource.
            Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
            Bitmap resized = upsizePic(bitmap, 700);
            image1.setImageBitmap(resized);
            int kb = img1.length/1024+1;
            Toast.makeText(getApplicationContext(),String.valueOf(kb)+"Kilobyte",Toast.LENGTH_LONG).show();
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //assign Bitmap to img1
                    if(tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();

                        int lengthBmp = img1.length;
                        int kb = lengthBmp / 1024 + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
                        // Only slots 0 to 2 map to a column, matching the three values Image1 can
                        // take.
                        boolChangeImg[Image1-1] = true;
                        img.set(Image1-1, img1);
                        int i = Image1-1;
                        String encodeString = Base64.encodeToString(img.get(i), Base64.DEFAULT);
                        ContentValues contentValues = new ContentValues();
                        if (i == 0)
                            contentValues.put("scn_head_main_image_data", encodeString);
                        if (i == 1)
                            contentValues.put("scn_head_customer_image_data", encodeString);
                        if (i == 2)
                            contentValues.put("scn_head_transfer_image_data", encodeString);
                        dbSCNTemp  dbSCNTemp = new dbSCNTemp(getApplicationContext());
                        dbSCNTemp.updatePosImage(contentValues);
                        dbSCNTemp.close();
                        // Image1 is reset only on a successful save; the clear branch keeps it so
                        // boolChangeImg is indexed with the same slot.
                        Image1 = 0;
                    }else{
                        int i = Image1-1;
                        ContentValues contentValues = new ContentValues();
                        if (i == 0)
                            contentValues.put("scn_head_main_image_data", "");
                        if (i == 1)
                            contentValues.put("scn_head_customer_image_data", "");
                        if (i == 2)
                            contentValues.put("scn_head_transfer_image_data", "");
                        dbSCNTemp  dbSCNTemp = new dbSCNTemp(getApplicationContext());
                        dbSCNTemp.updatePosImage(contentValues);
                        dbSCNTemp.close();
                        img1=null;
                        img.set(i,img1);
                        boolChangeImg[Image1-1] = false;
                    }

                    dialog.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(converView);

        builder.show();
    }
    public void onClickRotate(){
        if(image1!=null){
            // The view is rotated first so that getMatrix below includes the extra 90 degrees when
            // the new bitmap is drawn.
            image1.setRotation(image1.getRotation() + 90);

            Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap bitmap_new = Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap_new.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // resizePic may overwrite img1 with its own compressed copy, but the next line
            // replaces it with the full-size rotated JPEG from baos, so the stored bytes are not
            // the resized ones.
            bitmap_new = resizePic(bitmap_new, 700);
            img1 = baos.toByteArray();
            img.set(Image1-1,img1);
            boolChangeImg[Image1-1] =  true;
        }
    }
    public void onClickAddPhoto(View view){

        final  CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel","Rotate"};
        final AlertDialog.Builder bg = new AlertDialog.Builder(this);
        bg.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].toString().equalsIgnoreCase("Take photo")){

                    //take photo
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Both camera and gallery are gated on the read-storage permission;
                        // boolCemareOrGallery records which action asked, false for camera and
                        // true for gallery.
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }
                }else if (items[which].toString().equalsIgnoreCase("Choose from gallery")){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }
                }else if (items[which].toString().equalsIgnoreCase("Rotate")){
                    onClickRotate();
                }
                else if (items[which].toString().equalsIgnoreCase("Remove")){
                    image1.setImageResource(R.drawable.change_attach);
                    // The placeholder drawable is compressed into img1 while tmpBill is cleared,
                    // so confirming afterwards takes the clear branch and stores an empty image.
                    Bitmap bitmap = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;
                } else if(items[which].toString().equalsIgnoreCase("Cancel")){
                    dialog.dismiss();
                }
            }
        });
        bg.show();

    }
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(SaleCreditNoteActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(SaleCreditNoteActivity.this, permission)) {
                ActivityCompat.requestPermissions(SaleCreditNoteActivity.this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(SaleCreditNoteActivity.this, new String[]{permission}, requestCode);
            }
        }
        // Always returns false whether or not a request was made; the grant arrives later through
        // the permission result callback.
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
    private void galleryIntent()

    {   Intent i = new Intent(Intent.ACTION_PICK,
            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.putExtra("crop", "true");
        Uri fileTemp = getOutputMediaFileUri();
        // The target Uri is also kept in the static fileUri so the result handler can find it
        // after the picker returns.
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri = fileTemp);
        i.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(i, "Pick a picture" +
                        " with"),
                REQ_CODE_PICK_IMAGE);
    }
    private void cameraIntent()
    {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri()
    {
        return Uri.fromFile(getOutputMediaFile());
    }


    /** Create a File for saving an image */
    private static File getOutputMediaFile()
    {
        // Returns null if the directory cannot be created, which makes Uri.fromFile in
        // getOutputMediaFileUri fail.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists())
        {
            if (! mediaStorageDir.mkdirs())
            {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return mediaFile;
    }
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the bounds into o; the second stream is opened anew because
        // the first has been consumed.
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // scale stays 1, so requiredSize and the bounds are not used and the image is decoded at
        // full size into tmpBill.
        o2.inSampleSize = scale;

        InputStream in2 = c.getContentResolver().openInputStream(uri);
        this.tmpBill =  BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }
    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }


    private File getTempFile() {
        // Returns null when external storage is not mounted. When createNewFile fails, a toast is
        // shown but the File is still returned.
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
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

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) return true;
        else return false;
    }

    private void CropImage(Uri uri) {
        Intent crop_intent = new Intent("com.android.camera.action.CROP");
        crop_intent.setDataAndType(uri, "image/*");
        Intent i = Intent.createChooser(crop_intent, "Crop a picture with");
        startActivityForResult(i, CROPED_IMAGE_OK);
    }

    private void setImgBill(String s) {
        if (s != null && !s.isEmpty()) {
            dbImage dbBill = new dbImage(SaleCreditNoteActivity.this);
            String img = dbBill.getImage(s);
            // img1 is left as it was when no image is stored under this key.
            if (img != null)
                img1 = Base64.decode(img, Base64.DEFAULT);
            dbBill.close();
        }
    }

    public void onClickDepositList(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent it = new Intent(this, DepositListActivity.class);
            String gpersonCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            it.putExtra("get_deposit", "");
            it.putExtra("s_gperson_code", gpersonCode);
            startActivityForResult(it, DEPOSIT_LIST);
        }
    }



    private void setImgBill(String s, int i) {
        if (s != null && !s.isEmpty()) {
            dbImage dbBill = new dbImage(SaleCreditNoteActivity.this);
            String imgString = dbBill.getImage(s);
            if (imgString != null) {
                // The slot is marked changed only when the stored image was found and decoded.
                img.set(i, Base64.decode(imgString, Base64.DEFAULT));
                boolChangeImg[i] = true;
            }
            dbBill.close();
        }
    }

    private void setImageDefault() {
        // The list is filled only once, with maxImage null slots and cleared flags, so
        // setImgBill(s, i) can call set(i, ...) without going out of bounds.
        if (img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    public void onClickReturn(View v) {
        CheckBox ckWithReturn = (CheckBox) findViewById(R.id.ckReturn);
        CheckBox ckNoReturn = (CheckBox) findViewById(R.id.ckNoReturn);
        boolean isWRtn = ckWithReturn.isChecked();
        boolean isNoRtn = ckNoReturn.isChecked();

        int id = v.getId();

        String strWrtn = "0";
        // Same pairing as cash or credit: the clicked box wins, and the stored flag is "1" when
        // goods are returned. Any other view stores "1".
        if (id == R.id.ckReturn) {
            ckWithReturn.setChecked(isWRtn);
            ckNoReturn.setChecked(!isWRtn);
            strWrtn = (isWRtn) ? "1" : "0";
        } else if (id == R.id.ckNoReturn) {
            ckWithReturn.setChecked(!isNoRtn);
            ckNoReturn.setChecked(isNoRtn);
            strWrtn = (!isNoRtn) ? "1" : "0";
        } else {
            strWrtn = "1";
        }

        ContentValues cvWrtn = new ContentValues();
        cvWrtn.put("s_scn_head_is_return_prod", strWrtn);
        dbSCNTemp posImage = new dbSCNTemp(SaleCreditNoteActivity.this);
        posImage.updateColumnHead(cvWrtn);
        posImage.close();
    }

    public void setVisableRemark(boolean bolWRemark){
        RelativeLayout rlRemark = (RelativeLayout)findViewById(R.id.rlReturnRemark);
        if(bolWRemark){
            rlRemark.setVisibility(View.VISIBLE);
        }else{
            rlRemark.setVisibility(View.GONE);
        }
    }

    public void onClickCashCredit(View v) {
        CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
        CheckBox ckCredit = (CheckBox) findViewById(R.id.ckCredit);
        boolean isCash = ckCash.isChecked();
        boolean isCredit = ckCredit.isChecked();
        dbSCNTemp cashOrCreditHead = new dbSCNTemp(SaleCreditNoteActivity.this);

        // The cash or credit choice can change only while gidReferenceNew is empty. Otherwise the
        // checkboxes are reset from the stored head row, where a null value counts as cash ("1").
        if (gidReferenceNew.isEmpty()) {
            int id = v.getId();

            String strCashOrCredit = "1";
            // The clicked box keeps its new state and the other is set to its opposite, so exactly
            // one of cash or credit stays checked.
            if (id == R.id.ckCash) {
                ckCash.setChecked(isCash);
                ckCredit.setChecked(!isCash);
                strCashOrCredit = (isCash) ? "1" : "0";
            } else if (id == R.id.ckCredit) {
                ckCash.setChecked(!isCredit);
                ckCredit.setChecked(isCredit);
                // The stored code is inverted for credit: "0" means credit and "1" means cash.
                strCashOrCredit = (isCredit) ? "0" : "1";
            }

            ContentValues cvCashOrCredit = new ContentValues();
            cvCashOrCredit.put("s_scn_head_cash_or_credit", strCashOrCredit);
            cashOrCreditHead.updateColumnHead(cvCashOrCredit);
            cashOrCreditHead.close();
        } else {
            Cursor cur = cashOrCreditHead.getPosHead();
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                String strCashOrCredit = cur.getString(cur.getColumnIndex("s_scn_head_cash_or_credit"));
                strCashOrCredit = (strCashOrCredit == null) ? "1" : strCashOrCredit;
                if (strCashOrCredit.equalsIgnoreCase("1")) {
                    ckCash.setChecked(true);
                    ckCredit.setChecked(false);
                } else {
                    ckCash.setChecked(false);
                    ckCredit.setChecked(true);
                }
            }
            cur.close();
        }
    }

    public void onClickInvList(View v) {
        Intent it = new Intent(this, InvoiceListActivity.class);
        it.putExtra("scn_head", "");
        CheckBox ckCash = (CheckBox) findViewById(R.id.ckCash);
        boolean isCash = ckCash.isChecked();
        CheckBox ckIsBill = (CheckBox) findViewById(R.id.ckIsBill);
        boolean boolIsBill = ckIsBill.isChecked();
        it.putExtra("s_scn_head_is_bill", (boolIsBill) ? "1" : "0");
        if (isCash) {
            it.putExtra("point_of_sale0001", "");
        } else {
            it.putExtra("pos_credit_head", "");
        }
        it.putExtra("s_scn_head_gperson_code", ((TextView) findViewById(R.id.textCusCode)).getText().toString());

        startActivity(it);

        // The handler is created after startActivity, so a message sent by the invoice list before
        // this assignment goes to the previous handler.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };
    }

    public void onClickQtyStatus(View v) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT).show();
    }

    public void OnclickGroupProd(View v) {
        if (!_Global.boolPageViewOnly) {
            EditText edNo = (EditText) findViewById(R.id.editInv);
            String strCheckNo = edNo.getText().toString().trim();
            if (strCheckNo.isEmpty()) {
                Intent it = new Intent(this, ProductMetro.class);
                it.putExtra("SelectProduct", "ProductMetro");
                it.putExtra("ListProduct", "ProductList");
                it.putExtra("SixProduct", "Product");
                it.putExtra("HashTag","");
                startActivityForResult(it, METROSTYLE);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 5;
            } else {
                Toast.makeText(SaleCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // The handler is replaced on every click, even when the page is view-only or the product
        // picker is refused, so later delete messages use this activity's state.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the row at iMemRowCount - 1 is removed. If that child is not a TableRow,
                // nothing is removed and vQty and vPrice stay 0, so the totals are unchanged.
                int positiong = iMemRowCount - 1;
                double vPrice = 0.0;
                double vQty = 0.0;
                String strQtyPrice = "";
                getLayoutInflater();
                TableLayout tlInvoiceItems = (TableLayout) findViewById(R.id.tlInvItems);
                dbSCNTemp dbPosPayment = new dbSCNTemp(ctx);
                View view = tlInvoiceItems.getChildAt(positiong);
                if (view instanceof TableRow) {
                    TableRow crow = (TableRow) view;
                    TextView textViewItemQtyAndPrice = (TextView) crow.findViewById(R.id.textItemQtyAndPrice);
                    strQtyPrice = String.valueOf(textViewItemQtyAndPrice.getText());
                    // text is "qty @ price"; the price part keeps its locale grouping for NumberFormat
                    String strPrice = strQtyPrice.substring(strQtyPrice.indexOf("@") + 1).trim();
                    // Commas are stripped only for the quantity; the price was already taken with
                    // its grouping for NumberFormat to parse in the device locale.
                    strQtyPrice = strQtyPrice.replace(",", "");
                    // The text must contain "@". Without it indexOf gives -1 and substring throws.
                    vQty = Double.parseDouble(strQtyPrice.substring(0, strQtyPrice.indexOf("@")).trim());
                    try {
                        // On a parse failure vPrice stays 0.0, so the totals below lose only the
                        // quantity and not the amount.
                        vPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tlInvoiceItems.removeView(crow);
                    // The remaining rows are renumbered from 1 so the detail and delete icon tags
                    // match their new positions after the removal.
                    for (int i = 0; i < tlInvoiceItems.getChildCount(); i++) {
                        TableRow row = (TableRow) tlInvoiceItems.getChildAt(i);
                        ImageView imageViewInvoiceItems = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        imageViewInvoiceItems.setTag(Integer.toString(i + 1));
                        ImageView imageViewDeleteItem = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        imageViewDeleteItem.setTag(Integer.toString(i + 1));
                    }
                }
                // For example, with dSumQty 5 and dTotalPaidAmt 500, removing a row "2 @ 100"
                // leaves 3 and 300.
                double dSumQty1 = dSumQty - vQty;
                double dTotalPaidAmt1 = dTotalPaidAmt - (vPrice * vQty);
                dSumQty = dSumQty1;
                dTotalPaidAmt = dTotalPaidAmt1;
                RefreshAllItems();
            }
        };
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));
            int pressedKey = event.getKeyCode();
            char pressedKeyChar;
            long time = System.currentTimeMillis();
            // Keys more than one second apart start a new buffer, so characters typed by hand do
            // not join a scanner burst. With timereceive at 0, the first key always resets the
            // buffer.
            if ((time - timereceive) > 1000) {
                timereceive = time;
                s = "";
            }
            //check if the key Pressed is enter or other
            if (pressedKey == KeyEvent.KEYCODE_ENTER) {
                // An Enter arriving after more than six buffered characters is treated as the end
                // of a scanner burst, so the scanner is reset; shorter bursts are discarded. Enter
                // is always consumed here and never reaches the focused view.
                if (s.length() > 6) {
                    new ScanbarcodeBluetooth().ResetScanner();
                }
                s = "";
                return true;
            } else {
                // concatenate every new character to old characters
                // getUnicodeChar() gives the character typed by the key
                pressedKeyChar = (char) event.getUnicodeChar();
                // Keys with no printable character, such as Shift, return 0 and are left out of
                // the buffer.
                if (pressedKeyChar != 0){
                    s += pressedKeyChar;
                }

            }
        }
        // so that device operates as a normal device
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }
    private void TimerRefresh(){
        // isRefresh keeps repeated onStart calls from posting more than one timer. The last
        // barcode is cleared so an old scan is not handled again.
        if (!isRefresh){
            _gb.lastBarcode = "";
            isRefresh = true;
            // The first refresh runs 3000 ms after start.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void SetNewItem(String strBarcode) {
        EditText edNo = (EditText) findViewById(R.id.editInv);
        String strCheckNo = edNo.getText().toString().trim();
        // Items can be added only while the invoice number field is empty, both here and from the
        // product picker.
        if (strCheckNo.isEmpty()) {
            String gprodCode="", gunitm="",gprodName = "";

            // A code with barcode format 1 that is not found goes to the item detail dialog with
            // price 0 and quantity 1. A found product is added only when s_prod_for_sale is "1".
            if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
                dbProduct db = new dbProduct(this);
                Cursor cur = db.getProdDetail(strBarcode,"Barcode");
                if ((cur != null) && (cur.moveToFirst())) {
                    String gProdSell = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                    if (gProdSell.equalsIgnoreCase("1")) {
                        double gprodPrice = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                        gprodCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                        gprodName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                        gunitm = cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                        String gprodType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                        addItems(strBarcode, gprodName, 1, gprodPrice, gprodCode, gprodType);
                    } else {
                        Toast.makeText(SaleCreditNoteActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }
                } else {
                    gprodCode = strBarcode;
                    gprodName = strBarcode;
                    Bundle b = new Bundle();
                    b.putString("barcode", gprodCode);
                    b.putString("pdname", gprodName);
                    b.putString("price", CsgProviderHelper.Format(2, 0));
                    b.putString("qty", CsgProviderHelper.Format(2, 1));
                    b.putString("unit", gunitm);
                    b.putString("code", gprodCode);

                    dbSCNTemp posItem = new dbSCNTemp(SaleCreditNoteActivity.this);
                    int rowCount = posItem.getPosItemRowCount();
                    GetItemDetails(rowCount, b);
                }
            }
            // The scanned code is shown even when no item was added.
            Toast.makeText(SaleCreditNoteActivity.this, strBarcode, Toast.LENGTH_LONG).show();
            EditText ed = (EditText) findViewById(R.id.editMoney);
            ed.clearFocus();
        } else {
            Toast.makeText(SaleCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        // Unsaved work is written through SavePaymentItem when the screen is destroyed, except in
        // view-only mode. The view-only flag is then cleared for the next screen.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                TextView rtOri = (TextView) findViewById(R.id.textRefType);
                TextView rtYearBook = (TextView) findViewById(R.id.textXSactBook);
                TextView rtRunning = (TextView) findViewById(R.id.textXSactRunning);

                // The reference has the form type + year/book + "/" + running number, built from
                // the header fields.
                String scnHeadGRef = rtOri.getText().toString().trim()
                        + rtYearBook.getText().toString().trim() + "/"
                        + rtRunning.getText().toString().trim();
                SavePaymentItem(scnHeadGRef, false);
            }
        }
        _Global.boolPageViewOnly = false;
        // Stops the refresh timer so timerRunnable does not fire after the activity is gone.
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause stores the return flag and remark in the temp head, so they survive leaving
        // the screen without saving.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                CheckBox ckReturn = (CheckBox) findViewById(R.id.ckReturn);
                String returnRemark = ((EditText) findViewById(R.id.editReturnRemark)).getText().toString().trim();
                String withReturn = (ckReturn.isChecked()) ? "1" : "0";

                ContentValues updateValue = new ContentValues();
                updateValue.put("s_scn_head_is_return_prod", withReturn);
                updateValue.put("s_scn_head_return_remark", returnRemark);

                dbSCNTemp updatePOSTemp = new dbSCNTemp(SaleCreditNoteActivity.this);
                updatePOSTemp.updatePosImage(updateValue);
            }
        }
    }

    public void onClickClearMember(View v) {
        if (!_Global.boolPageViewOnly) {
            // Clearing the member blanks both the id and the name in the temp head, and the header
            // is then refreshed to show it.
            dbSCNTemp clearMember = new dbSCNTemp(SaleCreditNoteActivity.this);
            ContentValues cvMember = new ContentValues();
            cvMember.put("s_member_contact_id", "");
            cvMember.put("s_member_name", "");
            clearMember.updatePosImage(cvMember);

            RefreshHeader();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Writes one payment row per checked method under sHeaderKey. With bAddDb true it writes to
     * the saved store (dbSCN) with marker "V" and amounts taken from the computed fields.
     * Otherwise it writes to the working copy (dbSCNTemp) with an empty marker and the cash amount
     * taken as typed.
     */
    private void SavePaymentItem(String sHeaderKey,boolean bAddDb) {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);

        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);//credit number
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean bCash = radioCash.isChecked();
        boolean bCredit = radioCredit.isChecked();
        boolean bPrompt = radioPrompt.isChecked();
        boolean bWallet = radioWallet.isChecked();
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        String sAccNo = edtAccNo.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();
        if(bAddDb) {
            dbSCN helper = new dbSCN(this);

            //Erase old one first
            String sTableName = "scn_item_payment";
            // Rows for this header are deleted first so that saving again replaces the payment
            // lines instead of adding to them. Calling it with nothing checked leaves the header
            // with no payment rows.
            helper.deleteItemByHeaderKey(sHeaderKey, sTableName);

            if (bCash) {
                String sTemp = editMoney.getText().toString().trim();
                sTemp = sTemp.replace(",", "");
                String sAmt;
                // With cash only, the stored amount is the received cash. When that is 0.00 it
                // falls back to the deposit difference, e.g. cash 0.00 and dTotalDiffDeposit
                // 350.00 stores "350.00".
                if (!bCredit) {
                    sAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCashAmt == 0.00) {
                        sAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    sAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0.00)
                    {
                        sAmt = String.format("%.2f", dReceivedCashAmt);
                        if (dReceivedCashAmt == 0.00) {
                            sAmt = String.format("%.2f", dTotalDiffDeposit);
                        }
                    }
                }
                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "V");
                values.put("s_scn_payment_type", "Cash");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bCredit) {
                String sTemp = edtMoneyCredit.getText().toString().trim();
                sTemp = sTemp.replace(",", "");
                String sAmtC;
                // With credit only, the card row takes the received credit amount, or the deposit
                // difference when that is 0.00.
                if (!bCash) {
                    sAmtC = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCreditAmt == 0.00) {
                        sAmtC = String.format("%.2f", dTotalDiffDeposit);
                    }
                } else {
                    sAmtC = String.format("%.2f", dReceivedCreditAmt);
                    // In a split payment, the card row takes the whole deposit difference when no
                    // cash was received. For example, cash 0.00 and difference 200.00 stores
                    // 200.00 on the card.
                    if (dReceivedCashAmt == 0.00)
                        sAmtC = String.format("%.2f", dTotalDiffDeposit);

                }

                String sCard = edtCredit.getText().toString().trim();
                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "V");
                values.put("s_scn_payment_type", "CreditCard");
                values.put("s_scn_payment_amt", sAmtC);
                values.put("s_scn_payment_card_number", sCard);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bPrompt) {
                // Transfer and wallet always record the full dTotalPaidAmt, because each is
                // exclusive of the other methods in the UI.
                String sAmt = String.format("%.2f", dTotalPaidAmt);


                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "V");
                values.put("s_scn_payment_type", "Transfer");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_scn_payment_acc_no", sAccNo);
                values.put("s_scn_payment_acc_ref", sAccRef);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bWallet) {
                String sAmt = String.format("%.2f", dTotalPaidAmt);


                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "V");
                values.put("s_scn_payment_type", "Wallet");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);

            }
            helper.close();
        }
        else {
            dbSCNTemp helper = new dbSCNTemp(this);

            //Erase old one first
            String sTableName = "scn_item_payment";
            // This clears the working copy for the header before rewriting it, for the same reason
            // as the saved store.
            helper.deleteItemByHeaderKey(sHeaderKey, sTableName);

            if (bCash) {
                // In the working copy the cash amount is stored exactly as typed, commas included,
                // with no "%.2f" formatting.
                String sTemp = editMoney.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "");
                values.put("s_scn_payment_type", "Cash");
                values.put("s_scn_payment_amt", sTemp);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bCredit) {
                String sTemp = edtMoneyCredit.getText().toString().trim();
                String sAmtC = sTemp;
                // A card payment without cash is taken to cover the whole paid total. When cash is
                // also checked, the typed card amount is kept.
                if (!bCash) sAmtC = String.format("%.2f", dTotalPaidAmt);
                String sCard = edtCredit.getText().toString().trim();
                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "");
                values.put("s_scn_payment_type", "CreditCard");
                values.put("s_scn_payment_amt", sAmtC);
                values.put("s_scn_payment_card_number", sCard);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bPrompt) {
                String sAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "");
                values.put("s_scn_payment_type", "Transfer");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_scn_payment_acc_no", sAccNo);
                values.put("s_scn_payment_acc_ref", sAccRef);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }
            if (bWallet) {
                String sAmt = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_scn_new_or_view", "");
                values.put("s_scn_payment_type", "Wallet");
                values.put("s_scn_payment_amt", sAmt);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                helper.AddPaymentsInDb(sHeaderKey, values);
            }

            helper.close();
        }
    }
    /**
     * Rebuilds the payment section from stored rows. All checkboxes and inputs are reset first, so
     * a method shows only when a row for it exists. In edit mode it reads the working rows. In
     * view-only mode it reads the view rows, or falls back to the last saved header.
     */
    private void RefreshPayment3() {
        dbSCNTemp helper = new dbSCNTemp(this);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);//credit:
        EditText editMoney = (EditText) findViewById(R.id.editMoney);//cash:
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView txtPayType = (TextView) findViewById(R.id.payType);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        edtMoneyCredit.setEnabled(false);
        EditText edtAccNo = (EditText)findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText)findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        if(!_Global.boolPageViewOnly) {
            Cursor cursor = helper.getPOSPayment2();

            int intCount = cursor.getCount();
            if (intCount > 0) {
                cursor.moveToFirst();
                // Every row is applied in turn, so cash and card rows together restore a split
                // payment. If two rows have the same type, the later one sets the fields and
                // received amounts.
                for (int i = 0; i < intCount; i++) {
                    String sType = cursor.getString(cursor.getColumnIndex("s_scn_payment_type"));
                    String sAmt = cursor.getString(cursor.getColumnIndex("s_scn_payment_amt"));

                    if (sType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(sAmt);
                        editMoney.setEnabled(true);
                        // The received amounts are reloaded here because SavePaymentItem reads
                        // them when choosing which amount to store.
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_payment_amt"));
                    }
                    else if (sType.equalsIgnoreCase("CreditCard")) {
                        String sCard = cursor.getString(cursor.getColumnIndex("s_scn_payment_card_number"));
                        radioCredit.setChecked(true);
                        edtMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        edtMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_payment_amt"));
                    } else if (sType.equalsIgnoreCase("Transfer") || sType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        String sAccNo = cursor.getString(cursor.getColumnIndex("s_scn_payment_acc_no"));
                        String sAccRef = cursor.getString(cursor.getColumnIndex("s_scn_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                        // A null or empty account number is filled with the bank book number
                        // registered for this activity's class name.
                        if (sAccNo == null) sAccNo = "";
                        if (sAccNo.isEmpty()) {
                            final dbBookBank bbHelper = new dbBookBank(ctx);
                            edtAccNo.setText(bbHelper.getBookNoFromActivity(ctx.getClass().getName()));
                        }
                    }
                    else if(sType.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                        // A wallet payment hides the done action. menu0 can still be null if the
                        // options menu has not been created yet, so it is checked first.
                        if(this.menu0!=null)
                            menu0.findItem(R.id.action_done).setVisible(false);
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            }
            else //Default
            {
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }
        else
        {
            Cursor cursor = helper.getPOSPaymentView2();

            int intCount = cursor.getCount();
            if (intCount > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < intCount; i++) {
                    String sType = cursor.getString(cursor.getColumnIndex("s_scn_payment_type"));
                    String sAmt = cursor.getString(cursor.getColumnIndex("s_scn_payment_amt"));

                    if (sType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_payment_amt"));
                        // When the stored cash equals the deposit difference, the change is added
                        // back so the field shows the amount tendered. For example, a difference
                        // of 80.00 with change 20.00 shows 100.00.
                        if (dTotalDiffDeposit == dReceivedCashAmt) {
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    }
                    else if (sType.equalsIgnoreCase("CreditCard")) {
                        String sCard = cursor.getString(cursor.getColumnIndex("s_scn_payment_card_number"));
                        radioCredit.setChecked(true);
                        edtMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_payment_amt"));
                    } else if (sType.equalsIgnoreCase("Transfer")) {
                        radioPrompt.setChecked(true);
                        String sAccNo = cursor.getString(cursor.getColumnIndex("s_scn_payment_acc_no"));
                        String sAccRef = cursor.getString(cursor.getColumnIndex("s_scn_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                    }
                    else if(sType.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                    }

                    cursor.moveToNext();
                }
                cursor.close();
            }
            else {//Last Saved
                cursor = helper.getPosPaymentView();

                int intCount2 = cursor.getCount();
                if (intCount2 > 0) {
                    cursor.moveToFirst();

                    LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbankactivity = (RelativeLayout) findViewById(R.id.rlbank);
                    reczone.setVisibility(View.VISIBLE);
                    String headPaytype = cursor.getString(cursor.getColumnIndex("s_scn_head_payment_type"));
                    String headCreditCard = cursor.getString(cursor.getColumnIndex("s_scn_head_credit_card"));
                    String headID_card = cursor.getString(cursor.getColumnIndex("s_scn_head_id_card"));
                    String headOTP = cursor.getString(cursor.getColumnIndex("s_scn_head_otp_promptpay"));
                    dReceivedAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_head_payment_cash"));
                    // Received amounts are set from the head cash column so later saves use the
                    // same figure that is displayed.
                    dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_scn_head_payment_cash"));
                    editMoney.setText(new CsgProviderHelper().Format(1, dReceivedAmt));
                    txtPayType.setText(headPaytype);
                    // Any head type other than CreditCard, PromptPay or Wallet is shown as cash.
                    switch (headPaytype) {
                        case "CreditCard":
                            edtCredit.setText(headCreditCard);
                            radioCredit.setChecked(true);
                            rlbankactivity.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbankactivity.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbankactivity.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbankactivity.setVisibility(View.GONE);
                            break;
                    }
                }
                else {
                    LinearLayout reczone = (LinearLayout) findViewById(R.id.reczonePayment);
                    reczone.setVisibility(View.GONE);
                }

                // This closes the head-record cursor. The earlier item cursor was closed only when
                // it had rows, and its reference is replaced here.
                cursor.close();
            }
        }
    }
    /**
     * Wires the payment checkboxes. Cash and credit may be combined, but at least one of them
     * stays checked. Transfer and wallet each clear all other methods. In view-only mode the
     * checkboxes are disabled and no listeners are attached.
     */
    private void setUpRadioType() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);

        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);

        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);//credit number
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        String sPayType = txtPaytype.getText().toString();
        final RelativeLayout rlbankactivity =(RelativeLayout)findViewById(R.id.rlbank);
        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);


        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
        } else {
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // CheckBox toggles its state before onClick runs, so the isChecked values read
                // below are the new state after the tap.
                menu0.findItem(R.id.action_done).setVisible(true);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);
                dbSCNTemp helper = new dbSCNTemp(ctx);
                // Picking a method records its type in the working payment rows right away, before
                // any save.
                helper.updatePosPayment("Cash", "", "", "");
                editMoney.setEnabled(true);

                boolean bCheckedCash = radioCash.isChecked();
                boolean bCheckedCredit = radioCredit.isChecked();
                if (bCheckedCredit) {
                    if (bCheckedCash) {
                        editMoney.setEnabled(true);
                    } else {
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                } else {
                    // cash cannot be unchecked while credit is off
                    editMoney.setEnabled(true);
                    // Re-checking here undoes the tap, so the last remaining method cannot be
                    // turned off.
                    radioCash.setChecked(true);
                }

                // The displayed pay type follows cash first when both are checked. The credit
                // listener below prefers credit instead.
                if (bCheckedCash) txtPaytype.setText("Cash");
                else if (bCheckedCredit) txtPaytype.setText("CreditCard");
                rlbankactivity.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);
            }
            });
            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean bCheckedCash = radioCash.isChecked();
                    boolean bCheckedCredit = radioCredit.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbSCNTemp helper = new dbSCNTemp(ctx);
                    helper.updatePosPayment("CreditCard", "", "", "");
                        if (bCheckedCash)
                        {
                            if (bCheckedCredit) {
                                edtCredit.setEnabled(true);
                                editMoneyCredit.setEnabled(true);
                            } else
                            {
                                // Unchecking credit while cash stays on sets the card amount to
                                // 0.00 and disables the card fields.
                                editMoneyCredit.setText("0.00");
                                edtCredit.setEnabled(false);
                                editMoneyCredit.setEnabled(false);
                            }
                        } else {
                            // credit cannot be unchecked while cash is off
                            edtCredit.setEnabled(true);
                            editMoneyCredit.setEnabled(true);
                            // This re-checks credit so the last remaining method stays on.
                            radioCredit.setChecked(true);
                        }

                    if(bCheckedCredit) txtPaytype.setText("CreditCard");
                    else if(bCheckedCash) txtPaytype.setText("Cash");

                    rlbankactivity.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    // Transfer is exclusive: it clears cash, credit and wallet and sets both
                    // amount fields to zero before showing the QR image.
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbSCNTemp helper = new dbSCNTemp(ctx);
                    helper.updatePosPayment("Transfer", "", "", "");
                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbankactivity.setVisibility(View.GONE);

                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);
                    String sAccNo = edtAccNo.getText().toString().trim();
                    // The account number is prefilled from the bank book only when it is blank, so
                    // a number the user typed is kept.
                    if (sAccNo.isEmpty()) {
                        final dbBookBank bbHelper = new dbBookBank(ctx);
                        String sBookNo = bbHelper.getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(sBookNo);
                    }
                }
            });
            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing wallet hides the done action, which matches the state
                    // RefreshPayment3 restores for a stored wallet row.
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbSCNTemp helper = new dbSCNTemp(ctx);
                    helper.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);
                    rlbankactivity.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });
        }
    }

    public void onClickWallet(View v) {
        CheckBox optionCash = (CheckBox) findViewById(R.id.radioWallet);
        if (optionCash.isChecked()) {
            dbSCNTemp dbscn = new dbSCNTemp(this);
            Cursor cl = dbscn.getPOSItems();
            int iMax = 0;
            // Only the row count is used here; the cursor is not read further.
            if (cl != null) {
                iMax = cl.getCount();
                cl.moveToFirst();
            }
            if (iMax > 0) {

                // Wallet payments check dTotalPaidAmt, while QR payments check dTotalDiffDeposit.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                // wallet payment is only enabled for selected accounts and organisations
                if(_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")){
                    scanWallet();
                }else{
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // The request code SCAN_WALLET marks the scan result as a wallet payment; iSCAN is static, so it
        // is shared by every instance.
        iSCAN = SCAN_WALLET;

        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickQRPrompt(View v) {
        CheckBox optionCash = (CheckBox) findViewById(R.id.radioPrompt);
        if (optionCash.isChecked()) {
            dbSCNTemp dbscn = new dbSCNTemp(this);
            Cursor cl = dbscn.getPOSItems();
            int iMax = 0;
            if (cl != null) {
                iMax = cl.getCount();
                cl.moveToFirst();
            }
            if (iMax > 0) {

                if (dTotalDiffDeposit <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                QRPayment();

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    private void QRPayment() {
        // QR payment is only enabled for selected accounts and organisations
        if(_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")){
        }else{
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return;
        }

        // reqLitecall guards against a second request while a poll is running; it is set only
        // after the account check passes, so a failed check leaves no poll pending.
        if (reqLitecall) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppHelper.getUpCsgAccount(ctx, this)) return;

        reqLitecall = true;

        dbCsgsysPayment w = new dbCsgsysPayment(this);
        String questNum = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");
        // The price is sent as text with two decimals, e.g. 1234.5 becomes "1234.50";
        // String.format uses the default locale, so the decimal separator follows it.
        cv.put("s_total_price", String.format("%.2f", dTotalDiffDeposit));
        w.InsertData(questNum, cv);

        // The request row must be stored before polling starts, since the poll reads its
        // confirmation state by request number.
        LoadItemFromCloud(questNum);
        // sq is set after LoadItemFromCloud is called; the first pass runs later on the main
        // looper, so it already sees the new value.
        sq = questNum;
    }

    public void getLoadItemFromCloud(View w) {
        // Retries the poll for the last request number; polling stops at once unless reqLitecall
        // is still set.
        LoadItemFromCloud(sq);
    }

    /**
     * Resets the waiting panel and starts polling on the main thread, returning false only if
     * scheduling itself throws.
     */
    private boolean LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reqLitecall == false)
                        return;

                    // connect to content provider
                    String callMethod = "GET_DOWNLOADING_DATA";
                    String arg = CsgProviderHelper.getSecureKey();
                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", sQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + callMethod);
                    // The content provider call runs on the main thread on each pass, so a slow
                    // provider blocks the UI for that pass.
                    Bundle response = SaleCreditNoteActivity.this.getContentResolver().call(uri, callMethod, arg, extras);

                    if (response == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                        return;
                    } else {
                        int iResultRn = response.getInt("iResult");
                        if (iResultRn == 0) {
                            //api success
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);

                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String data = response.getString("ja_list_data");
                            final RelativeLayout rlLinkpp = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            if (data != null) {

                                // An empty array from the provider means the request was answered
                                // but has no record, which is reported as not found rather than as
                                // an error.
                                if (data.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);

                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

                                    reqLitecall = false;
                                    return;
                                }

                                try {
                                    JSONArray jsonArray = new JSONArray(data);
                                    if (jsonArray.length() > 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.GONE);
                                        // Only the first row is used; status "1" carries the QR
                                        // data, "-1" means the account is not registered, and any
                                        // other status shows the row's own error message.
                                        JSONObject jsonOneRow = jsonArray.getJSONObject(0);
                                        String status = jsonOneRow.getString("status");
                                        String s_err_msg = jsonOneRow.getString("err_msg");
                                        if (status.equalsIgnoreCase("1")) {
                                            String qrCode = jsonOneRow.getString("qrCode");
                                            String s_mdata = jsonOneRow.getString("transactionId");

                                            Intent iQrcode = new Intent(ctx, GenQrcodeActivity.class);
                                            iQrcode.putExtra("transactionId", s_mdata);
                                            iQrcode.putExtra("s_quest_num", sQuest);
                                            iQrcode.putExtra("qrCode", qrCode);
                                            iQrcode.putExtra("q_price", dTotalDiffDeposit);
                                            // The amount passed on is dTotalDiffDeposit, the same
                                            // value sent in the request, and the result comes back
                                            // under the QR_PAYMENT request code.
                                            startActivityForResult(iQrcode, QR_PAYMENT);

                                        } else if (status.equalsIgnoreCase("-1")) { //No registered
                                            alertLinkRegister();
                                        }else {

                                            txtErrorMsg.setText(s_err_msg);

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // The flag is cleared even when JSON parsing fails, so a malformed
                                // response still lets a new request start.
                                reqLitecall = false;
                            } else {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);

                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");

                                reqLitecall = false;
                            }

                        } else {

                            // After a non-zero result the provider's message is shown if present,
                            // but polling continues, so the call is retried until it succeeds or
                            // the window closes.
                            if (iResultRn != 0) {
                                if (response.getString("s_err_msg") != null && !response.getString("s_err_msg").isEmpty()) {
                                    String err_msg = response.getString("s_err_msg");
                                    Log.d("error_msg", response.getString("s_err_msg"));
                                    txtErrorMsg.setText(err_msg);
                                }
                            }

                            // Polling continues for 30 seconds from the first pass, re-running
                            // every 300 ms; once that window passes, the request is reported as
                            // timed out.
                            if ((System.currentTimeMillis() - lStartTimeLoop) < 30000) {

                                int totalWaitSecond = 30;
                                // Remaining seconds are shown as whole seconds, e.g. 12,400 ms
                                // elapsed gives 30 - 12 = 18.
                                int remainSeconds = (int) (totalWaitSecond - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(remainSeconds).trim());
                                txtCountDown.setVisibility(View.VISIBLE);

                                dbCsgsysPayment dbpayment = new dbCsgsysPayment(ctx);
                                // This reads the confirmation flag for sq, the most recent request
                                // number, not for sQuest; the two match only while no newer
                                // request has been started.
                                if (dbpayment.getDataConfirm(sq)) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }

                                handler.postDelayed(this, 300);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);

                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                // Each timeout raises the shared timeout by intGCM_UP until it
                                // reaches intGCM_MaxTimeout, so later requests show a longer
                                // starting countdown; the poll window here stays fixed at 30
                                // seconds.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                }

                                reqLitecall = false;
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
        return true;
    }

    private void alertLinkRegister() {
        DialogInterface.OnClickListener dialogOnclick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        String sData = "http://www.payment-partner.example/contact.html";
                        goToUrl(sData);
                        break;
                }
            }
        };

        View lay = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialog = new AlertWarningDialog(this, "", lay);
        alertDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.payment-partner.example/contact.html");
        alertDialog.setShowImage(false);
        alertDialog.setTextFromDb();
        alertDialog.setPositiveButton(android.R.string.yes, dialogOnclick)
                .setNegativeButton(android.R.string.no, dialogOnclick)
                .show();
    }

    public void goToPP(View v) {
        TextView t = (TextView) v;
        String sData = t.getText().toString();

        goToUrl(sData);
    }
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    private boolean ValidateInput() {
        EditText editText;
        EditText editMoney;
        EditText editMoneyCredit;
        CheckBox optionCredit;
        CheckBox optionCash;

        editText = (EditText) findViewById(R.id.edtCredit);
        optionCredit = (CheckBox) findViewById(R.id.radioCredit);
        optionCash = (CheckBox) findViewById(R.id.radioCash);

        String sCredit = editText.getText().toString().trim();
        String sMoney = "0.0";
        String sMoneyCredit = "0.00";
        boolean boolPayCredit = optionCredit.isChecked();
        if (boolPayCredit) {
            if (sCredit.isEmpty()) {
                editText.requestFocus();
                Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        editMoney = (EditText) findViewById(R.id.editMoney);
        editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean optionCashChecked = optionCash.isChecked();
        // Amounts are checked only when both cash and credit are chosen; with one method alone,
        // only the card number is required.
        if (optionCashChecked && boolPayCredit) {

            sMoney = editMoney.getText().toString().trim();
            sMoneyCredit = editMoneyCredit.getText().toString().trim();

            // The amount is parsed in the device locale so grouping and decimal separators typed
            // by the user are accepted, e.g. "1,250.50" parses as 1250.5 in an English locale.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
            Number nPaidCash = 0.0;
            Number nPaidCredit = 0.0;
            try {
                nPaidCash = nf.parse(sMoney);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing fails, the amount stays 0.0, so unreadable input counts as no money
            // entered.
            double dPaidCash = Double.parseDouble(nPaidCash.toString());

            nf = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                nPaidCredit = nf.parse(sMoneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double dPaidCredit = Double.parseDouble(nPaidCredit.toString());

            if (dPaidCash == 0 && dPaidCredit == 0) {
                editMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }

            // A split payment with no credit amount falls back to cash only by unchecking credit.
            if (dPaidCredit == 0) {
                optionCredit.setChecked(false);
            }
        }
        return true;
    }

    public void onClickSetVat(View v){
        // When a reference document is set, the VAT radio buttons are put back to the saved
        // setting and no change is applied.
        if(!gidReferenceNew.isEmpty()){
            dbOptionCookie dbCookie = new dbOptionCookie(this);
            String sIsOut = dbCookie.getString("scm_vat_is_out", "0");
            if(sIsOut.equalsIgnoreCase("1")){
                boolInclude = false;
                RadioButton radioVatOutAfter = (RadioButton) findViewById(R.id.rdVatOut);
                radioVatOutAfter.setChecked(true);
            }else{
                RadioButton radioVatInBefore = (RadioButton) findViewById(R.id.rdVatIN);
                radioVatInBefore.setChecked(true);
                boolInclude = true;
            }

            DialogInterface.OnClickListener dialogOnclick = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }

            };
            new AlertDialog.Builder(this)
                    .setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                    .setPositiveButton("ปิด", dialogOnclick)
                    .show();
            return;
        }

        if (!_Global.boolPageViewOnly) {
            dbOptionCookie dbopt = new dbOptionCookie(this);
            dbopt.getString("scm_vat_is_out", "0");

            int id = v.getId();
            if (id == R.id.rdVatIN) {
                dbopt.setString("scm_vat_is_out", "0");
                dbopt.setString("scn_vat_in_vat", "1");
                boolInclude = true;
                boolInVat = true;
            } else if (id == R.id.rdVatOut) {
                dbopt.setString("scm_vat_is_out", "1");
                dbopt.setString("scn_vat_in_vat", "1");
                boolInclude = false;
                boolInVat = true;
            } else if (id == R.id.rdOutVat) {
                dbopt.setString("scn_vat_in_vat", "0");
                boolInclude = false;
                boolInVat = false;
            }

            // Without VAT the rate becomes 0 and the VAT rows are hidden; otherwise the rate is
            // reloaded from the company settings.
            if (!boolInVat) {
                dVATRate = 0.0;
                TableRow rwVatTable;
                TableRow rwVatRate;

                rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);

            } else {
                dbCompany db = new dbCompany(this);
                ContentValues cv = db.getVatByCompany2();
                TextView textView;
                textView = (TextView) findViewById(R.id.textVATRate);
                dVATRate = cv.getAsDouble("s_company_vat_rate");
                // The rate is shown with no decimals, e.g. 7.0 is shown as "VAT 7%".
                textView.setText(String.format("VAT %.0f", dVATRate) + "%");

                TableRow rwVatTable;
                TableRow rwVatRate;

                rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                rwVatTable.setVisibility(View.VISIBLE);
                rwVatRate.setVisibility(View.VISIBLE);
            }
            // Totals are recalculated after the rate and inclusion flags change, so they must be
            // set before this call.
            RefreshAllItems();

            dbopt.close();
        }
    }


    // ==================================================================



    // ========================== OnClick ===============================
    public void onClickAccList(View view){  // Show List of Account

        // CLEAR_TOP reuses an existing account list instance already on the stack; the result
        // returns under request code SELECT_ACCOUNT.
        Intent list = new Intent(SaleCreditNoteActivity.this, BankMetroPOS.class);
        list.putExtra("Select", "");
        list.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(list,SELECT_ACCOUNT);
    }

    public void onClickNumber(View view){
        // The pre-print number notice appears only when the page can be edited.
        if( !_Global.boolPageViewOnly ) {
            Toast.makeText(SaleCreditNoteActivity.this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    public void ClickCustomerDetail(final View view){

    }
    // ==================================================================

    public void showTotal(){
    }

    private void setCamera(){

    }

    private void genInvJPG(){

    }

    private void getProdSearch(){

        ImageView ivProductSearch = findViewById(R.id.MetroProduct);
        SharedPreferences s = getSharedPreferences("ShowProdSearch",MODE_PRIVATE);
        RelativeLayout rlProdSearch = findViewById(R.id.rlProdSearch);

        // The search panel is shown by default when no choice has been saved yet.
        if(s.getBoolean("isSearch", true)){
            //show
            ivProductSearch.setImageResource(R.drawable.reduce);
            rlProdSearch.setVisibility(RelativeLayout.VISIBLE);
        }
        else{
            //hide
            ivProductSearch.setImageResource(R.drawable.expand);
            rlProdSearch.setVisibility(RelativeLayout.GONE);
        }
    }

    public void onClickShowSearch(View view){
        ImageView ivProductSearch = findViewById(R.id.MetroProduct);
        RelativeLayout rlProdSearch = findViewById(R.id.rlProdSearch);

        SharedPreferences s = getSharedPreferences("ShowProdSearch",MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        // The new state comes from the panel's current visibility rather than the saved flag, and
        // the flipped value is saved so getProdSearch restores it.
        if(rlProdSearch.getVisibility() == RelativeLayout.VISIBLE){
            //hide
            rlProdSearch.setVisibility(RelativeLayout.GONE);
            ivProductSearch.setImageResource(R.drawable.expand);
            e.putBoolean("isSearch", false);
        }
        else{
            //show
            rlProdSearch.setVisibility(RelativeLayout.VISIBLE);
            ivProductSearch.setImageResource(R.drawable.reduce);
            e.putBoolean("isSearch", true);
        }
        // commit writes synchronously, so the saved flag is already in place before the next read.
        e.commit();
    }

    public void onClickProdSearch(final View view){
        EditText edtProdSearch = findViewById(R.id.edtProdSearch);
        String toFind = edtProdSearch.getText().toString().trim();

        // In view-only mode nothing is looked up or added; blank input is ignored with no message
        // at all.
        if( _Global.boolPageViewOnly )
            Toast.makeText(SaleCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        else if(toFind.isEmpty())
            return;
        else{
            final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the lookup so the list or toast that follows is not
            // covered.
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);

            dbProduct product = new dbProduct(ctx);
            // At most ten rows are requested, so a match past the tenth row is never seen by
            // either pass.
            Cursor cProd = product.getProductItem(toFind, 0, "0", "10");
            String remark;
            boolean found = false;
            if(cProd!=null){
                int count = cProd.getCount();
                // A single row is added directly without comparing its barcode or code to the
                // input, as long as it is marked for sale.
                if(count==1) {
                    cProd.moveToFirst();
                    remark = cProd.getString(cProd.getColumnIndex("s_prod_for_sale"));
                    // Only a value of "1" counts as for sale; any other value shows the
                    // not-for-sale message and adds nothing.
                    if(remark.equalsIgnoreCase("1")) {
                        found = true; // found

                        String barcode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                        double sale_price = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                        String prod_code = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                        String prod_name = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                        String prod_unit = cProd.getString(cProd.getColumnIndex("s_gprod_unitm"));
                        String prod_desc = cProd.getString(cProd.getColumnIndex("s_more_desc1"));
                        String prod_type = cProd.getString(cProd.getColumnIndex("s_gprod_type"));

                        addItems(barcode, prod_name, 1, sale_price, prod_code, prod_type);
                        edtProdSearch.setText("");
                    }
                    else
                        Toast.makeText(SaleCreditNoteActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                }
                else if(count > 1) { // more than 1
                    // With several rows, only an exact case-insensitive barcode match among items
                    // for sale is added; the first such row wins and the loop stops there.
                    cProd.moveToFirst();
                    for(int i=0; i<count; i++) {
                        remark = cProd.getString(cProd.getColumnIndex("s_prod_for_sale"));
                        if(remark.equalsIgnoreCase("1")){
                            String barcode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                            // A null barcode is turned into an empty string so the comparison
                            // cannot throw; the input is trimmed and non-empty, so an empty
                            // barcode never matches it.
                            if(barcode==null)
                                barcode = "";

                            if(barcode.equalsIgnoreCase(toFind)){
                                found = true; // found

                                double sale_price = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                                String prod_code = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                                String prod_name = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                                String prod_unit = cProd.getString(cProd.getColumnIndex("s_gprod_unitm"));
                                String prod_desc = cProd.getString(cProd.getColumnIndex("s_more_desc1"));
                                String prod_type = cProd.getString(cProd.getColumnIndex("s_gprod_type"));

                                addItems(barcode, prod_name, 1, sale_price, prod_code, prod_type);
                                edtProdSearch.setText("");
                                break; // break with found
                            }
                        }
                        cProd.moveToNext();
                    }
                    // When no row's barcode matches, a second pass over the same rows matches the
                    // input against the product code instead, so a barcode match always takes
                    // priority over a code match.
                    if(!found){
                        cProd.moveToFirst(); // sec time
                        for(int i=0; i<count; i++) {
                            remark = cProd.getString(cProd.getColumnIndex("s_prod_for_sale"));
                            if(remark.equalsIgnoreCase("1")){
                                String barcode = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                                if(barcode==null)
                                    barcode = "";

                                if(barcode.equalsIgnoreCase(toFind)){
                                    found = true; // found

                                    String prod_barcode = cProd.getString(cProd.getColumnIndex("s_gprod_barcode"));
                                    double sale_price = cProd.getDouble(cProd.getColumnIndex("s_gprod_price"));
                                    String prod_code = cProd.getString(cProd.getColumnIndex("s_gprod_code"));
                                    String prod_name = cProd.getString(cProd.getColumnIndex("s_gprod_name"));
                                    String prod_unit = cProd.getString(cProd.getColumnIndex("s_gprod_unitm"));
                                    String prod_desc = cProd.getString(cProd.getColumnIndex("s_more_desc1"));
                                    String prod_type = cProd.getString(cProd.getColumnIndex("s_gprod_type"));

                                    addItems(prod_barcode, prod_name, 1, sale_price, prod_code, prod_type);
                                    edtProdSearch.setText("");
                                    break; // break with found
                                }
                            }
                            cProd.moveToNext();
                        }
                    }
                    // When neither pass finds a match, the product list opens with the typed text
                    // as the search tag, and the result comes back under request code METROSTYLE.
                    if(!found) {
                        Intent pro = new Intent(SaleCreditNoteActivity.this, ProductMetro.class);
                        dbOndemand ondemand = new dbOndemand(this);
                        // When POS price is open, the add screen replaces the plain product list,
                        // but it receives the same extras.
                        if (ondemand.isOpenPOSPrice())
                            pro = new Intent(SaleCreditNoteActivity.this, ProductMetroAddActivity.class);

                        pro.putExtra("SelectProduct", "ProductMetro");
                        pro.putExtra("ListProduct", "ProductList");
                        pro.putExtra("HashTag", toFind);
                        pro.putExtra("FirstProduct", "Product");

                        startActivityForResult(pro , METROSTYLE);

                        // These flags are set right after the list is launched, so the product
                        // page state is already updated by the time the result returns.
                        _Global.boolPageProduct = false;
                        CrystalPosConstants.intPageProduct = 5;
                    }
                }
                else
                    Toast.makeText(SaleCreditNoteActivity.this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();

                // The cursor is closed on every path that received one, including the not-found
                // and not-for-sale paths.
                cProd.close();
            }
        }
    }


    public static class CustomerDetailDialog extends myDialogFragment {
        boolean boolDialogOpen = false;
        String strTaxIDForSearch = null;
        String  strQuestForGPerson = null;

        EditText edtMemBarcode;
        EditText edtCusCode;

        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;

        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown, txtErrorMsg;

        /**
         * The style and theme are stored on the base fragment before the arguments are attached.
         * The bundle keys read in onCreateView must match the ones the OK button sends back.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            f.iStyle = iStyle;
            f.iTheme = iTheme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // This is set before the views are built, so any poll started from this dialog sees it
            // as open until OK or Cancel clears it.
            this.boolDialogOpen = true;

            super.onCreateView(inflater, container, savedInstanceState);

            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String strMemBarcode;
            String strCusBarcode;
            String strCusName;
            String strBranch;
            String strBranchName;
            String strContactID;
            Bundle bundle = getArguments();
            // Without arguments, every field starts empty and the tax ID to search is "" rather
            // than null. That matters because the response comparison calls equalsIgnoreCase on
            // it.
            if (bundle == null) {

                strMemBarcode = "";
                strCusBarcode = "";
                strCusName = "";
                strTaxIDForSearch = "";
                strBranch = "";
                strBranchName = "";
                strContactID = "";

            } else {
                strMemBarcode   = bundle.getString("mem_barcode");
                strCusBarcode   = bundle.getString("cus_barcode");
                strCusName      = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strBranch       = bundle.getString("cus_branch");
                strBranchName   = bundle.getString("cus_branch_name");
                strContactID    = bundle.getString("cus_contact_id");
            }


            getDialog().setTitle("Contact details");

            // Touching outside the dialog does not close it, so the open flag is always cleared by
            // OK or Cancel.
            getDialog().setCanceledOnTouchOutside(false);
            // Size the dialog to its content, centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) vFragDialog.findViewById(R.id.editCusCode);

            edtCusName = (EditText) vFragDialog.findViewById(R.id.editCusName);
            edtTaxID = (EditText) vFragDialog.findViewById(R.id.editTaxId);
            edtB = (EditText) vFragDialog.findViewById(R.id.editCusBranch);
            edtBName = (EditText) vFragDialog.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            editContact = (EditText) vFragDialog.findViewById(R.id.editContactID);
            editContact.setText(strContactID);
            edtMemBarcode.setText(strMemBarcode);
            edtCusCode.setText(strCusBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strBranch);
            edtBName.setText(strBranchName);

            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // The watcher limits or formats the tax ID input using the length 17 given here.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edt = (EditText) v;
                        String sSearch = edt.getText().toString().trim();
                        // Leaving the tax ID field first tries the local partner table. Only when
                        // no row comes back and the field is non-empty does it fall back to the
                        // remote lookup.
                        Cursor curData = dbcus.getCustomer(sSearch, 2);// Argument 2 -> Search Tax ID

                        if (curData != null) {
                            edtCusCode.setText(curData.getString(curData.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(curData.getString(curData.getColumnIndex("s_partner_name")));
                            // This rewrites the tax ID field while focus is leaving it, so the
                            // TextWatcher formatting runs again on the stored value.
                            edtTaxID.setText(curData.getString(curData.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(curData.getString(curData.getColumnIndex("s_partner_branch")));
                            edtBName.setText(curData.getString(curData.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(curData.getString(curData.getColumnIndex("s_gperson_member_barcode")));

                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the quest number makes RequestGPerson issue a new
                                // request ID for this search.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }

                        }
                    }
                }
            });

            //Set OnClick button "OK" =========================================================================================================================
            TextView txtDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sMemberBarcode = "";
                    String sGPersonCode = "";
                    String sGPersonName = "";
                    String GPersonTaxID = "";
                    String sGPersonBarch = "";
                    String sGPersonBarchName = "";
                    String cont = "";

                    sMemberBarcode = edtMemBarcode.getText().toString().trim();
                    // Code, tax ID and both branch fields are not trimmed, so input made only of
                    // spaces passes the emptiness checks. Name and member barcode are trimmed.
                    sGPersonCode = edtCusCode.getText().toString();
                    sGPersonName = edtCusName.getText().toString().trim();
                    GPersonTaxID = edtTaxID.getText().toString();
                    sGPersonBarch = edtB.getText().toString();
                    sGPersonBarchName = edtBName.getText().toString();
                    cont = editContact.getText().toString();

                    // Contact ID is checked first. The member barcode is the only field allowed to
                    // be empty.
                    if (cont.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Contact ID",Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                        return;
                    }

                    if (sGPersonCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code",Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                        return;
                    }
                    if (sGPersonName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name",Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                        return;
                    }
                    if (GPersonTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID",Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                        return;
                    }
                    if (sGPersonBarch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch",Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                        return;
                    }
                    if (sGPersonBarchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                        return;
                    }
                    // Save the contact into the temporary credit-note head
                    dbSCNTemp dbSCNTemp = new dbSCNTemp(getActivity().getApplicationContext());
                    // The head is updated before the bundle is sent, so the handler receives
                    // values that are already stored. Null arguments are passed for the first and
                    // eighth positions.
                    dbSCNTemp.updatePosHead(null, sMemberBarcode, sGPersonCode, sGPersonName, GPersonTaxID, sGPersonBarch, sGPersonBarchName, null, cont);

                    Bundle bContact = new Bundle();
                    bContact.putString("mem_barcode",sMemberBarcode);
                    bContact.putString("cus_name",sGPersonName);
                    bContact.putString("cus_barcode",sGPersonCode);
                    bContact.putString("cus_tax_id",GPersonTaxID);
                    bContact.putString("cus_branch",sGPersonBarch);
                    bContact.putString("cus_branch_name",sGPersonBarchName);
                    bContact.putString("cus_contact_id", cont);

                    // The contact goes back to the activity through the static mHandlerCustomer
                    // under the same keys the dialog reads from its arguments. This keeps the
                    // dialog reopenable with the saved values.
                    Message msgCus = new Message();
                    msgCus.obj = bContact;
                    mHandlerCustomer.sendMessage(msgCus);
                    // Clearing the flag before dismissing makes any poll that is still running
                    // take the background-save branch instead of touching the fields.
                    boolDialogOpen = false;
                    dismiss();

                }
            });

            //Set OnClick button "Cancel" =========================================================================================================================
            TextView txtDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            return vFragDialog;
        }

        boolean RequestGPerson() {

            final String sNameProvider = "com.solverex.csgaccount.contentprovider";
            final String strTableName = "gperson";
            final Handler handler = new Handler(Looper.getMainLooper());
            final String method_GPersonByPK = "s_g_person_tax_id";
            final String method_Request = "REQ_LOOKUP_LITE_CALL";
            final String method_Result = "REQ_LOOKUP_LITE_RESULT";
            final String sKeyAuthority = CsgProviderHelper.getSecureKey();
            Bundle bRequestGPerson;

            // Without a provider key, no request is sent and the caller gets false. The progress
            // UI the caller already showed stays visible.
            if (sKeyAuthority.isEmpty()) return false;

            bRequestGPerson = new Bundle();

            // The request number is reused across retries from the refresh icon, so repeated
            // searches share one quest ID. The focus-loss path clears it first so that a fresh ID
            // is generated.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");

            }
            bRequestGPerson.putString("package_name", _Global.getPackageName());
            bRequestGPerson.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bRequestGPerson.putString("s_quest_num", strQuestForGPerson);
            bRequestGPerson.putString("s_priority", "000");
            bRequestGPerson.putString("s_common_tabname", strTableName);
            bRequestGPerson.putString("s_function", method_GPersonByPK);
            bRequestGPerson.putString(method_GPersonByPK, strTaxIDForSearch);
            bRequestGPerson.putString("s_cuacc", _Global.getUserEmail());
            bRequestGPerson.putString("s_orgcode", _Global.getOrgCode());

            // The same provider authority serves two calls: this one submits the lookup, and the
            // poller later fetches its result by s_quest_num and s_cuacc.
            Uri callUri = Uri.parse("content://" + sNameProvider + "/" + method_Request);

            try {
                Bundle bRespondRequest = ctx.getContentResolver().call(callUri, method_Request, sKeyAuthority, bRequestGPerson);
                // A null reply to the submit call means the request was not queued. The search UI
                // is reset and nothing is polled.
                if (bRespondRequest == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The timeout is measured from when the request was accepted, not from the
                    // first poll.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // Poll for the lookup result on the main thread until it arrives or times out
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            String sKeyAuthority = CsgProviderHelper.getSecureKey();
                            Bundle bLookupResult = new Bundle();
                            bLookupResult.putString("s_quest_num", strQuestForGPerson);
                            bLookupResult.putString("s_cuacc", _Global.getUserEmail());
                            Uri callUri = Uri.parse("content://" + sNameProvider + "/" + method_Result);
                            Bundle bRestore = ctx.getContentResolver().call(callUri, method_Result, sKeyAuthority, bLookupResult);

                            // A null poll reply ends the search. No retry is scheduled.
                            if (bRestore == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                            } else if (bRestore.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");


                            } else if (bRestore.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                String strQuestNum = bRestore.getString("s_quest_num");
                                String strTaxIDRespond = bRestore.getString("s_g_person_tax_id");
                                String jarra_data = bRestore.getString("ja_list_data");

                                // A response is used only when it echoes the tax ID currently
                                // being searched. This comparison ignores case, so a reply to an
                                // older search whose ID has since been edited is rejected.
                                if (jarra_data == null || !strTaxIDForSearch.equalsIgnoreCase(strTaxIDRespond)) {

                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                } else {
                                    if (jarra_data.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        ContentValues gPersonCV = new ContentValues();

                                        try {
                                            JSONArray itemsJArray = new JSONArray(jarra_data);
                                            if (itemsJArray.length() > 0) {
                                                // Only the first match is used; any further rows in
                                                // the array are ignored.
                                                JSONObject jsonProduct = (JSONObject) itemsJArray.get(0);
                                                CsgProviderHelper cphProduct = new CsgProviderHelper();
                                                gPersonCV = cphProduct.toContentValues(jsonProduct);
                                            }
                                        } catch (JSONException t2) {
                                            t2.printStackTrace();
                                        }

                                        // If Not Found
                                        if (gPersonCV.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            ContentValues values = gPersonCV;

                                            dbPartner dbPartner = new dbPartner(ctx);
                                            // While the dialog is open, the lookup only fills the
                                            // member barcode, name and code fields, and the user
                                            // confirms with OK. Once it is closed, the result is
                                            // written straight into the temporary head, using the
                                            // branch fields still left in the views.
                                            if (boolDialogOpen) {

                                                edtMemBarcode.setText(values.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(values.getAsString("gperson_name"));
                                                edtCusCode.setText(values.getAsString("s_gperson_code"));

                                            } else {

                                                String sMemberBarcode = values.getAsString("s_gperson_member_barcode");
                                                String sGPersonName = values.getAsString("gperson_name");
                                                String sGPersonCode = values.getAsString("s_gperson_code");
                                                String GPersonTaxID = strTaxIDRespond;
                                                String sGPersonBarch = edtB.getText().toString();
                                                String sGPersonBarchName = edtBName.getText().toString();

                                                    if (sGPersonCode.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Code",Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                        // A return here leaves only this poll runnable. No
                                                        // further poll is scheduled, and the progress bar
                                                        // that was already hidden stays hidden.
                                                        return;
                                                    }

                                                    if (sGPersonName.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Name",Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                        return;
                                                    }

                                                    if (GPersonTaxID.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill TAX ID",Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                        return;
                                                    }

                                                    if (sGPersonBarch.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch",Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                        return;
                                                    }

                                                    if (sGPersonBarchName.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                        return;
                                                    }
                                                // Update data into dbSCNTemp

                                                dbSCNTemp dbSCNTemp = new dbSCNTemp(getActivity().getApplicationContext());
                                                // This overload omits the contact ID argument that
                                                // the OK button passes, so a background update
                                                // carries no contact.
                                                dbSCNTemp.updatePosHead(null, sMemberBarcode, sGPersonCode, sGPersonName, GPersonTaxID, sGPersonBarch, sGPersonBarchName, null);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // -3 is the only result code that keeps polling. Any other code
                                // apart from 0 and 8 leaves the progress bar showing with no
                                // message.
                                if ((bRestore.getInt("iResult") == -3) && boolDialogOpen) {

                                    // The result is only re-polled while the provider answers -3
                                    // and the dialog is still open. Once the dialog closes, a
                                    // pending -3 stops the loop with no further UI change.
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {

                                        // Seconds left in the countdown. With intGCM_Timeout at 30
                                        // and 12,400 ms elapsed, the integer division gives 12 s,
                                        // so 18 is shown.
                                        int passTime = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(passTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);

                                        // The runnable re-posts itself once a second on the main
                                        // looper, and each pass makes a blocking provider call on
                                        // the UI thread. The loop ends only on a result other than
                                        // -3, on a closed dialog, or on timeout.
                                        handler.postDelayed(this, 1000);
                                    } else {

                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // Each timeout lengthens the shared wait by intGCM_UP for
                                        // later searches, until it reaches or passes
                                        // intGCM_MaxTimeout. The value is static in _Global, so
                                        // the larger wait also applies to the next countdown shown
                                        // here.
                                        if ((_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable throwable) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, throwable.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Dialog for entering or editing one credit-note line: barcode, code, name, price, quantity
     * and unit, plus stock shown per level.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;

        EditText edtBarcode;
        EditText edtCode;

        EditText edtProdName;
        EditText edtQty;
        EditText edtUnit;
        EditText edtPrice;
        TextView txtCountDown, txtErrorMsg;
        LinearLayout llOrgStock;
        LinearLayout llUserStock;
        LinearLayout llShopStock;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;

        ImageView imgOrgStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;

        String sSelectUm = "";
        String sUnitCode = "";
        String strBarcodeForSearch;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        double dMaxQty = 0.00;
        double dMaxPrice = 0.00;

        /**
         * Set while the dialog is shown and cleared on both Yes-success and No, so other code can
         * tell whether a detail dialog is open.
         */
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        /**
         * This follows the same factory pattern as CustomerDetailDialog: the style and theme are
         * set on the base fragment and the bundle becomes the fragment arguments.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            f.iStyle = iStyle;
            f.iTheme = iTheme;
            f.setArguments(args);
            return f;
        }
        boolean reqLitecall = false;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
            getTranslateFromDbItem(vFragDialog);

            boolean isEdit;

            String strName="";
            String strPrice="";
            String strQty="";
            String strCode = "";
            String strOrgStockQty = "";
            String strShopStockQty = "";
            String strUserStockQty = "";
            String strOrgStockStatus = "";
            String strShopStockStatus = "";
            String strUserStockStatus = "";
            String strStockUnit = "";
            String strTypeProd = "";

            Bundle bund = this.getArguments();
            if (bund == null) {
                isEdit = false;

                strBarcodeForSearch = "";
                strName = "";
                strPrice = "";
                strQty = "";
                strCode = "";

                strOrgStockQty = "";
                strShopStockQty = "";
                strUserStockQty = "";

                strOrgStockStatus = "";
                strShopStockStatus = "";
                strUserStockStatus = "";

                strStockUnit = "";
                strTypeProd = "";

            } else
            {
                // Any of these keys can be absent and come back null. The status and type strings
                // are null-guarded further down; the others go straight into views or string
                // calls.
                strBarcodeForSearch = bund.getString("barcode"); strName = bund.getString("pdname"); strPrice = bund.getString("price");
                strQty = bund.getString("qty"); sSelectUm = bund.getString("unit"); strCode = bund.getString("code");
                strOrgStockQty = bund.getString("stock_org_qty"); strShopStockQty = bund.getString("stock_shop_qty");
                strUserStockQty = bund.getString("stock_user_qty");
                strOrgStockStatus = bund.getString("stock_org_status"); strShopStockStatus = bund.getString("stock_shop_status"); strUserStockStatus = bund.getString("stock_user_status");
                strStockUnit = bund.getString("stock_unit");
                strTypeProd = bund.getString("type_prod");
                // A non-empty code marks an edit of an existing line. isEdit later suppresses the
                // duplicate-code check, so the line's own code is not rejected.
                if (!strCode.isEmpty()) {
                    dbSCNTemp dbSt = new dbSCNTemp(ctx);
                    Number priceDigit = 0;
                    try {
                        // Parsed with the device locale, so a grouped entry such as "1,234.50"
                        // becomes 1234.5. If parsing fails, priceDigit stays 0 and the lookup runs
                        // with price 0.
                        priceDigit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The temp line is looked up by barcode and code joined into one key, together
                    // with the parsed price, so an edited line matches only when all three agree
                    // with what was stored.
                    Cursor curr = dbSt.getItemsTemp(strBarcodeForSearch+strCode,Double.parseDouble(priceDigit.toString()));
                    if (curr != null) {
                        if (curr.getCount() > 0) {
                            curr.moveToFirst();
                            // These become the caps for this line. If no temp row matches, both
                            // stay 0, and the cap check in the Yes handler is skipped entirely.
                            dMaxPrice = curr.getDouble(curr.getColumnIndex("s_scn_item_amt"));
                            dMaxQty = curr.getDouble(curr.getColumnIndex("s_scn_item_qty"));
                        }
                        curr.close();
                        dbSt.close();
                    }
                    isEdit = true;
                } else {
                    isEdit = false;
                }
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);

            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            dbCookies dbCookies = new dbCookies(ctx);
            if(dbCookies.IsTeam()){
                edtPrice.setEnabled(false);
            }

            //for product search
            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);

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
            // These are assigned after the refresh listener is attached. That works only because
            // the listener reads the fields when clicked, not when created.
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode); edtUnit.setText(sSelectUm);
            edtProdName.setText(strName); edtPrice.setText(strPrice); edtQty.setText(strQty);

            txtOrgStockQty.setText(strOrgStockQty);
            txtShopStockQty.setText(strShopStockQty);
            txtUserStockQty.setText(strUserStockQty);

            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);
            
            // Bundle values may be null. Mapping them to "" lets isEmpty() decide whether each
            // status icon is shown.
            strOrgStockStatus = (strOrgStockStatus == null ? "" : strOrgStockStatus);
            strShopStockStatus = (strShopStockStatus == null ? "" : strShopStockStatus);
            strUserStockStatus = (strUserStockStatus == null ? "" : strUserStockStatus);

            if (!strOrgStockStatus.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
            if (!strUserStockStatus.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
            if (!strShopStockStatus.isEmpty()) imgShopStockStatus.setVisibility(View.VISIBLE);

            strTypeProd = (strTypeProd == null ? "" : strTypeProd);
            // Stock rows are hidden when the product type is "3" or no type was passed.
            if (strTypeProd.equalsIgnoreCase("3") || strTypeProd.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            final dbProduct dbCB = new dbProduct(getActivity());

            // Barcode input goes through TextWatcher_Code with a limit of 14.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode,14,false));

            // Price and quantity share the same front and decimal digit limits taken from the
            // global price settings.
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
            // With no barcode there is nothing to search, so input starts at the barcode.
            // Otherwise the product is presumed known and focus goes to price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }
            TextView txtDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            final boolean finalIsEdit = isEdit;
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strProdName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String strCode = edtCode.getText().toString();
                    dbProduct dbCB = new dbProduct(ctx);
                    Number priceDigit = 0;
                    Number qtyDigit = 0;
                    try {
                        priceDigit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        qtyDigit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // If either parse failed, the value is 0 here. An empty or unparseable
                    // quantity therefore fails the "more than 0" check below instead of throwing.
                    double dMoney = Double.parseDouble(priceDigit.toString());
                    double iQty = Double.parseDouble(qtyDigit.toString());

                    if (strCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalIsEdit && dbCB.CheckCode(strCode) ) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (strProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (strPrice.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Price", Toast.LENGTH_SHORT).show();
                        edtPrice.requestFocus();
                    } else if (iQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    } else {
                        // The caps apply only when the reference line gave a positive quantity or
                        // amount. Quantity is checked before price, and either failure keeps the
                        // dialog open.
                        if (dMaxPrice > 0 || dMaxQty > 0) {
                            if (iQty > dMaxQty) {
                                Toast.makeText(ctx, "ใส่จำนวนมากกว่าจำนวนในเอกสารอ้างอิง",
                                        Toast.LENGTH_SHORT).show();
                                edtQty.requestFocus();
                                return;
                            } else if (dMoney > dMaxPrice) {
                                Toast.makeText(ctx, "ใส่ราคามากกว่าราคาในเอกสารอ้างอิง",
                                        Toast.LENGTH_SHORT).show();
                                edtPrice.requestFocus();
                                return;
                            }
                        }
                        // The line is written to the temp table with a type argument of 2.
                        // sUnitCode is always passed as "" here because nothing in this dialog
                        // assigns it.
                        dbSCNTemp dbSCN = new dbSCNTemp(getActivity().getApplicationContext());
                        dbSCN.AddPosItem(strBarcode, strProdName, 2, iQty, dMoney, sUnitCode,
                                sSelectUm, null, strCode,"");

                        String strToday = _Global.getToday().substring(0,10);
                        dbProduct dbProduct = new dbProduct( getActivity().getApplicationContext());
                        // Only a positive price is recorded back into the product table, so
                        // zero-price lines never overwrite catalog prices.
                        if(dMoney > 0) {
                            dbProduct.insertFromSale(strBarcode, strCode, sUnitCode, sSelectUm, strProdName, dMoney, 0.00);
                        }

                        // The unparsed text of price and quantity is returned, so the receiver
                        // gets exactly what the user typed.
                        Bundle result = new Bundle();
                        result.putString("barcode", strBarcode); result.putString("pdname", strProdName);
                        result.putString("price", strPrice); result.putString("qty", strQty);
                        result.putString("unit", sSelectUm); result.putString("code",strCode);

                        // The result goes through the activity's static handler. This must run
                        // before dismiss, while the fragment still holds the values.
                        Message msg = new Message();
                        msg.obj = result;
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        ItemDetailsDialog.this.dismiss();
                    }
                    // dbCB is closed on every path, including each validation failure.
                    dbCB.close();
                }
            });

            TextView txtDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    ItemDetailsDialog.this.dismiss();
                }
            });

            // An automatic lookup happens only when arguments were passed. With no barcode, it
            // searches by code using type 3; otherwise it searches by barcode using type 0.
            if (bund != null) {
                int type;
                String strText;
                if (strBarcodeForSearch.isEmpty()) {
                    type = 3;
                    strText = strCode;
                } else {
                    type = 0;
                    strText = strBarcodeForSearch;
                }

                dbProduct d_partner = new dbProduct(ctx);
                Cursor curr = d_partner.getProd(strText, type);
                if (curr != null) {
                    // For a known product, identity fields are locked so only price and quantity
                    // can change, and Done on quantity closes the input flow.
                    if (curr.getCount() > 0){
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);

                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        // For an unknown product, the UI switches to searching and the remote
                        // request is sent 500 ms after the view is built.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        // The delay defers RequestGProduct until after onCreateView has returned
                        // the view.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    curr.close();
                } else {
                    // A null cursor is treated the same as an empty one and also starts the remote
                    // search.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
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
            // The flag is reset when the dialog is destroyed.
            reqLitecall = false;
        }

        private void getTranslateFromDbItem(View view)
        {
            dbUserProfile dbUserProfile = new dbUserProfile(ctx);
            String MyCField = dbUserProfile.getMyLanguage();
            dbTranslate dbTranslate = new dbTranslate(ctx);

            String stActivityName = "PRODUCT_ITEM_DIALOG_SCN";
            Cursor mTransItem = dbTranslate.getAllItemFromActivity(stActivityName, MyCField);
            if (mTransItem != null) {
                mTransItem.moveToFirst();
                int iAllItem = mTransItem.getCount();
                if(iAllItem > 0) {
                    // Fewer than 4 rows counts as an incomplete set. Texts are regenerated and the
                    // cursor is re-read before views are updated.
                    if(iAllItem < 4) { //regenerate incomplete translations
                        dbTranslate.genTextForSCNItemDialog(null);
                        dbTranslate.genEmptyTextSCNItemDialog(MyCField);
                        mTransItem.close();
                        mTransItem = dbTranslate.getAllItemFromActivity(stActivityName, MyCField);
                        mTransItem.moveToFirst();
                        iAllItem = mTransItem.getCount();
                    }
                    for (int il = 0; il < iAllItem; il++) {
                        String tr_item_r_id_text = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_r_id"));
                        String tr_item_text = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_text"));
                        String tr_item_type = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 for an unknown name, so rows naming views absent
                        // from this layout are skipped.
                        int rID = getResources().getIdentifier(tr_item_r_id_text, "id", ctx.getPackageName());
                        if (rID > 0) {
                            // cvTextItem is read by view-id name, so it must be filled before this
                            // dialog is created.
                            dbTranslate.genView(ctx, view, rID, tr_item_text, tr_item_type, tr_item_r_id_text, MyCField,stActivityName,cvTextItem.getAsString(tr_item_r_id_text));
                        }
                        mTransItem.moveToNext();
                    }
                }else{
                    // With no rows at all, the default and empty texts are generated first, then
                    // applied the same way.
                    dbTranslate.genTextForSCNItemDialog(null);
                    dbTranslate.genEmptyTextSCNItemDialog(MyCField);
                    mTransItem.close();
                    mTransItem = dbTranslate.getAllItemFromActivity(stActivityName, MyCField);
                    if(mTransItem != null){
                        mTransItem.moveToFirst();
                        iAllItem = mTransItem.getCount();
                        for (int il = 0; il < iAllItem; il++) {
                            String tr_item_r_id_text = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_r_id"));
                            String tr_item_text = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_text"));
                            String tr_item_type = mTransItem.getString(mTransItem.getColumnIndex("s_translate_item_type"));
                            int rID = getResources().getIdentifier(tr_item_r_id_text, "id", ctx.getPackageName());
                            if (rID > 0) {
                                dbTranslate.genView(ctx, view, rID, tr_item_text, tr_item_type, tr_item_r_id_text, MyCField,stActivityName,cvTextItem.getAsString(tr_item_r_id_text));
                            }
                            mTransItem.moveToNext();
                        }
                    }
                }
                // The cursor is closed only when the first query returned a cursor.
                mTransItem.close();
            }
            dbTranslate.close();
        }

        public void clearItem() {
        }

        // request lookup by lite call
        boolean RequestGProduct() {

            // The lookup is refused unless the device uses automatic time, because the request
            // carries a timestamp taken from the device clock.
            if(!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }

            // Only one lookup may be in flight. Each path that ends the poll sets this flag back
            // to false so that a new request can start.
            if (reqLitecall) return false;
            else reqLitecall = true;

            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            final Bundle _Req = new Bundle();
            // This request id is kept in a field because the polling runnable needs the same id to
            // fetch the matching result.
            strQuestForGProduct = _Global.getGID("request");
            _Req.putString("package_name", _Global.getPackageName());
            _Req.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            _Req.putString("s_quest_num", strQuestForGProduct);
            _Req.putString("s_priority", "000");
            _Req.putString("s_common_tabname", "gprod");
            _Req.putString("s_g_product_barcode", strBarcodeForSearch);
            _Req.putString("s_function", "s_g_product_barcode");
            _Req.putString("s_cuacc", _Global.getUserEmail());
            _Req.putString("s_orgcode", _Global.getOrgCode());

            String uriString = "content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL";
            Bundle bundle = null;
            try {
                // A null bundle means the provider did not accept the request, and the else branch
                // below shows error "(n)".
                bundle = ctx.getContentResolver().call(Uri.parse(uriString), "REQ_LOOKUP_LITE_CALL", secureKey, _Req);
                if (bundle != null) {
                    // The countdown is measured from this moment, so the time spent in the first
                    // provider call is not counted.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result, counting down until the timeout
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String secureKey = CsgProviderHelper.getSecureKey();
                            final Bundle _Req = new Bundle();
                            _Req.putString("s_quest_num", strQuestForGProduct);
                            _Req.putString("s_cuacc", _Global.getUserEmail());

                            String uriString = "content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT";
                            Bundle bundle = ctx.getContentResolver().call(Uri.parse(uriString), "REQ_LOOKUP_LITE_RESULT", secureKey, _Req);
                            // Error "(rn)" means the result call itself returned nothing. The poll
                            // ends and the refresh button is shown again.
                            if(bundle == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            }
                            // Result codes handled here are 8 (not found), 0 (answer ready) and -3
                            // (still pending). Any other code stops the poll without changing the
                            // views.
                            int intREsult = bundle.getInt("iResult");
                            if (intREsult == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (intREsult == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));



                                String strReturnedQuest = bundle.getString("s_quest_num");
                                String strReturnedBarcode = bundle.getString("s_g_product_barcode");
                                String strReturnedListData = bundle.getString("ja_list_data");

                                // Error suffixes (a), (b), (n) and (rn) tell the failure points
                                // apart in the message the user sees.
                                if(strReturnedListData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                // This drops a result that answers a different barcode, for
                                // example when the barcode was changed after the request went out.
                                if (!strBarcodeForSearch.equalsIgnoreCase(strReturnedBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                } else if (strReturnedListData.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                } else {
                                    ContentValues _cv = new ContentValues();

                                    try {
                                        JSONArray jsonArray = new JSONArray(strReturnedListData);
                                        // Only the first element is used. In the product header,
                                        // only the first key's row is converted, and then the loop
                                        // breaks.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        int ilistdata = jsonArray.length();
                                        if (ilistdata > 0) {
                                            // parse the _jlist_data
                                            String _sdata = (String) jsonObject.get("_plain_app_upload_field");
                                            JSONObject jHeaderDescription = new JSONObject(_sdata);
                                            JSONObject _dataRow = null;
                                            // Parse JSON into _ContentValues
                                            Iterator<?> keys = jHeaderDescription.keys();
                                            while( keys.hasNext() ) {
                                                String key = (String)keys.next();
                                                _dataRow = (JSONObject) jHeaderDescription.get(key);

                                                CsgProviderHelper _toCV = new CsgProviderHelper();
                                                _cv = _toCV.toContentValues(_dataRow);
                                                break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (_cv.size()==0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues _cvNew = new ContentValues();
                                    if (_cv.size()==0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    dbProduct dbProd = new dbProduct(ctx);
                                    // If the dialog has closed, the result is dropped and only the
                                    // in-flight flag is cleared.
                                    if(boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);

                                        edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                        edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                        // show new name
                                        edtProdName.setText(_cv.getAsString("s_gprod_name"));
                                        // show price
                                        edtPrice.setText("0");
                                        // unit
                                        edtUnit.setText(_cv.getAsString("s_gprod_umpurch"));
                                        // barcode
                                        edtCode.setText(_cv.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }

                                    reqLitecall = false;
                                }
                            } else if(intREsult == -3) {
                                // While the answer is pending, polling repeats once a second, but
                                // only while the dialog is open. Once it closes, the loop stops
                                // and reqLitecall is left as it is.
                                if(boolDialogOpen) {
                                    long long_CountDown = _Global.intGCM_Timeout;
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (long_CountDown * 1000)) {
                                        // Whole seconds remaining. For example, with a 30 s
                                        // timeout and 12,500 ms elapsed, 30 - 12 = 18 is shown.
                                        long tseconds = (long_CountDown - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        String strCountDown = String.valueOf(tseconds).trim();

                                        txtCountDown.setText(strCountDown);
                                        txtCountDown.setVisibility(View.VISIBLE);

                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // Each timeout makes the next wait longer by intGCM_UP. It
                                        // grows only while the timeout is still below
                                        // intGCM_MaxTimeout, so it can end up above the maximum by
                                        // less than one step. The value is global and shared by
                                        // all lookups.
                                        if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    }); // handler post
                } else {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                    reqLitecall = false;
                }
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                return false;
            }

            return true;
        }
    }  // item details dialog

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * iStyle and iTheme are static, so each call changes the style and theme for every
         * PaymentDetailsDialog, not only the one returned here.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle b) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            f.setArguments(b);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            // Without arguments every field starts empty, and the switch below falls back to Cash.
            Bundle mArgs = getArguments();
            String numbercredit = "", osp = "";
            final String numberid;
            if (mArgs == null) {
                sPayType = "";
                numbercredit = "";
                numberid = "";
                osp = "";
            } else {
                sPayType = mArgs.getString("payment_type");
                numbercredit = mArgs.getString("credit_number");
                numberid = mArgs.getString("id_card");
                osp = mArgs.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);

            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(numbercredit);
            editid.setText(numberid);
            editotp.setText(osp);

            // Any payment_type other than the three known values, including an empty one, is
            // treated as Cash, so sPayType always ends up holding one of "Cash", "CreditCard" or
            // "PromptPay".
            switch (sPayType) {
                case "Cash":
                    radioCash.setChecked(true);
                    sPayType = "Cash";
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
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Choosing Cash commits at once: the stored payment is overwritten with empty card, id
            // and OTP values, the handler is told, and the dialog closes without waiting for the
            // Yes button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbSCNTemp db = new dbSCNTemp(ctx);
                    db.updatePosPayment(sPayType, "", "", "");
                    Bundle bres = new Bundle();
                    bres.putString("payment_type", sPayType);
                    bres.putString("credit_number", "");
                    bres.putString("id_card", "");
                    bres.putString("otp", "");
                    Message dualmsg = new Message();
                    dualmsg.obj = bres;
                    mHandlerPaymentDetails.sendMessage(dualmsg);
                    dismiss();
                }
            });
            // Cash repeats the click handler's commit and dismiss. Credit and PromptPay only
            // switch the visible input panel, and nothing is saved until Yes is pressed.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            dbSCNTemp db = new dbSCNTemp(ctx);
                            db.updatePosPayment(sPayType, "", "", "");
                            Bundle bres = new Bundle();
                            bres.putString("payment_type", sPayType);
                            bres.putString("credit_number", "");
                            bres.putString("id_card", "");
                            bres.putString("otp", "");
                            Message dualmsg = new Message();
                            dualmsg.obj = bres;
                            mHandlerPaymentDetails.sendMessage(dualmsg);
                            dismiss();
                            break;
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            TextView txtYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the card number is trimmed. The phone number and OTP are kept exactly
                    // as typed, so a value made only of spaces passes the empty checks below.
                    String strScredit = editCredit.getText().toString().trim();
                    String strsid = editid.getText().toString();
                    String strsotp = editotp.getText().toString();

                    dbSCNTemp db = new dbSCNTemp(ctx);
                    // Cash needs no extra fields. Each other type returns early, leaving the
                    // dialog open, on the first missing field, so nothing is saved or sent until
                    // that field is filled.
                    if (radioCash.isChecked()) {

                    } else if (radiocredit.isChecked()) {
                        if (strScredit.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    } else if (radioPrompt.isChecked()) {
                        if (strsid.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }
                        if (strsotp.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            return;
                        }
                    }

                    // All three text fields are saved whatever the type, so values typed into a
                    // hidden panel are stored along with the chosen type.
                    db.updatePosPayment(sPayType, strScredit, strsid, strsotp);

                    // The receiver reads the same four keys that the Cash path sends, so the
                    // bundle layout has to stay the same on both paths.
                    Bundle bres = new Bundle();

                    bres.putString("payment_type", sPayType);
                    bres.putString("credit_number", strScredit);
                    bres.putString("id_card", strsid);
                    bres.putString("otp", strsotp);

                    Message dualmsg = new Message();
                    dualmsg.obj = bres;
                    mHandlerPaymentDetails.sendMessage(dualmsg);

                    dismiss();
                }
            });

            // Cancel closes the dialog without saving or sending anything, so the earlier payment
            // details stay as they were.
            TextView txtNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }
    }


}
