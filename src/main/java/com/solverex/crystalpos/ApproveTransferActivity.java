/*
 * An Android screen for building a transfer document from product rows, with VAT handling and a
 * picker for adding items. onCreate loads the default user and the layout, then sets the decimal
 * formatting. It fills default captions and applies database translations to views, and checks
 * that a company profile exists. Unless the page is view-only, it also resets the stored view. The
 * product buttons open ProductMetroForResultActivity for a result and install mHandlerDel. That
 * handler removes the last item row, subtracts its quantity and amount from the running totals,
 * and calls RefreshAllItems. Scanned barcodes reach SetNewItem through a 300 ms poll of
 * _gb.lastBarcode.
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

public class ApproveTransferActivity extends AppCompatActivity {

    //MENU
    private Menu menu0;

    String strXSactBook, strXSactSuffix;
    String strMobilePosRefType;

    private TextView txtCusName;
    private TextView txtCusBarcode;

    /**
     * Static reference to the current activity, set in onCreate; the delete handler uses it to
     * construct dbApproveTransfer outside the activity's own methods.
     */
    static Context ctx;

    static boolean isDownload = false;

    /**
     * Keys for bundle or intent extras; they are static, so other classes can share them without
     * an instance.
     */
    final static String BD_PDNAME = "pdname", BD_QTY = "qty", BD_CODE = "code", BD_PRICE = "price",
            BD_BARCODE = "barcode", BD_UNIT = "unit";
    final static String BD_CUS_CODE = "cus_barcode", BD_CUS_NAME = "cus_name",
            BD_CUS_BRANCH = "cus_branch", BD_CUS_BRANCH_NAME = "cus_branch_name", BD_CUS_DEBIT = "cus_debit";
    final static String BD_MEMBER_BARCODE = "mem_barcode";

    /**
     * Running totals for the document. dVATRate starts at 7 but onCreate sets it to 0.0 unless the
     * page is view-only. The delete handler subtracts from dSumQty and dTotalPaidAmt.
     */
    double dSumQty = 0.00,
            dTotalPaidAmt = 0.00,
            dTotalEarnedAmt = 0.00,
            dVATRate = Double.parseDouble("7"),
            dVATAmt = 0.00,
            dReceivedAmt = 0.00,
            dChangeAmt = 0.00,
            dTempAmt = 0.00;

    /**
     * Treated as the number of item rows; the delete handler removes the child at iMemRowCount -
     * 1, so with 3 rows it removes index 2.
     */
    int iMemRowCount = 0;

    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    int intSelectedItem = 0;

    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;

    boolean boolJustNewLine = true;

    static ContentValues cvTextItem;

    //HandlerList
    static Handler mHandlerCustomer,  mHandlerItemDetails, mHandlerPaymentDetailSave, mHandlerPaymentDetails;
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerScanMore;

    Bundle bundleHelpTipSet = new Bundle();

    //HandlerList
    public static Handler mHandlerDel = new Handler();

    Handler handlerReport = new Handler();

    //REQUEST CODE
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;

    /**
     * Static scan mode, defaulting to SCAN_BARCODE, so it persists across instances of this
     * activity.
     */
    static int iSCAN = SCAN_BARCODE;


    EditText edtCUACC1;

    double dDiscountNumber = 0.00;
    double dDiscountPercent = 0.00;
    double dTotalNet = 0.00;

    static String sCredit;
    final static String BD_NUM_ID = "id_card";
    final static String BD_NUM_CREDIT = "credit_number";
    final static String BD_OTP = "otp";
    final static String BD_CUS_TID = "cus_tid";
    final static String BD_CUS_CONTACT_ID = "cus_contact_id";
    final static String BD_CUS_TAX_ID = "cus_tax_id";
    static String sCode;
    final static String BD_PAYTYPE = "payment_type";

    //REQUEST CODE
    static final int SCAN_WALLET = 20;
    int QR_PAYMENT = 16;

    static Handler mHandlerHelpTip;

    //ONLY KEY
    final static String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    final static String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    final static String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";

    TextView txtErrorMsg;
    TextView txtCountDown;

    final static int METROSTYLE = 4;
    ImageView Metro;
    ImageView imgRefreshGProduct;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;

    static DecimalFormat dfRunning;
    String strToday;

    int mYear, mMonth,  mDay;

    static AppCompatActivity thisapp;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;

    String mCurrentPhotoPath;

    ImageView image1;

    int CAMERA_CAPTURE = 11;

    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    boolean boolCemareOrGallery = false;

    byte[] img1 = null;


    /**
     * One slot per attachable image; setImageDefault fills maxImage null entries, and
     * boolChangeImg holds a matching changed flag for each slot.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean[] boolChangeImg;
    boolean boolChangeImg1 = false;

    int Image1;

    /**
     * Sets both the number of image slots and the length of boolChangeImg.
     */
    int maxImage = 3;

    boolean isImageFitToScreen = false;

    Bitmap tmpBill = null;
    int maxRequiredSize = 300;

    String sHeadGID = "";
    boolean isLock = false;
    boolean isSave = false;
    String s = "";
    long timereceive = 0L;
    double dReceivedCashAmt = 0.00;
    double dReceivedCreditAmt = 0.00;
    String sq = "";
    boolean reqLitecall = false;
    boolean isEditDiscount = false;

    /**
     * Failure counter for SaveLoopRunnable.
     */
    int intTrySavingCount = 0;

    // Retries saving every second; after repeated failures asks the user to save again
    private Runnable SaveLoopRunnable = new Runnable() {

        @Override
        public void run() {
            // A SaveTransaction result of zero or less counts as a failure. With the
            // post-increment check, the first two failures each reschedule after 1 s (counter 0,
            // then 1). The third failure (counter 2) resets the counter and shows the retry toast,
            // so at most three attempts run per start.
            if (SaveTransaction() <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Gates the barcode poll: while false, timerRunnable does nothing and stops rescheduling
     * itself.
     */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            if (isRefresh) {

                // A scan counts as complete only once a carriage return (13) or line feed (10) has
                // arrived, so partial input is left to accumulate. For example, "ABC\r" becomes
                // "ABC" for SetNewItem. The buffer is then cleared so the same scan is not added
                // twice.
                if ((!_gb.lastBarcode.isEmpty()) && ((_gb.lastBarcode.indexOf(13) != -1) || (_gb.lastBarcode.indexOf(10) != -1))) {
                    String x = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(x);
                    _gb.lastBarcode = "";
                }
                // Reschedules only inside the isRefresh branch, so the poll runs every 300 ms
                // until the flag is cleared.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the default user before any views or database-backed settings are read.
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_app_tra);
        setTitle("ใบโอนให้");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setImageDefault();
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        // Both static references point at this instance for code that runs outside the activity's
        // methods.
        ctx = this;
        thisapp = this;
        checkCompanyProfile();
        // Must run before getTranslateFromDb, which reads default captions from cvText for each
        // translated view and would fail if cvText were still null.
        setCvTextDefault();
        getTranslateFromDb();
        // Only an editable page resets its stored view; a view-only page keeps what it shows.
        if (!_Global.boolPageViewOnly) {
            dbApproveTransfer resetView = new dbApproveTransfer(this);
            resetView.resetView();
        }

        Metro = findViewById(R.id.MetroProduct);
        //Running
        dfRunning = new DecimalFormat("*0####0");

        // On a view-only page the VAT checkbox is locked and dVATRate keeps its initial 7;
        // otherwise the rate starts at 0.0.
        if (_Global.boolPageViewOnly) {
                CheckBox checkdeit = (CheckBox) findViewById(R.id.CheckInclude);
                checkdeit.setEnabled(false);
        }else {
            dVATRate = 0.0;
        }
    }

    //Set Default Text
    private void setCvTextDefault() {
        // Keys are view resource names; getTranslateFromDb passes the matching value to genView as
        // the default text for that view.
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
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

    //Translate
    ContentValues cvText;

    /**
     * Loads the user's language and the POS_ACTIVITY translation rows. If none exist, or fewer
     * than 26, it regenerates them with genTextFromActivityBuy and genEmptyTextActivityBuy, then
     * queries again. Each row's view is then found by its resource name and passed to genView
     * along with the row's text and type.
     */
    private void getTranslateFromDb() {
        dbUserProfile userProfile = new dbUserProfile(this);
        String sMyLanguage = userProfile.getMyLanguage();

        dbTranslate dbTranslate = new dbTranslate(this);
        Cursor cursorTranslateItem = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sMyLanguage);
        if (cursorTranslateItem != null) {
            // The cursor must be positioned on the first row before getString can read it.
            cursorTranslateItem.moveToFirst();
            int iRecordCount = cursorTranslateItem.getCount();
            if (iRecordCount > 0) {
                if (iRecordCount < 26) {
                    dbTranslate.genTextFromActivityBuy(null);
                    dbTranslate.genEmptyTextActivityBuy(sMyLanguage);
                    cursorTranslateItem = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sMyLanguage);
                    cursorTranslateItem.moveToFirst();
                    iRecordCount = cursorTranslateItem.getCount();
                }
                for (int i = 0; i < iRecordCount; i++) {
                    String sTranslateItemRId = cursorTranslateItem.getString(cursorTranslateItem.getColumnIndex("s_translate_item_r_id"));
                    String sTranslateItemText = cursorTranslateItem.getString(cursorTranslateItem.getColumnIndex("s_translate_item_text"));
                    String sTranslateItemType = cursorTranslateItem.getString(cursorTranslateItem.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 when no view id has that name, so rows for views
                    // missing from this layout are skipped.
                    int resRId = getResources().getIdentifier(sTranslateItemRId, "id", getPackageName());
                    if (resRId > 0)
                        dbTranslate.genView(this, getWindow().getDecorView(), resRId, sTranslateItemText, sTranslateItemType, sTranslateItemRId, sMyLanguage, "POS_ACTIVITY", cvText.getAsString(sTranslateItemRId));
                    cursorTranslateItem.moveToNext();
                }
            } else {
                dbTranslate.genTextFromActivityBuy(null);
                dbTranslate.genEmptyTextActivityBuy(sMyLanguage);
                cursorTranslateItem = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sMyLanguage);

                if (cursorTranslateItem != null) {
                    cursorTranslateItem.moveToFirst();
                    iRecordCount = cursorTranslateItem.getCount();
                    for (int i = 0; i < iRecordCount; i++) {
                        String sTranslateItemRId = cursorTranslateItem.getString(cursorTranslateItem.getColumnIndex("s_translate_item_r_id"));
                        String sTranslateItemText = cursorTranslateItem.getString(cursorTranslateItem.getColumnIndex("s_translate_item_text"));
                        String sTranslateItemType = cursorTranslateItem.getString(cursorTranslateItem.getColumnIndex("s_translate_item_type"));

                        int resRId = getResources().getIdentifier(sTranslateItemRId, "id", getPackageName());
                        if (resRId > 0)
                            dbTranslate.genView(this, getWindow().getDecorView(), resRId, sTranslateItemText, sTranslateItemType, sTranslateItemRId, sMyLanguage, "POS_ACTIVITY", cvText.getAsString(sTranslateItemRId));
                        cursorTranslateItem.moveToNext();
                    }
                }
            }
            cursorTranslateItem.close();
            dbTranslate.close();
        }
    }

    /**
     * Initializes only while the list is empty, so a second call keeps the images already
     * attached; add(i, null) works here because slots are appended in order.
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

    //Check ถ้าวันที่ย้อนหลัง ให้ติดเตือน และ set เป็น วันที่ เริ่มใช้งานระบบ
    private void CheckChangeDate() {
        // The date text is expected as dd-MM-yyyy and is reordered to yyyy-MM-dd for parsing. With
        // fewer than three parts, sDateYMD stays empty, the parse throws ParseException, and the
        // catch leaves the date unchanged.
        TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
        String textCurrentDate = txtDate.getText().toString();
        String arr[] = textCurrentDate.split("-");
        String sDateYMD = "";
        if (arr.length >= 3) {
            sDateYMD = arr[2] + "-" + arr[1] + "-" + arr[0];
        }

        dbCompany dbcompany = new dbCompany(this);
        Cursor company = dbcompany.getCompany();
        String company_cal_date = company.getString(company.getColumnIndex("s_company_cal_date"));
        Boolean b = false;
        // Only a 10-character value, the yyyy-MM-dd form, is compared; anything else skips the
        // check.
        if (company_cal_date.length() == 10) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date cal_date = dateFormat.parse(company_cal_date);
                Date txnDate = dateFormat.parse(sDateYMD);

                // A positive difference means the chosen date is before the company start date, so
                // the field is reset to the start date. An equal date gives 0 and passes.
                long diff = cal_date.getTime() - txnDate.getTime();
                b = diff > 0;

                if (b) {
                    txtDate.setText(_Global.toInputDateFormat(cal_date, 1, null));
                    Toast.makeText(this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();

                }
            } catch (ParseException e) {
            }
        }
    }

    //เช็ค Company Profile
    private void checkCompanyProfile() {
        // If the company table has no row, asks the user either to open Company2Activity (positive
        // button) or to close this screen (negative button).
        dbCompany dbcompany = new dbCompany(this);
        Cursor company = dbcompany.getCompany();
        // A null cursor counts as zero rows, so the dialog shows in that case too.
        int rowCount = company != null ? company.getCount() : 0;
        if (rowCount <= 0) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intentHome = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intentHome);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };

            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog dialogWarning = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", dialogLayout);
            dialogWarning.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            dialogWarning.setShowImage(false);
            dialogWarning.setTextFromDb();
            dialogWarning.setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
        }
    }

    //______________________________STAR NEW PAGE Product  Click______________________________//
    public void OnclickSell(View view) {
        // A view-only page only shows a toast. Otherwise the picker opens with request code
        // METROSTYLE, and the global page flags are set for the product screen.
        if (!_Global.boolPageViewOnly) {

            Intent intentPop = new Intent(this, ProductMetroForResultActivity.class);
            intentPop.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intentPop.putExtra("TraProduct", "Product");
            startActivityForResult(intentPop, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        //Add Handler
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int iCurRowIndex = iMemRowCount - 1;

                LayoutInflater lInflaterItem = getLayoutInflater();
                TableLayout tbl = (TableLayout) findViewById(R.id.tlInvItems);

                dbApproveTransfer dbPos = new dbApproveTransfer(ctx);

                View viItemRow = tbl.getChildAt(iCurRowIndex);
                double iQty = 0;
                double dSumPrice = 0;

                if (viItemRow instanceof TableRow) {
                    final TableRow row = (TableRow) viItemRow;
                    TextView txtVQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String sVQtyAndPrice = String.valueOf(txtVQtyAndPrice.getText());
                    // The row text has the form "quantity @ price". For example, "2 @ 1,250.00"
                    // yields quantity 2 and price 1250.0, so 2500.0 is later subtracted from
                    // dTotalPaidAmt.
                    String sSumPrice = (sVQtyAndPrice.substring(sVQtyAndPrice.indexOf("@") + 1)).trim();
                    iQty = Double.parseDouble(sVQtyAndPrice.substring(0, sVQtyAndPrice.indexOf("@")).trim());

                    try {
                        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
                        // A NumberFormat for the default locale accepts grouping separators that
                        // Double.parseDouble rejects. If parsing fails, dSumPrice stays 0 and only
                        // the quantity is subtracted.
                        Number number = formatter.parse(sSumPrice);
                        dSumPrice = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tbl.removeView(row);

                    // After a removal, the detail and delete icons are retagged with 1-based
                    // positions so their tags match the new row order.
                    for (int i = 0; i < tbl.getChildCount(); i++) {
                        TableRow rowIn = (TableRow) tbl.getChildAt(i);

                        ImageView imgCallDetails = (ImageView) rowIn.findViewById(R.id.imageItemsDetails);
                        imgCallDetails.setTag(Integer.toString(i + 1));

                        ImageView imgDelete = (ImageView) rowIn.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i + 1));
                    }
                }

                // If the child is not a TableRow, both values stay 0, so the totals are unchanged
                // but RefreshAllItems still runs.
                dSumQty -= iQty;
                dTotalPaidAmt -= (iQty * dSumPrice);

                RefreshAllItems();

            }

        };
    }

    /**
     * Same flow as OnclickSell, but the picker gets the POProduct and ListProduct extras instead
     * of TraProduct.
     */
    public void OnclickSellList(View view) {
        if (!_Global.boolPageViewOnly) {

            Intent intentPop = new Intent(this, ProductMetroForResultActivity.class);
            intentPop.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intentPop.putExtra("POProduct", "Product");
            intentPop.putExtra("ListProduct", "ProductList");
            startActivityForResult(intentPop, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        //Add Handler
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int iCurRowIndex = iMemRowCount - 1;

                LayoutInflater lInflaterItem = getLayoutInflater();
                TableLayout tbl = (TableLayout) findViewById(R.id.tlInvItems);

                dbApproveTransfer dbPos = new dbApproveTransfer(ctx);

                View viItemRow = tbl.getChildAt(iCurRowIndex);
                double iQty = 0;
                double dSumPrice = 0;

                if (viItemRow instanceof TableRow) {
                    final TableRow row = (TableRow) viItemRow;
                    TextView txtVQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    String sVQtyAndPrice = String.valueOf(txtVQtyAndPrice.getText());
                    String sSumPrice = (sVQtyAndPrice.substring(sVQtyAndPrice.indexOf("@") + 1)).trim();
                    iQty = Double.parseDouble(sVQtyAndPrice.substring(0, sVQtyAndPrice.indexOf("@")).trim());

                    try {
                        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = formatter.parse(sSumPrice);
                        dSumPrice = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tbl.removeView(row);

                    for (int i = 0; i < tbl.getChildCount(); i++) {
                        TableRow rowIn = (TableRow) tbl.getChildAt(i);

                        ImageView imgCallDetails = (ImageView) rowIn.findViewById(R.id.imageItemsDetails);
                        imgCallDetails.setTag(Integer.toString(i + 1));

                        ImageView imgDelete = (ImageView) rowIn.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i + 1));
                    }
                }

                dSumQty -= iQty;
                dTotalPaidAmt -= (iQty * dSumPrice);

                RefreshAllItems();

            }

        };
    }

    /**
     * Matches the VAT mode RefreshAllItems should use; it starts as included.
     */
    boolean boolInclude = true;

    /**
     * In editable mode, checking the box sets the label to "VAT Included". Unchecking changes only
     * the flag and leaves the label as it is. Both cases recompute through RefreshAllItems. In
     * view-only mode the box is disabled after a toast.
     */
    public void onClickCheckInclude(View view) {
        CheckBox vat = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (vat.isChecked()) {
                boolInclude = true;
                txtVat.setText("VAT Included");

                RefreshAllItems();
            } else {
                boolInclude = false;
               RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            vat.setEnabled(false);
        }
    }

}
