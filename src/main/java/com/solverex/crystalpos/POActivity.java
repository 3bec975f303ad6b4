/*
 * Runs the purchase-order screen. onCreate loads the default user, checks that a company profile
 * exists, fills fallback label text and applies database translations, then sets the VAT mode from
 * company data and from option settings, and wires up barcode entry. Scanned codes arrive either
 * through the product search field's text watcher or through timerRunnable polling
 * _gb.lastBarcode; both strip CR/LF and hand the code to SetNewItem. The context, activity
 * and handler fields are static, so every instance shares them, and each onCreate overwrites them
 * with the newest instance. The photo buttons check storage permission before opening the camera
 * or the gallery.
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import android.app.DatePickerDialog;
import android.os.Message;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import android.app.AlertDialog;
import android.view.LayoutInflater;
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
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.widget.Spinner;
import android.graphics.Color;
import android.Manifest;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import org.json.JSONArray;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.util.Iterator;

/*
 * Runs a purchase-order screen: it opens product and customer pickers, removes item rows when
 * signalled, limits the chosen date, toggles VAT inclusion, lays out receiver chips with wrapping,
 * pastes from the clipboard and builds the options menu. Other screens reach back through the
 * static handlers: a message to mHandlerDel removes the last item row and lowers the running
 * totals, and a message to mHandlerCustomerMetro refreshes the header. The totals dSumQty and
 * dTotalPaidAmt and the row count iMemRowCount are shared by the delete handler and
 * RefreshAllItems. Every edit action first checks _Global.boolPageViewOnly and only shows a toast
 * in view-only mode.
 */
/*
 * Drives a purchase-order entry and view screen: the action-bar menu saves (after time and date
 * checks), clears, sets the help-tip preference, signs in or out, prints or exports, and cancels
 * or closes a saved document. The rest of the screen is a cash-tendering pad with banknote
 * counters, a change display, barcode scans and a customer-details dialog. When
 * _Global.boolPageViewOnly is set, a document is only being viewed: editing actions show a toast
 * instead, while print and cancel work only in that mode. The static ctx and mHandlerCustomer are
 * shared with dialog and database callbacks that run outside the activity's own methods.
 */
/*
 * Drives a purchase-order screen that loads the current document's header and payment rows from
 * dbPO into its views and builds the next document number. ResetXSactRunning derives the running
 * number from the local database and the "DocRuning" shared preferences. When no PO running number
 * has been stored yet, it asks the server through requestData, whose polling callback runs
 * ResetXSactRunning again once the reply arrives. RefreshHeader needs strToday from
 * ResetXSactRunning and fills the image list through setImgBillFromData. RefreshPayment switches
 * the payment views between cash, credit card and PromptPay layouts, with separate edit and
 * view-only sources.
 */
/**
 * Holds the document number parts, decoded images, discount and reference values that the refresh
 * methods fill and share.
 */
/*
 * Runs the purchase-order screen's handling of results from other screens: barcode and QR scans,
 * picked, cropped or camera images, wallet QR payment, bank-transfer selection and delivery-method
 * choice. It also holds the bitmap helpers that shrink or enlarge a picture before it is shown,
 * and the menu toggles for help tips and transaction encryption. onActivityResult routes each
 * result by request code and by the static iSCAN mode, then writes to the dbPO temp tables and
 * refreshes the header, items or payments. Static handlers let other screens post back into this
 * activity after they finish. Shared fields such as fileUri, tmpBill, img1 and dTotalPaidAmt carry
 * state between these callbacks.
 */
/*
 * Handles the help-tip gated actions of a sale screen: deleting one item, clearing all items and
 * saving the transaction, each routed through RunByHelpTip. When tips are on (_Global.getHelpTip()
 * == 0), the action's details go into the shared bundleHelpTipSet and a HelpTipDialog is shown.
 * That dialog replies to mHandlerHelpTip, which then calls runAction with the stored action code.
 * When tips are off, runAction runs at once. Saving first compares dChangeAmt with dTotalPaidAmt
 * and may ask for confirmation before SaveLoopRunnable is posted.
 */
/*
 * Records a purchase document on Android. SaveTransaction copies every pending item row into item
 * records keyed by the on-screen running number. It then builds one head row from the pending
 * head, the screen fields and this class's amount fields, and inserts that head only when every
 * item insert has succeeded. The item handlers fill a Bundle from a row of the item table and open
 * either the edit dialog or a read-only AlertDialog. The static Handlers they set let that dialog
 * refresh the list or start a new barcode scan. Totals, VAT, payment and image fields must be set
 * before SaveTransaction runs, since it reads them as they stand.
 */
/*
 * Builds a purchase-order invoice as a table of rows keyed by barcode and keeps running quantity,
 * VAT and net totals in fields that addItems updates and ResetItems zeroes. Adding an item either
 * merges into an existing row with the same barcode or inflates a new row, records the item
 * through dbPO, then recomputes VAT and refreshes every total label. Deleting removes the row and
 * its dbPO record, then RefreshAllItems rebuilds the table through ReloadAllItems. onResume uses
 * iMemRowCount to decide whether the table must be reloaded from the database.
 */
/*
 * Builds the purchase-order screen of a point-of-sale activity from local database rows read
 * through dbPO cursors. ReloadAllItems has two paths. In view-only mode it reads the saved head
 * row and fills the reference, customer, VAT, delivery, receiver, warehouse and image views, then
 * lists the items and derives the totals. Otherwise it lists only the items and derives the totals
 * from the VAT rate, VAT mode, discount and received amount already held in the activity's fields.
 * Both paths overwrite the shared money fields declared at the end of the class. setImgBill fills
 * the img list and boolChangeImg flags, and both must already be sized before a view-only reload.
 */
/**
 * All working state lives in package-private fields at the end of the class, and ReloadAllItems
 * both reads and overwrites them, so the values set before a reload decide the totals it shows.
 */
/*
 * Manages a purchase-order screen: it opens the payment-details dialog, toggles the supplier
 * panel, wires the money fields, keeps up to three attached photos and opens the product picker.
 * Photos live in the list img, indexed by the slot in Image1 minus one. The photo dialog edits the
 * current slot, and its confirm button writes the slot to the purchase-order record as Base64
 * through dbPO. Row deletion arrives through the static mHandlerDel, which removes the last item
 * row and subtracts its quantity and amount from the running totals. onStart schedules a delayed
 * refresh once per activity instance.
 */
/*
 * Edits a purchase-order draft: scanned barcodes are looked up in the product table and added as
 * lines, or handed to an item-details form when the code is unknown. Payment checkboxes write the
 * chosen type to the PO payment table as they are clicked, and RefreshPayment3 rebuilds the
 * checkboxes and amounts from stored payment rows. When the activity is destroyed, it writes the
 * header fields (discount, delivery, receiver, warehouse) and the payment back, unless the order
 * was saved or the page is view-only. Key-down events are buffered in s to detect fast scanner
 * bursts. A QR payment request inserts a request row and loads it from the cloud, keeping its id
 * in sq for later reloads.
 */
/*
 * Runs the payment step of an order screen. It polls an external content provider for a QR payment
 * request, passes a successful answer to GenQrcodeActivity, checks the chosen payment methods, and
 * writes one payment row per chosen method to the dbPO tables. LoadItemFromCloud shows a progress
 * panel and posts a Runnable on the main looper that calls the provider every 300 ms for up to 30
 * seconds, gated by the shared reqLitecall flag. The amount fields are read both for the QR
 * request and by SavePaymentItem, so they must hold the current totals before either runs.
 * ValidateInput can uncheck the credit box that SavePaymentItem reads, so running it first changes
 * which rows get written.
 */
/*
 * Purchase-order entry screen that keeps running totals in fields and recalculates VAT, discount
 * and amount due whenever the discount or VAT mode changes. onPause writes the unsaved header
 * (reference, discount, delivery, receiver, warehouse) back through dbPO. The discount number and
 * percent fields drive each other through two text watchers that share the isEditDiscount guard.
 * Both watchers lead into reCalculate, which pushes results to the summary TextViews.
 * setSpinnerWHAndAutoComplete must run before onPause, because it fills the warehouse arrays that
 * onPause indexes with iSpWH. Most editing handlers return early when _Global.boolPageViewOnly is
 * set.
 */
/*
 * Lets the user confirm a stock transfer for the current PO head and edit that head's customer
 * details in a dialog. A click on the transfer radio button in view-only mode reads the head's
 * warehouse status and, while it is still waiting, asks for confirmation before writing the new
 * status. The customer dialog first looks a tax ID up in the local partner table. If the partner
 * is not there, it sends a lookup request through a content provider call and then polls for the
 * answer once a second on the main thread. The dialog reads the static ctx, thisapp and
 * mHandlerCustomer directly, so they must be assigned before it is shown.
 */
/*
 * Shows a dialog for entering or editing one purchase-order line: barcode, name, price, quantity,
 * unit and code. The hosting activity must set the static ctx, cvTextItem and mHandlerItemDetails
 * before the dialog is created. The dialog uses ctx for database helpers and toasts, cvTextItem
 * for default label text, and mHandlerItemDetails to hand back the saved line. Fields are
 * prefilled from the arguments Bundle. A barcode is first resolved against the local product
 * table, and when that gives no match a lookup starts through RequestGProduct with a countdown
 * shown. Confirming validates the fields, writes the line through dbPO and the product through
 * dbProduct, then posts the entered values to the handler and closes the dialog.
 */
/*
 * Looks up a product by barcode and records how a sale is paid, inside two dialog fragments. The
 * lookup is two calls to an external content provider: a request call queues the lookup under a
 * fresh quest id. A Runnable on the main thread then asks for the result about once a second until
 * it gets a result, an error or a timeout, and copies the found fields into the dialog's edit
 * fields. The payment dialog lets the user pick Cash, CreditCard or PromptPay, checks the needed
 * fields, saves the choice through updatePosPayment and sends it as a Bundle to the shared static
 * handler. Both dialogs read the static ctx, thisapp and mHandlerPaymentDetails, so these must be
 * assigned before either dialog runs.
 */
/**
 * Hosts the two nested dialogs. Its static fields are the only link between them and the rest of
 * the app.
 */
public class POActivity extends AppCompatActivity {

    /**
     * Set to the newest instance in onCreate; because it is static, it keeps referring to that
     * activity until another onCreate replaces it.
     */
    /**
     * Static context used by the delete handler, the date dialog and ValidateFuction instead of
     * this, so it must hold a live context before any of them run.
     */
    /**
	 * Static context used by the help-tip listener, the cancel dialogs and the dbPO created in the
	 * cancel confirmation, in place of this activity.
	 */
    /**
     * Static, so code without an activity reference can use it; the wallet and bank-account
     * branches build their db helpers and dialog from it, so it must be set before those results
     * arrive.
     */
    /**
	 * Static, and used by the first-run save dialog to build a dbCookie, so it must be assigned
	 * before that dialog's buttons are pressed.
	 */
    /**
     * Static context that onClickItemDetails uses to open the product database.
     */
    /**
     * Static context that the delete handler uses to open dbPO.
     */
    /**
     * Used by the radio listeners to open dbPO and dbBookBank. radioPrompt also uses
     * ctx.getClass().getName() as the bank-book lookup key, so the key follows whatever class ctx
     * holds.
     */
    /**
     * Static references used to build the Intent to GenQrcodeActivity, to open dbCsgsysPayment and
     * to report errors through AppHelper; they must be set before LoadItemFromCloud runs, or those
     * calls receive null.
     */
    /**
     * Shared context used by the confirm dialog's database work, by the customer dialog's toasts
     * and by every content resolver call, so it must be non-null before any of these run.
     */
    /**
	 * Context used by the dialog for database helpers and toasts; it is static, so it must be
	 * assigned before ItemDetailsDialog is shown.
	 */
    /**
     * Used for the content resolver calls, the toasts and the database helpers in both dialogs.
     */
    static Context ctx;

    /**
     * Stays null until OnclickCusMetro runs in edit mode, so code that sends to it must expect
     * null before then.
     */
    /**
     * Replaced on each unknown supplier QR scan; a message posted to it links the scanned QR code
     * to the chosen partner.
     */
    public static Handler mHandlerCustomerMetro;

    /**
     * Static, so another screen can reach it: once onClickInvList installs it, any message it
     * receives reloads the item list and header here.
     */
    public static Handler mHandlerInvList;

    static final int METROSTYLE = 4;

    /**
     * Its action_done item is shown after a cash, credit or transfer click and hidden for wallet.
     */
    private Menu menu0;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";

    ContentValues cvText;

    /**
	 * Default texts keyed by view resource name; getTranslateFromDbItem reads it for every matched
	 * translation row, so it must be non-null when the dialog is built.
	 */
    static ContentValues cvTextItem;

    /**
     * Running totals that RefreshAllItems uses. The delete handler subtracts the removed row's
     * quantity and quantity × price from them.
     */
    /**
     * Running sums across every addItems call; each call adds its own qty and qty*price, never the
     * merged row total.
     */
    /**
     * Running quantity total; the delete handler subtracts each removed row's quantity from it.
     */
    /**
     * dVATRate starts at 7 and keeps that value until onClickSetVat loads the company rate or sets
     * it to 0 for the no-VAT mode.
     */
    double dSumQty = 0;
    /**
	 * Amount due; showBigChange subtracts it from the received total to get the change.
	 */
    /**
     * Amount charged by the wallet payment and recorded as the single transfer payment in the
     * bank-account branch.
     */
    /**
	 * dChangeAmt holds dReceivedAmt minus dTempAmt as set by CheckChangeAmt, and runAction checks
	 * it together with dTotalPaidAmt before saving.
	 */
    /**
     * Amounts that SaveTransaction reads when it writes the head, each stored with two decimals.
     * dVATRate starts at 7 and is written as the head VAT rate. A dReceivedAmt of zero means no
     * received cash was entered. dTempAmt is the cash amount recorded when VAT is not included and
     * nothing was received.
     */
    /**
     * Running amount total; the delete handler subtracts quantity times unit price for each
     * removed row.
     */
    /**
     * Order total used for payment checks: onClickQRPrompt requires it above zero, QRPayment sends
     * it, and view mode compares it with the stored cash row.
     */
    /**
     * Shared amounts: dTotalPaidAmt is sent as q_price and is the fallback amount in
     * SavePaymentItem, while the received and change amounts decide which figure each cash or
     * credit row records.
     */
    double dTotalPaidAmt = 0;
    double dTotalEarnedAmt = 0;
    /**
     * Default rate that onCreate overwrites with the company VAT rate, and sets to 0 when the
     * company or the PO option puts this document outside the VAT system.
     */
    /**
     * VAT percentage; 7 means 7%.
     */
    /**
     * dVATRate is a percentage starting at 7. dReceivedAmt is only read in the code shown, as the
     * amount the change is measured from.
     */
    double dVATRate = 7;
    /**
     * dTempAmt holds the VAT-adjusted total that both the change amount and the earned-amount
     * label are taken from.
     */
    double dVATAmt = 0;
    /**
     * Cash amount of the viewed payment, read only in the view-only branch of RefreshPayment.
     */
    /**
     * Received cash taken from the head row in view mode when no payment rows exist.
     */
    double dReceivedAmt = 0;
    /**
	 * Received total minus amount due; the change label shows it only when positive.
	 */
    /**
     * Added back to the displayed cash in view mode when the cash row equals the total exactly.
     */
    double dChangeAmt = 0;

    /**
     * The pre-VAT amount from the last total calculation, equal to dTotalEarnedAmt in both VAT
     * modes; the change is measured against it.
     */
    double dTempAmt = 0;

    /**
     * Text of today's date, used as the delivery date when a view-only order has none stored.
     */
    String strToday;

    /**
     * Customer code of the loaded header. It is static, so every instance shares it, and
     * RefreshHeader overwrites it on each load.
     */
    /**
     * Partner code stored by the new QR link once the partner chooser signals
     * mHandlerCustomerMetro, so it must hold the chosen code by the time that message arrives.
     */
    static String sCode;
    static String sCredit;

    /**
     * Passed only to the error helper when a provider call throws inside the customer lookup.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when the request call throws.
     */
    static AppCompatActivity thisapp;

    TextView txtCountDown;

    /**
     * Number of item rows. The delete handler reads it as the 1-based position of the last row.
     */
    /**
     * Counts rows inflated since the last reset; onResume reloads from the database only while
     * this is zero.
     */
    /**
     * Row count the delete handler relies on: it removes the TableLayout child at index
     * iMemRowCount - 1, meaning the last row.
     */
    int iMemRowCount = 0;

    /**
	 * Banknote counts; calBank turns them into dReceivedAmt, and clearChangeAmt resets them all to
	 * zero.
	 */
    /**
     * Counters that ResetItems zeroes together with the received and change amounts.
     */
    //Payment
    int iReceived1000 = 0;
    /**
     * Per-denomination received counts; the money field's Done action resets all of them to zero
     * before showBigChange runs.
     */
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    int intSelectedItem = 0;

    // 1. ชำระเงิน
    /**
     * Static handlers are rebuilt on every onClickPayment call, so a message sent to them runs
     * against the activity that last opened the payment dialog.
     */
    /**
     * Each time the payment dialog commits a choice, this handler gets a Message whose obj is a
     * Bundle with payment_type, credit_number, id_card and otp.
     */
    static Handler mHandlerPaymentDetails;

    static Handler mHandlerPaymentDetailSave;

    /**
     * Replaced with a new handler on each request-code-2 scan result; a message posted to it
     * starts the next product scan.
     */
    /**
     * A Handler built with no Looper binds to the thread that creates it, here the UI thread, so
     * messages posted to it run RefreshAllItems or ScanProdBarcode there. These fields are static,
     * so each new assignment replaces the handler that any earlier dialog would reach.
     */
    public static Handler mHandlerScanMore;

    /**
	 * One bundle reused by every tip request, so PARAM1 put by DeleteItemWithTip is still there
	 * when Clear1Item reads it after the dialog returns.
	 */
    Bundle bundleHelpTipSet = new Bundle();

    static Handler mHandlerHelpTip;
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    /**
     * Number of chip TextViews in llCUACCList1. It doubles as the insertion index, so new chips go
     * before the trailing input field.
     */
    int intCUACCCount1 = 0;
    /**
     * Width left for the receiver block after the label. It is set on focus change, when real
     * widths are known.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last line as left by RedrawLayout, which setEditTextPosition uses to decide
     * whether the input still fits.
     */
    int intReceiverListTotalWidth = 0;

    EditText edtCUACC1;

    /**
     * Set by RedrawLayout: true when the last chip it checked started a new line.
     * setEditTextPosition only moves the input when this is false.
     */
    boolean boolJustNewLine = true;

    /**
     * Book key passed with every QR lookup and insert, so the same QR code can map to different
     * partners in different books.
     */
    String strXSactBook;
    /**
     * Written as-is to the head's xsact_suffix column; the suffix text view read in
     * SaveTransaction does not feed it.
     */
    String strXSactSuffix;
    /**
     * Cleared when the company's VAT-out value or the po_vat_is_out option selects the
     * out-of-price mode; otherwise true.
     */
    /**
     * Starts true, so prices are treated as VAT inclusive until the checkbox is unchecked.
     */
    /**
     * True treats prices as VAT-inclusive and extracts VAT from the total; false adds VAT on top.
     */
    /**
     * True means prices already include VAT and the VAT is extracted from the total; false means
     * VAT is added on top.
     */
    /**
     * boolInclude true means prices already contain VAT; isSave true stops onPause from writing
     * the draft header.
     */
    boolean boolInclude = true;
    boolean boolInVat = true;       // ใช้กับ VAT Table ที่ไม่อยู่ระบบภาษีมูลค่าเพิ่ม

    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int SCAN_WALLET = 20;

    // GCM---------------------------------------------------------------------
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    TextView txtErrorMsg;
    ImageView imgRefreshGProduct;

    static final String BD_CODE = "code";
    static final String BD_PDNAME = "pdname";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_DEBIT = "cus_debit";
    static final String BD_PRICE = "price";
    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";
    static final String BD_PAYTYPE = "payment_type";
    static final String BD_QTY = "qty";
    static final String BD_BARCODE = "barcode";
    static final String BD_TYPE_PROD = "type_prod";
    static final String BD_MEMBER_BARCODE = "mem_barcode";
    static final String BD_UNIT = "unit";
    static final String BD_OTP = "otp";
    static final String BD_STOCK_USER_STATUS = "stock_user_status";
    static final String BD_STOCK_USER_QTY = "stock_user_qty";
    static final String BD_STOCK_ORG_STATUS = "stock_org_status";
    static final String BD_STOCK_ORG_QTY = "stock_org_qty";
    static final String BD_STOCK_SHOP_STATUS = "stock_shop_status";
    static final String BD_STOCK_SHOP_QTY = "stock_shop_qty";
    static final String BD_STOCK_UNIT = "stock_unit";

    /**
     * Allocated by setImageDefault with maxImage entries, one change flag per slot in img.
     */
    /**
     * Parallel to img and true for each slot filled from stored data. It must be allocated with at
     * least three elements before RefreshHeader runs.
     */
    /**
     * One flag per image slot: index 0 is the main image, 1 the customer image and 2 the transfer
     * image. A true flag requires img to hold bytes at the same index.
     */
    /**
     * One flag per image slot, set to true when setImgBill loads a stored image into that slot.
     * The array must exist with at least three entries before a view-only reload.
     */
    /**
     * Parallel to img; set true when a slot's bytes are replaced or rotated.
     */
    boolean boolChangeImg[];

    ImageView image1;

    /**
	 * Records which scan was launched last: 2 from ScanProdBarcode, 3 from ScanCustomerBarcode,
	 * the same value passed as the code to BarcodeLibZxing.onScan.
	 */
    /**
     * Scan mode read by onActivityResult: 3 routes a scan to supplier lookup, 20 to wallet
     * payment, and any other value to product lookup.
     */
    /**
     * Request code handed to the barcode scanner; scanWallet overwrites it with 20 before
     * scanning, so its value reflects the last scan started.
     */
    static int iSCAN = 2;

    /**
     * Current photo slot, 1 to 3, set by OnclickTakePhoto; 0 after the confirm button clears a
     * slot.
     */
    int Image1;
    ImageView Metro;
    private TextView txtCusName, txtCusBarcode;

    String mCurrentPhotoPath;
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    /**
     * Request code passed by CropImage; the cropped picture comes back to onActivityResult under
     * this code.
     */
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action asked for storage permission: false for the camera, true for the
     * gallery.
     */
    boolean boolCemareOrGallery = false;
    int mDay, mMonth, mYear;
    /**
     * JPEG bytes of the current picture; resizePic overwrites it on each fine-step pass and the
     * crop branch replaces it with the final full-quality image.
     */
    byte[] img1 = null;
    /**
     * Holds exactly maxImage slots after setImageDefault, each null until an image is stored.
     */
    /**
     * Decoded bill images by slot: 0 main, 1 customer, 2 transfer. The list starts empty, so three
     * entries must be added before setImgBillFromData calls set, or set throws
     * IndexOutOfBoundsException.
     */
    /**
     * Decoded image bytes by slot index. The list starts empty, so entries must be added before
     * setImgBill can replace them.
     */
    /**
     * Photo bytes per slot: index 0 is the document photo, 1 the customer photo and 2 the payment
     * photo. setPicTemp and the confirm button read and write it with Image1 - 1, so it must
     * already hold at least three entries.
     */
    ArrayList<byte[]> img = new ArrayList<>();
    boolean boolChangeImg1 = false;
    /**
     * Static so the camera URI survives between launching a capture and receiving its result;
     * gallery and crop results fall back to it when their intent carries no data URI.
     */
    private static Uri fileUri = null;
    /**
     * Controls how many slots setImageDefault creates in img and boolChangeImg.
     */
    int maxImage = 3;
    boolean isImageFitToScreen = false;
    /**
     * Latest processed bitmap; resizePic always stores its final result here as well as returning
     * it.
     */
    /**
     * Full bitmap last decoded by decodeUri. When it is non-null, the confirm button saves it to
     * the slot; when it is null, the slot's column is cleared.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    /**
     * Guard that keeps TimerRefresh from posting the runnable more than once.
     */
    /**
     * Cleared in onDestroy together with removing timerRunnable from timerHandler.
     */
    boolean isRefresh = false;
    /**
     * Created when the activity is constructed, so it posts to the thread that builds the
     * activity; timerRunnable reschedules itself through it.
     */
    /**
     * Posts timerRunnable; onDestroy removes its callbacks so nothing queued runs after the
     * activity is gone.
     */
    final Handler timerHandler = new Handler();

    // Polls the last scanned barcode and adds it as an item once a line break arrives
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            // When isRefresh is false, the runnable neither reads the barcode nor posts itself
            // again, so polling stops until something posts it anew.
            if (isRefresh) {

                // A barcode counts as complete only once it contains CR (13) or LF (10); a partial
                // scan stays in lastBarcode for a later tick. Example: "885123\r\n" becomes
                // "885123" before it is added.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf(13) != -1 || _gb.lastBarcode.indexOf(10) != -1)) {

                    String strBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(strBarcode);
                    // Clearing after the add keeps the same code from being added again on every
                    // 300 ms tick.
                    _gb.lastBarcode = "";
                }

                timerHandler.postDelayed(this, 300);
            }
        }
    };

    /**
     * Set true only after a fully successful save, just before the activity finishes.
     */
    /**
     * When true, onDestroy skips writing the header and payment, leaving the stored order as
     * saved.
     */
    boolean isSave = false;
    /**
     * dDiscountNumber is written to both the discount amount column and the discount number column
     * of the head.
     */
    /**
     * A fixed amount subtracted from the item sum before VAT is worked out.
     */
    /**
     * Written by onDestroy as two-decimal strings, e.g. 5 becomes "5.00".
     */
    double dDiscountNumber = 0;
    /**
     * A percentage read from the saved head; the totals in ReloadAllItems do not use it.
     */
    double dDiscountPercent = 0;
    /**
     * The item sum before the discount and VAT, as shown in the pre-discount total labels.
     */
    double dTotalNet = 0;
    /**
     * Characters typed since the current burst started, built by dispatchKeyEvent.
     */
    String s = "";
    /**
     * Time of the first key in the current burst, not of the latest key.
     */
    long timereceive = 0;
    /**
	 * Cash and credit portions; showBigChange adds them into dReceivedAmt and may recompute the
	 * credit part.
	 */
    /**
     * Per-type amounts read from payment rows by RefreshPayment3.
     */
    double dReceivedCashAmt = 0;
    double dReceivedCreditAmt = 0;

    /**
     * Request code passed to startActivityForResult when GenQrcodeActivity is opened, so a result
     * handler can tell that screen's result apart from others.
     */
    int QR_PAYMENT = 16;

    /**
     * Id of the last QR payment request, reused by getLoadItemFromCloud.
     */
    /**
     * Key passed to dbCsgsysPayment.getDataConfirm on each retry to choose between two waiting
     * messages.
     */
    String sq = "";
    /**
     * Set true when a QR request starts; after that, QRPayment shows a wait toast and returns.
     */
    /**
     * Gate for the polling Runnable: each run returns at once while it is false, and every
     * finishing branch sets it false, which also stops further reposts. LoadItemFromCloud doesn't
     * set it true, so a caller must do so before calling it.
     */
    boolean reqLitecall = false;
    /**
     * Re-entrancy guard shared by both discount watchers, so text one watcher writes into the
     * other field is not parsed back again.
     */
    boolean isEditDiscount = false;
    /**
     * The reference number loaded from the saved head, or "" when none is stored.
     */
    String sInvSelect = "";

    /**
     * Both start as the header's stored reference GID, so the loaded value is kept in
     * gidReferenceOld apart from any later choice held in gidReferenceNew.
     */
    /**
     * The reference gid as loaded from the saved head, or "" when none is stored.
     */
    /**
     * gidReferenceOld and sInvSelect hold the gid and text of the reference last picked;
     * gidReferenceNew is what onPause stores.
     */
    String gidReferenceOld = "";
    /**
     * Gid of the referenced document. It is kept only when the invoice reference field is filled;
     * otherwise SaveTransaction clears it before updateDocRef runs.
     */
    /**
     * Set to the same loaded gid as gidReferenceOld during a view-only reload.
     */
    String gidReferenceNew = "";

    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            // Both photo buttons share request code 1, so boolCemareOrGallery records which one
            // asked for permission: false for the camera, true for the gallery.
            Integer requestCode = 1;

            if (id == R.id.imgTakePhoto) {

                // Runtime permission checks exist only from API 23; on older devices the
                // permission is granted at install, so the picker opens directly.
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

                // Clearing puts back the placeholder drawable and encodes it as a quality-100 JPEG
                // into img1. After a clear, img1 holds the placeholder's bytes rather than null.
                image1.setImageResource(R.drawable.change_attach);
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                tmpBill = null;
            }
        }
    };

    /**
	 * Created in onClickCustomerDetails; any message it receives triggers RefreshHeader, whatever
	 * the message holds.
	 */
    /**
     * Receives one Message per confirmed customer edit, with obj holding a Bundle that uses the
     * same keys the dialog reads from its arguments.
     */
    static Handler mHandlerCustomer;

    /**
	 * Receives a Message whose obj is a Bundle holding the saved line's barcode, pdname, price,
	 * qty, unit and code when the user confirms.
	 */
    static Handler mHandlerItemDetails;

    /**
     * Starts as a plain Handler that ignores messages. Each call to OnclickSell or OnclickSellList
     * replaces it, and after that any message removes the row at iMemRowCount - 1.
     */
    /**
     * Replaced with a handler that deletes a row every time OnclickGroupProd runs.
     */
    public static Handler mHandlerDel = new Handler();

    String strMobilePosRefType;

    /**
     * Formats the running number at the front of the displayed document number. It is not assigned
     * in this class, so it must be set before ResetXSactRunning runs.
     */
    static DecimalFormat dfRunning;

    Handler handlerReport = new Handler();

    int lastRunning = 0;

    boolean isLock = false;

    int intTrySavingCount = 0;

    static boolean isDownload = false;

    /**
     * A SaveTransaction result of 0 or less counts as a failure. Because of the post-increment,
     * failures with the count at 0 and at 1 retry after one second, and the third consecutive
     * failure (2 > 1) resets the count and shows the retry toast, so there are at most three
     * attempts per run.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {

            int intSavingDoc = SaveTransaction();

            if (intSavingDoc <= 0) {

                if (intTrySavingCount++ > 1) {

                    intTrySavingCount = 0;

                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();

                } else {

                    // Built on the calling thread's looper, so the retry runs on the same thread
                    // as the failed attempt.
                    Handler handler = new Handler(Looper.myLooper());

                    handler.postDelayed(this, 1000);

                }
            }
        }
    };

    /**
     * Index of the selected warehouse. In edit mode it must be valid in both sApWhCode and
     * sApWhName when onDestroy runs.
     */
    /**
     * Index into the parallel sApWhCode and sApWhName arrays, kept in step with the warehouse
     * spinner.
     */
    int iSpWH = 0;
    String[] sApWhCode = new String[0];
    String[] sApWhName = new String[0];

    final int SELECT_ACCOUNT = 51;

    int SELECT_DELIVERY = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dbOptionCookie dbOption = null;

        // ดึงข้อมูล profile การใช้งาน
        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_po_warehouse);

        setTitle("ใบสั่งซื้อ");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // setImageDefault only fills the image slots when img is empty, so calling it here does
        // not discard images that are already stored.
        setImageDefault();

        // Both statics must be set before the helpers below run, since they pass this activity as
        // the context.
        ctx = this;
        thisapp = this;

        checkCompanyProfile();

        setCvTextDefault();

        getTranslateFromDb();

        // The view reset is skipped in view-only mode, so the data shown stays untouched.
        if (!_Global.boolPageViewOnly) {
            new dbPO(this).resetView();
        }

        Metro = (ImageView) findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");

        setEditDiscount();

        ResetXSactRunning();

        setMoney();

        setUpRadioType();

        // In view-only mode only the include checkbox is disabled; all of the VAT, option and
        // barcode setup in the else branch is skipped.
        if (_Global.boolPageViewOnly) {
            CheckBox chkInclude = (CheckBox) findViewById(R.id.CheckInclude);
            chkInclude.setEnabled(false);
        } else {

            dbOption = new dbOptionCookie(this);
            final dbCompany dbComp = new dbCompany(this);

            ContentValues cvVat = dbComp.getVatByCompany2();
            TextView txtVATRate = (TextView) findViewById(R.id.textVATRate);

            // The rate, the out-of-price flag and the VAT-system flag all come from the company's
            // VAT record.
            dVATRate = cvVat.getAsDouble("s_company_vat_rate");
            String sVat = cvVat.getAsString("s_company_vat_is_out");
            String sVatSystem = cvVat.getAsString("s_company_in_vat_system");

            RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

            // When the company's VAT-system value matches this literal, the VAT radio group and
            // the VAT rows are hidden and the rate is forced to 0, so no VAT is computed.
            if (sVatSystem.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e2d\u0e22\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21")) {

                rdGroupVat.setVisibility(View.GONE);
                boolInVat = false;
                dVATRate = 0;

                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);


            } else {

                rdGroupVat.setVisibility(View.VISIBLE);
                boolInVat = true;

                // %.0f rounds to a whole number: a rate of 7 shows "VAT 7%", and a rate of 7.5
                // shows "VAT 8%".
                txtVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                // The company's VAT-out value decides whether VAT is added outside the price
                // (boolInclude false) or kept inside it.
                if (sVat.equalsIgnoreCase("ภาษีแยกนอก")) {
                    boolInclude = false;
                } else {
                    boolInclude = true;
                }

            }

            String sPackageName = _Global.getPackageName();

            // For these three package names the PO option cookie overrides the company settings
            // above, and the radio group is shown again even if the company branch hid it.
            if (sPackageName.equalsIgnoreCase("com.solverex.crystalpos") || sPackageName.equalsIgnoreCase("com.solverex.clouderp")
                    || sPackageName.equalsIgnoreCase("com.solverex.eaccditor")) {

                rdGroupVat.setVisibility(View.VISIBLE);

                // The option defaults to "1"; only "0" puts the PO outside the VAT system,
                // checking rdOutVat and zeroing the rate.
                String strPoVatSystem = dbOption.getString("po_in_vat", "1");

                if (strPoVatSystem.equalsIgnoreCase("0")) {

                    RadioButton rdOutVat = (RadioButton) findViewById(R.id.rdOutVat);
                    rdOutVat.setChecked(true);
                    boolInVat = false;
                    dVATRate = 0;

                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);

                } else {

                    boolInVat = true;

                    txtVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    if (sVat.equalsIgnoreCase("ภาษีแยกนอก")) {
                        boolInclude = false;
                    } else {
                        boolInclude = true;
                    }

                    // ตั้งค่าการคิดภาาษีเริ่มต้น
                    String strVatIsOut = dbOption.getString("po_vat_is_out", "0");

                    // po_vat_is_out defaults to "0" (VAT inside the price); "1" selects rdVatOut
                    // and clears boolInclude, overriding the company default set just above.
                    if (strVatIsOut.equalsIgnoreCase("1")) {
                        boolInclude = false;
                        RadioButton rbVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                        rbVatOut.setChecked(true);
                    } else {
                        RadioButton rbVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                        rbVatIN.setChecked(true);
                        boolInclude = true;
                    }
                }
            } else {

                // Other packages hide the radio group but keep the rate and the include flag taken
                // from the company record.
                rdGroupVat.setVisibility(View.GONE);

            }

            final EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
            edtProdSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String strBarcode = s.toString();
                    // The watcher acts only once a newline is present, which is how a
                    // keyboard-wedge scanner ends a code; partial typing returns early.
                    int intNewLine = strBarcode.indexOf("\n");

                    if (intNewLine != -1) {
                        // Reads the whole field and removes every CR and LF, so a code typed
                        // before the scanner's terminator is taken as one string.
                        strBarcode = edtProdSearch.getText().toString().replace("\r", "").replace("\n", "");
                    } else {
                        return;
                    }

                    if (!strBarcode.isEmpty()) {

                        SetNewItem(strBarcode);

                        // Clearing the field fires onTextChanged again with empty text; with no
                        // newline it returns at once, so the clear does not loop.
                        edtProdSearch.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Runs in both view-only and edit mode, after all of the VAT setup.
        setPORef();

    }

    /**
     * Fallback label text keyed by view resource name; getTranslateFromDb passes cvText's entry
     * for each view to genView, so this must run before it, as onCreate does. cvTextItem is static
     * and shared by every instance.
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

    /**
     * Loads the translation rows for "POS_ACTIVITY" in the user's language. When there are none or
     * too few, it regenerates them and queries again, then resolves each row's resource name to a
     * view id and applies the text and style to that view.
     */
    private void getTranslateFromDb() {

        String sLanguage = new dbUserProfile(this).getMyLanguage();
        dbTranslate dbTranslate = new dbTranslate(this);

        Cursor cursorT = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sLanguage);

        if (cursorT != null) {

            cursorT.moveToFirst();
            int intTotalRows = cursorT.getCount();

            if (intTotalRows > 0) {

                // Fewer than 26 rows is treated as an incomplete set: the rows are regenerated and
                // the cursor is re-queried before the loop runs.
                if (intTotalRows < 26) {
                    dbTranslate.genTextFromActivityBuy(null);
                    dbTranslate.genEmptyTextActivityBuy(sLanguage);

                    cursorT.close();
                    cursorT = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sLanguage);
                    cursorT.moveToFirst();
                    intTotalRows = cursorT.getCount();
                }

                // เรียงลำดับการปรับ ภาษา
                for (int i = 0; i < intTotalRows; i ++) {

                    String strResId = cursorT.getString(cursorT.getColumnIndex("s_translate_item_r_id"));
                    String strText = cursorT.getString(cursorT.getColumnIndex("s_translate_item_text"));
                    String strStyle = cursorT.getString(cursorT.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name, so rows for views
                    // absent from this layout are skipped by the check below.
                    int intResId = getResources().getIdentifier(strResId, "id", getPackageName());

                    if (intResId > 0) {

                        View mRootView = getWindow().getDecorView();
                        dbTranslate.genView(this, mRootView, intResId, strText, strStyle, strResId, sLanguage, "POS_ACTIVITY", cvText.getAsString(strResId));

                    }

                    // The cursor is advanced manually because the loop counts rows and does not
                    // use moveToNext as its condition.
                    cursorT.moveToNext();
                }

            } else {

                // With no rows at all, the same generate-and-requery path runs, guarded by a
                // second null check.
                dbTranslate.genTextFromActivityBuy(null);
                dbTranslate.genEmptyTextActivityBuy(sLanguage);

                cursorT.close();
                cursorT = dbTranslate.getAllItemFromActivity("POS_ACTIVITY", sLanguage);

                if (cursorT != null) {

                    cursorT.moveToFirst();
                    intTotalRows = cursorT.getCount();

                    // เรียงลำดับการปรับ ภาษา
                    for (int i = 0; i < intTotalRows; i ++) {

                        String strResId = cursorT.getString(cursorT.getColumnIndex("s_translate_item_r_id"));
                        String strText = cursorT.getString(cursorT.getColumnIndex("s_translate_item_text"));
                        String strStyle = cursorT.getString(cursorT.getColumnIndex("s_translate_item_type"));
                        int intResId = getResources().getIdentifier(strResId, "id", getPackageName());

                        if (intResId > 0) {

                            View mRootView = getWindow().getDecorView();
                            dbTranslate.genView(this, mRootView, intResId, strText, strStyle, strResId, sLanguage, "POS_ACTIVITY", cvText.getAsString(strResId));

                        }

                        cursorT.moveToNext();
                    }
                }
            }

            // Closed only inside the outer null check, after whichever branch ran.
            cursorT.close();
        }
        dbTranslate.close();
    }

    /**
     * Runs only while img is empty: it allocates boolChangeImg and adds maxImage null slots with
     * false flags, so later calls leave existing images alone.
     */
    private void setImageDefault() {

        if (img.size() == 0) {

            boolChangeImg = new boolean[maxImage];
            img.clear();

            for (int intX = 0; intX < maxImage; intX++) {
                img.add(intX, null);
                boolChangeImg[intX] = false;
            }

        }
    }

    /**
     * Reverses the shown dd-MM-yyyy date into yyyy-MM-dd, so "aa-bb-cccc" becomes "cccc-bb-aa",
     * and compares it with the company's start date. An earlier date is replaced by the company
     * date, and a toast explains why.
     */
    private void CheckChangeDate() {

        TextView textDate = (TextView) findViewById(R.id.textXSactDate);

        String[] strFromDate = textDate.getText().toString().split("-");

        String strCheckDate = "";

        // With fewer than three dash-separated parts, strCheckDate stays empty, parsing it throws,
        // and the catch leaves the date unchanged.
        if (strFromDate.length >= 3) {
            strCheckDate = strFromDate[2] + "-" + strFromDate[1] + "-" + strFromDate[0];
        }

        dbCompany dbC = new dbCompany(this);
        Cursor curCom = dbC.getCompany();
        String strCompanyDate = curCom.getString(curCom.getColumnIndex("s_company_cal_date"));

        // The check runs only when the company date has exactly ten characters, the length of
        // yyyy-MM-dd.
        if (strCompanyDate.length() == 10) {

            String format = "yyyy-MM-dd";
            SimpleDateFormat inputFormat = new SimpleDateFormat(format);

            try {
                Date dateCurrent = inputFormat.parse(strCompanyDate);
                Date dateSend = inputFormat.parse(strCheckDate);

                // Dates that fall on or after the company date pass unchanged; only a strictly
                // earlier date is reset.
                if (dateCurrent.getTime() > dateSend.getTime()) {
                    textDate.setText(_Global.toInputDateFormat(dateCurrent, 1, null));
                    Toast.makeText(this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException pe) {
            }

        }
    }

    /**
     * Counts the company rows, treating a null cursor as zero. With no profile it shows a warning
     * dialog: Yes opens Company2Activity without finishing this screen, and No finishes this
     * activity.
     */
    private void checkCompanyProfile() {

        dbCompany dbCom = new dbCompany(this);

        // เช็คข้อมูลโปรไฟล์
        Cursor curCompany = dbCom.getCompany();
        int intCompanyCount = 0;

        if (curCompany != null) {
            intCompanyCount = curCompany.getCount();
        }
        if (curCompany != null) curCompany.close();
        dbCom.close();

        if (intCompanyCount <= 0) {

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:

                            Intent registerUserIntent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(registerUserIntent);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            finish();
                            break;

                    }
                }
            };

            View alert_warning_dialog = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

            // The "ALERT_HAS_COMPANY" key and the inflated layout are passed to
            // AlertWarningDialog, and setTextFromDb is called after the detail text is set.
            AlertWarningDialog warningDialog = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", alert_warning_dialog);

            warningDialog.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            warningDialog.setShowImage(false);
            warningDialog.setTextFromDb();
            warningDialog.setPositiveButton("Yes", onClickListener).setNegativeButton("No", onClickListener).show();

        }

    }

    /**
     * In edit mode this starts ProductMetro for a result with request code METROSTYLE and sets the
     * product-page flags. The delete handler below is installed in both modes.
     */
    public void OnclickSell(View view)
    {
        if (!_Global.boolPageViewOnly) {
            Intent product = new Intent(this, ProductMetro.class);
            product.putExtra("SelectProduct", "ProductMetro");
            product.putExtra("POProduct","Product");
            startActivityForResult(product, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 15;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // iMemRowCount is used as a 1-based count, so this is the index of the last row.
                // For example, a count of 3 targets child 2.
                int intRow = iMemRowCount - 1;
                double a, b;
                a = b = 0;
                getLayoutInflater();
                TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                dbPO dbPO = new dbPO(ctx);

                // getChildAt returns null for an index out of range, and the instanceof test then
                // fails. Nothing is removed, a and b stay 0, and only the refresh below has any
                // effect.
                if (table.getChildAt(intRow) instanceof TableRow) {
                    TableRow rowItem = (TableRow) table.getChildAt(intRow);
                    TextView textQtyAndGrPrice = (TextView) rowItem.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndGrPrice = String.valueOf(textQtyAndGrPrice.getText());
                    // The row text must contain "@" and look like "2 @ 1,250.00". The quantity is
                    // the part before "@" and the price is the part after it. The price is parsed
                    // with the default-locale number format so grouping separators are accepted,
                    // which gives a = 2 and b = 1250.
                    String strGrPrice = strQtyAndGrPrice.substring(+strQtyAndGrPrice.indexOf("@") + 1).trim();

                    a = Double.parseDouble(strQtyAndGrPrice.substring(0, strQtyAndGrPrice.indexOf("@")).trim()); // qty
                    try {
                        // If parsing fails, b stays 0 and only the quantity is taken off dSumQty.
                        // The amount is left unchanged.
                        b = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strGrPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    table.removeView(rowItem);

                    // Renumbers the detail and delete icons of the remaining rows with 1-based
                    // tags so they match the new positions. Every child is cast to TableRow.
                    for (int j = 0; j < table.getChildCount(); j++) {
                        TableRow row = (TableRow) table.getChildAt(j);
                        ImageView img1 = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        ImageView img2 = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        img1.setTag(Integer.toString(j + 1));
                        img2.setTag(Integer.toString(j + 1));
                    }
                }
                // Tracing the example: dSumQty drops by 2 and dTotalPaidAmt drops by 2 × 1250 =
                // 2500 before the item list is redrawn.
                dSumQty -= a;
                dTotalPaidAmt -= a*b ;
                RefreshAllItems();

            }
        };
    }

    /**
     * Same as OnclickSell, but it also passes the ListProduct extra to ProductMetro, and it
     * installs an identical delete handler.
     */
    public void OnclickSellList(View view)
    {
        if (!_Global.boolPageViewOnly) {
            Intent product = new Intent(this, ProductMetro.class);
            product.putExtra("SelectProduct", "ProductMetro");
            product.putExtra("POProduct","Product");
            product.putExtra("ListProduct","ProductList");
            startActivityForResult(product, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 15;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int intRow = iMemRowCount - 1;
                double a, b;
                a = b = 0;
                getLayoutInflater();
                TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
                dbPO dbPO = new dbPO(ctx);

                if (table.getChildAt(intRow) instanceof TableRow) {
                    TableRow rowItem = (TableRow) table.getChildAt(intRow);
                    TextView textQtyAndGrPrice = (TextView) rowItem.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndGrPrice = String.valueOf(textQtyAndGrPrice.getText());
                    String strGrPrice = strQtyAndGrPrice.substring(+strQtyAndGrPrice.indexOf("@") + 1).trim();

                    a = Double.parseDouble(strQtyAndGrPrice.substring(0, strQtyAndGrPrice.indexOf("@")).trim()); // qty
                    try {
                        b = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strGrPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    table.removeView(rowItem);

                    for (int j = 0; j < table.getChildCount(); j++) {
                        TableRow row = (TableRow) table.getChildAt(j);
                        ImageView img1 = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        ImageView img2 = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        img1.setTag(Integer.toString(j + 1));
                        img2.setTag(Integer.toString(j + 1));
                    }
                }
                dSumQty -= a;
                dTotalPaidAmt -= a*b ;
                RefreshAllItems();

            }
        };
    }


    /**
     * The customer picker is started without a result. The choice comes back as a message on
     * mHandlerCustomerMetro, which refreshes the header.
     */
    public void OnclickCusMetro(View view)
    {
        if (!_Global.boolPageViewOnly) {
            Intent customer = new Intent(getApplicationContext(), CustomerMetro.class);
            customer.putExtra("SelectCustomer", "SelectMetroPO");
            customer.putExtra("SecondSupplier", "Second");
            startActivity(customer);

            mHandlerCustomerMetro = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The clicked view must be a TextView, and it receives the chosen date.
     */
    public void onClickDate(View view){
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;

            final Calendar c = Calendar.getInstance();
            // These fields are reset to today before the dialog reads them, so the picker always
            // opens on today rather than on the date stored after the last pick.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);


            _Global.ToDate1(strToday,null,null);

            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR,year);
                    c.set(Calendar.MONTH,month);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // The picked date becomes an input-format string for display, then it is
                    // converted to the DB format so it can be compared with the bounds.
                    String mm = _Global.toInputDateFormat(c.getTime(), null, null);


                    final TextView edate;
                    edate = (TextView) findViewById(R.id.textXSactDate);

                    String dat = _Global.toDbDateFormat(mm, null, null);
                    // The allowed range is computed at the moment of selection: from 60 days
                    // before now to 7 days after now, keeping the current time of day.
                    final Calendar min = Calendar.getInstance();
                    final Calendar max = Calendar.getInstance();
                    min.add(Calendar.DAY_OF_MONTH, -60);
                    max.add(Calendar.DAY_OF_MONTH, 7);
                    final Date min1 = min.getTime();
                    final Date max1 = max.getTime();
                    // Each bound is formatted as dd-MM-yyyy. That same string is what the view
                    // shows when a pick is clamped, and its DB-format copy is used for the
                    // comparison.
                    final SimpleDateFormat mydate = new SimpleDateFormat("dd-MM-yyyy");
                    final String mindate = mydate.format(min1);
                    final String maxdate = mydate.format(max1);
                    final String min_db = _Global.toDbDateFormat(mindate, null, null);
                    final String max_db = _Global.toDbDateFormat(maxdate, null, null);

                    ValidateFuction v = new ValidateFuction(ctx);
                    // A pick earlier than the lower bound is replaced by mindate, and one later
                    // than the upper bound is replaced by maxdate, each with a long toast. For
                    // example, if today is the 10th and the 20th is picked, the view shows the
                    // 17th. Whether a boundary day itself passes depends on date1BeforDate2.
                    if(v.date1BeforDate2(min_db,dat)==true)
                    {
                        if(v.date1BeforDate2(dat,max_db)==true)
                        {
                            txtdate.setText(mm);
                        }
                        else {
                            txtdate.setText(maxdate);
                            Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        txtdate.setText(mindate);
                        Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                    }
                    // Runs after the text is set in every branch, so it always sees the final,
                    // clamped value.
                    CheckChangeDate();
                    mDay = dayOfMonth;
                    mMonth = month;
                    mYear = year;
                }
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        } else {
            Toast.makeText(this, "Page View Only",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In edit mode this copies the checkbox state into boolInclude and recomputes the items. The
     * checked branch labels VAT as included and the other clears the label. In view-only mode the
     * checkbox is disabled after the toast so further taps are blocked.
     */
    public void onClickCheckInclude(View view){
        CheckBox chk = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtvat = (TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (chk.isChecked()) {
                boolInclude = true;
                txtvat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                txtvat.setText("");
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only",Toast.LENGTH_LONG).show();
            chk.setEnabled(false);
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout lay1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtCUACC = (TextView) findViewById(R.id.textCUACCLabel);

        // Widths are 0 until the views have been laid out, so this is read on focus change rather
        // than during creation.
        intCUACC_ReceiverBlockWidth = lay1.getWidth()-txtCUACC.getWidth();
    }

    /**
     * Arranges the children of llCUACCList1 as a wrapping flow. Each child after the first is
     * placed END_OF the one before it. When the running width plus the next child's width exceeds
     * the available width, the child starts a new line below the first view of the previous line,
     * and later children keep that BELOW rule. For example, with 300 available and widths 120, 120
     * and 100, the third child starts line two and the width resets to 100.
     */
    protected void RedrawLayout()
    {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        int availableWidth = relativeLayout.getMeasuredWidth() - (relativeLayout.getPaddingLeft() + relativeLayout.getPaddingRight());
        TextView viewLast = null;
        TextView viewNewPrev = null;

        int ViewWidth = 0;

        // With zero or one child nothing is repositioned and ViewWidth stays 0.
        if (relativeLayout.getChildCount() > 1) // if more than 1 view
        {
            // first view of the current line
            viewLast = (TextView) relativeLayout.getChildAt(0);

            ViewWidth = 0;
            for(int i=0;i<relativeLayout.getChildCount();i++) // each block of word
            {
                RelativeLayout.LayoutParams rpNowa = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // measure(0,0) asks for the unconstrained natural width, which is valid even
                // before the view is laid out.
                relativeLayout.getChildAt(i).measure(0,0);
                final int ChildWidth = relativeLayout.getChildAt(i).getMeasuredWidth();

                if(i==0) // first block rect of word
                {
                    ViewWidth = ViewWidth + ChildWidth;
                }
                else // more than 1 block
                {
                    rpNowa.addRule(RelativeLayout.END_OF, relativeLayout.getChildAt(i-1).getId());

                    if ((ViewWidth + ChildWidth) > availableWidth) // check width
                    {
                        TextView viewNew;
                        boolJustNewLine=true;
                        // The last child is cast to EditText because it is the input field that
                        // follows the chips.
                        if(i==relativeLayout.getChildCount() - 1) // if last view
                        {
                            viewNew = (EditText) relativeLayout.getChildAt(i);
                        }
                        else // if not last view
                        {
                            viewNew = (TextView) relativeLayout.getChildAt(i);
                        }
                        rpNowa.removeRule(RelativeLayout.END_OF);
                        // the new line goes below the first view of the previous line
                        viewNewPrev = viewLast;
                        viewLast = viewNew;
                        ViewWidth = ChildWidth;

                    } else // if not over
                    {
                        boolJustNewLine=false;
                        ViewWidth = ViewWidth + ChildWidth;

                    }
                    if (viewNewPrev != null) {
                        rpNowa.addRule(RelativeLayout.BELOW, viewNewPrev.getId());
                    }
                }
                relativeLayout.getChildAt(i).setLayoutParams(rpNowa);
            }

            // Chips are added as GONE, so the newest chip, which sits just before the input, only
            // becomes visible once it has been positioned.
            relativeLayout.getChildAt(relativeLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        intReceiverListTotalWidth = ViewWidth;

    }

    /**
     * Puts the trailing input field after the last chip, or below it when it would not fit. It
     * relies on the width and line flag left by RedrawLayout, so RedrawLayout must run first.
     */
    protected void setEditTextPosition()
    {
        if(!boolJustNewLine)
        {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int availableWidth = relativeLayout.getMeasuredWidth() - (relativeLayout.getPaddingLeft() + relativeLayout.getPaddingRight());

            if (relativeLayout.getChildCount() > 1)
            {
                TextView viewLast2 = (TextView) relativeLayout.getChildAt(relativeLayout.getChildCount() - 2);
                TextView viewNew2 = (EditText) relativeLayout.getChildAt(relativeLayout.getChildCount() - 1);
                viewNew2.measure(0, 0);
                final int ChildWidth = viewNew2.getMeasuredWidth();

                RelativeLayout.LayoutParams rpNowa = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                if ((intReceiverListTotalWidth + ChildWidth) > availableWidth) // check width
                    {
                        rpNowa.addRule(RelativeLayout.BELOW, viewLast2.getId());
                    }
                    else // if not over
                    {
                        rpNowa.addRule(RelativeLayout.END_OF, viewLast2.getId());
                        // The top margin copies the last chip's top so the input lines up on that
                        // chip's row. The END_OF rule alone would leave it at the top.
                        rpNowa.topMargin = viewLast2.getTop();
                    }
                viewNew2.setLayoutParams(rpNowa);
            }
        }
    }

    /**
     * Adds one receiver chip before the input field and schedules a relayout. The chip starts GONE
     * until RedrawLayout places it and makes it visible.
     */
    private void add1RecAddress(String strCUACCdetail) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        final TextView recBlockItem = new TextView(this);
        final LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParam.setMargins(6, 0, 0, 0);
        recBlockItem.setLayoutParams(labelParam);
        recBlockItem.setVisibility(View.GONE);
        // RedrawLayout builds its positioning rules from view ids, so each chip needs its own id.
        // Here the id is taken from the clock.
        recBlockItem.setId((int) System.currentTimeMillis()); // set specific id
        recBlockItem.setOnClickListener(new View.OnClickListener() { // set action when click
            @Override
            public void onClick(View v) {
                // Tapping a chip deletes it and lowers the count, so the insertion index stays in
                // step with the number of chips.
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);

                // Posted so the relayout runs after the removal has taken effect, when measured
                // widths reflect the remaining views.
                relativeLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });
        recBlockItem.setText(strCUACCdetail.trim());
        recBlockItem.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserting at the current count and then incrementing keeps the chips in order and ahead
        // of the input field.
        relativeLayout.addView(recBlockItem, intCUACCCount1++);
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });


        // Clears the input for the next entry by leaving a single space.
        edtCUACC1.setText(" ");

    }


    /**
     * Takes text from the clipboard: the legacy text clipboard below HONEYCOMB, otherwise the
     * first item of the primary clip. With setOnTextView the view's text is replaced. Otherwise
     * the text is inserted at the cursor of the EditText.
     */
    public void paste(View v, boolean setOnTextView){
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(clipboard.getText() != null){
                if(setOnTextView)
                    ((TextView) v).setText(clipboard.getText());
                else
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), clipboard.getText());
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = clipboard.getPrimaryClip();
            // An empty or missing clip returns without touching the view.
            if(clip == null || clip.getItemCount() == 0)
                return;
            android.content.ClipData.Item item = clip.getItemAt(0);
            if(item.getText() != null){
                if(setOnTextView)
                    ((TextView) v).setText(item.getText());
                else
                    ((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
            }
        }
    }


    /**
     * In edit mode this inflates the edit menu, keeps it, runs the payment, encrypt and help-tip
     * setup, and hides the lock item. In view-only mode it inflates the print menu and shows only
     * the print and cancel items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // The menu is kept before the calls below, so any use of menu0 inside them sees this
            // menu.
            this.menu0 = menu;

            RefreshPayment3();

            MenuItem m = menu.findItem(R.id.action_lock);
                m.setVisible(false);

            setupEncrypt();
            setupHelpTip();

        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(true);
            menu.findItem(R.id.action_cancel).setVisible(true);
        }

        return true;
    }
	String addChgDelCancel = "";

	/**
	 * Branches that handle an item return true to consume it; the print branch and the cancel
	 * branch fall through to super.onOptionsItemSelected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		} else if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_about) {
			About();
			return true;
		} else if (id == R.id.action_done) {
			// Save runs only when all checks pass in this order: not view-only, automatic time on,
			// ValidateInput true, and job date not before the system start date; each failure
			// returns early with nothing saved.
			if (!_Global.boolPageViewOnly) {
				// Check Date Time
				if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POActivity.this)) {
					return true;
				}
				//Validate
				if (!ValidateInput())
					return true;

				dbCompany db = new dbCompany(POActivity.this);
				String sSysDate = db.getStartDateSystem();
				db.close();

				// The displayed job date is converted to the database format so it can be compared
				// with the start date read from dbCompany.
				TextView jobDate =((TextView) findViewById(R.id.textXSactDate));
				String sJobDate = jobDate.getText().toString();
				//DataBase Date Format
				sJobDate = _Global.toDbDateFormat(sJobDate, null, null);

				// When date1BeforDate2 holds, the transaction is saved and the OK button is shown;
				// otherwise only the date warning appears.
				if (new ValidateFuction(this).date1BeforDate2(sSysDate, sJobDate)) {
					// SAVE
					SaveTransactionWithTip();
					showButtonOK(true);
				} else {
					//Warning DATE
					warrningDate();
				}
			} else {
				Toast.makeText(POActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (id == R.id.action_clear) {
			if (!_Global.boolPageViewOnly) {
				ClearAllItemWithTip();
			} else {
				Toast.makeText(POActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (id == R.id.action_helptip) {
			// Positive stores help tip 0 and negative stores 1, both in dbCookie under the user's
			// email and in _Global, so the choice persists; setupHelpTip then reapplies it.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dbCookie db = new dbCookie(ctx);
					switch (which) {

						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							db.setHelpTip(_Global.getUserEmail(), 0);
							_Global.setHelpTip(0);
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							db.setHelpTip(_Global.getUserEmail(), 1);
							_Global.setHelpTip(1);
							break;

					}
					setupHelpTip();
				}

			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
					.setPositiveButton("เตือน", dialogClickListener)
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

			// The dialog's radio buttons pick the format (picture gives jpg, anything else pdf)
			// and the action: print, save and share call loadFileFromserver with 0, 1 and 2
			// respectively.
			LayoutInflater factory = getLayoutInflater();
			View view = factory.inflate(R.layout.alert_dialog_file, null);

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setView(view);
			final RadioButton rdPicture = (RadioButton) view.findViewById(R.id.rdPicture) ;
			final RadioButton rdPrint = (RadioButton) view.findViewById(R.id.rdPrint) ;
			final RadioButton rdSave = (RadioButton) view.findViewById(R.id.rdSave) ;
			final RadioButton rdShare = (RadioButton) view.findViewById(R.id.rdShare) ;

			alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// print file
					String sFormat = "pdf";
					boolean boolPrint = rdPrint.isChecked();
					boolean boolSave = rdSave.isChecked();
					boolean boolShare = rdShare.isChecked();
					if(!rdPicture.isChecked()) {
						sFormat = "pdf";
					} else {
						sFormat = "jpg";
					}
					if(boolPrint) loadFileFromserver(0 , sFormat);
					if(boolSave) loadFileFromserver(1, sFormat);
					if(boolShare) loadFileFromserver(2, sFormat);

				}
			});

			alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			alert.show();
		} else if (id == R.id.action_lock) {
			SwitchEncrypt();
			return true;
		} else if (id == R.id.action_cancel) {
			// Cancel acts only on a document being viewed; the head cursor decides which dialog
			// appears.
			if (_Global.boolPageViewOnly) {
				dbPO dbPos = new dbPO(POActivity.this);
				//Check Status
				Cursor crHead = dbPos.getPOSHead();
				int iCountHead = crHead.getCount();
				if(iCountHead>0) {
					crHead.moveToFirst();
					String sHeadNum = crHead.getString(crHead.getColumnIndex("s_po_head_inumber"));
					crHead.getString(crHead.getColumnIndex("s_req_cancel"));
					crHead.getString(crHead.getColumnIndex("s_req_closed"));
					String sRefByList = crHead.getString(crHead.getColumnIndex("s_ref_by_list"));
					String sAddChgDelCancel = crHead.getString(crHead.getColumnIndex("s_addchgdelcancel"));
					// Missing column values become empty strings so the equalsIgnoreCase and
					// isEmpty checks below cannot throw.
					if (sRefByList == null) sRefByList = "";
					if (sAddChgDelCancel == null) sAddChgDelCancel = "";
					String sDocType = dbPos.getPosByGID(crHead.getString(crHead.getColumnIndex("s_gid")));
					crHead.close();
					if (sDocType == null) sDocType = "";
					// The cancel dialog is offered only when getPosByGID returns "50"; for any
					// other type nothing happens.
					if(sDocType.equalsIgnoreCase("50")) {
						String sMessage = "";
						String sPositive = ctx.getString(android.R.string.yes);
						// Message choice: an already closed or cancelled document gets a notice
						// only; a document with a non-empty reference list is closed, with the
						// positive button relabelled; any other is cancelled.
						if (sAddChgDelCancel.equalsIgnoreCase("close")
								|| sAddChgDelCancel.equalsIgnoreCase("cancel")) {
							sMessage = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
						} else if (!sRefByList.isEmpty()) {
							sPositive = "ปิด";
							sMessage = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
						} else {
							sMessage = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
						}

						LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = inflater.inflate(R.layout.alert_dialog_warning, null);
						final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

						alert.setsDetail1(sMessage);
						alert.setShowImage(false);
						alert.setTextFromDb();
						// Final copies let the anonymous listener read these values after this
						// method returns.
						final String sHeadNumTmp = sHeadNum;
						final String sRefByListTmp = sRefByList;
						final String sACDC = sAddChgDelCancel;
						alert.setPositiveButton(sPositive, new DialogInterface.OnClickListener() {
							// For example, a head with s_ref_by_list "PO1" and s_addchgdelcancel
							// "" calls ClosePos and returns status "close"; with an empty list it
							// calls CancelPos and returns "cancel".
							public void onClick(DialogInterface dialog, int which) {
								// Documents already closed or cancelled are left as they are
								if (!sACDC.equalsIgnoreCase("close")
										&& !sACDC.equalsIgnoreCase("cancel")) {
									dbPO dbPosS = new dbPO(POActivity.ctx);
									String sResult = "close";
									if (!sRefByListTmp.isEmpty()) {
										dbPosS.ClosePos(sHeadNumTmp);
									} else {
										sResult = "cancel";
										dbPosS.CancelPos(sHeadNumTmp);
									}

									// The status rides on the intent that launched this screen and
									// goes back with RESULT_OK, and finish then closes the screen.
									getIntent().putExtra("status", sResult);
									setResult(RESULT_OK, getIntent());
									finish();
								}
							}
						});

						alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
						alert.show();
					}
				} else {
					// No head row: the dialog only reports that cancelling is not possible, and
					// its button just dismisses it.
					String sPositive = ctx.getString(android.R.string.yes);
					LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.alert_dialog_warning, null);
					final AlertWarningDialog alert = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

					alert.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
					alert.setShowImage(false);
					alert.setTextFromDb();

					alert.setPositiveButton(sPositive, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					alert.show();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * In view-only mode it reads the first item's internal number and the head gid, and only the
	 * jpg format goes on to open the printer screen; in edit mode it runs the same save path as
	 * the done action. It returns true on every path.
	 */
	private boolean loadFileFromserver(int iStatus, String sFormat) {

		if (_Global.boolPageViewOnly) {
			dbPO dbPos = new dbPO(POActivity.this);
			Cursor crPo = dbPos.getPOSItemsView();
			Cursor crHead;
			int iCount = crPo.getCount();
			if (iCount > 0) {
				String sPo_item_head_internal_number = crPo.getString(crPo.getColumnIndex("s_po_item_head_internal_number"));
				crHead = dbPos.getPOSHead();
				if (crHead.getCount() > 0) {
					String sPo_head_gid = crHead.getString(crHead.getColumnIndex("s_gid"));
					new RequestDocumentCloudPrint().setiStatus(iStatus);
					if (sFormat.equalsIgnoreCase("jpg")) {
						String sDocCode = sPo_item_head_internal_number;
						genInvJPG(sPo_head_gid, sDocCode);
					}

				}

			}
		} else {
			// Check Date Time
			if (!ValidateAutomaticTime.checkAutomaticTimeOnly(POActivity.this)) {
				return true;
			}

			dbCompany db = new dbCompany(POActivity.this);
			String sSysDate = db.getStartDateSystem();
			db.close();

			TextView jobDate =((TextView) findViewById(R.id.textXSactDate));
			String sJobDate = jobDate.getText().toString();
			//DataBase Date Format
			sJobDate = _Global.toDbDateFormat(sJobDate, null, null);

			if (new ValidateFuction(this).date1BeforDate2(sSysDate, sJobDate)) {
				// SAVE
				SaveTransactionWithTip();
				showButtonOK(true);
			} else {
				//Warning DATE
				warrningDate();
			}
		}
		return true;
	}

	private void genInvJPG(String sPo_head_gid, String sPo_item_head_internal_number) {
		// Slashes are removed for the display name only, so "PO/01/7" becomes "PO017" while
		// doccode keeps "PO/01/7".
		String sFileDisplayName = sPo_item_head_internal_number.replace("/","");
		Intent i = new Intent(POActivity.this, PrinterPOActivity.class);
		i.putExtra("s_gid", sPo_head_gid);
		i.putExtra("s_file_display_name", sFileDisplayName);
		i.putExtra("doccode", sPo_item_head_internal_number);
		// The fixed "POM" type tells PrinterPOActivity which kind of document it receives,
		// alongside the gid.
		i.putExtra("s_ref_type", "POM");
		startActivity(i);
	}

	/**
	 * Reads line by line and appends "\n" after each, so non-empty output always ends with a
	 * newline, even when the input did not, and an empty stream gives "". The reader is closed
	 * before returning.
	 */
	public static String convertStreamToString(InputStream is)
			throws Exception {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Reads the whole file at filePath as text through convertStreamToString, then closes the file
	 * stream.
	 */
	public static String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		fin.close();
		return ret;
	}

	@Override
	public void onBackPressed() {
		// The view state in dbPO is reset after the default back handling.
		super.onBackPressed();
		dbPO dbPos = new dbPO(POActivity.this);
		dbPos.resetView();
	}

	private void SignIn() {
		Intent i;
		i = new Intent(this, SignInActivity.class);
		startActivity(i);
	}

	private void SignUp() {
		Intent i;
		i = new Intent(this, SignUpActivity.class);
		startActivity(i);
	}

	private void SignOut() {
		// Signs out through CsgProviderHelper, then opens MainActivity.
		CsgProviderHelper helper = new CsgProviderHelper();
		helper.SignOut(this);
		Intent i;
		i = new Intent(this, MainActivity.class);
		startActivity(i);
	}

	private void About() {
		Intent i;
		i = new Intent(this, AboutActivity.class);
		startActivity(i);
	}

	private void InstallZXingFromPlayStore() {
		// Opens the store listing for the ZXing barcode scanner app through a market: URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
		startActivity(intent);
	}

	public void ClickCustomerLookup(View view) {
		Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
	}

	public void onClickBigChangeAmt(View view) {
		// Acts only once something has been received: it zeroes the note counters and the cash
		// field, then recomputes change and shows the OK button.
		if (dReceivedAmt != 0) {
			clearChangeAmt();
			clearEditCash();
			showBigChange();
			showButtonOK(true);
		}
	}

	/**
	 * Resets only the note counters and dReceivedAmt; dReceivedCashAmt and dReceivedCreditAmt keep
	 * their values.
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
		EditText editMoneyCash = (EditText) findViewById(R.id.editMoney);
		// The field is cleared, and the received amount reset, only when it holds text.
		if (!editMoneyCash.getText().toString().isEmpty()) {
			editMoneyCash.setText("");
			dReceivedAmt = 0;
		}
	}

	private void calBank() {
		// Example: two 1000s, one 500 and three 20s give 2000 + 500 + 60 = 2560, replacing the
		// amount added by the caller.
		dReceivedAmt = 20 * iReceived20 + 50 * iReceived50 + 100 * iReceived100 + 500 * iReceived500 + 1000 * iReceived1000;
	}

	/**
	 * Each note handler follows the same order: count the note, recompute from counters, refresh
	 * change and total, then hide the OK button until the sale is confirmed.
	 */
	public void onClick1000(View view) {
		if (!_Global.boolPageViewOnly) {
				iReceived1000 += 1;
				dReceivedAmt += 1000;
				calBank();
				showBigChange();
				showTotal();
				showButtonOK(false);
			} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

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

	public void showBigChange() {
		// The received total comes from the cash and credit portions, not from the note counters.
		dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
		dChangeAmt = dReceivedAmt - dTotalPaidAmt;
		Boolean boolCashSelect = ((CheckBox) findViewById(R.id.radioCash)).isChecked();
		Boolean boolCreditSelect = ((CheckBox) findViewById(R.id.radioCredit)).isChecked();
		EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
		//แบ่งรับ
		if (boolCashSelect && boolCreditSelect
				) {// Split
			if (dReceivedCashAmt <= dTotalPaidAmt) {
				// Credit covers what the cash does not
				dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;
			} else if (dReceivedCashAmt > dTotalPaidAmt) {
				dReceivedCreditAmt = 0;
			}
			dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
			dChangeAmt = dReceivedAmt - dTotalPaidAmt;
			CsgProviderHelper cpv = new CsgProviderHelper();
			editMoneyCredit.setText(cpv.Format(1, dReceivedCreditAmt));
		} else if (boolCreditSelect) {
			// Credit only: no change is given
			if (dChangeAmt > 0) {
				dReceivedCreditAmt = dTotalPaidAmt;
				dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
				dChangeAmt = 0;
				CsgProviderHelper cpv = new CsgProviderHelper();
				editMoneyCredit.setText(cpv.Format(1, dReceivedCreditAmt));
			}
		}

		TextView textChangeAmt = ((TextView) findViewById(R.id.textBigChangeAmt));
		// A zero or negative change shows "0.00" instead of a negative amount.
		if (dChangeAmt > 0) {
			CsgProviderHelper cpv = new CsgProviderHelper();
			textChangeAmt.setText(cpv.Format(1, dChangeAmt));
		} else {
			textChangeAmt.setText("0.00");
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

	//Scan
	public void ScanProdBarcode() {
		// iSCAN is set before the scanner starts so the result handling can tell a product scan
		// from a customer scan.
		iSCAN = 2;
		BarcodeLibZxing.onScan(POActivity.this, 2, false);
	}

	public void onClickTotal(View view) {
		ImageView tv = (ImageView) findViewById(R.id.imgTotalLookup);
		RelativeLayout detailsTable = (RelativeLayout) findViewById(R.id.rlTotal);

		// INVISIBLE and GONE both count as hidden; showing uses VISIBLE with the reduce icon, and
		// hiding uses GONE with the expand icon, so the panel's space collapses.
		if (detailsTable.getVisibility() == View.INVISIBLE || detailsTable.getVisibility() == View.GONE) {
			detailsTable.setVisibility(View.VISIBLE);
			tv.setImageResource(R.drawable.reduce);
		} else {
			detailsTable.setVisibility(View.GONE);
			tv.setImageResource(R.drawable.expand);
		}
		detailsTable.requestLayout();

	}

	public void onClickMemberDetails(View view) {
		if (!_Global.boolPageViewOnly) {
			// Member details opens the member dialog with a null view.
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickMemberDetailsQR(View view) {
		if (!_Global.boolPageViewOnly) {
			// The QR member button and onClickScanCustomerBarcode start the same customer scan.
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
		iSCAN = 3;
		BarcodeLibZxing.onScan(POActivity.this, 3, false);
	}

	public void onClickCustomerDetails(View view) {
		if (!_Global.boolPageViewOnly) {
			// The handler is set before the dialog opens so that the dialog's message can refresh
			// the header once details change.
			mHandlerCustomer = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};

			TextView textMemberBarcode = (TextView) findViewById(R.id.textMemBarcode);
			TextView textCusBarcode = (TextView) findViewById(R.id.textCusCode);
			TextView textCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
			TextView textCusName = (TextView) findViewById(R.id.textCusName);
			TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
			TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
			TextView textCusContactId = (TextView) findViewById(R.id.textCusContactID);

			// Every value is trimmed and passed to getCustomerDetailsDialog under a fixed key, so
			// blank fields arrive as empty strings.
			String sMemberBarcode = textMemberBarcode.getText().toString().trim();
			String sCusBarcode = textCusBarcode.getText().toString().trim();
			String dCusTaxId = textCusTaxId.getText().toString().trim();
			String sCusName = textCusName.getText().toString().trim();
			String sCusBranch = textCusBranch.getText().toString().trim();
			String sCusBranchName = textCusBranchName.getText().toString().trim();
			String sCusContactId = textCusContactId.getText().toString().trim();

			Bundle bundle = new Bundle();
			bundle.putString("mem_barcode", sMemberBarcode);
			bundle.putString("cus_barcode", sCusBarcode);
			bundle.putString("cus_name", sCusName);
			bundle.putString("cus_tax_id", dCusTaxId);
			bundle.putString("cus_branch", sCusBranch);
			bundle.putString("cus_branch_name", sCusBranchName);
			bundle.putString("cus_contact_id", sCusContactId);
			getCustomerDetailsDialog(bundle);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}


    /**
     * Builds and shows the next document number as running number, "-", suffix and device index.
     * It reads the PO reference type and book, then takes the larger of the database maximum and
     * the stored preference running plus one; when UsePORuning is set, the database value stands.
     * With no stored preference it starts a server request and meanwhile shows the number from the
     * database.
     */
    private void ResetXSactRunning() {

        int dMax = -1;
        dbCookie dbc = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbc.getMobileRefType("PO");
        strXSactBook = dbc.getXSactBook(strMobilePosRefType);

        dbPO sos = new dbPO(this);
        // A hardware number of "--" is replaced by "1", so the document number always ends with a
        // device index.
        String dIIndex = _Global.getHardwareNumber();
        if (dIIndex.equalsIgnoreCase("--")) {
            dIIndex = "1";
        }
        String dGen = strMobilePosRefType + strXSactBook + "/1";
        // dMax starts at -1 but is replaced by whatever getXsactRunning returns for this key, book
        // and suffix.
        dMax = sos.getXsactRunning(dGen, strXSactBook, strXSactSuffix);
        SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);

        // -1 is the default and means no PO running number has been saved in the "DocRuning"
        // preferences yet.
        if (prefs.getInt("PORuning", -1) == -1) {
            String DOC = strXSactSuffix + dIIndex;
            String normalRefMobile = dbc.getMobileRefType("POS");
            String normalRefBook = dbc.getXSactBook(normalRefMobile);

            // From here on the displayed book is the one for the "POS" reference type, not the PO
            // book read above.
            strXSactBook = normalRefBook;

            String dRefType = "";
            // Builds a comma-separated prefix list with one entry per sRefTypes element: type +
            // POS book + "/" + suffix. For types "X" and "Y", book "B" and suffix "S", this gives
            // "XB/S,YB/S".
            for (int i = 0; i < _gb.sRefTypes.length; i++) {
                String s = _gb.sRefTypes[i];
                String ds = dbc.getXSactBook(normalRefMobile);
                if (i == 0) {
                    dRefType = s + ds + "/" + strXSactSuffix;
                } else {
                    dRefType += "," + s + ds + "/" + strXSactSuffix;
                }
            }

            // This call is asynchronous: the method carries on below with the database value, and
            // the number is rebuilt when the reply arrives.
            requestData(dRefType, DOC);

        } else {
            // When UsePORuning is true, the preference counter is ignored and dMax keeps the
            // database value.
            boolean usePORuning = prefs.getBoolean("UsePORuning", false);
            if (!usePORuning) {
                int iRuning = prefs.getInt("PORuning", -1);
                // Example: stored PORuning 41 gives 42. A database maximum of 50 is kept, while
                // one of 30 is raised to 42.
                int iDrawerRunning = iRuning + 1;
                if (dMax > iDrawerRunning) {
                    dMax = dMax;
                } else {
                    dMax = iDrawerRunning;
                }
            }
        }
        // Any value from 0 to 99999 is lifted to 100001, so 42 becomes 100001. A value of -1, or
        // of 100000 and above, passes unchanged.
        if ((dMax >= 0) && (dMax < 100000)) {
            dMax = 100001;
        }
        // Example: dMax 100001 with suffix "S" and index "1" shows as the formatted running
        // followed by "-S1".
        String strMobilePosDocNo = dfRunning.format(dMax) + "-" + strXSactSuffix + dIIndex;

        TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        textXSactDate.setText(strToday);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(strMobilePosDocNo);
    }

    /**
     * Asks the server for the last document number for the given comma-separated prefixes and
     * device suffix, then polls the request on the main thread. On success the JSON result goes to
     * rr.setRunning and ResetXSactRunning runs again. On an error the activity finishes only when
     * rr.isClose() is true; otherwise polling just stops.
     */
    public void requestData(String s_prefix, String xsact_suffix) {

        JSONObject requestObj = new JSONObject();

        // A JSONException is swallowed here, so the token may lack one or both fields but the
        // request is still sent.
        try {
            requestObj.put("s_cuacc", _Global.getUserEmail());
            requestObj.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException j) {

        }

        // The user and organisation travel as a JSON string under "s_get_last_doc_number", apart
        // from the plain bundle fields.
        String tkn = requestObj.toString();
        final Bundle data = new Bundle();
        data.putString("s_prefix", s_prefix);
        data.putString("s_company", _Global.getCompanyCode());
        data.putString("xsact_suffix", xsact_suffix);
        data.putString("s_function", "s_get_last_doc_number_v2");
        data.putString("s_get_last_doc_number", tkn);
        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // The text is the message shown while waiting; 15 is passed through as given.
        rr.DownloadingContinue(POActivity.this, data,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                15);
        // Posting to the main looper keeps the checks and the view updates in ResetXSactRunning on
        // the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Poll the request until it completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (rr.isComplete) {
                    JSONObject tt = rr.jResult;
                    rr.setRunning(tt, POActivity.this.getApplicationContext());
                    ResetXSactRunning();
                } else {
                    if (rr.isError()) {
                        if (rr.isClose()) {
                            POActivity.this.finish();
                        }
                    } else {
                        // While the request is still running, it is checked again after 300 ms.
                        // The same Runnable reposts itself, so only one check is ever pending.
                        handler.postDelayed(this, 300);
                    }
                }
            }
        });
    }

    /**
     * Shows the first payment row in the payment zone, or hides the zone when there is none. Edit
     * mode reads getPosPayment, turns null columns into empty strings and shows an empty type as
     * "Cash". View-only mode reads getPosPaymentView and also writes the stored cash amount into
     * editMoney.
     */
    private void RefreshPayment() {

        dbPO me = new dbPO(this);
        // These values replace the detail texts for any type other than CreditCard and PromptPay.
        final String sDefaultCredit = "";
        final String sDefaultDetailpay = "";
        if (!_Global.boolPageViewOnly) {

            Cursor cr = me.getPosPayment();
            TextView payType = (TextView) findViewById(R.id.payType);
            TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
            TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtOTP = (TextView) findViewById(R.id.txtotp);
            TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
            EditText editPayMoney = (EditText) findViewById(R.id.editMoney);

            if (cr.getCount() > 0) {
                cr.moveToFirst();
                LinearLayout reczHeadPayment= (LinearLayout) findViewById(R.id.reczonePayment);
                reczHeadPayment.setVisibility(LinearLayout.VISIBLE);
                String sType = cr.getString(cr.getColumnIndex("s_po_head_payment_type"));
                String sCredit = cr.getString(cr.getColumnIndex("s_po_head_credit_card"));
                String sDetailpay = cr.getString(cr.getColumnIndex("s_po_head_id_card"));
                String sOTP = cr.getString(cr.getColumnIndex("s_po_head_otp_promptpay"));
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);

                if (sType == null) {
                    sType = "";
                }

                if (sCredit == null) {
                    sCredit = "";
                }

                if (sDetailpay == null) {
                    sDetailpay = "";
                }

                if (sOTP == null) {
                    sOTP = "";
                }

                // Example: a null or empty payment type is shown as "Cash" and handled by the
                // default case.
                if (sType.isEmpty()) {
                    sType = "Cash";
                }

                payType.setText(sType);

                // CreditCard shows only the card text. PromptPay shows labelled ID and OTP rows.
                // Every other type hides those rows and shows the money entry field. The bank
                // block is hidden in all three.
                switch (sType) {
                    case "CreditCard":
                        txtCredit.setVisibility(LinearLayout.GONE);
                        txtOTP.setVisibility(LinearLayout.GONE);
                        txtDetailPay.setText(sCredit);
                        txtDetailPay2.setVisibility(LinearLayout.GONE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        editPayMoney.setVisibility(LinearLayout.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(LinearLayout.VISIBLE);
                        txtOTP.setVisibility(LinearLayout.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        txtDetailPay.setText(sDetailpay);
                        txtDetailPay2.setText(sOTP);
                        txtDetailPay2.setVisibility(LinearLayout.VISIBLE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        editPayMoney.setVisibility(LinearLayout.GONE);
                        break;
                    default:
                        txtCredit.setVisibility(LinearLayout.GONE);
                        txtOTP.setVisibility(LinearLayout.GONE);
                        txtDetailPay.setText(sDefaultCredit);
                        txtDetailPay2.setText(sDefaultDetailpay);
                        rlBank.setVisibility(LinearLayout.GONE);
                        editPayMoney.setVisibility(LinearLayout.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczHeadPayment= (LinearLayout) findViewById(R.id.reczonePayment);
                reczHeadPayment.setVisibility(LinearLayout.GONE);
            }
        } else {

            // Uses the same layout rules as the edit branch, but the row comes from the view
            // source and also carries the cash amount.
            Cursor cr = me.getPosPaymentView();
            if (cr.getCount() > 0) {
                cr.moveToFirst();

                LinearLayout lnReczHeaderPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);
                lnReczHeaderPayment.setVisibility(LinearLayout.VISIBLE);

                TextView payType = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtOTP = (TextView) findViewById(R.id.txtotp);
                TextView txtDetailPay2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editPayMoney = (EditText) findViewById(R.id.editMoney);

                String sType = cr.getString(cr.getColumnIndex("s_po_head_payment_type"));
                String sCredit = cr.getString(cr.getColumnIndex("s_po_head_credit_card"));
                String sDetailpay = cr.getString(cr.getColumnIndex("s_po_head_id_card"));
                String sOTP = cr.getString(cr.getColumnIndex("s_po_head_otp_promptpay"));
                // The amount is stored in the field as well as shown, so it stays available after
                // the refresh.
                dReceivedAmt = cr.getDouble(cr.getColumnIndex("s_po_head_payment_cash"));
                new CsgProviderHelper();
                editPayMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                payType.setText(sType);

                switch (sType) {
                    case "CreditCard":
                        txtCredit.setVisibility(LinearLayout.GONE);
                        txtOTP.setVisibility(LinearLayout.GONE);
                        txtDetailPay.setText(sCredit);
                        txtDetailPay2.setVisibility(LinearLayout.GONE);
                        editPayMoney.setVisibility(LinearLayout.GONE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(LinearLayout.VISIBLE);
                        txtOTP.setVisibility(LinearLayout.VISIBLE);
                        txtCredit.setText("ID:");
                        txtOTP.setText("OTP:");
                        txtDetailPay.setText(sDetailpay);
                        txtDetailPay2.setText(sOTP);
                        txtDetailPay2.setVisibility(LinearLayout.VISIBLE);
                        editPayMoney.setVisibility(LinearLayout.GONE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        break;
                    default:
                        payType.setVisibility(LinearLayout.VISIBLE);
                        txtCredit.setVisibility(LinearLayout.GONE);
                        txtOTP.setVisibility(LinearLayout.GONE);
                        txtDetailPay.setText(sDefaultCredit);
                        txtDetailPay2.setText(sDefaultDetailpay);
                        editPayMoney.setVisibility(LinearLayout.VISIBLE);
                        rlBank.setVisibility(LinearLayout.GONE);
                        break;
                }
            } else {
                LinearLayout reczHeadPayment= (LinearLayout) findViewById(R.id.reczonePayment);
                reczHeadPayment.setVisibility(LinearLayout.GONE);
            }
        }
    }

    /**
     * Copies the first header row from getPosHead into the customer, image, discount, reference,
     * delivery, receiver and warehouse views; nothing happens when there is no row.
     * ResetXSactRunning must run first, because a missing delivery date falls back to strToday.
     */
    private void RefreshHeader() {

        dbPO me = new dbPO(this);

        Cursor cr = me.getPosHead();
        if (cr.getCount() > 0) {

            cr.moveToFirst();

            // This local TextView shadows the static field sCode, so the field is reached through
            // this.sCode below.
            TextView sName = (TextView) findViewById(R.id.textCusName);
            TextView sCode = (TextView) findViewById(R.id.textCusCode);
            TextView sBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView sTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView sBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView sBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView sContactID = (TextView) findViewById(R.id.textCusContactID);
            TextView sQrcode = (TextView) findViewById(R.id.textCusQrcode);

            String sMemBarcode = cr.getString(cr.getColumnIndex("s_po_head_member_barcode"));
            this.sCode = cr.getString(cr.getColumnIndex("s_po_head_gperson_code"));
            String strName = cr.getString(cr.getColumnIndex("s_po_head_gperson_name"));
            String strTaxID = cr.getString(cr.getColumnIndex("s_po_head_gperson_taxid"));
            String strBranch = cr.getString(cr.getColumnIndex("s_po_head_gperson_branch"));
            String strBranchName = cr.getString(cr.getColumnIndex("s_po_head_gperson_branch_name"));
            String strContactID = cr.getString(cr.getColumnIndex("s_contact_id"));
            sQrcode.setText(cr.getString(cr.getColumnIndex("s_po_head_gperson_qrcode")));

            // The code, tax ID, branch, contact and QR code views are filled but hidden, so they
            // hold the values without showing them.
            sQrcode.setVisibility(View.GONE);
            sName.setText(strName);
            sBarcode.setText(sMemBarcode);
            sCode.setText(this.sCode);
            sCode.setVisibility(View.GONE);
            sTaxID.setText(strTaxID);
            sTaxID.setVisibility(View.GONE);
            sBranch.setText(strBranch);
            sBranch.setVisibility(View.GONE);
            sBranchName.setText(strBranchName);
            sBranchName.setVisibility(View.GONE);
            sContactID.setText(strContactID);
            sContactID.setVisibility(View.GONE);


            String strMainImg = cr.getString(cr.getColumnIndex("po_head_main_image_data"));
            String strCustomerImg = cr.getString(cr.getColumnIndex("po_head_customer_image_data"));
            String strTransferImg = cr.getString(cr.getColumnIndex("po_head_transfer_image_data"));

            // Slots 0, 1 and 2 take the main, customer and transfer images. A null or empty column
            // leaves its slot untouched.
            setImgBillFromData(strMainImg, 0);
            setImgBillFromData(strCustomerImg, 1);
            setImgBillFromData(strTransferImg, 2);

            dDiscountPercent = cr.getDouble(cr.getColumnIndex("s_po_head_discount_percent"));
            dDiscountNumber = cr.getDouble(cr.getColumnIndex("s_po_head_discount_number"));

            EditText dis_number=((EditText) findViewById(R.id.edtNumber));
            dis_number.setText(CsgProviderHelper.Format(2, dDiscountNumber));

            String strInvNo = cr.getString(cr.getColumnIndex("s_po_head_pr_ref_number"));
            String strInvGID = cr.getString(cr.getColumnIndex("s_po_head_pr_ref_gid"));

            // Null reference columns become empty, so sInvSelect and both GID fields never hold
            // null.
            if (strInvGID == null) {
                strInvGID = "";
            }
            if (strInvNo == null) {
                strInvNo = "";
            }
            sInvSelect = strInvNo;
            gidReferenceOld = strInvGID;
            gidReferenceNew = strInvGID;

            EditText edtInvNo = (EditText) findViewById(R.id.editInv);
            TextView txtInvGID = (TextView) findViewById(R.id.txtInvGID);
            edtInvNo.setText(strInvNo);
            txtInvGID.setText(strInvGID);

            EditText edtDeliName= (EditText) findViewById(R.id.edtDeliveryName);
            EditText edtDeliveryPrice= (EditText) findViewById(R.id.edtDeliveryPrice);
            EditText edtDeliveryTrackno= (EditText) findViewById(R.id.edtDeliveryTrackno);
            TextView txtdeliveryDate= (TextView) findViewById(R.id.txtDeliveryDate);
            CheckBox ckVat= (CheckBox) findViewById(R.id.ckDeliveryVat);
            EditText edtReceivedName= (EditText) findViewById(R.id.edtReceivedName);
            EditText edtReceivedEmail= (EditText) findViewById(R.id.edtReceivedEmail);
            EditText edtReceivedTel= (EditText) findViewById(R.id.edtReceivedTel);
            EditText edtReceivedAdd= (EditText) findViewById(R.id.edtReceivedAddress);
            RadioButton rdTransfered= (RadioButton)  findViewById(R.id.rdTransfered);
            RadioButton rdWaitTransfered= (RadioButton)  findViewById(R.id.rdWaitTransfer);

            String strdeliveryName= cr.getString(cr.getColumnIndex("s_po_head_delivery_name"));
            String strdeliveryDate= cr.getString(cr.getColumnIndex("s_po_head_delivery_date"));
            String strdeliveryVat= cr.getString(cr.getColumnIndex("s_po_head_delivery_is_vat"));
            String strdeliveryTracNo= cr.getString(cr.getColumnIndex("s_po_head_delivery_tracking_no"));
            double delivery_price= cr.getDouble(cr.getColumnIndex("s_po_head_delivery_price"));

            String strReceivedName= cr.getString(cr.getColumnIndex("s_po_head_received_name"));
            String strReceivedTel= cr.getString(cr.getColumnIndex("s_po_head_received_phone"));
            String strReceivedEmail= cr.getString(cr.getColumnIndex("s_po_head_received_email"));
            String strReceivedAdd= cr.getString(cr.getColumnIndex("s_po_head_received_adddress"));

            // A stored date is converted to the input format; with none, today's date from
            // ResetXSactRunning is shown.
            if(strdeliveryDate==null){
                strdeliveryDate=strToday;
            }else{
                strdeliveryDate=_Global.toInputDateFormat(strdeliveryDate,null,null);
            }

            edtDeliName.setText(strdeliveryName);
            txtdeliveryDate.setText(strdeliveryDate);

            if(strdeliveryVat==null){strdeliveryVat="";}
            // Only "1" (in any case) ticks the VAT box. The box is never unticked here, so it
            // keeps any earlier checked state.
            if(strdeliveryVat.equalsIgnoreCase("1")){
                ckVat.setChecked(true);
            }

            edtDeliveryPrice.setText(CsgProviderHelper.Format(2, delivery_price));
            edtDeliveryTrackno.setText(strdeliveryTracNo);
            edtReceivedName.setText(strReceivedName);
            edtReceivedEmail.setText(strReceivedEmail);
            edtReceivedTel.setText(strReceivedTel);
            edtReceivedAdd.setText(strReceivedAdd);

            String strWarehouseBranchCode=cr.getString(cr.getColumnIndex("s_po_head_warehouse_branch_code"));
            String strWarehouseBranchName=cr.getString(cr.getColumnIndex("s_po_head_warehouse_branch_name"));
            String strWarehouseBranchStatus=cr.getString(cr.getColumnIndex("s_po_head_warehouse_branch_status"));
            if(strWarehouseBranchStatus==null){strWarehouseBranchStatus="";}

            // Only the status "Transfer" checks rdTransfered; any other status leaves both radio
            // buttons as they were.
            if(strWarehouseBranchStatus.equalsIgnoreCase("Transfer")){
                rdTransfered.setChecked(true);
            }

            // The stored warehouse branch name is passed on to set the warehouse spinner and
            // autocomplete.
            setSpinnerWHAndAutoComplete(strWarehouseBranchName);

        }
    }

    /**
     * Decodes a Base64 image string into slot idx of img and marks that slot in boolChangeImg;
     * null or empty input changes neither. Base64.decode throws IllegalArgumentException on
     * malformed input, and this method does not catch it.
     */
    private void setImgBillFromData(String strData, int idx) {

        if (strData != null) {
            if (!strData.isEmpty()) {
                if (strData != null) {
                    byte[] bytesMainImage = Base64.decode(strData, Base64.DEFAULT);
                    img.set(idx, bytesMainImage);
                    boolChangeImg[idx] = true;
                }
            }
        }
    }

    /**
     * Replaces any fragment tagged "dialog" with a new CustomerDetailDialog in one transaction.
     * Adding the transaction to the back stack lets Back dismiss the dialog and restore the
     * earlier state. The bundle is passed through to newInstance.
     */
    private void getCustomerDetailsDialog(Bundle saveInstance) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, saveInstance).show(ft, "dialog");
    }

    /**
     * Sends the picture URI through a chooser to any app that handles the camera crop action; the
     * result returns under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri picUri) {

        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);

    }

    /**
     * Tries the scan integrator first: parseActivityResult returns null for request codes other
     * than its own, so a null result means the intent came from another screen. The later
     * request-code checks are separate ifs, not an else-chain, so one result can pass through more
     * than one branch, for example the METROSTYLE refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //retrieve scan result
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        // A non-null result with null contents means the scanner was backed out of, so only a
        // toast is shown.
        if (scanningResult != null) {
            //we have a result
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if (iSCAN == 3) { // supplier barcode or QR code
                if (resultCode == RESULT_OK) {
                    String scanContent = scanningResult.getContents();
                    String scanFormat = scanningResult.getFormatName();
                    // A supplier code is accepted when the format check returns 1 or the scanner
                    // reports a QR code; anything else is silently ignored.
                    if (    (CrystalPosConstants.isBarcodeFormat(scanContent,getApplicationContext())==1) ||
                            (scanFormat.equalsIgnoreCase("QR_CODE"))
                       ) {
                        final dbPartner dbcus = new dbPartner(this);
                        if (scanFormat.equalsIgnoreCase("QR_CODE")) {
                            final String sQrcode = scanContent;
                            // Looks up whether this QR code is already linked to a partner in the
                            // current book; a null cursor is treated the same as zero rows.
                            Cursor odrowqrac = dbcus.getQrode(sQrcode, strXSactBook);
                            int iQrcode = 0;
                            if (odrowqrac != null) {
                                iQrcode = odrowqrac.getCount();
                            }
                            // With no link yet, the partner chooser is opened with extras telling
                            // it to select for a second supplier and to carry the QR code along.
                            if (iQrcode == 0) {
                                // unknown QR code: let the user pick the partner, then link the code to it
                                Intent intentCusM = new Intent(getApplicationContext(), CustomerMetro.class);
                                intentCusM.putExtra("SelectCustomer", "SelectMetroPO");
                                intentCusM.putExtra("SecondSupplier", "Second");
                                intentCusM.putExtra("Qrcode", sQrcode);
                                startActivity(intentCusM);
                                // The chooser's message triggers the header refresh and then the
                                // insert that links sQrcode to sCode in strXSactBook, so the next
                                // scan of this code takes the known-partner path.
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(sQrcode, sCode, strXSactBook);
                                    }
                                };
                                Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                            } else {
                                // The partner code stored in the QR link is looked up as a barcode
                                // to fetch the partner's name, tax id, branch and contact.
                                String sAC = odrowqrac.getString(odrowqrac.getColumnIndex("partner_qrcode_partner_code"));
                                Cursor rowcus = dbcus.getCusDetail(sAC,"Barcode");
                                if (rowcus == null) { Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show(); }
                                else {
                                    String sCusCode = rowcus.getString(rowcus.getColumnIndex("s_gperson_code"));
                                    String sCusName = rowcus.getString(rowcus.getColumnIndex("s_partner_name"));
                                    String sTax = rowcus.getString(rowcus.getColumnIndex("s_partner_tax_id"));
                                    String sBranch = rowcus.getString(rowcus.getColumnIndex("s_partner_branch"));
                                    String sBranchName = rowcus.getString(rowcus.getColumnIndex("s_partner_branch_name"));
                                    String sContact = rowcus.getString(rowcus.getColumnIndex(dbcus.CONTACT_ID));
                                    dbPO dbPO = new dbPO(this);
                                    // Unlike the plain-barcode path below, this call passes the
                                    // scanned QR text as an extra last argument.
                                    dbPO.updatePosHead(null, scanContent, sCusCode, sCusName, sTax, sBranch, sBranchName, null, sContact, scanContent);
                                    RefreshHeader();
                                }
                            }
                        } // not a QR code
                        else {
                            Cursor rowcus = dbcus.getCusDetail(scanContent,"Barcode");
                            if (rowcus == null) { Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show(); }
                            else {
                                String sCusCode = rowcus.getString(rowcus.getColumnIndex("s_gperson_code"));
                                String sCusName = rowcus.getString(rowcus.getColumnIndex("s_partner_name"));
                                String sTax = rowcus.getString(rowcus.getColumnIndex("s_partner_tax_id"));
                                String sBranch = rowcus.getString(rowcus.getColumnIndex("s_partner_branch"));
                                String sBranchName = rowcus.getString(rowcus.getColumnIndex("s_partner_branch_name"));
                                String sContact = rowcus.getString(rowcus.getColumnIndex(dbcus.CONTACT_ID));
                                dbPO dbPO = new dbPO(this);
                                dbPO.updatePosHead(null, scanContent, sCusCode, sCusName, sTax, sBranch, sBranchName, null, sContact);
                                RefreshHeader();
                            }
                        }
                        // Closed after both the QR and plain-barcode paths.
                        dbcus.close();
                    }
                }
            } else {
                // Product path, used for every scan not in supplier or wallet mode.
                String scanContent = scanningResult.getContents();
                if (CrystalPosConstants.isBarcodeFormat(scanContent,getApplicationContext())==1) {
                    dbProduct dbPdt = new dbProduct(this);
                    Cursor cursor2 = dbPdt.getProdDetail(scanContent, "Barcode");
                    int IntProduct = 0;
                    if (cursor2 != null) {
                        IntProduct = cursor2.getCount();
                        // Moves to the first row before the column reads below; when the cursor is
                        // null IntProduct stays 0 and the not-found path runs.
                        cursor2.moveToFirst();
                    }
                    if (IntProduct > 0) {
                        double dCostPrice = cursor2.getDouble(cursor2.getColumnIndex("s_gprod_cost_price"));
                        String saction = cursor2.getString(cursor2.getColumnIndex("s_gprod_code"));
                        cursor2.getString(cursor2.getColumnIndex("s_gprod_umpurch"));
                        String sProdName = cursor2.getString(cursor2.getColumnIndex("s_gprod_name"));
                        String iForPurc = cursor2.getString(cursor2.getColumnIndex("s_prod_for_purch"));
                        // Only products flagged "1" for purchase are added, at quantity 1 and the
                        // product's cost price; others get a warning toast and are not added.
                        if (iForPurc.equalsIgnoreCase("1")) {
                            String typ = cursor2.getString(cursor2.getColumnIndex("s_gprod_type"));
                            cursor2.getString(cursor2.getColumnIndex("s_objective"));
                            addItems(scanContent,sProdName,1,dCostPrice,saction,typ);
                        }
                        else{
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // product not found: open the item details with the scanned barcode
                        String ic = "";
                        String ums = "";
                        String sPrNam = "";
                        double dPrice = 0;
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", scanContent);
                        bundle.putString("pdname", sPrNam);
                        bundle.putString("price", CsgProviderHelper.Format(2, dPrice));
                        bundle.putString("qty", CsgProviderHelper.Format(2, 1));
                        bundle.putString("unit", ums);
                        bundle.putString("code", ic);
                        // The current item row count goes to GetItemDetails along with the bundle,
                        // which carries the scanned barcode, an empty name and code, price "0.00"
                        // style formatting of zero, and quantity 1.
                        int intItem = new dbPO(this).getPosItemRowCount();
                        GetItemDetails(intItem, bundle);
                    }

                    // Shown after both the found and not-found cases.
                    Toast.makeText(this, "Scanned: " + scanningResult.getContents(),
                            Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(this, "Barcode fail: " + scanningResult.getContents(),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            String sBC = data.getStringExtra("SCAN_RESULT");
            String sFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
            if (CrystalPosConstants.isBarcodeFormat(sBC,getApplicationContext())==1) {
                // Quantity multiplier for the prefilled price; at 1 the bundle price equals the
                // cost price, e.g. 25.0 × 1 gives 25.0 before formatting.
                final int con=1;
                dbProduct dbPdt = new dbProduct(this);
                Cursor cursor2 = dbPdt.getProdDetail(sBC, "Barcode");

                String saction="";
                String sProdName = "";
                String sum = "";
                double pProdPrice = 0.00;
                int IntProduct = 0;
                if (cursor2 != null) {
                    IntProduct = cursor2.getCount();
                    cursor2.moveToFirst();
                    // Fields are read before the row count is checked; if the cursor is null the
                    // empty and zero defaults above are what reach the bundle.
                    pProdPrice = cursor2.getDouble(cursor2.getColumnIndex("s_gprod_cost_price"));
                    saction = cursor2.getString(cursor2.getColumnIndex("s_gprod_code"));
                    sum = cursor2.getString(cursor2.getColumnIndex("s_gprod_umpurch"));
                    sProdName = cursor2.getString(cursor2.getColumnIndex("s_gprod_name"));
                }

                // check if found product
                if (IntProduct > 0) {
                    String iForPurc = cursor2.getString(cursor2.getColumnIndex("s_prod_for_purch"));
                    if(iForPurc.equalsIgnoreCase("1")) {
                        String ic = saction;
                        String typ = cursor2.getString(cursor2.getColumnIndex("s_gprod_type"));
                        addItems(sBC,sProdName,1,pProdPrice,ic,typ);
                    }
                    else{
                        Toast.makeText(this,"ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    String sPrNam = sProdName;
                    double dPrice = pProdPrice * con;
                    Bundle bundle = new Bundle();
                    bundle.putString("barcode", sBC);
                    bundle.putString("pdname", sPrNam);
                    bundle.putString("price", CsgProviderHelper.Format(2, dPrice));
                    bundle.putString("qty", CsgProviderHelper.Format(2, 1));
                    bundle.putString("unit", sum);
                    bundle.putString("code", saction);
                    int intItem = new dbPO(this).getPosItemRowCount();
                    GetItemDetails(intItem, bundle);
                }
            }

            // scan the next product when signalled
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };
        }


        // METROSTYLE only reloads the item list and does not depend on resultCode.
        if(requestCode==METROSTYLE) {
            RefreshAllItems();
        }

        if (resultCode == RESULT_OK)
        {
            // A gallery pick goes to cropping first; the cropped result comes back under
            // CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE)
            {

                Uri selectedImageUri = data.getData();

                if (selectedImageUri != null)
                {
                    // start cropping activity for pre-acquired image saved on the device
                    Log.i("TAG", "Start Crop!!");
                    CropImage(selectedImageUri);
                }

            }else if (requestCode == REQ_CODE_PICK_IMAGE){
                if (data != null)
                {
                    Uri sourceUri = data.getData();

                    // When the picker returns no data URI, the stored camera URI is used instead.
                    if (sourceUri == null) {
                        sourceUri = fileUri;
                    }
                    boolean isPath = true;
                    Cursor cursor;
                    // isPath stays true only if the MediaStore DATA query runs; a null cursor
                    // throws on moveToFirst and that, like any other exception, sets it false.
                    try{
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        cursor = getContentResolver().query(sourceUri,  filePathColumn, null, null, null);
                        cursor.moveToFirst();
                    }catch(Exception e){
                        isPath = false;
                    }


                    String filePath2 = null;
                    getTempFile();

                    // The thumbnail from this fixed temp path is displayed only when the query
                    // failed and there is no source URI at all.
                    filePath2 = Environment.getExternalStorageDirectory() + "/"+ "temporary_holder.jpg";
                    System.out.println("path "+filePath2);

                    try {
                        Bitmap bs = new CsgProviderHelper().getThumbNailByPath(filePath2,3);

                        if(isPath) {
                            ImageBeforeCropActivity im = new ImageBeforeCropActivity();
                            // Each source is rotated to its EXIF orientation, decoded at size 350,
                            // shrunk by resizePic and then enlarged by upsizePic to at least 700
                            // pixels wide before display.
                            tmpBill = im.checkRotate(sourceUri, decodeUri(POActivity.this,sourceUri, 350));
                            tmpBill = resizePic(tmpBill, 700);
                            Bitmap bmp = upsizePic(tmpBill, 700);
                            image1.setImageBitmap(bmp);
                        }else{
                            if(sourceUri!=null){

                                Bitmap bmp = decodeUri(POActivity.this,sourceUri, 350);
                                bmp = resizePic(bmp, 700);
                                bmp = upsizePic(bmp, 700);
                                image1.setImageBitmap(bmp);
                            }else if(bs!=null){
                                bs = resizePic(bs, 700);
                                bs = upsizePic(bs, 700);
                                image1.setImageBitmap(bs);
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                if (requestCode == CROPED_IMAGE_OK) {
                    Uri sourceUri2 = data.getData();

                    if (sourceUri2 == null) {
                        sourceUri2 = fileUri;
                    }
                    // get the cropped bitmap
                    Log.i("TAG", "Start Crop!!");
                    // extras is read here but the cropped image is decoded from the URI, not from
                    // it.
                    Bundle extras = data.getExtras();
                    try {
                        ImageBeforeCropActivity im = new ImageBeforeCropActivity();
                        tmpBill = im.checkRotate(sourceUri2, decodeUri(POActivity.this,sourceUri2, 350));
                        tmpBill = resizePic(tmpBill, 700);
                        Bitmap cropped = upsizePic(tmpBill, 700);
                        image1.setImageBitmap(cropped);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Compresses whatever image1 now shows; if decoding failed above, the earlier
                    // picture is saved. Quality 100 keeps full JPEG quality, and boolChangeImg1
                    // marks img1 as replaced.
                    BitmapDrawable drawable = (BitmapDrawable)  image1.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
                    byte[] pic = stream2.toByteArray();

                    img1 = pic;
                    boolChangeImg1 = true;


                } else if (requestCode == CAMERA_CAPTURE) {
                    try{

                        // The capture URI is copied into the static fileUri so later picker or
                        // crop results without a data URI fall back to this photo.
                        fileUri = CameraAndGallery.fileUri1;
                        Uri sourceUri3 = fileUri;

                        ImageBeforeCropActivity im = new ImageBeforeCropActivity();
                        tmpBill = im.checkRotate(sourceUri3, decodeUri(POActivity.this,sourceUri3, 350));
                        tmpBill = resizePic(tmpBill, 700);
                        Bitmap bmp = upsizePic(tmpBill, 700);
                        image1.setImageBitmap(bmp);


                    }catch(Exception ex){

                        Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == QR_PAYMENT) {
                    // A QR-payment result just saves the transaction; its return value is not
                    // checked here.
                    SaveTransaction();
                } else if (iSCAN == 20) { // wallet QR code payment
                    if (resultCode == RESULT_OK) {
                        String scanContent = scanningResult.getContents();
                        String scanFormat = scanningResult.getFormatName();

                        GenWalletQrcode wallet = new GenWalletQrcode();
                        wallet.setQrcode(scanContent);
                        wallet.DecodeQrcode();

                        if(!wallet.getTypeid().equalsIgnoreCase("02")) {
                            Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                        }else{

                            String wallet_id = wallet.getWalletid();
                            dbWallet db = new dbWallet(ctx);
                            ContentValues res = db.payWallet(wallet.getWalletid(),dTotalPaidAmt);
                            String sMsg = res.getAsString("s_wallet_msg");
                            String sPoint = String.format("%.2f",(double) res.getAsDouble("s_wallet_point"));

                            androidx.appcompat.app.AlertDialog.Builder aBuilder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                            aBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Whatever the outcome, pressing OK closes the activity.
                                    finish();
                                    dialog.dismiss();

                                }
                            });
                            aBuilder.setTitle(R.string.app_name);
                            aBuilder.setIcon(R.mipmap.ic_launcher);

                            // Only "success" saves the transaction; a return above 0 counts as
                            // saved and shows the remaining balance. Any status other than the
                            // three handled leaves the dialog without a message.
                            if(sMsg.equalsIgnoreCase("success")){
                                int isPaid = 0;
                                isPaid = SaveTransaction();

                                if(isPaid>0){
                                    aBuilder.setMessage("ยอดเงินคงเหลือ "+sPoint + " บาท" );
                                }else{
                                    aBuilder.setMessage("ทำรายการไม่สำเร็จ" );
                                }

                            }else if(sMsg.equalsIgnoreCase("not enough")){
                                aBuilder.setMessage("ยอดเงินคงเหลือไม่พอ");
                            }else if(sMsg.equalsIgnoreCase("no data")){
                                aBuilder.setMessage("ไม่มี wallet นี้ในระบบ");
                            }

                            aBuilder.show();
                        }

                    }
                } else if(requestCode == SELECT_ACCOUNT) { // bank account chosen for a transfer payment
                    // Bank account chosen for transfer: the account is stored as a temp book keyed
                    // by this class name.
                    String sAccountNo = data.getStringExtra("s_bookbank_acc_no");

                    ContentValues ctvBook = new ContentValues();
                    ctvBook.put("s_bookbank_acc_no", sAccountNo);
                    ctvBook.put("s_orgcode", _Global.getOrgCode());
                    new dbBookBank(ctx).insertBookTemp(ctx.getClass().getName(), ctvBook);


                    dbPO db = new dbPO(ctx);
                    ContentValues ctv = new ContentValues();
                    ctv.put("s_po_payment_acc_no", sAccountNo);

                    // Clears all temp payment rows first, so exactly one transfer payment remains
                    // afterwards.
                    db.deleteItemByHeaderKey("", "po_item_payment_temp");


                    // The whole paid amount becomes the transfer amount, e.g. 1234.5 is stored as
                    // "1234.50".
                    String sFormatAmounCash = String.format("%.2f", dTotalPaidAmt);

                    ctv.put("my_po_new_or_view", "");
                    ctv.put("s_po_payment_type", "Transfer");
                    ctv.put("s_po_payment_amt", sFormatAmounCash);
                    ctv.put("s_po_payment_acc_no", sAccountNo);
                    ctv.put("s_po_payment_acc_ref", "");
                    ctv.put("s_cuacc", _Global.getUserEmail());
                    ctv.put("s_orgcode", _Global.getOrgCode());
                    ctv.put("s_company", _Global.getCompanyCode());
                    db.AddPaymentsInDbTemp("", ctv);
                    db.close();

                    RefreshPayment3();
                }
            }
        }

        // A delivery choice is read by id and its name and price are copied both into the edit
        // fields and into the head record through updatePosImage; null or empty cursors change
        // nothing.
        if(requestCode==SELECT_DELIVERY) {
            if (resultCode == RESULT_OK) {
                String id = data.getStringExtra("_id");
                dbHow2Delivery dbHow2Delivery = new dbHow2Delivery(this);
                Cursor row = dbHow2Delivery.getByID(id);
                if(row!=null) {
                    if (row.getCount() > 0) {
                        row.moveToFirst();

                        double iprice = row.getDouble(row.getColumnIndex("s_how2delivery_price"));
                        String code = row.getString(row.getColumnIndex("s_how2delivery_code"));

                        String name = row.getString(row.getColumnIndex("s_how2delivery_name"));
                        EditText DeliveryName = (EditText) this.findViewById(R.id.edtDeliveryName);
                        EditText DeliveryPrice = (EditText) this.findViewById(R.id.edtDeliveryPrice);

                        DeliveryName.setText(name);
                        // The field shows the price through Format(1, …) while the stored value
                        // always uses two decimals, e.g. 50 is stored as "50.00".
                        DeliveryPrice.setText(CsgProviderHelper.Format(1,iprice));

                        ContentValues ctv = new ContentValues();

                        ctv.put("s_po_head_delivery_name", name);
                        ctv.put("s_po_head_delivery_price", String.format("%.2f", iprice));
                        dbPO dbPO = new dbPO(this);
                        dbPO.updatePosImage(ctv);
                        dbPO.close();
                    }
                }
            }
        }
    }

    /**
     * Saves only when the change is zero or positive, or when the change field is empty; otherwise
     * a warning dialog is shown and nothing is saved.
     */
    public void onClickOK(View v){
        String findChange = ((TextView)findViewById(R.id.textBigChangeAmt)).getText().toString().trim();
        if(dChangeAmt>=0 || findChange.isEmpty()){
            Handler handler = new Handler(Looper.myLooper());
            // The save runs through SaveLoopRunnable about 100 ms later on this thread's looper,
            // and the button is hidden at once so it cannot be pressed twice.
            handler.postDelayed(SaveLoopRunnable, 100);
            v.setVisibility(View.GONE);
        }else warrningDialog();
    }

    // shrinks the picture until it is at most 180000 pixels or its JPEG is under 150 KB
    private Bitmap resizePic(Bitmap bmp, int iMaxSize){
        // Shrinks in steps sized to the pixel count: halves above 1,000,000 pixels, uses 0.7 above
        // 600,000, and 0.9 below that. Example: 2000×1500 goes to 1000×750, then 700×525, then
        // 630×472 and further 0.9 steps until it fits. iMaxSize is not used in the calculation.
        while(true){
            int i = bmp.getWidth()*bmp.getHeight();
            if(i<=180000){
                break;
            }else{
                if(i>1000000){
                    bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*0.5),(int)(bmp.getHeight()*0.5), true);
                }else if(i>600000){
                    bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*0.7),(int)(bmp.getHeight()*0.7), true);
                }else{
                    // Only the 0.9 step checks file size: it re-encodes the picture, stores the
                    // bytes in img1, and stops once the estimate drops below 150 KB even if still
                    // over 180,000 pixels.
                    bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*0.9),(int)(bmp.getHeight()*0.9), true);
                    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
                    byte[] pic = stream2.toByteArray();
                    img1=pic;
                    // Integer division rounds down before the +1, so 153,600 bytes gives 150 + 1 =
                    // 151, which does not stop the loop.
                    double inKb=(pic.length/1024)+1;
                    if(inKb<150){
                        break;
                    }
                }


            }
        }

        tmpBill = bmp;

        return bmp;
    }

    /**
     * Draws the bitmap centred in a new ARGB canvas of the target size, scaling each axis
     * separately around the centre. Example: 200×100 into 100×100 has x scale 0.5 and y scale 1;
     * the bitmap is drawn from x = −50 to 150, which the scale about x = 50 maps onto 0 to 100.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ration = (float)newHeight/(float)bitmap.getHeight();
        float ration2 = (float)newWidth/(float)bitmap.getWidth();
        float middleX = 0;
        middleX = (float)newWidth/2;
        float middleY = 0;
        middleY = (float)newHeight/2;

        Matrix scaleMatrix  = new Matrix();
        scaleMatrix.setScale(ration2, ration, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth()/2, middleY - bitmap.getHeight()/2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    // enlarges the picture by 20% steps until it is at least iMinSize wide
    private Bitmap upsizePic(Bitmap bmp, int iMinSize){

        // Grows the picture in 1.2× steps while its width is below iMinSize, so a picture can end
        // up wider than the minimum. Example: 459 wide becomes 550, then 660, then 792 and stops
        // at 700.
        while(true){

            if(bmp.getWidth()>=iMinSize){
                break;
            }else{

                bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth()*1.2),(int)(bmp.getHeight()*1.2), true);

            }
        }
        return bmp;
    }

    /**
     * Toggles help tips by the current global value: 0 stores 1 for this user with the tips-off
     * icon and toast, and any other value stores 0 with the tips-on icon. menu0 must already be
     * set, or findItem fails.
     */
    private void SwitchHelpTip() {
        dbCookie cs = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if(_Global.getHelpTip()==0) {
            cs.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            cs.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets isLock to the opposite of the stored state so that the following SwitchEncrypt call
     * applies that state rather than flipping it. A stored "1" stays on; any other value is
     * written back as "0".
     */
    private void setupEncrypt(){
        dbCookies db = new dbCookies(this);
        db.getLockTrx();
        db.close();

        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Applies the state implied by isLock to the menu icon, the stored is_encrypt value and
     * _gb, then inverts isLock. Afterwards isLock is true exactly when encryption is on, so
     * each later call flips the setting.
     */
    private void SwitchEncrypt() {

        dbCookies db = new dbCookies(this);
        MenuItem item = menu0.findItem(R.id.action_lock);
        if(!isLock) {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        db.close();

        isLock = !isLock;
    }

	
	/**
	 * Needs menu0 to be set, because findItem is called on it. It also builds mHandlerHelpTip,
	 * which stays null until this method first runs.
	 */
	private void setupHelpTip(){
		String sEmail = _Global.getUserEmail();
		int iHelpTip = new dbCookie(POActivity.this).getHelpTip(sEmail);
		MenuItem mi = menu0.findItem(R.id.action_helptip);
		_Global.setHelpTip(iHelpTip);
		if(iHelpTip == 0){
			//enable
			mi.setIcon(getResources().getDrawable(R.drawable.info_96));
		}else{
			//disable
			mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));	
		}
		// Receives the HelpTipDialog reply as a Bundle in msg.obj. Only CLICK values 0 and 2 reach
		// runAction; any other value does nothing.
		mHandlerHelpTip = new Handler(){
			public void handleMessage(Message msg) {
				Bundle b = (Bundle) msg.obj;
				int iWhat = b.getInt("CLICK");
				// 2 = cancel: switch the tip icon off, then run the action as for 0
				switch(iWhat){
				case 2:	iWhat = 0;
					MenuItem mi = menu0.findItem(R.id.action_helptip);
					mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
					break;
				}
				switch(iWhat){
				case 0:
					String sWhat = b.getString("ACTION_CODE");
					runAction(sWhat);	break;
				}
								
			}
		};
	}
	
	/**
	 * Null arguments get default texts, but the defaulted "None" code matches no case in runAction
	 * and so does nothing.
	 */
	private void RunByHelpTip(String sWhatToDo, String sClickedOn, String sExplanation, String sWarrning){
		if(_Global.getHelpTip() == 0){
			if(sWhatToDo == null){	sWhatToDo = "None"; }
			if(sClickedOn == null){	sClickedOn = "Clicked on : ??"; }
			if(sExplanation == null){	sExplanation = "That mean..."; }
			if(sWarrning == null){sWarrning = getString(R.string.helptips_confirm);}
			bundleHelpTipSet.putString("ACTION_CODE", sWhatToDo);
			bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
			bundleHelpTipSet.putString("EXPLAINATION", sExplanation);
			bundleHelpTipSet.putString("CONFIRMATION", sWarrning);
			openHelpTip(bundleHelpTipSet);
		}else{
			// With tips off, the code goes straight to runAction without the null default. Because
			// a switch on a null String throws NullPointerException, callers must pass a real
			// code.
			runAction(sWhatToDo);
		}
	}

	//sWhatToDo เอาไว้ Switch ทำ action ครั้งสุดท้าย เมือ OK 
	private void runAction(String sWhatToDo){
		switch(sWhatToDo){
		case "clear_1_item":
			Clear1Item();
			break;
		case "clear_all_item":
			ClearAllItem();
			break;
		case "save_trans":
			// The save goes ahead when the change is zero or more, or when its size equals the
			// total paid. Example: change -20 with total 100 shows the warning, while change -100
			// with total 100 saves. The comparison is exact equality of doubles.
			if(!(dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt))){ 
				//เช้คก่อนว่าเงิน ไม่พอ ไหม
				warrningDialog();
			}else{
				// The save runs 100 ms later on the current thread's looper, the same way the
				// warning dialog's Yes button does it.
				Handler handler = new Handler(Looper.myLooper());
				handler.postDelayed(SaveLoopRunnable, 100);//100 millis
			}
			break;
		
		}
	}
		
	private void openHelpTip(Bundle bundle){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any dialog already shown under the tag "dialog" is removed in the same transaction, so
		// only one tip dialog is open at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		
		HelpTipDialog helpTipDialog = HelpTipDialog.newInstance(POActivity.this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
		helpTipDialog.show(ft, "dialog");
	}
	
	public void onClickDeleteItem(View v){
		if(!_Global.boolPageViewOnly){
			// The view tag holds the item number as text. A tag that is not a number makes
			// parseInt throw NumberFormatException.
			String tag = (String) v.getTag();
			if(_Global.getHelpTip() == 0){
				DeleteItemWithTip(tag);
			}else{
				deleteItem(Integer.parseInt(tag));
				Toast.makeText(getApplicationContext(), "Delete item "+tag, Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	
	private void DeleteItemWithTip(String sitem){
		bundleHelpTipSet.putString("PARAM1", sitem);
		RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
	}
	
	private void Clear1Item(){
		// Reads the value DeleteItemWithTip stored before the dialog opened. No other path in this
		// class writes PARAM1.
		String sitem = bundleHelpTipSet.getString("PARAM1");
		deleteItem(Integer.parseInt(sitem));
		Toast.makeText(getApplicationContext(), "Delete item "+sitem, Toast.LENGTH_LONG).show();
	}
	
	private void ClearAllItemWithTip(){
		RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
	}
		
	private void ClearAllItem(){
			ResetItems();
			clearChangeAmt();
			showBigChange();
			showButtonOK(true);
	}
	
	private void SaveTransactionWithTip(){
		SharedPreferences sPTipWarrning = getSharedPreferences("HelpTip", MODE_PRIVATE);
		SharedPreferences.Editor editor = sPTipWarrning.edit();
		// A value of -1 means the tip question has never been asked for this preferences file.
		int isFirstTime = sPTipWarrning.getInt("firstTime", -1);		
		if(isFirstTime == -1){
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 dbCookie db = new dbCookie(ctx);
					 switch (which) {
				     case DialogInterface.BUTTON_POSITIVE:	//Yes button clicked
				    	 db.setHelpTip(_Global.getUserEmail(), 0);
				    	 _Global.setHelpTip(0); //enable
				    	 RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
				    	 break;
				     case DialogInterface.BUTTON_NEGATIVE: //No button clicked
				    	 db.setHelpTip(_Global.getUserEmail(), 1);
				    	 _Global.setHelpTip(1); //disable
				    	 RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
				    	 break;
				     }
					 // Runs after either button so the menu icon and the handler match the new tip
					 // setting.
					 setupHelpTip();
				 }
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(POActivity.this);	
			builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener).setNegativeButton("ไม่เตือน", dialogClickListener).show();
		}else{
			RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
		}
		// Written right after the dialog is shown rather than when a button is pressed, so the
		// question does not appear again even if the dialog is dismissed without an answer.
		editor.putInt("firstTime", 1);
		editor.commit();
	}
	
		
	private boolean CheckChangeAmt(){
		boolean boolAmt = true;
		// Example: received 100 and owed 80 gives 20 and true. Received 50 gives -30, shows a
		// toast and returns false.
		dChangeAmt = dReceivedAmt - dTempAmt;
		if(!(dChangeAmt >= 0)){
			String sMessage = "ยังไม่ได้ชำระเงิน";
			Toast.makeText(POActivity.this, sMessage, Toast.LENGTH_SHORT).show();
			boolAmt = false;
		}
		return boolAmt;
	}
	
	
	private void warrningDate(){		
		
		LayoutInflater layoutInflater = getLayoutInflater();
		View promptViewLogin = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
		
		AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_START_DATE",promptViewLogin );
		alertWarningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
		alertWarningDialog.setsHeader("Warrning");
		alertWarningDialog.setShowImage(false);
		alertWarningDialog.setTextFromDb();
		alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes continues into the save path, including the first-run tip question.
				SaveTransactionWithTip();
			}
		});
		alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		});
		alertWarningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The neutral button opens Company2Activity and closes this warning without
				// saving.
				Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
				startActivity(intent);
				dialogInterface.cancel();
			}
		});
		alertWarningDialog.show();

	}
	private void warrningDialog(){
		
		LayoutInflater layoutInflater = getLayoutInflater();
		View promptViewLogin = layoutInflater.inflate(R.layout.alert_dialog_warning, null);	
		
		AlertWarningDialog alertWarningDialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE",promptViewLogin );
		alertWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
		alertWarningDialog.setsHeader("Warning");
		alertWarningDialog.setShowImage(false);
		alertWarningDialog.setTextFromDb();
		alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes keeps the short payment and posts SaveLoopRunnable after 100 ms, just as
				// runAction does when the amount is enough.
				Handler handler = new Handler(Looper.myLooper());
				handler.postDelayed(SaveLoopRunnable, 100);//100 millis
				dialog.cancel();
			}
		});
		alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertWarningDialog.show();

	}



    /**
     * Returns 0 when the page is view-only, when there are no pending items or when the paid total
     * is not positive. Otherwise it returns the result of the last insert attempted, which is
     * positive only when every item and the head were saved; in that case the screen is reset and
     * the activity finishes.
     */
    private int SaveTransaction() {

        int iRowsAffected = 0;
        // View-only mode blocks every write; iRowsAffected stays 0, so the caller sees that
        // nothing was saved.
        if (_Global.boolPageViewOnly == true) {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        } else {


            dbPO dbPoHelper = new dbPO(this);

            int cnt = 0;
            // The cursor is placed on its first row here. The loop below advances it one row per
            // successful insert, so the read order decides each item's sequence number.
            Cursor cur = dbPoHelper.getPOSItems();
            if (null != cur) {
                cnt = cur.getCount();
                cur.moveToFirst();
            }
            if (cnt > 0) {
                // Total must be greater than zero
                if (dTotalPaidAmt <= 0)
                {
                    Toast.makeText(POActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                // This one gid is shared by every item row (s_head_gid), the head row (s_gid), the
                // payment items and the document reference update, which ties them all to one
                // document.
                String gid = dbPoHelper.genTableGID(null);


                TextView txtXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView txtRefType = (TextView) findViewById(R.id.textRefType);
                TextView txtXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                EditText textTid = (EditText) findViewById(R.id.textCusTid);
                String strTid = textTid.getText().toString().trim();
                String gidRefType = txtRefType.getText().toString().trim();
                String strXSactBook = txtXSactBook.getText().toString().trim();
                String strXSactRunning = txtXSactRunning.getText().toString().trim();
                textXSactSuffix.getText().toString().trim();
                // Builds the internal document number as ref type, book, a slash, then the full
                // running text. For example, type "PO", book "A" and running "0012-1" give
                // "POA/0012-1". The hyphen part is kept here, but it is cut off for the head
                // running columns below.
                String strDispRunning = gidRefType + strXSactBook + "/" + strXSactRunning;

                TextView txtDate = (TextView) findViewById(R.id.textXSactDate);
                String strDispDate = txtDate.getText().toString().trim();
                // The converted date is stored whole as s_docdate and cut to its first ten
                // characters as the report date, so it must be at least ten characters long.
                String strDocDate = _Global.toDbDateFormat(strDispDate, null, null);


                String beamt = strDocDate;
                String mth = "";
                String yrh = "";

                // Year comes from characters 0 to 3 and month from 5 to 6, which relies on a
                // year-first format with one separator after the year.
                if (beamt != null) {
                    mth = beamt.substring(5, 7);
                    yrh = beamt.substring(0, 4);
                }

                int iHeadSeq = 0;
                dbProduct dbProductHelper = new dbProduct(this);

                dbPO dbPoSaveHelper = new dbPO(this);

                // Runs once, before any item of this running number is added.
                dbPoSaveHelper.resetItemTables(strDispRunning);
                for (int i = 0; i < cnt; i++) {

                    ContentValues cvPoItems = new ContentValues();
                    // Starts from every column of the pending row and then overrides the ones
                    // below; columns that are not overridden carry over unchanged.
                    DatabaseUtils.cursorRowToContentValues(cur, cvPoItems);

                    cvPoItems.put("s_po_item_head_internal_number", strDispRunning);

                    String getBarcode = cur.getString(cur.getColumnIndex("s_po_item_barcode"));
                    // The sequence is the zero-based position in the cursor, so the first item
                    // gets 0.
                    iHeadSeq = i;


                    cvPoItems.put("s_po_item_seq", iHeadSeq);

                    // The same "V" value is also written to the head's my_po_new_or_view column.
                    cvPoItems.put("my_po_new_or_view", "V");
                    cvPoItems.put("po_item_date_report", strDocDate.substring(0,10));

                    cvPoItems.put("s_docdate", strDocDate);
                    cvPoItems.put("s_cuacc", _Global.getUserEmail());
                    cvPoItems.put("s_orgcode", _Global.getOrgCode());

                    double dItemQty = cur.getDouble(cur.getColumnIndex("s_po_item_qty"));
                    double dItemPrice = cur.getDouble(cur.getColumnIndex("s_po_item_price"));
                    // Price is stored as text with two decimals and quantity with four, so 12.5
                    // becomes "12.50" and 3 becomes "3.0000". String.format uses the default
                    // locale, so the decimal separator follows the device setting.
                    cvPoItems.put("s_po_item_price", String.format("%.2f", dItemPrice)); // ราคาต่อหน่วย
                    cvPoItems.put("s_po_item_qty", String.format("%.4f", dItemQty));

                    // The pending row's own _id is dropped so that the insert does not reuse it.
                    if (cvPoItems.containsKey("_id")) cvPoItems.remove("_id");
                    cvPoItems.put("s_head_gid", gid);

                    iRowsAffected = dbPoSaveHelper.AddItemsInDb(strDispRunning,cvPoItems);
                    // A failed item insert stops the loop with iRowsAffected not positive, which
                    // skips the head below; items already inserted stay in place.
                    if (iRowsAffected > 0) cur.moveToNext();
                    else break;
                }

                // The head is saved only when every item was saved
                if (iRowsAffected > 0) {

                    // The head starts from the pending head row and is then overridden field by
                    // field; the customer fields come from the screen.
                    Cursor curPosHead = dbPoHelper.getPosHead();

                    TextView txtBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
                    TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                    TextView txtCusTaxId = (TextView) findViewById(R.id.textCusTaxID);
                    TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    TextView txtCusContactID = (TextView) findViewById(R.id.textCusContactID);
                    TextView txtCusQrcode = (TextView) findViewById(R.id.textCusQrcode);

                    String strCusCode = txtCusCode.getText().toString().trim();
                    String strCusName = txtCusName.getText().toString().trim();
                    String strCusTaxId = txtCusTaxId.getText().toString().trim();
                    String strCusBranch = txtCusBranch.getText().toString().trim();
                    String strCusBranchName = txtCusBranchName.getText().toString().trim();
                    String strCusContactID = txtCusContactID.getText().toString().trim();
                    String strCusQrcode = txtCusQrcode.getText().toString().trim();

                    //Payment details
                    TextView textPaymentType = findViewById(R.id.payType);
                    TextView txtTelPay = findViewById(R.id.Detailpay);
                    TextView txtcode = findViewById(R.id.Detailpay2);
                    String strPaymentType = textPaymentType.getText().toString().trim();
                    String strTelPay = txtTelPay.getText().toString().trim();
                    String strCode = txtcode.getText().toString().trim();

                    ContentValues cv = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(curPosHead, cv);


                    cv.put("s_ref_type", "POM");

                    cv.put("s_hasret", "Y");

                    cv.put("s_po_head_gperson_code", strCusCode);
                    cv.put("s_po_head_gperson_name", strCusName);
                    cv.put("s_po_head_gperson_taxid", strCusTaxId);
                    cv.put("s_po_head_gperson_branch", strCusBranch);
                    cv.put("s_po_head_gperson_branch_name", strCusBranchName);
                    cv.put("s_po_head_gperson_qrcode", strCusQrcode);

                    // Keeps the text before the first hyphen, so "0012-1" becomes "0012". The
                    // running text must contain a hyphen, because indexOf returns -1 otherwise and
                    // substring then throws.
                    strXSactRunning = strXSactRunning.substring(0, strXSactRunning.indexOf("-"));
                    cv.put("xsact_suffix", strXSactSuffix);
                    cv.put("s_book", "@" + strXSactBook);
                    cv.put("s_po_head_running", strXSactRunning);
                    cv.put("po_head_get_running", strXSactRunning);

                    cv.put("s_po_head_vat_rate", String.format("%.2f", dVATRate));

                    cv.put("s_po_head_currency", _Global.getXSactBookCurrencyCode());

                    // boolInVat only changes which label is mapped to the VAT type code; the rate
                    // itself is written in both cases.
                    if(boolInVat == true)
                    {
                        cv.put("s_po_head_vat_rate", String.format("%.2f", dVATRate));
                        cv.put("s_po_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", POActivity.this));
                    }
                    else
                        cv.put("s_po_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", POActivity.this));


                    // When VAT is included, the company book setting is stored as returned;
                    // otherwise "N" is stored.
                    if(boolInclude == true) cv.put("s_po_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    else cv.put("s_po_head_vat_included", "N");


                    // The stored totals are the field values at this moment; for example, a
                    // dTotalPaidAmt of 107 gives "107.00". Nothing is recomputed from the items
                    // here.
                    cv.put("s_po_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    cv.put("s_po_head_vat_amt", String.format("%.2f", dVATAmt));

                    cv.put("s_po_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    cv.put("s_po_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    cv.put("s_po_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    cv.put("s_po_head_discount_number", String.format("%.2f", dDiscountNumber));

                    // The payment type text chooses which payment columns are filled. The
                    // comparison ignores case, and any other value, including an empty one, is
                    // treated as cash.
                    String strPayType = textPaymentType.getText().toString().trim();
                    cv.put("s_po_head_payment_type", strPayType);

                    if (strPayType.equalsIgnoreCase("CreditCard")) {
                        // The Detailpay text is stored as the card field here but as the id card
                        // field for PromptPay. In both cases the full paid total is recorded with
                        // no change.
                        cv.put("s_po_head_credit_card", strTelPay);
                        cv.put("s_po_head_payment_credit", String.format("%.2f", dTotalPaidAmt));
                        cv.put("s_po_head_change_amt", "0");

                    }else if(strPayType.equalsIgnoreCase("PromptPay")){
                        cv.put("s_po_head_id_card",strTelPay);
                        cv.put("s_po_head_otp_promptpay",strCode);
                        cv.put("s_po_head_payment_promptpay",String.format("%.2f",dTotalPaidAmt));
                        cv.put("s_po_head_change_amt","0");
                    } else { //CASH

                        // A zero received amount means no cash figure was entered, so the expected
                        // amount is recorded with change "0.00": dTempAmt when VAT is not
                        // included, dTotalPaidAmt otherwise. A non-zero received amount is stored
                        // together with dChangeAmt as it stands.
                        if (dReceivedAmt == 0) {

                            if (boolInclude == false) cv.put("s_po_head_payment_cash", String.format("%.2f", dTempAmt));
                            else cv.put("s_po_head_payment_cash", String.format("%.2f", dTotalPaidAmt));

                            cv.put("s_po_head_change_amt", "0.00");

                        } else {
                            cv.put("s_po_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            cv.put("s_po_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }


                    cv.put("po_head_month", mth);
                    cv.put("po_head_year", yrh);
                    cv.put("po_head_tid", strTid);
                    cv.put("my_po_new_or_view", "V");

                    cv.put("s_addchgdelcancel", "");
                    // Both inumber columns hold the same internal number that keys the items,
                    // which links the head to its items.
                    cv.put("s_po_head_inumber", strDispRunning);
                    cv.put("s_code_inumber", strDispRunning);
                    cv.put("s_orgcode", _Global.getOrgCode());
                    cv.put("s_company", _Global.getCompanyCode());
                    cv.put("s_cuacc", _Global.getUserEmail());
                    cv.put("s_activity_name", getClass().getSimpleName());
                    cv.put("s_docdate", strDocDate);
                    cv.put("po_head_date_report", strDocDate.substring(0, 10));

                    EditText edtPoref = (EditText) findViewById(R.id.editRefNo);
                    cv.put("s_ref_number", edtPoref.getText().toString().trim());

                    // Each flagged image is Base64-encoded and handed to dbImage, and the path it
                    // returns is stored instead of the bytes. Unflagged slots keep whatever the
                    // pending head row carried.
                    if (boolChangeImg[0]) {
                        String base64String = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        String POImagePath = new dbImage(this).saveImage(base64String);
                        cv.put("s_main_image", POImagePath);
                    }
                    if (boolChangeImg[1]) {
                        String base64String = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        String POImagePath = new dbImage(this).saveImage(base64String);
                        cv.put("s_po_head_customer_image", POImagePath);
                    }
                    if (boolChangeImg[2]) {
                        String base64String = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        String POImagePath = new dbImage(this).saveImage(base64String);
                        cv.put("s_po_head_transfer_image", POImagePath);
                    }

                    EditText edtInv = findViewById(R.id.editInv);
                    String strInvRef = edtInv.getText().toString().trim();
                    // With an empty invoice reference, no reference columns are set and
                    // gidReferenceNew is cleared, so updateDocRef later receives an empty PR gid.
                    if (!strInvRef.isEmpty()) {
                        cv.put("s_po_head_pr_ref_number", strInvRef);
                        cv.put("s_po_head_pr_ref_gid", gidReferenceNew);
                    } else gidReferenceNew = "";

                    // These removals keep the pending row's id and its raw image data out of the
                    // insert; images are referenced through the paths set above.
                    if (cv.containsKey("_id")) cv.remove("_id");
                    if (cv.containsKey("po_head_main_image_data")) cv.remove("po_head_main_image_data");
                    if (cv.containsKey("po_head_customer_image_data")) cv.remove("po_head_customer_image_data");
                    if (cv.containsKey("po_head_transfer_image_data")) cv.remove("po_head_transfer_image_data");

                    cv.put("s_gid", gid);

                    // Payment items are written under the same running number and gid before the
                    // head insert is attempted.
                    SavePaymentItem(strDispRunning, true, gid);

                    if (cv.containsKey("s_contact_id")) cv.remove("s_contact_id");

                    EditText edtDeliveryName = findViewById(R.id.edtDeliveryName);
                    EditText edtDeliveryPrice = findViewById(R.id.edtDeliveryPrice);
                    EditText edtDeliveryTrackNo = findViewById(R.id.edtDeliveryTrackno);
                    TextView txtDeliveryDate = findViewById(R.id.txtDeliveryDate);
                    CheckBox ckDeliveryVat = findViewById(R.id.ckDeliveryVat);
                    EditText edtReceivedName = findViewById(R.id.edtReceivedName);
                    EditText edtReceivedEmail = findViewById(R.id.edtReceivedEmail);
                    EditText edtReceivedTel = findViewById(R.id.edtReceivedTel);
                    EditText edtReceivedAddress = findViewById(R.id.edtReceivedAddress);
                    RadioButton rdTransfered = findViewById(R.id.rdTransfered);
                    RadioButton rdwait = findViewById(R.id.rdWaitTransfer);
                    Spinner spWh = findViewById(R.id.spWh);

                    String strDeliveryDate = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(), null, null);
                    // The checkbox state is stored as "1" when checked and "0" otherwise.
                    String strIsCk = (ckDeliveryVat.isChecked()) ? "1" : "0";


                    cv.put("s_po_head_delivery_date", strDeliveryDate);
                    cv.put("s_po_head_delivery_name", edtDeliveryName.getText().toString().trim());
                    // Thousands separators are removed, so "1,250.00" is stored as "1250.00".
                    cv.put("s_po_head_delivery_price", edtDeliveryPrice.getText().toString().trim().replaceAll(",", ""));
                    cv.put("s_po_head_delivery_is_vat", strIsCk);
                    cv.put("s_po_head_delivery_tracking_no", edtDeliveryTrackNo.getText().toString().trim());
                    // The status is "Transfer" when the transferred radio button is checked and
                    // "wait" in every other case.
                    cv.put("s_po_head_warehouse_branch_status", (rdTransfered.isChecked()) ? "Transfer" : "wait");
                    cv.put("s_po_head_warehouse_branch_code", sApWhCode[iSpWH]);
                    cv.put("s_po_head_warehouse_branch_name", sApWhName[iSpWH]);


                    // The head insert result is cast to int and becomes the method's result; a
                    // positive value marks the whole save as complete.
                    iRowsAffected = (int) dbPoSaveHelper.InsertPosHead(strDispRunning, cv);
                    if (iRowsAffected > 0) {
                        // commit writes the preference synchronously, so the flag is stored before
                        // the activity finishes below.
                        SharedPreferences.Editor editor = getSharedPreferences("DocRuning", POActivity.MODE_PRIVATE).edit();
                        editor.putBoolean("UsePORuning", true);
                        editor.commit();

                        // Links the referenced document to this one, using the gid and internal
                        // number just saved.
                        updateDocRef(gidReferenceNew, strDispRunning, gid);
                    }

                }
            } else {

                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
            // Any failed step leaves the screen as it is and does not finish the activity.
            if (iRowsAffected > 0) {

                isSave = true;

                // Resets in order: change amount, items, running number, then the change display
                // and OK button; finish then closes the screen after these calls return.
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }

        }
        return iRowsAffected;
    }

    /**
     * Opens a PR database helper only for this update and closes it afterwards. Arguments are
     * passed on as PR gid, new gid, then internal number, an order that differs from this method's
     * parameters.
     */
    public void updateDocRef(String strGidPr, String code_inumber, String strGid) {
        dbPR db = new dbPR(this);

        db.UpdateDocRef(strGidPr, strGid, code_inumber);
        db.close();
    }

    /**
     * Opens the item dialog for a new item with every field empty; in view-only mode it only shows
     * a toast.
     */
    public void onClickAddItemFromBar(View v) {
        if (_Global.boolPageViewOnly == true) {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        } else {
            mHandlerItemDetails = new Handler() {

                @Override
                public void handleMessage(Message mesg) {
                    RefreshAllItems();

                }
            };
            // Set only here, so scanning another barcode from the dialog is wired up only when
            // adding from the bar. GetItemDetails and onClickItemDetails replace only the refresh
            // handler.
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    ScanProdBarcode();
                }
            };


            // All six keys are present with empty values, so the dialog gets the same keys it gets
            // when editing a row.
            Bundle data = new Bundle();
            data.putString("barcode", "");
            data.putString("pdname", "");
            data.putString("price", "");
            data.putString("qty", "");
            data.putString("unit", "");
            data.putString("code", "");

            getItemDetailsDialog(data);

        }
    }

    /**
     * Edits item itemNum using a Bundle supplied by the caller. Only the refresh handler is
     * replaced, so mHandlerScanMore keeps whatever was set last.
     */
    public void GetItemDetails(int itemNum,Bundle data) {


        intSelectedItem = itemNum;

        mHandlerItemDetails = new Handler() {

            @Override
            public void handleMessage(Message mesg) {
                RefreshAllItems();

            }
        };

        getItemDetailsDialog(data);

    }

    /**
     * Reads the tapped row of the item table. It then opens the edit dialog with stock details, or
     * a read-only summary in view-only mode.
     */
    public void onClickItemDetails(View v) {
        if (_Global.boolPageViewOnly == false) {
            // The clicked view sits two levels below the TableRow, whose tag holds the one-based
            // item number; the child index used below is that number minus one.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
            mHandlerItemDetails = new Handler() {

                @Override
                public void handleMessage(Message mesg) {
                    RefreshAllItems();

                }
            };

            int intPos = intSelectedItem - 1;
            TableLayout tlList = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trCurRow = (TableRow) tlList.getChildAt(intPos);

            TextView txtCurBarcode = (TextView) trCurRow.findViewById(R.id.textItemBarcode);
            TextView txtCurName = (TextView) trCurRow.findViewById(R.id.textItemName);
            TextView txtPriceAndQty = (TextView) trCurRow.findViewById(R.id.textItemQtyAndPrice);
            TextView txtUnit = (TextView) trCurRow.findViewById(R.id.textUnitname);
            TextView txtCode = (TextView) trCurRow.findViewById(R.id.textValCode);
            TextView txtProd_code = (TextView) trCurRow.findViewById(R.id.textValBarcode);
            String strIBarcode = txtProd_code.getText().toString().trim();
            String strICode = txtCode.getText().toString().trim();
            String strIName = txtCurName.getText().toString().trim();
            String strIUnit = txtUnit.getText().toString().trim();
            // Row text is "<qty> @ <price>"
            String strItemStr = String.valueOf(txtPriceAndQty.getText());
            // For "2 @ 35.00", "@" is at index 2. The price is the trimmed text after it, "35.00",
            // and the quantity is the text before index 1, "2". The character just before "@" is
            // dropped, and the text must contain "@".
            int indexOfAt = strItemStr.indexOf("@");
            String strIPrice = strItemStr.substring(indexOfAt + 1).trim();
            String strIQty = strItemStr.substring(0, indexOfAt - 1).trim();

            // Stock figures are looked up by product code. When no product matches, the unit, type
            // and statuses stay empty and the three quantities stay 0.
            dbProduct dbPd = new dbProduct(ctx);
            String stock_unit = "";
            double val_org = 0;
            double val_shop = 0;
            double val_user = 0;
            String str_org_status = "";
            String str_shop_status = "";
            String str_user_status = "";
            String str_type_prod = "";
            Cursor cuPr = dbPd.getProductByCode(strICode);
            if (cuPr != null) {
                cuPr.moveToFirst();
                if (cuPr.getCount() > 0) {
                    stock_unit = cuPr.getString(cuPr.getColumnIndex("s_gprod_unitm"));
                    val_org = cuPr.getDouble(cuPr.getColumnIndex("gprod_qty_by_org"));
                    val_shop = cuPr.getDouble(cuPr.getColumnIndex("gprod_qty_by_shop"));
                    val_user = cuPr.getDouble(cuPr.getColumnIndex("gprod_qty_by_cuacc"));
                    str_org_status = cuPr.getString(cuPr.getColumnIndex("gprod_qty_org_status"));
                    str_shop_status = cuPr.getString(cuPr.getColumnIndex("gprod_qty_shop_status"));
                    str_user_status = cuPr.getString(cuPr.getColumnIndex("gprod_qty_cuacc_status"));
                    str_type_prod = cuPr.getString(cuPr.getColumnIndex("s_gprod_type"));
                    // Null statuses become empty strings, so the Bundle never carries null for
                    // them.
                    if (str_org_status == null) str_org_status = "";
                    if (str_shop_status == null) str_shop_status = "";
                    if (str_user_status == null) str_user_status = "";

                }
                cuPr.close();

            }
            dbPd.close();
            Bundle data = new Bundle();
            data.putString("barcode", strIBarcode);
            data.putString("pdname", strIName);
            data.putString("price", strIPrice);
            data.putString("qty", strIQty);
            data.putString("unit", strIUnit);
            data.putString("code", strICode);
            data.putString("stock_unit", stock_unit);
            data.putString("stock_org_qty", CsgProviderHelper.Format(1, val_org));
            data.putString("stock_shop_qty", CsgProviderHelper.Format(1, val_shop));
            data.putString("stock_user_qty", CsgProviderHelper.Format(1, val_user));
            data.putString("stock_org_status", str_org_status);
            data.putString("stock_shop_status", str_shop_status);
            data.putString("stock_user_status", str_user_status);
            data.putString("type_prod", str_type_prod);

            getItemDetailsDialog(data);


        } else {
            // View-only branch: the row is parsed the same way, but there is no product lookup,
            // and the data goes to a read-only dialog instead of the edit dialog.
            intSelectedItem = Integer.parseInt(((TableRow) v.getParent().getParent()).getTag().toString());
            mHandlerItemDetails = new Handler() {

                @Override
                public void handleMessage(Message mesg) {
                    RefreshAllItems();

                }
            };

            int intPos = intSelectedItem - 1;
            TableLayout tlList = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trCurRow = (TableRow) tlList.getChildAt(intPos);

            TextView txtCurBarcode = (TextView) trCurRow.findViewById(R.id.textItemBarcode);
            TextView txtCurName = (TextView) trCurRow.findViewById(R.id.textItemName);
            TextView txtPriceAndQty = (TextView) trCurRow.findViewById(R.id.textItemQtyAndPrice);
            TextView txtUnit = (TextView) trCurRow.findViewById(R.id.textUnitname);
            TextView txtCode = (TextView) trCurRow.findViewById(R.id.textValCode);
            TextView txtProd_code = (TextView) trCurRow.findViewById(R.id.textValBarcode);
            String strIBarcode = txtProd_code.getText().toString().trim();
            String strICode = txtCode.getText().toString().trim();
            String strIName = txtCurName.getText().toString().trim();
            String strIUnit = txtUnit.getText().toString().trim();
            String strItemStr = String.valueOf(txtPriceAndQty.getText());
            int indexOfAt = strItemStr.indexOf("@");
            String strIPrice = strItemStr.substring(indexOfAt + 1).trim();
            String strIQty = strItemStr.substring(0, indexOfAt - 1).trim();

            Bundle data = new Bundle();
            data.putString("barcode", strIBarcode);
            data.putString("pdname", strIName);
            data.putString("price", strIPrice);
            data.putString("qty", strIQty);
            data.putString("unit", strIUnit);
            data.putString("code", strICode);
            ViewItemDetails(data);

        }
    }

    /**
     * Shows the six values one per line in a single AlertDialog message; OK only dismisses it, so
     * nothing is changed.
     */
    private void ViewItemDetails(Bundle data) {
        String strIBarcode = data.getString("barcode");
        String strICode = data.getString("code");
        String strIName = data.getString("pdname");
        String strIPrice = data.getString("price");
        String strIQty = data.getString("qty");
        String strIUnit = data.getString("unit");
        AlertDialog.Builder builder = new AlertDialog.Builder(POActivity.this);
        builder.setTitle("Item Detail");
        builder.setMessage("Barcode : " + strIBarcode + "\n" + "Code : " + strICode + "\n" + "Product : " + strIName + "\n" + "Price : " + strIPrice + "\n" + "QTY : " + strIQty + "\n" + "UNIT : " + strIUnit);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Shows ItemDetailsDialog under the tag "dialog", first removing any fragment already shown
     * with that tag so only one exists at a time.
     */
    private void getItemDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Placing the transaction on the back stack lets the Back key dismiss the dialog.
        ft.addToBackStack(null);

        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(1, android.R.style.Theme_Holo_Light_Dialog, bundle);

        newFragment.show(ft, "dialog");
    }


    /**
     * Used to dynamically add a row to the Invoice
     */
    private void addItems(
            String barcode_data,
            String description,
            double qty,
            double price,
            String Guid,
            String UnitsId
    ) {

        LayoutInflater lInflate = getLayoutInflater(); // get the layout inflater

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

        // One dbPO per call; both branches below write the item through it.
        dbPO dbpo = new dbPO(this);

        boolean tatAlreadyIsAddItem = false;

        //do search item already before
        for (int inc = 0, len = tlInvItems.getChildCount(); inc < len; inc++) {
            // Only TableRow children are examined, so other views in the table are skipped.
            View child = tlInvItems.getChildAt(inc);
            if (child instanceof TableRow) {

                TableRow thisRow = (TableRow) child;
                TextView txtBarcode = (TextView) thisRow.findViewById(R.id.textItemBarcode);
                TextView txtItemQtyPrice = (TextView) thisRow.findViewById(R.id.textItemQtyAndPrice);
                String strBarCode = txtBarcode.getText().toString();

                // Barcodes match case-insensitively, so "ab12" merges into an existing "AB12" row.
                if (strBarCode.equalsIgnoreCase(barcode_data)) {
                    tatAlreadyIsAddItem = true;
                    String strOldText = String.valueOf(txtItemQtyPrice.getText());
                    // The quantity is the text before "@" in the "qty @price" label; for "2 @10"
                    // the old quantity is 2.
                    double dOldQty = Double.parseDouble(strOldText.substring(0, strOldText.indexOf("@")).trim());
                    double dDouQty = dOldQty + qty;

                    // The merged row shows the new price for the whole quantity: "2 @10" plus 3 at
                    // 12 becomes "5 @12", with an amount of 60.
                    txtItemQtyPrice.setText(CsgProviderHelper.Format(1, dDouQty) + " @" + CsgProviderHelper.Format(2, price));
                    TextView txtItemAmt = (TextView) thisRow.findViewById(R.id.textItemAmt);
                    txtItemAmt.setText(CsgProviderHelper.Format(1, (dDouQty * price)));

                    TextView txtCurrencyTable = (TextView) thisRow.findViewById(R.id.textCurrency);
                    txtCurrencyTable.setText(_Global.getXSactBookCurrencyCode());


                    TextView txtValBarcode = (TextView) thisRow.findViewById(R.id.textValBarcode);
                    TextView txtValCode = (TextView) thisRow.findViewById(R.id.textValCode);
                    txtValBarcode.setText(barcode_data);
                    txtValCode.setText(Guid);

                    dbProduct productDB = new dbProduct(this);
                    String strUnitName = productDB.getUnitBuy(barcode_data);

                    TextView txtViewUnitname = (TextView) thisRow.findViewById(R.id.textUnitname);
                    txtViewUnitname.setText(strUnitName);

                    // Only the newly added qty is passed here, not the merged total shown in the
                    // row.
                    dbpo.AddPosItem(
                            barcode_data,
                            description,
                            1,
                            qty,
                            price,
                            strUnitName,
                            strUnitName,
                            null,
                            Guid,
                            UnitsId
                    );
                    // At most one matching row is updated.
                    break;
                }
            }
        }

        // No row with this barcode exists, so a new one is inflated and appended.
        if (!tatAlreadyIsAddItem) {
            TableRow row = (TableRow) lInflate.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // Tags are 1-based positions taken before the row is added; with 3 rows present, the
            // new row and its views are tagged "4".
            row.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView txtItemBarcode = (TextView) row.findViewById(R.id.textItemBarcode);
            txtItemBarcode.setText(barcode_data);
            txtItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView txtItemName = (TextView) row.findViewById(R.id.textItemName);
            txtItemName.setText(description);
            txtItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView txtItemQtyAndPrice = (TextView) row.findViewById(R.id.textItemQtyAndPrice);

            TextView txtItemAmt = (TextView) row.findViewById(R.id.textItemAmt);
            txtItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            TextView txtCurrencyTable = (TextView) row.findViewById(R.id.textCurrency);
            txtCurrencyTable.setText(_Global.getXSactBookCurrencyCode());

            ImageView btnViewDetails = (ImageView) row.findViewById(R.id.imageItemsDetails);
            btnViewDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            ImageView btnDeleteItem = (ImageView) row.findViewById(R.id.imageDeleteItem);
            btnDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));


            txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, qty) + " @" + CsgProviderHelper.Format(1, price));
            txtItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

            txtItemAmt.setText(CsgProviderHelper.Format(1, (qty * price)));


            TextView txtValBarcode = (TextView) row.findViewById(R.id.textValBarcode);
            TextView txtValCode = (TextView) row.findViewById(R.id.textValCode);
            txtValBarcode.setText(barcode_data);
            txtValCode.setText(Guid);


            // Must run after the row tag is set, because AddItemNumber reads that tag to print
            // "4.".
            AddItemNumber(row);

            tlInvItems.addView(row);

            // The unit name comes from dbProduct.getUnitBuy and is passed as both unit arguments
            // of AddPosItem.
            dbProduct productDB = new dbProduct(this);
            String strUnitName = productDB.getUnitBuy(barcode_data);

            TextView txtViewUnitname = (TextView) row.findViewById(R.id.textUnitname);
            txtViewUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
            txtViewUnitname.setText(strUnitName);

            //add item
            dbpo.AddPosItem(
                    barcode_data,
                    description,
                    1,
                    qty,
                    price,
                    strUnitName,
                    strUnitName,
                    null,
                    Guid,
                    UnitsId
            );

            //hide the hint.
            RelativeLayout rLItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
            rLItemHint.setVisibility(View.GONE);

            // Only new rows raise the in-memory count; merged rows do not.
            iMemRowCount++;
        }

        dSumQty += qty; //variable sum item quantity.
        dTotalPaidAmt += (qty * price); //variable sum item price.


        if (boolInclude) // use VAT, deduct VAT.
        {
            //total (item value) minus VAT
            dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((dVATRate + 100) / 100); //subtract value. VAT.
            dTempAmt = dTotalPaidAmt - dVATAmt;
            dTotalEarnedAmt = dTempAmt;
        } else // use VAT, add VAT.
        {
            //total select (cost) plus VAT
            dVATAmt = ((dVATRate * dTotalPaidAmt) / 100);
            dTempAmt = dTotalPaidAmt + dVATAmt;
            dTotalEarnedAmt = dTempAmt;
        }

        // Change is measured against dTempAmt, so in inclusive mode it uses the VAT-excluded
        // figure.
        dChangeAmt = dReceivedAmt - dTempAmt;


        final TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        final TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        final TextView txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
        final TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        final TextView txtBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        final TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);

        // The net label shows the paid total as entered when VAT is inclusive, and the VAT-added
        // total otherwise.
        if (boolInclude) {

            txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

        } else {
            txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        if (boolInclude) {
            txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));

        } else {
            txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
        }

        // The big total and the footer total copy the net label's formatted text rather than
        // reformatting a number.
        txtBigTotalAmt.setText(txtNetAmt.getText());


        final TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
        final TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

        txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
        txtTotalNet.setText(txtNetAmt.getText());

        showBigChange();
        // Passing false leaves the OK button's visibility unchanged.
        showButtonOK(false);

    }

    /**
     * ID is the 1-based row tag, so the row is fetched at child index ID-1.
     */
    private void deleteItem(int ID) {
        getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbPO dbpo = new dbPO(this);

        View child = tlInvItems.getChildAt(ID - 1);
        if (child instanceof TableRow) {

            TableRow thisRow = (TableRow) child;
            TextView txtBarcode = (TextView) thisRow.findViewById(R.id.textItemBarcode);

            TextView txtItemQtyPrice = (TextView) thisRow.findViewById(R.id.textItemQtyAndPrice);
            String strBarCode = txtBarcode.getText().toString().trim();

            String strOldText = String.valueOf(txtItemQtyPrice.getText());
            // The price after "@" is parsed with the default-locale NumberFormat, so grouping
            // separators are accepted; on a ParseException it stays 0.
            String strOldPrice = strOldText.substring(strOldText.indexOf("@") + 1).trim();
            double dOldQty = Double.parseDouble(strOldText.substring(0, strOldText.indexOf("@")).trim());
            double dOldAmtValue = 0;
            try {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                Number num = nf.parse(strOldPrice);
                // 'num' will be int if possible, double otherwise
                dOldAmtValue = Double.parseDouble(num.toString());
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            TextView txtValBarcode = (TextView) thisRow.findViewById(R.id.textValBarcode);
            TextView txtValCode = (TextView) thisRow.findViewById(R.id.textValCode);
            String strValueBarcode = txtValBarcode.getText().toString();
            String strValueCode = txtValCode.getText().toString();
            int intDeleteType = 0;
            // Rows with an empty barcode are deleted by their Guid code using type 3; otherwise
            // the barcode is used with type 0.
            if (strValueBarcode.isEmpty()) {
                intDeleteType = 3;
                strValueBarcode = strValueCode;
            } else {
                intDeleteType = 0;
            }
            dbpo.deleteItem(strValueBarcode, intDeleteType);

            tlInvItems.removeView(thisRow);


            // renumber the tags of the remaining rows
            for (int i = 0; i < tlInvItems.getChildCount(); i++) {
                // Renumbers only the detail and delete button tags so they again match their
                // 1-based positions.
                TableRow rowitems = (TableRow) tlInvItems.getChildAt(i);

                ImageView btnViewDetails = (ImageView) rowitems.findViewById(R.id.imageItemsDetails);
                int count = i + 1;

                btnViewDetails.setTag(Integer.toString(count));

                ImageView btnDeleteItem = (ImageView) rowitems.findViewById(R.id.imageDeleteItem);
                btnDeleteItem.setTag(Integer.toString(count));
            }

        }


        // Clears and reloads every row, which also rebuilds the item numbers printed by
        // AddItemNumber.
        RefreshAllItems();


    }


    /**
     * Returns the invoice to an empty state: rows, running sums, received cash counters, payment
     * labels and dbPO's tables.
     */
    private void ResetItems() {
        ((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews();

        // Resets CsgProviderHelper's amount formatting before the zeroed totals are written to the
        // labels.
        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;

        final TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        final TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        final TextView txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
        final TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        final TextView txtBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        // The VAT label is written as 0 directly; addItems recomputes dVATAmt from dTotalPaidAmt
        // on every later call.
        txtVATAmt.setText(CsgProviderHelper.Format(1, 0));
        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));


        TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);
        txtNetAmt.setText(txtTotalPaidAmt.getText());

        txtBigTotalAmt.setText(txtTotalPaidAmt.getText());

        // Zeroing this lets the next onResume reload items from the database.
        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView txtPayType = (TextView) findViewById(R.id.payType);
        TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);
        txtPayType.setText("");
        txtPayType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");

        dbPO dbpo = new dbPO(this);
        // Clears dbPO's stored items, so items added earlier through AddPosItem are not reloaded
        // afterwards.
        dbpo.resetTablesT();
    }


    /**
     * Only hides the OK label when t is true; it never makes the label visible.
     */
    public void showButtonOK(boolean t) {
        TextView tvOK = (TextView) findViewById(R.id.textButtonOK);
        if (t) {
            tvOK.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // In view-only mode the table is always cleared and rebuilt, so resuming never duplicates
        // rows.
        if (_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment3();
        } else {
            // Otherwise rows already built in this session are kept, and the header and payment
            // are refreshed only together with a reload.
            if (iMemRowCount == 0) { //if no rows are in memory then reload all items.
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }
    }


    /**
     * Expects the row's tag to be a String, as set by addItems; it prints the tag followed by a
     * period, for example "4.".
     */
    public void AddItemNumber(View vrow) {
        String rowNums = (String) vrow.getTag();
        ((TextView) vrow.findViewById(R.id.textItemNum)).setText(rowNums + ".");
    }

    /**
     * Removing all views first keeps ReloadAllItems from appending duplicates of rows already
     * shown.
     */
    private void RefreshAllItems() {
        ((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews(); //clear current items of the PO.
        ReloadAllItems();
    }

    /**
     * Disables the editMoney field so no amount can be typed into it.
     */
    private void EditMoneyIsDisable() {
        EditText editnumberInput_noNumKeypad = (EditText) findViewById(R.id.editMoney);
        editnumberInput_noNumKeypad.setEnabled(false);


    }

    // Fills the screen with the purchase order's items and totals; in view-only mode the
    // header (customer, VAT, delivery, receiver, warehouse) is loaded as well.
    private void ReloadAllItems() {
        // The global view-only flag picks the path: true loads a saved order's head and items from
        // getPOSItemsView and getPOSHead; false lists items from getPOSItems and leaves the header
        // views untouched.
        if(_Global.boolPageViewOnly){
            dbPO PO = new dbPO(POActivity.this);
            Cursor cursor = PO.getPOSItemsView();
            String item_head_internal_number = cursor.getString(cursor.getColumnIndex("s_po_item_head_internal_number"));
            String docdate = cursor.getString(cursor.getColumnIndex("s_docdate"));
            // The stored document date is reformatted for display through
            // _Global.toInputDateFormat, with both optional arguments null.
            String docDate = _Global.toInputDateFormat(docdate,null, null);
            TextView txXact = (TextView) findViewById(R.id.textXSactDate);
            txXact.setText(docDate);
            int iRowCountHead = 0;
            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            Cursor cursorHead = PO.getPOSHead();
            // A null or empty head cursor leaves iRowCountHead at 0, so the whole head block is
            // skipped, including the item list, and the table stays as it was.
            if (cursorHead != null) {
                iRowCountHead = cursorHead.getCount();
                cursorHead.moveToFirst();
            }
            if (iRowCountHead > 0) {
                // Every "@" is stripped from the book text before it is shown.
                String head_book = cursorHead.getString(cursorHead.getColumnIndex("s_book")).replace("@", "");
                String head_ref_type = cursorHead.getString(cursorHead.getColumnIndex("s_ref_type"));
                String head_ref_number = cursorHead.getString(cursorHead.getColumnIndex("s_ref_number"));
                EditText POReference = (EditText) findViewById(R.id.editRefNo);
                POReference.setText(head_ref_number);
                EditMoneyIsDisable();
                TextView pos_Ref_Type = (TextView) findViewById(R.id.textRefType);
                pos_Ref_Type.setText(head_ref_type);
                TextView pos_Book = (TextView) findViewById(R.id.textXSactBook);
                pos_Book.setText(head_book);
                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // Only the part after the first "/" of the internal number is shown as the running
                // number, e.g. "PO/00012" gives "00012"; with no "/" indexOf returns -1, the start
                // index becomes 0 and the whole string is shown.
                textRunning.setText(item_head_internal_number.substring(item_head_internal_number.indexOf("/") + 1));

                String sBarCode    = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_code"));
                String sCusName    = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_name"));
                String sCusID      = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_taxid"));
                String s_Tid = cursorHead.getString(cursorHead.getColumnIndex("po_head_tid"));
                final String sBranch = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_branch"));
                final String sBranchName = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_gperson_branch_name"));
                cursorHead.getString(cursorHead.getColumnIndex("s_po_head_vat_included"));

                TextView tMemBarcode = findViewById(R.id.textMemBarcode);
                TextView tCusID = findViewById(R.id.textCusTaxID);
                TextView tCusName = findViewById(R.id.textCusName);
                TextView tBranch = findViewById(R.id.textCusBranch);
                TextView tBranchDesc = findViewById(R.id.textCusBranchName);
                EditText tTid = findViewById(R.id.textCusTid);
                CheckBox chkInc = findViewById(R.id.CheckInclude);
                TextView tIncludedAmt = findViewById(R.id.txtNameVat);

                String s_main_image = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String s_customer_image = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_customer_image"));
                String s_transfer_image = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_transfer_image"));

                // The three stored image keys fill slots 0, 1 and 2 of img in that order; a null
                // or empty key leaves its slot as it is.
                setImgBill(s_main_image,0);
                setImgBill(s_customer_image,1);
                setImgBill(s_transfer_image,2);

                TextView textBigChangeAmt = findViewById(R.id.textBigChangeAmt);
                double dChangeAmt = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_change_amt"));
                // A negative stored change is shown as zero, so the big change label never shows a
                // negative amount; dChangeAmt itself is later set from the same column without
                // this clamp.
                if( dChangeAmt < 0){
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,0.0));
                }else{
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1,dChangeAmt));
                }
                RadioButton rdOut = findViewById(R.id.rdVatOut);

                RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);

                String _sIncluded = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_vat_included"));
                // The stored rate replaces the default of 7 and may still be zeroed just below.
                this.dVATRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_vat_rate"));
                String _sVatType = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_vat_type"));

                // VAT type "4" selects rdVatOut, hides the VAT selector and both VAT rows, and
                // sets the rate to 0. Both VAT formulas below then give 0 VAT whatever boolInclude
                // holds.
                if (_sVatType.equalsIgnoreCase("4")){
                    rdOut.setChecked(true);
                    rdGroupVat.setVisibility(View.GONE);
                    this.dVATRate = 0;
                    TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);

                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                }else {

                    rdGroupVat.setVisibility(View.VISIBLE);
                    rdGroupVat.setEnabled(false);

                        textVATRate.setText(String.format("VAT %.0f", this.dVATRate) + "%");


                    RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    // An included flag of "N" in any case means VAT is added on top: boolInclude
                    // becomes false, CheckInclude is checked and rdVatOut is selected. Any other
                    // value means VAT is already inside the price. The checkbox is therefore
                    // checked exactly when VAT is not included.
                    if (_sIncluded.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        chkInc.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        chkInc.setChecked(false);
                        rdVatIN.setChecked(true);
                    }
                }
                // The rate is shown with no decimals, e.g. 7.0 gives "VAT 7%", and after type "4"
                // it reads "VAT 0%".
                textVATRate.setText( String.format("VAT %.0f",this.dVATRate) + "%");

                tMemBarcode.setText(sBarCode);
                tCusID.setText(sCusID);
                tCusName.setText(sCusName);
                tBranch.setText(sBranch);
                tBranchDesc.setText(sBranchName);
                // The tax-ID field becomes read-only for display: it cannot take focus and its
                // hint is cleared.
                tTid.setFocusable(false);
                tTid.setHint("");
                tTid.setText(s_Tid);

                String sInvNumber = "", sInvGid = "";
                sInvNumber = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_pr_ref_number"));
                sInvGid = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_pr_ref_gid"));
                // Null reference columns become empty strings, so the text views and the three
                // fields below hold "" instead of null.
                if (sInvGid == null) sInvGid = "";
                if (sInvNumber == null) sInvNumber = "";
                sInvSelect = sInvNumber;

                // The old and new reference gids both start out holding the same loaded value.
                gidReferenceNew = sInvGid;
                gidReferenceOld = sInvGid;

                EditText edtInvNumber = (EditText) findViewById(R.id.editInv) ;
                TextView txtInvGid = (TextView) findViewById(R.id.txtInvGID) ;

                edtInvNumber.setText(sInvNumber);
                txtInvGid.setText(sInvGid);

                EditText edtDeliveryName = (EditText) findViewById(R.id.edtDeliveryName);
                EditText edtDeliveryPrice = (EditText) findViewById(R.id.edtDeliveryPrice);
                EditText edtDeliveryTrackno = (EditText) findViewById(R.id.edtDeliveryTrackno);
                TextView txtDeliveryDate = (TextView) findViewById(R.id.txtDeliveryDate );
                CheckBox ckDeliveryVat = (CheckBox) findViewById(R.id.ckDeliveryVat);
                EditText edtReceivedName = (EditText) findViewById(R.id.edtReceivedName);
                EditText edtReceivedEmail = (EditText) findViewById(R.id.edtReceivedEmail);
                EditText edtReceivedTel = (EditText) findViewById(R.id.edtReceivedTel) ;
                EditText edtReceivedAddress = (EditText) findViewById(R.id.edtReceivedAddress) ;
                RadioButton rdTransfered = (RadioButton)findViewById(R.id.rdTransfered) ;
                RadioButton rWaitTransfer = (RadioButton)findViewById(R.id.rdWaitTransfer) ;

                String sDelivery_name                = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_delivery_name"));
                String sDelivery_date               = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_delivery_date"));
                String sDelivery_is_vat             = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_delivery_is_vat"));
                String sDelivery_tracking_no        = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_delivery_tracking_no"));
                double dDelivery_price               = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_delivery_price"));

                // A null stored delivery date falls back to strToday. Otherwise the stored date is
                // reformatted the same way as the document date.
                String deliveryDate = (sDelivery_date == null) ? this.strToday : _Global.toInputDateFormat(sDelivery_date,null, null);
                edtDeliveryName.setText(sDelivery_name);
                txtDeliveryDate.setText(deliveryDate);

                if (sDelivery_is_vat == null ) sDelivery_is_vat = "";
                // Only "1" checks the delivery-VAT box. A null value was turned into "" above, so
                // null, "" or any other value leaves the box as the layout set it.
                if( sDelivery_is_vat.equalsIgnoreCase("1")){
                    ckDeliveryVat.setChecked(true);
                }
                // The delivery price uses format 2, the same as item unit prices, while quantities
                // and amounts use format 1.
                edtDeliveryPrice.setText(CsgProviderHelper.Format(2, dDelivery_price));
                edtDeliveryTrackno.setText(sDelivery_tracking_no);


                String sReceived_name,sReceived_phone,sReceived_email,sReceived_adddress;
                sReceived_name      = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_received_name"));
                sReceived_phone     = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_received_phone"));
                sReceived_email     = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_received_email"));
                sReceived_adddress  = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_received_adddress"));

                edtReceivedName.setText(sReceived_name);
                edtReceivedEmail.setText(sReceived_email);
                edtReceivedTel.setText(sReceived_phone);
                edtReceivedAddress.setText(sReceived_adddress);

                /// กำหนด Warehouse Code
                cursorHead.getString(cursorHead.getColumnIndex("s_po_head_warehouse_branch_code"));
                String sWarehouse_branch_name       = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_warehouse_branch_name"));
                String sWarehouse_branch_status     = cursorHead.getString(cursorHead.getColumnIndex("s_po_head_warehouse_branch_status"));

                if (sWarehouse_branch_status == null) sWarehouse_branch_status = "";
                // A status of "Transfer" in any case selects rdTransfered. A null or other status
                // leaves both transfer radio buttons unchanged.
                if( sWarehouse_branch_status.equalsIgnoreCase("Transfer")) rdTransfered.setChecked(true);

                // Only the warehouse branch name is passed on to set up the warehouse spinner and
                // auto-complete.
                setSpinnerWHAndAutoComplete(sWarehouse_branch_name);

                int iRowCount = 0;
                // The item cursor read at the top of this branch is counted here; a null cursor or
                // zero rows shows the empty-items hint instead of rows.
                if (cursor != null) {
                    iRowCount = cursor.getCount();
                    cursor.moveToFirst();
                }
                if (iRowCount > 0) {
                    // Remembers how many item rows this reload added.
                    iMemRowCount = iRowCount;
                    LayoutInflater inflater = getLayoutInflater();
                    final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                    // The quantity and amount sums restart at zero so the loop adds each item
                    // exactly once.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    RelativeLayout rlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlItemHint.setVisibility(View.GONE);

                    for (int i = 0; i < iRowCount; i++) {
                        TableRow tableRowItems = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);

                        // The row number is the table's child count plus one, taken before the row
                        // is attached. An empty table gives "1", then "2" and so on, and rows
                        // already in the table push the numbering on. The same string is set as
                        // the tag on the row and on its views, tying them to one row number.
                        String sRowCount = Integer.toString(tlInvItems.getChildCount() + 1);
                        tableRowItems.setTag(sRowCount);
                        //---------------------
                        String sBarcode = cursor.getString(cursor.getColumnIndex("s_po_item_barcode"));
                        String sCode = cursor.getString(cursor.getColumnIndex("s_po_item_code"));

                        // shown code: the barcode, or the item code when there is no barcode
                        String sShownCode = sBarcode;
                        if (sBarcode.isEmpty()) {
                            sShownCode = sCode;
                        }


                        TextView textValBarcode = (TextView) tableRowItems.findViewById(R.id.textValBarcode);
                        TextView textValCode    = (TextView) tableRowItems.findViewById(R.id.textValCode);
                        // The raw barcode and code go into their own views beside the shown code,
                        // so both stay on the row even when only one is displayed.
                        textValBarcode.setText(sBarcode);
                        textValCode.setText(sCode);

                        //--------------------

                        TextView textItemBarCode = (TextView) tableRowItems.findViewById(R.id.textItemBarcode);
                        textItemBarCode.setText(sShownCode); //set Code
                        textItemBarCode.setTag(sRowCount);
                        //--------------------
                        TextView textItemName = (TextView) tableRowItems.findViewById(R.id.textItemName);
                        textItemName.setText(cursor.getString(cursor.getColumnIndex("s_po_item_name")));
                        textItemName.setTag(sRowCount);
                        //--------------------
                        TextView textUnitName = ((TextView) tableRowItems.findViewById(R.id.textUnitname));
                        textUnitName.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                        textUnitName.setTag(sRowCount);

                        //--------------------
                        TextView textItemQty = (TextView) tableRowItems.findViewById(R.id.textItemQtyAndPrice);
                        textItemQty.setTag(sRowCount);
                        //--------------------
                        TextView textItemAmt = (TextView) tableRowItems.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(sRowCount);

                        TextView textCurrencyCode = (TextView) tableRowItems.findViewById(R.id.textCurrency);
                        textCurrencyCode.setText(_Global.getXSactBookCurrencyCode());

                        double dblQty = cursor.getDouble(cursor.getColumnIndex("s_po_item_qty"));
                        double dblPrice = cursor.getDouble(cursor.getColumnIndex("s_po_item_price"));
                        // Quantity and unit price become one label, the two formatted numbers
                        // joined by " @", e.g. quantity 2 at price 50.
                        String sQtyPrice = CsgProviderHelper.Format(1,dblQty) + " @" + CsgProviderHelper.Format(2,dblPrice);
                        textItemQty.setText(sQtyPrice);

                        // The line amount is quantity times price with no rounding, e.g. 2 × 50 =
                        // 100, and it is added to dTotalPaidAmt below.
                        double dblAmt = dblQty * dblPrice;
                        textItemAmt.setText(CsgProviderHelper.Format(1,dblAmt));
                        //images
                        ImageView imageItems = (ImageView) tableRowItems.findViewById(R.id.imageItemsDetails);
                        imageItems.setTag(sRowCount);
                        //delete
                        ImageView imageDeleteItem = (ImageView) tableRowItems.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(sRowCount);
                        if(_Global.boolPageViewOnly) {
                            tMemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQty.setTextColor(Color.BLACK);
                            // In view-only mode the delete icon is hidden, so saved rows cannot be
                            // removed from this screen.
                            imageDeleteItem.setVisibility(View.GONE);
                        }
                        AddItemNumber(tableRowItems);
                        tlInvItems.addView(tableRowItems);
                        dSumQty += dblQty;
                        dTotalPaidAmt += dblAmt;
                        // The cursor advances once per pass, matching the iRowCount iterations
                        // taken from getCount.
                        cursor.moveToNext();
                    }
                    // The stored fixed discount and percentage overwrite the fields, but only the
                    // fixed amount in dDiscountNumber is subtracted from the total below.
                    this.dDiscountNumber = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_discount_number"));
                    this.dDiscountPercent = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_discount_percent"));

                    EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                    EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    // Both of these labels and dTotalNet get the plain item sum, before the
                    // discount and VAT.
                    txtTotalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

                    this.dTotalNet = dTotalPaidAmt;

                    edtNumber.setText(CsgProviderHelper.Format(1,this.dDiscountNumber));
                    // The fixed discount is subtracted first, e.g. items summing 120 with a
                    // discount of 13 leave 107 for the VAT step.
                    dTotalPaidAmt = dTotalPaidAmt - this.dDiscountNumber;
                    this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;


                    if (boolInclude) {
                        // VAT-inclusive mode pulls the VAT out of the total. For example, 107 at
                        // 7% gives VAT 107 × 0.07 / 1.07 = 7 and an earned amount of 100, while
                        // the paid total stays 107.
                        dTotalEarnedAmt = dTotalPaidAmt - (dTotalPaidAmt* this.dVATRate/100)/((100+ this.dVATRate)/100);
                        dVATAmt = dTotalPaidAmt*this.dVATRate/100/((100+ this.dVATRate)/100);
                        this.dTempAmt = dTotalEarnedAmt;
                    } else {
                        // VAT-exclusive mode adds VAT on top. For example, 100 at 7% gives VAT 7
                        // and an earned amount of 100, and the paid total becomes 107.
                        dVATAmt = dTotalPaidAmt*this.dVATRate/100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        this.dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt = dTotalEarnedAmt + dVATAmt;
                    }

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

                    textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
                    // The big total copies the already formatted net text, so the two labels
                    // always show the same string.
                    textBigTotalAmt.setText(textNetAmt.getText());

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty) ;
                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));

                    // The change field is replaced by the stored head value without the clamp used
                    // for the label, so it may hold a negative amount while the label shows zero.
                    this.dChangeAmt = cursorHead.getDouble(cursorHead.getColumnIndex("s_po_head_change_amt"));
                    } else {
                        // The head row exists but there are no items, so only the empty-items hint
                        // is shown.
                        RelativeLayout hintItems = (RelativeLayout) findViewById(R.id.rlitemHint);
                        hintItems.setVisibility(View.VISIBLE);
                    }
                }
        }else {
            // The edit path reads only item rows. The VAT rate, VAT mode, discount and received
            // amount come from the current fields, which default to 7%, VAT included, no discount
            // and nothing received.
            dbPO PO = new dbPO(this);
            Cursor cursor = PO.getPOSItems();
            int iRowCount = 0;
            if (cursor != null) {

                iRowCount = cursor.getCount();
                cursor.moveToFirst();
            }
            if (iRowCount > 0) {
                iMemRowCount = iRowCount;
                LayoutInflater inflater = getLayoutInflater();
                final TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                RelativeLayout rlItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlItemHint.setVisibility(View.GONE);

                for (int i = 0; i < iRowCount; i++) {
                    TableRow tableRowItems = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);

                    String sRowCount = Integer.toString(tlInvItems.getChildCount() + 1);
                    tableRowItems.setTag(sRowCount);
                    //---------------------
                    String sBarcode = cursor.getString(cursor.getColumnIndex("s_po_item_barcode"));
                    String sCode = cursor.getString(cursor.getColumnIndex("s_po_item_code"));

                    // shown code: the barcode, or the item code when there is no barcode
                    String sShownCode = sBarcode;
                    if (sBarcode.isEmpty()) {
                        sShownCode = sCode;
                    }


                    TextView textValBarcode = (TextView) tableRowItems.findViewById(R.id.textValBarcode);
                    TextView textValCode    = (TextView) tableRowItems.findViewById(R.id.textValCode);
                    textValBarcode.setText(sBarcode);
                    textValCode.setText(sCode);

                    //--------------------

                    TextView textItemBarCode = (TextView) tableRowItems.findViewById(R.id.textItemBarcode);
                    textItemBarCode.setText(sShownCode); //set Code
                    textItemBarCode.setTag(sRowCount);
                    //--------------------
                    TextView textItemName = (TextView) tableRowItems.findViewById(R.id.textItemName);
                    textItemName.setText(cursor.getString(cursor.getColumnIndex("s_po_item_name")));
                    textItemName.setTag(sRowCount);
                    //--------------------
                    TextView textUnitName = ((TextView) tableRowItems.findViewById(R.id.textUnitname));
                    textUnitName.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                    textUnitName.setTag(sRowCount);

                    //--------------------
                    TextView textItemQty = (TextView) tableRowItems.findViewById(R.id.textItemQtyAndPrice);
                    textItemQty.setTag(sRowCount);
                    //--------------------
                    TextView textItemAmt = (TextView) tableRowItems.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(sRowCount);

                    TextView textCurrencyCode = (TextView) tableRowItems.findViewById(R.id.textCurrency);
                    textCurrencyCode.setText(_Global.getXSactBookCurrencyCode());

                    double dblQty = cursor.getDouble(cursor.getColumnIndex("s_po_item_qty"));
                    double dblPrice = cursor.getDouble(cursor.getColumnIndex("s_po_item_price"));
                    String sQtyPrice = CsgProviderHelper.Format(1,dblQty) + " @" + CsgProviderHelper.Format(2,dblPrice);
                    textItemQty.setText(sQtyPrice);

                    double dblAmt = dblQty * dblPrice;
                    textItemAmt.setText(CsgProviderHelper.Format(1,dblAmt));
                    //images
                    ImageView imageItems = (ImageView) tableRowItems.findViewById(R.id.imageItemsDetails);
                    imageItems.setTag(sRowCount);
                    //delete
                    ImageView imageDeleteItem = (ImageView) tableRowItems.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(sRowCount);
                    if(_Global.boolPageViewOnly) {
                        textItemBarCode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQty.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                    }
                    AddItemNumber(tableRowItems);
                    tlInvItems.addView(tableRowItems);
                    dSumQty += dblQty;
                    dTotalPaidAmt += dblAmt;
                    cursor.moveToNext();
                }
            } else {
                // With no rows the hint is shown, but the totals below are still computed from
                // whatever dSumQty and dTotalPaidAmt already hold.
                RelativeLayout hintItems = (RelativeLayout) findViewById(R.id.rlitemHint);
                hintItems.setVisibility(View.VISIBLE);
            }


            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            this.dTotalNet = dTotalPaidAmt;
            // This is the same discount-then-VAT arithmetic as the view-only path, using the
            // discount already held in dDiscountNumber.
            dTotalPaidAmt = dTotalPaidAmt - this.dDiscountNumber;
            if (boolInclude) {
                dTotalEarnedAmt = dTotalPaidAmt - (dTotalPaidAmt*this.dVATRate/100)/((100+ this.dVATRate)/100);
                dVATAmt = dTotalPaidAmt*this.dVATRate/100/((100+ this.dVATRate)/100);
                this.dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalPaidAmt*this.dVATRate/100;
                dTotalEarnedAmt = dTotalPaidAmt;
                this.dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalEarnedAmt + dVATAmt;
            }

            // Change is the received amount minus the pre-VAT amount, e.g. 200 received against an
            // earned 100 gives 100, and it is set before showBigChange runs.
            this.dChangeAmt = this.dReceivedAmt - this.dTempAmt;
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
            textBigTotalAmt.setText(textNetAmt.getText());

            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty) ;
            txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));

            showBigChange();
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Setting the discount field to its own text makes Android notify any text-change
            // listeners attached to it, even though the text does not change.
            edtNumber.setText(edtNumber.getText().toString());
        }
    }

    // Loads a stored bill image by its key and puts it into the given image slot.
    private void setImgBill(String s_main_image,int idx){
        // A null or empty key does nothing, so no database is opened for it.
        if( s_main_image != null && !s_main_image.isEmpty()) {
            dbImage dbImg = new dbImage(this);
            // The image is stored as Base64 text under the given key. A null result leaves both
            // the slot and its flag untouched.
            String imgBase64 = dbImg.getImage(s_main_image);
            if (imgBase64 != null) {
                // Flag 0 is Base64.DEFAULT. ArrayList.set only replaces an existing entry, so img
                // must already hold at least idx + 1 entries or it throws
                // IndexOutOfBoundsException; boolChangeImg must likewise have room for idx.
                img.set(idx, Base64.decode(imgBase64, 0));
                boolChangeImg[idx] = true;
            }
            // The image database is closed whether or not an image was found.
            dbImg.close();
        }
    }
    /**
     * In view-only mode this shows a toast and opens nothing. Otherwise it packs the selected
     * payment type and its detail fields into a Bundle for the dialog.
     */
    public void onClickPayment(View view){
        if (!_Global.boolPageViewOnly){
            // A message to this handler redraws the payment section through RefreshPayment3.
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment3();
                }
            };

            // A message to this handler saves the transaction.
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };
            TextView textTemp = (TextView) findViewById(R.id.Detailpay);
            TextView textTemp2 = (TextView) findViewById(R.id.Detailpay2);
            String strPaymentType = ((TextView) findViewById(R.id.payType)).getText().toString();
            Bundle args = new Bundle();

            // Every branch puts all four keys, with empty strings for fields that do not apply, so
            // the dialog always finds each key. For example, "PromptPay" sends Detailpay as
            // id_card and Detailpay2 as otp.
            switch (strPaymentType) {
                case "CreditCard":
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", textTemp.getText().toString());
                    args.putString("id_card", "");
                    args.putString("otp", "");

                    break;
                case "PromptPay":
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", "");
                    args.putString("id_card", textTemp.getText().toString());
                    args.putString("otp", textTemp2.getText().toString());

                    break;
                default:
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");

                    break;
            }

            getPaymentDetailsDialog(args);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle arguments) {
        // Any earlier fragment tagged "dialog" is removed in the same transaction, so only one
        // payment dialog is shown at a time.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // Putting the transaction on the back stack means Back pops the dialog like any other
        // fragment change.
        ft.addToBackStack(null);

        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, arguments);
        // show(ft, tag) adds the fragment under the tag "dialog" and commits the transaction.
        newFragment.show(ft, "dialog");
    }

    public void onClickSupplier(View view) {

        // Each call flips the supplier panel between GONE and VISIBLE.
        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
        if (llCus.getVisibility() == View.GONE) {
            llCus.setVisibility(View.VISIBLE);
        } else {
            llCus.setVisibility(View.GONE);
        }
    }

    private void setMoney() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // The cash-received field and the credit field each get their own TextWatcher_Bath, using
        // the global integer and decimal digit limits.
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 30, POActivity.this));

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's Done action is consumed. Any other action returns false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    iReceived1000 =0;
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

        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        editMoneyCredit.addTextChangedListener(new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 31, POActivity.this));
    }

    public void setPicTemp() {
        // Image1 must be between 1 and img.size() or get throws. A null slot leaves the
        // placeholder set by the caller in place.
        img1 = img.get(Image1 - 1);
        tmpBill = null;
        if (img1 != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitmap;
            // The decoded bitmap is passed through upsizePic with 700 before it is shown.
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }

    /**
     * Builds the attach-photo dialog for the slot picked by the tapped view. It localises the
     * header, loads the slot's saved image, and then adds either a read-only Back button or
     * Confirm/Back buttons that persist the slot.
     */
    public void OnclickTakePhoto(View view) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View customTitleView = inflater.inflate(R.layout.alert_image_view_function, null);
        builder.setView(customTitleView);
        image1 = (ImageView) customTitleView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) customTitleView.findViewById(R.id.txtHeader);

        // Both the deposit icon and photoImage map to slot 3. An unlisted view id leaves Image1 at
        // its previous value.
        switch (view.getId()) {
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
            case R.id.photoImage:
                txtHeader.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }


        ImageView TakePhoto = (ImageView) customTitleView.findViewById(R.id.imgTakePhoto);
        ImageView SelectPhoto = (ImageView) customTitleView.findViewById(R.id.imgSelectPhoto);
        ImageView Rotate = (ImageView) customTitleView.findViewById(R.id.imgRotate);
        ImageView clear = (ImageView) customTitleView.findViewById(R.id.imgClear);


        TakePhoto.setOnClickListener(onClickFunctionPhoto);
        SelectPhoto.setOnClickListener(onClickFunctionPhoto);
        Rotate.setOnClickListener(onClickFunctionPhoto);
        clear.setOnClickListener(onClickFunctionPhoto);
//This for translate
        dbUserProfile db = new dbUserProfile(this);
        String strLang = db.getMyLanguage();
        // The translation key is built from the slot; for slot 2 it is "txtHeader2".
        String textView = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbt = new dbTranslate(getApplicationContext());
        Cursor cr = dbt.getItemFromActivityView("BUY_ACTIVITY", textView, strLang);
        if (cr != null) {
            int rcdCount = cr.getCount();

            if (rcdCount > 0) {
                cr.moveToFirst();

                for (int i = 0; i < rcdCount; i++) {

                    dbt.genView(this, customTitleView, R.id.txtHeader, cr.getString(cr.getColumnIndex("s_translate_item_text")), "1"
                            , textView, strLang, "BUY_ACTIVITY", cvText.getAsString(textView));


                }
            } else {
                // With no translation rows, the defaults for the screen and the empty texts for
                // the language are generated, and then the same key is queried again.
                dbt.genTextFromActivityBuy(null);
                dbt.genEmptyTextActivityBuy(strLang);

                cr.close();
                cr = dbt.getItemFromActivityView("BUY_ACTIVITY", textView, strLang);

                if (cr != null) {
                    rcdCount = cr.getCount();

                    if (rcdCount > 0) {
                        cr.moveToFirst();
                        for (int i = 0; i < rcdCount; i++) {
                            dbt.genView(this, customTitleView, R.id.txtHeader, cr.getString(cr.getColumnIndex("s_translate_item_text")), "1"
                                    , textView, strLang, "BUY_ACTIVITY");
                        }

                    }
                }
            }

            // The cursor and the translate database are closed only when the first query returned
            // a cursor.
            cr.close();
            dbt.close();
        }
        setPicTemp();
        if (_Global.boolPageViewOnly) {
            // In view-only mode an empty slot shows a toast and returns before the dialog is built
            // or shown.
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(bitmap, 700));
                // Size in kilobytes rounded up by one. For example, 3000 bytes gives 3000 / 1024 +
                // 1 = 3.
                int imgSize = img1.length / 1024 + 1;
                Toast.makeText(getApplicationContext(), imgSize + "Kilobyte", Toast.LENGTH_LONG).show();

                builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface di, int arg1) {
                        di.cancel();
                    }
                });
            }
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View view) {


                }
            });
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {

                    // A bitmap from the camera or gallery is present, so it is saved into the
                    // current slot.
                    if (tmpBill != null) {
                        Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        // The image is re-encoded as JPEG at quality 100, and those bytes become
                        // the slot's stored data.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                        img1 = stream1.toByteArray();
                        int imgSize = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), imgSize + "Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int x = Image1 - 1;
                        String str = Base64.encodeToString(img.get(x), Base64.DEFAULT);
                        ContentValues cv = new ContentValues();
                        // The slot index chooses the purchase-order column: 0 the main image, 1
                        // the customer image, 2 the transfer image.
                        if (x == 0) {
                            cv.put("po_head_main_image_data",str);
                        }
                        if (x == 1) {
                            cv.put("po_head_customer_image_data",str);
                        }
                        if (x == 2) {
                            cv.put("po_head_transfer_image_data",str);
                        }
                        dbPO db = new dbPO(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    } else {
                        boolChangeImg1 = false;
                        int x = Image1 - 1;
                        ContentValues cv = new ContentValues();
                        if (x == 0) {
                            cv.put("po_head_main_image_data","");
                        }
                        if (x == 1) {
                            cv.put("po_head_customer_image_data","");
                        }
                        if (x == 2) {
                            cv.put("po_head_transfer_image_data","");
                        }
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                        // Resetting Image1 to 0 means no slot is selected until OnclickTakePhoto
                        // runs again.
                        Image1 = 0;

                        dbPO db = new dbPO(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    }

                    dialog.cancel();
                }
            });

            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(customTitleView);
        builder.show();
    }

    /**
     * Adds 90 degrees to the preview's rotation and bakes the view's matrix into a new bitmap. The
     * JPEG result is stored in the current slot and marked as changed. Image1 must be 1 or more.
     */
    public void onClickRotate() {

        if (image1 != null) {
            float rotation = image1.getRotation() + 90;
            image1.setRotation(rotation);
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
            Bitmap ResizeBitmap = resizePic(bitmap, 700);
            img1 = stream1.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Options are matched by their label text, ignoring case, so the order of the items does not
     * matter.
     */
    public void onClickAddPhoto(View v) {
        final CharSequence[] items = {
                "Take photo", "Choose from gallery",
                "Remove", "Cancel", "Rotate"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(POActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {

                    // On API 23 and later, storage permission is checked first. If it is missing,
                    // the request is made and the camera does not open in this call.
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
                    // Rotate works on the preview created by OnclickTakePhoto, and does nothing if
                    // none exists yet.
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove shows the placeholder and encodes it into img1, and clears tmpBill so
                    // the confirm button takes the clearing path.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                    img1 = stream1.toByteArray();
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
     * Both branches make the same request, and the answer comes later through the activity's
     * permission-result callback. The method returns false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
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
        // Opens a picker over external images with crop extras. The output location comes from
        // getOutputMediaFileUri and is kept in the static fileUri. The result comes back with
        // REQ_CODE_PICK_IMAGE.
        Intent gallery =
                new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        gallery.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        gallery.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        gallery.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(gallery, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Creates a uniquely named temp JPEG in Pictures/CSGCamera and records its path, with a
     * "file:" prefix, in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "CSGCamera");

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void cameraIntent() {
        // Camera capture is delegated to CameraAndGallery, and the result comes back under
        // CAMERA_CAPTURE.
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    /**
     * Creating file uri to store image
     */
    private static Uri getOutputMediaFileUri() {
        // When getOutputMediaFile returns null because the directory cannot be created, that null
        // is passed straight to Uri.fromFile.
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * returning image file
     */
    private static File getOutputMediaFile() {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the directory cannot be created, the failure is logged and null is returned, so
            // no file is named.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has one-second resolution, so two calls within the same second produce the same
        // path.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");


        return mediaFile;
    }

    /**
     * Decodes the image at the Uri twice: first for its bounds only, then in full at sample size
     * 1. The stream is opened again for the second decode because the first read uses it up. The
     * result is also kept in tmpBill for the confirm button.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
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
     * Always uses the same name in the external storage root, so each use overwrites the last.
     * createNewFile does nothing if the file already exists.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {

                // A creation failure only sets a toast message, and the file object is still
                // returned.
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        } else {
            // Null when external storage is not mounted, so getTempUri receives null.
            return null;
        }
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * In edit mode this opens the product picker with request code METROSTYLE and marks the product page as
     * active. The delete handler is installed in both modes.
     */
    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            //Start Activity Product Metro>>>
            Intent mainIntent = new Intent(this, ProductMetro.class);
            mainIntent.putExtra("SelectProduct", "ProductMetro");
            mainIntent.putExtra("POProduct", "Product");
            mainIntent.putExtra("HashTag", "");
            mainIntent.putExtra("ListProduct", "ProductList");

            startActivityForResult(mainIntent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 15;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The last row is always the one removed, whichever row's delete icon sent the
                // message.
                int iLastRowCount = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                dbPO db = new dbPO(ctx);
                TableRow tr = null;
                final View vtr = tl.getChildAt(iLastRowCount);
                double dMinusQty = 0;
                double dMinusPrice = 0;

                if (vtr instanceof TableRow) {
                    tr = (TableRow) vtr;

                    TextView tv40 = tr.findViewById(R.id.textItemQtyAndPrice);
                    String strQtyAndPrice = String.valueOf(tv40.getText());
                    // The row text must read "quantity @ price". For example, "2 @ 1,250.00" gives
                    // a quantity of 2, and the price is parsed with the default locale to 1250.0.
                    String strPriceAfterCurrencySign = strQtyAndPrice.substring(
                            strQtyAndPrice.indexOf("@") + 1).trim();
                    dMinusQty = Double.parseDouble(strQtyAndPrice.substring(0,
                            strQtyAndPrice.indexOf("@")).trim());
                    // If the price fails to parse, dMinusPrice stays 0: the quantity is still
                    // subtracted but the amount is not.
                    try {
                        dMinusPrice = Double.parseDouble((NumberFormat.getNumberInstance(Locale.getDefault())).parse(strPriceAfterCurrencySign).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView(tr);

                    // Update image position
                    for (int i = 0; i < tl.getChildCount(); i++) {
                        // Every remaining child is cast to TableRow, and the detail and delete
                        // icons are re-tagged 1-based by their new position.
                        TableRow tr2 = (TableRow) tl.getChildAt(i);
                        ((ImageView) tr2.findViewById(R.id.imageItemsDetails)).setTag(Integer.toString(i + 1));
                        ((ImageView) tr2.findViewById(R.id.imageDeleteItem)).setTag(Integer.toString(i + 1));
                    }
                }

                // The totals change only after a row was found; otherwise both deltas are 0.
                // RefreshAllItems then redraws from the updated state.
                dSumQty -= dMinusQty;
                dTotalPaidAmt -= (dMinusQty * dMinusPrice);
                RefreshAllItems();

            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the timer here means it is checked again each time the activity becomes
        // visible, but the isRefresh guard lets it post only once.
        TimerRefresh();
    }
    private void TimerRefresh(){
        if (!isRefresh) {
            // Clears the last scanned barcode before the first refresh is scheduled.
            _gb.lastBarcode = "";

            isRefresh = true;
            // timerRunnable is posted to run once after a 3000 ms delay.
            timerHandler.postDelayed(timerRunnable, 3000L);
        }
    }

    /**
     * Looks up a barcode only when isBarcodeFormat returns 1. A known product flagged for purchase
     * is added with quantity 1 at its cost price. A product not flagged for purchase only shows a
     * toast. An unknown code of 12 or more characters opens GetItemDetails with blank defaults.
     */
    private void SetNewItem(String bcode){
        Bundle arguments;

        if(CrystalPosConstants.isBarcodeFormat(bcode,this.getApplicationContext())==1){
            double cost;
            String prod;
            String unit;
            String code;
            String pdname;
            String ispurch;
            String gprodtype;

            dbProduct mydbprod = new dbProduct(this);
            // Looks the code up in barcode mode. When several rows match, only the first is used.
            Cursor myc = mydbprod.getProdDetail(bcode,"Barcode");

            if (myc != null) {
                if(myc.getCount()>0){
                    myc.moveToFirst();
                    cost = myc.getDouble(myc.getColumnIndex("s_gprod_cost_price"));
                    prod = myc.getString(myc.getColumnIndex("s_gprod_code"));
                    unit = myc.getString(myc.getColumnIndex("s_gprod_umpurch"));
                    pdname = myc.getString(myc.getColumnIndex("s_gprod_name"));
                    ispurch = myc.getString(myc.getColumnIndex("s_prod_for_purch"));
                    // "1" in s_prod_for_purch marks the product as purchasable; the
                    // case-insensitive compare lets any other value reject it.
                    if(ispurch.equalsIgnoreCase("1")){
                        gprodtype = myc.getString(myc.getColumnIndex("s_gprod_type"));
                        // Adds the line with the scanned code, the product name, quantity 1, cost
                        // as the price, the product code and the product type.
                        addItems(bcode, pdname, 1, cost, prod,gprodtype);
                    }else{
                        Toast.makeText(POActivity.this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }
                }else{
                    //บาร์โค้ดใหม่
                    if(bcode.length() >= 12) {
                        dbPO mydbpo = new dbPO(POActivity.this);
                        // The current row count is passed to GetItemDetails together with the
                        // defaults.
                        int totalroworder = mydbpo.getPosItemRowCount();
                        arguments = new Bundle();
                        arguments.putString("barcode", bcode);
                        arguments.putString("pdname", "");
                        // The defaults are price 0 and quantity 1, formatted by Format with mode
                        // 2, and empty name, unit and code.
                        arguments.putString("price", CsgProviderHelper.Format(2, 0));
                        arguments.putString("qty", CsgProviderHelper.Format(2, 1));
                        arguments.putString("unit", "");
                        arguments.putString("code", "");
                        GetItemDetails(totalroworder, arguments);
                    }
                }
            }
        }
        // Runs for every scan, whether the code was added, rejected, ignored or opened for
        // details.
        Toast.makeText(this, bcode, Toast.LENGTH_LONG).show();

        EditText Payment = (EditText) findViewById(R.id.editMoney);
        // Removes focus from the money field after each scan.
        Payment.clearFocus();
    }

    @Override
    protected void onDestroy() {
        // Shuts down the timer first, then persists the draft.
        super.onDestroy();
        isRefresh = false;
        // Without this, a pending timerRunnable could still fire against a destroyed activity.
        timerHandler.removeCallbacks(timerRunnable);

        dbPO mDB= new dbPO(this);

        // Saved orders are left as stored; only unsaved drafts get their screen values written.
        if(!isSave){

            // View-only pages never write anything back.
            if(!_Global.boolPageViewOnly) {
                ContentValues dataToInsert;
                dataToInsert = new ContentValues();
                // Discounts are stored as strings with two decimals.
                dataToInsert.put("s_po_head_discount_percent", String.format("%.2f", dDiscountPercent));
                dataToInsert.put("s_po_head_discount_number", String.format("%.2f", dDiscountNumber));

                EditText edtDeliveryName          = (EditText)findViewById(R.id.edtDeliveryName);
                EditText edtDeliveryPrice         = (EditText)findViewById(R.id.edtDeliveryPrice);
                EditText edtDeliveryTrackno       = (EditText)findViewById(R.id.edtDeliveryTrackno);
                TextView txtDeliveryDate          = (TextView)findViewById(R.id.txtDeliveryDate);
                CheckBox ckDeliveryVat            = (CheckBox)findViewById(R.id.ckDeliveryVat);
                EditText edtReceivedName          = (EditText)findViewById(R.id.edtReceivedName);
                EditText edtReceivedEmail         = (EditText)findViewById(R.id.edtReceivedEmail);
                EditText edtReceivedTel           = (EditText)findViewById(R.id.edtReceivedTel);
                EditText edtReceivedAddress       = (EditText)findViewById(R.id.edtReceivedAddress);
                RadioButton rdTransfered          = (RadioButton)findViewById(R.id.rdTransfered);
                RadioButton rdWaitTransfer        = (RadioButton)findViewById(R.id.rdWaitTransfer);
                Spinner spCurrency                = (Spinner)findViewById(R.id.spWh);

                // Converts the displayed delivery date into database format, with null for the two
                // extra arguments.
                String deliveryDate     = _Global.toDbDateFormat(txtDeliveryDate.getText().toString().trim(),null,null);
                String deliveryName     = edtDeliveryName.getText().toString().trim();
                // Strips thousands separators so the stored price is plain, e.g. "1,250.00"
                // becomes "1250.00".
                String deliveryPrice    = edtDeliveryPrice.getText().toString().trim().replaceAll(",","");
                String deliveryIsvat    = "0";
                String deliveryTrackno  = edtDeliveryTrackno.getText().toString().trim();
                String receivedName     = edtReceivedName.getText().toString().trim();
                String receivedEmail    = edtReceivedEmail.getText().toString().trim();
                String receivedTel      = edtReceivedTel.getText().toString().trim();
                String receivedAddress  = edtReceivedAddress.getText().toString().trim();

                // Stores "Transfer" when rdTransfered is checked and "wait" in every other case.
                String whStatus         = (rdTransfered.isChecked()?"Transfer":"wait");
                // Reads the code and name at the selected spinner index.
                String whCode           = sApWhCode[iSpWH];
                String whName           = sApWhName[iSpWH];

                // The VAT flag is stored as "1" or "0".
                if(ckDeliveryVat.isChecked()){
                    deliveryIsvat = "1";
                }

                dataToInsert.put("s_po_head_delivery_date"        , deliveryDate);
                dataToInsert.put("s_po_head_delivery_name"        , deliveryName);
                dataToInsert.put("s_po_head_delivery_price"       , deliveryPrice);
                dataToInsert.put("s_po_head_delivery_is_vat"      , deliveryIsvat);
                dataToInsert.put("s_po_head_delivery_tracking_no" , deliveryTrackno);
                dataToInsert.put("s_po_head_received_name"        , receivedName);
                dataToInsert.put("s_po_head_received_email"       , receivedEmail);
                dataToInsert.put("s_po_head_received_phone"       , receivedTel);
                dataToInsert.put("s_po_head_received_adddress"    , receivedAddress);

                dataToInsert.put("s_po_head_warehouse_branch_status" , whStatus);
                dataToInsert.put("s_po_head_warehouse_branch_code"   , whCode);
                dataToInsert.put("s_po_head_warehouse_branch_name"   , whName);

                // All header columns go to the database in a single updatePosImage call.
                mDB.updatePosImage(dataToInsert);

                TextView textRefType = (TextView)POActivity.this.findViewById(R.id.textRefType);
                TextView textXSactBook = (TextView)POActivity.this.findViewById(R.id.textXSactBook);
                TextView textXSactRunning = (TextView)POActivity.this.findViewById(R.id.textXSactRunning);
                // The reference is ref type + book + "/" + running number, e.g. "PO", "A01" and
                // "0005" give "POA01/0005".
                String REFNO = textRefType.getText().toString().trim()
                        + textXSactBook.getText().toString().trim()
                        + "/"
                        + textXSactRunning.getText().toString().trim();
                // Saves the payment under that reference, with false and an empty string as the
                // other arguments.
                SavePaymentItem(REFNO, false, "");
            }

        }
        // Runs even for saved orders, so the next page opens in edit mode unless the flag is set
        // again.
        _Global.boolPageViewOnly = false;
    }

    /**
     * Only key-down events are tracked. A gap of more than a second from the burst's first key
     * starts a new buffer. Enter is always consumed and clears the buffer, and resets the scanner
     * when more than 6 characters came before it. All other keys still go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {



        if (event.getAction() == KeyEvent.ACTION_DOWN){

            // Logs every key-down code.
            Log.i("key pressed",String.valueOf(event.getKeyCode()));


        /* use system time */
            int keyCode = event.getKeyCode();
            long timeCurrent= System.currentTimeMillis();
            // Example: keys at 0 ms, 200 ms and 1500 ms; the third clears s because 1500 - 0 >
            // 1000, and the new burst is timed from 1500.
            if(timeCurrent-timereceive> 1000) {
                timereceive = timeCurrent;
                s="";
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Seven or more characters count as scanner input, e.g. a 13-digit code resets the
                // scanner, while 5 typed digits do not.
                if(s.length()>6)
                {new ScanbarcodeBluetooth().ResetScanner();
                }
                // Cleared whether or not the scanner was reset, so each Enter starts a fresh
                // buffer.
                s="";

                // Returning true keeps Enter from reaching the focused view.
                return true;
            } else {
                char pressedKey = (char) event.getUnicodeChar();
                // Keys with no character, where getUnicodeChar gives 0, are not buffered.
                if (pressedKey != (char) 0x00) {
                    s = s + pressedKey;
                }
            }
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Rebuilds the payment checkboxes and fields from the database. Edit mode reads getPOSPayment2
     * rows. View mode reads getPOSPaymentView2 rows and falls back to the order head from
     * getPosPaymentView when there are none.
     */
    private void RefreshPayment3() {

        dbPO po = new dbPO(this);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText edtPrompt = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView payType = (TextView)findViewById(R.id.payType);

        //Radio
        CheckBox radioCash =  (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);


        // Everything is cleared and disabled first, so only types found in the rows end up checked
        // and editable.
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        edtPrompt.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        EditText edtContractNo      = (EditText) findViewById(R.id.edtAccNo);
        EditText edtPenalInterest   = (EditText) findViewById(R.id.edtAccRef);

        edtContractNo.setEnabled(false);
        edtPenalInterest.setEnabled(false);

        //Get Data และ ค้นรายการมา Add ลงยอด
        if(!_Global.boolPageViewOnly) {
            // Each row checks its own box, so cash and credit can both end up selected.
            Cursor  c           = po.getPOSPayment2();
            int     c_count     = c.getCount();

            if(c_count > 0) {
                c.moveToFirst();
                for (int i = 0; i < c_count; i++) {
                    String paytype = c.getString(c.getColumnIndex("s_po_payment_type"));
                    String payPromptAmt = c.getString(c.getColumnIndex("s_po_payment_amt"));

                    // Type names are matched without regard to case.
                    if (paytype.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        edtPrompt.setText(payPromptAmt);
                        edtPrompt.setEnabled(true);

                        // The same amount column is read again as a double for the stored cash
                        // total.
                        dReceivedCashAmt = c.getDouble(c.getColumnIndex("s_po_payment_amt"));

                    } else if (paytype.equalsIgnoreCase("CreditCard")) {
                        String creditcard = c.getString(c.getColumnIndex("s_po_payment_card_number"));

                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(payPromptAmt);
                        edtCredit.setText(creditcard);

                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);

                        dReceivedCreditAmt = c.getDouble(c.getColumnIndex("s_po_payment_amt"));

                    } else if (paytype.equalsIgnoreCase("PromptPay") || paytype.equalsIgnoreCase("Transfer")) {
                        radioPrompt.setChecked(true);

                        String accountNo    = c.getString(c.getColumnIndex("s_po_payment_acc_no"));
                        String penalInt     = c.getString(c.getColumnIndex("s_po_payment_acc_ref"));

                        edtContractNo.setText(accountNo);
                        edtPenalInterest.setText(penalInt);

                        edtContractNo.setEnabled(true);
                        edtPenalInterest.setEnabled(true);


                    } else if (paytype.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                        // menu0 is null until the menu exists, so the done action is hidden only
                        // if it has been created.
                        if(menu0!=null){
                            MenuItem miDone = menu0.findItem(R.id.action_done);
                            miDone.setVisible(false);
                        }
                    }

                    c.moveToNext();
                }
                c.close();
            }
            else {
                // With no payment rows, edit mode defaults to cash with the amount field enabled.
                radioCash.setChecked(true);
                edtPrompt.setEnabled(true);
            }


        }else{

            Cursor  c           = po.getPOSPaymentView2();
            int     c_count     = c.getCount();

            if(c_count>0){
                c.moveToFirst();
                for(int i=0;i<c_count;i++){
                    String paytype      = c.getString(c.getColumnIndex("s_po_payment_type"));
                    String cashAmount   = c.getString(c.getColumnIndex("s_po_payment_amt"));

                    if (paytype.equalsIgnoreCase("Cash")) {
                        double paytotal2                            = c.getDouble(c.getColumnIndex("s_po_payment_amt"));
                        radioCash.setChecked(true);
                        dReceivedCashAmt = paytotal2;

                        // When cash exactly equals the total, the change is added to show what was
                        // handed over, e.g. total 95, cash 95 and change 5 display 100.00.
                        if(dTotalPaidAmt == dReceivedCashAmt) {
                            dReceivedCashAmt += dChangeAmt;
                        }

                        edtPrompt.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));

                    } else if (paytype.equalsIgnoreCase("CreditCard")) {
                        String creditcard = c.getString(c.getColumnIndex("s_po_payment_card_number"));

                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(cashAmount);
                        edtCredit.setText(creditcard);

                        dReceivedCreditAmt = c.getDouble(c.getColumnIndex("s_po_payment_amt"));

                    } else if (paytype.equalsIgnoreCase("Transfer")) {
                        radioPrompt.setChecked(true);

                        String accountNo    = c.getString(c.getColumnIndex("s_po_payment_acc_no"));
                        String penalInt     = c.getString(c.getColumnIndex("s_po_payment_acc_ref"));

                        edtContractNo.setText(accountNo);
                        edtPenalInterest.setText(penalInt);

                    } else if (paytype.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);

                    }

                    c.moveToNext();
                }
                c.close();

            }
            else{

                // With no payment rows in view mode, the payment type and cash are taken from the
                // order head.
                Cursor  c2  = po.getPosPaymentView();
                int     c2_count     = c2.getCount();
                if(c2_count > 0 ){
                    c2.moveToFirst();
                    LinearLayout zone = (LinearLayout)findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                    // The payment zone is shown only when a head row exists; otherwise it is
                    // hidden.
                    zone.setVisibility(View.VISIBLE);

                    String headPayType  = c2.getString(c2.getColumnIndex("s_po_head_payment_type"));
                    String creditCard   = c2.getString(c2.getColumnIndex("s_po_head_credit_card"));
                    String idCard       = c2.getString(c2.getColumnIndex("s_po_head_id_card"));
                    String otpPrompt    = c2.getString(c2.getColumnIndex("s_po_head_otp_promptpay"));

                    dReceivedAmt    = c2.getDouble(c2.getColumnIndex("s_po_head_payment_cash"));
                    dReceivedCashAmt= c2.getDouble(c2.getColumnIndex("s_po_head_payment_cash"));

                    CsgProviderHelper gh = new CsgProviderHelper();
                    edtPrompt.setText(gh.Format(1, dReceivedAmt));
                    payType.setText(headPayType);

                    // Unknown head types fall to cash. Every branch hides rlbank.
                    switch (headPayType){
                        case "CreditCard":
                            edtCredit.setText(creditCard);
                            radioCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            radioWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            radioPrompt.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }

                }
                else
                {
                    LinearLayout zone = (LinearLayout)findViewById(R.id.reczonePayment);
                    zone.setVisibility(View.GONE);
                }
                // Closed in both branches because it is opened before the count check.
                c2.close();

            }
        }
    }

    /**
     * In view mode the payment boxes are just disabled. In edit mode each box gets a click
     * listener that writes its type with updatePosPayment, updates the payType label and toggles
     * the matching inputs. Cash and credit may both be checked; transfer and wallet clear all
     * other boxes.
     */
    private void setUpRadioType() {

        final EditText edtPrompt = (EditText) findViewById(R.id.editMoney);
        final CheckBox radioCash =  (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);

        final EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        final TextView payType = (TextView)findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        String paytypes = payType.getText().toString();
        final RelativeLayout rlbank = (RelativeLayout)findViewById(R.id.rlbank);

        final EditText edtContractNo      = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtPenalInterest   = (EditText) findViewById(R.id.edtAccRef);

        if(_Global.boolPageViewOnly){

            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);

        }else{

            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // action_done is shown again, since choosing wallet hides it.
                    MenuItem miDone = menu0.findItem(R.id.action_done);
                    miDone.setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);

                    dbPO dbPos = new dbPO(ctx);
                    // The type is written as soon as the box is clicked, before its new checked
                    // state is read.
                    dbPos.updatePosPayment("Cash", "", "", "");

                    edtPrompt.setEnabled(true);
                    boolean cash = radioCash.isChecked();
                    boolean credit = radioCredit.isChecked();

                    // With credit also checked, unchecking cash sets the cash amount to 0.00 and
                    // locks it. With no credit, cash is forced back on so one method stays
                    // selected. Example: cash and credit checked, click cash off: cash shows 0.00
                    // and the label becomes CreditCard.
                    if (credit) {
                        if (cash) {
                            edtPrompt.setEnabled(true);
                        } else {
                            edtPrompt.setText("0.00");
                            edtPrompt.setEnabled(false);
                        }
                    }else {
                        edtPrompt.setEnabled(true);
                        radioCash.setChecked(true);
                    }

                    // The label follows cash first, then credit.
                    if (cash) {
                        payType.setText("Cash");
                    } else if (credit) {
                        payType.setText("CreditCard");
                    }
                    rlbank.setVisibility(View.GONE);
                    edtContractNo.setEnabled(false);
                    edtPenalInterest.setEnabled(false);

                }
            });

            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MenuItem miDone = menu0.findItem(R.id.action_done);
                    miDone.setVisible(true);

                    boolean cash = radioCash.isChecked();
                    boolean credit = radioCredit.isChecked();

                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);

                    dbPO dbPos = new dbPO(ctx);
                    dbPos.updatePosPayment("CreditCard", "", "", "");

                    // Same as the cash listener, reversed: credit can be unchecked only while cash
                    // stays checked; otherwise it is forced back on.
                    if (cash) {
                        if (credit) {
                            edtCredit.setEnabled(true);
                            editMoneyCredit.setEnabled(true);
                        } else {
                            editMoneyCredit.setText("0.00");
                            edtCredit.setEnabled(false);
                            editMoneyCredit.setEnabled(false);
                        }
                    }else {
                        edtCredit.setEnabled(true);
                        editMoneyCredit.setEnabled(true);
                        radioCredit.setChecked(true);
                    }
                    // Here the label prefers credit over cash.
                    if (credit) {
                        payType.setText("CreditCard");
                    } else if (cash) {
                        payType.setText("Cash");
                    }

                    rlbank.setVisibility(View.GONE);
                    edtContractNo.setEnabled(false);
                    edtPenalInterest.setEnabled(false);

                }
            });

            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItem miDone = menu0.findItem(R.id.action_done);
                    miDone.setVisible(true);

                    // Transfer clears the other three boxes so it is the only method.
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);

                    dbPO dbPos = new dbPO(ctx);
                    dbPos.updatePosPayment("Transfer", "", "", "");
                    payType.setText("Transfer");

                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    CsgProviderHelper gh = new CsgProviderHelper();
                    // Cash and credit amounts are reset to a formatted zero because transfer uses
                    // neither field.
                    editMoneyCredit.setText(gh.Format(1, 0));
                    edtPrompt.setText(gh.Format(1, 0));
                    edtPrompt.setEnabled(false);

                    // Shows the QR image once transfer is chosen.
                    imgQRPrompt.setVisibility(View.VISIBLE);

                    rlbank.setVisibility(View.GONE);

                    edtContractNo.setEnabled(true);
                    edtPenalInterest.setEnabled(true);

                    // Only an empty account number is prefilled, from the bank book mapped to
                    // ctx's class name, so a typed number is kept.
                    if(edtContractNo.getText().toString().trim().isEmpty()) {
                        dbBookBank dbBook = new dbBookBank(ctx);
                        String bookName = ctx.getClass().getName();
                        String bookNo = dbBook.getBookNoFromActivity(bookName);
                        edtContractNo.setText(bookNo);
                    }

                }
            });

            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MenuItem miDone = menu0.findItem(R.id.action_done);
                    // Wallet hides the done action, matching RefreshPayment3 when it restores a
                    // wallet row.
                    miDone.setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);

                    dbPO dbPos = new dbPO(ctx);
                    dbPos.updatePosPayment("Wallet", "", "", "");
                    payType.setText("Wallet");

                    // Credit and cash inputs are emptied and locked, and the account fields are
                    // disabled, because wallet uses none of them.
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    CsgProviderHelper gh = new CsgProviderHelper();
                    editMoneyCredit.setText(gh.Format(1, 0));
                    edtPrompt.setText(gh.Format(1, 0));
                    edtPrompt.setEnabled(false);
                    rlbank.setVisibility(View.GONE);

                    edtContractNo.setEnabled(false);
                    edtPenalInterest.setEnabled(false);
                }
            });
        }
    }

    /**
     * Starts a QR payment only when the prompt box is checked, the order has at least one item and
     * the total is above zero. Each failed check shows its own toast instead.
     */
    public void onClickQRPrompt(View view) {
        boolean isPrompt = ((CheckBox) findViewById(R.id.radioPrompt)).isChecked();
        int count = 0;
        if(isPrompt) {
            dbPO po = new dbPO(POActivity.this);
            // The item cursor is used only for its row count.
            Cursor c = po.getPOSItems();

            if (c != null) {
                count = c.getCount();
                c.moveToFirst();
            }

            if (count > 0) {

                if(dTotalPaidAmt <= 0 ) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }

            }
            else{

                Toast.makeText(POActivity.this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();

            }

        }else{
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only for a fixed set of user emails and org codes; all others get a toast. A request
     * already underway, or a failed getUpCsgAccount check, stops it before anything is written.
     */
    private void QRPayment() {

        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") ||
                _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")  ||
                _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example")  ||
                _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                _Global.getOrgCode().equalsIgnoreCase("@akk6")) {

            //กำลังรอสัก...ครู่
            if(reqLitecall) {
                Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
                return ;
            }

            // Returns before reqLitecall is set, so a failed account check can be retried.
            if(!AppHelper.getUpCsgAccount(ctx,POActivity.this)){
                return ;
            }

            reqLitecall = true;

            dbCsgsysPayment csgPayment = new dbCsgsysPayment(POActivity.this);
            // Each call makes a new request id with getGID("request").
            String newQuest = _Global.getGID("request");

            ContentValues values = new ContentValues();
            values.put("s_teminal_id","12340000");
            // The total is sent with two decimals, e.g. 250.5 becomes "250.50".
            values.put("s_total_price",String.format("%.2f", dTotalPaidAmt));

            csgPayment.InsertData(newQuest,values);

            // The new request is loaded right away, and its id is kept in sq so
            // getLoadItemFromCloud can load it again.
            LoadItemFromCloud(newQuest);
            sq = newQuest;

        }else{

            Toast.makeText(POActivity.this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Click handler that reloads the last QR request using the id kept in sq.
     */
    public void getLoadItemFromCloud(View v){
        String id = sq;
        LoadItemFromCloud(id);
    }

    /**
     * Returns true as soon as the first poll is posted, not when an answer arrives. The try block
     * only guards the view setup and the post, because run() executes later on the main looper, so
     * exceptions thrown inside it aren't caught here. sQuest is sent as s_quest_num and forwarded
     * to GenQrcodeActivity.
     */
    private boolean LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout)findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar)findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView)findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView)findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView)findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        // The starting countdown text comes from _Global.intGCM_Timeout, while the loop below
        // counts down from a fixed 30 seconds.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try
        {
            final long lStartTimeLoop = System.currentTimeMillis();
            // inner reposts the same Runnable; both handlers use the main looper, so every view
            // update and provider call happens on the UI thread.
            final Handler inner = new Handler(Looper.getMainLooper());
            // Polls the account content provider until it answers or 30 seconds have passed
            final Runnable runnableCode1 = new Runnable() {
                @Override
                public void run() {
                    if(reqLitecall == false)
                        return;

                    String secure_key = CsgProviderHelper.getSecureKey();
                    Bundle apkData = new Bundle();
                    apkData.putString("s_quest_num", sQuest);
                    apkData.putString("s_cuacc",  _Global.getUserEmail());
                    apkData.putString("s_orgcode", _Global.getUserEmail());
                    Uri cp1 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    // The request is made of the method name, a key from CsgProviderHelper passed
                    // as the arg string, and the bundle; the user email fills both s_cuacc and
                    // s_orgcode.
                    Bundle rc1 = POActivity.this.getContentResolver().call(cp1, "GET_DOWNLOADING_DATA",  secure_key, apkData );
                    // A null bundle means the provider gave no answer: the refresh icon is shown
                    // and polling ends.
                    if ( rc1 == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    }
                    else if ( rc1.getInt("iResult") == 0 ) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        final String sJAList = rc1.getString("ja_list_data");
                        RelativeLayout llPP = (RelativeLayout) findViewById(R.id.rlLinkPP);

                        // A success answer without ja_list_data ends with the "(a)" server error,
                        // and an empty array string ends with the not-found text; both stop
                        // polling.
                        if (sJAList == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        } else if ( sJAList.equalsIgnoreCase("[]") ) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        }

                        try {
                            JSONArray jList = new JSONArray(sJAList);

                            // Only the first object of the list is read. getString throws
                            // JSONException if status, err_msg, qrCode or transactionId is
                            // missing, which lands in the catch below with the panel already
                            // hidden.
                            if (jList.length() > 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.GONE);
                                JSONObject iObj = jList.getJSONObject(0);
                                String iRet = iObj.getString("status");
                                String sRetSt = iObj.getString("err_msg");

                                // Status "1" opens the QR screen with the transaction id, request
                                // number, QR data and total; "-1" offers account registration; any
                                // other status shows err_msg.
                                if (iRet.equalsIgnoreCase("1")) {
                                    String sQrCode = iObj.getString("qrCode");
                                    String sTransactionId = iObj.getString("transactionId");

                                    Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                    intent.putExtra("transactionId", sTransactionId);
                                    intent.putExtra("s_quest_num", sQuest);
                                    intent.putExtra("qrCode", sQrCode);
                                    intent.putExtra("q_price", dTotalPaidAmt);

                                    startActivityForResult(intent, QR_PAYMENT);
                                } else if (iRet.equalsIgnoreCase("-1")) {
                                    alertLinkRegister();
                                } else {
                                    txtErrorMsg.setText(sRetSt);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached whether parsing succeeded or threw, so a success answer is never
                        // polled again.
                        reqLitecall = false;
                    } else if ( rc1.getInt("iResult") != 0 ) {
                        // A nonzero iResult means the request isn't ready yet; the provider's
                        // message, if any, replaces the wait text before the retry check.
                        if (rc1.getString("s_err_msg") != null && !rc1.getString("s_err_msg").isEmpty()) {
                            final String s_err_msg = rc1.getString("s_err_msg");
                            Log.d("error_msg", rc1.getString("s_err_msg"));
                            txtErrorMsg.setText(s_err_msg);
                        }

                        int iCTDown = 0;
                        if(System.currentTimeMillis()  - lStartTimeLoop < 30000L) {
                            // Integer division truncates the elapsed seconds before subtracting.
                            // After 12,400 ms, 12,400 / 1000 = 12, so 18 is shown. The value
                            // reaches 1 shortly before the 30 s limit and never shows 0.
                            iCTDown = (int) (30L  -(System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                            txtCountDown.setText(String.valueOf(iCTDown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            // Picks one of two wait messages depending on whether
                            // dbCsgsysPayment.getDataConfirm finds sq in the local payment data.
                            boolean  isRightHere = new dbCsgsysPayment(ctx).getDataConfirm(sq);
                            if(isRightHere){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            // Reschedules this same Runnable 300 ms later, giving at most about
                            // 100 polls within the 30 s window.
                            inner.postDelayed(this, 300);
                        }else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // On timeout the stored timeout grows by intGCM_UP while it is below
                            // intGCM_MaxTimeout; here it only sets the starting countdown text of
                            // the next call. With 25, a step of 10 and a maximum of 30 it becomes
                            // 35, since only the value before adding is compared.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            }

                            reqLitecall = false;
                        }
                    }
                }
            };

            Handler outer = new Handler(Looper.getMainLooper());
            // The first run is posted rather than called directly, so LoadItemFromCloud returns
            // before the first provider call is made.
            outer.post(runnableCode1);
        }
        catch (Exception e){
            // Setup failures go to AppHelper.errWaitCsgaccount with the exception message, and the
            // caller gets false.
            AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
            return  false;
        }
        return true;
    }

    /**
     * Shown when the provider reports status -1: Yes opens the registration page in a browser, and
     * No closes this activity with finish().
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        String url = "http://www.payment-provider.example/contact.html";
                        goToUrl(url);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        LayoutInflater inf = getLayoutInflater();
        View view = inf.inflate(R.layout.alert_dialog_warning, null);

        // The dialog uses the inflated warning layout with an empty title and no image;
        // setsDetail1 supplies the message body, which includes the page address.
        AlertWarningDialog awd = new AlertWarningDialog(this, "", view);
        awd.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่"
                + "\nhttp://www.payment-provider.example/contact.html");
        awd.setShowImage(false);
        awd.setTextFromDb();
        awd.setPositiveButton(android.R.string.yes, onClickListener)
                .setNegativeButton(android.R.string.no, onClickListener)
                .show();
    }

    /**
     * Takes the address from the tapped view's own text, so the view must be a TextView showing a
     * full URL; any other view type fails the cast.
     */
    public void goToPP(View v){
        TextView tv = (TextView) v;
        String url = tv.getText().toString();
        goToUrl(url);
    }
    /**
     * Opens the address with ACTION_VIEW and leaves the choice of app to the system.
     */
    private void goToUrl (String url) {
        Uri url2 = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, url2);
        startActivity(intent);
    }

    /**
     * Returns false and focuses the field at fault when input is missing. It can also uncheck the
     * credit box, which changes what SavePaymentItem writes afterwards.
     */
    private boolean ValidateInput() {

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox myRadioCredit = (CheckBox) findViewById(R.id.radioCredit);

        String sCreditNo = edtCredit.getText().toString().trim();
        boolean checkCredit = myRadioCredit.isChecked();

        // A credit payment needs a card number; cash alone passes this check.
        if (checkCredit && sCreditNo.isEmpty()){
            edtCredit.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox myRadioC = (CheckBox) findViewById(R.id.radioCash);

        // Amounts are checked only when cash and credit are both chosen; a single method passes
        // without an amount check.
        if (myRadioC.isChecked() && myRadioCredit.isChecked()){
            String sCash = edtMoney.getText().toString().trim();
            String sCredit = edtMoneyCredit.getText().toString().trim();

            // Parsing uses the default locale, so "1,250.50" becomes 1250.5 under a US locale.
            // Text that can't be parsed, including an empty field, raises ParseException and
            // leaves the value at 0.
            Number numberCash = 0;
            try {
                numberCash = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCash);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // NumberFormat returns a Long or a Double; going through toString turns either into a
            // double, so Long 1250 becomes 1250.0.
            Double dCash = Double.parseDouble(numberCash.toString());

            Number numberCredit = 0;
            try {
                numberCredit = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Double dCredit = Double.parseDouble(numberCredit.toString());

            // Both amounts at zero block saving. A zero credit with nonzero cash unchecks the
            // credit box, so the payment is saved as cash only: cash 100 with credit 0 passes with
            // credit unchecked.
            if (dCash == 0 && dCredit == 0){
                edtMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }else{
                if (dCredit == 0)
                    myRadioCredit.setChecked(false);
            }
        }

        return true;
    }

    /**
     * Writes one row per checked method under headerKey. isSave chooses between the permanent
     * po_item_payment table, where rows are marked "V" and tied to sHeadGid, and the temporary
     * po_item_payment_temp table, where the mark is empty and there is no head gid. Each branch
     * first deletes the existing rows for headerKey, so calling it again replaces the set instead
     * of adding duplicates.
     */
    private void SavePaymentItem(String headerKey, boolean isSave, String sHeadGid) {

        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox myRadioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox myRadioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox myRadioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox myRadioWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean checkCash = myRadioCash.isChecked();
        boolean checkCredit = myRadioCredit.isChecked();
        boolean checkPrompt = myRadioPrompt.isChecked();
        boolean checkWallet = myRadioWallet.isChecked();

        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        // The account number and reference are stored only with the Transfer row.
        String sAccNo = edtAccNo.getText().toString().trim();
        String sAccRef = edtAccRef.getText().toString().trim();

        if (isSave) {
            //Save Payment Permanently
            dbPO cls = new dbPO(this);
            cls.deleteItemByHeaderKey(headerKey, "po_item_payment");

            if (checkCash) {
                String sMoney = editMoney.getText().toString().trim();
                sMoney = sMoney.replace(",", "");

                String sCash = "";

                // Cash alone records the received amount, or the total when nothing was received;
                // any change gives the total instead. With total 95.00, received 100.00 and change
                // 5.00, the row records "95.00".
                if(!checkCredit) {
                    if (dReceivedCashAmt == 0) {
                        sCash = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        sCash = String.format("%.2f", dReceivedCashAmt);
                    }

                    if (dChangeAmt > 0)
                        sCash = String.format("%.2f", dTotalPaidAmt);
                }   else
                {
                    // When credit is also chosen, cash records the received cash. It falls back to
                    // the total only when no credit was received and there is change.
                    sMoney = String.format("%.2f", dReceivedCashAmt);
                    sCash = sMoney;

                    if((dReceivedCreditAmt == 0) && (dChangeAmt > 0))
                        sCash = String.format("%.2f", dTotalPaidAmt);
                }

                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "V");
                initValues.put("s_po_payment_type", "Cash");
                initValues.put("s_po_payment_amt", sCash);
                initValues.put("s_head_gid", sHeadGid);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDb(headerKey, initValues);

            }
            if (checkCredit) {
                String sMoney = editMoneyCredit.getText().toString().trim();
                sMoney = sMoney.replace(",", "");
                String sCredit = sMoney;
                // Credit alone records the received credit, or the total if that is 0. With cash,
                // it records the received credit unless no cash was received, in which case it
                // records the total. With total 500, cash 200 and credit 300, the rows are
                // "200.00" and "300.00".
                if(!checkCash) {
                    if (dReceivedCreditAmt == 0) {
                        sCredit = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        sCredit = String.format("%.2f", dReceivedCreditAmt);
                    }
                }else {
                    sCredit = String.format("%.2f", dReceivedCreditAmt);
                    if(dReceivedCashAmt == 0){
                        sCredit = String.format("%.2f", dTotalPaidAmt);
                    }
                }
                String sCardNo = edtCredit.getText().toString().trim();
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "V");
                initValues.put("s_po_payment_type", "CreditCard");
                initValues.put("s_po_payment_amt", sCredit);
                initValues.put("s_po_payment_card_number", sCardNo);
                initValues.put("s_head_gid", sHeadGid);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDb(headerKey, initValues);
            }
            // Transfer and Wallet rows always carry the full dTotalPaidAmt, however the other
            // boxes are set.
            if (checkPrompt) {
                String sPromptPay = String.format("%.2f", dTotalPaidAmt);
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "V");
                initValues.put("s_po_payment_type", "Transfer");
                initValues.put("s_po_payment_amt", sPromptPay);
                initValues.put("s_po_payment_acc_no", sAccNo);
                initValues.put("s_po_payment_acc_ref", sAccRef);
                initValues.put("s_head_gid", sHeadGid);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDb(headerKey, initValues);
            }
            if (checkWallet){
                String sWalletPay = String.format("%.2f", dTotalPaidAmt);
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "V");
                initValues.put("s_po_payment_type", "Wallet");
                initValues.put("s_po_payment_amt", sWalletPay);

                initValues.put("s_head_gid", sHeadGid);
                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDb(headerKey, initValues);
            }

            // The helper is closed only after every permanent row has been added.
            cls.close();
        }
        else {
            //Just Save Payment Temporary
            dbPO cls = new dbPO(this);
            cls.deleteItemByHeaderKey(headerKey, "po_item_payment_temp");

            // The temporary cash row keeps the field text as typed, thousands separators included,
            // whereas the permanent branch strips commas.
            if (checkCash) {
                String sMoney = editMoney.getText().toString().trim();

                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "");
                initValues.put("s_po_payment_type", "Cash");
                initValues.put("s_po_payment_amt", sMoney);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDbTemp(headerKey, initValues);
            }
            if (checkCredit) {
                String sCreditMoney = editMoneyCredit.getText().toString().trim();
                String sCardNo = "";

                // A temporary credit row takes the typed credit amount only when cash is also
                // checked; credit alone records the total.
                if(!checkCash)
                    sCreditMoney = String.format("%.2f", dTotalPaidAmt);

                sCardNo = edtCredit.getText().toString().trim();
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "");
                initValues.put("s_po_payment_type", "CreditCard");
                initValues.put("s_po_payment_amt", sCreditMoney);
                initValues.put("s_po_payment_card_number", sCardNo);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDbTemp(headerKey, initValues);
            }
            // As in the permanent branch, the Transfer and Wallet rows record the total, formatted
            // to two decimals.
            if (checkPrompt) {
                double dPromptPay = dTotalPaidAmt;
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "");
                initValues.put("s_po_payment_type", "Transfer");
                initValues.put("s_po_payment_amt", String.format("%.2f",dPromptPay));
                initValues.put("s_po_payment_acc_no", sAccNo);
                initValues.put("s_po_payment_acc_ref", sAccRef);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDbTemp(headerKey, initValues);
            }
            if (checkWallet) {
                double dPromptPay = dTotalPaidAmt;

                String sWalletPay = String.format("%.2f", dPromptPay);
                ContentValues initValues = new ContentValues();
                initValues.put("my_po_new_or_view", "");
                initValues.put("s_po_payment_type", "Wallet");
                initValues.put("s_po_payment_amt", sWalletPay);

                initValues.put("s_cuacc", _Global.getUserEmail());
                initValues.put("s_orgcode", _Global.getOrgCode());
                initValues.put("s_company", _Global.getCompanyCode());

                cls.AddPaymentsInDbTemp(headerKey, initValues);
            }

            // The temporary rows share this one helper, which is closed after the last insert.
            cls.close();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dbPO dbTemp = new dbPO(this);
        // The draft header is persisted only while the order is unsaved and the page is editable;
        // otherwise nothing is written.
        if(!isSave) {
            if(!_Global.boolPageViewOnly) {
                ContentValues value2 = new ContentValues();
                value2.put("s_po_head_pr_ref_number", ((EditText) findViewById(R.id.editInv)).getText().toString().trim());
                // gidReferenceNew is empty unless the reference text still equals the one picked
                // from the list, as kept by setPORef.
                value2.put("s_po_head_pr_ref_gid", gidReferenceNew);

                value2.put("s_po_head_discount_percent", String.format("%.2f", dDiscountPercent));
                value2.put("s_po_head_discount_number", String.format("%.2f", dDiscountNumber));

                EditText eName = ((EditText) findViewById(R.id.edtDeliveryName));
                EditText ePrice = ((EditText) findViewById(R.id.edtDeliveryPrice));
                EditText eTrackingNo = ((EditText) findViewById(R.id.edtDeliveryTrackno));
                TextView eDate = ((TextView) findViewById(R.id.txtDeliveryDate));

                CheckBox ckIsVat = ((CheckBox) findViewById(R.id.ckDeliveryVat));

                EditText eRcName = ((EditText) findViewById(R.id.edtReceivedName));
                EditText eRcEmail = ((EditText) findViewById(R.id.edtReceivedEmail));
                EditText eRcPhone = ((EditText) findViewById(R.id.edtReceivedTel));
                EditText eRcAdress = ((EditText) findViewById(R.id.edtReceivedAddress));

                RadioButton rdReceived = ((RadioButton) findViewById(R.id.rdTransfered));
                RadioButton rdWaitTranfer = ((RadioButton) findViewById(R.id.rdWaitTransfer));
                Spinner spWarehouse = ((Spinner) findViewById(R.id.spWh));

                // Converts the shown delivery date into the database format before storing it.
                String eDateDb = _Global.toDbDateFormat(eDate.getText().toString().trim(), null, null);
                String sIsVat = "0";
                if (ckIsVat.isChecked()) {
                    sIsVat = "1";
                }

                value2.put("s_po_head_delivery_date", eDateDb);
                value2.put("s_po_head_delivery_name", eName.getText().toString().trim());
                // Thousands separators are stripped so the stored delivery price is a plain
                // number.
                value2.put("s_po_head_delivery_price", ePrice.getText().toString().trim().replaceAll(",", ""));
                value2.put("s_po_head_delivery_is_vat", sIsVat);
                value2.put("s_po_head_delivery_tracking_no", eTrackingNo.getText().toString().trim());

                value2.put("s_po_head_received_name", eRcName.getText().toString().trim());
                value2.put("s_po_head_received_email", eRcEmail.getText().toString().trim());
                value2.put("s_po_head_received_phone", eRcPhone.getText().toString().trim());
                value2.put("s_po_head_received_adddress", eRcAdress.getText().toString().trim());

                // Only the transferred radio button changes the status; any other state stores
                // "wait".
                String sWarehouseStatus = "wait";
                if (rdReceived.isChecked()) {
                    sWarehouseStatus = "Transfer";
                }

                value2.put("s_po_head_warehouse_branch_status", sWarehouseStatus);
                // Code and name are taken at the same index, so the two arrays must have equal
                // length, and iSpWH must be within it.
                value2.put("s_po_head_warehouse_branch_code", sApWhCode[iSpWH]);
                value2.put("s_po_head_warehouse_branch_name", sApWhName[iSpWH]);

                dbTemp.updatePosImage(value2);
            }
        }

    }

    /**
     * Wires the two discount fields so that typing an amount recomputes the percent and typing a
     * percent recomputes the amount.
     */
    private void setEditDiscount(){
        EditText edtNumber=((EditText) findViewById(R.id.edtNumber));
        EditText edtPercent=((EditText) findViewById(R.id.edtPercent));

        // Limits entry through DecimalDigitsInputFilter, with (6,2) for the amount and (2,2) for
        // the percent.
        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6,2) });
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2,2) });

        TextWatcher dicNum= new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }
            @Override
            public void afterTextChanged(Editable text) {
                // Skips the update when the other watcher is already writing, which stops the two
                // fields from ping-ponging updates.
                if(!isEditDiscount) {
                    isEditDiscount = true;
                    // Detaches itself while the fields are rewritten, then reattaches at the end,
                    // so its own changes do not fire it again.
                    edtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0;
                    // Commas are removed before parsing; empty or unparsable text raises
                    // ParseException and the discount falls back to 0.
                    String sStr = text.toString().replaceAll(",", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sStr);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }
                    // Totals are refreshed first, and then the percent is derived from dTotalNet,
                    // e.g. a discount of 100 on a net of 1000 gives 10.00.
                    reCalculate();
                    if (dTotalNet > 0){
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    }else{
                        dDiscountPercent=0;
                    }
                    edtPercent.setText(String.format("%.2f",dDiscountPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing

            }
        };

        TextWatcher dicPercent=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Unlike the amount watcher, this one ignores edits entirely in view-only mode.
                if(_Global.boolPageViewOnly)return;

                if (!isEditDiscount) {
                    isEditDiscount=true;
                    edtPercent.removeTextChangedListener(this);
                    dDiscountNumber = 0;
                    String sStr = text.toString().replaceAll(",", "");
                    try {
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sStr);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    EditText numberDiscount = ((EditText) POActivity.this.findViewById(R.id.edtNumber));
                    // The amount is rounded to two decimals via format and parse, e.g. 10% of 1000
                    // gives "100.00", so dDiscountNumber is 100.0.
                    String sValue = String.format("%.2f", ((dDiscountPercent * dTotalNet) / 100));
                    dDiscountNumber = Double.valueOf(sValue);
                    String dvalue = CsgProviderHelper.Format(1,(dDiscountNumber));
                    // This setText fires the amount watcher, but isEditDiscount is still true, so
                    // it returns at once.
                    numberDiscount.setText(dvalue);
                    reCalculate();
                    edtPercent.addTextChangedListener(this);
                    isEditDiscount=false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Do nothing

            }
        };

        edtNumber.addTextChangedListener(dicNum);
        edtPercent.addTextChangedListener(dicPercent);

    }


    /**
     * Derives VAT, net-of-VAT and payable amounts from dTotalNet minus the discount and shows
     * them; it does nothing in view-only mode.
     */
    public void reCalculate(){
        if(_Global.boolPageViewOnly)return;

        double dDeductAmt=dTotalNet - dDiscountNumber;
        dTotalPaidAmt=dDeductAmt;

        if(boolInclude){
            // VAT is included in the amount: extract it from the gross total
            dVATAmt = (dDeductAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
            dTotalEarnedAmt = dDeductAmt - dVATAmt;
            dTempAmt = dDeductAmt - dVATAmt;
        } else {
            // Exclusive example: net 1000 at 7% adds 70 VAT on top, so 1000 is earned and 1070 is
            // paid.
            dVATAmt = dDeductAmt * dVATRate / 100;
            dTotalEarnedAmt = dDeductAmt;
            dTotalPaidAmt = dDeductAmt + dVATAmt;
        }
        // Change is negative while the received amount is below the payable total.
        dChangeAmt = dReceivedAmt - dTotalPaidAmt;
        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        TextView totalAmt2 = (TextView) findViewById(R.id.textNetAmt);

        totalAmt2.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        showBigChange();
        showButtonOK(false);
    }
    /**
     * Starts the wallet scan only when the wallet box is checked, at least one item exists, the
     * total is positive and the user or organisation is on a fixed list; each other case ends in a
     * toast.
     */
    public void onClickWallet(View v) {
        CheckBox radioWallet=(CheckBox) findViewById(R.id.radioWallet);
        if(radioWallet.isChecked()) {
            dbPO sales = new dbPO(this);
            int iRec = 0;

            Cursor res = sales.getPOSItems();
            if (res != null) {
                iRec = res.getCount();
                res.moveToFirst();
            }
            if(iRec>0){
                if(dTotalPaidAmt<=0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return;
                }

                // Wallet payment is enabled only for a hard-coded set of user emails and
                // organisation codes.
                if(_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") ||
                        _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example")||
                        _Global.getOrgCode().equalsIgnoreCase("@demo")||
                        _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                    scanWallet();
                }else{
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
                }

            }else{
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // 20 is the request code the scan result returns with.
        iSCAN = 20;
        BarcodeLibZxing.onScan(POActivity.this, iSCAN,false);
    }

    public void onClickInvList(View v) {
        Intent myActivity = new Intent(POActivity.this,PRListActivity.class);
        myActivity.putExtra("po_head", "");
        startActivity(myActivity);
        // The handler is created after the list screen starts; each message it gets reloads items
        // and header.
        mHandlerInvList=new Handler(){
            @Override
            public void handleMessage(Message msg)
            {
                RefreshAllItems();
                RefreshHeader();
            }
        };
    }

    /**
     * Keeps gidReferenceNew linked to the picked reference only while the text still matches it,
     * case-insensitively; any other edit clears the link.
     */
    private void setPORef(){
        EditText eInv=((EditText) findViewById(R.id.editInv));
        eInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing
            }
            @Override
            public void afterTextChanged(Editable text) {
                String sText=text.toString();
                if(sText.equalsIgnoreCase(sInvSelect)){
                    gidReferenceNew=gidReferenceOld;
                }else{
                    gidReferenceNew="";
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing

            }
        });
    }

    public void onClickAccList(View v) {
        Intent myActivity = new Intent(POActivity.this, BankMetroPOS.class);
        myActivity.putExtra("Select", "");
        myActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(myActivity, SELECT_ACCOUNT);
    }



    /**
     * Both orientations rebuild the activity so the matching layout loads; recreate passes through
     * onPause, so the unsaved header is written first.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            Toast.makeText(this, "ORIENTATION LANDSCAPE", Toast.LENGTH_SHORT).show();
            // code for landscape mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            } else {
                // Before Honeycomb, the same intent is restarted after finish, since recreate is
                // unavailable there.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

        }
        else
        {
            Toast.makeText(this, "ORIENTATION PORTRAIT", Toast.LENGTH_SHORT).show();
            // code for portrait mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                recreate();
            } else {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

        }
    }


    public void onClickNumber(View view) {
        if(_Global.boolPageViewOnly)return;
        Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();


    }
    /**
     * Fills the warehouse spinner and sets today as the delivery date when none is shown. In view-only mode, the only
     * entry is the stored warehouse name. Otherwise, index 0 is a placeholder with an empty code,
     * followed by one row per warehouse record.
     */
    private void setSpinnerWHAndAutoComplete(String sWarehouse){
        TextView eDate= ((TextView)findViewById(R.id.txtDeliveryDate));
        // The callers have already shown the stored delivery date; only an empty field takes today.
        if (eDate.getText().toString().isEmpty())
            eDate.setText(strToday);


        if(_Global.boolPageViewOnly){
            sApWhCode=new String[]{""};
            sApWhName= new String[]{sWarehouse};
        }else {

            sApWhCode = new String[]{""};
            sApWhName = new String[]{"-------ไม่ระบุ--------"};
            dbWarehouse dbTemp = new dbWarehouse(this);


            Cursor resW = dbTemp.getAllData();
            if (resW != null) {
                int iC = resW.getCount();
                if (iC > 0) {
                    // The arrays are one longer than the row count, so database row i lands at
                    // index i+1 behind the placeholder.
                    sApWhCode = new String[iC + 1];
                    sApWhName = new String[iC + 1];

                    sApWhCode[0] = "";
                    sApWhName[0] = "-------ไม่ระบุ--------";

                    int iPos = 1;
                    resW.moveToFirst();
                    for (int i = 0; i < iC; i++) {
                        String warehouse_branch_code = resW.getString(resW.getColumnIndex("s_warehouse_branch_code"));
                        String warehouse_branch_name = resW.getString(resW.getColumnIndex("s_warehouse_branch_name"));

                        sApWhCode[iPos] = warehouse_branch_code;
                        sApWhName[iPos] = warehouse_branch_name;
                        iPos += 1;
                        resW.moveToNext();
                    }
                }
                resW.close();
            }
        }


        Spinner spWh = ((Spinner)findViewById(R.id.spWh));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, sApWhName);
        spWh.setAdapter(adapter);
        // Reads the adapter's default selection, which stays in effect when no name matches below.
        iSpWH=spWh.getSelectedItemPosition();

        if(sWarehouse!=null) {
            if (!sWarehouse.isEmpty()) {
                for (int i = 0; i < sApWhName.length; i++) {
                    // Matching is by name, case-insensitively, and the first hit wins, so
                    // duplicate names always pick the lower index.
                    if (sApWhName[i].equalsIgnoreCase(sWarehouse)) {
                        spWh.setSelection(i);
                        iSpWH=i;
                        break;
                    }
                }
            }
        }


        spWh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int ii=iSpWH;
                // Only the index is kept; onPause reads the code and name through it.
                iSpWH=position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }




    /**
     * Copies the customer's name, email, phone and assembled address into the receiver fields;
     * when no customer row exists, all four fields are cleared to empty strings.
     */
    public void onClickCopyContact(View view) {
        String customer_name="";
        String customer_email="";
        String customer_phone="";
        String customer_address="";

        String customer_code = ((TextView) findViewById(R.id.textCusCode)).getText().toString().trim();
        dbPartner cusDB=new dbPartner(this);
        Cursor dataRow = cusDB.getCustomer(customer_code, 0);

        if(dataRow!=null) {
            dataRow.moveToFirst();
            if (dataRow.getCount() > 0) {
                customer_name = dataRow.getString(dataRow.getColumnIndex("s_partner_name"));
                customer_email = dataRow.getString(dataRow.getColumnIndex("s_partner_email"));
                customer_phone = dataRow.getString(dataRow.getColumnIndex("s_partner_phone"));

                // Fax and branch are read but their values are discarded.
                dataRow.getString(dataRow.getColumnIndex("s_partner_fax"));

                dataRow.getString(dataRow.getColumnIndex("s_partner_branch"));
                String customer_address_number = dataRow.getString(dataRow.getColumnIndex("s_partner_address_number"));
                String customer_floor = dataRow.getString(dataRow.getColumnIndex("s_partner_floor"));
                String customer_room = dataRow.getString(dataRow.getColumnIndex("s_partner_room"));
                String customer_building = dataRow.getString(dataRow.getColumnIndex("s_partner_building"));
                String customer_village_no = dataRow.getString(dataRow.getColumnIndex("s_partner_village_no"));
                String customer_lane = dataRow.getString(dataRow.getColumnIndex("s_partner_lane"));
                String customer_road = dataRow.getString(dataRow.getColumnIndex("s_partner_road"));
                String customer_sub_district = dataRow.getString(dataRow.getColumnIndex("s_partner_sub_district"));
                String customer_district = dataRow.getString(dataRow.getColumnIndex("s_partner_district"));
                String customer_province = dataRow.getString(dataRow.getColumnIndex("s_partner_province"));
                String customer_zipcode = dataRow.getString(dataRow.getColumnIndex("s_partner_zip_code"));

                // Null columns become empty strings, so the isEmpty checks below can run on every
                // part.
                if (customer_address_number == null) customer_address_number = "";
                if (customer_floor == null) customer_floor = "";
                if (customer_room == null) customer_room = "";
                if (customer_building == null) customer_building = "";
                if (customer_village_no == null) customer_village_no = "";
                if (customer_lane == null) customer_lane = "";
                if (customer_road == null) customer_road = "";
                if (customer_sub_district == null) customer_sub_district = "";
                if (customer_district == null) customer_district = "";
                if (customer_province == null) customer_province = "";
                if (customer_zipcode == null) customer_zipcode = "";

                // Parts are appended in a fixed order, each with its own label and only when
                // non-empty; the zip code is appended with no label.
                if (!customer_address_number.isEmpty()) {
                    customer_address = "เลขที่ " + customer_address_number;
                }
                if (!customer_floor.isEmpty()) {
                    customer_address += " ชั้น " + customer_floor;
                }
                if (!customer_room.isEmpty()) {
                    customer_address += " ห้อง " + customer_room;
                }
                if (!customer_building.isEmpty()) {
                    customer_address += " อาคาร " + customer_building;
                }
                if (!customer_village_no.isEmpty()) {
                    customer_address += " หมู่ที่ " + customer_village_no;
                }
                if (!customer_lane.isEmpty()) {
                    customer_address += " ซอย " + customer_lane;
                }
                if (!customer_road.isEmpty()) {
                    customer_address += " ถนน " + customer_road;
                }
                if (!customer_sub_district.isEmpty()) {
                    customer_address += " ตำบล/แขวง " + customer_sub_district;
                }
                if (!customer_district.isEmpty()) {
                    customer_address += " อำเภอ/เขต " + customer_district;
                }
                if (!customer_province.isEmpty()) {
                    customer_address += " จังหวัด " + customer_province;
                }
                if (!customer_zipcode.isEmpty()) {
                    customer_address += " " + customer_zipcode;
                }
            }
            dataRow.close();
        }
        cusDB.close();

        TextView eRcName = ((EditText) findViewById(R.id.edtReceivedName));
        TextView eRcEmail = ((EditText) findViewById(R.id.edtReceivedEmail));
        TextView eRcPhone = ((EditText) findViewById(R.id.edtReceivedTel));
        TextView eRcAdress = ((EditText) findViewById(R.id.edtReceivedAddress));

        eRcName.setText(customer_name);
        eRcPhone.setText(customer_phone);
        eRcEmail.setText(customer_email);
        eRcAdress.setText(customer_address);

    }

    /**
     * Input filter that accepts or rejects each edit by matching a pattern built from the two
     * digit counts.
     */
    /**
     * Input filter that decides whether an edit is allowed by matching the field's text against a
     * pattern built from two digit limits.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Each limit is reduced by one before it goes into the pattern. For example, 5 and 3
            // give [0-9]{0,4}+ and \.[0-9]{0,2}. A limit of 0 would produce the range {0,-1},
            // which Pattern.compile rejects with an exception, so both limits must be at least 1.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Matching runs on dest, the field's current content; returning "" drops the incoming
            // text, while null keeps it as typed.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }
    public void onClickDelivery(View v){
        Intent myActivity = new Intent(POActivity.this,How2DeliveryListActivity.class);
        myActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myActivity.putExtra("select", "");
        startActivityForResult(myActivity, SELECT_DELIVERY);


    }

    /**
     * Switches between VAT-included, VAT-excluded and no-VAT modes and stores the choice in
     * dbOptionCookie. Choosing no VAT leaves po_vat_is_out as it was.
     */
    public void onClickSetVat(View view) {
        if(_Global.boolPageViewOnly)return;
        dbOptionCookie dbOt=new dbOptionCookie(this);

        int id = view.getId();
        if (id == R.id.rdVatIN) {
            dbOt.setString("po_vat_is_out", "0");
            dbOt.setString("po_in_vat","1");
            boolInclude=true;
            boolInVat=true;
        } else if (id == R.id.rdVatOut) {
            dbOt.setString("po_vat_is_out", "1");
            dbOt.setString("po_in_vat","1");
            boolInclude=false;
            boolInVat=true;
        } else if (id == R.id.rdOutVat) {
            dbOt.setString("po_in_vat","0");
            boolInclude=false;
            boolInVat=false;
        }

        if (!boolInVat){
            // With no VAT, the rate is set to 0 and the VAT rows are hidden, so the later
            // recalculation yields zero VAT.
            dVATRate = 0;
            TableRow rwVatTable=(TableRow)findViewById(R.id.rwVatTable);
            TableRow rwVatRate=(TableRow)findViewById(R.id.rwVatRate);
            rwVatTable.setVisibility(View.GONE);
            rwVatRate.setVisibility(View.GONE);

        }else {
            dbCompany dbTemp = new dbCompany(this);
            ContentValues vCompany = dbTemp.getVatByCompany2();
            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);

            // The rate is reloaded from the company record each time a VAT mode is chosen,
            // replacing the default of 7.
            dVATRate = vCompany.getAsDouble("s_company_vat_rate");
            String s = String.format("VAT %.0f",dVATRate) + "%";
            textVATRate.setText(s);

            TableRow rwVatTable=(TableRow)findViewById(R.id.rwVatTable);
            TableRow rwVatRate=(TableRow)findViewById(R.id.rwVatRate);
            rwVatTable.setVisibility(View.VISIBLE);
            rwVatRate.setVisibility(View.VISIBLE);
        }

        // Item totals are rebuilt under the new mode and rate.
        RefreshAllItems();

        dbOt.close();
    }

    /**
     * Acts only when the page is view-only and the clicked view is rdTransfered; any other click,
     * or a head whose status is anything other than wait, does nothing here.
     */
    public void onClickTransfer(View v) {
        if (_Global.boolPageViewOnly && v.getId() == R.id.rdTransfered) {
            dbPO dbPO = new dbPO(this);
            Cursor cursor = dbPO.getPOSHead();
            if (cursor != null) {
                int iRow = cursor.getCount();
                // moveToFirst runs before the row count is checked, but the columns are read only
                // when iRow is above zero, so an empty cursor is just closed.
                cursor.moveToFirst();
                if (iRow > 0) {
                    String sWarehouseStatus = cursor.getString(cursor.getColumnIndex("s_po_head_warehouse_branch_status"));
                    String sGid = cursor.getString(cursor.getColumnIndex("s_gid"));
                    // A head with no warehouse status yet is treated as waiting, so it still gets
                    // the confirmation prompt.
                    if (sWarehouseStatus == null) sWarehouseStatus = "wait";
                    if (sWarehouseStatus.equalsIgnoreCase("wait")) {
                        alertConfirmTransfer(sGid);
                    }
                }
                cursor.close();
            }
            // The database helper is closed whether or not a cursor came back, but only inside the
            // view-only and rdTransfered branch where it was opened.
            dbPO.close();
        }
    }

    /**
     * Shows a yes/no warning dialog for the given GID; the radio buttons are captured as finals so
     * the No handler can put the selection back.
     */
    private void alertConfirmTransfer(final String sGID) {

        final RadioButton rdTransfered = (RadioButton) POActivity.this.findViewById(R.id.rdTransfered);
        final RadioButton rdWaitTransfer = (RadioButton) POActivity.this.findViewById(R.id.rdWaitTransfer);

        View myLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        final AlertWarningDialog alert = new AlertWarningDialog(POActivity.this, "ALERT_DOC_START_DATE", myLayout);
        alert.setsDetail1("ยืนยันการโอนสินค้า");
        alert.setsHeader("โอนสินค้า");
        alert.setShowImage(false);
        // The header and detail text are set before setTextFromDb is called.
        alert.setTextFromDb();
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes marks the head as transferred through UpdateTransfer and writes the status
                // value Transfer into the temp head row with the same GID. onClickTransfer prompts
                // only while that status reads wait or is null.
                dbPO dbPO = new dbPO(POActivity.ctx);
                dbPO.UpdateTransfer(sGID);
                ContentValues cvPOSHeadTemp = new ContentValues();
                cvPOSHeadTemp.put("s_po_head_warehouse_branch_status","Transfer");
                dbPO.getUpdateTempByGID(sGID,cvPOSHeadTemp);
                dbPO.close();
                dialog.cancel();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // No leaves the stored status untouched and moves the check back to
                // rdWaitTransfer, so the radio group again shows the waiting state.
                rdTransfered.setChecked(false);
                rdWaitTransfer.setChecked(true);
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Dialog for viewing and editing the PO head's customer fields. It fills them from its
     * arguments, from the local partner table, or from a remote lookup keyed by tax ID, and on OK
     * saves them to the head and notifies mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {

        /**
         * True from view creation until OK or Cancel is pressed. The lookup poll reads it to
         * choose between filling the fields and saving straight to the head, and to stop polling
         * once the dialog is closed.
         */
        boolean boolDialogOpen = false;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;

        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGPerson;
        /**
         * Request number for the remote lookup. It is created on first use and reused by later
         * requests until it is reset to null, and the poll asks for results by this number.
         */
        String strQuestForGPerson = null;
        /**
         * Tax ID the current lookup was sent for; a returned result whose tax ID differs from it,
         * ignoring case, is rejected.
         */
        String strTaxIDForSearch;

        // Creates a new instance with the given style, theme and arguments.
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bun) {
            CustomerDetailDialog frag = new CustomerDetailDialog();
            frag.iStyle = iStyle;
            frag.iTheme = iTheme;
            // onCreateView reads these arguments under the keys mem_barcode, cus_barcode,
            // cus_name, cus_tax_id, cus_branch, cus_branch_name and cus_contact_id.
            frag.setArguments(bun);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Marks the dialog open before any listener can start a lookup that checks this flag.
            this.boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            // Get arguments

            View rootView;

            String sMemBarcode;
            String sCusBarcode;
            String sCusName;
            String sCusTaxID;
            String sCusBranch;
            String sCusBranchName;
            String sCusContactID;

            // Without an arguments bundle, every field starts as an empty string and the search
            // tax ID is empty.
            Bundle myarg = getArguments();
            if (myarg != null) {
                sMemBarcode = myarg.getString("mem_barcode");
                sCusBarcode = myarg.getString("cus_barcode");
                sCusName = myarg.getString("cus_name");
                sCusTaxID = myarg.getString("cus_tax_id");
                // Seeds the search tax ID from the incoming tax ID, so a lookup result can be
                // compared against it before the user edits the field.
                strTaxIDForSearch = sCusTaxID;
                sCusBranch = myarg.getString("cus_branch");
                sCusBranchName = myarg.getString("cus_branch_name");
                sCusContactID = myarg.getString("cus_contact_id");

            } else {
                sMemBarcode = "";
                sCusBarcode = "";
                sCusName = "";
                sCusTaxID = "";
                strTaxIDForSearch = "";
                sCusBranch = "";
                sCusBranchName = "";
                sCusContactID = "";
            }

            getDialog().setTitle("Contact details");
            // Touching outside is disabled, so only the OK and Cancel buttons close the dialog;
            // those are the only places that clear boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params;

            params = getDialog().getWindow().getAttributes();

            // The window wraps its content and is centred horizontally.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(params);
            rootView = view;

            // Declared final so the tax ID focus listener below can query the partner table with
            // it.
            final dbPartner dbcus = new dbPartner(this.getActivity());


            edtMemBarcode = rootView.findViewById(R.id.editMemBarcode);
            edtCusCode = rootView.findViewById(R.id.editCusCode);
            edtCusName = rootView.findViewById(R.id.editCusName);
            edtTaxID = rootView.findViewById(R.id.editTaxId);
            edtB = rootView.findViewById(R.id.editCusBranch);
            edtBName = rootView.findViewById(R.id.editCusBranchName);
            gPerProgressBar = rootView.findViewById(R.id.progressWebConnect);
            txtCountDown = rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = rootView.findViewById(R.id.textErrorMsg);
            editContact = rootView.findViewById(R.id.editContactID);
            editContact.setText(sCusContactID);
            edtMemBarcode.setText(sMemBarcode);
            edtCusCode.setText(sMemBarcode);
            edtCusName.setText(sCusName);
            edtTaxID.setText(sCusTaxID);
            edtB.setText(sCusBranch);
            edtBName.setText(sCusBranchName);

            imgRefreshGPerson = rootView.findViewById(R.id.imageRefreshGPerson);
            // Refresh takes the tax ID currently typed, starts the countdown at the global timeout
            // in seconds, and hides the refresh icon until the lookup ends. Unlike the focus path,
            // it keeps any existing request number.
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
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // When the tax ID field loses focus, the typed value is looked up locally with
            // getCustomer(..., 2). A returned cursor fills every field from the stored partner. A
            // null cursor with a non-empty tax ID starts a remote lookup instead, and an empty tax
            // ID does nothing.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText editTax = (EditText) v;
                        Cursor cursor = dbcus.getCustomer(editTax.getText().toString().trim(), 2);

                        if (cursor != null) //Partner already on the device.
                        {
                            edtCusCode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor.getString(cursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_member_barcode")));
                        } else //Partner not on the device: look it up on the server.
                        {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the request number makes RequestGPerson create a new
                                // one, so the poll does not pick up an answer to an earlier tax
                                // ID.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView btnOK = (TextView) rootView.findViewById(R.id.textDialogButtonYes);

            // Checks contact ID, code, name, tax ID, branch and branch name in that order. The
            // first empty one shows a toast, takes focus and stops the save. The member barcode
            // may be empty, and only it and the name are trimmed before the check.
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sMemBarcode = edtMemBarcode.getText().toString().trim();
                    String sCusName = edtCusName.getText().toString().trim();
                    String sCusCode = edtCusCode.getText().toString();
                    String sTaxId = edtTaxID.getText().toString();
                    String sBranch = edtB.getText().toString();
                    String sBname = edtBName.getText().toString();
                    String sContactID = editContact.getText().toString();

                    if (sContactID.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                        return;
                    }
                    if (sCusCode.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                        return;
                    }

                    if (sCusName.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                        return;
                    }

                    if (sTaxId.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                        return;
                    }

                    if (sBranch.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                        return;
                    }

                    if (sBname.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                        return;
                    }

                    dbPO dbpo = new dbPO(getActivity().getApplicationContext());
                    // The head is updated before the message is sent, so a receiver of the message
                    // that reads the head sees the new values.
                    dbpo.updatePosHead(null, sMemBarcode, sCusCode, sCusName, sTaxId, sBranch, sBname, null, sContactID);
                    // The bundle uses the same keys as the dialog's arguments, so a receiver can
                    // pass it straight back to newInstance to reopen the dialog with these values.
                    Bundle myarg = new Bundle();
                    myarg.putString("mem_barcode", sMemBarcode);
                    myarg.putString("cus_name", sCusName);
                    myarg.putString("cus_barcode", sCusCode);
                    myarg.putString("cus_tax_id", sTaxId);
                    myarg.putString("cus_branch", sBranch);
                    myarg.putString("cus_branch_name", sBname);
                    myarg.putString("cus_contact_id", sContactID);

                    Message m = new Message();
                    m.obj = myarg;
                    // The message is delivered on the thread that owns mHandlerCustomer, after
                    // which the dialog clears its open flag and dismisses itself.
                    mHandlerCustomer.sendMessage(m);
                    boolDialogOpen = false;
                    dismiss();

                }

            });

            final CustomerDetailDialog customerDetailDialog =this;

            TextView btnNO = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            btnNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without saving. A poll that is still waiting then stops at its
                    // next waiting tick, while a result that has already arrived is validated and
                    // saved directly.
                    boolDialogOpen = false;
                    customerDetailDialog.dismiss();
                }
            });


            return rootView;
        }

        /**
         * Sends a tax ID lookup through the provider's REQ_LOOKUP_LITE_CALL method and, if that
         * call returns a bundle, starts a main-thread poll of REQ_LOOKUP_LITE_RESULT for the same
         * request number. It returns false when there is no secure key or the call throws, and
         * true otherwise, including when the server error message is shown.
         */
        boolean RequestGPerson() {
            Bundle myarg;
            Uri uri;

            /*getSecureKey*/
            String sSecureKey = CsgProviderHelper.getSecureKey();
            // With an empty secure key nothing is sent and no view is changed.
            if (sSecureKey.isEmpty()) return false;

            myarg = new Bundle();
            // A request number is created only when none is held, so repeated refreshes for the
            // same search reuse it.
            if (strQuestForGPerson == null) strQuestForGPerson = _Global.getGID("request");

            myarg.putString("package_name", _Global.getPackageName());
            myarg.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            myarg.putString("s_quest_num", strQuestForGPerson);

            myarg.putString("s_priority", "000");

            // The table name, the tax ID value and the function name together tell the provider
            // which lookup to run.
            myarg.putString("s_common_tabname", "gperson");
            myarg.putString("s_g_person_tax_id", strTaxIDForSearch);
            myarg.putString("s_function", "s_g_person_tax_id");

            myarg.putString("s_cuacc", _Global.getUserEmail());
            myarg.putString("s_orgcode", _Global.getOrgCode());

            uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // A null bundle from the call is shown as a server error tagged (n), and the
                // refresh icon comes back so the user can retry.
                if (ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sSecureKey, myarg) == null)
                {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    return true;
                } else    //Request sent: poll for the result by quest number
                {

                    // Captured once, so both the countdown and the timeout are measured from the
                    // first poll rather than from each tick.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The poll runs on the main looper so it can update the views directly. The
                    // first run is posted at once and each later run is rescheduled with
                    // postDelayed.
                    final Handler mHandlerLoop = new Handler(Looper.getMainLooper());
                    /*mHandler Local USE*/
                    mHandlerLoop.post(new Runnable() {

                        @Override
                        public void run() {

                            Bundle myArg;
                            Bundle myR;
                            Uri uri;
                            String sKey;

                            /*getSecureKey*/
                            sKey = CsgProviderHelper.getSecureKey();

                            myArg = new Bundle();
                            myArg.putString("s_quest_num", strQuestForGPerson);
                            myArg.putString("s_cuacc", _Global.getUserEmail());

                            uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            // ContentResolver.call is synchronous, so each tick waits on the main
                            // thread until the provider answers.
                            myR = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", sKey, myArg);
                            // A null result is shown as a server error tagged (rn) and ends the
                            // polling, because nothing reposts the runnable.
                            if (myR == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (myR != null) {
                                int intResult;
                                intResult = myR.getInt("iResult");
                                // iResult 8 ends the polling with a not-found toast and message
                                // and brings back the refresh icon.
                                if (intResult == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                                    txtErrorMsg.setText("Not found.");
                                } else if (intResult == 0) //Result for the quest number
                                {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");
                                    String sQuest;
                                    String sTaxNum;
                                    String jsonString;

                                    sQuest = myR.getString("s_quest_num");
                                    sTaxNum = myR.getString("s_g_person_tax_id");
                                    jsonString = myR.getString("ja_list_data");
                                    // The answer is discarded when there is no JSON list or when
                                    // its tax ID differs from the one searched for. The returned
                                    // request number is read but not compared.
                                    if (jsonString == null || !strTaxIDForSearch.equalsIgnoreCase(sTaxNum)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        return;
                                    }
                                    // A literal empty JSON array is treated as not found on the
                                    // server.
                                    if (jsonString.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found."); //not found on server
                                        return;
                                    }

                                    ContentValues cv = new ContentValues();
                                    JSONArray ja;
                                    JSONObject jo;
                                    // Only the first element of the array is used. A parse error
                                    // leaves cv empty, so it falls through to the not-found branch
                                    // below.
                                    try {
                                        ja = new JSONArray(jsonString);
                                        if (ja.length() > 0) {
                                            jo = (JSONObject) ja.get(0);
                                            CsgProviderHelper csg = new CsgProviderHelper();
                                            cv = csg.toContentValues(jo);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (cv.size() == 0) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found."); //Data not in Json
                                        return;
                                    }


                                    String memBarcode, cusName, cusCode, taxId, cusBranch, cusBname;

                                    dbPartner dbcus = new dbPartner(ctx);

                                    // With the dialog still open, the result only fills the code,
                                    // name, member barcode and contact fields, and the user must
                                    // still press OK to save. With the dialog closed, the result
                                    // is validated and written to the head directly with an empty
                                    // contact ID.
                                    if (boolDialogOpen) {
                                        edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                        edtCusName.setText(cv.getAsString("gperson_name"));
                                        edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                        editContact.setText(cv.getAsString("partner_contact"));
                                    } else {
                                        memBarcode = cv.getAsString("s_gperson_member_barcode");
                                        cusName = cv.getAsString("gperson_name");
                                        cusCode = cv.getAsString("s_gperson_code");
                                        taxId = sTaxNum;
                                        // Branch and branch name are taken from the dialog's
                                        // fields, not from the JSON, when saving without the
                                        // dialog.
                                        cusBranch = edtB.getText().toString();
                                        cusBname = edtBName.getText().toString();

                                        if (cusCode.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                            edtCusCode.requestFocus();
                                            return;
                                        }

                                        if (cusName.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                            edtCusName.requestFocus();
                                            return;
                                        }

                                        if (taxId.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                            edtTaxID.requestFocus();
                                            return;
                                        }

                                        if (cusBranch.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                            edtB.requestFocus();
                                            return;
                                        }

                                        if (cusBname.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                            edtBName.requestFocus();
                                            return;
                                        }

                                        dbPO dbpo = new dbPO(getActivity().getApplicationContext());
                                        dbpo.updatePosHead(null, memBarcode, cusCode, cusName, taxId, cusBranch, cusBname, null, "");
                                    }
                                } else if (intResult == -3) //Loop check
                                {
                                    // iResult -3 means keep waiting, but only while the dialog is
                                    // open; once it is closed the runnable is not reposted and
                                    // polling stops. Any iResult not handled here also ends the
                                    // polling without changing the views.
                                    if (boolDialogOpen) //Dialog show
                                    {
                                        // The elapsed time is compared in milliseconds. For
                                        // example, with a 30 second timeout and 12,400 ms elapsed,
                                        // intSecGo is 12, the countdown shows 18, and the check
                                        // runs again one second later.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) { //Timeout not reached
                                            int intSecAll = _Global.intGCM_Timeout;
                                            int intSecGo = (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            int intCountDown = intSecAll - intSecGo;
                                            txtCountDown.setText(String.valueOf(intCountDown).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            mHandlerLoop.postDelayed(this, 1000); //Every 1 sec.
                                        } else //Timeout warning
                                        {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // After a timeout the shared timeout grows by
                                            // intGCM_UP while it is below the maximum, so the next
                                            // search waits longer. The last step can pass the
                                            // maximum: 55 plus a step of 10 against a maximum of
                                            // 60 gives 65.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }

                    });
                    /*mHandler Local USE - end*/
                    return true;
                }

            } catch (Throwable e) {
                // Any throwable from the request call or from setting up the poll is handed to the
                // error helper with the activity reference, and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

        }

    }

    /**
     * Fills the product form from a remote lookup keyed by strBarcodeForSearch. RequestGProduct
     * writes to v and the status views directly, so these must be non-null before it runs.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
		//GCM-----------------------------------------------------
		ImageView imgOrgStockStatus,imgUserStockStatus,imgShopStockStatus;
        ProgressBar gProdProgressBar;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtCode;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;

		/**
		 * Unit measure shown in edtUnit; it is filled from the arguments or from a local product
		 * match, and reread from edtUnit on confirm.
		 */
		String sSelectUm = "";
		String sUnitCode = "";

		View v;
		/**
		 * True from view creation until Yes succeeds or No is pressed.
		 */
		/**
         * While false, a pending poll stops at its next -3 reply and results are not copied into
         * the edit fields.
         */
		boolean boolDialogOpen = false;
		TextView txtCountDown,txtErrorMsg;
		TextView txtOrgStockQty,txtShopStockQty,txtUserStockQty;
		TextView txtOrgStockUnit,txtShopStockUnit,txtUserStockUnit;
		LinearLayout llOrgStock,llShopStock,llUserStock;
		/**
		 * Barcode of the current lookup; it is refreshed from edtBarcode before each
		 * RequestGProduct call started by refresh or by leaving the barcode field.
		 */
		/**
         * Sent with the request, then compared with the returned barcode, ignoring case, before
         * any result is used.
         */
		String strBarcodeForSearch;
		/**
		 * Reset to null before the lookups started by the prefill and by the barcode focus change.
		 */
		/**
         * Holds the quest id of the latest request. The poll reads this field each time it runs
         * and sends it back, so the provider can match the reply to the request.
         */
		String strQuestForGProduct = null;
		LinearLayout llRequestGProduct;

		/**
         * Set when a request starts and cleared when the poll reaches a result, an error or the
         * timeout, so only one lookup runs at a time.
         */
		boolean reqLitecall = false;

		/**
		 * Style and theme are stored on fields inherited from myDialogFragment. The Bundle keys
		 * read in onCreateView are barcode, pdname, price, qty, unit, code, the three stock_*_qty
		 * and stock_*_status values, stock_unit and type_prod.
		 */
		static ItemDetailsDialog newInstance(int iStyle, int iTheme,Bundle arg) {
			ItemDetailsDialog Ddialog = new ItemDetailsDialog();
			Ddialog.iStyle = iStyle;
			Ddialog.iTheme = iTheme;
			Ddialog.setArguments(arg);
			return Ddialog;
		}
		/**
		 * Builds the dialog: translates labels, prefills fields from the arguments, wires lookups
		 * and buttons, then locks the identifying fields for products already stored. A non-empty
		 * code marks the dialog as editing an existing line, and that later skips the
		 * duplicate-code check.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
			boolDialogOpen = true;
			getTranslateFromDbItem(v);
			Bundle arg = getArguments();
			String strCode = "";
			String strPdName = "";
			String strPrice = "";
			boolean isEdit = false;
			String strQty = "";
			String strOrgStockQty,strShopStockQty,strUserStockQty;
			String strOrgStockTypeProd,strShopStockTypeProd,strUserStockTypeProd;
			String strStockUnit,sTypeProd;
			if (arg != null) {
				strBarcodeForSearch = arg.getString("barcode");
				strPdName = arg.getString("pdname");
				strPrice = arg.getString("price");
				strQty = arg.getString("qty");
				sSelectUm = arg.getString("unit");
				strCode = arg.getString("code");
				strOrgStockQty = arg.getString("stock_org_qty");
				strShopStockQty = arg.getString("stock_shop_qty");
				strUserStockQty = arg.getString("stock_user_qty");
				strOrgStockTypeProd = arg.getString("stock_org_status");
				strShopStockTypeProd = arg.getString("stock_shop_status");
				strUserStockTypeProd = arg.getString("stock_user_status");
				strStockUnit = arg.getString("stock_unit");
				sTypeProd = arg.getString("type_prod");
				// isEdit is decided only from code. With no arguments every value falls back to
				// empty and the dialog opens for a new line.
				if (!strCode.isEmpty()) {
					isEdit = true;
				}
			}else{
				strBarcodeForSearch = "";strOrgStockQty = "";strShopStockQty = ""; strUserStockQty = "";
				strOrgStockTypeProd = "";strShopStockTypeProd = ""; strUserStockTypeProd = "";
				strStockUnit = "";sTypeProd ="";
			}
			// Wraps content width and height and centers horizontally; touching outside does not
			// cancel, so only Yes or No close the dialog.
			getDialog().setTitle("Item details");
			getDialog().setCanceledOnTouchOutside(false);
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER_HORIZONTAL;
			getDialog().getWindow().setAttributes(params);
			edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
			edtProdName = (EditText) v.findViewById(R.id.editName);
			edtPrice = (EditText) v.findViewById(R.id.editPrice);
			edtQty = (EditText) v.findViewById(R.id.editQty);
			edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
			edtCode = (EditText) v.findViewById(R.id.editCode);

			llRequestGProduct= (LinearLayout)v.findViewById(R.id.llRequestGProduct);
			gProdProgressBar= (ProgressBar)v.findViewById(R.id.progressWebConnect);
			imgRefreshGProduct= (ImageView)v.findViewById(R.id.imageRefreshGProduct);
			txtOrgStockQty = (TextView) v.findViewById(R.id.txtOrgStockQty);
			txtShopStockQty = (TextView) v.findViewById(R.id.txtShopStockQty);
			txtUserStockQty = (TextView) v.findViewById(R.id.txtUserStockQty);
			txtOrgStockUnit = (TextView) v.findViewById(R.id.txtOrgStockUnit);
			txtShopStockUnit = (TextView) v.findViewById(R.id.txtShopStockUnit);
			txtUserStockUnit = (TextView) v.findViewById(R.id.txtUserStockUnit);
			imgOrgStockStatus = (ImageView) v.findViewById(R.id.imgQtyOrgStatus);
			imgUserStockStatus = (ImageView) v.findViewById(R.id.imgQtyCuaccStatus);
			imgShopStockStatus = (ImageView) v.findViewById(R.id.imgQtyShopStatus);
			llOrgStock = (LinearLayout)v.findViewById(R.id.llOrgStock);
			llShopStock = (LinearLayout)v.findViewById(R.id.llShopStock);
			llUserStock= (LinearLayout)v.findViewById(R.id.llUserStock);
			// Refresh repeats the lookup with whatever barcode is typed now, and clears name,
			// price, qty and unit first so stale values are not shown while it runs.
			imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					strBarcodeForSearch = edtBarcode.getText().toString().trim();
					gProdProgressBar.setVisibility(View.VISIBLE);
					txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
					txtCountDown.setVisibility(View.VISIBLE);
					txtErrorMsg.setVisibility(View.VISIBLE);
					txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
					imgRefreshGProduct.setVisibility(View.GONE);
					llRequestGProduct.setVisibility(View.VISIBLE);
					clearItem();
					RequestGProduct();
				}
			});
			// These views are looked up after the refresh listener is attached, which works
			// because the listener only reads them on a later click; the prefill lookup below
			// needs them set before it runs.
			txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
			txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

			//--------------
			edtBarcode.setText(strBarcodeForSearch);
			// A barcode with no name means the caller had no product data, so the lookup starts at
			// once. For example, a barcode passed with an empty pdname shows the progress bar and
			// a countdown starting at _Global.intGCM_Timeout.
			if (strBarcodeForSearch !=null && !strBarcodeForSearch.isEmpty()){
				if (strPdName==null || strPdName.isEmpty()) {
					gProdProgressBar.setVisibility(View.VISIBLE);
					txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
					txtCountDown.setVisibility(View.VISIBLE);
					txtErrorMsg.setVisibility(View.VISIBLE);
					txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
					imgRefreshGProduct.setVisibility(View.GONE);
					strQuestForGProduct = null;
					llRequestGProduct.setVisibility(View.VISIBLE);
					RequestGProduct();
				}
			}
			edtCode.setText(strCode);
			edtUnit.setText(sSelectUm);
			edtProdName.setText(strPdName);
			edtPrice.setText(strPrice);
			edtQty.setText(strQty);
			txtOrgStockQty.setText(strOrgStockQty);
			txtShopStockQty.setText(strShopStockQty);
			txtUserStockQty.setText(strUserStockQty);
			txtOrgStockUnit.setText(strStockUnit);
			txtShopStockUnit.setText(strStockUnit);
			txtUserStockUnit.setText(strStockUnit);
			// Missing status strings count as empty, so their icon keeps its layout default
			// visibility.
			if (strOrgStockTypeProd==null) strOrgStockTypeProd ="";
			if (strShopStockTypeProd==null) strShopStockTypeProd ="";
			if (strUserStockTypeProd==null) strUserStockTypeProd ="";
			if (!strOrgStockTypeProd.isEmpty()) imgOrgStockStatus.setVisibility(View.VISIBLE);
			if (!strUserStockTypeProd.isEmpty()) imgUserStockStatus.setVisibility(View.VISIBLE);
			if (!strShopStockTypeProd.isEmpty()) imgShopStockStatus.setVisibility(View.VISIBLE);
			if (sTypeProd==null) sTypeProd ="";
			// Product type "3", or no type at all, hides all three stock rows.
			if (sTypeProd.equalsIgnoreCase("3") || sTypeProd.isEmpty()) {
				llOrgStock.setVisibility(View.GONE);
				llShopStock.setVisibility(View.GONE);
				llUserStock.setVisibility(View.GONE);
			}

			dbProduct dbprod = new dbProduct(getActivity());
			// Price is limited by the configured front and decimal digit counts; quantity passes
			// the front-digit count for both limits.
			edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
			edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
			edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceFrontDigit(),null));
			// Focus goes to the barcode when none was given; otherwise it goes straight to price,
			// since the product is already named by that barcode.
			if (strBarcodeForSearch.isEmpty()){
				edtBarcode.requestFocus();
			}else{
				edtPrice.requestFocus();
			}
			// Leaving the barcode field resolves it. A local match (getProd with type 0) fills
			// name, cost price and purchase unit, sets qty to 1 and locks the identifying fields.
			// Otherwise the lookup starts with cleared fields. A blank barcode does nothing.
			edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus){
						EditText edtBC ;
						edtBC = (EditText)v;
						if (!edtBarcode.getText().toString().trim().isEmpty()){
							Cursor cprodb = dbprod.getProd(edtBC.getText().toString().trim(),0);
							if (cprodb!=null) {
								edtBarcode.setText(cprodb.getString(cprodb.getColumnIndex("s_gprod_barcode")));
								edtProdName.setText(cprodb.getString(cprodb.getColumnIndex("s_gprod_name")));
								edtPrice.setText(cprodb.getString(cprodb.getColumnIndex("s_gprod_cost_price")));
								sSelectUm = cprodb.getString(cprodb.getColumnIndex("s_gprod_umpurch"));
								edtUnit.setText(sSelectUm);
								edtQty.setText("1");
								edtBarcode.setEnabled(false);
								edtCode.setEnabled(false);
								edtUnit.setEnabled(false);
								edtProdName.setEnabled(false);
								llRequestGProduct.setVisibility(View.GONE);
							}else{
								strBarcodeForSearch = edtBarcode.getText().toString().trim();
								if (!strBarcodeForSearch.isEmpty()){
									gProdProgressBar.setVisibility(View.VISIBLE);
									txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
									txtCountDown.setVisibility(View.VISIBLE);
									txtErrorMsg.setVisibility(View.VISIBLE);
									txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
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
			//-----
			final boolean finalIsEdit = isEdit;
			((TextView) v.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
						// Validation runs in this order and stops at the first failure: code
						// present, code not already used (new lines only), name present, qty above
						// 0, unit present. Price is not checked, so a blank price saves as 0.
						public void onClick(View v) {
							String strBarcode = edtBarcode.getText().toString().trim();
							String strPDName = edtProdName.getText().toString().trim();
							String strPrice = edtPrice.getText().toString();
							String strQty = edtQty.getText().toString();
							String strUnitCode = sUnitCode;
							String sCode = edtCode.getText().toString();
							dbProduct dbprod = new dbProduct(POActivity.ctx);
							sSelectUm = edtUnit.getText().toString();
							Number num = 0;
							Number num2 = 0;
							double dPrice;
							double dQty;
							// Parsing follows the device locale, e.g. "12,5" in a comma-decimal
							// locale gives 12.5. A failed parse leaves the value at 0. Because qty
							// is parsed second, a bad price also leaves qty at 0, and the qty
							// check then rejects the line.
							try {
								num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
								num2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							dPrice = Double.parseDouble(num.toString());
							dQty = Double.parseDouble(num2.toString());

							if (sCode.isEmpty()) {
								Toast.makeText(POActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
								edtCode.requestFocus();
							} else if (!finalIsEdit && dbprod.CheckCode(sCode)) {
								Toast.makeText(POActivity.ctx, "Duplicate code", Toast.LENGTH_LONG).show();
								edtCode.requestFocus();
							} else if (strPDName.isEmpty()) {
								Toast.makeText(POActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
							} else if (dQty <= 0) {
								Toast.makeText(POActivity.ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
							} else if (sSelectUm.isEmpty()) {
								Toast.makeText(POActivity.ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
							} else {
									// The line is written to the order first, then passed with the
									// parsed price to dbProduct.insertFromBuy.
									dbPO db = new dbPO(getActivity().getApplicationContext());
									db.AddPosItem(strBarcode, strPDName, 2, Double.valueOf(dQty), Double.valueOf(dPrice), strUnitCode, sSelectUm, null, sCode,"");
								    String today = _Global.getToday().substring(0,10);
									new dbProduct(getActivity().getApplicationContext()).insertFromBuy(strBarcode, sCode, strUnitCode, sSelectUm, strPDName, dPrice, 0.0);

									// The handler gets the raw text of price and qty, not the
									// parsed doubles, so the receiver must parse them with the
									// same locale.
									Bundle bundles = new Bundle();
									bundles.putString("barcode", strBarcode);
									bundles.putString("pdname", strPDName);
									bundles.putString("price", strPrice);
									bundles.putString("qty", strQty);
									bundles.putString("unit", sSelectUm);
									bundles.putString("code", sCode);
									Message msg = new Message();
									msg.obj = bundles;
									mHandlerItemDetails.sendMessage(msg);
									boolDialogOpen = false;
									dismiss();
							}
							// Closed on every path, including failed validation, since this helper
							// is opened on each click.
							dbprod.close();
						}
			});
			((TextView) v.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
				// Cancel sends nothing to the handler.
				public void onClick(View v) {
					boolDialogOpen = false;
					dismiss();
				}
			});

			// A product already known by barcode (or by code) keeps its identifying fields locked
			if (arg!=null) {
				// With no barcode the product is looked up by code instead, using type 3 rather
				// than 0.
				String sBC = strBarcodeForSearch;
				int pType = 0;
				if (strBarcodeForSearch.isEmpty()) {
					sBC = strCode;
					pType = 3;
				}
				Cursor cprod = new dbProduct(POActivity.ctx).getProd(sBC, pType);
				if (cprod!=null && cprod.getCount()>0) {
					edtBarcode.setEnabled(false);
					edtCode.setEnabled(false);
					edtUnit.setEnabled(false);
					edtProdName.setEnabled(false);
					edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);//clear enter for click yes button!
				}
			}
			return v;
		}
		/**
		 * Applies translated label texts for the user's language. Fewer than 15 stored rows, or
		 * none, triggers regeneration of the dialog's texts followed by a fresh query; for
		 * example, 12 rows regenerate, while 15 or more are used as stored. Each row's r_id is
		 * resolved to a view id by name, and rows with no matching resource (id 0) are skipped.
		 */
		private void getTranslateFromDbItem(View view) {
			dbUserProfile dbSett = new dbUserProfile(POActivity.ctx);
			String myLanguage =dbSett.getMyLanguage();

			dbTranslate dbTran = new dbTranslate(POActivity.ctx);
			String activity = "POS_ITEM_DIALOG";

			Cursor cTran = dbTran.getAllItemFromActivity(activity, myLanguage);
			if (cTran != null){
				cTran.moveToFirst();
				int rows = cTran.getCount();
				if (rows>0) {
					if (rows<15) {
						dbTran.genTextForPOSItemDialog(null);
						dbTran.genEmptyTextPOSItemDialog(myLanguage);
						cTran.close();
						cTran = dbTran.getAllItemFromActivity(activity, myLanguage);
						cTran.moveToFirst();
						rows = cTran.getCount();
					}
					for (int a = 0; a < rows; a++) {
						String rid = cTran.getString(cTran.getColumnIndex("s_translate_item_r_id"));
						String text = cTran.getString(cTran.getColumnIndex("s_translate_item_text"));
						String sType = cTran.getString(cTran.getColumnIndex("s_translate_item_type"));
						int id = getResources().getIdentifier(rid, "id", POActivity.ctx.getPackageName());
						if (id>0) {
							dbTran.genView(POActivity.ctx, view, id, text, sType, rid, myLanguage , activity,cvTextItem.getAsString(rid));
						}
						cTran.moveToNext();
					}
				}else{
					dbTran.genTextForPOSItemDialog(null);
					dbTran.genEmptyTextPOSItemDialog(myLanguage);
					cTran.close();
					cTran = dbTran.getAllItemFromActivity(activity, myLanguage);
					if (cTran != null) {
						cTran.moveToFirst();
						rows = cTran.getCount();
						for (int a = 0; a < rows; a++) {
							String rid = cTran.getString(cTran.getColumnIndex("s_translate_item_r_id"));
							String text = cTran.getString(cTran.getColumnIndex("s_translate_item_text"));
							String sType = cTran.getString(cTran.getColumnIndex("s_translate_item_type"));
							int id = getResources().getIdentifier(rid, "id", POActivity.ctx.getPackageName());
							if (id > 0) {
								dbTran.genView(POActivity.ctx, view, id, text, sType, rid, myLanguage, activity, cvTextItem.getAsString(rid));
							}
							cTran.moveToNext();
						}
					}
				}
				// The cursor closed here is the one from the last query, which replaces cTran
				// after regeneration.
				cTran.close();
			}
			dbTran.close();
		}
		/**
		 * Clears the product values but keeps barcode and code so the lookup can use them; the
		 * views are found again from v, the view built in onCreateView.
		 */
		public void clearItem(){
			edtProdName = (EditText) v.findViewById(R.id.editName);
			edtPrice = (EditText) v.findViewById(R.id.editPrice);
			edtQty = (EditText) v.findViewById(R.id.editQty);
			edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
			edtProdName.setText("");
			edtPrice.setText("");
			edtQty.setText("");
			edtUnit.setText("");
		}
		/**
		 * reqLitecall is reset when the dialog is destroyed.
		 */
		@Override
		public void onDestroy(){
			super.onDestroy();
			reqLitecall = false;
		}

        /**
         * Returns false when the time check fails, a lookup is already pending, the secure key is
         * empty or the request call throws. Otherwise it returns true at once. The product arrives
         * later through the posted Runnable, so true does not mean a product was found.
         */
        boolean RequestGProduct() {

            // Leaves before the guard is set, so this path never blocks a later attempt.
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }

            // A second tap while a lookup is pending is dropped.
            if (reqLitecall) {
                return false;
            } else {
                reqLitecall = true;
            }

            // The key goes in the arg string of both provider calls.
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            Bundle arg = new Bundle();
            // Each call makes a new quest id and stores it in the field that the poll reads.
            strQuestForGProduct = _Global.getGID("request");

            arg.putString("package_name", _Global.getPackageName());
            arg.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            arg.putString("s_quest_num", strQuestForGProduct);
            arg.putString("s_priority", "000");
            // The table is named in s_common_tabname and the lookup field in s_function. The
            // barcode itself goes in s_g_product_barcode.
            arg.putString("s_common_tabname", "gprod");
            arg.putString("s_g_product_barcode", strBarcodeForSearch);
            arg.putString("s_cuacc", _Global.getUserEmail());
            arg.putString("s_orgcode", _Global.getOrgCode());
            arg.putString("s_function", "s_g_product_barcode");

            String AUTHORITY = "com.solverex.csgaccount.contentprovider";
            String METHOD_PUT_REQ_LOOKUP_LITE_CALL = "REQ_LOOKUP_LITE_CALL";
            // The URI path and the method name are the same string.
            Uri csgaccountContent = Uri.parse("content://" + AUTHORITY + "/" + METHOD_PUT_REQ_LOOKUP_LITE_CALL);
            Bundle bResponse;
            try {
                // ContentResolver.call runs synchronously on this thread and returns the
                // provider's Bundle, or null.
                bResponse = ctx.getContentResolver().call(csgaccountContent, METHOD_PUT_REQ_LOOKUP_LITE_CALL, secureKey, arg);

                // A null reply ends the attempt at once: the refresh icon shows, the message ends
                // in "(n)", and the guard is cleared so the user can retry.
                if (bResponse == null) {
                    //Escape error.
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;

                } else {
                    // Create the Handler object on the main thread
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // A handler on the main looper lets the Runnable touch views. The first run is
                    // posted at once, and later runs re-post themselves one second apart.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Each poll fetches the key again and sends only the quest id and the
                            // user email.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle arg = new Bundle();

                            String AUTHORITY = "com.solverex.csgaccount.contentprovider";
                            String METHOD_PUT_REQ_LOOKUP_LITE_RESULT = "REQ_LOOKUP_LITE_RESULT";
                            Uri csgaccountContent = Uri.parse("content://" + AUTHORITY + "/" + METHOD_PUT_REQ_LOOKUP_LITE_RESULT);
                            Bundle bResponse;
                            arg.putString("s_quest_num", strQuestForGProduct);
                            arg.putString("s_cuacc", _Global.getUserEmail());

                            // This is a synchronous call on the main thread, made on every poll.
                            bResponse = ctx.getContentResolver().call(csgaccountContent, METHOD_PUT_REQ_LOOKUP_LITE_RESULT, secureKey, arg);

                            // The suffix "(rn)" tells a null poll reply apart from a null request
                            // reply "(n)".
                            if (bResponse == null) {
                                //Escape error.
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                                reqLitecall = false;
                            } else if (bResponse.getInt("iResult") == 8) {
                                //Escape error.
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                // The code treats iResult 8 as a missing table: it shows a toast,
                                // hides the countdown and shows respond_tablenotfound.
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                reqLitecall = false;

                            } else if (bResponse.getInt("iResult") == 0) {
                                // iResult 0 means the reply is ready. The status is set to
                                // respond_ok first, and the checks below may overwrite it.
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String quest_num = bResponse.getString("s_quest_num");
                                String returnBarcode = bResponse.getString("s_g_product_barcode");
                                // This is the JSON array text that the parsing below works on.
                                String result_data = bResponse.getString("ja_list_data");

                                // A missing payload shows the "(a)" error.
                                if (result_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                } else if (!strBarcodeForSearch.equalsIgnoreCase(returnBarcode)) {
                                    //gProduct is not for us, so pass it
                                    txtCountDown.setVisibility(View.GONE);
                                    // A reply for a different barcode is ignored. The request
                                    // panel shows again and the message ends in "(b)".
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                } else if (result_data.equalsIgnoreCase("[]")) {
                                    // Empty result: nothing found
                                    gProdProgressBar.setVisibility(View.GONE);
                                    // An empty JSON array counts as not found and clears the item
                                    // through clearItem.
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;

                                } else {
                                    // cv starts empty. It stays empty if parsing fails or finds no
                                    // keys, and the size check below then turns that into not
                                    // found.
                                    ContentValues cv = new ContentValues();
                                    JSONArray jsonArray = null;
                                    try {
                                        // The payload is parsed in layers: the array, then its
                                        // first object, then the "_plain_app_upload_field" text
                                        // parsed again as an object, then the object under its
                                        // first key. For example,
                                        // [{"_plain_app_upload_field":"{\"k\":{\"s_gprod_name\":\"Tea\"}}"}]
                                        // gives a cv holding s_gprod_name=Tea.
                                        jsonArray = new JSONArray(result_data);

                                        JSONObject json = jsonArray.getJSONObject(0);
                                        if (jsonArray.length() > 0) {
                                            String strMainData;
                                            JSONObject newData;

                                            // The field holds JSON text, not a nested object, so
                                            // it is parsed a second time.
                                            strMainData = (String) json.get("_plain_app_upload_field");
                                            newData = new JSONObject(strMainData);

                                            // only the first entry is used
                                            for (Iterator<String> keys = newData.keys(); keys.hasNext(); ) {
                                                // break ends the loop after the first key, so any
                                                // other keys are ignored.
                                                String key = keys.next();

                                                // Each value under a key must itself be a JSON
                                                // object.
                                                JSONObject _newData = (JSONObject) newData.get(key);

                                                CsgProviderHelper cp = new CsgProviderHelper();
                                                cv = cp.toContentValues(_newData);
                                                break;
                                            }

                                        }

                                    } catch (JSONException e) {
                                        // A JSON error is only printed. cv keeps its value, and
                                        // the size check below decides the outcome.
                                        e.printStackTrace();
                                    }
                                    // No usable fields counts as not found, just like an empty
                                    // array.
                                    if (cv.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                    } else {

                                        new ContentValues();

                                        // Results go into the form only while the dialog is open.
                                        // The edit fields are looked up again from v each time.
                                        if (boolDialogOpen) {
                                            llRequestGProduct.setVisibility(View.GONE);
                                            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                            edtProdName = (EditText) v.findViewById(R.id.editName);
                                            edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                            edtQty = (EditText) v.findViewById(R.id.editQty);
                                            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                            edtCode = (EditText) v.findViewById(R.id.editCode);

                                            // Maps the result to the form: name, cost price and
                                            // purchase unit go to their own fields, the barcode
                                            // goes into the code field, and the quantity defaults
                                            // to 1.
                                            edtProdName.setText(cv.getAsString("s_gprod_name"));
                                            edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                            edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                            edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                            edtQty.setText("1");
                                        }
                                        reqLitecall = false;
                                    }
                                }
                            }
                            // Runs after the branches above for any non-null reply, but only
                            // iResult -3 keeps the poll going.
                            if (bResponse != null) {
                                // still processing: keep polling until the timeout
                                if (bResponse.getInt("iResult") == -3) {
                                    // If the dialog has closed, the guard is cleared and no
                                    // further run is posted, which ends the loop.
                                    if (boolDialogOpen) {
                                        // Example: with intGCM_Timeout 30, polling goes on until
                                        // 30000 ms have passed. At 12400 ms the countdown is 30 -
                                        // 12400/1000 = 30 - 12 = 18, because of integer division.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int intCountdown = (int) (_Global.intGCM_Timeout - (((System.currentTimeMillis() - lStartTimeLoop) / 1000)));
                                            txtCountDown.setText(String.valueOf(intCountdown).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);

                                            // Re-posts the same Runnable. Each run also waits on
                                            // the provider call, so the gap between polls is at
                                            // least one second.
                                            handler.postDelayed(this, 1000);
                                        } else { // no response in time
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // Each timeout raises the timeout for later requests
                                            // by intGCM_UP while it is below intGCM_MaxTimeout.
                                            // For example, 30 with a step of 10 and a maximum of
                                            // 35 becomes 40.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }

                                            reqLitecall = false;
                                        }
                                    } else {
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });

                }

            } catch (Throwable e) {
                // Only throws from the request call land here. The Runnable runs later, outside
                // this try.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            // true means only that the request call returned.
            return true;
        }

    }

    private void setCamera() {


    }

    public void ClickCustomerDetail(View v)
    {


    }

    public void showTotal() {



    }

    /**
     * Lets the user choose how to pay. Every commit saves the choice and sends the same four
     * values to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * Holds "Cash", "CreditCard" or "PromptPay" once onCreateView has run.
         */
        String sPayType;

        /**
         * The args hold the values the dialog opens with, under the same keys the handler later
         * receives.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle args) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();

            f.iStyle = iStyle;
            f.iTheme = iTheme;
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
            // Only the layout inflated below is returned. The result of super is not kept.
            super.onCreateView(inf, parent, savedInstanceState);

            View v = inf.inflate(R.layout.frag_dialog_paymentdetail, parent, false);

            Bundle b = getArguments();
            String sCreditCard, sIDCard, sOTP;

            // With no arguments the dialog opens on Cash with empty fields.
            if (b == null) {
                sPayType = "Cash";
                sCreditCard = "";
                sIDCard = "";
                sOTP = "";
            } else {
                sPayType = b.getString("payment_type");
                sCreditCard = b.getString("credit_number");
                sIDCard = b.getString("id_card");
                sOTP = b.getString("otp");
            }

            // Touching outside does not close the dialog, so it closes only through the radios or
            // the buttons.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            // The window wraps its content and is centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = v.findViewById(R.id.radioCash),
                    radioCredit = v.findViewById(R.id.radioCredit),
                    radioPromp = v.findViewById(R.id.radioPrompt);
            EditText edtCredit = v.findViewById(R.id.editCredit),
                    edtId = v.findViewById(R.id.editid),
                    edtOTP = v.findViewById(R.id.editOTP);
            LinearLayout llCredit = v.findViewById(R.id.llCredit),
                    llPrompt = v.findViewById(R.id.llprompt);
            RadioGroup rgPayType = v.findViewById(R.id.radiogroup);

            edtCredit.setText(sCreditCard);
            edtId.setText(sIDCard);
            edtOTP.setText(sOTP);

            // default is written first, but it still matches only when no case does, so an unknown
            // type becomes "Cash". The listeners are attached after this, so restoring the saved
            // type neither commits nor dismisses.
            switch (sPayType) {
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llPrompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    break;
                case "CreditCard":
                    radioCredit.setChecked(true);
                    llCredit.setVisibility(View.VISIBLE);
                    llPrompt.setVisibility(View.GONE);
                    break;
                case "PromptPay":
                    radioPromp.setChecked(true);
                    llCredit.setVisibility(View.GONE);
                    llPrompt.setVisibility(View.VISIBLE);
                    break;
            }

            // Clicking Cash when it is already checked does not change the group, so this click
            // listener is what commits cash: it saves empty card fields and dismisses.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llPrompt.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        (new dbPO(ctx)).updatePosPayment(sPayType, "", "", "");
                        Bundle b = new Bundle();
                        Message m = new Message();
                        b.putString("payment_type", sPayType);
                        b.putString("credit_number", "");
                        b.putString("id_card", "");
                        b.putString("otp", "");
                        m.obj = b;
                        mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    }
                }
            });

            // Choosing Cash here commits and dismisses at once. Credit and Prompt only switch the
            // visible panel and wait for Yes.
            rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llPrompt.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        (new dbPOSTemp(ctx)).updatePosPayment(sPayType, "", "", "");
                        Bundle b = new Bundle();
                        Message m = new Message();
                        b.putString("payment_type", sPayType);
                        b.putString("credit_number", "");
                        b.putString("id_card", "");
                        b.putString("otp", "");
                        m.obj = b;
                        mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    } else if (i == R.id.radioCredit) {
                        radioCredit.setChecked(true);
                        sPayType = "CreditCard";
                        llCredit.setVisibility(View.VISIBLE);
                        llPrompt.setVisibility(View.GONE);
                    } else if (i == R.id.radioPrompt) {
                        radioPromp.setChecked(true);
                        sPayType = "PromptPay";
                        llCredit.setVisibility(View.GONE);
                        llPrompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Checks the fields for the selected type. A card number must be non-empty after
            // trimming. PromptPay needs both the id field and the OTP. Cash needs nothing. Only
            // the card number is trimmed.
            v.findViewById(R.id.textDialogButtonYes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sCreditCard = edtCredit.getText().toString().trim(),
                            sIDCard = edtId.getText().toString(),
                            sOTP = edtOTP.getText().toString();
                    Bundle b;
                    Message m;

                    dbPO db = new dbPO(ctx);

                    // Example: PromptPay with the id filled but the OTP empty shows "Please Fill
                    // OTP", moves focus to the OTP field and leaves the dialog open with nothing
                    // saved.
                    if (!radioCash.isChecked()) {
                        if (radioCredit.isChecked()) {
                            if (sCreditCard.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                edtCredit.requestFocus();
                                return;
                            }

                        } else if (radioPromp.isChecked()) {
                            if (sIDCard.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                edtId.requestFocus();
                                return;
                            } else if (sOTP.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                edtOTP.requestFocus();
                                return;
                            }
                        }
                    }


                    // Saves the choice through dbPO, then sends the same four values in
                    // Message.obj, so the receiver must read them from obj.
                    db.updatePosPayment(sPayType, sCreditCard, sIDCard, sOTP);
                    b = new Bundle();
                    m = new Message();
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", sCreditCard);
                    b.putString("id_card", sIDCard);
                    b.putString("otp", sOTP);
                    m.obj = b;
                    mHandlerPaymentDetails.sendMessage(m);
                    dismiss();

                }
            });

            // No closes the dialog without saving or sending anything.
            v.findViewById(R.id.textDialogButtonNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return v;
        }
    }

}
