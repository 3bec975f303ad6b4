/*
 * Runs a supplier quotation screen. onCreate sets up the action bar, then loads the company
 * profile, default and translated labels, the VAT settings and the running-number format, and
 * shows the supplier panel. Static handlers and context fields let other classes reach the current
 * instance. OnclickSell opens a product picker for a result and installs a delete handler that
 * removes the last item row, renumbers the rest and takes that row's quantity and amount off the
 * running totals. Two runnables repeat on a Handler: one retries saving and one polls barcode
 * scanner input.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class QSBuyActivity extends AppCompatActivity {

    /**
     * Request codes for startActivityForResult; OnclickSell uses METROSTYLE when it opens the
     * product picker.
     */
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int METROSTYLE = 4;
    static final int SCAN_BARCODE = 2; // From barcode scan
    static final int SCAN_MEMBER_BARCODE = 3; // From barcode scan
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";

    /**
     * String keys that are matched by value, so changing one breaks any sender or reader that uses
     * the same key.
     */
    static final String BD_CODE = "code";
    static final String BD_PDNAME = "pdname";
    static final String BD_BARCODE = "barcode";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_UNIT = "unit";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_OTP = "otp";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    static final String BD_PAYTYPE = "payment_type";

    /**
     * Static fields hold the most recently created instance, because onCreate overwrites ctx and
     * thisapp each time it runs.
     */
    static String sCode;
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    static Handler mHandlerCustomer;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    static ContentValues cvTextItem;
    static AppCompatActivity thisapp;
    public static Handler mHandlerCustomerMetro;
    /**
     * Starts as a plain Handler and is replaced by OnclickSell with one that deletes the last item
     * row.
     */
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static DecimalFormat dfRunning;
    static Context ctx;
    static Handler mHandlerHelpTip;
    public static Handler mHandlerScanMore;
    String strXSactSuffix;
    String strXSactBook;
    String strToday;
    String strMobilePosRefType;

    // /เก็บค่าระหว่างที่มีการคำนวณ
    double dSumQty = 0.0;
    /**
     * Running totals: the delete handler subtracts a removed row's quantity from dSumQty and its
     * quantity times unit price from dTotalPaidAmt.
     */
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * Stays at 7.0 in view-only mode, because only the editable branch of onCreate loads the
     * company VAT rate.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dTotalDiffDeposit = 0.0;
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;
    double dDeposit = 0.0;
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;

    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    double dTotalNet = 0.0;
    int iMemRowCount = 0;

    int mYear;
    int mMonth;
    int mDay;

    /**
     * Static, so the selected scan mode is shared across instances and starts as SCAN_BARCODE.
     */
    static int iSCAN = SCAN_BARCODE;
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
    ContentValues cvText;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
    int Image1;
    ImageView Metro;
    EditText edtCUACC1;

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    byte[] img1 = null;
    boolean[] boolChangeImg; //ถ้าเป็น true img จะเป็นรูทใหม่ ไม่ใช่รูปเดิม
    boolean boolChangeImg1 = false; //ถ้าเป็น true img1 จะเป็นรูปใหม่ ไม่ใช่รูปเดิม
    int maxImage = 3;
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    ImageView image1;
    int DEPOSIT_LIST = 15;


    private Menu menu0;
    final String GET_DEPOSIT = "get_deposit";
    /**
     * Replaced in getTranslateFromDb by the translated text for textDepositDoc when that text is
     * not empty.
     */
    String sDepositDoc = "เอกสารมัดจำ";

    boolean isLock = false;
    int lastRunning = 0;
    /**
     * Counts failed save attempts for SaveLoopRunnable and is reset to 0 after the retry toast.
     */
    int intTrySavingCount = 0;

    // Retries saving once a second; after repeated failures asks the user to save again
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A positive result from SaveTransaction counts as success and ends the loop without
            // posting again.
            if (QSBuyActivity.this.SaveTransaction() <= 0) {
                // The post-increment compares the old count. Failures at counts 0 and 1 post a
                // retry, and the failure at count 2 resets the counter and shows the toast, so one
                // start runs at most three attempts.
                if (QSBuyActivity.this.intTrySavingCount++ > 1) {
                    QSBuyActivity.this.intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Posts the retry to the current thread's looper after 1000 ms.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000L);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    /**
     * Gates timerRunnable: while false, the runnable neither reads the buffer nor posts itself
     * again, so polling stops.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    // Polls the scanned barcode buffer while refreshing; a line ending marks a complete code
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // A code is taken only once it contains a CR or LF, so a scan that is still
                // arriving is left in the buffer.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    // Clears the shared buffer so the same code is not added again on the next
                    // poll.
                    _gb.lastBarcode = "";
                }
                // Posts itself again every 300 ms only while isRefresh stays true.
                timerHandler.postDelayed(this, 300L);
            }
        }
    };

    boolean isSave = false;
    boolean isEditDiscount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_qs);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // ctx is set here before any delete handler can exist, because that handler builds
        // dbQSBuyTemp from ctx.
        ctx = this;
        thisapp = this;
        setImageDefault();
        checkCompanyProfile();
        // Must run before getTranslateFromDb, which passes cvText values to genView as fallback
        // text.
        setCvTextDefault();
        getTranslateFromDb();
        setTitle("ใบเสนอราคา Supplier");
        // The temp item view is reset only when editing; view-only mode leaves it as it is.
        if (!_Global.boolPageViewOnly) {
            new dbQSBuyTemp(this).resetView();
        }
        Metro = (ImageView) findViewById(R.id.MetroProduct);
        dfRunning = new DecimalFormat("*0####0");
        setEditDiscount();
        setMoney();
        ResetXSactRunning();

        // View-only mode disables the include checkbox and does not read the company VAT rate.
        if (_Global.boolPageViewOnly) {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);
            if (new dbCompany(this).getVatTypeByCompany()) {
                TableRow rw = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);
                rw.setVisibility(View.GONE);
                rwRate.setVisibility(View.GONE);
            }
        } else {
            dbCompany db = new dbCompany(this);
            dVATRate = db.getVatByCompany();
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f", dVATRate) + "%");
            // When the company's VAT type flag is true, both VAT rows are hidden, the same as in
            // the view-only branch.
            if (db.getVatTypeByCompany()) {
                TableRow rw = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwRate = (TableRow) findViewById(R.id.rwVatRate);
                rw.setVisibility(View.GONE);
                rwRate.setVisibility(View.GONE);
            }
        }

        RelativeLayout rl_Fw = (RelativeLayout) findViewById(R.id.rlFwOrg);
        _Global.getPackageName().equalsIgnoreCase("com.solverex.clouderp");
        // The forwarder block is always hidden.
        rl_Fw.setVisibility(View.GONE);

        LinearLayout ll_cus = (LinearLayout) findViewById(R.id.llCus);
        RelativeLayout ll_supplier = (RelativeLayout) findViewById(R.id.rlSupplier);
        // The supplier panel is always shown and the customer panel always hidden.
        ll_supplier.setVisibility(View.VISIBLE);
        ll_cus.setVisibility(View.GONE);
    }

    /**
     * Default labels keyed by view id name; getTranslateFromDb looks up a fallback by each row's
     * resource id name.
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
     * Loads the CREDIT_ACTIVITY translation rows for the user's language and applies each one to
     * the view whose id name matches the row. When the language has no rows, the default and empty
     * rows are generated first and the query is run again.
     */
    private void getTranslateFromDb() {
        dbUserProfile db = new dbUserProfile(this);
        String sLang = db.getMyLanguage();
        dbTranslate dbT = new dbTranslate(this);
        int iTextID = 0;
        String sItemR_id = "";
        String sItemT_id = "";
        String sItemT_type = "";

        Cursor c = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLang);
        if(c!=null) {
            c.moveToFirst();
            int iR = c.getCount();
            if (iR > 0) {
                // Fewer than 27 rows also triggers regeneration and a new query before the rows
                // are applied.
                if(iR<27){
                    //check R_id
                    dbT.genTextFromActivityCredit(null);
                    dbT.genEmptyTextActivityCredit(sLang);
                    c = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLang);
                    c.moveToFirst();
                    iR = c.getCount();
                }

                for (int i = 0; i < iR; i++) {
                    sItemR_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    sItemT_id = c.getString(c.getColumnIndex("s_translate_item_text"));
                    sItemT_type = c.getString(c.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name, so such rows are
                    // skipped.
                    iTextID = getResources().getIdentifier(sItemR_id, "id", getPackageName());
                    if (iTextID > 0) {
                        dbT.genView(this, getWindow().getDecorView(), iTextID, sItemT_id, sItemT_type, sItemR_id, sLang, "CREDIT_ACTIVITY", cvText.getAsString(sItemR_id));
                        if (iTextID == R.id.textDepositDoc) {
                            if (!sItemT_id.isEmpty()) sDepositDoc = sItemT_id;
                        }
                    }
                    c.moveToNext();
                }//for

            } else {//default language

                dbT.genTextFromActivityCredit(null);
                //create empty text
                dbT.genEmptyTextActivityCredit(sLang);
                c = dbT.getAllItemFromActivity("CREDIT_ACTIVITY", sLang);
                if (c != null) {
                    c.moveToFirst();
                    iR = c.getCount();

                    for (int i = 0; i < iR; i++) {
                        sItemR_id = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        sItemT_id = c.getString(c.getColumnIndex("s_translate_item_text"));
                        sItemT_type = c.getString(c.getColumnIndex("s_translate_item_type"));
                        iTextID = getResources().getIdentifier(sItemR_id, "id", getPackageName());
                        if (iTextID > 0) {
                            dbT.genView(this, getWindow().getDecorView(), iTextID, sItemT_id, sItemT_type, sItemR_id, sLang, "CREDIT_ACTIVITY", cvText.getAsString(sItemR_id));
                            if (iTextID == R.id.textDepositDoc) {
                                if (!sItemT_id.isEmpty()) sDepositDoc = sItemT_id;
                            }
                        }
                        c.moveToNext();
                    }//for

                }
            }
            // The cursor and translation db are closed only inside the outer null check.
            c.close();
            dbT.close();
        }//if #1
    }

    /**
     * Loads company defaults when at least one company row exists. Otherwise it shows a warning
     * dialog: Yes opens Company2Activity and No finishes this activity.
     */
    private void checkCompanyProfile() {
        Cursor c;
        dbCompany db = new dbCompany(this);
        c = db.getCompany();
        if ((c != null ? c.getCount() : 0) > 0) {
            getCompanyDefault();
        } else {

            DialogInterface.OnClickListener dialogNoListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons share one listener, and the which argument tells them apart.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };


            View v = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alertWarningDialog = new AlertWarningDialog(QSBuyActivity.this, "ALERT_HAS_COMPANY", v);
            alertWarningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alertWarningDialog.setShowImage(false);
            alertWarningDialog.setTextFromDb();
            alertWarningDialog
                    .setPositiveButton("Yes", dialogNoListener)
                    .setNegativeButton("No", dialogNoListener)
                    .show();
        }

    }

    /**
     * In view-only mode only a toast is shown, but the delete handler below is still installed.
     */
    public void OnclickSell(View view) {
        if (_Global.boolPageViewOnly) {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FiveProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 4;

        }

        // Each click replaces the previous delete handler with a new one.
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // iMemRowCount is treated as the number of item rows, so with 3 rows the last one
                // is index 2. At 0 the index is -1, getChildAt returns null, nothing is removed
                // and the totals drop by 0.
                int valueRowCount = iMemRowCount - 1;

                LayoutInflater inflater = getLayoutInflater();

                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                TableRow row2 = null;
                dbQSBuyTemp dbDelete = new dbQSBuyTemp(ctx);

                View viewRow0 = tl.getChildAt(valueRowCount); //get Row ล่าสุด

                double dQTY2 = 0;
                double dVal2 =0;
                if(viewRow0 instanceof TableRow) {
                    row2 = (TableRow) viewRow0;

                    // Row text has the form "qty @ price". For "2 @ 1,250.00", strVal becomes
                    // "1,250.00" and parses to 1250.0, and strIND becomes "2", so dTotalPaidAmt
                    // later falls by 2500.0.
                    String strIND2 = String.valueOf(((TextView) row2.findViewById(R.id.textItemQtyAndPrice)).getText());
                    String strVal = strIND2.substring(strIND2.indexOf("@") + 1).trim();
                    String strIND = strIND2.replace(",","");
                    int Pos_qtyat = strIND.indexOf("@");
                    strIND = strIND.substring(0, Pos_qtyat).trim();
                    dQTY2 = Double.parseDouble(strIND);

                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    Number number = null;

                    // The price is parsed with the default locale's NumberFormat. On a
                    // ParseException dVal2 stays 0, so only the quantity is subtracted.
                    try {
                        number = format.parse(strVal);
                        strVal = number.toString();
                        dVal2 = Double.parseDouble(strVal);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The row is removed before renumbering so the loop sees only the remaining
                    // rows.
                    tl.removeView(row2);



                    int valueRowCurrent = 0;
                    // Gives the rows 1-based tags in table order, so after a delete the details
                    // and delete icons of the remaining rows carry "1", "2" and so on. Every child
                    // is cast to TableRow.
                    for (int iRow = 0; iRow < tl.getChildCount(); iRow++) {
                        row2 = (TableRow) tl.getChildAt(iRow);
                        ImageView imgDetails = (ImageView) row2.findViewById(R.id.imageItemsDetails);
                        valueRowCurrent = iRow + 1;
                        String sCc = Integer.toString(valueRowCurrent);
                        imgDetails.setTag(sCc);
                        ImageView imgDeleteRow = (ImageView) row2.findViewById(R.id.imageDeleteItem);
                        imgDeleteRow.setTag(sCc);
                    }//for ที่จัด  ID ใหม่

                }

                dSumQty = dSumQty - dQTY2;

                dTotalPaidAmt = dTotalPaidAmt - (dQTY2 * dVal2);
                // Runs after the totals are reduced, whether or not a row was found.
                RefreshAllItems();
            }
        };
    }


}
