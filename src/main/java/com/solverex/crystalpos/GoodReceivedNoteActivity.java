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
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Base64;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.Manifest;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import java.util.Iterator;

/*
 * Runs the goods-received-note screen. It offers a date field kept within a window around today, a
 * VAT-included toggle, and a row of removable receiver chips that wrap onto new lines. It also
 * handles clipboard paste and an options menu that saves, clears, prints, or cancels/closes the
 * document. Many actions depend on _Global.boolPageViewOnly: in view-only mode, editing actions
 * show a "Page View Only" toast and the menu offers cancel instead of save. add1RecAddress inserts
 * chips and posts RedrawLayout, which records whether the last child wrapped and how wide the last
 * line is; setEditTextPosition reads both to place the trailing input.
 */
/*
 * Runs the goods-received-note screen: it shows the next document number, the supplier header, and
 * a cash panel where note buttons add up the amount received and show the change.
 * ResetXSactRunning builds the document number from the local table and stored preferences, and
 * when no stored counter exists yet it calls requestData, which polls a server request and then
 * calls ResetXSactRunning again. The note buttons share the count fields and dReceivedAmt, and
 * after every change they redraw through showBigChange. Most actions first check
 * _Global.boolPageViewOnly and only show a toast while it is set.
 */
/**
 * The cash fields are plain instance fields, so they start at zero whenever a new activity
 * instance is created.
 */
/*
 * Runs the goods received note screen. onActivityResult is the hub: scanner results either look up
 * a partner (when iSCAN is 3) and write it into the note header, or look up a product and add it
 * as an item. Camera, gallery and crop results are scaled by resizePic and upsizePic and shown in
 * image1. The menu's help-tip and lock switches and the item delete and save actions go through
 * RunByHelpTip: when tips are on, a HelpTipDialog asks first and mHandlerHelpTip later calls
 * runAction. bundleHelpTipSet is shared state that carries the dialog text and the item id between
 * these calls, and menu0 must be set before any switch method runs.
 */
/*
 * Builds and saves a goods received note from items held in a temporary table and shown as rows of
 * tlInvItems. Tapping a row or the add button opens the item details dialog through
 * getItemDetailsDialog. The static handlers mHandlerItemDetails and mHandlerScanMore let that
 * dialog call back into RefreshAllItems and ScanProdBarcode. Saving starts from warning dialogs
 * that lead to SaveTransactionWithTip or post SaveLoopRunnable; SaveTransaction then copies the
 * temp items and temp head into the permanent tables under one internal number built from
 * on-screen fields. The amount fields are shared state that SaveTransaction reads when it writes
 * the head row, and page-view-only mode refuses editing and saving.
 */
/*
 * Keeps a goods received note on screen as rows of a table. Each row added or removed is mirrored
 * into the temporary note tables through dbGoodReceivedNoteTemp. Running totals for quantity, paid
 * amount, VAT and change are held in fields and pushed to labels after every change. addItems and
 * deleteItem update the fields step by step and then recompute VAT from the running paid total, so
 * a row's "<qty> @<price>" label must stay parseable for deleteItem to subtract it later.
 * ResetItems clears the rows, the fields and the temporary tables together, and onResume decides
 * whether the rows are rebuilt from storage.
 */
/**
 * The fields below are shared running state: addItems and deleteItem change them step by step,
 * ResetItems zeroes them, and each change is followed by a full relabel.
 */
/*
 * Shows one received-goods document as a table of item lines with quantity, VAT and net totals,
 * and starts payment entry for it. ReloadAllItems takes one of two paths chosen by
 * _Global.boolPageViewOnly. In view-only mode it reads a saved head record and its lines, fills
 * the header fields and keeps the stored VAT rate and inclusion flag. Otherwise it reads the
 * working item list and recomputes the change shown. The totals fields, boolInclude, dVATRate and
 * img1 are shared between these methods. onClickPayment packs the chosen payment type into a
 * Bundle, installs two static handlers and opens PaymentDetailsDialog, whose messages lead back
 * into RefreshPayment or SaveTransaction.
 */
/*
 * Runs the goods received note screen: it attaches a photo of the paper document, lets the user
 * add products to the note and delete them, and takes barcodes typed in by a keyboard-style
 * scanner. A document photo comes from the camera or gallery and is decoded into tmpBill. The
 * confirm button of OnclickTakePhoto writes it as Base64 into the temporary note table through
 * dbGoodReceivedNoteTemp. OnclickGroupProd opens product selection and installs the static
 * mHandlerDel that deletes a row and subtracts it from dSumQty and dTotalPaidAmt. Key presses
 * collect in s until Enter hands them to SetNewItem. onStart starts a repeating timer that
 * onDestroy removes.
 */
/*
 * Builds the contact-details step of a goods-received note: the activity only holds static state,
 * and two nested dialog fragments do the work. CustomerDetailDialog fills its fields from its
 * argument bundle. When the tax ID field loses focus, it looks the tax ID up in the local partner
 * table; if there is no match, RequestGPerson asks the csgaccount content provider for it and then
 * polls every second on the main looper until a result arrives or the timeout passes. Confirming
 * writes the values into the temp note header through dbGoodReceivedNoteTemp and posts them to
 * mHandlerCustomer. The static ctx, thisapp and mHandlerCustomer must be assigned before a dialog
 * runs, because toasts, provider calls, error reporting and the confirm message all go through
 * them.
 */
/*
 * Shows a modal item-details dialog for a goods received note, where a line is entered by barcode
 * or code, looked up in the local product table and, when not found there, requested through
 * RequestGProduct. The dialog reads the host activity's static ctx, cvTextItem and
 * mHandlerItemDetails directly, so these must be set before it opens. Arguments prefill the
 * fields. On save the line is validated and written to the temporary GRN table and the product
 * table. The entered values then go back as a Bundle in a Message to mHandlerItemDetails, and the
 * dialog closes.
 */
/**
 * Holds only static state shared with the nested dialog; the dialog reads these fields directly,
 * so whoever opens the dialog sets them first.
 */
/*
 * Hosts two dialog fragments for a goods-received-note screen, and both use the activity's static
 * context, activity reference and payment handler. ItemDetailsDialog looks up a product by barcode
 * through a content-provider call. It submits a request with a generated quest number, then polls
 * a result method once a second on the main thread, updating a countdown until it gets a result, a
 * not-found answer or a timeout. It then fills its item fields from the first returned record.
 * PaymentDetailsDialog edits the payment type and its details, writes them to the temporary note
 * table and sends them as a Bundle to mHandlerPaymentDetails. The static fields ctx, thisapp and
 * mHandlerPaymentDetails are read without null checks, so they must be assigned before either
 * dialog runs.
 */
public class GoodReceivedNoteActivity extends AppCompatActivity {
    private Menu menu0;
    /**
     * dSumQty and dTotalPaidAmt are lowered by the delete handlers when a row is removed, so they
     * must stay in step with the rows shown in tlInvItems.
     */
    /**
     * showBigChange subtracts dTotalPaidAmt or dTempAmt from dReceivedAmt, depending on
     * boolInclude, to get dChangeAmt.
     */
    /**
     * Must be greater than 0 or SaveTransaction refuses to save; also written as the credit card
     * or PromptPay payment amount.
     */
    /**
     * Written as the earned total and the default cash payment when boolInclude is true.
     */
    /**
     * Quantity added by addItems minus quantity removed by deleteItem, across all rows.
     */
    /**
     * Running sum of qty * price over the rows, taken before VAT is split out or added.
     */
    /**
     * Running totals that ReloadAllItems rebuilds: dSumQty adds up item quantities and
     * dTotalPaidAmt adds up qty × price over all lines.
     */
    /**
     * dVATRate starts at 7 and is replaced only by the head record in view-only mode; dVATAmt and
     * dTotalEarnedAmt are derived from dTotalPaidAmt by the VAT formulas in ReloadAllItems.
     */
    /**
     * Running quantity and amount totals; the delete handler subtracts the removed row's quantity
     * and quantity times cost from them.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0;
    /**
     * dVATRate starts at 7, but onCreate sets it to 0 unless _Global.boolPageViewOnly is set.
     */
    /**
     * Written with two decimals, so the default 7.0 becomes "7.00"; it is also mapped to a VAT
     * type code through AppHelper.mapVatCode.
     */
    /**
     * VAT rate as a percentage. A value of 7 means 7 per 100, applied in both branches of the VAT
     * recompute.
     */
    double dVATRate = 7, dVATAmt = 0;
    /**
     * Zero means no cash amount was entered, and SaveTransaction then falls back to the document
     * total as the cash payment.
     */
    /**
     * Set by CheckChangeAmt and written as the change amount when cash was received.
     */
    /**
     * Total that CheckChangeAmt compares against, and the earned total written when boolInclude is
     * false.
     */
    /**
     * Base for dChangeAmt. In the shown code it is only ever set back to zero, by ResetItems.
     */
    /**
     * Recomputed as dReceivedAmt - dTempAmt after every add or delete. For example, 200 received
     * against 107 gives 93.
     */
    /**
     * Always equal to dTotalEarnedAmt after a recompute. It is the amount shown as net when VAT is
     * not included.
     */
    /**
     * dTempAmt holds the amount after VAT is settled, and dChangeAmt is dReceivedAmt minus that
     * amount.
     */
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    /**
     * One counter per note value, used by calBank and displayed by showBigChange;
     * onClickBigChangeAmt reads iMemRowCount only when nothing has been received.
     */
    /**
     * Counts rows that addItems appended as new and deleteItem removed. onResume reloads rows from
     * storage only while this is zero, so rows already on screen are not rebuilt.
     */
    /**
     * iMemRowCount records how many item rows the last reload read; the iReceived counters are
     * cleared whenever the money field's Done action fires.
     */
    /**
     * The delete handler removes the row at index iMemRowCount - 1 of tlInvItems, so this count
     * must match the rows shown.
     */
    int iMemRowCount = 0;
    /**
     * These counters are zeroed together with the received and change amounts in ResetItems.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * One-based row number taken from the clicked row's tag; the table child index is this value
     * minus 1.
     */
    int intSelectedItem = 0;
    /**
     * Static, so one format is shared by every instance; onCreate builds it before
     * ResetXSactRunning runs.
     */
    /**
     * ResetXSactRunning formats the running number with it, so it must be set before that method
     * runs or the call fails.
     */
    static DecimalFormat dfRunning;
    /**
     * Written unchanged into the head's xsact_suffix column.
     */
    String strXSactSuffix, strXSactBook;
    String strToday;
    /**
     * ResetXSactRunning fills these and they make up the displayed document number: reference
     * type, book, date and suffix.
     */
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
    /**
     * Count of receiver chip views, also used as the insertion index so new chips land before
     * views added after them, such as the trailing input.
     */
    int intCUACCCount1 = 0;
    /**
     * Set in onWindowFocusChanged to the receiver block's width minus its label's width.
     */
    /**
     * Pixel width of the last wrapped line as left by RedrawLayout; setEditTextPosition adds the
     * input's width to it to decide whether the input fits on that line.
     */
    int intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0;
    /**
     * Set by RedrawLayout to whether its last placed child started a new line; setEditTextPosition
     * does nothing when it is true.
     */
    boolean boolJustNewLine = true;
    /**
     * VAT-included flag, set by onClickCheckInclude before it refreshes the items.
     */
    /**
     * Chooses the base for the change: true subtracts dTotalPaidAmt, false subtracts dTempAmt.
     */
    /**
     * Chooses both the VAT-included flag and which total (dTotalEarnedAmt or dTempAmt) goes into
     * the head row.
     */
    /**
     * When true, prices already contain VAT and VAT is extracted from the total. When false, VAT
     * is added on top.
     */
    /**
     * True means item prices already contain VAT, so VAT is taken out of the total; false means
     * VAT is added on top.
     */
    boolean boolInclude = true;
    int intTrySavingCount = 0;
    int radioIndex = 1, lastRunning = 0;

    /**
     * Looked up by the translation view id (for example "txtHeader1") and passed to genView when
     * translation rows already exist.
     */
    ContentValues cvText;
    /**
     * Values looked up by translation row id and passed to genView, one per translated view.
     */
    static ContentValues cvTextItem;
    EditText edtCUACC1;
    /**
     * These static handlers stay null until this activity assigns them, so another screen that
     * posts before the matching click would hit a null reference; mHandlerDel is the one created
     * up front.
     */
    /**
     * Static, so it is shared by every instance; onClickCustomerDetails sets it before each dialog
     * opens.
     */
    /**
     * Replaced each time an item dialog is opened; any message sent to it runs RefreshAllItems on
     * this activity.
     */
    /**
     * Receives one Message per confirmed contact, whose obj is a Bundle of the seven contact
     * fields built by the Yes button; a null handler at that point throws before the dialog is
     * dismissed.
     */
    /**
     * Receives the saved item; msg.obj is a Bundle with the string keys barcode, pdname, price,
     * qty, unit and code.
     */
    static Handler mHandlerCustomer, mHandlerItemDetails;
    /**
     * Static, and replaced by each OnclickGroupProd call; any message posted to it deletes a row,
     * and the message content is not read.
     */
    public static Handler mHandlerDel = new Handler();
    public static Handler mHandlerCustomerMetro;
    /**
     * Set in onClickPayment; any message it receives runs SaveTransaction. Being static, other
     * classes can reach it through the class name, and it is null until the first non-view-only
     * payment click.
     */
    /**
     * Set in onClickPayment; any message it receives runs RefreshPayment on this activity.
     */
    /**
     * Receives a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp
     * whenever PaymentDetailsDialog confirms a payment, either through the Cash radio or the Yes
     * button.
     */
    static Handler mHandlerPaymentDetails, mHandlerPaymentDetailSave;
    /**
     * thisapp and ctx are assigned in onCreate and keep pointing at the latest instance.
     */
    /**
     * Static, so every instance and both nested dialogs share it; RequestGPerson passes it to
     * AppHelper.errWaitCsgaccount when the provider call throws.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup call throws.
     */
    static AppCompatActivity thisapp;

    static Handler mHandlerHelpTip;
    /**
	 * Public and static so another screen can send a message here; each is replaced when its
	 * branch in onActivityResult runs again.
	 */
    /**
     * Public and static so other classes can reach it; set in onClickAddItemFromBar, and any
     * message sent to it runs ScanProdBarcode.
     */
    public static Handler mHandlerScanMore;
    boolean isLock = false;
    static String[] radioValue = {"send", "receive", "pay", "adjust"};
    /**
     * Static, so it is shared by every instance of this activity; the help-tip dialog listener
     * uses it to open dbCookie.
     */
    /**
     * Shared context for toasts, dbPartner and every ContentResolver call in the dialog, so it
     * must point to a live context while a lookup is polling.
     */
    /**
     * Context used by the dialog for database helpers and toasts; getTranslateFromDbItem uses it
     * before any view is filled, so it must be set before the dialog is created.
     */
    /**
     * Both nested dialogs use this for content-resolver calls, toasts and database helpers;
     * because it is static it outlives any single dialog instance.
     */
    static Context ctx;
    ImageView Metro;

    RadioGroup rg1, rg2;
    /**
     * Static, so it is shared by every instance; RefreshHeader sets it from the head row's gperson
     * code column.
     */
    /**
	 * Read by mHandlerCustomerMetro as the partner code to store with an unknown QR code once a
	 * partner has been picked.
	 */
    static String sCode, sCredit;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
	 * Fallback image address for pick and crop results whose intent carries no data; the camera
	 * branch overwrites it with CameraAndGallery.fileUri1.
	 */
    private static Uri fileUri = null;
    int Image1;
    /**
     * Must be assigned before setPicTemp runs, because setPicTemp writes the decoded bitmap into
     * it without a null check.
     */
    ImageView image1;
    String mCurrentPhotoPath;
    /**
     * Initial date for the picker; onClickDate resets these to today before every dialog, so
     * values saved in onDateSet do not carry over to the next opening.
     */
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

    /**
	 * Request codes that onActivityResult uses to tell the image results apart; they only apply
	 * when the result is RESULT_OK.
	 */
    /**
     * Request code given to CameraAndGallery.cameraIntent; REQ_CODE_PICK_IMAGE plays the same role
     * for the gallery chooser, so the two results can be told apart.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    //******crop image.
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action was waiting when storage permission was requested: false for camera,
     * true for gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
	 * JPEG bytes of the image. They are written both by resizePic and by the crop branch, so the
	 * last of these to run wins.
	 */
    /**
     * Raw image bytes; they are only Base64-encoded and stored when boolChangeImg1 is true.
     */
    /**
     * Raw image bytes decoded from Base64 by setImgBill and drawn by setPicTemp; it stays null
     * when no image is found.
     */
    /**
     * JPEG bytes of the attached document; null means no attachment. Its size is shown in
     * kilobytes rounded up.
     */
    byte[] img1 = null;
    /**
     * Set together with img1 when a non-empty image string is decoded.
     */
    boolean boolChangeImg1 = false;
    boolean isImageFitToScreen = false;
    /**
     * Last bitmap decoded by decodeUri. The confirm button saves it when set and clears the stored
     * image when it is null.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    // Characters typed by a keyboard-wedge scanner, flushed on Enter
    String s = "";
    /**
     * Time of the first key of the scan in progress; a gap over 1000 ms starts a new scan.
     */
    long timereceive = 0;
    /**
     * Keeps TimerRefresh from posting a second runnable when onStart runs again; onDestroy clears
     * it.
     */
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
            curRS.close();
        }
        dbComp.close();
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
            it.putExtra("SecondSupplier", "Second");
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


    /**
     * Opens a date picker on today's date and writes the chosen date into the tapped TextView,
     * clamped into the window checked below; in view-only mode only a toast is shown.
     */
    public void onClickDate (View v) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView)v;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);

            DatePickerDialog dateDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DATE, dayOfMonth);

                    // The choice goes to input format and then to database format, so it is
                    // compared in the same form as the bounds, which pass through the same
                    // toDbDateFormat.
                    String strCurrentDate = _Global.toInputDateFormat(calendar.getTime(), null, null);
                    TextView x = (TextView) findViewById(R.id.textXSactDate);
                    strCurrentDate = _Global.toDbDateFormat(strCurrentDate, null, null);

                    Calendar after60day = Calendar.getInstance();
                    Calendar before7day = Calendar.getInstance();

                    // before7day is moved 60 days back and after60day 7 days forward; for example,
                    // if today is day 100 of a year, the bounds are day 40 and day 107.
                    before7day.add(Calendar.DATE, -60);
                    after60day.add(Calendar.DATE, 7);

                    Date sixty = before7day.getTime();
                    Date seven = after60day.getTime();

                    // The bounds are kept as dd-MM-yyyy text so the same strings can be shown in
                    // the field when clamping and converted for the comparison.
                    SimpleDateFormat sourceDate = new SimpleDateFormat("dd-MM-yyyy");
                    String before7day1 = sourceDate.format(sixty);
                    String after60day1 = sourceDate.format(seven);

                    String before7dayDb = _Global.toDbDateFormat(before7day1, null, null);
                    String after60dayDb = _Global.toDbDateFormat(after60day1, null, null);

                    ValidateFuction vf = new ValidateFuction(ctx);

                    // The choice is kept only when date1BeforDate2 reports the lower bound before
                    // it and it before the upper bound; a later choice is replaced by the upper
                    // bound, an earlier one by the lower bound, each with a toast.
                    if (vf.date1BeforDate2(before7dayDb, strCurrentDate)) {
                        if (vf.date1BeforDate2(strCurrentDate, after60dayDb)) {
                            txtdate.setText(_Global.toInputDateFormat(calendar.getTime(), null, null));
                        } else {
                            txtdate.setText(after60day1);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(before7day1);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 15 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Remembers the picked values, though the next onClickDate overwrites them
                    // with today before showing the dialog.
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);

            dateDialog.show();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the transaction date falling before the company start date. It reads textXSactDate and
     * reverses its three dash-separated parts, so a-b-c becomes c-b-a (day-month-year to
     * year-month-day). If the field is earlier than the start date, it is reset to that date.
     */
    private void CheckChangeDate() {
        TextView x = (TextView) findViewById(R.id.textXSactDate);

        String strDate = x.getText().toString();
        String[] strDate2 = strDate.split("-");
        String strDate3 = "";

        // With fewer than three parts strDate3 stays empty, so the parse below throws and the
        // check is skipped without a message.
        if (strDate2.length >= 3) {
            strDate3 = strDate2[2] + "-" + strDate2[1] + "-" + strDate2[0];
        }

        dbCompany db_company = new dbCompany(ctx);
        Cursor c_company = db_company.getCompany();

        // Check Date >= s_company_cal_date
        String strCaldate = c_company.getString(c_company.getColumnIndex("s_company_cal_date"));
        // Only a 10-character value, the length of yyyy-MM-dd, is compared; any other length skips
        // the check.
        if (strCaldate.length() == 10) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date1 = simpleDate.parse(strCaldate);
                Date date2 = simpleDate.parse(strDate3);

                // Millisecond comparison: an equal date passes, and only a strictly earlier
                // selection is replaced.
                if (date1.getTime() > date2.getTime()) {
                    x.setText(_Global.toInputDateFormat(date1, 1, null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }

        }
    }


    /**
     * Checking sets the label to "VAT Included", and unchecking clears it.
     * In both cases the flag is set before RefreshAllItems runs, so the refresh sees the new
     * value. In view-only mode the checkbox is also disabled after the toast.
     */
    public void onClickCheckInclude(View view) {
        CheckBox cb = (CheckBox) findViewById(R.id.CheckInclude);
        TextView vat = (TextView) findViewById(R.id.txtNameVat);

        if (!_Global.boolPageViewOnly) {
            if (cb.isChecked()) {
                boolInclude = true;
                vat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                vat.setText("");
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
            cb.setEnabled(false);
        }

    }

    /**
     * View widths are zero until layout has run, so the receiver block width is taken here, once
     * the window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textLable = (TextView) findViewById(R.id.textCUACCLabel);
        int iw = rl.getWidth();
        int iw2 = textLable.getWidth();

        intCUACC_ReceiverBlockWidth = iw - iw2;
    }


    /**
     * Flow layout for the children of llCUACCList1: each child goes to the end of the previous one
     * until the running width would pass the row's inner width, then it starts a new line. Example
     * with inner width 300 and child widths 120, 150, 80: the running width goes 120, then 270,
     * then 270 + 80 = 350 > 300. The third child therefore wraps, the running width resets to 80,
     * and it is placed below the first child.
     */
    protected void RedrawLayout() {
        RelativeLayout row = (RelativeLayout) findViewById(R.id.llCUACCList1);

        //Get screen width and remove paddings
        int screenWidth = row.getMeasuredWidth();
        RelativeLayout.LayoutParams params = null;
        screenWidth -= (row.getPaddingLeft() + row.getPaddingRight());

        int CUrrentWidth = 0;
        // First view of the line above the current one
        TextView view = null;

        // With one child or none the loop is skipped and the stored line width becomes 0.
        if (row.getChildCount() > 1) {
            // First view of the current line
            TextView currentView = (TextView) row.getChildAt(0);

            for (int i = 0; i < row.getChildCount(); i++) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = 0;

                // measure(0,0) passes unspecified specs, giving the child's natural width
                // regardless of its current layout.
                row.getChildAt(i).measure(0, 0);
                width = row.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    // Measure first item
                    CUrrentWidth += width;
                } else {
                    // Every child after the first starts out END_OF its predecessor; the rule is
                    // removed below if this child wraps.
                    params.addRule(RelativeLayout.END_OF, row.getChildAt(i - 1).getId());
                    if ((CUrrentWidth + width) > screenWidth) {
                        CUrrentWidth = width;
                        boolJustNewLine = true;

                        TextView newLineView;
                        // Check last item
                        if (i == row.getChildCount() - 1) {
                            // The last child is cast as EditText, the trailing input; every other
                            // child is a chip TextView.
                            newLineView = (EditText) row.getChildAt(i);
                        } else {
                            newLineView = (TextView) row.getChildAt(i);
                        }

                        // On a wrap the END_OF rule is dropped so the child starts at the left
                        // edge, and the first view of the line just finished becomes the BELOW
                        // reference.
                        params.removeRule(RelativeLayout.END_OF);
                        view = currentView;
                        currentView = newLineView;
                    } else {
                        CUrrentWidth += width;
                        boolJustNewLine = false;
                    }

                    // Once any wrap has happened, each later child carries BELOW of the first view
                    // of the previous line, so lines stack under each other.
                    if (view != null)
                        params.addRule(RelativeLayout.BELOW, view.getId());
                }
                row.getChildAt(i).setLayoutParams(params);
            }

        // Chips are created GONE, so the child just before the last is made visible only after it
        // has been positioned.
        row.getChildAt(row.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Holds only the last line's width, not the whole list's, because the running width resets
        // on every wrap.
        intReceiverListTotalWidth = CUrrentWidth;
    }


    /**
     * Places the trailing input after the last chip when intReceiverListTotalWidth plus the
     * input's natural width fits the inner width, otherwise below that chip. Skipped when
     * RedrawLayout's last child itself wrapped.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout row = (RelativeLayout) findViewById(R.id.llCUACCList1);
            // Get screen with and remove paddings
            int screenWidth = row.getMeasuredWidth();
            int width = 0;
            screenWidth -= (row.getPaddingLeft() + row.getPaddingRight());
            RelativeLayout.LayoutParams params = null;

            if (row.getChildCount() > 1) {
                TextView view = (TextView) row.getChildAt(row.getChildCount() - 2);
                EditText view1 = (EditText) row.getChildAt(row.getChildCount() - 1);
                view1.measure(0, 0);
                width = view1.getMeasuredWidth();
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                if ((intReceiverListTotalWidth + width) > screenWidth) {
                    params.addRule(RelativeLayout.BELOW, view.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, view.getId());
                    // Copying the chip's top keeps the input on the same row as that chip.
                    params.topMargin = view.getTop();
                }
                view1.setLayoutParams(params);
            }
        }
    }


    /**
     * Adds one receiver as a tappable chip; tapping it removes it, lowers the count and reflows
     * the row.
     */
    private void add1RecAddress(String strReceiver) {
        RelativeLayout row = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView view = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(6, 0, 0, 0);
        view.setLayoutParams(lp);
        view.setVisibility(View.GONE);
        // The id is the clock value cast to int; RedrawLayout's END_OF and BELOW rules refer to
        // views by this id.
        view.setId((int) System.currentTimeMillis());  // give view an unique id
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove it
                intCUACCCount1 --;
                RelativeLayout parent = (RelativeLayout) v.getParent();
                parent.removeView(v);

                // Reflow is posted so it runs after the removal has reached the view tree.
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        view.setText(strReceiver.trim());
        view.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserted at the current count and then the count rises, so chips keep their order ahead
        // of the views after them.
        row.addView(view, intCUACCCount1 ++);

        // Posted so the new view is attached before RedrawLayout measures it.
        row.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // Clears the input after the receiver is added, leaving a single space.
        edtCUACC1.setText(" ");
    }


    /**
     * Pastes clipboard text into v. When boolTextView is true the whole text is replaced;
     * otherwise the text is inserted at the EditText's selection start. Below HONEYCOMB the
     * android.text clipboard is used, otherwise the first item of the primary ClipData.
     */
    public void paste (View v, boolean boolTextView) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (boolTextView)
                    ((TextView) v).setText(clipboard.getText());
                else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(),clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Nothing to paste from an empty clipboard
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (boolTextView)
                    ((TextView) v).setText(item.getText());
                else {
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(),item.getText());
                }
            }
        }
    }


    /**
     * Editable mode gets the edit menu with the lock item shown and keeps it in menu0; view-only
     * mode gets the print menu with print hidden and cancel shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            menu.findItem(R.id.action_lock).setVisible(true);
            setupEncrypt();
            setupHelpTip();

        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }

        return true;
    }

    /**
     * Settings returns true with no action; ids not matched here go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            // Save needs automatic time and a transaction date not before the system start date.
            // Both dates are in database format when date1BeforDate2 compares them, and a failing
            // date calls warrningDate instead of saving.
            if (!_Global.boolPageViewOnly) {
                if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    // Check transaction date >= start system date
                    dbCompany db = new dbCompany(this);
                    String startDate = db.getStartDateSystem();
                    db.close();

                    String strActDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                    strActDate = _Global.toDbDateFormat(strActDate, null, null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    if (validateFuction.date1BeforDate2(startDate, strActDate)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else warrningDate();
                }
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_helptip) {
            // Show Dialog Yes/No
            DialogInterface.OnClickListener dialogClickYesNo = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie db_cookie = new dbCookie(ctx);
                    // The positive button stores 0 and the negative stores 1, both in dbCookie for
                    // the current user and in _Global; setupHelpTip then applies the choice. A
                    // dismissal without a button stores nothing.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            db_cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            db_cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;

                        default:
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The message lists saving and deleting items as the moments that warn; the buttons
            // read "warn" and "don't warn".
            builder.setMessage("แจ้งเตือน\n" +
                    "1.เมื่อทำการ save\n" +
                    "2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickYesNo)
                    .setNegativeButton("ไม่เตือน", dialogClickYesNo).show();
            return true;
        } else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        } else if (id == R.id.action_print) {
            // Prints using the first item's internal number and the head's book and gid,
            // downloading the "GRN" document as pdf; an empty cursor means nothing happens. This
            // branch has no return of its own, so it ends at the super call.
            dbGoodReceivedNoteTemp db_temp = new dbGoodReceivedNoteTemp(this);
            Cursor c_item = db_temp.getPOSItemsView();
            if (c_item.getCount() > 0) {

                // Get first Internal Number
                String strInumber = c_item.getString(c_item.getColumnIndex("s_grn_item_head_internal_number"));

                Cursor c_pos = db_temp.getPOSHead();
                if (c_pos.getCount() > 0) {
                    // Get book / GID
                    String strBook = c_pos.getString(c_pos.getColumnIndex("s_book"));
                    String strGid = c_pos.getString(c_pos.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint rdcp = new RequestDocumentCloudPrint();
                    rdcp.DownloadPdf(this, strInumber, "GRN", strBook, strGid, "pdf");
                }
            }
        } else if (id == R.id.action_lock){
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {
            if (_Global.boolPageViewOnly) {
                dbGoodReceivedNoteTemp temp = new dbGoodReceivedNoteTemp(this);
                dbGoodReceivedNote db = new dbGoodReceivedNote(this);

                Cursor c_head = temp.getPOSHead();

                if (c_head.getCount() > 0) {
                    c_head.moveToFirst();
                    // ก่อนอื่น ดูว่าสถานะอนุมัตสุท้ายของใบนี้ ใช่ 50 อนุมัติหรือไม่
                    final String sHeadNum = c_head.getString(c_head.getColumnIndex("s_grn_head_inumber"));
                    String sReqCancel = c_head.getString(c_head.getColumnIndex("s_req_cancel"));
                    String sReqClose = c_head.getString(c_head.getColumnIndex("s_req_closed"));
                    String sRefList = c_head.getString(c_head.getColumnIndex("s_ref_by_list"));
                    final String sACDC = c_head.getString(c_head.getColumnIndex("s_addchgdelcancel"));

                    // A null reference list or status becomes empty so the string checks below can
                    // run.
                    sRefList = (sRefList == null) ? "" : sRefList;
                    String sAddChgDelCancel = (sACDC == null) ? "" : sACDC;

                    String sGid = c_head.getString(c_head.getColumnIndex("s_gid"));
                    String sPost = db.getPosByGID(sGid);
                    sPost = (sPost != null) ? sPost : "";
                    c_head.close();

                    if (sPost.equalsIgnoreCase("50")) {

                        String sOk = ctx.getString(android.R.string.yes);

                        // Three outcomes: a document already closed or cancelled gets a notice
                        // whose positive button does nothing. A document listed as referenced can
                        // only be closed, so the button reads "Close". Any other document is
                        // cancelled.
                        String sDetail = "";
                        // Check for add/chg/del/cancel
                        if (sAddChgDelCancel.equalsIgnoreCase("close") || sAddChgDelCancel.equalsIgnoreCase("cancel")) {
                            sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else if (! sRefList.isEmpty()) {
                            // มีใบอ้างอิงไปแล้ว
                            sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sOk = "ปิด";
                        } else {
                            sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        LayoutInflater factory = LayoutInflater.from(ctx);
                        final View myView = factory.inflate(R.layout.alert_dialog_warning, null);

                        final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", myView);
                        alert.setsDetail1(sDetail);
                        alert.setShowImage(false);
                        alert.setTextFromDb();

                        // Final copies so the button listener can read them.
                        final String sRefList2 = sRefList;
                        final String sACDC2 = sAddChgDelCancel;
                        alert.setPositiveButton(sOk, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")) {
                                    // Do nothing

                                } else {
                                    dbGoodReceivedNote db = new dbGoodReceivedNote(ctx);
                                    String sStatus = "close";

                                    if (! sRefList2.isEmpty()) {
                                        // Close
                                        db.ClosePos(sHeadNum);
                                    } else {
                                        sStatus = "cancel";
                                        db.CancelPos(sHeadNum);
                                    }

                                    // Put status back
                                    getIntent().putExtra("status", sStatus);
                                    // The resulting "close" or "cancel" is put in the launching
                                    // intent and returned with RESULT_OK before the screen
                                    // finishes.
                                    setResult(Activity.RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });

                        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                        alert.show();
                    }
                } else {
                    // Can not get Header

                    String sOk = ctx.getString(android.R.string.yes);
                    // With no head row the notice says the document is being uploaded and cannot
                    // be cancelled.
                    LayoutInflater factory = LayoutInflater.from(ctx);
                    final View myView = factory.inflate(R.layout.alert_dialog_warning, null);

                    final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", myView);
                    alert.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alert.setShowImage(false);
                    alert.setTextFromDb();

                    alert.setPositiveButton(sOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    alert.show();
                }
            }
        }

        // Unmatched items, plus the print branch, end here in the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stream line by line and adds "\n" after each line, so "a\nb" with no final newline
     * comes back as "a\nb\n". An empty stream gives "". Closing the reader also closes the stream
     * it wraps.
     */
    public static String convertStreamToString(InputStream is) throws Exception{
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * The caller gets the whole file as one string, in the same line format as
     * convertStreamToString; a missing file throws from the FileInputStream constructor.
     */
    public static String getStringFromFile (String filePath) throws Exception{
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and after it the view-only flag is cleared so the
        // next screen opened starts out editable.
        super.onBackPressed();

        _Global.boolPageViewOnly = false;

        //--------clear data
        dbGoodReceivedNoteTemp dbTemp =new dbGoodReceivedNoteTemp(this);
        // Clears the temporary GRN view data, so this draft is not kept after leaving by Back.
        dbTemp.resetView();
    }


    private void SignIn() {
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    /**
     * Signs out through CsgProviderHelper first and then opens MainActivity; the current activity
     * is not finished here.
     */
    private void SignOut() {
        CsgProviderHelper acq = new CsgProviderHelper();
        acq.SignOut(this);

        //---back to main page.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        return;
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Opens the store listing of the barcode scanner app through a market URI; a device with
     * nothing to handle that URI throws from startActivity.
     */
    private void InstallZXingFromPlayStore() {
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(in);
    }

    public void ClickCustomerLookup(View view) { Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing when no cash has been received, whatever iMemRowCount holds. Otherwise it
     * resets the counts and the typed cash, redraws the change (now received 0 minus the base, so
     * "0.00") and passes true to showButtonOK.
     */
    public void onClickBigChangeAmt(View view){
        //-------------------------
        if(dReceivedAmt==0.0){
            if(iMemRowCount==0){
                return;
            }
        }else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    /**
     * Resets only the fields; the count labels keep their text until showBigChange runs.
     */
    public void clearChangeAmt(){
        iReceived1000=0;
        iReceived500=0;
        iReceived100=0;
        iReceived50=0;
        iReceived20=0;
        dReceivedAmt=0;
    }

    /**
     * dReceivedAmt is zeroed only if the field held text, so an empty field leaves the current
     * total as it is.
     */
    private void clearEditCash(){
        EditText editText = (EditText) findViewById(R.id.editMoney);
        String  strCash = editText.getText().toString();
        if((!strCash.isEmpty())){
            editText.setText("");
            dReceivedAmt=0.0;
        }
    }


    /**
     * Rebuilds the received total from the counts alone, so it replaces the += done just before in
     * each note handler. For example, two 1000s and one 50 give 2050.
     */
    private void calBank(){
        dReceivedAmt=(iReceived20*20)+
                (iReceived50*50)+
                (iReceived100*100)+
                (iReceived500*500)+
                (iReceived1000*1000);
    }

    /**
     * Order matters here: the count is raised before calBank and showBigChange, so the total and
     * the count label include this note. showButtonOK(false) runs on every press.
     */
    public void onClick1000(View view){
        if(!_Global.boolPageViewOnly){
            iReceived1000++;
            double dAmount=1000;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }
    /**
     * Same steps as onClick1000 for a 500 note.
     */
    public void onClick500(View view){
        if(!_Global.boolPageViewOnly){
            iReceived500++;
            double dAmount=500;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}


    }
    /**
     * Same steps as onClick1000 for a 100 note.
     */
    public void onClick100(View view){
        if(!_Global.boolPageViewOnly){
            iReceived100++;
            double dAmount=100;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }
    /**
     * Same steps as onClick1000 for a 50 note.
     */
    public void onClick50(View view){
        if(!_Global.boolPageViewOnly){
            iReceived50++;
            double dAmount=50;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }
    /**
     * Same steps as onClick1000 for a 20 note.
     */
    public void onClick20(View view){
        if(!_Global.boolPageViewOnly){
            iReceived20++;
            double dAmount=20;
            dReceivedAmt+=dAmount;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }

    /**
     * Change equals received minus the chosen base, and only a positive result is formatted
     * through Csg.Format(1, ...). With 1000 received against 750 paid, 250 is shown, and a short
     * payment shows "0.00". A count label stays blank while its count is zero.
     */
    public void showBigChange(){
        if(boolInclude){
            dChangeAmt=0.0;
            dChangeAmt=dReceivedAmt-dTotalPaidAmt;
        }else{
            dChangeAmt=0.0;
            dChangeAmt=dReceivedAmt-dTempAmt;
        }
        TextView textView = (TextView) findViewById(R.id.textBigChangeAmt);
        if(dChangeAmt>0.0){
            CsgProviderHelper Csg= new CsgProviderHelper();
            textView.setText(Csg.Format(1, dChangeAmt));
        }else{
            textView.setText("0.00");
        }

        textView = (TextView) findViewById(R.id.text1000cnt);
        if(iReceived1000>0){
            textView.setText(Integer.toString(iReceived1000));
        }else{
            textView.setText("");
        }
        textView = (TextView) findViewById(R.id.text500cnt);
        if(iReceived500>0){
            textView.setText(Integer.toString(iReceived500));
        }else{
            textView.setText("");
        }
        textView = (TextView) findViewById(R.id.text100cnt);
        if(iReceived100>0){
            textView.setText(Integer.toString(iReceived100));
        }else{
            textView.setText("");
        }
        textView = (TextView) findViewById(R.id.text50cnt);
        if(iReceived50>0){
            textView.setText(Integer.toString(iReceived50));
        }else{
            textView.setText("");
        }
        textView = (TextView) findViewById(R.id.text20cnt);
        if(iReceived20>0){
            textView.setText(Integer.toString(iReceived20));
        }else{
            textView.setText("");
        }

    }
    /**
     * Only shows a toast with the text "product lookup".
     */
    public void ClickProductLookup(View view) { Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();}

    public void ClickPaymentLookup(View view) { Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();}

    /**
     * Starts the product scan only when the page is editable.
     */
    public void onClickScanProdBarcode(View view){
        if(!_Global.boolPageViewOnly){
            ScanProdBarcode();
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}

    }

    /**
     * Records 2 in iSCAN, the same code passed to BarcodeLibZxing.onScan, so the scan last started
     * can be told apart from the customer scan, which uses 3.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, 2, false);
    }


    //====================================================================================== Total ==========================================================================================================
    public void onClickTotal(View view){
        ImageView image = (ImageView) findViewById(R.id.imgTotalLookup);
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal);

        if (rl.getVisibility() == View.INVISIBLE || rl.getVisibility() == View.GONE) {
            rl.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.reduce);
        }else{
            rl.setVisibility(View.GONE);
            image.setImageResource(R.drawable.expand);
        }
        rl.requestLayout();
    }

    //====================================================================================== Member =========================================================================================================
    public void onClickMemberDetails(View view) {
        if(!_Global.boolPageViewOnly){
            OnclickCusMetro(null);
        }else{Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();}
    }

    public void onClickMemberDetailsQR(View view) {
        if(!_Global.boolPageViewOnly){
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {

        if(!_Global.boolPageViewOnly){
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sets iSCAN to 3, matching the request code given to the scanner.
     */
    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, 3, false);
    }
    /**
     * Installs mHandlerCustomer before the dialog opens, so a message posted to it afterwards
     * reloads the header from the temporary table. The current header values are trimmed and
     * passed to the dialog in a Bundle.
     */
    public void  onClickCustomerDetails(View view){

        if(!_Global.boolPageViewOnly){

            String mem_barcode;
            String cus_barcode;
            String cus_name;
            String cus_tax_id;
            String cus_branch;
            String cus_branch_name;
            String cus_contact_id;

            // The handler is bound to the looper of the calling thread, here the UI thread, so
            // RefreshHeader runs there and may update views.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textView;
            textView = (TextView) findViewById(R.id.textMemBarcode);
            TextView textViewCode = (TextView) findViewById(R.id.textCusCode);
            TextView textViewTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textViewCusName = (TextView) findViewById(R.id.textCusName);
            TextView textViewCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textViewCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textViewCusContactId = (TextView) findViewById(R.id.textCusContactID);

            mem_barcode = textView.getText().toString().trim();
            cus_barcode = textViewCode.getText().toString().trim();
            cus_tax_id = textViewTaxID.getText().toString().trim();
            cus_name = textViewCusName.getText().toString().trim();
            cus_branch = textViewCusBranch.getText().toString().trim();
            cus_branch_name = textViewCusBranchName.getText().toString().trim();
            cus_contact_id = textViewCusContactId.getText().toString().trim();

            // These key names are the contract with CustomerDetailDialog; renaming one here means
            // changing where it is read as well.
            Bundle bundle =  new Bundle();
            bundle.putString("mem_barcode",mem_barcode);
            bundle.putString("cus_barcode",cus_barcode);
            bundle.putString("cus_name",cus_name);
            bundle.putString("cus_tax_id",cus_tax_id);
            bundle.putString("cus_branch",cus_branch);
            bundle.putString("cus_branch_name",cus_branch_name);
            bundle.putString("cus_contact_id",cus_contact_id);

            getCustomerDetailsDialog(bundle);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    //------------------------------------------------------------------------------------------------- START : Set running file -------------------------------------------------------------------------
    private void ResetXSactRunning(){
        //-------------------------
        int start=0;
        //-------------------------
        dbCookie cookie = new dbCookie(this);
        //-------------------------
        CsgProviderHelper.setDecimalDigit(2,2, 0);
        // The decimal settings are applied before anything else in the method formats an amount.
        CsgProviderHelper.resetAmtToSmartFormat(true);
        //-------------------------
        strToday = _Global.CurrentInputDate(0);

        // The same suffix is used for the local lookup, for the server prefixes and for the
        // displayed number.
        strXSactSuffix=_Global.getXSactSuffix();


        // The book comes from the GRN reference type here, but the -1 branch below replaces it
        // with the POS book.
        strMobilePosRefType = cookie.getMobileRefType("GRN");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);
        //-------------------------
        dbGoodReceivedNote db = new dbGoodReceivedNote(this);
        // Fallback start value; each branch below replaces it before the range check.
        start = 1;
        //-------------------------
        String s_get_Hard_num = _Global.getHardwareNumber();

        // A hardware number of "--" is replaced by "1", so the number always ends in a value.
        if(s_get_Hard_num.equalsIgnoreCase("--")){
            s_get_Hard_num = "1";
        }

        // Local counter from the GRN table for the key reference type + book + "/1".
        int iCountGetLast = db.getXsactRunning((strMobilePosRefType+strXSactBook+"/"+start),strXSactBook,strXSactSuffix);
        //------------------------- From Online
        SharedPreferences RuningFile = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iFileRun = 0,iGenRun = 0;
        // -1 means no GRNRuning value has been stored in DocRuning yet.
        iFileRun = RuningFile.getInt("GRNRuning",-1);
        String sPosRuning = "";


        // With no stored counter, a comma-separated list is built with one entry per
        // _gb.sRefTypes name, each as name + POS book + "/" + suffix, and sent to the
        // server. The local count is used for now. After the request completes this method runs
        // again, and if GRNRuning is still -1 it sends another request.
        if (iFileRun == -1){
            String strMobilePosRefTypePos = cookie.getMobileRefType("POS");
            strXSactBook = cookie.getXSactBook(strMobilePosRefTypePos);

            String sTriggerID = "";

            for (String RefName : _gb.sRefTypes) {
                //-----------------
                sTriggerID =cookie.getXSactBook(strMobilePosRefTypePos)+"/";

                if (sPosRuning.equals("")) {
                    sPosRuning = RefName +sTriggerID+ strXSactSuffix;
                } else {
                    sPosRuning += ("," + RefName + sTriggerID + strXSactSuffix);
                }
            }

            requestData(sPosRuning,strXSactSuffix);
            start = iCountGetLast;

        }else{

            // When UseGRNRuning is false, the higher of the local count and the stored counter
            // plus one is used: local 100005 and stored 100010 give 100011. When it is true, only
            // the local count is used.
            Boolean IsStaffSite = RuningFile.getBoolean("UseGRNRuning", false);
            if(!IsStaffSite){

                iGenRun = RuningFile.getInt("GRNRuning",-1);
                iGenRun++;

                if(iCountGetLast<=iGenRun){
                    start = iGenRun;
                }else {start = iCountGetLast;}
            }else{
                start = iCountGetLast;
            }

        }


        //-------------------------
        if(start>=0 && start<100000){
            // Any start from 0 to 99999 becomes 100001, so a fresh book begins at 100001, while
            // negative values are left unchanged.
            start=100001;
        }
        //-------------------------
        String sXSactRuning=dfRunning.format(start)+"-"+strXSactSuffix+s_get_Hard_num;

        //-------------------------
        TextView text;
        // The shown date is _Global.CurrentInputDate(0), the value saved in strToday above.
        text = (TextView) findViewById(R.id.textXSactDate);
        text.setText(strToday);

        //-------------------------
        text = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView text1 = (TextView) findViewById(R.id.textXSactRunning);
        TextView text2 = (TextView) findViewById(R.id.textXSactSuffix);

        // These are the values worked out above, so after a server refresh the book shown may be
        // the POS book.
        text.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        text1.setText(sXSactRuning);

    }

    /**
     * If putting a value throws a JSONException, it is dropped and the JSON is sent with whatever
     * was put before it.
     */
    public void requestData(String sPrefix, String sSuffix) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("s_cuacc", _Global.getUserEmail());
            jObj.put("s_orgcode", _Global.getOrgCode());

        } catch (JSONException e) { }

        String sValue = jObj.toString();

        Bundle payLoad = new Bundle();
        payLoad.putString("s_prefix", sPrefix);
        payLoad.putString("xsact_suffix", sSuffix);
        payLoad.putString("s_function", "s_get_last_doc_number_v2");
        // The JSON string goes under its own key, next to the function name and the prefix and
        // suffix.
        payLoad.putString("s_get_last_doc_number", sValue);

        final  RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();

        // The string and the 15 are passed through as given; the result is read from rr by the
        // poll below.
        rr.DownloadingContinue(this, payLoad,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);
        // The Runnable checks rr every 300 ms on the main looper.
        final Handler h = new Handler(Looper.getMainLooper());

        // poll until the request finishes
        h.post(new Runnable() {
            @Override
            public void run() {

                // On success the result goes to setRunning and then ResetXSactRunning runs again
                // to redraw the number with the new data.
                if (rr.isComplete) {
                    JSONObject jObj = rr.jResult;
                    rr.setRunning(jObj,getApplicationContext());
                    ResetXSactRunning();

                } else if (rr.isError()) {
                    if (rr.isClose()) {
                        finish();
                    }

                } else {
                    h.postDelayed(this, 300);
                }
            }
        });
    }
    //------------------------------------------------------------------------------------------------- END : Set running file -------------------------------------------------------------------------

    private void RefreshHeader(){
        // Reads the first head row of the temporary GRN table; with no rows the header views are
        // left unchanged.
        dbGoodReceivedNoteTemp dbTemp =new dbGoodReceivedNoteTemp(this);

        Cursor c = dbTemp.getPosHead();
        if(c.getCount()>0){
            c.moveToFirst();

            TextView textView;
            textView = (TextView) findViewById(R.id.textMemBarcode);
            TextView textViewCode = (TextView) findViewById(R.id.textCusCode);
            TextView textViewCusName = (TextView) findViewById(R.id.textCusName);
            TextView textViewTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textViewCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textViewCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textViewCusContactId = (TextView) findViewById(R.id.textCusContactID);

            // Columns are looked up by name, so a renamed column in the table makes getColumnIndex
            // return -1 and the read fail.
            String mem_barcode =  c.getString(c.getColumnIndex("s_grn_head_member_barcode"));
            sCode =  c.getString(c.getColumnIndex("s_grn_head_gperson_code"));
            String cus_name =  c.getString(c.getColumnIndex("s_grn_head_gperson_name"));
            String cus_tax_id =  c.getString(c.getColumnIndex("s_grn_head_gperson_taxid"));
            String cus_branch =  c.getString(c.getColumnIndex("s_grn_head_gperson_branch"));
            String cus_branch_name =  c.getString(c.getColumnIndex("s_grn_head_gperson_branch_name"));
            String cus_contact_id =  c.getString(c.getColumnIndex("s_contact_id"));

            TextView textViewCusQrcode  = (TextView) findViewById(R.id.textCusQrcode);
            textViewCusQrcode.setText(c.getString(c.getColumnIndex("s_grn_head_gperson_qrcode")));
            // Only the member barcode and the supplier name stay visible; the QR code, code, tax
            // ID, branch, branch name and contact ID are stored in hidden views, and
            // onClickCustomerDetails reads them back from there.
            textViewCusQrcode.setVisibility(View.GONE);
            textViewCusName.setText(cus_name);
            textView.setText(mem_barcode);
            textViewCode.setText(sCode);
            textViewCode.setVisibility(View.GONE);
            textViewTaxID.setText(cus_tax_id);
            textViewTaxID.setVisibility(View.GONE);
            textViewCusBranch.setText(cus_branch);
            textViewCusBranch.setVisibility(View.GONE);
            textViewCusBranchName.setText(cus_branch_name);
            textViewCusBranchName.setVisibility(View.GONE);
            textViewCusContactId.setText(cus_contact_id);
            textViewCusContactId.setVisibility(View.GONE);

            // The head image is passed in as Base64 text and decoded into img1.
            setImgBillFromData(c.getString(c.getColumnIndex("grn_head_main_image_data")),0);

        }

    }
    /**
     * A null or empty string leaves img1 and the flag as they were. The decode uses
     * Base64.DEFAULT, which throws IllegalArgumentException on bad Base64 text.
     */
    private void setImgBillFromData(String sImg,int iID){
        if(sImg != null){
            if(sImg.isEmpty()==false){
                if(sImg != null){
                    img1 = Base64.decode(sImg, Base64.DEFAULT);
                    boolChangeImg1=true;
                }
            }
        }


    }
    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so only one
     * customer dialog exists. Adding the transaction to the back stack lets Back close the dialog.
     */
    private void getCustomerDetailsDialog(android.os.Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
    }
    /**
     * The result comes back to onActivityResult with request code CROPED_IMAGE_OK (13).
     */
    private void CropImage(Uri uri){
        //call croping image intent.
        Intent intent=new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        // A chooser is shown, so the user picks which installed app handles the crop action.
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {

		// Returns null for results that did not come from IntentIntegrator, and those fall through
		// to the requestCode 2 branch.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

		if (result != null) {

			if (result.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			} else {

				if(iSCAN== 3){

					if (resultCode == RESULT_OK)
					{
						String code = result.getContents();
						String cformat = result.getFormatName();


						// Accepts the scan when the barcode format check returns 1 or the scanner
						// reports a QR code.
						if(CrystalPosConstants.isBarcodeFormat(code, getApplicationContext()) == 1||cformat.equalsIgnoreCase("QR_CODE") ) {

							final dbPartner dbcus = new dbPartner(GoodReceivedNoteActivity.this);

							String dCode = "";
							String dName = "";
							String dTaxId = "";
							String dBranch = "";
							String dBranchName = "";
							String dContactId = "";

							if(cformat.equalsIgnoreCase("QR_CODE") ){


								// Looks for a stored mapping from this QR code to a partner within
								// strXSactBook; a null cursor counts as zero rows.
								Cursor cueQrcode=	dbcus.getQrode(code,strXSactBook);

								int iCount=cueQrcode!=null?cueQrcode.getCount() : 0;


								// Unknown QR code: opens the partner picker and installs a
								// handler. When the picker signals back, the handler refreshes the
								// header and stores code against sCode, so the next scan of this
								// code takes the else branch.
								if(iCount==0) {


									Intent it = new Intent(getApplicationContext(), CustomerMetro.class);
									it.putExtra("SelectCustomer", "SelectMetroGRN");

									it.putExtra("SecondSupplier", "Second");
									it.putExtra("Qrcode", code);
									startActivity(it);

									mHandlerCustomerMetro = new Handler() {
										// Create handleMessage function
										public void handleMessage(Message msg) {


											RefreshHeader();

											dbcus.insertQrode(code,GoodReceivedNoteActivity.sCode,strXSactBook);


										}
									};


									Toast.makeText(GoodReceivedNoteActivity.this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();


								}else{

									Cursor crsPartner = null;

									// Search partner detail

									crsPartner = dbcus.getCusDetail(cueQrcode.getString(cueQrcode.getColumnIndex("partner_qrcode_partner_code")), "Barcode");

									// A null cursor means the partner is missing, so the header is
									// left unchanged.
									if (crsPartner == null) {

										Toast.makeText(GoodReceivedNoteActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
									} else {
										dCode = crsPartner.getString(crsPartner.getColumnIndex("s_gperson_code"));
										dName = crsPartner.getString(crsPartner.getColumnIndex("s_partner_name"));
										dTaxId = crsPartner.getString(crsPartner.getColumnIndex("s_partner_tax_id"));

										dBranch = crsPartner.getString(crsPartner.getColumnIndex("s_partner_branch"));
										dBranchName = crsPartner.getString(crsPartner.getColumnIndex("s_partner_branch_name"));
										dContactId = crsPartner.getString(crsPartner.getColumnIndex(dbcus.CONTACT_ID));


										// Update bill header with the partner
										dbGoodReceivedNoteTemp dBillTmp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
										// The QR path passes code a second time as an extra last
										// argument, which the plain barcode path below does not.
										dBillTmp.updatePosHead(null, code, dCode, dName, dTaxId, dBranch,
												dBranchName, null, dContactId,code);

										// Refresh billing header
										RefreshHeader();


									}


								}

							}else{

								Cursor crsPartner = null;

								// Search partner detail

								crsPartner = dbcus.getCusDetail(code, "Barcode");

								if (crsPartner == null) {

									Toast.makeText(GoodReceivedNoteActivity.this, "Not Result", Toast.LENGTH_SHORT).show();
								} else {
									dCode = crsPartner.getString(crsPartner.getColumnIndex("s_gperson_code"));
									dName = crsPartner.getString(crsPartner.getColumnIndex("s_partner_name"));
									dTaxId = crsPartner.getString(crsPartner.getColumnIndex("s_partner_tax_id"));

									dBranch = crsPartner.getString(crsPartner.getColumnIndex("s_partner_branch"));
									dBranchName = crsPartner.getString(crsPartner.getColumnIndex("s_partner_branch_name"));
									dContactId = crsPartner.getString(crsPartner.getColumnIndex(dbcus.CONTACT_ID));


									// Update bill header with the partner
									dbGoodReceivedNoteTemp dBillTmp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
									dBillTmp.updatePosHead(null, code, dCode, dName, dTaxId, dBranch,
											dBranchName, null, dContactId);

									// Refresh billing header
									RefreshHeader();


								}


							}
							dbcus.close();

						}
					}

				}else{
					// Product scan: a known barcode adds one unit of the item, and an unknown one
					// opens the item detail form.
					String code = result.getContents();



					if(CrystalPosConstants.isBarcodeFormat(code, getApplicationContext()) == 1) {

						// Query database to get data
						dbProduct dbProd = new dbProduct(GoodReceivedNoteActivity.this);
						Cursor crsProd = dbProd.getProdDetail(code, "Barcode");

						// Use the first matching product
						if (crsProd != null && crsProd.moveToFirst()) {
							String pdName, pdUnit, pdCode, pdType, pdAbrv, pdBarcode;
							double dQty = 1.00;
							// Uses the selling price column, while the requestCode 2 branch below
							// uses the cost price.
							double dPrice = crsProd.getDouble(crsProd.getColumnIndex("s_gprod_price"));
							pdCode = crsProd.getString(crsProd.getColumnIndex("s_gprod_code"));
							pdUnit = crsProd.getString(crsProd.getColumnIndex("s_gprod_umpurch"));
							pdType = crsProd.getString(crsProd.getColumnIndex("s_gprod_type"));
							pdAbrv = crsProd.getString(crsProd.getColumnIndex("s_more_desc1"));
							pdName = crsProd.getString(crsProd.getColumnIndex("s_gprod_name"));
							pdBarcode = code;

							addItems(pdBarcode, pdName, dQty, dPrice, pdCode, pdType);
						} else {

							// No product matches, so the form is prefilled with the barcode as
							// both barcode and code, price 0.00 and qty 1.00. The current row
							// count is used as the index, so the new row goes at the end.
							Bundle bd = new Bundle();
							bd.putString("barcode", code);
							bd.putString("pdname", "");
							bd.putString("price",CsgProviderHelper.Format(2, 0.00));
							bd.putString("qty", CsgProviderHelper.Format(2, 1.00));
							bd.putString("unit", "");
							bd.putString("code", code);
							dbGoodReceivedNoteTemp dBillTmp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
							int iIdx = dBillTmp.getPosItemRowCount();
							GetItemDetails(iIdx, bd);
						}

						Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(this, "Barcode fail: " + result.getContents(), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else if(requestCode == 2) {

			if(resultCode == RESULT_OK){

				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");

				if(CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1) {

					dbProduct dbProd = new dbProduct(GoodReceivedNoteActivity.this);
					Cursor crsProd = dbProd.getProdDetail(contents, "Barcode");


					String pdName = "", pdUnit = "", pdCode = "";
					String pdType;
					double dPrice = 0.00;
					double dQty = 1.00;
					int iCount = 0;



					if(crsProd != null){

						iCount = crsProd.getCount();

						crsProd.moveToFirst();

						dPrice = crsProd.getDouble(crsProd.getColumnIndex("s_gprod_cost_price"));
						pdCode = crsProd.getString(crsProd.getColumnIndex("s_gprod_code"));
						pdUnit = crsProd.getString(crsProd.getColumnIndex("s_gprod_umpurch"));
						pdName = crsProd.getString(crsProd.getColumnIndex("s_gprod_name"));
					}
					// iCount stays 0 when the cursor is null, so the else branch also covers a
					// failed query.
					if (iCount > 0) {

						String sForPurchQry=	crsProd.getString(crsProd.getColumnIndex("s_prod_for_purch"));

						// Only products whose s_prod_for_purch is "1" are added; any other product
						// gets a warning toast and no item.
						if(sForPurchQry.equalsIgnoreCase("1")){

							pdType = crsProd.getString(crsProd.getColumnIndex("s_gprod_type"));
							addItems(contents, pdName, dQty, dPrice, pdCode, pdType);
						}
						else
						{
							Toast.makeText(GoodReceivedNoteActivity.this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
						}

					} else {
						// Unknown barcode: the name, unit and code stay empty strings and the
						// price stays 0.00.
						Bundle bd = new Bundle();
						bd.putString("barcode", contents);
						bd.putString("pdname", pdName);
						bd.putString("price", CsgProviderHelper.Format(2, dPrice));
						bd.putString("qty", CsgProviderHelper.Format(2, 1.00));
						bd.putString("unit", pdUnit);
						bd.putString("code", pdCode);

						dbGoodReceivedNoteTemp dBillTmp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
						int iIdx = dBillTmp.getPosItemRowCount();

						GetItemDetails(iIdx, bd);


					}

				}

				// Set only after a RESULT_OK scan, so another screen can ask for the next scan by
				// sending a message.
				mHandlerScanMore = new Handler() {
					// Create handleMessage function
					public void handleMessage(Message msg) {

						ScanProdBarcode();
					}};

			}


		}

		// Reloads the item list for METROSTYLE whatever the result code is.
		if(requestCode == METROSTYLE){
			RefreshAllItems();
		}

		// From here on only image results are handled, and only when the user did not cancel.
		if (resultCode == RESULT_OK) {

			if (requestCode == SELECT_FILE) {

				Uri uri = intent.getData();
				if (uri != null) {
					Log.i("TAG", "Start Crop!!");
					// A gallery pick is sent to cropping first, and its image arrives later as
					// CROPED_IMAGE_OK.
					CropImage(uri);
				}
			} else if (requestCode == REQ_CODE_PICK_IMAGE) {
				if (intent != null) {
					Uri chosenImageUri = intent.getData();
					if (null == chosenImageUri) {
						chosenImageUri = fileUri;
					}
					boolean isBitmap = false;
					String[] projection = {MediaStore.Images.Media.DATA};
					// isBitmap becomes true only if the media query and moveToFirst succeed; a
					// null cursor or any other exception leaves it false.
					try {
						Cursor cursor = getContentResolver()
								.query(chosenImageUri, projection, null, null, null);
						cursor.moveToFirst();
						isBitmap = true;
					} catch (Exception e) {
					}
					getTempFile();
					String f = Environment.getExternalStorageDirectory()
							+ "/temporary_holder.jpg";
					System.out.println("path " + f);
					try {
						// Thumbnail read from the temporary file path; it is only shown when
						// neither URI branch above applies.
						Bitmap chosenPhotoBitmap = new CsgProviderHelper().getThumbNailByPath(f, 3);

						if (isBitmap) {

							ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();

							tmpBill = imgCrop.checkRotate(chosenImageUri,
									decodeUri(this, chosenImageUri, 350));


							// Every image path shrinks with resizePic and then grows with
							// upsizePic to 700, so the displayed bitmap ends at least 700 pixels
							// wide.
							Bitmap tmpctrue = resizePic(tmpBill, 700);
							tmpctrue = upsizePic(tmpctrue, 700);


							image1.setImageBitmap(tmpctrue);

						} else if (chosenImageUri != null) {
							Bitmap tmpctrue = decodeUri(this,
									chosenImageUri, 350);

							tmpctrue = resizePic(tmpctrue, 700);
							tmpctrue = upsizePic(tmpctrue, 700);
							image1.setImageBitmap(tmpctrue);
						} else if (chosenPhotoBitmap != null) {
							Bitmap tmpctrue = resizePic(chosenPhotoBitmap, 700);

							tmpctrue = upsizePic(tmpctrue, 700);
							image1.setImageBitmap(tmpctrue);
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == CROPED_IMAGE_OK) {

				// A crop result without data falls back to the stored fileUri.
				Uri chosenImageUri = intent.getData();
				if (null == chosenImageUri) {
					chosenImageUri = fileUri;

				}

				Log.i("TAG", "Start Crop!!");
				Bundle extras = intent.getExtras();
				try {


					ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
					tmpBill = imgCrop.checkRotate(chosenImageUri,
							decodeUri(this, chosenImageUri, 350));


					Bitmap tmpctrue = resizePic(tmpBill, 700);

					tmpctrue = upsizePic(tmpctrue, 700);


					image1.setImageBitmap(tmpctrue);

				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}

				// Reads back whatever image1 now shows and stores it as full-quality JPEG in img1.
				// If decoding failed above, that is the image shown before.
				BitmapDrawable drawable = (BitmapDrawable) image1
						.getDrawable();
				Bitmap bitmap = drawable.getBitmap();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				img1 = baos.toByteArray();

				boolChangeImg1 = true;
			} else if (requestCode == CAMERA_CAPTURE) {

				try {


					// The camera writes its photo to the URI that CameraAndGallery stored before
					// it was launched; any failure here is swallowed and the view is left
					// unchanged.
					fileUri = CameraAndGallery.fileUri1;

					ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
					tmpBill = imgCrop.checkRotate(fileUri,
							decodeUri(this, fileUri, 350));

					Bitmap tmpctrue = resizePic(tmpBill, 700);

					tmpctrue = upsizePic(tmpctrue, 700);


					image1.setImageBitmap(tmpctrue);
				} catch (Exception cap) {
				}

			}
		}

	}

	public void onClickOK(View v){
		TextView tvChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
		String sChangeAmt = tvChangeAmt.getText().toString().trim();
		// Saving goes ahead when the change is not negative or no change is displayed. The button
		// is hidden so it cannot be tapped again while SaveLoopRunnable waits its 100 ms.
		if(dChangeAmt >= 0 || sChangeAmt.isEmpty()) {
			Handler mHandler = new Handler(Looper.myLooper());
			mHandler.postDelayed(SaveLoopRunnable, 100);
			v.setVisibility(View.GONE);
		} else {
			warrningDialog();
		}
	}



	/**
	 * Shrinks until width times height is at most 180000 pixels: by 0.5 above 1000000 pixels, by
	 * 0.7 above 600000, and otherwise by 0.9. In the 0.9 step it stops early once the JPEG is
	 * under 150 KB. For example, 2000x1500 becomes 1000x750, then 700x525, then 630x472, 567x424,
	 * 510x381 and finally 459x342 (156978 pixels). The result is also kept in this.tmpBill.
	 */
	private Bitmap resizePic(Bitmap tmpBill,int iResize) {

		int iLimit = 180000;
		int iResizeWidth = 0;
		int iResizeHeight = 0;
		// Shrink step by step until the pixel count is small enough
		while (tmpBill.getWidth() * tmpBill.getHeight() > iLimit) {
			if (tmpBill.getWidth() * tmpBill.getHeight() > 1000000) {
				iResizeWidth = (int) (tmpBill.getWidth() * 0.5);
				iResizeHeight = (int) (tmpBill.getHeight() * 0.5);
				tmpBill = Bitmap.createScaledBitmap(tmpBill, iResizeWidth,
						iResizeHeight, true);

			} else if (tmpBill.getWidth() * tmpBill.getHeight() > 600000) {
				iResizeWidth = (int) (tmpBill.getWidth() * 0.7);
				iResizeHeight = (int) (tmpBill.getHeight() * 0.7);
				tmpBill = Bitmap.createScaledBitmap(tmpBill, iResizeWidth,
						iResizeHeight, true);

			} else {
				iResizeWidth = (int) (tmpBill.getWidth() * 0.9);
				iResizeHeight = (int) (tmpBill.getHeight() * 0.9);
				tmpBill = Bitmap.createScaledBitmap(tmpBill, iResizeWidth,
						iResizeHeight, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				img1 = baos.toByteArray();
				int iBytes2KB = img1.length; // bytes
				// Rounds up, so 153600 bytes gives 151 KB, which does not stop the loop.
				iBytes2KB = (iBytes2KB / 1024) + 1; // kilobytes
				if (iBytes2KB < 150) { // stop once the JPEG is under 150 KB
					break;
				}
			}
		}


		this.tmpBill = tmpBill;
		return tmpBill;

	}

	/**
	 * Stretches the bitmap to exactly newWidth x newHeight. It scales around the target centre and
	 * draws the source centred on it, so the aspect ratio is not kept. For example, 400x200 into
	 * 200x200 gives ratioX 0.5 and ratioY 1.0.
	 */
	public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight,
				Bitmap.Config.ARGB_8888);

		float ratioX = newWidth / (float) bitmap.getWidth();
		float ratioY = newHeight / (float) bitmap.getHeight();
		float middleX = newWidth / 2.0f;
		float middleY = newHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
				middleY - bitmap.getHeight() / 2, new Paint(
						Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}

	/**
	 * Grows both sides by 1.2 until the width reaches iLimit, with the height scaled by the same
	 * factor. For example, a width of 459 becomes 550, then 660, then 792.
	 */
	private Bitmap upsizePic(Bitmap tmpBill, int iLimit) {

		int iResizeWidth = 0;
		int iResizeHeight = 0;

		while (tmpBill.getWidth() < iLimit) {

			iResizeWidth = (int) (tmpBill.getWidth() * 1.2);
			iResizeHeight = (int) (tmpBill.getHeight() * 1.2);
			tmpBill = Bitmap.createScaledBitmap(tmpBill, iResizeWidth,
					iResizeHeight, true);

		}


		return tmpBill;
	}

	/**
	 * Flips the stored help-tip value for the current user, where 0 means on, and sets the
	 * matching icon; menu0 must already be set.
	 */
	private void SwitchHelpTip(){

		MenuItem miSwitch;
		dbCookie dbCook = new dbCookie(this);
		miSwitch = menu0.findItem(R.id.action_helptip);

		if(_Global.getHelpTip() == 0) {
			dbCook.setHelpTip(_Global.getUserEmail(), 1);
			miSwitch.setIcon(getResources().getDrawable(R.drawable.info_no_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
		}else {
			dbCook.setHelpTip(_Global.getUserEmail(), 0);
			miSwitch.setIcon(getResources().getDrawable(R.drawable.info_96));
			Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * getLockTrx loads the saved value into _gb.iEncryptTrx. isLock is set to the opposite on
	 * purpose, because SwitchEncrypt flips it: a stored "1" gives isLock false, then SwitchEncrypt
	 * writes "1", shows the lock icon and leaves isLock true.
	 */
	private void setupEncrypt() {

		dbCookies dbCook = new dbCookies(this);

		dbCook.getLockTrx();
		dbCook.close();

		if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
			isLock = false;
		} else {
			isLock = true;
		}
		SwitchEncrypt ();
	}

	private void SwitchEncrypt(){

		MenuItem miSwitch;
		dbCookies dbCook = new dbCookies(this);
		miSwitch = menu0.findItem(R.id.action_lock);

		if(!isLock) {
			miSwitch.setIcon(getResources().getDrawable(R.drawable.lock));

			dbCook.setString("is_encrypt", "1");

			_gb.iEncryptTrx = "1";
		}else {
			miSwitch.setIcon(getResources().getDrawable(R.drawable.unlock));
			dbCook.setString("is_encrypt", "0");

			_gb.iEncryptTrx = "0";
		}

		dbCook.close();

		// After the flip, isLock matches the state just written, so true means locked.
		isLock = !isLock;
	}

	/**
	 * Loads the user's help-tip setting into _Global and the menu icon. It then creates the
	 * handler that HelpTipDialog calls back with the user's choice.
	 */
	private void setupHelpTip() {

		dbCookie dbCook = new dbCookie(this);
		int iHelpTipType = 0; // 0 = on ; 1 = off

		String sEmail = _Global.getUserEmail();

		iHelpTipType = dbCook.getHelpTip(sEmail);

		// Set help tip state
		MenuItem miSwitch = menu0.findItem(R.id.action_helptip);
		_Global.setHelpTip(iHelpTipType);
		if(iHelpTipType == 0) {
			// ON
			miSwitch.setIcon(getResources().getDrawable(R.drawable.info_96));
		} else {
			// OFF
			miSwitch.setIcon(getResources().getDrawable(R.drawable.info_no_96));
		}

		// Create a handler when fragment send help tip back
		mHandlerHelpTip = new Handler() {
			// Create handleMessage function
			public void handleMessage(Message msg) {
				Bundle bd;

				bd = (Bundle) msg.obj;
				// CLICK 0 runs the action; 2 shows the tips-off icon and still runs it; any other
				// value does nothing.
				int iType = bd.getInt("CLICK");

				// 2 = help tips switched off, the action still runs
				if(iType == 2) {
					iType = 0;

					MenuItem miSwitch = menu0.findItem(R.id.action_helptip);
					miSwitch.setIcon(getResources().getDrawable(R.drawable.info_no_96));
				}

				if(iType == 0 ) {

					String sActionCode = bd.getString("ACTION_CODE");
					runAction(sActionCode);

				}

			}
		};
	}

	/**
	 * When tips are on, fills any null text with a default and shows the dialog, and the action
	 * runs later through mHandlerHelpTip. When tips are off, the action runs at once.
	 */
	private void RunByHelpTip(String sActionCode, String sMsg, String sMsgExp, String sBTN1) {

		if(_Global.getHelpTip() == 0) {

			if(sActionCode == null) {
				sActionCode = "None";
			}

			if(sMsg == null) {
				sMsg = "Clicked on : ??";
			}

			if(sMsgExp == null) {
				sMsgExp = "That mean...";
			}

			if(sBTN1 == null) {
				sBTN1 = getString(R.string.helptips_confirm);
			}

			// The bundle is reused rather than recreated, so PARAM1 put in by DeleteItemWithTip is
			// still there when Clear1Item reads it.
			bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
			bundleHelpTipSet.putString("CLICKED_ON", sMsg);
			bundleHelpTipSet.putString("EXPLAINATION", sMsgExp);
			bundleHelpTipSet.putString("CONFIRMATION", sBTN1);

			openHelpTip(bundleHelpTipSet);
		} else {
			runAction(sActionCode);
		}

	}

	private void runAction(String sActionCode) {

		switch (sActionCode) {
			case "save_trans" :
				// Also allows saving when the change has the same size as the amount paid, a case
				// that onClickOK does not allow.
				if(dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt)) {
					Handler mHandler = new Handler(Looper.myLooper());
					mHandler.postDelayed(SaveLoopRunnable, 100);
				} else {
					warrningDialog();
				}
				break;
			case "clear_all_item" :
				ClearAllItem();
				break;
			case "clear_1_item" :
				Clear1Item();
				break;
			default :
				break;
		}
	}

	/**
	 * Removes any open "dialog" fragment first so only one help tip shows, and adds the
	 * transaction to the back stack so Back closes it.
	 */
	private void openHelpTip(Bundle _bundle) {
		android.app.FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		HelpTipDialog helpTipDialog = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, _bundle);
		helpTipDialog.show(ft, "dialog");
	}

	/**
	 * The view's tag holds the item id as a string; in view-only mode nothing is deleted.
	 */
	public void onClickDeleteItem(View v){
		if(!_Global.boolPageViewOnly) {
			String sItemID = (String) v.getTag();

			if (_Global.getHelpTip() == 0) {
				DeleteItemWithTip(sItemID);
			} else {
				deleteItem(Integer.parseInt(sItemID));
				Toast.makeText(getApplicationContext(), "Delete item " + sItemID, Toast.LENGTH_LONG).show();
			}


		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	private void DeleteItemWithTip(String sItemID) {


		// Stores the id in the shared bundle, because the dialog round trip sends back only
		// ACTION_CODE.
		bundleHelpTipSet.putString("PARAM1", sItemID);
		RunByHelpTip("clear_1_item"
				, getString(R.string.helptips_click_delete_item)
				, getString(R.string.helptips_click_delete_item_exp)
				, null);
	}

	private void Clear1Item() {

		String sItemID = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(sItemID));
		Toast.makeText(getApplicationContext(), "Delete item " + sItemID, Toast.LENGTH_LONG).show();
	}

	private void ClearAllItemWithTip() {

		RunByHelpTip("clear_all_item"
				, getString(R.string.helptips_click_delete_all_item)
				, getString(R.string.helptips_click_delete_all_item_exp)
				, null);
	}

	/**
	 * Empties the items, then resets and redraws the change amount, and shows the OK button again.
	 */
	private void ClearAllItem() {

		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
	}

    /**
     * Shows the save help tip. A missing "firstTime" preference reads as -1, and only then does it
     * first ask whether to keep showing tips; later calls go straight to the save_trans tip.
     */
    private void SaveTransactionWithTip() {
        final SharedPreferences pref = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.getInt("firstTime", -1) == -1) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Either button stores the choice (0 or 1) for the current user in dbCookie
                    // and in _Global before showing the tip, so both stores stay in step.
                    dbCookie DBCookie=new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            DBCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            DBCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Runs after either button so the help-tip setup reflects the value just
                    // stored.
                    setupHelpTip();
                }
            };
            new AlertDialog.Builder(this).setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp), null);
        }

        // The dialog does not block, so this runs as soon as it is shown; closing the dialog
        // without a button still counts as having asked.
        editor.putInt("firstTime", 1);
        editor.commit();
    }

    /**
     * Change equals received minus dTempAmt. For example, received 100 with dTempAmt 93.50 gives
     * 6.50 and returns true. Received 0 gives -93.50, shows a toast and returns false. The result
     * is kept in dChangeAmt for SaveTransaction.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            return true;
        }else{
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Warning about the document date, stored under the key ALERT_DOC_START_DATE. Yes continues
     * into SaveTransactionWithTip, edit opens Company2Activity, and no only closes the dialog.
     */
    private void warrningDate() {

        View checkBoxView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog builderSingle = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", checkBoxView);
        builderSingle.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        builderSingle.setsHeader("Warrning");
        builderSingle.setShowImage(false);
        builderSingle.setTextFromDb();
        builderSingle.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SaveTransactionWithTip();
                    }
                });
        builderSingle.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }
        );
        builderSingle.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        }
        );

        builderSingle.show();


    }
    /**
     * Confirmation shown under the key ALERT_DOC_SAVE. Only the yes button moves toward saving.
     */
    private void warrningDialog() {

        View checkBoxView = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);


        AlertWarningDialog builderSingle = new AlertWarningDialog(this, "ALERT_DOC_SAVE", checkBoxView);
        builderSingle.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        builderSingle.setsHeader("Warning");
        builderSingle.setShowImage(false);
        builderSingle.setTextFromDb();
        builderSingle.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Posting with a 100 ms delay on the clicking thread's looper lets
                        // SaveLoopRunnable run after this click callback and the dialog cancel
                        // have finished.
                        Handler handlerDel = new Handler(Looper.myLooper());
                        handlerDel.postDelayed(SaveLoopRunnable, 100);
                        dialog.cancel();
                    }
                });
        builderSingle.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        }

        );


        builderSingle.show();
    }

    /**
     * Returns the head row id cast to int on success. It returns 0 when nothing was saved, or the
     * non-positive item insert result when an item failed. On success the activity is reset and
     * finished.
     */
    private int SaveTransaction() {
        int intTransSaved = 0;

        // In page-view-only mode nothing is read or written and 0 is returned.
        if (!_Global.boolPageViewOnly) {

            dbGoodReceivedNoteTemp DBTemp = new dbGoodReceivedNoteTemp(this);
            Cursor cur;
            int intNumRows = 0;


            cur = DBTemp.getPOSItems();
            // A null cursor leaves intNumRows at 0, which leads to the no-item toast instead of a
            // save.
            if (cur != null) {
                intNumRows = cur.getCount();
                cur.moveToFirst();
            }

            if (intNumRows > 0) {

                // Checked before any database write, so a zero or negative total leaves both
                // tables untouched.
                if (dTotalPaidAmt <= 0.0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);

                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                String strRefType = textRefType.getText().toString().trim();

                EditText textCusTid = (EditText) findViewById(R.id.textCusTid);
                String strCusTid = textCusTid.getText().toString().trim();

                String strXSactBook = textXSactBook.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();
                String strRunning = textXSactRunning.getText().toString().trim();

                String strXSactInumberHead;

                //Gen Internal Number
                strXSactInumberHead = strRefType + strXSactBook + "/" + strRunning;//format RefTypeBookCode/Running


                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String strXSactDate = textXSactDate.getText().toString().trim();

                // The substrings below expect the converted date to start with a four-digit year,
                // a separator and a two-digit month. Its first 10 characters are stored as the
                // report date.
                String strDocDate = _Global.toDbDateFormat(strXSactDate, null, null);
                String year = "";
                String month = "";
                if (strDocDate != null) {
                    month = strDocDate.substring(5,7);
                    year = strDocDate.substring(0,4);
                }

                int isTrue = 0;
                //Begin Save Items
                new dbProduct(this);
                dbGoodReceivedNote DBMySale = new dbGoodReceivedNote(this);
                // Runs once for this internal number before any item row is added.
                DBMySale.resetItemTables(strXSactInumberHead);


                // Copies each temp row, then overrides its owner and date columns. The sequence is
                // zero-based, so the first item gets 0.
                for (int i2 = 0; i2 < intNumRows; i2++) {

                    ContentValues values = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(cur, values);
                    values.put("s_grn_item_head_internal_number", strXSactInumberHead);
                    values.put("s_grn_item_seq", i2);
                    values.put("my_grn_new_or_view", "V");
                    values.put("grn_item_date_report", strDocDate.substring(0,10));
                    values.put("s_docdate", strDocDate);
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_orgcode", _Global.getOrgCode());


                    String strGoodBarcode = cur.getString(cur.getColumnIndex("s_grn_item_barcode"));
                    double dItemQty = cur.getDouble(cur.getColumnIndex("s_grn_item_qty"));
                    double dItemRetailPrice = cur.getDouble(cur.getColumnIndex("s_grn_item_price"));

                    // Price is stored with 2 decimals and quantity with 4, so 12.5 becomes "12.50"
                    // and 3 becomes "3.0000".
                    values.put("s_grn_item_price", String.format("%.2f", dItemRetailPrice));
                    values.put("s_grn_item_qty", String.format("%.4f", dItemQty));
                    // The temp row's _id is dropped so it is not copied into the target table's
                    // row.
                    values.remove("_id");

                    isTrue = DBMySale.AddItemsInDb(strXSactInumberHead, values);


                    cur.moveToNext();
                    // Stops at the first failed insert. Rows already inserted stay, and the head
                    // is then not written because isTrue is not positive.
                    if (isTrue <= 0) break;
                }

                //End Save Items, Begin Save Head
                if (isTrue > 0) {
                    Cursor curP = DBTemp.getPosHead();//get postemp_head

                    ContentValues values2 = new ContentValues();
                    //Begin Get All State
                    TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView textCusName = (TextView) findViewById(R.id.textCusName);
                    TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);//important
                    TextView textCusBranchCode = (TextView) findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);
                    TextView textCusTel = (TextView)findViewById(R.id.textCusQrcode);



                    String strCusTel = textCusTel.getText().toString().trim();
                    String strContactID = textCusContactID.getText().toString().trim();
                    String strCusCode = textCusCode.getText().toString().trim();
                    String strCusName = textCusName.getText().toString().trim();
                    String strCusTaxID = textCusTaxID.getText().toString().trim();
                    String strCusBranchCode = textCusBranchCode.getText().toString().trim();
                    String strCusBranchName = textCusBranchName.getText().toString().trim();


                    TextView lblPayType = (TextView)findViewById(R.id.payType);
                    String payType = lblPayType.getText().toString().trim();
                    TextView palce1 = (TextView)findViewById(R.id.Detailpay);
                    String place2 = palce1.getText().toString().trim();
                    TextView palce3 = (TextView)findViewById(R.id.Detailpay2);
                    String place4 = palce3.getText().toString().trim();

                    // The temp head row is copied first, so every put below overrides a copied
                    // column of the same name.
                    DatabaseUtils.cursorRowToContentValues(curP, values2);//copy postemp_head
                    values2.put("s_ref_type",  "GRN");
                    values2.put("s_hasret", "Y");//important
                    values2.put("s_grn_head_gperson_code", strCusCode);
                    values2.put("s_grn_head_gperson_name", strCusName);
                    values2.put("s_grn_head_gperson_taxid", strCusTaxID);//important
                    values2.put("s_grn_head_gperson_branch", strCusBranchCode);
                    values2.put("s_grn_head_gperson_branch_name", strCusBranchName);
                    values2.put("s_grn_head_gperson_qrcode",strCusTel);

                    // The running text carries a suffix after "-", so "0005-A" gives "0005" for
                    // both columns.
                    String strRunningHead = strRunning.substring(0, strRunning.indexOf("-")); //Remark: strRunning contain running-xsact_suffix
                    String strGetDocRunning = strRunning.substring(0, strRunning.indexOf("-")); //get only the running.


                    values2.put("xsact_suffix", strXSactSuffix);
                    values2.put("s_book", "@" + strXSactBook);
                    values2.put("s_grn_head_running", strRunningHead);
                    values2.put("grn_head_get_running", strGetDocRunning);
                    values2.put("s_grn_head_vat_rate", String.format("%.2f", dVATRate));
                    values2.put("s_grn_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", GoodReceivedNoteActivity.this));
                    values2.put("s_grn_head_currency", _Global.getXSactBookCurrencyCode());

                    // When VAT is included, the flag comes from the company book setting;
                    // otherwise it is always "N".
                    if (boolInclude) {//VAT บวงในแล้ว
                        values2.put("s_grn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());

                    } else {//VAT ยังไม่บวงใน
                        values2.put("s_grn_head_vat_included", "N");
                    }

                    //Begin: Get All Values
                    if (boolInclude) {//VAT บวงในแล้ว
                        values2.put("s_grn_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));//แสดงบวก VAT แล้ว

                    } else {//VAT ยังไม่บวงใน
                        values2.put("s_grn_head_total_earned_amt", String.format("%.2f", dTempAmt));//แสดงการคำนวณ VAT แล้ว

                    }

                    values2.put("s_grn_head_vat_amt", String.format("%.2f", dVATAmt));
                    values2.put("s_grn_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    values2.put("s_grn_head_disc_amt", "0.0");
                    // The payment type text decides which payment columns are filled. Credit card
                    // and PromptPay both record dTotalPaidAmt with zero change, and anything else
                    // is treated as cash.
                    values2.put("s_grn_head_payment_type", payType); // Save s_grn_head_payment_type(Cash/CreditCard/PromptPay)
                    if (payType.equalsIgnoreCase("CreditCard")) {
                        // For credit card, the Detailpay text is stored as the card value.
                        values2.put("s_grn_head_credit_card",place2);
                        values2.put("s_grn_head_payment_credit", String.format("%.2f", dTotalPaidAmt));// จำนวน
                        values2.put("s_grn_head_change_amt", "0");
                    } else if (payType.equalsIgnoreCase("PromptPay")){
                        // For PromptPay, Detailpay is stored as the ID and Detailpay2 as the OTP.
                        values2.put("s_grn_head_id_card", place2);// เลข ID
                        values2.put("s_grn_head_otp_promptpay",place4);
                        values2.put("s_grn_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));// จำนวน promptpay
                        values2.put("s_grn_head_change_amt", "0");
                    } else{
                        // With no cash entered, the document total is recorded as paid with "0.00"
                        // change. Otherwise, received 100 with dChangeAmt 6.50 stores cash
                        // "100.00" and change "6.50".
                        if (dReceivedAmt == 0) {//No received amount entered
                            if (boolInclude) {
                                values2.put("s_grn_head_payment_cash", String.format("%.2f", dTotalEarnedAmt));

                            } else {
                                values2.put("s_grn_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            values2.put("s_grn_head_change_amt", "0.00");
                        } else {

                            values2.put("s_grn_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            values2.put("s_grn_head_change_amt", String.format("%.2f", dChangeAmt));
                        }

                    }
                    //End: Get All Values
                    values2.put("grn_head_month", month);
                    values2.put("grn_head_year", year);
                    values2.put("grn_head_tid", strCusTid);
                    values2.put("my_grn_new_or_view", "V");
                    values2.put("s_addchgdelcancel", "");
                    values2.put("s_grn_head_inumber", strXSactInumberHead);
                    values2.put("s_code_inumber", strXSactInumberHead);
                    values2.put("s_orgcode", _Global.getOrgCode());
                    values2.put("s_company", _Global.getCompanyCode());
                    values2.put("s_cuacc", _Global.getUserEmail());
                    values2.put("s_activity_name", this.getClass().getSimpleName());
                    values2.put("s_docdate", strDocDate);
                    values2.put("grn_head_date_report", strDocDate.substring(0,10));

                    EditText txtRefNo = (EditText)findViewById(R.id.editRefNo);
                    String strRefNo = txtRefNo.getText().toString().trim();
                    values2.put("s_ref_number", strRefNo);





                    // Only a changed image is encoded and saved through dbImage. The internal
                    // number it returns is stored as s_main_image, not the bytes.
                    if (boolChangeImg1) {
                        String img = Base64.encodeToString(img1, Base64.DEFAULT);
                        dbImage DBImage = new dbImage(GoodReceivedNoteActivity.this);
                        String imageInternalNumber = DBImage.saveImage(img);
                        values2.put("s_main_image", imageInternalNumber);
                    }
                    // These columns, copied from the temp head, are dropped before the insert.
                    values2.remove("_id");
                    values2.remove("grn_head_main_image_data");
                    values2.remove("s_contact_id");


                    // The long row id is narrowed to int, and a positive value counts as success.
                    long intRetId = DBMySale.InsertPosHead(strXSactInumberHead, values2);//ถ้าสำเร็จเท่ากับ intRetId
                    intTransSaved = (int) intRetId;
                    if (intTransSaved > 0) {

                        SharedPreferences pref = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Set only after a successful head insert; it records in the DocRuning
                        // preferences that a document was saved.
                        editor.putBoolean("UseVOCRuning", true);
                        editor.commit();
                    }

                } else {
                    // Passes the failed item insert result back as the return value.
                    intTransSaved = isTrue;
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // finish only schedules the activity to close, so the method still returns
            // intTransSaved afterwards.
            if (intTransSaved > 0) {
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();

                finish();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

        return intTransSaved;
    }

    /**
     * Opens the item dialog for a new item by passing empty strings for every field. Both callback
     * handlers are recreated first so the dialog can refresh the list or start another scan.
     */
    public void onClickAddItemFromBar(View v) {
        if(!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            mHandlerScanMore = new Handler() {
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };


            Bundle bunBarData = new Bundle();
            bunBarData.putString("barcode", "");
            bunBarData.putString("pdname", "");
            bunBarData.putString("price", "");
            bunBarData.putString("qty", "");
            bunBarData.putString("unit", "");
            bunBarData.putString("code", "");

            getItemDetailsDialog(bunBarData);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the item dialog to modify the item at the given one-based index. Only the refresh
     * handler is replaced; mHandlerScanMore keeps whatever it was set to before.
     */
    public void GetItemDetails(int intClickItemIndex, Bundle bunBarData) {
        intSelectedItem = intClickItemIndex;


        mHandlerItemDetails = new Handler() {
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bunBarData);//Modify Item
    }

    /**
     * The clicked view's grandparent is the TableRow, and its tag holds the one-based row number.
     * In edit mode the row's values open the edit dialog; otherwise they open ViewItemDetails.
     */
    public void onClickItemDetails(View v) {
        if(!_Global.boolPageViewOnly) {
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };


            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

            int intSelectedItemIndex = intSelectedItem - 1;

            TableRow rTemp = (TableRow) tlInvItems.getChildAt(intSelectedItemIndex);

            TextView textItemBarcode = (TextView) rTemp.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) rTemp.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) rTemp.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemUnit = (TextView) rTemp.findViewById(R.id.textUnitname);
            TextView textItemVal = (TextView) rTemp.findViewById(R.id.textValBarcode);
            TextView textItemCode = (TextView) rTemp.findViewById(R.id.textValCode);

            // The barcode and code come from textValBarcode and textValCode rather than from the
            // display label.
            String strItemBarcode = textItemVal.getText().toString().trim();//get original barcode
            String strItemCode = textItemCode.getText().toString().trim();//get original code
            String strItemName = textItemName.getText().toString().trim();
            String strItemUnit = textItemUnit.getText().toString().trim();

            //get price and qty
            String textItemQtyAndPriceSuffix = String.valueOf(textItemQtyAndPrice.getText());
            // The label reads "qty @ price". For "3 @ 45.00" the price is the text after "@",
            // which is "45.00". The quantity ends one character before "@" to drop the space,
            // giving "3".
            String strItemPrice = textItemQtyAndPriceSuffix.substring(textItemQtyAndPriceSuffix.indexOf("@") + 1).trim();
            String strItemQty = textItemQtyAndPriceSuffix.substring(0, textItemQtyAndPriceSuffix.indexOf("@") - 1).trim();

            Bundle bunBarData = new Bundle();
            bunBarData.putString("barcode", strItemBarcode);
            bunBarData.putString("pdname", strItemName);
            bunBarData.putString("price", strItemPrice);
            bunBarData.putString("qty", strItemQty);
            bunBarData.putString("unit", strItemUnit);
            bunBarData.putString("code", strItemCode);


            getItemDetailsDialog(bunBarData);
        }else{
            // Page-view-only path: the same row values are read, but they go to ViewItemDetails
            // instead of the edit dialog.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };


            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

            int intSelectedItemIndex = intSelectedItem - 1;

            TableRow rTemp = (TableRow) tlInvItems.getChildAt(intSelectedItemIndex);

            TextView textItemBarcode = (TextView) rTemp.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) rTemp.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) rTemp.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemUnit = (TextView) rTemp.findViewById(R.id.textUnitname);
            TextView textItemVal = (TextView) rTemp.findViewById(R.id.textValBarcode);
            TextView textItemCode = (TextView) rTemp.findViewById(R.id.textValCode);

            String strItemBarcode = textItemVal.getText().toString().trim();//get original barcode
            String strItemCode = textItemCode.getText().toString().trim();//get original code
            String strItemName = textItemName.getText().toString().trim();
            String strItemUnit = textItemUnit.getText().toString().trim();

            //get price and qty
            String textItemQtyAndPriceSuffix = String.valueOf(textItemQtyAndPrice.getText());
            String strItemPrice = textItemQtyAndPriceSuffix.substring(textItemQtyAndPriceSuffix.indexOf("@") + 1).trim();
            String strItemQty = textItemQtyAndPriceSuffix.substring(0, textItemQtyAndPriceSuffix.indexOf("@") - 1).trim();

            Bundle bunBarData = new Bundle();
            bunBarData.putString("barcode", strItemBarcode);
            bunBarData.putString("pdname", strItemName);
            bunBarData.putString("price", strItemPrice);
            bunBarData.putString("qty", strItemQty);
            bunBarData.putString("unit", strItemUnit);
            bunBarData.putString("code", strItemCode);


            ViewItemDetails(bunBarData);
        }
    }

    /**
     * Shows a plain alert listing the bundle's barcode, code, pdname, price, qty and unit values.
     * A missing key yields null from getString, which the concatenation prints as "null".
     */
    private void ViewItemDetails(Bundle b) {

        String strBarcode;
        String strCode;
        String strProductName;
        String strPrice;
        String strQty;
        String strUnit;

        strBarcode = b.getString("barcode");

        strCode = b.getString("code");
        strProductName = b.getString("pdname");
        strPrice = b.getString("price");
        strQty = b.getString("qty");
        strUnit = b.getString("unit");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Item Detail");
        String strMsg;
        strMsg = "Barcode : " + strBarcode + "\n" +
                "Code : " + strCode + "\n" +
                "Product : " + strProductName + "\n" +
                "Price : " + strPrice + "\n" +
                "QTY : " + strQty + "\n" +
                "UNIT : " + strUnit;

        builder.setMessage(strMsg);


        // OK only dismisses the dialog. Nothing is written back.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();


    }


    /**
     * Shows ItemDetailsDialog as a fragment dialog tagged "dialog", passing the bundle through
     * newInstance.
     */
    private void getItemDetailsDialog(Bundle b) {

        // Create the fragment and show it as a dialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        // Any earlier dialog with the same tag is removed in the same transaction, so only one is
        // ever showing.
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets Back dismiss the dialog by popping it.
        ft.addToBackStack(null);

        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, b);
        // show commits the transaction, so ft must not be committed again.
        newFragment.show(ft, "dialog");


    }

    /**
     * Adds nQty of an item to the note. If a row with the same barcode exists (case-insensitive),
     * its quantity is increased. Otherwise a new row is inflated and appended. Either way the item
     * is stored through AddPosItem with nQty, then the running totals, VAT and every summary label
     * are recomputed.
     */
    private void addItems(String strBarcode, String strProdName, double nQty, double dPrice, String strCode, String strProdName2) {

        LayoutInflater inflater;

        inflater = this.getLayoutInflater();


        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        boolean boolBarcodeAlreadyIn = false;

        dbGoodReceivedNoteTemp dbGoods = new dbGoodReceivedNoteTemp(this);


        // Only TableRow children are checked. The first barcode match wins and the loop breaks
        // there.
        for (int nRow = 0; nRow < tlInvItems.getChildCount(); nRow++) {

            View curRow = tlInvItems.getChildAt(nRow);

            if (curRow instanceof TableRow) {

                TableRow tableRow = (TableRow) curRow;

                TextView textBarCode = (TextView) tableRow.findViewById(R.id.textItemBarcode);

                String strObjCode = textBarCode.getText().toString();

                if (strObjCode.equalsIgnoreCase(strBarcode)) {

                    boolBarcodeAlreadyIn = true;

                    TextView textItemQtyAndPrice;
                    textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);


                    String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());


                    // Grouping commas are removed before parsing. For "1,250 @35", strTmp becomes
                    // "1250 @35", the text before "@" trims to "1250", and adding nQty 2 gives
                    // 1252. If the label had no "@", indexOf would return -1 and substring would
                    // throw.
                    String strTmp = strQtyAndPrice.replace(",", "");

                    // The row text has the form "<qty> @<price>"
                    int nIdx2 = strTmp.indexOf("@");
                    String strQtyOld = strTmp.substring(0, nIdx2);

                    String strFixQtyT = strQtyOld.trim();


                    double dQtyOld = Double.parseDouble(strFixQtyT);
                    dQtyOld += nQty;

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQtyOld) + " @" + CsgProviderHelper.Format(2, dPrice));


                    TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);

                    textItemAmt.setText(CsgProviderHelper.Format(1, dQtyOld * dPrice));
                    TextView textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    String strCurrency = _Global.getXSactBookCurrencyCode();
                    textCurrency.setText(strCurrency);

                    TextView textValBarcode;
                    textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    textValBarcode.setText(strBarcode);
                    TextView textValCode;
                    textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                    textValCode.setText(strCode);


                    dbProduct dbPd = new dbProduct(this);

                    String strBuyUnit = dbPd.getUnitBuy(strBarcode);
                    TextView textItemUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
                    textItemUnitname.setText(strBuyUnit);


                    // The stored record gets the added nQty, not the new row total. The buy unit
                    // from dbProduct is passed for both unit arguments.
                    dbGoods.AddPosItem(strBarcode,strProdName,1,nQty,dPrice,strBuyUnit,strBuyUnit,null,strCode,strProdName2);
                    break;
                }

            }
        }

        if (!boolBarcodeAlreadyIn) {


            TableRow tableRow;

            tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // Before addView, getChildCount() + 1 is the new row's 1-based position. deleteItem
            // later maps that back to getChildAt(position - 1).
            tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            //Barcode
            TextView textItemBarcode;
            textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(strBarcode);
            textItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            //ItemName
            TextView textItemName;
            textItemName = (TextView) tableRow.findViewById(R.id.textItemName);
            textItemName.setText(strProdName);
            textItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            //QTY
            TextView textItemQtyAndPrice;
            textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemAmt;
            textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);


            textItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView textCurrency;
            textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
            String strCurrency = _Global.getXSactBookCurrencyCode();
            textCurrency.setText(strCurrency);

            ImageView imgViewItemDetails = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);

            imgViewItemDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            final ImageView imgItemDelete = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
            imgItemDelete.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, nQty) + " @" + CsgProviderHelper.Format(1, dPrice));

            textItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            //Amt
            textItemAmt.setText(CsgProviderHelper.Format(1, nQty * dPrice));

            TextView textValBarcode;
            textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            textValBarcode.setText(strBarcode);
            TextView textValCode;
            textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
            textValCode.setText(strCode);

            // The row's tag is read by AddItemNumber, so the tag must be set before this call.
            AddItemNumber(tableRow);

            tlInvItems.addView(tableRow);


            dbProduct dbPd = new dbProduct(this);
            String strBuyUnit = dbPd.getUnitBuy(strBarcode);
            TextView textItemUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
            textItemUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            textItemUnitname.setText(strBuyUnit);



            dbGoods.AddPosItem(strBarcode,strProdName,1,nQty,dPrice,strBuyUnit,strBuyUnit,null,strCode,strProdName2);


            // Once a first row exists, the empty-list hint is hidden.
            RelativeLayout rlhint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rlhint.setVisibility(View.GONE);

            iMemRowCount++;

        }

        //sum Qty
        dSumQty += nQty;
        //sum amt
        dTotalPaidAmt += nQty * dPrice;

        // With VAT included and a rate of 7, a paid total of 107 gives VAT 7 * 107 / 100 / 1.07 =
        // 7 and earned 100. With VAT excluded, a paid total of 100 gives VAT 7 and earned 107.
        if (boolInclude) {

            // VAT is already included in the paid amount
            dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);

            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

            dTempAmt = dTotalEarnedAmt;

        } else {
            dVATAmt = dTotalPaidAmt * dVATRate / 100;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = dReceivedAmt - dTempAmt;


        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // Net shows the paid total when VAT is included, since it already contains VAT. Otherwise
        // it shows the paid total plus VAT.
        if (boolInclude) {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        } else {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }


        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));


        if (boolInclude) {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        // The big total and the txtTotalNet label copy the net label's text, so they always match
        // it as displayed.
        textBigTotalAmt.setText(textNetAmt.getText());

        TextView txtqty = (TextView) findViewById(R.id.txtTotalQty);
        TextView txtAmt = (TextView) findViewById(R.id.txtTotalNet);

        txtqty.setText(CsgProviderHelper.Format(1, dSumQty));

        txtAmt.setText(textNetAmt.getText());

        showBigChange();
        // Passing false leaves the OK label's visibility unchanged. Only true hides it.
        showButtonOK(false);

    }


    /**
     * Removes the row at the 1-based nItemPosition, deletes its record through
     * dbGoodReceivedNoteTemp, and subtracts its quantity and quantity times price from the running
     * totals before recomputing VAT. If the position holds no TableRow, quantity and price stay 0,
     * so the totals are unchanged but still relabelled.
     */
    private void deleteItem(int nItemPosition) {

        String strQtyAndPrice = "";


        double dPrice_del = 0;
        double dQty_del = 0;


        LayoutInflater inflater;
        inflater = this.getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        dbGoodReceivedNoteTemp dbGoods = new dbGoodReceivedNoteTemp(this);

        View curRow;
        curRow = tlInvItems.getChildAt(nItemPosition - 1);

        if (curRow instanceof TableRow) {

            TableRow tableRow = (TableRow) curRow;

            TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemBarCode = (TextView) tableRow.findViewById(R.id.textItemBarcode);


            String strProductID = textItemBarCode.getText().toString().trim();

            strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());

            // The price is the text after "@", with its grouping separators kept, because it is
            // parsed with the device locale's NumberFormat below.
            String strPDPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@")+1).trim();

            String strTmp = strQtyAndPrice.replace(",", "");


            // The row text has the form "<qty> @<price>"
            int nIdx2 = strTmp.indexOf("@");
            String strQtyOld = strTmp.substring(0, nIdx2);

            String strFixQtyT = strQtyOld.trim();


            dQty_del = Double.parseDouble(strFixQtyT);

            int nDeleteByBarcodeOrCode = 0;


            try {
                
                // For example, "1,250.50" parses to 1250.5 under a locale that uses "," for
                // grouping. On ParseException the price stays 0, so no amount is subtracted for
                // this row.
                Number num =NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPDPrice);
                dPrice_del = Double.parseDouble(num.toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }



            TextView textProductCode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView textProductBarCode = (TextView) tableRow.findViewById(R.id.textValCode);
            String strCodeVal = textProductCode.getText().toString();
            String strBarcodeVal = textProductBarCode.getText().toString();

            // The textValBarcode label, which addItems fills with the barcode, selects mode 0 when
            // it is non-empty. Otherwise the textValCode label is used with mode 3.
            if (!strCodeVal.isEmpty()) {
                strProductID = strCodeVal;
                nDeleteByBarcodeOrCode = 0;

            } else {
                strProductID = strBarcodeVal;
                nDeleteByBarcodeOrCode = 3;

            }

            dbGoods.deleteItem(strProductID, nDeleteByBarcodeOrCode);

            tlInvItems.removeView(tableRow);

            // Renumber the tags of the remaining rows
            for (int nRow = 0; nRow < tlInvItems.getChildCount(); nRow++) {

                TableRow tr = (TableRow) tlInvItems.getChildAt(nRow);

                //Imagedetails
                ImageView imgItemDelete = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                int nTmpNo =nRow+1;
                imgItemDelete.setTag(Integer.toString(nTmpNo));


                //Imagedelete
                ImageView imgViewItemDetails = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                imgViewItemDetails.setTag(Integer.toString(nTmpNo));


            }


        }


        dSumQty -= dQty_del;

        dTotalPaidAmt -= (dQty_del * dPrice_del);

        if (boolInclude) {

            // VAT is already included in the paid amount
            dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);

            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

            dTempAmt = dTotalEarnedAmt;

        } else {
            dVATAmt = dTotalPaidAmt * dVATRate / 100;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        dChangeAmt = dReceivedAmt - dTempAmt;


        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        if (boolInclude) {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        } else {
            textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }


        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));


        if (boolInclude) {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        } else {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        textBigTotalAmt.setText(textNetAmt.getText());

        showBigChange();
        showButtonOK(false);
        iMemRowCount--;
        // All rows are then cleared and rebuilt through ReloadAllItems.
        RefreshAllItems();

    }

    /**
     * Starts an empty note: the table rows, running totals, received and change amounts, payment
     * labels and the temporary tables are all cleared together, so the screen and storage agree.
     */
    private void ResetItems() {

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));


        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));

        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // Net and big total copy the zero paid-total text, so all three show the same formatted
        // value.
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

        TextView strPaytype = (TextView) findViewById(R.id.payType);
        TextView strcredit = (TextView) findViewById(R.id.txtcredit);
        TextView strmoney = (TextView) findViewById(R.id.Detailpay);
        TextView strotp = (TextView) findViewById(R.id.txtotp);
        TextView strotpnum = (TextView) findViewById(R.id.Detailpay2);
        strPaytype.setText("");
        strPaytype.setVisibility(View.GONE);
        strcredit.setVisibility(View.GONE);
        strotp.setVisibility(View.GONE);
        strmoney.setText("");
        strotpnum.setText("");

        // Clear the temporary note tables
        dbGoodReceivedNoteTemp dbGDN = new dbGoodReceivedNoteTemp(this);
        dbGDN.resetTables();


    }


    /**
     * Hides the OK label when boolShow is true. On false it does nothing, so it never makes the
     * label visible.
     */
    public void showButtonOK(boolean boolShow) {

        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);

        if (boolShow) {
            textButtonOK.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // In view-only mode the rows and payment are always refreshed. Otherwise rows are reloaded
        // and the header refreshed only when no in-memory rows exist, so rows added on this screen
        // are kept as shown.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment();

        } else
        if(iMemRowCount==0){
            ReloadAllItems();
            RefreshHeader();


            RefreshPayment();
        }


    }


    /**
     * Labels a row with its String tag plus a dot, so a tag of "3" shows as "3.". The cast fails
     * if the tag is not a String.
     */
    public void AddItemNumber(View rowView) {

        String strTag = (String) rowView.getTag();
        TextView textItemNum = (TextView) rowView.findViewById(R.id.textItemNum);
        textItemNum.setText(strTag + ".");

    }

    /**
     * The table is emptied first, so ReloadAllItems starts from no rows and nothing is shown
     * twice.
     */
    private void RefreshAllItems() {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        tlInvItems.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Disables the editMoney field so its value can no longer be typed in.
     */
    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    /**
     * Builds one table row per item line, accumulates quantity and amount, applies VAT according
     * to boolInclude, and writes every total label. In view-only mode it also fills the header
     * from the head record. Rows are appended to tlInvItems, and each row's number comes from the
     * table's current child count.
     */
    private void ReloadAllItems() {
        dbGoodReceivedNoteTemp tmItems = new dbGoodReceivedNoteTemp(this);
        TableLayout tableLayout;
        TableRow v;
        TextView txtUnit, txtItemQtyAndPrice, txtItemAmt, txtValBarcode, txtValCode, txtItemBarCode, txtItemName, txtCurrency, txtCus;

        TextView txtSumQty, txtTotalPaidAmt, txtVATAmt, txtTotalEarnedAmt, txtNetAmt;
        Cursor cTemp;

        // View-only mode reads the saved document through getPOSItemsView and getPOSHead; the
        // other mode reads the editable list through getPOSItems.
        if (_Global.boolPageViewOnly) { // Reload Cursor1

            String sItemBarcode, sItemCode, sItemNumber;
            double dQty, dPrice, dAmt;
            String sDocDate;

            // The internal number of the head is read from this items cursor, not from the head
            // cursor.
            cTemp = tmItems.getPOSItemsView();
            String sInternalNumber = cTemp.getString(cTemp.getColumnIndex("s_grn_item_head_internal_number"));

            sDocDate = cTemp.getString(cTemp.getColumnIndex("s_docdate"));
            // Turns the stored date into the screen's input format before it is shown.
            sDocDate = _Global.toInputDateFormat(sDocDate, null, null);
            txtCus = findViewById(R.id.textXSactDate);
            txtCus.setText(sDocDate);

            // VAT Rate
            TextView txt = findViewById(R.id.textVATRate);
            int iCount = 0;

            // head
            Cursor cHead = tmItems.getPOSHead();

            if (cHead != null) {
                iCount = cHead.getCount();
                cHead.moveToFirst();
            }

            // Header fields and totals are filled only when the head query returns at least one
            // row; with no head, the screen is left as it is.
            if (iCount > 0) {

                String sDocNumber = cHead.getString(cHead.getColumnIndex("s_book"));
                // Every "@" is removed from the stored value before display.
                sDocNumber = sDocNumber.replace("@", "");

                String sRefType = cHead.getString(cHead.getColumnIndex("s_ref_type"));
                EditText edtRefNo = findViewById(R.id.editRefNo);
                edtRefNo.setText(cHead.getString(cHead.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();
                TextView txtRefType = findViewById(R.id.textRefType);
                txtRefType.setText(sRefType);
                TextView txtXSactBook = findViewById(R.id.textXSactBook);
                txtXSactBook.setText(sDocNumber);

                TextView txtXSactRunging = findViewById(R.id.textXSactRunning);
                // Shows only the text after the first "/", e.g. "AB/12" gives "12"; if there is no
                // "/", indexOf returns -1 and the whole string is kept.
                txtXSactRunging.setText(sInternalNumber.substring(sInternalNumber.indexOf("/") + 1));

                String scode = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_code"));
                String sName = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_name"));
                String sTaxID = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_taxid"));
                String stid = cHead.getString(cHead.getColumnIndex("grn_head_tid"));
                String sBranch = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_branch"));
                String sBranchName = cHead.getString(cHead.getColumnIndex("s_grn_head_gperson_branch_name"));
                String sVATIncluded = cHead.getString(cHead.getColumnIndex("s_grn_head_vat_included"));
                TextView txtCusCode = findViewById(R.id.textMemBarcode);
                TextView txtCusTaxID = findViewById(R.id.textCusTaxID);
                TextView txtCusName = findViewById(R.id.textCusName);
                TextView txtBranch = findViewById(R.id.textCusBranch);
                TextView txtBranchName = findViewById(R.id.textCusBranchName);
                EditText txtCusTID = findViewById(R.id.textCusTid);
                CheckBox cbIncludeVat = findViewById(R.id.CheckInclude);
                TextView txtVat = findViewById(R.id.txtNameVat);
                RadioButton bsend = findViewById(R.id.radioSend);
                RadioButton breceive = findViewById(R.id.radioReceive);
                RadioButton bpay = findViewById(R.id.radioPay);
                RadioButton badjust = (RadioButton) findViewById(R.id.radioAdjust);
                TextView txtBigChange = findViewById(R.id.textBigChangeAmt);

                // A negative stored value is shown as 0.00, so this label never displays a
                // negative figure.
                double dBigChangeAmt = cHead.getDouble(cHead.getColumnIndex("s_grn_head_change_amt"));
                if (dBigChangeAmt < 0) {
                    txtBigChange.setText(CsgProviderHelper.Format(1, 0.00));
                }
                else {
                    txtBigChange.setText(CsgProviderHelper.Format(1, dBigChangeAmt));
                }

                // The comparison ignores case, so "y" also counts as included; any other value,
                // including an empty one, means VAT is excluded.
                if (sVATIncluded.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    cbIncludeVat.setChecked(true);
                }
                else {
                    boolInclude = false;
                    cbIncludeVat.setChecked(false);
                }

                // The stored rate replaces the default of 7, so the VAT maths below uses the
                // document's own rate.
                dVATRate = cHead.getDouble(cHead.getColumnIndex("s_grn_head_vat_rate"));
                // "%.0f" drops decimals, e.g. a rate of 7.0 gives "VAT 7%".
                String sVatText = String.format("VAT %.0f", dVATRate) + "%";
                txt.setText(sVatText);
                txtCusCode.setText(scode);
                txtCusTaxID.setText(sTaxID);
                txtCusName.setText(sName);
                txtBranch.setText(sBranch);
                txtBranchName.setText(sBranchName);
                // Made non-focusable with no hint, so in view-only mode the field can be read but
                // not typed into.
                txtCusTID.setFocusable(false);
                txtCusTID.setHint("");
                txtCusTID.setText(stid);

                // Loads the stored image into img1; nothing is drawn here, because drawing is left
                // to setPicTemp.
                setImgBill(cHead.getString(cHead.getColumnIndex("s_main_image")));

                // eof head

                // item
                int iItemCount = 0;
                if (cTemp != null) {
                    iItemCount = cTemp.getCount();
                    cTemp.moveToFirst();
                }

                // With no item lines, the hint layout is shown instead of the table and the totals
                // are not recalculated.
                if (iItemCount > 0) {

                    iMemRowCount = iItemCount;

                    LayoutInflater factoryTablerow = getLayoutInflater();
                    tableLayout = findViewById(R.id.tlInvItems);

                    // Totals are reset before the loop so that a reload does not add onto the
                    // previous sums.
                    dSumQty = 0.00;
                    dTotalPaidAmt = 0.00;

                    // Hides the empty-list hint now that at least one row will be added.
                    RelativeLayout rlitemhint = findViewById(R.id.rlitemHint);
                    rlitemhint.setVisibility(View.GONE);

                    for (int i = 0; i < iItemCount; i++) {
                        // Inflated with attachToRoot false so the row can be tagged and filled
                        // before addView puts it in the table.
                        v = (TableRow) factoryTablerow.inflate(R.layout.tablerow_inv_items, tableLayout, false);

                        // The tag is the row's 1-based position, taken before addView: the first
                        // row into an empty table gets "1", the next "2". The same number is set
                        // on several child views so that each one can name its row.
                        v.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        sItemBarcode = cTemp.getString(cTemp.getColumnIndex("s_grn_item_barcode"));
                        sItemCode = cTemp.getString(cTemp.getColumnIndex("s_grn_item_code"));
                        // The displayed item number is the barcode, or the item code when the
                        // barcode is empty.
                        sItemNumber = (sItemBarcode.isEmpty() ? sItemCode : sItemBarcode);

                        txtValBarcode = v.findViewById(R.id.textValBarcode);
                        txtValCode = v.findViewById(R.id.textValCode);
                        txtValBarcode.setText(sItemBarcode);
                        txtValCode.setText(sItemCode);
                        txtItemBarCode = v.findViewById(R.id.textItemBarcode);
                        txtItemBarCode.setText(sItemNumber);
                        txtItemBarCode.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        String texttemp = cTemp.getString(cTemp.getColumnIndex("s_grn_item_name"));

                        txtItemName = v.findViewById(R.id.textItemName);
                        txtItemName.setText(texttemp);

                        txtItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        texttemp = cTemp.getString(cTemp.getColumnIndex("s_unitm_name"));

                        txtUnit = v.findViewById(R.id.textUnitname);
                        txtUnit.setText(texttemp);
                        txtUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        txtItemQtyAndPrice = v.findViewById(R.id.textItemQtyAndPrice);
                        txtItemQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        txtItemAmt = v.findViewById(R.id.textItemAmt);
                        txtItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        txtCurrency = v.findViewById(R.id.textCurrency);
                        txtCurrency.setText(_Global.getXSactBookCurrencyCode());

                        dQty = cTemp.getDouble(cTemp.getColumnIndex("s_grn_item_qty"));
                        dPrice = cTemp.getDouble(cTemp.getColumnIndex("s_grn_item_price"));

                        // Shows quantity and unit price in the form "qty @price", each formatted
                        // by CsgProviderHelper.Format in its own mode.
                        txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                        // Line amount is price × quantity, e.g. 3 × 12.50 = 37.50; this also feeds
                        // dTotalPaidAmt.
                        dAmt = dPrice * dQty;
                        txtItemAmt.setText(CsgProviderHelper.Format(1, dAmt));

                        // The detail and delete icons carry the same row number as the other views
                        // in this row.
                        texttemp = Integer.toString(tableLayout.getChildCount() + 1);
                        ImageView imgItemDetail = (ImageView) v.findViewById(R.id.imageItemsDetails);
                        imgItemDetail.setTag(texttemp);

                        ImageView img = (ImageView) v.findViewById(R.id.imageDeleteItem);
                        img.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                        // In view-only mode the text is drawn in black and the delete icon is
                        // hidden, so no line can be removed.
                        if (_Global.boolPageViewOnly) {
                            txtItemBarCode.setTextColor(Color.BLACK);
                            txtItemName.setTextColor(Color.BLACK);
                            txtItemQtyAndPrice.setTextColor(Color.BLACK);
                            img.setVisibility(View.GONE);
                        }

                        // Runs on the row before it is added to the table.
                        AddItemNumber(v);

                        tableLayout.addView(v);

                        // Accumulated after the row is added, so the totals always match the rows
                        // inserted by this loop.
                        dSumQty = dSumQty + dQty;
                        dTotalPaidAmt = dTotalPaidAmt + dAmt;

                        cTemp.moveToNext();
                    }

                    // When prices include VAT, VAT is taken out of the total; otherwise it is
                    // added on top.
                    if (boolInclude) {
                        // Extracts included VAT: with rate 7 and total 107, (7 × 107 / 100) / (107
                        // / 100) = 7.49 / 1.07 = 7.00, which leaves 100.00 earned.
                        dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((100.00 + dVATRate) / 100.00);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

                        dTempAmt = dTotalEarnedAmt;
                    }
                    else {
                        // Adds VAT on top: with rate 7 and total 100, VAT = 7.00 and the earned
                        // total = 107.00.
                        dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;

                        dTempAmt = dTotalEarnedAmt;
                    }

                    // E.g. 200 received against 107.00 gives 93.00.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    txtSumQty = findViewById(R.id.textSumQty);
                    txtTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
                    txtVATAmt = findViewById(R.id.textVATAmt);
                    txtTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);

                    TextView txtBigTotalAmt = findViewById(R.id.textBigTotalAmt);
                    txtNetAmt = findViewById(R.id.textNetAmt);

                    // The net shown is the paid total when VAT is included (107.00 in the example
                    // above), and paid plus VAT when it is excluded (107.00 from 100.00).
                    if (boolInclude) {
                        txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    }
                    else {
                        txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    if (boolInclude) {
                        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    else {
                        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    // The large total and the footer total copy the net label's text, so all three
                    // always show the same string.
                    txtBigTotalAmt.setText(txtNetAmt.getText());

                    TextView txtTotalqty = findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = findViewById(R.id.txtTotalNet);
                    txtTotalqty.setText(CsgProviderHelper.Format(1, dSumQty));
                    txtTotalNet.setText(txtNetAmt.getText());

                    // Run after the totals are written.
                    showButtonOK(false);
                }
                else {
                    RelativeLayout rlitemhint = findViewById(R.id.rlitemHint);
                    rlitemhint.setVisibility(View.VISIBLE);
                }
                // eof item
            }
            if (cHead != null) {
                cHead.close();
            }
            if (cTemp != null) {
                cTemp.close();
            }

        }
        else {  // Reload Cursor2

            String sItemBarcode, sItemCode, sItemNumber;
            double dQty, dPrice, dAmt;

            // Editable mode reads only item lines; the header fields and the VAT settings keep
            // their current values.
            cTemp = tmItems.getPOSItems();

            int iCount = 0;
            if (cTemp != null) {
                iCount = cTemp.getCount();
                cTemp.moveToFirst();
            }

            // The hint layout is shown when the list is empty, but the VAT and total steps below
            // still run.
            if (iCount > 0) {

                iMemRowCount = iCount;

                LayoutInflater factoryTablerow = getLayoutInflater();
                tableLayout = findViewById(R.id.tlInvItems);

                // Zeroed only when there are rows to sum.
                dSumQty = 0.00;
                dTotalPaidAmt = 0.00;

                RelativeLayout rlitemhint = findViewById(R.id.rlitemHint);
                rlitemhint.setVisibility(View.GONE);


                // Same row building as in the view-only path: rows are numbered from the table's
                // child count, and quantity and amount are accumulated.
                for (int i = 0; i < iCount; i++) {
                    v = (TableRow) factoryTablerow.inflate(R.layout.tablerow_inv_items, tableLayout, false);

                    v.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    sItemBarcode = cTemp.getString(cTemp.getColumnIndex("s_grn_item_barcode"));
                    sItemCode = cTemp.getString(cTemp.getColumnIndex("s_grn_item_code"));
                    // An empty barcode falls back to the item code, as in the view-only path.
                    sItemNumber = (sItemBarcode.isEmpty() ? sItemCode : sItemBarcode);

                    txtValBarcode = v.findViewById(R.id.textValBarcode);
                    txtValCode = v.findViewById(R.id.textValCode);
                    txtValBarcode.setText(sItemBarcode);
                    txtValCode.setText(sItemCode);
                    txtItemBarCode = v.findViewById(R.id.textItemBarcode);
                    txtItemBarCode.setText(sItemNumber);
                    txtItemBarCode.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    String texttemp = cTemp.getString(cTemp.getColumnIndex("s_grn_item_name"));

                    txtItemName = v.findViewById(R.id.textItemName);
                    txtItemName.setText(texttemp);

                    txtItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    texttemp = cTemp.getString(cTemp.getColumnIndex("s_unitm_name"));

                    txtUnit = v.findViewById(R.id.textUnitname);
                    txtUnit.setText(texttemp);
                    txtUnit.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    txtItemQtyAndPrice = v.findViewById(R.id.textItemQtyAndPrice);
                    txtItemQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    txtItemAmt = v.findViewById(R.id.textItemAmt);
                    txtItemAmt.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    txtCurrency = v.findViewById(R.id.textCurrency);
                    txtCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dQty = cTemp.getDouble(cTemp.getColumnIndex("s_grn_item_qty"));
                    dPrice = cTemp.getDouble(cTemp.getColumnIndex("s_grn_item_price"));

                    txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));

                    dAmt = dPrice * dQty;
                    txtItemAmt.setText(CsgProviderHelper.Format(1, dAmt));

                    texttemp = Integer.toString(tableLayout.getChildCount() + 1);
                    ImageView imgItemDetail = (ImageView) v.findViewById(R.id.imageItemsDetails);
                    imgItemDetail.setTag(texttemp);

                    ImageView img = (ImageView) v.findViewById(R.id.imageDeleteItem);
                    img.setTag(Integer.toString(tableLayout.getChildCount() + 1));

                    // Same locking of the row as in the view-only path; it takes effect only when
                    // the flag is set.
                    if (_Global.boolPageViewOnly) {
                        txtItemBarCode.setTextColor(Color.BLACK);
                        txtItemName.setTextColor(Color.BLACK);
                        txtItemQtyAndPrice.setTextColor(Color.BLACK);
                        img.setVisibility(View.GONE);
                    }

                    AddItemNumber(v);

                    tableLayout.addView(v);

                    dSumQty = dSumQty + dQty;
                    dTotalPaidAmt = dTotalPaidAmt + dAmt;

                    cTemp.moveToNext();
                }

            }
            else {
                RelativeLayout rlitemhint = findViewById(R.id.rlitemHint);
                rlitemhint.setVisibility(View.VISIBLE);
            }

            if (cTemp != null) {
                cTemp.close();
            }

            // Same VAT rules as the view-only path, applied with the current dVATRate and
            // boolInclude.
            if (boolInclude) {
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((100.00 + dVATRate) / 100.00);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

                dTempAmt = dTotalEarnedAmt;
            }
            else {
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100.00;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;

                dTempAmt = dTotalEarnedAmt;
            }

            // Recomputed on every reload, so a change in the item total changes the change amount
            // as well.
            dChangeAmt = dReceivedAmt - dTempAmt;

            txtSumQty = findViewById(R.id.textSumQty);
            txtTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
            txtVATAmt = findViewById(R.id.textVATAmt);
            txtTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);

            TextView txtBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            txtNetAmt = findViewById(R.id.textNetAmt);

            // Net is the paid total when VAT is included, and paid plus VAT otherwise.
            if (boolInclude) {
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            }
            else {
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            else {
                txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            txtBigTotalAmt.setText(txtNetAmt.getText());

            TextView txtTotalqty = findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = findViewById(R.id.txtTotalNet);
            txtTotalqty.setText(CsgProviderHelper.Format(1, dSumQty));
            txtTotalNet.setText(txtNetAmt.getText());

            // This path recomputes the change display, while the view-only path shows the value
            // stored in the head.
            showBigChange();

            showButtonOK(false);

        }

    }

    /**
     * Looks up the image stored under sNumber and decodes its Base64 text into img1. It returns at
     * once for a null or empty key.
     */
    private void setImgBill(String sNumber) {

        if (sNumber == null || sNumber.isEmpty()) {
            return;
        }

        dbImage dbImg = new dbImage(this);

        String sImgBase64 = dbImg.getImage(sNumber);

        // When no image is found, img1 keeps whatever value it had before.
        if (sImgBase64 != null) {
            img1 = Base64.decode(sImgBase64, Base64.DEFAULT);
        }

        // The database helper is closed right after the single lookup.
        dbImg.close();

    }

    /**
     * Starts payment entry only when the page is editable; in view-only mode it shows a toast
     * instead.
     */
    public void onClickPayment(View v) {
        if (!_Global.boolPageViewOnly) {
            // Recreated on every click, so the static field always points to a handler bound to
            // this activity instance.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            // A message to this handler saves the transaction, not just refreshes it.
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };

            TextView textdetailpay = findViewById(R.id.Detailpay);
            TextView textdetailpay2 = findViewById(R.id.Detailpay2);

            // The payment type comes from the text of the payType label, not from a radio button
            // state.
            String RadioType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle bundle = new Bundle();
            // Every branch puts all four keys, so the dialog always receives payment_type,
            // credit_number, id_card and otp, with unused ones set to empty.
            switch (RadioType) {
                // For PromptPay, the first detail label becomes id_card and the second becomes
                // otp.
                case "PromptPay":
                    bundle.putString("payment_type", RadioType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", textdetailpay.getText().toString());
                    bundle.putString("otp", textdetailpay2.getText().toString());
                    break;
                // For CreditCard, only the first detail label is passed, as credit_number.
                case "CreditCard":
                    bundle.putString("payment_type", RadioType);
                    bundle.putString("credit_number", textdetailpay.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                // Any other type sends just the type name with all details empty.
                default:
                    bundle.putString("payment_type", RadioType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
            }

            getPaymentDetailsDialog(bundle);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows PaymentDetailsDialog under the tag "dialog" with the given bundle.
     */
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Any dialog already shown under the same tag is removed in the same transaction, so only
        // one is ever open.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            transaction.remove(prev);
        }

        // Putting the transaction on the back stack lets Back undo the dialog as a single step.
        transaction.addToBackStack(null);

        // show commits the transaction; the dialog uses the platform Holo light dialog theme.
        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(transaction, "dialog");
    }

    /**
     * Toggles the llCus panel between VISIBLE and GONE on each click.
     */
    public void onClickSupplier(View v) {
        LinearLayout lnCus = findViewById(R.id.llCus);
        if (lnCus.getVisibility() == View.GONE) {
            lnCus.setVisibility(View.VISIBLE);
        }
        else {
            lnCus.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches input formatting and a Done handler to the editMoney field. It should be called
     * once, because each call adds another TextWatcher.
     */
    private void setMoney() {

        // Listener TextWatcher_Bath_Best
        EditText editText = findViewById(R.id.editMoney);
        // The digit limits come from _Global, so the field follows the configured price format.
        editText.addTextChangedListener(new TextWatcher_Bath_Best(editText, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 35, this));

        // Runs when the soft keyboard's action key is pressed in the money field.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled here.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // Counters are cleared before the change is recalculated from the typed
                    // amount.
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    // cal
                    showBigChange();

                    // The keyboard is hidden using the window token of the field that fired the
                    // action.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Returning true consumes the action; other actions return false so the
                    // default handling still runs.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Draws img1 into image1 after passing it through upsizePic with 700. It does nothing when no
     * image bytes were loaded.
     */
    public void setPicTemp()
    {
        if (img1 != null) {
            // Decodes the whole byte array, from offset 0 to its full length, as a single bitmap.
            Bitmap myBitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            image1.setImageBitmap(upsizePic(myBitmap, 700));
        }
    }

    private void setCamera() {
    }

    /**
     * Builds the attachment dialog around the shared image1 view, so the rotate, remove and decode
     * paths all act on this dialog's picture.
     */
    public void OnclickTakePhoto(View view) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view2 = getLayoutInflater().inflate(R.layout.alert_image_view_function, null);

        alertDialog.setView(view2);

        image1 = (ImageView) view2.findViewById(R.id.imageAlert);

        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = (TextView) view2.findViewById(R.id.txtHeader);
        txtHeader.setText("แนบรูปเอกสาร");

        ImageView imageTakePhoto = (ImageView) view2.findViewById(R.id.imgTakePhoto),
                imageSelectPhoto = (ImageView) view2.findViewById(R.id.imgSelectPhoto);

        ImageView imgRotate = (ImageView) view2.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) view2.findViewById(R.id.imgClear);
        imageTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imageSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        //set lang
        dbUserProfile obDbUserProfile = new dbUserProfile(GoodReceivedNoteActivity.this);
        String myLanguage = obDbUserProfile.getMyLanguage();

        String baseId = "txtHeader";
        String sysView = "BUY_ACTIVITY";

        // Translation key is the base id plus "1", giving "txtHeader1" under the BUY_ACTIVITY
        // view.
        String ids = baseId + String.valueOf(1);
        dbTranslate obDbTrn = new dbTranslate(getApplicationContext());
        Cursor cursor = obDbTrn.getItemFromActivityView(sysView, ids, myLanguage);

        int totalCount;
        if (cursor != null) {
            totalCount = cursor.getCount();
            if (totalCount > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < totalCount; i++) {
                    obDbTrn.genView(GoodReceivedNoteActivity.this, view2, R.id.txtHeader, cursor.getString(cursor.getColumnIndex("s_translate_item_text")), "1", ids, myLanguage, sysView, cvText.getAsString(ids));
                }
            } else {
                // With no translation rows, the default texts are generated first and the lookup
                // runs once more so the header can still be set.
                obDbTrn.genTextFromActivityBuy(null);
                obDbTrn.genEmptyTextActivityBuy(myLanguage);
                cursor.close();
                cursor = obDbTrn.getItemFromActivityView(sysView, ids, myLanguage);
                if (cursor != null) {
                    totalCount = cursor.getCount();
                    if (totalCount > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < totalCount; i++) {
                            obDbTrn.genView(this, view2, R.id.txtHeader, cursor.getString(cursor.getColumnIndex("s_translate_item_text")), "1", ids, myLanguage, sysView);
                        }
                    }
                }
            }
            // The cursor and translator are closed only when the first lookup returned a cursor.
            cursor.close();
            obDbTrn.close();
        }
        //end lang

        if (img1 != null) {
            setPicTemp();
        }
        // In view-only mode there is only a back button. Without an attachment, a toast is shown
        // and the method returns before the dialog is built.
        if (_Global.boolPageViewOnly) {
            if (img1 != null) {
                Bitmap rB = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                rB = upsizePic(rB, 700);
                image1.setImageBitmap(rB);

                // Whole kilobytes rounded up by adding one: 1500 bytes gives 1 + 1 = 2, and
                // exactly 2048 bytes gives 3.
                int KBimage = (img1.length / 1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(KBimage) + "Kilobyte", Toast.LENGTH_LONG).show();
                alertDialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            } else {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            image1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });

            alertDialog.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // tmpBill, not the displayed bitmap, is compressed at JPEG quality 100. After
                    // Remove it is null, so confirming then clears the stored image.
                    if (tmpBill != null) {

                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                        img1 = stream.toByteArray();
                        int KBimage = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(KBimage) + "Kilobyte", Toast.LENGTH_LONG).show();

                        boolChangeImg1 = true;
                        Image1 = 0;

                        // The image is stored as Base64 text in grn_head_main_image_data; the else
                        // branch writes an empty string to erase it.
                        String strPicPosImg1 = Base64.encodeToString(img1, Base64.DEFAULT);
                        ContentValues cv = new ContentValues();
                        cv.put("grn_head_main_image_data", strPicPosImg1);
                        dbGoodReceivedNoteTemp obDbGoodReceived = new dbGoodReceivedNoteTemp(getApplicationContext());
                        obDbGoodReceived.updatePosImage(cv);
                        obDbGoodReceived.close();
                    } else {
                        img1 = null;
                        boolChangeImg1 = false;
                        ContentValues cv = new ContentValues();
                        cv.put("grn_head_main_image_data", "");
                        dbGoodReceivedNoteTemp obDbGoodReceived = new dbGoodReceivedNoteTemp(getApplicationContext());
                        obDbGoodReceived.updatePosImage(cv);
                        obDbGoodReceived.close();
                    }
                    dialog.cancel();
                }
            });

            alertDialog.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        alertDialog.setView(view2);
        alertDialog.show();
    }

    private void getTranslateFromDb() {
    }

    private void RefreshPayment() {
    }

    /**
     * Each call adds 90 degrees to the view's rotation, so the angle keeps growing: 90, 180, 270,
     * 360. The bitmap is redrawn through the view's matrix and re-encoded into img1, marking the
     * image as changed.
     */
    public void onClickRotate() {
        if (image1 != null) {

            image1.setRotation(image1.getRotation() + 90);

            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix matrix = image1.getMatrix();

            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            resizePic(rotateBitmap, 700);

            img1 = stream.toByteArray();
            boolChangeImg1 = true;
        }
    }

    /**
     * Branches are chosen by matching the label text, so changing a label in items also changes
     * which branch runs.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    // On Android 6.0 and later storage access is checked at run time; before that
                    // it is granted at install, so the intent starts directly.
                    if (currentapiVersion >= Build.VERSION_CODES.M) {

                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                            cameraIntent();
                        } else {

                            // The pending choice is remembered before the request, which uses
                            // request code 1.
                            boolCemareOrGallery = false;

                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {

                    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                    if (currentapiVersion >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {

                            boolCemareOrGallery = true;

                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }

                    } else {
                        galleryIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {

                    onClickRotate();

                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    // Remove shows the placeholder and sets tmpBill to null, so a later confirm in
                    // OnclickTakePhoto stores an empty image.
                    image1.setImageResource(R.drawable.change_attach);

                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    img1 = stream.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;

                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {

                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    /**
     * Sends a request only while the permission is missing; both rationale branches send the same
     * request, and the method always returns false.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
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

    /**
     * Asks a picker for an image with crop extras and an output file from getOutputMediaFileUri,
     * and wraps it in a chooser returning REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent gallaryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallaryIntent.setType("image/*");

        gallaryIntent.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri();
        gallaryIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        gallaryIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(gallaryIntent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * createTempFile adds unique digits between prefix and suffix in Pictures/CSGCamera; the path
     * is kept with a "file:" prefix in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {

        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"CSGCamera");
        File img = File.createTempFile("JPEG_TEMP_", ".jpg", dir);
        mCurrentPhotoPath = "file:" + img.getAbsolutePath();
        return img;
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {

        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Creates Pictures/MyCameraApp on demand and returns null when that fails. The name has second
     * precision, so two calls in the same second give the same path.
     */
    private static File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  "MyCameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + ("IMG_" + timeStamp + ".jpg"));
    }

    /**
     * The first pass sets inJustDecodeBounds to read only the dimensions. The stream is reopened
     * because decoding uses it up, and the second pass decodes at full size since inSampleSize is
     * 1. The result is also stored in tmpBill for the confirm button.
     */
    public  Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inBounds = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(inBounds, null, options);
        CameraAndGallery.closeStream(inBounds);
        int width_tmp = options.outWidth, height_tmp = options.outHeight;

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = 1;
        InputStream inDecode = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(inDecode, null, options2);
        CameraAndGallery.closeStream(inDecode);
        return tmpBill;

    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns null when external storage is not mounted. If createNewFile fails, a message is set
     * through _Global and the file is still returned.
     */
    private File getTempFile() {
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

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount gives a different state string and returns
     * false.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * Unless the page is view-only, opens ProductMetro with request code METROSTYLE and sets the
     * product-page flags. The delete handler is installed in either case.
     */
    public void OnclickGroupProd(View v) {

        if (_Global.boolPageViewOnly == false) {

            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("GRNProduct", "Product");
            intent.putExtra("HashTag","");
            intent.putExtra("ListProduct","ProductList");
            startActivityForResult(intent, METROSTYLE);

            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 17;

        }
        else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                double prodCostPrice = 0.0;
                double prodQty = 0.0;

                // The row to remove is the one at index iMemRowCount - 1, not one chosen by the
                // message.
                int tag = iMemRowCount - 1;

                getLayoutInflater();

                TableLayout thisLayout = (TableLayout)findViewById (R.id.tlInvItems);
                new dbGoodReceivedNoteTemp(ctx);
                View tV1 = thisLayout.getChildAt(tag);

                if (tV1 instanceof TableRow){
                    TableRow thisRow = (TableRow) tV1;

                    TextView tvItemQtyAndPriceSelectedRow = (TextView)thisRow.findViewById(R.id.textItemQtyAndPrice);

                    // The row text has the form quantity @ cost. For "1,200 @ 35.50", the commas
                    // are stripped and the part before @ gives 1200.0. The part after @ is parsed
                    // by the locale NumberFormat into 35.5. Totals then drop by 1200 and 42600.
                    String s = String.valueOf(tvItemQtyAndPriceSelectedRow.getText());
                    final String strPriceCost = s.substring(s.indexOf("@") + 1).trim();

                    String p = s.replace(",","");
                    int atPos = p.indexOf("@");
                    p = p.substring(0, atPos).trim();

                    prodQty = Double.parseDouble(p);

                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    // On a parse failure the cost stays 0, so only the quantity total changes.
                    try {
                        Number number = format.parse(strPriceCost);
                        prodCostPrice =  Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    thisLayout.removeView(thisRow);

                    // Renumber the remaining rows
                    for (int i = 0; i < thisLayout.getChildCount(); i++) {
                        TableRow child = (TableRow) thisLayout.getChildAt(i);
                        ImageView imgPicItems = (ImageView) child.findViewById(R.id.imageItemsDetails);
                        imgPicItems.setTag(Integer.toString(i + 1));
                        ImageView imageImageView = (ImageView) child.findViewById(R.id.imageDeleteItem);
                        imageImageView.setTag(Integer.toString(i + 1));
                    }
                }

                // If the child was not a TableRow, both values are still 0 and the totals stay the
                // same, but RefreshAllItems still runs.
                dSumQty = dSumQty-prodQty;
                dTotalPaidAmt = dTotalPaidAmt - (prodQty*prodCostPrice);//Remove Sum Price

                RefreshAllItems();
            }
        };
    }

    public void ClickCustomerDetail(View view) {
    }

    public void showTotal() {
    }

    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        if(event.getAction()==KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));

            if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {

                SetNewItem(s);
                s = "";
                return true;
            }

            // Start a new scan when keys arrive more than a second apart
            long currentTime = System.currentTimeMillis();
            long timeDelta = currentTime - timereceive;
            if(timeDelta > 1000)
            {
                timereceive = currentTime;
                s = "";
            }
            // Keys with no Unicode character, such as Shift, give 0 and are not added.
            char pressedKey = (char) event.getUnicodeChar();
            if (pressedKey != 0)
                s += pressedKey;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Clears _gb.lastBarcode and posts timerRunnable for the first time after 3000 ms, once
     * per isRefresh cycle.
     */
    private void TimerRefresh(){
        if (!isRefresh){
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);// 3sec
        }
    }

    /**
     * Works only when isBarcodeFormat returns 1. The first matching product row supplies cost
     * price, code, purchase unit and name.
     */
    private void SetNewItem(String barcode){
        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {

            dbProduct objDbProduct = new dbProduct(this);
            Cursor cursor = objDbProduct.getProdDetail(barcode, "Barcode");
            int countProduct=0;
            String strProductCode="";
            double productPrice = 0.0;
            String productUnit="", productName = "";

            if (cursor != null) {
                countProduct = cursor.getCount();
                if (cursor.moveToFirst()) {
                    productPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    strProductCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                    productUnit = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                    productName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                }
            }

            // A product is added with quantity 1 at its cost price only when s_prod_for_purch is
            // "1"; any other value shows a toast.
            if (countProduct > 0){
                String strForPrice = cursor.getString(cursor.getColumnIndex("s_prod_for_purch"));
                if (strForPrice.equalsIgnoreCase("1")){
                    addItems(barcode, productName, 1, productPrice, strProductCode, cursor.getString(cursor.getColumnIndex("s_gprod_type")));
                }
                else{
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
                }

            }
            else {
                // For an unknown barcode, the detail screen gets the barcode with empty name, unit
                // and code, price 0 and quantity 1, keyed by the current row count of the
                // temporary table.
                Bundle bundle = new Bundle();
                bundle.putString("barcode", barcode);
                bundle.putString("pdname", productName);
                bundle.putString("price", CsgProviderHelper.Format(2, productPrice));
                bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
                bundle.putString("unit", productUnit);
                bundle.putString("code",strProductCode);

                dbGoodReceivedNoteTemp obDbGoodReceivedNoteTemp = new dbGoodReceivedNoteTemp(GoodReceivedNoteActivity.this);
                int iPosId = obDbGoodReceivedNoteTemp.getPosItemRowCount();
                GoodReceivedNoteActivity.this.GetItemDetails(iPosId, bundle);
            }
        }

        // The scanned text is toasted even when it fails the format check, and focus leaves the
        // money field afterwards.
        Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();

        EditText editMoneyAmt = (EditText) findViewById(R.id.editMoney);
        editMoneyAmt.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and removing the pending runnable stops the timer and lets a new
        // activity instance start it again.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Declares item-entry view fields, lookup state and a factory, with no onCreateView override
     * here, so the view comes from myDialogFragment or its parents.
     */
    /**
     * Its layout holds barcode, code, name, price, quantity and unit inputs plus a search panel
     * with progress bar, countdown, message and refresh icon; every lookup path shows that panel
     * the same way before calling RequestGProduct.
     */
    /**
     * Dialog for one received item; its barcode lookup fills the name, price, unit and code fields
     * from a product record.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtCode, edtUnit, edtQty, edtPrice, edtBarcode, edtProdName;
        TextView txtCountDown, txtErrorMsg;
        /**
         * Root view that the lookup searches to find the item EditTexts.
         */
        View  v;
        ImageView imgRefreshGProduct,imgRefreshGPerson;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        /**
         * Unit text; filled from the arguments or from a local product hit, and read back from
         * edtUnit when saving.
         */
        /**
         * Passed as is to AddPosItem and insertFromSale; this class never assigns it after the
         * empty start value.
         */
        /**
         * Key for the remote search; re-read from edtBarcode before each search, so edits made in
         * the field are the ones searched.
         */
        /**
         * Barcode to look up; it must be set before RequestGProduct and is compared
         * case-insensitively with the barcode echoed back in the result.
         */
        String strBarcodeForSearch,sSelectUm="",sUnitCode="";
        // flag Dialog Open
        /**
         * Set true on creation and false just before each dismiss from save or cancel.
         */
        /**
         * Read by the polling loop: a found record is written into the views only while this is
         * true, and a pending poll stops rescheduling once it is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Reset to null before the automatic searches started at open and on barcode focus loss.
         */
        /**
         * Quest number of the latest request; each poll sends it back to fetch the result of that
         * same request.
         */
        String strQuestForGProduct = null;
        /**
         * Re-entry guard that stays true from the start of a request until a path ends it, so a
         * second RequestGProduct call while one is pending returns false at once.
         */
        boolean reqLitecall = false;
        // static newInstance
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            ItemDetailsDialog fragment = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            // Set the Fragment Arguments:
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflter, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflter, container, savedInstanceState);
            v = inflter.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;

            //for recall with translation
            getTranslateFromDbItem(v);

            // Arguments select create or edit mode: a non-empty code marks an existing line, which
            // later skips the duplicate-code check on save.
            Bundle bundle = this.getArguments();
            boolean boolIsEdit = false;
            String strPdName = "";
            String strPrice = "";
            String strQty = "";
            String strCode = "";

            if (bundle != null) {
                strBarcodeForSearch = bundle.getString("barcode");
                strPdName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");

                if (!strCode.isEmpty()) {
                    boolIsEdit = true;
                }
            }
            else{
                // Without arguments both keys start empty, so the barcode field gets focus and no
                // lookup runs at open.
                strBarcodeForSearch = "";
                strCode = "";
            }

            String strHeaderTitle = "Item details";

            // Outside taps do not dismiss, so the dialog closes only through the save and cancel
            // buttons.
            getDialog().setTitle(strHeaderTitle);
            getDialog().setCanceledOnTouchOutside(false);

            //to fix width of dialog
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Window sized to its content and centred horizontally.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity= Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = v.findViewById(R.id.editBarcode);
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);
            edtCode = v.findViewById(R.id.editCode);
            llRequestGProduct = v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = v.findViewById(R.id.imageRefreshGProduct);

            //search again for the barcode typed in
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Runs at click time, after txtCountDown and txtErrorMsg have been assigned
                    // further down in onCreateView. The name and unit are cleared before the new
                    // search so old results do not remain.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    clearItem();
                    RequestGProduct();

                }
            });

            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // Searches at open only when a barcode is given without a product name; for example,
            // barcode "885000" with an empty pdname shows "Searching...885000" and calls
            // RequestGProduct at once, while a given name means the line is already known.
            if(strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (strPdName == null || strPdName.isEmpty()) ) {
                gProdProgressBar.setVisibility(View.VISIBLE);
                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                txtCountDown.setVisibility(View.VISIBLE);
                txtErrorMsg.setVisibility(View.VISIBLE);
                txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                imgRefreshGProduct.setVisibility(View.GONE);
                strQuestForGProduct = null;
                llRequestGProduct.setVisibility(View.VISIBLE);
                RequestGProduct();
            }
            // Prefilled before the text watchers below are attached, so these initial values are
            // not passed through the filters.
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strPdName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            // load product from sqlite
            final dbProduct prodSql = new dbProduct(getActivity());

            //Apply Filter Barcode
            edtBarcode.addTextChangedListener(
                    new TextWatcher_Code(edtBarcode,
                            15, false)
            );

            //Apply Filter
            edtPrice.addTextChangedListener(
                    new TextWatcher_Number(edtPrice,
                            _Global.getPriceFrontDigit(),
                            _Global.getPriceDecimalDigit(),
                            null)
            );

            edtQty.addTextChangedListener(
                    new TextWatcher_Number(edtQty,
                            _Global.getPriceFrontDigit(),
                            _Global.getPriceFrontDigit(),
                            null)
            );

            // A prefilled barcode means the product part is known or being searched, so entry
            // starts at the price.
            if(strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();


            // Leaving the barcode field triggers a local lookup by barcode with mode 0. A hit
            // fills the name, cost price and purchase unit, sets quantity 1 and locks the identity
            // fields. A miss starts a remote search for the typed value.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (!focused) {
                        Cursor curSqlProd;
                        EditText editText = (EditText) view;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {

                            curSqlProd = prodSql.getProd(editText.getText().toString().trim(), 0);
                            if (curSqlProd != null) {
                                edtBarcode.setText(curSqlProd.getString(curSqlProd.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(curSqlProd.getString(curSqlProd.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(curSqlProd.getString(curSqlProd.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = curSqlProd.getString(curSqlProd.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                // Locks barcode, code, unit and name so the found product's
                                // identity cannot be altered; price and quantity stay editable.
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // A barcode that is empty after trimming skips the search.
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if(!strBarcodeForSearch.isEmpty()) {
                                    gProdProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    strQuestForGProduct = null;
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });

            TextView txtSaveClose = v.findViewById(R.id.textDialogButtonYes);
            // The copy is needed because the click listener can capture only an effectively final
            // local.
            final boolean finalBoolIsEdit = boolIsEdit;
            txtSaveClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Barcode and name are trimmed, but price, quantity and code are taken as
                    // typed.
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strPdName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String strCode = edtCode.getText().toString();
                    boolean boolEdit = finalBoolIsEdit;
                    dbProduct db = new dbProduct(ctx);

                    sSelectUm = edtUnit.getText().toString();
                    // Both start at 0, so if the locale parser rejects the text, the value stays 0
                    // and the greater-than-zero checks below reject it instead of the code
                    // throwing.
                    Number numPrice = 0;
                    Number numQty = 0;
                    try{
                        numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    }catch(ParseException e){
                        e.printStackTrace();
                    }
                    // Goes through toString because parse returns a Long or a Double; for example,
                    // in a German locale "12,5" parses to 12.5 and "3" to 3L, giving 12.5 and 3.0.
                    double dPrice = Double.parseDouble(numPrice.toString());
                    double dQty = Double.parseDouble(numQty.toString());

                    // Checks run in this order and only the first failure is shown, so with an
                    // empty code and zero quantity the user sees only the code message.
                    if (strCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!boolEdit && db.CheckCode(strCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if (strPdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    }
                    else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    }
                    else if(dPrice <= 0){
                        Toast.makeText(ctx, "Please Fill Price More Than 0", Toast.LENGTH_SHORT).show();
                    }
                    else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // Writes in a fixed order: the GRN temp line first, then the product
                        // table, then the handler message, then dismiss, so the message is sent
                        // only after both inserts.
                        dbGoodReceivedNoteTemp dbgrnt = new dbGoodReceivedNoteTemp(getActivity().getApplicationContext());
                        dbgrnt.AddPosItem(strBarcode,strPdName,2,dQty,dPrice,sUnitCode,sSelectUm,null,strCode,"");

                        _Global.getToday().substring(0, 10);

                        dbProduct dbprod = new dbProduct(getActivity().getApplicationContext());
                        dbprod.insertFromSale(strBarcode,strCode,sUnitCode,sSelectUm,strPdName
                                ,dPrice,0.00);

                        // Price and quantity go back as the raw field text in the user's locale
                        // format, not as the parsed doubles.
                        Bundle result = new Bundle();
                        result.putString("barcode", strBarcode);
                        result.putString("pdname", strPdName);
                        result.putString("price", strPrice);
                        result.putString("qty", strQty);
                        result.putString("unit", sSelectUm);
                        result.putString("code", strCode);

                        // sendMessage queues the Bundle for the handler's thread;
                        // mHandlerItemDetails must be non-null here, or save throws before
                        // dismiss.
                        Message msg = new Message();
                        msg.obj = result;
                        GoodReceivedNoteActivity.mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }

                    // Runs on every click, closing the helper used for CheckCode whether or not
                    // validation passed.
                    db.close();
                }
            });

            // Cancel closes without saving or sending a message.
            TextView txtCancel = v.findViewById(R.id.textDialogButtonNo);
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            // With arguments, the local table decides the mode. The lookup key is the barcode, or
            // the code when no barcode was passed, and the second getProd argument is 0 for a
            // barcode key and 3 for a code key.
            if (bundle != null) {
                //get extra datas
                //check if product is already in database
                String strBarcodeCheck;

                if(strBarcodeForSearch.isEmpty()) {
                    strBarcodeCheck = strCode;
                }
                else
                    strBarcodeCheck = strBarcodeForSearch;

                Cursor curSqlProd = new dbProduct(ctx).getProd(strBarcodeCheck,
                        strBarcodeForSearch.isEmpty() ? 3 : 0);

                if(curSqlProd != null){
                    // A local row locks the identity fields and makes the quantity key finish
                    // input, so the user only adjusts price and quantity.
                    if(curSqlProd.getCount() > 0){
                        //case has product in sqlite
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }else{
                        //case has no product in sqlite but check in server
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        // No local row, so the search panel is shown for whatever the barcode
                        // field now holds.
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        // The request runs 500 ms later on this thread's message queue, after
                        // onCreateView has returned the view.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                RequestGProduct();
                            }
                        }, 500);
                    }
                    curSqlProd.close();
                }
                else{
                    // A null cursor is handled like an empty one: the search panel is shown and
                    // the request runs after 500 ms.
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

            return v;
        }

        //for recall with translation
        private void getTranslateFromDbItem(View v){

            // The language from the user profile selects which "POS_ITEM_DIALOG" translation rows
            // apply.
            dbUserProfile dbusp = new dbUserProfile(ctx);
            String strLang = dbusp.getMyLanguage();

            dbTranslate dbtxt = new dbTranslate(ctx);
            Cursor curTxt = dbtxt.getAllItemFromActivity("POS_ITEM_DIALOG",strLang);
            if(curTxt != null){
                curTxt.moveToFirst();
                int intCount = curTxt.getCount();
                String strRId = "";
                String strType = "";
                String strText = "";
                int intResId = 0;

                if(intCount > 0){
                    // Fewer than 15 rows counts as incomplete, so the texts are regenerated and
                    // the cursor is queried again before applying; for example, 9 rows lead to
                    // regeneration and a fresh count.
                    if(intCount < 15){
                        dbtxt.genTextForPOSItemDialog(null);
                        dbtxt.genEmptyTextPOSItemDialog(strLang);
                        curTxt.close();
                        curTxt = dbtxt.getAllItemFromActivity("POS_ITEM_DIALOG", strLang);
                        curTxt.moveToFirst();
                        intCount = curTxt.getCount();
                    }

                    // Each row names a view id as a string; getIdentifier returns 0 when no such
                    // id exists in this package, and those rows are skipped.
                    for (int i = 0; i < intCount; i++){
                        strRId = curTxt.getString(curTxt.getColumnIndex("s_translate_item_r_id"));
                        strText = curTxt.getString(curTxt.getColumnIndex("s_translate_item_text"));
                        strType = curTxt.getString(curTxt.getColumnIndex("s_translate_item_type"));
                        intResId = getResources().getIdentifier(strRId, "id", ctx.getPackageName());
                        if(intResId > 0) {

                            // genView gets the view, the row's text and type, and the cvTextItem
                            // value for this id.
                            dbtxt.genView(ctx,
                                    v,
                                    intResId,
                                    strText,
                                    strType,
                                    strRId,
                                    strLang,
                                    "POS_ITEM_DIALOG",
                                    cvTextItem.getAsString(strRId));

                        }
                        curTxt.moveToNext();
                    }
                }else{
                    // With no rows at all, the texts are generated and whatever the new query
                    // returns is applied.
                    dbtxt.genTextForPOSItemDialog(null);
                    dbtxt.genEmptyTextPOSItemDialog(strLang);

                    curTxt.close();
                    curTxt = dbtxt.getAllItemFromActivity("POS_ITEM_DIALOG", strLang);
                    if (curTxt != null) {
                        curTxt.moveToFirst();
                        intCount = curTxt.getCount();
                        for (int i = 0; i < intCount; i++){
                            strRId = curTxt.getString(curTxt.getColumnIndex("s_translate_item_r_id"));
                            strText = curTxt.getString(curTxt.getColumnIndex("s_translate_item_text"));
                            strType = curTxt.getString(curTxt.getColumnIndex("s_translate_item_type"));
                            intResId = getResources().getIdentifier(strRId, "id", ctx.getPackageName());
                            if(intResId > 0) {

                                dbtxt.genView(ctx,
                                                v,
                                                intResId,
                                                strText,
                                                strType,
                                                strRId,
                                                strLang,
                                                "POS_ITEM_DIALOG",
                                                cvTextItem.getAsString(strRId));
                            }
                            curTxt.moveToNext();
                        }
                    }
                }

                // Closes whichever cursor curTxt holds last.
                curTxt.close();
            }
            dbtxt.close();
        }

        /**
         * Looks the views up again from v, then empties only the name and unit; price and quantity
         * keep their values, and barcode and code are untouched.
         */
        public void clearItem(){
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtUnit.setText("");
        }

        /**
         * Returns true when the request call completes: either polling is scheduled, or the
         * provider returned null and the error is already shown. Returns false when a call is
         * already running, no secure key exists or the call throws. The product data arrives later
         * through updateLooper, not through the return value.
         */
        boolean RequestGProduct() {
            if (reqLitecall)
                return false;

            reqLitecall = true;

            String strSecureKey = CsgProviderHelper.getSecureKey();
            // Without a key no request is made, and the guard is released so a later call can try
            // again.
            if (strSecureKey.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            // The extras name the table, field and barcode to search, plus the caller's account
            // and organisation.
            Bundle callExtras = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            callExtras.putString("package_name", _Global.getPackageName());
            callExtras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            callExtras.putString("s_quest_num", strQuestForGProduct);
            callExtras.putString("s_priority", "000");
            callExtras.putString("s_common_tabname", "gprod");
            callExtras.putString("s_g_product_barcode", strBarcodeForSearch);
            callExtras.putString("s_cuacc", _Global.getUserEmail());
            callExtras.putString("s_orgcode", _Global.getOrgCode());
            callExtras.putString("s_function", "s_g_product_barcode");

            Uri uri = Uri.parse("content://com.example.account.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key is passed as the call's arg; a null Bundle means the provider did
                // not accept the request, and the error then carries the (n) suffix.
                Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKey, callExtras);
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Each poll measures its elapsed time against this start time.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Uses the main looper, so every poll runs on the UI thread and can update the
                    // dialog views directly.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Polls for the lookup result until it arrives or the timeout runs out
                    final Runnable updateLooper = new Runnable() {
                        @Override
                        public void run() {
                            Bundle resultLooper;
                            // The key is read again on every poll rather than reused from the
                            // request.
                            String strSecureKey = CsgProviderHelper.getSecureKey();
                            Bundle callExtras = new Bundle();
                            callExtras.putString("s_quest_num", strQuestForGProduct);
                            callExtras.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.example.account.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            resultLooper = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKey, callExtras);
                            // A null poll result ends polling at once and shows the error with the
                            // (rn) suffix, which tells it apart from the (n) of the first call.
                            if (resultLooper == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // iResult 8 is handled as not found: a long toast is shown and no
                                // further poll is scheduled.
                                if (resultLooper.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (resultLooper.getInt("iResult") == 0) {
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    resultLooper.getString("s_quest_num");
                                    String strBarcodeBackIn = resultLooper.getString("s_g_product_barcode");
                                    String strSelectDataJsonArrayStr = resultLooper.getString("ja_list_data");
                                    // A missing data array is reported with the (a) suffix.
                                    if (strSelectDataJsonArrayStr == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    }
                                    // The echoed barcode must match the one searched; otherwise
                                    // the result is rejected with the (b) suffix and the request
                                    // panel is shown again.
                                    if (!strBarcodeForSearch.equalsIgnoreCase(strBarcodeBackIn)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall = false;
                                        return;
                                    }

                                    // An empty JSON array clears the item fields and reports not
                                    // found.
                                    if (strSelectDataJsonArrayStr.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    ContentValues gProdRow = new ContentValues();
                                    try {
                                        // Only the first row is used: its _plain_app_upload_field
                                        // holds a JSON string, and the object under its first key
                                        // becomes gProdRow; for {"k1":{...}} the values of the
                                        // object under k1 are taken.
                                        JSONArray jsonArrayData = new JSONArray(strSelectDataJsonArrayStr);
                                        JSONObject jsonObjectRowData = jsonArrayData.getJSONObject(0);
                                        if (jsonArrayData.length() > 0) {
                                            JSONObject jsonObjectPlainData = new JSONObject((String) jsonObjectRowData.get("_plain_app_upload_field"));
                                            Iterator keysGen = jsonObjectPlainData.keys();
                                            if (keysGen.hasNext()) {
                                                JSONObject item = (JSONObject) jsonObjectPlainData.get((String) keysGen.next());
                                                gProdRow = new CsgProviderHelper().toContentValues(item);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (gProdRow.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues values = new ContentValues();
                                    dbProduct dbProd = new dbProduct(ctx);

                                    // Fields are filled only while the dialog is open, and they
                                    // are looked up again from v at this point.
                                    if (boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) v.findViewById(R.id.editName);
                                        edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                        edtQty = (EditText) v.findViewById(R.id.editQty);
                                        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) v.findViewById(R.id.editCode);

                                        edtProdName.setText(gProdRow.getAsString("s_gprod_name"));
                                        edtPrice.setText(gProdRow.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(gProdRow.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(gProdRow.getAsString("s_gprod_barcode"));

                                        // A newly found product gets a quantity of 1.
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;
                                } else if (resultLooper.getInt("iResult") == -3) {
                                    if (boolDialogOpen) {
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            // Whole seconds left, truncated: with intGCM_Timeout
                                            // 30 and 12,500 ms elapsed, 12500/1000 gives 12 and
                                            // the countdown shows 18.
                                            int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(iCount).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // After a timeout the limit grows by intGCM_UP for
                                            // later lookups, but only while it is below
                                            // intGCM_MaxTimeout. For example, 55 with a step of 10
                                            // and a max of 60 becomes 65, so it can end up to one
                                            // step past the max.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            reqLitecall = false;
                                        }
                                    } else
                                        reqLitecall = false;
                                }
                            }
                        }
                    };
                    // The first poll runs as soon as the main looper handles it, without an
                    // initial delay.
                    handler.post(updateLooper);
                }
                return true;
            } catch (Throwable error) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, error.getMessage());
                reqLitecall = false;
                return false;
            }
        }
    } // END Internal Class ItemDetailsDialog


    /**
     * Collects a contact's member barcode, code, name, tax ID, branch, branch name and contact ID,
     * filled from arguments, the local partner table or the remote provider lookup.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        String strTaxIDForSearch;
        EditText edtCusCode, edtCusName, edtTaxID,edtB,edtBName,editContact;
        TextView txtCountDown, txtErrorMsg;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        EditText edtMemBarcode;
        // flag Dialog Open
        boolean boolDialogOpen = false;
        /**
         * Request number for the provider lookup: RequestGPerson creates one only when this is
         * null, the focus-loss path resets it so a new tax ID gets a new number, and the refresh
         * icon reuses the current one.
         */
        String strQuestForGPerson = null;

        // static newInstance
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            CustomerDetailDialog fragment = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            // Set the Fragment Arguments:
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Inflates the dialog, copies the arguments into the fields and wires the refresh icon,
         * tax ID focus lookup and Yes/No buttons; boolDialogOpen is set first so a poll that is
         * already running knows the views can be updated.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            dbPartner dbcus;
            String mem_bcode = "", cus_name = "", cus_bcode = "", cc="";
            String cus_branch = "", cus_branch_name = "";
            boolDialogOpen = true;
            // The parent's returned view is discarded; only the inflated frag_dialog_member_detail
            // layout is returned.
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            // รับค่าจาก Intent หรือ Bundle Extra
            // แล้วสามารถเอามาใส่ใน UI ที่ต้องการได้เลย
            Bundle bundle = this.getArguments();
            // Without arguments every field starts empty; with arguments a missing key gives null,
            // which setText shows as empty text.
            if (bundle == null) {
                mem_bcode = "";
                cus_bcode = "";
                cus_name = "";
                strTaxIDForSearch = "";
                cus_branch = "";
                cus_branch_name = "";
                cc="";
            } else {
                mem_bcode = bundle.getString("mem_barcode");
                cus_bcode = bundle.getString("cus_barcode");
                cus_name = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                cus_branch = bundle.getString("cus_branch");
                cus_branch_name = bundle.getString("cus_branch_name");
                cc=bundle.getString("cus_contact_id");
            }

            // Tapping outside does not close the dialog, so it closes only through Yes or No and
            // boolDialogOpen is always cleared on the way out.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            //คำสั่งจัดตำแหน่ง
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            // กลาง left-right
            wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Window is sized to its content and centred horizontally only; vertical placement
            // stays with the window default.
            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);
            // Kept in a local so the focus listener below can query partners by tax ID.
            dbcus = new dbPartner(getActivity());
            edtMemBarcode = (EditText) rootView.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) rootView.findViewById(R.id.editCusCode);
            edtCusName = (EditText) rootView.findViewById(R.id.editCusName);
            edtTaxID = (EditText) rootView.findViewById(R.id.editTaxId);
            edtB = (EditText) rootView.findViewById(R.id.editCusBranch);
            edtBName = (EditText) rootView.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);
            editContact=(EditText)rootView.findViewById(R.id.editContactID);
            editContact.setText(cc);
            edtMemBarcode.setText(mem_bcode);
            // The code field is filled from cus_bcode, the partner code passed in.
            edtCusCode.setText(cus_bcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);
            imgRefreshGPerson = (ImageView) rootView.findViewById(R.id.imageRefreshGPerson);
            // Manual retry: shows the progress bar and a countdown starting at the current
            // timeout, hides the icon until the lookup ends, and searches the trimmed tax ID with
            // the existing request number.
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
            final TextView button_yes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            final TextView button_no = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Runs only when focus leaves the tax ID field, so typing does not start a
                    // lookup.
                    if (!b) {
                        // Local lookup with mode 2; a non-null cursor is read at its current
                        // position without being moved, and its values overwrite every field
                        // except the contact ID.
                        Cursor find = dbcus.getCustomer(((EditText) view).getText().toString().trim(), 2);
                        if (find != null) {
                            edtCusCode.setText(find.getString(find.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(find.getString(find.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(find.getString(find.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(find.getString(find.getColumnIndex("s_partner_branch")));
                            edtBName.setText(find.getString(find.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(find.getString(find.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID skips the remote lookup, so leaving a blank field
                            // sends no request.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Cleared so RequestGPerson makes a new request number for this
                                // tax ID instead of polling for an earlier one.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }

                }
            });
            // Checks contact ID, code, name, tax ID, branch and branch name in that order; the
            // first empty one shows a toast, gets focus and stops the save. Only barcode and name
            // are trimmed, so spaces alone count as filled in the other fields.
            button_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mem_bcode = edtMemBarcode.getText().toString().trim();
                    String cus_name = edtCusName.getText().toString().trim();
                    String cus_bcode = edtCusCode.getText().toString();
                    String tax_id = edtTaxID.getText().toString();
                    String cus_branch = edtB.getText().toString();
                    String cus_branch_name = edtBName.getText().toString();
                    String contact_id = editContact.getText().toString();
                    if (contact_id.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (cus_bcode.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (cus_name.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (tax_id.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill TAX ID" , Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cus_branch.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if(cus_branch_name.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // Header update and handler message both run before dismiss, so the note
                        // header already holds the contact when the handler receives it.
                        dbGoodReceivedNoteTemp dbgrrn = new dbGoodReceivedNoteTemp(getActivity().getApplicationContext());
                        dbgrrn.updatePosHead(null, mem_bcode, cus_bcode, cus_name, tax_id, cus_branch, cus_branch_name, null,contact_id);
                        // Uses the same keys onCreateView reads, so this bundle can serve as the
                        // arguments of a later dialog.
                        Bundle send = new Bundle();
                        send.putString("mem_barcode", mem_bcode);
                        send.putString("cus_name", cus_name);
                        send.putString("cus_barcode", cus_bcode);
                        send.putString("cus_tax_id", tax_id);
                        send.putString("cus_branch", cus_branch);
                        send.putString("cus_branch_name", cus_branch_name);
                        send.putString("cus_contact_id",contact_id);
                        Message msg = new Message();
                        msg.obj = send;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismiss so a poll still in flight stops filling views or
                        // rescheduling itself.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            // Cancel
            button_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only clears the flag and closes; nothing is saved and no message is
                    // sent.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return rootView;
        }

        // Sends a tax ID lookup to the account provider, then polls for its result every second
        boolean RequestGPerson() {
            // An empty key returns false before any request is sent.
            String ChannelId = CsgProviderHelper.getSecureKey();
            if (ChannelId.isEmpty()) {
                return false;
            }

            String strFunction = "s_g_person_tax_id";

            Bundle bundle = new Bundle();
            // Reused across retries while non-null, so a retry polls under the same request
            // number.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            // # prepare Parameter for Send REQ_LOOKUP_LITE_CALL
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit",
                    _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_function", strFunction);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            // ส่ง Request
            Uri strUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                Bundle results = ctx
                        .getContentResolver()
                        .call(strUri, "REQ_LOOKUP_LITE_CALL",
                                ChannelId, bundle);
                // A null reply ends the attempt and restores the refresh icon; the "(n)" suffix
                // marks this first call, "(rn)" the later polls.
                if (results == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                } else {

                    // Start time for the whole polling loop, captured once so every repeat
                    // measures the timeout from the first request.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // The first poll runs on the main thread after this method returns; each run
                    // either finishes or, while iResult is -3, posts itself again one second
                    // later.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Key and request bundle are rebuilt on every poll, and
                            // strQuestForGPerson is read each time, so a reset of that field
                            // changes what later polls ask for.
                            String ChannelId = CsgProviderHelper.getSecureKey();

                            Bundle bundle = new Bundle();
                            // # prepare Parameter for Send REQ_LOOKUP_LITE_RESULT
                            bundle.putString("s_quest_num",strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());

                            // ส่ง Request
                            Uri strUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle results = ctx
                                    .getContentResolver()
                                    .call(strUri,
                                            "REQ_LOOKUP_LITE_RESULT",
                                            ChannelId, bundle);

                            if (results == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            } else {
                                // The code acts on iResult 8 as not found, 0 as result ready and
                                // -3 as still pending; any other value ends polling with the
                                // progress display left as it was.
                                if (results.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (results.getInt("iResult") == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");
                                    String lstQuest = results.getString("s_quest_num");
                                    String strtq2 = results
                                            .getString("s_g_person_tax_id");
                                    String jsonData = results
                                            .getString("ja_list_data");

                                    // A reply for a tax ID other than the one now being searched
                                    // (case-insensitive) is rejected, e.g. a late answer for "123"
                                    // after the user changed the field to "456".
                                    if (jsonData == null
                                            || !strTaxIDForSearch.equalsIgnoreCase(strtq2)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else if (jsonData.equalsIgnoreCase("[]")) {

                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        // Only the first element of the JSON array is converted; a
                                        // parse error leaves cv empty and falls into the not-found
                                        // branch.
                                        ContentValues cv = new ContentValues();
                                        try {
                                            JSONArray jarr = new JSONArray(
                                                    jsonData);
                                            if (jarr.length() > 0) {
                                                JSONObject jobj = (JSONObject) jarr
                                                        .get(0);
                                                CsgProviderHelper helper = new CsgProviderHelper();
                                                cv = helper.toContentValues(jobj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (cv.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        }else{
                                            String code = null, name = null, mem_barcode = null;
                                            dbPartner customer = new dbPartner(ctx);
                                            // With the dialog open only barcode, name, code and
                                            // contact are filled; tax ID and branch fields keep
                                            // what the user entered.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cv.getAsString("gperson_name"));
                                                edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                                editContact.setText(cv.getAsString("partner_contact"));
                                            } else {

                                                // With the dialog already closed, the reply is
                                                // checked and written straight to the temp header,
                                                // taking branch values from the views still held and
                                                // an empty contact ID.
                                                code = cv.getAsString("s_gperson_member_barcode");
                                                name = cv.getAsString("gperson_name");
                                                mem_barcode = cv.getAsString("s_gperson_code");
                                                String stp_tax_id = strtq2;
                                                String cus_branch = edtB.getText().toString();
                                                String cus_branch_name = edtBName.getText().toString();

                                                if (mem_barcode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                } else if (name.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                } else if (stp_tax_id.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                }else if(cus_branch.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                } else if (cus_branch_name.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                } else {
                                                    dbGoodReceivedNoteTemp dbpost = new dbGoodReceivedNoteTemp(getActivity().getApplicationContext());
                                                    dbpost.updatePosHead(null, code, mem_barcode, name, stp_tax_id, cus_branch, cus_branch_name, null, "");
                                                }
                                            }
                                        }
                                    }

                                } else if (results.getInt("iResult") == -3) {
                                    // A pending reply is polled again only while the dialog is
                                    // open; once it closes, the loop ends without any more UI
                                    // changes.
                                    if (boolDialogOpen) {

                                        // Remaining seconds use integer division: with a 30 s
                                        // timeout and 12,400 ms elapsed, 12,400 / 1000 = 12, so
                                        // the countdown shows 18.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                            int intGCM_Timeout0 = (int) ((_Global.intGCM_Timeout) - (((System.currentTimeMillis() - lStartTimeLoop) / 1000)));

                                            txtCountDown.setText(String.valueOf(intGCM_Timeout0).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);

                                            // timeout ไม่ครบ ทำซ้ำ
                                            // just run every 1 sec
                                            handler.postDelayed(this, 1000);

                                        } else {
                                            // timeout ครบ หยุด และ ประกาศ้ ว่า หมดเวลา
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");

                                            // The timeout grows by intGCM_UP for the next search
                                            // and stays raised for the whole process; the cap is
                                            // checked before adding, so with max 60, step 15 and
                                            // current 50 it becomes 65.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Catches only what the first provider call throws, such as an unknown provider
                // authority; failures inside the later polls run outside this try.
                AppHelper.errWaitCsgaccount(
                        ctx,
                        thisapp,
                        e.getMessage()
                );
                return false;
            }

            // True means the request was accepted and polling has started, not that a person was
            // found.
            return true;
        }

    } //--END Dialog CustomerDetailDialog

    /**
     * Dialog for choosing Cash, CreditCard or PromptPay and entering a card number or a phone
     * number and OTP; sPayType holds the type that is saved and sent.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * Stores style and theme in the static iStyle and iTheme, so the values from the latest
         * call are shared by all instances, and attaches args carrying the current payment data.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle args) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail,
                    container, false);

            String sCredit = "", sId_card = "", sOtp = "";

            // Without arguments the dialog starts as Cash with empty detail fields.
            Bundle bundle = getArguments();
            if (bundle == null) {
                sPayType = "Cash" ;
            } else {
                sPayType = bundle.getString("payment_type");
                sCredit = bundle.getString("credit_number") ;
                sId_card = bundle.getString("id_card");
                sOtp = bundle.getString("otp") ;
            }

            getDialog().setTitle("Payment Details");
            // Taps outside are ignored, so the dialog closes only through a button or the Cash
            // radio.
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            lp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(lp);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radioCredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);

            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llCredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);

            editCredit.setText(sCredit);
            editid.setText(sId_card);
            editotp.setText(sOtp);

            // Restores the saved choice; any type other than PromptPay or CreditCard is shown and
            // stored as Cash.
            switch (sPayType) {
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llCredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radioCredit.setChecked(true);
                    llCredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    break;
            }

            // Choosing Cash saves and sends the payment at once with empty details and closes the
            // dialog, without needing Yes.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        dbGoodReceivedNoteTemp dbSt = new dbGoodReceivedNoteTemp(ctx);
                        dbSt.updatePosPayment(sPayType,"", "","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp","");
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            // Choosing card or the phone option only switches the visible input panel and waits
            // for Yes; the radio group keeps one button checked.
            ((RadioGroup) v.findViewById(R.id.radiogroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioCredit) {
                        sPayType = "CreditCard";
                        llCredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        sPayType = "PromptPay";
                        llCredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            TextView txtDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Confirm button: it checks the details for the selected non-cash type, then saves and
            // sends the same four keys as the Cash path.
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                        @SuppressWarnings("ConstantConditions")
                        @Override
                        public void onClick(View v2) {
                            // Only the card number is trimmed; the phone and OTP are kept as
                            // typed, so a value of only spaces passes their empty checks.
                            String strCredit = editCredit.getText().toString().trim();
                            String strId_card = editid.getText().toString();
                            String strOtp = editotp.getText().toString();
                            dbGoodReceivedNoteTemp dbSt = new dbGoodReceivedNoteTemp(ctx);
                            // Cash needs no details, CreditCard needs a card number, and PromptPay
                            // needs both a phone number and an OTP. A failed check shows a toast,
                            // focuses that field and leaves the dialog open.
                            if (!radioCash.isChecked()) {
                                if (radioCredit.isChecked()) {
                                    if (strCredit.isEmpty()) {
                                        Toast.makeText(ctx,"Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                        editCredit.requestFocus();
                                        return;
                                    }
                                } else {
                                    if (radioPrompt.isChecked()) {
                                        if (strId_card.isEmpty()) {
                                            Toast.makeText(ctx,"Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                            editid.requestFocus();
                                            return;
                                        }

                                        if (strOtp.isEmpty()) {
                                            Toast.makeText(ctx,"Please Fill OTP", Toast.LENGTH_SHORT).show();
                                            editotp.requestFocus();
                                            return;
                                        }
                                    }
                                }
                            }
                            // All three field values are saved whatever the type, so text left in
                            // a hidden field is stored too.
                            dbSt.updatePosPayment(sPayType, strCredit, strId_card, strOtp);

                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type", sPayType);
                            bundle.putString("credit_number", strCredit);
                            bundle.putString("id_card", strId_card);
                            bundle.putString("otp", strOtp);
                            Message msg = new Message();
                            msg.obj = bundle;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                        }
                  });

            TextView txtDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Cancel closes the dialog without saving or sending a message.
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
            return v;
        }
    }

}
