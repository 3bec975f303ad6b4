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
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.res.Configuration;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.ContentResolver;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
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
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import java.util.Iterator;

/*
 * A voucher-entry screen for the Android POS. It keeps the document date no earlier than the
 * company's start date, lays out receiver boxes in a wrapping RelativeLayout, and totals cash
 * received by bank-note counts. It also routes action-bar commands to the save, clear, print,
 * help-tip, sign-in and cancel flows. Receiver layout runs in a fixed order: add1RecAddress
 * inserts a box and posts RedrawLayout, which records row state that setEditTextPosition reads.
 * _Global.boolPageViewOnly switches the screen between editing and read-only viewing, and
 * onBackPressed clears it.
 */
/*
 * Runs a voucher payment screen where cash is counted by tapping banknote buttons, and works out
 * the change to return. Each note handler adds to the received amount and count, then redraws the
 * change and count labels, so all handlers share the running totals held in the fields.
 * ResetXSactRunning builds the document number from values in the local cookie store, the voucher
 * database and a stored running counter in shared preferences. If no counter is stored yet, it
 * asks the server for the last document numbers and polls until the reply comes back. Customer
 * details are edited in a dialog, and the customer header is redrawn from the temporary voucher
 * table whenever mHandlerCustomer receives a message.
 */
/*
 * Handles everything that comes back to the voucher screen and the menu actions around it. Scan
 * results either set the voucher header's partner or add product lines, and picked, cropped or
 * captured images are rotated, scaled and shown in image1, with JPEG bytes kept in img1. The
 * static handlers are created here and messaged from other screens: mHandlerCustomerMetro after a
 * partner is chosen, mHandlerScanMore to scan again, and mHandlerHelpTip from HelpTipDialog to run
 * a confirmed action. menu0 must be set before the help-tip and encrypt setup methods run, and
 * setupHelpTip must run before openHelpTip because it creates the handler the dialog receives.
 */
/*
 * Builds and saves a sales voucher from the pending item rows and on-screen header fields, and
 * offers the dialogs and entry points around that save. SaveTransaction reads the rows from
 * dbVoucherTemp and writes each one through dbVoucher.AddItemsInDb under one bill number. It then
 * writes one head row through InsertPosHead, and on success resets the screen and finishes the
 * activity. CheckChangeAmt sets dChangeAmt, which the cash branch of the save writes out.
 * warrningDialog defers the save to SaveLoopRunnable, and warrningDate leads into
 * SaveTransactionWithTip. The item-add entry points install the static handlers before opening the
 * item details dialog.
 */
// This file is an excerpt of the VoucherActivity class. It covers the voucher save flow,
// the change-amount checks, warning dialogs and the item-add entry points.
// Members used here but declared elsewhere in the class:
//   private Runnable SaveLoopRunnable
//   public void clearChangeAmt()
//   public void showBigChange()
//   public void ScanProdBarcode()
//   private void ResetXSactRunning()
//   private void setupHelpTip()
//   private void RunByHelpTip(String s, String s1, String s2, String s3)
//   private void getItemDetailsDialog(Bundle bundle)
//   private void deleteItem(int i)
//   private void ResetItems()
//   public void showButtonOK(boolean z)
//   private void RefreshAllItems()
/*
 * Runs a point-of-sale voucher screen: item rows live in a TableLayout, and running totals of
 * quantity, amount, VAT and change live in fields. A dbVoucherTemp store records each add and
 * delete as it happens. addItems either merges an item into the row with the same barcode or
 * inflates a new numbered row, then recomputes VAT and change and rewrites every total label;
 * deleteItem undoes one row the same way and reloads the table. Each row and its clickable views
 * carry a 1-based string tag, so a click finds its row at child index tag - 1. ResetItems clears
 * the table, totals, cash counts and store for the next customer.
 */
/*
 * Builds and drives the voucher screen from the temporary voucher store. ReloadAllItems reads
 * either the stored head plus its item view (view-only mode) or the editable item list, inflates
 * one table row per item, and sums quantity and amount into the activity's total fields. It then
 * derives VAT, net and change figures from those sums. setImgBill loads the bill image bytes that
 * setPicTemp later decodes into image1. onClickPayment packs the current payment details into a
 * bundle, installs the two static message handlers and opens the payment dialog; setMoney wires
 * the received-money field so that pressing Done recomputes the change.
 */
// This file holds one section of the VoucherActivity class: the code that fills the voucher screen
// from the temporary voucher store, and handles the payment dialog launch, the supplier panel
// toggle and the money entry field.
//   private Bitmap upsizePic(Bitmap bitmap, int i)
//   private int SaveTransaction()
//   public void AddItemNumber(View view)
//   private void EditMoneyIsDisable()
//   private void RefreshPayment()
//   public static class PaymentDetailsDialog extends myDialogFragment
/*
 * Runs a point-of-sale voucher screen that attaches a document photo, turns scanned barcodes into
 * item rows, opens a product picker and deletes item rows. A photo taken by camera or picked from
 * the gallery is decoded into tmpBill and shown in a dialog; confirming compresses tmpBill to
 * JPEG, keeps the bytes in img1 and writes them as Base64 into the voucher temp table. Key presses
 * are collected into a barcode string that SetNewItem looks up when Enter arrives. Opening the
 * product picker also installs the static mHandlerDel, which removes the last item row and
 * subtracts its quantity and amount from the running totals. onStart posts a delayed timer
 * runnable once, and onDestroy cancels it.
 */
/*
 * Holds the voucher screen's static shared state and its dialogs. CustomerDetailDialog fills
 * contact fields from its arguments, then from the local partner table when the tax ID field loses
 * focus. If no local row exists, it runs a remote lookup through a csgaccount content-provider
 * call and polls for the answer once a second on the main looper. On confirm it saves the values
 * with dbVoucherTemp.updatePosHead and sends them in a Bundle to mHandlerCustomer. ctx, thisapp
 * and mHandlerCustomer are static and read directly by the nested dialogs, so they must be set
 * before a dialog is used.
 */
/**
 * Static fields here are reachable from the static nested dialogs without an activity instance.
 */
/*
 * Builds a dialog for entering one purchased item into a voucher. It prefills the fields from the
 * fragment arguments and looks the item up in the local product table by barcode or by code. When
 * nothing is found it shows a searching panel with a countdown and calls RequestGProduct. On
 * confirm it parses price and quantity in the default locale and checks code, name, quantity and
 * unit. It then writes the item to the voucher temp table and the product table and posts the
 * entered values to the static mHandlerItemDetails, so ctx, cvTextItem and that handler must be
 * set before the dialog is created or confirmed.
 */
/*
 * Two dialogs sit in an activity that keeps static state for them: the activity, a Context and a
 * payment Handler, all of which must be assigned before either dialog is used. ItemDetailsDialog
 * looks up a product by barcode through another app's content provider. It submits a request, then
 * polls for the answer once a second on the main looper until a result, an error or a timeout
 * arrives, and fills the item edit fields from the returned JSON. PaymentDetailsDialog lets the
 * user choose Cash, CreditCard or PromptPay and stores that choice through updatePosPayment. It
 * then reports the choice as a Bundle in a Message to mHandlerPaymentDetails.
 */
public class VoucherActivity extends AppCompatActivity {


    /**
     * Static references to the latest instance, set in onCreate before any dialog or handler uses
     * them; handlers and date dialogs built later use ctx as their Context.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when submitting a lookup throws.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup submit throws; the nested static
     * dialogs have no outer instance, so they reach the activity only through this field.
     */
    static AppCompatActivity thisapp;

    /**
     * Shared context for database helpers, toasts and dialogs; CheckChangeDate and the cancel
     * dialogs use it without a null check, so it must already hold a live context.
     */
    /**
     * Static context used by the help-tip dialog's click listener to open dbCookie, so it must be
     * set before that dialog can be answered.
     */
    /**
     * Used by the dialogs for every Toast and for getContentResolver(), so a null value fails the
     * first message or lookup.
     */
    /**
     * Context used for database helpers, toasts and resource lookups; getTranslateFromDbItem reads
     * it during view creation, so it must be non-null before the dialog is shown.
     */
    /**
     * Shared Context used by both nested dialogs for the content resolver, toasts and the db
     * helper constructors.
     */
    static Context ctx;

    /**
     * Held only when the edit menu is inflated; in page-view-only mode it stays null.
     */
    private Menu menu0;               //menu object

    /**
     * Default item-entry labels, static and so shared by every instance; refilled by
     * setCvTextDefault on each onCreate.
     */
    /**
     * Default texts keyed by view resource name; getTranslateFromDbItem passes the entry for each
     * translated view to genView.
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
    /**
     * Request code handed to the barcode scanner: ScanProdBarcode sets it to 2 and
     * ScanCustomerBarcode sets it to 3. It is static, so the last scan started decides its value
     * for every instance.
     */
    /**
     * When 3, IntentIntegrator results go down the partner path in onActivityResult; any other
     * value sends them down the product path.
     */
    static int iSCAN = SCAN_BARCODE;

    /**
     * Running totals: dSumQty is the item count and dTotalPaidAmt the sum of qty times price; the
     * delete handlers subtract from both.
     */
    /**
      * Money state for the cash screen: dReceivedAmt only grows as notes are tapped, and
      * showBigChange derives dChangeAmt from it and from either dTotalPaidAmt or dTempAmt.
      */
    /**
     * Running amounts used by the save. dChangeAmt is received minus dTempAmt as last computed in
     * CheckChangeAmt, and dVATRate is written as "%.2f", so the default 7 is saved as "7.00".
     */
    /**
     * Running totals shared by the reload and change code; dVATRate starts at 7 and is replaced by
     * the stored head rate only in view-only mode.
     */
    /**
     * Running totals of quantity and amount; the delete handler subtracts a removed row's share
     * from them.
     */
    double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0;

    /**
     * dVATRate starts at 7 but onCreate sets it to 0 when the page is editable, so 7 remains only
     * in view-only mode.
     */
    /**
     * Cash received in baht; calBank rebuilds it from the note counts below, so any earlier value
     * is replaced.
     */
    /**
     * A negative value blocks saving in onClickOK and in the save_trans action unless the other
     * conditions there hold; the warning dialog is shown instead.
     */
    /**
     * Percentage used by both VAT branches in addItems and deleteItem; at 7, an inclusive total of
     * 107 holds 7 of VAT.
     */
    double dVATRate = 7, dVATAmt = 0, dReceivedAmt = 0, dChangeAmt = 0;
    /**
     * Amount the customer owes under the current VAT mode: the net of VAT when prices include it,
     * or the total plus VAT when they don't; change is computed against this value.
     */
    double dTempAmt = 0;
    /**
     * Number of item rows; the delete handler treats iMemRowCount - 1 as the index of the row to
     * remove.
     */
    int iMemRowCount = 0 ;
    /**
     * Count of notes received per denomination; calBank multiplies each count by its face value.
     */
    /**
     * Per-denomination tap counts, shown next to each note button by showBigChange; a count of
     * zero shows as blank.
     */
    /**
     * Received note counts per denomination; ResetItems zeroes them with the rest of the payment
     * state.
     */
    /**
     * Counters for received notes; setMoney sets all five back to zero whenever typed money is
     * confirmed.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * Position of the item last opened through GetItemDetails.
     */
    /**
     * 1-based row position read from the clicked row's tag.
     */
    int intSelectedItem = 0;

    private TextView txtCusName,txtCusBarcode;
    /**
     * Input box that follows the receiver boxes; add1RecAddress resets its text to a single space
     * after each insert.
     */
    EditText edtCUACC1;
    ImageView image1,Metro;

    /**
     * Holds help-tip parameters; Clear1Item reads the item position from its "PARAM1" key.
     */
    Bundle bundleHelpTipSet = new Bundle();

    /**
     * Replaced on every payment click while editing; any message posted here makes the most recent
     * activity run RefreshPayment.
     */
    /**
     * Receives one Message per committed payment choice, with msg.obj holding a Bundle of
     * payment_type, credit_number, id_card and otp; it must be set before the payment dialog
     * commits anything.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Replaced on every payment click while editing; a message posted here runs SaveTransaction on
     * the activity that last installed it, and the returned value is not used.
     */
    static Handler mHandlerPaymentDetailSave;
    // Get the Handler to handle the thread work
    /**
     * Receives the confirmed customer as a Message whose obj is a Bundle keyed mem_barcode,
     * cus_name, cus_barcode, cus_tax_id, cus_branch, cus_branch_name and cus_contact_id.
     */
    static Handler mHandlerCustomer;
    /**
     * Reassigned each time an unmapped QR code is scanned; when messaged it refreshes the header
     * and stores the scanned QR against sCode for the current book.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Re-armed after every requestCode 2 scan result, so a message to it starts ScanProdBarcode
     * again and scanning can continue item after item.
     */
    /**
	 * Public and static so that code holding no activity reference can post to it; any message it
	 * receives runs ScanProdBarcode.
	 */
    public static Handler mHandlerScanMore;
    /**
     * Recreated by both item entry points; any message it receives triggers RefreshAllItems.
     * Handler() binds to the looper of the thread that creates it, here the UI thread.
     */
    /**
     * Replaced on every details click, and static so it outlives the instance that set it; a
     * message posted to it only triggers RefreshAllItems.
     */
    /**
     * Receives a Message whose obj is a Bundle with keys barcode, pdname, price, qty, unit and
     * code after a successful confirm.
     */
    static Handler mHandlerItemDetails;
    /**
     * Static and replaced with a new handler each time OnclickGroupProd runs, so only the newest
     * one is reachable through this field.
     */
    public static Handler mHandlerDel = new Handler();

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    /**
     * Created in setupHelpTip and handed to HelpTipDialog; each message carries a Bundle with a
     * CLICK int and the ACTION_CODE to run.
     */
    static Handler mHandlerHelpTip;

    // Set Customer
    /**
     * Also the index where add1RecAddress inserts the next box, which keeps receiver boxes ahead
     * of the input box; clicking a box decrements it.
     */
    int intCUACCCount1 = 0 ;
    /**
     * Width left for receivers after the label, refreshed on every window focus change.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Set by RedrawLayout to the width used on the final row; setEditTextPosition adds the input
     * box width to it to decide on wrapping.
     */
    int intReceiverListTotalWidth = 0;

    // Misc
    static DecimalFormat dfRunning;    //decimal format
    /**
     * Partner code that mHandlerCustomerMetro saves against the pending QR code; it is static, so
     * code outside this class writes it before the handler is messaged.
     */
    static String sCode, sCredit;
    /**
     * RedrawLayout leaves this true when the last child it placed started a new row;
     * setEditTextPosition acts only when it is false.
     */
    /**
     * VAT-included flag that onClickCheckInclude flips before RefreshAllItems runs.
     */
    /**
     * Chooses the amount that change is measured against in showBigChange: dTotalPaidAmt when
     * true, dTempAmt when false.
     */
    /**
     * When true, the head takes the company book's VAT-included flag and dTotalEarnedAmt; when
     * false it takes "N" and dTempAmt.
     */
    /**
     * True means item prices already include VAT, so VAT is taken out of the paid total; false
     * means VAT is added on top of it.
     */
    /**
     * True when item prices already contain VAT; it picks which VAT formula ReloadAllItems uses
     * and which sum is shown as the net amount.
     */
    boolean boolJustNewLine = true, boolInclude = true;

    Handler handlerReport = new Handler();
    RadioGroup rg1,rg2;
    /**
     * Indexed by radioIndex: 0 send, 1 receive, 2 pay, 3 adjust.
     */
    static String[] radioValue = new String[]{"send","receive","pay","adjust"};

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Fallback image URI used when a result Intent carries no data URI; the camera branch
     * overwrites it from CameraAndGallery.fileUri1.
     */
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
    /**
     * Defaults to 1, so a voucher saved without changing it gets doc type "receive".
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

    /**
     * Request codes 11 to 14 are matched against requestCode in onActivityResult and are only
     * handled when resultCode is RESULT_OK.
     */
    /**
     * Request codes passed to startActivityForResult: 11 for the camera and 14 for the gallery
     * picker.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    boolean boolCemareOrGallery = false;
    /**
     * Holds decoded header image bytes; boolChangeImg1 turns true once setImgBillFromData has
     * replaced them.
     */
    /**
     * JPEG bytes of the current image: written at quality 100 both inside resizePic's finest step
     * and after a crop result.
     */
    /**
     * Raw bytes of the main image, used only while boolChangeImg1 is true.
     */
    /**
     * Base64-decoded bill image bytes filled by setImgBill and read by setPicTemp; it stays null
     * until an image is found.
     */
    /**
     * JPEG bytes of the current attachment, or null when there is none; boolChangeImg1 marks that
     * they were changed here.
     */
    byte[] img1 = null;
    boolean boolChangeImg1 = false;
    boolean isImageFitToScreen = false;
    /**
     * Holds the rotated bitmap of the latest image until resizePic replaces it with its own scaled
     * result.
     */
    /**
     * Bitmap decoded by decodeUri; the confirm button stores it, and a null value there clears the
     * stored image.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    /**
     * Characters gathered for the barcode now being typed; timereceive is when that sequence
     * started.
     */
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
        if (profile != null) profile.close();
        db.close();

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

    /**
     * Reverses the day-month-year text in the date field into year-month-day so it can be parsed
     * with the same pattern as the company calendar date. If the calendar date is later, the field
     * is reset to that date and a warning toast is shown.
     */
    private void CheckChangeDate(){
        // get current date
        TextView txtDoc = (TextView) findViewById(R.id.textXSactDate);
        String currentDate = txtDoc.getText().toString();
        // This local array hides the field s inside the method.
        String[] s = currentDate.split("-");
        // Fewer than three parts gives an empty string; parsing it then throws ParseException, and
        // the field is left as it was.
        if(s.length >=3){
            currentDate = s[2] + "-" + s[1] + "-" + s[0];
        }
        else{
            currentDate = "";
        }

        // get calendar date
        dbCompany dCompany = new dbCompany(ctx);
        Cursor adData = dCompany.getCompany();
        String calDate = adData.getString(adData.getColumnIndex("s_company_cal_date"));

        // Only a 10-character value, the length of a yyyy-MM-dd date, is compared; any other
        // length skips the check entirely.
        if(calDate.length() == 10){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d1,d2;
            try {
                d1 = sdf.parse(calDate);
                d2 = sdf.parse(currentDate);
                // Only a strictly later start date triggers the reset; equal dates pass.
                if(d1.getTime() > d2.getTime()){
                    currentDate = _Global.toInputDateFormat(d1,1,null);
                    txtDoc.setText(currentDate);
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
                // leave the date as it is
            }

        }

    }

    /**
     * In page-view-only mode the checkbox is disabled after the first tap and the VAT flag never
     * changes. Otherwise the flag follows the checkbox and RefreshAllItems recalculates. The label
     * text is set only when the box is checked.
     */
    public void onClickCheckInclude(View v){
        // toggle vat include
        CheckBox chkVatIn = (CheckBox) findViewById(R.id.CheckInclude);
        TextView vatText = (TextView)findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly){
            if (chkVatIn.isChecked()) {
                boolInclude = true;
                vatText.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                vatText.setText("");
                RefreshAllItems();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            chkVatIn.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout cuacc_ReceiverBlock = (RelativeLayout)findViewById(R.id.relaCUACCreceiver);
        TextView cuacc_ReceiverLabel    = (TextView)findViewById(R.id.textCUACCLabel);

        // Runs on both gaining and losing focus, so the width is recomputed from the laid-out
        // sizes each time.
        intCUACC_ReceiverBlockWidth     = cuacc_ReceiverBlock.getWidth() - cuacc_ReceiverLabel.getWidth();
    }

    // Arrange all receiver boxes of the ListBox in rows
    protected void RedrawLayout(){
        RelativeLayout mainlayout = (RelativeLayout)findViewById(R.id.llCUACCList1);
        // Uses the measured width from the last layout pass, which is why callers post this method
        // instead of calling it straight after addView.
        int widthRedraw = (mainlayout.getMeasuredWidth() - (mainlayout.getPaddingLeft() + mainlayout.getPaddingRight()));
        int childCount = mainlayout.getChildCount();
        int usedWidth = 0;

        // With a single child (only the input box) nothing is rearranged, and the recorded row
        // width stays 0.
        if(childCount > 1){
            // first box of the row above and first box of the current row
            TextView previousChild = null;
            TextView currentChild = (TextView)mainlayout.getChildAt(0);
            // For each child in the ListBox
            for(int ii = 0; ii < mainlayout.getChildCount(); ii++){
                // Fresh params for each child, so no END_OF or BELOW rule from an earlier pass
                // survives.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // An UNSPECIFIED measure yields each child's natural width, whatever its current
                // placement.
                mainlayout.getChildAt(ii).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int width = mainlayout.getChildAt(ii).getMeasuredWidth();

                if(ii == 0){
                    usedWidth = usedWidth + width;
                }
                else{
                    // By default each child follows its previous sibling, which relies on every
                    // child having a distinct id to anchor to.
                    lp.addRule(RelativeLayout.END_OF, mainlayout.getChildAt(ii-1).getId());
                    // Wraps when the row would overflow. For example, with 300 available, 250 used
                    // and a box 80 wide, 330 exceeds 300, so the box starts a new row and
                    // usedWidth becomes 80.
                    if((usedWidth + width) > widthRedraw){
                        // start a new row
                        boolJustNewLine = true;
                        // previousChild becomes the first box of the row just finished, and every
                        // later child is placed BELOW it.
                        previousChild = currentChild;
                        // The last child is the input box, hence the EditText cast; EditText is a
                        // TextView, so both branches fit the variable.
                        if (ii == (mainlayout.getChildCount() - 1))
                            // if it last box
                            currentChild = (EditText)mainlayout.getChildAt(ii);
                        else
                            currentChild = (TextView)mainlayout.getChildAt(ii);
                        // The wrapping box drops its END_OF rule so it starts at the left edge of
                        // the new row.
                        lp.removeRule(RelativeLayout.END_OF);
                        usedWidth = width;
                    }
                    else{
                        boolJustNewLine = false;
                        usedWidth = usedWidth + width;
                    }

                    // Once any wrap has happened, every later child is anchored below the first
                    // box of the previous row, along with its END_OF rule.
                    if(previousChild != null)
                        lp.addRule(RelativeLayout.BELOW, previousChild.getId());
                }

                mainlayout.getChildAt(ii).setLayoutParams(lp);
            }

            // The child just before the input box is made visible only after it has been
            // positioned. When intCUACCCount1 matches the box count, this is the box that
            // add1RecAddress added as GONE.
            mainlayout.getChildAt(mainlayout.getChildCount() -2).setVisibility(View.VISIBLE);
        }

        // usedWidth now holds the width of the final row, counted through the last child.
        intReceiverListTotalWidth = usedWidth;
    }

    // Adjust the input control position
    protected void setEditTextPosition() {
        // if Not justnewline
        if (!boolJustNewLine) {

            // Reads the same container and width basis as RedrawLayout, so it must run after that
            // method has recorded the final row.
            RelativeLayout mainlayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int widthRedraw = (mainlayout.getMeasuredWidth() - (mainlayout.getPaddingLeft() + mainlayout.getPaddingRight()));
            int childCount = mainlayout.getChildCount();
            TextView previousChild = null;
            TextView currentChild = null;

            // if there is a Receiver list
            if (childCount > 1) {
                // Anchors the input box (last child) to the final receiver box (second-to-last
                // child).
                previousChild = (TextView)mainlayout.getChildAt(mainlayout.getChildCount() - 2);
                currentChild = (EditText)mainlayout.getChildAt(mainlayout.getChildCount() - 1);
                currentChild.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int currentChildWidth = currentChild.getMeasuredWidth();

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // detect if the width is enough for the input control
                if ((intReceiverListTotalWidth + currentChildWidth) > widthRedraw) {
                    // new line
                    lp.addRule(RelativeLayout.BELOW, previousChild.getId());
                } else {
                    // The same line
                    lp.addRule(RelativeLayout.END_OF, previousChild.getId());
                    // END_OF sets only the horizontal position, so the top margin copies the last
                    // box's top to keep both on one row.
                    lp.topMargin = previousChild.getTop();
                }
                currentChild.setLayoutParams(lp);
            }
        }
    }

    /**
     * Creates one clickable receiver box with the trimmed text and inserts it ahead of the input
     * box. It then posts a redraw so the box is placed and shown once layout has run. Clicking the
     * box removes it and redraws again.
     */
    private void add1RecAddress(String sAddressTo) {
        final RelativeLayout layout1 =  (RelativeLayout) findViewById(R.id.llCUACCList1);
        final TextView view1 = new TextView(this);
        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linLayoutParam.setMargins(6, 0, 0, 0);

        view1.setLayoutParams(linLayoutParam);
        // Kept GONE until RedrawLayout has positioned it and makes it visible.
        view1.setVisibility(View.GONE);
        // This id is the anchor that RedrawLayout's END_OF and BELOW rules point at.
        view1.setId((int) System.currentTimeMillis());
        // Delete box when click
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete when click in the box
                intCUACCCount1 = intCUACCCount1 - 1;
                ((RelativeLayout) v.getParent()).removeView(v);
                /* Recalculating position */
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });

            }
        });
        view1.setText(sAddressTo.trim());
        view1.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // For example, with two boxes already present the new one goes to index 2, ahead of the
        // input box, and the count becomes 3.
        layout1.addView(view1, intCUACCCount1++);

        // Posting defers the redraw until the new view has been through a layout pass and has a
        // measured width.
        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");

    }

    /**
     * Pastes clipboard text into v. When restricted, the whole text is replaced; otherwise the
     * text is inserted at the cursor, which needs v to be an EditText. Below API 11 the older
     * text-only ClipboardManager is used.
     */
    public void paste(View v, boolean restricted) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (restricted) {
                    TextView view = (TextView) v;
                    view.setText(clipboard.getText());
                } else {
                    EditText view = (EditText) v;
                    view.getText().insert(view.getSelectionStart(), clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // nothing to paste from an empty clipboard
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is used; an item without text, such as a URI-only item,
            // pastes nothing.
            ClipData.Item data = clip.getItemAt(0);
            if (data.getText() != null) {
                if (restricted) {
                    TextView view = (TextView) v;
                    view.setText(data.getText());
                } else {
                    EditText view = (EditText) v;
                    view.getText().insert(view.getSelectionStart(), data.getText());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Edit mode gets the edit menu with the lock item, encryption and help-tip setup.
        // Page-view-only mode gets the print menu with print hidden and cancel shown.
        if(!_Global.boolPageViewOnly) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            MenuItem toggleservice = menu.findItem(R.id.action_lock);
            toggleservice.setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }
        else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem uItem = menu.findItem(R.id.action_print);
            uItem.setVisible(false);
            MenuItem oItem = menu.findItem(R.id.action_cancel);
            oItem.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            // Saving requires automatic device time first, then a document date not before the
            // system start date; a failed time check ends handling with true and saves nothing.
            if (!_Global.boolPageViewOnly){
                // check automatic time only
                boolean automatic = ValidateAutomaticTime.checkAutomaticTimeOnly(VoucherActivity.this);
                if(!automatic)
                    return true;

                dbCompany o = new dbCompany(VoucherActivity.this);
                String startDate = o.getStartDateSystem();
                o.close();

                TextView date = (TextView) findViewById(R.id.textXSactDate);
                String tempDate = date.getText().toString();
                // The displayed date is converted to the database format before it is compared
                // with the stored start date.
                String convertText = _Global.toDbDateFormat(tempDate,null,null);

                ValidateFuction vd = new ValidateFuction(VoucherActivity.this);
                // Date 1 < Date 2
                if(vd.date1BeforDate2(startDate,convertText)){
                    SaveTransactionWithTip();
                    showButtonOK(true);
                }
                else{
                    warrningDate();
                }

            }
            else {
                Toast.makeText(VoucherActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly)
                ClearAllItemWithTip();
            else {
                Toast.makeText(VoucherActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (id == R.id.action_helptip) {
            // The positive button stores 0 and the negative button stores 1, both in the per-user
            // cookie table and in _Global, before setupHelpTip refreshes the menu state.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie adCookie = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            adCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            adCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };
            String strTip = "แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ";

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(strTip).setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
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

            // Prints using the document number from the items view and the book and gid from the
            // head, with document type FTM. This branch has no return, so control falls through to
            // super.onOptionsItemSelected.
            dbVoucherTemp vt = new dbVoucherTemp(VoucherActivity.this);
            Cursor itemsView = vt.getPOSItemsView();

            if(itemsView.getCount() > 0){
                String docNumber = itemsView.getString(itemsView.getColumnIndex("s_voucher_item_head_internal_number"));
                Cursor head = vt.getPOSHead();
                if(head.getCount() > 0){
                    String doc ="FTM";
                    String book = head.getString(head.getColumnIndex("s_book"));
                    String uid = head.getString(head.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint doc2pdf = new RequestDocumentCloudPrint();
                    doc2pdf.DownloadPdf(VoucherActivity.this, docNumber, doc, book, uid,"pdf");
                }
            }
        }
        else if(id == R.id.action_lock ){
            SwitchEncrypt();
            return true;
        }
        else if (id == R.id.action_cancel) {
            // Cancelling is possible only while viewing a saved document; in edit mode this item
            // does nothing here.
            if(_Global.boolPageViewOnly){
                dbVoucherTemp vt = new dbVoucherTemp(VoucherActivity.this);
                dbVoucher vo = new dbVoucher(VoucherActivity.this);

                Cursor head = vt.getPOSHead();

                if (head.getCount() > 0) {
                    head.moveToFirst();
                    final String sHeadNum = head.getString(head.getColumnIndex("s_voucher_head_inumber"));
                    String sReqCancel = head.getString(head.getColumnIndex("s_req_cancel"));
                    String sReqClosed = head.getString(head.getColumnIndex("s_req_closed"));
                    String refByList = head.getString(head.getColumnIndex("s_ref_by_list"));
                    String addChgDelCancel = head.getString(head.getColumnIndex("s_addchgdelcancel"));

                    // Null columns become empty strings so that equalsIgnoreCase and isEmpty below
                    // cannot throw.
                    if(refByList == null)
                        refByList = "";
                    if(addChgDelCancel == null)
                        addChgDelCancel = "";
                    final String sRefList = refByList;
                    final String sACDC = addChgDelCancel;

                    String sGID = head.getString(head.getColumnIndex("s_gid"));
                    String sDocCode = vo.getPosByGID(sGID);
                    head.close();
                    if(sDocCode == null)
                        sDocCode = "";

                    // Only document code 50 gets the cancel/close dialog; any other code leaves
                    // the screen unchanged.
                    if(sDocCode.equalsIgnoreCase("50")){
                        String sYES = ctx.getString(android.R.string.yes);
                        final String sDetail1;
                        LayoutInflater celFactory = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layoutAlert = celFactory.inflate(R.layout.alert_dialog_warning, null);
                        // Three cases. An already closed or cancelled document gets a message
                        // whose positive button does nothing. A document referenced by others can
                        // only be closed. Anything else can be cancelled.
                        if(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
                            sDetail1 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        }
                        else if(!sRefList.isEmpty()){
                            sDetail1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            // The positive button is relabelled for the close-only case.
                            sYES = "ปิด";
                        }
                        else{
                            sDetail1 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }

                        AlertWarningDialog adCancel = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", layoutAlert);
                        adCancel.setsDetail1(sDetail1);
                        adCancel.setShowImage(false);
                        adCancel.setTextFromDb();
                        adCancel.setPositiveButton(sYES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Repeats the closed/cancelled test so that, in that case, the
                                // positive button just dismisses the dialog.
                                if(!(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel"))){
                                    dbVoucher vo = new dbVoucher(ctx);
                                    String sMode = "close";
                                    if(!sRefList.isEmpty()){
                                        vo.ClosePos(sHeadNum);
                                    }
                                    else{
                                        vo.CancelPos(sHeadNum);
                                        sMode = "cancel";
                                    }
                                    // The caller receives close or cancel under the status extra,
                                    // with RESULT_OK, before the activity finishes.
                                    getIntent().putExtra("status", sMode);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }

                            }
                        });
                        adCancel.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        adCancel.show();

                    }
                }
                else{
                    // With no head row, only a single-button warning is shown, and no document
                    // state changes.
                    final String sYES = ctx.getString(android.R.string.yes);

                    LayoutInflater celFactory = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layoutAlert = celFactory.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog adCancel = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", layoutAlert);
                    adCancel.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    adCancel.setShowImage(false);
                    adCancel.setTextFromDb();
                    adCancel.setPositiveButton(sYES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    adCancel.show();
                }


            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads line by line with the platform default charset. readLine strips the line terminators,
     * and a newline is then appended to each line. As a result, CRLF input comes back with LF
     * endings, non-empty output always ends with a newline, and an empty stream gives an empty
     * string.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        // Closing the BufferedReader also closes the wrapped stream, so the caller's later close
        // is a second close.
        reader.close();
        return sb.toString();
    }

    /**
     * Reads the whole file at filePath into a string through convertStreamToString; a missing file
     * throws FileNotFoundException from the stream constructor.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, the view-only flag is cleared and the temporary voucher
        // view is reset, so the next opening of this screen starts in edit mode.
        super.onBackPressed();
        _Global.boolPageViewOnly = false;
        dbVoucherTemp vt = new dbVoucherTemp(VoucherActivity.this);
        vt.resetView();
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        CsgProviderHelper sh = new CsgProviderHelper();
        // Execute SignOut
        sh.SignOut(this);
        // And goto MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        //Install Android Zebra Crossing App
        Intent intent = new Intent (Intent.ACTION_VIEW , Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View v) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }


    public void onClickBigChangeAmt(View view){
        // With nothing received there is nothing to reset. Otherwise the counts, the amount and
        // the cash field are cleared, then the change display and OK button are refreshed.
        if(dReceivedAmt == 0.00){
            // nothing received, nothing to clear
        }
        else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);

        }
    }

    /**
     * Zeroes every note count along with the amount, so the next calBank starts from an empty
     * tally.
     */
    public void clearChangeAmt(){
        iReceived1000   = 0;
        iReceived500    = 0;
        iReceived100    = 0;
        iReceived50     = 0;
        iReceived20     = 0;

        dReceivedAmt = 0.00;

    }

    private void clearEditCash(){
        EditText editText = (EditText) findViewById(R.id.editMoney);
        // The amount is reset here only when the field had text.
        if(!editText.getText().toString().isEmpty()){
            editText.setText("");
            dReceivedAmt = 0.00;
        }

    }

    /**
     * Rebuilds the total from the note counts alone, discarding any amount set elsewhere. For
     * example, 2×1000 + 1×500 + 3×20 gives 2560.
     */
    private void calBank(){
        // received amount from the counted bank notes
        int intBank1 = 20;
        int intBank2 = 50;
        int intBank3 = 100;
        int intBank4 = 500;
        int intBank5 = 1000;
        dReceivedAmt =  (intBank1 * iReceived20) + (intBank2 * iReceived50) + (intBank3 * iReceived100) +
                (intBank4 * iReceived500) + (intBank5 * iReceived1000);
    }

    public void onClick1000(View view) {
        if (!_Global.boolPageViewOnly) {
            // Bank 1000 Baht
            iReceived1000   = iReceived1000 + 1;
            dReceivedAmt = dReceivedAmt + 1000.00;
            calBank();


            showBigChange();
            showTotal();
            // The change and total displays update first, then showButtonOK(false) runs, the
            // opposite argument from the clear path.
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Adds one 500 note and refreshes the screen; the other note handlers follow the same steps
     * with their own value. In page-view-only mode nothing is counted and only a toast is shown.
     */
    public void onClick500(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived500 += 1;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived100 += 1;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived50 += 1;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived20 += 1;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }



    /**
     * With boolInclude true, dTotalPaidAmt 1200 and two 500 taps, dReceivedAmt is 1000 and
     * dChangeAmt is -200, so the big change label shows 0.00. A third tap gives 1500 and shows 300
     * formatted.
     */
    public void showBigChange() {
        if (boolInclude)
            dChangeAmt = dReceivedAmt - dTotalPaidAmt;
        else
            dChangeAmt = dReceivedAmt - dTempAmt;

        EditText myeditMoney = (EditText) findViewById(R.id.editMoney);
        CsgProviderHelper myTVValue = new CsgProviderHelper();
        myeditMoney.setText(myTVValue.Format(1, dReceivedAmt));

        TextView tvBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        // Only positive change is formatted; zero or a shortfall is shown as a plain 0.00 rather
        // than a negative amount.
        if (dChangeAmt > 0) {
            myTVValue = new CsgProviderHelper();
            tvBigChangeAmt.setText(myTVValue.Format(1, dChangeAmt));
        } else {
            tvBigChangeAmt.setText("0.00");
        }

        TextView tv1000cnt = (TextView) findViewById(R.id.text1000cnt);
        // A zero count clears the label instead of showing 0, so untouched denominations stay
        // blank.
        if (iReceived1000 > 0) {
            tv1000cnt.setText(Integer.toString(iReceived1000));
        } else {
            tv1000cnt.setText("");
        }

        TextView tv500cnt = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            tv500cnt.setText(Integer.toString(iReceived500));
        } else {
            tv500cnt.setText("");
        }

        TextView tv100cnt = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            tv100cnt.setText(Integer.toString(iReceived100));
        } else {
            tv100cnt.setText("");
        }

        TextView tv50cnt = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            tv50cnt.setText(Integer.toString(iReceived50));
        } else {
            tv50cnt.setText("");
        }

        TextView tv20cnt = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            tv20cnt.setText(Integer.toString(iReceived20));
        } else {
            tv20cnt.setText("");
        }
    }


    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the scanner with request code 2. The scan result comes back to the activity through
     * that code, so iSCAN must be set before onScan is called.
     */
    public void ScanProdBarcode() {
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickTotal(View view) {
        ImageView imv = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout myLayoutTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        // Toggles the totals panel: a hidden panel (INVISIBLE or GONE) becomes visible with the
        // reduce icon, and a visible one becomes GONE with the expand icon, so it no longer takes
        // up layout space.
        if (myLayoutTotal.getVisibility() == View.INVISIBLE || myLayoutTotal.getVisibility() == View.GONE) {
            myLayoutTotal.setVisibility(View.VISIBLE);
            imv.setImageResource(R.drawable.reduce);
        } else {
            myLayoutTotal.setVisibility(View.GONE);
            imv.setImageResource(R.drawable.expand);
        }
        myLayoutTotal.requestLayout();
    }


    // member detail --------------------------------------------

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // Passes null as the view argument, so the called method must not rely on its view
            // parameter.
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    // customer
    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same scanner call as ScanProdBarcode but with request code 3, which separates a customer
     * scan from a product scan.
     */
    public void ScanCustomerBarcode() {
        iSCAN = SCAN_MEMBER_BARCODE;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // Any message delivered to this handler, whatever its contents, re-reads the voucher
            // header. It must be created before the dialog opens so the dialog has a live handler
            // to signal.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textContactID = (TextView) findViewById(R.id.textCusContactID);

            // The current values are read back from the header labels, some of which RefreshHeader
            // hides, so these hidden views also act as storage for the customer record.
            String sCodeMemBarcode = textMemBarcode.getText().toString().trim();
            String sCodeCusCode = textCusCode.getText().toString().trim();
            String sCodeTaxId = textTaxId.getText().toString().trim();
            String sCusName = textCusName.getText().toString().trim();
            String sCusBranch = textCusBranch.getText().toString().trim();
            String sCusBranchName = textCusBranchName.getText().toString().trim();
            String sContactID = textContactID.getText().toString().trim();


            Bundle newBundle = new Bundle();
            newBundle.putString("mem_barcode", sCodeMemBarcode);
            // The customer code is stored under the cus_barcode key, not under a key named after
            // the code.
            newBundle.putString("cus_barcode", sCodeCusCode);
            newBundle.putString("cus_name", sCusName);
            newBundle.putString("cus_tax_id", sCodeTaxId);
            newBundle.putString("cus_branch", sCusBranch);
            newBundle.putString("cus_branch_name", sCusBranchName);
            newBundle.putString("cus_contact_id", sContactID);

            getCustomerDetailsDialog(newBundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sets two-decimal amount formatting first, then builds the reference type, book and suffix
     * that make up the displayed document number.
     */
    private void ResetXSactRunning() {
        dbCookie myCookie = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = myCookie.getMobileRefType("VOC");
        strXSactBook = myCookie.getXSactBook(strMobilePosRefType);

        // look for running
        dbVoucher dbVoucher = new dbVoucher(this);
        String sHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of -- is treated as device 1, so the key and running number always
        // hold a digit.
        if (sHardwareNumber.equalsIgnoreCase("--")) {
            sHardwareNumber = "1";
        }
        // The lookup key is reference type, then book, then slash, then suffix and hardware
        // number; for type A, book B, suffix S and device 1 it reads AB/S1.
        String sMyXSCode = strMobilePosRefType + strXSactBook + "/" + strXSactSuffix + sHardwareNumber;
        int iRunningNo = dbVoucher.getXsactRunning(sMyXSCode, strXSactBook);

        SharedPreferences mySharedRun = getSharedPreferences("DocRuning", MODE_PRIVATE);

        // A stored value of -1, meaning none is stored, triggers a server request. This call still
        // goes on to display the database running number, and requestData calls this method again
        // once the reply has been stored.
        if(mySharedRun.getInt("VOCRuning", -1) == -1){
            // no stored running yet: ask the server for the last document numbers
            String sXSactPrefix = strXSactSuffix + sHardwareNumber;
            String prType = myCookie.getMobileRefType("POS");
            // In this branch strXSactBook is replaced with the POS book, so the book label set
            // below shows the POS book, not the VOC one.
            strXSactBook = myCookie.getXSactBook(prType);
            String[] sRefTypes = _gb.sRefTypes;
            String jsonTxt = "";
            // Builds a comma-separated prefix list with one entry per reference type in
            // _gb.sRefTypes, each in the form type plus book plus slash plus prefix.
            for (int i = 0; i < sRefTypes.length; i++) {
                String sXSactBook = myCookie.getXSactBook(prType);
                if (i == 0)
                    jsonTxt = sRefTypes[i] + sXSactBook + "/" + sXSactPrefix;
                else
                    jsonTxt = jsonTxt + "," + sRefTypes[i] + sXSactBook + "/" + sXSactPrefix;
            }
            requestData(jsonTxt);
        } else if(!mySharedRun.getBoolean("UseVOCRuning", false)){
            int useDb = mySharedRun.getInt("VOCRuning", -1) + 1;
            if(iRunningNo <= useDb){
                iRunningNo = useDb;
            }
        }
        // The visible running number is the suffix, then the hardware number, then a dash and the
        // number formatted by dfRunning, so dfRunning must be set before this method runs.
        String sRunNo = strXSactSuffix + sHardwareNumber+"-"+ dfRunning.format(iRunningNo);

        TextView meX = (TextView) findViewById(R.id.textXSactDate);
        meX.setText(strToday);
        TextView meXR = (TextView) findViewById(R.id.textRefType);
        TextView meXB = (TextView) findViewById(R.id.textXSactBook);
        TextView meXN = (TextView) findViewById(R.id.textXSactRunning);
        TextView meXS = (TextView) findViewById(R.id.textXSactSuffix);

        meXR.setText(strMobilePosRefType);
        meXB.setText(strXSactBook);
        meXN.setText(sRunNo);
    }


    /**
     * Sends the s_get_last_doc_number function call with the user email and org code as JSON and
     * the prefix list from ResetXSactRunning. It then waits for the result on the main thread.
     */
    public void requestData(String sPrefix) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("s_cuacc", _Global.getUserEmail());
            jsonRequest.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String jsonTxt = jsonRequest.toString();

        Bundle pBundle = new Bundle();
        pBundle.putString("s_prefix", sPrefix);
        pBundle.putString("s_company", _Global.getCompanyCode());
        pBundle.putString("s_function", "s_get_last_doc_number");
        pBundle.putString("s_get_last_doc_number", jsonTxt);

        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, pBundle, "รอค้นเลขที่เอกสาร", 15);

        // poll every 300 ms until the request completes or fails
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject jResult = rr.jResult;
                    // The result is saved through setRunning before ResetXSactRunning runs again,
                    // so the second pass can find a stored running value.
                    rr.setRunning(jResult,getApplicationContext());
                    ResetXSactRunning();
                } else {
                    // On an error the polling stops; the activity is closed only when the request
                    // reports it should close, otherwise the screen stays open with the database
                    // running number.
                    if (rr.isError()) {
                        if (rr.isClose()) {
                            finish();
                        }
                    } else {
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }

    private void RefreshHeader() {
        dbVoucherTemp dbHead = new dbVoucherTemp(this);
        // Only the first row of the head cursor is used; when the cursor is empty, the labels,
        // sCode and the image are left unchanged.
        Cursor cr = dbHead.getPosHead();
        if (cr.getCount() > 0) {
            cr.moveToFirst();
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textContactID = (TextView) findViewById(R.id.textCusContactID);
            String sMemCode = cr.getString(cr.getColumnIndex("s_voucher_head_member_barcode"));
            // Updates the static customer code shared by the class, in addition to the label
            // below.
            sCode = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_code"));
            String sCustomerName  = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_name"));
            String sCusTaxId  = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_taxid"));
            String sCusBranch  = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_branch"));
            String sCusBranchName  = cr.getString(cr.getColumnIndex("s_voucher_head_gperson_branch_name"));
            String scontactID  = cr.getString(cr.getColumnIndex("s_contact_id"));

            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            textCusQrcode.setText(cr.getString(cr.getColumnIndex("s_voucher_head_gperson_qrcode")));
            // The QR code, customer code, tax id, branch, branch name and contact id are written
            // to hidden views so onClickCustomerDetails can read them back.
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(sCustomerName);

            textMemBarcode.setText(sMemCode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);

            textTaxId.setText(sCusTaxId);
            textTaxId.setVisibility(View.GONE);

            textCusBranch.setText(sCusBranch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(sCusBranchName);
            textCusBranchName.setVisibility(View.GONE);

            textContactID.setText(scontactID);
            textContactID.setVisibility(View.GONE);


            setImgBillFromData(cr.getString(cr.getColumnIndex("voucher_head_main_image_data")), 0);
        }
    }

    /**
     * Decodes Base64 image data from the header into img1 and sets boolChangeImg1. Null or empty
     * data leaves both unchanged, and the type argument does not affect the result. Base64.decode
     * throws IllegalArgumentException on malformed input.
     */
    private void setImgBillFromData(String dataImg, int type) {
        if (dataImg != null) {
            if (!dataImg.isEmpty()) {
                if (dataImg != null) {
                    img1 = Base64.decode(dataImg, Base64.DEFAULT);
                    boolChangeImg1 = true;
                }
            }
        }
    }



    /**
     * Removes any fragment already tagged dialog so only one customer dialog is shown. Adding the
     * transaction to the back stack lets Back dismiss it.
     */
    private void getCustomerDetailsDialog(Bundle pBundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog cusDetailsDialog = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,pBundle);
        cusDetailsDialog.show(ft, "dialog");
    }

    // for crop ----------------------------------------------------------------------------
    private void CropImage(Uri uri) {
        // call the standard crop action intent
        Intent intent = new Intent("com.android.camera.action.CROP");
        // type of the data - images
        intent.setDataAndType(uri, "image/*");
        // The result comes back to the activity with request code CROPED_IMAGE_OK (13) through a
        // system chooser of crop apps.
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * The scan checks and the image checks are independent: a parsed IntentIntegrator result, or
     * else a requestCode 2 result, is handled first; then requestCode 4 and the image request
     * codes are tested separately, so one call may fall into both groups.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The header is redrawn before any result is handled, except on a view-only page.
        if (!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        // parseActivityResult returns null for request codes that IntentIntegrator did not start,
        // which lets those results fall through to the later branches.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // Null contents means the scan was backed out of, so only the cancel toast is shown.
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if (iSCAN == SCAN_MEMBER_BARCODE) {
                if (resultCode == RESULT_OK) {
                    String tmpBarcode = scanResult.getContents();
                    String tmpFormat = scanResult.getFormatName();
                    // A QR_CODE result is accepted even if isBarcodeFormat does not return 1;
                    // other formats must pass that check.
                    if (CrystalPosConstants.isBarcodeFormat(tmpBarcode, getApplicationContext()) == 1 || tmpFormat.equalsIgnoreCase("QR_CODE")) {
                        dbPartner dbcus = new dbPartner(this);
                        if (tmpFormat.equalsIgnoreCase("QR_CODE")) {
                            // Looks up a stored link between this QR text and a partner, limited
                            // to the current book strXSactBook.
                            Cursor c = dbcus.getQrode(tmpBarcode, this.strXSactBook);
                            // A null cursor is treated the same as zero rows, meaning no partner
                            // is linked yet.
                            if ((c != null ? c.getCount() : 0) == 0) {
                                // With no link, the partner picker opens with the QR text; the
                                // handler set up next finishes the link once a partner is chosen.
                                Intent go2Cus = new Intent(getApplicationContext(), CustomerMetro.class);
                                go2Cus.putExtra("SelectCustomer", "SelectMetroVoucher");
                                go2Cus.putExtra("SecondSupplier", "Second");
                                go2Cus.putExtra("Qrcode", tmpBarcode);
                                startActivity(go2Cus);
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        VoucherActivity.this.RefreshHeader();
                                        dbcus.insertQrode(tmpBarcode, VoucherActivity.sCode, VoucherActivity.this.strXSactBook);
                                    }
                                };
                                Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                            } else {
                                // When a link exists, its partner_qrcode_partner_code column is
                                // used as the partner lookup key.
                                Cursor partner = dbcus.getCusDetail(c.getString(c.getColumnIndex("partner_qrcode_partner_code")), "Barcode");
                                if (partner == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String cuscode = partner.getString(partner.getColumnIndex("s_gperson_code"));
                                    String cusname = partner.getString(partner.getColumnIndex("s_partner_name"));
                                    String cartn_id = partner.getString(partner.getColumnIndex("s_partner_tax_id"));
                                    String cussubperson_code = partner.getString(partner.getColumnIndex("s_partner_branch"));
                                    String cussubperson_name = partner.getString(partner.getColumnIndex("s_partner_branch_name"));
                                    String cuscontact_id = partner.getString(partner.getColumnIndex(dbcus.CONTACT_ID));
                                    dbVoucherTemp ic = new dbVoucherTemp(this);
                                    // The QR branch passes the scanned text twice, including as a
                                    // trailing argument; the plain-barcode call at 116 omits that
                                    // last argument.
                                    ic.updatePosHead(null, tmpBarcode, cuscode, cusname, cartn_id, cussubperson_code, cussubperson_name, null, cuscontact_id, tmpBarcode);
                                    RefreshHeader();
                                }
                            }
                        } else {
                            // For a non-QR code, the scanned barcode itself is the partner lookup
                            // key.
                            Cursor cv = dbcus.getCusDetail(tmpBarcode, "Barcode");
                            if (cv == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String cuscode2 = cv.getString(cv.getColumnIndex("s_gperson_code"));
                                String cusname2 = cv.getString(cv.getColumnIndex("s_partner_name"));
                                String cartn_id2 = cv.getString(cv.getColumnIndex("s_partner_tax_id"));
                                String cussubperson_code2 = cv.getString(cv.getColumnIndex("s_partner_branch"));
                                String cussubperson_name2 = cv.getString(cv.getColumnIndex("s_partner_branch_name"));
                                String cuscontact_id2 = cv.getString(cv.getColumnIndex(dbcus.CONTACT_ID));
                                dbVoucherTemp ic2 = new dbVoucherTemp(this);
                                ic2.updatePosHead(null, tmpBarcode, cuscode2, cusname2, cartn_id2, cussubperson_code2, cussubperson_name2, null, cuscontact_id2);
                                RefreshHeader();
                            }
                        }
                        // The partner database helper is closed on every accepted scan, whichever
                        // lookup was used.
                        dbcus.close();
                    }
                }
            } else {
                // Product path: the barcode is checked with isBarcodeFormat and then looked up as
                // a product.
                String tmpBarcode2 = scanResult.getContents();
                if (CrystalPosConstants.isBarcodeFormat(tmpBarcode2, getApplicationContext()) == 1) {
                    String proddes = "";
                    String prodcode = "";
                    String prodselect = "";
                    int prodrow = 0;
                    double selectprice = 0.0d;
                    dbProduct dbprod = new dbProduct(this);
                    Cursor pd = dbprod.getProdDetail(tmpBarcode2, "Barcode");
                    if (pd != null) {
                        // Row count stays 0 when the cursor is null, which sends the scan to the
                        // manual-entry branch below.
                        prodrow = pd.getCount();
                        pd.moveToFirst();
                        if (prodrow > 0) {
                            selectprice = pd.getDouble(pd.getColumnIndex("s_gprod_cost_price"));
                            prodcode = pd.getString(pd.getColumnIndex("s_gprod_code"));
                            prodselect = pd.getString(pd.getColumnIndex("s_gprod_umpurch"));
                            proddes = pd.getString(pd.getColumnIndex("s_gprod_name"));
                        }
                    }
                    if (prodrow > 0) {
                        String prodForPur = pd.getString(pd.getColumnIndex("s_prod_for_purch"));
                        // A found product is added only when s_prod_for_purch is "1", with
                        // quantity 1 at its cost price and its product type; otherwise a toast
                        // refuses it.
                        if (prodForPur.equalsIgnoreCase("1")) {
                            String ProdType = pd.getString(pd.getColumnIndex("s_gprod_type"));
                            addItems(tmpBarcode2, proddes, 1.0d, selectprice, prodcode, ProdType);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // For an unknown barcode, a bundle is prefilled with the barcode, quantity
                        // 1 and the default fields, and passed to GetItemDetails together with the
                        // current temp item row count.
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("barcode", tmpBarcode2);
                        dataBundle.putString("pdname", proddes);
                        dataBundle.putString("price", CsgProviderHelper.Format(2, selectprice));
                        dataBundle.putString("qty", CsgProviderHelper.Format(2, 1.0d));
                        dataBundle.putString("unit", prodselect);
                        dataBundle.putString("code", prodcode);
                        dbVoucherTemp ic3 = new dbVoucherTemp(this);
                        int rw = ic3.getPosItemRowCount();
                        GetItemDetails(rw, dataBundle);
                    }
                    // Shown for both found and unknown products once the format check passes.
                    Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode fail: " + scanResult.getContents(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == SCAN_BARCODE && resultCode == RESULT_OK) {
            String tmpBarcode3 = data.getStringExtra("SCAN_RESULT");
            // The format extra is read, but its value is not used.
            data.getStringExtra("SCAN_RESULT_FORMAT");
            if (CrystalPosConstants.isBarcodeFormat(tmpBarcode3, getApplicationContext()) == 1) {
                String proddes2 = "";
                String prodcode2 = "";
                String prodselect2 = "";
                int prodrow2 = 0;
                double selectprice2 = 0.00d;
                dbProduct dbprod2 = new dbProduct(this);
                Cursor pd2 = dbprod2.getProdDetail(tmpBarcode3, "Barcode");
                if (pd2 != null) {
                    prodrow2 = pd2.getCount();
                    pd2.moveToFirst();
                    selectprice2 = pd2.getDouble(pd2.getColumnIndex("s_gprod_cost_price"));
                    prodcode2 = pd2.getString(pd2.getColumnIndex("s_gprod_code"));
                    prodselect2 = pd2.getString(pd2.getColumnIndex("s_gprod_umpurch"));
                    proddes2 = pd2.getString(pd2.getColumnIndex("s_gprod_name"));
                }
                if (prodrow2 > 0) {
                    String prodForPur2 = pd2.getString(pd2.getColumnIndex("s_prod_for_purch"));
                    if (prodForPur2.equalsIgnoreCase("1")) {
                        String ProdType2 = pd2.getString(pd2.getColumnIndex("s_gprod_type"));
                        addItems(tmpBarcode3, proddes2, 1.0d, selectprice2, prodcode2, ProdType2);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Bundle dataBundle2 = new Bundle();
                    dataBundle2.putString("barcode", tmpBarcode3);
                    dataBundle2.putString("pdname", proddes2);
                    dataBundle2.putString("price", CsgProviderHelper.Format(2, selectprice2));
                    dataBundle2.putString("qty", CsgProviderHelper.Format(2, 1.0d));
                    dataBundle2.putString("unit", prodselect2);
                    dataBundle2.putString("code", prodcode2);
                    dbVoucherTemp ic4 = new dbVoucherTemp(this);
                    int rw2 = ic4.getPosItemRowCount();
                    GetItemDetails(rw2, dataBundle2);
                }
            }
            // Re-armed after every requestCode 2 result whatever the format check gave, so the
            // next message always reopens the scanner.
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    VoucherActivity.this.ScanProdBarcode();
                }
            };
        }
        // requestCode 4 reloads the item list whatever resultCode came back.
        if (requestCode == METROSTYLE) {
            RefreshAllItems();
        }
        if (resultCode == RESULT_OK) {
            // A gallery pick is not displayed directly; its URI goes to CropImage first.
            if (requestCode == this.SELECT_FILE) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(imageUri);
                }
            } else if (requestCode == this.REQ_CODE_PICK_IMAGE) {
                if (data != null) {
                    Uri mImageCaptureUri = data.getData();
                    if (mImageCaptureUri == null) {
                        mImageCaptureUri = fileUri;
                    }
                    // Stays false unless a content query for the _data column succeeds; any
                    // exception, including a null cursor, is swallowed and leaves it false.
                    boolean pickFromGallery = false;
                    try {
                        String[] strArr = {"_data"};
                        ContentResolver contentResolver = getContentResolver();
                        Cursor cursorQuery = contentResolver.query(mImageCaptureUri, strArr, null, null, null);
                        cursorQuery.moveToFirst();
                        cursorQuery.close();
                        pickFromGallery = true;
                    } catch (Exception e) {
                    }
                    getTempFile();
                    // A thumbnail of the external-storage temporary_holder.jpg is prepared at
                    // scale 3 but is only displayed when neither URI path applies.
                    String absolutePathTmpFile = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + absolutePathTmpFile);
                    try {
                        CsgProviderHelper resizer = new CsgProviderHelper();
                        Bitmap bitmap = resizer.getThumbNailByPath(absolutePathTmpFile, 3);
                        // Display pipeline: fix rotation, shrink with resizePic to at most 180000
                        // pixels, then enlarge with upsizePic until the width reaches 700.
                        if (pickFromGallery) {
                            new ImageBeforeCropActivity();
                            Bitmap image = ImageBeforeCropActivity.checkRotate(mImageCaptureUri, decodeUri(this, mImageCaptureUri, 350));
                            this.tmpBill = image;
                            Bitmap image2 = resizePic(image, 700);
                            Bitmap decoded = upsizePic(image2, 700);
                            this.image1.setImageBitmap(decoded);
                        } else if (mImageCaptureUri != null) {
                            Bitmap image3 = decodeUri(this, mImageCaptureUri, 350);
                            Bitmap image21 = resizePic(image3, 700);
                            Bitmap decoded2 = upsizePic(image21, 700);
                            this.image1.setImageBitmap(decoded2);
                        } else if (bitmap != null) {
                            Bitmap image4 = resizePic(bitmap, 700);
                            Bitmap decoded3 = upsizePic(image4, 700);
                            this.image1.setImageBitmap(decoded3);
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (requestCode == this.CROPED_IMAGE_OK) {
                // Crop results use the returned URI, or fileUri if none came back.
                Uri imageUri2 = data.getData();
                if (imageUri2 == null) {
                    imageUri2 = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                data.getExtras();
                try {
                    new ImageBeforeCropActivity();
                    Bitmap bitmap2 = ImageBeforeCropActivity.checkRotate(imageUri2, decodeUri(this, imageUri2, 350));
                    this.tmpBill = bitmap2;
                    Bitmap image5 = resizePic(bitmap2, 700);
                    Bitmap decoded4 = upsizePic(image5, 700);
                    this.image1.setImageBitmap(decoded4);
                } catch (FileNotFoundException e3) {
                    e3.printStackTrace();
                }
                // The bitmap is read back from the ImageView and re-encoded at JPEG quality 100,
                // replacing any bytes resizePic wrote; boolChangeImg1 then marks a new image.
                Bitmap mPhoto = ((BitmapDrawable) this.image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                mPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                this.img1 = stream.toByteArray();
                this.boolChangeImg1 = true;
            } else if (requestCode == this.CAMERA_CAPTURE) {
                try {
                    // The camera writes to CameraAndGallery.fileUri1; it is copied into the static
                    // fileUri so that later crop results can fall back to it. A failure shows
                    // a notice and the shown image stays as it was.
                    fileUri = CameraAndGallery.fileUri1;
                    new ImageBeforeCropActivity();
                    Bitmap image6 = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(this, fileUri, 350));
                    this.tmpBill = image6;
                    Bitmap image7 = resizePic(image6, 700);
                    Bitmap decoded5 = upsizePic(image7, 700);
                    this.image1.setImageBitmap(decoded5);
                } catch (Exception e4) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Saves when the change is not negative or the big change text is empty; SaveLoopRunnable is
     * posted 100 ms later on the current looper and the button is hidden so it cannot be tapped
     * twice.
     */
    public void onClickOK(View v) {
        TextView textChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        String strBigChangeAmt = textChangeAmt.getText().toString().trim();
        if (this.dChangeAmt >= 0.0d || strBigChangeAmt.isEmpty()) {
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100L);
            v.setVisibility(View.GONE);
            return;
        }
        warrningDialog();
    }

    // Scales the bitmap down step by step until it has at most 180000 pixels; in the finest
    // step it stops early once the JPEG is under 150 KB.
    private Bitmap resizePic(Bitmap yourBitmap, int width) {
        Bitmap scaledBitmap = yourBitmap;
        // Example, 2000x1500 (3,000,000 px): halved to 1000x750 (750,000), times 0.7 to 700x525
        // (367,500), then 0.9 steps to 630x472, 567x424, 510x381 and 459x342 (156,978 px), where
        // the loop ends unless the size check broke out earlier.
        while (scaledBitmap.getWidth() * scaledBitmap.getHeight() > 180000) {
            int max = scaledBitmap.getWidth() * scaledBitmap.getHeight();
            if (max > 1000000) {
                Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 0.5d), (int) (scaledBitmap.getHeight() * 0.5d), true);
                scaledBitmap = scaledBitmap2;
            } else if (max > 600000) {
                Bitmap scaledBitmap3 = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 0.7d), (int) (scaledBitmap.getHeight() * 0.7d), true);
                scaledBitmap = scaledBitmap3;
            } else {
                Bitmap scaledBitmap4 = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 0.9d), (int) (scaledBitmap.getHeight() * 0.9d), true);
                scaledBitmap = scaledBitmap4;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                scaledBitmap4.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                this.img1 = byteArray;
                int so = byteArray.length;
                int sofileKb = so / 1024;
                // With integer division, the break needs at most 148 whole KB, i.e. fewer than
                // 152,576 bytes. An image that starts at 180000 pixels or fewer never enters the
                // loop and leaves img1 unchanged.
                if (sofileKb + 1 < 150) {
                    break;
                }
            }
        }
        this.tmpBill = scaledBitmap;
        return scaledBitmap;
    }

    /**
     * Stretches the source to exactly newWidth x newHeight without keeping the aspect ratio: it is
     * drawn centred, then scaled about the centre. Example, 200x100 into 100x100: ratioX 0.5 and
     * ratioY 1, drawn at x -50, and x from -50 to 150 maps to 0 to 100. Paint flag 2 turns on
     * bitmap filtering.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        float ratioX = (float) newWidth / bitmap.getWidth();
        float ratioY = (float) newHeight / bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - (bitmap.getWidth() / 2), middleY - (bitmap.getHeight() / 2), new Paint(2));
        return scaledBitmap;
    }

    private Bitmap upsizePic(Bitmap yourBitmap, int width) {
        Bitmap scaledBitmap = yourBitmap;
        // Grows by 1.2 per pass until the width is at least the target. Example with 700: 459 to
        // 550, then 660, then 792, where it stops; the height scales by the same factor.
        while (scaledBitmap.getWidth() < width) {
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) (scaledBitmap.getWidth() * 1.2d), (int) (scaledBitmap.getHeight() * 1.2d), true);
        }
        return scaledBitmap;
    }

    /**
     * A help-tip value of 0 means tips are on; this writes the opposite value for the current
     * user's email and swaps the icon to match.
     */
    private void SwitchHelpTip() {
        dbCookie db = new dbCookie(this);
        MenuItem helptip = this.menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            db.setHelpTip(_Global.getUserEmail(), 1);
            helptip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            db.setHelpTip(_Global.getUserEmail(), 0);
            helptip.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getLockTrx is called before _gb.iEncryptTrx is read. isLock is set to the opposite of
     * the wanted state because SwitchEncrypt applies the state for !isLock and then flips it. With
     * "1", isLock becomes false, the lock icon and "1" are written again, and isLock ends as true.
     */
    private void setupEncrypt() {
        dbCookies c = new dbCookies(this);
        c.getLockTrx();
        c.close();
        if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            this.isLock = false;
        } else {
            this.isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Each call applies the state opposite to isLock (icon, is_encrypt cookie, global), then flips
     * isLock, so repeated calls alternate between locked and unlocked.
     */
    private void SwitchEncrypt() {
        dbCookies db = new dbCookies(this);
        MenuItem encrypt = this.menu0.findItem(R.id.action_lock);
        if (!this.isLock) {
            encrypt.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            encrypt.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        db.close();
        this.isLock = !this.isLock;
    }

    private void setupHelpTip() {
        String email = _Global.getUserEmail();
        dbCookie db = new dbCookie(this);
        int helpTip = db.getHelpTip(email);
        MenuItem helptip = this.menu0.findItem(R.id.action_helptip);
        // The stored per-user value is copied into _Global, which RunByHelpTip and
        // onClickDeleteItem read to decide whether a tip dialog comes first.
        _Global.setHelpTip(helpTip);
        if (helpTip == 0) {
            helptip.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            helptip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle ret = (Bundle) msg.obj;
                int iClick = ret.getInt("CLICK");
                // CLICK 2 switches the menu icon to the tips-off icon and is then treated like 0,
                // so the action still runs; any other value runs nothing.
                if (iClick == 2) {
                    iClick = 0;
                    VoucherActivity.this.menu0.findItem(R.id.action_helptip).setIcon(VoucherActivity.this.getResources().getDrawable(R.drawable.info_no_96));
                }
                if (iClick == 0) {
                    String actionCode = ret.getString("ACTION_CODE");
                    VoucherActivity.this.runAction(actionCode);
                }
            }
        };
    }

    /**
     * With tips on, null arguments get default text, everything is put into the shared
     * bundleHelpTipSet (keeping any PARAM1 already stored) and the dialog opens; the action runs
     * later through mHandlerHelpTip. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String nextAction, String clickedMsg, String explainMsg, String confirmText) {
        if (_Global.getHelpTip() == 0) {
            if (nextAction == null) {
                nextAction = "None";
            }
            if (clickedMsg == null) {
                clickedMsg = "Clicked on : ??";
            }
            if (explainMsg == null) {
                explainMsg = "That mean...";
            }
            if (confirmText == null) {
                confirmText = getString(R.string.helptips_confirm);
            }
            this.bundleHelpTipSet.putString("ACTION_CODE", nextAction);
            this.bundleHelpTipSet.putString("CLICKED_ON", clickedMsg);
            this.bundleHelpTipSet.putString("EXPLAINATION", explainMsg);
            this.bundleHelpTipSet.putString("CONFIRMATION", confirmText);
            openHelpTip(this.bundleHelpTipSet);
            return;
        }
        runAction(nextAction);
    }

    private void runAction(String nextAction) {
        switch (nextAction) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // Saving is also allowed when the negative change equals the paid total in size,
                // e.g. paid 50 with change -50; otherwise the warning dialog is shown. Unknown
                // codes do nothing.
                if (this.dChangeAmt >= 0.0d || Math.abs(this.dChangeAmt) == Math.abs(this.dTotalPaidAmt)) {
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100L);
                } else {
                    warrningDialog();
                }
                break;
            default:
                break;
        }
    }

    private void openHelpTip(Bundle params) {
        // Any dialog already tagged "dialog" is removed first so only one tip shows at a time;
        // adding to the back stack lets Back dismiss it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, params).show(ft, "dialog");
    }

    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            // The view's tag holds the item index as a string; it is parsed with Integer.parseInt
            // only on the direct-delete path.
            String intTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(intTag);
            } else {
                deleteItem(Integer.parseInt(intTag));
                Toast.makeText(getApplicationContext(), "Delete item " + intTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * PARAM1 is stored in the shared bundle before RunByHelpTip adds the other keys, so the
     * clear_1_item action reaches Clear1Item only after the dialog is confirmed.
     */
    private void DeleteItemWithTip(String intTag) {
        this.bundleHelpTipSet.putString("PARAM1", intTag);
        String fullActionCode = "clear_1_item";
        String fullClickedMsg = getString(R.string.helptips_click_delete_item);
        String fullExplainMsg = getString(R.string.helptips_click_delete_item_exp);
        RunByHelpTip(fullActionCode, fullClickedMsg, fullExplainMsg, null);
    }

    private void Clear1Item(){
        String barcode = bundleHelpTipSet.getString("PARAM1");
        // PARAM1 is used as an item position, not a barcode, so a missing or non-numeric value
        // makes parseInt throw NumberFormatException before any item is deleted.
        int pos = Integer.parseInt(barcode);
        deleteItem(pos);
        Toast.makeText(getApplicationContext(),"Delete item "+barcode,Toast.LENGTH_LONG).show();
    }
	
    private void ClearAllItemWithTip(){
        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null);
    }

    /**
     * Resets the item list and then the change display, in that order, and re-enables the OK
     * button.
     */
    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * Shows the save help tip. On the very first run it asks once whether warnings should be
     * shown, and in that case the help tip starts only after a button is pressed.
     */
    private void SaveTransactionWithTip() {
        final SharedPreferences SP = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor spEdit=SP.edit();
        // An absent "firstTime" key reads as -1, meaning the preference has never been written on
        // this install.
        if(SP.getInt("firstTime",-1)==-1){
            DialogInterface.OnClickListener myClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie db = new dbCookie(ctx); //HelpTips
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Positive stores 0 and negative stores 1, both per user email and in
                            // _Global. Either way the same save help tip follows.
                            db.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            db.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break;
                    }
                    // Runs after either button, so the help-tip setup sees the value just stored.
                    setupHelpTip();
                }
            };
            // show() returns at once, so the flag below is committed before the user answers.
            // Dismissing the dialog with back therefore skips the help tip and never shows this
            // question again.
            new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", myClick)
                    .setNegativeButton("ไม่เตือน", myClick)
                    .show();
        }else{
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp),
                    null);
        }
        // commit() writes synchronously, so the flag is on disk before this method returns.
        spEdit.putInt("firstTime",1);
        spEdit.commit();
    }

    /**
     * Computes change as received minus due and refuses when it is negative. For example, 100
     * received against 85.50 gives 14.50 and true, while 50 received gives -35.50, a toast and
     * false.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = dReceivedAmt - dTempAmt;
        if(dChangeAmt < 0){
            Toast.makeText(this,"ยังไม่ได้ชำระเงิน",Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }

    /**
     * Warns that the document date is earlier than the system start date. Yes continues to the
     * save help tip, no closes, and "edit" opens Company2Activity.
     */
    private void warrningDate() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        String ALERT_DIALOG="ALERT_DOC_START_DATE";
        // The key passed here, "ALERT_DOC_START_DATE", differs from the save warning's key, so the
        // two dialogs are created with separate identifiers.
        final AlertWarningDialog warning = new AlertWarningDialog(this, ALERT_DIALOG, dialoglayout);
        warning.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        warning.setsHeader("Warrning");
        warning.setShowImage(false);
        warning.setTextFromDb();
        warning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                SaveTransactionWithTip();
            }
        });
        warning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.cancel();
            }
        });
        // The neutral button starts the company screen before it cancels the dialog, so the user
        // comes back to this voucher unchanged.
        warning.setNeutralButton("edit", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        warning.show();
    }

    /**
     * Asks whether to save although the payment entered is less than the goods value. Only yes
     * leads to a save.
     */
    private void warrningDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        String ALERT_DIALOG="ALERT_DOC_SAVE";
        final AlertWarningDialog warning = new AlertWarningDialog(this, ALERT_DIALOG, dialoglayout);
        warning.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        warning.setsHeader("Warning");
        warning.setShowImage(false);
        warning.setTextFromDb();
        warning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                // Click callbacks run on the UI thread, so this handler posts to the main looper.
                // The 100 ms delay lets SaveLoopRunnable run after this click handler returns and
                // the dialog has been cancelled.
                Handler SaveWait = new Handler(Looper.myLooper());
                SaveWait.postDelayed(SaveLoopRunnable,100);
                dialog.cancel();
            }
        });
        warning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.cancel();
            }
        });
        warning.show();
    }

    /**
     * Returns the last insert result: 0 when nothing was saved or the total is not positive, and a
     * positive value when the head row was inserted. On success it clears the screen and calls
     * finish().
     */
    private int SaveTransaction(){
        ContentValues contentValues;
        int added=0;

        // In view-only mode nothing is read or written, and 0 is returned after a toast.
        if(!_Global.boolPageViewOnly) {
            dbVoucherTemp db = new dbVoucherTemp(this);
            Cursor cursor = db.getPOSItems();
            int xCount = 0, i = 0;
            // A null cursor leaves xCount at 0, which takes the no-items branch instead of reading
            // rows.
            if (cursor != null) {
                xCount = cursor.getCount();
                cursor.moveToFirst();
            }

            if (xCount > 0) {
                // A zero or negative total aborts before the bill number is built or any table is
                // touched.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }
                //Create Bill No.
                TextView textRefType = findViewById(R.id.textRefType);
                TextView textXSactBook = findViewById(R.id.textXSactBook);
                TextView textXSactRunning = findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = findViewById(R.id.textXSactSuffix);
                EditText textCusTID = findViewById(R.id.textCusTid);
                String sCusTID = textCusTID.getText().toString().trim();
                String RefTypeCode = textRefType.getText().toString().trim();
                String BookNumber = textXSactBook.getText().toString().trim();
                String Running = textXSactRunning.getText().toString().trim();
                String Suffix = textXSactSuffix.getText().toString().trim();

                // Bill number layout is ref type + book + "/" + running; for example "IV", "01"
                // and "A-0012" give "IV01/A-0012". It keys every item row and the head.
                String BILL_NO = RefTypeCode + BookNumber + "/" + Running;
                // Keeps the text after the first '-': "A-0012" becomes "0012". With no '-',
                // indexOf returns -1, so the whole running string is kept.
                String RunningStardard = Running.substring(Running.indexOf("-") + 1);


                TextView textDate = (TextView) findViewById(R.id.textXSactDate);
                // The month and year below are cut from fixed offsets of this value: characters
                // 5–6 and 0–3.
                String sDocDate = _Global.toDbDateFormat(textDate.getText().toString().trim(), null, null);
                String date_m = "", date_y = "";
                if (sDocDate != null) {
                    date_m = sDocDate.substring(5, 7);
                    date_y = sDocDate.substring(0, 4);
                }

                new dbProduct(this);

                //Remove old Bill
                dbVoucher dbVoucher = new dbVoucher(this);
                // Called with the bill number before any item row is inserted under it.
                dbVoucher.resetItemTables(BILL_NO);

                //Insert Items
                for (i = 0; i < xCount; i++) {
                    // A fresh ContentValues per row, so that columns from one row never carry into
                    // the next.
                    contentValues = new ContentValues();
                    // Copies every column of the current temp row, including _id, which is removed
                    // before the insert.
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    //***********--------- Bill ----------**************//
                    contentValues.put("s_voucher_item_head_internal_number", BILL_NO);
                    contentValues.put("s_voucher_item_seq", i);
                    contentValues.put("my_voucher_new_or_view", "V");
                    // Only the first 10 characters of the document date go into the report date
                    // field.
                    contentValues.put("voucher_item_date_report", sDocDate.substring(0, 10));
                    //**********--------- Server ----------**************//
                    contentValues.put("s_docdate", sDocDate);
                    contentValues.put("s_cuacc", _Global.getUserEmail());
                    contentValues.put("s_orgcode", _Global.getOrgCode());
                    String sBarcode = cursor.getString(cursor.getColumnIndex("s_voucher_item_barcode"));
                    double dQty = cursor.getDouble(cursor.getColumnIndex("s_voucher_item_qty"));

                    double dPrice = cursor.getDouble(cursor.getColumnIndex("s_voucher_item_price"));
                    // Price is stored as text with 2 decimals and quantity with 4; for example
                    // 12.5 and 3 become "12.50" and "3.0000".
                    contentValues.put("s_voucher_item_price", String.format("%.2f", dPrice));
                    contentValues.put("s_voucher_item_qty", String.format("%.4f", dQty));
                    // Dropping the copied _id lets each voucher row get its own key on insert.
                    contentValues.remove("_id");
                    //Add items to DB
                    added = dbVoucher.AddItemsInDb(BILL_NO, contentValues);
                    if (added > 0) {
                        // The cursor advances only after a successful insert, so row i and
                        // sequence i stay aligned.
                        cursor.moveToNext();
                    } else {
                        break;
                    }
                }

                if (added > 0) {
                    // The head starts from the temp head row's columns, and the fields written
                    // below override them.
                    Cursor headCursor = db.getPosHead();

                    String cPersonCode = ""; //Person ID Code
                    String cPersonName = ""; //Person Name
                    String cPersonTaxID = ""; //Person Personal ID No.
                    String cPersonBranch = "";
                    String cPersonBranchName = "";

                    TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView textCusName = (TextView) findViewById(R.id.textCusName);
                    TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);
                    TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

                    String cMemID = textCusContactID.getText().toString().trim();
                    String cQrcode = textCusQrcode.getText().toString().trim();
                    cPersonCode = textCusCode.getText().toString().trim();
                    cPersonName = textCusName.getText().toString().trim();
                    cPersonTaxID = textCusTaxID.getText().toString().trim();
                    cPersonBranch = textCusBranch.getText().toString().trim();
                    cPersonBranchName = textCusBranchName.getText().toString().trim();


                    //********** Payment ***********//
                    TextView payType = findViewById(R.id.payType);
                    TextView DetailPay = findViewById(R.id.Detailpay);
                    TextView DetailPay2 = findViewById(R.id.Detailpay2);
                    String PayType = payType.getText().toString().trim();
                    String IdCard = DetailPay.getText().toString().trim();
                    String OTP = DetailPay2.getText().toString().trim();

                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(headCursor, values);

                    //*********-------- Server ----------**************//
                    values.put("s_ref_type", "FTM");
                    values.put("s_hasret", "Y");
                    values.put("s_voucher_head_gperson_code", cPersonCode);
                    values.put("s_voucher_head_gperson_name", cPersonName);
                    values.put("s_voucher_head_gperson_taxid", cPersonTaxID);
                    values.put("s_voucher_head_gperson_branch", cPersonBranch);
                    values.put("s_voucher_head_gperson_branch_name", cPersonBranchName);
                    values.put("s_voucher_head_gperson_qrcode", cQrcode);
                    values.put("s_book", "@" + BookNumber);
                    values.put("s_voucher_head_running", RunningStardard);
                    values.put("voucher_head_get_running", RunningStardard);

                    values.put("s_voucher_head_vat_rate", String.format("%.2f", dVATRate));
                    values.put("s_voucher_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                    values.put("s_voucher_head_currency", _Global.getXSactBookCurrencyCode());

                    // The VAT-included flag and the earned amount are chosen by the same
                    // boolInclude test, so they always agree.
                    if (boolInclude) {
                        values.put("s_voucher_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        values.put("s_voucher_head_vat_included", "N");
                    }

                    if (boolInclude) {
                        values.put("s_voucher_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    } else {
                        values.put("s_voucher_head_total_earned_amt", String.format("%.2f", dTempAmt));
                    }

                    values.put("s_voucher_head_vat_amt", String.format("%.2f", dVATAmt));
                    values.put("s_voucher_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));

                    values.put("s_voucher_head_disc_amt", "0.0");
                    //PaymentType
                    values.put("s_voucher_head_payment_type", PayType);
                    // Card and PromptPay record the full paid total under their own column and a
                    // change of "0". Any other pay type is treated as cash.
                    if (PayType.equalsIgnoreCase("CreditCard")) {
                        values.put("s_voucher_head_credit_card", IdCard);
                        values.put("s_voucher_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
                        values.put("s_voucher_head_change_amt", "0");
                    } else if (PayType.equalsIgnoreCase("PromptPay")) {
                        values.put("s_voucher_head_id_card", IdCard);
                        values.put("s_voucher_head_otp_promptpay", OTP);
                        values.put("s_voucher_head_payment_promptpay", String.format("%.2f", dTotalPaidAmt));
                        values.put("s_voucher_head_change_amt", "0");
                    } else {
                        // No received amount means exact payment: cash equals the amount due and
                        // change is "0.00".
                        if (dReceivedAmt == 0) {
                            if (boolInclude) {
                                values.put("s_voucher_head_payment_cash", String.format("%.2f", dTotalEarnedAmt));
                            } else {
                                values.put("s_voucher_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            values.put("s_voucher_head_change_amt", "0.00");
                        } else {
                            // Otherwise cash is what was received, and change is dChangeAmt as
                            // last set by CheckChangeAmt, for example "100.00" and "14.50".
                            values.put("s_voucher_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            values.put("s_voucher_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }

                    //*********-------- Bill ----------**************//
                    values.put("voucher_head_month", date_m);
                    values.put("voucher_head_year", date_y);
                    values.put("voucher_head_tid", sCusTID);
                    values.put("my_voucher_new_or_view", "V");
                    values.put("s_addchgdelcancel", "");
                    //** for View doc
                    values.put("s_voucher_head_inumber", BILL_NO);
                    values.put("s_code_inumber", BILL_NO);
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_activity_name", this.getClass().getSimpleName());
                    values.put("s_docdate", sDocDate);
                    values.put("voucher_head_date_report", sDocDate.substring(0, 10));

                    EditText refno = (EditText) findViewById(R.id.editRefNo);
                    String sRefno = refno.getText().toString().trim();

                    values.put("s_ref_number", sRefno);

                    // The doc type comes from the selected index into radioValue.
                    values.put("s_voucher_head_doc_type", radioValue[radioIndex]);
                    // The image is saved only when it has been changed. Its Base64 text goes to
                    // dbImage, and the returned ID is stored as s_main_image.
                    if (boolChangeImg1) {
                        byte[] img1 = this.img1;
                        String base64MainImage = Base64.encodeToString(img1, Base64.DEFAULT);
                        dbImage dbImage = new dbImage(this);
                        String imageID = dbImage.saveImage(base64MainImage);
                        values.put("s_main_image", imageID);
                    }
                    // Removes the copied _id and the image data column so that neither is written
                    // into the new head row.
                    values.remove("_id");
                    values.remove("voucher_head_main_image_data");
                    added = (int) dbVoucher.InsertPosHead(BILL_NO, values);

                    // After a successful head insert, UseVOCRuning is set in the "DocRuning"
                    // preferences.
                    if (added > 0) {
                        SharedPreferences spDR = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor spEdit = spDR.edit();
                        spEdit.putBoolean("UseVOCRuning", true);
                        spEdit.commit();

                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
            // The same check covers both branches, so the no-items path and any failed insert
            // leave the screen and items as they are.
            if (added > 0) {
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
        return added;
    }
	
	
    /**
     * Opens an empty item details dialog to add an item. The handlers are installed first so that
     * the dialog can trigger a refresh or another scan.
     */
    public void onClickAddItemFromBar(View view) {
        if(!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
			
			VoucherActivity.mHandlerScanMore = new Handler(){
             @Override
             public void handleMessage(Message msg) { 
               ScanProdBarcode();
             }
            };
			
            // All fields are empty strings, so the dialog opens blank rather than with a previous
            // item's values.
            Bundle bundle = new Bundle();
            bundle.putString("barcode","");
            bundle.putString("pdname", "");
            bundle.putString("price", "");
            bundle.putString("qty", "");
            bundle.putString("unit", "");
            bundle.putString("code", "");
            getItemDetailsDialog(bundle);
        }else{
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the item details dialog for an existing row. The position is recorded first, and the
     * refresh handler is replaced so that a later message reloads the list.
     */
    public void GetItemDetails(int position, Bundle bundle){
        intSelectedItem=position;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }


    /**
     * Handles a click on a row's details icon. The icon sits two levels below its TableRow, so two
     * getParent calls reach the row, and the row's tag gives its position. Both branches read the
     * same fields; only the way they are shown differs.
     */
    public void onClickItemDetails(View v) {
        if (!_Global.boolPageViewOnly) {
            TableRow tableRow = (TableRow) v.getParent().getParent();
            intSelectedItem = Integer.parseInt(tableRow.getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            // Tags start at 1 but getChildAt is 0-based, so the tag "1" selects child 0.
            int intSelect = intSelectedItem - 1;

            TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

            TableRow showRow = (TableRow) tableLayout.getChildAt(intSelect);

            TextView textItemBarcode = (TextView) showRow.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) showRow.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) showRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = (TextView) showRow.findViewById(R.id.textUnitname);
            TextView textValBarcode = (TextView) showRow.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) showRow.findViewById(R.id.textValCode);

            String barcode = textValBarcode.getText().toString().trim();
            String code = textValCode.getText().toString().trim();
            String pdname = textItemName.getText().toString().trim();
            String unit = textUnitname.getText().toString().trim();
            String qtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            // Everything after "@" is the price, so "5 @6" yields "6".
            String price = qtyAndPrice.substring(qtyAndPrice.indexOf("@") + 1).trim(); // "6"
            // For "5 @6", indexOf("@") is 2, so substring(0, 1) gives the quantity "5"; this
            // expects a single space before "@".
            String qty = qtyAndPrice.substring(0, qtyAndPrice.indexOf("@") - 1).trim(); // "5"

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", pdname);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);

            // Outside view-only mode, the values go to the editable ItemDetailsDialog fragment.
            getItemDetailsDialog(bundle);
        } else {
            // View-only mode extracts the same six values but shows them in a plain alert, which
            // cannot change the row.
            TableRow tableRow = (TableRow) v.getParent().getParent();
            intSelectedItem = Integer.parseInt(tableRow.getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int intSelect = intSelectedItem - 1;

            TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);

            TableRow showRow = (TableRow) tableLayout.getChildAt(intSelect);

            TextView textItemBarcode = (TextView) showRow.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) showRow.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) showRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = (TextView) showRow.findViewById(R.id.textUnitname);
            TextView textValBarcode = (TextView) showRow.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) showRow.findViewById(R.id.textValCode);

            String barcode = textValBarcode.getText().toString().trim();
            String code = textValCode.getText().toString().trim();
            String pdname = textItemName.getText().toString().trim();
            String unit = textUnitname.getText().toString().trim();
            String qtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            String price = qtyAndPrice.substring(qtyAndPrice.indexOf("@") + 1).trim(); // "6"
            String qty = qtyAndPrice.substring(0, qtyAndPrice.indexOf("@") - 1).trim(); // "5"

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
     * Shows the six bundle values in a one-button alert; nothing is written back to the table or
     * the store.
     */
    private void ViewItemDetails(Bundle bundle) {
        String barcode = bundle.getString("barcode");
        String code = bundle.getString("code");
        String pdname = bundle.getString("pdname");
        String price = bundle.getString("price");
        String qty = bundle.getString("qty");
        String unit = bundle.getString("unit");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(VoucherActivity.this);
        alertDialog.setTitle("Item Detail");
        alertDialog.setMessage("Barcode : " + barcode
                                    + "\nCode : " + code
                                    + "\nProduct : " + pdname
                                    + "\nPrice : " + price
                                    + "\nQTY : " + qty
                                    + "\nUNIT : " + unit);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction that shows the new one,
     * so only one details dialog is attached at a time. addToBackStack lets Back undo the
     * transaction.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        newFragment.show(ft, "dialog");
    }

    // เพิ่มรายการสินค้า
    private void addItems(String barcode, String pdname, double dQty, double dPrice, String pdCode, String brand) {
        // Adds dQty of an item at dPrice. A row whose barcode matches is updated in place;
        // otherwise a new row is appended. Either way the store gets an AddPosItem call, and then
        // every total and label is recomputed.
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbVoucherTemp mVouchTemp = new dbVoucherTemp(this);
        boolean found = false;
        double dNewQty;
        // ตารางเก็บ CartitemDetails

        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            View rowTable = tableLayout.getChildAt(i);

            // Children that are not TableRows are skipped, so the match loop tolerates other views
            // in the table.
            if(!(rowTable instanceof TableRow)) continue;

            TableRow row = (TableRow) rowTable;

            TextView textItemBarcode1 = (TextView) row.findViewById(R.id.textItemBarcode);
            String barcode1 = textItemBarcode1.getText().toString();

            // The barcode match ignores case; the first matching row is merged and the loop stops
            // there.
            if (barcode1.equalsIgnoreCase(barcode)) {
                TextView textItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                // Commas are stripped so a grouped quantity such as "1,200 @5" parses as 1200.
                String price = (String.valueOf(textItemQtyAndPrice.getText()).replace(",", ""));
                price = price.substring(0, price.indexOf("@")).trim(); // "5"

                // dPriceOld holds the quantity found before "@": an existing 3 plus an added 2
                // gives dNewQty 5.
                double dPriceOld = Double.parseDouble(price);
                dNewQty = dPriceOld + dQty;
                // The row now shows the merged quantity at the latest price. The amount is the new
                // quantity times dPrice, for example 5 x 6 = 30.
                textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dNewQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                TextView textItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
                textItemAmt.setText(CsgProviderHelper.Format(1, dNewQty * dPrice));
                TextView textCurrency = (TextView) row.findViewById(R.id.textCurrency);
                textCurrency.setText(_Global.getXSactBookCurrencyCode());

                TextView textValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
                TextView textValCode = (TextView) row.findViewById(R.id.textValCode);
                textValBarcode.setText(barcode);
                textValCode.setText(pdCode);

                dbProduct DBProduct = new dbProduct(this);
                String unitBuy = DBProduct.getUnitBuy(barcode);

                TextView textUnitname = (TextView) row.findViewById(R.id.textUnitname);
                textUnitname.setText(unitBuy);
                // The store gets only the added dQty, not the merged quantity shown in the row.
                mVouchTemp.AddPosItem(barcode, pdname, 1, dQty, dPrice, unitBuy, unitBuy, null, pdCode, brand);
                found = true;
                break;
            }
        }

        if (!found) {
            View thisRow = inflater.inflate(R.layout.tablerow_inv_items, tableLayout, false);
            TableRow row2 = (TableRow) thisRow;
            // The tag is the child count + 1 taken before the row is added, so the first row gets
            // "1". The same number goes on the views a click can come from, so onClickItemDetails
            // and deleteItem can find the row.
            row2.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textItemBarcode = (TextView) row2.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(barcode);
            textItemBarcode.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textItemName = (TextView) row2.findViewById(R.id.textItemName);
            textItemName.setText(pdname);
            textItemName.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textItemQtyAndPrice = (TextView) row2.findViewById(R.id.textItemQtyAndPrice);
            TextView mTextView = (TextView) row2.findViewById(R.id.textItemAmt);
            mTextView.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            TextView textCurrency = (TextView) row2.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());
            ImageView mImageView = (ImageView) row2.findViewById(R.id.imageItemsDetails);
            mImageView.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            mImageView = (ImageView) row2.findViewById(R.id.imageDeleteItem);
            mImageView.setTag(Integer.toString(tableLayout.getChildCount() + 1));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dQty) + " @" + CsgProviderHelper.Format(1, dPrice));
            textItemQtyAndPrice.setTag(Integer.toString(tableLayout.getChildCount() + 1));

            mTextView.setText(CsgProviderHelper.Format(1, dQty * dPrice));

            TextView textValBarcode = (TextView) row2.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) row2.findViewById(R.id.textValCode);
            textValBarcode.setText(barcode);
            textValCode.setText(pdCode);

            // Runs before addView, so the row number comes from the tag just set, not from the
            // row's place in the table.
            AddItemNumber(row2);
            tableLayout.addView(thisRow);

            dbProduct DBProduct = new dbProduct(this);
            String unitBuy = DBProduct.getUnitBuy(barcode);

            TextView textUnitname = (TextView) row2.findViewById(R.id.textUnitname);
            textUnitname.setTag(Integer.toString(tableLayout.getChildCount() + 1));
            textUnitname.setText(unitBuy);
            mVouchTemp.AddPosItem(barcode, pdname, 1, dQty, dPrice, unitBuy, unitBuy, null, pdCode, brand);
            RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            // The empty-table hint is hidden once a row exists.
            rlitemHint.setVisibility(View.GONE);
            iMemRowCount = iMemRowCount + 1;
        }
        // Totals grow only by this call's line; earlier lines are already counted, so a merged row
        // is not counted twice.
        dSumQty += dQty;
        dTotalPaidAmt = dTotalPaidAmt + (dQty * dPrice);

        if (boolInclude) {
            // Inclusive VAT works out to paid x rate / (100 + rate). With paid 107 at 7%, VAT is 7
            // and the earned amount is 100.
            dVATAmt = dTotalPaidAmt * dVATRate / 100.00D / ((100.00D + dVATRate) / 100.00D);
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // Exclusive VAT is simply paid x rate / 100. With paid 100, VAT is 7 and 107 is owed.
            dVATAmt = dTotalPaidAmt * dVATRate / 100.00D;
            dTempAmt = dTotalPaidAmt + dVATAmt;
            dTotalEarnedAmt = dTempAmt;
        }
        // Change stays negative until dReceivedAmt covers dTempAmt; with nothing received and 107
        // owed it is -107.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // The net label shows the paid total when prices include VAT, and the VAT-added total
        // otherwise.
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

        // The big total and the bottom bar copy the net label's text, so all three always show the
        // same formatted figure.
        textBigTotalAmt.setText(textNetAmt.getText());

        TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
        txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
        txtTotalNet.setText(textNetAmt.getText());

        showBigChange();
        showButtonOK(false);
    }

    /**
     * iPos is the 1-based tag of the row to remove. The row's quantity and price are subtracted
     * from the totals, the store entry is deleted, and the remaining icons are renumbered. If the
     * child is not a TableRow, dQty and dPrice stay 0 and the totals do not change.
     */
    private void deleteItem(int iPos) {
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbVoucherTemp mVouchTemp = new dbVoucherTemp(this);

        double dQty = 0;
        double dPrice = 0;

        View rowTable = tableLayout.getChildAt(iPos - 1);
        if (rowTable instanceof TableRow) {
            TableRow row2 = (TableRow) rowTable;

            TextView textItemBarcode = (TextView) row2.findViewById(R.id.textItemBarcode);
            TextView textItemQtyAndPrice = (TextView) row2.findViewById(R.id.textItemQtyAndPrice);
            String barcode = textItemBarcode.getText().toString().trim();

            String price = String.valueOf(textItemQtyAndPrice.getText());
            price = price.substring(price.indexOf("@") + 1).trim(); // "6"

            // The quantity is read before "@" with commas removed, as in addItems.
            String qty = (String.valueOf(textItemQtyAndPrice.getText()).replace(",", ""));
            qty = qty.substring(0, qty.indexOf("@")).trim(); // "5"

            dQty = Double.parseDouble(qty);
            // The price is parsed with the default locale's NumberFormat, so grouping separators
            // in that locale are accepted. On a ParseException, dPrice stays 0 and the paid total
            // is reduced by nothing for this row.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
            try {
                dPrice = Double.parseDouble(nf.parse(price).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            TextView textValBarcode = (TextView) row2.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) row2.findViewById(R.id.textValCode);

            // The store is keyed by barcode with mode 0. A row with no barcode falls back to its
            // product code with mode 3; both are passed as-is to dbVoucherTemp.deleteItem.
            int i = 0;
            String key = textValBarcode.getText().toString();
            if (key.isEmpty()) {
                key = textValCode.getText().toString();
                i = 3;
            }

            mVouchTemp.deleteItem(key, i);

            // Delete Item
            tableLayout.removeView(row2);
            // After the removal, the remaining detail and delete icons are retagged 1..n, so later
            // clicks still map to the right child index. The loop casts every child to TableRow.
            for (int j = 0; j < tableLayout.getChildCount(); j++) {
                TableRow row3 = (TableRow) tableLayout.getChildAt(j);
                ImageView mImageView = (ImageView) row3.findViewById(R.id.imageItemsDetails);
                mImageView.setTag(Integer.toString(j + 1));
                mImageView = (ImageView) row3.findViewById(R.id.imageDeleteItem);
                mImageView.setTag(Integer.toString(j + 1));
            }
        }

        // These subtractions mirror the additions in addItems; the VAT and change steps that
        // follow are the same formulas.
        dSumQty = dSumQty - dQty;
        dTotalPaidAmt = dTotalPaidAmt - (dQty * dPrice);

        if (boolInclude) {
            dVATAmt = dTotalPaidAmt * dVATRate / 100.00D / ((100.00D + dVATRate) / 100.00D);
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = dTotalPaidAmt * dVATRate / 100.00D;
            dTempAmt = dTotalPaidAmt + dVATAmt;
            dTotalEarnedAmt = dTempAmt;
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
        // The row counter is decremented, then RefreshAllItems empties the table and reloads it
        // through ReloadAllItems.
        iMemRowCount = iMemRowCount - 1;
        RefreshAllItems();
    }

    // ล้างยอดทั้งหมด preparing for next customer
    private void ResetItems() {
        // Clears the table and every running total. The VAT label is written as zero directly,
        // while the dVATAmt field keeps its last value until the next add or delete recomputes it.
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        tableLayout.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0D;
        dTotalPaidAmt = 0D;
        dTempAmt = 0D;
        dTotalEarnedAmt = 0D;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1, 0D));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
        // The net and big-total labels copy the paid label, so after a reset all of them show the
        // same zero text.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());

        iMemRowCount = 0;

        // กำหนดเงินที่รับมาเป็น 0
        dReceivedAmt = 0D;
        dChangeAmt = 0D;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        // Clears the payment type and payment detail labels, and hides the type, credit and OTP
        // views.
        TextView eId = (TextView) findViewById(R.id.payType);
        TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
        eId.setText("");
        eId.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");

        dbVoucherTemp mVouchTemp = new dbVoucherTemp(this);
        // The store's tables are cleared too, so a later ReloadAllItems has nothing from the old
        // sale to rebuild.
        mVouchTemp.resetTables();
    }

    /**
     * addItems and deleteItem both pass false, so their calls leave the button unchanged.
     */
    public void showButtonOK(boolean boolVisible) {
        TextView textView = (TextView) findViewById(R.id.textButtonOK);
        // only hides the button; false leaves it as it is
        if (boolVisible) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // In view-only mode the table and payment are always rebuilt. Otherwise a reload happens
        // only while iMemRowCount is 0, so rows added in this session are kept when the screen
        // resumes.
        super.onResume();
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment();
        } else if (iMemRowCount == 0) {
            ReloadAllItems();
            RefreshHeader();
            RefreshPayment();
        }
    }

    /**
     * Expects the row's tag to be a String already set by the caller; a row with no tag would show
     * "null.".
     */
    public void AddItemNumber(View row) {
        String i = (String) row.getTag();
        final TextView textItemNum = (TextView) row.findViewById(R.id.textItemNum);
        textItemNum.setText(i + ".");
    }

    /**
     * Empties the table, then calls ReloadAllItems to fill it again; deleteItem and the details
     * Handler both use this.
     */
    private void RefreshAllItems() {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        tableLayout.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Turns off the cash entry field so the received amount cannot be typed in.
     */
    private void EditMoneyIsDisable() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }
    /**
     * Fills the header and item table, then recomputes the totals; the view-only branch only
     * builds rows and totals when a head row exists, while the edit branch always recomputes
     * totals and refreshes the change display.
     */
    private void ReloadAllItems(){
        int i, iNumRow = 0;
        TextView textViewName, textUnitName;
        String runNumber = "";

        // View-only mode reads the stored voucher view and its head; the other branch reads the
        // items still being edited.
        if (_Global.boolPageViewOnly){
            dbVoucherTemp _db= new dbVoucherTemp(this);
            Cursor cur_items = _db.getPOSItemsView();
            // The running number is taken from the items cursor's internal number column and shown
            // later after splitting at the first slash.
            runNumber = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_head_internal_number"));
            String sDate = _Global.toInputDateFormat(cur_items.getString(cur_items.getColumnIndex("s_docdate")),null,null);
            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
            textXSactDate.setText(sDate);

            //VAT
            TextView textVatRate = findViewById(R.id.textVATRate);
            Cursor cur_head = _db.getPOSHead();
            iNumRow = 0;
            // A null cursor leaves iNumRow at 0, so the whole header block below is skipped.
            if (cur_head != null) {
                iNumRow = cur_head.getCount();
                cur_head.moveToFirst();
            }

            if (iNumRow > 0) {
                // Any "@" characters are removed from the book code before it is shown.
                String vstrBook = cur_head.getString(cur_head.getColumnIndex("s_book")).replace("@","");
                String vstrRefType = cur_head.getString(cur_head.getColumnIndex("s_ref_type"));
                EditText edtRefNo = findViewById(R.id.editRefNo);
                edtRefNo.setText(cur_head.getString(cur_head.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();

                TextView textRefType = findViewById(R.id.textRefType);
                textRefType.setText(vstrRefType);
                TextView textXSactBook = (TextView)findViewById(R.id.textXSactBook);
                textXSactBook.setText(vstrBook);
                TextView textXSactRunning = (TextView)findViewById(R.id.textXSactRunning);

                // running number is the part after the first "/"
                textXSactRunning.setText(runNumber.substring(runNumber.indexOf("/") + 1));

                String vstrCodeNo = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_code"));
                String vstrCodeName = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_name"));
                String Taxid = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_taxid"));
                String tid = cur_head.getString(cur_head.getColumnIndex("voucher_head_tid"));
                String vstrgBranch = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_branch"));
                String vstrgBranchName = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_gperson_branch_name"));
                String vatInclude = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_vat_included"));

                TextView textViewCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText edtTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox ckVatInclude = findViewById(R.id.CheckInclude);
                TextView textViewNameofvat = findViewById(R.id.txtNameVat);
                RadioButton rbs = findViewById(R.id.radioSend);
                RadioButton rbr = findViewById(R.id.radioReceive);
                RadioButton rbp = findViewById(R.id.radioPay);
                RadioButton rba = findViewById(R.id.radioAdjust);
                // Each comparison is independent, so at most the one button whose value matches is
                // checked; an unknown type checks none.
                String rtext = cur_head.getString(cur_head.getColumnIndex("s_voucher_head_doc_type"));
                if (rtext.equalsIgnoreCase(radioValue[0])){
                    rbs.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[1])){
                    rbr.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[2])){
                    rbp.setChecked(true);
                }
                if (rtext.equalsIgnoreCase(radioValue[3])){
                    rba.setChecked(true);
                }

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
                double dHeadChangeAmt = cur_head.getDouble(cur_head.getColumnIndex("s_voucher_head_change_amt"));
                // A negative stored change, for example -5.00, is shown as 0 rather than as a
                // negative amount.
                if (dHeadChangeAmt < 0)
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,0.0));
                else
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,dHeadChangeAmt));

                // Only "Y" or "y" marks the prices as VAT-inclusive; any other value clears both
                // the flag and the checkbox.
                if (vatInclude.equalsIgnoreCase("Y"))   {
                    boolInclude = true;
                    ckVatInclude.setChecked(true);
                }else {
                    boolInclude = false;
                    ckVatInclude.setChecked(false);
                }

                dVATRate = cur_head.getDouble(cur_head.getColumnIndex("s_voucher_head_vat_rate"));
                // A stored rate of 7 is shown as "VAT 7%"; the format drops any decimals.
                textVatRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                textViewCode.setText(vstrCodeNo);
                textTaxID.setText(Taxid);
                textName.setText(vstrCodeName);
                textBranch.setText(vstrgBranch);
                textBranchName.setText(vstrgBranchName);
                // Making the field non-focusable keeps the stored terminal id read-only, and
                // clearing the hint avoids showing a prompt over stored data.
                edtTid.setFocusable(false);
                edtTid.setHint("");
                edtTid.setText(tid);
                String strRecID_Main_Image = cur_head.getString(cur_head.getColumnIndex("s_main_image"));
                // Only loads the bytes into img1; nothing is drawn until setPicTemp runs.
                setImgBill(strRecID_Main_Image);
                iNumRow = 0;
                if (cur_items != null) {
                    iNumRow = cur_items.getCount();
                    cur_items.moveToFirst();
                }
                // Rows are built only when the items cursor has data; otherwise the empty-list
                // hint is shown instead.
                if (iNumRow>0) {
                    iMemRowCount = iNumRow;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = findViewById(R.id.tlInvItems);
                    TableRow tableRow;
                    // Sums restart at zero so a reload does not add to a previous total.
                    dSumQty = 0; dTotalPaidAmt = 0;

                    RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                    rlHint.setVisibility(View.GONE);
                    for (i = 0; i < iNumRow; i++) {
                        tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is the row's 1-based position, taken from the child count before
                        // addView; every clickable view in the row gets the same tag so a handler
                        // can tell which row it belongs to. New rows are appended after whatever
                        // the table already holds.
                        tableRow.setTag(Integer.toString(tl.getChildCount() + 1));

                        final String barcode = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_barcode"));
                        final String code = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_code"));
                        String show = "";
                        // The row shows the barcode when one exists and falls back to the item
                        // code, so barcode "" with code "A01" shows "A01"; both raw values are
                        // kept in their own hidden fields.
                        if (!barcode.isEmpty())
                            show = barcode.isEmpty() ? "" : barcode;
                        else
                            show = code;
                        TextView textValBarcode = tableRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = tableRow.findViewById(R.id.textValCode);
                        textValBarcode.setText(barcode);
                        textValCode.setText(code);
                        TextView textItemBarcode = tableRow.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(show);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));
                        textViewName = tableRow.findViewById(R.id.textItemName);
                        textViewName.setText(cur_items.getString(cur_items.getColumnIndex("s_voucher_item_name")));
                        textViewName.setTag(Integer.toString(tl.getChildCount() + 1));
                        textUnitName = tableRow.findViewById(R.id.textUnitname);
                        textUnitName.setText(cur_items.getString(cur_items.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewQtyandPrice = tableRow.findViewById(R.id.textItemQtyAndPrice);
                        textViewQtyandPrice.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewAmt = tableRow.findViewById(R.id.textItemAmt);
                        textViewAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                        TextView textViewCurrency = tableRow.findViewById(R.id.textCurrency);
                        textViewCurrency.setText(_Global.getXSactBookCurrencyCode());
                        double dQty = cur_items.getDouble(cur_items.getColumnIndex("s_voucher_item_qty"));
                        double dPrice = cur_items.getDouble(cur_items.getColumnIndex("s_voucher_item_price"));
                        // Quantity and price are formatted with different CsgProviderHelper formats,
                        // giving text such as "3 @12.50".
                        textViewQtyandPrice.setText(CsgProviderHelper.Format(1,dQty) + " @" + CsgProviderHelper.Format(2,dPrice));
                        // The line amount is price times quantity, for example 12.50 * 3 = 37.50,
                        // and is added to dTotalPaidAmt below.
                        double dItemAmt = dPrice * dQty;
                        textViewAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                        ImageView ivItemsDetails = tableRow.findViewById(R.id.imageItemsDetails);
                        ivItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));

                        ImageView imageViewDel = tableRow.findViewById(R.id.imageDeleteItem);
                        imageViewDel.setTag(Integer.toString(tl.getChildCount() + 1));
                        // In view-only mode text is drawn in black and the delete icon is hidden
                        // so no row can be removed.
                        if (_Global.boolPageViewOnly){
                            textViewCode.setTextColor(Color.BLACK);
                            textViewName.setTextColor(Color.BLACK);
                            textViewQtyandPrice.setTextColor(Color.BLACK);
                            imageViewDel.setVisibility(View.GONE);
                        }
                        AddItemNumber(tableRow);
                        // Adding the row only after the tags are set keeps each tag equal to the
                        // row's final position.
                        tl.addView(tableRow);
                        dSumQty += dQty;
                        dTotalPaidAmt += dItemAmt;
                        // Advancing after the sums keeps each row's values read from the current
                        // cursor position.
                        cur_items.moveToNext();
                    }

                    if (boolInclude) {
                        // Inclusive prices carry VAT inside them: with rate 7 and sum 107, VAT = 7
                        // * 107 / 100 / 1.07 = 7 and the earned amount is 100.
                        dVATAmt = dVATRate*dTotalPaidAmt/100.0/((dVATRate+100.0)/100.0);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else {
                        // Exclusive prices get VAT added on top: with rate 7 and sum 100, VAT = 7
                        // and the earned amount is 107.
                        dVATAmt = dVATRate*dTotalPaidAmt/100.0;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    // Change is the received money minus dTempAmt, for example 200 - 107 = 93; it
                    // goes negative when less was received.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView tvSumQty = findViewById(R.id.textSumQty);
                    TextView tvTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
                    TextView tvVATAmt = findViewById(R.id.textVATAmt);
                    TextView tvTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
                    TextView tvBigTotalAmt = findViewById(R.id.textBigTotalAmt);
                    TextView tvNetAmt = findViewById(R.id.textNetAmt);

                    // With inclusive prices the net equals the raw item sum; otherwise it is the
                    // sum plus VAT held in dTempAmt.
                    if (boolInclude) {
                        tvNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    }else {
                        tvNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }
                    tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
                    tvTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    tvVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    if (boolInclude) {
                        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }else {
                        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
                    }
                    // The big total and the footer net copy the net field's text, so all three
                    // always show the same value.
                    tvBigTotalAmt.setText(tvNetAmt.getText());

                    TextView txtTotalQty = findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = findViewById(R.id.txtTotalNet);

                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
                    txtTotalNet.setText(tvNetAmt.getText());

                    // The OK button is hidden after a view-only reload.
                    showButtonOK(false);
                } else {
                    RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                    rlHint.setVisibility(View.VISIBLE);
                }
            }
        } else{
            dbVoucherTemp _db= new dbVoucherTemp(this);

            // Edit mode reads the items being entered; the header fields are left as they are.
            Cursor cur_items = _db.getPOSItems();

            iNumRow = 0;
            if (cur_items != null) {
                iNumRow = cur_items.getCount();
                cur_items.moveToFirst();
            }
            if (iNumRow>0) {
                iMemRowCount = iNumRow;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                TableRow tableRow;

                // Sums are reset only when there are items to add up.
                dSumQty = 0; dTotalPaidAmt = 0;
                RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                rlHint.setVisibility(View.GONE);
                for (i = 0; i < iNumRow; i++) {
                    tableRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tableRow.setTag(Integer.toString(tl.getChildCount() + 1));

                    final String barcode = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_barcode"));
                    final String code = cur_items.getString(cur_items.getColumnIndex("s_voucher_item_code"));
                    String show = "";
                    if (!barcode.isEmpty())
                        show = barcode.isEmpty() ? "" : barcode;
                    else
                        show = code;
                    TextView textValBarcode = tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = tableRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(barcode);
                    textValCode.setText(code);
                    TextView textViewCode = tableRow.findViewById(R.id.textItemBarcode);
                    textViewCode.setText(show);
                    textViewCode.setTag(Integer.toString(tl.getChildCount() + 1));
                    textViewName = tableRow.findViewById(R.id.textItemName);
                    textViewName.setText(cur_items.getString(cur_items.getColumnIndex("s_voucher_item_name")));
                    textViewName.setTag(Integer.toString(tl.getChildCount() + 1));
                    textUnitName = tableRow.findViewById(R.id.textUnitname);
                    textUnitName.setText(cur_items.getString(cur_items.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textViewQtyandPrice = tableRow.findViewById(R.id.textItemQtyAndPrice);
                    textViewQtyandPrice.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textViewAmt = tableRow.findViewById(R.id.textItemAmt);
                    textViewAmt.setTag(Integer.toString(tl.getChildCount() + 1));
                    TextView textViewCurrency = tableRow.findViewById(R.id.textCurrency);
                    textViewCurrency.setText(_Global.getXSactBookCurrencyCode());
                    double dQty = cur_items.getDouble(cur_items.getColumnIndex("s_voucher_item_qty"));
                    double dPrice = cur_items.getDouble(cur_items.getColumnIndex("s_voucher_item_price"));
                    textViewQtyandPrice.setText(CsgProviderHelper.Format(1,dQty) + " @" + CsgProviderHelper.Format(2,dPrice));
                    double dItemAmt = dPrice * dQty;
                    textViewAmt.setText(CsgProviderHelper.Format(1,dItemAmt));
                    ImageView ivItemsDetails = tableRow.findViewById(R.id.imageItemsDetails);
                    ivItemsDetails.setTag(Integer.toString(tl.getChildCount() + 1));

                    ImageView imageViewDel = tableRow.findViewById(R.id.imageDeleteItem);
                    imageViewDel.setTag(Integer.toString(tl.getChildCount() + 1));
                    // Row text turns black and the delete icon is hidden only in view-only mode.
                    if (_Global.boolPageViewOnly){
                        textViewCode.setTextColor(Color.BLACK);
                        textViewName.setTextColor(Color.BLACK);
                        textViewQtyandPrice.setTextColor(Color.BLACK);
                        imageViewDel.setVisibility(View.GONE);
                    }
                    AddItemNumber(tableRow);
                    tl.addView(tableRow);
                    dSumQty += dQty;
                    dTotalPaidAmt += dItemAmt;
                    cur_items.moveToNext();
                }
            } else {
                RelativeLayout rlHint = findViewById(R.id.rlitemHint);
                rlHint.setVisibility(View.VISIBLE);
            }
            // Same VAT split as in view-only mode, using whatever dVATRate and boolInclude
            // currently hold; with rate 7 and an inclusive sum of 214, VAT is 14 and the earned
            // amount is 200.
            if (boolInclude) {
                dVATAmt = dVATRate*dTotalPaidAmt/100.0/((dVATRate+100.0)/100.0);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }else {
                dVATAmt = dVATRate*dTotalPaidAmt/100.0;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            // Uses the received amount already held, so the change follows the latest item totals.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView tvSumQty = findViewById(R.id.textSumQty);
            TextView tvTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
            TextView tvVATAmt = findViewById(R.id.textVATAmt);
            TextView tvTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView tvBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            TextView tvNetAmt = findViewById(R.id.textNetAmt);

            if (boolInclude) {
                tvNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            }else {
                tvNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }
            tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            tvTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            tvVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            if (boolInclude) {
                tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }else {
                tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }
            tvBigTotalAmt.setText(tvNetAmt.getText());

            TextView txtTotalQty = findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = findViewById(R.id.txtTotalNet);

            txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
            txtTotalNet.setText(tvNetAmt.getText());
            // Called only after every total field has been set, then the OK button is hidden.
            showBigChange();
            showButtonOK(false);
        }
    }




    /**
     * A null or empty image id returns at once and leaves any earlier img1 bytes in place.
     */
    private void setImgBill(String strRecID_Main_Images) {
        if (strRecID_Main_Images == null || strRecID_Main_Images.isEmpty())
            return;
        dbImage _db = new dbImage(this);
        String strImg1 = _db.getImage(strRecID_Main_Images);

        // When no stored image text is found img1 is not changed; found text is Base64-decoded
        // with the default flags.
        if (strImg1 != null){
            img1 = Base64.decode(strImg1,Base64.DEFAULT);
        }
        // The image database is closed on every path that opened it.
        _db.close();
    }
    /**
     * Only works outside view-only mode; otherwise a toast reports that the page is view-only.
     */
    public void onClickPayment(View v){
        if (!_Global.boolPageViewOnly) {
            // Created without a Looper argument, so each handler binds to the calling thread's
            // looper; this runs from a click, so messages are handled on the UI thread.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int i = SaveTransaction();
                }
            };
            TextView Detail1 = (TextView) findViewById(R.id.Detailpay);
            TextView Detail2 = (TextView) findViewById(R.id.Detailpay2);
            // The payment type label decides which detail fields go into the bundle.
            String strPayType = ((TextView) findViewById(R.id.payType)).getText().toString();

            Bundle dataBundle = new Bundle();
            // The bundle always carries all four keys, with unused ones set to "", so the dialog
            // can read the same keys for every payment type.
            switch (strPayType) {
                case "CreditCard": {
                    dataBundle.putString("payment_type", strPayType);
                    // A card payment sends only the first detail line as the card number.
                    dataBundle.putString("credit_number", Detail1.getText().toString());
                    dataBundle.putString("id_card", "");
                    dataBundle.putString("otp", "");
                    break;
                }
                case "PromptPay": {
                    dataBundle.putString("payment_type", strPayType);
                    dataBundle.putString("credit_number", "");
                    // PromptPay sends the first detail line as the ID card value and the second as
                    // the OTP.
                    dataBundle.putString("id_card", Detail1.getText().toString());
                    dataBundle.putString("otp", Detail2.getText().toString());
                    break;
                }
                default:
                    // Any other type, including an empty label, sends only the type.
                    dataBundle.putString("payment_type", strPayType);
                    dataBundle.putString("credit_number", "");
                    dataBundle.putString("id_card", "");
                    dataBundle.putString("otp", "");
                    break;
            }

            getPaymentDetailsDialog(dataBundle);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so at most one
     * payment dialog is shown at a time.
     */
    private void getPaymentDetailsDialog(Bundle b){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if(prev != null){
            ft.remove(prev);
        }
        // Adding to the back stack lets the Back key remove the dialog and undo this transaction.
        ft.addToBackStack(null);
        // show() adds the dialog under the "dialog" tag and commits the transaction built above.
        VoucherActivity.PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,b).show(ft, "dialog");
    }

    /**
     * Toggles the supplier panel: GONE becomes VISIBLE, and both VISIBLE and INVISIBLE become
     * GONE.
     */
    public void onClickSupplier(View v){
        LinearLayout llv = findViewById(R.id.llCus);
        if(llv.getVisibility() == View.GONE){
            llv.setVisibility(View.VISIBLE);
        }else{
            llv.setVisibility(View.GONE);
        }
    }

    /**
     * Must run once before money entry; adding the listeners again would make each edit trigger
     * every copy.
     */
    private void setMoney() {
        EditText editText = (EditText)findViewById(R.id.editMoney);
        // The watcher takes the global front-digit and decimal-digit settings for price input.
        editText.addTextChangedListener(new TextWatcher_Bath(editText, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),10,this));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled: note counters reset, change is recomputed and
                // the keyboard closes.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    iReceived1000 = 0; iReceived500 = 0; iReceived100 = 0; iReceived50 = 0; iReceived20 = 0;
                    showBigChange();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Returning true consumes the Done action; any other action returns false so
                    // the default handling still applies.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Needs setImgBill to have filled img1 and image1 to be set; with no bytes nothing happens.
     */
    public void setPicTemp() {
        if(img1 != null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitmap;
            // The decoded bitmap is passed to upsizePic with 700 before it is shown.
            Bitmap new_bm = upsizePic(bitmap, 700);
            image1.setImageBitmap(new_bm);
        }
    }

    //set image to image view
    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_image_view, null);
        builder.setView(alertLayout);
        image1 = (ImageView) alertLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = alertLayout.findViewById(R.id.txtHeader);
        txtHeader.setText("แนบรูปเอกสาร");
        int iName = 1;
        //#### Language Module
        Cursor cr;
        dbTranslate dbtrans;
        dbUserProfile bs;
        String languageuse, column_name, screen_active, default_value;
        bs = new dbUserProfile(this);
        languageuse = bs.getMyLanguage();
        // With iName fixed at 1, the translation key is always "txtHeader1" in screen
        // "BUY_ACTIVITY".
        column_name = "txtHeader" + iName;
        screen_active = "BUY_ACTIVITY";
        dbtrans = new dbTranslate(getApplicationContext());
        cr = dbtrans.getItemFromActivityView(screen_active,column_name,languageuse);
        if (cr != null) {
            int intRow = cr.getCount();
            if (intRow > 0) {
                cr.moveToFirst();
                for (int i = 0; i < intRow; i++) {
                    default_value = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                    dbtrans.genView(this,alertLayout, R.id.txtHeader, default_value,"1", column_name, languageuse, screen_active, cvText.getAsString(column_name));
                }
            } else {
                // When no translation row exists, default rows are generated and the lookup is run
                // again, so the header can be translated the first time this dialog is used.
                dbtrans.genTextFromActivityBuy(null);
                dbtrans.genEmptyTextActivityBuy(languageuse);
                cr.close();
                cr = dbtrans.getItemFromActivityView(screen_active,column_name,languageuse);
                if (cr != null) {
                    intRow = cr.getCount();
                    if (intRow > 0) {
                        cr.moveToFirst();
                        for (int i = 0; i < intRow; i++) {
                            default_value = cr.getString(cr.getColumnIndex("s_translate_item_text"));
                            dbtrans.genView(this,alertLayout, R.id.txtHeader, default_value,"1", column_name, languageuse, screen_active);
                        }
                    }
                }
            }
            // The cursor and helper are closed only when the first lookup returned a cursor.
            cr.close();
            dbtrans.close();
        }
        //#### End
        if (img1 != null) {
            setPicTemp();
        }

        // In view-only mode the dialog only shows the picture with a back button; with no
        // attachment it shows a toast and returns before any dialog is built.
        if(_Global.boolPageViewOnly) {
            if(img1==null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700));
            // Size rounds up in kilobytes and always adds one: 3000 bytes gives 3000/1024 = 2,
            // plus 1 = 3; exactly 2048 bytes also gives 3.
            int length = img1.length / 1024 + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(length) + "Kilobyte", Toast.LENGTH_LONG).show();
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        else {
            // In edit mode a tap on the picture opens the take, choose, remove, rotate menu.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickAddPhoto(view);
                }
            });
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // มีข้อมูล
                    if (tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // The stored bytes come from tmpBill at JPEG quality 100, not from the
                        // bitmap read from the view.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        img1 = byteArrayOutputStream.toByteArray();
                        int length = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(length) + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg1 = true;
                        Image1 = 0;

                        // The text goes into voucher_head_main_image_data through updatePosImage.
                        String str = Base64.encodeToString(img1, Base64.DEFAULT);
                        ContentValues num = new ContentValues();
                        num.put("voucher_head_main_image_data", str);
                        dbVoucherTemp dbs = new dbVoucherTemp(getApplicationContext());
                        dbs.updatePosImage(num);
                        dbs.close();
                    }
                    else {
                        // Without a picked bitmap (also after Remove, which nulls tmpBill) both
                        // the in-memory bytes and the stored column are cleared, the column to an
                        // empty string.
                        img1 = null;
                        boolChangeImg1 = false;
                        ContentValues num = new ContentValues();
                        num.put("voucher_head_main_image_data", "");
                        dbVoucherTemp dbs = new dbVoucherTemp(getApplicationContext());
                        dbs.updatePosImage(num);
                        dbs.close();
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
        builder.setView(alertLayout);
        builder.show();
    }

    public void onClickRotate(){
        if(image1 != null){
            // Each call adds 90 degrees to the view, so four calls bring it back to 360.
            image1.setRotation(image1.getRotation()+90);
            Bitmap  bitmap  = ((BitmapDrawable)image1.getDrawable()).getBitmap();
            Matrix matrix   = image1.getMatrix();
            // getMatrix includes the view's rotation, so the new bitmap is turned by the same
            // angle before it is compressed into img1.
            Bitmap  rotatedBitmap   = Bitmap.createBitmap(bitmap , 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream bAOS = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bAOS);

            Bitmap sizedImg = resizePic(rotatedBitmap, 700);
            img1 = bAOS.toByteArray();
            boolChangeImg1 = true;

        }
    }
    public void onClickAddPhoto(View view) {
        // Actions are chosen by comparing these labels below, so a renamed label must be renamed
        // in its comparison too; the array order sets the menu order.
        final CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel","Rotate"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // คือ SDK 22 ลงไป ไม่ต้องขอ Dangerous Permission ตอนติดตั้งครั้งแรก
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The camera is also gated on READ_EXTERNAL_STORAGE; false marks the
                            // camera as the pending choice, true the gallery, and nothing opens
                            // here because the answer arrives later.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        } else {
                            cameraIntent();
                        }
                    } else
                        cameraIntent();
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // คือ SDK 22 ลงไป ไม่ต้องขอ Dangerous Permission ตอนติดตั้งครั้งแรก
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        } else {
                            galleryIntent();
                        }
                    } else
                        galleryIntent();
                } else if(items[item].toString().equalsIgnoreCase("Rotate")){
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts the placeholder drawable back and stores its JPEG bytes in img1,
                    // while nulling tmpBill means a later confirm clears the saved image.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap mBM = ((BitmapDrawable)image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos  = new ByteArrayOutputStream();
                    mBM.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1	= baos.toByteArray();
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
     * Both branches make the same request with the given code, and the method always returns
     * false, whatever the permission state.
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

    private void galleryIntent() {
        Intent intent;
        // Asks for one image from external media, adding crop and output extras; the result comes
        // back with REQ_CODE_PICK_IMAGE (14) through a chooser.
        intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop","true");
        // The target Uri is kept in the static fileUri at the moment the intent is built.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri = getOutputMediaFileUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent = Intent.createChooser(intent, "Pick a picture with");
        startActivityForResult(intent, REQ_CODE_PICK_IMAGE);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");

        // createTempFile inserts generated characters between prefix and suffix, so names don't
        // collide, and it throws IOException when the CSGCamera folder is missing.
        File image = File.createTempFile(
                "JPEG_TEMP_",  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is kept with a "file:" scheme prefix in mCurrentPhotoPath.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }
    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Returns a path only and creates no file; the name has second resolution, so two calls in the
     * same second give the same path.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                // Null is returned when the MyCameraApp folder can't be created.
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                    "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are kept.
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        // bounds are read, then halved while both sides stay at least requiredSize
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (width_tmp / 2 >= requiredSize && height_tmp / 2 >= requiredSize) {
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // The stream is opened a second time because the first one was consumed; the decoded
        // bitmap is also kept in tmpBill for the confirm button.
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {
            // Uses a fixed name, so every call points at the same file; createNewFile leaves an
            // existing file as it is.
            File f = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                // On failure only a global toast message is set, and the file object is still
                // returned.
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only media returns false.
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent iGroupProd = new Intent(VoucherActivity.this, ProductMetro.class);
            iGroupProd.putExtra("SelectProduct", "ProductMetro");
            iGroupProd.putExtra("FTRProduct", "Product");
            iGroupProd.putExtra("HashTag", "");
            iGroupProd.putExtra("ListProduct", "ProductList");
            // The picker result comes back with request code 4; the globals tell other screens
            // that the product page was opened from here.
            startActivityForResult(iGroupProd, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 6;
        } else {
            Toast.makeText(this,"Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Installed even in view-only mode; each message removes the last item row and lowers the
        // totals.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int intRowPos = iMemRowCount - 1;
                double dQty = 0, dAmt = 0;
                final LayoutInflater inflater = getLayoutInflater();
                TableLayout tlInv = (TableLayout) findViewById(R.id.tlInvItems);
                dbVoucherTemp dbs = new dbVoucherTemp(ctx);
                // If that child is not a TableRow, dQty and dAmt stay 0, so the totals stay the
                // same but the refresh still runs.
                if (tlInv.getChildAt(intRowPos) instanceof TableRow) {
                    final TableRow t = (TableRow) tlInv.getChildAt(intRowPos);
                    TextView tvQtyAndPrice = (TextView) t.findViewById(R.id.textItemQtyAndPrice);

                    String strQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
                    // For "2 @ 1,250.00" the price is taken before commas are removed and parsed
                    // with the default locale to 1250, while the quantity comes from "2 @ 1250.00"
                    // as 2, so 2 and 2500 are subtracted.
                    String strAmt = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();
                    strQtyAndPrice = strQtyAndPrice.replace(",", "");

                    // Cal Quantity
                    String strQty = strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim();
                    dQty = Double.parseDouble(strQty);
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        dAmt = Double.parseDouble(nf.parse(strAmt).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // remove the row from the table and renumber the rest
                    tlInv.removeView(t);

                    int iCnt = tlInv.getChildCount();
                    // After removal the remaining rows get 1-based tags on their detail and delete
                    // icons, matching their new positions; the loop casts every child to TableRow.
                    for (int i = 0; i < iCnt; i++) {
                        TableRow row = (TableRow) tlInv.getChildAt(i);
                        ImageView iv = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        iv.setTag(Integer.toString(i + 1));
                        iv = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        iv.setTag(Integer.toString(i + 1));
                    }
                }

                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dAmt);
                // Re-Calculate & Refresh TextView
                RefreshAllItems();
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are buffered on key-down only; key-up events and all non-Enter keys still reach the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed",Integer.toString(event.getKeyCode()));
            // Enter submits the buffer and is consumed, so it doesn't reach the focused view.
            if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {       // enter
                SetNewItem(s);
                s = "";
                return true;
            } else {
                long now = System.currentTimeMillis();
                long delay = now-timereceive;
                // timereceive moves only on a reset, so the one-second window counts from the
                // first key of a sequence: keys at 0 and 800 ms build one code, and a key at 1200
                // ms starts a new one.
                if(delay > 1000) {  //reset text if button pressed is not in time from last entered(refresh 1 sec)
                    timereceive = now;
                    s = "";
                }
                char c = (char) event.getUnicodeChar();
                // Keys without a printable character, such as Shift, return 0 and are not
                // appended.
                if(c != 0) {
                    s = s + c;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void SetNewItem(String barcode) {
        String strBarcode,strCode,strPDName,strUM, s_prod_for_purch;
        int iProdCnt = 0;
        double dPrice = 0.0;

        strBarcode = barcode;
        // Nothing is looked up unless isBarcodeFormat returns 1, but the toast and focus clearing
        // below still run.
        if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
            dbProduct product = new dbProduct(this);
            Cursor Result = product.getProdDetail(strBarcode, "Barcode");
            if (Result != null) {
                iProdCnt = Result.getCount();
                Result.moveToFirst();
                // A match is priced at its cost price with quantity 1.00 and is added only when
                // s_prod_for_purch is "1".
                dPrice = Double.valueOf(Result.getDouble(Result.getColumnIndex("s_gprod_cost_price")));
                strCode = Result.getString(Result.getColumnIndex("s_gprod_code"));
                strUM = Result.getString(Result.getColumnIndex("s_gprod_umpurch"));
                strPDName = Result.getString(Result.getColumnIndex("s_gprod_name"));
            } else {
                strCode = "";
                strUM = "";
                strPDName = "";
            }
            //update if match data
            if (iProdCnt > 0) {
                s_prod_for_purch = Result.getString(Result.getColumnIndex("s_prod_for_purch"));
                if (s_prod_for_purch.equalsIgnoreCase("1")) {
                    addItems(strBarcode, strPDName, 1.00, dPrice, strCode,
                        Result.getString(Result.getColumnIndex("s_gprod_type")));
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับใบสำคัญรับจ่าย", Toast.LENGTH_LONG).show();
                }

            }
            else {
                // With no match the scanned code goes to the details screen with price 0 and
                // quantity 1, and the current voucher row count is used as the item index.
                Bundle extras = new Bundle();
                extras.putString("barcode", strBarcode);
                extras.putString("pdname", strPDName);
                extras.putString("price", CsgProviderHelper.Format(2, dPrice));
                extras.putString("qty", CsgProviderHelper.Format(2, 1.00));
                extras.putString("unit", strUM);
                extras.putString("code", strCode);
                dbVoucherTemp LocRunning = new dbVoucherTemp(this);
                int intSelectedItem = LocRunning.getPosItemRowCount();

                GetItemDetails(intSelectedItem, extras);
            }
        }
        // Every scan shows the raw code in a toast and takes focus off the money field, so later
        // keys are not typed into it.
        String strText = barcode;
        Toast.makeText(this, strText, Toast.LENGTH_LONG).show();
        EditText editTextFocus = (EditText)findViewById(R.id.editMoney);
        editTextFocus.clearFocus();

    }

    public void showTotal() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }
    private void TimerRefresh() {
        // The flag stops a repeated onStart from posting a second runnable; lastBarcode is cleared
        // when the timer starts, and the first run comes after 3000 ms.
        if(!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void RefreshPayment() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the flag and removing pending callbacks stops the runnable from firing once the
        // screen is gone.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View view) {
    }

    private void getTranslateFromDb() {
    }
    /**
     * Edits one contact for the voucher head, using the same argument keys that it later sends to
     * mHandlerCustomer.
     */
    static public class CustomerDetailDialog extends myDialogFragment {

        EditText edtCusName, editContact, edtTaxID, edtB, edtBName, edtMemBarcode, edtCusCode;
        ProgressBar gPerProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGPerson;
        /**
         * Tax ID sent in the lookup and compared, ignoring case, with the tax ID echoed back in
         * the result.
         */
        String strTaxIDForSearch;
        /**
         * Set true in onCreateView and false only by the Yes and No buttons; the poll uses it to
         * choose between filling the fields and saving directly, and stops waiting on a pending
         * result once it is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number shared by the submission and every poll; null makes RequestGPerson draw a
         * new one from _Global.getGID("request").
         */
        String strQuestForGPerson = null;

        /**
         * iStyle and iTheme are assigned with no instance, so they are static and the values from
         * the latest call apply to every dialog made this way.
         */
        static CustomerDetailDialog newInstance(int iArgStyle, int iArgTheme, Bundle args) {
            CustomerDetailDialog fm = new CustomerDetailDialog();
            iStyle = iArgStyle;
            iTheme = iArgTheme;
            fm.setArguments(args);
            return fm;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Marked open before the views exist, so a lookup started from this view fills its
            // fields instead of saving directly.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle bundle = getArguments();
            String strMemBarcode, strCusName, strCusBranch, strContactId, strBranchName;

            // Without arguments every field starts blank; with arguments, any missing key yields
            // null.
            if (bundle == null) {
                strTaxIDForSearch = "";
                strMemBarcode = "";
                strBranchName = strCusName = strCusBranch = "";
                strContactId = "";
            } else {
                strMemBarcode = bundle.getString("mem_barcode");
                // The cus_barcode value is read and discarded; the code field below is filled from
                // mem_barcode instead.
                bundle.getString("cus_barcode");
                strCusName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strBranchName = bundle.getString("cus_branch_name");
                strContactId = bundle.getString("cus_contact_id");
            }

            // Outside touches do not close the dialog, leaving the Yes and No buttons to clear
            // boolDialogOpen.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // The window is sized to its content and centred horizontally.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);


            // Final because the focus listener reads it after onCreateView returns.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) view.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) view.findViewById(R.id.editCusCode);
            edtCusName = (EditText) view.findViewById(R.id.editCusName);
            edtTaxID = (EditText) view.findViewById(R.id.editTaxId);
            edtB = (EditText) view.findViewById(R.id.editCusBranch);
            edtBName = (EditText) view.findViewById(R.id.editCusBranchName);

            gPerProgressBar = view.findViewById(R.id.progressWebConnect);
            txtCountDown = view.findViewById(R.id.textCountDown);
            txtErrorMsg = view.findViewById(R.id.textErrorMsg);

            editContact = (EditText) view.findViewById(R.id.editContactID);
            editContact.setText(strContactId);

            edtMemBarcode.setText(strMemBarcode);
            edtCusCode.setText(strMemBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strBranchName);

            imgRefreshGPerson = view.findViewById(R.id.imageRefreshGPerson);
            // A manual retry keeps strQuestForGPerson, so it polls the same request number as the
            // last search, unlike the focus-loss search, which clears it.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    // The refresh icon is hidden while a request runs and shown again when the
                    // poll ends, so only one search runs at a time from this button.
                    gPerProgressBar.setVisibility(View.VISIBLE);

                    // The countdown starts at the current global timeout in seconds, for example
                    // 30.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching...".concat(strTaxIDForSearch));
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // The local table is checked first; the remote lookup runs only when no row comes back
            // and the trimmed tax ID is not empty.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String codeOrTaxID = ((EditText) v).getText().toString().trim();
                        Cursor cur = dbcus.getCustomer(codeOrTaxID, 2);

                        if (cur != null) {
                            // A local hit overwrites six fields, including the tax ID, but leaves
                            // the contact ID as it was.
                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // Request Gperson
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching...".concat(strTaxIDForSearch));
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so this search gets a fresh request number rather than
                                // reusing an earlier one.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView txtDialogButtonYes = view.findViewById(R.id.textDialogButtonYes);
            // Fields are checked in screen order; the first empty one gets a Toast and focus, and
            // the dialog stays open. Only the barcode and name are trimmed, so a code, tax ID or
            // branch of spaces alone passes.
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String memberBarcode = edtMemBarcode.getText().toString().trim();
                    String custName = edtCusName.getText().toString().trim();
                    String custCode = edtCusCode.getText().toString();
                    String taxID = edtTaxID.getText().toString();
                    String branch = edtB.getText().toString();
                    String branchName = edtBName.getText().toString();
                    String contactID = editContact.getText().toString();
                    if (contactID.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }else
                    if (custCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (custName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }
                    else if (taxID.isEmpty()) {

                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (branch.isEmpty()) {

                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (branchName.isEmpty()) {

                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The values go to the voucher head first and to the handler second, with
                        // the same strings in both places.
                        dbVoucherTemp dbVoucher = new dbVoucherTemp(getActivity().getApplicationContext());
                        dbVoucher.updatePosHead(
                                null,
                                memberBarcode,
                                custCode,
                                custName,
                                taxID,
                                branch,
                                branchName,
                                null,
                                contactID);

                        // The keys match the ones onCreateView reads, so this Bundle can be passed
                        // back as arguments to reopen the dialog with the same values.
                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", memberBarcode);
                        bundle.putString("cus_name", custName);
                        bundle.putString("cus_barcode", custCode);
                        bundle.putString("cus_tax_id", taxID);
                        bundle.putString("cus_branch", branch);
                        bundle.putString("cus_branch_name", branchName);
                        bundle.putString("cus_contact_id", contactID);

                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismissing, so a poll still running saves its result
                        // directly or, while still pending, stops waiting.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView txtDialogButtonNo = view.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving or sending anything.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Starts a two-step lookup: a REQ_LOOKUP_LITE_CALL submission, then REQ_LOOKUP_LITE_RESULT
         * polls posted to the main looper. It returns true once the submission call returns, even
         * with a null result, and false when the secure key is empty or the submission throws; the
         * lookup outcome reaches the views only later.
         */
        boolean RequestGPerson() {

            Uri uriProvider;
            Bundle bundle;

            String skey = CsgProviderHelper.getSecureKey();
            // Returns before any provider call or change to the progress views.
            if (skey.isEmpty()) return false;

            bundle = new Bundle();
            // Kept when set, so a retry polls the result of the earlier request.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_function", "s_g_person_tax_id");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            // The provider URI and the method name carry the same constant.
            uriProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // sync with csgaccount
                Bundle result = ctx.getContentResolver().call(uriProvider, "REQ_LOOKUP_LITE_CALL", skey, bundle);
                // The "(n)" suffix marks a failed submission, apart from "(rn)" for a failed poll.
                if (result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror).concat("(n)"));
                } else {

                    // Captured once, so the countdown and the timeout run from the submission
                    // across all polls.
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Main-looper handler, so the poll may change views directly.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Each run polls once and either ends on a final result or posts itself again
                    // a second later.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Uri uriProvider;
                            Bundle bundle;

                            // The key is read again for every poll.
                            String skey = CsgProviderHelper.getSecureKey();

                            bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            uriProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle result = ctx.getContentResolver().call(uriProvider, "REQ_LOOKUP_LITE_RESULT", skey, bundle);
                            if (result == null) {
                                // A null poll result ends polling with a server error.
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror).concat("(rn)"));
                            } else if (result.getInt("iResult") == 8) {

                                // Result code 8 ends polling as not found.
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();

                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            } else if (result.getInt("iResult") == 0) {
                                // Result code 0 ends polling; the data is then checked before use.
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                result.getString("s_quest_num");
                                String person_tax_id = result.getString("s_g_person_tax_id");
                                String strResultData = result.getString("ja_list_data");
                                // A missing list or a tax ID other than the one searched is
                                // rejected. For example, a search for "A1" answered for "B2" shows
                                // "Server result fail." and fills nothing.
                                if (strResultData == null || !strTaxIDForSearch.equalsIgnoreCase(person_tax_id)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                } else {
                                    // The literal empty JSON array is treated as not found without
                                    // parsing.
                                    if (strResultData.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        // Only the first array element is used; a parse failure or
                                        // an empty array leaves cv empty, which is then reported
                                        // as not found.
                                        ContentValues cv = new ContentValues();
                                        try {
                                            JSONArray jArray = new JSONArray(strResultData);
                                            if (jArray.length() > 0) {
                                                JSONObject json = (JSONObject) jArray.get(0);
                                                cv = new CsgProviderHelper().toContentValues(json);
                                            }
                                        } catch (JSONException j) {
                                            j.printStackTrace();
                                        }
                                        if (cv.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            new dbPartner(ctx);

                                            // With the dialog open, only barcode, name, code and
                                            // contact are filled, and the user confirms with Yes.
                                            // With it closed, the result is checked and written to
                                            // the voucher head directly, with an empty contact ID.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cv.getAsString("gperson_name"));
                                                edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                                editContact.setText(cv.getAsString("partner_contact"));
                                            } else {
                                                String memberBarcode = cv.getAsString("s_gperson_member_barcode");
                                                String custName = cv.getAsString("gperson_name");
                                                String custCode = cv.getAsString("s_gperson_code");
                                                String custTaxId = person_tax_id;
                                                // Branch values come from the dialog's edit fields,
                                                // which still hold their text after dismissal.
                                                String branch = edtB.getText().toString();
                                                String branchName = edtBName.getText().toString();

                                                // Same order of checks as the Yes button, starting
                                                // from the code because no contact ID is used on
                                                // this path.
                                                if (custCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                } else if (custName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                } else if (custTaxId.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                } else if (branch.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                } else if (branchName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                } else {
                                                    // Saved without any message to mHandlerCustomer,
                                                    // unlike the Yes button.
                                                    dbVoucherTemp dbVoucher = new dbVoucherTemp(getActivity().getApplicationContext());
                                                    dbVoucher.updatePosHead(
                                                            null,
                                                            memberBarcode,
                                                            custCode,
                                                            custName,
                                                            custTaxId,
                                                            branch,
                                                            branchName,
                                                            null,
                                                            "");
                                                }
                                            }

                                        }
                                    }
                                }
                            } else if (result.getInt("iResult") == -3) {
                                // Result -3 means the answer is not ready; the poll is repeated
                                // only while the dialog is open, otherwise it stops without
                                // changing the views.
                                if (boolDialogOpen) {
                                    // Timeout example: intGCM_Timeout 30 gives 30000 ms; at 12500
                                    // ms elapsed, iCount is 30 - 12500/1000 = 30 - 12 = 18 because
                                    // of integer division, and another poll is posted in 1000 ms.
                                    long lTimeout = _Global.intGCM_Timeout * 1000;
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < lTimeout) {
                                        int iCount = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iCount).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        // Past the timeout, the views return to idle, and later
                                        // retries with the same request number can still pick up a
                                        // late answer.
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // The shared timeout grows by intGCM_UP for later
                                        // searches, checked against the max before adding. With
                                        // timeout 30, step 10 and max 45, it goes to 40, then to
                                        // 50, then stays there.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    };
                    // The first poll runs as soon as the main looper is free; later polls run only
                    // through postDelayed.
                    handler.post(runnable);
                }
                // Exceptions thrown later inside the posted polls are outside this try block.
                return true;
            } catch (Throwable e) {
                // Any Throwable from the submission is passed with ctx, thisapp and its message to
                // AppHelper.errWaitCsgaccount.
                AppHelper.errWaitCsgaccount(ctx, thisapp,e.getMessage());
            }
            return false;
        }
    }

    /**
     * Declares item fields that mirror the customer dialog's lookup state: a search key, a request
     * number, a countdown and an open flag.
     */
    /**
     * Barcode lookup dialog whose state is kept in instance fields so the polling runnable can
     * read and update it across reposts.
     */
    static public class ItemDetailsDialog extends myDialogFragment {

        EditText edtProdName, edtUnit,  edtQty, edtPrice, edtCode, edtBarcode;
        ProgressBar gProdProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGProduct, imgRefreshGPerson;
        /**
         * The unit selection strings start empty rather than null.
         */
        /**
         * sSelectUm holds the unit text, taken from the arguments, a local product hit or the unit
         * field at confirm time; strBarcodeForSearch is the barcode used for the global search and
         * is re-read from the barcode field before most requests.
         */
        /**
         * Sent as the lookup key and compared, ignoring case, with the barcode echoed back in the
         * result.
         */
        String strBarcodeForSearch, sSelectUm = "", sUnitCode = "";
        /**
         * Checked on each poll: while false, a pending result stops polling and a delivered result
         * is not copied into the edit fields.
         */
        boolean boolDialogOpen = false;
        /**
         * Request id generated per submit and sent again on every poll, so the provider returns
         * the answer for this request.
         */
        String strQuestForGProduct = null;
        /**
         * Root of the inflated layout, kept so clearItem can find the fields again.
         */
        View v;
        LinearLayout llRequestGProduct;
        /**
         * boolDialogOpen is true from view creation until the user confirms successfully or
         * cancels.
         */
        /**
         * Guard against overlapping lookups; every path that finishes a request clears it, and the
         * polling runnable stops once it is false.
         */
        boolean reqLitecall = false;

        /**
         * Same factory as CustomerDetailDialog, writing the same shared static style and theme.
         */
        static ItemDetailsDialog newInstance(int iArgStyle, int iArgTheme, Bundle args) {
            ItemDetailsDialog fm = new ItemDetailsDialog();
            iStyle = iArgStyle;
            iTheme = iArgTheme;
            fm.setArguments(args);
            return fm;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            this.boolDialogOpen = true;
            // Final one-element arrays holding the argument values; strCode[0] later drives the
            // lookup by code when no barcode was passed.
            final String[] strName, strPrice, strCode, strUnit;

            getTranslateFromDbItem(v);

            String strCur_barcode = "", strCur_pdname = "", strCur_price = "", strCur_qty = "", strCur_unit = "";
            boolean has_itemcode = false;
            Bundle args = getArguments();
            // Without arguments every field starts empty and the lookup block at the end of
            // onCreateView is skipped.
            if (args == null) {
                strBarcodeForSearch = "";
                strName = new String[]{""};
                strPrice = new String[]{""};
                strCode = new String[]{""};
                strUnit = new String[]{""};
            } else {

                strCur_barcode = args.getString("barcode");
                strBarcodeForSearch = strCur_barcode;
                strCur_pdname = args.getString("pdname");
                strName = new String[]{strCur_pdname};
                strCur_price = args.getString("price");
                strPrice = new String[]{strCur_price};
                strCur_qty = args.getString("qty");
                strCur_unit = args.getString("unit");
                sSelectUm = strCur_unit;
                strUnit = new String[]{strCur_unit};
                // The code argument is read into strCur_unit after the unit was already copied to
                // sSelectUm and strUnit; a non-empty code marks the dialog as editing an existing
                // item, which later lets confirm skip the duplicate-code check.
                strCur_unit = args.getString("code");
                strCode = new String[]{strCur_unit};
                has_itemcode = !strCur_unit.isEmpty();
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);

            // The window wraps its content and is centred horizontally.
            final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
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
            // Refresh re-reads the barcode field, shows the searching panel with the timeout as
            // the countdown, clears name, price, qty and unit, then calls RequestGProduct.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            // These are found after the refresh listener is attached but before any click can run,
            // so the listener always sees them set.
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);



            edtBarcode.setText(strBarcodeForSearch);
            // A barcode passed without a product name starts the global search at once, resetting
            // strQuestForGProduct; for example barcode "123" with pdname "" searches, while a
            // non-empty pdname does not.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (strCur_pdname == null || strCur_pdname.isEmpty())) {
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

            // The unit field is filled from sSelectUm, which holds the unit argument at this
            // point.
            if (strCode != null)
                edtCode.setText(strCode[0]);
            if (strName != null)
                edtUnit.setText(sSelectUm);
            if (strName != null)
                edtProdName.setText(strName[0]);
            if (strPrice != null)
                edtPrice.setText(strPrice[0]);
            if (strPrice != null)
                edtQty.setText(strCur_qty);


            dbProduct dbprod = new dbProduct(getActivity());



            // The barcode is limited to 14 characters by its watcher; price uses the configured
            // front and decimal digit counts, and qty passes the front digit count for both.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));
            // When a barcode is already known the cursor goes straight to price.
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();
            // On leaving a non-empty barcode field, a local hit copies barcode, name, cost price
            // and purchase unit, sets qty to 1, locks the identifying fields and hides the search
            // panel; a null cursor clears the item fields and starts the global search.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {//lost focus
                        EditText e = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            Cursor cur = dbprod.getProd(e.getText().toString().trim(), 0);
                            if (cur != null) {
                                edtBarcode.setText(cur.getString(cur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cur.getString(cur.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cur.getString(cur.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cur.getString(cur.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");

                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);

                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if (!strBarcodeForSearch.isEmpty()) {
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

            // Captured as final for the confirm listener: true only when the dialog was opened
            // with a non-empty code.
            final boolean bOverWriteItem = has_itemcode;
            TextView tv = v.findViewById(R.id.textDialogButtonYes);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String barcode = "",
                            name = "";
                    Number price = 0, qty = 0;
                    double dblPrice = 0, dblQty = 0;
                    String strCode = "";


                    barcode = edtBarcode.getText().toString().trim();
                    name = edtProdName.getText().toString().trim();
                    price = 0;
                    NumberFormat format = null;
                    // Parsing uses the default locale, so in an English locale "1,234.5" becomes
                    // 1234.5; if the price parse fails, qty is not parsed either and both stay 0,
                    // and the qty check then rejects the entry.
                    format = NumberFormat.getNumberInstance(Locale.getDefault());
                    String strPriceSource = edtPrice.getText().toString();
                    String strQtySource = edtQty.getText().toString();

                    try {
                        Number number = format.parse(strPriceSource);
                        price = number.doubleValue();
                        number = format.parse(strQtySource);
                        qty = number.doubleValue();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // price and qty are a Double after a successful parse or the Integer 0
                    // otherwise; both turn into the same double through toString, e.g. Integer 0
                    // gives "0" and 0.0.
                    dblPrice = Double.parseDouble(price.toString());
                    dblQty = Double.parseDouble(qty.toString());
                    strCode = edtCode.getText().toString();


                    dbProduct dbprod = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    // Checks run in order (code present, code not already used unless editing,
                    // name, qty above 0, unit) and only the first failure is shown, leaving the
                    // dialog open; price is not checked, so 0 is accepted.
                    if (strCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!bOverWriteItem && dbprod.CheckCode(strCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (name.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (dblQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    } else {
                        dbVoucherTemp dbVouOrderTemp = new dbVoucherTemp(getActivity().getApplicationContext());
                        // The item goes into the voucher temp table with parsed qty and price,
                        // unit code, unit text and code, and the same product is then recorded in
                        // the product table through insertFromBuy.
                        dbVouOrderTemp.AddPosItem(barcode, name, 2, dblQty, dblPrice, sUnitCode, sSelectUm, null, strCode, "");
                        String strDate = _Global.getToday().substring(0, 10);
                        dbProduct dbPro = new dbProduct(getActivity().getApplicationContext());
                        dbPro.insertFromBuy(barcode, strCode, sUnitCode, sSelectUm, name, dblPrice, 0);
                        // Price and qty are sent as the raw field text, not the parsed numbers, so
                        // the receiver sees them in the user's locale format.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", barcode);
                        bundle.putString("pdname", name);
                        bundle.putString("price", strPriceSource);
                        bundle.putString("qty", strQtySource);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", strCode);

                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerItemDetails.sendMessage(msg);

                        // The flag is cleared before dismiss so it reflects the closed state.
                        boolDialogOpen = false;
                        dismiss();
                    }

                    // Runs on every path, whether validation passed or not.
                    dbprod.close();
                }
            });
            // Cancel only clears the flag and dismisses; nothing is written or sent.
            tv = v.findViewById(R.id.textDialogButtonNo);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });



            // With arguments, the product is looked up by barcode (mode 0) or, without one, by
            // code (mode 3); a hit locks the identifying fields, while zero rows or a null cursor
            // show the searching panel and schedule RequestGProduct.
            if (args != null) {
                Cursor cur;
                if (!strBarcodeForSearch.isEmpty()) {
                    cur = new dbProduct(ctx).getProd(strBarcodeForSearch, 0);
                } else {
                    // no barcode: look the product up by its code
                    cur = new dbProduct(ctx).getProd(strCode[0], 3);
                }

                if (cur != null) {
                    if (cur.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);

                        // On a local hit only price and qty stay editable, and qty ends input with
                        // Done.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {// not found locally: request the global product
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();

                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        // The request is posted 500 ms later on the current thread's looper, so it
                        // runs after onCreateView has returned the view.
                        final Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    }
                    // Closed whether or not rows were found.
                    cur.close();
                } else {
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();

                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    final Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            RequestGProduct();
                        }
                    };
                    handler.postDelayed(runnable, 500);
                }
            }

            return v;
        }

        /*Generate all Translate item from db*/
        private void getTranslateFromDbItem(View view) {

            // Loads the rows for POS_ITEM_DIALOG in the user's language; with fewer than 15 rows,
            // or none, it regenerates the default and empty texts and queries again, then applies
            // each row to the view whose resource name matches.
            String strLangCode = new dbUserProfile(ctx).getMyLanguage();

            dbTranslate dbTran = new dbTranslate(ctx);
            Cursor cur_tran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", strLangCode);
            String strItemId = "", strTranText = "", strItemType = "";
            int iTranCount = 0;
            if (cur_tran != null) {
                cur_tran.moveToFirst();
                iTranCount = cur_tran.getCount();
                if (iTranCount > 0) {//find in table
                    // For example 10 rows trigger regeneration and a fresh query, while 15 or more
                    // are used as they are.
                    if (iTranCount < 15) {
                        dbTran.genTextForPOSItemDialog(null);
                        dbTran.genEmptyTextPOSItemDialog(strLangCode);
                        cur_tran.close();
                        cur_tran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", strLangCode);
                        cur_tran.moveToFirst();
                        iTranCount = cur_tran.getCount();
                    }
                    for (int i = 0; i < iTranCount; i++) {

                        strItemId = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_r_id"));
                        strTranText = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_text"));
                        strItemType = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when no id resource has that name, so rows for
                        // views missing from this layout are skipped.
                        int item_id = getResources().getIdentifier(strItemId, "id", ctx.getPackageName());
                        if (item_id > 0) {
                            dbTran.genView(ctx, view, item_id, strTranText, strItemType, strItemId, strLangCode, "POS_ITEM_DIALOG", cvTextItem.getAsString(strItemId));
                        }
                        cur_tran.moveToNext();
                    }
                } else {
                    dbTran.genTextForPOSItemDialog(null);
                    dbTran.genEmptyTextPOSItemDialog(strLangCode);

                    cur_tran.close();
                    cur_tran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", strLangCode);
                    if (cur_tran != null) {
                        cur_tran.moveToFirst();
                        iTranCount = cur_tran.getCount();
                        for (int i = 0; i < iTranCount; i++) {

                            strItemId = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_r_id"));
                            strTranText = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_text"));
                            strItemType = cur_tran.getString(cur_tran.getColumnIndex("s_translate_item_type"));
                            int item_id = getResources().getIdentifier(strItemId, "id", ctx.getPackageName());
                            if (item_id > 0) {
                                dbTran.genView(ctx, view, item_id, strTranText, strItemType, strItemId, strLangCode, "POS_ITEM_DIALOG", cvTextItem.getAsString(strItemId));
                            }


                            cur_tran.moveToNext();
                        }
                    }
                }

                // The cursor is closed only when the first query returned a cursor.
                cur_tran.close();
            }
            dbTran.close();
        }


        /**
         * Re-finds name, price, qty and unit in v and empties them; barcode and code are left
         * alone, so the search keeps its key.
         */
        public void clearItem(){
            edtProdName = v.findViewById(R.id.editName);
            edtPrice = v.findViewById(R.id.editPrice);
            edtQty = v.findViewById(R.id.editQty);
            edtUnit = v.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }


        /**
         * Returns false when a lookup is already running, the secure key is empty, or the submit
         * call throws; otherwise returns true once the provider has been called, whether polling
         * was scheduled or a null reply was shown as an error.
         */
        boolean RequestGProduct() {
            if (reqLitecall){
                return false;
            }
            // Set before the key check, so the busy flag is already raised when the provider is
            // first contacted.
            reqLitecall = true;
            String strThisFunction = "";
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            Bundle bundle = new Bundle();
            // s_function names the bundle key that holds the lookup value, here the barcode below.
            strThisFunction = "s_g_product_barcode";
            // A fresh request number for every submit; older answers carry a different number.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name",  _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit",  _Global.CurrentDbDate(0,0,0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            bundle.putString("s_function", strThisFunction);
            // The path segment is repeated as the call method name, and the secure key travels as
            // the call's arg string.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // Synchronous submit; a null reply means nothing was queued, and the "(n)" suffix
                // tells this error apart from the later "(rn)", "(a)" and "(b)" cases.
                Bundle bundleReturn = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secureKey, bundle);
                if (bundleReturn == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                } else {
                    // Captured once before the first post, so every repost measures elapsed time
                    // from the submit, not from the previous poll.
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Main-looper handler, so each poll runs on the UI thread and can change views
                    // directly; the runnable reposts itself while waiting.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!reqLitecall){
                                return;
                            }
                            // The key is fetched again on every poll rather than reusing the
                            // submit's copy.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            // Poll call carrying only the request number and the user, keyed to
                            // the request made above.
                            Bundle bundleReturn = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secureKey, bundle);
                            if (bundleReturn == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                                reqLitecall = false;
                            } else if (bundleReturn.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found..." , Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (bundleReturn.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String strQuestSub = bundleReturn.getString("s_quest_num");
                                String strBarcode = bundleReturn.getString("s_g_product_barcode");
                                String strResult = bundleReturn.getString("ja_list_data");
                                ContentValues cValues = new ContentValues();
                                // A missing ja_list_data payload is shown as error "(a)".
                                if (strResult == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // The echoed barcode must match the one searched; on a mismatch
                                // the request row is shown again so the user can retry, with error
                                // "(b)".
                                if (!strBarcodeForSearch.equalsIgnoreCase(strBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // The literal empty array means no product, and the item fields
                                // are cleared.
                                if (strResult.equalsIgnoreCase("[]")){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                JSONArray jArr;
                                try {
                                    // The first element's _plain_app_upload_field is itself a JSON
                                    // string, so it is parsed a second time, and only the value
                                    // under its first key is converted; for example
                                    // {"k":{"s_gprod_name":"Tea"}} yields ContentValues with
                                    // s_gprod_name=Tea.
                                    jArr = new JSONArray(strResult);
                                    JSONObject jObjParent = jArr.getJSONObject(0);
                                    if (jArr.length() > 0) {
                                        JSONObject jObj = new JSONObject((String) jObjParent.get("_plain_app_upload_field"));
                                        Iterator itKey = jObj.keys();
                                        if (itKey.hasNext()) {
                                         String strKey = itKey.next().toString();
                                         JSONObject object = (JSONObject) jObj.get(strKey) ;
                                         cValues = new CsgProviderHelper().toContentValues(object);
                                        }
                                    }
                                }catch (JSONException err) {
                                    err.printStackTrace();
                                }
                                // Reached with no values when parsing failed or the product object
                                // had no fields; both show not-found and clear the item.
                                if (cValues.size() == 0){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                ContentValues cValuesAddOn = new ContentValues();
                                dbProduct dbP = new dbProduct(ctx);
                                // Views are looked up again from v each time; price comes from the
                                // cost price, the code field from the returned barcode, and
                                // quantity always starts at 1.
                                if (boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);

                                    edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) v.findViewById(R.id.editName);
                                    edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                    edtQty = (EditText) v.findViewById(R.id.editQty);
                                    edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) v.findViewById(R.id.editCode);
                                    edtProdName.setText(cValues.getAsString("s_gprod_name"));
                                    edtPrice.setText(cValues.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cValues.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cValues.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");
                                }
                                reqLitecall = false;
                            } else if (bundleReturn.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // Example: with intGCM_Timeout 30 and 12.4 s elapsed, 12400 is
                                    // below 30000, so 30 - 12 = 18 is shown and the next poll runs
                                    // in 1000 ms.
                                    if ((System.currentTimeMillis()
                                            - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        int intTimeOutRemain = _Global.intGCM_Timeout
                                                - ((int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(intTimeOutRemain).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // After a timeout the next lookup waits longer: the window
                                        // grows by intGCM_UP while below intGCM_MaxTimeout, for
                                        // example 30, 40, 50, 60 with step 10 and max 60, then
                                        // stays; a step that does not divide evenly can pass the
                                        // max once.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                } else {
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }
            } catch (Throwable err) {
                // Any failure of the submit call is passed to the shared error helper with the
                // activity and message, and the method reports false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, err.getMessage());
                reqLitecall = false;
                return false;
            }
            return true;
        }
    }

    /**
     * Payment choice dialog: Cash commits as soon as it is chosen, while CreditCard and PromptPay
     * only show their input panel and commit on Yes.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * After onCreateView this holds Cash, CreditCard or PromptPay, and the listeners keep it
         * in step with the checked radio button.
         */
        String sPayType;
        /**
         * iStyle and iTheme are set on the class, not on pdd, so they apply to every instance; the
         * bundle supplies the prefilled type and details.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle ) {
            PaymentDetailsDialog pdd = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            pdd.setArguments(bundle);
            return pdd;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            Bundle bundle = getArguments();
            String eCrediting="";
            String eidCard="";
            String eOTP ="";


            // With no arguments the dialog opens as Cash with empty fields.
            if (bundle == null) {
                sPayType = "Cash";
                eCrediting = "";
                eidCard="";
                eOTP = "";
            } else {
                sPayType = bundle.getString("payment_type");
                eCrediting = bundle.getString("credit_number");
                eidCard = bundle.getString("id_card");
                eOTP = bundle.getString("otp");
            }
            // Clicking outside does not close the dialog, and the window wraps its content and is
            // centred horizontally.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = getDialog().getWindow()
                    .getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            EditText editid = (EditText) v.findViewById(R.id.editid);
            EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
            // All three fields are prefilled whatever the type, so switching panels keeps the
            // earlier entries.
            editCredit.setText(eCrediting);
            editid.setText(eidCard);
            editotp.setText(eOTP);


            // Any type other than CreditCard or PromptPay falls back to Cash, and sPayType is
            // normalised to match.
            switch (sPayType) {
                case "CreditCard":
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(v.VISIBLE);
                    llprompt.setVisibility(v.GONE);
                    break;
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(v.GONE);
                    llprompt.setVisibility(v.VISIBLE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(v.GONE);
                    llcredit.setVisibility(v.GONE);
                    break;
            }
            // A click on Cash commits Cash with empty details even when it was already checked and
            // the group reports no change: it saves through dbVoucherTemp, sends the message and
            // closes the dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(v.GONE);
                        llcredit.setVisibility(v.GONE);
                        dbVoucherTemp dbVT = new dbVoucherTemp(ctx);
                        dbVT.updatePosPayment(sPayType, "", "", "");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });
            // On a change to Cash the choice is committed at once, here through dbVoucherTemp;
            // CreditCard and PromptPay only switch the visible panel and wait for Yes.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                          if (checkedId == R.id.radioCash) {
                                                              radioCash.setChecked(true);
                                                              sPayType = "Cash";
                                                              llprompt.setVisibility(v.GONE);
                                                              llcredit.setVisibility(v.GONE);
                                                              dbVoucherTemp dbVT = new dbVoucherTemp(ctx);
                                                              dbVT.updatePosPayment(sPayType, "", "", "");
                                                              Bundle bundle = new Bundle();
                                                              bundle.putString("payment_type", sPayType);
                                                              bundle.putString("credit_number", "");
                                                              bundle.putString("id_card", "");
                                                              bundle.putString("otp", "");
                                                              Message msg = new Message();
                                                              msg.obj = bundle;
                                                              mHandlerPaymentDetails.sendMessage(msg);
                                                              dismiss();
                                                          } else if (checkedId == R.id.radioCredit) {
                                                              radiocredit.setChecked(true);
                                                              sPayType = "CreditCard";
                                                              llcredit.setVisibility(v.VISIBLE);
                                                              llprompt.setVisibility(v.GONE);
                                                          } else if (checkedId == R.id.radioPrompt) {
                                                              radioPrompt.setChecked(true);
                                                              sPayType = "PromptPay";
                                                              llcredit.setVisibility(v.GONE);
                                                              llprompt.setVisibility(v.VISIBLE);
                                                          }
                                                      }
                                                  });


            // Yes checks the fields needed by the chosen type, then saves and reports all four
            // values.
            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The card number is trimmed; the id and OTP are taken exactly as typed.
                    String nCrediting = editCredit.getText().toString().trim();
                    String nId = editid.getText().toString();
                    String nOTP = editotp.getText().toString();
                    dbVoucherTemp dbVT = new dbVoucherTemp(ctx);
                    // Cash needs no fields. CreditCard needs a number, and PromptPay needs the id
                    // and then the OTP, checked in that order so focus goes to the first empty
                    // one.
                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (nCrediting.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (nId.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            } else if (nOTP.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                    // All three fields are saved and sent even when their panel is hidden, so text
                    // left from another payment type is stored with the chosen type.
                    dbVT.updatePosPayment(sPayType, nCrediting, nId, nOTP);
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", nCrediting);
                    bundle.putString("id_card", nId);
                    bundle.putString("otp", nOTP);
                    Message msg = new Message();
                    msg.obj = bundle;
                    // The receiver reads the Bundle from msg.obj; the dialog closes only after the
                    // message is queued.
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });// Yes -->

            // No closes the dialog without saving or sending a message, so the stored payment is
            // left unchanged.
            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return v;
        }
    }



}
