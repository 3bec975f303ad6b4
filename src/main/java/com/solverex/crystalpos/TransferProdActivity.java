/*
 * Hosts a screen for composing a product transfer document, backed by local database helpers for
 * company settings, translated labels and transfer rows. onCreate loads the layout, checks that a
 * company profile exists, fills labels from the translation table with built-in fallback texts,
 * resets the transfer view unless the global view-only flag is set, and wires listeners for the
 * note, address and date fields. Each product-picker launch also replaces the shared static
 * mHandlerDel, whose message removes the last item row and subtracts its quantity and amount from
 * the running totals. Many fields are static, so handlers reach this instance through ctx and
 * thisapp, which onCreate sets.
 */
package com.solverex.crystalpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import java.util.Locale;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import java.util.Calendar;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import org.json.JSONArray;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Iterator;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;

/*
 * Runs the product transfer form: it picks a transaction date within a bounded window, toggles
 * VAT-included pricing, builds a wrapping list of receiver chips from a text input, pastes
 * clipboard text, and drives an options menu that saves, clears, prints, refreshes, or
 * cancels/closes a document. Almost every action first checks _Global.boolPageViewOnly, so an
 * editable document gets the edit menu and a view-only one gets the print menu with a cancel item.
 * The receiver list is kept by three cooperating steps: add1RecAddress inserts a hidden chip and
 * posts RedrawLayout, which wraps children into rows and records the last row's width and whether
 * it wrapped, which setEditTextPosition then reads to place the input. The static ctx is the
 * Context for dialogs and database helpers inside callbacks, so it must point to a live Context
 * before those run.
 */
/**
 *
 * An activity for the transfer form
 *
*/
/*
 * Drives a transfer-document screen with the reference type "STR": it assigns the next document
 * number, counts banknotes received, works out change, shows the payment record and either saves
 * the transaction or opens a print screen. Most handlers first check the shared flag
 * _Global.boolPageViewOnly, so one layout serves both editing and read-only viewing. The document
 * number comes from ResetXSactRunning, which combines the dbTransfer running value, a "DocRuning"
 * SharedPreferences counter and, when no counter exists, a server lookup that requestData polls on
 * the main looper before calling ResetXSactRunning again. The cash fields dReceivedAmt, dChangeAmt
 * and the per-note counts are shared by the note buttons, calBank and showBigChange, which
 * recompute and redraw them after every tap.
 */
/*
 * Runs a product transfer request screen. It shows the transfer header from dbTransfer, uses
 * scanner results to set the partner or add product lines, and loads a bill picture from the
 * gallery, a crop app or the camera. onActivityResult is the hub. It first tries to parse a zxing
 * result, then, for every RESULT_OK return, walks a chain of request-code checks for images, QR
 * payment, wallet payment and product picking. The static fields and the two public static
 * handlers live outside any one instance, so other code can set sCode or ctx, or post to a handler
 * to trigger a rescan or header refresh. resizePic also writes the shared tmpBill and img1 fields
 * as side effects, so their values change whenever a picture is processed.
 */
/**
 * Fields are split between the top and bottom of the class. The request codes 11 to 16 that
 * onActivityResult tests are declared below onClickOK.
 */
/*
 * Handles the options-menu toggles for help tips and transaction encryption, and sends the clear,
 * delete and save actions through an optional help-tip confirmation. A user action goes to a
 * *WithTip method, then to RunByHelpTip. When help tips are on (stored value 0), RunByHelpTip
 * opens a HelpTipDialog that reports back through mHandlerHelpTip, which then calls runAction.
 * When tips are off, RunByHelpTip calls runAction directly. bundleHelpTipSet carries the action
 * code and delete position across that round trip, and menu0 must be assigned before any method
 * that looks up menu items.
 */
/*
 * Shows a product transfer document: item rows from dbTransfer, then quantity, discount, VAT and
 * net totals, and payment entry. onResume reads _Global.boolPageViewOnly to choose the mode. In
 * view-only mode the header cursor also fills in the customer, reference, images and VAT settings,
 * and every resume rebuilds the rows. In edit mode rows load only while iMemRowCount is still
 * zero. The running totals live in shared fields that ReloadAllItems fills and ResetItems zeroes,
 * and onClickPayment installs static handlers so a payment dialog can later run RefreshPayment3 or
 * SaveTransaction.
 */
/**
 * Totals are kept in double fields, not read back from the labels, so each later step works on the
 * last figures ReloadAllItems produced.
 */
/*
 * Runs a stock-transfer entry screen. Scanned barcodes become item rows, and a message handler
 * deletes rows while keeping the quantity and amount totals in step. Up to three photo attachments
 * can be picked, rotated or removed, then written as Base64 JPEG into the transfer head record.
 * Attachment work starts in OnclickTakePhoto, which picks the slot and builds the preview dialog,
 * then moves through onClickAddPhoto and the camera or gallery launchers, with decodeUri leaving
 * the picked bitmap in tmpBill for the confirm button to encode and store. The shared state is the
 * slot number Image1, the per-slot byte list img with its change flags, and the _Global
 * page-view-only flag, which blocks editing throughout and is reset in onDestroy.
 */
/*
 * Screen for choosing how a transfer is paid: cash, credit card, PromptPay or Wallet.
 * RefreshPayment3 reads stored payment rows through dbTransfer and sets the checkboxes, amount
 * fields and the done menu item from them. setUpRadioType attaches click listeners that write the
 * chosen type back through updatePosPayment and keep the other boxes consistent.
 * _Global.boolPageViewOnly switches both methods between an editable mode and a read-only view.
 * onClickQRPrompt checks the order before QRPayment inserts a request row under a generated gid,
 * which is kept in sq so getLoadItemFromCloud can reload it later.
 */
/*
 * Requests a QR payment for a request number from an external content provider and records the
 * chosen payment methods for a transfer header in a local database. LoadItemFromCloud posts one
 * self-reposting Runnable on the main thread. It polls the provider until an answer arrives or a
 * 30-second window ends, then opens GenQrcodeActivity, shows the account-link dialog, or stops
 * with a message. reqLitecall is shared state: the runnable acts only while it is true and clears
 * it on every final outcome. SavePaymentItem relies on the amount fields having been set
 * beforehand.
 */
/*
 * Drives the discount, VAT and sale-person part of a product transfer screen, with the running
 * totals held in the activity's fields. Two linked discount fields, one for the amount and one for
 * the percent, each rewrite the other through text watchers. Every change ends in reCalculate,
 * which derives the paid, VAT and earned amounts from dTotalNet and refreshes the totals views.
 * Sale persons are picked in a dialog built from the user-role table and stored through
 * dbTransfer, after which ReloadAllSale rebuilds the listed rows. Most edits are ignored while
 * _Global.boolPageViewOnly is set, and onPause writes the current discount back unless isSave is
 * true.
 */
/*
 * Loads the organisation's user roles and the reserved-sale list for the current transfer items
 * through a content provider, then keeps the results in local databases and shows them in the
 * screen. Each request is sent once, and then a Runnable on the main looper polls the provider
 * every second until data arrives, the provider stops answering, or the `_Global.intGCM_Timeout`
 * window runs out. `RequestListCuacc` fills `dbUserRole` and then calls `alertChooseSale`.
 * `RequestSaleFromServer` fills `dbStockSale` and then calls `ReloadAllSaleLot`, which can itself
 * call `RequestSaleFromServer` when no rows are saved. The shared `reqLitecall` flag marks a
 * request in flight, and every path that finishes a request must set it back to false.
 */
/*
 * Holds a transfer screen whose nested dialog fragments reach the activity through static fields.
 * The customer dialog edits the voucher's customer details and first looks up a local partner by
 * tax ID. If none is found, it asks an external content provider for the record with a
 * REQ_LOOKUP_LITE_CALL request. It then polls REQ_LOOKUP_LITE_RESULT on the main thread once a
 * second until a result arrives or the shared timeout runs out. Confirmed details are written with
 * dbTransfer.updatePosHead and posted as a Bundle to mHandlerCustomer. The item dialog here only
 * carries its view fields and its factory.
 */
/**
 * The nested dialogs are static classes, so they cannot see this activity's instance fields.
 * Everything they share with it lives in the static fields thisapp, ctx and mHandlerCustomer.
 */
/*
 * Runs a modal item-entry dialog for a transfer, in which the user identifies a product by barcode
 * or code and enters price, quantity and unit. It fills the fields from the arguments and looks
 * the product up in the local dbProduct store. If the barcode is not found there, it starts
 * RequestGProduct and shows a countdown and progress panel. On confirm it validates the input,
 * writes the line through dbTransfer.AddPosItem and dbProduct.insertFromBuy, and posts the values
 * to the static mHandlerItemDetails. The dialog dereferences the static ctx, cvTextItem and
 * mHandlerItemDetails without null checks, so they must be assigned before it is shown and
 * confirmed.
 */
/**
 * The statics below are the only state that the outer activity shares with the nested dialog.
 */
/*
 * Runs two dialogs over a POS activity whose static context, handler and activity fields they both
 * read, so those must be assigned before either dialog is used. ItemDetailsDialog sends a product
 * lookup by barcode to another app's content provider, then polls that provider once a second on
 * the main thread until a reply, a not-found code or the timeout arrives, and fills the dialog's
 * item fields from the first returned record. PaymentDetailsDialog lets the user choose Cash,
 * CreditCard or PromptPay, checks the fields that type needs, stores the choice through dbTransfer
 * and posts the same values as a Bundle to mHandlerPaymentDetails.
 */
public class TransferProdActivity extends AppCompatActivity {
    /**
     * Set to the current instance in onCreate; being static, they always point at the most
     * recently created instance, which the delete handler relies on when it opens dbTransfer with
     * ctx.
     */
    /**
     * Passed with ctx to AppHelper.errWaitCsgaccount when posting the poll fails.
     */
    /**
     * Passed as the activity argument to AppHelper.errWaitCsgaccount when the lookup call throws.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when the provider call in RequestGProduct throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Static, so it is shared by every instance and outlives any single activity; dialogs,
     * DatePickerDialog and database helpers in callbacks take it as their Context.
     */
    /**
     * ctx is used, not this, to open dbWallet and to build the wallet result dialog. It must be
     * set before a wallet scan is handled.
     */
    /**
     * Used by the first-save dialog listener to open dbCookie.
     */
    /**
     * Static context handed to dbTransfer inside the row-delete handler.
     */
    /**
     * Static context the click listeners pass to dbTransfer, shared by every instance of this
     * screen.
     */
    /**
     * Static and not assigned anywhere in this class, so it must be set before the runnable uses
     * it for the QR Intent and the dbCsgsysPayment lookup.
     */
    /**
     * Static context used by `RequestSaleFromServer` for `dbRequest`, `dbStockSale` and the
     * content resolver, and by the error helper. It must hold a usable Context before those run.
     */
    /**
     * Static context used by the dialogs for toasts, content resolver calls and dbPartner. It must
     * be non-null before any dialog button or lookup runs.
     */
    //region declare
    /**
     * Shared by both nested dialogs, which use it for content resolver calls, toasts and
     * dbTransfer instead of their own context.
     */
    static Context ctx;
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";

    static final int SCAN_WALLET = 20;

    static final int PICK_CUSTOMER_REQUEST = 1;
    static final int SCAN_BARCODE = 2;
    static final int SCAN_MEMBER_BARCODE = 3;
    static final int METROSTYLE = 4;

    /**
     * Bundle and Intent extra keys; BD_CUS_CODE maps to "cus_barcode", so senders and readers must
     * use the constant rather than guess the key from its name.
     */
    static final String BD_PDNAME = "pdname";
    static final String BD_QTY = "qty";
    static final String BD_PRICE = "price";
    static final String BD_UNIT = "unit";
    static final String BD_BARCODE = "barcode";
    static final String BD_CODE = "code";
    static final String BD_MEMBER_BARCODE = "mem_barcode";

    static final String BD_CUS_CONTACT_ID = "cus_contact_id";
    static final String BD_CUS_BRANCH = "cus_branch";
    static final String BD_CUS_BRANCH_NAME = "cus_branch_name";

    static final String BD_CUS_CODE = "cus_barcode";
    static final String BD_CUS_NAME = "cus_name";
    static final String BD_CUS_TID = "cus_tid";
    static final String BD_CUS_TAX_ID = "cus_tax_id";
    static final String BD_CUS_DEBIT = "cus_debit";

    static final String BD_NUM_ID = "id_card";
    static final String BD_NUM_CREDIT = "credit_number";

    static final String BD_PAYTYPE = "payment_type";
    static final String BD_OTP = "otp";

    /**
     * sCode is never assigned in this class. It is shown in the hidden customer-code view and
     * stored as the partner code for an unknown QR code, so it holds whatever was set elsewhere.
     */
    static String sCode;
    static String sCredit;
    /**
     * Assigned in onCreate with pattern "*0####0"; it stays null until an instance has been
     * created.
     */
    /**
     * Formatter for the running part of the transaction ID in ResetXSactRunning; it is static, and
     * ResetXSactRunning calls format on it, so it must be set before that method first runs.
     */
    static DecimalFormat dfRunning;

    ImageView Metro;

    // Activity BUY view
    String strMobilePosRefType;
    String strXSactSuffix;
    /**
     * Passed with the QR contents to getQrode and insertQrode, so QR-to-partner links are stored
     * and looked up per this value.
     */
    String strXSactBook;
    String strToday;

    /**
     * Starting date for the picker; onClickDate resets these to today every time it opens, so the
     * picker never reopens on the last chosen date.
     */
    int mYear;
    int mMonth;
    int mDay;

    ProgressDialog mProgressDialog;

    /**
     * Running totals; the delete handler subtracts the removed row's quantity and quantity times
     * price from dSumQty and dTotalPaidAmt.
     */
    /**
     * dSumQty adds up item quantities and dTotalPaidAmt adds up price times quantity, before any
     * discount is subtracted.
     */
    /**
     * Running totals of quantity and of quantity times price; the delete handler subtracts a
     * removed row's share from both.
     */
    double dSumQty = 0.0;
    /**
     * Amount due, against which showBigChange measures the change and the credit share.
     */
    /**
     * Amount charged to the scanned wallet by payWallet in the iSCAN SCAN_WALLET branch.
     */
    /**
     * runAction compares dChangeAmt with dTotalPaidAmt to decide whether to save, and
     * CheckChangeAmt sets dChangeAmt to dReceivedAmt minus dTempAmt.
     */
    /**
     * Order total; onClickQRPrompt needs it above zero, and view mode compares it with the stored
     * cash amount.
     */
    /**
     * dTotalPaidAmt is sent to the QR screen as q_price and is the default amount in
     * SavePaymentItem. The change and received amounts decide which figure each payment row
     * stores.
     */
    double dTotalPaidAmt = 0.0;
    double dTotalEarnedAmt = 0.0;
    /**
     * Used until onCreate replaces it with the company VAT rate; in view-only mode it keeps this
     * value.
     */
    /**
     * The default rate of 7 applies until view-only loading overwrites it with
     * s_transfer_head_vat_rate from the header.
     */
    /**
     * VAT percentage used by reCalculate, so 7.0 means 7 percent.
     */
    double dVATRate = 7.0;
    double dVATAmt = 0.0;
    double dReceivedAmt = 0.0;
    /**
     * onClickOK saves only when this is zero or more, or when the big change text is empty.
     */
    double dChangeAmt = 0.0;
    double dTempAmt = 0.0;

    /**
     * The delete handler removes the row at index iMemRowCount-1, so this must equal the current
     * item row count for it to hit the last row.
     */
    /**
     * Holds the number of item rows last loaded. onResume in edit mode reloads only while this is
     * zero, because ReloadAllItems appends rows and does not clear the table.
     */
    int iMemRowCount = 0;

    /**
     * These are counts of received notes per denomination. ResetItems sets them back to zero
     * together with dReceivedAmt and dChangeAmt.
     */
    int iReceived1000 = 0;
    int iReceived500 = 0;
    int iReceived100 = 0;
    int iReceived50 = 0;
    int iReceived20 = 0;

    private TextView txtCusBarcode;
    private TextView txtCusName;

    // Item Details
    int intSelectedItem = 0;

    /**
     * Reused for every tip request, so keys persist between calls; PARAM1 from the latest delete
     * stays until it is overwritten.
     */
    Bundle bundleHelpTipSet = new Bundle();


    // Receiver Address
    /**
     * Number of receiver chips, used as the insertion index so chips stay ahead of later children;
     * with 2 chips the next goes in at index 2 and the count becomes 3. A chip click decrements
     * it.
     */
    int intCUACCCount1 = 0; // Amount of Address
    /**
     * Width left for the receiver list after subtracting the label's width from its container,
     * recomputed on every window focus change.
     */
    int intCUACC_ReceiverBlockWidth = 0;
    /**
     * Width of the last row as measured by RedrawLayout; it stays 0 when the list has fewer than
     * two children.
     */
    int intReceiverListTotalWidth = 0;

    /**
     * Records whether the last child RedrawLayout examined started a new row; setEditTextPosition
     * does nothing while it is true, and it starts out true.
     */
    boolean boolJustNewLine = true;

    /**
     * Whether prices include VAT; the checkbox handler sets it and then calls RefreshAllItems so
     * the totals are recalculated.
     */
    /**
     * Chooses the change basis in showBigChange: true compares the amount received with
     * dTotalPaidAmt and applies the cash/credit split, false compares it with dTempAmt only.
     */
    /**
     * When true, prices are treated as already containing VAT. When false, VAT is added on top.
     * View-only loading sets it from s_transfer_head_vat_included.
     */
    /**
     * When true, the discounted total is treated as already including VAT and the VAT is taken out
     * of it; when false, VAT is added on top.
     */
    boolean boolInclude = true;

    /**
     * Starts as a plain Handler with no message handling; OnclickSell and OnclickSellList replace
     * it each time they run.
     */
    /**
     * Replaced by OnclickGroupProd with a handler that deletes the last item row. Because it is
     * static, the instance that last called OnclickGroupProd owns it.
     */
    public static Handler mHandlerDel = new Handler();
    /**
     * Receives one Message per confirmed item, and its obj is the Bundle built in the Yes handler.
     */
    static Handler mHandlerItemDetails;
    /**
     * Static, so it outlives the instance; onClickCustomerDetails replaces it on each call, and
     * any message sent to it refreshes this activity's header.
     */
    /**
     * Receives the confirmed customer Bundle from the dialog's Yes button. A null handler there
     * would throw inside the click listener, so it must be set before the dialog is shown.
     */
    static Handler mHandlerCustomer;
    /**
     * Gets a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp each
     * time payment details are committed.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Both handlers are replaced on every onClickPayment in edit mode and stay null until the
     * first such call. Because they are static, outside code can reach them by class name.
     */
    static Handler mHandlerPaymentDetailSave;

    public static Handler mHandlerCustomerMetro;


    /**
     * Built anew by every setupHelpTip call and passed to each HelpTipDialog so the dialog can
     * send its result back.
     */
    static Handler mHandlerHelpTip;

    /**
     * Scan kind passed to BarcodeLibZxing.onScan: ScanProdBarcode stores 2 and ScanCustomerBarcode
     * stores 3, each just before starting a scan.
     */
    /**
     * Chooses how a parsed zxing result is used. A value of 3 treats it as a partner barcode or QR
     * code, any other value as a product barcode, and 20 also enables the wallet payment branch
     * further down.
     */
    /**
     * Static, so the value is shared by every instance; scanWallet replaces the starting SCAN_BARCODE with SCAN_WALLET
     * before it starts a scan.
     */
    static int iSCAN = SCAN_BARCODE;

    /**
     * Fallback image URI for when a result intent carries no data. The camera case first copies it
     * from CameraAndGallery.fileUri1.
     */
    private static Uri fileUri = null;
    static boolean isDownload = false;

    // init var from db
    /**
     * Holds default texts keyed by translation item id and is passed as the last argument of
     * genView for each translated view.
     */
    static ContentValues cvTextItem;
    ContentValues cvText;

    /**
     * Replaced on each matching result in onActivityResult. Code elsewhere posts a message to them
     * to run the stored action.
     */
    public static Handler mHandlerScanMore;

    Handler handlerReport = new Handler();

    int lastRunning = 0;
    /**
     * Holds the state the next SwitchEncrypt call moves away from: false makes the next call turn
     * encryption on.
     */
    boolean isLock = false;

    int intTrySavingCount = 0;

    /**
     * Retries SaveTransaction while it returns zero or less, at most three attempts in all before
     * asking the user to retry.
     */
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Try to save...
            if (SaveTransaction() <= 0) {
                // trying to save.
                if (intTrySavingCount++ > 1) {
                    intTrySavingCount = 0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                } else {
                    // Reposts on the current thread's looper, one second later.
                    Handler mainHandler = new Handler(Looper.myLooper());
                    mainHandler.postDelayed(this, 1000);
                }
            }
        }
    };
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    /**
     * Holds the menu inflated in editable mode; only that branch of onCreateOptionsMenu assigns
     * it, so it stays null in view-only mode.
     */
    /**
     * Read through findItem by the help-tip and lock methods, so it must hold the inflated menu
     * before they run or they throw a NullPointerException.
     */
    /**
     * Options menu whose action_done item is hidden for PromptPay and Wallet and shown for cash or
     * credit; RefreshPayment3 touches it only when it is non-null.
     */
    private Menu menu0;


    // new add photo
    String mCurrentPhotoPath;

    /**
     * Request codes for onActivityResult. They must differ from each other and from 2, 4 and the
     * zxing code, or the wrong branch handles the result.
     */
    /**
     * Request codes passed when launching the camera and the gallery, so their results can be told
     * apart.
     */
    int CAMERA_CAPTURE = 11;
    int SELECT_FILE = 12;

    int CROPED_IMAGE_OK = 13;
    int REQ_CODE_PICK_IMAGE = 14;

    /**
     * Parallel per-slot data: img holds each slot's image bytes and boolChangeImg whether that
     * slot changed; both are sized by maxImage in setImageDefault.
     */
    /**
     * setImgBillFromData sets these flags by index alongside img, so the array must be allocated
     * with at least index+1 entries before that call.
     */
    /**
     * Per-slot change flags indexed by Image1 - 1; the array needs at least three entries before a
     * slot is confirmed or rotated.
     */
    boolean[] boolChangeImg;
    /**
     * Records which action asked for storage permission: false for the camera, true for the
     * gallery.
     */
    boolean boolCemareOrGallery = false;
    /**
     * Holds the last JPEG bytes. Both resizePic's size check and the crop branch overwrite it.
     */
    byte[] img1 = null;

    /**
     * Per-slot bill images, filled by index in setImgBillFromData.
     */
    /**
     * Slots 0, 1 and 2 hold decoded main, customer and transfer images, and boolChangeImg flags
     * the slots that setImgBill has filled.
     */
    /**
     * Attachment bytes per slot, with null meaning empty. setPicTemp reads index Image1 - 1, so
     * the list must already hold three entries when a dialog opens.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    boolean boolChangeImg1 = false;

    /**
     * Shows the latest processed bill picture. The crop branch reads its drawable back to fill
     * img1.
     */
    ImageView image1;
    /**
     * Attachment slot set in OnclickTakePhoto: 1 main image, 2 customer image, 3 transfer image.
     * The list and flag index is always Image1 - 1, and confirming an empty pick resets it to 0.
     */
    int Image1;

    int maxImage = 3;

    boolean isImageFitToScreen = false;

    /**
     * Receiver input field; add1RecAddress resets it to a single space after each chip, so it must
     * be assigned before chips are added.
     */
    EditText edtCUACC1;

    /**
     * Last processed bitmap. resizePic overwrites it with its own result.
     */
    /**
     * Full-size bitmap left by decodeUri. The confirm button stores it when non-null and treats
     * null as "clear this slot", which Remove sets.
     */
    Bitmap tmpBill = null;

    int maxRequiredSize = 300;

    /**
     * Guard so that onStart posts the refresh timer only once until onDestroy clears it.
     */
    boolean isRefresh = false;


    LinearLayout llRequestGProduct;
    ImageView imgRefreshGProduct;

    ProgressBar gProdProgressBar;

    TextView txtErrorMsg;
    TextView txtCountDown;

    final Handler timerHandler = new Handler();
    /**
     * In edit mode this ends up holding the code of the last item row loaded.
     */
    String sItemProdCode ="";

    // reload the sale lots every 10 seconds while none are shown
    Runnable timerRunnable =  new Runnable() {
        @Override
        public void run() {
            // Stops by itself: once isRefresh is false the runnable returns without posting again.
            if(isRefresh) {
                LinearLayout llReserv = (LinearLayout) findViewById(R.id.llReserv);
                if (llReserv.getChildCount() <= 0) {
                    ReloadAllSaleLot(sItemProdCode);
                }
                // Reposted on every pass while isRefresh stays true, whether or not a reload
                // happened.
                timerHandler.postDelayed(this, 10 * 1000);


            }
        }
    };

    /**
     * While false, onPause writes the discount fields back on every pause.
     */
    boolean isSave = false;

    // Discount
    /**
      * dDiscountNumber is a fixed amount subtracted from the gross total before VAT is worked out,
      * and dTotalNet keeps the gross total before that subtraction.
      */
    /**
     * Discount values written to the transfer head with two decimals in onDestroy.
     */
    /**
     * Discount as an amount and as a percent of dTotalNet, which is the base before discount that
     * both are measured against.
     */
    double dDiscountNumber = 0.000;
    double dDiscountPercent = 0.00;
    double dTotalNet = 0.00;

    /**
     * Key buffer for dispatchKeyEvent; timereceive is the time the current burst of keys started.
     */
    String s = "";

    // Credit Card
    long timereceive = 0;
    /**
     * Cash and credit portions that showBigChange adds together to form dReceivedAmt.
     */
    double dReceivedCashAmt = 0.00;
    double dReceivedCreditAmt = 0.00;

    /**
     * Request code for startActivityForResult, so the result from GenQrcodeActivity can be told
     * apart from other results.
     */
    int QR_PAYMENT = 16;


    /**
     * gid of the last QR request, empty until QRPayment runs; getLoadItemFromCloud reuses it.
     */
    /**
     * Key passed to dbCsgsysPayment.getDataConfirm on each retry, which picks one of two waiting
     * messages.
     */
    String sq = "";

    /**
     * Set once a QR request has been sent; while true, QRPayment only shows a toast and returns.
     */
    /**
     * Gate for the polling runnable. The caller must set it true before LoadItemFromCloud, or the
     * first run returns without calling the provider.
     */
    /**
     * `reqLitecall` is true from the start of a request until one of its finishing branches clears
     * it. While it is true, `RequestListCuacc` refuses to start and the sale poll keeps going.
     * `isSuccess` becomes true once a sale poll reports ready data.
     */
    boolean reqLitecall = false;

    /**
     * Guard shared by both discount watchers: while one watcher rewrites the other field, the
     * other watcher sees true and returns at once, so the two never trigger each other in a loop.
     */
    boolean isEditDiscount = false;
    boolean isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the default user before any other database work in this screen.
        CsgProviderHelper.getDefaultUser(this);

        // Must precede every findViewById call and getTranslateFromDb, which finds views through
        // the window's decor view.
        setContentView(R.layout.activity_tra);
        setTitle("ใบขอโอน");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        this.setImageDefault();

        ctx = this;
        thisapp = this;

        this.checkCompanyProfile();
        // Must run before getTranslateFromDb, which passes cvText values as the fallback text for
        // each translated view.
        this.setCvTextDefault();
        this.getTranslateFromDb();

        // In view-only mode the stored transfer view is kept so an existing document can be shown
        // unchanged.
        if(!_Global.boolPageViewOnly){
            // init
            dbTransfer dbTra = new dbTransfer(this);
            dbTra.resetView();
        }

        Metro = (ImageView) findViewById(R.id.MetroProduct);

        dfRunning = new DecimalFormat("*0####0");

        // set init val
        this.setEditDiscount();

        this.ResetXSactRunning();
        this.setMoney();
        this.setUpRadioType();

        // View-only mode disables the VAT include checkbox and skips loading the company rate, so
        // the VAT label keeps its layout text.
        if(_Global.boolPageViewOnly) {
            ((CheckBox) findViewById(R.id.CheckInclude)).setEnabled(false);

        } else {
            // Company VAT
            dbCompany dbcomp = new dbCompany(this);
            dVATRate = dbcomp.getVatByCompany();

            // set VAT text
            ((TextView) findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f", dVATRate) + "%");
        }

        final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
        txtChatText.setLinksClickable(true);
        txtChatText.setAutoLinkMask(Linkify.ALL);

        final EditText edtChatText = (EditText) findViewById(R.id.editChatText);
        edtChatText.setLinksClickable(true);
        edtChatText.setAutoLinkMask(Linkify.ALL);

        // Mirrors the note editor into the display view; each edit re-applies Linkify to the
        // editable text before copying it.
        edtChatText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Linkify.addLinks(editable, Linkify.ALL);
                txtChatText.setText(edtChatText.getText());
            }
        });

        edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
        // Adds the typed receiver address when the keyboard's Next or Done action fires.
        edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    add1RecAddress(edtCUACC1.getText().toString());
                    handled = true;
                }

                // Fallback for a hardware Enter key when no matching IME action arrived; both
                // paths pass the field's full current text to add1RecAddress.
                if (!handled && event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        add1RecAddress(edtCUACC1.getText().toString());
                        handled = true;
                    }
                }

                return handled;
            }
        });
        edtCUACC1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change so the field's position keeps up with its
                // content.
                setEditTextPosition();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Uri data = getIntent().getData();

        String scheme = null;
        String host = null;
        String lastPathSegment = null;
        if (data != null) {
            scheme = data.getScheme();
            host = data.getHost();

            lastPathSegment = data.getPathSegments().get(0);
        }

        TextView txtCUACCID = (TextView)findViewById(R.id.textXSactDate);
        // Every change to the document date, including the replacement that CheckChangeDate itself
        // makes, re-runs the start-date check.
        txtCUACCID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                CheckChangeDate();
            }
        });
    }

    // default show
    private void setCvTextDefault(){
        // Edit text
        cvText = new ContentValues();
        // set text
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("Payment", "คลิกเลือก ชำระเงิน / Payment");
        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");

        // Dialog
        cvTextItem = new ContentValues();
        // set text
        cvTextItem.put("editInName", "ชื่อสินค้า");
        cvTextItem.put("editInPrice", "ราคาสินค้า");
        cvTextItem.put("editInQty", "จำนวนสินค้า");
        cvTextItem.put("editInUnitM", "หน่วยนับ");
    }

    // default show
    private void getTranslateFromDb(){
        // The user's language selects which translation rows are loaded for the "POS_ACTIVITY"
        // screen.
        dbUserProfile dbu = new dbUserProfile(this);
        String myLanguage = dbu.getMyLanguage();
        final String _ACTIVITY_BUY = "POS_ACTIVITY";

        dbTranslate dbt = new dbTranslate(this);

        Cursor cursor = dbt.getAllItemFromActivity(_ACTIVITY_BUY, myLanguage);
        if(cursor != null) {
            cursor.moveToFirst();
            // find and translate the text from database
            int cursorIndex = 0;
            // check count for create
            int iCursorSize = 0;

            iCursorSize = cursor.getCount();
            if(iCursorSize > 0){
                // Fewer than 26 rows counts as an incomplete set, so the texts are regenerated and
                // the cursor and count are reloaded.
                if(iCursorSize < 26){
                    // create empty text
                    dbt.genTextFromActivityBuy(null);
                    dbt.genEmptyTextActivityBuy(myLanguage);
                    cursor.close();
                    // update count
                    cursor = dbt.getAllItemFromActivity(_ACTIVITY_BUY, myLanguage);
                    cursor.moveToFirst();
                    // change count
                    iCursorSize = cursor.getCount();

                }
            } else {
                // create empty text
                dbt.genTextFromActivityBuy(null);
                // insert empty text
                dbt.genEmptyTextActivityBuy(myLanguage);
                cursor.close();
                // update count
                cursor = dbt.getAllItemFromActivity(_ACTIVITY_BUY, myLanguage);
                if (cursor != null){
                    cursor.moveToFirst();
                    // change count
                    iCursorSize = cursor.getCount();
                }
            }

            // Walks the rows by count rather than by cursor position, so iCursorSize must match
            // the cursor currently held.
            while(cursorIndex < iCursorSize)
            {
                String str_id = cursor.getString(cursor.getColumnIndex("s_translate_item_r_id"));
                String str_text = cursor.getString(cursor.getColumnIndex("s_translate_item_text"));
                String str_type = cursor.getString(cursor.getColumnIndex("s_translate_item_type"));

                // getIdentifier returns 0 when the package has no id resource with that name, so
                // such rows are skipped.
                int viewId = getResources().getIdentifier(str_id, "id", getPackageName());
                // check view in database
                if(viewId > 0) {
                    View view = getWindow().getDecorView();
                    // The last argument is the fallback text from cvText for this id, or null when
                    // cvText has no entry for it.
                    dbt.genView(this, view, viewId, str_text, str_type, str_id, myLanguage, _ACTIVITY_BUY, cvText.getAsString(str_id));

                }
                // move to next
                cursor.moveToNext();
                cursorIndex++;
            }
            cursor.close();
        }
        dbt.close();
    }

    // set img default
    private void setImageDefault(){
        // Runs only while the list is empty, so a later call cannot wipe images already chosen;
        // with maxImage 3 it adds three null slots and three false flags.
        if(img.size() == 0) {
            boolChangeImg = new boolean[maxImage];
            img.clear();
            for (int i = 0; i < maxImage; i++) {
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    private void CheckChangeDate(){
        TextView txtCUACCID = (TextView)findViewById(R.id.textXSactDate);
        String sDate = txtCUACCID.getText().toString();

        // Reorders a dash-separated day-month-year text into year-month-day for parsing; with
        // fewer than three parts temp stays empty, parsing fails and no check is done.
        String[] aDate = sDate.split("-");
        String temp = "";
        if(aDate.length >= 3){
            temp = aDate[2] + "-" + aDate[1] + "-" + aDate[0];
        }

        Cursor cu = new dbCompany(this).getCompany();
        String sCal_date = cu.getString(cu.getColumnIndex("s_company_cal_date"));

        // Only a ten-character start date, the length of yyyy-MM-dd, is compared; any other length
        // skips the check.
        if (sCal_date.length() == 10){
            Date date0;
            Date date1;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date0 = dateFormat.parse(sCal_date);
                date1 = dateFormat.parse(temp);
                // A date earlier than the start date is replaced by the start date; that setText
                // fires the date watcher, so this method runs again on the new text.
                if (date0.getTime() > date1.getTime()) {
                    txtCUACCID.setText(_Global.toInputDateFormat(date0, 1, null));
                    Toast.makeText(this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e) {
            }
        }

    }

    private void checkCompanyProfile(){
        dbCompany dbcom = new dbCompany(this);
        Cursor itemCursor = dbcom.getCompany();
        int iTotalItems = 0;
        if(itemCursor != null) {
            iTotalItems = itemCursor.getCount();
        }
        if (itemCursor != null) itemCursor.close();
        dbcom.close();
        // if no company profile in the database
        if(iTotalItems <= 0) {
            // if no profiles call alertdialog.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // go to company info
                            Intent intentCompany1Info = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intentCompany1Info);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // close this // return to open view
                            finish();
                            break;
                    }
                }
            };

            LayoutInflater dialogInflater = getLayoutInflater();
            View alert_dialog_warning_view = dialogInflater.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog dialogAlertWarning = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", alert_dialog_warning_view);
            dialogAlertWarning.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            dialogAlertWarning.setShowImage(false);
            dialogAlertWarning.setTextFromDb();
            dialogAlertWarning.setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener)
                    .show();

        }
    }


    public void OnclickSell(View v){
        if (_Global.boolPageViewOnly == false) {
            Intent intentProductMetro = new Intent(this, ProductMetroForResultActivity.class);
            intentProductMetro.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intentProductMetro.putExtra("TraProduct", "Product");
            // Opens the product picker with request code METROSTYLE and the "TraProduct" extra.
            startActivityForResult(intentProductMetro, METROSTYLE);

            // These global flags are set only when the picker is actually launched.
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Replaced on every click, even in view-only mode; a message to it deletes the last item
        // row and updates the totals.
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int iLastItems = iMemRowCount-1;

                double  currentPrice = 0.00;
                double currentQty = 0;
                TableRow rowTransfer = null;

                // Get table member variables into the programs variables
                LayoutInflater inflaterTransferItem = getLayoutInflater();
                TableLayout tlTransferItem = (TableLayout) findViewById(R.id.tlInvItems);

                dbTransfer dbTra = new dbTransfer(ctx);
                // getChildAt returns null for an index out of range, so the instanceof test fails
                // and only zero amounts are subtracted before the refresh.
                View child = tlTransferItem.getChildAt(iLastItems);
                if(child instanceof TableRow){
                    rowTransfer= (TableRow) child;
                    TextView lblTransferQties = (TextView) rowTransfer.findViewById(R.id.textItemQtyAndPrice);
                    String strTransferQties = String.valueOf(lblTransferQties.getText());
                    // The row label has the form "qty @ price": for "2 @ 1,250.00" the quantity is
                    // 2 and the price text is "1,250.00".
                    String sPrice = strTransferQties.substring(strTransferQties.indexOf("@")+1).trim();
                    currentQty = Double.parseDouble(strTransferQties.substring(0, strTransferQties.indexOf("@")).trim());
                    try {
                        // The default-locale number format accepts grouping separators, so
                        // "1,250.00" becomes 1250.0; if parsing fails the price stays 0 and only
                        // the quantity is subtracted.
                        currentPrice =  Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlTransferItem.removeView(rowTransfer);

                    // Recount old List
                    int intRefItemCount = tlTransferItem.getChildCount();
                    // Renumbers the detail and delete icon tags from 1 so that every tag matches
                    // its row's position after the removal.
                    for(int r = 0; r < intRefItemCount; r++){
                        TableRow nextRowTransfer = (TableRow) tlTransferItem.getChildAt(r);
                        ImageView iImageMore = (ImageView) nextRowTransfer.findViewById(R.id.imageItemsDetails);
                        iImageMore.setTag(Integer.toString(r+1));

                        ImageView iImageDel = (ImageView) nextRowTransfer.findViewById(R.id.imageDeleteItem);
                        iImageDel.setTag(Integer.toString(r+1));
                    }
                }

                //  RecountTotalAmount
                dSumQty = dSumQty - currentQty;
                dTotalPaidAmt = dTotalPaidAmt - (currentQty * currentPrice);

                RefreshAllItems();
            }
        };
    }

    public void OnclickSellList(View v){
        if (_Global.boolPageViewOnly == false) {
            Intent intentProductMetro = new Intent(this, ProductMetroForResultActivity.class);
            intentProductMetro.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intentProductMetro.putExtra("POProduct", "Product");
            intentProductMetro.putExtra("ListProduct", "ProductList");
            // Same picker and request code as OnclickSell, but with the "POProduct" and
            // "ListProduct" extras instead of "TraProduct".
            startActivityForResult(intentProductMetro, METROSTYLE);

            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // Same delete logic as in OnclickSell; whichever click ran last installs the handler that
        // is used.
        mHandlerDel = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int iLastItems = iMemRowCount-1;

                double  currentPrice = 0.00;
                double currentQty = 0;
                TableRow rowTransfer = null;

                // Get table member variables into the programs variables
                LayoutInflater inflaterTransferItem = getLayoutInflater();
                TableLayout tlTransferItem = (TableLayout) findViewById(R.id.tlInvItems);

                dbTransfer dbTra = new dbTransfer(ctx);
                // An out-of-range index yields null, leaving currentQty and currentPrice at zero.
                View child = tlTransferItem.getChildAt(iLastItems);
                if(child instanceof TableRow){
                    rowTransfer= (TableRow) child;
                    TextView lblTransferQties = (TextView) rowTransfer.findViewById(R.id.textItemQtyAndPrice);
                    String strTransferQties = String.valueOf(lblTransferQties.getText());
                    String sPrice = strTransferQties.substring(strTransferQties.indexOf("@")+1).trim();
                    currentQty = Double.parseDouble(strTransferQties.substring(0, strTransferQties.indexOf("@")).trim());
                    try {
                        // A failed parse leaves currentPrice at 0, so the amount total is not
                        // reduced.
                        currentPrice =  Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tlTransferItem.removeView(rowTransfer);

                    // Recount old List
                    int intRefItemCount = tlTransferItem.getChildCount();
                    // Keeps the row tags 1-based and contiguous after the removal.
                    for(int r = 0; r < intRefItemCount; r++){
                        TableRow nextRowTransfer = (TableRow) tlTransferItem.getChildAt(r);
                        ImageView iImageMore = (ImageView) nextRowTransfer.findViewById(R.id.imageItemsDetails);
                        iImageMore.setTag(Integer.toString(r+1));

                        ImageView iImageDel = (ImageView) nextRowTransfer.findViewById(R.id.imageDeleteItem);
                        iImageDel.setTag(Integer.toString(r+1));
                    }
                }

                //  RecountTotalAmount
                dSumQty = dSumQty - currentQty;
                // The amount removed is quantity times unit price, the same product the row added.
                dTotalPaidAmt = dTotalPaidAmt - (currentQty * currentPrice);

                // Redraws the list from the updated totals and the remaining rows.
                RefreshAllItems();
            }
        };
    }

    /**
     * In editable mode this opens alertChooseSale(true); in view-only mode it only shows a toast.
     */
    public void OnclickCusMetro(View v) {
        if(!_Global.boolPageViewOnly) {
            alertChooseSale(true);
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The clicked view must be a TextView, since the chosen or clamped date is written straight
     * into it.
     */
    public void onClickDate(View view) {
        if (!_Global.boolPageViewOnly) {
            final TextView txtdate = (TextView) view;

            // Resets the picker's starting date to today on every open, replacing whatever was
            // picked before.
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            _Global.ToDate1(strToday, null, null);

            DatePickerDialog datePickerDialog = new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            Calendar newCal = Calendar.getInstance();
                            newCal.set(Calendar.YEAR, year);
                            newCal.set(Calendar.MONTH, monthOfYear);
                            newCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            // The pick is formatted for display, then converted to database format
                            // so it is compared in the same format as the two bounds built below.
                            String ChooseDate = _Global.toInputDateFormat(newCal.getTime(), null, null);

                            TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                            String dbdate = _Global.toDbDateFormat(ChooseDate, null, null);

                            // allowed range: 60 days back up to 7 days ahead
                            Calendar c = Calendar.getInstance();
                            Calendar newc = Calendar.getInstance();
                            c.add(Calendar.DATE, -60);
                            newc.add(Calendar.DATE, 7);
                            Date backDate = c.getTime();
                            Date enddate = newc.getTime();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            String today = sdf.format(backDate);
                            String day7 = sdf.format(enddate);
                            // Both bounds go through the same database-format conversion as the
                            // pick, so date1BeforDate2 compares like with like.
                            String todate = _Global.toDbDateFormat(today,null,null);
                            String lastday = _Global.toDbDateFormat(day7,null,null);

                            ValidateFuction vf = new ValidateFuction(ctx);

                            // The lower bound is checked first, then the upper. For example, a
                            // pick 61 days back fails the first test, so the field shows the date
                            // 60 days back and a toast explains; a pick 8 days ahead passes it,
                            // fails the second, and the field shows the date 7 days ahead.
                            if(vf.date1BeforDate2(todate,dbdate)){
                                if(vf.date1BeforDate2(dbdate,lastday)) {
                                    txtdate.setText(ChooseDate);
                                } else {
                                    txtdate.setText(day7);
                                    Toast toast = Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\u0e40\u0e01\u0e34\u0e19 7 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49" , Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }else{
                                txtdate.setText(today);
                                Toast toast = Toast.makeText(ctx, "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48 \u0e17\u0e35\u0e48\u0e43\u0e2a\u0e48\u0e21\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e22\u0e49\u0e2d\u0e19\u0e2b\u0e25\u0e31\u0e07\u0e40\u0e01\u0e34\u0e19 60 \u0e27\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49" , Toast.LENGTH_LONG);
                                toast.show();
                            }
                            // Runs after every pick, whether or not the date was clamped.
                            CheckChangeDate();

                            // Stores the raw picked values, not the clamped ones.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In view-only mode this shows a toast and disables the checkbox so no further clicks reach
     * it. Only the checked branch sets the label text; unchecking leaves the label as it is.
     */
    public void onClickCheckInclude(View view) {
        CheckBox CHK = (CheckBox) findViewById(R.id.CheckInclude);

        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);
        if(!_Global.boolPageViewOnly) {
            if (CHK.isChecked()) {
                boolInclude = true;
                txtNameVat.setText("VAT Included");
                RefreshAllItems();
            } else {
                boolInclude = false;
                txtNameVat.setText("");
                RefreshAllItems();
            }
        }  else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            CHK.setEnabled(false);
        }
    }

    /**
     * Runs once the window has focus, when the views have been laid out and their widths are no
     * longer zero.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rlReceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView txtreceiverlabel = (TextView) findViewById(R.id.textCUACCLabel);

        this.intCUACC_ReceiverBlockWidth = rlReceiver.getWidth() - txtreceiverlabel.getWidth();

    }

    /**
     * Each child is measured with measure(0, 0) to get its natural width. Every child is given
     * fresh WRAP_CONTENT params, which drops any margins set when it was created. Example with a
     * 300 px container and widths 120, 150, 80: child 1 fits (120+150=270) and sits END_OF child
     * 0; child 2 would reach 350, so it starts a row BELOW child 0, and the recorded width becomes
     * 80.
     */
    protected void RedrawLayout() {

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.llCUACCList1);

        int x = layout.getMeasuredWidth();
        int padding = layout.getPaddingLeft() + layout.getPaddingRight();
        int containerWidth = x - padding;

        int count = layout.getChildCount();
        int chWidth = 0;

        if (count > 1) {
            // wraps the children into rows; a new row is placed below the first item of the previous row
            TextView content;
            TextView previousContent = null;

            int nextChWidth;

            // Running width of the current row; after a wrap it restarts at the width of the child
            // that opened the new row.
            chWidth = 0;

            content = (TextView) layout.getChildAt(0);

            for (int i = 0; i < layout.getChildCount(); i++) {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);


                layout.getChildAt(i).measure(0, 0);
                nextChWidth = layout.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    chWidth += nextChWidth;
                } else {
                    params2.addRule(RelativeLayout.END_OF, layout.getChildAt(i - 1).getId());

                    // On overflow, END_OF is removed and this child opens a new row; the start of
                    // the row just finished becomes the anchor for BELOW.
                    if ((chWidth + nextChWidth) > containerWidth) {
                        boolJustNewLine = true;

                        TextView rowStart;
                        if (i == (layout.getChildCount() - 1)) {
                            rowStart = (EditText) layout.getChildAt(i);
                        } else {
                            rowStart = (TextView) layout.getChildAt(i);
                        }
                        params2.removeRule(RelativeLayout.END_OF);
                        previousContent = content;
                        content = rowStart;
                    } else {
                        boolJustNewLine = false;
                        nextChWidth = chWidth + nextChWidth;
                    }

                    // Once any wrap has happened, every later child gets BELOW the start of the
                    // previous row, including children in the same row as the new row's first
                    // child.
                    if (previousContent != null) {
                        params2.addRule(RelativeLayout.BELOW, previousContent.getId());
                    }
                    chWidth = nextChWidth;
                }
                layout.getChildAt(i).setLayoutParams(params2);
            }
            // add1RecAddress adds each chip as GONE; this reveals only the child at index count−2,
            // after the params have been set.
            layout.getChildAt(layout.getChildCount() - 2).setVisibility(View.VISIBLE);
        }
        this.intReceiverListTotalWidth = chWidth;
    }

    /**
     * Runs only when the last row did not wrap. It requires the last child to be an EditText and
     * the one before it a TextView, or the casts fail.
     */
    protected void setEditTextPosition() {

        if (!this.boolJustNewLine) {

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int x = layout.getMeasuredWidth();
            int padding = layout.getPaddingLeft() + layout.getPaddingRight();
            int containerWidth = x - padding;

            TextView c;
            EditText edt;
            RelativeLayout.LayoutParams params;
            int charWidth = 0;

            if (layout.getChildCount() > 1) {
                c = (TextView) layout.getChildAt(layout.getChildCount() - 2);
                edt = (EditText) layout.getChildAt(layout.getChildCount() - 1);

                edt.measure(0, 0);
                charWidth = edt.getMeasuredWidth();

                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Example: last row 250 px, input 80 px, container 300 px gives 330 > 300, so the
                // input moves BELOW the previous child; at 200 px it would fit and sit END_OF that
                // child, with topMargin set to that child's top so both sit on the same line.
                if ((this.intReceiverListTotalWidth + charWidth) > containerWidth) {
                    params.addRule(RelativeLayout.BELOW, c.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, c.getId());
                    params.topMargin = c.getTop();
                }

                edt.setLayoutParams(params);

            }
        }
    }

    /**
     * Builds a chip from the trimmed text, inserts it at index intCUACCCount1, then posts a redraw
     * so the layout runs after the insertion has been processed.
     */
    private void add1RecAddress(String text) {
        // dynamically create and add view to viewgroup
        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView txt = new TextView(this);
        // These LinearLayout params are used only until RedrawLayout replaces them with
        // RelativeLayout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                            );

        params.setMargins(6,0,0,0);
        txt.setLayoutParams(params);
        // Added hidden; RedrawLayout makes it visible after placing it.
        txt.setVisibility(View.GONE);
        // RedrawLayout's END_OF and BELOW rules refer to children by id, so each chip gets an id
        // derived from the current time.
        txt.setId((int) System.currentTimeMillis());
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //removes the text box
                --intCUACCCount1;
                ((RelativeLayout)v.getParent()).removeView(v);
                // Posts the relayout instead of calling it directly, so it runs after the view has
                // been removed.
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        txt.setText(text.trim());
        txt.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));

        layout1.addView(txt, intCUACCCount1++);
        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // Clears the input to one space after each chip is added.
        edtCUACC1.setText(" ");

    }

    public void paste(View view, boolean isTextView) {
        //pastes the clipboard text into the given view
        if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.HONEYCOMB){
            // Below Honeycomb the old text clipboard API is used; from Honeycomb on, the first
            // item of the primary ClipData is used.
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);

            if(null != clipboard.getText()) {
                // For a TextView the pasted text replaces its contents; for an EditText it is
                // inserted at the cursor position.
                if(true == isTextView){
                    TextView txt = (TextView)view;
                    txt.setText(clipboard.getText());
                }else{
                    EditText edt = (EditText)view;
                    int start = edt.getSelectionStart();
                    edt.getText().insert(start, clipboard.getText());
                }
            }
        } else{
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An empty or missing clip leaves the view unchanged, just as a null text does in the
            // other branch.
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            if(null != item.getText()) {
                if(true == isTextView){
                    TextView txt = (TextView)view;
                    txt.setText(item.getText());
                }else{
                    EditText edt = (EditText)view;
                    int start = edt.getSelectionStart();
                    edt.getText().insert(start, item.getText());
                }
            }
        }
    }



    /**
     * In editable mode the edit menu shows refresh, hides lock, and calls RefreshPayment3,
     * setupEncrypt and setupHelpTip each time the menu is created. In view-only mode the print
     * menu hides print and shows cancel.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            MenuItem item = menu.findItem(R.id.action_refresh);
            item.setVisible(true);
            RefreshPayment3();
            item = menu.findItem(R.id.action_lock);
            item.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem item = menu.findItem(R.id.action_print);
            item.setVisible(false);
            item = menu.findItem(R.id.action_cancel);
            item.setVisible(true);
        }
        return true;
    }

    /**
     * Branches that return true consume the click; print, cancel and refresh fall through to the
     * superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        if (id == android.R.id.home) { // to support home btn click (<)
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {
            About();
            return true;
        }

        if (id == R.id.action_done) {
            //save the transfer
            if (!_Global.boolPageViewOnly) {
                // The save steps run in order, and each early return stops before anything is
                // saved: the automatic-time check, then ValidateInput, then the start-date
                // comparison.
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) return true;


                if (!ValidateInput()) return true;
                /// date before start date
                boolean boolBeforeST = true;
                // The company helper is closed as soon as the system start date has been read.
                dbCompany company = new dbCompany(this);
                String sStartDate = company.getStartDateSystem();
                company.close();

                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                String XSactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                ValidateFuction vf = new ValidateFuction(this);
                // The transaction is saved, and showButtonOK(true) called, only when the company's
                // start date comes before the transaction date; otherwise warrningDate is shown.
                boolBeforeST = vf.date1BeforDate2(sStartDate, XSactDate);

                if(boolBeforeST){

                    SaveTransactionWithTip();

                    showButtonOK(true);

                }
                else {
                    warrningDate();
                }

            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        if (id == R.id.action_helptip) {
            // The positive button stores help tip 0 and the negative stores 1, both in the cookie
            // for the current user email and in _Global; setupHelpTip then reapplies the setting
            // either way.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19\n1.\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e17\u0e33\u0e01\u0e32\u0e23 save\n2.\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e17\u0e33\u0e01\u0e32\u0e23\u0e25\u0e1a\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23").setPositiveButton("\u0e40\u0e15\u0e37\u0e2d\u0e19", dialogClickListener)
                    .setNegativeButton("\u0e44\u0e21\u0e48\u0e40\u0e15\u0e37\u0e2d\u0e19", dialogClickListener).show();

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
        if (id == R.id.action_print) {
            // Every checked option triggers its own load: picture selected gives jpg, anything
            // else gives pdf; print loads with 0, save with 1 and share with 2. If none is
            // checked, nothing loads.
            final View filePrint = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(filePrint);
            final RadioButton rdPicture = (RadioButton) filePrint.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) filePrint.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) filePrint.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) filePrint.findViewById(R.id.rdShare);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    boolean boolprint = rdPrint.isChecked();
                    boolean boolsave = rdSave.isChecked();
                    boolean boolshare = rdShare.isChecked();
                    String strSuffix = "jpg";
                    if(!rdPicture.isChecked()) {
                        strSuffix = "pdf";
                    }
                    if(boolprint) {
                        loadFileFromserver(0, strSuffix);
                    }
                    if(boolsave) {
                        loadFileFromserver(1, strSuffix);
                    }
                    if(boolshare) {
                        loadFileFromserver(2, strSuffix);
                    }
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {
            // Cancel acts only in view-only mode and reads the first head row from getPOSHead.
            if(_Global.boolPageViewOnly) {
                dbTransfer db = new dbTransfer(this);
                Cursor c = db.getPOSHead();
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    final String sHeadNum = c.getString(c.getColumnIndex("s_transfer_head_inumber"));
                    c.getString(c.getColumnIndex("s_req_cancel"));
                    c.getString(c.getColumnIndex("s_req_closed"));
                    String sRefList = c.getString(c.getColumnIndex("s_ref_by_list"));
                    String sACDC = c.getString(c.getColumnIndex("s_addchgdelcancel"));
                    // Null reference list and status become empty strings so the isEmpty and
                    // equalsIgnoreCase calls below cannot throw.
                    if(sRefList == null) {
                        sRefList = "";
                    }
                    if(sACDC == null) {
                        sACDC = "";
                    }

                    String sGID = db.getPosByGID(c.getString(c.getColumnIndex("s_gid")));
                    c.close();

                    String sDocr = "";
                    // A null GID becomes an empty string, which fails the "50" comparison, so no
                    // dialog is shown at all.
                    if (sGID == null) {
                        sGID = sDocr;
                    }
                    if(sGID.equalsIgnoreCase("50")) {
                        String strbtn = ctx.getString(android.R.string.yes);
                        String msg = "";

                        // Picks the message and button: a document already closed or cancelled
                        // gets an informational message whose positive button does nothing; one
                        // with a non-empty reference list gets a different button label and is
                        // closed; otherwise it is cancelled.
                        if(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")) {
                            msg = "\u0e04\u0e38\u0e13\u0e44\u0e14\u0e49\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e2b\u0e23\u0e37\u0e2d\u0e1b\u0e34\u0e14\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e19\u0e35\u0e49\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27";
                        } else if (!sRefList.isEmpty()) {
                            msg = "\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e16\u0e39\u0e01\u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27 \u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u0e08\u0e30\u0e2a\u0e31\u0e48\u0e07\u0e1b\u0e34\u0e14 ... \u0e2b\u0e23\u0e37\u0e2d \u0e40\u0e1b\u0e34\u0e14\u0e44\u0e27\u0e49\u0e40\u0e0a\u0e48\u0e19\u0e40\u0e14\u0e34\u0e21 ";
                            strbtn = "\u0e1b\u0e34\u0e14";
                        } else {
                            msg = "\u0e04\u0e38\u0e13\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e19\u0e35\u0e49\u0e43\u0e0a\u0e48\u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e21\u0e48";
                        }

                        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);

                        View v = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog wngDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
                        wngDialog.setsDetail1(msg);
                        wngDialog.setShowImage(false);
                        wngDialog.setTextFromDb();

                        // Final copies so the listener below can read the status and reference
                        // list.
                        final String sDocStatus = sACDC;
                        final String sRefByList = sRefList;
                        wngDialog.setPositiveButton(strbtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if(sDocStatus.equalsIgnoreCase("close") || sDocStatus.equalsIgnoreCase("cancel")) {

                                } else {
                                    String btn = "close";
                                    dbTransfer db = new dbTransfer(ctx);
                                    if (!sRefByList.isEmpty()) {
                                        db.ClosePos(sHeadNum);

                                    } else {
                                        btn = "cancel";
                                        db.CancelPos(sHeadNum);

                                    }
                                    // Puts "close" or "cancel" on the activity's own launching
                                    // intent and returns it with RESULT_OK before finishing.
                                    getIntent().putExtra("status", btn);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });

                        wngDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        wngDialog.show();
                    }
                } else {
                    // Reached when getPOSHead returns no rows; the dialog offers only a dismiss
                    // button.
                    String strbtn = ctx.getString(android.R.string.yes);
                    String msg = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e01\u0e32\u0e23\u0e2d\u0e31\u0e1e\u0e42\u0e2b\u0e25\u0e14\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01\u0e44\u0e14\u0e49";
                    LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);

                    View v = layoutInflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog wngDialog = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", v);
                    wngDialog.setsDetail1(msg);
                    wngDialog.setShowImage(false);
                    wngDialog.setTextFromDb();

                    wngDialog.setPositiveButton(strbtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    wngDialog.show();
                }
            }
        } else if (id == R.id.action_refresh) {
                RequestSaleFromServer();
        }

        return super.onOptionsItemSelected(item);
    }






    /**
     * Always returns true. In view-only mode it reads the first item's internal number and the
     * head's s_gid and, when str is "jpg" in any letter case, opens the print screen for them.
     * Otherwise it saves only if the device's automatic-time check passes and the system start
     * date falls before the date shown on screen. A failed time check returns without saving or
     * warning, and a date not after the start date shows the date warning instead.
     */
    private boolean loadFileFromserver(int i, String str) {
        if (_Global.boolPageViewOnly){
            dbTransfer _db = new dbTransfer(this);
            Cursor cItem = _db.getPOSItemsView();
            // Both cursors must hold rows, or nothing is printed and the method still returns
            // true.
            if (cItem.getCount() > 0) {
                String s_transfer_item_head_internal_number = cItem.getString(cItem.getColumnIndex("s_transfer_item_head_internal_number"));
                Cursor cHead = _db.getPOSHead();
                if (cHead.getCount() > 0) {
                    String s_gid = cHead.getString(cHead.getColumnIndex("s_gid"));
                    RequestDocumentCloudPrint request = new RequestDocumentCloudPrint();
                    request.setiStatus(i);
                    // Only "jpg" leads anywhere; any other str value ends the view-only branch
                    // without action.
                    if (str.equalsIgnoreCase("jpg")) {
                        genInvJPG(s_gid, s_transfer_item_head_internal_number);
                    }
                }
            }
        }else{
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                String accountDate = "";
                dbCompany _db = new dbCompany(this);
                accountDate = _db.getStartDateSystem();
                _db.close();
                // The saved date is the one displayed in textXSactDate, converted to database
                // format, not a fresh clock reading, so it matches what ResetXSactRunning wrote
                // there.
                String today = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                today = _Global.toDbDateFormat(today, null, null);
                ValidateFuction vf = new ValidateFuction(this);
                // Start date "2024-01-01" and screen date "2024-03-05" give true and the sale is
                // saved; when the two are reversed, warrningDate runs instead.
                if (vf.date1BeforDate2(accountDate, today)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * sGID is the head's gid, and sDocCode is the document code, passed both unchanged as "doccode" and
     * with every "/" removed as the display name, so "A1/0005" becomes "A10005" and can be used
     * where a slash is not allowed.
     */
    private void genInvJPG(String sGID, String sDocCode) {
        String sFileName = sDocCode.replace("/", "");

        Intent intent = new Intent(this, PrinterTransferProdActivity.class);
        intent.putExtra("s_gid", sGID);
        intent.putExtra("s_file_display_name", sFileName);
        intent.putExtra("doccode", sDocCode);
        intent.putExtra("s_ref_type", "STR");
        startActivity(intent);
    }

    /**
     * Reads the stream line by line and joins the lines with "\n" after each, so "\r\n" endings
     * become "\n", the result always ends with a newline unless the stream is empty, and an empty
     * stream yields "". The reader is closed at the end, which also closes inputStream.
     */
    public static String convertStreamToString(InputStream inputStream) throws Exception {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                break;
            }
            sb.append(readLine);
            sb.append("\n");
        }
        bufferedReader.close();
        return sb.toString();
    }

    /**
     * Reads the whole file at path str into a string through convertStreamToString; a missing file
     * makes the FileInputStream constructor throw, and that exception reaches the caller.
     */
    public static String getStringFromFile(String str) throws Exception {
        File file = new File(str);
        FileInputStream fileInputStream = new FileInputStream(file);
        String convertStreamToString = convertStreamToString(fileInputStream);
        fileInputStream.close();
        return convertStreamToString;
    }

    @Override
    public void onBackPressed() {
        // The super call runs first, and then dbTransfer's view state is reset so the next opening
        // of the screen starts from it.
        super.onBackPressed();
        dbTransfer _db = new dbTransfer(this);
        _db.resetView();
    }

    
    private void SignIn() {
        startActivity(new Intent(TransferProdActivity.this, SignInActivity.class));
    }

    
    private void SignUp() {
        startActivity(new Intent(TransferProdActivity.this, SignUpActivity.class));
    }

    
    /**
     * Signs out through CsgProviderHelper before moving to MainActivity, so the main screen opens
     * already signed out.
     */
    private void SignOut() {
        CsgProviderHelper x = new CsgProviderHelper();
        x.SignOut(this);
        startActivity(new Intent(TransferProdActivity.this, MainActivity.class));
    }

    
    private void About() {
        startActivity(new Intent(TransferProdActivity.this, AboutActivity.class));
    }

    
    /**
     * Opens the store listing of the barcode scanner app with an ACTION_VIEW intent built from a
     * market URI.
     */
    private void InstallZXingFromPlayStore() {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "com.google.zxing.client.android")));
    }

    
    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does something only after money has been received: it zeroes the note counts and the typed
     * cash, recomputes the change display and calls showButtonOK(true).
     */
    public void onClickBigChangeAmt(View view) {
        if(dReceivedAmt==0){
            // nothing received yet, nothing to clear
        }else{
            clearChangeAmt();
            dReceivedCashAmt=0;
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }

    public void clearChangeAmt(){
        iReceived1000=0;
        iReceived500=0;
        iReceived100=0;
        iReceived50=0;
        iReceived20=0;
        dReceivedAmt=0;

    }
    /**
     * Clears the cash field only when it holds text; an already empty field leaves dReceivedAmt as
     * it is.
     */
    private void clearEditCash(){
        EditText et = (EditText) findViewById(R.id.editMoney);
        String value = et.getText().toString();
        if(!value.isEmpty()){
            et.setText("");
            dReceivedAmt=0;
        }

    }
    /**
     * Rebuilds dReceivedAmt from the note counts alone; for example, two 1000s, one 500 and three
     * 20s give 2000 + 500 + 60 = 2560.
     */
    private void calBank(){
        dReceivedAmt=(iReceived20*20)+(iReceived50*50)+(iReceived100*100)+(iReceived500*500)+(iReceived1000*1000);
        dReceivedCashAmt=dReceivedAmt;
    }
    
    /**
     * Each note button follows the same steps: it counts one more note, recomputes the totals and
     * change, then calls showButtonOK(false); in view-only mode it shows a toast and changes
     * nothing.
     */
    public void onClick1000(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived1000+=1;
            dReceivedAmt+=1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    
    public void onClick500(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived500+=1;
            dReceivedAmt+=500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    
    public void onClick100(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived100+=1;
            dReceivedAmt+=100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    
    public void onClick50(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived50+=1;
            dReceivedAmt+=50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    
    public void onClick20(View view) {
        if(_Global.boolPageViewOnly==false){
            iReceived20+=1;
            dReceivedAmt+=20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sets dReceivedAmt to cash plus credit, then works out the change. With both cash and credit
     * ticked, credit covers any shortfall: a total of 750 with 500 cash sets credit to 250, so 750
     * is received and the change is 0, while 1000 cash sets credit to 0 and the change to 250.
     * With only credit ticked and a positive change, credit is set to the total and the change to
     * 0. It then shows the change and the count of each note.
     */
    public void showBigChange() {

        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;

        if (boolInclude) {
            dChangeAmt = dReceivedAmt - dTotalPaidAmt;

            CheckBox check = findViewById(R.id.radioCash);
            CheckBox radio2 = findViewById(R.id.radioCredit);

            boolean isCashChecked = check.isChecked();
            boolean isCreditChecked = radio2.isChecked();
            EditText creditEditText = findViewById(R.id.editMoneyCredit);

            // Credit is written back into editMoneyCredit, so the field always shows the computed
            // share, not a figure typed by the user.
            if (isCashChecked && isCreditChecked) {
                if (dReceivedCashAmt <= dTotalPaidAmt) {
                    dReceivedCreditAmt = dTotalPaidAmt - dReceivedCashAmt;
                } else if (dReceivedCashAmt > dTotalPaidAmt) {
                    dReceivedCreditAmt = 0;
                }
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = dReceivedAmt - dTotalPaidAmt;
                CsgProviderHelper csg = new CsgProviderHelper();
                creditEditText.setText(csg.Format(1, dReceivedCreditAmt));

            } else if (isCreditChecked) {
                if (dChangeAmt > 0) {
                    dReceivedCreditAmt = dTotalPaidAmt;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0;
                    CsgProviderHelper csg = new CsgProviderHelper();
                    creditEditText.setText(csg.Format(1, dReceivedCreditAmt));
                }
            }
        } else{
            // With boolInclude false the change is measured against dTempAmt, and the credit field
            // is left as it is.
            dChangeAmt = dReceivedAmt - dTempAmt;
        }



        TextView tv = (TextView) findViewById(R.id.textBigChangeAmt);

        // Zero or negative change, meaning the amount received is short or exact, shows "0.00",
        // never a negative figure.
        if (dChangeAmt > 0) {
            CsgProviderHelper cv = new CsgProviderHelper();
            tv.setText(cv.Format(1, dChangeAmt));
        } else {
            tv.setText("0.00");
        }
        TextView ct1000 = (TextView) findViewById(R.id.text1000cnt);
        // A zero count leaves the label blank rather than showing "0"; the same holds for every
        // note below.
        if (iReceived1000 > 0) {
            ct1000.setText(Integer.toString(iReceived1000));
        } else {
            ct1000.setText("");
        }
        TextView ct500 = (TextView) findViewById(R.id.text500cnt);
        if (iReceived500 > 0) {
            ct500.setText(Integer.toString(iReceived500));
        } else {
            ct500.setText("");
        }
        TextView ct100 = (TextView) findViewById(R.id.text100cnt);
        if (iReceived100 > 0) {
            ct100.setText(Integer.toString(iReceived100));
        } else {
            ct100.setText("");
        }
        TextView ct50 = (TextView) findViewById(R.id.text50cnt);
        if (iReceived50 > 0) {
            ct50.setText(Integer.toString(iReceived50));
        } else {
            ct50.setText("");
        }
        TextView ct20 = (TextView) findViewById(R.id.text20cnt);
        if (iReceived20 > 0) {
            ct20.setText(Integer.toString(iReceived20));
        } else {
            ct20.setText("");
        }
    }

    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if(_Global.boolPageViewOnly==false){
            ScanProdBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores SCAN_BARCODE in iSCAN before starting the scan and passes the same code to
     * BarcodeLibZxing.onScan.
     */
    public void ScanProdBarcode() {
        iSCAN = SCAN_BARCODE;
        BarcodeLibZxing.onScan(this, SCAN_BARCODE, false);
    }

    /**
     * Toggles the totals panel. A panel that is either INVISIBLE or GONE counts as hidden and is
     * shown, and a shown panel is set to GONE, with the icon changed to match.
     */
    public void onClickTotal(View view) {


        ImageView img = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlTotal);
        if (rl.getVisibility() == View.INVISIBLE || rl.getVisibility() == View.GONE) {
            rl.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.reduce);
        } else {
            rl.setVisibility(View.GONE);
            img.setImageResource(R.drawable.expand);
        }
        rl.requestLayout();
    }

    public void onClickMemberDetails(View view) {
        if(_Global.boolPageViewOnly==false){

        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClickMemberDetailsQR(View view) {
        if(_Global.boolPageViewOnly==false){
            ScanCustomerBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if(_Global.boolPageViewOnly==false) {
            ScanCustomerBarcode();
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same scan flow as ScanProdBarcode, but with the customer code SCAN_MEMBER_BARCODE.
     */
    public void ScanCustomerBarcode() {
        iSCAN = SCAN_MEMBER_BARCODE;
        BarcodeLibZxing.onScan(this, SCAN_MEMBER_BARCODE, false);
    }

    /**
     * Sets up the static handler before opening the dialog, so a message sent to it can refresh
     * the header with RefreshHeader. It passes the current header values, trimmed, in a Bundle
     * under fixed keys.
     */
    public void onClickCustomerDetails(View view) {
        if(_Global.boolPageViewOnly==false) {
            // The no-argument Handler binds to the calling thread's looper; that is the UI thread
            // here, so RefreshHeader runs where views may be changed.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    TransferProdActivity.this.RefreshHeader();
                }
            };

            TextView tCardID = (TextView) findViewById(R.id.textMemBarcode);
            TextView tCustomerBarcode = (TextView) findViewById(R.id.textCusCode);
            TextView tCustomerTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView tCustomerName = (TextView) findViewById(R.id.textCusName);
            TextView tCustomerBranchNo = (TextView) findViewById(R.id.textCusBranch);
            TextView tCustomerBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView tConTactID = (TextView) findViewById(R.id.textCusContactID);

            String customerCardID = tCardID.getText().toString().trim();
            String customerBarcode = tCustomerBarcode.getText().toString().trim();
            String customerTaxID = tCustomerTaxID.getText().toString().trim();
            String customerName = tCustomerName.getText().toString().trim();
            String customerBranchNo = tCustomerBranchNo.getText().toString().trim();
            String customerBranchName = tCustomerBranchName.getText().toString().trim();
            String customerContactID = tConTactID.getText().toString().trim();


            Bundle bB = new Bundle();
            bB.putString("mem_barcode", customerCardID);
            bB.putString("cus_barcode", customerBarcode);
            bB.putString("cus_name", customerName);
            bB.putString("cus_tax_id", customerTaxID);
            bB.putString("cus_branch", customerBranchNo);
            bB.putString("cus_branch_name", customerBranchName);
            bB.putString("cus_contact_id", customerContactID);

            getCustomerDetailsDialog(bB);
        }else{
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the transaction ID shown on screen as the formatted running number, "-", the suffix
     * and the hardware number, where "--" is replaced by "1". With no stored "TraRuning" it first
     * asks the server through requestData; that request calls this method again once it completes.
     */
    private void ResetXSactRunning() {
        String strMobileRefType = "";
        dbCookie _db = new dbCookie(this);
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        this.strToday = _Global.CurrentInputDate(0);
        this.strXSactSuffix = _Global.getXSactSuffix();
        this.strMobilePosRefType = "STR";
        this.strXSactBook = _db.getXSactBook("STR");
        dbTransfer _db2 = new dbTransfer(this);
        String mobileNumber = _Global.getHardwareNumber();
        // Replaces the "--" hardware number with "1" so the suffix always ends in a digit.
        if (mobileNumber.equalsIgnoreCase("--")) {
            mobileNumber = "1";
        }
        // The local running number is looked up under the key "STR" + book + "/1".
        int XsactRunning = _db2.getXsactRunning(this.strMobilePosRefType + this.strXSactBook + "/1", this.strXSactBook, this.strXSactSuffix);
        String TransferRuningName = "DocRuning";
        SharedPreferences sp = getSharedPreferences(TransferRuningName, MODE_PRIVATE);
        int TraRuning = sp.getInt("TraRuning", -1);
        if (TraRuning == -1) {
            // no local running number yet: ask the server for the last document numbers
            String xsactSuffixWithNumber = strXSactSuffix + mobileNumber;
            strMobileRefType = _db.getMobileRefType("POS");
            strXSactBook = _db.getXSactBook(strMobileRefType);
            String strRefType = "";
            String[] refTypes = _gb.sRefTypes;
            int count = refTypes.length;
            // Builds a comma-separated prefix list in which each entry is the ref type, the book
            // for the mobile ref type, "/" and the suffix, so types "A","B" with book "X" and
            // suffix "S" give "AX/S,BX/S". Every entry uses the same book, because the lookup uses
            // strMobileRefType rather than refType.
            for (int i = 0; i < count; i++) {
                String refType = refTypes[i];
                String XSactBook = _db.getXSactBook(strMobileRefType);
                if (i == 0) {
                } else {
                    strRefType = strRefType + ",";
                }
                strRefType = strRefType + refType + XSactBook + "/" + strXSactSuffix;
            }
            requestData(strRefType, xsactSuffixWithNumber);
        } else {
            boolean boolUseTraRuning = sp.getBoolean("UseTraRuning", false);
            // Unless "UseTraRuning" is true, the stored counter plus one acts as a floor: a local
            // running of 7 with a stored 12 gives 13, and a local 20 with a stored 12 keeps 20.
            if (!(boolUseTraRuning)) {
                XsactRunning = Math.max(XsactRunning, sp.getInt("TraRuning", -1) + 1);
            }
        }
        if (XsactRunning < 0 || XsactRunning >= 100000) {
        } else {
            XsactRunning = 100001;
        }
        String strTransactionID = dfRunning.format(XsactRunning) + "-" + this.strXSactSuffix + mobileNumber;
        ((TextView) findViewById(R.id.textXSactDate)).setText(this.strToday);
        TextView lsOnly = (TextView) findViewById(R.id.textRefType);
        TextView tBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        lsOnly.setText(this.strMobilePosRefType);
        tBook.setText(this.strXSactBook);
        tRunning.setText(strTransactionID);
    }

    /**
     * Sends the prefix list, company, suffix and a JSON body with the user's email and org code to
     * the server function "s_get_last_doc_number_v2". It then checks the result on the main looper
     * every 300 ms until it ends.
     */
    public void requestData(String _ref, String _xsact_suffix) {
        JSONObject jParam = new JSONObject();
        // A JSONException here is swallowed, so the request still goes out with whatever fields
        // were added.
        try {
            jParam.put("s_cuacc", _Global.getUserEmail());
            jParam.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }
        String JSONParam = jParam.toString();
        Bundle bParam = new Bundle();
        bParam.putString("s_prefix", _ref);
        bParam.putString("s_company", _Global.getCompanyCode());
        bParam.putString("xsact_suffix", _xsact_suffix);
        bParam.putString("s_function", "s_get_last_doc_number_v2");
        bParam.putString("s_get_last_doc_number", JSONParam);
        RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, bParam, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // poll until the request completes or fails
        handler.post(new Runnable() {
            public void run() {
                // On success the result is handed to setRunning, and then the number is rebuilt
                // with ResetXSactRunning. An error closes the screen only when isClose is true;
                // otherwise polling simply stops and the number stays as it was.
                if (rr.isComplete) {
                    JSONObject jObj = rr.jResult;
                    rr.setRunning(jObj, TransferProdActivity.this.getApplicationContext());
                    TransferProdActivity.this.ResetXSactRunning();
                } else if (rr.isError()) {
                    if (rr.isClose()) {
                        TransferProdActivity.this.finish();
                    }
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Fills the payment box from the first payment row. In edit mode, null fields become "" and an
     * empty type is shown as "Cash"; in view-only mode the stored cash amount is also loaded into
     * dReceivedAmt and the cash field. When there is no payment row, the box is hidden.
     */
    private void RefreshPayment() {
        dbTransfer _db = new dbTransfer(this);
        if(_Global.boolPageViewOnly==false) {
            Cursor C1 = _db.getPosPayment();
            TextView payType =(TextView)findViewById(R.id.payType);
            TextView tv2 = (TextView)findViewById(R.id.txtcredit);
            TextView tv1 =(TextView)findViewById(R.id.Detailpay);
            TextView tv3 =(TextView)findViewById(R.id.txtotp);
            TextView tv4 = (TextView)findViewById(R.id.Detailpay2);
            EditText et = (EditText)findViewById(R.id.editMoney);
            if (C1.getCount() > 0) {
                C1.moveToFirst();

                LinearLayout boxHeader = (LinearLayout) findViewById(R.id.reczonePayment);
                boxHeader.setVisibility(View.VISIBLE);

                RelativeLayout  rlbank = (RelativeLayout)findViewById(R.id.rlbank);
                String s_transfer_head_payment_type =C1.getString(C1.getColumnIndex("s_transfer_head_payment_type"));
                String creditCard = C1.getString(C1.getColumnIndex("s_transfer_head_credit_card"));
                String id_card = C1.getString(C1.getColumnIndex("s_transfer_head_id_card"));
                String promtpay = C1.getString(C1.getColumnIndex("s_transfer_head_otp_promptpay"));

                if (s_transfer_head_payment_type == null) {
                    s_transfer_head_payment_type = "";
                }
                if (creditCard == null) {
                    creditCard = "";
                }
                if (id_card == null) {
                    id_card = "";
                }
                if (promtpay == null) {
                    promtpay = "";
                }
                if(s_transfer_head_payment_type.isEmpty()){
                    s_transfer_head_payment_type = "Cash";
                }
                payType.setText(s_transfer_head_payment_type);
                // "CreditCard" shows only the card number, and "PromptPay" shows the ID and OTP
                // labels with their values. Any other type, "Cash" included, hides those labels
                // and shows the cash entry field; the note panel rlbank stays hidden in every
                // case.
                switch (s_transfer_head_payment_type){
                    case "CreditCard":
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv1.setText(creditCard);
                        tv4.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        et.setVisibility(View.GONE);
                        break;

                    case "PromptPay":
                        tv2.setVisibility(View.VISIBLE);
                        tv3.setVisibility(View.VISIBLE);
                        tv2.setText("ID:");
                        tv3.setText("OTP:");
                        tv1.setText(id_card);
                        tv4.setText(promtpay);
                        tv4.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        et.setVisibility(View.GONE);
                        break;

                    default:
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv1.setText("");
                        tv4.setText("");
                        rlbank.setVisibility(View.GONE);
                        et.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout boxHeader = (LinearLayout) findViewById(R.id.reczonePayment);
                boxHeader.setVisibility(View.GONE);
            }
        }else{
            Cursor cPayment = _db.getPosPaymentView();
            if(cPayment.getCount()>0){
                cPayment.moveToFirst();
                LinearLayout box = (LinearLayout)findViewById(R.id.reczonePayment);
                RelativeLayout  rlb = (RelativeLayout)findViewById(R.id.rlbank);
                box.setVisibility(View.VISIBLE);
                TextView payType =(TextView)findViewById(R.id.payType);
                TextView tv2 = (TextView)findViewById(R.id.txtcredit);
                TextView tv1 =(TextView)findViewById(R.id.Detailpay);
                TextView tv3 =(TextView)findViewById(R.id.txtotp);
                TextView tv4 = (TextView)findViewById(R.id.Detailpay2);
                EditText et = (EditText)findViewById(R.id.editMoney);
                String paymentType = cPayment.getString(cPayment.getColumnIndex("s_transfer_head_payment_type"));
                String creditCard = cPayment.getString(cPayment.getColumnIndex("s_transfer_head_credit_card"));
                String idCard = cPayment.getString(cPayment.getColumnIndex("s_transfer_head_id_card"));
                String otpPromtTay = cPayment.getString(cPayment.getColumnIndex("s_transfer_head_otp_promptpay"));
                // The amount comes from the cash column and becomes dReceivedAmt, so change
                // computed later in view-only mode starts from the stored figure.
                double creditAmt = cPayment.getDouble(cPayment.getColumnIndex("s_transfer_head_payment_cash"));
                dReceivedAmt = creditAmt;
                CsgProviderHelper ch = new CsgProviderHelper();
                et.setText(ch.Format(1, creditAmt));
                payType.setText(paymentType);
                switch (paymentType){
                    case "CreditCard":
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv1.setText(creditCard);
                        tv4.setVisibility(View.GONE);
                        et.setVisibility(View.GONE);
                        rlb.setVisibility(View.GONE);
                        break;

                    case "PromptPay":
                        tv2.setVisibility(View.VISIBLE);
                        tv3.setVisibility(View.VISIBLE);
                        tv2.setText("ID:");
                        tv3.setText("OTP:");
                        tv1.setText(idCard);
                        tv4.setText(otpPromtTay);
                        tv4.setVisibility(View.VISIBLE);
                        et.setVisibility(View.GONE);
                        rlb.setVisibility(View.GONE);
                        break;

                    default:
                        payType.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.GONE);
                        tv3.setVisibility(View.GONE);
                        tv1.setText("");
                        tv4.setText("");
                        et.setVisibility(View.VISIBLE);
                        rlb.setVisibility(View.GONE);
                        break;
                }
            }else{
                LinearLayout boxHeader = (LinearLayout) findViewById(R.id.reczonePayment);
                boxHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the first row of getCuaccHead into the header views and does nothing when the cursor
     * is empty. Most values go into views that are then hidden, so they are still held on screen
     * where other code can read them.
     */
    private void RefreshHeader(){
        dbTransfer dbPOS = new dbTransfer(this);
        Cursor CuaccHead = dbPOS.getCuaccHead();
        if(CuaccHead.getCount() > 0){
            CuaccHead.moveToFirst();
            TextView cus = (TextView) findViewById(R.id.textMemBarcode);
            TextView cusCode = (TextView) findViewById(R.id.textCusCode);
            TextView cusName = (TextView) findViewById(R.id.textCusName);
            TextView cusTaxId = (TextView) findViewById(R.id.textCusTaxID);
            TextView cusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView cusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView cusContactId = (TextView) findViewById(R.id.textCusContactID);

            /*Get from cuacc_head */
            String memberBarcode = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_member_barcode"));
            String dbCusName = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_name"));
            String dbTaxId = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_taxid"));
            String dbBranch = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_branch"));
            String dbBranchName = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_branch_name"));
            String dbContactId = CuaccHead.getString(CuaccHead.getColumnIndex("s_contact_id"));

            /*Get Qrcode */
            TextView cusQrcode = findViewById(R.id.textCusQrcode);
            // The partner QR code is kept in a hidden view rather than a field.
            String qrcode = CuaccHead.getString(CuaccHead.getColumnIndex("s_transfer_head_gperson_qrcode"));
            cusQrcode.setText(qrcode);
            cusQrcode.setVisibility(View.GONE);

            // A null name is turned into an empty string so that the next line shows a fixed
            // prompt instead of a blank label.
            if(dbCusName == null){
                dbCusName = "";
            }
            cusName.setText(dbCusName.isEmpty()?"เลือก Sale ที่จะขอโอน":dbCusName);
            cus.setText(memberBarcode);
            // The code view takes the static sCode, not a column of the head row, so it matches
            // the header only once sCode has been set.
            cusCode.setText(sCode);
            cusCode.setVisibility(View.GONE);
            cusTaxId.setText(dbTaxId);
            cusTaxId.setVisibility(View.GONE);
            cusBranch.setText(dbBranch);
            cusBranch.setVisibility(View.GONE);
            cusBranchName.setText(dbBranchName);
            cusBranchName.setVisibility(View.GONE);
            cusContactId.setText(dbContactId);
            cusContactId.setVisibility(View.GONE);

            // The reserve max quantity column is shown as the balance, formatted by
            // CsgProviderHelper.Format with mode 1.
            double dbPaidAmt = CuaccHead.getDouble(CuaccHead.getColumnIndex("s_transfer_head_reserv_max_qty"));
            TextView paidamt = (TextView)findViewById(R.id.editTranBalance);
            paidamt.setText(CsgProviderHelper.Format(1, dbPaidAmt));
            EditText editTranNo = (EditText) findViewById(R.id.editTranNo);
            // Limits what can be typed into the transfer quantity field, using the global front
            // and decimal digit counts for prices.
            TextWatcher_Number myNum = new TextWatcher_Number(editTranNo, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null);
            editTranNo.addTextChangedListener(myNum);
            CuaccHead.close();

        }
    }

    /**
     * Decodes a Base64 string into slot index of img and raises that slot's flag. A null or empty
     * string leaves both untouched. img.set needs the list to already hold an element at index, or
     * it throws IndexOutOfBoundsException.
     */
    private void setImgBillFromData(String path, int index ){
        if(path != null && !path.isEmpty()){
            if(path != null){
                img.set(index, Base64.decode(path, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
        }
    }

    /**
     * Removes any fragment already tagged "dialog" so only one is shown, and adds the transaction
     * to the back stack so Back closes the dialog. It then shows a CustomerDetailDialog built from
     * bundleData.
     */
    private void getCustomerDetailsDialog(Bundle bundleData) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        CustomerDetailDialog.newInstance(0,
                android.R.style.Theme_Holo_Light_Dialog, bundleData).show(ft, "dialog");
    }

    /**
     * Sends the picked image through a chooser to any app that handles the crop action. The result
     * comes back under CROPED_IMAGE_OK (13).
     */
    private void CropImage(Uri picUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");

        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not zxing's. Other results
        // then fall to the request code SCAN_BARCODE check.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(scanResult != null){
            // Null contents means the scan was backed out of, so only a toast is shown.
            if (scanResult.getContents() == null) {
                Toast toast = Toast.makeText(TransferProdActivity.this, "Cancelled", Toast.LENGTH_LONG);
                toast.show();
            } else {
                if(iSCAN == SCAN_MEMBER_BARCODE){
                    if(resultCode == RESULT_OK) {
                        String contents = scanResult.getContents();
                        String format = scanResult.getFormatName();
                        // isBarcodeFormat must return 1 to accept a barcode. A QR code is accepted
                        // by its format name even when that check fails.
                        int checkBarcodeQrcode = CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext());

                        if(checkBarcodeQrcode == 1 || format.equalsIgnoreCase("QR_CODE")){
                            dbPartner dbCus = new dbPartner(TransferProdActivity.this);

                            if(format.equalsIgnoreCase("QR_CODE")) {

                                // A QR code is first looked up as a stored link from this code to
                                // a partner code, under strXSactBook.
                                Cursor partnerQR = dbCus.getQrode(contents, strXSactBook);
                                int countRow = partnerQR != null?partnerQR.getCount(): 0;
                                // For an unknown QR code, CustomerMetro is opened to pick a
                                // partner and a handler is installed. Any message later posted to
                                // mHandlerCustomerMetro refreshes the header and stores the QR
                                // code against sCode, so sCode must hold the chosen partner code
                                // by then.
                                if(countRow == 0){
                                    Intent customerIntent = new Intent(getApplicationContext(), CustomerMetro.class);
                                    customerIntent.putExtra("SelectCustomer", "SelectMetroPO");
                                    customerIntent.putExtra("SecondSupplier", "Second");
                                    customerIntent.putExtra("Qrcode", contents);
                                    startActivity(customerIntent);
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            RefreshHeader();
                                            dbCus.insertQrode(contents, sCode, strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // For a known QR code, the linked partner code is used to
                                    // fetch the full partner row, which is then written to the
                                    // head.
                                    String cuscode = partnerQR.getString(partnerQR.getColumnIndex("partner_qrcode_partner_code"));
                                    Cursor cusCursor = dbCus.getCusDetail(cuscode, "Barcode");
                                    if (cusCursor == null) {
                                        Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {
                                        String code = cusCursor.getString(cusCursor.getColumnIndex("s_gperson_code"));
                                        String name = cusCursor.getString(cusCursor.getColumnIndex("s_partner_name"));
                                        String taxId = cusCursor.getString(cusCursor.getColumnIndex("s_partner_tax_id"));
                                        String branch = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch"));
                                        String branchName = cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch_name"));
                                        String contactId = cusCursor.getString(cusCursor.getColumnIndex(dbCus.CONTACT_ID));
                                        dbTransfer dbTransfer = new dbTransfer(TransferProdActivity.this);
                                        // This call passes the QR contents as an extra last
                                        // argument, unlike the plain barcode path below. That
                                        // keeps the QR code on the head row that RefreshHeader
                                        // reads back.
                                        dbTransfer.updatePosHead(null, contents, code, name, taxId, branch, branchName, null, contactId, contents);
                                        RefreshHeader();
                                    }
                                }
                            }else{
                                // A plain barcode is looked up directly as a partner barcode.
                                Cursor partnerCursor = dbCus.getCusDetail(contents, "Barcode");
                                if (partnerCursor == null) {
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String code = partnerCursor.getString(partnerCursor.getColumnIndex("s_gperson_code"));
                                    String name = partnerCursor.getString(partnerCursor.getColumnIndex("s_partner_name"));
                                    String taxId = partnerCursor.getString(partnerCursor.getColumnIndex("s_partner_tax_id"));
                                    String branch = partnerCursor.getString(partnerCursor.getColumnIndex("s_partner_branch"));
                                    String branchName = partnerCursor.getString(partnerCursor.getColumnIndex("s_partner_branch_name"));
                                    String contactId = partnerCursor.getString(partnerCursor.getColumnIndex(dbCus.CONTACT_ID));
                                    dbTransfer dbTransfer = new dbTransfer(TransferProdActivity.this);
                                    dbTransfer.updatePosHead(null, contents, code, name, taxId, branch, branchName, null, contactId);
                                    RefreshHeader();
                                }
                            }
                            dbCus.close();
                        }
                    }
                } else{
                    // For any iSCAN other than SCAN_MEMBER_BARCODE, the scan is treated as a product barcode.
                    String contents = scanResult.getContents();
                    int checkBarcodeQrcode = CrystalPosConstants.isBarcodeFormat(contents, getApplicationContext());
                    if(checkBarcodeQrcode == 1){
                        dbProduct dbProd = new dbProduct(this);
                        Cursor ProdDetail = dbProd.getProdDetail(contents, "Barcode");
                        double price =  0 ;
                        int rowcount = 0;
                        String prodCode = "", umpurch = "", prodName = "";
                        if(ProdDetail != null){
                            rowcount = ProdDetail.getCount();
                            ProdDetail.moveToFirst();
                            price = ProdDetail.getDouble(ProdDetail.getColumnIndex("s_gprod_cost_price"));
                            prodCode = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_code"));
                            umpurch = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_umpurch"));
                            prodName = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_name"));
                        }
                        // A product is added only when s_prod_for_purch is "1". It is added with
                        // quantity 1 at its cost price, using the purchase unit.
                        if(rowcount > 0){
                            String Type = ProdDetail.getString(ProdDetail.getColumnIndex("s_prod_for_purch"));
                            if(Type.equalsIgnoreCase("1")){
                                String type = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_type"));
                                addItems(contents, prodName, 1, price, prodCode, type, umpurch);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // When no product matches, a bundle is prefilled with the barcode, a
                            // price of 0, quantity 1 and empty fields. It is passed to
                            // GetItemDetails with the current item count from getPosItemRowCount.
                            Bundle bundleData = new Bundle();
                            bundleData.putString("barcode", contents);
                            bundleData.putString("pdname", prodName);
                            bundleData.putString("price", CsgProviderHelper.Format(2, price));
                            bundleData.putString("qty", CsgProviderHelper.Format(2,1));
                            bundleData.putString("unit", umpurch);
                            bundleData.putString("code", prodCode);
                            dbTransfer e2engine = new dbTransfer(this);
                            int selectedItem = e2engine.getPosItemRowCount();
                            GetItemDetails(selectedItem, bundleData);
                        }
                        // Shown for every accepted barcode, whether the item was added, refused or
                        // sent to the detail dialog.
                        Toast toast = Toast.makeText(this, "Scanned: " + scanResult.getContents(), Toast.LENGTH_LONG);
                        toast.show();
                    }else{
                        Toast toast = Toast.makeText(this, "Barcode fail: " + scanResult.getContents(),Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }else if (requestCode == SCAN_BARCODE && resultCode == RESULT_OK) {
                String resultBarcode = data.getStringExtra("SCAN_RESULT");
                String format = data.getStringExtra("SCAN_RESULT_FORMAT");
                int checkBarcodeQrcode = CrystalPosConstants.isBarcodeFormat(resultBarcode, getApplicationContext());
                if(checkBarcodeQrcode == 1){
                    dbProduct dbProd = new dbProduct(this);
                    Cursor ProdDetail = dbProd.getProdDetail(resultBarcode, "Barcode");
                    double price =  0 ;
                    int rowcount = 0;
                    String prodCode = "", umpurch = "", prodName = "";
                    if(ProdDetail != null){
                        rowcount = ProdDetail.getCount();
                        ProdDetail.moveToFirst();
                        price = ProdDetail.getDouble(ProdDetail.getColumnIndex("s_gprod_cost_price"));
                        prodCode = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_code"));
                        umpurch = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_umpurch"));
                        prodName = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_name"));
                    }
                    if(rowcount > 0){
                        String Type = ProdDetail.getString(ProdDetail.getColumnIndex("s_prod_for_purch"));
                        if(Type.equalsIgnoreCase("1")){
                            String type = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_type"));
                            addItems(resultBarcode, prodName, 1, price, prodCode, type, umpurch);
                        } else {
                            Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Bundle bundleData = new Bundle();
                        bundleData.putString("barcode", resultBarcode);
                        bundleData.putString("pdname", prodName);
                        bundleData.putString("price", CsgProviderHelper.Format(2, price));
                        bundleData.putString("qty", CsgProviderHelper.Format(2,1));
                        bundleData.putString("unit", umpurch);
                        bundleData.putString("code", prodCode);
                        dbTransfer e2engine = new dbTransfer(this);
                        int selectedItem = e2engine.getPosItemRowCount();
                        GetItemDetails(selectedItem, bundleData);
                    }

                }
                // Reinstalled after every such result, even a rejected barcode. Posting to
                // mHandlerScanMore starts ScanProdBarcode again, which allows continuous scanning.
                mHandlerScanMore = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ScanProdBarcode();
                    }
                };
            }
        // This chain runs for every RESULT_OK result, including zxing results already handled
        // above. A zxing request code matches none of the image codes, so with iSCAN SCAN_WALLET it reaches
        // the wallet branch.
        if (resultCode == RESULT_OK) {
            // A gallery pick is sent to be cropped first. The crop result then returns under
            // CROPED_IMAGE_OK.
            if (requestCode == SELECT_FILE) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(imageUri);
                }
            }else if(requestCode == REQ_CODE_PICK_IMAGE) {
                if(data!=null){
                    Uri selectedImage = data.getData();

                    // When the intent has no data URI, fileUri is used instead.
                    if (selectedImage == null){
                        selectedImage = fileUri;
                    }

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    boolean isMediaUri = false;

                    // If querying the DATA column succeeds, the URI is marked as a media-store
                    // URI. Any exception leaves the flag false.
                    try {
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();
                        isMediaUri = true;
                    } catch (Exception ignorable){}

                    // The thumbnail from the fixed temp file path is used only when selectedImage
                    // is null.
                    getTempFile();
                    final String path = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + path);
                    Bitmap yourSelectedImage;
                    try {
                        yourSelectedImage = new CsgProviderHelper().getThumbNailByPath(path, 3);
                        // Every branch uses the same pipeline: decode at 350, shrink with
                        // resizePic, then grow with upsizePic to at least 700 px wide. Only media
                        // URIs get checkRotate first.
                        if (isMediaUri) {
                            ImageBeforeCropActivity hr = new ImageBeforeCropActivity();
                            yourSelectedImage = decodeUri(this, selectedImage, 350);
                            yourSelectedImage = hr.checkRotate(selectedImage, yourSelectedImage);
                            tmpBill = yourSelectedImage;
                            yourSelectedImage = resizePic(yourSelectedImage,700);
                            yourSelectedImage = upsizePic(yourSelectedImage,700);

                            image1.setImageBitmap(yourSelectedImage);
                        } else if (selectedImage != null) {
                            yourSelectedImage = decodeUri(this, selectedImage, 350);
                            yourSelectedImage = resizePic(yourSelectedImage,700);
                            yourSelectedImage = upsizePic(yourSelectedImage,700);
                            image1.setImageBitmap(yourSelectedImage);
                        } else if (yourSelectedImage != null) {
                            yourSelectedImage = resizePic(yourSelectedImage,700);
                            yourSelectedImage = upsizePic(yourSelectedImage,700);
                            image1.setImageBitmap(yourSelectedImage);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }else if (requestCode == CROPED_IMAGE_OK) {

                Uri imageUri = data.getData();
                if (imageUri == null) {
                    imageUri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");

                data.getExtras();
                try {
                    ImageBeforeCropActivity hr = new ImageBeforeCropActivity();
                    Bitmap yourSelectedImage = decodeUri(this, imageUri, 350);
                    yourSelectedImage = hr.checkRotate(imageUri, yourSelectedImage);
                    tmpBill = yourSelectedImage;
                    yourSelectedImage = resizePic(yourSelectedImage,700);
                    yourSelectedImage = upsizePic(yourSelectedImage,700);

                    image1.setImageBitmap(yourSelectedImage);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();
                boolChangeImg1 = true;
            } else if (requestCode == CAMERA_CAPTURE) {
                try {
                    TransferProdActivity.fileUri = CameraAndGallery.fileUri1;

                    ImageBeforeCropActivity hr = new ImageBeforeCropActivity();
                    Bitmap photo = decodeUri(this, fileUri, 350);
                    photo = hr.checkRotate(fileUri, photo);
                    tmpBill = photo;

                    photo = resizePic(photo, 700);
                    photo = upsizePic(photo, 700);
                    image1.setImageBitmap(photo);
                }catch (Exception e){

                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == QR_PAYMENT) {
                SaveTransaction();

            }else if(iSCAN == SCAN_WALLET){
                if(resultCode == RESULT_OK) {
                    String contents = scanResult.getContents();
                    String format = scanResult.getFormatName();
                    GenWalletQrcode GenWalletQrcode = new GenWalletQrcode();
                    GenWalletQrcode.setQrcode(contents);
                    // DecodeQrcode parses the text set by setQrcode. Only a type id of "02" goes
                    // on to charge the wallet; any other shows a toast.
                    GenWalletQrcode.DecodeQrcode();
                    String typeid = GenWalletQrcode.getTypeid();
                    if(typeid.equalsIgnoreCase("02")){

                        String qrWalletID = GenWalletQrcode.getWalletid();
                        dbWallet dbWallet = new dbWallet(ctx);
                        // payWallet returns a reply message and the remaining points. The points
                        // are shown to two decimals, so 125.5 becomes "125.50".
                        ContentValues cvData = dbWallet.payWallet(GenWalletQrcode.getWalletid(), dTotalPaidAmt);
                        String Msg = cvData.getAsString("s_wallet_msg");
                        double dWalletPoint = cvData.getAsDouble("s_wallet_point");

                        String strWalletPoint = String.format("%.2f", dWalletPoint);

                        // Stays null (no message) when the wallet reply is not recognised
                        String strMsg = null;

                        AlertDialog.Builder AlertMsg = new AlertDialog.Builder(ctx);
                        // The OK button finishes the activity in every case, whatever message was
                        // shown.
                        AlertMsg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();

                            }
                        });
                        AlertMsg.setTitle(R.string.app_name);
                        AlertMsg.setIcon(R.mipmap.ic_launcher);
                        // The transaction is saved only after the wallet reports success. A
                        // SaveTransaction result above 0 picks the message showing strWalletPoint.
                        if(Msg.equalsIgnoreCase("success")){
                            int result = SaveTransaction();
                            if(result > 0){
                                strMsg = "ยอดเงินคงเหลือ "+strWalletPoint +" บาท";
                            }else{
                                strMsg = "ทำรายการไม่สำเร็จ";
                            }

                        }else if(Msg.equalsIgnoreCase("not enough")){
                            strMsg = "ยอดเงินคงเหลือไม่พอ";

                        }else if(Msg.equalsIgnoreCase("no data")){
                            strMsg = "ไม่มี wallet นี้ในระบบ";

                        }
                        AlertMsg.setMessage(strMsg);
                        AlertMsg.show();
                    } else {
                        Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
                    }
                }
            } else if(requestCode==METROSTYLE){
                    String id = data.getStringExtra("_id");
                    dbProduct dbProd = new dbProduct(this);
                    int timeInterval  = 1;
                    double price = 0;
                    String code = "", type = "", barcode = "", name = "", umpurch;

                    Cursor ProdDetail = dbProd.getProd(id);
                    if( ProdDetail != null && ProdDetail.getCount() > 0) {
                        ProdDetail.moveToFirst();
                        price = ProdDetail.getDouble(ProdDetail.getColumnIndex("s_gprod_cost_price"));
                        code = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_code"));
                        barcode = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_barcode"));
                        umpurch = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_umpurch"));
                        name = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_name"));
                        type = ProdDetail.getString(ProdDetail.getColumnIndex("s_gprod_type"));
                        addItems(barcode, name, timeInterval, price, code, type, umpurch);
                    }

            }
        }
    }


    /**
     * Schedules SaveLoopRunnable 100 ms later on the current looper and hides the button so it
     * cannot be tapped again. For example, dChangeAmt -5 with the text "5.00" shows warrningDialog
     * instead.
     */
    public void onClickOK (View v){
                        TextView textView = (TextView )findViewById(R.id.textBigChangeAmt);
                        String sbigChangeAmt = textView.getText().toString().trim();

                        if(dChangeAmt >= 0 || sbigChangeAmt.isEmpty()) {
                            Handler h = new Handler(Looper.myLooper());
                            h.postDelayed(SaveLoopRunnable, 100);

                            v.setVisibility(View.GONE);
                        } else {
                            warrningDialog();
                        }
    }

    /**
     * Shrinks in steps until the image is at most 180000 pixels, or until a 0.9 step encodes under
     * 150 KB. Example: 1000x800 (800000) takes a 0.7 step to 700x560, then 0.9 steps to 630x504,
     * 567x453, 510x407 and 459x366 (167994), where the loop ends unless a JPEG size check stops it
     * sooner.
     */
    private Bitmap resizePic(Bitmap bm, int targetKB ) {
        //Compress
        while( (bm.getWidth()* bm.getHeight()) > 360000/2) {
            int imgSize = bm.getWidth()* bm.getHeight();
            // Large images take coarse steps: 0.5 above 1000000 pixels, 0.7 above 600000, and 0.9
            // below that. Only the 0.9 step pays the cost of a JPEG size check.
            if(imgSize > 2000000/2 ) {
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 0.5), (int)(bm.getHeight() * 0.5), true);
            }else if(imgSize > 1200000/2  ){
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 0.7), (int)(bm.getHeight() * 0.7), true);
            }else{
                bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 0.9), (int)(bm.getHeight() * 0.9), true);
                // Stop once the JPEG is under 150 KB
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                img1 = stream.toByteArray();
                // The size is rounded up in KB, so 153600 bytes gives 151, which is not under 150,
                // and the loop continues.
                int realSize = img1.length / 1024 + 1;

                if(realSize < 150)
                    break;
            }

        }
        tmpBill = bm;
        return bm;
    }

    /**
     * Stretches the bitmap to exactly newWidth by newHeight without keeping its aspect ratio,
     * scaling about the centre. Example: 400x200 to 200x200 gives ratios 0.5 and 1.0 with the
     * centre at (100,100). The source is drawn at (-100,0), and the scale maps its edges to x 0
     * and 200.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth, int newHeight) {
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
     * Grows by 1.2 per step until the width reaches targetW, and returns an image that is already
     * wide enough unchanged. Example: 459x366 becomes 550x439, then 660x526, then 792x631,
     * truncating at each step.
     */
    private Bitmap upsizePic(Bitmap bm, int targetW){
        while(bm.getWidth() < targetW){
            bm = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * 1.2), (int)(bm.getHeight() * 1.2), true);
        }
        return bm;
    }

    /**
     * Inverts the stored tip flag, where 0 means tips on. It writes the new value to dbCookie for
     * the current user and swaps the icon to match.
     */
    private void SwitchHelpTip()
    {
        dbCookie db = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        if ( _Global.getHelpTip() == 0)
        {
            db.setHelpTip(_Global.getUserEmail(), 1);
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        }
        else
        {
            db.setHelpTip(_Global.getUserEmail(), 0);
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sets isLock to the opposite of the current flag and then calls SwitchEncrypt, which flips it
     * back. If iEncryptTrx is "1": isLock becomes false, SwitchEncrypt shows the lock icon and
     * stores "1", and isLock ends true. The stored flag is rewritten unchanged, and isLock ends
     * matching it.
     */
    private void setupEncrypt()
    {
        dbCookies db = new dbCookies(this);
        db.getLockTrx();
        db.close();
        if( _gb.iEncryptTrx.equalsIgnoreCase("1") )
        {
            isLock  = false;
        }
        else
        {
            isLock  = true;
        }
        SwitchEncrypt();
    }

    /**
     * Each call applies the state picked by isLock to the icon, the "is_encrypt" store and
     * _gb.iEncryptTrx, then inverts isLock so the next call does the reverse.
     */
    private void SwitchEncrypt()
    {
        dbCookies db = new dbCookies(this);
        MenuItem item = menu0.findItem(R.id.action_lock);
        if ( isLock == false )
        {
            item.setIcon(getResources().getDrawable(R.drawable.lock));
            db.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.drawable.unlock));
            db.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        db.close();
        isLock = !isLock;
    }

    /**
     * Loads the user's tip flag into _Global and sets the icon to match, then installs the handler
     * that HelpTipDialog answers through.
     */
    private void setupHelpTip()
    {
        String email = _Global.getUserEmail();
        int iResult = new dbCookie(this).getHelpTip(email);
        MenuItem item = menu0.findItem(R.id.action_helptip);
        _Global.setHelpTip(iResult);
        if ( iResult == 0 )
        {
            item.setIcon(getResources().getDrawable(R.drawable.info_96));
        }
        else
        {
            item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
        }

        // The no-argument Handler binds to the calling thread's looper, so messages are handled on
        // the UI thread when this runs there.
        mHandlerHelpTip = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                Bundle bundle = (Bundle) msg.obj;
                int clicked = bundle.getInt("CLICK");

                // CLICK 2 runs the action as if 0 was clicked, and also sets the icon to tips-off.
                // Any CLICK value other than 0 or 2 drops the action.
                if (clicked == 2)
                {
                    clicked = 0;
                    MenuItem item = menu0.findItem(R.id.action_helptip);
                    item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
                }

                if (clicked == 0)
                {
                    String action = bundle.getString("ACTION_CODE");
                    runAction(action);
                }
            }
        };
    }

    /**
     * Missing texts are filled with defaults only on the tip path; the direct path passes sAction
     * unchanged to runAction.
     */
    private void RunByHelpTip(String sAction, String sClicketOn, String sExp, String sConfirm)
    {
        if (_Global.getHelpTip() == 0)
        {
            if ( sAction == null )
            {
                sAction = "None";
            }

            if ( sClicketOn == null )
            {
                sClicketOn = "Clicked on : ??";
            }

            if ( sExp == null )
            {
                sExp = "That mean...";
            }

            if ( sConfirm == null )
            {
                sConfirm = getString(R.string.helptips_confirm);
            }

            bundleHelpTipSet.putString("ACTION_CODE", sAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClicketOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExp);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);

            openHelpTip(bundleHelpTipSet);
        }
        else
        {
            runAction(sAction);
        }

    }

    /**
     * Action codes not listed here are ignored.
     */
    private void runAction(String action)
    {
       switch ( action )
       {
           case "clear_all_item" : ClearAllItem(); break;
           case "clear_1_item" : Clear1Item(); break;
           case "save_trans":
               // Saves when change is zero or more, or when the negative change equals the total
               // paid. For example, change -50 with total paid 50 saves. Change -50 with total
               // paid 80 shows the underpayment warning.
               if (dChangeAmt >= 0 || Math.abs(dChangeAmt)==Math.abs(dTotalPaidAmt)) {
                   // Posting 100 ms later lets the current event and any dialog dismissal finish
                   // before the save loop starts.
                   Handler handlerUI = new Handler(Looper.myLooper());
                   handlerUI.postDelayed( SaveLoopRunnable, 100 );
               } else {
                   warrningDialog();
               }break;
       }

    }

    /**
     * Removes any fragment already tagged "dialog" so only one tip dialog exists, and adds the
     * transaction to the back stack so Back closes the dialog.
     */
    private void openHelpTip( Bundle bundle)
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
        {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog dialog = HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        dialog.show(ft,"dialog");
    }

    /**
     * The view's tag must be a numeric string, otherwise Integer.parseInt throws. View-only pages
     * never delete.
     */
    public void onClickDeleteItem (View view)
    {
        if (_Global.boolPageViewOnly == false)
        {
            String sPos=(String)view.getTag();

            if (_Global.getHelpTip() == 0)
            {
                DeleteItemWithTip (sPos);
            }
            else
            {
                deleteItem (Integer.parseInt(sPos));
                Toast.makeText(getApplicationContext(), "Delete item " + sPos, Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void DeleteItemWithTip (String sPos)
    {
        // Stored before the tip is shown because Clear1Item reads it later, when the handler calls
        // back.
        bundleHelpTipSet.putString("PARAM1", sPos);
        RunByHelpTip( "clear_1_item", getString(R.string.helptips_click_delete_item), getString(R.string.helptips_click_delete_item_exp), null);
    }

    private void Clear1Item()
    {
        String sPos = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(sPos));
        Toast.makeText(getApplicationContext(), "Delete item "+ sPos, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds the product to the draft through dbTransfer (an item already there gets dqty added),
     * then rebuilds the rows.
     */
    private void addItems(String sCode, String sName, double dqty,
                          double dprice, String pro_code, String pro_type, String pro_umsale) {
        dbTransfer pos = new dbTransfer(this);
        pos.AddPosItem(sCode, sName, 1, dqty, dprice, pro_umsale, pro_umsale, null, pro_code, pro_type);
        RefreshAllItems();
    }

    /**
     * num is the 1-based row tag. The row's hidden barcode, or its code when it has none, picks
     * the draft item to delete.
     */
    private void deleteItem(int num) {
        TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
        View touchedView = tl.getChildAt(num - 1);
        if (touchedView instanceof TableRow) {
            String sBarcode = ((TextView) touchedView.findViewById(R.id.textValBarcode)).getText().toString().trim();
            String sCode = ((TextView) touchedView.findViewById(R.id.textValCode)).getText().toString().trim();
            dbTransfer posTransfer = new dbTransfer(this);
            if (sBarcode.isEmpty()) {
                posTransfer.deleteItem(sCode, 3);
            } else {
                posTransfer.deleteItem(sBarcode, 1);
            }
        }
        RefreshAllItems();
    }

    /**
     * Opens the item dialog for a new or unknown item; its save posts to mHandlerItemDetails,
     * which rebuilds the rows.
     */
    public void GetItemDetails(int intSelectedItem, Bundle bundleSend) {
        this.intSelectedItem = intSelectedItem;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message message) {
                RefreshAllItems();
            }
        };
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundleSend).show(ft, "dialog");
    }

    /**
     * Writes the draft as a saved transfer under ref type + book + "/" + running: its items, sale
     * rows and payments, then the head with the requested quantity. Returns the head write's
     * result (<= 0 on failure); on success the draft is cleared and the screen closes.
     */
    private int SaveTransaction() {
        if (_Global.boolPageViewOnly) {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            return 0;
        }
        dbTransfer pos = new dbTransfer(this);
        Cursor crsPosItems = pos.getPOSItems();
        int icountItems = (crsPosItems != null) ? crsPosItems.getCount() : 0;
        if (icountItems == 0) {
            Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            return 0;
        }
        String sBook = ((TextView) findViewById(R.id.textXSactBook)).getText().toString().trim();
        String sRunning = ((TextView) findViewById(R.id.textXSactRunning)).getText().toString().trim();
        String sRef = ((TextView) findViewById(R.id.textRefType)).getText().toString().trim() + sBook + "/" + sRunning;
        String sXSactDate = _Global.toDbDateFormat(((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim(), null, null);
        String sHeadGID = _Global.getGID("xsact");
        int i = 0;
        pos.resetItemTables(sRef);
        crsPosItems.moveToFirst();
        for (int j = 0; j < icountItems; j++) {
            ContentValues cvItems = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(crsPosItems, cvItems);
            cvItems.remove("_id");
            cvItems.put("s_transfer_item_seq", j);
            cvItems.put("my_transfer_new_or_view", "V");
            cvItems.put("s_docdate", sXSactDate);
            cvItems.put("transfer_item_date_report", sXSactDate.substring(0, 10));
            cvItems.put("s_head_gid", sHeadGID);
            cvItems.put("s_gid", _Global.getGID("xsact"));
            i = pos.AddItemsInDb(sRef, cvItems);
            if (i <= 0) return i;
            crsPosItems.moveToNext();
        }
        Cursor crsSale = pos.getSaleTransfer();
        for (int j = 0; crsSale != null && j < crsSale.getCount(); j++, crsSale.moveToNext()) {
            ContentValues cvSale = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(crsSale, cvSale);
            cvSale.remove("_id");
            cvSale.put("my_transfer_new_or_view", "V");
            cvSale.put("s_head_gid", sHeadGID);
            cvSale.put("s_gid", _Global.getGID("xsact"));
            pos.AddItemsSaleInDb(sRef, cvSale);
        }
        SavePaymentItem(sRef, true);

        ContentValues cvHead = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(pos.getPosHead(), cvHead);
        cvHead.remove("_id");
        cvHead.put("s_gid", sHeadGID);
        cvHead.put("s_ref_type", ((TextView) findViewById(R.id.textRefType)).getText().toString().trim());
        cvHead.put("s_book", "@" + sBook);
        cvHead.put("xsact_suffix", strXSactSuffix);
        cvHead.put("transfer_head_get_running", sRunning.split("-")[0].replaceAll("\\D", ""));
        cvHead.put("s_docdate", sXSactDate);
        cvHead.put("transfer_head_date_report", sXSactDate.substring(0, 10));
        cvHead.put("transfer_head_month", sXSactDate.substring(5, 7));
        cvHead.put("transfer_head_year", sXSactDate.substring(0, 4));
        cvHead.put("my_transfer_new_or_view", "V");
        cvHead.put("s_ref_number", ((EditText) findViewById(R.id.editRefNo)).getText().toString().trim());
        cvHead.put("s_transfer_head_req_qty", ((EditText) findViewById(R.id.editTranNo)).getText().toString().trim().replaceAll(",", ""));
        cvHead.put("s_transfer_head_vat_included", boolInclude ? "Y" : "N");
        cvHead.put("s_transfer_head_vat_rate", String.format("%.2f", dVATRate));
        cvHead.put("s_transfer_head_vat_amt", String.format("%.2f", dVATAmt));
        cvHead.put("s_transfer_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
        cvHead.put("s_transfer_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
        cvHead.put("s_transfer_head_change_amt", String.format("%.2f", dChangeAmt));
        i = (int) pos.InsertPosHead(sRef, SimpleDocActivity.keepColumns(pos, "transfer_head", cvHead)); // the draft's image data stays behind
        if (i > 0) {
            getSharedPreferences("DocRuning", MODE_PRIVATE).edit().putBoolean("UseTraRuning", true).commit();
            isSave = true;
            ResetItems();
            Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG).show();
            finish();
        }
        return i;
    }

    private void ClearAllItemWithTip() {
        RunByHelpTip( "clear_all_item", getString(R.string.helptips_click_delete_all_item), getString(R.string.helptips_click_delete_all_item_exp), null);
    }

    private void ClearAllItem()
    {
        ResetItems();

        clearChangeAmt();
        showBigChange();
        showButtonOK( true );
    }

    private void SaveTransactionWithTip()
    {
        // A default of -1 means "firstTime" was never written, so the choice dialog appears only
        // until the flag is committed below.
        SharedPreferences pReff = getSharedPreferences("HelpTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = pReff.edit();
        int isFirstTime = pReff.getInt("firstTime",-1);

        if ( isFirstTime == -1 )
        {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int type)
                {
                    // Both answers save the choice and then continue the save through
                    // RunByHelpTip, so the transaction proceeds either way.
                    dbCookie db = new dbCookie(ctx);
                    switch (type)
                    {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            db.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            db.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);

                            break;
                    }
                // Runs after either button so the icon and handler reflect the newly stored
                // choice.
                setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        }
        else
        {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }

        // Written on every call, right after the dialog is shown and before it is answered, so the
        // prompt is not offered again even if it is dismissed.
        editor.putInt("firstTime", 1);
        editor.commit();
    }

    /**
     * Received 100 against 80 gives change 20 and returns true. Received 50 gives -30, shows a
     * toast and returns false.
     */
    private boolean CheckChangeAmt()
    {
        boolean result = false;
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt<0)
        {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        }
        else
        {
            result = true;
        }

        return result;
    }

    /**
     * Yes continues into SaveTransactionWithTip, No only closes the dialog, and the neutral "edit"
     * button opens Company2Activity before closing.
     */
    private void warrningDate()
    {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertWarningDialog= new AlertWarningDialog(this, "ALERT_DOC_START_DATE", alertLayout);
        alertWarningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alertWarningDialog.setsHeader("Warrning");
        alertWarningDialog.setShowImage(false);

        alertWarningDialog.setTextFromDb();

        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();}
        });


        alertWarningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });

        alertWarningDialog.show();

    }

    /**
     * Yes schedules SaveLoopRunnable with the same 100 ms delay used in runAction, so an
     * underpayment the user confirms saves the same way as a normal one.
     */
    private void warrningDialog()
    {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog alertWarningDialog= new AlertWarningDialog(this, "ALERT_DOC_SAVE", alertLayout);
        alertWarningDialog.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
        alertWarningDialog.setsHeader("Warning");
        alertWarningDialog.setShowImage(false);

        alertWarningDialog.setTextFromDb();

        alertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Handler handlerUI = new Handler ( Looper.myLooper() );
                handlerUI.postDelayed( SaveLoopRunnable, 100 );
                dialog.cancel();
            }
        });
        alertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();}
        });

        alertWarningDialog.show();

    }
    /**
     * Clears the item table and every total, shows zero in the amount labels, clears the payment
     * detail labels, and finally has dbTransfer reset its tables through resetTablesT. After this,
     * iMemRowCount is zero, so the next edit-mode onResume loads rows again.
     */
    private void ResetItems() {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0.00;
        dTotalPaidAmt = 0.00;
        dTempAmt = 0.00;
        dTotalEarnedAmt = 0.00;
        TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
        TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView txtBigTotalQty = (TextView) findViewById(R.id.textBigTotalAmt);

        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        txtVATAmt.setText(CsgProviderHelper.Format(1, 0.0));
        txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        ((TextView) findViewById(R.id.textNetAmt)).setText(txtTotalPaidAmt.getText());
        txtBigTotalQty.setText(txtTotalPaidAmt.getText());

        iMemRowCount = 0;
        dReceivedAmt = 0.00;
        dChangeAmt = 0.00;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        TextView txtCashType = (TextView) findViewById(R.id.payType);
        TextView txtCredittype = (TextView) findViewById(R.id.txtcredit);
        TextView txtColDetailPay = (TextView) findViewById(R.id.Detailpay);
        TextView txtotp = (TextView) findViewById(R.id.txtotp);
        TextView txtDetailpaytype = (TextView) findViewById(R.id.Detailpay2);
        // The payment type label is emptied as well as hidden, so onClickPayment afterwards falls
        // into its default case.
        txtCashType.setText("");
        txtCashType.setVisibility(View.GONE);
        txtCredittype.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);

        txtColDetailPay.setText("");
        txtDetailpaytype.setText("");

        dbTransfer xpos = new dbTransfer(this);
        xpos.resetTablesT();
    }

    /**
     * Only a true argument changes anything: it hides the OK button. With false, the button keeps
     * whatever visibility it had, and every call shown here passes false.
     */
    public void showButtonOK(boolean bPrint) {
        TextView txtOK = (TextView) findViewById(R.id.textButtonOK);

        if (bPrint == true) {
            txtOK.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode always clears and rebuilds the rows, so a resume shows the stored
        // document again without duplicating rows.
        if (_Global.boolPageViewOnly == true) {
            RefreshAllItems();
            RefreshPayment3();
        }else{
            // In edit mode an already filled table is left alone. Reloading would append a second
            // copy of every row.
            if (iMemRowCount == 0)
            {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        }
    }


    /**
     * The tag is the one-based row number as text, set when the row was built, so the first row
     * shows "1.".
     */
    public void AddItemNumber(View v) {
        String sRow = (String) v.getTag();
        TextView txtItemNum = (TextView) v.findViewById(R.id.textItemNum);
        txtItemNum.setText(sRow + ".");
    }

    /**
     * Clearing first matters because ReloadAllItems only adds rows.
     */
    private void RefreshAllItems()
    {
        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        ReloadAllItems();
    }
    /**
     * Used while a stored document is shown, so no received money can be typed in.
     */
    private void EditMoneyIsDisable(){
        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        edtMoney.setEnabled(false);
    }
    private void ReloadAllItems() {
        // In view-only mode two cursors are used. tranHead from getPOSItemsView supplies item rows
        // and the internal number, and cursor from getPOSHead supplies header fields, VAT
        // settings, discount and change.
        if(_Global.boolPageViewOnly == true) {
            int iTotalRows;
            dbTransfer dbTransfer = new dbTransfer(this);
            Cursor tranHead = dbTransfer.getPOSItemsView();
            // This internal number is later cut at its first slash to give the running number
            // label.
            String VatH = tranHead.getString(tranHead.getColumnIndex("s_transfer_item_head_internal_number"));
                //date
            String date = _Global.toInputDateFormat(tranHead.getString(tranHead.getColumnIndex("s_docdate")),
                    null,
                    null);


                ((TextView) findViewById(R.id.textXSactDate)).setText(date);
            TextView txtVATRate = (TextView) findViewById(R.id.textVATRate);

                Cursor cursor ;
                TextView txtMemBarcode;
                TextView txtCusTaxID;
                TextView txtCusName;
                TextView txtCusBranch;
                TextView txtCusBranchName;
                TextView txtCusTID;
                CheckBox CheckInclude;
                TextView txtNameVat;


                cursor = dbTransfer.getPOSHead();
                // A null cursor counts as zero rows, so nothing below runs and the header labels
                // keep their old text.
                iTotalRows = (cursor != null) ? cursor.getCount() : 0;
                if(iTotalRows > 0) {
                    cursor.moveToFirst();
                    // Every "@" is removed from the book value, for example "@AB" becomes "AB".
                    String s_book = cursor.getString(cursor.getColumnIndex("s_book")).replace("@","");
                    String s_Reftype = cursor.getString(cursor.getColumnIndex("s_ref_type"));

                    EditText eText;
                    eText = (EditText) findViewById(R.id.editRefNo);
                    eText.setText(cursor.getString(cursor.getColumnIndex("s_ref_number")));
                    EditMoneyIsDisable();

                    ((TextView) findViewById(R.id.textRefType)).setText(s_Reftype);
                    ((TextView) findViewById(R.id.textXSactBook)).setText(s_book);
                    // Keeps the text after the first "/", so "AB/00012" gives "00012". Without a
                    // slash, indexOf returns -1, the start becomes 0, and the whole string is
                    // kept.
                    String Vhid = VatH.substring(VatH.indexOf("/")+1);
                    ((TextView) findViewById(R.id.textXSactRunning)).setText(Vhid);

                    String sMemCode = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_code"));
                    String sCusName = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_name"));
                    String sCusTaxID = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_taxid"));
                    String sCusTID = cursor.getString(cursor.getColumnIndex("transfer_head_tid"));
                    String sMemBranch = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_branch"));
                    String sCusBranchName = cursor.getString(cursor.getColumnIndex("s_transfer_head_gperson_branch_name"));
                    String sVATIncluded = cursor.getString(cursor.getColumnIndex("s_transfer_head_vat_included"));
                    txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                    txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                    txtCusName = (TextView) findViewById(R.id.textCusName);
                    txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                    txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                    txtCusTID = (EditText) findViewById(R.id.textCusTid);
                    CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
                    txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                    String sMainImage = cursor.getString(cursor.getColumnIndex("s_main_image"));
                    String sCusImage = cursor.getString(cursor.getColumnIndex("s_transfer_head_customer_image"));
                    String sTranImage = cursor.getString(cursor.getColumnIndex("s_transfer_head_transfer_image"));
                    // Image slots follow a fixed order: 0 is the main image, 1 the customer image,
                    // 2 the transfer image. Empty or unknown file names leave a slot unchanged.
                    setImgBill(sMainImage, 0);
                    setImgBill(sCusImage,1);
                    setImgBill(sTranImage,2);

                    TextView txtBigChange = (TextView) findViewById(R.id.textBigChangeAmt);
                    double dBigChangeAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_change_amt"));
                    // A negative stored change is shown as zero, so a short payment never shows a
                    // minus change.
                    if (dBigChangeAmt < 0) {
                        txtBigChange.setText(CsgProviderHelper.Format(1, 0.00));
                    } else {
                        txtBigChange.setText(CsgProviderHelper.Format(1, dBigChangeAmt));
                    }

                    // Only "Y", in either case, counts as VAT included. Any other value, including
                    // an empty one, selects VAT on top.
                    if (sVATIncluded.equalsIgnoreCase("Y")){
                        boolInclude = true;
                        CheckInclude.setChecked(true);
                    }else {
                        boolInclude = false;
                        CheckInclude.setChecked(false);
                    }
                    dVATRate = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_vat_rate"));
                    // %.0f rounds the rate to a whole number, so 7.0 shows as "VAT 7%" and 7.5
                    // shows as "VAT 8%".
                    txtVATRate.setText(String.format("VAT %.0f", Double.valueOf(dVATRate)) +"%");
                    txtMemBarcode.setText(sMemCode);
                    txtCusTaxID.setText(sCusTaxID);
                    txtCusName.setText(sCusName);
                    txtCusBranch.setText(sMemBranch);
                    txtCusBranchName.setText(sCusBranchName);
                    // The customer ID field is made read-only and its hint removed so only the
                    // stored value shows.
                    txtCusTID.setFocusable(false);
                    txtCusTID.setHint("");
                    txtCusTID.setText(sCusTID);
                    double iReservMaxQty = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_reserv_max_qty"));

                    ((TextView) findViewById(R.id.editTranBalance)).setText(CsgProviderHelper.Format(1, iReservMaxQty));

                    TextView txtItemBarcode;
                    TextView txtValBarcode;
                    TextView txtValCode;
                    TextView txtItemName;
                    TextView txtItemUnitName;
                    TextView txtItemQtyAndPrice;
                    TextView txtItemAmt;
                    TextView txtCurrency;
                    ImageView imgDetail;
                    ImageView imgItemDelete;
                    double dItemQty;
                    double dItemPrice;
                    double dItemAmt;

                    // The item count comes from tranHead, not from the header cursor, which has
                    // already been confirmed to have a row.
                    iTotalRows = (tranHead != null) ? tranHead.getCount() : 0;
                    if (iTotalRows > 0) {
                        iMemRowCount = iTotalRows;
                        tranHead.moveToFirst();
                        LayoutInflater lf = getLayoutInflater();
                        TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                        dSumQty = 0.00;
                        dTotalPaidAmt = 0.00;

                        RelativeLayout llItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                        llItemHint.setVisibility(View.GONE);

                        // Each row's tag is the child count plus one, taken before the row is
                        // added. The first row gets "1", the second "2", and so on, and
                        // AddItemNumber shows these numbers.
                        for (int i = 0; i < iTotalRows; i++) {
                            TableRow tableRow = (TableRow) lf.inflate(R.layout.tablerow_transfer_item, tlInvItems, false);
                            tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            String sItemBarcode = tranHead.getString(tranHead.getColumnIndex("s_transfer_item_barcode"));
                            String sItemCode = tranHead.getString(tranHead.getColumnIndex("s_transfer_item_code"));

                            //แสดงรหัสสินค้า
                            String sShownCode = sItemBarcode;
                            // When an item has no barcode, its item code is shown in its place.
                            // The hidden value fields keep both raw values.
                            if (sItemBarcode.isEmpty()) {
                                sShownCode = sItemCode;
                            }

                            txtValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                            txtValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                            txtValBarcode.setText(sItemBarcode);
                            txtValCode.setText(sItemCode);


                            txtItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                            txtItemBarcode.setText(sShownCode);
                            txtItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            txtItemName = (TextView) tableRow.findViewById(R.id.textItemName);
                            txtItemName.setText(tranHead.getString(tranHead.getColumnIndex("s_transfer_item_name")));
                            txtItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            txtItemUnitName= (TextView) tableRow.findViewById (R.id.textUnitname);
                            txtItemUnitName.setText(tranHead.getString(tranHead.getColumnIndex("s_unitm_name")));
                            txtItemUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            txtItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                            txtItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                            txtItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                            txtItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                            txtCurrency=(TextView) tableRow.findViewById (R.id.textCurrency);
                            txtCurrency.setText(_Global.getXSactBookCurrencyCode ()) ;

                            dItemQty = tranHead.getDouble(tranHead.getColumnIndex("s_transfer_item_qty"));
                            dItemPrice = tranHead.getDouble(tranHead.getColumnIndex("s_transfer_item_price"));
                            txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

                            // Line amount is price times quantity, so 3 @ 12.50 gives 37.50. The
                            // sums below add up these unrounded values.
                            dItemAmt = dItemPrice * dItemQty;
                            txtItemAmt.setText(CsgProviderHelper.Format(1, dItemAmt));

                            imgDetail = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                            imgDetail.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                            imgItemDelete = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                            imgItemDelete.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                            // This test is always true inside the view-only branch, so every row
                            // gets black text and no delete icon.
                            if (_Global.boolPageViewOnly == true) {
                                txtMemBarcode.setTextColor(Color.BLACK);
                                txtItemName.setTextColor(Color.BLACK);
                                txtItemQtyAndPrice.setTextColor(Color.BLACK);
                                imgItemDelete.setVisibility(View.GONE);
                            }
                            AddItemNumber(tableRow);

                            tlInvItems.addView(tableRow);
                            dSumQty += dItemQty;
                            dTotalPaidAmt += dItemAmt;

                            // Sale lots are loaded for each item after its row is added.
                            ReloadAllSaleLot(sItemCode);
                            tranHead.moveToNext();
                        }

                        //หา VAT
                        if (boolInclude == true) {
                            // With VAT included, the VAT share is total × rate / (100 + rate): a
                            // total of 107 at 7 gives VAT 7 and earned 100. These pre-discount
                            // figures are replaced below once the discount is subtracted.
                            dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
                            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                            dTempAmt = dTotalEarnedAmt;
                        } else {
                            // With VAT on top, a total of 100 at 7 gives VAT 7 and earned 107.
                            dVATAmt = dTotalPaidAmt * dVATRate / 100;
                            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                            dTempAmt = dTotalEarnedAmt;
                        }

                        // Discount

                        dDiscountNumber = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_discount_number"));
                        // The percent discount is read into its field, but only the fixed amount
                        // is subtracted in this method.
                        dDiscountPercent = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_discount_percent"));

                        EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                        EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

                        TextView txtTotalPaidAmt;
                        TextView txtTotalNet;

                        txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

                        txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                        // Both labels show the gross item total before discount, and dTotalNet
                        // keeps that same gross figure.
                        txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        dTotalNet = dTotalPaidAmt;

                        // Discount
                        edtNumber.setText(CsgProviderHelper.Format(1, (dDiscountNumber)));

                        // Subtracting the fixed discount changes the base for VAT. For example,
                        // 107 minus 7 leaves 100, which at 7% included gives VAT 6.54 and earned
                        // 93.46.
                        dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;

                        dChangeAmt =  dReceivedAmt - dTempAmt;

                        if (boolInclude == true) {

                            dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
                            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                            dTempAmt = dTotalEarnedAmt;

                        } else {
                            dVATAmt = dTotalPaidAmt * dVATRate / 100;
                            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                            dTempAmt = dTotalEarnedAmt;
                        }


                        TextView  txtSumQty;
                        TextView  txtVATAmt;
                        TextView txtTotalEarnedAmt;
                        TextView txtBigTotalQty;
                        TextView txtNetAmt;

                        txtSumQty = (TextView) findViewById(R.id.textSumQty);
                        txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
                        txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                        txtBigTotalQty = (TextView) findViewById(R.id.textBigTotalAmt);
                        txtNetAmt = (TextView) findViewById(R.id.textNetAmt);

                        // With VAT included, the net label shows the discounted total, which
                        // already holds VAT. Otherwise it shows the total plus VAT, for example
                        // 100 becomes 107.
                        if (boolInclude == true) {
                            txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        } else {
                            txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }

                        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                        txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                        if (boolInclude == true) {
                            txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        } else {
                            txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }

                        // The big total copies the net label's formatted text, so the two always
                        // match.
                        txtBigTotalQty.setText(txtNetAmt.getText());
                        TextView txttotal = (TextView) findViewById(R.id.txtTotalQty);
                        txttotal.setText(CsgProviderHelper.Format(1, dSumQty));

                        showButtonOK(false);
                        // In view-only mode, the change shown comes from the stored header value,
                        // not from the subtraction made above.
                        dChangeAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_change_amt"));
                    }else{
                        // No item rows: the hint layout is shown in place of the table.
                        RelativeLayout llItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                        llItemHint.setVisibility(View.VISIBLE);
                    }
                }

        }else{
            int iTotalRows;
            Cursor cursor ;
            // Edit mode lists working items from getPOSItems. Discount and VAT settings come from
            // the current field values, which start as 0 discount, 7% and VAT included.
            dbTransfer chanTrans = new dbTransfer(this);
            cursor = chanTrans.getPOSItems();
            iTotalRows = (cursor != null) ? cursor.getCount() : 0;

            if (iTotalRows > 0) {
                // Recording the row count stops the next onResume from loading the same rows
                // again.
                iMemRowCount = iTotalRows;
                cursor.moveToFirst();
                LayoutInflater lf = getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);

                dSumQty = 0.00;
                dTotalPaidAmt = 0.00;

                RelativeLayout llItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                llItemHint.setVisibility(View.GONE);

                for (int i = 0; i < iTotalRows; i++) {
                    TableRow tableRow = (TableRow) lf.inflate(R.layout.tablerow_transfer_item, tlInvItems, false);
                    tableRow.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    String sItemBarcode = cursor.getString(cursor.getColumnIndex("s_transfer_item_barcode"));
                    String sItemCode = cursor.getString(cursor.getColumnIndex("s_transfer_item_code"));

                    //แสดงรหัสสินค้า
                    String sShownCode = sItemBarcode;
                    // Falls back to the item code when the barcode is empty, as in the view-only
                    // branch.
                    if (sItemBarcode.isEmpty()) {
                        sShownCode = sItemCode;
                    }

                    TextView txtValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView txtValCode= (TextView) tableRow.findViewById(R.id.textValCode);
                    txtValBarcode.setText(sItemBarcode);
                    txtValCode.setText(sItemCode);


                    TextView txtItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                    txtItemBarcode.setText(sShownCode);
                    txtItemBarcode.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    TextView txtItemName = (TextView) tableRow.findViewById(R.id.textItemName);
                    txtItemName.setText(cursor.getString(cursor.getColumnIndex("s_transfer_item_name")));
                    txtItemName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView txtItemUnitName= (TextView) tableRow.findViewById (R.id.textUnitname);
                    txtItemUnitName.setText(cursor.getString(cursor.getColumnIndex("s_unitm_name")));
                    txtItemUnitName.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    TextView txtItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    txtItemQtyAndPrice.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    TextView txtItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    txtItemAmt.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    TextView txtCurrency=(TextView) tableRow.findViewById (R.id.textCurrency);
                    txtCurrency.setText(_Global.getXSactBookCurrencyCode ()) ;

                    double dItemQty = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_qty"));
                    double dItemPrice = cursor.getDouble(cursor.getColumnIndex("s_transfer_item_price"));
                    txtItemQtyAndPrice.setText(CsgProviderHelper.Format(1, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));

                    // Same line amount rule as view mode: quantity 2 at price 50 gives 100.
                    double dTotalAmt = dItemPrice * dItemQty;
                    txtItemAmt.setText(CsgProviderHelper.Format(1, dTotalAmt));

                    ImageView imgDetail = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                    imgDetail.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    ImageView imgItemDelete = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                    imgItemDelete.setTag(Integer.toString(tlInvItems.getChildCount() + 1));
                    if (_Global.boolPageViewOnly == true) {
                        txtItemBarcode.setTextColor(Color.BLACK);
                        txtItemName.setTextColor(Color.BLACK);
                        txtItemQtyAndPrice.setTextColor(Color.BLACK);
                        imgItemDelete.setVisibility(View.GONE);
                    }

                    // Overwritten on each pass, so after the loop it holds the last row's item
                    // code.
                    sItemProdCode = sItemCode;
                    ReloadAllSaleLot(sItemCode);
                    AddItemNumber(tableRow);

                    tlInvItems.addView(tableRow);
                    dSumQty += dItemQty;
                    dTotalPaidAmt += dTotalAmt;

                    cursor.moveToNext();
                }
            }else{
                RelativeLayout llItemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                llItemHint.setVisibility(View.VISIBLE);
            }

            // The totals below run even when there are no rows. With zero items, every label shows
            // zero less any discount.
            TextView txtTotalPaidAmt;
            TextView txtTotalNet;

            txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);

            txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            txtTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            txtTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            dTotalNet = dTotalPaidAmt;

            // dDiscountNumber is whatever the field holds at this point, and it is zero unless it
            // was set earlier.
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber ;

            //หา VAT
            if (boolInclude == true) {
                // Same formulas as view mode but on the discounted total: 107 included at 7% gives
                // VAT 7 and earned 100.
                dVATAmt = (dTotalPaidAmt * dVATRate / 100) / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = dTotalPaidAmt * dVATRate / 100;
                dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // Change is received minus earned. With nothing received yet, as after ResetItems, a
            // 107 bill gives -107.
            dChangeAmt = dReceivedAmt - dTempAmt;


            TextView  txtSumQty;
            TextView  txtVATAmt;
            TextView txtTotalEarnedAmt;
            TextView txtBigTotalQty;
            TextView txtNetAmt;

            txtSumQty = (TextView) findViewById(R.id.textSumQty);
            txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
            txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            txtBigTotalQty = (TextView) findViewById(R.id.textBigTotalAmt);
            txtNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // The net label follows the same include or exclude rule as in view mode.
            if (boolInclude == true) {
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            } else {
                txtNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            txtVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude == true) {
                txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }

            txtBigTotalQty.setText(txtNetAmt.getText());
            TextView txttotal = (TextView) findViewById(R.id.txtTotalQty);
            txttotal.setText(CsgProviderHelper.Format(1, dSumQty));

            // The big change display is refreshed after the totals and change above have been set.
            showBigChange();
            showButtonOK(false);

            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Giving the field its own text again makes any text change listener attached to it
            // run once more with the current value.
            edtNumber.setText( edtNumber.getText().toString() );
        }
    }
    /**
     * Runs only when a non-empty file name is given and dbImage returns a non-null Base64 string.
     * The string is decoded with default flags into slot index of img, and that slot is flagged in
     * boolChangeImg. Because set replaces an existing element, img must already hold index + 1
     * entries and boolChangeImg must already be allocated. The dbImage helper is closed whether or
     * not an image was found.
     */
    private void setImgBill(String filename ,int index){

        if (filename != null&& !filename.isEmpty()) {
            dbImage imgDb = new dbImage(this);

            String base64str = imgDb.getImage(filename);
            if (base64str != null) {
                img.set(index, Base64.decode(base64str, 0));
                boolChangeImg[index] = true;
            }
            imgDb.close();
        }
    }

    public void onClickPayment(View v) {
        // New handlers are installed only in edit mode. A message to the first re-runs
        // RefreshPayment3 and a message to the second runs SaveTransaction on this activity.
        if (_Global.boolPageViewOnly == false) {
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    TransferProdActivity.this.RefreshPayment3();
                }
            };
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    TransferProdActivity.this.SaveTransaction();
                }
            };

            TextView txtColDetailPay = (TextView) findViewById(R.id.Detailpay);
            TextView txtDetailPayType = (TextView) findViewById(R.id.Detailpay2);
            TextView txtCashType = findViewById(R.id.payType);
            // The payment type label chooses which detail fields go into the bundle. Keys that do
            // not apply are sent as empty strings, so the dialog always receives all four keys.
            String sPayType = txtCashType.getText().toString();
            Bundle bundle = new Bundle();
            switch (sPayType)
            {
                case "CreditCard" :
                    bundle.putString("payment_type", sPayType);
                    // For a credit card, the first detail label supplies the card number.
                    bundle.putString("credit_number",  txtColDetailPay.getText().toString());
                    bundle.putString("id_card","");
                    bundle.putString("otp", "");
                    break;
                case "PromptPay":
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number",  "");
                    // For PromptPay, the first detail label supplies the ID card and the second
                    // supplies the OTP.
                    bundle.putString("id_card", txtColDetailPay.getText().toString());
                    bundle.putString("otp", txtDetailPayType.getText().toString());
                    break;
                // Any other type, including an empty label, sends only the type text with empty
                // details.
                default:
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number",  "");
                    bundle.putString("id_card","");
                    bundle.putString("otp", "");
            }
            getPaymentDetailsDialog(bundle);
        } else {
            // View-only documents cannot take a payment, and a toast says so.
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes any fragment already tagged "dialog" before showing the payment dialog, so only one
     * is shown; the transaction goes on the back stack, so Back dismisses it.
     */
    private void getPaymentDetailsDialog(Bundle bundle) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle).show(ft, "dialog");
    }

    /**
     * Toggles the llCus panel between visible and gone on each tap.
     */
    public void onClickSupplier(View view) {
        LinearLayout llcus = findViewById(R.id.llCus);
        if (llcus.getVisibility() == View.GONE) {
            llcus.setVisibility(View.VISIBLE);
        } else {
            llcus.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current slot's bytes into img1 and, when present, decodes them and shows them
     * through upsizePic at 700. An empty slot leaves the placeholder the caller set.
     */
    public void setPicTemp() {
        img1 = img.get(Image1 - 1);
        tmpBill = null;
        if (img1 != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitmap;
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }

    public void OnclickTakePhoto(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = this.getLayoutInflater().inflate(R.layout.alert_image_view, null);
        builder.setView(layout);

        // image1 is the preview inside this dialog; the rotate and remove actions later act on
        // this same view.
        image1 = layout.findViewById(R.id.imageAlert);

        image1.setImageResource(R.drawable.change_attach);

        TextView txtHeader = layout.findViewById(R.id.txtHeader);

        // Each icon maps to a slot. An unmatched id leaves Image1 unchanged, and it must be 1 to 3
        // before setPicTemp indexes the list.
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
        }

        // Language
        dbUserProfile dbl = new dbUserProfile(this);
        String strLang = dbl.getMyLanguage();
        // The translation key is per slot; for example, slot 2 gives "txtHeader2" under
        // BUY_ACTIVITY.
        String strKey = "txtHeader" + String.valueOf(Image1);
        dbTranslate dbx = new dbTranslate(getApplicationContext());
        Cursor cs = dbx.getItemFromActivityView("BUY_ACTIVITY", strKey, strLang);
        if (cs != null) {
            int count = cs.getCount();
            if (count > 0) {
                cs.moveToFirst();

                for (int i = 0; i < count; i++) {
                    String s = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                    // This branch also passes the cvText entry for the key, so cvText must be set
                    // before the dialog opens.
                    dbx.genView(this, layout, R.id.txtHeader, s, "1", strKey, strLang, "BUY_ACTIVITY", cvText.getAsString(strKey));
                }
            } else {
                // No translation row exists yet, so the BUY_ACTIVITY texts and empty entries for
                // this language are generated and the query is run again.
                dbx.genTextFromActivityBuy(null);
                dbx.genEmptyTextActivityBuy(strLang);
                cs.close();
                cs = dbx.getItemFromActivityView("BUY_ACTIVITY", strKey, strLang);

                if (cs != null) {
                    int c = cs.getCount();
                    if (c > 0) {
                        cs.moveToFirst();

                        for (int i = 0; i < c; i++) {
                            String s = cs.getString(cs.getColumnIndex("s_translate_item_text"));
                            dbx.genView(this, layout, R.id.txtHeader, s, "1", strKey, strLang, "BUY_ACTIVITY");
                        }
                    }
                }
            }
            cs.close();
            dbx.close();
        }

        // Runs before the view-only check because that check relies on img1 holding this slot's
        // bytes.
        setPicTemp();

        // View-only mode just shows an existing attachment with its size; with no attachment it
        // shows a toast and returns before the dialog is built.
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap bm1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            bm1 = upsizePic(bm1, 700);
            image1.setImageBitmap(bm1);
            // The size is shown in kilobytes plus one; for example, 150,000 bytes gives 146 + 1 =
            // 147.
            int file_size = Integer.parseInt(String.valueOf(img1.length / 1024)) + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(file_size) + "Kilobyte", Toast.LENGTH_LONG).show();
        } else {
            // In edit mode, tapping the preview opens the take, choose, remove and rotate menu.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });
        }

        if (_Global.boolPageViewOnly) {
            // View-only dialogs get only a back button, so nothing can be written from them.
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        } else {
            builder.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // A null tmpBill means the slot is empty or Remove was chosen. The slot's
                    // column is blanked in the head record, the slot bytes and change flag are
                    // cleared, and Image1 drops to 0.
                    if (tmpBill == null) {
                        boolChangeImg1 = false;

                        int imgnum = Image1 - 1;
                        ContentValues cvTransferHead = new ContentValues();
                        if (imgnum == 0)
                            cvTransferHead.put("transfer_head_main_image_data", "");
                        if (imgnum == 1)
                            cvTransferHead.put("transfer_head_customer_image_data", "");
                        if (imgnum == 2)
                            cvTransferHead.put("transfer_head_transfer_image_data", "");

                        img1 = null;
                        img.set(Image1 - 1, img1);

                        boolChangeImg[Image1 - 1] = false;
                        Image1 = 0;

                        dbTransfer dbPH = new dbTransfer(getApplicationContext());
                        dbPH.updatePosImage(cvTransferHead);
                        dbPH.close();
                    } else {
                        Bitmap bmpFromImg1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The stored bytes come from tmpBill re-encoded as JPEG at quality 100,
                        // not from the preview drawable.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();

                        int file_size = Integer.parseInt(String.valueOf(img1.length / 1024)) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(file_size) + "Kilobyte", Toast.LENGTH_LONG).show();

                        // The flag and the list are updated before encoding, because the Base64
                        // step reads the bytes back from img.
                        boolChangeImg[Image1 - 1] = true;

                        img.set(Image1 - 1, img1);

                        int imgnum = Image1 - 1;

                        // Save to DB
                        String sImg = null;
                        // Flag 0 is Base64.DEFAULT, which wraps lines. Only the column matching
                        // the slot is put, so the update touches one image at a time.
                        sImg = Base64.encodeToString(img.get(imgnum), 0);
                        ContentValues cvTransferHead = new ContentValues();
                        if (imgnum == 0)
                            cvTransferHead.put("transfer_head_main_image_data", sImg);
                        if (imgnum == 1)
                            cvTransferHead.put("transfer_head_customer_image_data", sImg);
                        if (imgnum == 2)
                            cvTransferHead.put("transfer_head_transfer_image_data", sImg);

                        dbTransfer dbPH = new dbTransfer(getApplicationContext());
                        dbPH.updatePosImage(cvTransferHead);
                        dbPH.close();
                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        }
        builder.setView(layout);
        builder.show();
    }

    /**
     * Each call adds 90 degrees to the view's rotation. Without a dialog preview (image1 null),
     * the call does nothing.
     */
    public void onClickRotate() {
        if (image1 != null) {
            float rot = image1.getRotation();
            rot += 90;

            image1.setRotation(rot);

            Bitmap bitmap = ((BitmapDrawable) image1.getDrawable()).getBitmap();

            Matrix matrix = image1.getMatrix();

            // Rebuilds the bitmap with the view's transform matrix and re-encodes it as JPEG into
            // the current slot, marking it changed. Nothing is written to the database here.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            Bitmap bitmapDraw = rotatedBitmap;
            bitmapDraw = resizePic(bitmapDraw, 700);

            img1 = baos.toByteArray();

            img.set(Image1 - 1, img1);

            boolChangeImg[Image1 - 1] = true;
        }

    }

    /**
     * Menu actions are matched by label text, so a label changed without its comparison makes that
     * action do nothing.
     */
    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Integer permsRequestCode = 1;
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Both the camera and the gallery check READ_EXTERNAL_STORAGE. If it is
                        // missing, the flag records which action was chosen and permission is
                        // requested with code 1 instead of launching.
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            boolCemareOrGallery = false;
                            String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
                            askForPermission(perm, permsRequestCode);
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
                            String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
                            askForPermission(perm, permsRequestCode);
                        }
                    } else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove shows the placeholder, keeps its JPEG bytes in img1 and clears
                    // tmpBill, so a later confirm blanks the slot.
                    image1.setImageResource(R.drawable.change_attach);

                    Bitmap bmpFromImg1 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmpFromImg1.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    img1 = baos.toByteArray();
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
     * Requests the permission whenever it is not granted, whether or not a rationale should be
     * shown. The answer arrives asynchronously through the activity's permission callback.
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
        // Asks the picker for a cropped JPEG written to a new file under Pictures/MyCameraApp; the
        // chooser result comes back with request code 14.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");

        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    /**
     * Creates a uniquely named temp JPEG in Pictures/CSGCamera and keeps its path, prefixed with
     * "file:", in mCurrentPhotoPath. The directory must already exist, or createTempFile throws.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_TEMP_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    /** Create a file Uri for saving an image */
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile() {
        // Names are IMG_ plus a timestamp to the second, so two calls within one second give the
        // same file. Null is returned when the directory cannot be made.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyCameraApp");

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
        String mImageName="IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;
    }

    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels. The stream is
        // opened again for the second pass because the first one consumed it.
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        o = new BitmapFactory.Options();
        // Sample size 1 decodes at full resolution. The result is kept in tmpBill, where the
        // confirm button of the attachment dialog picks it up.
        o.inSampleSize = scale;

        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, o);
        CameraAndGallery.closeStream(in2);

        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns null when external storage is not mounted. A failed createNewFile only posts a
     * message through _Global and still returns the File.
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
        } else
            return null;
    }

    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();

        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public void OnclickGroupProd(View v) {
        // In edit mode, opens the product picker with request code METROSTYLE and sets the product-page
        // globals. The delete handler below is installed in either mode.
        if (!_Global.boolPageViewOnly) {
            Intent intent = new Intent(this, ProductMetroForResultActivity.class);

            intent.putExtra("SelectProduct", "ProductMetroForResultActivity");
            intent.putExtra("POProduct", "Product");
            intent.putExtra("HashTag", "");
            intent.putExtra("ListProduct", "ProductList");

            startActivityForResult(intent, METROSTYLE);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 19;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Always targets the row at iMemRowCount - 1. getChildAt returns null when the
                // index is out of range, which leaves the totals unchanged, yet RefreshAllItems
                // still runs.
                int r1 = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                new dbTransfer(ctx);

                View child1 = tl.getChildAt(r1);
                double dQty = 0.0, dPrice = 0.0;
                if (child1 instanceof TableRow) {
                    TableRow row = (TableRow) child1;
                    TextView descView = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    // Text is "<qty> @ <price>"
                    String s = String.valueOf(descView.getText());
                    // For example, "2 @ 1,250.00" in an English locale gives quantity 2 and price
                    // 1250, so the totals drop by 2 and 2500. If the price fails to parse it stays
                    // 0, and only the quantity is subtracted.
                    String sMoney = s.substring(s.indexOf("@") + 1).trim();
                    dQty = Double.parseDouble(s.substring(0, s.indexOf("@")).trim());

                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sMoney).toString());
                    } catch (ParseException pe) {
                        pe.printStackTrace();
                    }

                    tl.removeView(row);
                    // Renumber the tags of the remaining rows
                    for (int r = 0; r < tl.getChildCount(); r++) {
                        TableRow tableRow = (TableRow) tl.getChildAt(r);
                        ImageView imgItem = (ImageView) tableRow.findViewById(R.id.imageItemsDetails);
                        imgItem.setTag(Integer.toString(r + 1));

                        ImageView imgD = (ImageView) tableRow.findViewById(R.id.imageDeleteItem);
                        imgD.setTag(Integer.toString(r + 1));
                    }
                }
                dSumQty -= dQty;
                dTotalPaidAmt -= (dQty * dPrice);

                RefreshAllItems();
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer runs only in edit mode, and TimerRefresh's guard stops repeated onStart calls
        // from stacking posts.
        if (!_Global.boolPageViewOnly)
            TimerRefresh();
    }

    /**
     * Clears _gb.lastBarcode, then posts timerRunnable after 3000 ms, at most once while
     * isRefresh stays true.
     */
    private void TimerRefresh() {
        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000);
        }
    }

    private void SetNewItem(String barcode) {
        // Only barcodes that isBarcodeFormat rates as 1 are looked up; all others just get the
        // closing toast.
        if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
            dbProduct dbp = new dbProduct(this);
            Cursor cursor = dbp.getProdDetail(barcode, "Barcode");
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                    // For Transfer
                    double costPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_cost_price"));
                    String pdcode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                    String unit = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                    String strItemPurchaseName = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                    String strProdForType = cursor.getString(cursor.getColumnIndex("s_prod_for_purch"));

                    // Only products flagged "1" in s_prod_for_purch are added, at quantity 1 with
                    // the cost price and purchase unit; others get a warning toast.
                    if (strProdForType.equalsIgnoreCase("1")) {
                        double qty = 1.0;
                        addItems(barcode, strItemPurchaseName, qty, costPrice, pdcode, cursor.getString(cursor.getColumnIndex("s_gprod_type")), unit);
                    } else
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับซื้อ", Toast.LENGTH_LONG).show();
                } else {
                    // Unknown barcodes of 12 or more characters go to the item-details path with
                    // blank name, unit and code, price 0.00 and quantity 1.00, at row index
                    // getPosItemRowCount. Shorter unknown barcodes are ignored.
                    if (barcode.length() >= 12) {
                        dbTransfer dbPT = new dbTransfer(this);

                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", barcode);
                        bundle.putString("pdname", "");
                        bundle.putString("price", CsgProviderHelper.Format(2, 0.0));
                        bundle.putString("qty", CsgProviderHelper.Format(2, 1.0));
                        bundle.putString("unit", "");
                        bundle.putString("code", "");

                        //Add Item
                        GetItemDetails(dbPT.getPosItemRowCount(), bundle);
                    }
                }
            }
        }
        // Shown for every barcode, found or not, and editMoney loses focus so the next scan is not
        // typed into it.
        Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();
        ((EditText) findViewById(R.id.editMoney)).clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        dbTransfer dbPT = new dbTransfer(this);
        // Unsaved edits are kept on teardown. Discounts are written with two decimals, so 5
        // becomes "5.00". Payment items are saved under a reference of type, book, "/" and running
        // number: "TR", "A01" and "15" give "TRA01/15". Timer callbacks are removed only on this
        // path.
        if (!isSave && !_Global.boolPageViewOnly) {
            timerHandler.removeCallbacks(timerRunnable);
            // Add Discount
            ContentValues cvTransferHead = new ContentValues();
            cvTransferHead.put("s_transfer_head_discount_percent", String.format("%.2f", dDiscountPercent));
            cvTransferHead.put("s_transfer_head_discount_number", String.format("%.2f", dDiscountNumber));
            dbPT.updatePosImage(cvTransferHead);

            TextView refType = (TextView) findViewById(R.id.textRefType);
            TextView textXSactBook = (TextView) findViewById(R.id.textXSactBook);
            TextView textXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
            String refno = refType.getText().toString().trim() + textXSactBook.getText().toString().trim() + "/" + textXSactRunning.getText().toString().trim();

            // Set Payment Item
            SavePaymentItem(refno, false);
        }

        // Reset on every destroy, so the next screen starts in edit mode unless the flag is set
        // again.
        _Global.boolPageViewOnly = false;
    }



    // Collects characters typed by a barcode scanner; Enter ends the scanned code.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are buffered; key-up and other actions go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));

            int iKeyDown=event.getKeyCode();

            // The window counts from the start of the burst, because timereceive changes only on a
            // reset. Keys at 0, 600 and 1100 ms: the third gives difftime 1100 > 1000, so s is
            // cleared even though the gap from the second key is only 500 ms.
            int MIN_TIME_BW_GPS_UPDATES = 1000;
            long timestamp = System.currentTimeMillis();
            long difftime=timestamp-timereceive;

            if ( difftime > MIN_TIME_BW_GPS_UPDATES) {
                timereceive=timestamp;
                s = "";
            }


            if (iKeyDown != KeyEvent.KEYCODE_ENTER) {
                // getUnicodeChar returns 0 for keys with no character, such as Shift, so those
                // keys add nothing.
                char pressedKey = (char) event.getUnicodeChar();
                if (pressedKey != 0) {
                    s = s + pressedKey;
                }
            }
            else {
                // Only codes longer than six characters call ResetScanner; shorter input is
                // dropped. Either way, returning true consumes Enter so it never reaches the
                // focused view.
                if (s.length() > 6) {
                    ScanbarcodeBluetooth scanbarcodeBluetooth = new ScanbarcodeBluetooth();
                    scanbarcodeBluetooth.ResetScanner();

                }

                s = "";
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * First unchecks all four boxes and disables the three fields, so only the payment rows read
     * below can check or enable them again.
     */
    private  void RefreshPayment3()
    {
        dbTransfer db = new dbTransfer(this);
        Cursor cursor;
        LinearLayout lnPaymentType;

        EditText edtCredit = ((EditText) findViewById(R.id.edtCredit));
        EditText editMoney = ((EditText) findViewById(R.id.editMoney));
        EditText editMoneyCredit = ((EditText) findViewById(R.id.editMoneyCredit));
        TextView payType = (TextView) findViewById(R.id.payType);

        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);
        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        String sType,sAmt;

        // Edit mode: each row from getPOSPayment2 checks its own box, so a cash row and a credit
        // row can both be checked. Only cash and credit rows fill and enable amount fields and set
        // the received amounts.
        if (!_Global.boolPageViewOnly) {
            cursor = db.getPOSPayment2();
            int iCnt = cursor.getCount();
            if (iCnt > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < iCnt; i++) {
                    sType = cursor.getString(cursor.getColumnIndex("s_transfer_payment_type"));
                    sAmt = cursor.getString(cursor.getColumnIndex("s_transfer_payment_amt"));
                    if (sType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(sAmt);
                        editMoney.setEnabled(true);
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sType.equalsIgnoreCase("CreditCard")) {
                        String sCard = cursor.getString(cursor.getColumnIndex("s_transfer_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        if(menu0!=null)
                            menu0.findItem(R.id.action_done).setVisible(false);
                    }
                    else if (sType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                        if(menu0!=null)
                            menu0.findItem(R.id.action_done).setVisible(false);

                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }
        } else {
            // View mode: boxes are checked to match the stored rows, but the fields stay disabled.
            cursor = db.getPOSPaymentView2();
            int iCnt = cursor.getCount();
            String sCardNo;
            if (iCnt > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < iCnt; i++) {
                    sType = cursor.getString(cursor.getColumnIndex("s_transfer_payment_type"));
                    sAmt = cursor.getString(cursor.getColumnIndex("s_transfer_payment_amt"));
                    if (sType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_payment_amt"));
                        // When the stored cash equals the total exactly, the change is added back
                        // to show the amount handed over. Example: total 80.00, change 20.00,
                        // stored cash 80.00, so the field shows 100.00. This is an exact double
                        // comparison.
                        if (dTotalPaidAmt == dReceivedCashAmt) {
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                        }
                        editMoney.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    } else if (sType.equalsIgnoreCase("CreditCard")) {
                        sCardNo = cursor.getString(cursor.getColumnIndex("s_transfer_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(sAmt);
                        edtCredit.setText(sCardNo);
                        dReceivedCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_payment_amt"));
                    } else if (sType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                    } else if (sType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            } else {
                // No detail rows: only the first row of getPosPaymentView is read, and its cash
                // column fills both dReceivedAmt and dReceivedCashAmt whatever the payment type.
                cursor = db.getPosPaymentView();
                int iCount= cursor.getCount();
                String sCard="", sType2="";
                if(iCount > 0)
                {
                    cursor.moveToFirst();
                    lnPaymentType = (LinearLayout) findViewById(R.id.reczonePayment);
                    final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);

                    lnPaymentType.setVisibility(View.VISIBLE);

                    sType2 = cursor.getString(cursor.getColumnIndex("s_transfer_head_payment_type"));
                    sCard = cursor.getString(cursor.getColumnIndex("s_transfer_head_credit_card"));
                    cursor.getString(cursor.getColumnIndex("s_transfer_head_id_card"));
                    cursor.getString(cursor.getColumnIndex("s_transfer_head_otp_promptpay"));

                    dReceivedAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_payment_cash"));
                    dReceivedCashAmt = cursor.getDouble(cursor.getColumnIndex("s_transfer_head_payment_cash"));
                    editMoney.setText(new CsgProviderHelper().Format(1,dReceivedAmt));

                    payType.setText(sType2);
                    // Any type other than the three named cases, including "Cash", falls to
                    // default and checks the cash box. rlbank is hidden in every branch.
                    switch(sType2)
                    {
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;

                        case "CreditCard":
                            edtCredit.setText(sCard);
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

                    }
                }
                else {
                    // No header row either: the whole payment zone is hidden.
                    lnPaymentType = (LinearLayout) findViewById(R.id.reczonePayment);
                    lnPaymentType.setVisibility(View.GONE);
                }
                cursor.close();

            }
        }

    }

    /**
     * Attaches the four click listeners. Each one reads isChecked after the click has already
     * toggled the box, then stores the chosen type with empty extra fields.
     */
    private void setUpRadioType() {

        final EditText editMoney = ((EditText) findViewById(R.id.editMoney));
        final CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        final EditText edtCredit = ((EditText) findViewById(R.id.edtCredit));
        final EditText editMoneyCredit = ((EditText) findViewById(R.id.editMoneyCredit));
        final TextView payType = (TextView) findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView) findViewById(R.id.imgQRPrompt);
        payType.getText().toString();

        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);



        // In view-only mode the boxes are disabled and the method returns before any listener is
        // attached.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
            return;
        }

        radioCash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cash can be combined with credit, so only PromptPay and Wallet are cleared here.
                menu0.findItem(R.id.action_done).setVisible(true);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);
                dbTransfer db = new dbTransfer(ctx);
                db.updatePosPayment("Cash","","","");
                editMoney.setEnabled(true);

                boolean checkedCash = radioCash.isChecked();
                boolean checkedCredit = radioCredit.isChecked();


                // Unchecking cash is allowed only while credit is checked, and it zeroes the cash
                // amount. Otherwise cash is checked again. Example: only cash checked, tap cash,
                // the box toggles off, checkedCredit is false, so it is set back on.
                if (checkedCredit) {

                    if (checkedCash) {
                        editMoney.setEnabled(true);
                    } else {
                        editMoney.setText("0.00");
                        editMoney.setEnabled(false);
                    }
                } else {
                    editMoney.setEnabled(true);
                    radioCash.setChecked(true);
                }
                // With both checked, the label says Cash here, while the credit listener says
                // CreditCard, so the label follows the box tapped last.
                if (checkedCash) {
                    payType.setText("Cash");
                } else if (checkedCredit) {
                    payType.setText("CreditCard");
                }

                rlbank.setVisibility(View.GONE);
            }
        });

        radioCredit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menu0.findItem(R.id.action_done).setVisible(true);
                boolean checkedCash = radioCash.isChecked();
                boolean checkedCredit = radioCredit.isChecked();
                radioPrompt.setChecked(false);
                radioWallet.setChecked(false);

                dbTransfer db = new dbTransfer(ctx);
                db.updatePosPayment("CreditCard","","","");

                // Mirrors the cash listener: credit can be unchecked only while cash stays
                // checked, and that clears its amount and disables the card fields.
                if (checkedCash) {
                    if (checkedCredit) {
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
                if (checkedCredit) {
                    payType.setText("CreditCard");
                } else if (checkedCash) {
                    payType.setText("Cash");
                }
                rlbank.setVisibility(View.GONE);

            }
        });

        radioPrompt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // PromptPay is exclusive: it clears the other three boxes, zeroes both amount
                // fields through Format(1, 0.00) and shows the QR image that onClickQRPrompt acts
                // on.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(true);
                radioWallet.setChecked(false);
                dbTransfer db = new dbTransfer(ctx);
                db.updatePosPayment("PromptPay","","","");
                payType.setText("PromptPay");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                editMoneyCredit.setText(new CsgProviderHelper().Format(1,0.00));
                editMoney.setText(new CsgProviderHelper().Format(1,0.00));
                editMoney.setEnabled(false);
                imgQRPrompt.setVisibility(View.VISIBLE);

                rlbank.setVisibility(View.GONE);
            }
        });
        radioWallet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same as PromptPay but without showing the QR image.
                menu0.findItem(R.id.action_done).setVisible(false);
                radioCash.setChecked(false);
                radioCredit.setChecked(false);
                radioPrompt.setChecked(false);
                radioWallet.setChecked(true);
                dbTransfer db = new dbTransfer(ctx);
                db.updatePosPayment("Wallet","","","");
                payType.setText("Wallet");
                edtCredit.setEnabled(false);
                edtCredit.setText("");
                editMoneyCredit.setText(new CsgProviderHelper().Format(1,0.00));
                editMoney.setText(new CsgProviderHelper().Format(1,0.00));
                editMoney.setEnabled(false);

                rlbank.setVisibility(View.GONE);


            }
        });

    }



    /**
     * Checks in order: the PromptPay box is checked, the item cursor has rows, and the total is
     * positive. Each failed check shows its own toast. A null cursor counts as zero items.
     */
    public void onClickQRPrompt(View v) {
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioPrompt);

        if (radioCash.isChecked()) {
            dbTransfer db = new dbTransfer(this);
            Cursor cursor = db.getPOSItems();
            int iCnt = 0;
            if (cursor != null) {
                iCnt = cursor.getCount();
                cursor.moveToFirst();
            }
            if (iCnt > 0) {
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }
            } else {
                Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e14\u0e49\u0e27\u0e22 promtpay", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs only for a fixed set of user emails or org codes; everyone else gets a toast. It then
     * passes the reqLitecall guard and the account check before marking the request as sent.
     */
    private void QRPayment() {
        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            if(reqLitecall==true)
            {
                Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48...", Toast.LENGTH_LONG).show();
                return ;
            }

            // A false result returns before reqLitecall is set, so the user can try again.
            if(!AppHelper.getUpCsgAccount(ctx,this))
                return;

            reqLitecall=true;
            dbCsgsysPayment dbPayment = new dbCsgsysPayment(this);
            String gid = _Global.getGID("request");

            // The request row stores a fixed terminal id and the total with two decimals, for
            // example 125.5 becomes "125.50". String.format uses the default locale, so the
            // decimal separator can differ.
            ContentValues newVal = new ContentValues();
            newVal.put("s_teminal_id", "12340000");
            newVal.put("s_total_price", String.format("%.2f", dTotalPaidAmt));
            dbPayment.InsertData(gid, newVal);
            // sq is assigned only after LoadItemFromCloud(gid) has been called with the same key.
            LoadItemFromCloud(gid);
            sq=gid;

        } else {
            Toast.makeText(this, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Takes a View so it can serve as a layout onClick handler; before any QR request it passes
     * the empty initial sq.
     */
    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

    /**
     * Returns true once the poll is posted, not when a result arrives; the outcome shows only in
     * the views. The catch below covers only setup and posting, because the Runnable runs later
     * and its exceptions are not caught here.
     */
    private boolean LoadItemFromCloud(final String sQuest) {
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);


        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown shows _Global.intGCM_Timeout. Once retries start, it is replaced by
        // the seconds left in the fixed 30-second window.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try {
            // Repeat...
            final Handler h;
            // Taken once, before the first run, so the 30-second limit spans all retries rather
            // than restarting with each repost.
            final long lStartTimeLoop = System.currentTimeMillis();

            // Posting to the main looper lets every run touch the views directly; each retry
            // reposts this same Runnable on this Handler.
            h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Lets a caller cancel pending retries by clearing reqLitecall.
                    if (!reqLitecall) return;

                    String sKey = CsgProviderHelper.getSecureKey();
                    Bundle extras = new Bundle();
                    extras.putString("s_quest_num", sQuest);
                    extras.putString("s_cuacc", _Global.getUserEmail());
                    extras.putString("s_orgcode", _Global.getOrgCode());
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");

                    // The provider returns a Bundle with iResult, plus ja_list_data on success or
                    // s_err_msg on failure. A null Bundle is treated as a server error with the
                    // "(rn)" suffix so it can be told apart from the "(a)" case.
                    Bundle b = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", sKey, extras);
                    if (b == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else if (b.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        // A null list is a server error. "[]" means nothing was found. Any other
                        // text is parsed as a JSON array, and only its first object is read.
                        String sListData = b.getString("ja_list_data");
                        RelativeLayout rlPPLogo = findViewById(R.id.rlLinkPP);
                        if (sListData == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        } else if (sListData.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        } else {

                            JSONArray arrList = null;
                            try {
                                arrList = new JSONArray(sListData);
                                if (arrList.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);
                                    // getString throws JSONException when status, err_msg, qrCode
                                    // or transactionId is missing. The catch only logs it, and
                                    // reqLitecall is still cleared below because the catch sits
                                    // inside this branch.
                                    JSONObject jobj = arrList.getJSONObject(0);
                                    String status = jobj.getString("status");
                                    String mess = jobj.getString("err_msg");
                                    //status ->  1 : success, -1 : no linked account, other : show error message
                                    if (status.equalsIgnoreCase("1")) {
                                        String sQRCode = jobj.getString("qrCode");
                                        String transactionId = jobj.getString("transactionId");
                                        Intent intentQR = new Intent(ctx, GenQrcodeActivity.class);
                                        intentQR.putExtra("transactionId", transactionId);
                                        intentQR.putExtra("s_quest_num", sQuest);
                                        intentQR.putExtra("qrCode", sQRCode);
                                        intentQR.putExtra("q_price", dTotalPaidAmt);
                                        // Passes the request number, QR text, transaction id and
                                        // dTotalPaidAmt to GenQrcodeActivity. Its answer returns
                                        // to onActivityResult with request code QR_PAYMENT.
                                        startActivityForResult(intentQR, QR_PAYMENT);
                                    } else if (status.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(mess);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after every parse outcome, including exceptions, so no further
                        // repost runs for a successful provider call.
                        reqLitecall = false;

                    } else if (b.getInt("iResult") != 0) {
                        // The provider's message, when present, is shown before the retry status
                        // text overwrites txtErrorMsg below; only the log keeps it.
                        if (b.getString("s_err_msg") != null && !b.getString("s_err_msg").isEmpty()) {
                            String condError = b.getString("s_err_msg");
                            Log.d("error_msg", b.getString("s_err_msg"));
                            txtErrorMsg.setText(condError);
                        }

                        // Check timeout and re-loop : 0.3 seconds
                        if (((System.currentTimeMillis() - lStartTimeLoop) < 30000)) {
                            // Seconds left, using integer division on the elapsed milliseconds.
                            // For example, 12,400 ms elapsed gives 12400/1000 = 12, so 30 - 12 =
                            // 18 is shown.
                            int count = (int) (30 - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                            txtCountDown.setText(String.valueOf(count).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            dbCsgsysPayment db = new dbCsgsysPayment(ctx);
                            // Reads the local payment table each retry to pick one of two waiting
                            // messages, depending on whether sq is already confirmed.
                            if(db.getDataConfirm(sq)){
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            }else {
                                txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            }
                            // Polls again in 300 ms with the same Runnable, keeping lStartTimeLoop
                            // and sQuest from the first call.
                            h.postDelayed(this, 300);
                        } else {
                            // Timeout
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                            // Check reassign timeout
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }
                    }


                }
            });


            return true;

        } catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
    }

    /**
     * Shown when the provider reports status -1. Yes opens the contact page in a browser, and No
     * finishes this activity.
     */
    private void alertLinkRegister() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.company.example/contact.html");
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        View dialog = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog warningDial = new AlertWarningDialog(this, "", dialog);
        warningDial.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.company.example/contact.html");
        warningDial.setShowImage(false);
        warningDial.setTextFromDb();
        warningDial.setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * Public with a single View parameter, matching a layout onClick handler. It treats the
     * clicked TextView's text as the URL to open.
     */
    public void goToPP(View v) {
        TextView tv = (TextView) v;
        goToUrl(tv.getText().toString());
    }

    /**
     * ACTION_VIEW hands the URL to whatever app handles it; startActivity throws if none can.
     */
    private void goToUrl(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Checks the requested transfer quantity against the shown balance. It returns false, with a
     * toast, when the request exceeds the balance or is zero.
     */
    private boolean ValidateInput() {

        TextView tvNetAmt = (TextView) findViewById(R.id.editTranBalance);
        EditText eNumberOfOrder = (EditText) findViewById(R.id.editTranNo);
        String sNetAmt = tvNetAmt.getText().toString().trim();
        String sNumberOfOrder = eNumberOfOrder.getText().toString().trim();
        double dNetAmt = 0.0, dNumberOfOrder = 0.0;

        try {
            // Commas are stripped before the locale-aware parse, and the resulting Number is
            // turned back into a double. A failed parse leaves the value at 0.0.
            dNetAmt = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNetAmt.replaceAll(",", "")).toString());
        } catch (ParseException e) {
            dDiscountNumber = 0.0;
            e.printStackTrace();
        }
        try {
            dNumberOfOrder = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumberOfOrder.replaceAll(",", "")).toString());
        } catch (ParseException e) {
            dDiscountNumber = 0.0;
            e.printStackTrace();
        }

        // For example, balance "1,000" and request "1,200" give 1000 < 1200, so the request is
        // refused. An unparseable request stays 0.0 and hits the zero check instead.
        if ((dNetAmt < dNumberOfOrder)) {
            Toast.makeText(this, "เกินจำนวนที่จองไว้" , Toast.LENGTH_SHORT).show();
            return false;
        } else if (dNumberOfOrder == 0.0) {
            Toast.makeText(this, "จำนวนขอโอนต้องมากกว่า 0", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * With bSave true, it writes final rows marked "V" to transfer_item_payment, using amounts
     * computed from the fields. Otherwise it writes unmarked rows to transfer_item_payment_temp,
     * mostly taken as typed. Each checked method adds one row.
     */
    private void SavePaymentItem(String sHeaderKey, boolean bSave) {
        EditText eCash = (EditText) findViewById(R.id.editMoney);
        CheckBox chkCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox chkCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox chkPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText edtCreditCard = (EditText) findViewById(R.id.edtCredit);
        EditText edtMoneyCreditCard = (EditText) findViewById(R.id.editMoneyCredit);

        boolean blnChkCash = chkCash.isChecked();
        boolean blnChkCredit = chkCredit.isChecked();
        boolean blnChkPrompt = chkPrompt.isChecked();
        boolean blnChkWallet = chkWallet.isChecked();

        if (bSave) {
            // Save Payment to Database transfer_item_payment
            dbTransfer db = new dbTransfer(this);
            ContentValues cValues;
            // Delete All Payment Item before Save
            db.deleteItemByHeaderKey(sHeaderKey,"transfer_item_payment");
            //save cash
            if (blnChkCash) {
                String sMoney = eCash.getText().toString().trim().replace(",", "");
                // Cash only: the stored amount is received cash, or the total when none was
                // received, and the total whenever there is change. For example, total 150 and
                // received 200 with change 50 stores "150.00".
                if (!blnChkCredit) {
                    // Cash payment only
                    if (dReceivedCashAmt == 0.0) {
                        // Received Amt = 0.0 -> pay = total paid amt
                        sMoney = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        sMoney = String.format("%.2f", dReceivedCashAmt);
                    }
                    if (dChangeAmt > 0.0) {
                        sMoney = String.format("%.2f", dTotalPaidAmt);
                    }
                } else {
                    // Cash with credit stores the received cash. The exception is no credit amount
                    // with change due, which stores the total.
                    sMoney = String.format("%.2f", dReceivedCashAmt);
                    // Cash + credit without credit amount and with change -> pay = total paid amt
                    if ((dReceivedCreditAmt == 0.0) && (dChangeAmt > 0.0)) {
                        sMoney = String.format("%.2f", dTotalPaidAmt);
                    }
                }
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "V");
                cValues.put("s_transfer_payment_type", "Cash");
                cValues.put("s_transfer_payment_amt", sMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(sHeaderKey, cValues);
            }
            // save credit
            if (blnChkCredit) {
                // The typed text is always replaced. Credit alone stores the received credit, or
                // the total if none; credit with cash stores the received credit.
                String sMoney = edtMoneyCreditCard.getText().toString().trim().replace(",", "");
                if (!blnChkCash) {
                    // Credit payment only -> pay = total paid amt
                    if (dReceivedCreditAmt == 0.0) {
                        sMoney = String.format("%.2f", dTotalPaidAmt);
                    } else {
                        sMoney = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    // Cash + credit -> pay = received credit amt
                    sMoney = String.format("%.2f", dReceivedCreditAmt);
                }
                String sCardNumber = edtCreditCard.getText().toString().trim();
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "V");
                cValues.put("s_transfer_payment_type", "CreditCard");
                cValues.put("s_transfer_payment_amt", sMoney);
                cValues.put("s_transfer_payment_card_number", sCardNumber);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(sHeaderKey, cValues);
            }
            // save prompt pay
            if (blnChkPrompt) {
                // Prompt pay payment only -> pay = total paid amt
                String sPromptMoney = String.format("%.2f", dTotalPaidAmt);
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "V");
                cValues.put("s_transfer_payment_type", "PromptPay");
                cValues.put("s_transfer_payment_amt", sPromptMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(sHeaderKey, cValues);
            }
            // save wallet
            if (blnChkWallet) {
                // Wallet payment -> pay = total paid amt
                String sWalletMoney = String.format("%.2f", dTotalPaidAmt);
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "V");
                cValues.put("s_transfer_payment_type", "Wallet");
                cValues.put("s_transfer_payment_amt", sWalletMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(sHeaderKey, cValues);
            }

            // Closing after all inserts keeps one dbTransfer open for the delete and every insert
            // of this save.
            db.close();
        } else {

            // Save Payment to Database transfer_item_payment_temp
            dbTransfer db = new dbTransfer(this);
            ContentValues cValues;
            // Delete All Payment Item before Save
            db.deleteItemByHeaderKey(sHeaderKey,"transfer_item_payment_temp");
            //save cash
            if (blnChkCash) {
                // The draft path stores the cash text as typed, including any commas, unlike the
                // final path, which strips them.
                String sMoney = eCash.getText().toString().trim();
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "");
                cValues.put("s_transfer_payment_type", "Cash");
                cValues.put("s_transfer_payment_amt", sMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDbTemp(sHeaderKey, cValues);
            }
            // save credit
            if (blnChkCredit) {
                String sMoney = edtMoneyCreditCard.getText().toString().trim();
                // In drafts, credit alone is forced to the total; with cash, the typed credit text
                // is kept.
                if (!blnChkCash) {
                    // Credit payment only -> pay = total paid amt
                    sMoney = String.format("%.2f", dTotalPaidAmt);
                }
                String sCardNumber = edtCreditCard.getText().toString().trim();
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "");
                cValues.put("s_transfer_payment_type", "CreditCard");
                cValues.put("s_transfer_payment_amt", sMoney);
                cValues.put("s_transfer_payment_card_number", sCardNumber);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDbTemp(sHeaderKey, cValues);
            }
            // save prompt pay
            if (blnChkPrompt) {
                // Prompt pay payment only -> pay = total paid amt
                String sPromptMoney = String.format("%.2f", dTotalPaidAmt);
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "");
                cValues.put("s_transfer_payment_type", "PromptPay");
                cValues.put("s_transfer_payment_amt", sPromptMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDbTemp(sHeaderKey, cValues);
            }
            // save wallet
            if (blnChkWallet) {
                // Wallet payment -> pay = total paid amt
                String sWalletMoney = String.format("%.2f", dTotalPaidAmt);
                cValues = new ContentValues();
                cValues.put("my_transfer_new_or_view", "");
                cValues.put("s_transfer_payment_type", "Wallet");
                cValues.put("s_transfer_payment_amt", sWalletMoney);
                cValues.put("s_cuacc", _Global.getUserEmail());
                cValues.put("s_orgcode", _Global.getOrgCode());
                cValues.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDbTemp(sHeaderKey, cValues);
            }

            // Closes the draft database after the last insert, mirroring the final path.
            db.close();
        }
    }

    /**
     * Rejects a keystroke when the field's current text, before the edit, no longer fits the digit
     * limits. The length can therefore grow by exactly one character past the pattern.
     */
    /**
     * The filter's constructor builds a pattern that allows up to `digitsBeforeZero - 1` digits,
     * optionally followed by a dot and up to `digitsAfterZero - 1` digits. An empty text and a
     * lone dot also match. For example, (5, 2) gives `[0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?`. Either
     * argument equal to 0 makes a `{0,-1}` range, which `Pattern.compile` rejects.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (6,2) the pattern allows up to 5 integer digits with an optional dot and 1
            // decimal, an empty string, or a lone dot. Because the text before the edit is tested,
            // "12345" still matches and accepts a sixth digit, while "123456" fails and blocks the
            // next one. This gives 6 digits before the dot and 2 after it.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The field's text before the edit (`dest`) is tested, not the incoming `source`. A
            // mismatch returns "" and drops the typed characters, while null keeps the input
            // unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    private void setEditDiscount() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtPercent);

        // The amount may have 6 integer digits and the percent 2, and both may have 2 decimals.
        edtNumber.setFilters(new InputFilter[] {new TransferProdActivity.DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[] {new TransferProdActivity.DecimalDigitsInputFilter(2, 2)});

        TextWatcher twNumber;
        twNumber = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (isEditDiscount==false) {
                    isEditDiscount = true;
                    // The watcher detaches itself while it works and reattaches at the end, so its
                    // own edits cannot call it again.
                    edtNumber.removeTextChangedListener(this);

                    // Typing an amount makes the amount the source value, and the percent is then
                    // derived from it.
                    dDiscountPercent = 0.0;

                    // Thousands separators are stripped before parsing. Text that does not parse,
                    // such as an empty field, throws ParseException and sets the discount to 0.
                    String amount = s.toString().replaceAll(",", "");
                    try {
                        Locale locale = Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(amount);
                        dDiscountNumber = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0.0;
                        e.printStackTrace();
                    }

                    // The totals are recomputed before the percent is derived; reCalculate does
                    // not change dTotalNet, so the order does not affect the percent. Example:
                    // dTotalNet 200 and amount 20 give (20*100)/200 = 10.00 percent.
                    reCalculate();

                    // A zero or negative base would make the division meaningless, so the percent
                    // falls back to 0.
                    if (dTotalNet > 0) {
                        dDiscountPercent = (dDiscountNumber * 100)/ dTotalNet;
                    } else {
                        dDiscountPercent = 0;
                    }

                    // The setText fires twPercent, which does nothing because isEditDiscount is
                    // still true.
                    edtPercent.setText(String.format("%.2f", dDiscountPercent));

                    edtNumber.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };

        TextWatcher twPercent;
        twPercent = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Unlike the amount watcher, this one does nothing on a view-only page.
                if (_Global.boolPageViewOnly){
                    return;
                }

                if (isEditDiscount==false) {
                    isEditDiscount = true;
                    edtPercent.removeTextChangedListener(this);

                    // Typing a percent makes the percent the source value, and the amount is
                    // derived from it.
                    dDiscountNumber = 0.0;

                    String amount = s.toString().replaceAll(",", "");
                    try {
                        Locale locale = Locale.getDefault();
                        Number number = NumberFormat.getNumberInstance(locale).parse(amount);
                        dDiscountPercent = Double.parseDouble(number.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0.0;
                        e.printStackTrace();
                    }

                    final EditText edtNumber = (EditText)findViewById(R.id.edtNumber);
                    // The amount is rounded through a two-decimal string so that the stored value
                    // matches what is shown. Example: 12.5 percent of 199 is 24.875, formatted as
                    // "24.88" and stored as 24.88.
                    String amountNumber = String.format("%.2f", dTotalNet * dDiscountPercent / 100);
                    dDiscountNumber = Double.valueOf(amountNumber);
                    // This fires twNumber, which is skipped because of the guard, so the percent
                    // the user typed is not recomputed back.
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}


          public void onTextChanged(CharSequence s, int start,
                                     int before, int count) {

                }
        };
        edtNumber.addTextChangedListener(twNumber);
        edtPercent.addTextChangedListener(twPercent);
    }

    /**
     * Derives the paid, VAT, earned and change amounts from dTotalNet minus dDiscountNumber, then
     * writes them to the totals views. On a view-only page it changes nothing.
     */
    public void reCalculate() {

        if (!_Global.boolPageViewOnly) {
            dTotalPaidAmt = dTotalNet - dDiscountNumber;

            if (boolInclude) {
                // Inclusive mode takes the VAT out of the paid amount. Example: paid 107 at 7
                // percent gives (7.49)/(1.07) = 7 VAT and 100 net of VAT.
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((100 + dVATRate) / 100);
                dTempAmt = dTotalPaidAmt - dVATAmt;
                dTotalEarnedAmt = dTempAmt;
            } else {
                // Exclusive mode adds VAT on top. Example: paid 100 at 7 percent gives VAT 7, so
                // dTempAmt becomes 107.
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                dTempAmt = dTotalPaidAmt + dVATAmt;

                dTotalEarnedAmt = dTempAmt;
            }

            // Change is measured against dTempAmt. That is the amount without VAT in inclusive
            // mode and the amount with VAT added in exclusive mode.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // The net view shows the amount that includes VAT in both modes: the paid amount when
            // VAT is already inside it, and the grossed-up amount otherwise.
            if (boolInclude==true) {
                textNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
            } else {
                textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));

            // row ค่าตอบแทน
            if (boolInclude==true) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
            }

            // The big total always shows the discounted amount before any exclusive VAT is added.
            textBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

            // The displayed change and the OK button are refreshed after every recalculation, and
            // the button is passed false each time.
            showBigChange();

            showButtonOK(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        dbTransfer mdb = new dbTransfer(this);

        // The discount is persisted only for an unsaved, editable transfer; both values are
        // written as two-decimal strings.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues cv2 = new ContentValues();
                cv2.put("s_transfer_head_discount_percent", String.format("%.2f", dDiscountPercent));
                cv2.put("s_transfer_head_discount_number", String.format("%.2f", dDiscountNumber));
                mdb.updatePosImage(cv2);
            }
        }
    }

    /**
     * Starts a wallet scan only if four checks pass in order: the wallet box is checked, the
     * transfer has at least one item, the paid total is above zero, and the user's email or
     * organisation code is in a fixed set. Each failure shows its own toast.
     */
    public void onClickWallet(View v) {
        final CheckBox chkbox = (CheckBox) findViewById(R.id.radioWallet);

        if (chkbox.isChecked() == true){

            //ค้นหาจำนวนสินค้า
            dbTransfer mdb2 = new dbTransfer(this);
            Cursor Cursor_item = mdb2.getPOSItems();
            int nCountI = 0;
            // A null cursor leaves the count at 0, which leads to the no-items toast.
            if(Cursor_item != null){
                nCountI = Cursor_item.getCount();
                Cursor_item.moveToFirst();
            }
            if(nCountI > 0){
                // dTotalPaidAmt is the value last set by reCalculate, so the discount is already
                // taken off.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(TransferProdActivity.this, 
                        "ราคารวมต้องมากกว่า 0",
                        Toast.LENGTH_LONG)
                        .show();
                } else {
                    if (_Global.getUserEmail().equalsIgnoreCase("tester.one@mail.example") ||
                            _Global.getUserEmail().equalsIgnoreCase("tester.two@mail.example") ||
                             _Global.getOrgCode().equalsIgnoreCase("@demo")||
                            _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                        scanWallet();
                    } else {
                        Toast.makeText(TransferProdActivity.this,
                                "ยังไม่เปิดใช้งาน",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                }
            } else {
                Toast.makeText(this,
                        "ไม่มีรายการสินค้า",
                        Toast.LENGTH_SHORT)
                        .show();
            }

        } else {
            Toast.makeText(this,
                    "กรุณาเลือกชำระเงินด้วย wallet",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void scanWallet(){
        // The code is stored in the static field before it is passed to the scanner.
        iSCAN = SCAN_WALLET;
        BarcodeLibZxing.onScan(this,iSCAN,false);
    }

    public void onClickSelectSale(View view) {
        if(!_Global.boolPageViewOnly) {
            // A selection is allowed only on an editable page and while reqLitecall is false.
            if ( reqLitecall == false){
                alertChooseSale(false);
            }
        }
    }

    /**
     * Builds the sale-person dialog in one of two modes. With all false, it lists check boxes for
     * users not yet reserved, and the yes button reserves every checked one. With all true, it
     * lists tappable names, and a tap writes that name into the transfer header and closes the
     * dialog.
     */
    private void alertChooseSale(final boolean all) {
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TransferProdActivity.this);

        final View alertDialogILayout = inflater.inflate(R.layout.alert_dialog_sale_list, null);
        final LinearLayout llItem = (LinearLayout) alertDialogILayout.findViewById(R.id.llItem);

        if (!all) {
            // Only the reservation mode gets a confirm button; in the pick-one mode, tapping a row
            // is the confirmation.
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String selectedMsg = "";
                    int nLL_count = llItem.getChildCount();
                    for (int nLL = 0; nLL < nLL_count; nLL++) {
                        LinearLayout llItemLine = (LinearLayout) llItem.getChildAt(nLL);
                        CheckBox ckSale = (CheckBox) (llItemLine.findViewById(R.id.ckSale));
                        if (ckSale.isChecked()) {
                            String sCUACC = ckSale.getText().toString().trim();
                            selectedMsg = selectedMsg + "\n" + sCUACC;
                            dbTransfer mdb = new dbTransfer(ctx);
                            // Each checked user is added on its own, and the list is rebuilt once
                            // after the loop.
                            mdb.addSaleReserv(sCUACC);
                        }
                    }

                    ReloadAllSale();

                    dialog.cancel();
                }
            });
        }
        alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setView(alertDialogILayout);
        alertDialogBuilder.setTitle("Sale ที่สามารถเลือกได้");
        final AlertDialog dlg1 = alertDialogBuilder.create();
        dlg1.setCanceledOnTouchOutside(false);

        dbUserRole mdb = new dbUserRole(TransferProdActivity.this);
        dbTransfer mdb2 = new dbTransfer(TransferProdActivity.this);
        Cursor Cursor_item = mdb.getAllUserList(null);
        int nCount = 0;

        int sale_cnt = 0;
        if(Cursor_item != null){
            nCount = Cursor_item.getCount();
            // When no users exist, the dialog is never shown; control passes to RequestListCuacc
            // with the same mode.
            if (nCount <= 0) {
                Toast.makeText(this,
                        "ไม่มี Sale",
                        Toast.LENGTH_LONG)
                        .show();
                RequestListCuacc(all);
                return;
            }
            Cursor_item.moveToFirst();
            for (int nCursor= 0; nCursor < nCount; nCursor++) {
                final String sUserCuacc = Cursor_item.getString(Cursor_item.getColumnIndex("s_user_role_cuacc"));
                if (!all) {
                    // Users already reserved on this transfer are left out, so no one can be added
                    // twice.
                    if (!mdb2.checkHasSale(sUserCuacc)){
                        sale_cnt++;
                        LinearLayout llItemLine = (LinearLayout) inflater.inflate(R.layout.alert_dialog_sale_item, llItem, false);
                        ((CheckBox) llItemLine.findViewById(R.id.ckSale)).setText(sUserCuacc);
                        llItem.addView(llItemLine);
                    }
                } else {
                    sale_cnt++;
                    LinearLayout llItemLine = (LinearLayout) inflater.inflate(R.layout.alert_dialog_sale_item_list, llItem, false);
                    TextView textview = (TextView) (llItemLine.findViewById(R.id.ckSale));
                    textview.setText(sUserCuacc);
                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentValues cv2 = new ContentValues();
                            // The chosen name is saved into the head record, and the header views
                            // are refreshed from it.
                            cv2.put("s_transfer_head_gperson_name", sUserCuacc);
                            dbTransfer mdb = new dbTransfer(ctx);
                            mdb.updatePosImage(cv2);

                            RefreshHeader();

                            dlg1.dismiss();
                        }
                    });
                    llItem.addView(llItemLine);
                }
                Cursor_item.moveToNext();
            }
            Cursor_item.close();
        }
        // sale_cnt counts only the rows actually added. Zero rows, from a null cursor or because
        // everyone is already reserved, gives a toast instead of an empty dialog.
        if (sale_cnt==0) {
            Toast.makeText(ctx,
                    "ไม่มี Sale ให้เพิ่ม",
                    Toast.LENGTH_LONG)
                    .show();
        } else {
            dlg1.show();
        }
    }

    /**
     * Rebuilds the reserved sale rows in llReserv. The rlitemSale view shows only when there are
     * no rows, because it is made visible first and hidden once the cursor has any row.
     */
    private void ReloadAllSale() {
        final LinearLayout ll= (LinearLayout)findViewById(R.id.llReserv);
        LayoutInflater inflater = getLayoutInflater();

        final RelativeLayout rlitemSale = (RelativeLayout) findViewById(R.id.rlitemSale);
        rlitemSale.setVisibility(View.VISIBLE);
        ll.removeAllViews();

        dbTransfer m = new dbTransfer(TransferProdActivity.this);

        // View-only pages read the stored transfer view, show numbered rows without quantity or
        // delete icons, and put a quantity into the bill field.
        if(_Global.boolPageViewOnly){
            Cursor cursor = m.getSaleTransferView();

            if (cursor != null) {
                int count = cursor.getCount();
                if(count > 0){
                    rlitemSale.setVisibility(View.GONE);
                    cursor.moveToFirst();
                    double dCoutAllSale= 0.00;

                    EditText edtBill = (EditText)findViewById(R.id.editTranNo);

                    for (int i = 0; i <count; i++) {
                        final String sCuacc = cursor.getString(cursor.getColumnIndex("s_transfer_sale_cuacc"));
                        RelativeLayout llItemLine = (RelativeLayout) inflater.inflate(R.layout.ll_sale_transfer_item, ll, false);

                        TextView txtCuacc = (TextView) llItemLine.findViewById(R.id.txtCuacc);
                        TextView txtNumber = (TextView) llItemLine.findViewById(R.id.txtNo);
                        txtNumber.setText(String.valueOf(i+1)+". ");
                        TextView txtQty = (TextView) llItemLine.findViewById(R.id.txtQty);
                        ImageView img = (ImageView) llItemLine.findViewById(R.id.imgDeleteRow);

                        txtCuacc.setText(sCuacc);
                        double dCountSale = cursor.getDouble(cursor.getColumnIndex("s_transfer_sale_qty"));

                        // This is overwritten on every row, so the bill field ends up holding the
                        // quantity of the last row.
                        dCoutAllSale = dCountSale;
                        txtQty.setVisibility(View.GONE);
                        img.setVisibility(View.GONE);

                        ll.addView(llItemLine);
                        cursor.moveToNext();
                    }
                    edtBill.setText(CsgProviderHelper.Format(2, dCoutAllSale));
                }
                cursor.close();
            }
        } else {
            // Editable pages read the live reservation list, and each row gets a delete icon.
            Cursor cursor = m.getSaleTransfer();
            if (cursor != null) {
                int count = cursor.getCount();
                if(count > 0){
                    rlitemSale.setVisibility(View.GONE);
                    cursor.moveToFirst();
                    for (int i = 0; i <count; i++) {
                        final String sCuacc = cursor.getString(cursor.getColumnIndex("s_transfer_sale_cuacc"));

                        RelativeLayout llItemLine = (RelativeLayout) inflater.inflate(R.layout.ll_sale_transfer_item, ll, false);

                        TextView txtCuacc = (TextView) llItemLine.findViewById(R.id.txtCuacc);
                        TextView txtQty = (TextView) llItemLine.findViewById(R.id.txtQty);
                        TextView txtNumber = (TextView) llItemLine.findViewById(R.id.txtNo);
                        int x = i + 1;
                        txtNumber.setText(String.valueOf(x)+". ");
                        ImageView img = (ImageView) llItemLine.findViewById(R.id.imgDeleteRow);

                        txtCuacc.setText(sCuacc);

                        txtQty.setVisibility(View.GONE);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dbTransfer mdb = new dbTransfer(ctx);
                                // The row is removed by its account code and the list is rebuilt,
                                // then finish() closes the activity.
                                mdb.delSaleReservByID(sCuacc);
                                ReloadAllSale();
                                finish();
                            }
                        });
                        ll.addView(llItemLine);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
        }
    }
    /**
     * Returns true once the first provider call has been made, before the poll ends; the poll's
     * outcome reaches the user only through the views. Returns false when there is no secure key,
     * when a request is already running, or when the first call throws. `isBegin` is only passed
     * on to `alertChooseSale`.
     */
    private boolean RequestListCuacc(final boolean isBegin){
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);
        String securekey = CsgProviderHelper.getSecureKey();
        // An empty key ends the method before any view changes or the busy flag is set.
        if(securekey.isEmpty()) return false;
        Bundle bundle = new Bundle();

        // The same quest number is sent with the request and with every poll, so the provider can
        // match the downloaded data to this request.
        final String strQuestForCuacc = _Global.getGID("request");
        // The busy check comes after the key check, so a second tap during a download shows a
        // toast and changes nothing.
        if(reqLitecall){
            Toast.makeText(this,"กำลัง Download",Toast.LENGTH_LONG).show();
            return false;
        }
        reqLitecall = true;
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The countdown starts at the full timeout in seconds and is lowered by each poll tick.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("Searching");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        bundle.putString("package_name", _Global.getPackageName());
        bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
        bundle.putString("s_quest_num", strQuestForCuacc);
        bundle.putString("s_priority", "000");
        bundle.putString("s_cuacc", _Global.getUserEmail());
        bundle.putString("s_orgcode", _Global.getOrgCode());
        bundle.putString("s_function", "s_get_user_in_org");
        Uri uli = Uri.parse("content://accounts.provider.example/" + "REQ_LOOKUP_LITE_CALL");
        try{
            // This is a synchronous provider call. A null Bundle ends the request with the "(n)"
            // error suffix and clears the flag so the refresh can be tried again.
            Bundle result = getContentResolver().call(uli, "REQ_LOOKUP_LITE_CALL", securekey, bundle);
            if(result == null){
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                reqLitecall = false;
            }else {
                // The start time is taken once, outside the Runnable, so every later tick measures
                // against the same moment.
                final long lStartTimeLoop = System.currentTimeMillis();
                // A main-looper Handler lets the Runnable touch views directly and repost itself
                // without extra threads.
                final Handler h = new Handler(Looper.getMainLooper());
                // Poll the provider every second until the data arrives or the timeout passes
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        String securekey = CsgProviderHelper.getSecureKey();
                        bundle.putString("s_quest_num", strQuestForCuacc);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());
                        Uri ulr = Uri.parse("content://accounts.provider.example/" + "GET_DOWNLOADING_DATA");
                        Bundle result = getContentResolver().call(ulr, "GET_DOWNLOADING_DATA", securekey, bundle);

                        // The "(rn)" suffix marks a null answer during polling, as opposed to
                        // "(n)" for the first call and "(a)" for missing list data.
                        if(result == null){
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                        }else{
                            // An `iResult` of 0 means the data is ready. Any other value means
                            // keep waiting until the timeout.
                            if (result.getInt("iResult") == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String strResult =  result.getString("ja_list_data");
                                if (strResult != null){
                                    // Only the exact text "[]" counts as an empty answer here. Any
                                    // other text goes to JSON parsing.
                                    if(strResult.equals("[]")){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        reqLitecall = false;
                                    }else{
                                        // `oStore` counts role rows. It stays 0 if parsing throws
                                        // or the expected field holds no entries, and that leads
                                        // to the not-found branch below.
                                        int oStore = 0;
                                        try {
                                            JSONArray list = new JSONArray(strResult);
                                            JSONObject jObj = list.getJSONObject(0);
                                            if(list.length() > 0){
                                                // Only the first list element's
                                                // `_plain_app_upload_field` object is read, and
                                                // within it only its first key, whatever that key is
                                                // called.
                                                JSONObject SaleHead = (JSONObject) jObj.get("_plain_app_upload_field");
                                                Iterator keysField = SaleHead.keys();
                                                if(keysField.hasNext()) {
                                                    String currentDynamicKeyField = (String)keysField.next();

                                                    JSONArray aa = (JSONArray) SaleHead.get(currentDynamicKeyField);
                                                    oStore = aa.length();
                                                    dbUserRole sqRole = new dbUserRole(getApplicationContext());

                                                    if(oStore > 0){
                                                        // The role tables are reset only when at least one
                                                        // row arrived, so an empty array leaves the stored
                                                        // roles untouched.
                                                        sqRole.resetTables();
                                                        ContentValues cvItem = new ContentValues();
                                                        for(int j=0;j< oStore; j++){
                                                            cvItem = new ContentValues();
                                                            // Each array entry is a string turned into
                                                            // ContentValues. Its server field names are then
                                                            // copied into the local role column names, and the
                                                            // row is stored keyed by its `s_cuacc` value.
                                                            ContentValues cvServ = new CsgProviderHelper().toContentValues(aa.getString(j));
                                                            cvItem.put("s_user_role_cuacc", cvServ.getAsString("s_cuacc"));
                                                            cvItem.put("s_user_role_role", cvServ.getAsString("s_role"));
                                                            cvItem.put("s_user_role_status", cvServ.getAsString("s_status"));
                                                            cvItem.put("s_isteam", cvServ.getAsString("s_isteam"));
                                                            cvItem.put("s_access_signin", cvServ.getAsString("s_access_signin"));
                                                            sqRole.UpdateRole(cvServ.getAsString("s_cuacc"), cvItem);
                                                        }
                                                    }
                                                    sqRole.close();

                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Zero rows covers an empty array, a missing key and a
                                        // parse failure alike. All of them show "not found" and
                                        // free the busy flag.
                                        if(oStore == 0){
                                            gProdProgressBar.setVisibility(View.GONE);
                                            txtCountDown.setVisibility(View.GONE);
                                            llRequestGProduct.setVisibility(View.VISIBLE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                            reqLitecall = false;
                                        }else{
                                            // The flag is cleared before `alertChooseSale` runs,
                                            // so a new request can be started from whatever that
                                            // method shows.
                                            reqLitecall = false;
                                            llRequestGProduct.setVisibility(View.GONE);
                                            alertChooseSale(isBegin);
                                        }
                                    }
                                }else{
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                }
                            } else {
                                // The check compares elapsed milliseconds with the timeout in
                                // seconds times 1000. For example, a 30 s timeout allows polling
                                // while fewer than 30000 ms have passed.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    // The long division truncates the elapsed time to whole
                                    // seconds. With a 30 s timeout and 12400 ms gone, 12400/1000 =
                                    // 12, so 30 - 12 = 18 is shown.
                                    int vrand=(int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(vrand).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    // Reposting the same Runnable one second later is what makes
                                    // the loop. No repost happens on any other branch, so every
                                    // other branch ends polling.
                                    h.postDelayed(this, 1000);
                                }else{
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // Each timeout lengthens the next wait by `intGCM_UP` while it
                                    // is below the maximum. With 30, a step of 10 and a maximum of
                                    // 60, it grows to 40, 50, 60 and then stays. A step that does
                                    // not divide evenly can pass the maximum once, for example 55
                                    // becomes 65.
                                    if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            }
            return true;
        }catch(Exception e){
            // Only exceptions from the first call land here. The poll Runnable runs later, outside
            // this try block.
            AppHelper.errWaitCsgaccount(ctx,this,e.getMessage());
            reqLitecall = false;
            return false;
        }
    }

    /**
     * Sends the current transfer items' codes and barcodes as one reserved-sale request through
     * `dbRequest`. It then polls the provider under a progress dialog, saves the answer to
     * `dbStockSale` and redraws the list.
     */
    private void RequestSaleFromServer(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Request Sale");
        mProgressDialog.setMessage("กรุณารอสักครู่...");
        // Back presses cannot close the dialog. Only Cancel can, and because Cancel clears
        // `reqLitecall`, the next poll tick returns at its first check and the loop stops.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reqLitecall = false;
                    mProgressDialog.dismiss();
                }
            });
        String strProdCode = "";
        JSONObject rObj;
        JSONArray aRObj = new JSONArray();
        dbTransfer sqTransf = new dbTransfer(this);
        Cursor pi = sqTransf.getPOSItems();
        if(pi != null){
            int icount = pi.getCount();
            pi.moveToFirst();
            // With zero transfer items the method returns before the dialog is shown or the busy
            // flag is set.
            if(icount > 0) {
                // Each cursor row becomes one object with `s_gprod_code` and `s_gprod_barcode`,
                // appended to the array that is sent as `s_ja_prod_list`.
                for (int i = 0; i < icount; i++) {
                    strProdCode = pi.getString(pi.getColumnIndex("s_transfer_item_code"));
                    String strProdBarcode = pi.getString(pi.getColumnIndex("s_transfer_item_barcode"));
                    rObj = new JSONObject();
                    try {
                        rObj.put("s_gprod_code", strProdCode);
                        rObj.put("s_gprod_barcode", strProdBarcode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    aRObj.put(rObj);
                    pi.moveToNext();
                }
                pi.close();
            }else return;
        }


        // `sProdCode` holds the code of the last cursor row only, and it is the code later passed
        // to `ReloadAllSaleLot`. If the cursor was null, it stays empty and an empty array is
        // sent.
        final String sProdCode = strProdCode;
        mProgressDialog.show();
        reqLitecall = true;
        final String strQuest = _Global.getGID("request");
        ContentValues cv = new ContentValues();
        cv.put("s_function", "s_get_reserv_sale_list");
        cv.put("s_ja_prod_list", aRObj.toString());
        cv.put("s_report_source", "backenderp");
        cv.put("s_cuacc", _Global.getUserEmail());
        cv.put("s_orgcode", _Global.getOrgCode());

        dbRequest sqReq = new dbRequest(ctx);
        // Any queued request for the same function is deleted before the new one is stored, so
        // only the latest request remains.
        sqReq.deleteByFunction("s_get_reserv_sale_list");
        Bundle rs = sqReq.ReqData(strQuest, cv);
        sqReq.close();

        // A non-zero `iResult` from queuing closes the dialog at once and never starts polling.
        if (rs.getInt("iResult") == 0) {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler h = new Handler(Looper.getMainLooper());
            try{
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // This flag check at the top of every tick is how Cancel ends the loop.
                        if (!reqLitecall) return;
                        Bundle bundle = new Bundle();
                        bundle.putString("s_quest_num", strQuest);
                        bundle.putString("s_cuacc", _Global.getUserEmail());
                        bundle.putString("s_orgcode", _Global.getOrgCode());

                        Uri ulr = Uri.parse("content://accounts.provider.example/" + "GET_DOWNLOADING_DATA");
                        Bundle result = ctx.getContentResolver().call(ulr, "GET_DOWNLOADING_DATA", "", bundle);
                        if(result == null){
                            mProgressDialog.dismiss();
                            reqLitecall = false;
                        }else{
                            if (result.getInt("iResult") == 0) {
                                isSuccess = true;
                                String strResult =  result.getString("ja_list_data");
                                // A ready answer with no list or with "[]" closes the dialog and
                                // stops polling without saving or redrawing.
                                if (strResult == null){
                                    reqLitecall = false;
                                    mProgressDialog.dismiss();
                                    return;
                                }
                                if(strResult.equalsIgnoreCase("[]")){
                                    reqLitecall = false;
                                    mProgressDialog.dismiss();
                                    return;
                                }
                                try {
                                    JSONArray list = new JSONArray(strResult);
                                    JSONObject jObj = list.getJSONObject(0);
                                    if(list.length() > 0){
                                        // The upload field is turned back into JSON text and
                                        // written into the result Bundle under the same key, so
                                        // `MyServiceSaveToDb` receives it as a string.
                                        String ReServedSaleRPT = jObj.get("_plain_app_upload_field").toString();
                                        JSONObject jObjRPT = new JSONObject(ReServedSaleRPT);
                                        result.putString("_plain_app_upload_field", jObjRPT.toString());
                                        dbStockSale sqReserv = new dbStockSale(ctx);
                                        sqReserv.MyServiceSaveToDb(result);
                                        sqReserv.close();
                                        // The list is redrawn from the newly saved rows, keyed by
                                        // the last transfer item's code.
                                        ReloadAllSaleLot(sProdCode);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mProgressDialog.setMessage("เสร็จสิ้น...");
                                _Global.boolHasDownload = true;
                                // A Handler built without a looper binds to the current thread,
                                // which is the main thread here. The "done" message therefore
                                // stays up for one second before the dialog closes.
                                new Handler().postDelayed(new Runnable(){
                                    @Override
                                    public void run(){
                                        mProgressDialog.dismiss();
                                    }
                                }, 1000);
                                reqLitecall = false;

                            }else{
                                // Both global flags are set on every not-ready tick, not only when
                                // waiting ends.
                                _Global.boolHasDownload = true;
                                _Global.boolSendCompleted = true;
                                if (result.getInt("iResult") != -3) {
                                    String us = result.getString("sResult");
                                    if ((us != null ) && (!us.isEmpty())) {
                                        us.replace("-1", "").replace("lost pw call fail", "").equalsIgnoreCase("Waiting");
                                    }
                                }
                                // The same remaining-seconds arithmetic as in `RequestListCuacc`
                                // is used here. Unlike there, running out of time does not
                                // lengthen `intGCM_Timeout`.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    int vrand=(int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    String strTxtConfirm ="";
                                    dbRequest sqRequest = new dbRequest(ctx);
                                    // `getDataConfirm` picks which waiting message is shown, and
                                    // the remaining seconds are appended to it.
                                    if(sqRequest.getDataConfirm(strQuest))
                                        strTxtConfirm = "ร้องขอแล้วรอสักครู่...";
                                    else
                                        strTxtConfirm ="กำลังร้องขอรอสักครู่...";
                                    mProgressDialog.setMessage(strTxtConfirm + String.valueOf(vrand));
                                    h.postDelayed(this, 1000);
                                }else{
                                    mProgressDialog.dismiss();
                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            }catch (Exception e){
                AppHelper.errWaitCsgaccount(ctx, this,e.getMessage());
            }
        }else{
            mProgressDialog.dismiss();
            reqLitecall = false;
        }
    }
    /**
     * Redraws the sale rows in `llReserv` in one of two modes chosen by
     * `_Global.boolPageViewOnly`. `rlitemSale` stays visible unless rows are found.
     */
    private void ReloadAllSaleLot(String sItemCode){
        LinearLayout llItemTop = (LinearLayout) findViewById(R.id.llReserv);
        LayoutInflater inflater = getLayoutInflater();
        RelativeLayout rlitemSale = (RelativeLayout) findViewById(R.id.rlitemSale);
        rlitemSale.setVisibility(View.VISIBLE);
        // Old rows are removed first, so repeated reloads do not stack duplicates.
        llItemTop.removeAllViews();
        // In view-only mode, the saved transfer sales come from `dbTransfer` and `sItemCode` is
        // not used. With no rows, `RequestSaleFromServer` is called, and it calls this method
        // again after saving.
        if(_Global.boolPageViewOnly){
            dbTransfer sqReserv = new dbTransfer(this);
            Cursor ri = sqReserv.getSaleTransferView();
            if(ri != null){
                int iRows = ri.getCount();
                if(iRows > 0){
                    rlitemSale.setVisibility(View.GONE);
                    ri.moveToFirst();
                    double dSaleQty = 0;

                    EditText editTranNo = (EditText) findViewById(R.id.editTranNo);

                    for(int i=0;i<iRows;i++) {
                        String sSaleCuacc = ri.getString(ri.getColumnIndex("s_transfer_sale_cuacc"));
                        // `dSaleQty` is overwritten on each row, so `editTranNo` ends up showing
                        // the last row's quantity, passed through `CsgProviderHelper.Format` with
                        // 2.
                        dSaleQty = ri.getDouble(ri.getColumnIndex("s_transfer_sale_qty"));
                        RelativeLayout child = (RelativeLayout) inflater.inflate(R.layout.ll_sale_transfer_item, llItemTop, false);

                        TextView txtCuacc = (TextView) child.findViewById(R.id.txtCuacc);

                        TextView txtNo = (TextView) child.findViewById(R.id.txtNo);

                        // Row numbers are 1-based and followed by ". ", so the first row reads "1.
                        // ".
                        txtNo.setText(String.valueOf(i+1)+". ");
                        TextView txtQty = (TextView) child.findViewById(R.id.txtQty);
                        ImageView imgDeleteRow = (ImageView) child.findViewById(R.id.imgDeleteRow);

                        txtCuacc.setText(sSaleCuacc);

                        // In view-only mode, the quantity and delete icon are hidden on every row.
                        txtQty.setVisibility(View.GONE);
                        imgDeleteRow.setVisibility(View.GONE);
                        llItemTop.addView(child);

                        ri.moveToNext();
                    }
                    editTranNo.setText(CsgProviderHelper.Format(2,dSaleQty));
                }else
                    RequestSaleFromServer();
                ri.close();
            }
        }else {
            dbStockSale sqReserv = new dbStockSale(this);
            // In edit mode, the header cursor only gates the drawing. Its rows are never read, and
            // the item cursor for the same code supplies the content.
            Cursor ri = sqReserv.getHeadNotUseByCode(sItemCode);
            if(ri != null) {
                int iRows = ri.getCount();
                if(iRows > 0) {
                    rlitemSale.setVisibility(View.GONE);
                    ri.moveToFirst();

                    Cursor ip = sqReserv.getItemByCode(sItemCode);
                    if (ip != null) {
                        int iRowIp = ip.getCount();
                        if (iRowIp > 0) {
                            ip.moveToFirst();
                            for (int q = 0; q < iRowIp; q++) {
                                // Each item row shows the sale account, PO quantity, PO list and
                                // `s_ja_whlot` value as the stored strings, without parsing.
                                String sSaleCuacc = ip.getString(ip.getColumnIndex("s_sale_cuacc"));
                                String sPOQty = ip.getString(ip.getColumnIndex("s_po_qty"));
                                String sPOList = ip.getString(ip.getColumnIndex("s_po_list"));
                                String sJaWh = ip.getString(ip.getColumnIndex("s_ja_whlot"));
                                RelativeLayout rlChild = (RelativeLayout) inflater.inflate(R.layout.ll_sale_transfer_checkbox_item, llItemTop, false);
                                TextView txtCuacc = (TextView) rlChild.findViewById(R.id.txtCuacc);
                                TextView txtNo = (TextView) rlChild.findViewById(R.id.txtNo);
                                txtNo.setText(String.valueOf(q + 1) + ". ");
                                TextView txtQty = (TextView) rlChild.findViewById(R.id.txtQty);
                                ImageView imgDeleteRow = (ImageView) rlChild.findViewById(R.id.imgDeleteRow);
                                imgDeleteRow.setVisibility(View.GONE);

                                txtCuacc.setText(sSaleCuacc);
                                txtQty.setVisibility(View.GONE);
                                imgDeleteRow.setVisibility(View.GONE);

                                TextView txtPOQty = (TextView) rlChild.findViewById(R.id.txtPOQty);
                                TextView txtPOList = (TextView) rlChild.findViewById(R.id.txtPOList);
                                TextView txtJaWh = (TextView) rlChild.findViewById(R.id.txtJaWh);

                                txtPOQty.setText(sPOQty);
                                txtPOList.setText(sPOList);
                                txtJaWh.setText(sJaWh);

                                llItemTop.addView(rlChild);

                                ip.moveToNext();

                            }
                        }
                    ip.close();
                    }
                }
                ri.close();
            }
        }
    }
    private void setCamera(){}
    private void setMoney(){

    }
    public void showTotal(){

    }
    public void ClickCustomerDetail(View view){

    }


    /**
     * Dialog for viewing and editing the voucher's customer. It keeps the lookup state
     * (strQuestForGPerson, strTaxIDForSearch, boolDialogOpen) as instance fields so the delayed
     * polling Runnable can read them after onCreateView has returned.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText edtCusCode;
        EditText editContact;
        /**
         * True from onCreateView until either button dismisses the dialog. The polling Runnable
         * reads it to choose between filling the fields and saving directly, and it stops polling
         * once the flag is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number sent with both the lookup call and every result poll. It must stay the
         * same across polls so the results match the original request.
         */
        String strQuestForGPerson = null;


        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        String strTaxIDForSearch;
        /**
         * A factory instead of a constructor, so the arguments Bundle survives fragment
         * re-creation.
         */
        static CustomerDetailDialog newInstance(int num, int theme, Bundle bundle) {
            CustomerDetailDialog f = new CustomerDetailDialog();

            // iStyle and iTheme are assigned without an instance qualifier inside a static method,
            // so they are static fields of myDialogFragment. Every dialog created afterwards
            // shares the values from the latest newInstance call.
            iStyle = num;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            // Set before anything else so a lookup started from this view sees the dialog as open.
            boolDialogOpen = true;

            super.onCreateView(inflater, container, bundle);

            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle args = getArguments();

            String mem_barcode = "";
            String cus_barcode = "";
            String cus_name = "";
            String cus_branch = "";
            String cus_branch_name = "";
            String cus_contact_id = "";

            // Any key missing from the Bundle gives null here. With no Bundle at all, the defaults
            // stay empty and the tax ID is set to empty so a later search has a non-null string.
            if (args != null) {
                mem_barcode = args.getString("mem_barcode");
                cus_barcode = args.getString("cus_barcode");
                cus_name = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                cus_branch = args.getString("cus_branch");
                cus_branch_name = args.getString("cus_branch_name");
                cus_contact_id = args.getString("cus_contact_id");
            } else {
                strTaxIDForSearch = "";
            }

            getDialog().setTitle("Contact details");
            // keep the dialog open when touching outside of it
            getDialog().setCanceledOnTouchOutside(false);
            // dialog size and position
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            // Created once per view and captured by the focus listener, so every tax ID lookup
            // reuses it.
            final  dbPartner dbcus = new  dbPartner(getActivity());

            edtMemBarcode = v.findViewById(R.id.editMemBarcode);
            edtCusCode = v.findViewById(R.id.editCusCode);
            edtCusName = v.findViewById(R.id.editCusName);
            edtTaxID = v.findViewById(R.id.editTaxId);
            edtB = v.findViewById(R.id.editCusBranch);
            edtBName = v.findViewById(R.id.editCusBranchName);
            gPerProgressBar = v.findViewById(R.id.progressWebConnect);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);
            editContact = v.findViewById(R.id.editContactID);

            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView)v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search always uses the current field text, trimmed. strQuestForGPerson
                    // is not reset here, so pressing refresh after an earlier search reuses that
                    // request number.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // The refresh icon stays hidden while a search is running. Every finishing
                    // branch of the poll makes it visible again, except the one that only stops
                    // polling because the dialog closed.
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });
            // Input on the tax ID field is handled by TextWatcher_TaxID, which is given this
            // EditText and the value 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // losing the focus
                    if (!hasFocus) {
                        EditText edit =
                                (EditText)v;

                        // Get the text
                        String content = edit.getText().toString().trim();
                        // A non-null cursor is taken as a local hit, and its columns overwrite
                        // every field except the contact ID.
                        Cursor cursor = dbcus.getCustomer(content, 2);

                        if(cursor != null){
                            edtCusCode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor.getString(cursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID starts no remote search and leaves the fields
                            // unchanged.
                            if ( strTaxIDForSearch.isEmpty() ){
                                // no tax ID to search for
                            }
                            else {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so RequestGPerson creates a new request number for this
                                // tax ID instead of reusing an earlier one.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });
            // Yes validates in a fixed order: contact, code, name, tax ID, branch, branch name.
            // Only the first empty field gets a short toast and the
            // focus. Only barcode and name are trimmed, so a field holding only spaces in the
            // other fields counts as filled.
            TextView textDialogButtonYes = (TextView)v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mem_barcode = edtMemBarcode.getText().toString().trim();
                    String cus_name = edtCusName.getText().toString().trim();
                    String cus_barcode = edtCusCode.getText().toString();
                    String cus_tax_id = edtTaxID.getText().toString();
                    String cus_branch = edtB.getText().toString();
                    String cus_branch_name = edtBName.getText().toString();
                    String contact_id = editContact.getText().toString();

                    if (contact_id.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (cus_barcode.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (cus_name.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }
                    else if (cus_tax_id.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }
                    else if (cus_branch.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }
                    else if (cus_branch_name.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }
                    else{
                        // Update Voucher Customer Data
                        dbTransfer dbr = new dbTransfer(getActivity().getApplicationContext());

                        // The voucher head is updated before the handler is told, so the receiver
                        // of the message sees data that has already been stored.
                        dbr.updatePosHead(null, mem_barcode, cus_barcode, cus_name, cus_tax_id, cus_branch, cus_branch_name, null, contact_id);

                        // Uses the same keys as the input Bundle, so the receiver can pass it
                        // straight back to newInstance to reopen the dialog with these values.
                        Bundle result = new Bundle();
                        result.putString("mem_barcode", mem_barcode);
                        result.putString("cus_name", cus_name);
                        result.putString("cus_barcode", cus_barcode);
                        result.putString("cus_tax_id", cus_tax_id);
                        result.putString("cus_branch", cus_branch);
                        result.putString("cus_branch_name", cus_branch_name);
                        result.putString("cus_contact_id", contact_id);

                        Message msg = new Message();
                        msg.obj = result;
                        mHandlerCustomer.sendMessage(msg);

                        // Cleared before dismiss so a poll still running switches to its
                        // closed-dialog branch or stops.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView textDialogButtonNo = (TextView)v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling saves nothing, but any poll still running will stop at its next
                    // not-ready result.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Sends one lookup request and, if the provider accepts it, starts polling for the answer.
         * It returns false right away when there is no secure key, and false after reporting the
         * error when the call throws. It returns true once the request is sent, even if the
         * provider returned null.
         */
        boolean RequestGPerson()
        {
            String strTmp = CsgProviderHelper.getSecureKey();
            // With no key, nothing is sent and the progress views shown by the caller are left as
            // they are.
            if (strTmp.isEmpty()){
                return false;
            }
            Bundle result = null;
            Bundle args = new Bundle();
            // A new request number is generated only when none is pending, which is how the
            // refresh button ends up reusing the previous one.
            if(strQuestForGPerson == null){
                strQuestForGPerson = _Global.getGID("request");
            }
            String param_vale = null;
            args.putString("package_name", _Global.getPackageName());
            // Timestamp of the request, taken from _Global.CurrentDbDate with zero offsets.
            param_vale = _Global.CurrentDbDate(0,0,0);
            args.putString("s_save_timestamp_upd_edit", param_vale);
            param_vale = strQuestForGPerson;
            args.putString("s_quest_num", param_vale);
            args.putString("s_priority", "000");
            param_vale = "gperson";
            args.putString("s_common_tabname", param_vale);

            param_vale = strTaxIDForSearch;
            args.putString("s_g_person_tax_id", param_vale);
            // s_function names the parameter key that carries the search value, here the tax ID.
            param_vale = "s_g_person_tax_id";
            args.putString("s_function", param_vale);

            param_vale = _Global.getUserEmail();
            args.putString("s_cuacc", param_vale);
            param_vale = _Global.getOrgCode();
            args.putString("s_orgcode", param_vale);
            // Both calls go to the content provider at this authority, with the method name
            // repeated as the Uri path.
            String strProviderUrl  = "content://com.solverex.csgaccount.contentprovider/";
            Uri uriCallCsgaccount = Uri.parse(strProviderUrl + "REQ_LOOKUP_LITE_CALL");
            try {
                result = ctx.getContentResolver()
                        .call(uriCallCsgaccount, "REQ_LOOKUP_LITE_CALL", strTmp, args);
                // A null reply means the request was not accepted. The search controls are reset
                // and the error ends with "(n)", which tells it apart from a null poll reply,
                // "(rn)".
                if (result == null){
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)" );
                } else {
                    // Taken once before the first poll, so the countdown and timeout count from
                    // the start of the request, not from each retry.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // A main-looper handler runs the polls on the UI thread, where the Runnable
                    // may update views directly. The same handler reschedules it.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // The first poll is posted with no delay. Any exception inside run happens
                    // later, outside the surrounding try, so it is not caught by the catch below.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle args = new Bundle();
                            String param_vale = null;

                            // The key is read again on each poll rather than reusing the one from
                            // the request.
                            String strTmp = CsgProviderHelper.getSecureKey();
                            param_vale = strQuestForGPerson;
                            args.putString("s_quest_num", param_vale);
                            param_vale = _Global.getUserEmail();
                            args.putString("s_cuacc", param_vale);
                            Bundle result = null;
                            String strProviderUrl  = "content://com.solverex.csgaccount.contentprovider/";
                            Uri uriCallCsgaccount = Uri.parse(strProviderUrl + "REQ_LOOKUP_LITE_RESULT");
                            result = ctx.getContentResolver().call(uriCallCsgaccount, "REQ_LOOKUP_LITE_RESULT", strTmp, args);
                            if (result == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)" );
                            } else {
                                // Only 8 (not found), 0 (done) and -3 (not ready) are handled. Any
                                // other value ends polling with the progress bar still showing.
                                int i = result.getInt("iResult");
                                if (i == 8) {
                                    // [GPerson code no found]
                                    Toast.makeText(ctx, "Lookup GPerson not found...",Toast.LENGTH_LONG).show();
                                    txtErrorMsg.setText("Not found.");
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                }else
                                if (i == 0) {
                                    txtErrorMsg.setText("Search OK." );
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);

                                    String s_quest_num = result.getString("s_quest_num"); // ข้อมูลกลับมา
                                    String strInf_taxid = result.getString("s_g_person_tax_id"); // ข้อมูลในระบบพอส ที่รอรับ
                                    String strRequestResult = result.getString("ja_list_data"); // ข้อมูลกลับมา

                                    // The returned tax ID must match the current search, ignoring
                                    // case. This rejects a result for an earlier search if the
                                    // user changed the field and searched again under the same
                                    // request number.
                                    if ((strRequestResult == null) || !(strTaxIDForSearch.equalsIgnoreCase(strInf_taxid))) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail." );
                                    } else if (strRequestResult.equalsIgnoreCase("[]")){
                                        // empty result
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found." );
                                    } else {
                                        ContentValues gperson = new ContentValues();

                                        JSONObject json = null;
                                        try {
                                            // Only the first element of the array is used. A JSON
                                            // parse error leaves gperson empty, so it is reported
                                            // as "Not found" below.
                                            JSONArray array = new JSONArray(strRequestResult);
                                            if(array.length() > 0) {
                                                json = (JSONObject) array.get(0);
                                                CsgProviderHelper helper = new CsgProviderHelper();
                                                gperson = helper.toContentValues(json);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if(gperson.size() == 0){
                                            // no usable record in the result
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found." );
                                        }
                                        else{
                                            dbPartner dbp = new dbPartner(ctx);

                                            // While the dialog is open, only the on-screen fields
                                            // are filled, and the user still has to press Yes to
                                            // save. Tax ID, branch and contact fields are not
                                            // changed.
                                            if (boolDialogOpen == true){
                                                // Dialog still open, so set value on GUI.
                                                edtMemBarcode.setText(gperson.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(gperson.getAsString("gperson_name"));
                                                edtCusCode.setText(gperson.getAsString("s_gperson_code"));
                                                editContact.setText(gperson.getAsString("partner_contact"));
                                            }
                                            else {
                                                // With the dialog closed, the result is checked and
                                                // written straight to the voucher head. The branch
                                                // values come from the still-existing EditTexts, and
                                                // nothing is sent to mHandlerCustomer.
                                                String cus_mem_barcode = gperson.getAsString("s_gperson_member_barcode");
                                                String cus_name = gperson.getAsString("gperson_name");
                                                String cus_barcode = gperson.getAsString("s_gperson_code");
                                                String cus_tax_id = strInf_taxid;
                                                String cus_branch = edtB.getText().toString();
                                                String cus_branch_name = edtBName.getText().toString();
                                                String contact_id = "";

                                                if (cus_barcode.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                }
                                                else if (cus_name.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                }
                                                else if (cus_tax_id.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                }
                                                else if (cus_branch.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                }
                                                else if (cus_branch_name.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                }
                                                else{
                                                    dbTransfer dbr = new dbTransfer(getActivity().getApplicationContext());

                                                    dbr.updatePosHead(null,
                                                            cus_mem_barcode,
                                                            cus_barcode,
                                                            cus_name,
                                                            cus_tax_id,
                                                            cus_branch,
                                                            cus_branch_name,
                                                            null, contact_id);
                                                }
                                            }
                                        }
                                    }
                                } else if (i == -3) { // result not ready yet: poll again until timeout
                                    if (boolDialogOpen == true){
                                        // Keeps polling while the elapsed time is under
                                        // intGCM_Timeout seconds. If the dialog is closed, polling
                                        // simply stops without touching the views.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                            // Seconds left, using integer division: with a timeout
                                            // of 30 and 12,345 ms elapsed, 12345/1000 = 12, so 30
                                            // − 12 = 18 is shown.
                                            int sec = (int) ((_Global.intGCM_Timeout) - (System.currentTimeMillis() - lStartTimeLoop) / 1000);

                                            txtCountDown.setText(String.valueOf(sec).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposts this same Runnable one second later.
                                            // lStartTimeLoop and the request number carry over
                                            // unchanged.
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out." );
                                            // Each timeout raises the shared timeout for later
                                            // searches by intGCM_UP, but only while it is below
                                            // intGCM_MaxTimeout. With 30, 20 and 60, it goes 30 →
                                            // 50 → 70 and then stays, so it can end above the
                                            // maximum.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }catch ( Throwable e){
                // Any Throwable from building or sending the request, including a missing
                // provider, is passed to errWaitCsgaccount with the activity's static context and
                // instance.
                AppHelper.errWaitCsgaccount(TransferProdActivity.ctx,TransferProdActivity.thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Dialog for a product line's details, built the same way as the customer dialog through a
     * static factory with fragment arguments. Its fields hold the views and the lookup state
     * (search barcode, request number, open flag) for a product search.
     */
    //endregion
    //region ---- helper for PosDialog ----
    public static class ItemDetailsDialog extends myDialogFragment{
        EditText edtCode;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtPrice;
        EditText edtUnit;
        LinearLayout llRequestGProduct ;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        String strBarcodeForSearch;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        View v;
        /**
         * Starts as the unit argument and is overwritten from edtUnit on confirm, so the field's
         * text at confirm time is what gets saved.
         */
        String sSelectUm = "";
        /**
         * Passed as the unit code to AddPosItem and insertFromBuy, and nothing in this class
         * changes it from the empty string.
         */
        String sUnitCode = "";
        /**
         * boolDialogOpen decides whether polling goes on and whether fields are filled;
         * reqLitecall marks a lookup in flight so a second call is refused until every path of the
         * first has cleared it.
         */
        boolean boolDialogOpen = false;
        /**
         * Reset to null before each automatic search.
         */
        /**
         * strQuestForGProduct is the request id made per call and resent by each poll;
         * strBarcodeForSearch is the barcode sent out and later compared with the reply's barcode.
         */
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * Like the customer factory, it writes the shared static iStyle and iTheme, so the latest
         * call sets the style and theme for all dialogs created afterwards.
         */
        static ItemDetailsDialog newInstance(int num, int theme, Bundle bundle) {
            ItemDetailsDialog f = new ItemDetailsDialog();

            iStyle = num;
            iTheme = theme;

            f.setArguments(bundle);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            boolDialogOpen = true;
            // Applied before any field is bound, so translated texts on the inflated views are in
            // place before the argument values are written.
            getTranslateFromDbItem(v);
            String sName = "", sPrice = "", sQty = "", sCode = "";
            boolean hasCode = false;
            Bundle mArgs = getArguments();
            if (null == mArgs) {
                strBarcodeForSearch = "";
                sName = "";
                sPrice = "";
                sQty = "";
                sCode = "";
            } else {
                strBarcodeForSearch = mArgs.getString("barcode");
                sName = mArgs.getString("pdname");
                sPrice = mArgs.getString("price");
                sQty = mArgs.getString("qty");
                sSelectUm = mArgs.getString("unit");
                sCode = mArgs.getString("code");
                // A non-empty code in the arguments marks an edit of an existing item, and that
                // later skips the duplicate-code check on confirm.
                if (!sCode.isEmpty()) hasCode = true;
            }

            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content, centers it horizontally and keeps it open on
            // outside touches, so only the two buttons can close it.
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
            imgRefreshGProduct = (ImageView) v.findViewById(R.id.imageRefreshGProduct) ;
            // The refresh icon searches again using the barcode currently typed in. It hides
            // itself, shows progress with the timeout as the countdown start, and blanks the item
            // fields before calling RequestGProduct.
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
                    clearItem();
                    RequestGProduct();
                }
            });
            // These are bound after the click listener is registered, but the listener only runs
            // after onCreateView returns, so both fields are set by then.
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // A barcode with no name triggers an immediate search, while a barcode with a name
            // does not. For example, barcode "123" with pdname "" starts a search, but barcode
            // "123" with pdname "Milk" just shows the argument values.
            if( (strBarcodeForSearch!=null) && (!strBarcodeForSearch.isEmpty()) && ( (sName==null) || (sName.isEmpty()))) {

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

            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            dbProduct dbprod = new dbProduct(getActivity());

            // The barcode input is given a limit of 14 and the price uses the global front and
            // decimal digit counts. The quantity passes getPriceFrontDigit for both digit
            // arguments.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit(), _Global.getPriceFrontDigit(), null));

            // With no arguments strBarcodeForSearch is "", so focus starts on the barcode field.
            // Otherwise the barcode is known and the user goes straight to price.
            if (strBarcodeForSearch.isEmpty())
                edtBarcode.requestFocus();
            else
                edtPrice.requestFocus();

            // Runs when the barcode field loses focus and it holds non-blank text. It first tries
            // the local product table with lookup type 0 and falls back to a remote search only
            // when getProd returns null.
            edtBarcode.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(android.view.View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText editText = (EditText) v;
                        if (!edtBarcode.getText().toString().trim().isEmpty()) {
                            Cursor cursor = dbprod.getProd(editText.getText().toString().trim(), 0);
                            if (null != cursor) {
                                // A local hit fills the fields from the s_gprod columns, with cost
                                // price as the price and the purchase unit as the unit.
                                edtBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(cursor.getString(cursor.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(cursor.getString(cursor.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = cursor.getString(cursor.getColumnIndex("s_gprod_umpurch"));
                                edtUnit.setText(sSelectUm);
                                // The quantity defaults to 1, and the barcode, code, unit and name
                                // fields are locked, so only price and quantity stay editable.
                                edtQty.setText("1");
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            } else {
                                    // With no local row, the trimmed barcode becomes the search
                                    // term and the same progress UI as the refresh icon is shown.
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

            // Captures hasCode for use inside the anonymous confirm listener.
            boolean isEdit = hasCode;
            ((TextView) v.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    String barcode = edtBarcode.getText().toString().trim();
                    String pdName = edtProdName.getText().toString().trim();
                    String ss = edtPrice.getText().toString();
                    String qQty = edtQty.getText().toString();
                    String code = edtCode.getText().toString();

                    dbProduct dbProd = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();
                    // Both numbers default to 0. If price fails to parse, the exception skips the
                    // quantity parse as well, so qty stays 0 and the qty check below rejects the
                    // entry unless an earlier check already failed. With a US locale, "1,250.50"
                    // parses to 1250.5.
                    Number priceNel = 0;
                    Number qtyNel = 0;
                    try {
                        priceNel = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(ss);
                        qtyNel = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(qQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Converts each parsed Number to double through its string form, so a Long
                    // result such as 3 becomes 3.0.
                    double price = Double.parseDouble(priceNel.toString());
                    double qty = Double.parseDouble(qtyNel.toString());
                    // The checks run in order: code present, code not already used (new items
                    // only), name present, quantity above 0, unit present. The first failure shows
                    // a Toast and leaves the dialog open with its input intact.
                    if (code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    } else if (!isEdit && dbProd.CheckCode(code)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    } else if (pdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                    } else if (qty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                    } else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                    } else {
                            // Stores the transfer line with 2 as its third argument and an empty
                            // last argument, then records the product through insertFromBuy with
                            // the parsed price and 0.0.
                            new dbTransfer(getActivity().getApplicationContext()).AddPosItem(barcode, pdName, 2,
                                    qty, price, sUnitCode, sSelectUm, null, code,"");

                            _Global.getToday().substring(0, 10);
                            new dbProduct(getActivity().getApplicationContext()).insertFromBuy(barcode, code, sUnitCode, sSelectUm, pdName, price, 0.0);
                        // Uses the same keys as the dialog arguments, so the parent can reopen the
                        // dialog with this Bundle. Price and quantity are sent as the raw text the
                        // user typed, not the parsed numbers.
                        Bundle mArgs = new Bundle();
                        mArgs.putString("barcode", barcode);
                        mArgs.putString("pdname", pdName);
                        mArgs.putString("price", ss);
                        mArgs.putString("qty", qQty);
                        mArgs.putString("unit", sSelectUm);
                        mArgs.putString("code", code);

                        Message msgCallParent = new Message();
                        msgCallParent.obj = mArgs;
                        // The message is delivered to the parent's handler, and only then is the
                        // dialog dismissed.
                        mHandlerItemDetails.sendMessage(msgCallParent);

                        boolDialogOpen=false;
                        dismiss();
                    }
                    // Runs on every path, including validation failures, so each click's helper is
                    // closed.
                    dbProd.close();
                }
            });

            ((TextView) v.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            // With arguments, the product is looked up by barcode using type 0, or by code using
            // type 3 when the barcode is empty. A matching row locks the identity fields and makes
            // the keyboard action on quantity Done.
            if (null != mArgs) {
                String s = "";
                int type = 0;
                if (strBarcodeForSearch.isEmpty()) {
                    s = sCode;
                    type = 3;
                } else {
                    s = strBarcodeForSearch;
                    type = 0;
                }
                Cursor cursor = new dbProduct(ctx).getProd(s, type);
                if ((null != cursor) && (cursor.getCount() > 0)) {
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
         * Loads the translated texts for the "POS_ITEM_DIALOG" screen in the user's language and
         * applies each one to the view whose resource name equals the row's id. If no rows exist,
         * or fewer than 15, the default and empty texts are generated first and the query is
         * repeated.
         */
        private void getTranslateFromDbItem(View v) {

            dbUserProfile dbp = new dbUserProfile(ctx);
            String s = dbp.getMyLanguage();
            dbTranslate dbTsl = new dbTranslate(ctx);
            Cursor c = dbTsl.getAllItemFromActivity("POS_ITEM_DIALOG", s);
            if (c != null) {
                c.moveToFirst();
                int count = c.getCount();
                if (count > 0) {
                    // Fewer than 15 rows is treated as an incomplete set and triggers regeneration
                    // before the rows are applied.
                    if (count < 15) {
                        dbTsl.genTextForPOSItemDialog(null);
                        dbTsl.genEmptyTextPOSItemDialog(s);
                        c.close();
                        c = dbTsl.getAllItemFromActivity("POS_ITEM_DIALOG", s);
                        c.moveToFirst();
                        count = c.getCount();
                    }
                    for (int i = 0; i < count; i++) {
                        String sId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                        String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                        String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 when the layout has no id of that name, so such
                        // rows are skipped.
                        int resID = getResources().getIdentifier(sId, "id", ctx.getPackageName());
                        if (resID > 0)
                            dbTsl.genView(ctx, v, resID, sText, sType, sId, s, "POS_ITEM_DIALOG", cvTextItem.getAsString(sId));
                        c.moveToNext();
                    }
                } else {
                    dbTsl.genTextForPOSItemDialog(null);
                    dbTsl.genEmptyTextPOSItemDialog(s);
                    c.close();
                    c = dbTsl.getAllItemFromActivity("POS_ITEM_DIALOG", s);
                    if (c != null) {
                        c.moveToFirst();
                        int count2 = c.getCount();
                        for (int i2 = 0; i2 < count2; i2++) {
                            String sId = c.getString(c.getColumnIndex("s_translate_item_r_id"));
                            String sText = c.getString(c.getColumnIndex("s_translate_item_text"));
                            String sType = c.getString(c.getColumnIndex("s_translate_item_type"));
                            int resID = getResources().getIdentifier(sId, "id", ctx.getPackageName());
                            if (resID > 0)
                                dbTsl.genView(ctx, v, resID, sText, sType, sId, s, "POS_ITEM_DIALOG", cvTextItem.getAsString(sId));
                            c.moveToNext();
                        }
                    }
                }
                // Reached only when the first query returned a cursor. It closes whichever cursor
                // c refers to last, which after regeneration is the re-queried one.
                c.close();
            }
            dbTsl.close();
        }

        /**
         * Looks the views up again from v and blanks only name, price, quantity and unit. Barcode
         * and code are kept, so the search term stays visible while a search runs.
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

        /**
         * Clears reqLitecall when the fragment is destroyed.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            reqLitecall = false;
        }

        /**
         * Returns false when the device time check fails, a lookup is already running, the secure
         * key is empty or the provider call throws; otherwise true, even when the provider gave no
         * result, in which case the outcome is shown only through the views.
         */
        boolean RequestGProduct() {

            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }

            // The flag is set before any work, so every return and end of polling below must set
            // it back to false or later lookups are blocked.
            if (reqLitecall) return false;
            reqLitecall = true;

            String strSecureKey;

            strSecureKey = CsgProviderHelper.getSecureKey();

            // No call has been made yet, so the flag is cleared and the caller gets false.
            if (strSecureKey.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            Bundle bundleObj = new Bundle();

            // A fresh id per request; the polling runnable sends the same value so the provider
            // can match the result to this call.
            strQuestForGProduct = _Global.getGID("request");

            // The request names the gprod table and the s_g_product_barcode function, and carries
            // the user's email and org code for the provider.
            bundleObj.putString("package_name", _Global.getPackageName());
            bundleObj.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundleObj.putString("s_quest_num", strQuestForGProduct);
            bundleObj.putString("s_priority", "000");
            bundleObj.putString("s_common_tabname", "gprod");
            bundleObj.putString("s_g_product_barcode", strBarcodeForSearch); //ค้นหาด้วยรหัสสินค้า
            bundleObj.putString("s_cuacc", _Global.getUserEmail());
            bundleObj.putString("s_orgcode", _Global.getOrgCode());
            bundleObj.putString("s_function", "s_g_product_barcode");

            // The call method name repeats the URI's last path segment, and the secure key travels
            // as the call's string argument.
            Uri uriLookupCall = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {

                Bundle bundleResult = ctx.getContentResolver().call(uriLookupCall, "REQ_LOOKUP_LITE_CALL", strSecureKey, bundleObj);
                // A null bundle means the request was not accepted; the error text gets the suffix
                // (n), while (rn), (a) and (b) below mark the other failure points.
                if (bundleResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Captured once before the first poll, so the countdown measures from the
                    // start of the lookup, not from each retry.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The handler runs on the main looper, so the runnable can touch the views
                    // directly, and each provider call in it also runs on the UI thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result until it arrives or the timeout runs out
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String strSecureKey;
                            // The key is read again on every poll rather than reusing the one from
                            // the request.
                            strSecureKey = CsgProviderHelper.getSecureKey();

                            Bundle bundleObj2 = new Bundle();
                            bundleObj2.putString("s_quest_num", strQuestForGProduct);
                            bundleObj2.putString("s_cuacc", _Global.getUserEmail());
                            Uri uriLookupResult = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundleResult2 = ctx.getContentResolver().call(uriLookupResult, "REQ_LOOKUP_LITE_RESULT", strSecureKey, bundleObj2);
                            if (bundleResult2 == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // Bundle.getInt returns 0 when the key is absent, so a reply
                                // without iResult takes the same branch as code 0.
                                int iResult2 = bundleResult2.getInt("iResult");
                                // Code 8 stops polling with a toast and the table-not-found
                                // message.
                                if (iResult2 == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (iResult2 == 0) {
                                    reqLitecall = false;

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    bundleResult2.getString("s_quest_num");
                                    String strGProductBarcode = bundleResult2.getString("s_g_product_barcode");
                                    String strJaListData = bundleResult2.getString("ja_list_data");

                                    ContentValues contentValues;
                                    // A reply without list data is shown as error (a).
                                    if (strJaListData == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    } else {
                                        // The reply must be for the barcode asked about, compared
                                        // without case; otherwise error (b) is shown and the
                                        // request row is made visible again.
                                        if (!strBarcodeForSearch.equalsIgnoreCase(strGProductBarcode)) {
                                            txtCountDown.setVisibility(View.GONE);
                                            llRequestGProduct.setVisibility(View.VISIBLE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                            reqLitecall = false;
                                            return;
                                        } else {
                                            // Only the exact text [] counts as an empty list here;
                                            // any other form goes on to JSON parsing.
                                            if (strJaListData.equalsIgnoreCase("[]")) {
                                                gProdProgressBar.setVisibility(View.GONE);
                                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                clearItem();
                                                reqLitecall = false;
                                                return;
                                            } else {
                                                // Starts empty, so a JSON error or a root object
                                                // with no keys leaves size 0 and ends in the
                                                // not-found branch below.
                                                contentValues = new ContentValues();
                                                try {
                                                    JSONArray jaListData = new JSONArray(strJaListData);
                                                    JSONObject jobjData = jaListData.getJSONObject(0);

                                                    if (jaListData.length() > 0) {
                                                        JSONObject jobjDataItem;

                                                        // The upload field holds a JSON object keyed by record id; only the first record is used
                                                        String strDocData = (String) jobjData.get("_plain_app_upload_field");
                                                        // The upload field is itself a JSON string and must
                                                        // be parsed a second time to reach the records.
                                                        JSONObject jObjDataRoot = new JSONObject(strDocData);

                                                        Iterator<String> iterator = jObjDataRoot.keys();
                                                        if (iterator.hasNext()) {
                                                            String strKey = iterator.next();
                                                            jobjDataItem = (JSONObject) jObjDataRoot.get(strKey);
                                                            // Only the record under the first key the iterator
                                                            // yields is turned into ContentValues; any further
                                                            // keys are ignored.
                                                            contentValues = new CsgProviderHelper().toContentValues(jobjDataItem);

                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    // Parse errors are only logged; the empty
                                                    // ContentValues then lead to the not-found message.
                                                    e.printStackTrace();
                                                }


                                                // Example: ja_list_data of
                                                // [{"_plain_app_upload_field":"{}"}] parses but
                                                // yields no key, so size stays 0 and the item fields
                                                // are cleared.
                                                if (contentValues.size() == 0) {
                                                    gProdProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                    clearItem();
                                                    reqLitecall = false;
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    new ContentValues();
                                    // The fields are looked up in v, the dialog's view, and filled
                                    // only while the dialog is open; a reply arriving after close
                                    // is dropped.
                                    if (boolDialogOpen) {


                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) v.findViewById(R.id.editName);
                                        edtPrice =  (EditText) v.findViewById(R.id.editPrice);
                                        edtQty =  (EditText) v.findViewById(R.id.editQty);
                                        edtUnit =  (EditText) v.findViewById(R.id.editTextUnitM);
                                        edtCode =  (EditText) v.findViewById(R.id.editCode);

                                        // Fills name, cost price, purchase unit and code from the
                                        // s_gprod_* columns of the record.
                                        edtProdName.setText(contentValues.getAsString("s_gprod_name"));
                                        edtPrice.setText(contentValues.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(contentValues.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(contentValues.getAsString("s_gprod_barcode"));
                                        // Quantity always starts at 1 for a looked-up product.
                                        edtQty.setText("1");

                                    }

                                    reqLitecall = false;
                                } else if (iResult2 == -3) {
                                    if (boolDialogOpen) {
                                        // Example: with intGCM_Timeout 30 and 12400 ms elapsed,
                                        // 12400 < 30000, so seconds is 30 - 12 = 18 and another
                                        // poll follows in one second.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int seconds = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000L));
                                            txtCountDown.setText(String.valueOf(seconds).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000); //millisec
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                            //time out, no respond from others
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;

                                            reqLitecall = false;
                                        }
                                    } else {
                                        // Once the dialog is closed, polling stops without
                                        // touching the views.
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Any Throwable from building or sending the request clears the flag and is
                // reported with its message.
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Lets the user pick how a sale is paid and sends that choice both to storage and to
     * mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * Holds Cash, CreditCard or PromptPay; onCreateView turns any other incoming value into
         * Cash.
         */
        String sPayType;

        /**
         * Style and theme go into the inherited iStyle and iTheme fields, assigned with no
         * instance, so one call sets them for every instance of the class.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle args) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String init_CreditNumber, init_id, init_otp;
            Bundle args = getArguments();
            // Without arguments the dialog starts as Cash with all three text fields blank.
            if (args == null) {
                sPayType = "Cash";
                init_CreditNumber = "";
                init_id = "";
                init_otp = "";
            } else {
                sPayType = args.getString("payment_type");
                init_CreditNumber = args.getString("credit_number");
                init_id = args.getString("id_card");
                init_otp = args.getString("otp");
            }

            // Touching outside does not close the dialog; it wraps its content and is centred
            // horizontally.
            getDialog().setTitle("Payment Details");

            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            RadioGroup rgRadioGroupGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(init_CreditNumber);
            editid.setText(init_id);
            editotp.setText(init_otp);

            // Checks the radio for the incoming type and shows only its panel: the credit panel
            // for CreditCard, the phone and OTP panel for PromptPay, neither for Cash.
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

            // Tapping Cash stores Cash with blank details and closes at once; this listener also
            // covers a tap on Cash when it is already checked, which the group's change listener
            // does not report.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioCash.isChecked()){
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        // Cash is stored with empty credit, id and OTP, replacing any details kept
                        // from an earlier choice.
                        new dbTransfer(ctx).updatePosPayment(sPayType,"","","");
                        Bundle args = new Bundle();
                        args.putString("payment_type", sPayType);
                        args.putString("credit_number", "");
                        args.putString("id_card", "");
                        args.putString("otp", "");
                        Message msg = new Message();
                        msg.obj = args;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    }
                }
            });

            // Only a switch to Cash is committed here; CreditCard and PromptPay just change the
            // type and the visible panel and wait for the Yes button.
            RadioGroup.OnCheckedChangeListener radio_listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);

                            new dbTransfer(ctx).updatePosPayment(sPayType,"","","");
                            Bundle args = new Bundle();
                            args.putString("payment_type", sPayType);
                            args.putString("credit_number", "");
                            args.putString("id_card", "");
                            args.putString("otp", "");
                            Message msg = new Message();
                            msg.obj = args;
                            mHandlerPaymentDetails.sendMessage(msg);

                            dismiss();
                            break;
                        case R.id.radioCredit:
                            // do operations specific to this selection
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);

                            break;
                        case R.id.radioPrompt:
                            // do operations specific to this selection
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            };
            rgRadioGroupGroup.setOnCheckedChangeListener(radio_listener);

            TextView mBtnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Yes checks the fields the chosen type needs and commits only when they are filled,
            // keeping the dialog open otherwise.
            mBtnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the credit number is trimmed; id and OTP are stored exactly as typed.
                    String sCreditNumber = editCredit.getText().toString().trim();
                    String sID = editid.getText().toString();
                    String sOTP = editotp.getText().toString();

                    dbTransfer dbObj = new dbTransfer(ctx);

                    boolean ck;
                    if (radioCash.isChecked()) {
                        ck =true;
                    }else if (radiocredit.isChecked()) {
                        // A CreditCard payment needs a card number; focus moves to the empty
                        // field.
                        if (sCreditNumber.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            ck =false;
                        }else {
                            ck =true;
                        }
                    }else if (radioPrompt.isChecked()) {
                        // PromptPay needs both a phone number and an OTP, checked in that order,
                        // so a missing phone is reported first.
                        if (sID.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            ck =false;
                        }else if (sOTP.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            ck =false;
                        }else {
                            ck =true;
                        }
                    }else{
                        ck=true;
                    }
                    // All four values are stored and sent whatever the type, so text left in a
                    // hidden panel is kept along with the chosen type.
                    if (ck) {
                        dbObj.updatePosPayment(sPayType, sCreditNumber, sID, sOTP);
                        Bundle args = new Bundle();
                        args.putString("payment_type", sPayType);
                        args.putString("credit_number", sCreditNumber);
                        args.putString("id_card", sID);
                        args.putString("otp", sOTP);
                        Message msg = new Message();
                        msg.obj = args;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    }

                }
            });
            // No closes the dialog without storing or sending anything, so the earlier payment
            // choice stays in effect.
            TextView mBtnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            mBtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;

        }

    }
    //endregion
}
