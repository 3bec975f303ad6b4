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
import android.content.pm.PackageManager;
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
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.DatePicker;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.widget.RadioButton;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import android.widget.RadioGroup;
import java.util.Iterator;

/*
 * A purchase-entry screen. It opens the product and customer pickers, removes item rows and keeps
 * running quantity and amount totals, and limits the transaction date to a window around today and
 * to the company start date. It also toggles a VAT-inclusion flag, lays out receiver entries as
 * wrapping chips, pastes clipboard text and switches a lock setting from the menu. Each picker
 * call installs a new static Handler: messages to mHandlerDel delete an item row, and messages to
 * mHandlerCustomerMetro refresh the header. The chip layout depends on call order, because
 * RedrawLayout sets boolJustNewLine and intReceiverListTotalWidth, which setEditTextPosition then
 * reads.
 */
/*
 * Runs a purchase-entry screen for a QSBuy document. The action-bar menu leads to save, clear,
 * help-tip, print or share, lock and cancel flows. In view-only mode (_Global.boolPageViewOnly)
 * edits are refused with a toast, and the cancel and print flows read the stored head and items
 * from dbQSBuyTemp instead. Saving first requires automatic device time and a transaction date
 * after the company start date; otherwise warrningDate lets the user save anyway or open company
 * settings. Cash denomination buttons add to per-note counters and a running received amount,
 * which the clear methods reset and the show methods redraw.
 */
/*
 * Drives a quick-sale buy screen: it works out and shows the change owed and the count of each
 * received note, starts barcode scans in product or customer mode, and redraws the customer header
 * and payment panels from the temporary head record. When view-only mode is on, the editing
 * actions only show a toast. ResetXSactRunning works out the next document running number from the
 * local database and stored preferences. When no running is stored, it calls requestData, whose
 * main-thread poller passes the server result to rr.setRunning and then calls ResetXSactRunning
 * again. RefreshHeader also loads decoded bill images into the img and boolChangeImg slots.
 */
/*
 * Handles the results this purchase screen gets back from other activities and keeps its payment
 * totals in step. Scans either set the partner on the document head (through a stored QR mapping
 * or a barcode lookup) or add a product line. Picked, cropped or camera images go into image1, and
 * a chosen deposit is applied against the amount due. reCalculate derives VAT, net and change from
 * the shared double fields and writes them to the views. onClickOK reads the change it leaves
 * behind. The static handlers let other screens signal this activity after they finish.
 */
/*
 * Runs a quick-sale buy screen. It deletes or clears cart items, checks payment against the amount
 * due, and saves the sale from temporary tables into the permanent item and head tables. When help
 * tips are on, delete and save actions first open a tip dialog and carry their action code and
 * parameters in the shared bundleHelpTipSet. When tips are off, runAction executes the action at
 * once. Saving copies every temporary item row, then builds one head row from the temporary head,
 * the screen fields and the amount fields. After a successful save it updates any deposit balance,
 * resets the screen and finishes the activity.
 */
/*
 * Runs a buy screen that keeps a list of scanned or entered items in a table layout. Each add and
 * delete is mirrored into dbQSBuyTemp, and addItems and deleteItem update running quantity, total,
 * deposit, VAT and change figures incrementally in fields. Item entry and editing go through
 * ItemDetailsDialog, shown as a fragment under the tag "dialog"; results come back as messages to
 * the static handlers, which call RefreshAllItems or ScanProdBarcode. Every row carries a 1-based
 * position tag that the click handlers turn back into a child index, so tags must follow row
 * order. In view-only mode a read-only alert replaces the details dialog, and adding is refused.
 */
/*
 * Fills the buy-document screen from a local temporary database: the item table, the running
 * totals and, when the page is view-only, the bill header, customer, supplier and forwarding
 * details. ReloadAllItems has two paths. The view-only path reads a head row plus its items and
 * shows everything read-only. The edit path lists the current items and prices them with the
 * discount and VAT settings held in this activity's fields. Both paths price items the same way:
 * sum price times quantity, subtract the discount, subtract the deposit, clamp at zero, then apply
 * VAT as included or added. ReloadAllItems only appends rows, so redraws go through
 * RefreshAllItems, which clears the table first.
 */
/*
 * Manages the attachment photos and the payment-detail dialog for a QS buy screen. Three
 * attachment slots are held in the img list and the boolChangeImg array, both addressed by Image1
 * - 1. OnclickTakePhoto chooses the slot from the tapped view and shows that slot's picture in a
 * dialog. In edit mode, onClickAddPhoto's camera, gallery, rotate and remove actions change
 * tmpBill, img1 and the dialog's image view, and the dialog's confirm button then saves or clears
 * the slot in dbQSBuyTemp, so those actions must run before confirm. onClickPayment packs the
 * chosen payment type and detail fields into a Bundle and opens PaymentDetailsDialog, after
 * installing the static handlers that run RefreshPayment or SaveTransaction when they receive a
 * message.
 */
/**
 * State passes between dialogs and callbacks through instance fields rather than arguments: the
 * slot index, the current image bytes and the pending bitmap are set in one callback and read in
 * another.
 */
/*
 * Screen for a purchase document. It lists item rows in a table, keeps running quantity and amount
 * totals, and takes a header discount either as an amount or as a percent, with each field
 * rewriting the other. The static handler installed when the product picker is opened removes the
 * last row and subtracts its quantity and amount from the totals. Scanned barcodes go through
 * SetNewItem, which adds a for-sale product or opens details for an unknown one. Header values
 * such as the discount and the destination org are written through dbQSBuyTemp on pause and on
 * destroy, unless the document is saved or is view-only.
 */
/*
 * Two nested dialog fragments share the host activity's static context, activity and handler, so
 * those must be set before either dialog is shown. The customer dialog is prefilled from its
 * arguments. When the tax ID field loses focus it checks the local partner table and, if there is
 * no match, asks an external content provider for a lookup. A main-thread Runnable then polls that
 * provider once a second until it gets a result or times out. Confirming validates the fields,
 * writes them to the temporary purchase header and posts them as a Bundle to mHandlerCustomer.
 */
/**
 * The host activity's static fields are the only link the nested dialogs have to the activity; the
 * dialogs never call getActivity() for toasts or provider calls.
 */
/*
 * Shows a modal dialog for entering one purchase line and saving it both to the dbQSBuyTemp table
 * and to the product table. The dialog reads its starting values from an argument Bundle. It first
 * looks the item up locally by barcode or by code. If the item is found, the identity fields are
 * locked; if not, RequestGProduct is scheduled. On confirm, the inputs are checked in a fixed
 * order and the row is written. The entered values then go back through the static
 * mHandlerItemDetails, so QSBuyActivity must set ctx, cvTextItem and that handler before the
 * dialog opens.
 */
/**
 * Hosts shared static state that the nested dialog reads directly instead of receiving it through
 * arguments.
 */
/*
 * Shows two dialog fragments for a purchase screen. The first asks an external account content
 * provider to look up a product by barcode, then polls that provider once a second until an answer
 * arrives, and fills the item form from it. The second lets the user pick Cash, CreditCard or
 * PromptPay, stores the choice through dbQSBuyTemp.updatePosPayment and reports it as a Bundle
 * message. Both dialogs share the static ctx, and lookup errors also use thisapp. The payment
 * dialog also needs mHandlerPaymentDetails, so all of these must be set before either dialog is
 * used. In the lookup, the reqLitecall flag keeps a second request from starting while one is
 * still being polled.
 */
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
    /**
     * Static copy of the customer code, refreshed by every RefreshHeader that finds a head row.
     */
    /**
     * Static partner code. The QR handler reads it when its message arrives and passes it to
     * insertQrode.
     */
    static String sCode;
    /**
     * Replaced before every details dialog is shown, and a message on it rebuilds the item table
     * through RefreshAllItems. It is created with the no-argument Handler constructor, so it is
     * bound to the looper of the UI thread that made it.
     */
    /**
     * Receives one Message per confirmed item, whose obj is a Bundle holding the raw strings as
     * typed.
     */
    static Handler mHandlerItemDetails;
    static Handler mHandlerUnit;
    /**
     * Static handler that onClickCustomerDetails replaces on each call. Any message it gets,
     * whatever its content, triggers RefreshHeader.
     */
    /**
     * Static handler that receives the confirmed customer Bundle; the dialog only sends to it and
     * never assigns it.
     */
    static Handler mHandlerCustomer;
    private TextView txtCusName;
    private TextView txtCusBarcode;
    /**
     * Maps view id names to text passed into dbTran.genView for each translated view.
     */
    static ContentValues cvTextItem;
    /**
     * Passed to the error helper when a lookup request throws.
     */
    /**
     * Activity reference handed to AppHelper.errWaitCsgaccount when the first provider call
     * throws; static so the static nested dialog classes can reach it.
     */
    static AppCompatActivity thisapp;
    /**
     * Stays null until OnclickCusMetro runs outside view-only mode, and any message it receives
     * only calls RefreshHeader.
     */
    /**
     * Replaced with a new handler each time a QR code has no stored mapping. Whoever sends to it
     * triggers a header refresh and the insert of that mapping.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Starts as a plain Handler and is replaced by OnclickSell with one that deletes the last item
     * row.
     */
    /**
     * Starts as a plain Handler that does nothing special with messages, and each OnclickSellList
     * call replaces it with one bound to the current activity instance.
     */
    /**
     * Static and replaced on every OnclickGroupProd call, so messages always reach the handler
     * installed most recently.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Receives the payment choice. msg.obj is a Bundle with payment_type, credit_number, id_card
     * and otp. It must be set before the payment dialog's buttons are used.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Static, so they can be reached without a reference to this activity instance; onClickPayment
     * replaces both each time it runs, so only the latest pair is live.
     */
    static Handler mHandlerPaymentDetailSave;
    /**
     * Formats the running number in ResetXSactRunning. It must be assigned before that method
     * runs, or the format call throws NullPointerException.
     */
    static DecimalFormat dfRunning;
    /**
     * Shared context used by the date picker, the toasts and the database helpers from inside
     * callbacks, where this would refer to the listener.
     */
    /**
     * Static context passed to dbBUYTemp inside the delete handler.
     */
    /**
     * Used for every toast and for both content resolver calls, so it must hold a live Context
     * before a lookup starts, or ctx.getContentResolver() throws.
     */
    /**
     * Context used for every database helper and Toast in the dialog; it must be non-null before
     * the dialog is created.
     */
    /**
     * Context shared by both dialogs for the content resolver, toasts, string resources and the
     * dbQSBuyTemp and dbProduct helpers; static because the nested classes are static.
     */
    static Context ctx;
    /**
     * Static, so any screen can post to it; setupHelpTip replaces it each time it runs.
     */
    /**
     * Static handler handed to every HelpTipDialog. Because it is static, all instances of this
     * activity share it.
     */
    static Handler mHandlerHelpTip;
    /**
     * Static so it outlives any one call. onClickAddItemFromBar replaces it each time, and a
     * message to it starts another barcode scan through ScanProdBarcode.
     */
    public static Handler mHandlerScanMore;
    String strXSactSuffix;
    String strXSactBook;
    String strToday;
    String strMobilePosRefType;

    // /เก็บค่าระหว่างที่มีการคำนวณ
    /**
     * Running totals that the delete handler lowers: the quantity sum, and the amount sum built
     * from quantity × unit price.
     */
    /**
     * dVATRate is a percentage, so 7 means 7%. dSumQty is the sum of all quantities added minus
     * those deleted.
     */
    /**
     * Running totals shared by both load paths. Each reload recomputes them from the database rows
     * and the discount, deposit and VAT fields below.
     */
    /**
     * Running totals of quantity and amount. The delete handler lowers them by the removed row's
     * quantity and quantity times price.
     */
    double dSumQty = 0.0;
    /**
     * Running totals: the delete handler subtracts a removed row's quantity from dSumQty and its
     * quantity times unit price from dTotalPaidAmt.
     */
    /**
     * Money fields shared by the payment checks and SaveTransaction. dVATRate starts at 7.00 and
     * is written to the head formatted as "7.00". dChangeAmt goes negative when less was received
     * than was due.
     */
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * Stays at 7.0 in view-only mode, because only the editable branch of onCreate loads the
     * company VAT rate.
     */
    /**
     * Percentage rate: 7 means 7%, used by reCalculate both to add VAT and to extract it.
     */
    /**
     * Percentage used in the VAT formulas. The view-only path replaces the starting 7.0 with the
     * rate stored on the head row; the edit path uses whatever value the field holds.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    /**
     * Amount due that showBigChange subtracts from the received amount when boolInclude is true.
     */
    /**
     * Running figures: dTotalNet and dTotalPaidAmt are the gross item total, dTotalDiffDeposit is
     * that total less dDeposit, dTempAmt is the amount due after VAT, and dChangeAmt is
     * dReceivedAmt minus dTempAmt.
     */
    /**
     * Amount due after the discount and deposit, never below zero. When VAT is included this is
     * the gross figure shown as the net and big total.
     */
    double dTotalDiffDeposit = 0.0;
    /**
     * Running total of cash received, built up by the denomination buttons. Zero means nothing has
     * been entered, and onClickBigChangeAmt then does nothing.
     */
    double dReceivedAmt = 0.0;
    double dChangeAmt = 0.0;
    /**
     * Amount due that is used instead of dTotalDiffDeposit when boolInclude is false.
     */
    double dTempAmt = 0.0;
    /**
     * Subtracted from the discounted total before VAT; with 500 of items, 50 discount and 100
     * deposit the base becomes 350.
     */
    double dDeposit = 0.0;
    /**
     * Deposit amounts, reset to zero by clearDeposit.
     */
    double dDepositBalance = 0.0;
    double dDepVatRate = 0.0;

    double dDiscountNumber = 0.0;
    double dDiscountPercent = 0.0;
    /**
     * Keeps the item sum before the discount is taken off, while dTotalPaidAmt ends up holding the
     * discounted figure.
     */
    /**
     * Base for converting between discount amount and percent. When it is zero or less, the amount
     * watcher forces the percent to 0.
     */
    double dTotalNet = 0.0;
    /**
     * The delete handler removes child iMemRowCount - 1, so this must hold the 1-based position of
     * the row to delete.
     */
    /**
     * iMemRowCount counts rows added on screen since the last reset, and onResume reloads from
     * storage only when it is zero. The iReceived counters are cleared together with the payment
     * in ResetItems.
     */
    /**
     * Last non-zero item count loaded; a reload that finds no rows leaves the previous value in
     * place.
     */
    /**
     * Treated as a 1-based count: the delete handler removes the row at index iMemRowCount - 1.
     */
    int iMemRowCount = 0;

    /**
     * onClickDate resets these to today before every dialog, so the picker always opens on the
     * current date; the values stored after a pick are overwritten on the next open.
     */
    int mYear;
    int mMonth;
    int mDay;

    /**
     * Static, so the selected scan mode is shared across instances and starts as SCAN_BARCODE.
     */
    static int iSCAN = SCAN_BARCODE;
    /**
     * Per-note tap counts that move in step with dReceivedAmt. For example, two 500 taps and one
     * 100 tap give iReceived500 = 2, iReceived100 = 1 and dReceivedAmt = 1100.
     */
    /**
     * Counts of received notes for each denomination. showBigChange shows each count only when it
     * is above zero.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    /**
     * 1-based position of the row last opened for details, taken from the row's tag; the table
     * child index is this value minus one.
     */
    int intSelectedItem = 0;

    /**
     * Reused for every help tip, so keys such as PARAM1 stay in it from earlier actions until they
     * are overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();
    /**
     * Receiver chip state: the number of chip TextViews placed before the trailing EditText, that
     * EditText, the usable width, the width of the last laid-out row, and whether the last chip
     * started a new row.
     */
    int intCUACCCount1 = 0;
    int intCUACC_ReceiverBlockWidth = 0;

    int intReceiverListTotalWidth = 0;
    /**
     * Default header texts keyed by "txtHeader" plus the slot number, passed to genView as the
     * fallback text.
     */
    ContentValues cvText;
    boolean boolJustNewLine = true;
    /**
     * Defaults to including VAT, and the check box changes it. RefreshAllItems is run again after
     * each change.
     */
    /**
     * Selects the reCalculate branch. When true, dTotalDiffDeposit already contains VAT and it is
     * taken out; when false, VAT is added on top.
     */
    /**
     * Chooses which amounts SaveTransaction records. When true it uses the company's VAT-included
     * setting and dTotalEarnedAmt. When false it writes "N" and uses dTempAmt as both the earned
     * amount and the zero-received cash amount.
     */
    /**
     * True selects the VAT-included formula, where VAT is taken out of the total; false adds VAT
     * on top of it.
     */
    /**
     * True means prices already contain VAT, so VAT is extracted from the total; false means VAT
     * is added on top.
     */
    boolean boolInclude = true;
    Handler handlerReport = new Handler();
    // 1-based index of the attachment slot currently being edited
    int Image1;
    ImageView Metro;
    EditText edtCUACC1;

    /**
     * Request codes 11 to 15 handled in the image and deposit part of onActivityResult. They
     * differ from the 3 and 4 tested earlier in the same method.
     */
    /**
     * Request codes for startActivityForResult; each must differ from the others and from
     * DEPOSIT_LIST so results can be told apart.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;
    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;
    /**
     * Records which action was waiting for the storage permission: false for the camera, true for
     * the gallery.
     */
    boolean boolCemareOrGallery = false;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Fallback image Uri, used when a returned intent carries no data Uri; it is also the only
     * source for CAMERA_CAPTURE.
     */
    /**
     * Output file that galleryIntent asks the picker to write the cropped image into.
     */
    private static Uri fileUri = null;
    /**
     * JPEG bytes of the cropped image, filled only by the CROPED_IMAGE_OK branch.
     */
    /**
     * Bytes of the slot currently shown; null means the slot has no attachment.
     */
    byte[] img1 = null;
    /**
     * One flag per image slot, set to true when setImgBillFromData loads data into that slot of
     * img.
     */
    /**
     * One flag per image slot, read by SaveTransaction: index 0 is the main image, 1 the customer
     * image and 2 the transfer image. A slot's image is stored only when its flag is true, and
     * then img must hold bytes at that same index.
     */
    /**
     * Per-slot flag, indexed like img, set true when a slot's bytes were replaced and false when
     * the slot was cleared; it needs at least three entries because Image1 runs from 1 to 3.
     */
    /**
     * One flag per image slot, sized to maxImage by setImageDefault.
     */
    boolean[] boolChangeImg; //ถ้าเป็น true img จะเป็นรูทใหม่ ไม่ใช่รูปเดิม
    boolean boolChangeImg1 = false; //ถ้าเป็น true img1 จะเป็นรูปใหม่ ไม่ใช่รูปเดิม
    int maxImage = 3;
    /**
     * One byte array per slot; entries are replaced with set(), so the list must already hold
     * three entries or set() throws IndexOutOfBoundsException.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * Image view inside the attachment dialog that is currently open; rotate and remove act on
     * whatever it shows.
     */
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
    /**
     * Bitmap waiting to be saved by the confirm button; null, for example after Remove, makes
     * confirm clear the slot instead.
     */
    Bitmap tmpBill = null;
    int maxRequiredSize = 300;
    /**
     * Gates timerRunnable: while false, the runnable neither reads the buffer nor posts itself
     * again, so polling stops.
     */
    /**
     * Makes TimerRefresh post only once until onDestroy clears it.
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

    /**
     * When true, onPause and onDestroy skip writing the discount back.
     */
    boolean isSave = false;
    /**
     * Re-entry guard, so setText from one discount watcher does not run the other watcher's logic.
     */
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
                    c.close();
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
                c.close();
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
            // The cursor is closed only inside the outer null check.
            c.close();
        }//if #1
        dbT.close();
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

        if (c != null) c.close();
        db.close();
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
            intent.putExtra("POProduct", "Product");
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 13;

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

    /**
     * Outside view-only mode, opens ProductMetro for a result with request code 4 and records 13 in
     * CrystalPosConstants.intPageProduct. The delete handler below is installed in both modes.
     */
    public void OnclickSellList(View v) {

        if (!_Global.boolPageViewOnly) {
            Intent callProductMetro = new Intent(QSBuyActivity.this, ProductMetro.class);
            callProductMetro.putExtra("SelectProduct", "ProductMetro");
            callProductMetro.putExtra("ListProduct", "ProductList");
            callProductMetro.putExtra("POProduct", "Product");
            startActivityForResult(callProductMetro, METROSTYLE);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 13;
        }else {
            Toast.makeText(this, "Page View Only",
                    Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Converts the 1-based row count to a child index, for example 3 → index 2.
                int iRow = iMemRowCount -1;
                ImageView imgDelete;

                LayoutInflater inflater = QSBuyActivity.this.getLayoutInflater();
                TableLayout table_layout = (TableLayout) findViewById(R.id.tlInvItems);

                dbQSBuyTemp dbQSBuyTemp = new dbQSBuyTemp(ctx);

                View rowView = table_layout.getChildAt(iRow);
                double dNQty = 0.00;
                double dNAmt = 0.00;

                // If the child is not a TableRow (including a null child for an index out of
                // range), the totals are left alone but RefreshAllItems still runs.
                if ( rowView instanceof TableRow) {
                    TableRow tableRow = (TableRow) rowView;
                    TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);

                    // The text has the form "qty @ price". For "1,200 @ 35.50", strPrice becomes
                    // "35.50" here, before the commas are stripped.
                    String strUnitQty = String.valueOf(textItemQtyAndPrice.getText());
                    int iPos = strUnitQty.indexOf("@");
                    String strPrice = strUnitQty.substring(iPos + 1).trim();

                    strUnitQty = strUnitQty.replace(",", "");

                    // Stripping commas moves the "@", so its position is found again. For "1200 @
                    // 35.50" the quantity part "1200" parses to 1200.
                    iPos = strUnitQty.indexOf("@");

                    dNQty =  Double.parseDouble(strUnitQty.substring(0, iPos).trim());

                    try {
                        // The price is parsed with the default locale's NumberFormat so grouping
                        // separators are handled. On a ParseException dNAmt stays 0, so the amount
                        // total does not change.
                        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number n1 = format.parse(strPrice);
                        dNAmt = Double.parseDouble(n1.toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    table_layout.removeView(tableRow);

                    // Renumbers the detail and delete image tags from 1 after the removal, so tags
                    // match the new row positions. Every child is cast to TableRow here.
                    for (int i = 0, j = table_layout.getChildCount(); i < j; i++) {
                        TableRow trRow = (TableRow) table_layout.getChildAt(i);

                        ImageView imageItemXS = (ImageView) trRow.findViewById(R.id.imageItemsDetails);
                        imageItemXS.setTag(Integer.toString(i + 1));

                        imgDelete = (ImageView) trRow.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i + 1));
                    }

                    // Update qty, amt last row
                    dSumQty = dSumQty - dNQty;
                    // Example: removing a row of 2 at 35.5 subtracts 2 from dSumQty and 71 from
                    // dTotalPaidAmt.
                    dTotalPaidAmt = dTotalPaidAmt - (dNQty * dNAmt);
                }
                RefreshAllItems();
            }
        };
    }

    /**
     * Starts CustomerMetro without asking for a result, so the only route back into this screen is
     * the handler installed here.
     */
    public void OnclickCusMetro(View v) {

        if (!_Global.boolPageViewOnly) {
            Intent CustomerMetro = new Intent(getApplicationContext(),
                    com.solverex.crystalpos.CustomerMetro.class);
            CustomerMetro.putExtra("SelectCustomer", "SelectMetroQSBuy");
            CustomerMetro.putExtra("SecondSupplier", "Second");
            startActivity(CustomerMetro);

            // Handler to process response coming from the CustomerMetro java
            // code
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(this, "Page View Only",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * v must be a TextView; it receives the picked date, clamped to between 60 days back and 7
     * days ahead.
     */
    public void onClickDate(View v){

        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) v;

            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            DatePickerDialog dpd = new DatePickerDialog(QSBuyActivity.ctx,
                    new DatePickerDialog.OnDateSetListener(){
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            Calendar calendar = Calendar.getInstance();

                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // The picked date is formatted for display, then converted to database
                            // form for comparison with the limits.
                            String strDateFormat = _Global.toInputDateFormat(calendar.getTime(), null, null);
                            TextView textXSactDate = ((TextView)findViewById(R.id.textXSactDate));
                            String strDate = _Global.toDbDateFormat(strDateFormat, null, null);

                            // The window is computed when the date is set, not when the dialog
                            // opens. Example: if today is day 100 of the year, the allowed range
                            // runs from day 40 to day 107.
                            Calendar calendarMinDate = Calendar.getInstance();
                            Calendar calendarMaxDate = Calendar.getInstance();
                            calendarMinDate.add(Calendar.DATE, -60);// วันที่มินต่ำสิดย้อนหลัง 60 วัน
                            calendarMaxDate.add(Calendar.DATE, 7);

                            Date minDate = calendarMinDate.getTime();
                            Date maxDate = calendarMaxDate.getTime();

                            // The limits are formatted as dd-MM-yyyy so they can be shown directly
                            // in the view when clamping, and they are converted to database form
                            // for the comparisons.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String strMinDate = dateFormat.format(minDate);
                            String strMaxDate = dateFormat.format(maxDate);

                            String strMinDateDB = _Global.toDbDateFormat(strMinDate, null, null);
                            String strMaxDateDB= _Global.toDbDateFormat(strMaxDate, null, null);

                            ValidateFuction validateFuction = new ValidateFuction(QSBuyActivity.ctx);

                            // A date before the minimum shows the minimum date, a date past the
                            // maximum shows the maximum date, and each case shows a warning toast.
                            // Otherwise the picked date is shown.
                            if ( validateFuction.date1BeforDate2(strMinDateDB, strDate) )
                            {
                                if ( validateFuction.date1BeforDate2(strDate, strMaxDateDB) )
                                {
                                    txtdate.setText(strDateFormat);
                                }
                                else
                                {
                                    txtdate.setText(strMaxDate);
                                    Toast.makeText( QSBuyActivity.ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                txtdate.setText(strMinDate);
                                Toast.makeText( QSBuyActivity.ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }
                            // Runs after clamping and may move the date later again, to the
                            // company start date. It reads R.id.textXSactDate, so that check
                            // applies to that view.
                            CheckChangeDate();

                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }

                    },mYear,mMonth,mDay);
            dpd.show();
        }else
        {
            Toast.makeText(this, "Page View Only",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the shown d-m-y text as y-m-d by splitting on '-', so "a-b-c" becomes "c-b-a". With
     * fewer than three parts the string stays empty, parsing throws, and the date is left
     * unchanged.
     */
    private void CheckChangeDate() {
        TextView textXSactDate = ((TextView)findViewById(R.id.textXSactDate));
        String strDateX = textXSactDate.getText().toString();

        String[] strSplitDate = strDateX.split("-");

        strDateX = "";

        if (strSplitDate.length >= 3) {
            strDateX = strSplitDate[2] + "-" + strSplitDate[1] + "-" + strSplitDate[0];
        }

        dbCompany _company = new dbCompany(ctx);

        Cursor cmp = _company.getCompany();
        String s_company_cal_date = cmp.getString(cmp.getColumnIndex("s_company_cal_date"));

        // The comparison runs only when the stored start date has exactly 10 characters, the
        // length of yyyy-MM-dd. Otherwise no start-date check is made.
        if ( s_company_cal_date.length() == 10 ) {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date calDate = myFormat.parse(s_company_cal_date);
                Date chkDate = myFormat.parse(strDateX);

                // A date earlier than the start date is replaced by the start date, formatted
                // through toInputDateFormat, and a toast is shown.
                if ( calDate.getTime() > chkDate.getTime() ) {
                    s_company_cal_date = _Global.toInputDateFormat(calDate, 1, null );
                    textXSactDate.setText( s_company_cal_date );
                    Toast.makeText( ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException impossible){}
        }
    }
    /**
     * In view-only mode the flag is left alone and the check box is disabled after the first tap.
     */
    public void onClickCheckInclude(View v) {
        CheckBox simpleCheckBox = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
        if (!_Global.boolPageViewOnly) {
            if (simpleCheckBox.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            }else {
                boolInclude = false;
                RefreshAllItems();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            simpleCheckBox.setEnabled(false);
        }
    }

    /**
     * Widths are read when focus changes because views report zero width before they are laid out.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RelativeLayout relaCUACCreceiver = (RelativeLayout)findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView)findViewById(R.id.textCUACCLabel);
        intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Flow layout for the chips. Children are measured unconstrained and placed END_OF the
     * previous child until the row width would pass the available width; the overflowing child
     * then starts a row BELOW the first view of the previous row. Example, width 300 and chips
     * 120, 120, 100: 120, then 240 fits, then 340 wraps.
     */
    protected void RedrawLayout() {
        RelativeLayout llCUACCList1 = (RelativeLayout)findViewById(R.id.llCUACCList1);

        int intLLWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
        int intLLCount = llCUACCList1.getChildCount();
        int intAddressRowWidth = 0;

        TextView textAddr = null, lastRow = null;
        // Layout runs only with at least one chip in addition to the EditText.
        if (intLLCount > 1) {
            lastRow = (TextView) llCUACCList1.getChildAt(0);

            for (int i=0; i<llCUACCList1.getChildCount(); i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                llCUACCList1.getChildAt(i).measure(0, 0);
                int intTVwidth = llCUACCList1.getChildAt(i).getMeasuredWidth();

                if (i == 0) { // first child
                    intAddressRowWidth += intTVwidth;
                }
                else {
                    layoutParams.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(i - 1).getId());
                    int intNewRowWidth = intAddressRowWidth + intTVwidth;
                    if (intNewRowWidth > intLLWidth) {
                        boolJustNewLine = true;
                        if (i == (llCUACCList1.getChildCount() - 1)) {
                            textAddr = (EditText) llCUACCList1.getChildAt(i);
                        }
                        else {
                            textAddr = (TextView) llCUACCList1.getChildAt(i);
                        }
                        layoutParams.removeRule(RelativeLayout.END_OF);
                        intAddressRowWidth = intTVwidth;
                        // add new row
                        TextView prevTV = lastRow;
                        lastRow = textAddr;
                        // The swap leaves textAddr pointing at the previous row's first view and
                        // lastRow at this row's first view. textAddr is kept for the rest of the
                        // row, so those views also get the BELOW rule.
                        textAddr = prevTV;
                    }
                    else {
                        boolJustNewLine = false;
                        intAddressRowWidth += intTVwidth;
                    }
                    // place this view under the first view of the previous row
                    if (textAddr != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, textAddr.getId());
                    }
                }
                llCUACCList1.getChildAt(i).setLayoutParams(layoutParams);
            }
            // Shows the newest chip, which add1RecAddress adds as GONE, only after it has been
            // positioned.
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        // The width of the final row, which setEditTextPosition uses to decide whether the
        // EditText still fits.
        intReceiverListTotalWidth = intAddressRowWidth;
    }

    /**
     * Runs only when the last chip did not start a new row. If the row width plus the EditText
     * width passes the available width, the EditText goes below the last chip; otherwise it goes
     * after it and is aligned to the chip's top. Example: 250 + 80 > 300 moves it down.
     */
    protected void setEditTextPosition() {
        if (!boolJustNewLine) {
            RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int intLLWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());
            if (llCUACCList1.getChildCount() > 1) {
                TextView lastRow = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                EditText receiverET = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);
                receiverET.measure(0, 0);
                int intEditWidth = receiverET.getMeasuredWidth();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if (intReceiverListTotalWidth + intEditWidth > intLLWidth) {
                    layoutParams.addRule(RelativeLayout.BELOW, lastRow.getId());
                }
                else {
                    layoutParams.addRule(RelativeLayout.END_OF, lastRow.getId());
                    layoutParams.topMargin = lastRow.getTop();
                }
                receiverET.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Adds a chip that stays hidden until RedrawLayout places it. Tapping the chip removes it and
     * lowers the count.
     */
    private void add1RecAddress(String strAddr) {
        RelativeLayout llCUACCList1 = (RelativeLayout)findViewById(R.id.llCUACCList1);

        TextView textReceiver = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(6, 0, 0, 0);
        textReceiver.setLayoutParams(layoutParams);
        textReceiver.setVisibility(View.GONE);

        // An id is required because the RelativeLayout rules in RedrawLayout refer to sibling ids.
        int viewId = (int) System.currentTimeMillis();
        textReceiver.setId(viewId);

        textReceiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intCUACCCount1--; // one receiver less
                RelativeLayout parentLayout = (RelativeLayout) v.getParent();
                parentLayout.removeView(v); // remove view & re-adjust list width

                // Posted so the redraw runs after the removal has taken effect.
                llCUACCList1.post(new Runnable() {
                    @Override
                    public void run() {
                        // redraw the list after the view is removed
                        RedrawLayout();
                    }
                });
            }
        });

        textReceiver.setText(strAddr.trim());
        textReceiver.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        // The post-increment inserts at the current count and then bumps it, which keeps the chips
        // in front of the EditText.
        llCUACCList1.addView(textReceiver, intCUACCCount1 ++); // add TextView right before EditText

        llCUACCList1.post(new Runnable() {
            @Override
            public void run() {
                // set layout
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" "); // force refresh
    }

    /**
     * boolMode true replaces a TextView's whole text; false inserts at the EditText cursor. Below
     * API 11 the legacy text clipboard is used; otherwise only the first clip item is used, and
     * nothing happens for an empty clip or an item without text.
     */
    public void paste(View v, boolean boolMode) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if( clipboard.getText() != null ){
                if (boolMode) { // TextView
                    TextView txtTarget = (TextView) v;
                    txtTarget.setText(clipboard.getText());
                }
                else { // EditText
                    EditText edtTarget = (EditText) v;
                    edtTarget.getText().insert(edtTarget.getSelectionStart(), clipboard.getText());
                }
            }
        }
        else{
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if(item.getText() != null){
                    if (boolMode) { // TextView
                        TextView txtTarget = (TextView) v;
                        txtTarget.setText(item.getText());
                    }
                    else { // EditText
                        EditText edtTarget = (EditText) v;
                        edtTarget.getText().insert(edtTarget.getSelectionStart(), item.getText());
                    }
                }
            }
        }
    }

    private Menu menu;

    /**
     * The menu field is set only in edit mode, so setupEncrypt and SwitchEncrypt depend on this
     * branch having run. View-only mode shows the print menu with cancel hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!_Global.boolPageViewOnly) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_edit, menu);
            this.menu = menu0 = menu;
            this.menu.findItem(R.id.action_lock).setVisible(true);
            setupEncrypt();
            setupHelpTip();
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_print, menu);
            menu.findItem(R.id.action_cancel).setVisible(false);
        }
        return true;
    }

    /**
     * After getLockTrx, "1" sets isLock to false, which SwitchEncrypt turns into the lock icon and
     * saves as "1" again. The saved state is reproduced, and isLock ends as true.
     */
    private void setupEncrypt() {
        dbCookies cook = new dbCookies(this);
        cook.getLockTrx();
        cook.close();

        if (_gb.iEncryptTrx.equalsIgnoreCase("1") ) {
            isLock = false;
        } else {
            isLock = true;
        }
        SwitchEncrypt();
    }

    /**
     * Applies the current isLock state to the icon, the cookie and _gb, then flips isLock
     * so the next call switches to the other state.
     */
    private void SwitchEncrypt() {
        dbCookies cook = new dbCookies(this);

        MenuItem itemLock = menu.findItem(R.id.action_lock);
        if (!isLock) {
            itemLock.setIcon(getResources().getDrawable(R.drawable.lock));
            cook.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            itemLock.setIcon(getResources().getDrawable(R.drawable.unlock));
            cook.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }

        cook.close();
        isLock = !isLock;
    }

    /**
     * Writes the delivery text back with emoji removed by AppHelper.removeEmoji and with
     * surrounding whitespace trimmed.
     */
    private void CheckValidEmoji() {
        EditText editDelivery = (EditText) findViewById(R.id.editDelivery);
        String strDelivery = editDelivery.getText().toString().trim();

        strDelivery = AppHelper.removeEmoji(strDelivery);

        editDelivery.setText(strDelivery);
    }

    /**
     * Every handled branch returns true except the print branch. The print branch, and any id not
     * matched here, reach the super call at the end.
     */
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
            if (!_Global.boolPageViewOnly) {
                // A failed time check still consumes the event, so nothing is saved.
                if (!ValidateAutomaticTime.checkAutomaticTime(this)) {
                    return true;
                }
                // Runs before the date check, so it runs even when the save is later refused.
                CheckValidEmoji();
                dbCompany c = new dbCompany(this);
                String compStartDate = c.getStartDateSystem();
                c.close();
                // Converts the displayed transaction date into database format so it can be
                // compared with the company start date string.
                String tranDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString(), null, null);
                // Saves straight away only when the start date comes before the transaction date.
                // Otherwise the warning dialog decides, and it can still save.
                if (new ValidateFuction(this).date1BeforDate2(compStartDate, tranDate)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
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
            // Stores the help-tip choice in two places: in dbCookie, keyed by the user's email,
            // and in _Global. Positive stores 0 and negative stores 1. setupHelpTip then reapplies
            // the setting after either button.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie c = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            c.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            c.setHelpTip(_Global.getUserEmail(), 1);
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
            final CharSequence[] items = {"Print", "Save", "Share", "Cancel"};
            LayoutInflater li = this.getLayoutInflater();
            View promptsView = li.inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setView(promptsView);
            final RadioButton rdPicture = (RadioButton) promptsView.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) promptsView.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) promptsView.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) promptsView.findViewById(R.id.rdShare);
            // Each checked radio button triggers its own call: mode 0 prints, 1 saves and 2
            // shares. rdPicture selects jpg; any other choice gives pdf.
            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    boolean bPrint = rdPrint.isChecked();
                    boolean bSave = rdSave.isChecked();
                    boolean bShare = rdShare.isChecked();
                    String sFileType = rdPicture.isChecked() ? "jpg" : "pdf";
                    if (bPrint)
                        loadFileFromserver(0, sFileType); ///Print
                    if (bSave)
                        loadFileFromserver(1, sFileType); ///Save
                    if (bShare)
                        loadFileFromserver(2, sFileType); ///Share
                }
            });
            alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // No return follows, so after the dialog is shown control falls through to the super
            // call.
            alertDialog.show();

        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {
            // Cancel acts only on a document opened for viewing. In edit mode this branch does
            // nothing and the item goes on to super.
            if (_Global.boolPageViewOnly) {
                dbQSBuyTemp tb = new dbQSBuyTemp(this);
                dbQSBuy b = new dbQSBuy(this);
                // Reads the first head row of the temporary table. The cursor is closed only on
                // the path that finds a row.
                Cursor c = tb.getPOSHead();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    final String sHeadNum = c.getString(c.getColumnIndex("s_qs_head_inumber"));
                    final String sReqCancel = c.getString(c.getColumnIndex("s_req_cancel"));
                    final String sReqClosed = c.getString(c.getColumnIndex("s_req_closed"));
                    final String sPOR = c.getString(c.getColumnIndex("s_ref_by_list"));
                    final String sAlterPos = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                    final String sPOR1 = sPOR == null ? "" : sPOR;
                    String sAlterPos1 = sAlterPos == null ? "" : sAlterPos;
                    // Looks up a key from the head's s_gid. Only the value "50" leads to a dialog,
                    // and null is treated as empty so it fails that test quietly.
                    String sTB_CMA_KEY = b.getPosByGID(c.getString(c.getColumnIndex("s_gid")));
                    c.close();
                    sTB_CMA_KEY = sTB_CMA_KEY == null ? "" : sTB_CMA_KEY;
                    if (sTB_CMA_KEY.equalsIgnoreCase("50")) {
                        String sHeader = ctx.getString(android.R.string.yes);
                        String sDetail = "";
                        // Picks the message. A document already closed or cancelled only gets a
                        // notice. One listed in s_ref_by_list gets a positive button labelled for
                        // closing. Any other document gets a plain cancel prompt.
                        if (sAlterPos1.equalsIgnoreCase("close") || sAlterPos1.equalsIgnoreCase("cancel")) {
                            sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            if (!sPOR1.isEmpty()) {
                                sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                sHeader = "ปิด";
                            } else {
                                sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }
                        final String sPOReqCancel = sReqCancel == null ? "0" : sReqCancel;
                        final String sPOReqClosed = sReqClosed == null ? "0" : sReqClosed;
                        // A pending cancel or close request flag of "1" on an unaltered document
                        // forces sAlterPos1 to "close". The positive button then does nothing.
                        if (sAlterPos1.isEmpty() && (sPOReqCancel.equalsIgnoreCase("1") || sPOReqClosed.equalsIgnoreCase("1"))) {
                            sDetail = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sAlterPos1 = "close";
                        }
                        // Final copies are needed because the anonymous listener below captures
                        // them.
                        final String sAlterPO2 = sAlterPos1;
                        final String sPOR2 = sPOR1;
                        LayoutInflater factory = (LayoutInflater) ctx.getSystemService(this.LAYOUT_INFLATER_SERVICE);
                        View warningAlert = factory.inflate(R.layout.alert_dialog_warning, null);
                        final AlertWarningDialog ad = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", warningAlert);
                        ad.setsDetail1(sDetail);
                        ad.setShowImage(false);
                        ad.setTextFromDb();
                        // Unless the document is already closed or cancelled, this closes a
                        // referenced document and cancels an unreferenced one. It then resets the
                        // dbSOTemp tables, returns the outcome as the "status" extra with
                        // RESULT_OK, and finishes the screen.
                        ad.setPositiveButton(sHeader, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String sStatus = "close";
                                if (!sAlterPO2.equalsIgnoreCase("close") && !sAlterPO2.equalsIgnoreCase("cancel")) {
                                    dbQSBuy h = new dbQSBuy(ctx);
                                    if (!sPOR2.isEmpty()) {
                                        h.ClosePos(sHeadNum);
                                    } else {
                                        h.CancelPos(sHeadNum);
                                        sStatus = "cancel";
                                    }
                                    dbSOTemp c = new dbSOTemp(ctx);
                                    c.resetTables();
                                    getIntent().putExtra("status", sStatus);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });
                        ad.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        ad.show();
                    }
                } else {
                    // No head row was found, so the dialog only informs the user and offers a
                    // single dismiss button.
                    String sHeader = ctx.getString(android.R.string.yes);
                    String sDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                    LayoutInflater factory = (LayoutInflater) ctx.getSystemService(this.LAYOUT_INFLATER_SERVICE);
                    View warningAlert = factory.inflate(R.layout.alert_dialog_warning, null);
                    final AlertWarningDialog ad = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", warningAlert);
                    ad.setsDetail1(sDetail);
                    ad.setShowImage(false);
                    ad.setTextFromDb();
                    ad.setPositiveButton(sHeader, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * In view mode it takes the first item's head internal number and the head's s_gid, and only
     * the jpg choice leads anywhere, to genInvJPG. In edit mode it runs the same date-checked save
     * as the done action instead. Every path returns true.
     */
    private boolean loadFileFromserver(int status, String sFileType) {
        if (_Global.boolPageViewOnly) {
            dbQSBuyTemp tb = new dbQSBuyTemp(this);///dtl
            Cursor c = tb.getPOSItemsView();
            String sDocCode = "";
            // With no item rows, sDocCode stays empty and nothing happens.
            if (c.getCount() > 0) {
                c.moveToFirst();
                sDocCode = c.getString(c.getColumnIndex("s_qs_item_head_internal_number"));
                Cursor ch = tb.getPOSHead();///head
                if (ch.getCount() > 0) {
                    ch.moveToFirst();
                    String sGID = ch.getString(ch.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint requestDocumentCloud = new RequestDocumentCloudPrint();
                    requestDocumentCloud.setiStatus(status);
                    if (sFileType.equalsIgnoreCase("jpg")) {
                        genInvJPG(sGID, sDocCode);
                    }
                }
            }
        } else {
            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }
            dbCompany c = new dbCompany(this);
            String compStartDate = c.getStartDateSystem();
            c.close();
            String tranDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString(), null, null);
            if (new ValidateFuction(this).date1BeforDate2(compStartDate, tranDate)) {
                SaveTransactionWithTip();
                showButtonOK(true);
            } else {
                warrningDate();
            }

        }
        return true;
    }

    /**
     * Opens PrinterQSActivity for the document. Slashes are removed only from the display file
     * name, so "PO/001" becomes "PO001" while doccode keeps "PO/001".
     */
    private void genInvJPG(final String sGID, final String sDocReff) {
        final String sFileName = sDocReff.replace("/", "");
        Intent i = new Intent(this, PrinterQSActivity.class);
        i.putExtra("s_gid", sGID);
        i.putExtra("s_file_display_name", sFileName);
        i.putExtra("doccode", sDocReff);
        i.putExtra("s_ref_type", "POM");
        this.startActivity(i);
    }

    /**
     * Offers three choices when the transaction date is before the company start date. Yes saves
     * anyway, but unlike the normal path it does not call showButtonOK. No closes the dialog. Edit
     * opens Company2Activity.
     */
    private void warrningDate() {
        LayoutInflater li = this.getLayoutInflater();
        View msgView = li.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog myDia = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", msgView);
        myDia.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        myDia.setsHeader(("Warrning"));
        myDia.setShowImage(false);
        myDia.setTextFromDb();
        myDia.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This path skips the start-date rule by design of the dialog, so a save can
                // happen here with an early date.
                SaveTransactionWithTip();
            }
        });
        myDia.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        myDia.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        myDia.show();
    }

    @Override
    // Override method onBackPressed
    public void onBackPressed() {
        // The temporary view data is reset after the screen has begun to close, so a later visit
        // starts from a clean view.
        super.onBackPressed();
        dbQSBuyTemp tb = new dbQSBuyTemp(this);
        tb.resetView();
    }

    private void SignIn() {
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp() {
        Intent intent = new Intent(this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs out through CsgProviderHelper and then starts MainActivity. This screen is not
     * finished here.
     */
    private void SignOut() {
        CsgProviderHelper csgproviderhelper = new CsgProviderHelper();
        csgproviderhelper.SignOut(this);
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }

    private void About() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void InstallZXingFromPlayStore() {
        // Opens the store details page for the package named in the URI. This throws if no app can
        // handle the market scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }

    ///Customer Lookup
    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing when no cash has been entered. Otherwise it clears the counters and any typed
     * amount before redrawing, so showBigChange sees a zero total. It then re-enables the OK
     * state.
     */
    public void onClickBigChangeAmt(View view) {
        if (dReceivedAmt == 0) {
            return;
        }
        clearChangeAmt();
        clearEditCash();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * Only expands the total panel and switches its icon to the reduce image. It never collapses
     * the panel. requestLayout runs in both cases.
     */
    public void showTotal() {
        ImageView b = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal);
        if (rl.getVisibility() == View.INVISIBLE || rl.getVisibility() == View.GONE) {

            rl.setVisibility(View.VISIBLE);
            b.setImageResource(R.drawable.reduce);

        }
        rl.requestLayout();
    }

    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        dReceivedAmt = 0;
    }

    private void clearEditCash() {
        EditText et = (EditText) findViewById(R.id.editMoney);
        // The empty statement skips an already empty field. Only a non-empty field clears its text
        // and resets dReceivedAmt.
        if (et.getText().toString().isEmpty()) ;
        else {
            et.setText("");
            dReceivedAmt = 0;
        }
    }

    ///Button 1000 baht
    public void onClick1000(View view) {
        // The typed cash amount is cleared first so it is never mixed with the button total. Each
        // tap then adds one note and 1000 to the total, redraws, and passes false to showButtonOK.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived1000 += 1;
            dReceivedAmt += 1000.0D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ///Button 500 baht
    public void onClick500(View view) {
        // Same sequence as onClick1000 for a 500 note. For example, after one 1000 tap, one 500
        // tap leaves dReceivedAmt at 1500.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived500 += 1;
            dReceivedAmt += 500.0D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ///Button 100 baht
    public void onClick100(View view) {
        // Same sequence for a 100 note. Only the iReceived100 counter changes, along with the
        // running total.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived100 += 1;
            dReceivedAmt += 100.0D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ///Button 50 baht
    public void onClick50(View view) {
        // Same sequence for a 50 note. The total is a double, so small sums such as 50 + 20 stay
        // exact.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived50 += 1;
            dReceivedAmt += 50.00D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    ///Button 20 baht
    public void onClick20(View view) {
        // Same sequence for a 20 note. In view-only mode a long toast is shown and no counter
        // changes.
        if (!_Global.boolPageViewOnly) {
            clearEditCash();
            iReceived20 += 1;
            dReceivedAmt += 20.0D;
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    static final int iSCAN_PROD = 2;
    static final int iSCAN_CUS = 3;

    /**
     * Works out the change from fields set elsewhere and redraws the change total and the five
     * note counters. It never changes the received amounts itself.
     */
    public void showBigChange(){

        // Example: received 1000 with dTotalDiffDeposit 850 gives a change of 150. With
        // boolInclude false, dTempAmt is subtracted instead.
        if(boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
        }else{
            dChangeAmt = dReceivedAmt - dTempAmt;
        }


        TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        // A change of zero or less, such as 800 received against 850 due, shows "0.00" rather than
        // a negative value.
        if(dChangeAmt > 0){
            CsgProviderHelper cph = new CsgProviderHelper();
            textBigChangeAmt.setText(cph.Format(1,dChangeAmt));
        }else{
            textBigChangeAmt.setText("0.00");
        }

        TextView text1000cnt = (TextView) findViewById(R.id.text1000cnt);
        // A count of zero clears the label instead of showing "0", and the same rule holds for
        // every denomination below.
        if(iReceived1000 > 0) {
            text1000cnt.setText(Integer.toString(iReceived1000));
        }
        else{
            text1000cnt.setText("");
        }

        TextView text500cnt = (TextView) findViewById(R.id.text500cnt);
        if(iReceived500 > 0) {
            text500cnt.setText(Integer.toString(iReceived500));
        }
        else{
            text500cnt.setText("");
        }

        TextView text100cnt = (TextView) findViewById(R.id.text100cnt);
        if(iReceived100 > 0) {
            text100cnt.setText(Integer.toString(iReceived100));
        }
        else{
            text100cnt.setText("");
        }

        TextView text50cnt = (TextView) findViewById(R.id.text50cnt);
        if(iReceived50 > 0) {
            text50cnt.setText(Integer.toString(iReceived50));
        }
        else{
            text50cnt.setText("");
        }

        TextView text20cnt = (TextView) findViewById(R.id.text20cnt);
        if(iReceived20 > 0) {
            text20cnt.setText(Integer.toString(iReceived20));
        }
        else{
            text20cnt.setText("");
        }


    }

    /**
     * Shows a long toast naming the lookup, and nothing else happens in this method.
     */
    public void ClickProductLookup(View v){

        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();

    }

    public void ClickPaymentLookup(View v){

        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();

    }

  // bar code scan
    public void onClickScanProdBarcode(View view) {

        // Same guard as the other click handlers: in view-only mode the action is replaced by a
        // "Page View Only" toast.
        if (_Global.boolPageViewOnly == false) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanProdBarcode() {
        // The mode is stored before the scanner starts, so iSCAN already matches this request when
        // the scan result comes back.
        iSCAN = iSCAN_PROD;
        BarcodeLibZxing.onScan(this, iSCAN_PROD, false);
    }

    // start metro

    public void onClickMemberDetails(View view) {
        if(_Global.boolPageViewOnly == false){

            // Passes a null View to OnclickCusMetro, so that method must not rely on its view
            // argument.
            OnclickCusMetro(null);

        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    // member details quick card scan here
    public void onClickMemberDetailsQR(View view) {
        // Behaves the same as onClickScanCustomerBarcode: both start a scan in customer mode.
        if(_Global.boolPageViewOnly == false){
            ScanCustomerBarcode();
        }
        else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClickScanCustomerBarcode(View view) {

        if (_Global.boolPageViewOnly == false) {

            ScanCustomerBarcode();

        } else {

            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void ScanCustomerBarcode() {
        iSCAN = iSCAN_CUS;
        BarcodeLibZxing.onScan(this, iSCAN_CUS, false);
    }

    public void onClickCustomer(View view) {

        LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);

        // Only GONE counts as hidden, so a panel that is INVISIBLE is switched to GONE.
        if(llCus.getVisibility() == View.GONE){
            llCus.setVisibility(View.VISIBLE);
        }
        else{
            llCus.setVisibility(View.GONE);
        }

    }

    public void onClickCustomerDetails(View view) {
        if (_Global.boolPageViewOnly == false) {

            // The handler is built on the thread that handles the click, which is the main thread,
            // so RefreshHeader runs there when the dialog sends a message.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID = (TextView) findViewById(R.id.textCusContactID);

            // Reads the values that RefreshHeader wrote into the hidden customer views, trimmed,
            // so the dialog opens prefilled with the current customer.
            String memBarcode = textMemBarcode.getText().toString().trim();
            String cusBarcode = textCusCode.getText().toString().trim();
            String cusTaxId = textCusTaxID.getText().toString().trim();
            String cusName = textCusName.getText().toString().trim();
            String cusBranch = textCusBranch.getText().toString().trim();
            String cusBranchName = textCusBranchName.getText().toString().trim();
            String cusContactId = textCusContactID.getText().toString().trim();

            Bundle bReturn = new Bundle();
            bReturn.putString("mem_barcode", memBarcode);
            bReturn.putString("cus_barcode", cusBarcode);
            bReturn.putString("cus_name", cusName);
            bReturn.putString("cus_tax_id", cusTaxId);
            bReturn.putString("cus_branch", cusBranch);
            bReturn.putString("cus_branch_name", cusBranchName);
            bReturn.putString("cus_contact_id", cusContactId);


            getCustomerDetailsDialog(bReturn);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    private void ResetXSactRunning() {

        dbCookie cookie = new dbCookie(this);
        // Decimal and amount format settings are applied before any amounts or runnings are
        // formatted.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = cookie.getMobileRefType("QS");
        strXSactBook = cookie.getXSactBook(strMobilePosRefType);
        dbQSBuy dbBuy = new dbQSBuy(this);
        String sHardwareKey = _Global.getHardwareNumber();
        // A hardware key of "--" becomes "1", so the running description always ends with a key,
        // for example suffix "S" plus "1" gives "S1".
        if (sHardwareKey.equalsIgnoreCase("--")) sHardwareKey = "1";
        int iSeq = 1;
        // Example: book "B" and sequence 1 give "B/1", and the reference becomes the ref type
        // followed by "B/1".
        String sSuffixSeq = strXSactBook + "/" + iSeq;
        String sRef = strMobilePosRefType + sSuffixSeq;
        int iRunning = dbBuy.getXsactRunning(sRef, strXSactBook, strXSactSuffix);


        SharedPreferences spDocRunning = getSharedPreferences("DocRuning", MODE_PRIVATE);
        // A value of -1 means the preference has never been stored.
        int iSpPOSRuning = spDocRunning.getInt("POSRuning", -1);
        int iSpQSRuning = spDocRunning.getInt("QSRuning", -1);

        // If either stored running is missing, the server is asked for the last number. The code
        // still goes on to show the local running, and the poller in requestData calls this method
        // again once the reply arrives.
        if (iSpPOSRuning == -1 || iSpQSRuning == -1) {

            // no stored running yet: ask the server for the last document number
            String sRunningForCheckDocNo = strXSactSuffix + sHardwareKey;
            String xSessionSuffix = cookie.getMobileRefType("BUY");
            // In this branch the book shown on screen comes from the "BUY" ref type, not from the
            // "QS" one read above.
            strXSactBook = cookie.getXSactBook(xSessionSuffix);

            String s_prefix = "";
            int i = 0;
            // Builds a comma-separated prefix list, one entry for each ref type. Example: types X
            // and Y, book B and suffix S give "XB/S,YB/S".
            for (String b : _gb.sRefTypes) {
                String strXSactBook = cookie.getXSactBook(xSessionSuffix);
                if (i == 0) {
                    s_prefix += b + strXSactBook + "/" + strXSactSuffix;
                } else {
                    s_prefix += "," + b + strXSactBook + "/" + strXSactSuffix;

                }
                i++;
            }

            requestData(s_prefix, sRunningForCheckDocNo);

        } else if (!spDocRunning.getBoolean("UseQSRuning", false)) {
            // When UseQSRuning is false, the larger of the local running and the stored QS running
            // plus one is used. Example: local 100005 and stored 100010 give 100011, while local
            // 100012 stays as it is.
            int iNextQSRuning = spDocRunning.getInt("QSRuning", -1) + 1;
            if (iRunning <= iNextQSRuning) {
                iRunning = iNextQSRuning;
            }
        }

        // Runnings from 0 to 99999 are raised to 100001, so 42 becomes 100001. Negative values and
        // values of 100000 or more stay as they are.
        if (iRunning >= 0 && iRunning < 100000) {
            iRunning = 100001;
        }

        ((TextView) findViewById(R.id.textXSactDate)).setText(strToday);
        // The description is the formatted running, a dash, the suffix and the hardware key, for
        // example the running followed by "-S1".
        String sXSactRunningDesc = dfRunning.format(iRunning) + "-" + strXSactSuffix + sHardwareKey;
        TextView textRefType = (TextView) findViewById(R.id.textRefType);
        TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView textXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        textRefType.setText(strMobilePosRefType);
        textXSactBook.setText(strXSactBook);
        textXSactRunning.setText(sXSactRunningDesc);


    }


    public void requestData(String sPrefix, String sSuffix) {

        final String sSecureKey = CsgProviderHelper.getSecureKey();

        // With no secure key, no request is sent, and the screen keeps the running that was
        // already shown.
        if (sSecureKey.isEmpty()) return;

        JSONObject jRunning = new JSONObject();
        // A JSONException is ignored, so the query may be sent without the account or org fields.
        try {
            jRunning.put("s_cuacc", _Global.getUserEmail());
            jRunning.put("s_orgcode",_Global.getOrgCode());

        } catch (JSONException e) {
        }

        String sRequestQuery = jRunning.toString();
        Bundle bExtras = new Bundle();
        _Global.getGID("request");
        bExtras.putString("s_prefix",sPrefix);
        bExtras.putString("xsact_suffix", sSuffix);
        // The server function is named here, and the JSON query goes under its own key.
        bExtras.putString("s_function", "s_get_last_doc_number_v2");
        bExtras.putString("s_get_last_doc_number", sRequestQuery);
        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        // Starts the request with a progress message and the value 15, and the poller below waits
        // for its outcome.
        rr.DownloadingContinue(this, bExtras, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);

        // poll until the request finishes, then refresh the running number
        final Handler handler = new Handler(Looper.getMainLooper());
        // Checks the request every 300 ms on the main looper. The loop has no limit of its own and
        // stops only when rr reports that it is complete or has failed.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (rr.isComplete) {

                    JSONObject jRunning = rr.jResult;
                    // The result is passed to rr.setRunning before ResetXSactRunning runs again.
                    // If the stored runnings are still missing after that, another request is
                    // sent.
                    rr.setRunning(jRunning, getApplicationContext());

                    ResetXSactRunning();

                } else if (rr.isError() == true) {
                    // On error the activity closes only if rr.isClose() is true. Otherwise polling
                    // stops and the screen stays open.
                    if (rr.isClose()) finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });

    }


    private void RefreshPayment() {
        dbQSBuyTemp temp = new dbQSBuyTemp(this);

        // Editable mode reads getPosPayment, and view-only mode reads getPosPaymentView. Only the
        // first row is shown.
        if (!_Global.boolPageViewOnly) {
            Cursor cur = temp.getPosPayment();
            TextView payType = (TextView) findViewById(R.id.payType);
            TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
            TextView detailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtotp = (TextView) findViewById(R.id.txtotp);
            TextView detailPay2 = (TextView) findViewById(R.id.Detailpay2);
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlBank = (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);
                String sPaytype = cur.getString(cur.getColumnIndex("s_qs_head_payment_type"));
                String sCredit = cur.getString(cur.getColumnIndex("s_qs_head_credit_card"));
                String sbarcode = cur.getString(cur.getColumnIndex("s_qs_head_id_card"));
                String sotp = cur.getString(cur.getColumnIndex("s_qs_head_otp_promptpay"));
                // Nulls are turned into empty strings, and an empty payment type is shown as
                // "Cash", which falls into the default branch.
                if (sPaytype == null) sPaytype = "";
                if (sCredit == null) sCredit = "";
                if (sbarcode == null) sbarcode = "";
                if (sotp == null) sotp = "";
                if (sPaytype.isEmpty()) {
                    sPaytype = "Cash";
                }
                payType.setText(sPaytype);

                // Matches exact, case-sensitive strings. Any other type clears the detail texts
                // and leaves rlBank unchanged.
                switch (sPaytype) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText(sCredit);
                        detailPay2.setVisibility(View.GONE);
                        // The bank row is hidden only for CreditCard and PromptPay.
                        rlBank.setVisibility(View.GONE);
                    break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        detailPay.setText(sbarcode);
                        detailPay2.setText(sotp);
                        detailPay2.setVisibility(View.VISIBLE);
                        rlBank.setVisibility(View.GONE);
                    break;
                    default:
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText("");
                        detailPay2.setText("");
                    break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        } else {
            // This branch does not turn nulls into empty strings, so the payment type must be
            // non-null here, because a switch on a null String throws NullPointerException.
            Cursor cur = temp.getPosPaymentView();
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.VISIBLE);
                TextView payType = (TextView) findViewById(R.id.payType);
                TextView txtcredit = (TextView) findViewById(R.id.txtcredit);
                TextView detailPay = (TextView) findViewById(R.id.Detailpay);
                TextView txtotp = (TextView) findViewById(R.id.txtotp);
                TextView detailPay2 = (TextView) findViewById(R.id.Detailpay2);
                String sPaytype = cur.getString(cur.getColumnIndex("s_qs_head_payment_type"));
                String sCredit = cur.getString(cur.getColumnIndex("s_qs_head_credit_card"));
                String sbarcode = cur.getString(cur.getColumnIndex("s_qs_head_id_card"));
                String sotp = cur.getString(cur.getColumnIndex("s_qs_head_otp_promptpay"));
                payType.setText(sPaytype);
                switch (sPaytype) {
                    case "CreditCard":
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText(sCredit);
                        detailPay2.setVisibility(View.GONE);

                        break;
                    // Every case ends in break, so placing default before PromptPay does not
                    // change which branch runs. This branch also makes payType visible and never
                    // touches rlBank.
                    default:
                        payType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        detailPay.setText("");
                        detailPay2.setText("");
                        break;
                    case "PromptPay":
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);
                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");
                        detailPay.setText(sbarcode);
                        detailPay2.setText(sotp);
                        detailPay2.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);
            }
        }

    }

    private void RefreshHeader() {
        dbQSBuyTemp temp = new dbQSBuyTemp(this);
        // Only the first head row is used. With no rows, none of the header views change.
        Cursor cur = temp.getPosHead();
        if (cur.getCount() > 0) {
            cur.moveToFirst();

            TextView textMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView textCusName = (TextView) findViewById(R.id.textCusName);
            TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView textCusContactID=(TextView)findViewById(R.id.textCusContactID);

            String memBarcode = cur.getString(cur.getColumnIndex("s_qs_head_member_barcode"));
            String cusCode = cur.getString(cur.getColumnIndex("s_qs_head_gperson_code"));
            String cusName = cur.getString(cur.getColumnIndex("s_qs_head_gperson_name"));
            String cusTaxId = cur.getString(cur.getColumnIndex("s_qs_head_gperson_taxid"));
            String cusBranch = cur.getString(cur.getColumnIndex("s_qs_head_gperson_branch"));
            String cusBranchName = cur.getString(cur.getColumnIndex("s_qs_head_gperson_branch_name"));
            String contactId = cur.getString(cur.getColumnIndex("s_contact_id"));


            sCode = cusCode;
            TextView textCusQrcode = (TextView) findViewById(R.id.textCusQrcode);
            String cusQrcode = cur.getString(cur.getColumnIndex("s_qs_head_gperson_qrcode"));
            textCusQrcode.setText(cusQrcode);

            // The customer code, tax ID, branch and contact views are hidden but still hold their
            // values, and onClickCustomerDetails reads them back from there.
            textCusQrcode.setVisibility(View.GONE);

            textCusName.setText(cusName);
            textMemBarcode.setText(memBarcode);
            textCusCode.setText(cusCode);
            textCusCode.setVisibility(View.GONE);

            textCusTaxID.setText(cusTaxId);
            textCusTaxID.setVisibility(View.GONE);

            textCusBranch.setText(cusBranch);
            textCusBranch.setVisibility(View.GONE);

            textCusBranchName.setText(cusBranchName);
            textCusBranchName.setVisibility(View.GONE);

            textCusContactID.setText(contactId);
            textCusContactID.setVisibility(View.GONE);

            TextView txtCusTaxid = (TextView) findViewById(R.id.txtCusTaxid);
            txtCusTaxid.setText(cusTaxId);

            String imgMain = cur.getString(cur.getColumnIndex("qs_head_main_image_data"));
            String imgCus = cur.getString(cur.getColumnIndex("qs_head_customer_image_data"));
            String imgTransfer = cur.getString(cur.getColumnIndex("qs_head_transfer_image_data"));

            // Both discounts are stored in fields, but only the discount number is shown,
            // formatted with Format(2, ...).
            dDiscountPercent = cur.getDouble(cur.getColumnIndex("s_qs_head_discount_percent"));
            dDiscountNumber = cur.getDouble(cur.getColumnIndex("s_qs_head_discount_number"));

            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            edtNumber.setText(CsgProviderHelper.Format(2,dDiscountNumber));

            // Slots 0, 1 and 2 hold the main, customer and transfer images. A null or empty value
            // leaves the slot as it was.
            setImgBillFromData(imgMain ,0);
            setImgBillFromData(imgCus ,1);
            setImgBillFromData(imgTransfer ,2);

            clearDeposit();

            String s_gperson_pos_orgcode = cur.getString(cur.getColumnIndex("s_qs_head_gperson_orgcode"));
            String s_dest_orgcode = cur.getString(cur.getColumnIndex("s_dest_orgcode"));

            RelativeLayout  rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);

            if(s_gperson_pos_orgcode == null) s_gperson_pos_orgcode = "";
            if(s_dest_orgcode == null) s_dest_orgcode = "";
            // A destination org code replaces the customer org code and makes the send icon blink,
            // fading from 0.2 to full opacity over 800 ms after a 300 ms delay, reversing and
            // repeating without end.
            if(!s_dest_orgcode.isEmpty()){
                s_gperson_pos_orgcode = s_dest_orgcode;
                Animation visibleAnim1 = new AlphaAnimation(0.2f, 1.0f);
                visibleAnim1.setDuration(800);
                visibleAnim1.setStartOffset(300);
                visibleAnim1.setRepeatMode(Animation.REVERSE);
                visibleAnim1.setRepeatCount(Animation.INFINITE);
                ImageView imgSendInv = (ImageView) findViewById(R.id.imgSendInv);
                imgSendInv.setAnimation(visibleAnim1);
                imgSendInv.startAnimation(visibleAnim1);

            }if(s_gperson_pos_orgcode.isEmpty()) {
            // for any person metro scan case
                boolean boolMetroMember = false;
                // Compares the signed-in email with each listed user, ignoring case. A match shows
                // the contact ID, and otherwise the forwarding row is hidden.
                for(String sUser : _gb.listSPUSer ){
                    if(_Global.getUserEmail().equalsIgnoreCase(sUser)){
                       boolMetroMember = true;
                        break;
                    }
                }
                if(boolMetroMember){
                    TextView txtCusContactID = (TextView) findViewById(R.id.txtCusContactID);
                    txtCusContactID.setText(contactId);
                }else {
                        // for normal case
                        rlFwOrg.setVisibility(View.GONE);
                    }


            }else{
                // A known org code is shown with the contact ID in the forwarding row.
                EditText txtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                TextView txtCusContactID = (TextView) findViewById(R.id.txtCusContactID);
                txtCusOrgcode.setText(s_gperson_pos_orgcode);
                txtCusContactID.setText(contactId);
            }


            // hide the forwarding organisation row outside the cloud ERP app
            String packageNameApp = _Global.getPackageName();

            // Whatever the branch above did, the forwarding row is hidden unless the app's package
            // name matches the one checked here, ignoring case.
            if(!(packageNameApp.equalsIgnoreCase("com.solverex.clouderp"))){
                rlFwOrg.setVisibility(View.GONE);
            }


        }
        cur.close();
    }



    private void setImgBillFromData(String imgBase64Data ,int indexOfimage){

        // Null or empty data leaves both the image slot and its flag unchanged.
        if(imgBase64Data == null || imgBase64Data.isEmpty()){
            return;
        }else if(imgBase64Data != null){

            // Android Base64 decoding throws IllegalArgumentException on malformed input, and
            // nothing here catches it.
            byte[] decodedString1 = Base64.decode(imgBase64Data, Base64.DEFAULT);
            // img.set needs the index to exist already and boolChangeImg to be allocated.
            // Otherwise these two lines throw.
            img.set(indexOfimage ,decodedString1);
            boolChangeImg[indexOfimage] = true;
        }

    }


    /**
     * Shows CustomerDetailDialog with the given bundle as arguments, using the framework
     * (android.app) fragment manager.
     */
    private void getCustomerDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // such dialog is shown at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // Adding to the back stack lets the back key undo this transaction, closing the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        // show() commits the transaction and tags the new fragment "dialog", the tag the removal
        // above looks for on the next call.
        newFragment.show(ft, "dialog");

    }


    /**
     * Dispatches every returned result. ZXing scans come first (partner or product by iSCAN), then
     * raw scan request 3 (partner), then 4 (refresh items). After that, the RESULT_OK image and
     * deposit codes are checked independently of the earlier branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String barcode;
        if (!_Global.boolPageViewOnly) {
            RefreshHeader();
        }
        // parseActivityResult returns null for request codes that are not the ZXing integrator's,
        // so the other request codes fall through to the else-if chain below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {

            if (result.getContents() == null)
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            else {
                if (iSCAN == iSCAN_CUS) {
                    if (resultCode == RESULT_OK) {
                        String contact = "";
                        String customerName = "";
                        String customerCode = "";
                        String customertax = "";
                        String customerbranch = "";
                        String customerbranchname = "";
                        int db_qrcode = 0;

                        barcode = result.getContents();
                        String scanFormat = result.getFormatName();

                        // A QR code is taken whatever isBarcodeFormat returns; any other format must
                        // pass that check.
                        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1 || scanFormat.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(this);
                            if (!scanFormat.equalsIgnoreCase("QR_CODE")) {
                                Cursor customer = dbcus.getCusDetail(barcode, "Barcode");
                                if (customer == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    customerCode = customer.getString(customer.getColumnIndex("s_gperson_code"));
                                    customerName = customer.getString(customer.getColumnIndex("s_partner_name"));
                                    customertax = customer.getString(customer.getColumnIndex("s_partner_tax_id"));
                                    customerbranch = customer.getString(customer.getColumnIndex("s_partner_branch"));
                                    customerbranchname = customer.getString(customer.getColumnIndex("s_partner_branch_name"));
                                    contact = customer.getString(customer.getColumnIndex(dbcus.CONTACT_ID));
                                    dbQSBuyTemp db = new dbQSBuyTemp(this);
                                    db.updatePosHead(null, barcode, customerCode, customerName, customertax, customerbranch, customerbranchname, null, contact);
                                    RefreshHeader();
                                }
                            } else {
                                // Looks up whether this QR code is already mapped for the book in
                                // strXSactBook. A null cursor leaves the count at 0, which is
                                // treated as no mapping.
                                Cursor cs_qrcode = dbcus.getQrode(barcode, strXSactBook);
                                String qrcode = barcode;
                                if (cs_qrcode != null) {
                                    db_qrcode = cs_qrcode.getCount();
                                }

                                // Unmapped code: open CustomerMetro so a partner can be picked. If
                                // a mapping already exists, nothing further happens here.
                                if (db_qrcode == 0) {
                                    Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
                                    i.putExtra("SelectCustomer", "SelectMetroQSBuy");
                                    i.putExtra("SecondSupplier", "Second");
                                    i.putExtra("Qrcode", qrcode);
                                    startActivity(i);
                                    // The handler captures this qrcode. When CustomerMetro (or
                                    // anyone) messages it, the header is refreshed and the code is
                                    // stored against the current sCode and book, so the next scan
                                    // of it finds a mapping.
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();
                                            dbcus.insertQrode(qrcode, sCode, strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } else {//Product

                    if (resultCode == RESULT_OK) {
                        barcode = result.getContents();
                        String scanFormat = result.getFormatName();
                        // Only strings that CrystalPosConstants reports as format 1 are looked up;
                        // anything else is dropped silently.
                        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                            dbProduct db = new dbProduct(this);
                            String productName = "";
                            String unitMeasureCode = "";
                            String productCode = "";
                            String productTypeCode = "";
                            double productPrice = 0;
                            // A product row exists only if the cursor is non-null and moveToFirst
                            // succeeds.
                            Cursor prod = db.getProdDetail(barcode, "Barcode");
                            if (prod != null && prod.moveToFirst()) {
                                String ForSale = prod
                                        .getString(prod.getColumnIndex("s_prod_for_sale"));
                                // Only products whose s_prod_for_sale is the string "1" are added;
                                // any other value shows a toast instead.
                                if (ForSale.equalsIgnoreCase("1")) {
                                    productPrice = prod.getDouble(prod.getColumnIndex("s_gprod_price"));
                                    productCode = prod.getString(prod.getColumnIndex("s_gprod_code"));
                                    productName = prod.getString(prod.getColumnIndex("s_gprod_name"));
                                    productTypeCode = prod.getString(prod.getColumnIndex("s_gprod_type"));
                                    unitMeasureCode = prod.getString(prod.getColumnIndex("s_gprod_unitm"));
                                    // Adds one unit at the stored price s_gprod_price.
                                    addItems(barcode, productName, 1, productPrice, productCode, productTypeCode);
                                } else {
                                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG)
                                            .show();
                                }

                            } else {
                                // Unknown barcode: the barcode is used as both name and code, with
                                // price 0.00 and qty 1.00, and the dialog decides the rest.
                                Bundle bundle = new Bundle();
                                bundle.putString("barcode", barcode);
                                bundle.putString("pdname", barcode);
                                bundle.putString("price", CsgProviderHelper.Format(2, 0));
                                bundle.putString("qty", CsgProviderHelper.Format(2, 1));
                                bundle.putString("unit", "");
                                bundle.putString("code", barcode);

                                dbQSBuyTemp dbTmp = new dbQSBuyTemp(this);
                                // The current item row count is passed as the reference for the
                                // new line; for example, with 3 rows the new item gets 3.
                                int iRef = dbTmp.getPosItemRowCount();
                                GetItemDetails(iRef, bundle);
                            }

                        }
                    }
                }
            }
        } else if (requestCode == SCAN_MEMBER_BARCODE) {
            // Raw scan result for request 3, read from the SCAN_RESULT and SCAN_RESULT_FORMAT
            // extras rather than through IntentResult.
            if (resultCode == RESULT_OK) {
                String contact = "";
                String customerName = "";
                String customerCode = "";
                String customertax = "";
                String customerbranch = "";
                String customerbranchname = "";
                int db_qrcode = 0;
                String scanFormat = "";
                barcode = intent.getStringExtra("SCAN_RESULT");
                scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
                // QR codes are accepted even when CrystalPosConstants does not report format 1, because
                // the QR path below handles them by mapping.
                if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1 || scanFormat.equalsIgnoreCase("QR_CODE")) {
                    dbPartner dbcus = new dbPartner(this);

                    // Same mapping flow as the ZXing partner scan, but CustomerMetro gets
                    // SelectMetroCredit instead of SelectMetroQSBuy.
                    if (scanFormat.equalsIgnoreCase("QR_CODE")) {
                        Cursor cs_qrcode = dbcus.getQrode(barcode, strXSactBook);
                        String qrcode = barcode;
                        if (cs_qrcode != null) {
                            db_qrcode = cs_qrcode.getCount();
                        }

                        if (db_qrcode == 0) {
                            Intent i = new Intent(getApplicationContext(), CustomerMetro.class);
                            i.putExtra("SelectCustomer", "SelectMetroCredit");
                            i.putExtra("SecondSupplier", "Second");
                            i.putExtra("Qrcode", qrcode);
                            startActivity(i);
                            mHandlerCustomerMetro = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    RefreshHeader();
                                    dbcus.insertQrode(qrcode, sCode, strXSactBook);
                                }
                            };
                            Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other barcode is treated as a partner barcode. Its code, name, tax
                        // id, branch, branch name and contact go into the document head.
                        Cursor customer = dbcus.getCusDetail(barcode, "Barcode");
                        if (customer == null) {
                            Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                        } else {
                            customerCode = customer.getString(customer.getColumnIndex("s_gperson_code"));
                            customerName = customer.getString(customer.getColumnIndex("s_partner_name"));
                            customertax = customer.getString(customer.getColumnIndex("s_partner_tax_id"));
                            customerbranch = customer.getString(customer.getColumnIndex("s_partner_branch"));
                            customerbranchname = customer.getString(customer.getColumnIndex("s_partner_branch_name"));
                            contact = customer.getString(customer.getColumnIndex(dbcus.CONTACT_ID));
                            dbQSBuyTemp db = new dbQSBuyTemp(this);
                            db.updatePosHead(null, barcode, customerCode, customerName, customertax, customerbranch, customerbranchname, null, contact);
                            RefreshHeader();
                        }
                    }
                }

            }
        } else if (requestCode == METROSTYLE) {
            // Request 4 only triggers a full item refresh, whatever the result code.
            RefreshAllItems();
        }


        // Image and deposit results need RESULT_OK. Cancelled picks or crops leave image1 and the
        // deposit unchanged.
        if (resultCode == RESULT_OK) {

            // Check to see if we got the image from the gallery, or snapped a new one.
            if (requestCode == SELECT_FILE) { // Picture from the gallery
                // A gallery pick goes to CropImage only when it returns a Uri; the crop result
                // comes back later as CROPED_IMAGE_OK.
                Uri imageUri = intent.getData();
                if (imageUri != null) {
                    // image path is not null indicating we got an image

                    //Crop!!!
                    Log.i("TAG", "Start Crop!!");
                    CropImage(imageUri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {// Picture from one of the apps
                if (intent != null) {
                    // Some pickers return no data Uri, so the stored fileUri is used instead.
                    Uri uri = intent.getData();
                    if (uri == null) {
                        // when doesn't picture from google photo. then -> fileUri
                        uri = fileUri;
                    }


                    // iResult becomes true only if the MediaStore DATA query succeeds and
                    // moveToFirst does not throw. A null cursor throws in moveToFirst, which the
                    // catch turns into false.
                    boolean iResult = false;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cs = null;
                    try {
                        cs = getContentResolver().query(uri, filePathColumn, null, null, null);
                        cs.moveToFirst();
                        iResult = true;
                    } catch (Exception e) {
                    } finally {
                        if (cs != null) cs.close();
                    }


                    // A thumbnail of temporary_holder.jpg at external storage is loaded, but only
                    // used when there is no Uri at all.
                    getTempFile();
                    String imgPath = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + imgPath);
                    try {
                        CsgProviderHelper a = new CsgProviderHelper();
                        Bitmap bitmap = a.getThumbNailByPath(imgPath, 3);
                        // When a Uri exists (whether or not the query worked) it is decoded at 350
                        // and scaled to 700. Otherwise the thumbnail is scaled to 700. With
                        // neither, image1 is left unchanged.
                        if (iResult == true) {
                            image1.setImageBitmap(upsizePic(
                                    resizePic(decodeUri(this, uri, 350), 700), 700));
                        } else {
                            if (uri != null) {
                                image1.setImageBitmap(upsizePic(
                                        resizePic(decodeUri(this, uri, 350), 700), 700));
                            } else if (bitmap != null) {
                                image1.setImageBitmap(upsizePic(
                                        resizePic(bitmap, 700), 700));
                            }
                        }

                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // back Crop image from std. croop tools form android. in the phone;
                Uri imageUri = intent.getData();
                if (imageUri == null) {
                    // when doesn't picture from google photo. then -> fileUri
                    imageUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");

                // Cropped image: decoded and scaled at 100 rather than the 700 used for the other
                // sources.
                Bundle extras = intent.getExtras();

                // If decoding throws FileNotFoundException, image1 keeps its previous drawable,
                // and that drawable is what gets encoded below.
                try {
                    image1.setImageBitmap(upsizePic(
                            resizePic(decodeUri(this, imageUri, 100), 100), 100));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Convert Bitmap Into Byte Array
                Bitmap b = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                // Encodes whatever image1 now shows as JPEG at quality 100 into img1. The cast
                // needs image1's drawable to be a BitmapDrawable.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
            } else if (requestCode == CAMERA_CAPTURE) {
                // Camera capture decodes from fileUri; an exception shows a notice and leaves image1
                // as it was.
                try {
                    image1.setImageBitmap(upsizePic(
                            resizePic(decodeUri(this, fileUri, 700), 700), 700));
                } catch (Exception ignored) {
                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == DEPOSIT_LIST) {
                // Deposit chosen from the list: the document number, remaining balance and VAT
                // rate come from the returned extras, and the balance defaults to 0 when absent.
                TextView textDeposit = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                String depositNo = intent.getStringExtra("s_deposit_head_inumber");
                double dBalance = intent.getDoubleExtra("s_deposit_head_balance", 0);
                ImageView imgDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);

                // A positive balance becomes the cap stored in dDepositBalance. setDeposit then
                // applies it, limited to the amount due. A zero or negative balance clears the
                // deposit.
                if (dBalance > 0) {
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0);
                    dDepositBalance = dBalance;
                    textDeposit.setText(depositNo);
                    textDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dBalance));

                    setDeposit(dBalance);
                    EditText t = (EditText) findViewById(R.id.textDepositNum);
                    t.requestFocus();
                    RefreshAllItems();

                    showBigChange();

                } else {
                    clearDeposit();
                }
                // Both cases end with a refresh and redisplay of the change. The positive branch
                // has already done this once.
                RefreshAllItems();
                showBigChange();
            }

        }
    }

    /**
     * Applies a deposit of dVal, capped by the amount due dTotalPaidAmt, then recalculates.
     * Example: balance 500, due 300, dVal 400 gives 400 <= 500 and 300 < 400, so dDeposit is 300.
     * When dVal is above dDepositBalance a warning toast is shown as well. Does nothing in
     * view-only mode.
     */
    public void setDeposit(double dVal) {
        if (!_Global.boolPageViewOnly) {
            EditText t = (EditText) findViewById(R.id.textDepositNum);
            if (dVal <= dDepositBalance) {
                if (dTotalPaidAmt >= dVal) {
                    t.setText(CsgProviderHelper.Format(1, dVal));
                    dDeposit = dVal;
                    reCalculate();
                } else if (dTotalPaidAmt < dVal) {
                    t.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                // This text is overwritten by one of the two setText calls just after it.
                t.setText(CsgProviderHelper.Format(1, dDepositBalance));

                if (dTotalPaidAmt >= dVal) {
                    t.setText(CsgProviderHelper.Format(1, dVal));
                    dDeposit = dVal;
                    reCalculate();
                } else if (dTotalPaidAmt < dVal) {
                    t.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }

                Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }


        }

    }

    /**
     * Derives every payment figure from dTotalNet, dDiscountNumber, dDeposit, dReceivedAmt and the
     * VAT settings, then writes them to the views. Callers must set those inputs first. onClickOK
     * relies on the dChangeAmt this leaves.
     */
    public void reCalculate() {
        if (!_Global.boolPageViewOnly) {
            // Amount due after discount, e.g. net 120 minus discount 13 gives 107.
            dTotalPaidAmt = dTotalNet - dDiscountNumber;
            // The deposit is taken off the amount due and the result is floored at 0, so a deposit
            // bigger than the bill never yields a negative base.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            if (boolInclude) {
                // VAT is already inside the amount: take it out
                dVATAmt = (dVATRate * dTotalDiffDeposit / 100) / ((dVATRate + 100) / 100);
                // Included case, e.g. base 107 at 7%: VAT is (7*107/100)/(107/100) = 7, so
                // dTempAmt is 100. Excluded case, base 100: VAT 7 and dTempAmt 107.
                dTempAmt = dTotalDiffDeposit - dVATAmt;
                dTotalEarnedAmt = dTempAmt;


            } else {

                dVATAmt = (dVATRate * dTotalDiffDeposit / 100);
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalDiffDeposit + dVATAmt;

            }

            // Change is measured against dTempAmt. In the included case that is the amount without
            // VAT: received 120 against 100 gives 20.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);
            // Net shown is the base with VAT inside (included case) or the base plus VAT (excluded
            // case). The big total copies this text.
            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            // The paid-amount view shows dTotalNet, before discount and deposit, not
            // dTotalPaidAmt.
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalNet));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(textNetAmt.getText());
            showBigChange();
            // Every recalculation passes false to showButtonOK.
            showButtonOK(false);
        }
    }

    /**
     * Saves only when the change is not negative, or when its size equals dTotalDiffDeposit's. For
     * example, with nothing received and a 0% rate, the change is exactly minus the base.
     * Otherwise warrningDialog is shown.
     */
    public void onClickOK(View view) {
        if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
            // SaveLoopRunnable runs 100 ms later on the calling thread's looper, and the clicked
            // view is hidden right after scheduling.
            new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
            view.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }


    }

    /**
     * Toggles the stored help-tip setting for the current user: 0 becomes 1 with the crossed icon,
     * anything else becomes 0. menu0 must already be set, or findItem throws a
     * NullPointerException.
     */
    private void SwitchHelpTip() {

        dbCookie db = new dbCookie(this);
        int iHelpTip = 0;

        MenuItem item = menu0.findItem(R.id.action_helptip);

        if (_Global.getHelpTip() == 0) {
            iHelpTip = 1;
            db.setHelpTip(_Global.getUserEmail(), iHelpTip);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            iHelpTip = 0;
            db.setHelpTip(_Global.getUserEmail(), iHelpTip);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Loads the user's help-tip setting into _Global, sets the menu icon to match, and installs
     * mHandlerHelpTip. Like SwitchHelpTip, it needs menu0 to be set.
     */
    private void setupHelpTip() {

        final String mUserEmail = _Global.getUserEmail();

        dbCookie db = new dbCookie(this);
        int xHelpTip = db.getHelpTip(mUserEmail);
        MenuItem item = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(xHelpTip);
        if (xHelpTip == 0) {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // Messages must carry a Bundle in obj, otherwise the cast or getInt fails.
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Bundle mBundle = (Bundle) msg.obj;
                int iClickBtn = 0;

                // Bundle.getInt returns 0 when "CLICK" is missing, so such messages run the
                // action.
                iClickBtn = mBundle.getInt("CLICK");

                // A click of 2 switches the icon to the crossed one and is then handled like 0, so
                // only values 0 and 2 reach runAction; any other value is ignored.
                if (iClickBtn == 2) {
                    iClickBtn = 0;
                    menu0.findItem(R.id.action_helptip).setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (iClickBtn == 0) {

                    String sAction = mBundle.getString("ACTION_CODE");

                    runAction(sAction);
                }

            }
        };
    }

    /**
     * A help-tip setting of 0 means tips are shown. Null texts are replaced with placeholders so
     * the dialog always gets four strings. Any other setting skips the dialog and runs the action
     * straight away.
     */
    private void RunByHelpTip(String actionCode, String clickedOnText, String explain, String confirmText) {
        if (_Global.getHelpTip() == 0) {
            if (actionCode == null) actionCode = "None";
            if (clickedOnText == null) clickedOnText = "Clicked on : ??";
            if (explain == null) explain = "That mean...";
            if (confirmText == null) confirmText = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", actionCode);
            bundleHelpTipSet.putString("CLICKED_ON", clickedOnText);
            bundleHelpTipSet.putString("EXPLAINATION", explain);
            bundleHelpTipSet.putString("CONFIRMATION", confirmText);

            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(actionCode);
        }
    }

    /**
     * Dispatches the action codes used by the help-tip flow. Unknown codes do nothing.
     */
    private void runAction(String actionCode) {
        switch (actionCode) {
            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;
            case "save_trans":
                // The sale is saved without a prompt when no money is owed back, or when the
                // negative change equals the whole remaining amount. For example, with
                // dTotalDiffDeposit 100, receiving 0 gives change -100, which matches, so the save
                // is posted. Receiving 60 gives -40, which does not match, so the warning dialog
                // asks first.
                if (dChangeAmt >= 0.00 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit) )
                    new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                else
                    warrningDialog();
                break;
        }
    }

    /**
     * Removes any fragment already tagged "dialog" before showing the new tip, so only one tip is
     * open at a time. Adding to the back stack lets Back close the tip.
     */
    private void openHelpTip(Bundle bundleHelpTipSet) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) ft.remove(prev);
        ft.addToBackStack(null);
        HelpTipDialog newHelpTip = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundleHelpTipSet);
        newHelpTip.show(ft, "dialog");
    }

    /**
     * The view's tag holds the item index as a decimal string, which deleteItem receives after
     * Integer.parseInt. In page-view-only mode nothing is deleted and only a toast is shown.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String sTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sTag);
            } else {
                deleteItem(Integer.parseInt(sTag));
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * PARAM1 must be stored before RunByHelpTip, because Clear1Item reads it back from the same
     * bundle. This holds whether the action runs at once or only after the tip is confirmed.
     */
    private void DeleteItemWithTip(String sTag) {
        bundleHelpTipSet.putString("PARAM1", sTag);
        RunByHelpTip("clear_1_item",
                getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),
                null);
    }

    private void Clear1Item() {
        String sTag = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sTag));
        Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip("clear_all_item",
                getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp),
                null);
    }

    /**
     * Resets the items, the change amount, the big change display and the OK button together, so
     * the totals shown match the emptied cart.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    private void SaveTransactionWithTip() {
        RunByHelpTip("save_trans",
                getString(R.string.helptips_click_save_transaction),
                getString(R.string.helptips_click_save_transaction_exp),
                null);
    }

    /**
     * Recomputes dChangeAmt as received minus dTempAmt. For example, received 500 and due 380
     * gives 120 and returns true. Any negative result shows a toast and returns false.
     */
    private boolean CheckChangeAmt() {
            /*
            dReceivedAmt : amount received from customer
            dChangeAmt   : change amount, received amount minus dTempAmt
             */
        dChangeAmt = dReceivedAmt - dTempAmt ;
        if (!(dChangeAmt >= 0)) {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shown when the payment is below the amount due. Yes posts the save runnable after the same
     * 100 ms delay used by runAction, and No only closes the dialog.
     */
    private void warrningDialog() {
        LayoutInflater dialogView = getLayoutInflater();
        View mView = dialogView.inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(this, "ALERT_DOC_SAVE", mView);

        String docSaveheader = "ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่";
        dialog.setsDetail1(docSaveheader);
        dialog.setsHeader("Warning");
        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });

        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns the last database result, and a positive value means the whole sale was stored. It
     * returns 0 in page-view-only mode, when there are no temporary items, or when the paid total
     * is zero or less. It also returns a non-positive value when an item or head insert fails.
     */
    private int SaveTransaction() {
        int rst = 0;

        if (!_Global.boolPageViewOnly) {

            dbQSBuyTemp dbTemp = new dbQSBuyTemp(QSBuyActivity.this);

            Cursor curItems = dbTemp.getPOSItems();

            int nItem = 0;
            if (curItems != null) {
                // The cursor is placed on its first row here, and the item loop below advances it
                // once per saved item.
                nItem = curItems.getCount();
                curItems.moveToFirst();
            }

            if (nItem > 0) {
                // Blocks a zero or negative total before anything is written, so no item rows are
                // added for it.
                if (dTotalPaidAmt <= 0.00) {
                    Toast.makeText(QSBuyActivity.this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView txtRefType = (TextView) findViewById(R.id.textRefType);
                TextView tXSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView tXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                TextView tXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                String sXSactTid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
                String sXSactRefType = txtRefType.getText().toString().trim();
                String sXSactBook = tXSactBook.getText().toString().trim();
                String sXSactRunning = tXSactRunning.getText().toString().trim();
                String sXSactSuffix = tXSactSuffix.getText().toString().trim();
                // Builds the key shared by items and head from type, book and running. For
                // example, type "QS", book "B1" and running "7-1" give "QSB1/7-1".
                String sXSactRefNumber = sXSactRefType + sXSactBook + "/" + sXSactRunning;

                String sXSactDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);

                String sComputeMonth = "", sComputeYear = "";
                // The stored date is read as yyyy-MM-dd followed by more text: characters 0 to 4
                // are the year, 5 to 7 the month, and the first 10 characters serve as the report
                // date.
                if (null != sXSactDate) {
                    sComputeMonth = sXSactDate.substring(5, 7);
                    sComputeYear = sXSactDate.substring(0, 4);
                }

                String sCusCuacc = ((EditText) findViewById(R.id.edtCusCuacc)).getText().toString().trim();
                String sCusOrgcode = ((EditText) findViewById(R.id.txtCusOrgcode)).getText().toString().trim();
                String sCusContactID = ((TextView) findViewById(R.id.txtCusContactID)).getText().toString().trim();

                dbProduct dbProduct = new dbProduct(this);
                dbQSBuy dbPOS = new dbQSBuy(this);
                dbPOS.resetItemTables(sXSactRefNumber);

                boolean bRet = true;
                int m = 0;
                // Stops at the first failed insert, so rst keeps that non-positive result and the
                // head step is skipped.
                while (m < nItem && bRet) {
                    ContentValues product = new ContentValues();

                    // Starts from a copy of the temporary row, then overwrites the ref number,
                    // sequence, date, user, org and company keys for the permanent table.
                    DatabaseUtils.cursorRowToContentValues(curItems, product);
                    product.put("s_qs_item_head_internal_number", sXSactRefNumber);
                    product.put("s_qs_item_seq", m);
                    product.put("my_qs_new_or_view", "V");
                    product.put("qs_item_date_report", sXSactDate.substring(0, 10));
                    product.put("s_docdate", sXSactDate);
                    product.put("s_cuacc", _Global.getUserEmail());
                    product.put("s_orgcode", _Global.getOrgCode());
                    product.put("s_company", _Global.getCompanyCode());

                    String sProductBarcode = curItems.getString(curItems.getColumnIndex("s_qs_item_barcode"));

                    double nProductQty = curItems.getDouble(curItems.getColumnIndex("s_qs_item_qty"));

                    double dAmt = curItems.getDouble(curItems.getColumnIndex("s_qs_item_price"));

                    // Price and quantity are stored as text with 2 and 4 decimals. For example,
                    // quantity 1.5 becomes "1.5000" and price 12.5 becomes "12.50".
                    product.put("s_qs_item_price", String.format("%.2f", dAmt));
                    product.put("s_qs_item_qty", String.format("%.4f", nProductQty));
                    // The temporary row's _id is dropped so it is not copied into the permanent
                    // table.
                    product.remove("_id");
                    rst = dbPOS.AddItemsInDb(sXSactRefNumber, product);
                    if (rst <= 0) {
                        bRet = false;
                    }
                    curItems.moveToNext();
                    m++;
                }

                if (rst > 0) {
                    //Set Head
                    Cursor curHead = dbTemp.getPosHead();

                    String sCode, sName, sTaxID, sBranchCode, sBranchName, sPayType = "", sQrCode = "",sDelivery="",sOTP = "",sIDCard= "";
                TextView MemBarcode=(TextView)findViewById(R.id.textMemBarcode);
                  TextView txtCode = (TextView) findViewById(R.id.textCusCode);
                  TextView txtName = (TextView) findViewById(R.id.textCusName);
                  TextView txtTaxID = (TextView) findViewById(R.id.textCusTaxID);
                  TextView txtBranchCode = (TextView) findViewById(R.id.textCusBranch);
                  TextView txtBranchName = (TextView) findViewById(R.id.textCusBranchName);
                  TextView txtDelivery = (EditText) findViewById(R.id.editDelivery);
                  TextView txtQrCode = (TextView) findViewById(R.id.textCusQrcode);
                      sDelivery = txtDelivery.getText().toString().trim();
                      sQrCode = txtQrCode.getText().toString().trim();
                      sCode = txtCode.getText().toString().trim();
                      sName = txtName.getText().toString().trim();
                      sTaxID = txtTaxID.getText().toString().trim();
                      sBranchCode = txtBranchCode.getText().toString().trim();
                      sBranchName = txtBranchName.getText().toString().trim();


                    TextView pay_type=(TextView)findViewById(R.id.payType);
                    TextView DetailPay=(TextView)findViewById(R.id.Detailpay);
                    TextView DetailPay2=(TextView)findViewById(R.id.Detailpay2);
                    sPayType=pay_type.getText().toString().trim();
                    sIDCard=DetailPay.getText().toString().trim();
                    sOTP=DetailPay2.getText().toString().trim();
                    ContentValues poshead = new ContentValues();

                    DatabaseUtils.cursorRowToContentValues(curHead, poshead);
                    // An existing ref number from the temporary head is kept. The screen-built
                    // number is used only when that value is null or empty.
                    if ((poshead.getAsString("s_ref_number") == null) || (poshead.getAsString("s_ref_number").isEmpty())) {
                        poshead.put("s_ref_number", sXSactRefNumber);
                    }
                    poshead.put("s_ref_type", "QSM");
                    poshead.put("s_hasret", "Y");
                    poshead.put("s_qs_head_gperson_code", sCode);
                    poshead.put("s_qs_head_gperson_name", sName);
                    poshead.put("s_qs_head_gperson_taxid", sTaxID);
                    poshead.put("s_qs_head_gperson_branch", sBranchCode);
                    poshead.put("s_qs_head_gperson_branch_name", sBranchName);
                    poshead.put("s_qs_head_gperson_qrcode", sQrCode);

                    // Keeps only the part of the running number before its first "-". For example,
                    // "7-1" becomes "7" for both running columns, while the ref number above keeps
                    // the full "7-1".
                    sXSactRunning = sXSactRunning.substring(0, sXSactRunning.indexOf("-"));
                    poshead.put("xsact_suffix", strXSactSuffix);
                    poshead.put("s_book", "@" + sXSactBook);
                    poshead.put("s_qs_head_running", sXSactRunning);
                    poshead.put("qs_head_get_running", sXSactRunning);

                    poshead.put("s_qs_head_vat_rate", String.format("%.2f", dVATRate));

                    poshead.put("s_qs_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this));      // Reset s_qs_head_vat_type based on dVatRate

                    poshead.put("s_qs_head_currency", _Global.getXSactBookCurrencyCode());
                    // The VAT-included flag and the earned amount both follow boolInclude, so the
                    // head records either the company's setting with dTotalEarnedAmt or "N" with
                    // dTempAmt.
                    if (boolInclude)
                        poshead.put("s_qs_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    else
                        poshead.put("s_qs_head_vat_included", "N");

                    if (boolInclude) {
                        poshead.put("s_qs_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    } else {
                        poshead.put("s_qs_head_total_earned_amt", String.format("%.2f", dTempAmt));
                    }
                    poshead.put("s_qs_head_vat_amt", String.format("%.2f", dVATAmt));
                    poshead.put("s_qs_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    poshead.put("s_qs_head_disc_amt", String.format("%.2f", dDiscountNumber));
                    poshead.put("s_qs_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    poshead.put("s_qs_head_discount_number", String.format("%.2f", dDiscountNumber));
                    poshead.put("s_qs_head_payment_type",sPayType);


                    TextView tDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                    String sDepositDoc = tDepositDoc.getText().toString().trim();

                   // Card and PromptPay payments record the remaining amount under their own
                   // column with zero change. Cash with nothing received records the full amount
                   // due and zero change. Otherwise cash records the amount received and the
                   // computed change, so received 500 with change 120 stores "500.00" and
                   // "120.00".
                   if (sPayType.equalsIgnoreCase("CreditCard")) {
                        poshead.put("s_qs_head_credit_card",DetailPay.getText().toString().trim());
                        poshead.put("s_qs_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        poshead.put("s_qs_head_change_amt", 0);

                    } else if (sPayType.equalsIgnoreCase("PromptPay")) {
                        poshead.put("s_qs_head_id_card",DetailPay.getText().toString().trim());
                        poshead.put("s_qs_head_otp_promptpay",DetailPay2.getText().toString().trim());
                        poshead.put("s_qs_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                        poshead.put("s_qs_head_change_amt", "0");
                    } else {
                        if (dReceivedAmt == 0.00) {
                            if (boolInclude) {
                                poshead.put("s_qs_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                poshead.put("s_qs_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            poshead.put("s_qs_head_change_amt", "0.00");
                        } else {
                           poshead.put("s_qs_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            poshead.put("s_qs_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }

                    poshead.put("qs_head_month", sComputeMonth);
                    poshead.put("qs_head_year", sComputeYear);
                    poshead.put("qs_head_tid", sXSactTid);
                    poshead.put("my_qs_new_or_view", "V");

                    poshead.put("s_addchgdelcancel", "");
                    poshead.put("s_qs_head_inumber", sXSactRefNumber);
                    poshead.put("s_code_inumber", sXSactRefNumber);
                    poshead.put("s_orgcode", _Global.getOrgCode());
                    poshead.put("s_company", _Global.getCompanyCode());
                    poshead.put("s_cuacc", _Global.getUserEmail());
                    poshead.put("s_activity_name", getClass().getSimpleName());
                    poshead.put("s_docdate", sXSactDate);
                    poshead.put("qs_head_date_report", sXSactDate.substring(0, 10));

                     // Each flagged image is Base64-encoded and saved through dbImage, and only
                     // the returned id goes into the head. The raw image-data columns are removed
                     // below so they are not copied.
                     if (boolChangeImg[0]) {
                    String encoded = Base64.encodeToString(img.get(0) , Base64.DEFAULT);
                   String mainImageId= new dbImage(this).saveImage(encoded);
                     poshead.put("s_main_image", mainImageId);
                                 }
                     if (boolChangeImg[1]) {
                    String encoded = Base64.encodeToString(img.get(1) , Base64.DEFAULT);
                    String faceImageid= new dbImage(this).saveImage(encoded);
                     poshead.put("s_qs_head_customer_image", faceImageid);
                            }
                        if (boolChangeImg[2]) {
                    String encoded = Base64.encodeToString(img.get(2) , Base64.DEFAULT);
                    String slipImageid= new dbImage(this).saveImage(encoded);
                     poshead.put("s_qs_head_transfer_image", slipImageid);
                      }
                    poshead.put("s_receive_by",_Global.getUserEmail());

                    poshead.put("s_qs_head_delivery",sDelivery);

                    poshead.remove("_id");
                    poshead.remove("qs_head_main_image_data");
                    poshead.remove("qs_head_customer_image_data");
                    poshead.remove("qs_head_transfer_image_data");

                    // A customer org code turns the head into a document sent to that org. The
                    // destination fields and supplier name fields are filled in only then. sCode,
                    // sName and sTaxID are reused here after their customer values were already
                    // stored.
                    if (!sCusOrgcode.isEmpty()) {
                        poshead.put("s_dest_orgcode", sCusOrgcode);
                        poshead.put("s_dest_cuacc", sCusCuacc);
                        poshead.put("s_dest_package_name", _Global.getPackageName());
                        poshead.put("s_dest_role", "Purchasing manager");
                        poshead.put("s_dest_gid", "");
                        poshead.put("s_dest_contact_id", sCusContactID);

                        TextView txtSupplierName = (TextView) findViewById(R.id.txtSupplierName);
                        TextView txtSupplierName2 = (TextView) findViewById(R.id.txtSupplierName2);
                        TextView txtSupplierTaxID = (TextView) findViewById(R.id.txtSupplierTaxID);

                        sCode = txtSupplierName.getText().toString().trim();        // Temp use s_code
                        sName = txtSupplierName2.getText().toString().trim();       // Temp use s_name
                        sTaxID = txtSupplierTaxID.getText().toString().trim();      // Temp use s_tax_id

                        poshead.put("s_qs_head_supplier_name", sCode);
                        poshead.put("s_qs_head_supplier_name2", sName);
                        poshead.put("s_qs_head_tax_id", sTaxID);
                    }
                    poshead.remove("s_contact_id");
                    rst = (int) dbPOS.InsertPosHead(sXSactRefNumber, poshead);
                    // Runs only when the head insert succeeded. A used deposit reduces the stored
                    // balance, so balance 1000 with deposit 300 writes 700 for that deposit
                    // document.
                    if (rst > 0) {
                        if (dDeposit > 0.00) {
                            double dNewBalance = dDepositBalance - dDeposit;
                            dbDeposit mDeposit = new dbDeposit(this);
                            mDeposit.updateBalance(sDepositDoc, dNewBalance);
                        }

                        // Mark that the POS credit running is in use
                        SharedPreferences sharedPreferences = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("UsePOSCreditRuning", true);
                        // commit writes the flag synchronously before the activity can finish.
                        editor.commit();
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // After a successful save the payment state, items and running number are reset before
            // finish(), so the next sale starts empty.
            if (rst > 0) {
                isSave = true;
                // Reset Payment and Change amount
                clearChangeAmt();

                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();

                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

        return rst;
    }

    public void onClickAddItemFromBar(View v){
        // Adding is allowed only outside view-only mode; otherwise only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            mHandlerScanMore= new Handler(){
                @Override
                public void handleMessage(Message message) {
                    ScanProdBarcode();
                }
            };

            // Empty strings for every key open the dialog as a blank new item rather than as an
            // edit of an existing row.
            Bundle args = new Bundle();
            args.putString("barcode", "");
            args.putString("pdname", "");
            args.putString("price", "");
            args.putString("qty", "");
            args.putString("unit", "");
            args.putString("code", "");
            getItemDetailsDialog(args);

        } else {
            Toast.makeText(this.getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Lets other code open the details dialog for a known row. It records the row position and
     * installs a refresh handler so the table is rebuilt when the dialog reports back, but unlike
     * onClickAddItemFromBar it leaves mHandlerScanMore as it was.
     */
    public void GetItemDetails(int intSelectedItem,Bundle args){
        this.intSelectedItem=intSelectedItem;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(args);

    }
    /**
     * Reads the clicked row back out of its TextViews, then opens either the editable details
     * dialog or, in view-only mode, a read-only alert with the same fields.
     */
    public void onClickItemDetails(final View view) {

        if (!_Global.boolPageViewOnly) {

            // The clicked view sits two levels under its TableRow, whose tag holds the 1-based row
            // number; for example, tag "3" gives child index 2 below.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int iRowIndex = intSelectedItem - 1;
            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItemIndex = (TableRow) tlInvItems.getChildAt(iRowIndex);
            TextView textItemBarcode = (TextView) trItemIndex.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) trItemIndex.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) trItemIndex.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemUnitname = (TextView) trItemIndex.findViewById(R.id.textUnitname);
            TextView textValBarcode = (TextView) trItemIndex.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) trItemIndex.findViewById(R.id.textValCode);

            String strBarcode = textValBarcode.getText().toString().trim();
            String strCode = textValCode.getText().toString().trim();
            String strPdName = textItemName.getText().toString().trim();
            String strUnitName = textItemUnitname.getText().toString().trim();
            String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            // The qty-and-price text has the form quantity, space, @, price, as written by
            // addItems. For "2 @15.00" the @ is at index 2, so the price is "15.00" and the
            // quantity is the text before index 1, which is "2".
            int intIndex1 = strQtyAndPrice.indexOf("@");
            String strPrice = strQtyAndPrice.substring(intIndex1 + 1).trim();
            String strQty = strQtyAndPrice.substring(0, intIndex1 - 1).trim();

            Bundle args = new Bundle();
            // The barcode and code come from the hidden textValBarcode and textValCode views, not
            // from the visible barcode text.
            args.putString("barcode", strBarcode);
            args.putString("pdname", strPdName);
            args.putString("price", strPrice);
            args.putString("qty", strQty);
            args.putString("unit", strUnitName);
            args.putString("code", strCode);

            getItemDetailsDialog(args);
        } else {
            // Same row lookup and parsing as the edit branch, but the result goes to
            // ViewItemDetails so nothing can be changed.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int iRowIndex = intSelectedItem - 1;
            TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow trItemIndex = (TableRow) tlInvItems.getChildAt(iRowIndex);
            TextView textItemBarcode = (TextView) trItemIndex.findViewById(R.id.textItemBarcode);
            TextView textItemName = (TextView) trItemIndex.findViewById(R.id.textItemName);
            TextView textItemQtyAndPrice = (TextView) trItemIndex.findViewById(R.id.textItemQtyAndPrice);
            TextView textItemUnitname = (TextView) trItemIndex.findViewById(R.id.textUnitname);
            TextView textValBarcode = (TextView) trItemIndex.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) trItemIndex.findViewById(R.id.textValCode);

            String strBarcode = textValBarcode.getText().toString().trim();
            String strCode = textValCode.getText().toString().trim();
            String strPdName = textItemName.getText().toString().trim();
            String strUnitName = textItemUnitname.getText().toString().trim();
            String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            int intIndex1 = strQtyAndPrice.indexOf("@");
            String strPrice = strQtyAndPrice.substring(intIndex1 + 1).trim();
            String strQty = strQtyAndPrice.substring(0, intIndex1 - 1).trim();

            Bundle args = new Bundle();
            args.putString("barcode", strBarcode);
            args.putString("pdname", strPdName);
            args.putString("price", strPrice);
            args.putString("qty", strQty);
            args.putString("unit", strUnitName);
            args.putString("code", strCode);


            ViewItemDetails(args);
        }
    }
    /**
     * Shows the bundle fields as plain text in an alert with only an OK button; nothing is written
     * back to the row or the temp tables.
     */
    private void ViewItemDetails(Bundle args) {
        String strBarcode = args.getString("barcode");
        String strCode = args.getString("code");
        String strPdName = args.getString("pdname");
        String strPrice = args.getString("price");
        String strQty = args.getString("qty");
        String strUnit = args.getString("unit");


        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Item Detail");
        dialog.setMessage("Barcode : " + strBarcode+ "\nCode : " +strCode+"\nProduct : " +strPdName+"\nPrice : "+strPrice+ "\nQTY : " +strQty+"\nUNIT : " +strUnit);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        dialog.show();
    }
    /**
     * Only one details dialog exists at a time: any fragment already tagged "dialog" is removed in
     * the same transaction that shows the new one.
     */
    private void getItemDetailsDialog(Bundle args) {

        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets the back key undo it and close the
        // dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog, args);
        // show adds the fragment to ft and commits the transaction itself, so ft is not committed
        // again here.
        newFragment.show(ft, "dialog");

    }
    /**
     * Adds a quantity of a product to the table, merging it into an existing row when the barcode
     * already appears. It records the same increment in dbQSBuyTemp, then updates the running
     * totals and every total label.
     */
    private void addItems(String barCode, String pdName, double dQuantity, double dSalePrice, String code, String unitName) {
        boolean bFound = false ;
        double dAmt = 0 ;
        LayoutInflater inflater = this.getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbQSBuyTemp posTemp = new dbQSBuyTemp(this);
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {
            View v = tlInvItems.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow tr = (TableRow) v;
                TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode) ;
                // Barcodes are matched ignoring case, and the break means only the first matching
                // row is changed.
                if (textItemBarcode.getText().toString().equalsIgnoreCase(barCode)) {
                    bFound = true ;
                    TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice) ;
                    String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
                    int intIndex = strQtyAndPrice.indexOf("@");
                    // Worked example: a row showing "2 @15.00" plus dQuantity 3 at price 15
                    // becomes "5 @15.00" with amount 75. The row takes the new sale price, so the
                    // amount is the full merged quantity times that price.
                    String strQty = strQtyAndPrice.substring(0, intIndex).trim().replace(",", "");
                    double dQty1 = Double.parseDouble(strQty);
                    double dQty = dQty1 + dQuantity;
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,dQty) + " @"+ CsgProviderHelper.Format(2,dSalePrice));
                    dAmt = dQty * dSalePrice ;
                    TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    textItemAmt.setText(CsgProviderHelper.Format(1,dAmt));
                    TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                    TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
                    textValBarcode.setText(barCode);
                    textValCode.setText(code);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    dbProduct pdUnit = new dbProduct(this);
                    String strUnit= pdUnit.getUnitSale(barCode) ;
                    TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    textUnitname.setText(strUnit);

                    // Only the increment dQuantity is passed here, not the merged row quantity.
                    posTemp.AddPosItem(barCode,pdName,1,dQuantity,dSalePrice,strUnit,strUnit,null,code,unitName);
                    break ;
                }
            }
        }

        if ( ! bFound){ //never found
            //inflate a row from the TableRow template
            TableRow tr = (TableRow)inflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // The tag is the row's 1-based position, taken from the child count before the row is
            // added, so the third row gets "3". AddItemNumber reads this tag, so it must be set
            // first.
            tr.setTag(Integer.toString(tlInvItems.getChildCount()+1)) ;

            int iItem = tlInvItems.getChildCount() + 1 ;
            TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(barCode);
            textItemBarcode.setTag(Integer.toString(iItem));

            TextView textItemName = (TextView) tr.findViewById(R.id.textItemName);
            textItemName.setText(pdName);
            textItemName.setTag(Integer.toString(iItem));

            TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);

            TextView textItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
            textItemAmt.setTag(Integer.toString(iItem));
            TextView textCurrency = (TextView) tr.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());


            ImageView btnItemDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
            btnItemDetails.setTag(Integer.toString(iItem));
            ImageView btnDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
            btnDeleteItem.setTag(Integer.toString(iItem));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,dQuantity) + " @"+ CsgProviderHelper.Format(1,dSalePrice));
            textItemQtyAndPrice.setTag(Integer.toString(iItem));
            dAmt = dQuantity * dSalePrice ;
            textItemAmt.setText(CsgProviderHelper.Format(1,dAmt));
            TextView textValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) tr.findViewById(R.id.textValCode);
            textValBarcode.setText(barCode);
            textValCode.setText(code);
            //AddNum Item
            AddItemNumber(tr);

            // The row is added to the table only after it is filled and numbered.
            tlInvItems.addView(tr);
            dbProduct pdUnitx = new dbProduct(this);
            String strUnit= pdUnitx.getUnitSale(barCode) ;
            TextView textUnitname = (TextView) tr.findViewById(R.id.textUnitname);
            textUnitname.setTag(Integer.toString(tlInvItems.getChildCount() + 1)) ;
            textUnitname.setText(strUnit);

            posTemp.AddPosItem(barCode,pdName,1,dQuantity,dSalePrice,strUnit,strUnit,null,code,unitName);
            final RelativeLayout rlitemHint=(RelativeLayout) findViewById(R.id.rlitemHint);
            // Hides the hint layout once the table has a row.
            rlitemHint.setVisibility(View.GONE);
            // Counted only for new rows, so merging into an existing row leaves iMemRowCount
            // unchanged.
            iMemRowCount++ ;
        }

        dSumQty += dQuantity;
        // Totals are kept incrementally: the new line amount is added to dTotalNet, which holds
        // the gross sum of all lines added, and dTotalPaidAmt is that sum less the discount.
        dTotalNet = dTotalNet + (dQuantity * dSalePrice);
        dTotalPaidAmt = dTotalNet - dDiscountNumber;
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalNet));

        // Worked example with deposit 0 and rate 7. In the included case, a total of 107 gives VAT
        // 107 * 7 / 100 / 1.07 = 7 and an earned amount of 100. In the excluded case, a total of
        // 100 gives VAT 7 and an earned amount of 107.
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if(boolInclude)//Include
        {
            dTotalEarnedAmt = dTotalDiffDeposit - (dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100));
            dTempAmt=dTotalEarnedAmt;
        }
        else
        {
            dTotalEarnedAmt = dTotalDiffDeposit + (dVATAmt = (dTotalDiffDeposit * dVATRate / 100));
            dTempAmt=dTotalEarnedAmt;
        }
        // Change is recomputed from the amount already received, so it is negative while the
        // received amount is below the amount due.
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmt = (TextView)findViewById(R.id.textNetAmt);
        // In the included case the net label shows the total after deposit, which already contains
        // VAT; otherwise it shows the total with VAT added.
        if(boolInclude){
            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
        }else {
            textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }


        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if(boolInclude){
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }else {
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }

        // The big total label copies the net label's text, so it must be set after the net label.
        textBigTotalAmt.setText(textNetAmt.getText());
        showBigChange();
        showButtonOK(false);
    }
    /**
     * Toggles the totals panel between shown and gone and swaps the icon to match; INVISIBLE is
     * treated the same as GONE.
     */
    public void onClickTotal(View v){

        ImageView imgTotalLookup=(ImageView) findViewById(R.id.imgTotalLookup) ;
        RelativeLayout rlTotal =(RelativeLayout) findViewById(R.id.rlTotal);
        if(rlTotal.getVisibility()== View.INVISIBLE || rlTotal.getVisibility() == View.GONE){
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        }
        else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }
    //Delete a row
    private void deleteItem(int iItem) {
        // Removes the row at 1-based position iItem and deletes its record from dbQSBuyTemp. It
        // then subtracts the row's quantity and amount from the running totals and recomputes VAT,
        // change and the labels the same way addItems does.
        double dQtyByItem = 0, dPrcByItem = 0;
        LayoutInflater inflater = getLayoutInflater();
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        dbQSBuyTemp posTemp = new dbQSBuyTemp(this);
        // If no row is at that position, getChildAt returns null, the instanceof test fails, and
        // the totals are recomputed with zero quantity and price.
        View v = tlInvItems.getChildAt(iItem-1);
        if (v instanceof TableRow) {
            TableRow tr = (TableRow) v;

            TextView textItemBarcode = (TextView) tr.findViewById(R.id.textItemBarcode) ;
            TextView textItemQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice) ;
            TextView textValBarcodeDel = (TextView) tr.findViewById(R.id.textValBarcode) ;
            TextView textValCodeDel = (TextView) tr.findViewById(R.id.textValCode) ;

            String strBarCodeDelete = textValBarcodeDel.getText().toString();
            int iParameterDelete = 0;
            String strcodeDelete = textValCodeDel.getText().toString();
            // A row with no stored barcode is deleted by its code instead, with iParameterDelete
            // 3; otherwise the barcode is passed with 0.
            if (strBarCodeDelete.isEmpty()) {
                strBarCodeDelete = strcodeDelete;
                iParameterDelete = 3;
            }

            String strBarcode = textItemBarcode.getText().toString().trim();
            String strQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
            int intIndex1 = strQtyAndPrice.indexOf("@");
            String strPrice = strQtyAndPrice.substring(intIndex1 + 1).trim();
            // Commas are stripped before the quantity is parsed, so a grouped number such as
            // "1,200 @5.00" parses as 1200.
            strQtyAndPrice = strQtyAndPrice.replace(",","");
            String strQty = strQtyAndPrice.substring(0, strQtyAndPrice.indexOf("@")).trim();
            dQtyByItem = Double.parseDouble(strQty);

            try {
                // The price is parsed with the default locale's number format, so grouping
                // separators are accepted. On a parse failure dPrcByItem stays 0, and the totals
                // lose only the quantity.
                dPrcByItem = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            posTemp.deleteItem(strBarCodeDelete,iParameterDelete);

            //Delete Row
            tlInvItems.removeView(tr);

            //reset AddItem Number
            for(int j=0;j<tlInvItems.getChildCount();j++){
                // The remaining rows are renumbered so that each details and delete image carries
                // its new 1-based position after the removal.
                TableRow trv = (TableRow) tlInvItems.getChildAt(j);
                ImageView btnItemDetails = (ImageView) trv.findViewById(R.id.imageItemsDetails);
                btnItemDetails.setTag(Integer.toString(j+1));
                ImageView btnDeleteItem = (ImageView) trv.findViewById(R.id.imageDeleteItem);
                btnDeleteItem.setTag(Integer.toString(j+1));

            }

        }
        // The removed line's amount is its quantity times its displayed price; for example, 5 at
        // 15.00 subtracts 75.
        dSumQty -= dQtyByItem;
        dTotalPaidAmt -= (dQtyByItem * dPrcByItem);
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

        if(boolInclude)//Include
        {
            dTotalEarnedAmt = dTotalDiffDeposit - (dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((100 + dVATRate) / 100));
            dTempAmt=dTotalEarnedAmt;
        }
        else
        {
            dTotalEarnedAmt = dTotalDiffDeposit + (dVATAmt = (dTotalDiffDeposit * dVATRate / 100));
            dTempAmt=dTotalEarnedAmt;
        }
        dChangeAmt = dReceivedAmt - dTempAmt;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
        TextView textNetAmtx = (TextView) findViewById(R.id.textNetAmt);
        if(boolInclude){
            textNetAmtx.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));
        }else
        {
            textNetAmtx.setText(CsgProviderHelper.Format(1,dTempAmt));
        }


        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if(boolInclude){
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }else{
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        }
        textBigTotalAmt.setText(textNetAmtx.getText());
        showBigChange();
        showButtonOK(false);

        iMemRowCount--;
        // RefreshAllItems runs last, after the totals and labels have been updated.
        RefreshAllItems();//Re-Process All Items
    }

    /**
     * Clears the table, all running totals, the received amount, the bill counts and the card
     * payment views, then empties the dbQSBuyTemp tables, returning the screen to an empty sale.
     */
    private void ResetItems() {

        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty=dTotalPaidAmt=dTempAmt=dTotalEarnedAmt=dTotalDiffDeposit=dTotalNet=0;

        TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView testTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView testBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

        textSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,0));
        testTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
        TextView textNetAmt =(TextView) findViewById(R.id.textNetAmt);
        // The net and big total labels copy the paid amount text just set, so both show the zero
        // total.
        textNetAmt.setText(textTotalPaidAmt.getText());
        testBigTotalAmt.setText(textTotalPaidAmt.getText());

        // With the row count back at zero, the next onResume reloads items from storage.
        iMemRowCount = 0;

        //payamt
        dReceivedAmt = 0;
        dChangeAmt = 0;
        //received bills
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView paycardnumber = (TextView) findViewById(R.id.payType);
        TextView typecard = (TextView) findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) findViewById(R.id.Detailpay);
        TextView cardotp = (TextView) findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) findViewById(R.id.Detailpay2);

        paycardnumber.setText("");
        paycardnumber.setVisibility(View.GONE);
        typecard.setVisibility(View.GONE);
        cardotp.setVisibility(View.GONE);
        Detailpay.setText("");
        Detailpay2.setText("");

        dbQSBuyTemp posTemp = new dbQSBuyTemp(this);
        posTemp.resetTables();


    }
    /**
     * Hides the OK button on every call; the callers here pass false.
     */
    public void showButtonOK(boolean bShow){
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In view-only mode, items and payment are refreshed on every resume. Otherwise items and
        // header are reloaded only when no rows have been added on screen, so a sale in progress
        // is not replaced.
        if (_Global.boolPageViewOnly == true) {
            RefreshAllItems();
            RefreshPayment();
        } else {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment();
            }
        }
        // A new ScanbarcodeBluetooth is created and asked to detect a scanner on every resume.
        ScanbarcodeBluetooth bluetooth = new ScanbarcodeBluetooth();
        bluetooth.DetectScanBarcodeBluetooth();
    }

    /**
     * Shows the row's tag followed by a dot in its number view; for example, tag "4" gives "4.".
     * The tag must be set before this is called.
     */
    public void AddItemNumber(View v){
        String strNum = (String) v.getTag();
        TextView textItemNum = (TextView) v.findViewById(R.id.textItemNum);
        textItemNum.setText(strNum + ".");


    }

    /**
     * Redraws the item table from scratch. Clearing first keeps rows from being listed twice and
     * makes the row tags restart at "1".
     */
    private void RefreshAllItems() {
        TableLayout tablerowItems = (TableLayout) findViewById(R.id.tlInvItems);
        tablerowItems.removeAllViews();
        ReloadAllItems();
    }

    /**
     * Blocks entry of the received-money amount; the view-only path calls this so a saved bill
     * cannot be paid again from this screen.
     */
    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    // Fills the item table and the totals; in view-only mode the bill header is shown as well.
    private void ReloadAllItems() {
        // The global page mode picks the path: read-only display of a saved document, or the
        // editable current sale.
        if (_Global.boolPageViewOnly == true) {
            int iRowCount;
            int i;

            dbQSBuyTemp dbSQLite = new dbQSBuyTemp(this);

            // The view-only path queries getPOSItemsView, while the edit path uses getPOSItems.
            Cursor row = dbSQLite.getPOSItemsView();

            iRowCount = 0;
            EditMoneyIsDisable();
            // The bill number and document date come from the items cursor, not from the head
            // cursor read below.
            String sBill = row.getString(row.getColumnIndex("s_qs_item_head_internal_number"));
            String sDate = row.getString(row.getColumnIndex("s_docdate"));
            sDate = _Global.toInputDateFormat(sDate,null,null);
            TextView textDate = (TextView) findViewById(R.id.textXSactDate);
            textDate.setText(sDate);
            TextView TextVATRate = (TextView) findViewById(R.id.textVATRate);

            Cursor rowHead = dbSQLite.getPOSHead();

            int iRowCountHead;
            iRowCountHead = 0;
            // A null head cursor counts as zero rows, and everything after this check, including
            // the item rows and totals, runs only when a head row exists.
            if (rowHead != null) {
                iRowCountHead = rowHead.getCount();
                rowHead.moveToFirst();
            }
            if (iRowCountHead > 0) {
                // Every "@" is removed from the book code before display.
                String sBook = rowHead.getString(rowHead.getColumnIndex("s_book")).replace("@", "");
                String sRefType = rowHead.getString(rowHead.getColumnIndex("s_ref_type"));
                EditMoneyIsDisable();
                TextView textRefType = (TextView) findViewById(R.id.textRefType);
                textRefType.setText(sRefType);
                TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                textBook.setText(sBook);
                TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                // The running number is the text after the first "/", e.g. "AB/0012" shows "0012".
                // With no "/", indexOf gives -1 and the whole bill number is shown.
                textRunning.setText(sBill.substring(sBill.indexOf("/") + 1));
                String sMemCode = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_code"));
                String sMemName = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_name"));
                String sMemTaxID = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_taxid"));
                String sTid = rowHead.getString(rowHead.getColumnIndex("qs_head_tid"));
                String sBranch = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_branch"));
                String sBranchName = rowHead.getString(rowHead.getColumnIndex("s_qs_head_gperson_branch_name"));
                String sVat_Included = rowHead.getString(rowHead.getColumnIndex("s_qs_head_vat_included"));
                String sDelivery = rowHead.getString(rowHead.getColumnIndex("s_qs_head_delivery"));

                TextView textMemCode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textMemName = (TextView) findViewById(R.id.textCusName);
                TextView textBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox checkBoxInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
                TextView textBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
                // The delivery text is shown but locked, since a saved document is not edited
                // here.
                EditText editDelivery = (EditText) findViewById(R.id.editDelivery);
                editDelivery.setText(sDelivery);
                editDelivery.setEnabled(false);

                String sSupplierName = rowHead.getString(rowHead.getColumnIndex("s_qs_head_supplier_name"));
                String sSupplierName2 = rowHead.getString(rowHead.getColumnIndex("s_qs_head_supplier_name2"));
                String sSupplierTaxID = rowHead.getString(rowHead.getColumnIndex("s_qs_head_tax_id"));

                // Supplier labels are filled only when a supplier name is stored; otherwise they
                // keep whatever text they already had.
                if (sSupplierName != null){
                    TextView txtSupplierName  = (TextView) findViewById(R.id.txtSupplierName);
                    TextView txtSupplierName2  = (TextView) findViewById(R.id.txtSupplierName2);
                    TextView txtSupplierTaxId  = (TextView) findViewById(R.id.txtSupplierTaxID);
                    txtSupplierName.setText(sSupplierName);
                    txtSupplierName2.setText(sSupplierName2);
                    txtSupplierTaxId.setText(sSupplierTaxID);
                }

                // A stored negative change is shown as zero, so an underpaid bill never shows a
                // minus change amount.
                double dChange = rowHead.getDouble(rowHead.getColumnIndex("s_qs_head_change_amt"));
                if (dChange < 0) {
                    textBigChange.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChange.setText(CsgProviderHelper.Format(1, dChange));
                }

                // Only "Y", in any letter case, means VAT included; any other value switches to
                // VAT-added pricing. The checkbox mirrors the flag.
                if (sVat_Included.equalsIgnoreCase("Y")){
                    boolInclude = true;
                    checkBoxInclude.setChecked(true);
                }else{
                    boolInclude = false;
                    checkBoxInclude.setChecked(false);
                }

                // The stored rate overrides the field default. "%.0f" rounds it to a whole number
                // for the label, e.g. 7.0 shows "VAT 7%".
                dVATRate = rowHead.getDouble(rowHead.getColumnIndex("s_qs_head_vat_rate"));
                TextVATRate.setText(String.format("VAT %.0f",dVATRate)+"%");
                textMemCode.setText(sMemCode);
                textCusTaxID.setText(sMemTaxID);
                textMemName.setText(sMemName);
                textBranch.setText(sBranch);
                textBranchName.setText(sBranchName);
                // Making the field non-focusable and clearing its hint turns it into a read-only
                // display of the stored value.
                textTid.setFocusable(false);
                textTid.setHint("");
                textTid.setText(sTid);

                TextView txtCusTaxid = (TextView) findViewById(R.id.txtCusTaxid);
                txtCusTaxid.setText(sMemTaxID);

                String sMainImage = rowHead.getString(rowHead.getColumnIndex("s_main_image"));
                String sCustomerImage = rowHead.getString(rowHead.getColumnIndex("s_qs_head_customer_image"));
                rowHead.getString(rowHead.getColumnIndex("s_qs_head_transfer_image"));

                // The main and customer images go to setImgBill with indexes 0 and 1.
                setImgBill(sMainImage, 0);
                setImgBill(sCustomerImage, 1);

                String sDest_orgcode = rowHead.getString(rowHead.getColumnIndex("s_dest_orgcode"));
                String sDest_cuacc = rowHead.getString(rowHead.getColumnIndex("s_dest_cuacc"));
                String sDest_comtact_id = rowHead.getString(rowHead.getColumnIndex("s_dest_contact_id"));

                final RelativeLayout rlFwOrg = (RelativeLayout) findViewById(R.id.rlFwOrg);
                // A null organisation code is treated as empty. With no code the forwarding panel
                // is hidden. With a code the panel stays visible, the send-invoice icon is hidden
                // and the organisation, account and contact fields are filled.
                if( sDest_orgcode == null ) sDest_orgcode="";
                if (sDest_orgcode.isEmpty()) {
                    rlFwOrg.setVisibility(View.GONE);
                } else {
                    ImageView imageSendInv = (ImageView) findViewById(R.id.imgSendInv);
                    imageSendInv.setVisibility(View.GONE);

                    final  EditText edtCusOrgcode = (EditText) findViewById(R.id.txtCusOrgcode);
                    final  EditText edtCusCuacc = (EditText) findViewById(R.id.edtCusCuacc);
                    final  TextView edtCusContactId = (TextView) findViewById(R.id.txtCusContactID);

                    edtCusOrgcode.setText(sDest_orgcode);
                    edtCusContactId.setText(sDest_comtact_id);
                    edtCusCuacc.setText(sDest_cuacc);

                }

                if (row != null) {
                    iRowCount = row.getCount();
                    row.moveToFirst();
                }
                // Item rows are built only when the items cursor has rows; otherwise the
                // empty-list hint is shown instead.
                if (iRowCount > 0) {
                    iMemRowCount = iRowCount;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tablerowItems = (TableLayout) findViewById(R.id.tlInvItems);

                    // The accumulators are reset before summing so totals from an earlier load are
                    // not carried over.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    // The hint layout is visible only while the table is empty.
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);
                    for (i = 0; i < iRowCount; i++) {
                        TableRow tablerowAdd = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tablerowItems, false);
                        // Each row and its child views are tagged with the 1-based position the
                        // row will take, computed as the current child count plus one before
                        // addView. Since RefreshAllItems empties the table, the first row gets
                        // "1".
                        tablerowAdd.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        String sValBarcode = row.getString(row.getColumnIndex("s_qs_item_barcode"));
                        String sValCode = row.getString(row.getColumnIndex("s_qs_item_code"));
                        // Show the item code when the item has no barcode
                        String sItemBarcode = sValBarcode.isEmpty() ? sValCode : sValBarcode;
                        TextView textValBarcode = (TextView) tablerowAdd.findViewById(R.id.textValBarcode);
                        TextView textValCode = (TextView) tablerowAdd.findViewById(R.id.textValCode);
                        textValBarcode.setText(sValBarcode);
                        textValCode.setText(sValCode);

                        TextView textItemBarcode = (TextView) tablerowAdd.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(sItemBarcode);
                        textItemBarcode.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        TextView textItemName = (TextView) tablerowAdd.findViewById(R.id.textItemName);
                        textItemName.setText(row.getString(row.getColumnIndex("s_qs_item_name")));
                        textItemName.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        TextView textUnitname = (TextView) tablerowAdd.findViewById(R.id.textUnitname);
                        textUnitname.setText(row.getString(row.getColumnIndex("s_unitm_name")));
                        textUnitname.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        TextView textItemQtyAndPrice = (TextView) tablerowAdd.findViewById(R.id.textItemQtyAndPrice);
                        textItemQtyAndPrice.setTag(Integer.toString(tablerowItems.getChildCount() + 1));
                        TextView textItemAmt = (TextView) tablerowAdd.findViewById(R.id.textItemAmt);
                        textItemAmt.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        TextView textCurrency = (TextView) tablerowAdd.findViewById(R.id.textCurrency);
                        textCurrency.setText(_Global.getXSactBookCurrencyCode());

                        double dQty = row.getDouble(row.getColumnIndex("s_qs_item_qty"));
                        double dPrice = row.getDouble(row.getColumnIndex("s_qs_item_price"));
                        textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                        // Line amount is price times quantity, e.g. 3 @ 12.50 gives 37.50, and it
                        // is what is added to dTotalPaidAmt below.
                        double dTemp = dPrice * dQty;
                        textItemAmt.setText(CsgProviderHelper.Format(1, dTemp));

                        ImageView imgItemDetail = (ImageView) tablerowAdd.findViewById(R.id.imageItemsDetails);
                        imgItemDetail.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        ImageView imageDeleteItem = (ImageView) tablerowAdd.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                        // In view-only mode the row text is black and the delete icon is hidden,
                        // so rows cannot be removed.
                        if (_Global.boolPageViewOnly == true) {
                            textItemBarcode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textItemQtyAndPrice.setTextColor(Color.BLACK);
                            imageDeleteItem.setVisibility(View.GONE);
                        }

                        // Numbering is applied before the row is attached to the table.
                        AddItemNumber(tablerowAdd);
                        tablerowItems.addView(tablerowAdd);

                        dSumQty += dQty;
                        dTotalPaidAmt += dTemp;
                        row.moveToNext();
                    }

                    // In view-only mode the discount comes from the saved head row, while the edit
                    // path keeps the in-memory dDiscountNumber.
                    dDiscountNumber = rowHead.getDouble(rowHead.getColumnIndex("s_qs_head_discount_number"));
                    dDiscountPercent = rowHead.getDouble(rowHead.getColumnIndex("s_qs_head_discount_percent"));

                    EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                    EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
                    TextView textMemPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                    textMemPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    // Only the fixed discount amount is subtracted; the percent value is read but
                    // not used in the total.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

                    // A deposit larger than the discounted total gives zero rather than a negative
                    // base, so VAT and the amount due cannot go negative.
                    if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0;

                    // Included VAT extracts the tax from a gross figure: with 107 and rate 7, VAT
                    // = (107*7/100)/(107/100) = 7 and the earned amount is 100. Added VAT works on
                    // a net figure: with 100 and rate 7, VAT = 7 and the earned amount is 107.
                    if (boolInclude){
                        dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                        dTempAmt=dTotalEarnedAmt;
                    }else{
                        dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // Change is the received amount minus the amount due computed above.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textMemEanedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNet = (TextView) findViewById(R.id.textNetAmt);
                    // The net label always shows the gross amount due: the clamped total when VAT
                    // is included, or the total plus VAT when it is added. Both give 107 in the
                    // examples above.
                    if (boolInclude){
                        textNet.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    }else{
                        textNet.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    if (boolInclude){
                        textMemEanedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }else{
                        textMemEanedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }
                    // The big total copies the net label's text, so both always show the same
                    // figure.
                    textBigTotalAmt.setText(textNet.getText());

                    showButtonOK(false);
                } else {
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);
                }
            }
            if (row != null) row.close();
            if (rowHead != null) rowHead.close();
        } else {
            // The edit path lists the current sale's items with the same row layout and tagging as
            // the view-only path, but shows no header data.
            int iRowCount;
            int i;

            dbQSBuyTemp dbSQLite = new dbQSBuyTemp(this);

            Cursor row = dbSQLite.getPOSItems();

            iRowCount = 0;
            if (row != null) {
                iRowCount = row.getCount();
                row.moveToFirst();
            }
            // Totals are summed only when rows exist; the calculation after this block runs either
            // way.
            if (iRowCount > 0) {
                iMemRowCount = iRowCount;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tablerowItems = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
                for (i = 0; i < iRowCount; i++) {
                    TableRow tablerowAdd = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tablerowItems, false);
                    tablerowAdd.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    String sValBarcode = row.getString(row.getColumnIndex("s_qs_item_barcode"));
                    String sValCode = row.getString(row.getColumnIndex("s_qs_item_code"));
                    // Show the item code when the item has no barcode
                    String sItemBarcode = sValBarcode.isEmpty() ? sValCode : sValBarcode;
                    TextView textValBarcode = (TextView) tablerowAdd.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tablerowAdd.findViewById(R.id.textValCode);
                    textValBarcode.setText(sValBarcode);
                    textValCode.setText(sValCode);

                    TextView textItemBarcode = (TextView) tablerowAdd.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(sItemBarcode);
                    textItemBarcode.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    TextView textItemName = (TextView) tablerowAdd.findViewById(R.id.textItemName);
                    textItemName.setText(row.getString(row.getColumnIndex("s_qs_item_name")));
                    textItemName.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    TextView textUnitname = (TextView) tablerowAdd.findViewById(R.id.textUnitname);
                    textUnitname.setText(row.getString(row.getColumnIndex("s_unitm_name")));
                    textUnitname.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    TextView textItemQtyAndPrice = (TextView) tablerowAdd.findViewById(R.id.textItemQtyAndPrice);
                    textItemQtyAndPrice.setTag(Integer.toString(tablerowItems.getChildCount() + 1));
                    TextView textItemAmt = (TextView) tablerowAdd.findViewById(R.id.textItemAmt);
                    textItemAmt.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    TextView textCurrency = (TextView) tablerowAdd.findViewById(R.id.textCurrency);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());

                    double dQty = row.getDouble(row.getColumnIndex("s_qs_item_qty"));
                    double dPrice = row.getDouble(row.getColumnIndex("s_qs_item_price"));
                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                    double dTemp = dPrice * dQty;
                    textItemAmt.setText(CsgProviderHelper.Format(1, dTemp));

                    ImageView imgItemDetail = (ImageView) tablerowAdd.findViewById(R.id.imageItemsDetails);
                    imgItemDetail.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    ImageView imageDeleteItem = (ImageView) tablerowAdd.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tablerowItems.getChildCount() + 1));

                    if (_Global.boolPageViewOnly == true) {
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textItemQtyAndPrice.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                    }

                    AddItemNumber(tablerowAdd);
                    tablerowItems.addView(tablerowAdd);

                    dSumQty += dQty;
                    dTotalPaidAmt += dTemp;
                    row.moveToNext();
                }
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }
            if (row != null) row.close();

            // From here the totals follow the same discount, deposit and VAT steps as the
            // view-only path, using the field values for the discount, deposit, rate and included
            // flag.
            TextView textMemPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

            textMemPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            dTotalNet = dTotalPaidAmt;
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

            // Clamped at zero below, so a deposit above the discounted total makes the amount due
            // zero.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;

            if (dTotalDiffDeposit <= 0) dTotalDiffDeposit = 0;

            if (boolInclude) {
                // Included VAT is pulled out of the gross amount (107 at 7% gives 7); added VAT is
                // put on top of the net amount (100 at 7% gives 7, due 107).
                dVATAmt = (dTotalDiffDeposit * dVATRate / 100) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalDiffDeposit * dVATRate / 100;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textMemEanedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNet = (TextView) findViewById(R.id.textNetAmt);
            if (boolInclude) {
                textNet.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            } else {
                textNet.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textMemEanedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textMemEanedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            textBigTotalAmt.setText(textNet.getText());
            // Only the edit path updates the change display after pricing; the view-only path
            // shows the stored change instead.
            showBigChange();
            showButtonOK(false);

            // The discount field's current text is written back into it unchanged after the totals
            // are drawn.
            EditText etCash = (EditText) findViewById(R.id.edtNumber);
            String sCash = etCash.getText().toString();
            etCash.setText(sCash);
        }
    }

    public void onClickPayment(View v)  {

        // View-only mode stops before any handler or dialog is created.
        if (_Global.boolPageViewOnly) {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            return;
        }

        // Created without a Looper argument, so each handler is bound to the thread running
        // onClickPayment, the UI thread for a click.
        mHandlerPaymentDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshPayment();
            }
        };

        mHandlerPaymentDetailSave = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                SaveTransaction();
            }
        };

        TextView TxtView = findViewById(R.id.Detailpay);
        TextView TxtView1 = findViewById(R.id.Detailpay2);

        String sPaymentType=((TextView)findViewById(R.id.payType)).getText().toString();
        Bundle bundle = new Bundle();

        // Every key is always put, empty when unused. CreditCard sends Detailpay as credit_number;
        // PromptPay sends Detailpay as id_card and Detailpay2 as otp; any other type sends only
        // payment_type with empty details.
        switch (sPaymentType){

            case  "CreditCard":
                bundle.putString("payment_type", sPaymentType);
                bundle.putString("credit_number", TxtView.getText().toString());
                bundle.putString("id_card", "");
                bundle.putString("otp", "");
                break;

            case  "PromptPay":
                bundle.putString("payment_type", sPaymentType);
                bundle.putString("credit_number", "");
                bundle.putString("id_card", TxtView.getText().toString());
                bundle.putString("otp", TxtView1.getText().toString());
                break;

            default:
                bundle.putString("payment_type", sPaymentType);
                bundle.putString("credit_number", "" );
                bundle.putString("id_card", "");
                bundle.putString("otp", "");
                break;
        }

        getPaymentDetailsDialog(bundle);


    }

    /**
     * Removes any fragment already tagged "dialog" in the same transaction, so at most one payment
     * dialog is shown; addToBackStack lets Back close it.
     */
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle).show(fragmentTransaction, "dialog");
    }

    private void setMoney() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
    }

    /**
     * Loads slot Image1 into img1, so img1 becomes null for an empty slot; Image1 must lie between
     * 1 and the list size or get() throws.
     */
    public void setPicTemp() {
        byte[] imageBytes = img.get(Image1 - 1);
        img1 = imageBytes;
        tmpBill = null;
        if (imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            tmpBill = bitmap;
            // Stored images are enlarged to at least 700 px wide for display only; the stored
            // bytes are unchanged.
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }

    // Shrinks the bitmap by 20% steps until one side is at most 600 px and keeps the result in tmpBill
    private Bitmap resizePic(Bitmap bitmap, int size) {
        // Example: 2000x1500 becomes 1600x1200, 1280x960, 1024x768, 819x614, then 655x491, where
        // the height is no longer above 600 and the loop stops.
        while (bitmap.getWidth() > 600 && bitmap.getHeight() > 600) {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * 0.8), (int) (bitmap.getHeight() * 0.8), true);
        }
        this.tmpBill = bitmap;
        return bitmap;
    }

    // Enlarges the bitmap by 20% steps until it is at least minWidth wide
    private Bitmap upsizePic(Bitmap bitmap, int minWidth) {
        // Example with minWidth 700: a width of 300 becomes 360, 432, 518, 621, then 745, which
        // ends the loop; the height scales by the same factor.
        while (bitmap.getWidth() < minWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.2),
                    (int) (bitmap.getHeight() * 1.2), true);
        }
        return bitmap;
    }

    /**
     * The tapped view picks the slot: imgPhoto is 1, imgPhotoCus is 2, imgPhotoDeposit is 3; any
     * other id leaves Image1 at its previous value.
     */
    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View alertView = getLayoutInflater().inflate(R.layout.alert_image_view, null);
        builder.setView(alertView);
        image1 = (ImageView) alertView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) alertView.findViewById(R.id.txtHeader);
        switch (view.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23");
                Image1 = 1;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e25\u0e39\u0e01\u0e04\u0e49\u0e32");
                Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtHeader.setText("\u0e41\u0e19\u0e1a\u0e23\u0e39\u0e1b\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19");
                Image1 = 3;
                break;
            default:
                break;
        }

        // Translate the header text into the user's language
        String myLanguage = new dbUserProfile(this).getMyLanguage();
        // For slot 2 this is "txtHeader2", the key used both for the translation lookup and for
        // the cvText default.
        String sItemName = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", sItemName, myLanguage);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                for (int n = 0; n < count; n++) {
                    translate.genView(this, alertView, R.id.txtHeader,
                            cursor.getString(cursor.getColumnIndex("s_translate_item_text")),
                            "1", sItemName, myLanguage, "CREDIT_ACTIVITY", cvText.getAsString(sItemName));
                }
            } else {
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(myLanguage);
                cursor.close();
                cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", sItemName, myLanguage);
                if (cursor != null) {
                    int count1 = cursor.getCount();
                    if (count1 > 0) {
                        cursor.moveToFirst();
                        for (int n = 0; n < count1; n++) {
                            translate.genView(this, alertView, R.id.txtHeader,
                                    cursor.getString(cursor.getColumnIndex("s_translate_item_text")),
                                    "1", sItemName, myLanguage, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and translator are closed only on the path where the first query returned
            // a cursor.
            cursor.close();
            translate.close();
        }

        // Runs after the header is set so that img1 holds the chosen slot before the view-only
        // check reads it.
        setPicTemp();
        // View-only mode shows the stored picture enlarged with its size and offers only the back
        // button; an empty slot shows a toast and opens no dialog.
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this,
                        "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e41\u0e19\u0e1a", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            image1.setImageBitmap(upsizePic(bitmap, 700));
            // Integer division plus one: 500 bytes shows 1 KB, 2047 bytes shows 2, and exactly
            // 2048 bytes shows 3.
            int iKilobytes = img1.length / 1024 + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(iKilobytes) + "Kilobyte", Toast.LENGTH_LONG).show();
            builder.setNegativeButton("\u0e01\u0e25\u0e31\u0e1a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            // In edit mode, tapping the picture opens the photo action list.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });
            builder.setPositiveButton("\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A pending bitmap is compressed to JPEG at quality 100 and becomes the slot's
                    // new content.
                    if (tmpBill != null) {
                        ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img1 = stream.toByteArray();
                        int iKilobytes = img1.length / 1024 + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(iKilobytes) + "Kilobyte", Toast.LENGTH_LONG)
                                .show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int index = Image1 - 1;
                        String sImageData = Base64.encodeToString(img.get(index), Base64.DEFAULT);
                        ContentValues values = new ContentValues();
                        // Each slot maps to its own column: index 0 to the main image, 1 to the
                        // customer image, 2 to the transfer image; only that column is sent to
                        // updatePosImage.
                        if (index == 0) {
                            values.put("qs_head_main_image_data", sImageData);
                        }
                        if (index == 1) {
                            values.put("qs_head_customer_image_data", sImageData);
                        }
                        if (index == 2) {
                            values.put("qs_head_transfer_image_data", sImageData);
                        }
                        dbQSBuyTemp temp = new dbQSBuyTemp(getApplicationContext());
                        temp.updatePosImage(values);
                        temp.close();
                        // Reset after a save, so the next slot-indexed call needs a slot chosen
                        // again through OnclickTakePhoto.
                        Image1 = 0;
                    } else {
                        // No pending bitmap: the slot's column is written as an empty string and
                        // the slot and its flag are cleared.
                        int index = Image1 - 1;
                        ContentValues values = new ContentValues();
                        if (index == 0) {
                            values.put("qs_head_main_image_data", "");
                        }
                        if (index == 1) {
                            values.put("qs_head_customer_image_data", "");
                        }
                        if (index == 2) {
                            values.put("qs_head_transfer_image_data", "");
                        }
                        dbQSBuyTemp temp = new dbQSBuyTemp(getApplicationContext());
                        temp.updatePosImage(values);
                        temp.close();
                        img1 = null;
                        img.set(Image1 - 1, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("\u0e01\u0e25\u0e31\u0e1a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(alertView);
        builder.show();
    }

    /**
     * Turns the view by 90 degrees, then bakes the view's transform matrix, which now includes
     * that rotation, into a new bitmap.
     */
    public void onClickRotate() {
        ImageView imageView = this.image1;
        if (imageView != null) {
            imageView.setRotation(imageView.getRotation() + 90.0F);
            Bitmap bitmap = ((BitmapDrawable) this.image1.getDrawable()).getBitmap();
            Matrix matrix = this.image1.getMatrix();
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The stream is compressed from the full-size rotated bitmap, so img1 holds that full
            // size while resizePic's shrunk copy goes only into tmpBill.
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            resizePic(rotated, 700);
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View view) {
        // Choices are matched by their label text, so a renamed label must also be renamed in the
        // comparisons below; array order only sets the menu order.
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean boolTakePhoto = items[which].toString().equalsIgnoreCase("Take photo");
                Integer requestCode = 1;
                if (boolTakePhoto) {
                    // From API 23 the storage permission is checked at run time. When it is
                    // missing, the flag records which action asked before the request is made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication()
                                .checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                        }
                    } else {
                        cameraIntent();
                    }
                } else if (items[which].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication()
                                .checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission("android.permission.READ_EXTERNAL_STORAGE", requestCode);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[which].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[which].toString().equalsIgnoreCase("Remove")) {
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    img1 = stream.toByteArray();
                    tmpBill = null;
                } else if (items[which].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission only when it is not yet granted; both rationale branches make the
     * same request and the method always returns false, so any grant arrives through the
     * activity's permission result callback.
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
        // Picks from external images with crop extras, asks for JPEG output into fileUri, and
        // returns under REQ_CODE_PICK_IMAGE.
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra("output", fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Files go under Pictures/MyCameraApp, named IMG_ plus a timestamp to the second, so two calls
     * within the same second produce the same path.
     */
    private static File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraApp");
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The first pass with inJustDecodeBounds reads only the dimensions; the second decodes the
     * full image with inSampleSize 1 and keeps it in tmpBill. Each pass opens its own stream from
     * the content resolver.
     */
    public Bitmap decodeUri(Context context, Uri uri, int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        InputStream in1 = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, boundsOptions);
        CameraAndGallery.closeStream(in1);
        int outWidth = boundsOptions.outWidth;
        int outHeight = boundsOptions.outHeight;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        InputStream in2 = context.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, decodeOptions);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Uses temporary_holder.jpg in the external storage root, created if absent; returns null when
     * storage is not mounted, and on IOException only sets a toast message and still returns the
     * file.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File file = new File(Environment.getExternalStorageDirectory(), "temporary_holder.jpg");
            try {
                file.createNewFile();
            } catch (IOException e) {
                _Global.setStrToastMsg2("File open error..");
            }
            return file;
        }
        return null;
    }

    private boolean isSDCARDMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
            return true;
        }
        return false;
    }

    private void CropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The cropped result comes back under CROPED_IMAGE_OK.
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    /**
     * Decodes the Base64 image stored under the code into img1; an empty code or missing data
     * leaves img1 unchanged.
     */
    private void setImgBill(String sImageCode) {
        if (sImageCode != null && !sImageCode.isEmpty()) {
            dbImage image = new dbImage(this);
            String sImageData = image.getImage(sImageCode);
            if (sImageData != null) {
                img1 = Base64.decode(sImageData, Base64.DEFAULT);
            }
            image.close();
        }
    }

    public void onClickDepositList(View view) {
        // Passes the customer code to the deposit list, and the chosen deposit comes back under
        // DEPOSIT_LIST; nothing happens in view-only mode.
        if (!_Global.boolPageViewOnly) {
            String sCusCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", sCusCode);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Zeroes both deposit values, restores the placeholder document text and empties the balance
     * before applying a deposit of zero.
     */
    public void clearDeposit() {
        TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
        TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepVatRate = 0.0;
        dDepositBalance = 0.0;
        textDepositDoc.setText("\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e21\u0e31\u0e14\u0e08\u0e33");
        textDepositBalance.setText("");
        setDeposit(0.0);
    }

    /**
     * Index here is 0-based, unlike Image1; a found image replaces that slot and marks it changed,
     * while a missing one leaves the slot and flag untouched.
     */
    private void setImgBill(String sImageCode, int index) {
        if (sImageCode != null && !sImageCode.isEmpty()) {
            dbImage image = new dbImage(this);
            String sImageData = image.getImage(sImageCode);
            if (sImageData != null) {
                img.set(index, Base64.decode(sImageData, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            image.close();
        }
    }


    // Image Camera
    private void setImageDefault(){
        // Runs only while the list is empty. The first call adds three null slots and three false
        // flags, and later calls see size 3 and change nothing.
        if (img.size()==0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i]=false;
            }
        }
    }


    public void OnclickGroupProd(View view) {
        // In view-only mode a toast is shown instead of the picker, but the delete handler below
        // is still reinstalled.
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetro.class);
            intent.putExtra("SelectProduct", "ProductMetro");
            intent.putExtra("ListProduct", "ProductList");
            intent.putExtra("POProduct", "Product");
            intent.putExtra("HashTag", "");
            // Request code 4; CrystalPosConstants.intPageProduct 13 sends the picked items to dbQSBuyTemp.
            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 13;
        }else {
            Toast.makeText(QSBuyActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }


        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Always targets the last row, whatever row was chosen.
                int intSelectedItem = iMemRowCount - 1;
                double dPrice = 0, dQty = 0;
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbBUYTemp(QSBuyActivity.ctx);
                View v = tl.getChildAt(intSelectedItem);
                // Check that the option is a table row
                if (v instanceof TableRow) {
                    TableRow tr = (TableRow) v;
                    TextView txtQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    String sPrice = String.valueOf(txtQty.getText());
                    // Row text has the form "qty @ price". For example, "1,234 @ 12.50" gives
                    // price text "12.50" and, after the commas are removed, quantity text "1234".
                    int k = sPrice.indexOf("@");
                    String sRPrice = sPrice.substring(k + 1).trim();
                    String sQty = sPrice.replace(",", "");
                    k = sQty.indexOf("@");
                    String sRQty = sQty.substring(0, k).trim();
                    dQty = Double.parseDouble(sRQty);
                    // The price is parsed with the default-locale number format. If parsing fails,
                    // dPrice stays 0 and only the quantity total changes.
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sRPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tl.removeView(tr);
                    int iSize = tl.getChildCount();
                    // Tags are renumbered 1-based after the removal, so row j carries tag j + 1 on
                    // both its detail and delete icons.
                    for (int j = 0; j < iSize; j++) {// renumber the tags of the remaining rows
                        TableRow row = (TableRow) tl.getChildAt(j);
                        ImageView imageItem = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        imageItem.setTag(Integer.toString(j + 1));
                        ImageView ivItem = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        ivItem.setTag(Integer.toString(j + 1));
                    }

                }

                // If the child was not a TableRow, dQty and dPrice are still 0, so the totals are
                // unchanged, but RefreshAllItems still runs.
                dSumQty -= dQty;
                dTotalPaidAmt -= (dPrice * dQty);

                RefreshAllItems();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    private void TimerRefresh() {
        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            // Clears lastBarcode first, then posts after a 3000 ms delay.
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void SetNewItem(String barcode) {
        // Only a result of 1 leads to a product lookup. Any other result just shows the barcode
        // toast and clears focus.
        int bResult = CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext());
        if (bResult == 1) {
            dbProduct dbHelper = new dbProduct(this);
            Cursor crs = dbHelper.getProdDetail(barcode, "Barcode");

            if (crs != null && crs.moveToFirst()) {
                String sForSale = crs.getString(crs.getColumnIndex("s_prod_for_sale"));
                // A for-sale flag of "1" adds the item with quantity 1 at its stored price. Any
                // other value shows the "not for sale" toast.
                if (sForSale.equalsIgnoreCase("1")) {
                    double dPrice = crs.getDouble(crs.getColumnIndex("s_gprod_price"));
                    String sCode = crs.getString(crs.getColumnIndex("s_gprod_code"));
                    String sName = crs.getString(crs.getColumnIndex("s_gprod_name"));
                    String sUnit = crs.getString(crs.getColumnIndex("s_gprod_unitm"));
                    addItems(barcode, sName, 1, dPrice, sCode, crs.getString(crs.getColumnIndex("s_gprod_type")));
                } else {
                    Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();

                }
            } else {

                // Else item not found, insert new item

                Bundle bundle = new Bundle();
                bundle.putString("barcode", barcode);
                bundle.putString("pdname", barcode);
                bundle.putString("price", CsgProviderHelper.Format(2, 0.00));
                bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
                bundle.putString("unit", "");
                bundle.putString("code", barcode);

                dbQSBuyTemp dbPosTemp = new dbQSBuyTemp(this);
                int iRow = dbPosTemp.getPosItemRowCount();
                GetItemDetails(iRow, bundle);

            }
        }
    // Shown for every barcode, whatever the lookup result.
    Toast.makeText(this, barcode , Toast.LENGTH_LONG).show();

        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        edtMoney.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further timer posts before the activity goes away.
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);// Remove runnable callback
        dbQSBuyTemp dbPosTemp = new dbQSBuyTemp(this);
        // Only the percent is written here. onPause writes both percent and amount.
        if (!isSave && !_Global.boolPageViewOnly) {
            ContentValues cv = new ContentValues();
            cv.put("s_qs_head_discount_percent", String.format("%.2f", dDiscountPercent));
            dbPosTemp.updatePosImage(cv);
        }
        // Resets the global view-only flag so the next screen starts in edit mode.
        _Global.boolPageViewOnly = false;
    }

    private void setEditDiscount() {




        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        // The amount field allows (6, 2) and the percent field (2, 2). See
        // DecimalDigitsInputFilter for how these bound input.
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        TextWatcher tw1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    // The listener is removed while this field is processed and re-added after, so
                    // the watcher does not react to changes made during its own run.
                    edtNumber.removeTextChangedListener(this);
                    // The amount is the source here, so the old percent is cleared and the percent
                    // is derived from the amount. For example, an amount of 50 against a net of
                    // 200 gives 25.00.
                    dDiscountPercent = 0;
                    Number number = null;
                    // Commas are stripped before the locale parse. Unparseable text sets the
                    // amount to 0.
                    String sPdPrice = s.toString().replaceAll(",", "");
                    try {
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPdPrice);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }


                    reCalculate();
                    if (dTotalNet > 0) {
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalNet;
                    } else {
                        dDiscountPercent = 0;
                    }

                    edtPercent.setText(String.format("%.2f", dDiscountPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };

        TextWatcher tw2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // In view-only mode the percent watcher does nothing. The amount watcher has no
                // such check.
                if(_Global.boolPageViewOnly){return;
                }else{
                    if (!isEditDiscount) {
                        isEditDiscount = true;
                        edtPercent.removeTextChangedListener(this);
                        dDiscountNumber = 0;
                        Number number;
                        String sPdPrice = s.toString().replaceAll(",", "");
                        try {
                            number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPdPrice);
                            dDiscountPercent = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dDiscountPercent = 0;
                            e.printStackTrace();
                        }

                        EditText edtDiscount = (EditText) findViewById(R.id.edtNumber);
                        // The amount is derived from the percent and rounded through two-decimal
                        // formatting. For example, 10 percent of 350 gives 35.00. Setting the
                        // amount field re-enters tw1, but isEditDiscount is still true, so tw1
                        // returns at once.
                        double dDiscount = (dDiscountPercent * dTotalNet) / 100;
                        String sDiscountFormat = String.format("%.2f", dDiscount);
                        dDiscountNumber = Double.valueOf(sDiscountFormat);
                        edtDiscount.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                        reCalculate();
                        edtPercent.addTextChangedListener(this);
                        isEditDiscount = false;

                    }
                }
            }
        };

        edtNumber.addTextChangedListener(tw1);



        edtPercent.addTextChangedListener(tw2);
    }


    /**
     * Accepts or rejects each edit by matching the text already in the field, not the text that
     * would result. A non-match returns "" to drop the new input, and null keeps it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With (6, 2) the pattern is [0-9]{0,5}+ optionally followed by a dot and at most one
            // digit, or empty, or a lone dot. Since the field is checked before the keystroke,
            // "12345" still matches and allows a sixth digit, and "1.2" still matches and allows
            // "1.23".
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        dbQSBuyTemp dbPosTemp = new dbQSBuyTemp(this);
        // Saves the discount only for an unsaved, editable document. In view-only mode the method
        // returns without writing.
        if (!isSave) {


            if(_Global.boolPageViewOnly){
                return;
            }else{
                ContentValues cv = new ContentValues();
                cv.put("s_qs_head_discount_percent", String.format("%.2f", dDiscountPercent));
                cv.put("s_qs_head_discount_number", String.format("%.2f", dDiscountNumber ));
                dbPosTemp.updatePosImage(cv);
            }



        }
    }

    /**
     * Toggles forwarding. With no destination stored, it saves the displayed org code with the
     * role "Purchasing manager" and starts a blinking alpha animation on the send icon. With a
     * destination stored, it clears both values and stops the animation.
     */
    public void onClickFwOrg(View view) {
        TextView cusOrgcode = (TextView) findViewById(R.id.txtCusOrgcode);
        String orgCode = cusOrgcode.getText().toString().trim();
        final ImageView imgSendInv = (ImageView) findViewById(R.id.imgSendInv);

        dbQSBuyTemp dbPosTemp = new dbQSBuyTemp(this);
        Cursor cr = dbPosTemp.getPosHead();
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                String sForwardOrg = cr.getString(cr.getColumnIndex("s_dest_orgcode"));
                // A null column is treated as empty, so a new head row starts in the "set
                // destination" branch.
                if (sForwardOrg == null) sForwardOrg = "";
                ContentValues cv = new ContentValues();
                if (sForwardOrg.isEmpty()) {
                    Animation anim = new AlphaAnimation(0.2f, 1.0f);
                    anim.setDuration(800); //You can manage the blinking time with this parameter
                    anim.setStartOffset(300);
                    anim.setRepeatMode(Animation.REVERSE);
                    anim.setRepeatCount(Animation.INFINITE);
                    cv.put("s_dest_orgcode", orgCode);
                    cv.put("s_dest_role", "Purchasing manager");
                    imgSendInv.setAnimation(anim);
                    imgSendInv.startAnimation(anim);
                } else {
                    cv.put("s_dest_orgcode", "");
                    cv.put("s_dest_role", "");
                    imgSendInv.clearAnimation();
                }
                // Reached only when the head cursor has at least one row. With no row, nothing is
                // written.
                dbPosTemp.updatePosImage(cv);
            }
            cr.close();
        }

        dbPosTemp.close();
    }

    public void ClickCustomerDetail(View view) {
    }

    public void onClickSearchOrg(View view) {
    }

    /**
     * Copies the first company row's names and tax ID into the supplier fields. With no row, the
     * fields keep their current text.
     */
    private void getCompanyDefault() {
        dbCompany dbCompany = new dbCompany(this);
        Cursor cr = dbCompany.getCompany();
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                String sCompanyName = cr.getString(cr.getColumnIndex("s_company_name"));
                String sCompanyName2 = cr.getString(cr.getColumnIndex("s_company_name2"));
                String sCompanyTaxID = cr.getString(cr.getColumnIndex("s_company_tax_id"));

                TextView txtCusName = (TextView) findViewById(R.id.txtSupplierName);
                TextView txtCusName2 = (TextView) findViewById(R.id.txtSupplierName2);
                TextView txtCodeTaxID = (TextView) findViewById(R.id.txtSupplierTaxID);

                txtCusName.setText(sCompanyName);
                txtCusName2.setText(sCompanyName2);
                txtCodeTaxID.setText(sCompanyTaxID);
            }
            cr.close();

        }
    }

    private void setCamera() {
    }


    /**
     * Dialog customer detail.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        /**
         * All view fields are assigned in onCreateView and stay null before it runs; the polling
         * Runnable reads them later, even after dismissal.
         */
        EditText edtMemBarcode, edtCusCode, edtCusName, edtB, edtBName;
        EditText edtTaxID;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * True from onCreateView until Yes or No is pressed; the poll loop reads it to decide
         * whether to keep waiting and whether to fill the fields or write a result straight to the
         * purchase header.
         */
        boolean boolDialogOpen = false;
        /**
         * The tax ID sent in the lookup, also compared case-insensitively with the tax ID echoed
         * back so that an answer for an older search is rejected.
         */
        String strTaxIDForSearch;


        // use a factory method to create a dialog so that the fragment can be re-instantiated from its arguments.
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle Dialog_Args) {
            // iStyle and iTheme are stored on the base fragment; only the arguments Bundle goes
            // through setArguments.
            CustomerDetailDialog f = new CustomerDetailDialog();
            f.iStyle = iStyle;
            f.iTheme = iTheme;
            f.setArguments(Dialog_Args);
            return f;
        }

        EditText editContact;
        /**
         * Request number for the lookup; null means RequestGPerson generates a fresh one,
         * otherwise the refresh button reuses it so polling asks about the same request.
         */
        String strQuestForGPerson =null;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set first, so that a poll started from any listener below sees the dialog as open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog;

            // Get the arguments of this fragment
            Bundle Dialog_Args = getArguments();

            // If no arguments passed
            String strMemBarcode="";
            String strCusName="";
            String strCusBranch="";
            String strCusBranchName="";
            String cusContactID="";
            // Without arguments only the search tax ID is set; the other fields keep their
            // empty-string defaults.
            if (Dialog_Args ==null){
                strTaxIDForSearch = "";
            }
            else{
                strMemBarcode=Dialog_Args.getString("mem_barcode");
                strCusName=Dialog_Args.getString("cus_name");
                strTaxIDForSearch=Dialog_Args.getString("cus_tax_id");
                strCusBranch=Dialog_Args.getString("cus_branch");
                strCusBranchName=Dialog_Args.getString("cus_branch_name");
                cusContactID=Dialog_Args.getString("cus_contact_id");
            }

            // Inflate the dialog layout
            vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            // Touching outside does not close the dialog; the Yes and No buttons each clear
            // boolDialogOpen before dismiss().
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);

            // Dialog window size by layout params
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The window wraps its content and is centred horizontally.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            // Final so the focus listener below can query the local partner table.
            final dbPartner dbcus=new dbPartner(getActivity());
            edtMemBarcode=(EditText) vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) vFragDialog.findViewById(R.id.editCusCode);
            edtCusName = (EditText) vFragDialog.findViewById(R.id.editCusName);
            edtTaxID = (EditText) vFragDialog.findViewById(R.id.editTaxId);
            edtB = (EditText) vFragDialog.findViewById(R.id.editCusBranch);
            edtBName = (EditText) vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            editContact=(EditText) vFragDialog.findViewById(R.id.editContactID);
            editContact.setText(cusContactID);
            edtMemBarcode.setText(strMemBarcode);
            // The customer code field starts with the member barcode, not a separate code value.
            edtCusCode.setText(strMemBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBranchName);
            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refresh re-reads the typed tax ID but keeps strQuestForGPerson, so the
                    // provider sees the same request number. The refresh icon hides until the
                    // request or poll ends.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            // The formatter for the tax ID field is attached with the argument 17 as given.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The lookup runs only when the field loses focus, not on every keystroke.
                    if(!hasFocus){
                        EditText edt=(EditText)v;
                        String strText=edt.getText().toString().trim();
                        Cursor cCus;
                        // A non-null cursor from getCustomer with mode 2 overwrites all six
                        // customer fields, including the tax ID field itself, with the stored
                        // partner row.
                        cCus=dbcus.getCustomer(strText,2);
                        if (cCus!=null){
                            edtCusCode.setText(cCus.getString(cCus.getColumnIndex("s_gperson_code")));
                            edtCusName .setText(cCus.getString(cCus.getColumnIndex("s_partner_name")));
                            edtTaxID  .setText(cCus.getString(cCus.getColumnIndex("s_partner_tax_id")));
                            edtB   .setText(cCus.getString(cCus.getColumnIndex("s_partner_branch")));
                            edtBName  .setText(cCus.getString(cCus.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cCus.getString(cCus.getColumnIndex("s_gperson_member_barcode")));
                        }
                        else{//Not Found in DB
                            // A remote lookup runs only for non-empty text, and strQuestForGPerson
                            // is reset to null so it gets a new request number, unlike the refresh
                            // button.
                            strTaxIDForSearch=edtTaxID.getText().toString().trim();
                            if(!strTaxIDForSearch.isEmpty()){
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                strQuestForGPerson=null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });
            TextView txtYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in the order contact, code, name, tax ID, branch, branch name.
                    // The first empty one gets a toast and focus, and nothing is saved. Only the
                    // barcode and name are trimmed, so a field holding only spaces counts as
                    // filled for the rest.
                    String strMemBarcode=edtMemBarcode.getText().toString().trim();
                    String strCusName=edtCusName.getText().toString().trim();
                    String strCusCode=edtCusCode.getText().toString();
                    String strTaxID=edtTaxID.getText().toString();
                    String strBranch=edtB.getText().toString();
                    String strBName=edtBName.getText().toString();
                    String strContact=editContact.getText().toString();
                    if (strContact.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (strCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (strCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }
                    else if (strTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }
                    else if (strBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }
                    else if (strBName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }
                    else {
                        // The header is written before the parent is notified. The flag is then
                        // cleared before dismiss(), so a pending poll stops if it is still
                        // waiting. A result that is already ready is still written directly to the
                        // header.
                        new dbQSBuyTemp(getActivity().getApplicationContext()).updatePosHead(null,strMemBarcode,strCusCode,strCusName,strTaxID,strBranch,strBName,null,strContact);

                        // The confirmed code goes under "cus_barcode", a key the dialog never
                        // reads from its own arguments.
                        Bundle Msg_Data = new Bundle();
                        Msg_Data.putString("mem_barcode",strMemBarcode);
                        Msg_Data.putString("cus_name",strCusName);
                        Msg_Data.putString("cus_barcode",strCusCode);
                        Msg_Data.putString("cus_tax_id",strTaxID);
                        Msg_Data.putString("cus_branch",strBranch);
                        Msg_Data.putString("cus_branch_name",strBName);
                        Msg_Data.putString("cus_contact_id",strContact);
                        // Send Data to parent.
                        final Message msg = new Message();
                        msg.obj = Msg_Data;
                        // mHandlerCustomer is static and must already be set by the host, or this
                        // call throws before the dialog is dismissed.
                        mHandlerCustomer.sendMessage(msg);
                        boolDialogOpen=false;
                        dismiss();

                    }
                }
            });
            TextView txtNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling saves nothing and sends no message; it only stops further
                    // polling.
                    boolDialogOpen=false;
                    dismiss();

                }
            });

            // Return
            return vFragDialog;
        }

        // Asks the account provider to look up a person by tax ID, then polls for the result.
        boolean RequestGPerson(){
            // The same string is used as the URI path and as the method name for
            // ContentResolver.call.
            String strXType = "REQ_LOOKUP_LITE_CALL";
            String strSecureKey = CsgProviderHelper.getSecureKey();
            // Without a secure key the method returns false before touching the provider or the
            // progress views.
            if(strSecureKey.isEmpty())
                return false;
            try{
                Bundle reBundle = new Bundle();
                // A number generated once is kept for later refreshes until a focus-loss lookup
                // resets it.
                if(strQuestForGPerson==null){
                    strQuestForGPerson = _Global.getGID("request");
                }
                reBundle.putString("package_name", _Global.getPackageName());
                String currdate=_Global.CurrentDbDate(0,0,0);
                reBundle.putString("s_save_timestamp_upd_edit", currdate);
                reBundle.putString("s_quest_num",strQuestForGPerson);
                reBundle.putString("s_priority","000");
                reBundle.putString("s_common_tabname","gperson");
                reBundle.putString("s_function","s_g_person_tax_id");
                reBundle.putString("s_g_person_tax_id",strTaxIDForSearch );
                reBundle.putString("s_cuacc", _Global.getUserEmail());
                reBundle.putString("s_orgcode", _Global.getOrgCode());

                String strEditionPath = "content://com.solverex.csgaccount.contentprovider/";
                Uri authUri = Uri.parse(strEditionPath + strXType);

                // ContentResolver.call runs synchronously on the calling thread, which here is the
                // UI thread. A null Bundle means the request was not accepted, shown with the
                // "(n)" suffix.
                Bundle e = ctx.getContentResolver().call(authUri, strXType, strSecureKey, reBundle);

                if (e == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                }
                else {
                    // Captured once per request; every poll measures elapsed time against this
                    // start, not against the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The first run is posted immediately on the main looper. The Runnable
                    // re-posts itself with a 1000 ms delay only while the answer is pending and
                    // the dialog is open.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post (new Runnable() {
                        @Override
                        public void run() {
                            // Each poll fetches the secure key again and identifies the request
                            // only by request number and user email.
                            String g = CsgProviderHelper.getSecureKey();
                            Bundle ReBundle = new Bundle();
                            ReBundle.putString("s_quest_num", strQuestForGPerson);
                            ReBundle.putString("s_cuacc", _Global.getUserEmail());
                            String strEditionPath = "content://com.solverex.csgaccount.contentprovider/";
                            Uri authUri = Uri.parse(strEditionPath + "REQ_LOOKUP_LITE_RESULT");
                            Bundle e = ctx.getContentResolver().call(authUri,"REQ_LOOKUP_LITE_RESULT", g, ReBundle);
                            if (e == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                // The "(rn)" suffix marks a null answer on the result poll, as
                                // opposed to "(n)" on the request itself.
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            }
                            else if(e.getInt("iResult")==8) {// not found
                                Toast.makeText(ctx,"Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            }
                            else if (e.getInt("iResult") == 0) {// result ready
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                e.getString("s_quest_num");
                                String strTaxIDForSearchResult=e.getString("s_g_person_tax_id");
                                String strRows=e.getString("ja_list_data");
                                // A result is used only when rows are present and the echoed tax
                                // ID matches the current search. A mismatch shows a failure
                                // message and ends polling.
                                if ((strRows!=null)&&(strTaxIDForSearch.equalsIgnoreCase(strTaxIDForSearchResult))) {
                                    // The literal "[]" is treated as an empty result list without
                                    // parsing.
                                    if (strRows.equalsIgnoreCase("[]")){
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    }
                                    else {
                                        JSONObject o;
                                        JSONArray jArray;
                                        ContentValues cvListData=new ContentValues();
                                        try {
                                            // Only the first array element is converted. A parse
                                            // error or an empty array leaves cvListData empty,
                                            // which is reported as not found.
                                            jArray = new JSONArray(strRows);
                                            if(jArray.length()>0) {
                                                o = (JSONObject) jArray.get(0);
                                                CsgProviderHelper p = new CsgProviderHelper();
                                                cvListData= p.toContentValues(o);
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        if (cvListData.size()==0){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        }
                                        else{
                                            dbPartner dbPar=new dbPartner(ctx);
                                            // While the dialog is open, only the barcode, name and
                                            // code fields are filled; tax ID and branch stay as
                                            // typed, and nothing is saved until Yes.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cvListData.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cvListData.getAsString("gperson_name"));
                                                edtCusCode.setText(cvListData.getAsString("s_gperson_code"));
                                            }
                                            else{
                                                // Once the dialog has closed, the result is checked
                                                // like the Yes button without the contact check and
                                                // written directly to the header. The branch values
                                                // still come from the dismissed dialog's views.
                                                String strMemBarcode=cvListData.getAsString("s_gperson_member_barcode");
                                                String strCusName=cvListData.getAsString("gperson_name");
                                                String strCusCode = cvListData.getAsString("s_gperson_code");
                                                String strTaxID = strTaxIDForSearchResult;
                                                String strBranch = edtB.getText().toString();
                                                String strBName = edtBName.getText().toString();

                                                if (strCusCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                }
                                                else if (strCusName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                }
                                                else if (strTaxID.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                }
                                                else if (strBranch.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                }
                                                else if (strBName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                }
                                                else {
                                                    new dbQSBuyTemp(getActivity().getApplicationContext()).updatePosHead(null,strMemBarcode,strCusCode,strCusName,strTaxID,strBranch,strBName,null);
                                                }
                                            }

                                        }
                                    }
                                }
                                else{
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }

                            }
                            else if(e.getInt("iResult") == -3){// -3 still waiting for the result
                                // A pending answer keeps polling only while the dialog is open;
                                // after Yes or No the loop simply ends. Result codes other than
                                // those handled here also end polling without changing the view.
                                if (boolDialogOpen){
                                    if (System.currentTimeMillis()-lStartTimeLoop< (_Global.intGCM_Timeout*1000)){
                                        // Remaining seconds use truncating division. For example,
                                        // with a 30 s timeout and 12,400 ms elapsed, 12400 <
                                        // 30000, so 30 - 12 = 18 is shown and the Runnable
                                        // re-posts.
                                        long i=_Global.intGCM_Timeout-((System.currentTimeMillis()- lStartTimeLoop)/1000);
                                        txtCountDown.setText(String.valueOf(i).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed( this, 1000 );
                                    }
                                    else{
                                        //Timeout
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // The shared timeout grows by intGCM_UP for later
                                        // searches. Because the check comes before the addition,
                                        // it can end above intGCM_MaxTimeout by less than one
                                        // step; for example, 55 with a step of 10 and a max of 60
                                        // becomes 65.
                                        if(_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout)_Global.intGCM_Timeout=_Global.intGCM_Timeout+_Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    });
                }
            }
            catch (Throwable t) {
                // Any Throwable from building or sending the request is reported here. Exceptions
                // thrown later inside the Runnable run outside this try and are not caught.
                AppHelper.errWaitCsgaccount(ctx, thisapp, t.getMessage());
                return false;
            }
            // True means only that the request was accepted; the outcome arrives later through the
            // polling Runnable.
            return true;

        }

    }
    /**
     * Item entry dialog state: barcode, code, name, unit, quantity and price fields, plus search
     * progress, countdown and error views, following the same layout as the customer dialog.
     */
    /**
     * Dialog fragment that collects barcode, code, name, unit, price and quantity for one item.
     * Its view is built entirely in onCreateView.
     */
    /**
     * Item dialog whose barcode lookup keeps its view references in fields, so the delayed polling
     * callback can update the same progress bar, countdown and error text long after
     * RequestGProduct has returned.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        ProgressBar gProdProgressBar;
        EditText edtBarcode, edtCode, edtProdName, edtUnit, edtQty, edtPrice;
        TextView txtErrorMsg, txtCountDown;
        /**
         * Barcode text used for a product search, paired with the refresh icon and request layout
         * below.
         */
        /**
         * Barcode sent in the request; it must be set before RequestGProduct, and the barcode in
         * the reply is compared to it before any field is filled.
         */
        String strBarcodeForSearch;

        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGPerson;

        /**
         * Selection and unit code start as empty strings rather than null.
         */
        String sSelectUm ="";
        String sUnitCode ="";

        /**
         * Open flag with the same role as in the customer dialog; false until the dialog's view is
         * created.
         */
        /**
         * Set true when the view is built and false on Yes-success or No; nothing in this class
         * reads it.
         */
        /**
         * Gates the callback: when false, a successful reply fills no fields and a pending reply
         * stops polling without touching the countdown.
         */
        boolean boolDialogOpen = false;
        View vFragDialog;
        /**
         * Request id from _Global.getGID("request"); each poll sends it again so the provider
         * returns the result for this request.
         */
        String strQuestForGProduct = null;

        /**
         * True from the start of a request until a poll branch ends it; while true,
         * RequestGProduct returns false at once, so a second tap does not start an overlapping
         * request.
         */
        boolean reqLitecall = false;
        /**
         * Copies style and theme into iStyle and iTheme, which are assigned without going through
         * f. It also attaches data as the arguments that onCreateView unpacks.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle data) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(data);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_sale, container, false);
            // Translation runs right after inflation, so genView can rewrite labels before the
            // fields are looked up and filled below.
            getTranslateFromDbItem(vFragDialog);

            String strPdname="";
            String strPrice="";
            String strQty = "";
            String strCode = "";
            boolean boolEdit = false;

            // Without arguments all fields start empty and the local lookup at the end is skipped
            // entirely.
            Bundle bundle = getArguments();
            if (bundle == null) {
                strBarcodeForSearch="";
                strPdname = "";
                strPrice = "";
                strQty = "";
            } else {
                strBarcodeForSearch = bundle.getString("barcode");
                strPdname = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");

                // A non-empty code marks edit mode, which later turns off the duplicate-code check
                // for this code.
                if (!strCode.isEmpty()) boolEdit = true;
            }

            getDialog().setTitle("Item details");
            // Touching outside does not close the dialog, so only the Yes and No buttons clear
            // boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            edtBarcode = (EditText)vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText)vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText)vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText)vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);


            dbCookies UserFrom = new dbCookies(QSBuyActivity.ctx);
            // When IsTeam is true the price field is read-only, so the price passed in the
            // arguments is saved unchanged.
            if(UserFrom.IsTeam())
            {
                edtPrice.setEnabled(false);
            }

            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);


            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            // The listener uses txtCountDown and txtErrorMsg, which are assigned a few lines
            // below. This works because a click can only arrive after onCreateView has returned.
            // It re-reads the barcode the user typed, switches the status area to the searching
            // state, and then calls RequestGProduct.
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

                    RequestGProduct();
                }
            });
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);



            // set Text Field
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strPdname);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            new dbProduct(getActivity());

            // Watchers are attached after the initial setText calls, so the preset values are not
            // passed through them when the dialog opens.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));

            // With a known barcode, focus goes straight to price, since identity fields are
            // usually locked by the lookup below.
            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            // Copied into a final local because the anonymous Yes listener can only capture
            // effectively final variables.
            final boolean isEdit = boolEdit;
            TextView textDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();

                    String strPdname = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String strCode = edtCode.getText().toString();

                    // Opened only for the CheckCode duplicate test and closed at the end of every
                    // branch of this handler.
                    dbProduct mDbProduct = new dbProduct(QSBuyActivity.ctx);
                    Number PriceNumber = 0;
                    Number QtyNumber = 0;
                    // Parsing uses the default locale. For example, NumberFormat turns "3" into a
                    // Long 3, which becomes 3.0 below, and "1,234.5" under a comma-grouping locale
                    // gives 1234.5. A ParseException leaves both numbers at 0, even if only the
                    // quantity failed.
                    try {
                        PriceNumber = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        QtyNumber = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The Number is round-tripped through its string form, so both Long and Double
                    // results become a double.
                    double sPrice = Double.parseDouble(PriceNumber.toString());
                    double sQty = Double.parseDouble(QtyNumber.toString());


                    // The checks run in order: code, duplicate, name, quantity and then unit. Only
                    // the first failing one shows a Toast and moves focus, and the dialog stays
                    // open. Price is never checked, so a price of 0 is accepted.
                    if(strCode.isEmpty()){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT);
                        toast.show();
                        edtCode.requestFocus();
                    }else if(!isEdit && mDbProduct.CheckCode(strCode)){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Duplicate code", Toast.LENGTH_LONG);
                        toast.show();
                        edtCode.requestFocus();
                    }
                    else if(strPdname.isEmpty()){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT);
                        toast.show();
                        edtProdName.requestFocus();
                    }
                    else if(sQty <= 0){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT);
                        toast.show();
                        edtQty.requestFocus();
                    }else if(sSelectUm.isEmpty()){
                        Toast toast = Toast.makeText(QSBuyActivity.ctx, "Please Fill Unit", Toast.LENGTH_SHORT);
                        toast.show();
                        edtUnit.requestFocus();
                    }
                    else {
                        // Writes the buy line with the parsed numbers and the unit name from the
                        // field. sUnitCode is passed exactly as held, because nothing in this
                        // class assigns it.
                        dbQSBuyTemp mDbQSBuyTemp = new dbQSBuyTemp(getActivity().getApplicationContext());
                        mDbQSBuyTemp.AddPosItem(
                                strBarcode,strPdname,2,Double.valueOf(sQty),Double.valueOf(sPrice),sUnitCode,sSelectUm,null,strCode,"");

                        // Product
                        String sToday = _Global.getToday().substring(0, 10);
                        dbProduct mDbProduct2 = new dbProduct(getActivity().getApplicationContext());
                        // Also records the item in the product table, so a later lookup by this
                        // barcode or code finds it and locks the fields.
                        mDbProduct2.insertFromSale(
                                strBarcode, strCode, sUnitCode, sSelectUm, strPdname, sPrice, 0d);


                        // The message carries the unparsed price and quantity text, not sPrice and
                        // sQty, so the receiver must do its own parsing.
                        Bundle b = new Bundle();
                        b.putString("barcode", strBarcode);
                        b.putString("pdname", strPdname);
                        b.putString("price", strPrice);
                        b.putString("qty", strQty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", strCode);
                        Message message = new Message();
                        message.obj = b;
                        // Sent before dismiss, so it fails if mHandlerItemDetails is still null.
                        mHandlerItemDetails.sendMessage(message);

                        boolDialogOpen = false;
                        dismiss();
                    }
                    mDbProduct.close();
                }
            });

            TextView textDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });


            // The local lookup decides whether the item is already known. It runs only when
            // arguments were supplied.
            if(bundle != null)
            {

                    String sTemp;
                    int iType;
                    // get Barcode from database
                    if(strBarcodeForSearch.isEmpty()){
                        iType = 3;// Code
                        sTemp = strCode;
                    }else{
                        iType = 0; // Barcode
                        sTemp =  strBarcodeForSearch;
                    }
                    dbProduct mDb = new dbProduct(QSBuyActivity.ctx);
                    // A non-null cursor with at least one row means the product exists, so
                    // barcode, code, unit and name are locked and only price and quantity stay
                    // editable.
                    Cursor cProdSearch = mDb.getProd(sTemp, iType);
                    if(cProdSearch!=null)
                    {
                        if(cProdSearch.getCount()>0)
                        {
                            edtBarcode.setEnabled(false);
                            edtCode.setEnabled(false);
                            edtUnit.setEnabled(false);
                            edtProdName.setEnabled(false);
                        }else{

                            // When nothing matches, the same searching state is shown as for the
                            // refresh icon.
                            strBarcodeForSearch = edtBarcode.getText().toString().trim();
                            gProdProgressBar.setVisibility(View.VISIBLE);
                            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            txtErrorMsg.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                            imgRefreshGProduct.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            // The Handler is created on the thread running onCreateView.
                            // RequestGProduct therefore runs on that thread 500 ms later, after
                            // this method has returned the view.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    RequestGProduct();
                                }
                            }, 500);
                        }
                        // Closed only in the non-null branch; the null branch below has nothing to
                        // close.
                        cProdSearch.close();
                    }
                    else{
                        // A null cursor is handled exactly like an empty one, so the delayed
                        // remote request is still scheduled.
                        strBarcodeForSearch = edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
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


            return vFragDialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clears reqLitecall whenever the fragment is destroyed, whether it was confirmed or
            // cancelled.
            reqLitecall = false;
        }

        /**
         * Loads translated texts for the POS_ITEM_DIALOG screen in the user's language and applies
         * each one to the matching view in parent. When too few or no rows exist, it regenerates
         * the rows, requeries, and then applies them.
         */
        private void getTranslateFromDbItem(View parent) {
            int rId;
            String lang = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTran = new dbTranslate(ctx);
            Cursor curTran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
            // A null cursor returns early, before any regeneration, so the layout keeps its
            // built-in texts.
            if (curTran == null) {
                dbTran.close();
                return;
            }
            String strViewId, sText, sType;
            curTran.moveToFirst();
            int itemCount = curTran.getCount();
            if (itemCount > 0){
                    // Fewer than 15 rows triggers regeneration and a requery, and the loop then
                    // walks the fresh cursor. If only a few rows exist, for example 10, they are
                    // replaced by the full regenerated set before any view is touched.
                    if(itemCount < 15){
                        dbTran.genTextForPOSItemDialog(null);
                        dbTran.genEmptyTextPOSItemDialog(lang);

                        curTran.close();
                        curTran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
                        curTran.moveToFirst();
                        itemCount = curTran.getCount();
                    }
                for (int i = 0; i < itemCount; i++) {
                    strViewId = curTran.getString(curTran.getColumnIndex("s_translate_item_r_id"));
                    sText = curTran.getString(curTran.getColumnIndex("s_translate_item_text"));
                    sType = curTran.getString(curTran.getColumnIndex("s_translate_item_type"));

                    // getIdentifier returns 0 for a name with no matching id, so rows naming views
                    // that do not exist are skipped.
                    rId = getResources().getIdentifier(strViewId, "id", ctx.getPackageName());
                    if (rId > 0){
                        dbTran.genView(ctx, parent, rId, sText, sType, strViewId, lang, "POS_ITEM_DIALOG", cvTextItem.getAsString(strViewId));
                    }
                    curTran.moveToNext();
                }
            }else{
                dbTran.genTextForPOSItemDialog(null);
                dbTran.genEmptyTextPOSItemDialog(lang);

                curTran.close();
                curTran = dbTran.getAllItemFromActivity("POS_ITEM_DIALOG", lang);
                if(curTran!= null){
                    curTran.moveToFirst();
                    itemCount = curTran.getCount();
                    for (int i = 0; i < itemCount; i++) {
                        strViewId = curTran.getString(curTran.getColumnIndex("s_translate_item_r_id"));
                        sText = curTran.getString(curTran.getColumnIndex("s_translate_item_text"));
                        sType = curTran.getString(curTran.getColumnIndex("s_translate_item_type"));

                        rId = getResources().getIdentifier(strViewId, "id", ctx.getPackageName());
                        if (rId > 0){
                            dbTran.genView(ctx, parent, rId, sText, sType, strViewId, lang, "POS_ITEM_DIALOG", cvTextItem.getAsString(strViewId));
                        }
                        curTran.moveToNext();
                    }
                }
            }
            // Closes whichever cursor was last assigned; a cursor replaced by a requery was closed
            // just before it.
            curTran.close();
            dbTran.close();
        }

        /**
         * Returns false when nothing was started: the clock is not automatic, a request is
         * running, there is no secure key, or the provider call throws. Otherwise it returns true,
         * including when the first call gave no reply and the error was already shown. It touches
         * views directly, so it must run on the UI thread.
         */
        boolean RequestGProduct(){
            // Checked before the busy flag is set, so a refusal here leaves the next attempt free
            // to run.
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }
            if(reqLitecall){
                return false;
            }
            // Set before the provider call, so a repeat tap during the call is turned away.
            reqLitecall=true;

            String strSecureKey= CsgProviderHelper.getSecureKey();
            if(strSecureKey.isEmpty()){
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            // s_function and s_common_tabname select the barcode lookup on the provider side, and
            // s_quest_num ties the later result polls to this request.
            Bundle bData = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            bData.putString("package_name", _Global.getPackageName());
            bData.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bData.putString("s_quest_num", strQuestForGProduct);
            bData.putString("s_priority", "000");
            bData.putString("s_common_tabname", "gprod");
            bData.putString("s_g_product_barcode", strBarcodeForSearch);
            bData.putString("s_function", "s_g_product_barcode");
            bData.putString("s_cuacc", _Global.getUserEmail());
            bData.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key goes in the call's string argument. A null reply is shown as a
                // server error, and the suffixes (n), (rn), (a) and (b) tell which step failed.
                Bundle bResult = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKey, bData);
                if(bResult==null){
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(
                            R.string.respond_servererror)+"(n)");
                    reqLitecall=false; return true;
                }

                // Captured once, so every rescheduled poll measures elapsed time from the original
                // request, not from the previous tick.
                long lStartTimeLoop = System.currentTimeMillis();

                final Handler handler = new Handler(Looper.getMainLooper());
                final long delay = 1000;

                // Poll the provider for the lookup result until it arrives or the wait times out.
                handler.post(new Runnable() {
                    // Each run makes one result call. Only the pending code -3 reposts this
                    // Runnable, so any other code ends the loop after handling it.
                    public void run() {
                        // If the flag was cleared before this tick ran, the tick does nothing and
                        // polling stops.
                        if (reqLitecall){
                            // Only the request id and user account are sent for a result; the key
                            // is fetched again on every tick.
                            String strSecureKey= CsgProviderHelper.getSecureKey();
                            Bundle bData = new Bundle();
                            bData.putString("s_quest_num", strQuestForGProduct);
                            bData.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_RESULT");
                            Bundle bResult = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKey, bData);
                            if(bResult==null){
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(
                                        R.string.respond_servererror)+"(rn)");
                                reqLitecall=false; return;
                            }
                            // Bundle.getInt gives 0 when the key is absent, so a reply without
                            // iResult takes the success branch below.
                            int ir = bResult.getInt("iResult");

                            // Code 8 shows a toast and the table-not-found text, then ends
                            // polling.
                            if(ir==8) {
                                Toast.makeText(ctx,"Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall=false; return;
                            } else if(ir==0) {
                                // Flag cleared before the payload checks, so every exit from this
                                // branch leaves a new request possible.
                                reqLitecall=false;

                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(
                                        R.string.respond_ok));

                                bResult.getString("s_quest_num");
                                String strGProductBarCode = bResult.getString("s_g_product_barcode");
                                String ja_list_data=bResult.getString("ja_list_data");

                                // Checks run in order: missing payload, then a barcode mismatch,
                                // then an empty list. The barcode comparison ignores case, so
                                // "abc123" matches "ABC123".
                                if(ja_list_data==null){
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall=false; return;
                                } else if(!strBarcodeForSearch.equalsIgnoreCase(strGProductBarCode)){
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                    reqLitecall=false; return;
                                } else {
                                    // Only the exact text "[]" counts as empty here; something
                                    // like "[ ]" goes on to parsing and ends as not found there if
                                    // no record comes out.
                                    if (ja_list_data.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(
                                                R.string.respond_notfound));
                                        clearItem(); reqLitecall=false; return;
                                    }

                                    ContentValues cv = new ContentValues();
                                    try {
                                        // Expected shape: an array whose first object has
                                        // "_plain_app_upload_field" holding JSON text. That text
                                        // is an object whose values are records. For example,
                                        // [{"_plain_app_upload_field":"{\"r1\":{...}}"}] yields
                                        // record r1. A JSONException leaves cv empty, which the
                                        // size check below reports as not found.
                                        JSONArray ja_out = new JSONArray(ja_list_data);
                                        JSONObject jaData = ja_out.getJSONObject(0);
                                        if(ja_out.length()>0){
                                            // Cast to String, so the field must carry JSON as text
                                            // rather than a nested object.
                                            JSONObject jpf = new JSONObject((String) jaData.get("_plain_app_upload_field"));
                                            Iterator<String> iterKeyFirst = jpf.keys();
                                            // Only the first record is used.
                                            while(iterKeyFirst.hasNext()){
                                                String rc=iterKeyFirst.next();
                                                JSONObject jRecord = (JSONObject) jpf.get(rc);
                                                CsgProviderHelper providerHelper = new CsgProviderHelper();
                                                // The first record is converted by
                                                // CsgProviderHelper.toContentValues, and the
                                                // loop breaks, so any further keys are ignored.
                                                cv = providerHelper.toContentValues(jRecord);
                                                break;
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // No usable record: show not found, call clearItem and end
                                    // polling.
                                    if (cv.size()==0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(
                                                R.string.respond_notfound));
                                        clearItem(); reqLitecall=false; return;
                                    }

                                    ContentValues cvNewProd = new ContentValues();
                                    if (cv.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(
                                                R.string.respond_notfound));
                                        clearItem(); reqLitecall=false; return;
                                    } else {
                                        dbProduct dbprod = new dbProduct(ctx);

                                        // Fields are filled only while the dialog is open. Views
                                        // are looked up again from vFragDialog, which must be set
                                        // whenever boolDialogOpen is true. Name, purchase unit and
                                        // code come from the s_gprod_* values, price starts at 0
                                        // and quantity at 1. The barcode field is looked up but
                                        // not written.
                                        if(boolDialogOpen){
                                            llRequestGProduct.setVisibility(View.GONE);
                                            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
                                            edtProdName.setText(cv.getAsString("s_gprod_name"));
                                            edtPrice.setText("0");
                                            edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                            edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                            edtQty.setText("1");
                                        }
                                        reqLitecall=false; return;
                                    }

                                }
                            } else if(ir==-3) {
                                // While the dialog is closed, this branch neither reschedules nor
                                // updates any view.
                                if(boolDialogOpen){
                                    // The timeout is _Global.intGCM_Timeout seconds. For example,
                                    // with 30 and 12.4 s elapsed, 12400/1000 = 12, so the
                                    // countdown shows 18 and the next poll is posted 1000 ms
                                    // later.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout*1000)) {
                                        int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)/1000));
                                        txtCountDown.setText(String.valueOf(iSec).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, delay);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(
                                                R.string.respond_timeout));
                                        // After a timeout the limit grows by intGCM_UP for later
                                        // requests, but only while it is below intGCM_MaxTimeout.
                                        // With a max of 60, a step of 15 and a current 50, it
                                        // becomes 65.
                                        if(_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout){
                                            _Global.intGCM_Timeout+=_Global.intGCM_UP;
                                        }
                                        reqLitecall=false; return;
                                    }
                                }
                            }

                        }
                    }
                });
            } catch (Throwable e) {
                // Any throwable from building or making the first call is passed to
                // AppHelper.errWaitCsgaccount with its message, and false is returned.
                AppHelper.errWaitCsgaccount(ctx, thisapp,e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            return true;
        }

        /**
         * Called on each not-found outcome, just before the busy flag is cleared.
         */
        public void clearItem(){

        }
    }

    /**
     * Dialog that restores a previous payment choice from its arguments and saves a new one
     * through dbQSBuyTemp before notifying mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * Holds "Cash", "CreditCard" or "PromptPay". It starts from the arguments, changes with
         * the radio buttons and is saved on confirm.
         */
        String sPayType;

        /**
         * iStyle and iTheme are assigned without an instance in a static method, so they are
         * static fields: each newInstance call changes them for every instance of the class.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle bundle = getArguments();
            String edtCredit = "";
            String edtid="";
            String edtOTP="";

            // Without arguments every field starts empty, and the switch below falls back to Cash.
            if(bundle==null){
                sPayType = "";
                edtCredit = "";
                edtid="";
                edtOTP="";
            } else {
                sPayType = bundle.getString("payment_type");
                edtCredit = bundle.getString("credit_number");
                edtid=bundle.getString("id_card");
                edtOTP= bundle.getString("otp");
            }

            // Touching outside does not close the dialog, so it closes only through its buttons or
            // by dismissal.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            // The window wraps its content and is centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout)v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout)v.findViewById(R.id.llprompt);
            RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(edtCredit);
            editid.setText(edtid);
            editotp.setText(edtOTP);

            // Restores the earlier choice. PromptPay shows the phone and OTP section, CreditCard
            // shows the card section, and any other value becomes Cash with both sections hidden.
            switch (sPayType){
                case "PromptPay" :
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard" :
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

            // Choosing Cash saves at once with empty details, notifies the handler and closes,
            // with no confirm step.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    new dbQSBuyTemp(ctx).updatePosPayment(sPayType,"","","");

                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", "");
                    b.putString("id_card", "");
                    b.putString("otp", "");
                    msg.obj = b;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });

            // Switching to Cash here also saves, notifies and closes. Credit and PromptPay only
            // reveal their input sections, and saving waits for the confirm button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash :
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            new dbQSBuyTemp(ctx).updatePosPayment(sPayType,"","","");

                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("payment_type", sPayType);
                            b.putString("credit_number", "");
                            b.putString("id_card", "");
                            b.putString("otp", "");
                            msg.obj = b;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                            break;
                        case R.id.radioCredit :
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;
                        case R.id.radioPrompt :
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            TextView txtDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed; the phone number and OTP are kept exactly
                    // as typed.
                    String edtCredit = editCredit.getText().toString().trim();
                    String edtid = (editid.getText().toString());
                    String edtOTP = (editotp.getText().toString());
                    dbQSBuyTemp db = new dbQSBuyTemp(ctx);

                    // Cash needs no input. A card payment needs a number. PromptPay needs the
                    // phone number first, then the OTP. The first empty field gets focus, and the
                    // dialog stays open.
                    if (radioCash.isChecked()){
                        //Do Nothing
                    } else {
                        if (radiocredit.isChecked()){
                            if (edtCredit.isEmpty()){
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()){
                            if (edtid.isEmpty()){
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            } else if (edtOTP.isEmpty()){
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // All three inputs are stored as currently typed, including text left in a
                    // hidden section.
                    db.updatePosPayment(sPayType, edtCredit, edtid, edtOTP);

                    // The message uses the same four keys that onCreateView reads from its
                    // arguments, so the Bundle can be passed back to newInstance to reopen the
                    // dialog with this choice.
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", edtCredit);
                    b.putString("id_card", edtid);
                    b.putString("otp", edtOTP);
                    msg.obj = b;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            // Cancel closes the dialog without saving or notifying the handler.
            TextView txtDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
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
