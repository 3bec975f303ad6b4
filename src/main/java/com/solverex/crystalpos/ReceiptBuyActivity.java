/*
 * Builds the purchase receipt screen. onCreate loads the default user and the layout, then checks
 * that a company profile exists, seeds the default label text and overlays translated text from
 * the database. It also resets the stored item view unless the page is view-only, and wires the
 * chat, address, discount and withholding inputs. Many handlers and the context sit in static
 * fields, so they always refer to the instance that last ran onCreate. The photo buttons share one
 * click listener. Saving runs through a runnable that reposts itself after a failure.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import org.json.JSONException;
import org.json.JSONObject;
import android.os.Environment;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import android.view.Gravity;
import android.view.WindowManager;
import java.util.Iterator;

/*
 * Runs a receipt-entry screen's button actions: it opens the product and customer pickers, keeps
 * the transaction date inside a fixed window, lays out a wrapping list of receiver tag blocks,
 * pastes clipboard text and builds the options menu with a lock toggle. dSumQty and dTotalPaidAmt
 * are running totals that the delete handler lowers when an item row is removed, and iMemRowCount
 * picks which row that is. Other screens reach back in through the static handlers. Each editing
 * action checks _Global.boolPageViewOnly first and only shows a toast when it is set.
 * onCreateOptionsMenu must store menu0 before setupEncrypt and SwitchEncrypt run, because both
 * look up the lock item in it.
 */
/*
 * Drives the payment screen of a purchase document: the options menu saves, clears, prints or
 * cancels it, and banknote buttons count the cash handed over. A save is gated in a fixed order:
 * device automatic time, then ValidateInput, then the entered date against the company's system
 * start date. If that date check fails, warrningDate decides what happens. In view-only mode
 * (_Global.boolPageViewOnly) editing actions only show a toast, and print and cancel act on the
 * stored document held in dbPITemp. The note counters, the received, change and credit amounts and
 * dTotalDiffDeposit are instance state shared by the button handlers, calBank and showBigChange.
 */
/**
 * Anonymous dialog listeners below read the static ctx rather than the activity, so ctx must hold
 * a live context before the help-tip or cancel actions run.
 */
/*
 * Runs a purchase receipt screen. It loads the stored purchase head and payment rows from local
 * tables into the form, works out the next document running number and shows it, and opens a
 * customer dialog. ResetXSactRunning builds the number from local rows and stored preferences.
 * When those preferences hold no counters, it asks the server through requestData, whose polling
 * callback calls ResetXSactRunning again. RefreshHeader copies customer, discount, image and VAT
 * values into views and fields, then triggers recalculation, and the customer dialog reaches it
 * through the static handler. A global view-only flag switches every path between editing and
 * read-only behaviour.
 */
/*
 * Handles everything that comes back to a purchase-receipt screen: scanner results, image pickers
 * and the camera, the deposit list, QR and wallet payments, and bank-account selection. Each
 * result either changes the temporary purchase document through dbPITemp or changes the totals
 * shown on screen. The money figures live in shared double fields. reCalculate derives VAT, net
 * and the amount still due from them, and setDeposit caps a deposit before calling it. The partner
 * QR flow depends on the static mHandlerCustomerMetro and sCode, so sCode must be set before that
 * handler receives its message. onClickOK checks the change amount before posting
 * SaveLoopRunnable.
 */
/*
 * Turns a purchase receipt screen into a saved purchase document. It reads items staged in a
 * temporary table, header and customer text from the layout, and the totals, payment and
 * withholding amounts kept in this activity's fields, and writes them all as permanent records.
 * Save, delete-one and clear-all actions go through RunByHelpTip. When help tips are on (a stored
 * value of 0), it shows a HelpTipDialog that answers through mHandlerHelpTip, which then calls
 * runAction. Otherwise runAction is called at once. bundleHelpTipSet is the state shared between
 * the request and the dialog's reply, including the PARAM1 item index for single deletes.
 */
/*
 * Builds and totals the item table of a buy receipt screen and keeps it in step with a temporary
 * item store (dbPITemp) and the report and credit tables. Rows are added through addItems, which
 * merges repeated barcodes, writes each addition to the temp store and recomputes quantity, VAT,
 * net and change totals kept in the activity's fields. Deleting, refreshing and resuming clear the
 * table and rebuild it through ReloadAllItems, so the temp store, not the views, holds the lasting
 * item list. Static handlers connect the item details dialog back to this activity, so a message
 * posted to them refreshes the table or starts another barcode scan.
 */
/*
 * Builds the purchase-receipt screen from a local item table and derives VAT, withholding tax and
 * the amount still owed after a deposit. In view-only mode it also reads a stored document header.
 * ReloadAllItems is the entry point: it resets the withholding totals, branches on
 * _Global.boolPageViewOnly, fills the header widgets, inflates one table row per item, then writes
 * the computed figures to text views. The double fields are shared state between this method and
 * the helpers it calls (HideWht, ShowWht, setImgBill, AddItemNumber, showBigChange, checkWht,
 * showButtonOK). In edit mode the discount, deposit and VAT fields are not read from the database
 * here, so whatever values they already hold feed the totals.
 */
/**
 * Activity whose receipt totals live in mutable fields; each reload recomputes most of them from
 * the item cursor, so they only hold consistent values after ReloadAllItems has run.
 */
/*
 * Lets a user attach up to three pictures to a purchase record (a creditor receipt, a customer
 * photo and a payment proof), edit them in a dialog, and open a payment-details dialog. Pictures
 * are kept as JPEG byte arrays in img, indexed by Image1 - 1, and boolChangeImg marks which slots
 * changed. Confirming the dialog Base64-encodes the slot and writes it to a pi_head_*_image_data
 * column through dbPITemp. Image1, image1, img1 and tmpBill are shared by all picture methods, so
 * OnclickTakePhoto must run first to pick the slot and create the dialog view that the menu,
 * rotate and remove act on. Camera, gallery and crop results come back through
 * startActivityForResult under the request codes held in the fields.
 */
/*
 * Holds the working state of a purchase receipt in plain fields and links pairs of EditTexts, so
 * that typing an amount rewrites the matching percentage and typing a percentage rewrites the
 * amount. Each watcher parses its text with the default-locale NumberFormat, derives the partner
 * value from dTotalNet (or dTotalWht for withholding tax) and, for the discounts, calls
 * reCalculate. Bill images are read from dbImage as Base64 strings and decoded into img or img1.
 * The deposit, invoice-list and product-group launchers start other activities; the last two also
 * install static Handlers whose handleMessage resets totals or removes the last item row. onPause
 * writes the reference number, discount and withholding values through dbPITemp unless the receipt
 * is saved or the page is view-only.
 */
// Buy-side receipt screen: bill images, deposit, the group-product and invoice-list
// launchers, and the linked discount and withholding-tax input fields.
/*
 * Drives a payment screen with four payment-method checkboxes (Cash, CreditCard, PromptPay,
 * Wallet), keeping their state, amount fields and a stored draft of payment rows in step.
 * RefreshPayment3 fills the checkboxes and fields from stored payment rows, and also fills
 * dReceivedCashAmt and dReceivedCreditAmt, which SavePaymentItem later uses to price each row.
 * setUpRadioType wires the checkbox clicks, and each click also records the chosen type through
 * dbPITemp.updatePosPayment. Both depend on _Global.boolPageViewOnly: in view-only mode the screen
 * only displays data and never saves. onDestroy writes the current selection back to the temporary
 * store unless isSave is set, then clears the view-only flag.
 */
/*
 * Runs the payment step of a sale, where the cashier can pay by PromptPay QR, by scanning a wallet
 * code, or print the tax document. For QR, it stores a payment request under a new GID, then polls
 * an external account content provider on the main looper until it returns a QR code, an error or
 * a timeout. The shared flag reqLitecall and the request id sq tie QRPayment, the polling runnable
 * and the manual refresh together. The progress, countdown and error views are looked up again on
 * every polling start and updated by each outcome.
 */
/*
 * Creates a WHT document for a purchase invoice and opens a print layout for it. genInvJPG and
 * saveWht both look up the invoice's partner, choose the normal or corporate WHT table from the
 * partner's s_personty, reuse the number already issued for the invoice gid or build a new one,
 * and insert a header row from the fields dWhtNumber, dWhtPercent and dTotalWht. When no running
 * number is stored in the "DocRuning" preferences, the number builders return an empty string and
 * start requestDataWht. requestDataWht polls a server call on the main looper and, once it
 * completes, stores the result and runs genInvJPG again. onDiscountChange keeps dTotalWht in step
 * with the discount and VAT, and those fields are read at insert time.
 */
/*
 * Defines the dialogs a purchase receipt screen uses to enter item and customer details; only the
 * customer dialog has working behavior. CustomerDetailDialog fills its fields from the arguments
 * Bundle. When the tax ID field loses focus it first checks the local partner table. If that finds
 * nothing, it sends a lookup request to an external content provider and polls for the answer on
 * the main thread, showing a countdown, until it gets a result, a not-found, or a timeout.
 * Confirmed details are written to the temporary POS header and posted as a Bundle to the shared
 * static mHandlerCustomer. The static ctx and thisapp must be assigned before a dialog is shown,
 * because toasts, provider calls and error reporting all go through them.
 */
/**
 * Activity that owns the shared static state the nested dialogs depend on; the nested classes are
 * static and reach the activity only through these static fields.
 */
/*
 * An item-details dialog, hosted by this activity, edits one purchase line (barcode, code, name,
 * price, quantity, unit) and adds it to the pending list. The caller must set the static ctx,
 * mHandlerItemDetails and cvTextItem first, because the nested static dialog reads them directly.
 * A barcode is resolved in one of two ways: if dbProduct.getProd finds it locally, the fields are
 * filled and locked; otherwise RequestGProduct() is called while a progress row shows. On OK the
 * input is validated, written through dbPITemp and dbProduct, and sent as a Bundle to
 * mHandlerItemDetails before the dialog closes.
 */
/*
 * Drives two dialogs of the receipt buy screen: one looks up a product by barcode through an
 * external content provider and fills the item fields, and one picks a payment type and its
 * details. The lookup has two steps: a call that submits a request tagged with a generated id,
 * then a main-thread Runnable that asks for the result under that id once a second, showing a
 * countdown, until an answer, a failure or the timeout. The payment dialog saves the choice
 * through dbPITemp, then posts a Bundle to a shared static handler and closes. Both nested classes
 * are static, so they reach the context, activity and handler only through the outer class's
 * static fields, which must be set before the dialogs act.
 */
public class ReceiptBuyActivity extends AppCompatActivity {

	static final int PICK_CUSTOMER_REQUEST = 1;  // intent request code
	static final int SCAN_BARCODE = 2;
	static final int SCAN_MEMBER_BARCODE = 3;
	static final int SCAN_WALLET = 20;
	static final int METROSTYLE = 4;
	//handler
	/**
     * Starts as a Handler with no handling of its own; every OnclickGroupProd call replaces it
     * with one that deletes the row at iMemRowCount - 1.
     */
	public static Handler mHandlerDel = new Handler();

	/**
	 * Set in onCreate together with ctx; both are static, so a newer instance of this activity
	 * overwrites the reference held for an older one.
	 */
	/**
     * Passed to AppHelper.errWaitCsgaccount when a provider call throws; being static, it refers
     * to whichever activity assigned it last.
     */
	/**
     * Passed to AppHelper.errWaitCsgaccount when the provider call throws.
     */
	static AppCompatActivity thisapp;

	// intent bundle detail
	static final String BD_CUS_TAX_ID = "cus_tax_id";
	static final String BD_CUS_NAME = "cus_name";
	static final String BD_CUS_CODE = "cus_barcode";
	static final String BD_CUS_TID = "cus_tid";
	static final String BD_CUS_BRANCH = "cus_branch";
	static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
	static final String BD_CUS_DEBIT = "cus_debit";
	static final String BD_CUS_CONTACT_ID = "cus_contact_id";
	static final String BD_BARCODE = "barcode";
	static final String BD_NUM_ID = "id_card";
	static final String BD_OTP = "otp";
	static final String BD_MEMBER_BARCODE = "mem_barcode";

	static final String BD_PDNAME = "pdname";
	static final String BD_PRICE = "price";
	static final String BD_QTY = "qty";
	static final String BD_UNIT = "unit";

	static final String BD_CODE = "code";
	static final String BD_PAYTYPE = "payment_type";
	static final String BD_NUM_CREDIT = "credit_number";

	/**
     * Static, and replaced on every customer-details click; any message delivered to it calls
     * RefreshHeader on the instance that created it.
     */
	/**
     * Receives one Message per confirmed customer, with obj set to a Bundle of the seven cus_ and
     * mem_ keys; it starts null and must be set before the Yes button is pressed.
     */
	static Handler mHandlerCustomer;
	/**
     * Replaced each time the customer picker opens; any message posted to it makes the screen call
     * RefreshHeader.
     */
	/**
     * Public and static, and a new handler replaces it each time an unknown partner QR code is
     * scanned.
     */
	public static Handler mHandlerCustomerMetro;
	/**
     * Assigned only in onClickInvList, so it is null until that launcher has run at least once.
     */
	public static Handler mHandlerInvList;
	/**
	 * Static so the dialog can reach it; a message posted to it rebuilds the item table.
	 */
	/**
     * Receives one Message per accepted item, with msg.obj set to a Bundle under the same keys the
     * dialog reads from its arguments.
     */
	static Handler mHandlerItemDetails;
	static Handler mHandlerUnit;
	/**
 * Customer code from the last loaded head row; being static, it is shared by all instances.
 */
	static String sCode;

	ImageView Metro;

	/**
	 * Set by onClickAddItemFromBar; a message posted to it runs ScanProdBarcode on this activity.
	 */
	public static Handler mHandlerScanMore;
	/**
     * Static handlers replaced on every payment click; a message sent to them runs RefreshPayment3
     * or SaveTransaction on the thread that created them.
     */
	/**
     * Receives a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp
     * each time the payment dialog commits a choice; it must be non-null before the user taps Cash
     * or the confirm button.
     */
	static Handler mHandlerPaymentDetails
			,mHandlerPaymentDetailSave;

	/**
     * Translation values keyed by view resource name, read by getTranslateFromDbItem for each
     * matching view.
     */
	static ContentValues cvTextItem;

	static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
	static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
	static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
	/**
     * Receives the HelpTipDialog reply. It is rebuilt on every setupHelpTip call and handed to
     * each dialog opened by openHelpTip.
     */
	static Handler mHandlerHelpTip;

	private TextView txtCusName
			,txtCusBarcode;

	TextView txtErrorMsg, txtCountDown;
	ProgressBar gProdProgressBar;
	ImageView imgRefreshGProduct;
	LinearLayout llRequestGProduct;
	/**
     * Static scan kind, 2 for product and 3 for customer, matching the code passed to
     * BarcodeLibZxing.onScan.
     */
	/**
     * Chooses how a scanner result is read: 3 looks up a partner, 20 reads a wallet payment code,
     * and any other value treats the code as a product barcode.
     */
	/**
     * Static request-code slot set by scanWallet; its value outlives this activity instance.
     */
	static   int   iSCAN = SCAN_BARCODE;

	/**
	 * Amount state for the receipt held per instance; the VAT rate starts at 7 and every other
	 * amount starts at zero.
	 */
	/**
     * Running sum of item quantities; the delete handlers subtract the removed row's quantity from
     * it.
     */
	/**
     * Running sum of quantity times unit price; a deleted row takes off its own quantity times its
     * price.
     */
	/**
     * Amount due that the received cash and credit are measured against; showBigChange subtracts
     * it to get the change.
     */
	/**
     * Default rate until a head row is loaded; RefreshHeader overwrites it with the stored rate,
     * or with 0 for VAT type 4.
     */
	/**
     * Invoice-level discount amount and percent, both read from the head row by RefreshHeader.
     */
	/**
     * Cash received; in the code shown it is set only in the view-only branch of RefreshPayment.
     */
	/**
     * Discount amount and percent read from the head's s_pi_discount_number and
     * s_pi_discount_percent columns.
     */
	/**
     * Withholding amount read from the head's s_wht_amt column.
     */
	/**
     * dVATRate is a percentage (7 means 7%) and reCalculate applies it in both its inclusive and
     * exclusive branches.
     */
	/**
     * These amounts are the shared state that reCalculate reads and rewrites. dDeposit is the
     * deposit currently applied, and dDepositBalance is the most the chosen deposit document
     * allows.
     */
	/**
     * Default rate. Stored formatted to two decimals, so 7.0 becomes "7.00", and also passed to
     * AppHelper.mapVatCode to pick the VAT type.
     */
	/**
     * Set by CheckChangeAmt as received minus dTempAmt. runAction uses it to decide whether a save
     * needs the warning dialog.
     */
	//define
	/**
	 * Running amounts are kept across addItems calls and zeroed by ResetItems; each added line
	 * updates them rather than re-summing the table.
	 */
	/**
	 * Gross sum of all added lines before any discount; addItems builds the next total from this
	 * value.
	 */
	/**
     * Running sum of item quantities, reset to zero before each item loop and shown in both
     * textSumQty and txtTotalQty.
     */
	/**
     * After the VAT step this field also holds the gross figure: in exclusive mode the VAT is
     * added onto it, so in both modes it ends as the amount including VAT that textNetAmt shows.
     */
	/**
     * A percentage, not a fraction: 7.0 means 7% and every formula divides it by 100; view mode
     * overwrites it with the stored head rate.
     */
	/**
     * VAT portion taken from dTotalPaidAmt after the invoice discount number has been subtracted.
     */
	/**
     * Amount still to pay: gross total minus deposit, discount number and withholding amount,
     * shown in textBigTotalAmt; it is not clamped and may go negative.
     */
	/**
     * Invoice discount as a fixed amount, subtracted from dTotalPaidAmt before VAT is worked out.
     */
	/**
     * Invoice discount as a percentage, used here only to reduce the withholding base, never the
     * item total.
     */
	/**
     * Sum of item amounts before any discount or VAT, captured right after the item loop.
     */
	/**
     * Starts as the sum of amounts of items whose s_gprod_type is "3", and is then replaced by
     * that base after the discount share and any included VAT are removed.
     */
	/**
     * Not assigned in this method; the change amount is derived by subtracting dTotalDiffDeposit
     * from it.
     */
	/**
     * dTotalNet is the base for both discount percentages; dSumQty and dTotalPaidAmt are reduced
     * by the delete handler when a row is removed.
     */
	/**
     * Invoice-discount amount and percentage, kept in step by setEditDiscountInv.
     */
	/**
     * Zeroed by the invoice-list handler along with the deposit, discount and withholding values.
     */
	//---------- Deposit----------
	// Total Payment Sales
	/**
     * Remaining amount still owed; SavePaymentItem falls back to it when the received amount for a
     * method is zero.
     */
	/**
     * Set only in RefreshPayment3's header fallback path, from the header cash column.
     */
	/**
     * Amount handed back to the customer; when above zero, SavePaymentItem records dTotalPaidAmt
     * for cash instead of the tendered amount.
     */
	/**
     * Total used to gate the wallet flow; onClickWallet refuses to scan while it is zero or
     * negative.
     */
	/**
     * Amount charged by QR: it is written to the payment request as text and passed to the QR
     * screen as "q_price". It must be above zero before a request is made.
     */
	/**
     * A percentage, not a fraction: onDiscountChange divides it by 100.
     */
	/**
     * A percentage of dAllWht. onDiscountChange turns it into dDcWht.
     */
	/**
     * The base that is stored as s_wht_head_total_earned_amt. onDiscountChange recalculates it.
     */
	double dSumQty = 0, dTotalPaidAmt = 0, dTotalEarnedAmt = 0,
			dVATRate = 7, dVATAmt = 0, dTotalDiffDeposit = 0,
			dDiscountInvNumber = 0, dDiscountInvPercent = 0,
			dTotalNet = 0, dTotalWht = 0, dReceivedAmt = 0, dChangeAmt = 0,
			dTempAmt = 0, dDeposit = 0, dDepositBalance = 0, dDepVatRate = 0,
			dDiscountNumber = 0, dDiscountPercent = 0,
			dWhtNumber = 0, dWhtPercent = 0;

	/**
     * Treated as a one-based row position, matching the ir+1 tags on the row buttons; the delete
     * handler reads child iMemRowCount - 1.
     */
	/**
     * Only read inside an empty branch of onClickBigChangeAmt. The counters after it hold how many
     * of each banknote were pressed and are the source calBank sums.
     */
	/**
     * Item row count from the last non-empty cursor; it keeps its previous value when the cursor
     * returns no rows.
     */
	/**
     * Treated as a 1-based count of item rows: the delete handler removes child index iMemRowCount
     * - 1, the last counted row.
     */
	int iMemRowCount = 0;
	/**
	 * Counts of received cash per banknote value, one counter for each of 1000, 500, 100, 50 and
	 * 20.
	 */
	/**
     * Counts of received banknotes per denomination; all are reset to zero when the cash amount is
     * confirmed with the Done key, just before showBigChange runs.
     */
	int iReceived1000 = 0, iReceived500 = 0, iReceived100 = 0, iReceived50 = 0, iReceived20 = 0 ;
	/**
     * Seeded with today's date before each date dialog opens; the listener then stores the raw
     * picked values, even when the shown date was clamped.
     */
	int mDay, mMonth, mYear, intSelectedItem = 0;

	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	/**
     * Static, so it outlives this instance. It is the fallback when a returned intent carries no
     * data URI, and the CAMERA_CAPTURE branch overwrites it with CameraAndGallery.fileUri1.
     */
	/**
     * Static, so the target Uri outlives a recreated activity within the same process.
     */
	private static Uri fileUri = null;
	/**
     * One bundle reused across calls, so keys such as PARAM1 keep their last value until they are
     * overwritten.
     */
	Bundle bundleHelpTipSet = new Bundle();

	/**
     * Context used by the date dialog, its toasts, CheckChangeDate and the db helpers inside the
     * handlers.
     */
	/**
     * Shared static context used by dialog callbacks and for inflating the cancel dialogs; nothing
     * in this class assigns it.
     */
	/**
     * Kept statically and used as the context for dbBuyCredit once a head row is saved, so it must
     * be assigned before SaveTransaction reaches that step.
     */
	/**
     * Context handed to dbPITemp inside the delete handler installed by OnclickGroupProd.
     */
	/**
     * Static so the anonymous click listeners can open dbPITemp with it; it must be set before any
     * checkbox is clicked.
     */
	/**
     * Static context used for the QR screen intent, the payment table during polling and the error
     * handler; polling fails with an exception caught in LoadItemFromCloud if it was never set.
     */
	/**
     * Passed to dbPartner when the invoice's partner is looked up in genInvJPG and saveWht.
     */
	/**
     * Context used for every toast, content resolver call and poll-time dbPartner in the dialogs,
     * so a null value here fails the first such call.
     */
	/**
     * Static so the static nested dialog can reach it; it is used for database helpers and toasts,
     * so it must be assigned before the dialog is created.
     */
	/**
     * Static so the static nested dialogs can use it for content resolver calls, database helpers
     * and toasts; it must be assigned before any dialog runs a lookup or saves a payment.
     */
	static Context ctx;
	/**
     * Formats the running number before the "-" suffix part, so it must be initialised before
     * ResetXSactRunning runs.
     */
	/**
     * Formats the running number that sits between "/" and "-" in every generated document code.
     */
	static DecimalFormat dfRunning;

	/**
     * Written to the head row as xsact_suffix. It is separate from the suffix text view that
     * SaveTransaction also reads.
     */
	/**
     * The running builders write these four fields, and the ContentValues filled afterwards read
     * them, so a builder must run before the header row is assembled. In the no-running branch,
     * strXSactBook is overwritten with the book for the "POS" ref type.
     */
	String strToday, strXSactBook, strXSactSuffix, strMobilePosRefType ;
	static boolean isDownload = false ;

	/**
     * Default texts keyed by view id, such as txtHeader1, passed to genView as the fallback header
     * text.
     */
	ContentValues cvText ;

	/**
     * Selected slot, from 1 to 3, taken from the clicked view's id; every use subtracts one to
     * index img and boolChangeImg. Confirming with a picture resets it to 0.
     */
	int Image1;
	/**
     * Holds the options menu so the listeners and RefreshPayment3 can show or hide the action_done
     * item; the listeners dereference it without a null check.
     */
	private Menu menu0;
	// Edit and Text View
	EditText  edtCUACC1;
	/**
     * Number of receiver tags added so far. It is also the insertion index, so each new tag lands
     * before the views that follow the tags.
     */
	/**
     * Receiver area width minus its label width, recomputed on every window focus change.
     */
	/**
     * Width used on the last line after RedrawLayout; setEditTextPosition adds the input width to
     * it to decide whether to wrap.
     */
	int intCUACCCount1 = 0, intCUACC_ReceiverBlockWidth = 0, intReceiverListTotalWidth = 0 ;
	/**
     * Set by RedrawLayout to whether its last placed child started a new line; setEditTextPosition
     * only moves the input when this is false.
     */
	boolean boolJustNewLine = true;
    /**
     * VAT-included flag driven by the checkbox and applied by RefreshAllItems.
     */
    /**
     * True when prices include VAT, which is any head value other than "N"; false when VAT is
     * added on top.
     */
    /**
     * False for VAT type 4 (no VAT) and true for every other type, as set in RefreshHeader.
     */
    /**
     * When true, prices are treated as already including VAT; when false, VAT is added on top in
     * reCalculate.
     */
    /**
     * Chooses between the company VAT-included flag and "N", and between dTotalEarnedAmt and
     * dTempAmt, for the earned amount and for cash paid with no received amount.
     */
    /**
	 * When true, prices are treated as already containing VAT and the VAT is taken out of the
	 * total; when false, VAT is added on top.
	 */
    /**
     * True means stored prices already contain VAT, which selects the divide-out formula; false
     * means VAT is added on top.
     */
    /**
     * Set false only when the stored head VAT type is "4"; true for every other type in view mode.
     */
    /**
     * True means dAllWht includes VAT, so onDiscountChange strips the VAT part out.
     */
    boolean boolInclude = true, boolInVat = false;

	Handler handlerReport = new Handler();

	/**
     * Request codes passed to startActivityForResult so that returning results can be told apart:
     * CAMERA_CAPTURE goes to CameraAndGallery.cameraIntent and CROPED_IMAGE_OK to the crop
     * chooser.
     */
	int CAMERA_CAPTURE = 11, SELECT_FILE = 12, CROPED_IMAGE_OK = 13, REQ_CODE_PICK_IMAGE = 14 ;
    /**
     * Set just before a storage-permission request, false when the camera asked and true when the
     * gallery asked, to record which action was waiting on the permission.
     */
    boolean boolCemareOrGallery = false;
	/**
     * ImageView inside the attachment dialog; it stays null until OnclickTakePhoto first runs,
     * which is why onClickRotate checks it.
     */
	ImageView image1;
	/**
     * Bytes of the picture currently shown in the attachment dialog. It is loaded from the slot in
     * setPicTemp and replaced by resizing, rotating, removing and confirming.
     */
	/**
     * Single decoded bill image filled by setImgBill(String); stays null when the path is empty or
     * dbImage returns no data.
     */
	byte[] img1 = null;
	/**
     * Image bytes by slot: 0 bill, 1 customer, 2 transfer. setImgBillFromData uses set, so the
     * list must already hold an entry at each index it writes.
     */
	/**
     * Bill image slots; setImgBill is called with indexes 0, 1 and 2, and slot 2 decides whether
     * the deposit photo view appears.
     */
	/**
     * One JPEG byte array per slot: index 0 is the receipt, 1 the customer and 2 the payment,
     * matching the columns written on confirm. A null entry means the slot has no picture.
     */
	ArrayList<byte[]> img = new ArrayList<byte[]>();

	/**
     * SwitchEncrypt acts on the current value and then inverts it, so after a switch this holds
     * the opposite of the state just applied.
     */
	/**
     * Parallel to img; an entry becomes true when its slot is filled from stored data.
     */
	/**
     * Index 0, 1 and 2 flag the main, customer and transfer images held at the same index in img.
     * SaveTransaction reads all three, so the array needs at least three entries, and each flagged
     * index needs a byte array in img.
     */
	/**
     * Per-slot change flag, indexed like img; it must hold at least three entries before the
     * dialog is confirmed or rotated, or the index throws.
     */
	/**
     * Parallel to img: slot i becomes true once setImgBill(path, i) has decoded an image into that
     * slot; allocated by setImageDefault.
     */
	boolean boolChangeImg1 = false, boolChangeImg[], isLock ;
	/**
     * Request code for the deposit list; the product-group launcher uses 4, so the two results can
     * be told apart.
     */
	int maxImage = 3, lastRunning, DEPOSIT_LIST = 15;
	final String GET_DEPOSIT = "get_deposit";
	/**
	 * Default label for the deposit document; getTranslateFromDb replaces it when the
	 * textDepositDoc row has non-empty text.
	 */
	String sDepositDoc = "เอกสารมัดจำ";
	int QR_PAYMENT = 16 ;
	String sq = "";
	/**
     * True from the moment a QR request is stored until the polling runnable reaches a final
     * outcome; every final branch of the runnable sets it back to false.
     */
	boolean reqLitecall = false;

	/**
     * Together with dWhtAfDc, only written to the head row as s_wht_dc_number and
     * s_wht_before_discount.
     */
	/**
     * Withholding base before discount, kept beside dDcWht and dWhtAfDc so the three stages of the
     * calculation stay readable after a reload.
     */
	double dAllWht = 0, dDcWht = 0, dWhtAfDc = 0;
	/**
	 * Failure counter shared by every run of SaveLoopRunnable; it returns to zero only when the
	 * attempts are given up.
	 */
	int intTrySavingCount = 0;
	boolean isImageFitToScreen = false;
	/**
     * Latest full bitmap produced by resizePic or decodeUri. Confirm compresses this bitmap, not
     * the displayed drawable, and treats null as "clear the slot"; Remove sets it to null.
     */
	Bitmap tmpBill = null;
	int maxRequiredSize = 300;
	/**
     * Set true only after a head row is inserted successfully.
     */
	/**
     * When true, onPause skips writing the temporary values.
     */
	/**
     * Re-entrancy guards, one per field pair: while a watcher rewrites its partner field the flag
     * is true, so the partner's watcher returns at once instead of recomputing and bouncing the
     * value back.
     */
	/**
     * When true, onDestroy skips writing the temporary payment rows.
     */
	boolean isEditDiscount = false, isEditWht = false, isSave = false, isEditDiscountInv = false;
	/**
     * Cash and credit portions of the payment; showBigChange derives dReceivedAmt from their sum
     * and may overwrite the credit part.
     */
	/**
     * Cash and card amounts read from stored rows in RefreshPayment3; a value of zero means "not
     * entered" and triggers the dTotalDiffDeposit fallback in SavePaymentItem.
     */
	double dReceivedCashAmt = 0, dReceivedCreditAmt = 0;
	final int SELECT_ACCOUNT = 51;

	// retry saving every second; give up after a few failed attempts
	private Runnable SaveLoopRunnable = new Runnable() {
		@Override
		public void run() {
			if (SaveTransaction() <= 0) {
				// The post-increment compares the old value, so failures seen at counts 0 and 1
				// repost the runnable and the third failure (count 2) resets the counter and shows
				// the toast, giving at most three attempts; a successful save returns without
				// touching the counter.
				if (intTrySavingCount++ > 1) {
					intTrySavingCount = 0;
					Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
				} else {
					// Reposts on the looper of the thread now running this runnable, so the retry
					// stays on that same thread one second later.
					new Handler(Looper.myLooper()).postDelayed(this, 1000);
				}
			}
		}
	};

	View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Both photo buttons use the same request code; boolCemareOrGallery records which
			// button asked, false for camera and true for gallery.
			Integer requestCode = 1;
			if (id == R.id.imgTakePhoto) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Runtime permissions exist from API 23; the camera button checks the same
					// storage permission as the gallery button.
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
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
				// reset to the default attach image
				image1.setImageResource(R.drawable.change_attach);
				// Reads back the bitmap just set and encodes it as JPEG at quality 100, so img1
				// holds the default image bytes instead of null; the cast needs the resource to
				// decode as a BitmapDrawable.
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
		// Runs before the layout is inflated, so the default user is loaded before anything else
		// on this screen.
		CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_receipt_buy);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle("ใบเสร็จซื้อ");
        ctx = this;thisapp = this;
        setImageDefault();
		// If no company row exists, this only shows a dialog and does not block, so the rest of
		// onCreate still runs beneath it.
		checkCompanyProfile();

		// Must come before getTranslateFromDb, which passes cvText.getAsString(sId) to genView for
		// each translated view.
		setCvTextDefault();
		getTranslateFromDb();

		if(!_Global.boolPageViewOnly) new dbPITemp(this).resetView(); //reset ค่าเก่า

		Metro = (ImageView)findViewById (R.id.MetroProduct);

		dfRunning = new DecimalFormat("*0####0");

		setUpRadioType();
		setMoney();

		// XSACT running
		ResetXSactRunning();

        // In view-only mode the include-VAT checkbox is locked, and the two VAT rows are hidden
        // whenever getVatTypeByCompany returns true.
        if (_Global.boolPageViewOnly){
            CheckBox chkInclude = (CheckBox) findViewById(R.id.CheckInclude);
            chkInclude.setEnabled(false);

            boolean isVat = new dbCompany(this).getVatTypeByCompany();
            if(isVat){
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }
        }

		final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
		txtChatText.setLinksClickable(true);
		txtChatText.setAutoLinkMask(Linkify.ALL);
		final EditText edtChatText1 = (EditText) findViewById(R.id.editChatText);
		edtChatText1.setLinksClickable(true);
		edtChatText1.setAutoLinkMask(Linkify.ALL);

		// After each edit, links are added to the edit text and its content is copied into the
		// read-only text view, so the view shows the same linkified text.
		edtChatText1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				Linkify.addLinks(editable, Linkify.ALL); //Autolink for view mode
				txtChatText.setText(edtChatText1.getText());
			}
		});

		edtCUACC1 = (EditText)findViewById(R.id.editCUACC1);
        // IME Next or Done adds the typed address; otherwise a hardware Enter key event does the
        // same. Soft keyboard actions can pass a null event, hence the null check. Returning true
        // consumes the action.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE  ) {
					add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }
                if (!handled) {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
						add1RecAddress(edtCUACC1.getText().toString());
						handled = true;
                    }
                }
                return handled;
            }       
        });

        // Every text change calls setEditTextPosition, so the field is repositioned as the
        // receiver entry grows.
        edtCUACC1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				setEditTextPosition();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		Uri data = getIntent().getData();
		String host, path, protocol;

		if (data != null) {
			protocol = data.getScheme();
			host = data.getHost();
			path = data.getPathSegments().get(0);
		}

        // The discount, invoice discount and withholding editors are wired last, after the running
        // numbers and the views are in place.
        setEditDiscount();
        setEditDiscountInv();
        setEditDWHT();
	}

	/**
	 * Makes the withholding row visible; if no percent has been set yet it defaults to 3 and
	 * writes it to the field, while a non-zero percent the user already chose is kept.
	 */
	private void ShowWht(){
		TableRow rwWHT = (TableRow)findViewById(R.id.rwWHT);
		rwWHT.setVisibility(View.VISIBLE);
		if ( dWhtPercent==0 ){
			dWhtPercent = 3;
			EditText edtWHTPercent = (EditText)findViewById(R.id.edtWHTPercent);
			edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
		}
	}

	/**
	 * Writes the current withholding amount back into its field only while the row is shown; a
	 * hidden row is left untouched.
	 */
	private void checkWht(){
		TableRow rwWHT = (TableRow)findViewById(R.id.rwWHT);
		if(rwWHT.getVisibility() == View.VISIBLE ){
			EditText edtWHTNumber = (EditText)findViewById(R.id.edtWHTNumber);
			edtWHTNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
		}
	}

	/**
	 * Keys match view id names, because getTranslateFromDb looks up each translation row's id in
	 * cvText. cvTextItem is static and holds the labels for the item entry fields.
	 */
	private void setCvTextDefault() {
		cvText = new ContentValues(); //fill default message
		cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
		cvText.put("txtChangeAmt", "ทอน :");
		cvText.put("textDepositDoc", "เอกสารมัดจำ");

		cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
		cvText.put("txtHeader2", "แนบรูปลูกค้า");
		cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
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
	 * Loads the PI_ACTIVITY texts for the user's language and applies each one to the view whose
	 * id name matches. If no rows exist, or fewer than 34, the rows are regenerated and queried
	 * again before use. A null first cursor skips everything but closing the translate helper.
	 */
	private void getTranslateFromDb() {
		//get text from lang
		String sLang = new dbUserProfile(this).getMyLanguage();
		dbTranslate translate = new dbTranslate(this);
		Cursor mCur = translate.getAllItemFromActivity("PI_ACTIVITY", sLang );
		int count;
		if(mCur !=null){
			mCur.moveToFirst();

			count = mCur.getCount();
			if (count > 0){
				if (count < 34){
					translate.genTextFromActivityPI(null);
					translate.genEmptyTextActivityPI(sLang );

					mCur.close();
					mCur = translate.getAllItemFromActivity("PI_ACTIVITY", sLang );
					mCur.moveToFirst();
					count = mCur.getCount();
				}

				for (int i = 0; i < count; i++) {
					String sId = mCur.getString(mCur.getColumnIndex("s_translate_item_r_id"));
					String sMsg = mCur.getString(mCur.getColumnIndex("s_translate_item_text"));
					String sControlType = mCur.getString(mCur.getColumnIndex("s_translate_item_type"));

					// getIdentifier returns 0 when no view id has this name, so rows for unknown
					// ids are skipped.
					int identifier = getResources().getIdentifier(sId, "id", getPackageName());
					if (identifier > 0) {
						translate.genView(this, getWindow().getDecorView(), identifier, sMsg, sControlType, sId, sLang, "PI_ACTIVITY", cvText.getAsString(sId));
						// get text deposite doc
						if (identifier == R.id.textDepositDoc && !sMsg.isEmpty()){
							sDepositDoc = sMsg;
						}
					}
					mCur.moveToNext();
				}
			}else{
				// Same generate-and-requery path as the short-count case, but run when the first
				// query returned no rows, so the loop below walks the freshly created rows.
				translate.genTextFromActivityPI(null);
				translate.genEmptyTextActivityPI(sLang);
				mCur.close();
				mCur = translate.getAllItemFromActivity("PI_ACTIVITY", sLang);

				//get Text
				if(mCur!=null) {
					mCur.moveToFirst();
					count = mCur.getCount();
					for (int i = 0; i < count; i++) {
						String sId = mCur.getString(mCur.getColumnIndex("s_translate_item_r_id"));
						String sMsg = mCur.getString(mCur.getColumnIndex("s_translate_item_text"));
						String sControlType = mCur.getString(mCur.getColumnIndex("s_translate_item_type"));

						int identifier = getResources().getIdentifier(sId, "id", getPackageName());
						if (identifier > 0) {
							translate.genView(this, getWindow().getDecorView(), identifier, sMsg, sControlType, sId, sLang, "PI_ACTIVITY", cvText.getAsString(sId));
							// get text deposite doc
							if (identifier == R.id.textDepositDoc && !sMsg.isEmpty()){
								sDepositDoc = sMsg;
							}
						}
						mCur.moveToNext();
					}
				}
			}
			mCur.close();
		}
		translate.close();
	}

	private void checkCompanyProfile() {
		Cursor mCur;
		//check has company profile
		dbCompany dbc = new dbCompany(this);
		mCur = dbc.getCompany();
		int count = 0;
		if(mCur!=null) count = mCur.getCount();
		if (mCur != null) mCur.close();
		dbc.close();
		if ( count <= 0 ){

			// Yes opens Company2Activity to enter the profile; No finishes this activity and
			// returns to the previous screen.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
							startActivity( intent );
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							finish();	//skip go back to home
							break;
					}
				}
			};
			AlertWarningDialog msg;
			View p = this.getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
			// Built from an inflated warning layout under the key ALERT_HAS_COMPANY; setTextFromDb
			// runs after the default detail text is set.
			msg = new AlertWarningDialog( this, "ALERT_HAS_COMPANY", p);
			msg.setsDetail1("" +
					"กรุณา Download หรือ กรอกข้อมูล Company profile" );
			msg.setShowImage(false);
			msg.setTextFromDb();

			msg.setPositiveButton("Yes", dialogClickListener )
					.setNegativeButton("No", dialogClickListener ).show();
		}
	}

    /**
     * Opens the product picker with request code 4. In both modes it then installs a new
     * row-delete handler.
     */
    public void OnclickSell(View v) {
        if(_Global.boolPageViewOnly==false) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("ThirdProduct","Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            //open page for redirect
            CrystalPosConstants.intPageProduct = 2;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Installed even in view-only mode, replacing whatever handler was there before.
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {

                //get main gui instance
                Activity myGUI = ReceiptBuyActivity.this;
                LayoutInflater factory = ReceiptBuyActivity.this.getLayoutInflater();

                TableLayout tv1=(TableLayout) myGUI.findViewById(R.id.tlInvItems);
                // Example: with iMemRowCount 3 the handler reads child index 2, the third row.
                int itemrow = iMemRowCount -1;

                //เพิ่มหลังจากเลือกสินค้า
                dbPITemp dbpiTemp = new dbPITemp(ctx);
                double dQty = 0, dPrice = 0;
                //Get handle views and get edittext value by id
                //ข้อมูลแถว เลือก

                View view = tv1.getChildAt(itemrow);
                TableRow tr = null;
                if (view instanceof TableRow) {
                    tr = (TableRow) view;
                    TextView txtItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    // The row text has the form "quantity @ price". For "1,200 @ 35.50" the price
                    // part after "@" is "35.50", parsed with the default-locale NumberFormat.
                    String strPrice = String.valueOf(txtItemQtyAndPrice.getText()).substring(String.valueOf(txtItemQtyAndPrice.getText()).indexOf("@") + 1).trim();

                    String sQ = String.valueOf(txtItemQtyAndPrice.getText()).replace(",","");
                    // Commas are stripped before the quantity is read, so "1,200" becomes 1200. If
                    // the text has no "@", substring(0, -1) throws.
                    dQty = Double.parseDouble(sQ.substring(0, sQ.indexOf("@")).trim());
                    try {
                        // If the parse fails, dPrice stays 0, so only the quantity total changes
                        // and the amount total is left as it was.
                        NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number n = f.parse(strPrice);
                        dPrice = Double.parseDouble(n.toString());
                    }catch(ParseException e){
                        e.printStackTrace();
                    }

                    //ลบแถว
                    tv1.removeView(tr);

                    //รีเฟรช ตำแหน่งแถว
                    TableRow trRefresh = null;
                    // Renumbers every remaining row so the tags on its details and delete buttons
                    // carry its new one-based position; every child is cast to TableRow.
                    for(int ir=0;ir<tv1.getChildCount();ir++){

                        trRefresh = (TableRow) tv1.getChildAt(ir);
                        ImageView btn = (ImageView) trRefresh.findViewById(R.id.imageItemsDetails);
                        btn.setTag(Integer.toString(ir+1));
                        ImageView ibtn = (ImageView) trRefresh.findViewById(R.id.imageDeleteItem);
                        ibtn.setTag(Integer.toString(ir+1));
                    }
                }
                //update totals
                dSumQty -= dQty;
                dTotalPaidAmt -= dQty * dPrice;
                RefreshAllItems();
            }
        };

    }

    /**
     * Does the same as OnclickSell but also sends the ListProduct extra; the delete handler it
     * installs is identical.
     */
    public void OnclickSellList(View v) {
        if(_Global.boolPageViewOnly==false) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct","ProductMetro");
            intent.putExtra("ListProduct","ProductList");
            intent.putExtra("ThirdProduct","Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            //open page for redirect
            CrystalPosConstants.intPageProduct = 2;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {

                //get main gui instance
                Activity myGUI = ReceiptBuyActivity.this;
                LayoutInflater factory = ReceiptBuyActivity.this.getLayoutInflater();

                TableLayout tv1=(TableLayout) myGUI.findViewById(R.id.tlInvItems);
                int itemrow = iMemRowCount -1;

                //เพิ่มหลังจากเลือกสินค้า
                dbPITemp dbpiTemp = new dbPITemp(ctx);
                double dQty = 0, dPrice = 0;
                //Get handle views and get edittext value by id
                //ข้อมูลแถว เลือก

                View view = tv1.getChildAt(itemrow);
                TableRow tr = null;
                if (view instanceof TableRow) {
                    tr = (TableRow) view;
                    TextView txtItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    String strPrice = String.valueOf(txtItemQtyAndPrice.getText()).substring(String.valueOf(txtItemQtyAndPrice.getText()).indexOf("@") + 1).trim();

                    String sQ = String.valueOf(txtItemQtyAndPrice.getText()).replace(",","");
                    dQty = Double.parseDouble(sQ.substring(0, sQ.indexOf("@")).trim());
                    try {
                        NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number n = f.parse(strPrice);
                        dPrice = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //ลบแถว
                    tv1.removeView(tr);

                    //รีเฟรช ตำแหน่งแถว
                    TableRow trRefresh = null;
                    for (int ir = 0; ir < tv1.getChildCount(); ir++) {

                        trRefresh = (TableRow) tv1.getChildAt(ir);
                        ImageView btn = (ImageView) trRefresh.findViewById(R.id.imageItemsDetails);
                        btn.setTag(Integer.toString(ir + 1));
                        ImageView ibtn = (ImageView) trRefresh.findViewById(R.id.imageDeleteItem);
                        ibtn.setTag(Integer.toString(ir + 1));
                    }
                }
                //update totals
                dSumQty -= dQty;
                dTotalPaidAmt -= dQty * dPrice;
                RefreshAllItems();
            }
        };
    }

    /**
     * Starts the customer picker without waiting for a result; the header refresh arrives later
     * through mHandlerCustomerMetro, which is only installed outside view-only mode.
     */
    public void OnclickCusMetro(View v){
        if(_Global.boolPageViewOnly==false) {
            Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
            intent.putExtra("SelectCustomer","SelectMetroPI");
            intent.putExtra("SecondSupplier","Second");
            startActivity(intent);

            //refresh header when the customer is selected
            mHandlerCustomerMetro = new Handler() {
                public void handleMessage(Message msg) {
                    //CUSTOMER_METRO
                        RefreshHeader();
                }
            };
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(final View view) {
        if(_Global.boolPageViewOnly==false) {
            final TextView txtdate = (TextView) view;
            // The dialog always opens on today's date, because these fields are reset from a fresh
            // Calendar before each show.
            Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            //normal format วันเริ่มต้น
            _Global.ToDate1(strToday, null, null);

            DatePickerDialog tpd = new DatePickerDialog(ReceiptBuyActivity.ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month);
                    c.set(Calendar.DAY_OF_MONTH, day);
                    String dt = _Global.toInputDateFormat(c.getTime(), null, null);
                    final TextView txt_acc_act_date = (TextView) findViewById(R.id.textXSactDate);

                    String dt_to_db = _Global.toDbDateFormat(dt, null, null);
                    //set up variable for now and fix date until change date
                    Calendar cnow = Calendar.getInstance();
                    Calendar cfix = Calendar.getInstance();
                    //now - 60 for date before
                    cnow.add(Calendar.DATE, -60);
                    //now + 7 for date after
                    cfix.add(Calendar.DATE, 7);
                    Date date_now_bf = cnow.getTime();
                    Date date_fix_af = cfix.getTime();
                    SimpleDateFormat sdf_bf = new SimpleDateFormat("dd-MM-yyyy");
                    String date_bf = sdf_bf.format(date_now_bf);
                    String date_af = sdf_bf.format(date_fix_af);
                    String date_bf_db = _Global.toDbDateFormat(date_bf, null, null);
                    String date_af_db = _Global.toDbDateFormat(date_af, null, null);
                    ValidateFuction validate = new ValidateFuction(ctx);
                    // The picked date is kept only when both checks pass. Failing the first puts
                    // the lower bound in its place, and failing the second puts the upper bound.
                    // Example: a date 90 days back is shown as the day 60 days back.
                    if (validate.date1BeforDate2(date_bf_db, dt_to_db)) {
                        if (validate.date1BeforDate2(dt_to_db, date_af_db)) {
                            //set date
                            txtdate.setText(dt);
                        } else {
                            //set date 7 days after
                            txtdate.setText(date_af);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        //set date 60 days before
                        txtdate.setText(date_bf);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Runs after the clamping, so the company start date can still push the shown
                    // date later than the 60-day lower bound.
                    CheckChangeDate();
                    mDay = day;
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            tpd.show();
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reverses the three dash-separated parts of textXSactDate, turning day-month-year into
     * year-month-day. With fewer than three parts, cs stays empty and its parse throws; the catch
     * leaves the text unchanged.
     */
    private void CheckChangeDate(){
        final TextView txt_acc_date = (TextView) findViewById(R.id.textXSactDate);
        String ss = txt_acc_date.getText().toString();
        String[] sdd = ss.split("-");

        String cs = "";
        if(sdd.length >= 3) {
            cs = sdd[2]+"-"+sdd[1]+"-"+sdd[0];
        }
        dbCompany dbc = new dbCompany(ReceiptBuyActivity.ctx);
        Cursor c = dbc.getCompany();
        String xs_cal_date = c.getString(c.getColumnIndex("s_company_cal_date"));
        // The check only runs when the stored company date is exactly 10 characters, the length of
        // yyyy-MM-dd.
        if(xs_cal_date.length() == 10) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d1 = f.parse(xs_cal_date);//cal date
                Date d2 = f.parse(cs);//curent change
                // A chosen date earlier than the stored company date is replaced by that company
                // date.
                if((d1.getTime()) > d2.getTime()){
                    //set date is == new date
                    txt_acc_date.setText(_Global.toInputDateFormat(d1,1,null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();

                }
            } catch (ParseException e) {
            }
        }
    }

    /**
     * Sets boolInclude from the checkbox and recomputes all items. In view-only mode it disables
     * the checkbox instead.
     */
    public void onClickCheckInclude(View v){
        CheckBox cb = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtVat = (TextView) findViewById(R.id.txtNameVat);
        if(_Global.boolPageViewOnly==false) {
            if (cb.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            cb.setEnabled(false);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout RelaCUACC = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtL = (TextView) findViewById(R.id.textCUACCLabel);

        // Widths are read here rather than at creation because views report 0 width until they
        // have been laid out.
        intCUACC_ReceiverBlockWidth = RelaCUACC.getWidth() - txtL.getWidth();
    }

    /**
     * Flow layout for the receiver list. Each child is measured and placed END_OF the one before
     * it. When the running line width plus the child's width would pass the container width, the
     * child starts a new line BELOW the first block of the finished line. Example: with a
     * container of 300 and widths 120, 120, 100, the first two share a line (240) and the third
     * wraps (340 > 300), leaving the cursor at 100.
     */
    protected void RedrawLayout() {
        RelativeLayout llReceiverList = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int iContainerWidth = llReceiverList.getMeasuredWidth() - (llReceiverList.getPaddingLeft() + llReceiverList.getPaddingRight());
        int iChildCount = llReceiverList.getChildCount();
        TextView tvPreviousBlock = null;
        TextView tvCurrentBlock = null;
        int iCursorWidth = 0;
        // With one child or none, nothing is repositioned and the saved width is 0.
        if(iChildCount > 1) {
            tvCurrentBlock = (TextView) llReceiverList.getChildAt(0);
            iCursorWidth = 0;
            for (int iind = 0; iind < llReceiverList.getChildCount(); iind++) {

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                llReceiverList.getChildAt(iind).measure(0, 0);
                int iPlusWidth = llReceiverList.getChildAt(iind).getMeasuredWidth();
                if (iind == 0) {
                    iCursorWidth = iCursorWidth + iPlusWidth;
                } else {
                    lp.addRule(RelativeLayout.END_OF, llReceiverList.getChildAt(iind - 1).getId());
                    if ((iCursorWidth + iPlusWidth) > iContainerWidth) {
                        boolJustNewLine = true;
                        //the first block of the finished line becomes the anchor for the next line
                        tvPreviousBlock = tvCurrentBlock;
                        // The last child is taken as the EditText; every other child is taken as a
                        // TextView.
                        if (iind == llReceiverList.getChildCount()-1) {
                            tvCurrentBlock = (EditText) llReceiverList.getChildAt(iind);
                        } else {
                            tvCurrentBlock = (TextView) llReceiverList.getChildAt(iind);
                        }
                        iCursorWidth = iPlusWidth;
                        lp.removeRule(RelativeLayout.END_OF);
                    } else {
                        boolJustNewLine = false;
                        iCursorWidth = iCursorWidth + iPlusWidth;
                    }

                    // The BELOW rule persists after a wrap, so every later block on that line sits
                    // under the same anchor from the previous line.
                    if (tvPreviousBlock != null) {
                        lp.addRule(RelativeLayout.BELOW, tvPreviousBlock.getId());
                    }
                }

                llReceiverList.getChildAt(iind).setLayoutParams(lp);
            }
            //show block
            llReceiverList.getChildAt(llReceiverList.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = iCursorWidth;
    }

    protected void setEditTextPosition() {
        if(boolJustNewLine == false) {
            RelativeLayout llReceiverList = (RelativeLayout) findViewById(R.id.llCUACCList1);
            // Usable width is the measured width minus the left and right padding, the same
            // measure RedrawLayout uses.
            int iContainerWidth = llReceiverList.getMeasuredWidth() - (llReceiverList.getPaddingLeft() + llReceiverList.getPaddingRight());

            if(llReceiverList.getChildCount() > 1) {
                TextView tvLastBlock = (TextView) llReceiverList.getChildAt(llReceiverList.getChildCount() - 2);
                EditText edtLastBlock = (EditText) llReceiverList.getChildAt(llReceiverList.getChildCount() - 1);
                edtLastBlock.measure(0, 0);
                int iEditTextWidth = edtLastBlock.getMeasuredWidth();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Example: a last line of 240 plus an input of 80 gives 320, which is more than
                // 300, so the input moves below the last tag; otherwise it stays beside it.
                if ((intReceiverListTotalWidth + iEditTextWidth) > iContainerWidth) {
                    lp.addRule(RelativeLayout.BELOW, tvLastBlock.getId());
                } else {
                    lp.addRule(RelativeLayout.END_OF, tvLastBlock.getId());
                    // END_OF sets no vertical position, so the top margin lines the input up with
                    // the last tag's row.
                    lp.topMargin = tvLastBlock.getTop();
                }
                edtLastBlock.setLayoutParams(lp);
            }
        }
    }

    /**
     * Adds a hidden tag with the given name before the input. Tapping the tag removes it, lowers
     * the count and redraws the layout.
     */
    private void add1RecAddress(String strIndName){
        RelativeLayout llReceiverList = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView tvAddRec = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT );
        lp.setMargins(6, 0, 0, 0);
        tvAddRec.setLayoutParams(lp);
        tvAddRec.setVisibility(View.GONE);

        //generate id with time
        tvAddRec.setId((int) System.currentTimeMillis());

        tvAddRec.setOnClickListener(
                new View.OnClickListener(){
                    public void onClick(View view){
                        intCUACCCount1--;
                        //to delete
                        ((RelativeLayout)view.getParent()).removeView(view);
                        //refresh grid
                        llReceiverList.post(new Runnable() {
                            public void run() {
                                RedrawLayout();
                            }
                        });
                    }
                }
        );
        tvAddRec.setText(strIndName.trim());
        tvAddRec.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        // Inserts at the current count and then increments it, so tags stay in the order they were
        // added, ahead of the trailing views.
        llReceiverList.addView(tvAddRec, intCUACCCount1++);
        //redraw grid
        llReceiverList.post(new Runnable() {
            public void run() {
                RedrawLayout();
            }
        });
        // Resets the input to a single space after each tag is added.
        edtCUACC1.setText(" ");
    }

    /**
     * Pastes clipboard text into v. When order is true it replaces the whole text; when false it
     * inserts at the cursor of v, which must then be an EditText.
     */
    public void paste(View v,boolean order){

        // Below API 11 only the text-only android.text ClipboardManager exists, so that branch
        // reads plain text from it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() == null) {
            } else {
                //Direct Put
                if(order) {
                    ((TextView) v).setText(clipboard.getText());
                }else{
                    EditText edt = (EditText)v;
                    int start = edt.getSelectionStart();
                    Editable str = edt.getText();
                    str.insert(start,clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            //nothing to paste when the clipboard is empty
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is used, and an item without text pastes nothing.
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() == null) {
            } else {
                //Direct Put
                if(order) {
                    ((TextView) v).setText(item.getText());
                }else{
                    EditText edt = (EditText)v;
                    int start = edt.getSelectionStart();
                    Editable str = edt.getText();
                    str.insert(start,item.getText());
                }
            }
        }
    }

    /**
     * Reads the stored lock flag into _gb.iEncryptTrx and then re-applies it. Example: a stored
     * "1" gives isLock false, so SwitchEncrypt sets the lock icon, writes "1" again and leaves
     * isLock true, and the next toggle writes "0".
     */
    private void setupEncrypt(){
        dbCookies dbcookies = new dbCookies(this);
        dbcookies.getLockTrx();
        dbcookies.close();

        String getEncror = _gb.iEncryptTrx;
        if(getEncror.equalsIgnoreCase("1"))
        {
            isLock = false;
        }else{
            isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Sets the lock or unlock icon from isLock, stores "1" or "0" both in dbCookies under
     * is_encrypt and in _gb.iEncryptTrx, and then flips isLock. menu0 must already be set.
     */
    private void SwitchEncrypt(){

        dbCookies dbcookies = new dbCookies(this);
        MenuItem item = menu0.findItem(R.id.action_lock);

        if(!isLock)
        {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            dbcookies.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            dbcookies.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        dbcookies.close();
        isLock = !isLock;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Outside view-only mode menu0 is stored before setupEncrypt, which needs it. The lock
        // item is hidden but still gets its icon updated.
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            RefreshPayment3();

            menu.findItem(R.id.action_lock).setVisible(false);
            setupEncrypt();
            setupHelpTip();
        }else{
            // In view-only mode the print menu is used, with cancel shown and print hidden.
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem item = menu.findItem(R.id.action_cancel);
            item.setVisible(true);
            item = menu.findItem(R.id.action_print);
            item.setVisible(false);
        }
        return true;
    }

    /**
     * Cases that return true consume the event; print in edit mode ends with break, and unknown
     * ids fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_settings:
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_about:
                About();
                return true;

            case R.id.action_done:
                // The checks return early in order, so a failed time or input check never reaches
                // the database date lookup.
                if( !_Global.boolPageViewOnly ) {
                    if( !ValidateAutomaticTime.checkAutomaticTimeOnly(this) ) {
                        return true;
                    }
                    if (!ValidateInput()) {
                        return true;
                    }
                    // The company's system start date, closed straight after reading so the helper
                    // is not left open.
                    dbCompany dbC = new dbCompany(this);
                    String sSystemDate = dbC.getStartDateSystem();
                    dbC.close();

                    // The on-screen date is converted to database format so both dates compared
                    // below share one format.
                    String sActDate = ((TextView)findViewById(R.id.textXSactDate)).getText().toString();
                    sActDate = _Global.toDbDateFormat(sActDate,null,null);

                    ValidateFuction v = new ValidateFuction(this);
                    // Only a passing comparison saves directly and re-enables the OK button;
                    // otherwise the user chooses in warrningDate.
                    if (v.date1BeforDate2(sSystemDate, sActDate)) {

                        SaveTransactionWithTip();
                        showButtonOK(true);
                    }else{
                        warrningDate();
                    }
                }else{
                    Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();

                }
                return true;

            case R.id.action_clear:
                if( !_Global.boolPageViewOnly ) {
                    ClearAllItemWithTip();
                }else{
                    Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.action_helptip:

                // Positive stores 0 and negative stores 1, both in dbCookie under the signed-in
                // user's email and in _Global, so the choice survives restarts; setupHelpTip then
                // refreshes the screen for either button.
                DialogInterface.OnClickListener dialogClickListenerTip =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dbCookie c = new dbCookie(ctx);
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        c.setHelpTip( _Global.getUserEmail(),0 );
                                        _Global.setHelpTip(0);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        c.setHelpTip( _Global.getUserEmail(),1 );
                                        _Global.setHelpTip(1);
                                        break;
                                }
                                setupHelpTip();
                            }
                        };

                AlertDialog.Builder builderTip = new AlertDialog.Builder(this);
                // Thai message listing when to warn, on save and on item delete, with buttons for
                // warn and do not warn.
                builderTip.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                        .setPositiveButton("เตือน", dialogClickListenerTip)
                        .setNegativeButton("ไม่เตือน", dialogClickListenerTip)
                        .show();

                return true;

            case R.id.action_sign_in:
                SignIn();
                return true;

            case R.id.action_sign_up:
                SignUp();
                return true;

            case R.id.action_sign_out:
                SignOut();
                return true;
            case  R.id.action_print:
                // In view-only mode print works on the stored document; in edit mode it runs the
                // same save path as the done action.
                if( _Global.boolPageViewOnly ) {
                    dbPITemp temp = new dbPITemp(ReceiptBuyActivity.this);
                    Cursor cItem = temp.getPOSItemsView();
                    if(cItem.getCount()>0) {
                        String item_head_inum = cItem.getString(cItem.getColumnIndex("s_pi_item_head_internal_number"));
                        Cursor cHead = temp.getPOSHead();
                        if (cHead.getCount() > 0) {
                            com.solverex.crystalpos.dbDocument d = new dbDocument(ReceiptBuyActivity.this);
                            String sBook = cHead.getString(cHead.getColumnIndex("s_book"));
                            String sGID = cHead.getString(cHead.getColumnIndex("s_gid"));
                            dbPI pi = new dbPI(this);
                            // The header is refreshed by GID before the stored document source is
                            // looked up.
                            pi.updateHeaderByGid(sGID);

                            String sSource = d.getDocument(sGID);
                            RequestDocumentCloudPrint req_document_cloud_print = new RequestDocumentCloudPrint();
                            // A null or empty stored source both download the PDF for the item
                            // head number with type "PIM"; any other value saves the existing
                            // document by GID instead.
                            if (sSource == null) {
                                req_document_cloud_print.DownloadPdf(ReceiptBuyActivity.this, item_head_inum, "PIM", sBook, sGID, "pdf");

                            } else if (sSource.isEmpty()) {
                                req_document_cloud_print.DownloadPdf(ReceiptBuyActivity.this, item_head_inum, "PIM", sBook, sGID, "pdf");
                            } else {
                                req_document_cloud_print.savepdf(ReceiptBuyActivity.this, sGID);

                            }
                        }
                    }
                }else{
                    // Same checks and save as the done action; after it the break passes the item
                    // on to the superclass.
                    if( !ValidateAutomaticTime.checkAutomaticTimeOnly(this) ) {
                        return true;
                    }
                    dbCompany dbC = new dbCompany(this);
                    String sSystemDate = dbC.getStartDateSystem();
                    dbC.close();

                    String sActDate = ((TextView)findViewById(R.id.textXSactDate)).getText().toString();
                    sActDate = _Global.toDbDateFormat(sActDate,null,null);

                    ValidateFuction v = new ValidateFuction(this);
                    if (v.date1BeforDate2(sSystemDate, sActDate)) {

                        SaveTransactionWithTip();
                        showButtonOK(true);
                    }else{
                        warrningDate();
                    }
                }
                break;
            case R.id.action_lock:
                SwitchEncrypt();
                return true;
            case R.id.action_cancel:
                // Cancel only does anything in view-only mode, on a document already saved.
                if( _Global.boolPageViewOnly ){

                    dbPITemp temp = new dbPITemp(this);
                    dbPI db = new dbPI(this);


                    Cursor c = temp.getPOSHead();
                    if (c.getCount()>0) {
                        c.moveToFirst();
                        // Declared final because the dialog listener below captures it.
                        final String sHeadNum = c.getString(c.getColumnIndex("s_pi_head_inumber"));
                        String sReqCancel = c.getString(c.getColumnIndex("s_req_cancel"));
                        String sReqClosed = c.getString(c.getColumnIndex("s_req_closed"));
                        String sRefList = c.getString(c.getColumnIndex("s_ref_by_list"));
                        String sACDC = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                        String sGIDINV = c.getString(c.getColumnIndex("s_pi_head_inv_ref_gid"));
                        // Null reference, list and action columns become empty strings so the
                        // isEmpty and equalsIgnoreCase calls below cannot throw.
                        if(sGIDINV==null){
                            sGIDINV = "";
                        }
                        if(sRefList==null){
                            sRefList = "";
                        }
                        if(sACDC==null){
                            sACDC = "";
                        }

                        String sGID = c.getString(c.getColumnIndex("s_gid"));
                        // Status comes from the permanent table by GID, not from the temp header.
                        // Only status "50" offers cancel or close; any other status shows nothing.
                        String sStatus = db.getPosByGID(sGID);
                        if(sStatus==null){
                            sStatus = "";
                        }
                        c.close();

                        if (sStatus.equalsIgnoreCase("50")) {
                            String sMAC = "";
                            String sMACOK = ctx.getString(android.R.string.yes);
                            // Picks the message and button text. An already closed or cancelled
                            // document gets an informational message. An unreferenced one is asked
                            // to cancel. A referenced one (non-empty ref list) can only be closed,
                            // so the button reads "ปิด".
                            if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
                                sMAC = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                            } else {
                                if (sRefList.isEmpty()) {
                                    sMAC = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                                } else {
                                    sMAC = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                    sMACOK = "ปิด";
                                }
                            }

                            // Missing request flags count as "0", meaning no request pending.
                            if (sReqCancel == null) {
                                sReqCancel = "0";
                            }
                            if (sReqClosed == null) {
                                sReqClosed = "0";
                            }
                            // With no action recorded but a cancel or close request flagged, sACDC
                            // is forced to "close" so the positive button below does nothing.
                            if (sACDC.isEmpty()) {
                                if (sReqCancel.equalsIgnoreCase("1") || sReqClosed.equalsIgnoreCase("1")) {

                                    sMAC = "เอกสารนี้ไม่สามารถยกเลิกได้";
                                    sACDC = "close";
                                }
                            }
                            // Final copies are needed because sACDC was reassigned above and the
                            // anonymous listener can only capture final values.
                            final String sACDC2 = sACDC;
                            final String sRefList2 = sRefList;
                            final String sGIDINV2 = sGIDINV;

                            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View inflatedView = inflater.inflate(R.layout.alert_dialog_warning, null);
                            AlertWarningDialog alertDialogWarning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", inflatedView);
                            alertDialogWarning.setsDetail1(sMAC);
                            alertDialogWarning.setShowImage(false);
                            alertDialogWarning.setTextFromDb();
                            // The positive button never changes a document already marked close or
                            // cancel. Otherwise it closes a referenced document or cancels an
                            // unreferenced one, then hands the result back to the caller.
                            alertDialogWarning.setPositiveButton(sMACOK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {


                                    if (sACDC2.equalsIgnoreCase("close")|| sACDC2.equalsIgnoreCase("cancel") ) {
                                    }else {
                                        dbPI db = new dbPI(ctx);
                                        String sResult = "close";
                                        // Example: ref list "A" leads to ClosePos and status
                                        // "close"; an empty list leads to CancelPos and status
                                        // "cancel".
                                        if (!sRefList2.isEmpty()) {
                                            db.ClosePos(sHeadNum);

                                        } else {
                                            db.CancelPos(sHeadNum);

                                            // clear ref inv
                                            if(!sGIDINV2.isEmpty()) {
                                                dbBuyCredit buyCredit = new dbBuyCredit(ctx);
                                                buyCredit.clearINVRef(sGIDINV2, sHeadNum);
                                            }


                                            // end clear ref
                                            sResult = "cancel";
                                        }

                                        // The caller receives RESULT_OK with "status" set to
                                        // "close" or "cancel"; finish() closes the screen with
                                        // that result.
                                        getIntent().putExtra("status", sResult);
                                        setResult(RESULT_OK, getIntent());

                                        // return result
                                        finish();
                                    }

                                }
                            });

                            alertDialogWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialogWarning.show();

                        }
                    }else{
                        // ไม่สามารถยกเลิกได้
                        String sMACOK = ctx.getString(android.R.string.yes);

                        // Reached when the temp header has no rows; it shows a Thai warning that
                        // the upload is in progress and the document cannot be cancelled.
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View inflatedView = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertDialogWarning = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", inflatedView);
                        alertDialogWarning.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                        alertDialogWarning.setShowImage(false);
                        alertDialogWarning.setTextFromDb();
                        alertDialogWarning.setPositiveButton(sMACOK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {


                                dialog.dismiss();

                            }
                        });

                        alertDialogWarning.show();

                    }
                }
        }

        // Reached for print in edit mode and for ids not handled above.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shown when the entered date fails the start-date check. Yes saves anyway but, unlike the
     * normal path, does not call showButtonOK; no dismisses; edit opens Company2Activity so the
     * start date can be changed.
     */
    private void warrningDate(){
        LayoutInflater inflater = getLayoutInflater();
        View inflatedView = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertDialogWarning = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", inflatedView);
        alertDialogWarning.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertDialogWarning.setsHeader("Warrning");
        alertDialogWarning.setShowImage(false);
        alertDialogWarning.setTextFromDb();
        alertDialogWarning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveTransactionWithTip();
            }
        });
        alertDialogWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alertDialogWarning.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent f = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(f);
                dialog.cancel();
            }
        });
        alertDialogWarning.show();

    }


    /**
     * The superclass runs first, then the temp view is reset, so leaving this screen clears its
     * dbPITemp view state.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        com.solverex.crystalpos.dbPITemp temp = new dbPITemp(this);
        temp.resetView();

    }

    private void SignIn() {
        Intent f = new Intent(this, SignInActivity.class);
        startActivity(f);
    }

    private void SignUp() {
        Intent f = new Intent(this, SignUpActivity.class);
        startActivity(f);
    }

    /**
     * Signs out through the provider helper, then opens MainActivity.
     */
    private void SignOut() {
        CsgProviderHelper h = new CsgProviderHelper();
        h.SignOut(this);
        Intent f = new Intent(this, MainActivity.class);
        startActivity(f);
    }

    private void About() {
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * Opens the ZXing store page through the market scheme; startActivity throws
     * ActivityNotFoundException if no app handles it.
     */
    private void InstallZXingFromPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    public void ClickCustomerLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "customer lookup",
                Toast.LENGTH_LONG);
        toast.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * With nothing received the method does nothing. Otherwise it zeroes the note counters and
     * cash field, recomputes the change and re-enables OK.
     */
    public void onClickBigChangeAmt(View view) {

        if( dReceivedAmt == 0){

            if( iMemRowCount > 0 ) {
            }
        }else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    /**
     * Resets every note counter together with dReceivedAmt, so calBank afterwards starts from
     * zero.
     */
    public void clearChangeAmt(){

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }


    /**
     * The field is only written when it holds text, which avoids firing its change listeners for
     * nothing; dReceivedAmt is zeroed only in that case.
     */
    private void clearEditCash(){
        EditText eMoney = (EditText)findViewById( R.id.editMoney );
        if( !eMoney.getText().toString().isEmpty() ){
            eMoney.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Each note button follows the same order: bump its counter, recompute the total from all
     * counters, recompute and show change, refresh totals, then disable OK until it is re-enabled.
     */
    public void onClick1000(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived1000;
            dReceivedAmt += 1000;
            // calBank replaces the += above with a full recount, so dReceivedAmt always equals the
            // counters' sum at this point.
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived500;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived100;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived50;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View view) {
        if( !_Global.boolPageViewOnly ) {
            ++iReceived20;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sums the counters in int arithmetic and stores the result as a double. Example: two 500s and
     * one 100 give 1100.
     */
    private void calBank(){
        dReceivedAmt = (
                (iReceived20 * 20)
                        + (iReceived50 * 50)
                        + (iReceived100 * 100)
                        + (iReceived500 * 500)
                        + (iReceived1000 * 1000)
        );
    }

    /**
     * Recomputes change from the cash and credit portions, letting credit cover the shortfall when
     * chosen, and shows only positive change.
     */
    public void showBigChange(){
        // The assignment inside the parentheses replaces dReceivedAmt with cash plus credit, so a
        // banknote total set by calBank is overwritten here.
        dChangeAmt = (dReceivedAmt=dReceivedCashAmt+dReceivedCreditAmt)- dTotalDiffDeposit;
        CheckBox cbCASH = (CheckBox)findViewById( R.id.radioCash );
        CheckBox cbCREDIT = (CheckBox)findViewById( R.id.radioCredit );
        boolean isTickCash = cbCASH.isChecked();
        boolean isTickCredit = cbCREDIT.isChecked();


        EditText eMoney = (EditText)findViewById( R.id.editMoneyCredit );
        // With both boxes ticked, credit covers what cash leaves unpaid. Example: due 1000 and
        // cash 600 give credit 400 and change 0; cash 1200 gives credit 0 and change 200.
        if(isTickCash && isTickCredit ) {
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                dReceivedCreditAmt=0;
            }

            dReceivedAmt = dReceivedCashAmt+dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            CsgProviderHelper p =new CsgProviderHelper();
            eMoney.setText( p.Format(1,dReceivedCreditAmt));
        }else if(isTickCredit && dChangeAmt>0 ) {


            // Credit only with an overpayment: credit is cut back to the full amount due and
            // change forced to 0. Example: due 1000 and credit 1500 give credit 1000.
            dReceivedCreditAmt = dTotalDiffDeposit;
            dReceivedAmt = dReceivedCashAmt+dReceivedCreditAmt;
            dChangeAmt=0;
            CsgProviderHelper p =new CsgProviderHelper();
            eMoney.setText( p.Format(1,dReceivedCreditAmt));
        }

        TextView tChangeAmt= (TextView)findViewById( R.id.textBigChangeAmt );

        // A shortfall gives negative change, which is shown as "0.00" like an exact payment.
        if( dChangeAmt > 0 ){
            CsgProviderHelper p =new CsgProviderHelper();
            tChangeAmt.setText( p.Format(1,dChangeAmt ) );
        }else{
            tChangeAmt.setText( "0.00" );
        }
    }



    public void ClickProductLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "product lookup",
                Toast.LENGTH_LONG);
        toast.show();
    }


    public void ClickPaymentLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "payment lookup",
                Toast.LENGTH_LONG);
        toast.show();
    }

    public void onClickScanProdBarcode(View view) {
        if( !_Global.boolPageViewOnly ) {
            ScanProdBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode(){
        // The static iSCAN is set before the scan starts, so it already matches the scan kind when
        // the scanner is launched.
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this,SCAN_BARCODE,false);
    }

    public void onClickMemberDetails(View view) {
        if( !_Global.boolPageViewOnly ) {
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if( !_Global.boolPageViewOnly ) {
            ScanCustomerBarcode();
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Customer scan: iSCAN and the onScan code are both SCAN_MEMBER_BARCODE; the two view-only
     * entry points above both lead here.
     */
    public void ScanCustomerBarcode(){
        iSCAN = SCAN_MEMBER_BARCODE;
        BarcodeLibZxing.onScan(this,SCAN_MEMBER_BARCODE,false);
    }

    /**
     * Only GONE counts as hidden: a GONE layout becomes VISIBLE, and any other state, INVISIBLE
     * included, becomes GONE.
     */
    public void onClickCustomer(View view) {
        LinearLayout llcus = (LinearLayout)findViewById( R.id.llCus );
        if( llcus.getVisibility() == View.GONE) {
            llcus.setVisibility(View.VISIBLE);
        }else{
            llcus.setVisibility(View.GONE);
        }
    }


    /**
     * In edit mode, installs a fresh handler, copies the trimmed text of the hidden customer views
     * into a bundle and opens the customer dialog with it. In view-only mode it only shows a
     * toast.
     */
    public void onClickCustomerDetails(View view) {
        if(false==_Global.boolPageViewOnly) {
            // The no-argument Handler binds to the calling thread's looper, here the UI thread of
            // the click.
            mHandlerCustomer= new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();

                }
            };
            TextView mtxtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView mtxtCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView mtxtCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView mtxtCusName = (TextView) findViewById(R.id.textCusName);
            TextView mtxtCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView mtxtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView mtxtCusContactID = (TextView) findViewById(R.id.textCusContactID);


            String mem_barcode = mtxtMemBarcode.getText().toString().trim();
            String cus_code = mtxtCusCode.getText().toString().trim();
            String cus_tax_id = mtxtCusTaxId.getText().toString().trim();
            String cus_name = mtxtCusName.getText().toString().trim();
            String cus_branch = mtxtCusBranch.getText().toString().trim();
            String cus_branch_name = mtxtCusBranchName.getText().toString().trim();
            String cus_contact_id = mtxtCusContactID.getText().toString().trim();


            Bundle b = new Bundle();

            b.putString("mem_barcode", mem_barcode);
            // The key is cus_barcode although the value comes from textCusCode, so both sides of
            // the bundle must keep this key.
            b.putString("cus_barcode", cus_code);
            b.putString("cus_name", cus_name);
            b.putString("cus_tax_id", cus_tax_id);
            b.putString("cus_branch", cus_branch);
            b.putString("cus_branch_name", cus_branch_name);
            b.putString("cus_contact_id", cus_contact_id);

            getCustomerDetailsDialog(b);
        }else{
            Toast.makeText(this.getApplicationContext(),"Page View Only",Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Works out the next running number and writes the date, reference type, book and full running
     * number to the header views. It may start a server request and is then called again from that
     * request's callback.
     */
    private void ResetXSactRunning() {
        dbCookie mobState=new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2,2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday= _Global.CurrentInputDate(0);
        strXSactSuffix=_Global.getXSactSuffix();

        // Reference type and book are looked up through the PI key, and both feed the local search
        // prefix below.
        strMobilePosRefType=mobState.getMobileRefType("PI");
        strXSactBook=mobState.getXSactBook(strMobilePosRefType);

        dbPI pagObj = new dbPI(this);
        String strHardNo=_Global.getHardwareNumber();

        // A hardware number of "--" becomes "1", so the displayed suffix ends in 1 on such
        // devices.
        if(strHardNo.equalsIgnoreCase("--"))
        {
            strHardNo="1";
        }
        // Prefix such as reference type + book + "/1"; getXsactRunning uses it with the book and
        // suffix to return the local candidate number.
        String strSearchHead = strMobilePosRefType+strXSactBook+"/1";


        int iNewPOSRuning= pagObj.getXsactRunning(strSearchHead,strXSactBook,strXSactSuffix);

        // Counters stored in the DocRuning preferences; -1 means the counter was never stored,
        // which triggers a server lookup.
        SharedPreferences prefs = getSharedPreferences("DocRuning",MODE_PRIVATE);

        //CheckBook
        if(prefs.getInt("POSRuning",-1)==-1||prefs.getInt("PIRuning",-1)==-1){
            // Book prefix sent to the server: the suffix followed by the hardware number.
            String strBookHard=strXSactSuffix+strHardNo;
            String sRefType= mobState.getMobileRefType("BUY");
            strXSactBook=mobState.getXSactBook(sRefType);
            String sDates="";
            int icnt=0;
            // Builds a comma-separated list with one entry per type in _gb.sRefTypes. Each
            // entry is the type, the book looked up for the BUY reference type, a slash and the
            // suffix. For example, two types A and B give "A<book>/<suffix>,B<book>/<suffix>".
            for (String s : _gb.sRefTypes) {
                String strBookNo=mobState.getXSactBook(sRefType);
                if(icnt>0) { sDates+=(",");}
                sDates += (s + "" + strBookNo+ "/" + strXSactSuffix);
                icnt +=1;
            }


            // Returns at once. The number displayed below comes from local data, and the callback
            // later recomputes it.
            requestData(sDates,strBookHard);

        }else{
            // Unless UsePIRuning is true, the stored PI counter plus one acts as a floor. For
            // example, local 100200 with stored 100300 gives 100301, while local 100400 stays
            // 100400.
            if(!prefs.getBoolean("UsePIRuning",false))
            {
                int iPIRuning = prefs.getInt("PIRuning",-1) + 1;
                if (iNewPOSRuning<=iPIRuning) {
                    iNewPOSRuning=iPIRuning;}
            }
        }
        // a running number between 0 and 99999 starts again at 100001
        int iRunning = (iNewPOSRuning >= 0 && iNewPOSRuning < 100000) ? 100001 : iNewPOSRuning;

        // For example, 100301 with suffix S on hardware 1 gives dfRunning's text for 100301
        // followed by "-S1".
        String sFullRunning = dfRunning.format(iRunning) + "-" + strXSactSuffix+strHardNo;


        TextView mtxtXsactDate = (TextView) findViewById(R.id.textXSactDate);
        mtxtXsactDate.setText(strToday);

        TextView mtxtRefType = (TextView) findViewById(R.id.textRefType);// strMobilePosRefType
        TextView mtxtXSactBook = (TextView) findViewById(R.id.textXSactBook);// strXSactBook
        TextView mtxtRunning = (TextView) findViewById(R.id.textXSactRunning);// sFullRunning
        TextView mtxtSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        mtxtRefType.setText(strMobilePosRefType);
        mtxtXSactBook.setText(strXSactBook);
        mtxtRunning.setText(sFullRunning);

    }

    // asks the server for the last document numbers, then resets the running number
    public void requestData( String sDates,String book_prefix)  {
        // Without a secure key no request is sent and no callback follows, so the locally computed
        // number stays on screen.
        if(CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }
        // The payload identifies the user account and organisation code and is sent as a JSON
        // string in the bundle.
        JSONObject jData= new JSONObject();
        try {
            jData.put("s_cuacc",_Global.getUserEmail());
            jData.put("s_orgcode",_Global.getOrgCode()); }
        catch (JSONException e) { }
        String sPassData=jData.toString();
        Bundle b = new Bundle();
        _Global.getGID("request");

        b.putString("s_prefix", sDates);
        b.putString("xsact_suffix",book_prefix);
        b.putString("s_function","s_get_last_doc_number_v2");
        b.putString("s_get_last_doc_number",sPassData);

        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        // Starts the call and shows the given waiting message.
        request.DownloadingContinue(this,b,"รอค้นเลขที่เอกสาร",15);
        // Polls on the main looper instead of blocking: the runnable re-posts itself every 300 ms
        // until the request completes or reports an error.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(request.isComplete){
                    JSONObject jObj = request.jResult;
                    // The result is handed to setRunning first, then ResetXSactRunning re-reads
                    // the preferences. If both counters are still -1, another request is started.
                    request.setRunning(jObj, getApplicationContext());
                    ResetXSactRunning();

                }else {
                    if(request.isError()){
                        // On an error with close set, the activity finishes. On any other error,
                        // polling stops and the local number remains.
                        if(request.isClose()){
                            finish();
                        }
                    }else{
                        handler.postDelayed(this,300);

                    }

                }
            }
        });
    }
    /**
     * Shows or hides the payment zone from the first payment row. Edit mode reads getPosPayment
     * and view-only mode reads getPosPaymentView; with no rows the zone is hidden.
     */
    private void RefreshPayment()
    {
        dbPITemp payobj=new dbPITemp(this);
        if(false==_Global.boolPageViewOnly) {
            Cursor cPayment = payobj.getPosPayment();
            TextView mtxtPay = (TextView) findViewById(R.id.payType);
            TextView mtxtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView mtxtID = (TextView) findViewById(R.id.Detailpay);

            TextView mtxtOTP = (TextView) findViewById(R.id.txtotp);
            TextView mtxtPromptpay = (TextView) findViewById(R.id.Detailpay2);
            EditText medtMoney = (EditText) findViewById(R.id.editMoney);



            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout zenLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                zenLayout.setVisibility(View.VISIBLE);

                String strPayType = cPayment.getString(cPayment.getColumnIndex("s_pi_head_payment_type"));
                String sCredit = cPayment.getString(cPayment.getColumnIndex("s_pi_head_credit_card"));
                String sCreditID = cPayment.getString(cPayment.getColumnIndex("s_pi_head_id_card"));
                String sOTP = cPayment.getString(cPayment.getColumnIndex("s_pi_head_otp_promptpay"));




                // Nulls become empty strings so the switch never receives null, and an empty type
                // is shown as "Cash".
                if (strPayType == null)
                    strPayType = "";
                if (sCredit == null)
                    sCredit = "";
                if (sCreditID == null)
                    sCreditID = "";
                if (sOTP == null)
                    sOTP = "";

                if (strPayType.isEmpty())
                { strPayType = "Cash"; }
                mtxtPay.setText(strPayType);
                // CreditCard shows only the card number. PromptPay shows "ID:" and "OTP:" labels
                // with their values. Any other type is treated as cash and shows the money entry.
                switch (strPayType) {
                    case "CreditCard":

                        mtxtCredit.setVisibility(View.GONE);
                        mtxtOTP.setVisibility(View.GONE);

                        mtxtID.setText(sCredit);

                        mtxtPromptpay.setVisibility(View.GONE);
                        medtMoney.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        mtxtCredit.setVisibility(View.VISIBLE);
                        mtxtOTP.setVisibility(View.VISIBLE);

                        mtxtCredit.setText("ID:");
                        mtxtOTP.setText("OTP:");
                        mtxtID.setText(sCreditID);

                        mtxtPromptpay.setText(sOTP);
                        mtxtPromptpay.setVisibility(View.VISIBLE);
                        medtMoney.setVisibility(View.GONE);
                        break;
                    default:

                        mtxtCredit.setVisibility(View.GONE);
                        mtxtOTP.setVisibility(View.GONE);

                        mtxtID.setText("");
                        mtxtPromptpay.setText("");

                        medtMoney.setVisibility(View.VISIBLE);
                        break;



                }


            } else {
                LinearLayout zenLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                zenLayout.setVisibility(View.GONE);

            }
        } else{
            // The read-only branch also copies the stored cash amount into dReceivedAmt and the
            // money field, formatted with Format(1, ...).
            Cursor cPayment = payobj.getPosPaymentView();
            if (cPayment.getCount() > 0) {
                cPayment.moveToFirst();
                LinearLayout zenLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                zenLayout.setVisibility(View.VISIBLE);

                TextView mtxtPay = (TextView) findViewById(R.id.payType);
                TextView mtxtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView mtxtID = (TextView) findViewById(R.id.Detailpay);

                TextView mtxtOTP = (TextView) findViewById(R.id.txtotp);
                TextView mtxtPromptpay = (TextView) findViewById(R.id.Detailpay2);


                String strPayType = cPayment.getString(cPayment.getColumnIndex("s_pi_head_payment_type"));
                String sCredit = cPayment.getString(cPayment.getColumnIndex("s_pi_head_credit_card"));
                String sCreditID = cPayment.getString(cPayment.getColumnIndex("s_pi_head_id_card"));
                String sOTP = cPayment.getString(cPayment.getColumnIndex("s_pi_head_otp_promptpay"));

                double dRecAmt=cPayment.getDouble(cPayment.getColumnIndex("s_pi_head_payment_cash"));
                dReceivedAmt=dRecAmt;
                EditText medtMoney = (EditText) findViewById(R.id.editMoney);
                new CsgProviderHelper();
                medtMoney.setText(CsgProviderHelper.Format(1,dRecAmt));

                    mtxtPay.setText(strPayType);
                    // Same type mapping as edit mode, except the money field keeps the visibility
                    // it already has in every case.
                    switch (strPayType) {
                        case "CreditCard":

                            mtxtCredit.setVisibility(View.GONE);
                            mtxtOTP.setVisibility(View.GONE);

                            mtxtID.setText(sCredit);
                            mtxtPromptpay.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            mtxtCredit.setVisibility(View.VISIBLE);
                            mtxtOTP.setVisibility(View.VISIBLE);

                            mtxtCredit.setText("ID:");
                            mtxtOTP.setText("OTP:");
                            mtxtID.setText(sCreditID);
                            mtxtPromptpay.setText(sOTP);
                            mtxtPromptpay.setVisibility(View.VISIBLE);
                            break;
                        default:

                            mtxtPay.setVisibility(View.VISIBLE);
                            mtxtCredit.setVisibility(View.GONE);
                            mtxtOTP.setVisibility(View.GONE);

                            mtxtID.setText("");
                            mtxtPromptpay.setText("");
                            break;



                    }


            } else {
                LinearLayout zenLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                zenLayout.setVisibility(View.GONE);

            }
        }
    }
    /**
     * Loads the first temporary head row into the form and fields, then runs the deposit, discount
     * and total recalculation. Called from the customer handler after the dialog changes the head.
     */
    private void RefreshHeader() {
        dbPITemp hedObj=new dbPITemp(this);
        Cursor cHead=hedObj.getPosHead();
        // Only the first row is used; with no rows nothing changes and no recalculation runs.
        if(cHead.getCount()>0){
            cHead.moveToFirst();

            TextView mtxtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView mtxtCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView mtxtCusName = (TextView) findViewById(R.id.textCusName);
            TextView mtxtCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView mtxtCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView mtxtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView mtxtCusContactID = (TextView) findViewById(R.id.textCusContactID);

           String memBar= cHead.getString(cHead.getColumnIndex("s_pi_head_member_barcode"));
            sCode = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_code"));
            String cusName = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_name"));
            String cusTax = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_taxid"));
            String cusBranch = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_branch"));
            String cusBranchName = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_branch_name"));

            String cusContactID = cHead.getString(cHead.getColumnIndex("s_contact_id"));
            TextView mtxtCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            String sGpersonQrcode = cHead.getString(cHead.getColumnIndex("s_pi_head_gperson_qrcode"));
            mtxtCusQrcode.setText(sGpersonQrcode);
            // The QR code, customer code, tax ID, branch and contact views are filled but hidden,
            // and onClickCustomerDetails later reads them back.
            mtxtCusQrcode.setVisibility(View.GONE);

            String sInvRef = cHead.getString(cHead.getColumnIndex("s_pi_head_inv_ref_number"));
            EditText medtInv = (EditText) findViewById(R.id.editInv);
            medtInv.setText(sInvRef);
            mtxtCusName.setText(cusName);

            dDiscountNumber = cHead.getDouble(cHead.getColumnIndex("s_pi_discount_number"));
            dDiscountPercent = cHead.getDouble(cHead.getColumnIndex("s_pi_discount_percent"));
            EditText mPayNumber = (EditText) findViewById(R.id.edtNumber);
            EditText mPayPer = (EditText) findViewById(R.id.edtPercent);
            // Only the amount fields are written to the form; the percent values stay in the
            // fields for the recalculation.
            mPayNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));
            dDiscountInvNumber=cHead.getDouble(cHead.getColumnIndex("s_pi_invoice_discount_number"));
            dDiscountInvPercent=cHead.getDouble(cHead.getColumnIndex("s_pi_invoice_discount_percent"));
            EditText medtInvNumber = (EditText) findViewById(R.id.edtInvNumber);

            medtInvNumber.setText(CsgProviderHelper.Format(1,dDiscountInvNumber));

            mtxtMemBarcode.setText(memBar);
            mtxtCusCode.setText(sCode);
            mtxtCusCode.setVisibility(View.GONE);
            mtxtCusTaxId.setText(cusTax);
            mtxtCusTaxId.setVisibility(View.GONE);
            mtxtCusBranch.setText(cusBranch);
            mtxtCusBranch.setVisibility(View.GONE);

            mtxtCusBranchName.setText(cusBranchName);
            mtxtCusBranchName.setVisibility(View.GONE);
            mtxtCusContactID.setText(cusContactID);
            mtxtCusContactID.setVisibility(View.GONE);

            String strImgBill = cHead.getString(cHead.getColumnIndex("pi_head_main_image_data"));
            String strImgCus = cHead.getString(cHead.getColumnIndex("pi_head_customer_image_data"));
            String strImgTransfer = cHead.getString(cHead.getColumnIndex("pi_head_transfer_image_data"));

            // Slots 0, 1 and 2 take the bill, customer and transfer images; a null or empty column
            // leaves that slot as it was.
            setImgBillFromData(strImgBill,0);
            setImgBillFromData(strImgCus,1);
            setImgBillFromData(strImgTransfer,2);


            TextView mtxtVATRate=(TextView) findViewById(R.id.textVATRate);
            CheckBox mcheckInVAT=(CheckBox)findViewById(R.id.CheckInclude);
            TextView mtxtVatName=(TextView) findViewById(R.id.txtNameVat);
            //IN OUT
            String sIncl = cHead.getString(cHead.getColumnIndex("s_pi_head_vat_included"));
            dVATRate = cHead.getDouble(cHead.getColumnIndex("s_pi_head_vat_rate"));
            String sVatType= cHead.getString(cHead.getColumnIndex("s_pi_head_vat_type"));
            RadioGroup mRdVat=(RadioGroup) findViewById(R.id.rdGroupVat);
            if(sVatType==null)
            {
                sVatType="";
            }
            if(sIncl==null)
            {
                sIncl="";
            }
            // Type "4" means no VAT: the rate is forced to 0 and the VAT rows and radio group are
            // hidden. Any other value, including null, is treated as VAT.
            if(sVatType.equalsIgnoreCase("4"))
            {
                //Non Vat
                boolInVat=false;
                mRdVat.setVisibility(View.GONE);
                dVATRate=0;
                TableRow mwrVatT = (TableRow) findViewById(R.id.rwVatTable);
                TableRow mwrVatR = (TableRow) findViewById(R.id.rwVatRate);
                mwrVatT.setVisibility(View.GONE);
                mwrVatR.setVisibility(View.GONE);
            }else {
                //VAT
                boolInVat=true;
                mRdVat.setVisibility(View.VISIBLE);
                // For example, a stored rate of 7.0 shows "VAT 7%".
                mtxtVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                RadioButton mRdIN = (RadioButton) findViewById(R.id.rdVatIN);
                RadioButton mRdOut = (RadioButton) findViewById(R.id.rdVatOut);
                // Only "N" (in any case) means VAT is excluded; null, empty or any other value
                // means included. The checkbox is checked for the excluded case, the reverse of
                // boolInclude.
                if (sIncl.equalsIgnoreCase("N")) {
                    boolInclude = false;

                    mcheckInVAT.setChecked(true);
                    mRdOut.setChecked(true);

                } else {
                    boolInclude = true;
                    mcheckInVAT.setChecked(false);
                    mRdIN.setChecked(true);
                }
            }

            //END OF IN OUT

            String sRefNumber = cHead.getString(cHead.getColumnIndex("s_ref_number"));
            EditText medtRefNo = (EditText) findViewById(R.id.editRefNo);
            medtRefNo.setText(sRefNumber);

            dWhtNumber = cHead.getDouble(cHead.getColumnIndex("s_wht_amt"));
            // Runs after every loaded value is in place, ending with reCalculate, so totals come
            // from the loaded discounts, VAT settings and withholding amount.
            clearDeposit();
            onDiscountChange();
            reCalculate();
        }

    }



    /**
     * Null or empty data leaves the slot and its flag unchanged. Otherwise Base64 with default
     * flags replaces slot index and marks it changed. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    private void setImgBillFromData(String strImgBill,int index) {

        if(null!=strImgBill){
            if(false==strImgBill.isEmpty()){
                if(null!=strImgBill) {
                    img.set(index, Base64.decode(strImgBill, Base64.DEFAULT));
                    boolChangeImg[index] = true;
                }
            }
        }

    }
    /**
     * Removes any fragment already tagged "dialog" so only one customer dialog exists, and adds
     * the transaction to the back stack so Back undoes it.
     */
    private void getCustomerDetailsDialog(Bundle b){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment previous = getFragmentManager().findFragmentByTag("dialog");
        if (previous != null) {
            ft.remove(previous);
        }
        ft.addToBackStack(null);

        // Creates the dialog with id 0, the Holo light dialog theme and the customer bundle; the
        // "dialog" tag lets the next call find and remove it.
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,b).show(ft, "dialog");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {

        // Returns non-null only for the scanner's own request code, so every other request code
        // skips to the later branches.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, i);
        if (result != null) {
            // Null contents means the scan was cancelled, so nothing else happens for this result.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if (iSCAN == SCAN_MEMBER_BARCODE) {//SCAN Partner
                if (resultCode == RESULT_OK) {
                    String contents = result.getContents();
                    String format = result.getFormatName();
                    // A partner code is accepted if either the barcode format check returns 1 or
                    // the scanner reports QR_CODE.
                    if ((CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext()) == 1) || (format.equalsIgnoreCase("QR_CODE"))) {
                        dbPartner dbcus = new dbPartner(this);
                        if (format.equalsIgnoreCase("QR_CODE")) {//QR Code

                            // Looks up an existing link from this QR code to a partner within the
                            // current book, strXSactBook. A null cursor counts as zero rows.
                            Cursor curQ = dbcus.getQrode(contents,strXSactBook);
                            int numrow;
                            if (curQ == null) {
                                numrow = 0;
                            } else {
                                numrow = curQ.getCount();
                            }
                            if (numrow == 0) {
                                // unknown QR code: let the user pick the partner, then link the code to it
                                Intent a = new Intent(getApplicationContext(), CustomerMetro.class);
                                a.putExtra("SelectCustomer", "SelectMetroPI");
                                a.putExtra("SecondSupplier", "Second");
                                a.putExtra("Qrcode",contents);
                                startActivity(a);
                                final String finalContents = contents;
                                // When CustomerMetro signals, the header is redrawn and the
                                // scanned code is stored against sCode. The next scan of the same
                                // code then takes the known-partner path below.
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(finalContents,sCode,strXSactBook);
                                    }
                                };
                                Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();

                            } else {

                                // The partner code read from the QR mapping row is then resolved
                                // to full partner details through the barcode lookup.
                                String strPartCode = curQ.getString(curQ.getColumnIndex("partner_qrcode_partner_code"));
                                Cursor cur = dbcus.getCusDetail(strPartCode, "Barcode");
                                if (cur == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {

                                    String strGcoCode = cur.getString(cur.getColumnIndex("s_gperson_code"));
                                    String strBname = cur.getString(cur.getColumnIndex("s_partner_name"));
                                    String sTaxid = cur.getString(cur.getColumnIndex("s_partner_tax_id"));

                                    String strBranch = cur.getString(cur.getColumnIndex("s_partner_branch"));
                                    String strBranch_name = cur.getString(cur.getColumnIndex("s_partner_branch_name"));
                                    String sconID = cur.getString(cur.getColumnIndex(dbcus.CONTACT_ID));
                                    dbPITemp dbTemp = new dbPITemp(this);
                                    // Writes the partner fields into the temporary header. The
                                    // scanned contents go into both the second and the last
                                    // argument.
                                    dbTemp.updatePosHead(null, contents, strGcoCode, strBname, sTaxid
                                            , strBranch, strBranch_name, null, sconID,contents);

                                    RefreshHeader();

                                }
                            }


                        } else {//barcode

                            // A plain barcode is used directly as the partner key, with no mapping
                            // table in between.
                            Cursor cur = dbcus.getCusDetail(contents, "Barcode");
                            if (cur == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String strGcoCode = cur.getString(cur.getColumnIndex("s_gperson_code"));
                                String strBname = cur.getString(cur.getColumnIndex("s_partner_name"));
                                String sTaxid = cur.getString(cur.getColumnIndex("s_partner_tax_id"));

                                String strBranch = cur.getString(cur.getColumnIndex("s_partner_branch"));
                                String strBranch_name = cur.getString(cur.getColumnIndex("s_partner_branch_name"));
                                String sconID = cur.getString(cur.getColumnIndex(dbcus.CONTACT_ID));
                                dbPITemp dbTemp = new dbPITemp(this);
                                dbTemp.updatePosHead( null, contents, strGcoCode, strBname, sTaxid
                                      , strBranch, strBranch_name, null, sconID);
                                RefreshHeader();
                            }
                        }
                    }
                }
            } else {
                // Any other iSCAN value treats the scan as a product barcode.
                String strBarcode = result.getContents();
                if (CrystalPosConstants.isBarcodeFormat(strBarcode, getApplicationContext()) == 1) {
                    dbProduct db = new dbProduct(ReceiptBuyActivity.this);
                    Cursor cur = db.getProdDetail(strBarcode, "Barcode");
                    // Only the first matching product row is used.
                    if ((cur != null) && (cur.moveToFirst())) {
                        String strCanForSale = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                        // Only products whose s_prod_for_sale is "1" are added; others show a
                        // toast and add nothing.
                        if (strCanForSale.equalsIgnoreCase("1")) {
                            double dPrice = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                            String sCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                            String sName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                            cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                            String sProdType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                            // Adds one unit at the catalogue price.
                            addItems(strBarcode, sName, 1, dPrice, sCode, sProdType);
                        }
                        else{
                            Toast.makeText(ReceiptBuyActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // For an unknown barcode, an item-details entry is prefilled with price
                        // 0.00 and quantity 1.00 and positioned at the current item row count, so
                        // the user can describe the new item.
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", strBarcode);
                        bundle.putString("pdname", "");
                        bundle.putString("price", CsgProviderHelper.Format(2, 0));
                        bundle.putString("qty",  CsgProviderHelper.Format(2, 1));
                        bundle.putString("unit", "");
                        bundle.putString("code", "");
                        GetItemDetails(new dbPITemp(this).getPosItemRowCount(), bundle);
                    }
                    Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == SCAN_BARCODE && resultCode == RESULT_OK) {
            // This SCAN_BARCODE path repeats the product logic above.
            String sScanResult = i.getStringExtra("SCAN_RESULT");
            i.getStringExtra("SCAN_RESULT_FORMAT");
            if (CrystalPosConstants.isBarcodeFormat(sScanResult, getApplicationContext()) == 1) {
                dbProduct db = new dbProduct(ReceiptBuyActivity.this);
                Cursor cur = db.getProdDetail(sScanResult, "Barcode");
                if ((cur != null) && (cur.moveToFirst())) {
                    String strCanForSale = cur.getString(cur.getColumnIndex("s_prod_for_sale"));
                    if (strCanForSale.equalsIgnoreCase("1")) {
                        double dPrice = cur.getDouble(cur.getColumnIndex("s_gprod_price"));
                        String sCode = cur.getString(cur.getColumnIndex("s_gprod_code"));
                        String sName = cur.getString(cur.getColumnIndex("s_gprod_name"));
                        cur.getString(cur.getColumnIndex("s_gprod_unitm"));
                        String sProdType = cur.getString(cur.getColumnIndex("s_gprod_type"));
                        addItems(sScanResult, sName, 1, dPrice, sCode, sProdType);
                    }
                    else{
                        Toast.makeText(ReceiptBuyActivity.this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("barcode", sScanResult);
                    bundle.putString("pdname", "");
                    bundle.putString("price", CsgProviderHelper.Format(2, 0));
                    bundle.putString("qty",  CsgProviderHelper.Format(2, 1));
                    bundle.putString("unit", "");
                    bundle.putString("code", "");
                    GetItemDetails(new dbPITemp(this).getPosItemRowCount(), bundle);
                }
            }
        }
        // Request 4 refreshes the item list whatever the result code was.
        if (requestCode == METROSTYLE ) {
            RefreshAllItems();
        }
        // Everything below runs only when the returned screen reported RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri uri = i.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    // A gallery pick goes to cropping first. The cropped image comes back later
                    // under CROPED_IMAGE_OK.
                    CropImage(uri);
                }

            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (i != null) {
                    boolean boolPicFile = false;
                    Uri uri = i.getData();
                    if (uri == null) {
                        uri = ReceiptBuyActivity.fileUri;
                    }

                    // boolPicFile ends up true only if the query on the "_data" column returns
                    // without throwing.
                    String filePathColumn[] = {"_data"};
                    try {
                        // succeeds only when the picked image can be queried
                        Cursor c = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                        c.moveToFirst();
                        boolPicFile = true;
                    } catch (Exception ignored) {
                    }

                    // The thumbnail read from the temporary holder path is shown only when the URI
                    // is null and the picked file could not be queried.
                    getTempFile();
                    String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);
                    CsgProviderHelper cs = new CsgProviderHelper();
                    try {
                        Bitmap bitmap = cs.getThumbNailByPath(path, 3);
                        if (boolPicFile) {
                            new ImageBeforeCropActivity();
                            // The image is decoded at 350, corrected for rotation, then passed
                            // through resizePic and upsizePic, both with 700, before it is
                            // displayed.
                            tmpBill = ImageBeforeCropActivity.checkRotate(uri, decodeUri(ReceiptBuyActivity.this, uri, 350));

                            bitmap = resizePic(tmpBill, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);
                        } else if (uri != null) {// from gallery
                            bitmap = decodeUri(ReceiptBuyActivity.this, uri, 350);
                            bitmap = resizePic(bitmap, 700);
                            bitmap = upsizePic(bitmap, 700);
                            image1.setImageBitmap(bitmap);
                        } else {
                            if (bitmap != null) {
                                bitmap = resizePic(bitmap, 700);
                                bitmap = upsizePic(bitmap, 700);
                                image1.setImageBitmap(bitmap);
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } else if (requestCode == CROPED_IMAGE_OK) {
                Uri uri = i.getData();
                if (uri == null) {
                    uri = ReceiptBuyActivity.fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                i.getExtras();
                Bitmap bitmap = null;

                try {
                    new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(uri, decodeUri(ReceiptBuyActivity.this, uri, 350));
                    bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Whatever image1 currently shows is encoded as JPEG at quality 100 into img1. If
                // decoding above failed, the previously displayed image is what gets stored.
                Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                img1 = out.toByteArray();

            }
            else if (requestCode == CAMERA_CAPTURE) {
                Bitmap bitmap = null;
                // The camera writes to CameraAndGallery.fileUri1, which also becomes the static
                // fallback URI. A decoding failure shows a notice and the old image stays.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    new ImageBeforeCropActivity();
                    tmpBill = ImageBeforeCropActivity.checkRotate(fileUri, decodeUri(ReceiptBuyActivity.this, fileUri, 350));
                    bitmap = resizePic(tmpBill, 700);
                    bitmap = upsizePic(bitmap, 700);
                    image1.setImageBitmap(bitmap);
                } catch (Exception ignore) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            }
            else if ((requestCode == DEPOSIT_LIST) ) {
                TextView textDepositDoc =  (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositBalance =  (TextView) findViewById(R.id.textDepositฺBalance);
                String sDoc = i.getStringExtra("s_deposit_head_inumber");
                double dBalance = i.getDoubleExtra("s_deposit_head_balance",0);
                ImageView pic1 = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A positive balance records the deposit's VAT rate and balance, shows the
                // document and balance, and applies the balance through setDeposit. A zero or
                // negative balance clears the deposit.
                if (dBalance > 0 ) {
                    dDepVatRate =i.getDoubleExtra("s_deposit_head_deposit_vat_rate",0);
                    dDepositBalance = dBalance;

                    textDepositDoc.setText(sDoc);
                    textDepositBalance.setText("คงเหลือ :" +CsgProviderHelper.Format(1,dBalance));
                    setDeposit(dBalance);
                    EditText textDepositnum = (EditText) findViewById(R.id.textDepositNum);
                    textDepositnum.requestFocus();
                    RefreshAllItems();
                    showBigChange();

                } else {
                    clearDeposit();
                }
                // Items and the big change figure are refreshed again on both paths, so the
                // deposit case refreshes twice.
                RefreshAllItems();
                showBigChange();
            }
            else if ((requestCode == QR_PAYMENT) ){
                // A successful QR payment saves the transaction directly.
                SaveTransaction();
            }

            else if (iSCAN==SCAN_WALLET && resultCode == RESULT_OK){
                // wallet payment QR code
                String contents = result.getContents();
                result.getFormatName();
                // Decodes the wallet code, and only type id "02" is accepted for payment.
                GenWalletQrcode qrcode = new GenWalletQrcode();
                qrcode.setQrcode(contents);
                qrcode.DecodeQrcode();
                if (!qrcode.getTypeid().equalsIgnoreCase("02")) {
                    Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                } else {
                    qrcode.getWalletid();
                    dbWallet wistance = new dbWallet(ctx);
                    // Charges dTotalDiffDeposit, the amount still due after deposit, discount and
                    // withholding, and reads back a status message and the remaining point
                    // balance.
                    ContentValues walletData = wistance.payWallet(qrcode.getWalletid(), dTotalDiffDeposit);
                    String msg1 = walletData.getAsString("s_wallet_msg");
                    double point = walletData.getAsDouble("s_wallet_point");
                    String amtPoint = String.format("%.2f", point);
                    AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                    // Pressing OK closes this activity, whatever message the dialog shows.
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();

                        }
                    });
                    alert.setTitle(R.string.app_name);
                    alert.setIcon(R.mipmap.ic_launcher);

                    // Only "success" saves the transaction, and a return above 0 from
                    // SaveTransaction is taken as saved. A status other than the three checked
                    // here shows the dialog with no message.
                    if (msg1.equalsIgnoreCase("success")) {
                        int sum = SaveTransaction();
                        if (sum > 0) {
                            alert.setMessage("ยอดเงินคงเหลือ " + amtPoint + " บาท");
                        } else {
                            alert.setMessage("ทำรายการไม่สำเร็จ");
                        }

                    } else if (msg1.equalsIgnoreCase("not enough")) {
                        alert.setMessage("ยอดเงินคงเหลือไม่พอ");
                    } else if (msg1.equalsIgnoreCase("no data")) {
                        alert.setMessage("ไม่มี wallet นี้ในระบบ");
                    }
                    alert.show();
                }

            }
            // Request 51 returns a chosen bank account. The account is remembered in the book temp
            // table under this context's class name, then a single Transfer payment for the amount
            // due is written.
            if (requestCode == 51) {
                String srollAcc = i.getStringExtra("s_bookbank_acc_no");
                ContentValues accno = new ContentValues();
                accno.put("s_bookbank_acc_no", srollAcc);
                accno.put("s_orgcode", _Global.getOrgCode());

                dbBookBank dbBAcc = new dbBookBank(ctx);
                dbBAcc.insertBookTemp(ctx.getClass().getName(), accno);
                dbPITemp dbTemp = new dbPITemp(ctx);

                ContentValues payments2 = new ContentValues();
                payments2.put("s_pi_payment_acc_no", srollAcc);
                // The existing payment rows are deleted first, so the temporary document ends up
                // with exactly one payment line.
                dbTemp.deleteItemByHeaderKey("", "pi_item_payment");
                // The amount due is stored as text with two decimals, for example 1070.5 becomes
                // "1070.50".
                String sTot = String.format("%.2f", dTotalDiffDeposit);
                payments2.put("my_pi_new_or_view", "");
                payments2.put("s_pi_payment_type", "Transfer");
                payments2.put("s_pi_payment_amt", sTot);
                payments2.put("s_pi_payment_acc_no", srollAcc);
                payments2.put("s_pi_payment_acc_ref", "");
                payments2.put("s_cuacc", _Global.getUserEmail());
                payments2.put("s_orgcode", _Global.getOrgCode());
                payments2.put("s_company", _Global.getCompanyCode());
                dbTemp.AddPaymentsInDb("", payments2);
                dbTemp.close();
                RefreshPayment3();

            }


        }

    }
    /**
     * Applies a requested deposit, never more than the current total payable. For example, with a
     * balance of 500 and a total of 300, a request of 400 shows and applies 300. A request above
     * the balance also shows a warning toast, and the amount applied then follows the same cap on
     * the total payable.
     */
    public void setDeposit(double dDeposit2) {
        // In view-only mode deposits cannot be changed, and reCalculate skips its work too.
        if (!_Global.boolPageViewOnly) {
            EditText textDepositnum;
            textDepositnum = (EditText) findViewById(R.id.textDepositNum);
            if (dDeposit2 <= dDepositBalance) {
                if (dTotalPaidAmt >= dDeposit2) {
                    textDepositnum.setText(CsgProviderHelper.Format(1, dDeposit2));
                    dDeposit = dDeposit2;
                    reCalculate();
                } else if (dTotalPaidAmt < dDeposit2) {
                    textDepositnum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                textDepositnum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dTotalPaidAmt >= dDeposit2) {
                    textDepositnum.setText(CsgProviderHelper.Format(1, dDeposit2));
                    dDeposit = dDeposit2;
                    reCalculate();
                } else if (dTotalPaidAmt < dDeposit2) {
                    textDepositnum.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds all totals from dTotalNet and the discounts, then redraws them. Inclusive example
     * with a rate of 7: net 107 gives VAT 107*7/100 = 7.49, divided by 1.07 gives 7.00, leaving
     * earned 100. Exclusive example: 100 gives VAT 7, earned 100, and a payable total of 107.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // The invoice discount is removed before VAT, while dDiscountNumber and withholding
            // are subtracted only from the amount due.
            dTotalPaidAmt = dTotalNet - dDiscountInvNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            if (boolInclude){
                // VAT included in the price
                dTotalEarnedAmt = dTotalPaidAmt;
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100.00;
                dVATAmt = dVATAmt / ((100 + dVATRate) / 100.00);
                dTotalEarnedAmt = dTotalEarnedAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            else {
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100.00;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }
            // The amount due is the payable total minus the applied deposit, the other discount
            // and withholding, so it can go negative when those exceed the total.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber - dWhtNumber;
            // Change is measured against dTempAmt, the amount before VAT in both branches, not
            // against the amount due.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            showBigChange();
            // Every recalculation passes false to showButtonOK.
            showButtonOK(false);
        }
    }




    public void onClickOK(View view) {
        // Saving proceeds when change is not negative, or when its size equals the amount due.
        // With nothing received, the change is minus dTempAmt, so the second test passes only when
        // dTempAmt equals dTotalDiffDeposit. Otherwise a warning dialog appears.
        if ((dChangeAmt >= 0) || (Math.abs(dChangeAmt)  == Math.abs(dTotalDiffDeposit))) {
            // The save runs 100 ms later on the current looper, and the button is hidden so it
            // cannot be pressed again meanwhile.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            view.setVisibility(View.GONE);
        }   else {
            warrningDialog();
        }
    }

    /**
     * Flips the stored help-tip flag for the current user. 0 means tips are shown, so a current 0
     * stores 1 and shows the "off" icon, and the reverse.
     */
    private void SwitchHelpTip(){
        MenuItem item = menu0.findItem(R.id.action_helptip);
        dbCookie login = new dbCookie(ReceiptBuyActivity.this);
        if(_Global.getHelpTip() == 0)
        {
            login.setHelpTip( _Global.getUserEmail(),1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off,Toast.LENGTH_LONG).show();
        }
        else
        {
            login.setHelpTip( _Global.getUserEmail(),0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses menu0, so it must run after the options menu exists. It copies the stored flag into
     * _Global so RunByHelpTip and onClickDeleteItem see the current setting.
     */
    private void setupHelpTip(){

        String userEmail = _Global.getUserEmail();
        dbCookie login = new dbCookie(ReceiptBuyActivity.this);
        int nHelpTip = login.getHelpTip(userEmail);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(nHelpTip);
        if(nHelpTip == 0)
        {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        }
        else
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));

        //---------------------------------------------------------------------------------------------------------------
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int nClickedToTurnHelpTipNo = 0;
                // The dialog sends a Bundle as msg.obj carrying CLICK and the ACTION_CODE it was
                // opened with.
                Bundle bd = (Bundle) msg.obj;

                nClickedToTurnHelpTipNo = bd.getInt("CLICK");
                // CLICK 2 switches the help-tip icon off and still runs the action
                if(nClickedToTurnHelpTipNo == 2) {
                    nClickedToTurnHelpTipNo = 0;
                    MenuItem item = menu0.findItem(R.id.action_helptip);
                    item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                // Only a CLICK of 0, or 2 after the rewrite above, runs the action. Any other
                // value, such as 1, returns without calling runAction.
                if(nClickedToTurnHelpTipNo == 0) {
                    String CODE = bd.getString("ACTION_CODE");
                    runAction(CODE);
                }
            }
        };

    }
    /**
     * With tips on, it fills the shared bundle and opens the dialog, and the action runs later
     * through mHandlerHelpTip. With tips off, it runs the action immediately.
     */
    private void RunByHelpTip(String ActionCode, String ClickedOn, String Explaination, String Confirmation){

        if(_Global.getHelpTip() == 0)
        {
            // A null code becomes "None", which matches no case in runAction and so does nothing
            // if it comes back.
            if(ActionCode==null) ActionCode = "None";
            if(ClickedOn==null) ClickedOn = "Clicked on" + " : " + "??";
            if(Explaination==null) Explaination = "That mean...";
            if(Confirmation==null) Confirmation = getString(R.string.helptips_confirm);
            bundleHelpTipSet.putString("ACTION_CODE", ActionCode);
            bundleHelpTipSet.putString("CLICKED_ON",ClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION",Explaination);
            bundleHelpTipSet.putString("CONFIRMATION",Confirmation);
            openHelpTip(bundleHelpTipSet);
        }
        else
        {
            runAction(ActionCode);
        }
    }

    /**
     * Dispatches on the action code string. Codes not listed reach the empty default and are
     * ignored.
     */
    private void runAction(String Code){

        switch(Code) {
            case "save_trans":
                // A save goes ahead when the change is zero or more, or when the shortfall equals
                // the amount due. For example, dTotalDiffDeposit 500 with dChangeAmt -500 saves
                // directly, but dChangeAmt -200 opens the warning dialog.
                if ( dChangeAmt >=0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit) ) {
                    // The save runnable is posted 100 ms later on the current looper, so it runs
                    // after the current click or message has been handled.
                    Handler hdlr = new Handler(Looper.myLooper());
                    hdlr.postDelayed(SaveLoopRunnable, 100);
                }
                else
                {
                    warrningDialog();
                }
                break;
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            default:
        }

    }
    private void openHelpTip(Bundle args) {
        // Removes any fragment already tagged "dialog" so only one help tip is on screen. The
        // transaction is added to the back stack, so Back pops it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        HelpTipDialog.newInstance(
                ReceiptBuyActivity.this,mHandlerHelpTip,0, android.R.style.Theme_Holo_Light_Dialog,args)
                .show(ft, "dialog");

    }

    /**
     * The clicked view's tag must hold the item index as a decimal string, because it is parsed
     * with Integer.parseInt. In view-only mode nothing is deleted.
     */
    public void onClickDeleteItem(View view) {
        if(!_Global.boolPageViewOnly) {
            String sIndex = (String) view.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sIndex);
            } else {
                int nIndex = Integer.parseInt(sIndex);
                deleteItem(nIndex);
                Toast.makeText(getApplicationContext(), "Delete item " + sIndex, Toast.LENGTH_LONG).show();
            }
        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * The index is saved in the shared bundle before the dialog opens because only the action code
     * comes back. Clear1Item reads PARAM1 after the user confirms.
     */
    private void DeleteItemWithTip(String sIndex){

        bundleHelpTipSet.putString("PARAM1", sIndex);
        RunByHelpTip("clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null
        );

    }
    private void Clear1Item(){
        // Relies on PARAM1 having been set by DeleteItemWithTip. It is parsed the same way as the
        // direct delete path.
        String sIndex = bundleHelpTipSet.getString("PARAM1");
        int nIndex = Integer.parseInt(sIndex);
        deleteItem(nIndex);
        Toast.makeText(getApplicationContext(), "Delete item " + sIndex, Toast.LENGTH_LONG).show();
    }

    /**
     * Resets items first, then change and the big change display, and finally re-enables the OK
     * button.
     */
    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void ClearAllItemWithTip(){

        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null
        );

    }
    private void SaveTransactionWithTip(){

        RunByHelpTip("save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp),
                null
        );

    }

    /**
     * Recomputes dChangeAmt from the current amounts. For example, received 1000 and due 850 give
     * 150 and return true. Received 800 gives -50, which shows a toast and returns false. A NaN
     * result also fails, because the test is written as !(x >= 0).
     */
    private boolean CheckChangeAmt(){
        boolean res = true;
        dChangeAmt = dReceivedAmt - dTempAmt;
        if(!(dChangeAmt >= 0)) {

            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            res = false;
        }
        return res;
    }

    /**
     * Confirms a save when the amount received is short. Yes posts SaveLoopRunnable exactly as
     * runAction does for a full payment. No only closes the dialog.
     */
    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", alertLayout);

        alertWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");
        alertWarningDialog.setsHeader("Warning");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();

        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Handler hdlr = new Handler(Looper.myLooper());
                hdlr.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });

        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        alertWarningDialog.show();
    }

    /**
     * Returns the head row id when the save succeeds. It returns 0 when nothing is attempted
     * (view-only, no items, or a total of 0 or less), the failing AddItemsInDb result when an item
     * insert fails, or saveWht's result when that is 0 or less. Only a positive id resets the
     * screen and finishes the activity.
     */
    private int SaveTransaction(){
        int rid = 0;
        if(!_Global.boolPageViewOnly) {
            dbPITemp buyItemDbTemp = new dbPITemp(ReceiptBuyActivity.this);
            Cursor cursorItem = buyItemDbTemp.getPOSItems();
            int nNumOfItems = 0;
            if (cursorItem != null) {
                nNumOfItems = cursorItem.getCount();
                // Positions the temp cursor on its first row. The loop below then reads rows in
                // order with moveToNext.
                cursorItem.moveToFirst();
            }
            if (nNumOfItems > 0) {
                // Written as a negation so that a NaN total is also rejected along with 0 and
                // negative totals.
                if (!(dTotalPaidAmt <= 0)) {

                    TextView _textRefType = (TextView) findViewById(R.id.textRefType);
                    TextView _textXSactBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView _textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView _textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);

                    String TID = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
                    String RefType = _textRefType.getText().toString().trim();
                    String xSactBook = _textXSactBook.getText().toString().trim();
                    String xSactRunning = _textXSactRunning.getText().toString().trim();
                    String xSactSuffix = _textXSactSuffix.getText().toString().trim();

                    // The document key combines ref type, book and running number. For example,
                    // "A", "B1" and "12-X" give "AB1/12-X". Every item row, the head, withholding
                    // and payment items are saved under it.
                    String topInternalNumber = RefType + xSactBook + "/" + xSactRunning;
                    String sDocDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                    sDocDate = _Global.toDbDateFormat(sDocDate, null, null);
                    String month = "", year = "";
                    // Substrings assume a year-first date with the month at positions 5 to 6. When
                    // the conversion returns null, month and year stay empty.
                    if (sDocDate != null) {
                        month = sDocDate.substring(5, 7);
                        year = sDocDate.substring(0, 4);
                    }
                    dbProduct itemDb = new dbProduct(ReceiptBuyActivity.this);
                    dbPI xsactItemDb = new dbPI(ReceiptBuyActivity.this);
                    // Runs before any item is inserted under topInternalNumber, so nothing it
                    // clears for that key can remove the rows added by the loop.
                    xsactItemDb.resetItemTables(topInternalNumber);
                    int numItem = 0;
                    int i = 0;
                    boolean che_ok = true;
                    while (i < nNumOfItems) {
                        ContentValues itemValue = new ContentValues();
                        // Starts from every column of the temp row, then overrides the document
                        // key, the 0-based sequence, the date fields and the ownership fields.
                        DatabaseUtils.cursorRowToContentValues(cursorItem, itemValue);
                        itemValue.put("s_pi_item_head_internal_number", topInternalNumber);
                        itemValue.put("s_pi_item_seq", i);
                        itemValue.put("my_pi_new_or_view", "V");
                        itemValue.put("pi_item_date_report", sDocDate.substring(0, 10));
                        itemValue.put("s_docdate", sDocDate);
                        itemValue.put("s_cuacc", _Global.getUserEmail());
                        itemValue.put("s_orgcode", _Global.getOrgCode());
                        itemValue.put("s_company", _Global.getCompanyCode());
                        String barcode = cursorItem.getString(cursorItem.getColumnIndex("s_pi_item_barcode"));
                        double qty = cursorItem.getDouble(cursorItem.getColumnIndex("s_pi_item_qty"));
                        double priceL1 = cursorItem.getDouble(cursorItem.getColumnIndex("s_pi_item_price"));
                        // Price and quantity are stored as formatted strings. For example, 12.5
                        // becomes "12.50" and a quantity of 3 becomes "3.0000".
                        itemValue.put("s_pi_item_price", String.format("%.2f", priceL1));
                        itemValue.put("s_pi_item_qty", String.format("%.4f", qty));
                        // Drops the temp table's own key so it is not carried into the permanent
                        // item insert.
                        itemValue.remove("_id");
                        numItem = xsactItemDb.AddItemsInDb(topInternalNumber, itemValue);
                        // Stops at the first item that fails and returns its result. Items already
                        // inserted remain, and no head row is written.
                        if (numItem <= 0) {
                            che_ok = false;
                            rid = numItem;
                            break;
                        }
                        cursorItem.moveToNext();
                        i++;
                    }
                    if (che_ok) {
                        Cursor cursor = buyItemDbTemp.getPosHead();
                        TextView _textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                        TextView _textCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView _textCusName = (TextView) findViewById(R.id.textCusName);
                        TextView _textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView _textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        TextView _textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        TextView _textCusContactID = (TextView) findViewById(R.id.textCusContactID);
                        TextView _textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

                        String CusCode = _textCusCode.getText().toString().trim();
                        String CusName = _textCusName.getText().toString().trim();
                        String CusTaxID = _textCusTaxID.getText().toString().trim();
                        String CusBranch = _textCusBranch.getText().toString().trim();
                        String CusBranchName = _textCusBranchName.getText().toString().trim();
                        String CusQrcode = _textCusQrcode.getText().toString().trim();

                        TextView xpayType = (TextView) findViewById(R.id.payType);
                        TextView xpayDetail1 = (TextView) findViewById(R.id.Detailpay);
                        TextView xpayDetail2 = (TextView) findViewById(R.id.Detailpay2);

                        String payment_type = xpayType.getText().toString().trim();
                        String payment_detail_1 = xpayDetail1.getText().toString().trim();
                        String payment_detail_2 = xpayDetail2.getText().toString().trim();

                        ContentValues values = new ContentValues();
                        // The head row begins as a copy of the temp head row. The fields below
                        // overwrite or add to it.
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        String docRef_numbber = ((EditText) findViewById(R.id.editRefNo)).getText().toString();
                        values.put("s_ref_number", docRef_numbber);
                        values.put("s_ref_type", "PIM");
                        values.put("s_hasret", "Y");
                        values.put("s_pi_head_gperson_code", CusCode);
                        values.put("s_pi_head_gperson_name", CusName);
                        values.put("s_pi_head_gperson_taxid", CusTaxID);
                        values.put("s_pi_head_gperson_branch", CusBranch);
                        values.put("s_pi_head_gperson_branch_name", CusBranchName);
                        values.put("s_pi_head_gperson_qrcode", CusQrcode);
                        // Keeps only the running number's text before the first hyphen, so
                        // "0012-A" becomes "0012". The running text must contain a hyphen, or
                        // substring is given -1 and throws.
                        String running = xSactRunning.substring(0, xSactRunning.indexOf("-"));
                        values.put("xsact_suffix", strXSactSuffix);
                        values.put("s_book", "@" + xSactBook);
                        values.put("s_pi_head_running", running);
                        values.put("pi_head_get_running", running);
                        values.put("s_pi_head_vat_rate", String.format("%.2f", dVATRate));
                        values.put("s_pi_head_vat_type", 
                            AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));
                        values.put("s_pi_head_currency", _Global.getXSactBookCurrencyCode());
                        
                        if(boolInclude){
                            values.put("s_pi_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        }else{
                            values.put("s_pi_head_vat_included", "N");
                        }

                        if(boolInclude) {
                            values.put("s_pi_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                        }else{
                            values.put("s_pi_head_total_earned_amt", String.format("%.2f", dTempAmt));
                        }


                        values.put("s_pi_head_vat_amt", String.format("%.2f", dVATAmt));
                        values.put("s_pi_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                        values.put("s_pi_head_disc_amt", String.format("%.2f", dDiscountNumber));
                        
                        values.put("s_pi_head_payment_type", payment_type);

                        TextView xTextDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                        String deposit_number = xTextDepositDoc.getText().toString().trim();

                        // Deposit columns are written only when a deposit is being applied.
                        if (dDeposit > 0) {
                            values.put("s_pi_head_deposit_doc", deposit_number);
                            values.put("s_pi_head_deposit_total_paid_amt", dDeposit);
                            values.put("s_pi_head_deposit_balance", dDepositBalance);
                            values.put("s_pi_head_deposit_vat_rate", dDepVatRate);
                        }

                        // Card and PromptPay payments record the amount due as paid, with zero
                        // change.
                        if (payment_type.equalsIgnoreCase("CreditCard")) {
                            values.put("s_pi_head_credit_card", payment_detail_1);
                            values.put("s_pi_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                            values.put("s_pi_head_change_amt", 0);
                        } else if (payment_type.equalsIgnoreCase("PromptPay")) {
                            values.put("s_pi_head_id_card", payment_detail_1);
                            values.put("s_pi_head_otp_promptpay", payment_detail_2);
                            values.put("s_pi_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                            values.put("s_pi_head_change_amt", "0");
                        } else {
                            // For cash with no received amount, the amount due is recorded as cash
                            // and change is "0.00". Otherwise the actual tender is stored, for
                            // example "1000.00" with change "150.00".
                            if (dReceivedAmt == 0) {
                                if (boolInclude) {
                                    values.put("s_pi_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                                }else{
                                    values.put("s_pi_head_payment_cash", String.format("%.2f", dTempAmt));
                                }
                                values.put("s_pi_head_change_amt", "0.00");
                            } else {
                                values.put("s_pi_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                values.put("s_pi_head_change_amt", String.format("%.2f", dChangeAmt));
                            }
                        }

                        values.put("pi_head_month", month);
                        values.put("pi_head_year", year);
                        values.put("pi_head_tid", TID);
                        values.put("my_pi_new_or_view", "V");
                        values.put("s_addchgdelcancel", "");
                        values.put("s_pi_head_inumber", topInternalNumber);
                        values.put("s_code_inumber", topInternalNumber);
                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company", _Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_activity_name", getClass().getSimpleName());
                        values.put("s_docdate", sDocDate);
                        values.put("pi_head_date_report", sDocDate.substring(0, 10));

                        // Each flagged image is Base64-encoded and stored through dbImage. Only
                        // the key returned by saveImage goes into the head row.
                        if (boolChangeImg[0]) {
                            byte[] imgArr = img.get(0);
                            String imgStr = Base64.encodeToString(imgArr, Base64.DEFAULT);
                            dbImage imgDb = new dbImage(ReceiptBuyActivity.this);
                            String imgSha1 = imgDb.saveImage(imgStr);
                            values.put("s_main_image", imgSha1);
                        }
                        if (boolChangeImg[1]) {
                            byte[] imgArr = img.get(1);
                            String imgStr = Base64.encodeToString(imgArr, Base64.DEFAULT);
                            dbImage imgDb = new dbImage(ReceiptBuyActivity.this);
                            String imgSha1 = imgDb.saveImage(imgStr);
                            values.put("s_pi_head_customer_image", imgSha1);
                        }
                        if (boolChangeImg[2]) {
                            byte[] imgArr = img.get(2);
                            String imgStr = Base64.encodeToString(imgArr, Base64.DEFAULT);
                            dbImage imgDb = new dbImage(ReceiptBuyActivity.this);
                            String imgSha1 = imgDb.saveImage(imgStr);
                            values.put("s_pi_head_transfer_image", imgSha1);
                        }

                        values.put("s_pi_discount_percent", String.format("%.2f", dDiscountPercent));
                        values.put("s_pi_discount_number",String.format("%.2f", dDiscountNumber));
                        values.put("s_pi_invoice_discount_number",String.format("%.2f", dDiscountInvNumber));
                        values.put("s_pi_invoice_discount_percent",String.format("%.2f",dDiscountInvPercent));
                        values.put("s_wht_amt",String.format("%.2f",dWhtNumber));
                        values.put("s_wht_rate",String.format("%.2f",dWhtPercent));
                        values.put("s_wht_total_earned_amt",String.format("%.2f",dTotalWht));
                        values.put("s_wht_dc_number",String.format("%.2f",dDcWht));
                        values.put("s_wht_dc_percent",String.format("%.2f",dDiscountPercent));
                        values.put("s_wht_before_discount",String.format("%.2f",dWhtAfDc));
                        values.put("s_receive_by",_Global.getUserEmail());

                        // Removes the temp row's key and the raw image data columns copied from
                        // it, so the head row carries only the image keys set above.
                        values.remove("_id");
                        values.remove("pi_head_main_image_data");
                        values.remove("pi_head_customer_image_data");
                        values.remove("pi_head_transfer_image_data");

                        // One id is generated and shared by the withholding record and the head
                        // row.
                        String sGid = _Global.getGID("xsact");
                        values.put("s_gid", sGid);

                        // Withholding is saved before anything else for the head. If it fails, the
                        // method returns at once, with no payment items, no head row and no screen
                        // reset.
                        if (dWhtNumber > 0) {
                            int whtRid = (int) saveWht(CusCode, sGid, topInternalNumber, sDocDate);
                            if (whtRid <= 0) {
                                return whtRid;
                            }
                        }
                        // Payment items are written before the head insert. They are not undone if
                        // InsertPosHead then fails.
                        SavePaymentItem(topInternalNumber, true);
                        values.remove("s_contact_id");
                        rid = (int) xsactItemDb.InsertPosHead(topInternalNumber, values);
                        if (rid > 0) {
                            // Lowers the stored deposit balance by the amount used. For example, a
                            // balance of 1000 with a deposit of 300 becomes 700.
                            if (dDeposit > 0) {
                                dbDeposit dbDepo = new dbDeposit(ReceiptBuyActivity.this);
                                double newBal = dDepositBalance - dDeposit;
                                dbDepo.updateBalance(deposit_number, newBal);
                            }
                            // Marks in preferences that the running number has been used. commit
                            // writes synchronously before the activity finishes.
                            SharedPreferences sp = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putBoolean("UsePIRuning", true);
                            edit.commit();

                            dbBuyCredit bdCr = new dbBuyCredit(ctx);
                            // The credit document number comes from the copied temp head row. That
                            // document is marked complete and linked to the new internal number.
                            String doc_number = values.getAsString("s_pi_head_inv_ref_number");

                            ContentValues strValue = new ContentValues();
                            strValue.put("s_inv_process_status", "complete");

                            bdCr.updateHeader(doc_number, strValue);

                            updateDocRef(doc_number, topInternalNumber);
                        }

                    }
                } else {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        // Only after a successful insert are the change, items and running number reset, the OK
        // button re-enabled, and the activity closed.
        if(rid > 0) {
            isSave = true;
            clearChangeAmt();
            ResetItems();
            ResetXSactRunning();
            showBigChange();
            showButtonOK(true);
            Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
            ReceiptBuyActivity.this.finish();
        }

        return rid;
    }

	/**
	 * Copies each row of the POS report cursor back through InsertPosReport, adding a change
	 * figure against last year's year-to-date.
	 */
	private void getDataSaveReportSaleByCus(){
		dbPI aPiDb = new dbPI(this);
		Cursor dt = aPiDb.getPosReport();
		if(dt!=null){
			int iCount = dt.getCount();
			dt.moveToFirst();
			if(iCount>0){
				for (int i=0;i<iCount;i++){
					String sName = dt.getString(dt.getColumnIndex("s_pi_head_gperson_name"));
					double dSaveYTD = dt.getDouble(dt.getColumnIndex("SaveYTD"));
					double dSaveLYYTD = dt.getDouble(dt.getColumnIndex("SaveLY_YTD"));
					double dSaveTotalLY = dt.getDouble(dt.getColumnIndex("SaveTOTAL_LY"));
					double dChange_pct = 0.00;
					if(dSaveLYYTD >0){
						// Worked as a fraction, not a percentage: YTD 150 against last year 100
						// gives (150-100)/100*100/100 = 0.5. It stays 0 when last year is zero or
						// negative, so nothing is divided by zero.
						dChange_pct = (dSaveYTD-dSaveLYYTD)/dSaveLYYTD*100d/100;
					}

					aPiDb.InsertPosReport(sName,dSaveYTD,dSaveLYYTD,dSaveTotalLY,dChange_pct);
					dt.moveToNext();
				}
			}
		}
	}
	/**
	 * Looks up the POS head for sDocId and, if a row exists, stores sDocRef against that head's
	 * s_gid in the buy credit table. Both database helpers are closed on every path, even when no
	 * head is found.
	 */
	public void updateDocRef(String sDocRef,String sDocId){

		dbBuyCredit  aDbc = new dbBuyCredit(this);
		dbPI aDbPi = new dbPI(this);
		Cursor  DtResult = aDbPi.getPosHead(sDocId);
		if (DtResult != null) {
			if(DtResult.getCount()>0) {
				DtResult.moveToFirst();
				aDbc.UpdateDocRef(sDocRef, DtResult.getString(DtResult.getColumnIndex("s_gid")), sDocId);
			}
			DtResult.close();
		}
		aDbc.close();

		aDbPi.close();

	}
	public void onClickAddItemFromBar(View v)
	{
		// In view-only mode nothing can be added; the user only gets a toast.
		if(_Global.boolPageViewOnly == false) {
			// Handlers are reassigned before the dialog opens, so any message posted to them from
			// the dialog reaches this activity instance.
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
			// Empty fields open the details dialog as a blank form for a new item.
			Bundle bundle = new Bundle();
			bundle.putString("barcode", "");
			bundle.putString("pdname", "");
			bundle.putString("price", "");
			bundle.putString("qty", "");
			bundle.putString("unit", "");
			bundle.putString("code", "");
			getItemDetailsDialog(bundle);
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Remembers which row (1-based) is being edited, then opens the details dialog with the given
	 * item values.
	 */
	public void GetItemDetails(int iIndex,Bundle bundle){
		intSelectedItem = iIndex;
		mHandlerItemDetails = new Handler(){
			@Override
			public void handleMessage(Message msg){
				 RefreshAllItems();

			}
		};
		getItemDetailsDialog(bundle);
	}
	public void onClickItemDetails(View v)
	{
		if(_Global.boolPageViewOnly == false) {
			// The row's tag holds its 1-based position, set when the row was added or renumbered;
			// the clicked view sits two levels below the TableRow.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();

				}
			};
			int  intIndex = intSelectedItem -1;
			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

			TableRow tr = (TableRow) tl.getChildAt(intIndex);

			TextView pdbarcode = tr.findViewById(R.id.textItemBarcode);
			TextView pdname = tr.findViewById(R.id.textItemName);
			TextView pdqtyprice = tr.findViewById(R.id.textItemQtyAndPrice);
			TextView pdunit = tr.findViewById(R.id.textUnitname);
			TextView pdvalbarcode = tr.findViewById(R.id.textValBarcode);
			TextView pdvalcode = tr.findViewById(R.id.textValCode);


			String gbarcode = pdvalbarcode.getText().toString().trim();
			String gcode = pdvalcode.getText().toString().trim();
			String gpdTxt = pdname.getText().toString().trim();
			String gunit = pdunit.getText().toString().trim();
			String sAll = String.valueOf(pdqtyprice.getText());
			// The qty/price text has the form "qty @price". The price is everything after "@", and
			// the quantity ends one character before "@" to drop the space. For example, "2
			// @15.00" gives qty "2" and price "15.00".
			String gprice = sAll.substring(sAll.indexOf("@") + 1).trim();

			String gqty = sAll.substring(0, sAll.indexOf("@") - 1).trim();
		}else {
			// In view-only mode the row's values are read the same way, but they are shown in a
			// read-only alert instead of the editable dialog.
			intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshAllItems();

				}
			};
			int intIndex = intSelectedItem - 1;
			TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);

			TableRow tr = (TableRow) tl.getChildAt(intIndex);

			TextView pdbarcode = tr.findViewById(R.id.textItemBarcode);
			TextView pdname = tr.findViewById(R.id.textItemName);
			TextView pdqtyprice = tr.findViewById(R.id.textItemQtyAndPrice);
			TextView pdunit = tr.findViewById(R.id.textUnitname);
			TextView pdvalbarcode = tr.findViewById(R.id.textValBarcode);
			TextView pdvalcode = tr.findViewById(R.id.textValCode);


			String gbarcode = pdvalbarcode.getText().toString().trim();
			String gcode = pdvalcode.getText().toString().trim();
			String gpdTxt = pdname.getText().toString().trim();
			String gunit = pdunit.getText().toString().trim();
			String sAll = String.valueOf(pdqtyprice.getText());
			String gprice = sAll.substring(sAll.indexOf("@") + 1).trim();

			String gqty = sAll.substring(0, sAll.indexOf("@") - 1).trim();
				Bundle bundle = new Bundle();
				bundle.putString("barcode", gbarcode);
				bundle.putString("pdname", gpdTxt);
				bundle.putString("price", gprice);
				bundle.putString("qty", gqty);
				bundle.putString("unit", gunit);
				bundle.putString("code", gcode);
				ViewItemDetails(bundle);
		}
	}
	/**
	 * Shows the bundle's item fields in a plain alert with one OK button.
	 */
	private void ViewItemDetails(Bundle bundle) {
		String gbarcode = bundle.getString("barcode");
		String gcode = bundle.getString("code");
		String gpdTxt = bundle.getString("pdname");
		String gprice = bundle.getString("price");
		String gqty = bundle.getString("qty");
		String gunit = bundle.getString("unit");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Item Detail");
		builder.setMessage("Barcode : " + gbarcode + "\nCode : " + gcode + "\nProduct : " + gpdTxt
				+ "\nPrice : " + gprice
				+ "\nQTY : " + gqty
				+ "\nUNIT : " + gunit
				);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	private void getItemDetailsDialog(Bundle bundle)
	{
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any dialog already showing under the "dialog" tag is removed first, so only one details
		// dialog is open at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null)
		{
			ft.remove(prev);
		}
		// The transaction is put on the back stack, so Back closes the dialog.
		ft.addToBackStack(null);
		ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle);
		newFragment.show(ft, "dialog");
	}
	/**
	 * Adds a quantity of an item to the table. If a row with the same barcode text already exists
	 * (case ignored), its quantity grows; otherwise a new row is added. Either way the addition is
	 * saved to the temp store and all totals are recomputed.
	 */
	private void addItems(String gpdbarcode, String gpdtxt, double gqty, double gprice, String gcode,String itype) {
		LayoutInflater inflater = getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		// Item type "3" also brings up the WHT display.
		if(itype.equalsIgnoreCase("3")){
			ShowWht();
		}

		boolean blnFound = false;
		int i = 0;
		dbPITemp rt = new dbPITemp(this);
		while (i < tl.getChildCount()){
			View view = tl.getChildAt(i);
			if (view instanceof TableRow){
				TableRow vtr = (TableRow) view;
				TextView pdbarcode = vtr.findViewById(R.id.textItemBarcode);		
				String sBarcode = pdbarcode.getText().toString();
				if (sBarcode.equalsIgnoreCase(gpdbarcode)){
					String sAll = "";							
					TextView pdqtyprice = vtr.findViewById(R.id.textItemQtyAndPrice);
					//found then edit qty n amt
					sAll = String.valueOf(pdqtyprice.getText());
					// The existing quantity is the text before "@". For example, with "3 @10.00"
					// and gqty 2, the row becomes 5 at price gprice, with amount 5*gprice.
					String sQty = sAll.substring(0, sAll.indexOf("@")).trim();
					double dQty = gqty + Double.parseDouble(sQty);
					pdqtyprice.setText(CsgProviderHelper.Format(1, dQty)+" @"+CsgProviderHelper.Format(2, gprice));
					((TextView) vtr.findViewById(R.id.textItemAmt)).setText(CsgProviderHelper.Format(1, dQty*gprice));//=gprice*qty

					TextView pdcurr = vtr.findViewById(R.id.textCurrency);
					TextView pdvalbarcode = vtr.findViewById(R.id.textValBarcode);
					TextView pdvalcode = vtr.findViewById(R.id.textValCode);
					pdvalbarcode.setText(gpdbarcode);
					pdvalcode.setText(gcode);
					pdcurr.setText(_Global.getXSactBookCurrencyCode());

					dbProduct mdd = new dbProduct(this);
					String sUnit = mdd.getUnitSale(gpdbarcode);
					TextView pdunit = vtr.findViewById(R.id.textUnitname);
					pdunit.setText(sUnit);
					// Only the added quantity gqty is written to the temp store, not the merged
					// row total.
					rt.AddPosItem(gpdbarcode,gpdtxt,1,gqty,gprice,sUnit,sUnit,null,gcode,itype);
					blnFound = true;
					break;
				}else{					
					blnFound = false;
				}
			}
			i = i + 1;
		}
		if(!blnFound){

			TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
			// Tags are set before addView, so getChildCount()+1 is the new row's 1-based position.
			// The detail and delete handlers later parse this position.
			tr.setTag(Integer.toString(tl.getChildCount() + 1));
			//Add barcode
			TextView pdbarcode = tr.findViewById(R.id.textItemBarcode);
			pdbarcode.setText(gpdbarcode);
			pdbarcode.setTag(Integer.toString(tl.getChildCount() + 1));
			//Add Name
			TextView pdname = tr.findViewById(R.id.textItemName);
			pdname.setText(gpdtxt);
			pdname.setTag(Integer.toString(tl.getChildCount() + 1));

			//Add Qty n Price
			TextView pdqtyprice = tr.findViewById(R.id.textItemQtyAndPrice);

			TextView pdAmt = tr.findViewById(R.id.textItemAmt);
			pdAmt.setTag(Integer.toString(tl.getChildCount() + 1));

			TextView pdcurr = tr.findViewById(R.id.textCurrency);
			pdcurr.setText(_Global.getXSactBookCurrencyCode());

			ImageView imgDetails = tr.findViewById(R.id.imageItemsDetails);
			imgDetails.setTag(Integer.toString(tl.getChildCount() + 1));

			ImageView imgDelete = tr.findViewById(R.id.imageDeleteItem);
			imgDelete.setTag(Integer.toString(tl.getChildCount() + 1));

			pdqtyprice.setText(CsgProviderHelper.Format(1, gqty)+" @"+CsgProviderHelper.Format(1, gprice));
			pdqtyprice.setTag(Integer.toString(tl.getChildCount() + 1));
			
			pdAmt.setText(CsgProviderHelper.Format(1, gqty*gprice));//=gprice*qty

			TextView pdvalbarcode = tr.findViewById(R.id.textValBarcode);
			TextView pdvalcode = tr.findViewById(R.id.textValCode);
			pdvalbarcode.setText(gpdbarcode);
			pdvalcode.setText(gcode);
			AddItemNumber(tr);
			tl.addView(tr);
			dbProduct mdd = new dbProduct(this);
			String sUnit = mdd.getUnitSale(gpdbarcode);

			TextView pdunit = tr.findViewById(R.id.textUnitname);
			pdunit.setTag(Integer.toString(tl.getChildCount() + 1));
			pdunit.setText(sUnit);
			rt.AddPosItem(gpdbarcode,gpdtxt,1,gqty,gprice,sUnit,sUnit,null,gcode,itype);
			
			RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
			rlitemHint.setVisibility(View.GONE);
			// Counts rows added in this session; onResume skips reloading from the store while it
			// is nonzero.
			iMemRowCount = iMemRowCount + 1;
		}

		{
			
			//Calculate
			dSumQty = dSumQty + gqty;
			// The new gross is the previous gross plus this line. It is shown before the invoice
			// discount is subtracted, so the paid and net labels show the undiscounted sum.
			dTotalPaidAmt = dTotalNet + gqty*gprice;
			dTotalNet = dTotalPaidAmt;
			//2. Edit total
			TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
			TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
			txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));


			dTotalPaidAmt = dTotalPaidAmt - dDiscountInvNumber;

			// The big total also takes off the deposit and the per-number discount. With a gross
			// of 100, no invoice discount, a deposit of 30 and a discount of 5, it shows 65.
			dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
			if(boolInclude) {
				// VAT already included in the price
				dVATAmt = dTotalPaidAmt* dVATRate /100 /((100+dVATRate)/100);
				dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}
			else {
				// VAT-exclusive case: 100 at 7% gives 7 VAT and 107 as the amount due.
				dVATAmt = dTotalPaidAmt * dVATRate/100;
				dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
				dTempAmt = dTotalEarnedAmt;
			}
			
			// Change is measured against the VAT-adjusted amount, so it is negative until enough
			// money is received.
			dChangeAmt = dReceivedAmt - dTempAmt;
			//
			TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
			TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
			TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
			TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
			TextView netamt = (TextView) findViewById(R.id.textNetAmt);
			if(boolInclude) {
				netamt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
			}else{
				netamt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textSumQty.setText("QTY : "+CsgProviderHelper.Format(1, dSumQty));
			textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
			if(boolInclude) {
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}else{
				textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
			}
			textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
			TextView qty = findViewById(R.id.txtTotalQty);
			qty.setText(CsgProviderHelper.Format(1, dSumQty));


			//Edit caption
			showBigChange();
		}


		// showButtonOK always hides the OK button.
		showButtonOK(false);

		checkWht();


	}
	/**
	 * Toggles the totals panel between shown and gone and swaps the expand/reduce icon to match.
	 */
	public void onClickTotal(View v){
		ImageView imgTL = findViewById(R.id.imgTotalLookup);
		RelativeLayout rlTotal = findViewById(R.id.rlTotal);
		if((rlTotal.getVisibility() == View.INVISIBLE)||(rlTotal.getVisibility() == View.GONE)){
			rlTotal.setVisibility(View.VISIBLE);
			imgTL.setImageResource(R.drawable.reduce);
		}else {
			rlTotal.setVisibility(View.GONE);
			imgTL.setImageResource(R.drawable.expand);
		}
		rlTotal.requestLayout();
	}
	/**
	 * Deletes the row at the 1-based position iIndex, removes its item from the temp store,
	 * renumbers the remaining rows and rebuilds the table. If the position is not a TableRow, only
	 * the rebuild happens.
	 */
	private void deleteItem(int iIndex) {
		LayoutInflater inflater = getLayoutInflater();
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		dbPITemp rt = new dbPITemp(this);
		View view = tl.getChildAt(iIndex - 1);
		if (view instanceof TableRow) {
			TableRow vtr = (TableRow) view;

			TextView pdbarcode = vtr.findViewById(R.id.textItemBarcode);
			TextView pdqtyprice = vtr.findViewById(R.id.textItemQtyAndPrice);
			TextView pdvbarcode = vtr.findViewById(R.id.textValBarcode);
			TextView pdvcode = vtr.findViewById(R.id.textValCode);
			String barcode = pdvbarcode.getText().toString();
			String code = pdvcode.getText().toString();
			int delType = 0;

			// without a barcode the item is deleted by its code
			if(barcode.isEmpty()){
				barcode = code;
				// Delete type 3 tells the temp store that the key passed is an item code, not a
				// barcode.
				delType = 3;
			}

			String sBarcode = pdbarcode.getText().toString().trim();
			String sAll = String.valueOf(pdqtyprice.getText());

			String sPrice = sAll.substring(sAll.indexOf("@") + 1).trim();
			
			// Thousands separators are stripped before parsing the quantity. For example, "1,200
			// @5.00" gives the quantity 1200.
			String sQty =sAll.replace(",","");
			sQty = sQty.substring(0, sQty.indexOf("@")).trim();
			double dQty = Double.parseDouble(sQty);
			double dPrice = 0;
			try {
				dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//remove from dbreceipt
			rt.deleteItem(barcode,delType);
			//remove row
			tl.removeView(vtr);

			
			// Renumbering keeps the detail and delete icon tags equal to their rows' new 1-based
			// positions, so later clicks address the right row. Every child is assumed to be a
			// TableRow.
			int i = 0;
			while (i < tl.getChildCount()){
				TableRow otr = (TableRow) tl.getChildAt(i);
				ImageView imgItemsDetails = otr.findViewById(R.id.imageItemsDetails);
				imgItemsDetails.setTag(Integer.toString(i+1));
				ImageView imgDeleteItem = otr.findViewById(R.id.imageDeleteItem);
				imgDeleteItem.setTag(Integer.toString(i+1));
				++i;
			}
		}
		// The rebuild comes from the temp store, so the table shows the store's state after the
		// delete.
		RefreshAllItems();
	}
	
	/**
	 * Clears the table, the running totals, the received-money counters and the payment labels,
	 * then empties the temp store tables. The net and big-total labels copy the zero paid-amount
	 * text.
	 */
	private void ResetItems() {
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();
		CsgProviderHelper.resetAmtToSmartFormat(true);
		//define
		dSumQty = 0.0;
		dTotalPaidAmt = 0.0;
		dTempAmt = 0.0;
		dTotalEarnedAmt = 0.0;
		dTotalDiffDeposit = 0.0;
		dTotalNet = 0.0;
		//2. Edit total
		TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
		textSumQty.setText("QTY : "+CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = findViewById(R.id.textNetAmt);
		textNetAmt.setText(textTotalPaidAmt.getText());
		textBigTotalAmt.setText(textTotalPaidAmt.getText());
		
		iMemRowCount = 0;
		//Received Money
		dReceivedAmt = 0.0;
		dChangeAmt = 0.0;
		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;
		TextView textPayType = (TextView) findViewById(R.id.payType);
		TextView textPayCredit = (TextView) findViewById(R.id.txtcredit);
		TextView textPayDetail1 = (TextView) findViewById(R.id.Detailpay);
		TextView otp = (TextView) findViewById(R.id.txtotp);
		TextView textPayDetail2 = (TextView) findViewById(R.id.Detailpay2);

		textPayType.setText("");
		textPayType.setVisibility(View.GONE);
		textPayCredit.setVisibility(View.GONE);
		otp.setVisibility(View.GONE);
		textPayDetail1.setText("");
		textPayDetail2.setText("");
		
		dbPITemp rt = new dbPITemp(this);
		rt.resetTables();

	}					
	
	/**
	 * The button is hidden whatever isbuy is.
	 */
	public void showButtonOK(boolean isbuy){

		TextView btnOK = findViewById(R.id.textButtonOK);
		
		
		btnOK.setVisibility(View.GONE);
		
	}
	/**
	 * View-only screens are always rebuilt from stored data. Editable screens reload items, header
	 * and payment only when no row has been added in this session, so rows added here are not
	 * replaced by a reload.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(_Global.boolPageViewOnly) {
			RefreshAllItems();
			RefreshPayment3();
		}else {
			if(iMemRowCount == 0) {
				ReloadAllItems();
				RefreshHeader();
				RefreshPayment3();
			}
		}
	}
	
	/**
	 * Writes the view's tag (its 1-based position) followed by a dot into the row's number label.
	 */
	public void AddItemNumber(View view){
		String tag = (String) view.getTag();
		TextView textItemNum = view.findViewById(R.id.textItemNum);
		textItemNum.setText(tag+".");
	}
	
	/**
	 * Removes every row first, so ReloadAllItems does not add rows on top of the existing ones.
	 */
	private void RefreshAllItems() {
		//remove all view
		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		tl.removeAllViews();
		//refresh
		ReloadAllItems();
	}


	/**
	 * Disables the money input so the received amount can no longer be typed.
	 */
	private void EditMoneyIsDisable(){
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		editMoney.setEnabled(false);
	}

    // Reloads the receipt screen: header fields, discounts, withholding tax, VAT settings,
    // deposit details, bill images and item rows, then recalculates the totals.
    private void ReloadAllItems() {
        // Hides the withholding controls first so that ShowWht in the item loop reveals them only
        // when at least one qualifying item is present.
        HideWht();
        String s_docdate;
        String s_num;

        // Withholding accumulators must start at zero, because the item loops add to dTotalWht
        // with += and would otherwise keep the totals of an earlier reload.
        dTotalWht = 0.0;
        dAllWht = 0.0;
        dDcWht = 0.0;
        dWhtAfDc = 0.0;

        // View-only mode reads a saved document (items view plus head row) and disables money
        // editing; the else branch rebuilds from the working item table instead.
        if (_Global.boolPageViewOnly) {
            dbPITemp dbItem = new dbPITemp(this);
            Cursor dataItem = dbItem.getPOSItemsView();
            EditMoneyIsDisable();
            String itemInternalNumber = "";
            itemInternalNumber = dataItem.getString(dataItem.getColumnIndex("s_pi_item_head_internal_number"));
            s_docdate = dataItem.getString(dataItem.getColumnIndex("s_docdate"));
            s_docdate = _Global.toInputDateFormat(s_docdate, null, null);
            TextView textXSactDate = findViewById(R.id.textXSactDate);
            textXSactDate.setText(s_docdate);
            TextView textVATRate = findViewById(R.id.textVATRate);
            Cursor dataHead = dbItem.getPOSHead();
            int size = 0;
            if (dataHead != null) {
                size = dataHead.getCount();
                dataHead.moveToFirst();
            }
            // Header widgets are filled only when the head cursor has rows; with no head row the
            // whole view-only screen, items included, stays unfilled.
            if (size > 0) {
                String XsactBook = "";
                String XsactEti = "";
                String PersonPk = "";
                String PersonName = "";
                String PerTaxId = "";
                String XsactRefTid = "";
                String VatStatus = "";
                String refType = "";
                EditText editView = (EditText) findViewById(R.id.editRefNo);
                editView.setText(dataHead.getString(dataHead.getColumnIndex("s_ref_number")));
                XsactBook = dataHead.getString(dataHead.getColumnIndex("s_book"));
                // Removes every "@" from the stored book code before it is displayed.
                XsactBook = XsactBook.replace("@", "");
                refType = dataHead.getString(dataHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView editRefType = findViewById(R.id.textRefType);
                editRefType.setText(refType);
                TextView editSactBook = (TextView) findViewById(R.id.textXSactBook);
                editSactBook.setText(XsactBook);
                TextView editSactNum = (TextView) findViewById(R.id.textXSactRunning);
                // Shows the running number as everything after the first slash, so "AB/0012" gives
                // "0012"; without a slash indexOf returns -1, pos becomes 0 and the whole string
                // is shown.
                int pos = itemInternalNumber.indexOf("/") + 1;
                s_num = itemInternalNumber.substring(pos);
                editSactNum.setText(s_num);

                PersonPk = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_code"));
                PersonName = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_name"));
                PerTaxId = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_taxid"));
                XsactRefTid = dataHead.getString(dataHead.getColumnIndex("pi_head_tid"));
                XsactEti = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_branch"));
                XsactBook = dataHead.getString(dataHead.getColumnIndex("s_pi_head_gperson_branch_name"));
                VatStatus = dataHead.getString(dataHead.getColumnIndex("s_pi_head_vat_included"));
                dDiscountNumber = dataHead.getDouble(dataHead.getColumnIndex("s_pi_discount_number"));
                dDiscountPercent = dataHead.getDouble(dataHead.getColumnIndex("s_pi_discount_percent"));
                dWhtNumber = dataHead.getDouble(dataHead.getColumnIndex("s_wht_amt"));
                dWhtPercent = dataHead.getDouble(dataHead.getColumnIndex("s_wht_rate"));
                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
                EditText edtWhtNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText edtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);
                edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                edtWhtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                // The withholding percent and the reprint row appear only when a positive
                // withholding amount was stored; with zero the percent field keeps its earlier
                // text.
                if (dWhtNumber > 0) {
                    TableRow rwRePrintWHT = (TableRow) findViewById(R.id.rwPrintWHT);
                    rwRePrintWHT.setVisibility(View.VISIBLE);
                    edtWhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
                }

                TextView edtCustomer = (TextView) findViewById(R.id.textMemBarcode);
                TextView edtCustomerTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView edtCustomerName = (TextView) findViewById(R.id.textCusName);
                TextView edtBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView edtBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText edtXSactRefTid = (EditText) findViewById(R.id.textCusTid);
                TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
                double dChange = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_change_amt"));
                // A negative stored change is displayed as 0 so the big change label never shows a
                // minus amount.
                if (dChange < 0) {
                    textBigChange.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChange.setText(CsgProviderHelper.Format(1, dChange));
                }
                CheckBox cbIncludeVat = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                String sVatIncluded = dataHead.getString(dataHead.getColumnIndex("s_pi_head_vat_included"));
                dVATRate = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_vat_rate"));
                String sVatType = dataHead.getString(dataHead.getColumnIndex("s_pi_head_vat_type"));
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" hides the VAT radio group and rows and sets the rate to zero; any
                // other type shows them and picks the radio from s_pi_head_vat_included.
                if (sVatType.equalsIgnoreCase("4")) {
                    boolInVat = false;
                    radioGroup.setVisibility(View.GONE);
                    dVATRate = 0.0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                } else {
                    boolInVat = true;
                    radioGroup.setVisibility(View.VISIBLE);
                    // The %.0f format drops decimals, so a rate of 7.0 shows as "VAT 7%".
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    RadioButton radioIn = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton radioOut = (RadioButton) findViewById(R.id.rdVatOut);
                    // "N" (case-insensitive) means VAT excluded: boolInclude becomes false, the
                    // checkbox is checked and rdVatOut selected; any other value means included.
                    if (sVatIncluded.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        cbIncludeVat.setChecked(true);
                        radioOut.setChecked(true);

                    } else {
                        boolInclude = true;
                        cbIncludeVat.setChecked(false);
                        radioIn.setChecked(true);
                    }
                }
                // Reassigns dVATRate from the head row after the branch above, so the rate used in
                // the later VAT formulas and shown in textVATRate is the stored rate in both
                // branches.
                dVATRate = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_vat_rate"));
                textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                edtCustomer.setText(PersonPk);
                edtCustomerTaxID.setText(PerTaxId);
                edtCustomerName.setText(PersonName);
                edtBranch.setText(XsactEti);
                edtBranchName.setText(XsactBook);
                // The reference id field becomes non-focusable and loses its hint, so in view mode
                // it only displays the stored pi_head_tid.
                edtXSactRefTid.setFocusable(false);
                edtXSactRefTid.setHint("");
                edtXSactRefTid.setText(XsactRefTid);
                //---------Deposit--------------------------------
                // รับ/รับเพิ่มจากลูกค้า
                dDeposit = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_deposit_total_paid_amt"));
                // The deposit paid and its balance are kept in fields because dTotalDiffDeposit
                // subtracts dDeposit further down.
                dDepositBalance = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_deposit_balance"));

                String depositDoc = dataHead.getString(dataHead.getColumnIndex("s_pi_head_deposit_doc"));

                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);

                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(depositDoc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_deposit_vat_rate"));
                // The remaining deposit balance is written only when it is above zero; otherwise
                // the label keeps its previous text and color.
                if (!(dDepositBalance <= 0)) {
                    textDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dDepositBalance));
                    textDepositBalance.setTextColor(Color.BLACK);
                }
                String s_main_image = dataHead.getString(dataHead.getColumnIndex("s_main_image"));
                String s_customer_image = dataHead.getString(dataHead.getColumnIndex("s_pi_head_customer_image"));
                String s_transfer_image = dataHead.getString(dataHead.getColumnIndex("s_pi_head_transfer_image"));
                // Loads the main, customer and transfer images into slots 0, 1 and 2 in that
                // order; the slot 2 check below depends on this order.
                setImgBill(s_main_image, 0);
                setImgBill(s_customer_image, 1);
                setImgBill(s_transfer_image, 2);
                if (img.get(2) != null) {
                    findViewById(R.id.imgPhotoDeposit).setVisibility(View.VISIBLE);
                }
                String refInv;
                refInv = dataHead.getString(dataHead.getColumnIndex("s_pi_head_inv_ref_number"));
                editView = (EditText) findViewById(R.id.editInv);
                editView.setText(refInv);

                int size1 = 0;
                if (dataItem != null) {
                    size1 = dataItem.getCount();
                    dataItem.moveToFirst();
                }
                // With no item rows the hint layout is shown and none of the totals below are
                // recomputed in view mode.
                if (size1 > 0) {
                    iMemRowCount = size1;

                    LayoutInflater layoutInflater = getLayoutInflater();
                    TableLayout tableProducts = (TableLayout) findViewById(R.id.tlInvItems);
                    TableRow tableRow;
                    String s_itemBarcode;
                    String s_itemCode;
                    String s_itemName;
                    double dItemPrice;
                    double dItemQty;
                    double dItemAmt;
                    double ithWht = 0.0;
                    String s_itemUnitName;
                    // Quantity, paid and owed totals are reset here because the loop accumulates
                    // into them.
                    dSumQty = 0.0;
                    dTotalPaidAmt = 0.0;
                    dTotalDiffDeposit = 0.0;
                    RelativeLayout rlitemHints = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHints.setVisibility(View.GONE);
                    // Each pass reads the current cursor row and ends with moveToNext, so the row
                    // count from getCount bounds the loop.
                    for (int i = 0; i < size1; i++) {
                        tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_inv_items, tableProducts, false);
                        // Tag is the 1-based position the new row will take, for example "3" when
                        // the table already holds two rows; the same string is put on every child
                        // view so each can be traced back to its row.
                        tableRow.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                        s_itemBarcode = dataItem.getString(dataItem.getColumnIndex("s_pi_item_barcode"));
                        s_itemCode = dataItem.getString(dataItem.getColumnIndex("s_pi_item_code"));
                        // Falls back to the item code when the barcode is null or empty, so an
                        // item without a barcode still shows an identifier.
                        String s_itemShowCode = (s_itemBarcode == null) ? "" : s_itemBarcode; //Prevent NullPointerException
                        s_itemShowCode = (s_itemShowCode.isEmpty()) ? s_itemCode : s_itemShowCode;

                        TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                        textValBarcode.setText(s_itemBarcode);
                        textValCode.setText(s_itemCode);

                        TextView textView = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                        textView.setText(s_itemShowCode);
                        textView.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                        s_itemName = dataItem.getString(dataItem.getColumnIndex("s_pi_item_name"));
                        TextView textItemName = (TextView) tableRow.findViewById(R.id.textItemName);
                        textItemName.setText(s_itemName);
                        textItemName.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                        TextView textUnitName = (TextView) tableRow.findViewById(R.id.textUnitname);
                        s_itemUnitName = dataItem.getString(dataItem.getColumnIndex("s_unitm_name"));
                        textUnitName.setText(s_itemUnitName);
                        textUnitName.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                        TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                        TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                        TextView textCurrencyCode = (TextView) tableRow.findViewById(R.id.textCurrency);
                        textCurrencyCode.setText(_Global.getXSactBookCurrencyCode());

                        dItemQty = dataItem.getDouble(dataItem.getColumnIndex("s_pi_item_qty"));
                        dItemPrice = dataItem.getDouble(dataItem.getColumnIndex("s_pi_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                        // Line amount is quantity times price, for example 2 × 50.00 = 100.00; it
                        // feeds both the paid total and, for type "3" items, the withholding base.
                        dItemAmt = (dItemQty * dItemPrice);
                        textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                        ImageView imageItemDetails = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                        imageItemDetails.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                        ImageView imageDeleteItem = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                        edtCustomer.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                        // Items of product type "3" reveal the withholding controls and add their
                        // full line amount to dTotalWht.
                        if (dataItem.getString(dataItem.getColumnIndex("s_gprod_type")).equalsIgnoreCase("3")) {
                            ShowWht();
                            dTotalWht += dItemAmt;
                        }


                        // Numbers the row before it is added, while the table's child count still
                        // excludes it.
                        AddItemNumber(tableRow);
                        tableProducts.addView(tableRow);
                        dSumQty += dItemQty;
                        dTotalPaidAmt += dItemAmt;
                        dataItem.moveToNext();
                    }
                    // Keeps the pre-discount item total in dTotalNet and shows it in both total
                    // labels before the invoice discount changes dTotalPaidAmt.
                    dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    //-----------Find Invoice discount-------------------
                    dDiscountInvNumber = dataHead.getDouble(dataHead.getColumnIndex("s_pi_invoice_discount_number"));
                    dDiscountInvPercent = dataHead.getDouble(dataHead.getColumnIndex("s_pi_invoice_discount_percent"));
                    EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
                    edtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));
                    // Only the fixed discount number reduces the paid total; the stored discount
                    // percent is applied to the withholding base instead.
                    dTotalPaidAmt -= dDiscountInvNumber;
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0.0;
                    }
                    //----------Find WHT--------------------------
                    dAllWht = dTotalWht;
                    ithWht = dTotalWht;
                    // The discount share of the withholding base follows the invoice discount
                    // percent: a base of 1000 with 10% gives dDcWht = 100 and leaves 900.
                    dDcWht = (dTotalWht * dDiscountInvPercent) / 100;
                    ithWht -= dDcWht;
                    dWhtAfDc = ithWht;
                    // With VAT included the VAT is divided out of the gross figure using the
                    // factor (rate + 100) / 100, for example 1.07 at 7%.
                    if (boolInclude) {
                        double dIthVATRate = ((dVATRate + 100) / 100);
                        // ------------------Wht---------------
                        ithWht -= (((ithWht * dVATRate) / 100) / dIthVATRate);
                        dTotalWht = ithWht;

                        // Included VAT on a total of 107.00 at 7%: 107 × 7 / 100 = 7.49, divided
                        // by 1.07 gives 7.00, leaving 100.00 as the earned amount.
                        dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
                        dVATAmt = dVATAmt / dIthVATRate;
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // Exclusive VAT is added on top: a total of 100.00 at 7% gives VAT 7.00,
                        // earned stays 100.00 and dTotalPaidAmt grows to 107.00; the withholding
                        // base is left without VAT removal.
                        dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTotalWht = ithWht;
                        dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt += dVATAmt;
                    }
                    TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                    txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
                    // Amount owed after deposit, discount number and withholding amount, for
                    // example 107 − 20 − 5 − 2 = 80.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber - dWhtNumber;
                    dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
                    textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    txtTotalNet = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalNet.setText(CsgProviderHelper.Format(1, dSumQty));
                    showButtonOK(false);
                    // In view mode the computed change is replaced by the change stored on the
                    // head row, so dChangeAmt matches the saved document rather than dReceivedAmt.
                    dChangeAmt = dataHead.getDouble(dataHead.getColumnIndex("s_pi_head_change_amt"));

                } else {
                    RelativeLayout rlitemHints = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHints.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Edit mode reads the working item table through getPOSItems and leaves header widgets
            // untouched; discount, deposit and VAT fields keep the values already set on the
            // activity.
            dbPITemp dbItem = new dbPITemp(ReceiptBuyActivity.this);
            Cursor dataItem = dbItem.getPOSItems();
            double ithWht = 0.0;
            int size1 = 0;
            if (dataItem != null) {
                size1 = dataItem.getCount();
                dataItem.moveToFirst();
            }
            if (size1 > 0) {
                iMemRowCount = size1;

                LayoutInflater layoutInflater = getLayoutInflater();
                TableLayout tableProducts = (TableLayout) findViewById(R.id.tlInvItems);
                TableRow tableRow;
                String s_itemBarcode;
                String s_itemCode;
                String s_itemName;
                double dItemPrice;
                double dItemQty;
                double dItemAmt;
                String s_itemUnitName;
                dSumQty = 0.0;
                dTotalPaidAmt = 0.0;
                dTotalDiffDeposit = 0.0;
                RelativeLayout rlitemHints = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHints.setVisibility(View.GONE);
                // Builds each row the same way as the view-only loop, including the 1-based tag
                // and the barcode fallback to the item code.
                for (int i = 0; i < size1; i++) {
                    tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_inv_items, tableProducts, false);
                    tableRow.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                    s_itemBarcode = dataItem.getString(dataItem.getColumnIndex("s_pi_item_barcode"));
                    s_itemCode = dataItem.getString(dataItem.getColumnIndex("s_pi_item_code"));
                    String s_itemShowCode = (s_itemBarcode == null) ? "" : s_itemBarcode; //Prevent NullPointerException
                    s_itemShowCode = (s_itemShowCode.isEmpty()) ? s_itemCode : s_itemShowCode;

                    TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                    textValBarcode.setText(s_itemBarcode);
                    textValCode.setText(s_itemCode);

                    TextView textView = tableRow.findViewById(R.id.textItemBarcode);
                    textView.setText(s_itemShowCode);
                    textView.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                    s_itemName = dataItem.getString(dataItem.getColumnIndex("s_pi_item_name"));
                    TextView textItemName = tableRow.findViewById(R.id.textItemName);
                    textItemName.setText(s_itemName);
                    textItemName.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                    TextView textUnitName = tableRow.findViewById(R.id.textUnitname);
                    s_itemUnitName = dataItem.getString(dataItem.getColumnIndex("s_unitm_name"));
                    textUnitName.setText(s_itemUnitName);
                    textUnitName.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                    TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                    TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tableProducts.getChildCount() + 1));

                    TextView textCurrencyCode = (TextView) tableRow.findViewById(R.id.textCurrency);
                    textCurrencyCode.setText(_Global.getXSactBookCurrencyCode());
                    dItemQty = dataItem.getDouble(dataItem.getColumnIndex("s_pi_item_qty"));
                    dItemPrice = dataItem.getDouble(dataItem.getColumnIndex("s_pi_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                    dItemAmt = (dItemQty * dItemPrice);
                    textItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                    ImageView imageItemDetails = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                    imageItemDetails.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                    ImageView imageDeleteItem = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tableProducts.getChildCount() + 1));
                    textView.setTextColor(Color.BLACK);
                    textItemName.setTextColor(Color.BLACK);
                    textItemQtyAndPrice.setTextColor(Color.BLACK);
                    imageDeleteItem.setVisibility(View.GONE);
                    // As in view mode, type "3" items reveal the withholding controls and add to
                    // the withholding base.
                    if (dataItem.getString(dataItem.getColumnIndex("s_gprod_type")).equalsIgnoreCase("3")) {
                        ShowWht();
                        dTotalWht += dItemAmt;
                    }
                    AddItemNumber(tableRow);
                    tableProducts.addView(tableRow);
                    dSumQty += dItemQty;
                    dTotalPaidAmt += dItemAmt;
                    dataItem.moveToNext();
                }
            } else {
                RelativeLayout rlitemHints = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHints.setVisibility(View.VISIBLE);
            }
            // Unlike view mode, this totals block runs even when the cursor had no rows, using
            // whatever dTotalPaidAmt and dSumQty hold at that point.
            dTotalNet = dTotalPaidAmt;
            TextView textTotalPaidAmt = findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            // Subtracts the current invoice discount number, which this branch does not reload, so
            // it reflects the last value set elsewhere on the activity.
            dTotalPaidAmt -= dDiscountInvNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0.0;
            }
            //----------Find WHT--------------------------
            dAllWht = dTotalWht;
            ithWht = dTotalWht;
            dDcWht = (dTotalWht * dDiscountInvPercent) / 100;
            ithWht -= dDcWht;
            dWhtAfDc = ithWht;
            // Chooses included or exclusive VAT from boolInclude as it currently stands; this
            // branch never reads it from the database.
            if (boolInclude) {
                double dIthVATRate = ((dVATRate + 100) / 100);
                // ------------------Wht---------------
                ithWht -= (((ithWht * dVATRate) / 100) / dIthVATRate);
                dTotalWht = ithWht;

                dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
                dVATAmt = dVATAmt / dIthVATRate;
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = ((dTotalPaidAmt * dVATRate) / 100);
                dTotalEarnedAmt = dTotalPaidAmt;
                dTotalWht = ithWht;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt += dVATAmt;
            }
            TextView txtTotalWht = findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

            // Recomputes the amount owed and the change from the current deposit, discount,
            // withholding and received fields.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber - dWhtNumber;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            TextView textSumQty = findViewById(R.id.textSumQty);
            TextView textVATAmt = findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = findViewById(R.id.textNetAmt);
            textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            txtTotalNet = findViewById(R.id.txtTotalQty);
            txtTotalNet.setText(CsgProviderHelper.Format(1, dSumQty));

            // The change display and the withholding check are refreshed only in edit mode, after
            // all totals above are final.
            showBigChange();
            showButtonOK(false);
            checkWht();
            // Writing the field's own text back still notifies any TextWatcher attached to
            // edtNumber, so such listeners run again with the current value.
            EditText edtnumber = findViewById(R.id.edtNumber);
            String stWht = edtnumber.getText().toString();
            edtnumber.setText(stWht);
        }
    }

    /**
     * In view-only mode this only shows a toast. Otherwise it builds a Bundle that always carries
     * all four keys, filling only the ones for the chosen type: for "PromptPay", id_card comes
     * from Detailpay and otp from Detailpay2; for "CreditCard", credit_number comes from
     * Detailpay.
     */
    public void onClickPayment(View view) {
        if (!_Global.boolPageViewOnly) {
            // The handlers are created before the dialog opens so that the dialog can post to them
            // as soon as it is shown.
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

            TextView fulfillTv = (TextView) this.findViewById(R.id.Detailpay);
            TextView remarkTv = (TextView) this.findViewById(R.id.Detailpay2);
            String payType = ((TextView) this.findViewById(R.id.payType)).getText().toString();
            Bundle paymentInfo = new Bundle();
            // Although default is written first, a Java switch still sends "CreditCard" and
            // "PromptPay" to their own cases; any other type gets only payment_type.
            switch (payType) {
                default:
                    paymentInfo.putString("payment_type", payType);
                    paymentInfo.putString("credit_number", "");
                    paymentInfo.putString("id_card", "");
                    paymentInfo.putString("otp", "");
                    break;
                case "CreditCard":
                    paymentInfo.putString("payment_type", payType);
                    paymentInfo.putString("credit_number", fulfillTv.getText().toString());
                    paymentInfo.putString("id_card", "");
                    paymentInfo.putString("otp", "");
                    break;
                case "PromptPay":
                    paymentInfo.putString("payment_type", payType);
                    paymentInfo.putString("credit_number", "");
                    paymentInfo.putString("id_card", fulfillTv.getText().toString());
                    paymentInfo.putString("otp", remarkTv.getText().toString());
                    break;
            }
            getPaymentDetailsDialog(paymentInfo);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle paymentInfo) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction. We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, paymentInfo);
        // The dialog is tagged "dialog", the same tag looked up above, so a second call replaces
        // the first dialog instead of stacking on it; addToBackStack lets Back undo the
        // transaction.
        newFragment.show(ft, "dialog");
    }

    /**
     * Attaches TextWatcher_Bath to the cash and credit amount fields, using _Global's whole-digit
     * and decimal-digit limits; 18 and 22 are passed as given to tell the two watchers apart.
     */
    private void setMoney() {

        EditText eText = (EditText) this.findViewById(R.id.editMoney);
        EditText eText2 = (EditText) this.findViewById(R.id.textDepositNum);
        eText.addTextChangedListener(new TextWatcher_Bath(eText, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 18, this));
        eText2 = (EditText) this.findViewById(R.id.editMoneyCredit);
        eText2.addTextChangedListener(new TextWatcher_Bath(eText2, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 22, this));
        eText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done resets the banknote counts, refreshes the change display, hides
                // the keyboard and drops focus; returning true consumes the action, while any
                // other action returns false and keeps the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    {
                        iReceived1000 = 0;
                        iReceived500 = 0;
                        iReceived100 = 0;
                        iReceived50 = 0;
                        iReceived20 = 0;
                        showBigChange();

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        eText.clearFocus();


                        return true;
                    }
                }
                return false;
            }
        });

    }


    /**
     * Needs img to hold at least Image1 entries. A null slot leaves image1 showing whatever it
     * already had, which is the placeholder set in OnclickTakePhoto; otherwise the slot is decoded
     * and widened to at least 700 pixels for display.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        tmpBill = null;
        if (img1 != null) {
            Bitmap Bitmap1;
            Bitmap1 = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = Bitmap1;
            image1.setImageBitmap(upsizePic(Bitmap1, 700));
        }
    }


    /**
     * Pictures above 1,000,000 pixels are halved on each side, those above 600,000 are scaled by
     * 0.7, and the rest by 0.9 with a JPEG size check. For example, 2000x1500 becomes 1000x750,
     * then 700x525, then 630x472; if the JPEG stays at 150 KB or more, it goes on to 567x424,
     * 510x381 and 459x342, which is 156,978 pixels and ends the loop. maxSize is not read.
     */
    private Bitmap resizePic (Bitmap bmp, int maxSize) {

        // Shrink the picture until it is at most 180000 pixels or its JPEG is under 150 KB
        while((bmp.getWidth()*bmp.getHeight())>180000) {
            if (bmp.getWidth()*bmp.getHeight()>1000000)	{
                bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.5), (int) (bmp.getHeight() * 0.5), true);
            }
            else if ((bmp.getWidth()*bmp.getHeight()>600000)) {
                bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.7), (int) (bmp.getHeight() * 0.7), true);
            }
            else {
                bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.9), (int) (bmp.getHeight() * 0.9), true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // Only the 0.9 branch overwrites img1, so img1 keeps its earlier bytes when the
                // loop ends through a larger step or never runs.
                img1=stream.toByteArray();
                // The size in KB is rounded up by adding one, so 153,000 bytes counts as 150 and
                // does not stop the loop.
                if ((img1.length/1024)+1 < 150)	break;
            }
        }
        // tmpBill always receives the result, even when no scaling happened, so a confirm after
        // this call saves this bitmap.
        tmpBill=bmp;
        return bmp;
    }

    private Bitmap upsizePic (Bitmap bmp, int minSize) {

        // Enlarge the picture until it is at least minSize wide
        while((bmp.getWidth())<minSize) {
            // Each pass widens by 1.2 with truncation: a width of 300 goes 360, 432, 518, 621, 745
            // and stops after five passes.
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 1.2), (int) (bmp.getHeight() * 1.2), true);
        }
        return bmp;
    }

    /**
     * Builds the attachment dialog for the clicked view. imgPhotoDeposit and photoImage both
     * select slot 3. It translates the header, loads the slot's picture, and then shows the dialog
     * either read-only or with Confirm and Back.
     */
    public void OnclickTakePhoto(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_image_view_function, null);
        builder.setView(dialogLayout);

        image1 = (ImageView) dialogLayout.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) dialogLayout.findViewById(R.id.txtHeader);

        switch (v.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปใบ\u0E40\u0e2a\u0e23็จ ของเจ้าหนี้");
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
            case R.id.photoImage:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }
        ImageView imageTakePhoto = (ImageView) dialogLayout.findViewById(R.id.imgTakePhoto);
        ImageView imageSelectPhoto = (ImageView) dialogLayout.findViewById(R.id.imgSelectPhoto);
        ImageView imageRotate = (ImageView) dialogLayout.findViewById(R.id.imgRotate);
        ImageView imageClear = (ImageView) dialogLayout.findViewById(R.id.imgClear);

        imageTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imageSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imageRotate.setOnClickListener(onClickFunctionPhoto);
        imageClear.setOnClickListener(onClickFunctionPhoto);

        // The translation key is "txtHeader" plus the slot number, for example txtHeader2, looked
        // up for the user's language under CREDIT_ACTIVITY.
        String s_language = new dbUserProfile(this).getMyLanguage();
        String view_id = "txtHeader"+Image1;
        dbTranslate dbTranslate = new dbTranslate(getApplicationContext());

        Cursor cAid = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY",view_id,s_language);

        if (cAid != null) {

            if (cAid.getCount() > 0) {

                cAid.moveToFirst();
                // The cursor is never moved inside the loop, so each pass gives genView the text
                // of the first row.
                for (int c=0;c<cAid.getCount();c++) {

                    dbTranslate.genView(ReceiptBuyActivity.this, dialogLayout, R.id.txtHeader, cAid.getString(cAid.getColumnIndex("s_translate_item_text")), "1", view_id, s_language, "CREDIT_ACTIVITY", cvText.getAsString(view_id));

                }
            }
            else {
                // When the lookup returns no rows, translation texts are generated and the query
                // runs once more; this second genView call passes no cvText fallback.
                dbTranslate.genTextFromActivityCredit(null);
                dbTranslate.genEmptyTextActivityCredit(s_language);

                cAid.close();
                cAid = dbTranslate.getItemFromActivityView("CREDIT_ACTIVITY",view_id,s_language);

                if (cAid != null) {

                    if (cAid.getCount() > 0) {

                        cAid.moveToFirst();
                        for (int c=0;c<cAid.getCount();c++) {

                            dbTranslate.genView(ReceiptBuyActivity.this, dialogLayout, R.id.txtHeader, cAid.getString(cAid.getColumnIndex("s_translate_item_text")), "1", view_id, s_language, "CREDIT_ACTIVITY");

                        }
                    }
                }
            }

            // The cursor and the database are closed only when the first query returned a cursor.
            cAid.close();

            dbTranslate.close();
        }

        // Must come after image1 is assigned above, because setPicTemp draws into it.
        setPicTemp();

        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            // The size toast rounds up by one KB, so 2,048 bytes shows 3 Kilobyte.
            Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bmp, 700));
            final int size = ((img1.length) / 1024) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(size) + "Kilobyte", Toast.LENGTH_LONG).show();
            builder.setNegativeButton("กลับ"
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        } else {

            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            builder.setPositiveButton("ยืนยัน"
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm with a picture compresses tmpBill at quality 100 into the
                            // slot, marks it changed, and writes it Base64-encoded to the slot's
                            // column.
                            if(tmpBill!=null) {


                                Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                img1 = stream.toByteArray();
                                final int size = ((img1.length) / 1024) + 1;

                                Toast.makeText(getApplicationContext(), String.valueOf(size) + "Kilobyte",
                                        Toast.LENGTH_LONG).show();
                                boolChangeImg[Image1 - 1] = true;

                                img.set(Image1 - 1, img1);

                                int i=Image1 - 1;

                                String encodedImage = Base64.encodeToString(img.get(i), Base64.DEFAULT);
                                ContentValues cv = new ContentValues();

                                // Slot index to column: 0 is the main (receipt) image, 1 the
                                // customer image, 2 the transfer image; any other index writes an
                                // empty ContentValues.
                                if(i==0) cv.put("pi_head_main_image_data",encodedImage);
                                if(i==1) cv.put("pi_head_customer_image_data",encodedImage);
                                if(i==2) cv.put("pi_head_transfer_image_data",encodedImage);


                                dbPITemp dbpiTemp = new dbPITemp(getApplicationContext());
                                dbpiTemp.updatePosImage(cv);
                                dbpiTemp.close();

                                Image1 = 0;
                            }
                            else {

                                // With no bitmap, the slot's column is stored as an empty string,
                                // the slot is set to null and its flag to false; Image1 is left
                                // unchanged on this path.
                                int i = Image1 - 1;
                                String encodedImage = "";
                                ContentValues cv = new ContentValues();

                                if (i == 0) cv.put("pi_head_main_image_data", encodedImage);
                                if (i == 1) cv.put("pi_head_customer_image_data", encodedImage);
                                if (i == 2) cv.put("pi_head_transfer_image_data", encodedImage);


                                dbPITemp dbpiTemp = new dbPITemp(getApplicationContext());
                                dbpiTemp.updatePosImage(cv);
                                dbpiTemp.close();
                                img1 = null;
                                img.set(Image1 - 1, img1);

                                boolChangeImg[Image1 - 1] = false;
                            }

                            dialog.cancel();

                        }
                    });
            builder.setNegativeButton("กลับ"
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
        builder.setView(dialogLayout);
        builder.show();

        return;
    }

    /**
     * Each call turns the view by another 90 degrees and bakes the view matrix into a new bitmap.
     * The stream is filled before resizePic runs, so img1 ends up holding the rotated picture at
     * full size, while resizePic only updates tmpBill.
     */
    public void onClickRotate() {

        if(image1!=null) {

            image1.setRotation((image1.getRotation() + 90));
            android.graphics.Bitmap image = ((BitmapDrawable) image1.getDrawable()).getBitmap();


             /* And now we get the matrix and create a new Bitmap */
            Matrix matrix = image1.getMatrix();
            android.graphics.Bitmap rotBitmap = android.graphics.Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            resizePic(rotBitmap, 700);
            img1 = stream.toByteArray();


            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Menu choices are matched by their label text, so the labels in items and the strings
     * compared below must stay identical.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items={"Take photo","Choose from gallery","Remove","Cancel","Rotate"};
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].toString().equalsIgnoreCase("Take photo")) {

                    // From API 23, camera and gallery require READ_EXTERNAL_STORAGE. Without it,
                    // only the permission request (code 1) is made and nothing is opened now.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }
                        else {
                            boolCemareOrGallery=false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }
                    else {
                        cameraIntent();
                    }

                }else if (items[which].toString().equalsIgnoreCase("Choose from gallery")) {


                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if(getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        }
                        else {
                            boolCemareOrGallery=true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                        }
                    }
                    else {
                        galleryIntent();
                    }

                }else if (items[which].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                }else if (items[which].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts the placeholder into the view and img1, and nulls tmpBill so
                    // that the next Confirm clears the slot. The placeholder must be a bitmap
                    // drawable for the cast to succeed.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                }else if (items[which].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission only when it is missing, through the same call whether or not a
     * rationale would be shown; it returns false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                //This is called if user has denied the permission before
                //In this case I am just asking the permission again
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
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


    private void galleryIntent() {
        //Create an Intent with action as ACTION_PICK

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Sets the type as image/*. This ensures only components of type image are selected
        galleryIntent.setType("image/*");

        // The crop and output extras ask the picker to crop and write a JPEG to fileUri, a new
        // file name made just before launch.
        galleryIntent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        galleryIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        galleryIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        Intent chooser = Intent.createChooser(galleryIntent, "Pick a picture with");

        // Launch the choose picture dialog
        startActivityForResult(chooser, REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {

        CameraAndGallery.cameraIntent(ReceiptBuyActivity.this,CAMERA_CAPTURE);

    }
    /** Create a File for saving an image */
    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }
    /** Create a File for saving an image */
    private static File getOutputMediaFile(){
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // This location works best if you want the created images to be shared
        // between applications and persist after your app has been uninstalled.

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            // Returns null when the Pictures/MyCameraApp directory cannot be created.
            if (! mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;

        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * The first pass reads only the bounds; the second decodes at full size, because inSampleSize
     * is 1, and stores the result in tmpBill, ready for Confirm. requiredSize and the bounds are
     * not used.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)	throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);
        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill=BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        // When external storage is mounted, this creates temporary_holder.jpg at its root; a
        // failed create sets a toast message but still returns the File. It returns null when
        // storage is not mounted.
        if (isSDCARDMounted()) {

            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {

                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else
            return null;
    }
    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }
    /**
     * The crop result returns to onActivityResult under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //indicate image type and Uri
        cropIntent.setDataAndType(uri, "image/*");
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * setImageDefault must run first so that img already has a slot at index (ArrayList.set fails
     * otherwise) and boolChangeImg is allocated. A null or empty path does nothing, and a path
     * with no stored image leaves the slot and flag unchanged.
     */
    private void setImgBill(String path , int index) {
        if(path!=null && !path.isEmpty()) {
            String bm500 = null;

            dbImage db1 = new dbImage(this);
            bm500 = db1.getImage(path);
            if (bm500 != null) {
                img.set(index ,Base64.decode(bm500, Base64.DEFAULT));
                boolChangeImg[index] =true;
            }
            db1.close();
        }
    }

    /**
     * Acts only while img is empty, so calling it again after images were loaded keeps them;
     * otherwise it creates maxImage (3) null slots with matching false flags.
     */
    private void setImageDefault() {
        if(img.size() == 0 ) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i,null);
                boolChangeImg[i] =false;
            }
        }
    }

    /**
     * Same lookup as the indexed overload, but the result goes to img1 and no change flag is set.
     */
    private void setImgBill(String path) {
        if(path!=null && !path.isEmpty()) {
            String bm500 = null;

            dbImage db1 = new dbImage(this);
            bm500 = db1.getImage(path);

            if (bm500 != null) {
                img1 =  Base64.decode(bm500, Base64.DEFAULT);
            }
            db1.close();
        }
    }

    /**
     * Does nothing in view-only mode; otherwise passes the customer code shown in textCusCode as
     * s_gperson_code, with an empty get_deposit extra.
     */
    public void onClickDepositList(View view) {
        if (!_Global.boolPageViewOnly) {
            String sCusCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", sCusCode);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Zeroes the deposit VAT rate and balance, puts the fixed text back on the deposit document
     * label, blanks the balance text and hands 0 to setDeposit; dDeposit itself is not touched
     * here.
     */
    public void clearDeposit() {
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepVatRate = 0;
        dDepositBalance = 0;
        textDepositDoc.setText("\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e21\u0e31\u0e14\u0e08\u0e33");
        textDepositBalance.setText("");
        setDeposit(0);
    }

    private void setEditDiscount() {
        final EditText edtNumber    = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent   = (EditText) findViewById(R.id.edtPercent);

        // Amounts are limited to six integer digits and two decimals, percentages to two and two;
        // see DecimalDigitsInputFilter.
        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        // Amount watcher: parses the amount and derives the percentage from dTotalNet. For
        // example, with dTotalNet 200, typing "20" gives 20 * 100 / 200 = 10 and edtPercent shows
        // "10.00". The percent watcher fired by that setText sees isEditDiscount set and returns.
        final TextWatcher mTextEditorWatcher1 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditDiscount) {

                    isEditDiscount = true;

                     edtNumber.removeTextChangedListener(this);

                    dDiscountPercent = 0 ;

                    // Grouping commas are stripped before parsing, so in a locale whose decimal
                    // mark is '.', "1,250.50" becomes 1250.5. Clearing the field makes parse throw
                    // ParseException, which sets the amount to 0.
                    String text = s.toString().replaceAll(",", "");

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(text);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }

                    // A zero total would divide by zero, so the percentage is forced to 0.
                    if(dTotalNet ==0) {
                        dDiscountPercent = 0 ;
                    }
                    else {
                        dDiscountPercent = dDiscountNumber * 100.00 / dTotalNet;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountPercent));

                    // The watcher is re-attached and the flag cleared only after both calls
                    // return, so edits made by onDiscountChange or reCalculate to either field do
                    // not trigger recomputation.
                    onDiscountChange();
                    reCalculate();
                     edtNumber.addTextChangedListener(this);
                    isEditDiscount  = false ;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        // Percent watcher: the mirror of the amount watcher. For example, 10 percent of dTotalNet
        // 200 is formatted as "20.00", read back as 20.0 and written to edtNumber, so the stored
        // amount is always rounded to two decimals.
        final TextWatcher mTextEditorWatcher2 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditDiscount) {

                    isEditDiscount = true;

                    edtPercent.removeTextChangedListener(this);

                    dDiscountNumber = 0 ;

                    String text = s.toString().replaceAll(",", "");

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(text);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    String použ="";
                    EditText edtNumber  = (EditText) findViewById(R.id.edtNumber);

                    // Formatting and then reading back rounds the amount to two decimals before it
                    // is stored and displayed.
                    použ = String.format("%.2f", dDiscountPercent * dTotalNet / 100);
                    dDiscountNumber = Double.valueOf(použ);

                    edtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));

                    onDiscountChange();
                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscount  = false ;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        edtNumber.addTextChangedListener(mTextEditorWatcher1);
        edtPercent.addTextChangedListener(mTextEditorWatcher2);
    }

    /**
     * Same linked amount/percentage pair as the discount, but for withholding tax based on
     * dTotalWht; both watchers do nothing in view-only mode and never call onDiscountChange or
     * reCalculate, so only the two fields and dWhtNumber/dWhtPercent change. For example, 3
     * percent of a dTotalWht of 1000 gives 30.00.
     */
    private void setEditDWHT() {
        final EditText edtNumber    = (EditText) findViewById(R.id.edtWHTNumber);
        final EditText edtPercent   = (EditText) findViewById(R.id.edtWHTPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        final TextWatcher mTextEditorWatcher1 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly) {

                } else {
                    if (!isEditWht) {

                        isEditWht = true;

                        edtNumber.removeTextChangedListener(this);

                        dWhtPercent = 0;

                        String text = s.toString().replaceAll(",", "");

                        try {
                            NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                            Number number = format.parse(text);
                            dWhtNumber = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dWhtNumber = 0;
                            e.printStackTrace();
                        }

                        // A zero base would divide by zero, so the percentage is set to 0.
                        if (dTotalWht == 0) {
                            dWhtPercent = 0;
                        } else {
                            dWhtPercent = dWhtNumber * 100.00 / dTotalWht;
                        }

                        edtPercent.setText(String.format("%.2f", dWhtPercent));

                        edtNumber.addTextChangedListener(this);
                        isEditWht = false;
                    }
                 }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        final TextWatcher mTextEditorWatcher2 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly) {

                } else {
                    if (!isEditWht) {

                        isEditWht = true;

                        edtPercent.removeTextChangedListener(this);

                        dWhtPercent = 0;

                        String text = s.toString().replaceAll(",", "");

                        try {
                            NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                            Number number = format.parse(text);
                            dWhtPercent = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dWhtPercent = 0;
                            e.printStackTrace();
                        }

                        String použ = "";

                        // Rounded to two decimals in the same way as the discount amount.
                        použ = String.format("%.2f", dWhtPercent * dTotalWht / 100);
                        dWhtNumber = Double.valueOf(použ);

                        edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));

                        edtPercent.addTextChangedListener(this);
                        isEditWht = false;
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        edtNumber.addTextChangedListener(mTextEditorWatcher1);
        edtPercent.addTextChangedListener(mTextEditorWatcher2);
    }

    /**
     * Starts BuyCreditListActivity without a result code, passing the current reference number.
     * The handler it installs afterwards is created on this (UI) thread, so its handleMessage can
     * touch views. When a message arrives it zeroes the payment, deposit, discount and withholding
     * values and then refreshes items, header and payment. dTotalWht and the invoice-discount pair
     * are left as they are.
     */
    public void onClickInvList(View view) {
        String sRefNumber = ((EditText) findViewById(R.id.editRefNo)).getText().toString();
        Intent intent = new Intent(this, BuyCreditListActivity.class);
        intent.putExtra("pi_head", "");
        intent.putExtra("s_ref_number", sRefNumber);
        startActivity(intent);
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dReceivedAmt = 0;
                dChangeAmt = 0;
                dTempAmt = 0;
                dDeposit = 0;
                dDepositBalance = 0;
                dDepVatRate = 0;
                dDiscountNumber = 0;
                dDiscountPercent = 0;
                dWhtNumber = 0;
                dWhtPercent = 0;
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };
    }

    /**
     * Values are stored as two-decimal strings under the s_ref_number, s_pi_discount_percent,
     * s_pi_discount_number and s_wht_amt keys; nothing is written once the receipt is saved or in
     * view-only mode.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dbPITemp temp = new dbPITemp(this);
        if (!isSave && !_Global.boolPageViewOnly) {
            ContentValues values = new ContentValues();
            values.put("s_ref_number", ((EditText) findViewById(R.id.editRefNo)).getText().toString());
            values.put("s_pi_discount_percent", String.format("%.2f", dDiscountPercent));
            values.put("s_pi_discount_number", String.format("%.2f", dDiscountNumber));
            values.put("s_wht_amt", String.format("%.2f", dWhtNumber));
            temp.updatePosImage(values);
        }
    }

    /**
     * Third linked pair, for the invoice discount; neither watcher calls onDiscountChange.
     */
    private void setEditDiscountInv() {
        final EditText edtNumber    = (EditText) findViewById(R.id.edtInvNumber);
        final EditText edtPercent   = (EditText) findViewById(R.id.edtInvPercent);

        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6, 2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2, 2) });

        final TextWatcher mTextEditorWatcher1 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditDiscountInv) {

                    isEditDiscountInv = true;

                    edtNumber.removeTextChangedListener(this);

                    dDiscountInvPercent = 0 ;

                    String text = s.toString().replaceAll(",", "");

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(text);
                        dDiscountInvNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountInvNumber = 0;
                        e.printStackTrace();
                    }

                    // reCalculate runs before the percentage is derived, so the percentage uses
                    // dTotalNet as it stands after recalculation.
                    reCalculate();

                    // Zero and negative totals both give a percentage of 0 here, while the
                    // receipt-discount watcher checks only for zero.
                    if(dTotalNet >0) {
                        dDiscountInvPercent = dDiscountInvNumber * 100.00 / dTotalNet;
                    }
                    else {
                        dDiscountInvPercent =0;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountInvPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscountInv  = false ;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };

        final TextWatcher mTextEditorWatcher2 = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditDiscountInv) {

                    isEditDiscountInv = true;

                    edtPercent.removeTextChangedListener(this);

                    dDiscountInvNumber = 0 ;

                    String text = s.toString().replaceAll(",", "");

                    try {
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number number = format.parse(text);
                        dDiscountInvPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountInvPercent = 0;
                        e.printStackTrace();
                    }

                    String použ="";
                    EditText edtNumber  = (EditText) findViewById(R.id.edtInvNumber);

                    použ = String.format("%.2f", dDiscountInvPercent * dTotalNet / 100);
                    dDiscountInvNumber = Double.valueOf(použ);

                    edtNumber.setText(CsgProviderHelper.Format(1,dDiscountInvNumber));

                    // Here reCalculate runs after the amount is set, the reverse of the amount
                    // watcher.
                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscountInv  = false ;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        };
        edtNumber.addTextChangedListener(mTextEditorWatcher1);
        edtPercent.addTextChangedListener(mTextEditorWatcher2);
    }

    /**
     * In view-only mode only a toast is shown, but the delete handler below is replaced in both
     * modes. Request code 4 identifies the product picker's result.
     */
    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("ThirdProduct", "Product");
            intent.putExtra("HashTag", "");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 2;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // The delete handler works out the removed row's quantity and price from its text. For
        // example, "2 @ 1,250.00" gives a price of 1250, parsed by the locale NumberFormat, and a
        // quantity of 2, taken from the comma-stripped text before "@". dSumQty then drops by 2
        // and dTotalPaidAmt by 2500.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int rowIndex = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbPITemp(ctx);
                View child = tlInvItems.getChildAt(rowIndex);
                double qty = 0;
                double price = 0;
                // If the child at that index is not a TableRow (for example null when the index is
                // out of range), qty and price stay 0 and the totals are unchanged, but
                // RefreshAllItems still runs.
                if (child instanceof TableRow) {
                    TableRow row = (TableRow) child;
                    // row text is "qty @ price"
                    String qtyAndPrice = String.valueOf(((TextView) row.findViewById(R.id.textItemQtyAndPrice)).getText());
                    String priceText = qtyAndPrice.substring(qtyAndPrice.indexOf("@") + 1).trim();
                    String plain = qtyAndPrice.replace(",", "");
                    double rowQty = Double.parseDouble(plain.substring(0, plain.indexOf("@")).trim());
                    try {
                        price = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(priceText).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tlInvItems.removeView(row);
                    // renumber the tags of the remaining rows
                    for (int j = 0; j < tlInvItems.getChildCount(); j++) {
                        TableRow rowAfter = (TableRow) tlInvItems.getChildAt(j);
                        ((ImageView) rowAfter.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(j + 1));
                        ((ImageView) rowAfter.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(j + 1));
                    }
                    qty = rowQty;
                }
                dSumQty -= qty;
                dTotalPaidAmt -= qty * price;
                RefreshAllItems();
            }
        };
    }

    /**
     * Input filter built from a regex that limits the integer and decimal digit counts.
     */
    /**
     * Rejects a keystroke unless the field's current text (dest, before the edit) matches the
     * pattern. Returning "" drops the typed text, and returning null keeps it, as the InputFilter
     * contract defines.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // With (6, 2) the pattern becomes "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?": up to five
            // digits, an optional point and one decimal digit, an empty alternative, or a lone
            // point.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = mPattern.matcher(dest);
                if (!matcher.matches()) {
                    return "";
                }
            // Returning null keeps the inserted text unchanged.
            return null;
        }

    }

    /**
     * Replaces every payment row under refId with one row per checked method, written in the order
     * Cash, CreditCard, PromptPay, Wallet. With mIsSelfBill true the rows go to dbPI, marked "V",
     * with amounts computed from the fields; otherwise they go to dbPITemp with a blank marker,
     * and cash and mixed card amounts are taken as typed.
     */
    private void SavePaymentItem(String refId, boolean mIsSelfBill) {

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        // More than one box can be checked at once, so several rows may be written for one refId.
        boolean isCash = radioCash.isChecked();
        boolean isCredit = radioCredit.isChecked();
        boolean isPrompt = radioPrompt.isChecked();
        boolean isWallet = radioWallet.isChecked();
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        // Read once up front and used only by the PromptPay rows.
        String strAccNo = edtAccNo.getText().toString().trim();
        String strAccRef = edtAccRef.getText().toString().trim();

        // Saving order for --> 1) Cash, 2) Credit, 3) PromptPay, 4) Wallet
        if (mIsSelfBill) {

            // Existing payment rows are deleted first, so saving twice replaces rows instead of
            // duplicating them.
            dbPI piDb = new dbPI(ReceiptBuyActivity.this);

            piDb.deleteItemByHeaderKey(refId, "pi_item_payment");
            // Cash alone: example received cash 0 and difference 450 gives "450.00"; received 500
            // with change 50 and paid 450 gives "450.00", because positive change switches the row
            // to the paid amount.
            if (isCash) {
                editMoney.getText().toString().trim().replace(",", "");
                String strCashAmount;
                String strPaymentType = "Cash";

                // If Cash and no Credit Card
                if (!isCredit) {

                    if (dReceivedCashAmt == 0) strCashAmount = String.format("%.2f", dTotalDiffDeposit);
                    else strCashAmount = String.format("%.2f", dReceivedCashAmt);

                    // Change Amount will be only under CASH
                    // Customer pays more than required
                    if (dChangeAmt > 0) strCashAmount = String.format("%.2f", dTotalPaidAmt);

                        // If Cash and also Credit Card
                } else {
                    // Cash with card: the typed cash amount is kept, except when no card amount
                    // was received and there is change; then the cash row carries the whole paid
                    // amount.
                    strCashAmount = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0 && dChangeAmt > 0) strCashAmount = String.format("%.2f", dTotalPaidAmt);
                }
                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "V");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());
                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            // Card amount mirrors the cash rules: card alone uses the received card amount, or the
            // remaining difference when that is zero. With cash also checked and no cash received,
            // the card row takes the remaining difference.
            if (isCredit) {
                editMoneyCredit.getText().toString().trim().replace(",", "");
                String strCashAmount;
                String strPaymentType = "CreditCard";

                // If Credit Card but no Cash
                if (!isCash) {
                    if (dReceivedCreditAmt == 0) strCashAmount = String.format("%.2f", dTotalDiffDeposit); // Not enough amount paid, need to take the difference remaining
                    else strCashAmount = String.format("%.2f", dReceivedCreditAmt);
                } else {

                    strCashAmount = String.format("%.2f", dReceivedCreditAmt);

                    // If Cash and Credit Card
                    if (dReceivedCashAmt == 0) strCashAmount = String.format("%.2f", dTotalDiffDeposit); // Not enough amount paid, need to take the difference remaining
                }
                // The card number is stored as typed after trimming; it can be empty.
                String strCardNo = edtCredit.getText().toString().trim();

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "V");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_pi_payment_card_number", strCardNo);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            // PromptPay and Wallet rows always carry the full paid amount, whatever the amount
            // fields show.
            if (isPrompt) {
                String strPaymentType = "PromptPay";

                String strCashAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "V");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_pi_payment_acc_no", strAccNo);
                cvPaymentItem.put("s_pi_payment_acc_ref", strAccRef);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            if (isWallet) {
                String strPaymentType = "Wallet";

                String strCashAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "V");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            // Closes the store only after all four method checks have run.
            piDb.close();

        } else {

            // Draft path: rows are written to the temporary store with a blank marker instead of
            // "V".
            dbPITemp piDb = new dbPITemp(ReceiptBuyActivity.this);
            piDb.deleteItemByHeaderKey(refId, "pi_item_payment");
            if (isCash) {
                // The cash amount is stored exactly as typed after trimming, with no formatting or
                // comma removal.
                String strMoney = editMoney.getText().toString().trim();
                String strCashAmount = strMoney;
                String strPaymentType = "Cash";

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            if (isCredit) {
                // With both methods checked, the card row keeps the typed card amount; card alone
                // is replaced by dTotalPaidAmt, formatted to two decimals.
                String strMoney = editMoneyCredit.getText().toString().trim();
                String strCashAmount = strMoney;
                String strPaymentType = "CreditCard";

                // Credit card alone takes the whole paid amount
                if (!isCash)
                    strCashAmount = String.format("%.2f", dTotalPaidAmt);

                // Saved alongside the card amount so RefreshPayment3 can put it back into
                // edtCredit.
                String strCardNo = edtCredit.getText().toString().trim();

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_pi_payment_card_number", strCardNo);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());
                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            if (isPrompt) {
                String strPaymentType = "PromptPay";

                // Same rule as the self-bill path: full paid amount, plus the PromptPay account
                // number and reference.
                String strCashAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_pi_payment_acc_no", strAccNo);
                cvPaymentItem.put("s_pi_payment_acc_ref", strAccRef);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());

                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            if (isWallet) {

                String strPaymentType = "Wallet";

                String strCashAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvPaymentItem = new ContentValues();
                cvPaymentItem.put("my_pi_new_or_view", "");
                cvPaymentItem.put("s_pi_payment_type", strPaymentType);
                cvPaymentItem.put("s_pi_payment_amt", strCashAmount);
                cvPaymentItem.put("s_cuacc", _Global.getUserEmail());
                cvPaymentItem.put("s_orgcode", _Global.getOrgCode());
                cvPaymentItem.put("s_company", _Global.getCompanyCode());
                piDb.AddPaymentsInDb(refId, cvPaymentItem);
            }

            piDb.close();
        }
    }

    /**
     * Rebuilds the payment widgets from stored rows. It first clears every box and disables every
     * input, then enables only what the loaded rows call for. In edit mode it reads
     * getPOSPayment2. In view-only mode it reads getPOSPaymentView2 and, if that is empty, a
     * single header row from getPosPaymentView.
     */
    private void RefreshPayment3() {
        dbPITemp piDB = new dbPITemp(ReceiptBuyActivity.this);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView txtPaytype = (TextView) findViewById(R.id.payType);

        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        // Starting from a blank state matters because each stored row only ever checks boxes; none
        // are unchecked while reading.
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        // Prompt Pay
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        // Edit mode: each row checks its box, fills and enables its fields, and reloads the
        // received amounts used by SavePaymentItem.
        if (!_Global.boolPageViewOnly) {
            Cursor cPayment = piDB.getPOSPayment2();
            int iCount2 = cPayment.getCount();

            // Rows are read by column name; a type string other than the four known ones is
            // skipped without any change.
            if (iCount2 > 0) {
                cPayment.moveToFirst();
                for (int i = 0; i < iCount2; i++) {
                    String strType = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_type"));
                    String strAmount = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_amt"));
                    if (strType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(strAmount);
                        editMoney.setEnabled(true);
                        // The cash amount is read twice: as text for display and as a double for
                        // later calculations.
                        dReceivedCashAmt = cPayment.getDouble(cPayment.getColumnIndex("s_pi_payment_amt"));
                    } else if (strType.equalsIgnoreCase("CreditCard")) {
                        String strCardNo = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(strAmount);
                        edtCredit.setText(strCardNo);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cPayment.getDouble(cPayment.getColumnIndex("s_pi_payment_amt"));
                    } else if (strType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        String strAccNo = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_acc_no"));
                        String strAccRef = cPayment.getString(cPayment.getColumnIndex("s_pi_payment_acc_ref"));
                        edtAccNo.setText(strAccNo);
                        edtAccRef.setText(strAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                    } else if (strType.equalsIgnoreCase("Wallet")) {
                        // A Wallet row hides the done action, matching the wallet click handler;
                        // the null check covers a load before the menu exists.
                        radioWallet.setChecked(true);

                        if (menu0 != null) {
                            MenuItem menuItem = menu0.findItem(R.id.action_done);
                            menuItem.setVisible(false);
                        }
                    }
                    cPayment.moveToNext();
                }
                cPayment.close();
            } else {
                // With no stored rows, the screen defaults to cash with an editable amount.
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        } else {
            // View-only mode never re-enables the inputs, so every field stays read-only.
            Cursor cPaymentView = piDB.getPOSPaymentView2();


            int iCount = cPaymentView.getCount();

            if (iCount > 0) {
                cPaymentView.moveToFirst();
                for (int i = 0; i < iCount; i++) {
                    String strType = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_type"));
                    String strAmount = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_amt"));

                    if (strType.equalsIgnoreCase("Cash")) {

                        radioCash.setChecked(true);
                        dReceivedCashAmt = cPaymentView.getDouble(cPaymentView.getColumnIndex("s_pi_payment_amt"));
                        // If the stored cash equals the remaining difference, the change is added
                        // back for display. For example, difference 450 and change 50 shows 500.
                        if (dTotalDiffDeposit == dReceivedCashAmt) dReceivedCashAmt += dChangeAmt;
                        strAmount = CsgProviderHelper.Format(1, dReceivedCashAmt);
                        editMoney.setText(strAmount);

                    } else if (strType.equalsIgnoreCase("CreditCard")) {

                        String strCardNo = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(strAmount);
                        edtCredit.setText(strCardNo);
                        dReceivedCreditAmt = cPaymentView.getDouble(cPaymentView.getColumnIndex("s_pi_payment_amt"));

                    } else if (strType.equalsIgnoreCase("PromptPay")) {

                        radioPrompt.setChecked(true);
                        String strAccNo = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_acc_no"));
                        String strAccRef = cPaymentView.getString(cPaymentView.getColumnIndex("s_pi_payment_acc_ref"));
                        edtAccNo.setText(strAccNo);
                        edtAccRef.setText(strAccRef);
                    } else if (strType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                    }
                    cPaymentView.moveToNext();
                }
                cPaymentView.close();
            } else {
                // Fallback when no item rows exist: one header row sets the payment type label,
                // the shown cash and the checked box.
                Cursor cPayment = piDB.getPosPaymentView();
                int iCount2 = cPayment.getCount();

                if (iCount2 > 0) {

                    cPayment.moveToFirst();

                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    // The payment area is shown only when a header row exists; otherwise it is
                    // hidden below.
                    linearLayout.setVisibility(View.VISIBLE);

                    String strPaymentType2 = cPayment.getString(cPayment.getColumnIndex("s_pi_head_payment_type"));
                    String strCardNo = cPayment.getString(cPayment.getColumnIndex("s_pi_head_credit_card"));
                    cPayment.getString(cPayment.getColumnIndex("s_pi_head_id_card"));
                    cPayment.getString(cPayment.getColumnIndex("s_pi_head_otp_promptpay"));

                    // The header cash value feeds both dReceivedAmt and dReceivedCashAmt, so a
                    // later SavePaymentItem would see it as received cash.
                    dReceivedAmt = cPayment.getDouble(cPayment.getColumnIndex("s_pi_head_payment_cash"));
                    dReceivedCashAmt = cPayment.getDouble(cPayment.getColumnIndex("s_pi_head_payment_cash"));
                    new CsgProviderHelper();
                    String strReceivedCashAmt = CsgProviderHelper.Format(1, dReceivedAmt);
                    editMoney.setText(strReceivedCashAmt);
                    txtPaytype.setText(strPaymentType2);
                    // Any type other than the three named cases falls to Cash. The bank panel is
                    // hidden in every case.
                    switch (strPaymentType2) {
                        case "CreditCard":
                            edtCredit.setText(strCardNo);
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
                } else {
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.reczonePayment);
                    linearLayout.setVisibility(View.GONE);
                }
                cPayment.close();
            }

        }

    }


        /**
         * Wires the four payment checkboxes. Cash and CreditCard can be combined, and each keeps
         * itself checked when it is the only remaining method. PromptPay and Wallet are exclusive
         * and clear the other boxes. In view-only mode the boxes are disabled and no listeners are
         * set.
         */
        private void  setUpRadioType()
    {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);


        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        TextView txtPaytype = (TextView) findViewById(R.id.payType);
        ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);

        txtPaytype.getText().toString();
        RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

        // Prompt Pay
        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        // The early return means the listeners below exist only in edit mode.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
            return;
        }

        // The CheckBox has already toggled when onClick runs, so isChecked reports the new state.
        radioCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every click handler except Wallet makes the done action visible again.
                MenuItem menuItem = menu0.findItem(R.id.action_done);
                menuItem.setVisible(true);

                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbPITemp piDb = new dbPITemp(ctx);
                // Records the chosen type in the temporary store immediately, before any save.
                piDb.updatePosPayment("Cash", "", "", "");
                editMoney.setEnabled(true);
                // Read before the re-check below, so when cash alone is unchecked and re-checked,
                // neither label branch runs and the label stays as it was.
                boolean isCash = radioCash.isChecked();
                boolean isCredit = radioCredit.isChecked();
                // With card also checked, unchecking cash zeroes and locks its amount; without
                // card, cash is forced back on so at least one method remains.
                if (isCredit) {
                    if (isCash) {
                        editMoney.setEnabled(true);
                    } else {
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                } else {
                    editMoney.setEnabled(true);
                    radioCash.setChecked(true);
                }
                // The label prefers Cash when cash is checked, even if card is also checked.
                if (isCash) {
                    txtPaytype.setText("Cash");
                } else if (isCredit) {
                    txtPaytype.setText("CreditCard");
                }

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);
            }
        });

        // Mirror of the cash handler, with the roles of the cash and card fields swapped.
        radioCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuItem menuItem = menu0.findItem(R.id.action_done);
                menuItem.setVisible(true);

                boolean isCash = radioCash.isChecked();
                boolean isCredit = radioCredit.isChecked();

                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbPITemp piDb = new dbPITemp(ctx);
                piDb.updatePosPayment("CreditCard", "", "", "");

                // With cash also checked, unchecking card zeroes and locks the card amount;
                // otherwise the card box is forced back on.
                if (isCash) {

                    if (isCredit) {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                    } else {
                        editMoneyCredit.setText("0.00");
                        edtCredit.setEnabled(false);
                        editMoneyCredit.setEnabled(false);
                    }
                } else {
                    edtCredit.setEnabled(true);
                    editMoneyCredit.setEnabled(true);
                    radioCredit.setChecked(true);
                }
                if (isCredit) {
                    txtPaytype.setText("CreditCard");
                } else if (isCash) {
                    txtPaytype.setText("Cash");
                }

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);
            }
        });

        // PromptPay replaces any other selection: the other boxes are cleared, both money fields
        // are reset to a formatted zero, and the account fields are enabled.
        radioPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuItem menuItem = menu0.findItem(R.id.action_done);
                menuItem.setVisible(true);

                // Check the status of Radio Pay
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(true);
                radioWallet.setChecked(false);

                dbPITemp piDb = new dbPITemp(ctx);

                // The store update runs before the widgets change, so the draft type switches even
                // though no amount has been entered yet.
                piDb.updatePosPayment("PromptPay", "", "", "");

                txtPaytype.setText("PromptPay");

                edtCredit.setEnabled(false);
                edtCredit.setText("");

                // Both amount fields are reset so stale cash or card amounts are not shown next to
                // PromptPay.
                new CsgProviderHelper();
                editMoneyCredit.setText(CsgProviderHelper.Format(1,0.00));

                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,0.00));

              editMoney.setEnabled(false);


                // The QR image is shown here, and no handler in this class hides it again.
                imgQRPrompt.setVisibility(View.VISIBLE);

                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(true);
                edtAccRef.setEnabled(true);

            }
        });


        // Wallet, like PromptPay, is exclusive and zeroes both amount fields, but it also hides
        // the done action and keeps the account fields disabled.
        radioWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MenuItem menuItem = menu0.findItem(R.id.action_done);
                menuItem.setVisible(false);

                // Check the status of Radio Pay
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(true);

                dbPITemp piDb = new dbPITemp(ctx);

                piDb.updatePosPayment("Wallet", "", "", "");

                txtPaytype.setText("Wallet");
                edtCredit.setEnabled(false);
                edtCredit.setText("");

                new CsgProviderHelper();
                editMoneyCredit.setText(CsgProviderHelper.Format(1,0.00));

                new CsgProviderHelper();
                editMoney.setText(CsgProviderHelper.Format(1,0.00));

                editMoney.setEnabled(false);
                rlbank.setVisibility(View.GONE);
                edtAccNo.setEnabled(false);
                edtAccRef.setEnabled(false);

            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsaved edit-mode screens keep their selection as a draft in the temporary store
        // (mIsSelfBill false), keyed by the same head key format.
        if(!isSave && !_Global.boolPageViewOnly) {
            TextView txtPaymentType = (TextView) findViewById(R.id.textRefType);
            TextView txtPaymentXsActBook = (TextView) findViewById(R.id.textXSactBook);
            TextView txtPaymentXsActRunning = (TextView) findViewById(R.id.textXSactRunning);
            // Head key is type + book + "/" + running number. For example "A", "B1" and "7" give
            // "AB1/7".
            String strHeadKey = txtPaymentType.getText().toString().trim() + txtPaymentXsActBook.getText().toString().trim() + "/" + txtPaymentXsActRunning.getText().toString().trim();
            SavePaymentItem(strHeadKey, false);
        }
        // Always reset, even when the screen was view-only, so the next screen opened starts in
        // edit mode unless the flag is set again.
        _Global.boolPageViewOnly = false;
    }

    /**
     * Starts a QR payment only if the PromptPay checkbox is ticked, the current sale has at least
     * one item row, and dTotalDiffDeposit is positive; each failing check shows its own toast and
     * stops.
     */
    public void onClickQRPrompt(View view) {

        CheckBox checkBoxPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        if (checkBoxPrompt.isChecked()) {

            /** get list_pos_items  **/
            dbPITemp objPosTemp = new dbPITemp(this);
            // A null cursor leaves number_of_row at 0, so a missing item list is handled the same
            // as an empty sale.
            Cursor list_pos_items = objPosTemp.getPOSItems();

            int number_of_row = 0;
            if (list_pos_items != null) {
                number_of_row = list_pos_items.getCount();
                list_pos_items.moveToFirst();
            }

            if (number_of_row > 0) {

                // Zero counts as invalid too, so a fully paid sale never reaches the QR request.
                if (dTotalDiffDeposit <= 0.0) {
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
    /**
     * Creates one QR payment request and starts polling for its answer. Order matters: the access
     * gate, the pending-request check and the account check all run before reqLitecall is set, so
     * a refused call leaves no flag set and no row written.
     */
    private void QRPayment() {

        // QR payment is only offered to the listed user accounts and org codes; everyone else gets
        // a toast and nothing is stored.
        if((!_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example"))
                &&(!_Global.getUserEmail().equalsIgnoreCase("tester2@mail.example"))
                &&(!_Global.getUserEmail().equalsIgnoreCase("tester3@mail.example"))
                &&(!_Global.getOrgCode().equalsIgnoreCase("@demo"))
                &&(!_Global.getOrgCode().equalsIgnoreCase("@akk6"))) {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
            return ;
        }

        // reqLitecall is still true while an earlier request is being polled, so a second tap only
        // shows a wait toast instead of inserting a duplicate request.
        if (reqLitecall) {
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }

        // AppHelper.getUpCsgAccount decides whether the account app is usable; when it returns
        // false this method stops with reqLitecall still false.
        if (!(AppHelper.getUpCsgAccount(ctx,this))) {
            return;
        }

        // Set before LoadItemFromCloud because the polling runnable returns immediately whenever
        // this flag is false.
        reqLitecall = true;

        dbCsgsysPayment objPayment = new dbCsgsysPayment(this);

        String bGID = _Global.getGID( "request");

        ContentValues cv = new ContentValues();
        cv.put("s_teminal_id", "12340000");
        // Amount is stored as text with two decimals, for example 1234.5 becomes "1234.50" in a
        // locale that uses a dot.
        cv.put( "s_total_price", String.format("%.2f", dTotalDiffDeposit));
        // The fresh GID is the key of this request row and is also sent to the provider as
        // "s_quest_num", so the answer can be matched to it.
        objPayment.InsertData(bGID,cv );

        LoadItemFromCloud(bGID);
        // Assigned after LoadItemFromCloud returns, but the runnable was only posted, so when this
        // runs on the main thread sq already holds the GID by the time the runnable reads it for
        // getDataConfirm.
        sq = bGID ;

    }
    /**
     * Manual refresh from the layout: polls again for the last request id in sq. Because it does
     * not set reqLitecall, the runnable does nothing unless a request started by QRPayment is
     * still pending.
     */
    public void getLoadItemFromCloud(View view) {

        LoadItemFromCloud(sq);
    }



    /**
     * Shows the waiting panel and posts a runnable on the main looper that asks the account
     * provider for the result of request sQuest. It returns true once the runnable is posted, not
     * when a result arrives; false only if setting up the post throws.
     */
    private boolean LoadItemFromCloud( String sQuest ) {

        llRequestGProduct =(LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct)
                ;
        txtCountDown =(TextView)findViewById(R.id.textCountDown);
        txtErrorMsg =(TextView)findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown first shows the global timeout value, while the loop below counts down
        // from its own fixed 30 seconds.
        txtCountDown.setText( String.valueOf( _Global.intGCM_Timeout).trim()) ;
        txtErrorMsg.setVisibility( View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility( View.GONE );
        llRequestGProduct.setVisibility( View.VISIBLE);

        try {
            // Captured once per call and closed over by the runnable, so every re-post measures
            // elapsed time from the first attempt, not from the previous poll.
            final long lStartTimeLoop = System.currentTimeMillis();
            Handler mHandler = new Handler(Looper.getMainLooper());
            // Polls the account provider until a result arrives or 30 seconds pass
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Lets any finished or abandoned request stop the loop: a queued re-post exits
                    // here once the flag has been cleared.
                    if (!reqLitecall)
                        return;

                    // Fetched again on each poll and passed as the call argument, so every
                    // provider call carries a current key.
                    final String secureToken = CsgProviderHelper.getSecureKey();

                    final Bundle bundle = new Bundle();

                    bundle.putString("s_quest_num", sQuest);
                    bundle.putString("s_cuacc",_Global.getUserEmail());
                    bundle.putString("s_orgcode",_Global.getOrgCode());


                    final String csuri = "content://com.solverex.csgaccount.contentprovider/";
                    final String pathGetDwn = "GET_DOWNLOADING_DATA";
                    final Uri acc_uri = Uri.parse( csuri + pathGetDwn);
                    final String key = pathGetDwn;

                    // ContentResolver.call runs synchronously on the main thread; the method name
                    // is the path itself and the bundle carries the request id, user email and org
                    // code.
                    Bundle bret = getContentResolver().
                            call(acc_uri, key, secureToken, bundle);

                    // No bundle means the provider could not answer; this is final, so the refresh
                    // icon is shown and polling stops.
                    if (bret == null) {

                        gProdProgressBar.setVisibility(
                                View.GONE);

                        imgRefreshGProduct.setVisibility( View.VISIBLE );
                        txtErrorMsg.setText( getResources().getString( R.string.respond_servererror) + "(rn)" );

                        reqLitecall = false ;

                        return ;
                    }

                    // iResult 0 means the provider has an answer for this request; every other
                    // value is treated as not ready yet and polled again below.
                    if (bret.getInt("iResult") == 0) {

                        gProdProgressBar.setVisibility(
                                View.GONE);
                        imgRefreshGProduct.setVisibility( View.VISIBLE );

                        llRequestGProduct.setVisibility( View.VISIBLE);
                        txtCountDown.setVisibility( View.GONE);
                        txtErrorMsg.setText( getResources().getString( R.string.respond_ok) );

                        // Answer payload is a JSON array serialized as a string.
                        String sj_list_data = bret.getString("ja_list_data");

                        RelativeLayout rlLinkPP = (RelativeLayout) findViewById(R.id.rlLinkPP);


                        // A missing payload ends polling with a server error marked "(a)", unlike
                        // the "(rn)" mark used for a missing bundle.
                        if (sj_list_data == null) {

                            txtCountDown.setVisibility( View.GONE);
                            llRequestGProduct.setVisibility( View.VISIBLE);
                            txtErrorMsg.setText( getResources().getString( R.string.respond_servererror) + "(a)" );

                            reqLitecall = false ;

                            return ;
                        }

                        // An empty array string is final and reported as not found, without being
                        // parsed.
                        if (sj_list_data.equalsIgnoreCase("[]")) {

                            gProdProgressBar.setVisibility( View.GONE);
                            llRequestGProduct.setVisibility( View.VISIBLE);
                            txtCountDown.setVisibility( View.GONE);
                            txtErrorMsg.setText( getResources().getString( R.string.respond_notfound) );

                            reqLitecall = false ;

                            return ;
                        }


                        try {
                            // Only the first element of the array is read; any further elements
                            // are ignored.
                            JSONArray jsonArray = new JSONArray(sj_list_data);

                            if (jsonArray.length() > 0) {

                                gProdProgressBar.setVisibility( View.GONE);
                                imgRefreshGProduct.setVisibility( View.GONE);
                                txtCountDown.setVisibility( View.GONE);
                                llRequestGProduct.setVisibility( View.GONE);

                                // All waiting views are hidden before the status is checked, so
                                // the error text set for an unknown status is only seen once the
                                // panel is shown again.
                                JSONObject object = jsonArray.getJSONObject(0);
                                String sStatus = object.getString("status");
                                String sErrMsg = object.getString("err_msg");

                                // Status "1" carries a QR code; "-1" means the account has no QR
                                // payment registration; any other status shows the server's
                                // err_msg.
                                if( sStatus.equalsIgnoreCase("1")){

                                    String sJsonWebView = object.getString("qrCode");
                                    String sTransactionId = object.getString("transactionId");

                                    Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                    intent.putExtra("transactionId",sTransactionId);
                                    intent.putExtra("s_quest_num",sQuest);
                                    intent.putExtra("qrCode",sJsonWebView);
                                    // The amount passed on is the current dTotalDiffDeposit, not
                                    // the text stored with the request.
                                    intent.putExtra("q_price", dTotalDiffDeposit );


                                    // The QR screen gets the transaction id, request id, QR
                                    // payload and price; its result returns with request code
                                    // QR_PAYMENT.
                                    startActivityForResult(intent, QR_PAYMENT);


                                }

                                else if( sStatus.equalsIgnoreCase("-1")){

                            //แจ้ง ให้ มาลงทะเบียน
                                    alertLinkRegister() ;

                                }
                                else{


                                    // Only the text is set here; the panel holding it was hidden
                                    // above.
                                    txtErrorMsg.setText( sErrMsg );

                                }





                            }

                        } catch (JSONException e) {
                            // A malformed payload is only logged; execution falls through to
                            // clearing the flag, so polling still ends.
                            e.printStackTrace();
                        }

                        // Reached after every parsed answer, including an empty array after
                        // parsing, so one answer always ends the request.
                        reqLitecall = false ;

                        return ;
                    }

                    // Not-ready path: shows any provider message, then either re-polls or times
                    // out.
                    if (bret.getInt("iResult") != 0) {

                        // The provider message replaces the status text only when it is present
                        // and non-empty; it may be overwritten below by the waiting text.
                        if (bret.getString("s_err_msg") != null  && !bret.getString("s_err_msg").isEmpty()) {

                            String  sErrMsg = bret.getString("s_err_msg");
                            Log.d("error_msg",  bret.getString("s_err_msg") );
                            txtErrorMsg.setText( sErrMsg );
                        }



                        // Polling window is 30000 ms from the first attempt in this call.
                        if ((System.currentTimeMillis() - lStartTimeLoop) < 30000) {

                            // Remaining whole seconds, for example after 12.5 s elapsed: 12500 /
                            // 1000 is 12, so 30 - 12 = 18 is shown.
                            int iCallWaitLoop = (int) ( 30 - ((System.currentTimeMillis()  - lStartTimeLoop)  / 1000) );

                            txtCountDown.setText(String.valueOf(iCallWaitLoop).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            dbCsgsysPayment csgpay = new dbCsgsysPayment(ctx);
                            // The wording depends on whether the local payment row for sq is
                            // already marked confirmed by getDataConfirm.
                            if (csgpay.getDataConfirm(sq)) {
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");

                            }
                            else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");

                            }

                            // Re-posts this same runnable after 300 ms; reqLitecall stays true so
                            // the next run continues the loop.
                            mHandler.postDelayed(this, 300);

                            return ;

                        }
                        else {

                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility( View.VISIBLE);
                            txtCountDown.setVisibility( View.GONE);
                            llRequestGProduct.setVisibility( View.VISIBLE);
                            // Timeout is final: polling stops and the refresh icon lets the user
                            // try again through getLoadItemFromCloud.
                            txtErrorMsg.setText( getResources().getString( R.string.respond_timeout) );

                            // Each timeout raises the shared global timeout by intGCM_UP while it
                            // is below intGCM_MaxTimeout, so later waits start from a larger
                            // displayed value.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;

                            reqLitecall = false ;

                            return ;

                        }


                    }

                }

            });

            // Returned right after posting; the outcome is only shown in the views.
            return true;

        } catch (Exception e) {

            // Setup failures, such as a missing view, go to the shared account-error handler with
            // this activity.
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());

        }

        return false;
    }

    /**
     * Offers the QR account registration page: Yes opens it in a browser, No closes this activity.
     */
    private void alertLinkRegister() {


        AlertWarningDialog alertWarningDialog;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:


                        goToUrl("http://www.payments.example/contact.html");

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        // Closing the activity abandons the current payment screen entirely.
                        finish();
                        //No button clicked
                        break;
                }
            }
        };

        final LayoutInflater inflater = getLayoutInflater();
        final View dialogview = inflater.inflate(R.layout.alert_dialog_warning, null);

        // The title is empty and the message text is set afterwards through setsDetail1 and
        // setTextFromDb.
        alertWarningDialog = new AlertWarningDialog(this, "", dialogview);

        alertWarningDialog.setsDetail1( "ท่านยังไม่มีบัญชี" + "เพื่อใช้ QRPayment" + " , \n\n" + "โปรดสมัครเพื่อเปิดบัญชีได้ที่"
        + "\n" + "http://www.payments.example/contact.html" );

        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();

        AlertDialog.Builder builder = alertWarningDialog
                .setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener);

        // The builder returned by the positive and negative setters is the one shown, so both
        // buttons share dialogClickListener and are told apart by which.
        builder.show();
    }

    /**
     * Uses the text of the tapped TextView as the link, so that text must be a full URL for the
     * browser intent.
     */
    public void goToPP(View view) {

        String strUrl = ((TextView) view).getText().toString();
        goToUrl (strUrl);

    }

    /**
     * Opens the URL with ACTION_VIEW; Android throws ActivityNotFoundException if no app can
     * handle it.
     */
    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Checks the cash and credit inputs before a payment is saved. Returns false after focusing
     * the field in error and showing a toast; it may also untick the credit box as a side effect.
     */
    private boolean ValidateInput() {

        EditText editcredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox check = (CheckBox) findViewById(R.id.radioCredit);

        String stredit = editcredit.getText().toString().trim();
        boolean bcheckCredit = check.isChecked();
        Number number = 0;

        // A ticked credit option needs a card number; the number is only checked for being
        // non-empty.
        if (bcheckCredit) {
            if (stredit.isEmpty()) {
                editcredit.requestFocus();
                Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox checkBoxCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox checkBoxCredit = (CheckBox) findViewById(R.id.radioCredit);

        // Amounts are only checked when both cash and credit are ticked; with a single method this
        // method returns true without reading amounts.
        if (checkBoxCash.isChecked() && checkBoxCredit.isChecked()) {

            String money = editMoney.getText().toString().trim();
            String credit = editMoneyCredit.getText().toString().trim();

            double dMoney = 0.0, dCredit = 0.0;
            try {
                // Parsed with the device locale, so "1,250.50" reads as 1250.5 in an English
                // locale. Empty or unparseable text throws ParseException, which leaves number at
                // 0.
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(money);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Going through toString turns the Long or Double returned by NumberFormat into a
            // double.
            dMoney = Double.parseDouble(number.toString());

            number = 0;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(credit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dCredit = Double.parseDouble(number.toString());

            // Both amounts zero is rejected; one non-zero amount is enough to pass.
            if ((dMoney == 0.0) && (dCredit == 0.0)) {
                editMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Zero credit with a non-zero cash amount unticks the credit box, so the payment
            // continues as cash only.
            if (dCredit == 0.0) {
                checkBoxCredit.setChecked(false);
            }

        }
        return true;
    }


    /**
     * Starts a wallet scan only if the wallet checkbox is ticked, the sale has items,
     * dTotalPaidAmt is positive and the user or org code is on this list.
     */
    public void onClickWallet(View view) {

        CheckBox checkBoxwallet = (CheckBox) findViewById(R.id.radioWallet);
        if (checkBoxwallet.isChecked()) {

            /** get list_pos_items  **/
            dbPITemp objPosTemp = new dbPITemp(this);
            Cursor list_pos_items = objPosTemp.getPOSItems();

            int number_of_row = 0;
            if (list_pos_items != null) {
                number_of_row = list_pos_items.getCount();
                list_pos_items.moveToFirst();
            }

            if (number_of_row > 0) {

                // Checks dTotalPaidAmt, not the deposit difference used by the QR flow.
                if (dTotalPaidAmt <= 0.0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                }
                else if (((_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example"))
                        || (_Global.getUserEmail().equalsIgnoreCase("tester3@mail.example"))
                        || (_Global.getOrgCode().equalsIgnoreCase("@demo"))
                        || (_Global.getOrgCode().equalsIgnoreCase("@akk6")))
                        ) {

                    // The allow-list here is shorter than the one in QRPayment, so a user can pass
                    // one gate and not the other.
                    scanWallet();

                } else {

                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Launches the barcode scanner with SCAN_WALLET and records the same value in iSCAN.
     */
    private void scanWallet() {

        iSCAN = SCAN_WALLET ;
        BarcodeLibZxing.onScan(this, SCAN_WALLET, false
        );

    }


   /**
    * Asks whether the document should be a picture or a PDF and whether to print, save or share
    * it, then calls loadFileFromserver once for each chosen action.
    */
   public void onclickPrintWht(View view) {

       LayoutInflater inflater = getLayoutInflater();
       final View dialogView = inflater.inflate(R.layout.alert_dialog_file, null);
       AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

       dialogBuilder.setView(dialogView);
       final RadioButton rdPicture = (RadioButton) dialogView.findViewById(R.id.rdPicture);

       final RadioButton rdPrint = (RadioButton) dialogView.findViewById(R.id.rdPrint);
       final RadioButton rdSave = (RadioButton) dialogView.findViewById(R.id.rdSave);
       final RadioButton rdShare = (RadioButton) dialogView.findViewById(R.id.rdShare);

       dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialog, int which) {

               boolean bPrint,bSave,bShare;
               String sExtName;
               bPrint = rdPrint.isChecked();   bSave = rdSave.isChecked();  bShare = rdShare.isChecked();
               // Any choice other than the picture button yields "pdf".
               sExtName = rdPicture.isChecked()? "jpg" : "pdf";

               // The action codes are 0 for print, 1 for save and 2 for share; each checked button
               // triggers its own call.
               if (bPrint)
                   loadFileFromserver(0,sExtName);

               if (bSave)
                   loadFileFromserver(1,sExtName);

               if (bShare)
                   loadFileFromserver(2,sExtName);


           }
       });

       dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialog, int which) {

               dialog.cancel();
           }
       });

       dialogBuilder.show();

   }


    /**
     * In view-only mode it works with the stored sale; otherwise it checks the device clock and
     * date, then saves the transaction. It always returns true, including when a check fails.
     */
    private boolean loadFileFromserver( final int _istatus, final String _extName) {



        // View-only mode reads the sale number from the item view and the GID from the sale head;
        // only the "jpg" choice produces a file, through genInvJPG.
        if (_Global.boolPageViewOnly) {


            dbPITemp objposTemp = new dbPITemp(this);
            Cursor c_list =objposTemp.getPOSItemsView();
            String s_sale_number = "";
            // With no item rows nothing is generated and the method still returns true.
            if (c_list.getCount() > 0) {
                s_sale_number = c_list.getString(c_list.getColumnIndex("s_pi_item_head_internal_number"));
                Cursor c_list_obj =objposTemp.getPOSHead();

                if (c_list_obj.getCount() > 0) {

                    String s_gid = c_list_obj.getString(c_list_obj.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint RD = new RequestDocumentCloudPrint();
                    RD.setiStatus(_istatus);
                    if (_extName.equalsIgnoreCase("jpg")){
                        genInvJPG(s_gid,s_sale_number);

                    }

                }
            }

            return true;
        }

        // Stops without saving when ValidateAutomaticTime reports that the device's automatic time
        // setting is off.
        if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this))
            return true;

        dbCompany objComp = new dbCompany(this);
        String s_start_cp = objComp.getStartDateSystem();
        objComp.close();

        // The on-screen transaction date is converted to the database format so it can be compared
        // with the company start date.
        String sDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
        sDate = _Global.toDbDateFormat(sDate, null, null);

        ValidateFuction validateFuction = new ValidateFuction(this);

        // A transaction dated before the company start date is refused with a warning instead of
        // being saved.
        boolean bRet = validateFuction.date1BeforDate2(s_start_cp,sDate);

        if (bRet) {

                    // Saving happens before the OK button is shown, so the button only appears
                    // after a save attempt.
                    SaveTransactionWithTip();

                    showButtonOK(true);
                }
                else {
                    warrningDate();
                }

        return true;
    }


    /**
     * Uses the first POS head row to find the invoice's partner and makes sure a WHT header exists
     * for gid, either reused or newly inserted. On success it opens PrintWHTLayoutActivity. If a
     * new number first needs server data, it returns early, and requestDataWht calls it again once
     * that data has arrived.
     */
    private void genInvJPG(String gid, String docNo) {
        // The display name drops every slash, so "A/B/1" becomes "AB1".
        String sConus = docNo.replace("/","");
        Intent intent = new Intent(this, PrintWHTLayoutActivity.class);
        intent.putExtra("s_gid", gid);
        intent.putExtra("s_file_display_name", sConus);
        intent.putExtra("doccode", docNo);
        intent.putExtra("s_ref_type", "PIM");

        // The same key is put again later with a boolean, and the later put replaces this string.
        intent.putExtra("s_personty", "N");

        dbPITemp pi = new dbPITemp(this);
        Cursor cc = pi.getPOSHead();
        if (cc != null) {
            if (cc.getCount() > 0) {
                cc.moveToFirst();
                String scuscode = cc.getString(cc.getColumnIndex("s_pi_head_gperson_code"));
                String sdocdate = cc.getString(cc.getColumnIndex("s_docdate"));
                Cursor cs = new dbPartner(ctx).getCustomer(scuscode, 0);
                if (cs != null) {
                    cs.moveToFirst();
                    if (cs.getCount() > 0) {

                        // Starts at 1 so that reusing an existing number, where no insert happens,
                        // still counts as success and opens the print screen.
                        long nRows = 1;
                        String inumber = "";

                        String spersonty = cs.getString(cs.getColumnIndex("s_personty"));
                        if (spersonty == null) spersonty = "";

                        // "Y" marks a corporate partner; everything else is withheld as a normal person
                        if(!spersonty.equalsIgnoreCase("Y")){
                            dbWhtNormal dbWht = new dbWhtNormal(this);
                            // A non-empty result means a document already exists for this invoice
                            // gid, so no second header is inserted.
                            inumber = dbWht.getRunningByInvGID(gid);
                            if(inumber.isEmpty()) {
                                inumber = getWhtNormalRunning(gid,docNo);
                                // Empty means the server request has been started; this method
                                // runs again from its callback, so nothing is opened now.
                                if(inumber.isEmpty()) return;
                                ContentValues values = new ContentValues();
                                values.put("s_wht_head_inumber", inumber);
                                // The running is cut out of the code. For example, "RB/100001-S1"
                                // splits to "100001-S1", and the text before "-" is "100001". A
                                // code with no "/" or no "-" would throw here.
                                String strSplit = inumber.split("/")[1];
                                String strRunning = strSplit.substring(0, strSplit.indexOf("-"));
                                values.put("xsact_suffix", strXSactSuffix);
                                values.put("s_wht_head_running", strRunning);
                                values.put("wht_head_get_running", strRunning);
                                values.put("s_wht_head_inv_number", docNo);
                                values.put("s_wht_head_inv_gid", gid);
                                values.put("s_wht_head_amt", dWhtNumber);
                                values.put("s_wht_head_percent", dWhtPercent);
                                // Stored as text with two decimals, so 1234.567 becomes "1234.57".
                                values.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                values.put("s_book", "@"+strXSactBook);
                                values.put("s_ref_type", "XPM");
                                values.put("s_addchgdelcancel", "");
                                values.put("s_code_inumber", inumber);
                                values.put("s_orgcode", _Global.getOrgCode());
                                values.put("s_company", _Global.getCompanyCode());
                                values.put("s_cuacc", _Global.getUserEmail());
                                values.put("s_docdate", sdocdate);

                                // A result of 0 or less skips startActivity and shows the failure
                                // toast below.
                                nRows = dbWht.InsertData(inumber, values);
                            }

                            dbWht.close();
                        }else {
                            // Mirrors the branch above, using dbWhtCorporate, getWhtCorpRunning
                            // and ref type "XLM". The same two branches appear again in saveWht,
                            // so a change to one of the four usually applies to all of them.
                            dbWhtCorporate dbWht = new dbWhtCorporate(this);
                            inumber = dbWht.getRunningByInvGID(gid);
                            if(inumber.isEmpty()) {
                                inumber = getWhtCorpRunning(gid, docNo);
                                if(inumber.isEmpty()) return;
                                ContentValues values = new ContentValues();
                                values.put("s_wht_head_inumber", inumber);
                                String strSplit = inumber.split("/")[1];
                                String strRunning = strSplit.substring(0, strSplit.indexOf("-"));
                                values.put("xsact_suffix", strXSactSuffix);
                                values.put("s_wht_head_running", strRunning);
                                values.put("wht_head_get_running", strRunning);
                                values.put("s_wht_head_inv_number", docNo);
                                values.put("s_wht_head_inv_gid", gid);
                                values.put("s_wht_head_amt", dWhtNumber);
                                values.put("s_wht_head_percent", dWhtPercent);
                                values.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                values.put("s_book", "@"+strXSactBook);
                                values.put("s_ref_type", "XLM");
                                values.put("s_addchgdelcancel", "");
                                values.put("s_code_inumber", inumber);
                                values.put("s_orgcode", _Global.getOrgCode());
                                values.put("s_company", _Global.getCompanyCode());
                                values.put("s_cuacc", _Global.getUserEmail());
                                values.put("s_docdate", sdocdate);

                                nRows = dbWht.InsertData(inumber, values);
                            }
                            dbWht.close();
                        }
                        // Replaces the "N" string put earlier: the extra is now true for a
                        // corporate partner and false otherwise.
                        intent.putExtra("s_personty", spersonty.equalsIgnoreCase("Y"));
                        intent.putExtra("s_wht_head_inumber", inumber);

                        if (nRows > 0) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, "\u0e2a\u0e23\u0e49\u0e32\u0e07\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e2b\u0e31\u0e01 \u0e13 \u0e17\u0e35\u0e48\u0e08\u0e48\u0e32\u0e22\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08", Toast.LENGTH_LONG).show();
                        }

                    }
                    cs.close();
                } else {
                    // With no cursor, the argument-free getCustomer is called, and this pass makes
                    // no document. saveWht, by contrast, queries the partner again after that
                    // call.
                    dbPartner dbCustomer = new dbPartner(this);
                    dbCustomer.getCustomer();
                    dbCustomer.close();
                }
            }
            cc.close();
        }
    }

    /**
     * Builds the next normal WHT code as refType+book+"/"+running+"-"+suffix+reference. It returns
     * "" after starting a server request whenever no "XPMRuning" value is stored yet.
     */
    private String getWhtNormalRunning(String gid, String docNo){
        dbCookie dc = new dbCookie(this);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dc.getMobileRefType("WHTNormal");
        strXSactBook = dc.getXSactBook(strMobilePosRefType);

        dbWhtNormal dbCheck = new dbWhtNormal(this);

        // Stays "1" only when the hardware number is the "--" placeholder; otherwise the hardware
        // number becomes the code's last part.
        String reference = "1";
        if (!_Global.getHardwareNumber().equalsIgnoreCase("--")) {
            reference = _Global.getHardwareNumber();
        }

        String xct = strMobilePosRefType+strXSactBook+"/1";
        // The running already recorded in the local table is compared with the stored preference
        // below.
        int currentXLM = dbCheck.getXsactRunning(xct, strXSactBook, strXSactSuffix);
        int RuningKey = -1;
        SharedPreferences sPref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // A value of -1 is the default and means that no running has been saved under "DocRuning".
        RuningKey = sPref.getInt("XPMRuning", -1);
        if (RuningKey == -1) {
            // No stored running yet: ask the server for the last document numbers first
            String bookSufix = strXSactSuffix + reference;
            String doctype = dc.getMobileRefType("POS");
            strXSactBook = dc.getXSactBook(doctype);

            String multipleReftype = "";
            int currIdx = 0;
            // Joins one entry per ref type with commas. For example, types {"A","B"}, book "K" and
            // suffix "S" give "AK/S,BK/S". The book always comes from the "POS" ref type, whatever
            // refType is.
            for (String refType : _gb.sRefTypes ) {
                String bookForRefType = dc.getXSactBook(doctype);
                if(currIdx == 0){ multipleReftype = refType + bookForRefType + "/" + strXSactSuffix; }
                else {
                    multipleReftype += "," + refType + bookForRefType + "/" + strXSactSuffix;
                }
                currIdx++;
            }
            // Returning "" tells callers to stop; the server callback restarts genInvJPG.
            requestDataWht( multipleReftype, bookSufix, gid, docNo );
            return "";
        }else {
            // When this flag is true, the local table's running is used as it is.
            Boolean useXLM = sPref.getBoolean("UseXPMRuning", false);
            if (useXLM) {
                RuningKey = currentXLM;
            } else {
                // Reads the same key as RuningKey, so the two are always equal and the value is
                // always raised by one. The larger of that value and the local running is then
                // kept. For example, stored 100005 with local 100003 gives 100006, and stored
                // 100005 with local 100010 gives 100010.
                int NextRuning = sPref.getInt("XPMRuning", -1);
                if (NextRuning == RuningKey) {
                    NextRuning++;
                }
                if (currentXLM > NextRuning) {
                    NextRuning = currentXLM;
                }
                RuningKey = NextRuning;
            }
        }

        // Any value from 0 to 99999 becomes 100001. For example, a stored 41 is raised to 42 and
        // then lifted to 100001. Negative values pass through unchanged.
        if (RuningKey >= 0 && RuningKey < 100000)
            RuningKey = 100000 + 1;

        xct = strMobilePosRefType+strXSactBook+"/"+ dfRunning.format(RuningKey);
        String bookSufix = xct+"-"+strXSactSuffix+reference;
        return bookSufix;

    }

    /**
     * Works the same way as getWhtNormalRunning, but uses the "WHTCorp" ref type, dbWhtCorporate,
     * and the preference keys "XLMRuning" and "UseXLMRuning".
     */
    private String getWhtCorpRunning(String gid, String docNo){
        dbCookie dc = new dbCookie(this);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dc.getMobileRefType("WHTCorp");
        strXSactBook = dc.getXSactBook(strMobilePosRefType);

        dbWhtCorporate dbCheck = new dbWhtCorporate(this);

        String reference = "1";
        if (!_Global.getHardwareNumber().equalsIgnoreCase("--")) {
            reference = _Global.getHardwareNumber();
        }

        String xct = strMobilePosRefType+strXSactBook+"/1";
        int currentXLM = dbCheck.getXsactRunning(xct, strXSactBook, strXSactSuffix);
        int RuningKey = -1;
        SharedPreferences sPref = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // -1 means no corporate running is stored; the server is asked first, and "" is returned.
        RuningKey = sPref.getInt("XLMRuning", -1);
        if (RuningKey == -1) {
            // No stored running yet: ask the server for the last document numbers first
            String bookSufix = strXSactSuffix + reference;
            String doctype = dc.getMobileRefType("POS");
            strXSactBook = dc.getXSactBook(doctype);

            String multipleReftype = "";
            int currIdx = 0;
            for (String refType : _gb.sRefTypes ) {
                String bookForRefType = dc.getXSactBook(doctype);
                if(currIdx == 0){ multipleReftype = refType + bookForRefType + "/" + strXSactSuffix; }
                else {
                    multipleReftype += "," + refType + bookForRefType + "/" + strXSactSuffix;
                }
                currIdx++;
            }
            requestDataWht( multipleReftype, bookSufix, gid, docNo );
            return "";
        }else {
            Boolean useXLM = sPref.getBoolean("UseXLMRuning", false);
            if (useXLM) {
                RuningKey = currentXLM;
            } else {
                // Always equal to RuningKey, so the value is always incremented before it is
                // compared with the local running.
                int NextRuning = sPref.getInt("XLMRuning", -1);
                if (NextRuning == RuningKey) {
                    NextRuning++;
                }
                if (currentXLM > NextRuning) {
                    NextRuning = currentXLM;
                }
                RuningKey = NextRuning;
            }
        }

        // Corporate codes get the same lift: a running from 0 to 99999 becomes 100001.
        if (RuningKey >= 0 && RuningKey < 100000)
            RuningKey = 100000 + 1;

        xct = strMobilePosRefType+strXSactBook+"/"+ dfRunning.format(RuningKey);
        String bookSufix = xct+"-"+strXSactSuffix+reference;
        return bookSufix;

    }

    /**
     * Asks the server for last document numbers by calling the function "s_get_last_doc_number_v2"
     * with the prefix list, the suffix and a JSON body holding the user and org. A main-looper
     * runnable then checks the request every 300 ms. Whichever builder started the request,
     * completion always ends in genInvJPG, never in saveWht.
     */
    public void requestDataWht(String prefix, String bookSufix, String gid, String docNo) {
        JSONObject objectReq = new JSONObject();
        try {
            objectReq.put("s_cuacc", _Global.getUserEmail());
            objectReq.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {}

        String sOBJ = objectReq.toString();
        Bundle args = new Bundle();
        args.putString("s_prefix", prefix);
        args.putString("s_company", _Global.getCompanyCode());
        args.putString("xsact_suffix", bookSufix);
        args.putString("s_function", "s_get_last_doc_number_v2");
        args.putString("s_get_last_doc_number", sOBJ);

        // This local string hides the static ctx field and is only the message passed to
        // DownloadingContinue.
        String ctx = "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23";
        int Timeout = 15;
        RequestLiteCallWaitLiteResult request= new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue( this, args, ctx, Timeout);

        // Polling runs on the UI thread. It stops on completion; on an error it finishes the
        // activity only if isClose is true, and otherwise it just stops, with no further callback.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isComplete = request.isComplete;
                if (isComplete) {
                    JSONObject objectResult = request.jResult;
                    // The returned numbers are saved before genInvJPG runs again, so the builder
                    // should now find a stored running instead of requesting once more.
                    request.setRunning( objectResult, getApplicationContext());
                    genInvJPG( gid, docNo );
                } else {
                    if (request.isError()) {
                        if (request.isClose()) {
                            finish();
                        }
                    } else {
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }


    public void ClickCustomerDetail(View v) {
    }

    /**
     * Opens BankMetroPOS and clears the activities above it. Request code 51 identifies its result
     * when the result comes back.
     */
    public void onClickAccList(View v) {
        Intent BSA = new Intent(this, BankMetroPOS.class);
        BSA.putExtra("Select", "");
        BSA.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivityForResult(BSA, 51);
    }

    private void HideWht() {
    }

    public void onClickNumber(View v){

        // The toast is shown only outside view-only mode.
        if( !_Global.boolPageViewOnly ){
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes dDiscountInvPercent off dAllWht and, if boolInclude is set, removes the VAT part. For
     * example, with dAllWht 1070, a 10 percent discount and VAT 7, dDcWht is 107 and dWhtAfDc is
     * 963. Then 67.41/1.07 = 63, so dTotalWht is 900. When dAllWht is 0 or less, nothing changes.
     */
    public void onDiscountChange() {

        if(dAllWht>0){
            dDcWht = (dDiscountInvPercent*dAllWht)/100;
            dWhtAfDc = dAllWht - (dDcWht);
            if(boolInclude){
                // remove the VAT part from a VAT-inclusive amount
                dTotalWht = dWhtAfDc - (((dVATRate*dWhtAfDc)/100) / ((100+dVATRate)/100));
            }else{
                dTotalWht = dWhtAfDc;
            }

            ((TextView)findViewById(R.id.txtTotalWht)).setText(CsgProviderHelper.Format(1, dTotalWht ));
            // Runs only after dTotalWht and the label have been updated.
            checkWht();
        }

    }

    /**
     * Inserts, or reuses, the WHT header for gid without opening the print screen. It returns 0
     * when no partner row exists, while a server request is pending, or on a failed insert. It
     * returns 1 when a number already existed, and otherwise the InsertData result.
     */
    private long saveWht(String scuscode, String gid, String docNo, String sdocdate){
        dbPartner dbCustomer = new dbPartner(ctx);
        Cursor cs = dbCustomer.getCustomer(scuscode, 0);
        long nRows = 0;
        // With no cursor, the argument-free getCustomer is called and the lookup is tried once
        // more.
        if (cs == null) {
            dbPartner dbPartner = new dbPartner(this);
            dbPartner.getCustomer();
            dbPartner.close();
            cs = dbCustomer.getCustomer(scuscode, 0);
        }

        if (cs != null) {
            cs.moveToFirst();
            if (cs.getCount() > 0) {

                // A reused number counts as one row, so the failure toast below stays hidden.
                nRows = 1;
                String inumber = "";

                String spersonty = cs.getString(cs.getColumnIndex("s_personty"));
                if (spersonty == null) spersonty = "";

                if(!spersonty.equalsIgnoreCase("Y")){
                    dbWhtNormal dbWht = new dbWhtNormal(this);
                    inumber = dbWht.getRunningByInvGID(gid);
                    if(inumber.isEmpty()) {
                        inumber = getWhtNormalRunning(gid,docNo);
                        // 0 here means the server request has been started; its callback runs
                        // genInvJPG, not this method.
                        if(inumber.isEmpty()) return 0;
                        ContentValues values = new ContentValues();
                        values.put("s_wht_head_inumber", inumber);
                        String strSplit = inumber.split("/")[1];
                        String strRunning = strSplit.substring(0, strSplit.indexOf("-"));
                        values.put("xsact_suffix", strXSactSuffix);
                        values.put("s_wht_head_running", strRunning);
                        values.put("wht_head_get_running", strRunning);
                        values.put("s_wht_head_inv_number", docNo);
                        values.put("s_wht_head_inv_gid", gid);
                        values.put("s_wht_head_amt", dWhtNumber);
                        values.put("s_wht_head_percent", dWhtPercent);
                        values.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                        values.put("s_ref_type", "XPM");
                        values.put("s_book", "@"+strXSactBook);
                        values.put("s_addchgdelcancel", "");
                        values.put("s_code_inumber", inumber);
                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company", _Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_docdate", sdocdate);

                        nRows = dbWht.InsertData(inumber, values);
                    }

                    dbWht.close();
                }else {
                    dbWhtCorporate dbWht = new dbWhtCorporate(this);
                    inumber = dbWht.getRunningByInvGID(gid);
                    if(inumber.isEmpty()) {
                        inumber = getWhtCorpRunning(gid, docNo);
                        if(inumber.isEmpty()) return 0;
                        ContentValues values = new ContentValues();
                        values.put("s_wht_head_inumber", inumber);
                        String strSplit = inumber.split("/")[1];
                        String strRunning = strSplit.substring(0, strSplit.indexOf("-"));
                        values.put("xsact_suffix", strXSactSuffix);
                        values.put("s_wht_head_running", strRunning);
                        values.put("wht_head_get_running", strRunning);
                        values.put("s_wht_head_inv_number", docNo);
                        values.put("s_wht_head_inv_gid", gid);
                        values.put("s_wht_head_amt", dWhtNumber);
                        values.put("s_wht_head_percent", dWhtPercent);
                        values.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                        values.put("s_ref_type", "XLM");
                        values.put("s_book", "@"+strXSactBook);
                        values.put("s_addchgdelcancel", "");
                        values.put("s_code_inumber", inumber);
                        values.put("s_orgcode", _Global.getOrgCode());
                        values.put("s_company", _Global.getCompanyCode());
                        values.put("s_cuacc", _Global.getUserEmail());
                        values.put("s_docdate", sdocdate);

                        nRows = dbWht.InsertData(inumber, values);
                    }
                    dbWht.close();
                }

                // Reached for both branches, so a failed normal or corporate insert shows the same
                // toast.
                if (nRows <= 0) {
                    Toast.makeText(this, "\u0e2a\u0e23\u0e49\u0e32\u0e07\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e2b\u0e31\u0e01 \u0e13 \u0e17\u0e35\u0e48\u0e08\u0e48\u0e32\u0e22\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08", Toast.LENGTH_LONG).show();
                }

            }
            cs.close();
        }
        return nRows;
    }
    private void setCamera() {
    }

    public void showTotal() {
    }

    /**
     * Declares the views and search state for an item lookup dialog; only its factory has code
     * here.
     */
    /**
     * Static nested dialog, so it has no reference to the activity instance and shares state only
     * through the outer static fields.
     */
    /**
     * Dialog that fills product fields from a barcode lookup; the caller must set
     * strBarcodeForSearch, bind the progress, countdown, error and refresh views and vFragDialog
     * before calling RequestGProduct, and keep boolDialogOpen true while the dialog is showing.
     */
    public static class ItemDetailsDialog extends myDialogFragment{
            ProgressBar gProdProgressBar;
            TextView txtCountDown, txtErrorMsg;
            ImageView imgRefreshGProduct;
            EditText edtCode;
            EditText edtBarcode;
            EditText edtProdName;
            EditText edtUnit;
            EditText edtPrice;
            EditText edtQty;
            LinearLayout llRequestGProduct;

            /**
         * sSelectUm starts as the passed "unit" argument and is overwritten by a local product
         * lookup or by the unit field on OK.
         */
            String sSelectUm = "";
            String sUnitCode = "";
            /**
         * True while the dialog is showing; set false only just before the OK-success and Cancel
         * dismissals.
         */
            /**
         * Gates both the filling of the edit fields and the rescheduling of the poll; once false,
         * a result that is still loading is not polled again.
         */
            boolean boolDialogOpen = false;
            String strBarcodeForSearch;
            /**
         * Reset to null before each search is started; it is not read anywhere in this class.
         */
            /**
         * Request id generated for each lookup; the poll sends it back so the provider returns the
         * answer to this request.
         */
            String strQuestForGProduct = null;
            boolean reqLitecall = false;
            View vFragDialog;
            ImageView imgRefreshGPerson;

            /**
             * iStyle and iTheme are assigned from a static method with no instance, so they are
             * static fields of myDialogFragment shared by every dialog; the last newInstance call
             * sets the style for all of them.
             */
            static ItemDetailsDialog newInstance(int style, int theme, Bundle arg) {
                ItemDetailsDialog frag = new ItemDetailsDialog();
                iStyle = style;
                iTheme = theme;
                frag.setArguments(arg);
                return frag;
            }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Translations are applied to the inflated layout before any field is read, so labels
            // are set before the arguments fill the values.
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;

            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);

            getTranslateFromDbItem(vFragDialog);

            Bundle args = getArguments();
            String sProdName = "", sPrice = "", sQty = "", sCode = "";
            // Without arguments every field starts empty, so the barcode field gets focus and no
            // automatic search runs.
            if(args==null){
                strBarcodeForSearch = "";
                sProdName = "";
                sCode = "";
                sPrice = "";
                sQty = "";
            }else {
                strBarcodeForSearch = args.getString("barcode");
                sProdName = args.getString("pdname");
                sPrice = args.getString("price");
                sQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                sCode = args.getString("code");
            }
            boolean boolIsCodeSearch = false;
            // A non-empty code means the dialog was opened for an existing code, and that switches
            // off the duplicate-code check on OK.
            if(!sCode.isEmpty()){
                boolIsCodeSearch = true;
            }

            getDialog().setTitle("Item details");
            // Taps outside are ignored, so the dialog closes only through OK or Cancel, which keep
            // boolDialogOpen in step.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

            dbCookies dbckMyTeam = new dbCookies(ctx);
            boolean boolIsMyTeam = dbckMyTeam.IsTeam();
            // When dbCookies reports IsTeam(), the price field is read-only, so the price stays as
            // passed in or as loaded from the product row.
            if(boolIsMyTeam){
                //เพิ่มสำหรับทีมงานไม่น่ให้แก้ราคา
                edtPrice.setEnabled(false);
            }

            gProdProgressBar = (ProgressBar)vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView)vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            // Manual retry: it re-reads whatever barcode is typed now rather than the original
            // argument, then shows the progress row and calls RequestGProduct().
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
            // These lookups must run before the automatic search just below, which writes to both
            // views; the refresh click handler above reads them only later, after they are set.
            txtCountDown = (TextView)vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)vFragDialog.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);

            // Only a barcode with no product name triggers a search on open; a caller that already
            // supplies a name skips the lookup entirely.
            if(strBarcodeForSearch!=null && !strBarcodeForSearch.isEmpty()) {
                if (sProdName==null || sProdName.isEmpty()) {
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
            }

            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);

            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            final dbProduct prod = new dbProduct(getActivity());

            EditText edtTempBarcode = edtBarcode;
            // edtTempBarcode is reused only to hand each field to its own watcher; the quantity
            // reuses the price digit limits from _Global.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtTempBarcode, 14, false));

            edtTempBarcode = edtPrice;
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtTempBarcode, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtTempBarcode = edtQty;
            edtQty.addTextChangedListener(new TextWatcher_Number(edtTempBarcode, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // Focus goes to the barcode when none was given, otherwise straight to price, since
            // barcode and name are then already known.
            if(strBarcodeForSearch.isEmpty()){

                edtBarcode.requestFocus();

            }else{

                edtPrice.requestFocus();
            }



            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // The lookup runs when the barcode field loses focus, with getProd mode 0, the
                    // same barcode mode used for the opening search below.
                    if(!hasFocus){

                        //set price from db
                        EditText et=(EditText)v;
                        Cursor cProd = prod.getProd(et.getText().toString().trim(), 0);

                        if (!edtBarcode.getText().toString().trim().isEmpty()){
                            // A local hit fills every field from the product row, resets quantity
                            // to 1 and locks the identifying fields, so only price and quantity
                            // stay editable.
                            if(cProd!=null){
                                // get dataview have data
                                edtBarcode.setText((cProd
                                        .getString(cProd
                                                .getColumnIndex("s_gprod_barcode"))));
                                edtProdName
                                        .setText((cProd.getString(cProd
                                                .getColumnIndex("s_gprod_name"))));

                                // get price from table
                                edtPrice.setText((cProd.getString(cProd
                                        .getColumnIndex("s_gprod_price"))));
                                // getUM
                                sSelectUm = cProd.getString(cProd
                                        .getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);

                                // set qty to 1
                                edtQty.setText("1");

                                // known product: lock its identifying fields
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);

                            } else {
                                    // A barcode with no local match: clearItem() wipes the fields
                                    // so data from an earlier product cannot be saved with the new
                                    // barcode, then RequestGProduct() is called.
                                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if(!strBarcodeForSearch.isEmpty()){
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

            TextView btnOK =(TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            // Copied into a final local because the anonymous OK listener can only capture
            // effectively final variables.
            final boolean finalBoolIsCodeSearch = boolIsCodeSearch;
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBarcode = edtBarcode.getText().toString().trim(), sProdName = edtProdName.getText().toString().trim(), sPrice = edtPrice.getText().toString(), sQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();

                    dbProduct dbprod = new dbProduct(ctx);

                    Number numPrice = 0, numQuantity = 0;

                    try {
                        // Parsing follows the device locale, so "1,234.5" becomes 1234.5 in an
                        // English locale; if either parse throws, the quantity stays 0 and the
                        // quantity check rejects the item.
                        numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        numQuantity = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Going through toString turns either a Long or a Double result into a double,
                    // for example Long 3 becomes 3.0.
                    double fPrice =  Double.parseDouble(numPrice.toString());
                    double fQuantity = Double.parseDouble(numQuantity.toString());

                    // The checks run in a fixed order and only the first failure is reported, with
                    // focus moved to that field; the item is saved only when all pass.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!finalBoolIsCodeSearch && dbprod.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    } else if (fQuantity <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                else {
                        // On success the line is written to dbPITemp, the product is recorded with
                        // insertFromSale, and only then is the handler notified and the dialog
                        // closed.
                        dbPITemp dbsq = new dbPITemp(getActivity().getApplicationContext());
                        //inserting
                        dbsq.AddPosItem(sBarcode, sProdName, 2, fQuantity, fPrice, sUnitCode, sSelectUm, null, sCode, "");

                            _Global.getToday().substring(0, 10);
                            dbProduct dbProdSale = new dbProduct(getActivity().getApplicationContext());
                            //inserting
                            dbProdSale.insertFromSale(sBarcode, sCode, sUnitCode, sSelectUm, sProdName, fPrice, 0);

                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", sBarcode);
                        bundle.putString("pdname", sProdName);
                        // The raw price and quantity text is sent, not the parsed numbers, so the
                        // receiver must parse them again with the same locale.
                        bundle.putString("price", sPrice);
                        bundle.putString("qty", sQty);
                        bundle.putString("unit", sSelectUm);
                        bundle.putString("code", sCode);

                        final Message msg = new Message();
                        msg.obj = bundle;

                        mHandlerItemDetails.sendMessage(msg);

                        boolDialogOpen=false;
                        ItemDetailsDialog.this.dismiss();

                    }
                    // The dbProduct helper opened for the duplicate check is closed whether
                    // validation passed or not.
                    dbprod.close();
                }
            });

            TextView btnCancel=(TextView)vFragDialog.findViewById(R.id.textDialogButtonNo);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen=false;

                    ItemDetailsDialog.this.dismiss();
                }
            });

                // When opened with arguments, an existing product is looked up by barcode (mode 0)
                // or, with no barcode, by code (mode 3); a match locks the identifying fields and
                // makes quantity the last field, with a Done action.
                if (args != null) {
                    // search by barcode, or by code when no barcode is given
                    String sKeyWord = strBarcodeForSearch;
                    int keyWord = 0;
                    if (!strBarcodeForSearch.isEmpty())
                        keyWord = 0;
                    else {
                        keyWord = 3;
                        sKeyWord = sCode;
                    }
                    dbProduct dbprodSearch = new dbProduct(ctx);

                    Cursor cProd = dbprodSearch.getProd(sKeyWord, keyWord);
                    if (cProd != null && cProd.getCount() > 0) {

                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }

            return vFragDialog;
        }

        /**
         * Applies translated texts to the dialog's views for the user's language, stored under the
         * "POS_ITEM_DIALOG" key.
         */
        private void getTranslateFromDbItem(View vFrg){

            dbUserProfile dbu = new dbUserProfile(ctx);
            String myLanguage = dbu.getMyLanguage();

            dbTranslate dbt = new dbTranslate(ctx);

            String getItemName = "POS_ITEM_DIALOG";

            Cursor cursor_item = dbt.getAllItemFromActivity(getItemName, myLanguage);
            if (cursor_item != null) {
                cursor_item.moveToFirst();
                int count = cursor_item.getCount();
                if (count > 0) {

                    // Fewer than 15 rows means the set is incomplete, so defaults and empty
                    // entries are generated and the query is run again before applying them.
                    if(count < 15){
                        dbt.genTextForPOSItemDialog(null);
                        dbt.genEmptyTextPOSItemDialog(myLanguage);
                        cursor_item.close();
                        cursor_item = dbt.getAllItemFromActivity(getItemName, myLanguage);
                        cursor_item.moveToFirst();
                        count = cursor_item.getCount();
                    }

                    for (int i = 0; i < count; i++
                            ) {
                        String sGTrItemRId = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_r_id"));
                        String sGTrItemText = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_text"));
                        String sGTrItemType = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_type"));

                        //set all on crtl

                        int id = getResources().getIdentifier(sGTrItemRId, "id", ctx.getPackageName());
                        if(id>0){
                            // cvTextItem must be set before the dialog is created, because it is
                            // read for every row that matches a view.
                            String cValue = cvTextItem.getAsString(sGTrItemRId);
                            dbt.genView(ctx, vFrg, id, sGTrItemText, sGTrItemType, sGTrItemRId, myLanguage, getItemName, cValue);
                        }
                        cursor_item.moveToNext();
                    }

                } else {
                    // With no rows at all, the same generation runs first, so a new language still
                    // gets texts on first open.
                    dbt.genTextForPOSItemDialog(null);
                    dbt.genEmptyTextPOSItemDialog(myLanguage);
                    cursor_item.close();
                    cursor_item = dbt.getAllItemFromActivity(getItemName, myLanguage);
                    if (cursor_item != null) {


                        cursor_item.moveToFirst();
                        int count_pork = cursor_item.getCount();
                        for (int i = 0; i < count_pork; i++
                                ) {
                            String sGTrItemRId = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_r_id"));
                            String sGTrItemText = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_text"));
                            String sGTrItemType = cursor_item.getString(cursor_item.getColumnIndex("s_translate_item_type"));

                            //set all on crtl

                            int id = getResources().getIdentifier(sGTrItemRId, "id", ctx.getPackageName());
                            if(id>0){
                                String cValue = cvTextItem.getAsString(sGTrItemRId);
                                dbt.genView(ctx, vFrg, id, sGTrItemText, sGTrItemType, sGTrItemRId, myLanguage, getItemName, cValue);
                            }

                            cursor_item.moveToNext();
                        }
                    }
                }
                // The cursor is closed only when the first query returned a cursor.
                cursor_item.close();
            }
            dbt.close();
        }

        /**
         * Clears name, price, quantity and unit but keeps barcode and code, so a new search keeps
         * its key.
         */
        public void clearItem() {
            // The views are looked up again from vFragDialog, so this works no matter what the
            // fields held before.
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtProdName.setText("");
            edtPrice.setText("");
            edtQty.setText("");
            edtUnit.setText("");
        }
        /**
         * Returns true once the request has been accepted and polling has been scheduled, not when
         * the product arrives; the outcome is shown later in the bound views. Returns false when a
         * lookup is already running, no key is available, or the provider call throws.
         */
        boolean RequestGProduct() {
            // reqLitecall stops a second lookup while one is still in flight; every branch that
            // finishes a lookup resets it so the refresh action can start a new one.
            if (reqLitecall) {
                return false;
            }
            else
            {
                reqLitecall = true;
            }
            String authKey = CsgProviderHelper.getSecureKey();
            if (authKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            // declare the parameters to pass to the account provider
            Bundle b = new Bundle();
            // save parameter to member
            strQuestForGProduct = _Global.getGID("request");
            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            b.putString("s_quest_num", strQuestForGProduct);
            b.putString("s_priority", "000");
            b.putString("s_common_tabname", "gprod");
            b.putString("s_g_product_barcode", strBarcodeForSearch);
            // s_function names which parameter the provider should search by, here the barcode
            // passed just above.
            b.putString("s_function", "s_g_product_barcode");
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode", _Global.getOrgCode());

            // get URI to invoke contentprovider
            Uri uriCSGAccount = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            // invoke the provider with the parameters b and the key authKey
            try {
                // The provider is addressed through the ContentResolver call method, with the key
                // passed as the string argument and the request Bundle as extras; a null reply
                // means the request was not accepted.
                Bundle bundleResult = ctx.getContentResolver().call(uriCSGAccount, "REQ_LOOKUP_LITE_CALL", authKey, b);
                if (bundleResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    // The suffix in parentheses after the server error text tells which step
                    // failed: "(n)" for submitting, "(rn)" for polling, "(a)" and "(b)" for a bad
                    // result.
                    txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                }
                else
                {
                    //
                    //  wait result from server, polling once a second
                    //
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper Handler lets the Runnable touch the dialog's views directly
                    // and reschedule itself without another thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The first poll runs as soon as the main thread is free; later polls come
                    // only from postDelayed in the still-loading branch, so any other outcome ends
                    // the loop.
                    handler.post( new Runnable() {
                        public void run() {
                            // A fresh key is fetched on each poll rather than reusing the one from
                            // the request.
                            String authKey = CsgProviderHelper.getSecureKey();
                            Bundle b = new Bundle();
                            b.putString("s_quest_num", strQuestForGProduct);
                            b.putString("s_cuacc", _Global.getUserEmail());

                            Uri uriCSGAccount = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundlePollResult = ctx.getContentResolver().call(uriCSGAccount, "REQ_LOOKUP_LITE_RESULT", authKey, b);
                            if (bundlePollResult == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            }
                            int iResult = bundlePollResult.getInt("iResult");
                            // A result code of 8 ends the lookup with a toast and the
                            // table-not-found message.
                            if (iResult == 8)
                            {
                                Toast.makeText(ctx, "Lookup GProduct not found...",  Toast.LENGTH_LONG).show();

                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                                return;
                            }

                            // A result code of 0 means the provider has an answer; it is still
                            // checked for missing data, a barcode mismatch and an empty list
                            // before any field is filled.
                            if (iResult == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_ok));

                                String s_quest_num = bundlePollResult.getString("s_quest_num");
                                String s_g_product_barcode = bundlePollResult.getString("s_g_product_barcode");
                                String strList = bundlePollResult.getString("ja_list_data");
                                // no list data in the result
                                if (strList == null)
                                {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                // result belongs to another barcode
                                if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode))
                                {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty JSON array is caught before parsing so no product is
                                // shown and the item fields are cleared.
                                if (strList.equalsIgnoreCase("[]"))
                                {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                // Starts empty so a JSONException below leaves it empty and the
                                // lookup falls into the not-found branch.
                                ContentValues CVProdUpdate = new ContentValues();
                                try {
                                    // Expected shape: an array whose first object holds
                                    // "_plain_app_upload_field", a string that itself parses to a
                                    // JSON object; the value under its first key is the product
                                    // record. For example,
                                    // [{"_plain_app_upload_field":"{\"k\":{\"s_gprod_name\":\"Tea\"}}"}]
                                    // yields ContentValues with s_gprod_name = Tea.
                                    JSONArray arrayJSON = new JSONArray(strList);
                                    JSONObject jsonobj = arrayJSON.getJSONObject(0);
                                    if (arrayJSON.length() > 0) {
                                        String s_plain_app_upload = (String) jsonobj.get("_plain_app_upload_field");
                                        JSONObject oldJson = new JSONObject(s_plain_app_upload);
                                        Iterator<String> iter = oldJson.keys();
                                        // Only the first key of the inner object is used; any
                                        // further records in it are ignored.
                                        if (iter.hasNext()) {
                                            String key = iter.next();
                                            JSONObject jsonData = (JSONObject) oldJson.get(key);
                                            CVProdUpdate = new CsgProviderHelper().toContentValues(jsonData);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // An empty ContentValues, from a parse failure or an empty record,
                                // is shown as not found and clears the item fields.
                                if (CVProdUpdate.size() == 0) {
                                    // no record match, stop
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues CVTarget = new ContentValues();

                                if (CVProdUpdate.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                dbProduct temp = new dbProduct(ctx);
                                // Fields are filled only while the dialog is open; the edit views
                                // are looked up again from vFragDialog each time, so they must
                                // exist in that layout.
                                if (boolDialogOpen)
                                 {
                                     llRequestGProduct.setVisibility(View.GONE);
                                      edtBarcode= (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                     edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                     edtPrice =(EditText) vFragDialog.findViewById(R.id.editPrice);
                                     edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                     edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                     edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
                                     // Name, cost price, purchase unit and barcode come from the
                                     // record's s_gprod_ columns, and the quantity is set to 1 as
                                     // a starting value.
                                     edtProdName.setText(CVProdUpdate.getAsString("s_gprod_name"));
                                     edtPrice.setText(CVProdUpdate.getAsString("s_gprod_cost_price"));
                                     edtUnit.setText(CVProdUpdate.getAsString("s_gprod_umpurch"));
                                     edtCode.setText(CVProdUpdate.getAsString("s_gprod_barcode"));
                                     edtQty.setText("1");
                                 }
                                 reqLitecall = false;
                            }

                           else if (iResult == -3) {
                                // still loading: count down and poll again until the timeout
                                if (boolDialogOpen) {
                                    // _Global.intGCM_Timeout is in seconds and the elapsed time in
                                    // milliseconds, hence the factor 1000.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        // Seconds left, using whole seconds elapsed: with a 10
                                        // second timeout and 3400 ms elapsed, 3400 / 1000 = 3 and
                                        // the countdown shows 7.
                                        int iSecLeft = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iSecLeft).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Re-posts this same Runnable one second later, which
                                        // keeps lStartTimeLoop and the handler shared across
                                        // polls.
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout the limit grows by _Global.intGCM_UP for
                                        // later lookups, but only while it is still below
                                        // _Global.intGCM_MaxTimeout, so it can overshoot the
                                        // maximum by at most one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });
                }
                return true;
            } catch (Throwable e) {
                // Any exception from the provider call, including one that comes from setting up
                // the poll, is reported through AppHelper and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    /**
     * Dialog for entering the buyer's contact, code, name, tax ID and branch, with a local lookup
     * and a remote lookup by tax ID.
     */
    public static class CustomerDetailDialog extends myDialogFragment{
        EditText edtBName;
        EditText edtB;
        EditText editContact;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtMemBarcode;
        ProgressBar gPerProgressBar;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGPerson;

        /**
         * True from onCreateView until Yes or No dismisses the dialog; the poll loop reads it to
         * choose between filling the fields and writing the header directly, and to stop polling.
         */
        boolean boolDialogOpen = false;
        String strTaxIDForSearch;
        /**
         * Request number for the remote lookup; while non-null it is reused by RequestGPerson, so
         * a retry asks about the same request number instead of a new one.
         */
        String strQuestForGPerson = null;

        /**
         * Same static iStyle and iTheme sharing as ItemDetailsDialog.newInstance.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle arg) {
            CustomerDetailDialog frag = new CustomerDetailDialog();
            iStyle = style;
            iTheme = theme;
            frag.setArguments(arg);
            return frag;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
            // Set first so that a poll still running from an earlier search treats the dialog as
            // open once the view exists.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            // With no arguments every field starts as an empty string; a missing key gives null
            // from getString, which setText shows as empty.
            Bundle mArgs = getArguments();
            String mem_barcode="";
            String cus_barcode="";
            String cus_name="";
            strTaxIDForSearch = "";
            String cus_branch="";
            String cus_branch_name="";
            String cus_contact_id = "";
            if(mArgs != null) {
                mem_barcode = mArgs.getString("mem_barcode");
                cus_barcode = mArgs.getString("cus_barcode");
                cus_name = mArgs.getString("cus_name");
                strTaxIDForSearch = mArgs.getString("cus_tax_id");
                cus_branch = mArgs.getString("cus_branch");
                cus_branch_name = mArgs.getString("cus_branch_name");
                cus_contact_id = mArgs.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Only the Yes and No buttons close the dialog, so boolDialogOpen is always cleared on
            // a deliberate close.
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centers it horizontally before the view is
            // returned.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;  // ตั้งค่าความกว้าง
            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  // ตั้งค่าความสูง
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;    // เริ่มต้นแสดงผลที่ตรงกลาง
            getDialog().getWindow().setAttributes(wmlp);

            // Captured by the focus listener below for the local tax ID lookup.
            dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            editContact = (EditText) v.findViewById(R.id.editContactID);

            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            // The manual refresh reads the trimmed tax ID and starts the countdown at
            // _Global.intGCM_Timeout seconds. It hides the refresh icon so a second search cannot
            // start until this one ends, since every result path shows the icon again. It keeps
            // the current strQuestForGPerson.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    strTaxIDForSearch = edtTaxID.getText().toString().trim();

                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+ strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });
            // Reformats tax ID input as it is typed; the number passed is used as given.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override

                public void onFocusChange(View v, boolean hasFocus) {

                    // Runs only when focus leaves the field. The local partner table is tried
                    // first, and the remote search starts only when that returns no cursor and the
                    // field is not blank.
                    if (!hasFocus) {
                        EditText editTaxID = (EditText) v;

                        Cursor cursorP = dbcus.getCustomer(editTaxID.getText().toString().trim(), 2);
                        if (cursorP != null) {
                            // A local hit overwrites every field except the contact ID, including
                            // the tax ID itself with the stored form.
                            edtCusCode.setText(cursorP.getString(cursorP.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursorP.getString(cursorP.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursorP.getString(cursorP.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursorP.getString(cursorP.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursorP.getString(cursorP.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursorP.getString(cursorP.getColumnIndex("s_gperson_member_barcode")));

                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so RequestGPerson issues a fresh request number for this
                                // new tax ID.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }

                    }

                }

            });

            TextView textButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Checks fields in the order contact, code, name, tax ID, branch, branch name. The
            // first empty one gets a toast and focus, and the dialog stays open. Only the member
            // barcode and name are trimmed, so a code, tax ID or branch made of spaces passes the
            // check.
            textButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mem_barcode = edtMemBarcode.getText().toString().trim();
                    String cus_name = edtCusName.getText().toString().trim();
                    String cus_barcode = edtCusCode.getText().toString();
                    String cus_tax_id = edtTaxID.getText().toString();
                    String cus_branch = edtB.getText().toString();
                    String cus_branch_name = edtBName.getText().toString();
                    String contactID = editContact.getText().toString();


                    if (contactID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();

                    } else if (cus_barcode.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();

                    } else if(cus_name.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();

                    } else if(cus_tax_id.isEmpty()){
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();

                    } else if(cus_branch.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();

                    }else if(cus_branch_name.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();

                    }else{
                        // The first and eighth arguments are passed as null, and the contact ID
                        // goes last.
                        dbPITemp db = new dbPITemp(getActivity().getApplicationContext());
                        db.updatePosHead(
                                null, mem_barcode, cus_barcode, cus_name, cus_tax_id, cus_branch, cus_branch_name,
                                null, contactID);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("mem_barcode", mem_barcode);
                        mBundle.putString("cus_name", cus_name);
                        mBundle.putString("cus_barcode", cus_barcode);
                        mBundle.putString("cus_tax_id", cus_tax_id);
                        mBundle.putString("cus_branch", cus_branch);
                        mBundle.putString("cus_branch_name", cus_branch_name);
                        mBundle.putString("cus_contact_id", contactID);


                        // The same values go to the screen through mHandlerCustomer before the
                        // dialog is dismissed; the handler runs them on its own looper later.
                        Message msg = new Message();
                        msg.obj = mBundle;
                        mHandlerCustomer.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });
            TextView textButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Closes without saving or messaging, leaving the header as it was.
            textButtonNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;

        }

        /**
         * Submits a tax ID lookup and starts polling for its answer. It returns false when there
         * is no secure key or the call throws, and true once a request was sent, even if the
         * provider returned nothing. On an empty key it returns without touching the views the
         * caller already switched to searching.
         */
        boolean RequestGPerson() {
            final String secureKey = CsgProviderHelper.getSecureKey();
            if(secureKey.isEmpty()) {
                return false;
            }
            Bundle mBundle = new Bundle();
            // A null request number means a new search; otherwise the pending one is resubmitted.
            if(strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            mBundle.putString("package_name", _Global.getPackageName());
            // The zero arguments are passed to CurrentDbDate as given.
            mBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            mBundle.putString("s_quest_num", strQuestForGPerson);
            mBundle.putString("s_priority", "000");
            mBundle.putString("s_common_tabname", "gperson");
            mBundle.putString("s_function", "s_g_person_tax_id");
            mBundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            mBundle.putString("s_cuacc", _Global.getUserEmail());
            mBundle.putString("s_orgcode", _Global.getOrgCode());

            // Two provider methods are used: REQ_LOOKUP_LITE_CALL submits the request, and
            // REQ_LOOKUP_LITE_RESULT is polled with the same s_quest_num and s_cuacc to collect
            // the answer.
            Uri reqUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bundleRespond = ctx.getContentResolver().call(reqUri, "REQ_LOOKUP_LITE_CALL", secureKey, mBundle);
                // No response means the request was not accepted, so the search UI is reset with
                // the "(n)" marker and no polling starts.
                if (bundleRespond == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(n)");
                    return true;
                }

                // Fixed once per request; every poll measures its elapsed time against this value.
                final long lStartTimeLoop = System.currentTimeMillis();

                // Polling runs on the main looper, so the runnable can update the views directly;
                // each provider call inside it also runs on the main thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each poll fetches the secure key again and asks only for the result of
                        // strQuestForGPerson.
                        String secureKey = CsgProviderHelper.getSecureKey();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("s_quest_num", strQuestForGPerson);
                        mBundle.putString("s_cuacc", _Global.getUserEmail());
                        Uri reqUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        Bundle bundleRespond = ctx.getContentResolver().call(reqUri, "REQ_LOOKUP_LITE_RESULT", secureKey, mBundle);
                        // A null poll response ends polling with the "(rn)" marker; the countdown
                        // is left visible.
                        if (bundleRespond == null) {
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                        }else if((bundleRespond.getInt("iResult") == 8)  ){
                            Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                            gPerProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("Not found.");

                        }else if(bundleRespond.getInt("iResult") == 0){
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText("Search OK.");

                            String quest_num = bundleRespond.getString("s_quest_num");
                            String tax_id = bundleRespond.getString("s_g_person_tax_id");
                            String sListData = bundleRespond.getString("ja_list_data");

                            // The answer must carry a list and echo the tax ID being searched,
                            // compared without case. If the user changed the tax ID after the
                            // request, an answer for the old ID is rejected here.
                            if ((sListData == null) || (!strTaxIDForSearch.equalsIgnoreCase(tax_id))) {
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Server result fail.");
                                return;

                            } else {
                                // An empty JSON array string counts as not found before any
                                // parsing.
                                if (sListData.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }
                            }

                            // Only the first element of the list is used. A parse error or a
                            // non-object element leaves the ContentValues empty, which the size
                            // check below reports as not found.
                            JSONArray jaListData;
                            ContentValues mContentValues = new ContentValues();
                            try {
                                jaListData = new JSONArray(sListData);
                                if (jaListData.length() > 0) {
                                    JSONObject jaValue = (JSONObject) jaListData.get(0);
                                    CsgProviderHelper csgProvider = new CsgProviderHelper();
                                    mContentValues = csgProvider.toContentValues(jaValue);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (mContentValues.size() == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Not found.");
                                return;
                            }

                            dbPartner dbcus = new dbPartner(ctx);

                            // With the dialog open, only member barcode, name and code are filled,
                            // and the user still confirms with Yes; branch and contact fields stay
                            // as typed.
                            if (boolDialogOpen) {
                                edtMemBarcode.setText(mContentValues.getAsString("s_gperson_member_barcode"));
                                edtCusName.setText(mContentValues.getAsString("gperson_name"));
                                edtCusCode.setText(mContentValues.getAsString("s_gperson_code"));

                            } else {
                                String strMemCode = mContentValues.getAsString("s_gperson_member_barcode");
                                String strCusName = mContentValues.getAsString("gperson_name");
                                String strCusCode = mContentValues.getAsString("s_gperson_code");
                                String strTaxId = tax_id;
                                String strB = edtB.getText().toString();
                                String strBName = edtBName.getText().toString();

                                if (strCusCode.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                    edtCusCode.requestFocus();

                                } else if (strCusName.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                    edtCusName.requestFocus();

                                } else if (strTaxId.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                    edtTaxID.requestFocus();

                                } else if (strB.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                    edtB.requestFocus();

                                } else if (strBName.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                    edtBName.requestFocus();

                                } else {

                                    dbPITemp db = new dbPITemp(getActivity().getApplicationContext());
                                    // This header update passes eight arguments with no contact
                                    // ID, unlike the nine-argument call made by the Yes button.
                                    db.updatePosHead(
                                            null,
                                            strMemCode, strCusCode, strCusName, strTaxId, strB, strBName, null
                                    );
                                }

                            }

                        }else if(bundleRespond.getInt("iResult") == -3){
                            if(boolDialogOpen) {
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    // ให้รอต่อไป ถ้าสยังไม่ครบเวลาที่กำหนด
                                    int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(iSec).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);

                                    // Schedules this same runnable again after 1000 ms, so there
                                    // is one poll per second until the loop ends.
                                    handler.postDelayed(this, 1000);

                                } else {

                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");

                                    // Each timeout raises the shared _Global.intGCM_Timeout by
                                    // intGCM_UP while it is below intGCM_MaxTimeout, so later
                                    // searches across the app wait longer. The check is made
                                    // before adding, so the value can end up above the maximum by
                                    // up to one step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    }
                });

                return true;
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
        }

    }

    /**
     * Dialog for choosing Cash, credit card or the prompt option; its arguments and its outgoing
     * message use the same four keys, payment_type, credit_number, id_card and otp.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
         /**
          * Holds the chosen type while the dialog is open; the radio listeners overwrite it, and
          * the confirm button saves and sends it.
          */
         String sPayType;
         /**
          * iStyle and iTheme are assigned with no instance, so they are static, shared by all
          * instances, and apply to every dialog created after this call.
          */
         static PaymentDetailsDialog newInstance(int style, int theme, Bundle b) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(b);
            return f;
        }
        /**
         * Restores a previous choice from the arguments, wires the radio buttons and the two
         * action buttons, and returns the inflated view.
         */
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            final View view = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String sCreditNumber = "";
            String sidCard = "";
            String sOTP ="";
            Bundle args = getArguments();
            // With no arguments every value starts blank, so the switch below selects Cash.
            if (args == null)
            {
                sPayType = "";
                sCreditNumber = "";
                sidCard = "";
                sOTP = "";
            }
            else
            {
                sPayType = args.getString("payment_type");
                 sCreditNumber = args.getString("credit_number");
                 sidCard = args.getString("id_card");
                 sOTP = args.getString("otp");
            }

            // Touching outside does not close the dialog; it closes through the buttons or a Cash
            // selection.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            final RadioButton radioCash = (RadioButton) view.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) view.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) view.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) view.findViewById(R.id.editCredit);
            final EditText editid = (EditText) view.findViewById(R.id.editid);
            final EditText editotp = (EditText) view.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) view.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) view.findViewById(R.id.llprompt);
            final RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.radiogroup);

            editCredit.setText(sCreditNumber);
            editid.setText(sidCard);
            editotp.setText(sOTP);

            // Any payment_type other than the two named cases, including a blank one, checks Cash
            // and rewrites sPayType to "Cash"; the credit and prompt cases show only their own
            // input row.
            switch (sPayType)
            {
                default:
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
            }


            // Choosing Cash commits at once: it saves the type with blank details, posts the
            // message with blank fields and closes, with no need for the confirm button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbPITemp temp = new dbPITemp(ctx);
                    temp.updatePosPayment(sPayType, "", "", "");
                    Bundle b = new Bundle();
                    b.putString("payment_type",sPayType);
                    b.putString("credit_number","");
                    b.putString("id_card","");
                    b.putString("otp","");
                    Message m = new Message();
                    m.obj = b;
                    mHandlerPaymentDetails.sendMessage(m);
                    dismiss();

                }
            });


            // Credit card and the prompt option only switch the visible input row and sPayType;
            // they are committed later through the confirm button.
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch(checkedId) {
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            // Mirrors the Cash click handler, so a Cash choice that arrives
                            // through the group still saves, posts and closes.
                            dbPITemp temp = new dbPITemp(ctx);
                            temp.updatePosPayment(sPayType, "", "", "");
                            Bundle b = new Bundle();
                            b.putString("payment_type",sPayType);
                            b.putString("credit_number","");
                            b.putString("id_card","");
                            b.putString("otp","");
                            Message m = new Message();
                            m.obj = b;
                            mHandlerPaymentDetails.sendMessage(m);
                            dismiss();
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


            // Confirm button: validates the fields of the selected type, then saves through
            // dbPITemp, posts the same Bundle to the handler and closes.
            TextView txtDialogYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            txtDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; the phone and OTP values are used as typed,
                    // so a value of spaces passes the empty check.
                    String sCredit = editCredit.getText().toString().trim();
                    String sTel = editid.getText().toString();
                    String sOTP = editotp.getText().toString();

                    dbPITemp temp = new dbPITemp(ctx);
                    // Cash needs no input; credit needs a card number, and the prompt option needs
                    // both a phone number and an OTP. A failed check shows a toast, focuses the
                    // missing field and returns without saving.
                    if(!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (sCredit.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (sTel.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if (sOTP.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                            // The values of all three fields are saved and sent whatever type is
                            // selected, so text left in hidden fields goes with the choice.
                            temp.updatePosPayment(sPayType, sCredit, sTel, sOTP);
                            Bundle b = new Bundle();
                            b.putString("payment_type", sPayType);
                            b.putString("credit_number", sCredit);
                            // The value entered in editid is sent under the id_card key, the key
                            // onCreateView reads back into that field.
                            b.putString("id_card", sTel);
                            b.putString("otp", sOTP);
                            Message m = new Message();
                            m.obj = b;
                            mHandlerPaymentDetails.sendMessage(m);
                            dismiss();


                }
            });


            // Cancel closes without saving or posting, so the handler never hears of the choice.
            TextView txtDialogNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            txtDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                }
            });


            return view;
        }
    }

}
