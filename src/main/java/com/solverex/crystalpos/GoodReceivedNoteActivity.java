/*
 * Runs a goods-received note screen. onCreate checks that a company profile exists, loads label
 * texts, resets the running document number and money state, and sets the VAT display. Items are
 * picked in a product screen started for a result. The sell handlers also install a shared static
 * handler that removes an item row, subtracts its quantity and amount from the running totals and
 * redraws. Scanned barcodes arrive through a shared global string that a timer polls, photos come
 * from the camera or the gallery after a storage permission check, and saving retries through a
 * delayed runnable. Static handlers and the static context let other screens reach the live
 * instance.
 */
package com.solverex.crystalpos;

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
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import java.util.Locale;

public class GoodReceivedNoteActivity extends AppCompatActivity {
    private Menu menu0;
    /**
     * dSumQty and dTotalPaidAmt are lowered by the delete handlers when a row is removed, so they
     * must stay in step with the rows shown in tlInvItems.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0;
    /**
     * dVATRate starts at 7, but onCreate sets it to 0 unless _Global.boolPageViewOnly is set.
     */
    double dVATRate = 7, dVATAmt = 0;
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    int iMemRowCount = 0;
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    int intSelectedItem = 0;
    /**
     * Static, so one format is shared by every instance; onCreate builds it before
     * ResetXSactRunning runs.
     */
    static DecimalFormat dfRunning;
    String strXSactSuffix, strXSactBook;
    String strToday;
    String strMobilePosRefType;
    Bundle bundleHelpTipSet = new Bundle();
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String BD_CODE = "code", BD_QTY = "qty", BD_PRICE = "price";
    static final String BD_BARCODE = "barcode", BD_PDNAME = "pdname", BD_UNIT = "unit";
    static final String BD_PAYTYPE = "payment_type", BD_OTP = "otp", BD_NUM_CREDIT = "credit_number", BD_NUM_ID = "id_card";
    static final String BD_CUS_DEBIT = "cus_debit", BD_CUS_BRANCH = "cus_branch", BD_CUS_CODE = "cus_barcode", BD_CUS_TAX_ID = "cus_tax_id", BD_CUS_NAME = "cus_name", BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_TID = "cus_tid", BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final int PICK_CUSTOMER_REQUEST = 1, SCAN_BARCODE = 2, SCAN_MEMBER_BARCODE = 3;
    static final int METROSTYLE = 4;
    static int iSCAN = SCAN_BARCODE;
    private TextView txtCusBarcode, txtCusName;
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    boolean boolJustNewLine = true;
    boolean boolInclude = true;
    int intTrySavingCount = 0;
    int radioIndex = 1, lastRunning = 0;

    ContentValues cvText;
    static ContentValues cvTextItem;
    EditText edtCUACC1;
    /**
     * These static handlers stay null until this activity assigns them, so another screen that
     * posts before the matching click would hit a null reference; mHandlerDel is the one created
     * up front.
     */
    static Handler mHandlerCustomer, mHandlerItemDetails;
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerCustomerMetro;
    static Handler mHandlerPaymentDetails, mHandlerPaymentDetailSave;
    /**
     * thisapp and ctx are assigned in onCreate and keep pointing at the latest instance.
     */
    static AppCompatActivity thisapp;

    static Handler mHandlerHelpTip;
    public static Handler mHandlerScanMore;
    boolean isLock = false;
    static String[] radioValue = {"send", "receive", "pay", "adjust"};
    static Context ctx;
    ImageView Metro;

    RadioGroup rg1, rg2;
    static String sCode, sCredit;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    private static Uri fileUri = null;
    int Image1;
    ImageView image1;
    String mCurrentPhotoPath;
    int mDay, mMonth, mYear;
    Handler handlerReport = new Handler();

    // Retries saving the transaction up to a few times before asking the user to retry
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // A result of zero or less counts as a failed save; any positive result ends the loop
            // without rescheduling.
            if (SaveTransaction() <= 0) {
                // Post-increment compares before counting: failures at counts 0 and 1 each
                // schedule a retry, and the failure at count 2 resets the counter and shows the
                // toast, so there are three attempts one second apart.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts on the looper of the thread running this runnable, one second later.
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

    // Polls the last scanned barcode and adds it as a new item once a line end arrives
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Polling lasts only while isRefresh is true; once it is false the runnable returns
            // without reposting, so polling stops after at most one more tick.
            if (isRefresh) {
                // Waits until a CR or LF has arrived, so a half-received scan is left alone; for
                // example "ABC\r" becomes SetNewItem("ABC").
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    // Cleared after use so the next tick does not add the same scan again.
                    _gb.lastBarcode = "";
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Camera and gallery share one request code; boolCemareOrGallery records which button
            // asked, false for the camera and true for the gallery.
            Integer requestCode = 1;
            if (id == R.id.imgTakePhoto) {
                // Runtime permission checks apply only from API 23; on older versions the intent
                // starts directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                            == PackageManager.PERMISSION_GRANTED) {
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
                    if (getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                            == PackageManager.PERMISSION_GRANTED) {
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
                // Clearing puts back the placeholder drawable and encodes it as JPEG at quality
                // 100 into img1, so img1 then holds the placeholder bytes rather than null. The
                // cast assumes that resource is a bitmap drawable.
                image1.setImageResource(R.drawable.change_attach);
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

        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_good_received_note);
        setTitle("ใบรับสินค้า");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Static references to this instance, used by code that has no Context of its own.
        ctx = this;
        thisapp = this;

        // Only shows a dialog when no company row exists; onCreate carries on either way.
        checkCompanyProfile();

        setCvTextDefault();

        getTranslateFromDb();

        Metro = (ImageView) findViewById(R.id.MetroProduct);
        dfRunning = new DecimalFormat("*0####0");



        ResetXSactRunning();

        setMoney();

        if (!_Global.boolPageViewOnly) {
            // When the page is not view-only, the rate is zeroed and the label reads "VAT 0%"
            // (%.0f prints 7 as "7"); in view-only mode the include checkbox is disabled instead.
            dVATRate = 0;
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f",dVATRate)+"%");
        } else {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);
        }
    }

    /**
     * cvText maps view names to their default texts for this screen; cvTextItem is static and
     * holds the hint texts for the item entry fields.
     */
    private void setCvTextDefault() {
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

    private void checkCompanyProfile() {
        dbCompany dbComp = new dbCompany(this);
        Cursor curRS = dbComp.getCompany();
        int iRS = 0;
        // A null cursor is treated as zero rows, so a missing result and an empty table both lead
        // to the prompt.
        if (curRS != null) {
            iRS = curRS.getCount();
        }
        if (iRS <= 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes opens Company2Activity and leaves this screen open beneath it; No closes
                    // this screen.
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

            View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog AW;
            AW = new AlertWarningDialog(GoodReceivedNoteActivity.this, "ALERT_HAS_COMPANY", dialogView);

            AW.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            AW.setShowImage(false);
            AW.setTextFromDb();
            AW.setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .show();
        }

    }

    /**
     * Opens ProductMetro for a result with request code METROSTYLE. In view-only mode it only
     * shows a toast, but it still replaces mHandlerDel below.
     */
    public void OnclickSell(View v) {
        if (_Global.boolPageViewOnly == false) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("GRNProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 17;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                // Always targets the row at iMemRowCount - 1; the message content is never read.
                int delIndex = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbGoodReceivedNoteTemp(ctx);
                TableRow row = null;
                double dPrice = 0, dQty = 0;
                // If delIndex is outside the table, getChildAt returns null and the instanceof
                // check fails, so dQty and dPrice stay 0 and the totals are unchanged before the
                // refresh.
                View rView = tl.getChildAt(delIndex);
                if (rView instanceof TableRow) {
                    row = (TableRow) tl.getChildAt(delIndex);
                    // The row text is expected as "qty @ price". For "1,200 @ 35.50" the price is
                    // the text after '@', "35.50", and the commas are stripped before the quantity
                    // part is cut, giving "1200".
                    String sTAM = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());
                    int posPrice = sTAM.indexOf("@");
                    String sPrice = sTAM.substring(posPrice + 1).trim();
                    String sQty = sTAM.replace(",", "");
                    int posQty = sQty.indexOf("@");
                    sQty = sQty.substring(0, posQty).trim();
                    // Throws NumberFormatException if the quantity text is not numeric, and the
                    // substring throws if the text has no '@'.
                    dQty = Double.parseDouble(sQty); // Quantity

                    try {
                        // Parses with the default-locale number format, which accepts grouping
                        // separators in the price.
                        Double number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).doubleValue();
                        dPrice = Double.parseDouble(number.toString()); // Price
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView(row);
                    // Renumbers the 1-based tags so each remaining row's detail and delete icons
                    // carry its new position; the cast assumes the table holds only TableRow
                    // children.
                    for (int i = 0; i < tl.getChildCount(); i++) {
                        TableRow nextRow = (TableRow) tl.getChildAt(i);
                        ImageView imageItemsDetails = (ImageView) nextRow.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i + 1));
                        ImageView imageDeleteItems = (ImageView) nextRow.findViewById(R.id.imageDeleteItem);
                        imageDeleteItems.setTag(Integer.toString(i + 1));
                    }
                }
                // Removes the row's share from the totals, for example 1200 × 35.5 = 42600 off
                // dTotalPaidAmt, then redraws every item.
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    /**
     * Same as OnclickSell, but the extras FTRProduct and ListProduct are sent to the picker; its
     * delete handler is identical.
     */
    public void OnclickSellList(View v) {
        if (_Global.boolPageViewOnly == false) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("FTRProduct", "Product");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 17;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Assigning here replaces any handler set by OnclickSell, so only the most recent click's
        // handler receives delete messages.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                int delIndex = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbGoodReceivedNoteTemp(ctx);
                TableRow row = null;
                double dPrice = 0, dQty = 0;
                View rView = tl.getChildAt(delIndex);
                if (rView instanceof TableRow) {
                    row = (TableRow) tl.getChildAt(delIndex);
                    String sTAM = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());
                    int posPrice = sTAM.indexOf("@");
                    String sPrice = sTAM.substring(posPrice + 1).trim();
                    String sQty = sTAM.replace(",", "");
                    int posQty = sQty.indexOf("@");
                    sQty = sQty.substring(0, posQty).trim();
                    dQty = Double.parseDouble(sQty); // Quantity

                    try {
                        Double number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).doubleValue();
                        dPrice = Double.parseDouble(number.toString()); // Price
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView(row);
                    for (int i = 0; i < tl.getChildCount(); i++) {
                        TableRow nextRow = (TableRow) tl.getChildAt(i);
                        ImageView imageItemsDetails = (ImageView) nextRow.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(i + 1));
                        ImageView imageDeleteItems = (ImageView) nextRow.findViewById(R.id.imageDeleteItem);
                        imageDeleteItems.setTag(Integer.toString(i + 1));
                    }
                }
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);
                RefreshAllItems();
            }
        };
    }

    /**
     * Starts CustomerMetro with startActivity rather than for a result; a message sent to
     * mHandlerCustomerMetro redraws the header through RefreshHeader.
     */
    public void OnclickCusMetro(View v) {
        if (_Global.boolPageViewOnly == false) {
            Intent it = new Intent(getApplicationContext(), CustomerMetro.class);
            it.putExtra("SelectCustomer", "SelectMetroGRN");
            it.putExtra("FirstCustomer", "Customer");
            startActivity(it);
            // The handler is created only when the page is not view-only, so in view-only mode
            // mHandlerCustomerMetro keeps any earlier value.
            mHandlerCustomerMetro = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

}
