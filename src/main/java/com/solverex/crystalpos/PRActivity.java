/*
 * Runs the purchase-request screen. onCreate loads the default user, asks for a company profile if
 * none exists, and fills on-screen labels from the translation table, using cvText as per-view
 * fallback text. It also wires listeners for the chat box, the receiver-address field and the
 * document date, whose changes are checked against the company start date. OnclickSell opens the
 * ProductMetro picker for a result and installs mHandlerDel, which removes the newest item row and
 * takes its quantity and amount off the running totals before RefreshAllItems. Static ctx, thisapp
 * and the handlers always point at the most recently created instance.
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
import java.util.List;
import java.util.Locale;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import java.util.Calendar;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.widget.RadioButton;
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
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import org.json.JSONArray;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import java.util.Iterator;

/**
 * Most state is kept in instance fields, but the handlers, ctx, thisapp, cvTextItem and dfRunning
 * are static, so a second instance overwrites what the first one set.
 */
/*
 * Runs an editing screen for a document with item rows, a customer header, a date, a VAT option
 * and a list of receiver tags. Other screens report back through the two public static handlers.
 * mHandlerDel removes the last item row and takes that row's quantity and amount off the running
 * totals. mHandlerCustomerMetro refreshes the header. Receiver tags wrap across lines inside
 * llCUACCList1 ahead of a trailing EditText; RedrawLayout is posted after each change and sets
 * boolJustNewLine and intReceiverListTotalWidth, which setEditTextPosition reads afterwards. When
 * _Global.boolPageViewOnly is set, every editing action shows "Page View Only" instead, and the
 * menu offers print and cancel.
 */
/*
 * Runs one document screen, driven by the options menu and by cash-count buttons. From the menu it
 * saves, clears, prints, cancels or closes the current document. onOptionsItemSelected routes each
 * menu item. The done action checks the automatic-time setting, validates input, compares the
 * system start date with the date shown on screen, and only then saves. The flag
 * _Global.boolPageViewOnly splits the screen into two modes: edit actions show a "Page View Only"
 * toast in view-only mode, while printing a picture and cancelling act only in that mode. The
 * banknote buttons and showBigChange share the instance money fields (counts, received, cash,
 * credit, total and change), which each click updates and then redraws.
 */
/*
 * Drives the header of a purchase-entry screen: customer fields read from the local head record, a
 * payment block, and a running document number. ResetXSactRunning builds the next number from the
 * local database and the "DocRuning" preferences. If no stored value exists yet, it asks the
 * server through requestData, whose polling callback stores the answer and runs ResetXSactRunning
 * again. onClickCustomerDetails copies the on-screen customer fields into a Bundle for the
 * customer dialog and installs a static handler that re-reads the header whenever it is messaged.
 * RefreshHeader also decodes up to three stored Base64 bill images into img, and RefreshPayment
 * picks which payment widgets show based on the stored payment type.
 */
// This part covers the customer details dialog, refreshing the header and payment views,
// generating running document numbers, and handling bill images.
// Used here but declared elsewhere in the class:
//   public static class CustomerDetailDialog extends myDialogFragment
/*
 * Runs a purchase-entry screen that fills its lines and header from barcode and QR scans and takes
 * payment from a QR wallet. It also attaches a photo from the camera, the gallery or a crop step,
 * and keeps settings for the lock icon and help tips. Nearly all results come back through
 * onActivityResult, which branches on the request code and on the static scan mode iSCAN. Saving
 * always goes through the same guard on dChangeAmt and dTotalPaidAmt, in runAction and onClickOK,
 * and then posts SaveLoopRunnable. Static handlers are exposed so other screens can post back into
 * this one after a partner pick or a scan.
 */
/*
 * Runs a point-of-sale entry screen. It collects line items, customer fields, payment fields and
 * up to three images, then saves them as one transaction. SaveTransaction copies each pending item
 * row into a numbered item record. After that it builds a head record from the pending head row
 * plus the on-screen values, tags every record with one generated GID, resets the screen and
 * finishes the activity. Deleting items and saving can be routed through help-tip dialogs; the
 * pending item index travels between those dialog steps in bundleHelpTipSet. The amount fields
 * hold the running totals that the save writes out.
 */
/**
 * The static handlers are reassigned every time an item dialog opens, so dialog callbacks always
 * reach whichever instance installed them most recently.
 */
/*
 * Manages an invoice item table: addItems merges a row by barcode or appends one, deleteItem
 * removes a row, and both write through dbPR while addItems also updates running totals with VAT.
 * Each row's tag holds its 1-based position, which the details and delete paths turn back into a
 * child index of tlInvItems. Quantity and price live together in one text of the form "qty @price"
 * and are parsed again whenever a row is read. _Global.boolPageViewOnly selects either a read-only
 * alert or a dbProduct stock lookup feeding ItemDetailsDialog. onResume reloads rows, and
 * ResetItems clears the table, totals and dbPR tables together.
 */
// Invoice item list: showing item details, adding and deleting rows, and recalculating the totals.
/*
 * Activity screen that lists document items read through dbPR, totals their quantity and amount,
 * subtracts a fixed discount, applies VAT and fills the totals and change views. ReloadAllItems
 * has two paths. In view-only mode (_Global.boolPageViewOnly) it also loads the saved head record:
 * reference, book and running number, party details, VAT flag and rate, discounts, stored change
 * and up to three images through setImgBill. In edit mode it works from the values already held in
 * the fields. onClickPayment packs the payment type and details into a Bundle, opens
 * PaymentDetailsDialog and installs static handlers that call RefreshPayment3 or SaveTransaction
 * when messaged. Totals live in shared double fields, so discount, VAT mode and rate must be set
 * before ReloadAllItems computes.
 */
/*
 * Manages one purchase record's attachment images, its list of item rows and barcode-driven item
 * entry. OnclickTakePhoto opens a dialog for one of three image slots. onClickAddPhoto lets the
 * user take, pick, remove or rotate the picture, and decodeUri leaves the chosen bitmap in tmpBill
 * for the dialog's confirm button. That button JPEG-encodes the picture, Base64-encodes it and
 * writes it to the slot's column through dbPR.updatePosImage. OnclickGroupProd starts product
 * selection and installs mHandlerDel, which deletes the last table row and subtracts it from the
 * running totals. onStart schedules a refresh timer once; onDestroy cancels it and saves discounts
 * and payment items unless the record was saved or is view-only.
 */
/*
 * Edits and displays a payment record's method (cash, credit card, PromptPay or wallet) and starts
 * a PromptPay QR request, polling a content provider for the QR code. RefreshPayment3 copies rows
 * from dbPR into the four checkboxes and their amount fields. It reads either editable payment
 * rows or, when _Global.boolPageViewOnly is set, the view rows and then the head record.
 * setUpRadioType attaches click listeners that write the chosen type back through updatePosPayment
 * and show or hide the done menu item. onClickQRPrompt validates items and total before QRPayment
 * stores a request row and LoadItemFromCloud polls for the answer, with reqLitecall blocking
 * overlapping requests and sq keeping the last request number for retries.
 */
/*
 * Works out the amount due for a sale from a net total, a discount entered either as an amount or
 * as a percent, and VAT that is either already in the price or added on top, then records the
 * chosen payment methods through dbPR. Two text watchers keep the discount-amount and
 * discount-percent fields matched: each derives the other value and calls reCalculate, which sets
 * the paid, VAT, earned and change fields and redraws the labels. SavePaymentItem reads those
 * fields and the payment checkboxes, clears the old payment rows for a header key, and writes one
 * row per checked method to either the final or the temp table. ValidateInput may uncheck credit,
 * so it belongs before saving. onPause keeps the discount when the sale is unsaved, and the wallet
 * button checks for items and a positive total before it starts a scan.
 */
/*
 * Hosts dialog fragments that edit the contact and customer details of a document head.
 * CustomerDetailDialog starts from its argument bundle and looks up the tax ID in the local
 * partner table when the field loses focus. If that finds nothing, it asks an external content
 * provider and polls once a second on the main looper until a result, a not-found, or a time-out.
 * Confirming validates the fields, saves them through dbPR.updatePosHead and posts them as a
 * Bundle to the static mHandlerCustomer. The dialogs share the outer class's static handler,
 * activity and context, so these must be set before a dialog saves or looks anything up.
 */
/**
 * Its static fields are read directly by the nested dialogs, so they outlive any single dialog
 * instance.
 */
/*
 * A dialog for entering one item with barcode, name, price, quantity, unit and code. It also shows
 * three stock rows with quantities and status icons. The static context, handler and translation
 * values on PRActivity must be set before the dialog opens, because the nested dialog reads them
 * directly. onCreateView fills the fields from the arguments. It looks the product up through
 * dbProduct, either when the barcode field loses focus or when a barcode arrives with no name, and
 * otherwise starts RequestGProduct. On confirm it validates the input and writes through
 * dbPR.AddPosItem and dbProduct.insertFromBuy. It then posts the entered values to the handler and
 * dismisses.
 */
/*
 * Two dialog fragments for a point-of-sale screen. ItemDetailsDialog looks up a product by barcode
 * through an external content provider. RequestGProduct submits the lookup, then a main-thread
 * Runnable polls for the answer once a second until it gets a result, a failure or a timeout, and
 * fills the item fields from the first record returned. PaymentDetailsDialog lets the user pick
 * cash, card or a phone-and-OTP payment type, saves the choice through dbPR, and sends it as a
 * Bundle in a Message to the static mHandlerPaymentDetails. Both dialogs read the static ctx, so
 * it must be assigned before either one runs.
 */
/**
 * Acts as a holder for the two static nested dialogs; they share the activity-level statics below
 * rather than any instance state.
 */
@SuppressWarnings("ALL")
public class PRActivity extends AppCompatActivity {
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_PDNAME = "pdname";
    static final String BD_PRICE = "price";
    static final String BD_QTY = "qty";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_UNIT = "stock_unit";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_UNIT = "unit";
    /**
     * Created only when a scanned partner QR code is unknown. A message to it refreshes the header
     * and stores the QR-to-partner link using the then-current sCode.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Assigned in onCreate. The handler created in OnclickSell builds its dbPR helper from this
     * field rather than from its own enclosing activity.
     */
    /**
     * The date dialog, its toasts, the validator and the delete handler all use this static
     * context, so it must hold a live Context before any of them run.
     */
    /*
    * Data
    * */
    /**
     * Static, so it is shared by every instance; in this code it is only the context handed to
     * dbProduct on the edit path of onClickItemDetails.
     */
    /**
	 * Read by the mHandlerDel handler when it opens dbPR, so it must hold a usable context before
	 * a delete message arrives.
	 */
    /**
     * CustomerDetailDialog uses this for toasts and for every ContentResolver call, rather than
     * its own activity.
     */
    /**
     * Shared with the nested dialog, which uses it for dbProduct, dbUserProfile, dbTranslate and
     * toasts. getTranslateFromDbItem already uses it while the view is being created, so it must
     * be non-null before the dialog is shown.
     */
    /**
     * Read by both dialogs for provider calls, toasts and dbPR; static, so it must be set before a
     * dialog calls into them.
     */
    static Context ctx;
    /**
     * Static, so every listener and the posted poll reach the same instances; ctx is handed to the
     * dbPR and dbCsgsysPayment constructors in the click handlers and the poll, so it must be set
     * before those run.
     */
    /**
     * Passed only to AppHelper.errWaitCsgaccount when the initial provider call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Looked up by the resource-id name of each translation row and passed as the last argument to
     * dbTranslate.genView. It must be non-null whenever translation rows are present.
     */
    static ContentValues cvTextItem;
    /**
     * Shared formatter for the numeric part of the running number; it must be assigned before
     * ResetXSactRunning runs, which uses it without a check.
     */
    static DecimalFormat dfRunning;
    /**
     * Static, so any code holding the class can post to it; it is replaced each time the customer
     * dialog opens, and every message it receives, whatever its content, only triggers
     * RefreshHeader.
     */
    /**
     * Receives a Message whose obj is the Bundle of confirmed customer values posted by the Yes
     * button of CustomerDetailDialog.
     */
    static Handler mHandlerCustomer;
    /**
     * Static copy of the customer code that RefreshHeader last read from the head record.
     */
    /**
     * Partner code written next to a new QR code in the handler set up for unknown partner QR
     * codes. It must hold the chosen partner before that handler runs.
     */
    static String sCode;
    /**
     * Replaced on every details click; because it is created on the click's thread, a message sent
     * to it runs RefreshAllItems there and rebuilds the whole list.
     */
    /**
     * Receives one Message after each successful confirm. Its obj is a Bundle with the keys
     * barcode, pdname, price and qty, then unit and code. This must be assigned before the confirm
     * button is pressed.
     */
    static Handler mHandlerItemDetails;
    /**
     * Static like the handler above; each message it receives runs SaveTransaction.
     */
    static Handler mHandlerPaymentDetailSave;
    /**
     * Static so that code outside this instance can message it; created in onClickPayment, and
     * each message reruns RefreshPayment3.
     */
    /**
     * Receives every confirmed payment choice: Message.obj is a Bundle with payment_type,
     * credit_number, id_card and otp. It must be non-null before any payment button is used, or
     * sendMessage throws.
     */
    static Handler mHandlerPaymentDetails;
    static String sCredit;
    /**
     * Starts as a plain Handler whose handleMessage does nothing, so a message sent before
     * OnclickSell runs is dropped. OnclickSell replaces it with the row-deleting handler.
     */
    /**
     * Replaced with a new handler on every OnclickSellList call, so only the latest instance
     * receives messages.
     */
    /**
	 * Replaced by a new handler on every OnclickGroupProd call; each message it receives removes
	 * one item row.
	 */
    public static Handler mHandlerDel = new Handler();
    /**
     * Created only after an intent-based product scan (request code 2). Another component can post
     * to it to start the next scan with ScanProdBarcode.
     */
    public static Handler mHandlerScanMore;
    static boolean isDownload = false;
    String strToday;
    String strMobilePosRefType;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;
    ImageView Metro;
    /**
     * Rebuilt on every setupHelpTip call. Its messages carry a Bundle with CLICK and ACTION_CODE
     * keys.
     */
    static Handler mHandlerHelpTip;
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    /**
     * The delete handler always targets row iMemRowCount - 1. intCUACCCount1 is both the number of
     * receiver tags and the index where the next tag is inserted.
     */
    int mYear, mMonth, mDay;
    TextView txtErrorMsg;
    /**
     * The dialog declares fields with these same names, so code inside ItemDetailsDialog always
     * refers to its own copies, not these.
     */
    TextView txtCountDown;

    /**
     * Fallback image Uri, used when a gallery or crop result carries no data Uri. It is set from
     * CameraAndGallery.fileUri1 on camera capture.
     */
    /**
	 * Static target file that galleryIntent asks the picker to write its cropped image to.
	 */
    private static Uri fileUri = null;
    static final int SCAN_WALLET = 20;
    /**
	 * Fallback texts keyed "txtHeader1" to "txtHeader3", read when a translation row exists for
	 * the dialog header, so it must be non-null by then.
	 */
    ContentValues cvText;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    /**
     * These running totals are changed in place, for example by mHandlerDel, rather than being
     * recomputed from the table.
     */
    /**
     * Running totals that the delete handler reduces before RefreshAllItems is called.
     */
    /**
     * These totals are accumulated call by call in addItems rather than recomputed from the rows;
     * only ResetItems sets them back to zero.
     */
    /**
	 * Running totals that mHandlerDel reduces by the quantity and by quantity times price of each
	 * deleted row.
	 */
    // ตั้งค่า count ของจำนวนสินค้าและคิดราคา
    double dSumQty = 0;
    /**
     * The amount owed, against which showBigChange works out credit and change.
     */
    /**
     * Both amounts feed the save guard: a save goes ahead when the change is non-negative or
     * equals the paid amount in magnitude. dTotalPaidAmt is also the amount charged on a wallet
     * payment.
     */
    /**
     * dTotalPaidAmt is the sale total checked before a QR request and sent as the request price;
     * dChangeAmt is added back to cash in view mode; the received amounts are filled from the
     * payment rows.
     */
    /**
     * Set by reCalculate as dTotalNet minus dDiscountNumber. SavePaymentItem falls back to it
     * whenever a method has no separately entered amount.
     */
    double dTotalPaidAmt = 0;
    /**
     * With VAT included this is the paid amount minus its VAT part; with VAT excluded it is the
     * paid amount plus VAT.
     */
    double dTotalEarnedAmt = 0;
    /**
     * The rate of 7 stays only in view-only mode; otherwise onCreate overwrites it with the
     * company's VAT rate.
     */
    /**
	 * Written to the head record with two decimals, so the default 7.00 is stored as "7.00".
	 */
    /**
     * Used as a percentage in both VAT branches of addItems, where a worked example is traced.
     */
    /**
     * Starts at 7 and is replaced by the stored head rate in view-only mode. It feeds both VAT
     * formulas in ReloadAllItems.
     */
    /**
     * VAT as a percent, so 7 means 7 per cent, used both to pull VAT out of a total and to add it
     * on top.
     */
    double dVATRate = 7, dVATAmt = 0;
    /**
     * Used as the amount owed by showBigChange only when boolInclude is false.
     */
    /**
     * Written only by the view-only branch of RefreshPayment, from the stored cash amount.
     */
    /**
	 * Amount due, used as the base for change in CheckChangeAmt and for earned and cash amounts
	 * when boolInclude is false.
	 */
    /**
     * dChangeAmt is derived after each add as dReceivedAmt minus the amount due, so it stays
     * negative until enough is received.
     */
    /**
     * Final amount after VAT for the current totals: net of VAT when prices include VAT, gross
     * plus VAT when they do not. The change is computed against it.
     */
    /**
     * Set in reCalculate as dReceivedAmt minus dTempAmt. SavePaymentItem treats a positive value
     * as meaning the cash row should record the amount due rather than the cash handed over.
     */
    /**
     * Always a copy of dTotalEarnedAmt after reCalculate, and the base that change is measured
     * against.
     */
    double dReceivedAmt = 0, dChangeAmt = 0, dTempAmt = 0;
    /**
     * Checked by onClickBigChangeAmt; nothing in this class changes it from zero.
     */
    /**
     * Counts rows created, not merged, since the last ResetItems; onResume treats zero as the
     * signal that rows must be loaded from the database.
     */
    /**
     * Number of item rows found by the last ReloadAllItems that had items.
     */
    /**
	 * Item row count; the delete handler removes the row at index iMemRowCount - 1.
	 */
    int iMemRowCount = 0;
    /**
     * Banknote counters; in this code they are only ever set back to zero by ResetItems.
     */
    /**
     * Counts of received notes per denomination; all five are reset to zero when the cash field is
     * confirmed with the Done key.
     */
    int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0;
    /**
     * Document book key, used to scope QR-to-partner lookups and inserts.
     */
    String strXSactBook;
    String strXSactSuffix;
    /**
     * Holds the 1-based position taken from the clicked row's tag, before it is converted to a
     * child index.
     */
    int intSelectedItem = 0;
    /**
     * One Bundle reused for every help tip, so each RunByHelpTip call overwrites the previous
     * keys.
     */
    /**
	 * Holds PARAM1, the item index, between DeleteItemWithTip and Clear1Item, because the tip
	 * dialog runs between those two steps.
	 */
    Bundle bundleHelpTipSet = new Bundle();
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE = 2;  // The request code
    static final int SCAN_MEMBER_BARCODE = 3;
    /**
     * Starts as SCAN_BARCODE. It is static, so its value is shared by every instance.
     */
    static int iSCAN = SCAN_BARCODE;
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;
    int intReceiverListTotalWidth = 0;
    /**
     * boolJustNewLine records whether the last child placed by RedrawLayout started a new line;
     * boolInclude is set by the VAT checkbox before each refresh.
     */
    boolean boolJustNewLine = true;

    /**
	 * Chooses between the VAT-inclusive figures (dTotalEarnedAmt, dTotalPaidAmt) and dTempAmt when
	 * the head record is built.
	 */
    /**
     * True means prices already include VAT, so VAT is extracted from the total; false means VAT
     * is added on top.
     */
    /**
     * True means item prices already include VAT. In view-only mode it is taken from the head
     * record's "Y" flag; otherwise the current value is used.
     */
    /**
     * True means prices already contain VAT, so reCalculate takes VAT out of the total; false
     * means VAT is added on top.
     */
    boolean boolInclude = true;

    Handler handlerReport = new Handler();
    int lastRunning = 0;
    /**
     * Holds the state the next SwitchEncrypt call will leave behind when inverted. SwitchEncrypt
     * writes the opposite of this value and then flips it.
     */
    boolean isLock = false;
    int intTrySavingCount = 0;
    /**
     * Retries a failed save. A result of zero or less counts as a failure and reposts this
     * runnable one second later. The first two failures raise the count to 1 and 2 and retry; the
     * third raises it to 3, resets it to 0 and shows a toast instead. That makes three attempts in
     * all before the user is asked to save again.
     */
    private Runnable SaveLoopRunnable = new Runnable()
    {
        @Override
        public void run() {
            if(SaveTransaction()<=0){// check save error and add delay
                intTrySavingCount++;
                if(intTrySavingCount>2){
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(),R.string.please_retry_save_again,Toast.LENGTH_LONG).show();
                }else {
                    // A new Handler is bound to the looper of the thread running the retry, so the
                    // delayed repost comes back on that same thread.
                    Handler h = new Handler(Looper.myLooper());
                    h.postDelayed(this, 1000);
                }
            }

        }
    };
    /**
     * Image request codes 11 to 14 choose the branches in onActivityResult and must stay distinct
     * from each other and from QR_PAYMENT.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    /**
     * Request code that CropImage passes to startActivityForResult, so the crop result can be told
     * apart when it returns.
     */
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Request code that OnclickSell passes to startActivityForResult when it opens the product
     * picker.
     */
    static final int METROSTYLE = 4;
    /**
	 * False for camera and true for gallery, stored before a storage permission request so the
	 * pending choice is remembered.
	 */
    boolean boolCemareOrGallery = false;
    /**
     * JPEG bytes of the attached image, written by resizePic and by the crop branch.
     * boolChangeImg1 becomes true only in the crop branch.
     */
    /**
	 * Encoded JPEG bytes of the picture currently being edited; null means the slot has no image.
	 */
    byte[] img1 = null;
    /**
     * setImageDefault fills this list with maxImage null slots, which keeps indexes 0 to
     * maxImage-1 valid before any image is attached.
     */
    /**
     * Decoded bill images by slot; setImgBillFromData uses ArrayList.set, which throws
     * IndexOutOfBoundsException unless the list already holds an entry at that index.
     */
    /**
	 * Indexes 0, 1 and 2 hold the main, customer and transfer image bytes; boolChangeImg uses the
	 * same indexes, so both must cover index 2 before a save reaches the head step.
	 */
    /**
     * Image slots shared by setImgBill and setPicTemp. setImgBill writes with set(), which
     * replaces an existing entry and never appends, so the list must already be long enough for
     * index 2.
     */
    /**
	 * One entry per image slot at index Image1 - 1; ArrayList.set throws on an index out of range,
	 * so the list must already hold three entries.
	 */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean boolChangeImg1 = false;
    /**
     * Per-slot flags that setImgBillFromData sets to true when it loads an image; slots 0, 1 and 2
     * hold the main, customer and transfer images, so the array needs at least three elements
     * before RefreshHeader runs.
     */
    /**
     * One flag per slot of img, set by setImgBill when a stored image was loaded into that slot.
     * It must have at least three entries before the view-only load runs, because slots 0 to 2 are
     * written by index.
     */
    boolean[] boolChangeImg;
    /**
     * One-based position in img of the image that setPicTemp shows; 1 selects img.get(0).
     */
    /**
	 * Active slot: 1 document, 2 customer, 3 payment, 0 after a slot is cleared.
	 */
    int Image1;

    int maxImage = 3;
    boolean isImageFitToScreen = false;

    /**
     * Latest full-size bitmap after rotation, replaced by the reduced image once resizePic runs.
     */
    /**
	 * Bitmap last decoded by decodeUri; Remove sets it to null, which sends the confirm button
	 * down its clearing branch.
	 */
    Bitmap tmpBill = null;

    String mCurrentPhotoPath;
    EditText edtCUACC1;
    /**
     * Shows the current scanned or picked image. The crop branch reads its bitmap back to build
     * img1.
     */
    /**
     * ImageView that setPicTemp draws the currently chosen image into.
     */
    ImageView image1;
    int maxRequiredSize = 300;
    /**
     * Options menu whose action_done item is shown for cash or credit and hidden for PromptPay and
     * wallet; RefreshPayment3 skips that change while the menu is still null.
     */
    private Menu menu0;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    /**
	 * Guard so repeated onStart calls schedule the timer only once.
	 */
    boolean isRefresh = false;
    final Handler timerHandler = new Handler();
    /**
     * Polls _gb.lastBarcode every 300 ms while isRefresh is true. When isRefresh becomes
     * false, the loop stops reposting and has to be posted again to restart. Input such as
     * "885123\r\n" counts as a finished scan: it is passed to SetNewItem as "885123" and the
     * buffer is then cleared. Text without a line break is left alone for a later tick to pick up.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRefresh) {
                // a scanned barcode is complete once it carries a line break
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1)) {
                    String strBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(strBarcode);
                    _gb.lastBarcode = "";
                }
                timerHandler.postDelayed(this, 300);
            }
        }
    };
    /**
	 * Becomes true only after SaveTransaction has written both items and head.
	 */
    // EXIT
    boolean isSave = false;
    /**
     * Loaded from the head record by RefreshHeader; only the number is written back to a view.
     */
    /**
     * Stored twice in the head record, under both s_pr_head_disc_amt and
     * s_pr_head_discount_number.
     */
    // disc
    double dDiscountNumber = 0;
    /**
     * Only one of the two discount fields is typed at a time; its watcher derives this value from
     * dDiscountNumber and dTotalNet, or the other way round.
     */
    double dDiscountPercent = 0;
    /**
     * Gross item total before the discount is subtracted, kept from each reload.
     */
    /**
     * Pre-discount total that both the discount percent and dTotalPaidAmt are measured from; when
     * it is zero the percent is forced to 0.
     */
    double dTotalNet = 0;
    String s = "";
    long timereceive = 0;
    // pay
    double dReceivedCashAmt = 0;
    /**
     * A zero in either of these fields is read as "nothing entered", and SavePaymentItem then
     * records the full dTotalPaidAmt for that method.
     */
    double dReceivedCreditAmt = 0;
    /**
     * Request code whose RESULT_OK goes straight to SaveTransaction. It has to stay distinct from
     * the image request codes 11 to 14 and from 2 and 4.
     */
    /**
     * Request code for startActivityForResult when GenQrcodeActivity is opened with the QR code.
     */
    int QR_PAYMENT = 16;
    /**
     * Request number of the last QR request; empty until QRPayment runs, and reused by
     * getLoadItemFromCloud to poll again for the same request.
     */
    String sq = "";
    /**
     * True while a QR request is being polled; the poll runnable exits as soon as it reads false,
     * and QRPayment refuses a new request while it is true.
     */
    boolean reqLitecall = false;
    /**
     * Guard shared by both discount watchers. While one is writing into the other field, the other
     * watcher sees the flag and returns, which stops them from updating each other in a loop.
     */
    boolean isEditDiscount = false;

    /**
     * The steps run in a set order. setCvTextDefault has to run before getTranslateFromDb, because
     * genView is passed cvText.getAsString for each view id. ctx and thisapp are assigned before
     * any later code that reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CsgProviderHelper.getDefaultUser(this);
        setContentView(R.layout.activity_pr);
        setTitle("ใบขอซื้อ");
        // Show the Up button in the action bar.
        ActionBar abar = getSupportActionBar();

        abar.setDisplayShowTitleEnabled(true);
        abar.setHomeButtonEnabled(true);
        abar.setDisplayHomeAsUpEnabled(true);
        setImageDefault();

        ctx = this;
        thisapp = this;

        checkCompanyProfile();
        setCvTextDefault();
        getTranslateFromDb();
        // The dbPR view state is reset only when the page is editable, so a view-only visit leaves
        // the stored state as it was.
        if(!_Global.boolPageViewOnly) {
            dbPR prdb = new dbPR(this);
            prdb.resetView();
        }
        Metro = findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");
        setEditDiscount();
        ResetXSactRunning();
        setMoney();
        setUpRadioType();

        // View-only mode locks the include checkbox and leaves the default rate. Otherwise the
        // rate comes from dbCompany, and %.0f rounds it for the label: 7 shows "VAT 7%", and 7.5
        // shows "VAT 8%".
        if (_Global.boolPageViewOnly) {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);
        }else{
            dbCompany db = new dbCompany(this);
            dVATRate = db.getVatByCompany();
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f", dVATRate) + "%");
        }

        // Chat text
        final EditText edtChatText = (EditText) findViewById(R.id.editChatText);
        final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        txtChatText.setAutoLinkMask( Linkify.ALL );
        edtChatText.setLinksClickable(true);
        edtChatText.setAutoLinkMask( Linkify.ALL );
        // After every edit, links are added to the chat text and the result is copied into the
        // read-only TextView, so the two stay the same.
        edtChatText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                Linkify.addLinks( s, Linkify.ALL );
                txtChatText.setText(edtChatText.getText());
            }
        });

        edtCUACC1 = (EditText)findViewById(R.id.editCUACC1);
        // An address is added when the keyboard sends NEXT or DONE, or when a hardware Enter key
        // arrives with some other action id. The handled flag stops one event from adding the same
        // address twice. Returning true consumes the event, so focus does not move on.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }
                if(!handled && event != null) {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        add1RecAddress(edtCUACC1.getText().toString());
                        handled = true;
                    }
                }
                return handled;
            }
        });
        // Runs setEditTextPosition on every character change, so the field's position follows what
        // is being typed.
        edtCUACC1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextPosition();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // if i get value from intent
        Intent i = getIntent();
        Uri uri = i.getData();
        if(uri != null){
            String strScheme = uri.getScheme();
            String strHost = uri.getHost();
            List<String> listParam =  uri.getPathSegments();
            String s = listParam.get(0);
        }

        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
        // Every change to the date text runs CheckChangeDate, including the setText that
        // CheckChangeDate does itself. That second pass finds the shown date no longer earlier
        // than the start date, so it does not loop again.
        txtXSactDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                CheckChangeDate();
            }
        });
    }
    /**
     * The keys match view resource names. getTranslateFromDb looks up each translated view's name
     * here and passes the value on as that view's default text; a name with no entry gives null.
     */
    private void setCvTextDefault(){
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        cvTextItem = new ContentValues();
        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ราคาสินค้า");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");
    }
    /**
     * Loads the translation rows for "POS_ACTIVITY" in the user's language. If there are rows but
     * fewer than 26, or none at all, the rows are generated and queried again. For example, a
     * table holding 20 rows is rebuilt and re-read before labelling starts. Each row's view name
     * is resolved to a layout id, and names not found in this layout resolve to 0 and are skipped.
     * The cursor is closed only when the first query returned a cursor.
     */
    private void getTranslateFromDb(){
        String strLang = new dbUserProfile(this).getMyLanguage();
        dbTranslate db = new dbTranslate(this);
        Cursor c = db.getAllItemFromActivity("POS_ACTIVITY",strLang);
        if (c!=null){
            c.moveToFirst();
            int needcount = 26;
            int count = c.getCount();
            if (count>0){
                if (count<needcount){
                    db.genTextFromActivityBuy(null);
                    db.genEmptyTextActivityBuy(strLang);
                    c.close();
                    c = db.getAllItemFromActivity("POS_ACTIVITY",strLang);
                    c.moveToFirst();
                    count = c.getCount();
                }

                for (int i =0;i<count;i++){
                    String strView = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                    String strLbl = c.getString(c.getColumnIndex("s_translate_item_text"));
                    String textViewPH = c.getString(c.getColumnIndex("s_translate_item_type"));
                    int resourceID = getResources().getIdentifier(strView, "id", getPackageName());
                    if (resourceID>0) {
                        db.genView(this,getWindow().getDecorView(), resourceID, strLbl, textViewPH, strView, strLang, "POS_ACTIVITY",cvText.getAsString(strView));
                    }
                    c.moveToNext();
                }
            }
            else {//db empty
                db.genTextFromActivityBuy(null);
                db.genEmptyTextActivityBuy(strLang);
                c.close();
                c = db.getAllItemFromActivity("POS_ACTIVITY",strLang);
                if (c!=null){
                    c.moveToFirst();
                    count = c.getCount();
                    for (int i =0;i<count;i++){
                        String strView = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String strLbl = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String textViewPH = c.getString(c.getColumnIndex("s_translate_item_type"));
                        int resourceID = getResources().getIdentifier(strView, "id", getPackageName());
                        if (resourceID>0) {
                            db.genView(this,getWindow().getDecorView(), resourceID, strLbl, textViewPH, strView, strLang, "POS_ACTIVITY",cvText.getAsString(strView));
                        }
                        c.moveToNext();
                    }
                }
            }
            c.close();
        }
        db.close();

    }

    /**
     * Fills the slots only while the list is empty, so calling this again keeps images that are
     * already attached. boolChangeImg is reallocated to the same size and starts with every entry
     * false.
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
    /**
     * The field is expected to hold three dash-separated parts in day-month-year order. They are
     * reversed into yyyy-MM-dd so one parser can read both the field and the company date. With
     * fewer than three parts, strInput stays empty and parsing fails, so the field is left
     * unchanged.
     */
    private void CheckChangeDate(){
        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);
        String strCurr = txtXSactDate.getText().toString();
        String[] arr = strCurr.split("-");
        String strInput = "";
        if (arr.length>=3)
            strInput = arr[2] + "-" + arr[1] + "-" + arr[0];
        dbCompany db = new dbCompany(this);
        Cursor c = db.getCompany();
        String strDBDate = c.getString(c.getColumnIndex("s_company_cal_date"));
        // The comparison runs only when the stored start date is exactly ten characters long,
        // which is the length of the yyyy-MM-dd pattern.
        if (strDBDate.length()==10){
            SimpleDateFormat dfDB = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateDB = dfDB.parse(strDBDate);
                Date dateCurr = dfDB.parse(strInput);
                // A chosen date earlier than the company start date is replaced with the start
                // date, and the user is told why.
                if (dateDB.getTime()>dateCurr.getTime()){
                    txtXSactDate.setText(_Global.toInputDateFormat(dateDB, 1, null));
                    Toast.makeText(this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }

        }

    }
    /**
     * A null cursor counts as zero records. In that case a dialog offers to open Company2Activity
     * to enter a profile, or to close this screen.
     */
    private void checkCompanyProfile(){
        dbCompany db = new dbCompany(this);
        Cursor c = db.getCompany();
        int rec_count = 0;
        if (c!=null)rec_count = c.getCount();
        if (c != null) c.close();
        db.close();
        if (rec_count<=0){// no company profile yet: ask to download or enter one
            DialogInterface.OnClickListener onAlertClick = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        // Choosing No finishes this activity, because the screen cannot work
                        // without a company profile.
                        case DialogInterface.BUTTON_NEGATIVE:
                        {
                            PRActivity.this.finish();
                            break;
                        }
                        // Choosing Yes starts the profile screen on top and does not finish this
                        // activity.
                        case DialogInterface.BUTTON_POSITIVE: {
                            Intent companyInfoIntent = new Intent(getApplicationContext(), Company2Activity.class);
                            PRActivity.this.startActivity(companyInfoIntent);
                            break;
                        }
                    }
                }
            };
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.alert_dialog_warning, null);
            AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", v);
            String strAlertMessage = "กรุณา Download หรือ กรอกข้อมูล Company profile";
            alert.setsDetail1(strAlertMessage);
            alert.setShowImage(false);
            alert.setTextFromDb();
            alert.setPositiveButton("Yes",onAlertClick)
                    .setNegativeButton("No", onAlertClick)
                    .show();
        }
    }

    /**
     * In edit mode this opens the product picker and sets the global page flags. In view-only mode
     * it only shows a toast. Either way, mHandlerDel is replaced below.
     */
    public void OnclickSell(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("PRProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 20;
        }else{
            Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
        }

        // Removes the row at index iMemRowCount - 1, which is the newest item row. Its text has
        // the form "qty @ price". For "2 @ 1,250.00", the quantity 2 is read directly and the
        // price is parsed with the default locale to 1250, so 2500 is subtracted from
        // dTotalPaidAmt and 2 from dSumQty. If that child is not a TableRow, nothing is removed
        // and both amounts subtracted are 0.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msgDel) {
                int intTotalRecord = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tlnvItems = (TableLayout) findViewById(R.id.tlInvItems);
                dbPR prdb = new dbPR(ctx);
                double mAmount = 0, mQty = 0;

                View v = tlnvItems.getChildAt(intTotalRecord);
                if (v instanceof TableRow) {
                    TableRow tRow = (TableRow) v;
                    TextView tvQtyPrice = (TextView) tRow.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndPrice = String.valueOf(tvQtyPrice.getText());
                    String strPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@") + 1).trim();
                    String strQty = strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim();
                    double dUP = 0;

                    mQty = Double.parseDouble(strQty);
                    try {
                        // The price goes through the locale number parser because the shown price
                        // can carry grouping separators, which Double.parseDouble cannot read.
                        dUP = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mAmount = mQty * dUP;
                    tlnvItems.removeView(tRow);
                    // Once the row is gone, the details and delete icons of the remaining rows get
                    // new tags from 1 to n. This keeps each tag equal to its row's position.
                    for (int i = 0; i < tlnvItems.getChildCount(); i++) {
                        TableRow x = (TableRow) tlnvItems.getChildAt(i);
                        ImageView iv = (ImageView) x.findViewById(R.id.imageItemsDetails);
                        String temp = Integer.toString(i + 1);
                        iv.setTag(temp);
                        iv = (ImageView) x.findViewById(R.id.imageDeleteItem);
                        iv.setTag(temp);
                    }
                } else {
                    mQty = 0;
                }
                dSumQty -= mQty;
                dTotalPaidAmt = dTotalPaidAmt - mAmount;
                // RefreshAllItems runs after both totals are updated, so the refreshed screen
                // shows the amounts with the deleted row taken off.
                RefreshAllItems();
            }
        };

    }

    /**
     * Opens ProductMetro with request code 4 and sets the product-page flags. The delete handler
     * is installed even in view-only mode.
     */
    public void OnclickSellList(View view){
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(PRActivity.this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("PRProduct", "Product");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 20;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            // The message content is ignored: any message deletes the row at index iMemRowCount -
            // 1.
            public void handleMessage(Message msg) {
                int rowNumberToDelete = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbPR(ctx);
                View childView = tl.getChildAt(rowNumberToDelete);
                double dItemQty = 0;
                double dItemPrice = 0;
                // An index past the end gives a null child, which fails this check. Nothing is
                // then removed and quantity and price stay 0, so the totals are unchanged.
                if (childView instanceof TableRow) {
                    TableRow taxRow = (TableRow) childView;
                    TextView txtQty = (TextView) taxRow.findViewById(R.id.textItemQtyAndPrice);
                    String sItemQPrice = String.valueOf(txtQty.getText());
                    // The row text must have the form "qty @ price" and contain "@". For example,
                    // "2 @ 1,250.00" gives a quantity of 2 and a price string of "1,250.00".
                    String sItemPrice = (sItemQPrice.substring(sItemQPrice.indexOf("@") + 1)).trim();
                    int iStart = sItemQPrice.indexOf("@");
                    dItemQty = Double.parseDouble(sItemQPrice.substring(0, iStart).trim());
                    try {
                        // The locale number parser accepts grouping separators that parseDouble
                        // rejects, so "1,250.00" becomes 1250.0. On a ParseException the price
                        // stays 0, so only the quantity is taken off.
                        dItemPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sItemPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView((TableRow) childView);

                    // Tags on the remaining rows' detail and delete icons are reset to their
                    // 1-based positions, so after a removal they run "1", "2", … again.
                    for(int i = 0; i < tl.getChildCount(); i++) { // renumber the row tags
                        TableRow taxRow1 = (TableRow) tl.getChildAt(i);
                        ImageView imgDetail = (ImageView) taxRow1.findViewById(R.id.imageItemsDetails);
                        imgDetail.setTag(Integer.toString(i+1));
                        ImageView imgDelete = (ImageView) taxRow1.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i+1));
                    }
                }
                // For example, a total of 5000 with a removed row of 2 @ 1250 leaves 2500 and
                // lowers the quantity by 2.
                dSumQty = dSumQty - dItemQty;
                dTotalPaidAmt = dTotalPaidAmt - dItemQty * dItemPrice;
                RefreshAllItems();  // refresh all display items
            }
        };
    }

    // Send data to Customers
    public void OnclickCusMetro(View view){
        // CustomerMetro is started without a result, so the chosen customer arrives back only
        // through mHandlerCustomerMetro, which redraws the header.
        if(!_Global.boolPageViewOnly) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer", "SelectMetroPR");
            intent.putExtra("SecondSupplier", "Second");
            startActivity(intent);
            mHandlerCustomerMetro = new Handler() {
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(View view) {
        // The clicked view must be a TextView; it receives the chosen or clamped date.
        if(!_Global.boolPageViewOnly) {

            final TextView txtdate;
            txtdate = (TextView) view;
            // The dialog always opens on today, because the values saved in onDateSet are
            // overwritten here first.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);
            new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker datePicker, int year,
                                      int month, int dayOfMonth) {
                    Calendar pCal = Calendar.getInstance();
                    pCal.set(Calendar.YEAR, year);
                    pCal.set(Calendar.MONTH, month);
                    pCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The picked date is formatted for display, then converted with toDbDateFormat
                    // so it can be compared with the bounds.
                    String tempDate = _Global.toInputDateFormat(pCal.getTime(), null, null);

                    TextView txtHeadDocNumber = (TextView) findViewById(R.id.textXSactDate);
                    String dbDate = _Global.toDbDateFormat(tempDate, null, null);
                    // validate date: at most 60 days back and 7 days ahead
                    Calendar cMaxDate = Calendar.getInstance();
                    Calendar cMinDate = Calendar.getInstance();
                    cMinDate.add(Calendar.DATE, -60); //60 days
                    cMaxDate.add(Calendar.DATE, +7); //7 days
                    Date minDate = cMinDate.getTime();
                    Date maxDate = cMaxDate.getTime();
                    SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
                    String strMinDate = sdfDate.format(minDate); //dd-MM-yyyy to String
                    String strMaxDate = sdfDate.format(maxDate); //dd-MM-yyyy to String
                    String stryMinDate = _Global.toDbDateFormat(strMinDate, null, null);
                    String stryMaxDate = _Global.toDbDateFormat(strMaxDate, null, null);

                    ValidateFuction fuction = new ValidateFuction(ctx);
                    // The date is clamped between today minus 60 days and today plus 7 days. For
                    // example, with today on 10 March, picking 20 March shows the formatted
                    // maximum, 17 March, and a warning toast. Picking a date before 9 January
                    // shows the minimum instead. The fallback texts use dd-MM-yyyy.
                    if (fuction.date1BeforDate2(stryMinDate, dbDate)) {
                        if (fuction.date1BeforDate2(dbDate, stryMaxDate)) {
                            txtdate.setText(tempDate);
                        } else {
                            txtdate.setText(strMaxDate);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        txtdate.setText(strMinDate);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Runs in every branch, after the field text has been set.
                    CheckChangeDate();

                    //保存记录年月日
                    mDay = dayOfMonth;
                    // The raw picked values are saved, not the clamped ones.
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay).show();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    //刷新金额
    public void onClickCheckInclude(View view) {
        // Checking the box labels it "VAT Included", and unchecking clears the label.
        // Either way the totals are refreshed under the new boolInclude.
        CheckBox checkInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly) {
            if (checkInclude.isChecked()) {
                boolInclude = true;
                txtNameVat.setText("VAT Included");
                RefreshAllItems();  // refresh all
            } else {
                boolInclude = false;
                txtNameVat.setText("");
                RefreshAllItems();  // refresh all
            }
        } else {
            // In view-only mode boolInclude is left unchanged and the box is disabled for later
            // clicks.
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            checkInclude.setEnabled(false);
        }
    }
    // width left for the receiver list beside its label
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus, and recomputes each time. For example, a 600 px
        // block with a 150 px label leaves 450 px.
        super.onWindowFocusChanged(hasFocus);
        // 此时已经完成了布局，可以获取控件的大小了。切勿在onCreate()或者onResume()中获取 控件大小
        RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        int reWidth = relaCUACCreceiver.getWidth();
        int textCUACCWidth = textCUACCLabel.getWidth();
        intCUACC_ReceiverBlockWidth = reWidth - textCUACCWidth;
    }

    /**
     * Lays out children as a wrapping flow. Each child is placed END_OF the one before it until
     * the running width would exceed the usable width, and then it starts a new line. For example,
     * with a width of 300 and children of 120, 120 and 100, the running width goes 120, then 240,
     * then 340, which exceeds 300. The third child therefore starts a new line and accumWidth
     * resets to 100.
     */
    protected void RedrawLayout() {
        RelativeLayout rl = (RelativeLayout)findViewById(R.id.llCUACCList1);
        int rlWidth = rl.getMeasuredWidth();
        rlWidth = rlWidth - (rl.getPaddingLeft() + rl.getPaddingRight());
        int accumWidth = 0;
        int chCount = rl.getChildCount();
        if(chCount > 1) {
            // tv: first element of the current line, tv2: first element of the line above
            TextView tv2 = null;
            TextView tv = (TextView) rl.getChildAt(0);
            for (int i = 0; i < rl.getChildCount(); i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // A measure spec of 0 is UNSPECIFIED, giving each child's natural width whatever
                // its current params are.
                rl.getChildAt(i).measure(0,0);
                int elWidth = rl.getChildAt(i).getMeasuredWidth();
                if(i == 0){accumWidth = accumWidth + elWidth;}
                else {
                    params.addRule(RelativeLayout.END_OF, rl.getChildAt(i - 1).getId());
                    if ((accumWidth + elWidth) > rlWidth) { // start a new line
                        boolJustNewLine = true;
                        // The last child is the input field, an EditText; all the others are tag
                        // TextViews.
                        TextView lineStart = (i == rl.getChildCount() - 1) ? (EditText) rl.getChildAt(i)
                                : (TextView) rl.getChildAt(i);
                        params.removeRule(RelativeLayout.END_OF);
                        tv2 = tv;
                        tv = lineStart;
                        accumWidth = elWidth;
                    } else {
                        boolJustNewLine = false;
                        accumWidth = accumWidth + elWidth;
                    }
                    // After the first wrap every child gets this rule, including those on the same
                    // line, so all of a line's items sit under the first element of the line
                    // above.
                    if(tv2 != null){params.addRule(RelativeLayout.BELOW, tv2.getId());}
                }
                rl.getChildAt(i).setLayoutParams(params);
            }
            // แสดง element ตัวสุดท้ายเสมอ
            rl.getChildAt(rl.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Keeps the width used on the final line, or 0 when there is at most one child, for
        // setEditTextPosition.
        intReceiverListTotalWidth = accumWidth;
    }

    protected void setEditTextPosition(){
        // Does nothing when the last RedrawLayout ended by starting a new line.
        if(!boolJustNewLine){
            RelativeLayout rl = (RelativeLayout)findViewById(R.id.llCUACCList1);
            int rlWidth = rl.getMeasuredWidth();
            rlWidth = rlWidth - (rl.getPaddingLeft() + rl.getPaddingRight());
            int chCount = rl.getChildCount();
            if(chCount > 1) {
                TextView tv = (TextView) rl.getChildAt(rl.getChildCount() - 2);
                EditText et = (EditText) rl.getChildAt(rl.getChildCount() - 1);
                et.measure(0,0);
                int elWidth = et.getMeasuredWidth();
                RelativeLayout.LayoutParams eParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // For example, a last-line width of 250 plus an 80 px field exceeds 300, so the
                // field moves below the last tag.
                if((intReceiverListTotalWidth + elWidth) > rlWidth){
                    eParams.addRule(RelativeLayout.BELOW, tv.getId()); // next line
                } else {
                    eParams.addRule(RelativeLayout.END_OF, tv.getId()); // same line
                    // END_OF alone gives no vertical rule, so the top margin lines the field up
                    // with the last tag's row.
                    eParams.topMargin =  tv.getTop();
                }
                et.setLayoutParams(eParams);
            }
        }
    }

    /**
     * Adds one receiver tag, hidden until the posted RedrawLayout places it. The view id is what
     * the END_OF and BELOW rules in RedrawLayout refer to.
     */
    private void add1RecAddress(String sCuacc){ //Create TextView element
        // กำหนดตำแหน่งของกล่อง Receiver
        final RelativeLayout rLayout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        final TextView tv = new TextView(this);
        // These params last only until RedrawLayout replaces them with RelativeLayout params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(6, 0, 0, 0);
        tv.setLayoutParams(lp);
        tv.setVisibility(View.GONE);
        tv.setId((int) System.currentTimeMillis());
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // remove the receiver
                intCUACCCount1 = intCUACCCount1 - 1;
                RelativeLayout rl = (RelativeLayout) v.getParent();
                rl.removeView(v);

                // Posting defers the redraw until after the removal, so the measured widths it
                // reads are current.
                rLayout1.post(new Runnable(){
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        tv.setText(sCuacc.trim());
        tv.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border)); //requires API level 16
        // Inserting at the tag count places the new tag after the existing tags and before the
        // views that follow them.
        rLayout1.addView(tv, intCUACCCount1);
        intCUACCCount1++;
        // RedrawLayout reads the container's measured width, which is valid only after a layout
        // pass, hence the post.
        rLayout1.post(new Runnable(){
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        // ล้าง text ที่ใส่ซ้ำ
        edtCUACC1.setText(" ");
    }

    /**
     * With focus set, the whole text is replaced. Otherwise the clip is inserted at the cursor,
     * which requires an EditText. Below HONEYCOMB the older text-only clipboard is used.
     */
    public void paste(View v, boolean focus){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard2 = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // paste the text  from the ClipboardManager to TextView
            if(clipboard2.getText() != null){
                if(focus){
                    TextView etPaste = (TextView) v;
                    etPaste.setText(clipboard2.getText());
                }else{
                    EditText etPaste = (EditText) v;
                    etPaste.getText().insert( etPaste.getSelectionStart(), clipboard2.getText()); // insert at cursor position
                }
            }
        } else {
            android.content.ClipboardManager clipboard2 = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // paste the text  from the ClipboardManager to TextView
            ClipData clip = clipboard2.getPrimaryClip();
            // An empty clipboard leaves the view unchanged; only the first clip item is ever used.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item pasteText = clip.getItemAt(0);
            if(pasteText.getText() != null){
                if(focus){
                    TextView etPaste = (TextView) v;
                    etPaste.setText(pasteText.getText());
                }else{
                    EditText etPaste = (EditText) v;
                    etPaste.getText().insert( etPaste.getSelectionStart(), pasteText.getText()); // insert at cursor position
                }
            }
        }
    }

//	显示 menu 菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Editable mode inflates the edit menu, keeps it in menu0, hides the lock item and then
        // runs the payment, encrypt and help setups. View-only mode shows print and cancel and
        // leaves menu0 unset.
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = optionsMenu = menu;
            RefreshPayment3();
            MenuItem locker = menu.findItem(R.id.action_lock);
            locker.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem printById = menu.findItem(R.id.action_print);
            printById.setVisible(true);
            MenuItem cancelById = menu.findItem(R.id.action_cancel);
            cancelById.setVisible(true);
        }
        return true;
    }

        /*
        * Activity
        * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle the menu items of this screen.
        int id = item.getItemId();

        // Settings is consumed here without doing anything.
        if (id == R.id.action_settings) {
            return true;
        }
        // Goes through the onBackPressed override below, so the dbPR view reset also runs when the
        // Up arrow is used.
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }
        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {

            // Saving is only allowed outside view-only mode.
            if (!_Global.boolPageViewOnly) {

                // check for enable automatic time..
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    // Returning true consumes the menu event, so nothing is saved and the
                    // superclass never sees it.
                    return true;
                }

                // ValidateInput failing stops the save the same way as the time check.
                if (!ValidateInput()) {
                    return true;
                }

                dbCompany Db = new dbCompany(this);
                // The company database is closed right after its start date is read, because the
                // comparison needs no other data from it.
                String StartDate = Db.getStartDateSystem();
                Db.close();

                TextView t = (TextView) findViewById(R.id.textXSactDate);
                String currentDate = t.getText().toString();
                // The on-screen date is converted to database format first, so both arguments of
                // the comparison use the same format.
                currentDate = _Global.toDbDateFormat(currentDate, null, null);
                boolean chkPass = new ValidateFuction(this).date1BeforDate2(StartDate, currentDate);
                // Only a passing date check saves and shows the OK button; otherwise warrningDate
                // is shown and nothing is written.
                if (chkPass) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            } else {
                Toast.makeText(PRActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        if (id == R.id.action_clear) {

            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(PRActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        if (id == R.id.action_helptip) {

            DialogInterface.OnClickListener dialogClickListener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Uses the static ctx rather than the dialog's own context.
                            dbCookie db = new dbCookie(ctx);
                            switch (which) {
                                // Positive stores 0 and negative stores 1, both in the cookie
                                // database for the current user email and in _Global, so the two
                                // stay in step.
                                case DialogInterface.BUTTON_POSITIVE:
                                    db.setHelpTip(_Global.getUserEmail(), 0);
                                    _Global.setHelpTip(0);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    db.setHelpTip(_Global.getUserEmail(), 1);
                                    _Global.setHelpTip(1);
                                    break;
                            }

                            // Runs after either button, so the screen always reflects the stored
                            // setting.
                            setupHelpTip();
                        }
                    };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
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
        // MENU_PRINT
        if (id == R.id.action_print) {

            LayoutInflater factory = getLayoutInflater();
            // The dialog layout supplies the picture, print, save and share radio buttons read
            // below.
            final View view = factory.inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(view);

            final RadioButton rdPicture = (RadioButton) view.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) view.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) view.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) view.findViewById(R.id.rdShare);

            alertDialogBuilder
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            boolean isPrint = rdPrint.isChecked();
                            boolean isSave = rdSave.isChecked();
                            boolean isShare = rdShare.isChecked();
                            // The file type is jpg only when the picture option is checked; every
                            // other choice gives pdf.
                            final String strFileType = (rdPicture.isChecked() == false) ? "pdf" : "jpg";

                            int iStatus;

                            // Each checked option makes its own call with status 0 for print, 1
                            // for save and 2 for share.
                            if (isPrint) {
                                iStatus = 0;//print.
                                loadFileFromserver(iStatus, strFileType);
                            }

                            if (isSave) {
                                iStatus = 1;//save.
                                loadFileFromserver(iStatus, strFileType);
                            }

                            if (isShare) {
                                iStatus = 2;//send.
                                loadFileFromserver(iStatus, strFileType);
                            }

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    }).show();

        } else if (id == R.id.action_lock) {

            // SwitchEncrypt is reached only from this menu item.
            SwitchEncrypt();
            return true;

        } else if (id == R.id.action_cancel) {

            // Cancel and close act only in view-only mode; in edit mode this item falls through to
            // super.
            if (_Global.boolPageViewOnly) {

                dbPR prDb = new dbPR(PRActivity.this);
                Cursor csp_head = prDb.getPOSHead();

                // An empty head cursor goes to the one-button warning in the else branch, which
                // leaves the document unchanged.
                if (csp_head.getCount() > 0) {

                    csp_head.moveToFirst();

                    final String headNum = csp_head.getString(csp_head.getColumnIndex("s_pr_head_inumber"));

                    csp_head.getString(csp_head.getColumnIndex("s_req_cancel"));
                    csp_head.getString(csp_head.getColumnIndex("s_req_closed"));
                    final String refList = csp_head.getString(csp_head.getColumnIndex("s_ref_by_list"));

                    String tmp = csp_head.getString(csp_head.getColumnIndex("s_addchgdelcancel"));

                    // Null columns become empty strings, so the equalsIgnoreCase and isEmpty calls
                    // below cannot throw.
                    final String last_action = (tmp == null) ? "" : tmp;
                    final String refer_list = (refList == null) ? "" : refList;

                    String s_gid = csp_head.getString(csp_head.getColumnIndex("s_gid"));
                    // The head's s_gid is passed to getPosByGID; a null result is treated as an
                    // empty string.
                    String num = prDb.getPosByGID(s_gid);
                    csp_head.close();

                    String DebtorStr = (num == null) ? "" : num;

                    // The cancel dialog appears only when that value equals "50" (case ignored);
                    // any other value leaves the menu press with no visible effect.
                    if (DebtorStr.equalsIgnoreCase("50"))
                    {
                        String posString = ctx.getString(android.R.string.yes);

                        // show it
                        LayoutInflater inflater = (LayoutInflater) ctx
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View viewDialog = inflater.inflate(R.layout.alert_dialog_warning, null);

                        AlertWarningDialog builder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", viewDialog);
                        String strAllText = "";

                        // The dialog has three cases. An already closed or cancelled document gets
                        // an information text. A document with a non-empty reference list gets the
                        // close wording and a close label on the positive button. Anything else
                        // gets a plain cancel confirmation.
                        if (last_action.equalsIgnoreCase("close") || last_action.equalsIgnoreCase("cancel"))
                            strAllText = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        else
                        if (!refer_list.isEmpty()) {
                            strAllText = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            posString = "ปิด";
                        } else
                            strAllText = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";

                        builder.setsDetail1(strAllText);

                        builder.setShowImage(false);
                        builder.setTextFromDb();

                        builder.setPositiveButton(posString,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // The check is repeated so that pressing the positive
                                        // button on an already closed or cancelled document
                                        // changes nothing and keeps the screen open.
                                        if (!last_action.equalsIgnoreCase("close") && !last_action.equalsIgnoreCase("cancel")) {

                                            String req_status = "close";

                                            dbPR prDb = new dbPR(PRActivity.ctx);

                                            // A document that is referenced elsewhere is closed
                                            // instead of cancelled, and req_status records which
                                            // one happened, for example "close" when refer_list is
                                            // non-empty.
                                            if (!refer_list.isEmpty()) {
                                                prDb.ClosePos(headNum);
                                            } else {
                                                prDb.CancelPos(headNum);
                                                req_status = "cancel";
                                            }

                                            // The status extra goes on the launching intent, which
                                            // is returned with RESULT_OK, so the caller can tell a
                                            // close from a cancel before this screen finishes.
                                            PRActivity.this.getIntent().putExtra("status", req_status);
                                            PRActivity.this.setResult(PRActivity.RESULT_OK, PRActivity.this.getIntent());
                                            PRActivity.this.finish();
                                        }
                                    }
                                });

                        builder.setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });

                        builder.show();
                    }
                } else {

                    // Only a positive button is set, so this warning can only be dismissed.
                    String posString = ctx.getString(android.R.string.yes);

                    LayoutInflater inflater = (LayoutInflater) ctx
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewDialog = inflater.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog builder = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", viewDialog);
                    builder.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");

                    builder.setShowImage(false);
                    builder.setTextFromDb();

                    builder.setPositiveButton(posString,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Always returns true. In view-only mode it reads the item's internal head number as the
     * document code and the head's s_gid, sets the status on a RequestDocumentCloudPrint, and
     * opens genInvJPG for the jpg type only.
     */
    private boolean loadFileFromserver(int iStatus, String strFileType) {

        if (_Global.boolPageViewOnly) {

            dbPR prDb = new dbPR(PRActivity.this);
            Cursor cItem = prDb.getPOSItemsView();

            if (cItem.getCount() > 0) {

                String s_doccode = cItem.getString(cItem.getColumnIndex("s_pr_item_head_internal_number"));

                Cursor cPosHead = prDb.getPOSHead();
                if (cPosHead.getCount() > 0) {
                    String txtCustomer = cPosHead.getString(cPosHead.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint cloudPrinter = new RequestDocumentCloudPrint();
                    cloudPrinter.setiStatus(iStatus);

                    // A pdf choice opens no screen here.
                    if (strFileType.equalsIgnoreCase("jpg"))
                        genInvJPG(txtCustomer, s_doccode);
                }
            }
        } else {

            // check for enable automatic time..

            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(PRActivity.this)) {
                return true;
            }

            dbCompany Db = new dbCompany(PRActivity.this);
            String StartDate = Db.getStartDateSystem();
            Db.close();

            TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
            String currentDate = txtDate.getText().toString();
            currentDate = _Global.toDbDateFormat(currentDate, null, null);
            boolean chkPass = new ValidateFuction(PRActivity.this).date1BeforDate2(StartDate, currentDate);
            if (chkPass) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }

        return true;
    }


    private void genInvJPG(String s_gid, String file_name) {

        String filename;
        // Slashes are removed only from the display name, while the raw code is still sent as
        // doccode; "PR/001" becomes "PR001".
        filename = file_name.replace("/", "");

        Intent intent = new Intent(PRActivity.this, PrinterPOActivity.class);
        intent.putExtra("s_gid", s_gid);
        intent.putExtra("s_file_display_name", filename);
        intent.putExtra("doccode", file_name);
        // The reference type is the fixed value "PRM" for every document opened here.
        intent.putExtra("s_ref_type", "PRM");
        startActivity(intent);
    }

    /**
     * Reads the stream line by line and appends "\n" after each line. Line endings are therefore
     * normalised and the result ends with a newline when it is not empty: "a\r\nb" gives "a\nb\n",
     * and an empty stream gives "". Closing the reader also closes the stream passed in.
     */
    public static String convertStreamToString(InputStream is) throws Exception {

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
     * The whole file is decoded with the platform default charset through convertStreamToString.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    @Override
    public void onBackPressed() {

        // super runs first, so the view reset happens after normal back handling has begun
        // finishing the activity.
        super.onBackPressed();

        dbPR prDb = new dbPR(this);
        // Resets the dbPR view every time the user backs out, whether through the back key or the
        // Up arrow.
        prDb.resetView();
    }

        /*
        * Login
        * */

    private void SignIn() {
        Intent i = new Intent(this, SignInActivity.class);
        startActivity(i);
    }

    private void SignUp() {
        Intent i = new Intent(this, SignUpActivity.class);
        startActivity(i);
    }

    private void SignOut() {
        // The sign-out runs before MainActivity is opened, so the next screen starts signed out.
        CsgProviderHelper phr = new CsgProviderHelper();
        phr.SignOut(PRActivity.this);

        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    private void InstallZXingFromPlayStore() {
        // The market scheme opens the store page for the scanner package named here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.google.zxing.client.android"));
        startActivity(intent);
    }

    /*
    * Utility
    * */

    public void ClickCustomerLookup(View view) {

        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration opt) {
        super.onConfigurationChanged(opt);
    }

    /*
    * Money...
    * */

    public void onClickBigChangeAmt(View view) {

        // The received amount is compared with zero. Zero received does nothing; any other amount
        // clears the counts and the cash field and then redraws.
        int dTotal = 0;

        if (dReceivedAmt == dTotal) {
            if (iMemRowCount > 0) {
            }
        } else {
            clearChangeAmt();
            dReceivedCashAmt = 0;
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }

    }

    /**
     * Only the banknote counts and dReceivedAmt are reset; dReceivedCashAmt, dReceivedCreditAmt
     * and dTotalPaidAmt keep their values.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    private void clearEditCash() {

        EditText text = (EditText) findViewById(R.id.editMoney);

        // The field is cleared only when it has text, so an empty field leaves dReceivedAmt alone.
        if (!text.getText().toString().isEmpty()) {
            text.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Rebuilds dReceivedAmt from the counts alone, so the total follows the banknote counts. Two
     * 100s and one 20 give 2*100 + 1*20 = 220.
     */
    private void calBank() {

        dReceivedAmt = 0;

        dReceivedAmt += iReceived20 * 20;
        dReceivedAmt += iReceived50 * 50;
        dReceivedAmt += iReceived100 * 100;
        dReceivedAmt += iReceived500 * 500;
        dReceivedAmt += iReceived1000 * 1000;
        dReceivedCashAmt = dReceivedAmt;

    }

    public void onClick1000(View view) {

        if (!_Global.boolPageViewOnly) {

            // The count is raised first, because calBank and the count labels are derived from it.
            iReceived1000++;

            dReceivedAmt = dReceivedAmt + 1000;

            calBank();

            showBigChange();
            showTotal();
            // The OK button is hidden after each counted note, until onClickBigChangeAmt or a save
            // shows it again.
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {

        if (!_Global.boolPageViewOnly) {
            iReceived500++;

            dReceivedAmt = dReceivedAmt + 500;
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
            iReceived100++;

            dReceivedAmt = dReceivedAmt + 100;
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

            iReceived50++;

            dReceivedAmt = dReceivedAmt + 50;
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
            iReceived20++;

            dReceivedAmt = dReceivedAmt + 20;
            calBank();

            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }


    }

    public void showBigChange() {

        // The received amount is reset here from the cash and credit amounts; calBank keeps the
        // banknote tally as the cash part.
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;

        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalPaidAmt;

            CheckBox chckCash = (CheckBox) findViewById(R.id.radioCash);
            CheckBox chckCredit = (CheckBox) findViewById(R.id.radioCredit);
            boolean isChecked = chckCash.isChecked();
            boolean isChecked2 = chckCredit.isChecked();
            EditText txtCreditAmt = (EditText) findViewById(R.id.editMoneyCredit);

            // With both cash and credit checked, credit covers any shortfall. With a total of 500
            // and cash of 300, credit becomes 200 and change 0. With cash of 600, credit becomes 0
            // and change 100.
            if (isChecked && isChecked2) {
                if (dReceivedCashAmt <= dTotalPaidAmt) {
                    dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;

                } else if (dReceivedCashAmt > dTotalPaidAmt) {
                    dReceivedCreditAmt = 0;
                }

                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = dReceivedAmt - dTotalPaidAmt;
                CsgProviderHelper helper = new CsgProviderHelper();
                String creditText = helper.Format(1, dReceivedCreditAmt);
                txtCreditAmt.setText(creditText);
            } else if (isChecked2) {
                if (dChangeAmt > 0) {
                    dReceivedCreditAmt = dTotalPaidAmt;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0;
                    CsgProviderHelper helper = new CsgProviderHelper();
                    String creditText = helper.Format(1, dReceivedCreditAmt);
                    txtCreditAmt.setText(creditText);
                }
            }
        } else
            dChangeAmt = dReceivedAmt - dTempAmt;

        TextView cashChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

        // A zero or negative change, meaning underpayment, is shown as "0.00" rather than as a
        // negative amount.
        if (dChangeAmt > 0) {

            CsgProviderHelper helper = new CsgProviderHelper();
            cashChangeAmt.setText(helper.Format(1, dChangeAmt));
        } else {
            cashChangeAmt.setText("0.00");
        }

        TextView t1000cnt = (TextView) findViewById(R.id.text1000cnt);
        // A count label is left blank when that note has not been counted, rather than showing 0.
        if (iReceived1000 > 0) {
            t1000cnt.setText(Integer.toString(iReceived1000));
        } else {
            t1000cnt.setText("");
        }

        TextView t500cnt = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            t500cnt.setText(Integer.toString(iReceived500));
        } else {
            t500cnt.setText("");
        }

        TextView t100cnt = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            t100cnt.setText(Integer.toString(iReceived100));
        } else {
            t100cnt.setText("");
        }

        TextView t50cnt = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            t50cnt.setText(Integer.toString(iReceived50));
        } else {
            t50cnt.setText("");
        }

        TextView t20cnt = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            t20cnt.setText(Integer.toString(iReceived20));
        } else {
            t20cnt.setText("");
        }
    }

    /*
    * Lookup
    * */

    public void ClickProductLookup(View view) {

        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {

        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    /*
* Barcode
* */

    public void onClickScanProdBarcode(View view) {

        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void ScanProdBarcode() {
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
    }

    /*
    * Total
    * */

    public void onClickTotal(View view) {

        ImageView imgLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        // Toggles the totals panel: INVISIBLE or GONE becomes VISIBLE with the reduce icon, and
        // VISIBLE becomes GONE with the expand icon.
        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgLookup.setImageResource(R.drawable.expand);
        }

        // requestLayout makes the surrounding layout re-measure, so the space the panel takes up
        // follows the visibility change.
        rlTotal.requestLayout();
    }

    /*
    Customer
    * */

    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // Opens the customer flow through OnclickCusMetro with a null view.
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /*
    * Barcode
    * */

    public void onClickMemberDetailsQR(View view) {

        // The QR icon and the scan button lead to the same customer scan.
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClickScanCustomerBarcode(View view) {

        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanCustomerBarcode() {

        iSCAN = SCAN_MEMBER_BARCODE;
        // SCAN_MEMBER_BARCODE marks a customer scan, in contrast to SCAN_BARCODE for products.
        BarcodeLibZxing.onScan(this, SCAN_MEMBER_BARCODE, false);
    }

    /**
     * In view-only mode this only shows a toast; otherwise it hands the current customer fields to
     * the customer dialog.
     */
    public void onClickCustomerDetails(View view){

        if(_Global.boolPageViewOnly == false){

            // Created before the dialog is shown, so the dialog can post to it as soon as it
            // exists; the no-argument Handler binds to the looper of the calling thread, which is
            // the UI thread for a click.
            mHandlerCustomer = new Handler()
            {
                @Override public void handleMessage(Message msg)
                {
                    RefreshHeader();
                }
            };

            TextView tc_mem_barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView tc_code = (TextView) findViewById(R.id.textCusCode);
            TextView tc_taxid = (TextView) findViewById(R.id.textCusTaxID);
            TextView tc_name = (TextView) findViewById(R.id.textCusName);
            TextView tc_branch = (TextView) findViewById(R.id.textCusBranch);
            TextView tc_branch_name = (TextView) findViewById(R.id.textCusBranchName);
            TextView tc_cas_id = (TextView) findViewById(R.id.textCusContactID);
            // Values are trimmed so that padding in the views does not reach the dialog.
            String mem_barcode = tc_mem_barcode.getText().toString().trim();
            String cus_code = tc_code.getText().toString().trim();
            String cus_tax_id = tc_taxid.getText().toString().trim();
            String cus_name = tc_name.getText().toString().trim();
            String cus_branch = tc_branch.getText().toString().trim();
            String cus_branch_name = tc_branch_name.getText().toString().trim();
            String cus_contact_id = tc_cas_id.getText().toString().trim();

            Bundle args = new Bundle();
            args.putString("mem_barcode", mem_barcode);
            // The customer code from textCusCode is passed under the key cus_barcode, not
            // cus_code.
            args.putString("cus_barcode", cus_code);
            args.putString("cus_name", cus_name);
            args.putString("cus_tax_id", cus_tax_id);
            args.putString("cus_branch", cus_branch);
            args.putString("cus_branch_name", cus_branch_name);
            args.putString("cus_contact_id", cus_contact_id);
            getCustomerDetailsDialog(args);
        }else {
            Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works out the next PRM document number, shows it with the date and book, and may start a
     * server lookup when no number has been stored yet.
     */
    private void ResetXSactRunning(){
        dbCookie db_cookie = new dbCookie(PRActivity.this);

        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();

        // xsact_book by group_code
        strMobilePosRefType = "PRM";
        // The book for the PRM reference type; the first-run branch below may replace it with the
        // POS group's book, and that replacement is what gets displayed.
        strXSactBook = db_cookie.getXSactBook(strMobilePosRefType);

        String strRunningGroup = "";
        dbPR dbPur = new dbPR(this);

        // A station of "--" becomes "1", so the shown suffix always ends with a station value.
        String strStation = _Global.getHardwareNumber();
        if(strStation.equalsIgnoreCase("--")){
            strStation = "1";
        }


        int nRunning = -1,
                nCnt = 0;

        strRunningGroup = strMobilePosRefType;

        // Group key for the local lookup; for example, book "A" gives "PRMA/1".
        strRunningGroup = strRunningGroup + strXSactBook + "/1";

        // The local candidate number; it is kept unchanged when UsePRRuning is true.
        nRunning = dbPur.getXsactRunning(strRunningGroup, strXSactBook, strXSactSuffix);


        SharedPreferences i_preference;
        i_preference = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
        // -1 means no number has been stored in the preferences yet, which sends the code down the
        // server path.
        int nTempRuning = i_preference.getInt("PRRuning", -1);

        if(nTempRuning == -1) {
            String strStartPrefix = "";
            String strGroupRef = db_cookie.getMobileRefType("POS");

            strStartPrefix = strXSactSuffix + strStation;

            strXSactBook = db_cookie.getXSactBook(strGroupRef);

            String strNextPrefix = "", strRef = "";
            // Builds a comma-separated prefix list with one entry per reference type; for types
            // {"X","Y"}, book "B" and suffix "S" it yields "XB/S,YB/S".
            for (String strRefType : _gb.sRefTypes) {
                strRefType = strRefType + db_cookie.getXSactBook(strGroupRef);
                if (nCnt == 0) {
                    strRef = strRefType + "/" + strXSactSuffix;
                } else {
                    strRef += "," + strRefType + "/" + strXSactSuffix;
                }
                nCnt++;
            }

            strNextPrefix = strRef;

            // request last running from server
            requestData(strNextPrefix,strStartPrefix);

        } else{
            // While UsePRRuning is false, the number is the stored value plus one, unless the
            // local database is already higher; stored 100005 with local 100003 gives 100006,
            // while local 100010 gives 100010.
            Boolean Rstatus = i_preference.getBoolean("UsePRRuning", false);
            if(Rstatus == false) {
                int nTmpRunning = i_preference.getInt("PRRuning", -1) + 1;

                if (nRunning > nTmpRunning) {
                    nTmpRunning = nRunning;
                }

                nRunning = nTmpRunning;
            }
        }




        // Any value from 0 to 99999 becomes exactly 100001 (42 becomes 100001, not 100042), and
        // negative values pass through unchanged.
        if(nRunning >= 0 && nRunning < 100000){
            nRunning = 100000 + 1;
        }

        // Final display form: formatted number, a dash, then suffix and station; with suffix "S"
        // and station "1" this ends in "-S1".
        String strXSactRunning = dfRunning.format(nRunning) + "-" + strXSactSuffix + strStation;


        // refresh view
        TextView textXSactDate = findViewById(R.id.textXSactDate);
        textXSactDate.setText(strToday);

        TextView txtvRefType, txtvXSactBook, txtvXSactRunning, txtvXSactSuffix;
        txtvRefType = findViewById(R.id.textRefType);
        txtvXSactBook = findViewById(R.id.textXSactBook);
        txtvXSactRunning = findViewById(R.id.textXSactRunning);
        txtvXSactSuffix = findViewById(R.id.textXSactSuffix);
        txtvRefType.setText(strMobilePosRefType);
        txtvXSactBook.setText(strXSactBook);
        txtvXSactRunning.setText(strXSactRunning);
    }

    /**
     * Sends a last-document-number request for the given prefixes and polls for the answer;
     * strRunningGroup is the comma list built by ResetXSactRunning, and strStartPrefix is suffix
     * plus station.
     */
    public void requestData(final String strRunningGroup, final String strStartPrefix){
        JSONObject jToken = new JSONObject();
        try {
            String sProfile = _Global.getUserEmail();
            String sorgcode = _Global.getOrgCode();

            // The user's email and organisation code travel as a JSON string under
            // s_get_last_doc_number; an exception here would leave the token without those keys.
            jToken.put("s_cuacc", sProfile);
            jToken.put("s_orgcode",sorgcode);
        } catch (JSONException e) {
        }


        String strToken = "";

        strToken = jToken.toString();

        Bundle data = new Bundle();
        data.putString("s_prefix", strRunningGroup);
        data.putString("s_company", _Global.getCompanyCode());
        data.putString("xsact_suffix", strStartPrefix);
        data.putString("s_function", "s_get_last_doc_number_v2");
        data.putString("s_get_last_doc_number", strToken);

        // The request runs separately from this method, and its state is read back through
        // isComplete, isError and isClose.
        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, data,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);

        // poll for the result on the main thread
        final Handler delay_result = new Handler(Looper.getMainLooper());
        // Polls every 300 ms on the main looper. On completion it stores the result with
        // setRunning and recomputes the number. While there is no error it keeps polling. On an
        // error where isClose is true it finishes the activity. On an error where isClose is
        // false, polling stops and nothing else happens.
        delay_result.post(new Runnable() {
            @Override
            public void run() {

                if(rr.isComplete){
                    JSONObject jResult = rr.jResult;

                    rr.setRunning(jResult, getApplicationContext());

                    ResetXSactRunning();

                }else if(!rr.isError()){
                    // call again
                    delay_result.postDelayed(this, 300);
                }else{
                    if(rr.isClose()){
                        PRActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Fills the payment block from the first payment row: the editable record in edit mode, or the
     * view record in view-only mode, where the received cash amount is also loaded.
     */
    private void RefreshPayment() {
        dbPR PrDb = new dbPR(this);


        if (!_Global.boolPageViewOnly) {
            Cursor dbCursor = PrDb.getPosPayment();
            TextView textPayType = (TextView) findViewById(R.id.payType);
            TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView detail_Pay = (TextView) findViewById(R.id.Detailpay);
            TextView txtOTP = (TextView) findViewById(R.id.txtotp);
            TextView detail_Pay2 = (TextView) findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText) findViewById(R.id.editMoney);
            String strPaymentType = "";
            String strPaymentRefer = "";
            String strIdcard = "";
            String strOTP = "";


            // With no payment row, the whole payment zone is hidden, in both modes.
            if (dbCursor.getCount() > 0) {

                dbCursor.moveToFirst();

                LinearLayout lifbankcard;
                lifbankcard = (LinearLayout) findViewById(R.id.reczonePayment);
                lifbankcard.setVisibility(View.VISIBLE);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

                strPaymentType = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_payment_type")) ;

                strPaymentRefer = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_credit_card")) ;

                strIdcard = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_id_card")) ;

                strOTP = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_otp_promptpay")) ;

                // Null columns become empty strings so that the text views and the switch below
                // get a usable value.
                if (strPaymentType == null) {
                    strPaymentType = "";
                }
                if (strPaymentRefer == null) {
                    strPaymentRefer = "";
                }
                if (strIdcard == null) {
                    strIdcard = "";
                }
                if (strOTP == null) {
                    strOTP = "";
                }

                // An empty type is shown as Cash in edit mode, which the switch then treats
                // through its default case.
                if(strPaymentType.isEmpty()){
                    strPaymentType = "Cash";
                }

                textPayType.setText(strPaymentType);

                // Any type other than CreditCard or PromptPay, including Cash, clears the detail
                // texts and shows the cash input. CreditCard shows the card reference and hides
                // the cash input. PromptPay shows ID and OTP labels next to the id card and OTP
                // values.
                switch (strPaymentType) {
                    default:
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        detail_Pay.setText("");
                        detail_Pay2.setText("");
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        detail_Pay.setText(strPaymentRefer);
                        detail_Pay2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOTP.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        detail_Pay.setText(strIdcard);
                        detail_Pay2.setText(strOTP);
                        detail_Pay2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout lifbankcard;
                lifbankcard = (LinearLayout) findViewById(R.id.reczonePayment);
                lifbankcard.setVisibility(View.GONE);
            }
        } else {
            Cursor dbCursor = PrDb.getPosPaymentView();
            String strPaymentType = "";
            String strPaymentRefer = "";
            String strIdcard = "";
            String strOTP = "";


            if (dbCursor.getCount() > 0) {

                dbCursor.moveToFirst();

                LinearLayout lifbankcard = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                lifbankcard.setVisibility(View.VISIBLE);
                TextView textPayType = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView detail_Pay = (TextView) findViewById(R.id.Detailpay);
                TextView txtOTP = (TextView) findViewById(R.id.txtotp);
                TextView detail_Pay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText) findViewById(R.id.editMoney);


                strPaymentType = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_payment_type"));

                strPaymentRefer = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_credit_card"));

                strIdcard = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_id_card"));

                strOTP = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_otp_promptpay"));

                // The received cash is kept in dReceivedAmt and shown in editMoney, formatted
                // through CsgProviderHelper.Format with argument 1.
                dReceivedAmt = dbCursor.getDouble(dbCursor.getColumnIndex("s_pr_head_payment_cash"));
                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,dReceivedAmt));

                textPayType.setText(strPaymentType);

                // Same mapping as the edit branch; here the type is not defaulted to Cash first.
                switch (strPaymentType) {
                    default:
                        textPayType.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        detail_Pay.setText("");
                        detail_Pay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txtOTP.setVisibility(View.GONE);
                        detail_Pay.setText(strPaymentRefer);
                        detail_Pay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txtOTP.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        detail_Pay.setText(strIdcard);
                        detail_Pay2.setText(strOTP);
                        detail_Pay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                }
            } else {
                LinearLayout lifbankcard;
                lifbankcard = (LinearLayout) findViewById(R.id.reczonePayment);
                lifbankcard.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Copies the first head row into the customer views, loads the bill images and the discount,
     * and leaves every view unchanged when there is no row; it also runs whenever mHandlerCustomer
     * receives a message.
     */
    private void RefreshHeader(){
        dbPR PrDb = new dbPR(this);
        Cursor dbCursor = PrDb.getPosHead();
        String strName = "",
                strGperson_taxid = "",
                strGperson_branch = "",
                strGperson_branch_name = "",
                strGperson_contact_id = "",
                strMemBarcode = "";
        if(dbCursor.getCount()>0){
            dbCursor.moveToFirst();
            TextView textCusCode,textCusTaxID,textCusName,textCusQrcode,textCusBranch,textCusBranchName,textCusContactID,textCusMemBarcode;
            textCusMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            textCusCode = (TextView) findViewById(R.id.textCusCode);
            textCusName = (TextView) findViewById(R.id.textCusName);
            textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            String strScodenn = "";
            strMemBarcode = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_member_barcode")) ;
            // Stored in the static sCode as well as shown in textCusCode.
            sCode = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_code")) ;
            strName = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_name")) ;
            strGperson_taxid = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_taxid")) ;
            strGperson_branch = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_branch")) ;
            strGperson_branch_name = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_branch_name")) ;
            strGperson_contact_id = dbCursor.getString(dbCursor.getColumnIndex("s_contact_id")) ;
            textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            strScodenn = dbCursor.getString(dbCursor.getColumnIndex("s_pr_head_gperson_qrcode")) ;
            textCusQrcode.setText(strScodenn);
            // Only the name and member barcode stay visible; the code, tax ID, branch, branch
            // name, contact ID and QR code are filled in but hidden.
            textCusQrcode.setVisibility(View.GONE);


            textCusName.setText(strName);
            textCusMemBarcode.setText(strMemBarcode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(strGperson_taxid);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(strGperson_branch);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(strGperson_branch_name);
            textCusBranchName.setVisibility(View.GONE);
            textCusContactID.setText(strGperson_contact_id);
            textCusContactID.setVisibility(View.GONE);

            String strImageDataEnc = "";
            strImageDataEnc = dbCursor.getString(dbCursor.getColumnIndex("pr_head_main_image_data")) ;

            String strImageAddDataEnc = "";
            strImageAddDataEnc = dbCursor.getString(dbCursor.getColumnIndex("pr_head_customer_image_data")) ;

            String strImageTransferEnc = "";
            strImageTransferEnc = dbCursor.getString(dbCursor.getColumnIndex("pr_head_transfer_image_data")) ;

            // Slot order matters: main image goes to 0, customer image to 1, transfer image to 2,
            // matching the indexes in img and boolChangeImg.
            setImgBillFromData(strImageDataEnc, 0);
            setImgBillFromData(strImageAddDataEnc, 1);
            setImgBillFromData(strImageTransferEnc, 2);


            // Only the discount number goes to edtNumber, formatted through CsgProviderHelper.Format with
            // argument 2; the percent is kept only in its field.
            dDiscountPercent = dbCursor.getDouble(dbCursor.getColumnIndex("s_pr_head_discount_percent")) ;
            dDiscountNumber = dbCursor.getDouble(dbCursor.getColumnIndex("s_pr_head_discount_number")) ;
            ((EditText) findViewById(R.id.edtNumber)).setText(CsgProviderHelper.Format(2, dDiscountNumber));

        }


    }

    /**
     * A null or empty source leaves the slot and its flag unchanged, so an image loaded earlier
     * stays in place. Otherwise the Base64 text is decoded, and Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    private void setImgBillFromData(String sSourceImg, int nIndex){
        byte[] b = null;
        if(sSourceImg != null && !sSourceImg.isEmpty()){
            if(sSourceImg != null){
                b = Base64.decode(sSourceImg, Base64.DEFAULT);
                // set boolean dirty ImgBill + index
                img.set(nIndex, b);
                boolChangeImg[nIndex] = true;
            }
        }
    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so only one customer
     * dialog exists. Adding to the back stack lets Back dismiss it.
     */
    private void getCustomerDetailsDialog(Bundle data){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, data).show(ft, "dialog");
    }

    /**
     * Sends the image to any app that handles the crop action, through a chooser; the result comes
     * back in onActivityResult under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        cropIntent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    private Menu optionsMenu;

    /**
     * Needs optionsMenu to be set, because it looks up the lock item. A false isLock stores "1"
     * and shows the lock icon; a true one stores "0" and shows the unlock icon. The setting goes
     * both to the cookie table and to _gb.iEncryptTrx.
     */
    private void SwitchEncrypt() {
        dbCookies dbCo = new dbCookies(this);
        MenuItem itemLock = optionsMenu.findItem(R.id.action_lock);

        if (!isLock) {
            itemLock.setIcon(getResources().getDrawable(R.drawable.lock));

            dbCo.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            itemLock.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbCo.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }

        dbCo.close();
        // Flipping last keeps isLock equal to the state just saved, so the next call toggles it
        // back.
        isLock = !isLock;
    }

    /**
     * getLockTrx loads the stored flag into _gb.iEncryptTrx. isLock is set to the inverse
     * so that the SwitchEncrypt call reapplies the stored value. For example, a stored "1" gives
     * isLock false, then SwitchEncrypt writes "1" with the lock icon and leaves isLock true.
     */
    private void setupEncrypt() {
        dbCookies dbCo = new dbCookies(this);
        dbCo.getLockTrx();
        dbCo.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }

        SwitchEncrypt();


    }


    /**
     * Help tip value 0 means tips are shown. This writes the opposite value for the current user
     * email, swaps the icon and shows a toast. _Global is refreshed from the table by
     * setupHelpTip.
     */
    private void SwitchHelpTip() {
        dbCookie dbCo = new dbCookie(this);


        MenuItem itemHelpTip = optionsMenu.findItem(R.id.action_helptip);

        if (_Global.getHelpTip() == 0) {
            dbCo.setHelpTip(_Global.getUserEmail(), 1);

            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.helptips_off), Toast.LENGTH_LONG).show();
        } else {
            dbCo.setHelpTip(_Global.getUserEmail(), 0);
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.helptips_on), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after optionsMenu is set. It copies the stored per-user value into _Global so that
     * RunByHelpTip reads it, then matches the icon: info_96 when tips are on (0), info_no_96
     * otherwise.
     */
    private void setupHelpTip() {
        String this_user = _Global.getUserEmail();

        dbCookie dbCo = new dbCookie(this);
        int HelpTip = dbCo.getHelpTip(this_user);

        MenuItem itemHelpTip = optionsMenu.findItem(R.id.action_helptip);

        _Global.setHelpTip(HelpTip);

        if (HelpTip == 0) {
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_96));


        } else {
            itemHelpTip.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }



        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle bResult = (Bundle) msg.obj;

                int iClick = bResult.getInt("CLICK");

                // CLICK = 2 turns the help tip icon off, then runs the action like CLICK = 0
                if (iClick == 2) {
                    iClick = 0;

                    MenuItem mItem = optionsMenu.findItem(R.id.action_helptip);
                    mItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }


                // Any CLICK other than 0 or 2 ends here without running the action, which leaves
                // the screen unchanged.
                if (iClick == 0) {
                    String mAction_Code = bResult.getString("ACTION_CODE");
                    runAction(mAction_Code);
                }
            }
        };


    }


    /**
     * With tips on, the action is deferred: null texts get default wording, the bundle is filled
     * and openHelpTip shows it. The action then runs only if mHandlerHelpTip later gets CLICK 0 or
     * 2. With tips off the action runs at once.
     */
    private void RunByHelpTip(String ActionCode,  String ClickedOn, String Explaination, String Confirmation) {
        if (_Global.getHelpTip() == 0) {

            if (ActionCode == null)
                ActionCode = "None";

            if (ClickedOn == null)
                ClickedOn = "Clicked on : ??";

            if (Explaination == null)
                Explaination = "That mean...";

            if (Confirmation == null)
                Confirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", ActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", ClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", Explaination);
            bundleHelpTipSet.putString("CONFIRMATION", Confirmation);

            openHelpTip(bundleHelpTipSet);

        } else
            runAction(ActionCode);
    }

    /**
     * Maps an action code to its operation. Unknown codes do nothing.
     */
    private void runAction(String ActionCode){
        switch (ActionCode) {
            case "save_trans":
                // Example: paid 100 with change -100 passes on the equal-magnitude test, while
                // paid 100 with change -20 fails both tests and shows the warning.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt)) {

                    // The save is posted 100 ms later on the current looper, not called directly,
                    // so it runs after the current message finishes.
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);

                } else {
                    warrningDialog();
                }

                break;
            case "clear_all_item":
                ClearAllItem();

                break;
            case "clear_1_item":
                Clear1Item();

                break;
            default:
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult is non-null only for ZXing scanner results, so every other request
        // falls to the later branches.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if(iSCAN == SCAN_MEMBER_BARCODE) {
                if(resultCode == RESULT_OK) {

                    String barcode = result.getContents();
                    String format = result.getFormatName();

                    // A QR code is taken whatever isBarcodeFormat returns; any other format must
                    // pass that check.
                    if (CrystalPosConstants.isBarcodeFormat(barcode,getApplicationContext())==1 || format.equalsIgnoreCase("QR_CODE")) {
                        final dbPartner dbcus = new dbPartner(this);
                        if(format.equalsIgnoreCase("QR_CODE")){

                            // Looks up a stored QR-to-partner link for this code within the
                            // current strXSactBook.
                            Cursor qrcodeCursor = dbcus.getQrode(barcode,strXSactBook);

                            final int cnt = (qrcodeCursor != null) ? qrcodeCursor.getCount() : 0;

                            // With no stored link, the user picks a partner in CustomerMetro. The
                            // handler created just after that call saves the link and refreshes
                            // the header when it gets a message.
                            if(cnt==0){

                                final String mQrcode = barcode;

                                Intent intent = new Intent(getApplicationContext(),
                                        CustomerMetro.class);
                                intent.putExtra("SelectCustomer", "SelectMetroPR");
                                intent.putExtra("SecondSupplier", "Second");
                                intent.putExtra("Qrcode", barcode);
                                startActivity(intent);

                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(mQrcode,sCode,strXSactBook);
                                    }
                                };

                                Toast.makeText(this,"เลือกคู่ค้า",Toast.LENGTH_SHORT).show();


                            }else{
                                // A known QR code resolves to its stored partner code, and the
                                // partner details are then looked up by that code.
                                Cursor mCursorContacts = dbcus.getCusDetail(qrcodeCursor.getString(qrcodeCursor.getColumnIndex("partner_qrcode_partner_code")),"Barcode");

                                if (mCursorContacts == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {

                                    String mPersonCode = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_gperson_code"));
                                    String mPersonName = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_partner_name"));
                                    String mPartnerTax = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_partner_tax_id"));
                                    String mPartnerBank = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_partner_branch"));
                                    String mPartnerBankName = mCursorContacts.getString(mCursorContacts.getColumnIndex("s_partner_branch_name"));
                                    String mContactID = mCursorContacts.getString(mCursorContacts.getColumnIndex(dbcus.CONTACT_ID));


                                    dbPR updateDb = new dbPR(this);
                                    // This call passes the barcode a second time as a trailing
                                    // argument, unlike the plain-barcode branch below.
                                    updateDb.updatePosHead(null,barcode,mPersonCode,mPersonName,mPartnerTax,mPartnerBank,mPartnerBankName,null,mContactID,barcode);

                                    RefreshHeader();
                                }
                            }
                        }else{
                            // A plain barcode is looked up as the partner's own code.
                            Cursor mCursor = dbcus.getCusDetail(barcode, "Barcode");
                            if (mCursor == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String mPersonCode = mCursor.getString(mCursor.getColumnIndex("s_gperson_code"));
                                String mPersonName = mCursor.getString(mCursor.getColumnIndex("s_partner_name"));
                                String mPartnerTax = mCursor.getString(mCursor.getColumnIndex("s_partner_tax_id"));
                                String mPartnerBank = mCursor.getString(mCursor.getColumnIndex("s_partner_branch"));
                                String mPartnerBankName = mCursor.getString(mCursor.getColumnIndex("s_partner_branch_name"));
                                String mContactID = mCursor.getString(mCursor.getColumnIndex(dbcus.CONTACT_ID));


                                dbPR updateDb = new dbPR(this);
                                updateDb.updatePosHead(null,barcode,mPersonCode,mPersonName,mPartnerTax,mPartnerBank,mPartnerBankName,null,mContactID);

                                RefreshHeader();
                            }
                        }

                        dbcus.close();

                    }
                }
            } else {
                // Product scan mode: a known product is added as one unit at its cost price, and
                // an unknown one opens the item detail entry.
                String barcode = result.getContents();
                if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                    dbProduct dbProd = new dbProduct(this);
                    Cursor mCursor = dbProd.getProdDetail(barcode,"Barcode");
                    int iCntRowProd = 0;

                    if (mCursor != null) {
                        iCntRowProd = mCursor.getCount();
                        mCursor.moveToFirst();

                    }
                    if(iCntRowProd>0) {
                        double dCostPrice = mCursor.getDouble(mCursor.getColumnIndex("s_gprod_cost_price"));
                        String sCodeP = mCursor.getString(mCursor.getColumnIndex("s_gprod_code"));
                        String StrUnit = mCursor.getString(mCursor.getColumnIndex("s_gprod_umpurch"));
                        String sNameP = mCursor.getString(mCursor.getColumnIndex("s_gprod_name"));
                        String strVat = mCursor.getString(mCursor.getColumnIndex("s_prod_for_purch"));

                        // Only products whose s_prod_for_purch is "1" can be added. Others show a
                        // toast and change nothing.
                        if (strVat.equalsIgnoreCase("1")) {
                            String stryourtype = mCursor.getString(mCursor.getColumnIndex("s_gprod_type"));
                            String s_objective = mCursor.getString(mCursor.getColumnIndex("s_objective"));

                            addItems(barcode, sNameP, 1, dCostPrice, sCodeP, stryourtype);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Unknown barcode: the entry form gets price "0.00" and quantity "1.00",
                        // formatted to two decimals, with the name, unit and code left blank.
                        Bundle bundleResult = new Bundle();
                        bundleResult.putString("barcode", barcode);
                        bundleResult.putString("pdname", "");
                        bundleResult.putString("price", CsgProviderHelper.Format(2,0.0));
                        bundleResult.putString("qty", CsgProviderHelper.Format(2,1.0));
                        bundleResult.putString("unit", "");
                        bundleResult.putString("code", "");

                        // The current row count is passed as the index for the new line.
                        int iCurrentItem = new dbPR(this).getPosItemRowCount();
                        GetItemDetails(iCurrentItem, bundleResult);
                    }

                    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode fail: " + result.getContents(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == SCAN_BARCODE && resultCode == RESULT_OK) {
            // Reached only for results ZXing did not parse. The result comes back in SCAN_RESULT
            // extras from an intent-based scanner.
            String barcode = data.getStringExtra("SCAN_RESULT");
            String format = data.getStringExtra("SCAN_RESULT_FORMAT");
            if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                dbProduct dbProd = new dbProduct(this);
                Cursor mCursor = dbProd.getProdDetail(barcode, "Barcode");
                int iCntRowProd = 0;
                String sNameP = "";
                String sCodeP = "";
                String StrUnit = "";
                double dCostPrice = 0;
                // Product fields are read before the count check. When the product is unknown, the
                // entry form is filled with whatever was read, otherwise with the empty defaults.
                if (mCursor != null) {
                    iCntRowProd = mCursor.getCount();
                    mCursor.moveToFirst();

                    dCostPrice = mCursor.getDouble(mCursor.getColumnIndex("s_gprod_cost_price"));
                    sCodeP = mCursor.getString(mCursor.getColumnIndex("s_gprod_code"));
                    StrUnit = mCursor.getString(mCursor.getColumnIndex("s_gprod_umpurch"));
                    sNameP = mCursor.getString(mCursor.getColumnIndex("s_gprod_name"));
                }
                if (iCntRowProd > 0) {
                    String strVat = mCursor.getString(mCursor.getColumnIndex("s_prod_for_purch"));
                    if (strVat.equalsIgnoreCase("1")) {
                        String stryourtype = mCursor.getString(mCursor.getColumnIndex("s_gprod_type"));

                        addItems(barcode, sNameP, 1, dCostPrice, sCodeP, stryourtype);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Bundle bundleResult = new Bundle();
                    bundleResult.putString("barcode", barcode);
                    bundleResult.putString("pdname", sNameP);
                    bundleResult.putString("price", CsgProviderHelper.Format(2,dCostPrice));
                    bundleResult.putString("qty", CsgProviderHelper.Format(2,1.0));
                    bundleResult.putString("unit", StrUnit );
                    bundleResult.putString("code", sCodeP);

                    int iCurrentItem = new dbPR(this).getPosItemRowCount();
                    GetItemDetails(iCurrentItem, bundleResult);

                }
            }
            // Set after any successful request-code-2 result, so a later message can start the
            // next scan.
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };
        }

        // This check is separate from the chain above, so request code 4 always refreshes the item
        // list, whatever happened before.
        if(requestCode==METROSTYLE) {
            RefreshAllItems();
        }

        // From here the image and payment results form one chain; a picked file goes to cropping
        // first.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            Uri pickedImage = data.getData();

            if (pickedImage != null) {
                Log.i("TAG", "Start Crop!!");
                CropImage(pickedImage);
            }

        } else if (resultCode == RESULT_OK && requestCode == REQ_CODE_PICK_IMAGE) {
            if (data != null) {

                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    selectedImage = PRActivity.fileUri;
                }

                String[] filePath = {MediaStore.Images.Media.DATA};
                // Only images the content resolver can query are rotated before display
                boolean bCrop = false;
                try {
                    getContentResolver().query(selectedImage,
                            filePath, null, null, null).moveToFirst();
                    bCrop = true;
                } catch (Exception e) {

                    bCrop = false;
                }
                // The thumbnail is read from a fixed temporary_holder.jpg in external storage. It
                // is used only when no image Uri is available.
                getTempFile();
                final String tempFileName = Environment.getExternalStorageDirectory()+"/"+"temporary_holder.jpg";
                System.out.println("path "+tempFileName);
                CsgProviderHelper ch = new CsgProviderHelper();

                try {
                    // Thumbnail read at a factor of 3.
                    Bitmap thumbNail = ch.getThumbNailByPath( tempFileName, 3);


                    if (bCrop) {

                        Bitmap tmpBitmap = null;
                        ImageBeforeCropActivity ic = new ImageBeforeCropActivity();
                        tmpBitmap = ImageBeforeCropActivity.checkRotate(selectedImage,
                                decodeUri(PRActivity.this, selectedImage, 350));
                        tmpBill = tmpBitmap;
                        tmpBitmap = resizePic(tmpBill, 700);
                        tmpBitmap = upsizePic(tmpBitmap, 700);
                        image1.setImageBitmap(tmpBitmap);


                    } else {
                        Bitmap tmpB;
                        if (selectedImage != null) {

                            tmpB = decodeUri(PRActivity.this, selectedImage, 350);
                            tmpB = resizePic(tmpB, 700);
                            tmpB = upsizePic(tmpB, 700);
                            image1.setImageBitmap(tmpB);

                        } else if (thumbNail != null) {
                            tmpB = resizePic(thumbNail, 700);
                            tmpB = upsizePic(tmpB, 700);
                            image1.setImageBitmap(tmpB);

                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == CROPED_IMAGE_OK) {

            // A cropped image takes the same decode, rotate and scale path. In addition it is
            // stored as JPEG bytes in img1 and flagged as changed.
            Uri selectedImage = data.getData();
            if (selectedImage == null) {
                selectedImage = PRActivity.fileUri;
            }
            Log.i("TAG", "Start Crop!!");

            data.getExtras();

            Bitmap tmpBitmap = null;

            try {
                ImageBeforeCropActivity ic = new ImageBeforeCropActivity();
                tmpBitmap = ImageBeforeCropActivity.checkRotate(selectedImage,
                        decodeUri(PRActivity.this, selectedImage, 350));
                tmpBill = tmpBitmap;
                tmpBitmap = resizePic(tmpBill, 700);
                tmpBitmap = upsizePic(tmpBitmap, 700);

                image1.setImageBitmap(tmpBitmap);



            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The bytes come from what image1 shows after scaling, not from tmpBill. They
            // overwrite any img1 left by resizePic.
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            // convert bitmap to byte
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            img1 = baos.toByteArray();

            boolChangeImg1 = true;
        } else if (resultCode == RESULT_OK && requestCode == CAMERA_CAPTURE) {

            try {

                // The camera writes to CameraAndGallery.fileUri1. Copying it to fileUri keeps it
                // for later branches that fall back to fileUri.
                PRActivity.fileUri = CameraAndGallery.fileUri1;

                Bitmap tmpBitmap = null;

                ImageBeforeCropActivity ic = new ImageBeforeCropActivity();
                tmpBitmap = ImageBeforeCropActivity.checkRotate(PRActivity.fileUri,
                        decodeUri(PRActivity.this, PRActivity.fileUri, 350));
                tmpBill = tmpBitmap;
                tmpBitmap = resizePic(tmpBill, 700);
                tmpBitmap = upsizePic(tmpBitmap, 700);

                image1.setImageBitmap(tmpBitmap);




            } catch (Exception e) {

                Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
            }

        } else if (resultCode == RESULT_OK && requestCode == QR_PAYMENT) {
            SaveTransaction();
        } else if(iSCAN == SCAN_WALLET) {
            if(resultCode == RESULT_OK) {
                String barcode = result.getContents();
                String format = result.getFormatName();

                GenWalletQrcode genWallet = new GenWalletQrcode();
                genWallet.setQrcode(barcode);

                genWallet.DecodeQrcode();

                if(!genWallet.getTypeid().equalsIgnoreCase("02")) {
                    Toast.makeText(this,"Type incorrect", Toast.LENGTH_LONG).show();
                    return;
                }

                String strWalletid = genWallet.getWalletid();
                dbWallet mDbw = new dbWallet(ctx);
                double dMinus = dTotalPaidAmt;
                // Charges dTotalPaidAmt to the wallet. The returned values carry the status text
                // s_wallet_msg and the balance s_wallet_point.
                ContentValues values = mDbw.payWallet(strWalletid, dMinus);

                String msg = values.getAsString("s_wallet_msg");

                // Two decimals, so a balance of 1234.5 is shown as 1234.50.
                String money = String.format("%.2f", values.getAsDouble("s_wallet_point").doubleValue());

                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every outcome, success or not, closes this screen once OK is pressed.
                        finish();
                        dialog.dismiss();
                    }
                });
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.mipmap.ic_launcher);

                // The transaction is saved only after the wallet reports success. A non-positive
                // SaveTransaction result swaps in the failure message, and an unknown status shows
                // a dialog with no message.
                if(msg.equalsIgnoreCase("success")) {
                    int iRes = SaveTransaction();
                    if(iRes > 0)
                        builder.setMessage("ยอดเงินคงเหลือ "+money+" บาท");
                    else
                        builder.setMessage("ทำรายการไม่สำเร็จ");
                } else if(msg.equalsIgnoreCase("not enough")) {
                    builder.setMessage("ยอดเงินคงเหลือไม่พอ");
                } else if (msg.equalsIgnoreCase("no data")) {
                    builder.setMessage("ไม่มี wallet นี้ในระบบ");
                }
                builder.show();

            }
        }
    }


    /**
     * Same save guard as save_trans, except that an empty change label also lets the save go
     * ahead.
     */
    public void onClickOK(View view){
        TextView lblText = findViewById(R.id.textBigChangeAmt);
        String selectionString = lblText.getText().toString().trim();


        if (dChangeAmt >= 0 || selectionString.isEmpty()) {

            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            // Hiding the button stops a second tap from posting another save while one is pending.
            view.setVisibility(View.GONE);


        } else {
            warrningDialog();
        }

    }

    /**
     * Scales down in steps that depend on pixel count: ×0.5 above 1,000,000, ×0.7 above 600,000
     * and ×0.9 otherwise, until the count is 180,000 or less. Example: 2000×1500 becomes 1000×750,
     * then 700×525, then 630×472, 567×424, 510×381 and 459×342 (156,978), unless a ×0.9 step first
     * produces a JPEG under 150 KB. The result is stored in the tmpBill field too.
     */
    private Bitmap resizePic(Bitmap tmpBill, int Width) {

        // Shrink step by step until the pixel count is small enough or the JPEG is under 150 KB
        while (tmpBill.getWidth()*tmpBill.getHeight() > 180000){

            if (tmpBill.getWidth()*tmpBill.getHeight() > 1000000){
                tmpBill = Bitmap.createScaledBitmap(tmpBill,(int)(tmpBill.getWidth()*0.5) ,(int)(tmpBill.getHeight()*0.5), true);
            }
            else{
                if (tmpBill.getWidth()*tmpBill.getHeight() > 600000){
                    tmpBill = Bitmap.createScaledBitmap(tmpBill,(int)(tmpBill.getWidth()*0.7) ,(int)(tmpBill.getHeight()*0.7), true);
                }
                else{
                    tmpBill = Bitmap.createScaledBitmap(tmpBill,(int)(tmpBill.getWidth()*0.9) ,(int)(tmpBill.getHeight()*0.9), true);


                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    // Only the ×0.9 step encodes JPEG, and the last bytes stay in img1. For
                    // example, 152,000 bytes gives 148 + 1 = 149, which is under 150, so the loop
                    // stops.
                    if(img1.length/1024 + 1 < 150)break;

                }
            }
        }


        this.tmpBill = tmpBill;
        return tmpBill;
    }



    /**
     * Stretches to exactly newWidth×newHeight with separate x and y ratios, without keeping the
     * aspect ratio. The source is drawn centered, and the matrix scales about the canvas center.
     * Example: 200×100 into 100×100 gives ratioX 0.5 and ratioY 1.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }




    /**
     * Grows by ×1.2 per step until the width reaches Width. Example: 350 becomes 420, then 504,
     * 604 and 724, where it stops. The height is scaled by the same factor each time.
     */
    private Bitmap upsizePic(Bitmap tmpBill, int Width) {



        while (tmpBill.getWidth() < Width ){
            tmpBill = Bitmap.createScaledBitmap(tmpBill,(int)(tmpBill.getWidth()*1.2) ,(int)(tmpBill.getHeight()*1.2) , true);
        }

        return tmpBill;
    }

	/**
	 * Removes any fragment already tagged "dialog" before showing the new one, so only one tip
	 * dialog is open; the back-stack entry lets Back dismiss it. Results come back through
	 * mHandlerHelpTip.
	 */
	private void openHelpTip(Bundle B) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
    	HelpTipDialog newFragment = HelpTipDialog.newInstance(this, mHandlerHelpTip, 
    		0, 
    		android.R.style.Theme_Holo_Light_Dialog,
    		B);
    	newFragment.show(ft, "dialog");
    }
	
	/**
	 * The view's tag must be the item index as a numeric string, otherwise Integer.parseInt
	 * throws. A help-tip setting of 0 routes the delete through the tip dialog; any other value
	 * deletes at once.
	 */
	public void onClickDeleteItem(View v) {
		if (!_Global.boolPageViewOnly) {
			String strItem = (String) v.getTag(); 
			if (_Global.getHelpTip() == 0)
				DeleteItemWithTip(strItem);
			else {
				deleteItem(Integer.parseInt(strItem));
		    	Toast.makeText(getApplicationContext(), 
		    			"Delete item " + strItem, Toast.LENGTH_LONG).show();	
			}
		} else {
			Toast.makeText(getApplicationContext(), 
					"Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The index is stored rather than used now because RunByHelpTip only names the action
	 * "clear_1_item"; Clear1Item reads the index back later.
	 */
	private void DeleteItemWithTip(String X) {
		
		bundleHelpTipSet.putString("PARAM1", X);
		RunByHelpTip("clear_1_item", 
				getString(R.string.helptips_click_delete_item),
				getString(R.string.helptips_click_delete_item_exp), null); 		
	}
	
	private void Clear1Item() {
		// Throws if DeleteItemWithTip has not stored PARAM1 first, since a missing key gives null
		// and parseInt rejects null.
		String strItem = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(strItem));
    	Toast.makeText(getApplicationContext(), 
    			"Delete item " + strItem, Toast.LENGTH_LONG).show();
	}
	
	private void ClearAllItemWithTip() {
		RunByHelpTip("clear_all_item", 
				getString(R.string.helptips_click_delete_all_item), 
				getString(R.string.helptips_click_delete_all_item_exp), null); 		
	}
	
	/**
	 * Items are reset before the change is cleared and redrawn, so the display shows the empty
	 * state; the OK button is then enabled again.
	 */
	private void ClearAllItem() {
		ResetItems();
		clearChangeAmt();
		showBigChange();
		showButtonOK(true);
	}
	
	/**
	 * The "firstTime" preference is -1 only before this method has ever run, so the choice dialog
	 * appears just once per install. The flag is written right after show() returns, while the
	 * dialog is still open.
	 */
	private void SaveTransactionWithTip() {
		SharedPreferences prefs = this.getSharedPreferences("HelpTip", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
    	// Is the code running for the first time
		if (prefs.getInt("firstTime", -1) == -1) {
	    	
	    	// Define the OnClickListener for alertDialog 
	    	DialogInterface.OnClickListener myDialogOnClickListener = new 
	    			DialogInterface.OnClickListener()
			{
				// The id is the button pressed. Both answers save the setting per user in dbCookie
				// and in _Global, 0 for keep showing and 1 for stop, then continue to the
				// save_trans tip.
				public void onClick(DialogInterface dialog, int id) {
					dbCookie aDbCookie = new dbCookie(ctx);
					switch (id) {
						// keep showing helptips
						case DialogInterface.BUTTON_POSITIVE:
						{
							aDbCookie.setHelpTip(_Global.getUserEmail(), 0);
							_Global.setHelpTip(0);
			        		RunByHelpTip("save_trans", 
			        				getString(R.string.helptips_click_save_transaction), 
			        				getString(R.string.helptips_click_save_transaction_exp), 
			        				null); 		
							break;
						}
						// no more helptips
						case DialogInterface.BUTTON_NEGATIVE:
						{
							aDbCookie.setHelpTip(_Global.getUserEmail(), 1);
							_Global.setHelpTip(1);
			        		RunByHelpTip("save_trans", 
			        				getString(R.string.helptips_click_save_transaction), 
			        				getString(R.string.helptips_click_save_transaction_exp), 
			        				null); 		
							break;
						}
						case DialogInterface.BUTTON_NEUTRAL:
						{
							break;
						}
					}
					// Runs after every button so the tip setup reflects the value just stored.
					setupHelpTip();
				}
			};

			
			AlertDialog.Builder BuildDialog = new AlertDialog.Builder(this);
			
				
	    	BuildDialog.setMessage("\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19" + "\n" + 
							    		 "1.\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e17\u0e33\u0e01\u0e32\u0e23 save" + "\n" +
							    		 "2.\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e17\u0e33\u0e01\u0e32\u0e23\u0e25\u0e1a\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23");
			// Setup the positive button
	    	BuildDialog.setPositiveButton("\u0e40\u0e15\u0e37\u0e2d\u0e19", myDialogOnClickListener);

			// Setup the negative button
	    	BuildDialog.setNegativeButton("\u0e44\u0e21\u0e48\u0e40\u0e15\u0e37\u0e2d\u0e19", myDialogOnClickListener);
	    	// show() does not block, so the code below runs before the user answers.
	    	BuildDialog.show();
		} else {
    		RunByHelpTip("save_trans", 
    				getString(R.string.helptips_click_save_transaction), 
    				getString(R.string.helptips_click_save_transaction_exp), 
    				null); 	
		}
   	    	
   	    // Next time this code will not run first time of the application
    	editor.putInt("firstTime", 1);
   	    // commit() writes synchronously, so the flag is on disk before the method returns.
   	    editor.commit();		
	}
	
	/**
	 * Recomputes dChangeAmt as received minus due. For example, received 100 and due 85.50 gives
	 * 14.50 and returns true. Received 80 gives -5.50, shows a toast and returns false, and
	 * dChangeAmt keeps the negative value.
	 */
	private boolean CheckChangeAmt() {
		boolean boolOK = false;
		dChangeAmt = dReceivedAmt - dTempAmt;
		if (dChangeAmt < 0) {
			Toast.makeText(this, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19", Toast.LENGTH_SHORT).show();
			
		} else {
			boolOK = true;
		}
		
		return boolOK;
	}
	
	/**
	 * Shows the dialog keyed "ALERT_DOC_START_DATE". Yes continues into SaveTransactionWithTip, No
	 * just closes it, and the neutral "edit" button opens Company2Activity and then closes the
	 * dialog.
	 */
	private void warrningDate() {
		LayoutInflater inflater = getLayoutInflater();
		View loginView = inflater.inflate(R.layout.alert_dialog_warning,
				null);
		AlertWarningDialog editDialog = new 
				AlertWarningDialog(this, 
						"ALERT_DOC_START_DATE", loginView);
		editDialog.setsDetail1("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e34\u0e48\u0e21\u0e23\u0e30\u0e1a\u0e1a");
		editDialog.setsHeader("Warrning");
		editDialog.setShowImage(false);
		// Called after the detail, header and image flag are set, so those values are already in
		// place when it runs.
		editDialog.setTextFromDb();
		editDialog.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SaveTransactionWithTip();
			}
		});
		editDialog.setNegativeButton(android.R.string.no,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
			}
		});
		editDialog.setNeutralButton("edit",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent userEdit = new Intent(getApplicationContext(), Company2Activity.class);
						startActivity(userEdit);
						dialog.cancel();
					}
				});
		editDialog.show();

	}

	/**
	 * Shows the dialog keyed "ALERT_DOC_SAVE". Only Yes continues.
	 */
	private void warrningDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View loginView = inflater.inflate(R.layout.alert_dialog_warning,
				null);
		AlertWarningDialog editDialog = new
				AlertWarningDialog(this,
				"ALERT_DOC_SAVE", loginView);
		editDialog.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e17\u0e35\u0e48\u0e0b\u0e37\u0e49\u0e2d \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
		editDialog.setsHeader("Warning");
		editDialog.setShowImage(false);
		editDialog.setTextFromDb();
		editDialog.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// SaveLoopRunnable is posted 100 ms ahead on the current looper, so the
						// cancel on the next line takes effect before it runs.
						new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
						dialog.cancel();
					}
				});
		editDialog.setNegativeButton(android.R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		editDialog.show();

	}
	
	/**
	 * Returns 0 when nothing is saved: page-view mode, no pending items, or a paid total of zero
	 * or less. Otherwise it returns the last insert result, which is positive only when every item
	 * insert and the head insert succeeded.
	 */
	private int SaveTransaction() {
		int myResult = 0;
		if (!_Global.boolPageViewOnly) {
	    	int intCount = 0;
	    	dbPR posDb = new dbPR(this);		


			// A null cursor leaves intCount at 0, which leads to the no-item toast. moveToFirst
			// puts the cursor on the first row the copy loop reads.
			Cursor cursor = posDb.getPOSItems();

			if (cursor != null) {
	    		intCount = cursor.getCount();
	    		cursor.moveToFirst();
			}
	    	
	    	//at least one item in the list
			if (intCount > 0) {
	    		// check credit amt
	    		if (dTotalPaidAmt <= 0) {
	    			Toast.makeText(this, 
	    					"\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0",
	    					Toast.LENGTH_LONG).show();	
	    			return 0;
	    		}
	    		String strRefType = "";
	    			
	    		TextView textRefType = (TextView) findViewById(R.id.textRefType);
	    		TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
	    		TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
	    		TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
	    		EditText txtCusTID= (EditText) findViewById(R.id.textCusTid);



	    		String strCusTID = txtCusTID.getText().toString().trim();
	    		strRefType = textRefType.getText().toString().trim();
				String strXSactBook = textXSactBook.getText().toString().trim();		    			
				String strXSactRunning = textXSactRunning.getText().toString().trim();		    			
				textXSactSuffix.getText().toString().trim();
				    			
				// Builds the internal number shared by items and head. For example, ref type "R",
				// book "B1" and running "12-3" give "RB1/12-3".
				String strHeadInumber = strRefType + 
						strXSactBook + "/" + 
						strXSactRunning;
					
				TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);		    			
				// Month is taken from characters 5–7 and year from 0–4, which assumes a yyyy-MM
				// prefix. The loop below calls substring(0,10) on this value without a check, so
				// it must be non-null and at least 10 characters long.
				String strXSactDate = _Global.toDbDateFormat(textXSactDate.getText().toString().trim(),null, null);
				String strYear ="";
				String month = "";
				if (strXSactDate != null) {
					month = strXSactDate.substring(5, 7);
					strYear = strXSactDate.substring(0, 4);
				}
				    			
		    	dbProduct db = new dbProduct(this);

		    	// save items
		    	dbPR  dbHead = new dbPR(this);
		    	// One GID is generated per save and written to every item row, the payment items
		    	// and the head, which links them together.
		    	String strGid = dbHead.genTableGID(null);
				  
		    	// Called before the first AddItemsInDb, so whatever it does to this number's item
		    	// tables happens before any new row is added.
		    	dbHead.resetItemTables(strHeadInumber);
				    	
				// Each pending row is copied whole and then overridden with the number, sequence,
				// date and owner. The loop stops at the first insert that returns 0 or less, and
				// that result then blocks the head save below.
				for (int intX = 0; intX < intCount; intX++) {   	
				    ContentValues values = new ContentValues();
				    DatabaseUtils.cursorRowToContentValues(cursor, values);	
				    		
				    values.put("s_pr_item_head_internal_number", strHeadInumber);
				    values.put("s_pr_item_seq", intX);
				    values.put("my_pr_new_or_view", "V");
				    values.put("pr_item_date_report", strXSactDate.substring(0,10));
				    values.put("s_docdate", strXSactDate);
				    values.put("s_cuacc", _Global.getUserEmail());
				    values.put("s_orgcode", _Global.getOrgCode());


				    String strPdBarCode = cursor.getString(cursor.getColumnIndex("s_pr_item_barcode"));
				    double dPdQty = cursor.getDouble(cursor.getColumnIndex("s_pr_item_qty"));
				    // Price is stored with two decimals (2.5 becomes "2.50") and quantity with
				    // four (3.5 becomes "3.5000").
				    String strPdPrice = String.format("%.2f",cursor.getDouble(cursor.getColumnIndex("s_pr_item_price")));
				    String strPdQty = String.format("%.4f",Double.valueOf(dPdQty));



				    values.put("s_pr_item_price", strPdPrice);
				    values.put("s_pr_item_qty", strPdQty);

				    values.put("s_head_gid", strGid);
				    		
				    // The copied primary key is removed so the insert does not reuse the pending
				    // row's id.
				    values.remove("_id");
				    myResult = dbHead.AddItemsInDb(strHeadInumber, values);
				    if (myResult > 0)
				    	cursor.moveToNext()	;
				    else
				    	break;
						
				}
			
	    		// Reached with a positive result only when every item insert succeeded, so the
	    		// head is never written for a partial item set.
	    		if (myResult > 0) {
	    			// save head
	    			Cursor head = posDb.getPosHead();


					TextView textMemBarCode = (TextView) findViewById(R.id.textMemBarcode);
	    			TextView textCusCode = (TextView) findViewById(R.id.textCusCode); 
					TextView textCusName = (TextView) findViewById(R.id.textCusName);
					TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
					TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
					TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
					TextView textContactID = (TextView) findViewById(R.id.textCusContactID);
					TextView textQrcode = (TextView) findViewById(R.id.textCusQrcode);
					String strCusContactID = textContactID.getText().toString().trim();
					String strQrcode = textQrcode.getText().toString().trim();
	    			String strCusCode = textCusCode.getText().toString().trim();
					String strCusName = textCusName.getText().toString().trim();
					String strCusTaxID = textCusTaxID.getText().toString().trim();
					String strCusBranch = textCusBranch.getText().toString().trim();
					String strCusBranchName = textCusBranchName.getText().toString().trim();

                    TextView textPayType = (TextView) findViewById(R.id.payType);
                    TextView textDetailpay = (TextView) findViewById(R.id.Detailpay);
                    TextView textDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
                    String strPayType = textPayType.getText().toString().trim();
                    String strdetailPay = textDetailpay.getText().toString().trim();
                    String strdetailPay2 = textDetailpay2.getText().toString().trim();

	    			ContentValues values = new ContentValues();
		    		DatabaseUtils.cursorRowToContentValues(head, values);
		    		// The ref type is always "PRM" here; the on-screen ref type only prefixes the
		    		// internal number.
		    		values.put("s_ref_type", "PRM");
					values.put("s_hasret", "Y");
		    		values.put("s_pr_head_gperson_code", strCusCode); 
		    		values.put("s_pr_head_gperson_name", strCusName); 
					values.put("s_pr_head_gperson_taxid", strCusTaxID);
					values.put("s_pr_head_gperson_branch", strCusBranch);
					values.put("s_pr_head_gperson_branch_name", strCusBranchName);
					values.put("s_pr_head_gperson_qrcode", strQrcode);
		    		
		    		// Keeps the part before the first "-", so "12-3" gives "12". A running value
		    		// without "-" makes indexOf return -1, and substring then throws.
		    		String strXSactRunning1 = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));
		    		values.put("xsact_suffix", strXSactSuffix);
		    		values.put("s_book", "@" + strXSactBook);
		    		values.put("s_pr_head_running", strXSactRunning1);
		    		values.put("pr_head_get_running", strXSactRunning1);
		    		values.put("s_pr_head_vat_rate", String.format("%.2f", dVATRate));
		    		values.put("s_pr_head_vat_type", _Global.getCompanyVatType());
		    		values.put("s_pr_head_currency", _Global.getXSactBookCurrencyCode());
		    		// When boolInclude is true, the company's VAT-included flag and
		    		// dTotalEarnedAmt are used. When false, "N" and dTempAmt are used.
		    		if (boolInclude)
		    			values.put("s_pr_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
		    		else
		    			values.put("s_pr_head_vat_included", "N");
				    		
		    		if (boolInclude) 
		    			values.put("s_pr_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
		    		else 
		    			values.put("s_pr_head_total_earned_amt", String.format("%.2f", dTempAmt));					

					values.put("s_pr_head_vat_amt", String.format("%.2f", dVATAmt));
					values.put("s_pr_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
					values.put("s_pr_head_disc_amt", String.format("%.2f", dDiscountNumber));
					values.put("s_pr_head_discount_percent", String.format("%.2f", dDiscountPercent));
					values.put("s_pr_head_discount_number", String.format("%.2f", dDiscountNumber));

					// Card and PromptPay (matched without regard to case) record the full paid
					// total with zero change. Any other type is treated as cash. A received amount
					// of 0 means exact payment with change "0.00". Otherwise the received amount
					// and the dChangeAmt last set by CheckChangeAmt are stored, for example 100
					// and 14.50; this method does not recompute the change.
					values.put("s_pr_head_payment_type", strPayType);
					if (strPayType.equalsIgnoreCase("CreditCard")){
						values.put("s_pr_head_credit_card", strdetailPay);
						values.put("s_pr_head_payment_credit", String.format("%.2f",dTotalPaidAmt));
						values.put("s_pr_head_change_amt", "0");
					}
					else if(strPayType.equalsIgnoreCase("PromptPay")){
						values.put("s_pr_head_id_card", strdetailPay);
						values.put("s_pr_head_otp_promptpay", strdetailPay2);
						values.put("s_pr_head_payment_promptpay", String.format("%.2f",dTotalPaidAmt) );
						values.put("s_pr_head_change_amt", "0");
					}else{
						if (dReceivedAmt == 0) {
							if (boolInclude)
								values.put("s_pr_head_payment_cash", String.format("%.2f", dTotalPaidAmt));
							else
								values.put("s_pr_head_payment_cash", String.format("%.2f", dTempAmt));
							values.put("s_pr_head_change_amt", "0.00");
						} else {
							values.put("s_pr_head_payment_cash", String.format("%.2f", dReceivedAmt));
							values.put("s_pr_head_change_amt", String.format("%.2f", dChangeAmt));
						}
					}
					values.put("pr_head_month", month);
					values.put("pr_head_year",strYear);
					values.put("pr_head_tid", strCusTID);

		    		values.put("my_pr_new_or_view", "V");
		    		values.put("s_addchgdelcancel", "");
		    		
		    		values.put("s_pr_head_inumber", strHeadInumber);
		    		values.put("s_code_inumber", strHeadInumber);
		    		
		    		values.put("s_orgcode", _Global.getOrgCode());
		    		values.put("s_company", _Global.getCompanyCode());
		    		values.put("s_cuacc", _Global.getUserEmail());
		    		// Stores "PRActivity", the simple class name, as the activity name.
		    		values.put("s_activity_name", getClass().getSimpleName());
					values.put("s_docdate", strXSactDate);
					values.put("pr_head_date_report", strXSactDate.substring(0,10));
					String referenceNo = ((EditText)findViewById(R.id.editRefNo)).getText().toString().trim();
					values.put("s_ref_number",referenceNo);

					// Only image slots flagged as changed are Base64-encoded and saved through
					// dbImage, and the returned key is stored in place of the bytes. Unflagged
					// slots keep whatever the pending head row held.
					if (boolChangeImg[0]) {
						String base64 = Base64.encodeToString(img.get(0), Base64.DEFAULT);
						String keyImg = new dbImage(this).saveImage(base64);
						values.put("s_main_image", keyImg);
		    		}
					if (boolChangeImg[1]) {
						String base64 = Base64.encodeToString(img.get(1), Base64.DEFAULT);
						String keyImg = new dbImage(this).saveImage(base64);
						values.put("s_pr_head_customer_image", keyImg);
					}
					if (boolChangeImg[2]) {
						String base64 = Base64.encodeToString(img.get(2), Base64.DEFAULT);
						String keyImg = new dbImage(this).saveImage(base64);
						values.put("s_pr_head_transfer_image", keyImg);
					}
					// Drops the copied id and the raw image-data columns from the pending head
					// row, so the insert carries only the image keys.
					values.remove("_id");
					values.remove("pr_head_main_image_data");
					values.remove("pr_head_customer_image_data");
					values.remove("pr_head_transfer_image_data");
					// Payment items are written before the head with the same number and GID.
					// Their result is not checked, so the head insert goes ahead either way.
					SavePaymentItem(strHeadInumber,true,strGid);

					values.put("s_gid", strGid);
					values.remove("s_contact_id");

				    // The long result from InsertPosHead is cast to int and becomes the method's
				    // result.
				    myResult = (int) dbHead.InsertPosHead(strHeadInumber,
					    		values);
				    if(myResult > 0) {
				    	// Only a successful head insert sets UsePRRuning to true in the
				    	// "DocRuning" preferences.
				    	SharedPreferences preferences = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						boolean bool = true;
						editor.putBoolean("UsePRRuning", bool);
						editor.commit();
				    }
				}
			} else {
					Toast.makeText(getApplicationContext(), R.string.no_item_to_save,
							Toast.LENGTH_SHORT).show();
				}

				// Runs after a full save. It resets totals, items and the running number, redraws
				// the change display, re-enables OK and closes the activity.
				if (myResult > 0) {
					isSave = true;
					clearChangeAmt();
					ResetItems();
					ResetXSactRunning();
					showBigChange();
					showButtonOK(true);
					Toast.makeText(getApplicationContext(), "Saving",
							Toast.LENGTH_LONG).show();

					finish();

				}
			} else 
				Toast.makeText(getApplicationContext(), 
						"Page View Only", Toast.LENGTH_LONG).show();
		return myResult;
	}

	
	
	/**
	 * Installs both handlers before the dialog opens, so its callbacks either refresh the list or
	 * start another barcode scan. The empty bundle values open the dialog with blank fields for a
	 * new item.
	 */
	public void onClickAddItemFromBar(View v) {
		if (!_Global.boolPageViewOnly) {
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

			Bundle B = new Bundle();
			B.putString("barcode", "");
			B.putString("pdname", "");
			B.putString("price", "");
			B.putString("qty", "");
			B.putString("unit", "");
			B.putString("code", "");
		    getItemDetailsDialog(B);
		} else 
			Toast.makeText(getApplicationContext(), 
					"Page View Only", Toast.LENGTH_LONG).show();	
}

	/**
	 * Records which item is being edited before the dialog opens. Only the refresh handler is
	 * replaced; mHandlerScanMore keeps whatever was last installed.
	 */
	public void GetItemDetails(final int item, Bundle B) {
		this.intSelectedItem = item;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				RefreshAllItems();
			}
		};

		getItemDetailsDialog(B);
	}
    String headerKey = "";

    /**
     * The clicked view must sit two levels inside a TableRow whose tag is a number string, or the
     * cast or parseInt throws.
     */
    public void onClickItemDetails(View v){
        if (!_Global.boolPageViewOnly) {
            TableRow tableRow = (TableRow) v.getParent().getParent();
            // A tag of "3" selects the third row; after the decrement below it becomes child index
            // 2.
            int iSel = Integer.parseInt(tableRow.getTag().toString());
            intSelectedItem = iSel;
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            String sBarcode = "";
            String sCode = "";
            String sName = "";
            String sUnitname = "";
            String sQtyAndPrice = "";
            String sQty = "";
            String sPrice = "";
            String stock_org_unit = "";
            double stock_org_qty = 0;
            double stock_shop_qty = 0;
            double stock_user_qty = 0;
            String stock_org_status = "";
            String stock_shop_status = "";
            String stock_user_status = "";
            String type_prod= "";
            iSel--;
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            // The row is fetched again by index rather than reusing the clicked row, so the tag
            // must match the row's current position in the table.
            tableRow = (TableRow) tl.getChildAt(iSel);
            TextView txtBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            TextView txtName = (TextView) tableRow.findViewById(R.id.textItemName);
            TextView txtQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView txtUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
            TextView txtCode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView txtBarcodetcode = (TextView) tableRow.findViewById(R.id.textValCode);

            // Get info
            sBarcode = txtCode.getText().toString().trim();
            // sBarcode is read from textValBarcode and sCode from textValCode; sCode is the key
            // used for the dbProduct lookup below.
            sCode =  txtBarcodetcode.getText().toString().trim();
            sName = txtName.getText().toString().trim();
            sUnitname = txtUnitname.getText().toString().trim();
            sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
            // For "12 @5.00", indexOf("@") is 3, so sPrice is "5.00" and sQty is substring(0, 2),
            // which is "12"; this relies on one character before '@', and text without '@' makes
            // the qty substring throw.
            sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@")+1).trim();
            sQty = sQtyAndPrice.substring(0,sQtyAndPrice.indexOf("@")-1).trim();

            dbProduct dbProd =  new dbProduct(ctx);
            Cursor cur = dbProd.getProductByCode(sCode);

            if(cur != null) {
                // The cursor is moved to its first row and columns are read only when it has at
                // least one row; otherwise every stock value falls back to an empty or zero
                // default.
                cur.moveToFirst();
                if(cur.getCount() > 0) {
                    stock_org_unit = cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                    stock_org_qty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_org"));
                    stock_shop_qty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_shop"));
                    stock_user_qty = cur.getDouble(cur.getColumnIndex("gprod_qty_by_cuacc"));

                    stock_org_status = cur.getString(cur.getColumnIndex("gprod_qty_org_status"));
                    stock_shop_status = cur.getString(cur.getColumnIndex("gprod_qty_shop_status"));
                    stock_user_status = cur.getString(cur.getColumnIndex("gprod_qty_cuacc_status"));

                    type_prod = cur.getString(cur.getColumnIndex("s_gprod_type"));

                    // Null status columns become empty strings, so the bundle never carries null
                    // for these three keys.
                    if(stock_org_status == null) stock_org_status = "";
                    if(stock_shop_status == null) stock_shop_status = "";
                    if(stock_user_status == null) stock_user_status = "";
                }
                else{
                    stock_org_unit = "";
                    stock_org_qty = 0;
                    stock_shop_qty = 0;
                    stock_user_qty = 0;

                    stock_org_status = "";
                    stock_shop_status = "";
                    stock_user_status = "";

                    type_prod = "";
                }
                // The cursor is closed only inside the null check, while dbProd is closed on every
                // path.
                cur.close();
            }
            dbProd.close();

            // then send information as bundle
            Bundle dataBundle = new Bundle();
            dataBundle.putString("barcode",sBarcode);
            dataBundle.putString("pdname",sName);
            dataBundle.putString("price",sPrice);
            dataBundle.putString("qty",sQty);
            dataBundle.putString("unit",sUnitname);
            dataBundle.putString("code",sCode);

            dataBundle.putString("stock_unit",stock_org_unit);
            // Stock quantities are formatted with CsgProviderHelper.Format mode 1 and passed as
            // strings, the same mode the row amounts use.
            dataBundle.putString("stock_org_qty",CsgProviderHelper.Format(1,stock_org_qty));
            dataBundle.putString("stock_shop_qty",CsgProviderHelper.Format(1,stock_shop_qty));
            dataBundle.putString("stock_user_qty",CsgProviderHelper.Format(1,stock_user_qty));

            dataBundle.putString("stock_org_status",stock_org_status);
            dataBundle.putString("stock_shop_status",stock_shop_status);
            dataBundle.putString("stock_user_status",stock_user_status);
            dataBundle.putString("type_prod",type_prod);

            // The edit path sends the fragment dialog the six basic keys plus unit, stock
            // quantities, statuses and product type.
            getItemDetailsDialog(dataBundle);
        }
        else{
            // Same row lookup and text parsing as the edit path, but without any database read.
            TableRow tableRow = (TableRow) v.getParent().getParent();
            int iSel = Integer.parseInt(tableRow.getTag().toString());
            intSelectedItem = iSel;
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            String sBarcode = "";
            String sCode = "";
            String sName = "";
            String sUnitname = "";
            String sQtyAndPrice = "";
            String sQty = "";
            String sPrice = "";
            iSel--;
            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            tableRow = (TableRow) tl.getChildAt(iSel);
            TextView txtBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            TextView txtName = (TextView) tableRow.findViewById(R.id.textItemName);
            TextView txtQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            TextView txtUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
            TextView txtCode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView txtBarcodetcode = (TextView) tableRow.findViewById(R.id.textValCode);

            // Get info
            sBarcode = txtCode.getText().toString().trim();
            sCode =  txtBarcodetcode.getText().toString().trim();
            sName = txtName.getText().toString().trim();
            sUnitname = txtUnitname.getText().toString().trim();
            sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
            sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@")+1).trim();
            // Same "qty @price" split as on the edit path, so the same one-space rule applies.
            sQty = sQtyAndPrice.substring(0,sQtyAndPrice.indexOf("@")-1).trim();

            // then send information as bundle
            Bundle dataBundle = new Bundle();
            dataBundle.putString("barcode",sBarcode);
            dataBundle.putString("pdname",sName);
            dataBundle.putString("price",sPrice);
            dataBundle.putString("qty",sQty);
            dataBundle.putString("unit",sUnitname);
            dataBundle.putString("code",sCode);
            // View-only mode gets just the six basic keys and a read-only alert.
            ViewItemDetails(dataBundle);
        }
    }

    /**
     * Builds a plain text summary from six bundle keys; a key that is absent comes back as null
     * and is printed as "null" by string concatenation.
     */
    private void ViewItemDetails(Bundle dataBundle){
        String barcode = (dataBundle.getString("barcode"));
        String code = (dataBundle.getString("code"));
        String product =(dataBundle.getString("pdname"));
        String price = (dataBundle.getString("price"));
        String Qty = (dataBundle.getString("qty"));
        String unit = (dataBundle.getString("unit"));

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Item Detail");

        String message = "Barcode : " + barcode + "\nCode : " + code + "\nProduct : " + product + "\nPrice : " + price + "\nQTY : " + Qty + "\nUNIT : " + unit;

        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses the alert; nothing in the list or the totals changes.
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction, so at most one
     * details dialog is shown at a time.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fm.remove(prev);
        }
        // Putting the transaction on the back stack lets Back undo it, and show(fm, "dialog")
        // commits it with the tag checked above.
        fm.addToBackStack(null);
        // The dialog is created with no title, a light dialog theme, and the bundle built by
        // onClickItemDetails.
        ItemDetailsDialog myDialog = ItemDetailsDialog.newInstance(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Holo_Light_Dialog,bundle);
        myDialog.show(fm, "dialog");
    }

    /**
     * Adds iQty of an item at iPrice: a row with the same barcode, compared ignoring case, is
     * merged, otherwise a new row is appended; either way the item goes to dbPR.AddPosItem and the
     * running totals grow.
     */
    private void addItems(String sBarCode,String sProduct,double iQty,double iPrice,String sPrdCode,String sSerialNunber){
        LayoutInflater layoutInflater = getLayoutInflater();
        TableLayout tlItemList = 	(TableLayout) findViewById(R.id.tlInvItems);
        dbPR posdb =  new dbPR(this);
        boolean boolNameExists = false;

        // Check if the barcode is already listed
        for (int intCount=0; intCount < tlItemList.getChildCount(); intCount++) {
            View view = tlItemList.getChildAt(intCount);
            if (view instanceof TableRow) {
                TableRow tableRow = (TableRow) view;
                TextView txtBarCode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                if (txtBarCode.getText().toString().equalsIgnoreCase(sBarCode)) {
                    TextView txtQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    String sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
                    // Here the qty ends at '@' and trim drops the space, so "2 @10" gives "2".
                    String sQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim();
                    double iExistingQty = Double.parseDouble(sQty);
                    // An existing 2 plus an added 3 gives 5, and the amount becomes 5 times the
                    // iPrice of this call, so a merged row shows the latest price.
                    double iNewQty = iExistingQty + iQty;

                    txtQtyAndPrice.setText(CsgProviderHelper.Format(1, iNewQty) + " @" + CsgProviderHelper.Format(2, iPrice));
                    TextView txtAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    txtAmt.setText(CsgProviderHelper.Format(1, iNewQty * iPrice));
                    TextView txtCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    txtCurrency.setText(_Global.getXSactBookCurrencyCode());
                    TextView txtBarcodedetail = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView txtCode = (TextView) tableRow.findViewById(R.id.textValCode);
                    txtBarcodedetail.setText(sBarCode);
                    txtCode.setText(sPrdCode);
                    String sUnitname = new dbProduct(this).getUnitBuy(sBarCode);
                    TextView txtUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
                    txtUnitname.setText(sUnitname);
                    // Passes only the added iQty, not the merged total, in the same call used for
                    // a new row.
                    posdb.AddPosItem(sBarCode, sProduct, 1, iQty, iPrice, sUnitname, sUnitname, null, sPrdCode, sSerialNunber);
                    boolNameExists = true;
                    break;
                }
            }
        }

        if (!boolNameExists) {
            // The item is not exist
            // Create row
            TableRow row= (TableRow)layoutInflater.inflate(R.layout.tablerow_inv_items, tlItemList,false);
            // The tag is childCount + 1 taken before addView, i.e. the position the row will
            // occupy; with four rows already present, the row and its clickable views get "5".
            row.setTag(Integer.toString(tlItemList.getChildCount()+1));
            TextView txtBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            txtBarcode.setText(sBarCode);
            txtBarcode.setTag(Integer.toString(tlItemList.getChildCount()+1));
            TextView txtName = (TextView) row.findViewById(R.id.textItemName);
            txtName.setText(sProduct);
            txtName.setTag(Integer.toString(tlItemList.getChildCount()+1));
            TextView txtQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
            TextView txtAmt = (TextView) row.findViewById(R.id.textItemAmt);
            txtAmt.setTag(Integer.toString(tlItemList.getChildCount()+1));
            TextView txtCurrency = (TextView) row.findViewById(R.id.textCurrency);
            txtCurrency.setText(_Global.getXSactBookCurrencyCode());
            ImageView imageItemsDetails = (ImageView) row.findViewById(R.id.imageItemsDetails);
            imageItemsDetails.setTag(Integer.toString(tlItemList.getChildCount()+1));
            ImageView imageDeleteItem = (ImageView) row.findViewById(R.id.imageDeleteItem);
            imageDeleteItem.setTag(Integer.toString(tlItemList.getChildCount()+1));
            txtQtyAndPrice.setText(CsgProviderHelper.Format(1, iQty) + " @" + CsgProviderHelper.Format(1, iPrice));
            txtQtyAndPrice.setTag(Integer.toString(tlItemList.getChildCount()+1));
            txtAmt.setText(CsgProviderHelper.Format(1,iQty * iPrice));
            TextView txtBarcodedetail = (TextView) row.findViewById(R.id.textValBarcode);
            TextView txtCode = (TextView) row.findViewById(R.id.textValCode);
            txtBarcodedetail.setText(sBarCode);
            txtCode.setText(sPrdCode);
            // AddItemNumber reads the row's tag, so the tag must be set before this call; the
            // example row shows "5.".
            AddItemNumber(row);
            // Add row to TableLayout
            tlItemList.addView(row);

            // Add to DB
            dbProduct dbProd =  new dbProduct(this);
            String sUnitname = dbProd.getUnitBuy(sBarCode);
            TextView txtUnitname = (TextView) row.findViewById(R.id.textUnitname);
            txtUnitname.setTag(Integer.toString(tlItemList.getChildCount()+1));
            txtUnitname.setText(sUnitname);
            // The unit name from dbProduct.getUnitBuy is shown on the row and passed twice to
            // AddPosItem.
            posdb.AddPosItem(sBarCode, sProduct, 1, iQty, iPrice, sUnitname, sUnitname, null, sPrdCode, sSerialNunber);


            RelativeLayout rlitemHintline = (RelativeLayout) findViewById(R.id.rlitemHint);
            // Hides the empty-list hint once any row has been created.
            rlitemHintline.setVisibility(View.GONE);

            iMemRowCount++;
        }

        // Totals grow by this call's qty and qty*price on both the merge and the new-row path.
        dSumQty += iQty;
        dTotalPaidAmt += iQty * iPrice;
        // Inclusive example: a paid total of 107 gives 107*7/100 = 7.49, divided by 1.07 gives
        // 7.00, so earned is 100.00; exclusive: a paid total of 100 gives VAT 7.00 and earned
        // 107.00.
        if ( boolInclude ){
            dVATAmt = (dTotalPaidAmt)*dVATRate/100;
            dVATAmt = dVATAmt/((100+dVATRate)/100);
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalPaidAmt - dVATAmt;
        }else{
            dVATAmt = (dTotalPaidAmt)*dVATRate/100;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // Example: nothing received and 100 due gives -100.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

        //Total Net amount
        if ( boolInclude ){
            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        }else{
            textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        // Update total
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if ( boolInclude ){
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }else{
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        // The big total and txtTotalNet copy the net label's formatted text, so all three always
        // show the same string.
        textBigTotalAmt.setText(textNetAmt.getText());



        TextView textTotalQty   = (TextView) findViewById(R.id.txtTotalQty);
        TextView textTotalNet   = (TextView) findViewById(R.id.txtTotalNet);
        textTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
        textTotalNet.setText(textNetAmt.getText());

        // Update change
        showBigChange();
        // With false this leaves the OK label's visibility as it is; it never makes the label
        // visible.
        showButtonOK(false);
    }

    /**
     * Takes the row's 1-based position; an out-of-range position gives a null child, so nothing is
     * removed, yet the list is still rebuilt.
     */
    private void deleteItem(int iSelectedItem){
        LayoutInflater layoutInflater = getLayoutInflater();
        TableLayout tlItemList = 	(TableLayout) findViewById(R.id.tlInvItems);
        String sBarCode;
        String sQtyAndPrice;
        dbPR posdb =  new dbPR(this);

        View view = tlItemList.getChildAt(iSelectedItem - 1);
        if (view instanceof TableRow) {
            TableRow tableRow = (TableRow) view;
            TextView txtBarCode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            TextView txtQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);

            // Simple get
            sBarCode = txtBarCode.getText().toString().trim();
            sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
            String sPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@")+1).trim();
            String sQty = sQtyAndPrice.substring(0,sQtyAndPrice.indexOf("@")).trim();
            double iQty = Double.parseDouble(sQty);
            double iPrice = 0;
            try {
                // The price is parsed with the default-locale NumberFormat, which accepts grouping
                // separators, so "1,250.00" reads as 1250 in an English locale; on ParseException
                // it stays 0.
                iPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
            }
            catch (ParseException e){
                e.printStackTrace();
            }
            // Delete by barcode, or by product code when the row has no barcode
            TextView txtBarcodedetail = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView txtCode = (TextView) tableRow.findViewById(R.id.textValCode);
            String sBarcode = txtBarcodedetail.getText().toString();
            String sPrdCode = txtCode.getText().toString();
            int iDelBy = 0;
            String sKey = "";
            // The key is the barcode when the row has one; otherwise the product code is used with
            // the other iDelBy value.
            if(!sBarcode.isEmpty()){
                iDelBy = 0;
                sKey = sBarcode;
            }else{
                iDelBy = 3;
                sKey = sPrdCode;
            }

            posdb.deleteItem(sKey,iDelBy);
            // Remove from view
            tlItemList.removeView(tableRow);

            // Re-Initial number
            for (int intCount=0; intCount < tlItemList.getChildCount(); intCount++) {
                tableRow = (TableRow) tlItemList.getChildAt(intCount);
                ImageView imageItemsDetails = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                imageItemsDetails.setTag(Integer.toString(intCount+1));
                ImageView imageDeleteItem = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                imageDeleteItem.setTag(Integer.toString(intCount+1));
            }
        }
        // Runs even when no row was found, so the table always ends up rebuilt.
        RefreshAllItems();
    }
    /**
     * Clears every row, the running totals, the banknote counters and the payment labels, then
     * calls dbPR.resetTablesT.
     */
    private void ResetItems() {
        // Remove all items
        TableLayout tlItemList = 	(TableLayout) findViewById(R.id.tlInvItems);
        tlItemList.removeAllViews();

        // Reset all values
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty 	        = 0.0;
        dTotalPaidAmt 	 	= 0.0;
        dTempAmt			= 0.0;
        dTotalEarnedAmt 	= 0.0;

        TextView textSumQty 			= (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt 		= (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt 		    = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt	    = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt        = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        // The VAT label is written as a formatted zero directly rather than from dVATAmt.
        textVATAmt.setText(CsgProviderHelper.Format(1,0.0));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
        TextView textNetAmt =(TextView) findViewById(R.id.textNetAmt);
        // Net and big total copy the paid label's text, which is now the formatted zero.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());


        // Setting this to zero makes the next onResume in edit mode reload items, header and
        // payment.
        iMemRowCount = 0;
        dReceivedAmt		= 0.0;
        dChangeAmt			= 0.0;
        iReceived1000		= 0;
        iReceived500		= 0;
        iReceived100		= 0;
        iReceived50			= 0;
        iReceived20			= 0;

        TextView payType =  (TextView) findViewById(R.id.payType);
        TextView textcredit = (TextView) findViewById(R.id.txtcredit);
        TextView textDetailpay = (TextView) findViewById(R.id.Detailpay);
        TextView promtpay = (TextView) findViewById(R.id.txtotp);
        TextView textDetailpay2 = (TextView) findViewById(R.id.Detailpay2);
        // Payment labels are emptied and hidden so no earlier payment detail remains on screen.
        payType.setText("");
        payType.setVisibility(View.GONE);
        textcredit.setVisibility(View.GONE);
        promtpay.setVisibility(View.GONE);
        textDetailpay.setText("");
        textDetailpay2.setText("");

        dbPR posdb = new dbPR(this);
        posdb.resetTablesT();
    }
    /**
     * Hides the OK label only when boolTest is true; no branch here ever makes it visible again.
     */
    public void showButtonOK(boolean boolTest){
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        if (boolTest) {
            textButtonOK.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode always rebuilds the list and payment on resume, whatever rows were added.
        if (_Global.boolPageViewOnly) {
            // Re-get all items from database
            RefreshAllItems();
            RefreshPayment3();
        } else {
            // In edit mode it reloads only when no row has been created since the last reset, so
            // rows built in this session are not loaded over.
            if (iMemRowCount == 0) {
                // Re-get all items from database
                ReloadAllItems();
                // Load header
                RefreshHeader();
                RefreshPayment3();
            }
        }

    }

    /**
     * The row tag must be a String, or the cast throws; a null tag shows as "null.".
     */
    public void AddItemNumber(View row) {
        // Add item number
        String sRowCount = (String) row.getTag();
        TextView txtItemNum = (TextView) row.findViewById(R.id.textItemNum);
        txtItemNum.setText(sRowCount + ".");
    }
    /**
     * The table is emptied first, so ReloadAllItems always starts from an empty table.
     */
    private void RefreshAllItems() {
        TableLayout tlItemList = 	(TableLayout) findViewById(R.id.tlInvItems);
        tlItemList.removeAllViews();
        ReloadAllItems();
    }

    private void EditMoneyIsDisable() {
        // Disable editing of the received money field
        final EditText editMoney  = (EditText) findViewById(R.id.editMoney);
        // Only disables the editMoney field; nothing in this code enables it again.
        editMoney.setEnabled(false);
    }

    /**
     * Rebuilds the item table from dbPR cursors and recomputes every total. Each item adds qty ×
     * price to dTotalPaidAmt, for example 2 @ 50 plus 1 @ 7 gives 107. That total is written to
     * the gross views, the fixed discount is subtracted, and then VAT is applied according to
     * boolInclude.
     */
    private void ReloadAllItems() {

        int iCount = 0;

        LayoutInflater inflater = getLayoutInflater();
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);



        Cursor item;
        // View-only mode shows a saved document: the head cursor supplies party, VAT and discount
        // values, and the inputs are made read-only.
        if (_Global.boolPageViewOnly) {
            dbPR db = new dbPR(this);
            item = db.getPOSItemsView();
            String obTid = item.getString(item.getColumnIndex("s_pr_item_head_internal_number"));
            String docDate = _Global.toInputDateFormat(item.getString(item.getColumnIndex("s_docdate")), null, null);
            TextView editobTid = (TextView) findViewById(R.id.textXSactDate);
            editobTid.setText(docDate);

            TextView textVatRate = (TextView) findViewById(R.id.textVATRate);
            Cursor cursor = db.getPOSHead();

            int iPrCount = 0;
            if (cursor != null) {
                iPrCount = cursor.getCount();
                cursor.moveToFirst();
            }
            // With no head row, nothing is filled and the item table is left unchanged.
            if (iPrCount > 0) {
                String docBookNumber = cursor.getString(cursor.getColumnIndex("s_book"));
                // Every "@" is stripped from the book code before display.
                docBookNumber = docBookNumber.replace("@", "");
                String docRef = cursor.getString(cursor.getColumnIndex("s_ref_type"));
                EditText editRef = (EditText) findViewById(R.id.editRefNo);
                editRef.setText(cursor.getString(cursor.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();

                TextView txDocRef = (TextView) findViewById(R.id.textRefType);
                txDocRef.setText(docRef);

                editobTid = (TextView) findViewById(R.id.textXSactBook);
                editobTid.setText(docBookNumber);
                // The running number is the part after the first "/", for example "PR/0012" shows
                // "0012". If there is no "/", indexOf returns -1 and substring(0) shows the whole
                // value.
                int startIndex = obTid.indexOf("/");
                editobTid = (TextView) findViewById(R.id.textXSactRunning);
                editobTid.setText(obTid.substring(startIndex + 1));

                String gpersonCode = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_code"));
                String gpersonName = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_name"));
                String gpersonTaxId = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_taxid"));
                String gpersonTid = cursor.getString(cursor.getColumnIndex("pr_head_tid"));
                String gpersonBranch = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_branch"));
                String gpersonBranchName = cursor.getString(cursor.getColumnIndex("s_pr_head_gperson_branch_name"));
                String getVATI = cursor.getString(cursor.getColumnIndex("s_pr_head_vat_included"));

                TextView textCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textTaxId = (TextView) findViewById(R.id.textCusTaxID);
                TextView textName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textTid = (EditText) findViewById(R.id.textCusTid);

                CheckBox txInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView vatname = (TextView) findViewById(R.id.txtNameVat);

                // Slot numbers 0, 1 and 2 are the positions in img and boolChangeImg that the
                // main, customer and transfer images are loaded into.
                int mainImgIndex = 0;
                String imgMain = cursor.getString(cursor.getColumnIndex("s_main_image"));

                int cusImgIndex = 1;
                String imgCustomerIndex = cursor.getString(cursor.getColumnIndex("s_pr_head_customer_image"));

                int tranImgIndex = 2;
                String imgTransferIndex = cursor.getString(cursor.getColumnIndex("s_pr_head_transfer_image"));
                setImgBill(imgMain, mainImgIndex);
                setImgBill(imgCustomerIndex, cusImgIndex);
                setImgBill(imgTransferIndex, tranImgIndex);


                TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);

                double dChangeamt = cursor.getDouble(cursor.getColumnIndex("s_pr_head_change_amt"));
                // A negative stored change is shown as 0 instead of a negative amount.
                if (dChangeamt < 0) {
                    textBigChange.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChange.setText(CsgProviderHelper.Format(1, dChangeamt));
                }


                // The stored flag sets both the field used by the VAT formulas below and the
                // checkbox, so the two stay in step.
                if (getVATI.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    txInclude.setChecked(true);
                } else {
                    boolInclude = false;
                    txInclude.setChecked(false);
                }
                dVATRate = cursor.getDouble(cursor.getColumnIndex("s_pr_head_vat_rate"));

                // The rate is shown rounded to a whole percent, for example 7.0 shows as "VAT 7%".
                String vatRate = "VAT " + String.format("%.0f", dVATRate) + "%";
                textVatRate.setText(vatRate);


                textCode.setText(gpersonCode);

                textTaxId.setText(gpersonTaxId);
                textName.setText(gpersonName);
                textBranch.setText(gpersonBranch);
                textBranchName.setText(gpersonBranchName);

                textTid.setFocusable(false);
                textTid.setHint("");
                textTid.setText(gpersonTid);

                if (item != null) {
                    iCount = item.getCount();
                    item.moveToFirst();
                }
                // With items present, the placeholder hint is hidden and one row is inflated per
                // cursor record.
                if (iCount > 0) {

                    iMemRowCount = iCount;

                    dSumQty = 0;
                    dTotalPaidAmt = 0;

                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rl.setVisibility(View.GONE);

                    for (int i = 0; i < iCount; i++) {

                        TableRow itemDetailRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

                        double dItemQty = 0;
                        double dItemPrice = 0;
                        double dItemAmt = 0;

                        // The row and its child views are tagged with the row's 1-based position,
                        // taken as the child count plus one before the row is added. A table that
                        // already holds 3 rows tags the new row "4".
                        itemDetailRow.setTag(Integer.toString(tl.getChildCount() + 1));


                        TextView textItemBarcode = (TextView) itemDetailRow.findViewById(R.id.textItemBarcode);


                        String sBarcode = item.getString(item.getColumnIndex("s_pr_item_barcode"));
                        String sCode = item.getString(item.getColumnIndex("s_pr_item_code"));

                        // Items without a barcode are shown by their item code. The hidden value
                        // views below still receive the raw barcode and code.
                        if (sBarcode.isEmpty()) {
                            sBarcode = sCode;
                        }

                        TextView valBarcode = (TextView) itemDetailRow.findViewById(R.id.textValBarcode);
                        TextView valCode = (TextView) itemDetailRow.findViewById(R.id.textValCode);


                        valBarcode.setText(item.getString(item.getColumnIndex("s_pr_item_barcode")));
                        valCode.setText(item.getString(item.getColumnIndex("s_pr_item_code")));


                        textItemBarcode.setText(sBarcode);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));


                        TextView textItemName = (TextView) itemDetailRow.findViewById(R.id.textItemName);
                        textItemName.setText(item.getString(item.getColumnIndex("s_pr_item_name")));
                        textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textUnitName = (TextView) itemDetailRow.findViewById(R.id.textUnitname);
                        textUnitName.setText(item.getString(item.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemQtyAndPrice = (TextView) itemDetailRow.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textItemAmt = (TextView) itemDetailRow.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                        TextView textCurrency = (TextView) itemDetailRow.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        dItemQty = item.getDouble(item.getColumnIndex("s_pr_item_qty"));
                        dItemPrice = item.getDouble(item.getColumnIndex("s_pr_item_price"));

                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

                        // Line amount is price times quantity; no per-line discount is applied
                        // here.
                        dItemAmt = dItemPrice * dItemQty;

                        textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                        ImageView imageDetail = (ImageView) itemDetailRow.findViewById(R.id.imageItemsDetails);
                        imageDetail.setTag(Integer.toString(tl.getChildCount() + 1));


                        ImageView imageDelete = (ImageView) itemDetailRow.findViewById(R.id.imageDeleteItem);
                        imageDelete.setTag(Integer.toString(tl.getChildCount() + 1));

                        if (_Global.boolPageViewOnly) {
                            textCode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQtyAndPrice.setTextColor(Color.BLACK);
                            imageDelete.setVisibility(View.GONE);
                        }

                        AddItemNumber(itemDetailRow);
                        tl.addView(itemDetailRow);

                        dSumQty += dItemQty;
                        dTotalPaidAmt += dItemAmt;
                        item.moveToNext();
                    }

                    // VAT on the undiscounted total. With prices including VAT, VAT = total × rate
                    // / (100 + rate): 107 at 7% gives 7 and leaves 100. Without, VAT = total ×
                    // rate / 100: 100 gives 7, for 107. These values are recomputed after the
                    // discount below.
                    if (boolInclude){
                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else{
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // Both stored discounts are read, but only the fixed amount is subtracted from
                    // the total in this method.
                    dDiscountNumber = cursor.getDouble(cursor.getColumnIndex("s_pr_head_discount_number"));
                    dDiscountPercent = cursor.getDouble(cursor.getColumnIndex("s_pr_head_discount_percent"));

                    // ส่วนของการหา ส่วนลด
                    EditText number = (EditText) findViewById(R.id.edtNumber);
                    EditText percent = (EditText) findViewById(R.id.edtPercent);
                    TextView TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                    TextView txNet = (TextView) findViewById(R.id.txtTotalNet);
                    txNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    // The gross total is kept in dTotalNet, and the gross views are filled before
                    // the discount is taken off.
                    dTotalNet = dTotalPaidAmt;
                    number.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    dTotalPaidAmt -= dDiscountNumber;
                    dChangeAmt = dReceivedAmt - dTempAmt;


                    // VAT is recomputed on the discounted total. For example, 107 gross minus a
                    // discount of 7 gives 100; including 7% VAT gives VAT 6.54 and 93.46 before
                    // VAT.
                    if (boolInclude) {

                        // ค่านวณ VAT (แบบรวม)
                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {

                        // ค่านวณ VAT (แบบแยก)
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }
                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView texNetAmt = (TextView) findViewById(R.id.textNetAmt);


                    // With VAT included, the net amount is the discounted total, since VAT is
                    // already inside it. Otherwise it is the discounted total plus VAT. The big
                    // total repeats whichever text was set.
                    if (boolInclude) {
                        texNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    } else {
                        texNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    if (boolInclude) {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    textBigTotalAmt.setText(texNetAmt.getText());

                    TextView txtQTY = (TextView) findViewById(R.id.txtTotalQty);
                    txtQTY.setText(CsgProviderHelper.Format(1, dSumQty));

                    showButtonOK(false);
                    // The stored change from the head record is what dChangeAmt ends up holding in
                    // view-only mode.
                    dChangeAmt = cursor.getDouble(cursor.getColumnIndex("s_pr_head_change_amt"));


                } else {
                    // No item records: the placeholder hint is shown instead of rows.
                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rl.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Edit mode reads the current items; the discount, VAT flag and rate come from the
            // fields' current values, which are the defaults of 0, true and 7 unless changed
            // elsewhere.
            dbPR db = new dbPR(this);

            item = db.getPOSItems();
            if (item != null) {
                iCount = item.getCount();
                item.moveToFirst();
            }
            if (iCount > 0) {
                iMemRowCount = iCount;

                dSumQty = 0;
                dTotalPaidAmt = 0;

                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl.setVisibility(View.GONE);

                for (int i = 0; i < iCount; i++) {

                    TableRow itemDetailRow = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);

                    double dItemQty = 0;
                    double dItemPrice = 0;
                    double dItemAmt = 0;

                    itemDetailRow.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemBarcode = (TextView) itemDetailRow.findViewById(R.id.textItemBarcode);


                    String sBarcode = item.getString(item.getColumnIndex("s_pr_item_barcode"));
                    String sCode = item.getString(item.getColumnIndex("s_pr_item_code"));

                    if (sBarcode.isEmpty()) {
                        sBarcode = sCode;
                    }

                    TextView valBarcode = (TextView) itemDetailRow.findViewById(R.id.textValBarcode);
                    TextView valCode = (TextView) itemDetailRow.findViewById(R.id.textValCode);


                    valBarcode.setText(item.getString(item.getColumnIndex("s_pr_item_barcode")));
                    valCode.setText(item.getString(item.getColumnIndex("s_pr_item_code")));


                    textItemBarcode.setText(sBarcode);
                    textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));


                    TextView textItemName = (TextView) itemDetailRow.findViewById(R.id.textItemName);
                    textItemName.setText(item.getString(item.getColumnIndex("s_pr_item_name")));
                    textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textUnitName = (TextView) itemDetailRow.findViewById(R.id.textUnitname);
                    textUnitName.setText(item.getString(item.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemQtyAndPrice = (TextView) itemDetailRow.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textItemAmt = (TextView) itemDetailRow.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                    TextView textCurrency = (TextView) itemDetailRow.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dItemQty = item.getDouble(item.getColumnIndex("s_pr_item_qty"));
                    dItemPrice = item.getDouble(item.getColumnIndex("s_pr_item_price"));

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

                    dItemAmt = dItemPrice * dItemQty;

                    textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                    ImageView imageDetail = (ImageView) itemDetailRow.findViewById(R.id.imageItemsDetails);
                    imageDetail.setTag(Integer.toString(tl.getChildCount() + 1));


                    ImageView imageDelete = (ImageView) itemDetailRow.findViewById(R.id.imageDeleteItem);
                    imageDelete.setTag(Integer.toString(tl.getChildCount() + 1));

                    // Never true here, since this branch runs only when view-only mode is off.
                    if (_Global.boolPageViewOnly) {
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        imageDelete.setVisibility(View.GONE);
                    }

                    AddItemNumber(itemDetailRow);
                    tl.addView(itemDetailRow);

                    dSumQty += dItemQty;
                    dTotalPaidAmt += dItemAmt;
                    item.moveToNext();
                }
            } else {
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl.setVisibility(View.VISIBLE);
            }

            TextView TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txNet = (TextView) findViewById(R.id.txtTotalNet);

            txNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            dTotalNet = dTotalPaidAmt;

            // The fixed discount is subtracted before VAT, so VAT is charged on the discounted
            // amount.
            dTotalPaidAmt -= dDiscountNumber;

            if (boolInclude) {

                // ค่านวณ VAT (แบบรวม)
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {

                // ค่านวณ VAT (แบบแยก)
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Change is the received amount minus the after-VAT amount; a shortfall gives a
            // negative value.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView texNetAmt = (TextView) findViewById(R.id.textNetAmt);


            if (boolInclude) {
                texNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                texNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(texNetAmt.getText());

            TextView txtQTY = (TextView) findViewById(R.id.txtTotalQty);
            txtQTY.setText(CsgProviderHelper.Format(1, dSumQty));

            // Called after the totals and dChangeAmt are updated, so it works on the new amounts.
            showBigChange();
            showButtonOK(false);

            // re-apply the discount text so its listeners run again
            EditText number = (EditText) findViewById(R.id.edtNumber);
            number.setText(number.getText().toString());
        }
    }

    /**
     * Loads one stored image by file name from dbImage, Base64-decodes it into slot im of img and
     * marks that slot in boolChangeImg. A null or empty name returns before the database is
     * opened. A name with no stored data leaves the slot and flag untouched.
     */
    private void setImgBill(String _fileName, int im) {

        if (_fileName == null || _fileName.isEmpty()) {
            return;
        }

        dbImage imgDB = new dbImage(this);

        String base64 = imgDB.getImage(_fileName);
        if (base64 != null) {

            // Base64.DEFAULT decoding; malformed data makes decode throw IllegalArgumentException
            // before the slot is changed.
            img.set(im, Base64.decode(base64, Base64.DEFAULT));
            boolChangeImg[im] = true;
        }
        imgDB.close();
    }

    /**
     * Works only outside view-only mode, where it shows a toast instead. It builds a Bundle with
     * four keys and shows the payment details dialog.
     */
    public void onClickPayment(View view) {

        if (!_Global.boolPageViewOnly) {

            // A no-argument Handler binds to the calling thread's Looper, which for a click
            // callback is the main thread, so RefreshPayment3 runs on the UI thread. Each click
            // replaces both static handlers with new ones bound to this instance.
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

            TextView txtDetailpay = (TextView) findViewById(R.id.Detailpay);
            TextView txtDetailpay2 = (TextView) findViewById(R.id.Detailpay2);

            TextView txtpay = (TextView) findViewById(R.id.payType);
            String payType = txtpay.getText().toString();


            Bundle bundle = new Bundle();

            // Java picks the case by value whatever the order, so default catches every type other
            // than the two named ones. All paths put the same four keys, with unused ones set to
            // empty strings.
            switch (payType) {
                default:

                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");

                    break;

                // For "CreditCard", the first detail view supplies the card number.
                case "CreditCard":

                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", txtDetailpay.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");

                    break;

                // For "PromptPay", the two detail views supply the ID and OTP values in that
                // order.
                case "PromptPay":

                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", txtDetailpay.getText().toString());
                    bundle.putString("otp", txtDetailpay2.getText().toString());

                    break;
            }
            getPaymentDetailsDialog(bundle);

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows PaymentDetailsDialog under the tag "dialog". Any fragment already under that tag is
     * removed in the same transaction, so only one is shown. addToBackStack means Back reverses
     * this transaction.
     */
    private void getPaymentDetailsDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);

        // show adds the fragment to the given transaction and commits it.
        newFragment.show(ft, "dialog");

    }


    /**
     * Toggles the llCus panel. Only GONE counts as hidden, so a panel that is INVISIBLE is set to
     * GONE.
     */
    public void onClickSupplier(View view) {

        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);

        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);

        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches TextWatcher_Bath to the cash and credit amount fields, using the configured front
     * and decimal digit limits and the codes 36 and 37. For the cash field it also handles the
     * keyboard Done action.
     */
    private void setMoney() {

        final EditText editMoney = (EditText) findViewById(R.id.editMoney);

        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney,
                _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),
                36, this));
        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done clears the five received-note counters, then updates the change display and
                // hides the keyboard. Returning true consumes the action; any other action returns
                // false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    iReceived1000 = 0;
                    iReceived500 = 0;
                    iReceived100 = 0;
                    iReceived50 = 0;
                    iReceived20 = 0;

                    showBigChange();

                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        final EditText txCredit = (EditText) findViewById(R.id.editMoneyCredit);
        txCredit.addTextChangedListener(new TextWatcher_Bath(txCredit, _Global.getPriceFrontDigit(),
                _Global.getPriceDecimalDigit(), 37, this));
    }

    /**
     * Shows img entry Image1 - 1 in image1, so Image1 must be between 1 and the list size or get
     * throws. An empty slot shows nothing.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        tmpBill = null;
        if (img1 != null) {
            // decodeByteArray returns null for bytes it cannot decode, and that null is then
            // passed to upsizePic.
            Bitmap b = BitmapFactory.decodeByteArray(img1, 0,
                    img1.length);
            tmpBill = b;
            image1.setImageBitmap(upsizePic(b, 700));
        }
    }


	public void OnclickTakePhoto(View v) {

		LayoutInflater inflaterAlertlog_error;
		inflaterAlertlog_error = this.getLayoutInflater();

		AlertDialog.Builder tellQuesDel = new AlertDialog.Builder(this);
		View alertLayout_ok = inflaterAlertlog_error.inflate(R.layout.alert_image_view, null);
		tellQuesDel.setView(alertLayout_ok);

		image1 = ((ImageView) alertLayout_ok.findViewById(R.id.imageAlert));
		image1.setImageResource(R.drawable.change_attach);
		TextView txtHeader = (TextView) alertLayout_ok.findViewById(R.id.txtHeader);

		// Each of the three photo buttons selects its own slot number; any other view leaves
		// Image1 unchanged.
		switch (v.getId()) {
			case R.id.imgPhoto:
				txtHeader.setText("แนบรูปเอกสาร");
				Image1 = 1;
				break;
			case R.id.imgPhotoCus:
				txtHeader.setText("แนบรูปลูกค้า");
				Image1 = 2;
				break;
			case R.id.imgPhotoDeposit:
				txtHeader.setText("แนบรูปการชำระเงิน");
				Image1 = 3;
				break;
		}

		dbUserProfile profile = new dbUserProfile(PRActivity.this);
		String lang = profile.getMyLanguage();
		// For example the customer button gives the translation key "txtHeader2".
		String aViewKey = "txtHeader" + String.valueOf(Image1);
		dbTranslate transHolder = new dbTranslate(getApplicationContext());
		Cursor c = transHolder.getItemFromActivityView("BUY_ACTIVITY", aViewKey, lang);
		// When no translation row exists, the text tables are generated and the query runs once
		// more before giving up.
		if (c != null) {
			int cnt = c.getCount();
			if (cnt > 0) {
				c.moveToFirst();
				for (int i = 0; i < cnt; i++) {
					transHolder.genView(PRActivity.this, alertLayout_ok, R.id.txtHeader, c.getString(c.getColumnIndex("s_translate_item_text")), "1", aViewKey, lang, "BUY_ACTIVITY", cvText.getAsString(aViewKey));
				}
			} else {
				transHolder.genTextFromActivityBuy(null);
				transHolder.genEmptyTextActivityBuy(lang);
				c.close();
				c = transHolder.getItemFromActivityView("BUY_ACTIVITY", aViewKey, lang);
				if (c != null) {
					cnt = c.getCount();
					if (cnt > 0) {
						c.moveToFirst();
						for (int i = 0; i < cnt; i++) {
							transHolder.genView(PRActivity.this, alertLayout_ok, R.id.txtHeader, c.getString(c.getColumnIndex("s_translate_item_text")), "1", aViewKey, lang, "BUY_ACTIVITY");
						}
					}
				}
			}
			// Both the cursor and the helper are closed only when the first query returned a
			// cursor.
			c.close();
			transHolder.close();
		}


		// Runs before the view-only branch, which depends on img1 and on the ImageView's drawable.
		setPicTemp();

		if (_Global.boolPageViewOnly) {
			if (img1 == null) {
				Toast.makeText(PRActivity.this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
				return;
			}
			Drawable d1 = image1.getDrawable();
			// The cast assumes the ImageView holds a BitmapDrawable.
			Bitmap bm = ((BitmapDrawable) d1).getBitmap();
			image1.setImageBitmap(upsizePic(bm, 700));
			// Rounded-up size: 2,500 bytes gives 2500 / 1024 = 2, plus 1 = 3 kilobytes.
			int Size = (img1.length / 1024) + 1;
			Toast.makeText(getApplicationContext(), String.valueOf(Size) + "Kilobyte", Toast.LENGTH_LONG).show();

			tellQuesDel.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		} else {
			image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onClickAddPhoto(arg0);
				}
			});

			// With a picture in tmpBill, it is saved at JPEG quality 100 and its flag in
			// boolChangeImg is set; otherwise the slot is cleared.
			tellQuesDel.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					if (tmpBill != null) {
						Drawable d1 = image1.getDrawable();
						Bitmap bitmap = ((BitmapDrawable) d1).getBitmap();
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);

						img1 = stream.toByteArray();
						int Size = (img1.length / 1024) + 1;
						Toast.makeText(getApplicationContext(), String.valueOf(Size) + "Kilobyte", Toast.LENGTH_LONG).show();
						// Image1 must be 1 to 3 here; with 0 the index would be -1 and throw.
						boolChangeImg[(Image1 - 1)] = true;
						img.set(Image1 - 1, img1);
						int count = Image1 - 1;
						String _img = Base64.encodeToString(img.get(count), Base64.DEFAULT);
						ContentValues cv = new ContentValues();
						// Only the column for this slot is put, so updatePosImage changes one
						// image column.
						if (count == 0)
							cv.put("pr_head_main_image_data", _img);
						if (count == 1)
							cv.put("pr_head_customer_image_data", _img);
						if (count == 2)
							cv.put("pr_head_transfer_image_data", _img);
						dbPR db = new dbPR(getApplicationContext());
						db.updatePosImage(cv);
						db.close();

					} else {
						boolChangeImg1 = false;
						int count = Image1 - 1;

						ContentValues cv = new ContentValues();
						if (count == 0)
							cv.put("pr_head_main_image_data", "");
						if (count == 1)
							cv.put("pr_head_customer_image_data", "");
						if (count == 2)
							cv.put("pr_head_transfer_image_data", "");
						img1 = null;
						img.set(Image1 - 1, img1);
						boolChangeImg[(Image1 - 1)] = false;
						Image1 = 0;

						dbPR db = new dbPR(getApplicationContext());
						db.updatePosImage(cv);
						db.close();
					}
					dialog.cancel();
				}
			});

			tellQuesDel.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		}


		tellQuesDel.setView(alertLayout_ok);
		AlertDialog dialog = tellQuesDel.show();
	}

	/**
	 * Rotates the visible image by 90 degrees, builds a rotated bitmap with the view's matrix and
	 * stores its JPEG bytes as the slot's image, marking the slot changed.
	 */
	public void onClickRotate() {
		if (image1 != null) {
			image1.setRotation(image1.getRotation() + 90);
			BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
			Bitmap bitmap = drawable.getBitmap();

			Matrix matrix = image1.getMatrix();
			Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			rotateBitmap = resizePic(rotateBitmap, 700);

			img1 = stream.toByteArray();
			img.set(Image1 - 1, img1);
			boolChangeImg[(Image1 - 1)] = true;
		}
	}

	/**
	 * Options are matched by their label text, so changing a label without changing its comparison
	 * disables that option.
	 */
	public void onClickAddPhoto(View view) {
		final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
		AlertDialog.Builder builder = new AlertDialog.Builder(PRActivity.this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].toString().equalsIgnoreCase("Take photo")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							cameraIntent();
						} else {
							boolCemareOrGallery = false;
							askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
						}
					} else {
						cameraIntent();
					}
				} else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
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
				} else if (items[item].toString().equalsIgnoreCase("Rotate")) {
						onClickRotate();
				} else if (items[item].toString().equalsIgnoreCase("Remove")) {
					// Shows the placeholder and encodes it into img1, while tmpBill = null makes a
					// later confirm clear the stored column.
					image1.setImageResource(R.drawable.change_attach);
					Drawable d1 = image1.getDrawable();
					Bitmap bitmap = ((BitmapDrawable) d1).getBitmap();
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
	 * Requests the permission whether or not a rationale should be shown, and returns false on
	 * every path.
	 */
	private boolean askForPermission(String permission, Integer requestCode) {
		if (ContextCompat.checkSelfPermission(PRActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(PRActivity.this, permission)) {
				ActivityCompat.requestPermissions(PRActivity.this, new String[]{permission}, requestCode);
			} else {
				ActivityCompat.requestPermissions(PRActivity.this, new String[]{permission}, requestCode);
			}
		} else {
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


	/**
	 * The crop and output extras ask the picker to write the result to a new file under
	 * Pictures/MyCameraApp, whose URI is kept in fileUri.
	 */
	private void galleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		Uri outputFileUri = getOutputMediaFileUri();
		fileUri = outputFileUri;

		intent.putExtra("output", outputFileUri);

		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
	}

	/**
	 * Creates a uniquely named temporary JPEG in Pictures/AppCamera and records its path with a
	 * "file:" prefix in mCurrentPhotoPath.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		File albumF = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AppCamera");
		String imageFileName = "JPEG_" + "TEMP_";
		File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
		mCurrentPhotoPath = "file:" + imageF.getAbsolutePath();

		return imageF;
	}

	private void cameraIntent() {
		CameraAndGallery.cameraIntent(PRActivity.this, CAMERA_CAPTURE);
	}

	private static Uri getOutputMediaFileUri() {
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Returns null when the folder cannot be created; names use second resolution (IMG_ plus
	 * yyyyMMdd_HHmmss), so two calls within one second give the same file.
	 */
	private static File getOutputMediaFile() {

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyCameraApp");
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");

		return mediaFile;
	}

	/**
	 * The first pass decodes only the bounds. The second decodes the full image with inSampleSize
	 * 1, so the bitmap keeps its original resolution. The bitmap is also stored in tmpBill for the
	 * confirm button.
	 */
	public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
			throws FileNotFoundException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		InputStream in1 = c.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in1, null, o);
		CameraAndGallery.closeStream(in1);

		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		InputStream in2 = c.getContentResolver().openInputStream(uri);
		tmpBill = BitmapFactory.decodeStream(in2, null, o2);
		CameraAndGallery.closeStream(in2);

		return tmpBill;
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Returns null when external storage is not mounted; if createNewFile fails, it sets a message
	 * and still returns the file object.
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


	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		return status.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Request code 4 identifies the product selection result, and CrystalPosConstants.intPageProduct is set
	 * to 20 for that screen.
	 */
	public void OnclickGroupProd(View view) {

		if (_Global.boolPageViewOnly == false) {
			Intent it = new Intent(this, ProductMetro.class);
			it.putExtra("SelectProduct", "ProductMetro");
			it.putExtra("PRProduct", "Product");
			it.putExtra("HashTag", "");
			it.putExtra("ListProduct", "ProductList");
			startActivityForResult(it, METROSTYLE);
			_Global.boolPageProduct = true;
			CrystalPosConstants.intPageProduct = 20;

		} else {
			Toast.makeText(PRActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
		// The delete handler is installed even in view-only mode.
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int iTmpSeq = iMemRowCount - 1;// seq
				LayoutInflater inflater = getLayoutInflater();
				TableLayout tlDisp = findViewById(R.id.tlInvItems);

				dbPR posDb = new dbPR(ctx);

				// Only a TableRow child is parsed; RefreshAllItems runs either way.
				View vTableRow = tlDisp.getChildAt(iTmpSeq);
				if (vTableRow instanceof TableRow) {
					TableRow row = (TableRow) vTableRow;
					TextView txtQtyAndPrc = (TextView) row.findViewById(R.id.textItemQtyAndPrice);

					String strTmpPrice = String.valueOf(txtQtyAndPrc.getText());

					String strTmp = strTmpPrice;
					// The row text has the form "qty @ price". For "2 @ 1,250.00" the quantity is
					// 2 and the locale parser gives 1250, so the paid total falls by 2500.
					int iIdx = strTmp.indexOf("@");
					strTmp = strTmpPrice.substring(iIdx + 1).trim(); //Price

					strTmpPrice = strTmpPrice.substring(0, iIdx).trim();// Qty

					String strPrItemRowId = strTmpPrice;
					double dSubQty = Double.parseDouble(strPrItemRowId);
					strTmpPrice = strTmp;
					double dSubPrice = 0;
					try {
						NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
						Number number = format.parse(strTmpPrice);
						dSubPrice = Double.parseDouble(number.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					tlDisp.removeView(row);

					// Renumber the tags of the remaining rows
					for (int j = 0, k = tlDisp.getChildCount(); j < k; j++) {

						vTableRow = tlDisp.getChildAt(j);
						TableRow RowDet = (TableRow) vTableRow;
						ImageView imgView = (ImageView) RowDet.findViewById(R.id.imageItemsDetails);

						imgView.setTag(Integer.toString(j + 1));
						ImageView imgViewDel = (ImageView) RowDet.findViewById(R.id.imageDeleteItem);
						imgViewDel.setTag(Integer.toString(j + 1));

					}

					dSumQty = dSumQty - dSubQty;
					dTotalPaidAmt = dTotalPaidAmt - (dSubQty * dSubPrice);
				}

				RefreshAllItems();
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		TimerRefresh();
	}

	/**
	 * Clears the last barcode and runs timerRunnable after 3000 ms.
	 */
	private void TimerRefresh() {
		if (isRefresh == false) {
			_gb.lastBarcode = "";
			isRefresh = true;
			timerHandler.postDelayed(timerRunnable, 3000);
		}
	}

	/**
	 * A barcode that passes the format check is looked up by the Barcode field. A known product is
	 * added with quantity 1 at its cost price, but only if s_prod_for_purch is "1".
	 */
	private void SetNewItem(String barcode) {
		if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
			dbProduct prodHolder = new dbProduct(PRActivity.this);
			Cursor c = prodHolder.getProdDetail(barcode, "Barcode");

			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					double dCostPrice = c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
					String strProdCode = c.getString(c.getColumnIndex("s_gprod_code"));
					String strProdUnitPurch = c.getString(c.getColumnIndex("s_gprod_umpurch"));
					String strProdName = c.getString(c.getColumnIndex("s_gprod_name"));
					String isForPurch = c.getString(c.getColumnIndex("s_prod_for_purch"));
					if (isForPurch.equalsIgnoreCase("1")) {
						addItems(barcode, strProdName, 1, dCostPrice, strProdCode, c.getString(c.getColumnIndex("s_gprod_type")));
					} else {
						Toast.makeText(PRActivity.this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
					}
				} else {
					// An unknown code of 12 or more characters opens the item details with a blank
					// name, price 0.00 and quantity 1.00 at the next row sequence.
					if (barcode.length() >= 12) {
						Bundle bun = new Bundle();
						bun.putString("barcode", barcode);
						bun.putString("pdname", "");
						bun.putString("price", CsgProviderHelper.Format(2, 0.00));
						bun.putString("qty", CsgProviderHelper.Format(2, 1.00));
						bun.putString("unit", "");
						bun.putString("code", "");
						dbPR posDb = new dbPR(PRActivity.this);
						int iTmpSeq = posDb.getPosItemRowCount();
						GetItemDetails(iTmpSeq, bun);

					}
				}
			}
		}
		// The scanned code is shown in every case, even when nothing was added.
		Toast.makeText(PRActivity.this, barcode, Toast.LENGTH_LONG).show();
		((EditText) findViewById(R.id.editMoney)).clearFocus();
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();
		isRefresh = false;
		// Cancels a pending timer run so it cannot fire after the activity is destroyed.
		timerHandler.removeCallbacks(timerRunnable);

		dbPR posDb = new dbPR(PRActivity.this);
		if (!isSave && _Global.boolPageViewOnly == false) {
			ContentValues cv = new ContentValues();
			// Discounts are stored with two decimals in the default locale, for example 5 becomes
			// "5.00".
			cv.put("s_pr_head_discount_percent", String.format("%.2f", dDiscountPercent));
			cv.put("s_pr_head_discount_number", String.format("%.2f", dDiscountNumber));
			posDb.updatePosImage(cv);

			TextView textSaleBookName = (TextView) PRActivity.this.findViewById(R.id.textRefType);
			TextView textXSactBook = (TextView) PRActivity.this.findViewById(R.id.textXSactBook);
			TextView textXSactRunning = (TextView) PRActivity.this.findViewById(R.id.textXSactRunning);
			// The reference is the type, book and running number read from the screen, joined as
			// type + book + "/" + running.
			SavePaymentItem(textSaleBookName.getText().toString().trim() + textXSactBook.getText().toString().trim() + "/" + textXSactRunning.getText().toString().trim(), false, "");
		}
		// Resets view-only mode so the next screen opens editable.
		_Global.boolPageViewOnly = false;
	}

	// Collects typed characters; a pause of more than a second starts a new code
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// For example, a key arriving 1500 ms after the previous one clears the buffer before it
		// is appended.
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if (action == KeyEvent.ACTION_DOWN) {
			Log.i("key pressed", String.valueOf(event.getKeyCode()));
			keyCode = event.getKeyCode();
			long timestamp = System.currentTimeMillis();
			if ((timestamp - this.timereceive) > 1000) {
				this.timereceive = timestamp;
				this.s = "";
			}
			// Enter ends a code; if more than 6 characters were collected, the scanner is reset.
			// Enter is consumed, so it never reaches the views.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {

				if (this.s.length() > 6) {
					ScanbarcodeBluetooth scanner = new ScanbarcodeBluetooth();
					scanner.ResetScanner();
				}
				this.s = "";
				return true;
			} else {
				char pressedKey = (char) event.getUnicodeChar();
				// Keys with no printable character report 0 and are left out of the buffer.
				if (pressedKey != 0)
					this.s = this.s + pressedKey;
			}
		}
		return super.dispatchKeyEvent(event);
	}

    /**
     * Rebuilds the payment section from stored rows: in edit mode from getPOSPayment2, in
     * view-only mode from getPOSPaymentView2, falling back to the head record from
     * getPosPaymentView when there are no view rows.
     */
    private void RefreshPayment3() {
        // Payment
        dbPR prdb = new dbPR(PRActivity.this);
        // Payment Info
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView payType = (TextView) findViewById(R.id.payType);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        // All four boxes start unchecked so that only the types found in the rows end up ticked.
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        // The amount and card fields start disabled and are enabled again only for the type that a
        // row or the cash default selects.
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);
        // Edit mode: existing rows restore both the checkbox state and the editable amounts.
        if (!_Global.boolPageViewOnly) {
            // s_pr_payment
            Cursor cursor = prdb.getPOSPayment2();
            String sTypePay,sAmt,sCreditCard;
            int nRec = cursor.getCount();
            if(nRec > 0) {
                cursor.moveToFirst();
                // Loops exactly getCount times with moveToNext, so each row is visited once in
                // cursor order.
                for(int i=0 ; i< nRec ; i++){
                    sTypePay = cursor.getString(cursor.getColumnIndex("s_pr_payment_type"));
                    sAmt = cursor.getString(cursor.getColumnIndex("s_pr_payment_amt"));
                    // Type names are compared without regard to case; a row with any other type
                    // changes nothing, but the cursor still advances.
                    if(sTypePay.equalsIgnoreCase("Cash")){
                        radioCash.setChecked(true);
                        editMoney.setText(sAmt);
                        editMoney.setEnabled(true);
                        // The amount is stored twice: as text in the field and as a double in
                        // dReceivedCashAmt for the totals.
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_pr_payment_amt")) ;
                    }else if(sTypePay.equalsIgnoreCase("CreditCard")){
                        sCreditCard = cursor.getString(cursor.getColumnIndex("s_pr_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCreditCard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_pr_payment_amt")) ;
                    }else if(sTypePay.equalsIgnoreCase("PromptPay")){
                        radioPrompt.setChecked(true);
                        // PromptPay and wallet hide the done action, the same rule that the
                        // checkbox listeners apply.
                        if(menu0!=null){
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }else if(sTypePay.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                        if(menu0!=null){
                            menu0.findItem(R.id.action_done).setVisible(false);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }else{
                // no payment rows yet: default to cash
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        }else {
            // View PAYMENT
            Cursor cursorReceive = prdb.getPOSPaymentView2();
            String sTypePay, sAmt, sCreditCard;
            int nRec = cursorReceive.getCount();
            if (nRec > 0) {
                cursorReceive.moveToFirst();
                for (int i = 0; i < nRec; i++) {
                    sTypePay = cursorReceive.getString(cursorReceive.getColumnIndex("s_pr_payment_type"));
                    sAmt = cursorReceive.getString(cursorReceive.getColumnIndex("s_pr_payment_amt"));
                    if (sTypePay.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = cursorReceive.getDouble(cursorReceive.getColumnIndex("s_pr_payment_amt"));
                        // When the stored cash equals the total exactly, the change is added back
                        // to show what was handed over; for example, a total of 100, a cash row of
                        // 100 and change of 20 shows 120.
                        if(dTotalPaidAmt==dReceivedCashAmt){
                            dReceivedCashAmt  = dReceivedCashAmt+ dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));

                    }else if(sTypePay.equalsIgnoreCase("CreditCard")){
                        sCreditCard = cursorReceive.getString(cursorReceive.getColumnIndex("s_pr_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCreditCard);
                        dReceivedCreditAmt = cursorReceive.getDouble(cursorReceive.getColumnIndex("s_pr_payment_amt")) ;
                    }else if(sTypePay.equalsIgnoreCase("PromptPay")){
                        radioPrompt.setChecked(true);
                    }else if(sTypePay.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                    }
                    cursorReceive.moveToNext();
                }
                cursorReceive.close();
            }else{
                // View receive
                Cursor cursorReceiveHead = prdb.getPosPaymentView();
                int nRecHead = cursorReceiveHead.getCount();
                if(nRecHead>0){
                    cursorReceiveHead.moveToFirst();
                    String sPaymentType,sCusCrediCard;
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    reczonePayment.setVisibility(View.VISIBLE);
                    sPaymentType = cursorReceiveHead.getString(cursorReceiveHead.getColumnIndex("s_pr_head_payment_type"));
                    sCusCrediCard = cursorReceiveHead.getString(cursorReceiveHead.getColumnIndex("s_pr_head_credit_card"));
                    cursorReceiveHead.getString(cursorReceiveHead.getColumnIndex("s_pr_head_id_card"));
                    cursorReceiveHead.getString(cursorReceiveHead.getColumnIndex("s_pr_head_otp_promptpay"));
                    // The head cash column fills both dReceivedAmt and dReceivedCashAmt; only
                    // dReceivedAmt is written into editMoney.
                    dReceivedAmt = cursorReceiveHead.getDouble(cursorReceiveHead.getColumnIndex("s_pr_head_payment_cash"));
                    dReceivedCashAmt = cursorReceiveHead.getDouble(cursorReceiveHead.getColumnIndex("s_pr_head_payment_cash"));
                    new CsgProviderHelper();
                    editMoney.setText(CsgProviderHelper.Format(1,dReceivedAmt));

                    payType.setText(sPaymentType);
                    // Any value other than the three listed types, including Cash itself, falls to
                    // the default branch and ticks the cash box.
                    switch (sPaymentType) {
                        case "CreditCard":
                            edtCredit.setText(sCusCrediCard);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                }else{
                    // HIDE
                    LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                    reczonePayment.setVisibility(View.GONE);
                }
                cursorReceiveHead.close();
            }
        }
    }

    /**
     * Attaches the payment-type click listeners; cash and credit may be combined, while PromptPay
     * and wallet each clear every other box.
     */
    private void setUpRadioType() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        txtPaytype.getText().toString();
        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

        // View-only screens get disabled boxes and no listeners, so nothing here can write to
        // dbPR.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
            return;
        }

        radioCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing cash shows the done action and clears PromptPay and wallet, then stores
                // Cash as the type with empty values for the other three arguments.
                menu0.findItem(R.id.action_done).setVisible(true);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);
                dbPR prdb = new dbPR(PRActivity.ctx);
                prdb.updatePosPayment("Cash","","","");
                editMoney.setEnabled(true);
                // CheckBox has already toggled itself when onClick runs, so these reads give the
                // new state after the tap.
                boolean isCheckedCash = radioCash.isChecked();
                boolean isCheckedCredit = radioCredit.isChecked();
                // With credit also ticked, unticking cash zeroes and locks the cash amount;
                // without credit, cash is ticked again, so at least one of cash and credit always
                // stays selected.
                if (isCheckedCredit) {
                    if(isCheckedCash) {
                        editMoney.setEnabled(true);
                    }else{
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                }else {
                    editMoney.setEnabled(true);
                    radioCash.setChecked(true);
                }
                // The label follows the box that is now ticked, with cash taking priority over
                // credit.
                if (isCheckedCash) {
                    txtPaytype.setText("Cash");
                } else if (isCheckedCredit) {
                    txtPaytype.setText("CreditCard");
                }
                rlbank.setVisibility(View.GONE);
            }
        });

        radioCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the cash listener: credit can be combined with cash, and unticking it
                // while cash stays ticked zeroes and locks the card amount and number.
                menu0.findItem(R.id.action_done).setVisible(true);
                boolean isCheckedCash = radioCash.isChecked();
                boolean isCheckedCredit = radioCredit.isChecked();
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);
                dbPR prdb = new dbPR(PRActivity.ctx);
                prdb.updatePosPayment("CreditCard","","","");
                // With cash not ticked, credit is forced back on so the sale keeps a payment type.
                if (isCheckedCash) {
                    if(isCheckedCredit) {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                    }else{
                        editMoneyCredit.setText("0.00");
                        edtCredit.setEnabled(false);
                        editMoneyCredit.setEnabled(false);
                    }
                }else {
                    edtCredit.setEnabled(true);
                    editMoneyCredit.setEnabled(true);
                    radioCredit.setChecked(true);
                }
                if (isCheckedCredit) {
                    txtPaytype.setText("CreditCard");
                } else if(isCheckedCash) {
                    txtPaytype.setText("Cash");
                }
                rlbank.setVisibility(View.GONE);
            }
        });

        final CheckBox promptBox = radioPrompt;
        promptBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PromptPay is exclusive: it hides done, clears the other boxes, blanks the card
                // number, zeroes both amounts and shows the QR image that leads to
                // onClickQRPrompt.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                promptBox.setChecked(true);
                radioWallet.setChecked(false);
                dbPR prdb = new dbPR(PRActivity.ctx);
                prdb.updatePosPayment("PromptPay","","","");
                txtPaytype.setText("PromptPay");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                new CsgProviderHelper();
                editMoneyCredit.setText(CsgProviderHelper.Format(1,0.00));
                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,0.00));
                editMoney.setEnabled(false);
                imgQRPrompt.setVisibility(View.VISIBLE);
                rlbank.setVisibility(View.GONE);
            }
        });

        radioWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wallet follows the same exclusive rule as PromptPay but does not show the QR
                // image.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                promptBox.setChecked(false);
                radioWallet.setChecked(true);
                dbPR prdb = new dbPR(PRActivity.ctx);
                prdb.updatePosPayment("Wallet","","","");
                txtPaytype.setText("Wallet");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                new CsgProviderHelper();
                editMoneyCredit.setText(CsgProviderHelper.Format(1,0.00));
                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,0.00));
                editMoney.setEnabled(false);
                rlbank.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Click handler for the QR image; a request is made only when PromptPay is ticked, at least
     * one item exists and dTotalPaidAmt is above zero, and each failed check shows a toast
     * instead.
     */
    public void onClickQRPrompt(View view) {
        boolean isCheckedPromptPay = ((CheckBox) findViewById(R.id.radioPrompt)).isChecked();
        if(isCheckedPromptPay){
            //check data
            dbPR tabPos = new dbPR(PRActivity.this);
            final Cursor cursorItem = tabPos.getPOSItems();
            int nRec=0;
            // A null cursor is treated as zero items.
            if (cursorItem != null) {
                nRec=cursorItem.getCount();
                cursorItem.moveToFirst();
            }
            if(nRec>0){
                // A zero or negative total is rejected before any request row is written.
                if(dTotalPaidAmt<=0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }else{
                    QRPayment();
                }
            }else{
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Click handler that polls again with the saved request number in sq instead of creating a new
     * request.
     */
    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

    private void QRPayment(){
        // QR payment is only enabled for the listed accounts and org codes
        if(_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester.three@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            // A poll is already running, so a second tap only shows a wait toast.
            if(reqLitecall){
                Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
                return;
            }
            // When this check fails, the method returns before reqLitecall is set, so a later tap
            // can try again.
            if(!AppHelper.getUpCsgAccount(ctx, PRActivity.this))
            {
                return;
            }
            // The flag is raised before the row is written so that taps arriving during the
            // request are turned away by the check above.
            reqLitecall = true;
            dbCsgsysPayment dbPayment = new dbCsgsysPayment(PRActivity.this);
            // The request number from _Global.getGID keys the stored row, the provider query and
            // the confirm lookup in the poll.
            String sRequestNumber = _Global.getGID("request");
            ContentValues values = new ContentValues();
            values.put("s_teminal_id","12340000");
            double dSum = dTotalPaidAmt;
            // Always two decimals; for example, a total of 1234.5 is stored as 1234.50.
            String sTValue = String.format("%.2f",dSum);
            values.put("s_total_price",sTValue);
            dbPayment.InsertData(sRequestNumber,values);

            LoadItemFromCloud(sRequestNumber);
            // sq is assigned after LoadItemFromCloud returns, but the poll is only posted to the
            // main looper at that point, so sq already holds this number when the poll first reads
            // it.
            sq = sRequestNumber;
        }else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the progress panel, then posts a runnable that calls the provider and reposts itself
     * until an answer, an error or the 30 second limit; returns true once the runnable is posted
     * and false only if setting it up throws.
     */
    private  boolean LoadItemFromCloud(final String sQuest){
        // Call Lite Account
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg= (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown first shows _Global.intGCM_Timeout, but while polling it is replaced by
        // the fixed 30 second countdown.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try
        {
            // Captured once, so every repost measures elapsed time from the first attempt.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler;
            // The handler uses the main looper, so the runnable may update views directly, and the
            // provider call also runs on the main thread.
            handler  = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run()
                {
                    // Stops the loop when the flag has been cleared since the last post.
                    if(!reqLitecall){
                        return;
                    }

                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle queryB = new Bundle();
                    queryB.putString("s_quest_num",sQuest);
                    queryB.putString("s_cuacc",_Global.getUserEmail());
                    queryB.putString("s_orgcode",_Global.getOrgCode());
                    Uri ContentUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" +"GET_DOWNLOADING_DATA");
                    // Provider call whose argument is the secure key and whose extras carry the
                    // request number, user email and org code; a null bundle is handled as a
                    // server error.
                    Bundle bundle =  getContentResolver().call(ContentUri,"GET_DOWNLOADING_DATA",secureKey,queryB);
                    if(bundle==null)
                    {
                        // A null reply ends polling: the refresh icon is shown, the error gets the
                        // suffix (rn) and the flag is cleared without reposting.
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                        reqLitecall = false;
                        return;
                    }
                    int iResult = bundle.getInt("iResult");
                    // Zero means the answer is ready; Bundle.getInt also returns 0 when the key is
                    // missing.
                    if(iResult==0)
                    {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String listData = bundle.getString("ja_list_data");
                        RelativeLayout rlLinkPP = (RelativeLayout)findViewById(R.id.rlLinkPP);
                        // A missing list ends polling with the server error and the suffix (a).
                        if(listData==null)
                        {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                            reqLitecall = false;
                        }
                        else if(listData.equalsIgnoreCase("[]"))
                        {
                            // An empty JSON array ends polling with the not-found message.
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                        }
                        else{
                            try {
                                JSONArray ja = new JSONArray(listData);
                                if(ja.length()>0){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);

                                    // Only the first object in the array is read.
                                    JSONObject jo = ja.getJSONObject(0);
                                    String sStatus = jo.getString("status");

                                    String sErrMsg = jo.getString("err_msg");
                                    // Status 1 opens GenQrcodeActivity with the transaction id,
                                    // request number, QR code and total; status -1 calls
                                    // alertLinkRegister; any other status shows err_msg.
                                    if (sStatus.equalsIgnoreCase("1")) {
                                        String sQRCode = jo.getString("qrCode");
                                        String sTransactionId = jo.getString("transactionId");
                                        Intent intent = new Intent(PRActivity.ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", sTransactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", sQRCode);
                                        intent.putExtra("q_price", dTotalPaidAmt);
                                        startActivityForResult(intent, QR_PAYMENT);
                                    } else if (sStatus.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(sErrMsg);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged, and the flag is still cleared
                                // below, so the user can retry.
                                e.printStackTrace();
                            }
                            // Cleared whatever the parse result, so polling never continues after
                            // a ready answer.
                            reqLitecall = false;
                        }

                    }
                    else if(iResult!=0)
                    {
                        // A nonzero result means the answer is not ready yet; a non-empty
                        // s_err_msg is logged and shown while polling continues.
                        String sTxt = bundle.getString("s_err_msg");
                        if (sTxt != null && !sTxt.isEmpty()) {
                            sTxt = bundle.getString("s_err_msg");
                            Log.d("error_msg", bundle.getString("s_err_msg"));
                            txtErrorMsg.setText(sTxt);
                        }

                        long lElapsedTime = System.currentTimeMillis()-lStartTimeLoop;
                        // keep polling for up to 30 seconds
                        if(lElapsedTime < 30000L)
                        {
                            // Integer seconds remaining; for example, 12,400 ms elapsed gives 12
                            // and a countdown of 18.
                            int lCountDown = (int) (30 - (lElapsedTime/1000));
                            txtCountDown.setText(String.valueOf(lCountDown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);

                            dbCsgsysPayment dbPayment = new dbCsgsysPayment(PRActivity.ctx);
                            // The confirm lookup uses the field sq, not sQuest, to choose between
                            // the two waiting messages.
                            boolean bConfirm = dbPayment.getDataConfirm(sq);
                            if(bConfirm){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }

                            // Reposts itself every 300 ms, about 100 attempts within the 30 second
                            // window.
                            handler.postDelayed(this, 300);
                        }
                        else
                        {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // Each timeout raises the stored timeout by intGCM_UP while it is
                            // below intGCM_MaxTimeout; for example, 30 with a step of 10 and a
                            // maximum of 60 becomes 40, 50 and then 60 over three timeouts.
                            if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout+= _Global.intGCM_UP;
                            reqLitecall = false;

                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Failure while building or posting the runnable is passed to AppHelper.errWaitCsgaccount
            // with the exception message.
            AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Accepts or rejects a keystroke by matching the pattern against dest, the field text as it
     * stood before this edit, not against the text the edit would produce.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (6, 2) the pattern becomes [0-9]{0,5}+ followed by an optional dot and at most
            // one digit. The empty branch between the two pipes means an empty field also matches.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty return drops the inserted characters; a null return keeps the input exactly
            // as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    /**
     * Shows a warning dialog with no title. The positive button opens the contact page in a
     * browser, and the negative button closes this activity.
     */
    private void alertLinkRegister() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        {
                            String s = "http://www.vendor.example/contact.html";
                            goToUrl(s);
                            break;
                        }
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "", view);
        alertWarningDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่" + "\n" + "http://www.vendor.example/contact.html");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();
        alertWarningDialog
                .setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * Click handler that uses the text of the tapped view as the address to open. It casts the
     * view, so it must be bound to a TextView.
     */
    public void goToPP(View view) {
        TextView utraPrompt = (TextView) view;
        String s = utraPrompt.getText().toString();
        goToUrl(s);
    }

    /**
     * Fires an ACTION_VIEW intent. If no installed app can handle the address, startActivity
     * throws ActivityNotFoundException.
     */
    private void goToUrl (String s) {
        Uri uriUrl = Uri.parse(s);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Returns false, with focus moved and a toast shown, in two cases: credit is checked but the
     * card number is empty, or both cash and credit are checked and both amounts parse to zero. If
     * only the credit amount is zero, it unchecks credit and returns true, so a later save treats
     * the sale as cash only.
     */
    private boolean ValidateInput() {
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);

        String sCredit = edtCredit.getText().toString().trim();
        boolean boolCredit = chkCredit.isChecked();

        if (boolCredit) {
            if (sCredit.isEmpty()) {
                edtCredit.requestFocus();
                Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        CheckBox chkCash = (CheckBox) findViewById(R.id.radioCash);
        boolCredit = chkCredit.isChecked();

        if (chkCash.isChecked() && boolCredit) {
            String StrMoney = editMoney.getText().toString().trim();
            String StrMoneyCredit = editMoneyCredit.getText().toString().trim();
            double dMoney;
            double dMoneyCredit;
            // Starts at 0 because NumberFormat.parse throws ParseException on an empty or
            // non-numeric field, which leaves 0 in place. In an English locale "1,250.50" parses
            // to 1250.5.
            Number number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(StrMoney);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dMoney = Double.parseDouble(number.toString());

            number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(StrMoneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dMoneyCredit = Double.parseDouble(number.toString());

            if (dMoney == 0 && dMoneyCredit == 0) {
                editMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if (dMoneyCredit == 0) {
                chkCredit.setChecked(false);
            }
        }

        return true;
    }

    /**
     * When boolTrue is set, writes to pr_item_payment with marker "V" and s_head_gid; otherwise
     * writes to pr_item_payment_temp with an empty marker and no s_head_gid. Both branches delete
     * that header key's existing rows first, so saving again replaces rows instead of adding
     * duplicates.
     */
    private void SavePaymentItem(String headKey, boolean boolTrue, String s_head_gid) {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox chkCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox chkPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean boolCash = chkCash.isChecked();
        boolean boolCredit = chkCredit.isChecked();
        boolean boolPrompt = chkPrompt.isChecked();
        boolean boolWallet = chkWallet.isChecked();

        String StrCash;
        ContentValues m;

        if (boolTrue) {
            dbPR prDb = new dbPR(this);

            prDb.deleteItemByHeaderKey(headKey, "pr_item_payment");

            if (boolCash) {
                StrCash = editMoney.getText().toString().trim().replace(",","");

                if (!boolCredit) {
                    String receivedCash;
                    // Cash only. An empty cash amount records the amount due. Any positive change
                    // also records the amount due, so paying 100 on an 80.00 bill stores 80.00,
                    // not 100.00.
                    if (dReceivedCashAmt == 0) {
                        receivedCash = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        receivedCash = String.format("%.2f", dReceivedCashAmt);
                    }
                    if (dChangeAmt > 0) {
                        receivedCash = String.format("%.2f", dTotalPaidAmt);
                    }

                    m = new ContentValues();
                    m.put("my_pr_new_or_view", "V");
                    m.put("s_pr_payment_type", "Cash");
                    m.put("s_pr_payment_amt", receivedCash);
                    m.put("s_head_gid", s_head_gid);
                    m.put("s_cuacc", _Global.getUserEmail());
                    m.put("s_orgcode", _Global.getOrgCode());
                    m.put("s_company", _Global.getCompanyCode());

                    prDb.AddPaymentsInDb(headKey, m);
                } else {
                    // Split payment. Cash is recorded as received, unless no credit amount was
                    // entered and there is change, in which case cash covers the whole amount due.
                    String receivedCash = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0 && dChangeAmt > 0) {
                        receivedCash = String.format("%.2f", dTotalPaidAmt);
                    }

                    m = new ContentValues();
                    m.put("my_pr_new_or_view", "V");
                    m.put("s_pr_payment_type", "Cash");
                    m.put("s_pr_payment_amt", receivedCash);
                    m.put("s_head_gid", s_head_gid);
                    m.put("s_cuacc", _Global.getUserEmail());
                    m.put("s_orgcode", _Global.getOrgCode());
                    m.put("s_company", _Global.getCompanyCode());

                    prDb.AddPaymentsInDb(headKey, m);
                }
            }

            if (boolCredit) {
                StrCash =  editMoneyCredit.getText().toString().trim().replace(",","");

                if (!boolCash) {
                    String receivedCredit;
                    // Credit only. A zero credit amount means the card covers the whole amount
                    // due.
                    if (dReceivedCreditAmt == 0) {
                        receivedCredit = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        receivedCredit = String.format("%.2f", dReceivedCreditAmt);
                    }

                    String strCredit = edtCredit.getText().toString().trim();

                    m = new ContentValues();
                    m.put("my_pr_new_or_view", "V");
                    m.put("s_pr_payment_type", "CreditCard");
                    m.put("s_pr_payment_amt", receivedCredit);
                    m.put("s_pr_payment_card_number", strCredit);
                    m.put("s_head_gid", s_head_gid);
                    m.put("s_cuacc", _Global.getUserEmail());
                    m.put("s_orgcode", _Global.getOrgCode());
                    m.put("s_company", _Global.getCompanyCode());

                    prDb.AddPaymentsInDb(headKey, m);
                } else {
                    String receivedCredit = String.format("%.2f", dReceivedCreditAmt);
                    // Split payment with no cash amount: the card is recorded for the whole amount
                    // due.
                    if (dReceivedCashAmt == 0) {
                        receivedCredit = String.format("%.2f", dTotalPaidAmt);
                    }
                    String strCredit = edtCredit.getText().toString().trim();

                    m = new ContentValues();
                    m.put("my_pr_new_or_view", "V");
                    m.put("s_pr_payment_type", "CreditCard");
                    m.put("s_pr_payment_amt", receivedCredit);
                    m.put("s_pr_payment_card_number", strCredit);
                    m.put("s_head_gid", s_head_gid);
                    m.put("s_cuacc", _Global.getUserEmail());
                    m.put("s_orgcode", _Global.getOrgCode());
                    m.put("s_company", _Global.getCompanyCode());

                    prDb.AddPaymentsInDb(headKey, m);
                }
            }

            // PromptPay and Wallet rows are always the full dTotalPaidAmt, because these methods
            // have no entered amount of their own.
            if (boolPrompt) {
                String receivedPrompt = String.format("%.2f", dTotalPaidAmt);
                m = new ContentValues();
                m.put("my_pr_new_or_view", "V");
                m.put("s_pr_payment_type", "PromptPay");
                m.put("s_pr_payment_amt", receivedPrompt);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                m.put("s_head_gid", s_head_gid);
                prDb.AddPaymentsInDb(headKey, m);
            }

            if (boolWallet) {
                m = new ContentValues();
                String receivedWallet = String.format("%.2f", dTotalPaidAmt);
                m.put("my_pr_new_or_view", "V");
                m.put("s_pr_payment_type", "Wallet");
                m.put("s_pr_payment_amt", receivedWallet);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                m.put("s_head_gid", s_head_gid);
                prDb.AddPaymentsInDb(headKey, m);
            }
            prDb.close();

        } else {
            dbPR prDb = new dbPR(this);
            prDb.deleteItemByHeaderKey(headKey, "pr_item_payment_temp");

            // check box cash
            if (boolCash) {
                // The temp branch stores the trimmed cash text as typed, thousands separators
                // included, not a reformatted number.
                StrCash = editMoney.getText().toString().trim();

                m = new ContentValues();
                m.put("my_pr_new_or_view", "");
                m.put("s_pr_payment_type", "Cash");
                m.put("s_pr_payment_amt", StrCash);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                prDb.AddPaymentsInDbTemp(headKey, m);
            }

            // check box credit
            if (boolCredit) {
                StrCash = editMoneyCredit.getText().toString().trim();
                // The typed credit amount is used only when cash is also checked; otherwise credit
                // is the full amount due, formatted to two decimals.
                if (!boolCash) {
                    StrCash = String.format("%.2f", dTotalPaidAmt);
                }

                String strCredit = edtCredit.getText().toString().trim();

                m = new ContentValues();
                m.put("my_pr_new_or_view", "");
                m.put("s_pr_payment_type", "CreditCard");
                m.put("s_pr_payment_amt", StrCash);
                m.put("s_pr_payment_card_number", strCredit);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                prDb.AddPaymentsInDbTemp(headKey, m);
            }

            // check box Prompt
            if (boolPrompt) {
                String receivedPrompt = String.format("%.2f", dTotalPaidAmt);
                m = new ContentValues();
                m.put("my_pr_new_or_view", "");
                m.put("s_pr_payment_type", "PromptPay");
                m.put("s_pr_payment_amt", receivedPrompt);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                prDb.AddPaymentsInDbTemp(headKey, m);
            }

            if (boolWallet) {
                String strCredit = String.format("%.2f", dTotalPaidAmt);
                m = new ContentValues();
                m.put("my_pr_new_or_view", "");
                m.put("s_pr_payment_type", "Wallet");
                m.put("s_pr_payment_amt", strCredit);
                m.put("s_cuacc", _Global.getUserEmail());
                m.put("s_orgcode", _Global.getOrgCode());
                m.put("s_company", _Global.getCompanyCode());
                prDb.AddPaymentsInDbTemp(headKey, m);
            }

            prDb.close();
        }
    }

    /**
     * Fits the discount fields with digit filters and wires the two watchers that keep amount and
     * percent consistent. The method should be called once, since each call adds another pair of
     * watchers.
     */
    private void setEditDiscount() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returns when the percent watcher is already writing into this field, so a
                // derived value is not treated as fresh user input.
                if (isEditDiscount) {
                    return;
                }
                isEditDiscount = true;
                edtNumber.removeTextChangedListener(this);
                // The percent is cleared before the new amount is parsed, then derived again below
                // once the amount is known.
                dDiscountPercent = 0;
                try {
                    double dNumber;
                    String stringNumber = s.toString();
                    stringNumber = stringNumber.replaceAll(",", "");
                    Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(stringNumber);
                    dNumber = Double.parseDouble(number.toString());
                    dDiscountNumber = dNumber;
                } catch (ParseException e) {
                    dDiscountNumber = 0;
                    e.printStackTrace();
                }

                // Recomputes the totals from the new amount. The percent is derived afterwards
                // against dTotalNet, which reCalculate does not change: a net of 200 with a
                // discount of 30 gives 15.00.
                reCalculate();

                if (dTotalNet > 0) {
                    dDiscountPercent = dDiscountNumber * 100 / dTotalNet;
                } else {
                    dDiscountPercent = 0;
                }
                edtPercent.setText(String.format("%.2f", dDiscountPercent));
                edtNumber.addTextChangedListener(this);
                isEditDiscount = false;
            }
        };

        TextWatcher textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In view-only mode the percent field is never acted on. The amount watcher has no
                // such check, but its reCalculate call returns early in that mode.
                if (_Global.boolPageViewOnly) {
                    return;
                }
                if (isEditDiscount) {
                    return;
                }
                isEditDiscount = true;

                edtPercent.removeTextChangedListener(this);
                dDiscountNumber = 0;
                try {
                    String stringNumber = s.toString();
                    stringNumber = stringNumber.replaceAll(",", "");
                    Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(stringNumber);

                    dDiscountPercent = Double.parseDouble(number.toString());
                } catch (ParseException e) {
                    dDiscountPercent = 0;
                    e.printStackTrace();
                }

                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);

                // Converts the percent back to an amount and rounds it to two decimals by
                // formatting and parsing again: 10 per cent of 250 gives 25.00.
                double dtempNumber = dDiscountPercent * dTotalNet / 100;

                String me = String.format("%.2f", dtempNumber);

                dDiscountNumber = Double.valueOf(me);

                // This setText fires the amount watcher, which returns at once because
                // isEditDiscount is still true.
                edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                reCalculate();

                edtPercent.addTextChangedListener(this);
                isEditDiscount = false;
            }
        };

        edtNumber.addTextChangedListener(textWatcher1);
        edtPercent.addTextChangedListener(textWatcher2);
    }

    /**
     * Included VAT: a paid amount of 107 at 7 per cent gives 107*7/100 = 7.49, divided by 1.07 =
     * 7.00, so the earned amount is 100. Excluded VAT: a paid amount of 100 gives VAT 7 and an
     * earned amount of 107. Change is the amount received minus the earned amount.
     */
    public void reCalculate() {
        if (_Global.boolPageViewOnly) {
            return;
        }

        dTotalPaidAmt = dTotalNet - dDiscountNumber;

        // คิดภาษี
        if (boolInclude) {
            dVATAmt = dTotalPaidAmt * dVATRate / 100;
            double defaultPercent = (dVATRate + 100) / 100;
            dVATAmt = dVATAmt / defaultPercent;
            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            dVATAmt = dTotalPaidAmt * dVATRate / 100;
            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }

        // เงินทอน
        dChangeAmt = dReceivedAmt - dTempAmt;

        // set text
        TextView dSumQtyOld = (TextView) findViewById(R.id.textSumQty);
        TextView dVATAmtOld = (TextView) findViewById(R.id.textVATAmt);
        TextView dTotalEarnedAmtOld = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView dRealTotalAmtOld = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView dTotalNetOld = (TextView) findViewById(R.id.textNetAmt);

        // The net label shows the paid amount when VAT is included, and the VAT-inclusive earned
        // amount when it is added on top.
        if (boolInclude) {
            String me = CsgProviderHelper.Format(1, dTotalPaidAmt);
            dTotalNetOld.setText(me);
        } else {
            String me = CsgProviderHelper.Format(1, dTempAmt);
            dTotalNetOld.setText(me);
        }

        dSumQtyOld.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        dVATAmtOld.setText(CsgProviderHelper.Format(1, dVATAmt));
        if (boolInclude) {
            String me = CsgProviderHelper.Format(1, dTempAmt);
            dTotalEarnedAmtOld.setText(me);
        } else {
            String me = CsgProviderHelper.Format(1, dTempAmt);
            dTotalEarnedAmtOld.setText(me);
        }

        String me = CsgProviderHelper.Format(1, dTotalPaidAmt);
        dRealTotalAmtOld.setText(me);

        showBigChange();

        showButtonOK(false);
    }

    /**
     * Saves the discount percent and amount, each as a two-decimal string, only while the sale is
     * unsaved and the page can be edited.
     */
    @Override
    public void onPause() {
        super.onPause();

        dbPR db = new dbPR(this);
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues m = new ContentValues();
                m.put("s_pr_head_discount_percent", String.format("%.2f", dDiscountPercent));
                m.put("s_pr_head_discount_number", String.format("%.2f", dDiscountNumber));

                db.updatePosImage(m);
            }
        }
    }

    /**
     * Starts a wallet scan only when all of these hold: the wallet box is checked, at least one
     * sale item exists, the amount due is above zero, and the current user or organisation code is
     * in a fixed list. Any other user gets a toast instead.
     */
    public void onClickWallet(View view) {
        CheckBox checkBoxWallet = (CheckBox) findViewById(R.id.radioWallet);
        if (!checkBoxWallet.isChecked()) {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
            return;
        }

        Cursor c;

        dbPR prDb = new dbPR(this);

        c = prDb.getPOSItems();
        int count = 0;
        if (c != null) {
            count = c.getCount();
            c.moveToFirst();
        }

        if (count <= 0) {
            Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            return;
        }

        if (dTotalPaidAmt <= 0) {
            Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
            return;
        }

        if ((_Global.getUserEmail().equalsIgnoreCase("user1@mail.example")) ||
                (_Global.getUserEmail().equalsIgnoreCase("user2@mail.example")) ||
                (_Global.getOrgCode().equalsIgnoreCase("@demo")) ||
                (_Global.getOrgCode().equalsIgnoreCase("@akk6"))) {
            scanWallet();
        } else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }


    private void setCamera() {
    }

    /**
     * Sets the scan request code to 20 before starting the scan, so that code is what the scan is
     * started with.
     */
    private void scanWallet() {
        iSCAN = SCAN_WALLET;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void showTotal(){}

    public void ClickCustomerDetail(View view){}

    /**
     * Lets the user confirm a document's contact and customer. Values start from the arguments and
     * can be refilled from the local partner table or a remote lookup by tax ID. On confirmation
     * they are saved and passed back through mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;
        /**
         * The tax ID sent in the remote lookup. The reply's echoed tax ID is also compared with
         * it, so a reply for another tax ID is rejected.
         */
        String strTaxIDForSearch;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * True while the view exists and cleared by Yes or No. The polling runnable reads it to
         * decide whether to keep polling and whether a match goes into the fields or straight to
         * the database.
         */
        boolean boolDialogOpen = false;
        /**
         * The request number of the remote lookup. The refresh icon keeps it, so a retry polls
         * under the same number. The focus-loss path resets it to null so that a fresh number is
         * generated.
         */
        String strQuestForGPerson = null;
        /**
         * Stores style and theme in the myDialogFragment fields and attaches the bundle that
         * onCreateView reads. Arguments must be attached before the fragment is shown.
         */
        static CustomerDetailDialog newInstance(
                int iStyle, int iTheme, Bundle bundle) {
            CustomerDetailDialog frag = new CustomerDetailDialog();

            frag.iStyle = iStyle;
            frag.iTheme = iTheme;
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set first so that any lookup started from this view sees the dialog as open.
            boolDialogOpen = true;
            // The view returned by the base class is replaced by the inflated member detail
            // layout.
            View v = super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_member_detail, container,
                    false);

            String strMemberBarcode="";
            String strCusName="";
            String strCusBranch = "";
            String strCusBName = "";
            String strContactId="";

            Bundle bundle = this.getArguments();
            // Without arguments every field starts empty. With arguments, a missing key yields
            // null, which setText shows as empty text.
            if (bundle == null) {
                strMemberBarcode = "";
                strTaxIDForSearch = "";
                strCusName= "";
                strCusBranch = "";
                strCusBName = "";
                strContactId="";
            } else {
                 strMemberBarcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode");
                strCusName = bundle.getString("cus_name");
                strTaxIDForSearch= bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strCusBName = bundle.getString("cus_branch_name");
                 strContactId=bundle.getString("cus_contact_id");
            }
            // Sets the title and blocks cancelling by an outside touch. It then sizes the window
            // to its content, centred horizontally.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams dialogParams = getDialog().getWindow().getAttributes();
            dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(dialogParams);

            // The local partner table is queried when the tax ID field loses focus.
            final dbPartner dbcus=new dbPartner(getActivity());


             edtMemBarcode = v.findViewById(R.id.editMemBarcode);
             edtCusCode = v.findViewById(R.id.editCusCode);
             edtCusName = v.findViewById(R.id.editCusName);
             edtTaxID = v.findViewById(R.id.editTaxId);
             edtB = v.findViewById(R.id.editCusBranch);
             edtBName = v.findViewById(R.id.editCusBranchName);
            gPerProgressBar = v.findViewById(R.id.progressWebConnect);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

             editContact=v.findViewById(R.id.editContactID);
             editContact.setText(strContactId);
             edtMemBarcode.setText(strMemberBarcode);
             // The code field is also seeded from the member barcode argument.
             edtCusCode.setText(strMemberBarcode);
             edtCusName.setText(strCusName);
             edtTaxID.setText(strTaxIDForSearch);
             edtB.setText(strCusBranch);
             edtBName.setText(strCusBName);

             imgRefreshGPerson = v.findViewById(R.id.imageRefreshGPerson);
            // The retry from the refresh icon reads the tax ID as typed and shows the progress
            // bar, a countdown starting at the current timeout in seconds, and a searching
            // message. It hides the icon until the lookup ends. The request number is not reset
            // here, so polling continues under the previous number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View widget) {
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

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only leaving the field triggers a lookup. The trimmed text is tried against
                    // the local table first.
                    if (!hasFocus){
                        String s=((EditText) v).getText().toString().trim();
                        Cursor cur=dbcus.getCustomer(s,2);
                        // A cursor returned by getCustomer overwrites all six fields, including
                        // the tax ID itself, with the stored partner row; contact ID is left
                        // alone.
                        if (cur!=null){
                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                        }
                        else {
                            // Not found locally: request it from the server
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID after trimming skips the remote lookup and leaves
                            // the fields unchanged.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                strQuestForGPerson = null; //new request for this tax ID
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView textYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order: contact ID, code, name, tax ID, branch, branch
                    // name. The first empty one gets a toast and focus, and nothing is saved. Only
                    // barcode and name are trimmed before use.
                    String strbarcode=edtMemBarcode.getText().toString().trim();
                    String strpartnername=edtCusName.getText().toString().trim();
                    String strpartnercode=edtCusCode.getText().toString();
                    String strpartnertaxid=edtTaxID.getText().toString();
                    String strpartnerbranch=edtB.getText().toString();
                    String strpartnerbranchname=edtBName.getText().toString();
                    String strcontactId=editContact.getText().toString();
                    if(strcontactId.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }else if(strpartnercode.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }else if(strpartnername.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if(strpartnertaxid.isEmpty()){
                            Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                            edtTaxID.requestFocus();
                    }else if(strpartnerbranch.isEmpty()){
                            Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                            edtB.requestFocus();
                    }else if(strpartnerbranchname.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }else {
                        // When every field has a value, updatePosHead runs first. The same values
                        // are then posted as a Bundle to mHandlerCustomer, under the keys
                        // onCreateView reads, and the dialog closes.
                        dbPR prdb=new dbPR(getActivity().getApplicationContext());
                        prdb.updatePosHead(null,strbarcode,strpartnercode,strpartnername,strpartnertaxid,strpartnerbranch,strpartnerbranchname,null,strcontactId);
                        Bundle b = new Bundle();
                        b.putString("mem_barcode", strbarcode);
                        b.putString("cus_name", strpartnername);
                        b.putString("cus_barcode", strpartnercode);
                        b.putString("cus_tax_id", strpartnertaxid);
                        b.putString("cus_branch", strpartnerbranch);
                        b.putString("cus_branch_name", strpartnerbranchname);
                        b.putString("cus_contact_id", strcontactId);

                        Message msg = new Message();
                        msg.obj = b;
                        mHandlerCustomer.sendMessage(msg);

                        // Cleared before dismissing. A lookup still polling then stops at its next
                        // pending reply, and a reply that brings data is saved directly instead of
                        // filling the fields.
                        boolDialogOpen = false;
                        dismiss();
                    }

                }
            });


            TextView textNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Cancelling only clears the open flag; nothing is saved or posted.
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            return v;
        }
        /**
         * Sends a lookup request for strTaxIDForSearch through a content provider call, then
         * schedules polling for the result on the main looper. Returns false when no secure key is
         * available or the request call throws. Otherwise it returns true, even when the provider
         * returns no bundle; that case is shown in txtErrorMsg instead.
         */
        boolean RequestGPerson() {
            String MyKey= CsgProviderHelper.getSecureKey();
            if (MyKey.isEmpty()) return false;
            Bundle args = new Bundle();
            // A number is created only when none is held, so repeated calls reuse it until
            // something sets it back to null.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");
            // The request carries the package name, a timestamp from CurrentDbDate(0,0,0), the
            // request number, a fixed priority, the table and function names, the tax ID, the user
            // and the organisation code.
            args.putString("package_name", _Global.getPackageName());
            args.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            args.putString("s_quest_num", strQuestForGPerson);
            args.putString("s_priority", "000");
            args.putString("s_common_tabname", "gperson");
            args.putString("s_g_person_tax_id", strTaxIDForSearch);

            args.putString("s_function", "s_g_person_tax_id");
            args.putString("s_cuacc", _Global.getUserEmail());
            args.putString("s_orgcode", _Global.getOrgCode());

            Uri CONTENT_URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/"
                    + "REQ_LOOKUP_LITE_CALL");

            try {
                // A null reply means no request was queued. The refresh icon replaces the progress
                // bar, and the error text ends with (n).
                Bundle bundle2 = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_CALL", MyKey, args);
                if (bundle2 == null){
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                }else {

                    // Poll for the lookup result until it arrives or times out
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The start time is taken once, outside the runnable, so every poll measures
                    // elapsed time from the original request.
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    // The first poll runs as soon as the main looper reaches it; later polls are
                    // reposted by the runnable itself. Each poll is a synchronous provider call on
                    // the main thread that asks by request number and user.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String MyKey2= CsgProviderHelper.getSecureKey();
                            Bundle args2 = new Bundle();
                            args2.putString("s_quest_num", strQuestForGPerson);
                            args2.putString("s_cuacc", _Global.getUserEmail());
                            Uri CONTENT_URI2 = Uri.parse("content://com.solverex.csgaccount.contentprovider/"
                                    + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundle2 = ctx.getContentResolver().call(CONTENT_URI2,
                                    "REQ_LOOKUP_LITE_RESULT", MyKey2, args2);
                            // The (rn) suffix separates a null reply to a poll from the (n) of a
                            // null reply to the request.
                            if (bundle2 == null){
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            }
                            else {
                                // Branches on iResult: 8 ends as not found, 0 carries data, and -3
                                // means the result is still pending. Any other code ends polling
                                // without changing the display. Bundle.getInt reads a missing key
                                // as 0.
                                if (bundle2.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                }
                                else if (bundle2.getInt("iResult") == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    ContentValues cv = null;
                                    bundle2.getString("s_quest_num");
                                    String strKeyLast = bundle2.getString("s_g_person_tax_id");
                                    String strList = bundle2.getString("ja_list_data");
                                    // Data is used only when ja_list_data is present and the
                                    // echoed tax ID matches the searched one, ignoring case. For
                                    // example, a reply for an earlier tax ID that arrives after
                                    // the user changed the field is shown as Server result fail.
                                    if (strList != null && strTaxIDForSearch.equalsIgnoreCase(strKeyLast)) {
                                        // The literal empty array text is treated as no match
                                        // without parsing.
                                        if (strList.equalsIgnoreCase("[]")) {
                                            //Not Found
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        }else {

                                            cv = new ContentValues();
                                            try {
                                                // Only the first array element is converted. A parse
                                                // failure is printed and leaves cv empty, which the
                                                // next check shows as not found.
                                                JSONArray JsonList = new JSONArray(strList);
                                                if (JsonList.length() > 0) {
                                                    JSONObject JSONData = (JSONObject) JsonList.get(0);
                                                     cv = new CsgProviderHelper().toContentValues(JSONData);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (cv.size()==0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            }
                                            else {
                                                new dbPartner(ctx);
                                                // While the dialog is open, a match fills barcode,
                                                // name, code and contact ID. Tax ID and branch
                                                // fields stay as typed, and saving still waits for
                                                // Yes.
                                                if (boolDialogOpen) {
                                                    edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(cv.getAsString("gperson_name"));
                                                    edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                                    editContact.setText(cv.getAsString("partner_contact"));
                                                }
                                                else {
                                                    // With the dialog closed, the match is saved at
                                                    // once. Branch fields come from the edit texts and
                                                    // the contact ID is empty. The emptiness checks of
                                                    // Yes apply, except for contact ID.
                                                    String strbarcode = cv.getAsString("s_gperson_member_barcode");
                                                    String strpartnername = cv.getAsString("gperson_name");
                                                    String strpartnercode = cv.getAsString("s_gperson_code");
                                                    String strpartnertaxid = strKeyLast;
                                                    String strpartnerbranch =edtB.getText().toString();
                                                    String strpartnerbranchname=edtBName.getText().toString();
                                                    String strcontactId="";
                                                    if(strpartnercode.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    }else if(strpartnername.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    }else if(strpartnertaxid.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    }else if(strpartnerbranch.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    }else if(strpartnerbranchname.isEmpty()){
                                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    }else {
                                                        dbPR prdb=new dbPR(getActivity().getApplicationContext());
                                                        prdb.updatePosHead(null,strbarcode,strpartnercode,strpartnername,strpartnertaxid,strpartnerbranch,strpartnerbranchname,null,strcontactId);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        //Request fail
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    }

                                }
                                else if (bundle2.getInt("iResult") == -3) {
                                    // Pending results are polled again only while the dialog is
                                    // open. Once it closes, neither branch runs, so the chain ends
                                    // without touching the display.
                                    if (boolDialogOpen)
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                            //LOOP
                                            int nRemain = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(nRemain).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposting this same runnable one second later keeps
                                            // a single chain of polls per request.
                                            mainHandler.postDelayed(this, 1000);
                                        } else {
                                            //TimeOut
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");

                                            //UP TIME
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                }
                            } //HAVE RESULT
                        }
                    });

                } //HAVE QUEST NUM
            } catch (Throwable ee) {
                // Only the request call is covered by this catch. Polls run later on the looper,
                // outside the try. Any throwable's message goes to AppHelper.errWaitCsgaccount
                // with the static activity and context, and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, ee.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Item detail dialog. It declares view references for barcode, code, name, price, quantity and
     * unit, plus stock status rows and a lookup state.
     */
    /**
     * The whole setup happens in onCreateView. Its click and focus listeners then drive the
     * lookup, the validation and the save.
     */
    /**
     * The nested class declares its own copies of the progress and status views and the
     * reqLitecall flag, so these shadow nothing in the outer activity; only its own fields are
     * touched here.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;

        /**
         * Barcode that RequestGProduct is started for. It is reread from edtBarcode before every
         * such call, so each search uses what is currently typed.
         */
        /**
         * Must be non-null before RequestGProduct runs, since the returned barcode is compared
         * against it with equalsIgnoreCase.
         */
        String strBarcodeForSearch;
        LinearLayout llRequestGProduct;
        LinearLayout llShopStock;
        /**
         * The inflated root view is kept so that clearItem can find the fields again after
         * creation.
         */
        /**
         * Root view of the dialog; the edit fields are looked up from it again each time a result
         * arrives.
         */
        View v;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ImageView imgUserStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgOrgStockStatus;
        TextView txtErrorMsg;
        TextView txtCountDown;
        LinearLayout llUserStock;
        LinearLayout llOrgStock;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;

        /**
         * sSelectUm holds the unit text; it comes from the "unit" argument, is replaced by a
         * database hit, and is reread from edtUnit on confirm. sUnitCode starts empty and is
         * passed unchanged to AddPosItem and insertFromBuy.
         */
        String sSelectUm="";
        String sUnitCode ="";


        /**
         * Set true on creation and false when either dialog button is pressed.
         */
        /**
         * Gates both the filling of the edit fields and whether polling continues on a pending
         * answer; while it is false, a pending poll ends and clears reqLitecall.
         */
        boolean boolDialogOpen = false;
        /**
         * Reset to null before each automatic or focus-triggered request.
         */
        /**
         * The request id sent with the lookup and echoed to the result query, which ties each poll
         * to this particular request.
         */
        String strQuestForGProduct = null;
        /**
         * Guards against overlapping lookups: it is set when a request starts and cleared on every
         * terminal outcome, so a second call during a poll returns false.
         */
        boolean reqLitecall = false;
        /**
         * Same factory pattern as CustomerDetailDialog: style and theme go into the base-class
         * fields, and the bundle becomes the fragment arguments before it is shown.
         */
        static ItemDetailsDialog newInstance(
                int iStyle, int iTheme, Bundle bundle) {
            ItemDetailsDialog frag = new ItemDetailsDialog();

            frag.iStyle = iStyle;
            frag.iTheme = iTheme;
            frag.setArguments(bundle);

            return frag;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            // Inflated without attaching to the container; the dialog fragment attaches the
            // returned view itself.
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;

            //region assign translate text from DB
            getTranslateFromDbItem(v);
            //endregion

            Bundle args = getArguments();
            String strQty, strPrice, strCode, strName;
            boolean isEdit = false;

            String strStockOrgQty, strStockShopQty, strStockUserQty, strStockOrgStatus, strStockShopStatus, strStockUserStatus, strStockUnit, strTypeProduct;

            // No arguments means a new blank item: every field starts empty and edit mode stays
            // off.
            if (args == null) {
                strBarcodeForSearch = "";
                strName = "";
                strPrice = "";
                strQty = "";
                strCode = "";

                strStockOrgQty = "";
                strStockShopQty = "";
                strStockUserQty = "";
                strStockOrgStatus = "";
                strStockShopStatus = "";
                strStockUserStatus = "";
                strStockUnit = "";
                strTypeProduct = "";
                isEdit = false;
            } else {
                // Each value comes from the key the caller put; a missing key yields null from
                // Bundle.getString.
                strBarcodeForSearch = args.getString("barcode");
                strName = args.getString("pdname");
                strPrice = args.getString("price");
                strQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                strCode = args.getString("code");

                strStockOrgQty = args.getString("stock_org_qty");
                strStockShopQty = args.getString("stock_shop_qty");
                strStockUserQty = args.getString("stock_user_qty");
                strStockOrgStatus = args.getString("stock_org_status");
                strStockShopStatus = args.getString("stock_shop_status");
                strStockUserStatus = args.getString("stock_user_status");
                strStockUnit = args.getString("stock_unit");
                strTypeProduct = args.getString("type_prod");

                // A non-empty code marks edit mode. On confirm, edit mode skips the duplicate-code
                // check, so saving an existing code is allowed.
                if (!strCode.isEmpty()) {
                    isEdit = true;
                }
            }
            getDialog().setTitle("Item details");
            // Keeps a stray tap outside the window from closing the dialog before either button is
            // pressed.
            getDialog().setCanceledOnTouchOutside(false);
            // The dialog window's attributes are WindowManager.LayoutParams, hence the casts. The
            // size wraps the content and the window is centred horizontally; nothing changes until
            // setAttributes is called below.
            ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            ((WindowManager.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) v.findViewById(R.id.editCode);

            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);

            txtOrgStockQty = (TextView) v.findViewById(R.id.txtOrgStockQty);
            txtShopStockQty = (TextView) v.findViewById(R.id.txtShopStockQty);
            txtUserStockQty = (TextView) v.findViewById(R.id.txtUserStockQty);
            txtOrgStockUnit = (TextView) v.findViewById(R.id.txtOrgStockUnit);
            txtShopStockUnit = (TextView) v.findViewById(R.id.txtShopStockUnit);
            txtUserStockUnit = (TextView) v.findViewById(R.id.txtUserStockUnit);
            imgOrgStockStatus = (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
            imgUserStockStatus = (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);
            imgShopStockStatus = (ImageView) v.findViewById(R.id.imgQtyShopStatus);
            llOrgStock = (LinearLayout) v.findViewById(R.id.llOrgStock);
            llShopStock= (LinearLayout) v.findViewById(R.id.llShopStock);
            llUserStock= (LinearLayout) v.findViewById(R.id.llUserStock);

            // The refresh icon starts a fresh search with the typed barcode. It shows the progress
            // bar and a countdown starting at _Global.intGCM_Timeout, hides itself and clears the
            // item fields. txtCountDown is assigned a few lines below, before any click can
            // arrive.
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

            // These two views must be bound before the automatic search below, which writes to
            // them at once.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            edtBarcode.setText(strBarcodeForSearch);
            // Searches automatically only when a barcode was passed without a name. For example,
            // barcode "123" with name "" starts RequestGProduct, while barcode "123" with name
            // "Soap" just shows the passed values. Unlike the refresh button, this path does not
            // clear the fields.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (strName == null || strName.isEmpty())) {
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
            // Copies the arguments, or the empty defaults, into the form and the stock rows; all
            // three stock rows share one unit.
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);
            txtOrgStockQty.setText(strStockOrgQty);
            txtShopStockQty.setText(strStockShopQty);
            txtUserStockQty.setText(strStockUserQty);
            txtOrgStockUnit.setText(strStockUnit);
            txtShopStockUnit.setText(strStockUnit);
            txtUserStockUnit.setText(strStockUnit);

            // Null statuses become empty strings so that the isEmpty checks below cannot throw.
            // Any non-empty status makes its icon visible.
            if(strStockOrgStatus==null){
                strStockOrgStatus="";
            }
            if(strStockShopStatus==null){
                strStockShopStatus="";
            }
            if(strStockUserStatus==null){
                strStockUserStatus="";
            }

            if(!strStockOrgStatus.isEmpty()) {
                imgOrgStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockUserStatus.isEmpty()) {
                imgUserStockStatus.setVisibility(View.VISIBLE);
            }
            if(!strStockShopStatus.isEmpty()) {
                imgShopStockStatus.setVisibility(View.VISIBLE);
            }

            // A missing type counts as empty, which hides the stock rows just like type "3" does.
            if(strTypeProduct==null){ strTypeProduct = ""; }

            // All three stock rows are hidden for type "3" or an empty type; every other type
            // keeps them visible.
            if(strTypeProduct.equalsIgnoreCase("3") || strTypeProduct.isEmpty()) {
                llOrgStock.setVisibility(View.GONE);
                llShopStock.setVisibility(View.GONE);
                llUserStock.setVisibility(View.GONE);
            }

            // One instance is created here and captured by the barcode focus listener for the
            // dialog's whole life.
            dbProduct dbprod = new dbProduct(getActivity());

            // The watchers are attached after the fields were filled, so the setText calls above
            // do not pass through them. Price gets the global front and decimal digit limits.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));

            // With no barcode the cursor starts on the barcode field; otherwise the user goes
            // straight to the price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            } else {
                edtPrice.requestFocus();
            }

            // When the barcode field loses focus with text in it, the product is first looked up
            // locally with getProd(barcode, 0). A non-null cursor fills the form and locks the
            // identity fields; otherwise a search is started.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edtBc = (EditText) view;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            Cursor cs = null;
                            String strBarcode = edtBc.getText().toString().trim();
                            cs = dbprod.getProd(strBarcode, 0);
                            // On a hit, the price is taken from the cost-price column and the
                            // quantity defaults to 1. Barcode, code, unit and name are disabled
                            // and the request panel is hidden, so only price and quantity stay
                            // editable.
                            if (cs != null) {
                                edtBarcode.setText(cs.getString(cs.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cs.getString(cs.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cs.getString(cs.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cs.getString(cs.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // This is the same busy state as the refresh button, including
                                // clearing the old values before RequestGProduct.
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

            // Copied into a final local so that the anonymous confirm listener can capture it.
            final boolean finalIsEdit = isEdit;
            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Price and quantity are parsed with the default-locale NumberFormat, so in a
                    // US locale "1,250.5" reads as 1250.5. A ParseException only prints the stack
                    // trace. If the price is "abc", parsing stops before the quantity, dbQty stays
                    // 0, and the user sees the quantity message.
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sPdname = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    double dbPrice = 0, dbQty = 0;
                    String sCode = edtCode.getText().toString();

                    dbProduct dbp = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    try {
                        Number numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        dbPrice = Double.parseDouble(numPrice.toString());
                        Number numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                        dbQty = Double.parseDouble(numQty.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The checks run in a fixed order: code present, code not already used (new
                    // items only, via CheckCode), name present, quantity above 0, unit present.
                    // The first one that fails shows a toast and keeps the dialog open.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalIsEdit && dbp.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (sPdname.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (dbQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    } else {
                        // The item is written through dbPR and dbProduct, each with a fresh
                        // application context. insertFromBuy receives the parsed price and 0.0 as
                        // its last argument.
                        new dbPR(getActivity().getApplicationContext()).AddPosItem(sBarcode, sPdname, 2, dbQty, dbPrice, sUnitCode, sSelectUm, null, sCode, "");
                        _Global.getToday().substring(0, 10);
                        new dbProduct(getActivity().getApplicationContext())
                                .insertFromBuy(sBarcode, sCode, sUnitCode, sSelectUm, sPdname, dbPrice,
                                        0.0);

                        //region refresh screen;
                        Bundle temp = new Bundle();
                        temp.putString("barcode", sBarcode);
                        temp.putString("pdname", sPdname);
                        temp.putString("price", sPrice);
                        temp.putString("qty", sQty);
                        temp.putString("unit", sSelectUm);
                        temp.putString("code", sCode);

                        Message m = new Message();
                        m.obj = temp;
                        // The message is posted before dismiss, so the handler runs after this
                        // click handler returns.
                        mHandlerItemDetails.sendMessage(m);

                        //endregion
                        boolDialogOpen = false;
                        dismiss();
                    }

                    // Closed on every path, whether the input passed validation or not.
                    dbp.close();
                }
            });

            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Cancel writes nothing and posts no message.
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            //region disable editing when the product already exists
            int iPos;
            // With arguments, the product is looked up by barcode using mode 0, or by code using
            // mode 3 when the barcode is empty. If any row comes back, the identity fields are
            // locked, as after a barcode hit.
            String strBarcode;
            if (args != null) {

                strBarcode = strBarcodeForSearch;
                if (strBarcode.isEmpty()) {
                    strBarcode = strCode;
                    iPos = 3;
                } else {
                    iPos = 0;
                }

                Cursor cs = new dbProduct(ctx).getProd(strBarcode, iPos);
                if (cs != null) {
                    if (cs.getCount() > 0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);

                        // Makes the keyboard's action key on the quantity field finish input
                        // instead of moving on, since quantity is the last editable field.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
            }

            //endregion
            return v;
        }

        /**
         * Applies translated texts to rootView for the user's language from getMyLanguage. It runs
         * before the views are bound in onCreateView. Rows for "POS_ITEM_DIALOG" are regenerated
         * and queried again when there are none or fewer than 15.
         */
        private void getTranslateFromDbItem(View rootView) {
            dbUserProfile dbp = new dbUserProfile(ctx);
            String strTransLang = dbp.getMyLanguage();

            dbTranslate dbtrans = new dbTranslate(ctx);
            Cursor cs = dbtrans.getAllItemFromActivity("POS_ITEM_DIALOG", strTransLang);

            if (cs != null) {
                cs.moveToFirst();
                int itrans_item_count = cs.getCount();
                String strTransItemRId, strTransItemText, strTransItemType;
                int intResId;
                if (itrans_item_count > 0) {
                    // For example, 10 stored rows cause regeneration and a fresh query; 15 or more
                    // are used as they are.
                    if (itrans_item_count < 15) {
                        dbtrans.genTextForPOSItemDialog(null);
                        dbtrans.genEmptyTextPOSItemDialog(strTransLang);

                        cs.close();
                        cs = dbtrans.getAllItemFromActivity("POS_ITEM_DIALOG", strTransLang);
                        cs.moveToFirst();
                        itrans_item_count = cs.getCount();
                    }

                    for (int i = 0; i < itrans_item_count; i++) {
                        strTransItemRId = cs.getString(cs.getColumnIndex("s_translate_item_r_id"));
                        strTransItemText = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                        strTransItemType = cs.getString(cs.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 when no view id has that name, so rows for
                        // unknown ids are skipped instead of reaching genView.
                        intResId = getResources().getIdentifier(strTransItemRId, "id", ctx.getPackageName());
                        if (intResId > 0) {
                            dbtrans.genView(ctx, rootView, intResId, strTransItemText, strTransItemType, strTransItemRId, strTransLang, "POS_ITEM_DIALOG", cvTextItem.getAsString(strTransItemRId));
                        }
                        cs.moveToNext();
                    }
                } else {
                    dbtrans.genTextForPOSItemDialog(null);
                    dbtrans.genEmptyTextPOSItemDialog(strTransLang);

                    cs.close();
                    cs = dbtrans.getAllItemFromActivity("POS_ITEM_DIALOG", strTransLang);
                    if (cs != null) {
                        cs.moveToFirst();
                        itrans_item_count = cs.getCount();

                        for (int i = 0; i < itrans_item_count; i++) {
                            strTransItemRId = cs.getString(cs.getColumnIndex("s_translate_item_r_id"));
                            strTransItemText = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                            strTransItemType = cs.getString(cs.getColumnIndex("s_translate_item_type"));

                            intResId = getResources().getIdentifier(strTransItemRId, "id", ctx.getPackageName());
                            if (intResId > 0) {
                                dbtrans.genView(ctx, rootView, intResId, strTransItemText, strTransItemType, strTransItemRId, strTransLang, "POS_ITEM_DIALOG", cvTextItem.getAsString(strTransItemRId));
                            }
                            cs.moveToNext();
                        }
                    }
                }
                // Only the cursor is closed here.
                cs.close();
            }
            dbtrans.close();

        }

        /**
         * The views are looked up again from v, then name, price, quantity and unit are emptied.
         * Barcode and code keep their text, so the value being searched stays visible.
         */
        public void clearItem() {
            edtProdName = (EditText) v.findViewById(R.id.editName);
            edtPrice = (EditText) v.findViewById(R.id.editPrice);
            edtQty = (EditText) v.findViewById(R.id.editQty);
            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);

            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        /**
         * Returns false without touching the views when the time check fails, a request is already
         * running or no secure key exists. Otherwise it submits the lookup and returns true even
         * if the provider answers null. The outcome arrives later through the posted Runnable,
         * which updates the progress bar, the refresh icon, the countdown and the error text.
         */
        boolean  RequestGProduct(){
            //valid time
            if(!ValidateAutomaticTime.checkAutomaticTime(ctx))
            {
                return false;
            }

            // Checked before the flag is set, so a lookup already in flight is never doubled.
            if(reqLitecall){return false;}

            reqLitecall=true;

            String key = CsgProviderHelper.getSecureKey();
            // Clears the flag again here, since no request was sent and no poll will reset it.
            if(key.isEmpty()) {
                reqLitecall=false;
                return false;
            }

            Bundle data = new Bundle();

            strQuestForGProduct=_Global.getGID("request");
            data.putString("package_name", _Global.getPackageName());
            data.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            data.putString("s_quest_num",strQuestForGProduct );
            data.putString("s_priority", "000");
            data.putString("s_common_tabname","gprod");
            data.putString("s_g_product_barcode",strBarcodeForSearch );
            data.putString("s_cuacc", _Global.getUserEmail());
            data.putString("s_orgcode", _Global.getOrgCode());
            data.putString("s_function","s_g_product_barcode");

            // Both the URI path and the method name select the submit operation; the secure key
            // travels as the call's arg string.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_CALL");
            try {
                Bundle resultBundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", key, data);

                // A null answer from the submit leaves no request to poll, so the error is shown
                // with the "(n)" suffix and the flag is released.
                if (resultBundle == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(n)");
                    reqLitecall=false;
                } else {

                    // poll for the lookup result on the main thread
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // The first poll is posted without delay; later polls reschedule this same
                    // Runnable with postDelayed. Everything runs on the main looper, so view
                    // updates are direct, but each provider call also blocks the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-reads the key on every poll and sends only the quest number and
                            // user email, which is enough for the provider to find the pending
                            // request.
                            String key = CsgProviderHelper.getSecureKey();
                            Bundle data = new Bundle();
                            data.putString("s_quest_num", strQuestForGProduct);
                            data.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_RESULT");

                            // Get the result
                            Bundle resultBundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", key, data);

                            // "(rn)" marks a null answer while polling, as distinct from "(n)" for
                            // a null answer on submit.
                            if (resultBundle == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall=false;
                            } else {

                                int iResult = resultBundle.getInt("iResult");
                                // Status 8 ends the poll with a not-found toast and the
                                // table-not-found message.
                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall=false;
                                }else if (iResult == 0) {
                                    reqLitecall=false;

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    String s_quest_num = resultBundle.getString("s_quest_num");
                                    String s_g_product_barcode = resultBundle.getString("s_g_product_barcode");

                                    String ja_list_data = resultBundle.getString("ja_list_data");
                                    if (ja_list_data == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall=false;
                                        return;
                                    }
                                    // Rejects an answer for a different barcode with "(b)" and
                                    // shows the request panel again. The comparison ignores case,
                                    // so ABC123 matches abc123.
                                    if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)){
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall=false;
                                        return;
                                    }
                                    // An empty JSON array means no product; clearItem() empties
                                    // the fields so stale data from an earlier lookup isn't left
                                    // showing.
                                    if (ja_list_data.equalsIgnoreCase("[]")){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall=false;
                                        return;
                                    }

                                    ContentValues cvGProd = new ContentValues();
                                    try {
                                        // Expected shape: ja_list_data is an array whose first
                                        // object holds "_plain_app_upload_field" as a JSON string.
                                        // That string parses to an object keyed by record id, and
                                        // only the value under the first key becomes cvGProd.
                                        JSONArray jArrayList_data = new JSONArray(ja_list_data);
                                        JSONObject jObjFirst = jArrayList_data.getJSONObject(0);

                                        if(jArrayList_data.length()>0) {
                                            JSONObject jObjArray = new JSONObject((String) jObjFirst.get("_plain_app_upload_field"));

                                            // only the first entry is used
                                            Iterator<String> iter =jObjArray.keys();
                                            if (iter.hasNext()) {
                                                jObjFirst = (JSONObject) jObjArray.get(iter.next());
                                                cvGProd = new CsgProviderHelper().toContentValues(jObjFirst);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Covers both a parse failure and an upload field with no
                                    // keys.
                                    if(cvGProd.size()==0){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall=false;
                                        return;
                                    }


                                    ContentValues dataRow = new ContentValues();

                                    // When the dialog has already closed, the record is parsed but
                                    // discarded, and only the flag is cleared.
                                    if (boolDialogOpen){
                                        llRequestGProduct.setVisibility(View.GONE);

                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText)v.findViewById(R.id.editName);
                                        edtPrice    = (EditText) v.findViewById(R.id.editPrice);
                                        edtQty = (EditText)v.findViewById(R.id.editQty);
                                        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                        edtCode     = (EditText) v.findViewById(R.id.editCode);

                                        edtProdName.setText(cvGProd.getAsString("s_gprod_name"));
                                        // The price field takes the cost price, the code field
                                        // takes the returned barcode, and the quantity always
                                        // starts at 1.
                                        edtPrice.setText(cvGProd.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(cvGProd.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(cvGProd.getAsString("s_gprod_barcode"));
                                        edtQty.setText( "1");

                                    }

                                    reqLitecall=false;
                                    return;

                                } else if (iResult == -3) {
                                    if (boolDialogOpen){
                                        if((System.currentTimeMillis()- lStartTimeLoop) < _Global.intGCM_Timeout*1000) {
                                            //repeat loop
                                            int second = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            String strSequence = String.valueOf(second).trim();
                                            txtCountDown.setText(strSequence);
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        }else{
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // Each timeout lengthens the wait for the next lookup
                                            // by intGCM_UP, but only while it is still below
                                            // intGCM_MaxTimeout. Because the check comes before
                                            // the add, the last step can overshoot the maximum.
                                            if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }
                                            reqLitecall=false;
                                        }
                                    }else{
                                        reqLitecall=false;
                                    }

                                }

                            }

                        }
                    });

                }
            }catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp,  e.getMessage());

                reqLitecall=false;
                return false;
            }

            return true;
        }

    }
    /**
     * The chosen type is kept in sPayType and is updated by the radio listeners, then read when OK
     * is pressed.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;


        /**
         * iStyle and iTheme are written as static fields, so the most recent newInstance call sets
         * them for every PaymentDetailsDialog.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            PaymentDetailsDialog dialogFragment = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View rootView = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            Bundle bundle = getArguments();
            String scredit_number, sid_card, otp;

            // With no arguments the dialog opens on Cash with empty fields; when arguments are
            // given, each value is read from the Bundle as stored.
            if(bundle==null){
                sPayType="Cash";
                sid_card="";
                scredit_number="";
                otp="";

            }else{
                sPayType = bundle.getString("payment_type");
                scredit_number=bundle.getString("credit_number");
                sid_card=bundle.getString("id_card");
                otp=bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            // Tapping outside doesn't dismiss the dialog, so it closes only through Cash, OK or
            // Cancel.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = (RadioButton) rootView.findViewById(R.id.radioCash);
            RadioButton radiocredit = (RadioButton) rootView.findViewById(R.id.radioCredit);
            RadioButton radioPrompt = (RadioButton) rootView.findViewById(R.id.radioPrompt);
            EditText editCredit = (EditText)rootView.findViewById(R.id.editCredit);
            EditText editid = (EditText)rootView.findViewById(R.id.editid);
            EditText editotp = (EditText)rootView.findViewById(R.id.editOTP);
            LinearLayout llcredit = (LinearLayout)rootView.findViewById(R.id.llCredit);
            LinearLayout llprompt = (LinearLayout) rootView.findViewById(R.id.llprompt);
            RadioGroup radioGroup =(RadioGroup) rootView.findViewById(R.id.radiogroup);

            editCredit.setText(scredit_number);
            editid.setText(sid_card);
            editotp.setText(otp);

            // Any value other than the two named types falls to Cash and is normalized to "Cash".
            switch (sPayType) {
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
            }

            // A tap on Cash when it is already checked fires no checked-change event, so this
            // click listener also saves Cash and closes the dialog in that case.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType="Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        // Cash clears the card, ID and OTP values in storage and in the message.
                        dbPR prdb = new dbPR(ctx);
                        prdb.updatePosPayment(sPayType,"","","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number","");
                        bundle.putString("id_card","");
                        bundle.putString("otp","");
                        Message mMsg = new Message();
                        mMsg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(mMsg);
                        PaymentDetailsDialog.this.dismiss();

                    }


                }
            });


            // Choosing card or the phone option only switches the visible input panel and waits
            // for OK. Choosing Cash saves and closes at once, with no confirmation step.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType="CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType="PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType="Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        dbPR prdb = new dbPR(ctx);
                        prdb.updatePosPayment(sPayType,"","","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number","");
                        bundle.putString("id_card","");
                        bundle.putString("otp","");
                        Message mMsg = new Message();
                        mMsg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(mMsg);
                        PaymentDetailsDialog.this.dismiss();
                    }
                }

            });



            TextView btnOk = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            btnOk.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed before its empty check; the ID and OTP are
                    // checked and saved exactly as typed.
                    String creditNumber = editCredit.getText().toString().trim();

                    String id = editid.getText().toString();
                    String otp = editotp.getText().toString();
                    dbPR prdb = new dbPR(ctx);

                    // Validation depends on the checked button: card needs a number, the phone
                    // option needs both ID and OTP, and Cash needs nothing. Each failure shows a
                    // toast, moves focus to the empty field and keeps the dialog open.
                    if(!radioCash.isChecked()){
                        if(radiocredit.isChecked()){

                            if(creditNumber.isEmpty()){
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }

                        } else if(radioPrompt.isChecked()){
                            if(id.isEmpty()){
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if(otp.isEmpty()){
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // Saves all three inputs even when they belong to the other type, so text left
                    // in the hidden panel is stored and sent as well.
                    prdb.updatePosPayment(sPayType, creditNumber ,id,otp);
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", creditNumber);
                    bundle.putString("id_card", id);
                    bundle.putString("otp", otp);
                    Message mMsg = new Message();
                    mMsg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(mMsg);
                    PaymentDetailsDialog.this.dismiss();

                }
            });

            // Cancel closes without saving or sending a message, so the stored payment stays as it
            // was.
            TextView btnCancel = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            btnCancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    PaymentDetailsDialog.this.dismiss();

                }
            });
            return rootView;
        }
    }

}
