/*
 * Runs the sales receipt screen, which holds the line items, quantity and money totals, VAT,
 * discount, withholding and the attached bill photo. onCreate sets the layout and static context
 * first, then checks the company profile, loads translated labels over the defaults in cvText, and
 * reads the VAT settings. OnclickSell opens the product picker and installs mHandlerDel, which
 * removes the last item row and subtracts its quantity and amount from dSumQty and dTotalPaidAmt
 * before calling RefreshAllItems. Much state is static (ctx, thisapp, the handlers, cvTextItem,
 * dfRunning), so it is shared with other classes and overwritten by each new instance.
 */
package com.solverex.crystalpos;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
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

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Suppresses lint checks on newer-API calls and on String.format without an explicit Locale, as
 * used for the VAT label in onCreate.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class ReceiptSaleActivity extends AppCompatActivity {

    // Both are set to the current instance in onCreate, so they always point at the most recently
    // created screen.
    static Context ctx;
    static AppCompatActivity thisapp;

    // Request codes for startActivityForResult; each result handler must use the same value to
    // tell which child activity returned.
    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;
    static final int METROSTYLE = 4;
    // Bundle and extra keys shared with the screens that exchange product, customer and stock data
    // with this one.
    static final String BD_PDNAME = "pdname";
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";

    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";

    static final String BD_OTP = "otp";
    static final String BD_NUM_ID = "id_card";
    static final String BD_PROD_ROW = "prod_row";

    // Static handlers let other screens post work back to this activity; mHandlerDel gets its real
    // behaviour only when OnclickSell runs.
    public static Handler mHandlerScanMore;
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerCustomerMetro;
    public static Handler mHandlerInvList;

    static final String BD_NUM_CREDIT = "credit_number";

    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_UNIT = "unit";

    static Handler mHandlerItemDetails;
    static Handler mHandlerHelpTip;
    static Handler mHandlerCustomer;
    static Handler mHandlerUnit;
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static boolean isDownload = false;

    static String sCode;

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    // The running totals: dSumQty and dTotalPaidAmt go down when mHandlerDel removes an item;
    // dVATRate keeps 7 unless onCreate loads the company rate.
    double dSumQty = 0;
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    double dVATRate = 7;
    double dVATAmt = 0;
    double dTotalDiffDeposit = 0;
    double dTotalNet = 0;
    double dTotalWht = 0;
    double dBalance = 0;
    double dReceivedAmt = 0;
    double dChangeAmt = 0;
    double dTempAmt = 0;
    double dDeposit = 0;
    double dDepositBalance = 0;
    double dDepVatRate = 0;
    double dDiscountNumber = 0;
    double dDiscountPercent = 0;
    double dDiscountInvNumber = 0;
    double dDiscountInvPercent = 0;
    double dWhtNumber = 0;
    double dWhtPercent = 0;
    // Holds the item row count; mHandlerDel treats index iMemRowCount - 1 as the last row of
    // tlInvItems.
    int iMemRowCount = 0;
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;
    int intSelectedItem = 0;
    // Static default texts for the item entry fields, filled in setCvTextDefault.
    static ContentValues cvTextItem;
    String strMobilePosRefType;
    Bundle bundleHelpTipSet = new Bundle();
    private Menu menu0;
    String strXSactBook;
    String strXSactSuffix;
    String strToday;

    int mYear;
    int mMonth;
    int mDay;

    private TextView txtCusBarcode;
    private TextView txtCusName;

    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    boolean boolInVat = true;

    Handler handlerReport = new Handler();

    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    ImageView image1;
    boolean[] boolChangeImg;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;

    // Records whether a pending storage permission request came from the gallery button (true) or
    // the camera button (false).
    boolean boolCemareOrGallery = false;
    byte[] img1 = null;

    static int iSCAN = 2;

    ArrayList<byte[]> img = new ArrayList<>();

    boolean boolChangeImg1 = false;
    int maxImage = 3;

    int DEPOSIT_LIST = 15;
    final String GET_DEPOSIT = "get_deposit";
    String sDepositDoc = "เอกสารมัดจำ";

    double dAllWht = 0;
    double dDcWht = 0;
    double dWhtAfDc = 0;
    boolean isLock = false;
    int lastRunning = 0;
    double dAllScn = 0;

    // Created in onCreate with the pattern "*0####0".
    static DecimalFormat dfRunning;
    int intTrySavingCount = 0;
    // Retries SaveTransaction while it returns zero or less, waiting one second between tries.
    // Because the counter is post-incremented, failures at counts 0 and 1 reschedule and the
    // failure at count 2 resets it and shows the retry toast, so there are at most three tries.
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int i = ReceiptSaleActivity.this.SaveTransaction();
            if (i <= 0) {
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // The retry is posted to the looper of the thread running this runnable, so
                    // later tries run on that same thread.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen = false;

    Bitmap tmpBill = null;
    int maxRequiredSize = 300;

    boolean isEditDiscount = false;
    boolean isEditWht = false;
    boolean isEditDiscountInv = false;

    EditText edtCUACC1;

    boolean isSave = false;

    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    ImageView Metro;
    int Image1;
    int QR_PAYMENT = 16;
    TextView txtCountDown;
    TextView txtErrorMsg;
    LinearLayout llRequestGProduct;
    String sq = "";

    boolean reqLitecall = false;

    String sSCNRefs = "";

    final int SELECT_ACCOUNT = 51;

    String sRIRefs = "";

    // Photo buttons: take, pick, rotate or clear the attached bill image
    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Integer requestCode = 1;
            if (id == R.id.imgTakePhoto) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        cameraIntent();
                    } else {
                        boolCemareOrGallery = false;
                        askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                    }
                } else {
                    cameraIntent();
                }
            } else if (id == R.id.imgSelectPhoto) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        galleryIntent();
                    } else {
                        boolCemareOrGallery = true;
                        askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                    }
                } else {
                    galleryIntent();
                }
            } else if (id == R.id.imgRotate) {
                onClickRotate();
            } else if (id == R.id.imgClear) {
                // Clearing shows the placeholder image and stores its JPEG bytes at quality 100 in
                // img1, so img1 never stays null after a clear. The cast assumes change_attach
                // loads as a BitmapDrawable.
                image1.setImageResource(R.drawable.change_attach);
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Dropping tmpBill means no real bill photo is kept once the placeholder is shown.
                tmpBill = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        // The layout must be set before any findViewById call below, including the ones made by
        // the helper methods.
        ReceiptSaleActivity.this.setContentView(R.layout.activity_receipt_pos_partial);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        ReceiptSaleActivity.this.setTitle("ใบเสร็จขาย");

        // Setting the static context here makes this instance available to the handlers and other
        // classes from now on.
        ctx = thisapp = this;

        ReceiptSaleActivity.this.setImageDefault();

        // The dialog opened here does not block, so onCreate continues setting up the screen while
        // it is shown.
        checkCompanyProfile();
        // Must run before getTranslateFromDb, which uses cvText for the default text of each view.
        setCvTextDefault();
        getTranslateFromDb();
        // In view-only mode the temporary item rows are left untouched, so the saved document can
        // be shown as it is.
        if (!_Global.boolPageViewOnly)
            new dbRITemp(ReceiptSaleActivity.this).resetView();

        Metro = (ImageView) findViewById(R.id.MetroProduct);
        dfRunning = new DecimalFormat("*0####0");

        ReceiptSaleActivity.this.setUpRadioType();
        ReceiptSaleActivity.this.setMoney();
        ReceiptSaleActivity.this.ResetXSactRunning();
        CheckBox chk = (CheckBox) findViewById(R.id.CheckInclude);

        // In view-only mode the include-VAT box is locked and dVATRate keeps its default of 7,
        // because the company rate is read only in the editable branch.
        if (_Global.boolPageViewOnly) {
            chk.setEnabled(false);
            dbCompany dbCompany = new dbCompany(ReceiptSaleActivity.this);
            if (dbCompany.getVatTypeByCompany()) {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        } else {
            dbCompany dbCompany = new dbCompany(ReceiptSaleActivity.this);
            // The label rounds with no decimals: a rate of 7 shows "VAT 7%", and 7.5 shows "VAT
            // 8%" because Java's formatter rounds half up.
            dVATRate = dbCompany.getVatByCompany();
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f", dVATRate) + "%");

            // When the company VAT type is true, both VAT rows are hidden in either mode.
            if (dbCompany.getVatTypeByCompany()) {
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        }

        ReceiptSaleActivity.this.setEditDiscount();
        ReceiptSaleActivity.this.setEditDiscountInv();
        ReceiptSaleActivity.this.setEditDWHT();

    }

    // Shows the withholding row and defaults the percentage to 3 only when no fixed withholding
    // amount has been entered.
    private void ShowWht() {
        ((TableRow) findViewById(R.id.rwWHT)).setVisibility(View.VISIBLE);
        if (dWhtNumber == 0)
            dWhtPercent = 3;
    }

    // Copies dWhtNumber into its field only while the withholding row is visible, so a hidden row
    // keeps its old text.
    private void checkWht() {
        if (((TableRow) findViewById(R.id.rwWHT)).getVisibility() == View.VISIBLE) {
            ((EditText) findViewById(R.id.edtWHTNumber)).setText(CsgProviderHelper.Format(1, dWhtNumber));
        }
    }

    ContentValues cvText;

    // Keys are view resource-id names; getTranslateFromDb passes the value under a view's name to
    // genView as that view's default text.
    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("textTotalQty", "ชิ้น");


        cvTextItem = new ContentValues();
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    // Loads translation rows for "RI_ACTIVITY" in the user's language, resolves each row's
    // resource-id name to a view, and applies its text.
    private void getTranslateFromDb() {
        dbUserProfile dbUserProfile = new dbUserProfile(ReceiptSaleActivity.this);
        String myLanguage = dbUserProfile.getMyLanguage();

        dbTranslate dbTranslate = new dbTranslate(ReceiptSaleActivity.this);

        Cursor cr = dbTranslate.getAllItemFromActivity("RI_ACTIVITY", myLanguage);

        if (cr != null) {
            cr.moveToFirst();
            int count = cr.getCount();
            if (count > 0) {
                // Fewer than 27 rows is treated as an incomplete set: default and empty rows are
                // generated and the query is repeated before applying.
                if (count < 27) {
                    dbTranslate.genTextFromActivityRI(null);
                    dbTranslate.genEmptyTextActivityRI(myLanguage);
                    cr = dbTranslate.getAllItemFromActivity("RI_ACTIVITY", myLanguage);
                    cr.moveToFirst();

                    count = cr.getCount();
                }

                for (int i = 0; i < count; i++) {
                    String rId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                    String itemText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                    String itemType = cr.getString(cr.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for an unknown id name, so rows with no matching
                    // view are skipped.
                    int vId = getResources().getIdentifier(rId, "id", getPackageName());

                    if (vId > 0) {
                        dbTranslate.genView(this, this.getWindow().getDecorView(), vId, itemText, itemType, rId, myLanguage, "RI_ACTIVITY", cvText.getAsString(rId));
                        // A non-empty translation for textDepositDoc also replaces sDepositDoc, so
                        // other code that reads it uses the translated label.
                        if (vId == R.id.textDepositDoc)
                            if (!itemText.isEmpty())
                                sDepositDoc = itemText;
                    }
                    cr.moveToNext();
                }
            } else {
                dbTranslate.genTextFromActivityRI(null);
                dbTranslate.genEmptyTextActivityRI(myLanguage);
                cr = dbTranslate.getAllItemFromActivity("RI_ACTIVITY", myLanguage);

                if (cr != null) {
                    cr.moveToFirst();
                    count = cr.getCount();
                    for (int i = 0; i < count; i++) {
                        String rId = cr.getString(cr.getColumnIndex("s_translate_item_r_id"));
                        String itemText = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                        String itemType = cr.getString(cr.getColumnIndex("s_translate_item_type"));

                        int vId = getResources().getIdentifier(rId, "id", getPackageName());

                        if (vId > 0) {
                            dbTranslate.genView(this, this.getWindow().getDecorView(), vId, itemText, itemType, rId, myLanguage, "RI_ACTIVITY", cvText.getAsString(rId));
                            if (vId == R.id.textDepositDoc)
                                if (!itemText.isEmpty())
                                    sDepositDoc = itemText;
                        }
                        cr.moveToNext();
                    }
                }
            }
            // The cursor and dbTranslate are closed only when the first query returned a cursor.
            cr.close();
            dbTranslate.close();
        }
    }

    private void checkCompanyProfile() {
        dbCompany dbc = new dbCompany(ReceiptSaleActivity.this);
        Cursor crs = dbc.getCompany();

        int c = 0;

        if (crs != null)
            c = crs.getCount();
        // A null cursor counts as zero companies. Yes opens Company2Activity to enter a profile
        // and No closes this screen.
        if (c <= 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dg, int i) {
                    switch (i) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;
                    }
                }
            };

            View v = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
            alertWarningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            alertWarningDialog.setShowImage(false);
            alertWarningDialog.setTextFromDb();
            alertWarningDialog.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
        }
    }

    // Opens ProductMetro for a result with METROSTYLE and sets the shared product page flags,
    // unless the page is view-only.
    public void OnclickSell(View v) {
        if (!_Global.boolPageViewOnly) {
            Intent intentProduct = new Intent(this, ProductMetro.class);
            intentProduct.putExtra("SelectProduct", "ProductMetro");
            intentProduct.putExtra("ThirdProduct", "Product");
            startActivityForResult(intentProduct, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }

        // Removes the last item row and subtracts its quantity and amount from the totals
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                final dbRITemp dbInvTemp = new dbRITemp(ctx);
                int iCount2 = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout invItemsTable = (TableLayout) findViewById(R.id.tlInvItems);
                View child = invItemsTable.getChildAt(iCount2);
                String s1 = "0";
                double d4 = 0;
                double d5 = 0;
                // If there is no TableRow at that index, d4 and d5 stay 0, so the totals are
                // unchanged but RefreshAllItems still runs.
                if (child instanceof TableRow) {
                    TableRow row = (TableRow) child;
                    TextView tvItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);

                    // The row text has the form "qty @ price". For "2 @ 1,250.00", d4 becomes 2
                    // after commas are removed, and d5 is 1250 parsed from "1,250.00" with the
                    // default locale.
                    s1 = String.valueOf(tvItemQtyAndPrice.getText());

                    String s2 = s1.substring(s1.indexOf("@") + 1).trim();

                    String plainText = s1.replace(",", "");
                    d4 = Double.parseDouble(plainText.substring(0, plainText.indexOf("@")).trim());

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(s2);
                        String s = number.toString();
                        d5 = Double.parseDouble(s);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    invItemsTable.removeView(row);
                    // Renumbering Item
                    for (int i = 0; i < invItemsTable.getChildCount(); i++) {
                        TableRow rw = (TableRow) invItemsTable.getChildAt(i);
                        ImageView iv = (ImageView) rw.findViewById(R.id.imageItemsDetails);
                        int i2 = i + 1;
                        iv.setTag(Integer.toString(i2));
                        iv = (ImageView) rw.findViewById(R.id.imageDeleteItem);
                        iv.setTag(Integer.toString(i2));
                    }
                }

                dSumQty -= d4;
                // Subtracts quantity times unit price. In the example above, dSumQty goes down by
                // 2 and dTotalPaidAmt by 2500.
                dTotalPaidAmt -= d4 * d5;
                RefreshAllItems();

            }
        };


    }

}
