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
import android.app.AlertDialog;
import android.content.ClipData;
import android.os.Build;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.ContentResolver;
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
import android.content.SharedPreferences;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.KeyEvent;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioGroup;
import java.util.Iterator;

/*
 * Runs the screen for approving a transfer document, which has an edit mode and a view-only mode
 * chosen by _Global.boolPageViewOnly. Receiver entries are shown as clickable chips inside a
 * RelativeLayout, and the code wraps them into rows itself by measuring each child and setting
 * END_OF/BELOW rules. The action-bar menu drives saving, clearing, help-tip settings, printing,
 * cancelling the document and sign-in navigation. The layout methods share state: RedrawLayout
 * writes boolJustNewLine and intReceiverListTotalWidth, and setEditTextPosition reads them, so
 * RedrawLayout has to run first. intCUACCCount1 is both the number of chips and the index where
 * the next chip is inserted.
 */
/*
 * Shows a stored transfer request and lets the user enter how much to take from each warehouse lot
 * and from the sale PO, keeping a running total checked against the requested quantity.
 * RefreshHeader reads the head row from dbApproveTransfer, fills the header views and builds one
 * row per lot from a JSON array. A single shared TextWatcher recomputes the total whenever any lot
 * or PO field changes. Opening the customer dialog installs the static mHandlerCustomer, and any
 * message it receives triggers RefreshHeader again. A separate cash panel counts note presses and
 * has showBigChange work out change from the cash and credit amounts, and scan buttons go through
 * BarcodeLibZxing with the request code kept in iSCAN.
 */
/*
 * Handles the results that come back to the approve-transfer screen from the barcode scanner, the
 * gallery, the cropper, the camera, the QR payment screen and the product picker. Scanner results
 * are routed by the static scan mode iSCAN: mode 3 looks up a partner and writes it to the
 * dbApproveTransfer head, and mode 20 charges a wallet. Any other mode looks up a product and adds
 * it as an item or asks for its details. Image results are decoded, rotated, shrunk and regrown
 * into image1, with tmpBill and img1 holding the last bitmap and JPEG bytes. Menu helpers flip the
 * help-tip and encryption settings, and they need menu0 to be populated before they run.
 */
/**
 * Keeps its state in fields and static members shared with other screens, so the order in which
 * results arrive decides what gets written.
 */
/*
 * Approves a stock transfer and saves it to the local database. SaveTransaction reads the approved
 * and main quantities from the screen, rewrites the warehouse lot rows for the head keyed by
 * sHeadGID, writes the approve quantity onto every item row of the internal order number, then
 * marks the head approved along with any changed images and returns RESULT_OK to the caller. A
 * help-tip flag is stored per user email through dbCookie and mirrored in _Global; it decides
 * whether delete and save actions first go through a HelpTipDialog. The dialog answers through
 * mHandlerHelpTip, which runs the action code held in the shared bundleHelpTipSet, and
 * setupHelpTip needs menu0 to be set before it is called.
 */
/*
 * Drives the item list of a transfer-approval screen, where each row of the tlInvItems table
 * carries a 1-based number in its tag. Tapping a row reads its barcode, code, name, unit and "qty
 * @ price" text back out of the row's views into a Bundle. In editable mode that Bundle opens an
 * ItemDetailsDialog fragment; when _Global.boolPageViewOnly is set it is shown in a read-only
 * alert instead. Static handlers let other code ask this activity to rebuild the table or to scan
 * again. Deleting removes the record through dbApproveTransfer, drops the row, renumbers the
 * remaining row tags and rebuilds the table.
 */
/*
 * Fills the transfer approval screen from the local transfer records and works out its money
 * totals. ReloadAllItems takes one of two paths depending on _Global.boolPageViewOnly. The view
 * path reads the stored head row, its per-warehouse lot rows and its item rows, then fills both
 * the form and the item table. The other path only builds the item table from getPOSItems and
 * recomputes the totals. Both paths write the activity's double fields, so the quantity sum, paid
 * total, VAT, earned amount and change that one reload leaves behind are the values later calls
 * see.
 */
/*
 * Manages a transfer's payment-details dialog and up to three attached images (document, customer
 * and payment), whose bytes sit in the list img at index Image1 - 1. A photo button opens a
 * preview dialog filled from that slot. In edit mode, tapping the picture opens a menu to capture,
 * pick, remove or rotate, and confirming writes the image as Base64 into one column through
 * dbApproveTransfer.updatePosImage. The payment button builds a Bundle from the on-screen pay type
 * and detail fields, shows PaymentDetailsDialog, and installs two static Handlers whose messages
 * call RefreshPayment3 and SaveTransaction. When _Global.boolPageViewOnly is set, images are only
 * displayed and payment editing is refused with a toast.
 */
/*
 * Drives a stock-transfer approval screen that keeps a table of item rows and running quantity and
 * amount totals, and persists the chosen payment type through dbApproveTransfer. Items arrive
 * either from a product picker started for result or from barcode scans, which are captured key by
 * key in dispatchKeyEvent. Payment check boxes are loaded from stored payment rows by
 * RefreshPayment3 and written back by the listeners from setUpRadioType. The global
 * _Global.boolPageViewOnly switches every path between editable and read-only queries. A refresh
 * runnable is scheduled on start and cancelled on destroy, where unsaved discount and payment data
 * are written out.
 */
/*
 * Requests a QR-code payment for the current sale total and checks the cash/credit split entered
 * on the payment screen. QRPayment stores a request row locally and then polls a content provider
 * in a separate account app on the main thread. Polling stops when the provider gives a final
 * answer, reports an error, or 30 seconds pass. The reqLitecall flag is shared by QRPayment, the
 * polling Runnable and the refresh handler; it blocks overlapping requests and is cleared on every
 * final outcome. A successful reply opens GenQrcodeActivity for a result, and a "-1" status offers
 * a registration dialog.
 */
/*
 * Runs the payment screen for approving a transfer: it turns a net total and a discount into a
 * paid amount, VAT, earned amount and change, shows them, and writes the chosen payment methods to
 * the database. The two discount fields update each other through text watchers that call
 * reCalculate, which refreshes the shared double fields that SavePaymentItem later reads when
 * building payment rows. The isEditDiscount flag stops the watchers from re-triggering each other,
 * and the global view-only flag turns off recalculation and discount saving. onPause stores the
 * discount unless isSave is set, and the wallet button runs checks before starting a scan.
 */
/*
 * Holds the approve-transfer screen and its nested dialog fragments, which edit the contact and
 * item data of a transfer header. The contact dialog starts from the argument bundle and checks a
 * typed tax ID against the local partner table first. If the ID is not there, it sends a lookup to
 * an external account content provider, then polls that provider on the main thread once a second
 * until it answers or the timeout runs out. Confirming the dialog writes the values with
 * dbApproveTransfer.updatePosHead and hands the same values to the static customer handler. The
 * static ctx, thisapp and mHandlerCustomer fields are read by the nested static dialogs, so they
 * must be set before a dialog is shown.
 */
/*
 * Provides a modal dialog for entering or editing one item in a transfer approval, filled from
 * arguments, a local product lookup or a remote barcode search. The outer activity and the dialog
 * share three static fields: ctx for database and toast access, cvTextItem for translation
 * defaults, and mHandlerItemDetails, which receives the saved item. When the dialog is created it
 * applies translated labels, reads its arguments, wires the barcode lookups and validates input on
 * confirm. A valid confirm writes through dbApproveTransfer and dbProduct, posts a Bundle to the
 * handler and dismisses the dialog.
 */
/**
 * Keeps the static state that ItemDetailsDialog reads. Those statics must be assigned before the
 * dialog is shown, because the dialog dereferences them without checking.
 */
/*
 * Hosts two dialog fragments for a point-of-sale screen. PaymentDetailsDialog lets the user choose
 * Cash, CreditCard or PromptPay, saves the choice through dbApproveTransfer.updatePosPayment and
 * posts the same values as a Bundle to the static mHandlerPaymentDetails. ItemDetailsDialog looks
 * up a product by barcode through another app's content provider. It sends a request, then polls
 * for the result once a second on the main looper until it gets an answer, the timeout passes or
 * the dialog closes, and it fills the item fields from the first match. Both dialogs rely on the
 * static ctx, thisapp and mHandlerPaymentDetails, which must be assigned before any dialog
 * callback runs.
 */
public class ApproveTransferActivity extends AppCompatActivity {

    //MENU
    /**
     * Kept only when the edit menu is inflated.
     */
    /**
     * Both setupHelpTip and the handler look up the action_helptip item here, so it must be
     * assigned before either runs.
     */
    /**
     * Options menu kept so payment selection can show or hide action_done; it stays null until a
     * menu is assigned, which is why RefreshPayment3 checks it first.
     */
    private Menu menu0;

    /**
     * Passed with every QR lookup and insert, so stored QR-to-partner links are looked up and
     * saved per this value.
     */
    String strXSactBook, strXSactSuffix;
    String strMobilePosRefType;

    private TextView txtCusName;
    private TextView txtCusBarcode;

    /**
     * Static reference to the current activity, set in onCreate; the delete handler uses it to
     * construct dbApproveTransfer outside the activity's own methods.
     */
    /**
     * Static context that the help-tip and cancel dialog handlers use in place of the activity
     * reference.
     */
    /**
     * Static context that the lot-total watcher in RefreshHeader uses to show its over-quantity
     * toast.
     */
    /**
     * dbWallet and the wallet result dialog are built with this context, so it must refer to a
     * live activity before a wallet scan returns.
     */
    /**
     * Static so the first-run dialog listener in SaveTransactionWithTip can build a dbCookie from
     * it, so it must hold a live Context by the time that dialog is answered.
     */
    /**
     * Shared context from which the delete handler and the check box listeners build
     * dbApproveTransfer, since those anonymous classes take it from this static field rather than
     * from the enclosing activity.
     */
    /**
     * Static context used by the dialogs for toasts and ContentResolver calls; it must be set
     * before a dialog runs, or those calls fail.
     */
    /**
     * Used by the dialog for dbProduct, dbTranslate, dbUserProfile and Toast calls, so it must be
     * non-null whenever the dialog is created or confirmed.
     */
    /**
     * Shared by both dialogs for the database helper, toasts and the content resolver, so it must
     * be non-null before any of their listeners or polls fire.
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
    /**
     * Amount due when boolInclude is true; showBigChange subtracts it from the received amount to
     * get the change.
     */
    /**
     * Alternative amount due, used instead of dTotalPaidAmt when boolInclude is false.
     */
    /**
     * The amount charged to the wallet in mode 20.
     */
    /**
     * onClickOK goes ahead only when this is zero or more, or when the remaining-amount label is
     * blank.
     */
    /**
     * Save is allowed without a warning when dChangeAmt >= 0 or |dChangeAmt| equals
     * |dTotalPaidAmt|; for example, total 100, received 0 and dTempAmt 100 give a change of -100,
     * which matches the total and passes.
     */
    /**
	 * Running totals that ResetItems sets back to zero and writes to the summary views.
	 */
    /**
     * Running sum of item quantities. It is reset to 0 just before each item loop and shown both
     * as "QTY : n" and in txtTotalQty.
     */
    /**
     * Gross line total, the sum of price times quantity. After the loop the discount number is
     * subtracted from it in place, so after a reload it holds the amount net of discount, while
     * the raw sum is kept in dTotalNet.
     */
    /**
     * Total after the VAT adjustment. With VAT included it is the total minus the VAT already
     * inside it; otherwise it is the total plus VAT on top.
     */
    /**
     * VAT amount from the most recent total calculation. For example, with rate 7 and an included
     * total of 107, 7*107/100/1.07 gives 7.
     */
    /**
     * Amount received. It starts at 0 and feeds the change calculation as received minus dTempAmt.
     */
    /**
     * Change amount, computed as received minus the adjusted total. On the view path it is finally
     * overwritten with the head's stored change amount.
     */
    /**
     * Copy of dTotalEarnedAmt. It is the value shown as earned, shown as net when VAT is not
     * included, and subtracted from the received amount to get change.
     */
    /**
     * Running totals: dTotalPaidAmt is the sum of quantity times price and must be above zero
     * before a PromptPay QR payment is allowed.
     */
    /**
     * dChangeAmt is added back onto the displayed cash only in view-only mode, when the stored
     * cash equals the total.
     */
    /**
     * Total formatted to two decimals into the stored request and passed to the QR screen as
     * q_price; only read in the code shown.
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
    /**
	 * A nonzero value makes onResume skip the reload in editable mode; ResetItems sets it back to
	 * 0.
	 */
    /**
     * Number of item rows read on the last reload that found any.
     */
    /**
     * The delete handler treats iMemRowCount - 1 as the table index of the row to remove.
     */
    int iMemRowCount = 0;

    /**
     * Count of each note pressed; calBank multiplies these by their face values and showBigChange
     * shows each count, blank when zero.
     */
    /**
	 * Counters named by amount, all zeroed by ResetItems.
	 */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
	 * 1-based row position matching the row tags, so the table child index is this value minus
	 * one.
	 */
    int intSelectedItem = 0;

    /**
     * Number of chips now in llCUACC List1, used as the insertion index for the next chip, so
     * chips stay ahead of any trailing views; a chip click decrements it.
     */
    int intCUACCCount1 = 0;
    /**
     * Space left for receivers beside the label, e.g. a 720 px block with a 120 px label leaves
     * 600.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last laid-out row, written by RedrawLayout and compared in setEditTextPosition.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * True when the last child placed by RedrawLayout started a new row; setEditTextPosition only
     * moves the input when this is false; starts true.
     */
    boolean boolJustNewLine = true;

    /**
     * Looked up by view resource name in getTranslateFromDbItem, and the matching value is passed
     * to genView for each translated view.
     */
    static ContentValues cvTextItem;

    //HandlerList
    /**
     * Replaced each time the customer dialog is opened; whatever message it receives, it reloads
     * the header from the database instead of reading the message data.
     */
    /**
	 * Static, so every entry point overwrites it, and a message sent to it reaches whichever
	 * activity instance assigned it last.
	 */
    /**
     * Replaced on every onClickPayment call, so each Handler always targets the latest activity
     * that opened the dialog.
     */
    /**
     * Receives a Message whose obj is a Bundle with the confirmed contact values; the dialog only
     * sends to it, so it must not be null when Yes is pressed.
     */
    /**
     * Receives one Message per successful confirm, with a Bundle of the entered strings in
     * msg.obj.
     */
    /**
     * Receives one Message per committed payment, with a Bundle in obj holding payment_type,
     * credit_number, id_card and otp; if it is null, sendMessage throws before the dialog is
     * dismissed.
     */
    static Handler mHandlerCustomer,  mHandlerItemDetails, mHandlerPaymentDetailSave, mHandlerPaymentDetails;
    /**
     * Created only after CustomerMetro is started for an unknown QR code; delivering a message
     * refreshes the header and stores the QR link. It is public and static so it can be reached
     * without a reference to this activity.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Set up after a request-code-2 scan; any message delivered to it reopens the product barcode
     * scanner.
     */
    public static Handler mHandlerScanMore;

    //Custom Dialog
    Bundle bundleHelpTipSet = new Bundle();

    //HandlerList
    /**
     * Replaced on every OnclickGroupProd call; any message sent to it removes the last item row
     * and backs that row's quantity and amount out of the totals.
     */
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


    /**
     * Input box that add1RecAddress resets to a single space after each chip is added.
     */
    EditText edtCUACC1;

    /**
     * Fixed discount subtracted from the gross total before VAT is worked out. The view path loads
     * it from the head; the other path applies the current field value, which is 0 at start.
     */
    /**
     * Written with two decimals into the transfer head on destroy.
     */
    double dDiscountNumber = 0.00;
    /**
     * Percent discount, read from the head on the view path.
     */
    double dDiscountPercent = 0.00;
    /**
     * Gross total before the discount is subtracted, saved on every reload.
     */
    /**
     * Total before discount. Both discount watchers read it to convert between an amount and a
     * percentage, and reCalculate subtracts the discount from it.
     */
    double dTotalNet = 0.00;

    static String sCredit;
    final static String BD_NUM_ID = "id_card";
    final static String BD_NUM_CREDIT = "credit_number";
    final static String BD_OTP = "otp";
    final static String BD_CUS_TID = "cus_tid";
    final static String BD_CUS_CONTACT_ID = "cus_contact_id";
    final static String BD_CUS_TAX_ID = "cus_tax_id";
    /**
     * Static value that RefreshHeader writes into textCusCode in place of a cursor column.
     */
    /**
     * The static partner code read by mHandlerCustomerMetro when it saves a QR link, so it must be
     * set before that handler gets a message; the local sCode declared inside the mode-3 branches
     * shadows it.
     */
    static String sCode;
    final static String BD_PAYTYPE = "payment_type";

    //REQUEST CODE
    static final int SCAN_WALLET = 20;
    /**
     * Request code that startActivityForResult uses when it opens GenQrcodeActivity.
     */
    int QR_PAYMENT = 16;

    /**
     * Replaced on every setupHelpTip call and passed to each HelpTipDialog, which replies to it
     * with a Bundle in msg.obj.
     */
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

    /**
     * Static so the nested static dialog classes can reach the activity; the lookup error path
     * passes it to AppHelper.errWaitCsgaccount.
     */
    /**
     * Only passed to AppHelper.errWaitCsgaccount when the first provider call in RequestGProduct
     * throws.
     */
    static AppCompatActivity thisapp;

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Fallback image Uri used when a returned Intent has no data Uri; a camera capture overwrites
     * it.
     */
    /**
     * Static, so the output Uri chosen by galleryIntent is shared by every instance of the
     * activity.
     */
    private static Uri fileUri = null;

    /**
     * Set by createImageFile to the new file's absolute path with a "file:" prefix.
     */
    String mCurrentPhotoPath;

    ImageView image1;

    /**
     * Request codes for the image and payment flows; requests 2 and 4 use bare literals instead.
     */
    /**
     * Request codes passed to startActivityForResult, so camera and gallery results can be told
     * apart by code.
     */
    int CAMERA_CAPTURE = 11;

    int SELECT_FILE = 12;
    /**
     * Request code for the crop chooser that CropImage starts.
     */
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    /**
     * Set to true before a permission request made for the gallery option, and to false for the
     * camera option.
     */
    boolean boolCemareOrGallery = false;

    /**
	 * JPEG bytes of the current image, rewritten by resizePic and by the crop branch.
	 */
    byte[] img1 = null;


    /**
     * One slot per attachable image; setImageDefault fills maxImage null entries, and
     * boolChangeImg holds a matching changed flag for each slot.
     */
    /**
     * Image bytes by position; setImgBillFromData uses ArrayList.set, which throws
     * IndexOutOfBoundsException unless the position is already below img.size().
     */
    /**
     * Indexed like boolChangeImg; SaveTransaction reads img.get(i) only when flag i is true, so an
     * entry must exist at every flagged index.
     */
    /**
     * One byte array per image slot (0 document, 1 customer, 2 payment); ArrayList.set is used on
     * these indexes, so the list must already hold at least three entries.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Runs parallel to img; a position becomes true once setImgBillFromData has stored decoded
     * bytes there.
     */
    /**
     * Parallel to img: marks which slots were loaded or edited.
     */
    boolean[] boolChangeImg;
    boolean boolChangeImg1 = false;

    /**
     * Selected slot, 1 to 3, or 0 after a cleared confirm; the code indexes img and boolChangeImg
     * with Image1 - 1, so it must be at least 1 when those run.
     */
    int Image1;

    /**
     * Sets both the number of image slots and the length of boolChangeImg.
     */
    int maxImage = 3;

    boolean isImageFitToScreen = false;

    /**
	 * The last processed bitmap; resizePic also sets it.
	 */
    /**
     * Last bitmap decoded by decodeUri or loaded from the slot being opened; the confirm button
     * saves it when non-null and clears the slot when null, and Remove sets it back to null.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;

    /**
     * The cancel branch of onOptionsItemSelected declares its own local sHeadGID, so CancelPos
     * receives that local value and not this field.
     */
    /**
     * The s_gid of the head row, set by RefreshHeader.
     */
    /**
     * Key shared by the warehouse-row reset, every lot row and the head update in SaveTransaction.
     */
    /**
     * s_gid of the loaded head row. It is kept in a field so it outlives the call, and it keys the
     * lot query below.
     */
    String sHeadGID = "";
    /**
     * Holds the state that the next SwitchEncrypt call will apply the opposite of, because
     * SwitchEncrypt inverts it after applying.
     */
    boolean isLock = false;
    /**
     * Set to true only after a successful save, just before the activity finishes.
     */
    /**
     * While false, onDestroy writes the discount and payment data; when view-only, nothing is
     * written regardless.
     */
    /**
     * Checked by onPause: while it is false, the current discount is written back on every pause.
     */
    boolean isSave = false;
    String s = "";
    /**
     * Time of the first key in the current scan burst, not of the last key, so a burst lasts at
     * most one second from its first character.
     */
    long timereceive = 0L;
    /**
     * showBigChange always rebuilds dReceivedAmt as the sum of this cash amount and
     * dReceivedCreditAmt.
     */
    /**
     * Filled from stored payment rows by RefreshPayment3, one field per payment type.
     */
    double dReceivedCashAmt = 0.00;
    double dReceivedCreditAmt = 0.00;
    /**
     * Id of the latest request from QRPayment; the refresh handler and the confirm lookup during
     * polling both reuse it.
     */
    String sq = "";
    /**
     * True while a request is outstanding; every final branch of the polling Runnable resets it to
     * false.
     */
    boolean reqLitecall = false;
    /**
     * Re-entrancy guard shared by both discount watchers, so that text one watcher writes into the
     * other field is ignored instead of starting a second conversion.
     */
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
    /**
     * Guards TimerRefresh so only one delayed run of timerRunnable is posted per activity until
     * onDestroy clears it.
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
    /**
     * Default header captions keyed by suffix such as "txtHeader2", passed to genView as its
     * fallback text.
     */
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
                    cursorTranslateItem.close();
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
                cursorTranslateItem.close();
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
        }
        dbTranslate.close();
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
        if (company != null) company.close();
        dbcompany.close();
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
    /**
     * Selects which amount due showBigChange uses, and only when true does it balance the cash and
     * credit checkboxes.
     */
    /**
     * True when prices already include VAT. It decides which VAT formula runs and which amount is
     * shown as net. It starts true, and the view path sets it from the head's flag.
     */
    /**
     * When true, VAT is treated as already inside the paid amount; when false, VAT is added on top
     * of it.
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
                txtVat.setText("");
               RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            vat.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        final RelativeLayout rl_1 = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = rl_1.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Flow layout over the children of llCUACCList1: each child is placed to the right of the one
     * before it, and it starts a new row when it no longer fits. For example, with 300 px
     * available and widths 100, 120, 90, 50, the rows run 100 then 220; 90 would make 310, so it
     * wraps and the row restarts at 90; 50 then brings the row to 140, placed END_OF the 90 child.
     */
    protected void RedrawLayout()
    {
        RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        // Measured width is zero before the first layout pass, which is why callers run this
        // through post().
        int rowWidth = linearLayout.getMeasuredWidth() - (linearLayout.getPaddingLeft() + linearLayout.getPaddingRight());

        int intAvailableWidth = rowWidth;
        int intRowWidth = 0;

        int intViewNodeView = linearLayout.getChildCount();

        // With fewer than two children nothing is moved and intRowWidth stays 0.
        if (intViewNodeView > 1) {
            TextView relativePrivious =  null;
            TextView relativeCurrent = (TextView) linearLayout.getChildAt(0);

            for(int i = 0; i < linearLayout.getChildCount(); i++) {
                // Fresh params on every pass, so rules from an earlier redraw cannot pile up on a
                // child.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // measure(0,0) uses UNSPECIFIED specs, so each child reports its natural width
                // whatever the parent's size.
                linearLayout.getChildAt(i).measure(0,0);
                int intChildWidth = linearLayout.getChildAt(i).getMeasuredWidth();

                if (i == 0) { //first one
                    intRowWidth = intRowWidth + intChildWidth;
                } else {
                    // Default placement is right after the previous sibling, so every child needs
                    // a distinct id for the rule to resolve.
                    lp.addRule(RelativeLayout.END_OF, linearLayout.getChildAt(i - 1).getId());
                    // The child would overflow the row, so the END_OF rule is dropped and the
                    // child opens a new row.
                    if (intRowWidth + intChildWidth > intAvailableWidth) {
                        boolJustNewLine = true;

                        // Both branches do the same thing apart from the cast; the last child is
                        // expected to be the EditText.
                        if (i == (linearLayout.getChildCount() - 1)) {
                            relativePrivious = relativeCurrent;
                            relativeCurrent = (EditText) linearLayout.getChildAt(i);

                            lp.removeRule(RelativeLayout.END_OF);

                        } else {
                            relativePrivious = relativeCurrent;
                            relativeCurrent = (TextView) linearLayout.getChildAt(i);

                            lp.removeRule(RelativeLayout.END_OF);
                        }
                        // The new row's width begins with the width of the child that opened it.
                        intRowWidth = intChildWidth;
                    }
                    else
                    {
                        boolJustNewLine = false;
                        intRowWidth = intRowWidth + intChildWidth;
                    }

                    // After the first wrap, every later child is also placed BELOW the first child
                    // of the previous row, so children on the same row share that vertical anchor.
                    if (relativePrivious != null) {
                        lp.addRule(RelativeLayout.BELOW, relativePrivious.getId());
                    }
                }
                linearLayout.getChildAt(i).setLayoutParams(lp);
            }
            // Chips are created GONE in add1RecAddress; this makes the second-to-last child
            // visible once the rules are set.
            linearLayout.getChildAt(linearLayout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // Width of the last row, used by setEditTextPosition
        intReceiverListTotalWidth = intRowWidth;
    }
    /**
     * Places the last child (the input) after the second-to-last one, or under it when it does not
     * fit. It uses the row width saved by RedrawLayout and does nothing when that pass ended on a
     * fresh row.
     */
    protected void setEditTextPosition()
    {
        //Relocated EditText to follow the last TextView
        if (!boolJustNewLine) {

            RelativeLayout linearLayout = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int rowWidth = linearLayout.getMeasuredWidth() - (linearLayout.getPaddingLeft() + linearLayout.getPaddingRight());

            int intAvailableWidth = rowWidth;

            int intViewNodeView = linearLayout.getChildCount();

            if (intViewNodeView > 1) {

                TextView relativePrivious = (TextView) linearLayout.getChildAt(linearLayout.getChildCount() - 2);
                TextView childAt = (EditText) linearLayout.getChildAt(linearLayout.getChildCount() - 1);

                childAt.measure(0, 0);
                int intChildWidth = childAt.getMeasuredWidth();

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // For example, a last row of 220 px plus a 100 px input gives 320, which is more
                // than 300 available, so the input goes BELOW.
                if ((intReceiverListTotalWidth + intChildWidth) > intAvailableWidth) {
                    //Go to below
                    lp.addRule(RelativeLayout.BELOW, relativePrivious.getId());
                } else {
                    //Align this box after the previous box
                    lp.addRule(RelativeLayout.END_OF, relativePrivious.getId());
                    // END_OF sets only horizontal position, so the top margin copies the previous
                    // child's top to keep the input on the same row.
                    lp.topMargin = relativePrivious.getTop();
                }
                childAt.setLayoutParams(lp);
            }
        }
    }
    /**
     * Builds one receiver chip from recID, inserts it at index intCUACCCount1, and schedules a
     * redraw. Clicking the chip removes it and redraws again.
     */
    private void add1RecAddress( String recID) {

        final RelativeLayout  tlItems = (RelativeLayout) findViewById(R.id.llCUACCList1);
        TextView addParentDocNode = new TextView(this);
        // These LinearLayout params only hold the 6 px left margin until RedrawLayout replaces
        // them with RelativeLayout rules.
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(6, 0,0,0);
        addParentDocNode.setLayoutParams(vp);
        // Hidden until RedrawLayout has placed it, so it never shows at a stale position.
        addParentDocNode.setVisibility(View.GONE);
        // The END_OF and BELOW rules refer to this id; the millisecond time is cast to int.
        addParentDocNode.setId((int) System.currentTimeMillis());

        addParentDocNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Destroy the Current Node
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);

                // Posted so the redraw runs after the removal has gone through the view tree and
                // the widths are current.
                tlItems.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        addParentDocNode.setText(recID.trim());
        addParentDocNode.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // Inserting at the counter and then incrementing puts each new chip after the earlier ones
        // and before any views that follow them.
        tlItems.addView(addParentDocNode, intCUACCCount1++);

        tlItems.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });
        //Clear the EditText
        edtCUACC1.setText(" ");
    }
    /**
     * Pastes clipboard text into v: a TextView has its text replaced, while an EditText gets the
     * text inserted at its selection start. Below Honeycomb the older text-only ClipboardManager
     * is used; otherwise only the first ClipData item is read.
     */
    public void paste(View v, boolean isTextView) {
        int sdk = Build.VERSION.SDK_INT;
        if(sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() != null)
            {
                if (isTextView) ((TextView) v).setText(clipboard.getText());
                else((EditText) v).getText().insert(((EditText) v).getSelectionStart(), clipboard.getText());
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Nothing to paste when the clipboard is empty
            if (clip == null || clip.getItemCount() == 0) {
                // An empty or missing clip leaves the view unchanged.
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null)
            {
                if (isTextView) ((TextView) v).setText(item.getText());
                else((EditText) v).getText().insert(((EditText) v).getSelectionStart(), item.getText());
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Edit mode gets the edit menu with the lock item hidden; view-only mode gets the print
        // menu with print and cancel hidden.
        if (!_Global.boolPageViewOnly) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            // The menu is stored before the setup calls that follow.
            this.menu0 = menu;

            RefreshPayment3();
            menu.findItem(R.id.action_lock).setVisible(false);

            setupEncrypt();
            setupHelpTip();
        } else {
            //Page View Only
            getMenuInflater().inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_print).setVisible(false);
            menu.findItem(R.id.action_cancel).setVisible(false);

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



            // Settings is consumed without any action.
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == (R.id.action_about)) {
            About();
            return true;
        }


        // Saving requires edit mode, the automatic-time check, ValidateInput, and then the date
        // rule below; any failed check ends the click with true and nothing saved.
        if (id==R.id.action_done) {
            if (!_Global.boolPageViewOnly) {

                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                }

                if (ValidateInput()) {


                    dbCompany dbCompany = new dbCompany(this);
                    // The company start date is read and the database closed before the
                    // comparison.
                    String strDateLastSystem = dbCompany.getStartDateSystem();
                    dbCompany.close();

                    String strValue = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                    // The displayed date is converted to database format so both dates compare in
                    // the same form.
                    String strNewValue = _Global.toDbDateFormat(strValue, null, null);

                    ValidateFuction validateFuction = new ValidateFuction(this);
                    // Saves only when date1BeforDate2 holds for the system start date and the
                    // entered date; otherwise warrningDate runs.
                    boolean boolStatus = validateFuction.date1BeforDate2(strDateLastSystem, strNewValue);

                    if (boolStatus) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        warrningDate();
                    }
                }
            }
            else {
                //Page in View Only Mode
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        if (id==R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }
            else {
                //Page in View Only Mode
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        if (id==R.id.action_helptip) {
            // The positive button stores help-tip 0 and the negative button stores 1, both for the
            // current user email in dbCookie and in _Global. setupHelpTip runs after any button.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbCookie = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n" +
                            "2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener);
            builder.show();
            return true;
        }

        if  (id == (R.id.action_sign_in)) {
            SignIn();
            return true;
        }

        if  (id == (R.id.action_sign_up)) {
            SignUp();
            return true;
        }

        if  (id == (R.id.action_sign_out)) {
            SignOut();
            return true;
        }

        // The dialog maps radio choices to loadFileFromserver status codes: print 0, save 1, share
        // 2. The file type is jpg when rdPicture is checked and pdf otherwise. This branch has no
        // return, so control reaches the later checks and super.
        if (id == R.id.action_print) {
            LayoutInflater inflater = this.getLayoutInflater();
            final View alertLayout = inflater.inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setView(alertLayout);

            final RadioButton rdPicture = (RadioButton) alertLayout.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) alertLayout.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) alertLayout.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) alertLayout.findViewById(R.id.rdShare);


            alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean _boolPrint = rdPrint.isChecked();
                    boolean _boolSave = rdSave.isChecked();
                    boolean _boolShare = rdShare.isChecked();
                    // Preset to jpg and then set again by the radio check, so only the if/else
                    // decides the type.
                    String iStatusPicType = "jpg";
                    if (rdPicture.isChecked()) {
                        iStatusPicType = "jpg";
                    } else {
                        //rdPdf
                        iStatusPicType = "pdf";
                    }

                    if (_boolPrint) {
                        loadFileFromserver(0, iStatusPicType);
                    }
                    if (_boolSave) {
                        loadFileFromserver(1, iStatusPicType);
                    }
                    if (_boolShare) {
                        loadFileFromserver(2, iStatusPicType);
                    }
                }
            });

            alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();

        }

        if (id == R.id.action_lock)
        {

            SwitchEncrypt();
            return true;
        }

        if (id == R.id.action_cancel) {
            // Cancel works only in view-only mode; in edit mode the click falls through to super.
            if (_Global.boolPageViewOnly) {
                //Page in View Only Mode

                dbApproveTransfer dbApproveTransfer = new dbApproveTransfer(this);
                String sDoCloseCancel="";

                // Reads the first head row to decide which message and buttons the cancel dialog
                // shows.
                Cursor tCursor = dbApproveTransfer.getPOSHead();

                if (tCursor.getCount() > 0) {
                    tCursor.moveToFirst();
                    String DocNumber = tCursor.getString(tCursor.getColumnIndex("s_transfer_head_inumber"));

                    final String iApprove = tCursor.getString(tCursor.getColumnIndex("s_transfer_head_is_approve")); //1=อนุมัติ ,0=ยังไม่ approve
                    String s_req_cancel = tCursor.getString(tCursor.getColumnIndex("s_req_cancel"));
                    String s_req_closed = tCursor.getString(tCursor.getColumnIndex("s_req_closed"));
                    String s_ref_by_list = tCursor.getString(tCursor.getColumnIndex("s_ref_by_list"));
                    String sAdChgDelClocl = tCursor.getString(tCursor.getColumnIndex("s_addchgdelcancel"));
                    final String sHeadGID = tCursor.getString(tCursor.getColumnIndex("s_gid"));

                    // Null columns become empty strings so the isEmpty and equalsIgnoreCase calls
                    // below can run.
                    if(s_ref_by_list==null)
                        s_ref_by_list = "";
                    if(sAdChgDelClocl == null)
                        sAdChgDelClocl = "";
                    sDoCloseCancel = sAdChgDelClocl;

                    // The editable status is looked up by the head GID, and the cursor is closed
                    // once every column is read.
                    String sDocEditable = dbApproveTransfer.getPosByGID(tCursor.getString(tCursor.getColumnIndex("s_gid")));
                    tCursor.close();
                    if(sDocEditable == null)
                        sDocEditable = "";

                    // The dialog appears only for status 50; a head row with any other status
                    // shows nothing.
                    if (sDocEditable.equalsIgnoreCase("50")) {

                        String _mess;
                        String _yes = ctx.getString(android.R.string.yes);
                        // An already closed or cancelled document gets an information message. A
                        // referenced document gets an offer to close, with the positive label
                        // changed. Any other document gets a plain cancel confirmation.
                        if (sAdChgDelClocl.equalsIgnoreCase("close") ||sAdChgDelClocl.equalsIgnoreCase("cancel") ) {
                            _mess = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {

                            if(!s_ref_by_list.isEmpty()){
                                //มีการอ้างอิงยกเลิกไม่ได้
                                _mess = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                _yes = "ปิด";
                            }else{
                                _mess = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }

                        }
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View alertLayout = inflater.inflate(R.layout.alert_return_prod_trx, null);
                         // Approved documents use the layout with warehouse/sale radio buttons;
                         // others use the plain warning layout.
                         if (!iApprove.equalsIgnoreCase("1"))
                               alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

                        final AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertLayout);
                        alertWarningDialog.setsDetail1(_mess);
                        alertWarningDialog.setShowImage(false);
                        alertWarningDialog.setTextFromDb();

                        final RadioButton rdIsWareHouse  = (RadioButton)
                                alertLayout.findViewById(R.id.rdIsWarehouse);
                        final RadioButton rdIsSale = (RadioButton)
                                alertLayout.findViewById(R.id.rdIsSale);
                        // Final copy so the click handler can read the close/cancel status.
                        final String statusCopy = sDoCloseCancel;
                        alertWarningDialog.setPositiveButton(_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // For a document already closed or cancelled, the positive button
                                // does nothing beyond closing the dialog.
                                if(statusCopy.equalsIgnoreCase("close") ||statusCopy.equalsIgnoreCase("cancel") ){
                                    //ไม่มี

                                }else{
                                    //มี
                                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                                    String sIsSale = "";
                                    String sIsWareHouse = "";
                                    if (rdIsSale.isChecked())
                                        sIsSale = "1";
                                    else
                                        sIsSale = "0";

                                    if (rdIsWareHouse.isChecked())
                                        sIsWareHouse = "1";
                                    else
                                        sIsWareHouse = "0";
                                    // Only approved documents pass the radio choices ("1" when
                                    // checked, else "0"); others always cancel with "0","0".
                                    if (iApprove.equalsIgnoreCase("1"))
                                        db.CancelPos(sHeadGID, sIsWareHouse, sIsSale);
                                    else
                                        db.CancelPos(sHeadGID, "0", "0");
                                    // Tells the caller through the result extra status=cancel and
                                    // then closes this screen.
                                    getIntent().putExtra("status", "cancel");
                                    setResult(RESULT_OK, getIntent());
                                    finish();


                                }
                            }
                        });
                        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                        alertWarningDialog.show();

                    }
                } else {
                    // No head row found: only an information message with a dismiss button is
                    // shown.
                    String _mess = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                    String _yes = ctx.getString(android.R.string.yes);
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

                    final AlertWarningDialog alertWarningDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", alertLayout);
                    alertWarningDialog.setsDetail1(_mess);
                    alertWarningDialog.setShowImage(false);
                    alertWarningDialog.setTextFromDb();

                    alertWarningDialog.setPositiveButton(_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    alertWarningDialog.show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In view-only mode, reads the document number from the items view and the GID from the head,
     * and opens the printer screen only for jpg. _iStatus is set on a RequestDocumentCloudPrint
     * object but is not used further here. In edit mode it runs the same time, date and save path
     * as the done action. It always returns true.
     */
    private boolean loadFileFromserver(int _iStatus,String iStatusPicType) {

        if(_Global.boolPageViewOnly)
        {
            // Page View Only
            dbApproveTransfer dbApproveTransfer = new dbApproveTransfer(this);
            Cursor tCursor1 = dbApproveTransfer.getPOSItemsView();
            String DocNumber = "";
            String sGID = "";

            if(tCursor1.getCount() > 0) {
                // DocNumber comes from the internal-number column of the items view.
                DocNumber = tCursor1.getString(tCursor1.getColumnIndex("s_transfer_item_head_internal_number"));

                Cursor tCursor2 = dbApproveTransfer.getPOSHead();
                if (tCursor2.getCount() > 0) {
                    sGID = tCursor2.getString(tCursor2.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint mRequestDocumentCSGApi = new RequestDocumentCloudPrint();

                    mRequestDocumentCSGApi.setiStatus(_iStatus);
                    if ( iStatusPicType.equalsIgnoreCase("jpg")) {
                        //jpg type
                        genInvJPG(sGID, DocNumber);
                    }

                }
            }
        }
        else {
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }

            dbCompany dbCompany = new dbCompany(this);
            String strDateLastSystem = dbCompany.getStartDateSystem();
            dbCompany.close();

            String strValue = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
            String strNewValue = _Global.toDbDateFormat(strValue, null, null);

            ValidateFuction validateFuction = new ValidateFuction(this);
            boolean boolStatus = validateFuction.date1BeforDate2(strDateLastSystem, strNewValue);

            if (boolStatus) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }
        }

        return true;
    }


    private void genInvJPG(String sGID, String InvNo) {
        // Slashes are removed for the file name only; "AB/12" becomes "AB12", while doccode keeps
        // "AB/12".
        String sFileName = InvNo.replace("/", "");
        Intent intent = new Intent(this, PrinterPOActivity.class);
        intent.putExtra("s_gid", sGID);
        intent.putExtra("s_file_display_name", sFileName);
        intent.putExtra("doccode", InvNo);
        // Marks the print request with reference type POM for PrinterPOActivity.
        intent.putExtra("s_ref_type", "POM");
        startActivity(intent);
    }


    /**
     * Reads every line and appends "\n" after each, including the last, so "a\nb" comes back as
     * "a\nb\n" and an empty stream gives "". Closing the reader also closes the stream it wraps.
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

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        // Any read error propagates to the caller as an Exception.
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    @Override
    public void onBackPressed() {
        // super runs first, and the view reset follows while the activity is already finishing.
        super.onBackPressed();

        dbApproveTransfer dbApproveTransfer = new dbApproveTransfer(this);
         dbApproveTransfer.resetView();

    }

    private void SignIn() {
        final Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        final Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    private void SignOut() {
        // The session is signed out before MainActivity starts.
        CsgProviderHelper mSignout = new CsgProviderHelper();
        mSignout.SignOut(this);

        final Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void About() {
        final Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the store page of the ZXing scanner app through a market URI, which needs an installed
     * app that handles that scheme.
     */
    private void InstallZXingFromPlayStore() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
    }

    /**
     * Only shows a toast; no lookup runs.
     */
    public void ClickCustomerLookup(View view) {

        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();

    }


    /**
     * Only forwards to the superclass; no views are rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

    }


    /**
     * Acts only once something has been received; it zeroes the note counts, empties the cash
     * field and redraws the change, then calls showButtonOK with true, where the note buttons pass
     * false.
     */
    public void onClickBigChangeAmt(View view) {

        if (dReceivedAmt != 0) {
            clearChangeAmt();
            dReceivedCashAmt = 0;
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    /**
     * Resets the note counts and dReceivedAmt but leaves dReceivedCashAmt and dReceivedCreditAmt,
     * so the next showBigChange recomputes the received amount from those.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    /**
     * Clears the cash field only when it has text, and also zeroes dReceivedAmt in that case.
     */
    private void clearEditCash() {
        final EditText editTearsheet = (EditText) findViewById(R.id.editMoney);
        String test = editTearsheet.getText().toString();
        if (!test.isEmpty()) {
            editTearsheet.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Rebuilds the received amount from the counts alone; for example two 100 notes and one 50
     * give 2*100 + 1*50 = 250.
     */
    private void calBank() {
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) + (iReceived100 * 100) + (iReceived500 * 500) + (iReceived1000 * 1000);
        dReceivedCashAmt = dReceivedAmt;
    }

    /**
     * Each note button follows the same steps: bump its count, add its face value, recompute from
     * all counts with calBank, then redraw change and totals. In page-view-only mode nothing
     * changes and a toast is shown.
     */
    public void onClick1000(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick100(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick50(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick20(View view) {
        if (!_Global.boolPageViewOnly) {
            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out change as received minus the amount due, adjusts credit against cash when both or
     * only credit are ticked, then writes the change and each note count to the screen.
     */
    public void showBigChange() {

        // Change-----------------------------------
        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        // boolInclude picks the amount due: dTotalPaidAmt when true, dTempAmt when false.
        if (boolInclude) {
            dChangeAmt = (dReceivedAmt) - dTotalPaidAmt;
        }
        else {
            dChangeAmt = (dReceivedAmt) - dTempAmt;
        }
        if (boolInclude) {
            CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
            CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
            boolean bCash = radioCash.isChecked();
            boolean bCredit = radioCredit.isChecked();
            EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
            // With both boxes ticked, credit fills whatever cash leaves unpaid: total 1000 and
            // cash 300 give credit 700, received 1000 and change 0.
            if (bCash && bCredit) {
                if (!(dReceivedCashAmt > dTotalPaidAmt)) {
                    dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;
                } else if (dReceivedCashAmt > dTotalPaidAmt) {
                    dReceivedCreditAmt = 0;
                }
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = (dReceivedAmt) - dTotalPaidAmt;
                editMoneyCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
            } else if (bCredit) {
                if (dChangeAmt > 0) {
                    dReceivedCreditAmt = dTotalPaidAmt;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0f;
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1, dReceivedCreditAmt));
                }
            }
        }
        TextView textBigCash = (TextView) findViewById(R.id.textBigChangeAmt);
        // A negative change, meaning money is still owed, is shown as 0.00 rather than a minus
        // amount.
        if (dChangeAmt > 0) {
            textBigCash.setText(new CsgProviderHelper().Format(1, dChangeAmt));
        } else {
            textBigCash.setText("0.00");
        }

        // 20 cash-----------------------------------
        TextView text20 = (TextView) findViewById(R.id.text20cnt);
        // Counts of zero are shown as an empty label, not "0"; the same applies to every note
        // below.
        if (iReceived20 > 0)
            text20.setText(Integer.toString(iReceived20));
        else
            text20.setText("");

        // 50 cash-----------------------------------
        TextView text50 = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0)
            text50.setText(Integer.toString(iReceived50));
        else
            text50.setText("");

        // 100 button-----------------------------------
        TextView text100 = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0)
            text100.setText(Integer.toString(iReceived100));
        else
            text100.setText("");

        // 500 button-----------------------------------
        TextView text500 = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0)
            text500.setText(Integer.toString(iReceived500));
        else
            text500.setText("");

        // 1000 button-----------------------------------
        TextView text1000 = (TextView) findViewById(R.id.text1000cnt);
        if (iReceived1000 > 0)
            text1000.setText(Integer.toString(iReceived1000));
        else
            text1000.setText("");
    }

    /**
     * Only shows a toast, like ClickCustomerLookup and ClickPaymentLookup.
     */
    public void ClickProductLookup(View view) {

        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();

    }

    public void ClickPaymentLookup(View view) {

        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();

    }

    /**
     * Product scanning is blocked in page-view-only mode.
     */
    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stores scan type 2 in iSCAN and passes it to the scanner library as the request code.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(ApproveTransferActivity.this, iSCAN, false);
    }

    /**
     * Toggles the totals panel; INVISIBLE and GONE both count as hidden, and collapsing uses GONE
     * so the panel gives up its space, with the icon switched to match.
     */
    public void onClickTotal(View view) {
        ImageView imgTotal = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);

        if ((rlTotal.getVisibility() == View.INVISIBLE) || (rlTotal.getVisibility() == View.GONE)) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotal.setImageResource(R.drawable.reduce);

        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotal.setImageResource(R.drawable.expand);
        }

        rlTotal.requestLayout();
    }

    /**
     * The QR button and the scan button both start the same customer scan.
     */
    public void onClickMemberDetailsQR(View view) {

        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as ScanProdBarcode but with request code 3 for a customer.
     */
    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(ApproveTransferActivity.this, iSCAN, false);
    }


    /**
     * Creates the result handler before showing the dialog so it is in place before the dialog can
     * send to it, then passes the header's current values, including the hidden ones, in the
     * bundle.
     */
    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // create handler for result from CustomerDetailDialog
            mHandlerCustomer = new Handler() {  // create handler to process customer selection from the dialog
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();  // bundle data is not used, header is reloaded from the database
                }
            };

            TextView textMemBarcode = (TextView)findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView)findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView)findViewById(R.id.textCusContactID);
            String sMemBarcode = textMemBarcode.getText().toString().trim();
            String sCusCode = textCusCode.getText().toString().trim();
            String sCusTaxID = textCusTaxID.getText().toString().trim();
            String sCusName = textCusName.getText().toString().trim();
            String sCusBranch = textCusBranch.getText().toString().trim();
            String sCusBranchName = textCusBranchName.getText().toString().trim();
            String sCusContactID = textCusContactID.getText().toString().trim();

            // The customer code travels under the key "cus_barcode", not a code key.
            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", sMemBarcode);
            bundle.putString("cus_barcode", sCusCode);
            bundle.putString("cus_name", sCusName);
            bundle.putString("cus_tax_id", sCusTaxID);
            bundle.putString("cus_branch", sCusBranch);
            bundle.putString("cus_branch_name", sCusBranchName);
            bundle.putString("cus_contact_id", sCusContactID);
            getCustomerDetailsDialog(bundle);
        }
        else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Fills the header and the lot rows from the first head row; an empty cursor leaves the screen
     * unchanged.
     */
    private void RefreshHeader() {
        String sMemBarcode, sCusName, sCusTaxID, sCusBranch, sCusBranchName, sCusContactID, sCusQrcode;
        dbApproveTransfer db = new dbApproveTransfer(this);

        Cursor mCursor = db.getCuaccHead();

        EditText editTearsheet;
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            sMemBarcode =  mCursor.getString(mCursor.getColumnIndex("s_transfer_head_member_barcode"));
            sCusName = mCursor.getString (mCursor.getColumnIndex("s_transfer_head_gperson_name"));
            sCusTaxID = mCursor.getString (mCursor.getColumnIndex("s_transfer_head_gperson_taxid"));
            sCusBranch = mCursor.getString (mCursor.getColumnIndex("s_transfer_head_gperson_branch"));
            sCusBranchName = mCursor.getString (mCursor.getColumnIndex("s_transfer_head_gperson_branch_name"));
            sCusContactID = mCursor.getString(mCursor.getColumnIndex("s_contact_id"));

            // The QR code, tax ID, branch and contact fields are filled but hidden; they hold
            // values that onClickCustomerDetails reads back into the dialog bundle.
            TextView textQrcode = (TextView) findViewById(R.id.textCusQrcode);
            sCusQrcode = mCursor.getString(mCursor.getColumnIndex("s_transfer_head_gperson_qrcode"));
            textQrcode.setText(sCusQrcode);
            textQrcode.setVisibility(View.GONE);

            // A null name is turned into an empty string first so isEmpty cannot fail, then
            // replaced by a prompt text.
            if (sCusName == null)
                sCusName = "";

            if (sCusName.isEmpty())
                sCusName = "เลือก Sale ที่จะขอโอน";

            textCusName.setText(sCusName);
            textMemBarcode.setText(sMemBarcode);
            textCusCode.setText(sCode);
            textCusCode.setVisibility(View.GONE);
            textCusTaxID.setText(sCusTaxID);
            textCusTaxID.setVisibility(View.GONE);
            textCusBranch.setText(sCusBranch);
            textCusBranch.setVisibility(View.GONE);
            textCusBranchName.setText(sCusBranchName);
            textCusBranchName.setVisibility(View.GONE);
            textCusContactID.setText(sCusContactID);
            textCusContactID.setVisibility(View.GONE);

            String sSactDate = mCursor.getString(mCursor.getColumnIndex("s_docdate"));
            sSactDate = _Global.toInputDateFormat(sSactDate, null, null);

            TextView textSactDate = (TextView) findViewById(R.id.textXSactDate);
            textSactDate.setText(sSactDate);

            String sTransferBook = mCursor.getString(mCursor.getColumnIndex("s_book"));
            // Every "@" in the book code is removed before display.
            sTransferBook = sTransferBook.replace("@", "");
            String sTransferRefType = mCursor.getString(mCursor.getColumnIndex("s_ref_type"));
            String sTransferRefNo = mCursor.getString(mCursor.getColumnIndex("s_ref_number"));

            editTearsheet = (EditText) findViewById(R.id.editRefNo);
            editTearsheet.setText(sTransferRefNo);

            EditMoneyIsDisable();

            TextView textRefType = (TextView) findViewById(R.id.textRefType);
            textRefType.setText(sTransferRefType);

            TextView textXsactBook = (TextView) findViewById(R.id.textXSactBook);
            textXsactBook.setText(sTransferBook);

            TextView textXsactNumber = (TextView) findViewById(R.id.textXSactRunning);
            String sInumber = mCursor.getString(mCursor.getColumnIndex("s_transfer_head_inumber"));
            // Kept final so the watcher below can compare the entered total against this requested
            // quantity.
            final double dTranNo = mCursor.getDouble(mCursor.getColumnIndex("s_transfer_head_req_qty"));

            // Shows only the part after the first "/": "AB/123" becomes "123". With no "/",
            // indexOf gives -1 and substring(0) keeps the whole string.
            int iUpdatePos = sInumber.indexOf("/");
            textXsactNumber.setText(sInumber.substring(iUpdatePos + 1));

            TextView textTranNo = (TextView) findViewById(R.id.editTranNo);
            String sVal = CsgProviderHelper.Format(2, dTranNo);
            textTranNo.setText(sVal);

            sHeadGID = mCursor.getString(mCursor.getColumnIndex("s_gid"));

            LayoutInflater inflater;
            int iSize;
            double dPOQty = mCursor.getDouble(mCursor.getColumnIndex("s_transfer_head_sale_po_qty"));
            String jaLotSale = mCursor.getString(mCursor.getColumnIndex("s_transfer_head_sale_ja_lot"));
            String poList = mCursor.getString(mCursor.getColumnIndex("s_transfer_head_sale_po_list"));

            // A null lot list becomes an empty JSON array, so no lot rows are built.
            if (jaLotSale == null)
                jaLotSale = "[]";

            LinearLayout llLot = (LinearLayout)findViewById(R.id.llLot);
            // Old rows are removed so a refresh does not add duplicates.
            llLot.removeAllViews();
            inflater = getLayoutInflater();

            EditText editPOQty = (EditText) findViewById(R.id.editPOQty);
            TextView txtPOQty = (TextView) findViewById(R.id.txtPOQty);
            TextView editSaleTranNo = (TextView) findViewById(R.id.editSaleTranNo);

            TextView txtPOList = (TextView) findViewById(R.id.txtPOList);

            txtPOList.setText(poList);
            txtPOQty.setText(CsgProviderHelper.Format(1, dPOQty));

            // The PO field's input filter gets 0.0 and the sale PO quantity from the head row as
            // its bounds.
            editPOQty.setFilters(new InputFilter[] { new InputFilterMinMax(0.0, dPOQty)});

            TextWatcher txtWatcher;

            // calculate qty Total on screen
            txtWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable editBarcode) {
                    int i, iChild;
                    String sCurrent;
                    double dTotal = 0.0;

                    // Adds up every lot row's entry plus the PO entry; for example lots 3 and 2
                    // with PO 5 give 10.
                    iChild = llLot.getChildCount();
                    for (i = 0; i < iChild; i++) {

                        LinearLayout linearLayoutProd = (LinearLayout)llLot.getChildAt(i);

                        TextView _EditTearsheet = (TextView) linearLayoutProd.findViewById(R.id.edtWhNumber);
                        // Thousands separators are stripped and an empty field counts as zero.
                        sCurrent = _EditTearsheet.getText().toString().trim().replaceAll(",", "");
                        if (sCurrent.isEmpty())
                            sCurrent = "0";

                        dTotal += Double.valueOf(sCurrent);
                    }

                    sCurrent = editPOQty.getText().toString().trim().replaceAll(",", "");
                    if (sCurrent.isEmpty())
                        sCurrent = "0";

                    dTotal += Double.valueOf(sCurrent);

                    // Going over the requested quantity only shows a warning; the total is still
                    // displayed and nothing is clamped. With the example above and a request of 8,
                    // 10 shows with the toast.
                    if (dTotal > dTranNo) Toast.makeText(ctx, "เกินจำนวนที่ขอจอง", Toast.LENGTH_LONG).show();

                    editSaleTranNo.setText(CsgProviderHelper.Format(1, dTotal));
                }
            };
            editPOQty.addTextChangedListener(txtWatcher);

            // Each row is added to llLot as it is built, so a JSONException, including one from a
            // missing key, keeps the rows already added and stops the rest.
            try {
                JSONArray jaLot = new JSONArray(jaLotSale);
                iSize = jaLot.length();
                if(iSize > 0) {
                    for (int i = 0; i < iSize; i++) {
                        JSONObject jLot =(JSONObject) jaLot.get(i);

                        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.ll_item_transfer_item, llLot, false);

                        TextView _EditName = (TextView) linearLayout.findViewById(R.id.txtName);
                        TextView _EditNumber = (TextView) linearLayout.findViewById(R.id.txtNumber);
                        TextView _EditTearsheet = (TextView) linearLayout.findViewById(R.id.edtWhNumber);

                        String sWhName = jLot.getString("s_whouse_name");
                        String sWhCode = jLot.getString("s_whouse_code");
                        String sLot = jLot.getString("s_lot");
                        String sQty = jLot.getString("s_qty");
                        Integer iVal = 0;
                        double dVal = 0;

                        try {
                            // Commas are removed before the default-locale parse, so "1,250.5"
                            // becomes 1250.5; a ParseException leaves dVal at 0.
                            dVal = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty.replaceAll(",","")).toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Negative stock is treated as zero so the filter's upper bound is never
                        // below its lower bound.
                        if (dVal < 0) dVal = 0;

                        _EditTearsheet.setFilters(new InputFilter[] { new InputFilterMinMax(0.0, dVal)});

                        TextView textViewName = (TextView) linearLayout.findViewById(R.id.valName);
                        TextView textViewLot = (TextView) linearLayout.findViewById(R.id.valLot);
                        TextView textViewCode = (TextView) linearLayout.findViewById(R.id.valCode);

                        textViewName.setText(sWhName);
                        textViewLot.setText(sLot);
                        textViewCode.setText(sWhCode);

                        // The fallback warehouse label is used only in the combined row title;
                        // valName above already got the raw name.
                        if (sWhName == null)
                            sWhName = "";

                        if (sWhName.equalsIgnoreCase(""))
                            sWhName = "คลัง POS";

                        _EditName.setText(sWhName + " " + sLot);
                        _EditNumber.setText(CsgProviderHelper.Format(1, dVal));
                        // Attaches the shared watcher so edits to this lot update the total.
                        _EditTearsheet.addTextChangedListener(txtWatcher);


                        llLot.addView(linearLayout);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Decodes Base64 data into the img slot at position and flags that slot as changed; null or
     * empty data leaves both untouched.
     */
    private void setImgBillFromData(String data, int position) {
        // decode base64 string to bytes
        if ((data != null) && !(data.isEmpty())) {
            if (data != null) {
                byte[] b = Base64.decode(data, Base64.DEFAULT);
                img.set(position, b);
                boolChangeImg[position] = true;
            }
        }
    }


    /**
     * Removes any fragment already tagged "dialog" so only one customer dialog exists, then shows
     * a new one in the same transaction.
     */
    private void getCustomerDetailsDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets Back dismiss the dialog by popping it.
        ft.addToBackStack(null);

        int dialogType = 0;
        int theme = android.R.style.Theme_Holo_Light_Dialog;

        CustomerDetailDialog.newInstance(dialogType, theme, bundle).show(ft, "dialog");  // create and show Dialog
    }

    /**
     * Offers the generic crop action for the image through a chooser; the result comes back with
     * request code CROPED_IMAGE_OK.
     */
    private void CropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The ZXing integrator returns null for request codes it did not start, which sends those
        // results to the requestCode checks further down.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the user left the scanner without a reading.
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else if (iSCAN == 3) {
                if (resultCode == Activity.RESULT_OK) {
                    String sBarcode = result.getContents();
                    String sFormat = result.getFormatName();
                    // A scan is accepted if the helper reports format 1 or if ZXing reports
                    // QR_CODE; anything else is silently ignored in this mode.
                    if (CrystalPosConstants.isBarcodeFormat(sBarcode,getApplicationContext())==1 || sFormat.equalsIgnoreCase("QR_CODE")) {
                        final dbPartner dbcus = new dbPartner(this);
                        if (sFormat.equalsIgnoreCase("QR_CODE")) {
                            // A QR code with no stored link yet (zero rows) sends the user to
                            // choose a partner, and a known one goes straight to the header
                            // update.
                            Cursor cur = dbcus.getQrode(sBarcode, strXSactBook);
                            int Count = 0;
                            if (cur != null) Count = cur.getCount();
                            if (Count <= 0) {
                                // The chooser gets the QR text, and the handler is registered
                                // after startActivity, so the link is only saved when a message
                                // reaches the handler later.
                                Intent intn = new Intent(getApplicationContext(), CustomerMetro.class);
                                intn.putExtra("SelectCustomer", "SelectMetroPO");
                                intn.putExtra("SecondSupplier", "Second");
                                intn.putExtra("Qrcode", sBarcode);
                                startActivity(intn);
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(final android.os.Message msg) {
                                        RefreshHeader();
                                        //บันทึก Qrcode
                                        dbcus.insertQrode(sBarcode, sCode, strXSactBook);
                                    }
                                };
                                Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                            } else {
                                // Uses the partner code stored against the QR code to load the
                                // full partner record.
                                String sCustCode = cur.getString(cur.getColumnIndex("partner_qrcode_partner_code"));
                                Cursor c = dbcus.getCusDetail(sCustCode, "Barcode");
                                if (c == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String sCode, sName, sTax, sBranch, sBranchName, sRef,id;
                                    sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                                    sName = c.getString(c.getColumnIndex("s_partner_name"));
                                    sTax = c.getString(c.getColumnIndex("s_partner_tax_id"));
                                    sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                                    sBranchName = c.getString(c.getColumnIndex("s_partner_branch_name"));
                                    id = c.getString(c.getColumnIndex(dbcus.CONTACT_ID));
                                    dbApproveTransfer db = new dbApproveTransfer(this);
                                    sRef = sBarcode;
                                    // The QR path uses the ten-argument head update and passes the
                                    // QR text as the reference; the plain barcode path at 120 uses
                                    // the nine-argument form without one.
                                    db.updatePosHead(null, sBarcode,sCode, sName, sTax, sBranch, sBranchName, null,id,sRef);
                                    RefreshHeader();
                                }
                            }
                        } else {
                            // A non-QR barcode is treated as the partner's own barcode and looked
                            // up directly.
                            Cursor c = dbcus.getCusDetail(sBarcode, "Barcode");
                            if (c == null) {
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            } else {
                                String sCode, sName, sTax, sBranch, sBranchName, id;
                                sCode = c.getString(c.getColumnIndex("s_gperson_code"));
                                sName = c.getString(c.getColumnIndex("s_partner_name"));
                                sTax = c.getString(c.getColumnIndex("s_partner_tax_id"));
                                sBranch = c.getString(c.getColumnIndex("s_partner_branch"));
                                sBranchName = c.getString(c.getColumnIndex("s_partner_branch_name"));
                                id = c.getString(c.getColumnIndex(dbcus.CONTACT_ID));
                                dbApproveTransfer db = new dbApproveTransfer(this);
                                db.updatePosHead(null, sBarcode,sCode, sName, sTax, sBranch, sBranchName, null,id);
                                RefreshHeader();
                            }
                        }
                        // Closes the partner database after either branch.
                        dbcus.close();
                    }
                }
            }else if (iSCAN != 20) {
                // Any scan mode other than 3 and 20 treats the reading as a product barcode.
                String sBarcode = result.getContents();
                if (CrystalPosConstants.isBarcodeFormat(sBarcode,getApplicationContext())==1){
                    String pdname="";
                    String unit="";
                    String code="";
                    int Count = 0;
                    double dPrice=0;
                    dbProduct db = new dbProduct(this);
                    // Values come from the first row; pdname receives the product code and code
                    // receives the name, and addItems gets them in that order (name second, code
                    // fifth).
                    Cursor c = db.getProdDetail(sBarcode, "Barcode");
                    if (c != null) {
                        Count = c.getCount();
                        c.moveToFirst();
                        dPrice=c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
                        pdname=c.getString(c.getColumnIndex("s_gprod_code"));
                        unit=c.getString(c.getColumnIndex("s_gprod_umpurch"));
                        code=c.getString(c.getColumnIndex("s_gprod_name"));
                    }
                    // A matching product is added with quantity 1 at cost price only when
                    // s_prod_for_purch is "1"; otherwise a toast refuses it.
                    if (Count>0){
                        String forPurch = c.getString(c.getColumnIndex("s_prod_for_purch"));
                        if (forPurch.equalsIgnoreCase("1")){
                            addItems(sBarcode,code, 1,dPrice,  pdname,c.getString(c.getColumnIndex("s_gprod_type")),unit);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // For an unknown barcode, a bundle with the barcode, price 0 formatted to
                        // two decimals ("0.00"), quantity "1.00" and blank name and unit goes to
                        // GetItemDetails together with the current item row count.
                        Bundle b = new Bundle();
                        b.putString("barcode", sBarcode);
                        b.putString("pdname",code);
                        b.putString("price",CsgProviderHelper.Format(2,dPrice));
                        b.putString("qty", CsgProviderHelper.Format(2,1));
                        b.putString("unit",unit);
                        b.putString("code",pdname);
                        dbApproveTransfer db1 = new dbApproveTransfer(this);
                        GetItemDetails(db1.getPosItemRowCount(), b);
                    }
                    // Shown whether or not the product was found.
                    Toast.makeText(this, "Scanned: " + result.getContents(),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(this, "Barcode fail: " +result.getContents(),Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String sBarcode = data.getStringExtra("SCAN_RESULT");
                data.getStringExtra("SCAN_RESULT_FORMAT");
                if (CrystalPosConstants.isBarcodeFormat(sBarcode,getApplicationContext())==1){
                    String pdname="";
                    String unit="";
                    String code="";
                    int Count = 0;
                    double dPrice=0;
                    Cursor c;
                    dbProduct db = new dbProduct(this);
                    c = db.getProdDetail(sBarcode, "Barcode");
                    if (c != null) {
                        Count = c.getCount();
                        c.moveToFirst();
                        dPrice=c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
                        pdname=c.getString(c.getColumnIndex("s_gprod_code"));
                        unit=c.getString(c.getColumnIndex("s_gprod_umpurch"));
                        code=c.getString(c.getColumnIndex("s_gprod_name"));
                    }
                    if (Count>0){
                        String forPurch = c.getString(c.getColumnIndex("s_prod_for_purch"));
                        if (forPurch.equalsIgnoreCase("1")){
                            addItems(sBarcode,code, 1,dPrice,  pdname,c.getString(c.getColumnIndex("s_gprod_type")),unit);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Bundle b = new Bundle();
                        b.putString("barcode", sBarcode);
                        b.putString("pdname",code);
                        b.putString("price",CsgProviderHelper.Format(2,dPrice));
                        b.putString("qty", CsgProviderHelper.Format(2,1));
                        b.putString("unit",unit);
                        b.putString("code",pdname);
                        dbApproveTransfer db1 = new dbApproveTransfer(this);
                        GetItemDetails(db1.getPosItemRowCount(), b);
                    }
                }
                // Registered after every successful code-2 scan, so each scan can lead into the
                // next one.
                mHandlerScanMore = new Handler() {
                    @Override
                    public void handleMessage(final Message msg) {
                        ScanProdBarcode();
                    }
                };
            }
        }
        // Runs as a separate chain after the scanner handling above; every image, payment, wallet
        // and picker branch needs RESULT_OK.
        if (resultCode == Activity.RESULT_OK) { 
            // A gallery pick is sent to cropping; its result comes back under CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE){ 
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) { 
                	Log.i("TAG", "Start Crop!!");
                	CropImage(selectedImageUri); 
	             }
            }else if(requestCode == REQ_CODE_PICK_IMAGE){
				if (data != null) {
					Uri pickedImg=data.getData();
					// Falls back to the camera Uri when the Intent carries no data Uri.
					if (pickedImg == null)
						pickedImg = fileUri;
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					boolean havePickedImg=false;
					try {
						ContentResolver cr = getContentResolver();
						// havePickedImg becomes true only if the MediaStore query and moveToFirst
						// complete without throwing; any exception leaves it false.
						Cursor cursor = cr.query(pickedImg, filePathColumn, null, null, null);
						cursor.moveToFirst();
						havePickedImg=true;
						cursor.close();
					}catch (Exception e){
					}
					// The thumbnail from the fixed external path is used only when neither a
					// resolvable nor a raw picked Uri is available.
					getTempFile();
					final String externalPath= Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
					System.out.println("path "+externalPath);
					try {
						Bitmap bitmap = new CsgProviderHelper().getThumbNailByPath(externalPath,3);
						if (havePickedImg) {
							new ImageBeforeCropActivity();
							// checkRotate is called statically on the image decoded with 350, and
							// the result is kept in tmpBill.
							tmpBill = ImageBeforeCropActivity.checkRotate(pickedImg, decodeUri(this, pickedImg, 350));
							// Shrinking and then regrowing leaves the displayed width at 700 or
							// more, whatever the source size.
							bitmap = resizePic(tmpBill, 700);
                            bitmap=upsizePic(bitmap,700);
							image1.setImageBitmap(bitmap);
						} else {
							if(pickedImg!=null) {
								bitmap = decodeUri(this, pickedImg, 350);
								bitmap=upsizePic(resizePic(bitmap, 700),700);
								image1.setImageBitmap(bitmap);
							}else if(bitmap!=null){
                                bitmap=upsizePic(resizePic(bitmap, 700),700);
				            	image1.setImageBitmap(bitmap);
                            }
                        }
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else if(requestCode == CROPED_IMAGE_OK){
				Uri selectedImageUri = data.getData();
				if (selectedImageUri == null)
					selectedImageUri = fileUri;
				Log.i("TAG", "Start Crop!!");
				//Get result Cropped!!!
				data.getExtras();
				Bitmap bitmap;
				try {
					new ImageBeforeCropActivity();
					tmpBill=ImageBeforeCropActivity.checkRotate(selectedImageUri,decodeUri(this, selectedImageUri, 350));
					bitmap = resizePic(tmpBill,700);
                    bitmap=upsizePic(bitmap,700);
					image1.setImageBitmap(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Compresses whatever image1 now shows, which is the previous drawable if decoding
				// failed, so the drawable must be a BitmapDrawable. img1 is overwritten with these
				// quality-100 bytes, replacing any bytes resizePic left there, and boolChangeImg1
				// is set.
				Bitmap bm=((BitmapDrawable) image1.getDrawable()).getBitmap();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				img1 = stream.toByteArray();
				boolChangeImg1=true;
			}else if(requestCode == CAMERA_CAPTURE){
				try {
					// The capture Uri is read from CameraAndGallery and kept in fileUri for later
					// fallbacks; any exception shows a toast and leaves image1 unchanged.
					fileUri = CameraAndGallery.fileUri1;
					//Get Image by URI
					new ImageBeforeCropActivity();
					tmpBill=ImageBeforeCropActivity.checkRotate(fileUri,decodeUri(this, fileUri, 350));
					Bitmap bitmap = resizePic(tmpBill,700);
                    bitmap=upsizePic(bitmap,700);
					image1.setImageBitmap(bitmap);
				} catch (Exception e) {
					Toast.makeText(this, "Image load failed", Toast.LENGTH_LONG).show();
				}
			}else if (requestCode == this.QR_PAYMENT) {
                // A returned QR payment is saved without looking at the returned Intent.
                SaveTransaction();
            } else if (iSCAN == 20 && result != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String contents = result.getContents();
                    result.getFormatName();
                    // Mode 20 reuses the integrator result; only a decoded type id of "02" is
                    // accepted, and any other type stops with a toast.
                    GenWalletQrcode qrcode=new GenWalletQrcode();
                    qrcode.setQrcode(contents);
                    qrcode.DecodeQrcode();
                    //Check QR Type ไม่เป็นกระเป๋าเงิน
                    if (!qrcode.getTypeid().equalsIgnoreCase("02")){
                        Toast.makeText(this, "Type incorrect",Toast.LENGTH_LONG).show();
                        return;
                    }
                    qrcode.getWalletid();
                    dbWallet dbW=new dbWallet(ctx);
                    // payWallet returns a message and the remaining points; the points are shown
                    // to two decimals, so 125.5 becomes "125.50".
                    ContentValues cv=dbW.payWallet(qrcode.getWalletid(),dTotalPaidAmt);
                    String wmsg=cv.getAsString("s_wallet_msg");
                    String wp=String.format("%.2f",cv.getAsDouble("s_wallet_point"));
                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(ctx);
                    // Every outcome's OK button closes this activity.
                    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                    alert.setTitle(R.string.app_name);
                    alert.setIcon(R.mipmap.ic_launcher);

                    // SaveTransaction runs only on "success", and the balance is shown only if it
                    // returns more than zero. A message other than the three handled values shows
                    // a dialog with no message.
                    if (wmsg.equalsIgnoreCase("success")){
                        if (SaveTransaction()>0) {
                            alert.setMessage("ยอดเงินคงเหลือ "+ wp+" บาท");
                        }else{
                            alert.setMessage("ทำรายการไม่สำเร็จ");
                        }
                    }else if (wmsg.equalsIgnoreCase("not enough")){
                        alert.setMessage("ยอดเงินคงเหลือไม่พอ");
                    }else if (wmsg.equalsIgnoreCase("no data")){
                        alert.setMessage("ไม่มี wallet นี้ในระบบ");
                    }
                    alert.show();
                }
            } else if (requestCode == 4) {
                // The product picker returns a row _id, which is added with quantity 1 at cost
                // price, with the barcode column passed as the first argument.
                String id = data.getStringExtra("_id");
                dbProduct dbp=new dbProduct(this);
                Cursor c=dbp.getProd(id);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    String pdname="";
                    String unit="";
                    String code="";
                    double dPrice=0;
                    pdname=c.getString(c.getColumnIndex("s_gprod_code"));
                    dPrice=c.getDouble(c.getColumnIndex("s_gprod_cost_price"));
                    code=c.getString(c.getColumnIndex("s_gprod_barcode"));
                    unit=c.getString(c.getColumnIndex("s_gprod_umpurch"));
                    addItems(code,c.getString(c.getColumnIndex("s_gprod_name")), 1,dPrice,  pdname,c.getString(c.getColumnIndex("s_gprod_type")),unit);
                }

            }
        }
    }

	/**
	 * Saving starts when the change is zero or more, or when the remaining-amount label is blank;
	 * otherwise a warning dialog is shown.
	 */
	public void onClickOK(final View view) {
		String sLeftToPaid = ((TextView) findViewById(R.id.textBigChangeAmt)).getText().toString().trim();
		   if ( dChangeAmt>=0 || sLeftToPaid.isEmpty()) {
			   Handler h = new Handler(Looper.myLooper());
			   // The save runs 100 ms later on the current looper, and the button is hidden so it
			   // cannot be tapped again while the save is pending.
			   h.postDelayed(SaveLoopRunnable, 100);
			   view.setVisibility(View.GONE);
		    }else {
		    	//Incomplete Trace
		    	warrningDialog();
		 }
	}

    /**
     * Shrinks until the area is at most 180,000 pixels, using larger steps for larger images. For
     * 2000x1500 (3,000,000 pixels) the first step halves it to 1000x750, then 0.7 gives 700x525
     * (367,500), and then 0.9 steps give 630x472 and so on. finalMax is not read.
     */
    private Bitmap resizePic(Bitmap bm, final int finalMax){
        while(bm.getWidth()*bm.getHeight()>180000) {
            if(bm.getWidth()*bm.getHeight()>1000000) {
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.5), (int) (bm.getHeight() * 0.5), true);
            }else if(bm.getWidth()*bm.getHeight()>600000){
                bm = Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * 0.7), (int) (bm.getHeight() * 0.7), true);
            }else{
                // Only the 0.9 step measures the JPEG size, and it stops early once the estimate
                // is small enough, even if the area is still above 180,000.
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*0.9),(int)(bm.getHeight()*0.9),true);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                // Integer kilobytes plus one must be under 150; for 150,000 bytes, 146+1=147
                // passes, while 153,600 bytes gives 151 and the loop continues.
                if((img1.length/1024)+1<150){
                    break;
                }
            }
        }
        tmpBill=bm;
        return bm;
    }

    /**
     * Stretches to exactly newWidth x newHeight without keeping the aspect ratio: 400x200 into
     * 200x200 gives ratioX 0.5 and ratioY 1.0.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // The scale pivots on the centre of the new bitmap, and the source is drawn centred on
        // that point, so after scaling it covers the whole canvas.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Grows by 1.2 until the width reaches finalMax, truncating each time: 567 gives 680, then
     * 816.
     */
    private Bitmap upsizePic(Bitmap bm,final int finalMax){
        while (bm.getWidth()<finalMax) {
            bm=Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*1.2),(int)(bm.getHeight()*1.2),true);
        }
        return bm;
    }
    
    /**
     * Reads the global help-tip flag and writes the opposite value to the cookie for the current
     * user email. Icon and toast follow the new value, and _Global itself is not changed here.
     */
    private void SwitchHelpTip() {
    	dbCookie cookie = new dbCookie(this);
    	MenuItem item = menu0.findItem(R.id.action_helptip);
		int iHelpTip = _Global.getHelpTip();
    	if (iHelpTip==0){
        	cookie.setHelpTip(_Global.getUserEmail(), 1);
        	item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        	Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
    	}else{
        	cookie.setHelpTip(_Global.getUserEmail(), 0);
        	item.setIcon(getResources().getDrawable(R.drawable.info_96));
        	Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
    	}
    }

	/**
	 * Reads the stored lock setting through getLockTrx and then checks _gb.iEncryptTrx.
	 * isLock is set to the opposite of that value, so that SwitchEncrypt reapplies the stored
	 * state instead of flipping it: "1" gives isLock false, and SwitchEncrypt then writes "1"
	 * again.
	 */
	private void setupEncrypt(){
	    	dbCookies cookies = new dbCookies(this);
	    	cookies.getLockTrx();
	    	cookies.close();
	    	if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
	    		isLock=false;
			}else {
	    		isLock = true;
			}
	    	SwitchEncrypt();
	    }

	    /**
	     * Applies the state opposite to isLock: when isLock is false it sets the lock icon, stores
	     * "1" in the cookie and sets the global to "1"; when it is true it stores "0".
	     */
	    private void SwitchEncrypt() {
	    	dbCookies cookies = new dbCookies(this);
	    	MenuItem item = menu0.findItem(R.id.action_lock);
	    	if (isLock==false){
	    		item.setIcon(getResources().getDrawable(R.drawable.lock));
	    		cookies.setString("is_encrypt", "1");
				_gb.iEncryptTrx="1";
	    	}else{
	    		item.setIcon(getResources().getDrawable(R.drawable.unlock));
	    		cookies.setString("is_encrypt", "0");
				_gb.iEncryptTrx="0";
	    	}
	    	cookies.close();
	    	// Inverting after applying makes the next call a real toggle.
	    	isLock=!isLock;
	    }

    /**
     * A stored flag of 0 means tips are on and shows the info icon; any other value shows the
     * info_no icon. The method also rebuilds the static handler, so it is called again after the
     * first-run choice to refresh both.
     */
    private void setupHelpTip(){
        String email = _Global.getUserEmail();
        dbCookie _dbCookie = new dbCookie(this);
        int iHelpTip = _dbCookie.getHelpTip(email);
        MenuItem mi = menu0.findItem(R.id.action_helptip) ;
        _Global.setHelpTip(iHelpTip);
        if(iHelpTip == 0){
            mi.setIcon(getResources().getDrawable(R.drawable.info_96));
        }else{
            mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }


        // msg.obj must be a Bundle carrying CLICK. CLICK 2 only switches the icon to off here and
        // is then treated like 0, so the stored action still runs; any other value drops the
        // action.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = (Bundle) msg.obj;
                int iClick = bundle.getInt("CLICK") ;
                if(iClick == 2){
                    iClick = 0 ;
                    MenuItem mi = menu0.findItem(R.id.action_helptip) ;
                    mi.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }
                if(iClick == 0){
                    String sActionCode = bundle.getString("ACTION_CODE");
                    runAction(sActionCode) ;
                }
            }
        };
    }

    /**
     * With tips on (0), fills bundleHelpTipSet and opens the dialog, and the action only runs
     * later if the handler gets CLICK 0 or 2. Null texts fall back to placeholder strings and a
     * null code to "None", which runAction ignores. With tips off, the action runs at once.
     */
    private void RunByHelpTip(String _sActionCode, String _sClickedOn, String _sExplaination, String _sConfirmation){
        int iHelpTip = _Global.getHelpTip();
        if(iHelpTip == 0){
            String sActionCode = "None" ;
            if(_sActionCode != null){
                sActionCode = _sActionCode ;
            }
            String sClickedOn = "Clicked on : ??";
            if(_sClickedOn != null){
                sClickedOn = _sClickedOn;
            }
            String sExpail = "That mean...";
            if(_sExplaination != null){
                sExpail = _sExplaination ;
            }
            String sConfirm = getString(R.string.helptips_confirm);
            if(_sConfirmation != null){
                sConfirm = _sConfirmation ;
            }
            // The bundle is a reused field, so keys set earlier, such as PARAM1, stay in it and go
            // to the dialog too.
            bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sClickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExpail);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);
            openHelpTip(bundleHelpTipSet);
        }else{
            runAction(_sActionCode);
        }
    }

    /**
     * Dispatches on string codes that come either straight from RunByHelpTip or back from the
     * dialog handler; unknown codes do nothing.
     */
    private void runAction(String _SActionCode){
        switch (_SActionCode){
            case "clear_all_item" : ClearAllItem(); break;
            case "clear_1_item" : Clear1Item(); break;
            case "save_trans" :
                // A non-negative change means enough was received. The absolute-value match also
                // lets a save through when the change equals the whole total, for example when
                // nothing was received against a total of 100.
                if(dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalPaidAmt)) {
                    // Posts SaveLoopRunnable on the current thread's looper after 100 ms instead
                    // of saving inline.
                    Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable, 100);
                }else{
                    warrningDialog();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Removes any fragment already tagged "dialog" so only one tip dialog is shown, and adds the
     * transaction to the back stack so Back pops it.
     */
    private void openHelpTip(Bundle _bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this,mHandlerHelpTip,0,android.R.style.Theme_Holo_Light_Dialog,_bundle).show(ft, "dialog");
    }

    // onclick Delete item
    public void onClickDeleteItem(View view) {

        // In page-view-only mode deletes are blocked and only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            // The view's tag holds the item index as a numeric string; Integer.parseInt throws
            // NumberFormatException for anything else.
            final String tag = (String) view.getTag();
            int iHelpTip = _Global.getHelpTip() ;
            // With tips on, the delete is deferred until the dialog confirms; otherwise it happens
            // immediately.
            if(iHelpTip == 0){
                DeleteItemWithTip(tag) ;
            }else{
                deleteItem(Integer.parseInt(tag));
                Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip(String _TagID){
        // runAction only receives an action code, so the item tag is parked in the shared bundle
        // for Clear1Item to read back.
        bundleHelpTipSet.putString("PARAM1", _TagID) ;
        RunByHelpTip("clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null) ;
    }

    private void Clear1Item(){
        String tag = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(tag));
        Toast.makeText(getApplicationContext(), "Delete item " + tag, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip(){
        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null) ;

    }
    /**
     * Resets the item list, zeroes the change, redraws the big change display and re-enables the
     * OK button, in that order.
     */
    private void ClearAllItem(){
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * The "firstTime" key in the "HelpTip" preferences is -1 until set. On that first save the
     * user picks tips on (0) or off (1) in a dialog; the choice is stored in dbCookie and _Global,
     * the save runs through RunByHelpTip, and setupHelpTip refreshes the icon and handler. Later
     * saves go straight to RunByHelpTip.
     */
    private void SaveTransactionWithTip(){
        SharedPreferences sharedpreferences = getSharedPreferences("HelpTip", MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        int iChk = sharedpreferences.getInt("firstTime", -1) ;
        if(iChk == -1){
            DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener(){
                @Override
                public void onClick( DialogInterface dialog, int which) {
                    dbCookie dbC = new dbCookie(ctx);
                    switch( which ) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dbC.setHelpTip(_Global.getUserEmail(),0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans",
                                    getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break ;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dbC.setHelpTip(_Global.getUserEmail(),1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans",
                                    getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break ;
                    }
                    setupHelpTip();

                }
            };
            new AlertDialog.Builder(ApproveTransferActivity.this)
                    .setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton( "เตือน", okButton )
                    .setNegativeButton( "ไม่เตือน", okButton )
                    .show() ;
        }else{
            RunByHelpTip("save_trans",
                    getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp),
                    null);
        }
        // Written right after the non-blocking dialog is shown, not when it is answered, so
        // dismissing it without choosing still prevents it from appearing again.
        editor.putInt("firstTime", 1);
        editor.commit();
    }

    /**
     * Also updates the dChangeAmt field that runAction checks. For example, received 50 against
     * dTempAmt 80 gives -30, which shows a Thai toast and returns false.
     */
    private boolean CheckChangeAmt(){
        dChangeAmt = dReceivedAmt-dTempAmt;
        if(!(dChangeAmt >= 0)){
            Toast.makeText(ApproveTransferActivity.this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Yes continues to SaveTransactionWithTip, No just closes, and edit opens Company2Activity.
     * "ALERT_DOC_START_DATE" is the key passed to AlertWarningDialog.
     */
    private void warrningDate(){
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", dialogLayout);
        alert.setsDetail1("\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e17\u0e33\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e40\u0e23\u0e34\u0e48\u0e21\u0e23\u0e30\u0e1a\u0e1a");
        alert.setsHeader("Warrning");
        alert.setShowImage(false);
        alert.setTextFromDb();
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent myIntent = new Intent(getApplicationContext()
                        , Company2Activity.class);
                startActivity(myIntent);
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Shown when runAction's change check fails. Yes posts the same delayed SaveLoopRunnable as
     * the unchecked path, so the user can save anyway.
     */
    private void warrningDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_DOC_SAVE", dialogLayout);
        alert.setsDetail1("\u0e17\u0e48\u0e32\u0e19\u0e43\u0e2a\u0e48\u0e22\u0e2d\u0e14\u0e0a\u0e33\u0e23\u0e30\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e17\u0e35\u0e48\u0e0b\u0e37\u0e49\u0e2d \u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e15\u0e48\u0e2d\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();

        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {dialog.cancel();}
        });
        alert.show();
    }

    /**
     * Returns the status of the last database write, or 0 when page-view-only mode or a validation
     * check stops the save.
     */
    private int SaveTransaction() {

        int status = 0;
        if (!_Global.boolPageViewOnly){


            TextView mainNoView = (TextView) findViewById(R.id.editTranNo);
            TextView saleNoView = (TextView) findViewById(R.id.editSaleTranNo);
            String sMainNoView = mainNoView.getText().toString().trim();
            String sSaleNoView = saleNoView.getText().toString().trim();

            // Both values stay 0 when parsing fails. The default-locale NumberFormat accepts
            // grouping separators, so "1,200" parses to 1200 in an English locale.
            double main_view = 0,sale_view=0;
            try {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                main_view = Double.parseDouble(nf.parse(sMainNoView).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                sale_view = Double.parseDouble(nf.parse(sSaleNoView).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The transfer quantity may not exceed the main quantity; for example, main 100 and
            // sale 120 show a Thai toast and return 0 before anything is written.
            if(sale_view > main_view){
                Toast.makeText(ApproveTransferActivity.this, "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e44\u0e14\u0e49 \u0e43\u0e2b\u0e49\u0e40\u0e01\u0e34\u0e19\u0e08\u0e33\u0e19\u0e27\u0e19\u0e17\u0e35\u0e48\u0e02\u0e2d", Toast.LENGTH_LONG).show();

                return 0;

            }

            TextView ref_type = (TextView) findViewById(R.id.textRefType);
            TextView book = (TextView) findViewById(R.id.textXSactBook);
            TextView running = (TextView) findViewById(R.id.textXSactRunning);
            TextView suffix = (TextView) findViewById(R.id.textXSactSuffix);
            EditText cuacc = (EditText) findViewById(R.id.textCusTid);
            String sCuacc = cuacc.getText().toString().trim();
            String sRefType = ref_type.getText().toString().trim();
            String sBook = book.getText().toString().trim();
            String sRunning = running.getText().toString().trim();
            String sSuffix = suffix.getText().toString().trim();
            // Combines type, book and running number; for example "TR", "01" and "0005" give
            // "TR01/0005". This same key is used to write the lot rows and to look up the item
            // rows.
            String internal_order_number = sRefType + sBook + "/" + sRunning;


            dbApproveTransfer mDdApproveTransfer = new dbApproveTransfer(ApproveTransferActivity.this);

            LinearLayout llLot = (LinearLayout)findViewById(R.id.llLot);
            int totalChildCount = llLot.getChildCount();

            // Deletes this head's warehouse rows first, then inserts one row per lot view, so a
            // save replaces the lot rows rather than adding to them.
            if (totalChildCount > 0) {
                mDdApproveTransfer.resetItemWH(sHeadGID);

                for (int i = 0; i < totalChildCount; i++) {
                    LinearLayout item = (LinearLayout) llLot.getChildAt(i);

                    TextView lot = (TextView) item.findViewById(R.id.valLot);
                    TextView whcode = (TextView) item.findViewById(R.id.valCode);
                    TextView name = (TextView) item.findViewById(R.id.valName);
                    TextView qty = (TextView) item.findViewById(R.id.edtWhNumber);
                    TextView itemNumber = (TextView) item.findViewById(R.id.txtNumber);

                    String sWhCode = whcode.getText().toString().trim();
                    String sLot = lot.getText().toString().trim();
                    String sName = name.getText().toString().trim();

                    // Commas are stripped before Double.valueOf; each lot field starts at 0, so a
                    // lot left as it is writes a row with quantity 0.00.
                    String sQty = qty.getText().toString().replace(",", "");
                    if (sQty.trim().isEmpty())
                        sQty = "0";
                    String sItemNumber = itemNumber.getText().toString().trim().replaceAll(",","");


                    double dQtySale = Double.valueOf(sQty).doubleValue();

                    ContentValues contentValuesWh = new ContentValues();
                    contentValuesWh.put("s_transfer_item_head_internal_number", internal_order_number);
                    contentValuesWh.put("my_transfer_new_or_view", "V");
                    contentValuesWh.put("s_lot", sLot);
                    contentValuesWh.put("s_whouse_code", sWhCode);
                    contentValuesWh.put("s_whouse_name", sName);
                    contentValuesWh.put("s_qty", sItemNumber);
                    contentValuesWh.put("s_transfer_sale_qty", String.format("%.2f", dQtySale));
                    contentValuesWh.put("s_cuacc", _Global.getUserEmail());
                    contentValuesWh.put("s_orgcode", _Global.getOrgCode());
                    contentValuesWh.put("s_head_gid", sHeadGID);
                    status = mDdApproveTransfer.AddItemsWhInDb(contentValuesWh);
                    // Stops at the first failed insert, leaving status at zero or below.
                    if(status <= 0) break;

                }
            }

            // sizeView stays 0 when the cursor is null, and that falls to the no-items toast.
            Cursor cursor = mDdApproveTransfer.getPosViewItems(internal_order_number);
            int sizeView = 0;
            if(cursor != null){
                sizeView = cursor.getCount();
                cursor.moveToFirst();
            }
            if (sizeView > 0) {


                // Checked only once item rows exist; a zero or unparsable transfer quantity stops
                // the save here.
                if(sale_view<=0){
                    Toast.makeText(ApproveTransferActivity.this, "จำนวนโอนต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                String sOrderDate = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                String argOrderDate = _Global.toDbDateFormat(sOrderDate, null, null);
                dbApproveTransfer mDbApproveTransfer = new dbApproveTransfer(ApproveTransferActivity.this);

                ContentValues contentValues;
                // Every item row gets the same approve quantity, formatted to four decimals (12.5
                // becomes "12.5000"). The cursor only advances after a successful update, and the
                // loop breaks on the first failure.
                for(int i = 0; i < sizeView; i++){
                    contentValues = new ContentValues();
                    contentValues.put("my_transfer_new_or_view", "V");
                    contentValues.put("s_transfer_item_approve_qty", String.format("%.4f",sale_view));
                    status = mDbApproveTransfer.AddItemsInDbByID(cursor.getString(cursor.getColumnIndex("_id")), contentValues);
                    if(status <= 0){
                        break;
                    } else {
                        cursor.moveToNext();
                    }
                }
                cursor.close();

                // The head is updated only if every item update succeeded.
                if(status> 0){
                    mDdApproveTransfer.getPosHead();

                    TextView memBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    String cusCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString().trim();
                    String cusName = ((TextView)  findViewById(R.id.textCusName)).getText().toString().trim();
                    String cusTaxID = ((TextView) findViewById(R.id.textCusTaxID)).getText().toString().trim();
                    String cusBranch = ((TextView) findViewById(R.id.textCusBranch)).getText().toString().trim();
                    String cusBranchName = ((TextView) findViewById(R.id.textCusBranchName)).getText().toString().trim();
                    String cusContactID = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
                    String cusQrcode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();
                    String payType = ((TextView) findViewById(R.id.payType)).getText().toString().trim();
                    String setDetailPay =  ((TextView) findViewById(R.id.Detailpay)).getText().toString().trim();
                    String setDetailPay2=  ((TextView) findViewById(R.id.Detailpay2)).getText().toString().trim();

                    ContentValues contentValues1;

                    contentValues1 = new ContentValues();
                    // Only images flagged as changed are Base64-encoded and saved through dbImage,
                    // and the returned ID is written to the head; unchanged images keep their
                    // stored values.
                    if(boolChangeImg[0]){
                        // get image data base64
                        String mainImageString = Base64.encodeToString(img.get(0), Base64.DEFAULT);

                        // save image DB
                        dbImage mDbImage = new dbImage(ApproveTransferActivity.this);
                        String mainImageID = mDbImage.saveImage(mainImageString);
                        contentValues1.put("s_main_image", mainImageID);
                    }
                    if(boolChangeImg[1]){
                        String customerImageString = Base64.encodeToString(img.get(1), Base64.DEFAULT);

                        // save image DB
                        dbImage mDbImage = new dbImage(ApproveTransferActivity.this);
                        String customerImageID = mDbImage.saveImage(customerImageString);
                        contentValues1.put("s_transfer_head_customer_image", customerImageID);
                    }

                    if(boolChangeImg[2]){
                        String transferImageString = Base64.encodeToString(img.get(2), Base64.DEFAULT);

                        // save image DB
                        dbImage mDbImage = new dbImage(ApproveTransferActivity.this);
                        String transferImageID = mDbImage.saveImage(transferImageString);
                        contentValues1.put("s_transfer_head_transfer_image", transferImageID);
                    }
                    // make is Approve
                    contentValues1.put("s_transfer_head_is_approve","1");
                    contentValues1.put("my_transfer_new_or_view", "V");


                    // The head's cuacc column receives the customer name read from textCusName.
                    contentValues1.put("s_transfer_head_cuacc", cusName);
                    contentValues1.put("s_transfer_head_approve_qty", sale_view);

                    contentValues1.remove("_id");

                    contentValues1.remove("transfer_head_main_image_data");
                    contentValues1.remove("transfer_head_customer_image_data");
                    contentValues1.remove("transfer_head_transfer_image_data");

                    EditText rqty = (EditText) findViewById(R.id.editPOQty);

                    TextView minrqty = (TextView) findViewById(R.id.txtPOQty);
                    TextView refmainno = (TextView) findViewById(R.id.editSaleTranNo);


                    TextView s_po_list = (TextView) findViewById(R.id.txtPOList);
                    String sMinrqty = minrqty.getText().toString().trim().replace(",", "");
                    String sRqty = rqty.getText().toString().trim().replace(",", "");
                    if (sRqty.isEmpty())
                        sRqty = "0";
                    String sS_po_list = s_po_list.getText().toString().trim();


                    // Values come from the PO fields with commas stripped; the PO quantity field
                    // starts at 0, so an approval from lots alone stores 0. The requested PO
                    // quantity is stored to four decimals together with the PO list text.
                    double minRqty = Double.valueOf(sMinrqty);
                    double rQty =Double.valueOf(sRqty);
                    contentValues1.put("s_transfer_head_sale_approve_po_qty",String.format("%.4f",rQty));
                    contentValues1.put("s_transfer_head_sale_approve_po_list",sS_po_list);


                    // The long result is cast to int. A positive value puts the approve flag on
                    // the launching intent and returns it with RESULT_OK, so the calling screen
                    // can see the transfer was approved.
                    status = (int) mDbApproveTransfer.InsertPosHeadByGID(sHeadGID, contentValues1);
                    if(status > 0) {
                        // mark as update parent
                        getIntent().putExtra("s_transfer_head_is_approve","1");
                        setResult(Activity.RESULT_OK,getIntent());
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
            // On success, clears the change, items and display, then finishes the activity, so the
            // result set above is what the caller receives.
            if (status > 0) {
                isSave = true;
                clearChangeAmt();
                ResetItems();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
                finish();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        return status;
    }
	/**
	 * Every key is set to an empty string so that a new item reaches the dialog with the same six
	 * keys as an existing row.
	 */
	public void onClickAddItemFromBar(View view) {
		if (!_Global.boolPageViewOnly) {


			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ApproveTransferActivity.this.RefreshAllItems();
				}
			};

			// Only this entry point assigns mHandlerScanMore, so a message to it runs
			// ScanProdBarcode.
			mHandlerScanMore = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ApproveTransferActivity.this.ScanProdBarcode();
				}
			};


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
	 * Takes the 1-based position from the caller instead of a row tag, then opens the same dialog
	 * used for taps on a row.
	 */
	public void GetItemDetails(int positon, Bundle bundle){
		intSelectedItem = positon;
		mHandlerItemDetails = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ApproveTransferActivity.this.RefreshAllItems();
			}
		};

		getItemDetailsDialog(bundle);

	}

	public void onClickItemDetails(View view) {

		Bundle bundle;

		if (!_Global.boolPageViewOnly) {

			// The tapped image sits two levels below the TableRow whose tag holds the row number.
			TableRow trItems = (TableRow) view.getParent().getParent();
			intSelectedItem = Integer.parseInt(trItems.getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ApproveTransferActivity.this.RefreshAllItems();
				}
			};

			View tr_item_selected = ((TableLayout) findViewById(R.id.tlInvItems))
					.getChildAt(intSelectedItem - 1);
			TextView textItemBarcode = (TextView) tr_item_selected
					.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView) tr_item_selected
					.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView) tr_item_selected
					.findViewById(R.id.textItemQtyAndPrice);

			TextView textUnitname = (TextView) tr_item_selected
					.findViewById(R.id.textUnitname);

			TextView mprCode = (TextView) tr_item_selected.findViewById(R.id.textValBarcode);
			TextView valCode = (TextView) tr_item_selected.findViewById(R.id.textValCode);

			String ItemBarcode = mprCode.getText().toString().trim();
			String ItemCode = valCode.getText().toString().trim();
			String ItemPdName = textItemName.getText().toString().trim();
			String ItemUnit = textUnitname.getText().toString().trim();

			String TempItem = String.valueOf(textItemQtyAndPrice.getText());

			// The price is whatever follows "@", for example "2 @ 35.00" gives "35.00".
			String ItemPrice = TempItem.substring(TempItem.indexOf("@") + 1)
					.trim();
			// Cuts one character before "@" and expects a space there, so "2 @ 35.00" gives "2".
			String ItemQty = TempItem.substring(0, TempItem.indexOf("@") - 1)
					.trim();

			bundle = new Bundle();
			bundle.putString("barcode", ItemBarcode);
			bundle.putString("pdname", ItemPdName);
			bundle.putString("price", ItemPrice);
			bundle.putString("qty", ItemQty);
			bundle.putString("unit", ItemUnit);
			bundle.putString("code", ItemCode);

			getItemDetailsDialog(bundle);


		}else{

			// The read-only path extracts the same values, but shows them in an alert instead of
			// the editing dialog.
			TableRow trItems = (TableRow) view.getParent().getParent();
			intSelectedItem = Integer.parseInt(trItems.getTag().toString());

			mHandlerItemDetails = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ApproveTransferActivity.this.RefreshAllItems();
				}
			};

			View tr_item_selected = ((TableLayout) findViewById(R.id.tlInvItems))
					.getChildAt(intSelectedItem - 1);
			TextView textItemBarcode = (TextView) tr_item_selected
					.findViewById(R.id.textItemBarcode);
			TextView textItemName = (TextView) tr_item_selected
					.findViewById(R.id.textItemName);
			TextView textItemQtyAndPrice = (TextView) tr_item_selected
					.findViewById(R.id.textItemQtyAndPrice);

			TextView textUnitname = (TextView) tr_item_selected
					.findViewById(R.id.textUnitname);

			TextView mprCode = (TextView) tr_item_selected.findViewById(R.id.textValBarcode);
			TextView valCode = (TextView) tr_item_selected.findViewById(R.id.textValCode);

			String ItemBarcode = mprCode.getText().toString().trim();
			String ItemCode = valCode.getText().toString().trim();
			String ItemPdName = textItemName.getText().toString().trim();
			String ItemUnit = textUnitname.getText().toString().trim();

			String TempItem = String.valueOf(textItemQtyAndPrice.getText());

			String ItemPrice = TempItem.substring(TempItem.indexOf("@") + 1)
					.trim();
			String ItemQty = TempItem.substring(0, TempItem.indexOf("@") - 1)
					.trim();

			bundle = new Bundle();
			bundle.putString("barcode", ItemBarcode);
			bundle.putString("pdname", ItemPdName);
			bundle.putString("price", ItemPrice);
			bundle.putString("qty", ItemQty);
			bundle.putString("unit", ItemUnit);
			bundle.putString("code", ItemCode);

			ViewItemDetails(bundle);
		}
	}

	/**
	 * Shows each Bundle value on its own line; OK only dismisses the alert and changes nothing.
	 */
	private void ViewItemDetails(Bundle bundle) {


		String ItemBarcode = bundle.getString("barcode");
		String ItemCode = bundle.getString("code");
		String ItemPdName = bundle.getString("pdname");
		String ItemPrice = bundle.getString("price");
		String ItemQty = bundle.getString("qty");
		String ItemUnit = bundle.getString("unit");

		AlertDialog.Builder dialog = new AlertDialog.Builder(ApproveTransferActivity.this);
		dialog.setTitle("Item Detail");
		dialog.setMessage("Barcode : " + ItemBarcode + "\nCode : " + ItemCode + "\nProduct : " + ItemPdName + "\nPrice : " + ItemPrice + "\nQTY : " + ItemQty + "\nUNIT : " + ItemUnit);
		dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Removes any fragment tagged "dialog" in the same transaction so only one details dialog is
	 * shown, and the back-stack entry lets Back undo the transaction.
	 */
	private void getItemDetailsDialog(Bundle bundle) {

		FragmentTransaction ft = getFragmentManager()
				.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
		newFragment.show(ft, "dialog");

	}

	private void addItems(String barcode, String code, double quantity, double price, String unit, String category, String istemp) {


		// Deletes every stored item before adding this one, so afterwards the store holds just
		// this item.
		dbApproveTransfer db = new dbApproveTransfer(this);

		// Clear item table.
		db.deleteAllItem();

		db.AddPosItem(barcode, code, 1, Double.valueOf(quantity), Double.valueOf(price), istemp, istemp, null, unit, category);

		RefreshAllItems();


	}

	/**
	 * The position is 1-based like the row tags.
	 */
	private void deleteItem(int positon) {

		LayoutInflater inflater = getLayoutInflater();

		TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
		dbApproveTransfer db = new dbApproveTransfer(this);

		int i = positon - 1;

		double dTempPrice = 0d;
		double dTempQty = 0d;

		View row = tl.getChildAt(i);
		if (row instanceof TableRow) {
			TableRow tr = (TableRow) row;
			TextView textItemBarcode = (TextView) tr
					.findViewById(R.id.textItemBarcode);
			TextView textItemQtyAndPrice = (TextView) tr
					.findViewById(R.id.textItemQtyAndPrice);

			String ItemBarcode = textItemBarcode.getText().toString().trim();
			String TempItem = String.valueOf(textItemQtyAndPrice.getText());
			String ItemPrice = TempItem.substring(TempItem.indexOf("@") + 1)
					.trim();
			// Unlike the tap handlers, this cuts at "@" itself and then trims, so "2 @ 35.00" also
			// gives "2".
			String ItemQty = TempItem.substring(0, TempItem.indexOf("@"))
					.trim();
			dTempQty = Double.parseDouble(ItemQty);

			try {
				// Parses with the default-locale NumberFormat so grouping separators are accepted,
				// for example "1,250.00" gives 1250 in a US locale; if parsing fails, dTempPrice
				// stays 0.
				Number n = NumberFormat
						.getNumberInstance(Locale.getDefault())
						.parse(ItemPrice);
				dTempPrice = Double.parseDouble(n.toString());

			} catch (ParseException e) {
				e.printStackTrace();
			}

			TextView mprCode = (TextView) tr.findViewById(R.id.textValBarcode);
			TextView mprCode2 = (TextView) tr.findViewById(R.id.textValCode);
			String strBarcode = mprCode.getText().toString();
			String strCode = mprCode2.getText().toString();

			int iDelType = 0;

			// Items without a barcode are deleted by their code.
			if (strBarcode.isEmpty()) {
				strBarcode = strCode;
				iDelType = 3;

			}
			// iDelType stays 0 when deleting by barcode and becomes 3 when the code is used
			// instead.
			db.deleteItem(strBarcode, iDelType);
			tl.removeView(tr);

			// Renumber the remaining rows.
			for (int x = 0; x < tl.getChildCount(); x++) {
				// Tags are rewritten to 1..n so the tag-minus-one lookups keep matching after a
				// middle row is removed; deleting row 2 of 3 gives the old row 3 the tag "2".
				// Every child is assumed to be a TableRow.
				TableRow tr_temp = (TableRow) tl.getChildAt(x);
				ImageView imageitemsdetails = (ImageView) tr_temp
						.findViewById(R.id.imageItemsDetails);
				imageitemsdetails.setTag(Integer.toString(x + 1));
				ImageView imageDeleteItem = (ImageView) tr_temp
						.findViewById(R.id.imageDeleteItem);
				imageDeleteItem.setTag(Integer.toString(x + 1));
			}

		}


		// Runs even when the child at that index was not a TableRow, so the table is always
		// rebuilt.
		RefreshAllItems();

	}

	/**
	 * Clears the rows, totals, counters and payment-detail views, then calls resetTablesT on
	 * dbApproveTransfer.
	 */
	private void ResetItems() {

		((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews();

		CsgProviderHelper.resetAmtToSmartFormat(true);

		dSumQty = 0d;
		dTotalPaidAmt = 0d;
		dTempAmt = 0d;

		dTotalEarnedAmt = 0d;

		TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
		TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

		textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
		textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
		textVATAmt.setText(CsgProviderHelper.Format(1, 0d));
		textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
		TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
		// Copies the already formatted paid total so that net, big total and paid total all show
		// the same text.
		textNetAmt.setText(textTotalPaidAmt.getText());

		textBigTotalAmt.setText(textTotalPaidAmt.getText());

		iMemRowCount = 0;

		dReceivedAmt = 0.00d;
		dChangeAmt = 0.00d;

		iReceived1000 = 0;
		iReceived500 = 0;
		iReceived100 = 0;
		iReceived50 = 0;
		iReceived20 = 0;

		TextView payType = (TextView) findViewById(R.id.payType);
		TextView creditname = (TextView) findViewById(R.id.txtcredit);
		TextView detail = (TextView) findViewById(R.id.Detailpay);
		TextView otp = (TextView) findViewById(R.id.txtotp);
		TextView detailbank = (TextView) findViewById(R.id.Detailpay2);

		payType.setText("");
		payType.setVisibility(View.GONE);
		creditname.setVisibility(View.GONE);
		otp.setVisibility(View.GONE);
		detail.setText("");
		detailbank.setText("");

		dbApproveTransfer db = new dbApproveTransfer(this);
		db.resetTablesT();

	}

	/**
	 * Hides the OK button when true; a false argument leaves its visibility unchanged.
	 */
	public void showButtonOK(boolean isCheckedAll) {
		TextView txtViewButtonOK = (TextView) findViewById(R.id.textButtonOK);
		if (isCheckedAll) {
			txtViewButtonOK.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// In page-view-only mode the table is rebuilt on every resume; in editable mode it is
		// reloaded, with the header, only while iMemRowCount is 0.
		if (_Global.boolPageViewOnly) {
			RefreshAllItems();
		}else {
			if (iMemRowCount == 0) {
				ReloadAllItems();
				RefreshHeader();
			}
		}
	}

	/**
	 * Labels the row from the clicked view's tag, for example a tag of "3" shows "3.".
	 */
	public void AddItemNumber(View view) {

		String sNumber = (String) view.getTag();

		TextView textItemNum = (TextView) view.findViewById(R.id.textItemNum);
		textItemNum.setText(sNumber + ".");
	}

	private void RefreshAllItems(){

		// Clear old TableRow.
		final TableLayout tblOld = (TableLayout) findViewById(R.id.tlInvItems);
		// All rows are removed first, so ReloadAllItems fills an empty table.
		tblOld.removeAllViews();

		// Reload all items.
		ReloadAllItems();
	}

	/**
	 * Turns off input in the editMoney field.
	 */
	private void EditMoneyIsDisable() {
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		editMoney.setEnabled(false);
	}


    // Rebuilds the transfer screen: in page-view mode it loads the header, the sale lines and the totals,
    // otherwise it only fills the item list and the totals.
    private void ReloadAllItems() {
        if(_Global.boolPageViewOnly){
            // A new database helper is created on each reload and used for the head, lot and item
            // queries below.
            dbApproveTransfer dbt = new dbApproveTransfer(ApproveTransferActivity.this);

            LinearLayout llLot = findViewById(R.id.llLot);
            // Clears the previous lot views first so that a second reload does not stack duplicate
            // lot rows under the first ones.
            llLot.removeAllViews();

            Cursor cursorItems = dbt.getPOSItemsView();
            // The internal number is cut after its first slash further down to give the running
            // number shown on the form.
            String s_internal_number = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_head_internal_number"));

            String s_docdate  = cursorItems.getString(cursorItems.getColumnIndex("s_docdate"));

            // Converts the stored document date to the input display format before it is shown.
            String inputDate = _Global.toInputDateFormat(s_docdate, null, null);
            TextView get_sactdate = (TextView) findViewById(R.id.textXSactDate);
            get_sactdate.setText(inputDate);

            TextView get_txt_vat_rate = (TextView) findViewById(R.id.textVATRate);

            // Stays 0 when getPOSHead returns null, and in that case the whole head block below is
            // skipped.
            int _intCountHead = 0;

            Cursor cursorHead = dbt.getPOSHead();
            if(cursorHead != null ) {
                _intCountHead = cursorHead.getCount();
                cursorHead.moveToFirst();
            }

            if(_intCountHead > 0){

                LayoutInflater layoutInflater = getLayoutInflater();

                // replace removes every "@" in the book code. For example, "@AB@" becomes "AB".
                String s_book = cursorHead.getString(cursorHead.getColumnIndex("s_book")).replace("@","");
                double d_req_qty = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_sale_po_qty"));
                double d_appr_qty = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_sale_approve_po_qty"));
                String s_doclist = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_sale_po_list"));
                String s_whonmae_lot = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_sale_ja_lot"));

                EditText get_edtxt_req_qty = (EditText) findViewById(R.id.editPOQty);
                TextView get_txt_req_qty= (TextView) findViewById(R.id.txtPOQty);
                TextView get_edtxt_appr_qty = (TextView) findViewById(R.id.editSaleTranNo);
                TextView get_txt_docno_ref = (TextView) findViewById(R.id.txtPOList);

                // Read before the lot query because that query needs the head's gid.
                sHeadGID = cursorHead.getString(cursorHead.getColumnIndex("s_gid"));

                get_txt_docno_ref.setText(s_doclist);
                // The requested PO quantity goes to the label and the approved PO quantity to the
                // edit field, both formatted with CsgProviderHelper.Format(1, ...).
                get_txt_req_qty.setText(CsgProviderHelper.Format(1, d_req_qty));
                get_edtxt_req_qty.setText(CsgProviderHelper.Format(1, d_appr_qty));

                // Returns the lot rows linked to this head. A null result skips the lot block
                // entirely.
                Cursor cursorGid = dbt.getSaleGID(sHeadGID);

                if(cursorGid != null ) {
                    int intExpClaims = cursorGid.getCount();
                    if(intExpClaims > 0) {
                        cursorGid.moveToFirst();
                        // Each pass inflates one lot row, fills it from the cursor's current row,
                        // adds it to llLot, then advances the cursor. The count taken above bounds
                        // the loop.
                        for(int i = 0; i < intExpClaims; i++){
                            // Passing attachToRoot false lets llLot supply the layout parameters
                            // while addView below does the actual attaching, so each row is added
                            // only once.
                            LinearLayout llItem = (LinearLayout) layoutInflater.inflate(R.layout.ll_item_transfer_item, llLot, false);

                            TextView txtName = (TextView)  llItem.findViewById(R.id.txtName);
                            TextView txtNumber = (TextView) llItem.findViewById(R.id.txtNumber);
                            EditText edtWHNumber = (EditText) llItem.findViewById(R.id.edtWhNumber);

                            String s_whouse_name = cursorGid.getString(cursorGid.getColumnIndex("s_whouse_name"));
                            String s_whouse_code = cursorGid.getString(cursorGid.getColumnIndex("s_whouse_code"));

                            String sLot = cursorGid.getString(cursorGid.getColumnIndex("s_lot"));
                            double d_sale_qty = cursorGid.getDouble(cursorGid.getColumnIndex("s_qty"));
                            double d_whsale_qty = cursorGid.getDouble(cursorGid.getColumnIndex("s_transfer_sale_qty"));
                            // A negative sale quantity is shown as 0. The warehouse sale quantity
                            // read just above is not clamped.
                            if(d_sale_qty < 0){
                                d_sale_qty = 0;
                            }

                            TextView get_txtName = (TextView) llItem.findViewById(R.id.valName);
                            TextView get_txtLOT = (TextView) llItem.findViewById(R.id.valLot);
                            TextView get_txtCode = (TextView) llItem.findViewById(R.id.valCode);

                            get_txtName.setText(s_whouse_name);
                            get_txtLOT.setText(sLot);
                            get_txtCode.setText(s_whouse_code);

                            // A null or empty warehouse name is replaced by a fixed default label.
                            // The replacement is used only in the combined name-and-lot text,
                            // because valName already received the raw value above.
                            if(s_whouse_name == null) s_whouse_name = "";
                            if(s_whouse_name.equalsIgnoreCase("")) s_whouse_name = "คลัง POS";

                            // For example, warehouse "Main" with lot "L01" is displayed as "Main
                            // L01".
                            txtName.setText(s_whouse_name + " " + sLot);
                            txtNumber.setText(CsgProviderHelper.Format(1, d_sale_qty));
                            edtWHNumber.setText(CsgProviderHelper.Format(1, d_whsale_qty));

                            llLot.addView(llItem);
                            cursorGid.moveToNext();
                        }
                    }
                    // The lot cursor is closed once all lot rows are built. The head cursor stays
                    // open because later fields still read from it.
                    cursorGid.close();
                }

                String s_ref_type = cursorHead.getString(cursorHead.getColumnIndex("s_ref_type"));
                String s_ref_number = cursorHead.getString(cursorHead.getColumnIndex("s_ref_number"));

                EditText get_exitRef = (EditText)findViewById(R.id.editRefNo);
                get_exitRef.setText(s_ref_number);


                EditMoneyIsDisable();

                TextView get_txt_ref_type = (TextView) findViewById(R.id.textRefType);
                get_txt_ref_type.setText(s_ref_type);

                TextView get_txt_book = (TextView) findViewById(R.id.textXSactBook);
                get_txt_book.setText(s_book);

                TextView get_txt_running = (TextView) findViewById(R.id.textXSactRunning);
                // Keeps the text after the first "/": "A1/00045" gives "00045". When there is no
                // slash, indexOf returns -1 and substring(0) keeps the whole string.
                get_txt_running.setText(s_internal_number.substring(s_internal_number.indexOf("/") + 1));

                String s_gperson_code = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_code"));
                String s_gperson_name = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_name"));
                String s_gperson_taxid = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_taxid"));
                String s_tid = cursorHead.getString(cursorHead.getColumnIndex("transfer_head_tid"));
                String s_gperson_branch = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_branch"));
                String s_gperson_branch_name = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_gperson_branch_name"));

                String s_vat_included = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_vat_included"));

                TextView get_txtMaCardno = (TextView)findViewById(R.id.textMemBarcode);
                TextView get_txtTaxID = (TextView)findViewById(R.id.textCusTaxID);
                TextView get_txtName = (TextView)findViewById(R.id.textCusName);
                TextView get_txtBranch = (TextView)findViewById(R.id.textCusBranch);
                TextView get_txtBranchName = (TextView)findViewById(R.id.textCusBranchName);
                EditText get_txtTid = (EditText)findViewById(R.id.textCusTid);
                CheckBox checkBoxInclude = (CheckBox)findViewById(R.id.CheckInclude);
                TextView get_txtName_vat = (TextView) findViewById(R.id.txtNameVat);

                String image_file_1 = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String image_file_2 = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_customer_image"));
                String image_file_3 = cursorHead.getString(cursorHead.getColumnIndex("s_transfer_head_transfer_image"));


                // The three stored image names go to setImgBill with indexes 0, 1 and 2, in that
                // order.
                setImgBill(image_file_1, 0);
                setImgBill(image_file_2, 1);
                setImgBill(image_file_3, 2);


                TextView get_bigChange = (TextView) findViewById(R.id.textBigChangeAmt);

                double d_change_amt = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_change_amt"));
                // A negative stored change amount is shown as 0, while a positive one is shown as
                // stored.
                if(d_change_amt < 0){
                    get_bigChange.setText(CsgProviderHelper.Format(1, 0));
                }else{
                    get_bigChange.setText(CsgProviderHelper.Format(1, d_change_amt));
                }

                // Only "Y", in any letter case, marks VAT as included; any other value means VAT
                // is added on top. The flag must be non-null, since equalsIgnoreCase is called on
                // it.
                if(s_vat_included.equalsIgnoreCase("Y")){
                    boolInclude = true;
                    checkBoxInclude.setChecked(true);
                }else{
                    boolInclude = false;
                    checkBoxInclude.setChecked(false);
                }

                dVATRate = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_vat_rate"));
                // With a rate of 7 the label reads "VAT 7%". Because %.0f rounds to a whole
                // number, a rate of 7.5 would print as "VAT 8%".
                get_txt_vat_rate.setText(String.format("VAT %.0f", dVATRate) + "%");

                get_txtMaCardno.setText(s_gperson_code);
                get_txtTaxID.setText(s_gperson_taxid);
                get_txtName.setText(s_gperson_name);
                get_txtBranch.setText(s_gperson_branch);
                get_txtBranchName.setText(s_gperson_branch_name);


                // Making the field not focusable stops the TID from being edited on the view path.
                // The hint is cleared so that an empty TID shows as blank.
                get_txtTid.setFocusable(false);

                get_txtTid.setHint("");
                get_txtTid.setText(s_tid);


                double d_req_qty2 = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_req_qty"));
                double d_appr_qty2 = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_approve_qty"));

                TextView get_edtxt_req_qty2 = (TextView) findViewById(R.id.editTranNo);
                TextView get_edtxt_appr_qty2 = (TextView) findViewById(R.id.editSaleTranNo);

                // Request and approval quantities for the transfer itself are formatted with
                // CsgProviderHelper.Format(2, ...). editSaleTranNo receives the head's approve quantity here.
                get_edtxt_req_qty2.setText(CsgProviderHelper.Format(2, d_req_qty2));
                get_edtxt_appr_qty2.setText(CsgProviderHelper.Format(2, d_appr_qty2));

                int intCountItems = 0;

                // The count stays 0 for a null cursor, which leads to the empty-list hint being
                // shown instead of rows.
                if (cursorItems != null ) {
                    intCountItems = cursorItems.getCount();
                    cursorItems.moveToFirst();
                }


                if(intCountItems > 0){


                    iMemRowCount = intCountItems;

                    TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // The totals are fields, so they are zeroed before summing; otherwise a second
                    // reload would add onto the first reload's sums.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;

                    RelativeLayout rl_itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden once at least one item exists.
                    rl_itemHint.setVisibility(View.GONE);

                    for(int i=0; i < intCountItems; i++){
                        TableRow tr = (TableRow) layoutInflater.inflate(R.layout.tablerow_transfer_item, tlItems, false);

                        // The tag is one past the current child count, read before addView, so
                        // rows are tagged "1", "2", "3" and so on when the table starts empty.
                        // Each clickable view in the row gets the same tag, so any of them maps
                        // back to its row.
                        tr.setTag(Integer.toString(tlItems.getChildCount()+1));

                        // The barcode must be non-null, because isEmpty is called on it for the
                        // shown key.
                        String strItemKey = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_barcode"));
                        String strItemcode = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_code"));

                        // Shown key falls back to the item code when there is no barcode
                        String strShowKey = strItemKey.isEmpty() ? strItemcode : strItemKey;

                        TextView get_txtValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView get_txtValCode = (TextView) tr.findViewById(R.id.textValCode);

                        // The raw barcode and item code are kept in their own views, separate from
                        // the shown key.
                        get_txtValBarcode.setText(strItemKey);
                        get_txtValCode.setText(strItemcode);

                        TextView get_txtBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        get_txtBarcode.setText(strShowKey);
                        get_txtBarcode.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_txtItemName = (TextView) tr.findViewById(R.id.textItemName);
                        get_txtItemName.setText(cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_name")));
                        get_txtItemName.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_txtUnitm = (TextView) tr.findViewById(R.id.textUnitname);
                        get_txtUnitm.setText(cursorItems.getString(cursorItems.getColumnIndex("s_unitm_name")));
                        get_txtUnitm.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_txtQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        get_txtQty.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_txtAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        get_txtAmt.setTag(Integer.toString(tlItems.getChildCount()+1));

                        TextView get_currency = (TextView) tr.findViewById(R.id.textCurrency);
                        get_currency.setText(_Global.getXSactBookCurrencyCode());

                        double d_item_qty = cursorItems.getDouble(cursorItems.getColumnIndex("s_transfer_item_qty"));
                        double d_item_price = cursorItems.getDouble(cursorItems.getColumnIndex("s_transfer_item_price"));

                        // For example, a quantity of 2 at a price of 53.5 shows as quantity "@"
                        // price, and the line amount becomes 107.
                        get_txtQty.setText(CsgProviderHelper.Format(1, d_item_qty) + " @" + CsgProviderHelper.Format(2, d_item_price));
                        double d_item_amt = d_item_price * d_item_qty;

                        get_txtAmt.setText(CsgProviderHelper.Format(1, d_item_amt));

                        ImageView get_imgDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        get_imgDetails.setTag(Integer.toString(tlItems.getChildCount()+1));

                        ImageView get_imgDelItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        get_imgDelItem.setTag(Integer.toString(tlItems.getChildCount()+1));

                        // This check sits inside the view-path branch, so every row here gets
                        // black text and loses its delete icon.
                        if(_Global.boolPageViewOnly){

                            // get_txtMaCardno is the member code field on the form, not a view in
                            // the row, so it is recolored once per item.
                            get_txtMaCardno.setTextColor(Color.BLACK);
                            get_txtItemName.setTextColor(Color.BLACK);
                            get_txtQty.setTextColor(Color.BLACK);

                            get_imgDelItem.setVisibility(View.GONE);
                        }

                        // AddItemNumber receives the row before the row is added to the table.
                        AddItemNumber(tr);
                        tlItems.addView(tr);

                        // Quantity and line amount are accumulated only after the row is added, so
                        // the totals match the rows built.
                        dSumQty += d_item_qty;
                        dTotalPaidAmt += d_item_amt;

                        cursorItems.moveToNext();
                    }

                    // Included VAT is the part of the total already inside it. At rate 7 with a
                    // total of 107: 7*107/100 = 7.49, divided by 1.07 gives 7, leaving an earned
                    // amount of 100.
                    if(boolInclude){

                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100)/100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else{
                        // VAT on top: a total of 100 at rate 7 gives VAT 7 and an earned amount of
                        // 107.
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }


                    dDiscountNumber = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_discount_number"));
                    dDiscountPercent = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_discount_percent"));

                    EditText edtDCN = (EditText) findViewById(R.id.edtNumber);
                    EditText edtDCP = (EditText) findViewById(R.id.edtPercent);

                    TextView get_txt_TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                    TextView get_totalnet = (TextView) findViewById(R.id.txtTotalNet);
                    get_totalnet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    get_txt_TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    // dTotalNet keeps the gross total before the discount, because dTotalPaidAmt
                    // is reduced in place on the next lines.
                    dTotalNet = dTotalPaidAmt;

                    edtDCN.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    // For example, a discount of 7 on a gross total of 107 leaves 100.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    // VAT is recomputed on the discounted total. Included at 7% on 100, it gives
                    // VAT of about 6.54 and an earned amount of about 93.46.
                    if(boolInclude){
                        dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100)/100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }else{
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    TextView get_txt_sumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView get_txt_vat_amt = (TextView) findViewById(R.id.textVATAmt);
                    TextView get_txt_total_earned_amt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView get_txt_sum_amt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView get_txt_net_amt = (TextView) findViewById(R.id.textNetAmt);


                    // The net shown is the discounted total when VAT is included; otherwise it is
                    // the discounted total plus VAT.
                    if(boolInclude){ get_txt_net_amt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt)); }
                    else {get_txt_net_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }

                    get_txt_sumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    get_txt_vat_amt.setText(CsgProviderHelper.Format(1, dVATAmt));

                    // Both branches show dTempAmt, the VAT-adjusted amount.
                    if(boolInclude){ get_txt_total_earned_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }
                    else { get_txt_total_earned_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }

                    // The big total copies the net label's text, so the two always match.
                    get_txt_sum_amt.setText(get_txt_net_amt.getText());

                    TextView get_txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    get_txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));


                    showButtonOK(false);

                    // The head's stored change amount replaces the computed dChangeAmt.
                    dChangeAmt = cursorHead.getDouble(cursorHead.getColumnIndex("s_transfer_head_change_amt"));
                }else{
                    RelativeLayout rl_itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // Shown when the head exists but has no item rows; the form fields above stay
                    // filled.
                    rl_itemHint.setVisibility(View.VISIBLE);
                }
            }
        }else {
            dbApproveTransfer dbt = new dbApproveTransfer(ApproveTransferActivity.this);

            int _intCount = 0;
            // getPOSItems, not the view query, supplies the rows on this path.
            Cursor cursorItems = dbt.getPOSItems();

            if (cursorItems != null ) {
                _intCount = cursorItems.getCount();
                cursorItems.moveToFirst();
            }

            if(_intCount > 0){


                // Set only when items are found; with none, the previous count is kept.
                iMemRowCount = _intCount;

                LayoutInflater layoutInflater = getLayoutInflater();
                TableLayout tlItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0;
                dTotalPaidAmt = 0;

                RelativeLayout rl_itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl_itemHint.setVisibility(View.GONE);


                for(int i=0; i < _intCount; i++){
                    TableRow tr = (TableRow) layoutInflater.inflate(R.layout.tablerow_transfer_item, tlItems, false);

                    // Same tagging as the view path: one past the child count read before the row
                    // is added.
                    tr.setTag(Integer.toString(tlItems.getChildCount()+1));

                    String strItemKey = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_barcode"));
                    String strItemcode = cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_code"));

                    // Shown key falls back to the item code when there is no barcode
                    String strShowKey = strItemKey.isEmpty() ? strItemcode : strItemKey;

                    TextView get_txtValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView get_txtValCode = (TextView) tr.findViewById(R.id.textValCode);

                    get_txtValBarcode.setText(strItemKey);
                    get_txtValCode.setText(strItemcode);

                    TextView get_txtBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    get_txtBarcode.setText(strShowKey);
                    get_txtBarcode.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_txtName = (TextView) tr.findViewById(R.id.textItemName);
                    get_txtName.setText(cursorItems.getString(cursorItems.getColumnIndex("s_transfer_item_name")));
                    get_txtName.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_txtUnitm = (TextView) tr.findViewById(R.id.textUnitname);
                    get_txtUnitm.setText(cursorItems.getString(cursorItems.getColumnIndex("s_unitm_name")));
                    get_txtUnitm.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_txtQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    get_txtQty.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_txtAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    get_txtAmt.setTag(Integer.toString(tlItems.getChildCount()+1));

                    TextView get_currency = (TextView) tr.findViewById(R.id.textCurrency);
                    get_currency.setText(_Global.getXSactBookCurrencyCode());

                    double d_item_qty = cursorItems.getDouble(cursorItems.getColumnIndex("s_transfer_item_qty"));
                    double d_item_price = cursorItems.getDouble(cursorItems.getColumnIndex("s_transfer_item_price"));

                    get_txtQty.setText(CsgProviderHelper.Format(1, d_item_qty) + " @" + CsgProviderHelper.Format(2, d_item_price));
                    double d_item_amt = d_item_price * d_item_qty;

                    get_txtAmt.setText(CsgProviderHelper.Format(1, d_item_amt));

                    ImageView get_imgDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    get_imgDetails.setTag(Integer.toString(tlItems.getChildCount()+1));

                    ImageView get_imgDelItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    get_imgDelItem.setTag(Integer.toString(tlItems.getChildCount()+1));
                    // The delete icon is hidden on every row in this path as well.
                    get_imgDelItem.setVisibility(View.GONE);


                    AddItemNumber(tr);
                    tlItems.addView(tr);

                    dSumQty += d_item_qty;
                    dTotalPaidAmt += d_item_amt;

                    cursorItems.moveToNext();
                }
            }else{
                RelativeLayout rl_itemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rl_itemHint.setVisibility(View.VISIBLE);
            }

            // The totals and labels below are written whether or not any items were found.
            TextView get_txt_TotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

            TextView get_totalnet = (TextView) findViewById(R.id.txtTotalNet);
            get_totalnet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            get_txt_TotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            dTotalNet = dTotalPaidAmt;

            // dDiscountNumber is not reloaded on this path, so the value currently in the field is
            // subtracted (0 at start).
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

            if(boolInclude){
                dVATAmt = dVATRate * dTotalPaidAmt / 100 / ((dVATRate + 100)/100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }else{
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Change is the received amount minus the adjusted total. With nothing received it
            // goes negative; for example, 0 - 107 gives -107.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView get_txt_sumQty = (TextView) findViewById(R.id.textSumQty);
            TextView get_txt_vat_amt = (TextView) findViewById(R.id.textVATAmt);
            TextView get_txt_total_earned_amt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView get_txt_sum_amt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView get_txt_net_amt = (TextView) findViewById(R.id.textNetAmt);


            if(boolInclude){ get_txt_net_amt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt)); }
            else {get_txt_net_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }

            get_txt_sumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            get_txt_vat_amt.setText(CsgProviderHelper.Format(1, dVATAmt));

            if(boolInclude){ get_txt_total_earned_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }
            else { get_txt_total_earned_amt.setText(CsgProviderHelper.Format(1, dTempAmt)); }

            get_txt_sum_amt.setText(get_txt_net_amt.getText());

            TextView get_txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            get_txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

            // showBigChange is called only on this path. The view path sets the big change label
            // directly from the head.
            showBigChange();
            showButtonOK(false);

            EditText edtDCN = (EditText) findViewById(R.id.edtNumber);
            edtDCN.setText(edtDCN.getText().toString());
        }

    }


    /**
     * Loads the Base64 image stored under id in dbImage, decodes it into slot index and flags the
     * slot; a null or empty id does nothing, and a null lookup leaves the slot unchanged.
     */
    private void setImgBill(String id, int index) {
        if (id != null && !id.isEmpty()) {
            dbImage db = new dbImage(this);
            String base64 = db.getImage(id);
            if (base64 != null) {
                img.set(index, Base64.decode(base64, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            db.close();
        }
    }

    public void onClickPayment(View arg0) {
        if (!_Global.boolPageViewOnly) {
            // Any message sent to these static Handlers runs RefreshPayment3 or SaveTransaction on
            // this activity.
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

            Bundle bundle = new Bundle();
            TextView txt1 = findViewById(R.id.Detailpay);
            TextView txt2 = findViewById(R.id.Detailpay2);
            TextView txtPayType = findViewById(R.id.payType);
            String Paytype = txtPayType.getText().toString();

            // All four keys are always put, with "" for unused ones: CreditCard sends Detailpay as
            // credit_number, PromptPay sends Detailpay as id_card and Detailpay2 as otp, and any
            // other type sends only its name.
            switch (Paytype) {
                case "CreditCard":
                    bundle.putString("payment_type", Paytype);
                    bundle.putString("credit_number", txt1.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                case "PromptPay":

                    bundle.putString("payment_type", Paytype);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", txt1.getText().toString());
                    bundle.putString("otp", txt2.getText().toString());
                    break;
                default:
                    bundle.putString("payment_type", Paytype);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;

            }

            getPaymentDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle bundle) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The removal and the new dialog share one back-stack entry, so popping it undoes both
        // together.
        ft.addToBackStack(null);

        // Create and show the dialog.
        PaymentDetailsDialog newFragment = PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        // Uses the same "dialog" tag that the lookup above searches for, so the next call replaces
        // this instance instead of stacking another.
        newFragment.show(ft, "dialog");
    }

    /**
     * Toggles the llCus section between VISIBLE and GONE on each tap.
     */
    public void onClickSupplier(View view) {
        LinearLayout llCustomer = findViewById(R.id.llCus);
        if (llCustomer.getVisibility() == View.GONE) {
            llCustomer.setVisibility(View.VISIBLE);
        } else {//gone
            llCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows slot Image1 - 1 in image1, scaled through upsizePic with 700; a null slot leaves the
     * placeholder drawable shown and img1 null.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        tmpBill = null;
        if (img1 != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bmp;
            image1.setImageBitmap(upsizePic(bmp, 700));
        }
    }

    public void OnclickTakePhoto(View arg0) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.alert_image_view, null);

        alertDialog.setView(v);
        image1 = v.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView headerId = v.findViewById(R.id.txtHeader);

        // The button picks the header and slot: imgPhoto gives 1, imgPhotoCus 2, imgPhotoDeposit
        // 3; any other id keeps the previous Image1.
        switch (arg0.getId()) {
            case R.id.imgPhoto:
                headerId.setText("แนบรูปเอกสาร");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                headerId.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                headerId.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            default:
                break;
        }

        dbUserProfile userProfileDb = new dbUserProfile(this);
        String strLanguage = userProfileDb.getMyLanguage();

        // Example: the customer button gives "txtHeader2", the key used both in the translation
        // table and in cvText.
        String suffix = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbTX = new dbTranslate(getApplicationContext());
        // If translated rows exist they set the header; otherwise the BUY_ACTIVITY translation
        // rows are generated first and the query is run again.
        Cursor crs = dbTX.getItemFromActivityView("BUY_ACTIVITY", suffix, strLanguage);
        if (crs != null) {
            int intItemCount = crs.getCount();
            if (intItemCount > 0) {
                int ColumnIndex;
                crs.moveToFirst();
                String s_translate_item_text;
                for (int i = 0; i < intItemCount; i++) {
                    //อ่าน dbTranslate
                    ColumnIndex = crs.getColumnIndex("s_translate_item_text");
                    s_translate_item_text = crs.getString(ColumnIndex);
                    //Set caption
                    dbTX.genView(this, v, R.id.txtHeader, s_translate_item_text, "1", suffix, strLanguage, "BUY_ACTIVITY", cvText.getAsString(suffix));
                }
            } else {
                //เติม dbTranslate activity-buy
                dbTX.genTextFromActivityBuy(null);
                dbTX.genEmptyTextActivityBuy(strLanguage);
                crs.close();
                crs = dbTX.getItemFromActivityView("BUY_ACTIVITY", suffix, strLanguage);
                if (crs != null) {
                    intItemCount = crs.getCount();
                    if (intItemCount > 0) {
                        int ColumnIndex;
                        crs.moveToFirst();
                        String s_translate_item_text;
                        for (int i = 0; i < intItemCount; i++) {
                            //อ่าน dbTranslate
                            ColumnIndex = crs.getColumnIndex("s_translate_item_text");
                            s_translate_item_text = crs.getString(ColumnIndex);
                            //Set caption
                            dbTX.genView(this, v, R.id.txtHeader, s_translate_item_text, "1", suffix, strLanguage, "BUY_ACTIVITY");
                        }
                    }
                }
            }
            // Runs only when the first cursor was non-null, and closes whichever cursor crs refers
            // to last.
            crs.close();
            dbTX.close();
        }

        // Must run after Image1 is set, since it reads slot Image1 - 1 and sets img1, which the
        // checks below depend on.
        tmpBill = null;
        setPicTemp();
        if (img1 != null) {
            tmpBill = BitmapFactory.decodeByteArray(img1, 0, img1.length);
        }

        // View-only mode shows the stored image with only a back button; with no image it toasts
        // and returns before the dialog is shown.
        if (_Global.boolPageViewOnly) {
            if (img1 != null) {
                Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(b, 700));
                // Rounds up to whole kilobytes, e.g. 2500 bytes gives 2500 / 1024 = 2, then 3.
                int kb = img1.length / 1024;
                kb = kb + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
                alertDialog.setNegativeButton("กลับ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            } else {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            // Edit mode: tapping the picture opens the action menu, and the confirm button
            // persists the result.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onClickAddPhoto(arg0);
                }
            });
            alertDialog.setPositiveButton("ยืนยัน",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // With a decoded bitmap, it is JPEG-compressed at quality 100, stored
                            // in the slot, flagged, and written as Base64 to the column for that
                            // slot: 0 main, 1 customer, 2 transfer.
                            if (tmpBill != null) {
                                Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                img1 = baos.toByteArray();
                                int kb = img1.length / 1024;
                                kb = kb + 1;
                                Toast.makeText(getApplicationContext(), String.valueOf(kb) + "Kilobyte", Toast.LENGTH_LONG).show();
                                boolChangeImg[Image1 - 1] = true;
                                img.set(Image1 - 1, img1);

                                int indx = Image1 - 1;
                                String strBase64Img = Base64.encodeToString(img.get(indx), Base64.DEFAULT);

                                ContentValues cv = new ContentValues();
                                if (indx == 0) {
                                    cv.put("transfer_head_main_image_data", strBase64Img);
                                }
                                if (indx == 1) {
                                    cv.put("transfer_head_customer_image_data", strBase64Img);
                                }
                                if (indx == 2) {
                                    cv.put("transfer_head_transfer_image_data", strBase64Img);
                                }

                                dbApproveTransfer db = new dbApproveTransfer(getApplicationContext());
                                db.updatePosImage(cv);
                                db.close();
                            } else {
                                // No bitmap (never picked or removed): the column is written as an
                                // empty string, the slot and its flag are cleared, and Image1
                                // returns to 0.
                                boolChangeImg1 = false;
                                int indx = Image1 - 1;
                                String strBase64Img = "";

                                ContentValues cv = new ContentValues();
                                if (indx == 0) {
                                    cv.put("transfer_head_main_image_data", strBase64Img);
                                }
                                if (indx == 1) {
                                    cv.put("transfer_head_customer_image_data", strBase64Img);
                                }
                                if (indx == 2) {
                                    cv.put("transfer_head_transfer_image_data", strBase64Img);
                                }
                                img1 = null;
                                img.set(Image1 - 1, img1);
                                boolChangeImg[Image1 - 1] = false;
                                Image1 = 0;

                                dbApproveTransfer db = new dbApproveTransfer(getApplicationContext());
                                db.updatePosImage(cv);
                                db.close();
                            }

                            dialog.cancel();
                        }
                    });

            alertDialog.setNegativeButton("กลับ",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }

        // Sets the same inflated view again, so the builder shows the one view that was filled
        // above.
        alertDialog.setView(v);
        alertDialog.show();
    }

    /**
     * Rotation accumulates 90 degrees per call on the view, and the bitmap is rebuilt with the
     * view's matrix and saved as JPEG bytes into slot Image1 - 1; this does nothing before
     * OnclickTakePhoto has set image1.
     */
    public void onClickRotate(){
        if(image1!=null) {
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            newbmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            Bitmap biggerbmp = resizePic(newbmp, 700);
            img1 = baos.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    /**
     * Choices are matched by their label text, so renaming an item needs the matching comparison
     * changed too.
     */
    public void onClickAddPhoto(View arg0){
        final CharSequence[] items = {"Take photo", "Choose from gallery","Remove","Cancel","Rotate"};
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and above, camera and gallery are both gated on
                    // READ_EXTERNAL_STORAGE; without it, a request with code 1 is made and the
                    // chosen option is recorded in boolCemareOrGallery.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            cameraIntent();
                        }else{
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else {
                        cameraIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED){
                            galleryIntent();
                        }else{
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else {
                        galleryIntent();
                    }

                }else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Shows the placeholder and stores its JPEG bytes in img1 only, not in img;
                    // clearing tmpBill makes a later confirm write an empty column and clear the
                    // slot.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1 = baos.toByteArray();
                    tmpBill = null;
                    boolChangeImg1 = true;

                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Issues a request for the permission when it is not granted, in both rationale branches, and
     * returns false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
            }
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
     * Opens a chooser for an image pick with crop extras and a JPEG output target at a new file
     * Uri, which is also kept in fileUri; the result returns with REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent(){
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Creates an empty temp file with prefix JPEG_TEMP_ and suffix .jpg inside Pictures/CSGCamera
     * and records its path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";
        File storageDirPic =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File storageDir = new File(storageDirPic, "CSGCamera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void cameraIntent() {
        // Delegates the capture to CameraAndGallery, which gets this activity and CAMERA_CAPTURE
        // as the request code.
        CameraAndGallery.cameraIntent(this,CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri(){
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile(){
        // Creates Pictures/MyCameraApp if it is missing and returns null when that fails; the
        // returned file is only a path named IMG_ plus a yyyyMMdd_HHmmss stamp, not created on
        // disk here.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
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
     * The first decode reads only the dimensions; a fresh stream is opened for the full decode
     * because the first one was consumed. The bitmap is kept in tmpBill so the confirm button can
     * save it.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // read only the image's border dimensions, not the pixels themselves.
        o.inJustDecodeBounds = true;

        InputStream in1 = c.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in1, null, o);
        } finally {
            CameraAndGallery.closeStream(in1);
        }

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A sample size of 1 decodes every pixel, so the bitmap keeps its full resolution.
        o2.inSampleSize = 1;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        try {
            tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        } finally {
            CameraAndGallery.closeStream(in2);
        }
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns temporary_holder.jpg in the external storage root and creates it if absent; on
     * IOException a toast message is set and the file is still returned, and null is returned when
     * storage is not mounted.
     */
    private java.io.File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "temporary_holder.jpg");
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

    /* Checks if external storage is mounted */
    private boolean isSDCARDMounted() {
        // Only MEDIA_MOUNTED counts as mounted; a read-only state returns false.
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * In editable mode opens the product picker with request code 4 and marks the product page
     * flags; in view-only mode only a toast is shown, but the delete handler is still replaced in
     * both cases.
     */
    public void OnclickGroupProd(View v) {

        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetroForResultActivity.class);
            intent.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intent.putExtra("POProduct", "Product");
            intent.putExtra("HashTag", "");
            intent.putExtra("ListProduct", "ProductList");
            startActivityForResult(intent, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            // Created without a looper argument during a click callback, so messages are handled
            // on the UI thread where the table views may be touched.
            public void handleMessage(Message msg) {

                double dSelectedQty = 0;
                double dSelectedPrice = 0;

                // With iMemRowCount at 0 this is -1; getChildAt returns null for an out-of-range
                // index, so the instanceof check below skips removal and the totals drop by zero.
                int currentItemIdx = iMemRowCount - 1;
                getLayoutInflater();
                final TableLayout c = (TableLayout) findViewById(R.id.tlInvItems);
                dbApproveTransfer db0 = new dbApproveTransfer(ctx);

                View v0 = c.getChildAt(currentItemIdx);

                if(v0 instanceof TableRow) {
                    TableRow tableRowItem = (TableRow) v0;
                    TextView tvQty = (TextView) tableRowItem.findViewById(R.id.textItemQtyAndPrice);
                    String sString = String.valueOf(tvQty.getText());
                    // The row text must hold "qty @ price"; for "2 @ 1,250.00" the price part is
                    // "1,250.00" and the quantity part is "2".
                    String sPrice = sString.substring(sString.indexOf("@") + 1).trim();
                    String sQty = sString.substring(0, sString.indexOf("@")).trim();

                    // Quantity is parsed as a plain double, so it must carry no grouping
                    // separators, unlike the price.
                    dSelectedQty = Double.parseDouble(sQty);

                    //Price
                    try {
                        // Parsing with the default locale's number format accepts grouping
                        // separators, giving 1250.0 for "1,250.00" in a comma-grouping locale; if
                        // parsing fails the price stays 0 and the amount total is not reduced.
                        Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        dSelectedPrice = Double.parseDouble(number.toString());
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    // Removal happens before renumbering so the loop below walks only the
                    // remaining rows.
                    c.removeView(tableRowItem);

                    // Tags are renumbered 1-based by position, so after removing the last of three
                    // rows the survivors carry "1" and "2" on both their detail and delete images.
                    for (int p = 0; p < c.getChildCount(); p++) {
                        // Every child of the table is cast to TableRow, so the table must hold
                        // item rows only.
                        TableRow row2 = (TableRow) c.getChildAt(p);
                        ImageView imgItemDetail = (ImageView) row2.findViewById(R.id.imageItemsDetails);
                        imgItemDetail.setTag(Integer.toString(p + 1));

                        ImageView imgDeleteItem = (ImageView) row2.findViewById(R.id.imageDeleteItem);
                        imgDeleteItem.setTag(Integer.toString(p + 1));
                    }

                }

                // For a removed row of 2 at 1250.00, dSumQty drops by 2 and dTotalPaidAmt by
                // 2500.00 before the screen is refreshed.
                dSumQty = dSumQty - dSelectedQty;

                dTotalPaidAmt = dTotalPaidAmt - (dSelectedQty * dSelectedPrice);

                // Called after the totals are adjusted so the refresh sees the reduced values.
                RefreshAllItems();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground; the isRefresh guard in TimerRefresh keeps
        // repeated starts from posting a second runnable.
        TimerRefresh();
    }

    private void TimerRefresh() {
        if(!isRefresh) {
            // Cleared before the first scheduled run of timerRunnable.
            _gb.lastBarcode = "";
            isRefresh = true;
            // Posts a single run after 3000 ms; any repetition depends on timerRunnable itself.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    /**
     * Accepts a barcode only when CrystalPosConstants.isBarcodeFormat returns 1; a known product flagged for
     * purchase is added with quantity 1 at its cost price, and an unknown barcode of 12 or more
     * characters opens item details with blank fields.
     */
    private void SetNewItem(String barcode) {

        if (CrystalPosConstants.isBarcodeFormat(barcode, this.getApplicationContext()) == 1) {
            Cursor prod0;
            prod0 = new dbProduct(this).getProdDetail(barcode, "Barcode");
            if (prod0 != null) {
                if (prod0.getCount() > 0) {
                    prod0.moveToFirst();
                    // Cost price, not selling price, becomes the line price for the added item.
                    double dCostPrice = prod0.getDouble(prod0.getColumnIndex("s_gprod_cost_price"));
                    String code = prod0.getString(prod0.getColumnIndex("s_gprod_code"));
                    String sUnit = prod0.getString(prod0.getColumnIndex("s_gprod_umpurch"));
                    String pdName = prod0.getString(prod0.getColumnIndex("s_gprod_name"));
                    String sForPurch = prod0.getString(prod0.getColumnIndex("s_prod_for_purch"));

                    // Only the exact flag "1" (compared without case) lets the product in; any
                    // other value shows a rejection toast.
                    if(sForPurch.equalsIgnoreCase("1")){
                        String sGProdType = prod0.getString(prod0.getColumnIndex("s_gprod_type"));
                        addItems(barcode, pdName, 1, dCostPrice, code, sGProdType, sUnit);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Unknown barcodes shorter than 12 characters add nothing; only the barcode
                    // toast below appears.
                    if (barcode.length() >= 12) {
                        Bundle pdBundle = new Bundle();
                        pdBundle.putString("barcode", barcode);
                        pdBundle.putString("pdname", "");
                        pdBundle.putString("price", CsgProviderHelper.Format(2, 0.00));
                        pdBundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
                        pdBundle.putString("unit", "");
                        pdBundle.putString("code", "");

                        dbApproveTransfer db = new dbApproveTransfer(this);

                        // The current item row count from dbApproveTransfer is passed as the
                        // position for the new item's details.
                        int iNew = db.getPosItemRowCount();

                        GetItemDetails(iNew, pdBundle);
                    }
                }
            }
        }

        // Shown for every barcode, whether it was added, rejected or ignored.
        Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();

        EditText e1;
        e1 = (EditText) findViewById(R.id.editMoney);
        e1.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        // The pending refresh is removed first so timerRunnable cannot run against a destroyed
        // activity.
        timerHandler.removeCallbacks(timerRunnable);
        dbApproveTransfer db4 = new dbApproveTransfer(this);
        if(!isSave && !_Global.boolPageViewOnly) {
            ContentValues vPOS = new ContentValues();
            // String.format without a locale uses the default one, so the decimal separator
            // follows the device setting.
            vPOS.put("s_transfer_head_discount_percent", String.format("%.2f", dDiscountPercent));
            vPOS.put("s_transfer_head_discount_number", String.format("%.2f", dDiscountNumber));
            db4.updatePosImage(vPOS);

            TextView txtRefType;
            TextView txtSactBook, txtSactRunning;

            txtRefType = (TextView) findViewById(R.id.textRefType);
            txtSactBook = (TextView) findViewById(R.id.textXSactBook);
            txtSactRunning = (TextView) findViewById(R.id.textXSactRunning);

            String sRefType = txtRefType.getText().toString().trim();
            String sBook = txtSactBook.getText().toString().trim();
            String sNumber = txtSactRunning.getText().toString().trim();


            // Builds the master number as ref type plus book, a slash, then the running number,
            // e.g. "TR" + "01" + "/" + "0005" gives "TR01/0005".
            String sMasterNo = sRefType + sBook + "/" + sNumber;

            // Payment items are saved under that master number with false as the second argument.
            SavePaymentItem(sMasterNo, false);
        }
        // Reset whether or not anything was saved, so the next screen opened starts in editable
        // mode.
        _Global.boolPageViewOnly = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key-down events build the scan buffer; key-up events pass straight to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            Log.i("key pressed",String.valueOf(event.getKeyCode()));
            int keyCode = event.getKeyCode();
            long time = System.currentTimeMillis();
            // A gap over one second starts a new buffer: keys at 0, 400, 900 and 1200 ms leave
            // only the key at 1200 ms in s.
            if ( time-timereceive> 1000) {
                timereceive = time;
                s="";
            }

            // Enter ends a scan and is consumed here, so it never reaches the focused view; the
            // scanner is reset only when more than six characters were gathered, e.g. seven digits
            // then Enter.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (s.length() > 6) {

                    ScanbarcodeBluetooth sBar = new ScanbarcodeBluetooth();
                    sBar.ResetScanner();
                }

                s = "";
                return true;
            } else {
                char pressedKey = (char) event.getUnicodeChar();
                // getUnicodeChar returns 0 for keys without a character, such as Shift, so those
                // are not appended.
                if (pressedKey != 0) {
                    s += pressedKey;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unchecks all four payment boxes and disables the three amount and card fields, then
     * re-enables only what the stored payment rows call for.
     */
    private  void RefreshPayment3(){
        dbApproveTransfer db = new dbApproveTransfer(this);
        Cursor posPayment;
        EditText edtCredit, edtMoney,editMoneyCredit;
        edtCredit = (EditText) findViewById(R.id.edtCredit);
        edtMoney = (EditText) findViewById(R.id.editMoney);
        editMoneyCredit = (EditText)findViewById(R.id.editMoneyCredit);

        TextView txtPaytype;
        txtPaytype = (TextView) findViewById(R.id.payType);

        CheckBox rbCash, rbCredit, rbPromtpay,rbWallet;
        rbCash = (CheckBox) findViewById(R.id.radioCash);
        rbCredit = (CheckBox) findViewById(R.id.radioCredit);
        rbPromtpay = (CheckBox) findViewById(R.id.radioPrompt);
        rbWallet = (CheckBox) findViewById(R.id.radioWallet);

        rbCash.setChecked(false);
        rbCredit.setChecked(false);
        rbPromtpay.setChecked(false);
        rbWallet.setChecked(false);

        edtCredit.setEnabled(false);
        edtMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);
        // Editable mode reads the working payment rows; a later row of the same type overwrites
        // the values set by an earlier one.
        if (!_Global.boolPageViewOnly) {
            posPayment = db.getPOSPayment2();
            int i1Count = posPayment.getCount();

            if (i1Count > 0) {

                posPayment.moveToFirst();
                for (int i = 0; i < i1Count; i++) {
                    String sPaymentType;
                    String sAmount, dCardNumber;
                    sPaymentType = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_type"));
                    sAmount = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_amt"));

                    if (sPaymentType.equalsIgnoreCase("Cash")) {
                        rbCash.setChecked(true);
                        edtMoney.setText(sAmount);
                        edtMoney.setEnabled(true);
                        dReceivedCashAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sPaymentType.equalsIgnoreCase("CreditCard")) {
                        dCardNumber = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_card_number"));
                        rbCredit.setChecked(true);
                        editMoneyCredit.setText(sAmount);
                        edtCredit.setText(dCardNumber);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sPaymentType.equalsIgnoreCase("PromptPay")) {
                        rbPromtpay.setChecked(true);
                        // Checked for null because the menu may not exist yet when payments are
                        // first loaded.
                        if (menu0 != null) {
                            MenuItem action_done = menu0.findItem(R.id.action_done);
                            action_done.setVisible(false);
                        }
                    } else if (sPaymentType.equalsIgnoreCase("Wallet")) {
                        rbWallet.setChecked(true);
                        if (menu0 != null) {
                            MenuItem action_done = menu0.findItem(R.id.action_done);
                            action_done.setVisible(false);
                        }
                    }
                    posPayment.moveToNext();
                }
                posPayment.close();
            } else {
                // With no stored payment, cash is preselected and its amount field enabled.
                rbCash.setChecked(true);
                edtMoney.setEnabled(true);
            }
        } else {
            // View-only mode fills the same boxes and fields but leaves the fields disabled.
            posPayment = db.getPOSPaymentView2();
            int i1Count = posPayment.getCount();

            if (i1Count > 0) {

                posPayment.moveToFirst();
                for (int i = 0; i < i1Count; i++) {
                    String sPaymentType;
                    String sAmount, dCardNumber;
                    sPaymentType = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_type"));
                    sAmount = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_amt"));

                    if (sPaymentType.equalsIgnoreCase("Cash")) {
                        rbCash.setChecked(true);

                        dReceivedCashAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_payment_amt"));

                        // When cash paid equals the total exactly, the change is added to show the
                        // tendered amount: a total of 350.00 with 150.00 change shows 500.00.
                        if(dTotalPaidAmt == dReceivedCashAmt){
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }

                        edtMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (sPaymentType.equalsIgnoreCase("CreditCard")) {
                        dCardNumber = posPayment.getString(posPayment.getColumnIndex("s_transfer_payment_card_number"));
                        rbCredit.setChecked(true);
                        editMoneyCredit.setText(sAmount);
                        edtCredit.setText(dCardNumber);

                        dReceivedCreditAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_payment_amt"));

                    } else if (sPaymentType.equalsIgnoreCase("PromptPay")) {
                        rbPromtpay.setChecked(true);

                    } else if (sPaymentType.equalsIgnoreCase("Wallet")) {
                        rbWallet.setChecked(true);

                    }
                    posPayment.moveToNext();
                }
                posPayment.close();
            } else {
                // With no payment rows, falls back to the transfer head, which holds a single
                // payment type and cash amount, and shows the receipt zone.
                posPayment = db.getPosPaymentView();
                int i1Count2 = posPayment.getCount();
                if (i1Count2 > 0) {
                    posPayment.moveToFirst();
                    LinearLayout linlyt_rec = (LinearLayout) findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    linlyt_rec.setVisibility(View.VISIBLE);

                    String sPaymentType = posPayment.getString(posPayment.getColumnIndex("s_transfer_head_payment_type"));
                    String sCardNumber = posPayment.getString(posPayment.getColumnIndex("s_transfer_head_credit_card"));
                    posPayment.getString(posPayment.getColumnIndex("s_transfer_head_id_card"));
                    String sOtpNumber = posPayment.getString(posPayment.getColumnIndex("s_transfer_head_otp_promptpay"));

                    CsgProviderHelper x = new CsgProviderHelper();
                    // Both received amounts take the head's cash column.
                    dReceivedAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_head_payment_cash"));
                    dReceivedCashAmt = posPayment.getDouble(posPayment.getColumnIndex("s_transfer_head_payment_cash"));
                    edtMoney.setText(x.Format(1, dReceivedAmt));

                    txtPaytype.setText(sPaymentType);
                    // Matches case-sensitively, unlike the equalsIgnoreCase checks above; any
                    // value other than these three labels selects cash, and every branch hides the
                    // bank panel.
                    switch (sPaymentType) {
                        case "CreditCard":
                            edtCredit.setText(sCardNumber);
                            rbCredit.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "PromptPay":
                            rbPromtpay.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "Wallet":
                            rbWallet.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        default:
                            rbCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    LinearLayout linlyt_rec = (LinearLayout) findViewById(R.id.reczonePayment);
                    linlyt_rec.setVisibility(View.GONE);
                }

                // Closes the head cursor whether or not it held a row.
                posPayment.close();

            }
        }

    }

    /**
     * In view-only mode the four boxes are disabled and no listeners are attached; otherwise
     * clicks write the chosen type through updatePosPayment and toggle fields so that cash and
     * credit may be combined while PromptPay and wallet stand alone.
     */
    private void setUpRadioType() {
        final EditText editMoney, edtCredit,editMoneyCredit;
        final CheckBox rbCash, rbCredit,rbPromtpay,rbWallet;
        editMoney = (EditText) findViewById(R.id.editMoney);
        rbCash = (CheckBox) findViewById(R.id.radioCash);
        rbCredit = (CheckBox) findViewById(R.id.radioCredit);
        rbPromtpay = (CheckBox) findViewById(R.id.radioPrompt);
        rbWallet = (CheckBox) findViewById(R.id.radioWallet);
        edtCredit = (EditText) findViewById(R.id.edtCredit);
        editMoneyCredit = (EditText)findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype;
        txtPaytype = (TextView) findViewById(R.id.payType);

        final ImageView imgQRPrompt = (ImageView)findViewById(R.id.imgQRPrompt);

        String sTextTemp = txtPaytype.getText().toString();
        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
        if (_Global.boolPageViewOnly) {
            rbCash.setEnabled(false);
            rbCredit.setEnabled(false);
            rbPromtpay.setEnabled(false);
            rbWallet.setEnabled(false);
        } else {

            // A CheckBox toggles before its click listener runs, so isChecked below reports the
            // new state.
            rbCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MenuItem action_done = menu0.findItem(R.id.action_done);
                    action_done.setVisible(true);

                    rbPromtpay.setChecked(false);
                    rbWallet.setChecked(false);

                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                    // The "Cash" type is written even when this click unchecks cash.
                    db.updatePosPayment("Cash", "", "", "");

                    editMoney.setEnabled(true);

                    boolean checkCash = rbCash.isChecked();
                    boolean checkCredit = rbCredit.isChecked();
                    // Unchecking cash while credit is checked zeroes and disables the cash amount;
                    // unchecking it with credit off re-checks cash, so one of the two always stays
                    // selected.
                    if (checkCredit) {
                        if (checkCash) {
                            editMoney.setEnabled(true);
                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        rbCash.setChecked(true);
                    }

                    // With both checked the label reads Cash; with only credit it reads
                    // CreditCard.
                    if (checkCash) {
                        txtPaytype.setText("Cash");
                    } else if (checkCredit) {
                        txtPaytype.setText("CreditCard");
                    }

                    rlbank.setVisibility(View.GONE);
                }
            });
            rbCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuItem action_done = menu0.findItem(R.id.action_done);
                    action_done.setVisible(true);

                    boolean checkCash = rbCash.isChecked();
                    boolean checkCredit = rbCredit.isChecked();
                    rbPromtpay.setChecked(false);
                    rbWallet.setChecked(false);

                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                    db.updatePosPayment("CreditCard", "", "", "");

                    // Mirrors the cash listener: credit can be unchecked only while cash is
                    // checked, and then its amount is zeroed and both credit fields disabled.
                    if (checkCash) {
                        if (checkCredit) {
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
                        rbCredit.setChecked(true);
                    }

                    // Here credit wins the label when both boxes are checked.
                    if (checkCredit) {
                        txtPaytype.setText("CreditCard");
                    } else if (checkCash) {
                        txtPaytype.setText("Cash");
                    }
                    rlbank.setVisibility(View.GONE);
                }

            });
            rbPromtpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PromptPay hides the done action, forces itself checked so another click
                    // cannot clear it, zeroes both amounts and shows the QR image.
                    MenuItem action_done = menu0.findItem(R.id.action_done);
                    action_done.setVisible(false);

                    rbCash.setChecked(false);
                    rbCredit.setChecked(false);
                    rbPromtpay.setChecked(true);
                    rbWallet.setChecked(false);

                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                    db.updatePosPayment("PromptPay", "", "", "");

                    txtPaytype.setText("PromptPay");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1 , 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);

                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);
                }
            });
            rbWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as PromptPay except that no QR image is shown.
                    MenuItem action_done = menu0.findItem(R.id.action_done);
                    action_done.setVisible(false);

                    rbCash.setChecked(false);
                    rbCredit.setChecked(false);
                    rbPromtpay.setChecked(false);
                    rbWallet.setChecked(true);

                    dbApproveTransfer db = new dbApproveTransfer(ctx);
                    db.updatePosPayment("Wallet", "", "", "");

                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(new CsgProviderHelper().Format(1 , 0.00));
                    editMoney.setText(new CsgProviderHelper().Format(1, 0.00));
                    editMoney.setEnabled(false);

                    rlbank.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Starts QRPayment only when PromptPay is checked, at least one item row exists and the total
     * is above zero; each failed condition shows its own toast.
     */
    public void onClickQRPrompt(View v){

        CheckBox rbPromtpay;
        rbPromtpay = (CheckBox) findViewById(R.id.radioPrompt);
        boolean checkPrompt = rbPromtpay.isChecked();

        if(checkPrompt) {
            dbApproveTransfer dbShop = new dbApproveTransfer(this);
            Cursor cPOSItems;
            cPOSItems = dbShop.getPOSItems();
            int iRowCount = 0;
            // A null cursor leaves the count at 0 and is treated as having no items.
            if (cPOSItems != null) {
                iRowCount = cPOSItems.getCount();
                cPOSItems.moveToFirst();
            }
            if (iRowCount > 0) {
                // After deleting every item the total falls to 0.00 and the QR payment is refused.
                if(dTotalPaidAmt <= 0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    private void QRPayment() {
        // QR payment is only enabled for these accounts and organisations
        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            // A second tap while a request is in flight only shows a wait toast and starts
            // nothing.
            if (!this.reqLitecall) {
                // When getUpCsgAccount returns false, no row is stored and the flag stays false,
                // so the user can tap again.
                if (AppHelper.getUpCsgAccount(ctx, this)) {
                    this.reqLitecall = true;
                    dbCsgsysPayment dbPay = new dbCsgsysPayment(this);
                    // The same id keys the local payment row, the provider call and the extras
                    // passed to the QR screen.
                    String sQuest = _Global.getGID("request");
                    ContentValues values = new ContentValues();
                    values.put("s_teminal_id", "12340000");
                    // String.format without a locale uses the device default, so 125.5 becomes
                    // "125.50" or "125,50" depending on locale.
                    values.put("s_total_price", String.format("%.2f", Double.valueOf(this.dTotalPaidAmt)));
                    dbPay.InsertData(sQuest, values);
                    LoadItemFromCloud(sQuest);
                    // If this runs on the main thread, the posted Runnable cannot run before this
                    // assignment, so the first poll already sees this id in sq.
                    this.sq = sQuest;
                    return;
                }
                return;
            }
            Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
    }

    /**
     * Retry entry point bound from the layout; it polls again for the stored id without storing a
     * new row.
     */
    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(this.sq);
    }

    /**
     * Returns true as soon as the first poll is posted and false only if setup throws; exceptions
     * thrown later inside the Runnable are not caught here.
     */
    private boolean LoadItemFromCloud(final String sQuest) {
        this.llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        this.gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        this.imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        this.txtCountDown = (TextView) findViewById(R.id.textCountDown);
        this.txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        this.gProdProgressBar.setVisibility(View.VISIBLE);
        // Starts by showing the global timeout, but polling soon overwrites it with the seconds
        // left in the fixed 30-second window.
        this.txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        this.txtErrorMsg.setVisibility(View.VISIBLE);
        this.txtErrorMsg.setText("กรุณารอสักครู่...");
        this.imgRefreshGProduct.setVisibility(View.GONE);
        this.llRequestGProduct.setVisibility(View.VISIBLE);
        try {
            // Captured once and shared by every rerun of the Runnable, so the window counts from
            // the first post, not from each poll.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            // Polls the account provider every 300 ms until it answers or 30 seconds pass
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Stops the loop as soon as the flag has been cleared elsewhere.
                    if (!ApproveTransferActivity.this.reqLitecall) {
                        return;
                    }
                    String AuthProvider = CsgProviderHelper.getSecureKey();
                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", sQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());
                    // The secure key goes in the call's arg string; the Bundle that comes back is
                    // read through its iResult, ja_list_data and s_err_msg keys.
                    Bundle res = ApproveTransferActivity.this.getContentResolver().call(Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA"), "GET_DOWNLOADING_DATA", AuthProvider, extras);
                    // A null reply counts as a server error; the "(rn)" suffix tells it apart from
                    // the "(a)" case below.
                    if (res == null) {
                        ApproveTransferActivity.this.gProdProgressBar.setVisibility(View.GONE);
                        ApproveTransferActivity.this.imgRefreshGProduct.setVisibility(View.VISIBLE);
                        ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_servererror) + "(rn)");
                        ApproveTransferActivity.this.reqLitecall = false;
                    } else if (res.getInt("iResult") == 0) {
                        ApproveTransferActivity.this.gProdProgressBar.setVisibility(View.GONE);
                        ApproveTransferActivity.this.imgRefreshGProduct.setVisibility(View.VISIBLE);
                        ApproveTransferActivity.this.llRequestGProduct.setVisibility(View.VISIBLE);
                        ApproveTransferActivity.this.txtCountDown.setVisibility(View.GONE);
                        ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_ok));
                        String ja_list_data = res.getString("ja_list_data");
                        RelativeLayout rlLinkPP = (RelativeLayout) ApproveTransferActivity.this.findViewById(R.id.rlLinkPP);
                        if (ja_list_data == null) {
                            ApproveTransferActivity.this.txtCountDown.setVisibility(View.GONE);
                            ApproveTransferActivity.this.llRequestGProduct.setVisibility(View.VISIBLE);
                            ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_servererror) + "(a)");
                            ApproveTransferActivity.this.reqLitecall = false;
                            return;
                        } else if (ja_list_data.equalsIgnoreCase("[]")) {
                            ApproveTransferActivity.this.gProdProgressBar.setVisibility(View.GONE);
                            ApproveTransferActivity.this.llRequestGProduct.setVisibility(View.VISIBLE);
                            ApproveTransferActivity.this.txtCountDown.setVisibility(View.GONE);
                            ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_notfound));
                            ApproveTransferActivity.this.reqLitecall = false;
                            return;
                        } else {
                            try {
                                JSONArray jareturnArr = new JSONArray(ja_list_data);
                                // Only the first element is read; an array that parses to no
                                // elements leaves the panel as it is.
                                if (jareturnArr.length() > 0) {
                                    ApproveTransferActivity.this.gProdProgressBar.setVisibility(View.GONE);
                                    ApproveTransferActivity.this.imgRefreshGProduct.setVisibility(View.GONE);
                                    ApproveTransferActivity.this.txtCountDown.setVisibility(View.GONE);
                                    ApproveTransferActivity.this.llRequestGProduct.setVisibility(View.GONE);
                                    JSONObject childJSONObject = jareturnArr.getJSONObject(0);
                                    String status = childJSONObject.getString("status");
                                    String err_msg = childJSONObject.getString("err_msg");
                                    // Status "1" carries the QR data, which is forwarded so
                                    // GenQrcodeActivity can display it and return under
                                    // QR_PAYMENT.
                                    if (status.equalsIgnoreCase("1")) {
                                        String qrcode = childJSONObject.getString("qrCode");
                                        String transactionId = childJSONObject.getString("transactionId");
                                        Intent intent = new Intent(ApproveTransferActivity.ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", transactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qrcode);
                                        intent.putExtra("q_price", ApproveTransferActivity.this.dTotalPaidAmt);
                                        ApproveTransferActivity.this.startActivityForResult(intent, ApproveTransferActivity.this.QR_PAYMENT);
                                    } else if (status.equalsIgnoreCase("-1")) {
                                        ApproveTransferActivity.this.alertLinkRegister();
                                    } else {
                                        ApproveTransferActivity.this.txtErrorMsg.setText(err_msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after every outcome of the JSON branch, including a parse
                            // failure that is only printed.
                            ApproveTransferActivity.this.reqLitecall = false;
                        }
                    } else if (res.getInt("iResult") != 0) {
                        if (!(res.getString("s_err_msg") == null || res.getString("s_err_msg").isEmpty())) {
                            String err_msg2 = res.getString("s_err_msg");
                            Log.d("error_msg", res.getString("s_err_msg"));
                            ApproveTransferActivity.this.txtErrorMsg.setText(err_msg2);
                        }
                        // Example: 12,400 ms after the start, integer division gives 12 s and the
                        // countdown shows 30 - 12 = 18; from 30,000 ms the timeout branch runs
                        // instead.
                        if (System.currentTimeMillis() - lStartTimeLoop < 30000L) {
                            int mSec = (int) (30 - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            ApproveTransferActivity.this.txtCountDown.setText(String.valueOf(mSec).trim());
                            ApproveTransferActivity.this.txtCountDown.setVisibility(View.VISIBLE);
                            // The state of the local row decides which of the two waiting messages
                            // is shown.
                            if (new dbCsgsysPayment(ApproveTransferActivity.ctx).getDataConfirm(ApproveTransferActivity.this.sq)) {
                                ApproveTransferActivity.this.txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            } else {
                                ApproveTransferActivity.this.txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            // Reposts this same Runnable, which comes to about 100 polls across
                            // the 30-second window.
                            handler.postDelayed(this, 300);
                            return;
                        }
                        ApproveTransferActivity.this.gProdProgressBar.setVisibility(View.GONE);
                        ApproveTransferActivity.this.imgRefreshGProduct.setVisibility(View.VISIBLE);
                        ApproveTransferActivity.this.txtCountDown.setVisibility(View.GONE);
                        ApproveTransferActivity.this.llRequestGProduct.setVisibility(View.VISIBLE);
                        ApproveTransferActivity.this.txtErrorMsg.setText(ApproveTransferActivity.this.getResources().getString(R.string.respond_timeout));
                        // Each timeout raises the shared timeout by intGCM_UP; the check runs
                        // before adding, so the value can pass intGCM_MaxTimeout by less than one
                        // step.
                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                        }
                        ApproveTransferActivity.this.reqLitecall = false;
                    }
                }
            });
            return true;
        } catch (Exception err) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, err.getMessage());
            return false;
        }
    }

    /**
     * The listener maps the positive button (-1) to opening the contact page and the negative
     * button (-2) to closing the activity; other buttons do nothing.
     */
    private void alertLinkRegister() {
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i != -2) {
                    if (i == -1) {
                        ApproveTransferActivity.this.goToUrl("http://www.vendor.example/contact.html");
                    }
                } else {
                    ApproveTransferActivity.this.finish();
                }
            }
        };
        final AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(this, "", getLayoutInflater().inflate(R.layout.alert_dialog_warning, null));
        mAlertWarningDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.vendor.example/contact.html");
        mAlertWarningDialog.setShowImage(false);
        mAlertWarningDialog.setTextFromDb();
        mAlertWarningDialog.setPositiveButton(android.R.string.yes, confirmListener).setNegativeButton(android.R.string.no, confirmListener).show();
    }

    /**
     * Bound from the layout; the tapped TextView's own text is used as the URL.
     */
    public void goToPP(View view) {
        goToUrl(((TextView) view).getText().toString());
    }

    /**
     * Implicit ACTION_VIEW intent; if no app can handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    private void goToUrl(String url) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * Returns false on the first problem it finds, after moving focus and showing a toast; the
     * amounts are only checked when both cash and credit are selected.
     */
    private boolean ValidateInput() {
        EditText editTextCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);
        String credit_num = editTextCredit.getText().toString().trim();
        // A card number is required only when credit is selected, and whitespace alone counts as
        // empty.
        if (chkCredit.isChecked() && credit_num.isEmpty()) {
            editTextCredit.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }
        EditText editTextCash = (EditText) findViewById(R.id.editMoney);
        EditText editTextPaidAmt = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox chkCash = (CheckBox) findViewById(R.id.radioCash);
        if (chkCash.isChecked() && chkCredit.isChecked()) {
            String cash_amt = editTextCash.getText().toString().trim();
            String credit_amt = editTextPaidAmt.getText().toString().trim();
            // An amount that cannot be parsed counts as zero
            Number cash_numAmt = 0;
            try {
                // Locale-aware parse: "1,250.50" under a US locale gives 1250.5, parsing stops at
                // the first invalid character so "12abc" gives 12, and an empty string throws and
                // leaves 0.
                cash_numAmt = NumberFormat.getNumberInstance(Locale.getDefault()).parse(cash_amt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The parsed Number is a Long or a Double, and either one's toString is text that
            // parseDouble accepts.
            double dcash_amt = Double.parseDouble(cash_numAmt.toString());
            Number credit_numAmt = 0;
            try {
                credit_numAmt = NumberFormat.getNumberInstance(Locale.getDefault()).parse(credit_amt);
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            double dcredit_amt = Double.parseDouble(credit_numAmt.toString());
            // A split payment with both amounts at zero is rejected.
            if (dcash_amt == 0.0d && dcredit_amt == 0.0d) {
                editTextCash.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if (dcredit_amt == 0.0d) {
                chkCredit.setChecked(false);
            }
        }
        return true;
    }

    String contactId = "";

    /**
     * Deletes the payment rows stored for headKey and inserts one row for each checked method.
     * When isPaid is true it uses the final table and flag "V" with amounts derived from the
     * calculated totals; otherwise it uses the temp table with an empty flag and mostly the typed
     * text.
     */
    private void SavePaymentItem(String headKey, boolean isPaid)
    {
        EditText edtCash = findViewById(R.id.editMoney);
        CheckBox radioCash = findViewById(R.id.radioCash);
        CheckBox radioCredit = findViewById(R.id.radioCredit);
        CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        CheckBox radioWallet = findViewById(R.id.radioWallet);

        EditText edtCreditCard = findViewById(R.id.edtCredit);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);

        boolean isCash = radioCash.isChecked();
        boolean isCredit = radioCredit.isChecked();
        boolean isPrompt = radioPrompt.isChecked();
        boolean isWallet = radioWallet.isChecked();

        if(isPaid) {
            dbApproveTransfer csgProviderHelper = new dbApproveTransfer(this);
            // Deleting first makes the call repeatable: saving twice for the same header replaces
            // the rows instead of duplicating them.
            csgProviderHelper.deleteItemByHeaderKey(headKey, "transfer_item_payment");
            if (isCash) {
                String cashAmount = edtCash.getText().toString().trim().replace(",", "");

                // Cash only: the recorded amount is the cash received, or the full paid amount
                // when nothing was received. If change is due, the paid amount is recorded
                // instead, so paying 100.00 for 95.00 stores "95.00" rather than the amount handed
                // over.
                if (!isCredit) {
                    if (dReceivedCashAmt == 0) {
                        cashAmount = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        cashAmount = String.format("%.2f", dReceivedCashAmt);
                    }

                    if (dChangeAmt > 0) {
                        cashAmount = String.format("%.2f", dTotalPaidAmt);
                    }

                } else {
                    // Cash and card together: cash keeps its received share, unless no card amount
                    // was received and change is due, in which case cash covers the whole paid
                    // amount.
                    cashAmount = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0 && dChangeAmt > 0) {
                        cashAmount = String.format("%.2f", dTotalPaidAmt);
                    }
                }

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "V");
                values.put("s_transfer_payment_type", "Cash");
                values.put("s_transfer_payment_amt", cashAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDb(headKey, values);
            }

            if (isCredit) {
                String creditAmount = editMoneyCredit.getText().toString().trim().replace(",", "");

                // A card used alone is charged the full paid amount when no card amount was
                // entered; in a split payment it records only its received share.
                if (!isCash) {
                    if (dReceivedCreditAmt == 0) {
                        creditAmount = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        creditAmount = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    creditAmount = String.format("%.2f", dReceivedCreditAmt);
                }

                String creditCardNumber = edtCreditCard.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "V");
                values.put("s_transfer_payment_type", "CreditCard");
                values.put("s_transfer_payment_amt", creditAmount);
                values.put("s_transfer_payment_card_number", creditCardNumber);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDb(headKey, values);
            }

            if (isPrompt) {
                // PromptPay and Wallet always record the full paid amount, even when other methods
                // are also checked, because no split is tracked for them.
                String promptAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "V");
                values.put("s_transfer_payment_type", "PromptPay");
                values.put("s_transfer_payment_amt", promptAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDb(headKey, values);
            }

            if (isWallet) {
                String walletAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "V");
                values.put("s_transfer_payment_type", "Wallet");
                values.put("s_transfer_payment_amt", walletAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDb(headKey, values);
            }

            csgProviderHelper.close();
        }else {
            dbApproveTransfer csgProviderHelper = new dbApproveTransfer(this);
            csgProviderHelper.deleteItemByHeaderKey(headKey, "transfer_item_payment_temp");
            if (isCash) {
                // The temp path keeps the cash text exactly as typed, commas included, and does
                // not apply the received and change rules used above.
                String cashAmount = edtCash.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                values.put("s_transfer_payment_type", "Cash");
                values.put("s_transfer_payment_amt", cashAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDbTemp(headKey, values);
            }

            if (isCredit) {
                String creditAmount = editMoneyCredit.getText().toString().trim();

                // In the temp path a card used alone takes the full paid amount formatted to two
                // decimals; in a split it keeps the typed text.
                if (!isCash) {
                    creditAmount = String.format("%.2f", dTotalPaidAmt);
                }

                String creditCardNumber = edtCreditCard.getText().toString().trim();

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                values.put("s_transfer_payment_type", "CreditCard");
                values.put("s_transfer_payment_amt", creditAmount);
                values.put("s_transfer_payment_card_number", creditCardNumber);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDbTemp(headKey, values);
            }

            if (isPrompt) {
                String promptAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                values.put("s_transfer_payment_type", "PromptPay");
                values.put("s_transfer_payment_amt", promptAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDbTemp(headKey, values);
            }

            if (isWallet) {
                String walletAmount = String.format("%.2f", dTotalPaidAmt);

                ContentValues values = new ContentValues();
                values.put("my_transfer_new_or_view", "");
                values.put("s_transfer_payment_type", "Wallet");
                values.put("s_transfer_payment_amt", walletAmount);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                csgProviderHelper.AddPaymentsInDbTemp(headKey, values);
            }

            csgProviderHelper.close();
        }
    }

    /**
     * Limits the two discount inputs through DecimalDigitsInputFilter and links them so that
     * editing either the amount or the percentage recomputes the other from dTotalNet.
     */
    private void setEditDiscount()
    {

        final EditText edtNumber = findViewById(R.id.edtNumber);
        final EditText edtPercent = findViewById(R.id.edtPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2,2)});

        TextWatcher editDiscountNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher detaches itself and sets isEditDiscount while it works. The setText
                // call on the other field then reaches that field's watcher, which sees the flag
                // and does nothing, so the two watchers cannot loop.
                if(!isEditDiscount) {
                    isEditDiscount = true;
                    edtNumber.removeTextChangedListener(this);
                    dDiscountPercent = 0.00;
                    String value = s.toString();
                    value = value.replaceAll(",", "");

                    Number number;
                    try {
                        // Commas are removed before parsing. An empty field throws ParseException
                        // and counts as a zero discount.
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(value);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0.00;
                        e.printStackTrace();
                    }


                    // Runs before the percentage is derived; dTotalNet is not changed by
                    // reCalculate, so the ratio below uses the same base. A discount of 50 on a
                    // net of 1000 gives 5.00 percent.
                    reCalculate();

                    // A zero or negative net would make the division meaningless, so the
                    // percentage is forced to 0 instead.
                    if(dTotalNet > 0)
                    {
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    }else{
                        dDiscountPercent = 0.00;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        TextWatcher editDiscountPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if(_Global.boolPageViewOnly)
                {
                    return;
                }

                if(!isEditDiscount) {
                    isEditDiscount = true;
                    edtPercent.removeTextChangedListener(this);
                    dDiscountNumber = 0.00;
                    String value = s.toString();
                    value = value.replaceAll(",", "");
                    Number number;
                    try {
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(value);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0.00;
                        e.printStackTrace();
                    }

                    EditText editText;
                    editText = findViewById(R.id.edtNumber);
                    // Rounds the derived amount to two decimals before storing it, so the field
                    // and dDiscountNumber hold the same value: 10 percent of 1000 gives "100.00",
                    // that is 100.0.
                    value = String.format("%.2f",(dDiscountPercent * dTotalNet) / 100);
                    dDiscountNumber = Double.valueOf(value);
                    editText.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // Called after dDiscountNumber is set, unlike the amount watcher, because
                    // reCalculate subtracts the amount and not the percentage.
                    reCalculate();
                    edtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        edtNumber.addTextChangedListener(editDiscountNumber);
        edtPercent.addTextChangedListener(editDiscountPercent);
    }

    /**
     * Recomputes paid, VAT, earned and change amounts from dTotalNet, dDiscountNumber, dVATRate
     * and dReceivedAmt, then refreshes the total views and calls showBigChange and
     * showButtonOK(false). It does nothing in view-only mode.
     */
    public void reCalculate(){

        if(!_Global.boolPageViewOnly) {
            dTotalPaidAmt = dTotalNet - dDiscountNumber;

            if (boolInclude) {
                // Inclusive VAT takes the tax part out of the gross: 107 * 7 / 100 / 1.07 = 7.00,
                // which leaves 100.00 earned.
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100 / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // Exclusive VAT is added on top: 100 at 7 percent gives 7.00 VAT and 107.00
                // earned.
                dVATAmt = (dTotalPaidAmt * dVATRate) / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }
            // Change is measured against dTempAmt, the earned amount, so it is negative while the
            // amount received is short.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = findViewById(R.id.textSumQty);
            TextView textVATAmt = findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = findViewById(R.id.textNetAmt);

            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            showBigChange();
            showButtonOK(false);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        dbApproveTransfer csgProviderHelper = new dbApproveTransfer(this);
        if(!isSave) {
            if(!_Global.boolPageViewOnly) {
                ContentValues values = new ContentValues();
                values.put("s_transfer_head_discount_percent", String.format("%.2f", dDiscountPercent));
                values.put("s_transfer_head_discount_number", String.format("%.2f", dDiscountNumber));

                csgProviderHelper.updatePosImage(values);
            }
        }
    }

    public void ClickCustomerDetail(View view){
    }

    public void onClickDate(View view){
    }

    public void showTotal(){
    }

    /**
     * Starts a wallet scan only when the wallet box is checked, at least one item exists, the paid
     * amount is above zero and the current user or organisation passes the check below. Each
     * failed check shows a toast and stops.
     */
    public void onClickWallet(View view)
    {
        CheckBox radioWallet = findViewById(R.id.radioWallet);

        if(radioWallet.isChecked())
        {
            Cursor cur_pos_item = new dbApproveTransfer(this).getPOSItems();
            int num_pos_item = 0;
            // A null cursor counts as zero items, which takes the empty-list branch.
            if (cur_pos_item != null) {
                num_pos_item = cur_pos_item.getCount();
                cur_pos_item.moveToFirst();
            }
            if (num_pos_item <= 0) {
                String strMsg = "ไม่มีรายการสินค้า";
                Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
                return;
            }

            if(dTotalPaidAmt <= 0.00)
            {
                String strMsg = "ราคารวมต้องมากกว่า 0";
                Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();
                return;
            }

            // wallet payment is only enabled for these accounts and organisations
            if (!_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")
                    && !_Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")
                    && !_Global.getOrgCode().equalsIgnoreCase("@demo")
                    && !_Global.getOrgCode().equalsIgnoreCase("@akk6")) {

                String strMsg = "ยังไม่เปิดใช้งาน";
                Toast.makeText(this, strMsg, Toast.LENGTH_LONG).show();

            } else {
                scanWallet();
            }

        }
        else
        {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the shared scan mode to 20 and passes the same 20 to the scanner call.
     */
    private void scanWallet()
    {
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, 20, false);
    }

    private void setCamera(){
    }

    private void setMoney(){
    }

    /**
     * Input filter used for the discount fields. It builds a pattern from the digit counts and
     * checks it against the field's current text.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (6,2) the pattern becomes "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?", which also
            // contains an empty alternative.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1)+ "}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matches the existing field content dest, not the incoming source. Returning "" drops
            // the insertion; returning null keeps it unchanged.
            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }

    }

    public static class CustomerDetailDialog extends myDialogFragment {

        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText editContact;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtErrorMsg;
        TextView txtCountDown;
        String strTaxIDForSearch;

        /**
         * True from onCreateView until Yes or No dismisses the dialog. The polling runnable reads
         * it to decide whether to fill the fields or stop polling.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number for the current remote lookup. It stays set across the refresh button and
         * every poll, so results are fetched for the same request, and a focus-loss search resets
         * it to null to get a new one.
         */
        String strQuestForGPerson = null;

        /**
         * Builds the fragment and attaches args. iStyle and iTheme are assigned from a static
         * method, so they are class-level fields that hold whatever the latest call set, for every
         * instance.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle = style;//defined in myDialogFragment
            iTheme = theme;//defined in myDialogFragment
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else so polling that runs later sees the dialog as open.
            boolDialogOpen = true;
            // The parent's return value is discarded; only its side effects are kept and the view
            // comes from the layout inflated below.
            super.onCreateView(inflater,container,savedInstanceState);
            final View rootView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            Bundle args = getArguments();

            // Defaults keep every field blank when no argument bundle is given; a missing key in a
            // given bundle still yields null from getString.
            String sMemBarcode = "";
            String sCusBarcode = "";
            String sCusName = "";
            strTaxIDForSearch = "";
            String sBranch = "";
            String sBranchName = "";
            String sContactID = "";
            if (args != null){
                sMemBarcode = args.getString("mem_barcode");
                sCusBarcode = args.getString("cus_barcode");
                sCusName = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                sBranch = args.getString("cus_branch");
                sBranchName = args.getString("cus_branch_name");
                sContactID = args.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");

            // Blocks dismissal by an outside tap, so Yes or No is the only way the code clears
            // boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);

            // Makes the window wrap its content and centres it horizontally; the attributes must
            // be written back with setAttributes to take effect.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            // Local partner table checked when the tax ID field loses focus, before any remote
            // lookup.
            dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) rootView.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) rootView.findViewById(R.id.editCusCode);
            edtCusName = (EditText) rootView.findViewById(R.id.editCusName);
            edtTaxID = (EditText) rootView.findViewById(R.id.editTaxId);
            edtB = (EditText) rootView.findViewById(R.id.editCusBranch);
            edtBName = (EditText) rootView.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);
            editContact = (EditText) rootView.findViewById(R.id.editContactID);
            // Fills the fields from the arguments. The code field receives the member barcode
            // value, and the cus_barcode argument read above is not used here.
            editContact.setText(sContactID);
            edtMemBarcode.setText(sMemBarcode);
            edtCusCode.setText(sMemBarcode);
            edtCusName.setText(sCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(sBranch);
            edtBName.setText(sBranchName);

            imgRefreshGPerson = (ImageView) rootView.findViewById(R.id.imageRefreshGPerson) ;
            // Manual refresh of the remote lookup. It takes the trimmed tax ID but keeps any
            // existing request number, so the provider is asked again under the same request.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);

                    // The countdown starts at the full timeout in seconds; the poll loop lowers it
                    // as time passes.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);

                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // The refresh icon is hidden while a search runs, and every end state of the
                    // poll (error, not found, found, time out) shows it again.
                    imgRefreshGPerson.setVisibility(View.GONE);

                    // The boolean result is ignored; failures are already shown through the error
                    // label or AppHelper.
                    RequestGPerson();
                }

            });

            // Attaches the tax ID text watcher with the argument 17 as given.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Runs only when focus leaves the field, so typing does not trigger
                        // lookups.
                        if (!hasFocus) {
                            //locate in local db.
                            Cursor c = dbcus.getCustomer(((EditText) view).getText().toString().trim(), 2);
                            // A non-null cursor fills all six fields from its current row without
                            // touching the remote provider.
                            if (c != null) {
                                edtCusCode.setText(c.getString(c.getColumnIndex("s_gperson_code")));
                                edtCusName.setText(c.getString(c.getColumnIndex("s_partner_name")));
                                edtTaxID.setText(c.getString(c.getColumnIndex("s_partner_tax_id")));
                                edtB.setText(c.getString(c.getColumnIndex("s_partner_branch")));
                                edtBName.setText(c.getString(c.getColumnIndex("s_partner_branch_name")));
                                edtMemBarcode.setText(c.getString(c.getColumnIndex("s_gperson_member_barcode")));
                            }else { //request lookup from the account provider.
                                strTaxIDForSearch = edtTaxID.getText().toString().trim();
                                // An empty tax ID never starts a remote search; the fields are
                                // left as they are.
                                if (!strTaxIDForSearch.isEmpty()) {
                                    gPerProgressBar.setVisibility(View.VISIBLE);

                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);

                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                    imgRefreshGPerson.setVisibility(View.GONE);

                                    // Cleared so RequestGPerson creates a fresh request number for
                                    // this new search.
                                    strQuestForGPerson = null;
                                    RequestGPerson();
                                }
                            }
                        }
                    }
                }
            );

            TextView txtBtnYes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            txtBtnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mem_Barcode = edtMemBarcode.getText().toString().trim();
                    String sCusName = edtCusName.getText().toString().trim();
                    String sCusCode = edtCusCode.getText().toString();
                    String taxID = edtTaxID.getText().toString();
                    String sBranch = edtB.getText().toString();
                    String sBranchName = edtBName.getText().toString();
                    String contactId = editContact.getText().toString();

                    // Checks run in order contact, code, name, tax ID, branch, branch name; the
                    // first empty one shows a toast, takes focus and stops the save. Only name and
                    // barcode are trimmed, so a field of spaces passes for the others.
                    if (contactId.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID" ,Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (sCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code" ,Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (sCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name" ,Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if(taxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID" ,Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if(sBranch.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch",Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if(sBranchName.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }else{
                        // Stores the confirmed values in the transfer header. The two null
                        // arguments are passed as given by this dialog.
                        dbApproveTransfer db = new dbApproveTransfer(getActivity().getApplicationContext());
                        db.updatePosHead(null, mem_Barcode, sCusCode, sCusName, taxID, sBranch, sBranchName, null, contactId);

                        // Uses the same keys that onCreateView reads from its arguments, so the
                        // receiver gets the values under the names the dialog uses.
                        Bundle b = new Bundle();
                        b.putString("mem_barcode",mem_Barcode);
                        b.putString("cus_name",sCusName);
                        b.putString("cus_barcode",sCusCode);
                        b.putString("cus_tax_id",taxID);
                        b.putString("cus_branch",sBranch);
                        b.putString("cus_branch_name",sBranchName);
                        b.putString("cus_contact_id",contactId);
                        Message msg = new Message();
                        msg.obj = b;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismiss so any poll still pending sees the dialog as
                        // closed.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }

            });

            TextView txtBtnNo = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            txtBtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel writes nothing and sends no message; it only marks the dialog closed.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return rootView;
        }

        /**
         * Sends one lookup request by tax ID to the account provider and schedules polling for its
         * answer. True means the request was accepted and polling began, not that a result
         * arrived; false means no key was available or the call threw.
         */
        boolean RequestGPerson(){
            // If the helper returns an empty key, no request is sent and the method returns false
            // before touching the UI state.
            String lockey = CsgProviderHelper.getSecureKey();
            if ( lockey.isEmpty() ) return false;

            Bundle extras = new Bundle();
            // The request number is created once and reused, because the poll below asks for
            // results by this same number.
            if ( strQuestForGPerson == null){
                strQuestForGPerson = _Global.getGID("request");
            }
            extras.putString("package_name", _Global.getPackageName());
            // The three zeros passed to CurrentDbDate are passed as given.
            extras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            extras.putString("s_quest_num", strQuestForGPerson);
            extras.putString("s_priority", "000");
            extras.putString("s_common_tabname", "gperson");
            extras.putString("s_g_person_tax_id", strTaxIDForSearch);
            extras.putString("s_function", "s_g_person_tax_id");
            extras.putString("s_cuacc", _Global.getUserEmail());
            extras.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try{
                // The helper's key goes in the arg parameter and the search fields in extras. A
                // null Bundle back means the request was not taken, and the "(n)" suffix tells
                // this case apart from "(rn)" in the poll.
                Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", lockey, extras);
                if (result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                }else{
                    // Start time for the whole poll loop. Each poll compares against it, so the
                    // total wait is bounded by the timeout, not reset on each tick.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper handler lets the runnable update views directly. The first
                    // post runs on the next loop pass, and later polls are posted one second
                    // apart.
                    Handler lookupHandler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result until it arrives or the timeout runs out
                    lookupHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll reads the key again and sends only the request number and
                            // user.
                            String lockey = CsgProviderHelper.getSecureKey();
                            Bundle extras = new Bundle();
                            extras.putString("s_quest_num", strQuestForGPerson);
                            extras.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", lockey, extras);
                            // A null reply ends polling with the "(rn)" server error.
                            if (result== null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                return;
                            }
                            // Result 8 ends polling with a not-found toast and label.
                            if (result.getInt("iResult") == 8) {
                                Toast.makeText(ctx , "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            }else if (result.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                final String sQuestNo = result.getString("s_quest_num");
                                final String sTaxID = result.getString("s_g_person_tax_id");
                                final String strJAData = result.getString("ja_list_data");
                                if ((strJAData == null) || (!strTaxIDForSearch.equalsIgnoreCase(sTaxID)) ) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }else{
                                    // An empty JSON array literal is reported as not found without
                                    // parsing.
                                    if ( strJAData.equalsIgnoreCase("[]") ) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        // Starts empty so a parse failure or empty array falls
                                        // through to the size check and is reported as not found.
                                        ContentValues c = new ContentValues();
                                        try {
                                            JSONArray jObj = new JSONArray(strJAData);
                                            if (jObj.length() > 0) {
                                                // Only the first element of the array is used; any
                                                // further matches are ignored.
                                                JSONObject data = (JSONObject) jObj.get(0);/// at index 0.
                                                CsgProviderHelper jahelper = new CsgProviderHelper();
                                                c = jahelper.toContentValues(data);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (c.size()==0){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            return;
                                        }
                                        dbPartner dbcus = new dbPartner(ctx);
                                        // If the dialog is still open, the found name, code,
                                        // barcode and contact are placed in the fields for the
                                        // user to confirm. Tax ID and branch fields are left as
                                        // typed.
                                        if (boolDialogOpen) {
                                            edtMemBarcode.setText(c.getAsString("s_gperson_member_barcode"));
                                            edtCusName.setText(c.getAsString("gperson_name"));
                                            edtCusCode.setText(c.getAsString("s_gperson_code"));
                                            editContact.setText(c.getAsString("partner_contact"));
                                        } else {
                                            String memBarcode = c.getAsString("s_gperson_member_barcode");
                                            String cusName = c.getAsString("gperson_name");
                                            String cusCode = c.getAsString("s_gperson_code");
                                            String taxID = sTaxID;
                                            String branch = edtB.getText().toString();
                                            String branchName = edtBName.getText().toString();

                                            if (cusCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            } else if (cusName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            } else if (taxID.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            } else if (branch.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            } else if (branchName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            } else {
                                                dbApproveTransfer db = new dbApproveTransfer(getActivity().getApplicationContext());
                                                db.updatePosHead(null, memBarcode, cusCode, cusName, taxID, branch, branchName, null, "");
                                            }
                                        }
                                    }
                                }
                            }else if (result.getInt("iResult") == -3) {
                                if (!boolDialogOpen) return;
                                // Example: timeout 30 s, elapsed 12500 ms; 12500 < 30000, so it
                                // shows 30 - 12500/1000 = 30 - 12 = 18 (integer division) and
                                // polls again in 1000 ms.
                                if ( (System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)){
                                    int s = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(s).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);

                                    // Re-posts this same runnable, so every poll shares
                                    // lStartTimeLoop and the request number.
                                    lookupHandler.postDelayed(this, 1000);
                                }else{
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");

                                    // After a time out, the shared timeout grows by intGCM_UP
                                    // while it is below intGCM_MaxTimeout, so later searches wait
                                    // longer. It can end above the maximum if the step overshoots
                                    // it.
                                    if ( _Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;

                                }
                            }
                        }
                    });

                }
            }catch (Throwable e){
                // Any throwable from the provider call is passed to AppHelper with the activity
                // and message, and the method reports false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Item dialog with the same shape as the contact dialog: edit fields, a progress bar and
     * countdown for a remote product lookup, and an open flag. Only its fields and factory appear
     * here.
     */
    /**
     * Builds its whole UI and all listeners in onCreateView. The fields below are filled there and
     * then shared by the listeners and clearItem.
     */
    /**
     * A dialog that fetches product details for strBarcodeForSearch. RequestGProduct dereferences
     * v, the progress, countdown, error and refresh views and llRequestGProduct, so they must be
     * assigned before it is called.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View v;

        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtQty;

        ImageView imgRefreshGPerson;
        TextView txtErrorMsg;
        TextView txtCountDown;
        /**
         * strBarcodeForSearch is the barcode each lookup uses and is refreshed from edtBarcode
         * before every remote request. strQuestForGProduct is reset to null before the automatic
         * searches.
         */
        /**
         * Sent as the lookup key and later compared, ignoring case, with the barcode in the reply.
         */
        String strBarcodeForSearch;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;
        /**
         * sSelectUm is replaced from edtUnit on every confirm. sUnitCode starts empty, and nothing
         * in this dialog assigns it before it goes to AddPosItem and insertFromBuy.
         */
        String sSelectUm = "";
        String sUnitCode = "";

        EditText edtPrice;
        EditText edtUnit;

        /**
         * Plays the same role as the contact dialog's flag, marking whether the dialog is showing.
         */
        /**
         * Polling continues and the item fields are filled only while this is true; once it is
         * false the next poll just clears reqLitecall and stops.
         */
        boolean boolDialogOpen = false;
        /**
         * Null until a product lookup creates a request number, like strQuestForGPerson above.
         */
        /**
         * A fresh id from _Global.getGID for each request; the poll uses it to ask for the result
         * of that request.
         */
        String strQuestForGProduct = null;
        /**
         * Stays true while a lookup is in flight, which blocks a second RequestGProduct call; the
         * terminal branches of the poll set it back to false.
         */
        boolean reqLitecall = false;

        /**
         * Same factory pattern as CustomerDetailDialog.newInstance: style and theme go into the
         * shared class-level fields, and args become the fragment arguments.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = style; //defined in myDialogFragment
            iTheme = theme; //defined in myDialogFragment
            f.setArguments(args);

            return f;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            super.onCreateView(inflater, container, bundle);

            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            // Set true while the dialog is shown. It is cleared only by the No button or a confirm
            // that passes validation, so a failed confirm leaves it true.
            boolDialogOpen = true;
            // Translated labels are applied to the freshly inflated view before the fields are
            // looked up and filled below.
            getTranslateFromDbItem(v);
            Bundle args = getArguments();
            String sName = "", sPrice = "", sQty = "",sCode="";
            // An edit is assumed only when arguments exist and carry a non-empty code. For
            // example, arguments with code "" are treated as a new item, so the duplicate-code
            // check on confirm still runs.
            boolean isEdit = false;
            if (args == null) {
                strBarcodeForSearch = "";
            } else {
                strBarcodeForSearch = args.getString("barcode");
                sName = args.getString("pdname");
                sPrice = args.getString("price");
                sQty = args.getString("qty");
                sSelectUm = args.getString("unit");
                sCode = args.getString("code");
                isEdit = true;
                if (sCode.isEmpty()) {
                    isEdit = false;
                }
            }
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
            llRequestGProduct = (LinearLayout) v.findViewById(R.id.llRequestGProduct);
            gProdProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct);
            // Clicking refresh starts a fresh remote search for whatever barcode is typed. The old
            // item fields are cleared first so stale values are not shown next to the new search.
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
            // The refresh listener above reads these two views only when clicked, which happens
            // after this assignment has run.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // Searches remotely at once only when a barcode arrived without a product name.
            // Arguments that already carry a name skip the request.
            if((strBarcodeForSearch!= null && !strBarcodeForSearch.isEmpty()) && (sName == null || sName.isEmpty())){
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
            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            // Kept final so the barcode focus listener can reuse this one instance for every local
            // lookup.
            final dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));

            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));
            // With no starting barcode the user is sent to type one. Otherwise focus goes to
            // price.
            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }
            // Qty and price start disabled, and nothing in this dialog enables them again, so
            // their values come only from the arguments or a local lookup.
            edtQty.setEnabled(false);
            edtPrice.setEnabled(false);

            // Runs the lookup when the barcode field loses focus and holds text. A local hit fills
            // the form, and a miss starts the remote search.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edtText = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {

                            // Look the barcode up locally first; fall back to a remote request
                            Cursor pCur = dbprod.getProd(edtText.getText().toString().trim(), 0);

                            // Any non-null cursor counts as a local hit, and its columns are read
                            // from the cursor as getProd returns it.
                            if (pCur != null) {

                                edtBarcode.setText(pCur.getString(pCur.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(pCur.getString(pCur.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(pCur.getString(pCur.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = pCur.getString(pCur.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                // A local hit always sets quantity to 1 and locks barcode, code,
                                // unit and name so the stored product identity cannot be changed.
                                edtQty.setText("1");
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                // On a local miss the trimmed barcode becomes the search key. The
                                // same progress and countdown UI is shown as for refresh before
                                // the item fields are cleared.
                                strBarcodeForSearch = edtBarcode.getText().toString().trim();
                                if(!strBarcodeForSearch.isEmpty()){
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

            // Copied into a final local so the anonymous confirm listener can read it.
            final boolean finalIsEdit = isEdit;
            ((TextView) v.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String edtbarcode = edtBarcode.getText().toString().trim();
                    String edtProDName = edtProdName.getText().toString().trim();
                    String edtPrice1 = edtPrice.getText().toString();
                    String edtQty1 = edtQty.getText().toString();
                    String edtCode1 = edtCode.getText().toString();

                    // Used only for CheckCode. It is closed at the end of the click whether or not
                    // validation passes.
                    dbProduct con = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    // Both values default to 0 and are parsed with the device locale, so in an
                    // English locale "1,234.5" becomes 1234.5. Both parses share one try, so a bad
                    // price also leaves qty at 0, and the quantity check then reports the error.
                    Number pNumber = 0, qNumber = 0;
                    try {
                        pNumber = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtPrice1);
                        qNumber = NumberFormat.getNumberInstance(Locale.getDefault()).parse(edtQty1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    double d_price = Double.parseDouble(pNumber.toString());
                    double d_qty = Double.parseDouble(qNumber.toString());

                    boolean hasError = false;
                    // Checks run in a fixed order and only the first failure is reported: empty
                    // code, duplicate code for a new item, empty name, qty of 0 or less, then
                    // empty unit. Price is not checked.
                    if (edtCode1.isEmpty()) {
                        hasError = true;
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();

                    } else if (!finalIsEdit && con.CheckCode(edtCode1)) {
                        hasError = true;
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (edtProDName.isEmpty()) {
                        hasError = true;
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (d_qty <= 0) {
                        hasError = true;
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        hasError = true;
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    }

                    if (!hasError) {
                        dbApproveTransfer dbTrnfer = new dbApproveTransfer(getActivity().getApplicationContext());
                        // The item is recorded first, then the same values are written to the
                        // product table through insertFromBuy with a last argument of 0.0.
                        dbTrnfer.AddPosItem(edtbarcode, edtProDName, 2, d_qty, d_price, sUnitCode, sSelectUm, null, edtCode1, "");

                        _Global.getToday().substring(0, 10);
                        dbProduct dbPro = new dbProduct(getActivity().getApplicationContext());
                        dbPro.insertFromBuy(edtbarcode, edtCode1, sUnitCode, sSelectUm, edtProDName, d_price, 0.0);

                        // The handler gets the raw price and quantity text as typed, not the
                        // parsed doubles.
                        Bundle data = new Bundle();
                        data.putString("barcode", edtbarcode);
                        data.putString("pdname", edtProDName);
                        data.putString("price", edtPrice1);
                        data.putString("qty", edtQty1);
                        data.putString("unit", sSelectUm);
                        data.putString("code", edtCode1);

                        Message msg = new Message();
                        msg.obj = data;
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }
                    con.close();
                }
            });

            ((TextView) v.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without writing anything or sending a message.
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            // For an opened item, found by barcode or by code, the identity fields are locked as
            // on a local hit, and the quantity keyboard action is set to Done.
            if (args != null) {
                // Look up by barcode, or by code when no barcode was given
                int flag = 0;
                String filter = strBarcodeForSearch;
                if (filter.isEmpty()) {
                    // When no barcode was given the code becomes the filter and flag 3 is passed
                    // instead of 0.
                    flag = 3;
                    filter = sCode;
                }
                Cursor pCur = new dbProduct(ctx).getProd(filter, flag);
                // Unlike the focus listener, this lookup also needs at least one row before
                // locking the fields.
                if (pCur != null && pCur.getCount() > 0) {
                    edtBarcode.setEnabled(false);
                    edtCode.setEnabled(false);
                    edtUnit.setEnabled(false);
                    edtProdName.setEnabled(false);
                    edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }

            return v;
        }

        /**
         * Loads the POS_ITEM_DIALOG texts for the user's language and applies each one whose
         * resource name matches a view id.
         */
        private void getTranslateFromDbItem(View rootView){
            String strLangCode = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTrans = new dbTranslate(ctx);
            Cursor cur = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",strLangCode);
            if(cur != null){
                cur.moveToFirst();
                int count = cur.getCount();
                if(count > 0) {
                    // Fewer than 15 stored rows causes the texts to be regenerated and queried
                    // again. For example, 10 rows triggers genTextForPOSItemDialog and
                    // genEmptyTextPOSItemDialog, then the loop walks the fresh cursor.
                    if (count < 15) {
                        dbTrans.genTextForPOSItemDialog(null);
                        dbTrans.genEmptyTextPOSItemDialog(strLangCode);
                        cur.close();
                        cur = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",strLangCode);
                        cur.moveToFirst();
                        count = cur.getCount();
                    }

                    for (int i = 0; i < count; i++) {
                        String r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String itemText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String itemType = cur.getString(cur.getColumnIndex("s_translate_item_type"));

                        // getIdentifier returns 0 for an unknown name, so rows without a matching
                        // view are skipped.
                        int iId = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                        if (iId > 0) {
                            dbTrans.genView(ctx, rootView, iId, itemText, itemType, r_id, strLangCode, "POS_ITEM_DIALOG", cvTextItem.getAsString(r_id));
                        }
                        cur.moveToNext();
                    }
                }else{
                    dbTrans.genTextForPOSItemDialog(null);
                    dbTrans.genEmptyTextPOSItemDialog(strLangCode);
                    cur.close();
                    cur = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",strLangCode);
                    if(cur != null) {
                        cur.moveToFirst();
                        count = cur.getCount();
                        for (int i = 0; i < count; i++) {
                            String r_id = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                            String itemText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                            String itemType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                            int iId = getResources().getIdentifier(r_id, "id", ctx.getPackageName());
                            if (iId > 0) {
                                dbTrans.genView(ctx, rootView, iId, itemText, itemType, r_id, strLangCode, "POS_ITEM_DIALOG", cvTextItem.getAsString(r_id));
                            }
                            cur.moveToNext();
                        }
                    }
                }
                // Closes the cursor only when the first query returned a cursor.
                cur.close();
            }
            dbTrans.close();

        }

        /**
         * Re-finds the four item views from v and empties them, leaving barcode and code untouched
         * so the search key survives.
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
         * Returns false when no request is started (failed automatic-time check, a request already
         * in flight, empty secure key, or a thrown provider call). Returns true once the first
         * provider call has returned, even if it returned null; the outcome reaches the user later
         * through the views.
         */
        boolean RequestGProduct() {
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }
            if (reqLitecall) {
                return false;
            }
            // The flag is set before the secure-key check.
            reqLitecall = true;
            String strsecret = CsgProviderHelper.getSecureKey();
            if (strsecret.isEmpty()) {
                reqLitecall = false;
                return false;
            }
            Bundle bundle = new Bundle();

            // Every call makes a new quest number, so the poll below asks only for the result of
            // this request.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");

            bundle.putString("s_g_product_barcode", strBarcodeForSearch);

            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            bundle.putString("s_function", "s_g_product_barcode");

            // The method name appears both in the URI path and as the call's method argument, and
            // the secure key travels as the call's arg string.
            String url = "content://" + "com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL";
            Uri licenseUri2 = Uri.parse(url);

            Bundle result = null;

            try {
                result = ctx.getContentResolver().call(licenseUri2, "REQ_LOOKUP_LITE_CALL", strsecret, bundle);
                // A null reply means the request was not accepted. The error text gets the suffix
                // "(n)" and the flag is cleared so the refresh icon can start a new attempt.
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // wait csgaccount data....
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Polls on the main looper so that every view update happens on the UI thread;
                    // the first poll is posted to run immediately.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is read again on each poll instead of reusing the outer
                            // strsecret.
                            String strsecret = CsgProviderHelper.getSecureKey();

                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            String url = "content://" + "com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT";
                            Uri licenseUri2 = Uri.parse(url);
                            Bundle result = null;

                            result = ctx.getContentResolver().call(licenseUri2, "REQ_LOOKUP_LITE_RESULT", strsecret, bundle);
                            // A null result while polling ends the lookup with the "(rn)" suffix.
                            if (result == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // The branches handle -3 (not ready yet), 0 (answer present) and 8
                                // (table not found); no other value has a branch here.
                                int iResult = result.getInt("iResult");

                                if (iResult == -3) {
                                    // result not ready yet: poll again each second until the timeout
                                    if (boolDialogOpen) {
                                        // Example: with a timeout of 30 and 12400 ms elapsed,
                                        // 12400 < 30000 holds. The long division gives 12400 /
                                        // 1000 = 12, so the countdown shows 30 - 12 = 18, and the
                                        // same Runnable is posted again one second later.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int sec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)) / 1000);
                                            txtCountDown.setText(String.valueOf(sec).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            h.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // After a timeout the next request gets a longer wait,
                                            // grown by intGCM_UP while below intGCM_MaxTimeout.
                                            // For example, with a step of 10 and a maximum of 35,
                                            // a timeout of 30 becomes 40.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                            reqLitecall = false;
                                        }
                                    } else {
                                        reqLitecall = false;
                                    }

                                } else if (iResult == 0) {
                                    // The flag is cleared before the payload checks, so every
                                    // early return below already leaves a retry possible.
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String s_quest_num = result.getString("s_quest_num");
                                    String s_g_product_barcode = result.getString("s_g_product_barcode");
                                    String ja_list_data = result.getString("ja_list_data");
                                    // A reply without ja_list_data is reported with the suffix
                                    // "(a)".
                                    if (ja_list_data == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    }
                                    // A reply for a different barcode is reported with the suffix
                                    // "(b)", and the request panel stays visible.
                                    if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall = false;
                                        return;
                                    }
                                    // An empty JSON array means no product matched; the dialog
                                    // shows not-found and calls clearItem.
                                    if (ja_list_data.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    // Starts empty, so a JSON parse failure or a reply with no
                                    // keys falls into the not-found branch below.
                                    ContentValues contentValues = new ContentValues();
                                    try {
                                        JSONArray jArray = new JSONArray(ja_list_data);
                                        JSONObject jResultObject = jArray.getJSONObject(0);

                                        if (jArray.length() > 0) {
                                            // _plain_app_upload_field holds JSON text that is
                                            // parsed again, and only the object under its first
                                            // key is converted to ContentValues.
                                            JSONObject jResultObject_plain_app_upload_field = new JSONObject((String) jResultObject.get("_plain_app_upload_field"));

                                            Iterator<?> keys = jResultObject_plain_app_upload_field.keys();

                                            if (keys.hasNext()) {
                                                String key = (String) keys.next();
                                                JSONObject j = (JSONObject) jResultObject_plain_app_upload_field.get(key);
                                                CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                                contentValues = csgProviderHelper.toContentValues(j);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Empty values mean nothing usable was parsed; this is
                                    // reported as not-found, the same as an empty array.
                                    if (contentValues.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    ContentValues values = new ContentValues();

                                    // The item fields are written only while the dialog is open.
                                    // The views are looked up again from v, the price comes from
                                    // s_gprod_cost_price, and the quantity always starts at 1.
                                    if (boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = v.findViewById(R.id.editBarcode);
                                        edtProdName = v.findViewById(R.id.editName);
                                        edtPrice = v.findViewById(R.id.editPrice);
                                        edtQty = v.findViewById(R.id.editQty);
                                        edtUnit = v.findViewById(R.id.editTextUnitM);
                                        edtCode = v.findViewById(R.id.editCode);
                                        edtProdName.setText(contentValues.getAsString("s_gprod_name"));
                                        edtPrice.setText(contentValues.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(contentValues.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(contentValues.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;
                                } else if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            // True only says the first call completed. The lookup result arrives asynchronously
            // through the poll and the views.
            return true;
        }

    }

    /**
     * A dialog that commits a payment type and its details both to the database and to
     * mHandlerPaymentDetails, then dismisses itself.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * Always one of "Cash", "CreditCard" or "PromptPay" once onCreateView has run; it follows
         * the radio selection and is the value saved and sent.
         */
        String sPayType;

        /**
         * Style and theme are written to static fields rather than to this instance, so the most
         * recent call sets them for every instance.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            Bundle bundle = getArguments();
            String CreditCard = "", IdCard = "", OTP = "";
            TextView btnyes, btnno;
            // With no arguments the dialog opens as Cash with empty detail fields.
            if (bundle == null) {
                sPayType = "Cash";
                CreditCard = "";
                IdCard = "";
                OTP = "";
            } else {
                // Reads the same four keys that this dialog later puts into the Bundle it sends,
                // so an earlier result can be passed back in as arguments.
                sPayType = bundle.getString("payment_type");
                CreditCard = bundle.getString("credit_number");
                IdCard = bundle.getString("id_card");
                OTP = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();

            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            RadioButton radioCash, radiocredit, radioPrompt;
            EditText editCredit, editid, editotp;
            LinearLayout llcredit, llprompt;
            RadioGroup radioGroup;
            radioCash = v.findViewById(R.id.radioCash);
            radiocredit = v.findViewById(R.id.radioCredit);
            radioPrompt = v.findViewById(R.id.radioPrompt);

            editCredit = v.findViewById(R.id.editCredit);
            editid = v.findViewById(R.id.editid);
            editotp = v.findViewById(R.id.editOTP);
            llcredit = v.findViewById(R.id.llCredit);
            llprompt = v.findViewById(R.id.llprompt);
            radioGroup = v.findViewById(R.id.radiogroup);

            editCredit.setText(CreditCard);
            editid.setText(IdCard);
            editotp.setText(OTP);

            // The preset radio is checked before any listener is attached, so opening the dialog
            // never commits a payment by itself. An unknown type such as "Voucher" falls to
            // default and is normalised to "Cash".
            switch (sPayType) {
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }


            // The group listener fires only when the selection changes, so this click handler lets
            // a tap on an already checked Cash still commit and close the dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        // Cash is saved with empty card, id and OTP values, which overwrites any
                        // earlier details.
                        dbApproveTransfer csgdb = new dbApproveTransfer(ctx);
                        csgdb.updatePosPayment(sPayType, "", "", "");

                        Bundle data = new Bundle();
                        data.putString("payment_type", sPayType);
                        data.putString("credit_number", "");
                        data.putString("id_card", "");
                        data.putString("otp", "");

                        Message m = new Message();
                        m.obj = data;
                        mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    }

                }
            });

            // Choosing Cash commits and closes at once. Choosing CreditCard or PromptPay only
            // swaps the visible detail panel and waits for the Yes button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        dbApproveTransfer csgdb = new dbApproveTransfer(ctx);
                        csgdb.updatePosPayment(sPayType, "", "", "");

                        Bundle data = new Bundle();
                        data.putString("payment_type", sPayType);
                        data.putString("credit_number", "");
                        data.putString("id_card", "");
                        data.putString("otp", "");

                        Message m = new Message();
                        m.obj = data;
                        mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            btnyes = v.findViewById(R.id.textDialogButtonYes);

            // Validates only the fields that the selected type needs. On a failure it shows a
            // toast, focuses the field and returns with the dialog still open and nothing saved.
            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed; the phone and OTP text are used as typed.
                    String strCreditCard = editCredit.getText().toString().trim();
                    String sPhone = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    dbApproveTransfer csgdb = new dbApproveTransfer(ctx);
                    // Cash needs no validation, but the save below still writes whatever text the
                    // three fields hold.
                    if (radioCash.isChecked()) {
                        // cash payment needs no further details
                    } else if (radiocredit.isChecked()) {
                        if (strCreditCard.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    } else if (radioPrompt.isChecked()) {
                        // PromptPay needs both the phone (entered in editid) and the OTP, checked
                        // in that order, so an empty phone is reported first.
                        if (sPhone.isEmpty()) {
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
                    // All three fields are saved whatever the type, and the same values go into
                    // the message, so the database and the handler always receive identical data.
                    csgdb.updatePosPayment(sPayType, strCreditCard, sPhone, sOTP);
                    Bundle data = new Bundle();
                    data.putString("payment_type", sPayType);
                    data.putString("credit_number", strCreditCard);
                    data.putString("id_card", sPhone);
                    data.putString("otp", sOTP);

                    Message m = new Message();
                    m.obj = data;
                    mHandlerPaymentDetails.sendMessage(m);
                    dismiss();
                }
            });

            btnno = v.findViewById(R.id.textDialogButtonNo);
            // Closes without saving or sending a message, so the last committed payment stays in
            // effect.
            btnno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }
    }

}
