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
    private static Uri fileUri = null;
    String strMobilePosRefType;

    /**
     * Default hint texts for the item-entry fields. It is static, so all instances share one map,
     * and each onCreate replaces it through setCvTextDefault.
     */
    static ContentValues cvTextItem;

    //QS db support
    public static Handler mHandlerDel = new Handler();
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

    public static Handler mHandlerScanMore;
    /**
     * Set in onCreate to the newest instance. Being static, they keep pointing at that activity
     * after it finishes, until another instance replaces them.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    double dSumQty = 0.00;

    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;
    /**
     * A default only: outside view-only mode onCreate overwrites it from the company record, and
     * forces it to 0 when VAT does not apply.
     */
    double dVATRate = 7.00;
    double dVATAmt = 0.00;
    double dTotalDiffDeposit = 0.00;
    double dReceivedAmt = 0.00;
    double dChangeAmt = 0.00;
    double dTempAmt = 0.00;

    double dDeposit = 0.00;
    double dDepositBalance = 0.00;
    double dDepVatRate = 0.00;

    double dDiscountNumber = 0.00;
    double dDiscountPercent = 0.00;
    double dTotalNet = 0.00;

    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    /**
     * Rebuilt on every onCreate; as a static field, all instances share whichever was built last.
     */
    static DecimalFormat dfRunning;

    ImageView Metro;

    int iMemRowCount = 0;

    //Cash
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int METROSTYLE = 4;  // The request code

    static Handler mHandlerCustomer;
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerUnit;

    static final int SCAN_BARCODE = 2;
    static int iSCAN = SCAN_BARCODE;
    static final int SCAN_MEMBER_BARCODE = 3;

    int mYear;
    int mMonth;
    int mDay;

    static Handler mHandlerHelpTip;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;

    static Handler mHandlerItemDetails;
    int intSelectedItem = 0;
    Bundle bundleHelpTipSet = new Bundle();

    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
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
    Handler handlerReport = new Handler();

    //image
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean[] boolChangeImg;
    boolean boolCemareOrGallery = false;
    ContentValues cvText;
    byte[] img1 = null;
    ImageView image1;
    int Image1;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean boolChangeImg1 = false;
    int maxImage = 3;

    //deposit
    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    String sDepositDoc = "เอกสารมัดจำ";

    /**
     * False when the company is marked outside the VAT system or the qs_in_vat cookie is "0"; in
     * both cases onCreate also forces dVATRate to 0.
     */
    boolean boolInVat = true;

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
            // Reached only when the first cursor was not null; dbT is closed here too.
            cur.close();
            dbT.close();
        }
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

}
