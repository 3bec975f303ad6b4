/*
 * Runs the bill-receipt screen, where a user builds a list of item rows, sees running totals and
 * VAT, can attach a photo, and saves the document. onCreate loads the user, layout, image slots,
 * company check, translated labels and input setup in a fixed order, then reads the company VAT
 * rate unless the page is view-only. OnclickSell opens ProductMetro for a result and installs
 * mHandlerDel, which removes an item row, renumbers the rest and lowers the running totals. Many
 * handlers and the ctx and thisapp fields are static, so they point at the most recently created
 * instance.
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
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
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
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.text.ClipboardManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import java.util.Calendar;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.MenuItem;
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
import android.widget.RadioGroup;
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
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import org.json.JSONArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.ViewGroup;
import android.annotation.SuppressLint;
import java.util.Iterator;

/*
 * Runs a buy-bill screen that covers picking items and a customer, choosing the transaction date,
 * toggling whether VAT is included, a wrapping list of receiver address chips, clipboard paste and
 * the options menu. Most actions check _Global.boolPageViewOnly and show a "Page View Only" toast
 * instead of acting. Item deletion and customer refresh come through static Handlers that
 * OnclickSellList and OnclickCusMetro rebuild each time they run. The deletion handler subtracts
 * the removed row from dSumQty and dTotalPaidAmt before calling RefreshAllItems. Address chips go
 * into llCUACCList1 at index intCUACCCount1, and RedrawLayout lays them out and records the last
 * line's width for setEditTextPosition.
 */
/*
 * Drives the bill screen for a purchase document. The options menu saves, clears, prints, locks or
 * cancels the document, while the banknote buttons add up received cash and recompute the change
 * against the amount due. Almost every action first checks the shared _Global.boolPageViewOnly
 * flag. While it is set, the input handlers only show a toast, and the cancel and picture-export
 * paths run only in that mode. Saving needs automatic device time and an act date later than the
 * company start date from dbCompany. Barcode scans and customer edits go to other components
 * through iSCAN and the static mHandlerCustomer.
 */
/*
 * Shows a purchase bill screen, filling its document number, header, payment area and bill images
 * from local records read through dbBUYBill and dbCookie. ResetXSactRunning builds the running
 * document number from a counter kept in the "DocRuning" preferences. When no counter is stored
 * yet, it calls requestData, and the server reply is handed to rr.setRunning before
 * ResetXSactRunning runs again. RefreshHeader copies the head row into views and into the
 * discount, deposit, withholding and VAT fields, then recalculates, while RefreshPayment chooses
 * which payment views to show from the stored payment type. The img list and boolChangeImg array
 * are indexed 0 to 2 for the main, customer and transfer images, and both must already hold those
 * slots before setImgBillFromData runs.
 */
/*
 * Runs a purchase-bill screen where scanner, image-picker, crop, camera and payment screens all
 * report back through onActivityResult, which picks a branch by request code, the static scan mode
 * iSCAN and the result code. Scanned product codes are looked up in the product tables and either
 * added to the bill or handed to an item-details form. Scanned partner codes fill the bill header,
 * and wallet QR codes pay the total and save the transaction. Picked or captured bill photos are
 * shrunk by resizePic and then enlarged by upsizePic for display, with JPEG bytes kept in img1.
 * Help-tip and encryption menu toggles keep their state in cookie tables and read menu0, so it
 * must hold the options menu before setupHelpTip or setupEncrypt runs.
 */
/*
 * Handles the delete, clear-all and save actions of a buy-bill screen. Deletes and saves run
 * either at once or through a help-tip dialog, depending on the global help-tip setting; the
 * dialog is told which action to run by a key such as clear_1_item or save_trans, and any
 * parameter travels in bundleHelpTipSet. SaveTransaction reads the pending item rows and the head
 * row from dbBUYBill and stamps each with a document number built from the on-screen type, book
 * and running fields. It writes every item first and inserts the head only if all item inserts
 * succeeded, then marks the linked credit document, resets the screen and closes the activity. The
 * amount fields, VAT flags and image lists are only read here, so they must hold current values
 * before a save runs.
 */
/**
 * Activity holding one buy bill's totals, discounts, withholding and deposit figures in instance
 * fields, which SaveTransaction formats into the head row.
 */
/*
 * Drives a purchase-bill screen made of a line-item table (tlInvItems) backed by the dbBUYBill
 * store, total and payment labels, and an item-details dialog fragment. Edits never change table
 * rows in place: addItems and deleteItem write to the database, then RefreshAllItems empties the
 * table and rebuilds it through ReloadAllItems. The two static handlers are recreated each time a
 * details dialog is opened, so a message posted to them refreshes the list or starts another
 * barcode scan on the instance that opened it. The global _Global.boolPageViewOnly flag switches
 * the screen between editing and a read-only mode that only displays item details.
 */
/*
 * Fills the purchase-bill screen from the local bill database and derives its money totals. In
 * view-only mode it reads a saved document's head row and item rows, restores the header fields,
 * VAT mode, deposit, images and discounts, and locks the money inputs. Otherwise it lists the
 * current working items. Both paths inflate one table row per item and accumulate quantity, gross
 * amount and a withholding base taken from items of product type "3". They then apply discounts,
 * VAT, withholding and deposit to produce the net and outstanding totals, which are kept in the
 * activity's fields and shown in the summary views. The edit path reuses the discount, deposit,
 * withholding and VAT-mode fields as they currently stand instead of reloading them, so those
 * fields must already hold the values wanted for the calculation.
 */
/**
 * Screen for one purchase bill; item rows and all running money totals live in the fields below
 * and are rebuilt by ReloadAllItems.
 */
/*
 * Lets a user record a purchase bill: it formats the cash and credit amount fields, shows a
 * payment-details dialog, and manages up to three image attachments (document, customer and
 * payment proof). Attachments live in the img list, indexed by the 1-based slot number Image1
 * minus one, and boolChangeImg marks which slots were modified. A picture is first decoded into
 * tmpBill, shown in the attachment dialog, and on confirm compressed to JPEG, Base64-encoded and
 * written to the matching image column through dbBUYBill. The two static handlers are created when
 * the payment dialog opens and route messages back into payment refresh and transaction save.
 */
/*
 * Runs the purchase-bill screen: items come in from the ProductMetro picker (request code 4) or
 * from barcode lookup in SetNewItem, and the running totals dSumQty and dTotalPaidAmt are kept in
 * step as rows are added and removed. RefreshPayment3 and setUpRadioType restore and edit the
 * payment choice through dbBUYBill, and the global _Global.boolPageViewOnly flag switches every
 * path between edit mode and a read-only display. Row deletion goes through the static
 * mHandlerDel, which OnclickGroupProd rebuilds on each call. onStart starts a one-shot delayed
 * refresh guarded by isRefresh, and onDestroy stops it and saves discount and payment unless the
 * bill was already saved or only viewed. The QR path runs onClickQRPrompt, then QRPayment, then
 * LoadItemFromCloud, and keeps the request id in sq so getLoadItemFromCloud can reload it.
 */
/**
 * Screen state lives in the instance fields below, so totals reset whenever the activity is
 * recreated; payment rows and discounts persist only through dbBUYBill.
 */
/*
 * Computes and displays the totals of a purchase bill, checks and stores the chosen payment
 * methods, and requests a QR payment through another app's content provider. reCalculate derives
 * the paid, VAT, earned, due and change amounts into fields that SavePaymentItem and the QR
 * request later read, so it has to run before either of them. LoadItemFromCloud polls the provider
 * on the main thread while reqLitecall is true. A successful reply opens GenQrcodeActivity, a "-1"
 * status opens the registration dialog, and an error or timeout leaves a refresh icon and a
 * message on screen. The static activity and context are shared with the helper calls and DB
 * constructors.
 */
/*
 * Holds the state and input handling for a purchase bill screen: a discount, an invoice discount
 * and a withholding-tax amount, each entered either as an amount or as a percent. Paired
 * TextWatchers keep each amount field and its percent field in step. A per-pair isEdit flag and
 * listener removal stop one field's update from looping back through the other, and then
 * onDiscountChange and reCalculate update the totals. onDiscountChange derives the withholding
 * base from dAllWht, and checkWht rewrites the withholding percent so its amount follows the new
 * base. onPause stores the discount figures unless the bill was saved, and a static Handler
 * created with the credit list resets and refreshes the bill when it receives a message.
 */
/*
 * Holds the dialogs of a purchase-bill screen. CustomerDetailDialog edits the partner details of
 * the bill header. It fills its fields from the caller's Bundle, from the local partner table when
 * the tax ID field loses focus, or from a remote lookup sent through a content provider call and
 * then polled on the main thread. On confirmation it writes the header through
 * dbBUYBill.updatePosHead and posts the values to the static mHandlerCustomer. The static ctx,
 * thisapp and mHandlerCustomer are read by the nested static dialogs, so they must be set before a
 * dialog is shown. ItemDetailsDialog holds the item-entry fields and its own lookup state.
 */
/*
 * Holds the item-details dialog used when building a purchase bill: the user enters or looks up a
 * product by barcode or code, the entry is checked, and it is then written as a bill line and as a
 * product record. Arguments in a Bundle prefill the fields. Leaving the barcode field runs a local
 * lookup through dbProduct and, when nothing is found, clears the other fields and calls
 * RequestGProduct with a visible countdown. Confirming a valid entry writes to dbBUYBill and
 * dbProduct, then posts the entered values to the shared static handler and dismisses. The static
 * ctx, mHandlerItemDetails and cvTextItem are read by the dialog without null checks, so they must
 * be assigned before it is shown.
 */
/*
 * Provides two dialog fragments for the buy-bill screen: one picks how the bill is paid, the other
 * fills a product's fields from a barcode lookup. The payment dialog starts from its argument
 * bundle, stores the chosen method and details through the local database helpers, and reports
 * them by posting a Bundle to the static mHandlerPaymentDetails before it dismisses itself. The
 * item dialog sends a lookup request through an external account content provider. It then polls
 * for the answer on the main looper once a second until a result arrives or the timeout passes,
 * and fills the product fields on success. Both dialogs read the static ctx, so it must be set
 * before either one runs.
 */
public class BUYBillActivity extends AppCompatActivity{
	final String GET_DEPOSIT = "get_deposit";
	/**
     * Assigned only by onClickInvList; it stays null until the credit list has been opened once.
     */
	public static Handler mHandlerInvList;
	/**
     * Read inside the help-tip and document-cancel dialog callbacks, so it must hold a usable
     * Context before those menu items are used.
     */
	/**
     * Static context used by dbCookie in the first-run dialog and by dbBuyCredit after a
     * successful head insert, so it must be set before either of those runs.
     */
	/**
     * Static context handed to the database helpers inside listeners and the delete handler, where
     * this refers to the anonymous class and not to the activity.
     */
	/**
     * Used by the dialogs for toasts, content resolver calls and dbPartner. It must be non-null
     * before any dialog button or lookup runs, or those calls throw a NullPointerException.
     */
	/**
     * Shared with the nested dialog, which uses it for toasts, database helpers, translation
     * lookup and resource package resolution.
     */
	/**
     * Shared by both nested dialogs for toasts, database helpers and content resolver calls; being
     * static, it is reachable from the static nested classes without an activity instance.
     */
	static Context ctx;
	/**
	 * Starts as an empty handler; OnclickSell replaces it with the row-deleting handler each time
	 * it runs.
	 */
	/**
     * Static handler replaced on every OnclickGroupProd call, so only the most recent instance
     * handles delete messages.
     */
	public static Handler mHandlerDel= new Handler();
	ProgressBar gProdProgressBar;
	/**
     * Replaced after every successful scan result with request code 2; any message sent to it
     * starts the next product scan.
     */
	/**
     * Set only by onClickAddItemFromBar; any message it receives calls ScanProdBarcode on the
     * activity that created it.
     */
	public static Handler mHandlerScanMore;
	/**
     * Static, so every instance shares them; ctx builds the QR intent and the payment DB helper
     * inside the polling runnable, so both need a value before LoadItemFromCloud runs.
     */
	/**
     * Static so the nested static dialog classes can reach it. It is passed to
     * AppHelper.errWaitCsgaccount when the lookup call throws.
     */
	static AppCompatActivity thisapp;
	/**
	 * Key strings for bundle values; changing one changes the key wherever the constant is read.
	 */
	static final String BD_PDNAME = "pdname";
	static final String BD_QTY = "qty";
	static final String BD_UNIT = "unit";
	static final String BD_PRICE = "price";
	static final String BD_OTP = "otp";
	static final String BD_BARCODE = "barcode";
	static final String BD_CODE = "code";

	
	static final String BD_CUS_NAME = "cus_name";	
	static final String BD_CUS_CODE = "cus_barcode";
	static final String BD_CUS_CONTACT_ID = "cus_contact_id";
	static final String BD_CUS_DEBIT = "cus_debit";
	static final String BD_CUS_BRANCH = "cus_branch";
	static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
	static final String BD_CUS_TAX_ID = "cus_tax_id"; 
	static final String BD_PAYTYPE = "payment_type";
	static final String BD_CUS_TID = "cus_tid";
	static final String BD_MEMBER_BARCODE = "mem_barcode";
	static final String BD_PROD_ROW="prod_row";
	static final String BD_NUM_CREDIT="credit_number";
	static final String BD_NUM_ID="id_card";
	/**
	 * Request codes for activity results. iSCAN, CAMERA_CAPTURE to REQ_CODE_PICK_IMAGE (11 to 14),
	 * DEPOSIT_LIST (15) and QR_PAYMENT (16) share this number space, so new codes must avoid those
	 * values.
	 */
	static final int METROSTYLE = 4;
	static final int PICK_CUSTOMER_REQUEST =1;
	static final int SCAN_BARCODE =2;
	static final int SCAN_MEMBER_BARCODE =3;
	static final int SCAN_WALLET =20;
	ContentValues cvText;
	/**
     * Looked up by the translated view's id name and passed as the last argument to
     * dbTranslate.genView for each translated view.
     */
	static ContentValues cvTextItem;
	/**
     * Formats the running number. It must be assigned before ResetXSactRunning is called, because
     * format is called on it there.
     */
	static DecimalFormat dfRunning;
	ImageView Metro;
	EditText edtCUACC1;
	
	/**
     * Static so the same handler instance can be reached without a reference to this activity; a
     * new one replaces it on each payment click.
     */
	/**
     * Receives every payment result as a Message whose obj is a Bundle with the keys payment_type,
     * credit_number, id_card and otp; it must be assigned before any payment choice is committed,
     * since every commit path calls sendMessage on it.
     */
	static Handler mHandlerPaymentDetails;
	/**
     * Handler given to every HelpTipDialog that openHelpTip creates.
     */
	static Handler mHandlerHelpTip;
	/**
     * Recreated before every details dialog opens; any message it receives clears and rebuilds the
     * item table. Being static, it can be reached without a reference to the activity.
     */
	/**
     * Receives one Message per confirmed item, whose obj is a Bundle with the barcode, pdname,
     * price, qty, unit and code keys.
     */
	static Handler mHandlerItemDetails;
	/**
	 * Starts equal to SCAN_BARCODE (2).
	 */
	/**
     * Scan mode handed to BarcodeLibZxing.onScan: ScanProdBarcode sets 2 and ScanCustomerBarcode
     * sets 3, and the value stays at whichever was set last.
     */
	/**
     * Scan mode read when a scan result arrives: 3 scans a partner code, 20 pays from a wallet,
     * and any other value scans a product.
     */
	/**
     * Static, so the value set by scanWallet outlives this activity instance and is shared by
     * every instance; it starts at 2 and becomes 20 when a wallet scan is launched.
     */
	static int iSCAN =2;
	/**
     * Public static, so code outside this activity can post to it; it is replaced each time an
     * unknown QR code sends the user to choose a partner.
     */
	public static Handler mHandlerCustomerMetro;

	
	private TextView txtCusBarcode;
	private TextView txtCusName;
	/**
     * Options menu used to show or hide the done action; RefreshPayment3 checks it for null, the
     * checkbox listeners do not.
     */
	private Menu menu0;

	/**
	 * Running totals; mHandlerDel subtracts a deleted row's quantity from dSumQty and quantity
	 * times price from dTotalPaidAmt.
	 */
	/**
	 * Running totals of quantity and quantity times price, which the deletion handler reduces row
	 * by row.
	 */
	/**
     * Running totals for the bill, all zeroed together in ResetItems.
     */
	/**
     * Running totals shared across the reload. dVATRate starts at 7 and keeps that value until a
     * head row replaces it; the withholding fields are reset at the start of every reload.
     */
	/**
     * Running item quantity; the delete handler subtracts the removed row's quantity from it.
     */
	double dSumQty = 0.0;
	/**
     * Total paid for the bill; the wallet branch charges exactly this amount.
     */
	/**
     * Running bill amount; onClickQRPrompt refuses a QR request unless it is above zero, and
     * QRPayment stores it formatted to two decimals.
     */
	double dTotalPaidAmt = 0.0;
	double dTotalEarnedAmt = 0.0;
	/**
	 * Default rate; onCreate replaces it with the company rate unless the page is view-only.
	 */
	/**
     * Starts at 7. RefreshHeader overwrites it from the head row, and sets it to 0 for VAT type
     * "4".
     */
	/**
     * The VAT rate in percent, used by onDiscountChange to take the VAT part out of a
     * VAT-inclusive withholding base.
     */
	double dVATRate = 7.00;
	double dVATAmt = 0.0;
	/**
     * dReceivedAmt is the total received so far; dChangeAmt is that total minus dTotalDiffDeposit
     * and is shown only when it is positive.
     */
	/**
     * dReceivedAmt is loaded only in view-only mode. The deposit values come from the head row.
     */
	double dReceivedAmt = 0.0;
	/**
     * Change owed; a negative value means too little was paid, and the save paths then show a
     * warning instead of saving.
     */
	double dChangeAmt = 0.0;
	double dTempAmt = 0.0;
	
	double dDeposit=0.00;
	double dDepositBalance = 0.00;
	double dDepVatRate = 0.00;
	
	double dTotalWht = 0.00;
	double dAllWht = 0.00;
	double dDcWht = 0.00;
	double dWhtAfDc = 0.00;
	
	double dDiscountInvNumber = 0.00;
	double dDiscountInvPercent = 0.00;
	/**
	 * The deletion handler treats iMemRowCount-1 as the index of the row to remove.
	 */
	/**
     * Acts as a reload gate in onResume: edit mode reloads items only while this is 0, which
     * ResetItems restores.
     */
	/**
     * Item count from the last reload that found rows; a reload with no rows leaves the previous
     * count in place.
     */
	/**
     * The delete handler removes the table child at iMemRowCount - 1, so with 3 rows it removes
     * index 2, the last row.
     */
	int iMemRowCount = 0; 

	/**
     * Count of each banknote tapped; calBank turns these counts back into an amount.
     */
	/**
     * Per-denomination counts of received notes, cleared together with dReceivedAmt and dChangeAmt
     * in ResetItems.
     */
	/**
     * Received-note counters; pressing Done on the money field resets all five to zero before the
     * change display is refreshed.
     */
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	
	/**
     * 1-based position of the row being edited, matching the row tag; row 1 is table child 0.
     */
	int intSelectedItem = 0;
	/**
     * One bundle reused for every help tip; RunByHelpTip overwrites all four keys before each use.
     */
	/**
     * Carries the item sequence under PARAM1 from DeleteItemWithTip to Clear1Item, because the
     * help-tip call itself passes no extra data.
     */
	Bundle bundleHelpTipSet = new Bundle();
	/**
	 * Number of address chips, which is also the index where the next chip is inserted.
	 */
	int intCUACCCount1 = 0;
	
	/**
	 * Set in onWindowFocusChanged as the container width minus the label width.
	 */
	int intCUACC_ReceiverBlockWidth = 0;
	/**
	 * Width of the last laid-out line of chips, written by RedrawLayout and read by
	 * setEditTextPosition.
	 */
	int intReceiverListTotalWidth = 0;
	/**
	 * True when RedrawLayout's last element started a new line; setEditTextPosition does nothing
	 * in that case.
	 */
	boolean boolJustNewLine = true;
	/**
     * boolInclude is false only when the head row marks VAT as not included. boolInVat is false
     * only for VAT type "4".
     */
	/**
     * When true, the head takes the company's vat-included value and a cash sale with nothing
     * received records dTotalPaidAmt; when false, it records "N" and dTempAmt.
     */
	/**
     * boolInclude true means item prices already contain VAT; boolInVat is false only for VAT type
     * "4" in view mode.
     */
	/**
     * When true, prices already contain VAT and reCalculate extracts it from the total; when
     * false, VAT is added on top. dVATRate is a percentage.
     */
	/**
     * When true, onDiscountChange treats dWhtAfDc as VAT-inclusive and removes the VAT part; when
     * false, the amount is used as it is.
     */
	boolean boolInclude = true;
	/**
     * Chooses which of two registration labels is passed when mapping dVATRate to the head's VAT
     * type code.
     */
	boolean boolInVat = true;
	Handler handlerReport = new Handler();
	int DEPOSIT_LIST = 15;
	String sDepositDoc = "เอกสารมัดจำ";
	String strXSactBook;
	/**
     * Copied unchanged into the head's xsact_suffix column.
     */
	String strXSactSuffix;
	
	/**
     * Written by ResetXSactRunning. In its total-refresh branch strXSactBook is replaced with the
     * book looked up for the "POS" ref type, and that replaced value is the one shown on screen.
     */
	String strToday;
	TextView txtCountDown;
	int mDay;
	int mMonth;
	int mYear;
	int lastRunning=0;
	/**
     * After setupEncrypt or SwitchEncrypt has run, this is true while the stored encryption flag
     * is "1" and false while it is "0".
     */
	boolean isLock =false;
	/**
	 * Failure counter shared across the retry runs of SaveLoopRunnable.
	 */
	int intTrySavingCount=0;

	
	/**
     * Static, so the customer code read by the last RefreshHeader call is shared by every instance
     * of this activity.
     */
	/**
     * Partner code used when linking a new QR code; it is read when the partner-choice message
     * arrives, not when the handler is created.
     */
	static String sCredit,sCode;
	final static String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
	final static String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
	final static String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";	
	/**
     * Set in ResetXSactRunning from the cookie entry for "PL", and also used there to build the
     * prefix.
     */
	String strMobilePosRefType;
	static Handler mHandlerPaymentDetailSave;
	/**
     * Built afresh by onClickCustomerDetails; any message posted to it calls RefreshHeader,
     * whatever the message holds.
     */
	/**
     * Receives one Message whose obj is a Bundle with the confirmed keys mem_barcode, cus_name,
     * cus_barcode, cus_tax_id, cus_branch, cus_branch_name and cus_contact_id. It must be set
     * before Yes is pressed.
     */
	static Handler mHandlerCustomer;
	
	// retries saving every second; gives up after the third failure
	private Runnable SaveLoopRunnable = new Runnable() {
		@Override
		public void run() {
				// A result of zero or less counts as a failed save.
				if(SaveTransaction()<=0){
					// The post-increment compares the old value: 0 and 1 schedule another try, 2
					// resets the counter to 0 and shows the toast, so the next save starts
					// counting from zero.
					if(intTrySavingCount++>1){
						intTrySavingCount=0;
						Toast.makeText(getApplicationContext(),R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
					}else{
						// Reposting this same runnable on the current thread's looper keeps every
						// retry on the calling thread.
						Handler h = new Handler(Looper.myLooper());
			            h.postDelayed(this, 1000);
					 }
				}
		}
	};
	int CAMERA_CAPTURE = 11,SELECT_FILE = 12,CROPED_IMAGE_OK = 13,REQ_CODE_PICK_IMAGE = 14;

	boolean boolCemareOrGallery=false;
	/**
     * JPEG bytes of the bill picture: resizePic writes a compressed copy while shrinking, and the
     * crop-result branch later overwrites it with the bitmap shown in image1.
     */
	byte[] img1 = null;
	/**
	 * One slot per attachable image; setImageDefault fills it with maxImage null entries.
	 */
	ArrayList<byte[]> img = new ArrayList<byte[]>();//0 1 2
	// boolChangeImg = User take the new picture
	/**
     * One flag per slot, indexed like img; it must hold at least three entries before any slot is
     * set.
     */
	boolean[] boolChangeImg;
	/**
     * Set to true only by the crop-result branch, after img1 has been rebuilt from the displayed
     * picture.
     */
	boolean boolChangeImg1 = false;

	/**
     * 1-based attachment slot chosen by the last photo view tapped: 1 document, 2 customer, 3
     * payment. 0 after a clear.
     */
	int Image1;
	int maxImage = 3;
	boolean isImageFitToScreen=false;
	/**
     * Last rotated or shrunk bill bitmap; resizePic always leaves its final result here.
     */
	/**
     * Most recent decoded picture waiting to be confirmed; null means confirming clears the
     * current slot.
     */
	Bitmap tmpBill =null;
	String mCurrentPhotoPath; 
	LinearLayout llRequestGProduct;
	
	ImageView image1;
	int maxRequiredSize = 300; //Crop image
	ImageView imgRefreshGProduct;
	/**
     * Guard so TimerRefresh posts the runnable only once until onDestroy clears it.
     */
	boolean isRefresh = false;
	final Handler timerHandler = new Handler();

    // clears a scanned barcode that ends with a line break
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
        	// Polling continues only while isRefresh is true; clearing it stops the loop after the
        	// current run.
        	if(isRefresh){
        		if(!_gb.lastBarcode.isEmpty()){
    	        	// 13 and 10 are the carriage-return and line-feed character codes.
    	        	if(_gb.lastBarcode.indexOf(13)!=-1||_gb.lastBarcode.indexOf(10)!=-1)_gb.lastBarcode = "";
        		}
        		
        		
        		timerHandler.postDelayed(this, 300);
        		
        	}
        }
    };
    
    /**
     * Set to true only after SaveTransaction has inserted the head successfully.
     */
    /**
     * When true, onDestroy skips saving the discount and payment.
     */
    /**
     * Checked by onPause; while it is false and the page is editable, the discount figures are
     * written out on every pause.
     */
    boolean isSave = false;
    private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";// Temporary filename for images taken by camera
    /**
     * Static, so it is shared by every instance; the camera branch stores
     * CameraAndGallery.fileUri1 here, and the pick and crop branches fall back to it when the
     * returned intent has no data URI.
     */
    private static Uri fileUri = null;//Uri of image taken
    /**
     * Discount values are written to the bill head in onDestroy as two-decimal strings, e.g. 7.5
     * becomes "7.50".
     */
    double dDiscountNumber = 0.00,dDiscountPercent=0.00;
    TextView txtErrorMsg;
    /**
     * Amount due, which cash and credit are measured against in showBigChange.
     */
    /**
     * Deposit difference that runAction compares with the change amount, so a shortfall of exactly
     * this size may still be saved.
     */
    /**
     * In view-only display a cash payment equal to this value gets dChangeAmt added back before it
     * is shown.
     */
    /**
     * Amount still due after the bill discount, deposit and withholding tax; reCalculate never
     * lets it go below zero.
     */
    double dTotalDiffDeposit = 0;
    /**
     * dTotalNet is the only amount reCalculate reads besides the discounts, deposit and received
     * amount; the totals around it are its outputs.
     */
    /**
     * Base for both discount percentages, so a zero total forces the percent to 0 instead of
     * dividing by zero.
     */
    double dTotalNet = 0;
	static boolean isDownload = false;
	String s = "";
	long timereceive=0;
	/**
     * Cash and credit parts of the payment; showBigChange always rebuilds dReceivedAmt as their
     * sum.
     */
	/**
     * Amounts entered for each method; SavePaymentItem treats zero as "nothing entered" and
     * records the full due amount instead.
     */
	double dReceivedCashAmt = 0;//เงินสด
	double dReceivedCreditAmt = 0;//บัตรเครดิต
	int QR_PAYMENT = 16;
	String sq = "";
	/**
     * Set to true when a QR request starts; while it is true, QRPayment shows a toast and returns
     * without a new request.
     */
	/**
     * Controls the polling loop in LoadItemFromCloud: true lets a tick run, and false stops the
     * next tick.
     */
	boolean reqLitecall = false;
	double dWhtNumber = 0.00;
	double dWhtPercent = 3.00;
	/**
     * Same guard for the discount amount and percent pair; onDiscountChange and reCalculate run
     * while it is still true.
     */
	boolean isEditDiscount = false;
	/**
     * Re-entrancy guard shared by both withholding watchers; while it is true, text written into
     * the partner field is ignored instead of being recalculated back.
     */
	boolean isEditWht = false;
	boolean isEditDiscountInv = false;
	String sSCNRefs = "";

	View.OnClickListener onClickFunctionPhoto = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.imgTakePhoto){
				// Runtime permission checks exist only from API 23. Below 23 the camera or
				// gallery opens directly.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if(getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
						cameraIntent();
					}else{
						// Records that the camera button asked for permission (false), as opposed
						// to the gallery button (true).
						boolCemareOrGallery = false;
						askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
					}
				}else{
					cameraIntent();
				}
			}else if(id == R.id.imgSelectPhoto){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					if(getApplication().checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED){
						galleryIntent();
					}else{
						boolCemareOrGallery = true;
						askForPermission("android.permission.READ_EXTERNAL_STORAGE", 1);
					}
				}else{
					galleryIntent();
				}
			}else if(id == R.id.imgRotate){
				onClickRotate();
			}else if(id == R.id.imgClear){
				// Clearing shows the placeholder drawable and stores its JPEG bytes in img1, so
				// img1 holds the placeholder image rather than the old photo; tmpBill is dropped.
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
		
		setContentView(R.layout.activity_buy_bill);
		
		setTitle("ใบรับวางบิล");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);//ตั้งชื่อ title/icon on action bar
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
        setImageDefault();
        
        
		// Stored statically so other code, such as mHandlerDel's database call, can reach this
		// activity.
		ctx=this;
		thisapp = this;
		
		checkCompanyProfile();
		setCvTextDefault();
		getTranslateFromDb();
		Metro =(ImageView)findViewById(R.id.MetroProduct);
		dfRunning = new DecimalFormat("*0####0");
		
		setEditDiscount();
		ResetXSactRunning();
		
		setEditDiscountInv();	
		
		setEditDWHT();
		setMoney();
		
		setUpRadioType();
		
		// In view-only mode the include checkbox is locked and the VAT rate stays at its default.
		// Otherwise the label shows the rate with no decimals, for example 7.0 becomes "VAT 7%".
		if (_Global.boolPageViewOnly){
		      CheckBox btnInclude = (CheckBox)findViewById(R.id.CheckInclude);
		      btnInclude.setEnabled(false);
		}else{
			dbCompany db = new dbCompany(this);
			dVATRate=db.getVatByCompany();
		    ((TextView)findViewById(R.id.textVATRate)).setText(String.format("VAT %.0f",dVATRate)+"%");
			
		}
		// The dbBUYBill view reset only happens when the page can be edited.
		if(_Global.boolPageViewOnly==false){
			dbBUYBill db = new dbBUYBill(this);
	        db.resetView();
		}
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	} 
	/**
	 * Keys are view resource names; getTranslateFromDb passes the matching value to genView as
	 * default text, and names missing here give null.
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
		cvTextItem.put("editInName", "ชื่อสินค้า");
		cvTextItem.put("editInPrice", "ราคาสินค้า");
		cvTextItem.put("editInQty", "จำนวนสินค้า");
		cvTextItem.put("editInUnitM", "หน่วยนับ");
	}
	/**
	 * Loads the translation rows for POS_ACTIVITY in the user's language. If there are none, or
	 * fewer than 26, it regenerates the rows and queries again, then applies each row to the view
	 * whose resource name it holds.
	 */
	private void getTranslateFromDb(){
		dbUserProfile dbUser = new dbUserProfile(this);
		String sLang = dbUser.getMyLanguage();
		dbTranslate db = new dbTranslate(this);
		String sActName = "POS_ACTIVITY";
		int iResId = 0;
		Cursor cItem = db.getAllItemFromActivity(sActName,sLang);
		if(cItem!=null){
			cItem.moveToFirst();
			int iRow = cItem.getCount();
			if(iRow>0){
					if(iRow<26){
						db.genTextFromActivityBuy(null);
						db.genEmptyTextActivityBuy(sLang);
						cItem.close();
						cItem = db.getAllItemFromActivity(sActName,sLang);
						cItem.moveToFirst();
						iRow = cItem.getCount();
					}
					for(int i=0;i<iRow;i++){
						
						String sResId = cItem.getString(cItem.getColumnIndex("s_translate_item_r_id"));
						String sText = cItem.getString(cItem.getColumnIndex("s_translate_item_text"));
						String sType = cItem.getString(cItem.getColumnIndex("s_translate_item_type"));
						// getIdentifier returns 0 when no view id has that name in this package,
						// so such rows are skipped.
						iResId = getResources().getIdentifier(sResId,"id",getPackageName());
						if(iResId>0)db.genView(this, getWindow().getDecorView(), iResId, sText, sType, sResId,sLang, "POS_ACTIVITY",cvText.getAsString(sResId));
						
						cItem.moveToNext();
					}
			}else {
				db.genTextFromActivityBuy(null);
				db.genEmptyTextActivityBuy(sLang);
				cItem.close();
				cItem = db.getAllItemFromActivity(sActName,sLang);
				if(cItem!=null){
					cItem.moveToFirst();
					iRow = cItem.getCount();
					
					for(int i=0;i<iRow;i++){
						String sResId = cItem.getString(cItem.getColumnIndex("s_translate_item_r_id"));
						String sText = cItem.getString(cItem.getColumnIndex("s_translate_item_text"));
						String sType = cItem.getString(cItem.getColumnIndex("s_translate_item_type"));
						iResId = getResources().getIdentifier(sResId,"id",getPackageName());
						if(iResId>0)db.genView(this, getWindow().getDecorView(), iResId, sText, sType, sResId,sLang, "POS_ACTIVITY",cvText.getAsString(sResId));
						
						cItem.moveToNext();
					}
				}
			}
			// Only reached when the first query returned a cursor.
			cItem.close();
		}
		db.close();
	}
	/**
	 * Fills the list only when it is empty, so calling this again keeps images already chosen. On
	 * first run it creates three null slots and three false change flags.
	 */
	private void setImageDefault(){
		if (img.size()==0){
			boolChangeImg = new boolean[maxImage];
			img.clear();
			for (int i=0;i<maxImage;i++){
				img.add(i,null);
				boolChangeImg[i]=false;
			}
		}
	}

	/**
	 * Turns the shown day-month-year text into yyyy-MM-dd by reversing its three parts. If the
	 * company's start date is later than the chosen date, it puts the start date back in the field
	 * and warns the user.
	 */
	private void CheckChangeDate(){
		TextView vDate = (TextView)findViewById(R.id.textXSactDate);
		String sDate = vDate.getText().toString();
		String[] sPlit = sDate.split("-");
		String s = "";
		// With fewer than three parts s stays empty, its parse throws, and the field is left
		// unchanged.
		if(sPlit.length>=3)s = sPlit[2]+"-"+sPlit[1]+"-"+ sPlit[0];
		dbCompany db=new dbCompany(this);
		Cursor cursor=db.getCompany();
		String sCalDate = cursor.getString(cursor.getColumnIndex("s_company_cal_date"));
		// Only a ten-character value, the length of yyyy-MM-dd, is compared.
		if(sCalDate.length()==10){
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date date2,dateToday;
			try {
				date2 = format.parse(sCalDate);
				dateToday = format.parse(s);
				if(date2.getTime()>dateToday.getTime()){
	    			vDate.setText(_Global.toInputDateFormat(date2, 1,null));
	    			Toast.makeText(this, "วันที่เลือกน้อยกว่าวันเริ่มใช้ระบบ", Toast.LENGTH_LONG).show();
				}
			} catch (ParseException e) {
			}
		}
	}
	/**
	 * A null cursor or zero rows counts as no company. The dialog then either opens
	 * Company2Activity (Yes) or closes this screen (No).
	 */
	private void checkCompanyProfile(){
		dbCompany db=new dbCompany(this);
		Cursor cursor=db.getCompany();
		
		int iCompanyRow = 0;
		if (cursor!=null){
			iCompanyRow = cursor.getCount();
		}
		if (cursor != null) cursor.close();
		db.close();

		if(iCompanyRow<=0){

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
						case DialogInterface.BUTTON_POSITIVE:
							Intent intCompany = new Intent(getApplicationContext(), Company2Activity.class);
							startActivity(intCompany);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							finish();
							break;
				
					}
				}
			};
			  
			 LayoutInflater inflater = getLayoutInflater();
			 View vDialogIn = inflater.inflate(R.layout.alert_dialog_warning, null);
			 AlertWarningDialog alert = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", vDialogIn);
			 alert.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");
			 alert.setShowImage(false);
			 alert.setTextFromDb();
			
			 alert.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

		}
	}
	
	/**
	 * In edit mode this opens ProductMetro for a result under METROSTYLE. The delete handler below
	 * is installed in both modes.
	 */
	public void OnclickSell(View view){
		if(_Global.boolPageViewOnly==false){
			Intent intent = new Intent(this,ProductMetro.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("POProduct", "Product");
			startActivityForResult(intent, BUYBillActivity.METROSTYLE);
			_Global.boolPageProduct =true;
		}else{
			Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
		}
		
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Index of the row to remove, taken from the member row count.
				int i = iMemRowCount-1 ;
				
				getLayoutInflater();
				TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
				
				new dbBUYBill(ctx);
				double Qty=0.00;
				double Price=0.00;

				View row =table.getChildAt(i);
				if(row instanceof TableRow) {
					// the row text reads "qty @ price"
					String sQtyPrice = String.valueOf(((TextView)row.findViewById(R.id.textItemQtyAndPrice)).getText());
					// For text "2 @ 1,250.00", the quantity part gives 2.0 and the price part is
					// "1,250.00".
					String sPrice = sQtyPrice.substring(sQtyPrice.indexOf("@")+1).trim();
					Qty= Double.parseDouble(sQtyPrice.substring(0, sQtyPrice.indexOf("@")).trim());
					try {
						// A parse using the default locale accepts grouping separators, so
						// "1,250.00" becomes 1250.0. If parsing fails, Price stays 0 and only the
						// quantity is subtracted.
						Price= Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					table.removeView(row);
					
					// Renumbers the detail and delete icon tags from 1 in table order, so tags
					// stay contiguous after the removal.
					for (int j = 0; j < table.getChildCount(); j++) {
						TableRow item = (TableRow) table.getChildAt( j );
						ImageView img = (ImageView)item.findViewById(R.id.imageItemsDetails) ;	
						img.setTag(""+(j+1));
						((ImageView) item.findViewById(R.id.imageDeleteItem)).setTag(""+(j+1));
					}
				}
				// If the child was not a TableRow, Qty and Price are still 0, so the totals stay
				// the same, but RefreshAllItems still runs.
				dSumQty=dSumQty-Qty;
		    	dTotalPaidAmt=dTotalPaidAmt-(Qty*Price);
		    	RefreshAllItems();
			}
		};
	}


	private Menu optionsMenu;

	String lastScanned;

	/**
	 * Opens the product picker with request code 4, then replaces mHandlerDel whether or not the
	 * page is view-only.
	 */
	public void OnclickSellList(View view) {
		// Products Select
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(BUYBillActivity.this, ProductMetroAddActivity.class);
			intent.putExtra("SelectProduct", "ProductMetro");
			intent.putExtra("POProduct", "Product");
			intent.putExtra("ListProduct", "ProductList");
			startActivityForResult(intent, 4);
			_Global.boolPageProduct = true;
		}else{
			Toast.makeText(BUYBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}

		mHandlerDel =  new Handler(){
			public void handleMessage(Message msg) {
				int intRowToDel = 0;
				double dPrice = 0.0F, dQty = 0.0F;

				// The row after the last item is blank, so the last item sits at iMemRowCount-1.
				intRowToDel = iMemRowCount-1;	//current last row, with blank

				getLayoutInflater();
				TableLayout ll = (TableLayout) findViewById(R.id.tlInvItems);
				dbBUYBill dbInvoice = new dbBUYBill(ctx);

				View rowViewDel = ll.getChildAt(intRowToDel);
				if (rowViewDel instanceof TableRow) {
					TableRow itemRowDel = (TableRow) ll.getChildAt(intRowToDel);
					TextView tvQtyAndPrice = (TextView) itemRowDel.findViewById(R.id.textItemQtyAndPrice);
					String strQtyAndPrice = String.valueOf(tvQtyAndPrice.getText());
					// The row text has the form "qty @ price", so "2 @ 1,250.00" gives strQty "2"
					// and strQPrice "1,250.00". The price is parsed with the default locale,
					// giving 1250.0 where commas group digits.
					String strQPrice = strQtyAndPrice.substring(strQtyAndPrice.indexOf("@")+1);
					strQPrice = strQPrice.trim();
					int intNotQty = strQtyAndPrice.indexOf("@");
					String strQty = strQtyAndPrice.substring(0,intNotQty).trim();

					dQty = Double.parseDouble(strQty);

					try {
						dPrice = NumberFormat.getNumberInstance(java.util.Locale.getDefault()).parse(strQPrice).doubleValue();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					ll.removeView(itemRowDel);

					// Renumbers the edit and delete icon tags from 1 so each tag again matches its
					// row's position after the removal.
					for (int i = 0; i < ll.getChildCount(); i++) {
						TableRow itemRow = (TableRow) ll.getChildAt(i);
						ImageView ivEdit = (ImageView) itemRow.findViewById(R.id.imageItemsDetails);
						ivEdit.setTag(Integer.toString(i + 1));
						ImageView ivDel = (ImageView) itemRow.findViewById(R.id.imageDeleteItem);
						ivDel.setTag(Integer.toString(i + 1));
					}
				}
				// When the child is not a TableRow, dQty and dPrice are still 0, so the totals
				// stay the same. With the example above, dSumQty drops by 2 and dTotalPaidAmt by
				// 2500.
				dSumQty = dSumQty - dQty;
				dTotalPaidAmt = dTotalPaidAmt - dQty * dPrice;

				RefreshAllItems();
			}
		};
	}

	public void OnclickCusMetro(View view) {
		//Customer Select
		if (!_Global.boolPageViewOnly) {
			Intent intent = new Intent(getApplicationContext(), CustomerMetro.class);
			intent.putExtra("SelectCustomer", "SelectMetroBUYBill");
			intent.putExtra("SecondSupplier", "Second");
			startActivity(intent);

			// Any message sent to this handler calls RefreshHeader, whatever its contents.
			this.mHandlerCustomerMetro = new Handler() {
				public void handleMessage(Message msg) {
					RefreshHeader();
				}
			};
		}else{
			Toast.makeText(BUYBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	public void onClickDate(View view){
		if (!_Global.boolPageViewOnly) {
			TextView txtdate = (TextView) view;
			// The dialog always opens on today's date.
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

							Calendar cal = Calendar.getInstance();
							cal.set(Calendar.YEAR, year);
							cal.set(Calendar.MONTH, monthOfYear);
							cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							String strSelectDate = _Global.toInputDateFormat(cal.getTime(), null, null);

							TextView tvDate = (TextView) findViewById(R.id.textXSactDate);

							String strDate = _Global.toDbDateFormat(strSelectDate, null, null);

							// Dates from today minus 60 days to today plus 7 days are accepted. A
							// date 10 days ahead is replaced by today+7 and a warning toast is
							// shown; a date too far back is replaced by today-60.
							Calendar calChcekDate1 = Calendar.getInstance();
							Calendar calChcekDate2= Calendar.getInstance();
							calChcekDate1.add(Calendar.DAY_OF_MONTH, -60);
							calChcekDate2.add(Calendar.DAY_OF_MONTH, 7);
							Date date1 = calChcekDate1.getTime();
							Date date2 = calChcekDate2.getTime();
							// Both limits are formatted as dd-MM-yyyy and then converted with
							// toDbDateFormat, so they compare in the same format as strDate.
							SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

							String strChcekDate1 = format.format(date1);
							String strChcekDate2 = format.format(date2);

							String strCheckDate1 = _Global.toDbDateFormat(strChcekDate1,null,null);
							String strCheckDate2 = _Global.toDbDateFormat(strChcekDate2,null,null);


							ValidateFuction vf = new ValidateFuction(ctx);
							if (vf.date1BeforDate2(strCheckDate1, strDate)) {
								if (vf.date1BeforDate2(strDate, strCheckDate2)) {
									txtdate.setText(strSelectDate);
								} else {
									txtdate.setText(strChcekDate2);
									Toast.makeText(ctx,"วันที่ ที่ใส่มาเป็นวันที่ล่วงหน้าเกิน 7 วันไม่ได้",Toast.LENGTH_LONG).show();
								}
							} else {
								txtdate.setText(strChcekDate1);
								Toast.makeText(ctx,"วันที่ ที่ใส่มาเป็นวันที่ย้อนหลังเกิน 60 วันไม่ได้",Toast.LENGTH_LONG).show();
							}

							// Runs after the text view holds either the chosen date or the clamped
							// date.
							CheckChangeDate();

							// These values are overwritten with today's date the next time
							// onClickDate runs.
							mDay = dayOfMonth;
							mMonth = monthOfYear;
							mYear = year;

						}
					}, mYear, mMonth, mDay);

			datePickerDialog.show();
		}else{
			Toast.makeText(BUYBillActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The VAT label text is set only when the box is checked. In view-only mode the checkbox is
	 * disabled after the first tap.
	 */
	public void onClickCheckInclude(View view){
		CheckBox cbInclude = (CheckBox) findViewById(R.id.CheckInclude);
		TextView txtTypeVat = (TextView)findViewById(R.id.txtNameVat);

		if (!_Global.boolPageViewOnly) {
			if (cbInclude.isChecked() == true) {
				boolInclude = true;
				txtTypeVat.setText("VAT Included");
				RefreshAllItems();
			} else {
				boolInclude = false;
				txtTypeVat.setText("");
				RefreshAllItems();
			}
		}else{
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
			cbInclude.setEnabled(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
		TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

		// Recomputed on every focus change, so it follows layout changes such as rotation.
		intCUACC_ReceiverBlockWidth = relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth();
	}

	/**
	 * Wraps the chips into lines greedily. Each child is placed after the previous one, and when
	 * the running width passes the available width it starts a new line below currentBtn, the
	 * first view of the current line. Example: with 300px available and widths 120, 120 and 100,
	 * the totals are 120, then 240, then 340, so the third view wraps and the total resets to 100.
	 */
	protected void RedrawLayout() {
		RelativeLayout cs = (RelativeLayout) findViewById(R.id.llCUACCList1);
		int availableWidth = cs.getMeasuredWidth() - (cs.getPaddingLeft() + cs.getPaddingRight());
		int rightLimit = availableWidth;
		int childLeft = 0;
		TextView previousBtn = null;
		TextView currentBtn = null;
		int requiredElementWidth = 0;
		int actualElementWidth = 0;
		int layoutTotalWidth = 0;

		if (cs.getChildCount() > 1) {
			currentBtn = (TextView) cs.getChildAt(0);

			for(int i = 0; i < cs.getChildCount(); i++) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// measure(0,0) measures without constraints, which gives each view its natural
				// width.
				cs.getChildAt(i).measure(0, 0);
				requiredElementWidth = cs.getChildAt(i).getMeasuredWidth();
				actualElementWidth = requiredElementWidth;

				if(i == 0){
					childLeft = actualElementWidth;
					layoutTotalWidth += childLeft;
				}else{
					childLeft = layoutTotalWidth + actualElementWidth;
					params.addRule(RelativeLayout.END_OF, cs.getChildAt(i-1).getId());

					if((childLeft) > rightLimit) {
						// does not fit: start a new line below the previous line's first view
						boolJustNewLine = true;
						previousBtn = currentBtn;

						if (i == cs.getChildCount() - 1) {
							// The last child is cast to EditText, so the input field must stay the
							// final child.
							currentBtn = (EditText) cs.getChildAt(i);
						} else {
							currentBtn = (TextView) cs.getChildAt(i);
						}

						params.removeRule(RelativeLayout.END_OF);
						layoutTotalWidth = 0 + requiredElementWidth;
					} else {
						boolJustNewLine = false;
						layoutTotalWidth = layoutTotalWidth + actualElementWidth;
					}

					if(previousBtn != null) {
						params.addRule(RelativeLayout.BELOW, previousBtn.getId());
					}
				}

				cs.getChildAt(i).setLayoutParams(params);
			}

			// New chips are added as GONE in add1RecAddress and become visible only here, after
			// they have been positioned.
			cs.getChildAt(cs.getChildCount() - 2).setVisibility(View.VISIBLE);//reveal receiver textview again.
		}

		// With one child or none the loop is skipped, so the width recorded is 0.
		intReceiverListTotalWidth = layoutTotalWidth;
	}

	protected void setEditTextPosition(){
		if (!boolJustNewLine) {
			RelativeLayout cs = (RelativeLayout) findViewById(R.id.llCUACCList1);
			int availableWidth = cs.getMeasuredWidth() - (cs.getPaddingLeft() + cs.getPaddingRight());
			int rightLimit = availableWidth;
			if (cs.getChildCount() > 1) {
				TextView previousBtn = null;
				TextView currentBtn = null;
				int childTop = 0;
				int requiredElementWidth = 0;
				int actualElementWidth = 0;

				previousBtn = (TextView) cs.getChildAt(cs.getChildCount() - 2);
				currentBtn = (EditText) cs.getChildAt(cs.getChildCount() - 1);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				currentBtn.measure(0, 0);
				requiredElementWidth = currentBtn.getMeasuredWidth();
				actualElementWidth = requiredElementWidth;

				// If the input field fits after the last chip it shares that chip's line, aligned
				// by topMargin; otherwise it drops below.
				if ((intReceiverListTotalWidth + actualElementWidth) > rightLimit){	//too wide, move to the next line
					params.addRule(RelativeLayout.BELOW, previousBtn.getId());
				}else {
					params.addRule(RelativeLayout.END_OF, previousBtn.getId());
					childTop = previousBtn.getTop();
					params.topMargin = childTop;
				}
				currentBtn.setLayoutParams(params);
			}
		}
	}

	private void add1RecAddress(String strText){

		final RelativeLayout cs = (RelativeLayout) findViewById(R.id.llCUACCList1);

		final TextView tvNewText = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(6, 0, 0, 0);
		tvNewText.setLayoutParams(params);
		tvNewText.setVisibility(View.GONE);

		// The id comes from the current time cast to int, so RelativeLayout rules can refer to
		// this chip.
		tvNewText.setId((int)System.currentTimeMillis());
		tvNewText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tapping an address removes it from the list
				intCUACCCount1--;
				RelativeLayout linearLayout = (RelativeLayout) v.getParent();
				linearLayout.removeView(v);
				cs.post(new Runnable() {
					@Override
					public void run() {
						RedrawLayout();
					}
				});
			}
		});


		tvNewText.setText(strText.trim());
		tvNewText.setBackground(getResources().getDrawable(R.drawable.csg_enabled_input_border));
		// Inserting at intCUACCCount1 keeps the chips ahead of the trailing receiver text view and
		// EditText that RedrawLayout expects at the end.
		cs.addView(tvNewText, intCUACCCount1++);	//add new text after the existing addresses

		// The redraw is posted so that it runs after the new view is attached and the container
		// has been measured.
		cs.post(new Runnable() {
			@Override
			public void run() {
				RedrawLayout();
			}
		});

		edtCUACC1.setText(" ");	//reset the input text.
	}

	/**
	 * boolReplace replaces the view's text; otherwise the clip is inserted at the cursor, which
	 * needs an EditText. Only the first clip item is used.
	 */
	public void paste(View view, boolean boolReplace) {
		int Sdk;
		Sdk = Build.VERSION.SDK_INT;

		// Below API 11 the older text-only clipboard service is used.
		if (Sdk < 11) { //ClipboardManager
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			if (clipboard.getText() != null) {
				if (boolReplace)
					((TextView)view).setText(clipboard.getText());
				else
					((EditText) view).getText().insert(((EditText) view).getSelectionStart(), clipboard.getText());
			}
		} else { // ClipDataManager
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
			ClipData clip = clipboard.getPrimaryClip();
			if (clip == null || clip.getItemCount() == 0)
				return;
			ClipData.Item item = clip.getItemAt(0);
			if (item.getText() != null){
				if (boolReplace)
					((TextView)view).setText(item.getText());
				else
					((EditText) view).getText().insert(((EditText) view).getSelectionStart(),item.getText());
			}
		}
	}
	// Option Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In edit mode RefreshPayment3 runs only after optionsMenu is set. In view-only mode the
		// print menu is inflated with its print and cancel items hidden.
		if (!_Global.boolPageViewOnly) {
			getMenuInflater().inflate(R.menu.menu_edit, menu);

			this.optionsMenu = menu0 = menu;

			RefreshPayment3();

			optionsMenu.findItem(R.id.action_lock).setVisible(false);
			setupEncrypt();
			setupHelpTip();
		}else{
			getMenuInflater().inflate(R.menu.menu_print, menu);

			menu.findItem(R.id.action_print)
							   .setVisible(false);
			menu.findItem(R.id.action_cancel)
							   .setVisible(false);
		}

		return true;
	}

	/**
	 * Saves by calling runAction with "save_trans".
	 */
	private void SaveTransactionWithNonTip() {
		runAction("save_trans");
	}

    /**
     * Dispatches menu items by id. Handled items return true; any id not matched falls through to
     * the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_about) {
            About();
            return true;
        }else if (id == R.id.action_done) {

            // Saving is only offered when the page is editable; in view-only mode a toast is shown
            // instead.
            if(!_Global.boolPageViewOnly) {

                // the device must use automatic time
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                }

                // Input validation must pass before the company start date is read or anything is
                // saved.
                if (ValidateInput()) {

                    dbCompany dbC = new dbCompany(this);
                    String checkCompStartDate = dbC.getStartDateSystem();
                    dbC.close();

                    TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);
                    // Converts the displayed act date into the database date format, so it can be
                    // compared with the stored company start date.
                    String sactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                    // The save happens only when the company start date lies before the act date;
                    // otherwise warrningDate shows the lock warning and nothing is written.
                    if (new ValidateFuction(this).date1BeforDate2(checkCompStartDate, sactDate)) {

                        SaveTransactionWithNonTip();

                        // The OK button is enabled again only after a save has gone through.
                        showButtonOK(true);

                    } else {
                        //แจ้งตัว lock alert.
                        warrningDate();
                    }

                }

            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if(id == R.id.action_clear) {

            if(!_Global.boolPageViewOnly) {
                ClearAllItemWithTip();
            } else {
                Toast.makeText(this,"Page View Only",Toast.LENGTH_SHORT).show();
            }

            return true;
        } else if(id == R.id.action_helptip) {

            // One listener serves both buttons: positive stores 0 and negative stores 1. The value
            // is saved per user email in dbCookie and also in _Global, so it lasts and takes
            // effect at once, and setupHelpTip then reapplies it.
            DialogInterface.OnClickListener onClickListener = new
                    DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dbCookie dbC = new dbCookie(ctx);
                            int i = 0;
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    i = 0;
                                    dbC.setHelpTip(_Global.getUserEmail(), i);
                                    _Global.setHelpTip(i);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    i=1;
                                    dbC.setHelpTip(_Global.getUserEmail(), i);
                                    _Global.setHelpTip(i);
                                    break;
                            }

                            setupHelpTip();
                        }
                    };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", onClickListener)
                    .setNegativeButton("ไม่เตือน", onClickListener).show();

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

            // Builds the output dialog from a layout with four radio buttons: picture, print, save
            // and share.
            LayoutInflater layoutInflaterAndroid = getLayoutInflater();
            View mView = layoutInflaterAndroid.inflate(R.layout.alert_dialog_file, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(mView);

            final RadioButton rdPicture = (RadioButton) mView.findViewById(R.id.rdPicture);
            final RadioButton rdPrint = (RadioButton) mView.findViewById(R.id.rdPrint);
            final RadioButton rdSave = (RadioButton) mView.findViewById(R.id.rdSave);
            final RadioButton rdShare = (RadioButton) mView.findViewById(R.id.rdShare);

            alertDialogBuilder.setPositiveButton(android.R.string.yes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {

                            boolean bPrint = rdPrint.isChecked();
                            boolean bSave = rdSave.isChecked();
                            boolean bShare = rdShare.isChecked();

                            // The picture option selects "jpg"; anything else selects "pdf".
                            String sFileType = "";
                            if (!rdPicture.isChecked()) {
                                sFileType = "pdf";
                            } else {
                                sFileType = "jpg";
                            }

                            //1. print
                            if (bPrint == true)
                                loadFileFromserver(0, sFileType);

                            //2. save
                            if (bSave == true)
                                loadFileFromserver(1, sFileType);

                            //3. share
                            if (bShare == true)
                                loadFileFromserver(2, sFileType);
                        }
                    });
            alertDialogBuilder.setNegativeButton(android.R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            alertDialogBuilder.show();

        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        } else if (id == R.id.action_cancel) {

            // Cancelling is only handled in view-only mode, that is, for a document already shown
            // from storage.
            if (_Global.boolPageViewOnly) {

                dbBUYBill dbPOS = new dbBUYBill(this);
                Cursor crHead = dbPOS.getPOSHead();
                // With no head row, the else branch below shows a message whose positive button
                // only dismisses it.
                if (crHead.getCount() > 0) {
                    crHead.moveToFirst();
                    final String sHeadNum = crHead.getString(crHead.getColumnIndex("s_buy_lay_head_inumber"));
                    crHead.getString(crHead.getColumnIndex("s_req_cancel"));
                    crHead.getString(crHead.getColumnIndex("s_req_closed"));
                    String sREFBYList = crHead.getString(crHead.getColumnIndex("s_ref_by_list"));
                    String sACDC = crHead.getString(crHead.getColumnIndex("s_addchgdelcancel"));

                    // Null columns are turned into empty strings so the equalsIgnoreCase and
                    // isEmpty checks below cannot throw.
                    if (sREFBYList == null) {sREFBYList = "";}
                    if (sACDC == null) {sACDC = "";}

                    String gid = crHead.getString(crHead.getColumnIndex("s_gid"));
                    // The status is looked up by the head row's gid. Only the value "50" opens the
                    // cancel dialog; any other status shows nothing.
                    String serv_posStatus = dbPOS.getPosByGID(gid);
                    if (serv_posStatus == null) {serv_posStatus="";}

                    // The cursor can be closed here because every value the dialog needs has
                    // already been copied into locals.
                    crHead.close();

                    if(serv_posStatus.equalsIgnoreCase("50")) {

                        String yes = ctx.getString(android.R.string.yes);
                        String sDetail1 = "";

                        // Three cases are handled. A document already marked close or cancel gets
                        // an information message only. A document listed in s_ref_by_list gets a
                        // relabelled positive button that closes it. Any other document is offered
                        // a plain cancel.
                        if(sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
                            sDetail1 = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        } else {
                            if(!sREFBYList.isEmpty()){
                                sDetail1 = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                yes = "ปิด";
                            } else {
                                sDetail1 = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }

                        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.alert_dialog_warning, null);
                        AlertWarningDialog alertD = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

                        alertD.setsDetail1(sDetail1);
                        alertD.setShowImage(false);
                        alertD.setTextFromDb();

                        // Final copies are made so the anonymous listener below can read them.
                        final String sRefList = sREFBYList;
                        final String sACDC2 = sACDC;
                        alertD.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // For a document already closed or cancelled, the positive button
                                // does nothing beyond closing the dialog. Otherwise a non-empty
                                // reference list leads to ClosePos and state "close", and an empty
                                // one leads to CancelPos and state "cancel".
                                String sState = "close";
                                if(sACDC2.equalsIgnoreCase("close") || sACDC2.equalsIgnoreCase("cancel")){

                                } else {

                                    dbBUYBill dbBill = new dbBUYBill(ctx);
                                    if (!sRefList.isEmpty()) {
                                        //cancel ไม่ได้
                                        //อ้างอิงไปแล้ว สั่งปิดได้
                                        dbBill.ClosePos(sHeadNum);
                                        sState = "close";

                                    } else {
                                        dbBill.CancelPos(sHeadNum);
                                        sState = "cancel";
                                    }

                                    // The caller receives the outcome as the "status" extra on the
                                    // returned intent, with RESULT_OK, and this screen then
                                    // finishes.
                                    getIntent().putExtra("status", sState);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });

                        alertD.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        alertD.show();

                    }

                } else {

                    // The else branch runs when no head row exists; the message is informational
                    // and the only button dismisses it.
                    String yes = ctx.getString(android.R.string.yes);             //get value
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.alert_dialog_warning, null);
                    AlertWarningDialog alertD = new AlertWarningDialog(ctx, "ALERT_DOC_CANCEL", view);

                    alertD.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alertD.setShowImage(false);
                    alertD.setTextFromDb();

                    alertD.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertD.show();
                }
            }
        }

        // Only ids not handled above reach this call.
        return super.onOptionsItemSelected(item);
    }

    ///////////////PAGE FILE FUNCTION//////////////////
    private boolean loadFileFromserver(int iStatus, String format){

        if(_Global.boolPageViewOnly) {
            dbBUYBill dbPOS = new dbBUYBill(this);
            Cursor crItems = dbPOS.getPOSItemsView();

            if (crItems.getCount() > 0) {
                // The internal number from the items cursor becomes the document code that
                // genInvJPG receives.
                String sInvNum = crItems.getString(crItems.getColumnIndex("s_buy_lay_item_head_internal_number"));

                Cursor crHead = dbPOS.getPOSHead();
                if (crHead.getCount() > 0) {

                    String sGID = crHead.getString(crHead.getColumnIndex("s_gid"));

                    RequestDocumentCloudPrint req = new RequestDocumentCloudPrint();
                    req.setiStatus(iStatus);
                    if(format.equalsIgnoreCase("jpg")) {
                        genInvJPG(sGID, sInvNum);
                    }
                }
            }
        } else {

            if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                return true;
            }

            dbCompany dbC = new dbCompany(this);
            String checkCompStartDate = dbC.getStartDateSystem();
            dbC.close();

            TextView textXSactDate = (TextView)findViewById(R.id.textXSactDate);
            String sactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

            if(new ValidateFuction(this).date1BeforDate2(checkCompStartDate, sactDate)){

                SaveTransactionWithTip();

                showButtonOK(true);

            } else {
                //แจ้งตัว lock alert.
                warrningDate();
            }
        }

        return true;
    }

    /**
     * Slashes are removed only for the display name, so for example "A/01" becomes "A01", while
     * doccode keeps "A/01". The reference type is always "POM".
     */
    private void genInvJPG(String layHeadGID, String docCode) {
        String s_final_ref = docCode;
        s_final_ref = s_final_ref.replace("/","");

        Intent intent = new Intent(BUYBillActivity.this, PrinterBillLayoutActivity.class);
        intent.putExtra("s_gid", layHeadGID);
        intent.putExtra("s_file_display_name", s_final_ref);
        intent.putExtra("doccode", docCode);
        intent.putExtra("s_ref_type", "POM");

        startActivity(intent);
    }

    /**
     * Reads the stream line by line and appends "\n" after each line, so input "a\nb" comes back
     * as "a\nb\n". It closes the reader and lets I/O exceptions propagate to the caller.
     */
    public static String convertStreamToString(InputStream is)
            throws Exception {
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
     * Opens the file at the given path, reads it through convertStreamToString, then closes the
     * input stream; a missing file throws before anything is read.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * The normal back handling runs first, and then dbBUYBill.resetView is called every time this
     * screen is left by back.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dbBUYBill dbPOS = new dbBUYBill(this);
        dbPOS.resetView();
    }

    private void SignIn(){
        Intent intent = new Intent(BUYBillActivity.this, SignInActivity.class);
        startActivity(intent);
    }

    private void SignUp(){

        Intent intent = new Intent(BUYBillActivity.this, SignUpActivity.class);
        startActivity(intent);
    }

    /**
     * Signs out through CsgProviderHelper and then opens MainActivity.
     */
    private void SignOut(){
        CsgProviderHelper providerHelper = new CsgProviderHelper();
        providerHelper.SignOut(this);
        Intent intent = new Intent(BUYBillActivity.this, MainActivity.class);
        startActivity(intent);
    }

    private void About(){
        startActivity(new Intent(this,AboutActivity.class));
    }

    /**
     * Opens the barcode scanner's store listing through a market URI; on a device with no app able
     * to handle that URI, startActivity throws ActivityNotFoundException.
     */
    private void InstallZXingFromPlayStore() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.google.zxing.client.android"));
        startActivity(i);
    }

    public void ClickCustomerLookup(View view) {
        Toast.makeText(getApplicationContext(),"customer lookup", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Actions Payments
    public void onClickBigChangeAmt(View view) {
        if (dReceivedAmt == 0) {
            // nothing received yet, nothing to clear
        } else {
            clearChangeAmt();
            clearEditCash();
            showBigChange();
            showButtonOK(true);
        }
    }



    /**
     * Resets only the banknote counts and dReceivedAmt; dReceivedCashAmt and dReceivedCreditAmt
     * are left untouched.
     */
    public void clearChangeAmt() {
        iReceived1000 = 0;
        iReceived500  = 0;
        iReceived100  = 0;
        iReceived50   = 0;
        iReceived20   = 0;
        dReceivedAmt  = 0;
    }

    /**
     * dReceivedAmt is zeroed only when the cash field actually had text.
     */
    private void clearEditCash() {
        EditText ed_money  = (EditText) findViewById(R.id.editMoney);
        if (!ed_money.getText().toString().isEmpty()) {
            ed_money.setText("");
            dReceivedAmt = 0;
        }
    }

    /**
     * Example: two 1000 notes and one 100 note give 2*1000 + 1*100 = 2100.
     */
    private void calBank() {
        dReceivedAmt = (iReceived1000 * 1000) + (iReceived500 * 500) + (iReceived100 * 100) + (iReceived50 * 50) + (iReceived20 * 20);
    }

    /**
     * Every banknote button follows the same sequence: count the note, rebuild the amount from the
     * counts, refresh the change and the totals, then disable OK. In view-only mode it only shows
     * a toast.
     */
    public void onClick1000(View view) {
        if(!_Global.boolPageViewOnly) {
            iReceived1000++;
            dReceivedAmt += 1000;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick500(View view) {

        if(!_Global.boolPageViewOnly) {

            iReceived500++;
            dReceivedAmt += 500;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick100(View view) {

        if(!_Global.boolPageViewOnly) {

            iReceived100++;
            dReceivedAmt += 100;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick50(View view) {

        if(!_Global.boolPageViewOnly) {

            iReceived50++;
            dReceivedAmt += 50;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    public void onClick20(View view) {

        if(!_Global.boolPageViewOnly) {

            iReceived20++;
            dReceivedAmt += 20;
            calBank();
            showBigChange();
            showTotal();
            showButtonOK(false);

        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Example with both boxes checked and 500 due: cash of 300 makes credit 200, received 500 and
     * change 0, so "0.00" is shown. Cash of 700 makes credit 0 and change 200. With credit checked
     * alone, 500 due and 800 credit, the credit is capped at 500 and the change set to 0. With
     * cash alone, the change is simply cash plus credit minus the amount due.
     */
    public void showBigChange() {

        dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
        dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

        //add radio checked
        CheckBox checkCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox checkCredit = (CheckBox) findViewById(R.id.radioCredit);

        boolean bChecked_Cash = checkCash.isChecked();
        boolean bChecked_Credit = checkCredit.isChecked();

        final EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);

        //--------เงื่อนไขเพิ่มการ
        if (bChecked_Cash && bChecked_Credit) {

            // credit covers whatever the cash does not
            if(dReceivedCashAmt<=dTotalDiffDeposit) {
                // Credit fills exactly the gap left by cash, so the payment adds up to the amount
                // due.
                dReceivedCreditAmt = dTotalDiffDeposit - dReceivedCashAmt;
            } else if (dReceivedCashAmt>dTotalDiffDeposit) {
                dReceivedCreditAmt = 0;
            }

            dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            CsgProviderHelper helper = new CsgProviderHelper();
            editMoneyCredit.setText(helper.Format(1, dReceivedCreditAmt));

        } else {
            // credit only
            if (bChecked_Credit) {
                if (dChangeAmt>0) {
                    dReceivedCreditAmt = dTotalDiffDeposit;
                    dReceivedAmt = dReceivedCashAmt + dReceivedCreditAmt;
                    dChangeAmt = 0;

                    CsgProviderHelper helper = new CsgProviderHelper();
                    editMoneyCredit.setText(helper.Format(1, dReceivedCreditAmt));
                }
            }
        }
        //-----------------end---------------------

        TextView bigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

        // A shortfall gives a negative change, and that is shown as "0.00" too.
        if (dChangeAmt > 0) {

            CsgProviderHelper helper = new CsgProviderHelper();
            bigChangeAmt.setText(helper.Format(1, dChangeAmt));
        } else {
            bigChangeAmt.setText("0.00");
        }
    }

    ///////////////SCAN////////////////////////////////////////
    public void ClickProductLookup(View view) {
        Toast.makeText(getApplicationContext(),"product lookup", Toast.LENGTH_LONG).show();
    }

    public void ClickPaymentLookup(View view) {
        Toast.makeText(getApplicationContext(),"payment lookup", Toast.LENGTH_LONG).show();
    }

    public void onClickScanProdBarcode(View view) {
        if(!_Global.boolPageViewOnly) {
            ScanProdBarcode();
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets scan mode 2 for product barcodes before starting the scanner with this activity.
     */
    public void ScanProdBarcode() {
        iSCAN=2;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    ///////////////TOTAL Badges function///////////////////
    public void onClickTotal(View view) {
        // Toggles the totals panel. INVISIBLE is treated like GONE, so either one becomes VISIBLE
        // with the "reduce" icon, and a visible panel becomes GONE with the "expand" icon.
        ImageView totalReduce = (ImageView) findViewById(R.id.imgTotalLookup);
        RelativeLayout relTotal_layout = (RelativeLayout) findViewById(R.id.rlTotal);
        if (relTotal_layout.getVisibility() != View.INVISIBLE && relTotal_layout.getVisibility() != View.GONE) {
            relTotal_layout.setVisibility(View.GONE);
            totalReduce.setImageResource(R.drawable.expand);
        } else {
            relTotal_layout.setVisibility(View.VISIBLE);
            totalReduce.setImageResource(R.drawable.reduce);
        }
        relTotal_layout.requestLayout();
    }

    //////////////MEMBER String function//////////////////

    public void onClickMemberDetails(View view) {
        if(!_Global.boolPageViewOnly) {
            // Passes null in place of a View.
            OnclickCusMetro(null);
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickMemberDetailsQR(View view) {
        if(!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickScanCustomerBarcode(View view) {
        if(!_Global.boolPageViewOnly) {
            ScanCustomerBarcode();
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets scan mode 3 for customer barcodes before starting the scanner.
     */
    public void ScanCustomerBarcode() {
        iSCAN=3;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickCustomerDetails(View view) {
        if(!_Global.boolPageViewOnly) {
            // A new handler replaces any earlier one on each call. The no-argument Handler
            // constructor binds it to the calling thread's Looper, which is the main thread for a
            // click.
            mHandlerCustomer = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };

            TextView txtMen_Barcode = (TextView) findViewById(R.id.textMemBarcode);
            TextView txtCustomer_Barcode = (TextView) findViewById(R.id.textCusCode);
            TextView txtCus_TaxID = (TextView) findViewById(R.id.textCusTaxID);
            TextView txtCus_Name = (TextView) findViewById(R.id.textCusName);
            TextView txtCus_Branch = (TextView) findViewById(R.id.textCusBranch);
            TextView txtCus_BranchName = (TextView) findViewById(R.id.textCusBranchName);
            TextView txtCus_ContactID = (TextView) findViewById(R.id.textCusContactID);

            // Every field is trimmed, so values made only of spaces arrive in the dialog as empty
            // strings.
            String mem_barcode = txtMen_Barcode.getText().toString().trim();
            String cus_barcode = txtCustomer_Barcode.getText().toString().trim();
            String cus_tax_id = txtCus_TaxID.getText().toString().trim();
            String cus_name = txtCus_Name.getText().toString().trim();
            String cus_branch = txtCus_Branch.getText().toString().trim();
            String cus_branch_name = txtCus_BranchName.getText().toString().trim();
            String cus_contact_id = txtCus_ContactID.getText().toString().trim();

            // pass the customer fields to the details dialog
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("mem_barcode", mem_barcode);
            dialogArgs.putString("cus_barcode", cus_barcode);
            dialogArgs.putString("cus_name", cus_name);
            dialogArgs.putString("cus_tax_id", cus_tax_id);
            dialogArgs.putString("cus_branch", cus_branch);
            dialogArgs.putString("cus_branch_name", cus_branch_name);
            dialogArgs.putString("cus_contact_id", cus_contact_id);

            getCustomerDetailsDialog(dialogArgs);
        } else {
            Toast.makeText(getApplicationContext(),"Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Works out the next running document number and writes the date, ref type, book and running
     * number into the header views. It may run twice: once with local data, and again from
     * requestData's callback after the server answers.
     */
    private void ResetXSactRunning() {
        dbCookie dbuyc = new dbCookie(this);

        // CsgProviderHelper is configured through static calls, so these settings apply to every
        // later Format call on this screen, including those in RefreshHeader and RefreshPayment.
        CsgProviderHelper.setDecimalDigit(2, 2, 0);
        CsgProviderHelper.resetAmtToSmartFormat(true);

        strToday = _Global.CurrentInputDate(0);

        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbuyc.getMobileRefType("PL");
        strXSactBook = dbuyc.getXSactBook(strMobilePosRefType);
        // -1 means no running number is known.
        int iXSactRunning = -1;
        dbBUYBill dp = new dbBUYBill(this);

        String strHardwareNumber = _Global.getHardwareNumber();
        // A hardware number of "--" is replaced by "1", so the suffix shown after the dash always
        // ends in a digit.
        if(strHardwareNumber.equalsIgnoreCase("--")) {
            strHardwareNumber = "1";
        }
        // For example, a ref type "PL" with book "01" gives the prefix "PL01/1".
        String strPrefix = strMobilePosRefType + strXSactBook + "/" + "1";

        // The highest running number held in the local database for this prefix, book and suffix.
        iXSactRunning = dp.getXsactRunning(strPrefix, strXSactBook, strXSactSuffix);

        // The "DocRuning" preferences hold the "PLRuning" counter and the "UsePLRuning" flag.
        // getInt returns -1 when no counter has been stored yet.
        SharedPreferences sp = getSharedPreferences("DocRuning", MODE_PRIVATE);
        int iRuning = sp.getInt("PLRuning", -1);
        // With no stored counter, a server request is started, but this pass still goes on to show
        // the local database value. The number is worked out again once the reply arrives.
        if (iRuning == -1) {
            // Total refresh
            String strSuffixHardware = strXSactSuffix + strHardwareNumber;
            String strRefType = dbuyc.getMobileRefType("POS");
            strXSactBook = dbuyc.getXSactBook(strRefType);
            String strPrePrefixSummary = "";

            // idx keeps a comma off the front of the list. For example, ref codes "A" and "B" with
            // book "X" and suffix "S" give "AX/S,BX/S".
            int idx = 0;
            for(String refCode : _gb.sRefTypes) {
                // The book is looked up for strRefType rather than refCode, so every entry gets
                // the same book and only the leading code differs.
                String t = dbuyc.getXSactBook(strRefType);
                String tmp = refCode + t + "/" + strXSactSuffix;
                if(idx == 0) {
                    strPrePrefixSummary = tmp;
                } else {
                    strPrePrefixSummary = strPrePrefixSummary + "," + tmp;
                }
                idx ++;
            }
            requestData(strPrePrefixSummary);
        } else {
            boolean boolUsePLRunning = false;
            // When UsePLRuning is true, the local database value is used unchanged.
            boolUsePLRunning = sp.getBoolean("UsePLRuning", false);

            // The stored counter is advanced by one, and the larger of it and the database value
            // is used. For example, stored 100005 with database 100003 gives 100006, while
            // database 100010 gives 100010.
            if(!boolUsePLRunning) {
                ++iRuning;
                if(iXSactRunning > iRuning) {
                    iRuning = iXSactRunning;
                }
                iXSactRunning = iRuning;
            }
        }

        // Any value from 0 to 99999 is raised to 100001, so numbering starts at 100001 (for
        // example, 0 or 57 both become 100001). -1 passes through unchanged, and so does 100000.
        if(iXSactRunning >= 0 && iXSactRunning < 100000){
            iXSactRunning = 100001;
        }


        // The display form is the formatted running number, a dash, then the suffix and the
        // hardware number. For example, running 100001 with suffix "S" on hardware "1" gives
        // "100001-S1" if dfRunning adds no padding.
        String strRunning = dfRunning.format(iXSactRunning) + "-" + strXSactSuffix + strHardwareNumber;
        TextView tvXSactDate = (TextView)findViewById(R.id.textXSactDate);
        tvXSactDate.setText(strToday);
        TextView tvRefType = (TextView)findViewById(R.id.textRefType);
        TextView tvXSactBook = (TextView)findViewById(R.id.textXSactBook);
        TextView tvXSactRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView tvXSactSuffix = (TextView)findViewById(R.id.textXSactSuffix);

        tvRefType.setText(strMobilePosRefType);

        tvXSactBook.setText(strXSactBook);
        tvXSactRunning.setText(strRunning);
    }

    /**
     * Asks the server function s_get_last_doc_number_v2 for the last document numbers under the
     * given comma-separated prefixes. The user email and org code go in as a JSON string, and the
     * method then polls for the reply on the main thread.
     */
    public void requestData(String strPrefix){
        JSONObject jManageLocationMain = new JSONObject();

        // A failed put is ignored, so the request is still sent with whatever fields were added.
        try {
            jManageLocationMain.put("s_cuacc",_Global.getUserEmail());
            jManageLocationMain.put("s_orgcode",_Global.getOrgCode());
        }catch(JSONException jserr){
        }

        String strRemark = jManageLocationMain.toString();

        final Bundle ParentData = new Bundle();
        ParentData.putString("s_prefix", strPrefix);
        ParentData.putString("s_company",_Global.getCompanyCode());
        ParentData.putString("s_function","s_get_last_doc_number_v2");
        ParentData.putString("s_get_last_doc_number",strRemark);
        // Passed to DownloadingContinue along with the bundle and the message text.
        int MessageTimeoutSecond = 15;

        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
        rr.DownloadingContinue(this, ParentData,
                "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23",
                MessageTimeoutSecond);
        // The handler runs on the main looper, so ResetXSactRunning can touch views from inside
        // the callback. Polling happens every 300 ms until rr reports completion or an error.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(rr.isComplete ){
                    JSONObject jResult = rr.jResult;

                    // The reply must be handed to setRunning before ResetXSactRunning recomputes
                    // the number, so these two calls must stay in this order.
                    rr.setRunning(jResult, getApplicationContext());
                    ResetXSactRunning();

                } else if (rr.isError()) {
                    // On error the activity closes only when rr.isClose() is true. Otherwise
                    // polling just stops and the screen stays open.
                    if (rr.isClose()) {
                        finish();
                    }
                } else {
                    // Neither done nor failed, so the same runnable is queued again after 300 ms.
                    handler.postDelayed(this, 300);
                }
            }
        });
    }

    /**
     * Picks the editable payment row (getPosPayment) or the view-only one (getPosPaymentView)
     * according to _Global.boolPageViewOnly, and shows details for the first row. An empty cursor
     * hides the whole payment zone.
     */
    private void RefreshPayment(){

        dbBUYBill dp = new dbBUYBill(this);

        if(!_Global.boolPageViewOnly){
            Cursor curPayment = dp.getPosPayment();
            TextView tvpayType = (TextView)findViewById(R.id.payType);
            TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
            TextView DetailPay = (TextView)findViewById(R.id.Detailpay);
            TextView txtotp = (TextView)findViewById(R.id.txtotp);
            TextView DetailPay2 = (TextView)findViewById(R.id.Detailpay2);
            EditText editMoney = (EditText)findViewById(R.id.editMoney);
            if(curPayment.getCount() > 0) {
                // Load the data

                curPayment.moveToFirst();

                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.VISIBLE);
                RelativeLayout rlbank =  (RelativeLayout) findViewById(R.id.rlbank);

                String strPayType = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_payment_type"));
                String strCreditCard = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_credit_card"));
                String strIDCard = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_id_card"));
                String strOTPPromptPay = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_otp_promptpay"));
                // Null columns become empty strings so the switch below cannot throw, which
                // switching on a null String would do. An empty type is then shown as "Cash".
                if(strPayType == null) {
                    strPayType = "";
                }
                if (strCreditCard == null) {
                    strCreditCard = "";
                }
                if (strIDCard == null) {
                    strIDCard = "";
                }
                if (strOTPPromptPay == null) {
                    strOTPPromptPay = "";
                }
                if(strPayType.isEmpty()){
                    strPayType = "Cash";
                }
                tvpayType.setText(strPayType);
                // "CreditCard" shows only the card detail, and "PromptPay" shows the ID and OTP
                // lines. Any other type hides both detail lines and shows the editMoney cash
                // field.
                switch (strPayType) {
                    case "CreditCard": {
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        DetailPay.setText(strCreditCard);
                        DetailPay2.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    }
                    case "PromptPay":{
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");

                        DetailPay.setText(strIDCard);
                        DetailPay2.setText(strOTPPromptPay);
                        DetailPay2.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        break;
                    }
                    default: {

                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        DetailPay.setText("");
                        DetailPay2.setText("");
                        rlbank.setVisibility(View.GONE);
                        editMoney.setVisibility(View.VISIBLE);
                        break;
                    }


                }

            }else{
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);

            }

        }else {
            Cursor curPayment = dp.getPosPaymentView();

            if (curPayment.getCount() > 0) {
                // Load the data

                curPayment.moveToFirst();
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                RelativeLayout rlbank =  (RelativeLayout) findViewById(R.id.rlbank);
                reczonePayment.setVisibility(View.VISIBLE);

                TextView tvpayType = (TextView)findViewById(R.id.payType);
                TextView txtcredit = (TextView)findViewById(R.id.txtcredit);
                TextView DetailPay = (TextView)findViewById(R.id.Detailpay);
                TextView txtotp = (TextView)findViewById(R.id.txtotp);
                TextView DetailPay2 = (TextView)findViewById(R.id.Detailpay2);
                EditText editMoney = (EditText)findViewById(R.id.editMoney);

                String strPayType = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_payment_type"));
                String strCreditCard = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_credit_card"));
                String strIDCard = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_id_card"));
                String strOTPPromptPay = curPayment.getString(curPayment.getColumnIndex("s_buy_lay_head_otp_promptpay"));
                // Only the view-only branch reads the cash amount and puts it back into editMoney.
                dReceivedAmt =curPayment.getDouble(curPayment.getColumnIndex("s_buy_lay_head_payment_cash"));


                CsgProviderHelper funtion = new CsgProviderHelper();
                String strPayment = CsgProviderHelper.Format(1,dReceivedAmt);
                editMoney.setText(strPayment);
                tvpayType.setText(strPayType);

                switch (strPayType) {
                    case "CreditCard": {
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        DetailPay.setText(strCreditCard);
                        DetailPay2.setVisibility(View.GONE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    }
                    case "PromptPay":{
                        txtcredit.setVisibility(View.VISIBLE);
                        txtotp.setVisibility(View.VISIBLE);

                        txtcredit.setText("ID:");
                        txtotp.setText("OTP:");

                        DetailPay.setText(strIDCard);
                        DetailPay2.setText(strOTPPromptPay);
                        DetailPay2.setVisibility(View.VISIBLE);
                        editMoney.setVisibility(View.GONE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    }
                    default: {
                        // Unlike the editable branch, the default case here also forces the
                        // payment type label visible.
                        tvpayType.setVisibility(View.VISIBLE);
                        txtcredit.setVisibility(View.GONE);
                        txtotp.setVisibility(View.GONE);
                        DetailPay.setText("");
                        DetailPay2.setText("");
                        editMoney.setVisibility(View.VISIBLE);
                        rlbank.setVisibility(View.GONE);
                        break;
                    }


                }


            } else {
                LinearLayout reczonePayment = (LinearLayout) findViewById(R.id.reczonePayment);
                reczonePayment.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Reads the first head row and fills the customer, discount, deposit, withholding and VAT
     * fields and views, then restores the three bill images. When the cursor is empty, nothing on
     * screen or in the fields changes.
     */
    private void RefreshHeader(){

        dbBUYBill dp = new dbBUYBill(this);

        Cursor HeadOrder = dp.getPosHead();

        if(HeadOrder.getCount() > 0){

            HeadOrder.moveToFirst();

            TextView tvmemBranch = (TextView)findViewById(R.id.textMemBarcode);

            TextView tvCusCode = (TextView)findViewById(R.id.textCusCode);
            TextView tvCusName = (TextView)findViewById(R.id.textCusName);
            TextView tvCusTaxID = (TextView)findViewById(R.id.textCusTaxID);
            TextView tvCusBranch = (TextView)findViewById(R.id.textCusBranch);
            TextView tvCusBranchName = (TextView)findViewById(R.id.textCusBranchName);
            TextView tvCusContactID = (TextView)findViewById(R.id.textCusContactID);
            String strMemberBarcode = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_member_barcode"));
            // Stored in the static sCode, then shown in both the member view and the hidden
            // customer code view.
            sCode= HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_code"));
            String strCusName = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_name"));
            String strCusTaxID = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_taxid"));
            String strCusBranch = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_branch"));
            String strCusBranchName= HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_branch_name"));
            String strCusContactID = HeadOrder.getString(HeadOrder.getColumnIndex("s_contact_id"));


            TextView textCusQrcode = (TextView)findViewById(R.id.textCusQrcode);
            String nameqrcode = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_gperson_qrcode"));
            textCusQrcode.setText(nameqrcode);
            // The QR code text is kept in a hidden view.
            textCusQrcode.setVisibility(View.GONE);

            String InvNumRef = HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_inv_ref_number"));
            EditText edtinvTextbill = (EditText)findViewById(R.id.editInv);
            edtinvTextbill.setText(InvNumRef);

            tvCusName.setText(strCusName);
            tvmemBranch.setText(sCode);
            tvCusCode.setText(sCode);
            tvCusCode.setVisibility(View.GONE);
            tvCusTaxID.setText(strCusTaxID);
            tvCusTaxID.setVisibility(View.GONE);
            tvCusBranch.setText(strCusBranch);
            tvCusBranch.setVisibility(View.GONE);
            tvCusBranchName.setText(strCusBranchName);
            tvCusBranchName.setVisibility(View.GONE);
            tvCusContactID.setText(strCusContactID);
            tvCusContactID.setVisibility(View.GONE);

            String strMainImg = HeadOrder.getString(HeadOrder.getColumnIndex("buy_lay_head_main_image_data"));
            String strCusImg = HeadOrder.getString(HeadOrder.getColumnIndex("buy_lay_head_customer_image_data"));
            String strTransImg = HeadOrder.getString(HeadOrder.getColumnIndex("buy_lay_head_transfer_image_data"));

            // Only the amount form of each discount goes into its edit box. The percent forms stay
            // in fields for onDiscountChange.
            dDiscountNumber = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_discount_number"));
            dDiscountPercent = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_discount_percent"));
            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            edtNumber.setText(CsgProviderHelper.Format(1,dDiscountNumber));

            dDiscountInvNumber = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_invoice_discount_number"));
            dDiscountInvPercent = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_invoice_discount_percent"));
            EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
            edtInvNumber.setText(CsgProviderHelper.Format(1,dDiscountInvNumber));

            // Slots 0, 1 and 2 take the main, customer and transfer images.
            setImgBillFromData(strMainImg, 0);
            setImgBillFromData(strCusImg,1);
            setImgBillFromData(strTransImg,2);



            dDepositBalance = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_deposit_balance"));
            dDeposit = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_deposit_total_paid_amt"));
            TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
            TextView txtDepBalance = (TextView) findViewById(R.id.txtDepBalance);

            txtDepBalance.setText(CsgProviderHelper.Format(1,dDepositBalance));
            textDepositNum.setText(CsgProviderHelper.Format(1,dDeposit));


            dWhtNumber = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_wht_amt"));
            dWhtPercent = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_wht_rate"));


            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            CheckBox chkInclude = (CheckBox) findViewById(R.id.CheckInclude);
            TextView textnumNoVat = (TextView) findViewById(R.id.txtNameVat);

            String strVatIncluded =  HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_vat_included"));
            dVATRate = HeadOrder.getDouble(HeadOrder.getColumnIndex("s_buy_lay_head_vat_rate"));

            String strVatType =  HeadOrder.getString(HeadOrder.getColumnIndex("s_buy_lay_head_vat_type"));
            RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);
            if(strVatType == null){strVatType="";}
            if(strVatIncluded == null){strVatIncluded="";}
            // VAT type "4" forces the rate to 0, clears boolInVat and hides the VAT choice and
            // rows. boolInclude keeps whatever value it had before.
            if(strVatType.equalsIgnoreCase("4")){
                //Vat-0%
                boolInVat = false;
                rdGroupVat.setVisibility(View.GONE);
                dVATRate = 0;
                TableRow rwVatTable = (TableRow) findViewById(R.id.rwVatTable);
                TableRow rwVatRate = (TableRow) findViewById(R.id.rwVatRate);
                rwVatTable.setVisibility(View.GONE);
                rwVatRate.setVisibility(View.GONE);
            }else{
                boolInVat = true;
                rdGroupVat.setVisibility(View.VISIBLE);
                // %.0f rounds half up, so a rate of 7 shows "VAT 7%" and 7.5 shows "VAT 8%".
                textVATRate.setText(String.format("VAT %.0f", dVATRate)+"%");

                RadioButton rdVatIN = (RadioButton) findViewById(R.id.rdVatIN);
                RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);

                // Only "N", in any case, means VAT is excluded. Null or any other value counts as
                // included. The checkbox is checked when VAT is excluded.
                if(strVatIncluded.equalsIgnoreCase("N")){
                    boolInclude = false;
                    chkInclude.setChecked(true);
                    rdVatOut.setChecked(true);
                }else{
                    boolInclude = true;
                    chkInclude.setChecked(false);
                    rdVatIN.setChecked(true);
                }
            }
            // Runs only after every amount field above is loaded, so the discount handling and
            // recalculation see this row's values.
            onDiscountChange();
            reCalculate();
        }
    }

    /**
     * Shows the llSCN row only for a non-empty input. Returns the items at even positions of the
     * comma list, each followed by a newline: "A1,x,B2,y" gives "A1\nB2\n". Null or empty input
     * splits into one empty item and returns "\n".
     */
    private String getInvNum(String getinv){
        LinearLayout llscanno = (LinearLayout) findViewById(R.id.llSCN);
        String messegeError = "";
        if (getinv == null) {
            getinv = "";
        }
        if(getinv.isEmpty()){
            llscanno.setVisibility(View.GONE);
            getinv = "";
        }else{
            llscanno.setVisibility(View.VISIBLE);
        }
        String[] txt = getinv.split(",");
        for(int i=0; i < txt.length; i++) {
            if(i%2==0) {
                messegeError += txt[i] + "\n";
            }
        }
        return messegeError;
    }

    /**
     * Decodes Base64 text with flags 0 into slot idx and marks that slot as having a picture. Null
     * or empty text leaves the slot as it was. Text that is not valid Base64 makes Base64.decode
     * throw IllegalArgumentException.
     */
    private void setImgBillFromData(String strImgData, int idx) {
        if(strImgData != null && !strImgData.isEmpty()) {
            if(strImgData != null) {
                byte[] arrayPhotoData = Base64.decode(strImgData,Base64.DEFAULT);
                img.set(idx, arrayPhotoData);
                boolChangeImg[idx] = true;
            }
        }
    }

    private void getCustomerDetailsDialog(Bundle bundle) {
        // Any open dialog tagged "dialog" is removed in the same transaction, so only one customer
        // dialog is ever on screen. The back-stack entry lets the back key dismiss it.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if(prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        int style = android.R.style.Theme_Holo_Light_Dialog;
        CustomerDetailDialog dnDiaFrg = CustomerDetailDialog.newInstance(0, style, bundle);

        dnDiaFrg.show(ft, "dialog");
    }

    /**
     * Sends the image to any app that handles the crop action, through a chooser. The result comes
     * back to onActivityResult with the CROPED_IMAGE_OK request code.
     */
    private void CropImage(Uri imageUri) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageUri, "image/*");
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // ZXing returns a non-null result only for its own request code, so the later requestCode
        // == 2 branch runs only for other callers.
        IntentResult codeScanner = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (codeScanner != null) {
            // Null contents means the user left the scanner without reading a code.
            if (codeScanner.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                if (iSCAN == 3) {
                if(resultCode == RESULT_OK){
                    String barcode = codeScanner.getContents();
                    String type = codeScanner.getFormatName();
                    // Accepts either a code that CrystalPosConstants recognises or any QR code; anything
                    // else is silently ignored in partner mode.
                    if(CrystalPosConstants.isBarcodeFormat(barcode,getApplicationContext())==1|| type.equalsIgnoreCase("QR_CODE")){
                        final dbPartner dbcus = new dbPartner(this);
                        if(type.equalsIgnoreCase("QR_CODE")){
                            // Looks up a stored link between this QR code and a partner for the
                            // current strXSactBook.
                            Cursor cQrcode = dbcus.getQrode(barcode,strXSactBook);
                            int cQrcode_count=0;
                            if(cQrcode != null)
                            {
                                cQrcode_count=cQrcode.getCount();
                            }
                            if(cQrcode_count==0){
                                // unknown QR code: let the user pick the partner, then link the code to it
                                Intent intent2 = new Intent(getApplicationContext(), CustomerMetro.class);
                                intent2.putExtra("SelectCustomer", "SelectMetroBUYBill");
                                intent2.putExtra("SecondSupplier", "Second");
                                intent2.putExtra("Qrcode", barcode);
                                startActivity(intent2);
                                // Handler() with no looper binds to the current (UI) thread, so
                                // the header refresh and the new QR-to-partner link happen only
                                // when the partner screen sends a message back.
                                mHandlerCustomerMetro = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        RefreshHeader();
                                        dbcus.insertQrode(barcode,sCode,strXSactBook);

                                    }
                                };
                                Toast.makeText(BUYBillActivity.this,"เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                            }else{
                                // The linked partner code from the QR table is used as the key for
                                // the partner detail lookup.
                                Cursor mCustDetail = dbcus.getCusDetail(cQrcode.getString(cQrcode.getColumnIndex("partner_qrcode_partner_code")),"Barcode");
                                if(mCustDetail == null){
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                }else{
                                    String s_gperson_code = mCustDetail.getString(mCustDetail.getColumnIndex("s_gperson_code"));
                                    String s_partner_name = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_name"));
                                    String s_partner_tax_id = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_tax_id"));
                                    String s_partner_branch = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_branch"));
                                    String s_partner_branch_name = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_branch_name"));
                                    String contact_id = mCustDetail.getString(mCustDetail.getColumnIndex(dbcus.CONTACT_ID));
                                    dbBUYBill dPB = new dbBUYBill(this);
                                    // The QR path passes the scanned code once more as an extra
                                    // trailing argument, which the plain barcode path below does
                                    // not do.
                                    dPB.updatePosHead(null,barcode, s_gperson_code, s_partner_name,
                                            s_partner_tax_id, s_partner_branch, s_partner_branch_name,
                                            null, contact_id,barcode);
                                    RefreshHeader();
                                }
                            }

                        }else{
                            Cursor mCustDetail = dbcus.getCusDetail(barcode,"Barcode");
                            if(mCustDetail == null){
                                Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                            }else{
                                String s_gperson_code = mCustDetail.getString(mCustDetail.getColumnIndex("s_gperson_code"));
                                String s_partner_name = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_name"));
                                String s_partner_tax_id = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_tax_id"));
                                String s_partner_branch = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_branch"));
                                String s_partner_branch_name = mCustDetail.getString(mCustDetail.getColumnIndex("s_partner_branch_name"));
                                String contact_id = mCustDetail.getString(mCustDetail.getColumnIndex(dbcus.CONTACT_ID));
                                dbBUYBill dPB = new dbBUYBill(this);
                                dPB.updatePosHead(null,barcode, s_gperson_code, s_partner_name, s_partner_tax_id, s_partner_branch, s_partner_branch_name, null, contact_id);
                                RefreshHeader();
                            }
                        }
                        // Closes the partner database after either the QR or the barcode path has
                        // finished.
                        dbcus.close();
                    }
                }
                } else {
                    // handle scan result
                    String sku = codeScanner.getContents();
                    // Product mode: only codes that CrystalPosConstants accepts are looked up; others
                    // just show the raw content.
                    if (CrystalPosConstants.isBarcodeFormat(sku, getApplicationContext()) == 1) {
                        dbProduct dbp = new dbProduct(this);
                        Cursor mProdDetail = dbp.getProdDetail(sku, "Barcode");
                        // A scanned item always starts with quantity 1 and the cost price, since
                        // this is a purchase bill.
                        double xPrice = 0.0, dMainQTY = 1.0, xQTY = 1.0;
                        int iResult = 0;
                        String xPdcode = "", xPdname = "", xUnit = "", ProdType = "";

                        if (mProdDetail != null) {
                            iResult = mProdDetail.getCount();
                            mProdDetail.moveToFirst();
                            xPrice = mProdDetail.getDouble(mProdDetail.getColumnIndex("s_gprod_cost_price"));
                            xPdcode = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_code"));
                            xUnit = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_umpurch"));
                            xPdname = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_name"));
                        }
                        if (iResult > 0) {

                            String prod_for_sale = mProdDetail.getString(mProdDetail.getColumnIndex("s_prod_for_sale"));
                            // Only products whose s_prod_for_sale equals "1" are added; other
                            // known products only show a message.
                            if (prod_for_sale.equalsIgnoreCase("1")) {
                                ProdType = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_type"));
                                // item is avaliable in POS database
                                addItems(sku, xPdname, dMainQTY, xPrice, xPdcode, ProdType);
                            } else {
                                Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // don't have this item in POS database
                            Bundle parms = new Bundle();
                            parms.putString("barcode", sku);
                            parms.putString("pdname", xPdname);
                            parms.putString("price", CsgProviderHelper.Format(2, xPrice));
                            parms.putString("qty", CsgProviderHelper.Format(2, xQTY));
                            parms.putString("unit", xUnit);
                            parms.putString("code", xPdcode);
                            // Unknown code: the item form gets the current bill row count and a
                            // bundle with the code, empty name and unit, a price of 0 and a
                            // quantity of 1, both formatted by CsgProviderHelper.Format.
                            GetItemDetails(new dbBUYBill(this).getPosItemRowCount(), parms);
                        }
                        // Shown for both known and unknown codes once the format check passes.
                        Toast.makeText(this, "Scanned: " + codeScanner.getContents(), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(this, "Barcode fail: " + codeScanner.getContents(), Toast.LENGTH_LONG).show();
                    }

                }

            }
        } else if (requestCode == 2) {

            // Handles results from scanners that return SCAN_RESULT extras in the intent rather
            // than through the ZXing parser.
            if (resultCode == RESULT_OK) {

                String sku = intent.getStringExtra("SCAN_RESULT");
                intent.getStringExtra("SCAN_RESULT_FORMAT");

                if (CrystalPosConstants.isBarcodeFormat(sku, getApplicationContext()) == 1) {

                    dbProduct dbp = new dbProduct(this);
                    Cursor mProdDetail = dbp.getProdDetail(sku, "Barcode");
                    double xPrice =0.0, dMainQTY = 1.0, xQTY = 1.0;

                    int iResult = 0;
                    String xPdcode = "", xPdname = "", xUnit = "", ProdType = "";
                    if (mProdDetail != null) {
                        iResult = mProdDetail.getCount();
                        mProdDetail.moveToFirst();
                        xPrice = mProdDetail.getDouble(mProdDetail.getColumnIndex("s_gprod_cost_price"));
                        xPdcode = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_code"));
                        xUnit = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_umpurch"));
                        xPdname=mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_name"));
                    }
                    if (iResult > 0) {

                        String prod_for_sale = mProdDetail.getString(mProdDetail.getColumnIndex("s_prod_for_sale"));
                        if (prod_for_sale.equalsIgnoreCase("1")) {
                            ProdType = mProdDetail.getString(mProdDetail.getColumnIndex("s_gprod_type"));
                            // item is avaliable in POS database
                            addItems(sku, xPdname, dMainQTY, xPrice, xPdcode, ProdType);
                        } else {
                            Toast.makeText(this,"ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // don't have this item in POS database
                        Bundle parms = new Bundle();
                        parms.putString("barcode", sku);
                        parms.putString("pdname", xPdname);
                        parms.putString("price", CsgProviderHelper.Format(2, xPrice));
                        parms.putString("qty", CsgProviderHelper.Format(2, xQTY));
                        parms.putString("unit", xUnit);
                        parms.putString("code", xPdcode);
                        GetItemDetails(new dbBUYBill(this).getPosItemRowCount(), parms);

                    }
                }
                // Installed whenever the result is OK, even when the barcode failed the format
                // check, so the caller can keep scanning.
                mHandlerScanMore = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ScanProdBarcode();
                    }
                };
            }
        }
        // A plain if, not part of the chain above, so the item list is reloaded for request code 4
        // whatever the result code.
        if ( requestCode ==  4) {
            RefreshAllItems();
        }
        // Image and payment results are chosen in this order; if two request-code fields hold the
        // same value, only the earlier branch runs.
        if (resultCode == RESULT_OK)  {
            if (requestCode == SELECT_FILE) {
                Uri uri = intent.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uri);
                }
            }else if(requestCode == REQ_CODE_PICK_IMAGE){
                // A null intent skips the pick branch entirely, so the fileUri fallback only helps
                // when an intent came back without data.
                if(intent != null){
                    Uri uri = intent.getData();
                    if(uri == null){
                        uri = fileUri;
                    }
                    boolean iPath = true;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor;
                    try {
                        // If the MediaStore query throws, or returns null so that moveToFirst
                        // fails, iPath becomes false and the picture is decoded without the
                        // rotation check.
                        cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                    } catch (Exception e) {
                        iPath = false;
                    }

                    getTempFile();
                    // The thumbnail of this temporary file is used only when the URI is null and
                    // iPath is false.
                    String sfn = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";

                    System.out.println("path "+sfn);
                    Bitmap photoBitmap = null;
                    try {
                        photoBitmap = (new CsgProviderHelper()).getThumbNailByPath(sfn, 3);
                        if(iPath){
                            ImageBeforeCropActivity ib = new ImageBeforeCropActivity();
                            tmpBill = ib.checkRotate(uri,decodeUri(this,uri,350));
                            // The picture is shrunk, then grown in 1.2 steps until it is at least
                            // 700 pixels wide, so the view always gets a bitmap of usable width.
                            photoBitmap = upsizePic(resizePic(tmpBill,700),700);
                            image1.setImageBitmap(photoBitmap);
                        }else{
                            if(uri != null){
                                Bitmap bitmap = decodeUri(this,uri,350);
                                photoBitmap = upsizePic(resizePic(bitmap,700),700);
                                image1.setImageBitmap(photoBitmap);
                            }else if(photoBitmap != null){
                                photoBitmap = upsizePic(resizePic(photoBitmap,700),700);
                                image1.setImageBitmap(photoBitmap);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }



                }
            }else if (requestCode == CROPED_IMAGE_OK) {
                Uri uri = intent.getData();
                if(uri == null){
                    uri = fileUri;
                }
                Log.i("TAG", "Start Crop!!");
                intent.getExtras();
                Bitmap photoBitmap;


                try {
                    ImageBeforeCropActivity ib = new ImageBeforeCropActivity();
                    tmpBill = ib.checkRotate(uri,decodeUri(this,uri,350));
                    photoBitmap = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(photoBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Encodes whatever image1 currently shows, so if decoding failed above, the
                // previous picture is stored in img1 instead of the cropped one.
                BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                Bitmap bitmap = drawable.getBitmap();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 100 on the enlarged display bitmap, which replaces the smaller JPEG that
                // resizePic had put into img1.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                img1 = baos.toByteArray();
                boolChangeImg1 = true;

            } else if (requestCode == CAMERA_CAPTURE) {
                try {
                    // The camera URI is kept in the shared static fileUri so that later crop or
                    // pick results without a data URI fall back to this photo.
                    fileUri = CameraAndGallery.fileUri1;
                    ImageBeforeCropActivity ib = new ImageBeforeCropActivity();
                    Bitmap eBitmap = decodeUri(this, fileUri, 350);
                    tmpBill = ib.checkRotate(fileUri,eBitmap);
                    eBitmap = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(eBitmap);
                } catch (Exception e) {

                    Toast.makeText(this, "Image load failed", Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == QR_PAYMENT) {
                SaveTransaction();
            }else if ( iSCAN == 20 ) {
                if(resultCode == RESULT_OK){
                    String sku = codeScanner.getContents();
                    codeScanner.getFormatName();

                    GenWalletQrcode gwq = new GenWalletQrcode();
                    gwq.setQrcode(sku);
                    gwq.DecodeQrcode();

                    // Only wallet codes whose type id is "02" are accepted for payment.
                    if(!gwq.getTypeid().equalsIgnoreCase("02")){
                        Toast.makeText(this,"Type incorrect", Toast.LENGTH_LONG).show();
                    }else{
                        gwq.getWalletid();
                        String str = "";
                        dbWallet dW = new dbWallet(ctx);
                        // payWallet returns a status text in s_wallet_msg and the remaining
                        // balance in s_wallet_point.
                        ContentValues cv = dW.payWallet(gwq.getWalletid(),dTotalPaidAmt);
                        str = cv.getAsString("s_wallet_msg");
                        // The balance is shown with two decimals, for example 125.5 becomes
                        // "125.50".
                        String point = String.format("%.2f",cv.getAsDouble("s_wallet_point").doubleValue());
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                        // Pressing OK closes the whole bill screen, whatever message was shown.
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        });
                        alertDialog.setTitle(R.string.app_name);
                        alertDialog.setIcon(R.mipmap.ic_launcher);
                        // The transaction is saved only after a "success" status, and the balance
                        // message appears only if SaveTransaction returns more than 0; an unknown
                        // status shows a dialog with a title but no message.
                        if(str.equalsIgnoreCase("success")){
                            int iSave = SaveTransaction();
                            if(iSave > 0){
                                alertDialog.setMessage("ยอดเงินคงเหลือ "+point+" บาท");
                            }else{
                                alertDialog.setMessage("ทำรายการไม่สำเร็จ");
                            }

                        }else if(str.equalsIgnoreCase("not enough")){
                            alertDialog.setMessage("ยอดเงินคงเหลือไม่พอ");
                        }else if(str.equalsIgnoreCase("no data")){
                            alertDialog.setMessage("ไม่มี wallet นี้ในระบบ");
                        }
                        alertDialog.show();
                    }

                }
            }
        }
    }



    /**
     * Called from the layout's OK view; saves when no change is owed or when the change field is
     * blank, otherwise warns (for example, a dChangeAmt of -20 with text in the field shows the
     * warning).
     */
    public void onClickOK(View view) {
        TextView tChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);
        String s = tChangeAmt.getText().toString().trim();

        if (dChangeAmt >= 0 || s.isEmpty()) {
            final Handler handler = new Handler(Looper.myLooper());
            // The save runs after a 100 ms delay on the current thread's looper, not inside the
            // click callback itself.
            handler.postDelayed(SaveLoopRunnable, 100);
            // Hides the tapped view so it cannot start a second save while the first is pending.
            view.setVisibility(view.GONE);
        } else {
            warrningDialog();
        }

    }

    // shrinks the picture step by step until it is small enough; also keeps the JPEG bytes in img1
    private  Bitmap resizePic(Bitmap bitmap, int limit){
        // Repeats until the picture is at most 180,000 pixels; for example 2000x1500 is halved to
        // 1000x750, cut by 0.7 to 700x525, then by 0.9 to 630x472, and so on until 459x342.
        while (bitmap.getWidth() * bitmap.getHeight() > 180000) {
            int size = bitmap.getWidth() * bitmap.getHeight();
            if (size > 1000000) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.5),
                        (int) (bitmap.getHeight() * 0.5), true);
            } else if (size > 600000) {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.7),
                        (int) (bitmap.getHeight() * 0.7), true);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.9),
                        (int) (bitmap.getHeight() * 0.9), true);
                ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
                img1 = baos1.toByteArray();
                // Size in whole kilobytes plus 1: 150,000 bytes gives 146 + 1 = 147, which ends
                // the loop, while 153,600 bytes gives 151 and the loop continues.
                double imgSize = (img1.length / 1024 + 1);
                // The JPEG size check exists only in the 0.9 branch, so larger pictures are always
                // scaled at least down to 600,000 pixels before this early exit can happen.
                if (imgSize < 150) break;
            }
        }
        tmpBill = bitmap;
        return bitmap;
    }

    /**
     * Stretches the bitmap to exactly newWidth x newHeight without keeping its aspect ratio: a
     * 200x100 source drawn at (100,150) on a 400x400 canvas, scaled by 2 and 4 about (200,200),
     * fills 0..400 on both axes.
     */
    public Bitmap BITMAP_RESIZER(Bitmap bitmap,int newWidth,int newHeight) {
        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);


        float ratioX = newWidth / (float) bitmap.getWidth();
        float ratioY = newHeight / (float) bitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The offsets use integer halves of the source size, so an odd width or height shifts the
        // picture by half a source pixel before scaling.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));


        return scaledBitmap;
    }

    private Bitmap upsizePic(Bitmap bitmap,int limit){
        // Grows the bitmap by 1.2 until it reaches the width limit; for example 459 becomes 550,
        // then 660, then 792, which ends the loop.
        while (bitmap.getWidth() < limit) {
            double factor = 1.2;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor),
                    (int) (bitmap.getHeight() * factor), true);
        }
        return bitmap;
    }

    /**
     * A help-tip value of 0 means tips are on; this writes the opposite value for the current
     * user's email and swaps the menu icon to match.
     */
    private void SwitchHelpTip() {

        dbCookie dc = new dbCookie(this);

        int iHelpTip = 0;
        MenuItem menuItem = menu0.findItem(R.id.action_helptip);
        if (_Global.getHelpTip() == 0) {
            iHelpTip = 1;
            dc.setHelpTip(_Global.getUserEmail(), iHelpTip);

            menuItem.setIcon(this.getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();

        } else {
            iHelpTip = 0;
            dc.setHelpTip(_Global.getUserEmail(), iHelpTip);

            menuItem.setIcon(this.getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }

    }

    private void setupEncrypt(){

        dbCookies dc = new dbCookies(this);

        dc.getLockTrx();
        dc.close();

        // isLock is set to the opposite of the stored flag because SwitchEncrypt writes the state
        // opposite to isLock and then flips it, so the stored "1" or "0" is written back
        // unchanged.
        if(_gb.iEncryptTrx.equalsIgnoreCase("1")){
            isLock = false;
        }else{
            isLock = true;
        }
        SwitchEncrypt();

    }


    /**
     * A toggle: when isLock is false it stores "1" and shows the lock icon, otherwise it stores
     * "0" and shows the unlock icon, then it inverts isLock for the next tap.
     */
    private void SwitchEncrypt() {

        dbCookies dc = new dbCookies(this);
        MenuItem menuItem = menu0.findItem(R.id.action_lock);
        if (!isLock) {
            menuItem.setIcon(this.getResources().getDrawable(R.drawable.lock));
            dc.setString("is_encrypt","1");
            _gb.iEncryptTrx = "1";
        } else {
            menuItem.setIcon(this.getResources().getDrawable(R.drawable.unlock));
            dc.setString("is_encrypt","0");
            _gb.iEncryptTrx = "0";
        }
        dc.close();
        isLock = !isLock;

    }



    /**
     * Loads the user's stored help-tip setting into _Global and the menu icon, then installs the
     * handler that receives the user's answer from the help-tip screen.
     */
    private void setupHelpTip() {

        String ueid;
        ueid = _Global.getUserEmail();

        dbCookie dc = new dbCookie(this);
        int iHelpTip = dc.getHelpTip(ueid);
        MenuItem menuItem = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip);

        if (iHelpTip == 0) {
            menuItem.setIcon(this.getResources().getDrawable(R.drawable.info_96));

        } else {
            menuItem.setIcon(this.getResources().getDrawable(R.drawable.info_no_96));
        }
        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message object must be a Bundle holding CLICK and, for the action to run,
                // ACTION_CODE.
                Bundle parm = (Bundle) msg.obj;
                int click = parm.getInt("CLICK");

                // A click value of 2 turns the tip icon off and is then treated like 0, so the
                // requested action still runs.
                if (click == 2) {
                    click = 0;
                    MenuItem menuItem = menu0.findItem(R.id.action_helptip);
                    menuItem.setIcon(getResources().getDrawable(R.drawable.info_no_96));

                }
                if (click == 0) {

                    String actionCode = parm.getString("ACTION_CODE");
                    runAction(actionCode);
                }

            }
        };
    }


    /**
     * When tips are on, the action is only described, and it runs later through mHandlerHelpTip;
     * when tips are off, it runs at once.
     */
    private void RunByHelpTip(String _action, String clk, String exp, String cnf) {

        if (_Global.getHelpTip() == 0) {

            // helptip is OPEN
            if (_action == null) _action = "None";
            // Null texts are replaced by placeholder strings so that the help-tip screen always
            // receives all four keys.
            if (clk == null) clk = "Clicked on : ??";
            if (exp == null) exp = "That mean...";
            if (cnf == null) cnf = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", _action);
            bundleHelpTipSet.putString("CLICKED_ON", clk);
            bundleHelpTipSet.putString("EXPLAINATION", exp);
            bundleHelpTipSet.putString("CONFIRMATION", cnf);

            openHelpTip(bundleHelpTipSet);

        } else {

            // helptip not open
            runAction(_action);

        }

    }


    /**
     * Dispatches on the action code string; codes not listed here do nothing.
     */
    private void runAction(String _action) {

        switch (_action) {

            case "clear_1_item":
                Clear1Item();
                break;
            case "clear_all_item":
                ClearAllItem();
                break;

            case "save_trans":
                // Saving is allowed when no change is owed, or when the shortfall equals the
                // deposit difference, for example a change of -50 with a deposit difference of 50.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) {
                    final Handler handler = new Handler(Looper.myLooper());
                    handler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;

        }

    }

    /**
     * Removes any fragment already tagged "dialog" before showing the new tip, so only one tip is
     * on screen at a time; adding to the back stack lets Back dismiss it.
     */
    private void openHelpTip(Bundle encryptedData) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        HelpTipDialog.newInstance(this,
                mHandlerHelpTip,
                0,
                android.R.style.Theme_Holo_Light_Dialog,
                encryptedData
        ).show(ft, "dialog");
    }

    /**
     * The clicked view's tag holds the item sequence as a string. A help-tip setting of 0 sends
     * the delete through a tip dialog, and any other value deletes at once. A non-numeric tag
     * makes Integer.parseInt throw NumberFormatException.
     */
    public void onClickDeleteItem(View view) {
        Toast toast;
        if (!_Global.boolPageViewOnly) {
            String strTmpSeq = (String) view.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(strTmpSeq);
            } else {
                deleteItem(Integer.parseInt(strTmpSeq));
                toast = Toast.makeText(getApplicationContext(),
                        "Delete item " + strTmpSeq,
                        Toast.LENGTH_LONG);
                toast.show();
            }
        } else {
            toast = Toast.makeText(getApplicationContext(),
                    "Page View Only",
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void DeleteItemWithTip(String strTmpSeq) {
        // Saved here and read back by Clear1Item once the user confirms the clear_1_item tip.
        bundleHelpTipSet.putString("PARAM1", strTmpSeq); // Item Seq
        String strMessage = getString(R.string.helptips_click_delete_item);
        String strExplanation = getString(R.string.helptips_click_delete_item_exp);
        RunByHelpTip("clear_1_item", strMessage, strExplanation, null);
    }

    /**
     * Confirmed branch of the single-item delete; it relies on DeleteItemWithTip having stored
     * PARAM1. With PARAM1 "3" it calls deleteItem(3) and shows "Delete item 3".
     */
    private void Clear1Item() {
        String strTmpSeq = bundleHelpTipSet.getString("PARAM1");
        deleteItem(Integer.parseInt(strTmpSeq));
        Toast toast = Toast.makeText(getApplicationContext(),
                "Delete item " + strTmpSeq,
                Toast.LENGTH_LONG);
        toast.show();
    }

    private void ClearAllItemWithTip() {
        String strMessage = getString(R.string.helptips_click_delete_all_item);
        String strExplanation = getString(R.string.helptips_click_delete_all_item_exp);
        RunByHelpTip("clear_all_item", strMessage, strExplanation, null);
    }

    /**
     * Empties the items, clears the change amount, refreshes the big change display and re-enables
     * the OK button, in that order.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }

    /**
     * On the first call, when no firstTime key exists, asks whether tips should keep appearing.
     * Yes stores 0 and No stores 1 in both dbCookie and _Global; either answer then shows the
     * save_trans tip and calls setupHelpTip. Later calls show the save_trans tip straight away.
     */
    private void SaveTransactionWithTip() {
        SharedPreferences prefs = getSharedPreferences("HelpTip", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int firstTime = prefs.getInt("firstTime", -1);
        if (firstTime == -1) {
            // There was no preference called "firstTime"
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie dbCookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            dbCookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            RunByHelpTip("save_trans",
                                    getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            dbCookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip("save_trans",
                                    getString(R.string.helptips_click_save_transaction),
                                    getString(R.string.helptips_click_save_transaction_exp),
                                    null);
                            break;
                    }
                    setupHelpTip();
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The message and button labels are fixed strings rather than resources; the positive
            // button leads to help-tip value 0 and the negative one to value 1.
            builder.setMessage("แจ้งเตือน\n" +
                    "1.เมื่อทำการ save\n" +
                    "2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();
        } else {
            RunByHelpTip("save_trans",
                    getString(R.string.helptips_click_save_transaction),
                    getString(R.string.helptips_click_save_transaction_exp),
                    null);
        }
        // AlertDialog.show returns at once, so firstTime is committed before the user answers;
        // closing the dialog without choosing still keeps it from appearing again.
        editor.putInt("firstTime", 1);
        editor.commit();                    // Save the changes in SharedPreferences
    }

    /**
     * Returns false and shows a short toast when the received amount is less than dTempAmt. For
     * example, received 500 and dTempAmt 450 gives a change of 50 and true, while received 400
     * gives -50 and false. dChangeAmt is overwritten in both cases.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt < 0) {
            Toast toast = Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }

    /**
     * Three-way dialog keyed ALERT_DOC_START_DATE: yes continues to SaveTransactionWithTip, no
     * just closes, and edit opens Company2Activity before closing.
     */
    private void warrningDate(){
        View h = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog wdd = new AlertWarningDialog(this, "ALERT_DOC_START_DATE", h);
        wdd.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        wdd.setsHeader("Warrning");
        wdd.setShowImage(false);
        wdd.setTextFromDb();
        wdd.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });
        wdd.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        wdd.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(myIntent);
                dialog.cancel();
            }
        });
        wdd.show();
    }

    /**
     * Confirmation keyed ALERT_DOC_SAVE. Yes schedules SaveLoopRunnable 100 ms later on the looper
     * of the click thread and closes the dialog; no only closes it.
     */
    private void warrningDialog(){
        View h = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        final AlertWarningDialog wdd = new AlertWarningDialog(this, "ALERT_DOC_SAVE", h);
        wdd.setsDetail1("ท่านใส่ยอดชำระน้อยกว่ามูลค่าที่ซื้อ บันทึกรายการต่อหรือไม่");
        wdd.setsHeader("Warning");
        wdd.setShowImage(false);
        wdd.setTextFromDb();
        wdd.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Click callbacks run on the UI thread, so myLooper here is that thread's looper.
                Handler handle = new Handler(Looper.myLooper());
                handle.postDelayed(SaveLoopRunnable, 100);
                dialog.cancel();
            }
        });
        wdd.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        wdd.show();
    }
    /**
     * Returns the result of the last database write. The result is 0 in view-only mode, when there
     * are no items or when the total is not positive; it is 0 or less if an item insert failed, in
     * which case the head is never inserted.
     */
    private int SaveTransaction() {
        int intReturn = 0;

        if (!_Global.boolPageViewOnly) {
            dbBUYBill dbPL = new dbBUYBill(this);
            Cursor curPOSItems = dbPL.getPOSItems();
            int intRows = 0;

            // A null cursor leaves intRows at 0, which leads to the no-item toast.
            if (curPOSItems != null) {
                intRows = curPOSItems.getCount();
                curPOSItems.moveToFirst();
            }

            if (intRows > 0) {
                // Refuses to save a bill whose total paid is zero or negative, before anything is
                // written.
                if(dTotalPaidAmt <= 0){
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }

                TextView tvRefType = findViewById(R.id.textRefType);
                TextView tvBook = findViewById(R.id.textXSactBook);
                TextView tvRunning = findViewById(R.id.textXSactRunning);
                TextView tvSuffix = findViewById(R.id.textXSactSuffix);
                EditText textCusTid = findViewById(R.id.textCusTid);
                String sCusTid = textCusTid.getText().toString().trim();

                String strRefType = tvRefType.getText().toString().trim();
                String strBook = tvBook.getText().toString().trim();
                String strRunning = tvRunning.getText().toString().trim();
                tvSuffix.getText().toString().trim();
                // For example, type "BL", book "A" and running "0012-1" give "BLA/0012-1". Every
                // item and the head row are keyed by this number.
                String strInternalNumber = strRefType + strBook + "/" + strRunning;

                String strDateTime = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                // The substrings below read the year from characters 0 to 4, the month from 5 to 7
                // and the report date from the first 10, so the converted value must start with a
                // year-month-day layout.
                strDateTime = _Global.toDbDateFormat(strDateTime, null, null);
                String sMonth = "";
                String sYear = "";
                if (strDateTime != null) {
                    sMonth = strDateTime.substring(5, 7);
                    sYear = strDateTime.substring(0, 4);
                }

                // Save PLSelected
                new dbProduct(this);
                dbBUYBill dbBUYBillLocal = new dbBUYBill(this);
                // Runs once before the loop, so all items for this number are written after the
                // reset.
                dbBUYBillLocal.resetItemTables(strInternalNumber);
                ContentValues cvItem;
                // Walks the cursor in step with intIdx and calls moveToNext at the end of each
                // pass. The first insert that returns 0 or less stops the loop and leaves
                // intReturn at that value.
                for (int intIdx = 0; intIdx < intRows; intIdx++) {
                    cvItem = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(curPOSItems, cvItem);
                    // Item header data
                    cvItem.put("s_buy_lay_item_head_internal_number", strInternalNumber);
                    // Sequence numbers are reassigned from 0 in cursor order, whatever the pending
                    // rows held.
                    cvItem.put("s_buy_lay_item_seq", intIdx);
                    cvItem.put("my_buy_lay_new_or_view", "V");
                    cvItem.put("buy_lay_item_date_report", strDateTime.substring(0, 10));
                    cvItem.put("s_docdate", strDateTime);
                    cvItem.put("s_cuacc", _Global.getUserEmail());
                    cvItem.put("s_orgcode", _Global.getOrgCode());

                    // format price and quantity
                    curPOSItems.getString(curPOSItems.getColumnIndex("s_buy_lay_item_barcode"));
                    // Price is stored with two decimals and quantity with four, so 12.5 becomes
                    // "12.50" and 3 becomes "3.0000".
                    double itemQty = curPOSItems.getDouble(curPOSItems.getColumnIndex("s_buy_lay_item_qty"));
                    double itemPrice = curPOSItems.getDouble(curPOSItems.getColumnIndex("s_buy_lay_item_price"));
                    String strPrice = String.format("%.2f", itemPrice);
                    String strQty = String.format("%.4f", itemQty);

                    cvItem.put("s_buy_lay_item_price", strPrice);
                    cvItem.put("s_buy_lay_item_qty", strQty);

                    // Remove _id from row
                    cvItem.remove("_id");

                    // Save item to database
                    intReturn = dbBUYBillLocal.AddItemsInDb(strInternalNumber, cvItem);
                    if (intReturn <= 0) {
                        break;
                    }

                    curPOSItems.moveToNext();
                }

                // The head is built only when every item insert succeeded.
                if (intReturn > 0) {
                    // Save master
                    Cursor curPOSHead = dbPL.getPosHead();
                    TextView textMemBarCode = findViewById(R.id.textMemBarcode);
                    TextView textContact_id = findViewById(R.id.textCusCode);
                    TextView textCusNameSelect = findViewById(R.id.textCusName);
                    TextView textCusTaxIdSelect = findViewById(R.id.textCusTaxID);
                    TextView textCusBranch = findViewById(R.id.textCusBranch);
                    TextView textCusBranchName = findViewById(R.id.textCusBranchName);
                    TextView txtCusContactIDSelect = findViewById(R.id.textCusContactID);
                    txtCusContactIDSelect.getText().toString().trim();
                    TextView textCusQrcode = findViewById(R.id.textCusQrcode);
                    String CusQrcode = textCusQrcode.getText().toString().trim();
                    String strCusCodeSelect = textContact_id.getText().toString().trim();
                    String strCusNameSelect = textCusNameSelect.getText().toString().trim();
                    String strCusTaxIdSelect = textCusTaxIdSelect.getText().toString().trim();
                    String strCusBranchSelect = textCusBranch.getText().toString().trim();
                    String strCusBranchNameSelect = textCusBranchName.getText().toString().trim();
                    TextView txtPayType = findViewById(R.id.payType);
                    TextView txtDetailPay = findViewById(R.id.Detailpay);
                    TextView txtDetailPay2 = findViewById(R.id.Detailpay2);
                    String strPayType = txtPayType.getText().toString().trim();
                    String strDetailPay = txtDetailPay.getText().toString().trim();
                    String strDetailPay2 = txtDetailPay2.getText().toString().trim();
                    ContentValues cvPOSHead = new ContentValues();
                    // Starts from the pending head row's columns; the values put below override
                    // them.
                    DatabaseUtils.cursorRowToContentValues(curPOSHead, cvPOSHead);

                    cvPOSHead.put("s_ref_type", "PLM");
                    cvPOSHead.put("s_hasret", "Y");
                    cvPOSHead.put("s_buy_lay_head_gperson_code", strCusCodeSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_name", strCusNameSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_taxid", strCusTaxIdSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_branch", strCusBranchSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_branch_name", strCusBranchNameSelect);
                    cvPOSHead.put("s_buy_lay_head_gperson_qrcode", CusQrcode);
                    cvPOSHead.put("s_book", "@" + strBook);
                    // Keeps the running number up to its first '-', so "0012-1" gives "0012". A
                    // running text without '-' makes substring throw
                    // StringIndexOutOfBoundsException.
                    String strNONAME = strRunning.substring(0, strRunning.indexOf("-"));
                    cvPOSHead.put("xsact_suffix", strXSactSuffix);
                    cvPOSHead.put("s_buy_lay_head_running", strNONAME);
                    cvPOSHead.put("buy_lay_head_get_running", strNONAME);
                    //Payment vat rate and vat type
                    String vatType;
                    // Defaults that the branch below overwrites. With boolInVat false, only the
                    // type is replaced and the rate stays the one set here.
                    cvPOSHead.put("s_buy_lay_head_vat_rate", String.format("%.2f", dVATRate));
                    cvPOSHead.put("s_buy_lay_head_vat_type", _Global.getCompanyVatType());

                    cvPOSHead.put("s_buy_lay_head_currency", _Global.getXSactBookCurrencyCode());
                    if (boolInVat) {
                        // The code comes from AppHelper.mapVatCode, given the rate and one of two fixed
                        // labels chosen by boolInVat.
                        vatType = AppHelper.mapVatCode(dVATRate, "อยู่ในระบบภาษีมูลค่าเพิ่ม", this);
                        cvPOSHead.put("s_buy_lay_head_vat_rate", String.format("%.2f", dVATRate));
                        cvPOSHead.put("s_buy_lay_head_vat_type", vatType);
                    }else{
                        vatType = AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this);
                        cvPOSHead.put("s_buy_lay_head_vat_type", vatType);
                    }

                    // The included flag is taken from the company setting only when boolInclude is
                    // true, and is "N" otherwise.
                    if(boolInclude){
                        String vatIncluded = _Global.getCompanyXSactBookVatIncluded();
                        cvPOSHead.put("s_buy_lay_head_vat_included", vatIncluded);
                    }else{
                        cvPOSHead.put("s_buy_lay_head_vat_included", "N");
                    }

                    cvPOSHead.put("s_buy_lay_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    cvPOSHead.put("s_buy_lay_head_vat_amt", String.format("%.2f", dVATAmt));
                    cvPOSHead.put("s_buy_lay_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    cvPOSHead.put("s_buy_lay_head_disc_amt", String.format("%.2f", dDiscountNumber));

                    cvPOSHead.put("s_buy_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
                    cvPOSHead.put("s_buy_lay_head_discount_number", String.format("%.2f", dDiscountNumber));

                    cvPOSHead.put("s_buy_lay_invoice_discount_number", String.format("%.2f", dDiscountInvNumber));
                    cvPOSHead.put("s_buy_lay_invoice_discount_percent", String.format("%.2f", dDiscountInvPercent));

                    cvPOSHead.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    cvPOSHead.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                    cvPOSHead.put("s_wht_total_earned_amt", String.format("%.2f", dTotalWht));

                    cvPOSHead.put("s_wht_dc_number", String.format("%.2f", dDcWht));
                    cvPOSHead.put("s_wht_dc_percent", String.format("%.2f", dDiscountInvPercent));

                    cvPOSHead.put("s_wht_before_discount", String.format("%.2f", dWhtAfDc));


                    /*---------- credit card & promptPay ---------- */
                    cvPOSHead.put("s_buy_lay_head_payment_type", strPayType);
                    // Payment types are matched without regard to case. Credit card and PromptPay
                    // record dTotalPaidAmt as the payment with zero change; any other type is
                    // treated as cash.
                    if (strPayType.equalsIgnoreCase("CreditCard")) {
                        String strPaymentCredit = String.format("%.2f", dTotalPaidAmt);
                        cvPOSHead.put("s_buy_lay_head_credit_card", strDetailPay);
                        cvPOSHead.put("s_buy_lay_head_payment_credit", strPaymentCredit);
                        cvPOSHead.put("s_buy_lay_head_change_amt", "0");
                    } else if (strPayType.equalsIgnoreCase("PromptPay")) {
                        String strPaymentPromptPay = String.format("%.2f", dTotalPaidAmt);
                        cvPOSHead.put("s_buy_lay_head_id_card", strDetailPay);
                        cvPOSHead.put("s_buy_lay_head_otp_promptpay", strDetailPay2);
                        cvPOSHead.put("s_buy_lay_head_payment_promptpay", strPaymentPromptPay);
                        cvPOSHead.put("s_buy_lay_head_change_amt", "0");
                    } else {
                        // A cash sale with nothing received records the full amount with "0.00"
                        // change. Otherwise it records the received amount and dChangeAmt, for
                        // example "1000.00" and "150.00", which are current only if CheckChangeAmt
                        // ran after the last change.
                        if (dReceivedAmt == 0) {
                            if(boolInclude){
                                String netAmount = String.format("%.2f", dTotalPaidAmt);
                                cvPOSHead.put("s_buy_lay_head_payment_cash", netAmount);
                                cvPOSHead.put("s_buy_lay_head_change_amt", "0.00");
                            }else{
                                String strPaymentCash = String.format("%.2f", dTempAmt);
                                cvPOSHead.put("s_buy_lay_head_payment_cash", strPaymentCash);
                                cvPOSHead.put("s_buy_lay_head_change_amt", "0.00");
                            }
                        } else {
                            String strPaymentCash = String.format("%.2f", dReceivedAmt);
                            cvPOSHead.put("s_buy_lay_head_payment_cash", strPaymentCash);
                            cvPOSHead.put("s_buy_lay_head_change_amt", String.format("%.2f", dChangeAmt));

                        }
                    }
                    /*---------- credit card & promptPay ---------- */

                    cvPOSHead.put("buy_lay_head_month", sMonth);
                    cvPOSHead.put("buy_lay_head_year", sYear);
                    cvPOSHead.put("buy_lay_head_tid", sCusTid);

                    cvPOSHead.put("my_buy_lay_new_or_view", "V");

                    cvPOSHead.put("s_addchgdelcancel", "");

                    cvPOSHead.put("s_buy_lay_head_inumber", strInternalNumber);


                    cvPOSHead.put("s_code_inumber", strInternalNumber);


                    cvPOSHead.put("s_orgcode", _Global.getOrgCode());
                    cvPOSHead.put("s_company", _Global.getCompanyCode());
                    cvPOSHead.put("s_cuacc", _Global.getUserEmail());
                    cvPOSHead.put("s_activity_name", this.getClass().getSimpleName());

                    cvPOSHead.put("s_docdate", strDateTime);
                    cvPOSHead.put("buy_lay_head_date_report", strDateTime.substring(0, 10));
                    cvPOSHead.put("s_ref_number", ((EditText) findViewById(R.id.editInv)).getText().toString().trim());

                    // Each flagged image is Base64-encoded and passed to dbImage.saveImage, and
                    // the return value of that call is what goes into the head column.
                    if (boolChangeImg[0]) {
                        byte[] b = img.get(0);
                        String strImg1 = Base64.encodeToString(b, Base64.DEFAULT);
                        dbImage dai1 = new dbImage(this);
                        cvPOSHead.put("s_main_image", dai1.saveImage(strImg1));
                    }
                    if (boolChangeImg[1]) {
                        byte[] b = img.get(1);
                        String strImg2 = Base64.encodeToString(b, Base64.DEFAULT);
                        dbImage dai2 = new dbImage(this);
                        cvPOSHead.put("s_buy_lay_head_customer_image", dai2.saveImage(strImg2));
                    }
                    if (boolChangeImg[2]) {
                        byte[] b = img.get(2);
                        String strImg3 = Base64.encodeToString(b, Base64.DEFAULT);
                        dbImage dai3 = new dbImage(this);
                        cvPOSHead.put("s_buy_lay_head_transfer_image", dai3.saveImage(strImg3));
                    }
                    // deposit
                    TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                    String strDepositDoc = textDepositDoc.getText().toString().trim();
                    // Deposit columns are written only for a positive deposit, and they are stored
                    // as raw doubles rather than formatted strings.
                    if (dDeposit > 0) {
                        cvPOSHead.put("s_buy_lay_head_deposit_doc", strDepositDoc);
                        cvPOSHead.put("s_buy_lay_head_deposit_total_paid_amt", dDeposit);
                        cvPOSHead.put("s_buy_lay_head_deposit_balance", dDepositBalance);
                        cvPOSHead.put("s_buy_lay_head_deposit_vat_rate", dDepVatRate);
                    }

                    // Dropping _id lets the insert create a new row instead of reusing the pending
                    // row's key. The raw image data columns copied from the pending row are also
                    // dropped.
                    cvPOSHead.remove("_id");

                    cvPOSHead.remove("buy_lay_head_main_image_data");
                    cvPOSHead.remove("buy_lay_head_customer_image_data");
                    cvPOSHead.remove("buy_lay_head_transfer_image_data");
                    // Payment items are saved before the head insert and whatever its outcome.
                    SavePaymentItem(strInternalNumber, true);
                    cvPOSHead.remove("s_contact_id");
                    // The long returned by the insert is narrowed to int for the success test
                    // below.
                    intReturn = (int) dbBUYBillLocal.InsertPosHead(strInternalNumber, cvPOSHead);
                    // On success: set the UsePLRuning flag, give the credit document named in the
                    // copied s_buy_lay_head_inv_ref_number the status "bill", and link that
                    // document to this bill's number.
                    if (intReturn > 0) {
                        SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("UsePLRuning", true);
                        editor.commit();
                        dbBuyCredit dbBuyCredit = new dbBuyCredit(ctx);
                        ContentValues cv1 = new ContentValues();
                        cv1.put("s_inv_process_status", "bill");
                        String strInv = cvPOSHead.getAsString("s_buy_lay_head_inv_ref_number");
                        dbBuyCredit.updateHeader(strInv, cv1);
                        updateDocRef(strInv, strInternalNumber);
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save,
                        Toast.LENGTH_SHORT).show();
            }

            // Runs only after a successful head insert. It clears the change amount and items,
            // advances the running number, refreshes the display and closes the activity.
            if (intReturn > 0) {
                isSave = true;
                clearChangeAmt();
                ResetItems();
                ResetXSactRunning();
                showBigChange();
                showButtonOK(true);
                Toast toast = Toast.makeText(getApplicationContext(), "Saving", Toast.LENGTH_LONG);
                toast.show();
                finish();

            }
        } else {
            // In view-only mode nothing is read or written, and 0 is returned.
            Toast toast = Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG);
            toast.show();
        }

        return intReturn;
    }



    /**
     * Scans the visible rows for a case-insensitive barcode match, writes the line through
     * dbBUYBill, then rebuilds the table from the database. The qty and price arguments go
     * straight to AddPosItem; the unit comes from dbProduct.getUnitBuy.
     */
    private void addItems(String str_Barcode, String str_Code, double str_Price, double str_Qty, String docnumber, String Note) {
        getLayoutInflater();
        TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
        TextView txtItemBarcode;
        boolean bItemFound = false;

        dbBUYBill buybill=new dbBUYBill(BUYBillActivity.this);
        // Check if item has been added before
        for (int i = 0, j = table.getChildCount(); i < j; i++) {
            View view = table.getChildAt(i);
            if (view instanceof TableRow) {
                TableRow r = (TableRow) view;
                txtItemBarcode = r.findViewById(R.id.textItemBarcode);
                // Exit loop when found barcode
                if (txtItemBarcode.getText().toString().equalsIgnoreCase(str_Barcode)) {
                    bItemFound = true;

                    dbProduct prod=new dbProduct(this);
                    String unit_buy = prod.getUnitBuy( str_Barcode );

                    // This is the same call the not-found branch makes: the argument 1 and the buy
                    // unit passed in both unit slots. A match only ends the scan early, so the
                    // fallback below is skipped.
                    buybill.AddPosItem(str_Barcode, str_Code, 1, str_Price, str_Qty,unit_buy,unit_buy,null,docnumber,Note);

                    break;
                }
            }
        }
        // Reached when the table is empty or no row's barcode matched.
        if (bItemFound==false) {

            dbProduct prod=new dbProduct(this);
            String unit_buy = prod.getUnitBuy( str_Barcode );
            buybill.AddPosItem(str_Barcode, str_Code, 1,str_Price, str_Qty,unit_buy,unit_buy,null,docnumber,Note);

        }
        // Rebuilds the display so the written line appears; totals are not touched here.
        RefreshAllItems();
    }

    /**
     * Looks up the bill head for str_PosId and passes its s_gid with the new reference to
     * dbBuyCredit.UpdateDocRef. When there is no head row, nothing is updated, but both stores are
     * still closed.
     */
    public void updateDocRef(String str_DocRef, String str_PosId) {

        dbBuyCredit purchase=new dbBuyCredit(this);
        dbBUYBill bill = new dbBUYBill(this);
        Cursor cursor_Head = bill.getPosHead(str_PosId);
        if (cursor_Head != null) {
            if (cursor_Head.getCount() > 0) {

                cursor_Head.moveToFirst();

                // getColumnIndex returns -1 when the head has no s_gid column, and getString then
                // fails.
                purchase.UpdateDocRef(str_DocRef,cursor_Head.getString(cursor_Head.getColumnIndex("s_gid")),str_PosId);


            }
            // Closed whether or not a row was found, so the cursor never outlives this call.
            cursor_Head.close();
        }
        purchase.close();
        bill.close();

    }

    /**
     * intTableRow is 1-based, matching row tags: row 1 reads table child 0. The database key comes
     * from the row's txtRowID text. If that child is not a TableRow, nothing is deleted, but the
     * table is still rebuilt.
     */
    private void deleteItem(int intTableRow) {
        getLayoutInflater();
        TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
        TextView txtRowId;

        dbBUYBill bill = new dbBUYBill(this);

        View view = table.getChildAt(intTableRow - 1);
        if (view instanceof TableRow) {
            TableRow r = (TableRow) view;
            txtRowId = r.findViewById(R.id.txtRowID);

            bill.deleteItemByID(txtRowId.getText().toString().trim());

        }

        RefreshAllItems();
    }

    private void ResetItems() {
        TableLayout table = (TableLayout) findViewById(R.id.tlInvItems);
        table.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);



        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        dTotalNet = 0;

        TextView txtSumQty = (TextView) findViewById(R.id.textSumQty);
        TextView txtTotal = (TextView) findViewById(R.id.textTotalPaidAmt);
        TextView txtVat = (TextView) findViewById(R.id.textVATAmt);
        TextView txtNet = (TextView) findViewById(R.id.textTotalEarnedAmt);
        TextView txtBigTotal = (TextView) findViewById(R.id.textBigTotalAmt);

        TextView txtNetPayment = (TextView) findViewById(R.id.textNetAmt);
        // The same Format mode 1 is used for every amount, so the labels stay consistent.
        txtSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
        txtTotal.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
        txtVat.setText(CsgProviderHelper.Format(1, 0.0));
        txtNet.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
        // Copying the formatted text keeps the total, net payment and big total labels identical
        // without formatting again.
        txtNetPayment.setText(txtTotal.getText());
        txtBigTotal.setText(txtTotal.getText());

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

        dbBUYBill bill = new dbBUYBill(this);
        // The database reset runs last, after all UI state and counters are cleared.
        bill.resetTablesT();

    }

    /**
     * The label is hidden only when enable is true; false leaves its visibility as it was.
     */
    public void showButtonOK(boolean enable) {
        TextView txtOK = (TextView) findViewById(R.id.textButtonOK);
        if (enable) {
            txtOK.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // In edit mode, items, header and payment are reloaded only while iMemRowCount is 0.
        // View-only mode always clears and rebuilds the table and payment but not the header.
        if (!_Global.boolPageViewOnly) {
            if (iMemRowCount == 0) {
                ReloadAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        } else {
            //PageViewOnly
            RefreshAllItems();
            RefreshPayment3();
        }

    }


    /**
     * Opens the details dialog with every field empty, for a new item. Both handlers are installed
     * first so messages from the dialog reach this activity. View-only mode blocks this and shows
     * a toast instead.
     */
    public void onClickAddItemFromBar(View view) {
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


            Bundle bundle2 = new Bundle();
            bundle2.putString("barcode", "");
            bundle2.putString("pdname", "");
            bundle2.putString("price", "");
            bundle2.putString("qty", "");
            bundle2.putString("unit","");
            bundle2.putString("code","");
            getItemDetailsDialog(bundle2);

        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }




    /**
     * Writes the view's string tag plus a period into its textItemNum label; a tag of "3" shows
     * "3.".
     */
    public void AddItemNumber(View view) {
        String strIndex = (String) view.getTag();
        TextView textItemNum = (TextView) view.findViewById(R.id.textItemNum);
        textItemNum.setText(strIndex + ".");
    }


    /**
     * Clearing first means ReloadAllItems starts from an empty table instead of appending to
     * existing rows.
     */
    private void RefreshAllItems() {
        ((TableLayout) findViewById(R.id.tlInvItems)).removeAllViews();
        ReloadAllItems();
    }



    private void EditMoneyIsDisable() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        editMoney.setEnabled(false);
    }

    /**
     * Records the caller's 1-based row position and reopens the details dialog with the caller's
     * bundle. Only the refresh handler is replaced; mHandlerScanMore keeps its previous value.
     */
    public void GetItemDetails(int intSelectReturnItem,Bundle bundle)
    {
        intSelectedItem=intSelectReturnItem;

        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
            }
        };

        getItemDetailsDialog(bundle);

    }

    public void onClickItemDetails(View view) {

        String barcode;
        String code;
        String pdname;
        String price;
        String qty;
        String unit;

        if (!_Global.boolPageViewOnly) {

            // The clicked view sits two levels inside its TableRow, whose tag holds the 1-based
            // position; a non-numeric tag makes parseInt throw.
            intSelectedItem = Integer.parseInt(((TableRow) (view.getParent().getParent())).getTag().toString());

            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            int index;
            index = intSelectedItem - 1;
            TableLayout oTable = ((TableLayout) findViewById(R.id.tlInvItems));
            TableRow oRow = (TableRow) oTable.getChildAt(index);

            TextView textItemBarcode = oRow.findViewById(R.id.textItemBarcode);
            TextView textItemName = oRow.findViewById(R.id.textItemName);
            TextView txtItemQtyAndPrice = oRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = oRow.findViewById(R.id.textUnitname);
            TextView txtBarcode = oRow.findViewById(R.id.textValBarcode);
            TextView txtCode = oRow.findViewById(R.id.textValCode);

            barcode=txtBarcode.getText().toString().trim();
            code=txtCode.getText().toString().trim();
            pdname= textItemName.getText().toString().trim();
            unit = textUnitname.getText().toString().trim();

            String str_QtyAndPrice = String.valueOf(txtItemQtyAndPrice.getText());

            // The text must hold "qty @ price", with at least two characters before '@'. For "2 @
            // 15.00", '@' is at index 2: the price is substring(3) trimmed to "15.00", and the qty
            // is substring(0, 1), which is "2". Without '@', indexOf returns -1 and the qty
            // substring throws.
            price = str_QtyAndPrice.substring(str_QtyAndPrice.indexOf("@") + 1).trim();
            qty = str_QtyAndPrice.substring(0, str_QtyAndPrice.indexOf("@") - 1).trim();



            Bundle bundle2 = new Bundle();
            bundle2.putString("barcode", barcode);
            bundle2.putString("pdname", pdname);
            bundle2.putString("price", price);
            bundle2.putString("qty", qty);
            bundle2.putString("unit",unit);
            bundle2.putString("code",code);
            TextView txtRowId = oRow.findViewById(R.id.txtRowID);
            // Only the edit path passes the row's database id as prod_row; the view-only branch
            // leaves it out.
            bundle2.putString("prod_row",txtRowId.getText().toString().trim());

            getItemDetailsDialog(bundle2);
        } else {

            // View-only mode parses the row the same way but shows a plain read-only alert instead
            // of the editable fragment.
            intSelectedItem = Integer.parseInt(((TableRow) (view.getParent().getParent())).getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };


            int index;
            index = intSelectedItem - 1;
            TableLayout oTable = ((TableLayout) findViewById(R.id.tlInvItems));
            TableRow oRow = (TableRow) oTable.getChildAt(index);

            TextView textItemBarcode = oRow.findViewById(R.id.textItemBarcode);
            TextView textItemName = oRow.findViewById(R.id.textItemName);
            TextView txtItemQtyAndPrice = oRow.findViewById(R.id.textItemQtyAndPrice);
            TextView textUnitname = oRow.findViewById(R.id.textUnitname);
            TextView txtBarcode = oRow.findViewById(R.id.textValBarcode);
            TextView txtCode = oRow.findViewById(R.id.textValCode);

            barcode=txtBarcode.getText().toString().trim();
            code=txtCode.getText().toString().trim();
            pdname= textItemName.getText().toString().trim();
            unit = textUnitname.getText().toString().trim();

            String str_QtyAndPrice = String.valueOf(txtItemQtyAndPrice.getText());

            price = str_QtyAndPrice.substring(str_QtyAndPrice.indexOf("@") + 1).trim();
            qty = str_QtyAndPrice.substring(0, str_QtyAndPrice.indexOf("@") - 1).trim();



            Bundle bundle2 = new Bundle();
            bundle2.putString("barcode", barcode);
            bundle2.putString("pdname", pdname);
            bundle2.putString("price", price);
            bundle2.putString("qty", qty);
            bundle2.putString("unit",unit);
            bundle2.putString("code",code);

            ViewItemDetails(bundle2);

        }

    }


    /**
     * Shows the bundle's strings exactly as given; a missing key is concatenated as the text
     * "null".
     */
    private void ViewItemDetails(Bundle b) {
        String str_Barcode = b.getString("barcode");
        String Pdcode = b.getString("code");
        String str_Name = b.getString("pdname");
        String dPrice = b.getString("price");
        String dQty = b.getString("qty");
        String str_Unit = b.getString("unit");

        AlertDialog.Builder txt = new AlertDialog.Builder(this);
        txt.setTitle("Item Detail");
        txt.setMessage("Barcode : " + str_Barcode + "\n" +
                "Code : " + Pdcode + "\n" +
                "Product : " + str_Name + "\n" +
                "Price : " + dPrice + "\n" +
                "QTY : " + dQty + "\n" +
                "UNIT : " + str_Unit
        );
        txt.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        txt.show();
    }

    /**
     * Any fragment already tagged "dialog" is removed in the same transaction that shows the new
     * one, so only one details dialog exists at a time.
     */
    private void getItemDetailsDialog(Bundle b) {

            // Create and show the dialog.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Adding to the back stack lets the back button undo this transaction, closing the new
            // dialog.
            ft.addToBackStack(null);

            // The first argument is 0, the theme is the platform Holo light dialog, and the bundle
            // b carries the fields that prefill the dialog.
            ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog,b);
            newFragment.show(ft, "dialog");

    }

    /**
     * Rebuilds the item table and every total; it only adds rows to tlInvItems, so any rows
     * already in the table stay there.
     */
    private void ReloadAllItems() {
        HideWht();
        // Withholding accumulators are zeroed first because the item loop adds to dTotalWht;
        // without this, each reload would add on top of the previous base.
        dTotalWht = 0;
        dDcWht = 0;
        dAllWht = 0;dWhtAfDc=0;
        // View-only mode shows a saved document read-only; the else branch works on the editable
        // item list.
        if (_Global.boolPageViewOnly) {
            dbBUYBill db = new dbBUYBill(this);
            Cursor cursor = db.getPOSItemsView();

            EditMoneyIsDisable();

            String strInternalNumber = null;

            // Only the text after the first "/" of this number is shown as the running number,
            // e.g. "BK/0012" shows "0012"; with no "/" indexOf returns -1 and the whole string is
            // shown.
            strInternalNumber = cursor.getString(cursor
                    .getColumnIndex("s_buy_lay_item_head_internal_number"));

            String indate = null;
            indate = cursor.getString(cursor.getColumnIndex("s_docdate"));
            // The stored document date is converted into the input date format before display.
            indate = _Global.toInputDateFormat(indate, null, null);

            ((TextView) findViewById(R.id.textXSactDate)).setText(indate);


            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);

            // The head row holds document-level values; a null cursor is treated as zero rows.
            Cursor cursorHead = db.getPOSHead();
            int iRowCount = 0;
            if (cursorHead != null) {
                iRowCount = cursorHead.getCount();
                cursorHead.moveToFirst();
            }

            // Without a head row, none of the header, item or total views are filled in view mode.
            if (iRowCount > 0) {
                // Any "@" characters are removed from the book code before display.
                String stBook = cursorHead.getString(cursorHead.getColumnIndex("s_book")).replace("@", "");
                String strReftype = cursorHead.getString(cursorHead
                        .getColumnIndex("s_ref_type"));

                EditMoneyIsDisable();

                ((TextView) findViewById(R.id.textRefType)).setText(strReftype);

                ((TextView) findViewById(R.id.textXSactBook)).setText(stBook);
                ((TextView) findViewById(R.id.textXSactRunning)).setText(strInternalNumber.substring(strInternalNumber.indexOf("/") + 1));

                String BY_GPG_Code = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_code"));
                String BY_GPG_Name = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_name"));
                String BY_GPG_TaxId = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_taxid"));
                String BY_GPG_Tid = cursorHead.getString(cursorHead.getColumnIndex("buy_lay_head_tid"));
                String BY_GPG_Branch = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_branch"));
                String BY_GPG_BranchName = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_gperson_branch_name"));
                cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_vat_included"));

                // Discounts are taken from the saved head so the totals below use the stored
                // values, not whatever the fields held before.
                dDiscountNumber = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_discount_number"));
                dDiscountPercent = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_discount_percent"));
                // The stored withholding amount is subtracted later from the amount due; the rate
                // is only displayed.
                dWhtNumber = cursorHead.getDouble(cursorHead.getColumnIndex("s_wht_amt"));
                dWhtPercent = cursorHead.getDouble(cursorHead.getColumnIndex("s_wht_rate"));

                EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                EditText edtPerCent = (EditText) findViewById(R.id.edtPercent);
                EditText edtWHTNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
                edtWHTNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));

                TextView textViewBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView textCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView textCusName = (TextView) findViewById(R.id.textCusName);
                TextView textCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView textCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText textViewTid = (EditText) findViewById(R.id.textCusTid);
                CheckBox textChkInclude = (CheckBox) findViewById(R.id.CheckInclude);

                TextView textViewVatIn = (TextView) findViewById(R.id.txtNameVat);
                TextView textViewBigChange = (TextView) findViewById(R.id.textBigChangeAmt);

                // A negative stored change amount is shown as 0.00 in the big change view; the raw
                // value is read again into dChangeAmt at the end.
                double dHeadChangeAmt = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_change_amt"));

                if (dHeadChangeAmt < 0) {
                    textViewBigChange.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textViewBigChange.setText(CsgProviderHelper.Format(1, dHeadChangeAmt));
                }

                // VAT_IN
                String vatIncluded = cursorHead.getString(cursorHead
                        .getColumnIndex("s_buy_lay_head_vat_included"));

                dVATRate = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_vat_rate"));

                String vatType = cursorHead.getString(cursorHead
                        .getColumnIndex("s_buy_lay_head_vat_type"));

                RadioGroup rdGroupVat = (RadioGroup) findViewById(R.id.rdGroupVat);
                // VAT type "4" hides the VAT/in-out radio group and the VAT table rows and clears
                // boolInVat.
                if (vatType.equalsIgnoreCase("4")) {
                    boolInVat = false;
                    rdGroupVat.setVisibility(View.GONE);
                    dVATRate = 0;
                    TableRow rwvat = (TableRow) findViewById(R.id.rwVatTable);
                    TableRow rwvatrate = (TableRow) findViewById(R.id.rwVatRate);
                    rwvat.setVisibility(View.GONE);
                    rwvatrate.setVisibility(View.GONE);

                } else {
                    boolInVat = true;
                    rdGroupVat.setVisibility(View.VISIBLE);
                    textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                    RadioButton rdVatIn = (RadioButton) findViewById(R.id.rdVatIN);
                    RadioButton rdVatOut = (RadioButton) findViewById(R.id.rdVatOut);
                    // "N" means prices exclude VAT; any other value is treated as VAT-included.
                    // The include checkbox is checked for the excluded case, the reverse of its
                    // name.
                    if (vatIncluded.equalsIgnoreCase("N")) {
                        boolInclude = false;
                        textChkInclude.setChecked(true);
                        rdVatOut.setChecked(true);
                    } else {
                        boolInclude = true;
                        textChkInclude.setChecked(false);
                        rdVatIn.setChecked(true);
                    }
                }

                // The rate is read again from the head row after the branch, so the rate shown and
                // used in the totals below is the stored value for every VAT type.
                dVATRate = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_vat_rate"));
                textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

                textViewBarcode.setText(BY_GPG_Code);
                textCusTaxID.setText(BY_GPG_TaxId);
                textCusName.setText(BY_GPG_Name);
                textCusBranch.setText(BY_GPG_Branch);
                textCusBranchName.setText(BY_GPG_BranchName);

                // The tax-id field is made non-focusable and its hint is cleared, so the saved
                // value is displayed but cannot be edited.
                textViewTid.setFocusable(false);
                textViewTid.setHint("");
                textViewTid.setText(BY_GPG_Tid);


                // Deposit already paid; it is subtracted from the VAT-adjusted total to give the
                // outstanding amount.
                dDeposit = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_deposit_total_paid_amt"));

                dDepositBalance = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_deposit_balance"));

                String strDepositDoc = cursorHead.getString(cursorHead
                        .getColumnIndex("s_buy_lay_head_deposit_doc"));

                TextView textDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView textDepositNum = (TextView) findViewById(R.id.textDepositNum);
                // The deposit document text colour is forced to black.
                textDepositDoc.setTextColor(Color.BLACK);
                textDepositDoc.setText(strDepositDoc);
                textDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));

                TextView textDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = cursorHead.getDouble(cursorHead
                        .getColumnIndex("s_buy_lay_head_deposit_vat_rate"));


                int iSignflag = -1;
                if (dDepositBalance < 0) iSignflag = -1;
                else if (dDepositBalance == 0) iSignflag = 0;
                else iSignflag = 1;

                // Three stored images (main, customer, transfer) are loaded into img slots 0, 1
                // and 2 in that order.
                String strmain_image = cursorHead.getString(cursorHead.getColumnIndex("s_main_image"));
                String strcus_image = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_customer_image"));
                String strtrans_image = cursorHead.getString(cursorHead.getColumnIndex("s_buy_lay_head_transfer_image"));

                setImgBill(strmain_image, 0);
                setImgBill(strcus_image, 1);
                setImgBill(strtrans_image, 2);

                // The deposit photo icon is shown only when slot 2, the transfer image, is
                // non-null.
                if (img.get(2) != null) {
                    ImageView imgPhotoDeposit = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    imgPhotoDeposit.setVisibility(View.VISIBLE);
                }

                String strEditInvNumber = cursorHead.getString(cursorHead
                        .getColumnIndex("s_buy_lay_head_inv_ref_number"));
                EditText edtInv = (EditText) findViewById(R.id.editInv);
                edtInv.setText(strEditInvNumber);

                // Item rows for the saved document; a null cursor counts as zero rows.
                int iRowCount2 = 0;
                if (cursor != null) {
                    iRowCount2 = cursor.getCount();
                    cursor.moveToFirst();
                }
                if (iRowCount2 > 0) {
                    iMemRowCount = iRowCount2;

                    LayoutInflater layoutInflater = getLayoutInflater();
                    TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    TextView textViewTotalDisITems = null;
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden once there are items to show.
                    rlitemHint.setVisibility(View.GONE);

                    double dQty = 0, dPrice = 0, dAmount = 0;
                    for (int iInvRow = 0; iInvRow < iRowCount2; iInvRow++) {

                        TableRow trInvItems = (TableRow) layoutInflater.inflate(
                                R.layout.tablerow_inv_items, tlInvItems, false);
                        // The tag is the row's one-based position: the child count before addView
                        // plus one, so the third row gets "3". The same number is put on the row's
                        // child views, tying each of them to this row.
                        trInvItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        String strBarcodeQuery = cursor.getString(cursor
                                .getColumnIndex("s_buy_lay_item_barcode"));
                        String strItemCodeQuery = cursor.getString(cursor
                                .getColumnIndex("s_buy_lay_item_code"));

                        // shown barcode falls back to the item code
                        String strBarcodeShow = strBarcodeQuery;
                        // A null barcode is turned into an empty string first, so the empty check
                        // that follows cannot be given null.
                        if (strBarcodeShow == null)
                            strBarcodeShow = "";
                        if (strBarcodeShow.isEmpty())
                            strBarcodeShow = strItemCodeQuery;

                        TextView textViewBarcode2 = (TextView) trInvItems.findViewById(R.id.textValBarcode);
                        TextView textViewcode2 = (TextView) trInvItems.findViewById(R.id.textValCode);
                        // The hidden value fields keep the raw barcode and code, even an empty
                        // barcode, while textItemBarcode shows the fallback.
                        textViewBarcode2.setText(strBarcodeQuery);
                        textViewcode2.setText(strItemCodeQuery);

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemBarcode);
                        textViewTotalDisITems.setText(strBarcodeShow);
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemName);
                        textViewTotalDisITems.setText(cursor.getString(cursor
                                .getColumnIndex("s_buy_lay_item_name")));
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textUnitname);
                        textViewTotalDisITems.setText(cursor.getString(cursor
                                .getColumnIndex("s_unitm_name")));
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice);
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemAmt);
                        textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textCurrency);
                        // Every row shows the book's currency code from _Global.
                        textViewTotalDisITems.setText(_Global.getXSactBookCurrencyCode());

                        dQty = cursor.getDouble(cursor
                                .getColumnIndex("s_buy_lay_item_qty"));
                        dPrice = cursor.getDouble(cursor
                                .getColumnIndex("s_buy_lay_item_price"));
                        ((TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice)).setText(CsgProviderHelper.Format(2, dQty) +
                                " @" + CsgProviderHelper.Format(2, dPrice));

                        // Line amount is price times quantity with no per-line discount, e.g. 3 @
                        // 12.50 gives 37.50.
                        dAmount = dPrice * dQty;
                        ((TextView) trInvItems.findViewById(R.id.textItemAmt)).setText(CsgProviderHelper.Format(1, dAmount));

                        ImageView imageItemsDetails = (ImageView) trInvItems
                                .findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // Delete
                        ImageView imageDeleteItem = (ImageView) trInvItems
                                .findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                        // The database _id is kept in the row, so the row can be matched back to
                        // its stored item.
                        String rowID = cursor.getString(cursor
                                .getColumnIndex("_id"));
                        TextView txtRowID = (TextView) trInvItems.findViewById(R.id.txtRowID);
                        txtRowID.setText(rowID);

                        // This colours the header barcode view found before the loop, not a view
                        // inside the row.
                        textViewBarcode.setTextColor(Color.BLACK);
                        ((TextView) trInvItems.findViewById(R.id.textItemName)).setTextColor(Color.BLACK);
                        ((TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice)).setTextColor(Color.BLACK);
                        // The delete icon is hidden for every row.
                        imageDeleteItem.setVisibility(View.GONE);
                        String sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                        if (sProdType == null)
                            sProdType = "";
                        // Items of product type "3" make the withholding controls visible and add
                        // their line amount to the withholding base; a null type is treated as
                        // empty and does not match.
                        if (sProdType.equalsIgnoreCase("3")) {
                            ShowWht();
                            dTotalWht = dTotalWht+dAmount;
                        }


                        // AddItemNumber receives the row before it is attached to the table.
                        AddItemNumber(trInvItems);
                        tlInvItems.addView(trInvItems);

                        // Quantity and gross amount are accumulated before the cursor moves to the
                        // next row.
                        dSumQty = dSumQty + dQty;
                        dTotalPaidAmt = dTotalPaidAmt + dAmount;
                        cursor.moveToNext();
                    }
                    // dTotalNet keeps the gross sum before any discount or VAT.
                    dTotalNet = dTotalPaidAmt;
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    // ยอดสุดท้าย
                    TextView edtscrapTotalNet = (TextView) findViewById(R.id.txtTotalNet);
                    edtscrapTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    dDiscountInvNumber = cursorHead.getDouble(cursorHead
                            .getColumnIndex("s_buy_lay_invoice_discount_number"));
                    dDiscountInvPercent = cursorHead.getDouble(cursorHead
                            .getColumnIndex("s_buy_lay_invoice_discount_percent"));

                    EditText edtInvNumber = (EditText) findViewById(R.id.edtInvNumber);
                    edtInvNumber.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));

                    // View mode subtracts both the item discount and the invoice discount amount,
                    // e.g. 1100 - 20 - 10 = 1070.
                    dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber-dDiscountInvNumber;

                    if (dTotalDiffDeposit <= 0)
                        dTotalDiffDeposit = 0;
                    // withholding tax base after the invoice discount
                    dAllWht = dTotalWht;
                    // Part of the withholding base is removed by the invoice discount percent,
                    // e.g. 10% of 500 is 50, leaving dWhtAfDc = 450.
                    dDcWht = (dDiscountInvPercent * dAllWht/100);
                    dWhtAfDc = dAllWht - dDcWht;
                    if (boolInclude) {
                        // With VAT included, the VAT part is stripped from the withholding base: x
                        // - (r*x/100)/((r+100)/100), i.e. x*100/(100+r). With r = 7 and x = 1070
                        // this gives 1070 - 70 = 1000.
                        dTotalWht = dWhtAfDc-((dVATRate * dWhtAfDc/ 100) / ((dVATRate + 100) / 100));
                        // The VAT inside an inclusive total is extracted the same way: 1070 at 7%
                        // gives a VAT of 70 and an earned amount of 1000, and the paid total stays
                        // 1070.
                        dVATAmt = (dVATRate * dTotalPaidAmt / 100) / ((dVATRate + 100) / 100);
                        dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                        dTempAmt = dTotalPaidAmt - dVATAmt;

                    } else {
                        // With VAT excluded, the base is used as is and VAT is added on top: 1000
                        // at 7% gives a VAT of 70 and a paid total of 1070.
                        dTotalWht = dWhtAfDc;
                        dVATAmt = dVATRate * dTotalPaidAmt / 100;
                        dTotalEarnedAmt = dTotalPaidAmt;
                        dTempAmt = dTotalPaidAmt;
                        dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
                    }
                    // The amount still due is the VAT-adjusted total less the deposit and the
                    // withholding amount, e.g. 1070 - 200 - 30 = 840; this is the big total shown.
                    dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dWhtNumber;
                    TextView edtscrapTotalWht = (TextView) findViewById(R.id.txtTotalWht);
                    edtscrapTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

                    // The change is computed against the pre-VAT amount dTempAmt, not against the
                    // paid total.
                    dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

                    TextView txtTemp = (TextView) findViewById(R.id.textNetAmt);
                    // The net view shows the total after discount and VAT, before the deposit and
                    // withholding are taken off.
                    txtTemp.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                    textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

                    TextView textViewTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    textViewTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

                    // The OK button is hidden after loading.
                    showButtonOK(false);
                    // In view mode the computed change is replaced by the change amount stored on
                    // the head row.
                    dChangeAmt=cursorHead.getDouble(cursorHead
                            .getColumnIndex("s_buy_lay_head_change_amt"));


                } else {
                    // A saved document with no items only hides the hint; the totals views are not
                    // updated in this case.
                    RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                    rlitemHint.setVisibility(View.GONE);
                }
            }
        } else {
            // Edit mode: lists the working items, then always recomputes the totals below, even
            // when there are no rows.
            dbBUYBill db = new dbBUYBill(this);
            Cursor cursor = db.getPOSItems();

            int iRowCount = 0;
            if (cursor != null) {
                iRowCount = cursor.getCount();
                cursor.moveToFirst();
            }

            if (iRowCount > 0) {
                iMemRowCount = iRowCount;

                LayoutInflater layoutInflater = getLayoutInflater();
                TableLayout tlInvItems = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit =0;
                TextView textViewTotalDisITems = null;
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);

                double dQty = 0, dPrice = 0, dAmount = 0;
                for (int iInvRow = 0; iInvRow < iRowCount; iInvRow++) {
                    TableRow trInvItems = (TableRow) layoutInflater.inflate(
                            R.layout.tablerow_inv_items, tlInvItems, false);
                    // Same one-based row tag scheme as in view mode: child count before addView
                    // plus one.
                    trInvItems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    String strBarcodeQuery = cursor.getString(cursor
                            .getColumnIndex("s_buy_lay_item_barcode"));
                    String strItemCodeQuery = cursor.getString(cursor
                            .getColumnIndex("s_buy_lay_item_code"));

                    // shown barcode falls back to the item code
                    String strBarcodeShow = strBarcodeQuery.isEmpty() ? strItemCodeQuery : strBarcodeQuery;

                    TextView textViewBarcode = (TextView) trInvItems.findViewById(R.id.textValBarcode);
                    TextView textViewcode = (TextView) trInvItems.findViewById(R.id.textValCode);
                    // The raw barcode and code go to the hidden value fields; the fallback text
                    // goes to textItemBarcode.
                    textViewBarcode.setText(strBarcodeQuery);
                    textViewcode.setText(strItemCodeQuery);

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemBarcode);
                    textViewTotalDisITems.setText(strBarcodeShow);
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemName);
                    textViewTotalDisITems.setText(cursor.getString(cursor
                            .getColumnIndex("s_buy_lay_item_name")));
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textUnitname);
                    textViewTotalDisITems.setText(cursor.getString(cursor
                            .getColumnIndex("s_unitm_name")));
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice);
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textItemAmt);
                    textViewTotalDisITems.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    textViewTotalDisITems = (TextView) trInvItems.findViewById(R.id.textCurrency);
                    textViewTotalDisITems.setText(_Global.getXSactBookCurrencyCode());

                    dQty = cursor.getDouble(cursor
                            .getColumnIndex("s_buy_lay_item_qty"));
                    dPrice = cursor.getDouble(cursor
                            .getColumnIndex("s_buy_lay_item_price"));


                    ((TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice)).setText(CsgProviderHelper.Format(2, dQty) +
                            " @" + CsgProviderHelper.Format(2, dPrice));
                    // Line amount is price times quantity, the same as in view mode.
                    dAmount = dPrice * dQty;
                    ((TextView) trInvItems.findViewById(R.id.textItemAmt)).setText(CsgProviderHelper.Format(1, dAmount));

                    ImageView imageItemsDetails = (ImageView) trInvItems
                            .findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // Delete
                    ImageView imageDeleteItem = (ImageView) trInvItems
                            .findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString(tlInvItems.getChildCount() + 1));

                    // RowID
                    String rowID = cursor.getString(cursor
                            .getColumnIndex("_id"));
                    TextView txtRowID = (TextView) trInvItems.findViewById(R.id.txtRowID);
                    txtRowID.setText(rowID);
                    ((TextView) trInvItems.findViewById(R.id.textItemBarcode)).setTextColor(Color.BLACK);
                    ((TextView) trInvItems.findViewById(R.id.textItemName)).setTextColor(Color.BLACK);
                    ((TextView) trInvItems.findViewById(R.id.textItemQtyAndPrice)).setTextColor(Color.BLACK);
                    // The delete icon is hidden on each row here as well.
                    imageDeleteItem.setVisibility(View.GONE);
                    String sProdType = cursor.getString(cursor.getColumnIndex("s_gprod_type"));
                    if (sProdType == null)
                        sProdType = "";
                    // Type "3" items reveal the withholding controls and add to the withholding
                    // base, the same as in view mode.
                    if (sProdType.equalsIgnoreCase("3")){
                        ShowWht();
                        dTotalWht = dTotalWht+dAmount;
                    }
                    AddItemNumber(trInvItems);
                    tlInvItems.addView(trInvItems);

                    dSumQty = dSumQty + dQty;
                    dTotalPaidAmt = dTotalPaidAmt + dAmount;
                    cursor.moveToNext();
                }
            } else {
                RelativeLayout rlitemHint = (RelativeLayout) findViewById(R.id.rlitemHint);
                rlitemHint.setVisibility(View.GONE);
            }
            // This runs even with zero rows, so the totals then come from 0 less the current
            // discount field.
            dTotalNet = dTotalPaidAmt;
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            // ยอดสุดท้าย
            TextView edtscrapTotalNet = (TextView) findViewById(R.id.txtTotalNet);
            edtscrapTotalNet.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            // Only the item discount amount already in dDiscountNumber is subtracted here; the
            // invoice discount amount is not applied in this mode.
            dTotalPaidAmt = dTotalPaidAmt - dDiscountNumber;
            if (dTotalDiffDeposit <= 0)
                dTotalDiffDeposit = 0;
            // withholding tax base after the invoice discount
            dAllWht = dTotalWht;
            // dDiscountInvPercent is the current field value: whatever was last loaded, or 0 if
            // nothing set it.
            dDcWht = (dDiscountInvPercent * dAllWht/100);
            dWhtAfDc = dAllWht - dDcWht;
            // VAT-included and VAT-excluded handling mirrors the view-mode branch, using the
            // current boolInclude and dVATRate.
            if (boolInclude) {
                dTotalWht = dWhtAfDc-((dVATRate * dWhtAfDc/ 100) / ((dVATRate + 100) / 100));
                dVATAmt = (dVATRate * dTotalPaidAmt / 100) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalPaidAmt - dVATAmt;

            } else {
                dTotalWht = dWhtAfDc;
                dVATAmt = dVATRate * dTotalPaidAmt / 100;
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalPaidAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            // The outstanding amount uses the dDeposit and dWhtNumber fields as they currently
            // stand.
            dTotalDiffDeposit = dTotalPaidAmt- dDeposit - dWhtNumber;
            TextView edtscrapTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            edtscrapTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));

            // The change uses dReceivedAmt as currently held; in this mode it is not replaced by a
            // stored value.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);

            TextView txtTemp = (TextView) findViewById(R.id.textNetAmt);
            txtTemp.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));

            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            textBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            TextView textViewTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            textViewTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));

            // The big change view is refreshed after dChangeAmt is recomputed.
            showBigChange();
            showButtonOK(false);

            EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
            // Setting the field to its own text leaves the value unchanged but fires any
            // TextWatcher attached to edtNumber.
            edtNumber.setText(edtNumber.getText().toString());

        }
    }

    // Loads a stored image by its code into the given attachment slot
    private void setImgBill(String imageCode, int index) {
        // A null or empty code leaves the slot untouched, and so does a code with no stored image;
        // img must already hold an element at index, since set does not grow the list.
        if (imageCode != null && !imageCode.isEmpty()) {
            dbImage dbImg = new dbImage(this);
            String imageData = dbImg.getImage(imageCode);
            if (imageData != null) {
                // The stored image is Base64 text, so it is decoded back to the raw bytes that
                // setPicTemp and the save path expect.
                img.set(index, Base64.decode(imageData, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            dbImg.close();
        }
    }

    private void setMoney() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);

        // The same formatter, built from the global front and decimal digit counts, is attached to
        // both amount fields so they format input the same way.
        TextWatcher bathFormater = new TextWatcher_Bath(editMoney, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(), 38, this);
        editMoney.addTextChangedListener(bathFormater);

        editMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the Done action is consumed (returning true); any other action returns
                // false so the platform's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The counters are cleared before showBigChange so the change shown is worked
                    // out from the newly typed amount alone.
                    iReceived1000 = 0; iReceived500 = 0; iReceived100 = 0; iReceived50 = 0; iReceived20 = 0;

                    showBigChange();

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow( textView.getWindowToken(), 0);

                    return true;
                }

                return false;
            }
        });

        // The credit field gets formatting only; it has no Done handler, so finishing input there
        // does not refresh the change.
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextWatcher bathFormater1 = new TextWatcher_Bath(editMoneyCredit, _Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(), 38, this);
        editMoneyCredit.addTextChangedListener(bathFormater1);
    }

    public void onClickSupplier(View view) {

        LinearLayout ll = (LinearLayout) findViewById(R.id.llCus);

        // Any state other than GONE, including INVISIBLE, is treated as shown and switches to
        // GONE.
        if (ll.getVisibility() == View.GONE) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    public void onClickPayment(View view) {
        // In view-only mode no handlers are created and no dialog opens; only a toast is shown.
        if (!_Global.boolPageViewOnly) {
            // A Handler built with no Looper binds to the current thread's looper; this runs in a
            // click callback, so handleMessage runs on the main thread.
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

            String strPaymentType = ((TextView) findViewById(R.id.payType)).getText().toString();

            Bundle args = new Bundle();
            TextView tLL;

            // Every branch puts all four keys, so the dialog always finds each one; unused keys
            // hold empty strings. For "PromptPay", Detailpay is sent as id_card and Detailpay2 as
            // otp; for "CreditCard", Detailpay is sent as credit_number.
            switch (strPaymentType) {
                case "CreditCard":
                    tLL = (TextView) findViewById(R.id.Detailpay);
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", tLL.getText().toString());
                    args.putString("id_card", "");
                    args.putString("otp", "");
                    break;
                case "PromptPay":
                    tLL = (TextView) findViewById(R.id.Detailpay);
                    TextView tLL2 = (TextView) findViewById(R.id.Detailpay2);
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", "");
                    args.putString("id_card", tLL.getText().toString());
                    args.putString("otp", tLL2.getText().toString());
                    break;
                default:
                    args.putString("payment_type", strPaymentType);
                    args.putString("credit_number", "");
                    args.putString("id_card", "");
                    args.putString("otp", "");
                    break;
            }

            getPaymentDetailsDialog(args);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    private void getPaymentDetailsDialog(Bundle args) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog already shown under the same tag is removed first, so at most one payment
        // dialog exists at a time.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null)	ft.remove(prev);
        // Adding the transaction to the back stack lets the back key reverse it and close the
        // dialog.
        ft.addToBackStack(null);
        PaymentDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, args).show(ft, "dialog");
    }

    public void setPicTemp() {
        // Image1 must be between 1 and 3 here; it maps to list index 0 to 2. If the slot is empty,
        // image1 keeps whatever image it already shows.
        img1 = this.img.get(this.Image1 - 1);
        tmpBill = null;
        if (img1 != null) {
            Bitmap byteArrToBitmap = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = byteArrToBitmap;

            Bitmap newTmp;
            // The decoded picture is scaled through upsizePic with a target of 700 before display;
            // the stored bytes are not changed.
            newTmp = upsizePic(byteArrToBitmap, 700);
            image1.setImageBitmap(newTmp);
        }
    }

    public void OnclickTakePhoto(View view){

        AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(BUYBillActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.alert_image_view_function, null);
        alertDialog2.setView(convertView);

        image1 = convertView.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        final TextView txtHeader = convertView.findViewById(R.id.txtHeader);

        // Slot numbers: imgPhoto uses 1 (document), imgPhotoCus uses 2 (customer), and both
        // photoImage and imgPhotoDeposit share slot 3 (payment). Any other view leaves Image1 as
        // it was.
        switch (view.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสาร");
                this.Image1 = 1;
                break;
            case R.id.photoImage:
                txtHeader.setText("แนบรูปการชำระเงิน");
                this.Image1 = 3;
                break;
            case R.id.imgPhotoCus:
                txtHeader.setText("แนบรูปลูกค้า");
                this.Image1 = 2;
                break;
            case R.id.imgPhotoDeposit:
                txtHeader.setText("แนบรูปการชำระเงิน");
                this.Image1 = 3;
                break;
        }

        ImageView imgTakePhoto = convertView.findViewById(R.id.imgTakePhoto);
        ImageView imgSelectPhoto = convertView.findViewById(R.id.imgSelectPhoto);
        ImageView imgRotate = convertView.findViewById(R.id.imgRotate);
        ImageView imgClear = convertView.findViewById(R.id.imgClear);

        // One listener serves all four buttons, so onClickFunctionPhoto must be assigned before
        // this dialog opens, or the buttons do nothing.
        imgTakePhoto.setOnClickListener(onClickFunctionPhoto);
        imgSelectPhoto.setOnClickListener(onClickFunctionPhoto);
        imgRotate.setOnClickListener(onClickFunctionPhoto);
        imgClear.setOnClickListener(onClickFunctionPhoto);

        dbUserProfile userProfile = new dbUserProfile(this);
        final String myLanguage = userProfile.getMyLanguage();
        // The translation key is built from the slot number; for example slot 3 gives
        // "txtHeader3".
        final String nameFormId = "txtHeader" + String.valueOf(this.Image1) + "";
        // generate the header view text
        dbTranslate translate = new dbTranslate(getApplicationContext());
        Cursor cursor = translate.getItemFromActivityView("BUY_ACTIVITY", nameFormId, myLanguage);
        if (cursor != null) {
            int cursorCount = cursor.getCount();
            if (cursorCount > 0) {
                cursor.moveToFirst();
                // generate language by table
                for (int j = 0; j < cursorCount; j++) {
                    // The text in the cursor's current row is applied to txtHeader; cvText
                    // provides the default text for the same key.
                    translate.genView(this, convertView, R.id.txtHeader, cursor.getString(cursor.getColumnIndex("s_translate_item_text")), "1", nameFormId, myLanguage, "BUY_ACTIVITY", cvText.getAsString(nameFormId));
                }
            } else {
                // insert items in table
                translate.genTextFromActivityBuy(null);
                // update new empty items
                translate.genEmptyTextActivityBuy(myLanguage);
                // select the view again and generate it
                cursor.close();
                cursor = translate.getItemFromActivityView("BUY_ACTIVITY", nameFormId, myLanguage);
                if (cursor != null) {
                    cursorCount = cursor.getCount();
                    if (cursorCount > 0) {
                        cursor.moveToFirst();
                        // generate language by table
                        for (int j = 0; j < cursorCount; j++) {
                            translate.genView(this, convertView, R.id.txtHeader, cursor.getString(cursor.getColumnIndex("s_translate_item_text")), "1", nameFormId, myLanguage, "BUY_ACTIVITY");
                        }
                    }
                }
            }
            // The cursor and translator are closed only when the first query returned a cursor.
            cursor.close();
            translate.close();
        }

        setPicTemp();

        // View-only mode shows an existing attachment with a back button only; with an empty slot
        // the method returns before the dialog is built, so nothing opens.
        if (_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }

            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = drawable.getBitmap();

            Bitmap newTmp;
            newTmp = upsizePic(bitmap, 700);
            image1.setImageBitmap(newTmp);

            int img1Len = img1.length;
            int kilobyte = img1Len/1024;
            // Size in kilobytes is the byte count divided by 1024, plus one. For example 1536
            // bytes gives 1 + 1 = 2, and exactly 2048 bytes gives 2 + 1 = 3.
            kilobyte = kilobyte + 1;
            Toast.makeText(getApplicationContext(), String.valueOf(kilobyte)+"Kilobyte", Toast.LENGTH_LONG).show();

            alertDialog2.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }}) ;

            alertDialog2.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // A non-null tmpBill, a new picture or the slot's stored one, is saved. A null
                    // tmpBill, which an empty slot or the Remove action gives, clears the slot.
                    if (tmpBill != null) {
                        BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // What is compressed is tmpBill at full decoded size and JPEG quality 100,
                        // not the scaled bitmap shown in image1.
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        img1 = stream.toByteArray();

                        int img1Len = img1.length;
                        int kilobyte = img1Len/1024;
                        kilobyte = kilobyte + 1;
                        Toast.makeText(getApplicationContext(), String.valueOf(kilobyte)+"Kilobyte", Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;
                        img.set(Image1 - 1, img1);
                        int mII = Image1 - 1;
                        // The slot bytes are stored as Base64 text in the column chosen by index:
                        // 0 main, 1 customer, 2 transfer.
                        String img1Str = Base64.encodeToString(img.get(mII), Base64.DEFAULT);

                        ContentValues cv = new ContentValues();
                        if (mII == 0) cv.put("buy_lay_head_main_image_data", img1Str);
                        if (mII == 1) cv.put("buy_lay_head_customer_image_data", img1Str);
                        if (mII == 2) cv.put("buy_lay_head_transfer_image_data", img1Str);
                        dbBUYBill db = new dbBUYBill(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    } else {
                        boolChangeImg1 = false;
                        int i = Image1 - 1;
                        ContentValues cv = new ContentValues();
                        // Clearing writes an empty string to the slot's column rather than leaving
                        // the stored value.
                        if (i == 0) cv.put("buy_lay_head_main_image_data", "");
                        if (i == 1) cv.put("buy_lay_head_customer_image_data", "");
                        if (i == 2) cv.put("buy_lay_head_transfer_image_data", "");

                        img1 = null;
                        img.set(Image1 - 1, img1);

                        boolChangeImg[Image1 - 1] = false;
                        // Image1 is reset to 0 after clearing, so it must be set again by opening
                        // the dialog from a photo view before the next slot access.
                        Image1 = 0;

                        dbBUYBill db = new dbBUYBill(getApplicationContext());
                        db.updatePosImage(cv);
                        db.close();
                    }

                    dialog.cancel();
                }
            });

            alertDialog2.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        alertDialog2.setView(convertView);
        alertDialog2.show();
    }

    public void onClickRotate(){
        if (image1 != null) {
            // Each call adds 90 degrees to the view's rotation, so four calls bring it back to its
            // starting angle.
            image1.setRotation(image1.getRotation() + 90);

            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            // The view's own transform matrix, which now includes the new rotation, is baked into
            // a new bitmap so the saved bytes match what is shown.
            Matrix matrix = image1.getMatrix();
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            Bitmap newTmp;
            newTmp = resizePic(rotateBitmap, 700);

            // The rotated JPEG replaces the current slot's bytes and marks the slot changed; this
            // holds only in memory until a confirm or another save writes it out.
            img1 = stream.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View view) {
        final CharSequence[] items = {"Take photo", "Choose from gallery", "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Options are matched by their label text, so renaming an item without updating
                // these checks makes it do nothing.
                if (items[item].toString().equalsIgnoreCase("Take photo")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On Android 6.0 and later, both camera and gallery first need
                        // READ_EXTERNAL_STORAGE; earlier versions grant it at install, so the
                        // action starts at once.
                        if (getApplication().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        } else {
                            // When permission must be requested, boolCemareOrGallery records which
                            // action was chosen: false for camera, true for gallery. Both requests
                            // use request code 1.
                            boolCemareOrGallery = false;
                            askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (getApplication().checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        } else {
                            boolCemareOrGallery = true;
                            askForPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    } else {
                        galleryIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {

                    // Remove puts the placeholder image into the view and into img1, and clears
                    // tmpBill so the next confirm empties the slot.
                    image1.setImageResource(R.drawable.change_attach);

                    BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();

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
     * Asks for the permission only if it is not already granted; both rationale branches send the
     * same request. The result is false on every path.
     */
    private boolean askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission( this, permission) != PackageManager.PERMISSION_GRANTED) {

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
        // Picks from external images and asks for a crop written to a new file URI; the result
        // comes back under REQ_CODE_PICK_IMAGE.
        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        i.putExtra("crop", "true");

        // The output URI is kept in the static fileUri, so it is shared by every instance of this
        // activity.
        fileUri = getOutputMediaFileUri();
        i.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        i.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(i, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // The CSGCamera folder must already exist; File.createTempFile throws IOException if the
        // directory is missing.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CSGCamera");
        File image = File.createTempFile("JPEG_TEMP_", ".jpg", storageDir);
        // The path is stored with a "file:" prefix, in URI-like form rather than as a plain path.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();

        return image;
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    private static final String IMAGE_DIRECTORY_NAME = "MyCameraApp";

    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    private static File getOutputMediaFile() {

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // Returns null when the folder is missing and cannot be created.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "failed to create directory");
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile;
        // Names have one-second resolution, so two calls in the same second produce the same file
        // name.
        String mImageName="IMG_"+ timeStamp +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    private File getTempFile() {
        if (isSDCARDMounted()) {
            // The holder file sits at the root of external storage; createNewFile does nothing if
            // it already exists.
            File f = new File(Environment.getExternalStorageDirectory(),"temporary_holder.jpg");
            try {
                f.createNewFile();
            } catch (IOException e) {
                // On a creation error a message is queued through _Global, and the File is still
                // returned.
                _Global.setStrToastMsg2("File open error..");
            }
            return f;
        }
        // Returns null when external storage is not mounted for read and write.
        return null;
    }

    private boolean isSDCARDMounted(){
        String status = Environment.getExternalStorageState();
        // A read-only mount reports a different state, so it counts as not mounted.
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public Bitmap decodeUri(Context c, Uri uri,final int requiredSize) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass decodes only the bounds to read the width and height, without allocating
        // pixels.
        o.inJustDecodeBounds = true;

        InputStream in1 = c.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in1, null, o);
        CameraAndGallery.closeStream(in1);

        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution. The stream is opened again
        // because the first pass used up the earlier one.
        o2.inSampleSize = 1;

        // The decoded bitmap is also kept in tmpBill, which the attachment dialog's confirm button
        // saves.
        InputStream in2 = c.getContentResolver().openInputStream(uri);
        tmpBill = BitmapFactory.decodeStream(in2, null, o2);
        CameraAndGallery.closeStream(in2);

        return tmpBill;
    }
    /**
     * Opens the product picker only in edit mode, then installs a fresh delete handler in both
     * modes.
     */
    public void OnclickGroupProd(View view) {
        if(_Global.boolPageViewOnly == false){
            Intent i = new Intent(this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("POProduct", "Product");
            i.putExtra("HashTag", "");
            i.putExtra("ListProduct", "ProductList");
            // Request code 4 identifies the picker result when it returns to this activity.
            startActivityForResult(i, 4);
            _Global.boolPageProduct = true;
            CrystalPosConstants.intPageProduct = 15;
        }else{
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Any message, whatever it contains, deletes the row at iMemRowCount - 1, subtracts its
        // quantity and amount from the totals, renumbers the rows and refreshes.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int iMax = iMemRowCount - 1;
                getLayoutInflater();
                TableLayout tlInvoiceItems = (TableLayout) findViewById(R.id.tlInvItems);
                dbBUYBill mydbbm = new dbBUYBill(ctx);
                // If the index is outside the table, getChildAt gives null, the instanceof check
                // fails, nothing is removed, and zero is subtracted before the refresh.
                View viewItem = tlInvoiceItems.getChildAt(iMax);
                double dQty = 0;
                double dPrice = 0;
                if (viewItem instanceof TableRow) {
                    TableRow row = (TableRow) viewItem;
                    TextView txtQtyAndPrice = row.findViewById(R.id.textItemQtyAndPrice);
                    // The row text has the form "qty @ price": for "2 @ 1,250.00" the quantity is
                    // 2 and the price is 1250.0, so 2500 leaves dTotalPaidAmt.
                    String sQtyAndPrice = String.valueOf(txtQtyAndPrice.getText());
                    // Separate qty and price
                    String sQtyPlPrice = sQtyAndPrice.substring(sQtyAndPrice.indexOf("@") + 1).trim();
                    // Get qty
                    dQty = Double.parseDouble(sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim());
                    // Get price
                    try {
                        // The default-locale number format accepts grouping separators that
                        // Double.parseDouble rejects; on a ParseException the price stays 0, so
                        // only the quantity is subtracted.
                        NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
                        Number numberPrice = nf.parse(sQtyPlPrice);
                        dPrice = Double.parseDouble(numberPrice.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Remove the deleted row
                    tlInvoiceItems.removeView(row);
                    // Renumber the remaining items
                    for (int i = 0; i < tlInvoiceItems.getChildCount(); i++) {
                        TableRow childrow = (TableRow) tlInvoiceItems.getChildAt(i);
                        ImageView imgDetails = childrow.findViewById(R.id.imageItemsDetails);
                        imgDetails.setTag(Integer.toString(i+1));
                        ImageView imgDelete = childrow.findViewById(R.id.imageDeleteItem);
                        imgDelete.setTag(Integer.toString(i+1));
                    }
                }
                // Decrease totals before RefreshAllItems
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dPrice * dQty);

                // Redraws the items from the updated state after the row and totals have changed.
                RefreshAllItems();
            }
        };
    }

    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TimerRefresh();
    }

    /**
     * Clears _gb.lastBarcode before the first post, so a barcode left from earlier is not
     * taken as new input.
     */
    private void TimerRefresh(){
        if(!isRefresh){
            _gb.lastBarcode = "";
            isRefresh = true;
            // start the refresh timer
            timerHandler.postDelayed(timerRunnable, 3000);
        }

    }

    /**
     * Acts only when CrystalPosConstants.isBarcodeFormat returns 1. A known barcode whose for-sale flag is "1"
     * adds one unit at cost price; a known barcode with another flag shows a toast. An unknown
     * barcode of 12 or more characters opens the item-details entry, and a shorter unknown code
     * adds nothing.
     */
    private void SetNewItem(String Item_No){
        if(CrystalPosConstants.isBarcodeFormat(Item_No, getApplicationContext()) == 1){
            // get product detail by barcode
            dbProduct mydb = new dbProduct(this);
            Cursor rs  = mydb.getProdDetail(Item_No, "Barcode");
            if (rs != null) {
                if (rs.getCount() > 0) {
                    rs.moveToFirst();
                    double dPrice1 = 0;
                    // The purchase cost price, not a sale price, becomes the line price because
                    // this is a buying bill.
                    dPrice1 = rs.getDouble(rs.getColumnIndex("s_gprod_cost_price"));
                    String sItemCode = rs.getString(rs.getColumnIndex("s_gprod_code"));
                    String sUM = rs.getString(rs.getColumnIndex("s_gprod_umpurch"));
                    String sProdName = rs.getString(rs.getColumnIndex("s_gprod_name"));
                    String sProdForSale = rs.getString(rs.getColumnIndex("s_prod_for_sale"));
                    // only products for sale can be added
                    if(sProdForSale.equalsIgnoreCase("1")) {
                        // Add items
                        String sProdType = rs.getString(rs.getColumnIndex("s_gprod_type"));
                        addItems(Item_No, sProdName, 1, dPrice1, sItemCode, sProdType);
                    }else{
                        Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e43\u0e0a\u0e48\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e02\u0e32\u0e22", Toast.LENGTH_LONG).show();
                    }
                }else{
                    // product not existed
                    if (Item_No.length() >= 12){
                        Bundle b = new Bundle();
                        b.putString("barcode", Item_No);
                        b.putString("pdname", "");
                        // The form opens with price 0 and quantity 1 as defaults, leaving barcode
                        // the only filled field.
                        b.putString("price", CsgProviderHelper.Format(2, 0));
                        b.putString("qty", CsgProviderHelper.Format(2, 1));
                        b.putString("unit", "");
                        b.putString("code", "");
                        // The current item count from dbBUYBill is passed as the position for the
                        // new row.
                        int iCurrentPosItem = new dbBUYBill(this).getPosItemRowCount();
                        GetItemDetails(iCurrentPosItem, b);
                    }
                }
            }
        }
        // Shown for every scanned code, including codes that were rejected or not found.
        Toast.makeText(this, Item_No, Toast.LENGTH_LONG).show();

        EditText edtMoney1 = findViewById(R.id.editMoney);
        // Clearing focus keeps the next scan from going into the cash amount field.
        edtMoney1.clearFocus();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and resets isRefresh so a new instance can start it again. In edit mode
        // it saves the discount and the last payment unless isSave is set, then clears the
        // view-only flag so the next bill opens editable.
        super.onDestroy();

        isRefresh = false;
        //always clear handler
        timerHandler.removeCallbacks(timerRunnable);

        // Save discount and last payment
        dbBUYBill mybm = new dbBUYBill(this);
        // update percent
        if(isSave == false && _Global.boolPageViewOnly == false) {
            ContentValues cvDiscount = new ContentValues();
            cvDiscount.put("s_buy_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
            // update number
            cvDiscount.put("s_buy_lay_head_discount_number", String.format("%.2f", dDiscountNumber));
            mybm.updatePosImage(cvDiscount);
            // + Save last Payment
            TextView tvRefType = (TextView)findViewById(R.id.textRefType);
            TextView tvBook = (TextView)findViewById(R.id.textXSactBook);
            TextView tvRunning = (TextView)findViewById(R.id.textXSactRunning);
            // The document number joins ref type and book, a slash, then the running number; ref
            // "A", book "01" and running "7" give "A01/7".
            String sXSactNo = tvRefType.getText().toString().trim()
                    + tvBook.getText().toString().trim() + "/" + tvRunning.getText().toString().trim();
            SavePaymentItem(sXSactNo, false);
            // - Save last Payment
        }
        // Reset in both modes so the global flag does not carry over to the next screen opened.
        _Global.boolPageViewOnly = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int action = event.getAction();
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unchecks every payment box and disables every input first, so only the types found in stored
     * payment rows end up selected. Edit mode reads getPOSPayment2 and re-enables fields per type,
     * or falls back to cash when there are no rows. View-only mode reads getPOSPaymentView2, falls
     * back to the bill head from getPosPaymentView, and hides the payment zone when neither has
     * data.
     */
    private void RefreshPayment3(){
        dbBUYBill myDb = new dbBUYBill(this);
        // layout
        EditText edtCreditId = (EditText) findViewById(R.id.edtCredit);
        EditText editPaymentCash = (EditText) findViewById(R.id.editMoney);
        EditText editPaymentCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView txtPaytype = (TextView)findViewById(R.id.payType);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        radioCash.setChecked(false);
        radioCredit.setChecked(false);
        radioPrompt.setChecked(false);
        radioWallet.setChecked(false);
        editPaymentCash.setEnabled(false);
        editPaymentCredit.setEnabled(false);
        edtCreditId.setEnabled(false);

        EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);
        edtAccNo.setEnabled(false);
        edtAccRef.setEnabled(false);

        if(_Global.boolPageViewOnly == false) {
            Cursor rsPayment = myDb.getPOSPayment2();
            int intCount = rsPayment.getCount();
            if(intCount > 0){
                rsPayment.moveToFirst();
                // Several rows can check several boxes at once, e.g. a cash row plus a credit-card
                // row for a split payment.
                for (int i = 0; i < intCount; i++) {
                    String sPaytype = rsPayment.getString(rsPayment.getColumnIndex("s_buy_lay_payment_type"));
                    String sPayAmt = rsPayment.getString(rsPayment.getColumnIndex("s_buy_lay_payment_amt"));
                    if(sPaytype.equalsIgnoreCase("Cash")){
                        radioCash.setChecked(true);
                        editPaymentCash.setText(sPayAmt);
                        editPaymentCash.setEnabled(true);
                        dReceivedCashAmt = rsPayment.getDouble(rsPayment.getColumnIndex("s_buy_lay_payment_amt"));
                    }else if(sPaytype.equalsIgnoreCase("CreditCard")){
                        String sCreditId = rsPayment.getString(rsPayment.getColumnIndex("s_buy_lay_payment_card_number"));
                        radioCredit.setChecked(true);
                        editPaymentCredit.setText(sPayAmt);
                        edtCreditId.setText(sCreditId);
                        editPaymentCredit.setEnabled(true);
                        edtCreditId.setEnabled(true);
                        dReceivedCreditAmt = rsPayment.getDouble(rsPayment.getColumnIndex("s_buy_lay_payment_amt"));
                    }else if(sPaytype.equalsIgnoreCase("PromptPay")
                            || sPaytype.equalsIgnoreCase("Transfer")){
                        radioPrompt.setChecked(true);
                        String sAccNo = rsPayment.getString(rsPayment.getColumnIndex("s_po_payment_acc_no"));
                        String sAccRef = rsPayment.getString(rsPayment.getColumnIndex("s_po_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                        edtAccNo.setEnabled(true);
                        edtAccRef.setEnabled(true);
                    }else if(sPaytype.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                        // hide the done action for wallet payment
                        if(menu0 != null) menu0.findItem(R.id.action_done).setVisible(false);
                    }
                    rsPayment.moveToNext();
                }
                rsPayment.close();
            }else{
                // With no stored payment rows, cash is the default and its amount field is left
                // editable.
                radioCash.setChecked(true);
                editPaymentCash.setEnabled(true);
            }
        }else{
            // Display payment saved on view only
            Cursor rs1 = myDb.getPOSPaymentView2();
            int intCount = rs1.getCount();
            if(intCount > 0){
                rs1.moveToFirst();
                for (int i = 0; i < intCount; i++) {
                    String sPaytype = rs1.getString(rs1.getColumnIndex("s_buy_lay_payment_type"));
                    String sPayAmt = rs1.getString(rs1.getColumnIndex("s_buy_lay_payment_amt"));
                    if(sPaytype.equalsIgnoreCase("Cash")){
                        radioCash.setChecked(true);
                        dReceivedCashAmt = rs1.getDouble(rs1.getColumnIndex("s_buy_lay_payment_amt"));
                        // The stored cash is the amount kept after change; when it equals
                        // dTotalDiffDeposit, the change is added back to show what was handed
                        // over, e.g. 450 plus 50 shows 500.
                        if(dTotalDiffDeposit == dReceivedCashAmt){
                            // + by charge change
                            dReceivedCashAmt = dReceivedCashAmt + dChangeAmt;
                            // - by charge change
                        }
                        editPaymentCash.setText(CsgProviderHelper.Format(1, dReceivedCashAmt));
                    }else if(sPaytype.equalsIgnoreCase("CreditCard")){
                        String sCreditId = rs1.getString(rs1.getColumnIndex("s_buy_lay_payment_card_number"));
                        radioCredit.setChecked(true);
                        editPaymentCredit.setText(sPayAmt);
                        edtCreditId.setText(sCreditId);
                        dReceivedCreditAmt = rs1.getDouble(rs1.getColumnIndex("s_buy_lay_payment_amt"));
                    }else if(sPaytype.equalsIgnoreCase("Transfer")){
                        radioPrompt.setChecked(true);
                        String sAccNo = rs1.getString(rs1.getColumnIndex("s_po_payment_acc_no"));
                        String sAccRef = rs1.getString(rs1.getColumnIndex("s_po_payment_acc_ref"));
                        edtAccNo.setText(sAccNo);
                        edtAccRef.setText(sAccRef);
                    }else if(sPaytype.equalsIgnoreCase("Wallet")){
                        radioWallet.setChecked(true);
                    }
                    rs1.moveToNext();
                }
                rs1.close();
            }else{
                // Older bills without payment rows take their payment from the bill head instead.
                Cursor rs2 = myDb.getPosPaymentView();
                if(rs2.getCount() > 0){
                    rs2.moveToFirst();
                    LinearLayout llPaysubTotal = findViewById(R.id.reczonePayment);
                    RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
                    llPaysubTotal.setVisibility(View.VISIBLE);
                    String sPaymentType = rs2.getString(rs2.getColumnIndex("s_buy_lay_head_payment_type"));
                    String sCreditCardNo = rs2.getString(rs2.getColumnIndex("s_buy_lay_head_credit_card"));
                    String sIdCard = rs2.getString(rs2.getColumnIndex("s_buy_lay_head_id_card"));
                    String sOTP = rs2.getString(rs2.getColumnIndex("s_buy_lay_head_otp_promptpay"));
                    // + add all received amt
                    dReceivedAmt = rs2.getDouble(rs2.getColumnIndex("s_buy_lay_head_payment_cash"));
                    // - add all received amt
                    dReceivedCashAmt = rs2.getDouble(rs2.getColumnIndex("s_buy_lay_head_payment_cash"));
                    CsgProviderHelper mFormat = new CsgProviderHelper();
                    editPaymentCash.setText(CsgProviderHelper.Format(1, dReceivedAmt));
                    // Paytype = Cash,CreditCard,PromptPay,Wallet
                    txtPaytype.setText(sPaymentType);
                    // Any type other than the three listed, including "Cash", falls to the default
                    // and checks cash; the bank layout is hidden in every case.
                    switch (sPaymentType)
                    {
                        case "CreditCard":
                            edtCreditId.setText(sCreditCardNo);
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
                    LinearLayout llPaysubTotal = findViewById(R.id.reczonePayment);
                    // Without a head row there is no payment to show, so the whole payment zone is
                    // hidden.
                    llPaysubTotal.setVisibility(View.GONE);
                }
                rs2.close();
            }
        }
    }

    /** Sets up the click handlers of the payment type checkboxes. */
    private void setUpRadioType(){
        //get id for selection
        EditText editPaymentCash = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCreditId = (EditText) findViewById(R.id.edtCredit);
        EditText editPaymentCredit = (EditText) findViewById(R.id.editMoneyCredit);
        TextView txtPaytype = (TextView)findViewById(R.id.payType);
        final ImageView imgQRPrompt = (ImageView)findViewById(R.id.imgQRPrompt);
        // Fields declared final are referenced from the anonymous listeners below.
        String sPayType = txtPaytype.getText().toString();
        final RelativeLayout rlbank = (RelativeLayout) findViewById(R.id.rlbank);
        final EditText edtAccNo = (EditText) findViewById(R.id.edtAccNo);
        final EditText edtAccRef = (EditText) findViewById(R.id.edtAccRef);

        // In view-only mode the boxes are disabled and no listeners are attached, so the stored
        // payment cannot be changed.
        if(_Global.boolPageViewOnly == true){
            radioCash.setEnabled(false);
            radioCredit.setEnabled(false);
            radioPrompt.setEnabled(false);
            radioWallet.setEnabled(false);
        }else {
            // Cash and credit card can be checked together for a split payment, while prompt and
            // wallet each clear the others. Every click writes the chosen type through
            // updatePosPayment with empty extra fields.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The done action is shown for cash and credit payments and hidden for prompt
                    // and wallet.
                    menu0.findItem(R.id.action_done).setVisible(true);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbBUYBill mybm = new dbBUYBill(ctx);
                    mybm.updatePosPayment("Cash", "", "", "");
                    editPaymentCash.setEnabled(true);
                    // isChecked is read after the click has toggled the box, so it gives the new
                    // state.
                    boolean isCashChecked = radioCash.isChecked();
                    boolean isCreditChecked = radioCredit.isChecked();
                    // If credit stays checked and cash was just unchecked, cash is zeroed and
                    // disabled. If credit is not checked, cash is forced back on, so one of the
                    // two always stays selected.
                    if(isCreditChecked){
                        if(isCashChecked){
                            editPaymentCash.setEnabled(true);
                        }else {
                            editPaymentCash.setText("0.00");
                            editPaymentCash.setEnabled(false);
                        }
                    }else{
                        editPaymentCash.setEnabled(true);
                        radioCash.setChecked(true);
                    }
                    // Type
                    if(isCashChecked) {
                        txtPaytype.setText("Cash");
                    }else{
                        if(isCreditChecked) {
                            txtPaytype.setText("CreditCard");
                        }
                    }
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            radioCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu0.findItem(R.id.action_done).setVisible(true);
                    boolean isCashChecked = radioCash.isChecked();
                    boolean isCreditChecked = radioCredit.isChecked();
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(false);
                    dbBUYBill mybm = new dbBUYBill(ctx);
                    mybm.updatePosPayment("CreditCard", "", "", "");
                    // Mirrors the cash listener: credit is forced back on when cash is unchecked,
                    // so one of the two stays selected.
                    if(isCashChecked){
                        if(isCreditChecked) {
                            // focus for entering credit card
                            edtCreditId.setEnabled(true);   //true for getting focus
                            editPaymentCredit.setEnabled(true);
                        }else {
                            editPaymentCredit.setText("0.00");
                            edtCreditId.setEnabled(false);
                            editPaymentCredit.setEnabled(false);
                        }
                    }else{
                        edtCreditId.setEnabled(true);
                        editPaymentCredit.setEnabled(true);
                        radioCredit.setChecked(true);
                    }
                    // Here credit takes priority, so checking credit alongside cash labels the
                    // payment "CreditCard".
                    if(isCreditChecked) {
                        txtPaytype.setText("CreditCard");
                    }else{
                        if(isCashChecked) {
                            txtPaytype.setText("Cash");
                        }
                    }
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });

            radioPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Prompt payment is exclusive: both amounts are zeroed and the cash field is
                    // locked, the QR image is shown, and the account fields are enabled.
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(true);
                    radioWallet.setChecked(false);
                    dbBUYBill mybm = new dbBUYBill(ctx);
                    mybm.updatePosPayment("Transfer", "", "", "");
                    txtPaytype.setText("Transfer");
                    edtCreditId.setEnabled(false);
                    edtCreditId.setText("");
                    CsgProviderHelper csghlp = new CsgProviderHelper();
                    editPaymentCredit.setText(csghlp.Format(1, 0));
                    editPaymentCash.setText(csghlp.Format(1, 0));
                    editPaymentCash.setEnabled(false);
                    // show qr picture
                    imgQRPrompt.setVisibility(View.VISIBLE);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(true);
                    edtAccRef.setEnabled(true);

                    // An empty account number is filled from dbBookBank using the class name of
                    // ctx; a number already typed is kept.
                    if(edtAccNo.getText().toString().trim().isEmpty()) {
                        dbBookBank myObject = new dbBookBank(ctx);
                        String sBookNo = myObject.getBookNoFromActivity(ctx.getClass().getName());
                        edtAccNo.setText(sBookNo);
                    }
                }
            });

            radioWallet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wallet is exclusive like prompt, but it leaves the account fields disabled
                    // and shows no QR image.
                    menu0.findItem(R.id.action_done).setVisible(false);
                    radioCash.setChecked(false);
                    radioCredit.setChecked(false);
                    radioPrompt.setChecked(false);
                    radioWallet.setChecked(true);
                    dbBUYBill mybm = new dbBUYBill(ctx);
                    mybm.updatePosPayment("Wallet", "", "", "");
                    txtPaytype.setText("Wallet");
                    edtCreditId.setEnabled(false);
                    edtCreditId.setText("");
                    CsgProviderHelper csghlp = new CsgProviderHelper();
                    editPaymentCredit.setText(csghlp.Format(1, 0));
                    editPaymentCash.setText(csghlp.Format(1, 0));
                    editPaymentCash.setEnabled(false);
                    rlbank.setVisibility(View.GONE);
                    edtAccNo.setEnabled(false);
                    edtAccRef.setEnabled(false);
                }
            });
        }

    }

    /**
     * A QR request needs three things: the prompt box checked, at least one bill item, and a total
     * above zero. Each failed check shows its own toast.
     */
    public void onClickQRPrompt(View view){
        CheckBox radioPrompt  = (CheckBox) findViewById(R.id.radioPrompt);
        boolean isPromptPay = radioPrompt.isChecked();
        if(!isPromptPay){
            Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e14\u0e49\u0e27\u0e22 promtpay", Toast.LENGTH_SHORT).show();
        }else{
            int iRawItem = 0;
            dbBUYBill mybm = new dbBUYBill(this);
            Cursor rs = mybm.getPOSItems();
            // A null cursor counts as zero items and ends in the no-items toast.
            if (rs != null){
                iRawItem = rs.getCount();
                rs.moveToFirst();
            }
            if(iRawItem > 0){
                if(dTotalPaidAmt <= 0){
                    Toast.makeText(this, "\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0", Toast.LENGTH_LONG).show();
                }else{
                    QRPayment();
                }
            }else {
                Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * QR payment is allowed only for a fixed set of user emails and organisation codes; everyone
     * else gets a toast.
     */
    private void QRPayment() {
        // checking user if allow to pay by qr_code
        boolean isQR = false;
        if(_Global.getUserEmail().equalsIgnoreCase("user.one@mail.example")) isQR = true;
        if(_Global.getUserEmail().equalsIgnoreCase("user.two@mail.example")) isQR = true;
        if(_Global.getUserEmail().equalsIgnoreCase("user.three@mail.example")) isQR = true;
        if(_Global.getOrgCode().equalsIgnoreCase("@demo")) isQR = true;
        if(_Global.getOrgCode().equalsIgnoreCase("@akk6")) isQR = true;

        if(isQR == false){
            Toast.makeText(this, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19", Toast.LENGTH_LONG).show();
        }else{
            // if not finish use for request
            if(reqLitecall == true){
                Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e23\u0e2d\u0e2a\u0e31\u0e01\u0e04\u0e23\u0e39\u0e48...", Toast.LENGTH_LONG).show();
                return;
            }
            // Check account access
            if(!AppHelper.getUpCsgAccount(ctx, this)) return;
            reqLitecall = true;
            // + Insert data to csgsys_payment
            dbCsgsysPayment mypayment = new dbCsgsysPayment(this);
            // A new request id is generated for each request; the row stores the terminal id and
            // the total as a two-decimal string, e.g. 1234.5 becomes "1234.50".
            String sCSGPaymentGId = _Global.getGID("request");
            ContentValues cv = new ContentValues();
            cv.put("s_teminal_id", "12340000");
            cv.put("s_total_price", String.format("%.2f", dTotalPaidAmt));
            mypayment.InsertData(sCSGPaymentGId, cv);
            // - Insert data to csgsys_payment

            // Load the requested payment from cloud
            boolean bResultCloud = LoadItemFromCloud(sCSGPaymentGId);
            // Keep the request id for reloading
            sq = sCSGPaymentGId;
        }
    }
    /**
     * Sets up the waiting panel and queues the first poll for request sQuest, then returns at
     * once. A true result only means the poll was queued; the outcome arrives later through the
     * views and the started activity.
     */
    private boolean LoadItemFromCloud(final String sQuest) {

        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar =  (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct= (ImageView)   findViewById(R.id.imageRefreshGProduct);
        txtCountDown=       (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg =       (TextView) findViewById(R.id.textErrorMsg);
        gProdProgressBar.setVisibility(View.VISIBLE);
        // The first countdown value comes from _Global.intGCM_Timeout; each later tick overwrites
        // it with the seconds left of a 30-second window.
        txtCountDown.setText(String.valueOf( _Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสักครู่...");
        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);
        try {
            // Captured once, outside the runnable, so every repost measures elapsed time from the
            // first request rather than from the previous tick.
            final long lStartTimeLoop = System.currentTimeMillis();
            // A main-looper handler runs each tick on the UI thread, which lets it touch views
            // directly; the provider call is made on that thread too.
            final Handler handler = new Handler(Looper.getMainLooper());
            // Polls the account provider every 300 ms until it answers or 30 seconds have passed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle params = new Bundle();
                    // Every terminal branch below clears reqLitecall, which ends the loop; the
                    // caller must set it to true beforehand or the first tick does nothing.
                    if(reqLitecall==false)return;
                    // The secure key goes in the call's arg parameter, and s_quest_num tells the
                    // provider which request to report on.
                    String secureKey = CsgProviderHelper.getSecureKey();
                    params.putString("s_quest_num", sQuest);

                    params.putString("s_cuacc", _Global.getUserEmail());

                    params.putString("s_orgcode", _Global.getUserEmail());
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "GET_DOWNLOADING_DATA");
                    Bundle bResult = getContentResolver().call(uri, "GET_DOWNLOADING_DATA", secureKey, params);

                    int iRet;
                    // A null bundle means the provider gave no answer, so polling stops at once
                    // with the "(rn)" suffix, which sets it apart from the "(a)" case below.
                    if (bResult == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString( R.string.respond_servererror) + "(rn)");
                        reqLitecall=false;
                    } else {
                        iRet = bResult.getInt("iResult");
                        // iResult 0 means the provider has a reply ready; any other value means
                        // keep waiting.
                        if (iRet == 0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString( R.string.respond_ok));
                            String jsonArr = bResult.getString("ja_list_data");

                            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rlLinkPP);
                            // A ready reply without a list is treated as a server error and ends
                            // the loop.
                            if (jsonArr == null) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                reqLitecall=false;
                                return;
                            }
                            // The exact text "[]" means no matching record, so the not-found
                            // message is shown and polling stops.
                            if (jsonArr.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                reqLitecall=false;
                                return;
                            }
                            JSONArray ja = null;
                            try {
                                // Only the first element is read; extra elements are ignored.
                                ja = new JSONArray(jsonArr);
                                if (ja.length() > 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.GONE);

                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.GONE);

                                    JSONObject jOc = ja.getJSONObject(0);
                                    String status = jOc.getString("status");
                                    String err_msg = jOc.getString("err_msg");

                                    // Status "1" carries a QR code and transaction id, "-1" means
                                    // the user has no account for QR payment, and anything else is
                                    // shown as err_msg.
                                    if (status.equalsIgnoreCase("1")) {
                                        String qrCode = jOc.getString("qrCode");
                                        String transactionId = jOc.getString("transactionId");
                                        Intent intent = new Intent(ctx, GenQrcodeActivity.class);
                                        intent.putExtra("transactionId", transactionId);
                                        intent.putExtra("s_quest_num", sQuest);
                                        intent.putExtra("qrCode", qrCode);
                                        // The price is dTotalPaidAmt as reCalculate last left it.
                                        intent.putExtra("q_price", dTotalPaidAmt);
                                        // The result comes back to onActivityResult under request
                                        // code QR_PAYMENT.
                                        startActivityForResult(intent, QR_PAYMENT);
                                    } else if (status.equalsIgnoreCase("-1")) {
                                        alertLinkRegister();
                                    } else {
                                        txtErrorMsg.setText(err_msg);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed array or a missing key (getString throws) is only
                                // logged; the flag is still cleared below, so the loop ends with
                                // the panel as last set.
                                e.printStackTrace();
                            }
                            reqLitecall=false;

                        } else if (iRet != 0) {
                            // A non-empty provider message replaces the waiting text before the
                            // timeout check.
                            if (bResult.getString("s_err_msg") != null) {
                                if (!bResult.getString("s_err_msg").isEmpty()) {
                                    String s_err_msg = bResult.getString("s_err_msg");
                                    Log.d("error_msg", bResult.getString("s_err_msg"));
                                    txtErrorMsg.setText(s_err_msg);
                                }
                            }
                            if (System.currentTimeMillis() - lStartTimeLoop < (30 * 1000)) {
                                // Integer division of the elapsed milliseconds gives whole
                                // seconds; for example 12,400 ms elapsed gives 30 - 12 = 18.
                                int elapsedTime = (int) (30 - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(elapsedTime).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                dbCsgsysPayment dbPayment = new dbCsgsysPayment(ctx);
                                // Whether sq already has a confirmed entry in the local payment
                                // table decides which waiting message is shown.
                                Boolean boolCheckTransaction = dbPayment.getDataConfirm(sq);
                                if(boolCheckTransaction==true) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                }else{
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }
                                // Reposting this same runnable keeps lStartTimeLoop, so the
                                // 30-second limit counts from the first request.
                                handler.postDelayed(this, 300);
                            } else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString( R.string.respond_timeout));
                                // Each timeout raises the global timeout by intGCM_UP while it is
                                // below intGCM_MaxTimeout. With 30, a step of 10 and a maximum of
                                // 35, it becomes 40, so it can end above the maximum by part of a
                                // step.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout += _Global.intGCM_UP;
                                reqLitecall=false;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only the setup and the posting are inside this try; exceptions thrown later inside
            // run() are not caught here.
            AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The positive button opens the registration contact page in a browser; the negative button
     * closes this activity.
     */
    private void alertLinkRegister() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        goToUrl("http://www.posvendor.example/contact.html");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        finish();
                        break;
                }
            }
        };

        LayoutInflater inflate = getLayoutInflater();
        View viewAlertNumberDialog = inflate.inflate(R.layout.alert_dialog_warning, null);
        // The dialog has an empty title and uses the inflated warning layout as its body.
        AlertWarningDialog alertWarning = new AlertWarningDialog(this,"", viewAlertNumberDialog);
        alertWarning.setsDetail1("ท่านยังไม่มีบัญชีเพื่อใช้ QRPayment , \n\n" +
                "โปรดสมัครเพื่อเปิดบัญชีได้ที่\n" +
                "http://www.posvendor.example/contact.html");
        alertWarning.setShowImage(false);
        alertWarning.setTextFromDb();
        alertWarning.setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).show();
    }

    public void goToPP(View pp) {
        // The clicked view must be a TextView whose text is a URL; any other view type fails the
        // cast.
        String url = ((TextView)pp).getText().toString();
        goToUrl(url);
    }

    private void goToUrl (String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }

    public void reCalculate() {
        // In view-only mode nothing is recomputed and the displayed totals stay unchanged.
        if (_Global.boolPageViewOnly==false) {
            dTotalPaidAmt = dTotalNet - dDiscountInvNumber;

            if (boolInclude) {
                // VAT is extracted from an inclusive total: with a rate of 7 and a total of 107,
                // VAT is 7.49 / 1.07 = 7 and the earned amount is 100.
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00) / ((dVATRate + 100) / 100);
                dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                // VAT is added on top: a total of 100 at 7 percent gives VAT 7, earned 100 and a
                // paid total of 107.
                dVATAmt = (dVATRate * dTotalPaidAmt / 100.00);
                dTotalEarnedAmt = dTotalPaidAmt;
                dTempAmt = dTotalEarnedAmt;
                dTotalPaidAmt = dTotalPaidAmt + dVATAmt;
            }

            // For example, 107 paid with a deposit of 50 and no discount or withholding leaves 57
            // due.
            dTotalDiffDeposit = dTotalPaidAmt - dDiscountNumber - dDeposit - dWhtNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }

            // With 100 received and 57 due, the change is 43; it goes negative when too little has
            // been received.
            dChangeAmt = dReceivedAmt - dTotalDiffDeposit;

            TextView tvSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView tvTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView tvTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView tvBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);

            tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            tvSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            tvTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
            tvBigTotalAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));

            showBigChange();
            showButtonOK(false);
        }
    }

    private void HideWht() {
        TableRow trWHT = (TableRow) findViewById(R.id.rwWHT);
        trWHT.setVisibility(View.GONE);
        trWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        trWHT.setVisibility(View.GONE);
    }

    /**
     * Returns false and shows a toast when the entries cannot be saved. It may also clear the
     * credit checkbox as a side effect.
     */
    private boolean ValidateInput() {
        EditText ed=(EditText) findViewById(R.id.edtCredit);
        CheckBox cb=(CheckBox) findViewById(R.id.radioCredit);;
        String strCredit = ed.getText().toString().trim();
        // Card payment needs a card number; whitespace alone counts as empty.
        if(cb.isChecked() && strCredit.isEmpty()) {
            ed.requestFocus();
            Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
            return false;
        }
        ed=(EditText) findViewById(R.id.editMoney);
        EditText ed2=(EditText) findViewById(R.id.editMoneyCredit);
        if( ((CheckBox) findViewById(R.id.radioCash)).isChecked() && cb.isChecked()) {
            String editMoney = ed.getText().toString().trim();
            String editMoneyCredit = ed2.getText().toString().trim();
            Number valueMoney = 0;
            try {
                // Parsing follows the default locale, so grouping separators such as "1,000" are
                // accepted; on a ParseException the value stays 0.
                valueMoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(editMoney);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Double dValue1 = Double.parseDouble(valueMoney.toString());
            valueMoney = 0;
            try {
                valueMoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(editMoneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Double dValue2 = Double.parseDouble(valueMoney.toString());

            // In a split payment, both amounts being zero is rejected; a zero credit amount alone
            // drops the card method and keeps cash only.
            if(dValue1 == 0 && dValue2 == 0) {
                ed.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            } else if(dValue2 == 0) {
                cb.setChecked(false);
            }
        }

        return true;
    }

    /**
     * Rewrites the payment rows of bill header hk. isSave writes final rows marked "V" with
     * amounts formatted to two decimals; otherwise draft rows go to the temp table with the raw
     * field text.
     */
    private void SavePaymentItem(String hk, boolean isSave) {
        EditText editMoney = (EditText) findViewById(R.id.editMoney);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        CheckBox radioPrompt = (CheckBox) findViewById(R.id.radioPrompt);
        CheckBox radioWallet = (CheckBox) findViewById(R.id.radioWallet);
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        EditText editMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        boolean isCashCheck = radioCash.isChecked();
        boolean isCreditCheck = radioCredit.isChecked();
        boolean isPrompCheck = radioPrompt.isChecked();
        boolean isWalletCheck = radioWallet.isChecked();
        EditText accNo=(EditText) findViewById(R.id.edtAccNo);
        EditText accRef=(EditText) findViewById(R.id.edtAccRef);
        String sAccNo = accNo.getText().toString().trim();
        String sAccRef = accRef.getText().toString().trim();
        if (isSave) {
            dbBUYBill dbBUY = new dbBUYBill(this);
            // Existing rows for hk are removed first, so calling this again replaces the payments
            // instead of adding duplicates.
            dbBUY.deleteItemByHeaderKey(hk, "buy_lay_item_payment");

            if (isCashCheck) {
                String strMoney = editMoney.getText().toString().trim();
                strMoney = strMoney.replace(",", "");
                String strReceivedAmt = strMoney;
                // For cash only, zero entered records the full amount due. When change is
                // positive, the amount due is recorded instead of the cash handed over: 100 given
                // on 57 due stores "57.00".
                if (!isCreditCheck) {
                    if (dReceivedCashAmt == 0) {
                        strReceivedAmt = String.format("%.2f", dTotalDiffDeposit);
                    } else strReceivedAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dChangeAmt > 0)
                        strReceivedAmt = String.format("%.2f", dTotalDiffDeposit);
                } else {
                    // In a split payment, cash keeps its entered amount unless no credit amount
                    // was entered and there is change, in which case the amount due is recorded.
                    strReceivedAmt = String.format("%.2f", dReceivedCashAmt);
                    if (dReceivedCreditAmt == 0) {
                        if (dChangeAmt > 0)
                            strReceivedAmt = String.format("%.2f", dTotalDiffDeposit);
                    }
                }

                ContentValues cvValue = new ContentValues();
                cvValue.put("my_buy_lay_new_or_view", "V");
                cvValue.put("s_buy_lay_payment_type", "Cash");
                cvValue.put("s_buy_lay_payment_amt", strReceivedAmt);
                cvValue.put("s_cuacc", _Global.getUserEmail());

                cvValue.put("s_orgcode", _Global.getOrgCode());
                cvValue.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDb(hk, cvValue);
            }

            if (isCreditCheck) {
                String strMoneyCredit = editMoneyCredit.getText().toString().trim();
                strMoneyCredit = strMoneyCredit.replace(",", "");
                String strReceivedCreditAmt = strMoneyCredit;
                // Credit mirrors the cash rules: alone, it records the amount due when nothing was
                // entered; split, it records the amount due when the cash amount is zero.
                if (!isCashCheck) {
                    if (dReceivedCreditAmt == 0) {
                        strReceivedCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                    } else strReceivedCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                } else {
                    strReceivedCreditAmt = String.format("%.2f", dReceivedCreditAmt);
                    if (dReceivedCashAmt == 0)
                        strReceivedCreditAmt = String.format("%.2f", dTotalDiffDeposit);
                }

                String strCredit = edtCredit.getText().toString().trim();
                ContentValues cvValue2 = new ContentValues();
                cvValue2.put("my_buy_lay_new_or_view", "V");
                cvValue2.put("s_buy_lay_payment_type", "CreditCard");
                cvValue2.put("s_buy_lay_payment_amt", strReceivedCreditAmt);
                cvValue2.put("s_buy_lay_payment_card_number", strCredit);
                cvValue2.put("s_cuacc", _Global.getUserEmail());
                cvValue2.put("s_orgcode", _Global.getOrgCode());
                cvValue2.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDb(hk, cvValue2);
            }

            if (isPrompCheck) {
                // Transfer and wallet rows always record dTotalPaidAmt, not the amount due after
                // deposit and discount.
                String strMoneyPromp = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvValue3 = new ContentValues();
                cvValue3.put("my_buy_lay_new_or_view", "V");
                cvValue3.put("s_buy_lay_payment_type", "Transfer");
                cvValue3.put("s_buy_lay_payment_amt", strMoneyPromp);
                cvValue3.put("s_buy_bill_payment_acc_no", sAccNo);
                cvValue3.put("s_buy_bill_payment_acc_ref", sAccRef);
                cvValue3.put("s_cuacc", _Global.getUserEmail());
                cvValue3.put("s_orgcode", _Global.getOrgCode());
                cvValue3.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDb(hk, cvValue3);
            }

            if (isWalletCheck) {
                String strMoneyPromp = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvValue3 = new ContentValues();
                cvValue3.put("my_buy_lay_new_or_view", "V");
                cvValue3.put("s_buy_lay_payment_type", "Wallet");
                cvValue3.put("s_buy_lay_payment_amt", strMoneyPromp);

                cvValue3.put("s_cuacc", _Global.getUserEmail());
                cvValue3.put("s_orgcode", _Global.getOrgCode());
                cvValue3.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDb(hk, cvValue3);
            }

            // The helper is closed only after every selected method has been written.
            dbBUY.close();
        } else {
            dbBUYBill dbBUY = new dbBUYBill(this);
            dbBUY.deleteItemByHeaderKey(hk, "buy_lay_item_payment_temp");

            if (isCashCheck) {
                // Draft cash rows keep the text exactly as typed, including any grouping commas.
                String strMoney = editMoney.getText().toString().trim();

                ContentValues cvValue = new ContentValues();

                cvValue.put("my_buy_lay_new_or_view", "");
                cvValue.put("s_buy_lay_payment_type", "Cash");
                cvValue.put("s_buy_lay_payment_amt", strMoney);
                cvValue.put("s_cuacc", _Global.getUserEmail());
                cvValue.put("s_orgcode", _Global.getOrgCode());
                cvValue.put("s_company", _Global.getCompanyCode());

                dbBUY.AddPaymentsInDbTemp(hk, cvValue);
            }

            if (isCreditCheck) {
                String strMoneyCredit = editMoneyCredit.getText().toString().trim();

                // Without cash, the draft credit row records the whole paid total rather than the
                // typed amount.
                if (!isCashCheck)
                    strMoneyCredit = String.format("%.2f", dTotalPaidAmt);

                String strCredit = edtCredit.getText().toString().trim();
                ContentValues cvValue2 = new ContentValues();
                cvValue2.put("my_buy_lay_new_or_view", "");
                cvValue2.put("s_buy_lay_payment_type", "CreditCard");
                cvValue2.put("s_buy_lay_payment_amt", strMoneyCredit);
                cvValue2.put("s_buy_lay_payment_card_number", strCredit);
                cvValue2.put("s_cuacc", _Global.getUserEmail());
                cvValue2.put("s_orgcode", _Global.getOrgCode());
                cvValue2.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDbTemp(hk, cvValue2);
            }
            if (isPrompCheck) {
                String strMoneyPromp = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvValue3 = new ContentValues();

                cvValue3.put("my_buy_lay_new_or_view", "");
                cvValue3.put("s_buy_lay_payment_type", "Transfer");
                cvValue3.put("s_buy_lay_payment_amt", strMoneyPromp);
                cvValue3.put("s_buy_bill_payment_acc_no", sAccNo);
                cvValue3.put("s_buy_bill_payment_acc_ref", sAccRef);
                cvValue3.put("s_cuacc", _Global.getUserEmail());
                cvValue3.put("s_orgcode", _Global.getOrgCode());
                cvValue3.put("s_company", _Global.getCompanyCode());

                dbBUY.AddPaymentsInDbTemp(hk, cvValue3);
            }

            if (isWalletCheck) {
                String strMoneyPromp = String.format("%.2f", dTotalPaidAmt);

                ContentValues cvValue3 = new ContentValues();
                cvValue3.put("my_buy_lay_new_or_view", "");
                cvValue3.put("s_buy_lay_payment_type", "Wallet");
                cvValue3.put("s_buy_lay_payment_amt", strMoneyPromp);
                cvValue3.put("s_cuacc", _Global.getUserEmail());
                cvValue3.put("s_orgcode", _Global.getOrgCode());
                cvValue3.put("s_company", _Global.getCompanyCode());
                dbBUY.AddPaymentsInDbTemp(hk, cvValue3);

            }

            dbBUY.close();
        }
    }

    /**
     * Makes both withholding rows visible; checkWht only rewrites the percent field while rwWHT is
     * visible, so this must come first for that refresh to happen.
     */
    private void ShowWht() {
        TableRow rwWht = (TableRow) findViewById(R.id.rwWHT);
        TableRow rwTotalWht = (TableRow) findViewById(R.id.rwTotalWHT);

        rwWht.setVisibility(View.VISIBLE);
        rwTotalWht.setVisibility(View.VISIBLE);
    }

    /**
     * Writing the percent text fires the percent watcher from setEditDWHT, if attached, which
     * turns dWhtPercent back into an amount using the current dTotalWht and then calls
     * reCalculate.
     */
    private void checkWht() {
        TableRow rwWht = (TableRow) findViewById(R.id.rwWHT);
        if (rwWht.getVisibility() == View.VISIBLE) {
            EditText edtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);
            edtWhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both figures are written with two decimals, for example a percent of 12.345 becomes
        // "12.35"; nothing is written once the bill is saved or when the page is view-only.
        dbBUYBill db = new dbBUYBill(this);

        if (!isSave) {
            if (!_Global.boolPageViewOnly) {
                ContentValues values = new ContentValues();
                values.put("s_buy_lay_head_discount_percent", String.format("%.2f", dDiscountPercent));
                values.put("s_buy_lay_head_discount_number", String.format("%.2f", dDiscountNumber));
                db.updatePosImage(values);
            }
        }
    }

    public void onClickWallet(View view) {
        CheckBox chkWallet = (CheckBox) findViewById(R.id.radioWallet);
        if (chkWallet.isChecked()) {
            dbBUYBill dbPOS = new dbBUYBill(this);
            int rowCount = 0;
            // A null cursor leaves rowCount at 0, so the no-items message is shown instead of
            // scanning.
            Cursor cItems = dbPOS.getPOSItems();
            if (cItems != null) {
                rowCount = cItems.getCount();
                cItems.moveToFirst();
            }
            if (rowCount > 0) {
                // A positive total is required before any wallet scan, even for permitted
                // accounts.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "\u0e23\u0e32\u0e04\u0e32\u0e23\u0e27\u0e21\u0e15\u0e49\u0e2d\u0e07\u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32 0", Toast.LENGTH_LONG).show();
                } else if (!_Global.getUserEmail().equalsIgnoreCase("first.user@mail.example") && !_Global.getUserEmail().equalsIgnoreCase("second.user@mail.example") && !_Global.getOrgCode().equalsIgnoreCase("@demo") && !_Global.getOrgCode().equalsIgnoreCase("@akk6") ) {
                    // wallet payment is only enabled for selected accounts and organisations
                    Toast.makeText(this, "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19", Toast.LENGTH_LONG).show();
                } else {
                    scanWallet();
                }
            } else {
                Toast.makeText(this, "\u0e44\u0e21\u0e48\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e14\u0e49\u0e27\u0e22 wallet", Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // Stores 20 in the static iSCAN and passes the same 20 to onScan.
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, 20, false);
    }

    public void onClickInvList(View view) {
        Intent it = new Intent(this, BuyCreditListActivity.class);
        String sJinvoice = "";
        // Passes an empty string under "buy_lay_head" to the credit list.
        it.putExtra("buy_lay_head", sJinvoice);
        startActivity(it);

        // The Handler is bound to this thread's Looper, so handleMessage runs on this thread,
        // after this method returns. Being static, the field keeps a reference to this activity
        // through the anonymous class until it is replaced.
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
                // Reset leaves every payment figure at 0 except the withholding percent, which
                // goes back to 3 before the items, header and payment views are refreshed in that
                // order.
                dWhtPercent = 3;
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }
        };

    }

    private void setEditDiscount() {
        EditText et1 = (EditText) findViewById(R.id.edtNumber);
        EditText et2 = (EditText) findViewById(R.id.edtPercent);

        // Amount allows six integer places and the percent two, each with two decimals, as passed
        // to DecimalDigitsInputFilter.
        et1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        et2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        final TextWatcher oTW_PositiveNumber = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Unlike the percent watcher, this one has no view-only check, so an amount edit
                // always recalculates.
                if (!isEditDiscount) {
                    isEditDiscount = true;
                    et1.removeTextChangedListener(this);

                    dDiscountPercent = 0;
                    // Commas are stripped before parsing so grouped input like "1,250.50" reads as
                    // 1250.5; an empty field throws ParseException and leaves the discount at 0.
                    String sNumber = s.toString().replaceAll(",", "");

                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dDiscountNumber = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountNumber = 0;
                        e.printStackTrace();
                    }

                    if (dTotalNet == 0) {
                        dDiscountPercent = 0;
                    } else {
                        // Example: dTotalNet 500 and an amount of 50 give 50 * 100 / 500 = 10,
                        // shown as "10.00".
                        dDiscountPercent = (dDiscountNumber * 100 / dTotalNet);
                    }
                    // This setText fires the percent watcher, but isEditDiscount is already true,
                    // so it does nothing.
                    et2.setText(String.format("%.2f", dDiscountPercent));

                    onDiscountChange();
                    reCalculate();
                    et1.addTextChangedListener(this);
                    isEditDiscount = false;
                }
            }
        };
        et1.addTextChangedListener(oTW_PositiveNumber);

        final TextWatcher oTW_PositiveNumber2 = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) return;

                if (!isEditDiscount) {
                    isEditDiscount = true;
                    et2.removeTextChangedListener(this);

                    dDiscountNumber = 0;
                    String sNumber = s.toString().replaceAll(",", "");

                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dDiscountPercent = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountPercent = 0;
                        e.printStackTrace();
                    }

                    EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
                    // Example: 10 percent of a dTotalNet of 500 gives "50.00", so dDiscountNumber
                    // becomes 50; rounding through the two-decimal string keeps the stored amount
                    // equal to what is shown.
                    String sAmount = String.format("%.2f", dDiscountPercent * dTotalNet / 100);


                    dDiscountNumber = Double.valueOf(sAmount);
                    edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                    onDiscountChange();

                    reCalculate();

                    et2.addTextChangedListener(this);
                    isEditDiscount = false;

                }
            }
        };
        et2.addTextChangedListener(oTW_PositiveNumber2);
    }

    private void setEditDWHT() {
        EditText et1 = (EditText) findViewById(R.id.edtWHTNumber);
        EditText et2 = (EditText) findViewById(R.id.edtWHTPercent);

        et1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        et2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});


        final TextWatcher oTW_PositiveNumber = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) return;

                if (!isEditWht) {
                    isEditWht = true;
                    et1.removeTextChangedListener(this);

                    dWhtPercent = 0;
                    String sNumber = s.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dWhtNumber = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }

                    // With no withholding base the percent stays at the 0 set above rather than
                    // dividing by zero; this watcher does not call reCalculate.
                    if (dTotalWht > 0) {
                        dWhtPercent = (dWhtNumber * 100 / dTotalWht);
                    }
                    et2.setText(String.format("%.2f", dWhtPercent));

                    et1.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };
        et1.addTextChangedListener(oTW_PositiveNumber);

        final TextWatcher oTW_PositiveNumber2 = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (_Global.boolPageViewOnly) return;

                if (!isEditWht) {
                    isEditWht = true;
                    et2.removeTextChangedListener(this);

                    dWhtPercent = 0;
                    String sNumber = s.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dWhtPercent = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }
                    // Example: 3 percent of a dTotalWht of 1000 gives "30.00", so dWhtNumber
                    // becomes 30 and the amount field shows it.
                    String sAmount = String.format("%.2f", dWhtPercent * dTotalWht / 100);


                    dWhtNumber = Double.valueOf(sAmount);
                    et1.setText(CsgProviderHelper.Format(1, dWhtNumber));

                    reCalculate();

                    et2.addTextChangedListener(this);
                    isEditWht = false;

                }
            }
        };
        et2.addTextChangedListener(oTW_PositiveNumber2);

    }

    private void setEditDiscountInv() {
        EditText et1 = (EditText) findViewById(R.id.edtInvNumber);
        EditText et2 = (EditText) findViewById(R.id.edtInvPercent);

        et1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        et2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});


        final TextWatcher oTW_PositiveNumber = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;
                    et1.removeTextChangedListener(this);

                    dDiscountInvPercent = 0;
                    String sNumber = s.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dDiscountInvNumber = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountInvNumber = 0;
                        e.printStackTrace();
                    }
                    // reCalculate runs before the percent is derived, so the percent uses
                    // dTotalNet as it stands after that call.
                    reCalculate();

                    if (dTotalNet > 0) {
                        // Example: an invoice discount of 25 on a dTotalNet of 500 gives 5, shown
                        // as "5.00".
                        dDiscountInvPercent = (dDiscountInvNumber * 100 / dTotalNet);
                    } else {
                        dDiscountInvPercent = 0;
                    }
                    et2.setText(String.format("%.2f", dDiscountInvPercent));

                    et1.addTextChangedListener(this);
                    isEditDiscountInv = false;
                }
            }
        };
        et1.addTextChangedListener(oTW_PositiveNumber);

        final TextWatcher oTW_PositiveNumber2 = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (_Global.boolPageViewOnly) return;

                if (!isEditDiscountInv) {
                    isEditDiscountInv = true;
                    et2.removeTextChangedListener(this);

                    dDiscountInvNumber = 0;
                    String sNumber = s.toString().replaceAll(",", "");
                    try {
                        Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sNumber);
                        dDiscountInvPercent = Double.parseDouble(num.toString());
                    } catch (ParseException e) {
                        dDiscountInvPercent = 0;
                        e.printStackTrace();
                    }
                    // Example: 5 percent of 500 gives "25.00"; this path calls reCalculate but not
                    // onDiscountChange.
                    String sAmount = String.format("%.2f", dDiscountInvPercent * dTotalNet / 100);


                    dDiscountInvNumber = Double.valueOf(sAmount);
                    et1.setText(CsgProviderHelper.Format(1, dDiscountInvNumber));

                    reCalculate();

                    et2.addTextChangedListener(this);
                    isEditDiscountInv = false;

                }
            }
        };
        et2.addTextChangedListener(oTW_PositiveNumber2);

    }

    public void onClickSCN(View view) {
        String sInputRef = sSCNRefs;
    }

    public void onClickNumber(View view) {

        if (!_Global.boolPageViewOnly) {

            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
        }
    }


    public void onDiscountChange() {
        // Nothing changes while dAllWht is 0 or less, so dTotalWht keeps its previous value.
        if (dAllWht > 0) {
            // The base is cut by the invoice discount percent, not by dDiscountPercent, even when
            // this is called from the plain discount watcher.
            dDcWht = dAllWht * dDiscountInvPercent / 100;
            dWhtAfDc = dAllWht - dDcWht;
            // Example: dAllWht 1070 with no invoice discount and a VAT rate of 7 gives 1070 * 7 /
            // 100 / 1.07 = 70, so dTotalWht is 1000.
            if (boolInclude) {
                // remove the VAT part from a VAT-inclusive amount
                dTotalWht = dWhtAfDc - (dWhtAfDc * dVATRate / 100 / ((dVATRate + 100) / 100));
            } else {
                dTotalWht = dWhtAfDc;
            }
            TextView txtTotalWht = (TextView) findViewById(R.id.txtTotalWht);
            txtTotalWht.setText(CsgProviderHelper.Format(1, dTotalWht));
            // Refreshing the percent field makes the withholding amount follow the new base: at 3
            // percent, a base of 1000 gives an amount of 30.
            checkWht();
        }
    }

    private void setCamera() {
    }

    public void ClickCustomerDetail(View view) {
    }


    /**
     * Filters on dest, the text as it was before this edit. An empty string return rejects the
     * typed source, and null accepts it unchanged.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Three alternatives: digits with an optional dot and fraction, the empty string, or a
            // lone dot. With (6, 2) this allows up to five integer digits and one fractional
            // digit.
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

    public void showTotal() {

    }

    /**
     * Edits the partner of the bill header. Data can come in three ways: from the arguments
     * Bundle, from a local row matched by tax ID, or from a remote lookup whose result arrives
     * later through polling.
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
         * The tax ID sent to the remote lookup. A returned result is accepted only if its
         * s_g_person_tax_id equals this value, ignoring case, so a late answer for an earlier
         * search is rejected.
         */
        String strTaxIDForSearch;

        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;

        /**
         * Set to true while the dialog is showing and false when Yes or No closes it. Polling
         * reschedules only while it is true. A found result fills the fields while it is true;
         * otherwise the result is saved straight to the header.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number of the current lookup. Null means RequestGPerson makes a new one. The
         * refresh button keeps the old number, so it repeats the same request, while leaving the
         * tax ID field clears it first.
         */
        String strQuestForGPerson =  null;

        /**
         * iStyle and iTheme are assigned from a static method with no instance, so they are static
         * fields of the base class and apply to every dialog created after this call, not only to
         * this instance.
         */
        static CustomerDetailDialog newInstance(int aStyle,int aTheme,Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle=aStyle;iTheme=aTheme;
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before the view is built, so a lookup started from this view will keep polling.
            boolDialogOpen =true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String mem_barcode="";
            String cus_barcode="";
            String cus_name="";
            String cus_tax_id="";
            String cus_branch="";
            String cus_branch_name="";
            String cus_contact_id="";
            // Without arguments every field starts empty. With arguments, a missing key gives
            // null, which setText shows as an empty field.
            Bundle args = getArguments();
            if (args == null) {
                strTaxIDForSearch="";
            } else {
                mem_barcode = args.getString("mem_barcode");
                cus_barcode = args.getString("cus_barcode");
                cus_name = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                cus_branch = args.getString("cus_branch");
                cus_branch_name = args.getString("cus_branch_name");
                cus_contact_id = args.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false); // can't user touch to exit
            // Sizes the window to its content and centres it horizontally. This must run after
            // getDialog() exists, which is the case inside onCreateView.
            WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            // Kept for the tax ID focus listener, which queries the local partner table with it.
            dbPartner dbcus=new dbPartner(getActivity());
            edtMemBarcode=(EditText) view.findViewById(R.id.editMemBarcode);
            edtCusCode=(EditText) view.findViewById(R.id.editCusCode);
            edtCusName=(EditText) view.findViewById(R.id.editCusName);
            edtTaxID=(EditText) view.findViewById(R.id.editTaxId);
            edtB=(EditText) view.findViewById(R.id.editCusBranch);
            edtBName=(EditText) view.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) view.findViewById(R.id.progressWebConnect);
            txtCountDown =(TextView) view.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)view.findViewById(R.id.textErrorMsg);

            editContact = (EditText) view.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(cus_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson=(ImageView)view.findViewById(R.id.imageRefreshGPerson);
            // Manual refresh. It takes the trimmed tax ID, shows the progress bar and the full
            // countdown, and hides the button until the request ends, so the button cannot send a
            // second request while one is running. The request number is kept, so a retry reuses
            // it.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    strTaxIDForSearch=edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // Runs only when focus leaves the tax ID field. A null cursor means no local match,
            // and a non-empty ID then starts a fresh remote lookup. A local match fills every
            // field, including the tax ID as stored, and no request is sent.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus){
                        EditText vTaxID=(EditText)v;
                        Cursor p=dbcus.getCustomer(vTaxID.getText().toString().trim(),2);
                        if (p==null){
                            strTaxIDForSearch=edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so RequestGPerson makes a new request number for this
                                // new search.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }else{
                            edtCusCode.setText(p.getString(p.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(p.getString(p.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(p.getString(p.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(p.getString(p.getColumnIndex("s_partner_branch")));
                            edtBName.setText(p.getString(p.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(p.getString(p.getColumnIndex("s_gperson_member_barcode")));
                        }

                    }
                }
            });
            TextView btnDialogButtonYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            // Checks the fields in a fixed order: contact ID, code, name, tax ID, branch, branch
            // name. The first empty one gets a toast and focus, and nothing is saved. Only the
            // barcode and name are trimmed before the check.
            btnDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String Key_PartnerBarcode = edtMemBarcode.getText().toString().trim();
                    String Key_Name =edtCusName.getText().toString().trim();
                    String Key_Code =edtCusCode.getText().toString();
                    String Key_TaxId =edtTaxID.getText().toString();
                    String Key_Branch = edtB.getText().toString();
                    String Key_BranchName = edtBName.getText().toString();
                    String Key_ContactID = editContact.getText().toString();

                    if (Key_ContactID.isEmpty()){Toast.makeText(ctx,"Please Fill Contact ID",Toast.LENGTH_SHORT).show();editContact.requestFocus();}
                    else if (Key_Code.isEmpty()){Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();edtCusCode.requestFocus();}
                    else if (Key_Name.isEmpty()){Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();edtCusName.requestFocus();}
                    else if (Key_TaxId.isEmpty()){Toast.makeText(ctx,"Please Fill TAX ID",Toast.LENGTH_SHORT).show();edtTaxID.requestFocus();}
                    else if (Key_Branch.isEmpty()){Toast.makeText(ctx,"Please Fill Branch",Toast.LENGTH_SHORT).show();edtB.requestFocus();}
                    else if (Key_BranchName.isEmpty()){Toast.makeText(ctx,"Please Fill Branch Name",Toast.LENGTH_SHORT).show();edtBName.requestFocus();}
                    else{
                        // Writes the header before notifying the handler. Null is passed in the
                        // first and eighth positions, and the contact ID goes last.
                        new dbBUYBill(getActivity().getApplicationContext()).updatePosHead(null,Key_PartnerBarcode,Key_Code,Key_Name,Key_TaxId,Key_Branch,Key_BranchName,null,Key_ContactID);
                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode",Key_PartnerBarcode);
                        bundle.putString("cus_name",Key_Name);
                        bundle.putString("cus_barcode",Key_Code);
                        bundle.putString("cus_tax_id",Key_TaxId);
                        bundle.putString("cus_branch",Key_Branch);
                        bundle.putString("cus_branch_name",Key_BranchName);
                        bundle.putString("cus_contact_id", Key_ContactID);

                        // The Bundle goes to mHandlerCustomer. What the handler does with it is up
                        // to its owner.
                        Message toUI = new Message();
                        toUI.obj = bundle;
                        mHandlerCustomer.sendMessage(toUI);
                        // Cleared before dismiss, so a poll still scheduled stops rescheduling and
                        // will not fill fields of a closed dialog.
                        boolDialogOpen=false;
                        dismiss();
                    }
                }
            });

            TextView btnDialogButtonNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            // Closes without saving. Clearing the flag also stops any running poll on its next
            // tick.
            btnDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Sends a lookup by tax ID and starts polling for its answer. It returns false if the key
         * is empty or the call throws. It returns true once the request call returned, even if
         * that result was null and a server error is shown.
         */
        boolean RequestGPerson(){
            String g_api_key = CsgProviderHelper.getSecureKey();
            // Returns before any request is sent, and leaves the views as the caller set them.
            if (g_api_key.isEmpty()){
                return false;
            }
            Bundle bundle = new Bundle();
            // A number is made only when none is held, so a refresh repeats the pending request
            // instead of starting another.
            if (strQuestForGPerson==null){
                strQuestForGPerson=_Global.getGID("request");
            }
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            // These keys describe the request: the gperson table, a search by s_g_person_tax_id,
            // priority "000", and the user and organisation it is made for.
            bundle.putString("s_priority","000");
            bundle.putString("s_common_tabname","gperson");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_function","s_g_person_tax_id");
            bundle.putString("s_cuacc",_Global.getUserEmail());
            bundle.putString("s_orgcode",_Global.getOrgCode());

            final String REQ_LOOKUP_LITE_CALL = "REQ_LOOKUP_LITE_CALL";
            Uri resultUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + REQ_LOOKUP_LITE_CALL);
            try {
                // The key goes as the call's string argument and the request Bundle as extras. A
                // null result means the request was not accepted: the progress bar is hidden, the
                // refresh button comes back and the message ends in "(n)".
                Bundle result = ctx.getContentResolver().call(resultUri, REQ_LOOKUP_LITE_CALL, g_api_key, bundle);
                if (result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                } else {
                    // Start time of the timeout. Every poll measures from here, not from its own
                    // tick.
                    final long lStartTimeLoop= System.currentTimeMillis();
                    // Posted to the main looper, so every poll runs on the UI thread and may
                    // change views directly. Each provider call inside also blocks that thread
                    // until it returns.
                    Handler h = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result every second until it arrives or the timeout passes.
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is read again on each tick, and the poll is matched to the
                            // request by s_quest_num and s_cuacc.
                            String g_api_key = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num",strQuestForGPerson);
                            bundle.putString("s_cuacc",_Global.getUserEmail());

                            final String REQ_LOOKUP_LITE_RESULT = "REQ_LOOKUP_LITE_RESULT";
                            Uri resultUri =   Uri.parse("content://com.solverex.csgaccount.contentprovider/" + REQ_LOOKUP_LITE_RESULT);
                            Bundle result =
                                    ctx.getContentResolver().call(resultUri, REQ_LOOKUP_LITE_RESULT, g_api_key, bundle);
                            // A null poll result ends polling. The "(rn)" suffix tells this
                            // failure apart from the "(n)" of the first call.
                            if (result == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            } else {
                                // The result code decides what happens. 8 ends the search as not
                                // found, 0 carries data, and -3 means the answer is still pending.
                                // Any other code ends polling without changing the views.
                                if (result.getInt("iResult") == 8) {//not found
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (result.getInt("iResult") == 0) {
                                    //found
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    result.getString("s_quest_num");
                                    String s_g_person_tax_id = result.getString("s_g_person_tax_id");
                                    String ja_list_data = result.getString("ja_list_data");
                                    // A missing list, or a tax ID other than the one searched for,
                                    // ends the search with "Server result fail." without hiding
                                    // the progress bar.
                                    if (ja_list_data == null||!strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else {
                                        // A literal empty JSON array counts as not found.
                                        if (ja_list_data.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            ContentValues values = new ContentValues();
                                            try {
                                                // Only the first element of the array is used. A
                                                // parse failure leaves values empty, which the size
                                                // check below reports as not found.
                                                final JSONArray json_Arr = new JSONArray(ja_list_data);
                                                if (json_Arr.length() > 0) {
                                                    JSONObject jobj = (JSONObject) json_Arr.get(0);
                                                    CsgProviderHelper csg = new CsgProviderHelper();
                                                    values = csg.toContentValues(jobj);
                                                }
                                            } catch (JSONException e1) {
                                                e1.printStackTrace();
                                            }

                                            if (values.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                new dbPartner(ctx);
                                                // While the dialog is open, only barcode, name, code
                                                // and contact are filled. Tax ID and branch keep
                                                // what the user typed, and the user still has to
                                                // press Yes to save.
                                                if (boolDialogOpen) {
                                                    edtMemBarcode.setText(values.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(values.getAsString("gperson_name"));
                                                    edtCusCode.setText(values.getAsString("s_gperson_code"));
                                                    editContact.setText(values.getAsString("partner_contact"));
                                                }else{
                                                    // After the dialog has closed, the result is saved
                                                    // without the Yes step. Branch and branch name come
                                                    // from the closed dialog's fields, the same
                                                    // empty-field checks apply, and the contact ID is
                                                    // saved as an empty string.
                                                    String Key_PartnerBarcode = values.getAsString("s_gperson_member_barcode");
                                                    String Key_Name =values.getAsString("gperson_name");
                                                    String Key_Code =values.getAsString("s_gperson_code");
                                                    String Key_TaxId =s_g_person_tax_id;
                                                    String Key_Branch = edtB.getText().toString();
                                                    String Key_BranchName =edtBName.getText().toString();
                                                    if (Key_Code.isEmpty()){Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();edtCusCode.requestFocus();}
                                                    else if (Key_Name.isEmpty()){Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();edtCusName.requestFocus();}
                                                    else if (Key_TaxId.isEmpty()){Toast.makeText(ctx,"Please Fill TAX ID",Toast.LENGTH_SHORT).show();edtTaxID.requestFocus();}
                                                    else if (Key_Branch.isEmpty()){Toast.makeText(ctx,"Please Fill Branch",Toast.LENGTH_SHORT).show();edtB.requestFocus();}
                                                    else if (Key_BranchName.isEmpty()){Toast.makeText(ctx,"Please Fill Branch Name",Toast.LENGTH_SHORT).show();edtBName.requestFocus();}
                                                    else{
                                                        new dbBUYBill(getActivity().getApplicationContext()).updatePosHead(null,Key_PartnerBarcode,Key_Code,Key_Name,Key_TaxId,Key_Branch,Key_BranchName,null,"");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (result.getInt("iResult") == -3) {//wait....
                                    // If the dialog closed, a pending result is dropped and
                                    // polling stops without changing the views.
                                    if (boolDialogOpen) {
                                        // Whole seconds left are the timeout minus the elapsed
                                        // time, with the division rounding down. For example, with
                                        // a timeout of 30 and 12.4 seconds elapsed, 12400/1000 =
                                        // 12, so 18 is shown and the next poll runs 1000 ms later.
                                        if (System.currentTimeMillis()-lStartTimeLoop <(_Global.intGCM_Timeout*1000)) {
                                            int second = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(second).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            h.postDelayed(this, 1000);
                                        }else{
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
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
                // Catches anything the first call or the setup throws, such as an unknown provider
                // authority, reports it through AppHelper, and returns false. Exceptions thrown
                // inside later polls are not caught here, because those run after this method has
                // returned.
                AppHelper.errWaitCsgaccount(ctx,    thisapp,e.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Item-entry dialog with fields for code, name, barcode, unit, quantity and price. It has its
     * own progress and countdown views and lookup state that mirror those of the customer dialog.
     */
    /**
     * Static nested fragment, so it reaches the activity only through the static fields above
     * rather than through an outer instance.
     */
    /**
     * Dialog whose product fields can be filled from a remote barcode lookup made by
     * RequestGProduct.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        LinearLayout llRequestGProduct;
        EditText edtCode;
        EditText edtProdName;
        EditText edtBarcode;
        EditText edtUnit;
        EditText edtQty;
        EditText edtPrice;

        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        View v;
        /**
         * Unit selection, unit code and row ID start as empty strings rather than null, so string
         * calls on them cannot throw before they are set.
         */
        /**
         * sSelectUm holds the unit text and is refreshed from the unit field on confirm; sRowID
         * comes from the prod_row argument and is handed unchanged to AddPosItem.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        String sRowID="";

        /**
         * While false, a pending poll that still gets "-3" stops rather than rescheduling, and a
         * successful reply does not touch the fields.
         */
        boolean boolDialogOpen = false;
        /**
         * Barcode sent with the request and later compared, ignoring case, with the barcode in the
         * reply; it must be set before RequestGProduct is called.
         */
        String strBarcodeForSearch;
        /**
         * Product request number, null until a product lookup makes one, following the same rule
         * as strQuestForGPerson.
         */
        /**
         * Set back to null each time a lookup request is started from the dialog's own code.
         */
        /**
         * Request id created for each lookup by _Global.getGID and sent again when polling, so the
         * provider can return the matching result.
         */
        String strQuestForGProduct =  null;

        /**
         * Sets the shared static iStyle and iTheme the same way the customer dialog's factory
         * does, so whichever factory ran last decides the style of later dialogs.
         */
        static ItemDetailsDialog newInstance(int aStyle,int aTheme,Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = aStyle;iTheme = aTheme;
            f.setArguments(args);

            return f;
        }
        /**
         * Guards against overlapping lookups: set true when a request starts and set false again
         * by each branch that ends the polling.
         */
        boolean reqLitecall=false;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            v = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            // Cleared again only by the confirm and cancel buttons, which are the only ways out
            // because outside touches are disabled below.
            boolDialogOpen=true;

            // Runs before the fields are found, so translated texts are applied to the freshly
            // inflated layout and later setText calls on the edit fields override them.
            getTranslateFromDbItem(v);

            String strName="",strPrice="",strQty="",strCode="";
            boolean boolCodeDisable=false;
            Bundle bundle = getArguments();
            if (bundle == null) {
                this.strBarcodeForSearch = "";
                sRowID = "";
                strPrice="";
                strQty="";
                strCode="";
            } else {
                this.strBarcodeForSearch = bundle.getString("barcode");
                strName = bundle.getString("pdname");
                strPrice = bundle.getString("price");
                strQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                strCode = bundle.getString("code");
                boolCodeDisable = (!strCode.isEmpty());
                sRowID = bundle.getString("prod_row");
            }

            getDialog().setTitle("Item details");
            // Keeps the dialog open until a button is pressed, so boolDialogOpen stays in step
            // with what is visible.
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
            // Manual retry: rereads the barcode field, shows the progress bar and a countdown
            // starting at _Global.intGCM_Timeout, hides the refresh icon, blanks the detail fields
            // and starts a new request.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strBarcodeForSearch=edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+ strBarcodeForSearch);
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    clearItem();
                    RequestGProduct();
                }
            });
            // These two views are found after the click listener is attached; that works because
            // the listener only reads them when clicked.
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);

            edtBarcode.setText(strBarcodeForSearch);
            // A remote lookup starts at open only when a barcode arrived without a product name;
            // with a name already supplied, the fields are just prefilled.
            if (strBarcodeForSearch!=null){
                if (!strBarcodeForSearch.isEmpty()){
                    if (strName==null || strName.isEmpty()){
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
            }

            edtCode.setText(strCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(strName);
            edtPrice.setText(strPrice);
            edtQty.setText(strQty);

            dbProduct dbprod = new dbProduct(getActivity());

            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14, false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice,_Global.getPriceFrontDigit(),_Global.getPriceDecimalDigit(),null));
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty,_Global.getPriceFrontDigit(),_Global.getPriceFrontDigit(),null));

            // With a barcode already known, focus goes to price, since the barcode usually
            // identifies the product.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            }else{
                edtPrice.requestFocus();
            }

            // Lookup happens when focus leaves the barcode field, not on every keystroke, and is
            // skipped when the field is blank.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText tempEditText=(EditText)v;
                        if (edtBarcode.getText().toString().trim().isEmpty()) return;

                        // Mode 0 is what this dialog passes for barcode lookups; code lookups
                        // further down pass 3. A non-null cursor is treated as a hit.
                        Cursor curProd = dbprod.getProd(tempEditText.getText().toString().trim(), 0);
                        if (curProd != null) {
                            // On a hit the stored cost price becomes the price, quantity defaults
                            // to 1 and the identity fields are locked so the product cannot be
                            // renamed here.
                            edtBarcode.setText(curProd.getString(curProd.getColumnIndex("s_gprod_barcode")));
                            edtProdName.setText(curProd.getString(curProd.getColumnIndex("s_gprod_name")));
                            edtPrice.setText(curProd.getString(curProd.getColumnIndex("s_gprod_cost_price")));
                            sSelectUm = curProd.getString(curProd.getColumnIndex("s_gprod_umpurch"));
                            edtUnit.setText(sSelectUm);
                            edtQty.setText("1");
                            edtBarcode.setEnabled(false);
                            edtCode.setEnabled(false);
                            edtUnit.setEnabled(false);
                            edtProdName.setEnabled(false);
                            llRequestGProduct.setVisibility(View.GONE);
                        } else {
                            strBarcodeForSearch=edtBarcode.getText().toString().trim();
                            if (!strBarcodeForSearch.isEmpty()) {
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
            });

            TextView btnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Copied to a final local so the anonymous confirm listener can read it.
            final boolean finalBoolCodeDisable = boolCodeDisable;
            btnYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String strBarcode = edtBarcode.getText().toString().trim();
                    String strName = edtProdName.getText().toString().trim();
                    String strPrice = edtPrice.getText().toString();
                    String strQty = edtQty.getText().toString();
                    String Code = edtCode.getText().toString();
                    dbProduct dbProd = new dbProduct(ctx);
                    sSelectUm = edtUnit.getText().toString();

                    // Both default to 0, so a failed parse leaves 0. For example, an empty
                    // quantity throws ParseException, dQty becomes 0.0 and the quantity check
                    // below rejects the entry. Parsing follows the device locale, so in a locale
                    // with a decimal comma, "1,5" becomes 1.5.
                    Number number = 0;
                    Number number2 = 0;
                    try {
                        number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice);
                        number2 = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Going through toString converts whichever Number subtype parse returned,
                    // Long or Double, into a double.
                    double dPrice = Double.parseDouble(number.toString());
                    double dQty = Double.parseDouble(number2.toString());

                    // Checks run in order: code present, code not already used (new items only),
                    // name present, quantity above zero, unit present. Each failure shows a toast,
                    // closes dbProd and returns with the dialog still open.
                    if (Code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                        dbProd.close();
                        return;
                    }
                    if (!finalBoolCodeDisable) {
                        if (dbProd.CheckCode(Code)) {
                            Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                            edtCode.requestFocus();
                            dbProd.close();
                            return;
                        }
                    }

                    if (strName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        dbProd.close();
                        return;
                    }
                    if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0", Toast.LENGTH_SHORT).show();
                        dbProd.close();
                        return;
                    }
                    if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        dbProd.close();
                        return;
                    }
                    {
                        // Only a fully valid entry reaches here. The line is added to the purchase
                        // bill with sRowID, then the product is written through insertFromBuy with
                        // dPrice and 0.0 as its prices.
                        dbBUYBill dbbill = new dbBUYBill(getActivity().getApplicationContext());
                        dbbill.AddPosItem(strBarcode, strName, 2, dQty, dPrice, sUnitCode, sSelectUm,null,Code,"", sRowID);
                        String today = _Global.getToday().substring(0,10);
                        dbProduct dbprod = new dbProduct(getActivity().getApplicationContext());
                        dbprod.insertFromBuy(strBarcode,Code, sUnitCode, sSelectUm, strName, dPrice,0.0);
                        // Carries the raw price and quantity text as typed rather than the parsed
                        // doubles, and leaves out prod_row.
                        Bundle b = new Bundle();
                        b.putString("barcode", strBarcode);
                        b.putString("pdname", strName);
                        b.putString("price", strPrice);
                        b.putString("qty", strQty);
                        b.putString("unit", sSelectUm);
                        b.putString("code", Code);
                        Message msg = new Message();
                        msg.obj = b;
                        // The handler is notified before dismissing, so the receiver gets the item
                        // while the dialog is still attached.
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen=false;
                        dismiss();
                    }

                    dbProd.close();
                }
            });
            TextView btnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Cancel writes nothing and sends no message.
            btnNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolDialogOpen=false;
                    dismiss();
                }
            });

            // When arguments were given, an existing product found by barcode, or by code when no
            // barcode was passed, locks the identity fields so only price and quantity stay
            // editable.
            if (bundle!=null){
                Cursor curProduct=null;
                if (strBarcodeForSearch.isEmpty()){
                    curProduct=(new dbProduct(ctx)).getProd(strCode,3);
                }else{
                    curProduct=(new dbProduct(ctx)).getProd(strBarcodeForSearch,0);
                }
                if (curProduct!=null){
                    if (curProduct.getCount()>0) {
                        edtBarcode.setEnabled(false);
                        edtCode.setEnabled(false);
                        edtUnit.setEnabled(false);
                        edtProdName.setEnabled(false);
                        // Makes the quantity field's keyboard action finish input, since it is the
                        // last editable field once the others are locked.
                        edtQty.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                }
            }

            return v;
        }

        /**
         * Loads the translated texts stored for POS_ITEM_DIALOG in the user's language and applies
         * each one to the view whose id name it carries. When no rows exist, or fewer than 15, the
         * default and empty entries are generated and the query runs again before the loop.
         */
        private void getTranslateFromDbItem(View rootView) {
            String lang = new dbUserProfile(ctx).getMyLanguage();
            String activity="POS_ITEM_DIALOG";
            dbTranslate dbTranslate = new dbTranslate(ctx);
            Cursor curTranslt = dbTranslate.getAllItemFromActivity(activity,lang);
            if (curTranslt!=null) {
                curTranslt.moveToFirst();
                int count = curTranslt.getCount();
                if (count>0){
                    // Regenerate the dialog texts when the stored set is incomplete
                    if (count<15){
                        dbTranslate.genTextForPOSItemDialog(null);
                        dbTranslate.genEmptyTextPOSItemDialog(lang);
                        curTranslt.close();
                        curTranslt = dbTranslate.getAllItemFromActivity(activity,lang);
                        curTranslt.moveToFirst();
                        count = curTranslt.getCount();
                    }

                }else{
                    dbTranslate.genTextForPOSItemDialog(null);
                    dbTranslate.genEmptyTextPOSItemDialog(lang);
                    curTranslt.close();
                    curTranslt = dbTranslate.getAllItemFromActivity(activity,lang);
                    if (curTranslt!=null) {
                        curTranslt.moveToFirst();
                        count = curTranslt.getCount();
                    }
                }
                // Relies on moveToFirst above, so the loop starts at the first row and advances
                // one row per pass.
                for (int i=0;i<count;i++){
                    String strID = curTranslt.getString(curTranslt.getColumnIndex("s_translate_item_r_id"));
                    String strText = curTranslt.getString(curTranslt.getColumnIndex("s_translate_item_text"));
                    String strType = curTranslt.getString(curTranslt.getColumnIndex("s_translate_item_type"));
                    // getIdentifier returns 0 when no view id has that name, so rows for views
                    // absent from this layout are skipped.
                    int resID = getResources().getIdentifier(strID, "id", ctx.getPackageName());

                    if (resID>0) {
                        dbTranslate.genView(ctx, rootView, resID, strText, strType, strID, lang, activity, cvTextItem.getAsString(strID));
                    }
                    curTranslt.moveToNext();
                }
                // The cursor is closed only inside this branch, that is, only when
                // the first query returned a cursor.
                curTranslt.close();
            }
            dbTranslate.close();
        }

        /**
         * Blanks name, price, quantity and unit but leaves barcode and code, so the searched
         * barcode stays visible during a lookup. The views are looked up again from the stored
         * root view v.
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
            reqLitecall=false;
        }

        // Asks the account content provider to look up the product for strBarcodeForSearch,
        // then polls for the result on the main looper and fills the dialog fields.
        boolean RequestGProduct() {
            // Returns false without sending anything if the automatic-time check fails or a lookup
            // is already running; true means only that the request was accepted and polling was
            // scheduled, not that a product was found.
            if (!ValidateAutomaticTime.checkAutomaticTime(BUYBillActivity.ctx)) {
                return false;
            }
            if (reqLitecall) {
                return false;
            }
            reqLitecall = true;
            // The secure key travels as the arg of each provider call, both for the request and
            // for every later poll.
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            final Bundle bundle = new Bundle();
            // A fresh request id for each call, so a poll can only pick up the answer to this
            // request.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");
            // The provider uses s_function to decide which bundle field is the lookup key, here
            // the barcode.
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            bundle.putString("s_function", "s_g_product_barcode");
            String csgProvider = "content://com.solverex.csgaccount.contentprovider/";
            String selection = "REQ_LOOKUP_LITE_CALL";
            Uri uri = Uri.parse(csgProvider + selection);
            try {
                // ContentResolver.call runs synchronously; a null reply means the request was not
                // accepted, and the "(n)" suffix tells this failure apart from "(rn)", "(a)" and
                // "(b)" later.
                Bundle result = ctx.getContentResolver().call(uri, selection, secureKey, bundle);
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // The start time is taken once, outside the Runnable, so the countdown
                    // measures from the first poll across all reschedules.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A Handler on the main looper lets the Runnable update views directly and
                    // reschedule itself with postDelayed(this, ...).
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll builds a new bundle and fetches the secure key again,
                            // sending only the request id and the user account.
                            Bundle b = new Bundle();
                            String secure = CsgProviderHelper.getSecureKey();
                            b.putString("s_quest_num", strQuestForGProduct);
                            b.putString("s_cuacc", _Global.getUserEmail());
                            Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundleReceive = ctx.getContentResolver().call(u, "REQ_LOOKUP_LITE_RESULT", secure, b);
                            if (bundleReceive == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (bundleReceive.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (bundleReceive.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                bundleReceive.getString("s_quest_num");
                                String barcode = bundleReceive.getString("s_g_product_barcode");
                                String listdata = bundleReceive.getString("ja_list_data");
                                // ja_list_data will be set "[]" if no data
                                if (listdata == null) { // server error
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                } else if (!strBarcodeForSearch.equalsIgnoreCase(barcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                } else if (listdata.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    // data not found , user can request again
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                // prepare contentValues of table
                                ContentValues cvTemp = new ContentValues();
                                try {
                                    JSONArray array = new JSONArray(listdata);
                                    JSONObject row = array.getJSONObject(0);

                                    if (array.length() > 0) {
                                        // The first row's _plain_app_upload_field is itself a JSON
                                        // string; only the first key the iterator yields is read,
                                        // and its object is converted into ContentValues.
                                        JSONObject divsuggest = new JSONObject((String) row.get("_plain_app_upload_field"));
                                        Iterator iterator = divsuggest.keys();
                                        if (iterator.hasNext()) {
                                            String currentDynamicKey = (String) iterator.next();
                                            JSONObject objectInside = (JSONObject) divsuggest.get(currentDynamicKey);
                                            cvTemp = new CsgProviderHelper().toContentValues(objectInside);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // The error is only printed; cvTemp stays empty if the failure
                                    // came before the conversion, and the size check below handles
                                    // that case.
                                    e.printStackTrace();
                                }
                                if (cvTemp.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                // Fields are filled only while the dialog is open and are looked
                                // up again from v; the price comes from the cost price, the code
                                // field gets the reply's barcode, and quantity starts at 1.
                                if (boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) v.findViewById(R.id.editName);
                                    edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                    edtQty = (EditText) v.findViewById(R.id.editQty);
                                    edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) v.findViewById(R.id.editCode);
                                    edtProdName.setText(cvTemp.getAsString("s_gprod_name"));
                                    edtPrice.setText(cvTemp.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cvTemp.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cvTemp.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");
                                }
                                reqLitecall = false;
                            } else if (bundleReceive.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // result not yet returned
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        // Remaining whole seconds for the countdown; with
                                        // intGCM_Timeout of 30 and 12,500 ms elapsed, 12500 / 1000
                                        // is 12, so 18 is shown.
                                        int timeout = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(timeout).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);   // check result again after delay
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout the limit for later lookups grows by
                                        // intGCM_UP, but only while it is still below
                                        // intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                } else {
                                    // Once the dialog is closed, polling stops at the next "-3"
                                    // reply and the guard is released so a later lookup can start.
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Any throwable from building or sending the request is passed to
                // errWaitCsgaccount with the activity and the message; errors in the polling
                // Runnable happen after this method has returned and are not caught here.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }
            // Reached only after the provider accepted the request or returned null; the outcome
            // of the lookup arrives later through the polling Runnable.
            return true;
        }
    }


    /**
     * Modal dialog for choosing Cash, CreditCard or PromptPay; cash is committed as soon as it is
     * picked, while the other two reveal input sections and are committed by the Yes button.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * Current selection; once the switch in onCreateView has run, the code only ever assigns
         * "Cash", "CreditCard" or "PromptPay" here.
         */
        String sPayType;

        /**
         * Style and theme are written to static fields, so the last call decides them for every
         * instance, while the arguments bundle carries this instance's starting payment values.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle b) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            frag.setArguments(b);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            super.onCreateView(inflater, container, savedInstanceState);
            View rootView = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String creditCardNumber, idCard, OTP;
            Bundle bd = getArguments();
            // Without arguments the dialog opens as cash with all three input fields empty.
            if (bd == null) {
                sPayType = "Cash";
                creditCardNumber = "";
                idCard = "";
                OTP = "";
            } else {
                sPayType = bd.getString("payment_type");
                creditCardNumber = bd.getString("credit_number");
                idCard = bd.getString("id_card");
                OTP = bd.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            // Outside touches do not cancel, so the dialog closes only through a cash choice, Yes
            // or No.
            getDialog().setCanceledOnTouchOutside(false);
            // The window wraps its content in both directions and is centred horizontally.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            final RadioButton radioCash = (RadioButton) rootView.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) rootView.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) rootView.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) rootView.findViewById(R.id.editCredit);
            final EditText editid = (EditText) rootView.findViewById(R.id.editid);
            final EditText editotp = (EditText) rootView.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) rootView.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) rootView.findViewById(R.id.llprompt);
            RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);

            // Prefilling with the saved values means reopening the dialog shows the last entered
            // details, even for a section that starts hidden.
            editCredit.setText(creditCardNumber);
            editid.setText(idCard);
            editotp.setText(OTP);

            // any payment type other than credit card or PromptPay falls back to cash
            switch (sPayType) {
                // Although default is listed first, Java still matches the named cases before
                // falling back to it; resetting sPayType here means later saves store "Cash"
                // rather than an unknown value.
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

            // A click fires even when cash is already selected, unlike the group listener, which
            // fires only when the checked id changes; tapping cash again therefore still saves
            // cash with blank details, notifies the handler and closes.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        // Details are stored blank for cash, and the same blank values go into the
                        // message bundle, so the store and the receiver see the same thing.
                        new dbBUYBill(ctx).updatePosPayment(sPayType, "", "", "");
                        {
                            Bundle bd = new Bundle();
                            bd.putString("payment_type", sPayType);
                            bd.putString("credit_number", "");
                            bd.putString("id_card", "");
                            bd.putString("otp", "");
                            Message msg = new Message();
                            msg.obj = bd;
                            mHandlerPaymentDetails.sendMessage(msg);
                        }
                        dismiss();
                    }
                }
            });

            RadioGroup.OnCheckedChangeListener listener;
            // Fires only when the checked id changes; choosing cash saves and closes at once,
            // while credit card and PromptPay only switch which input section is visible and leave
            // saving to the Yes button.
            radioGroup.setOnCheckedChangeListener(listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        // This cash path stores its result through dbBUYTemp, whereas the click
                        // listener and the Yes button use dbBUYBill.
                        new dbBUYTemp(ctx).updatePosPayment(sPayType, "", "", "");
                        {
                            Bundle bd = new Bundle();
                            bd.putString("payment_type", sPayType);
                            bd.putString("credit_number", "");
                            bd.putString("id_card", "");
                            bd.putString("otp", "");
                            Message msg = new Message();
                            msg.obj = bd;
                            mHandlerPaymentDetails.sendMessage(msg);
                        }
                        dismiss();
                    } else if (i == R.id.radioCredit) {
                        // Only the credit section is shown; sPayType changes now, but nothing is
                        // saved until Yes passes validation.
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);

                    } else if (i == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }

            });

            ((TextView) rootView.findViewById(R.id.textDialogButtonYes))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the card number is trimmed; the phone and OTP values are
                            // checked for emptiness and saved exactly as typed.
                            String creditCard = editCredit.getText().toString().trim();
                            String mobileNumber = editid.getText().toString();
                            String otps = editotp.getText().toString();
                            dbBUYBill dbBill = new dbBUYBill(ctx);
                            // Cash skips all checks, credit card needs a card number, and
                            // PromptPay needs a phone number and then an OTP; the first missing
                            // value gets a toast and focus, and the early return keeps the dialog
                            // open with nothing saved or sent.
                            if (!radioCash.isChecked()) {
                                if (radiocredit.isChecked()) {
                                    if (creditCard.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                        editCredit.requestFocus();
                                        return;
                                    }
                                } else if (radioPrompt.isChecked()) {
                                    if (mobileNumber.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                        editid.requestFocus();
                                        return;
                                    } else if (otps.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                        editotp.requestFocus();
                                        return;
                                    }
                                }
                            }
                            // All three typed values are saved and sent whatever the type, so for
                            // cash any text still in the hidden fields is stored as well.
                            dbBill.updatePosPayment(sPayType, creditCard, mobileNumber, otps);
                            Bundle bd = new Bundle();
                            bd.putString("payment_type", sPayType);
                            bd.putString("credit_number", creditCard);
                            bd.putString("id_card", mobileNumber);
                            bd.putString("otp", otps);
                            Message msg = new Message();
                            msg.obj = bd;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                        }
                    });
            ((TextView) rootView.findViewById(R.id.textDialogButtonNo))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // No closes the dialog without saving or notifying the handler, so the
                            // previous payment details stay in effect.
                            dismiss();
                        }
                    });
            return rootView;
        }
    }

}
