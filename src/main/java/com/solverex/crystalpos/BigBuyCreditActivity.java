/*
 * Runs a sales entry screen that collects items, keeps running totals of quantity and amount, and
 * saves the result as a transaction. Setup in onCreate loads the layout and the current user, asks
 * for a company profile if none is stored, fills labels from a translation table, and reads the
 * VAT rate from the company record. The two product buttons open a product picker for a result,
 * and each one also replaces the shared static delete handler. When that handler runs, it removes
 * the last item row, subtracts that row's quantity and value from the totals, and refreshes the
 * list. A save loop retries a failed save once a second, up to three attempts.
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
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.InputFilter;
import android.text.Spanned;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import org.json.JSONArray;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Most state here lives in instance fields shared between the click handlers, the message handlers
 * and the save loop, so totals change as a side effect of those callbacks.
 */
/*
 * Runs a cash-and-payment screen for a credit purchase document. Each banknote tap increments one
 * counter, calBank rebuilds the received amount from all five counters, and showBigChange redraws
 * the received amount, the change owed and the note counts. ResetXSactRunning builds the displayed
 * document number from local storage and shared preferences. When no saved running numbers exist,
 * it asks the server through requestData, which polls on the main thread and calls
 * ResetXSactRunning again once results are stored. RefreshHeader and RefreshPayment copy the saved
 * header row into the views, and _Global.boolPageViewOnly switches the screen between editing and
 * read-only viewing.
 */
/*
 * Runs a purchase-credit entry screen. Scan results either pick the partner (when iSCAN is 3) or
 * add a product line, and image-picker, crop and camera results set the bill photo in image1. A
 * deposit result caps the deposit by the paid total. reCalculate turns the shared amount fields
 * into VAT, net and change values and writes them to the screen. Actions go through a help-tip
 * dialog when tips are on, or run at once; the dialog reports back through mHandlerHelpTip, and
 * menu0 must already be set before the help-tip methods touch the menu.
 */
/*
 * Records a credit purchase document. Item rows read through getPOSItems and a header built from
 * the screen's text fields and the activity's amount fields are written into the buy-credit tables
 * under one running document number. Deleting items and saving can run at once or first go through
 * a help-tip prompt via RunByHelpTip, and bundleHelpTipSet carries the chosen item tag from the
 * request to Clear1Item. SaveTransaction reads the amount fields (paid, earned, VAT, deposit,
 * received, change) as they stand, so they must be set before it runs. Static handlers let code
 * outside the activity ask it to refresh the item list or start another barcode scan.
 */
/*
 * Runs a point-of-sale basket screen for credit sales, showing each product line as a row of the
 * tlInvItems table. Each row is tagged with its 1-based position and shows quantity and price
 * together as one "qty @price" text. addItems either merges a product into a row with the same
 * barcode or inflates a new row, then hands the line to bb.AddPosItem and updates the running
 * totals; deleteItem reverses that and rebuilds the table. The totals live in fields and are never
 * re-summed from the rows, so addItems, deleteItem and ResetItems must keep them in step. Tapping
 * an item opens an editable dialog, or a read-only alert in view-only mode, and onResume decides
 * whether the rows are reloaded.
 */
/*
 * Rebuilds the credit purchase screen from the local database and opens the payment dialog.
 * ReloadAllItems takes one of two paths depending on _Global.boolPageViewOnly. The read-only path
 * fills the header, discount, withholding, deposit and image fields from getPOSHead and the rows
 * from getPOSItemsView. The editable path fills only the rows, from getPOSItems. Both paths
 * inflate one table row per cursor record, add quantities and line amounts into the shared total
 * fields, then derive VAT and net figures and write them into the summary views. onClickPayment
 * sets two static handlers that rerun RefreshPayment or SaveTransaction when messaged, then passes
 * a Bundle describing the chosen payment type to getPaymentDetailsDialog.
 */
// Reloads the credit document's header and item rows into the screen, and handles the payment button.
// Members used here but declared elsewhere in the class:
//   private void HideWht()
//   private void ShowWht()
//   private void checkWht()
//   public void showBigChange()
//   private void RefreshPayment()
//   private int SaveTransaction()
//   public void showButtonOK(boolean z)
//   public void AddItemNumber(View view)
//   private void EditMoneyIsDisable()
//   private void getPaymentDetailsDialog(Bundle bundle)
//   private void setImgBill(String s)
//   private void setImgBill(String s, int i)
/*
 * Manages up to three image attachments for a credit purchase record (slot 1 main document, slot 2
 * customer, slot 3 payment), plus the money field formatter and deposit reset. OnclickTakePhoto
 * picks the slot from the clicked view and stores it in Image1, loads that slot into img1 through
 * setPicTemp, and shows a dialog. In edit mode, tapping the image opens onClickAddPhoto for
 * camera, gallery, rotate or remove, and those actions leave a bitmap in tmpBill. The confirm
 * button then saves tmpBill as JPEG into the img list, and as base64 into the database column
 * chosen by the slot. setImageDefault must run before any slot access, because img starts empty
 * and boolChangeImg starts null.
 */
/*
 * Collects a buyer's contact details for a sale header and sends them back to the host screen. The
 * customer dialog fills its fields from its launch arguments. When the tax ID field loses focus it
 * looks the ID up in the local partner table, and if there is no match it asks an external account
 * content provider, then polls that provider on the main looper until a result arrives or the time
 * runs out. Confirming checks each required field, writes the header through dbBigBuyCredit, and
 * posts the values as a Bundle to the shared static handler. The static ctx, thisapp and
 * mHandlerCustomer must be set before a dialog is used, because both dialogs read them directly.
 */
/*
 * Runs a modal dialog, nested in the activity, where the user enters or edits one item line:
 * barcode, code, name, price, quantity and unit. Fields start from the bundle arguments. When
 * focus leaves the barcode field, the barcode is looked up in dbProduct; if there is no match,
 * RequestGProduct is started and a progress bar and countdown are shown. The confirm button
 * validates the input, writes the line through dbBigBuyCredit and dbProduct, and sends the entered
 * values back as a Bundle through the static handler. The static ctx, mHandlerItemDetails and
 * cvTextItem are shared with the dialog and must be set before it is shown.
 */
/*
 * Two nested dialogs use the static context, activity and handler held by this activity, so those
 * fields must be set before either dialog runs. ItemDetailsDialog sends a barcode lookup to an
 * external content provider through ContentResolver.call. It then polls for the answer on the main
 * looper about once a second, until a result arrives or the shared timeout passes. On success it
 * fills its edit fields from the first returned record. PaymentDetailsDialog lets the user pick
 * cash, credit card or PromptPay and checks the required fields. It then stores the choice through
 * dbBigBuyCredit.updatePosPayment, sends a Bundle to mHandlerPaymentDetails and dismisses itself.
 */
public class BigBuyCreditActivity extends AppCompatActivity {
	private TextView txtCusName;
	private TextView txtCusBarcode;
	/**
     * Options menu that setupHelpTip and SwitchHelpTip read the help-tip item from; it must not be
     * null when they run.
     */
	private Menu menu0;
	ImageView image1;
	/**
     * 1-based slot of the attachment dialog now open: 1 main document, 2 customer, 3 payment. The
     * code subtracts 1 to index img and boolChangeImg, and sets it back to 0 after a confirmed
     * save.
     */
	int Image1;
	/**
	 * Per-image-slot flags set when setImgBillFromData replaces a slot from stored data; slots 0,
	 * 1 and 2 hold the main, customer and transfer images, so the array needs at least three
	 * entries before RefreshHeader runs.
	 */
	/**
     * One flag per slot, set true when a slot gets an image from the database, a rotation or a
     * confirmed picture. setImageDefault allocates it.
     */
	boolean[] boolChangeImg;
	private static final String TEMP_PHOTO_FILE = "temporary_holder.jpg";
	/**
     * Static fallback URI used when a pick or crop result carries no data; the camera branch
     * overwrites it with CameraAndGallery.fileUri1.
     */
	/**
     * Static, so it is shared by every instance of the activity; galleryIntent sets it to a new
     * timestamped file under the public pictures directory.
     */
	private static Uri fileUri = null;
	/**
	 * Code passed to BarcodeLibZxing.onScan: ScanProdBarcode sets 2 and ScanCustomerBarcode sets
	 * 3, so the most recently started scan decides the value; static, so it is shared across
	 * instances.
	 */
	/**
     * Scan mode: 3 treats scans as partner barcodes or QR codes, and any other value treats them
     * as product barcodes.
     */
	static int iSCAN = 2;

	/**
	 * ctx and thisapp are static and are overwritten by each new instance in onCreate, so they
	 * point at the most recently created screen.
	 */
	/**
     * Shared across instances because it is static; the delete handler passes it to dbBigBuyCredit
     * when it runs.
     */
	/**
     * Shared context for toasts, partner database access and content-resolver calls; it must hold
     * a live Context before any dialog button or lookup runs.
     */
	/**
     * Used for toasts, database helpers and resource lookups. It must be non-null before
     * onCreateView runs, because the translation step calls ctx.getPackageName() at creation.
     */
	/**
     * Static context that both dialogs use for provider calls, toasts and database helpers;
     * nothing here assigns it, so it must be set before either dialog is used.
     */
	static Context ctx;
	/**
	 * dSumQty and dTotalPaidAmt are running totals; the delete handler subtracts a removed row's
	 * quantity and quantity times price from them.
	 */
	/**
     * Running sum of all quantities added minus those deleted; it is not recomputed from the table
     * rows.
     */
	/**
     * Running totals and rates shared across the class. dVATRate starts at 7 and dWhtPercent at 3
     * until the read-only path overwrites them from the head record; the editable path uses
     * whatever values these fields already hold.
     */
	/**
     * Running totals kept by this screen. The delete handler takes a removed row's quantity from
     * dSumQty and its quantity times price from dTotalPaidAmt. The discount and WHT pairs each
     * hold an amount and a percentage that the watchers keep in step. dWhtPercent starts at 3.
     * dTempAmt is the base the WHT percentage is taken from.
     */
	double dSumQty = 0;
	/**
     * Running gross amount, the sum of qty * price over added lines minus deleted ones, before the
     * deposit and VAT are applied.
     */
	double dTotalPaidAmt = 0;
	/**
     * dTotalPaidAmt minus dDeposit, with VAT then removed or added depending on boolInclude.
     */
	double dTotalEarnedAmt = 0;
	/**
	 * Starts at 7 but is replaced by the company VAT rate in onCreate unless the page is
	 * view-only.
	 */
	/**
     * VAT percentage used by reCalculate, both when pulling VAT out of an inclusive total and when
     * adding it to an exclusive one.
     */
	/**
     * Starts at 7 and is written to the header formatted with two decimals, for example "7.00".
     */
	/**
     * VAT percentage used by both branches of the total calculation, so 7 means 7%.
     */
	double dVATRate = 7;
	double dVATAmt = 0;
	/**
	 * Amount the change is measured against while boolInclude is true; dTempAmt takes its place
	 * when boolInclude is false.
	 */
	/**
     * Paid total minus deposit minus discount, floored at 0 by reCalculate; the save checks also
     * compare against it.
     */
	/**
     * Amount the VAT is worked out on: dTotalPaidAmt minus dDeposit.
     */
	double dTotalDiffDeposit = 0;
	/**
	 * Cash received; in edit mode calBank always rebuilds it from the note counters, while in view
	 * mode RefreshPayment loads it from the stored payment row.
	 */
	double dReceivedAmt = 0;
	/**
     * Received amount minus dTempAmt. A negative value blocks saving unless its size equals
     * dTotalDiffDeposit.
     */
	double dChangeAmt = 0;
	/**
     * Amount due that CheckChangeAmt subtracts from the received amount; SaveTransaction also
     * records it as the earned and cash amounts when boolInclude is false.
     */
	/**
     * Holds the same value as dTotalEarnedAmt after every recalculation and is the figure the
     * change is measured against.
     */
	double dTempAmt = 0;

	double dDeposit = 0;
	/**
     * Balance of the chosen deposit document, set from the DEPOSIT_LIST result; setDeposit
     * compares each requested amount against it.
     */
	double dDepositBalance = 0;
	double dDepVatRate = 0;

	double dDiscountNumber = 0;
	double dDiscountPercent = 0;
	double dWhtNumber = 0;
	/**
	 * Default withholding percentage; checkWht writes it into the WHT field only while the WHT row
	 * is visible.
	 */
	/**
     * Starts at 3 and is stored in the header as s_wht_rate.
     */
	double dWhtPercent = 3;
	/**
     * Passed to AppHelper.errWaitCsgaccount when a provider call throws, so it must be set before
     * RequestGPerson can fail.
     */
	/**
     * Activity passed to the error helper when the provider call throws.
     */
	static AppCompatActivity thisapp;
	/**
	 * The delete handler uses this count minus one as the child index, so it removes the row at
	 * position iMemRowCount - 1 of the item table.
	 */
	/**
     * Number of rows added in memory since the last reset; onResume reloads the table only while
     * this is zero, so rows already on screen are kept when the activity comes back.
     */
	/**
     * Row count of the last item cursor, written only when that cursor has at least one row.
     */
	/**
     * Number of item rows; the delete handler removes the row at index iMemRowCount - 1, the last
     * one.
     */
	int iMemRowCount = 0;
	String strXSactSuffix;
	String strXSactBook;
	String strMobilePosRefType;
	String strToday;
	int mYear;
	int mMonth;
	int mDay;
	/**
	 * Count of each banknote tapped; calBank multiplies each by its face value, so these counters
	 * and dReceivedAmt must be reset together.
	 */
	/**
     * Per-denomination counts of received notes, cleared together in ResetItems.
     */
	int iReceived1000 = 0;
	int iReceived500 = 0;
	int iReceived100 = 0;
	int iReceived50 = 0;
	int iReceived20 = 0;
	ContentValues cvText;
	/**
     * Maps translation resource-id names to text values. It is read once per translated view and
     * passed as the last argument to genView.
     */
	static ContentValues cvTextItem;
	/* Normal variables */
	int intSelectedItem = 0;
	/**
     * Holds PARAM1, the item tag that DeleteItemWithTip saves and Clear1Item reads back later.
     */
	Bundle bundleHelpTipSet = new Bundle();
	/**
	 * Public and static so other screens can post to it; OnclickSell and OnclickSellList each
	 * replace it, so the handler in use is whichever of them ran last.
	 */
	/**
     * Replaced with a delete handler each time OnclickGroupProd runs; from then on, every message
     * sent to it removes one item row and reduces the totals.
     */
	public static Handler mHandlerDel = new Handler();
	/**
     * Replaced on every editable-mode onClickPayment; any message delivered to it reruns
     * RefreshPayment whatever the message holds.
     */
	/**
     * Gets a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp each
     * time the payment dialog commits, so it must be assigned before any commit.
     */
	static Handler mHandlerPaymentDetails;
	/**
     * Replaced together with mHandlerPaymentDetails; any message delivered to it runs
     * SaveTransaction and ignores the returned int.
     */
	static Handler mHandlerPaymentDetailSave;
	/**
     * Static, so other classes can message it without a reference to this activity; every call
     * that assigns it replaces the previous handler.
     */
	/**
     * Static so it stays reachable outside this instance; any message posted to it clears the
     * table and reloads it through RefreshAllItems.
     */
	/**
     * After a successful confirm it receives exactly one Message, whose obj is a Bundle with the
     * keys barcode, pdname, price, qty, unit and code.
     */
	static Handler mHandlerItemDetails;
	/**
     * Created in setupHelpTip and handed to each HelpTipDialog, so the dialog can report which
     * action to run.
     */
	static Handler mHandlerHelpTip;
	static Handler mHandlerUnit;
	/**
     * Receives the confirmed customer Bundle as Message.obj; if it is still null when Yes is
     * pressed, sendMessage throws NullPointerException.
     */
	static Handler mHandlerCustomer;
	/**
     * Set only after CustomerMetro is started for an unknown QR code; any message it gets
     * refreshes the header and links that QR code to sCode.
     */
	public static Handler mHandlerCustomerMetro;
	public static Handler mHandlerScanMore;
	/**
	 * Customer code of the last header row read by RefreshHeader; static, so it outlives this
	 * activity and is shared by all instances.
	 */
	/**
     * Static partner code that the CustomerMetro handler stores against a scanned QR code; the
     * locals named sCode in the scan branches shadow it and never change it.
     */
	static String sCode;

	static final int PICK_CUSTOMER_REQUEST = 1;
	static final int SCAN_MEMBER_BARCODE = 3;
	static final int SCAN_BARCODE = 2;
	static final String BD_CODE = "code";
	static final String BD_CUS_CONTACT_ID = "cus_contact_id";
	static final String BD_CUS_NAME = "cus_name";
	static final String BD_CUS_BRANCH = "cus_branch";
	static final String BD_CUS_BRANCH_NAME = "cus_branch_name";
	static final String BD_CUS_TID = "cus_tid";
	static final String BD_CUS_TAX_ID = "cus_tax_id";
	static final String BD_CUS_CODE = "cus_barcode";
	static final String BD_CUS_DEBIT = "cus_debit";
	static final String BD_PAYTYPE = "payment_type";
	static final String BD_BARCODE = "barcode";
	static final String BD_PDNAME = "pdname";
	static final String BD_PRICE = "price";
	static final String BD_QTY = "qty";
	static final String BD_UNIT = "unit";
	static final String BD_NUM_CREDIT = "credit_number";
	static final String BD_MEMBER_BARCODE = "mem_barcode";
	static final String BD_NUM_ID = "id_card";
    static final String BD_OTP = "otp";

	static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";
	static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
	static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";

	boolean boolJustNewLine = true;
	// Metro Store
	ImageView Metro;
	final static int METROSTYLE = 4;
	/**
	 * Formats the running number in ResetXSactRunning, which uses it without a null check, so it
	 * has to be assigned before that method runs; being static, it is shared by every instance.
	 */
	static DecimalFormat dfRunning;

	/**
     * True means amounts already include VAT, so VAT is taken out of them; false means VAT is
     * added on top.
     */
	/**
     * Chooses which VAT-included flag, earned amount and cash amount SaveTransaction writes to the
     * header.
     */
	/**
     * True means prices already include VAT, so VAT is extracted from the total; false means VAT
     * is added on top.
     */
	/**
     * Chooses between the VAT-inclusive and VAT-exclusive formulas below; only the read-only path
     * sets it from the head record.
     */
	boolean boolInclude = true;
	Handler handlerReport = new Handler();

	// Receiver address list
	EditText edtCUACC1;
	//region Receiver Address
	int intCUACCCount1 = 0;
	int intCUACC_ReceiverBlockWidth = 0;
	int intReceiverListTotalWidth = 0;

	// Image attachments
	/**
     * Request codes 11 to 15 tell the image and deposit results apart in onActivityResult; codes 2
     * and 4 are written there as literals.
     */
	/**
     * Request codes for startActivityForResult; they must stay distinct so each result can be told
     * apart.
     */
	int CAMERA_CAPTURE = 11;
	int SELECT_FILE = 12;
	int CROPED_IMAGE_OK = 13;
	int REQ_CODE_PICK_IMAGE = 14;
	/**
     * Records which action waited on the storage permission: false for camera, true for gallery.
     */
	boolean boolCemareOrGallery = false;
	/**
     * JPEG bytes of image1's current bitmap, filled only by the crop-result branch.
     */
	/**
     * Working bytes of the slot being shown or edited; setPicTemp, resizePic, rotate, remove and
     * confirm all overwrite it.
     */
	byte[] img1 = null;
	/**
	 * Decoded image bytes per slot; setImgBillFromData uses set rather than add, so the list must
	 * already hold elements at indexes 0 to 2 or set throws IndexOutOfBoundsException.
	 */
	/**
     * Indexes match boolChangeImg: 0 is the main image, 1 the customer image and 2 the transfer
     * image. SaveTransaction reads an entry only when its flag is set.
     */
	/**
     * The read-only path calls get(2) right after the three setImgBill calls, so the list must
     * hold at least three entries by then or get throws IndexOutOfBoundsException.
     */
	/**
     * Holds maxImage entries after setImageDefault; a null entry means the slot is empty.
     */
	ArrayList<byte[]> img = new ArrayList<>();
	boolean boolChangeImg1 = false;
	int maxImage = 3;

	// Deposit
	final String GET_DEPOSIT = "get_deposit";
	int DEPOSIT_LIST = 15;
	/**
	 * Default caption for the deposit document; getTranslateFromDb replaces it with the translated
	 * textDepositDoc text when that text is not empty.
	 */
	String sDepositDoc = "เอกสารมัดจำ";

	boolean isLock = false;
	int lastRunning = 0;
	/**
	 * Counts consecutive failed saves for SaveLoopRunnable and is reset to zero after the third
	 * failure.
	 */
	int intTrySavingCount = 0;

	// Retries saving the transaction once a second; after repeated failures asks the user to save again
	private Runnable SaveLoopRunnable = new Runnable() {
		@Override
		public void run() {
			// A result of zero or less counts as a failed save; a positive result ends the loop
			// without rescheduling.
			if (SaveTransaction() <= 0) {
				intTrySavingCount++;
				// With the counter starting at 0, failures one and two reschedule, and failure
				// three (count 3) resets the counter and shows the retry toast, so one start makes
				// at most three attempts.
				if (intTrySavingCount > 2) {
					intTrySavingCount = 0;
					Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
				} else {
					// Reposts the same runnable on the current thread's looper one second later;
					// it runs on whichever thread started the loop.
					new Handler(Looper.myLooper()).postDelayed(this, 1000);

				}
			}
		}

	};

	boolean isImageFitToScreen = false;
	/**
     * Pending picture for the open slot. Confirm saves it when it is non-null, and Remove sets it
     * to null so confirm clears the slot instead. It is not reset after a save.
     */
	Bitmap tmpBill = null;
	int maxRequiredSize = 300;
	/**
     * Re-entry guards: while one watcher of a pair writes into its partner field, the flag is
     * true, so the partner's watcher skips its own recalculation instead of bouncing back.
     */
	boolean isEditDiscount = false;
	boolean isEditWht = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ActionBar actionBar;

		// Loads the default user before the layout and the database-backed setup that follows.
		CsgProviderHelper.getDefaultUser(this);

		setContentView(R.layout.activity_big_buy_credit);

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Set before the helpers below run, because the static context is passed to database
		// classes elsewhere, for example in the delete handler.
		ctx = this;
		thisapp = this;

		setImageDefault();

		checkCompanyProfile();

		// Must run before getTranslateFromDb, which looks up each view's fallback text in cvText
		// by the same id name.
		setCvTextDefault();
		getTranslateFromDb();

		Metro = (ImageView) findViewById(R.id.MetroProduct);
		dfRunning = new DecimalFormat("*0####0");
		setMoney();
		ResetXSactRunning();

		// In view-only mode the VAT-include checkbox is disabled and the default VAT rate stays in
		// place.
		if (_Global.boolPageViewOnly) {
			CheckBox ch = (CheckBox) findViewById(R.id.CheckInclude);
			ch.setEnabled(false);
		} else
		{
			dbCompany dbc = new dbCompany(this);
			dVATRate = dbc.getVatByCompany();
			TextView tv = (TextView) findViewById(R.id.textVATRate);
			// The rate is printed with no decimals, so a rate of 7.0 is shown as "VAT 7%".
			tv.setText(String.format("VAT %.0f", dVATRate) + "%");
		}

		final TextView txtChatText = (TextView) findViewById(R.id.textChatText);
		txtChatText.setLinksClickable(true);
		txtChatText.setAutoLinkMask(Linkify.ALL);

		final EditText edtChatText = (EditText) findViewById(R.id.editChatText);
		edtChatText.setLinksClickable(true);
		edtChatText.setAutoLinkMask(Linkify.ALL);
		// Mirrors the chat input into the read-only text view after every edit.
		edtChatText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// Links are added to the editable text before it is copied, so the copied text
				// carries the link spans.
				Linkify.addLinks(arg0, Linkify.ALL); // hyperlinks text
				txtChatText.setText(edtChatText.getText());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}
		});

		edtCUACC1 = (EditText) findViewById(R.id.editCUACC1);
		edtCUACC1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Both the Next and the Done IME actions add the typed text as one receiver
				// address.
				if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
					add1RecAddress(edtCUACC1.getText().toString());
					handled = true;
				}
				// Keyboards that send a plain Enter key event instead of an IME action take this
				// branch, which gives the same result.
				if (!handled && (event != null)) {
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
				// Repositions the address input on every keystroke while text is being typed.
				setEditTextPosition();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});


		// Get the intent that started this activity
		Uri data = getIntent().getData();

		if (data != null) {
			data.getScheme();
			String data1 = data.getHost();
			String uriPath = data.getPathSegments().get(0);
		}

		// Wires the discount and withholding inputs after the layout and translations are in
		// place.
		setEditDiscount();
		setEditDWHT();


	}

	private void HideWht() {
		TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
		rwWHT.setVisibility(View.GONE);
	}

	private void ShowWht() {
		TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
		rwWHT.setVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes the WHT percent field from dWhtPercent, for example 3, only when the row is shown,
	 * so a hidden row keeps its old text.
	 */
	private void checkWht() {
		TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
		if (rwWHT.getVisibility() == View.VISIBLE) {
			EditText edtWhtPercent = (EditText) findViewById(R.id.edtWHTPercent);
			edtWhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
		}
	}

	/**
	 * Sets fallback texts keyed by view id name: cvText for this screen and the static cvTextItem
	 * for item entry fields.
	 */
	private void setCvTextDefault() {

		cvText = new ContentValues();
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
	 * Reads this screen's translation rows for the user's language and applies each row's text to
	 * the view whose id name matches.
	 */
	private void getTranslateFromDb() {
		dbUserProfile dbUP = new dbUserProfile(this);
		String sLang = dbUP.getMyLanguage();

		dbTranslate dbTran = new dbTranslate(this);

		Cursor cTran = dbTran.getAllItemFromActivity("CREDIT_ACTIVITY", sLang);
		if (cTran != null) {
			cTran.moveToFirst();
			int iCount = cTran.getCount();
			if (iCount > 0) { // if found data
				// Fewer than 27 rows means the set is incomplete: the defaults are generated
				// again, then the rows are queried and counted again before they are applied.
				if (iCount < 27) { // incomplete translations: regenerate defaults
					dbTran.genTextFromActivityCredit(null);
					dbTran.genEmptyTextActivityCredit(sLang);
					cTran.close();
					cTran = dbTran.getAllItemFromActivity("CREDIT_ACTIVITY", sLang);
					cTran.moveToFirst();
					iCount = cTran.getCount();
				}
					for (int i = 0; i < iCount; i++) {

						String rid = cTran.getString(cTran
								.getColumnIndex("s_translate_item_r_id"));
						String sTextMain = cTran.getString(cTran
								.getColumnIndex("s_translate_item_text"));
						String sType = cTran.getString(cTran
								.getColumnIndex("s_translate_item_type"));

						// Find R.id by name --> assign text
						int iRId = getResources().getIdentifier(rid, "id",
								getPackageName());
						if (iRId > 0) {
							// Passes the row's text and type, plus the fallback from cvText under
							// the same name, which is null if cvText has no such key.
							dbTran.genView(this, getWindow()
										.getDecorView(), iRId, sTextMain, sType,
									rid, sLang, "CREDIT_ACTIVITY",
									cvText.getAsString(rid));
							// Keeps the translated deposit caption in sDepositDoc so that later
							// code can use it.
							if (iRId == R.id.textDepositDoc && !sTextMain.isEmpty())
								sDepositDoc = sTextMain;
						}
						cTran.moveToNext();

					}
				
			} else { // if database is empty (new user) generate defaults
				// An empty result (for example, a new user) is handled the same way as an
				// incomplete one: defaults are generated and then applied.
				dbTran.genTextFromActivityCredit(null);
				dbTran.genEmptyTextActivityCredit(sLang);
				cTran.close();
				cTran = dbTran.getAllItemFromActivity("CREDIT_ACTIVITY", sLang);
				if (cTran != null) {
					cTran.moveToFirst();
					iCount = cTran.getCount();
					for (int i = 0; i < iCount; i++) {
						String rid = cTran.getString(cTran
								.getColumnIndex("s_translate_item_r_id"));
						String sTextMain = cTran.getString(cTran
								.getColumnIndex("s_translate_item_text"));
						String sType = cTran.getString(cTran
								.getColumnIndex("s_translate_item_type"));
						int iRId = getResources().getIdentifier(rid, "id",
								getPackageName());
						if (iRId > 0) {
							dbTran.genView(this, getWindow().getDecorView(), iRId, sTextMain, sType, rid, sLang, "CREDIT_ACTIVITY", cvText.getAsString(rid));
							// Check and assign sDepositDoc for update later
							if (iRId == R.id.textDepositDoc && !sTextMain.isEmpty())
								sDepositDoc = sTextMain;

						}
						cTran.moveToNext();
					}
				}
			}
			// The cursor is closed only inside the non-null branch.
			cTran.close(); // close cursor

		}
		dbTran.close();
	}


	/**
	 * Counts company rows and, if there are none or the cursor is null, shows a dialog offering to
	 * enter a company profile.
	 */
	private void checkCompanyProfile() {
	
		dbCompany comp = new dbCompany(this);
		Cursor cursor = comp.getCompany();
		int count = 0;
		if (cursor != null)
			count = cursor.getCount();
		if (cursor != null) cursor.close();
		comp.close();
		
		if (count <= 0) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent i;
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							i = new Intent(getApplicationContext(), Company2Activity.class);
							startActivity(i);
							break;
	
						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							finish();
							break;
					}
				}
			};
	
			LayoutInflater factory = getLayoutInflater();
			View vCustomDialog = factory.inflate(R.layout.alert_dialog_warning, null);
	
			String sMsg = "กรุณา Download หรือ กรอกข้อมูล Company profile";
	
			AlertWarningDialog adb = new AlertWarningDialog(this, "ALERT_HAS_COMPANY", vCustomDialog);
			adb.setsDetail1(sMsg);
			adb.setShowImage(false);
			adb.setTextFromDb();
	
			adb.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
	}

	/**
	 * Opens the product picker with request code METROSTYLE (4), so the chosen product comes back
	 * through the activity result for that code.
	 */
	public void OnclickSell(View view) {
		if (!_Global.boolPageViewOnly) {
			Intent iSellList = new Intent(this, ProductMetro.class);
			iSellList.putExtra("SelectProduct", "ProductMetro");
			iSellList.putExtra("BIProduct", "Product");

			startActivityForResult(iSellList, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 11;
		} else {
			Toast.makeText(this, "Page View Only",Toast.LENGTH_SHORT).show();
		}

		// Replaced even in view-only mode, so a later delete message is always handled by this
		// instance's rows and totals.
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// Deletion always targets the row at iMemRowCount - 1, not a row chosen by tag.
				int Count = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
				TableRow row;
				ImageView iv;
				new dbBigBuyCredit(ctx);
				View vRow = tl.getChildAt(Count);
				TextView txtItemName = null;
				double dItemQty = 0.0, dItemPrice = 0.0, dItemTotalPrice = 0.0;
				String sItemQaP;
				String sOnlyPrice;
				String sOnlyQty;

				// If there is no TableRow at that index (for example, the index is out of range
				// and the view is null), the quantity and price stay 0, so the totals are
				// unchanged but the list is still refreshed.
				if (vRow instanceof TableRow) {
					row = (TableRow) vRow;

					txtItemName = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
					sItemQaP = String.valueOf(txtItemName.getText());
					// The row text is expected to be "quantity @ price", for example "2 @
					// 1,250.00", which splits into the quantity "2" and the price "1,250.00".
					sOnlyPrice = (sItemQaP.substring(sItemQaP.indexOf(("@")) + 1)).trim();
					sOnlyQty = sItemQaP.substring(0, sItemQaP.indexOf(("@"))).trim();

					dItemQty = Double.parseDouble(sOnlyQty);
					try {
						// The price is parsed with the default locale's number format so grouping
						// separators are accepted; "1,250.00" becomes 1250.0, and a parse failure
						// leaves the price at 0.
						dItemPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sOnlyPrice).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					tl.removeView(row);

					// Reset tag
					for (int i = 0; i < tl.getChildCount(); i++) {
						row = (TableRow) tl.getChildAt(i);

						iv = (ImageView) row.findViewById(R.id.imageItemsDetails);
						iv.setTag(Integer.toString(i + 1));
						iv = (ImageView) row.findViewById(R.id.imageDeleteItem);
						iv.setTag(Integer.toString(i + 1));
					}

				}
				// Continuing the example, the quantity total drops by 2 and the paid total by 2 ×
				// 1250.0 = 2500.0 before the list is redrawn.
				dSumQty = dSumQty - dItemQty;
				dItemTotalPrice = dItemQty * dItemPrice;
				dTotalPaidAmt = dTotalPaidAmt - dItemTotalPrice;

				RefreshAllItems();
			}
		};

	}

	/**
	 * Same as OnclickSell except for the extra "ListProduct" value sent to the picker; it installs
	 * the same delete logic.
	 */
	public void OnclickSellList(View view) {
		if (!_Global.boolPageViewOnly) {
			Intent iSellList = new Intent(this, ProductMetro.class);
			iSellList.putExtra("SelectProduct", "ProductMetro");
			iSellList.putExtra("ListProduct", "ProductList");
			iSellList.putExtra("BIProduct", "Product");

			startActivityForResult(iSellList, METROSTYLE);
			_Global.boolPageProduct = false;
			CrystalPosConstants.intPageProduct = 11;
		} else {
			Toast.makeText(this, "Page View Only",Toast.LENGTH_SHORT).show();
		}

		// Identical to the handler in OnclickSell; a change to the row format or the totals must
		// be made in both places.
		mHandlerDel = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				int Count = iMemRowCount - 1;
				getLayoutInflater();
				TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
				TableRow row;
				ImageView iv;
				new dbBigBuyCredit(ctx);
				View vRow = tl.getChildAt(Count);
				TextView txtItemName = null;
				double dItemQty = 0.0, dItemPrice = 0.0, dItemTotalPrice = 0.0;
				String sItemQaP;
				String sOnlyPrice;
				String sOnlyQty;

				if (vRow instanceof TableRow) {
					row = (TableRow) vRow;

					txtItemName = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
					sItemQaP = String.valueOf(txtItemName.getText());
					sOnlyPrice = (sItemQaP.substring(sItemQaP.indexOf(("@")) + 1)).trim();
					sOnlyQty = sItemQaP.substring(0, sItemQaP.indexOf(("@"))).trim();

					dItemQty = Double.parseDouble(sOnlyQty);

					try {
						dItemPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sOnlyPrice).toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					tl.removeView(row);

					// Reset tag
					for (int i = 0; i < tl.getChildCount(); i++) {
						row = (TableRow) tl.getChildAt(i);

						iv = (ImageView) row.findViewById(R.id.imageItemsDetails);
						iv.setTag(Integer.toString(i + 1));
						iv = (ImageView) row.findViewById(R.id.imageDeleteItem);
						iv.setTag(Integer.toString(i + 1));
					}

				}
				dSumQty = dSumQty - dItemQty;
				dItemTotalPrice = dItemQty * dItemPrice;
				dTotalPaidAmt = dTotalPaidAmt - dItemTotalPrice;

				RefreshAllItems();
			}
		};

	}

    public void OnclickCusMetro(View v) {

        if (!_Global.boolPageViewOnly) {
            Intent redirect = new Intent(getApplicationContext(), CustomerMetro.class);
            redirect.putExtra("SelectCustomer", "SelectMetroBigBuyCredit");
            redirect.putExtra("SecondSupplier", "Second");
            startActivity(redirect);

            //  handler redirect success
            mHandlerCustomerMetro = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshHeader();
                }
            };
        } else {
            Toast.makeText(BigBuyCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDate(View v) {
        Toast.makeText(this, "Do not Edit", Toast.LENGTH_SHORT).show();
    }

    public void onClickCheckInclude(View v) {
        CheckBox CheckInclude = (CheckBox) findViewById(R.id.CheckInclude);
        TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);


        if (!_Global.boolPageViewOnly) {
            if (CheckInclude.isChecked()) {
                boolInclude = true;
                RefreshAllItems();
            } else {

                boolInclude = false;
                RefreshAllItems();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
            CheckInclude.setEnabled(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        RelativeLayout relaCUACCreceiver = (RelativeLayout) findViewById(R.id.relaCUACCreceiver);
        TextView textCUACCLabel = (TextView) findViewById(R.id.textCUACCLabel);

        intCUACC_ReceiverBlockWidth = (relaCUACCreceiver.getWidth() - textCUACCLabel.getWidth());
    }

    protected void RedrawLayout() {
        int current_width = 0;   // This is the width of the current row .. used to calculate if the next view will fit in

        // Display receiver address list
        RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
        int intCUACC_ReceiverBlockWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

        RelativeLayout.LayoutParams lp;
        int loop = 0;

        TextView last_tv = null;
        TextView second_last_tv = null;

        if (llCUACCList1.getChildCount() > 1) {
            int intWidth = 0;
            last_tv = (TextView) llCUACCList1.getChildAt(loop);

            while (loop < llCUACCList1.getChildCount()) {

                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                llCUACCList1.getChildAt(loop).measure(0, 0);
                intWidth = llCUACCList1.getChildAt(loop).getMeasuredWidth();

                if (loop == 0) {
                    current_width = intWidth;
                } else {

                    lp.addRule(RelativeLayout.END_OF, llCUACCList1.getChildAt(loop - 1).getId());

                    // add textWidth to actual width
                    intWidth = intWidth + current_width;

                    if (intWidth > intCUACC_ReceiverBlockWidth) {
                        boolJustNewLine = true;
                        current_width = intWidth - current_width;

                        second_last_tv = last_tv;

                        if (loop == (llCUACCList1.getChildCount() - 1))
                            last_tv = (EditText) llCUACCList1.getChildAt(loop);
                        else
                            last_tv = (TextView) llCUACCList1.getChildAt(loop);

                        lp.removeRule(RelativeLayout.END_OF);

                    } else {
                        current_width = intWidth;

                        boolJustNewLine = false;
                    }

                    if (second_last_tv != null)
                        lp.addRule(RelativeLayout.BELOW, second_last_tv.getId());
                }

                llCUACCList1.getChildAt(loop).setLayoutParams(lp);
                loop = loop + 1;
            }
            llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2).setVisibility(View.VISIBLE);
        }

        intReceiverListTotalWidth = current_width;
    }

    protected void setEditTextPosition() {

        int intWidth = 0;

        if (!boolJustNewLine) {

            // Display receiver address list
            RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int intCUACC_ReceiverBlockWidth = llCUACCList1.getMeasuredWidth() - (llCUACCList1.getPaddingLeft() + llCUACCList1.getPaddingRight());

            RelativeLayout.LayoutParams lp;

            TextView last_tv = null;
            TextView second_last_tv = null;

            if (llCUACCList1.getChildCount() > 1) {

                second_last_tv = (TextView) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 2);
                last_tv = (EditText) llCUACCList1.getChildAt(llCUACCList1.getChildCount() - 1);

                last_tv.measure(0, 0);
                intWidth = last_tv.getMeasuredWidth();

                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                if (intReceiverListTotalWidth + intWidth > intCUACC_ReceiverBlockWidth) {
                    lp.addRule(RelativeLayout.BELOW, second_last_tv.getId());
                } else {
                    lp.addRule(RelativeLayout.END_OF, second_last_tv.getId());
                    lp.topMargin = second_last_tv.getTop();
                }
                last_tv.setLayoutParams(lp);
            }
        }
    }

    private void add1RecAddress(String strRecAddr) {
        // Adds a receiver address
        final RelativeLayout llCUACCList1 = (RelativeLayout) findViewById(R.id.llCUACCList1);

        TextView tv = new TextView(this);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int intMargin = 3 * 2;
        p.setMargins(intMargin, 0, 0, 0);
        tv.setLayoutParams(p);
        tv.setVisibility(View.GONE);

        tv.setId((int) System.currentTimeMillis()); // assign tv a unique id

        tv.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View tv) {
                                      intCUACCCount1 = intCUACCCount1 - 1;
                                      ((RelativeLayout) (tv.getParent())).removeView(tv);

                                      llCUACCList1.post(new Runnable() {
                                          public void run() {
                                              RedrawLayout();
                                          }
                                      });
                                  }
                              }
        );

        tv.setText(strRecAddr.trim());

        // Display style approach 2: Border colour set in drawable
        Drawable drawable = this.getResources().getDrawable(R.drawable.csg_enabled_input_border);
        tv.setBackground(drawable);

        llCUACCList1.addView(tv, intCUACCCount1++);

        llCUACCList1.post(new Runnable() {
            public void run() {
                RedrawLayout();
            }
        });

        edtCUACC1.setText(" ");

    }

    public void paste(View textView, boolean singleLine) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (singleLine) {
                    ((TextView) textView).setText(clipboard.getText());
                } else {
                    ((EditText) textView).getText().insert(((EditText) textView).getSelectionStart(), clipboard.getText());
                }
            }

        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = clipboard.getPrimaryClip();
            // Nothing to paste when the clipboard is empty
            if (primaryClip == null || primaryClip.getItemCount() == 0) {
                return;
            }
            ClipData.Item clip = primaryClip.getItemAt(0);
            if (clip.getText() != null) {
                if (singleLine) {
                    ((TextView) textView).setText(clip.getText());
                } else {
                    ((EditText) textView).getText().insert(((EditText) textView).getSelectionStart(), clip.getText());
                }
            }
        }

    }
    private void setupEncrypt() {
        dbCookies mCookies = new dbCookies(this);
        mCookies.getLockTrx();
        mCookies.close();

        if (_gb.iEncryptTrx.equalsIgnoreCase("1")) {
            isLock = false;
        } else {
            isLock = true;
        }
        SwitchEncrypt();
    }

    private void SwitchEncrypt() {
        dbCookies mCookies = new dbCookies(this);
        MenuItem iconLock = menu0.findItem(R.id.action_lock);
        if (!isLock) {
            iconLock.setIcon(getResources().getDrawable(R.drawable.lock));
            mCookies.setString("is_encrypt", "1");
            _gb.iEncryptTrx = "1";
        } else {
            iconLock.setIcon(getResources().getDrawable(R.drawable.unlock));
            mCookies.setString("is_encrypt", "0");
            _gb.iEncryptTrx = "0";
        }
        mCookies.close();

        isLock = !isLock;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            this.menu0 = menu;
            MenuItem iconLock = menu.findItem(R.id.action_lock);
            iconLock.setVisible(true);
            setupEncrypt();
            setupHelpTip();
        }else{
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem iconLock = menu.findItem(R.id.action_cancel);
            iconLock.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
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
            if (!_Global.boolPageViewOnly) {

                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(BigBuyCreditActivity.this)) {
                    return true;
                } else {

                    //region Check Date  dbCompany
                    dbCompany env = new dbCompany(this);
                    String sStartDateSystem = env.getStartDateSystem();
                    env.close();

                    TextView def_xsactdate = (TextView) findViewById(R.id.textXSactDate);
                    String sCompareDate = _Global.toDbDateFormat(def_xsactdate.getText().toString(), null, null);

                    if (new ValidateFuction(this).date1BeforDate2(sStartDateSystem, sCompareDate)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        warrningDate();
                    }
                    //endregion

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

            DialogInterface.OnClickListener DialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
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
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ")
                    .setPositiveButton("เตือน", DialogClickListener)
                    .setNegativeButton("ไม่เตือน", DialogClickListener).show();
            return true;
        }
        //region Sign
        else if (id == R.id.action_sign_in) {
            SignIn();
            return true;
        } else if (id == R.id.action_sign_up) {
            SignUp();
            return true;
        } else if (id == R.id.action_sign_out) {
            SignOut();
            return true;
        }
        //endregion

        else if (id == R.id.action_print) {
            if(_Global.boolPageViewOnly) {

                    dbBigBuyCredit dbCom = new dbBigBuyCredit(BigBuyCreditActivity.this);
                    Cursor getHeadAddress = dbCom.getPOSItemsView();
                    Cursor getHead;
                    String  sWeight = "";
                    if (getHeadAddress.getCount() > 0) {

                        sWeight = getHeadAddress.getString(getHeadAddress.getColumnIndex("s_bigstore_buy_credit_item_head_internal_number"));

                        getHead = dbCom.getPOSHead();

                        if (getHead.getCount() > 0) {

                            dbDocument document_db = new dbDocument(this);
                            String document = null;
                            String book = "";
                            String gid = "";
                            book = getHead.getString(getHead.getColumnIndex("s_book"));
                            gid = getHead.getString(getHead.getColumnIndex("s_gid"));

                            dbBigBuyCredit dbHead = new dbBigBuyCredit(this);
                            dbHead.updateHeaderByGid(gid);
                            document = document_db.getDocument(gid);
                            RequestDocumentCloudPrint mRequestDocumentCloudPrint = new RequestDocumentCloudPrint();
                            if (document == null) {

                                mRequestDocumentCloudPrint.DownloadPdf(BigBuyCreditActivity.this, sWeight, "BIM", book, gid, "pdf");


                            } else if (!document.isEmpty()) {

                                    mRequestDocumentCloudPrint.savepdf(BigBuyCreditActivity.this, gid);

                            } else {
                                mRequestDocumentCloudPrint.DownloadPdf(BigBuyCreditActivity.this, sWeight, "BIM", book, gid, "pdf");
                            }
                        }
                    }
            }else {

                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(BigBuyCreditActivity.this)) {
                    return true;
                } else {

                    //region Check Date  dbCompany
                    dbCompany env = new dbCompany(this);
                    String sStartDateSystem = env.getStartDateSystem();
                    env.close();

                    TextView def_xsactdate = (TextView) findViewById(R.id.textXSactDate);
                    String sCompareDate = _Global.toDbDateFormat(def_xsactdate.getText().toString(), null, null);

                    if (new ValidateFuction(this).date1BeforDate2(sStartDateSystem, sCompareDate)) {
                        SaveTransactionWithTip();
                        showButtonOK(true);
                    } else {
                        warrningDate();
                    }
                    //endregion

                }
            }
        } else if (id == R.id.action_lock) {
            SwitchEncrypt();
            return true;
        }else if (id == R.id.action_cancel) {
            if(_Global.boolPageViewOnly) {
                dbBigBuyCredit DbPos = new dbBigBuyCredit(BigBuyCreditActivity.this);
                Cursor POSHead = DbPos.getPOSHead();
                if (POSHead.getCount() > 0) {
                    POSHead.moveToFirst();
                    final String sHeadNum = POSHead.getString(POSHead.getColumnIndex("s_bigstore_buy_credit_head_inumber"));

                    String sReqCancel = POSHead.getString(POSHead.getColumnIndex("s_req_cancel"));
                    String sReqClose = POSHead.getString(POSHead.getColumnIndex("s_req_closed"));
                    String sRefByList = POSHead.getString(POSHead.getColumnIndex("s_ref_by_list"));
                    String sAddChgDelCancel = POSHead.getString(POSHead.getColumnIndex("s_addchgdelcancel"));


                    if (sRefByList == null) {
                        sRefByList = "";
                    }
                    if (sAddChgDelCancel == null) {
                        sAddChgDelCancel = "";
                    }

                    String sDocStatus = DbPos.getPosByGID(POSHead.getString(POSHead.getColumnIndex("s_gid")));
                    POSHead.close();

                    if (sDocStatus == null) {
                        sDocStatus = "";
                    }
                    if (sDocStatus .equalsIgnoreCase("50") ) {

                        String sDetail = "";
                        String sbutPositive = BigBuyCreditActivity.ctx.getString(android.R.string.yes);

                        //region Check doc ref
                        if (sAddChgDelCancel.equalsIgnoreCase("close") || sAddChgDelCancel.equalsIgnoreCase("cancel")) {
                            //region doc status close or cancel
                            sDetail = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                            //endregion

                        } else if (!sRefByList.isEmpty()) {
                            sDetail = "เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                            sbutPositive = "ปิด";

                        } else {
                            sDetail = "คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                        }
                        //endregion

                        sReqCancel = sReqCancel != null ? sReqCancel : "0";
                        sReqClose = sReqClose != null ? sReqClose : "0";

                        if (sAddChgDelCancel.isEmpty() && (sReqCancel.equalsIgnoreCase("1") || sReqClose.equalsIgnoreCase("1"))) {
                            sDetail = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            sAddChgDelCancel = "close";
                        }

                        LayoutInflater factory = (LayoutInflater) BigBuyCreditActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View Layout = factory.inflate(R.layout.alert_dialog_warning, null);

                        AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(BigBuyCreditActivity.ctx, "ALERT_DOC_CANCEL", Layout);

                        mAlertWarningDialog.setsDetail1(sDetail);

                        mAlertWarningDialog.setShowImage(false);

                        mAlertWarningDialog.setTextFromDb();
                        String sACDC = sAddChgDelCancel;
                        String sRefList = sRefByList;
                        mAlertWarningDialog.setPositiveButton(sbutPositive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String sCheckDoc = sACDC;
                                String sKeyActionDetail = "close";
                                // Only documents not yet closed or cancelled can be closed or cancelled
                                if (!sCheckDoc.equalsIgnoreCase("close") && !sACDC.equalsIgnoreCase("cancel")) {
                                    dbBigBuyCredit DbPos = new dbBigBuyCredit(BigBuyCreditActivity.ctx);
                                    if (!sRefList.isEmpty()) {
                                        //Close All Item Doc #
                                        DbPos.ClosePos(sHeadNum);
                                    } else {
                                        //Cancel All Item Doc #
                                        DbPos.CancelPos(sHeadNum);
                                        sKeyActionDetail = "cancel";
                                    }
                                    //Send result to caller
                                    getIntent().putExtra("status", sKeyActionDetail);
                                    setResult(Activity.RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });


                        mAlertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                            }
                        });

                        mAlertWarningDialog.show();
                    }
                } else {
                    String sDetail = "กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้";
                    String sbutPositive = BigBuyCreditActivity.ctx.getString(android.R.string.yes);

                    LayoutInflater factory = (LayoutInflater) BigBuyCreditActivity.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View Layout = factory.inflate(R.layout.alert_dialog_warning, null);

                    AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(BigBuyCreditActivity.ctx, "ALERT_DOC_CANCEL", Layout);

                    mAlertWarningDialog.setsDetail1(sDetail);

                    mAlertWarningDialog.setShowImage(false);

                    mAlertWarningDialog.setTextFromDb();

                    mAlertWarningDialog.setPositiveButton(sbutPositive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    mAlertWarningDialog.show();

                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void warrningDate(){
        View view = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog mAlertWarningDialog = new AlertWarningDialog(this,"ALERT_DOC_START_DATE",view);
        mAlertWarningDialog.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        mAlertWarningDialog.setsHeader("Warrning");
        mAlertWarningDialog.setShowImage(false);
        mAlertWarningDialog.setTextFromDb();
        mAlertWarningDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SaveTransactionWithTip();
            }
        });
        mAlertWarningDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        mAlertWarningDialog.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent redirect = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(redirect);
                dialog.cancel();
            }
        });
        mAlertWarningDialog.show();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the view-only flag on leaving, so the next document screen opens editable, then
		// calls resetView on dbBigBuyCredit.
		_Global.boolPageViewOnly = false;
		new dbBigBuyCredit(this).resetView();
	}

	private void SignIn() {
		Intent intentLogin 	= new Intent(this, SignInActivity.class);
		startActivity(intentLogin);
	}

	private void SignUp() {
		Intent intentSignUp 	= new Intent(this, SignUpActivity.class);
		startActivity(intentSignUp);
	}
	
	/**
	 * Signs out through the helper before opening MainActivity; this activity is not finished, so
	 * it stays on the back stack.
	 */
	private void SignOut() {
		CsgProviderHelper csg = new CsgProviderHelper();
		csg.SignOut(this);
		Intent intentLogin 	= new Intent(this, MainActivity.class);
		startActivity(intentLogin);
	}

	private void About() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void InstallZXingFromPlayStore() {
		// Opens the ZXing scanner's store listing through a market URI with ACTION_VIEW;
		// startActivity throws ActivityNotFoundException if no installed app handles that scheme.
		Intent intentQRScanner = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.google.zxing.client.android"));
		startActivity(intentQRScanner);
	}

	public void ClickCustomerLookup(View v) {
		Toast.makeText(getApplicationContext(), "customer lookup", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to the superclass, so a configuration change does not rebuild or refresh
		// any views here.
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Tapping the change amount undoes all cash entry when some cash is recorded: counters, the
	 * total and the text field are zeroed and redrawn. With a total of 350 and nothing received,
	 * the change becomes -350 and shows as 0.00.
	 */
	public void onClickBigChangeAmt(View v) {
 		if( dReceivedAmt == 0.00) {
 			// nothing received yet, nothing to reset
 		} else {
 			clearChangeAmt();
			clearEditCash();
			showBigChange();
			showButtonOK(true);
 		}
	}

	/**
	 * Zeroes all five counters and the total in one step, so a later calBank cannot resurrect an
	 * old tally.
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
		EditText editMoney = (EditText) this.findViewById(R.id.editMoney);
		// dReceivedAmt is zeroed only when the field held text; an already empty field leaves the
		// amount as it was.
		if( !editMoney.getText().toString().isEmpty()) {
			editMoney.setText("");
			dReceivedAmt = 0.00;
		}
	}

	public void onClick1000(View v) {
		// In view-only mode nothing changes and a toast is shown. Otherwise, calBank runs before
		// showBigChange so the change is computed from the updated total. calBank also replaces
		// the sum added just above with the value rebuilt from the counters. The four handlers
		// below follow the same pattern.
		if (!_Global.boolPageViewOnly) {
			iReceived1000 += 1;
			dReceivedAmt += 1000.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	public void onClick500(View v) {
		if (!_Global.boolPageViewOnly) {
			iReceived500 += 1;
			dReceivedAmt += 500.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	public void onClick100(View v) {
		if (!_Global.boolPageViewOnly) {
			iReceived100 += 1;
			dReceivedAmt += 100.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	public void onClick50(View v) {
		if (!_Global.boolPageViewOnly) {
			iReceived50 += 1;
			dReceivedAmt += 50.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}
	public void onClick20(View v) {
		if (!_Global.boolPageViewOnly) {
			iReceived20 += 1;
			dReceivedAmt += 20.00;

			calBank();
			showBigChange();
			showTotal();
			showButtonOK(false);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	private void calBank() {
		// Rebuilt from the counters alone, so the counts are the single source of the cash total.
		// For example, two 100 notes and one 50 give 2*100 + 1*50 = 250. The product is computed
		// in int and then widened to double.
		dReceivedAmt = (iReceived20*20) + (iReceived50*50) + (iReceived100*100) + (iReceived500*500) + (iReceived1000*1000);
	}

	public void showBigChange() {
		
		if(boolInclude) {
			// Change is received minus the amount due. For example, a total of 350 with 500
			// received gives 150.
			dChangeAmt = dReceivedAmt - dTotalDiffDeposit;
		} else {
			dChangeAmt = dReceivedAmt - dTempAmt;
		}
		
		// init view money
		EditText editMoney = (EditText) findViewById(R.id.editMoney);
		CsgProviderHelper csgHelper = new CsgProviderHelper();
		// Overwrites the cash field with the tallied amount, so any value typed there is replaced
		// on every note tap.
		editMoney.setText(csgHelper.Format(1, dReceivedAmt));
		
		// init view textBigChangeAmt
		TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

		// A negative or zero change, meaning underpayment or exact payment, is shown as 0.00
		// rather than a negative amount.
		if (dChangeAmt >0.00) {
			CsgProviderHelper csg = new CsgProviderHelper();
			textBigChangeAmt.setText(csg.Format(1, dChangeAmt));
		} else {
			textBigChangeAmt.setText("0.00");
		}

		// init view textBanknote1000
		TextView text1000cnt = (TextView) findViewById(R.id.text1000cnt);
		// A count of zero shows an empty label instead of 0; the same rule holds for every
		// denomination below.
		if (iReceived1000 >0) {
			String s = Integer.toString(iReceived1000);
			text1000cnt.setText(s);
		} else {
			text1000cnt.setText("");
		}
		
		// init view textBanknote500
		TextView text500cnt = (TextView) findViewById(R.id.text500cnt);
		if (iReceived500 >0) {
			String s = Integer.toString(iReceived500);
			text500cnt.setText(s);
		} else {
			text500cnt.setText("");
		}
		
		// init view textBanknote100
		TextView text100cnt = (TextView) findViewById(R.id.text100cnt);
		if (iReceived100 >0) {
			String s = Integer.toString(iReceived100);
			text100cnt.setText(s);
		} else {
			text100cnt.setText("");
		}

		// init view textBanknote50
		TextView text50cnt = (TextView) findViewById(R.id.text50cnt);
		if (iReceived50 >0) {
			String s = Integer.toString(iReceived50);
			text50cnt.setText(s);
		} else {
			text50cnt.setText("");
		}
		
		// init view textBanknote20
		TextView text20cnt = (TextView) findViewById(R.id.text20cnt);
		if (iReceived20 >0) {
			String s = Integer.toString(iReceived20);
			text20cnt.setText(s);
		} else {
			text20cnt.setText("");
		}
	}
	
	public void ClickProductLookup(View v) {
		Toast.makeText(getApplicationContext(), "product lookup", Toast.LENGTH_LONG).show();
	}

	public void ClickPaymentLookup(View v) {
		Toast.makeText(getApplicationContext(), "payment lookup", Toast.LENGTH_LONG).show();
	}

	public void onClickScanProdBarcode(View v) {
		if (!_Global.boolPageViewOnly) {
			ScanProdBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanProdBarcode() {
			// Uses code 2 so the scan is distinguishable from a customer scan, which passes 3.
			iSCAN = 2;
			BarcodeLibZxing.onScan(this, iSCAN, false);
	}

	public void onClickMemberDetails(View v) {
		if (!_Global.boolPageViewOnly) {
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickMemberDetailsQR(View v) {
		if (!_Global.boolPageViewOnly) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickScanCustomerBarcode(View v) {
		if (!_Global.boolPageViewOnly) {
			ScanCustomerBarcode();
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	public void ScanCustomerBarcode(){
			iSCAN = 3;
			BarcodeLibZxing.onScan(this, iSCAN, false);
	}

	/**
	 * Only toggles the customer panel between GONE and VISIBLE, so it works in view-only mode too.
	 */
	public void onClickCustomer(View v) {
		LinearLayout llCus = (LinearLayout) findViewById(R.id.llCus);
		if(llCus.getVisibility() == LinearLayout.GONE) {
			llCus.setVisibility(LinearLayout.VISIBLE);
		} else { 
			llCus.setVisibility(LinearLayout.GONE);
		}
	}

	public void onClickCustomerDetails(View v) {
		if (!_Global.boolPageViewOnly) {
			OnclickCusMetro(null);
		} else {
			Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
		}
	}

	private void ResetXSactRunning() {
		
		String strRunning = "";
		dbCookie ck = new dbCookie(this);

		// Sets the helper's decimal and format settings before any amount on this screen is
		// formatted.
		CsgProviderHelper.setDecimalDigit(2, 2, 0);
		CsgProviderHelper.resetAmtToSmartFormat(true);
		
		int iXSactRunning = 1;

		strToday = _Global.CurrentInputDate(0);

		strXSactSuffix =_Global.getXSactSuffix();
		strMobilePosRefType = ck.getMobileRefType("BigBuyCredit");
		strXSactBook = ck.getXSactBook(strMobilePosRefType);

		// get saved Running Number
		dbBigBuyCredit sql = new dbBigBuyCredit(this);
		String strHardwareNumber = _Global.getHardwareNumber();
		// A hardware number of "--" is treated as "1", so the key and the displayed number always
		// carry a digit.
		if (strHardwareNumber.equalsIgnoreCase("--")) strHardwareNumber = "1";
		// The local lookup key is ref type + book + "/" + suffix + hardware. With ref type BC,
		// book 01, suffix A and hardware 1, the key is BC01/A1.
		iXSactRunning = sql.getXsactRunning( strMobilePosRefType + strXSactBook + "/" + strXSactSuffix + strHardwareNumber, strXSactBook);

		// check shared preference
		SharedPreferences prefs = getSharedPreferences("DocRuning", MODE_PRIVATE);
		// Saved preferences are trusted only when both running keys exist. Unless
		// UseBigBuyCreditRuning is true, the larger of the local number and the saved number + 1
		// wins. For example, local 5 and saved 7 give 8.
		if (prefs.getInt("POSRuning", -1) != -1 && prefs.getInt("BigBuyCreditRuning", -1) != -1 ) {
			// use last running pos
			if ( !prefs.getBoolean("UseBigBuyCreditRuning", false) ) {
				iXSactRunning = iXSactRunning > prefs.getInt("BigBuyCreditRuning", -1) + 1 ? iXSactRunning : prefs.getInt("BigBuyCreditRuning", -1) + 1;	
			}
		} else {
			String strRunningSuffix = strXSactSuffix + strHardwareNumber;
			String strRefAll = ck.getMobileRefType("BUY");
			// In this branch the book is replaced by the BUY ref type's book, and that book is
			// what textXSactBook displays.
			strXSactBook = ck.getXSactBook(strRefAll);
			
			// pre-fill reftype b/c have to prepare running number from server
			for ( String s : _gb.sRefTypes ) {
					if (strRunning == "") {
						strRunning = s + ck.getXSactBook(strRefAll) + "/" + strRunningSuffix ;
					} else {
						strRunning = strRunning + "," + s + ck.getXSactBook(strRefAll) + "/" + strRunningSuffix ;
					}
			}
			
			// The request completes later; meanwhile the code below still shows the local running
			// number. The callback calls this method again once rr.setRunning has stored the
			// result.
			requestData(strRunning);
		}
		
		String strXSactRunning = strXSactSuffix + strHardwareNumber;
		// The displayed number is suffix + hardware + "-" + the formatted running number. For
		// example, A1 and 8 give "A1-" followed by dfRunning's rendering of 8.
		strXSactRunning = strXSactRunning + "-" + dfRunning.format(iXSactRunning);
		
		TextView textXSactDate = (TextView) this.findViewById(R.id.textXSactDate);
		TextView textRefType = (TextView) this.findViewById(R.id.textRefType);
		TextView textXSactBook = (TextView) this.findViewById(R.id.textXSactBook);
		TextView textXSactRunning = (TextView) this.findViewById(R.id.textXSactRunning);
		TextView textXSactSuffix = (TextView) this.findViewById(R.id.textXSactSuffix);
		
		textXSactDate.setText(strToday);
		textRefType.setText(strMobilePosRefType);
		textXSactBook.setText(strXSactBook);
		textXSactRunning.setText(strXSactRunning);
	}

	// Requests the last running numbers for a comma-separated list of document prefixes,
	// then stores them and refreshes the running number shown.
	public void requestData(String prefix) {
		// With an empty secure key no request is made, so the running number stays at the locally
		// derived value.
		if (CsgProviderHelper.getSecureKey().isEmpty()) return;

		JSONObject jsonBody = new JSONObject();

		try {
			jsonBody.put("s_cuacc", _Global.getUserEmail());
			jsonBody.put("s_orgcode", _Global.getOrgCode());

		} catch (JSONException e1) {
		}

		final String mRequestBody = jsonBody.toString();
		final String funcName = "s_get_last_doc_number";

		// request and wait result
		Bundle postParam = new Bundle();
		_Global.getGID("request");
		postParam.putString("s_prefix", prefix);
		postParam.putString("s_function", funcName);
		// The JSON body is stored under the function name as its key, next to s_function naming
		// the same function.
		postParam.putString(funcName, mRequestBody);
		final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();
		rr.DownloadingContinue(this, postParam, "\u0e23\u0e2d\u0e04\u0e49\u0e19\u0e40\u0e25\u0e02\u0e17\u0e35\u0e48\u0e40\u0e2d\u0e01\u0e2a\u0e32\u0e23", 15);
		final Handler handler = new Handler(Looper.getMainLooper());
		// Polls every 300 ms on the main looper. On completion it stores the running numbers and
		// rebuilds the display. On error it finishes the activity only if rr.isClose() is true,
		// and polling stops either way. This loop sets no limit of its own on how long it polls.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (rr.isComplete){
					JSONObject jResult = rr.jResult;
					rr.setRunning(jResult, getApplicationContext());
					
					ResetXSactRunning();
				} else if (rr.isError()) {
					if (rr.isClose()) finish();
				} else {
					handler.postDelayed(this, 300);
				}
			}
		});
	}

	private void RefreshPayment() {
	
		// Edit mode reads getPosPayment and view mode reads getPosPaymentView; only the view
		// branch also loads the stored cash amount into dReceivedAmt and the cash field.
		dbBigBuyCredit sql = new dbBigBuyCredit(this);
		String strPayType = "",strCreditCard = "", strIDCard = "", strOTP_PromptPay = "";
		LinearLayout reczoneBill = (LinearLayout) this.findViewById(R.id.reczonePayment);
		RelativeLayout rlBank = (RelativeLayout) this.findViewById(R.id.rlbank);
		TextView textPayType = (TextView) this.findViewById(R.id.payType);
		TextView txt_Credit = (TextView) this.findViewById(R.id.txtcredit);
		TextView txt_first = (TextView) this.findViewById(R.id.Detailpay);
		TextView txt_otp = (TextView) this.findViewById(R.id.txtotp);
		TextView txt_second = (TextView) this.findViewById(R.id.Detailpay2);
		EditText editMoney = (EditText) this.findViewById(R.id.editMoney);
		if (!_Global.boolPageViewOnly) {
			Cursor c = sql.getPosPayment();
			if(c.getCount() > 0){
				c.moveToFirst();
				reczoneBill.setVisibility(LinearLayout.VISIBLE);
				strPayType = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_payment_type"));
				strCreditCard = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_credit_card"));
				strIDCard = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_id_card"));
				strOTP_PromptPay = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_otp_promptpay"));

				// Null columns become empty strings, and an empty payment type becomes Cash. Cash
				// falls to the default branch, the only one that keeps the cash field visible in
				// edit mode.
				if (strPayType == null) {
					strPayType = "";
				}
				if (strCreditCard == null) {
					strCreditCard = "";
				}
				if (strIDCard == null) {
					strIDCard = "";
				}
				if (strOTP_PromptPay == null) {
					strOTP_PromptPay = "";
				}
				if (strPayType.isEmpty()) {
					strPayType = "Cash";
				}
				textPayType.setText(strPayType);
				switch (strPayType) {
					// PromptPay shows the ID and OTP labels and values, while CreditCard shows
					// only the card number in the first detail line.
					case "PromptPay":
						txt_Credit.setVisibility(View.VISIBLE);
						txt_otp.setVisibility(View.VISIBLE);
						txt_Credit.setText("ID:");
						txt_otp.setText("OTP:");
						txt_first.setText(strIDCard);
						txt_second.setText(strOTP_PromptPay);
						txt_second.setVisibility(View.VISIBLE);
						rlBank.setVisibility(View.GONE);
						editMoney.setVisibility(View.GONE);
						break;
					case "CreditCard":
						txt_Credit.setVisibility(View.GONE);
						txt_otp.setVisibility(View.GONE);
						txt_first.setText(strCreditCard);
						txt_second.setVisibility(View.GONE);
						rlBank.setVisibility(View.GONE);
						editMoney.setVisibility(View.GONE);
						break;
					default:
						txt_Credit.setVisibility(View.GONE);
						txt_otp.setVisibility(View.GONE);
						txt_first.setText("");
						txt_second.setText("");
						rlBank.setVisibility(View.GONE);
						editMoney.setVisibility(View.VISIBLE);
						break;
				}
			} else {
				// With no payment row, the whole payment zone is hidden.
				reczoneBill.setVisibility(LinearLayout.GONE);
			}
		} else {
			Cursor c = sql.getPosPaymentView();
			if(c.getCount() > 0){
				c.moveToFirst();
				reczoneBill.setVisibility(LinearLayout.VISIBLE);

				strPayType = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_payment_type"));
				strCreditCard = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_credit_card"));
				strIDCard = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_id_card"));
				strOTP_PromptPay = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_otp_promptpay"));
				dReceivedAmt = c.getDouble(c.getColumnIndex("s_bigstore_buy_credit_head_payment_cash"));
				editMoney.setText(new CsgProviderHelper().Format(1,dReceivedAmt));
				textPayType.setText(strPayType);

				switch (strPayType) {
					case "PromptPay":
						txt_Credit.setVisibility(View.VISIBLE);
						txt_otp.setVisibility(View.VISIBLE);
						txt_Credit.setText("ID:");
						txt_otp.setText("OTP:");
						txt_first.setText(strIDCard);
						txt_second.setText(strOTP_PromptPay);
						txt_second.setVisibility(View.VISIBLE);
						rlBank.setVisibility(View.GONE);
						break;
					case "CreditCard":
						txt_Credit.setVisibility(View.GONE);
						txt_otp.setVisibility(View.GONE);
						txt_first.setText(strCreditCard);
						txt_second.setVisibility(View.GONE);
						rlBank.setVisibility(View.GONE);
						break;
					default:
						textPayType.setVisibility(View.VISIBLE);
						txt_Credit.setVisibility(View.GONE);
						txt_otp.setVisibility(View.GONE);
						txt_first.setText("");
						txt_second.setText("");
						rlBank.setVisibility(View.GONE);
						break;
				}
			} else {
				reczoneBill.setVisibility(LinearLayout.GONE);
			}
		}

	}

	private void RefreshHeader() {
		dbBigBuyCredit sql = new dbBigBuyCredit(this);
		String str = "";
		// Only the first header row is used; with no row, nothing on screen changes.
		Cursor c = sql.getPosHeadT();
		if(c.getCount() > 0){
			c.moveToFirst();

			final TextView textMemBarcode = (TextView) this.findViewById(R.id.textMemBarcode);
			final TextView textCusCode = (TextView) this.findViewById(R.id.textCusCode);

			final TextView textCusName = (TextView) this.findViewById(R.id.textCusName);
			final TextView textCusTaxID = (TextView) this.findViewById(R.id.textCusTaxID);
			final TextView textCusBranch = (TextView) this.findViewById(R.id.textCusBranch);
			final TextView textCusBranchName = (TextView) this.findViewById(R.id.textCusBranchName);
			final TextView textCusContactID = (TextView) this.findViewById(R.id.textCusContactID);
			final TextView textCusQrcode = (TextView) this.findViewById(R.id.textCusQrcode);

			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_member_barcode"));
			textMemBarcode.setText(str);
			
			// Kept in the static sCode as well as shown, so the customer code stays reachable
			// after this method returns.
			sCode = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_code"));
			textCusCode.setText(sCode);
			
			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_name"));
			textCusName.setText(str);
			
			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_taxid"));
			textCusTaxID.setText(str);

			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch"));
			textCusBranch.setText(str);

			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch_name"));
			textCusBranchName.setText(str);

			str = c.getString(c.getColumnIndex("s_bigstore_contact_id"));
			textCusContactID.setText(str);

			str = c.getString(c.getColumnIndex("s_bigstore_buy_credit_head_gperson_qrcode"));
			textCusQrcode.setText(str);
			textCusQrcode.setVisibility(View.GONE);
			
			// Only the member barcode and customer name stay visible; the other customer fields
			// are filled but hidden.
			textCusCode.setVisibility(View.GONE);
			textCusTaxID.setVisibility(View.GONE);
			textCusBranch.setVisibility(View.GONE);
			textCusBranchName.setVisibility(View.GONE);
			textCusContactID.setVisibility(View.GONE);
			
			// Images are loaded into fixed slots: 0 for the main image, 1 for the customer image
			// and 2 for the transfer image.
			str = c.getString(c.getColumnIndex("bigstore_buy_credit_head_main_image_data"));
			setImgBillFromData(str, 0);
			str = c.getString(c.getColumnIndex("bigstore_buy_credit_head_customer_image_data"));
			setImgBillFromData(str, 1);
			str = c.getString(c.getColumnIndex("bigstore_buy_credit_head_transfer_image_data"));
			setImgBillFromData(str, 2);

			clearDeposit();
			checkWht();
		}
	}

	private void setImgBillFromData(String strImageData, int imgId) {
		// A null or empty value leaves both the slot and its flag unchanged. Base64.decode throws
		// IllegalArgumentException on text that is not valid Base64.
		if ( strImageData != null && !strImageData.isEmpty() ) {
			if (strImageData != null) {
				img.set(imgId, Base64.decode(strImageData, Base64.DEFAULT));
				boolChangeImg[imgId] = true;
			}
		}
	}

	private void getCustomerDetailsDialog(Bundle bBundle) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction. We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) ft.remove(prev);
		// Adding to the back stack lets Back dismiss the dialog and undo this transaction,
		// including the removal of a previous dialog under the shared "dialog" tag.
		ft.addToBackStack(null);

		// Create and show the dialog.
		CustomerDetailDialog newFragment = CustomerDetailDialog.newInstance(0,android.R.style.Theme_Holo_Light_Dialog, bBundle);

		newFragment.show(ft, "dialog");
	}

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {

        // The ZXing parser returns non-null only for its own scan request, so every other request
        // code falls through to the later branches.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult != null) {
            // Null contents means the user left the scanner without reading a code.
            if (scanningResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                if (iSCAN == 3) {
                    if (resultCode == RESULT_OK) {
                        String scanContent = scanningResult.getContents();
                        String scanFormat = scanningResult.getFormatName();
                        int checkBarcode = CrystalPosConstants.isBarcodeFormat(scanContent, this.getApplicationContext());
                        // A partner is accepted from a barcode that CrystalPosConstants rates as 1, or
                        // from any QR code whatever its content.
                        if (checkBarcode == 1 || scanFormat.equalsIgnoreCase("QR_CODE")) {
                            dbPartner dbcus = new dbPartner(this);
                            if (scanFormat.equalsIgnoreCase("QR_CODE")) {
                                // Looks up the QR code in the partner mapping for the current
                                // book, strXSactBook; a null cursor counts as zero rows.
                                Cursor qrCode = dbcus.getQrode(scanContent,strXSactBook);
                                int row = 0;
                                if (qrCode != null) {
                                    row = qrCode.getCount();
                                } else {
                                    row = 0;
                                }
                                // Unknown QR code: the user picks a partner in CustomerMetro.
                                // startActivity returns before that screen runs on this main
                                // thread, so the handler below is already in place when
                                // CustomerMetro posts to it.
                                if (row == 0) {
                                    Intent intent1 = new Intent(getApplicationContext(), CustomerMetro.class);
                                    intent1.putExtra("SelectCustomer","SelectMetroBigBuyCredit");
                                    intent1.putExtra("SecondSupplier", "Second");
                                    intent1.putExtra("Qrcode",scanContent);
                                    startActivity(intent1);
                                    mHandlerCustomerMetro = new Handler() {
                                        @Override
                                        public void handleMessage(Message inputMessage) {
                                            RefreshHeader();
                                            dbcus.insertQrode(scanContent,sCode,strXSactBook);
                                        }
                                    };
                                    Toast.makeText(this,"เลือกคู่ค้า", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Known QR code: the mapped partner code is looked up in the
                                    // same way as a scanned partner barcode.
                                    Cursor cusDetail = dbcus.getCusDetail(qrCode.getString(qrCode.getColumnIndex("partner_qrcode_partner_code")),"Barcode");
                                    if (cusDetail == null) {
                                        //Partner not found
                                        Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                    } else {

                                        String sCode = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                        String sName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                        String sTaxID = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                        String sBranch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                        String sBranchName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                        String sContactID = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                        //Update partner
                                        new dbBigBuyCredit(this).updatePosHead(null,scanContent,sCode,sName,sTaxID,sBranch,sBranchName,null,sContactID,scanContent);
                                        RefreshHeader();
                                    }
                                }
                            } else {
                                Cursor cusDetail = dbcus.getCusDetail(scanContent,"Barcode");
                                if (cusDetail == null) {
                                    //Partner not found
                                    Toast.makeText(this, "Not Result", Toast.LENGTH_SHORT).show();
                                } else {
                                    String sCode = cusDetail.getString(cusDetail.getColumnIndex("s_gperson_code"));
                                    String sName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_name"));
                                    String sTaxID = cusDetail.getString(cusDetail.getColumnIndex("s_partner_tax_id"));
                                    String sBranch = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch"));
                                    String sBranchName = cusDetail.getString(cusDetail.getColumnIndex("s_partner_branch_name"));
                                    String sContactID = cusDetail.getString(cusDetail.getColumnIndex(dbcus.CONTACT_ID));
                                    //Update partner
                                    new dbBigBuyCredit(this).updatePosHead(null,scanContent,sCode,sName,sTaxID,sBranch,sBranchName,null,sContactID);
                                    RefreshHeader();
                                }
                            }
                        }
                    }
                } else {
                    // Product mode: a valid barcode is looked up as a product instead of a
                    // partner.
                    String scanContent = scanningResult.getContents();
                    int checkBarcode = CrystalPosConstants.isBarcodeFormat(scanContent, this.getApplicationContext());
                    //If Barcode pass then search Barcode
                    if (checkBarcode == 1) {
                        dbProduct dbC = new dbProduct(this);
                        Cursor curP;
                        curP = dbC.getProdDetail(scanContent, "Barcode");
                        String dProduct = "";
                        String dUnit = "";
                        String dCode = "";
                        double dPrice = 0;
                        double dQty = 0;
                        String sProdFlag = "";

                        // Only a product whose s_prod_for_purch is "1" is added, with quantity 1
                        // at its cost price; other products only show a toast.
                        if (curP != null && curP.moveToFirst()) {
                            String s_prod_for_purch = curP.getString(curP.getColumnIndex("s_prod_for_purch"));
                            if (s_prod_for_purch.equalsIgnoreCase("1")) {
                                dPrice = curP.getDouble(curP.getColumnIndex("s_gprod_cost_price"));
                                dCode = curP.getString(curP.getColumnIndex("s_gprod_code"));
                                dProduct = curP.getString(curP.getColumnIndex("s_gprod_name"));
                                dUnit = curP.getString(curP.getColumnIndex("s_gprod_unitm"));
                                dQty = 1;
                                sProdFlag = curP.getString(curP.getColumnIndex("s_gprod_type"));
                                addItems(scanContent, dProduct, dQty, dPrice, dCode, sProdFlag);
                            } else {
                                Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Unknown barcode: the item-detail entry opens with the barcode filled
                            // in, price 0.00 and quantity 1.00, along with the current item row
                            // count.
                            Bundle bundleUsrDetail = new Bundle();
                            bundleUsrDetail.putString("barcode", scanContent);
                            bundleUsrDetail.putString("pdname", "");
                            bundleUsrDetail.putString("price", CsgProviderHelper.Format(2, 0));
                            bundleUsrDetail.putString("qty", CsgProviderHelper.Format(2, 1));
                            bundleUsrDetail.putString("unit", "");
                            bundleUsrDetail.putString("code", "");
                            dbBigBuyCredit dbHelp = new dbBigBuyCredit(this);
                            int iItemCount = dbHelp.getPosItemRowCount();
                            GetItemDetails(iItemCount, bundleUsrDetail);
                        }
                        // Shown for every valid barcode, whether or not a product was found.
                        Toast.makeText(this, "Scanned: " + scanningResult.getContents(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Barcode ไม่ถูกต้อง", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            //we need to get the result from the scanner
            String sContent = intent.getStringExtra("SCAN_RESULT");
            String sFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

            // Request code 2 reads the scanner's SCAN_RESULT extra directly and follows the same
            // product lookup as above.
            int checkBarcode = CrystalPosConstants.isBarcodeFormat(sContent, this.getApplicationContext());
            //If Barcode pass then search Barcode
            if (checkBarcode == 1) {
                dbProduct dbC = new dbProduct(this);
                Cursor curP;
                curP = dbC.getProdDetail(sContent, "Barcode");
                String dProduct = "";
                String dUnit = "";
                String dCode = "";
                double dPrice = 0;
                double dQty = 0;
                String sProdFlag = "";
                if (curP != null && curP.moveToFirst()) {
                    // Unlike the ZXing path, this path checks s_prod_for_sale rather than
                    // s_prod_for_purch, though it still uses the cost price.
                    String s_prod_for_sale = curP.getString(curP.getColumnIndex("s_prod_for_sale"));
                    if (s_prod_for_sale.equalsIgnoreCase("1")) {
                        dPrice = curP.getDouble(curP.getColumnIndex("s_gprod_cost_price"));
                        dCode = curP.getString(curP.getColumnIndex("s_gprod_code"));
                        dProduct = curP.getString(curP.getColumnIndex("s_gprod_name"));
                        dUnit = curP.getString(curP.getColumnIndex("s_gprod_unitm"));
                        dQty = 1;
                        sProdFlag = curP.getString(curP.getColumnIndex("s_gprod_type"));
                        addItems(sContent, dProduct, dQty, dPrice, dCode, sProdFlag);
                    } else {
                        Toast.makeText(this, "ไม่ใช่สินค้าสำหรับขาย", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Bundle bundleUsrDetail = new Bundle();
                    bundleUsrDetail.putString("barcode", sContent);
                    bundleUsrDetail.putString("pdname", "");
                    bundleUsrDetail.putString("price", CsgProviderHelper.Format(2, 0));
                    bundleUsrDetail.putString("qty", CsgProviderHelper.Format(2, 1));
                    bundleUsrDetail.putString("unit", "");
                    bundleUsrDetail.putString("code", "");
                    dbBigBuyCredit dbHelp = new dbBigBuyCredit(this);
                    int iItemCount = dbHelp.getPosItemRowCount();
                    GetItemDetails(iItemCount, bundleUsrDetail);
                }
            }
        }

        // Runs whatever the result code, so the item list is reloaded even after a cancel.
        if (requestCode == 4) {
            RefreshAllItems();
        }

        // The image and deposit branches below run only on RESULT_OK; a picked gallery file is
        // first sent to CropImage and comes back as CROPED_IMAGE_OK.
        if (resultCode == RESULT_OK) {

            if (requestCode == SELECT_FILE) {

                Uri uri = intent.getData();
                if (uri != null) {
                    Log.i("TAG", "Start Crop!!");
                    CropImage(uri);
                }
            } else if (requestCode == REQ_CODE_PICK_IMAGE) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    // Some pickers return no data URI, so the one saved in fileUri is used
                    // instead.
                    if (uri == null) {
                        uri = fileUri;
                    }
                    String[] projection = {MediaStore.MediaColumns.DATA};
                    boolean bHaveUri = false;
                    // bHaveUri becomes true only if the content query and moveToFirst do not
                    // throw; this decides below whether the URI can be decoded and rotated.
                    try {
                        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                        cursor.moveToFirst();
                        bHaveUri = true;
                        cursor.close();
                    } catch (Exception e) {

                    }
                    // A thumbnail at a scale of 3 is also read from the fixed temporary_holder.jpg
                    // path, as a last fallback image.
                    getTempFile();
                    String myFilePath_temp = Environment.getExternalStorageDirectory() + "/temporary_holder.jpg";
                    System.out.println("path " + myFilePath_temp);
                    try {

                        CsgProviderHelper cHelper = new CsgProviderHelper();
                        Bitmap mPic = null;
                        //Use when get Thumnail
                        mPic =  cHelper.getThumbNailByPath(myFilePath_temp,3);
                        // Order of choice: a resolvable URI is decoded and rotated, any other
                        // non-null URI is decoded without rotation, and otherwise the thumbnail is
                        // used. Every choice goes through resizePic and then upsizePic at 700.
                        if (bHaveUri) {
                            ImageBeforeCropActivity iCrop = new ImageBeforeCropActivity();
                            tmpBill = iCrop.checkRotate(uri,decodeUri(this,uri,350));
                            Bitmap lastBill = upsizePic(resizePic(tmpBill,700),700);
                            image1.setImageBitmap(lastBill);
                        } else if (uri != null) {
                            Bitmap resize = decodeUri(this,uri,350);
                            image1.setImageBitmap(upsizePic(resizePic(resize,700),700));
                        } else if (mPic != null) {
                            image1.setImageBitmap(upsizePic(resizePic(mPic,700),700));
                        }
                    } catch (IOException e) {

                        e.printStackTrace();

                    }
                }
            } else if (requestCode == CROPED_IMAGE_OK) {
                // Crop result: the image comes from the returned URI, or from fileUri when none is
                // returned, and is rotated and scaled as in the pick branch.
                Uri uri2 = intent.getData();
                if (uri2 == null) {
                    uri2 = fileUri;
                }

                Log.i("TAG", "Start Crop!!");

                Bundle extras = intent.getExtras();

                try {
                    ImageBeforeCropActivity iCrop = new ImageBeforeCropActivity();
                    tmpBill = iCrop.checkRotate(uri2,decodeUri(this,uri2,350));
                    Bitmap lastBill = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(lastBill);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Reads whatever bitmap image1 shows now, the new crop if decoding worked or the
                // earlier image otherwise, and stores it in img1 as JPEG at quality 100.
                Bitmap bm = ((BitmapDrawable) image1.getDrawable()).getBitmap();
                // Save the bitmap to a byte array
                ByteArrayOutputStream stream = new ByteArrayOutputStream();

                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                img1 = stream.toByteArray();

            } else if (requestCode == CAMERA_CAPTURE) {
                // The camera writes to the URI kept by CameraAndGallery; a failure shows a toast
                // and image1 keeps its old image.
                fileUri = CameraAndGallery.fileUri1;
                try {
                    ImageBeforeCropActivity iCrop = new ImageBeforeCropActivity();
                    tmpBill = iCrop.checkRotate(fileUri,decodeUri(this,fileUri,350));
                    Bitmap lastBill = upsizePic(resizePic(tmpBill,700),700);
                    image1.setImageBitmap(lastBill);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Cannot load photo", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == DEPOSIT_LIST) {
                //Get TextView
                TextView textDepositDoc = (TextView) findViewById (R.id.textDepositDoc);
                TextView textDepositBalance = (TextView) findViewById (R.id.textDepositฺBalance);
                //Get value from intent bundle
                String sDepositNumber = intent.getStringExtra("s_deposit_head_inumber");
                double dDepBalance = intent.getDoubleExtra("s_deposit_head_balance", 0);
                ImageView mImageView = (ImageView) findViewById (R.id.imgPhotoDeposit);

                // A positive balance stores the deposit's VAT rate and balance, shows them and
                // applies them through setDeposit. A missing balance reads as 0 and clears the
                // deposit.
                if (dDepBalance > 0) {
                    dDepVatRate = intent.getDoubleExtra("s_deposit_head_deposit_vat_rate", 0);
                    dDepositBalance = dDepBalance;
                    textDepositDoc.setText(sDepositNumber);
                    textDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1,dDepBalance));
                    setDeposit(dDepBalance);
                    EditText txtDepositNum = (EditText)findViewById(R.id.textDepositNum);
                    txtDepositNum.requestFocus();
                    RefreshAllItems();
                    showBigChange();
                } else {
                    clearDeposit();
                }

                // Runs for both branches, so a chosen deposit refreshes the items and change
                // twice.
                RefreshAllItems();
                showBigChange();
            }
        }

    }

    /**
     * Applies a deposit of at most the paid total, and does nothing in view-only mode. Example:
     * paid 500 and dDepBal 800 (within dDepositBalance) gives a deposit of 500, while dDepBal 300
     * gives 300. When dDepBal is above dDepositBalance, the same cap by the paid total still
     * decides the amount and a toast is also shown.
     */
    public void setDeposit(double dDepBal) {
        if (! _Global.boolPageViewOnly) {
            EditText txtDepositNum = (EditText) findViewById(R.id.textDepositNum);
            double dAllTotalPaid = dTotalPaidAmt;

            if (dDepBal <= dDepositBalance) {
                if (dAllTotalPaid >= dDepBal) {
                    txtDepositNum.setText(CsgProviderHelper.Format(1, dDepBal));
                    dDeposit = dDepBal;
                    reCalculate();
                } else if (dAllTotalPaid < dDepBal) {
                    txtDepositNum.setText(CsgProviderHelper.Format(1, dAllTotalPaid));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
            } else {
                txtDepositNum.setText(CsgProviderHelper.Format(1, dDepositBalance));
                if (dAllTotalPaid >= dDepBal) {
                    txtDepositNum.setText(CsgProviderHelper.Format(1, dDepBal));
                    dDeposit = dDepBal;
                    reCalculate();
                } else if (dAllTotalPaid < dDepBal) {
                    txtDepositNum.setText(CsgProviderHelper.Format(1, dAllTotalPaid));
                    dDeposit = dTotalPaidAmt;
                    reCalculate();
                }
                Toast.makeText(this,"เกินจำนวนมัดจำ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds every derived amount from the paid total, deposit, discount and received fields,
     * then refreshes the labels, change display, OK button and withholding check. It does nothing
     * in view-only mode.
     */
    public void reCalculate() {
        if (! _Global.boolPageViewOnly) {
            dTotalDiffDeposit = dTotalPaidAmt - dDeposit - dDiscountNumber;
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0;
            }
            if (boolInclude) {
                // Inclusive example: a total of 107 at 7% gives 7 × 107 / 100 / 1.07 = 7 VAT and
                // 100 earned. Exclusive example: 100 gives 7 VAT and 107 earned.
                dVATAmt = dVATRate * dTotalDiffDeposit / 100.00 / ((dVATRate + 100.00) / 100.00);
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            } else {
                dVATAmt = dVATRate * dTotalDiffDeposit / 100.00;
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            }
            dTempAmt = dTotalEarnedAmt;

            // The change is measured against dTempAmt, the earned amount, so in inclusive mode it
            // is compared with the amount before VAT.
            dChangeAmt = dReceivedAmt - dTempAmt;
            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            // The net label always shows the VAT-inclusive figure: the diff total in inclusive
            // mode, or diff plus VAT in exclusive mode.
            if (boolInclude) {
                textNetAmt.setText(String.valueOf(CsgProviderHelper.Format(1, dTotalDiffDeposit)));
            } else {
                textNetAmt.setText(String.valueOf(CsgProviderHelper.Format(1, dTempAmt)));
            }
            textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
            textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
            textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
            if (boolInclude) {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            } else {
                textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
            }
            // The big total label copies the net label, so the two always show the same figure.
            textBigTotalAmt.setText(textNetAmt.getText());
            showBigChange();
            // Each recalculation calls showButtonOK with false.
            showButtonOK(false);
            checkWht();
        }
    }

    public void onClickOK(View view) {
        // Saving is allowed when the change is zero or more, or when the shortfall's size equals
        // dTotalDiffDeposit; save_trans in runAction applies the same test.
        if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) { // 0 or Ok
            Handler mHandler = new Handler(Looper.myLooper());
            long SAVE_DIS = 100;
            // The save runs 100 ms later on this thread's looper, and the tapped view is hidden so
            // it cannot be tapped again in the meantime.
            mHandler.postDelayed(SaveLoopRunnable, SAVE_DIS);
            view.setVisibility(View.GONE);
        } else {
            warrningDialog();
        }
    }

    /**
     * Flips the help-tip setting for the current user. The old value comes from _Global, where 0
     * means tips are on. Turning tips off stores 1 and shows the info_no icon, and turning them on
     * stores 0 and shows the info icon.
     */
    private void SwitchHelpTip() {
        String sEmail = _Global.getUserEmail();
        dbCookie dbC = new dbCookie(this);
        MenuItem item = menu0.findItem(R.id.action_helptip);

        int oldValue = _Global.getHelpTip();

        if (oldValue == 0) {
            dbC.setHelpTip(sEmail, 1);
            item.setIcon(this.getResources().getDrawable(R.drawable.info_no_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_off, Toast.LENGTH_LONG).show();
        } else {
            dbC.setHelpTip(sEmail, 0);
            item.setIcon(this.getResources().getDrawable(R.drawable.info_96));
            Toast.makeText(getApplicationContext(), R.string.helptips_on, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads the user's saved help-tip setting, copies it into _Global and sets the menu icon to
     * match. It also creates the handler that runs the chosen action when the dialog is confirmed.
     */
    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();
        dbCookie dbC = new dbCookie(this);
        int iHelpTip = dbC.getHelpTip(sEmail);

        //Get menu item object of the help tip
        MenuItem item = menu0.findItem(R.id.action_helptip);

        _Global.setHelpTip(iHelpTip);

        if (iHelpTip == 0) {
            item.setIcon(this.getResources().getDrawable(R.drawable.info_96));
        } else {
            item.setIcon(this.getResources().getDrawable(R.drawable.info_no_96));
        }

        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                Bundle data = new Bundle();
                // The dialog sends a Bundle as the message object. CLICK 2 also switches the icon
                // to the off state and is then treated like 0, while any other value runs nothing.
                data = (Bundle) inputMessage.obj;
                int state = data.getInt("CLICK");
                String sActionCode = "";
                if (state == 2) {
                    state = 0 ;
                    menu0.findItem(R.id.action_helptip).setIcon(BigBuyCreditActivity.this.getResources().getDrawable(R.drawable.info_no_96));
                }
                if (state == 0) {
                    sActionCode = data.getString("ACTION_CODE");
                    runAction(sActionCode);
                }
            }
        };
    }

    /**
     * With tips on (0), the shared bundleHelpTipSet is filled, with defaults for any null
     * argument, and the dialog is shown; the action then runs only through mHandlerHelpTip. With
     * tips off, the action runs at once. The bundle is reused, so each call overwrites its keys.
     */
    private void RunByHelpTip(String sActionCode, String sTitle, String sDescription, String sConfirmation) {
        if (_Global.getHelpTip() == 0) {
            sActionCode = sActionCode == null ? "None" : sActionCode;
            sTitle = sTitle == null ? "Clicked on : ??" : sTitle;
            sDescription = sDescription == null ? "That mean..." : sDescription;
            sConfirmation = sConfirmation == null ? getString(R.string.helptips_confirm) : sConfirmation;
            bundleHelpTipSet.putString("ACTION_CODE", sActionCode);
            bundleHelpTipSet.putString("CLICKED_ON", sTitle);
            bundleHelpTipSet.putString("EXPLAINATION", sDescription);
            bundleHelpTipSet.putString("CONFIRMATION", sConfirmation);
            openHelpTip(bundleHelpTipSet);
        } else {
            runAction(sActionCode);
        }
    }

    /**
     * Runs the action named by the code; an unknown code does nothing.
     */
    private void runAction(String sActionCode) {
        switch (sActionCode) {
            case "clear_1_item" : {
                Clear1Item();
                break;
            }

            case "clear_all_item" : {
                ClearAllItem();
                break;
            }

            case "save_trans" : {
                // Same save test as onClickOK, but no view is hidden here.
                if (dChangeAmt >= 0 || Math.abs(dChangeAmt) == Math.abs(dTotalDiffDeposit)) { // 0 or Ok
                    Handler mHandler = new Handler(Looper.myLooper());
                    mHandler.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }
                break;
            }
        }
    }

    /**
     * Shows one help-tip dialog at a time under the "dialog" tag. Any earlier one is removed, and
     * the transaction is added to the back stack. mHandlerHelpTip must already be set by
     * setupHelpTip, or the dialog gets a null handler.
     */
    private void openHelpTip(Bundle bundle) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Remove any help tip dialog that is still shown
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        HelpTipDialog.newInstance(this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundle)
                .show(ft, "dialog");

    }
    /**
     * The view's tag must hold the item number as text, because Integer.parseInt throws on
     * anything else. When getHelpTip returns 0 the delete goes through the help-tip prompt; any
     * other value deletes at once.
     */
    public void onClickDeleteItem(View v) {
        if (!_Global.boolPageViewOnly) {
            String sTag = (String) v.getTag();
            if (_Global.getHelpTip() == 0) {
                DeleteItemWithTip(sTag);
            } else {
                //delete single item
                deleteItem(Integer.parseInt(sTag));
                Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Saves the tag before RunByHelpTip runs, because the key "clear_1_item" carries no item and
     * Clear1Item reads the tag back from the bundle.
     */
    private void DeleteItemWithTip(String sTag) {
        bundleHelpTipSet.putString("PARAM1", sTag);
        String question = getString(R.string.helptips_click_delete_item);
        String description = getString(R.string.helptips_click_delete_item_exp);
        String otherFunction = "clear_1_item";
        RunByHelpTip(otherFunction, question, description, null);
    }
    /**
     * Works only after DeleteItemWithTip has stored PARAM1. If the key is missing, getString
     * returns null and Integer.parseInt(null) throws NumberFormatException.
     */
    private void Clear1Item() {
        String sTag = bundleHelpTipSet.getString("PARAM1");
        //delete single item
        deleteItem(Integer.parseInt(sTag));
        Toast.makeText(getApplicationContext(), "Delete item " + sTag, Toast.LENGTH_LONG).show();
    }
    private void ClearAllItemWithTip() {
        String question = getString(R.string.helptips_click_delete_all_item);
        String description = getString(R.string.helptips_click_delete_all_item_exp);
        String otherFunction = "clear_all_item";
        RunByHelpTip(otherFunction, question, description, null);
    }
    /**
     * Clears the items and the change amount, then updates the change display and shows the OK
     * button so the screen starts again from empty.
     */
    private void ClearAllItem() {
        ResetItems();
        clearChangeAmt();
        showBigChange();
        showButtonOK(true);
    }
    private void SaveTransactionWithTip() {
        String question = getString(R.string.helptips_click_save_transaction);
        String description = getString(R.string.helptips_click_save_transaction_exp);
        String otherFunction = "save_trans";
        RunByHelpTip(otherFunction, question, description, null);
    }
    /**
     * Also saves the result in dChangeAmt, which SaveTransaction later writes for cash payments.
     * For example, received 500 and due 480 gives 20 and returns true; received 0 and due 480
     * gives -480, shows a toast and returns false. An exact payment (0) passes.
     */
    private boolean CheckChangeAmt() {
        dChangeAmt = dReceivedAmt - dTempAmt;
        if (dChangeAmt >= 0) {
            return true;
        } else {
            Toast.makeText(this, "ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    /**
     * Confirmation prompt before saving. Yes posts SaveLoopRunnable 100 ms later on the current
     * thread's looper and then cancels the dialog, so the runnable runs after the dialog has
     * closed. No only closes it.
     */
    private void warrningDialog() {
        View alertDialogWarning = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);
        AlertWarningDialog alertWarningDialog = new AlertWarningDialog(BigBuyCreditActivity.this, "ALERT_DOC_SAVE", alertDialogWarning);
        alertWarningDialog.setsDetail1("ยืนยันการทำรายการ");
        alertWarningDialog.setsHeader("Warning");
        alertWarningDialog.setShowImage(false);
        alertWarningDialog.setTextFromDb();
        alertWarningDialog.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                new Handler(Looper.myLooper()).postDelayed(SaveLoopRunnable,100);
                dialog.cancel();

            }});
        alertWarningDialog.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });
        alertWarningDialog.show();

    }
    /**
     * Returns the last insert result, so 0 or less means nothing was fully saved. It is 0 in
     * view-only mode, with no items, or with a total of 0 or less. On success the screen is reset
     * and the activity finishes.
     */
    private int SaveTransaction() {
        int result = 0;
        if (!_Global.boolPageViewOnly) {
            dbBigBuyCredit db = new dbBigBuyCredit(this);
            Cursor cRead = db.getPOSItems();
            int rows = 0;
            if (cRead != null) {
                rows = cRead.getCount();
                cRead.moveToFirst();
            }
            if (rows > 0) {
                // Every item row is checked for an amount of more than zero before anything is
                // written, so a zero-total document is never stored.
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                    return 0;
                }
                TextView vRefType = findViewById(R.id.textRefType);
                TextView vRunningBook = findViewById(R.id.textXSactBook);
                TextView vRunning = findViewById(R.id.textXSactRunning);
                TextView vSuffix = findViewById(R.id.textXSactSuffix);
                String sCusTaxid = ((EditText) findViewById(R.id.textCusTid)).getText().toString().trim();
                String sRefType = vRefType.getText().toString().trim();
                String sRunningBook = vRunningBook.getText().toString().trim();
                String sRunningCode = vRunning.getText().toString().trim();
                String sRunningSuffix = vSuffix.getText().toString().trim();

                // Document number: reference type and book joined, then "/" and the running code.
                // It becomes the key for every item row and for the header.
                String sRunningNumber = sRefType + sRunningBook + "/" + sRunningCode;

                // running code without the prefix before "-"
                String runningCode = sRunningCode;
                int s = runningCode.indexOf("-");
                // When there is no "-", indexOf returns -1 and substring(0) keeps the whole code.
                // "A-0012" becomes "0012".
                runningCode = runningCode.substring(s + 1);

                String docDateApp = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
                String docDate = _Global.toDbDateFormat(docDateApp, null, null);
                String month = "", year = "";
                if (docDate != null) {
                    // Takes the year from the first four characters and the month from characters
                    // six and seven of the database-format date, so toDbDateFormat must return
                    // that layout.
                    month = docDate.substring(5, 7);
                    year = docDate.substring(0, 4);
                }

                dbProduct dbPro = new dbProduct(this);
                dbBigBuyCredit dbpos = new dbBigBuyCredit(this);
                // Runs once before the loop, so the item rows for this document number are reset
                // before the new rows are added.
                dbpos.resetItemTables(sRunningNumber);

                for (int i = 0; i < rows; i++) {
                    ContentValues values = new ContentValues();
                    // Copies every column of the current item row first, then overwrites the
                    // document-specific columns below.
                    DatabaseUtils.cursorRowToContentValues(cRead, values);
                    values.put("s_bigstore_buy_credit_item_head_internal_number", sRunningNumber);
                    // The loop index becomes the sequence number, so items are numbered 0, 1, 2 in
                    // cursor order.
                    values.put("s_bigstore_buy_credit_item_seq", i);
                    values.put("my_bigstore_buy_credit_new_or_view", "V");
                    values.put("bigstore_buy_credit_item_date_report", docDate.substring(0, 10));
                    values.put("s_docdate", docDate);
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());
                    String pbarcode = cRead.getString(cRead.getColumnIndex("s_bigstore_buy_credit_item_barcode"));

                    double pqty = cRead.getDouble(cRead.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                    double pprice = cRead.getDouble(cRead.getColumnIndex("s_bigstore_buy_credit_item_price"));

                    values.put("s_bigstore_buy_credit_item_price", String.format("%.2f", pprice));
                    // Price is stored with two decimals and quantity with four, both as strings.
                    // For example 12.5 becomes "12.50" and 3 becomes "3.0000".
                    values.put("s_bigstore_buy_credit_item_qty", String.format("%.4f", pqty));

                    // The copied row id is dropped so that the insert does not reuse the source
                    // row's id.
                    values.remove("_id");
                    result = dbpos.AddItemsInDb(sRunningNumber, values);

                    if (result > 0) {
                        cRead.moveToNext();
                    } else {
                        // Stops at the first failed insert. The result stays 0 or less, so no
                        // header is written and the later success steps are skipped.
                        break;
                    }
                }
                if (result > 0) {
                    Cursor cPos = db.getPosHeadT();
                    TextView vMemBarcode = findViewById(R.id.textMemBarcode);
                    String sgpersonBranchName = ((TextView) findViewById(R.id.textCusBranchName)).getText().toString().trim();
                    String sLicenseId = ((TextView) findViewById(R.id.textCusContactID)).getText().toString().trim();
                    String QRCode = ((TextView) findViewById(R.id.textCusQrcode)).getText().toString().trim();
                    String CusCode = ((TextView) findViewById(R.id.textCusCode)).getText().toString().trim();
                    String CusName = ((TextView) findViewById(R.id.textCusName)).getText().toString().trim();
                    String Cybertax = ((TextView) findViewById(R.id.textCusTaxID)).getText().toString().trim();
                    String CusBranch = ((TextView) findViewById(R.id.textCusBranch)).getText().toString().trim();
                    TextView payType = findViewById(R.id.payType);
                    TextView DetailPay = findViewById(R.id.Detailpay);
                    TextView DetailPay2 = findViewById(R.id.Detailpay2);
                    String payTypes = payType.getText().toString().trim();
                    String check = DetailPay.getText().toString().trim();
                    String otp = DetailPay2.getText().toString().trim();

                    ContentValues values = new ContentValues();
                    // The header starts from the row returned by getPosHeadT. Fixed values and
                    // values from the screen then replace its columns.
                    DatabaseUtils.cursorRowToContentValues(cPos, values);
                    values.put("s_ref_type", "BIN");
                    values.put("s_bigstore_hasret", "Y");
                    values.put("s_bigstore_buy_credit_head_gperson_code", CusCode);
                    values.put("s_bigstore_buy_credit_head_gperson_name", CusName);
                    values.put("s_bigstore_buy_credit_head_gperson_taxid", Cybertax);
                    values.put("s_bigstore_buy_credit_head_gperson_branch", CusBranch);
                    values.put("s_bigstore_buy_credit_head_gperson_branch_name", sgpersonBranchName);
                    values.put("s_bigstore_buy_credit_head_gperson_qrcode", QRCode);

                    // The book is stored with an "@" in front, while the document number uses the
                    // book without it.
                    values.put("s_book", "@" + sRunningBook);
                    values.put("s_bigstore_buy_credit_head_running", runningCode);
                    values.put("bigstore_buy_credit_head_get_running", runningCode);
                    values.put("s_bigstore_buy_credit_head_vat_rate", String.format("%.2f", dVATRate));
                    values.put("s_bigstore_buy_credit_head_vat_type", _Global.getCompanyVatType());
                    values.put("s_bigstore_buy_credit_head_currency", _Global.getXSactBookCurrencyCode());

                    // When boolInclude is false the VAT-included flag is forced to "N" and
                    // dTempAmt is stored as the earned amount instead of dTotalEarnedAmt.
                    if (boolInclude) {
                        values.put("s_bigstore_buy_credit_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
                    } else {
                        values.put("s_bigstore_buy_credit_head_vat_included", "N");
                    }
                    if (boolInclude) {
                        values.put("s_bigstore_buy_credit_head_total_earned_amt", String.format("%.2f", dTotalEarnedAmt));
                    } else {
                        values.put("s_bigstore_buy_credit_head_total_earned_amt", String.format("%.2f", dTempAmt));
                    }

                    values.put("s_bigstore_buy_credit_head_vat_amt", String.format("%.2f", dVATAmt));
                    values.put("s_bigstore_buy_credit_head_total_paid_amt", String.format("%.2f", dTotalPaidAmt));
                    values.put("s_bigstore_buy_credit_head_disc_amt", "0.0");
                    values.put("s_bigstore_buy_credit_head_payment_type", payTypes);
                    // Deposit
                    String sDepositDoc = ((TextView) findViewById(R.id.textDepositDoc)).getText().toString().trim();
                    // Deposit columns are written only when a deposit was applied; otherwise the
                    // copied header values stay as they are.
                    if (dDeposit > 0) {
                        values.put("s_bigstore_pos_head_deposit_doc", sDepositDoc);
                        values.put("s_bigstore_buy_credit_head_deposit_total_paid_amt", dDeposit);
                        values.put("s_bigstore_buy_credit_head_deposit_balance", dDepositBalance);
                        values.put("s_bigstore_buy_credit_head_deposit_vat_rate", dDepVatRate);
                    }
                    // Payment type is matched without regard to case. The Detailpay text holds the
                    // card number for CreditCard and the ID card for PromptPay. Both record
                    // dTotalDiffDeposit as the amount paid and give no change.
                    if (payTypes.equalsIgnoreCase("CreditCard")) {
                        values.put("s_bigstore_buy_credit_head_credit_card", check);
                        values.put("s_bigstore_buy_credit_head_payment_credit", String.format("%.2f", dTotalDiffDeposit));
                        values.put("s_bigstore_buy_credit_head_change_amt", 0);
                    } else if (payTypes.equalsIgnoreCase("PromptPay")) {
                        values.put("s_bigstore_buy_credit_head_id_card", check);
                        values.put("s_bigstore_buy_credit_head_otp_promptpay", otp);
                        values.put("s_bigstore_buy_credit_head_payment_promptpay", String.format("%.2f", dTotalDiffDeposit));
                        values.put("s_bigstore_buy_credit_head_change_amt", "0");
                    } else {
                        // A received amount of 0 is taken to mean exact cash, so the whole amount
                        // due is recorded with change "0.00".
                        if (dReceivedAmt == 0) {
                            if (boolInclude) {
                                values.put("s_bigstore_buy_credit_head_payment_cash", String.format("%.2f", dTotalDiffDeposit));
                            } else {
                                values.put("s_bigstore_buy_credit_head_payment_cash", String.format("%.2f", dTempAmt));
                            }
                            values.put("s_bigstore_buy_credit_head_change_amt", "0.00");
                        } else {
                            // dChangeAmt is not recalculated here; it holds whatever
                            // CheckChangeAmt last stored. Received 1000 against 850 due records
                            // 1000 cash and 150 change.
                            values.put("s_bigstore_buy_credit_head_payment_cash", String.format("%.2f", dReceivedAmt));
                            values.put("s_bigstore_buy_credit_head_change_amt", String.format("%.2f", dChangeAmt));
                        }
                    }
                    values.put("bigstore_buy_credit_head_month", month);
                    values.put("bigstore_buy_credit_head_year", year);
                    values.put("bigstore_buy_credit_head_tid", sCusTaxid);
                    values.put("my_bigstore_buy_credit_new_or_view", "V");
                    values.put("s_addchgdelcancel", "");
                    values.put("s_bigstore_buy_credit_head_inumber", sRunningNumber);
                    values.put("s_code_inumber", sRunningNumber);
                    values.put("s_orgcode", _Global.getOrgCode());
                    values.put("s_company", _Global.getCompanyCode());
                    values.put("s_cuacc", _Global.getUserEmail());
                    values.put("s_activity_name", this.getClass().getSimpleName());
                    values.put("s_docdate", docDate);
                    values.put("bigstore_buy_credit_head_date_report", docDate.substring(0, 10));
                    String refNo = ((EditText) findViewById(R.id.editRefNo)).getText().toString().trim();
                    values.put("s_ref_number", refNo);

                    // Each flagged image is encoded as Base64, saved through dbImage, and the
                    // returned code is stored in the header column. Unflagged images keep whatever
                    // the copied header row held.
                    if (boolChangeImg[0]) {
                        String base64Image = Base64.encodeToString(img.get(0), Base64.DEFAULT);
                        dbImage image = new dbImage(this);
                        String Code = image.saveImage(base64Image);
                        values.put("s_main_image", Code);
                    }
                    if (boolChangeImg[1]) {
                        String base64Image = Base64.encodeToString(img.get(1), Base64.DEFAULT);
                        dbImage image1 = new dbImage(this);
                        String Code = image1.saveImage(base64Image);
                        values.put("s_bigstore_buy_credit_head_customer_image", Code);
                    }
                    if (boolChangeImg[2]) {
                        String base64Image = Base64.encodeToString(img.get(2), Base64.DEFAULT);
                        dbImage image2 = new dbImage(this);
                        String Code = image2.saveImage(base64Image);
                        values.put("s_bigstore_buy_credit_head_transfer_image", Code);
                    }

                    values.put("s_bigstore_buy_credit_discount_percent", String.format("%.2f", dDiscountPercent));
                    values.put("s_bigstore_buy_credit_discount_number", String.format("%.2f", dDiscountNumber));
                    values.put("s_wht_amt", String.format("%.2f", dWhtNumber));
                    values.put("s_wht_rate", String.format("%.2f", dWhtPercent));
                    values.put("s_bigstore_receive_by", _Global.getUserEmail());

                    // Removes the copied id and the raw image data columns so that none of them go
                    // into the header insert.
                    values.remove("_id");
                    values.remove("bigstore_buy_credit_head_main_image_data");
                    values.remove("bigstore_buy_credit_head_customer_image_data");
                    values.remove("bigstore_buy_credit_head_transfer_image_data");
                    result = (int) dbpos.InsertPosHead(sRunningNumber, values);
                    if (result > 0) {
                        if (dDeposit > 0) {
                            // The applied deposit is taken off the deposit document's balance:
                            // 1000 less 300 gives 700. This happens only after the header insert
                            // has succeeded.
                            double newBalance = dDepositBalance - dDeposit;
                            dbDeposit dbd = new dbDeposit(this);
                            dbd.updateBalance(sDepositDoc, newBalance);
                        }
                        // Marks that the buy-credit running number has been used. commit writes it
                        // at once and does not return until it is saved.
                        SharedPreferences sharedPref = getSharedPreferences("DocRuning", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("UseBigBuyCreditRuning", true);
                        editor.commit();

                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_item_to_save, Toast.LENGTH_SHORT).show();
            }
            // Runs only when both the items and the header were saved. The screen, the items and
            // the running number are reset and the activity closes.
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
     * Copies each report row into the report table, adding a growth value measured against last
     * year's year-to-date figure.
     */
    private void getDataSaveReportSaleByCus() {
        dbBigBuyCredit dbp = new dbBigBuyCredit(this);
        Cursor cRead = dbp.getPosReport();
        if (cRead != null) {
            int rows = cRead.getCount();
            cRead.moveToFirst();
            if (rows > 0) {
                for (int i = 0; i < rows; i++) {
                    String name = cRead.getString(cRead.getColumnIndex("s_bigstore_buy_credit_head_gperson_name"));
                    double SaveYTD = cRead.getDouble(cRead.getColumnIndex("SaveYTD"));
                    double SaveLY_YTD = cRead.getDouble(cRead.getColumnIndex("SaveLY_YTD"));
                    double SaveTOTAL_LY = cRead.getDouble(cRead.getColumnIndex("SaveTOTAL_LY"));
                    double gp_p = 0;
                    // Guards against dividing by zero; when there is no figure for last year,
                    // growth stays 0.
                    if (SaveLY_YTD > 0) {
                        // Multiplying by 100 and then dividing by 100 cancel each other, so the
                        // stored value is a ratio. A year-to-date figure of 1200 against 1000 last
                        // year gives 0.2.
                        gp_p = (((SaveYTD - SaveLY_YTD) / SaveLY_YTD) * 100) / 100;
                    }
                    dbp.InsertPosReport(name, SaveYTD, SaveLY_YTD, SaveTOTAL_LY, gp_p);
                    cRead.moveToNext();
                }
            }
        }
    }

    /**
     * Sets up both callbacks before opening the dialog. One refreshes the item list and the other
     * starts another barcode scan. The handlers use the looper of the calling thread.
     */
    public void onClickAddItemFromBar(View v) {
        if (!_Global.boolPageViewOnly) {
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    RefreshAllItems();
                }
            };
            mHandlerScanMore = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    ScanProdBarcode();
                }
            };
            // Every field is empty, so the dialog opens for a new item rather than an existing
            // one.
            Bundle bundle = new Bundle();
            bundle.putString("barcode", "");
            bundle.putString("pdname", "");
            bundle.putString("price", "");
            bundle.putString("qty", "");
            bundle.putString("unit", "");
            bundle.putString("code", "");
            getItemDetailsDialog(bundle);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens an existing item. The id is stored in intSelectedItem for later use, and only the
     * refresh handler is replaced, so mHandlerScanMore keeps the one set by the last
     * onClickAddItemFromBar.
     */
    public void GetItemDetails(int id, Bundle bundle) {
        intSelectedItem = id;
        mHandlerItemDetails = new Handler() {
            @Override
            public void handleMessage(Message message) {
                RefreshAllItems();
            }
        };
        getItemDetailsDialog(bundle);
    }

    /**
     * Both branches collect the same row data into a Bundle. Editable mode opens
     * ItemDetailsDialog, while _Global.boolPageViewOnly only shows a read-only alert.
     */
    public void onClickItemDetails(View view) {
        if (!_Global.boolPageViewOnly) {
            // The tapped view sits two levels below its TableRow, whose tag is the row's 1-based
            // position as a String; parseInt throws if the tag is not numeric.
            intSelectedItem = Integer.parseInt(((TableRow) (view.getParent().getParent())).getTag().toString());
            // Recreated on every tap so the handler always refreshes this activity instance's
            // table.
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            TableRow rowChild;
            TextView textItemBarcode;
            TextView textItemName;
            TextView textItemQtyAndPrice;
            TextView textUnitname;
            TableLayout tlInvItemsRef;
            TextView textValBarcode;
            TextView textValCode;
            tlInvItemsRef = (TableLayout) findViewById(R.id.tlInvItems);
            String barcode = "";
            String productName = "";
            String qty = "";
            String price = "";
            String unit = "";
            String code = "";
            // The tag is 1-based, so the child index is one less; tag "3" selects child 2.
            rowChild = (TableRow) tlInvItemsRef.getChildAt(intSelectedItem - 1);
            //TEXT VIEW
            textItemBarcode = rowChild.findViewById(R.id.textItemBarcode);
            textItemName = rowChild.findViewById(R.id.textItemName);
            textItemQtyAndPrice = rowChild.findViewById(R.id.textItemQtyAndPrice);
            textUnitname = rowChild.findViewById(R.id.textUnitname);
            textValBarcode = rowChild.findViewById(R.id.textValBarcode);
            textValCode = rowChild.findViewById(R.id.textValCode);
            //STRING
            barcode = textValBarcode.getText().toString().trim();
            code = textValCode.getText().toString().trim();
            productName = textItemName.getText().toString().trim();
            unit = textUnitname.getText().toString().trim();
            String sQtyPrice = String.valueOf(textItemQtyAndPrice.getText())
                    .substring(String.valueOf(textItemQtyAndPrice.getText()).indexOf("@") + 1).trim();
            price = sQtyPrice;
            String sQty = String.valueOf(textItemQtyAndPrice.getText())
                    .substring(0, String.valueOf(textItemQtyAndPrice.getText()).indexOf("@") - 1).trim();
            qty = sQty;

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", productName);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);

            // The keys "barcode", "pdname", "price", "qty", "unit" and "code" are the contract
            // read back by the dialog and by ViewItemDetails.
            getItemDetailsDialog(bundle);
        } else {
            // Same row lookup and text parsing as the editable branch; only the final call
            // differs.
            intSelectedItem = Integer.parseInt(((TableRow) (view.getParent().getParent())).getTag().toString());
            mHandlerItemDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshAllItems();
                }
            };

            TableRow rowChild;
            TextView textItemBarcode;
            TextView textItemName;
            TextView textItemQtyAndPrice;
            TextView textUnitname;
            TableLayout tlInvItemsRef;
            TextView textValBarcode;
            TextView textValCode;
            tlInvItemsRef = (TableLayout) findViewById(R.id.tlInvItems);
            String barcode = "";
            String productName = "";
            String qty = "";
            String price = "";
            String unit = "";
            String code = "";
            rowChild = (TableRow) tlInvItemsRef.getChildAt(intSelectedItem - 1);
            //TEXT VIEW
            textItemBarcode = rowChild.findViewById(R.id.textItemBarcode);
            textItemName = rowChild.findViewById(R.id.textItemName);
            textItemQtyAndPrice = rowChild.findViewById(R.id.textItemQtyAndPrice);
            textUnitname = rowChild.findViewById(R.id.textUnitname);
            textValBarcode = rowChild.findViewById(R.id.textValBarcode);
            textValCode = rowChild.findViewById(R.id.textValCode);
            //STRING
            barcode = textValBarcode.getText().toString().trim();
            code = textValCode.getText().toString().trim();
            productName = textItemName.getText().toString().trim();
            unit = textUnitname.getText().toString().trim();
            String sQtyPrice = String.valueOf(textItemQtyAndPrice.getText())
                    .substring(String.valueOf(textItemQtyAndPrice.getText()).indexOf("@") + 1).trim();
            price = sQtyPrice;
            String sQty = String.valueOf(textItemQtyAndPrice.getText())
                    .substring(0, String.valueOf(textItemQtyAndPrice.getText()).indexOf("@") - 1).trim();
            qty = sQty;

            Bundle bundle = new Bundle();
            bundle.putString("barcode", barcode);
            bundle.putString("pdname", productName);
            bundle.putString("price", price);
            bundle.putString("qty", qty);
            bundle.putString("unit", unit);
            bundle.putString("code", code);

            // View-only mode shows the data without offering any edit.
            ViewItemDetails(bundle);
        }
    }

    /**
     * Builds a plain alert listing the six Bundle values; the OK button only dismisses it, so
     * nothing is changed.
     */
    private void ViewItemDetails(Bundle b) {
        String barcode = b.getString("barcode");
        String code = b.getString("code");
        String productName = b.getString("pdname");
        String price = b.getString("price");
        String qty = b.getString("qty");
        String unit = b.getString("unit");

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(BigBuyCreditActivity.this);
        builder.setTitle("Item Detail");
        builder.setMessage(
                "Barcode : " +barcode+
                        "\nCode : " + code +
                        "\nProduct : " + productName +
                        "\nPrice : "+price
                        + "\nQTY : "+qty
                        +"\nUNIT : "+ unit
        );
        builder.setPositiveButton("OK",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            android.content.DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
    /**
     * Any dialog fragment already shown under the tag "dialog" is removed in the same transaction,
     * so only one item dialog is open at a time. Adding the transaction to the back stack lets the
     * Back key pop it and close the dialog.
     */
    private void getItemDetailsDialog(Bundle b) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        ItemDetailsDialog newFragment = ItemDetailsDialog.newInstance(0, android.R.style.Theme_Holo_Light_Dialog, b);
        newFragment.show(ft, "dialog");
    }

    /**
     * whtFlag "1" triggers ShowWht first; the flag is also forwarded to bb.AddPosItem for every
     * line.
     */
    private void addItems(String barcode, String productName, double qty, double price,String code,String whtFlag) {

        int iFoundMatchRow = 0;
        LayoutInflater layoutInflater;
        layoutInflater = this.getLayoutInflater();

        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        if (whtFlag.equalsIgnoreCase("1"))
            ShowWht();

        dbBigBuyCredit bb = new dbBigBuyCredit(this);
        // Rows are matched by the visible barcode text, ignoring case. Only the first match is
        // updated, because the loop breaks after it.
        for (int i = 0; i < tlInvItems.getChildCount(); i++) {
            View view = tlInvItems.getChildAt(i);
            if (view instanceof TableRow) {

                TableRow tableRow = (TableRow) view;
                TextView textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
                String strFoundBarcode = textItemBarcode.getText().toString();
                if (strFoundBarcode.equalsIgnoreCase(barcode)) {
                    iFoundMatchRow = 1;
                    TextView textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
                    //get qty from string
                    String sQtyAndPrice = String.valueOf(textItemQtyAndPrice.getText());
                    // Here the quantity is cut exactly at the '@' and trimmed, unlike the
                    // minus-one cut used in onClickItemDetails; trim removes the space in either
                    // case.
                    String sQty = sQtyAndPrice.substring(0, sQtyAndPrice.indexOf("@")).trim();
                    // Merges the quantities: an existing "2 @15" plus qty 3 gives 5, and the row
                    // amount becomes 5 * price.
                    double newQty = qty + Double.parseDouble(sQty);

                    textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,newQty) + " @" + CsgProviderHelper.Format(2,price));
                    TextView textItemAmt = (TextView) tableRow.findViewById(R.id.textItemAmt);
                    textItemAmt.setText(String.valueOf(CsgProviderHelper.Format(1,newQty * price)));
                    TextView textCurrency = (TextView) tableRow.findViewById(R.id.textCurrency);
                    TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
                    TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
                    String sBarcode = String.valueOf(barcode);
                    textValBarcode.setText(sBarcode);
                    String sCode = String.valueOf(code);
                    textValCode.setText(sCode);
                    textCurrency.setText(_Global.getXSactBookCurrencyCode());
                    dbProduct pds = new dbProduct(BigBuyCreditActivity.this);


                        String StrBaseUnitSale = pds.getUnitSale(barcode);
                        TextView textUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
                        textUnitname.setText(StrBaseUnitSale);

                    // Only the quantity being added now is passed, not the merged newQty; the base
                    // sale unit is given for both unit arguments.
                    bb.AddPosItem(barcode, productName, 1, qty, price, StrBaseUnitSale, StrBaseUnitSale, null, code,whtFlag);
                    break; // leave the loop
                }

            }

        }

        // No row carries this barcode, so a new row is inflated. Its tag is the child count plus
        // one, its 1-based position once it is added.
        if (iFoundMatchRow == 0){
            TableRow tableRow = (TableRow) layoutInflater.inflate(R.layout.tablerow_inv_items, tlInvItems, false);
            // The same position string is copied onto the child views so click handlers can read
            // it back from whichever view was tapped.
            tableRow.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            TextView textItemBarcode;
            TextView textItemName;
            TextView textItemQtyAndPrice;
            TextView textItemAmt;
            TextView textCurrency;
            ImageView imageItemsDetails;
            ImageView imageDeleteItem;
            textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            textItemBarcode.setText(String.valueOf(barcode));
            textItemBarcode.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textItemName = (TextView) tableRow.findViewById(R.id.textItemName);
            textItemName.setText(String.valueOf(productName));
            textItemName.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textItemQtyAndPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            textItemAmt = tableRow.findViewById(R.id.textItemAmt);
            textItemAmt.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textCurrency = tableRow.findViewById(R.id.textCurrency);
            textCurrency.setText(_Global.getXSactBookCurrencyCode());
            imageItemsDetails = tableRow.findViewById(R.id.imageItemsDetails);
            imageItemsDetails.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            imageDeleteItem = tableRow.findViewById(R.id.imageDeleteItem);
            imageDeleteItem.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));

            textItemQtyAndPrice.setText(CsgProviderHelper.Format(1,qty)+ " @" + CsgProviderHelper.Format(1,price));
            textItemQtyAndPrice.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textItemAmt.setText(String.valueOf(CsgProviderHelper.Format(1,price * qty)));
            TextView textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            TextView textValCode = (TextView) tableRow.findViewById(R.id.textValCode);
            String sBarcode = String.valueOf(barcode);
            textValBarcode.setText(sBarcode);
            String sCode = String.valueOf(code);
            textValCode.setText(sCode);

            // Must come after setTag, because AddItemNumber reads the row tag to print the "n."
            // label.
            AddItemNumber(tableRow);
            tlInvItems.addView(tableRow);

            dbProduct pds = new dbProduct(BigBuyCreditActivity.this);
            String StrBaseUnitSale = pds.getUnitSale(barcode);
            TextView textUnitname = (TextView) tableRow.findViewById(R.id.textUnitname);
            textUnitname.setTag(Integer.toString((tlInvItems.getChildCount() + 1)));
            textUnitname.setText(StrBaseUnitSale);

            bb.AddPosItem(barcode, productName, 1, qty, price, StrBaseUnitSale, StrBaseUnitSale, null, code,whtFlag);
            // The empty-basket hint is hidden as soon as the first new row exists.
            RelativeLayout rlitemHint = (RelativeLayout) this.findViewById(R.id.rlitemHint);
            rlitemHint.setVisibility(View.GONE);
            iMemRowCount++;
        }
        //sum all amount
        dSumQty = dSumQty + (qty);//total number in qty.
        dTotalPaidAmt = dTotalPaidAmt + (qty * price);
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        if (boolInclude) {
            // VAT is contained in the total
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // VAT is added on top of the total
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        // Change owed is the received cash minus the VAT-adjusted total; it is negative while the
        // payment is short.
        dChangeAmt = (dReceivedAmt - dTempAmt);

        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) this.findViewById(R.id.textBigTotalAmt);

        TextView textNetAmt = (TextView) this.findViewById(R.id.textNetAmt);
        // Inclusive mode shows the deposit-adjusted gross as net; exclusive mode shows the amount
        // with VAT added.
        if (boolInclude)
            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));//TotalPaidAmt - Deposit
        else
            textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if (boolInclude)
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        else
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        // The large total and the summary footer mirror the net text, so they always match what
        // textNetAmt shows.
        textBigTotalAmt.setText(textNetAmt.getText());//update layout total amt

        TextView txtTotalQty = (TextView) this.findViewById(R.id.txtTotalQty);
        TextView txtTotalNet = (TextView) this.findViewById(R.id.txtTotalNet);
        txtTotalQty.setText(CsgProviderHelper.Format(1,dSumQty));
        txtTotalNet.setText(textNetAmt.getText());

        showBigChange();
        showButtonOK(false);
        checkWht();
    }
    /**
     * Toggles the totals panel, treating both INVISIBLE and GONE as hidden, and swaps the icon
     * between expand and reduce.
     */
    public void onClickTotal(View v) {
        ImageView imgTotalLookup = (ImageView) this.findViewById(R.id.imgTotalLookup);
        RelativeLayout rlTotal = (RelativeLayout) this.findViewById(R.id.rlTotal);

        if (rlTotal.getVisibility() == View.INVISIBLE || rlTotal.getVisibility() == View.GONE) {
            rlTotal.setVisibility(View.VISIBLE);
            imgTotalLookup.setImageResource(R.drawable.reduce);
        } else {
            rlTotal.setVisibility(View.GONE);
            imgTotalLookup.setImageResource(R.drawable.expand);
        }
        rlTotal.requestLayout();
    }
    private void deleteItem(int iRowToDelete) {
        LayoutInflater layoutInflater;
        layoutInflater = this.getLayoutInflater();

        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        double dThisQty = 0;
        double dThisPrice = 0;
        dbBigBuyCredit bb = new dbBigBuyCredit(this);

        View view = tlInvItems.getChildAt(iRowToDelete - 1);
        if (view instanceof TableRow) {
            TableRow tableRow = (TableRow) view;
            TextView textItemBarcode;
            TextView textItemPrice;
            TextView textValBarcode;
            TextView textValCode;
            textItemBarcode = (TextView) tableRow.findViewById(R.id.textItemBarcode);
            textItemPrice = (TextView) tableRow.findViewById(R.id.textItemQtyAndPrice);
            textValBarcode = (TextView) tableRow.findViewById(R.id.textValBarcode);
            textValCode = (TextView) tableRow.findViewById(R.id.textValCode);

            String barcode =  textValBarcode.getText().toString();

            int ServiceWithWHT = 0;
            String code =  textValCode.getText().toString();
            // rows without a barcode are removed by their code
            if (barcode.isEmpty()){
                barcode = code;
                ServiceWithWHT = 3;
            }
            textItemBarcode.getText().toString().trim();

            String sQtyAndPrice = String.valueOf(textItemPrice.getText()).substring(String.valueOf(textItemPrice.getText()).indexOf("@") + 1).trim();
            // The quantity is cut at the '@' and parsed as a plain double.
            double sQtySale = Double.parseDouble(String.valueOf(textItemPrice.getText()).substring(0, String.valueOf(textItemPrice.getText()).indexOf("@")).trim());
            double dPriceSale = 0;

            try {
                // The price is parsed with the default locale's number format so that grouping
                // separators are accepted. If parsing fails, dPriceSale stays 0 and the gross
                // total loses nothing for this row.
                dPriceSale = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQtyAndPrice).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            bb.deleteItem(barcode,ServiceWithWHT);
            tlInvItems.removeView(view);

            // renumber the remaining rows
            for (int j = 0; j < tlInvItems.getChildCount(); j++) {
                TableRow newTableRow = (TableRow) tlInvItems.getChildAt(j);
                ImageView nextTimageItemsDetails = (ImageView) newTableRow.findViewById(R.id.imageItemsDetails);
                nextTimageItemsDetails.setTag(Integer.toString(j + 1));
                ImageView nextTimageDeleteItem = (ImageView) newTableRow.findViewById(R.id.imageDeleteItem);
                nextTimageDeleteItem.setTag(Integer.toString(j + 1));
            }
            dThisQty = sQtySale;
            dThisPrice = dPriceSale;
        }

        // If the child was not a TableRow, dThisQty and dThisPrice stay 0 and the recalculation
        // leaves the totals unchanged.
        dSumQty = dSumQty - (dThisQty);
        dTotalPaidAmt = dTotalPaidAmt - (dThisQty * dThisPrice);
        dTotalDiffDeposit = dTotalPaidAmt - dDeposit;
        // Same VAT rules as addItems, applied to the reduced totals.
        if (boolInclude) {
            // VAT is contained in the total
            dVATAmt = dTotalDiffDeposit * dVATRate / 100 / ((dVATRate + 100) / 100);
            dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        } else {
            // VAT is added on top of the total
            dVATAmt = dTotalDiffDeposit * dVATRate / 100;
            dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
            dTempAmt = dTotalEarnedAmt;
        }
        dChangeAmt = (dReceivedAmt - dTempAmt);


        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) this.findViewById(R.id.textBigTotalAmt);

        TextView textNetAmt = (TextView) this.findViewById(R.id.textNetAmt);
        if (boolInclude)
            textNetAmt.setText(CsgProviderHelper.Format(1,dTotalDiffDeposit));//TotalPaidAmt - Deposit
        else
            textNetAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,dVATAmt));
        if (boolInclude)
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        else
            textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTempAmt));
        textBigTotalAmt.setText(textNetAmt.getText());//update layout total amt


        showBigChange();
        showButtonOK(false);

        iMemRowCount--;
        // Clears the table and rebuilds it through ReloadAllItems after the item has been removed
        // via bb.deleteItem.
        RefreshAllItems();

    }

    /* clear function */
    private void ResetItems() {
        // Empties the basket: removes every row, zeroes the running totals and received-note
        // counts, clears and hides the payment views, and calls bb.resetTablesT.
        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();
        CsgProviderHelper.resetAmtToSmartFormat(true);
        dSumQty = 0;
        dTotalPaidAmt = 0;
        dTempAmt = 0;
        dTotalEarnedAmt = 0;
        dTotalDiffDeposit = 0;
        TextView textSumQty = (TextView) this.findViewById(R.id.textSumQty);
        TextView textTotalPaidAmt = (TextView) this.findViewById(R.id.textTotalPaidAmt);
        TextView textVATAmt = (TextView) this.findViewById(R.id.textVATAmt);
        TextView textTotalEarnedAmt = (TextView) this.findViewById(R.id.textTotalEarnedAmt);
        TextView textBigTotalAmt = (TextView) this.findViewById(R.id.textBigTotalAmt);
        textSumQty.setText("QTY : " + CsgProviderHelper.Format(1,dSumQty));
        textTotalPaidAmt.setText(CsgProviderHelper.Format(1,dTotalPaidAmt));
        textVATAmt.setText(CsgProviderHelper.Format(1,0.0));
        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1,dTotalEarnedAmt));
        TextView textNetAmt = (TextView) this.findViewById(R.id.textNetAmt);
        // Net and big totals copy the already zeroed paid-amount text instead of formatting again.
        textNetAmt.setText(textTotalPaidAmt.getText());
        textBigTotalAmt.setText(textTotalPaidAmt.getText());
        // Setting this back to zero lets the next onResume reload the table.
        iMemRowCount = 0;
        dReceivedAmt = 0;
        dChangeAmt = 0;

        iReceived1000 = 0;
        iReceived500 = 0;
        iReceived100 = 0;
        iReceived50 = 0;
        iReceived20 = 0;

        //get the textView content
        TextView textViewPayType = (TextView) this.findViewById(R.id.payType);
        TextView txtcredit = (TextView) this.findViewById(R.id.txtcredit);
        TextView Detailpay = (TextView) this.findViewById(R.id.Detailpay);

        TextView txtotp = (TextView) this.findViewById(R.id.txtotp);
        TextView Detailpay2 = (TextView) this.findViewById(R.id.Detailpay2);

        textViewPayType.setText("");
        textViewPayType.setVisibility(View.GONE);
        txtcredit.setVisibility(View.GONE);
        txtotp.setVisibility(View.GONE);

        Detailpay.setText("");
        Detailpay2.setText("");
        dbBigBuyCredit bb = new dbBigBuyCredit(BigBuyCreditActivity.this);
        bb.resetTablesT();
    }


    /**
     * The argument is ignored; the OK button is always hidden.
     */
    public void showButtonOK(boolean boolInvnull) {
        TextView textButtonOK = (TextView) findViewById(R.id.textButtonOK);
        textButtonOK.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // View-only mode always rebuilds items and payment. Otherwise a reload happens only when
        // no rows were added in memory, so an unfinished basket survives pause and resume.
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
     * The view's tag must be a String such as "3", which is shown as "3." in textItemNum; a tag
     * that is not a String makes the cast throw.
     */
    public void AddItemNumber(View view) {
        String StrTemp;
        StrTemp = (String) view.getTag();

        TextView ITextViewNum;
        ITextViewNum = (TextView) view.findViewById(R.id.textItemNum);
        ITextViewNum.setText(StrTemp + ".");
    }

    /**
     * removeAllViews must come first, or ReloadAllItems would add rows after the old ones.
     */
    private void RefreshAllItems() {
        TableLayout tlInvItems = (TableLayout) this.findViewById(R.id.tlInvItems);
        tlInvItems.removeAllViews();

        ReloadAllItems();
    }

    /**
     * Turns off the money entry field so the received amount cannot be typed.
     */
    private void EditMoneyIsDisable(){
        EditText editMoney = this.findViewById(R.id.editMoney);
        editMoney.setEnabled(false);

    }

    private void ReloadAllItems() {
        // WHT starts hidden, so it reappears only when a loaded row has s_gprod_type "3" (ShowWht)
        // or, in the editable path, through the final checkWht call.
        HideWht();
        if (_Global.boolPageViewOnly) {
            // สำหรับเปิดเเบบดูอย่างเดียว

            dbBigBuyCredit db = new dbBigBuyCredit(this);
            Cursor rsThai = db.getPOSItemsView();
            String strTcode = "", strTname = "";
            String strItemID, strItemName;
            EditMoneyIsDisable();
            // internal document number
            String strInternalNumber = rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_head_internal_number"));
            // The stored document date goes through toInputDateFormat with both extra arguments
            // null before it is displayed.
            strTcode = _Global.toInputDateFormat(rsThai.getString(rsThai.getColumnIndex("s_docdate")), null, null);
            TextView txJSactDate = (TextView) findViewById(R.id.textXSactDate);
            txJSactDate.setText(strTcode);
            // refresh date

            TextView txtDate = (TextView) findViewById(R.id.textVATRate);

            // The head cursor is moved to first only when it is non-null; with a null or empty
            // head, the header, the rows and the totals are all skipped and the screen stays as it
            // was.
            Cursor rs = db.getPOSHead();
            int intRows = 0;
            if (rs != null) {
                intRows = rs.getCount();
                rs.moveToFirst();
            }
            if (intRows > 0) {
                // refresh book code
                strTcode = rs.getString(rs.getColumnIndex("s_book"));
                // Removes every "@" from the book code, so "@AB" is shown as "AB".
                strTcode = strTcode.replace("@", "");
                String refType = rs.getString(rs.getColumnIndex("s_ref_type"));


                EditText edtRef = (EditText) findViewById(R.id.editRefNo);
                edtRef.setText(rs.getString(rs.getColumnIndex("s_ref_number")));
                EditMoneyIsDisable();

                TextView text = (TextView) findViewById(R.id.textRefType);
                text.setText(refType);

                TextView txtBook = (TextView) findViewById(R.id.textXSactBook);
                txtBook.setText(strTcode);

                // refresh running no.
                strTcode = strInternalNumber.substring(strInternalNumber.indexOf("/") + 1);
                TextView txJSactRunning = (TextView) findViewById(R.id.textXSactRunning);
                txJSactRunning.setText(strTcode);
                // refresh CusName
                strTcode = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_code"));
                strTname = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_name"));

                String strTaxID = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_taxid"));
                String strTid = rs.getString(rs.getColumnIndex("bigstore_buy_credit_head_tid"));
                String strBranch = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch"));
                String strBranchName = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_gperson_branch_name"));
                String strInclude = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_vat_included"));

                // Loaded into fields so that the total below subtracts the stored discount amount.
                dDiscountNumber = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_discount_number"));
                dDiscountPercent = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_discount_percent"));

                dWhtNumber = rs.getDouble(rs.getColumnIndex("s_wht_amt"));
                dWhtPercent = rs.getDouble(rs.getColumnIndex("s_wht_rate"));

                EditText edtdiscountPercent = (EditText) findViewById(R.id.edtPercent);
                EditText edtdiscountNumber = (EditText) findViewById(R.id.edtNumber);

                EditText edtwhtNumber = (EditText) findViewById(R.id.edtWHTNumber);
                EditText edtwhtPercent = (EditText) findViewById(R.id.edtWHTPercent);

                // Money amounts use Format mode 1 throughout; per-row quantity and unit price use
                // mode 2.
                edtdiscountNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));
                edtwhtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
                edtwhtPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));





                TextView txtMemBarcode = (TextView) findViewById(R.id.textMemBarcode);
                TextView txtCusTaxID = (TextView) findViewById(R.id.textCusTaxID);
                TextView txtCusName = (TextView) findViewById(R.id.textCusName);
                TextView txtCusBranch = (TextView) findViewById(R.id.textCusBranch);
                TextView txtCusBranchName = (TextView) findViewById(R.id.textCusBranchName);
                EditText txtCusTid = (EditText) findViewById(R.id.textCusTid);

                CheckBox chkInclude = (CheckBox) findViewById(R.id.CheckInclude);
                TextView txtNameVat = (TextView) findViewById(R.id.txtNameVat);

                TextView textBigChangeAmt = (TextView) findViewById(R.id.textBigChangeAmt);

                // This local hides the dChangeAmt field inside this block and is used only for
                // display; the field is recomputed later from dReceivedAmt. A negative stored
                // change is shown as 0, so -5 displays as the formatted zero.
                double dChangeAmt = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_change_amt"));
                if (dChangeAmt < 0) {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, 0.0));
                } else {
                    textBigChangeAmt.setText(CsgProviderHelper.Format(1, dChangeAmt));
                }


                // "Y" in any case means prices include VAT; any other value, "N" included, means
                // VAT is added on top. The value drives both boolInclude and the checkbox.
                if (strInclude.equalsIgnoreCase("Y")) {
                    boolInclude = true;
                    chkInclude.setChecked(true);
                } else {
                    boolInclude = false;
                    chkInclude.setChecked(false);
                }
                dVATRate = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_vat_rate"));
                // %.0f rounds half up, so a rate of 7 shows "VAT 7%" and 7.5 shows "VAT 8%".
                txtDate.setText(String.format("VAT %.0f", dVATRate) + "%");

                txtMemBarcode.setText(strTcode);
                txtCusTaxID.setText(strTaxID);
                txtCusName.setText(strTname);
                txtCusBranch.setText(strBranch);
                txtCusBranchName.setText(strBranchName);
                // The field is made non-focusable and its hint is cleared, so it shows only the
                // stored value.
                txtCusTid.setFocusable(false);
                txtCusTid.setHint("");
                txtCusTid.setText(strTid);

                dDeposit = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_deposit_total_paid_amt"));
                dDepositBalance = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_deposit_balance"));
                strTcode = rs.getString(rs.getColumnIndex("s_bigstore_pos_head_deposit_doc"));
                TextView txtDepositDoc = (TextView) findViewById(R.id.textDepositDoc);
                TextView txtDepositNum = (TextView) findViewById(R.id.textDepositNum);

                txtDepositDoc.setTextColor(Color.BLACK);
                txtDepositDoc.setText(strTcode);

                txtDepositNum.setText(CsgProviderHelper.Format(1, dDeposit));

                TextView txtDepositBalance = (TextView) findViewById(R.id.textDepositฺBalance);
                dDepVatRate = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_head_deposit_vat_rate"));
                // The balance label is written only when the balance is above zero; otherwise it
                // keeps whatever text it already had.
                if (!(dDepositBalance <= 0)) {
                    txtDepositBalance.setText("คงเหลือ :" + CsgProviderHelper.Format(1, dDepositBalance));
                    txtDepositBalance.setTextColor(Color.BLACK);
                }



                String s_main_image = rs.getString(rs.getColumnIndex("s_main_image"));
                String s_customer_image = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_customer_image"));
                String s_transfer_image = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_head_transfer_image"));
                setImgBill(s_main_image,0);
                setImgBill(s_customer_image,1);
                setImgBill(s_transfer_image,2);

                // The deposit photo view is made visible only when slot 2 holds data; this code
                // never hides it.
                if (img.get(2) != null) {
                    ImageView img_tf = (ImageView) findViewById(R.id.imgPhotoDeposit);
                    img_tf.setVisibility(View.VISIBLE);
                }

                // The item cursor is counted and positioned only after the header is filled;
                // intRows is reused for it.
                intRows = 0;
                if (rsThai != null) {
                    intRows = rsThai.getCount();
                    rsThai.moveToFirst();
                }
                if (intRows > 0) {
                    iMemRowCount = intRows;
                    LayoutInflater inflater = getLayoutInflater();
                    TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                    // The sums are reset before the loop so that a reload does not add the rows on
                    // top of earlier totals.
                    dSumQty = 0;
                    dTotalPaidAmt = 0;
                    dTotalDiffDeposit = 0;
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlitemHint);
                    // The empty-list hint is hidden when there are rows and shown in the else
                    // branch when there are none.
                    layout.setVisibility(View.GONE);
                    for (int i = 0; i < intRows; i++) {
                        TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                        // The tag is the child count plus one, taken before addView, so it is the
                        // row's 1-based position: a table already holding 2 rows tags the new one
                        // "3". Every view in the row gets the same tag, which lets a tapped view
                        // be matched to its row.
                        tr.setTag(Integer.toString((tl.getChildCount() + 1)));
                        strItemID = rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_barcode"));
                        String itemCode = rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_code"));

                        // With an empty barcode, textItemBarcode shows the item code instead,
                        // while textValBarcode keeps the raw and possibly empty barcode. A null
                        // barcode would throw here.
                        if (strItemID.isEmpty()) {
                            strItemID = itemCode;
                        }
                        TextView txtValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                        TextView txtValCode = (TextView)  tr.findViewById(R.id.textValCode);
                        txtValBarcode.setText(rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_barcode")));
                        txtValCode.setText(itemCode);

                        TextView valBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                        valBarcode.setText(strItemID);
                        valBarcode.setTag(Integer.toString((tl.getChildCount() + 1)));
                        strItemName = rsThai.getString(rsThai.getColumnIndex("s_bigstore_buy_credit_item_name"));
                        TextView valItemName = (TextView) tr.findViewById(R.id.textItemName);
                        valItemName.setText(strItemName);
                        valItemName.setTag(Integer.toString((tl.getChildCount() + 1)));
                        TextView valItemUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                        valItemUnitname.setText(rsThai.getString(rsThai.getColumnIndex("s_unitm_name")));
                        valItemUnitname.setTag(Integer.toString((tl.getChildCount() + 1)));
                        TextView valItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                        valItemQty.setTag(Integer.toString((tl.getChildCount() + 1)));
                        TextView valItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                        valItemAmt.setTag(Integer.toString((tl.getChildCount() + 1)));
                        TextView txtCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                        // Every row shows the same currency code, taken from _Global.
                        txtCurrency.setText(_Global.getXSactBookCurrencyCode());
                        double dItemQty = rsThai.getDouble(rsThai.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                        double dItemPrice = rsThai.getDouble(rsThai.getColumnIndex("s_bigstore_buy_credit_item_price"));
                        // A row shows quantity and unit price, for example "2 @ 50" before Format
                        // applies its own styling.
                        valItemQty.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                        // The line amount is the unrounded price times quantity, and that is what
                        // goes into dTotalPaidAmt; only the display is formatted.
                        double dItemPaidAmt = dItemPrice * dItemQty;
                        valItemAmt.setText(CsgProviderHelper.Format(1, dItemPrice * dItemQty));

                        ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                        imageItemsDetails.setTag(Integer.toString((tl.getChildCount() + 1)));

                        ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString((tl.getChildCount() + 1)));
                        // สำหรับเปิดทำรายการไม่มีปุ่มลบ
                        if (_Global.boolPageViewOnly) {
                            txtMemBarcode.setTextColor(Color.BLACK);
                            valItemName.setTextColor(Color.BLACK);
                            valItemQty.setTextColor(Color.BLACK);
                            imageDeleteItem.setVisibility(View.GONE);
                        }

                        // เช็ค WHT
                        String strGprodType = rsThai.getString(rsThai.getColumnIndex("s_gprod_type"));
                        // Compared as a string, ignoring case; one matching row is enough to show
                        // the WHT section.
                        if (strGprodType.equalsIgnoreCase("3")) {
                            ShowWht();
                        }


                        // The row is numbered by AddItemNumber before it is attached to the table.
                        AddItemNumber(tr);
                        tl.addView(tr);
                        dSumQty += dItemQty;
                        dTotalPaidAmt += dItemPaidAmt;
                        rsThai.moveToNext();
                    }
                    // The read-only path subtracts both the deposit and the stored discount, then
                    // clamps the result at zero: paid 500 against deposit 600 gives -100, which
                    // becomes 0.
                    dTotalDiffDeposit = (dTotalPaidAmt - dDeposit - dDiscountNumber);
                    if (dTotalDiffDeposit <= 0) {
                        dTotalDiffDeposit = 0.00;
                    }



                    if (boolInclude) {
                        // Inclusive prices: the VAT is taken out of the gross. For 1070 at 7%,
                        // 74.9 / 1.07 = 70, leaving an earned amount of 1000.
                        dVATAmt = (((dVATRate * dTotalDiffDeposit) / 100) / (((dVATRate + 100) / 100)));
                        dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    } else {
                        // Exclusive prices: the VAT is added on top. For 1000 at 7%, the VAT is 70
                        // and the earned amount is 1070.
                        dVATAmt = ((dVATRate * dTotalDiffDeposit) / 100);
                        dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                        dTempAmt = dTotalEarnedAmt;
                    }

                    // this. is needed because the local dChangeAmt declared above hides the field
                    // inside this block.
                    this.dChangeAmt = dReceivedAmt - dTempAmt;

                    TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
                    TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                    TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
                    TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                    TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
                    TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

                    // Either way the net shown is the VAT-inclusive amount due: 1070 in both of
                    // the examples above.
                    if (boolInclude) {
                        textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
                    } else {
                        textNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }

                    textSumQty.setText("QTY : " + CsgProviderHelper.Format(1, dSumQty));
                    textTotalPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                    textVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));
                    // Both branches show dTempAmt, which is the pre-VAT amount (1000) when prices
                    // are inclusive and the amount with VAT (1070) when they are exclusive.
                    if (boolInclude) {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    } else {
                        textTotalEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                    }


                    // The big total and the footer copy the net view's text, so all three show the
                    // same formatted string.
                    textBigTotalAmt.setText(textNetAmt.getText());
                    TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
                    TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

                    txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
                    txtTotalNet.setText(textNetAmt.getText());


                    // The OK button is turned off after every load.
                    showButtonOK(false);


                }else{
                    // Header present but no item rows: the hint is shown and the totals and
                    // summary views are left untouched.
                    RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlitemHint);
                    layout.setVisibility(View.VISIBLE);
                }
            }
        } else  {
            // editable document

            dbBigBuyCredit db = new dbBigBuyCredit(this);
            // No head record is read here; the VAT rate, the inclusion flag and the deposit come
            // from the current field values.
            Cursor rs = db.getPOSItems();
            int intRows = 0;
            if (rs != null) {
                intRows = rs.getCount();
                rs.moveToFirst();
            }
            if (intRows > 0) {
                iMemRowCount = intRows;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = (TableLayout) findViewById(R.id.tlInvItems);
                dSumQty = 0;
                dTotalPaidAmt = 0;
                dTotalDiffDeposit = 0;
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlitemHint);
                layout.setVisibility(View.GONE);
                for (int i = 0; i < intRows; i++) {
                    TableRow tr = (TableRow) inflater.inflate(R.layout.tablerow_inv_items, tl, false);
                    tr.setTag(Integer.toString((tl.getChildCount() + 1)));
                    String  strItemBarcode = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_item_barcode"));
                    String strItemID = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_item_code"));
                    // The same fallback as the read-only path: an empty barcode is displayed as
                    // the item code.
                    if (strItemBarcode.isEmpty()) {
                        strItemBarcode = strItemID;
                    }

                    TextView txtValBarcode = (TextView) tr.findViewById(R.id.textValBarcode);
                    TextView txtValCode = (TextView)  tr.findViewById(R.id.textValCode);
                    txtValBarcode.setText(rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_item_barcode")));
                    txtValCode.setText(strItemID);


                    TextView valBarcode = (TextView) tr.findViewById(R.id.textItemBarcode);
                    valBarcode.setText(strItemBarcode);
                    valBarcode.setTag(Integer.toString((tl.getChildCount() + 1)));
                    String strPosItemName = rs.getString(rs.getColumnIndex("s_bigstore_buy_credit_item_name"));
                    TextView valItemName = (TextView) tr.findViewById(R.id.textItemName);
                    valItemName.setText(strPosItemName);
                    valItemName.setTag(Integer.toString((tl.getChildCount() + 1)));
                    TextView valItemUnitname = (TextView) tr.findViewById(R.id.textUnitname);
                    valItemUnitname.setText(rs.getString(rs.getColumnIndex("s_unitm_name")));
                    valItemUnitname.setTag(Integer.toString((tl.getChildCount() + 1)));
                    TextView valItemQty = (TextView) tr.findViewById(R.id.textItemQtyAndPrice);
                    valItemQty.setTag(Integer.toString((tl.getChildCount() + 1)));
                    TextView valItemAmt = (TextView) tr.findViewById(R.id.textItemAmt);
                    valItemAmt.setTag(Integer.toString((tl.getChildCount() + 1)));
                    TextView txtCurrency = (TextView) tr.findViewById(R.id.textCurrency);
                    txtCurrency.setText(_Global.getXSactBookCurrencyCode());
                    double dItemQty = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_item_qty"));
                    double dItemPrice = rs.getDouble(rs.getColumnIndex("s_bigstore_buy_credit_item_price"));
                    valItemQty.setText(CsgProviderHelper.Format(2, dItemQty) + " @" + CsgProviderHelper.Format(2, dItemPrice));
                    double dItemPaidAmt = dItemPrice * dItemQty;
                    valItemAmt.setText(CsgProviderHelper.Format(1, dItemPrice * dItemQty));

                    ImageView imageItemsDetails = (ImageView) tr.findViewById(R.id.imageItemsDetails);
                    imageItemsDetails.setTag(Integer.toString((tl.getChildCount() + 1)));

                    ImageView imageDeleteItem = (ImageView) tr.findViewById(R.id.imageDeleteItem);
                    imageDeleteItem.setTag(Integer.toString((tl.getChildCount() + 1)));
                    // สำหรับเปิดทำรายการไม่มีปุ่มลบ
                    if (_Global.boolPageViewOnly) {
                        valBarcode.setTextColor(Color.BLACK);
                        valItemName.setTextColor(Color.BLACK);
                        valItemQty.setTextColor(Color.BLACK);
                        imageDeleteItem.setVisibility(View.GONE);
                    }

                    // เช็ค WHT
                    String strGprodType = rs.getString(rs.getColumnIndex("s_gprod_type"));
                    if(strGprodType.equalsIgnoreCase("3"))
                    {
                        ShowWht();
                    }

                    AddItemNumber(tr);
                    tl.addView(tr);
                    dSumQty += dItemQty;
                    dTotalPaidAmt += dItemPaidAmt;
                    rs.moveToNext();
                }
            }else {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlitemHint);
                layout.setVisibility(View.VISIBLE);
            }

            // The editable path subtracts the deposit and the discount, and clamps the
            // result at zero.
            dTotalDiffDeposit = (dTotalPaidAmt - dDeposit - dDiscountNumber);
            if (dTotalDiffDeposit <= 0) {
                dTotalDiffDeposit = 0.00;
            }


            if (boolInclude) {
                dVATAmt = (((dVATRate * dTotalDiffDeposit) / 100) / (((dVATRate + 100) / 100)));
                dTotalEarnedAmt = dTotalDiffDeposit - dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            } else {
                dVATAmt = ((dVATRate * dTotalDiffDeposit) / 100);
                dTotalEarnedAmt = dTotalDiffDeposit + dVATAmt;
                dTempAmt = dTotalEarnedAmt;
            }

            // There is no hiding local here, so the field is set directly.
            dChangeAmt = dReceivedAmt - dTempAmt;

            TextView textSumQty = (TextView) findViewById(R.id.textSumQty);
            TextView textTotalPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
            TextView textVATAmt = (TextView) findViewById(R.id.textVATAmt);
            TextView textTotalEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
            TextView textBigTotalAmt = (TextView) findViewById(R.id.textBigTotalAmt);
            TextView textNetAmt = (TextView) findViewById(R.id.textNetAmt);

            if (boolInclude) {
                textNetAmt.setText(CsgProviderHelper.Format(1, dTotalDiffDeposit));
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
            TextView txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
            TextView txtTotalNet = (TextView) findViewById(R.id.txtTotalNet);

            txtTotalQty.setText(CsgProviderHelper.Format(1, dSumQty));
            txtTotalNet.setText(textNetAmt.getText());


            // After the totals, the change display is refreshed, OK is turned off and checkWht
            // runs last.
            showBigChange();
            showButtonOK(false);
            checkWht();

        }
    }




    public void onClickPayment(View view) {
        // Only editable mode opens the payment dialog; read-only mode shows a toast instead.
        if (!_Global.boolPageViewOnly) {
            // Refresh Handler
            mHandlerPaymentDetails = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    RefreshPayment();
                }
            };
            // Save the transaction
            mHandlerPaymentDetailSave = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    SaveTransaction();
                }
            };
            // Collect the payment details for the dialog
            TextView edit_otp = (TextView) findViewById(R.id.Detailpay);
            TextView edit_otp2 = (TextView) findViewById(R.id.Detailpay2);
            TextView edit_paytype = (TextView) findViewById(R.id.payType);

            // The payment type comes from the payType view's text and is matched exactly and
            // case-sensitively by the switch.
            String payment_type = edit_paytype.getText().toString();
            // The Bundle always carries all four keys, with unused ones set to "", so each key is
            // present for the dialog.
            Bundle bundle = new Bundle();
            switch (payment_type) {
                // For CreditCard, the Detailpay text is sent as the card number.
                case "CreditCard":
                    bundle.putString("payment_type", payment_type);
                    bundle.putString("credit_number", edit_otp.getText().toString());
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    break;
                // For PromptPay, the same Detailpay view is sent as the id card and Detailpay2 as
                // the otp.
                case "PromptPay":
                    bundle.putString("payment_type", payment_type);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", edit_otp.getText().toString());
                    bundle.putString("otp", edit_otp2.getText().toString());
                    break;
                // Any other type, an empty one included, sends only the type with the three detail
                // keys empty.
                default:
                    bundle.putString("payment_type", payment_type);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");

                    break;
            }

            getPaymentDetailsDialog(bundle);
        }else{
            // The toast is built with the application context and shown for the long duration.
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }


    }


    // Call DialogFragment to run
    private void getPaymentDetailsDialog(Bundle mBund) {

        //add the fragment
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any existing fragment tagged "dialog" is removed in the same transaction, so only one
        // payment dialog is ever shown. The back stack entry lets Back dismiss it.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);

        }
        ft.addToBackStack(null);

        // create and show the dialog fragment .

        PaymentDetailsDialog.newInstance(
                0, android.R.style.Theme_Holo_Light_Dialog,mBund).show(ft, "dialog");

    }

    //setText Money
    private void setMoney() {
        EditText editMoney = (EditText) findViewById(R.id.editMoney); //เพิ่มเงินสด
        EditText editAmountLeft = (EditText) findViewById(R.id.textDepositNum); //ยอดเงินที่ต้องชำระ
        // The watcher limits digits using the front and decimal counts from _Global and the value
        // 14.
        editMoney.addTextChangedListener(new TextWatcher_Bath(editMoney
                , _Global.getPriceFrontDigit(), _Global.getPriceDecimalDigit(),
                14, this));
    }

    public void setPicTemp() {
        // Throws if img has not been filled by setImageDefault or if Image1 is outside 1..3. An
        // empty slot leaves img1 null and the placeholder on screen.
        int pos = Image1 - 1;
        img1 = img.get(pos);

        tmpBill = null;
        if(img1 != null ){
            Bitmap bmp = BitmapFactory.decodeByteArray(img1, 0, img1.length);
            tmpBill = bmp;
            // Enlarged only for display to a width of at least 700; img1 keeps the stored bytes.
            Bitmap resizedBMP = upsizePic(bmp, 700);
            image1.setImageBitmap(resizedBMP);
        }
    }

    private Bitmap resizePic(Bitmap bmp, int image_size_def) {

        // The loop target is 180,000 pixels. image_size_def does not take part in the result.
        int image_size_max = 360*500;

        double img_size = 0.9;
        int img_len = 1000000;
        // Example with a 1200x1000 image: 1,200,000 pixels gives scale 0.5, so 600x500, and the
        // loop continues. 300,000 pixels gives 0.9, so 540x450, and the JPEG is checked. If it is
        // 150 KB or more, the next rounds give 486x405 and then 437x364, and 159,068 pixels ends
        // the loop. img_len is the size before scaling, so it picks both the factor and the skip.
        while((bmp.getWidth() * bmp.getHeight())>image_size_max){
            img_size = 0.9;
            img_len = bmp.getWidth() * bmp.getHeight();
            if(img_len>1000000){
                img_size = 0.5;
            }else if(img_len>600000){
                    img_size = 0.7;
            }

            bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * img_size)
                    , (int)(bmp.getHeight()*img_size), true);
            // large images are only scaled down; the file size is checked once they are small enough
            if(img_len>600000){
                continue;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            img1 = baos.toByteArray();
            // The division is between integers, so it truncates before becoming a double. For
            // example 153,700 bytes gives 150, so px is 151, which does not break.
            double j = img1.length/1024;
            int px= (int)(j+1);
            if (px<150){
                break;
            }
        }

        // Side effects: tmpBill becomes the scaled bitmap, and img1 holds the last JPEG made
        // inside the loop, if any.
        tmpBill = bmp;

        return bmp;
    }

    private Bitmap upsizePic(Bitmap bmp, int image_size_def) {
        double img_size = 0.9;
        // enlarge in 20% steps until the width reaches image_size_def
        while((bmp.getWidth())<image_size_def){
            img_size = 1.2;
            bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * img_size)
                    , (int)(bmp.getHeight()*img_size), true);
        }
        return bmp;
    }

    public void OnclickTakePhoto(View vieww) {

        AlertDialog.Builder builderw = new AlertDialog.Builder(this);
        //inflate the image view layout
        LayoutInflater imageTemp = getLayoutInflater();
        View vi = imageTemp.inflate(R.layout.alert_image_view, null);
        builderw.setView(vi);

        image1 = (ImageView) vi.findViewById(R.id.imageAlert);
        image1.setImageResource(R.drawable.change_attach);
        TextView txtHeader = (TextView) vi.findViewById(R.id.txtHeader);
        // The clicked view decides the slot and the fallback header text. Other views leave Image1
        // unchanged.
        switch (vieww.getId()) {
            case R.id.imgPhoto:
                txtHeader.setText("แนบรูปเอกสารขายเชื่อ");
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

        dbUserProfile db = new dbUserProfile(this);
        String mLang = db.getMyLanguage();
        // Translation keys are "txtHeader" plus the slot number, looked up for CREDIT_ACTIVITY in
        // the user's stored language.
        String idElement = "txtHeader" + String.valueOf(Image1);
        Cursor cursor;
        dbTranslate translate = new dbTranslate(getApplicationContext());
        cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", idElement, mLang);

        if (cursor != null) {
            int numRow = cursor.getCount();
            if (numRow > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < numRow; i++) {

                    translate.genView(this, vi, R.id.txtHeader,
                            cursor.getString(cursor.getColumnIndex("s_translate_item_text"))
                            , "1", idElement, mLang, "CREDIT_ACTIVITY", cvText.getAsString(idElement));
                }
            } else {
                // When no translated row exists, default texts are generated for the activity and
                // the language, and the lookup runs again. This retry path passes no cvText value
                // to genView.
                translate.genTextFromActivityCredit(null);
                translate.genEmptyTextActivityCredit(mLang);

                cursor.close();
                cursor = translate.getItemFromActivityView("CREDIT_ACTIVITY", idElement, mLang);

                if (cursor != null) {
                    numRow = cursor.getCount();
                    if (numRow > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < numRow; i++) {

                            translate.genView(this, vi, R.id.txtHeader,
                                    cursor.getString(cursor.getColumnIndex("s_translate_item_text"))
                                    , "1", idElement, mLang, "CREDIT_ACTIVITY");
                        }
                    }
                }
            }
            // Closed only when the first cursor was non-null. The retry path reassigns cursor, so
            // the second cursor is the one closed.
            cursor.close();
            translate.close();
        }

        // Loads the slot before the mode branch, so the view-only check below sees the current
        // slot's bytes.
        tmpBill = null;
        setPicTemp();

        // View-only mode shows the stored image enlarged with its size in KB and offers only a
        // back button. An empty slot shows a toast and no dialog.
        if(_Global.boolPageViewOnly) {
            if (img1 == null) {
                Toast.makeText(this, "ไม่มีเอกสารแนบ", Toast.LENGTH_SHORT).show();
                return;
            }
            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            Bitmap resizedBMP = upsizePic(bmp, 700);
            image1.setImageBitmap(resizedBMP);
            double j = img1.length/1024;
            int px = (int) (j+1);
            Toast.makeText(getApplicationContext(), String.valueOf(px)+"Kilobyte",
                    Toast.LENGTH_LONG).show();
            builderw.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }else {
            // Edit mode: tapping the image opens the photo menu, which can change tmpBill and the
            // displayed picture before confirm.
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAddPhoto(v);
                }
            });
            builderw.setPositiveButton("ยืนยัน", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // With a pending bitmap, it is encoded as JPEG at quality 100 into the slot
                    // and flagged changed. Its base64 goes to the column for pos 0, 1 or 2 through
                    // updatePosImage. bmp here is not used for the saved bytes.
                    if(tmpBill != null){
                        BitmapDrawable drawable =
                                (BitmapDrawable) image1.getDrawable();
                        Bitmap bmp = drawable.getBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        tmpBill.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        img1 = baos.toByteArray();
                        double j = img1.length/1024;
                        int px = (int) (j+1);
                        Toast.makeText(getApplicationContext(), String.valueOf(px)+"Kilobyte",
                                Toast.LENGTH_LONG).show();
                        boolChangeImg[Image1 - 1] = true;

                        int pos = Image1 - 1;
                        img.set(pos, img1);

                        pos = Image1 - 1;
                        String imgString = Base64.encodeToString(img.get(pos),
                                Base64.DEFAULT);
                        ContentValues values = new ContentValues();
                        if(pos==0) values.put("bigstore_buy_credit_head_main_image_data",
                                imgString);
                        if(pos==1) values.put("bigstore_buy_credit_head_customer_image_data",
                                imgString);
                        if(pos==2) values.put("bigstore_buy_credit_head_transfer_image_data",
                                imgString);
                        dbBigBuyCredit dbbigbuy = new dbBigBuyCredit(getApplicationContext());
                        dbbigbuy.updatePosImage(values);

                        dbbigbuy.close();

                        Image1 = 0;
                    }else{
                        // With no pending bitmap, the slot column is written as an empty string,
                        // the slot becomes null and its flag false. This also happens when confirm
                        // is pressed without picking anything, so an existing image is cleared.
                        int pos = Image1 - 1;
                        ContentValues values = new ContentValues();
                        if(pos==0) values.put("bigstore_buy_credit_head_main_image_data", "");
                        if(pos==1) values.put("bigstore_buy_credit_head_customer_image_data", "");
                        if(pos==2) values.put("bigstore_buy_credit_head_transfer_image_data", "");
                        dbBigBuyCredit dbbigbuy = new dbBigBuyCredit(getApplicationContext());
                        dbbigbuy.updatePosImage(values);

                        dbbigbuy.close();

                        img1 = null;
                        img.set(pos, img1);
                        boolChangeImg[Image1 - 1] = false;
                    }
                    dialog.cancel();
                }
            });

            builderw.setNegativeButton("กลับ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        // The same inflated view is set again before show, so the dialog shows the header and
        // image prepared above.
        builderw.setView(vi);
        builderw.show();
    }

    public void onClickRotate() {
        if(image1!=null){
            // The view's rotation grows by 90 degrees on every call, and the bitmap is re-rendered
            // through the view's matrix.
            image1.setRotation(image1.getRotation() + 90);
            BitmapDrawable drawable = (BitmapDrawable) image1.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            Matrix matrix = image1.getMatrix();
            Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                    matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // The return value is ignored. The call is kept for its side effect of setting tmpBill
            // to the downscaled rotated bitmap, which confirm later saves. The img1 bytes it
            // produces are replaced on the next line.
            resizePic(rotatedBitmap, 700);
            img1 = baos.toByteArray();
            img.set(Image1 - 1, img1);
            boolChangeImg[Image1 - 1] = true;
        }
    }

    public void onClickAddPhoto(View view) {//select pic dialog
        // Items are matched by their text, so a changed label must also change the comparisons
        // below. Their order in the array does not matter.
        final CharSequence[] items = {"Take photo", "Choose from gallery",
                "Remove", "Cancel", "Rotate"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].toString().equalsIgnoreCase("Take photo")) {
                    // On API 23 and higher both camera and gallery need READ_EXTERNAL_STORAGE.
                    // When it is missing, the choice is recorded and a request is made with
                    // request code 1 instead of starting the intent.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            cameraIntent();
                        }else{
                            boolCemareOrGallery = false;

                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else{
                        cameraIntent();
                    }

                } else if (items[item].toString().equalsIgnoreCase("Choose from gallery")) {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        if (getApplication().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            galleryIntent();
                        }else{
                            boolCemareOrGallery = true;

                            askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 1);
                        }
                    }else {
                        galleryIntent();
                    }
                } else if (items[item].toString().equalsIgnoreCase("Rotate")) {
                    onClickRotate();
                } else if (items[item].toString().equalsIgnoreCase("Remove")) {
                    // img1 gets the placeholder image's JPEG bytes. tmpBill becomes null, so a
                    // following confirm clears the slot in the database.
                    image1.setImageResource(R.drawable.change_attach);
                    BitmapDrawable drawable = (BitmapDrawable)image1.getDrawable();
                    Bitmap bmp = drawable.getBitmap();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    img1  = baos.toByteArray();
                    tmpBill = null;
                } else if (items[item].toString().equalsIgnoreCase("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Both branches make the same request. The method only asks when the permission is not yet
     * granted, and it always returns false.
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
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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
        // The pick intent carries crop and output extras, and the result comes back under
        // REQ_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        fileUri = getOutputMediaFileUri(); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name

        // Android commonly uses JPEG or PNG as bitmap compressed format
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(Intent.createChooser(intent, "Pick a picture with"), REQ_CODE_PICK_IMAGE);
    }

    private void cameraIntent() {
        CameraAndGallery.cameraIntent(this, CAMERA_CAPTURE);
    }

    // Uri of a new image file
    private static Uri getOutputMediaFileUri() {
        return Uri.fromFile(getOutputMediaFile());
    }

    /**
     * returning image
     **/
    private static File getOutputMediaFile() {

        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + timeStamp + ".jpg");


        return mediaFile;
    }

    //decodes image at full size and keeps it in tmpBill
    public Bitmap decodeUri(Context context, Uri selectedImage, int REQUIRED_SIZE)
            throws FileNotFoundException {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first pass reads only the dimensions. The second decode uses a sample size of 1, so
        // the image is decoded at full resolution whatever REQUIRED_SIZE is.
        o.inJustDecodeBounds = true;
        InputStream isBounds = context.getContentResolver().openInputStream(selectedImage);
        try {
            BitmapFactory.decodeStream(isBounds, null, o);
        } finally {
            CameraAndGallery.closeStream(isBounds);
        }

        int width_tmp = o.outWidth, height_tmp = o.outHeight;

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = 1;

        InputStream isImage = context.getContentResolver().openInputStream(selectedImage);
        try {
            tmpBill = BitmapFactory.decodeStream(isImage, null, o2);
        } finally {
            CameraAndGallery.closeStream(isImage);
        }
        return tmpBill;

    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Uses a fixed name in the external storage root, and createNewFile leaves an existing file as
     * it is. On IOException it only stores a toast message in _Global and still returns the file.
     * It returns null when storage is not mounted.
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
        // Only MEDIA_MOUNTED counts; read-only or missing storage returns false.
        String status = Environment.getExternalStorageState();
        if (status.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * The crop result comes back under CROPED_IMAGE_OK.
     */
    private void CropImage(Uri fileUri) {
        //call the standard crop action intent (the user device may not support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //indicate image type and Uri
        cropIntent.setDataAndType(fileUri, "image/*");
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(Intent.createChooser(cropIntent, "Crop a picture with"), CROPED_IMAGE_OK);
    }


    private void setImgBill(String pic){
        // pic is a key into dbImage. The stored base64 is decoded into img1, and img1 is left
        // unchanged when the key is empty or not found.
        if((pic !=null) && (!pic.isEmpty())) {
            dbImage dbimg = new dbImage(this);
            String base64img_New = dbimg.getImage(pic);
            if (base64img_New != null) {
                img1 = Base64.decode(base64img_New, Base64.DEFAULT);
            }
            dbimg.close();
        }
    }

    //open depositList
    public void onClickDepositList(View vieww) {
        // Ignored in view-only mode. The customer code shown on screen is passed along, so the
        // list is filtered for that customer, and the result comes back under DEPOSIT_LIST.
        if(!_Global.boolPageViewOnly){
            String code = ((TextView) findViewById(R.id.textCusCode)).getText().toString();
            //goto deposit list
            Intent myIntent;
            myIntent = new Intent(BigBuyCreditActivity.this, DepositListActivity.class);
            myIntent.putExtra("get_deposit", "");
            myIntent.putExtra("s_gperson_code", code);
            startActivityForResult(myIntent, DEPOSIT_LIST);
        }
    }

    /**
     * Resets the deposit balance and VAT rate to zero, restores the document label, empties the
     * balance text and calls setDeposit with 0.
     */
    public void clearDeposit() {

        TextView txtVoucher = (TextView) findViewById(R.id.textDepositDoc);
        TextView txtBal = (TextView) findViewById(R.id.textDepositฺBalance);
        dDepVatRate = 0;
        dDepositBalance = 0;
        txtVoucher.setText("เอกสารมัดจำ");
        txtBal.setText("");
        setDeposit(0);
    }


    /**
     * Requires setImageDefault first, since img.set throws on an unfilled list. A found image also
     * marks the slot as changed.
     */
    private void setImgBill(String pic, int index){
        if((pic !=null) && (!pic.isEmpty())){
            dbImage dbimg = new dbImage(this);
            String base64img_New = dbimg.getImage(pic);
            if(base64img_New!=null){
                img.set(index, Base64.decode(base64img_New, Base64.DEFAULT));
                boolChangeImg[index] = true;
            }
            dbimg.close();
        }
    }

    private void setImageDefault(){
        // Runs only while img is empty, so a later call will not wipe images already loaded. It
        // fills maxImage null slots and false flags.
        if(img.size() == 0){

            boolChangeImg = new boolean[maxImage];
            img.clear();
            for(int i=0; i<maxImage; i++){
                img.add(i, null);
                boolChangeImg[i] = false;
            }
        }
    }

    /**
     * Limits what the user can type in the amount and percentage fields by testing the field's
     * current text against a pattern built from the digit counts.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // For (6, 2) the pattern is "[0-9]{0,5}+((\.[0-9]{0,1})?)||(\.)?". That is up to five
            // digits, optionally followed by a dot and at most one digit, or an empty string, or a
            // lone dot.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matches dest, the text already in the field before the edit, not the incoming
            // source. So a change is refused only when the existing text fails the pattern.
            Matcher matcher = mPattern.matcher(dest);
            // Returning an empty string drops the inserted characters; returning null keeps the
            // edit as typed.
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    /**
     * Opens the product picker for a result unless the page is view-only. Whatever the mode, it
     * then installs the delete handler below.
     */
    public void OnclickGroupProd(View view){
        if (!_Global.boolPageViewOnly) {
            Intent myIntent = new Intent(BigBuyCreditActivity.this, ProductMetro.class);
            myIntent.putExtra("SelectProduct", "ProductMetro");
            myIntent.putExtra("ListProduct", "ProductList");
            myIntent.putExtra("BIProduct", "Product");
            myIntent.putExtra("HashTag", "");
            // Request code 4 identifies this launch when the picker returns its result.
            startActivityForResult(myIntent, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 11;
        } else{
            Toast.makeText(BigBuyCreditActivity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // removes the last item row and subtracts its quantity and amount from the totals
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                int iDelPosition = iMemRowCount - 1;
                LayoutInflater inflater = getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                dbBigBuyCredit dbAdd = new dbBigBuyCredit(ctx);

                TableRow row = null;
                String text;
                double dQty = 0;
                double dPrice = 0;

                // If no TableRow sits at that index, nothing is removed; dQty and dPrice stay 0,
                // so the totals are unchanged, but RefreshAllItems still runs.
                if (tl.getChildAt(iDelPosition) instanceof TableRow) {

                    row = (TableRow) tl.getChildAt(iDelPosition);
                    TextView tv = (TextView) row.findViewById(R.id.textItemQtyAndPrice);
                    text = String.valueOf(tv.getText());
                    // The row text has the form "quantity @ price". For "2 @ 1,250.00", the
                    // quantity is 2 and strPrice is "1,250.00", which parses to 1250.0 in a locale
                    // that groups thousands with commas.
                    String strPrice = text.substring(text.indexOf("@") + 1);
                    strPrice = strPrice.trim();

                    dQty = Double.parseDouble(text.substring(0, text.indexOf("@")).trim());
                    // If the price cannot be parsed, dPrice stays 0, so only the quantity total
                    // drops and the amount total is left as it was.
                    try {
                        dPrice = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strPrice).toString());

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tl.removeView(row);

                    // renumber the tags of the remaining rows
                    for (int i = 0; i < tl.getChildCount(); i++) {
                        // Each remaining row's detail and delete icons get a 1-based position tag,
                        // so tags read "1" to "n" in row order.
                        TableRow rowEach = (TableRow) tl.getChildAt(i);
                        ImageView img = (ImageView) rowEach.findViewById(R.id.imageItemsDetails);
                        img.setTag(Integer.toString(i + 1));
                        img = (ImageView) rowEach.findViewById(R.id.imageDeleteItem);
                        img.setTag(Integer.toString(i + 1));
                    }
                }
                // With 2 at 1250.0, dSumQty falls by 2 and dTotalPaidAmt by 2500.0 before the list
                // is redrawn.
                dSumQty = dSumQty - dQty;
                dTotalPaidAmt = dTotalPaidAmt - (dPrice * dQty);
                RefreshAllItems();
            }
        };
    }

    //silent edit Discount Number & Percent
    private void setEditDiscount() {
        EditText edtNumber = (EditText) findViewById(R.id.edtNumber);
        EditText edtPercent = (EditText) findViewById(R.id.edtPercent);
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});


        // Handles edits to the discount amount and derives the percentage from it.
        final TextWatcher mNoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){

                } else {
                    if (!isEditDiscount) {
                        isEditDiscount = true;
                        // Stops this watcher and sets the guard before anything is written, so the
                        // update to the percentage field does not cause another round.
                        edtNumber.removeTextChangedListener(this);
                        dDiscountPercent = 0;
                        // Commas are stripped first, so "1,000,000.56" reaches the parser as
                        // "1000000.56".
                        String input = s.toString().replaceAll(",", "");//"1,000,000.56"

                        try {
                            //convert input is 1,000,000.56 to double value
                            Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(input);
                            dDiscountNumber = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dDiscountNumber = 0;
                            e.printStackTrace();
                        }

                        // The total is recalculated before the percentage is taken, so the
                        // percentage uses the updated dTotalPaidAmt. A 50 discount on a 1000 total
                        // gives 5.00.
                        reCalculate();
                        dDiscountPercent = (dDiscountNumber * 100) / dTotalPaidAmt;
                        edtPercent.setText(String.format("%.2f", dDiscountPercent));

                        edtNumber.addTextChangedListener(this);
                        isEditDiscount = false;
                    }
                }
            }
        };

        // Handles edits to the discount percentage and derives the amount from it.
        final TextWatcher mPercentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){

                } else {
                    if (!isEditDiscount) {
                        isEditDiscount = true;
                        edtPercent.removeTextChangedListener(this);
                        dDiscountNumber = 0;
                        String input = s.toString().replaceAll(",", "");//"1,000,000.56"
                        try {
                            //convert input is 1,000,000.56 to double value
                            Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(input);
                            dDiscountPercent = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dDiscountPercent = 0;
                            e.printStackTrace();
                        }
                        EditText edtNumber = (EditText) findViewById(R.id.edtNumber);

                        // The amount is rounded to two places through formatting and parsed back:
                        // 5 percent of 1000 gives "50.00", which becomes 50.0.
                        String out = String.format("%.2f", dDiscountPercent * dTotalPaidAmt / 100);
                        dDiscountNumber = Double.valueOf(out);
                        // The amount watcher sees isEditDiscount still true and ignores this
                        // write.
                        edtNumber.setText(CsgProviderHelper.Format(1, dDiscountNumber));

                        // The total is recalculated only after the new discount amount has been
                        // set.
                        reCalculate();
                        edtPercent.addTextChangedListener(this);
                        isEditDiscount = false;
                    }
                }
            }
        };

        edtNumber.addTextChangedListener(mNoWatcher);
        edtPercent.addTextChangedListener(mPercentWatcher);
    }

    //silent edit WHT Number & Percent
    private void setEditDWHT() {
        EditText edtNumber = (EditText) findViewById(R.id.edtWHTNumber);
        EditText edtPercent = (EditText) findViewById(R.id.edtWHTPercent);
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});

        final TextWatcher mNoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){

                } else {
                    if (!isEditWht) {
                        isEditWht = true;
                        edtNumber.removeTextChangedListener(this);
                        // The percentage is cleared first; it is then derived from the parsed
                        // amount.
                        dWhtPercent = 0;
                        String input = s.toString().replaceAll(",", "");//"1,000,000.56"

                        try {
                            //convert input is 1,000,000.56 to double value
                            Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(input);
                            dWhtNumber = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dWhtNumber = 0;
                            e.printStackTrace();
                        }
                        // A WHT of 30 on a dTempAmt of 1000 gives a percentage of 3.00.
                        dWhtPercent = (dWhtNumber * 100) / dTempAmt;
                        edtPercent.setText(String.format("%.2f", dWhtPercent));

                        edtNumber.addTextChangedListener(this);
                        isEditWht = false;
                    }
                }
            }
        };

        final TextWatcher mPercentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(_Global.boolPageViewOnly){

                } else {
                    if (!isEditWht) {
                        isEditWht = true;
                        // Removing this watcher and setting isEditWht keeps the amount field's
                        // watcher silent while it is written to below.
                        edtPercent.removeTextChangedListener(this);
                        dWhtPercent = 0;
                        String input = s.toString().replaceAll(",", "");//"1,000,000.56"
                        try {
                            //convert input is 1,000,000.56 to double value
                            Number number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(input);
                            dWhtPercent = Double.parseDouble(number.toString());
                        } catch (ParseException e) {
                            dWhtPercent = 0;
                            e.printStackTrace();
                        }
                        // For 3 percent of 1000 this gives "30.00", stored as 30.0 and shown in
                        // the amount field through CsgProviderHelper.Format.
                        String out = String.format("%.2f", dWhtPercent * dTempAmt / 100);
                        dWhtNumber = Double.valueOf(out);
                        edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));

                        edtPercent.addTextChangedListener(this);
                        isEditWht = false;
                    }
                }
            }
        };

        // The watchers take effect only once this method has run; until then, edits in the two
        // fields are not linked.
        edtNumber.addTextChangedListener(mNoWatcher);
        edtPercent.addTextChangedListener(mPercentWatcher);
    }

    private void setCamera(){

    }

    public void ClickCustomerDetail(View view) {

    }

    public void showTotal(){

    }

    /**
     * Dialog that edits the buyer's contact, code, name, tax ID and branch. It can fill these from
     * the local partner table or from a remote lookup, and it returns them through
     * mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode, edtCusCode, edtCusName,edtTaxID, edtB, edtBName, editContact;
        TextView txtCountDown, txtErrorMsg;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;

        /**
         * True from onCreateView until Yes or No is pressed. The polling runnable reads it to
         * decide whether to keep polling, and whether a late result fills the fields or is written
         * straight to the header.
         */
        boolean boolDialogOpen = false;

        /**
         * strTaxIDForSearch is both the ID sent to the provider and the value a reply must match.
         * strQuestForGPerson stays the same across retries until something sets it back to null,
         * and RequestGPerson creates a new one only when it is null.
         */
        String strTaxIDForSearch, strQuestForGPerson = null;

        /**
         * Style and theme are written to static fields of myDialogFragment rather than to the new
         * instance, so every dialog of that type shares them and the last call wins.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            CustomerDetailDialog f = new CustomerDetailDialog();

            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;

            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v;

            // Set first, so a lookup started from this view's listeners sees the dialog as open.
            boolDialogOpen = true;

            // The view returned by the superclass is ignored; the layout inflated on the next step
            // is the one returned.
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            // Every field starts empty, so a null argument Bundle leaves all inputs blank.
            String strMemBarcode = "",strCusBarcode = "", strCusName = "", strCusBranch = "", strCusBname="", strCusConid="";
            Bundle bundle = getArguments();
            if (bundle == null) {
                strTaxIDForSearch = "";
                strMemBarcode = "";
                strCusBranch = "";
                strCusBname = "";
                strCusConid = "";
                strCusBarcode = "";
            } else {
                // A key missing from the Bundle gives null, and TextView.setText(null) shows empty
                // text, so missing values simply appear blank.
                strMemBarcode = bundle.getString("mem_barcode");
                strCusName = bundle.getString("cus_name");
                strCusBarcode = bundle.getString("cus_barcode");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strCusBname = bundle.getString("cus_branch_name");
                strCusConid = bundle.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Touching outside the dialog does not close it, so the Yes and No buttons are the
            // normal way out.
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT ;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            // Local partner table used by the tax ID focus listener; the listener captures it for
            // the life of the view.
            dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);

            gPerProgressBar = v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView)v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)v.findViewById(R.id.textErrorMsg);

            editContact = (EditText) v.findViewById(R.id.editContactID);

            editContact.setText(strCusConid);
            edtMemBarcode.setText(strMemBarcode);
            edtCusCode.setText(strCusBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBname);

            imgRefreshGPerson = (ImageView)v.findViewById(R.id.imageRefreshGPerson);

            // Retries the remote search with the tax ID now in the field. strQuestForGPerson is
            // not cleared here, so a retry reuses the previous request number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();

                    // Shows the spinner and a countdown that starts at the current timeout in
                    // seconds. The refresh icon is hidden so no second request can start until a
                    // result or a failure brings it back.
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });



            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));

            // Runs only when the field loses focus: the local table is checked first, and the
            // remote lookup is the fallback.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View vX, boolean hasFocus) {
                    EditText edittext = (EditText) vX;
                    if (!hasFocus) {
                        // Mode 2 of getCustomer is used for the tax ID search. A non-null cursor
                        // is read without moving it, so it is expected to be positioned on the
                        // matching row already.
                        Cursor cursorC = dbcus.getCustomer(edittext.getText().toString().trim(), 2);
                        if (cursorC != null) {
                            edtCusCode.setText(cursorC.getString(cursorC.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursorC.getString(cursorC.getColumnIndex("s_partner_name")));
                            // Rewriting the tax ID field from the stored row fires the tax ID text
                            // watcher again.
                            edtTaxID.setText(cursorC.getString(cursorC.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursorC.getString(cursorC.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursorC.getString(cursorC.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursorC.getString(cursorC.getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            // not in the local database: look it up through the account provider
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();

                            // An empty tax ID starts no remote search and leaves the fields
                            // unchanged.
                            if(!strTaxIDForSearch.isEmpty()){
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so that a search started on focus loss gets a new
                                // request number, unlike the refresh icon, which reuses the old
                                // one.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });



            TextView button = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Checks contact ID, code, name, tax ID, branch and branch name in that order. The
            // first empty one shows a toast and takes focus, and nothing is saved. The member
            // barcode is never required.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMemBarcodeX = edtMemBarcode.getText().toString().trim();
                    String strCusNameX = edtCusName.getText().toString().trim();
                    String strCusCodeX = edtCusCode.getText().toString();
                    String strCusTaxIDX = edtTaxID.getText().toString();
                    String strCusBranchX = edtB.getText().toString();
                    String strCusBNameX = edtBName.getText().toString();
                    String strCusConidX = editContact.getText().toString();

                    if (strCusConidX.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if(strCusCodeX.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if(strCusNameX.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if(strCusTaxIDX.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if(strCusBranchX.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if(strCusBNameX.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // Writes the header with the contact ID; the first and eighth arguments
                        // are passed as null.
                        dbBigBuyCredit db = new dbBigBuyCredit(getActivity().getApplicationContext());
                        db.updatePosHead(null,strMemBarcodeX, strCusCodeX, strCusNameX, strCusTaxIDX, strCusBranchX, strCusBNameX, null, strCusConidX);

                        // Uses the same keys as the launch arguments, so the receiver can pass
                        // this Bundle back to newInstance to reopen the dialog with the same
                        // values.
                        Bundle bundle = new Bundle();

                        bundle.putString("mem_barcode", strMemBarcodeX);
                        bundle.putString("cus_name", strCusNameX);
                        bundle.putString("cus_barcode", strCusCodeX);
                        bundle.putString("cus_tax_id", strCusTaxIDX);
                        bundle.putString("cus_branch", strCusBranchX);
                        bundle.putString("cus_branch_name", strCusBNameX);
                        bundle.putString("cus_contact_id", strCusConidX);

                        // Only obj is set, so what and arg1 stay 0; the handler has to read the
                        // Bundle from obj.
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismissing, so a poll still pending stops at its next run
                        // instead of posting again.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            button = (TextView) v.findViewById(R.id.textDialogButtonNo);

            // No discards any edits: nothing is written and no message is sent.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        // Sends a tax-ID lookup request to the account provider, then polls for its result on the main looper.
        boolean RequestGPerson() {

            // An empty key returns false before any provider call.
            String secretKey = CsgProviderHelper.getSecureKey();

            if (secretKey.isEmpty()) {
                return false;
            }

            Bundle Bdata = new Bundle();

            // Keeps an existing request number, so a refresh asks about the same request again;
            // otherwise a new one is generated.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }

            // The request names the gperson table and the tax ID function, and carries the
            // searched ID, the user account and the organisation code.
            Bdata.putString("package_name", _Global.getPackageName());
            Bdata.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            Bdata.putString("s_quest_num", strQuestForGPerson);
            Bdata.putString("s_priority", "000");
            Bdata.putString("s_common_tabname", "gperson");
            Bdata.putString("s_function", "s_g_person_tax_id");
            Bdata.putString("s_g_person_tax_id", strTaxIDForSearch);
            Bdata.putString("s_cuacc", _Global.getUserEmail());
            Bdata.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // Synchronous provider call. A null reply means the request was not accepted: the
                // spinner stops, refresh returns, and the server error text is tagged "(n)".
                Bundle bundle = BigBuyCreditActivity.ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secretKey, Bdata);
                if (bundle == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // Fixed start time for the whole wait; every later poll measures the elapsed
                    // time from here.
                    final long timeLoop = System.currentTimeMillis();

                    // The handler uses the main looper, so each poll runs on the UI thread. It can
                    // update views directly, but each result call blocks that thread while it
                    // runs.
                    Handler mGetResultHandler = new Handler(Looper.getMainLooper());
                    // The first poll is posted to run at once; later polls schedule themselves.
                    mGetResultHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            String secretKey2 = CsgProviderHelper.getSecureKey();

                            // Only the request number and account are needed to fetch the result
                            // of the earlier request.
                            Bundle Bdata = new Bundle();

                            Bdata.putString("s_quest_num", strQuestForGPerson);
                            Bdata.putString("s_cuacc", _Global.getUserEmail());

                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundle = BigBuyCreditActivity.ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secretKey2, Bdata);
                            // "(rn)" tells a failed result call apart from a failed request call,
                            // which is tagged "(n)".
                            if (bundle == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (bundle.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();

                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            } else if (bundle.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                String strSQuestNum = bundle.getString("s_quest_num");
                                String strGPersonTaxID = bundle.getString("s_g_person_tax_id");
                                String jsLookupPartner = bundle.getString("ja_list_data");
                                // The reply is used only if it has a list and its tax ID equals
                                // the one in strTaxIDForSearch, ignoring case, so a reply for an
                                // earlier ID is never applied to the fields.
                                if (jsLookupPartner == null || !strTaxIDForSearch.equalsIgnoreCase(strGPersonTaxID)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                } else {
                                    // The literal "[]" is taken as an empty match list without
                                    // parsing.
                                    if (jsLookupPartner.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        // Starts empty, so a parse error or an empty array both
                                        // lead to "Not found." below.
                                        ContentValues cvPartner = new ContentValues();
                                        JSONArray jArr;
                                        try {
                                            jArr = new JSONArray(jsLookupPartner);
                                            // Only the first match is used; any further entries
                                            // are ignored.
                                            if (jArr.length() > 0) {
                                                JSONObject jObj = (JSONObject) jArr.get(0);
                                                CsgProviderHelper ch = new CsgProviderHelper();
                                                cvPartner = ch.toContentValues(jObj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (cvPartner.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            dbPartner db = new dbPartner(ctx);

                                            // While the dialog is open, only the member barcode,
                                            // name and code are filled in, and the user still has
                                            // to press Yes to save. Tax ID and branch fields keep
                                            // what the user typed.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cvPartner.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cvPartner.getAsString("gperson_name"));
                                                edtCusCode.setText(cvPartner.getAsString("s_gperson_code"));
                                            } else {
                                                // With the dialog closed, the looked-up values go
                                                // straight to the header. Branch and branch name are
                                                // taken from the closed dialog's fields, and the
                                                // same emptiness checks as the Yes button apply.
                                                String strMemBarcodeX = cvPartner.getAsString("s_gperson_member_barcode");
                                                String strCusNameX = cvPartner.getAsString("gperson_name");
                                                String strCusCodeX = cvPartner.getAsString("s_gperson_code");
                                                String strCusTaxIDX = strGPersonTaxID;
                                                String strCusBranchX = edtB.getText().toString();
                                                String strCusBNameX = edtBName.getText().toString();
                                                if (strCusCodeX.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                } else if(strCusNameX.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                } else if(strCusTaxIDX.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                } else if(strCusBranchX.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                } else if(strCusBNameX.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                } else {
                                                    dbBigBuyCredit dbBig = new dbBigBuyCredit(getActivity().getApplicationContext());
                                                    dbBig.updatePosHead(null,strMemBarcodeX, strCusCodeX, strCusNameX, strCusTaxIDX, strCusBranchX, strCusBNameX, null);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (bundle.getInt("iResult") == -3) {
                                // result not ready yet: keep polling every second until the timeout
                                if (boolDialogOpen) {
                                    // Polls again while the elapsed time is under the timeout. For
                                    // example, with a 30-second timeout and 12,400 ms elapsed,
                                    // 12,400 < 30,000, so iTime = 30 − 12 = 18 (integer division)
                                    // is shown and another poll runs a second later. A closed
                                    // dialog stops polling with no message.
                                    if (System.currentTimeMillis() - timeLoop < _Global.intGCM_Timeout * 1000) {
                                        int iTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - timeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Re-posts this same Runnable, so timeLoop keeps measuring
                                        // from the first request rather than from each poll.
                                        mGetResultHandler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // Each timeout lengthens the shared timeout for later
                                        // searches. For example, starting at 30 with a step of 10
                                        // and a maximum of 60, it goes 40, 50, 60 and then stops
                                        // growing. If the step does not divide the gap evenly, the
                                        // last increase can pass the maximum.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Catches throws from the request call itself, such as ContentResolver rejecting
                // an unknown provider authority. Errors inside the posted runnable happen later
                // and are not caught here.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            // True means the request went through the request step; it says nothing about whether
            // a partner was found.
            return true;
        }
    }

    /**
     * Dialog for an item's barcode, code, name, unit, quantity and price, with its own remote
     * product lookup state that mirrors the customer dialog.
     */
    /**
     * Dialog that looks up a product by barcode through the external content provider and fills
     * its edit fields from the reply.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * Root view of the dialog; the success branch looks the edit fields up from it again, so
         * it must hold the live view while boolDialogOpen is true.
         */
        View vFragDialog;
        EditText edtBarcode,edtCode, edtProdName, edtUnit, edtQty, edtPrice;
        TextView txtCountDown, txtErrorMsg;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct,imgRefreshGPerson;
        LinearLayout llRequestGProduct;

        /**
         * Unit text. It comes from the "unit" argument or from the product lookup column
         * s_gprod_umsold, and is overwritten from edtUnit when the user confirms.
         */
        /**
         * Nothing in this class ever assigns it, so an empty unit code is what goes to AddPosItem
         * and insertFromSale.
         */
        /**
         * Barcode of the current search. It is set from the arguments, from the refresh click, and
         * when focus leaves the barcode field.
         */
        /**
         * Barcode to look up; the reply echoes a barcode, and the success branch rejects the reply
         * unless the two match, ignoring case.
         */
        String sSelectUm = "",sUnitCode = "",strBarcodeForSearch;
        /**
         * Same role as in the customer dialog: it marks whether this dialog is still open.
         */
        /**
         * Set to true at creation and to false only on a successful confirm or the No button.
         */
        /**
         * While false, a successful reply does not touch the fields and a waiting reply does not
         * post another poll.
         */
        boolean boolDialogOpen = false;

        /**
         * Starts null, so the first product lookup gets a new request number.
         */
        /**
         * Reset to null before each automatic product search starts.
         */
        /**
         * Request id made fresh for each lookup; the poll sends it back so the provider returns
         * the answer to this request.
         */
        String strQuestForGProduct = null;

        /**
         * Busy flag set on entry; each branch that ends a request clears it, so a second call
         * during a lookup returns false at once.
         */
        boolean reqLitecall = false;

        /**
         * Same factory as the customer dialog: style and theme go to the shared static fields, and
         * the Bundle becomes the arguments.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {

            ItemDetailsDialog f = new ItemDetailsDialog();

            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;

            f.setArguments(bundle);
            return f;
        }
        @Override
        public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState)
        {
            super.onCreateView(inflater, container, savedInstanceState);
            boolDialogOpen = true;
            vFragDialog = inflater.inflate(R.layout.frag_dialog_itemdetail, container, false);
            // Runs before the fields are looked up, so texts loaded from the database replace the
            // layout defaults on the inflated view.
            getTranslateFromDbItem(vFragDialog);
            Bundle bundle = this.getArguments();
            String sProdName = "";
            String sPrice = "";
            String sQty = "";
            String sCode = "";
            boolean boolEdit = false;
            if (bundle != null)
            {
                // The bundle must supply every key; a missing "code" would make isEmpty throw. A
                // non-empty code marks edit mode, which later skips the duplicate-code check.
                strBarcodeForSearch = bundle.getString("barcode");
                sProdName = bundle.getString("pdname");
                sPrice = bundle.getString("price");
                sQty = bundle.getString("qty");
                sSelectUm = bundle.getString("unit");
                sCode = bundle.getString("code");
                if (!sCode.isEmpty()) boolEdit = true;
            }
            else{
                strBarcodeForSearch = "";
            }

            getDialog().setTitle("Item details");
            // Stops a stray tap outside the dialog from closing it, so only the two buttons end
            // the dialog normally.
            getDialog().setCanceledOnTouchOutside(false);

            // Wrap the dialog around its content
            WindowManager.LayoutParams wparams;
            wparams = getDialog().getWindow().getAttributes();
            wparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wparams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wparams);

            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
            // ====== start gProduct layout
            gProdProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            imgRefreshGProduct = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGProduct);
            llRequestGProduct = (LinearLayout) vFragDialog.findViewById(R.id.llRequestGProduct);
            // This listener body runs only after onCreateView returns, so txtCountDown and
            // txtErrorMsg, which are assigned a few lines below, are already set by the time it
            // executes.
            imgRefreshGProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the barcode field so that a barcode the user edited is the one
                    // searched, not the original argument.
                    strBarcodeForSearch = edtBarcode.getText().toString().trim();
                    gProdProgressBar.setVisibility(View.VISIBLE);
                    // The countdown display starts at _Global.intGCM_Timeout.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strBarcodeForSearch);
                    // The refresh icon stays hidden while the search panel is showing its
                    // progress.
                    imgRefreshGProduct.setVisibility(View.GONE);
                    llRequestGProduct.setVisibility(View.VISIBLE);
                    RequestGProduct();
                }
            });
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            // ---
            edtBarcode.setText(strBarcodeForSearch);
            // Searches only when a barcode is known but no name is. For example, barcode "123"
            // with an empty pdname starts a search; the same barcode with a name filled in shows
            // the values as given.
            if (strBarcodeForSearch != null && !strBarcodeForSearch.isEmpty() && (sProdName == null || sProdName.isEmpty())) {
                // Barcode known but no name yet: look the product up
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
            // ====== end gProduct layout
            edtCode.setText(sCode);
            edtUnit.setText(sSelectUm);
            edtProdName.setText(sProdName);
            edtPrice.setText(sPrice);
            edtQty.setText(sQty);

            final dbProduct dbprod = new dbProduct(getActivity());
            // The watchers are attached after the fields get their initial text, so those initial
            // setText calls are not filtered by them.
            edtBarcode.addTextChangedListener(new TextWatcher_Code(edtBarcode, 14 , false));
            edtPrice.addTextChangedListener(new TextWatcher_Number(edtPrice, _Global.getPriceFrontDigit() , _Global.getPriceDecimalDigit(),null));
            // Quantity uses the same front-digit and decimal-digit limits as price.
            edtQty.addTextChangedListener(new TextWatcher_Number(edtQty, _Global.getPriceFrontDigit() , _Global.getPriceDecimalDigit(),null));
            // An empty barcode sends the user to type one first; otherwise the cursor goes
            // straight to price.
            if (strBarcodeForSearch.isEmpty()) {
                edtBarcode.requestFocus();
            }
            else{
                edtPrice.requestFocus();
            }
            // Fires only when focus leaves a non-empty barcode field. A getProd match (mode 0)
            // copies barcode, name, cost price and unit from the s_gprod_* columns, sets quantity
            // to 1 and locks the identity fields. A miss clears the item fields and starts
            // RequestGProduct.
            edtBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edt = (EditText) v;
                        Cursor c = dbprod.getProd(edt.getText().toString().trim(), 0);
                        String s = edtBarcode.getText().toString().trim();
                        if (!s.isEmpty()) {
                            if (c != null) {
                                edtBarcode.setText(c.getString(c.getColumnIndex("s_gprod_barcode")));
                                edtProdName.setText(c.getString(c.getColumnIndex("s_gprod_name")));
                                edtPrice.setText(c.getString(c.getColumnIndex("s_gprod_cost_price")));
                                sSelectUm = c.getString(c.getColumnIndex("s_gprod_umsold"));
                                edtUnit.setText(sSelectUm);
                                edtQty.setText("1");
                                // Locking barcode, code, unit and name keeps the found product's
                                // identity fixed; price and quantity stay editable.
                                edtBarcode.setEnabled(false);
                                edtCode.setEnabled(false);
                                edtUnit.setEnabled(false);
                                edtProdName.setEnabled(false);
                                llRequestGProduct.setVisibility(View.GONE);
                            }
                            else{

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
                                    // Clears name, price, quantity and unit so values from a
                                    // previously found product do not remain beside the new
                                    // barcode.
                                    clearItem();
                                    RequestGProduct();
                                }
                            }
                        }
                    }
                }
            });


            // Copied into a final local so the anonymous click listener can read it.
            final boolean finalBoolEdit = boolEdit;
            TextView textDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads every field at the moment of the click; sSelectUm is refreshed from
                    // the unit field here.
                    String sBarcode = edtBarcode.getText().toString().trim();
                    String sProdName = edtProdName.getText().toString().trim();
                    String sPrice = edtPrice.getText().toString();
                    String sQty = edtQty.getText().toString();
                    sSelectUm = edtUnit.getText().toString();
                    String sCode = edtCode.getText().toString();
                    dbProduct dbProd = new dbProduct(ctx);

                    double Price = 0, dQty = 0;
                    Number numPrice = 0, numQty = 0;
                    // Parsing uses the device locale, so in a locale that uses a comma decimal
                    // separator "1,5" becomes 1.5. Input that fails to parse, including an empty
                    // string, leaves the value at 0.
                    try {
                        numPrice = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sPrice);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    try {
                        numQty = NumberFormat.getNumberInstance(Locale.getDefault()).parse(sQty);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Converts through the Number's string form. An unparsed quantity of 0 is
                    // rejected below, while an unparsed price stays 0.
                    Price = Double.parseDouble(numPrice.toString());
                    dQty = Double.parseDouble(numQty.toString());

                    // Checks run in a fixed order: code, duplicate code for new items only, name,
                    // quantity above 0, then unit. The first failure shows a toast, focuses that
                    // field and leaves the dialog open. Barcode is not required.
                    if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCode.requestFocus();
                    }
                    else if (!finalBoolEdit && dbProd.CheckCode(sCode)) {
                        Toast.makeText(ctx, "Duplicate code", Toast.LENGTH_LONG).show();
                        edtCode.requestFocus();
                    }
                    else if (sProdName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtProdName.requestFocus();
                    }
                    else if (dQty <= 0) {
                        Toast.makeText(ctx, "Please Fill Qty More Than 0" , Toast.LENGTH_SHORT).show();
                        edtQty.requestFocus();
                    }
                    else if (sSelectUm.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Unit", Toast.LENGTH_SHORT).show();
                        edtUnit.requestFocus();
                    }
                    else {
                        dbBigBuyCredit dbBigBuy = new dbBigBuyCredit(getActivity().getApplicationContext());
                        // Stores the line using the parsed quantity and price together with the
                        // unit text and code.
                        dbBigBuy.AddPosItem(sBarcode, sProdName, 2, dQty, Price, sUnitCode,sSelectUm, null , sCode , "");

                        dbProduct dbprod = new dbProduct(getActivity().getApplicationContext());
                        _Global.getToday().substring(0,10);
                        // Also records the product in the product table, using the parsed price
                        // and 0.0.
                        dbprod.insertFromSale(sBarcode, sCode, sUnitCode, sSelectUm, sProdName, Price, 0.0);
                        // Carries the raw field text for price and quantity, not the parsed
                        // numbers, under the same keys the dialog reads from its arguments.
                        Bundle bun = new Bundle();
                        bun.putString("barcode", sBarcode);
                        bun.putString("pdname", sProdName);
                        bun.putString("price", sPrice);
                        bun.putString("qty", sQty);
                        bun.putString("unit", sSelectUm);
                        bun.putString("code", sCode);

                        Message msg = new Message();
                        msg.obj = bun;
                        // The handler must be set before confirm. The message is sent before
                        // dismiss, so the activity is given the values even though the dialog
                        // closes at once.
                        mHandlerItemDetails.sendMessage(msg);
                        boolDialogOpen = false;
                        ItemDetailsDialog.this.dismiss();
                    } // else
                     // Runs on every path, whether validation failed or the line was saved.
                     dbProd.close();
                } // onClick
            });

            // Closes the dialog without saving anything or sending a message.
            TextView textDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    ItemDetailsDialog.this.dismiss();
                }
            });

        // With arguments present, it looks the product up by code (mode 3) when the barcode is
        // empty, and by barcode (mode 0) otherwise. For example, an empty barcode with code "A1"
        // calls getProd("A1", 3). Any row found locks the identity fields and makes the keyboard
        // action on quantity finish input.
        if (bundle != null) {
            // Lock the fields when the product already exists, by code or by barcode
            String bb = "";
            int iDel;
            if (strBarcodeForSearch.isEmpty()) {
                bb = sCode;
                iDel = 3;
            }
            else {
                bb = strBarcodeForSearch;
                iDel = 0;
            }
            dbProduct db = new dbProduct(ctx);
            Cursor c = null;
            c = db.getProd(bb , iDel);
            if ( c != null && c.getCount() > 0) {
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
         * Looks up the same four views again from vFragDialog and empties them, leaving barcode
         * and code unchanged so the search key is kept.
         */
        public void clearItem()
        {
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
         * Loads the POS_ITEM_DIALOG translation rows for the user's language. When there are none,
         * or fewer than 15, it generates default and empty texts and reloads. Each row's resource
         * name is resolved to a view id and passed to genView together with its text, type and the
         * matching cvTextItem value.
         */
        private void getTranslateFromDbItem(View v) {
            String sLang = new dbUserProfile(ctx).getMyLanguage();
            dbTranslate dbTrans = new dbTranslate(ctx);
            Cursor cTranslate = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sLang);
            if (cTranslate != null ){
                int id;
                cTranslate.moveToFirst();
                int iCount = cTranslate.getCount();
                if (iCount > 0){
                    // Fewer than 15 rows is handled as an incomplete set and triggers regeneration
                    // before the loop.
                    if (iCount < 15) {

                        // Generate the default and empty texts, then reload them
                        dbTrans.genTextForPOSItemDialog(null);
                        dbTrans.genEmptyTextPOSItemDialog(sLang);
                        // To get all translation of activity
                        cTranslate.close();
                        cTranslate = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sLang);
                        cTranslate.moveToFirst();
                        iCount = cTranslate.getCount();
                    }
                    for(int x = 0; x < iCount; x++) {
                        String sTransItemRId = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                        String sTransItemText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                        String sTransItemType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                        // getIdentifier returns 0 for a name with no matching id, so such rows are
                        // skipped.
                        id = getResources().getIdentifier(sTransItemRId, "id", ctx.getPackageName());
                        if( id > 0 ) {
                            dbTrans.genView(ctx, v, id, sTransItemText, sTransItemType, sTransItemRId , sLang , "POS_ITEM_DIALOG", cvTextItem.getAsString(sTransItemRId) );
                        }
                        cTranslate.moveToNext();
                    }
                }
                else{

                    // Generate the default and empty texts, then reload them
                    dbTrans.genTextForPOSItemDialog(null);
                    dbTrans.genEmptyTextPOSItemDialog(sLang);
                    // To get all translation of activity
                    cTranslate.close();
                    cTranslate = dbTrans.getAllItemFromActivity("POS_ITEM_DIALOG",sLang);
                    if (cTranslate != null ) {
                        cTranslate.moveToFirst();
                        iCount = cTranslate.getCount();
                        for (int x = 0; x < iCount; x++) {
                            String sTransItemRId = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_r_id"));
                            String sTransItemText = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_text"));
                            String sTransItemType = cTranslate.getString(cTranslate.getColumnIndex("s_translate_item_type"));
                            id = getResources().getIdentifier(sTransItemRId, "id", ctx.getPackageName());
                            if (id > 0) {
                                dbTrans.genView(ctx, v, id, sTransItemText, sTransItemType, sTransItemRId, sLang, "POS_ITEM_DIALOG", cvTextItem.getAsString(sTransItemRId));
                            }
                            cTranslate.moveToNext();
                        }
                    }
                }
                // The cursor closed here is the reloaded one if regeneration ran. It is reached
                // only when the first query returned a cursor.
                cTranslate.close();
            }
            dbTrans.close();
        }
        /**
         * Returns true when the request was accepted and polling has started, so the product data
         * arrives later through the UI. Returns false when a request is already in flight, the
         * secure key is empty or the call throws.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;
            reqLitecall =true;
            String key = CsgProviderHelper.getSecureKey();
            if (key.isEmpty()) {
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                return false;
            }

            android.os.Bundle b = new android.os.Bundle();
            // Kept in the field rather than a local so the poll runnable, which runs later, sends
            // the same id.
            strQuestForGProduct = _Global.getGID("request");
            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            b.putString("s_quest_num",strQuestForGProduct);
            b.putString("s_priority","000");
            b.putString("s_common_tabname","gprod");
            b.putString("s_g_product_barcode",strBarcodeForSearch);
            b.putString("s_function","s_g_product_barcode");
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode",  _Global.getOrgCode());
            // Provider authority; each call uses a path segment equal to the method name it
            // passes.
            String base = "content://com.solverex.csgaccount.contentprovider/";
            android.net.Uri uri = android.net.Uri.parse(base + "REQ_LOOKUP_LITE_CALL");

            try {
                // The secure key goes in as the call argument and the bundle as extras; a null
                // reply means no answer, so the refresh icon returns with error suffix (n).
                android.os.Bundle b2 = BigBuyCreditActivity.ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", key, b);
                if (b2 == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)" );
                    reqLitecall =false;
                } else { //ก่อนไป response ให้ loop
                    // Captured once, so every poll measures elapsed time from the original request
                    // and not from the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper handler lets the runnable update views directly; the result
                    // call inside it therefore also runs on the main thread.
                    final android.os.Handler handler= new android.os.Handler(android.os.Looper.getMainLooper());
                    // The first poll runs right away; each later poll reposts this same runnable
                    // with postDelayed.
                    handler.post(new Runnable () {
                        @Override
                        public void run() {
                            // poll for the lookup result
                            String key = CsgProviderHelper.getSecureKey();
                            android.os.Bundle b1 = new android.os.Bundle();
                            b1.putString("s_quest_num", strQuestForGProduct);
                            b1.putString("s_cuacc", _Global.getUserEmail());
                            String base = "content://com.solverex.csgaccount.contentprovider/";
                            android.net.Uri uri = android.net.Uri.parse(base + "REQ_LOOKUP_LITE_RESULT");

                            // Asks REQ_LOOKUP_LITE_RESULT for the answer to strQuestForGProduct; a
                            // null reply ends polling with error suffix (rn).
                            android.os.Bundle b2 = BigBuyCreditActivity.ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", key, b1);

                            if (b2 == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)" );
                                reqLitecall =false;
                            }  else {

                                // Bundle.getInt returns 0 for a missing key, so a reply without
                                // iResult is handled by the 0 branch below.
                                if (b2.getInt("iResult") == 8) {  //=====================TABLE NOT FOUND====================================================
                                    android.widget.Toast.makeText(BigBuyCreditActivity.ctx, "Lookup GProduct not found...", android.widget.Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (b2.getInt("iResult") == 0) {  //=====================OK====================================================
                                    // Cleared at the start of this branch; every early return
                                    // below clears it again as well.
                                    reqLitecall = false; //open ให้ทำงานต่อได้
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String s_quest_num = b2.getString("s_quest_num");
                                    String s_g_product_barcode = b2.getString("s_g_product_barcode");
                                    String json = b2.getString("ja_list_data");
                                    // A reply without ja_list_data ends with error suffix (a).
                                    if (json==null){
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)" );
                                        reqLitecall =false;
                                        return;
                                    }
                                    // A reply for another barcode is refused with suffix (b) and
                                    // the request row is shown again; "ABC1" against "abc1" counts
                                    // as a match.
                                    if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) { //ตอบไม่ตรง
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)" );
                                        reqLitecall = false;
                                        return;
                                    }

                                    // An empty JSON array means no product, so the fields are
                                    // cleared through clearItem.
                                    if (json.equalsIgnoreCase("[]")){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    // Starts empty, so a parse error or an empty record leaves
                                    // size 0 and reaches the not-found branch.
                                    android.content.ContentValues cv = new android.content.ContentValues();
                                    try {
                                        org.json.JSONArray jsonArray = new org.json.JSONArray(json);
                                        org.json.JSONObject objFirst = jsonArray.getJSONObject(0);
                                        if (jsonArray.length()>0) {
                                            // The first array element carries a string field that
                                            // is itself JSON, so it is parsed a second time into
                                            // an object keyed by record.
                                            String _plain_app_upload_field = (String) objFirst.get("_plain_app_upload_field");
                                            org.json.JSONObject objResult = new org.json.JSONObject(_plain_app_upload_field);
                                            // only the first entry is used
                                            java.util.Iterator<String> iter = objResult.keys();
                                            while (iter.hasNext()) {
                                                String fieldKey = iter.next();
                                                // Each value is cast to JSONObject and converted
                                                // with CsgProviderHelper.toContentValues; the break
                                                // keeps only the first value the iterator yields.
                                                org.json.JSONObject objRecord = (org.json.JSONObject)objResult.get(fieldKey);
                                                CsgProviderHelper cph = new CsgProviderHelper();
                                                cv = cph.toContentValues(objRecord);
                                                break;
                                            }
                                        }

                                    } catch (org.json.JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // A record that yields no fields is treated the same as an
                                    // empty result.
                                    if (cv.size()==0){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    new android.content.ContentValues();
                                    if (cv.size()==0){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    dbProduct  gpd = new dbProduct(ctx);
                                    // Fields are filled only while the dialog is open; the views
                                    // are looked up from vFragDialog each time instead of using
                                    // earlier references.
                                    if (boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);

                                        edtBarcode= (android.widget.EditText)vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = (android.widget.EditText)vFragDialog.findViewById(R.id.editName);
                                        edtPrice = (android.widget.EditText)vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = (android.widget.EditText)vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = (android.widget.EditText)vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = (android.widget.EditText)vFragDialog.findViewById(R.id.editCode);

                                        // Name, cost price, purchase unit and barcode come from
                                        // the s_gprod_ keys, and quantity is always reset to 1.
                                        edtProdName.setText(cv.getAsString("s_gprod_name"));
                                        edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false; //open ให้ทำงานต่อได้
                                } else if (b2.getInt("iResult") == -3) { //=====================WAITING : กำลัง process ค้างไว้ ======================
                                    if (boolDialogOpen) {
                                        // Polling continues while elapsed time is under
                                        // intGCM_Timeout seconds. With a timeout of 30 and 12.4 s
                                        // elapsed, 30 - 12 = 18 is shown and another poll is
                                        // posted one second later.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                            int iTimeRemain =_Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(iTimeRemain).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);

                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // increase Timeout
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                // Each timeout raises the shared timeout by
                                                // intGCM_UP while it is still below
                                                // intGCM_MaxTimeout, so later lookups wait longer.
                                                // With 30, a step of 10 and a max of 60, it becomes
                                                // 40. The check is made before adding, so the result
                                                // can pass the max by up to one step.
                                                _Global.intGCM_Timeout = (_Global.intGCM_Timeout + _Global.intGCM_UP);
                                            }
                                            reqLitecall = false; //open ให้ทำงานต่อได้
                                        }
                                    }
                                }

                            }
                        }
                    });

                }
                // True only means the request was accepted; the lookup outcome shows up later in
                // the dialog.
                return true;
            } catch (Throwable e) {
                // Any throwable from building or sending the request goes to the error helper
                // together with the activity.
                reqLitecall = false;
                gProdProgressBar.setVisibility(View.GONE);
                imgRefreshGProduct.setVisibility(View.VISIBLE);
                AppHelper.errWaitCsgaccount(BigBuyCreditActivity.ctx, BigBuyCreditActivity.thisapp, e.getMessage());
                return false;
            }
        }

        // end of ItemDetailsDialog
    }


    ////////////////////////////////////////////////////////////////////////
    public static class PaymentDetailsDialog extends myDialogFragment{

        /**
         * Selected payment type, one of "Cash", "CreditCard" or "PromptPay"; this value is stored
         * and sent when the dialog commits.
         */
        String sPayType;

        /**
         * iStyle and iTheme are reached through the class name, so they are static, and each call
         * sets them for every instance. The bundle becomes the arguments read in onCreateView.
         */
        static PaymentDetailsDialog newInstance(int iStyle,
                                                int iTheme,
                                                Bundle b){

            PaymentDetailsDialog myfragmentdialog = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            myfragmentdialog.setArguments(b);
            return myfragmentdialog;
        }


        /**
         * Builds the payment view, preselects the type from the arguments and wires listeners that
         * save and report the choice.
         */
        @NonNull
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View vFragment = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle b = getArguments();
            String sCardNumber;
            String sId;
            String sOTP;

            // Without arguments every value starts empty, and the empty type falls to the default
            // case below, which selects Cash.
            if (b == null) {
                sPayType ="";
                sOTP ="";
                sId ="";
                sCardNumber ="";
            } else {
                // When arguments are given, payment_type must be present, since getString returns
                // null for a missing key and switching on a null String throws
                // NullPointerException.
                sPayType =b.getString("payment_type");
                sCardNumber =b.getString("credit_number");
                sId =b.getString("id_card");
                sOTP =b.getString("otp");

            }

            //------------- ตั้ง dialog title ------------
            getDialog().setTitle("Payment Details");

            // Taps outside the dialog do not close it.
            getDialog().setCanceledOnTouchOutside(false);


            // The window wraps its content and is centred horizontally.
            WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = (RadioButton)vFragment.findViewById(R.id.radioCash) ;
            RadioButton radiocredit = (RadioButton)vFragment.findViewById(R.id.radioCredit) ;
            RadioButton radioPrompt = (RadioButton)vFragment.findViewById(R.id.radioPrompt) ;

            EditText editCredit = (EditText)vFragment.findViewById(R.id.editCredit) ;
            EditText editid = (EditText)vFragment.findViewById(R.id.editid) ;
            EditText editotp = (EditText)vFragment.findViewById(R.id.editOTP) ;

            LinearLayout llcredit = (LinearLayout)vFragment.findViewById(R.id.llCredit);
            LinearLayout llprompt = (LinearLayout)vFragment.findViewById(R.id.llprompt);

            RadioGroup radioGroup = (RadioGroup) vFragment.findViewById(R.id.radiogroup);

            // Prefills the detail fields with the values passed in the arguments.
            editCredit.setText(sCardNumber);
            editid.setText(sId);
            editotp.setText(sOTP);


            //ตรวจสอบ pay type
            switch (sPayType) {
                // Any unrecognised type, including an empty one, falls back to Cash and hides both
                // detail sections.
                default:
                    radioCash.setChecked(true);
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                // Credit card shows only the card number section, while PromptPay shows only the
                // id and OTP section.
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
            // A click on Cash commits at once, even when Cash is already checked. The group
            // listener below fires only when the checked button changes, so this click handler
            // covers the re-click.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    dbBigBuyCredit dbA =new dbBigBuyCredit(BigBuyCreditActivity.ctx);
                    // Empty strings overwrite any card number, id or OTP stored earlier.
                    dbA.updatePosPayment(sPayType,"","","");

                    android.os.Bundle b = new android.os.Bundle();
                    b.putString("payment_type",sPayType);
                    b.putString("credit_number","");
                    b.putString("id_card","");
                    b.putString("otp","");

                    // The Message leaves what at 0 and carries the Bundle in obj.
                    android.os.Message m = new android.os.Message();
                    m.obj = b;
                    BigBuyCreditActivity.mHandlerPaymentDetails.sendMessage(m);
                    dismiss();

                }
            });

            // Runs when the checked button changes. Choosing Cash commits at once, while credit
            // card or PromptPay only reveals its fields and waits for the Yes button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType="Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        dbBigBuyCredit dbA =new dbBigBuyCredit(BigBuyCreditActivity.ctx);
                        // Same commit as the Cash click handler, so selecting Cash by either path
                        // stores and reports identical empty details.
                        dbA.updatePosPayment(sPayType,"","","");

                        android.os.Bundle b = new android.os.Bundle();
                        b.putString("payment_type",sPayType);
                        b.putString("credit_number","");
                        b.putString("id_card","");
                        b.putString("otp","");

                        android.os.Message m = new android.os.Message();
                        m.obj = b;
                        BigBuyCreditActivity.mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType="CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType="PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            //------------- ตั้ง listener ------------
            ((android.widget.TextView) vFragment.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {

                    // Only the card number is trimmed; id and OTP are taken exactly as typed.
                    String sCardNumber=editCredit.getText().toString().trim();
                    String sId = editid.getText().toString();
                    String sOTP =editotp.getText().toString();
                    dbBigBuyCredit dbPos = new dbBigBuyCredit(ctx);


                    // Cash needs no checks. Credit card needs a card number, and PromptPay needs
                    // both id and OTP. A failed check shows a toast, focuses the field and keeps
                    // the dialog open.
                    if (!radioCash.isChecked()){
                        if (radiocredit.isChecked()){

                            if (sCardNumber.isEmpty()){
                                Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }

                        }else if (radioPrompt.isChecked()){
                            if (sId.isEmpty()){
                                Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if (sOTP.isEmpty()){
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // Saves whatever the three boxes hold, whatever the type. A card number typed
                    // earlier is still stored when PromptPay is chosen.
                    dbPos.updatePosPayment(sPayType, sCardNumber, sId, sOTP);

                    android.os.Bundle b = new android.os.Bundle();
                    b.putString("payment_type",sPayType);
                    b.putString("credit_number",sCardNumber);
                    b.putString("id_card",sId);
                    b.putString("otp",sOTP);

                    android.os.Message m = new android.os.Message();
                    m.obj = b;
                    // Sent after the database update, with the same values, then the dialog
                    // closes.
                    BigBuyCreditActivity.mHandlerPaymentDetails.sendMessage(m);
                    dismiss();

                }
            });

            //------------- ตั้ง listener ก่อน-------------
            ((android.widget.TextView) vFragment.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Closes without saving or sending a message.
                    dismiss();
                }
            });

            return vFragment;

        }

    }

}
