/*
 * Builds the purchase credit-note screen: onCreate loads the default user and company checks,
 * clears the temporary credit-note table unless the page is view-only, and sets the VAT mode from
 * company data and a saved option. OnclickSell opens ProductMetro for a result and installs
 * mHandlerDel, which removes the last item row and subtracts it from the running totals.
 * timerRunnable polls _gb for finished barcode lines. SaveLoopRunnable repeats
 * SaveTransaction until it succeeds or gives up. Static handlers, ctx and thisapp expose this
 * instance to other classes, so they only point at the most recently created activity.
 */
package com.solverex.crystalpos;

import android.Manifest;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.content.res.Configuration;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.app.DialogFragment;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import android.annotation.SuppressLint;
import org.json.JSONArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import java.util.Iterator;

/*
 * Runs the screen for entering a purchase credit note. Its parts are the item table, supplier
 * selection, document date, VAT-inclusive toggle, a wrapping list of receiver addresses, clipboard
 * paste and the options menu. The item delete path and the supplier picker talk back to this
 * screen through the static handlers mHandlerDel and mHandlerCustomerMetro. OnclickSellList and
 * OnclickCusMetro install those handlers, so a message only has its intended effect after the
 * matching click. Item deletes change the running totals dSumQty and dTotalPaidAmt, and then
 * RefreshAllItems redraws from them. The address chips are placed by RedrawLayout, which fills
 * intReceiverListTotalWidth and boolJustNewLine for setEditTextPosition to read.
 */
/**
 * Every editing action first checks _Global.boolPageViewOnly; when it is true, the action only
 * shows a "Page View Only" toast.
 */
/*
 * Runs the screen for a buy credit note document: it records cash received by note taps, saves the
 * transaction after a date check, and cancels, closes, prints or shares an existing document. Most
 * work starts from onOptionsItemSelected, which splits on _Global.boolPageViewOnly. In edit mode,
 * Done and the non-view-only print path both run the same check chain: automatic-time check, then
 * input validation on Done, then a start-date comparison, then SaveTransactionWithTip. In
 * view-only mode the stored document is read from dbBCNTemp and may be cancelled, closed or
 * rendered as a JPG. The static ctx and the menu0 field must be set before the dialogs and
 * SwitchEncrypt use them.
 */
/*
 * Screen for creating or viewing a buy credit note. It builds the document number from a local
 * counter, a saved preference and, when that preference is absent, a last-number request to the
 * server. It fills the header, customer, return options, images and payment panel from the first
 * row of dbBCNTemp. It splits the received amount between cash and credit, and it starts barcode
 * scans and a customer dialog. Fields such as img, boolChangeImg and the static dfRunning, sCode,
 * iSCAN and mHandlerCustomer are shared between these steps, and dfRunning must be set before a
 * number is built.
 */
/*
 * Handles a purchase credit note screen: onActivityResult routes every returned result (barcode
 * and QR scans, gallery, crop and camera images, wallet QR payment, bank account choice) to local
 * database helpers and the screen. Scans resolve either a partner, written into the dbBCNTemp
 * header, or a product, added as an item. The double fields hold the running totals, which
 * reCalculate derives and displays, and setDeposit limits the deposit before calling it. Help-tip
 * state is kept per user email in dbCookie and mirrored in the options menu icon, so menu0 must
 * exist before the help-tip methods run.
 */
/**
 * Totals, scan mode and image state live in instance fields shared by the result handler, the
 * deposit logic and the recalculation, so the order in which these methods run changes what is
 * shown.
 */
/*
 * Gates item deletion, clearing all items and saving a transaction behind an optional help tip.
 * When _Global.getHelpTip() is 0, RunByHelpTip packs the action code and its texts into the shared
 * bundleHelpTipSet and opens a HelpTipDialog wired to mHandlerHelpTip; otherwise it calls
 * runAction straight away. The same bundle also carries the row tag under PARAM1 from
 * DeleteItemWithTip to Clear1Item, so the tag must be stored before the "clear_1_item" action
 * runs. Saving is always deferred by posting SaveLoopRunnable 100 ms later, either directly or
 * after the user confirms a warning about a short payment.
 */
/*
 * Records a buy credit note. Pending slip items and a pending header are read from the dbBCNTemp
 * store and written to dbBCN under a document number built from the on-screen book and running
 * fields. If the deposit box is ticked, each item is also copied to dbDeposit under a newly
 * numbered deposit document. Item rows are written first. Payment items are saved next, then the
 * header is inserted. Only a successful header insert marks the referenced purchase document
 * through updateDocRef and lets the screen reset and close. The amount fields are read as they
 * stand at save time. Two static handlers let the item-details dialog ask this screen to refresh
 * or rescan.
 */
/**
 * Screen state lives in plain fields that SaveTransaction reads directly. Each save therefore
 * depends on those fields having been filled in before it is called.
 */
/*
 * Shows a buy-credit-note item table with a collapsible totals panel and payment fields, and keeps
 * the items in dbBCNTemp. Tapping a row reads its TextViews back into a Bundle (barcode, code,
 * name, unit and the "qty @ price" text split apart). In edit mode the Bundle goes to an
 * ItemDetailsDialog fragment; when _Global.boolPageViewOnly is set it is shown in a read-only
 * AlertDialog instead. Adding and deleting items write through dbBCNTemp and then call
 * RefreshAllItems, which empties the table and calls ReloadAllItems. ResetItems zeroes the total
 * and received fields, clears the payment labels and resets the dbBCNTemp tables together.
 */
/*
 * Rebuilds the screen's item table and money fields from the dbBCNTemp store, in one of two modes
 * picked by _Global.boolPageViewOnly. In read-only mode it reads a saved header row and its item
 * rows, fills customer, VAT, return, payment, invoice-reference and image views, and locks the
 * inputs. In operation mode it reads the working item rows and header, sets the VAT controls and
 * records the VAT-out choice in dbOptionCookie. Both modes inflate one table row per item and add
 * each row's quantity and amount into shared double fields. VAT, the net-of-VAT amount, the amount
 * due after the deposit and the change are then derived from those fields and shown.
 */
/**
 * Activity whose item table and totals are rebuilt by ReloadAllItems; the double fields below keep
 * the results of the last rebuild for the rest of the class.
 */
/*
 * Runs the screen for a buy credit note. It collects payment details through a dialog fragment,
 * formats the money inputs, and attaches up to three pictures: the purchase invoice, the customer
 * and the payment. Each picture sits in a slot of img, indexed by Image1 minus one.
 * OnclickTakePhoto opens the attach dialog for one slot, and the menu from onClickAddPhoto starts
 * the camera, the gallery, a rotation or a removal. Those paths leave their bitmap in tmpBill and
 * their bytes in img1. The dialog's confirm button writes tmpBill into the slot and,
 * Base64-encoded, into the matching column of the dbBCNTemp table. Image1, img1, tmpBill, img and
 * boolChangeImg are therefore shared state, and img and boolChangeImg must already hold an entry
 * for a slot before its dialog opens.
 */
/*
 * Drives the buy-credit-note screen by reading its checkboxes and text fields and writing header
 * flags and payment rows into the temporary dbBCNTemp store, or into dbBCN when editing. It
 * launches the product, invoice and deposit pickers. Running totals and received amounts are kept
 * in instance fields that the payment saver and the row-delete handler both read and change. The
 * static handlers mHandlerInvList and mHandlerDel are replaced each time their launching click
 * runs, so another screen can post a message to trigger a refresh or the removal of the last item
 * row. Lifecycle order matters: onStart schedules the timer once, onPause keeps the return flag
 * and remark, and onDestroy saves payment rows and cancels the timer.
 */
/*
 * Manages the payment section of the credit-note purchase screen. RefreshPayment3 rebuilds the
 * four payment checkboxes and their amount, card and account fields from stored payment rows:
 * editable rows in normal mode, and view rows or a header row when _Global.boolPageViewOnly is
 * set. setUpRadioType either locks the checkboxes or wires listeners that save the chosen type
 * with updatePosPayment and enable only the matching inputs. onClickWallet and onClickQRPrompt
 * check the selection, the item count and the total before starting a barcode scan or a QR payment
 * request, whose request number is kept in sq for later reloads.
 */
/*
 * Backs an entry screen where products are added from a local search, cash and credit-card amounts
 * are checked, VAT-inclusive or VAT-exclusive pricing is chosen, and a QR payment is requested.
 * LoadItemFromCloud posts a runnable to the main thread that calls an external content provider
 * every 300 ms for up to 30 seconds. On success it hands the returned QR code to
 * GenQrcodeActivity; a "-1" status shows a sign-up dialog instead. The static ctx and thisapp
 * fields are shared with that runnable, the database helpers and the error helper. Child screens
 * are started with request codes QR_PAYMENT, 51 and 4, so their results come back keyed by those
 * codes.
 */
/*
 * Collects customer details for a credit-note purchase and keeps them in the temporary credit-note
 * head. Fields are filled from the launch arguments, from the local partner table, or from a
 * lookup through another app's content provider. The lookup runs in two steps.
 * REQ_LOOKUP_LITE_CALL submits a request tagged with a quest number, then a main-thread runnable
 * polls REQ_LOOKUP_LITE_RESULT once a second until a result arrives or _Global.intGCM_Timeout runs
 * out. The static fields ctx, mHandlerCustomer and thisapp are read directly by the nested
 * dialogs, so they must be set before either dialog is shown.
 */
/**
 * Activity whose static fields act as shared state for its nested dialog fragments, which have no
 * reference to an activity instance of their own.
 */
/*
 * Builds a dialog for entering or editing one item line: barcode, code, name, price, quantity and
 * unit. View creation fills the fields from the fragment arguments, reads stored quantity and
 * price caps when an existing line is edited, and looks up the product locally, calling
 * RequestGProduct when no product is found. The confirm button validates the input, adds the line
 * through dbBCNTemp, records a priced product through dbProduct, posts the entered text to the
 * static handler and closes. The static context and handler must be set before the dialog is
 * shown, because every database helper, toast and the result message use them.
 */
/*
 * Supports a credit-note purchase screen with two dialogs. ItemDetailsDialog looks up a product by
 * barcode through another app's content provider. It sends one lookup request, then polls for the
 * result on the main thread once a second, and on success fills the dialog's item fields from the
 * first returned record. PaymentDetailsDialog lets the user choose cash, credit card or PromptPay,
 * checks the fields that choice needs, stores it through dbBCNTemp and passes it back as a Bundle
 * inside a Message to the static mHandlerPaymentDetails. Both dialogs reach the activity only
 * through the static ctx, thisapp and mHandlerPaymentDetails, so these must be set before either
 * dialog is used.
 */
public class BuyCreditNoteActivity extends AppCompatActivity{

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
    static final String BD_UNIT = "unit";

    /**
     * Set in onCreate to the newest instance; it keeps that activity reachable until another
     * instance replaces it.
     */
    /**
     * Shared statically so the poll runnable and AppHelper can reach this activity; it is not
     * assigned in the code here, so it must be set before LoadItemFromCloud runs.
     */
    /**
     * Passed to AppHelper.errWaitCsgaccount when the first lookup call throws.
     */
    /**
     * Kept static so the nested static dialog classes can reach a context and the activity without
     * an outer instance; ItemDetailsDialog passes thisapp to the error handler.
     */
    static AppCompatActivity thisapp;
    static final int METROSTYLE=4;
    static final int PICK_CUSTOMER_REQUEST = 1;  // The request code
    static final int SCAN_BARCODE=2;
    static final int SCAN_MEMBER_BARCODE=3;
    static final int SCAN_WALLET = 0x14;
    private TextView txtCusName,txtCusBarcode;

    /**
     * Static context used by the database helpers, the date dialog and the toasts; it must be
     * non-null before any of them runs.
     */
    /**
     * Static context used by the help-tip and cancel dialogs. A null value would make those
     * handlers fail.
     */
    /**
     * Static, so the first-run dialog listener's dbCookie uses whatever context was last stored
     * here, not necessarily this instance.
     */
    /**
     * Static context read by the row-delete handler when it builds a dbBCNTemp.
     */
    /**
     * Context that the click listeners and QRPayment pass to the database helpers, instead of the
     * activity reference used elsewhere.
     */
    /**
     * Passed to the Intent constructor, dbCsgsysPayment, dbProduct and AppHelper, so it must be
     * set before polling or product search.
     */
    /**
     * Context used by the dialogs for toasts and for every content resolver call, including calls
     * made after the dialog is dismissed.
     */
    /**
     * Shared by every dialog instance and used for dbBCNTemp, dbCookies, dbProduct and all toasts,
     * so it must be assigned before onCreateView runs.
     */
    static Context ctx;
    static ContentValues cvTextItem;
    ContentValues cvText;
    public static Handler mHandlerInvList;
    public static Handler mHandlerScanMore;
    /**
     * Any message sent to this handler makes the header refresh; OnclickCusMetro assigns it.
     */
    public static Handler mHandlerCustomerMetro;
    /**
     * Replaced every time an item dialog is opened. Any message it receives makes the screen
     * reload its item list. It is static, so it is reachable without a reference to this activity.
     */
    /**
     * Static, so it is shared by all instances of this activity; onClickItemDetails reassigns it
     * on every row tap.
     */
    /**
     * After a confirmed entry it receives a Message whose obj is a Bundle with the keys barcode,
     * pdname, price, qty, unit and code, holding the text as typed.
     */
    static Handler mHandlerItemDetails;
    /**
     * Static handler that re-reads the header on any message it receives. It is replaced each time
     * the customer dialog opens, on the thread that handled the click.
     */
    /**
     * Receives a Message whose obj is a Bundle of the confirmed customer fields when OK passes
     * validation.
     */
    static Handler mHandlerCustomer;
    /**
     * Static handlers set up by onClickPayment: a message to the first calls RefreshPayment3, and
     * a message to the second calls SaveTransaction.
     */
    /**
     * Receives the chosen payment from PaymentDetailsDialog, with a Bundle in each message's obj.
     * Nothing in this class assigns it, so it must be set before the dialog's buttons are used, or
     * sendMessage throws a NullPointerException.
     */
    static Handler mHandlerPaymentDetails;
    static Handler mHandlerPaymentDetailSave;
    static Handler mHandlerUnit;
    /**
     * Customer code from the last RefreshHeader, held statically so it is shared across instances.
     */
    /**
	 * Static, and read only when the partner-picker handler fires, so it pairs the scanned QR code
	 * with whatever partner code it holds at that moment.
	 */
    static String sCode;
    /**
     * Starts as a handler that ignores messages; OnclickSellList replaces it with the row-delete
     * logic.
     */
    /**
     * Replaced by a row-deleting handler every time OnclickGroupProd runs.
     */
    public static Handler mHandlerDel = new Handler();
    static Handler mHandlerHelpTip;
    static boolean isDownload = false;
    ProgressBar gProdProgressBar;
    TextView txtErrorMsg;
    TextView txtCountDown;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    /**
	 * Static fallback image Uri used when a pick or crop result carries no data; the camera branch
	 * sets it.
	 */
    private static Uri fileUri = null;
    /**
     * Formatter for the running number. It is static and never assigned here, so it must be set
     * before ResetXSactRunning runs.
     */
    static DecimalFormat dfRunning;
    /**
     * Kept equal to the code passed to BarcodeLibZxing.onScan: 2 for a product scan, 3 for a
     * customer scan.
     */
    /**
	 * Chooses how a scan result is handled: 3 looks up a partner, 20 pays from a wallet, and any
	 * other value adds a product.
	 */
    /**
     * Request code handed to BarcodeLibZxing.onScan; being static, the value 20 set by scanWallet
     * stays after the scan.
     */
    static int iSCAN=2;

    /**
     * Options menu whose action_done item is shown or hidden by payment type; RefreshPayment3
     * checks it for null, so it may run before the menu exists.
     */
    private Menu menu0;
    int mDay,mMonth,mYear;
    String sInvSelect;

    /**
     * Running totals that mHandlerDel adjusts when a row is removed, so any code that adds rows
     * must keep them in step with the table.
     */
    /**
     * Running quantity total; the delete handler lowers it by the removed row's quantity.
     */
    /**
     * Running amount total; the delete handler lowers it by quantity times unit price of the
     * removed row.
     */
    /**
     * VAT percentage written to the header, formatted to two decimals, and passed to
     * AppHelper.mapVatCode. It starts at 7.
     */
    // Summary
    /**
     * Running totals, set back to zero by ResetItems.
     */
    /**
     * Percent rate. It stays 7 until a header row supplies one, and is forced to 0 for VAT type
     * "4". With 0 both VAT formulas give zero VAT.
     */
    /**
     * VAT part of the total. It is taken out of the total when VAT is included and added on top
     * when it is excluded.
     */
    /**
     * The delete handler lowers dSumQty and dTotalPaidAmt by the removed row's quantity and
     * amount. dTotalPaidAmt is also the amount saved for Transfer and Wallet rows, and
     * dTotalDiffDeposit is the fallback amount in edit mode when a received amount is zero.
     */
    /**
     * Total that onClickWallet requires to be above zero; it is only read in this code.
     */
    double dSumQty=0.0,dTotalPaidAmt=0.0,dTotalEarnedAmt=0.0,dVATRate = 7.0,dVATAmt=0.0;
    /**
     * Running total of cash received. Each note button adds to it, then calBank rebuilds it from
     * the note counters. clearChangeAmt and clearEditCash reset it to zero.
     */
    /**
     * Amount the cash and credit entries are measured against; showBigChange clamps payments to it
     * and shows it when nothing has been received.
     */
    /**
     * Sum of the cash and credit parts, recomputed by showBigChange and loaded from the saved
     * payment in view-only mode.
     */
    /**
     * Received minus dTotalDiffDeposit; positive means more was entered than the total.
     */
    /**
	 * Amount still due after the deposit. reCalculate floors it at zero, and the wallet and
	 * transfer payments charge exactly this value.
	 */
    /**
     * Compared in runAction against dChangeAmt by absolute value to decide whether a negative
     * change may be saved without a warning.
     */
    /**
     * Fallback amount for the payment and credit-note header columns, used whenever dReceivedAmt
     * is exactly 0.
     */
    /**
     * When non-zero, this replaces dTotalDiffDeposit as the recorded payment and credit-note
     * amount. A save is refused when both this and dTotalPaidAmt are zero or negative.
     */
    /**
     * dSumQty and dTotalPaidAmt are reset to 0 before each item loop and then summed row by row.
     * dTotalPaidAmt is later raised by the VAT when VAT is excluded.
     */
    /**
     * Amount still due once dDeposit is subtracted from the paid total. If that result is zero or
     * negative, it is replaced by the received amount or by 0.
     */
    /**
     * Amount sent as s_total_price by QRPayment and required by onClickQRPrompt to be above zero;
     * view-only mode compares it with the cash row.
     */
    /**
     * Cash amount taken from the header row in the view-only fallback of RefreshPayment3.
     */
    /**
     * Added to the cash shown in view-only mode when the cash row equals dTotalDiffDeposit.
     */
    /**
     * Sent to GenQrcodeActivity as the "q_price" extra when the provider returns status "1".
     */
    double dTotalDiffDeposit=0.0,dReceivedAmt=0.0,dChangeAmt=0.0;

    /**
     * Written as the total earned amount instead of dTotalEarnedAmt when boolInclude is false.
     */
    /**
     * Copy of dTotalEarnedAmt, assigned in both VAT branches.
     */
    double dTempAmt=0;

    /**
     * Subtracted from the paid total; ReloadAllItems only reads it.
     */
    double dDeposit = 0.0,dDepositBalance = 0.0,dDepVatRate=0.0;

    String strToday,strXSactBook,strXSactSuffix,strMobilePosRefType;
    /**
     * A non-empty value blocks changing the supplier in OnclickCusMetro; it must be non-null
     * there, or isEmpty throws.
     */
    /**
     * gidReferenceOld is the reference of the selected invoice, and gidReferenceNew is the one
     * that currently applies to the typed invoice number.
     */
    /**
     * An empty value lets the user change cash or credit; any other value makes onClickCashCredit
     * restore the stored choice. It must be non-null before that click, because isEmpty is called
     * on it.
     */
    /**
     * When non-empty, onClickSetVat refuses to change the VAT mode.
     */
    String gidReferenceNew,gidReferenceOld;

    /**
     * iMemRowCount is the row count mHandlerDel uses to find the row to delete, at index
     * iMemRowCount-1.
     */
    /**
     * Number of item rows; the delete handler always removes the row at iMemRowCount - 1.
     */
    /**
     * Per-note counters of received banknotes. calBank multiplies each counter by its face value.
     * iMemRowCount is only read in onClickBigChangeAmt.
     */
    /**
     * When this is zero and the page is editable, onResume reloads the items, header and payment;
     * ResetItems sets it back to zero.
     */
    /**
     * Received counters, zeroed together in ResetItems.
     */
    /**
     * Set to the number of item rows read on the last load.
     */
    /**
     * Counts of received notes per denomination. They are all reset to zero when the cash amount
     * is confirmed with the keyboard's Done action.
     */
    /**
     * Item row count; the delete handler removes the child at index iMemRowCount - 1, the last
     * row.
     */
    int iMemRowCount=0,iReceived1000=0,iReceived500=0,iReceived100=0,iReceived50=0,iReceived20=0;
    /**
     * One-based position of the tapped row, taken from the row's tag; the child index is this
     * minus one.
     */
    int intSelectedItem=0;

    Bundle bundleHelpTipSet=new Bundle();
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM="clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM="clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS="save_trans";

    /**
     * Number of address chips. It is also the insert index in add1RecAddress, so new chips go
     * before the trailing edit field.
     */
    /**
     * Width left for receiver chips once the label is taken off; set on every window focus change.
     */
    /**
     * Width of the last chip row, computed by RedrawLayout and compared against the parent width
     * in setEditTextPosition.
     */
    int intCUACCCount1=0,intCUACC_ReceiverBlockWidth=0,intReceiverListTotalWidth=0;
    /**
     * False only when RedrawLayout's last placed child stayed on the current row;
     * setEditTextPosition does nothing while this is true.
     */
    /**
     * Whether prices include VAT; changed by the checkbox before RefreshAllItems recomputes the
     * items.
     */
    /**
	 * Selects the VAT mode in reCalculate: true treats dTotalPaidAmt as already including VAT,
	 * false adds VAT on top of it.
	 */
    /**
     * True means the header's vat-included flag comes from the company book setting and the earned
     * total comes from dTotalEarnedAmt. False means "N" and dTempAmt.
     */
    /**
     * True means item prices already contain VAT; a header value of "N" sets it false, and VAT is
     * then added on top. The default is true.
     */
    /**
     * True means prices include VAT, matching cookie value "0"; onClickSetVat keeps it in step
     * with the rdVatIN/rdVatOut radio buttons.
     */
    boolean boolJustNewLine =true,boolInclude=true;
    EditText edtCUACC1;

    Handler handlerReport=new Handler();

    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
    // ACTIVITY FOR RESULT
    int CAMERA_CAPTURE=11;
    int SELECT_FILE=12;
    /**
     * Request codes for startActivityForResult: 13 for the crop chooser and 15 for the deposit
     * list.
     */
    int CROPED_IMAGE_OK=13;
    /**
     * Request code passed to startActivityForResult for the gallery chooser; CAMERA_CAPTURE plays
     * the same role for the camera.
     */
    int REQ_CODE_PICK_IMAGE=14;
    /**
     * Records whether the pending storage permission request came from the gallery icon (true) or
     * the camera icon (false).
     */
    /**
     * Records which action was waiting for storage permission: false for the camera, true for the
     * gallery.
     */
    boolean boolCemareOrGallery =false;
    /**
     * Slot currently being edited: 1 is the invoice picture, 2 the customer picture and 3 the
     * payment picture. The confirm button resets it to 0 after a successful save.
     */
    int Image1;
    ImageView image1,Metro;
    /**
     * Holds the JPEG bytes of the attached image; clearing it stores the placeholder picture's
     * bytes, not null.
     */
    byte[] img1=null;



    /**
     * Image slots 0, 1 and 2 (main, customer, transfer). setImgBillFromData uses set, which
     * replaces and never grows the list, so three entries must exist before RefreshHeader runs.
     */
    /**
     * Image slots read by index; slot 2 decides whether the deposit photo view is shown.
     */
    /**
     * One slot per image, maxImage in total; boolChangeImg marks which slots were filled from
     * dbImage.
     */
    ArrayList<byte[]> img = new ArrayList<byte[]>();
    /**
     * One flag per image slot, set to true when setImgBillFromData loads a picture into that slot
     * of img.
     */
    /**
     * Indexed in parallel with img: slot 0 is the main image, 1 the customer image, 2 the transfer
     * image. A true flag makes SaveTransaction read img at that index, so img must hold an entry
     * for every flagged slot.
     */
    /**
     * Per-slot flags, indexed like img, set when a slot's picture was replaced or rotated and
     * cleared when it was emptied.
     */
    boolean[] boolChangeImg;
    boolean boolChangeImg1=false;
    int maxImage=3;

    int DEPOSIT_LIST=15;
    final String GET_DEPOSIT="get_deposit";
    String sDepositDoc="เอกสารมัดจำ";
    /**
     * Chooses which of two fixed VAT-status labels is mapped to the header's VAT type. The VAT
     * rate column is written only when this is true.
     */
    /**
     * Set only in operation mode: false for VAT type "4", true otherwise.
     */
    boolean boolInVat=false;
    String sComVatSystem="";
    /**
     * Holds the inverse of the state SwitchEncrypt will apply next. SwitchEncrypt flips it after
     * every call.
     */
    boolean isLock=false;
    int lastRunning=0;
    /**
     * Failure count for SaveLoopRunnable.
     */
    int intTrySavingCount=0;

    // retries saving every second, gives up after the third failed attempt
    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (SaveTransaction() <= 0)
            {
                // Post-increment makes the test see 0, then 1, then 2, so the toast appears only
                // on the third failure. The count is reset to 0 there, so a later save gets its
                // own three tries.
                if (intTrySavingCount++ > 1)
                {
                    intTrySavingCount=0;
                    Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Posts to the current thread's looper. Nothing is posted after a success, so
                    // the loop ends there.
                    new Handler(Looper.myLooper()).postDelayed(this, 1000);
                }
            }
        }
    };

    boolean isImageFitToScreen=false;
    /**
     * Latest picked, decoded or shrunk bitmap. The confirm button saves it when it is non-null and
     * clears the slot when it is null.
     */
    Bitmap tmpBill=null;
    int maxRequiredSize=300;
    String s="";
    /**
     * Start time of the current key-capture window and the characters buffered since then.
     */
    long timereceive=0;
    boolean isRefresh=false;
    final Handler timerHandler=new Handler();

    // polls the scanner input and adds the item once a full line has been read
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Once isRefresh is false the loop stops reposting itself, and it must be posted again
            // to resume.
            if (isRefresh)
            {
                // A barcode only counts once a CR or LF has arrived, so partly typed input is left
                // in lastBarcode for a later tick.
                if (!_gb.lastBarcode.isEmpty()
                        && (_gb.lastBarcode.indexOf('\r') != -1 || _gb.lastBarcode.indexOf('\n') != -1))
                {
                    // Line ends are removed before lookup, so "12345\r\n" is passed as "12345".
                    // lastBarcode is then cleared so the same scan is not added twice.
                    String sBarcode = _gb.lastBarcode.replace("\r", "").replace("\n", "");
                    SetNewItem(sBarcode);
                    _gb.lastBarcode = "";
                }
                // Polls every 300 ms while refreshing is on.
                timerHandler.postDelayed(this, 300);
            }
        }
    };

    /**
     * Set to true only after the header insert returns a positive result.
     */
    /**
     * When true, onPause and onDestroy skip writing the screen state back to the store.
     */
    boolean isSave=false;
    /**
     * Received cash and credit amounts; SavePaymentItem in edit mode uses them, and falls back to
     * dTotalDiffDeposit when they are zero.
     */
    /**
     * Amount of the last Cash row read; if several Cash rows exist, the later one overwrites the
     * earlier.
     */
    double dReceivedCashAmt=0.0;
    /**
     * Amount of the last CreditCard row read, overwritten the same way as the cash amount.
     */
    double dReceivedCreditAmt=0.0;
    int QR_PAYMENT=16;
    String sq="";
    /**
     * Set once a QR request is issued; while it is true, QRPayment only shows a wait message
     * instead of sending another request.
     */
    /**
     * Gate for the poll loop: each run exits at once while this is false, and every final outcome
     * sets it back to false, which also stops re-posting.
     */
    boolean reqLitecall=false;


    View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgTakePhoto) {
                // On API 23 and later the storage permission must be granted at runtime; on older
                // versions the intent starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //marshmallow
                {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        cameraIntent();

                    } else {
                        // Remembers that the camera was the action that asked for permission.
                        boolCemareOrGallery =false;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);
                    }

                } else
                    cameraIntent();

            } else if (id == R.id.imgSelectPhoto) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) //marshmallow
                {
                    if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        galleryIntent();

                    } else {
                        boolCemareOrGallery =true;
                        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE,1);//คลิกตัวเลือกเลือกรูปภาพ
                    }

                } else
                    galleryIntent();
            }else if (id == R.id.imgRotate){
                onClickRotate();
            } else if (id == R.id.imgClear){

            // Clearing resets the view to the placeholder drawable and re-encodes it as JPEG at
            // quality 100, so img1 always holds some image bytes. tmpBill is dropped.
            image1.setImageResource(R.drawable.change_attach);
            Bitmap bm111 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            ByteArrayOutputStream baos111 = new ByteArrayOutputStream();
            bm111.compress(Bitmap.CompressFormat.JPEG, 100, baos111);
            img1 = baos111.toByteArray();
            tmpBill=null;

            }
        }
    };

    final int SELECT_ACCOUNT=51;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the default user before the layout and the database-backed checks below run.
        CsgProviderHelper.getDefaultUser(BuyCreditNoteActivity.this);
        setContentView(R.layout.activity_bcn);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Static references are set before the helpers run, because handlers and other classes
        // reach the activity through them.
        ctx=this;
        thisapp=this;


        setImageDefault();
        // May show a dialog but does not stop onCreate, so the rest of setup still runs when no
        // company row exists.
        checkCompanyProfile();
        setCvTextDefault();

        setTitle("ลดหนี้ซื้อ");

        // Rows left in the temporary credit-note table are cleared only when editing; in view-only
        // mode they are kept so they can be shown.
        if (!_Global.boolPageViewOnly)
        {
            dbBCNTemp clearDb = new dbBCNTemp(this);
            clearDb.resetView();
        }

        Metro = findViewById(R.id.MetroProduct);

        // Pattern used for running document numbers.
        dfRunning = new DecimalFormat("*0####0");

        setUpRadioType();
        setMoneyAndInv();

        ResetXSactRunning();

        String strPkgName=_Global.getPackageName();

        if (_Global.boolPageViewOnly)
        {
            // In view-only mode the VAT-inclusive checkbox cannot be changed, and the VAT rows are
            // hidden when the company lookup returns true.
            CheckBox ckBox=(CheckBox)findViewById(R.id.CheckInclude);
            ckBox.setEnabled(false);

            dbCompany myVatDb=new dbCompany(this);
            boolean boolIsNoSystem=myVatDb.getVatTypeByCompany();

            if (boolIsNoSystem)
            {
                TableRow rowVATTable=(TableRow)findViewById(R.id.rwVatTable);
                TableRow rowVATSubTable=(TableRow)findViewById(R.id.rwVatRate);

                rowVATTable.setVisibility(View.GONE);
                rowVATSubTable.setVisibility(View.GONE);
            }


        }
        else
        {
            ContentValues cv= new dbCompany(this).getVatByCompany2();
            TextView txtVatRate =(TextView)findViewById(R.id.textVATRate);

            // Rate and VAT type come from the company record. They drive the label, the inclusive
            // flag and, for companies outside the VAT system, a rate of zero.
            dVATRate = cv.getAsDouble("s_company_vat_rate");
            String sTypeVAT = cv.getAsString("s_company_vat_is_out");

            sComVatSystem = cv.getAsString("s_company_in_vat_system");

            RadioGroup rdGroup=(RadioGroup)findViewById(R.id.rdGroupVat);

            // Compared against a fixed label stored in the company record. On a match the VAT
            // choice and VAT rows are hidden, and the rate is forced to 0 so no VAT is added.
            if (sComVatSystem.equalsIgnoreCase("ไม่อยู่ระบบภาษีมูลค่าเพิ่ม"))
            {
                rdGroup.setVisibility(View.GONE);
                boolInVat=false;
                dVATRate = 0.0;

                TableRow rowVATTable=(TableRow)findViewById(R.id.rwVatTable);
                TableRow rowVATSubTable=(TableRow)findViewById(R.id.rwVatRate);

                rowVATTable.setVisibility(View.GONE);
                rowVATSubTable.setVisibility(View.GONE);
            }
            else
            {
                rdGroup.setVisibility(View.VISIBLE);
                boolInVat=true;
                // %.0f drops decimals, so a rate of 7.0 shows as "VAT 7%".
                txtVatRate.setText(String.format("VAT %.0f",dVATRate)+"%");

                // Company default: this label means VAT is added on top (boolInclude false); any
                // other value means prices already include VAT.
                if(sTypeVAT.equalsIgnoreCase("ภาษีแยกนอก"))
                {

                    boolInclude=false;
                }
                else {

                    boolInclude=true;
                }
            }

            // For these two package names the saved option overrides the company default. Other
            // packages hide the radio group and keep the company setting.
            if ((strPkgName.equalsIgnoreCase("com.solverex.crystalpos")) || (strPkgName.equalsIgnoreCase("com.solverex.clouderp")))
            {
                boolean boolIsIncVat=false;
                dbOptionCookie myCookie=new dbOptionCookie(this);

                // The default "0" selects VAT included, and only "1" selects VAT added on top. The
                // radio button is set to match the flag.
                String sCKIsIncVat=myCookie.getString("bcn_vat_is_out","0");

                if (sCKIsIncVat.equalsIgnoreCase("1"))
                {
                    boolIsIncVat=false;
                    RadioButton rdVatOut=(RadioButton)findViewById(R.id.rdVatOut);
                    rdVatOut.setChecked(true);
                }
                else
                {
                    boolIsIncVat=true;
                    RadioButton rdVatIn=(RadioButton)findViewById(R.id.rdVatIN);
                    rdVatIn.setChecked(true);
                }
                boolInclude=boolIsIncVat;

            }
            else
            {
                rdGroup.setVisibility(View.GONE);
            }
        }

        // Runs after the VAT settings are known.
        getProdSearch();


    }
    // check company profile
    private void checkCompanyProfile(){
        dbCompany getCom = new dbCompany(BuyCreditNoteActivity.this);
        Cursor com = getCom.getCompany();
        // A null cursor counts as zero rows, so the warning also shows when the query returns
        // nothing.
        if ((com!=null? com.getCount():0) <= 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes opens the company profile screen on top of this one, which stays
                            // open. No finishes this activity.
                            Intent p = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(p);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            finish();
                            break;
                    }
                }
            };
            LayoutInflater inflater = getLayoutInflater();
            View customLayout = inflater.inflate(R.layout.alert_dialog_warning, null);

            AlertWarningDialog builderWarning = new AlertWarningDialog(BuyCreditNoteActivity.this, "ALERT_HAS_COMPANY", customLayout);
            builderWarning.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
            builderWarning.setShowImage(false);
            builderWarning.setTextFromDb();
            builderWarning.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
            builderWarning.show();
        }
        if (com != null) com.close();
        getCom.close();
    }

    private  void  setCvTextDefault(){

        // cvText holds this screen's label strings, keyed by the view names they belong to.
        // cvTextItem is static and holds the labels for the item entry fields.
        cvText=new ContentValues();

        cvText.put("editMoney","ใส่จำนวนเงินที่ลูกค้าชำระ");

        cvText.put("txtChangeAmt","ขอลดหนี้ :");

        cvText.put("txtHeader1","แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2","แนบรูปลูกค้า");
        cvText.put("txtHeader3","แนบรูปการชำระเงิน");

        cvText.put("Payment","คลิกเลือก ชำระเงิน / Payment");

        cvText.put("textDocLabel","เลขที่");
        cvText.put("texInv","Invoice อ้างอิง : ");

        cvText.put("ckReturn","คืนของ");
        cvText.put("ckNoReturn","ไม่คืนของ");

        cvText.put("textReturnRemark","สาเหตุการคืนของ : ");

        cvText.put("ckCash","สด");
        cvText.put("ckCredit","เชื่อ");

        cvText.put("textTotalQty","ชิ้น");

        cvTextItem=new ContentValues();

        cvTextItem.put("editInName","ชื่อสินค้า");
        cvTextItem.put("editInPrice","ยอดลดหนี้");
        cvTextItem.put("editInQty","จำนวนสินค้า");
        cvTextItem.put("editInUnitM","หน่วยนับ");



    }

    public void OnclickSell(View view)
    {


     // Products can be added only when the page is editable and no reference invoice has been
     // entered.
     if (_Global.boolPageViewOnly==false)
        {
            EditText edtInvCost=(EditText)findViewById(R.id.editInv);
            String inv=edtInvCost.getText().toString().trim();

            if (inv.isEmpty())
            {
                Intent product = new Intent(this, ProductMetro.class);
                product.putExtra("SelectProduct", "ProductMetro");
                product.putExtra("BcnProduct", "Product");
                // The pick comes back through onActivityResult with request code METROSTYLE. The
                // two global page settings are changed right after the launch.
                startActivityForResult(product, METROSTYLE);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 18;
            }
            else
            {
                Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced every time this method runs, whichever branch was taken, so row
        // deletion works only after the method has run once.
        mHandlerDel=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                int intRowCount=iMemRowCount;
                // The handler ignores the message contents and always targets the row at
                // iMemRowCount-1.
                int intIndex=intRowCount-1;

                int x=0;
                double dTempQty=0.0,dTempPrice=0.0;

                LayoutInflater localLayoutInflater = getLayoutInflater();

                TableLayout myITables =(TableLayout)findViewById(R.id.tlInvItems);

                dbBCNTemp myBCNDb=new dbBCNTemp(ctx);
                View myChildRow = myITables.getChildAt(intIndex);

                // If there is no row at that index, getChildAt returns null, nothing is removed
                // and the totals drop by zero.
                if ( myChildRow instanceof TableRow)
                {
                    TableRow currRow = ((TableRow)myChildRow);
                    TextView myTxtItemQty=currRow.findViewById(R.id.textItemQtyAndPrice);

                    String strTPid = String.valueOf(myTxtItemQty.getText());
                    // The row text has the form "left @ right". Text after '@' keeps its commas
                    // and is parsed with the default locale's NumberFormat. Text before '@' has
                    // commas removed and is parsed with parseDouble.
                    String strQty = strTPid.substring(strTPid.indexOf("@")+1).trim();
                    strTPid=strTPid.replace(",","");
                    String strPrice = strTPid.substring(0,strTPid.indexOf("@")).trim();


                    // For "2 @ 1,250.00", dTempQty becomes 2 and dTempPrice 1250, so dSumQty falls
                    // by 2 and dTotalPaidAmt by 2500.
                    dTempQty=Double.parseDouble(strPrice);

                    try {
                        dTempPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty).toString());
                    }
                    catch (ParseException e){
                        e.printStackTrace();
                    }

                    myITables.removeView(currRow);

                    //resetView by Index
                    int iChildCount=myITables.getChildCount();

                    // After the removal, each remaining row's detail and delete icons are
                    // re-tagged with 1-based positions so the tags keep matching row order.
                    for (x=0;x < iChildCount;x++)
                    {
                        TableRow currentRow = (TableRow) myITables.getChildAt(x);
                        ImageView myIDetail = (ImageView) currentRow.findViewById(R.id.imageItemsDetails);
                        myIDetail.setTag(Integer.toString(x + 1));

                        ImageView myIDel = (ImageView) currentRow.findViewById(R.id.imageDeleteItem);
                        myIDel.setTag(Integer.toString(x + 1));
                    }
                }

                dSumQty-=dTempQty;
                dTotalPaidAmt-=(dTempQty*dTempPrice);

                // Redraws the rows and totals after the subtraction.
                RefreshAllItems();

            }
        };
    }
    private Menu menu;

    /**
     * Opens the product picker only while editing and while the invoice field is blank. The delete
     * handler is installed on every call, view-only or not.
     */
    public void OnclickSellList(final View v) {

        if (_Global.boolPageViewOnly == false) {
            EditText editInv = (EditText)findViewById(R.id.editInv);
            String strInv = editInv.getText().toString().trim();
            if (strInv.isEmpty()) {

                Intent intent = new Intent(this, ProductMetro.class);
                intent.putExtra("SelectProduct", "ProductMetro");
                intent.putExtra("ListProduct", "ProductList"); //use list
                intent.putExtra("BcnProduct", "Product");
                // Request code 4 identifies this picker's result when it comes back to the
                // activity.
                startActivityForResult(intent, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 18;
            } else {
                Toast.makeText(BuyCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }


        } else {
            Toast.makeText(BuyCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // A new handler replaces the old one on each call; the message's contents are never read.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
              int rowcount = iMemRowCount - 1; // index of the last item row
                LayoutInflater inflater = getLayoutInflater();

                TableLayout elv = (TableLayout)findViewById(R.id.tlInvItems);
                dbBCNTemp dbHelperBCNProduct = new dbBCNTemp(ctx);

                double dQty=0;
                double dPrice=0;
                String strPric = "";
                int intPriceStartPos;
                int intAtPos;

                // An out-of-range index gives null, so nothing is removed and both totals drop by
                // zero.
                View rowView = elv.getChildAt(rowcount);
                String strQtyPriceUni=null;

                if (rowView instanceof TableRow) {
                    TableRow tableRow1 = (TableRow) rowView;
                    TextView textViewQtyAndPrice= (TextView) tableRow1.findViewById(R.id.textItemQtyAndPrice);
                    strQtyPriceUni=String.valueOf(textViewQtyAndPrice.getText());
                    // Example: "2 @ 1,250.00" gives "1,250.00" after the @. With a comma-grouping
                    // locale, that parses to 1250, the quantity part parses to 2, and
                    // dTotalPaidAmt falls by 2500.
                    intPriceStartPos = strQtyPriceUni.indexOf("@");
                    // Need to add 1 to move start pos from @ forward
                    strPric=strQtyPriceUni.substring(intPriceStartPos+1).trim();
                    // Clear , in quantity
                    strQtyPriceUni = strQtyPriceUni.replace(",", "");
                    // The @ is looked up again because removing commas shifts it. In "1,000 @ 5"
                    // it moves from index 6 to 5.
                    intAtPos = strQtyPriceUni.indexOf("@");
                    // With no @, indexOf gives -1 and substring throws; text that is not a number
                    // throws NumberFormatException.
                    dQty = Double.parseDouble(strQtyPriceUni.substring(0, intAtPos).trim());
                    try {
                        // On ParseException dPrice stays 0, so the quantity total still drops but
                        // the amount total does not.
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault())
                                .parse(strPric).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    elv.removeView(tableRow1);

                    // Item numbers change after a row is removed, so the tags are set again
                    for(int i=0;i<elv.getChildCount();i++){
                        // The cast assumes every child of the table is a TableRow.
                        TableRow table= (TableRow) elv.getChildAt(i);
                        ImageView imageViewDetails= (ImageView) table.findViewById(R.id.imageItemsDetails);
                        imageViewDetails.setTag(Integer.toString(i+1));
                        ImageView imageViewDeleteItem= (ImageView) table.findViewById(R.id.imageDeleteItem);
                        imageViewDeleteItem.setTag(Integer.toString(i+1));
                    }
                }



                // Totals change only after the row is gone, and RefreshAllItems then redraws from
                // these values.
                dSumQty-=dQty;
                dTotalPaidAmt-=(dQty*dPrice);

                RefreshAllItems();
            }

        };
    }
    /**
     * A referenced document locks the supplier; otherwise the supplier picker opens and the
     * refresh handler is set up.
     */
    public void OnclickCusMetro(final View v) {
        if (_Global.boolPageViewOnly == false) {
            if (!gidReferenceNew.isEmpty()) {
                DialogInterface.OnClickListener dialogClickListene = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }};
                new AlertDialog.Builder(BuyCreditNoteActivity.this)
                        .setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                        .setPositiveButton("ปิด", dialogClickListene).show();
            } else {

                Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
                intent.putExtra("SelectCustomer", "SelectMetroBCN");
                intent.putExtra("SecondSupplier", "Second");
                // The picker is started without a result code, so the header refresh comes only
                // through mHandlerCustomerMetro.
                startActivity(intent);


                // Assigned right after startActivity. The new screen starts later on the same main
                // thread, so the handler is in place before that screen can post to it.
                mHandlerCustomerMetro = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        RefreshHeader();
                    }
                };
            }
        } else {
            Toast.makeText(BuyCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The dialog always opens at the current date, because the values from the last pick are
     * overwritten just below.
     */
    public void onClickDate(View v) {
        if (_Global.boolPageViewOnly == false) {
            TextView txtdate = (TextView) v;
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            _Global.ToDate1(strToday, null, null);

            DatePickerDialog oDatePickerDialog =new DatePickerDialog(ctx,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            Calendar mydate = Calendar.getInstance();
                            mydate.set(Calendar.YEAR, year);
                            mydate.set(Calendar.MONTH, monthOfYear);
                            mydate.set(Calendar.DAY_OF_MONTH, dayOfMonth);


                            String selectedDate = "";
                            selectedDate = _Global.toInputDateFormat(mydate.getTime(), null, null);
                            TextView txtInvoiceDate = (TextView) findViewById(R.id.textXSactDate);

                            // Add Validate Date
                            String strToday = _Global.toDbDateFormat(selectedDate, null, null);
                            // Allowed range is today minus 60 days through today plus 7 days. For
                            // day 100 of a year, that is days 40 to 107.
                            Calendar cal = Calendar.getInstance();
                            Calendar calNow = Calendar.getInstance();
                            cal.add(Calendar.DATE, -60);
                            calNow.add(Calendar.DATE, 7);
                            Date dateLimit = cal.getTime();
                            Date dateLimitNext = calNow.getTime();

                            // The limits are formatted as dd-MM-yyyy because they are both shown
                            // in the field and passed to toDbDateFormat, just as selectedDate is.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                            String reportLimitDate = dateFormat.format(dateLimit);
                            String reportLimitDateNext = dateFormat.format(dateLimitNext);

                            String strTodayLimit=_Global.toDbDateFormat(reportLimitDate, null, null);
                            String strTodayLimitNext=_Global.toDbDateFormat(reportLimitDateNext, null, null);

                            ValidateFuction mValidateFuction = new ValidateFuction(ctx);
                            // A pick outside the range is replaced by the nearer limit, and a
                            // toast names the 60-day or 7-day rule.
                            if(mValidateFuction.date1BeforDate2(strTodayLimit, strToday)){
                                if(mValidateFuction.date1BeforDate2(strToday, strTodayLimitNext)){
                                    txtdate.setText(selectedDate);
                                }else{
                                    txtdate.setText(reportLimitDateNext);
                                    Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                 txtdate.setText(reportLimitDate);
                                Toast.makeText(ctx, "วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้", Toast.LENGTH_LONG).show();
                            }
                            // End Validate Date

                            CheckChangeDate();

                            // Kept for reference only; the next onClickDate resets them to today
                            // before the dialog opens.
                            mDay = dayOfMonth;
                            mMonth = monthOfYear;
                            mYear = year;
                        }
                    }, mYear, mMonth, mDay);
            oDatePickerDialog.show();
        } else {
            Toast.makeText(BuyCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Raises the document date to the company's system start date when the picked date is earlier.
     */
    private void  CheckChangeDate(){
        TextView txtdate_from = (TextView)findViewById(R.id.textXSactDate);
        String inputdate = txtdate_from.getText().toString();
        String[] splitDate = inputdate.split("-");
        String Date_Input = "";
        if (splitDate.length >=3) {
            // Reverses dd-MM-yyyy into yyyy-MM-dd, so "aa-bb-cccc" becomes "cccc-bb-aa", matching
            // the company date's pattern.
            Date_Input = splitDate[2]+"-"+splitDate[1]+"-"+splitDate[0];
        }

        dbCompany dbHelperCompanyDate = new dbCompany(ctx);
        Cursor company = dbHelperCompanyDate.getCompany();
        String Company_Date = company.getString(company.getColumnIndex("s_company_cal_date"));
        // Only a ten-character yyyy-MM-dd company date is compared; any other length skips the
        // check.
        if (Company_Date.length()==10){
            SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date D_Company_Date=  dateformat1.parse(Company_Date);
                // An empty Date_Input, from text with fewer than three parts, throws
                // ParseException here; it is swallowed and the field is left as is.
                Date D_Input_date = dateformat1.parse(Date_Input);
                if (D_Company_Date.getTime() > D_Input_date.getTime()){
                    txtdate_from.setText(_Global.toInputDateFormat(D_Company_Date, 1, null));
                    Toast.makeText(ctx, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ" ,Toast.LENGTH_LONG).show();
                }
            } catch (ParseException e1) {}
        }
    }
    /**
     * Both branches store the checkbox state and recompute; in view-only mode the checkbox is
     * disabled instead.
     */
    public void onClickCheckInclude(View v) {

        CheckBox cb = (CheckBox) findViewById(R.id.CheckInclude);
        TextView cbNane = (TextView) findViewById(R.id.txtNameVat);
        if (_Global.boolPageViewOnly == false) {
            if (cb.isChecked()) {

                boolInclude = true;

                RefreshAllItems();
            } else {

                boolInclude = false;

                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            cb.setEnabled(false);
        }

    }
    /**
     * View widths are zero until layout, so the receiver block width is measured here, once the
     * window has been drawn and gains or loses focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout rlCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

        intCUACC_ReceiverBlockWidth = rlCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
    }

    /**
     * Example with parent width 300 and chips 100, 120, 90 and 80 wide. The first two share row 1
     * (total 220). The third would make 310, so it wraps below the first child and resets the
     * width to 90. The fourth follows it at 170, which becomes intReceiverListTotalWidth.
     */
    protected void RedrawLayout()
    {
        // Flow layout: children are placed in rows, wrapping when a row is full
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);
        RelativeLayout.LayoutParams layoutParams;
        TextView prev = null;
        int intWidth = 0;

        int parentwidth=0;

        // Start reclaculate parent width here
        parentwidth = parent.getMeasuredWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());
        // End reclaculate parent width here

        if (parent.getChildCount() > 1) { //have at least 2 items
            TextView mEditText;
            mEditText = (TextView) parent.getChildAt(0);

            for (int i = 0; i < parent.getChildCount(); i++) {

                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // measure(0,0) uses UNSPECIFIED specs, so getMeasuredWidth gives each child's
                // natural width.
                parent.getChildAt(i).measure(0,0);
                int childWidth = parent.getChildAt(i).getMeasuredWidth();

                if (i == 0) {
                    intWidth = intWidth + childWidth;
                } else {
                    // END_OF the previous child keeps this child on the same row unless the wrap
                    // branch removes the rule.
                    layoutParams.addRule(RelativeLayout.END_OF, parent.getChildAt(i - 1).getId());

                    if (intWidth + childWidth > parentwidth) {
                        boolJustNewLine = true;

                        // The first view of the previous row is the anchor for the new row
                        prev = mEditText;
                        // The last child is cast to EditText, so the layout expects the edit field
                        // to sit at the end.
                        if (i == parent.getChildCount() - 1){
                            mEditText = (EditText) parent.getChildAt(i);
                        }else{
                            mEditText = (TextView) parent.getChildAt(i);
                        }

                        layoutParams.removeRule(RelativeLayout.END_OF);
                        intWidth = 0 + childWidth;
                    } else{
                        boolJustNewLine = false;
                        intWidth = intWidth + childWidth;
                    }

                    // prev stays null until the first wrap, so first-row children get no BELOW
                    // rule, and later rows stack under the first child of the row above.
                    if (prev != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, prev.getId());
                    }
                }
                parent.getChildAt(i).setLayoutParams(layoutParams);
            }
            // Chips are added GONE, so the newest chip, second to last before the edit field, only
            // becomes visible here after being positioned.
            parent.getChildAt(parent.getChildCount()-2).setVisibility(View.VISIBLE);
        }
        //calculate container width
        intReceiverListTotalWidth = intWidth;

    }
    /**
     * Puts the edit field after the last chip when it fits, or on a new row below it. Example: a
     * row width of 170 plus an edit field of 150 exceeds 300, so it goes below.
     */
    protected void setEditTextPosition()
    {
        if (boolJustNewLine == false) {
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.llCUACCList1);

            int parentwidth = parent.getMeasuredWidth() - (parent.getPaddingLeft() + parent.getPaddingRight());

            if (parent.getChildCount() > 1) {
                RelativeLayout.LayoutParams layoutParams;
                TextView txtLast;
                EditText edtLast;

                int txtWidth;
                txtLast = (TextView) parent.getChildAt(parent.getChildCount() - 2);
                edtLast = (EditText) parent.getChildAt(parent.getChildCount() - 1);

                edtLast.measure(0,0);
                txtWidth = edtLast.getMeasuredWidth();

                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + txtWidth > parentwidth) { //start from new line
                    layoutParams.addRule(RelativeLayout.BELOW, txtLast.getId());
                } else {  //continue the same line
                    layoutParams.addRule(RelativeLayout.END_OF, txtLast.getId());
                    // END_OF sets only the horizontal place; the top margin moves the field down
                    // to the last chip's row.
                    layoutParams.topMargin = txtLast.getTop();
                }
                edtLast.setLayoutParams(layoutParams);
            }
        }
    }
    /**
     * Adds one address chip before the edit field. A tap on the chip removes it and lowers
     * intCUACCCount1 so later inserts stay before the edit field.
     */
    private void add1RecAddress(String strAddr) {
        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        // RedrawLayout later replaces these with RelativeLayout parameters, so only the margin set
        // here matters until then.
        LinearLayout.LayoutParams lTVparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // constructing a textview
        final TextView cuButton1 = new TextView(this);
        lTVparams.setMargins(6,0,0,0);

        cuButton1.setLayoutParams(lTVparams);
        cuButton1.setVisibility(View.GONE);

        // RelativeLayout rules in RedrawLayout refer to children by id, so the chip gets one here
        // from the current time cut to int.
        int idEd = (int) System.currentTimeMillis();
        cuButton1.setId(idEd);

        cuButton1.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick(View v)
            {
                intCUACCCount1--;
                ((RelativeLayout) v.getParent()).removeView(v);
                // Redraw is posted so it runs after the removal, in a later pass of the main loop.
                layout1.post(new Runnable() {
                    @Override
                    public void run() {
                        RedrawLayout();
                    }
                });
            }
        });

        cuButton1.setText(strAddr.trim());
        cuButton1.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
        layout1.addView(cuButton1,intCUACCCount1++);

        layout1.post(new Runnable() {
            @Override
            public void run() {
                RedrawLayout();
            }
        });

        // reset the value in edittext
        edtCUACC1.setText(" ");
    }
    /**
     * With isText true the view's text is replaced; otherwise the clip is inserted at the
     * EditText's cursor. Below API 11 the older text-only clipboard service is used.
     */
    public void paste(View v,boolean isText) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        ClipboardManager cmb;
        ClipData getClipData;
        ClipData.Item clipdataItem;
        if (currentapiVersion < 11){
            cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

            if(cmb.getText()!=null){
                if(isText)
                    ((TextView) v).setText(cmb.getText());
                else{
                    EditText tag = (EditText) v;
                    tag.getText().insert(tag.getSelectionStart(),cmb.getText());
                }
            }
        }else{
            android.content.ClipboardManager contentCmb = (android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
            getClipData = contentCmb.getPrimaryClip();
            // An empty clipboard has no primary clip
            if (getClipData == null || getClipData.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is pasted, and only when it carries text.
            clipdataItem = getClipData.getItemAt(0);
            if(clipdataItem.getText()!=null){
                if(isText)
                    ((TextView) v).setText(clipdataItem.getText());
                else{
                    EditText tag = (EditText) v;
                    tag.getText().insert(tag.getSelectionStart(),clipdataItem.getText());
                }
            }
        }
    }
    /**
     * Edit mode gets the edit menu with lock and clear hidden, plus the payment and helper setup.
     * View-only mode gets the print menu with cancel shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in a field so it can still be reached after this callback returns.
        this.menu = menu0 = menu;
        if (_Global.boolPageViewOnly == false) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            RefreshPayment3();

            MenuItem menuItem = menu.findItem(R.id.action_lock);
            MenuItem menuItem1 = menu.findItem(R.id.action_clear);
            menuItem.setVisible(false);
            menuItem1.setVisible(false);
            setupEncrypt();
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
                MenuItem menuItem = menu.findItem(R.id.action_cancel);
            menuItem.setVisible(true);
        }
        return true;
    }
    /**
     * Strips emoji from the invoice number and return remark fields using AppHelper.removeEmoji.
     */
    private void CheckValidEmoji(){
        EditText editText_quotation=(EditText)findViewById(R.id.editInv);
        EditText editText_Remark=(EditText)findViewById(R.id.editReturnRemark);
        AppHelper.removeEmoji(editText_quotation);
        AppHelper.removeEmoji(editText_Remark);
    }
    /**
     * Dispatches action-bar items. The print and cancel branches do not return early, so their
     * result comes from super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        } else if (id == R.id.action_done) {
            // Saving is blocked in view-only mode, which only shows a toast.
            if (!_Global.boolPageViewOnly) {
                // When the device time check fails, the handler consumes the click without saving.
                if(!ValidateAutomaticTime.checkAutomaticTimeOnly(BuyCreditNoteActivity.this)){
                    return true;
                }


                if (ValidateInput()) {
                    CheckValidEmoji();

                    // The database helper is closed right after reading the system start date, so
                    // it is not held open during the save.
                    dbCompany tb_company = new dbCompany(this);
                    String sSystemDate = tb_company.getStartDateSystem();
                    tb_company.close();

                    // The transaction date shown on screen goes through toDbDateFormat before it
                    // is compared with the stored start date.
                    String sCurrentDate =((TextView)  findViewById(R.id.textXSactDate)).getText().toString();
                    sCurrentDate = _Global.toDbDateFormat(sCurrentDate,null,null);
                    // The save runs directly only when date1BeforDate2 accepts the start date
                    // against the transaction date. Otherwise warrningDate lets the user save
                    // anyway, cancel, or edit the company settings.
                    if( new ValidateFuction(BuyCreditNoteActivity.this).date1BeforDate2(sSystemDate,sCurrentDate)){
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    }
                    else{
                        warrningDate();
                    }
                }
            }
            else{
                Toast toast = Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT);
                toast.show();
            }

            return true;
        } else if (id == R.id.action_clear) {
            if (!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            }
            else{
                Toast toast = Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT);
                toast.show();
            }
            return true;
        }  else if (id == R.id.action_helptip) {
            // Help-tip choice: the positive button stores 0 and the negative button stores 1. The
            // value is written both to dbCookie for the current user email and to _Global, then
            // setupHelpTip applies it.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie tbCookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            tbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            tbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener)
                    .show();
            return true;
        }

        else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        }
        else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        }
        else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        } else if (id == R.id.action_print) {

            // This items array is not read. The choice comes from the radio buttons in the
            // inflated layout.
            final CharSequence[] items = {"Print","Save","Share","Cancel"};
            View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_file, null);

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogLayout);
            final RadioButton rdPicture = (RadioButton) dialogLayout.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) dialogLayout.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) dialogLayout.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) dialogLayout.findViewById(R.id.rdShare);

            dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    boolean isPrint = rdPrint.isChecked();
                    boolean isSave = rdSave.isChecked();
                    boolean isShare = rdShare.isChecked();
                    String _ext = "pdf";
                    // The extension defaults to pdf and becomes jpg only when the picture option
                    // is checked.
                    if(! rdPicture.isChecked()){
                        _ext = "pdf";
                    }
                    else{
                        //code to jpg
                        _ext = "jpg";
                    }
                    // Each checked option calls loadFileFromserver with its own status code (0
                    // print, 1 save, 2 share). The checks are independent, so more than one
                    // checked option makes more than one call.
                    if(isPrint){
                        // 0 for Print
                        loadFileFromserver(0,_ext);
                    }
                    if(isSave){
                        // 1 for Save
                        loadFileFromserver(1,_ext);
                    }
                    if(isShare){
                        // 2 for Share
                        loadFileFromserver(2,_ext);
                    }
                }
            });
            dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            dialogBuilder.show();


        }
        else if (id == R.id.action_lock) {
            //switch lock
            //change icon and change at form properities
            SwitchEncrypt();
            return true;
        }
        else if (id == R.id.action_cancel) {
            // Cancel acts only in view-only mode, on the document loaded in dbBCNTemp.
            if (_Global.boolPageViewOnly){
                dbBCNTemp mBCNTemp = new dbBCNTemp(this);
                dbBCN mBCN = new dbBCN(this);

                Cursor pos_temp = mBCNTemp.getPOSHead();
                if(pos_temp.getCount() > 0){
                    pos_temp.moveToFirst();
                    final String sHeadNum = pos_temp.getString(pos_temp.getColumnIndex("s_bcn_head_inumber"));
                    // These two values are read and discarded, and they do not affect the flow.
                    pos_temp.getString(pos_temp.getColumnIndex("s_req_cancel"));
                    pos_temp.getString(pos_temp.getColumnIndex("s_req_closed"));
                    String sRefList =  pos_temp.getString(pos_temp.getColumnIndex("s_ref_by_list"));
                    String sACDC = pos_temp.getString(pos_temp.getColumnIndex("s_addchgdelcancel"));
                    String sGID = pos_temp.getString(pos_temp.getColumnIndex("s_bcn_head_inv_gid"));
                    String sCashOrCredit = pos_temp.getString(pos_temp.getColumnIndex("s_bcn_head_cash_or_credit"));

                    // Null columns are replaced by defaults so later equalsIgnoreCase and isEmpty
                    // calls cannot throw. A missing cash/credit flag counts as "1".
                    if(sCashOrCredit == null ){
                        sCashOrCredit = "1";
                    }
                    if(sGID == null ){
                        sGID = "";
                    }
                    if(sRefList == null ){
                        sRefList = "";
                    }
                    if(sACDC == null ){
                        sACDC = "";
                    }

                    // The POS value comes from dbBCN by the head's s_gid before the cursor is
                    // closed. A null result becomes an empty string.
                    String sPOS = mBCN.getPosByGID(pos_temp.getString(pos_temp.getColumnIndex("s_gid")));
                    pos_temp.close();
                    if(sPOS == null)
                        sPOS = "";
                    final String sRefGID = sGID;
                    final String sIsCashCredit = sCashOrCredit;
                    // The cancel or close dialog appears only when the POS value is "50". For any
                    // other value the click does nothing.
                    if(sPOS.equalsIgnoreCase("50")){
                        //confirm yes? no? options
                        int stringButton = 0;
                        stringButton = android.R.string.yes;
                        String sMsg = "";
                        String sBtn = ctx.getString(stringButton);
                        // Chooses the message and button text. An already closed or cancelled
                        // document gets an informational message. A document with references can
                        // only be closed. A document without references can be cancelled.
                        if(sACDC.equalsIgnoreCase("close") ||  sACDC.equalsIgnoreCase("cancel")){
                            sMsg = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        }
                        else{
                            if(!sRefList.isEmpty()){
                                //ref list after close
                                sMsg = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                sBtn = "ปิด";
                            }
                            else{
                                //can cancel doc
                                sMsg = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                                sBtn = ctx.getString(stringButton);
                            }
                        }

                        final String sSTATUS = sACDC;
                        final String sREFLIST = sRefList;
                        final String sINVGID = sRefGID;
                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.alert_dialog_warning, null);
                        // The status, reference list and invoice gid are copied into final locals
                        // so the anonymous listener can read them.
                        AlertWarningDialog dialog = new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",view);
                        dialog.setsDetail1(sMsg);
                        dialog.setShowImage(false);
                        dialog.setTextFromDb();
                        dialog.setPositiveButton(sBtn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // sAction stays "close" unless the cancel path runs. It is
                                // returned to the caller in the "status" extra.
                                String sAction = "close";
                                // For a document that is already closed or cancelled, only
                                // RefreshPost runs. The activity stays open and no result is set.
                                if(sSTATUS.equalsIgnoreCase("close") ||  sSTATUS.equalsIgnoreCase("cancel")){
                                    dbBCN tbBCN = new dbBCN(ctx);
                                    tbBCN.RefreshPost(sHeadNum);
                                    tbBCN.close();
                                }
                                else
                                {
                                    dbBCN tbBCN = new dbBCN(ctx);
                                    if(!sREFLIST.isEmpty()){
                                        //ref list after close
                                        tbBCN.ClosePos(sHeadNum);
                                    }
                                    else{
                                        //can cancel doc
                                        tbBCN.CancelPos(sHeadNum);
                                        //clear ref
                                        if(!sINVGID.isEmpty()){

                                            // The invoice reference is cleared in dbBUY when the
                                            // document is cash ("1") and in dbBuyCredit otherwise,
                                            // and only when an invoice gid exists.
                                            if(sIsCashCredit.equalsIgnoreCase("1")){
                                                new dbBUY(ctx).clearINVRef(sINVGID,sHeadNum);
                                            }
                                            else{
                                                new dbBuyCredit(ctx).clearINVRef(sINVGID,sHeadNum);
                                            }

                                        }
                                        sAction = "cancel";


                                    }
                                    // Returns the action to the calling activity through the
                                    // launch intent, with RESULT_OK, and then finishes.
                                    getIntent().putExtra("status",sAction);
                                    setResult(RESULT_OK,getIntent());
                                    finish();
                                }
                            }
                        });
                        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }

                }
                else{
                    // This message is shown when dbBCNTemp has no head row, so there is no
                    // document to cancel.
                    int stringButton = android.R.string.yes;
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog dialog = new AlertWarningDialog(ctx,"ALERT_DOC_CANCEL",view);
                    dialog.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    dialog.setShowImage(false);
                    dialog.setTextFromDb();
                    dialog.setPositiveButton(ctx.getString(stringButton), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

        }



        return super.onOptionsItemSelected(item);
    }
    /**
     * In view-only mode, reads the first item's internal number and the head gid, and opens the
     * JPG layout only for the jpg extension. Other extensions do nothing further, and status only
     * sets a field on the RequestDocumentCloudPrint object. In edit mode it ignores status and ext
     * and runs the same time check, date check and save as the Done action. It always returns
     * true.
     */
    private boolean loadFileFromserver(final int status,String ext){
        if(_Global.boolPageViewOnly ){
            dbBCNTemp mINVTemp = new dbBCNTemp(this);
            Cursor itemCursor = mINVTemp.getPOSItemsView();
            // Both cursors must have rows. With no item or no head row, nothing is launched.
            if(itemCursor.getCount() > 0) {
                itemCursor.moveToFirst();
                String iItemNumber =itemCursor.getString(itemCursor.getColumnIndex("s_bcn_item_head_internal_number"));
                Cursor pos_temp = mINVTemp.getPOSHead();

                RequestDocumentCloudPrint requestDocumentCloudPrint = new RequestDocumentCloudPrint();
                requestDocumentCloudPrint.setiStatus(status);
                if(pos_temp.getCount() > 0) {

                    pos_temp.moveToFirst();
                    String sGID = pos_temp.getString(pos_temp.getColumnIndex("s_gid"));
                    // The item's internal number becomes the document code and the file name in
                    // genInvJPG.
                    if(ext.equalsIgnoreCase("jpg")){
                        genInvJPG(sGID,iItemNumber);
                        return true;
                    }
                }
            }
        }
        else{
            // Same check and save sequence as the Done action, but without ValidateInput or
            // CheckValidEmoji.
            if(!ValidateAutomaticTime.checkAutomaticTimeOnly(BuyCreditNoteActivity.this)){
                return true;
            }
            dbCompany tb_company = new dbCompany(this);
            String sSystemDate = tb_company.getStartDateSystem();
            tb_company.close();

            String sCurrentDate =((TextView)  findViewById(R.id.textXSactDate)).getText().toString();
            sCurrentDate = _Global.toDbDateFormat(sCurrentDate,null,null);
            if( new ValidateFuction(BuyCreditNoteActivity.this).date1BeforDate2(sSystemDate,sCurrentDate)){
                SaveTransactionWithTip();
                showButtonOK(true);
            }
            else{
                warrningDate();
            }
        }
        return true;
    }
    /**
     * Starts PrinterBCNLayoutActivity for the given gid. The display name is pFileName with every
     * "/" removed, so "BCN/001" becomes "BCN001", while doccode keeps the original.
     */
    private void genInvJPG(String pGID,String pFileName) {
        //send gid, type ,file name
        boolean isCash=((CheckBox)findViewById(R.id.ckCash)).isChecked();
        final String currentDate = pFileName.replace("/","");
        final String fNAme = pFileName;
        Intent intent = new Intent(this,com.solverex.crystalpos.PrinterBCNLayoutActivity.class);
        intent.putExtra("s_gid",pGID);
        intent.putExtra("s_file_display_name",currentDate);
        intent.putExtra("doccode",fNAme);
        // Sends the inverse of the Cash checkbox: a checked box sends false and an unchecked box
        // sends true. The reference type is fixed to "RI".
        intent.putExtra("s_bcn_head_cash_or_credit",!isCash);

        intent.putExtra("s_ref_type","RI");

        startActivity(intent);
    }


    /**
     * Re-applies the current encryption flag to the menu icon. isLock is set to the inverse of
     * _gb.iEncryptTrx because SwitchEncrypt applies the opposite of isLock. For example, with "1",
     * isLock becomes false, SwitchEncrypt writes "1" and shows the lock icon, and isLock ends as
     * true.
     */
    private void setupEncrypt(){
        dbCookies mCookies = new dbCookies(BuyCreditNoteActivity.this);
        mCookies.getLockTrx();
        mCookies.close();
        // getLockTrx loads the stored flag into _gb.iEncryptTrx, which alone decides the state.
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            isLock = false;
        }
        else{
            isLock = true;
        }
        SwitchEncrypt();

    }
    /**
     * Toggles transaction encryption: it sets the lock or unlock icon, stores "is_encrypt" in
     * dbCookies, and mirrors the value in _gb.iEncryptTrx. menu0 must already hold the options
     * menu, or findItem throws.
     */
    private void SwitchEncrypt() {

        //change icon and change at form properities
        dbCookies tbCookies = new dbCookies(BuyCreditNoteActivity.this);
        MenuItem mLock = menu0.findItem(R.id.action_lock);

        if(!isLock){

            mLock.setIcon(getResources().getDrawable(R.drawable.lock));
            tbCookies.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        }
        else{
            mLock.setIcon(getResources().getDrawable(R.drawable.unlock));
            tbCookies.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";

        }
        tbCookies.close();
        // The flip happens after the write, so the next call applies the opposite state.
        isLock = !isLock;
    }

    /**
     * Warns that the transaction date is before the system start date. Yes saves anyway without
     * calling showButtonOK. No closes the dialog. Edit opens Company2Activity.
     */
    private void warrningDate(){
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog dialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",dialogLayout);
        dialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        dialog.setsHeader("Warrning");

        dialog.setShowImage(false);
        dialog.setTextFromDb();
        dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SaveTransactionWithTip();
            }
        });
        dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.show();
    }



    /**
     * The super call finishes the activity first, and then the temporary view data in dbBCNTemp is
     * reset.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbBCNTemp mBCNTemp = new dbBCNTemp(this);
        mBCNTemp.resetView();
    }
    private void SignIn(){
        Intent intent = new Intent(this,SignInActivity.class);
        startActivity(intent);
    }
    private void SignUp(){
        Intent intent = new Intent(this,SignUpActivity.class);
        startActivity(intent);
    }
    /**
     * CsgProviderHelper clears the login status before MainActivity is opened.
     */
    private void SignOut(){
        //clear login status
        new CsgProviderHelper().SignOut(this);
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }
    private void About(){
        Intent intent = new Intent(this,AboutActivity.class);
        startActivity(intent);
    }
    /**
     * Opens the store details page for the package through an ACTION_VIEW intent on a market URI.
     */
    private void InstallZXingFromPlayStore()
    {
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(intent);
    }
    public void ClickCustomerLookup(View v){
        Toast toast = Toast.makeText(getApplicationContext(),"customer lookup",Toast.LENGTH_LONG);
        toast.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * With nothing received, no action is taken. Otherwise the counters and the cash field are
     * cleared, the change display is refreshed, and showButtonOK(true) is called.
     */
    public void onClickBigChangeAmt(View v){
        if(dReceivedAmt == 0 ) {
            if(iMemRowCount > 1) {
            }
        }
        else{
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }

    }
    /**
     * Zeroes every note counter and the received total. It leaves the cash EditText unchanged, so
     * clearEditCash is called separately.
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
     * Clears the typed cash amount only when the field has text. The total is also zeroed then,
     * matching the cleared field.
     */
    private void clearEditCash(){
        EditText editCash = (EditText)findViewById(R.id.editMoney);
        String cash = editCash.getText().toString();
        if(!cash.isEmpty()){
            editCash.setText("");
            dReceivedAmt = 0;
        }
    }
    /**
     * Rebuilds the received total from the counters, replacing any earlier value. For example,
     * 2×1000 + 1×500 + 3×20 gives 2560.
     */
    private void calBank(){
        dReceivedAmt = (iReceived20 * 20) + (iReceived50 * 50) +( iReceived100 * 100 ) + ( iReceived500 * 500 ) + ( iReceived1000 * 1000 );

    }

    /**
     * Each note handler follows the same sequence: increment the counter, recompute the total with
     * calBank, refresh the change and total views, then call showButtonOK(false). In view-only
     * mode it only shows a toast.
     */
    public void onClick1000(View v){
        if (!_Global.boolPageViewOnly){
            iReceived1000++;
            // This addition is overwritten by calBank on the next line, so the counters alone
            // define the total.
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * The 500 note follows the same order as onClick1000. For example, one 1000 tap and then one
     * 500 tap gives 1500.
     */
    public void onClick500(View v){
        if (!_Global.boolPageViewOnly){
            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * The 100 note updates only its own counter. The other counters keep their values, so mixed
     * notes add up.
     */
    public void onClick100(View v){
        if (!_Global.boolPageViewOnly){
            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * The 50 note follows the same sequence. Two taps give iReceived50 = 2, which adds 100 to the
     * total.
     */
    public void onClick50(View v){
        if (!_Global.boolPageViewOnly){
            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }
    /**
     * The 20 note follows the same sequence. Three taps add 60 through calBank.
     */
    public void onClick20(View v){
        if (!_Global.boolPageViewOnly){
            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        }else{
            Toast toast = Toast.makeText(getApplicationContext(),"Page View Only",Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Passes the customer values currently held in the header views to the dialog, including the
     * hidden ones RefreshHeader fills, so the dialog starts from what is stored. Blocked in
     * view-only mode.
     */
    public void onClickCustomerDetails(View view) {
        if (!_Global.boolPageViewOnly) {

            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Update UI
                    RefreshHeader();
                }
            };
            String mem_barcode = ((TextView) findViewById(R.id.textMemBarcode)).getText().toString().trim();
            String cus_barcode = ((TextView) findViewById(R.id.textCusCode)).getText().toString().trim();
            String cus_tax_id = ((TextView) findViewById(R.id.textCusTaxID)).getText().toString().trim();
            String cus_name = ((TextView) findViewById(R.id.textCusName)).getText().toString().trim();
            String cus_branch = ((TextView) findViewById(R.id.textCusBranch)).getText().toString().trim();
            String cus_branch_name = ((TextView) findViewById(R.id.textCusBranchName)).getText().toString().trim();
            String cus_contact_id = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("mem_barcode", mem_barcode);
            bundle.putString("cus_barcode", cus_barcode);
            bundle.putString("cus_name", cus_name);
            bundle.putString("cus_tax_id", cus_tax_id);
            bundle.putString("cus_branch", cus_branch);
            bundle.putString("cus_branch_name", cus_branch_name);
            bundle.putString("cus_contact_id", cus_contact_id);
            getCustomerDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Removes any fragment already tagged "dialog" so only one instance shows. It then records the
     * transaction on the back stack before showing the new dialog under the same tag.
     */
    private void getCustomerDetailsDialog(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        CustomerDetailDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,bundle).show(ft, "dialog");
    }

    /**
     * Works out and shows the next document number. The local database counter is the starting
     * point; a stored BCNRuning may raise it, and when none is stored a server request is started
     * whose completion calls this method again.
     */
    private void ResetXSactRunning() {
        dbCookie db = new dbCookie(this);

        // Sets the decimal and amount formats before any amount is shown on this screen.
        CsgProviderHelper.setDecimalDigit(2,2,0);
        CsgProviderHelper.resetAmtToSmartFormat(true);
        int xsactRunning = 0;
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = "BCN";
        strXSactBook = db.getXSactBook(strMobilePosRefType);

        dbBCN mDatabase = new dbBCN(this);
        String hardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so it becomes the last part of the
        // displayed number.
        if (hardwareNumber.equalsIgnoreCase("--")) hardwareNumber = "1";
        // The key passed here always ends in "/1", not in the suffix or hardware number.
        xsactRunning = mDatabase.getXsactRunning(strMobilePosRefType + strXSactBook + "/1", this.strXSactBook, this.strXSactSuffix);
        SharedPreferences preferencesRuning = this.getSharedPreferences("DocRuning", Context.MODE_PRIVATE);

        // No stored BCNRuning yet, so ask the server. This pass still goes on and shows a number
        // from the local counter. If BCNRuning is still unset when the method is called again
        // after the reply, another request is sent.
        if (preferencesRuning.getInt("BCNRuning", -1) == -1) {
            String xsactSuffix = strXSactSuffix + hardwareNumber;
            // Get Last N number
            String subMobileRefType = db.getMobileRefType("BUY");
            // strXSactBook is overwritten with the book for the BUY ref type, and that is the book
            // shown on screen.
            strXSactBook = db.getXSactBook(subMobileRefType);
            String refSend = "";
            // Builds a comma-separated list with one "ref + book + / + suffix" entry per ref type.
            // The book is the same for every entry, and the suffix here leaves out the hardware
            // number, which goes separately in xsactSuffix.
            for (String ref : _gb.sRefTypes) {

                String book = db.getXSactBook(subMobileRefType);
                if (refSend.isEmpty()) {
                    refSend = ref + book + "/" + strXSactSuffix;
                } else {
                    refSend += "," + ref + book + "/" + strXSactSuffix;
                }
            }
            requestData(refSend, xsactSuffix);

        } else if (!preferencesRuning.getBoolean("UseBCNRuning", false)) {
            int BCNRuning = preferencesRuning.getInt("BCNRuning", -1) + 1;
            xsactRunning = xsactRunning <= BCNRuning ? BCNRuning : xsactRunning;
        }
        // Any counter from 0 to 99999 jumps to 100001, so the first real number is 100001. For
        // example, 42 becomes 100001, while 100000 and above are kept, and negative values pass
        // through unchanged.
        if (xsactRunning >= 0 && xsactRunning < 100000) {
            xsactRunning = 100001;
        }
        // Displayed number is the formatted counter, a dash, then the suffix and hardware number
        // joined with no separator.
        String xsactInvNo = this.dfRunning.format(xsactRunning) + "-" + strXSactSuffix + hardwareNumber;
        // Display on Text Box
        TextView txtXSactDate = (TextView) findViewById(R.id.textXSactDate);

        TextView txtRefType = (TextView) findViewById(R.id.textRefType);
        TextView txtXSactBook = (TextView) findViewById(R.id.textXSactBook);
        TextView txtXSactRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView txtXSactSuffix = (TextView) findViewById(R.id.textXSactSuffix);
        txtXSactDate.setText(strToday);
        txtRefType.setText(strMobilePosRefType);
        txtXSactBook.setText(strXSactBook);
        txtXSactRunning.setText(xsactInvNo);
    }
    /**
     * Asks the server for the last document numbers of the given ref list. When the request
     * completes it stores the result through setRunning and rebuilds the number. It does nothing
     * when no secure key is set.
     */
    public void requestData(String RefType, String xsact_suffix) {
        if (CsgProviderHelper.getSecureKey().isEmpty()) {
            return;
        }
        JSONObject json = new JSONObject();
        // A JSONException here is ignored and the request goes out with whatever fields were
        // added.
        try {
            json.put("s_cuacc", _Global.getUserEmail());
            json.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String jsonString = json.toString();
        Bundle bundle = new Bundle();
        bundle.putString("s_prefix", RefType);
        bundle.putString("xsact_suffix", xsact_suffix);
        bundle.putString("s_function", "s_get_last_doc_number_v2");
        bundle.putString("s_get_last_doc_number", jsonString);

        // The request object sets its own flags (isComplete, isError, isClose) while it runs; the
        // Runnable below only reads them.
        final RequestLiteCallWaitLiteResult request = new RequestLiteCallWaitLiteResult();
        request.DownloadingContinue(this, bundle, "รอค้นเลขที่เอกสาร", 15);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Poll until the request completes or fails
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isComplete) {

                    JSONObject r = request.jResult;
                    // Must come before ResetXSactRunning so the stored running number is there
                    // when it is read again.
                    request.setRunning(r, getApplicationContext());

                    ResetXSactRunning();

                } else if (request.isError()) {
                    if (request.isClose()) finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Fills the payment panel from the first payment row, or hides the panel when there is none.
     * Editable mode reads getPosPayment; view-only mode reads getPosPaymentView and also loads the
     * received cash amount.
     */
    private void RefreshPayment() {
        dbBCNTemp db = new dbBCNTemp(this);

        if (!_Global.boolPageViewOnly) {
            Cursor mCursor = db.getPosPayment();
            TextView txtPayType = findViewById(R.id.payType);
            TextView txtCredit = findViewById(R.id.txtcredit);
            TextView txtDetail = findViewById(R.id.Detailpay);
            TextView txt = findViewById(R.id.txtotp);
            TextView txtDetail2 = findViewById(R.id.Detailpay2);
            EditText editCash = findViewById(R.id.editMoney);
            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                LinearLayout layoutPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout layoutBank = (RelativeLayout)findViewById(R.id.rlbank);
                layoutPayment.setVisibility(View.VISIBLE);
                String type = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_payment_type"));
                String creditcard = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_credit_card"));
                String id_card = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_id_card"));
                String otp = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_otp_promptpay"));
                // Null columns become empty strings so the switch and setText calls below get a
                // value. An empty type is then shown as "Cash" and falls to the default branch.
                type = type == null ? "" : type;
                creditcard = creditcard == null ? "" : creditcard;
                id_card = id_card == null ? "" : id_card;
                otp = otp == null ? "" : otp;
                if (type.isEmpty()) type = "Cash";
                txtPayType.setText(type);
                // CreditCard shows the card text in one detail line. PromptPay shows ID and OTP
                // lines. Any other type clears both details. All three branches hide the bank
                // layout and show the cash field.
                switch (type) {
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txt.setVisibility(View.GONE);
                        txtDetail.setText(creditcard);
                        txtDetail2.setVisibility(View.GONE);
                        layoutBank.setVisibility(View.GONE);
                        editCash.setVisibility(View.VISIBLE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txt.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txt.setText("OTP:");
                        txtDetail.setText(id_card);
                        txtDetail2.setText(otp);
                        txtDetail2.setVisibility(View.VISIBLE);
                        layoutBank.setVisibility(View.GONE);
                        editCash.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txtCredit.setVisibility(View.GONE);
                        txt.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");
                        layoutBank.setVisibility(View.GONE);
                        editCash.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                LinearLayout layoutPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                layoutPayment.setVisibility(View.GONE);
            }
        }else{
            Cursor mCursor = db.getPosPaymentView();
            if(mCursor.getCount() > 0){
                mCursor.moveToFirst();
                LinearLayout layoutPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout layoutBank = (RelativeLayout)findViewById(R.id.rlbank);
                layoutPayment.setVisibility(View.VISIBLE);

                TextView txtPayType = (TextView) findViewById(R.id.payType);
                TextView txtCredit = (TextView) findViewById(R.id.txtcredit);
                TextView txtDetail = (TextView) findViewById(R.id.Detailpay);
                TextView txt = (TextView) findViewById(R.id.txtotp);
                TextView txtDetail2 = (TextView) findViewById(R.id.Detailpay2);
                EditText editCash = (EditText) findViewById(R.id.editMoney);
                String type = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_payment_type"));
                String creditcard = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_credit_card"));
                String id_card = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_id_card"));
                String otp = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_otp_promptpay"));
                // In view-only mode the stored cash amount goes into dReceivedAmt and the cash
                // field, so later calculations start from the saved payment.
                dReceivedAmt = mCursor.getDouble(mCursor.getColumnIndex("s_bcn_head_payment_cash"));
                editCash.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                txtPayType.setText(type);

                switch (type) {
                    case "CreditCard":
                        txtCredit.setVisibility(View.GONE);
                        txt.setVisibility(View.GONE);
                        txtDetail.setText(creditcard);
                        txtDetail2.setVisibility(View.GONE);
                        editCash.setVisibility(View.VISIBLE);
                        layoutBank.setVisibility(View.GONE);
                        break;
                    case "PromptPay":
                        txtCredit.setVisibility(View.VISIBLE);
                        txt.setVisibility(View.VISIBLE);
                        txtCredit.setText("ID:");
                        txt.setText("OTP:");
                        txtDetail.setText(id_card);
                        txtDetail2.setText(otp);
                        txtDetail2.setVisibility(View.VISIBLE);
                        editCash.setVisibility(View.VISIBLE);
                        layoutBank.setVisibility(View.GONE);
                        break;
                    default:
                        txtPayType.setVisibility(View.VISIBLE);
                        txtCredit.setVisibility(View.GONE);
                        txt.setVisibility(View.GONE);
                        txtDetail.setText("");
                        txtDetail2.setText("");
                        editCash.setVisibility(View.VISIBLE);
                        layoutBank.setVisibility(View.GONE);
                        break;
                }
            }else{
                LinearLayout layoutPayment = (LinearLayout) findViewById(R.id.reczonePayment);
                layoutPayment.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Loads the first temp header row into the screen: member line, customer fields, return and
     * refund check boxes, invoice reference and the three bill images. Nothing changes when the
     * table is empty. It is also what mHandlerCustomer runs after the dialog.
     */
    private void RefreshHeader() {
        dbBCNTemp db = new dbBCNTemp(this);
        Cursor mCursor = db.getPosHead();
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            TextView txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView txtCusCode = (TextView) findViewById(R.id.textCusCode);
            TextView txtCusName = (TextView) findViewById(R.id.textCusName);
            TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
            TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView txtCusContactID = (TextView) findViewById(R.id.textCusContactID);
            CheckBox p_ckReturn = (CheckBox) findViewById(R.id.ckReturn);
            CheckBox p_ckNoReturn = (CheckBox) findViewById(R.id.ckNoReturn);
            CheckBox p_ckCash = (CheckBox) findViewById(R.id.ckCash);
            CheckBox p_ckCredit = (CheckBox) findViewById(R.id.ckCredit);
            TextView txtQrCode = (TextView) findViewById(R.id.textCusQrcode);

            final EditText editInv = findViewById(R.id.editInv);
            RelativeLayout layoutMember = (RelativeLayout)findViewById(R.id.rlMember);
            TextView txtMember = findViewById(R.id.txtMemberDetail);

            String member_id = mCursor.getString(mCursor.getColumnIndex("s_member_contact_id"));
            String member_name = mCursor.getString(mCursor.getColumnIndex("s_member_name"));
            member_id = member_id == null ? "" :member_id;

            // The member row is shown only when a member contact id exists; a null id is treated
            // as empty.
            if(!member_id.isEmpty()){
                txtMember.setText(member_id + " " + member_name);
                layoutMember.setVisibility(View.VISIBLE);
            }else{
                layoutMember.setVisibility(View.GONE);
            }

            String code = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_member_barcode"));
            sCode = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_code"));
            String name = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_name"));
            String taxid = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_taxid"));
            String branch = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_branch"));
            String branch_name = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_branch_name"));
            String contact_id = mCursor.getString(mCursor.getColumnIndex("s_contact_id"));
            String qrcode = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_gperson_qrcode"));

            String cause = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_is_return_prod"));
            String refund_remark = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_return_remark"));
            String is_refund = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_cash_or_credit"));

            String s_bcn_head_inv_ref = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_inv_ref"));
            String s_bcn_head_inv_gid = mCursor.getString(mCursor.getColumnIndex("s_bcn_head_inv_gid"));
            s_bcn_head_inv_gid = s_bcn_head_inv_gid == null ? "" : s_bcn_head_inv_gid;

            s_bcn_head_inv_ref = s_bcn_head_inv_ref == null ? "" : s_bcn_head_inv_ref;
            refund_remark = refund_remark == null ? "" : refund_remark;
            // Missing values default to "1", so a new header shows return-product and cash
            // checked.
            is_refund = is_refund == null ? "1" : is_refund;
            cause = cause == null ? "1" : cause;

            // "0" selects no-return. Any other value selects return, shows the remark area and
            // keeps the current remark text when the stored remark is empty.
            if(cause.equalsIgnoreCase("0")){
                p_ckReturn.setChecked(false);
                p_ckNoReturn.setChecked(true);
            }else {
                final EditText editReturnRemark = (EditText) findViewById(R.id.editReturnRemark);

                p_ckReturn.setChecked(true);
                p_ckNoReturn.setChecked(false);

                if(!refund_remark.isEmpty()){
                    editReturnRemark.setText(refund_remark);
                }
                setVisableRemark(true);

            }

            if (is_refund.equalsIgnoreCase("1")) {
                p_ckCash.setChecked(true);
                p_ckCredit.setChecked(false);
            } else {
                p_ckCash.setChecked(false);
                p_ckCredit.setChecked(true);
            }
            // Old and new gid references start equal, so they differ only after another invoice
            // reference is picked.
            gidReferenceNew = s_bcn_head_inv_gid;
            gidReferenceOld = s_bcn_head_inv_gid;
            sInvSelect = s_bcn_head_inv_ref;
            editInv.setText(s_bcn_head_inv_ref);

            // Customer code, tax id, branch, branch name, contact id and QR code are written into
            // hidden views. onClickCustomerDetails reads them back from there.
            txtQrCode.setText(qrcode);
            txtQrCode.setVisibility(View.GONE);
            txtCusName.setText(name);

            txtMemBarcode.setText(code);
            txtCusCode.setText(sCode);
            txtCusCode.setVisibility(View.GONE);

            txtCusTaxID.setText(taxid);
            txtCusTaxID.setVisibility(View.GONE);

            txtCusBranch.setText(branch);
            txtCusBranch.setVisibility(View.GONE);

            txtCusBranchName.setText(branch_name);
            txtCusBranchName.setVisibility(View.GONE);

            txtCusContactID.setText(contact_id);
            txtCusContactID.setVisibility(View.GONE);

            String imgMain = mCursor.getString(mCursor.getColumnIndex("bcn_head_main_image_data"));
            String imgCustomer= mCursor.getString(mCursor.getColumnIndex("bcn_head_customer_image_data"));
            String imgTransfer= mCursor.getString(mCursor.getColumnIndex("bcn_head_transfer_image_data"));
            // Slots 0, 1 and 2 hold the main, customer and transfer images. A null or empty column
            // leaves that slot and its flag unchanged.
            setImgBillFromData(imgMain,0);
            setImgBillFromData(imgCustomer,1);
            setImgBillFromData(imgTransfer,2);
        }
    }

    /**
     * Decodes a Base64 image string into the img slot at index and marks the slot as changed.
     * index must be within both img and boolChangeImg.
     */
    private void setImgBillFromData(String imgData,int index){
        if(imgData != null){
            if(!imgData.isEmpty()){
                if(imgData != null){
                    byte[] imgMainByte = Base64.decode(imgData, Base64.DEFAULT);
                    img.set(index,imgMainByte);
                    boolChangeImg[index] = true;
                }
            }
        }
    }
    /**
     * Balances the cash and credit entries against dTotalDiffDeposit and shows the received
     * amount. Credit fills the gap left by cash, and cash above the total is cut down to the
     * total.
     */
    public void showBigChange(){

        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;

        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        final CheckBox checkCash = (CheckBox) findViewById(R.id.radioCash);
        final CheckBox checkCredit = (CheckBox) findViewById(R.id.radioCredit);

        boolean boolCash = checkCash.isChecked();
        boolean boolCredit = checkCredit.isChecked();

        final EditText editCredit = findViewById(R.id.editMoneyCredit);
        final EditText editMoney = findViewById(R.id.editMoney);
        // Both methods. For example, with total 500 and cash 200, credit becomes 300 and received
        // is 500. With cash 600, cash is cut to 500, credit becomes 0 and change is 0.
        if (boolCash && boolCredit) {
            if (dReceivedCashAmt <= dTotalDiffDeposit) {
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt > dTotalDiffDeposit) {
                //Received Cash > Total
                dReceivedCreditAmt = 0;
                dReceivedCashAmt = dTotalDiffDeposit;
                editMoney.setText(CsgProviderHelper.Format(1,dReceivedCashAmt));
            }
            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
            editCredit.setText(CsgProviderHelper.Format(1,dReceivedCreditAmt));
        }
        else if (boolCredit) {

            if (dChangeAmt > 0) {

                dReceivedCreditAmt = dTotalDiffDeposit;
                dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                dChangeAmt = 0;
                editCredit.setText(CsgProviderHelper.Format(1,dReceivedCreditAmt));
            }

        } else if (boolCash) {

            //Received Cash Default Equal Total .
            if(dReceivedCashAmt > dTotalDiffDeposit) {
                dReceivedCreditAmt = 0;
                dReceivedCashAmt = dTotalDiffDeposit;
                dReceivedAmt = dReceivedCashAmt + 0;
                editMoney.setText(CsgProviderHelper.Format(1,dReceivedCashAmt));
            }

        }
        TextView txtBigChangeAmt = findViewById(R.id.textBigChangeAmt);
        String bigchange = CsgProviderHelper.Format(1,dReceivedAmt);
        // When nothing has been received the total is shown instead of 0.00.
        bigchange = dReceivedAmt == 0 ? CsgProviderHelper.Format(1,dTotalDiffDeposit) : bigchange;
        txtBigChangeAmt.setText(bigchange);
    }

    public void ClickProductLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG);
        toast.show();
    }

    public void ClickPaymentLookup(View view) {
        Toast toast = Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG);
        toast.show();

    }

    /**
     * Products can be scanned only while the invoice reference field is blank. Once an invoice is
     * linked, the scan is refused with a short toast.
     */
    public void onClickScanProdBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            EditText editINV = findViewById(R.id.editInv);
            boolean isBlankINV = editINV.getText().toString().trim().isEmpty();
            if(isBlankINV){
                ScanProdBarcode();
            }else{
                Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Product scan uses code 2, and iSCAN is set to match before the scanner starts.
     */
    public void ScanProdBarcode() {
        iSCAN = 2;
        BarcodeLibZxing.onScan(this, 2, false);
    }

    /**
     * In edit mode this calls OnclickCusMetro with a null view.
     */
    public void onClickMemberDetails(View view) {
        if (!_Global.boolPageViewOnly) {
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

    public void onClickScanCustomerBarcode(View view) {
        if (!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Customer scan uses code 3, and iSCAN is set to match before the scanner starts.
     */
    public void ScanCustomerBarcode() {
        iSCAN = 3;
        BarcodeLibZxing.onScan(this, 3, false);
    }

    // Toggle the customer section
    public void onClickCustomer(View view) {
        LinearLayout layoutCus = (LinearLayout) findViewById(R.id.llCus);
        if (layoutCus.getVisibility() == View.GONE) {
            layoutCus.setVisibility(View.VISIBLE);
        } else {
            layoutCus.setVisibility(View.GONE);
        }
    }
	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	if(_Global.boolPageViewOnly==false){
    		RefreshHeader();
    	}
    	// IntentIntegrator returns null for request codes it did not issue, so gallery, camera and
    	// bank results fall through to the later checks.
    	IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null) {
		    if(result.getContents() == null) {
				Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
			}else{
				if(iSCAN==3){
					if (resultCode == Activity.RESULT_OK) {
				        String scanBarcode = result.getContents();
				        String scanFormat = result.getFormatName();
				        // Accepts a code CrystalPosConstants recognises, or any QR code whatever its
				        // content.
				        if (CrystalPosConstants.isBarcodeFormat(scanBarcode,getApplicationContext())==1 
				        		||scanFormat.equalsIgnoreCase("QR_CODE")
				        		){
					        	
					   		 	final dbPartner dbcus = new dbPartner(this);
					   		 	// A QR code is not a partner key itself; it is mapped to a partner
					   		 	// through a stored table keyed by the code and strXSactBook.
					   		 	if(scanFormat.equalsIgnoreCase("QR_CODE")){
					   		 		Cursor c = dbcus.getQrode(scanBarcode, strXSactBook);
					   		 		int icount;
					   		 		if(c!=null){
					   		 			icount = c.getCount();
					   		 		}else{
					   		 			icount = 0;
					   		 		}
					   		 		// Unknown QR code: opens CustomerMetro to pick a partner, then
					   		 		// installs a handler that refreshes the header and saves the
					   		 		// QR-to-partner mapping when that screen sends a message.
					   		 		if(icount==0){//search not have info
					   		 			Intent intentCustomerMetro = new Intent(getApplicationContext(),CustomerMetro.class);
					        	    	intentCustomerMetro.putExtra("SelectCustomer", "SelectMetroBCN");
					        	    	intentCustomerMetro.putExtra("SecondSupplier", "Second");
					        	    	intentCustomerMetro.putExtra("Qrcode", scanBarcode);
					        	    	startActivity(intentCustomerMetro);
					        	    	mHandlerCustomerMetro = new Handler() {
					        	            @Override
					        	            public void handleMessage(Message msg) {
					        	            	RefreshHeader();
					        	            	dbcus.insertQrode(scanBarcode, sCode, strXSactBook);
					        	            }
					        	        };
					        	        Toast.makeText(this, "เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
					   		 		}else{
					   		 			// The mapped partner code is then looked up the same way a
					   		 			// scanned partner barcode is.
					   		 			String partnerCode = c.getString(c.getColumnIndex("partner_qrcode_partner_code"));
					   		 			Cursor d = dbcus.getCusDetail(partnerCode, "Barcode");
					   		 			// if search result is false will be prompt info
						   		 		if(d==null){
						   		 			Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
						   		 		}else{
						   		 			String strPersonCode = d.getString(d.getColumnIndex("s_gperson_code"));
									 		String strPartnerName = d.getString(d.getColumnIndex("s_partner_name"));
									 		String strTaxID = d.getString(d.getColumnIndex("s_partner_tax_id"));
									 		String strPartnerBranch = d.getString(d.getColumnIndex("s_partner_branch"));
									 		String strPartnerBranchName = d.getString(d.getColumnIndex("s_partner_branch_name"));
									 		String strContactID = d.getString(d.getColumnIndex(dbcus.CONTACT_ID));
						        	    	dbBCNTemp udTemp = new dbBCNTemp(this);
						        	    	// The QR path passes the scanned text again as an
						        	    	// extra last argument, which the plain barcode call
						        	    	// below does not.
						        	    	udTemp.updatePosHead(null, scanBarcode,strPersonCode, strPartnerName, strTaxID, strPartnerBranch, strPartnerBranchName, null, strContactID,scanBarcode);
						   		 			// set info to customers display
						    				RefreshHeader();
						   		 		}
					   		 		}
					   		 	}else{
						   		 	// A plain barcode is used directly as the partner lookup key.
						   		 	Cursor c = dbcus.getCusDetail(scanBarcode, "Barcode");
						   		 	// if search result is false will be prompt info
						   		 	if(c==null){
						   		 		Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
				   		 			}else{
				   		 				String strPersonCode = c.getString(c.getColumnIndex("s_gperson_code"));
								 		String strPartnerName = c.getString(c.getColumnIndex("s_partner_name"));
								 		String strTaxID = c.getString(c.getColumnIndex("s_partner_tax_id"));
								 		String strPartnerBranch = c.getString(c.getColumnIndex("s_partner_branch"));
								 		String strPartnerBranchName = c.getString(c.getColumnIndex("s_partner_branch_name"));
								 		String strContactID = c.getString(c.getColumnIndex(dbcus.CONTACT_ID));
					        	    	dbBCNTemp udTemp = new dbBCNTemp(this);
					        	    	udTemp.updatePosHead(null, scanBarcode,strPersonCode, strPartnerName, strTaxID, strPartnerBranch, strPartnerBranchName, null, strContactID);	
					        	    	// set info to customers display
					    				RefreshHeader();
				   		 			}
					   		 	}
					   		 }
					}
				}else{
				        // Product scan: used for every iSCAN value except 3.
				        String scanBarcode = result.getContents();
				        if (CrystalPosConstants.isBarcodeFormat(scanBarcode,getApplicationContext())==1){
				        	
				        	final dbProduct dbprod = new dbProduct(this);
				        	String stype = "Barcode";
				        	Cursor cPD = dbprod.getProdDetail(scanBarcode,stype);
				        	
				        	// A known product is added only when s_prod_for_sale is "1", with
				        	// quantity 1 at its stored price.
				        	if (cPD!=null && cPD.moveToFirst()){
								if(cPD.getString(cPD.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")){
				        			String strgProdCode, strgProdName;
				        			Double dPrice;
				        			String strgProdUnit;
				        			String sProdType;
			        				int icount = 1;
			        				dPrice = cPD.getDouble(cPD.getColumnIndex("s_gprod_price"));
									strgProdCode = cPD.getString(cPD.getColumnIndex("s_gprod_code"));
									strgProdName = cPD.getString(cPD.getColumnIndex("s_gprod_name"));
									strgProdUnit = cPD.getString(cPD.getColumnIndex("s_gprod_unitm"));
									sProdType =  cPD.getString(cPD.getColumnIndex("s_gprod_type"));
									addItems(scanBarcode,strgProdName,icount,dPrice,strgProdCode,sProdType);
								}else{
									Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย",Toast.LENGTH_LONG).show();
								}
		        			}else{
		        				// Unknown barcode: opens the item-detail entry prefilled with
		        				// price 0, quantity 1 and the barcode as name and code, placed
		        				// after the current item rows.
		        				Bundle b = new Bundle();
								b.putString("barcode", scanBarcode);
								b.putString("pdname",scanBarcode);
								b.putString("price", CsgProviderHelper.Format(2,0));
								b.putString("qty",CsgProviderHelper.Format(2,1));
								b.putString("unit","");
								b.putString("code",scanBarcode);
								GetItemDetails(new dbBCNTemp(this).getPosItemRowCount(), b);
		        			}
				        }
				}
			}
		    	
	    }else if(requestCode == 2){ // requestCode from scan
	    	
	        // Older scanner result, read from the SCAN_RESULT extras. Unlike the ZXing path, an
	        // unknown code is offered with empty name and code.
	        if (resultCode == Activity.RESULT_OK) {
	        	String scanBarcode = intent.getStringExtra("SCAN_RESULT");
	            String scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");
	            
	            if (CrystalPosConstants.isBarcodeFormat(scanBarcode,getApplicationContext())==1){
	            	
	            	final dbProduct dbprod = new dbProduct(this);
	            	String stype = "Barcode";
	            	Cursor cPD = dbprod.getProdDetail(scanBarcode,stype);
	            	
	            	if (cPD!=null && cPD.moveToFirst()){
						if(cPD.getString(cPD.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")){
		        			String strgProdCode, strgProdName;
		        			Double dPrice;
		        			String strgProdUnit,sProdType;
			  
	        				int icount = 1;
	        				dPrice = cPD.getDouble(cPD.getColumnIndex("s_gprod_price"));
							strgProdCode = cPD.getString(cPD.getColumnIndex("s_gprod_code"));
							strgProdName = cPD.getString(cPD.getColumnIndex("s_gprod_name"));
							strgProdUnit = cPD.getString(cPD.getColumnIndex("s_gprod_unitm"));
							sProdType =  cPD.getString(cPD.getColumnIndex("s_gprod_type"));
							addItems(scanBarcode,strgProdName,icount,dPrice,strgProdCode,sProdType);
						}else{
							Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย",Toast.LENGTH_LONG).show();
						}
	        			
	        		}else{
	        			Bundle b = new Bundle();
	                	b.putString("barcode", scanBarcode);
	                	b.putString("pdname","");
	                	b.putString("price", CsgProviderHelper.Format(2,0));
	                	b.putString("qty",CsgProviderHelper.Format(2,1));
	                	b.putString("unit","");
	                	b.putString("code","");
	                	GetItemDetails(new dbBCNTemp(this).getPosItemRowCount(), b);
	        		}
	            }
	        }
	    }
	    
	    // Checked independently of the scan branches, so the item list reloads whenever request
	    // code 4 returns, whatever the result code.
	    if(requestCode == 4){
	    	RefreshAllItems();
	    }
	    
	    // image
     if (resultCode == RESULT_OK) {
         // A gallery pick is not shown directly; it is sent to cropping, and the image arrives
         // later as CROPED_IMAGE_OK.
         if (requestCode == SELECT_FILE) {        	 
        	 Uri selectedImageUri = intent.getData();
             if (null != selectedImageUri) {
            	 // start crop when user select image from gallery
            	 Log.i("TAG", "Start Crop!!");
            	 CropImage(selectedImageUri);
             }
         } else if (requestCode == REQ_CODE_PICK_IMAGE) {

             if (intent != null) {
                 Uri selectedImageUri = null;
                 selectedImageUri = intent.getData();
                 // No data in the result means the image came from the capture Uri stored in
                 // fileUri.
                 if (selectedImageUri == null) {
                     selectedImageUri = fileUri;
                 }

                 boolean fromGallery;
                 // Probes the Uri with a MediaStore DATA query. Any exception, including a null
                 // cursor, marks the image as not from the gallery.
                 try {
                     String[] filePathColumn = { MediaStore.Images.Media.DATA};
                     getContentResolver().query(selectedImageUri, filePathColumn, null, null, null).moveToFirst();
                     fromGallery = true;
                 }
                 catch (Exception e) {
                     fromGallery = false;
                 }
                 
                 getTempFile();
                 
                 // The temporary file's thumbnail is used only when neither Uri branch below
                 // applies.
                 String path = android.os.Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                 System.out.println("path " + path);
            
                 try {
					Bitmap bm = new CsgProviderHelper().getThumbNailByPath(path,3);
                   

					// from gallery (Bitmap)
					if(fromGallery == true){
						// rotate by uri
						ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
						// Decodes at 350, corrects orientation, then passes the image through
						// resizePic and upsizePic with 700 before display.
						tmpBill = imgCrop.checkRotate(selectedImageUri, decodeUri(BuyCreditNoteActivity.this, selectedImageUri, 350));
						Bitmap myTmpScaleImage = resizePic(tmpBill, 700);
                        myTmpScaleImage = upsizePic(myTmpScaleImage, 700);
						image1.setImageBitmap(myTmpScaleImage);
					}else if(selectedImageUri != null){
						// set BitmapFactory to ImageView
						Bitmap pic = decodeUri(BuyCreditNoteActivity.this, selectedImageUri, 350);
						pic = resizePic(pic, 700);
                        pic = upsizePic(pic, 700);

                        image1.setImageBitmap(pic);
					}else if(bm != null){
						// set TempImage to ImageView
						Bitmap pic = resizePic(bm, 700);
                        pic = upsizePic(pic, 700);

                        image1.setImageBitmap(pic);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
             }
        }else if(requestCode == CROPED_IMAGE_OK){     	
           	 // Cropped image: falls back to fileUri like the pick branch, then displays it with
           	 // orientation corrected.
           	 Uri selectedImageUri = intent.getData();
           	 if(selectedImageUri == null){
           		selectedImageUri = fileUri;
           	 }
           	 Log.i("TAG", "Start Crop!!");
        	 Bundle extras = intent.getExtras();
   			
        	 try {
        		 // rotate by uri
        		 ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
   			     tmpBill = imgCrop.checkRotate(selectedImageUri, decodeUri(BuyCreditNoteActivity.this, selectedImageUri, 350));
   			     Bitmap myTmpScaleImage = resizePic(tmpBill, 700);
                 myTmpScaleImage = upsizePic(myTmpScaleImage, 700);

                image1.setImageBitmap(myTmpScaleImage);
   				
   			
   			} catch (FileNotFoundException e) {
   				e.printStackTrace();
   			}
        		 
        	 // The bytes come from whatever the ImageView currently shows, so a failed decode
        	 // above still stores the previously shown image. This is the only branch that fills
        	 // img1, as a JPEG at quality 100.
        	 Bitmap selectedBitmap =((BitmapDrawable)image1.getDrawable()).getBitmap();
        	 ByteArrayOutputStream stream = new ByteArrayOutputStream();
        	 selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
 	 		img1 = stream.toByteArray();
         } else if (requestCode == CAMERA_CAPTURE) { 
        	    
                 // Keeps the camera Uri in the static fileUri so later results without data can
                 // reuse it. A decode failure shows a notice and the image stays as it was.
                 fileUri = CameraAndGallery.fileUri1;
                 try {
                     // rotate by uri           
                     ImageBeforeCropActivity imgCrop = new ImageBeforeCropActivity();
                     tmpBill = imgCrop.checkRotate(fileUri, decodeUri(BuyCreditNoteActivity.this, fileUri, 350));
                     Bitmap myTmpScaleImage = resizePic(tmpBill, 700);
                     myTmpScaleImage = upsizePic(myTmpScaleImage, 700);
                     image1.setImageBitmap(myTmpScaleImage);
                 } catch (Exception e) {

                     Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                 }
         }else if(requestCode == QR_PAYMENT){
         	// Saves the transaction once the QR payment screen returns OK.
         	int iID = SaveTransaction();
         }
		 else if(iSCAN==20){
         	if (resultCode == Activity.RESULT_OK) {
				String scanBarcode = result.getContents();
         		String scanFormat = result.getFormatName();
         		GenWalletQrcode walletqrcode = new GenWalletQrcode();
         		walletqrcode.setQrcode(scanBarcode);
         		walletqrcode.DecodeQrcode();

				// Only wallet QR codes whose type id is "02" are charged; anything else only shows
				// a toast.
				if(!walletqrcode.getTypeid().equalsIgnoreCase("02")){
					Toast.makeText(this, "Type incorrect", Toast.LENGTH_LONG).show();
				}else{
					String walletid = walletqrcode.getWalletid();
					// Charges the amount due after the deposit. The returned values carry a status
					// message and the remaining point balance.
					ContentValues cwallet = new dbWallet(ctx).payWallet(walletqrcode.getWalletid(), dTotalDiffDeposit);

					String sMsg = cwallet.getAsString("s_wallet_msg");
					Double dPoint = cwallet.getAsDouble("s_wallet_point");
					String sPoint = String.format("%.2f", dPoint.doubleValue());



					AlertDialog.Builder builderSingle = new AlertDialog.Builder(ctx);
					// OK closes the activity whatever the outcome.
					builderSingle.setPositiveButton("OK",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					});
					builderSingle.setTitle(R.string.app_name);
					builderSingle.setIcon(R.mipmap.ic_launcher);
					// The transaction is saved only on "success", and an id above 0 counts as
					// saved. An unrecognised status leaves the dialog without a message.
					if(sMsg.equalsIgnoreCase("success")){
						int iID = SaveTransaction();
						// set result
						if(iID > 0){
							builderSingle.setMessage("ยอดเงินคงเหลือ "+sPoint+" บาท");
						}else{
							builderSingle.setMessage("ทำรายการไม่สำเร็จ");
						}
					}else if(sMsg.equalsIgnoreCase("not enough")) {
						builderSingle.setMessage("ยอดเงินคงเหลือไม่พอ");
					}else if(sMsg.equalsIgnoreCase("no data")) {
						builderSingle.setMessage("ไม่มี wallet นี้ในระบบ");
					}
					builderSingle.show();
				}
			}
	    }else if(requestCode == 51){
	    	
	    	// Bank account chosen: first records it in the book temp table under this class's
	    	// name, then turns it into the payment.
	    	String bookbankid = intent.getStringExtra("s_bookbank_acc_no");
	    	
	    	ContentValues cValues = new ContentValues();
	    	cValues.put("s_bookbank_acc_no", bookbankid);
	    	cValues.put("s_orgcode", _Global.getOrgCode());
	    	new dbBookBank(ctx).insertBookTemp(ctx.getClass().getName(), cValues);
	    	
	    	dbBCNTemp dbTemp = new dbBCNTemp(ctx);
	    	ContentValues values;
	    	values = new ContentValues();
			values.put("s_bcn_payment_acc_no", bookbankid);
			
			// Existing payment rows are cleared first, so one Transfer row for the whole amount
			// due replaces any earlier payments.
			dbTemp.deleteItemByHeaderKey("", "bcn_item_payment");
			
			// Two decimals, e.g. 87.5 becomes "87.50".
			String sAmt = String.format("%.2f", dTotalDiffDeposit);
	    	String strNewView = "";

	    	values.put("my_bcn_new_or_view", strNewView);
			values.put("s_bcn_payment_type", "Transfer");
			values.put("s_bcn_payment_amt", sAmt);
			values.put("s_bcn_payment_acc_no", bookbankid);
			values.put("s_bcn_payment_acc_ref", "");
			values.put("s_cuacc", _Global.getUserEmail());
			values.put("s_orgcode", _Global.getOrgCode());
			values.put("s_company", _Global.getCompanyCode());

			dbTemp.AddPaymentsInDb("",values);

			dbTemp.close();
			RefreshPayment3();
	    }
     }
}

	
	/**
	 * Limits the deposit to the available balance, then to the total. Example: balance 500, total
	 * 300, request 800: clamped to 500, then to 300, and a warning toast. A request of 200 is kept
	 * as 200 with no toast.
	 */
	public void setDeposit(double dAmount) {
		if (_Global.boolPageViewOnly) {
			return;
		}

    	// The field is rewritten with the limited value, so the text always matches dDeposit after
    	// the call.
    	EditText txtDeposit = (EditText) findViewById(R.id.textDepositNum);
    	
    	if(dAmount > dDepositBalance){
    		txtDeposit.setText(CsgProviderHelper.Format(1,dDepositBalance));
    		// the deposit cannot exceed the available balance
    		dAmount = dDepositBalance;
    		
	    	if(dTotalPaidAmt >= dAmount){
	    		txtDeposit.setText(CsgProviderHelper.Format(1,dAmount));
	    		dDeposit = dAmount;
	    		reCalculate();
	    	}else if(dTotalPaidAmt < dAmount){
	    		txtDeposit.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
	    		dDeposit = dTotalPaidAmt;
	    		reCalculate();
	    	}
    		Toast.makeText(this, "เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
    		
    	}else{
    		if(dTotalPaidAmt >= dAmount){
    			txtDeposit.setText(CsgProviderHelper.Format(1,dAmount));
	    		dDeposit = dAmount;
	    		reCalculate();
	    	}else if(dTotalPaidAmt < dAmount){
	    		txtDeposit.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
	    		dDeposit = dTotalPaidAmt;
	    		reCalculate();
	    	}
    	}
		
	}
	
	/**
	 * Derives VAT, net and due amounts from dTotalPaidAmt and redraws the totals; does nothing on
	 * a view-only page.
	 */
	public void reCalculate(){

		if (_Global.boolPageViewOnly) {
			return;
		}

		if (boolInclude) {
			// VAT-inclusive: VAT = paid × r / (100 + r). Example: paid 107, r 7: 7.49 / 1.07 = 7,
			// net 100.
			dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((dVATRate + 100.00) / 100.00);
			dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
			dTempAmt = dTotalEarnedAmt;
		} else {
			// VAT-exclusive: dTotalPaidAmt is overwritten with the gross amount (100 becomes 107),
			// so it must hold the net amount before each call in this mode.
			dVATAmt = (dVATRate * dTotalPaidAmt / 100.00);
			dTotalEarnedAmt = dTotalPaidAmt;
			dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
		}
		
		// Due and change. Example: total 107, deposit 20, due 87; received 100 gives change 13.
		dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
		if(dTotalDiffDeposit <= 0){
			dTotalDiffDeposit = 0;
		}
		dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
		TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
		TextView txtTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
		TextView txtVATAmt = (TextView) findViewById(R.id.textVATAmt);
		TextView txtTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
		TextView txtBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

		TextView txtNetAmt = (TextView) findViewById(R.id.textNetAmt);
		txtNetAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));

		txtSumQty.setText("QTY : "+CsgProviderHelper.Format(1,dSumQty));
		txtVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
		txtTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
		txtBigTotalAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));

		showBigChange();
		// The OK button is hidden after every recalculation.
		showButtonOK(false);
	}
	
	/**
	 * Runs SaveLoopRunnable 100 ms later on the current thread's looper and hides the tapped view,
	 * so it cannot be tapped again.
	 */
	public void onClickOK(View v){
		new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable, 100);
		v.setVisibility(View.GONE);
	}
	
	/**
	 * Flips the stored per-user setting (0 means tips on, 1 off) and swaps the menu icon to match.
	 * It reads the current state from _Global and writes the new one only to dbCookie.
	 */
	private void SwitchHelpTip(){
    	dbCookie dbc = new dbCookie(this);
    	MenuItem item = menu0.findItem(R.id.action_helptip);
    	if(_Global.getHelpTip()==0){
    		dbc.setHelpTip(_Global.getUserEmail(), 1);
    		item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
    		Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
    	}else{
    		dbc.setHelpTip(_Global.getUserEmail(), 0);
    		item.setIcon(getResources().getDrawable(R.drawable.info_96));
    		Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * Loads the user's stored help-tip setting into _Global and sets the menu icon, then installs
     * the static handler that other code signals.
     */
    private void setupHelpTip(){
    	final String sUserEmail = _Global.getUserEmail();
	 	
	 	dbCookie dbc = new dbCookie(this);
	 	int iHelpTip = dbc.getHelpTip(sUserEmail);
	 	
	 	MenuItem item = menu0.findItem(R.id.action_helptip);
		_Global.setHelpTip(iHelpTip);
	 	if(iHelpTip==0){
    		item.setIcon(getResources().getDrawable(R.drawable.info_96));
    	}else{
    		item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
    	}
	 	
	 	// Messages carry a Bundle. CLICK 2 first switches the icon to off and then acts like 0,
	 	// running ACTION_CODE; any other CLICK value is ignored.
	 	mHandlerHelpTip = new Handler() { 
			@Override
			public void handleMessage(Message msg) {
				Bundle b = (Bundle)msg.obj;
				int iclick = b.getInt("CLICK");
				if(iclick==2){
					iclick=0;
					MenuItem item = menu0.findItem(R.id.action_helptip);
					item.setIcon(getResources().getDrawable(R.drawable.info_no_96));
				}
				if(iclick==0){
					String avs = b.getString("ACTION_CODE");
					runAction(avs);
				}
			}	
		};
    }

    /**
     * A null argument only gets a default text in the help-tip branch; in the direct branch
     * sAction is passed to runAction unchanged. Earlier bundle keys such as PARAM1 stay in the
     * bundle because it is reused rather than recreated.
     */
    private void RunByHelpTip(String sAction, String sClickOn, String sExp, String sConfirm){

        if (_Global.getHelpTip() == 0){ // open help
            if (sAction == null)
                sAction = "None";
            if (sClickOn == null)
                sClickOn = "Clicked on : ??";
            if (sExp == null)
                sExp = "That mean...";
            if (sConfirm == null)
                sConfirm = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", sAction);
            bundleHelpTipSet.putString("CLICKED_ON", sClickOn);
            bundleHelpTipSet.putString("EXPLAINATION", sExp);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirm);

            openHelpTip(bundleHelpTipSet);
        }else { // run action
            runAction(sAction);
        }
        return;
    }

    private void runAction(String sActionCode) {
        // An unknown action code matches no case and does nothing.
        switch (sActionCode){
            case "save_trans":{
                // Saves without a warning when change is zero or positive, or when its size equals
                // the deposit difference exactly. Example: change -50 with difference 50 saves;
                // change -20 with difference 50 opens the warning.
                if (this.dChangeAmt >= 0
                        || (Math.abs(this.dChangeAmt) == Math.abs(this.dTotalDiffDeposit ))){
                    // The handler is bound to the calling thread's looper, so the save runs on
                    // that thread after the 100 ms delay.
                    Handler mHandlerSaveLoop = new Handler(Looper.myLooper());
                    mHandlerSaveLoop.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
            }
            break;
            case "clear_1_item": {
                Clear1Item();
            }
            break;
            case "clear_all_item": {
                ClearAllItem();
            }
            break;

        }
    }



    private void openHelpTip(Bundle bundle){
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Any tip dialog already shown under the "dialog" tag is removed in the same transaction,
        // so only one tip is on screen at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        int style = android.R.style.Theme_Holo_Light_Dialog;

        // Create and show the dialog.
        DialogFragment newFragment = HelpTipDialog.newInstance(BuyCreditNoteActivity.this, mHandlerHelpTip, 0, style, bundle);
        newFragment.show(ft, "dialog");
        return;
    }



    ///////// Delete item////////
    public void onClickDeleteItem(View v) { //click on item delete
        // In view-only mode nothing is deleted and only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            String sTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) { // help tip
                DeleteItemWithTip(sTag);
            } else { //clear item
                // The view tag must be a decimal integer string; any other tag makes parseInt
                // throw NumberFormatException.
                int iRemove = Integer.parseInt(sTag);

                deleteItem(iRemove);

                // print txt easy way
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
        return;
    }

    private void DeleteItemWithTip(String sTag){
        String sField1 = "PARAM1";
        // Stored before the tip opens because Clear1Item later reads the row only from this bundle
        // key, not from the view.
        this.bundleHelpTipSet.putString(sField1, sTag);
        RunByHelpTip("clear_1_item", getString(R.string.helptips_click_delete_item),
                getString(R.string.helptips_click_delete_item_exp),null);
        return;
    }

    private void Clear1Item(){
        String sField1 = "PARAM1";
        String sTag = this.bundleHelpTipSet.getString(sField1);
        // Depends on PARAM1 having been set by DeleteItemWithTip; if it is absent, sTag is null
        // and parseInt throws.
        int iRemove = Integer.parseInt(sTag);

        deleteItem(iRemove);

        // print txt easy way
        Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
    }

    ///////// Delete All item////////
    private void ClearAllItemWithTip(){

        RunByHelpTip("clear_all_item", getString(R.string.helptips_click_delete_all_item),
                getString(R.string.helptips_click_delete_all_item_exp), null);
        return;
    }

    private void ClearAllItem(){
        // The data is reset and the change cleared first, so the refresh calls that follow redraw
        // from the emptied state.
        this.ResetItems();
        this.clearChangeAmt();
        this.showBigChange();
        this.showButtonOK(true);
        this.RefreshHeader();
        this.RefreshAllItems();
        this.RefreshPayment3();
    }
    ///////// Save transaction ////////
    private void SaveTransactionWithTip(){


        //------------------------------------------------
        SharedPreferences pref = getSharedPreferences("HelpTip", 0 );
        SharedPreferences.Editor editor = pref.edit();
        // -1 means the prompt has never been answered in this preferences file; any other value
        // skips straight to the save tip.
        int firstTime = pref.getInt("firstTime", -1);

        if(firstTime == -1) {
            // first run: ask whether help tips should be shown
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The user's choice is stored per email through dbCookie and mirrored into
                    // _Global before RunByHelpTip reads it, so the save continues in the newly
                    // chosen mode.
                    dbCookie cookie = new dbCookie(ctx);
                    String email = _Global.getUserEmail();
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            cookie.setHelpTip( email, 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            cookie.setHelpTip( email, 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp), null);
                            break;
                    }
                    // Runs after either button.
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(BuyCreditNoteActivity.this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

        }else {
            RunByHelpTip("save_trans", getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp), null);
        }
        // Written as soon as the prompt is shown, because show() does not wait for an answer, so
        // closing the prompt without choosing still stops it from appearing again.
        editor.putInt("firstTime", 1);
        editor.commit();
        //------------------------------------------------

        return;
    }

    /**
     * Shown when the paid amount leaves a negative change; Yes posts the same delayed save, and No
     * only closes the dialog.
     */
    private void warrningDialog(){


        LayoutInflater inflater = getLayoutInflater();
        //set layout View
        View view = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog dbWarning = new AlertWarningDialog(BuyCreditNoteActivity.this, "ALERT_DOC_SAVE", view);

        dbWarning.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าสินค้า บันทึกรายการต่อหรือไม่");

        dbWarning.setsHeader("Warning");
        dbWarning.setShowImage(false);
        dbWarning.setTextFromDb();

        dbWarning.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Handler mHandlerSaveLoop = new Handler(Looper.myLooper());
                mHandlerSaveLoop.postDelayed(SaveLoopRunnable, 100);

                dialog.cancel();
            }
        });

        dbWarning.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.cancel();

            }
        });
        dbWarning.show();

        return;
    }

    /**
     * Returns the last insert result: positive on success, 0 when the save is refused, and 0 or
     * negative when an insert fails. On success it clears the screen and finishes the activity.
     * The document date field must convert to a non-null value of at least 10 characters. The
     * running field must contain a '-', or the date and running substring calls throw.
     */
    private int SaveTransaction() {
        //Get Slip Detail
        int result = 0;
        // In view-only mode nothing is read or written; only a toast is shown.
        if(!_Global.boolPageViewOnly) {
            dbBCNTemp bcnTempDb = new dbBCNTemp(this);
            Cursor SlipItems = bcnTempDb.getPOSItems();
            int numberOfItems = 0;

            // A null cursor leaves the item count at 0, so the header can still be saved with no
            // item rows.
            if (SlipItems != null) {
                numberOfItems = SlipItems.getCount();
                SlipItems.moveToFirst();
            }

            if (numberOfItems >= 0) {
                // At least one of the two amounts must be positive. For example, paid 0 with
                // received 0 is rejected, while paid 0 with received 50 continues.
                if(dTotalPaidAmt <= 0 && dReceivedAmt <= 0) {
                    Toast.makeText(this, "กรุณาเลือกรายการลดหนี้หรือใส่ราคาลดหนี้", Toast.LENGTH_LONG).show();
                    return result;
                } else {
                    //Document Number
                    TextView textRefType = (TextView) findViewById(R.id.textRefType);
                    TextView textBook = (TextView) findViewById(R.id.textXSactBook);
                    TextView textRunning = (TextView) findViewById(R.id.textXSactRunning);
                    TextView textSuffix = (TextView) findViewById(R.id.textXSactSuffix);
                    EditText editTID = (EditText) findViewById(R.id.textCusTid);
                    String strCusTid = editTID.getText().toString().trim();
                    String strHeadDocRef = textRefType.getText().toString().trim();
                    String strHeadDocBook = textBook.getText().toString().trim();
                    String strHeadDocRunning = textRunning.getText().toString().trim();
                    textSuffix.getText().toString().trim();

                    // Document number is reference type, book, a slash, then the full running text
                    // including its suffix after '-'.
                    String strDocNumber = strHeadDocRef + strHeadDocBook + "/" + strHeadDocRunning;
                    // make doc date
                    TextView textDocDate = (TextView) findViewById(R.id.textXSactDate);
                    String strDocDate = textDocDate.getText().toString().trim();
                    String strYear = "";
                    String strMonth = "";
                    // The converted date is expected to start with a four-digit year followed by a
                    // two-digit month at characters 5–6. When it is null, year and month stay
                    // empty strings.
                    strDocDate = _Global.toDbDateFormat(strDocDate, null, null);
                    if(strDocDate!=null){
                        strMonth = strDocDate.substring(5,7);
                        strYear = strDocDate.substring(0,4);
                    }
                    //Save deposit
                    CheckBox ckDeposit =(CheckBox) findViewById(R.id.ckToDep);
                    boolean toDeposit = ckDeposit.isChecked();
                    String strDepositNum = "";

                    dbDeposit depositDb = new dbDeposit(this);

                    // The deposit number uses the deposit reference type and book, a slash, the
                    // transaction suffix and the hardware number. A hardware number of "--" is
                    // replaced with "1".
                    if(toDeposit) {
                        dbCookie cookieDb = new dbCookie(this);
                        DecimalFormat running_format = new DecimalFormat("*0####0");
                        String strDepositSuffix = _Global.getXSactSuffix();
                        String strDepositRef = cookieDb.getMobileRefType("DEPOSIT");
                        String strDepositBook = cookieDb.getXSactBook(strDepositRef);
                        String strComputerNo = _Global.getHardwareNumber();
                        if (strComputerNo.equalsIgnoreCase("--")) {
                            strComputerNo = "1";
                        }
                        String depositPrefix = strDepositRef + strDepositBook + "/" + strDepositSuffix + strComputerNo;

                        // The running number comes from the deposit table for this prefix. Unless
                        // the UseDepositRuning preference is set, it is raised past the stored
                        // DepositRuning value. For example, table 5 with stored 7 gives 8; table 9
                        // with stored 7 stays 9. The default of -1 never raises it.
                        int docRuning = depositDb.getXsactRunning(depositPrefix, strDepositBook);
                        SharedPreferences prefDocRunning = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                        boolean defGetRuning = prefDocRunning.getBoolean("UseDepositRuning", false);
                        if (!defGetRuning) {
                            int otherRuning = prefDocRunning.getInt("DepositRuning", -1);
                            if (docRuning <= otherRuning) {
                                docRuning = otherRuning + 1;
                            }
                        }
                        // The deposit number is the prefix, '-', and the running number padded by
                        // running_format.
                        strDepositNum = depositPrefix + "-" + running_format.format(docRuning);
                        running_format.format(docRuning);
                    }

                    //Product
                    new dbProduct(this);
                    //Header
                    dbBCN bcnDB = new dbBCN(this);
                    // Existing item rows for this document number are reset before the new rows
                    // are inserted, so saving the same number again does not pile up duplicates.
                    bcnDB.resetItemTables(strDocNumber);
                    String strDocRef = ((EditText) findViewById(R.id.editInv)).getText().toString().trim();
                    dbBCNTemp itemsTempDb = new dbBCNTemp(this);
                    Cursor itemsTempCursor = itemsTempDb.getItemsTemp();
                    int docTempItem = itemsTempCursor.getCount();
                    itemsTempCursor.close();
                    itemsTempDb.close();
                    // Starts true only when the temp item table has no more rows than the slip.
                    // Any item that still leaves a positive quantity on the reference turns it
                    // false. The final value decides whether the referenced document is closed or
                    // only linked.
                    boolean isRemain = docTempItem <= numberOfItems;
                    int ii;
                    for (ii = 0; ii < numberOfItems; ii++) {
                        ContentValues DetailValues = new ContentValues();
                        // The whole slip row is copied first, then selected columns are
                        // overwritten. Any other temp column is carried into the saved item
                        // unchanged.
                        DatabaseUtils.cursorRowToContentValues(SlipItems, DetailValues);

                        DetailValues.put("s_bcn_item_head_internal_number", strDocNumber);
                        DetailValues.put("s_bcn_item_seq", ii);
                        DetailValues.put("my_bcn_new_or_view", "V");
                        String strItemDateDate = strDocDate;
                        // Only the first 10 characters of the document date are kept as the report
                        // date.
                        strItemDateDate = strItemDateDate.substring(0, 10);
                        DetailValues.put("bcn_item_date_report", strItemDateDate);

                        //input system data
                        DetailValues.put("s_docdate", strDocDate);
                        DetailValues.put("s_cuacc", _Global.getUserEmail());
                        DetailValues.put("s_orgcode", _Global.getOrgCode());
                        DetailValues.put("s_company", _Global.getCompanyCode());

                        //get value
                        String strItemBarcode = SlipItems.getString(SlipItems.getColumnIndex("s_bcn_item_barcode"));
                        double itemQty = SlipItems.getDouble(SlipItems.getColumnIndex("s_bcn_item_qty"));
                        // Price is stored with two decimals and quantity with four. For example,
                        // 12.5 becomes "12.50" and 2 becomes "2.0000".
                        String itemPrice = String.format("%.2f", SlipItems.getDouble(SlipItems.getColumnIndex("s_bcn_item_price")));
                        DetailValues.put("s_bcn_item_price", itemPrice);
                        DetailValues.put("s_bcn_item_qty", String.format("%.4f", itemQty));
                        // The copied _id is dropped so the insert does not reuse the temp row's
                        // key.
                        DetailValues.remove("_id");
                        result = bcnDB.AddItemsInDb(strDocNumber, DetailValues);
                        // An item insert that returns 0 or less stops the loop. The failed result
                        // is then kept, so the header is skipped when it is negative.
                        if (result <= 0) {
                            break;
                        }
                        //Check remain item
                        if (!strDocRef.isEmpty()) {
                            String code = SlipItems.getString(SlipItems.getColumnIndex("s_bcn_item_code"));
                            dbBCNTemp tempDb = new dbBCNTemp(this);
                            double remainQty = tempDb.getItemsQtyTemp(strItemBarcode + code) - itemQty;
                            if (remainQty > 0) {
                                isRemain = false;
                            }
                        }

                        // Each deposit item repeats the credit-note item's date, system data,
                        // price, quantity, product and unit columns, keyed by the deposit number
                        // and the same sequence.
                        if (toDeposit) {
                            ContentValues dValue = new ContentValues();
                            String depositItemBarcode = DetailValues.getAsString("s_bcn_item_barcode");
                            String depositItemCode = DetailValues.getAsString("s_bcn_item_code");
                            String depositItemName = DetailValues.getAsString("s_bcn_item_name");
                            String depositProdType = DetailValues.getAsString("s_gprod_type");
                            String depositUnitCode = DetailValues.getAsString("s_unitm_code");
                            String depositUnitName = DetailValues.getAsString("s_unitm_name");

                            dValue.put("s_deposit_item_head_internal_number", strDepositNum);
                            dValue.put("s_deposit_item_seq", ii);
                            dValue.put("my_desposit_new_or_view", "V");
                            dValue.put("desposit_item_date_report", strItemDateDate);
                            //input system data
                            dValue.put("s_docdate", strDocDate);
                            dValue.put("s_cuacc", _Global.getUserEmail());
                            dValue.put("s_orgcode", _Global.getOrgCode());
                            dValue.put("s_company", _Global.getCompanyCode());
                            dValue.put("s_deposit_item_price", itemPrice);
                            dValue.put("s_deposit_item_qty", String.format("%.4f", itemQty));
                            dValue.put("s_deposit_item_barcode", depositItemBarcode);
                            dValue.put("s_deposit_item_code", depositItemCode);
                            dValue.put("s_deposit_item_name", depositItemName);
                            dValue.put("s_gprod_type", depositProdType);
                            dValue.put("s_unitm_code", depositUnitCode);
                            dValue.put("s_unitm_name", depositUnitName);

                            // The deposit insert overwrites result, so a failed deposit row does
                            // not stop the loop. It is the last insert's result that decides
                            // whether the header is written.
                            result = depositDb.AddItemsInDb(strDepositNum, dValue);
                        }
                        SlipItems.moveToNext();
                    }
                    // A result of 0, as with an empty slip, still lets the header be saved. Only a
                    // negative result skips it.
                    if (result >= 0) {
                        Cursor headCursor = bcnTempDb.getPosHead();

                        //Customer Detail
                        TextView textCusMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                        TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
                        TextView textCusName = (TextView) findViewById(R.id.textCusName);
                        TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                        TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                        TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                        ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
                        String strCusQrCode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();

                        String strCusCode = textCusCode.getText().toString().trim();
                        String strCusName = textCusName.getText().toString().trim();
                        String strCusTaxID = textCusTaxID.getText().toString().trim();
                        String strCusBranch = textCusBranch.getText().toString().trim();
                        String strCusBranchName = textCusBranchName.getText().toString().trim();
                        //Payment Detail
                        TextView textViewPayType = (TextView) findViewById(R.id.payType);
                        TextView textViewDetailPay = (TextView) findViewById(R.id.Detailpay);
                        TextView textViewDetailpay2 = (TextView) findViewById(R.id.Detailpay2);

                        String strPaymentType = textViewPayType.getText().toString().trim();
                        String strDetailPayment = textViewDetailPay.getText().toString().trim();
                        String strDetailPayment2 = textViewDetailpay2.getText().toString().trim();

                        CheckBox ckReturn =(CheckBox) findViewById(R.id.ckReturn);
                        EditText remark =(EditText) findViewById(R.id.editReturnRemark);
                        CheckBox ckCash =(CheckBox) findViewById(R.id.ckCash);

                        String strCashOrCredit = "0";
                        //%CHeck return option
                        String strReturnItem = "0";
                        String strReturnRemark = "";
                        if (ckReturn.isChecked()){
                            strReturnItem="1";
                            strReturnRemark = remark.getText().toString().trim();
                        }
                        if (ckCash.isChecked()){
                            strCashOrCredit="1";
                        }

                        ContentValues HeadValues = new ContentValues();
                        // The header starts as a copy of the temp header row; the following puts
                        // override or add columns.
                        DatabaseUtils.cursorRowToContentValues(headCursor, HeadValues);
                        // A missing or empty reference number falls back to the new document
                        // number.
                        if (HeadValues.getAsString("s_ref_number") == null || HeadValues.getAsString("s_ref_number").isEmpty()) {
                            HeadValues.put("s_ref_number", strDocNumber);
                        }
                        HeadValues.put("s_ref_type", "BCN");
                        HeadValues.put("s_hasret","Y");
                        HeadValues.put("s_bcn_head_inv_ref", strDocRef);
                        HeadValues.put("s_bcn_head_cash_or_credit", strCashOrCredit);
                        HeadValues.put("s_bcn_head_is_return_prod", strReturnItem);
                        HeadValues.put("s_bcn_head_return_remark", strReturnRemark);
                        HeadValues.put("s_bcn_head_gperson_code", strCusCode);
                        HeadValues.put("s_bcn_head_gperson_name", strCusName);
                        HeadValues.put("s_bcn_head_gperson_taxid", strCusTaxID);
                        HeadValues.put("s_bcn_head_gperson_branch", strCusBranch);
                        HeadValues.put("s_bcn_head_gperson_branch_name", strCusBranchName);
                        HeadValues.put("s_bcn_head_gperson_qrcode", strCusQrCode);

                        // Only the part of the running text before '-' is kept as the header
                        // running value.
                        strHeadDocRunning = strHeadDocRunning.substring(0, strHeadDocRunning.indexOf("-"));
                        HeadValues.put("xsact_suffix", strXSactSuffix);
                        HeadValues.put("s_book", "@" + strHeadDocBook);
                        HeadValues.put("s_bcn_head_running", strHeadDocRunning);
                        HeadValues.put("bcn_head_get_running", strHeadDocRunning);

                        HeadValues.put("s_bcn_head_currency", _Global.getXSactBookCurrencyCode());

                        // Both branches map the same rate; only the status label differs. The rate
                        // column itself is set only for the in-VAT case.
                        if (boolInVat){
                            HeadValues.put("s_bcn_head_vat_rate", String.format("%.2f", dVATRate));
                            HeadValues.put("s_bcn_head_vat_type", AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม",this));
                        }else{
                            HeadValues.put("s_bcn_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม",this));
                        }

                        // The same flag is tested twice: once for the vat-included marker and once
                        // for which earned total is stored.
                        if (boolInclude) {
                            HeadValues.put("s_bcn_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                        } else {
                            HeadValues.put("s_bcn_head_vat_included", "N");
                        }

                        if (boolInclude) {
                            HeadValues.put("s_bcn_head_total_earned_amt", String.format("%.2f",dTotalEarnedAmt));
                        }else{
                            HeadValues.put("s_bcn_head_total_earned_amt", String.format("%.2f",dTempAmt));
                        }

                        HeadValues.put("s_bcn_head_vat_amt", String.format("%.2f",dVATAmt));
                        HeadValues.put("s_bcn_head_total_paid_amt", String.format("%.2f",dTotalPaidAmt));
                        HeadValues.put("s_bcn_head_disc_amt", "0.0");
                        HeadValues.put("s_bcn_head_payment_type", strPaymentType);
                        // Payment type is matched without regard to case. CreditCard and PromptPay
                        // record no change, and any other type is treated as cash. The paid amount
                        // is dReceivedAmt when non-zero, otherwise dTotalDiffDeposit. For example,
                        // received 0 and diff 150 stores "150.00".
                        if (strPaymentType.equalsIgnoreCase("CreditCard")) {
                            HeadValues.put("s_bcn_head_credit_card", strDetailPayment);
                            if (dReceivedAmt == 0) {
                                HeadValues.put("s_bcn_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                HeadValues.put("s_bcn_head_payment_credit", String.format("%.2f", dReceivedAmt));
                            }
                            HeadValues.put("s_bcn_head_change_amt", 0);
                        } else if (strPaymentType.equalsIgnoreCase("PromptPay")) {
                            HeadValues.put("s_bcn_head_id_card", strDetailPayment);
                            HeadValues.put("s_bcn_head_otp_promptpay", strDetailPayment2);
                            if (dReceivedAmt == 0) {
                                HeadValues.put("s_bcn_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                HeadValues.put("s_bcn_head_payment_promptpay", String.format("%.2f", dReceivedAmt));
                            }
                            HeadValues.put("s_bcn_head_change_amt", "0");
                        } else {
                            // For cash, change is recorded only when an amount was received;
                            // otherwise change is "0.00".
                            if (dReceivedAmt == 0) {
                                HeadValues.put("s_bcn_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                                HeadValues.put("s_bcn_head_change_amt", "0.00");
                            } else {
                                HeadValues.put("s_bcn_head_payment_cash", String.format("%.2f", dReceivedAmt));
                                HeadValues.put("s_bcn_head_change_amt", String.format("%.2f", dChangeAmt));
                            }
                        }

                        // The credit-note amount follows the same rule as the payment amount:
                        // received amount if non-zero, else dTotalDiffDeposit.
                        if (dReceivedAmt == 0) {
                            HeadValues.put("s_bcn_head_credit_note", String.format("%.2f", dTotalDiffDeposit));
                        } else {
                            HeadValues.put("s_bcn_head_credit_note", String.format("%.2f", dReceivedAmt));
                        }
                        HeadValues.put("s_bcn_head_inv_gid", gidReferenceNew);

                        HeadValues.put("bcn_head_month", strMonth);
                        HeadValues.put("bcn_head_year", strYear);
                        HeadValues.put("bcn_head_tid", strCusTid);
                        HeadValues.put("my_bcn_new_or_view", "V");
                        HeadValues.put("s_addchgdelcancel", "");
                        HeadValues.put("s_bcn_head_inumber", strDocNumber);
                        HeadValues.put("s_code_inumber", strDocNumber);

                        HeadValues.put("s_orgcode", _Global.getOrgCode());
                        HeadValues.put("s_company", _Global.getCompanyCode());
                        HeadValues.put("s_cuacc", _Global.getUserEmail());
                        HeadValues.put("s_activity_name", getClass().getSimpleName());
                        //input system data
                        HeadValues.put("s_docdate", strDocDate);

                        HeadValues.put("bcn_head_date_report", strDocDate.substring(0, 10));

                        // Each flagged image is Base64-encoded and handed to dbImage.saveImage.
                        // The value it returns is stored in the header column for that slot.
                        if (boolChangeImg[0]) {
                            String strImage = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                            String strImageFile = new dbImage(this).saveImage(strImage);
                            HeadValues.put("s_main_image", strImageFile);
                        }
                        if (boolChangeImg[1]) {
                            String strImage = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                            String strImageFile = new dbImage(this).saveImage(strImage);
                            HeadValues.put("s_bcn_head_customer_image", strImageFile);
                        }
                        if (boolChangeImg[2]) {
                            String strImage = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                            String strImageFile = new dbImage(this).saveImage(strImage);
                            HeadValues.put("s_bcn_head_transfer_image", strImageFile);
                        }

                        String is_bill = "0";
                        if (((CheckBox) findViewById(R.id.ckIsBill)).isChecked()) {
                            is_bill = "1";
                        }
                        HeadValues.put("s_receive_by", _Global.getUserEmail());
                        HeadValues.put("s_bcn_head_is_bill", is_bill);
                        // The row id and the raw image data columns copied from the temp header
                        // are removed so they are not part of the insert.
                        HeadValues.remove("_id");
                        HeadValues.remove("bcn_head_main_image_data");
                        HeadValues.remove("bcn_head_customer_image_data");
                        HeadValues.remove("bcn_head_transfer_image_data");
                        // The GID is generated from the header values as they stand at this point,
                        // after every column above has been filled.
                        String gid = bcnDB.genTableGID(HeadValues);
                        HeadValues.put("s_gid", gid);

                        // Payment items are saved before the header insert and regardless of
                        // whether that insert later succeeds.
                        SavePaymentItem(strDocNumber, true);
                        HeadValues.remove("s_contact_id");
                        // s_contact_id, copied from the temp header, is left out of the inserted
                        // header.
                        result = (int) bcnDB.InsertPosHead(strDocNumber, HeadValues);
                        if (result > 0) {
                            isSave = true;
                            // commit writes the UseBCNRuning flag synchronously before the
                            // referenced document is updated.
                            SharedPreferences pref = getSharedPreferences("DocRuning", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("UseBCNRuning", true);
                            editor.commit();
                            // The reference document is marked using the GID of the header just
                            // saved. isRemain decides whether it is closed or only linked.
                            updateDocRef(strDocRef, strDocNumber, isRemain);
                        }
                    }
                }
            } else {
                result = 0;
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }

            // On success the screen is cleared and the running number reset before finish closes
            // the activity.
            if (result > 0) {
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
        return result;
    }

    /**
     * Reads the saved credit-note header for strRefDocNumber and passes its s_gid to
     * dbBCN.UpdateDocRef along with the given reference. Nothing happens when no header row is
     * found. Both database helpers and the cursor are closed before returning.
     */
    public void updateDepositRef(String strDocRef, String strRefDocNumber){
        dbBCN bcnDB = new dbBCN(this);
        dbBCN saveSlipDB = new dbBCN(this);
        Cursor headCursor = saveSlipDB.getPosHead(strRefDocNumber);
        if (headCursor !=null) {
            if (headCursor.getCount() > 0) {
                headCursor.moveToFirst();
                bcnDB.UpdateDocRef(strDocRef, headCursor.getString(headCursor.getColumnIndex("s_gid")), strRefDocNumber);
            }
            headCursor.close();
        }
        saveSlipDB.close();
        bcnDB.close();
    }

    /**
     * Links the saved credit note, found by strRefDocNumber, to the source purchase document named
     * by strDocRef. The first three characters of strDocRef choose the table: SRM goes to dbBUY
     * and SIM goes to dbBuyCredit. bolResetDoc picks the variant that also closes the source
     * document. Other prefixes, and references of three characters or fewer, change nothing.
     */
    public void updateDocRef(String strDocRef, String strRefDocNumber, boolean bolResetDoc) {
        // A null reference is treated as empty, which then fails the length check and skips every
        // update.
        if (strDocRef==null){
            strDocRef = "";
        }
        dbBUY buyDB = new dbBUY(this);
        dbBuyCredit buyCreditDB = new dbBuyCredit(this);
        dbBCN saveSlipDB = new dbBCN(this);
        Cursor headCursor = saveSlipDB.getPosHead(strRefDocNumber);
        if (headCursor != null) {
            if (headCursor.getCount() > 0) {
                headCursor.moveToFirst();
                String gid = headCursor.getString(headCursor.getColumnIndex("s_gid"));
                // The prefix is read only when the reference is longer than three characters. For
                // example, "SIM01" gives "SIM", while "SIM" alone is skipped.
                if (strDocRef.length()>3) {
                    String strDocType = strDocRef.substring(0, 3);
                    if (strDocType.equalsIgnoreCase("SRM")) {
                        if (bolResetDoc) {
                            buyDB.UpdateDocRefAndClose(strDocRef, gid, strRefDocNumber);
                        } else {
                            buyDB.UpdateDocRef(strDocRef, gid, strRefDocNumber);
                        }
                    } else if (strDocType.equalsIgnoreCase("SIM")) {
                        if (bolResetDoc) {
                            buyCreditDB.UpdateDocRefAndClose(strDocRef, gid, strRefDocNumber);
                        } else {
                            buyCreditDB.UpdateDocRef(strDocRef, gid, strRefDocNumber);
                        }
                    }
                }
            }
            headCursor.close();
        }
        buyCreditDB.close();
        buyDB.close();
        saveSlipDB.close();
    }

    /**
     * Opens the item-details dialog with every field empty for entering a new item. Both handlers
     * are replaced first so the dialog's messages reach this instance.
     */
    public void onClickAddItemFromBar(View view) {
        if (!_Global.boolPageViewOnly) {
            // Created with the no-argument Handler constructor, so it is bound to the looper of
            // the thread making the call. Any message it receives reloads all items.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };
            // Any message it receives starts another product barcode scan.
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ScanProdBarcode();
                }
            };
            // Empty strings rather than missing keys are passed, so the dialog receives a value
            // for every field.
            Bundle bunbleData = new Bundle();
            bunbleData.putString("barcode", "");
            bunbleData.putString("pdname", "");
            bunbleData.putString("price", "");
            bunbleData.putString("qty", "");
            bunbleData.putString("unit", "");
            bunbleData.putString("code", "");
            getItemDetailsDialog(bunbleData);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Remembers which row is being edited and opens the dialog with that row's bundle. Only the
     * refresh handler is replaced here; mHandlerScanMore keeps whatever was last assigned.
     */
    public void GetItemDetails(int intPosition, Bundle bundle) {
        this.intSelectedItem = intPosition;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

    public void onClickItemDetails(View view) {
        if (!_Global.boolPageViewOnly ) {
            // The tapped view sits two levels inside its TableRow, and that row's tag must be a
            // numeric string or parseInt throws NumberFormatException.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());


            // Replaces the shared static handler, so whichever dialog sends it a message causes a
            // full table refresh. The no-argument Handler binds to the looper of the thread
            // creating it, here the UI thread.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }


            };


            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            // Tag "3" selects child index 2; if the index is out of range, getChildAt returns null
            // and the next lines throw.
            TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);

            TextView tvBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tvPdName = (TextView) tr.findViewById(R.id.textItemName);
            TextView tvQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnit = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvValCode = (TextView) tr.findViewById(R.id.textValCode);

            String fullBarcode = tvValBarcode.getText().toString().trim();
            String fullCode = tvValCode.getText().toString().trim();
            // Despite its name, this holds the product name from textItemName and is sent as
            // "pdname".
            String sBarcode = tvPdName.getText().toString().trim();
            String sUnit = tvUnit.getText().toString().trim();
            String fullQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
            // For "2 @ 15.00" the price is the text after '@', trimmed to "15.00". The quantity
            // cut below stops one character before '@' (the separator), giving "2". Text with no
            // '@' makes indexOf return -1, and the quantity substring then throws.
            String sPrice = fullQtyAndPrice.substring(fullQtyAndPrice.indexOf("@") + 1);
            sPrice = sPrice.trim();
            String sQty = fullQtyAndPrice.substring(0, fullQtyAndPrice.indexOf("@") - 1);
            String sName = sBarcode;
            sQty = sQty.trim();
            String sCode = fullCode;


            // These keys must match the ones ViewItemDetails reads back and the ones
            // ItemDetailsDialog receives through newInstance.
            Bundle args = new Bundle();


            String pBarcode = fullBarcode;
            args.putString("barcode", pBarcode);

            String pPdname = sName;
            args.putString("pdname", pPdname);

            String pPrice = sPrice;
            args.putString("price", pPrice);

            String pQty = sQty;
            args.putString("qty", pQty);

            String pUnit = sUnit;
            args.putString("unit", pUnit);

            String pCode = sCode;
            args.putString("code", pCode);


            getItemDetailsDialog(args);



        } else {
            // Builds exactly the same Bundle as the edit branch.
            intSelectedItem = Integer.parseInt(((TableRow) view.getParent().getParent()).getTag().toString());


            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }


            };


            TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
            TableRow tr = (TableRow) tl.getChildAt(intSelectedItem - 1);

            TextView tvBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
            TextView tvPdName = (TextView) tr.findViewById(R.id.textItemName);
            TextView tvQtyAndPrice = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
            TextView tvUnit = (TextView) tr.findViewById(R.id.textUnitname);
            TextView tvValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
            TextView tvValCode = (TextView) tr.findViewById(R.id.textValCode);

            String fullBarcode = tvValBarcode.getText().toString().trim();
            String fullCode = tvValCode.getText().toString().trim();
            String sBarcode = tvPdName.getText().toString().trim();
            String sUnit = tvUnit.getText().toString().trim();
            String fullQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
            String sPrice = fullQtyAndPrice.substring(fullQtyAndPrice.indexOf("@") + 1);
            sPrice = sPrice.trim();
            String sQty = fullQtyAndPrice.substring(0, fullQtyAndPrice.indexOf("@") - 1);
            String sName = sBarcode;
            sQty = sQty.trim();
            String sCode = fullCode;


            Bundle args = new Bundle();


            String pBarcode = fullBarcode;
            args.putString("barcode", pBarcode);

            String pPdname = sName;
            args.putString("pdname", pPdname);

            String pPrice = sPrice;
            args.putString("price", pPrice);

            String pQty = sQty;
            args.putString("qty", pQty);

            String pUnit = sUnit;
            args.putString("unit", pUnit);

            String pCode = sCode;
            args.putString("code", pCode);

            // View-only mode: show the details read-only
            ViewItemDetails(args);


        }


    }

    /**
     * Each key appears on its own line of the message; any missing key is concatenated as the text
     * "null". OK only dismisses the dialog.
     */
    private void ViewItemDetails(Bundle args){
        String pBarcode = args.getString("barcode");
        String pCode = args.getString("code");
        String pPdname = args.getString("pdname");
        String pPrice = args.getString("price");
        String pQty = args.getString("qty");
        String pUnit = args.getString("unit");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Item Detail");
        String pMsg = "Barcode : " + pBarcode
                + "\nCode : " + pCode
                + "\nProduct : " + pPdname
                + "\nPrice : " + pPrice
                + "\nQTY : " + pQty
                + "\nUNIT : " + pUnit;

        alertDialog.setMessage(pMsg);
        alertDialog.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();



    }



    /**
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
     * one, so only one such dialog exists at a time. addToBackStack lets Back undo the
     * transaction.
     */
    private void getItemDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ItemDetailsDialog f = ItemDetailsDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog,args);

        // Create and show the dialog.
        f.show(ft, "dialog");
    }

    /**
     * Compares barcode with each row's textItemBarcode, ignoring case. On a match the row's unit
     * label is updated; either way AddPosItem gets the same arguments, with the sale unit looked
     * up from dbProduct. The final RefreshAllItems rebuilds every row from scratch.
     */
    private void addItems(String barcode, String pCode, double pQty, double price, String pDescription, String pUnit) {

        getLayoutInflater();
        TableLayout outerTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        boolean isFound = false;
        dbBCNTemp bcntemp  = new dbBCNTemp(this);

        for (int i = 0; i < outerTableLayout.getChildCount(); i++) {
            View v = outerTableLayout.getChildAt(i);
            if (v instanceof TableRow) {
                TableRow TemptableRow = (TableRow) v;

                TextView textView1 = (TextView) TemptableRow.findViewById(R.id.textItemBarcode);
                String strCompare = barcode;
                if (textView1.getText().toString().equalsIgnoreCase(strCompare)) {

                    dbProduct product  = new dbProduct(this);
                    String pdUnit = product.getUnitSale(barcode);
                    TextView tvUnit = (TextView) TemptableRow.findViewById(R.id.textUnitname);
                    tvUnit.setText(pdUnit);
                    bcntemp.AddPosItem(barcode, pCode, 1, pQty, price, pdUnit, pdUnit,null,pDescription,pUnit);


                    isFound = true;
                    break;
                }

            }

        }

        if (!isFound) {
            dbProduct product  = new dbProduct(this);
            String pdUnit = product.getUnitSale(barcode);
            bcntemp.AddPosItem(barcode, pCode, 1, pQty, price, pdUnit, pdUnit,null,pDescription,pUnit);
        }

        RefreshAllItems();
    }

    /**
     * Toggles the totals panel. INVISIBLE counts as hidden just like GONE, and the icon switches
     * between reduce and expand to match.
     */
    public void onClickTotal(View view){
        ImageView imgTotalLookup = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout mylayout = (RelativeLayout) findViewById(R.id.rlTotal);

        if (mylayout.getVisibility() == View.INVISIBLE ||mylayout.getVisibility() == View.GONE  ) {

            mylayout.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);

        }
        else{

            mylayout.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);

        }
        mylayout.requestLayout();
    }


    /**
     * deleteItemPosition is one-based like the row tags. If there is no row at that position,
     * getChildAt returns null, the instanceof check fails, nothing is deleted, and the table is
     * still refreshed.
     */
    private void deleteItem(int deleteItemPosition) {
        getLayoutInflater();
        TableLayout outerTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        dbBCNTemp bcntemp  = new dbBCNTemp(this);

        final int selectedItem = deleteItemPosition;




        View v = outerTableLayout.getChildAt(selectedItem - 1);
        if (v instanceof TableRow) {
            TableRow TemptableRow = (TableRow) v;



            TextView tvBarcode = (TextView) TemptableRow.findViewById(R.id.textItemBarcode);
            TextView tvQtyAndPrice = (TextView) TemptableRow.findViewById(R.id.textItemQtyAndPrice);

            TextView tvValBarcode = (TextView) TemptableRow.findViewById(R.id.textValBarcode);
            TextView tvValCode = (TextView) TemptableRow.findViewById(R.id.textValCode);

            String barcode = tvValBarcode.getText().toString();
            String code = tvValCode.getText().toString();
            int RowMode = 0 ;

            // rows without a barcode are keyed by product code
            if (barcode.isEmpty()) {
                barcode = code;
                RowMode = 3;
            }

            String strCompare;
            strCompare  = tvBarcode.getText().toString().trim();

            String fullQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
            // The price is cut before the commas are removed, and the locale NumberFormat parses
            // grouping separators itself. In a US locale "1,250.50" becomes 1250.5; a
            // ParseException leaves the price at 0.
            String sPrice = fullQtyAndPrice.substring(fullQtyAndPrice.indexOf("@") + 1);
            sPrice = sPrice.trim();
            // remove comma
            fullQtyAndPrice = fullQtyAndPrice.replace(",","");
            // After the commas are removed, "1,200 @ 5.00" yields "1200", which parseDouble reads
            // as 1200.0; text that is not a number throws NumberFormatException.
            String sQty1 = fullQtyAndPrice.substring(0, fullQtyAndPrice.indexOf("@"));
            sQty1 = sQty1.trim();

            double pQty;
            pQty = Double.parseDouble(sQty1);


            double price;
            Number number = null;
            try {
                number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                String str = number.toString();
                price=Double.parseDouble(str);


            } catch (ParseException e) {
                e.printStackTrace();


                price=0;
            }



            // Deletes the stored row by barcode, or by code when RowMode is 3, together with the
            // parsed price.
            bcntemp.deleteItem(barcode,RowMode,price);




            TableRow tableRow = TemptableRow;
            outerTableLayout.removeView(tableRow);

        }

        RefreshAllItems();
    }

    /**
     * Puts the screen and dbBCNTemp back into an empty state: no rows, zero totals, blank payment
     * labels and hidden payment views.
     */
    private void ResetItems() {
        TableLayout outerTableLayout = (TableLayout) findViewById(R.id.tlInvItems);
        outerTableLayout.removeAllViews();

        CsgProviderHelper.resetAmtToSmartFormat(true);

        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt=0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;

        TextView tvSumQty = (TextView)findViewById(R.id.textSumQty);
        TextView tvTotalPaidAmt = (TextView)findViewById(R.id.textTotalPaidAmt);
        TextView tvVATAmt = (TextView)findViewById(R.id.textVATAmt);
        TextView tvTotalEarnedAmt = (TextView)findViewById(R.id.textTotalEarnedAmt);
        TextView tvBigTotalAmt = (TextView)findViewById(R.id.textBigTotalAmt);

        tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty) );
        tvTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt ));
        tvVATAmt.setText(CsgProviderHelper.Format(1,0.0  ));
        tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt ));

        TextView tvNetAmt = (TextView)findViewById(R.id.textNetAmt);

        // Net and big totals copy the paid label's already formatted text, so all three show the
        // same zero.
        tvNetAmt.setText(tvTotalPaidAmt.getText());

        tvBigTotalAmt.setText(tvTotalPaidAmt.getText());


        // Payment Page
        iMemRowCount=0;
        dReceivedAmt=0;
        dChangeAmt=0;
        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;
        TextView txtpay=(TextView)findViewById(R.id.payType);
        TextView txtcredit =(TextView)findViewById(R.id.txtcredit);
        TextView txtotp =(TextView)findViewById(R.id.Detailpay);
        TextView imgotp=(TextView)findViewById(R.id.txtotp);
        TextView txtotp2 =(TextView)findViewById(R.id.Detailpay2);
        txtpay.setText("");
        txtpay.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        imgotp.setVisibility(View.GONE);
        txtotp.setText("");
        txtotp2.setText("");


        dbBCNTemp db = new dbBCNTemp(this);
        db.resetTables();

    }


    public void showButtonOK(boolean visibile){


        TextView tvButtonOK = (TextView)findViewById(R.id.textButtonOK);

        // the OK button is always hidden, whatever is asked
        tvButtonOK.setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // In view-only mode the items and payment are always redrawn. Otherwise a reload happens
        // only while iMemRowCount is zero. Bluetooth scanner detection runs on every resume.
        if(_Global.boolPageViewOnly) {
            RefreshAllItems();
            RefreshPayment3();
        }else {
            if (iMemRowCount == 0) {
                ReloadAllItems();

                RefreshHeader();
                RefreshPayment3();
            }
        }

        ScanbarcodeBluetooth scanbarcode =new ScanbarcodeBluetooth();
        scanbarcode.DetectScanBarcodeBluetooth();
    }
    /**
     * The view's tag must be a String (the cast throws otherwise); tag "4" writes "4." into
     * textItemNum.
     */
    public void AddItemNumber(View view) {
        String StrSelectedItem = (String)  view.getTag();

        TextView tvNum = (TextView) view.findViewById(R.id.textItemNum);
        tvNum.setText(StrSelectedItem + ".");


    }


    private void RefreshAllItems() {

        TableLayout outerTableLayout = (TableLayout) findViewById(R.id.tlInvItems);

        // Rows are removed first, so ReloadAllItems always starts from an empty table.
        outerTableLayout.removeAllViews();
        ReloadAllItems();
    }

    private void EditMoneyIsDisable(){
        EditText editMoney = (EditText)findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    /**
     * Fills the views from the dbBCNTemp cursors and recomputes every total field. In read-only
     * mode nothing is shown unless a header row exists. In operation mode the header is read only
     * when item rows exist, while the totals are always recomputed and pushed to the views.
     */
    private void ReloadAllItems() {
        EditText editText;
        TextView textView;

        // The global flag chooses between showing a saved document read-only and working on the
        // editable copy.
        if (_Global.boolPageViewOnly) {

            // page view only
            dbBCNTemp dbTemp = new dbBCNTemp(this);
            // The item cursor is opened first and walked later, once the header fields have been
            // filled.
            Cursor temp = dbTemp.getPOSItemsView();

            // disable the money field
            EditMoneyIsDisable();

            TextView textVATRate = findViewById(R.id.textVATRate);

            int rowCount = 0;
            // A null header cursor leaves rowCount at 0, so none of the header or item views are
            // filled.
            Cursor head = dbTemp.getPOSHead();

            if (head != null) {
                rowCount = head.getCount();
                head.moveToFirst();
            }

            if (rowCount > 0) {

                String strXSactInv = head.getString(head.getColumnIndex("s_bcn_head_inumber"));

                String curInvDatetime = head.getString(head.getColumnIndex("s_docdate"));
                // Converts the stored document date into the screen's date format before it is
                // shown.
                String date = _Global.toInputDateFormat(curInvDatetime, null, null);
                TextView txV = findViewById(R.id.textXSactDate);
                txV.setText(date);

                String strXSactBook = head.getString(head.getColumnIndex("s_book"));
                // The book code is shown with every "@" removed.
                String strXSactBook2 = strXSactBook.replace("@", "");

                String refType = head.getString(head.getColumnIndex("s_ref_type"));


                EditMoneyIsDisable();

                textView = findViewById(R.id.textRefType);
                textView.setText(refType);

                textView = findViewById(R.id.textXSactBook);
                textView.setText(strXSactBook2);

                textView = findViewById(R.id.textXSactRunning);
                // Shows the part after the first "/", e.g. "AB/00012" shows "00012". With no "/",
                // indexOf returns -1, so substring(0) shows the whole number.
                textView.setText(strXSactInv.substring(strXSactInv.indexOf("/") + 1));


                RelativeLayout layout = findViewById(R.id.rlMember);
                TextView txtData = findViewById(R.id.txtMemberDetail);


                String memCode = head.getString(head.getColumnIndex("s_member_contact_id"));
                String memName = head.getString(head.getColumnIndex("s_member_name"));
                // A null member code is treated as empty, which hides the member panel instead of
                // showing "null".
                if (memCode == null) {
                    memCode = "";
                }

                // The member panel appears only when a code exists, showing the code and then the
                // name.
                if (!memCode.isEmpty()) {
                    txtData.setText(memCode + " " + memName);
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }


                String strPersonCode = head.getString(head.getColumnIndex("s_bcn_head_gperson_code"));
                String strPersonName = head.getString(head.getColumnIndex("s_bcn_head_gperson_name"));
                String strPersonTaxId = head.getString(head.getColumnIndex("s_bcn_head_gperson_taxid"));
                String strPersonTid = head.getString(head.getColumnIndex("bcn_head_tid"));
                String strPersonBranch = head.getString(head.getColumnIndex("s_bcn_head_gperson_branch"));
                String strPersonBranchTxt = head.getString(head.getColumnIndex("s_bcn_head_gperson_branch_name"));

                CheckBox checkInclude = findViewById(R.id.CheckInclude);
                TextView txtInclude = findViewById(R.id.txtNameVat);

                String strIsVatInclude = head.getString(head.getColumnIndex("s_bcn_head_vat_included"));
                dVATRate = head.getDouble(head.getColumnIndex("s_bcn_head_vat_rate"));
                String strIsVatType = head.getString(head.getColumnIndex("s_bcn_head_vat_type"));
                RadioGroup rdVat = findViewById(R.id.rdGroupVat);
                // A null VAT type is treated as empty, so the VAT controls stay visible.
                if (strIsVatType == null) {
                    strIsVatType = "";
                }
                // vat type "4": not in the VAT system
                if (strIsVatType.equalsIgnoreCase("4")) {
                    // Type "4" hides the VAT choice and the VAT table rows and sets the rate to 0,
                    // so the computed VAT is 0.
                    rdVat.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwVatTable = findViewById(R.id.rwVatTable);
                    TableRow rwVatRate = findViewById(R.id.rwVatRate);
                    rwVatTable.setVisibility(View.GONE);
                    rwVatRate.setVisibility(View.GONE);
                } else {
                    rdVat.setVisibility(View.VISIBLE);
                    // The rate is formatted with no decimals, e.g. 7.0 becomes "VAT 7%".
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                    RadioButton rdb1 = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdb2 = (RadioButton) findViewById(R.id.rdVatOut);

                    // "N" marks VAT as excluded. The checkbox is checked for excluded and
                    // unchecked for included, while the matching radio button is checked in each
                    // case.
                    if (strIsVatInclude.equalsIgnoreCase("N")) {
                        boolInclude = false; // Out
                        checkInclude.setChecked(true);
                        rdb2.setChecked(true);
                    } else {
                        boolInclude = true;

                        checkInclude.setChecked(false);
                        rdb1.setChecked(true);
                    }
                }

                // credit note amount
                dReceivedAmt = head.getDouble(head.getColumnIndex("s_bcn_head_credit_note"));


                TextView editMemCode = findViewById(R.id.textMemBarcode);
                TextView editTaxID = findViewById(R.id.textCusTaxID);
                TextView editPersonName = findViewById(R.id.textCusName);
                TextView editPersonBranch = findViewById(R.id.textCusBranch);
                TextView editPersonBranchTxt = findViewById(R.id.textCusBranchName);
                EditText textTid = findViewById(R.id.textCusTid);
                TextView textBigChange = findViewById(R.id.textBigChangeAmt);
                EditText editMoney = findViewById(R.id.editMoney);

                CheckBox ckReturn = findViewById(R.id.ckReturn);
                CheckBox ckNoReturn = findViewById(R.id.ckNoReturn);
                CheckBox ckCash = findViewById(R.id.ckCash);
                CheckBox ckCredit = findViewById(R.id.ckCredit);
                CheckBox ckBill = findViewById(R.id.ckIsBill);
                EditText editInv = findViewById(R.id.editInv);
                ImageView imgInv = findViewById(R.id.imgInv);

                // In read-only mode every payment, return and bill control is disabled and given
                // black text.
                textBigChange.setEnabled(false);

                ckReturn.setEnabled(false);
                ckNoReturn.setEnabled(false);
                ckCash.setEnabled(false);
                ckCredit.setEnabled(false);
                editInv.setEnabled(false);
                imgInv.setEnabled(false);
                ckBill.setEnabled(false);

                textBigChange.setTextColor(Color.BLACK);
                ckReturn.setTextColor(Color.BLACK);
                ckNoReturn.setTextColor(Color.BLACK);
                ckCash.setTextColor(Color.BLACK);
                ckCredit.setTextColor(Color.BLACK);
                editInv.setTextColor(Color.BLACK);
                editMoney.setTextColor(Color.BLACK);
                ckBill.setTextColor(Color.BLACK);

                String strIsRetProd = head.getString(head.getColumnIndex("s_bcn_head_is_return_prod"));
                String strRetProdRemark = head.getString(head.getColumnIndex("s_bcn_head_return_remark"));
                String strCashOrCred = head.getString(head.getColumnIndex("s_bcn_head_cash_or_credit"));
                String strNoInvRef = head.getString(head.getColumnIndex("s_bcn_head_inv_ref"));
                String strIsBill = head.getString(head.getColumnIndex("s_bcn_head_is_bill"));

                // A missing bill flag defaults to "1", which leaves the bill box checked.
                if (strIsBill == null) {
                    strIsBill = "1";
                }

                // "1" means products were returned: the remark is filled in, locked and made
                // visible. Any other value checks the no-return box.
                if (strIsRetProd.equalsIgnoreCase("1")) {
                    EditText editRetProd = findViewById(R.id.editReturnRemark);

                    editRetProd.setEnabled(false);

                    ckReturn.setChecked(true);
                    ckNoReturn.setChecked(false);
                    editRetProd.setText(strRetProdRemark);
                    setVisableRemark(true);
                } else {
                    ckReturn.setChecked(false);
                    ckNoReturn.setChecked(true);
                }

                // "1" selects cash; every other value selects credit.
                if (strCashOrCred.equalsIgnoreCase("1")) {
                    ckCash.setChecked(true);
                    ckCredit.setChecked(false);
                } else {
                    ckCash.setChecked(false);
                    ckCredit.setChecked(true);
                }

                if (strIsBill.equalsIgnoreCase("1")) {
                    ckBill.setChecked(true);
                } else {
                    ckBill.setChecked(false);
                }

                editInv.setText(strNoInvRef);

                // big change
                double fBigChange = head.getDouble(head.getColumnIndex("s_bcn_head_change_amt"));
                // The big-change view shows the received credit-note amount.
                textBigChange.setText(CsgProviderHelper.Format(1, dReceivedAmt));


                // Reads the stored rate again and shows it. This is the rate the VAT calculation
                // below uses.
                dVATRate = head.getDouble(head.getColumnIndex("s_bcn_head_vat_rate"));
                textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                editMemCode.setText(strPersonCode);
                editTaxID.setText(strPersonTaxId);
                editPersonName.setText(strPersonName);
                editPersonBranch.setText(strPersonBranch);
                editPersonBranchTxt.setText(strPersonBranchTxt);


                // The tax-id field is made non-focusable and its hint cleared, so it only shows
                // the stored value.
                textTid.setFocusable(false);
                textTid.setHint("");
                textTid.setText(strPersonTid);


                String imgName, personName;
                imgName = head.getString(head.getColumnIndex("s_main_image"));
                personName = head.getString(head.getColumnIndex("s_bcn_head_customer_image"));
                String imgDeposit = head.getString(head.getColumnIndex("s_bcn_head_transfer_image"));

                // set Image
                setImgBill(imgName, 0);
                // The main, customer and transfer image names go to slots 0, 1 and 2, the order
                // that the slot-2 check below relies on.
                setImgBill(personName, 1);
                setImgBill(imgDeposit, 2);

                // The deposit photo is shown only when slot 2 holds a non-null entry after the
                // three setImgBill calls.
                if (img.get(2) != null) {
                    ImageView photoDeposit = findViewById(R.id.imgPhotoDeposit);
                    photoDeposit.setVisibility(View.VISIBLE);
                }


                int tempCount = 0;
                if (temp != null) {
                    tempCount = temp.getCount();
                    temp.moveToFirst();
                }

                // With no item rows the else branch shows the empty-list hint and puts the
                // received amount in the money fields instead.
                if (tempCount > 0) {

                    iMemRowCount = tempCount;

                    LayoutInflater inflater = getLayoutInflater();

                    // set temp items
                    TableLayout tl = findViewById(R.id.tlInvItems);

                    // reset vars
                    dSumQty = 0;
                    // Totals restart at 0 so a reload does not add onto the previous load's sums.
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;

                    RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden because rows are about to be added.
                    rlitemHint.setVisibility(View.GONE);


                    // loop through cursor
                    for (int i = 0; i < tempCount; i++) {
                        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is computed before tl.addView, so a row added to a table with no
                        // children is tagged "1", the next "2", and so on. Every view in the row
                        // gets the same tag.
                        tr.setTag(Integer.toString(tl.getChildCount() + 1));

                        String strItemBarcode = temp.getString(temp.getColumnIndex("s_bcn_item_barcode"));
                        String strItemCode = temp.getString(temp.getColumnIndex("s_bcn_item_code"));
                        String strItemBC = strItemBarcode;

                        TextView barcode = tr.findViewById(R.id.textValBarcode);
                        TextView code = tr.findViewById(R.id.textValCode);


                        // Items without a barcode show their item code in the barcode column. The
                        // hidden barcode and code views keep both raw values.
                        if (strItemBarcode.isEmpty()) {
                            strItemBC = strItemCode;
                        }

                        barcode.setText(strItemBarcode);
                        code.setText(strItemCode);

                        // set barcode
                        TextView textItemBarcode = tr.findViewById(R.id.textItemBarcode);
                        textItemBarcode.setText(strItemBC);
                        textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

                        // set name
                        TextView textItemName = tr.findViewById(R.id.textItemName);
                        textItemName.setText(temp.getString(temp.getColumnIndex("s_bcn_item_name")));
                        textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                        // set unit name
                        textView = tr.findViewById(R.id.textUnitname);
                        textView.setText(temp.getString(temp.getColumnIndex("s_unitm_name")));
                        textView.setTag(Integer.toString(tl.getChildCount() + 1));

                        // qty @ price
                        textView = tr.findViewById(R.id.textItemQtyAndPrice);
                        textView.setTag(Integer.toString(tl.getChildCount() + 1));
                        // amt
                        TextView textAmt = tr.findViewById(R.id.textItemAmt);
                        textAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                        // set currency code
                        ((TextView) tr.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                        double dQty = temp.getDouble(temp.getColumnIndex("s_bcn_item_qty"));
                        double dPrice = temp.getDouble(temp.getColumnIndex("s_bcn_item_price"));
                        textView.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                        // show amount
                        double dAmt = dQty * dPrice;
                        textAmt.setText(CsgProviderHelper.Format(1, dAmt));

                        // set item detail magnifier tag
                        ImageView image = tr.findViewById(R.id.imageItemsDetails);
                        image.setTag(Integer.toString(tl.getChildCount() + 1));
                        // set del img
                        ImageView imgDel = tr.findViewById(R.id.imageDeleteItem);
                        imgDel.setTag(Integer.toString(tl.getChildCount() + 1));


                        // disable delete image
                        if (_Global.boolPageViewOnly) {
                            // change color
                            editMemCode.setTextColor(Color.BLACK);
                            textItemName.setTextColor(Color.BLACK);
                            textView.setTextColor(Color.BLACK);

                            imgDel.setVisibility(View.GONE);
                        }

                        // AddItemNumber runs on the row before it is added to the table.
                        AddItemNumber(tr);
                        // add item
                        tl.addView(tr);

                        // add total
                        dSumQty += dQty;
                        dTotalPaidAmt += dAmt;

                        // next
                        temp.moveToNext();
                    }

                    TextView txtTotal = findViewById(R.id.textTotalPaidAmt);

                    TextView txtNettotal = findViewById(R.id.txtTotalNet);

                    // Both total views show the pre-VAT sum of the line amounts.
                    txtNettotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    txtTotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    // cal vat
                    if (boolInclude) {
                        // vat included
                        // ยอด vat
                        dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((100 + dVATRate) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;

                    } else {
                        // vat not included
                        dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTempAmt = dTotalEarnedAmt;
                        dTotalPaidAmt = dTotalEarnedAmt + dVATAmt;
                    }

                    // The amount due is the paid total minus the deposit. E.g. 107 − 120 = −13 is
                    // not positive, so it becomes the received amount if that is above 0,
                    // otherwise 0.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
                    if (dTotalDiffDeposit <= 0) {
                        if (dReceivedAmt > 0) {
                            dTotalDiffDeposit = dReceivedAmt;
                        } else {
                            dTotalDiffDeposit = 0;
                        }
                    }

                    // change money
                    dChangeAmt = dReceivedAmt - (dTotalDiffDeposit);

                    TextView textSumQty = findViewById(R.id.textSumQty);
                    TextView textVATAmt = findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
                    TextView txNetTotal = findViewById(R.id.textBigTotalAmt);

                    TextView textNettoAmt = findViewById(R.id.textNetAmt);
                    // In read-only mode the net field shows the amount due and the big total shows
                    // the paid total.
                    textNettoAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    txNetTotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
                    // showButtonOK is called with false once the read-only totals are shown.
                    showButtonOK(false);

                    // restore big change
                    dChangeAmt = head.getDouble(head.getColumnIndex("s_bcn_head_change_amt"));

                } else {
                    RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.VISIBLE);

                    CsgProviderHelper helper = new CsgProviderHelper();
                    textView = findViewById(R.id.textBigChangeAmt);
                    // With no items, the received amount is written to both the big-change view
                    // and the money field.
                    textView.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                    editText = findViewById(R.id.editMoney);
                    editText.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                }
            }
        } else {
            // operation mode
            dbBCNTemp dbTemp = new dbBCNTemp(this);
            // Operation mode reads the working item rows through getPOSItems.
            Cursor temp = dbTemp.getPOSItems();

            int tempCount = 0;
            if (temp != null) {
                tempCount = temp.getCount();
                temp.moveToFirst();
            }

            // The header is read only when at least one item row exists.
            if (tempCount > 0) {

                Cursor head = dbTemp.getPosHead();
                int headrowCount = head.getCount();
                if (headrowCount > 0) {
                    head.moveToFirst();

                    TextView textVATRate = findViewById(R.id.textVATRate);

                    String isIncluded = head.getString(head.getColumnIndex("s_bcn_head_vat_included"));

                    // A null VAT-included value skips the whole VAT setup, so the rate, include
                    // flag, controls and cookie keep their current values.
                    if (isIncluded != null) {

                        dVATRate = head.getDouble(head.getColumnIndex("s_bcn_head_vat_rate"));
                        String strIsVatType = head.getString(head.getColumnIndex("s_bcn_head_vat_type"));
                        RadioGroup rdVat = findViewById(R.id.rdGroupVat);
                        TableRow rwVatTable = findViewById(R.id.rwVatTable);
                        TableRow rwVatRate = findViewById(R.id.rwVatRate);

                        // The VAT-out choice is written to dbOptionCookie under "bcn_vat_is_out",
                        // "1" for excluded and "0" for included.
                        dbOptionCookie cookie = new dbOptionCookie(this);
                        // vat_type is empty
                        if (strIsVatType == null) {
                            // a company not in the VAT system gets vat type "4"
                            if (sComVatSystem.equalsIgnoreCase("\u0e44\u0e21\u0e48\u0e2d\u0e22\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a\u0e20\u0e32\u0e29\u0e35\u0e21\u0e39\u0e25\u0e04\u0e48\u0e32\u0e40\u0e1e\u0e34\u0e48\u0e21")) {
                                strIsVatType = "4";
                            } else {
                                strIsVatType = "";
                            }
                        }

                        // Type "4" hides the VAT choice and table rows, clears boolInVat and
                        // zeroes the rate. Any other type shows them and keeps the header's rate.
                        if (strIsVatType.equalsIgnoreCase("4")) {
                            rdVat.setVisibility(View.GONE);
                            boolInVat = false;
                            dVATRate = 0;
                            rwVatTable.setVisibility(View.GONE);
                            rwVatRate.setVisibility(View.GONE);
                        } else {
                            rwVatTable.setVisibility(View.VISIBLE);
                            rwVatRate.setVisibility(View.VISIBLE);
                            rdVat.setVisibility(View.VISIBLE);
                            boolInVat = true;

                            textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");
                            RadioButton rdb1 = (RadioButton) findViewById(R.id.rdVatIN);
                            RadioButton rdb2 = (RadioButton) findViewById(R.id.rdVatOut);

                            if (isIncluded.equalsIgnoreCase("N")) {
                                boolInclude = false; // Out
                                rdb2.setChecked(true);
                                cookie.setString("bcn_vat_is_out", "1");
                            } else {
                                boolInclude = true;

                                rdb1.setChecked(true);
                                cookie.setString("bcn_vat_is_out", "0");
                            }
                        }
                    }
                    // The header cursor is closed once its values have been copied into fields and
                    // views.
                    head.close();
                }


                // The row count is recorded before the rows are built.
                iMemRowCount = tempCount;

                LayoutInflater inflater = getLayoutInflater();

                // set temp items
                TableLayout tl = findViewById(R.id.tlInvItems);

                // reset vars
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;

                RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);


                // loop through cursor
                for (int i = 0; i < tempCount; i++) {
                    TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    // Row tags follow the same rule as in read-only mode: the child count plus
                    // one, taken before the row is added.
                    tr.setTag(Integer.toString(tl.getChildCount() + 1));

                    String strItemBarcode = temp.getString(temp.getColumnIndex("s_bcn_item_barcode"));
                    String strItemCode = temp.getString(temp.getColumnIndex("s_bcn_item_code"));
                    String strItemBC = strItemBarcode;

                    TextView barcode = tr.findViewById(R.id.textValBarcode);
                    TextView code = tr.findViewById(R.id.textValCode);


                    // An empty barcode is replaced by the item code in the visible barcode column.
                    if (strItemBarcode.isEmpty()) {
                        strItemBC = strItemCode;
                    }

                    barcode.setText(strItemBarcode);
                    code.setText(strItemCode);

                    // set barcode
                    TextView textItemBarcode = tr.findViewById(R.id.textItemBarcode);
                    textItemBarcode.setText(strItemBC);
                    textItemBarcode.setTag(Integer.toString(tl.getChildCount() + 1));

                    // set name
                    TextView textItemName = tr.findViewById(R.id.textItemName);
                    textItemName.setText(temp.getString(temp.getColumnIndex("s_bcn_item_name")));
                    textItemName.setTag(Integer.toString(tl.getChildCount() + 1));

                    // set unit name
                    textView = tr.findViewById(R.id.textUnitname);
                    textView.setText(temp.getString(temp.getColumnIndex("s_unitm_name")));
                    textView.setTag(Integer.toString(tl.getChildCount() + 1));

                    // qty @ price
                    textView = tr.findViewById(R.id.textItemQtyAndPrice);
                    textView.setTag(Integer.toString(tl.getChildCount() + 1));
                    // amt
                    TextView textAmt = tr.findViewById(R.id.textItemAmt);
                    textAmt.setTag(Integer.toString(tl.getChildCount() + 1));

                    // set currency code
                    ((TextView) tr.findViewById(R.id.textCurrency)).setText(_Global.getXSactBookCurrencyCode());

                    double dQty = temp.getDouble(temp.getColumnIndex("s_bcn_item_qty"));
                    double dPrice = temp.getDouble(temp.getColumnIndex("s_bcn_item_price"));
                    textView.setText(CsgProviderHelper.Format(2, dQty) + " @" + CsgProviderHelper.Format(2, dPrice));
                    // Line amount is price times quantity, accumulated into dTotalPaidAmt below.
                    double dAmt = dPrice * dQty;
                    textAmt.setText(CsgProviderHelper.Format(1, dAmt));

                    // set item detail magnifier tag
                    ImageView image = tr.findViewById(R.id.imageItemsDetails);
                    image.setTag(Integer.toString(tl.getChildCount() + 1));
                    // set del img
                    ImageView imgDel = tr.findViewById(R.id.imageDeleteItem);
                    imgDel.setTag(Integer.toString(tl.getChildCount() + 1));


                    // display only mode
                    if (_Global.boolPageViewOnly) {
                        // change color
                        textItemBarcode.setTextColor(Color.BLACK);
                        textItemName.setTextColor(Color.BLACK);
                        textView.setTextColor(Color.BLACK);

                        imgDel.setVisibility(View.GONE);
                    }

                    AddItemNumber(tr);
                    // add item
                    tl.addView(tr);

                    // add total
                    dSumQty += dQty;
                    dTotalPaidAmt += dAmt;

                    // next
                    temp.moveToNext();
                }
            } else {
                // With no item rows the hint is shown, and the totals below are computed from the
                // fields' current values.
                RelativeLayout rlitemHint = findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.VISIBLE);
            }

            TextView txtTotal = findViewById(R.id.textTotalPaidAmt);
            TextView txtNettotal = findViewById(R.id.txtTotalNet);

            // Both total views show the pre-VAT sum before the VAT step changes dTotalPaidAmt.
            txtNettotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            txtTotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            // cal vat
            if (boolInclude) {
                // vat included
                // ยอด vat
                dVATAmt = ((dVATRate * dTotalPaidAmt) / 100) / ((100 + dVATRate) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;

            } else {
                // vat not included
                dVATAmt = (dVATRate * dTotalPaidAmt) / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalEarnedAmt + dVATAmt;
            }

            // The amount due follows the same floor rule: a zero or negative result becomes the
            // received amount, or 0 when nothing was received.
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
            if (dTotalDiffDeposit <= 0) {
                if (dReceivedAmt > 0) {
                    dTotalDiffDeposit = dReceivedAmt;
                } else {
                    dTotalDiffDeposit = 0;
                }
            }

            // change money
            dChangeAmt = dReceivedAmt - (dTotalDiffDeposit);

            TextView textSumQty = findViewById(R.id.textSumQty);
            TextView textVATAmt = findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = findViewById(R.id.textTotalEarnedAmt);
            TextView txNetTotal = findViewById(R.id.textBigTotalAmt);

            TextView textNettoAmt = findViewById(R.id.textNetAmt);
            // In operation mode the net field shows the paid total and the big total shows the
            // amount due, the reverse of read-only mode.
            textNettoAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));

            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            txNetTotal.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            TextView txtTotalQty = findViewById(R.id.txtTotalQty);
            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            editText = findViewById(R.id.editMoney);
            // The money field is prefilled with the amount due, e.g. 214.
            editText.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
            // showBigChange is called only after dChangeAmt has been recomputed, then showButtonOK
            // is called with false.
            showBigChange();
            showButtonOK(false);
        }
    }


    public void onClickPayment(View view)
    {
        // In view-only mode no handlers are installed and no dialog opens; only a toast is shown.
        if(_Global.boolPageViewOnly == false) {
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

            TextView txtPayDetail = findViewById(R.id.Detailpay);
            String strCC = txtPayDetail.getText().toString();
            String strCIT = "";
            String strOTP = "";
            String payType = ((TextView)findViewById(R.id.payType)).getText().toString();
            Bundle bundle = new Bundle();
            // Detailpay holds a different value per payment type. For PromptPay it goes out as
            // id_card, with Detailpay2 as otp, and for CreditCard it goes out as credit_number.
            // Keys that do not apply are sent as empty strings, so the dialog always receives all
            // four keys.
            switch (payType){
                case "PromptPay": {
                    strCIT = strCC;
                    TextView txtPayDetail2 = findViewById(R.id.Detailpay2);
                    strOTP = txtPayDetail2.getText().toString();
                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", strCIT);
                    bundle.putString("otp", strOTP);
                    break;
                }
                case "CreditCard": {
                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", strCC);
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                }
                default:{
                    bundle.putString("payment_type", payType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                }
            }
            getPaymentDetailsDialog(bundle);
        }
        else
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
    }

    private void getPaymentDetailsDialog(Bundle bundle) {
        // Any fragment already tagged "dialog" is removed in the same transaction, so only one
        // payment dialog is ever shown. Adding to the back stack lets Back dismiss it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        PaymentDetailsDialog paymentDetailsDialog = PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        paymentDetailsDialog.show(ft, "dialog");
    }

    private void setMoneyAndInv() {
        final EditText editMoney = (EditText) findViewById(R.id.editMoney);
        // Both money fields get a TextWatcher_Bath built with the global front and decimal digit
        // counts; only the last number differs between the two fields.
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 34, this));

        EditText editInv = (EditText) findViewById(R.id.editInv);
        editInv.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // a changed invoice number drops the reference of the selected invoice
                if (editable.toString().equalsIgnoreCase(sInvSelect))
                    gidReferenceNew = gidReferenceOld;
                else
                    gidReferenceNew = "";
            }

            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {}
        });

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done starts a new change calculation: the note counts go back to zero before
                // showBigChange runs, and then the keyboard is hidden. Returning true consumes the
                // action, and any other action falls through as unhandled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    iReceived1000 = 0;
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
        editMoneyCredit.addTextChangedListener(new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(), 35, this));
    }

    /**
     * Loads the current slot into img1 and, when it has bytes, shows them decoded and upsized to
     * at least 700 pixels wide. An empty slot leaves whatever image the view already shows.
     */
    public void setPicTemp() {
        Bitmap bitmap = null;
        img1 = img.get(Image1-1);
        tmpBill = null;
        if(img1 != null) {
            bitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bitmap;
            image1.setImageBitmap(upsizePic(bitmap, 700));
        }
    }

    /**
     * Shrinks until the area is at most 180000 pixels, using larger steps for larger images. The
     * psize argument does not affect the result. For example, 2000x1000 (2,000,000 pixels) halves
     * to 1000x500 (500,000 pixels), which is under 600000, so it is scaled by 0.9 to 900x450.
     */
    private Bitmap resizePic(Bitmap myBitmap, int psize) {
        Bitmap tmpPic = myBitmap;
        while(tmpPic.getWidth()*tmpPic.getHeight() > 180000) {
            if ((tmpPic.getWidth()*tmpPic.getHeight()) > 1000000)
                tmpPic = Bitmap.createScaledBitmap(tmpPic, (int) (tmpPic.getWidth() * 0.5), (int) (tmpPic.getHeight() * 0.5), true);
            else if ((tmpPic.getWidth()*tmpPic.getHeight()) > 600000)
                tmpPic = Bitmap.createScaledBitmap(tmpPic, (int) (tmpPic.getWidth() * 0.7), (int) (tmpPic.getHeight() * 0.7), true);
            else {
                // Only in the finest step is the result JPEG-encoded into img1. The loop stops
                // early once that encoding is under 150 KB, so the final image can still exceed
                // 180000 pixels.
                tmpPic = Bitmap.createScaledBitmap(tmpPic, (int) (tmpPic.getWidth() * 0.9), (int) (tmpPic.getHeight() * 0.9), true);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                tmpPic.compress(Bitmap.CompressFormat.JPEG, 100, out);
                img1 = out.toByteArray();
                int imsize3 = (img1.length / 1024) + 1;
                if(imsize3<150)
                    break;
            }
        }
        // The shrunk bitmap is also kept in tmpBill, which is what the confirm button saves.
        tmpBill = tmpPic;
        return tmpPic;
    }

    private Bitmap upsizePic(Bitmap myBitmap, int psize) {
        Bitmap tmpPic = myBitmap;
        // Grows by 1.2 per pass until the width reaches psize. For example, a width of 300 goes to
        // 360, 432, 518, 622 and then 746, where the loop stops for psize 700.
        while(   (tmpPic.getWidth() < psize)   ) {
            tmpPic = Bitmap.createScaledBitmap(tmpPic, (int) (tmpPic.getWidth() * 1.2), (int) (tmpPic.getHeight() * 1.2), true);
        }
        return tmpPic;
    }

    public void OnclickTakePhoto(View view) {
        android.app.AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_image_view_function, null);
        alert.setView(dialogView);
        // image1 points at the dialog's preview, which onClickRotate and the Remove option later
        // act on. The placeholder is shown until setPicTemp replaces it.
        image1 = (ImageView) dialogView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);

        TextView myTitle = (TextView) dialogView.findViewById(R.id.txtHeader);
        switch (view.getId()) {
            case R.id.imgPhoto:
                myTitle.setText("แนบรูป Invoiceซื้อ ที่จะลดหนี้");
                Image1 = 1;
                break;
            case R.id.photoImage:
                myTitle.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
            case R.id.imgPhotoCus:
                myTitle.setText("แนบรูปลูกค้า");
                Image1 = 2;
                break;
            // The deposit button shares slot 3 with photoImage, so both edit the same payment
            // picture.
            case R.id.imgPhotoDeposit:
                myTitle.setText("แนบรูปการชำระเงิน");
                Image1 = 3;
                break;
        }

        ImageView imgTakePhoto = (ImageView) dialogView.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = (ImageView) dialogView.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = (ImageView) dialogView.findViewById(R.id.imgRotate);
        ImageView imgClear = (ImageView) dialogView.findViewById(R.id.imgClear);

        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        // แปลภาษา

        dbUserProfile user = new dbUserProfile(BuyCreditNoteActivity.this);
        String lang = user.getMyLanguage();

        // The header is translated through a view name built from the slot number, such as
        // txtHeader2 for slot 2.
        String sViewName = "txtHeader" + String.valueOf(Image1);
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor data = translate.getItemFromActivityView("SCN_ACTIVITY", sViewName, lang);
        if (data != null) {
            int datasize = data.getCount();
            if (datasize > 0) {
                data.moveToFirst();
                for (int j = 0; j < datasize; j++) {
                    translate.genView(BuyCreditNoteActivity.this, dialogView, R.id.txtHeader, data.getString(data.getColumnIndex("s_translate_item_text")), "1", sViewName, lang, "SCN_ACTIVITY", cvText.getAsString(sViewName));
                }
            }
            else{
                // When no translation row exists, the SCN_ACTIVITY texts are generated first,
                // empty rows are created for the language, and the lookup is repeated once.
                translate.genTextFromActivitySCN(null);
                translate.genEmptyTextActivitySCN(lang);
                data.close();
                data = translate.getItemFromActivityView("SCN_ACTIVITY", sViewName, lang);
                if (data != null) {
                    datasize = data.getCount();
                    if (datasize > 0) {
                        data.moveToFirst();
                        for (int j = 0; j < datasize; j++) {
                            translate.genView(BuyCreditNoteActivity.this, dialogView, R.id.txtHeader, data.getString(data.getColumnIndex("s_translate_item_text")), "1", sViewName, lang, "SCN_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and the translate helper are closed only when the first lookup returned a
            // cursor.
            data.close();
            translate.close();
        }

        setPicTemp();

        // View-only mode shows the stored picture with just a back button. When the slot is empty
        // it toasts and returns without showing any dialog.
        if(_Global.boolPageViewOnly) {
            if(img1 != null) {
                Bitmap tmpPic = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                image1.setImageBitmap(upsizePic(tmpPic, 700));
                // The size is shown in kilobytes, rounded up by adding one: for example, 2048
                // bytes shows as 3 and 100 bytes shows as 1.
                int imsize = (img1.length / 1024) + 1;
                Toast.makeText(getApplicationContext(), String.valueOf(imsize)+"Kilobyte", Toast.LENGTH_LONG).show();
                alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
            }
            else {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else{

            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });



            alert.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The confirm button saves tmpBill, not the preview's bitmap, as a quality-100
                    // JPEG. It puts the bytes in the slot, marks the slot as changed, and writes
                    // the Base64 text to one column. Index 0 writes the main image column, 1 the
                    // customer column and 2 the transfer column.
                    if(tmpBill != null) {
                        Bitmap tmpPic = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        img1 = out.toByteArray();
                        int imsize = (img1.length / 1024) + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(imsize)+"Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);

                        int imgboolean = Image1 - 1;
                        String images = Base64.encodeToString(img.get(imgboolean), Base64.DEFAULT);

                        ContentValues cvValue = new ContentValues();
                        if (imgboolean == 0) {
                            cvValue.put("bcn_head_main_image_data", images);
                        }
                        if (imgboolean == 1) {
                            cvValue.put("bcn_head_customer_image_data", images);
                        }
                        if (imgboolean == 2) {
                            cvValue.put("bcn_head_transfer_image_data", images);
                        }

                        dbBCNTemp temp = new dbBCNTemp(getApplicationContext());
                        temp.updatePosImage(cvValue);
                        temp.close();

                        // This reset happens only after a save; the clearing branch below leaves
                        // Image1 unchanged.
                        Image1 = 0;
                    }
                    else{
                        //เริ่มต้น
                        int imgboolean = Image1 - 1;

                        // With no pending bitmap, the slot's column is set to an empty string and
                        // the slot and its flag are cleared, so confirming after Remove deletes
                        // the picture.
                        ContentValues cvValue = new ContentValues();
                        if (imgboolean == 0) {
                            cvValue.put("bcn_head_main_image_data", "");
                        }
                        if (imgboolean == 1) {
                            cvValue.put("bcn_head_customer_image_data", "");
                        }
                        if (imgboolean == 2) {
                            cvValue.put("bcn_head_transfer_image_data", "");
                        }
                        dbBCNTemp temp = new dbBCNTemp(getApplicationContext());
                        temp.updatePosImage(cvValue);
                        temp.close();

                        img1 = null;
                        img.set(imgboolean, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });

            alert.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        alert.setView(dialogView);
        alert.show();
    }

    /**
     * Each call adds 90 degrees to the preview's rotation, so repeated taps cycle through 90, 180,
     * 270 and 360.
     */
    public void onClickRotate() {
        if (image1 != null) {
            image1.setRotation(image1.getRotation() + 90);
            Bitmap bmp = ((BitmapDrawable) image1.getDrawable()).getBitmap();
            // The view's matrix becomes the transform for the rotated bitmap
            Matrix m = image1.getMatrix();
            // The pixels are redrawn with the preview's current matrix, so the stored bytes follow
            // the on-screen rotation.
            Bitmap bmOut = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmOut.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // resizePic sets tmpBill to a shrunk copy, and it may also set img1 along the way. The
            // next line then overwrites img1 with the full-size rotated JPEG, so the slot holds
            // that full-size version while tmpBill holds the shrunk one.
            Bitmap tmpPic2 = resizePic(bmOut, 700);
            img1 = stream.toByteArray();
            img.set(Image1-1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }


    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so renaming a label in items also
                // requires changing its branch here.
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Without storage permission, the requested action is remembered in
                            // boolCemareOrGallery and a permission request with code 1 is sent
                            // instead of opening the camera. Below Android M the camera opens
                            // directly.
                            boolCemareOrGallery = false;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        } else
                            cameraIntent();
                    } else
                        cameraIntent();

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            boolCemareOrGallery = true;
                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        } else
                            galleryIntent();
                    } else
                        galleryIntent();
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // Remove puts the placeholder back and encodes it into img1. It also clears
                    // tmpBill, which makes the next confirm empty the slot rather than save.
                    image1.setImageResource(R.drawable.change_attach);
                    Bitmap tmpPic2 = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                    ByteArrayOutputStream out2 = new ByteArrayOutputStream();
                    tmpPic2.compress(Bitmap.CompressFormat.JPEG, 100, out2);
                    img1 = out2.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Requests the permission whenever it is not yet granted; both rationale branches send the
     * same request. It returns false in every case.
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
     * Opens a chooser over external images with crop extras. It asks the picker to write its
     * output to a new timestamped file, and the result comes back under REQ_CODE_PICK_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri();
        intent.putExtra("output", fileUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(
                this,
                CAMERA_CAPTURE
        );
    }

    private static Uri getOutputMediaFileUri () {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * Builds a path under the public Pictures directory, in a MyCameraApp folder that is created
     * if needed, and returns null when that folder cannot be made. The file name is IMG_ followed
     * by a date-time stamp to the second, then .jpg. The file itself is not created here.
     */
    private static File getOutputMediaFile () {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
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
     * The first pass decodes only the bounds, into o.outWidth and o.outHeight. The second pass
     * decodes the full image at sample size 1, so requiredSize does not shrink it. The bitmap is
     * stored in tmpBill so that the confirm button will save it. Throws FileNotFoundException when
     * the URI cannot be opened.
     */
    public Bitmap decodeUri(Context c, Uri uri, final int requiredSize)
            throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        // decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);
        return tmpBill;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Returns temporary_holder.jpg in the external storage root when isSDCARDMounted reports true,
     * and null otherwise. If creating the file fails, an error message is handed to _Global and
     * the File object is still returned.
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
     * Compares the external storage state to MEDIA_MOUNTED, ignoring case.
     */
    private boolean isSDCARDMounted() {
        return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? true : false;
    }

    /**
     * Sends the generic crop action through a chooser; the result comes back under CROPED_IMAGE_OK
     * (13).
     */
    private void CropImage(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        startActivityForResult(Intent.createChooser(intent, "Crop a picture with"), this.CROPED_IMAGE_OK);
    }


    /**
     * Looks up a Base64 string in dbImage by path and decodes it with flags 0 (Base64.DEFAULT). A
     * null or empty path, or no stored string, leaves img1 unchanged.
     */
    private void setImgBill(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            dbImage db = new dbImage(this);

            String img_data = db.getImage(filePath);
            if (img_data != null)
                img1 = Base64.decode(img_data, Base64.DEFAULT);
            db.close();
        }


    }

    /**
     * Does nothing in view-only mode; otherwise passes the shown customer code so the deposit list
     * can filter by that person.
     */
    public void onClickDepositList(View view) {
        if (!_Global.boolPageViewOnly) {
            String code = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            Intent intent = new Intent(this, DepositListActivity.class);
            intent.putExtra("get_deposit", "");
            intent.putExtra("s_gperson_code", code);
            startActivityForResult(intent, DEPOSIT_LIST);
        }
    }

    /**
     * Needs setImageDefault to have run first: img must already hold the slot at index, and
     * boolChangeImg must be allocated, or img.set and the array write throw.
     */
    private void setImgBill(String filePath, int index) {
        if (filePath != null && !filePath.isEmpty()) {
            dbImage db = new dbImage(this);
            String img_data = db.getImage(filePath);
            if (img_data != null) {

                byte[] byteArray = Base64.decode(img_data, Base64.DEFAULT);
                img.set(index, byteArray);
                boolChangeImg[index] = true;
            }
            db.close();
        }
    }

    /**
     * Works only on an empty list, so calling it again keeps images already loaded; it fills
     * maxImage (3) null slots with their flags set to false.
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
     * Makes the two return checkboxes a mutually exclusive pair: the clicked box keeps its new
     * state and its partner gets the opposite. Status ends as "1" exactly when ckReturn ends
     * checked; for example, checking ckNoReturn clears ckReturn and stores "0". A click from any
     * other view stores "1".
     */
    public void onClickReturn(View view) {
        CheckBox ck = (CheckBox) findViewById(R.id.ckReturn);
        CheckBox ckNoReturn = (CheckBox) findViewById(R.id.ckNoReturn);

        boolean isChk = ck.isChecked();
        boolean isChkNoReturn = ckNoReturn.isChecked();
        String status = "0";
        int id = view.getId();
        if (id == R.id.ckReturn) {

            ck.setChecked(isChk);
            ckNoReturn.setChecked(!isChk);
            if (!isChk) {
                setVisableRemark(false);
                status = "0";
            } else {
                setVisableRemark(true);
                status = "1";

            }
        } else if (id == R.id.ckNoReturn) {
            ck.setChecked(!isChkNoReturn);
            ckNoReturn.setChecked(isChkNoReturn);
            if (isChkNoReturn) {
                setVisableRemark(false);
                status = "0";
            } else {
                setVisableRemark(true);
                status = "1";
            }
        } else {
            status = "1";
        }
        // Writes the flag straight into the temporary header so it survives a restart of the
        // screen.
        dbBCNTemp db = new dbBCNTemp(this);
        ContentValues val = new ContentValues();
        val.put("s_bcn_head_is_return_prod", status);
        db.updateColumnHead(val);
        db.close();

    }

    /**
     * GONE, not INVISIBLE, so a hidden remark block takes no layout space.
     */
    public void setVisableRemark(boolean status) {
        RelativeLayout rlRemark = (RelativeLayout) findViewById(R.id.rlReturnRemark);
        if (status) {
            rlRemark.setVisibility(View.VISIBLE);
        } else {
            rlRemark.setVisibility(View.GONE);
        }
    }

    /**
     * While gidReferenceNew is empty, the clicked box wins and the flag is saved, with "1" for
     * cash and "0" for credit. Otherwise the click is undone by reloading the stored flag into
     * both boxes.
     */
    public void onClickCashCredit(View view) {
        CheckBox ck = (CheckBox) findViewById(R.id.ckCash);
        CheckBox ckCredit = (CheckBox) findViewById(R.id.ckCredit);

        boolean isChk = ck.isChecked();
        boolean isChkCredit = ckCredit.isChecked();


        dbBCNTemp db = new dbBCNTemp(this);
        if (gidReferenceNew.isEmpty()) {
            String status = "1";
            int id = view.getId();
            if (id == R.id.ckCash) {

                ck.setChecked(isChk);
                ckCredit.setChecked(!isChk);
                if (!isChk) {
                    status = "0";
                } else {
                    status = "1";
                }
            } else if (id == R.id.ckCredit) {
                ck.setChecked(!isChkCredit);
                ckCredit.setChecked(isChkCredit);
                if (isChkCredit) {
                    status = "0";
                } else {
                    status = "1";
                }
            }

            ContentValues val = new ContentValues();
            val.put("s_bcn_head_cash_or_credit", status);
            db.updateColumnHead(val);
            db.close();
        } else {
            // If there is no header row, the boxes keep the clicked state and nothing is stored.
            String status = "1";
            Cursor cusHead = db.getPosHead();
            int countHead = cusHead.getCount();
            if (countHead > 0) {
                cusHead.moveToFirst();
                status = cusHead.getString(cusHead.getColumnIndex("s_bcn_head_cash_or_credit"));
                // A null stored flag is treated as cash ("1").
                if (status == null) {
                    status = "1";
                }

                if (status.equalsIgnoreCase("1")) {
                    status = "1";

                    ck.setChecked(true);
                    ckCredit.setChecked(false);
                } else {
                    status = "0";
                    ck.setChecked(false);
                    ckCredit.setChecked(true);
                }

            }
            cusHead.close();
        }


    }

    /**
     * Marks cash or credit only by which extra key is present ("buy_0001" or "buy_credit"), and
     * sends the is-bill flag as "1" or "0".
     */
    public void onClickInvList(View view) {

        Intent intent = new Intent(this, BCNInvoiceListActivity.class);
        intent.putExtra("bcn_head", "");
        CheckBox ck = (CheckBox) findViewById(R.id.ckCash);
        boolean isCash = ck.isChecked();
        CheckBox ckBill = (CheckBox) findViewById(R.id.ckIsBill);
        String isBill = "0";
        if (ckBill.isChecked()) {
            isBill = "1";
        } else {
            isBill = "0";
        }

        intent.putExtra("s_bcn_head_is_bill", isBill);

        if (isCash) {
            intent.putExtra("buy_0001", "");
        } else {
            intent.putExtra("buy_credit", "");
        }
        TextView textCusCode = (TextView) findViewById(R.id.textCusCode);
        String cusCode = textCusCode.getText().toString();
        intent.putExtra("s_bcn_head_gperson_code", cusCode);
        startActivity(intent);
        // Assigned right after startActivity returns; the new screen is created later on the main
        // thread, so the handler exists before it can post. Any message, whatever its content,
        // reloads items, header and payments.
        mHandlerInvList = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };// end mHandler
    }

    /**
     * Opens the product picker (request code 4) only when the invoice field is empty and the page
     * is editable. It also sets the global page flags, boolPageProduct false and intPageProduct
     * 18.
     */
    public void OnclickGroupProd(View view) {

        if (!_Global.boolPageViewOnly) {
            EditText edtInv = (EditText) findViewById(R.id.editInv);
            if (edtInv.getText().toString().trim().isEmpty()) {
                Intent intent = new Intent(BuyCreditNoteActivity.this, ProductMetro.class);
                intent.putExtra("SelectProduct", "ProductMetro");
                intent.putExtra("ListProduct", "ProductList");
                intent.putExtra("BcnProduct", "Product");
                intent.putExtra("HashTag", "");
                startActivityForResult(intent, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 18;
            } else {
                Toast.makeText(BuyCreditNoteActivity.this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(BuyCreditNoteActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // The handler is replaced even when the picker was blocked, so a later delete message
        // always runs this version.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                double totalPay = 0, dPrice = 0, Qty = 0;


                // The row to remove is taken as the last one, from the remembered count rather
                // than the table's own child count.
                int iItemCount = iMemRowCount; //Current Table Row Count
                int i = iItemCount - 1; // Table row no = tab count -1

                getLayoutInflater();
                TableLayout tabItems = (TableLayout) findViewById(R.id.tlInvItems);
                new dbBCNTemp(ctx);

                View tabChild1 = tabItems.getChildAt(i);
                if (tabChild1 instanceof TableRow) {
                    TableRow rows1 = (TableRow) tabChild1;

                    TextView textItemQtyAndPrice = (TextView) rows1.findViewById(R.id.textItemQtyAndPrice);
                    // Price is taken from the text after "@" with commas kept, and parsed with the
                    // default-locale NumberFormat, which accepts grouping separators. Quantity is
                    // taken from the text before "@" after commas are removed. Example: "1,200 @
                    // 1,500.00" gives Qty 1200 and dPrice 1500, so totalPay is 1,800,000.
                    String Temp = String.valueOf(textItemQtyAndPrice.getText()); // e.g. "8 @ 2.00"
                    String strPrice = Temp.substring(Temp.indexOf("@") + 1).trim();
                    Temp = Temp.replace(",", "");
                    Qty = Double.parseDouble(Temp.substring(0, Temp.indexOf("@")).trim());
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    totalPay = Qty * dPrice;

                    // After removal, the loop gives every remaining row 1-based string tags on its
                    // detail and delete images, so tags keep matching row positions.
                    tabItems.removeView(rows1);

                    // renumber the tags of the remaining rows
                    int count = tabItems.getChildCount();

                    for (int j = 0; j < count; j++) {
                        TableRow row = (TableRow) tabItems.getChildAt(j);
                        ImageView preImage = (ImageView) row.findViewById(R.id.imageItemsDetails);
                        preImage.setTag(Integer.toString(j + 1));
                        ImageView deleteImage = (ImageView) row.findViewById(R.id.imageDeleteItem);
                        deleteImage.setTag(Integer.toString(j + 1));
                    }


                }//end if TableRow

                // If the child was not a TableRow, Qty and totalPay are still 0 and the totals do
                // not change.
                dSumQty -= Qty;
                dTotalPaidAmt -= totalPay;

                RefreshAllItems();

            }//end mHandler handleMessage
        };

    }

    /**
     * Only key-down events are buffered. A window opens when more than 1000 ms have passed since
     * the previous window started, not since the last key, and that clears the buffer. Example: a
     * scanner sends "8850999" then Enter within one second; the length is 7, which is more than 6,
     * so ResetScanner is called.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));
            int keyCode = event.getKeyCode();
            long now = System.currentTimeMillis();

            if (now - timereceive > 1000) {
                timereceive = now;
                s = "";
            }
            // Enter ends a scan; a long code resets the Bluetooth scanner
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (s.length() > 6)
                    new ScanbarcodeBluetooth().ResetScanner();

                s = "";

                // Enter is consumed and never reaches views. Other keys fall through to super
                // after buffering.
                return true;
            } else {
                char pressedKey = (char) event.getUnicodeChar();

                // getUnicodeChar returns 0 for non-printing keys such as Shift, and these are not
                // buffered.
                if (pressedKey != 0) {
                    s += pressedKey;
                }
            }


        }
        return super.dispatchKeyEvent(event);
    } // end dispatchKeyEvent

    @Override
    protected void onStart() {
        super.onStart();
        // TimerRefresh guards itself, so repeated onStart calls post at most one pending run.
        TimerRefresh();

    }

    private void TimerRefresh() {
        // isRefresh blocks a second post until onDestroy resets it. _gb.lastBarcode is
        // cleared before the first run.
        if (!isRefresh) {
            _gb.lastBarcode = "";
            isRefresh = true;
            timerHandler.postDelayed(timerRunnable, 3000L);
        }

    }

    /**
     * Adds a scanned item only while the invoice field is empty and the barcode passes
     * isBarcodeFormat with result 1. On a failed format nothing is added, but the barcode toast
     * still shows.
     */
    private void SetNewItem(String barcode) {
        EditText edtInv = (EditText) findViewById(R.id.editInv);
        if (edtInv.getText().toString().trim().isEmpty()) {


            if (CrystalPosConstants.isBarcodeFormat(barcode, getApplicationContext()) == 1) {
                dbProduct db = new dbProduct(this);
                Cursor cursor = db.getProdDetail(barcode, "Barcode");


                if (cursor != null && cursor.moveToFirst()) {

                    // A product is added only if it is marked for sale ("1"); it gets quantity
                    // 1.00 and its stored price.
                    if (cursor.getString(cursor.getColumnIndex("s_prod_for_sale")).equalsIgnoreCase("1")) {
                        double dPrice = cursor.getDouble(cursor.getColumnIndex("s_gprod_price"));
                        String prodCode = cursor.getString(cursor.getColumnIndex("s_gprod_code"));
                        String disPrd = cursor.getString(cursor.getColumnIndex("s_gprod_name"));
                        String unit = cursor.getString(cursor.getColumnIndex("s_gprod_unitm"));
                        String prdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                        addItems(barcode, disPrd, 1.00, dPrice, prodCode, prdType);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // For an unknown barcode the barcode is used as name and code, with price
                    // "0.00" and quantity "1.00" formatted to two places. The next row index is
                    // the temporary store's current row count.
                    Bundle bundle = new Bundle();
                    bundle.putString("barcode", barcode);
                    bundle.putString("pdname", barcode);
                    bundle.putString("price", CsgProviderHelper.Format(2, 0.00));
                    bundle.putString("qty", CsgProviderHelper.Format(2, 1.00));
                    bundle.putString("unit", "");
                    bundle.putString("code", barcode);
                    int iItemCount = new dbBCNTemp(this).getPosItemRowCount();
                    GetItemDetails(iItemCount, bundle);
                }
            }

            Toast.makeText(this, barcode, Toast.LENGTH_LONG).show();

            ((EditText) findViewById(R.id.editMoney)).clearFocus();
        } else {
            Toast.makeText(this, "ไม่สามารถเพิ่มสินค้าได้", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {

        // Views are still reachable after super.onDestroy, so the key can be rebuilt from the
        // header fields. Example: ref type "R", book "01" and running "0005" give "R01/0005".
        super.onDestroy();
        isRefresh = false;
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                TextView RefType = (TextView) findViewById(R.id.textRefType);
                TextView XSactBook = (TextView) findViewById(R.id.textXSactBook);
                TextView XSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                String pay_key = RefType.getText().toString().trim() + XSactBook.getText().toString().trim() + "/" + XSactRunning.getText().toString().trim();
                // false sends the rows to the temporary store, not to dbBCN.
                SavePaymentItem(pay_key, false);
            }

        } // end if !isSave

        // Resets the global view-only flag so the next screen starts editable, and removes the
        // pending timer run so it cannot fire after the screen is gone.
        _Global.boolPageViewOnly = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the return flag from ckReturn and the trimmed remark into the temporary header
        // whenever the screen leaves the foreground.
        if (!isSave) {
            if (!_Global.boolPageViewOnly) {

                CheckBox ckReturn = (CheckBox) findViewById(R.id.ckReturn);
                EditText returnRemark = (EditText) findViewById(R.id.editReturnRemark);
                String comment = returnRemark.getText().toString().trim();
                String status = "" + (ckReturn.isChecked() ? "1" : "0");
                ContentValues values = new ContentValues();
                values.put("s_bcn_head_is_return_prod", status);
                values.put("s_bcn_head_return_remark", comment);
                dbBCNTemp db = new dbBCNTemp(this);
                db.updatePosImage(values);
            }

        }
    }

    /**
     * Blanks the member id and name in the temporary header, then redraws the header from the
     * store.
     */
    public void onClickClearMember(View view) {
        if (!_Global.boolPageViewOnly) {
            dbBCNTemp db = new dbBCNTemp(this);
            ContentValues values = new ContentValues();
            values.put("s_member_contact_id", "");
            values.put("s_member_name", "");
            db.updatePosImage(values);
            RefreshHeader();
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * isEdit chooses the store: dbBCN with my_bcn_new_or_view "V", or dbBCNTemp with "". Both
     * first delete this key's payment rows, so a second save replaces them instead of duplicating.
     * Each checked method then adds one row, and several methods may be checked together.
     */
    private void SavePaymentItem(String pay_key, boolean isEdit) {
        EditText edCash = (EditText) findViewById(R.id.editMoney);
        CheckBox ckCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox ckCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox ckTransfer = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox ckWallet = (CheckBox) findViewById(R.id.radioWallet);

        EditText credit = (EditText) findViewById(R.id.edtCredit);
        EditText edCredit = (EditText) findViewById(R.id.editMoneyCredit);

        boolean CashStatus = ckCash.isChecked();
        boolean CreditStatus = ckCredit.isChecked();
        boolean TransferStatus = ckTransfer.isChecked();
        boolean WalletStatus = ckWallet.isChecked();

        EditText edAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edAccRef = (EditText) findViewById(R.id.edtAccRef);

        String accNo = edAccNo.getText().toString().trim();
        String accRef = edAccRef.getText().toString().trim();

        String payTypeCash = "Cash";
        String payTypeCredit = "CreditCard";
        String payTypeTransfer = "Transfer";
        String payTypeWallet = "Wallet";


        double total = 0;

        if (isEdit) {

            //Data for payment add to db
            dbBCN db = new dbBCN(this);
            ContentValues values = null;
            db.deleteItemByHeaderKey(pay_key, "bcn_item_payment");


            // In edit mode the typed cash text is always overwritten. With cash only, the amount
            // is dReceivedCashAmt, or dTotalDiffDeposit if that is 0. With cash and credit, it is
            // dReceivedCashAmt, with the same fallback when dReceivedCreditAmt is 0. Example: cash
            // only, received 0, difference 350 gives "350.00".
            if (CashStatus) {
                String paidCash = edCash.getText().toString().trim();
                paidCash = paidCash.replace(",", "");

                if (!CreditStatus) {
                    if (dReceivedCashAmt == 0) {
                        // %.2f follows the default locale, so the decimal separator can be a comma
                        // in some locales.
                        paidCash = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        paidCash = String.format("%.2f", dReceivedCashAmt);
                    }

                } else {
                    paidCash = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0.00) {
                        if (dReceivedCashAmt == 0) {
                            paidCash = String.format("%.2f", dTotalDiffDeposit);
                        } else {
                            paidCash = String.format("%.2f", dReceivedCashAmt);
                        }
                    }
                }


                values = new ContentValues();
                values.put("my_bcn_new_or_view", "V");
                values.put("s_bcn_payment_type", payTypeCash);

                values.put("s_bcn_payment_amt", paidCash);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (CreditStatus) {
                String payCredit = edCredit.getText().toString().trim();
                payCredit = payCredit.replace(",", "");

                // Credit mirrors cash. Example: cash and credit with received 200 and 150 give a
                // credit row of "150.00"; if received cash is 0, the credit row falls back to
                // dTotalDiffDeposit.
                if (!CashStatus) {
                    if (dReceivedCreditAmt == 0) {
                        payCredit = String.format("%.2f", dTotalDiffDeposit);
                    } else {
                        payCredit = String.format("%.2f", dReceivedCreditAmt);
                    }
                } else {
                    payCredit = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0.00) {
                        payCredit = String.format("%.2f", dTotalDiffDeposit);
                    }
                }


                String cardNumber = credit.getText().toString().trim();
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "V");
                values.put("s_bcn_payment_type", payTypeCredit);
                values.put("s_bcn_payment_amt", payCredit);
                values.put("s_bcn_payment_card_number", cardNumber);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (TransferStatus) {

                // Transfer and Wallet rows always carry the full dTotalPaidAmt; only Transfer
                // stores the account number and reference.
                total = (dTotalPaidAmt);

                String payTransfer = String.format("%.2f", total);

                values = new ContentValues();
                values.put("my_bcn_new_or_view", "V");
                values.put("s_bcn_payment_type", payTypeTransfer);
                values.put("s_bcn_payment_amt", payTransfer);
                values.put("s_bcn_payment_acc_no", accNo);
                values.put("s_bcn_payment_acc_ref", accRef);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (WalletStatus) {


                total = (dTotalPaidAmt);

                String payWallet = String.format("%.2f", total);
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "V");
                values.put("s_bcn_payment_type", payTypeWallet);
                values.put("s_bcn_payment_amt", payWallet);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }
            db.close();
        } else {
            //Data for payment add to temp db
            dbBCNTemp db = new dbBCNTemp(this);
            ContentValues values = null;
            db.deleteItemByHeaderKey(pay_key, "bcn_item_payment");


            if (CashStatus) {

                // In the temporary store the cash amount is saved exactly as typed, commas
                // included.
                String paidCash = edCash.getText().toString().trim();
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "");
                values.put("s_bcn_payment_type", payTypeCash);
                values.put("s_bcn_payment_amt", paidCash);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (CreditStatus) {
                String payCredit = edCredit.getText().toString().trim();
                // Credit takes the typed amount only when cash is also checked; otherwise it takes
                // dTotalPaidAmt, so a total of 1234.5 is saved as "1234.50".
                if (!CashStatus) {
                    total = (dTotalPaidAmt);

                    payCredit = String.format("%.2f", total);
                }
                String cardNumber = credit.getText().toString().trim();
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "");
                values.put("s_bcn_payment_type", payTypeCredit);
                values.put("s_bcn_payment_amt", payCredit);
                values.put("s_bcn_payment_card_number", cardNumber);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (TransferStatus) {


                total = (dTotalPaidAmt);

                String payTransfer = String.format("%.2f", total);

                values = new ContentValues();
                values.put("my_bcn_new_or_view", "");
                values.put("s_bcn_payment_type", payTypeTransfer);
                values.put("s_bcn_payment_amt", payTransfer);
                values.put("s_bcn_payment_acc_no", accNo);
                values.put("s_bcn_payment_acc_ref", accRef);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }

            if (WalletStatus) {


                total = (dTotalPaidAmt);

                String payWallet = String.format("%.2f", total);
                values = new ContentValues();
                values.put("my_bcn_new_or_view", "");
                values.put("s_bcn_payment_type", payTypeWallet);
                values.put("s_bcn_payment_amt", payWallet);
                values.put("s_cuacc", _Global.getUserEmail());
                values.put("s_orgcode", _Global.getOrgCode());
                values.put("s_company", _Global.getCompanyCode());
                db.AddPaymentsInDb(pay_key, values);
            }
            db.close();
        }


    }

    /**
     * Clears every payment checkbox and input, then re-applies the stored payment rows, so a type
     * with no row stays unchecked and disabled.
     */
    private void RefreshPayment3() {
        dbBCNTemp poDbadap = new dbBCNTemp(this);



        EditText edtCredit = findViewById(R.id.edtCredit);
        EditText editMoney = findViewById(R.id.editMoney);
        EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        TextView txtPaytype = findViewById(R.id.payType);


        CheckBox radioCash = findViewById(R.id.radioCash);
        CheckBox radioCredit = findViewById(R.id.radioCredit);
        CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        CheckBox radioWallet = findViewById(R.id.radioWallet);

        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);

        edtCredit.setEnabled(false);
        editMoney.setEnabled(false);
        editMoneyCredit.setEnabled(false);

        EditText edtAccNo = findViewById(R.id.edtAccNo);
        EditText edtAccRef = findViewById(R.id.edtAccRef);

        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        // Edit mode: each stored row checks its box and enables its inputs, so cash and credit can
        // both end up selected.
        if (_Global.boolPageViewOnly==false) {
            Cursor cur = poDbadap.getPOSPayment2();
            int iCount = cur.getCount();
            if (iCount > 0){
                cur.moveToFirst();
                for (int i = 0; i < iCount; i++) {

                    String paymentType = cur.getString(cur.getColumnIndex("s_bcn_payment_type"));
                    String dAmt = cur.getString(cur.getColumnIndex("s_bcn_payment_amt"));
                    // Types are matched ignoring case, so a row stored as "cash" behaves like
                    // "Cash".
                    if (paymentType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        editMoney.setText(dAmt);
                        editMoney.setEnabled(true);
                        dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_bcn_payment_amt"));
                    } else if (paymentType.equalsIgnoreCase("CreditCard")) {

                        String creditCard = cur.getString(cur.getColumnIndex("s_bcn_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(dAmt);
                        edtCredit.setText(creditCard);
                        editMoneyCredit.setEnabled(true);
                        edtCredit.setEnabled(true);
                        dReceivedCreditAmt = cur.getDouble(cur.getColumnIndex("s_bcn_payment_amt"));
                    } else if (paymentType.equalsIgnoreCase("Transfer") || paymentType.equalsIgnoreCase("PromptPay")) {
                        radioPrompt.setChecked(true);
                        String acc_no = cur.getString(cur.getColumnIndex("s_bcn_payment_acc_no"));
                        String acc_ref = cur.getString(cur.getColumnIndex("s_bcn_payment_acc_ref"));
                        edtAccNo.setText(acc_no);
                        edtAccRef.setText(acc_ref);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                    } else if (paymentType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                        if (menu0 != null) menu0.findItem(R.id.action_done).setVisible(false);
                    }
                    cur.moveToNext();
                }
                cur.close();
            } else {
                radioCash.setChecked(true);
                editMoney.setEnabled(true);
            }

        }
        else {
            // View-only mode reads the view rows and fills values without enabling any input.
            Cursor cur = poDbadap.getPOSPaymentView2();
            int iCount = cur.getCount();
            if (iCount > 0){
                cur.moveToFirst();
                for (int i = 0; i < iCount; i++) {

                    String paymentType = cur.getString(cur.getColumnIndex("s_bcn_payment_type"));
                    String dAmt = cur.getString(cur.getColumnIndex("s_bcn_payment_amt"));
                    if (paymentType.equalsIgnoreCase("Cash")) {
                        radioCash.setChecked(true);
                        dReceivedCashAmt = cur.getDouble(cur.getColumnIndex("s_bcn_payment_amt"));
                        // Exact double comparison; e.g. a 500.00 cash row against a 500.00 deposit
                        // with 20.00 change shows 520.00, while a 480.00 row shows 480.00.
                        if(dTotalDiffDeposit == dReceivedCashAmt){
                            dReceivedCashAmt += dChangeAmt;
                        }
                        // Cash is formatted through CsgProviderHelper.Format, while the credit amount below is
                        // shown as the raw stored string.
                        editMoney.setText(CsgProviderHelper.Format(1,dReceivedCashAmt));
                    } else if (paymentType.equalsIgnoreCase("CreditCard")) {

                        String creditCard = cur.getString(cur.getColumnIndex("s_bcn_payment_card_number"));
                        radioCredit.setChecked(true);
                        editMoneyCredit.setText(dAmt);
                        edtCredit.setText(creditCard);
                        dReceivedCreditAmt = cur.getDouble(cur.getColumnIndex("s_bcn_payment_amt"));
                    } else if (paymentType.equalsIgnoreCase("Transfer") ) {
                        radioPrompt.setChecked(true);
                        String acc_no = cur.getString(cur.getColumnIndex("s_bcn_payment_acc_no"));
                        String acc_ref = cur.getString(cur.getColumnIndex("s_bcn_payment_acc_ref"));
                        edtAccNo.setText(acc_no);
                        edtAccRef.setText(acc_ref);
                    } else if (paymentType.equalsIgnoreCase("Wallet")) {
                        radioWallet.setChecked(true);
                    }
                    cur.moveToNext();
                }
                cur.close();
            } else {
                // With no view rows, the header row of the note supplies one payment type and its
                // cash amount.
                Cursor cur2 = poDbadap.getPosPaymentView();
                if (cur2.getCount() > 0) {
                    cur2.moveToFirst();
                    LinearLayout LinearLayout = findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = findViewById(R.id.rlbank);
                    LinearLayout.setVisibility(View.VISIBLE);
                    String payment_type = cur2.getString(cur2.getColumnIndex("s_bcn_head_payment_type"));
                    String payment_ref = cur2.getString(cur2.getColumnIndex("s_bcn_head_credit_card"));
                    String payment_book_ref = cur2.getString(cur2.getColumnIndex("s_bcn_head_id_card"));
                    String payment_amt_ref = cur2.getString(cur2.getColumnIndex("s_bcn_head_otp_promptpay"));
                    // dReceivedAmt and dReceivedCashAmt both come from the header cash column.
                    dReceivedAmt = cur2.getDouble(cur2.getColumnIndex("s_bcn_head_payment_cash"));
                    dReceivedCashAmt = cur2.getDouble(cur2.getColumnIndex("s_bcn_head_payment_cash"));
                    editMoney.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                    txtPaytype.setText(payment_type);

                    // Any type not listed, including "Cash", goes to the default branch; every
                    // branch hides the bank panel.
                    switch (payment_type) {
                        default:
                            radioCash.setChecked(true);
                            rlbank.setVisibility(View.GONE);
                            break;
                        case "CreditCard":
                            edtCredit.setText(payment_ref);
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
                    // Without a header row the whole payment zone is hidden.
                    LinearLayout LinearLayout = findViewById(R.id.reczonePayment);
                    LinearLayout.setVisibility(View.GONE);
                }
                cur2.close();

            }
        }

    }

    /**
     * Sets up the payment checkboxes; call it after the layout exists, since it looks up the views
     * once and the listeners keep those references.
     */
    private void setUpRadioType() {
        final EditText editMoney = findViewById(R.id.editMoney);
        final CheckBox radioCash = findViewById(R.id.radioCash);
        final CheckBox radioCredit = findViewById(R.id.radioCredit);
        final CheckBox radioPrompt = findViewById(R.id.radioPrompt);
        final CheckBox radioWallet = findViewById(R.id.radioWallet);
        final EditText edtCredit = findViewById(R.id.edtCredit);
        final EditText editMoneyCredit = findViewById(R.id.editMoneyCredit);
        final TextView txtPaytype = findViewById(R.id.payType);
        final ImageView imgQRPrompt = findViewById(R.id.imgQRPrompt);
        final String strPaytype = txtPaytype.getText().toString();

        final RelativeLayout rlbank = findViewById(R.id.rlbank);
        final EditText edtAccNo = findViewById(R.id.edtAccNo);
        final EditText edtAccRef = findViewById(R.id.edtAccRef);

        // In view-only mode the checkboxes are just disabled and no listeners are attached.
        if (_Global.boolPageViewOnly) {
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);

        } else {
            // Same object as radioCredit, used inside the credit, prompt and wallet listeners.
            final CheckBox creditCheck = radioCredit;




            // When onClick runs, Android has already toggled the checkbox, so isChecked() gives
            // the state the user just chose.
            radioCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);

                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbBCNTemp poDbadap = new dbBCNTemp(ctx);
                    // The type "Cash" is saved even when this click unchecks cash.
                    poDbadap.updatePosPayment("Cash", "", "", "");

                    editMoney.setEnabled(true);
                    boolean checked = radioCash.isChecked();
                    boolean check_credit = radioCredit.isChecked();
                    // Cash may be turned off only while credit is checked, which zeroes and locks
                    // its amount; with credit unchecked, cash is forced back on, so one of the two
                    // always stays selected.
                    if (check_credit) {
                        if (checked) {
                            editMoney.setEnabled(true);

                        } else {
                            editMoney.setText("0.00");
                            editMoney.setEnabled(false);
                        }
                    } else {
                        editMoney.setEnabled(true);
                        radioCash.setChecked(true);

                    }

                    // The label shows Cash if cash is on, otherwise CreditCard if credit is on.
                    if (checked) {
                        txtPaytype.setText("Cash");
                    } else if (check_credit) {
                        txtPaytype.setText("CreditCard");
                    }

                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);



                }
            });


            // Mirrors the cash listener with the roles swapped: credit can be turned off only
            // while cash is checked.
            creditCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(true);

                    boolean checked = radioCash.isChecked();
                    boolean check_credit = creditCheck.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbBCNTemp poDbadap = new dbBCNTemp(ctx);
                    poDbadap.updatePosPayment("CreditCard", "", "", "");

                    if (checked) {
                        if (check_credit) {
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
                        creditCheck.setChecked(true);

                    }

                    // The label prefers CreditCard when credit is on, then falls back to Cash.
                    if (check_credit) {
                        txtPaytype.setText("CreditCard");
                    } else if (checked) {
                        txtPaytype.setText("Cash");
                    }

                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);

                }
            });


            // Prompt payment is exclusive: it clears cash, credit and wallet, zeroes both amount
            // fields and locks the cash amount.
            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false); // ซ่อนปุ่ม done

                    radioCash.setChecked(false);
                    creditCheck.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbBCNTemp poDbadap = new dbBCNTemp(ctx);
                    // Saved as "Transfer", which both RefreshPayment3 loops map back to the prompt
                    // checkbox.
                    poDbadap.updatePosPayment("Transfer", "", "", "");
                    txtPaytype.setText("Transfer");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(CsgProviderHelper.Format(1,0.0));
                    editMoney.setText(CsgProviderHelper.Format(1,0.0));

                    editMoney.setEnabled(false);
                    // The QR image is shown here; the other listeners do not hide it again.
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);

                    // fill in the bank account linked to this screen when none is entered
                    if (edtAccNo.getText().toString().trim().isEmpty()) {
                        dbBookBank bookBank = new dbBookBank(ctx);
                        // The account number is looked up by the class name of ctx, and only when
                        // the field is blank, so an entered number is kept.
                        String bookNo = bookBank.getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(bookNo);
                    }
                }
            });


            // Wallet is exclusive like prompt, but it keeps the account fields disabled and leaves
            // the QR image as it is.
            final View.OnClickListener walletListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu0.findItem(R.id.action_done).setVisible(false); // ซ่อนปุ่ม done

                    radioCash.setChecked(false);
                    creditCheck.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbBCNTemp poDbadap = new dbBCNTemp(ctx);
                    poDbadap.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCredit.setEnabled(false);
                    edtCredit.setText("");
                    editMoneyCredit.setText(CsgProviderHelper.Format(1,0.0));
                    editMoney.setText(CsgProviderHelper.Format(1,0.0));

                    editMoney.setEnabled(false);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            };
            radioWallet.setOnClickListener(walletListener);
        }


    }



    /**
     * Takes a View so it can act as a click handler; it goes on only when wallet is checked, items
     * exist and dTotalPaidAmt is positive.
     */
    public void onClickWallet(View v)
    {
        CheckBox chkWallet = findViewById(R.id.radioWallet);
        if(chkWallet.isChecked())
        {

            dbBCNTemp poDbadap = new dbBCNTemp(this);
            int  countCard = 0;
            // The items cursor is used only for its row count.
            Cursor posCursor = poDbadap.getPOSItems();
            if (posCursor != null) {
                countCard = posCursor.getCount();
                posCursor.moveToFirst();
            }
            if (countCard > 0)
            {
                if(dTotalPaidAmt<=0)
                {
                    Toast.makeText(this,"ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    // Scanning is allowed only for the listed user emails or org codes; everyone
                    // else sees a not-available message.
                    if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") ||
                            _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") ||
                            _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                            _Global.getOrgCode().equalsIgnoreCase("@akk6") ) {

                        scanWallet();
                    }
                    else {
                        Toast.makeText(this,"ยังไม่เปิดใช้งาน",Toast.LENGTH_LONG).show();
                    }
                }


            }
            else
            {
                Toast.makeText(this,"ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(this,"กรุณาเลือกชำระเงินด้วย wallet", Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * Starts a barcode scan with request code 20 so the scan result can be told apart from other
     * scans.
     */
    private void scanWallet() {

        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN,false);

    }




    /**
     * Click handler for the QR button; it needs prompt checked, at least one item and a positive
     * dTotalDiffDeposit before calling QRPayment.
     */
    public void onClickQRPrompt(View v)
    {
        CheckBox chkPrompt = findViewById(R.id.radioPrompt);
        if(chkPrompt.isChecked())
        {

            dbBCNTemp poDbadap = new dbBCNTemp(this);
            int  countCard = 0;
            Cursor posCursor = poDbadap.getPOSItems();
            if (posCursor != null) {
                countCard = posCursor.getCount();
                posCursor.moveToFirst();
            }
            if (countCard > 0)
            {
                if(dTotalDiffDeposit<=0)
                {
                    Toast.makeText(this,"ราคารวมต้องมากกว่า 0",Toast.LENGTH_LONG).show();
                    return;
                }
                else {
                    QRPayment();
                }


            }
            else
            {
                Toast.makeText(this,"ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(this,"กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }




    }


    /**
     * Creates a QR payment request for allowed users and org codes, sending at most one request
     * while reqLitecall is true.
     */
    private void QRPayment() {

        if (_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example")
                ||  _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example")
                ||  _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example")
                ||  _Global.getOrgCode().equalsIgnoreCase("@demo")
                ||  _Global.getOrgCode().equalsIgnoreCase("@akk6")
        ) {
            if (reqLitecall) {
                Toast.makeText(this, "กรุณารอสักครู่...", Toast.LENGTH_LONG).show();
            } else {

                // If AppHelper.getUpCsgAccount returns false, the method returns before reqLitecall is
                // set, so a later click can try again.
                boolean result = AppHelper.getUpCsgAccount(ctx, this);
                if (result == false) return;

                reqLitecall = true;

                dbCsgsysPayment db = new dbCsgsysPayment(this);
                // Each request gets a new id from _Global.getGID("request"), which keys the
                // inserted row.
                String questNumber = _Global.getGID("request");

                ContentValues activeValue = new ContentValues();
                activeValue.put("s_teminal_id", "12340000");
                // The amount is sent with two decimals, e.g. 1234.5 becomes "1234.50".
                activeValue.put("s_total_price", String.format("%.2f",dTotalDiffDeposit));
                db.InsertData(questNumber, activeValue);

                LoadItemFromCloud(questNumber);

                // The number is kept so getLoadItemFromCloud can reload the same request.
                sq = questNumber;
            }
        } else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Takes a View so it can act as a click handler; it reloads using the stored sq, which is null
     * if QRPayment has not sent a request.
     */
    public void getLoadItemFromCloud(View v) {

        LoadItemFromCloud(sq);
    }

    /**
     * Shows the progress panel, then posts one runnable to the main looper that queries the
     * provider for sQuest. It returns true as soon as the runnable is queued, not when the request
     * finishes. The findViewById and setVisibility calls above the try are not covered by its
     * catch.
     */
    private boolean LoadItemFromCloud(final String sQuest) {
        llRequestGProduct = findViewById(R.id.llRequestGProduct);
        gProdProgressBar = findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = findViewById(R.id.imageRefreshGProduct);
        txtCountDown = findViewById(R.id.textCountDown);
        txtErrorMsg = findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // This first figure comes from _Global.intGCM_Timeout, but the retry branch below counts
        // down from a fixed 30 seconds.
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            // Captured once so every repeat of the same runnable measures time from the first
            // attempt.
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (reqLitecall == false) return;

                    String sSecureKey = CsgProviderHelper.getSecureKey();

                    Bundle sGPData = new Bundle();
                    sGPData.putString("s_quest_num", sQuest);
                    sGPData.putString("s_cuacc", _Global.getUserEmail());
                    sGPData.putString("s_orgcode", _Global.getOrgCode());
                    String uri = "content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA";
                    Uri MetroUri = Uri.parse(uri);
                    // The secure key is sent as the call argument, and the request number, user
                    // email and org code travel in the extras bundle.
                    Bundle bResult = getContentResolver().call(MetroUri, "GET_DOWNLOADING_DATA", sSecureKey, sGPData);
                    // A null bundle means the provider gave no answer; polling stops with the
                    // "(rn)" server-error text and the refresh icon shown.
                    if (bResult == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    }
                    else if (bResult.getInt("iResult") == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String jaGPResult = bResult.getString("ja_list_data");
                        RelativeLayout rlLinkPP;
                        rlLinkPP =  findViewById(R.id.rlLinkPP);
                        if (jaGPResult == null) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)"); //a= ja_list_data is null
                            reqLitecall = false;
                        }
                        else if (jaGPResult.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                        } else {
                            try {
                                JSONArray ja = new JSONArray(jaGPResult);
                                // Only the first element is read, and it needs "status" and
                                // "err_msg" keys; if either is missing, getString throws and the
                                // catch just prints the trace.
                                if (ja.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);
                                    JSONObject jo = ja.getJSONObject(0);
                                    String sStatusCode =  jo.getString("status");
                                    String sErrMsg =  jo.getString("err_msg");
                                    // Status "1" opens the QR screen with the transaction id and
                                    // QR code, "-1" asks the user to sign up, and any other status
                                    // shows the provider's err_msg.
                                    if (sStatusCode.equalsIgnoreCase("1")) {
                                        //Show QR Payment
                                        String sQrCode = jo.getString("qrCode");
                                        String sTransactioId = jo.getString("transactionId");
                                        Intent intent = new Intent(BuyCreditNoteActivity.ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", sTransactioId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", sQrCode);
                                        intent.putExtra("q_price",dTotalDiffDeposit);
                                        startActivityForResult(intent, QR_PAYMENT);
                                    }else if (sStatusCode.equalsIgnoreCase("-1")){
                                        alertLinkRegister(); //แสดง AlertDialog
                                    }else txtErrorMsg.setText(sErrMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after parsing whether it succeeded or failed, so a JSON
                            // error still ends polling.
                            reqLitecall = false;
                        }

                    } else if (bResult.getInt("iResult") != 0) {
                        if (bResult.getString("s_err_msg") != null && !bResult.getString("s_err_msg").isEmpty()) {
                            String txtError = bResult.getString("s_err_msg");
                            Log.d("error_msg",bResult.getString("s_err_msg"));
                            txtErrorMsg.setText(txtError);
                        }

                        // Retries until 30 seconds have passed since lStartTimeLoop. Integer
                        // division floors the seconds: after 12,400 ms, 12,400 / 1000 = 12, so the
                        // countdown shows 30 − 12 = 18.
                        if (System.currentTimeMillis() - lStartTimeLoop < 30 * 1000) {
                            int iCountDown = (int) (30 - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                            txtCountDown.setText(String.valueOf(iCountDown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            dbCsgsysPayment MPos = new dbCsgsysPayment(ctx);
                            if (MPos.getDataConfirm(sq)) {
                                txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                            } else txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                            // Re-posts this same runnable, so the provider is called again about
                            // every 300 ms on the main thread, and the start time is unchanged.
                            handler.postDelayed(this, 300);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // After a timeout, the global timeout shown on the next attempt grows
                            // by intGCM_UP until it reaches intGCM_MaxTimeout.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }
                    }
                }
            });
            return true;
        }catch (Exception e) {
            AppHelper.errWaitCsgaccount(ctx, BuyCreditNoteActivity.thisapp, e.getMessage());
        }
        return false;
    }

    /**
     * Builds a warning dialog from the alert_dialog_warning layout: the positive button opens the
     * sign-up page in a browser, and the negative button closes this activity.
     */
    private void alertLinkRegister(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Open Link
                        goToUrl("http://www.qrpay-signup.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.alert_dialog_warning, null);

        AlertWarningDialog wDialog = new AlertWarningDialog(this,"",dialogView);
        wDialog.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\nโปรดสมัครเพื่อเปิดบัญชีได้ที่\nhttp://www.qrpay-signup.example/contact.html");
        wDialog.setShowImage(false);
        // setTextFromDb runs after the detail text is set, so whatever it loads may override that
        // text.
        wDialog.setTextFromDb();
        wDialog.setPositiveButton(android.R.string.yes, dialogClickListener)
                .setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    /**
     * The clicked view must be a TextView, because its visible text is used as the URL.
     */
    public void goToPP(View view){
        String url = ((TextView)view).getText().toString();
        goToUrl(url);
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no such app exists.
     */
    private void goToUrl (String url ) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    /**
     * Returns false after focusing the field and showing a toast when input is missing. It can
     * also uncheck the credit box as a side effect.
     */
    private boolean ValidateInput() {
        EditText edtNo = (EditText) findViewById(R.id.edtCredit);
        // Same view as radioCredit below, so "credit chosen" means the radioCredit checkbox.
        CheckBox ckCriditValid = (CheckBox) findViewById(R.id.radioCredit);
        String s_credit_no = edtNo.getText().toString().trim();
        boolean xchecked = ckCriditValid.isChecked();
        if (xchecked && s_credit_no.isEmpty()) {
            edtNo.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }

        EditText editMoneyCash = (EditText) findViewById(R.id.editMoney);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);

        // Amounts are checked only when both cash and credit are ticked; with one payment type,
        // only the card-number rule above applies.
        if (radioCash.isChecked() && radioCredit.isChecked()) {
            String sVal1 = editMoneyCash.getText().toString().trim();
            String sVal2 = editMoneyCredit.getText().toString().trim();
            Number vv;
            try {
                // Parses with the device locale, so "1,250.50" reads as 1250.5 in an English
                // locale. Text that fails to parse counts as 0.
                vv = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sVal1);
            } catch (ParseException e) {
                e.printStackTrace();
                vv = 0;
            }
            // Number is turned back into a double through its string form, for example Long 1250
            // becomes "1250" and then 1250.0.
            double checkVal1 = Double.parseDouble(vv.toString());
            Number vv2 = 0;
            try {
                vv2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sVal2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            double checkVal2 = Double.parseDouble(vv2.toString());
            if (checkVal1 == 0 && checkVal2 == 0) {
                editMoneyCash.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // A zero credit amount next to a non-zero cash amount is accepted by dropping the
                // credit option, so the payment becomes cash only.
                if (checkVal2 == 0) {
                    radioCredit.setChecked(false);
                }
            }
        }
        return true;
    }

    public void onClickSetVat(View view) {
        // When a reference document is linked, the radio buttons are reset from the saved cookie
        // and a message is shown, so the VAT mode cannot change.
        if (!gidReferenceNew.isEmpty()) {
            dbOptionCookie oCookie = new dbOptionCookie(this);
            String sCookVat = oCookie.getString("bcn_vat_is_out", "0");
            if (sCookVat.equalsIgnoreCase("1")) {
                boolInclude = false; // VAT NOT Include
                ((RadioButton) findViewById(R.id.rdVatOut)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.rdVatIN)).setChecked(true);
                boolInclude = true; // VAT Include
            }
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("มีการอ้างอิงเอกสารไม่สามารถเปลี่ยนคู่ค้าได้")
                    .setPositiveButton("ปิด", dialogClickListener)
                    .show();
            return;
        }
        // In view-only mode the click is ignored, so the radio state and boolInclude stay as they
        // were.
        if (_Global.boolPageViewOnly == false) {
            dbOptionCookie oCookie = new dbOptionCookie(this);
            int id = view.getId();
            if (id == R.id.rdVatIN) {
                // Saves the choice so the next visit restores it, then RefreshAllItems re-prices
                // the list under the new VAT mode.
                oCookie.setString("bcn_vat_is_out", "0");
                boolInclude = true;
                RefreshAllItems();
            } else if (id == R.id.rdVatOut) {
                oCookie.setString("bcn_vat_is_out", "1");
                boolInclude = false; // VAT NOT Include
                RefreshAllItems();
            }
            oCookie.close();
        }
    }

    public void onClickAccList(View view) {
        Intent intent = new Intent(this, BankMetroPOS.class);
        intent.putExtra("Select", "");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 51 identifies the account picked in BankMetroPOS when the result returns.
        startActivityForResult(intent, 51);
    }

    public void onClickNumber(View view) {
        if (_Global.boolPageViewOnly == false) {
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }

    private void setCamera() {

    }

    /**
     * Restores the search panel's expanded or collapsed state from the "ShowProdSearch"
     * preferences; if nothing is saved, it shows the panel.
     */
    private void getProdSearch() {
        ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences productPref = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        RelativeLayout PrefRlProd = (RelativeLayout) findViewById(R.id.rlProdSearch);
        Boolean isSearch = productPref.getBoolean("isSearch", true);
        if (isSearch) {
            img.setImageResource(R.drawable.reduce);
            PrefRlProd.setVisibility(View.VISIBLE);
        } else {
            img.setImageResource(R.drawable.expand);
            PrefRlProd.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the panel and its icon, and saves the new state for getProdSearch; commit writes it
     * at once rather than in the background.
     */
    public void onClickShowSearch(View view) {
        ImageView img = (ImageView) findViewById(R.id.MetroProduct);
        SharedPreferences productPref = getSharedPreferences("ShowProdSearch", MODE_PRIVATE);
        SharedPreferences.Editor editPref = productPref.edit();
        RelativeLayout PrefRlProd = (RelativeLayout) findViewById(R.id.rlProdSearch);

        if (PrefRlProd.getVisibility() == View.VISIBLE) {
            PrefRlProd.setVisibility(View.GONE);
            img.setImageResource(R.drawable.expand);
            editPref.putBoolean("isSearch", false);
        } else {
            PrefRlProd.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.reduce);
            editPref.putBoolean("isSearch", true);
        }
        editPref.commit();
    }

    /**
     * Adds a product with quantity 1 when the search term resolves to exactly one item. Items only
     * qualify when s_prod_for_purch is "1".
     */
    public void onClickProdSearch(View view) {
        EditText edtProdSearch = (EditText) findViewById(R.id.edtProdSearch);
        String strSearch = edtProdSearch.getText().toString().trim();
        if (_Global.boolPageViewOnly) {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty term does nothing, and the keyboard stays open.
        if (strSearch.isEmpty()) return;
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        dbProduct dbProd = new dbProduct(ctx);
        Cursor c = dbProd.getProductItem(strSearch, 0, "0", "10");
        if (c == null) return;
        int nCount = c.getCount();
        // A single hit is added directly when its purchase flag is "1", with no check that its
        // barcode or code equals the term.
        if (nCount == 1) {
            c.moveToFirst();
            String sstatus = c.getString(c.getColumnIndex("s_prod_for_purch"));
            if (sstatus.equalsIgnoreCase("1")) {
                String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                String stuid = c.getString(c.getColumnIndex("s_gprod_code"));
                String sname = c.getString(c.getColumnIndex("s_gprod_name"));
                String sunit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                String sdetail = c.getString(c.getColumnIndex("s_more_desc1"));

                addItems(barcode, sname, 1, price, stuid, c.getString(c.getColumnIndex("s_gprod_type")));
                edtProdSearch.setText("");
            } else {
                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
            }
        } else if (nCount > 1) {
            boolean bbarfound = false;
            c.moveToFirst();
            for (int i = 0; i < nCount; i++) {
                if (c.getString(c.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1")) {
                    String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                    // A null barcode becomes "" so equalsIgnoreCase can be called on it.
                    if (barcode == null) barcode = "";
                    if (barcode.equalsIgnoreCase(strSearch)) {
                        double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                        String stuid = c.getString(c.getColumnIndex("s_gprod_code"));
                        String sname = c.getString(c.getColumnIndex("s_gprod_name"));
                        String sunit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                        String sdetail = c.getString(c.getColumnIndex("s_more_desc1"));
                        addItems(barcode, sname, 1, price, stuid, c.getString(c.getColumnIndex("s_gprod_type")));
                        edtProdSearch.setText("");
                        bbarfound = true;
                        break;
                    }
                }
                c.moveToNext();
            }

            if (bbarfound == false) {
                c.moveToFirst();
                for (int i = 0; i < nCount; i++) {
                    if (c.getString(c.getColumnIndex("s_prod_for_purch")).equalsIgnoreCase("1")) {
                        String itemCode = c.getString(c.getColumnIndex("s_gprod_code"));
                        if (itemCode == null) itemCode = "";
                        if (itemCode.equalsIgnoreCase(strSearch)) {
                            String barcode = c.getString(c.getColumnIndex("s_gprod_barcode"));
                            double price = c.getDouble(c.getColumnIndex("s_gprod_price"));
                            String stuid = c.getString(c.getColumnIndex("s_gprod_code"));
                            String sname = c.getString(c.getColumnIndex("s_gprod_name"));
                            String sunit = c.getString(c.getColumnIndex("s_gprod_unitm"));
                            String sdetail = c.getString(c.getColumnIndex("s_more_desc1"));
                            addItems(barcode, sname, 1, price, stuid, c.getString(c.getColumnIndex("s_gprod_type")));
                            edtProdSearch.setText("");
                            bbarfound = true;
                            break;
                        }
                    }
                    c.moveToNext();
                }
            }

            // No exact match, so the product picker opens filtered by the term under request code
            // 4. The screen that can set its own price is used when isOpenPOSPrice is true.
            if (bbarfound == false) {// -- in case of multiple matches
                Intent intent = new Intent(this, ProductMetro.class);
                if(new dbOndemand(this).isOpenPOSPrice()) {
                    intent = new Intent(this, ProductMetroAddActivity.class);
                }
                intent.putExtra("SelectProduct", "ProductMetro");
                intent.putExtra("ListProduct", "ProductList");
                intent.putExtra("HashTag", strSearch);
                intent.putExtra("FirstProduct", "Product");
                startActivityForResult(intent, 4);
                _Global.boolPageProduct = false;
                CrystalPosConstants.intPageProduct = 18;
            }

        } else {
            // Zero rows: only a toast is shown, and the search text is kept.
            Toast.makeText(this, "ไม่มีสินค้า", Toast.LENGTH_SHORT).show();
        }
        // Every path that got a non-null cursor reaches this close, including the picker and "not
        // found" branches.
        c.close();
    }

    public void ClickCustomerDetail(View view) {
    }

    private void genInvJPG() {
    }

    public void showTotal() {
    }

    /**
     * Item entry dialog with price, quantity, barcode, name, unit and code fields and lookup state
     * like CustomerDetailDialog's; dMaxQty and dMaxPrice start at zero.
     */
    /**
     * Dialog fragment whose work happens in onCreateView, where fields are filled, listeners
     * attached and the product lookup started, and in the confirm listener, which validates and
     * stores the line.
     */
    /**
     * The view fields vFragDialog, gProdProgressBar, imgRefreshGProduct, llRequestGProduct,
     * txtErrorMsg and txtCountDown are used by the lookup callbacks but not assigned in this
     * class, so they must be set before RequestGProduct runs.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtPrice, edtQty, edtBarcode, edtProdName, edtUnit, edtCode;
        ImageView imgRefreshGPerson;
        View vFragDialog;
        /**
         * strBarcodeForSearch is reread from the barcode field before each search, so it follows
         * user edits rather than the original argument.
         */
        String strBarcodeForSearch;
        /**
         * boolDialogOpen is set while the dialog is shown and cleared on confirm or cancel;
         * reqLitecall is cleared when the fragment is destroyed.
         */
        /**
         * Read by the poll loop: only while this is true does a result fill the edit fields, or a
         * pending result keep the polling going.
         */
        boolean boolDialogOpen = false;
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg, txtCountDown;
        /**
         * Request id sent with the lookup and sent again with every poll, so the provider can
         * return the result of this particular request.
         */
        String strQuestForGProduct = null;
        /**
         * Guard that is true while a lookup is in flight, so a second call to RequestGProduct
         * returns false instead of starting another request. The failure, not-found, success and
         * timeout branches clear it.
         */
        boolean reqLitecall = false;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;

        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * Caps read from the stored line when editing; when both stay 0, no cap check is made on
         * confirm.
         */
        double dMaxQty = 0.0;
        double dMaxPrice = 0.0;

        /**
         * Sets iStyle and iTheme on the myDialogFragment base and passes data through
         * setArguments, so the fragment keeps a no-argument constructor and its arguments survive
         * recreation.
         */
        static ItemDetailsDialog newInstance(int qStyle, int qTheme, Bundle args) {
            ItemDetailsDialog sd = new ItemDetailsDialog();
            sd.iStyle = qStyle; sd.iTheme = qTheme;
            sd.setArguments(args);
            return sd;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            boolDialogOpen=true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail_scn, container, false);
            Bundle bundle =getArguments();
            String barcode="",pdName="",price="",qty="",code="";
            boolean boolEdit=false;
            // Without arguments the dialog opens blank for a new line and the product lookup at
            // the end of this method is skipped.
            if (bundle == null) {
                strBarcodeForSearch="";
                barcode=strBarcodeForSearch;
            }else{
                strBarcodeForSearch=bundle.getString("barcode");
                barcode=strBarcodeForSearch;
                pdName=bundle.getString("pdname");
                price=bundle.getString("price");
                qty=bundle.getString("qty");
                sSelectUm=bundle.getString("unit");
                code=bundle.getString("code");
                // A non-empty code marks an edit of an existing line, which enables the cap lookup
                // and later skips the duplicate-code check.
                if(!code.isEmpty()){
                    //Edit Qty Price
                    dbBCNTemp dbbcnTemp=new dbBCNTemp(ctx);
                    Number numberPrice = 0;
                    try {
                        // Parses with the device locale, so in an English locale "1,234.50" gives
                        // 1234.5; on failure the value stays 0 and the lookup uses price 0.0.
                        numberPrice =NumberFormat.getNumberInstance(Locale.getDefault()).parse(price);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    double price_ = Double.parseDouble(numberPrice.toString()) ;
                    // The lookup key joins barcode and code with no separator, so barcode "123"
                    // and code "A1" give "123A1", matched together with the parsed price.
                    Cursor dbCursor=dbbcnTemp.getItemsTemp(strBarcodeForSearch+code,price_);
                    if(dbCursor!=null){
                        if(dbCursor.getCount()>0){
                            dbCursor.moveToFirst();
                            // Only the first matching row supplies the caps, taken from its amount
                            // and quantity columns.
                            dMaxPrice=dbCursor.getDouble(dbCursor.getColumnIndex("s_bcn_item_amt"));
                            dMaxQty=dbCursor.getDouble(dbCursor.getColumnIndex("s_bcn_item_qty"));
                        }
                        dbCursor.close();
                        dbbcnTemp.close();
                    }
                    boolEdit=true;

                }
            }
            getDialog().setTitle("Item details");
            getDialog().setCanceledOnTouchOutside(false);
            // The dialog is sized to its content, centred horizontally, and cannot be dismissed by
            // touching outside it.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(wmlp);
            edtBarcode =vFragDialog.findViewById(R.id.editBarcode);
            edtProdName=vFragDialog.findViewById(R.id.editName);
            edtPrice=vFragDialog.findViewById(R.id.editPrice);
            edtQty=vFragDialog.findViewById(R.id.editQty);
            edtUnit=vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode=vFragDialog.findViewById(R.id.editCode);




            dbCookies cookies=new dbCookies(ctx);
            // When IsTeam returns true the price cannot be edited in this dialog, so the passed-in
            // price is kept.
            if (cookies.IsTeam()) {
                edtPrice.setEnabled(false);
            }


            gProdProgressBar=vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct=vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct=vFragDialog.findViewById(R.id.llRequestGProduct);
            // This listener uses txtCountDown and txtErrorMsg, which are only assigned further
            // down; that works because a click can only happen after onCreateView has returned.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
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


            txtCountDown= vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg=vFragDialog.findViewById(R.id.textErrorMsg);



            // barcode data
            edtBarcode.setText(strBarcodeForSearch);
            edtCode.setText(code);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(pdName);
            edtPrice.setText(price);
            edtQty.setText(qty);




            dbProduct dbProduct = new dbProduct(getActivity());
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));

            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,  _Global.getPriceFrontDigit(),  _Global.getPriceDecimalDigit(), null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,  _Global.getPriceFrontDigit(),  _Global.getPriceDecimalDigit(), null));
            // A line opened with a barcode starts on the price field, since the barcode is already
            // known.
            if(strBarcodeForSearch.isEmpty()){
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            // The anonymous listener can only capture effectively final locals and boolEdit is
            // reassigned above, so a final copy is taken.
            boolean finalBoolEdit = boolEdit;
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sName = edtProdName.getText().toString().trim();
                    // Price and quantity are not trimmed; NumberFormat.parse reads the leading
                    // number and ignores any trailing text.
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    sSelectUm=edtUnit.getText().toString();
                    String code=edtCode.getText().toString();

                    dbProduct dbProduct = new dbProduct(ctx);
                    Number numberPrice = 0;
                    Number numberQty= 0;
                    // Both values share one try block, so an unparsable price, including an empty
                    // one, leaves both the price and the quantity at 0 because the quantity parse
                    // is skipped.
                    try {
                        numberPrice =NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                        numberQty =NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);

                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }

                    double dPrice = Double.parseDouble(numberPrice.toString()) ;
                    double dQty = Double.parseDouble(numberQty.toString()) ;

                    // Checks run in a fixed order: code, duplicate code, name, price, quantity,
                    // unit, then caps. The first failure shows a toast, focuses its field and
                    // leaves the dialog open.
                    if(code.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();edtCode.requestFocus();
                    }else {

                        // CheckCode is consulted only for new lines, so editing a line whose code
                        // already exists is allowed.
                        if (!finalBoolEdit && dbProduct.CheckCode(code)){
                            Toast toast = Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG);
                            toast.show();
                            edtCode.requestFocus();
                        }else {

                            if (sName.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                edtProdName.requestFocus();
                            } else if (sPrice.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Price", Toast.LENGTH_SHORT).show();
                                edtPrice.requestFocus();
                            } else if (dQty<=0) {
                                Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                                edtQty.requestFocus();
                            } else if (sSelectUm.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                                edtUnit.requestFocus();
                            } else {
                                // With caps of quantity 5 and price 100, quantity 6 shows the
                                // first toast and returns, and quantity 5 at price 120 shows the
                                // second; quantity 5 at price 100 passes.
                                if(dMaxPrice>0 || dMaxQty>0) {
                                    if (dQty>dMaxQty){
                                        Toast.makeText(ctx, "\u0e43\u0e2a\u0e48\u0e08\u0e33\u0e19\u0e27\u0e19\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32\u0e08\u0e33\u0e19\u0e27\u0e19\u0e43\u0e19\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07", Toast.LENGTH_SHORT).show();
                                        edtQty.requestFocus();
                                        return;
                                    }else if (dPrice>dMaxPrice){
                                        Toast.makeText(ctx, "\u0e43\u0e2a\u0e48\u0e23\u0e32\u0e04\u0e32\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32\u0e23\u0e32\u0e04\u0e32\u0e43\u0e19\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23\u0e2d\u0e49\u0e32\u0e07\u0e2d\u0e34\u0e07", Toast.LENGTH_SHORT).show();
                                        edtPrice.requestFocus();
                                        return;
                                    }
                                }

                                dbBCNTemp dbbcnTemp=new dbBCNTemp(getActivity().getApplicationContext());
                                // The parsed quantity and price are stored here, while the bundle
                                // sent to the handler below carries the raw text.
                                dbbcnTemp.AddPosItem( sBarcode, sName, 2, dQty, dPrice,
                                        sUnitCode,sSelectUm,  null,code,"");

                                String strDate=_Global.getToday().substring(0, 10);

                                dbProduct dbproduct=new dbProduct(getActivity().getApplicationContext());
                                // A line priced at 0 is still added through dbBCNTemp but is not
                                // passed to insertFromSale.
                                if(dPrice>0) {
                                    dbproduct.insertFromSale(sBarcode,code ,sUnitCode, sSelectUm, sName,dPrice, 0.0);

                                }


                                // The bundle reuses the argument keys, so the receiver can pass
                                // the same bundle back to reopen this dialog for editing.
                                Bundle bundle=new Bundle();
                                bundle.putString("barcode",sBarcode);
                                bundle.putString("pdname",sName);
                                bundle.putString("price",sPrice);
                                bundle.putString("qty", sQty);
                                bundle.putString("unit", sSelectUm);
                                bundle.putString("code",code);


                                Message message = new Message();
                                message.obj = bundle;

                                // The message is queued on the handler's thread and handled after
                                // this click returns, so the receiver runs after dismiss.
                                mHandlerItemDetails.sendMessage(message);
                                boolDialogOpen=false;
                                dismiss();
                            }
                        }
                    }
                    dbProduct.close();
                }
            });
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            // A local product lookup happens only when arguments were given; a blank new line
            // waits for the refresh button instead.
            if (bundle != null) {
                int iSearch = 0;
                // When a barcode is present it is searched with iSearch left at 0.
                if(strBarcodeForSearch.isEmpty()){
                    // without a barcode, search by code
                    barcode=code;
                    iSearch=3;
                }
                dbProduct dbpd=new dbProduct(ctx);
                Cursor cCursor=dbpd.getProd(barcode,iSearch);

                if(cCursor!=null){
                    // A known product has its identifying fields locked, leaving only price and
                    // quantity editable, and quantity becomes the last input through
                    // IME_ACTION_DONE.
                    if(cCursor.getCount()>0){
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);

                    }else{
                        // An unknown product shows the same searching state as the refresh button,
                        // with the countdown starting at _Global.intGCM_Timeout.
                        strBarcodeForSearch=edtBarcode.getText().toString().trim();
                        gProdProgressBar.setVisibility(View.VISIBLE);
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                        imgRefreshGProduct.setVisibility(View.GONE);
                        llRequestGProduct.setVisibility(View.VISIBLE);

                        // The no-argument Handler binds to the current thread's looper, here the
                        // main thread, so RequestGProduct runs on it about 500 ms later.
                        final Handler mtmr = new Handler();
                        mtmr.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RequestGProduct();
                            }},500);
                    }
                    cCursor.close();
                }else{
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);

                    final Handler mtmr = new Handler();
                    mtmr.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RequestGProduct();
                        }},500);
                }

            }



            return vFragDialog;
        }


        @Override
        public void onDestroy(){
            super.onDestroy();
            // Clearing reqLitecall here means a new dialog instance does not start with this flag
            // set by one that has closed.
            reqLitecall=false;
        }

        /**
         * Starts a barcode lookup for strBarcodeForSearch. It returns true once the request is
         * accepted and the poll is scheduled; the outcome arrives later as UI updates. It returns
         * false when the automatic-time check fails, a lookup is already running, no secure key is
         * available, or the provider call throws. A null reply to the request still returns true,
         * with the error shown and the guard cleared.
         */
        boolean RequestGProduct() {

            // Checked before the guard is set, so a failure here leaves reqLitecall untouched.
            if (ValidateAutomaticTime.checkAutomaticTime(ctx) == false) return false;

            if (reqLitecall) return false;
            reqLitecall = true;

            String strSecureKeyp2p = CsgProviderHelper.getSecureKey();
            // The guard must be released on this early exit, or every later call would return
            // false.
            if (strSecureKeyp2p.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            Bundle bns = new Bundle();
            // Each call gets a new id, and the poll below sends the same id back.
            strQuestForGProduct = _Global.getGID("request");

            bns.putString("package_name", _Global.getPackageName());
            bns.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bns.putString("s_quest_num", strQuestForGProduct);
            bns.putString("s_priority", "000");

            bns.putString("s_common_tabname", "gprod");
            bns.putString("s_g_product_barcode", strBarcodeForSearch);
            bns.putString("s_function", "s_g_product_barcode");

            bns.putString("s_cuacc", _Global.getUserEmail());
            bns.putString("s_orgcode", _Global.getOrgCode());

            // The method name passed to call matches the last path segment of this provider URI.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // The secure key goes in the arg parameter of ContentResolver.call and the request
                // fields go in the extras Bundle.
                Bundle bnsReturn = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKeyp2p, bns);
                // A null reply means the request was not taken. The suffix (n) sets this error
                // apart from the poll's (rn), (a) and (b) errors.
                if (bnsReturn == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                    reqLitecall = false;
                } else {
                    // Start time of the whole poll; each run measures elapsed seconds from it
                    // against _Global.intGCM_Timeout.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Posting to the main looper lets the Runnable update views directly; it
                    // re-posts itself with postDelayed to form the loop.
                    final Handler han = new Handler(Looper.getMainLooper());
                    // Poll the provider for the lookup result, once a second until the timeout
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is fetched again on each poll rather than reused from the
                            // request.
                            String strSecureKeyp2p = CsgProviderHelper.getSecureKey();
                            Bundle bnsp = new Bundle();
                            bnsp.putString("s_quest_num", strQuestForGProduct);
                            bnsp.putString("s_cuacc", _Global.getUserEmail());

                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bnsReturn = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKeyp2p, bnsp);
                            if (bnsReturn == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                                reqLitecall = false;
                            } else {

                                int i;
                                // Only codes 8, 0 and -3 are acted on below. For any other code
                                // the Runnable returns without re-posting, so the polling stops.
                                i = bnsReturn.getInt("iResult");
                                // Code 8 is reported as not found, with a toast and the
                                // table-not-found message.
                                if (i == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                    reqLitecall = false;
                                    return;
                                }
                                // Code 0 is a finished reply. The progress UI is reset and the
                                // guard cleared first, and the checks below can still turn the
                                // reply into an error.
                                if (i == 0) {
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    String strQuestForGProduct_backuser1 = bnsReturn.getString("s_quest_num");
                                    // The barcode echoed back by the provider, compared below with
                                    // the one that was searched for.
                                    String strBackuser_BarcodeForGProduct = bnsReturn.getString("s_g_product_barcode");

                                    String strReturn = bnsReturn.getString("ja_list_data");
                                    if (strReturn == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");

                                        reqLitecall = false;
                                        return;
                                    }

                                    // A reply for a different barcode, compared ignoring case, is
                                    // rejected as error (b), and the request panel is shown again.
                                    if (strBarcodeForSearch.equalsIgnoreCase(strBackuser_BarcodeForGProduct) == false) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");

                                        reqLitecall = false;
                                        return;
                                    }

                                    // An empty JSON array as text means no product matched, so the
                                    // item is cleared.
                                    if (strReturn.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();

                                        reqLitecall = false;
                                        return;
                                    }

                                    // Stays empty when parsing fails, so a JSON error falls
                                    // through to the not-found branch below instead of escaping.
                                    ContentValues contentValues_DecodeUpload = new ContentValues();
                                    try {
                                        JSONArray jsonarray = new JSONArray(strReturn);
                                        JSONObject jsonobject = jsonarray.getJSONObject(0);

                                        if (jsonarray.length() > 0) {
                                            // The record's _plain_app_upload_field holds another
                                            // JSON object encoded as a string. Only its first key
                                            // is read, and that key's value is taken as the
                                            // product row. For example,
                                            // {"k":{"s_gprod_name":"Tea"}} gives ContentValues
                                            // holding s_gprod_name=Tea.
                                            JSONObject objportrait = new JSONObject((String) jsonobject.get("_plain_app_upload_field"));
                                            Iterator<?> keys = objportrait.keys();

                                            if (keys.hasNext()) {
                                                String currentDynamicKey = (String) keys.next();
                                                JSONObject objTable = (JSONObject) objportrait.get(currentDynamicKey);

                                                CsgProviderHelper dbHelper = new CsgProviderHelper();
                                                contentValues_DecodeUpload = dbHelper.toContentValues(objTable);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // No usable row was decoded, so the result counts as not
                                    // found.
                                    if (contentValues_DecodeUpload.size() == 0) {

                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();

                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues contentValues = new ContentValues();
                                    if (contentValues_DecodeUpload.size() == 0) {

                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();

                                        reqLitecall = false;
                                        return;
                                    }

                                    dbProduct _db = new dbProduct(ctx);

                                    // The fields are filled only while the dialog is open;
                                    // otherwise the decoded row is dropped.
                                    if (boolDialogOpen == true) {
                                        llRequestGProduct.setVisibility(View.GONE);

                                        // The edit views are looked up from vFragDialog on every
                                        // result rather than kept from creation.
                                        edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = vFragDialog.findViewById(R.id.editName);
                                        edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = vFragDialog.findViewById(R.id.editCode);

                                        // Name, unit (from s_gprod_umpurch) and code come from the
                                        // decoded row. Price starts at 0 and quantity at 1, for
                                        // the user to edit.
                                        edtProdName.setText(contentValues_DecodeUpload.getAsString("s_gprod_name"));

                                        edtPrice.setText("0");
                                        edtUnit.setText(contentValues_DecodeUpload.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(contentValues_DecodeUpload.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }

                                    reqLitecall = false;
                                    return;
                                }
                                // Code -3 with the dialog open keeps the loop going until
                                // _Global.intGCM_Timeout seconds have passed since the first poll.
                                if (i == -3 && boolDialogOpen == true) {
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {

                                        // Remaining seconds for the countdown. With a 30 second
                                        // timeout and 12.4 seconds elapsed, lCurrent is 12 and 18
                                        // is shown.
                                        long lCurrent = (System.currentTimeMillis() - lStartTimeLoop) / 1000;
                                        int ICurrentsce = (int) (_Global.intGCM_Timeout - lCurrent);

                                        txtCountDown.setText(String.valueOf(ICurrentsce).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);

                                        // Re-posts this same Runnable, so the next poll runs about
                                        // a second later and keeps the same start time.
                                        han.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // After a timeout the limit is raised by intGCM_UP for
                                        // later lookups while it is below intGCM_MaxTimeout. For
                                        // example, timeout 30, step 10 and max 60 give 40, then
                                        // 50, then 60, and then it stays at 60.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }

                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });

                }
            } catch (Throwable e) {
                // Exceptions from the request call, such as one for an unknown provider, go to
                // AppHelper.errWaitCsgaccount and the method returns false. Exceptions thrown
                // later inside the posted polls are outside this try.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            return true;
        }

        public void clearItem() {
        }
    }

    /**
     * Dialog for the contact, code, name, tax ID and branch of a credit-note customer, with a
     * tax-ID search against the local table and then the remote lookup.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtCusCode, edtCusName, edtTaxID, edtB, edtBName, editContact ,edtMemBarcode;
        String strTaxIDForSearch;
        /**
         * True from onCreateView until OK or Cancel. A poll still waiting stops once it is false,
         * and a late successful result is then saved to storage instead of shown in the fields.
         */
        boolean boolDialogOpen = false;
        ProgressBar gPerProgressBar;
        TextView txtErrorMsg, txtCountDown;
        /**
         * Quest number of the current remote lookup. It stays null until RequestGPerson generates
         * one, so retries from the refresh icon reuse the same request.
         */
        String strQuestForGPerson = null;
        ImageView imgRefreshGPerson;

        static CustomerDetailDialog newInstance(int qStyle, int qTheme, Bundle args) {
            CustomerDetailDialog sd = new CustomerDetailDialog();
            sd.iStyle = qStyle; sd.iTheme = qTheme;
            sd.setArguments(args);
            return sd;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before the views are wired so a lookup started from this view treats the dialog
            // as open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle args = getArguments();
            // Empty defaults, so every field shows blank when the dialog opens without arguments.
            String strMemberBarcode = "", strCusName = "", strCusBranch = "", strCusBranchName = "", strContactId = "";

            // With no arguments only the tax ID used for searching is reset; the other locals keep
            // their empty defaults.
            if (args == null) {
                strTaxIDForSearch = "";
            } else {
                strMemberBarcode = args.getString("mem_barcode");
                args.getString("cus_barcode");
                strCusName = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                strCusBranch = args.getString("cus_branch");
                strCusBranchName = args.getString("cus_branch_name");
                strContactId = args.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // Window is sized to its content and centred horizontally; touches outside do not
            // cancel, so the dialog closes only through OK or Cancel.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            // Final so the focus listener below can query the partner table.
            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = (EditText) vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) vFragDialog.findViewById(R.id.editCusCode);
            edtCusName = (EditText) vFragDialog.findViewById(R.id.editCusName);
            edtTaxID = (EditText) vFragDialog.findViewById(R.id.editTaxId);
            edtB = (EditText) vFragDialog.findViewById(R.id.editCusBranch);
            edtBName = (EditText) vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            editContact = (EditText) vFragDialog.findViewById(R.id.editContactID);
            editContact.setText(strContactId);
            edtMemBarcode.setText(strMemberBarcode);
            // The customer code field is seeded from the member barcode argument, not from a
            // separate code value.
            edtCusCode.setText(strMemberBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBranchName);

            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            // Refresh icon retries the remote search with the tax ID as now typed. It hides itself
            // and shows the progress bar until a poll outcome restores it, and keeps any existing
            // quest number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // Countdown starts at the current timeout in seconds and is lowered by each
                    // pending poll.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // On leaving the tax ID field, fill from the local partner table or else ask the server
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus){
                    if (!hasFocus) {
                        String strParam = ((EditText)v).getText().toString().trim();
                        // A non-null cursor counts as a match and its columns are read by name at
                        // the cursor's current position, replacing all six fields.
                        Cursor custData = dbcus.getCustomer(strParam, 2);
                        if (custData != null) {
                            edtCusCode.setText(custData.getString(custData.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(custData.getString(custData.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(custData.getString(custData.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(custData.getString(custData.getColumnIndex("s_partner_branch")));
                            edtBName.setText(custData.getString(custData.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(custData.getString(custData.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID starts no remote request.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Cleared so RequestGPerson generates a fresh quest number for
                                // this tax ID rather than reusing an earlier search's.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }

                    }
                }
            });

            TextView bOK = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            bOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dbBCNTemp dbCreditTmpSet = null;

                    String strBarcode = edtMemBarcode.getText().toString().trim();
                    String strCusName2 = edtCusName.getText().toString().trim();
                    String strCusBarcode2 = edtCusCode.getText().toString();
                    String strCusTaxID2 = edtTaxID.getText().toString();
                    String cusBranch = edtB.getText().toString();
                    String cusBranchName = edtBName.getText().toString();
                    String cusContactId = editContact.getText().toString();

                    // Checks run in order contact ID, code, name, tax ID, branch, branch name. The
                    // first empty one gets a toast and focus, and the dialog stays open. The
                    // member barcode is not required, and only it and the name are trimmed.
                    if (cusContactId.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (strCusBarcode2.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName2.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strCusTaxID2.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cusBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (cusBranchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbCreditTmpSet = new dbBCNTemp(getActivity().getApplicationContext());
                        // The head row is written before the handler is notified, so the receiver
                        // sees stored values; the first and eighth arguments are passed as null.
                        dbCreditTmpSet.updatePosHead(null, strBarcode, strCusBarcode2, strCusName2, strCusTaxID2, cusBranch, cusBranchName, null, cusContactId);
                        // Keys match those read in onCreateView, so the receiver can reopen the
                        // dialog with these same values.
                        Bundle b = new Bundle();
                        b.putString("mem_barcode", strBarcode);
                        b.putString("cus_name", strCusName2);
                        b.putString("cus_barcode", strCusBarcode2);
                        b.putString("cus_tax_id", strCusTaxID2);
                        b.putString("cus_branch", cusBranch);
                        b.putString("cus_branch_name", cusBranchName);
                        b.putString("cus_contact_id", cusContactId);
                        Message message = new Message();
                        message.obj = b;
                        mHandlerCustomer.sendMessage(message);

                        // Cleared before dismiss so a poll still waiting stops on its next pass.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView bCancel = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            bCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Cancel writes nothing and only marks the dialog closed.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return vFragDialog;
        }

        /**
         * Starts a remote tax-ID lookup and returns false when there is no secure key or the first
         * call throws, and true otherwise. That includes a null reply, which is shown as an error
         * in the dialog. Results arrive asynchronously through the polling runnable, which updates
         * the views or storage.
         */
        boolean RequestGPerson() {
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                return false;
            }
            Bundle _bundle = new Bundle();
            // Reuses the pending quest number so repeated requests refer to the same lookup.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }

            _bundle.putString("package_name", _Global.getPackageName());
            _bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            _bundle.putString("s_quest_num", strQuestForGPerson);
            _bundle.putString("s_priority", "000");
            _bundle.putString("s_common_tabname", "gperson");
            // Asks the gperson table to search by tax ID, using strTaxIDForSearch as the key.
            _bundle.putString("s_function", "s_g_person_tax_id");
            _bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            _bundle.putString("s_cuacc", _Global.getUserEmail());
            _bundle.putString("s_orgcode", _Global.getOrgCode());
            Uri content_url = Uri.parse("content://com.solverex.csgaccount.contentprovider/REQ_LOOKUP_LITE_CALL");
            try {

                // ContentResolver.call passes the secure key as the arg string and the request
                // bundle as extras; a null reply is shown as a server error marked "(n)".
                Bundle getResponsResult = ctx.getContentResolver().call(content_url, "REQ_LOOKUP_LITE_CALL", secureKey, _bundle);
                if (getResponsResult == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // Start time is taken once, and every later poll measures elapsed time against
                    // it.
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Bound to the main looper so the runnable can touch the views; the first poll
                    // is posted to run at once, and the provider call runs on the main thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result once a second until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll sends only the quest number and user account; the provider
                            // matches the result by quest number.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle _bundle = new Bundle();
                            _bundle.putString("s_quest_num", strQuestForGPerson);
                            _bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri content_url = Uri.parse("content://com.solverex.csgaccount.contentprovider/REQ_LOOKUP_LITE_RESULT");
                            Bundle getResponsResult = ctx.getContentResolver().call(content_url, "REQ_LOOKUP_LITE_RESULT", secureKey, _bundle);
                            if (getResponsResult == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else {
                                // Result codes handled: 8 not found, 0 finished, -3 still pending;
                                // any other code ends polling without changing the views.
                                if (getResponsResult.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (getResponsResult.getInt("iResult") == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    getResponsResult.getString("s_quest_num");
                                    String s_g_person_tax_id = getResponsResult.getString("s_g_person_tax_id");
                                    final String rs_ja_list_data = getResponsResult.getString("ja_list_data");
                                    // The reply is used only if it carries list data and echoes
                                    // the searched tax ID (case-insensitive), so a reply for a
                                    // different tax ID is not applied.
                                    if ((rs_ja_list_data == null) || (!strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id))) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else {
                                        // The literal "[]" is treated as an empty result without
                                        // parsing.
                                        if (rs_ja_list_data.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            ContentValues valuesGPerson = new ContentValues();
                                            try {
                                                // Only the first array element is used; a parse
                                                // failure leaves valuesGPerson empty, which is
                                                // reported as "Not found."
                                                JSONArray jsonMainNode = new JSONArray(rs_ja_list_data);
                                                if (jsonMainNode.length() > 0) {
                                                    JSONObject jsonChildNode = (JSONObject) jsonMainNode.get(0);
                                                    valuesGPerson = new CsgProviderHelper().toContentValues(jsonChildNode);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (valuesGPerson.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                new dbPartner(ctx);
                                                // While the dialog is open only the member barcode,
                                                // name and code fields are filled; tax ID and branch
                                                // fields keep what the user entered.
                                                if (boolDialogOpen) {
                                                    edtMemBarcode.setText(valuesGPerson.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(valuesGPerson.getAsString("gperson_name"));
                                                    edtCusCode.setText(valuesGPerson.getAsString("s_gperson_code"));
                                                } else {

                                                    dbBCNTemp dbCreditTmpSet = null;

                                                    // Dialog already closed: values come from the
                                                    // lookup, while branch and branch name are read from
                                                    // the dismissed dialog's fields. The same validation
                                                    // toasts run, and a passing set is written with the
                                                    // eight-argument updatePosHead, which has no contact
                                                    // ID.
                                                    String strBarcode = valuesGPerson.getAsString("s_gperson_member_barcode");
                                                    String strCusName2 = valuesGPerson.getAsString("gperson_name");
                                                    String strCusBarcode2 = valuesGPerson.getAsString("s_gperson_code");
                                                    String strCusTaxID2 = s_g_person_tax_id;
                                                    String cusBranch = edtB.getText().toString();
                                                    String cusBranchName = edtBName.getText().toString();
                                                    if (strCusBarcode2.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    } else if (strCusName2.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    } else if (strCusTaxID2.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    } else if (cusBranch.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    } else if (cusBranchName.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    } else {
                                                        dbCreditTmpSet = new dbBCNTemp(getActivity().getApplicationContext());
                                                        dbCreditTmpSet.updatePosHead(null, strBarcode, strCusBarcode2, strCusName2, strCusTaxID2, cusBranch, cusBranchName, null);

                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (getResponsResult.getInt("iResult") == -3) {
                                    // A pending result after the dialog closed ends polling
                                    // without any message.
                                    if (!boolDialogOpen) return;
                                    // Example: timeout 30 and 12,400 ms elapsed gives 30 - 12 = 18
                                    // shown, then a repost after 1000 ms. Once elapsed reaches
                                    // 30,000 ms the search reports "Time out."
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        int iTmp2 = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iTmp2).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // Each timeout raises the shared timeout by intGCM_UP
                                        // while it is below intGCM_MaxTimeout, so later searches
                                        // wait longer. Because the check comes before the
                                        // addition, the result can pass the maximum by less than
                                        // one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Only exceptions from the first call are caught here; the runnable runs later,
                // outside this try block.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            return true;
        }

    }

    /**
     * sPayType holds the current choice, and it is the value that gets saved and sent.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * The arguments Bundle supplies the starting payment_type, credit_number, id_card and otp.
         * iStyle and iTheme are assigned here without an instance, so they are static and apply to
         * every dialog of the parent type shown afterwards.
         */
        static PaymentDetailsDialog newInstance(int num, int theme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = num;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The superclass view is created but not returned; the inflated payment layout is
            // returned in its place.
            View v = super.onCreateView(inflater, container, savedInstanceState);
            View mLinearLayout = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String s_credit, s_id, s_otp;
            Bundle extras = getArguments();
            // With no arguments every field starts empty, and the empty type falls to the cash
            // default below.
            if (extras == null) {
                sPayType = "";
                s_credit = "";
                s_id = "";
                s_otp = "";
            } else {
                sPayType = extras.getString("payment_type");
                s_credit = extras.getString("credit_number");
                s_id = extras.getString("id_card");
                s_otp = extras.getString("otp");
            }

            getDialog().setTitle("Payment Details");

            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the dialog to its content and centres it horizontally. The changed attributes
            // take effect only when they are set back on the window.
            android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) mLinearLayout.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) mLinearLayout.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) mLinearLayout.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) mLinearLayout.findViewById(R.id.editCredit);
            final EditText editid = (EditText) mLinearLayout.findViewById(R.id.editid);
            final EditText editotp = (EditText) mLinearLayout.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) mLinearLayout.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) mLinearLayout.findViewById(R.id.llprompt);
            final RadioGroup radiogroup = (RadioGroup) mLinearLayout.findViewById(R.id.radiogroup);

            editCredit.setText(s_credit);
            editid.setText(s_id);
            editotp.setText(s_otp);

            // Restores the earlier choice. Any type other than CreditCard or PromptPay is shown as
            // Cash, and sPayType is set to Cash.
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
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Tapping Cash at once saves and sends a cash payment with empty card number, id and
            // OTP, then closes the dialog. This also runs when Cash is already checked, a case in
            // which the group's checked-change listener does not fire.
            radioCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    (new dbBCNTemp(ctx)).updatePosPayment(sPayType, "", "", "");

                    Bundle mBundle = new Bundle();
                    mBundle.putString("payment_type", sPayType);
                    mBundle.putString("credit_number", "");
                    mBundle.putString("id_card", "");
                    mBundle.putString("otp", "");

                    // The Bundle travels in msg.obj, and the receiver reads the four keys from it.
                    Message msg = new Message();
                    msg.obj = mBundle;

                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Switching to credit card or PromptPay only shows the matching input panel,
                    // and nothing is saved until OK is pressed. Switching to cash saves, sends and
                    // closes right away.
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);

                            (new dbBCNTemp(ctx)).updatePosPayment(sPayType, "", "", "");

                            Bundle mBundle = new Bundle();
                            mBundle.putString("payment_type", sPayType);
                            mBundle.putString("credit_number", "");
                            mBundle.putString("id_card", "");
                            mBundle.putString("otp", "");

                            Message msg = new Message();
                            msg.obj = mBundle;

                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                            break;
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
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

            // OK checks only the fields of the chosen type. Credit card needs a card number,
            // PromptPay needs the id field and then the OTP, and cash needs nothing. On the first
            // empty field it shows a toast, moves focus there and keeps the dialog open.
            TextView textOk = (TextView) mLinearLayout.findViewById(R.id.textDialogButtonYes);
            textOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; the id and OTP are saved as typed.
                    String strcreditnum = editCredit.getText().toString().trim();
                    String strcardid = editid.getText().toString();
                    String strotp = editotp.getText().toString();

                    dbBCNTemp _db = new dbBCNTemp(ctx);

                    boolean val = true;
                    if (radioCash.isChecked()) {
                    } else if (radiocredit.isChecked()) {
                        if (strcreditnum.isEmpty()) {
                            val = false;
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                        }
                    } else if (radioPrompt.isChecked()) {
                        if (strcardid.isEmpty()) {
                            val = false;
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                        } else if (strotp.isEmpty()) {
                            val = false;
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                        }
                    }
                    if (val) {
                        // All three text values are saved and sent whatever the type, so a cash
                        // payment confirmed with OK keeps any text left in the hidden fields.
                        _db.updatePosPayment(sPayType, strcreditnum, strcardid, strotp);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("payment_type", sPayType);
                        mBundle.putString("credit_number", strcreditnum);
                        mBundle.putString("id_card", strcardid);
                        mBundle.putString("otp", strotp);

                        Message msg = new Message();
                        msg.obj = mBundle;

                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            // Cancel closes without saving or sending, so the handler receives nothing and the
            // stored payment stays as it was.
            TextView textCancel = (TextView) mLinearLayout.findViewById(R.id.textDialogButtonNo);
            textCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The payment layout, not the superclass view, becomes the dialog's content.
            return mLinearLayout;
        }
    }


}
